/*
 * Plugs the gen and query requests into the shared QRProcess cycle. genRequest and queryRequest
 * supply the calls that the cycle sends, imageUrl takes the picture address from QRCodeInfo, and
 * each notify hook fans its event out to every registered observer. One instance is shared through
 * sharedInstance, and an observer keeps receiving events until it is removed.
 */
package com.tv.ott.util;

import android.os.Handler;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.request.BaseBuild;
import com.tv.ott.request.QRCodeGenRequest;
import com.tv.ott.request.QRCodeQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Alipay QR login: its code, picture and state, told to the screens that show it.
 */
public class QRCodeManager extends QRProcess {

	public interface QRCodeObserver {
		/**
		 * Called for every state answer, including the final one that ends the cycle.
		 */
		void qrCodeDidUpdate(QRCodeInfo qrinfo);

		/**
		 * Reaches observers only while the cycle runs and the picture belongs to the current code.
		 */
		void qrImageReady(ImageLoader.ImageContainer imageContainer);

		/**
		 * time is the failure count since the cycle started; statusCode is the HTTP status, or 0
		 * when there is none.
		 */
		void qrImageDidFailLoading(int time, int statusCode);
	}

	private static QRCodeManager sInstance;
	private final List<QRCodeObserver> mObservers = new ArrayList<QRCodeObserver>();

	public static synchronized QRCodeManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new QRCodeManager();
		}
		return sInstance;
	}

	public void addObserver(QRCodeObserver observer) {
		// Adding the same observer twice is ignored, so each event reaches it once.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void removeObserver(QRCodeObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	protected BaseBuild genRequest(Handler handler) {
		return new QRCodeGenRequest(handler);
	}

	@Override
	protected BaseBuild queryRequest(Handler handler, QRCodeInfo info) {
		QRCodeQueryRequest request = new QRCodeQueryRequest(handler);
		request.setQrInfo(info);
		return request;
	}

	@Override
	protected String imageUrl(QRCodeInfo info) {
		return info.getImageUrl();
	}

	@Override
	protected void notifyUpdate(QRCodeInfo info) {
		// Iterating over a copy lets an observer add or remove observers inside its callback
		// without a ConcurrentModificationException.
		for (QRCodeObserver o : new ArrayList<QRCodeObserver>(mObservers)) {
			o.qrCodeDidUpdate(info);
		}
	}

	@Override
	protected void notifyImage(ImageLoader.ImageContainer container) {
		for (QRCodeObserver o : new ArrayList<QRCodeObserver>(mObservers)) {
			o.qrImageReady(container);
		}
	}

	@Override
	protected void notifyImageFailure(int time, int statusCode) {
		for (QRCodeObserver o : new ArrayList<QRCodeObserver>(mObservers)) {
			o.qrImageDidFailLoading(time, statusCode);
		}
	}
}
