/*
 * Lets the user set a security code made up of four input views. Confirm joins the four values and
 * sends a SetSecurityCodeRequest whose result arrives at mHandler. On success it shows a toast,
 * sends a SetSecurityLockOffRequest, returns RESULT_OK and finishes; on failure it shows a toast
 * and stays open. Back opens a confirmation dialog to keep going or to abandon.
 */
package rca.rc.zalriria.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.SetSecurityCodeRequest;
import com.tv.ott.request.securitycode.SetSecurityLockOffRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.SecurityCodeInputView;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.MyCustomDialog1;
import com.tv.ott.widget.ShowMessage;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_securitycode)
public class SecurityCodeActivity extends RootActivity implements View.OnClickListener {

    @InjectView(R.id.container)
    private RelativeLayout container;

    @InjectView(R.id.hint)
    private TextView hint;

    @InjectView(R.id.input1)
    private SecurityCodeInputView input1;
    @InjectView(R.id.input2)
    private SecurityCodeInputView input2;
    @InjectView(R.id.input3)
    private SecurityCodeInputView input3;
    @InjectView(R.id.input4)
    private SecurityCodeInputView input4;

    @InjectView(R.id.confirmButton)
    private Button confirmButton;

    private String firstInput = null;
    /**
     * The concatenated code that was last sent for saving.
     */
    private String confirmInput = null;

    /**
     * Receives the result of the save request; it is created in onCreate, before the confirm
     * button can be clicked.
     */
    private Handler mHandler;

    /**
     * Built the first time back is pressed and reused after that.
     */
    private MyCustomDialog1 quitAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.background));
        // Masking is turned off so the entered values stay visible.
        input1.setMask(false);
        input2.setMask(false);
        input3.setMask(false);
        input4.setMask(false);

        input1.requestFocus();

        confirmButton.setOnClickListener(this);

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // result of saving the security code
                    case 147: {

                        // msg.obj is expected to be an Integer, and only 1 counts as success.
                        int result = (Integer) msg.obj;
                        if (result == 1) {
                            ShowMessage.toastSingleMessage(getResources().getString(R.string.set_SafetyLock_success));

                            // Sent with a null handler, so its outcome is not handled here; the
                            // result and finish follow right away.
                            SetSecurityLockOffRequest request = new SetSecurityLockOffRequest(null);
                            request.setStatusOff(false);
                            Request.getInstance(SecurityCodeActivity.this).requestData(null, 0, null, request);
                            setResult(RESULT_OK);
                            SecurityCodeActivity.this.finish();
                        } else {
                            ShowMessage.toastSingleMessage(getApplication().getResources().getString(R.string.safetyCode_save_failed));
                        }
                    }
                    break;
                }
            }

        };

    }

    /**
     * If any of the four inputs has a null value, a password-illegal toast is shown and nothing is
     * sent. Otherwise the confirm button joins the values in order, so inputs 1, 2, 3 and 4 become
     * "1234".
     */
    @Override
    public void onClick(View v) {
        if (this.input1.getValue() == null || this.input2.getValue() == null || this.input3.getValue() == null || this.input4.getValue() == null) {
            ShowMessage.toastSingleMessage(getResources().getString(R.string.password_illegal) + "\n" + getResources().getString(R.string.placse_input_digit_password));
        } else {
            if (confirmButton == v) {
                confirmInput = String.format("%s%s%s%s", this.input1.getValue(), this.input2.getValue(), this.input3.getValue(), this.input4.getValue());
                SetSecurityCodeRequest request = new SetSecurityCodeRequest(mHandler);
                request.setCode(confirmInput);
                Request.getInstance(SecurityCodeActivity.this).requestData(null, 0, null, request);
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly. Only the dialog's abandon
     * button finishes the activity, while the keep button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        if (quitAlert == null) {
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            View view = layoutinflater.inflate(R.layout.dialog_paid_success, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            Button ok = (Button) view.findViewById(R.id.ok);
            tv_title.setText(R.string.abortsetsecuritycode);
            price.setText(Html.fromHtml(getResources().getString(R.string.set_password_increase_safe) + "<br/>" + getResources().getString(R.string.sure_give_up)));
            // The layout's own OK button is hidden because the dialog supplies the keep and
            // abandon buttons.
            ok.setVisibility(View.GONE);
            quitAlert = new MyCustomDialog1(this);
            quitAlert.setCancelable(false);
            quitAlert.addContentView(view);

            quitAlert.setPositiveButton(R.string.keepsetsecuritycode, new MyCustomDialog.OnCustomDialogClick() {

                @Override
                public void onCustomClick(Dialog dialog) {
                    dialog.dismiss();
                }

            });

            quitAlert.setNegtiveButton(R.string.abortsetsecuritycode, new MyCustomDialog.OnCustomDialogClick() {

                @Override
                public void onCustomClick(Dialog dialog) {
                    dialog.dismiss();
                    SecurityCodeActivity.this.finish();
                }

            });

        }

        // Checking isShowing stops repeated back presses from showing the dialog again while it is
        // already open.
        if (!quitAlert.isShowing()) {
            quitAlert.show();
        }
    }
}
