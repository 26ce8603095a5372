/*
 * A compound view pairing an avatar image (daren) with a text view (fav) and background layers,
 * switching between a wide "expanded" state that shows both and a narrow "contracted" state that
 * shows the avatar alone. setHeader drives it: it loads the avatar through setIconUrl, and once
 * the load finishes or fails it shrinks the view when the header reports "true" for getFollowing
 * and expands it otherwise. shrink can animate the width from expandWidth down to contractWidth,
 * then play a check-mark pop and background fade before handing focus back. updateFocusDisplay
 * rebuilds every background's visibility, selection and scale from the expanded flag, the load
 * state and which child holds focus. It runs after each state change and on every focus change of
 * daren or fav.
 */
package com.zalriria.tvshortvideo.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

import rca.rc.zalriria.R;

public class TvDarenIcon extends ConstraintLayout {

    /**
     * Receives true while daren or fav holds focus and false when neither does; it is notified
     * after every focus change of either child.
     */
    public interface DarenFocusChangeListener {
        public void onDarenFocusChange(boolean hasFocus);
    }

    RoundImageView daren;
    TextView fav;
    ImageView bgLeft, bgCenter, bgRight, fullBg, halfBg, favOk, favOkbg;
    View centerDivider;
    long minDuration = 2000, downTime = 0;
    ValueAnimator animator;
    OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    String Tag = "mdaren";

    /**
     * Pixel widths read from dimen resources in init; resetViewWidth applies one of them to both
     * this view and fullBg.
     */
    int expandWidth;
    /**
     * Starts true, so an expand() before any shrink only refreshes the backgrounds and leaves the
     * inflated width untouched, while the first shrink() does run.
     */
    boolean expanded = true;
    int contractWidth;

    /**
     * Each constructor sets this to 0.9; computeBgRightScale returns it at full width, so bgRight
     * and fav reach at most 0.9 scale during the shrink animation.
     */
    float MAX_SCALE;


    DarenFocusChangeListener darenFocusChangeListener;

    /**
     * Captured in shrink from the hosting Activity and focused again once fav is hidden, unless
     * fav itself held focus.
     */
    View focusBeforeShrink = null;

    private Context mContext;

    /**
     * Stored as the URL tag for an empty URL or a failed load; it is non-empty, so
     * darenHeaderImgLoaded counts the default avatar as loaded, unlike the empty tag that
     * setHeader writes.
     */
    private final String EMPTY_IMG_TAG = "-";

    public TvDarenIcon(Context context) {
        super(context);
        MAX_SCALE = 0.9f;
        init(context);
    }

