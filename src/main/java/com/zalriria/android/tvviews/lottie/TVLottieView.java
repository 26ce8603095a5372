/*
 * Wraps a Lottie animation view in a FrameLayout so that a bound Data object drives loading and
 * playback. onBindData creates the inner view if needed and stores the Data. It then either starts
 * a download through TVLottieManager or reuses local paths already saved on that Data.
 * onLottieReady installs the text, font and image delegates, parses the JSON with this view as the
 * composition listener, and may start playback. The ready and lastAutoPlay flags are shared by
 * binding, loading and the play and cancel calls, and OnCallback reports the outcome of each load
 * attempt.
 */
package com.zalriria.android.tvviews.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.tvlottie.FontAssetDelegate;
import com.airbnb.tvlottie.LottieAnimationView;
import com.airbnb.tvlottie.LottieComposition;
import com.airbnb.tvlottie.LottieCompositionFactory;
import com.airbnb.tvlottie.LottieListener;
import com.airbnb.tvlottie.TextDelegate;
import com.airbnb.tvlottie.model.KeyPath;
import com.airbnb.tvlottie.value.LottieValueCallback;
import com.airbnb.tvlottie.value.SimpleLottieValueCallback;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsInit;

import java.util.Map;

/**
 * Hosts a LottieAnimationView created on the first bind (or listener) and loads its composition from a
 * downloaded or locally cached JSON. Every public call does nothing while that inner view is null.
 */
public class TVLottieView extends FrameLayout implements IViewsLife, LottieListener<LottieComposition> {

    /**
     * The adapter currently attached to the inner view, kept so it can be removed before a
     * replacement is added.
     */
    private AnimatorListenerAdapter animatorListenerAdapter;
    /**
     * Starts as an empty Data so getData and onDetach never see null before the first bind; only a
     * successful bind replaces it.
     */
    private Data data = new Data();
    private TextDelegate textDelegate;
    private TVLottieImageDelegate imageDelegate;
    private OnCallback onCallback;
    /**
     * Set true by onLottieReady when the JSON text is non-empty, before the composition itself has
     * been set; every successful bind resets it to false.
     */
    private boolean ready;
    /**
     * Copied from Data.autoPlay on bind, set true by playLottie(OnCallback) and cleared by
     * cancelAnimation, so a cancel during a download stops the later autoplay.
     */
    private boolean lastAutoPlay=false;

    /**
     * Null until checkLottieInit runs; the constructors do not create it.
     */
    protected LottieAnimationView lottieAnimationView;

    public TVLottieView(Context context) {
        super(context);
        init();
    }

