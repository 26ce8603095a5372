/*
 * Builds a floating product card entirely in code. It has a top banner image, then a white inner
 * ConstraintLayout holding the product picture, a price row, a buy-count line and a coupon strip,
 * then a bottom shadow strip with a small down-arrow image under it on the right. Every
 * constructor ends in inflate(), which caches pixel sizes in the dp fields before creating the
 * children, and callers fill in content through the getters. setVisibility(int, float) shows or
 * hides the card and scales it, depending on useAnimation either once after layout via post() or
 * with a ValueAnimator that also fades the card and the arrow drawable. rescaleCompanion applies
 * the same post-layout pivot and scale to another view and then gives it focus.
 */
package com.zalriria.tvshortvideo.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.yunos.voice.R;

public class FloatGoodCardView extends ConstraintLayout {

    ConstraintLayout constraintLayout;

    SimpleCardView simpleCardView;


    ImageView rbCornerIV;
    Space space;

    /**
     * Pixel sizes that inflate() reads from the dimension resources of both R classes, so the text
     * sizes and margins below are in px; each field is 0 until inflate() has run.
     */
    int dp2,dp3, dp4, dp6, dp7,dp8, dp12, dp14, dp16, dp18, dp192,dp20,dp26,dp28,dp86;

    ImageView imageView;
    TextView buyCount;
    TextView live;
    TextView goodPrice;
    TextView couponTitle;
    TextView couponValue;
    LinearLayout couponView;
    ImageView flTag;
    TextView flVal;
    /**
     * Chooses the path in setVisibility(int, float): false scales once after layout with no fade,
     * true runs the timed scale-and-fade animation.
     */
    private boolean useAnimation = false;


    public FloatGoodCardView(Context context) {
        this(context, null);
    }

