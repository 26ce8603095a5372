package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's error state: one line saying what went wrong and, once startCountDown is called, the
 * seconds left before the page goes back by itself. Back (or the end of the count) is handed to
 * the listeners; the view takes focus so that the key reaches it.
 */
public class ErrorView extends LinearLayout {

	public enum ErrViewType {
		/** The default: the data could not be had. */
		DATA_ERR,
		/** The network failed: the text set by setTvInfoNetwork is shown. */
		NETWORK_ERR
	}

	public interface OnBackListener {
		void onBack();
	}

	public interface OnCountDownTimerFinishListener {
		void onFinish();
	}

	private static final int COUNT_DOWN_SECONDS = 5;

	private final TextView tvInfo;
	private final TextView tvCountDown;
	private ErrViewType type = ErrViewType.DATA_ERR;
	private String infoNetwork = "网络异常";
	private CountDownTimer countDownTimer;
	private OnBackListener onBackListener;
	private OnCountDownTimerFinishListener onCountDownTimerFinishListener;

	public ErrorView(Context context) {
		this(context, null);
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setFocusable(true);
		tvInfo = new TextView(context);
		tvInfo.setTextColor(Color.WHITE);
		tvInfo.setTextSize(20);
		addView(tvInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvCountDown = new TextView(context);
		tvCountDown.setTextColor(0xFF9AA0BF);
		tvCountDown.setTextSize(14);
		tvCountDown.setVisibility(GONE);
		addView(tvCountDown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		showInfo();
	}

	public void setType(ErrViewType type) {
		this.type = type;
		showInfo();
	}

	public void setTvInfoNetwork(String text) {
		infoNetwork = text;
		showInfo();
	}

	private void showInfo() {
		tvInfo.setText(type == ErrViewType.NETWORK_ERR ? infoNetwork : "数据加载失败，请稍后再试");
	}

	public void setOnBackListener(OnBackListener onBackListener) {
		this.onBackListener = onBackListener;
	}

	public void setOnCountDownTimerFinishListener(OnCountDownTimerFinishListener listener) {
		this.onCountDownTimerFinishListener = listener;
	}

	/** Counts COUNT_DOWN_SECONDS down on screen, then tells the finish listener (once). */
	public void startCountDown() {
		stopCountDown();
		tvCountDown.setVisibility(VISIBLE);
		tvCountDown.setText(COUNT_DOWN_SECONDS + "秒后自动返回");
		countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvCountDown.setText((millisUntilFinished + 999) / 1000 + "秒后自动返回");
			}

			@Override
			public void onFinish() {
				countDownTimer = null;
				tvCountDown.setText("0秒后自动返回");
				if (onCountDownTimerFinishListener != null) {
					onCountDownTimerFinishListener.onFinish();
				}
			}
		}.start();
	}

	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && onBackListener != null) {
			stopCountDown();
			onBackListener.onBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopCountDown();
		super.onDetachedFromWindow();
	}
}
