/*
 * Holds playback settings for rendering, decoding, scaling, orientation, live and loop behaviour,
 * the cover image, callbacks and logging. Most setters return this so they can be chained, and
 * getters read the values back. The constructor replaces the declared render and decode defaults
 * with choices from SmartConfigTypeSelect and copies device flags from the TVMedia singleton.
 * cloneConfig builds a new instance that carries only part of the settings. The player class name
 * is static, so setting or resolving it affects every instance.
 */
package com.zalriria.android.tvmedia;

import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;
import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmedia.util.SmartConfigTypeSelect;
import com.yunos.voice.R;

/**
 * 播放配置类。
 * <p>
 * 参与播放过程中的相关绘制、渲染策略和业务回调的统一配置类。
 * </p>
 *
 */
public class TVMediaConfig {

    //============================
    //      有关渲染的相关配置
    //============================

    // 渲染策略配置 -begin->

    /**
     * 使用SurfaceView做渲染。
     */
    public static final int RENDER_TYPE_SURFACE = 0;
    /**
     * 使用TextureView做渲染。
     */
    public static final int RENDER_TYPE_TEXTURE = 1;
    /**
     * 支持所有方向播放。
     */
    public static final int ORIENTATION_ALL = 0;
    /**
     * 支持纵向播放。
     */
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * 支持横向播放。
     */
    public static final int ORIENTATION_HORIZONTAL = 2;
    /**
     * 不支持方向控制。
     */
    public static final int NO_SUPPORT_ORIENTATION = -5678;
    /**
     * 使用软件解码。
     */
    public static final int DECODE_TYPE_SOFT = 0;
    /**
     * 使用硬件解码。
     */
    public static final int DECODE_TYPE_HARD = 1;
    // 渲染策略配置 -end-<

    // 自动创建播放器实例
    private boolean autoInitPlayer = true;
    // 默认Surfaceview打开
    private int renderType = RENDER_TYPE_SURFACE;
    // 解码模式，构造时按设备重新选择
    private int decodeTypeH264 = 1;
    private int decodeTypeH265 = 0;

    //===========================
    //  视频图像的适配模式
    //===========================
    /**
     * 保持视频的比例，并填充界面，超出部分将被剪掉，显示不完整。
     */
    public static final int SCALE_TYPE_CENTER_CROP = 1;
    /**
     * 保持视频的比例，完整显示在界面中。
     */
    public static final int SCALE_TYPE_FIT_CENTER = 0;
    /**
     * 拉伸视频填满界面。
     */
    public static final int SCALE_TYPE_FIT_XY = 2;
    /**
     * 播放屏幕适应模式，默认拉伸。
     */
    private int scaleType = 2;
    /**
     * 是否对视频做缩放。
     */
    private boolean isVideoScale = false;

    // 设备ID
    private String deviceId = "empty";
    // 是否直播
    private boolean live = false;
    // 是否支持恢复播放
    private boolean canResumePlay = false;
    // Cover显示开关
    @Deprecated
    private boolean showCover = true;
    // 渐进音量启动
    private boolean easeInVolume = true;
    // 循环播放
    private boolean loopPlay = false;
    // ZOrderMediaOverlay开关
    private boolean isZOrderMediaOverlay = false;
    // 是否需要透明背景
    private boolean isTransparentBg = false;
    // 是否预加载播放地址
    private boolean needPreLoadPath = false;
    //打开SEI开关
    private boolean openSEI = false;
    /*打开log开关*/
    private boolean openLog = false;
    //高端机
    private boolean isHighEndEquipment = false;
    //是否全高
    private boolean isFullHeight = false;

    // 封面图资源
    private int defaultCoverResId = R.drawable.tvmedia_video_bg_default;
    // 全局宽高比，默认不进行适配
    private float aspectRatio = 0f;
    // 方向控制
    private int playOrientation = ORIENTATION_ALL;

    // 初始播放位置
    private int initStartPosition = -1;


    /**
     * Not copied by cloneConfig, so a clone has no callback until setCallback is called.
     */
    private MediaCallback callback;
    // 日志适配器
    private ILogAdapter logAdapter;

    /**
     * The same value is returned by getUserId; an unset config reports "empty".
     */
    public TVMediaConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Not copied by cloneConfig, so a clone returns to the default of true.
     */
    public TVMediaConfig setAutoInitPlayer(boolean autoInitPlayer) {
        this.autoInitPlayer = autoInitPlayer;
        return this;
    }

    public TVMediaConfig setOpenSEI(boolean openSEI) {
        this.openSEI = openSEI;
        return this;
    }

    public TVMediaConfig setOpenLog(boolean openLog) {
        this.openLog = openLog;
        return this;
    }

    public boolean isOpenLog() {
        return this.openLog;
    }

    public boolean isOpenSEI() {
        return this.openSEI;
    }

