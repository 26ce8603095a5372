/*
 * Full-screen QR login panel. initView inflates the layout and binds its views, including the
 * qrView field set here for the base class. It also wires the agreement link, which opens the
 * privacy agreement on click and changes color with focus. The overridden callbacks swap between
 * the QR image and the scan-success image. setTitle and setLoginTip choose between a stock title
 * image and a configured tip image with a background color.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.R;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseScanLoginView;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScanLoginView extends BaseScanLoginView {
    private RelativeLayout rlLayout;
    private ImageView imgLoginTip;
    private ImageView imgTitle;
    private RecycleBitmapImageView imgQrCode;
    private RecycleBitmapImageView imgQrScanSuccess;
    private FrameLayout flQrcodeView;
    private ImageView ivPhone;
    private ImageView imgHeader;
    private TextView tvAgreementLink;

    public FullScanLoginView(Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        initView();
    }

    private void initView() {
        // Attaching with true adds the layout as children of this view, which lets the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.tvcommon_qr_login_view_full, this, true);
        rlLayout = findViewById(R.id.rl_layout);
        imgQrCode = findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = findViewById(R.id.iv_qr_scan_success);
        flQrcodeView = findViewById(R.id.fl_qrcode_view);
        ivPhone = findViewById(R.id.iv_phone);
        imgTitle = findViewById(R.id.iv_taobao_title);
        imgHeader = findViewById(R.id.iv_taobao_header);
        imgLoginTip = findViewById(R.id.iv_login_tip);
        // qrView is not declared in this class; it is a field of BaseScanLoginView filled from
        // this layout.
        qrView = findViewById(R.id.nqrview);
        tvAgreementLink = findViewById(R.id.agreement2);
        // setFlags replaces all paint flags with the underline flag alone, rather than adding it.
        tvAgreementLink.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        tvAgreementLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GarvoTraSDKInnerUri.parse(context,"zalririaSDK://privacyAgreement");
            }
        });

        tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Focused text is opaque, while unfocused text is white with alpha 0x40 out of
                    // 0xFF, so the focused link stands out.
                    tvAgreementLink.setTextColor(0xFFFFD4A1);
                }else {
                    tvAgreementLink.setTextColor(0x40FFFFFF);
                }
            }
        });
    }
    public void setTitle(boolean isGameLogin){
        if(isGameLogin){
            imgTitle.setImageResource(R.drawable.tvcommon_iv_game_login_title);
        }else{
            imgTitle.setImageResource(R.drawable.tvcommon_iv_normal_login_title);
        }
    }
    /**
     * A null or empty config returns before anything changes. Otherwise the QR frame and phone
     * image are moved down first, so even malformed JSON leaves them shifted while the title stays
     * visible. A config such as {"bgColor":"#000000","tipImg":"<url>"} paints the layout black and
     * loads the tip image in place of the title.
     */
    public void setLoginTip(String logoConfig){
        if(TextUtils.isEmpty(logoConfig)){
            return;
        }
        try {
            ((RelativeLayout.LayoutParams)flQrcodeView.getLayoutParams()).topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_240);
            ((RelativeLayout.LayoutParams)ivPhone.getLayoutParams()).topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_206);
            JSONObject jsonObject = new JSONObject(logoConfig);
            String bgColor = jsonObject.optString("bgColor");
            String tipImg = jsonObject.optString("tipImg");
            // A missing or unparsable color makes parseColor throw; that is caught here, so the
            // background stays unchanged and the tip image still loads.
            try {
                rlLayout.setBackgroundColor(Color.parseColor(bgColor));
            }catch (Exception e){
                e.printStackTrace();
            }
            MImageLoader.getInstance().displayImage(getContext(), tipImg, imgLoginTip);
            imgTitle.setVisibility(GONE);
            imgLoginTip.setVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRefreshCodeBitmap(Bitmap codeBitmap) {
        if(imgQrCode !=null){
            // On each refresh the logo is decoded and scaled to a dp_64 square, then passed with
            // the code bitmap and a dp_360 square size to QRCodeManager.create2DCode. The result
            // is shown in the QR view; nothing is decoded when that view is null.
            Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.tvcommon_iv_qr_small);
            int QR_WIDTH = getResources().getDimensionPixelSize(R.dimen.dp_360);
            int QR_HEIGHT = getResources().getDimensionPixelSize(R.dimen.dp_360);
            int ICON_WIDTH = getResources().getDimensionPixelSize(R.dimen.dp_64);
            int ICON_HEIGHT = getResources().getDimensionPixelSize(R.dimen.dp_64);
            logoBmp = Bitmap.createScaledBitmap(logoBmp, ICON_WIDTH, ICON_HEIGHT, true);
            Bitmap bitmap = QRCodeManager.create2DCode(codeBitmap, QR_WIDTH, QR_HEIGHT, logoBmp);
            imgQrCode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onScanSuccess() {
        // The visibility checks make repeated scan-success calls no-ops.
        if(imgQrCode !=null && imgQrCode.getVisibility()==View.VISIBLE){
            imgQrCode.setVisibility(View.GONE);
        }
        if(imgQrScanSuccess !=null && imgQrScanSuccess.getVisibility()==View.GONE){
            imgQrScanSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginOverTime() {
        if(imgQrScanSuccess !=null && imgQrScanSuccess.getVisibility()==View.VISIBLE){
            imgQrScanSuccess.setVisibility(View.GONE);
        }
        // After a timeout the QR code returns only when UserManager reports no login; otherwise
        // both images stay hidden.
        if(imgQrCode !=null && imgQrCode.getVisibility()==View.GONE && !UserManager.isLogin()){
            imgQrCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first so the panel is shown before the agreement link asks for focus; hiding
        // the panel moves no focus.
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            tvAgreementLink.requestFocus();
        }
    }
}
