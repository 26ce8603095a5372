/*
 * Update notifications by code; ExchangeView sends them after exchanges with null data.
 */
package com.zalriria.android.tvpoints.view;

public interface Msg {

    int UPDATE_GIFTS = 1;

    int UPDATE_PTS_INFO = 2;

    int UPDATE_PTS_LIST = 3;


    public void notifyMes(int what, Object data);

}
