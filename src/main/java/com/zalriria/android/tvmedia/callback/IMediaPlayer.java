package com.zalriria.android.tvmedia.callback;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.delegater.ILogAdapter;

import java.util.Map;

/**
 * Description: 播放器的抽象接口
 */
public interface IMediaPlayer {

    /**
     * 获取TextureView/SurfaceView
     *
     * @return View
     */
    View getView();

    /**
     * 初始化播放器
     *
     * @param context Context
     * @param config  TVMediaConfig
     */
    void init(Context context, TVMediaConfig config);

    /**
     * 异步准备播放
     *
     * @param video  url
     * @param config TVMediaConfig
     */
    void prepareAsync(String video, TVMediaConfig config);

    /**
     * 销毁播放器
     */
    void destroy();

    /**
     * 销毁Surface
     */
    void releaseSurface();

    /**
     * 开始播放
     */
    void start();

    /**
     * @param isReset 是否设置为默认竖屏宽高比
     */
    void stop(boolean isReset);

    /**
     * 获取当前播放时长
     *
     * @return long
     */
    long getCurrentPosition();

    /**
     * 获取总时长
     *
     * @return long
     */
    long getDuration();

    /**
     * 是否播放
     *
     * @return boolean
     */
    boolean isPlaying();

    /**
     * 拖动
     *
     * @param progress 拖动位置
     */
    void seekTo(int progress);

    /**
     * 设置日志适配器
     *
     * @param logAdapter ILogAdapter
     */
    void setLogAdapter(ILogAdapter logAdapter);

    /**
     * 设置状态回调
     *
     * @param callback ICallback
     */
    void setCallback(ICallback callback);

    /**
     * 修改播放配置
     *
     * @param config TVMediaConfig
     */
    void changeConfig(TVMediaConfig config);

    /**
     * 设置TextureView宽高比
     *
     * @param widthAspectRatio  宽
     * @param heightAspectRatio 高
     */
    void resetVideoSize(int widthAspectRatio, int heightAspectRatio);

    /**
     * 捕获当前视频画面
     */
    void videoCapture(VideoCaptureCallback callback);

    /**
     * 开启/关闭屏幕常亮标志
     */
    void keepScreenOn(boolean keep);

    /**
     * 单独设置音量
     */
    void setVolume(float left, float right);

    /**
     * 覆盖层播放设置
     */
    void setZOrderMediaOverlay(boolean isMediaOverlay);

    /**
     * Status events from one player. onInfo carries the position and also a mediaHashCode. A
     * listener shared between several players can use that code to tell which player reported.
     * ControllerCallback also keeps its own copy of the code from its constructor. onPrepared and
     * onStarted both report the video width and height in pixels. A listener can use either one to
     * size the view, whichever arrives first. onFirstFrame and onFrequency pass string maps for
     * reporting.
     */
    interface ICallback {

        /**
         * 获取分辨率成功
         *
         * @param width  宽
         * @param height 高
         */
        void onPrepared(int width, int height);

        /**
         * 播放失败
         *
         * @param code 错误码
         * @param msg  信息
         */
        void onError(int code, String msg);

        /**
         * 播放开始
         *
         * @param width  宽
         * @param height 高
         */
        void onStarted(int width, int height);

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 拖动完成
         */
        void onSeekComplete();

        /**
         * 设置播放时长
         *
         * @param position 播放时长
         */
        void onInfo(long position, String mediaHashCode);

        /**
         * 视频第一帧到来
         *
         * @param map Map<String, String>
         */
        void onFirstFrame(Map<String, String> map);

        /**
         * 播放频率上报
         *
         * @param map Map<String, String>
         */
        void onFrequency(Map<String, String> map);

    }

}
