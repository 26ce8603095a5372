/*
 * A reward row showing an item's name, caption, description and icon, with either an action button
 * or a plain label at the side. inflate(IRewardItem) fills the texts, parses button colors from
 * the scene config into btnBgColor and btnBgColorFocus, and decides which of the button and the
 * label is visible. The focus listeners set in the constructor read those fields to repaint the
 * button and toggle the row's focus frame.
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
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.zalriria.android.ui3.widget.RoundImageView;

import rca.rc.zalriria.R;

public class ListItemView extends FrameLayout {

    private RoundImageView icon;
    private RoundBackGroundTextView btnDo;
    private TextView name;
    private TextView desc;
    private int btnBgColor = -1;
    /**
     * -1 is opaque white as an ARGB int; both fields hold it until inflate parses the config
     * colors.
     */
    private int btnBgColorFocus = -1;
    private final Drawable focusDrawable;
    private TextView ext;
    private TextView label;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.dreamcity_ui_dialog_list_item, this, true);
        findViews();
        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
        btnDo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ListItemView.this.setBackgroundDrawable(focusDrawable);
                    btnDo.setBackgroundColor(btnBgColorFocus);
                } else {
                    ListItemView.this.setBackgroundDrawable(null);
                    btnDo.setBackgroundColor(btnBgColor);
                }
            }
        });
        // The label only toggles the row's focus frame; it has no focus color of its own.
        label.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ListItemView.this.setBackgroundDrawable(focusDrawable);
                } else {
                    ListItemView.this.setBackgroundDrawable(null);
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
        label = (TextView) this.findViewById(R.id.label);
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

    public void inflate(IRewardItem rewardItem) {
        SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
        name.setText(rewardItem.getName());
        // Item fields and view names do not line up: the caption goes into the desc view and the
        // item's desc into the ext view.
        desc.setText(rewardItem.getCaption());
        ext.setText(rewardItem.getDesc());
        try {
            btnBgColor = Color.parseColor(sceneConfig.styles.btnColorDefault);
            btnBgColorFocus = Color.parseColor(sceneConfig.styles.btnColorFocus);
            // The invalid button color doubles as the label text color. All four steps share one
            // try, so a bad btnColorFocus skips the label color and the button background while
            // btnBgColor already holds the new default.
            int invalidColor = Color.parseColor(sceneConfig.styles.btnColorInvalid);
            label.setTextColor(invalidColor);
            btnDo.setBackgroundColor(btnBgColor);
        } catch (Exception e) {
        }
        // Button text wins over label text: with both set only the button shows, and with neither
        // both views are hidden.
        if (!TextUtils.isEmpty(rewardItem.getButtonText())) {
            btnDo.setText(rewardItem.getButtonText());
            btnDo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(rewardItem.getLabelText())) {
            label.setText(rewardItem.getLabelText());
            label.setVisibility(View.VISIBLE);
            btnDo.setVisibility(View.GONE);
        } else {
            btnDo.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }
        // White button text is forced after every bind, overriding the layout's color.
        btnDo.setTextColor(Color.WHITE);
        // The icon is requested on every bind, with no check for an empty URL.
        ImageLoaderManager.loadInto(this.getContext(), rewardItem.getIconUrl(), false, icon);
    }
}
