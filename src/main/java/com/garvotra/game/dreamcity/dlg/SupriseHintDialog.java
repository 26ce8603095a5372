/*
 * Shows a single hint image taken from the scene config's egg-hint background. The dialog closes
 * when centre or enter is released, calling setCancel(false) before dismiss. Every other key
 * release goes straight to the base class.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import rca.rc.zalriria.R;

/**
 * 惊喜引导
 */

public class SupriseHintDialog extends DCBaseDialog {
    private ImageView bg;

    public SupriseHintDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_egghint, null);
    }

    @Override
    protected void findViews() {
        bg = (ImageView) findViewById(R.id.bg);
    }

    @Override
    protected void applyConfig(@Nullable SceneConfig config) {
        // An empty or null URL leaves the background set by the layout.
        if (!TextUtils.isEmpty(config.styles.eggHintDialogBg)) {
            ImageLoaderManager.loadInto(getContext(), config.styles.eggHintDialogBg, false, bg);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {


            setCancel(false);
            dismiss();
        }

        return super.onKeyUp(keyCode, event);
    }
}
