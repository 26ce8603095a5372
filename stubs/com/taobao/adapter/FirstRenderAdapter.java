// Stand-in for the live video SDK's FirstRenderAdapter (outside code that no registry may serve here):
// when the page started, for the first-frame time.
package com.taobao.adapter;

public interface FirstRenderAdapter {
    long getStartTime();
}
