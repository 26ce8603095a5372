/*
 * Draws the select control of one cart row. setData reads a Component's fields to choose between a
 * text label and a check icon. setState then picks the icon, the text color and the background
 * from whether the item can be checked, whether it is checked and whether the view has focus.
 * setState runs at the end of setData, on every focus change and from resetState, so the drawing
 * follows the latest data and focus. A click is only forwarded to the registered
 * OperateClickListener with this view; the view never toggles checked itself.
 */
package com.zalriria.cart.page.item;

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

import rca.rc.zalriria.R;

public class ShopCartGoodsSelectView extends RelativeLayout {

    private View view;
    private RelativeLayout rlSelect;
    private TextView tvSelect;
    private ImageView ivSelect;

    /**
     * Both flags are copied from the component in setData and read by setState. Until data arrives
     * they stay false, so the view draws in its uncheckable look.
     */
    private boolean checked = false;
    private boolean canCheck = false;
    /**
     * Null until setData gets a non-null component. setState treats a null component as unchecked
     * even when checked is true.
     */
    private Component itemComponent;

    public ShopCartGoodsSelectView(Context context) {
        this(context, null);
    }

    public ShopCartGoodsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopCartGoodsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getContext());
    }

    private OperateClickListener operateClickListener;
    public interface OperateClickListener{
        void onItemClick(ShopCartGoodsSelectView view);
    }
    public void setOperateClickListener(OperateClickListener operateClickListener){
        this.operateClickListener = operateClickListener;
    }

    public void initView(Context context){
        // Inflating with this as the root attaches the layout as a child and returns this view, so
        // the lookups below search this view's own children.
        view = inflate(getContext(), R.layout.tvcartpage_layout_item_select, this);
        rlSelect = view.findViewById(R.id.rl_select);
        tvSelect = (TextView) view.findViewById(com.yunos.voice.R.id.tv_select);
        ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        setClick(context);
    }

    /**
     * A null component returns at once, keeping the previous flags, texts and drawing.
     */
    public void setData(Component component){
        if (component == null){
            return;
        }
        this.itemComponent = component;
        checked = component.getFields().getBooleanValue("isChecked");
        canCheck = ComponentBizUtils.canCheck(component);
        boolean isInvalid = ComponentBizUtils.isInvalid(component);
        JSONObject sku = component.getFields().getJSONObject("sku");
        // A missing sku object counts as a valid SKU.
        boolean skuInvalid = sku != null ? sku.getBooleanValue("skuInvalid") : false;
        // This resets the background before the branches run, but setState at the end sets it
        // again from focus and canCheck.
        setBackgroundResource(R.drawable.tvcartpage_bg_button_select_unfocuse);
        // The invalid state wins over all others. Among uncheckable items, an invalid SKU is
        // tested before isGarvoTraInvalid.
        if (isInvalid){
            tvSelect.setVisibility(TextView.VISIBLE);
            ivSelect.setVisibility(ImageView.GONE);
            tvSelect.setText("找同款");
        }else {
            /**不可选*/
            if (!canCheck){
                if (skuInvalid){
                    tvSelect.setVisibility(TextView.VISIBLE);
                    ivSelect.setVisibility(ImageView.GONE);
                    tvSelect.setText("重选");
                }else if (ComponentBizUtils.isGarvoTraInvalid(component)){
                    tvSelect.setVisibility(TextView.VISIBLE);
                    ivSelect.setVisibility(ImageView.GONE);
                    tvSelect.setText("扫码\n购买");
                }else {
                    // The constants come from View, so taking them through ImageView and TextView
                    // changes nothing: the text hides and the icon shows.
                    tvSelect.setVisibility(ImageView.GONE);
                    ivSelect.setVisibility(TextView.VISIBLE);
                }
            }else {
                // Both branches set the same visibility. Checked only affects which icon setState
                // picks.
                if (checked){//选中
                    tvSelect.setVisibility(TextView.GONE);
                    ivSelect.setVisibility(ImageView.VISIBLE);
                }else {//不选
                    tvSelect.setVisibility(TextView.GONE);
                    ivSelect.setVisibility(ImageView.VISIBLE);
                }
                // A checkable item for which isPayPre is true shows the text label instead of the
                // icon, overriding the two branches above.
                if (ComponentBizUtils.isPayPre(component)){
                    tvSelect.setText("付定金");
                    tvSelect.setVisibility(TextView.VISIBLE);
                    ivSelect.setVisibility(ImageView.GONE);
                }
            }
        }
        setState();
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // This runs after the superclass call, so hasFocus() already reports the new focus state.
        setState();
    }

    /**
     * Redraws from the stored flags and the current focus without rereading the component.
     * ShopCartItemInfoView.resetState calls it.
     */
    public void resetState(){
        setState();
    }

    /**根据焦点来区分选中*/
    private void setState(){
        // Example: with canCheck true, checked true and focus, the view gets the focused select
        // icon, white text and the focused background. Without focus it gets the unfocused select
        // icon, gray text and the unfocused background.
        if (canCheck){
            if (hasFocus()){
                if (itemComponent != null && checked){
                    ivSelect.setImageResource(R.drawable.tvcartpage_focus_select);
                }else {
                    ivSelect.setImageResource(R.drawable.tvcartpage_focus_unselect);
                }
                tvSelect.setTextColor(0xFFFFFFFF);
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_focuse);
            }else {
                if (itemComponent != null && checked){
                    ivSelect.setImageResource(R.drawable.tvcart_common_unfocus_select);
                }else {
                    ivSelect.setImageResource(R.drawable.tvcartpage_unfocuse_unselect);
                }
                tvSelect.setTextColor(0xFF62656B);
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_unfocuse);
            }
        }else {
            // An uncheckable item always gets the disabled hint icon, whatever checked holds.
            // Focus changes only the variant of that icon, the text color and the background.
            if (hasFocus()){
                ivSelect.setImageResource(R.drawable.tvcartpage_hint_disable_focus);
                tvSelect.setTextColor(0xFFFFFFFF);
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_focuse);
            }else {
                ivSelect.setImageResource(R.drawable.tvcartpage_hint_disable);
                tvSelect.setTextColor(0xFF62656B);
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_unfocuse);
            }
        }
    }

    /**
     * Clicks that arrive before a listener is set are dropped. The listener receives this view,
     * not the component.
     */
    public void setClick(Context context){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateClickListener != null){
                    operateClickListener.onItemClick(ShopCartGoodsSelectView.this);
                }
            }
        });
    }

}
