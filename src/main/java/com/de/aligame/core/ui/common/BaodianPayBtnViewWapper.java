/*
 * Binds one PayButtonMode to an existing button view. initData writes the title, optionally joined
 * with a sub-text, into the button's text view, swaps background and text colours as focus moves,
 * and shows a reward image for modes that support promotion. It also forwards clicks to the mode's
 * listener together with the mode's type. The view must already contain the text view and reward
 * image that are looked up by resource name.
 */
package com.de.aligame.core.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.ui.utils.BaodianUtils;
import com.de.aligame.core.ui.utils.PayButtonMode;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.taobao.api.internal.util.LogUtils;

/**
 * 支付按钮
 */
public class BaodianPayBtnViewWapper {
    private View mPayButton;
    private PayButtonMode mPayButtonMode;
    private PayButtonMode.OnPayBtnClickedListener mPayClickListener;
    private Context mContext;

    /**
     * Nothing is bound to the view until initData is called.
     */
    public BaodianPayBtnViewWapper(Context context, View payButton, PayButtonMode payButtonMode) {
        this.mContext = context;
        this.mPayButton = payButton;
        this.mPayButtonMode = payButtonMode;
    }

    public void initData() {
        String title = mPayButtonMode.title;
        String btnSubText = mPayButtonMode.btnSubText;

        // With an empty title, the text, focus colours and reward image all stay as the layout
        // defines them, and only the click handler is attached.
        if (!TextUtils.isEmpty(title)) {
            final TextView tv = (TextView) mPayButton.findViewById(ResouceUtils
                    .getResId(mContext, "ali_de_bd_baodian_consume_button_text"));
            // A focused button uses the focus colour pair and an unfocused one the normal pair.
            // Colours are resolved from the global context on every change, while view ids use the
            // context passed in.
            mPayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mPayButton.setBackgroundColor(McConfig.getGlobalContext().getResources()
                                .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                                        "ali_de_bd_pay_btn_bg_color_focus")));
                        tv.setTextColor(McConfig.getGlobalContext().getResources()
                                .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                                        "ali_de_bd_pay_btn_txt_color_focus")));
                    } else {
                        mPayButton.setBackgroundColor(McConfig.getGlobalContext().getResources()
                                .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                                        "ali_de_bd_pay_btn_bg_color_normal")));
                        tv.setTextColor(McConfig.getGlobalContext().getResources()
                                .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                                        "ali_de_bd_pay_btn_txt_color_normal")));
                    }

                }
            });
            // Without a sub-text the title is shown alone; otherwise
            // BaodianUtils.formatPayBtnString combines the two.
            if (TextUtils.isEmpty(btnSubText)) {
                tv.setText(title);
            } else {
                tv.setText(BaodianUtils.formatPayBtnString(title, btnSubText));
            }
            if (mPayButtonMode.isSupportPromotion) {
                ImageView rewardPic = (ImageView) this.mPayButton.findViewById(ResouceUtils
                        .getResId(mContext, "ali_de_bd_btn_reward_pic"));
                rewardPic.setVisibility(View.VISIBLE);
            }
        }
        mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("mPayButton::onClick");
                // The listener is read from the mode at click time, so a listener set on the mode
                // after initData still receives the click. With no listener set, the click is only
                // logged.
                mPayClickListener = mPayButtonMode.btnClickListener;
                if (mPayClickListener != null) {
                    mPayClickListener.onClicked(mPayButtonMode.type);
                }
            }
        });

    }

}
