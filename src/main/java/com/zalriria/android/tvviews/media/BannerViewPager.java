/*
 * Rotates a list of image URLs through a ViewFlipper, loading each one with TVImageLoader, and
 * tells an optional OnBannerSwitchCallback when a full pass is over. Callers hand images to
 * setDataList and then call startAutoPlay. With a single image, one report is posted after
 * flipInterval. With several images, the flipper advances every flipInterval, and the
 * in-animation's end listener schedules the report once the last slide has arrived. The isPlaying
 * flag decides whether a delayed report is still delivered: setDataList and resumePlay set it, and
 * stopPlay and destroyView clear it.
 */
package com.zalriria.android.tvviews.media;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvviews.R;

import java.util.List;

public class BannerViewPager extends FrameLayout {

    private ViewFlipper viewFlipper;
    /**
     * Milliseconds between flips. It is also the single-image report delay, and flipInterval -
     * 1500 (1500 ms by default) is the wait after the last slide lands.
     */
    private int flipInterval=3000;
    /**
     * Bound to the looper of the thread that builds the view. Only the single-image report is
     * posted through it, so removeCallbacksAndMessages clears only that report.
     */
    private Handler handler;
    /**
     * Checked inside every delayed onSwitchComplete runnable, so a report that is already queued
     * is dropped after stopPlay or destroyView.
     */
    private boolean isPlaying;
    private List<String> imgList;

    private OnBannerSwitchCallback mOnBannerSwitchCallback;

    public BannerViewPager(Context context) {
        this(context,null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflates the layout directly into this FrameLayout, which must contain tv_view_flipper.
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_banner_viewpage,this);
        viewFlipper= (ViewFlipper) findViewById(R.id.tv_view_flipper);
        setAnimation();
        handler=new Handler();
    }

    private void setAnimation() {
        // The incoming slide starts one parent width to the right and the outgoing one moves one
        // width to the left, both over 300 ms, so the banner scrolls leftward.
        TranslateAnimation showFloatAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        showFloatAnimation.setDuration(300);
        TranslateAnimation hideFloatAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        hideFloatAnimation.setDuration(300);
        viewFlipper.setInAnimation(showFloatAnimation);
        viewFlipper.setOutAnimation(hideFloatAnimation);
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after each incoming slide finishes its animation, but the pass counts as
                // done only when the displayed child is the last one.
                if (mOnBannerSwitchCallback!=null&&imgList!=null){
                    if (viewFlipper.getDisplayedChild()==viewFlipper.getChildCount()-1){
                        // This uses View.postDelayed rather than handler, so stopPlay and
                        // destroyView cannot remove it; the isPlaying check inside suppresses a
                        // late report instead.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isPlaying&&mOnBannerSwitchCallback!=null){
                                    mOnBannerSwitchCallback.onSwitchComplete(true);
                                }
                            }
                        },flipInterval-1500);
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setmOnBannerSwitchCallback(OnBannerSwitchCallback mOnBannerSwitchCallback) {
        this.mOnBannerSwitchCallback = mOnBannerSwitchCallback;
    }

    public void startAutoPlay(){
        if (viewFlipper!=null&&imgList!=null){
            // With one image there is nothing to flip, so the end of the pass is reported once
            // after flipInterval. The list is never empty here, because setDataList stores only
            // non-empty lists.
            if (imgList.size()<=1){
                viewFlipper.setAutoStart(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying&&mOnBannerSwitchCallback!=null){
                            mOnBannerSwitchCallback.onSwitchComplete(true);
                        }
                    }
                },flipInterval);
            }else {
                // Several images flip every flipInterval until stopFlipping is called.
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(flipInterval);
                viewFlipper.startFlipping();
            }
        }
    }

    public void stopAutoPlay(){
        if (viewFlipper!=null){
            viewFlipper.stopFlipping();
        }
    }

    public void setDataList(List<String> imgList){
        // The flag is set before the checks, so a null or empty list still marks the banner as
        // playing and keeps any earlier slides and list.
        isPlaying=true;
        if (imgList==null||imgList.isEmpty()){
            return;
        }
        if (viewFlipper==null){
            return;
        }
        // Old slides are dropped before the new list is stored, so images from two lists never
        // mix.
        viewFlipper.removeAllViews();
        this.imgList=imgList;
        for (int i = 0; i < imgList.size(); i++) {
            String imgUrl = imgList.get(i);

            ImageView imageView=new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layoutParams.gravity= Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            // A blank URL gets no slide, so the flipper can hold fewer children than imgList has
            // entries. End-of-pass detection counts children, not list entries.
            if (!TextUtils.isEmpty(imgUrl)) {
                TVImageLoader.show(TVImageLoader.Builder.withString(getContext(),imgUrl).build(),imageView);
                viewFlipper.addView(imageView);
            }

        }
    }

    public void resumePlay(){
        // Flipping restarts only for multi-image lists, but isPlaying is set either way so that
        // later reports are delivered again.
        if (imgList!=null && imgList.size()>1 && viewFlipper!=null){
            viewFlipper.startFlipping();
        }
        isPlaying=true;
    }

    public void stopPlay(){
        if (handler!=null){
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (viewFlipper!=null){
            viewFlipper.stopFlipping();
        }
        isPlaying=false;
    }

    /**
     * Does what stopPlay does and also removes every slide, so setDataList is needed before
     * playing again.
     */
    public void destroyView(){
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        isPlaying=false;
        if (viewFlipper!=null){
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
        }
    }

    /**
     * Every call made in this class passes true, once the last image has been shown.
     */
    public interface OnBannerSwitchCallback{
        void onSwitchComplete(boolean isSwitchEnd);
    }
}
