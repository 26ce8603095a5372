package com.yunos.tv.zhuanti.request;

import com.yunos.tvtaobao.biz.request.BusinessRequest;

/**
 * 专题页面的请求入口：一个进程内的单例，AppHolder.clear() 时销毁。
 */
public class ZhuanTiBusinessRequest extends BusinessRequest {

	private static ZhuanTiBusinessRequest mZhuanTiBusinessRequest;

	protected ZhuanTiBusinessRequest() {
	}

	public static ZhuanTiBusinessRequest getBusinessRequest() {
		if (mZhuanTiBusinessRequest == null) {
			mZhuanTiBusinessRequest = new ZhuanTiBusinessRequest();
		}
		return mZhuanTiBusinessRequest;
	}

	@Override
	public void destory() {
		mZhuanTiBusinessRequest = null;
	}
}
