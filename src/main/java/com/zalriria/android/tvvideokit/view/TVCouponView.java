/*
 * Abstract base for focusable coupon cards. It keeps the bound TVCouponsData, or null for any
 * other ViewsData, and recomputes the account mode on each bind. It also gives subclasses helpers
 * to find the account views, show or hide the account tip, and scale a view on both axes.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;

public abstract class TVCouponView extends FocusShadowLayout {
    /**
     * 不响应事件
     */
    public static final int BUTTON_TYPE_NONE = -1;

    private boolean isFocus = false;

    /**
     * 分发给 Manager 不同的监听的类型
     */

    private int dispatchButtonType = BUTTON_TYPE_NONE;

    /**
     * 绑定的数据对象
     */
    private TVCouponsData couponsData;

    /**
     * 账号模式：绑定的数据带有账号时，卡片展示账号提示而不是领取按钮
     */
    protected boolean isAccountMode;

    protected ImageView imgAccountRight;
    protected TextView tvAccountRight;
    private TextView tvAccountTip;

    public TVCouponView(Context context) {
        super(context);
    }

    public TVCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Every bind recomputes isAccountMode; data of another type clears couponsData and so turns
     * account mode off.
     */
    protected void onBindData(ViewsData data) {
        if (data instanceof TVCouponsData) {
            this.couponsData = (TVCouponsData) data;
        } else {
            //如果不是期望的数据，则为空。
            this.couponsData = null;
        }
        isAccountMode = isHaveAccount();

    }


    /**
     * 获取绑定的数据对象
     */
    public TVCouponsData getCouponsData() {
        return couponsData;
    }

    /**
     * 查找布局里的账号视图，布局没有的视图保持为空
     */
    protected void bindAccountView(View root) {
        // Subclasses must call this before showAccountTip or hideAccountTip, or both do nothing.
        imgAccountRight = root.findViewById(R.id.iv_account);
        tvAccountRight = root.findViewById(R.id.account_tv_right);
        tvAccountTip = root.findViewById(R.id.account_tv_tip);
    }

    protected void showAccountTip(TVCouponsData data) {
        // The tip text comes from data.getAccountTip(); a null tip view or null data leaves
        // everything unchanged.
        if (tvAccountTip != null && data != null) {
            tvAccountTip.setText(data.getAccountTip());
            tvAccountTip.setVisibility(VISIBLE);
        }
    }

    protected void hideAccountTip() {
        if (tvAccountTip != null) {
            tvAccountTip.setVisibility(GONE);
        }
    }

    public boolean isHaveAccount() {
        // Null-safe: with no coupon data bound this returns false.
        return couponsData != null && couponsData.isHaveAccount();
    }

    public int getDispatchButtonType() {
        return dispatchButtonType;
    }

    /**
     * 同时设置 X、Y 方向的缩放
     */
    protected void scaleView(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
