/*
 * Shows a full-screen guide overlay with a centred animated icon, then flies the icon toward a
 * target and fades out. bindData only stores Data. Showing happens through setVisibility(VISIBLE),
 * which first checks a per-user, per-day limit for new-guide data, then calls setData to dim the
 * background, play optional music and bind the icon. The end of the icon's animation, or for still
 * images a countdown, calls startAnim. When that animation ends, the view hides, the callback runs
 * and the transforms reset so the next showing starts clean. onPause releases the music.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.tvvideofun.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TvLiveGuideView extends FrameLayout {

    private static final String TAG = "TvLiveGuideView";
    private TVAnimIcon tvAnimIcon;

    private Data data;

    /**
     * Posts the image-only countdown from setVisibility. It is tied to the looper of the thread
     * that constructs the view.
     */
    private Handler handler = new Handler();

    public TvLiveGuideView(Context context) {
        super(context);
        initView();
    }

    public TvLiveGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TvLiveGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        tvAnimIcon = new TVAnimIcon(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_792), ViewsUtil.getDimen(R.dimen.values_dp_344));
        layoutParams.gravity = Gravity.CENTER;
        addView(tvAnimIcon, layoutParams);
    }

    /**
     * Stores the data without showing anything. A null argument is ignored and the previous data
     * is kept. setVisibility reads this field, so bind before making the view visible.
     */
    public void bindData(Data data) {
        if (data == null) {
            return;
        }

        this.data = data;
    }

    private void setData(Data data) {
        if (data == null) {
            return;
        }

        // Semi-transparent black dimming behind the icon. setVisibility(GONE) clears it.
        this.setBackgroundColor(Color.parseColor("#4C000000"));

        // The music plays once at full volume without a fade-in. onPause releases it by the same
        // URL.
        if (!TextUtils.isEmpty(data.bgmUrl)) {
            MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(data.bgmUrl).setVolume(1).setAlphaVolumeIn(false).setLooping(false));
        }

        // The image and Lottie URLs go in as the icon's sleep state. When the icon's animation
        // ends, startAnim flies the overlay away.
        TVAnimIcon.Data animIcon = new TVAnimIcon.Data().setImageUrl(new StatusData<String>().setSleep(data.imageUrl))
                .setLottieUrl(new StatusData<String>().setSleep(data.lottieUrl))
                .setRepeatCount(data.repeatCount)
                .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startAnim();
                    }
                });
        tvAnimIcon.onBindData(animIcon);
    }

    public void startAnim() {
        if (data == null) {
            return;
        }

        // With no target and no preset offsets there is nowhere to fly to, so the overlay just
        // hides and the callback is never called.
        if (data.targetView == null && data.deltaX == 0 && data.deltaY == 0) {
            this.setVisibility(GONE);
            return;
        }

        // A target overrides any preset offsets. The offset is the distance between the centres of
        // the two global visible rectangles. For example, an overlay centre of (960, 540) and a
        // target centre of (1700, 100) give deltaX 740 and deltaY -440, and these are written back
        // into data.
        if (data.targetView != null) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            Rect rect2 = new Rect();
            data.targetView.getGlobalVisibleRect(rect2);

            TvBuyLog.d(TAG, "rect startAnim: rect.centerX() = " + rect.centerX() + " rect.centerY() = " + rect.centerY());
            TvBuyLog.d(TAG, "rect startAnim: rect2.centerX() = " + rect2.centerX() + " rect2.centerY() = " + rect2.centerY());

            data.deltaX = rect2.centerX() - rect.centerX();
            data.deltaY = rect2.centerY() - rect.centerY();
            TvBuyLog.d(TAG, "rect startAnim: deltaX = " + data.deltaX + " deltaY = " + data.deltaY);

        }

        // The icon moves by the offset and shrinks to 30% while the whole overlay fades to
        // transparent, all over one second.
        ObjectAnimator deltaX = ObjectAnimator.ofFloat(tvAnimIcon, "translationX", data.deltaX);
        ObjectAnimator deltaY = ObjectAnimator.ofFloat(tvAnimIcon, "translationY", data.deltaY);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tvAnimIcon, "scaleX", 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tvAnimIcon, "scaleY", 0.3f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(deltaX, deltaY, scaleX, scaleY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding comes before the callback and the reset, so the reset is not visible.
                // Translation, scale and alpha return to defaults, so a later showing starts
                // centred, full size and opaque.
                setVisibility(GONE);
                if (data != null && data.onCallback != null) {
                    data.onCallback.onGuideFinish();
                }

                tvAnimIcon.setTranslationX(0);
                tvAnimIcon.setTranslationY(0);
                tvAnimIcon.setScaleX(1);
                tvAnimIcon.setScaleY(1);
                setAlpha(1);
            }
        });
        animatorSet.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE skips the guide checks and clears the dim background that setData set.
        if (visibility == GONE) {
            this.setBackgroundDrawable(null);
            super.setVisibility(visibility);
            return;
        }

        // A new guide that has reached its limit keeps its current visibility, because the call
        // returns before super.setVisibility.
        if (data.isNewGuide) {
            if (!isNeedShowNewGuide()) {
                return;
            }
        }

        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setData(data);
        }

        // Only image-only guides count down; Lottie guides rely on the end of the icon's
        // animation. The countdown is in milliseconds. Setting it to -1 before startAnim stops
        // later showings from posting it again.
        if (!TextUtils.isEmpty(data.imageUrl) && TextUtils.isEmpty(data.lottieUrl)) {
            if (data.countdownTime > 0 && visibility == VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.countdownTime = -1;
                        startAnim();
                    }
                }, data.countdownTime);
            }
        }
    }

    /**
     * Checks and records guide showings under a key per user id, or under a shared key when there
     * is no user id. The stored value is a comma-separated list of yyyyMMdd days. Because && binds
     * tighter than ||, the guide shows when nothing is stored, or when fewer than guideTimes days
     * are stored and today is not yet listed. For example, with guideTimes 3 and two earlier days
     * stored, the guide shows and today is appended, and a later call the same day returns false.
     * With the default guideTimes of 0, only the first showing ever passes. A true result has
     * already recorded today.
     */
    public boolean isNeedShowNewGuide() {

        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        String guideKey;
        if (userManagerHelper instanceof UserManagerV3Helper) {
            guideKey = "live_guide" + "_" + ((UserManagerV3Helper) userManagerHelper).getUserId();
        }else {
            guideKey = "live_guide" + "_" + "no_user_id";
        }

        String s = LocalDataUtil.get().getString(guideKey);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = sdf.format(new Date());

        if (TextUtils.isEmpty(s) || s.split(",").length < data.guideTimes && !s.contains(today)) {
            s = TextUtils.isEmpty(s) ? today : s + "," + today;
            LocalDataUtil.get().put(guideKey, s);
            return true;
        }else {
            return false;
        }
    }

    public void onPause() {
        if (data != null && !TextUtils.isEmpty(data.bgmUrl)) {
            MediaPlayUtil.getInstance().release(getContext(), data.bgmUrl);
        }
    }

    public static class Data{
        /**
         * Milliseconds before an image-only guide flies away. -1 or 0 means there is no countdown.
         */
        private int countdownTime = -1;
        private String imageUrl;
        private String lottieUrl;
        /**
         * When set, startAnim computes deltaX and deltaY from this view and overwrites any preset
         * values.
         */
        private View targetView;
        private float deltaX;
        private float deltaY;
        private int guideTimes = 0;
        private boolean isNewGuide = false;
        private int repeatCount = 0;
        private String bgmUrl;
        private OnCallback onCallback;

        public Data setCountdownTime(int countdownTime) {
            this.countdownTime = countdownTime;
            return this;
        }

        public Data setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Data setLottieUrl(String lottieUrl) {
            this.lottieUrl = lottieUrl;
            return this;
        }

        public Data setGuideTimes(int guideTimes) {
            this.guideTimes = guideTimes;
            return this;
        }

        public Data setDeltaX(float deltaX) {
            this.deltaX = deltaX;
            return this;
        }

        public Data setDeltaY(float deltaY) {
            this.deltaY = deltaY;
            return this;
        }

        public Data setNewGuide(boolean newGuide) {
            isNewGuide = newGuide;
            return this;
        }

        public Data setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Data setBgmUrl(String bgmUrl) {
            this.bgmUrl = bgmUrl;
            return this;
        }

        public Data setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Data setOnCallback(OnCallback onCallback) {
            this.onCallback = onCallback;
            return this;
        }
    }

    public interface OnCallback{
        void onGuideFinish();
    }
}
