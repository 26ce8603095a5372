// Stand-in for the trade SDK's AlibcTradeSDK (outside code that no registry may serve here): its init
// only readies the mtop instance that AlibcMtop uses, then reports success on the main thread.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import mtopsdk.mtop.intf.Mtop;

public class AlibcTradeSDK {

    public static final InitState initState = new InitState();

    public static void asyncInit(final Application application, final AlibcTradeInitCallback callback) {
        initState.state = InitState.INITIALIZING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Mtop.instance("OPEN", application, null);
                initState.state = InitState.INITIALIZED;
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static class InitState {
        static final int UNINITIALIZED = 0, INITIALIZING = 1, INITIALIZED = 2;
        public volatile int state;

        public boolean isInitializing() {
            return state == INITIALIZING;
        }

        public boolean isInitialized() {
            return state == INITIALIZED;
        }
    }
}
