/*
 * A check-in reward row whose inflate(ITaskItem) fills the action button and, for CHECKIN tasks
 * with exactly three StepInfo entries, three bonus and hint text pairs, taking every color from
 * the scene config's styles. inflate stores the button's normal and focus colors in btnBgColor and
 * btnBgColorFocus. The focus listener set in the constructor reads those fields to repaint the
 * button and toggles the focus frame on the whole row. Each config lookup sits in a try block, so
 * a missing or unparsable color leaves the earlier or layout value in place instead of failing the
 * bind.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.StepInfo;

import java.util.List;

import rca.rc.zalriria.R;

public class CheckinItemView extends FrameLayout {

    private TextView bonus1;
    private TextView bonus2;
    private TextView bonus3;
    private TextView hint1;
    private TextView hint2;
    private TextView hint3;
    private RoundBackGroundTextView btnDo;
    private ImageView checkinProgressBg;

    /**
     * Both start at -1, which as an ARGB int is 0xFFFFFFFF (opaque white), and keep that until
     * inflate parses the config colors.
     */
    private int btnBgColor = -1;
    private int btnBgColorFocus = -1;
    /**
     * Loaded once and reused on every focus gain; the row's background is null whenever the button
     * is unfocused.
     */
    private final Drawable focusDrawable;

    public CheckinItemView(Context context) {
        this(context, null);
    }

    public CheckinItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be attached before findViews runs, and btnDo must be found before the
        // focus listener below uses it.
        LayoutInflater.from(context).inflate(R.layout.dreamcity_ui_listitem_checkin, this, true);
        findViews();
        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
        btnDo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While the button is focused the row shows the frame and the button takes the
                    // focus color; losing focus reverts both.
                    CheckinItemView.this.setBackgroundDrawable(focusDrawable);
                    btnDo.setBackgroundColor(btnBgColorFocus);
                } else {
                    CheckinItemView.this.setBackgroundDrawable(null);
                    btnDo.setBackgroundColor(btnBgColor);
                }
            }
        });
        try {
            // If the config or btnTxtColor is missing or unparsable, the exception is dropped and
            // the layout's text color stays.
            btnDo.setTextColor(Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.btnTxtColor));
        } catch (Exception e) {
        }
        this.setBackgroundDrawable(null);
    }

    public void inflate(ITaskItem rewardItem) {
        SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
        try {
            if (rewardItem.isOpen()) {
                try {
                    btnBgColor = Color.parseColor(sceneConfig.styles.btnColorDefault);
                    btnBgColorFocus = Color.parseColor(sceneConfig.styles.btnColorFocus);
                    btnDo.setBackgroundColor(btnBgColor);
                } catch (Exception e) {
                    // Just eat this exception, nothing to be done
                }
            } else {
                try {
                    // A closed item gets the invalid color for both states, so focusing it changes
                    // only the frame, not the button color.
                    btnBgColor = btnBgColorFocus = Color.parseColor(sceneConfig.styles.btnColorInvalid);
                    btnDo.setBackgroundColor(btnBgColor);
                } catch (Exception e) {
                }
            }
            // Re-applies whichever btnBgColor is current: if parsing above failed, that is the
            // value from the previous bind, or -1 on the first.
            btnDo.setBackgroundColor(btnBgColor);
            btnDo.setText(rewardItem.getBtnText());
            // The progress image is loaded only when the config names one; otherwise the ImageView
            // keeps its layout content.
            if (!TextUtils.isEmpty(sceneConfig.styles.checkinProgressBg)) {
                Utils.displayImage(checkinProgressBg, false, sceneConfig.styles.checkinProgressBg);
            }
        } catch (Exception e) {
            // Just eat this exception, nothing to be done
        }
        try {
            // All three colors are parsed before the type check, so if any one fails the outer
            // catch skips the whole step block and the six text views keep their current text and
            // colors.
            int openColor = Color.parseColor(sceneConfig.styles.checkinTxtColorOpen);
            int finishColor = Color.parseColor(sceneConfig.styles.checkinTxtColorFinish);
            int bonusColor = Color.parseColor(sceneConfig.styles.energyTxtColor);
            if (rewardItem.getType() == ITaskItem.TaskType.CHECKIN) {
                try {
                    List steps = (List) rewardItem.getExtraData();
                    // Only exactly three steps are shown; null extra data or any other size leaves
                    // the views untouched, and an entry that is not a StepInfo is caught and
                    // printed below.
                    if (steps!=null && steps.size() == 3) {
                        StepInfo step1 = (StepInfo) steps.get(0);
                        StepInfo step2 = (StepInfo) steps.get(1);
                        StepInfo step3 = (StepInfo) steps.get(2);
                        // Each step's info gets the {pt} marker appended before PointTextUtil
                        // renders it into its bonus view.
                        PointTextUtil.setPointsText(String.format("%s{pt}", step1.getInfo()), bonus1);
                        PointTextUtil.setPointsText(String.format("%s{pt}", step2.getInfo()), bonus2);
                        PointTextUtil.setPointsText(String.format("%s{pt}", step3.getInfo()), bonus3);
                        hint1.setText(String.format("%s", step1.getSummary()));
                        hint2.setText(String.format("%s", step2.getSummary()));
                        hint3.setText(String.format("%s", step3.getSummary()));
                        // A checked step's hint uses the finish color, an unchecked one the open
                        // color; steps checked, unchecked, unchecked give finish, open, open.
                        hint1.setTextColor(step1.isChecked() ? finishColor : openColor);
                        hint2.setTextColor(step2.isChecked() ? finishColor : openColor);
                        hint3.setTextColor(step3.isChecked() ? finishColor : openColor);
                        bonus1.setTextColor(bonusColor);
                        bonus2.setTextColor(bonusColor);
                        bonus3.setTextColor(bonusColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    private void findViews() {
        btnDo = (RoundBackGroundTextView) this.findViewById(com.yunos.voice.R.id.btn_do);
        bonus1 = (TextView) this.findViewById(R.id.bonus1);
        bonus2 = (TextView) this.findViewById(R.id.bonus2);
        bonus3 = (TextView) this.findViewById(R.id.bonus3);
        hint1 = (TextView) this.findViewById(R.id.hint1);
        hint2 = (TextView) this.findViewById(R.id.hint2);
        hint3 = (TextView) this.findViewById(R.id.hint3);
        checkinProgressBg = (ImageView)this.findViewById(R.id.checkin_tip_img);
    }

    public View getBtnDo() {
        return btnDo;
    }

}
