/*
 * Shows a task result as a message line and a reward count. The text is styled from the scene
 * config when one exists, and the reward line gets an icon when one is available. Confirm keys
 * close it as not cancelled.
 */
package com.garvotra.game.dreamcity.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.yunos.voice.R;

public class EggResultDialog extends DCBaseDialog {
    private ImageView bg;
    private TextView mainText;
    private TextView subText;
    private ITaskResult result;

    public EggResultDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_eggresult, null);
    }

    public void setResult(ITaskResult result) {
        this.result = result;
    }

    @Override
    protected void findViews() {
        bg = (ImageView) findViewById(R.id.bg);
        mainText = (TextView) findViewById(R.id.main_txt);
        subText = (TextView) findViewById(R.id.sub_txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a scene config the base skips applyConfig, so it runs here to show the result.
        if (ConfigManager.getInstance().getXycSceneConfig() == null) {
            applyConfig(null);
        }
    }

    @Override
    protected void applyConfig(SceneConfig config) {
        if (config != null && config.styles != null) {
            if (!TextUtils.isEmpty(config.styles.eggResultDialogBg)) {
                // The background is only replaced when the config gives a non-empty image;
                // otherwise the layout's image stays.
                ImageLoaderManager.loadInto(getContext(), config.styles.eggResultDialogBg, false, bg);
            }
            try {
                // Each colour has its own try, so an unparseable or missing colour string leaves
                // only that view at its layout colour.
                mainText.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
            } catch (Exception e) {
            }
            try {
                subText.setTextColor(Color.parseColor(config.styles.energyDialogTxtColor));
            } catch (Exception e) {
            }
        }
        // The text is filled inside applyConfig, which onCreate also runs without a scene config.
        // setResult must be called before the dialog is created.
        mainText.setText(result.getResultMessage());
        // The result's own icon takes priority over the config's default icon. For rewards 5 the
        // template passed is "{pt}X5".
        if (result.getIcon() != null) {
            PointTextUtil.setPointsText(String.format("{pt}X%s", result.getRewards()), subText, result.getIcon());
        } else if (config != null) {
            // The points icon comes from the scene config.
            PointTextUtil.setPointsText(String.format("{pt}X%s", result.getRewards()), subText);
        } else {
            // With neither an icon nor a config, the reward is shown as plain text, for example
            // "X5".
            subText.setText(String.format("X%s", result.getRewards()));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Confirm keys mark the close as not cancelled before dismissing. The key is still
            // passed on to super afterwards.
            setCancel(false);
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
