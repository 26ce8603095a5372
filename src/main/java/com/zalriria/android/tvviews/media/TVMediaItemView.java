/*
 * Shows one media item either through a TVMediaView player with a fading cover image over it, or,
 * when the data carries photos, through a looping BannerView of images. The expected order is:
 * onAttach creates the player and cover, onBindData builds the player config from a Data, and
 * setMediaData picks photo or player mode. After that, play, resume, replay and stop go to
 * whichever of the two is active, and onDetach releases the player and drops all child views.
 * Several methods use tvMediaView or data with no null check, so they rely on onAttach and
 * onBindData having run and onDetach not yet.
 */
package com.zalriria.android.tvviews.media;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.callback.VideoCaptureCallback;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.zalriria.android.tvviews.banner.BannerView;
import com.zalriria.android.tvviews.banner.OnBannerCreator;
import com.zalriria.android.tvviews.banner.OnBannerSwitchCallback;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.tools.ViewsInit;

import java.util.List;

public class TVMediaItemView extends FrameLayout implements IViewsLife {

    /**
     * Created in onAttach and set to null in onDetach. Methods that null-check it do nothing
     * outside that window.
     */
    private TVMediaView tvMediaView;
    /**
     * Created only on demand by getBannerView, so it stays null for items that never enter photo
     * mode.
     */
    private BannerView bannerView;
    private TVImageView ivCover;

    /**
     * Records the last path passed to prepareCover(String). The Bitmap overload leaves it
     * unchanged.
     */
    private String coverPath;
    private MediaData mediaData;
    private ILogAdapter logAdapter;

    private Data data;
    /**
     * True while hideCover's fade runs, so repeated calls don't start a second fade.
     */
    boolean isCoverAnim = false;
    /**
     * Set by setMediaData from the photo list. It decides whether playback calls go to the banner
     * or to the player.
     */
    boolean isPhotoMode = false;

    public TVMediaItemView(Context context) {
        super(context);
    }

