/*
 * A focusable popup that shows a QR code encoded locally with ZXing from the "qrcodeUrl" field, a
 * background and logo loaded through an image helper, and a scan line that sweeps down over the
 * code. showAtLocation starts a loop on the handler: animRunnable animates the line for 2000 ms,
 * and its end listener hides the line and reposts itself after 6000 ms. dismiss ends that loop by
 * clearing the animation and removing every pending handler callback. All key input goes to onKey,
 * which dismisses on right, back or escape, shakes the popup for the other directional and confirm
 * keys, and consumes every key.
 */
package com.zalriria.android.venuewares.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.android.venuewares.VMUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.yunos.voice.R;

import java.util.Hashtable;
import java.util.Map;

public class QRPopup extends PopupWindow implements View.OnKeyListener {

    /**
     * Created in initViews on the constructing thread, so it posts to that thread's looper; the
     * scan loop runs entirely through it.
     */
    private Handler handler;
    private ImageView bgView;
    private ImageView qrView;
    private ImageView iconView;

    private void initViews(Context context) {
        handler = new Handler();
        View view = LayoutInflater.from(context).inflate(R.layout.venuewares_qrpopup, null);
        view.setFocusable(true);
        setContentView(view);
        view.setOnKeyListener(this);
        bgView = (ImageView) view.findViewById(R.id.bg);
        qrView = (ImageView) view.findViewById(R.id.qrImage);
        // The logo view is looked up with an id from the androidx.media resources, so the layout
        // must use that id.
        iconView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        scanAnim = view.findViewById(R.id.scanLine);

        setBackgroundDrawable(null);
    }

    public QRPopup(Context context) {
        super(context);
        // A focusable popup receives key events, which is how onKey gets input.
        setFocusable(true);
        setAnimationStyle(R.style.venuewares_qrpopup_anim);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews(context);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);



