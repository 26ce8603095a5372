/*
 * Draws an image view with rounded corners, plus an optional rounded stroke and fill drawn over
 * it. Each corner is stored as an oval's width and height, in the order top-left, top-right,
 * bottom-right, bottom-left. These eight values come from layout attributes, setRadius or
 * setCorners. draw() picks one of two paths. Normal mode renders into an offscreen layer and
 * erases the four corner wedges. Poor mode either paints the bitmap through a shader along a
 * rounded path or clips the canvas to that path. Setters do not redraw at once; they schedule one
 * postInvalidate after 100 ms, and calls inside that window collapse into one.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalriria.android.tvviews.each.TVImageView;
import com.yunos.zalriria.R;

public class TVRoundImageView extends TVImageView {

	private static final String TAG = TVRoundImageView.class.getSimpleName();

	
	/**
	 * Poor mode avoids the offscreen layer that normal mode allocates on every draw.
	 */
	public enum DrawWay {
		poor,	//降级渲染
		normal	//正常模式
	}
	
	
	private Path normalClearPath;
	private Paint normalClearPaint;
	private Paint normalCopyPaint;
	private RectF fitRectF;
	private DrawWay drawWay;

	private float radius = 0f;
	/**
	 * Eight arc sizes, each twice a radius, so radius 10 becomes 20. After construction this is
	 * never null, because every constructor branch ends in setRadius or setCorners.
	 */
	private float[] corners = null;
	private StrokeDrawable strokeDrawable = new StrokeDrawable();
	private FillDrawable fillDrawable;

	/*
	 * 降级相关参数
	 */
	private Paint poorPaint;
	/**
	 * Set only from a BitmapDrawable in setImageDrawable; poor mode uses the shader path only when
	 * both this and the shader are present.
	 */
	private Bitmap bitmap;
	private BitmapShader shader;
	private Path poorClipPath;
	Matrix matrix = new Matrix();
	Rect rect = new Rect();
	
	public TVRoundImageView(Context context) {
		this(context, null);
	}

	public TVRoundImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public TVRoundImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		// Attribute precedence: a nonzero uniform radius wins, then any nonzero per-corner radius,
		// then the arc width and height pairs, and otherwise all corners are square.
		if (context != null && attributeSet != null) {
			final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.tvviews_RoundImageView);
			float radius = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_tvviews_radius, 0);
			float ltRadius = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_ltRadius, 0);
			float lbRadius = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_lbRadius, 0);
			float rtRadius = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rtRadius, 0);
			float rbRadius = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rbRadius, 0);
			float ltArcW = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_ltArcW, 0);
			float ltArcH = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_ltArcH, 0);
			float lbArcW = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_lbArcW, 0);
			float lbArcH = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_lbArcH, 0);
			float rtArcW = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rtArcW, 0);
			float rtArcH = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rtArcH, 0);
			float rbArcW = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rbArcW, 0);
			float rbArcH = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_rbArcH, 0);

			float strokeWidth = a.getDimensionPixelSize(R.styleable.tvviews_RoundImageView_tvviews_strokeWidth, 0);
			int strokeColor = a.getColor(R.styleable.tvviews_RoundImageView_tvviews_strokeColor, 0);

			boolean isDegrade = a.getBoolean(R.styleable.tvviews_RoundImageView_degradeShow, false);
			drawWay = isDegrade ? DrawWay.poor : DrawWay.normal;

			a.recycle();

			if (radius != 0) {
				setRadius(radius);
			} else {
				if (ltRadius != 0 || lbRadius != 0 || rtRadius != 0 || rbRadius != 0) {
					// Per-corner radii are doubled into oval sizes, so ltRadius 8 gives corners[0]
					// and corners[1] equal to 16.
					float[] corners = new float[8];
					corners[0] = corners[1] = ltRadius * 2;
					corners[2] = corners[3] = rtRadius * 2;
					corners[4] = corners[5] = rbRadius * 2;
					corners[6] = corners[7] = lbRadius * 2;
					setCorners(corners);
				} else if ((ltArcW != 0 && ltArcH != 0)
						|| (lbArcW != 0 && lbArcH != 0)
						|| (rtArcW != 0 && rtArcH != 0)
						|| (rbArcW != 0 && rbArcH != 0)) {
					// Arc attributes already give the oval's width and height, so they are stored
					// unchanged. A corner whose pair is 0 and 0 stays square.
					float[] corners = new float[]{ltArcW, ltArcH, rtArcW, rtArcH, rbArcW, rbArcH, lbArcW, lbArcH};
					setCorners(corners);
				} else {
					setRadius(0);
				}
			}
			// The stroke is enabled only when both its width and its color are nonzero in the
			// attributes; otherwise the stroke keeps its defaults and stays disabled.
			if (strokeWidth != 0 && strokeColor != 0) {
				setStroke((int) strokeWidth, strokeColor);
			}
		} else {
			setRadius(this.radius);
		}
		//默认走正常渲染模式
		if (this.drawWay == null) {
			this.drawWay = DrawWay.normal;
		}

	}

	private void doPoorDraw(Canvas canvas) {
        canvas.save();
		calculateFitRectF();
		try {
			// addRoundRect expects radii, not oval sizes, so each entry is halved back. An arc
			// size of 20 gives a radius of 10.
			float[] corners = new float[this.corners.length];
			for (int i = 0;
				 i < this.corners.length;
				 i++) {
				corners[i] = (this.corners[i] / 2f);
			}
            if (poorClipPath == null) {
				poorClipPath = new Path();
			} else {
				poorClipPath.reset();
			}
            poorClipPath.addRoundRect(fitRectF, corners, Path.Direction.CW);

            if (shader != null && bitmap != null) {

                getDrawingRect(rect);
                // Stretches the bitmap's density-scaled size to the view's drawing rect on each
                // axis. A 400x400 bitmap in a 200x100 view gives scales of 0.5 and 0.25, so the
                // aspect ratio changes when the two differ.
                matrix.setScale((float) rect.width() / (float)bitmap.getScaledWidth(canvas), (float) rect.height() / (float)bitmap.getScaledHeight(canvas));
                shader.setLocalMatrix(matrix);

                canvas.drawPath(poorClipPath, poorPaint);

            } else {
            	// If there is no bitmap shader, for example with a non-bitmap drawable, the
            	// rounded shape comes from clipping the normal rendering instead.
            	canvas.clipPath(poorClipPath);
            	super.draw(canvas);
			}
			
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Keeps the poor-mode shader in step with the current image. A null drawable drops the
		// shader, so poor mode falls back to clipping.
		if(drawable == null) {
			bitmap = null;
			shader = null;
			if(poorPaint != null) {
				poorPaint.setShader(null);
			}
		} else {
			// The paint is created lazily and reused; filtering smooths the scaled bitmap.
			if(poorPaint == null) {
				poorPaint = new Paint();
				poorPaint.setAntiAlias(true);
				poorPaint.setFilterBitmap(true);
			}
			
			if(drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
				if(bitmap != null) {
					shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
					poorPaint.setShader(shader);
				}
				
			} else {
				bitmap = null;
				shader = null;
				poorPaint.setShader(null);
			}
			
		}
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageResource(int resId) {
		// Resource id 0 clears the image through the same shader bookkeeping as a null drawable.
		Drawable placeholder = resId != 0 ? getResources().getDrawable(resId) : null;
		setImageDrawable(placeholder);
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (canvas == null) {
			return;
		}

		// If either rounded renderer throws, the view is drawn plain, without rounded corners.
		try {
			if(this.drawWay == DrawWay.poor){
				doPoorDraw(canvas);
			}else if(this.drawWay == DrawWay.normal){
				doNormalDraw(canvas);
			}
		} catch (Throwable e) {
			super.draw(canvas);
		}
		


		// The order is image, then stroke, then fill, so an enabled fill covers both the image and
		// the stroke.
		if (strokeDrawable != null) {
			strokeDrawable.draw(canvas);
		}
		if (fillDrawable != null) {
			fillDrawable.draw(canvas);
		}
	}

	private void doNormalDraw(Canvas canvas) {
		if (normalClearPath == null) {
			normalClearPath = new Path();
		}
		if (normalClearPaint == null) {
			normalClearPaint = new Paint();
			normalClearPaint.setAntiAlias(true);
			normalClearPaint.setDither(true);
			normalClearPaint.setFilterBitmap(true);
			normalClearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		}
		if (normalCopyPaint == null) {
			normalCopyPaint = new Paint();
			normalCopyPaint.setStyle(Style.FILL_AND_STROKE);
			normalCopyPaint.setDither(true);
			normalCopyPaint.setFilterBitmap(true);
			normalCopyPaint.setAntiAlias(true);
		}
		calculateFitRectF();
		if (normalClearPaint == null || normalClearPath == null) {
			return;
		}
		// The layer bounds the CLEAR strokes that follow, so they erase only the view's own
		// pixels. Drawing into the window directly would punch holes through whatever lies
		// underneath.
		int restoreCount = canvas.saveLayer(fitRectF, normalCopyPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		RectF dst = new RectF();
		// Each block builds the wedge between a corner point and its quarter arc, then clears it.
		// For top-left with w = h = 20, the path runs from (0,10) along the oval in the box
		// (0,0,20,20) up to (10,0), then to (0,0), and closes.
		if(!isInvalid(0, 1)){
			float w = corners[0];
			float h = corners[1];
			normalClearPath.reset();
			normalClearPath.moveTo(0 + 0, 0 + h / 2f);
			dst.set(0.0f + 0, 0.0f+ 0, w  + 0 ,h  + 0);
			normalClearPath.arcTo(dst, 180.0f, 90);
			normalClearPath.lineTo(0 + 0, 0 + 0);
			normalClearPath.close();
			canvas.drawPath(normalClearPath, normalClearPaint);
		}
		if(!isInvalid(2, 3)){
			float w = corners[2];
			float h = corners[3];
			normalClearPath.reset();
			normalClearPath.moveTo(getWidth() - w / 2f - 0,0 + 0);
			dst.set(getWidth() - w  + 0,0 + 0,getWidth()  + 0,h  + 0);
			normalClearPath.arcTo(dst, 270.0f, 90);
			normalClearPath.lineTo(getWidth() - 0,0 + 0);
			normalClearPath.close();
			canvas.drawPath(normalClearPath, normalClearPaint);
		}
		if(!isInvalid(4, 5)){
			float w = corners[4];
			float h = corners[5];
			normalClearPath.reset();
			normalClearPath.moveTo(getWidth() - 0,getHeight() - h / 2f - 0);
			dst.set(getWidth() - w  + 0,getHeight() - h  + 0,getWidth()  + 0,getHeight()  + 0);
			normalClearPath.arcTo(dst, 0, 90);
			normalClearPath.lineTo(getWidth() - 0,getHeight() - 0);
			normalClearPath.close();
			canvas.drawPath(normalClearPath, normalClearPaint);
		}
		if(!isInvalid(6, 7)){
			float w = corners[6];
			float h = corners[7];
			normalClearPath.reset();
			normalClearPath.moveTo(0 + 0,getHeight() - h / 2f - 0);
			dst.set(0  + 0,getHeight() - h  + 0,w  + 0,getHeight()  + 0);
			// The negative sweep runs from the oval's left point back toward its bottom point, so
			// this wedge closes at the bottom-left corner.
			normalClearPath.arcTo(dst, 180, -90);
			normalClearPath.lineTo(0 + 0,getHeight() - 0);
			normalClearPath.close();
			canvas.drawPath(normalClearPath, normalClearPaint);
		}
		// Compositing the layer back is what makes the cleared wedges show as transparent.
		canvas.restoreToCount(restoreCount);
	}

	/**
	 * True only when both entries of a corner pair are zero, which means that corner is square and
	 * is skipped. A null or short array gives false.
	 */
	private boolean isInvalid(int i1, int i2){
		if(corners != null && corners.length > i1 && corners.length > i2 && corners[i1] == 0 && corners[i2] == 0){
			return true;
		}	
		return false;
	}
	/**
	 * Takes the largest arc size, truncates it to an integer, and doubles it. All corners at 20
	 * give 40.
	 */
	private int getFitSize() {
		float max = 0;
		for (int i = 0; corners != null && i < corners.length; i++) {
			if (corners[i] > max) {
				max = (int) corners[i];
			}
		}
		return Math.round(max * 2);
	}

	/**
	 * Keeps fitRectF equal to the view's current size. Returns true when the rect was created or
	 * resized, and false when it already matched.
	 */
	private boolean calculateFitRectF() {
		if (fitRectF == null) {
			fitRectF = new RectF(0,0, getWidth(), getHeight());
			return true;
		}
		if (fitRectF.width() != getWidth() || fitRectF.height() != getHeight()) {
			fitRectF.set(0,0, getWidth(), getHeight());
			return true;
		}
		return false;
	}

	/**
	 * Arrays whose length is not 8 are ignored, so the previous corners stay in effect, but a
	 * redraw is still scheduled. The array is stored by reference, so changing it later changes
	 * the shape.
	 */
	public void setCorners(float... corner) {
		if (corner != null && corner.length == 8) {
			this.corners = corner;
		}
		invalidateDrawParams();
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Sets all four corners to the same oval of twice the radius. setRadius(0) makes every corner
	 * square.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		float[] corners = new float[8];
		float arcSize = radius * 2;
		corners[0] = arcSize;
		corners[1] = arcSize;
		corners[2] = arcSize;
		corners[3] = arcSize;
		corners[4] = arcSize;
		corners[5] = arcSize;
		corners[6] = arcSize;
		corners[7] = arcSize;
		setCorners(corners);
	}

	public DrawWay getDrawWay() {
		return drawWay;
	}

	/**
	 * 设置绘制模式-[poor]和[normal]
	 * 设置后会延迟刷新一次
	 * @param drawWay 绘制模式
	 */
	public void setDrawWay(DrawWay drawWay) {
		this.drawWay = drawWay;
		apply();
	}
	

	/**
	 * Dropping the clear path makes doNormalDraw build a fresh one on the next frame.
	 */
	private void invalidateDrawParams() {
		if (normalClearPath != null) {
			normalClearPath.reset();
			normalClearPath = null;
		}
		apply();
	}
	/**
	 * Removing the pending task before posting means several setter calls within 100 ms cause one
	 * invalidate, not several.
	 */
	public void apply () {
		removeCallbacks(syncTask);
		postDelayed(syncTask, 100);	
	}
	
	Runnable syncTask = new Runnable() {

		@Override
		public void run() {
			postInvalidate();	
		}
	};
	
	/**
	 * Width 0 or color 0 disables the stroke but still stores both values.
	 */
	public void setStroke(int width, int color) {
		if (width > 0 && color != 0) {
			if (strokeDrawable != null) {
				strokeDrawable.strokeWidth = width;
				strokeDrawable.strokeColor = color;
				strokeDrawable.enable = true;
			}
		} else {
			if (strokeDrawable != null) {
				strokeDrawable.strokeWidth = width;
				strokeDrawable.strokeColor = color;
				strokeDrawable.enable = false;
			}
		}
		invalidateDrawParams();
	}

	/**
	 * A color of 0 disables the fill. Unlike the other setters, this one invalidates at once
	 * instead of waiting for the delay.
	 */
	public void setFillColor(int color) {
		if(fillDrawable == null) {
			fillDrawable = new FillDrawable();
		}
		fillDrawable.fillColor = color;
		if(color == 0) {
			fillDrawable.enable = false;
		} else {
			fillDrawable.enable = true;
		}
		invalidate();
	}

	/**
	 * Traces the same corner shape as the clip, clockwise from the top-left, and strokes it on top
	 * of the image.
	 */
	private class StrokeDrawable extends Drawable {
		boolean enable = false;
		Paint paint;
		Path path;
		int strokeWidth = 3;
		int strokeColor = Color.parseColor("#dedede");

		@Override
		public void draw(Canvas canvas) {
			if (enable) {
				applyCfg();
				canvas.drawPath(path, paint);
			}
		}

		private void applyCfg() {
			if (this.paint == null) {
				this.paint = new Paint();
				this.paint.setAntiAlias(true);
				this.paint.setStyle(Style.STROKE);
			}

			// Integer half of the stroke width, so a width of 3 gives an inset of 1. The inset
			// pulls the stroke's centre line inward so more of the line falls inside the view.
			int offset = strokeWidth / 2;

			float currentWidth = TVRoundImageView.this.getWidth();
			float currentHeight = TVRoundImageView.this.getHeight();
			float left = 0 + offset;
			float top = 0 + offset;
			float right = currentWidth - offset;
			float bottom = currentHeight - offset;
			if (path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			RectF arcRectF = new RectF();
			if(!isInvalid(0, 1)){
				// Each corner's oval shrinks by the same inset, keeping the stroked curve close to
				// the clipped edge.
				float w = corners[0] - offset;
				float h = corners[1] - offset;
				path.moveTo(left + 0, h / 2f);
				arcRectF.set(left + 0, top + 0, left + w + 0, top + h + 0);
				path.arcTo(arcRectF, 180.0f, 90);
			} else {
				path.moveTo(left + 0, top + 0);
			}
			if(!isInvalid(2, 3)){
				float w = corners[2] - offset;
				float h = corners[3] - offset;
				path.lineTo(right - w / 2f - 0, top + 0);
				arcRectF.set(right - w + 0, top + 0, right + 0, top + h + 0);
				path.arcTo(arcRectF, 270.0f, 90);
			} else {
				path.lineTo(right - 0, top + 0);
			}
			if(!isInvalid(4, 5)){
				float w = corners[4] - offset;
				float h = corners[5] - offset;
				path.lineTo(right + 0, bottom - h / 2f - 0);
				arcRectF.set(right - w + 0, bottom - h + 0, right + 0, bottom + 0);
				path.arcTo(arcRectF, 0, 90);
			} else {
				path.lineTo(right + 0, bottom - 0);
			}
			if(!isInvalid(6, 7)){
				float w = corners[6] - offset;
				float h = corners[7] - offset;
				path.lineTo(left + w / 2f + 0, bottom + 0);
				arcRectF.set(left + 0,bottom - h + 0,left + w + 0,bottom + 0);
				path.arcTo(arcRectF, 90, 90);
			} else {
				path.lineTo(left + 0, bottom - 0);
			}
			path.close();
			this.paint.setStrokeWidth(strokeWidth);
			this.paint.setColor(strokeColor);
		}

		@Override
		public void setAlpha(int alpha) {
			if (enable) {
				applyCfg();
				paint.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if (enable) {
				applyCfg();
				paint.setColorFilter(cf);
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}

	/**
	 * Fills the rounded shape at the full view bounds, with no inset, using fillColor.
	 */
	private class FillDrawable extends Drawable {
		boolean enable = false;
		Paint paint;
		Path path;
		int fillColor = 0;

		@Override
		public void draw(Canvas canvas) {
			if (enable) {
				applyCfg();
				canvas.drawPath(path, paint);
			}
		}

		private void applyCfg() {
			if (this.paint == null) {
				this.paint = new Paint();
				this.paint.setAntiAlias(true);
				this.paint.setStyle(Style.FILL);
			}
			float currentWidth = TVRoundImageView.this.getWidth();
			float currentHeight = TVRoundImageView.this.getHeight();
			float left = 0 + 0;
			float top = 0 + 0;
			float right = currentWidth - 0;
			float bottom = currentHeight - 0;
			if (path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			RectF arcRectF = new RectF();
			if(!isInvalid(0, 1)){
				float w = corners[0] - 0;
				float h = corners[1] - 0;
				path.moveTo(left + 0, top + h / 2f);
				arcRectF.set(left + 0, top + 0, left + w + 0, top + h + 0);
				path.arcTo(arcRectF, 180.0f, 90);
			} else {
				path.moveTo(left + 0, top + 0);
			}
			if(!isInvalid(2, 3)){
				float w = corners[2] - 0;
				float h = corners[3] - 0;
				path.lineTo(right - w / 2f - 0, top + 0);
				arcRectF.set(right - w + 0, top + 0, right + 0, top + h + 0);
				path.arcTo(arcRectF, 270.0f, 90);
			} else {
				path.lineTo(right - 0, top + 0);
			}
			if(!isInvalid(4, 5)){
				float w = corners[4] - 0;
				float h = corners[5] - 0;
				path.lineTo(right + 0, bottom - h / 2f - 0);
				arcRectF.set(right - w + 0, bottom - h + 0, right + 0, bottom + 0);
				path.arcTo(arcRectF, 0, 90);
			} else {
				path.lineTo(right + 0, bottom - 0);
			}
			if(!isInvalid(6, 7)){
				float w = corners[6] - 0;
				float h = corners[7] - 0;
				path.lineTo(left + w + 0, bottom + 0);
				arcRectF.set(left + 0,bottom - h + 0,left + w + 0,bottom + 0);
				path.arcTo(arcRectF, 90, 90);
			} else {
				path.lineTo(left + 0, bottom - 0);
			}
			path.close();
			this.paint.setColor(fillColor);
		}

		@Override
		public void setAlpha(int alpha) {
			if (enable) {
				applyCfg();
				paint.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if (enable) {
				applyCfg();
				paint.setColorFilter(cf);
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}
	
	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}

}
