/*
 * A process-wide list of showing dialogs and a main-thread countdown. Callers add and delete
 * dialogs, and hasShowingDialog reports whether the list is empty.
 * setCountDownClearShowingDialogTimer restarts a single pending clear that dismisses every listed
 * dialog, and cancelCountDownClearShowingDialogTimer drops it.
 */
package com.yunos.tvtaobao.tvshoppingbundle.manager;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the TV-shopping dialogs on screen; a dialog asked to go by itself starts a countdown that
 * closes every showing dialog when it runs out.
 */
public class TbTvShoppingManager {
    /**
     * 30 * 1000 ms: the clear runs 30 seconds after the last timer start.
     */
    static final long CLEAR_SHOWING_DIALOG_DELAY = 30 * 1000;

    private static TbTvShoppingManager instance;

    private final List<Dialog> showingDialogs = new ArrayList<Dialog>();
    /**
     * Bound to the main looper, so the clear and its dismiss calls run on the UI thread whichever
     * thread starts the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clearShowingDialogs = new Runnable() {
        @Override
        public void run() {
            // Iterates a copy because a dismissed dialog may be deleted from showingDialogs during
            // the loop, which would break iteration over the live list.
            for (Dialog dialog : new ArrayList<Dialog>(showingDialogs)) {
                dialog.dismiss();
            }
        }
    };

    public static synchronized TbTvShoppingManager getIntance() {
        if (instance == null) {
            instance = new TbTvShoppingManager();
        }
        return instance;
    }

    public void addShowingDialog(Dialog dialog) {
        // A dialog already listed is not added twice.
        if (!showingDialogs.contains(dialog)) {
            showingDialogs.add(dialog);
        }
    }

    public void deleteShowingDailog(Dialog dialog) {
        showingDialogs.remove(dialog);
    }

    public boolean hasShowingDialog() {
        return !showingDialogs.isEmpty();
    }

    public void setCountDownClearShowingDialogTimer() {
        // Removing first makes repeated calls restart the countdown instead of stacking several
        // clears.
        handler.removeCallbacks(clearShowingDialogs);
        handler.postDelayed(clearShowingDialogs, CLEAR_SHOWING_DIALOG_DELAY);
    }

    public void cancelCountDownClearShowingDialogTimer() {
        handler.removeCallbacks(clearShowingDialogs);
    }
}
