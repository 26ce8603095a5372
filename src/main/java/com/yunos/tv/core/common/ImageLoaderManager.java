/*
 * Wraps the process-wide ImageLoader singleton in a lazily created manager. The first call to
 * getImageLoaderManager initializes the loader with a default configuration built on the
 * application context, unless it was already initialized. Later calls return the same manager and
 * ignore their context. The display and load methods forward straight to the loader.
 */
package com.yunos.tv.core.common;

import android.content.Context;
import android.widget.ImageView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.CoreApplication;

/**
 * The app's one image loader: the TV image loader, set up on first use with the application
 * context. Loading into a view displays the image there.
 */
public class ImageLoaderManager {

	private static ImageLoaderManager sInstance;

	private final ImageLoader mImageLoader = ImageLoader.getInstance();

	private ImageLoaderManager(Context context) {
		// The isInited check avoids a second init when other code has already set the loader up;
		// in that case this default configuration is not applied.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}

	public static synchronized ImageLoaderManager getImageLoaderManager(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoaderManager(context);
		}
		return sInstance;
	}

	public static ImageLoaderManager get() {
		return getImageLoaderManager(CoreApplication.getApplication());
	}

	public void displayImage(String uri, ImageView view) {
		mImageLoader.displayImage(uri, view);
	}

	public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
		mImageLoader.displayImage(uri, view, options);
	}

	public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
		mImageLoader.displayImage(uri, view, listener);
	}

	public void displayImage(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		mImageLoader.displayImage(uri, view, options, listener);
	}

	public void loadImage(String uri, ImageLoadingListener listener) {
		mImageLoader.loadImage(uri, listener);
	}

	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		mImageLoader.loadImage(uri, options, listener);
	}

	public void loadImage(String uri, ImageView view, ImageLoadingListener listener) {
		// This overload shows the image in the view; it makes the same call as displayImage with a
		// listener.
		mImageLoader.displayImage(uri, view, listener);
	}

	public void cancelDisplayTask(ImageView view) {
		mImageLoader.cancelDisplayTask(view);
	}

	/** Drops the images held in memory, so no finished load is shown again from there. */
	public void cancelLoadAllTaskFor() {
		mImageLoader.clearMemoryCache();
	}

	/**
	 * This only clears the memory cache, the same as cancelLoadAllTaskFor; it does not call the
	 * loader's own stop.
	 */
	public void stop() {
		mImageLoader.clearMemoryCache();
	}
}
