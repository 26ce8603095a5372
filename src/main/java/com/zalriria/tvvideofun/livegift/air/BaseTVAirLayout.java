/*
 * Shows a dialog-like overlay inside an existing ViewGroup instead of a separate window.
 * showDialog builds a TVAirFrameLayout root with a translucent background and inflates the
 * subclass layout into it, with size and placement taken from overridable hooks. It adds the root
 * at full size to the host, then calls initView, initData and bindListener in that order. Key
 * downs reach the root's listener: Back dismisses when the bound AirData is cancelable, and other
 * keys go to onKeyDownEvent. dismiss removes the root, after an exit animation if one is set. Call
 * bindData before showDialog so the hooks receive the data.
 */
package com.zalriria.tvvideofun.livegift.air;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class BaseTVAirLayout {
    public interface OnCancelListener{
        void onCancel();
    }

    /**
     * Options shared by every overlay; setters return this for chaining, and subclasses extend it
     * with their own fields.
     */
    public static class AirData{
        private boolean isCancelable;
        private OnCancelListener onCancelListener;

        public AirData setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public AirData setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }
    }

    /**
     * Null before the first show and again after dismissInternal; dismiss treats null as "nothing
     * attached".
     */
    protected TVAirFrameLayout dialogRootLayout;
    protected View contentView;
    private boolean isShowing;
    /**
     * True only while an exit animation runs; it blocks a second dismiss and makes the key
     * listener swallow every key.
     */
    private boolean isDismissing;
    private AirData data;

    protected abstract void initData(View rootView, AirData data);

    protected abstract void initView(View rootView);

    /**
     * Layout resource inflated as the content view on each showDialog call.
     */
    abstract int layoutId();

    public BaseTVAirLayout bindData(AirData data) {
        this.data = data;
        return this;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Does nothing when no root exists, a dismiss is already running, or the root has no parent.
     * With exitAnimId 0 the root is removed at once. Otherwise the animation runs on the content
     * view and removal happens in onAnimationEnd, using the parent captured here.
     */
    public void dismiss() {
        if (dialogRootLayout == null || isDismissing) return;
        ViewParent viewParent = dialogRootLayout.getParent();
        if (viewParent != null) {
            int animId = exitAnimId();
            if (animId == 0) {
                dismissInternal((ViewGroup) viewParent);
            } else {
                Animation exitAnimation = AnimationUtils.loadAnimation(dialogRootLayout.getContext(), animId);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissInternal((ViewGroup) viewParent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Set before the animation starts so that repeated dismiss calls and key presses
                // during it are ignored.
                isDismissing = true;
                contentView.startAnimation(exitAnimation);
            }
        }
    }

    /**
     * Returns without doing anything for a null host or a LinearLayout host.
     */
    public void showDialog(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        if (viewGroup instanceof LinearLayout) return;
        // Clears a flag that a previous dismiss may have left, so the new root accepts keys.
        isDismissing = false;
        dialogRootLayout = new TVAirFrameLayout(viewGroup.getContext());
        dialogRootLayout.setBackgroundColor(backgroundColor());
        contentView = View.inflate(viewGroup.getContext(), layoutId(), null);
        // The size hooks receive the freshly inflated view so a subclass can measure from its
        // resources; by default both sizes are WRAP_CONTENT and the content is centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth(contentView), dialogHeight(contentView));
        params.gravity = gravity();
        dialogRootLayout.addView(contentView, params);
        viewGroup.addView(dialogRootLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // An id of 0 means no enter animation.
        int animId = enterAnimId();
        if (animId != 0) {
            Animation enterAnimation = AnimationUtils.loadAnimation(viewGroup.getContext(), animId);
            contentView.startAnimation(enterAnimation);
        }
        // The order matters: the key handler is wired first, initView looks up child views,
        // initData then fills them, and bindListener attaches handlers. Subclasses rely on fields
        // assigned in initView.
        bindRootView();
        initView(contentView);
        initData(contentView, data);
        bindListener(contentView, data);
        isShowing = true;
    }

    /**
     * Detaches the root, drops the reference and resets both flags, so a later showDialog starts
     * from a fresh root.
     */
    private void dismissInternal(ViewGroup viewGroup) {
        viewGroup.removeView(dialogRootLayout);
        dialogRootLayout = null;
        isShowing = false;
        isDismissing = false;
    }

    private void bindRootView() {
        if (dialogRootLayout == null) return;
        dialogRootLayout.register(registerFocusView());
        dialogRootLayout.setOnKeyDownListener((event, keyCode) -> {
            // Consumes every key while the exit animation runs.
            if (isDismissing) return true;
            // With cancelable data, Back starts dismiss and then calls the cancel listener. If an
            // exit animation is set, the listener runs before the view is removed. With null or
            // non-cancelable data, Back falls through to onKeyDownEvent.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (data != null && data.isCancelable) {
                    dismiss();
                    if (data.onCancelListener != null) {
                        data.onCancelListener.onCancel();
                    }
                    return true;
                }
            }
            // A true result consumes the key down in TVAirFrameLayout.dispatchKeyEvent. A false
            // result lets normal dispatch reach the focused child.
            return onKeyDownEvent(event, keyCode);
        });
    }

    /**
     * bindRootView calls this with no arguments; the default registers an empty array.
     */
    protected View[] registerFocusView(View... rootView) {
        return new View[0];
    }

    /**
     * By default every key down is consumed, so focused children inside the content never receive
     * key downs unless a subclass returns false.
     */
    protected boolean onKeyDownEvent(KeyEvent event, int keyCode) {
        return true;
    }

    /**
     * ARGB translucent black: alpha 0x99 is 153 of 255, about 60% opacity.
     */
    public int backgroundColor() {
        return 0x99000000;
    }

    public int dialogWidth(View rootView) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int dialogHeight(View rootView) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int gravity() {
        return Gravity.CENTER;
    }

    /**
     * Return an anim resource id to animate the content on show; 0 skips the animation.
     */
    public int enterAnimId() {
        return 0;
    }

    /**
     * Return an anim resource id to animate the content before removal; 0 removes it at once.
     */
    public int exitAnimId() {
        return 0;
    }

    /**
     * No-op hook, called last in showDialog with the same data that initData received.
     */
    protected void bindListener(View rootView, AirData data) {

    }
}
