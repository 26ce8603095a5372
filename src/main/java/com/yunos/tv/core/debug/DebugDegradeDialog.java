/*
 * Builds a debug dialog holding one check box for the image loader's degrade mode: the box starts
 * from the loader's skip-memory-cache-on-degrade answer, and each toggle goes straight to the
 * loader.
 */
package com.yunos.tv.core.debug;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;

/**
 * The debug screen's degrade settings: a box that turns the image loader's degrade mode on or off.
 */
public class DebugDegradeDialog extends Dialog {

    public DebugDegradeDialog(Context context) {
        super(context);
        setTitle("降级配置");
        CheckBox imageDegrade = new CheckBox(context);
        imageDegrade.setText("图片降级");
        // The starting state is read once, when the dialog is built, so a change made elsewhere
        // while it is open is not shown.
        imageDegrade.setChecked(MImageLoader.getInstance().needSkipMemoryCacheOnDegrade());
        imageDegrade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                MImageLoader.getInstance().setImageDegrade(checked);
            }
        });
        setContentView(imageDegrade);
    }
}
