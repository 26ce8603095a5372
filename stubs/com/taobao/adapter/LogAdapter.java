// Stand-in for the live video SDK's LogAdapter (outside code that no registry may serve here): where the
// player view writes its log.
package com.taobao.adapter;

public interface LogAdapter {
    void onLogi(String tag, String msg);

    void onLoge(String tag, String msg);
}