    public TvDarenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        MAX_SCALE = 0.9f;
        init(context);
    }

    public TvDarenIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MAX_SCALE = 0.9f;
        init(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * The avatar is drawn at 0.75 scale beside fav when expanded and at full size when contracted;
     * updateFocusDisplay calls this first on every refresh.
     */
    private void resetDarenIconSize(){
        if (isExpand()) {
            daren.setScaleX(0.75f);
            daren.setScaleY(0.75f);
        } else {
            daren.setScaleX(1f);
            daren.setScaleY(1f);
        }
    }

    /**
     * Prefers fav while it is visible; when both children are hidden, no focus is requested.
     */
    public void focusDaren(){
        if(fav.getVisibility() == VISIBLE){
            fav.requestFocus();
        }else if(daren.getVisibility() == VISIBLE){
            daren.requestFocus();
        }
    }

    public void focusDarenForce(){
        daren.requestFocus();
    }


    public TextView getFav() {
        return fav;
    }

    public RoundImageView getDaren() {
        return daren;
    }

    Handler delayHandler;

    /**
     * The layout is inflated with attachToRoot true so the child lookups below resolve against
     * this view; the container itself stays unfocusable, so focus always lands on daren or fav.
     */
    private void init(Context context) {
        this.mContext = context;
        setFocusable(false);
        LayoutInflater.from(getContext()).inflate(R.layout.tvshortvideo_daren_icon_lo, this, true);
        daren = findViewById(R.id.daren_img);
        fav = findViewById(R.id.fav);
        bgLeft = findViewById(R.id.left_focus);
        bgCenter = findViewById(R.id.center_focus);
        bgRight = findViewById(R.id.right_focus);
        centerDivider = findViewById(R.id.center_divider);
        fullBg=findViewById(R.id.full_bg);
        halfBg=findViewById(R.id.half_bg);
        favOk=findViewById(R.id.ok_animator);
        favOkbg=findViewById(R.id.ok_animator_bg);

        // find out necessary width
        Resources res = getContext().getResources();
        expandWidth = res.getDimensionPixelSize(R.dimen.tvshortvideo_daren_icon_width_large);
        contractWidth = res.getDimensionPixelSize(R.dimen.tvshortvideo_daren_icon_width_small);
        // Both children use the same pair of calls, so the backgrounds are recomputed before the
        // listener hears the combined focus state.
        daren.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.d("curf", "daren  onFocusChange:" + hasFocus);
                updateFocusDisplay();
                fireDarenFocusChangeListener();
            }
        });
        fav.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.d("curf", "fav  onFocusChange:" + hasFocus);
                updateFocusDisplay();
                fireDarenFocusChangeListener();
            }
        });
        delayHandler = new Handler();
        // The oval outline is d by d at the top-left corner and does not follow the current width,
        // so the outline covers the avatar end only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int d = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_64);
                    outline.setOval(0, 0, d, d);
                }
            });
        }
    }

    public void setDarenFocusChangeListener( DarenFocusChangeListener darenFocusChangeListener ) {
        this.darenFocusChangeListener = darenFocusChangeListener;
    }

    /**
     * Reports the union of both children's focus rather than the state of the child that fired.
     */
    private void fireDarenFocusChangeListener(){
        if( null == darenFocusChangeListener ){
            return;
        }
        boolean leftFocus = daren.isFocused();
        boolean rightFocus = fav.isFocused();
        darenFocusChangeListener.onDarenFocusChange(leftFocus || rightFocus);
    }

    /**
     * Three layouts: while the header is the default daren or no avatar tag is set, only fullBg
     * shows, selected at full size when either child is focused and unselected and shrunk
     * otherwise; when expanded, bgLeft or bgRight marks the focused child and the divider shows
     * when neither is focused; when contracted, halfBg shows and is selected only while daren is
     * focused.
     */
    public void updateFocusDisplay() {
        boolean leftFocus = daren.isFocused();
        boolean rightFocus = fav.isFocused();
        TvBuyLog.d("TvDarenIcon", "updateFocusDisplay " + "darenLoaded:" + darenHeaderLoaded()
                + "   daren:" + daren.getVisibility() + "   FocusLeft:" + leftFocus
                + "  fav:" + fav.getVisibility() + "   FocusRight:" + rightFocus + "   isExpand:" + isExpand());
        resetDarenIconSize();
        if(!darenHeaderLoaded() || !darenHeaderImgLoaded() ){
            centerDivider.setVisibility(INVISIBLE);
            bgLeft.setVisibility(INVISIBLE);
            bgRight.setVisibility(INVISIBLE);
            bgCenter.setVisibility(INVISIBLE);
            halfBg.setVisibility(INVISIBLE);
            fullBg.setVisibility(VISIBLE);
            if(leftFocus||rightFocus){
                restoreFullBg();
            }else{
                shrinkFullBg();
            }
            return;
        }
        if (isExpand()) {
            bgCenter.setVisibility(INVISIBLE);
            fullBg.setVisibility(VISIBLE);
            halfBg.setVisibility(INVISIBLE);
            if (leftFocus && !rightFocus) {
                centerDivider.setVisibility(INVISIBLE);
                bgLeft.setVisibility(VISIBLE);
                bgRight.setVisibility(INVISIBLE);
                restoreFullBg();
                TvBuyLog.d("TvDarenIcon", "isExpand  FocusLeft:");
            }
            if (!leftFocus && rightFocus) {
                centerDivider.setVisibility(INVISIBLE);
                bgLeft.setVisibility(INVISIBLE);
                bgRight.setVisibility(VISIBLE);
                restoreFullBg();
                TvBuyLog.d("TvDarenIcon", "isExpand   FocusRight:");
            }else if(!leftFocus && !rightFocus){
                centerDivider.setVisibility(VISIBLE);
                bgLeft.setVisibility(INVISIBLE);
                bgRight.setVisibility(INVISIBLE);
                shrinkFullBg();
                TvBuyLog.d("TvDarenIcon", "isExpand   not focus on daren:");
            }
        } else {
            fullBg.setVisibility(INVISIBLE);
            halfBg.setVisibility(VISIBLE);
            centerDivider.setVisibility(INVISIBLE);
            bgLeft.setVisibility(INVISIBLE);
            bgRight.setVisibility(INVISIBLE);
            // fav is GONE in the contracted state, so daren is the only child that can be focused
            // here.
            if (leftFocus) {
                TvBuyLog.d("TvDarenIcon", "not-expand  FocusLeft:");
                bgCenter.setVisibility(INVISIBLE);
                halfBg.setVisibility(VISIBLE);
                halfBg.setSelected(true);
            } else {
                bgCenter.setVisibility(INVISIBLE);
                halfBg.setVisibility(INVISIBLE);
                halfBg.setSelected(false);
            }
        }
    }

    private void restoreFullBg(){
        fullBg.setSelected(true);
        fullBg.setScaleX(1f);
        fullBg.setScaleY(1f);
    }

    /**
     * Shrinks unevenly: 0.88 + 0.06 = 0.94 horizontally against 0.88 vertically.
     */
    private void shrinkFullBg(){
        fullBg.setSelected(false);
        fullBg.setScaleX(MAX_SCALE_2+0.06f);
        fullBg.setScaleY(MAX_SCALE_2);

    }

    /**
     * Returns true both when no header was set and for a real header; only the default-daren
     * header gives false.
     */
    public boolean darenHeaderLoaded() {
       if(currentHeader==null){
           return true;
       }else{
           return !DarenHeader.isDefaultDaren(currentHeader);
       }
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private boolean isExpand() {
        return expanded;
    }

    /**
     * ValueAnimator.cancel still delivers onAnimationEnd, so the end listener attached in shrink
     * still contracts the view and starts the check-mark pop; expand removes the listeners before
     * cancelling to avoid that.
     */
    public void cancelShrinkAnimation() {
        TvBuyLog.i("cancel", "cancel");
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if(favOkbg.animate()!=null){
            favOkbg.animate().cancel();
        }
        if(favOk.animate()!=null){
            favOk.animate().cancel();
        }
    }

    float MAX_SCALE_2=0.88f;

    /**
     * No-op when already contracted. Without animation it contracts at once; with animation it
     * fades favOkbg in while the width runs from expandWidth to contractWidth over 280 ms, then
     * contracts and pops favOk.
     */
    public void shrink(final boolean showAddFavAnim) {
        TvBuyLog.d("TvDarenIcon", "shrink:"+showAddFavAnim);
        if (!isExpand()) {
            return;
        }
        // Read before fav is hidden, because a view that goes GONE gives up focus.
        final boolean curFocus = fav.isFocused();
        centerDivider.setVisibility(INVISIBLE);

        // Only an Activity context refreshes the field; otherwise the value from an earlier shrink
        // stays in place.
        if(getContext() instanceof Activity){
            focusBeforeShrink = ((Activity) getContext()).getCurrentFocus();
            if(focusBeforeShrink==null){
                TvBuyLog.i("TvDarenIcon", "focusBeforeShrink:null");
            }else{
                TvBuyLog.i("TvDarenIcon", "focusBeforeShrink:" + focusBeforeShrink);
            }
        }
        // Immediate path: state, width and visibility change before focus is requested, so the
        // request reaches the layout that is already contracted.
        if (!showAddFavAnim) {
            setExpanded(false);
            resetViewWidth(contractWidth);
            fav.setVisibility(GONE);
            updateFocusDisplay();
            if (curFocus) {
                daren.requestFocus();
            }else{
                if (focusBeforeShrink != null) {
                    focusBeforeShrink.requestFocus();
                }
            }
        }
        if (!showAddFavAnim) {
            return;
        }
        ViewPropertyAnimator demo = favOkbg.animate();
        demo.alpha(1);
        demo.setDuration(280);

        // Each frame sets the width and scales bgRight and fav in step, e.g. at val equal to
        // expandWidth the scale is 0.9 and at contractWidth it is 0.
        animator = ValueAnimator
                .ofInt(expandWidth, contractWidth);
        // Pivot at the left edge and vertical centre, so bgRight shrinks toward the avatar instead
        // of around its centre.
        setupRightBgPivotForAnimation();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                TvBuyLog.i("cancel", "1 -- val:"+val);
                resetViewWidth(val);
                rescaleRightBg(computeBgRightScale(val));
            }
        });
        // The state becomes contracted only here, so while the animation runs isExpand() is still
        // true and expand() finds the running animator.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setExpanded(false);
                fav.setVisibility(GONE);
                updateFocusDisplay();

                // favOk starts at 0.1 scale and grows to 0.8 over 120 ms; the overshoot
                // interpolator carries it briefly past 0.8 before it settles.
                favOk.setScaleY(0.1f);
                favOk.setScaleX(0.1f);

                ViewPropertyAnimator demo = favOk.animate();
                demo.setInterpolator(overshootInterpolator);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    demo.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            TvBuyLog.i("cancel", "2 -- fraction:"+animator.getAnimatedFraction());
                        }
                    });
                }
                // Once the pop ends, favOk is hidden through alpha rather than visibility, favOkbg
                // fades out over 80 ms, and focus is restored now that fav is gone.
                demo.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        favOk.setAlpha(0f);
                        ViewPropertyAnimator demo=favOkbg.animate();
                        demo.setDuration(80);
                        demo.alpha(0f);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            demo.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    TvBuyLog.i("cancel", "3 -- fraction:"+animator.getAnimatedFraction());
                                }
                            });
                        }
                        demo.start();
                        if (curFocus) {
                            daren.requestFocus();
                        }else{
                            if (focusBeforeShrink != null) {
                                TvBuyLog.i("curf", "focusBeforeShrink----request focus");
                                focusBeforeShrink.requestFocus();
                            }
                        }
                    }
                });

                demo.scaleX(0.8f);
                demo.scaleY(0.8f);
                demo.alpha(1.0f);
                demo.setDuration(120);
                demo.start();
            }
        });
        // The width animator and the favOkbg fade-in both last 280 ms and start together.
        animator.setDuration(280);
        animator.start();
        demo.start();
    }

    /**
     * Linear map of the current width onto 0..MAX_SCALE; for example widths 200 and 100 with a
     * current width of 150 give 0.5 × 0.9 = 0.45.
     */
    private float computeBgRightScale(int curWidth) {
        return (curWidth - contractWidth + 0.0f) / (expandWidth - contractWidth) * MAX_SCALE;
    }

    private void setupRightBgPivotForNormalDisplay() {

    }

    private void setupRightBgPivotForAnimation() {
        bgRight.setPivotX(0.f);
        bgRight.setPivotY(bgRight.getHeight() / 2);
    }

    /**
     * fav is also pivoted at its left edge so its text shrinks toward the avatar along with
     * bgRight.
     */
    private void rescaleRightBg(float scale) {
        bgRight.setScaleX(scale);
        bgRight.setScaleY(scale);
        fav.setPivotX(0.f);
        fav.setScaleX(scale);
        fav.setScaleY(scale);
    }

    /**
     * Falls back to an immediate shrink when FollowSwitchUtil reports the follow display off.
     */
    public void expand() {
        TvBuyLog.i("TvDarenIcon", "expand");
        if(FollowSwitchUtil.isShowFollow(mContext) == false) {
            shrink(false);
            return;
        }
        // A running shrink loses its listeners before cancel so its end callback cannot contract
        // the view; forcing the flag to false makes the code below expand again.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
            favOkbg.animate().cancel();
            favOkbg.setAlpha(0f);
            setExpanded(false);
        }
        if (isExpand()) {
            updateFocusDisplay();
            return;
        }
        resetViewWidth(expandWidth);
        setupRightBgPivotForNormalDisplay();
        // Undoes any scale left on bgRight and fav by an interrupted shrink animation.
        rescaleRightBg(1.f);
        setExpanded(true);
        fav.setVisibility(VISIBLE);
        updateFocusDisplay();
    }

    /**
     * Writes the width into the layout params of fullBg and of this view, so both must already
     * have params (this view gets them once it is added to a parent).
     */
    private void resetViewWidth(int width) {
        ViewGroup.LayoutParams params = fullBg.getLayoutParams();
        params.width = width;
        fullBg.setLayoutParams(params);
        params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
        TvBuyLog.i("curf", "resetViewWidth    width:" + width);
    }

    DarenHeader currentHeader;

    /**
     * A null header shows the default drawable with an empty tag; a default-daren header clears
     * the image and expands with an empty label; any other header loads its picture and then
     * shrinks or expands on the following flag.
     */
    public void setHeader(final DarenHeader header) {
        TvBuyLog.d("TvDarenIcon", " setHeader ---------------- call " + (header == null));
        currentHeader = header;
        if (header == null) {
            TvBuyLog.d("TvDarenIcon", "  header   setHeader  1:" + (header == null) + "  2:" + (currentHeader == null));
            daren.setImageResource(R.drawable.tvshortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, "");
        } else if (DarenHeader.isDefaultDaren(header)) {
            daren.setImageResource(R.color.tvshortvideo_live_transparent);
            daren.setTag(R.id.daren_icon_url_key, "");
            centerDivider.setVisibility(INVISIBLE);
            fav.setText("");
            expand();
            TvBuyLog.d("TvDarenIcon", " header  setHeader:default ");
        } else {
            TvBuyLog.d("TvDarenIcon", "  header   setHeader:" + header.getPicUrl());
            // The callback runs after a load, a failure or a skipped load alike, so the follow
            // state is applied even when the picture never arrives.
            setIconUrl(header.getPicUrl(), new Runnable() {
                @Override
                public void run() {
                    if ("true".equals(header.getFollowing())) {
                        shrink(header.isShowAddFavAnim());
                    } else {
                        expand();
                    }
                }
            });

        }
    }

    /**
     * True for a real URL or EMPTY_IMG_TAG; false only for the empty tag that setHeader writes, or
     * when no tag has been set.
     */
    private boolean darenHeaderImgLoaded() {
        String url = (String) daren.getTag(R.id.daren_icon_url_key);
        return !TextUtils.isEmpty(url);
    }

    /**
     * A URL that matches the stored tag, ignoring case, is not reloaded, but the callback still
     * runs.
     */
    public void setIconUrl(final String url, final Runnable OnImageLoadedOrFailedCb) {
        String loadedUrl = (String) daren.getTag(R.id.daren_icon_url_key);
        if (TextUtils.isEmpty(url)) {
            daren.setImageResource(R.drawable.tvshortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, EMPTY_IMG_TAG);
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else if (url.equalsIgnoreCase(loadedUrl)) {
            // skip
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else {
            // The default drawable is passed twice, once for each of the loader's two drawable
            // slots, so the avatar shows it until a bitmap arrives.
            MImageLoader.getInstance().displayImage(getContext(), url, new TVImageViewTarget(daren) {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    // The URL is written only on success. A failed load stores the empty-image tag,
                    // so a later call with any URL loads again.
                    daren.setTag(R.id.daren_icon_url_key, url);
                    daren.setImageDrawable(drawable);
                    callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    daren.setTag(R.id.daren_icon_url_key, EMPTY_IMG_TAG);
                    callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                }
            }, R.drawable.tvshortvideo_darenicon_default, R.drawable.tvshortvideo_darenicon_default, 0);
        }
    }

    /**
     * The display is refreshed and the label set before the callback runs; setHeader's callback
     * then expands or shrinks, and each of those refreshes the display again.
     */
    private void callOnHeadIconloaded(Runnable runnable) {
        updateFocusDisplay();
        fav.setText("关注");
        if (runnable != null) {
            runnable.run();
        }
    }
}
