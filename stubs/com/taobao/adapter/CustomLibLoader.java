// Stand-in for the live video SDK's CustomLibLoader (outside code that no registry may serve here): the
// app's own loader of the player's native libraries; no native player ships, so nothing is loaded.
package com.taobao.adapter;

public interface CustomLibLoader {
}
