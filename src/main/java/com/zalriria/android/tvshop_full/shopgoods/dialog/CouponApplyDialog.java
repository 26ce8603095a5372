/*
 * Full-screen dialog that shows up to two coupon amounts taken from a JSON object, with an
 * optional background, coupon images and a separator image. A caller builds it, attaches a button
 * listener and then calls setData. setData converts each amount from hundredths into a "#.##元"
 * string with a smaller unit, and shows or hides each amount's container. Key events pass through
 * a sound helper before normal dispatch.
 */
package com.zalriria.android.tvshop_full.shopgoods.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venuewares.essence.CompatTextView;
import com.yunos.voice.R;

import java.text.DecimalFormat;

public class CouponApplyDialog extends Dialog {

    private TVTextView btn;
    private TVImageView bgView, coupon1, coupon2, icon;
    private View container1, container2;
    private CompatTextView price1, price2;
    private JSONObject data;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, and 元 is a literal suffix: 1550
     * gives "15.5元" and 1000 gives "10元".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##元");

    /**
     * Inflates the layout once and caches its views; setData writes into these fields and does not
     * look them up again.
     */
    public CouponApplyDialog(Context context) {
        super(context, R.style.tvcommon_full_screen_dialog);
        setContentView(rca.rc.zalriria.R.layout.tvshop_full_dialog_coupon);

        price1 = findViewById(rca.rc.zalriria.R.id.price1);
        price2 = findViewById(rca.rc.zalriria.R.id.price2);
        bgView = findViewById(R.id.bgView);
        container1 = findViewById(rca.rc.zalriria.R.id.container1);
        container2 = findViewById(rca.rc.zalriria.R.id.container2);
        coupon1 = findViewById(rca.rc.zalriria.R.id.coupon1);
        coupon2 = findViewById(rca.rc.zalriria.R.id.coupon2);
        icon = findViewById(androidx.media.R.id.icon);
        btn = findViewById(R.id.button);
    }

    /**
     * The listener is attached only if the button view was found; a later call replaces the
     * earlier listener.
     */
    public void setButtonClickListener(View.OnClickListener listener){
        if(btn != null){
            btn.setOnClickListener(listener);
        }
    }

    /**
     * A null object is stored but leaves every view as it was.
     */
    public void setData(JSONObject data) {
        this.data = data;
        if (data != null) {
            JSONObject sData = data.optJSONObject("styleInfo");
            if(sData != null){
                String bgUrl = sData.optString("bgUrl");
                if(!TextUtils.isEmpty(bgUrl)){
                    TVImage.show(TVImage.Builder.withString(getContext(), bgUrl), bgView);
                }
            }
            String redAmount = data.optString("redAmount");
            String couponAmount = data.optString("couponAmount");
            // TextUtils.isEmpty treats both null and "" as absent, and an absent amount hides its
            // container.
            boolean hasP1 = !TextUtils.isEmpty(redAmount);
            boolean hasP2 = !TextUtils.isEmpty(couponAmount);
            if (hasP1) {
                // The amount is parsed as whole hundredths, so non-integer text makes parseInt
                // throw NumberFormatException.
                int r1 = Integer.parseInt(redAmount);
                String pp = decimalFormat.format(r1 / 100.0F);
                SpannableString spannableString1 = new SpannableString(pp);
                // The span starts at the 元 and runs to the end of the string, so only the unit
                // uses the smaller size; for "15.5元" that covers index 4 to 5.
                spannableString1.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22), false), pp.indexOf("元"), pp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                price1.setText(spannableString1);
                container1.setVisibility(View.VISIBLE);
                if(sData != null){
                    String uu = sData.optString("redUrl");
                    if(!TextUtils.isEmpty(uu)){
                        TVImage.show(TVImage.Builder.withString(getContext(), uu), coupon1);
                    }
                }
            } else {
                container1.setVisibility(View.GONE);
            }
            // The second amount follows the same steps as the first, with its own price view,
            // container and "couponUrl" image.
            if (hasP2) {
                int r1 = Integer.parseInt(couponAmount);
                String pp = decimalFormat.format(r1 / 100.0F);
                SpannableString spannableString1 = new SpannableString(pp);
                spannableString1.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22), false), pp.indexOf("元"), pp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                price2.setText(spannableString1);
                container2.setVisibility(View.VISIBLE);
                if(sData != null){
                    String uu = sData.optString("couponUrl");
                    if(!TextUtils.isEmpty(uu)){
                        TVImage.show(TVImage.Builder.withString(getContext(), uu), coupon2);
                    }
                }
            } else {
                container2.setVisibility(View.GONE);
            }

            // The separator appears only when both amounts are present, and its image is loaded
            // only in that case.
            icon.setVisibility(hasP2 && hasP1 ? View.VISIBLE : View.GONE);
            if(icon.getVisibility() == View.VISIBLE && sData != null){
                String uu = sData.optString("separatorUrl");
                if(!TextUtils.isEmpty(uu)){
                    TVImage.show(TVImage.Builder.withString(getContext(), uu), icon);
                }
            }
        }

    }

    /**
     * Each key event goes to the sound helper first, and the result comes from normal dialog
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
