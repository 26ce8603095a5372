/*
 * Base for full-screen dialogs. onCreate finds the subclass's views first and then styles them
 * from the current scene config, skipping styling when there is none. dismiss reports to an
 * optional listener whether the dialog was closed through cancel(). Subclasses supply findViews
 * and applyConfig.
 */
package com.garvotra.game.dreamcity.core.ui;

import android.content.Context;
import android.os.Bundle;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.zalriria.android.ui3.widget.FullScreenDialog;

public abstract class DCBaseDialog extends FullScreenDialog {
    private DismissListener dismissListener;
    /**
     * Becomes true in cancel() and stays true until a subclass calls setCancel(false), so dismiss
     * reports it as cancelled.
     */
    boolean cancel = false;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public DCBaseDialog(Context context) {
        super(context);
    }

    protected void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // findViews has already run, so applyConfig can use the view fields. A null config skips
        // applyConfig entirely.
        SceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
        if (config == null) {
            return;
        }
        applyConfig(config);
    }

    @Override
    public void cancel() {
        // Set before super.cancel, because Dialog.cancel ends in dismiss(), which reads the flag.
        setCancel(true);
        super.cancel();
    }

    @Override
    public void show() {
        try {
            // Any Throwable thrown while showing is caught and dropped, so callers cannot tell
            // whether the dialog appeared.
            super.show(true);
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this, cancel);
        }
    }

    protected abstract void applyConfig(SceneConfig config);

    protected abstract void findViews();


    public interface DismissListener<T extends DCBaseDialog> {
        public void onDismiss(T dialog, boolean cancel);
    }

}