    public TVMediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVMediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttach() {
        if(getLayoutParams() == null){
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tvMediaView = new TVMediaView(getContext());
        ivCover = new TVImageView(getContext());
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears children left from an earlier attach. The player is added before the cover, so
        // the cover draws on top of the video.
        removeAllViews();
        addView(tvMediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(ivCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerView getBannerView() {
        if(bannerView == null){
            bannerView = new BannerView(getContext());
            // Index 0 puts the banner beneath both the player and the cover.
            addView(bannerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return bannerView;
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // Any other ViewsData subtype is ignored, and the earlier data and config stay in place.
        if(!(viewsData instanceof Data)){
            return ;
        }
        data = (Data) viewsData;
        TVMediaConfig config = new TVMediaConfig();
        // The player's own cover is turned off here. Covers in this view come from ivCover through
        // prepareCover.
        config.showCover(false);
        config.setAutoInitPlayer(data.isInitPlayer);
        config.setLive(data.isLive);
        config.canResumePlay(true);
        config.setNeedPreLoadPath(true);
        config.setScaleType(TVMediaConfig.SCALE_TYPE_CENTER_CROP);
        config.setVideoScale(true);
        config.setOpenLog(ViewsInit.get().isOpenLog());
        // Only an adapter set before this call reaches the config. setLogAdapter called later
        // updates only the view.
        config.setLogAdapter(logAdapter);
        // Defaults to 9:16 unless set on the data.
        config.setAspectRatio(data.aspectRatio);
        // Needs the tvMediaView that onAttach created.
        tvMediaView.initConfig(config);
    }

    public void setOnPKCallback(LinkPKModeTransform.OnPKModeCallback onPKCallback) {
        if(tvMediaView != null){
            // Installs the transform even when the callback is null. The next lines switch SEI on
            // only for a non-null callback.
            tvMediaView.setMediaModeCallback(new LinkPKModeTransform(tvMediaView, onPKCallback));
            if (tvMediaView.getConfig() != null) {
                tvMediaView.getConfig().setOpenSEI(onPKCallback != null);
            }
        }
    }

    /**
     * @param millisecond 媒体播放到的指定时间位置。单位是毫秒。
     */
    public void seekTo(int millisecond) {
        if (tvMediaView == null) {
            return;
        }
        tvMediaView.seekTo(millisecond);
    }

    /**
     * @return 获取当前播放位置，单位为毫秒。
     */
    public int getCurrentPosition() {
        if (tvMediaView == null) {
            return 0;
        }
        return tvMediaView.getCurrentPosition();
    }

    /**
     * 设置是否让播放View显示遮罩
     * @param shouldShowMaskView
     */
    public void setShouldShowMaskView(boolean shouldShowMaskView) {
        if (tvMediaView == null) {
            return;
        }
        tvMediaView.setShouldShowMaskView(shouldShowMaskView);
    }

    /**
     * 设置上次停止播放时的位置
     * @param position 时间位置，单位是ms
     */
    public void setLastStopPosition(int position) {
        if (tvMediaView == null) {
            return;
        }
        tvMediaView.setLastStopPosition(position);
    }

    /**
     * 设置Media是否作为覆盖层显示，同时写入播放配置。
     * @param isOverlapMode Media作为覆盖层
     */
    public void setZOrderMediaOverlay(boolean isOverlapMode) {
        if (tvMediaView == null) {
            return;
        }
        // Writes the overlay flag into the player config as well as applying it to the view.
        if (tvMediaView.getConfig() != null) {
            tvMediaView.getConfig().setZOrderMediaOverlay(isOverlapMode);
        }
        tvMediaView.setZOrderMediaOverlay(isOverlapMode);
    }

    public void setMediaScaleType(int type) {
        if (tvMediaView == null) return;
        tvMediaView.setScaleType(type);
    }

    public int getDuration() {
        if (tvMediaView == null) return 0;
        return tvMediaView.getDuration();
    }

    public boolean isPlaying() {
        // In photo mode the answer comes only from whether the banner is flipping, and the player
        // is never asked.
        if(isPhotoMode){
            if(bannerView != null && bannerView.isPlaying()){
                return true;
            }
            return false;
        }
        if(tvMediaView != null){
            return tvMediaView.isPlaying();
        }
        return false;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public TVMediaView getMediaView() {
        return tvMediaView;
    }

    public void setLogAdapter(ILogAdapter logAdapter) {
        this.logAdapter = logAdapter;
        if(tvMediaView != null){
            tvMediaView.setLogAdapter(logAdapter);
        }
    }

    public void prepareCover(Bitmap bitmap) {
        // Needs mediaData to be set already, because its landscape flag picks FIT_CENTER (whole
        // frame) over CENTER_CROP.
        if(ivCover != null && bitmap != null && mediaData != null){
            // Cancelling first matters: a running fade's onAnimationCancel sets the cover GONE,
            // and the lines below then make it visible again at full alpha.
            ivCover.animate().cancel();
            ivCover.setScaleType(mediaData.isLandScape() ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            ivCover.setImageBitmap(bitmap);
            ivCover.setAlpha(1f);
            ivCover.setVisibility(View.VISIBLE);
        }
    }

    public void prepareCover(final String coverPath) {
        if(ivCover == null){
            return ;
        }
        this.coverPath = coverPath;
        ivCover.animate().cancel();
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears the previous image so it doesn't show while the new path loads.
        ivCover.setImageBitmap(null);
        // A null path hides the cover but is still stored in coverPath.
        if(coverPath == null){
            ivCover.setVisibility(View.GONE);
        } else {
            TVImage.show(TVImage.Builder.withString(getContext(), coverPath).centerCrop(true), ivCover);
            ivCover.setAlpha(1f);
            ivCover.setVisibility(View.VISIBLE);
        }
    }

    public void hideCover() {
        if(isCoverAnim){
            return ;
        }
        if(ivCover != null && ivCover.getVisibility() == View.VISIBLE){
            // Fades out over 500 ms. Whether the fade ends or is cancelled, the flag is cleared
            // and the cover is set GONE.
            ivCover.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isCoverAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isCoverAnim = false;
                    if(ivCover != null){
                        ivCover.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isCoverAnim = false;
                    if(ivCover != null){
                        ivCover.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void canShowLoading(boolean canShowLoading) {
    }

    public int getItemType() {
        // Needs onBindData to have bound a Data, because data is read without a null check.
        return data.itemType;
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        // Needs tvMediaView to be non-null, so onDetach must follow an onAttach.
        tvMediaView.releasePlay();
        if(bannerView != null){
            bannerView.onDetach();
        }
        if(ivCover != null){
            ivCover.setBackground(null);
            ivCover.setImageDrawable(null);
            // The cancel runs the fade listener while ivCover is still set, so the cover is made
            // GONE before the fields are cleared below.
            ivCover.animate().cancel();
        }
        tvMediaView = null;
        bannerView = null;
        ivCover = null;
    }

    /**
     * 展示错误信息
     * @param errorMsg
     */
    public void showErrorMsg(String errorMsg) {
        if (tvMediaView != null) tvMediaView.showErrorView(errorMsg, false);
    }

    /**
     * 展示遮罩
     */
    public void showMask(boolean show) {
        if (tvMediaView != null) tvMediaView.showMaskView(show);
    }

    public void setMediaData(MediaData mediaData) {
        // Calls made while the Activity is finishing are dropped, and the previous mediaData is
        // kept.
        if(checkActivityFinish()){
            return ;
        }
        this.mediaData = mediaData;
        // Plain MediaData that isn't a TVMediaData always uses player mode.
        if(mediaData instanceof TVMediaData){
            isPhotoMode = ((TVMediaData) mediaData).isPhotoMode();
        } else {
            isPhotoMode = false;
        }
        if(isPhotoMode){
            getBannerView().setVisibility(VISIBLE);
            // INVISIBLE rather than GONE, so the player keeps its place in the layout while the
            // banner shows.
            tvMediaView.setVisibility(INVISIBLE);
            checkBannerInit(mediaData);
        } else {
            tvMediaView.setVisibility(VISIBLE);
            if(bannerView != null){
                bannerView.setVisibility(GONE);
            }
            // Needs a non-null mediaData here, since getExtraData is called on it.
            tvMediaView.setMediaData(mediaData, mediaData.getExtraData());
        }
    }

    public void play() {
        TVLog.i("TVMediaItemView", "play");
        if(checkActivityFinish()){
            return ;
        }
        if(mediaData == null){
            return ;
        }
        // Returns early if already playing, so a second play call doesn't restart the player or
        // the banner.
        if(isPlaying()){
            return;
        }
        if(isPhotoMode){
            getBannerView().startFlip();
        } else {
            // The black cover that forceShowLoading may have turned on is removed before playback
            // starts.
            tvMediaView.showBlackCoverToVideo(false);
            tvMediaView.startPlay();
        }
    }

    private void checkBannerInit(MediaData mediaData) {
        // If the banner is already set up, this only jumps back to page 0, and the pages bound
        // earlier stay.
        if(getBannerView().isInited()){
            getBannerView().setCurrentItem(0);
        } else {
            if(mediaData instanceof TVMediaData){
                List<String> photoList = ((TVMediaData) mediaData).getPhotoList();
                // Builds a looping banner with one ImageView per photo URL. The creator keeps a
                // reference to this photoList.
                getBannerView().onBindData(new BannerView.Data()
                        .setDataTypeList(photoList)
                        .setLoop(true)
                        .setOffsetPage(1)
                        .setOnBannerCreator(new OnBannerCreator() {
                            @Override
                            public View createView(String type, int position) {
                                return new ImageView(getContext());
                            }

                            @Override
                            public void onAttach(String type, int position, View itemView) {
                                if(itemView instanceof ImageView){
                                    ImageView ivImage = (ImageView) itemView;
                                    ivImage.setScaleType(ImageView.ScaleType.CENTER);
                                    // Loads each photo at the size of this view with centerInside,
                                    // so the whole photo is visible. onDetach below clears the
                                    // load.
                                    TVImage.show(TVImage.Builder.withString(getContext(), photoList.get(position))
                                            .size(getWidth(), getHeight())
                                            .centerInside(true), ivImage);
                                }
                            }

                            @Override
                            public void onDetach(String type, int position, View itemView) {
                                TVImage.clear(getContext(), (ImageView) itemView);
                            }
                        }));
                getBannerView().onAttach();
            }
        }
    }

    public void replay() {
        TVLog.i("TVMediaItemView", "replay");
        if(checkActivityFinish()){
            return ;
        }
        // Does nothing in photo mode, unlike resume, which restarts the banner flipping.
        if(isPhotoMode){
            return ;
        }
        // Restarts only when the player is idle and already holds media, so a call before
        // setMediaData does nothing.
        if(!tvMediaView.isPlaying() && tvMediaView.getCrtMediaData() != null){
            tvMediaView.reStartPlay();
        }
    }

    public void resume() {
        TVLog.i("TVMediaItemView", "resume");
        if(checkActivityFinish()){
            return ;
        }
        if(isPhotoMode){
            getBannerView().startFlip();
            return ;
        }
        if(!tvMediaView.isPlaying() && tvMediaView.getCrtMediaData() != null){
            tvMediaView.reStartPlay();
        }
    }

    public void videoCapture(VideoCaptureCallback callback){
        // When the player isn't playing, the callback receives null at once instead of a capture.
        if (!tvMediaView.isPlaying()) {
            if(callback != null){
                callback.onVideoCapture(null);
            }
        } else {
            tvMediaView.videoCapture(callback);
        }
    }

    public void stop() {
        if(isPhotoMode){
            getBannerView().stopFlip();
            return ;
        }
        // Skips stopPlay when the player is already idle.
        if(!tvMediaView.isPlaying()){
            return ;
        }
        tvMediaView.stopPlay();
    }

    /**
     * 仅仅在视频未开始前主动请求视频显示loading，否则无任何操作
     */
    public void forceShowLoading() {
        // Acts only in player mode before playback starts. It covers the video with black and
        // shows the loading indicator.
        if(!isPhotoMode){
            if(tvMediaView != null && !tvMediaView.isPlaying()){
                tvMediaView.showBlackCoverToVideo(true);
                tvMediaView.showLoading(true);
            }
        }
    }

    public void setMediaCallback(MediaCallback callback) {
        // Drops the callback when the player isn't set to initialize automatically. Needs data to
        // be bound.
        if(data.isInitPlayer && tvMediaView != null){
            tvMediaView.getConfig().setCallback(callback);
        }
    }

    public void setBannerSwitchComplete(OnBannerSwitchCallback callback) {
        // Takes effect only after the banner exists, so in photo mode call it after setMediaData.
        if(bannerView != null){
            bannerView.setOnBannerSwitchCallback(callback);
        }
    }

    private boolean checkActivityFinish(){
        // A context that isn't an Activity counts as not finishing.
        if(getContext() instanceof Activity){
            return ((Activity) getContext()).isFinishing();
        }
        return false;
    }

    /**
     * Item settings read by onBindData: whether the player starts automatically, whether the
     * stream is live, and the video aspect ratio. It also holds an item type and a position, which
     * this class only stores and returns.
     */
    public static class Data extends ViewsData {
        public static final int TYPE_ITEM_TOP = 1;
        public static final int TYPE_ITEM_CENTER = 2;
        public static final int TYPE_ITEM_BOTTOM = 3;
        private int dataPosition;
        private boolean isInitPlayer = true;
        private boolean isLive = false;
        /**
         * One of the three TYPE_ITEM constants. This class only stores it and returns it through
         * getItemType.
         */
        private int itemType = TYPE_ITEM_TOP;
        private float aspectRatio = 0.5625f;

        public Data() {
            super(10002);
        }

        public Data setDataPosition(int dataPosition) {
            this.dataPosition = dataPosition;
            return this;
        }

        public Data setLive(boolean live) {
            isLive = live;
            return this;
        }

        public Data setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }

        public Data setInitPlayer(boolean initPlayer) {
            isInitPlayer = initPlayer;
            return this;
        }

        public Data setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public int getDataPosition() {
            return dataPosition;
        }
    }

    public Data getVideoData() {
        return data;
    }

    public boolean needInitPlayer(){
        // Returns false before onBindData has bound a Data.
        return data != null && data.isInitPlayer;
    }
}
