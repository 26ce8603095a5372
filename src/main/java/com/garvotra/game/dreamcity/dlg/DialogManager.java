/*
 * Queues dialog requests for one activity and shows them one at a time. Callers enqueue Actions
 * and then call displayDialogs, which sorts the queue by type and shows the head. Each dismissal
 * clears the current dialog and shows the next one, unless the DismissListener returns true.
 * Nothing is shown once the activity is gone or finishing. show is posted to the main looper.
 */
package com.garvotra.game.dreamcity.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.garvotra.game.dreamcity.core.data.model.IBonus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class DialogManager {
    private final LinkedList<Action<?>> actions = new LinkedList<>();
    /**
     * Held weakly. Every display step checks that the activity still exists and is not finishing.
     */
    private final WeakReference<Activity> activityRef;
    private Dialog currentDialog;
    private DismissListener dismissListener;
    private final Handler handler;

    public DialogManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        handler = new Handler(Looper.getMainLooper());
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void clearActionQueue() {
        this.actions.clear();
    }

    public void enqueAction(Action<?> action) {
        this.actions.add(action);
    }

    public void displayDialogs() {
        if (actions.isEmpty()) return;
        synchronized (actions) {
            // Sorts by enum ordinal, so UNSAFE_USER comes before BONUS. Collections.sort is
            // stable: [BONUS a, UNSAFE_USER, BONUS b] becomes [UNSAFE_USER, BONUS a, BONUS b].
            Collections.sort(actions, new Comparator<Action<?>>() {
                @Override
                public int compare(Action<?> o1, Action<?> o2) {
                    return o1.type.ordinal() < o2.type.ordinal() ? -1 : o1.type.ordinal() == o2.type.ordinal() ? 0 : 1;
                }
            });
        }
        Action action = actions.peekFirst();
        // A new bonus at the head replaces a BonusDialog already on screen. Clearing currentDialog
        // here lets displayNextDialog show the new head at once.
        if (action != null && action.type == DialogType.BONUS) {
            if (currentDialog instanceof BonusDialog) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        }
        displayNextDialog();
    }

    private void displayNextDialog() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        // Only one dialog is shown at a time; the next one waits for the current dismissal.
        if (currentDialog != null) return;
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    // Only clears the field when the dismissed dialog is still current. A replaced
                    // dialog's late callback therefore does not drop the newer dialog.
                    if (currentDialog == dlg) {
                        currentDialog = null;
                    }
                    // A listener returning true stops the chain. The rest of the queue waits for
                    // the next displayDialogs call.
                    if (dismissListener == null || !dismissListener.onDialogDismiss(dialog))
                        displayNextDialog();
                }
            });
            currentDialog = dialog;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips showing if this dialog was replaced or cleared before the posted task
                    // ran.
                    if (currentDialog == dialog) {
                        dialog.show();
                    }
                }
            });
        }
    }

    private Dialog getDialog() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return null;
        if (actions.isEmpty()) {
            return null;
        }
        // The action is removed before its dialog is built, so each action produces at most one
        // dialog.
        Action<?> action = actions.removeFirst();
        Dialog ret = null;
        switch (action.type) {
            case BONUS:
                BonusDialog dlg = new BonusDialog(activityRef.get());
                // The data is only attached when it is an IBonus.
                if (action.data instanceof IBonus) {
                    dlg.setData((IBonus) action.data);
                }
                ret = dlg;
                break;
            case UNSAFE_USER:
                // UnsafeUserDialog is built without the action's data.
                return new UnsafeUserDialog(activityRef.get());
        }
        return ret;
    }

    public static class Action<T> {
        private DialogType type;
        private T data;

        public Action(DialogType type, T data) {
            this.type = type;
            this.data = data;
        }
    }

    public static enum DialogType {
        UNSAFE_USER, BONUS
    }

    public interface DismissListener {
        public boolean onDialogDismiss(Dialog dialog);
    }
}
