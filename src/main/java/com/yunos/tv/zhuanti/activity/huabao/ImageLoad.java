/*
 * Loads each picture of a list for a pager, one ImageData per picture, trying in order the bitmap
 * already in memory, then a local file in the app's files directory, and otherwise telling the
 * caller to download it. Downloads go through the shared ImageLoader, and their URLs are tracked
 * in a static set so stopAllLoadImage can cancel them together. Decoding and saving run on new
 * background threads, while decoded bitmaps are stored and reported on the main thread. Pages are
 * addressed by picture index, the same key HuabaoPagerAdapter uses for its page map.
 */
package com.yunos.tv.zhuanti.activity.huabao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 画报一组图片的加载：先看内存里的位图，再看本地文件（文件名是地址的 MD5 加 logTagExt 后缀，
 * mSaveJpg 的图下载后存下），都没有时交给页面去下载（onImageLoadFromNetwork）。
 * 翻页后只留正在显示的几页的位图，其余释放。
 */
public class ImageLoad {

	private static final String TAG = "ImageLoad";

	/** Local picture files by name; true once a page still uses one (see HuabaoActivity). */
	public static HashMap<String, Boolean> mLocalItemImageMap;
	/**
	 * Guards mLocalItemImageMap, which save updates from its background thread; other users of the
	 * map need the same lock.
	 */
	public static final Object mapSync = new Object();

	/** Downloads under way, cancelled together by stopAllLoadImage. */
	private static final Set<String> sLoading = new HashSet<String>();

	public interface ImageLoadStatus {
		void onImageLoadComplete(int index);

		void onImageLoadFromNetwork(int index);
	}

	private final Context mContext;
	/**
	 * Brings decoded bitmaps back to the main thread before they are stored into ImageData.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mLogTagExt = "";
	private List<ImageData> mImageDataList;
	/**
	 * Pager position of the page on screen; loadOtherImage reduces it modulo the list size.
	 */
	private int mCurPos;

	public ImageLoad(Context context) {
		// Only the application context is kept, so the loader does not hold on to the page that
		// created it.
		mContext = context.getApplicationContext();
	}

	public void setLogTagExt(String ext) {
		// A null extension becomes empty, so a local name is then just the MD5 of the URL.
		mLogTagExt = ext == null ? "" : ext;
	}

	public void setImageDataList(List<ImageData> list) {
		mImageDataList = list;
	}

	public void setCurPos(int pos) {
		mCurPos = pos;
	}

	private int size() {
		// A missing list counts as empty, so the index-based methods return early instead of
		// failing.
		return mImageDataList == null ? 0 : mImageDataList.size();
	}

	private String localName(ImageData data) {
		// The same URL gets a different file name under each extension, so lists with different
		// extensions keep separate files.
		return StringUtil.stringToMD5(data.mImageUrl) + mLogTagExt;
	}

	private static boolean usable(Bitmap b) {
		return b != null && !b.isRecycled();
	}

	/** The picture of page pos: from memory or the local file, else the page is told to download it. */
	public void loadImage(int pos, final ImageLoadStatus status) {
		if (size() == 0) {
			return;
		}
		// Example: with 4 pictures, pager position 9 reads picture 1.
		final int index = pos % size();
		final ImageData data = mImageDataList.get(index);
		if (usable(data.mBitmap)) {
			status.onImageLoadComplete(index);
			return;
		}
		// Without a URL there is no local name to look for, so the caller is asked to download
		// straight away; a missing file takes the same path without attempting a decode.
		if (StringUtil.isEmpty(data.mImageUrl) || !new File(mContext.getFilesDir(), localName(data)).exists()) {
			status.onImageLoadFromNetwork(index);
			return;
		}
		// The status is told on the main thread once decoding finishes; a file that fails to
		// decode falls back to a download.
		decodeLocal(data, new Runnable() {
			@Override
			public void run() {
				if (usable(data.mBitmap)) {
					status.onImageLoadComplete(index);
				} else {
					status.onImageLoadFromNetwork(index);
				}
			}
		});
	}

