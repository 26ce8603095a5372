/*
 * An ImageView that draws its image over a white mask shaped by a rounded-rectangle path, with one
 * radius per corner. onSizeChanged records the drawing rect. onDraw builds the mask on the first
 * draw, paints it, and then draws the image over it with a MULTIPLY transfer mode. recycle clears
 * the image and can release the bitmap that was set through setImageBitmap.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Arrays;

public class RoundCornerImageView extends ImageView {
	private Color borderColor;
	private int borderWidth = 0;

	public Color getBorderColor() {
		return this.borderColor;
	}

	public int getBorderWidth() {
		return this.borderWidth;
	}

	public void setBorderColor(Color color) {
		this.borderColor = color;
	}

	public void setBorderWidth(int width) {
		this.borderWidth = width;
	}

	public void setCornerRadius(float radius) {
		Arrays.fill(this.corners, radius);
	}

	public void setLeftDownCornerRadius(float radius) {
		this.corners[2] = radius;
	}

	public void setLeftTopCornerRadius(float radius) {
		this.corners[0] = radius;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap){
		// Kept so recycle can tell whether the shown bitmap is still the one set here.
		this.bm = bitmap;
		super.setImageBitmap(bm);
	}

	public void setRightDownCornerRadius(float radius) {
		this.corners[3] = radius;
	}

	public void setRightTopCornerRadius(float radius) {
		this.corners[1] = radius;
	}

	private Path mPath;
	private Bitmap bm;

	private Paint mPaint = new Paint();
	private RectF mRect;
	/**
	 * Corner radii in the order left-top, right-top, left-down, right-down, matching the indexes
	 * the setters use.
	 */
	private float[] corners;

	private PaintFlagsDrawFilter filter;
	private Paint paint ;
	private PorterDuffXfermode xfermode;
	private Bitmap mMaskBmp = null;
	private RectF clipRect;

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mRect = new RectF();
		this.corners = new float[] { 0f, 0f, 0f, 0f };
		this.filter = new PaintFlagsDrawFilter(0, 3);
		this.paint = new Paint();
		// MULTIPLY multiplies source and destination per channel and per alpha, so where the image
		// is drawn over the opaque white mask it keeps its own colors.
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        clipRect = new RectF();
		this.setBackgroundColor(0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Rect localRect = new Rect();
		this.getDrawingRect(localRect);
        // BitmapDrawable content is later drawn scaled into this whole rect, so the ImageView
        // scale type does not change how it is drawn.
        mRect.set(localRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(this.getDrawable() != null) {
			canvas.save();
			// The mask is built once, at the view's size at the first draw, and is reused on every
			// later draw.
			if(mMaskBmp == null)
				mMaskBmp = this.makeDst(this.getWidth(), this.getHeight());
			canvas.drawBitmap(mMaskBmp, 0, 0, this.paint);
			this.paint.setXfermode(this.xfermode);
			if(this.getDrawable() instanceof BitmapDrawable){
				Bitmap bm = ((BitmapDrawable)this.getDrawable()).getBitmap();
				// A null source rect draws the whole bitmap into mRect.
				canvas.drawBitmap(bm, null, mRect, this.paint);
			}
			else
				this.getDrawable().draw(canvas);
			this.paint.setXfermode(null);
			canvas.restore();
		}
	}

	private Bitmap makeDst(int w, int h) {
		Bitmap localBitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);

		Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		localPaint.setColor(Color.parseColor("#ffffffff"));
		localPaint.setStyle(Paint.Style.FILL);

		// The path is built only once, from the radii and size in effect when the mask is first
		// made; later radius changes do not rebuild it.
		if(mPath == null) {
			mPath = new Path();
			mPath.moveTo(0, this.corners[0]);
            clipRect.set(0, 0, this.corners[0] * 2, this.corners[0] * 2);
			mPath.arcTo(clipRect, 180f, 90f);
			mPath.lineTo(w - this.corners[1], 0f);
            clipRect.set(w - this.corners[1] * 2, this.corners[1] * 2, w, this.corners[1] * 2);
			mPath.arcTo(clipRect, 90f, 90f);
			mPath.lineTo(w, h - this.corners[3]);
            clipRect.set(w - this.corners[3] * 2, h - this.corners[3] * 2, w, h);
			mPath.arcTo(clipRect, 0f, 90f);
			mPath.lineTo(this.corners[2], h);
            clipRect.set(this.corners[2] * 2, h - this.corners[2] * 2, this.corners[2] * 2, h);
			mPath.arcTo(clipRect, 270f, 90f);
			mPath.lineTo(0f, this.corners[0]);
		}

		localCanvas.drawPath(mPath, localPaint);
		return localBitmap;
	}

	/**
	 * @功能 回收一些资源
	 * @param recycleAll
	 *            true时同时回收当前显示的bitmap
	 */
	public void recycle(boolean recycleAll) {
		// The bitmap is recycled only when recycleAll is set and bm is still the current
		// BitmapDrawable's bitmap and not yet recycled, so a bitmap that has since been replaced
		// is left alone.
		boolean recycleBitmap = recycleAll
				&& bm != null
				&& getDrawable() != null
				&& getDrawable() instanceof BitmapDrawable
				&& bm == ((BitmapDrawable) (this.getDrawable())).getBitmap() && !bm.isRecycled();
        // The drawable is cleared before recycling so the view never keeps a recycled bitmap on
        // display.
        super.setImageDrawable(null);
		if (recycleBitmap) {
			bm.recycle();
		}
		bm = null;
	}
}
