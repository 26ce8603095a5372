/*
 * Plays a Lottie animation described by state attributes, loading it from an assets path, a
 * downloaded archive or previously cached local files. Lifecycle calls go to a TVALifeData created
 * only when Lottie is enabled, and its render step calls back into renderSelfAttr, which reads
 * play settings and picks the source by path prefix. Remote paths download through
 * TVLottieManager; the loaded JSON becomes a composition delivered to onResult, while text, font
 * and image delegates are rebuilt per load. The ready flag and OnReadyCallback report whether a
 * JSON source is available, and a load starts playback only when both the attribute's autoPlay and
 * lastAutoPlay still allow it.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.tvlottie.FontAssetDelegate;
import com.airbnb.tvlottie.LottieAnimationView;
import com.airbnb.tvlottie.LottieComposition;
import com.airbnb.tvlottie.LottieCompositionFactory;
import com.airbnb.tvlottie.LottieListener;
import com.airbnb.tvlottie.TextDelegate;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.lottie.TVLottieImageDelegate;
import com.zalriria.android.tvviews.lottie.TVLottieManager;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动画库组件，管理动画资源: 文件下载，图片配置和生命周期，播放时机，资源释放
 */
public class TVAAnimView extends LottieAnimationView implements ITVALife<TVAState<TVAAttr>>, ITVARender, LottieListener<LottieComposition> {

    /**
     * Null until onCreate runs with Lottie enabled, and reset to null by onDestroy; every
     * lifecycle method returns early while it is null.
     */
    private TVALifeData lifeData;

    private AnimatorListenerAdapter animatorListenerAdapter;

    /**
     * True once a JSON source is available: set at once for assets paths, after a load for
     * downloads, and reset at the start of each render.
     */
    private boolean ready;
    /**
     * Play request that outlives the load: set from autoPlay or playLottie(callback), and cleared
     * by cancelAnimation so a pending load does not start playback.
     */
    private boolean lastAutoPlay = false;
    /**
     * Files from the last accepted download; when a later attribute has an empty path, these are
     * reused instead of downloading again.
     */
    private String localSavePath;
    private String localUnZipPath;
    private String localJsonPath;
    private String localJsonData;
    private OnReadyCallback onCallback;
    private TVLottieImageDelegate imageDelegate;
    private TextDelegate textDelegate;

    public TVAAnimView(Context context) {
        super(context);
    }

    public TVAAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVAAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps at most one listener registered by removing the previous one before adding the new
     * one; null only removes.
     */
    public void setAnimationListener(AnimatorListenerAdapter listener) {
        if (this.animatorListenerAdapter != null) {
            removeAnimatorListener(animatorListenerAdapter);
        }
        this.animatorListenerAdapter = listener;
        if (animatorListenerAdapter != null) {
            addAnimatorListener(animatorListenerAdapter);
        }
    }

