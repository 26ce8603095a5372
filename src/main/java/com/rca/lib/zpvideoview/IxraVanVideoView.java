/*
 * Extends VideoView to report playback events to a single VideoViewCallback. The constructor
 * installs its own prepared, completion and info listeners, which forward preparation, completion,
 * and the start and end of buffering. start and pause are overridden to report after calling
 * super. The MediaPlayer received at preparation is kept so start and pause can pass it on; it is
 * null until the first preparation. setFitXY switches measuring between VideoView's aspect-keeping
 * size and the full size the parent offers.
 */
package com.rca.lib.zpvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The home page's video: a VideoView that tells its callback when the video is prepared, starts,
 * pauses, buffers and completes, and can stretch the picture to its own box (setFitXY).
 */
public class IxraVanVideoView extends VideoView {

	public interface VideoViewCallback {
		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);

		void onPerpared(MediaPlayer mediaPlayer);

		void onCompletion(MediaPlayer mediaPlayer);
	}

	/**
	 * Read when each event fires, so a callback set after construction still receives later
	 * events.
	 */
	private VideoViewCallback mCallback;
	private MediaPlayer mPlayer;
	private boolean mFitXY;

	public IxraVanVideoView(Context context) {
		this(context, null);
	}

	public IxraVanVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These take VideoView's listener slots; setting another listener of the same kind on this
		// view replaces the forwarding for that event.
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer = mp;
				if (mCallback != null) {
					mCallback.onPerpared(mp);
				}
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCallback != null) {
					mCallback.onCompletion(mp);
				}
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mCallback.onBufferingStart(mp);
				} else if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mCallback.onBufferingEnd(mp);
				}
				// false reports the info as not handled.
				return false;
			}
		});
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		mCallback = callback;
	}

	/** true: the picture fills the view's box, whatever the video's proportions. */
	public void setFitXY(boolean fitXY) {
		mFitXY = fitXY;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mFitXY) {
			// getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST and gives 0 only
			// for UNSPECIFIED, ignoring the video's aspect ratio.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void start() {
		super.start();
		if (mCallback != null) {
			// mPlayer is still null if start is called before the first preparation, so onStart
			// can receive null.
			mCallback.onStart(mPlayer);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mCallback != null) {
			mCallback.onPause(mPlayer);
		}
	}
}
