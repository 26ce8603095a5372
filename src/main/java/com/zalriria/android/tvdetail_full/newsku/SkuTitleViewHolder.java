/*
 * A single selectable row for one SKU property: it shows the property name, the one value
 * currently on display, that value's image and a status tag, and it turns focus and D-pad keys
 * into SKU engine calls. Callers must pass the engine and property through setSku before calling
 * setValueIndex or refresh, because setData and refresh read skuEngine and skuProps without null
 * checks. Up and down keys do not change the value here. They ask the parent NewSkuViewHolder to
 * switch, or they shake the row at either end of the list. Gaining focus selects the shown value
 * in the engine and then reports the row to the parent.
 */
package com.zalriria.android.tvdetail_full.newsku;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;
import com.zalriria.android.tvdetail_full.newsku.views.MarqueeTextView;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venuewares.VMUtil;

import rca.rc.zalriria.R;

/**
 * All state lives in the fields below, and only one value of skuProps.values is shown at a time.
 */
public class SkuTitleViewHolder extends ConstraintLayout {

    private View itemView;

    private TextView titleView;
    private SkuData.SkuProps skuProps;

    private ImageView itemImage;

    private MarqueeTextView itemTitle;
    private TextView itemTag;
    private View rootView;
    private ImageView selector;
    private ImageView checkIcon;
    private NewSkuEngine skuEngine;

    private SkuData.SkuPropsValue skuPropsValue;
    /**
     * Position of the shown value in skuProps.values. Only setValueIndex sets it, and only with an
     * in-range index, so switchValue can test its bounds against it.
     */
    private int selectIndex = 0;
    private NewSkuViewHolder skuViewHolder;


