/*
 * Fills in QRProcess's hooks for Taobao: the request that makes a code, the request that checks
 * one, and the code's image URL. It then passes each update, ready image and image failure on to
 * every registered observer. One instance, made on the first call to sharedInstance, holds the
 * observer list, so a screen stays in it until it removes itself.
 */
package com.tv.ott.util;

import android.os.Handler;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.TaobaoQRCodeGenRequest;
import com.tv.ott.request.TaobaoQRCodeQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mobile Taobao QR login: its code, picture and state, told to the screens that show it.
 */
public class TaobaoQRCodeManager extends QRProcess {

	public interface TaobaoQRCodeObserver {
		void taobaoQRCodeDidUpdate(QRCodeInfo qrinfo);

		void taobaoQRImageReady(ImageLoader.ImageContainer imageContainer);

		void taobaoQRImageDidFailLoading(int time, int statusCode);
	}

	private static TaobaoQRCodeManager sInstance;
	private final List<TaobaoQRCodeObserver> mObservers = new ArrayList<TaobaoQRCodeObserver>();

	public static synchronized TaobaoQRCodeManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new TaobaoQRCodeManager();
		}
		return sInstance;
	}

	public void addObserver(TaobaoQRCodeObserver observer) {
		// Adding an observer that is already in the list (by equals) has no effect, so that
		// observer is never told twice.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void removeObserver(TaobaoQRCodeObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	protected BaseBuild genRequest(Handler handler) {
		return new TaobaoQRCodeGenRequest(handler);
	}

	@Override
	protected BaseBuild queryRequest(Handler handler, QRCodeInfo info) {
		TaobaoQRCodeQueryRequest request = new TaobaoQRCodeQueryRequest(handler);
		// The check request carries the info of the code being checked.
		request.setQrInfo(info);
		return request;
	}

	@Override
	protected String imageUrl(QRCodeInfo info) {
		return info.imageUrl;
	}

	@Override
	protected void notifyUpdate(QRCodeInfo info) {
		// Iterating a copy lets an observer add or remove itself from inside its callback without
		// breaking the loop.
		for (TaobaoQRCodeObserver o : new ArrayList<TaobaoQRCodeObserver>(mObservers)) {
			o.taobaoQRCodeDidUpdate(info);
		}
	}

	@Override
	protected void notifyImage(ImageLoader.ImageContainer container) {
		for (TaobaoQRCodeObserver o : new ArrayList<TaobaoQRCodeObserver>(mObservers)) {
			o.taobaoQRImageReady(container);
		}
	}

	@Override
	protected void notifyImageFailure(int time, int statusCode) {
		for (TaobaoQRCodeObserver o : new ArrayList<TaobaoQRCodeObserver>(mObservers)) {
			o.taobaoQRImageDidFailLoading(time, statusCode);
		}
	}
}
