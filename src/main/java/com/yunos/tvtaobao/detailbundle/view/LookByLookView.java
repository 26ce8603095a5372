/*
 * Inflates a panel holding a LookByLookRecyclerview and a toggle icon, fills the list with eight
 * empty LookByLookBean items, and slides the panel in and out horizontally. One second after
 * creation the panel slides left by a quarter of the list width and then collapses; focus arriving
 * in the list slides it open again. Collapsing sets the list's left margin to minus its width,
 * opening sets it back to zero, and each step notifies the OnActionListener. Left presses are
 * swallowed and up/down presses are throttled to one per 150 ms. Back and right call disappear,
 * which collapses the panel and moves focus to NewDetailActivity's add-cart view when that view is
 * visible and focusable.
 */
package com.yunos.tvtaobao.detailbundle.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.detailbundle.activity.NewDetailActivity;
import com.yunos.tvtaobao.detailbundle.adapter.LookByLookAdapter;
import com.yunos.tvtaobao.detailbundle.bean.LookByLookBean;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

public class LookByLookView extends RelativeLayout {
    private static final String TAG = "LookByLookView";

    private LookByLookRecyclerview rvLookByLook;
    private ImageView imgToggle;

    /**
     * Created without a looper argument, so it posts to the thread that constructed the view.
     */
    private Handler handler = new Handler();

    private static final int ANIM_DURATION = 400;

    /**
     * Time of the last up/down press let through; it starts at 0, so the first press always
     * passes.
     */
    private long mLastKeyDownTime;

    private List<LookByLookBean> lookByLookBeans = new ArrayList<>();

    /**
     * May be null, in which case the open and close callbacks are skipped.
     */
    private OnActionListener onActionListener;

    public LookByLookView(Context context) {
        this(context, null);
    }

    public LookByLookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LookByLookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_look_by_look_view, this);
        rvLookByLook = (LookByLookRecyclerview) findViewById(R.id.rv_look_by_look);
        imgToggle = (ImageView) findViewById(R.id.img_toggle);

        // Eight beans give the adapter eight items; none of their fields are set here.
        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());

        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());
        lookByLookBeans.add(new LookByLookBean());

        rvLookByLook.setAdapter(new LookByLookAdapter(lookByLookBeans));

        rvLookByLook.setLayoutManager(new LookByLookLayoutManager(getContext()));

        // The list's width, which animout reads, is 0 until a layout pass, so the slide runs after
        // a delay rather than inside the constructor.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animout(true);
            }
        }, 1000);

        // Every focus gain in the list runs animIn, even when the panel is already open.
        rvLookByLook.setGainFocusListener(new LookByLookRecyclerview.FocusGainListener() {
            @Override
            public void onFocusGain(View gainFocusView, View lastFocusView) {
                animIn();
            }
        });
    }

    /**
     * Puts the margin back to zero first, so the list is in its open place, then slides the whole
     * view in from 448dp to the left.
     */
    private void animIn() {
        setOpenLayoutParams();
        float fromX = - getResources().getDimension(R.dimen.values_dp_448);
        float toX = 0;
        float fromY = 0;
        float toY = 0;

        // ABSOLUTE values are pixel offsets from the view's own position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        translateAnimation.setDuration(ANIM_DURATION);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgToggle.setImageResource(R.drawable.look_by_look_toggle_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    /**
     * With isFromInit the slide covers a quarter of the list width, otherwise the full width; an
     * 800 px list moves 200 px or 800 px left. In both cases the end listener then hides the list
     * completely through its margin.
     */
    private void animout(boolean isFromInit) {
        float fromX = 0;

        int startToX;
        if (isFromInit) {
            startToX = rvLookByLook.getWidth() / 4;
        } else {
            startToX = rvLookByLook.getWidth();
        }

        float toX = -startToX;
        float fromY = 0;
        float toY = 0;

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        translateAnimation.setDuration(ANIM_DURATION);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not keep its end position, so the negative margin is what
                // holds the list out of sight once the slide finishes.
                setCloseLayoutParams();
                imgToggle.setImageResource(R.drawable.look_by_look_toggle_open);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    /**
     * Hides the list past the left edge by giving it a left margin equal to minus its own width,
     * then calls onClose.
     */
    public void setCloseLayoutParams() {
        int rvLookByLookWidth = rvLookByLook.getWidth();
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rvLookByLook.getLayoutParams();
        layoutParams.setMargins(-rvLookByLookWidth, 0, 0, 0);
        rvLookByLook.setLayoutParams(layoutParams);
        if(onActionListener != null){
            onActionListener.onClose();
        }
    }

    /**
     * Restores a zero left margin so the list sits in its open position, then calls onOpen.
     */
    public void setOpenLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rvLookByLook.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rvLookByLook.setLayoutParams(layoutParams);
        if(onActionListener != null){
            onActionListener.onOpen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null){
            // Drops the pending one-second slide so animout cannot run after the view is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; key-up events go straight to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                ZpLogger.i(TAG, "keyCode == KeyEvent.KEYCODE_BACK");
                disappear();
                return true;
            }

            // Left is consumed so focus cannot move out of the panel that way.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                ZpLogger.i(TAG, "keyCode == KeyEvent.KEYCODE_DPAD_LEFT");
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ZpLogger.i(TAG, "keyCode == KeyEvent.KEYCODE_DPAD_RIGHT");
                disappear();
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                long currentTimeMillis = System.currentTimeMillis();
                boolean result = true;
                // Example: presses at 0, 100 and 160 ms: the one at 100 ms is swallowed and does
                // not update mLastKeyDownTime, so the one at 160 ms passes.
                if (currentTimeMillis - mLastKeyDownTime >= 150) {
                    result = super.dispatchKeyEvent(event);
                    mLastKeyDownTime = currentTimeMillis;
                }
                return result;
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing unless the host is a NewDetailActivity whose add-cart view is visible and
     * focusable; in that case the panel slides fully out and focus moves to that view.
     */
    public void disappear(){
        Context context = getContext();
        View addcartView = null;
        if (context instanceof NewDetailActivity) {
            addcartView = (((NewDetailActivity) context).findViewById(R.id.new_detail_add_cart));
            boolean isShow = false;
            if(addcartView != null){
                isShow = addcartView.getVisibility() == View.VISIBLE;
            }
            // isShow can be true only when addcartView is non-null, so calling isFocusable here
            // cannot hit null.
            if (isShow && addcartView.isFocusable()) {
                animout(false);
                addcartView.requestFocus();
            }
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Callbacks fired by setCloseLayoutParams and setOpenLayoutParams. The interface is
     * package-private, so only classes in this package can implement it.
     */
    interface OnActionListener{
        void onClose();
        void onOpen();
    }

}
