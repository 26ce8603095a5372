package com.zalriria.android.marketgames.dfw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The game screen's handler, handed to the host once the screen is up. Message
 * {@link #MSG_REFRESH} (1) tells the screen that the host's game data changed (rolls left, the
 * player's cell), so it redraws from it.
 */
public class DfwHandler extends Handler {

    public static final int MSG_REFRESH = 1;

    private final DfwActivity screen;

    DfwHandler(DfwActivity screen) {
        super(Looper.getMainLooper());
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH && !screen.isFinishing()) {
            screen.refresh();
        }
    }
}
