/*
 * A FrameLayout that, after inflation, finds a close-confirmation panel by resource name and runs
 * its confirm button through a countdown. preDisplay hides the success text, routes button clicks
 * to the current listener and starts a 3-second timer. While the timer ticks, the button cannot be
 * clicked or focused and shows the seconds left; when it finishes, the button is enabled and takes
 * focus. showSuccessView swaps the panel for the success text and replaces any timer with a
 * 1-second one. preDisplay and showSuccessView rely on fields set in initView, so they must run
 * after inflation.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.ui.common.OnBtnClickedListener;
import com.de.aligame.core.ui.utils.ResouceUtils;

/**
 * 爆点二次退出确认界面
 */
public class BdPayCloseView extends FrameLayout {

	private Context mContext;
	private Button mCloseConfirmButton;
	private TextView mCloseSuccessText;
	private TextView mCloseConfirmText;
	private LinearLayout mCloseLayout;
	private View mCommonView;
	private OnBtnClickedListener mClickListener;
	private TimeCount mTimeCount;
	private boolean mSuccessViewStatus;

	public BdPayCloseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child lookups only work once the children exist, which is why this runs here and not in
		// the constructor.
		initView();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops a running timer from updating the button after the view has left
		// the window.
		if (mTimeCount != null) {
			mTimeCount.cancel();
			mTimeCount = null;
		}
		super.onDetachedFromWindow();
	}

	private void initView() {
		mCommonView = findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_close"));

		mCloseLayout = ((LinearLayout) mCommonView.findViewById(getResId("ali_de_bd_close_confirm_layout")));
		mCloseConfirmText = (TextView) mCommonView.findViewById(getResId("ali_de_bd_close_confirm_text"));
		mCloseConfirmButton = (Button) mCommonView.findViewById(getResId("ali_de_bd_close_confirm_button"));
		mCloseSuccessText = (TextView) mCommonView.findViewById(getResId("ali_de_bd_close_confirm_success"));

		// Both buttons share AnimationBackGroudColor as their focus handler.
		mCloseConfirmButton.setOnFocusChangeListener(new AnimationBackGroudColor(mCloseConfirmButton, getContext()));
	}

	/**
	 * 爆点二次退出
	 */
	public void preDisplay(OnBtnClickedListener clickListener) {
		mCloseSuccessText.setVisibility(View.GONE);
		mClickListener = clickListener;
		mCloseConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time and may be null, so setClickListener can
				// replace it or clear it after preDisplay.
				if (mClickListener != null) {
					mClickListener.onClicked();
				}
			}
		});

		// If a timer already exists, calling again keeps that timer and does not restart the
		// countdown.
		if (mTimeCount == null) {
			mTimeCount = new TimeCount(3000, 1000);
			mTimeCount.start();
		}
	}

	public void showSuccessView() {
		mCloseLayout.setVisibility(View.GONE);
		mCloseSuccessText.setVisibility(View.VISIBLE);

		// Cancelling the old timer first stops two timers from writing to the same button.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		mTimeCount = null;
		// The shorter 1000 ms run with 100 ms ticks disables the button again and then re-enables
		// and focuses it when it finishes.
		mTimeCount = new TimeCount(1000, 100);
		mTimeCount.start();
		mSuccessViewStatus = true;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mCloseConfirmButton.setText(getResString("ali_de_bd_string_consume_close_confirm_time"));
			mCloseConfirmButton.setClickable(true);
			mCloseConfirmButton.setFocusable(true);
			mCloseConfirmButton.requestFocus();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// The button is locked on every tick, so it stays locked for the whole countdown, even
			// if something enabled it in between.
			mCloseConfirmButton.setClickable(false);
			mCloseConfirmButton.setFocusable(false);

			// Integer division drops the fraction: 1950 ms left shows 1秒, and under 1000 ms shows
			// 0秒.
			mCloseConfirmButton.setText(getResString("ali_de_bd_string_consume_close_confirm_time") + "(" + millisUntilFinished / 1000 + "秒)");

		}
	}

	public OnBtnClickedListener getClickListener() {
		return mClickListener;
	}

	public void setClickListener(OnBtnClickedListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	protected int getResId(String name) {
		return ResouceUtils.getResId(getContext(), name);
	}

	/**
	 * The named string resource is used as the String.format pattern, so its placeholders must
	 * match args in count and type.
	 */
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
