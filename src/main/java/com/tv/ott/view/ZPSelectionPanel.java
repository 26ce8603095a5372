/*
 * Tile that shows a rounded image filling its bounds and, while focused, draws a blurred outline
 * halo. It becomes focusable only after setEntry receives a non-null HomeEntry. Gaining focus
 * brings it to the front and reports to a FocusMonitor, and key-ups are offered first to a
 * KeyMonitor. Both monitors are weak references, so a caller must hold its own strong reference
 * for callbacks to keep arriving. expand and shrink animate between normal size and 1.2x.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tv.ott.bean.HomeEntry;

import java.lang.ref.WeakReference;

public class ZPSelectionPanel extends RelativeLayout {
	public interface KeyMonitor {
		boolean keyUpEvent(ZPSelectionPanel entry, int key, KeyEvent event);
	}

	public interface FocusMonitor {
		void didGainFocus(ZPSelectionPanel entry);

		void didLoseFocus(ZPSelectionPanel entry);
	}

	public void setKeyMonitor(KeyMonitor keyMonitor) {
		this.keyMonitor = new WeakReference<KeyMonitor>(keyMonitor);
	}

	public void setFocusMonitor(FocusMonitor monitor) {
		this.monitor = new WeakReference<ZPSelectionPanel.FocusMonitor>(monitor);
	}

	private HomeEntry entry;
	private RoundCornerImageView imageView;
	private WeakReference<KeyMonitor> keyMonitor;
	private WeakReference<FocusMonitor> monitor;
	/**
	 * With OUTER blur, only a halo of radius 20 outside the rounded rect is painted, not its
	 * interior.
	 */
	private BlurMaskFilter filter = new BlurMaskFilter(20,
			BlurMaskFilter.Blur.OUTER);
	private Paint paint = new Paint();
	/**
	 * The drawing bounds are cached by onSizeChanged for onDraw.
	 */
	private RectF rect = new RectF();
	private Path outPath = new Path();

	public ZPSelectionPanel(Context ctx) {
		this(ctx, null);
	}

	public ZPSelectionPanel(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		setFocusable(false);
		initViews();
	}

	public HomeEntry getEntry() {
		return entry;
	}

	public void setEntry(HomeEntry entry) {
		this.entry = entry;
		setFocusable(this.entry != null);
	}

	/**
	 * If the monitor is gone or returns false, the key falls through to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean pressed = false;
		if (keyMonitor != null && keyMonitor.get() != null) {
			pressed = keyMonitor.get().keyUpEvent(this, keyCode, event);
		}
		if (pressed) {
			return pressed;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void initViews() {
		// Setting a background also makes this ViewGroup call onDraw, which the focus halo needs.
		setBackgroundColor(Color.TRANSPARENT);
		imageView = new RoundCornerImageView(getContext());
		imageView.setCornerRadius(10);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setBackgroundColor(0xff00cc00);
		addView(imageView, lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// View.onFocusChanged invalidates the view, so the halo appears and disappears with focus.
		if (hasFocus()) {
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setMaskFilter(filter);
			paint.setStrokeWidth(1.0f);
			canvas.drawRoundRect(rect, 10, 10, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Rect rect1 = new Rect();
		// getDrawingRect includes the scroll offset, so the rect matches the canvas coordinates.
		getDrawingRect(rect1);
		rect.set(rect1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Scales to 1.2x about the top-left corner and shifts left and up by 10% of the size to offset
	 * the growth to the right and bottom; fillAfter keeps the enlarged state.
	 */
	public void expand() {
		clearAnimation();
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation a = new ScaleAnimation(1, 1.2f, 1, 1.2f);
		TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF,0 , Animation.RELATIVE_TO_SELF,-0.1f);
		set.addAnimation(a);
		set.addAnimation(t);
		set.setFillAfter(true);
		set.setDuration(300);
		startAnimation(set);
	}

	/**
	 * Animates from the full 1.2x state back to normal size, whatever point a running expand had
	 * reached.
	 */
	public void shrink() {
		clearAnimation();
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation a = new ScaleAnimation(1.2f, 1, 1.2f, 1);
		TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,-0.1f , Animation.RELATIVE_TO_SELF,0);
		set.addAnimation(a);
		set.addAnimation(t);
		set.setDuration(300);
		set.setFillAfter(true);
		startAnimation(set);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// bringToFront makes the focused tile draw over its siblings, so the enlarged tile is not
		// covered.
		if (gainFocus)
			bringToFront();
		if (monitor != null && monitor.get() != null) {
			if(gainFocus)
				monitor.get().didGainFocus(this);
			else
				monitor.get().didLoseFocus(this);
		}
	}
}
