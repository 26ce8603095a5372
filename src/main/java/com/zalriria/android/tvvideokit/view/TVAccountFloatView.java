/*
 * Shows a fixed-size toast that asks whether to keep or switch the account. Its two button-styled
 * text views never take focus themselves: the root view holds focus, and dispatchButtonType
 * records which of the two is highlighted. Callers store data with setData before the toast host
 * calls onShow, which fills the texts and then requests focus, and gaining focus resets the
 * highlight to confirm. Left and right key presses move the highlight by restyling both buttons. A
 * click reports the highlighted type to OnCallback and records a click event whose name depends on
 * fromType.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.toast.IToastLife;
import com.zalriria.android.tvviews.toast.IToastSize;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVAccountFloatView extends FrameLayout implements IToastSize, IToastLife {
    private ImageView ivBg;
    private TextView tvTip;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTitle;

    private TVCouponsData couponsData;
    private String bgImg;
    /**
     * Any value other than BENEFIT, this default included, sends clicks to the big-cash tracker
     * events.
     */
    private String fromType = "CASH";

    public TVAccountFloatView(Context context) {
        super(context);
        initView(context);
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * Only stores the values; nothing is drawn until onShow reads them, so call this before the
     * toast is shown.
     */
    public void setData(TVCouponsData data, String bgImg) {
        this.bgImg = bgImg;
        couponsData = data;
    }

    /**
     * Holds DISPATCH_ACCOUNT_CONFIRM or DISPATCH_ACCOUNT_CHANGE; it starts at confirm, and
     * onFocusChanged resets it to confirm on each focus gain.
     */
    private int dispatchButtonType = 1;

    private OnCallback onCallback;

    public void setOnCallback(OnCallback callback) {
        onCallback = callback;
    }

    private void initView(Context context) {
        inflate(context, R.layout.tvvideokit_view_account_float, this);
        ivBg = findViewById(R.id.account_iv_bg);
        tvTip = findViewById(R.id.account_tv_tip);
        tvLeft = findViewById(R.id.account_tv_left);
        tvRight = findViewById(R.id.account_tv_right);
        tvTitle = findViewById(R.id.account_tv_title);
        setFocusable(true);
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                // The callback runs before tracking, and the click event is still recorded when no
                // callback is set; without coupon data the report passed is empty.
                if (onCallback != null) onCallback.onAction(dispatchButtonType);
                String report = "";
                if (couponsData != null) {
                    report = couponsData.getReport();
                }
                if ("BENEFIT".equals(fromType)) {
                    if (dispatchButtonType == DISPATCH_ACCOUNT_CHANGE) {
                        TVMarkerTracker.click_equity_pop_changeaccount(getContext(), report);
                    } else {
                        TVMarkerTracker.click_equity_pop_confirmaccount(getContext(), report);
                    }
                } else {
                    if (dispatchButtonType == DISPATCH_ACCOUNT_CHANGE) {
                        TVMarkerTracker.click_bigcashpop_changeaccount(getContext(), report);
                    } else {
                        TVMarkerTracker.click_bigcashpop_confirmaccount(getContext(), report);
                    }
                }

            }
        });
    }


    @Override
    public void onShow() {
        // With no coupon data the image and texts stay as inflated, but focus is still requested
        // below.
        if (couponsData != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), bgImg), ivBg);
            tvTip.setText(couponsData.getAccountTip());
            tvTitle.setText(Html.fromHtml(couponsData.getAccount()));
            tvTitle.setLineSpacing(ViewsUtil.getDimen(R.dimen.values_dp_12), 1);
        }
        // Posting runs requestFocus from the message queue after onShow returns rather than inside
        // it; the focus gain then paints the confirm highlight through onFocusChanged.
        post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
    }

    @Override
    public void onDismiss() {
    }

    public int offsetLeft() {
        return 0;
    }

    public int offsetTop() {
        return 0;
    }

    /**
     * Width and height come from dimension resources, so the toast size follows the device
     * density.
     */
    @Override
    public int getToastWidth() {
        return ViewsUtil.getDimen(R.dimen.values_dp_370);
    }

    @Override
    public int getToastHeight() {
        return ViewsUtil.getDimen(R.dimen.values_dp_560);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Focus arriving from any direction starts on the confirm button, whatever was
            // highlighted before.
            dispatchButtonType = DISPATCH_ACCOUNT_CONFIRM;
            onAccountButtonFocus();
        }
    }

    public interface OnCallback {
        void onAction(int actionType);
    }

    // right button: confirm the current account
    private static final int DISPATCH_ACCOUNT_CONFIRM = 1;
    // left button: switch to another account
    private static final int DISPATCH_ACCOUNT_CHANGE = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and right are consumed on key down even when the highlight is already on that side,
        // so focus does not move sideways out of the toast; pressing left twice highlights change
        // once, then does nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (dispatchButtonType == DISPATCH_ACCOUNT_CONFIRM) {
                    dispatchButtonType = DISPATCH_ACCOUNT_CHANGE;
                    onAccountButtonFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (dispatchButtonType == DISPATCH_ACCOUNT_CHANGE) {
                    dispatchButtonType = DISPATCH_ACCOUNT_CONFIRM;
                    onAccountButtonFocus();
                }
                return true;
            }
        } else {
            // Up and down are swallowed only for actions other than key down; their key-down
            // events fall through to the parent dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    ) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Restyles both buttons together, so one shows the focus background in white and the other the
     * normal background in translucent white; any other type value leaves both unchanged.
     */
    private void onAccountButtonFocus() {
        if (dispatchButtonType == DISPATCH_ACCOUNT_CONFIRM) {
            tvRight.setBackgroundResource(R.drawable.tvvideokit_tv_bg_focus);
            tvRight.setTextColor(Color.WHITE);
            tvLeft.setBackgroundResource(R.drawable.tvvideokit_tv_bg_normal);
            tvLeft.setTextColor(Color.parseColor("#64FFFFFF"));
        } else if (dispatchButtonType == DISPATCH_ACCOUNT_CHANGE) {
            tvRight.setBackgroundResource(R.drawable.tvvideokit_tv_bg_normal);
            tvRight.setTextColor(Color.parseColor("#64FFFFFF"));
            tvLeft.setBackgroundResource(R.drawable.tvvideokit_tv_bg_focus);
            tvLeft.setTextColor(Color.WHITE);
        }
    }
}
