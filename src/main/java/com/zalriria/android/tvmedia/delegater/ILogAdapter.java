/*
 * Logging sink with one method per level, verbose through error, each taking a tag and a message.
 */
package com.zalriria.android.tvmedia.delegater;

public interface ILogAdapter {

    void onLogV(String tag, String msg);

    void onLogD(String tag, String msg);

    void onLogW(String tag, String msg);

    void onLogI(String tag, String msg);

    void onLogE(String tag, String msg);

}
