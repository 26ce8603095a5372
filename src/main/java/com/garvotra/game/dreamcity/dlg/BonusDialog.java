/*
 * Shows a shop bonus: the shop name, a fixed caption, the benefit value and the shop logo. A
 * logged-in user claims it with the confirm key. setData must come first. The base onCreate calls
 * applyConfig, which stores the scene config that onCreate then uses for the energy icon. A claim
 * sends TaskManager.receiveBonus. Its callback refreshes reward data on success, shows a toast and
 * closes the dialog as not cancelled. Exposure analytics fire when the dialog is attached.
 */
package com.garvotra.game.dreamcity.dlg;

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
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class BonusDialog extends DCBaseDialog {
    private TextView mainText;
    private TextView mainText1;
    private ImageView bg;
    private ImageView icon;
    private TextView subText;
    /**
     * Read without a null check in onCreate, onAttachedToWindow and the confirm handler, so
     * setData must be called before showing.
     */
    private IBonus bonus;

    public BonusDialog(Context context) {
        super(context);
    }

    public void setData(IBonus bonus) {
        this.bonus = bonus;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_bonus, null);
    }

    @Override
    protected void findViews() {
        mainText = (TextView) findViewById(R.id.main_txt);
        mainText1 = (TextView) findViewById(R.id.main_txt1);
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        subText = (TextView) findViewById(R.id.sub_txt);
    }

    /**
     * Filled by applyConfig during the base onCreate. It stays null when there is no scene config,
     * and onCreate then falls back to plain text.
     */
    private SceneConfig sceneConfig;

    @Override
    protected void applyConfig(SceneConfig config) {
        this.sceneConfig = config;
        if (config != null && config.styles != null) {
            if (!TextUtils.isEmpty(config.styles.brandMissionDialogBg)) {
                ImageLoaderManager.loadInto(getContext(), config.styles.brandMissionDialogBg, false, bg);
            }
            try {
                // Both title views share one try, so an unparseable colour leaves both at their
                // layout colour.
                mainText.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
                mainText1.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
            } catch (Exception e) {
            }
            try {
                subText.setTextColor(Color.parseColor(config.styles.energyDialogTxtColor));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the views are found and sceneConfig is already set.
        mainText.setText(String.format("%s", bonus.getShopName()));
        mainText1.setText("为你助力");
        if (sceneConfig != null && sceneConfig.styles != null) {
            // For a benefit value of 10 the template is "{pt}X10", shown with the config's
            // energyIconL.
            PointTextUtil.setPointsText(String.format("{pt}X%s", bonus.getBenefitValue()), subText, sceneConfig.styles.energyIconL);
        } else {
            subText.setText(String.format("X%s", bonus.getBenefitValue()));
        }
        if (!TextUtils.isEmpty(bonus.getShopLogo())) {
            ImageLoaderManager.loadInto(getContext(), bonus.getShopLogo(), false, icon);
        }
    }

    /**
     * Set to true once a claim is sent and never reset here. Later key presses only reach super
     * while the callback closes the dialog.
     */
    boolean requesting = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While a claim is in flight, further confirm presses do not send it again.
        if (requesting) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (XycConfig.getAnalyticDelegate() != null) {
                Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                params.put("shop_id", bonus.getShopId());
                XycConfig.getAnalyticDelegate().utControlHit("Expose_Zhuli_Button_Focus", params);
            }
            // Without a user-info delegate, a confirm press only records the analytics click.
            if (XycConfig.getUserInfoDelegate() != null) {
                if (!XycConfig.getUserInfoDelegate().isUserLogin()) {
                    // If not logged in, login starts and the dialog stays open. requesting stays
                    // false, so the user can press confirm again after logging in.
                    XycConfig.getUserInfoDelegate().startLogin(null);
                } else {
                    requesting = true;
                    TaskManager.getInstance().receiveBonus(bonus, new TaskManager.TaskCallback() {
                        @Override
                        public void onStartMissionResult(ITaskItem task, boolean success, ITaskResult result) {

                        }

                        @Override
                        public void onCompleteMissionResult(ITaskItem task, boolean success, ITaskResult result) {
                            // Only a successful result refreshes the exchange list and the User
                            // and Exchange entries. Success or failure, the outcome is toasted and
                            // the dialog closes.
                            if (result != null && result.isSuccess()) {
                                RewardManager.getInstance().getExchangeList(null);
                                ConfigManager.getInstance().refreshEntries(null, EntryType.User, EntryType.Exchange);
                            }
                            displayResult(result);
                            // Cleared before dismiss so the listener receives cancel=false.
                            setCancel(false);
                            dismiss();
                        }
                    });
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            params.put("shop_id", bonus.getShopId());
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Zhuli", params);
        }
    }

    private void displayResult(ITaskResult result) {
        // A null result counts as a failure. Each branch falls back to a fixed message when the
        // result gives none.
        if (result != null && result.isSuccess()) {
            String msg = result.getResultMessage();
            if (msg == null) msg = "领取成功";
            UI3Toast.makeToast(getContext(), msg).show();
        } else {
            String msg = result == null ? null : result.getResultMessage();
            if (msg == null) msg = "领取失败";
            UI3Toast.makeToast(getContext(), msg).show();
        }
        if (XycConfig.getAnalyticDelegate() != null) {
            // The result exposure event carries only the common parameters, not the outcome or the
            // shop id.
            HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Zhuli_Result", params);
        }
    }
}
