/*
 * Shows one tab of a floor strip: a single-line text item plus an underline view, styled from a
 * FloorItemMO. Nothing is inflated until setFloorItemvalue stores the model and calls init, so
 * every style method and request getter needs that call first. Focus asked of the frame is handed
 * to the inner text view. Its focus listener swaps between four looks: focus, select, normal and
 * sleep. On gaining focus it starts the marquee, marks the frame selected, tells the
 * OnSelectListener and applies the focus look. On losing focus it falls back to the select or
 * normal look.
 */
package com.zalriria.android.venueprotocol.view.floor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.android.venueprotocol.view.floor.model.FloorItemMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.yunos.voice.R;

public class FloorItemView extends BaseFocusFrame {
    private TextView tvItem;
    /**
     * Built on the first focus from the model's two focus colours, then reused for every later
     * focus.
     */
    private GradientDrawable focusedBgDrawable;
    private UTHelper utHelper;

    private RelativeLayout clItem;

    /**
     * Set only through setIndex and only stored here; it starts at 0.
     */
    private int index = 0;
    private FloorItemMO floorItemMO;


    private ImageView ivSelectLine;

    public FloorItemView(Context context) {
        super(context);
    }

    public FloorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called only from setFloorItemvalue, since the layout depends on the model being present.
     */
    private void init() {
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);

        // Passing this as the root attaches the layout's children to the frame itself, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_floor_item, this);

        clItem = findViewById(R.id.cl_item);
        tvItem = findViewById(R.id.tv_floor_item);
        // The frame is made unfocusable and the text view focusable, so focus changes reach the
        // listener registered below.
        tvItem.setFocusable(true);
        tvItem.setFocusableInTouchMode(true);
        //单行展示，否则跑马灯不生效
        tvItem.setSingleLine(true);
        //跑马灯要求聚焦
        ivSelectLine = findViewById(R.id.iv_select_line);


        tvItem.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextView clFloorItem = (TextView) v;
                    clFloorItem.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // -1 repeats the scroll without limit for as long as the view keeps focus.
                    clFloorItem.setMarqueeRepeatLimit(-1);
                    // The frame stays selected after focus leaves unless other code clears it,
                    // which is why the else branch usually picks the select look.
                    setSelected(true);
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(FloorItemView.this, floorItemMO);
                    }
                    setFocusStyle();
                } else {
                    TextView clFloorItem = (TextView) v;
                    clFloorItem.setEllipsize(null);
                    if (isSelected()) {
                        setSelectStyle();
                    } else {
                        setNormalStyle();
                    }
                }
            }
        });
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Before setFloorItemvalue has run, tvItem is null and the request reports false.
        if (tvItem != null) {
            return tvItem.requestFocus();
        }
        return false;

    }


    public void setNormalStyle() {
        tvItem.setText(floorItemMO.getTitle());
        // The size string goes through Float.valueOf, so "18" becomes 18.0 before Style.dp2px, and
        // the result is applied in pixel units.
        if (!TextUtils.isEmpty(floorItemMO.getTxtSize()))//txtSize
        {
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Style.dp2px(Float.valueOf(floorItemMO.getTxtSize())));
        }
        try {
            // Color.parseColor throws on strings such as "red1"; the catch then keeps the previous
            // text colour.
            if (!TextUtils.isEmpty(floorItemMO.getNormalTxtColor()))//normalTxtColor
            {
                tvItem.setTextColor(Color.parseColor(floorItemMO.getNormalTxtColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setBackground exists from API 16; older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvItem.setBackground(null);
        } else {
            tvItem.setBackgroundDrawable(null);
        }
    }

    public void setFocusStyle() {
        tvItem.setText(floorItemMO.getTitle());
        if (focusedBgDrawable == null) {
            int dp24 = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_24);
            focusedBgDrawable = GradientDrawableUtils.getSelectBg(floorItemMO.getFocusStartBgColor(), floorItemMO.getFocusEndBgColor(), dp24);
        }
        ivSelectLine.setVisibility(View.GONE);
        // If getSelectBg gives null, the background is left unchanged and the next focus tries to
        // build it again.
        if (focusedBgDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tvItem.setBackground(focusedBgDrawable);
            } else {
                tvItem.setBackgroundDrawable(focusedBgDrawable);
            }
        }
    }

    public void setSelectStyle() {
        tvItem.setText(floorItemMO.getTitle());
        try {
            if (!TextUtils.isEmpty(floorItemMO.getSelectTxtColor()))//selectTxtColor
            {
                tvItem.setTextColor(Color.parseColor(floorItemMO.getSelectTxtColor()));
                // One colour serves both the text and the underline, so a bad value leaves both
                // unchanged.
                ivSelectLine.setBackgroundColor(Color.parseColor(floorItemMO.getSelectTxtColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivSelectLine.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvItem.setBackground(null);
        } else {
            tvItem.setBackgroundDrawable(null);
        }
    }

    public void setSleepStyle() {
        tvItem.setText(floorItemMO.getTitle());
        try {
            if (!TextUtils.isEmpty(floorItemMO.getSleepTxtColor()))//sleepTxtColor
            {
                tvItem.setTextColor(Color.parseColor(floorItemMO.getSleepTxtColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivSelectLine.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvItem.setBackground(null);
        } else {
            tvItem.setBackgroundDrawable(null);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public FloorItemMO getFloorItemMO() {
        return floorItemMO;
    }

    /**
     * This is the only way in, since the constructors do not inflate anything.
     */
    public void setFloorItemvalue(FloorItemMO floorItemMO) {
        this.floorItemMO = floorItemMO;
        init();
    }

    public interface OnSelectListener {
        void onSelect(FloorItemView view, FloorItemMO floorItemMO);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public String getRequestApi() {
        // These getters return the model's values, which are "" when unset, and need the model to
        // be set first.
        return floorItemMO.getRequestApi();
    }

    public String getRequestApiVersion() {
        return floorItemMO.getRequestApiVersion();
    }

    public String getRequestParams() {
        return floorItemMO.getRequestParams();
    }

}
