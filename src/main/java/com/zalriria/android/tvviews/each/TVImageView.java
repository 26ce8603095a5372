/*
 * Image view that applies a bound Data's minimum height, placeholder, scale, size and focus
 * settings, then passes itself to TVImage to load the URL. Exceptions thrown while drawing or
 * invalidating a drawable are caught and logged instead of propagating.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

public class TVImageView extends ImageView implements IViewsLife {
	private Data data;

	@Override
	protected void onDraw(Canvas canvas) {
		// A failing draw logs the context class name and the current size.
		try {
			super.onDraw(canvas);
		}catch (Exception e){
			e.printStackTrace();
			Context context = getContext();
			String err = "size:"+getWidth()+"x"+getHeight();
			if (context != null) {
				err = context.getClass().getName() + " " + err;
			} else {
				err = "context is null "+ err;
			}
			Log.e("TVImage", "onDraw error:" + err);
		}
	}

	public void invalidateDrawable(Drawable drawable){
		// Exceptions from invalidating a drawable are printed and swallowed.
		try {
			super.invalidateDrawable(drawable);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public TVImageView(Context context) {
		super(context);
	}

	public TVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onAttach() {

	}

	@Override
	public void onBindData(ViewsData viewsData) {
		if (viewsData == null) {
			return;
		}

		if (viewsData instanceof Data) {
			this.data = (Data) viewsData;

			// The default of 0 resets a minimum height left by an earlier binding.
			if (data.minHeight != getMinimumHeight()) {
				setMinimumHeight(data.minHeight);
			}

			if (data.placeImageResId != 0) {
				setImageResource(data.placeImageResId);
			}

			setAdjustViewBounds(data.mAdjustViewBounds);

			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			// Size is applied only when both width and height are explicit; setting just one
			// leaves the layout params untouched, as does a view without params yet.
			if (layoutParams != null
					&& data.width != ViewGroup.LayoutParams.WRAP_CONTENT
					&& data.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				layoutParams.width = data.width;
				layoutParams.height = data.height;
				setLayoutParams(layoutParams);
			}

			setScaleType(data.scaleType);

			// Without a placeholder the previous image is cleared; otherwise the last bound image
			// would stay visible.
			if (data.placeImageResId == 0) {
				setImageDrawable(null);
			}

			if (!TextUtils.isEmpty(data.url)) {
				// This view is the load target. A null or empty URL skips loading, leaving the
				// placeholder or the cleared image.
				TVImage.show(TVImage.Builder.withString(getContext(), data.url), this);
			}

			setFocusable(data.focusable);
		}
	}

	private int getRandomColor() {
		int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.LTGRAY};
		return colors[(int) (Math.random() * colors.length)];
	}

	@Override
	public void onStatus(int statusType) {

	}

	@Override
	public void onDetach() {

	}

	@Override
	public ViewsData getData() {
		return this.data;
	}

	public static class Data extends ViewsData {
		private String url;
		private int minHeight = 0;
		private int width;
		private int height;
		private int placeImageResId;
		private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
		private boolean mAdjustViewBounds = false;
		private boolean focusable = false;

		{
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		public Data() {
			// Type id passed to ViewsData.
			super(20029);
		}

		public Data setUrl(String url) {
			this.url = url;
			return this;
		}

		public Data setWidth(int width) {
			this.width = width;
			return this;
		}

		public Data setHeight(int height) {
			this.height = height;
			return this;
		}

		public Data setMinHeight(int minHeight) {
			this.minHeight = minHeight;
			return this;
		}

		public Data setAdjustViewBounds(boolean adjustViewBounds) {
			this.mAdjustViewBounds = adjustViewBounds;
			return this;
		}

		public Data setPlaceImageResId(int placeImageResId) {
			this.placeImageResId = placeImageResId;
			return this;
		}

		public Data setScaleType(ImageView.ScaleType scaleType) {
			this.scaleType = scaleType;
			return this;
		}

		public Data setFocusable(boolean focusable) {
			this.focusable = focusable;
			return this;
		}
	}
}
