/*
 * Shows a view as an overlay toast inside a container ViewGroup, usually an activity's decor view,
 * and removes it on a timeout, on request or on back. The static build methods fill a Builder, and
 * build() turns it into a TVToast that reads and writes that same Builder for all its state.
 * show() attaches a shared or private TVToastHoldView to the container and posts the view's
 * insertion. It may measure the view first, then computes RelativeLayout margins from gravity,
 * offset and an optional anchor, and starts the enter animation and life callbacks. dismiss()
 * plays the exit animation if one is set, fires the dismiss callbacks and detaches everything,
 * clearing the Builder's view references, so an instance cannot be shown again once dismissed.
 */
package com.zalriria.android.tvviews.toast;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalriria.android.tvviews.impl.AnimationListenerImpl;
import com.yunos.voice.R;

public class TVToast {

    //data
    private Builder builder;
    /**
     * show() creates the Handler and Runnable lazily for auto-dismiss, and directDismiss cancels
     * the callback and nulls both. The Handler binds to the Looper of the thread calling show(),
     * so show() must run on a thread with a Looper, normally the UI thread.
     */
    private Handler timeHandler;
    private Runnable timeRunnable;
    /**
     * The first dismiss() sets this and nothing clears it. It keeps isShowing() false for good and
     * makes any later dismiss() skip the animation and callbacks.
     */
    private boolean hasDismissed = false;

    private TVToast(final Builder builder) {
        // The Builder is kept, not copied, so updateLocation and the measuring pass write their
        // results back into it.
        this.builder = builder;
    }

    public View getShowView() {
        return builder.showView;
    }

    public boolean isFocusIntercept() {
        return builder.focusIntercept;
    }

