/*
 * Shows a tip bubble with an optional icon and text at a position taken from a TVQRCodeTipInfo,
 * fading it in and out. showTip chooses between hiding, moving, or building and showing the
 * bubble. The bubble is inflated on first use, kept in tipRootView, and re-added after destroyAll
 * detaches it. animateEnter and animateExit share one animator field and cancel it before
 * starting, and both drive updateAnimLayout, which sets alpha and, on entry, a slide offset.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.model.TVQRCodeTipInfo;
import com.zalriria.android.tvviews.each.TVArrowDrawable;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.TVValueAnimator;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVQRCodeTipView extends FrameLayout {
	protected TVValueAnimator animator;
	protected TVImageView imgIcon;
	protected TVTextView textView;
	protected View tipRootView;
	protected int translateX;

	public TVQRCodeTipView(Context context) {
		super(context);
		this.translateX = ViewsUtil.getDimen(R.dimen.values_dp_20);

		initView();
	}

	public TVQRCodeTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.translateX = ViewsUtil.getDimen(R.dimen.values_dp_20);

		initView();
	}

	public TVQRCodeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.translateX = ViewsUtil.getDimen(R.dimen.values_dp_20);

		initView();
	}

	private void initView() {
		setFocusable(false);

	}

	/**
	 * Fades from the current alpha to 1 after a 300 ms delay over 250 ms. The animateExit(false)
	 * call returns at once when alpha is already 0, as showTip sets it.
	 */
	private void animateEnter() {
		if (tipRootView == null) {
			return;
		}
		if (animator != null) {
			animator.cancel();
		}
		animateExit(false);
		final float currentAlpha = tipRootView.getAlpha();
		animator = TVValueAnimator.ofValue(currentAlpha, 1.0F).setDuration(250L).setInterpolator(new DecelerateInterpolator()).setRepeatCount(1).setStartDelay(300L).setUpdateListener(new TVValueAnimator.OnUpdateListener() {
			public void onEnd(TVValueAnimator valueAnimator) {
				updateAnimLayout(1.0F, true);
			}

			public void onStart(TVValueAnimator valueAnimator) {
				updateAnimLayout(currentAlpha, true);
				// Needed because destroyAll may have set this view to GONE.
				setVisibility(View.VISIBLE);
			}

			public void onUpdate(TVValueAnimator valueAnimator) {
				float animValue = valueAnimator.getAnimValue();
				updateAnimLayout(animValue, true);
			}
		});
		animator.start();

	}

	/**
	 * Fades from the current alpha to 0 over 250 ms without sliding. With needHide the bubble is
	 * removed through destroyAll, immediately if it is already transparent or this view is not
	 * VISIBLE, otherwise when the fade ends.
	 */
	private void animateExit(final boolean needHide) {
		if (tipRootView == null) {
			return;
		}
		if (animator != null) {
			animator.cancel();
		}
		final float currentAlpha = tipRootView.getAlpha();
		if ((currentAlpha <= 0.0F) || (getVisibility() != View.VISIBLE)) {
			if (needHide) {
				destroyAll();
			}
			return;
		}
		animator = TVValueAnimator.ofValue(currentAlpha, 0.0F).setDuration(250L).setInterpolator(new DecelerateInterpolator()).setRepeatCount(1).setUpdateListener(new TVValueAnimator.OnUpdateListener() {
			public void onEnd(TVValueAnimator valueAnimator) {
				updateAnimLayout(0.0F, false);
				if (needHide) {
					destroyAll();
				}
			}

			public void onStart(TVValueAnimator valueAnimator) {
				updateAnimLayout(currentAlpha, false);
			}

			public void onUpdate(TVValueAnimator valueAnimator) {
				float animValue = valueAnimator.getAnimValue();
				updateAnimLayout(animValue, false);
			}
		});

		animator.start();
	}

	public int backgroundHeight() {
		return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_96);
	}

	/**
	 * White bubble with an arrow and a translucent dark drop shadow, sized from dimension
	 * resources; subclasses may override it, as they may layoutId, backgroundHeight, offsetLeft
	 * and offsetTop.
	 */
	protected Drawable buildArrowDrawable() {
		return new TVArrowDrawable.Data().setColor(Color.parseColor("#FFFFFF")).setRadius(ViewsUtil.getDimen(R.dimen.values_dp_8)).setDirection(0)
				.setStrokeColor(Color.parseColor("#FFFFFF")).
						setArrowSize(ViewsUtil.getDimen(R.dimen.values_dp_6), ViewsUtil.getDimen(R.dimen.values_dp_12)).
						setArrowArc(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_4))
				.setShadowColor(Color.parseColor("#99000000")).setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_20))
				.setOffset(ViewsUtil.getDimen(R.dimen.values_dp_42)).setShadowOffsetX(0).setShadowOffsetY(ViewsUtil.getDimen(R.dimen.values_dp_6)).build();
	}

	/**
	 * tipRootView is kept, so the next showTip re-adds the same view instead of inflating a new
	 * one.
	 */
	private void destroyAll() {
		try {
			if ((tipRootView != null) && (tipRootView.getParent() != null)) {
				removeView(tipRootView);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		setVisibility(View.GONE);
	}

	public int layoutId() {
		return R.layout.tvvideokit_view_qrcode_tip;
	}

	public int offsetLeft() {
		return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_14);
	}

	public int offsetTop() {
		return ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_uidp_55);
	}

	/**
	 * Null info, or empty text with a coordinate at or below -1, hides and removes the tip;
	 * non-empty text builds or reuses the bubble and fades it in.
	 */
	public void showTip(TVQRCodeTipInfo tipInfo) {
		// Without tip text but with a valid position, only the existing tip is moved
		if (tipInfo == null || !TextUtils.isEmpty(tipInfo.getTipText()) || tipInfo.getLeft() <= -1 || tipInfo.getTop() <= -1) {
			// Runs before new text is shown too; if it removes the bubble at once, the parent
			// check below adds it back.
			animateExit(true);
			if (tipInfo == null || TextUtils.isEmpty(tipInfo.getTipText())) {
				return;
			}
			ViewGroup.MarginLayoutParams layoutParams = null;
			if (tipRootView == null) {
				// Inflated without attaching so it can be added with WRAP_CONTENT width and the
				// backgroundHeight height.
				tipRootView = LayoutInflater.from(getContext()).inflate(layoutId(), this, false);
				imgIcon = ((TVImageView) tipRootView.findViewById(R.id.img_qrcode_tip));
				textView = ((TVTextView) tipRootView.findViewById(R.id.txt_qrcode_tip));
				textView.getPaint().setFakeBoldText(true);
				tipRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				tipRootView.setBackground(buildArrowDrawable());
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, backgroundHeight());
				addView(tipRootView, layoutParams);
			} else {
				layoutParams = (ViewGroup.MarginLayoutParams) tipRootView.getLayoutParams();
			}
			// Offsets the bubble from the given point: with offsetTop at 55 px and offsetLeft at
			// 14 px, the point (100, 300) gives leftMargin 114 and topMargin 245.
			layoutParams.topMargin = (tipInfo.getTop() - offsetTop());
			layoutParams.leftMargin = (tipInfo.getLeft() + offsetLeft());
			if (tipRootView.getParent() == null) {
				addView(tipRootView, layoutParams);
			} else {
				tipRootView.setLayoutParams(layoutParams);
			}
			tipRootView.setAlpha(0.0F);
			if (TextUtils.isEmpty(tipInfo.getIconPath())) {
				imgIcon.setVisibility(View.GONE);
			} else {
				imgIcon.setVisibility(View.VISIBLE);
				TVImage.show(TVImage.Builder.withString(getContext(), tipInfo.getIconPath()), imgIcon);
			}
			textView.setText(tipInfo.getTipText());
			animateEnter();
			setVisibility(View.VISIBLE);
			return;

		} else {
			if ((tipRootView != null) && (tipRootView.getParent() != null)) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipRootView.getLayoutParams();
				layoutParams.topMargin = (tipInfo.getTop() - offsetTop());
				layoutParams.leftMargin = (tipInfo.getLeft() + offsetLeft());
				tipRootView.setLayoutParams(layoutParams);
			}
			return;

		}
	}

	/**
	 * Translation is translateX times (alpha minus 1): with translateX at 20 px, alpha 0 gives -20
	 * px, 0.5 gives -10 px and 1 gives 0, so the bubble slides right while it fades in.
	 */
	protected void updateAnimLayout(float alpha, boolean isShow) {
		if (tipRootView != null) {
			tipRootView.setAlpha(alpha);
			if (isShow) {
				tipRootView.setTranslationX(-translateX + translateX * alpha);
			}
		}
	}
}
