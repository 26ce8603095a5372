/*
 * Renders a coupon card by filling a JSON layout template with the values of a Data object and
 * handing the result to an inner TVALayoutView. The constructor creates that child at a fixed
 * size, forwards its render callbacks to whatever listener is set later, and makes the card
 * focusable with a focus frame. setLayout may swap the template, but only the next setData uses
 * it. setData does the text substitution and then calls onCreate and onShow on the child, while
 * onDestroy passes teardown on to it.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.atoms.layout.TVALayoutView;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.lang.reflect.Field;

public class TVNineCouponCardView extends FocusShadowLayout {
	public static final String ACTION_REQUEST_APIV2 = "requestApiV2";
	public static final String ACTION_SHOW_TXT_MSG = "showTxtMsg";
	public static final String BTN_STATUS_CUR = "curBtn";
	public static final String BTN_STATUS_EMPTY = "emptyBtn";
	public static final String BTN_STATUS_GET = "getBtn";
	public static final String BTN_STATUS_USE = "useBtn";
	/**
	 * Listener set through setOnCallback; it may stay null, and the forwarding callback checks for
	 * that on every render.
	 */
	private TVALayoutView.OnCallback onCallback;

	/**
	 * Values substituted into the template: each field name must equal a placeholder name, so
	 * renaming a field leaves its placeholder unreplaced. Setters return this so calls can be
	 * chained.
	 */
	public static class Data extends ViewsData {
		private String btn_bg;
		private String btn_txt_color;
		private String coupon_bg;
		private String coupon_btn_txt;
		private String coupon_des;
		private String coupon_info;
		private String coupon_info_unit;
		private String coupon_time;
		private String nine_coupon_rule_txt_color;
		private String nine_coupon_shop_txt_color;
		private String shop_live_flag;
		private String shop_logo;
		private String shop_name;

		public Data() {
			super(-108);
		}

		public Data setBtn_bg(String s) {
			btn_bg = s;
			return this;
		}

		public Data setBtn_txt_color(String s) {
			btn_txt_color = s;
			return this;
		}

		public Data setCoupon_bg(String s) {
			coupon_bg = s;
			return this;
		}

		public Data setCoupon_btn_txt(String s) {
			coupon_btn_txt = s;
			return this;
		}

		public Data setCoupon_des(String s) {
			coupon_des = s;
			return this;
		}

		public Data setCoupon_info(String s) {
			coupon_info = s;
			return this;
		}

		public Data setCoupon_info_unit(String s) {
			coupon_info_unit = s;
			return this;
		}

		public Data setCoupon_time(String s) {
			coupon_time = s;
			return this;
		}

		public Data setNine_coupon_rule_txt_color(String s) {
			nine_coupon_rule_txt_color = s;
			return this;
		}

		public Data setNine_coupon_shop_txt_color(String s) {
			nine_coupon_shop_txt_color = s;
			return this;
		}

		public Data setShop_live_flag(String s) {
			shop_live_flag = s;
			return this;
		}

		public Data setShop_logo(String s) {
			shop_logo = s;
			return this;
		}

		public Data setShop_name(String s) {
			shop_name = s;
			return this;
		}

	}

	/**
	 * Default template: a JSON array of seven views, a full-size background image followed by six
	 * text views, whose states hold ${name} placeholders that setData replaces with the same-named
	 * Data field.
	 */
	private String renderConfigData = "[{\"layout\":{\"width\":\"0\",\"height\":\"0\",\"leftToLeft\":\"parent\",\"rightToRight\":\"p" +
			"arent\",\"topToTop\":\"parent\",\"bottomToBottom\":\"parent\"},\"id\":\"couponBg\",\"state\":{\"sleep\":{\"sr" +
			"c\":\"${coupon_bg}\",\"scaleType\":\"FIT_XY\",\"roundCorners\":\"12\"}},\"type\":\"TVAImageView\"},{\"layou" +
			"t\":{\"topToTop\":\"parent\",\"rightToRight\":\"parent\",\"leftToLeft\":\"parent\",\"margin\":\"24,24,153,0\"" +
			",\"width\":\"0\",\"height\":\"40\"},\"id\":\"shopName\",\"state\":{\"sleep\":{\"color\":\"${nine_coupon_shop_t" +
			"xt_color}\",\"size\":\"28\",\"maxLines\":\"1\",\"style\":\"bold\",\"text\":\"${shop_name}\"}},\"type\":\"TVAT" +
			"extView\"},{\"layout\":{\"topToTop\":\"parent\",\"leftToLeft\":\"shopName\",\"margin\":\"0,50,0,0\",\"width\"" +
			":\"wrap\",\"height\":\"wrap\"},\"id\":\"couponInfo\",\"state\":{\"sleep\":{\"color\":\"${nine_coupon_shop_txt_" +
			"color}\",\"size\":\"54\",\"maxLines\":\"1\",\"style\":\"bold\",\"text\":\"${coupon_info}\"}},\"type\":\"TVATe" +
			"xtView\"},{\"layout\":{\"bottomToBottom\":\"couponInfo\",\"leftToRight\":\"couponInfo\",\"margin\":\"2,0,0,10" +
			"\",\"width\":\"wrap\",\"height\":\"wrap\"},\"id\":\"couponInfoUnit\",\"state\":{\"sleep\":{\"color\":\"${nine_c" +
			"oupon_shop_txt_color}\",\"size\":\"28\",\"maxLines\":\"1\",\"style\":\"bold\",\"text\":\"${coupon_info_unit}\"" +
			"}},\"type\":\"TVATextView\"},{\"layout\":{\"topToTop\":\"parent\",\"leftToLeft\":\"shopName\",\"margin\":\"0,1" +
			"28,0,0\",\"width\":\"wrap\",\"height\":\"wrap\"},\"id\":\"couponDes\",\"state\":{\"sleep\":{\"color\":\"${nine" +
			"_coupon_rule_txt_color}\",\"size\":\"18\",\"maxLines\":\"2\",\"text\":\"${coupon_des}\"}},\"type\":\"TVATextV" +
			"iew\"},{\"layout\":{\"topToTop\":\"parent\",\"leftToLeft\":\"shopName\",\"margin\":\"0,153,0,0\",\"width\":\"" +
			"wrap\",\"height\":\"wrap\"},\"id\":\"couponTime\",\"state\":{\"sleep\":{\"color\":\"${nine_coupon_rule_txt_co" +
			"lor}\",\"size\":\"18\",\"maxLines\":\"1\",\"text\":\"${coupon_time}\",\"visible\":\"visible\"}},\"type\":\"TV" +
			"ATextView\"},{\"layout\":{\"topToTop\":\"parent\",\"rightToRight\":\"parent\",\"margin\":\"0,61,21,0\",\"widt" +
			"h\":\"120\",\"height\":\"48\"},\"id\":\"couponBtn\",\"state\":{\"sleep\":{\"color\":\"${btn_txt_color}\",\"size" +
			"\":\"24\",\"maxLines\":\"1\",\"text\":\"${coupon_btn_txt}\",\"gravity\":\"center\",\"background\":{\"orientati" +
			"on\":\"TOP_BOTTOM\",\"color\":\"${btn_bg}\",\"roundCorners\":\"12\"}}},\"type\":\"TVATextView\"}]";
	/**
	 * Created once in the constructor and never replaced, so every method here works on the same
	 * renderer.
	 */
	private TVALayoutView aLayoutView;

	public TVNineCouponCardView(Context context) {
		this(context, null);
	}

	public TVNineCouponCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TVNineCouponCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Child drawing is not clipped to this view's bounds or padding.
		setClipChildren(false);
		setClipToPadding(false);
		aLayoutView = new TVALayoutView(context);
		// Registered once here, so a listener set later through setOnCallback still receives the
		// calls without registering again.
		aLayoutView.setOnCallback(new TVALayoutView.OnCallback() {
			public void onAfterRender() {
				if (onCallback != null) {
					onCallback.onAfterRender();
				}
			}

			public void onBeforeRender() {
				if (onCallback != null) {
					onCallback.onBeforeRender();
				}
			}
		});
		// Fixed child size from the 326 dp by 132 dp dimension resources; setViewSize can change
		// it afterwards.
		addView(aLayoutView, new ViewGroup.LayoutParams(ViewsUtil.getDimen(R.dimen.values_dp_326), ViewsUtil.getDimen(R.dimen.values_dp_132)));
		setFocusable(true);
		attachFrame();
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		onFrameFocus(gainFocus);
	}

	/**
	 * Changes only the inner renderer's size in pixels, reusing the layout params that addView
	 * installed.
	 */
	public void setViewSize(int width, int height) {
		if (aLayoutView != null) {
			ViewGroup.LayoutParams layoutParams = aLayoutView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			aLayoutView.setLayoutParams(layoutParams);
		}
	}

	public void setAsyncResolver(boolean asyncResolver) {
		if (aLayoutView != null) {
			aLayoutView.setAsyncResolver(asyncResolver);
		}
	}

	public void setOnCallback(TVALayoutView.OnCallback onCallback) {
		this.onCallback = onCallback;
	}

	/**
	 * Only stores the template; the card keeps its current rendering until setData runs again.
	 */
	public void setLayout(String renderConfigData) {
		this.renderConfigData = renderConfigData;
	}

	/**
	 * Returns the values_dp_10 dimension converted to pixels.
	 */
	protected int shapeRadius() {
		return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
	}

	/**
	 * Each call starts again from the stored template, so earlier substitutions never carry over.
	 */
	public void setData(Data data) {
		System.currentTimeMillis();
		String config = renderConfigData;

		// Replace each "${fieldName}" placeholder with the value of the matching Data field
		Field[] fields = Data.class.getDeclaredFields();
		int i = 0;
		while (true) {
			if (i >= fields.length)
				break;
			Field field = fields[i];
			field.setAccessible(true);
			String name = field.getName();
			try {
				Object object = field.get(data);
				// Backslashes are escaped before quotes so the backslash added in front of a quote
				// is not doubled: a"b\c becomes a\"b\\c and stays a valid JSON string. A null
				// field becomes an empty string.
				object = (object != null) ? object.toString().replace("\\", "\\\\").replace("\"", "\\\"") : "";
				config = config.replace("${" + name + "}", (CharSequence) object);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			i++;
		}
		// onCreate must receive the finished config before onShow displays it.
		this.aLayoutView.onCreate(config);
		this.aLayoutView.onShow();
	}

	public void onDestroy() {
		if (aLayoutView != null) {
			aLayoutView.onDestroy();
		}
	}
}
