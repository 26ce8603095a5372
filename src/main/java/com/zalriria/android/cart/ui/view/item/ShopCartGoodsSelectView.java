/*
 * Draws the check control of one cart row. setData reads the item component's fields and chooses
 * between a text label ('找同款', '重选', '扫码\n购买' or '付定金') and a check icon, and it stores the
 * checked and checkable flags. setState then paints the icon, the text color and the background
 * from those flags and from focus. It runs at the end of setData, on every focus change of this
 * view and from resetState. A click anywhere on the view is passed to the registered
 * OperateClickListener, with this view as the argument.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.ultron.data.impl.Component;
import com.yunos.voice.R;

public class ShopCartGoodsSelectView extends RelativeLayout {
    private TextView tvSelect;
    private ImageView ivSelect;
    private View view;
    private OperateClickListener operateClickListener;
    /**
     * Copied from the component's isChecked field by setData; setState reads it to pick the
     * selected or unselected icon.
     */
    private boolean checked = false;
    /**
     * Holds the result of ComponentBizUtils.canCheck for the current item. It is false until
     * setData runs, so setState shows the disabled icons before any data arrives.
     */
    private boolean canCheck = false;
    /**
     * Last component passed to setData; setState treats a null value as unchecked.
     */
    private Component itemComponent;

    public ShopCartGoodsSelectView(Context context) {
        super(context);
    }

    public ShopCartGoodsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartGoodsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after this runs, so setData and setState must not be called
        // before inflation from XML; a view built only through a constructor in code never reaches
        // onFinishInflate.
        initView(getContext());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Repaints on each focus change of this view so the icon, text color and background match
        // the focused or unfocused state.
        setState();
    }

    public void setOperateClickListener(OperateClickListener operateClickListener) {
        this.operateClickListener = operateClickListener;
    }

    public interface OperateClickListener {
        public void onItemClick(ShopCartGoodsSelectView shopCartGoodsSelectView);
    }


    public void initView(Context context) {
        // Inflating with this view as root returns this view, so the two lookups search the
        // children just added.
        view = inflate(getContext(), rca.rc.zalriria.R.layout.tvcart_full_layout_item_select, this);
        tvSelect = view.findViewById(R.id.tv_select);
        ivSelect = view.findViewById(rca.rc.zalriria.R.id.iv_select);
        setClick(context);

    }

    /**
     * 根据购物车商品设置显示内容
     */
    public void setData(Component itemComponent) {
        // A null component is ignored, which leaves the previous item's text, icon and flags in
        // place.
        if (itemComponent == null) {
            return;
        }
        this.itemComponent = itemComponent;
        checked = itemComponent.getFields().getBooleanValue("isChecked");
        canCheck = ComponentBizUtils.canCheck(itemComponent);
        boolean bInvalid = ComponentBizUtils.isInvalid(itemComponent);
        JSONObject jsonObjectSku = itemComponent.getFields().getJSONObject("sku");
        boolean skuInvalid = false;
        if (jsonObjectSku != null) {
            skuInvalid = jsonObjectSku.getBooleanValue("skuInvalid");
        }
        // Starts from the unfocused background; setState at the end swaps in the focused one when
        // the view has focus.
        setBackgroundResource(rca.rc.zalriria.R.drawable.tvcart_full_bg_button_select_unfocuse);
        // Branch order: an invalid item always shows the '找同款' text whatever canCheck says, and
        // only valid items look at canCheck.
        if (bInvalid) {//失效
            tvSelect.setVisibility(VISIBLE);
            ivSelect.setVisibility(GONE);
            tvSelect.setText("找同款");
        } else {//有效
            // A valid item that cannot be checked shows '重选' when its sku is flagged invalid.
            // Otherwise it shows '扫码\n购买' when the TV-side check fails, and otherwise the icon
            // alone, which setState draws in its disabled form.
            if (!canCheck) {
                if (skuInvalid) {
                    tvSelect.setVisibility(VISIBLE);
                    ivSelect.setVisibility(GONE);
                    tvSelect.setText("重选");
                } else if (ComponentBizUtils.isGarvoTraInvalid(itemComponent)) {// TV端宝贝失效
                    tvSelect.setVisibility(VISIBLE);
                    ivSelect.setVisibility(GONE);
                    tvSelect.setText("扫码\n购买");
                } else {
                    tvSelect.setVisibility(GONE);
                    ivSelect.setVisibility(VISIBLE);
                }
            } else {
                tvSelect.setVisibility(GONE);
                ivSelect.setVisibility(VISIBLE);
                // A checkable pay-in-advance item swaps the icon for the '付定金' text, overriding
                // the two visibility calls just above.
                if (ComponentBizUtils.isPayPre(itemComponent)) {
                    tvSelect.setText("付定金");
                    tvSelect.setVisibility(VISIBLE);
                    ivSelect.setVisibility(GONE);
                }

            }
        }

        // Applies the focus-dependent look using the flags just stored.
        setState();
    }

    /**
     * 重置所有状态
     */
    public void resetState() {
        setState();
    }

    /**
     * Changes only images, the text color and the background; setData has already decided whether
     * the text or the icon is visible. Example: canCheck true, checked true and no focus gives the
     * unfocused selected icon and the unselect text color, while canCheck false with focus gives
     * the focused disabled icon.
     */
    private void setState() {
        if (canCheck) {
            // 重置get焦点后的状态
            if (hasFocus()) {
                if (itemComponent != null && checked) {
                    ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_full_focus_select);
                } else {
                    ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_full_focus_unselect);
                }
                tvSelect.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvcart_full_white));
                setBackgroundResource(rca.rc.zalriria.R.drawable.tvcart_full_bg_button_select_focuse);
            } else {
                if (itemComponent != null && checked) {
                    ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_common_unfocus_select);
                } else {
                    ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_full_unfocuse_unselect);
                }
                tvSelect.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvcart_full_unselect));
                setBackgroundResource(rca.rc.zalriria.R.drawable.tvcart_full_bg_button_select_unfocuse);
            }
        } else {
            if (hasFocus()) {
                ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_full_hint_disable_focus);
                tvSelect.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvcart_full_white));
                setBackgroundResource(rca.rc.zalriria.R.drawable.tvcart_full_bg_button_select_focuse);
            } else {
                ivSelect.setImageResource(rca.rc.zalriria.R.drawable.tvcart_full_hint_disable);
                tvSelect.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvcart_full_unselect));
                setBackgroundResource(rca.rc.zalriria.R.drawable.tvcart_full_bg_button_select_unfocuse);
            }
        }
    }

    public void setClick(final Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the click does nothing.
                if (operateClickListener != null) {
                    operateClickListener.onItemClick(ShopCartGoodsSelectView.this);
                }
            }
        });
    }
}