    public TVLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Holds one callback only; playLottie(OnCallback) overwrites it. It is not cleared after
     * firing, so it runs again on every later load.
     */
    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * With an inner view, the old adapter is detached before the new one is stored. Without one,
     * the adapter is not stored; it gets onAnimationCancel with a null animator at once, so it
     * must accept null.
     */
    public void setAnimatorListenerAdapter(AnimatorListenerAdapter animatorListenerAdapter) {
        if (lottieAnimationView != null) {
            if (this.animatorListenerAdapter != null) {
                lottieAnimationView.removeAnimatorListener(this.animatorListenerAdapter);
            }
            this.animatorListenerAdapter = animatorListenerAdapter;
            if (animatorListenerAdapter != null) {
                lottieAnimationView.addAnimatorListener(animatorListenerAdapter);
            }
        } else {
            if (animatorListenerAdapter != null) {
                animatorListenerAdapter.onAnimationCancel(null);
            }
        }

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // Other ViewsData types are ignored and leave all state unchanged.
        if (!(viewsData instanceof TVLottieView.Data)) {
            return;
        }
        checkLottieInit();
        // Binding succeeds only when the inner view exists and ViewsInit enables Lottie; on
        // failure the previously stored Data stays in place.
        boolean suc = lottieAnimationView != null && ViewsInit.get().isEnableLottie();
        if (suc) {
            this.data = (Data) viewsData;
            lastAutoPlay = data.autoPlay;
        }
        // On success this logs whether a URL or local data exists; on failure it logs the
        // requested URL.
        Log.i("Lottie","onBindData " + (suc ? "Suc: " : "Failed: ") + (suc ? this.data.animUrl!=null || isLocalLottieData():((Data) viewsData).animUrl));
        if (suc) {
            // Clears readiness so a play call before the new JSON arrives does not treat the old
            // composition as loaded.
            ready = false;
            lottieAnimationView.setRepeatCount(this.data.repeatCount);
            lottieAnimationView.setProgress(0);
            if (this.data.animatorListenerAdapter != null) {
                setAnimatorListenerAdapter(this.data.animatorListenerAdapter);
            }
            // A URL takes precedence over local data. With neither, nothing loads, ready stays
            // false and onCallback is not called.
            if (!TextUtils.isEmpty(this.data.animUrl)) {
                downloadLottie(this.data.animUrl);
            }else if(isLocalLottieData()){
                onLottieReady(this.data.localSavePath, this.data.localUnZipPath,
                        this.data.localJsonPath, this.data.localJsonData);
            }
        } else {
            // On failure the adapter from the earlier bind, not the one in the new Data, is ended
            // with a null animator.
            if (animatorListenerAdapter != null) {
                animatorListenerAdapter.onAnimationEnd(null);
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public void onDetach() {
        // Does nothing before the first successful bind. Otherwise it detaches the adapter,
        // cancels playback (which also clears lastAutoPlay) and cancels any pending download for
        // the current URL.
        if (lottieAnimationView == null) {
            return;
        }
        setAnimatorListenerAdapter(null);
        cancelAnimation();
        if (!TextUtils.isEmpty(data.animUrl)) {
            TVLottieManager.getInstance().cancelDownload(data.animUrl);
        }
    }

    /**
     * Frees the animation's resources but keeps the inner view, so a later bind reuses it.
     */
    public void release() {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.releaseResources();
    }
    /**
     * Example: not ready and Data.autoPlay true. The load plays through onLottieReady, then this
     * callback calls playLottie again, which returns early because the animation is already
     * running.
     */
    public void playLottie(OnCallback onCallback) {
        lastAutoPlay = true;
        if (isReady()) {
            onCallback.onResult(true);
            playLottie();
        }else {
            setOnCallback((success) -> {
                onCallback.onResult(success);
                if (success) {
                    playLottie();
                }
            });

        }

    }
    /**
     * Returns at once while animating, so repeated calls never restart a running animation.
     */
    public void playLottie(){
        if (lottieAnimationView == null) {
            return;
        }
        Log.i("Lottie","playLottie: "+ready+" "+isAnimating());
        if(isAnimating()){
            return;
        }

        // Without loaded JSON, playback falls back to the asset named errorAssetsName. Without
        // that name, the adapter is ended with a null animator and nothing plays.
        if (!ready) {
            if (TextUtils.isEmpty(data.errorAssetsName)) {
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(null);
                }
                return;
            }
            lottieAnimationView.setAnimation(data.errorAssetsName);
        }
        playAnimation();
    }

    public boolean isAnimating(){
        if(lottieAnimationView==null)
            return false;
        return  lottieAnimationView.isAnimating();
    }
    public void playAnimation() {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.playAnimation();
    }

    public void pauseAnimation() {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.pauseAnimation();
    }

    /**
     * lastAutoPlay is cleared even when no inner view exists, so a load that is still pending will
     * not autoplay.
     */
    public void cancelAnimation() {
        lastAutoPlay = false;
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.cancelAnimation();
        // Rewinds to the first frame so the next play starts from the beginning.
        lottieAnimationView.setProgress(0);
    }

    /**
     * Returns the delegate created by the most recent load, or null before any load.
     */
    public TextDelegate getTextDelegate() {
        return textDelegate == null ? null : textDelegate;
    }

    public void updateText(String newText, String textName) {
        if (lottieAnimationView == null) {
            return;
        }
        // Text updates made before the first load are dropped, because the delegate does not exist
        // yet.
        if (textDelegate != null) {
            textDelegate.setText(newText, textName);
        }
    }

    public void updateBitmap(String id, Bitmap bitmap) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.updateBitmap(id, bitmap);
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.addAnimatorUpdateListener(updateListener);
    }

    /**
     * Unlike the other forwarding methods, this one creates the inner view, so listeners can be
     * added before the first bind. These listeners are not removed by onDetach.
     */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        checkLottieInit();
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.addAnimatorListener(listener);
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.addValueCallback(keyPath, property, callback);
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, SimpleLottieValueCallback<T> callback) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.addValueCallback(keyPath, property, callback);
    }

    public int getMinFrame() {
        if (lottieAnimationView == null) {
            return 0;
        }
        // The frame is truncated to an int; it is 0 when no inner view exists.
        return (int) lottieAnimationView.getMinFrame();
    }

    public void setMinFrame(int overrideMinFrame) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.setMinFrame(overrideMinFrame);
    }

    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.setMinAndMaxFrame(minFrame, maxFrame);
    }

    public void setRepeatCount(int repeatCount) {
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.setRepeatCount(repeatCount);
    }

    public void setReplaceImageMap(Map<String, String> replaceImageMap) {
        if (lottieAnimationView == null) {
            return;
        }
        // The map is stored on the current Data so the next initDelegate uses it, and it is also
        // pushed into the live image delegate.
        if (data != null) {
            data.setReplaceImageMap(replaceImageMap);
        }
        if (imageDelegate != null) {
            imageDelegate.setReplaceImageMap(replaceImageMap);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (lottieAnimationView != null) {
            lottieAnimationView.setScaleType(scaleType);
        }

    }

    /**
     * True only when the name maps to a non-empty replacement string.
     */
    private boolean hasReplaceImage(String name) {
        return data.replaceImageMap != null && data.replaceImageMap.containsKey(name) && !TextUtils.isEmpty(data.replaceImageMap.get(name));
    }

    /**
     * Bind-time form: the downloaded result is always applied if the Data is still current.
     */
    private void downloadLottie(String animUrl) {
        downloadLottie(animUrl,false);
    }
    /**
     * Captures the Data bound at call time. Example: bind A, start a download, then bind B. When
     * the download finishes, A receives the local paths but B's view state is untouched.
     */
    public void downloadLottie(String animUrl,boolean onlyDownload) {
        final Data target = data;
        TVLottieManager.getInstance().download(animUrl, new TVLottieManager.OnLottieLoader() {
            @Override
            public void onLottieLoaded(String savePath, String unZipPath, String jsonPath, String jsonData) {
                // The paths are written to the Data that was bound when the download started, so
                // a later bind of that Data can load from local files.
                if (target != null) {
                    target.setLocalData(savePath, unZipPath, jsonPath, jsonData);

                    // The comparison is by identity, so a stale or download-only result never
                    // loads into the view.
                    if(!onlyDownload && target == data)
                    onLottieReady(savePath, unZipPath, jsonPath, jsonData);
                }
            }
        });
    }

    private void onLottieReady(String savePath, String unZipPath, String jsonPath, String jsonData) {
        try {
            // Readiness means only that JSON text was present; parsing continues through the
            // listener and the composition arrives in onResult.
            ready = !TextUtils.isEmpty(jsonData);
            Log.i("Lottie", "onLottieLoaded: " + jsonPath + " " + ready+" "+data.autoPlay);
            // The delegates are rebuilt on every load, replacing those from any earlier load.
            initDelegate();
            LottieCompositionFactory.fromJsonString(jsonData, jsonPath)
                    .addListener(this);
            if (imageDelegate != null) {
                // Points the image delegate at the unzip directory passed in for this load.
                imageDelegate.setLocalUnZipPath(unZipPath);
            }
            // Autoplay needs all three flags. Example: Data.autoPlay is true, but cancelAnimation
            // ran during the download, so lastAutoPlay is false and nothing plays.
            if(ready && data.autoPlay && lastAutoPlay){
                playLottie();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the partly installed delegates so the view does not keep ones from a failed
            // load.
            if (lottieAnimationView != null) {
                lottieAnimationView.setFontAssetDelegate(null);
                lottieAnimationView.setImageAssetDelegate(null);
                lottieAnimationView.setTextDelegate(null);
            }
            ready = false;
        }
        // The callback fires after a success and after an exception alike, with the final ready
        // value.
        if (onCallback != null) {
            onCallback.onResult(ready);
        }
    }

    private boolean isLocalLottieData() {
        if (data == null) return false;

        // All four values must be non-empty; if any one is missing, the local files are not used.
        return !TextUtils.isEmpty(data.localSavePath)
                && !TextUtils.isEmpty(data.localUnZipPath)
                && !TextUtils.isEmpty(data.localJsonPath)
                && !TextUtils.isEmpty(data.localJsonData);
    }

    private void initDelegate() {
        if (lottieAnimationView == null) {
            return;
        }
        textDelegate = new TextDelegate(lottieAnimationView);
        lottieAnimationView.setTextDelegate(textDelegate);
        // Every font family resolves to the default typeface, so no font files are looked up.
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
        // Built from the current Data's unzip directory and replacement map.
        imageDelegate = new TVLottieImageDelegate(lottieAnimationView, data.localUnZipPath, data.replaceImageMap);
        lottieAnimationView.setImageAssetDelegate(imageDelegate);
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions raised while drawing are printed and swallowed instead of crashing the view.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Receives the parsed composition from LottieCompositionFactory; a null result leaves the
        // current composition in place.
        if (lottieAnimationView != null && composition != null) {
            lottieAnimationView.setComposition(composition);
        }
    }

    /**
     * Binding values with setters that return this. The local fields are filled by the download
     * callback or by the caller.
     */
    public static class Data extends ViewsData {

        private String animUrl;
        private String errorAssetsName;
        private String localSavePath;
        private String localUnZipPath;
        private String localJsonPath;
        private String localJsonData;
        private AnimatorListenerAdapter animatorListenerAdapter;
        /**
         * Applied on bind; 0 plays the animation once without repeating.
         */
        private int repeatCount = 0;
        private boolean autoPlay = false;
        private Map<String, String> replaceImageMap;

        public Data() {
            super(10001);
        }

        public Data setAnimUrl(String animUrl) {
            this.animUrl = animUrl;
            return this;
        }

        public Data setErrorAssetsName(String errorAssetsName) {
            this.errorAssetsName = errorAssetsName;
            return this;
        }


        /**
         * Lets a caller supply files that already exist, so a bind loads them without downloading.
         */
        public Data setLocalData(String localSavePath, String localUnZipPath, String localJsonPath, String localJsonData) {
            this.localSavePath = localSavePath;
            this.localUnZipPath = localUnZipPath;
            this.localJsonPath = localJsonPath;
            this.localJsonData = localJsonData;
            return this;
        }

        public Data setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Data setAnimatorListenerAdapter(AnimatorListenerAdapter animatorListenerAdapter) {
            this.animatorListenerAdapter = animatorListenerAdapter;
            return this;
        }

        public Data setReplaceImageMap(Map<String, String> replaceImageMap) {
            this.replaceImageMap = replaceImageMap;
            return this;
        }

        public Data setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

    }

    public interface OnCallback {

        /**
         * Receives the ready value computed by onLottieReady, or true at once when playLottie
         * finds the view already ready.
         */
        void onResult(boolean ready);

    }

    private void checkLottieInit() {
        // The inner view is created only on API 19 and later. On older builds it stays null, so
        // every call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (lottieAnimationView == null) {
                lottieAnimationView = new LottieAnimationView(getContext());
                // Added to fill this layout in both directions.
                addView(lottieAnimationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

}