    public SkuTitleViewHolder(Context context) {
        super(context);
        itemView = LayoutInflater.from(context).inflate(R.layout.tvdetail_full_skuselect, this, true);
        titleView = itemView.findViewById(androidx.media.R.id.title);

        itemImage = itemView.findViewById(com.yunos.voice.R.id.sku_item_image);

        itemTitle = itemView.findViewById(com.yunos.voice.R.id.sku_item_title);
        itemTag = itemView.findViewById(com.yunos.voice.R.id.hint);
        selector = itemView.findViewById(R.id.selector);
        checkIcon = itemView.findViewById(com.yunos.voice.R.id.checkbox);
        rootView = itemView.findViewById(R.id.rootView);
        titleView = itemView.findViewById(androidx.media.R.id.title);

        // A click leads to one of three outcomes: a toast when the value has no SKU, a different
        // toast when it is out of stock, and otherwise a move of focus to whatever view lies to
        // the right.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads skuPropsValue, so a value must already have been shown through
                // setValueIndex.
                if (!skuPropsValue.hasSku) {
                    UI3Toast.makeToast(getContext(), "无对应款式").show();
                } else if (skuPropsValue.noStock) {
                    UI3Toast.makeToast(getContext(), "当前款式暂时缺货").show();
                } else {
                    View buy = v.focusSearch(FOCUS_RIGHT);
                    if (buy != null) {
                        buy.requestFocus();
                    }
                }
            }
        });
        // The row itself is the focus target, which is why focus, click and key handling all hang
        // on rootView.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus, the row tries to make its value the engine's selection. If the engine
                // refuses, the property's selection is cleared instead, so a focused row never
                // leaves an older value of the same property selected. Hover and selected states
                // are then read back from the engine rather than assumed.
                if (hasFocus) {
                    itemTitle.startMarquee();
                    rootView.setActivated(true);
                    selector.setVisibility(GONE);
                    if (skuEngine != null) {

                        if (skuEngine.canSelectPropValue(skuProps.pid, skuPropsValue)) {
                            skuEngine.selectPropValue(skuProps.pid, skuPropsValue);
                        } else {
                            skuEngine.unselectPropValue(skuProps.pid);
                        }
                        rootView.setHovered(skuEngine.isPropEnabled(skuProps.pid, skuPropsValue.vid));
                        rootView.setSelected(skuEngine.isPropSelected(skuProps.pid, skuPropsValue.vid));
                        if (skuViewHolder != null) {
                            skuViewHolder.onFocus(rootView);
                        }
                    }
                } else {
                    // The focused check drawable set by refresh is put back to the plain one when
                    // focus leaves.
                    checkIcon.setImageResource(R.drawable.tvdetail_full_item_check);
                    itemTitle.stopMarquee();
                    rootView.setActivated(false);
                }
            }
        });
        rootView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Passing the up event through keeps one press from
                // switching twice.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Up maps to step -1 and down maps to step +1. The key is consumed so that focus
                // does not leave the row vertically.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    switchValue(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void switchValue(int step) {

        // When no parent is set, up and down are still consumed but nothing happens.
        if (skuViewHolder != null) {

            // For example, with 3 values and selectIndex 2, a step of +1 gives 3, which fails the
            // bound check, so the row shakes downward instead of switching.
            if (selectIndex + step >= 0 && selectIndex + step < skuProps.values.size()) {
                skuViewHolder.onSwitchValue(skuProps, step);
            } else {
                VMUtil.shakeAnimator(rootView, step < 0 ? FOCUS_UP : FOCUS_DOWN);
            }
        }
    }

    public void setSkuViewHolder(NewSkuViewHolder skuViewHolder) {
        this.skuViewHolder = skuViewHolder;
    }

    public void setValueIndex(int index) {

        // A missing or empty value list makes this a no-op, and so does an out-of-range index,
        // which leaves both selectIndex and the shown value unchanged.
        if (skuProps == null || skuProps.values == null || skuProps.values.isEmpty()) {
            return;
        }
        SkuData.SkuPropsValue targetData = null;
        if (index >= 0 && index < skuProps.values.size()) {
            selectIndex = index;
            targetData = skuProps.values.get(selectIndex);
        }
        if (targetData != null) {
            setData(targetData);
        }
    }

    public SkuData.SkuPropsValue getSkuPropsValue() {
        return skuPropsValue;
    }

    private void setData(SkuData.SkuPropsValue data) {
        this.skuPropsValue = data;
        itemTitle.setText(data.name);
        // New text changes the layout, so a focused row restarts its marquee with the new title.
        if (hasFocus()) {
            itemTitle.startMarquee();
        }


        // Without an image, only the drawable is cleared. Visibility stays as setSku decided for
        // the whole property, so rows keep the same layout as values change.
        if (!TextUtils.isEmpty(data.image)) {
            itemImage.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(rootView.getContext(), data.image)
                    .asBitmap(), itemImage);
        } else {
            itemImage.setImageDrawable(null);
        }
        // A disabled value shows one of two tag texts, chosen by whether the value has a SKU at
        // all. Otherwise the tag is hidden but still takes up space.
        if (!skuEngine.isPropEnabled(skuProps.pid, skuPropsValue.vid)) {
            itemTag.setVisibility(VISIBLE);
            itemTag.setText(skuPropsValue.hasSku ? "缺货" : "不可选");
        } else {
            itemTag.setVisibility(INVISIBLE);
        }

        titleView.setTextColor(hasFocus() ? 0xFFFFFFFF : 0xFFB6B8B9);

        // Here the hover state comes from the value's own stock flags. refresh and focus gain use
        // the engine's enabled state instead.
        rootView.setHovered(data.hasSku && !data.noStock);
        rootView.setSelected(skuEngine.isPropSelected(skuProps.pid, data.vid));
    }

    public View getItemView() {
        return itemView;
    }

    public void setSku(NewSkuEngine skuData, SkuData.SkuProps skuProps) {
        this.skuEngine = skuData;
        this.skuProps = skuProps;
        // The count is appended only when there are at least two values. For example, name "Color"
        // with 3 values gives "Color (3)", while a single value shows just the name.
        if (skuProps == null || skuProps.values == null || skuProps.values.size() <= 1) {
            titleView.setText(skuProps.name);
        } else {
            titleView.setText(String.format("%s (%d)", skuProps.name, skuProps.values.size()));
        }
        // The image view is shown if any one value has an image, so switching between values with
        // and without images does not shift the layout.
        if (skuProps.values != null) {
            boolean hasImage = false;
            for (SkuData.SkuPropsValue value : skuProps.values) {
                if (!TextUtils.isEmpty(value.image)) {
                    hasImage = true;
                    break;
                }
            }
            itemImage.setVisibility(hasImage ? VISIBLE : GONE);
        } else {
            itemImage.setVisibility(GONE);
        }
    }

    public View getFocusableView() {
        return rootView;
    }

    /**
     * Re-reads enabled and selected state from the engine and restyles the row. It needs setSku
     * and a shown value first.
     */
    public void refresh() {
        boolean enabled = skuEngine.isPropEnabled(skuProps.pid, skuPropsValue.vid);
        boolean selected = skuEngine.isPropSelected(skuProps.pid, skuPropsValue.vid);
        boolean hasFocus = rootView.hasFocus();
        // Hover is cleared only when the row is focused and its value is disabled.
        rootView.setHovered(enabled || !hasFocus);

        if (!skuEngine.isPropEnabled(skuProps.pid, skuPropsValue.vid)) {
            itemTag.setVisibility(VISIBLE);
            itemTag.setText(skuPropsValue.hasSku ? "缺货" : "不可选");
        } else {
            itemTag.setVisibility(INVISIBLE);
        }
        rootView.setSelected(selected);
        // A selected value always shows the check icon. The separate selector mark appears only
        // while the row is unfocused, and the icon switches to its focus variant while focused.
        if (selected) {
            selector.setVisibility(rootView.hasFocus() ? GONE : VISIBLE);
            checkIcon.setVisibility(VISIBLE);
            checkIcon.setImageResource(rootView.hasFocus() ? R.drawable.tvdetail_full_item_checkfocus : R.drawable.tvdetail_full_item_check);
        } else {
            checkIcon.setVisibility(INVISIBLE);
            selector.setVisibility(GONE);
        }

        rootView.setActivated(hasFocus);
        // Title color falls into three cases: enabled and focused, enabled but unfocused (where a
        // selected value gets the accent color), and disabled, which uses a dark color whatever
        // the focus.
        if (enabled && hasFocus) {
            if (selected && !rootView.hasFocus()) {
                itemTitle.setTextColor(0xFFFF5500);
            } else {
                itemTitle.setTextColor(0xFFFFFFFF);
            }
        } else if (enabled) {
            itemTitle.setTextColor(!selected ? 0xFFB6B8B9 : 0xFFFF5500);
        } else {
            itemTitle.setTextColor(0xFF4A535B);
        }
        titleView.setTextColor(!hasFocus ? 0xFFB6B8B9 : 0xFFFFFFFF);
    }

}
