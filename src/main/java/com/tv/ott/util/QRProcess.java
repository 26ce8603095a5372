package com.tv.ott.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.Request;

import java.util.Arrays;
import java.util.List;

/**
 * The QR login cycle that QRCodeManager and TaobaoQRCodeManager share: ask the server for a code
 * (message 40), load its picture, then ask every two seconds what became of it (message 41)
 * until the login ends or the process is stopped. A prefetched code is kept for a minute.
 */
abstract class QRProcess implements Handler.Callback {

	static final int GEN = 40;
	static final int QUERY = 41;
	private static final int POLL = 42;
	private static final long POLL_MS = 2000;
	private static final long FRESH_MS = 60 * 1000;
	/** Codes after which the server's answer does not change any more. */
	private static final List<String> FINAL = Arrays.asList("66666", "66665", "66664", "66663");

	protected Context mContext;
	protected final Handler mHandler = new Handler(Looper.getMainLooper(), this);
	private QRCodeInfo mInfo;
	private long mInfoTime;
	private boolean mRunning;
	private boolean mGenerating;
	private int mImageFailures;
	private BaseBuild mGen;
	private BaseBuild mQuery;

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	protected abstract BaseBuild genRequest(Handler handler);

	protected abstract BaseBuild queryRequest(Handler handler, QRCodeInfo info);

	protected abstract String imageUrl(QRCodeInfo info);

	protected abstract void notifyUpdate(QRCodeInfo info);

	protected abstract void notifyImage(ImageLoader.ImageContainer container);

	protected abstract void notifyImageFailure(int time, int statusCode);

	/** Starts showing a code: the prefetched one while it is fresh, else a new one. */
	public void startQRProcess() {
		mRunning = true;
		mImageFailures = 0;
		if (mInfo != null && System.currentTimeMillis() - mInfoTime < FRESH_MS) {
			mInfo.statusMsg = null;
			loadImage();
			poll(0);
		} else {
			generate();
		}
	}

	public void stopQRProcess() {
		mRunning = false;
		mHandler.removeMessages(POLL);
		if (mContext != null && mQuery != null) {
			Request.getInstance(mContext).interruptThread(mQuery.hashCode());
		}
	}

	/** Asks for a code ahead of time, so that the login screen shows it at once. */
	public void prefetchQRCode(Context context) {
		if (mContext == null) {
			init(context);
		}
		if (!mRunning && (mInfo == null || System.currentTimeMillis() - mInfoTime >= FRESH_MS)) {
			generate();
		}
	}

	private void generate() {
		if (mContext == null && MyApplication.context != null) {
			init(MyApplication.context);
		}
		if (mGenerating || mContext == null) {
			return;
		}
		mGenerating = true;
		mGen = genRequest(mHandler);
		Request.getInstance(mContext).requestData(null, 0, null, mGen);
	}

	private void poll(long delay) {
		mHandler.removeMessages(POLL);
		mHandler.sendEmptyMessageDelayed(POLL, delay);
	}

	private void loadImage() {
		final QRCodeInfo info = mInfo;
		Request.getInstance(mContext).getImageLoader().get(imageUrl(info), new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null && mRunning && info == mInfo) {
					notifyImage(response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!mRunning || info != mInfo) {
					return;
				}
				mImageFailures++;
				notifyImageFailure(mImageFailures,
						error.networkResponse == null ? 0 : error.networkResponse.statusCode);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mRunning && info == mInfo) {
							loadImage();
						}
					}
				}, POLL_MS);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GEN:
			mGenerating = false;
			mInfo = (QRCodeInfo) msg.obj;
			mInfoTime = System.currentTimeMillis();
			if (mRunning) {
				loadImage();
				poll(POLL_MS);
			}
			return true;
		case QUERY:
			if (!mRunning) {
				return true;
			}
			QRCodeInfo info = (QRCodeInfo) msg.obj;
			notifyUpdate(info);
			if (mRunning && !FINAL.contains(info.statusMsg)) {
				poll(POLL_MS);
			} else {
				mRunning = false;
				mInfo = null;
			}
			return true;
		case POLL:
			if (mRunning && mInfo != null) {
				mQuery = queryRequest(mHandler, mInfo);
				Request.getInstance(mContext).requestData(null, 0, null, mQuery);
			}
			return true;
		case 1:
			// A failed call (BaseBuild.RequestError): the code is asked for again, the state
			// again after the usual pause.
			if (msg.arg1 == GEN) {
				mGenerating = false;
				if (mRunning) {
					mImageFailures++;
					notifyImageFailure(mImageFailures, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mRunning) {
								generate();
							}
						}
					}, POLL_MS);
				}
			} else if (msg.arg1 == QUERY && mRunning) {
				poll(POLL_MS);
			}
			return true;
		}
		return false;
	}

	/** Drops the shown code and starts again with a new one. */
	public void restartQRProcess() {
		stopQRProcess();
		mInfo = null;
		mRunning = true;
		mImageFailures = 0;
		generate();
	}
}
