/*
 * Shows a full-screen overlay, added straight to the window manager, with a right-aligned panel
 * that slides in and then shows a QR image loaded from a URL. show() adds the view as a
 * sub-window, and attaching it starts the slide-in animation. The image loads when that animation
 * ends. Releasing back or left plays a slide-out animation whose end calls dismiss() to remove the
 * view.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class TaobaoQRLayer extends RelativeLayout {

    private RelativeLayout qrBackView;
    private SimpleDraweeView qrImageView;
    /**
     * Image address. When it is null or empty nothing is loaded.
     */
    private String qrCodeUrl;

    /**
     * Stores the URL and loads it at once if it is non-empty. It is loaded again when the slide-in
     * animation ends, so it may be set before or after show().
     */
    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
        displayImage();
    }

    public TaobaoQRLayer(Context context) {
        this(context, null);
    }

    public TaobaoQRLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds an 860 by 720 panel, sized through Tools.compatiblePx, pinned to the right edge and
     * centred vertically. Inside it sits a 390-unit square image view in the bottom-right corner,
     * 70 units from the right and 170 from the bottom.
     */
    private void initViews() {
        qrBackView = new RelativeLayout(getContext());
        qrBackView.setBackgroundDrawable(Tools.getBitmapDrawable(getContext(), R.drawable.detail_qrcode));
        RelativeLayout.LayoutParams lp = new LayoutParams(Tools.compatiblePx(getContext(), 860), Tools.compatiblePx(getContext(), 720));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        qrImageView = new SimpleDraweeView(getContext());
        RelativeLayout.LayoutParams rlp = new LayoutParams(Tools.compatiblePx(getContext(), 390), Tools.compatiblePx(getContext(), 390));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.rightMargin = Tools.compatiblePx(getContext(), 70);
        rlp.bottomMargin = Tools.compatiblePx(getContext(), 170);
        qrBackView.addView(qrImageView, rlp);
        addView(qrBackView, lp);
    }

    public void show() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        // FLAG_DIM_BEHIND is set, but a dim amount of zero leaves the content behind at full
        // brightness.
        layoutParams.dimAmount = 0.0f;
        layoutParams.format = 1;
        layoutParams.token = getWindowToken();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Adding the view here is what triggers onAttachedToWindow and so the slide-in.
        manager.addView(this, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showAnimation();
    }

    /**
     * Returns true for every key, so no key reaches child views or the window below while the
     * layer is up. Only the release of back or left starts hiding; the matching press is
     * swallowed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideAnimation();
            }
        }
        return true;

    }

    /**
     * Slides the panel from half its own width to the right into place, so an 860-unit panel
     * starts 430 units off. The image is loaded only when the slide ends.
     */
    private void showAnimation() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                displayImage();
            }
        });
        qrBackView.clearAnimation();
        qrBackView.startAnimation(animation);
    }

    /**
     * Slides the panel from its place to one full width to the right, out of view, and removes the
     * whole layer when the slide ends.
     */
    private void hideAnimation() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        qrBackView.clearAnimation();
        qrBackView.startAnimation(animation);
    }

    /**
     * Skips loading when the URL is null or empty.
     */
    private void displayImage() {
        if(!TextUtils.isEmpty(qrCodeUrl)){
            qrImageView.setImageURI(Uri.parse(qrCodeUrl));
        }


    }

    /**
     * Removes this view from the window manager it was added to in show().
     */
    public void dismiss() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this);
    }


}
