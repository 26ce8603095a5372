package com.yunos.tv.zhuanti.activity.tvcommendsin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视频的小窗或全屏框：装着视频视图，可获焦点；按键先交给 preKeyListener（小窗按确定进全屏）。
 */
public class VideoFrameLayout extends FrameLayout {

	public interface VideoFrameLayoutPreKeyListener {
		void preKeyDownListener(View v, int keyCode, KeyEvent event);
	}

	private VideoFrameLayoutPreKeyListener mPreKeyListener;
	private boolean mFocusBackground;
	private View mContentView;

	public VideoFrameLayout(Context context) {
		this(context, null);
	}

	public VideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	/** Keeps the video view that plays in this frame (the video manager moves the view itself); null when it plays elsewhere. */
	public void setVideoSizeContentView(View content) {
		mContentView = content;
	}

	public void setVideoFrameLayoutPreKeyListener(VideoFrameLayoutPreKeyListener l) {
		mPreKeyListener = l;
	}

	/** Whether the focus frame is drawn behind the video (while it plays) rather than over it. */
	public void setFocusBackground(boolean back) {
		mFocusBackground = back;
	}

	public boolean isFocusBackground() {
		return mFocusBackground;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && mPreKeyListener != null) {
			mPreKeyListener.preKeyDownListener(this, event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}
}