    /**
     * show toast view
     */
    public void show() {
        try {
            // Each guard returns silently: the toast is already showing, there is nothing to show,
            // there is no container, or the view is already attached somewhere.
            if (isShowing()) {
                return;
            }
            if (builder.showView == null) {
                return;
            }
            if (builder.containerView == null) {
                return;
            }
            if (builder.showView.getParent() != null) {
                //此view有父类，可能已经show了，就不要在show吧
                return;
            }
            // The system Toast path skips the hold view, timer, positioning, animations and life
            // callbacks.
            if (builder.asSystem) {
                showBySystem();
                return;
            }


            if (timeHandler == null) {
                timeHandler = new Handler();
            }

            if (timeRunnable == null) {
                timeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                };
            }

            // Without focus interception, an existing non-focusable hold view is reused so several
            // toasts share one layer. The background colour and toast link are set only on a newly
            // created hold view.
            TVToastHoldView holdView = getHoldView(builder.containerView);
            if (holdView == null) {
                holdView = new TVToastHoldView(builder.containerView.getContext());
                holdView.setBackgroundColor(builder.windowBackgroundColor);
                // Linking lets the hold view send key events to this toast, which only
                // intercepting toasts need.
                if (isFocusIntercept()) {
                    holdView.setToast(this);
                }
                holdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                builder.containerView.addView(holdView);
            }
            holdView.setFocusable(builder.focusIntercept);
            holdView.setFocusableInTouchMode(builder.focusIntercept);

            configShowView(holdView);

            // The timer starts here, before the posted attach and any 100 ms measuring delay, so
            // the visible time is a little shorter than duration. A zero or negative duration
            // never auto-dismisses.
            if (builder.duration > 0) {
                timeHandler.postDelayed(timeRunnable, builder.duration);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按当前对齐方式和偏移量更新位置
     */
    public void updateLocation() {
        if (builder == null) {
            return;
        }
        if (builder.showView == null) {
            return;
        }
        // getOffsetPosition reads the container and anchor positions afresh, so this re-places the
        // view with the stored gravity and offsets.
        updateLocation(builder.offsetX, builder.offsetY);
    }

    /**
     * 更新到锚点指定方位的指定偏移位置
     * @param offsetX
     * @param offsetY
     */
    public void updateLocation(int offsetX, int offsetY) {
        if (builder == null) {
            return;
        }
        if (builder.showView == null) {
            return;
        }

        updateLocation(builder.gravityX, builder.gravityY, offsetX, offsetY);
    }

    /**
     * 更新到锚点指定方位的指定偏移位置
     * @param gravityX
     * @param gravityY
     * @param offsetX
     * @param offsetY
     */
    public void updateLocation(int gravityX, int gravityY, int offsetX, int offsetY) {
        // Calls made before the posted attach has added the view, or after dismissal, are ignored
        // and their values are dropped.
        if (!isShowing()) {
            return;
        }
        if (builder == null) {
            return;
        }
        if (builder.showView == null) {
            return;
        }

        //正在显示，并且有数据变化
        builder.gravityX = gravityX;
        builder.gravityY = gravityY;
        builder.offsetX = offsetX;
        builder.offsetY = offsetY;

        configShowViewLP();
    }

    /**
     * configInit showView
     *
     * @param holdView
     */
    private void configShowView(final TVToastHoldView holdView) {
        if (holdView == null) {
            return;
        }
        // Posting delays the attach until the hold view is in the container, and by then dismiss()
        // may already have detached the hold view.
        holdView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (holdView.getParent() == null) {
                        //此view已没有父类，已经销毁，就不要在show了
                        return;
                    }
                    if (builder.showView == null) {
                        //没有要显示的内容view
                        if (holdView.getChildCount() == 0) {
                            ((ViewGroup) holdView.getParent()).removeView(holdView);
                        }
                        return;
                    }

                    holdView.addView(builder.showView);
                    // A non-centred axis needs the real size, but WRAP_CONTENT and MATCH_PARENT
                    // are negative, and calculateOffset then returns 0. For example,
                    // ALIGN_END_BEFORE with width -2 would put the view at left 0, so the view is
                    // laid out invisibly first.
                    boolean needRefreshLP =
                            (builder.width < 0 && builder.gravityX != ToastGravity.CENTER)
                                    || (builder.height < 0 && builder.gravityY != ToastGravity.CENTER);

                    if (needRefreshLP) {
                        //需要刷新view LayoutParams
                        builder.showView.setVisibility(View.INVISIBLE);
                        builder.showView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (builder != null && builder.showView != null) {
                                    // After 100 ms the measured size, for example width 320,
                                    // replaces the negative value in the Builder. The view then
                                    // keeps that fixed size in every later LayoutParams.
                                    builder.width = builder.showView.getMeasuredWidth();
                                    builder.height = builder.showView.getMeasuredHeight();
                                    builder.showView.setVisibility(View.VISIBLE);
                                }
                                configShowViewLP();
                                realShowView(holdView);
                            }
                        }, 100);
                    } else {
                        configShowViewLP();
                        realShowView(holdView);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void realShowView(TVToastHoldView holdView) {
        if (builder == null) {
            return;
        }
        enterAnimation();

        if (builder.showView instanceof IToastLife) {
            ((IToastLife) builder.showView).onShow();
        }
        if (builder.toastLife != null) {
            builder.toastLife.onShow();
        }
        if (builder.showView instanceof IToastControllerLife) {
            ((IToastControllerLife) builder.showView).onBinder(new IToastController() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
        }

        // Title and message reach the built-in view types only now, after attaching; a TVTipView
        // gets the message alone.
        if (builder.showView instanceof TVTipView) {
            ((TVTipView) builder.showView).setData(builder.message);
        }
        if (builder.showView instanceof TVToastView) {
            ((TVToastView) builder.showView).setData(builder.title, builder.message);
        }
        if (builder.showView instanceof TVOPToastView) {
            ((TVOPToastView) builder.showView).setData(builder.title, builder.message);
        }
        if (builder.showView instanceof TVShadowToastView) {
            // Turning off child clipping on the hold view lets this view draw beyond its own
            // bounds.
            holdView.setClipChildren(false);
        }
    }


    /**
     * updateLayoutParams showView
     * 根据对齐方式等算出LayoutParams参数，设置到View
     */
    private void configShowViewLP() {
        if (builder == null) {
            return;
        }
        // Width and height may still be negative here; the margins place the view's top-left
        // corner within the hold view, which fills the container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(builder.width, builder.height);
        int[] offsetPositio = getOffsetPosition();
        lp.leftMargin = offsetPositio[0];
        lp.topMargin = offsetPositio[1];

        // For WRAP_CONTENT or MATCH_PARENT, calculateOffset gives margin 0, so the RelativeLayout
        // rule does the centring and offsetX is not applied on that axis.
        if (builder.width <= 0 && builder.gravityX == ToastGravity.CENTER) {
            //宽未设置 并且 水平居中
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (builder.height <= 0 && builder.gravityY == ToastGravity.CENTER) {
            //高未设置 并且 垂直居中
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (builder.showView != null) {
            builder.showView.setLayoutParams(lp);
        }
    }

    /**
     * 计算相对容器的偏移位置（有锚点时按锚点区域计算）
     *
     * @return
     */
    private int[] getOffsetPosition() {
        int[] result = new int[2];
        if (builder == null) {
            return result;
        }
        if (builder.containerView == null) {
            return result;
        }
        int[] containerXY = new int[2];
        builder.containerView.getLocationOnScreen(containerXY);

        Rect archRect = new Rect(0, 0, builder.containerView.getWidth(), builder.containerView.getHeight());
        // Subtracting the two screen positions turns the anchor into container coordinates. For
        // example, a container at (0, 50) and a 100x40 anchor at (200, 300) give the rect (200,
        // 250, 300, 290). Without an anchor the whole container is the reference area.
        if (builder.archView != null) {
            int[] archXY = new int[2];
            builder.archView.getLocationOnScreen(archXY);
            archRect.left = archXY[0] - containerXY[0];
            archRect.top = archXY[1] - containerXY[1];
            archRect.right = archRect.left + builder.archView.getWidth();
            archRect.bottom = archRect.top + builder.archView.getHeight();
        }

        int x = calculateOffset(builder.gravityX, archRect.left, archRect.right, builder.offsetX, builder.width);
        int y = calculateOffset(builder.gravityY, archRect.top, archRect.bottom, builder.offsetY, builder.height);
        return new int[]{x, y};
    }

    /**
     * 计算对方偏移量
     *
     * @param gravity     对齐方式
     * @param leftOrTop   左边或上边
     * @param rightOrDown 右边或下边
     * @param offset      偏移量
     * @param selfSize    自身宽或高
     * @return
     */
    public int calculateOffset(int gravity, int leftOrTop, int rightOrDown, int offset, int selfSize) {
        // A negative size returns 0 even when an anchor is set, so the view sits at the
        // container's origin, not the anchor's.
        if (selfSize < 0) {
            //自身没有设置宽或高 --> 铺满
            return 0;
        }
        // For area 100..500, offset 10 and size 200: CENTER gives 300 + 10 - 100 = 210,
        // START_BEFORE gives 100 + 10 - 200 = -90, START_AFTER 110, END_BEFORE 310 and END_AFTER
        // 510.
        if (gravity == ToastGravity.CENTER) {
            return (leftOrTop + rightOrDown) / 2 + offset - selfSize / 2;
        }
        if (gravity == ToastGravity.ALIGN_START_BEFORE) {
            return leftOrTop + offset - selfSize;
        }
        if (gravity == ToastGravity.ALIGN_START_AFTER) {
            return leftOrTop + offset;
        }
        if (gravity == ToastGravity.ALIGN_END_BEFORE) {
            return rightOrDown + offset - selfSize;
        }
        if (gravity == ToastGravity.ALIGN_END_AFTER) {
            return rightOrDown + offset;
        }
        // Any other gravity value puts the view's start edge, not its centre, on the midpoint: 310
        // in the example above.
        return (leftOrTop + rightOrDown) / 2 + offset;
    }

    /**
     * enter animation
     */
    private void enterAnimation() {
        try {
            if (builder == null) {
                return;
            }
            // A resource id of 0 means no enter animation was set.
            if (builder.showView == null || builder.enterAnimResId == 0) {
                return;
            }
            builder.showView.clearAnimation();
            // Hiding first and making the view visible in the posted run means it appears together
            // with the animation's first frame.
            builder.showView.setVisibility(View.INVISIBLE);
            builder.showView.post(new Runnable() {
                @Override
                public void run() {
                    if (builder == null) {
                        return;
                    }
                    if (builder.showView == null) {
                        return;
                    }

                    builder.showView.setVisibility(View.VISIBLE);
                    Animation enterAnimation = AnimationUtils.loadAnimation(builder.showView.getContext(), builder.enterAnimResId);
                    builder.showView.startAnimation(enterAnimation);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 系统显示Toast
     */
    private void showBySystem() {
        try {
            if (builder == null) {
                return;
            }
            Toast toast = new Toast(builder.showView.getContext());
            // Only two lengths exist: above 3000 ms, for example 5000, gives LENGTH_LONG, while
            // the default 3000 or any zero or negative value gives LENGTH_SHORT.
            toast.setDuration(builder.duration > 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

            toast.setView(builder.showView);
            // Gravity, offsets and the anchor from the Builder are ignored here; the system toast
            // is always centred.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * 是否正显示
     *
     * @return
     */
    public boolean isShowing() {
        // This is false between show() and the posted attach, and false for good once dismiss()
        // has run, even while the exit animation still plays.
        boolean result = !hasDismissed &&
                builder.showView != null && builder.showView.getParent() != null;
        return result;
    }

    /**
     * 处理返回键
     */
    public void onBackPress() {
        // A TVOPToastView gets the back key itself instead of being dismissed directly.
        if (builder.showView instanceof TVOPToastView) {
            ((TVOPToastView) builder.showView).onBackPress();
        } else {
            dismiss();
        }
    }

    /**
     * dismiss the showView
     */
    public void dismiss() {
        //已dismiss过则直接移除
        if (hasDismissed) {
            // A second call, for example back pressed during the exit animation, removes the view
            // at once without life callbacks. The animation's posted realDismiss then finds
            // showView null and does nothing.
            directDismiss();
            return;
        }
        hasDismissed = true;
        if (builder.showView instanceof IToastControllerLife) {
            ((IToastControllerLife) builder.showView).onUnBinder();
        }
        // The exit animation runs only on an attached view with an animation id set, and removal
        // waits for the animation to end. The removal is posted so it runs after the animation
        // callback returns.
        if (builder.showView != null && builder.showView.getParent() != null &&
                builder.exitAnimResId != 0
                ) {
            try {
                Animation exitAnimation = AnimationUtils.loadAnimation(builder.showView.getContext(), builder.exitAnimResId);
                final View exitView = builder.showView;
                exitAnimation.setAnimationListener(new AnimationListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        exitView.post(new Runnable() {
                            @Override
                            public void run() {
                                realDismiss();
                            }
                        });
                    }
                });
                builder.showView.startAnimation(exitAnimation);
                return;
            } catch (Throwable e) {
            }
        }
        // Reached with no animation, or when loading or starting the animation threw.
        realDismiss();
    }

    private void realDismiss() {
        try {
            // Dismiss callbacks fire only while the view is still attached.
            if (builder.showView != null && builder.containerView != null && builder.showView.getParent() != null) {
                if (builder.showView instanceof IToastLife) {
                    ((IToastLife) builder.showView).onDismiss();
                }
                if (builder.toastLife != null) {
                    builder.toastLife.onDismiss();
                }
            }
            directDismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void directDismiss() {
        // The view leaves whatever parent holds it. Its hold view is unlinked and leaves the
        // container once empty, so a shared hold view stays while other toasts remain.
        if (builder.showView != null && builder.containerView != null && builder.showView.getParent() != null) {
            ViewParent parent = builder.showView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = ((ViewGroup) parent);
                group.removeView(builder.showView);
                if (group instanceof TVToastHoldView) {
                    ((TVToastHoldView) group).setToast(null);
                }
                if (group.getChildCount() == 0) {
                    builder.containerView.removeView(group);
                }
            }
        }
        // Cancelling the timer keeps a pending auto-dismiss from running after a manual one.
        if (timeHandler != null && timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        timeRunnable = null;
        timeHandler = null;

        // Once these are cleared, later show(), updateLocation() and dismiss() calls do nothing
        // visible.
        builder.containerView = null;
        builder.showView = null;
        builder.toastLife = null;
    }

    private TVToastHoldView getHoldView(ViewGroup containerView) {
        try {
            if (builder.focusIntercept) {
                //focusIntercept 需要独立创建holdView
                return null;
            }
            for (int i = 0; i < containerView.getChildCount(); i++) {
                View child = containerView.getChildAt(i);
                // A focusable holdView belongs to a focus-intercepting toast and is not shared.
                if (child instanceof TVToastHoldView && !child.isFocusable()) {
                    return (TVToastHoldView) child;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


//===============================build


    public static Builder buildImage(Activity activity, TVToastImageView.Data data) {
        // The activity's decor view is the container, so the hold view covers the whole window.
        return buildImage((ViewGroup) activity.getWindow().getDecorView(), data);
    }

    public static Builder buildImage(ViewGroup viewGroup, TVToastImageView.Data data) {
        Builder builder = new Builder();
        builder.containerView = viewGroup;
        TVToastImageView showView = new TVToastImageView(viewGroup.getContext());
        // The data is set before build(), which reads the image size from it through IToastSize.
        showView.setData(data);
        builder.showView = showView;

        return builder;
    }


    public static Builder buildTip(Activity activity) {
        return buildTip((ViewGroup) activity.getWindow().getDecorView());
    }

    public static Builder buildTip(ViewGroup viewGroup) {
        Builder builder = new Builder();
        builder.containerView = viewGroup;
        TVTipView showView = new TVTipView(viewGroup.getContext());
        builder.showView = showView;

        return builder;
    }

    public static Builder buildToast(Activity activity) {
        return buildToast((ViewGroup) activity.getWindow().getDecorView());
    }

    public static Builder buildToast(ViewGroup viewGroup) {
        Builder builder = new Builder();
        builder.containerView = viewGroup;
        TVToastView showView = new TVToastView(viewGroup.getContext());
        builder.showView = showView;

        return builder;
    }


    public static Builder buildDialogError(Activity activity, String title) {
        return buildDialogError(activity, title, null);
    }

    public static Builder buildDialogError(ViewGroup viewGroup, String title) {
        return buildDialogError(viewGroup, title, null);
    }

    public static Builder buildDialogError(Activity activity, String title, TVOPToastView.OnCallback onCallback) {
        return buildDialogError((ViewGroup) activity.getWindow().getDecorView(), title, onCallback);
    }

    public static Builder buildDialogError(ViewGroup viewGroup, String title, TVOPToastView.OnCallback onCallback) {
        TVOPToastView showView = new TVOPToastView(viewGroup.getContext());
        showView.setOptText(title);
        showView.setCallback(onCallback);

        Builder builder = new Builder();
        builder.containerView = viewGroup;
        // The error dialog takes focus and key events and has no timeout, so only a dismiss or a
        // back or home press closes it.
        builder.focusIntercept = true;
        builder.duration = -1;
        builder.showView = showView;
        return builder;
    }

    public static Builder buildCustom(Activity activity, View view) {
        return buildCustom((ViewGroup) activity.getWindow().getDecorView(), view);
    }

    public static Builder buildCustom(ViewGroup viewGroup, View view) {
        Builder builder = new Builder();
        builder.containerView = viewGroup;
        // Any View works here; it gets the life and controller hooks only if it implements
        // IToastLife or IToastControllerLife.
        builder.showView = view;
        return builder;
    }

    /**
     * Holds every setting and, after build(), the live state of the toast. Setters called after
     * build() still affect the toast because it shares this object.
     */
    public static class Builder {
        //window data
        private ViewGroup containerView;//容器window,用于addView showView

        //showView data
        private View showView;//可能的值：图片、文字、文字带确定按钮、自定义view等
        private String title;
        private String message;

        //location data
        private int gravityX = ToastGravity.CENTER;//对齐方式X
        private int gravityY = ToastGravity.CENTER;//对齐方式Y
        private int offsetX = 0;//X偏移量
        private int offsetY = 0;//Y偏移量

        //archor data
        private View archView;//锚点view

        //other data
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private long duration = 3000;//ms
        private int enterAnimResId;
        private int exitAnimResId;
        private boolean asSystem = false;//使用系统的toast
        /**
         * When true the toast gets its own focusable hold view, which keeps D-pad focus and
         * handles back and home.
         */
        private boolean focusIntercept = false;
        private IToastLife toastLife;
        /**
         * This colour is applied only to a hold view created for this toast; 0 is fully
         * transparent.
         */
        private int windowBackgroundColor = 0;

        private Builder() {
        }

        public Builder archView(View archView) {
            // Placement is then computed against this view's bounds inside the container instead
            // of against the whole container.
            this.archView = archView;
            return this;
        }

        public Builder gravity(int gravityX, int gravityY) {
            this.gravityX = gravityX;
            this.gravityY = gravityY;

            return this;
        }

        public Builder offset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            return this;
        }

        //width,height <= 0 时，build时取showView的IToastSize
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;

            return this;
        }

        //duration>0 会自动dismiss ;
        //duration<=0 不会主动dismiss
        public Builder duration(long duration) {
            this.duration = duration;

            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }


        public Builder asSystem() {
            this.asSystem = true;
            return this;
        }

        public Builder toastLife(IToastLife toastLife) {
            this.toastLife = toastLife;
            return this;
        }

        public Builder focusIntercept(boolean focusIntercept) {
            this.focusIntercept = focusIntercept;
            return this;
        }

        public Builder animation(int enterAnimResId, int exitAnimResId) {
            // An id of 0 turns off that animation.
            this.enterAnimResId = enterAnimResId;
            this.exitAnimResId = exitAnimResId;
            return this;
        }

        public Builder animation() {
            this.enterAnimResId = R.anim.tvviews_enter_anim;
            this.exitAnimResId = R.anim.tvviews_exit_anim;
            return this;
        }

        public Builder animationScale() {
            this.enterAnimResId = R.anim.tvviews_enter_anim_scale;
            this.exitAnimResId = R.anim.tvviews_exit_anim_scale;
            return this;
        }

        public Builder animationFade() {
            this.enterAnimResId = R.anim.tvviews_enter_anim_alpha;
            this.exitAnimResId = R.anim.tvviews_exit_anim_alpha;
            return this;
        }

        public Builder windowBackgroundColor(int windowBackgroundColor) {
            this.windowBackgroundColor = windowBackgroundColor;
            return this;
        }

        public TVToast build() {
            // Example: an image toast whose Data sets 400x300 gets width 400 and height 300 unless
            // size() gave positive values. A TVToastView reports WRAP_CONTENT, so its size stays
            // unset.
            if (showView instanceof IToastSize) {
                if (width <= 0) {
                    //没有设置宽
                    width = ((IToastSize) showView).getToastWidth();
                }
                if (height <= 0) {
                    //没有设置高
                    height = ((IToastSize) showView).getToastHeight();
                }
            }

            TVToast toast = new TVToast(this);
            if (this.asSystem) {
            }
            return toast;
        }
    }
}
