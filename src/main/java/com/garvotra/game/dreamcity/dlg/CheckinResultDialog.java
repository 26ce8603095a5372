/*
 * Shows a check-in outcome: a message headline, the reward with the energy icon and, for CHECKIN
 * tasks, three step rows. Each row shows info and a summary, coloured by whether that step is
 * checked. All content is set in applyConfig, so without a scene config only the layout's defaults
 * appear. setTaskResult must come before creation. Confirm keys close the dialog, and exposure
 * analytics fire on attach.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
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
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.StepInfo;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

public class CheckinResultDialog extends DCBaseDialog {
    private ImageView bg;
    private ImageView icon;
    private TextView mainText;
    private TextView subText;

    private TextView bonus1;
    private TextView hint1;

    private TextView bonus2;
    private TextView hint2;

    private TextView bonus3;
    private TextView hint3;

    /**
     * applyConfig reads this, so it must be set through setTaskResult before the dialog is
     * created.
     */
    private ITaskResult result;

    public CheckinResultDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_checkin, null);
    }

    public void setTaskResult(ITaskResult result) {
        this.result = result;
    }

    @Override
    protected void findViews() {
        bg = (ImageView) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);
        mainText = (TextView) findViewById(R.id.main_txt);
        subText = (TextView) findViewById(R.id.sub_txt);

        bonus1 = (TextView) findViewById(R.id.bonus1);
        bonus2 = (TextView) findViewById(R.id.bonus2);
        bonus3 = (TextView) findViewById(R.id.bonus3);

        hint1 = (TextView) findViewById(R.id.hint1);
        hint2 = (TextView) findViewById(R.id.hint2);
        hint3 = (TextView) findViewById(R.id.hint3);
    }

    @Override
    protected void applyConfig(SceneConfig config) {
        if (config != null && config.styles != null) {
            if (!TextUtils.isEmpty(config.styles.checkinProgressBg)) {
                // The progress image goes into the icon view, and the dialog background goes into
                // bg.
                ImageLoaderManager.loadInto(getContext(), config.styles.checkinProgressBg, false, icon);
            }
            if (!TextUtils.isEmpty(config.styles.checkinDialogBg)) {
                ImageLoaderManager.loadInto(getContext(), config.styles.checkinDialogBg, false, bg);
            }
            if (!TextUtils.isEmpty(result.getResultMessage())) {
                // A message such as "Day 2" becomes "Day 2" plus a second line "恭喜获得". An empty
                // message keeps the layout's text.
                mainText.setText(String.format("%s\n恭喜获得", result.getResultMessage()));
            }
            try {
                mainText.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
            } catch (Exception e) {
            }
            try {
                subText.setTextColor(Color.parseColor(config.styles.energyDialogTxtColor));
            } catch (Exception e) {
            }
            // For rewards 20 the template is "{pt}X20", shown with the config's energyIconL.
            PointTextUtil.setPointsText(String.format("{pt}X%s", result.getRewards()), subText, config.styles.energyIconL);
            // The step rows are only filled for CHECKIN tasks.
            if (result != null && result.getTask() != null && result.getTask().getType() == ITaskItem.TaskType.CHECKIN) {
                try {
                    // The cast to List is unchecked. A non-list, or elements that are not
                    // StepInfo, throw ClassCastException, which is caught below and printed.
                    List<StepInfo> list = (List<StepInfo>) result.getExtraData();
                    // Exactly three steps are needed, one per row. Any other count leaves all rows
                    // as in the layout.
                    if (list == null || list.size() != 3) {
                        return;
                    }
                    // All three colours are parsed before any row changes, so one bad colour
                    // string leaves every row untouched.
                    int colorNormal = Color.parseColor(config.styles.checkinTxtColorOpen);
                    int colorChecked = Color.parseColor(config.styles.checkinTxtColorFinish);
                    int colorBonus = Color.parseColor(config.styles.energyTxtColor);
                    StepInfo info1 = list.get(0);
                    StepInfo info2 = list.get(1);
                    StepInfo info3 = list.get(2);
                    // The point token follows the step info, for example info "5" gives "5{pt}".
                    PointTextUtil.setPointsText(String.format("%s{pt}", info1.getInfo()), bonus1);
                    PointTextUtil.setPointsText(String.format("%s{pt}", info2.getInfo()), bonus2);
                    PointTextUtil.setPointsText(String.format("%s{pt}", info3.getInfo()), bonus3);

                    hint1.setText(String.format("%s", info1.getSummary()));
                    hint2.setText(String.format("%s", info2.getSummary()));
                    hint3.setText(String.format("%s", info3.getSummary()));

                    // Checked steps use the finish colour; all other steps use the open colour.
                    hint1.setTextColor(info1.isChecked() ? colorChecked : colorNormal);
                    hint2.setTextColor(info2.isChecked() ? colorChecked : colorNormal);
                    hint3.setTextColor(info3.isChecked() ? colorChecked : colorNormal);

                    bonus1.setTextColor(colorBonus);
                    bonus2.setTextColor(colorBonus);
                    bonus3.setTextColor(colorBonus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Confirm keys dismiss and consume the key without calling setCancel. The listener gets
        // false unless cancel() ran earlier.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_QiandaoSuccess", params);
        }
    }
}