    public boolean isVideoScale() {
        return isVideoScale;
    }

    /**
     * Unlike most setters, this one and setInitStartPosition return nothing and cannot be chained.
     */
    public void setVideoScale(boolean videoScale) {
        isVideoScale = videoScale;
    }

    /**
     * This flag and isFullHeight are set only in the constructor from TVMedia; no setter changes
     * them.
     */
    public boolean isHighEndEquipment() {
        return isHighEndEquipment;
    }

    public boolean isFullHeight() {
        return isFullHeight;
    }

    /**
     * 设置预览的渲染模式
     *
     * @param renderType
     * @return
     */
    public TVMediaConfig setRenderType(int renderType) {
        // Overrides the constructor's SmartConfigTypeSelect pick; expects RENDER_TYPE_SURFACE or
        // RENDER_TYPE_TEXTURE.
        this.renderType = renderType;
        return this;
    }

    /**
     * 设置播放的方向
     *
     * @param playOrientation
     * @return
     */
    public TVMediaConfig setPlayOrientation(int playOrientation) {
        // Expects one of the ORIENTATION constants or NO_SUPPORT_ORIENTATION.
        this.playOrientation = playOrientation;
        return this;
    }

    /**
     * 设置预览的解码模式
     *
     * @param decodeType，该方法被废弃，h264和h265统一使用相同的配置，如果需要区分使用{@link #setDecodeTypeH264(int)}和{@link #setDecodeTypeH265(int)}
     * @return
     */
    @Deprecated
    public TVMediaConfig setDecodeType(int decodeType) {
        // Writes one value into both codec fields, so a later setDecodeTypeH264 or
        // setDecodeTypeH265 overrides only that codec. Call order decides the result.
        this.decodeTypeH264 = decodeType;
        this.decodeTypeH265 = decodeType;
        return this;
    }

    /**
     * 设置h264预览的解码模式
     *
     * @param decodeType h264解码模式
     * @see #DECODE_TYPE_HARD
     * @see #DECODE_TYPE_SOFT
     */
    public TVMediaConfig setDecodeTypeH264(int decodeType) {
        this.decodeTypeH264 = decodeType;
        return this;
    }

    /**
     * 设置h265预览的解码模式
     *
     * @param decodeType h265解码模式
     * @see #DECODE_TYPE_HARD
     * @see #DECODE_TYPE_SOFT
     */
    public TVMediaConfig setDecodeTypeH265(int decodeType) {
        this.decodeTypeH265 = decodeType;
        return this;
    }

    public int getInitStartPosition() {
        return initStartPosition;
    }

    public void setInitStartPosition(int startPosition) {
        this.initStartPosition = startPosition;
    }

    public boolean isZOrderMediaOverlay() {
        return isZOrderMediaOverlay;
    }

    public TVMediaConfig setZOrderMediaOverlay(boolean isZOrderMediaOverlay) {
        this.isZOrderMediaOverlay = isZOrderMediaOverlay;
        return this;
    }

    /**
     * 设置播放屏幕适应模式{@link #SCALE_TYPE_CENTER_CROP}
     * {@link #SCALE_TYPE_FIT_CENTER} <br/>
     *
     * @param scaleType
     * @return
     */
    public TVMediaConfig setScaleType(int scaleType) {
        // The default field value, 2, equals SCALE_TYPE_FIT_XY.
        this.scaleType = scaleType;
        return this;
    }

    /**
     * 设置是否支持恢复播放
     *
     * @param canResume
     * @return
     */
    public TVMediaConfig canResumePlay(boolean canResume) {
        this.canResumePlay = canResume;
        return this;
    }

    /**
     * 是否显示封面
     *
     * @param cover
     * @return
     */
    public TVMediaConfig showCover(boolean cover) {
        // Sets the deprecated showCover field, which cloneConfig still copies.
        this.showCover = cover;
        return this;
    }

    /**
     * 设置事件回调
     *
     * @param listener
     * @return
     */
    public TVMediaConfig setCallback(MediaCallback listener) {
        this.callback = listener;
        return this;
    }

    /**
     * 视频显示比例
     *
     * @param aspectRatio
     * @return
     */
    public TVMediaConfig setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * 默认背景
     *
     * @return
     */
    public TVMediaConfig setDefaultRes(int res) {
        this.defaultCoverResId = res;
        return this;
    }

    /**
     * 是否直播
     *
     * @param isLive
     * @return
     */
    public TVMediaConfig setLive(boolean isLive) {
        // While true, isNeedPreLoadPath reports false whatever setNeedPreLoadPath was given.
        this.live = isLive;
        return this;
    }

    /**
     * 渐进的音量大小
     *
     * @param easeInVolume
     * @return
     */
    public TVMediaConfig setEaseInVolume(boolean easeInVolume) {
        this.easeInVolume = easeInVolume;
        return this;
    }

