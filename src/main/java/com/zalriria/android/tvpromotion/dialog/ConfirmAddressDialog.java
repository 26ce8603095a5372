/*
 * Shows a dialog that asks the user to confirm a delivery address: the constructor binds the views
 * and wires both buttons, setData fills in the name, mobile number and two address lines, and the
 * caller's listener receives the button clicks. The dialog never dismisses itself on a click, so
 * closing it is up to the listener. Every key event is also passed to SoundPoolUtil before normal
 * dispatch.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import rca.rc.zalriria.R;

public class ConfirmAddressDialog extends Dialog{

    private LinearLayout foot;
    private TextView btnPositive;
    private TextView btnNegative;
    private TextView txtFirstAddress;
    private TextView txtLastAddress;
    private TextView txtPhoneNum;
    private TextView txtName;
    private OnButtonClickListener buttonClickListener;

    public ConfirmAddressDialog(Context context) {
        super(context, R.style.tvpromotion_confirm_address_dialog);
        // Views are bound inside the constructor, so setData and setButtonClickListener work
        // straight after construction, before show().
        initView();
    }

    private void initView() {
        setContentView(R.layout.tvpromotion_layout_confirmaddressdialog);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtPhoneNum = (TextView) findViewById(R.id.txt_phone_num);
        txtLastAddress = (TextView) findViewById(R.id.txt_last_address);
        txtFirstAddress = (TextView) findViewById(R.id.txt_first_address);

        // These ids come from com.yunos.voice.R and must exist in this layout, or findViewById
        // returns null and setOnClickListener below throws.
        foot = (LinearLayout) findViewById(com.yunos.voice.R.id.foot);
        btnNegative = (TextView) findViewById(R.id.btn_negative);
        btnPositive = (TextView) findViewById(com.yunos.voice.R.id.btn_Button);
        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no listener is set, the click is ignored and the dialog stays open.
                if(buttonClickListener != null){
                    buttonClickListener.onCancel();
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener != null){
                    buttonClickListener.onChooseAddrerss();
                }
            }
        });
        // The dialog starts with focus on the positive button.
        btnPositive.requestFocus();
    }

    public void setData(Address address){
        txtName.setText(address.getFullName());
        txtPhoneNum.setText(address.getMobile());
        txtLastAddress.setText(address.getAddressDetail());
        // address must not be null; province "A", city "B" and area "C" give "A  B  C" with two
        // spaces between parts, and a null part shows as "null" through string concatenation.
        txtFirstAddress.setText(address.getProvince()+"  "+address.getCity()+"  "+address.getArea());
    }

    public void setButtonClickListener(OnButtonClickListener listener){
        this.buttonClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog and the event go to SoundPoolUtil first, but the return value comes only from
        // the normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    public interface OnButtonClickListener{
        void onCancel();
        void onChooseAddrerss();
    }
}
