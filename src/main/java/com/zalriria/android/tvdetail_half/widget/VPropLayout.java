/*
 * Builds one SKU property row: a name label and a SkuView strip of value TextViews, sized from the
 * parent width given to the constructor. The constructor inflates and sizes the row and wires the
 * focus and selection listeners; setSkuPropView must then be called to fill the strip and set the
 * property id. Stepping onto a value while the strip has focus, or clicking one, adds or removes
 * selections in the shared SkuEngine. freshFocusAndPropUI then redraws the focus indicator from
 * the engine's selection state, the focus flag and touch mode. updateValueViewStatus restyles a
 * single value as enabled or disabled.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.trade_lib.bean.SkuEngine.PropItem;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.List;

import rca.rc.zalriria.R;

public class VPropLayout extends RelativeLayout {

    /**
     * updateValueViewStatus assigns one of these to a value item to choose its text style.
     */
    public enum VALUE_VIEW_STATUS {
        UNKNOWN, UNSELECT, SELECTED, DISABLE, ENABLE
    }

    private static final String TAG = "SkuPropItemLayout";
    private SkuView mSkuPropView;
    private SkuEngine mSkuEngine;

    private Context mContext;

    private TextView mSkuPropName;

    /**
     * Mirrors the SkuView's focus; its focus listener sets this and freshFocusAndPropUI reads it.
     */
    private boolean mHasFocus = false;

    /**
     * Taken from the first value item in setSkuPropView; used to ask the engine whether this
     * property has a selection.
     */
    private long mPropId;
    private ImageView mItemShowPre;
    private View mItemShowBack;

    /**
     * Width budget, in pixels, that the row's children are sized from.
     */
    private int parentWidth;

    public VPropLayout(Context context, SkuEngine skuEngine, int parentWidth) {
        super(context);
        mContext = context;
        mSkuEngine = skuEngine;
        this.parentWidth = parentWidth;
        // For parentWidth 1000 this gives a left margin of 40, and the name, background and value
        // views are each 560 wide.
        int maginLeft = (int) ((float) parentWidth * 0.04f);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater
                .inflate(R.layout.tvdetail_half_item_vertical_sku_prop_lay,
                        this);
        mSkuPropName = (TextView) view
                .findViewById(com.yunos.voice.R.id.sku_prop_item_name);
        RelativeLayout rl_content = (RelativeLayout) view
                .findViewById(com.yunos.voice.R.id.sku_prop_item_layout);

        mItemShowPre = (ImageView) view
                .findViewById(R.id.view_sku_prop_focus);
        mItemShowBack = view.findViewById(R.id.sku_prop_item_bg);
        RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) mSkuPropName.getLayoutParams();
        layoutParams2.width = (int) ((float) parentWidth * 0.56f);
        layoutParams2.leftMargin = maginLeft;

        mSkuPropView = (SkuView) view.findViewById(com.yunos.voice.R.id.sku_prop_item_content);
        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) mSkuPropView.getLayoutParams();
        layoutParams3.leftMargin = maginLeft;
        RelativeLayout.LayoutParams layoutParams4 = (LayoutParams) mItemShowPre.getLayoutParams();
        int xy_4 = (int) mContext.getResources().getDimension(R.dimen.values_dp_8);
        int xy_2 = (int) mContext.getResources().getDimension(R.dimen.values_dp_4);
        // The focus frame is wider than the background by the values_dp_8 dimension and starts
        // further left by the values_dp_4 dimension.
        layoutParams4.width = (int) ((float) parentWidth * 0.56f+xy_4);
        layoutParams4.leftMargin = maginLeft-xy_2;
        RelativeLayout.LayoutParams layoutParams5 = (LayoutParams) mItemShowBack.getLayoutParams();
        layoutParams5.width = (int) ((float) parentWidth * 0.56f);
        layoutParams5.leftMargin = maginLeft;
        rl_content.setVisibility(View.VISIBLE);
        initSkuView();
    }

    private void initSkuView() {
        mSkuPropView.setFocusable(true);
        mSkuPropView.setFocusableInTouchMode(true);
        mSkuPropView.setReferenceDistance(0);
        mSkuPropView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.values_dp_10));
        // Scrolling between values is instant when the reduced-experience flag is set; otherwise
        // it uses a duration of 500.
        if (CommonConstans.getReduceExperience()) {
            mSkuPropView.setScrollDuration(0);
        }else{
            mSkuPropView.setScrollDuration(500);
        }

        // Left and right focus searches lead back to the strip itself, so those keys stay within
        // it rather than leaving the row.
        mSkuPropView.setNextFocusLeftId(com.yunos.voice.R.id.sku_prop_item_content);
        mSkuPropView.setNextFocusRightId(com.yunos.voice.R.id.sku_prop_item_content);
        mSkuPropView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the refresh because freshFocusAndPropUI reads mHasFocus.
                mHasFocus = hasFocus;
                freshFocusAndPropUI();
                TvBuyLog.e(TAG, "mSkuPropView onFocusChange  " + hasFocus);
            }
        });

        mSkuPropView
                .setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {

                    @Override
                    public void onSelectedItemListener(int position, View view,
                                                       boolean hasFocus) {
                        TvBuyLog.e(TAG, "mSkuPropView setOnSelectedItemListener  " + hasFocus);
                        // Only a selection made while the strip has focus is pushed to the engine,
                        // so stepping onto a value selects it; the tag set in setSkuPropView
                        // supplies the PropItem.
                        if (hasFocus) {
                            SkuEngine.PropItem propItem = (PropItem) view.getTag();
                            mSkuEngine.selectedPropAdd(propItem);
                        }
                    }
                });
    }

    private void freshFocusAndPropUI() {
        // Indicator levels: selected with focus gives 3, or 2 in touch mode; selected without
        // focus gives 2; unselected with focus in touch mode gives 1; every other unselected case
        // gives 0.
        if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
            if (mHasFocus) {
                if (isTouch()) {
                    mItemShowPre.setImageLevel(2);
                } else {
                    mItemShowPre.setImageLevel(3);
                }
            } else {
                mItemShowPre.setImageLevel(2);
            }
        } else {
            if (mHasFocus) {
                if (isTouch()) {
                    mItemShowPre.setImageLevel(1);
                } else {
                    mItemShowPre.setImageLevel(0);
                }
            } else {
                mItemShowPre.setImageLevel(0);
            }
        }
        // The background is marked selected only while the strip is focused and the device is not
        // in touch mode.
        if (isTouch()) {
            mItemShowBack.setSelected(false);
        } else {
            mItemShowBack.setSelected(mHasFocus);
        }

    }
    private boolean isTouch(){
        boolean result = false;
        // A failing touch check is logged and treated as non-touch.
        try {
            result = DeviceUtil.isTouch(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }
    public void setSkuPropView(final List<PropItem> propItems) {
        // propItems must not be empty; the first item supplies the property name and id that all
        // the values share.
        PropItem propItem = propItems.get(0);
        mSkuPropName.setText(propItem.propName);
        mPropId = propItem.propId;

        // Without an enabled selected item, the position past the last item is used
        int selectPos = propItems.size();
        // Example: for [A disabled and selected, B enabled and selected, C], selectPos is 1.
        for (int i = 0; i < propItems.size(); i++) {
            PropItem tmpPropItem = propItems.get(i);
            if (tmpPropItem.enable && tmpPropItem.selected) {
                selectPos = i;
                break;
            }
        }

        RelativeLayout.LayoutParams layoutParams = null;

        int paddingXlarge = (int) mContext.getResources().getDimension(R.dimen.values_dp_8);
        // Each call appends one TextView per item to the strip; existing children are not removed.
        for (int i = 0; i < propItems.size(); i++) {
            PropItem valueItem = propItems.get(i);

            final TextView textView = new TextView(mContext);

            layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            textView.setTextColor(getResources().getColorStateList(com.yunos.voice.R.color.tvcommon_colorWhite));
            textView.setText(valueItem.valueName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_sp_22));
            textView.setPadding(paddingXlarge, 0, paddingXlarge, 0);
            // Min and max width are equal, so every value is exactly 56% of parentWidth wide; text
            // stays on one line and scrolls once as a marquee unless reduced experience is on.
            textView.setMinWidth((int) ((float) parentWidth * 0.56f));
            textView.setMaxWidth((int) ((float) parentWidth * 0.56f));
            textView.setSingleLine();
            if (!CommonConstans.getReduceExperience()) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);
            }
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            // The tag links the view to its PropItem for the selection listener, the click handler
            // and the identity lookup in updateValueViewStatus.
            textView.setTag(valueItem);
            // Value views never take focus themselves; focus stays on the SkuView, which reports
            // the selected child.
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            mSkuPropView.addView(textView, layoutParams);
            // Copied into a final local so each click handler scrolls to its own index.
            final int finalI = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyLog.v(TAG, "SkuPropItemLayout.setOnClickListener v = " + v);
                    PropItem propItem = (PropItem) v.getTag();

                    // If this property already has a selection, a click removes this item from the
                    // engine, except in touch mode, where nothing changes; otherwise the click
                    // adds the item.
                    if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
                        if (!isTouch()) {
                            mSkuEngine
                                    .selectedPropDelete(propItem);// 取消选择
                        }
                    } else {
                        mSkuEngine.selectedPropAdd(propItem);
                    }
                    mSkuPropView.startScrollTarget(finalI);
                }
            });
        }
        // Applied after the loop, once every value view has been added.
        mSkuPropView.setSelect(selectPos);
    }

    public void updateValueViewStatus(PropItem propItem) {
        final VALUE_VIEW_STATUS status;
        // An enabled and selected item gets UNKNOWN, which the switch's default leaves unstyled;
        // any other enabled item gets ENABLE, and a disabled one gets DISABLE.
        if (propItem.enable) {
            if (propItem.selected) {// 暂时不处理选择中状态的item
                status = VALUE_VIEW_STATUS.UNKNOWN;
            } else {
                status = VALUE_VIEW_STATUS.ENABLE;
            }

        } else {
            status = VALUE_VIEW_STATUS.DISABLE;
        }
        // Runs before the lookup, so the indicator is refreshed even when no view matches.
        freshFocusAndPropUI();
        TextView currentView = null;
        for (int i = 0; i < mSkuPropView.getChildCount(); i++) {
            // Matched by reference, so propItem must be the same instance that was passed to
            // setSkuPropView.
            if (propItem == mSkuPropView.getChildAt(i).getTag()) {
                currentView = (TextView) mSkuPropView.getChildAt(i);
                break;
            }
        }
        if (currentView == null) {
            return;
        }

        switch (status) {
            case DISABLE:
                currentView.setEnabled(false);
                currentView.setGravity(Gravity.CENTER_VERTICAL);
                currentView.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_color6786a5));
                // setFlags replaces all paint flags: disabled values get strike-through plus
                // anti-aliasing, while enabled ones get anti-aliasing only, which clears any
                // earlier strike-through.
                currentView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                break;
            case ENABLE:
                currentView.setEnabled(true);
                currentView.setGravity(Gravity.CENTER_VERTICAL);
                currentView.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                currentView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            default:
                break;
        }
    }

    public long getPropId() {
        return mPropId;
    }
}
