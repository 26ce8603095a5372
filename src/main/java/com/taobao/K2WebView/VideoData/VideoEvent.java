/*
 * Defines int codes for video playback events, grouped by leading digit: 1xxx for player start and
 * close, 2xxx for playback state and user actions, 3xxx for loading and download information, 4xxx
 * for errors, and 9001 for sending data.
 */
package com.taobao.K2WebView.VideoData;

public interface VideoEvent {

	// 包含播放器启动和关闭
	public final static int VIDEO_INIT = 1001;
	public final static int VIDEO_CLOSE = 1002;

	// 不含seek播放器音视频准备完成，即可开始播放的动作
	public final static int VIDEO_PLAYING_START = 2001;

	public final static int VIDEO_STOP = 2002;

	public final static int VIDEO_PAUSE = 2003;

	// seek指定位置播放。
	public final static int VIDEO_SEEK_START = 2004;

	/**
	 * Declared next to the seek start code but numbered 2011, like 2009 and 2010 further down;
	 * codes are not in declaration order, so check the whole group before choosing a new value.
	 */
	public final static int VIDEO_SEEK_FINISHED = 2011;

	// 用户手动操作事件
	public final static int VIDEO_FULLSCREEN = 2005;
	public final static int VIDEO_UNFULLSCREEN = 2006;
	public final static int VIDEO_PAUSE_PLAY = 2010;

	// 用户手动切换码率
	public final static int VIDEO_USER_SET_BITRATE = 2007;
	public final static int VIDEO_USER_SET_BITRATE_FINISHED = 2009;

	// 播放完成
	public final static int VIDEO_PLAY_FINISHED = 2008;

	// 从播放点开始播放到音视频首帧显示的时间，及卡顿开始
	public final static int VIDEO_SEIZING_FINISHED = 3001;

	public final static int VIDEO_SEIZING = 3002;

	// 下载m3u8和ts文件的信息，含下载速度
	public final static int VIDEO_SEIZING_INFO = 3004;

	public final static int VIDEO_TS_DOWNLOAD = 3005;

	// 各类错误码
	public final static int VIDEO_ERROR = 4001;
	public final static int VIDEO_ERROR_TS_DOWNLOAD = 4002;
	public final static int VIDEO_ERROR_HTTP_DNS = 4003;

	// send data
	public final static int SEND_DATA = 9001;

}
