/*
 * A full-screen dialog that works as a toast, showing text and an optional bitmap in a holder
 * view. The holder grows from zero scale when the dialog is shown. After the set duration it
 * either shrinks and slides toward a remembered screen rect and then dismisses, or it dismisses at
 * once. The static factories build and fill an instance, and each show variant schedules its own
 * auto-dismiss task on the constraint layout. The target rect and a show/dismiss counter are
 * static and shared by every instance, and optional runnables hook into show, hide start, near
 * hide end and the no-animation dismiss.
 */
package com.zalriria.android.ui3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.voice.R;

import java.util.concurrent.atomic.AtomicLong;

public class UI3ImgToast  extends Dialog {

    /**
     * Shared by all instances. It goes up only when a show call finds the dialog not yet showing,
     * and goes down in dismiss once the host check passes.
     */
    private static AtomicLong balance = new AtomicLong(0);

    /**
     * Milliseconds, passed to postDelayed as the auto-dismiss delay.
     */
    public static long DURATION_SHORT = 3000;
    public static long DURATION_LONG = 7000;

    /**
     * The views are looked up right after the layout is set, and the window is stretched to fill
     * its parent in both directions. The passed context is kept for isHostValid.
     */
    public UI3ImgToast(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogD);
        setContentView(R.layout.ui3wares_layout_img_tvtoast);
        findViews();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cachedContext = context;
    }

    @Override
    public void onBackPressed() {
        // please do not respond to back key press event.
    }
    
    /**
     * Finds the Activity behind the toast: first the constructor's context, otherwise the dialog's
     * context or, when that is a ContextThemeWrapper, its base context. Returns false with no
     * Activity, or when it is finishing or, from API 17 where isDestroyed exists, destroyed.
     * Callers then silently skip the show or dismiss.
     */
    boolean isHostValid(){
        Activity act = (cachedContext instanceof Activity)?(Activity) cachedContext : null;
        if(act == null){
            if(getContext() instanceof Activity){
                act = (Activity) getContext();
            }
            // When the dialog context is a wrapper, an Activity found as its base context replaces
            // any match from the check above.
            if(getContext() instanceof ContextThemeWrapper){
                Context ctx = ((ContextThemeWrapper)getContext()).getBaseContext();
                if(ctx instanceof Activity){
                    act = (Activity)ctx;
                }
            }
        }
        if(null==act){
            return false;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (act.isDestroyed() || act.isFinishing()) {
                return false;
            }
        } else if (act.isFinishing()) {
            return false;
        }
        
        return true;
    }

    Context cachedContext;
    private ConstraintLayout constraintLayout;
    /**
     * Read only when a show call schedules the auto-dismiss, so a later setDuration affects the
     * next show, not one already pending.
     */
    private long duration = DURATION_SHORT;
    
    ImageView iv;
    TextView tv;
    View holder;

    private void findViews(){
        constraintLayout = findViewById(R.id.constraint_layout);
        tv = findViewById(R.id.txt);
        iv = findViewById(R.id.img);
        holder = findViewById(R.id.holder);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ImageView getImageView(){
        return iv;
    }

    public TextView getTextView(){
        return tv;
    }
    
    /**
     * The holder is collapsed before the window appears so that showAnimate can grow it. The
     * animation is posted from the show listener so that it runs after layout. Each start replaces
     * any show listener already set on the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        holder.setScaleX(0);
        holder.setScaleY(0);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                holder.post(new Runnable() {
                    @Override
                    public void run() {
                        showAnimate();
                    }
                });
            }
        });
    }

    /**
     * Clears the listener, delay and update listener a previous hide animation may have left on
     * this view's shared animator, and resets the translation. It then grows the holder to full
     * scale over 400 ms around the centre of the dimension-sized box, for example w=540 and h=280
     * give pivot (270, 140).
     */
    private void showAnimate(){
        ViewPropertyAnimator viewPropertyAnimator = holder.animate();
        viewPropertyAnimator.setListener(null);
        viewPropertyAnimator.setStartDelay(0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewPropertyAnimator.setUpdateListener(null);
        }
        holder.setTranslationX(0);
        holder.setTranslationY(0);
        int w = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_540);
        int h = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_280);
        holder.setPivotX(w/2);
        holder.setPivotY(h/2);
        viewPropertyAnimator.scaleX(1);
        viewPropertyAnimator.scaleY(1);
        viewPropertyAnimator.setDuration(400);
        viewPropertyAnimator.start();
    }

    /**
     * Only this entry checks the host; show(boolean) called directly skips that check.
     */
    @Override
    public void show() {
        if(!isHostValid()){
            return;
        }
        show(true);
    }

    public void show(boolean focusable) {
        // The flag is only ever added, so a later show(true) on the same instance keeps the window
        // unfocusable.
        if(!focusable && getWindow()!=null){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Captured before super.show so that repeated shows of a visible toast count once.
        boolean wasShowing = isShowing();
        super.show();
        if(!wasShowing){
            balance.incrementAndGet();
        }
        if(constraintLayout!=null){
            // Removing first restarts the timer. With 3000 ms, a show at t=0 and again at t=2000
            // dismisses at t=5000.
            constraintLayout.removeCallbacks(dismissTask);
            constraintLayout.postDelayed(dismissTask, duration);
        }
        if(null!= onStart){
            onStart.run();
        }
    }

    /**
     * Same as show(boolean) with the host check, but schedules dismissWithNoAnimTask, which skips
     * the shrink and runs onDismiss. The opening grow animation still runs from onStart.
     */
    public void showWithNoAnimtion(boolean focusable) {
        if(!isHostValid()){
            return;
        }
        if(!focusable && getWindow()!=null){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        boolean wasShowing = isShowing();
        super.show();
        if(!wasShowing){
            balance.incrementAndGet();
        }
        if(constraintLayout!=null){
            constraintLayout.removeCallbacks(dismissWithNoAnimTask);
            constraintLayout.postDelayed(dismissWithNoAnimTask, duration);
        }
        if(null!= onStart){
            onStart.run();
        }
    }
    
    @Override
    public void dismiss() {
        if(!isHostValid()){
            return;
        }
        // Both tasks are cancelled so that a manual dismiss is not followed by a second one from a
        // pending timer.
        if(constraintLayout!=null){
            constraintLayout.removeCallbacks(dismissTask);
            constraintLayout.removeCallbacks(dismissWithNoAnimTask);
        }
        super.dismiss();
        balance.decrementAndGet();

    }

    public static long getBalance(){
        return balance.get();
    }

    /**
     * Starts the hide animation, which dismisses when it ends. Any Throwable is printed instead of
     * escaping the posted callback.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try{
                positionShiftAnimation();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs onDismiss only after dismiss has returned without throwing.
     */
    private Runnable dismissWithNoAnimTask = new Runnable() {
        @Override
        public void run() {
            try{
                dismiss();
                if(onDismiss!=null){
                    onDismiss.run();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The hide animation starts 100 ms after the dismiss task runs and lasts 300 ms.
     */
    private int HIDE_ANIMATION_START_DELAY = 100;
    private int HIDE_ANIMATION_DURATION = 300;

    /**
     * Without a bitmap the image view is GONE, so it takes no layout space.
     */
    public static final UI3ImgToast makeToast(@NonNull Context context, @NonNull String text, @Nullable Bitmap img, long duration ){
        final UI3ImgToast tmP = new UI3ImgToast(context);
        tmP.setDuration(duration);
        tmP.getTextView().setText(text);
        if(img!=null) {
            tmP.getImageView().setVisibility(View.VISIBLE);
            tmP.getImageView().setImageBitmap(img);
        }else{
            tmP.getImageView().setVisibility(View.GONE);
        }

        return tmP;
    }

    /**
     * Same as the main factory with the arguments in a different order; the int duration widens to
     * long.
     */
    public static final UI3ImgToast makeToast(@NonNull Context context, @NonNull String text, int duration , @Nullable Bitmap img ){
        return makeToast(context, text, img, duration);
    }

    public static final UI3ImgToast makeToast(@NonNull Context context, @NonNull String text){
        return makeToast(context, text, null, UI3ImgToast.DURATION_SHORT);
    }

    public static final UI3ImgToast makeLongToast(@NonNull Context context, @NonNull String text){
        return makeToast(context, text, null, UI3ImgToast.DURATION_LONG);
    }


    /**
     * Static and shared; filled only by locateTargetPos, and the last call wins. Until then every
     * edge is 0, and the holder heads toward the screen's top-left corner.
     */
    static Rect rectf = new Rect();
    private void positionShiftAnimation(){
        ViewPropertyAnimator viewPropertyAnimator = holder.animate();
        int w = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_540);
        int h = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_280);
        // shrink towards the centre of the target rect located by locateTargetPos
        float transX = (((rectf.left+rectf.right)/2) - (getContext().getResources().getDisplayMetrics().widthPixels)/2);
        viewPropertyAnimator.scaleX(0);
        viewPropertyAnimator.scaleY(0);
        viewPropertyAnimator.translationX(transX);
        viewPropertyAnimator.translationY((((rectf.top+rectf.bottom)/2) - (getContext().getResources().getDisplayMetrics().heightPixels)/2));

        viewPropertyAnimator.setInterpolator(new LinearInterpolator());
        viewPropertyAnimator.setDuration(HIDE_ANIMATION_DURATION);
        viewPropertyAnimator.setStartDelay(HIDE_ANIMATION_START_DELAY);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewPropertyAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The end callback fires early, once the animation passes 70%, and is cleared
                    // so that it runs only once.
                    if (animation.getAnimatedFraction() > 0.7f) {
                        if (onAnimationEnd != null) {
                            onAnimationEnd.run();
                            onAnimationEnd = null;
                        }
                    }
                }
            });
            // On API 19 and up, dismiss happens at the real end of the animation, separately from
            // the early callback.
            viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
        }else{
            // Before KitKat there is no update listener, so the callback runs at the end, just
            // before dismiss.
            viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                    onAnimationEnd = null;
                }
                    dismiss();
            }
            });
        }

        // Runs synchronously before the 100 ms start delay.
        if(null != onAnimationStart){
            onAnimationStart.run();
        }
        viewPropertyAnimator.start();
    }
    
    /**
     * onAnimationEnd is cleared after it fires, so it must be set again for each hide animation.
     */
    Runnable onAnimationEnd;
    Runnable onAnimationStart;
    Runnable onStart;
    Runnable onDismiss;

    /**
     * Each setter returns this for chaining after makeToast.
     */
    public UI3ImgToast setOnAnimationEnd(Runnable onAnimationEnd){
        this.onAnimationEnd = onAnimationEnd;
        return this;
    }

    public UI3ImgToast setOnAnimationStart(Runnable onAnimationStart){
        this.onAnimationStart= onAnimationStart;
        return this;
    }
    
    public UI3ImgToast setOnStart(Runnable onStart){
        this.onStart = onStart;
        return this;
    }

    public UI3ImgToast setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }
    
    /**
     * Posted so that the rect is read after the view has been laid out. The rect updates
     * asynchronously, so a dismiss task running before this posted task still sees the old rect.
     */
    public static void locateTargetPos(View v){
        v.post(new Runnable() {
            @Override
            public void run() {
                v.getGlobalVisibleRect(rectf);
            }
        });
    }
}
