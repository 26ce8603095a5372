// Stand-in for the Blitz SDK's BzAppGlobalListener (outside code that no registry may serve here): the app's
// handler for the app-wide events (account) that Blitz pages ask about. There is no Blitz JS engine, so nothing calls it; it has no members that the
// app calls.
package com.yunos.tv.blitz.listener;

public interface BzAppGlobalListener {
}
