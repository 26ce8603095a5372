/*
 * Shows a notice dialog from a fixed layout, with a background image taken from the scene config
 * styles when one is set. It logs an exposure event each time it is attached and closes when the
 * Enter or D-pad centre key is released.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.HashMap;

import rca.rc.zalriria.R;

public class UnsafeUserDialog extends DCBaseDialog{
    private ImageView backGround;

    public UnsafeUserDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_unsafe, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // The view id comes from a different package's R class than the layout inflated in
        // onCreateView.
        backGround = (ImageView) findViewById(com.yunos.voice.R.id.bg);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Unsafe", argMap);
        }
    }

    @Override
    protected void applyConfig(SceneConfig config) {
        // The image is loaded only when the style field is non-empty; otherwise the layout's own
        // background is kept.
        if (config != null && config.styles != null) {
            if (!TextUtils.isEmpty(config.styles.unsafeUserDialogBg)) {
                ImageLoaderManager.loadInto(getContext(), config.styles.unsafeUserDialogBg, false, backGround);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The cancel flag is cleared before dismissing, and the key event is still passed to
            // the base class afterwards.
            setCancel(false);
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
