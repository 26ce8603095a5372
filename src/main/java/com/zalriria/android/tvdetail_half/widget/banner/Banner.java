/*
 * Rotates a list of images in a ViewFlipper, clipped to a rounded rectangle, with a position
 * indicator when there is more than one image. Callers set options through the setters, with
 * setImages required, then call start, which builds the flipper, the optional indicator and one
 * ImageView per URL. start also hooks the in-animation so each flip moves the indicator and every
 * second flip starts the DetailExtendsView animation. draw clips all content to a rounded path
 * that is rebuilt only when the size or radius changes.
 */
package com.zalriria.android.tvdetail_half.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvdetail_half.widget.DetailExtendsView;
import com.yunos.voice.R;

import java.util.List;

public class Banner extends FrameLayout {

    private ViewFlipper viewFlipper;
    private List<String> bannerUrlList;
    /**
     * Corner radius in pixels, 10 dp by default.
     */
    private int radius= Util.dip2px(getContext(),10);
    /**
     * Flip interval in milliseconds, read only when start builds the flipper.
     */
    private int delayTime=4000;
    private int indicatorLeft= Util.dip2px(getContext(),6);
    /**
     * A negative value means the bottom margin falls back to indicatorLeft.
     */
    private int indicatorBottom=-1;
    private BannerIndicator indicator;
    private Path path;
    private int width;
    private int height;
    /**
     * Together with width and height, caches what the current clip path was built from.
     */
    private int lastRadius;
    private boolean isDqb;
    private String mIndicatorSelectColor;
    private DetailExtendsView mDetailExtendsView;
    /**
     * Counts in-animation starts from 1, so the extends animation fires on the 2nd, 4th, 6th and
     * later starts.
     */
    private int currentCount = 1;

    public void setIndicatorLeft(int indicatorLeft) {
        this.indicatorLeft = indicatorLeft;
    }

    public void setIndicatorBottom(int indicatorBottom) {
        this.indicatorBottom = indicatorBottom;
    }

    /**
     * Parsed with Color.parseColor, which throws on an unknown string, and handed to the
     * indicator's setmIndicatorUnSelectColor; it is read only when the indicator is first created.
     */
    public void setmIndicatorSelectColor(String mIndicatorSelectColor) {
        this.mIndicatorSelectColor = mIndicatorSelectColor;
    }

