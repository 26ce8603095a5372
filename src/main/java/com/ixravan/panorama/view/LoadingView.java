/*
 * Builds a loading indicator by stacking four same-sized background views in a RelativeLayout and
 * starting two rotation animations as soon as it is constructed. Every constructor funnels into
 * init, which creates and sizes the views and then hands the two moving layers to startAnimation.
 * disableHardware later drops the hardware layers that startAnimation gave them.
 */
package com.ixravan.panorama.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixravan.panorama.client.R;
import com.ixravan.panorama.tool.MyInterpolator;

/**
 * 自定义加载控件
 */
public class LoadingView extends RelativeLayout {

    /**
     * Outer moving layer, kept as a field so disableHardware can reset its layer type.
     */
    private View ringBall;
    private View innerRingBall;
    /**
     * Kept for loadAnimation in startAnimation.
     */
    private Context context;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The order of the addView calls sets drawing order: ring at the bottom, then ringBall and
     * innerRingBall, with the text on top. No placement rules are added, so all four overlap at
     * the top-left corner.
     */
    private void init(Context context) {
        this.context = context;
        View ring = new View(context);
        ringBall = new View(context);
        innerRingBall = new View(context);
        View text = new View(context);

        ring.setBackgroundResource(R.drawable.ring);
        ringBall.setBackgroundResource(R.drawable.ring_ball);
        innerRingBall.setBackgroundResource(R.drawable.inner_ring);
        text.setBackgroundResource(R.drawable.loading_text);

        addView(ring);
        addView(ringBall);
        addView(innerRingBall);
        addView(text);

        // These calls must follow addView, because getLayoutParams returns null until
        // RelativeLayout has generated params for the added child.
        initLayoutParams(ring);
        initLayoutParams(ringBall);
        initLayoutParams(innerRingBall);
        initLayoutParams(text);

        // Runs during construction, so the indicator spins as soon as it exists.
        startAnimation(ringBall,innerRingBall);
    }

    /**
     * Makes the view an ld_length_s square by editing its existing params in place. The cast
     * relies on this RelativeLayout being the parent.
     */
    private void initLayoutParams(View view) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.ld_length_s);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.ld_length_s);
    }
    /**
     * The outer ball uses rotate_range with MyInterpolator replacing the resource's timing, while
     * the inner ring keeps whatever rotate_range2 defines. Both views get hardware layers before
     * their animations start.
     */
    public void startAnimation(View ringBall,View innerRingBall) {
        Animation animatiion = AnimationUtils.loadAnimation(context, R.anim.rotate_range);
        new AnimationUtils();
        Animation innerAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_range2);
        animatiion.setInterpolator(new MyInterpolator());
        ringBall.setLayerType(LAYER_TYPE_HARDWARE, null);
        innerRingBall.setLayerType(LAYER_TYPE_HARDWARE, null);
        ringBall.startAnimation(animatiion);
        innerRingBall.startAnimation(innerAnimation);
    }

    //关闭硬件图层
    public void disableHardware() {
        // Returns both animated views to no layer; their animations keep running.
        ringBall.setLayerType(LAYER_TYPE_NONE, null);
        innerRingBall.setLayerType(LAYER_TYPE_NONE, null);
    }
}