        // Starts the first sweep at once; later sweeps are rescheduled from the animation end
        // listener.
        startScanAnim(0);
    }

    @Override
    public void dismiss() {
        scanAnim.clearAnimation();
        scanAnim.setVisibility(View.INVISIBLE);
        // Removing every pending callback stops the loop; otherwise a queued animRunnable would
        // run after the popup is gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();

    }

    public void shakeAnim(int dir){
        VMUtil.shakeAnimator(getContentView(), dir);
    }

    public void setData(ImageLoadV2Helper iImageLoadHelper, JSONObject aData) {
        // Returns without changes when either argument is null, leaving earlier content in place.
        if(iImageLoadHelper == null || aData == null) return;
        String qrCodeBgUrl = aData.optString("qrcodeBg");
        String qrCodeUrl = aData.optString("qrcodeUrl");
        String qrcodeLogo = aData.optString("qrcodeLogo");
        // A missing business type defaults to "1". Only "1" selects the first gradient for the
        // scan line, and any other value selects the second.
        String qrcodeBizType = aData.optString("qrcodeBizType","1");
        if ("1".equals(qrcodeBizType)) {
            Drawable drawableSelectBg = GradientDrawableUtils.getSelectBg(
                    "#0081C2ff",
                    "#d181C2FF",
                    GradientDrawable.Orientation.TOP_BOTTOM, 0);
            scanAnim.setBackgroundDrawable(drawableSelectBg);
        } else {
            Drawable drawableSelectBg = GradientDrawableUtils.getSelectBg(
                    "#00FFD56C",
                    "#99ffD56C",
                    GradientDrawable.Orientation.TOP_BOTTOM, 0);
            scanAnim.setBackgroundDrawable(drawableSelectBg);
        }
        if (!TextUtils.isEmpty(qrCodeBgUrl) && bgView != null) {
            iImageLoadHelper.disPlayImage(qrCodeBgUrl, bgView);
        }
        if (!TextUtils.isEmpty(qrCodeUrl) && qrView != null) {
            // The code is requested at 300×300, and the bitmap comes back smaller after the border
            // crop. Passing no logo skips the overlay step.
            Bitmap qrBitmap = createQRCode(qrCodeUrl, 300, 300, null, 0, 0);
            if (qrBitmap != null) {
                qrView.setImageBitmap(qrBitmap);
            }
        }
        if (!TextUtils.isEmpty(qrcodeLogo) && iconView != null) {
            iImageLoadHelper.disPlayImage(qrcodeLogo, iconView);
        }
    }

    /**
     * Any Throwable, such as a ZXing WriterException or an out-of-memory error, yields null, and
     * the caller checks for that.
     */
    private Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap mInviteLogo, int BIT_TARGET_W, int BIT_TARGET_H) {
        try {
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);//无空白
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // find the first black module to crop the remaining white border
            boolean isFirstWhite = true;
            int blankX = 0;
            int blankY = 0;
            for (int y = 0; y < height; y++) {
                if (isFirstWhite) {
                    // Only the left half of each row is searched, where the top-left finder
                    // pattern starts. The first black pixel's x and y give the border widths.
                    for (int x = 0; x < width / 2; x++) {
                        boolean isBlack = bitMatrix.get(x, y);
                        if (isBlack) {
                            isFirstWhite = false;
                            blankX = x;
                            blankY = y;
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            // The border is assumed equal on opposite sides, so blankX and blankY are removed from
            // both ends; a 300 px side with a 10 px border becomes 280. Java zero-fills the array,
            // which leaves unset pixels fully transparent, so white modules come out transparent.
            int[] pixels = new int[(width - blankX * 2) * (height - blankY * 2)];
            for (int y = blankY; y < height - blankY; y++) {
                for (int x = blankX; x < width - blankX; x++) {
                    boolean isBlack = bitMatrix.get(x, y);
                    if (isBlack) {
                        // Row-major index with the cropped width as the stride.
                        pixels[(y - blankY) * (width - blankX * 2) + x - blankX] = 0xFF000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width - blankX * 2, height - blankY * 2, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width - blankX * 2, 0, 0, width - blankX * 2, height - blankY * 2);
            if (mInviteLogo != null) {
                Canvas canvas = new Canvas(bitmap);
                // A target size of zero or less falls back to the logo's own size.
                int inviteLogoTmpW = BIT_TARGET_W <= 0 ? mInviteLogo.getWidth() : BIT_TARGET_W;
                int inviteLogoTmpH = BIT_TARGET_H <= 0 ? mInviteLogo.getHeight() : BIT_TARGET_H;
                //计算在缩小后的二维码中的大小
                int BIT_TARGET_WS = (width - blankX * 2) * inviteLogoTmpW / widthPix;
                int BIT_TARGET_HS = (height - blankY * 2) * inviteLogoTmpH / heightPix;
                // The scaled logo is centred by offsetting half its size from the bitmap's centre.
                canvas.drawBitmap(mInviteLogo, new Rect(0, 0, mInviteLogo.getWidth(), mInviteLogo.getHeight()),
                        new Rect(
                                (bitmap.getWidth() - BIT_TARGET_WS) / 2,
                                (bitmap.getHeight() - BIT_TARGET_HS) / 2,
                                (bitmap.getWidth() + BIT_TARGET_WS) / 2,
                                (bitmap.getHeight() + BIT_TARGET_HS) / 2),
                        new Paint());
            }
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                dismiss();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // The initial FOCUS_LEFT is replaced by the branches below; the shake direction
                // follows the pressed key.
                int focusDirection = View.FOCUS_LEFT;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    focusDirection = View.FOCUS_LEFT;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    focusDirection = View.FOCUS_UP;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    focusDirection = View.FOCUS_DOWN;
                }
                VMUtil.shakeAnimator(getContentView(), focusDirection);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                VMUtil.shakeAnimator(getContentView(), View.FOCUS_LEFT);
                return true;
            }
        }else if(event.getAction() == KeyEvent.ACTION_UP) {
            // Back and escape close the popup on release rather than on press.
            if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        // Every key is consumed, so none reaches views behind the popup.
        return true;
    }

    private void startScanAnim(long delay) {
        // Removing first keeps at most one pending run of animRunnable.
        handler.removeCallbacks(animRunnable);
        handler.postDelayed(animRunnable, delay);
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Travel distance from layout-param heights, which are pixel sizes only when the
            // layout sets fixed values. A 300 px code and a 20 px line move 280 px.
            int offset = qrView.getLayoutParams().height - scanAnim.getLayoutParams().height;
            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset);
            anim.setDuration(2000);
            // Without fill-after, the line returns to its start position when the sweep ends, and
            // the end listener also hides it.
            anim.setFillAfter(false);
            anim.setRepeatCount(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanAnim.setVisibility(View.INVISIBLE);
                    startScanAnim(6000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanAnim.setVisibility(View.VISIBLE);
            scanAnim.startAnimation(anim);
        }
    };
    /**
     * The scan line view, assigned in initViews and animated and recoloured by the methods above.
     */
    private View scanAnim;
}
