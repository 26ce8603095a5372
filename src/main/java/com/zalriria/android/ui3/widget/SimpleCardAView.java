/*
 * Draws a frame's content with rounded corners in one of two ways, plus an optional border drawn
 * on top. The normal way renders into an offscreen layer and erases a wedge at each corner; the
 * poor way clips the canvas to a rounded rectangle. Both read the shared corners array, which
 * holds two values per corner and is set through setRadius or setCorners. Each setter calls apply,
 * which delays a redraw by 100 ms so several setter calls collapse into one invalidation.
 * StrokeDrawable rebuilds its outline on every draw, so it follows size and corner changes without
 * extra hooks.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yunos.zalriria.R;

public class SimpleCardAView extends BaseFocusFrame {
	private static final String TAG = SimpleCardAView.class.getSimpleName();
	/**
	 * poor clips the canvas; normal uses an offscreen layer and clears the corners.
	 */
	public static enum DrawWay{poor,normal};
	private DrawWay drawWay = DrawWay.normal;
	private float radius;
	private Path normalClearPath;
	private Paint normalClearPaint;
	private Paint normalCopyPaint;
	private RectF fitRectF;
	private Path poorClipPath;
	/**
	 * Drawn after the content in every draw call, so the border is neither clipped nor erased with
	 * the corners.
	 */
	private StrokeDrawable strokeDrawable = new StrokeDrawable();
	
	public SimpleCardAView(Context context) {
		this(context,null);
	}

	public SimpleCardAView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleCardAView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
		if (context != null && attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ui3wares_SimpleCardView);
			// The value is read in pixels. A missing attribute gives 0, which makes isInvalid
			// treat every corner as square.
			float radiusSize = typedArray.getDimension(R.styleable.ui3wares_SimpleCardView_ui3wares_simpleCardViewRadius, 0f);
			typedArray.recycle();
			setRadius(radiusSize);
		}
	}

	private void doPoorDraw(Canvas canvas){
		canvas.save();
		calculateFitRectF();
		try{
			// corners stores diameters (setRadius stores radius*2), but addRoundRect takes radii,
			// so each value is halved. For example, radius 10 is stored as 20 and used as 10 here.
			float[] mCornersDst = new float[this.corners.length];
			for (int i = 0; i < corners.length; i++) {
				mCornersDst[i] = this.corners[i] / 2f;
			}
			if( poorClipPath != null ){
				poorClipPath.reset();
			}else{
				poorClipPath = new Path();
			}
			poorClipPath.addRoundRect(fitRectF,mCornersDst,Path.Direction.CW);
			// If building or applying the clip throws, the content below is still drawn, just
			// unclipped.
			canvas.clipPath(poorClipPath);
		}catch(Throwable e){
			e.printStackTrace();
		}
		super.draw(canvas);
		// Restoring removes the clip, so the border that draw() paints afterwards is not clipped.
		canvas.restore();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// A null canvas returns before anything is drawn, the border included.
		if( canvas == null ){
			return;
		}
		try{
			if( drawWay == DrawWay.poor ){
				doPoorDraw(canvas);
			}else if( drawWay == DrawWay.normal ){
				doNormalDraw(canvas);
			}
		}catch(Throwable e){
			// Any Throwable from either way falls back to a plain super.draw, with no rounding.
			super.draw(canvas);
		}
		if( strokeDrawable != null ){
			strokeDrawable.draw(canvas);
		}
	}
	
	private void doNormalDraw(Canvas canvas){
		// The path and paints are created once and reused. invalidateDrawParams nulls the path so
		// it is rebuilt here.
		if( normalClearPath == null ){
			normalClearPath = new Path();
		}
		if (normalClearPaint == null) {
			normalClearPaint = new Paint();
			normalClearPaint.setAntiAlias(true);
			normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		if (normalCopyPaint == null) {
			normalCopyPaint = new Paint();
			normalCopyPaint.setAntiAlias(true);
		}
		
		calculateFitRectF();
		
		if( normalClearPaint != null && normalClearPath != null ){
			// Drawing into a separate layer keeps CLEAR to this card's own pixels. Clearing on the
			// canvas itself would punch holes through whatever lies beneath. restoreToCount
			// composites the layer back.
			int flag = canvas.saveLayer(fitRectF,normalCopyPaint,Canvas.MATRIX_SAVE_FLAG |
	                Canvas.CLIP_SAVE_FLAG |
	                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
	                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
	                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			
			super.draw(canvas);
			
			RectF cornerRectF = new RectF();
			
			try{
			// Each wedge starts at the arc's end on one edge, follows a quarter of the ellipse
			// inside a corners-x by corners-y box, runs to the true corner and closes. Filling it
			// with CLEAR cuts the corner away. For example, with 20,20 the path goes from (0,10)
			// along the box 0,0-20,20 to (10,0), then to (0,0).
			if(!isInvalid(0, 1)){
				float tl2x = corners[0];
				float tl2y = corners[1];
				normalClearPath.reset();
				normalClearPath.moveTo(0, tl2y / 2);
				cornerRectF.set(0, 0, tl2x, tl2y);
				normalClearPath.arcTo(cornerRectF, 180, 90);
		        normalClearPath.lineTo(0, 0);
		        normalClearPath.close();
		        canvas.drawPath(normalClearPath, normalClearPaint);
			}
			
			if(!isInvalid(2, 3)){
				float tr2x = corners[2];
				float tr2y = corners[3];
				normalClearPath.reset();
		        normalClearPath.moveTo(getWidth() - tr2x / 2, 0);
		        cornerRectF.set(getWidth()-tr2x, 0, getWidth(), tr2y);
		        normalClearPath.arcTo(cornerRectF, 270, 90);
		        normalClearPath.lineTo(getWidth(), 0);
		        normalClearPath.close();
		        canvas.drawPath(normalClearPath, normalClearPaint);
			}
			if(!isInvalid(4, 5)){
				float br2x = corners[4];
				float br2y = corners[5];
				normalClearPath.reset();
				normalClearPath.moveTo(getWidth(), getHeight() - br2y / 2);
		        cornerRectF.set(getWidth()-br2x, getHeight()-br2y ,getWidth(),getHeight());
		        normalClearPath.arcTo(cornerRectF, 0, 90);
		        normalClearPath.lineTo(getWidth(), getHeight());
		        normalClearPath.close();
		        canvas.drawPath(normalClearPath, normalClearPaint);
			}
			if(!isInvalid(6, 7)){
				float bl2x = corners[6];
				float bl2y = corners[7];
				normalClearPath.reset();
				normalClearPath.moveTo(0, getHeight() - bl2y / 2);
		        cornerRectF.set(0, getHeight()-bl2y, bl2x, getHeight());
		        // A negative sweep from 180 ends at 90 degrees, so the arc finishes on the bottom
		        // edge at (bl2x/2, height).
		        normalClearPath.arcTo(cornerRectF, 180, -90);
		        normalClearPath.lineTo(0, getHeight());
		        normalClearPath.close();
		        canvas.drawPath(normalClearPath, normalClearPaint);
			}
			}catch(Throwable e){
				e.printStackTrace();
			}
			// This sits outside the try, so a failure while erasing corners still balances the
			// saveLayer.
			canvas.restoreToCount(flag);
		}
	}
	
	/**
	 * True when both values of a corner are 0, so that corner is treated as square and
	 * skipped. It is also true when corners is null or shorter than the offsets.
	 */
	private boolean isInvalid(int offset,int offset2){
		return corners == null || corners.length <= offset || corners.length <= offset2 || (corners[offset] == 0f && corners[offset2] == 0f);
	}
	
	/**
	 * Reuses one RectF, resized to the current view size. Returns true when it had to be created
	 * or resized.
	 */
	private boolean calculateFitRectF(){
		boolean changed = false;
		if( fitRectF == null ){
			changed = true;
			fitRectF = new RectF(0,0,getWidth(),getHeight());
		}else if( fitRectF.width() != getWidth() || fitRectF.height() != getHeight() ){
			changed = true;
			fitRectF.set(0,0,getWidth(),getHeight());
		}
		return changed;
	}

	/**
	 * Eight values, an x and a y for each corner in the order top-left, top-right, bottom-right,
	 * bottom-left. Each value is the size of that corner's ellipse box, twice its radius. While
	 * null, every corner is square.
	 */
	private float[] corners = null;

	public void setCorners(float[] corners){
		// Null or any length other than 8 is ignored and the old corners are kept, but a redraw is
		// still scheduled. The array is kept by reference, so later writes by the caller change
		// the next draw.
		if( corners != null && corners.length == 8 ){
			this.corners = corners;
		}
		invalidateDrawParams();
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// All eight slots get the diameter; for example, radius 8 gives 16 everywhere.
		float[] corners = {radius*2,radius*2,radius*2,radius*2,radius*2,radius*2,radius*2,radius*2};
		setCorners(corners);
	}
	
	public DrawWay getDrawWay() {
		return drawWay;
	}

	public void setDrawWay(DrawWay drawWay) {
		this.drawWay = drawWay;
		apply();
	}
	
	/**
	 * Drops the normal-way path so the next doNormalDraw creates a new one, then schedules a
	 * redraw.
	 */
	private void invalidateDrawParams(){
		if( normalClearPath != null ){
			normalClearPath.reset();
			normalClearPath = null;
		}
		apply();
	}
	
	Runnable syncTask = new Runnable() {
		@Override
		public void run() {
			postInvalidate();
		}
	};
	/**
	 * Removing any pending task before posting means a burst of calls within 100 ms leads to one
	 * redraw, 100 ms after the last call.
	 */
	public void apply(){
		removeCallbacks(syncTask);
		postDelayed(syncTask, 100);
	}
	
	public void setStroke(int strokeWidth,int color){
		// A width of zero or less, or color 0, turns the border off. The values are still stored,
		// so a later call can change them again.
		if( strokeWidth <= 0 || color == 0 ){
			if( strokeDrawable != null ){
				strokeDrawable.strokeWidth = strokeWidth;
				strokeDrawable.strokeColor = color;
				strokeDrawable.enable = false;
			}
		}else{
			if( strokeDrawable != null ){
				strokeDrawable.strokeWidth = strokeWidth;
				strokeDrawable.strokeColor = color;
				strokeDrawable.enable = true;
			}
		}
		invalidateDrawParams();
	}
	
	/**
	 * Paints the border as two closed outlines. path is inset by half the stroke width and drawn
	 * in strokeColor. innerPath is the same outline moved inward by one stroke width on each axis
	 * and drawn in innerStrokeColor.
	 */
	private class StrokeDrawable extends Drawable{
		Path path,innerPath;
		Paint paint,innerPaint;
		
		boolean enable = false;
		/**
		 * These defaults hold until setStroke overwrites the width and color.
		 */
		int strokeWidth = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_4);
		int strokeColor = Color.parseColor("#dedede");
		int innerStrokeColor = 0x80000000;

		/**
		 * Rebuilt from the current size and corners on every call, so it keeps up with resizes.
		 */
		private void applyCfg(){
			if( paint == null ){
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
			}
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			if( innerPaint == null ){
				innerPaint = new Paint();
				innerPaint.setAntiAlias(true);
				innerPaint.setStyle(Paint.Style.STROKE);
				// innerPath is painted over the content in innerStrokeColor.
				innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			}
			innerPaint.setStrokeWidth(strokeWidth);
			innerPaint.setColor(innerStrokeColor);
			
			// This is integer division: width 5 gives margin 2. A stroke is centered on its path,
			// so insetting by half the width keeps it inside the view.
			float margin = strokeWidth/2;
			float left = 0 + margin;
			float top = 0 + margin;
			float right = getWidth() - margin;
			float bottom = getHeight() - margin;
			if( path == null ){
				path = new Path();
			}else{
				path.reset();
			}
			if( innerPath == null  ){
				innerPath = new Path();
			}else{
				innerPath.reset();
			}
			RectF cornerRectF = new RectF();
			
			if(!isInvalid(0, 1)){
				// Each corner box shrinks by the margin. For example, with width 4 and radius 10,
				// margin is 2 and tl2x is 18, so the path starts at (2,9) and arcs through the box
				// 2,2-20,20.
				float tl2x = corners[0] - margin;
				float tl2y = corners[1] - margin;
				path.moveTo(left, tl2y / 2);
				// The inner outline shifts each point by strokeWidth while keeping the same arc
				// box size.
				innerPath.moveTo(left + strokeWidth, tl2y / 2 + strokeWidth);
				cornerRectF.set(left, top, left + tl2x, top + tl2y);
				path.arcTo(cornerRectF, 180, 90);
				cornerRectF.set(left + strokeWidth, top + strokeWidth, left + tl2x + strokeWidth, top + tl2y + strokeWidth);
				innerPath.arcTo(cornerRectF, 180, 90);
			}else{
				// For a square corner the outline goes straight to the inset corner point.
				path.moveTo(left, top);
				innerPath.moveTo(left + strokeWidth, top + strokeWidth);
			}
			
			
			if(!isInvalid(2, 3)){
				float tr2x = corners[2] - margin;
				float tr2y = corners[3] - margin;
				path.lineTo(right - tr2x / 2, top);
				innerPath.lineTo(right - tr2x / 2 - strokeWidth, top + strokeWidth);
		        cornerRectF.set(right-tr2x, top, right, top + tr2y);
		        path.arcTo(cornerRectF, 270, 90);
		        cornerRectF.set(right-tr2x - strokeWidth, top + strokeWidth, right - strokeWidth, top + tr2y + strokeWidth);
		        innerPath.arcTo(cornerRectF, 270, 90);
			}else{
				path.lineTo(right, top);
				innerPath.lineTo(right - strokeWidth, top + strokeWidth);
			}
			
			if(!isInvalid(4, 5)){
				float br2x = corners[4] - margin;
				float br2y = corners[5] - margin;
				path.lineTo(right, bottom - br2y / 2);
				innerPath.lineTo(right - strokeWidth, bottom - br2y  / 2 - strokeWidth);
		        cornerRectF.set(right-br2x, bottom-br2y, right, bottom);
		        path.arcTo(cornerRectF, 0, 90);
		        cornerRectF.set(right-br2x - strokeWidth, bottom-br2y - strokeWidth, right - strokeWidth, bottom - strokeWidth);
		        innerPath.arcTo(cornerRectF, 0, 90);
			}else{
				path.lineTo(right, bottom);
				innerPath.lineTo(right - strokeWidth, bottom - strokeWidth);
			}
			
			if(!isInvalid(6, 7)){
				float bl2x = corners[6] - margin;
				float bl2y = corners[7] - margin;
				path.lineTo(left + bl2x, bottom);
				innerPath.lineTo(left + bl2x + strokeWidth, bottom - strokeWidth);
		        cornerRectF.set(left, bottom-bl2y, left + bl2x, bottom);
		        path.arcTo(cornerRectF, 90, 90);
		        cornerRectF.set(left + strokeWidth, bottom-bl2y - strokeWidth, left + bl2x + strokeWidth, bottom - strokeWidth);
		        innerPath.arcTo(cornerRectF, 90, 90);
			}else{
				path.lineTo(left, bottom);
				innerPath.lineTo(left + strokeWidth, bottom - strokeWidth);
			}
			path.close();
			innerPath.close();
		}
		@Override
		public void draw(Canvas canvas) {
			// Nothing is drawn while disabled. When enabled, the paths are rebuilt, the outer one
			// is stroked, then the inner one on top of it.
			if( enable ){
				applyCfg();
				canvas.drawPath(path, paint);
				canvas.drawPath(innerPath, innerPaint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			// Has an effect only while enabled. applyCfg runs first so both paints exist.
			if( enable ){
				applyCfg();
				paint.setAlpha(alpha);
				innerPaint.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if( enable ){
				applyCfg();
				paint.setColorFilter(cf);
				innerPaint.setColorFilter(cf);
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}
	
	/**
	 * Builds the same outline as the outer border path, but with no inset, and fills it with
	 * fillColor. It starts disabled with color 0.
	 */
	private class FillDrawable extends Drawable{
		Path path;
		Paint paint;

		boolean enable = false;
		int fillColor = 0;

		private void applyCfg(){
			if( paint == null ){
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
			}
			float margin = 0;
			float left = 0 + margin;
			float top = 0 + margin;
			float right = getWidth() - margin;
			float bottom = getHeight() - margin;
			if( path == null ){
				path = new Path();
			}else{
				path.reset();
			}
			RectF cornerRectF = new RectF();

			if(!isInvalid(0, 1)){
				float tl2x = corners[0] - margin;
				float tl2y = corners[1] - margin;
				path.moveTo(left, tl2y / 2);
				cornerRectF.set(left, top, left + tl2x, top + tl2y);
				path.arcTo(cornerRectF, 180, 90);
			}else{
				path.moveTo(left, top);
			}


			if(!isInvalid(2, 3)){
				float tr2x = corners[2] - margin;
				float tr2y = corners[3] - margin;
				path.lineTo(right - tr2x / 2, top);
				cornerRectF.set(right-tr2x, top, right, top + tr2y);
				path.arcTo(cornerRectF, 270, 90);
			}else{
				path.lineTo(right, top);
			}

			if(!isInvalid(4, 5)){
				float br2x = corners[4] - margin;
				float br2y = corners[5] - margin;
				path.lineTo(right, bottom - br2y / 2);
				cornerRectF.set(right-br2x, bottom-br2y, right, bottom);
				path.arcTo(cornerRectF, 0, 90);
			}else{
				path.lineTo(right, bottom);
			}

			if(!isInvalid(6, 7)){
				float bl2x = corners[6] - margin;
				float bl2y = corners[7] - margin;
				path.lineTo(left + bl2x, bottom);
				cornerRectF.set(left, bottom-bl2y, left + bl2x, bottom);
				path.arcTo(cornerRectF, 90, 90);
			}else{
				path.lineTo(left, bottom);
			}
			path.close();

			// The fill color is set again on every rebuild, after the path is done.
			paint.setColor(fillColor);
		}
		@Override
		public void draw(Canvas canvas) {
			if( enable ){
				applyCfg();
				canvas.drawPath(path, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			if( enable ){
				applyCfg();
				paint.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			if( enable ){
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