    public FloatGoodCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatGoodCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The chained this(...) calls bring every constructor here, so the child tree exists as
        // soon as the view is constructed.
        inflate();
    }


    private void inflate(){
        dp2 = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
        dp3 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3);
        dp4 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        dp6 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6);
        dp7 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_7);
        dp8 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
        dp12 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        dp14 = getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        dp18 = getResources().getDimensionPixelSize(R.dimen.values_dp_18);
        dp20 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20);
        dp26 = getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp28 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_28);
        dp86 = getResources().getDimensionPixelSize(R.dimen.values_dp_86);
        dp192 = getResources().getDimensionPixelSize(R.dimen.values_dp_192);

        ImageView topBview=new ImageView(getContext());
        topBview.setId(R.id.values_view_id_9);
        topBview.setImageResource(rca.rc.zalriria.R.drawable.tvshortvideo_card_top3);
        topBview.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner is centred at the top of the card, and the inner panel is later placed below
        // it through its id.
        LayoutParams lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_160),
                getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_40));
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topToTop = 0;
        addView(topBview, lp);

        // Clipping is off in the inner white panel so that translated children, such as the coupon
        // strip shifted 3 dp down, can draw past its bounds.
        constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setBackgroundColor(Color.WHITE);
        constraintLayout.setId(R.id.values_view_id_20);
        constraintLayout.setClipChildren(false);
        constraintLayout.setClipToPadding(false);

        imageView = new ImageView(getContext());
        imageView.setId(R.id.values_view_id_0);
        lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_160),
                getResources().getDimensionPixelSize(R.dimen.values_dp_160));
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topToBottom = topBview.getId();
        constraintLayout.addView(imageView, lp);

        // The mask is bottom-aligned to the product image and added after it, so it draws over the
        // picture's lower edge.
        ImageView imageBottomMask=new ImageView(getContext());
        imageBottomMask.setImageResource(rca.rc.zalriria.R.drawable.tvshortvideo_card_item_mask);
        imageBottomMask.setScaleType(ImageView.ScaleType.FIT_XY);
        lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_160),
                LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.bottomToBottom = imageView.getId();
        constraintLayout.addView(imageBottomMask, lp);

        // The currency prefix sits 4 dp from the left and 12 dp under the image, and it anchors
        // the price row: goodPrice is placed to its right and bottom-aligned to it.
        TextView coupon = new TextView(getContext());
        coupon.setText("¥ ");
        coupon.setId(R.id.values_view_id_2);
        coupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp14);
        coupon.setTextColor(0xFFff2700);
        coupon.setIncludeFontPadding(false);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = 0;
        lp.topToBottom = imageView.getId();
        lp.setMargins(dp4, dp12, 0, 0);
        constraintLayout.addView(coupon, lp);


        goodPrice = new TextView(getContext());
        goodPrice.setId(R.id.values_view_id_3);
        goodPrice.setTextColor(Color.parseColor("#ff2700"));
        goodPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_22));
        goodPrice.setIncludeFontPadding(false);
        // The 2 dp nudges, goodPrice down and buyCount up, only move drawing and leave the
        // measured layout unchanged.
        goodPrice.setTranslationY(dp2);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftToRight = coupon.getId();
        lp.bottomToBottom = coupon.getId();
        lp.setMargins(0, 0, 0, 0);
        goodPrice.setPadding(0, 0, 0, 0);
        constraintLayout.addView(goodPrice, lp);

        buyCount = new TextView(getContext());
        buyCount.setId(R.id.values_view_id_12);
        buyCount.setTextColor(0xFF8695A3);
        buyCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp14);
        buyCount.setIncludeFontPadding(false);
        buyCount.setTranslationY(-dp2);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = 0;
        lp.topToBottom = goodPrice.getId();
        lp.setMargins(dp6, dp4, 0, dp8);
        lp.goneBottomMargin = dp12;
        constraintLayout.addView(buyCount, lp);

        // The coupon strip is a horizontal row of a fixed-width title cell and a fixed-width value
        // cell, each with white 16 dp text centred in a 32 dp height.
        couponView = new LinearLayout(getContext());
        couponView.setId(R.id.values_view_id_11);
        couponView.setOrientation(LinearLayout.HORIZONTAL);
        couponView.setBackgroundResource(rca.rc.zalriria.R.drawable.tvshortvideo_card_couponlabel);
        couponTitle = new TextView(getContext());
        couponTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
        couponTitle.setTextColor(0xFFFFFFFF);
        couponTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_60),
                getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32));
        llp.gravity = Gravity.CENTER_VERTICAL;
        couponView.addView(couponTitle, llp);

        couponValue = new TextView(getContext());
        couponValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
        couponValue.setTextColor(0xFFFFFFFF);
        couponValue.setGravity(Gravity.CENTER);
        llp = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_92),
                getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32));
        llp.gravity = Gravity.CENTER_VERTICAL;
        couponView.addView(couponValue, llp);

        // The shadow belongs to the outer card, not the inner panel. It is constrained below
        // constraintLayout by the id set earlier, with a negative 3 dp top margin so it overlaps
        // the panel's lower edge.
        View shadowView=new View(getContext());
        shadowView.setId(R.id.values_view_id_21);
        shadowView.setBackgroundResource(rca.rc.zalriria.R.drawable.tvshortvideo_card_bottom);
        lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_160),
                getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_7));
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topToBottom = constraintLayout.getId();
        lp.topMargin = -getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3);
        addView(shadowView, lp);

        // The live label is the strip's third child and starts GONE. With MATCH_PARENT width it
        // gets only the row width that the title and value cells leave.
        live = new TextView(getContext());
        live.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
        live.setTextColor(0xFFFFFFFF);
        live.setGravity(Gravity.CENTER);
        live.setVisibility(GONE);
        llp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        couponView.addView(live, llp);


        // The strip is constrained between buyCount and the panel's bottom, so the WRAP_CONTENT
        // panel's height is the stack of image, price row, buy count and strip.
        lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_152),
                getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32));
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.bottomToBottom = 0;
        lp.topToBottom = buyCount.getId();
        constraintLayout.addView(couponView, lp);

        // The translation moves the strip 3 dp down on screen without changing the panel's
        // measured height, which is why the panel disables clipping.
        int move=getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3);
        couponView.setTranslationY(move);

        lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_160),
                LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topToBottom = topBview.getId();
        addView(constraintLayout, lp);

        // The down arrow is 28 by 8 dp, 20 dp from the right edge, between the shadow strip and
        // the card's bottom; the animated path of setVisibility drives its drawable alpha.
        rbCornerIV=new ImageView(this.getContext());
        rbCornerIV.setScaleType(ImageView.ScaleType.FIT_XY);
        rbCornerIV.setImageResource(rca.rc.zalriria.R.drawable.tvshortvideo_down_arrow);
        lp=new LayoutParams(dp28,dp8);
        lp.rightToRight=0;
        lp.rightMargin=dp20;
        lp.topToBottom=shadowView.getId();
        lp.bottomToBottom=0;
        addView(rbCornerIV,lp);

        // This sets 4 dp of bottom padding; with clipToPadding and clipChildren off, children can
        // still draw into it and past the card's bounds.
        setPadding(0, 0, 0, dp4);
        setClipToPadding(false);
        setClipChildren(false);
    }



    /**
     * Runs after the companion's next layout via post(), and does nothing if its measured width is
     * still 0. Otherwise the pivot is its right edge horizontally and, vertically, the parent's
     * bottom minus its top: top 100 px and parent bottom 500 px give pivotY 400. It is then
     * scaled, made visible and focusable, and given focus. The companion needs a parent by then,
     * or the cast-and-call throws.
     */
    public static void rescaleCompanion(final View companion, final float scale) {
        companion.post(new Runnable() {
            public void run() {
                int pivotX = companion.getMeasuredWidth();
                companion.getMeasuredHeight();
                if (pivotX == 0) {
                    return;
                }
                int top = companion.getTop();
                companion.getBottom();
                int parentBottom = ((View) companion.getParent()).getBottom();
                companion.setPivotX(pivotX);
                companion.setPivotY(parentBottom - top);
                companion.setScaleX(scale);
                companion.setScaleY(scale);
                companion.setVisibility(View.VISIBLE);
                companion.setFocusable(true);
                companion.requestFocus();
            }
        });
    }

    /**
     * Reports true unconditionally, so any framework or library code that checks isInEditMode() on
     * this view takes its edit-mode branch.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Visibility is applied at once through super, before any scaling, so the new state holds
     * immediately while the scale or animation follows.
     */
    public void setVisibility(final int visibility, final float scale) {
        super.setVisibility(visibility);
        // Without animation, this waits for layout with post(), skips an unmeasured card, and uses
        // the same right-edge and parent-bottom pivot as rescaleCompanion.
        if(!useAnimation){
            post(new Runnable() {
                public void run() {
                    int pivotX = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    if (pivotX == 0) {
                        return;
                    }
                    int top = getTop();
                    int bottom = getBottom();
                    int parentBottom = ((View) getParent()).getBottom();
                    TvBuyLog.d("rescale", "1  top:"+top+"   bottom:"+bottom+"  parentBottom:"+parentBottom);
                    setPivotX(pivotX);
                    setPivotY(parentBottom - top);
                    setScaleX(scale);
                    setScaleY(scale);
                    TvBuyLog.d("rescale", "1  pivotX:"+pivotX+"   pivotY:"+height+"  scale:"+scale);
                }
            });
            return;
        }
        // The duration defaults to 200 ms. The RtEnv test keys, if set, must hold numeric Strings,
        // otherwise the cast or Integer.parseInt throws.
        int animDuration=200;
        if(RtEnv.get("test_FloatGoodCardViewAnimDuration")!=null){
            String sdata=(String)RtEnv.get("test_FloatGoodCardViewAnimDuration");
            animDuration=Integer.parseInt(sdata);
        }
        // The default pivot is the card's measured bottom-right corner. Unlike the post() path,
        // this reads the size immediately, so it is 0 if the card has not been measured yet.
        int pivotX = getMeasuredWidth();
        int pivotY = getMeasuredHeight();
        if(RtEnv.get("test_FloatGoodCardViewPivotX")!=null){
            String sdata=(String)RtEnv.get("test_FloatGoodCardViewPivotX");
            pivotX=Integer.parseInt(sdata);
        }
        if(RtEnv.get("test_FloatGoodCardViewPivotY")!=null){
            String sdata=(String)RtEnv.get("test_FloatGoodCardViewPivotY");
            pivotY=Integer.parseInt(sdata);
        }
        if (visibility == View.VISIBLE) {
            setPivotX(pivotX);
            setPivotY(pivotY);

            // The animated value a runs from 0 to scale; the card's scale is (0.42 + 0.58a) times
            // scale and its alpha is a/scale. With scale 1: a=0 gives 0.42 and alpha 0, a=0.5
            // gives 0.71 and alpha 0.5, and a=1 gives 1.0 and full opacity. The arrow's drawable
            // alpha follows as 255·a/scale, which is 0, 127 and 255.
            ValueAnimator valueAnimator=new ValueAnimator();
            valueAnimator.setDuration(animDuration);
            valueAnimator.setFloatValues(0f, scale);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float a = (float) animation.getAnimatedValue();
                    setScaleX((0.42f+0.58f*a)*scale);
                    setScaleY((0.42f+0.58f*a)*scale);
                    setAlpha(a/scale);
                    rbCornerIV.getDrawable().setAlpha((int)(255*a/scale));
                }
            });
            valueAnimator.start();
        } else {
            setPivotX(pivotX);
            setPivotY(pivotY);
            // Hiding runs the same formulas from a = scale down to 0, so the card ends at 0.42
            // times scale and fully transparent, not at scale 0.
            ValueAnimator valueAnimator=new ValueAnimator();
            valueAnimator.setDuration(animDuration);
            valueAnimator.setFloatValues(scale,0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float a = (float) animation.getAnimatedValue();
                    setScaleX((0.42f+0.58f*a)*scale);
                    setScaleY((0.42f+0.58f*a)*scale);
                    setAlpha(a/scale);
                    rbCornerIV.getDrawable().setAlpha((int)(255*a/scale));
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * The getters expose the children so callers can fill in the image, price, counts and coupon
     * texts; inflate() sets no content on them except the currency prefix.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBuyCount() {
        return buyCount;
    }

    public TextView getCouponTitle() {
        return couponTitle;
    }

    public TextView getCouponValue() {
        return couponValue;
    }

    public LinearLayout getCouponView() {
        return couponView;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getLive() {
        return live;
    }
}
