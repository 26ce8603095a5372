package com.yunos.tv.zhuanti.activity.huabao;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 画报里的一张图：地址、序号、显示它的视图和已取到的位图。
 */
public class ImageData {
	public String mImageUrl;
	public int mIndex;
	public ImageView mImageView;
	public Bitmap mBitmap;
	/** Whether the bitmap is bound to the view. */
	public boolean mLoaded;
	/** Whether it fades in when shown. */
	public boolean mAnimDisplay;
	/** Whether the downloaded picture is kept as a local file for the next visit. */
	public boolean mSaveJpg;

	@Override
	public String toString() {
		return "ImageData{" + mIndex + ", " + mImageUrl + ", loaded=" + mLoaded + "}";
	}
}
