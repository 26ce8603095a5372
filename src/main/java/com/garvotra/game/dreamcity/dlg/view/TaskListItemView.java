/*
 * A task row showing a title, a points description, an icon and an action button whose color
 * follows the task's open state and the button's focus. inflate(ITaskItem) shortens long titles
 * and formats the description and reward text through PointTextUtil. It also stores the button's
 * normal and focus colors in fields that the constructor's focus listener reads when focus moves.
 * Config colors that are missing or unparsable are caught, leaving the earlier values in place.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.zalriria.android.ui3.widget.RoundImageView;

import rca.rc.zalriria.R;

public class TaskListItemView extends FrameLayout {

    private RoundImageView icon;
    private RoundBackGroundTextView btnDo;
    private TextView name;
    private TextView desc;
    private TextView ext;
    /**
     * -1 is opaque white as an ARGB int until inflate parses the config colors.
     */
    private int btnBgColor = -1;
    private int btnBgColorFocus = -1;
    private Drawable focusDrawable;

    public TaskListItemView(Context context) {
        this(context, null);
    }

    public TaskListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row takes focus only when no child wants it, so focus lands on the button and its
        // listener can draw the frame.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        LayoutInflater.from(context).inflate(R.layout.dreamcity_ui_dialog_tasklist_item, this, true);
        findViews();
        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
        btnDo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TaskListItemView.this.setBackgroundDrawable(focusDrawable);
                    btnDo.setBackgroundColor(btnBgColorFocus);
                } else {
                    TaskListItemView.this.setBackgroundDrawable(null);
                    btnDo.setBackgroundColor(btnBgColor);
                }
            }
        });
        this.setBackgroundDrawable(null);
    }

    private void findViews() {
        icon = (RoundImageView) this.findViewById(androidx.media.R.id.icon);
        btnDo = (RoundBackGroundTextView) this.findViewById(com.yunos.voice.R.id.btn_do);
        name = (TextView) this.findViewById(com.yunos.voice.R.id.name);
        desc = (TextView) this.findViewById(com.yunos.voice.R.id.desc);
        ext = (TextView) this.findViewById(R.id.ext);
    }

    public RoundImageView getIcon() {
        return icon;
    }

    public TextView getBtnDo() {
        return btnDo;
    }

    public TextView getName() {
        return name;
    }

    public TextView getDesc() {
        return desc;
    }

    public TextView getExt() {
        return ext;
    }

    public void inflate(ITaskItem taskItem) {
        SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
        // Fallback used when energyTxtColor is missing or unparsable.
        int bonusColor = 0xff969696;
        try {
            bonusColor = Color.parseColor(sceneConfig.styles.energyTxtColor);
        } catch (Exception e) {
            // ignore
        }
        try {
            //控制name不超过2行
            String text = taskItem.getTitle();
            // Titles over 40 characters are cut. If a full-width "（" starts before index 35 and the
            // tail from it is at most 35 chars, the parenthetical tail is kept and the head is
            // shortened so head plus tail makes 35; otherwise the title is cut after 35 chars. For
            // example, with length 45 and "（" at 30, the tail is 15, giving 20 chars + "..." + 15
            // chars.
            if( text != null ) {
                if (text.length() > 40) {
                    int i = text.indexOf("（");
                    if (i != -1) {
                        //判断name的内容
                        int strLeftLength = (text.length() - (text.indexOf("（")));
                        if (i < 35 && strLeftLength <= 35) {
                            text = text.substring(0, 35 - strLeftLength) + "..." + text.substring(i, text.length());
                        } else {
                            // For example, a title of length 80 with "（" at 20 has a 60-char tail,
                            // so it becomes its first 35 characters plus "...".
                            text = text.substring(0, 35) + "...";
                        }
                    } else {
                        text = text.substring(0, 35) + "...";
                    }
                }
            }
            name.setText(text);

        } catch (Exception e) {
            // ignore
        }
        // The description and reward extra are joined around the {pt} marker and rendered with the
        // bonus color and reward icon; String.format renders a null part as "null".
        PointTextUtil.setPointsText(String.format("%s{pt}%s", taskItem.getDescription(), taskItem.getRewardExt()), bonusColor, desc, taskItem.getRewardIcon());

        boolean isOpen = taskItem.isOpen();
        try {
            if (isOpen) {
                btnBgColor = Color.parseColor(sceneConfig.styles.btnColorDefault);
                btnBgColorFocus = Color.parseColor(sceneConfig.styles.btnColorFocus);
                // For an open task the color matches the current focus, so rebinding a row whose
                // button is already focused shows the focus color at once.
                btnDo.setBackgroundColor(btnDo.hasFocus() ? btnBgColorFocus : btnBgColor);
            } else {
                // A closed task uses the invalid color for both states, so focusing it changes
                // only the frame.
                btnBgColor = btnBgColorFocus = Color.parseColor(sceneConfig.styles.btnColorInvalid);
                btnDo.setBackgroundColor(btnBgColor);
            }
        } catch (Exception e) {
        }
        btnDo.setText(taskItem.getBtnText());
        // The icon is loaded only for a non-empty URL; otherwise it keeps the image it already
        // had.
        if (!TextUtils.isEmpty(taskItem.getIconUrl())) {
            ImageLoaderManager.loadInto(this.getContext(), taskItem.getIconUrl(), false, icon);
        }
        // White button text is forced after every bind.
        btnDo.setTextColor(Color.WHITE);
    }

    private void setTextView(TextView textView, String text, String color) {
        // Sets the text, then applies the color only if it is non-empty and parses; otherwise the
        // current color stays.
        textView.setText(text);
        if (!TextUtils.isEmpty(color)) {
            try {
                int textColor = Color.parseColor(color);
                textView.setTextColor(textColor);
            } catch (Throwable t) {

            }
        }
    }

}
