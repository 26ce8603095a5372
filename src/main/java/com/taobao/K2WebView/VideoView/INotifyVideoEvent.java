package com.taobao.K2WebView.VideoView;

/**
 * 视频行为回调
 * 
 */
public interface INotifyVideoEvent {

	/**
	 * 视频播放行为事件
	 */
	void onProcessVideoEvent(final String ykid, final String eventMsg);
}
