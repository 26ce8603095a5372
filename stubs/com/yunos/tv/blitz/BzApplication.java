// Stand-in for the Blitz SDK's application class (outside code that no registry may serve here), which
// the app's CoreApplication extends. It keeps the handlers that the app gives for Blitz pages' JS calls
// and the D-mode switch; there is no Blitz JS engine, so no page calls them.
package com.yunos.tv.blitz;

import android.support.multidex.MultiDexApplication;

import com.yunos.tv.blitz.listener.BzAppGlobalListener;
import com.yunos.tv.blitz.listener.BzJsCallBaseListener;
import com.yunos.tv.blitz.listener.BzJsCallUIListener;
import com.yunos.tv.blitz.listener.BzJsCallUTListener;
import com.yunos.tv.blitz.listener.BzMiscListener;
import com.yunos.tv.blitz.listener.BzPageStatusListener;

public class BzApplication extends MultiDexApplication {

    private BzJsCallBaseListener jsCallBaseListener;
    private BzJsCallUIListener jsCallUIListener;
    private BzJsCallUTListener jsCallUTListener;
    private BzMiscListener miscListener;
    private BzPageStatusListener pageStatusListener;
    private BzAppGlobalListener appGlobalListener;
    private boolean dmodeFlag;

    public void setJsCallBaseListener(BzJsCallBaseListener listener) {
        jsCallBaseListener = listener;
    }

    public void setJsCallUIListener(BzJsCallUIListener listener) {
        jsCallUIListener = listener;
    }

    public void setJsCallUTListener(BzJsCallUTListener listener) {
        jsCallUTListener = listener;
    }

    public void setMiscListener(BzMiscListener listener) {
        miscListener = listener;
    }

    public void setPageStatusListener(BzPageStatusListener listener) {
        pageStatusListener = listener;
    }

    public void setAppGlobalListener(BzAppGlobalListener listener) {
        appGlobalListener = listener;
    }

    public void setDmodeFlag(boolean flag) {
        dmodeFlag = flag;
    }
}
