package com.tv.ott.view;

/**
 *
 * 内部接口,实现GifAction的监听可以获得解析后的每一帧图片
 */
public interface GifAction {

	/**
	 * @param parseStatus
	 *            解析结果
	 *
	 * @param frameIndex
	 *            帧序号
	 *
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