	private void decodeLocal(final ImageData data, final Runnable done) {
		final File file = new File(mContext.getFilesDir(), localName(data));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// decodeFile returns null for a file it cannot read, and the ImageData then keeps
				// its previous bitmap.
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							data.mBitmap = bitmap;
						}
						done.run();
					}
				});
			}
		}, TAG).start();
	}

	/** Starts the download of one picture; false when it has no address. */
	public boolean downLoadImage(ImageData data, final ImageLoadingListener listener) {
		if (data == null || StringUtil.isEmpty(data.mImageUrl)) {
			return false;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with default settings if it has not been set up yet.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(mContext).build());
		}
		final String url = data.mImageUrl;
		// The URL is recorded before the load starts so a stop issued meanwhile can cancel it. Two
		// loads of the same URL share one entry, and the first of them to end removes it.
		synchronized (sLoading) {
			sLoading.add(url);
		}
		loader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.tvlife.imageloader.core.assist.FailReason failReason) {
				// Each way a load can end removes its URL from the set before passing the event on
				// to the caller's listener.
				done(url);
				listener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				done(url);
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				done(url);
				listener.onLoadingCancelled(imageUri, view);
			}
		});
		return true;
	}

	private static void done(String url) {
		synchronized (sLoading) {
			sLoading.remove(url);
		}
	}

	/** Cancels every download under way. */
	public static void stopAllLoadImage(Context context) {
		// Cancels each tracked URL, then empties the set.
		synchronized (sLoading) {
			for (String url : sLoading) {
				ImageLoader.getInstance().cancelLoadTaskFor(url);
			}
			sLoading.clear();
		}
	}

	/**
	 * A picture has arrived: it is kept as a local file when asked, and on a device short of memory
	 * (keepOthers false) the other pictures' bitmaps are let go.
	 */
	public void onImageLoadFinish(int index, final Bitmap bitmap, boolean keepOthers) {
		if (index < 0 || index >= size()) {
			return;
		}
		final ImageData data = mImageDataList.get(index);
		data.mBitmap = bitmap;
		if (!keepOthers) {
			// Releasing only drops references; the bitmaps are not recycled here.
			for (ImageData other : mImageDataList) {
				if (other != data) {
					release(other);
				}
			}
		}
		// Saving needs the flag, a live bitmap and a URL to name the file. The bitmap is
		// compressed on its own thread, so it must stay unrecycled until that finishes.
		if (data.mSaveJpg && usable(bitmap) && !StringUtil.isEmpty(data.mImageUrl)) {
			final String name = localName(data);
			new Thread(new Runnable() {
				@Override
				public void run() {
					save(name, bitmap);
				}
			}, TAG).start();
		}
	}

	private void save(String name, Bitmap bitmap) {
		File file = new File(mContext.getFilesDir(), name);
		// An existing file is left untouched, so each name is written at most once.
		if (file.exists()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Written as JPEG at quality 90; if anything throws, the partly written file is
				// deleted.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			// The map is updated only after the file has been fully written and closed, and only
			// if the map has been created.
			synchronized (mapSync) {
				if (mLocalItemImageMap != null) {
					mLocalItemImageMap.put(name, true);
				}
			}
		} catch (Exception e) {
			AppDebug.w(TAG, TAG + ".save " + name + " failed: " + e);
			file.delete();
		}
	}

	/** Shows the other pages that exist now (by picture index) from memory or their local files. */
	public void loadOtherImage(Map<Integer, View> pages) {
		if (size() == 0 || pages == null) {
			return;
		}
		// The current page is skipped because loadImage handles it; indexes outside the list are
		// ignored.
		int cur = mCurPos % size();
		// Works on a copy of the caller's map.
		for (Map.Entry<Integer, View> e : new HashMap<Integer, View>(pages).entrySet()) {
			int index = e.getKey();
			if (index == cur || index < 0 || index >= size()) {
				continue;
			}
			final ImageData data = mImageDataList.get(index);
			// Each page is expected to hold an ImageView with id image_item_id; for a page without
			// one, bind does nothing because it checks for null.
			final ImageView view = (ImageView) e.getValue().findViewById(R.id.image_item_id);
			if (usable(data.mBitmap)) {
				bind(data, view);
			} else if (!StringUtil.isEmpty(data.mImageUrl) && new File(mContext.getFilesDir(), localName(data)).exists()) {
				decodeLocal(data, new Runnable() {
					@Override
					public void run() {
						bind(data, view);
					}
				});
			}
		}
	}

	private static void bind(ImageData data, ImageView view) {
		// The view is recorded so deteteAllImage can clear it later.
		if (view != null && usable(data.mBitmap)) {
			data.mImageView = view;
			view.setImageBitmap(data.mBitmap);
			data.mLoaded = true;
		}
	}

	/** Lets go of the bitmaps of the pictures whose pages no longer exist. */
	public void deleteOtherImage(Map<Integer, View> pages) {
		if (size() == 0) {
			return;
		}
		for (ImageData data : mImageDataList) {
			// Matches on each ImageData's own mIndex, not on its place in the list, so mIndex must
			// equal the page's picture index; a null map releases every bitmap.
			if (pages == null || !pages.containsKey(data.mIndex)) {
				release(data);
			}
		}
	}

	/** Lets go of every bitmap; clearViews also empties the views that showed them. */
	public void deteteAllImage(boolean clearViews) {
		if (size() == 0) {
			return;
		}
		for (ImageData data : mImageDataList) {
			// Views are emptied before the bitmaps are dropped, so no view keeps showing a
			// released bitmap.
			if (clearViews && data.mImageView != null) {
				data.mImageView.setImageDrawable(null);
			}
			release(data);
		}
	}

	private static void release(ImageData data) {
		data.mBitmap = null;
		data.mLoaded = false;
	}

	public void onDestroy() {
		// Clears the views and bitmaps, then drops the list so later calls see size 0 and return.
		deteteAllImage(true);
		mImageDataList = null;
	}
}
