/*
 * A FrameLayout that, after inflation, finds a notice panel by resource name and fills its title,
 * subtitle and single button from showCommonView. Each of the three parts is shown only when
 * StringUtils.isEmpty judges its text non-empty, and hidden otherwise. Clicking the button hides
 * the whole panel and then forwards the click to the confirm listener. That listener can be set
 * before or after showCommonView, because it is read at click time.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.ui.utils.ResouceUtils;

public class BdPayCommonDialogView extends FrameLayout {
	private TextView mConsumeAccountTV;
	private TextView mConsumeAccountBalance;
	private Button mConsumeBtn1;

	private TextView mConsumeResonTv;

	private LinearLayout mConsumeAccountLL;

	private View mConsumeView;
	private OnClickListener mConfirmListener = null;

	public BdPayCommonDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The parameter has the same name as the field, so this assignment needs this. to reach the
	 * field.
	 */
	public void setConfirmListener(View.OnClickListener mConfirmListener) {
		this.mConfirmListener = mConfirmListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mConsumeView = findViewById(ResouceUtils.getResId(getContext(),
				"ali_de_bd_common_dialog"));

		mConsumeAccountLL = ((LinearLayout) mConsumeView
				.findViewById(getResId("ali_de_bd_consume_account_ll")));
		mConsumeAccountTV = (TextView) mConsumeView
				.findViewById(getResId("ali_de_bd_consume_account_title"));
		mConsumeAccountBalance = (TextView) mConsumeView
				.findViewById(getResId("ali_de_bd_consume_account_balance"));
		mConsumeBtn1 = (Button) mConsumeView
				.findViewById(getResId("ali_de_bd_baodian_consume_1"));

		mConsumeBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is hidden before the listener runs, so the listener can call
				// showCommonView again to bring it back.
				mConsumeView.setVisibility(View.GONE);
				// With no listener set, a click only hides the panel.
				if (mConfirmListener != null)
					mConfirmListener.onClick(v);
			}
		});
		mConsumeBtn1.setOnFocusChangeListener(new AnimationBackGroudColor(
				mConsumeBtn1, getContext()));
	}

	/**
	 * 支付时的温馨提示界面
	 */
	public void showCommonView(String title, String subTitle, String gotoText) {
		// The panel is made visible first, which undoes the GONE set by an earlier button click.
		mConsumeView.setVisibility(View.VISIBLE);
		// Empty text hides the view rather than leaving the previous call's text on screen.
		if (!StringUtils.isEmpty(title)) {
			mConsumeAccountTV.setText(title);
			mConsumeAccountTV.setVisibility(View.VISIBLE);
		} else {
			mConsumeAccountTV.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(subTitle)) {
			mConsumeAccountBalance.setText(subTitle);
			mConsumeAccountBalance.setVisibility(View.VISIBLE);
		} else {
			mConsumeAccountBalance.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(gotoText)) {
			mConsumeBtn1.setVisibility(View.VISIBLE);
			mConsumeBtn1.setText(gotoText);
			// The button takes focus so that key navigation starts on it.
			mConsumeBtn1.requestFocus();
		} else {
			// With no button text, the panel has no button, so it cannot be dismissed through this
			// view.
			mConsumeBtn1.setVisibility(View.GONE);
		}
	}

	protected int getResId(String name) {
		return ResouceUtils.getResId(getContext(), name);
	}

	protected String getFormatString(String name, Object... args) {
		return String.format(getResString(name), args);
	}

	protected String getResString(String name) {
		return this.getResources().getString(getStringId(name));
	}

	protected int getStringId(String name) {
		return ResouceUtils.getStringId(getContext(), name);
	}

	protected int getAnimId(String name) {
		return ResouceUtils.getAnimId(getContext(), name);
	}

	protected int getColorId(String name) {
		return ResouceUtils.getColorId(getContext(), name);
	}
}