    /**
     * 循环播放
     *
     * @param loopPlay
     * @return
     */
    public TVMediaConfig setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
        return this;
    }

    /**
     * 视频需要透明
     *
     * @param transparent
     * @return
     */
    public TVMediaConfig setTransparentBg(boolean transparent) {
        this.isTransparentBg = transparent;
        return this;
    }

    /**
     * 是否预加载播放地址
     *
     * @param flag
     * @return
     */
    public TVMediaConfig setNeedPreLoadPath(boolean flag) {
        this.needPreLoadPath = flag;
        return this;
    }

    /**
     * Not copied by cloneConfig, so a clone starts without a log adapter.
     */
    public TVMediaConfig setLogAdapter(ILogAdapter logAdapter) {
        this.logAdapter = logAdapter;
        return this;
    }

    public boolean isNeedPreLoadPath() {
        return needPreLoadPath && !isLive();
    }

    public boolean isAutoInitPlayer() {
        return autoInitPlayer;
    }


    /**
     * 获取当前支持的播放器名
     *
     * @return
     */
    public String getPlayerClassName() {
        // Returns the static name if Class.forName can load it. Otherwise it tries the fallback
        // player class and, if that loads, stores it in the static field, so later calls and all
        // instances see it. If neither loads, both stack traces are printed and the unchanged name
        // is returned.
        try {
            Class.forName(playerClassName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String className = "com.zalriria.android.mediaEx.TVMediaPlayer";
                Class.forName(className);
                playerClassName = className;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return playerClassName;
    }

    /**
     * 渲染方式
     *
     * @return
     */
    public int getRenderType() {
        return renderType;
    }

    /**
     * h264编码的解码模式
     *
     * @return
     */
    public int getDecodeTypeH264() {
        return decodeTypeH264;
    }

    /**
     * h265编码的解码模式
     *
     * @return
     */
    public int getDecodeTypeH265() {
        return decodeTypeH265;
    }

    public int getScaleType() {
        return scaleType;
    }

    public boolean isCanResumePlay() {
        return canResumePlay;
    }

    public boolean isLive() {
        return live;
    }

    public MediaCallback getCallback() {
        return callback;
    }

    public int getDefaultCoverResId() {
        return defaultCoverResId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The business that plays: the channel bound through TVMedia.bindChannel.
     */
    public String getBusinessType() {
        // Reads from the TVMedia singleton, not from this config, so every instance reports the
        // same channel and nothing here can change it.
        return TVMedia.get().getChannel();
    }

    /**
     * The viewer as the player knows it: the device id set on this config.
     */
    public String getUserId() {
        return deviceId;
    }

    public boolean isEaseInVolume() {
        return easeInVolume;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getPlayOrientation() {
        return playOrientation;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isTransparentBg() {
        return isTransparentBg;
    }

    public ILogAdapter getLogAdapter() {
        return logAdapter;
    }

    public TVMediaConfig cloneConfig() {
        // Copies the eleven settings chained below. Everything else (device id, auto-init,
        // callback, log adapter, volume ease-in, loop, Z-order overlay, preload, SEI, log switch,
        // video scale, start position) returns to its default. The new instance's constructor runs
        // first, so its render and decode picks are then overwritten by the copied values, while
        // the high-end and full-height flags are read again from TVMedia.
        return new TVMediaConfig()
                .setRenderType(renderType)
                .setDecodeTypeH264(decodeTypeH264)
                .setDecodeTypeH265(decodeTypeH265)
                .setScaleType(scaleType)
                .canResumePlay(canResumePlay)
                .setDefaultRes(defaultCoverResId)
                .setLive(live)
                .showCover(showCover)
                .setTransparentBg(isTransparentBg)
                .setPlayOrientation(playOrientation)
                .setAspectRatio(aspectRatio);
    }

    /*
     * 	将播放器的类名透出
     */
    private static String playerClassName = "com.zalriria.android.mediaEx.GarvoTraMediaPlayer";

    /**
     * Field initializers run before this body, so the declared renderType and decode values are
     * always replaced here by the device-based picks. TVMedia.get() is read on every construction,
     * including each cloneConfig.
     */
    public TVMediaConfig() {
        renderType = SmartConfigTypeSelect.selectRenderType();
        decodeTypeH264 = SmartConfigTypeSelect.selectDecodeTypeH264();
        decodeTypeH265 = SmartConfigTypeSelect.selectDecodeTypeH265();
        isHighEndEquipment = TVMedia.get().isHighEndEquipment();
        isFullHeight = TVMedia.get().isFullHeight();
    }

    /**
     * Static, so this changes the player class for every config, including ones already built.
     * getPlayerClassName may still replace it with the fallback if the class cannot be loaded.
     */
    public static void setPlayerClassName(String className) {
        playerClassName = className;
    }

}
