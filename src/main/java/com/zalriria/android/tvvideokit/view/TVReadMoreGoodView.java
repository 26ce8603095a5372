/*
 * Shows a button that opens a link and records tracking events, drawn from a bound Data.
 * onBindData stores the data, sets the text and click handler, logs an exposure and draws the
 * unfocused look. onFocusChanged then switches between status 2 and 0 through onStatus, which
 * takes colors from the Data's per-status values and sets scale and shadow. onStatus reads data,
 * so it relies on a Data having been bound first.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseView;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import rca.rc.zalriria.R;

public class TVReadMoreGoodView extends BaseView implements IViewsLife {
	/**
	 * Last bound data, read by onStatus, getData and the click handler.
	 */
	private TVReadMoreGoodView.Data data;
	private TVImageView imgShadow;
	/**
	 * Holds this view itself, because inflate with a parent returns that parent; the focus scale
	 * therefore applies to the whole button.
	 */
	private View root;
	/**
	 * Built on first focus and reused afterwards.
	 */
	private TVShadowDrawable shadowDrawable;
	private TextView tvTitle;
	private View vBg;

	public TVReadMoreGoodView(Context context) {
		this(context, null);
	}

	public TVReadMoreGoodView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TVReadMoreGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Colors come from the Data for the given status. Focus adds a white 2 dp stroke, scales the
	 * button to 1.08 and shows the shadow; any other status removes all three.
	 */
	public void onStatus(int status) {
		// status 2 is the focused state
		if (status == 2) {
			if (vBg != null) {
				vBg.setBackground(DrawableUtil.Builder.create()
						.setStartColor(data.buttonBgColor.getData(status))
						.setStroke(Color.WHITE, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
						.setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8))
						.build());
			}
			if (root != null) {
				root.setScaleX(1.08F);
				root.setScaleY(1.08F);
			}
			if (shadowDrawable == null) {
				shadowDrawable = new TVShadowDrawable.Builder()
						.setBGAlpha(0.0F)
						.setShapeRadius(ViewsUtil.getDimen(R.dimen.values_dp_8))
						.setShadowColor(Color.parseColor("#99000000"))
						.setShadowRadius(ViewsUtil.getDimen(R.dimen.values_dp_20))
						.setOffsetX(0)
						.setOffsetY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_15))
						.builder();
			}
			if (imgShadow != null) {
				imgShadow.setVisibility(View.VISIBLE);
				TVShadowDrawable.showShadow(imgShadow, shadowDrawable);
			}
		} else {
			if (vBg != null) {
				vBg.setBackground(DrawableUtil.Builder.create()
						.setStartColor(data.buttonBgColor.getData(status))
						.setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8))
						.build());
			}
			if (root != null) {
				root.setScaleX(1.0F);
				root.setScaleY(1.0F);
			}
			if (imgShadow != null) {
				imgShadow.setVisibility(View.GONE);
				imgShadow.setBackground(null);
			}
		}
		if (tvTitle != null) {
			tvTitle.setTextColor(ViewsUtil.parseColor(data.buttonTextColor.getData(status)));
		}
	}

	public void onAttach() {

	}

	public void onDetach() {

	}

	/**
	 * Other ViewsData types are ignored. Each bind replaces the click listener, logs one exposure,
	 * and resets to the unfocused look even while the view has focus.
	 */
	public void onBindData(ViewsData viewsData) {
		if ((viewsData instanceof TVReadMoreGoodView.Data)) {
			data = ((TVReadMoreGoodView.Data) viewsData);
			if (tvTitle != null) {
				tvTitle.setText(data.buttonText);
			}
			setOnClickListener(new OnProperClickListener() {
				public void onProperClick(View view) {
					// Navigation needs a non-empty jumpUrl, but the click is logged in either
					// case.
					if (TVUtils.isNotEmpty(data.jumpUrl)) {
						OceanRouter.get().build(data.jumpUrl).navigation(getContext());
					}
					TVMarkerTracker.click_videoevent_more(getContext(), data.getReport());
				}
			});
			TVMarkerTracker.expose_videoevent_more(getContext(), data.getReport());
			onStatus(0);
		}
	}

	public ViewsData getData() {
		return data;
	}

	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			onStatus(2);
			return;
		}
		onStatus(0);
	}

	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.tvvideokit_view_read_more_good, this);
		imgShadow = ((TVImageView) findViewById(R.id.imgShadow));
		vBg = findViewById(R.id.vBg);
		tvTitle = ((TextView) findViewById(com.yunos.voice.R.id.tvTitle));
		tvTitle.getPaint().setFakeBoldText(true);
		setClipChildren(false);
		setFocusable(true);
	}

	/**
	 * Both color fields start as empty StatusData objects, and the setters return this for
	 * chaining.
	 */
	public static class Data extends ViewsData {
		private String buttonText;
		private StatusData<String> buttonBgColor = new StatusData<>();
		private StatusData<String> buttonTextColor = new StatusData<>();
		private String jumpUrl;

		public Data() {
			super(-107);
		}

		public Data setButtonBgColor(StatusData<String> buttonBgColor) {
			this.buttonBgColor = buttonBgColor;
			return this;
		}

		public Data setButtonTextColor(StatusData<String> buttonTextColor) {
			this.buttonTextColor = buttonTextColor;
			return this;
		}

		public Data setButtonText(String buttonText) {
			this.buttonText = buttonText;
			return this;
		}

		public Data setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
			return this;
		}

	}
}
