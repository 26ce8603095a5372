/*
 * Shows a full-screen, cancelable dialog with a QR code for a fixed URL, a small logo in its
 * center, and an HTML-styled line asking the user to scan it with a phone to add or edit an
 * address. Each time the dialog is attached to a window, it sends an exposure hit carrying the
 * login flag and a page name. Every key event goes to the sound pool helper before normal
 * dispatch.
 */
package com.yunos.tvtaobao.elem.activity.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.util.Map;

public class AddAddressDialog extends Dialog {

    public final static int REQUESTCODE = 516961236;
    private final String qrUrl = "https://ur.alipay.com/2FWpom";
    private ImageView imageView;
    private TextView tvDescription;

    public AddAddressDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.activity_add_address);
        imageView = (ImageView) findViewById(R.id.qrcode_image);
        tvDescription = (TextView) findViewById(R.id.description);
        setCancelable(true);

        // If encoding throws a WriterException, it is only printed, and the image view keeps
        // whatever the layout gave it.
        try {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_taobao_qr_small);
            // The code is 347 dp square with a 55 dp logo. Sizes go through dp2px so the code
            // keeps the same physical size at any screen density.
            imageView.setImageBitmap(
                    QRCodeManager.create2DCode(
                            qrUrl,
                            UtilsDistance.dp2px(getContext(), 347),
                            UtilsDistance.dp2px(getContext(), 347),
                            logoBitmap,
                            UtilsDistance.dp2px(getContext(), 55),
                            UtilsDistance.dp2px(getContext(), 55)
                    ));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Html.fromHtml lets the bracketed app name be drawn in the font color while the rest of
        // the text keeps the view's style.
        tvDescription.setText(Html.fromHtml("打开<font color='#ff3f00'>【手机淘宝】</font>扫码，即可在手机上添加或编辑地址"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String, String> map = Utils.getProperties();
        map.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        String pageName = "";
        // The page name comes from the host activity when the dialog was built with a BaseActivity
        // context, and from the tracker's current page otherwise.
        if(getContext() instanceof BaseActivity){
            pageName=((BaseActivity)getContext()).getFullPageName();
        }else{
            pageName= Utils.utGetCurrentPage();
        }
        Utils.utExposeHit(pageName, "Expose_Add_Address", map);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper sees every key event first; the value returned is still the one from the
        // dialog's own dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
