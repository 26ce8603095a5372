// Stand-in for the live video SDK's MonitorAdapter (outside code that no registry may serve here): the
// app's monitor that the player view is given; nothing is reported to it here.
package com.taobao.adapter;

public interface MonitorAdapter {
}
