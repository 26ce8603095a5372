/*
 * Shows a dialog with the seller's phone number for after-sale contact. The constructor inflates
 * the layout and loads a remote image into the icon, so the text view exists before setPhone is
 * called. setPhone fills in either the number or a fallback message, depending on notValidPhone.
 * Key events also trigger sound feedback.
 */
package com.zalriria.android.tvorder.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import rca.rc.zalriria.R;

public class AfterSaleDialog extends Dialog {

    ImageView icon;
    TextView tv;

    String phone;

    public AfterSaleDialog(Context context) {
        super(context, R.style.tvorder_dialog);
        init();
    }

    private void init() {
        setContentView(R.layout.tvorder_order_detail_aftersale_dialog);
        tv = (TextView) findViewById(R.id.call_phone);
        // The image is loaded by MImageLoader into the icon view each time a dialog is built.
        icon = (ImageView) findViewById(com.yunos.voice.R.id.iv1);
        MImageLoader.getInstance().displayImage(getContext(), "https://gw.alicdn.com/imgextra/i3/O1CN01gvvs801etWoVQ1hPq_!!6000000003929-2-tps-210-197.png", icon);
    }

    /**
     * Keeps the raw value and shows the fallback text for any number that notValidPhone rejects.
     */
    public void setPhone(String phone){
        this.phone = phone;
        if(notValidPhone(phone)){
            tv.setText("暂无卖家电话，可通过【手机淘宝-旺旺】联系卖家");
        } else {
            tv.setText("联系卖家："+phone);
        }
    }

    /**
     * Rejects three cases: an empty or null value, a value shorter than 5 characters that contains
     * "-" (for example "12-3"), and any value containing "*" (for example "138****0000").
     */
    private boolean notValidPhone(String phone){
        if(TextUtils.isEmpty(phone)){
            return true;
        }
        if(phone.length()<5 && phone.contains("-")){
            return true;
        }
        if(phone.contains("*")){
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the key sound before normal dispatch, so every key, whether handled or not, gives
        // feedback.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
