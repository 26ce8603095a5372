// Stand-in for the Blitz SDK's BzMiscListener (outside code that no registry may serve here): the app's
// handler for the other calls that a Blitz page makes. There is no Blitz JS engine, so nothing calls it; it has no members that the
// app calls.
package com.yunos.tv.blitz.listener;

public interface BzMiscListener {
}
