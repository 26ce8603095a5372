package com.yunos.account.slideshow;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded picture by fading the old one out and the new one in, each in half the given
 * time. A picture from the memory cache, or one without a view, is shown at once.
 */
public class FadeOutFadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	public FadeOutFadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, LoadedFrom loadedFrom) {
		final View view = imageAware.getWrappedView();
		if (view == null || loadedFrom == LoadedFrom.MEMORY_CACHE) {
			imageAware.setImageBitmap(bitmap);
			return;
		}
		final long half = durationMillis / 2;
		view.animate().cancel();
		view.animate().alpha(0f).setDuration(half).withEndAction(new Runnable() {
			@Override
			public void run() {
				imageAware.setImageBitmap(bitmap);
				view.animate().alpha(1f).setDuration(half).start();
			}
		}).start();
	}
}
