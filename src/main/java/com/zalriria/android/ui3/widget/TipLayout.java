/*
 * The triangle array sets both the side padding that leaves room for the point and the point drawn
 * in onDraw. onLayout moves the laid-out bubble with translations so that it sits beside the
 * anchor on the side that pos names. tip does not change visibility, so the bubble stays GONE
 * until the caller shows it.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bubble that shows a view beside an anchor, with a triangle pointing at the anchor. obtain
 * adds it (hidden) to the anchor's window content; tip sets what it shows and on which side.
 */
public class TipLayout extends FrameLayout {

	public enum TipPos {
		left, right
	}

	private final View anchor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Rect margins = new Rect();
	private TipPos pos = TipPos.left;
	// width, height and distance from the bubble's top of the triangle
	private float[] triangle = {0, 0, 0};
	private float[] corners = new float[8];

	private TipLayout(View anchor) {
		super(anchor.getContext());
		this.anchor = anchor;
		// A ViewGroup skips onDraw unless told otherwise, and the bubble shape is drawn there.
		setWillNotDraw(false);
		paint.setColor(0xE6333340);
		setVisibility(GONE);
	}

	public static TipLayout obtain(View anchor) {
		TipLayout tip = new TipLayout(anchor);
		ViewGroup content = anchor.getRootView().findViewById(android.R.id.content);
		// Without a content view, the bubble is returned unattached.
		if (content != null) {
			content.addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		return tip;
	}

	public void setMargins(Rect margins) {
		this.margins = margins;
		requestLayout();
	}

	public void setTriangle(float[] triangle) {
		this.triangle = triangle;
		applyPadding();
	}

	public void setCorners(float[] corners) {
		this.corners = corners;
		invalidate();
	}

	public void tip(View view, TipPos pos) {
		this.pos = pos;
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		applyPadding();
	}

	private void applyPadding() {
		int t = (int) triangle[0];
		// The padding goes on the side facing the anchor: a bubble to the left of the anchor pads
		// its right side.
		setPadding(pos == TipPos.right ? t : 0, 0, pos == TipPos.left ? t : 0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// placed beside the anchor, in the coordinates of the parent it was added to
		int[] a = new int[2], p = new int[2];
		anchor.getLocationInWindow(a);
		((View) getParent()).getLocationInWindow(p);
		// For example, with the anchor at window x 500, the parent at 0, a bubble 200 wide,
		// margins.right 10 and pos left, x is 290.
		int x = pos == TipPos.left ? a[0] - p[0] - getWidth() - margins.right
				: a[0] - p[0] + anchor.getWidth() + margins.left;
		int y = a[1] - p[1] + (anchor.getHeight() - getHeight()) / 2 + margins.top - margins.bottom;
		// Translation moves the bubble from where the frame placed it, without a new layout.
		setTranslationX(x - left);
		setTranslationY(y - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float t = triangle[0];
		RectF body = new RectF(pos == TipPos.right ? t : 0, 0, getWidth() - (pos == TipPos.left ? t : 0), getHeight());
		path.reset();
		path.addRoundRect(body, corners, Path.Direction.CW);
		// The point's top is clamped so that it stays within the bubble's height: a triangle 20
		// high in a bubble 30 high starts at 10 at most.
		float top = Math.min(triangle[2], Math.max(0, getHeight() - triangle[1]));
		float edge = pos == TipPos.left ? body.right : body.left;
		float tipX = pos == TipPos.left ? getWidth() : 0;
		path.moveTo(edge, top);
		path.lineTo(tipX, top + triangle[1] / 2);
		path.lineTo(edge, top + triangle[1]);
		path.close();
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}