    public Banner(Context context) {
        super(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // A software layer lets clipPath in draw work on older hardware-accelerated canvases,
        // which do not support path clipping.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        // A ViewGroup marked will-not-draw can skip draw and go straight to dispatchDraw, which
        // would bypass the rounded clip below.
        setWillNotDraw(false);
    }

    public Banner setImages(List<String> bannerUrlList) {
        this.bannerUrlList = bannerUrlList;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setCornerRadius(int radius){
        this.radius=radius;
        return this;
    }

    public void setDqb(boolean dqb){
        isDqb=dqb;
    }

    public void setDetailExtendsView(DetailExtendsView mDetailExtendsView) {
        this.mDetailExtendsView = mDetailExtendsView;
    }

    /**
     * Throws if setImages was not called. A repeat call reuses the flipper and indicator, clears
     * the old images and replaces the listener.
     */
    public void start(){

        if (bannerUrlList==null){
            throw new RuntimeException("please setImages before start!");
        }

        initViewFlipper();
        if (bannerUrlList.size()>1){
            initIndicatorView();
        }
        initImageContent();

        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each ImageView's id is its list index, so this id is the indicator position.
                int position=viewFlipper.getCurrentView().getId();
                if (indicator!=null && position>=0){
                    indicator.setCurrentPosition(position);
                }

                if (mDetailExtendsView != null && currentCount % 2 == 0) {
                    mDetailExtendsView.startAnimation();
                }
                currentCount++;
                // Counting by one, the value resets to 1 on reaching Integer.MAX_VALUE, before it
                // could overflow.
                if (currentCount >= Integer.MAX_VALUE) {
                    currentCount = 1;
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViewFlipper() {
        if (viewFlipper==null){
            viewFlipper=new ViewFlipper(getContext());
        }else{
            viewFlipper.removeAllViews();
        }
        viewFlipper.setFlipInterval(delayTime);
        // Auto-start makes the flipper begin flipping once it is attached to a window, with no
        // separate start call.
        viewFlipper.setAutoStart(true);
        if (bannerUrlList.size()>1){
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.tvcommon_banner_anim_in);
            inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            viewFlipper.setInAnimation(inAnimation);

            viewFlipper.setOutAnimation(getContext(),R.anim.tvcommon_banner_anim_out);
        }else{
            // Empty animation sets make a single image show with no visible transition.
            viewFlipper.setInAnimation(new AnimationSet(false));
            viewFlipper.setOutAnimation(new AnimationSet(false));
        }
        // Adds the flipper only once, so repeat starts do not stack flippers.
        if (viewFlipper.getParent() == null) {
            addView(viewFlipper);
        }
    }

    private void initIndicatorView() {
        if (indicator==null){
            indicator=new BannerIndicator(getContext());
            if (!TextUtils.isEmpty(mIndicatorSelectColor)){
                indicator.setmIndicatorUnSelectColor(Color.parseColor(mIndicatorSelectColor));
            }
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.BOTTOM;
        params.leftMargin=indicatorLeft;
        if(indicatorBottom < 0){
            // Example: with indicatorLeft at 6 dp and no bottom set, the indicator sits 6 dp from
            // both the left and bottom edges.
            params.bottomMargin=indicatorLeft;
        }else{
            params.bottomMargin=indicatorBottom;
        }
        if (indicator.getParent() == null) {
            addView(indicator,params);
        } else {
            indicator.setLayoutParams(params);
        }
        // Resets to the first image and sizes the indicator to the current list before flipping
        // starts.
        indicator.setCurrentPosition(0);
        indicator.setCellCount(bannerUrlList.size());
    }

    private void initImageContent() {
        for (int i = 0; i <bannerUrlList.size() ; i++) {
            ImageView imageView=new ImageView(getContext());
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setId(i);
            viewFlipper.addView(imageView);

            // The size suffix is appended to every URL; the same drawable serves as both the
            // placeholder and the error image.
            String path=bannerUrlList.get(i)+"_320x320.jpg";
            int loadingIcon=isDqb? R.drawable.tvcommon_iv_goods_default_img :R.drawable.tvcommon_iv_detail_img_default_bg;
            int errorIcon=isDqb? R.drawable.tvcommon_iv_goods_default_img :R.drawable.tvcommon_iv_detail_img_default_bg;
            MImageLoader.getInstance().displayImage(getContext(),path,imageView,loadingIcon,errorIcon,0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is saved before clipping and restored after, so the clip does not leak into
        // sibling or parent drawing.
        int saveCount = canvas.save();
        checkPathChanged();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The cache starts at zero, and the default radius is non-zero, so the path is always built on
     * the first draw. After that, it is rebuilt only if the width, height or radius has changed.
     */
    private void checkPathChanged() {
        boolean changed=false;
        if (getWidth()!=width || getHeight()!=height){
            changed=true;
        }
        if (lastRadius!=radius){
            changed=true;
        }
        if (changed){
            width=getWidth();
            height=getHeight();
            lastRadius=radius;
            path.reset();
            path.addRoundRect(new RectF(0,0,width,height),radius,radius, Path.Direction.CW);
        }
    }

    /**
     * Eases in and out: input 0 gives cos(π)/2+0.5 = 0, input 0.5 gives 0.5, and input 1 gives
     * cos(2π)/2+0.5 = 1.
     */
    public class AccelerateDecelerateInterpolator implements Interpolator {
        public AccelerateDecelerateInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            return (float)(Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        }
    }
}
