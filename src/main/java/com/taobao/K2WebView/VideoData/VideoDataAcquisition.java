/*
 * Sends a VideoData record to a fixed tracker API as an asynchronous MTop request. send logs the
 * record and then posts a task to the MessageHandler taken at construction. That task serializes
 * the record to JSON text, wraps it in JSMTopParams and MTopRequstInfo, and hands it to
 * MTopManager with a listener that only logs the response.
 */
package com.taobao.K2WebView.VideoData;

import com.taobao.K2WebView.common.LDebug;
import com.taobao.K2WebView.mtop.JSMTopParams;
import com.taobao.K2WebView.mtop.MTopManager;
import com.taobao.K2WebView.mtop.MTopRequstInfo;
import com.yunos.tv.dmode.msg.MessageHandler;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class VideoDataAcquisition {
	private final String TAG = getClass().getSimpleName();
	private final String mApi = "com.taobao.taotv.tracker.service.PlayerTrackerService.playerTrackeEvent";
	private MessageHandler mMessageHandler;

	public VideoDataAcquisition() {
		mMessageHandler = MessageHandler.getInstance();
	}

	public void send(final VideoData videoData) {
		LDebug.i(TAG, TAG + ".send videoData=" + videoData);
		// The record is read only when the task runs, so setter calls made on it after send
		// returns can change what is sent.
		mMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSMTopParams params = new JSMTopParams();
					params.setApi(mApi);
					params.setData(videoData.toJSONObject().toString());
					MTopRequstInfo reqInfo = new MTopRequstInfo(params);
					MTopManager.getInstance().asyncMTopRequest(reqInfo, null,
							new MtopCallback.MtopFinishListener() {

								@Override
								public void onFinished(MtopFinishEvent event,
										Object object) {
									LDebug.i(TAG,
											".send==>asyncMtopRequest onFinished...");
									if (event != null) {
										MtopResponse res = event
												.getMtopResponse();
										LDebug.i(TAG, TAG
												+ ".send==>asyncMtopRequest response="
												+ res.toString());
									}
								}

							});
				} catch (Exception e) {
					// Failures while building or issuing the request are logged here and never
					// reach the caller of send.
					LDebug.printStackTrace(TAG, e);
				}
			}
		});
	}

	public void destroy() {
		mMessageHandler.destroy();
	}
}