    public void setOnCallback(OnReadyCallback onCallback) {
        this.onCallback = onCallback;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate(TVAState<TVAAttr> data) {
        // With Lottie disabled, lifeData stays null and every later lifecycle call is ignored.
        if (!ViewsInit.get().isEnableLottie()){
            return;
        }
        if (lifeData == null) {
            lifeData = new TVALifeData(this);
        }
        lifeData.onCreate(data);
    }

    @Override
    public void onShow() {
        if (lifeData == null) {
            return;
        }
        lifeData.onShow();
    }

    @Override
    public void onStateChanged(int nextState) {
        if (lifeData == null) {
            return;
        }
        lifeData.onStateChanged(nextState);
    }

    @Override
    public TVAState<TVAAttr> getData() {
        if (lifeData == null) {
            return null;
        }
        return lifeData.getData();
    }

    @Override
    public void onDestroy() {
        if (lifeData == null) {
            return;
        }
        if (animatorListenerAdapter != null) {
            removeAnimatorListener(animatorListenerAdapter);
            animatorListenerAdapter = null;
        }
        cancelAnimation();
        // The current attribute is cast to TVAAnimViewAttr, so each state of this view must hold
        // that type; only http or https paths have a download to cancel.
        if (lifeData.getData() != null && lifeData.getData().getCurrentData() != null) {
            TVAAnimViewAttr attr = (TVAAnimViewAttr) lifeData.getData().getCurrentData();
            String path = attr.getPath();
            if (!TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"))) {
                TVLottieManager.getInstance().cancelDownload(path);
            }
        }
        release();
        lifeData.onDestroy();
        lifeData = null;
    }

    @Override
    public void renderSelfAttr(TVAAttr attr) {
        if (!(attr instanceof TVAAnimViewAttr)) return;
        TVAAnimViewAttr animAttr = (TVAAnimViewAttr) attr;
        // Cleared before the source is resolved so that isReady and playLottie(callback) wait for
        // the new source.
        ready = false;
        //是否自动开始播放动画
        lastAutoPlay = ViewsUtil.parseBool(animAttr.getAutoPlay());
        setRepeatCount(ViewsUtil.parseInt(animAttr.getRepeatCount(), 0));
        setProgress(ViewsUtil.parseFloat(animAttr.getProgress(), 0));

        //设置动画素材属性
        if (imageDelegate != null) {
            Map<String, String> replaceMap = convertReplaceImageMap(animAttr.getImageReplaceList());
            if (replaceMap != null && !replaceMap.isEmpty()) {
                imageDelegate.setReplaceImageMap(replaceMap);
            }
        }
        String path = animAttr.getPath();
        if (TextUtils.isEmpty(path)) {
            // An empty path reuses the cached files; with none cached nothing loads and onCallback
            // is not called.
            if (isLocalLottieData()) {
                onLottieReady(localSavePath, localUnZipPath, localJsonPath, localJsonData);
            } else {
                TVLog.e(getClass().getSimpleName(), "path is empty");
            }
            return;
        }
        if (path.startsWith("assets://")) {
            setAnimation(path.substring("assets://".length()));//json名字
            ready = true;
            if (lastAutoPlay) {
                playAnimation();
            }
            if (this.onCallback != null) {
                this.onCallback.onResult(ready);
            }
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            downloadLottie(path);
        } else {
            TVLog.e(getClass().getSimpleName(), "path is not start with assets or http or https");
        }
    }

    public void setLocalData(String localSavePath, String localUnZipPath, String localJsonPath, String localJsonData) {
        this.localSavePath = localSavePath;
        this.localUnZipPath = localUnZipPath;
        this.localJsonPath = localJsonPath;
        this.localJsonData = localJsonData;
    }

    private void downloadLottie(String path) {
        TVLottieManager.getInstance().download(path, new TVLottieManager.OnLottieLoader() {
            @Override
            public void onLottieLoaded(String localSavePath, String localUnZipPath, String localJsonPath, String localJsonData) {
                // Drops a stale result: if the state now points to another non-empty path, e.g. a
                // download of A finishing after a switch to B, A's files are neither cached nor
                // applied.
                TVAAnimViewAttr current = lifeData != null && lifeData.isRenderReady()
                        ? (TVAAnimViewAttr) lifeData.getData().getCurrentData() : null;
                if (current != null && !TextUtils.isEmpty(current.getPath()) && !path.equals(current.getPath())) {
                    return;
                }
                setLocalData(localSavePath, localUnZipPath, localJsonPath, localJsonData);
                onLottieReady(localSavePath, localUnZipPath, localJsonPath, localJsonData);
            }
        });
    }


    private void onLottieReady(String localSavePath, String localUnZipPath, String localLottieJsonPath, String localLottieJsonData) {
        try {
            // Returning here leaves the method before onCallback runs, so waiting callers are not
            // told.
            if (lifeData == null || !lifeData.isRenderReady()) return;
            TVAAnimViewAttr currentData = (TVAAnimViewAttr) lifeData.getData().getCurrentData();
            //有json数据才视为就绪
            ready = !TextUtils.isEmpty(localLottieJsonData);
            boolean autoPlay = ViewsUtil.parseBool(currentData.getAutoPlay());
            Log.i("Lottie", "onLottieLoaded: " + localLottieJsonPath + " " + ready + " " + autoPlay);
            initDelegate();
            // The parsed composition reaches the view through onResult, with this view registered
            // as the listener.
            LottieCompositionFactory.fromJsonString(localLottieJsonData, localLottieJsonPath).addListener(this);
            //本地保存lottie解析的目录，用于图片设置时查询使用
            if (imageDelegate != null) {
                imageDelegate.setLocalUnZipPath(localUnZipPath);
            }
            // Plays only if the attribute asks for autoPlay and no cancelAnimation has run since
            // lastAutoPlay was last set.
            if (ready && autoPlay && lastAutoPlay) {
                playLottie();
            }
        } catch (Exception e) {
            // On failure all three delegates are detached and ready is false, so the callback
            // below reports failure.
            e.printStackTrace();
            setFontAssetDelegate(null);
            setImageAssetDelegate(null);
            setTextDelegate(null);
            ready = false;
        }
        if (this.onCallback != null) {
            this.onCallback.onResult(ready);
        }
    }

    public void release() {
        releaseResources();
    }

    /**
     * Does nothing without a current attribute, and does not restart an animation already running.
     */
    public void playLottie() {
        if (lifeData == null || !lifeData.isRenderReady()) return;
        if (lifeData.getData().getCurrentData() == null) return;
        Log.i("Lottie", "playLottie: " + ready + " " + isAnimating());
        if (isAnimating()) return;
        playAnimation();
    }

    /**
     * If already ready, the callback runs at once and playback starts; otherwise it replaces
     * onCallback and plays on the next successful load, and lastAutoPlay lets an in-flight load
     * start playback.
     */
    public void playLottie(OnReadyCallback callback) {
        lastAutoPlay = true;
        if (isReady()) {
            callback.onResult(true);
            playLottie();
        } else {
            setOnCallback((result) -> {
                callback.onResult(result);
                if (result) {
                    playLottie();
                }
            });
        }
    }

    private boolean isLocalLottieData() {
        return !TextUtils.isEmpty(localSavePath) && !TextUtils.isEmpty(localUnZipPath) && !TextUtils.isEmpty(localJsonPath) && !TextUtils.isEmpty(localJsonData);
    }

    /**
     * Creates fresh delegates on each load; fonts always resolve to Typeface.DEFAULT, and the
     * image delegate gets the cached unzip folder and the current replacement map.
     */
    private void initDelegate() {
        textDelegate = new TextDelegate(this);
        setTextDelegate(textDelegate);
        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
        Map<String, String> replaceMap = new HashMap<>();
        if (lifeData != null && lifeData.isRenderReady()) {
            TVAAnimViewAttr currentData = (TVAAnimViewAttr) lifeData.getData().getCurrentData();
            if (currentData != null) {
                replaceMap.putAll(convertReplaceImageMap(currentData.getImageReplaceList()));
            }
        }
        imageDelegate = new TVLottieImageDelegate(this, localUnZipPath, replaceMap);
        setImageAssetDelegate(imageDelegate);
    }

    /**
     * Maps each entry's name to its path, skipping an empty name or path; a repeated name keeps
     * the last path, and a null list gives an empty map.
     */
    public Map<String, String> convertReplaceImageMap(List<TVAAnimViewAttr.ImageReplaceAttr> imageReplaceList) {
        Map<String, String> replaceMap = new HashMap<>();
        if (imageReplaceList != null) {
            for (TVAAnimViewAttr.ImageReplaceAttr imageReplaceAttr : imageReplaceList) {
                String name = imageReplaceAttr.getName();
                String path = imageReplaceAttr.getPath();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                    replaceMap.put(name, path);
                }
            }
        }
        return replaceMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing exceptions are printed and swallowed so they do not escape the draw pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAnimation() {
        // Also clears lastAutoPlay, so a load finishing afterwards will not start playback.
        super.cancelAnimation();
        this.lastAutoPlay = false;
    }

    public TextDelegate getTextDelegate() {
        if (textDelegate == null) {
            return null;
        }
        return textDelegate;
    }

    @Override
    public void onResult(LottieComposition result) {
        // A null composition is ignored, leaving the previous one in place.
        if (result != null) {
            setComposition(result);
        }
    }

    public interface OnReadyCallback {

        void onResult(boolean ready);

    }

}
