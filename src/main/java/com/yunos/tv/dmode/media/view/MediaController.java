/*
 * A key-driven playback overlay that adds itself to the WindowManager as a full-screen window and
 * shows title, definition and audio badges, a seek bar with current and total time, and a clock,
 * plus a mirrored copy of the same widgets in 3D mode. setAnchorView inflates the views,
 * setMediaPlayer binds an IVideo, and show/hide add and remove the window with a slide animation
 * driven from dispatchDraw. All timing goes through mHandler: the progress refresh every second,
 * auto-hide after a timeout, removal after the hide animation, and a deferred seek. Arrow keys
 * handled by the seek bar's listener build up a target position with growing steps and commit it 1
 * s after the last step or on a centre key. A separate MediaCenterView window for errors and
 * loading is added and removed through that view's visibility callbacks.
 */
package com.yunos.tv.dmode.media.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.dmode.alitvsdk.R;
import com.yunos.tv.dmode.app.widget.Interpolator.Linear;
import com.yunos.tv.dmode.app.widget.Interpolator.TimeInterpolatorHelper;
import com.yunos.tv.dmode.app.widget.Interpolator.TweenInterpolator;
import com.yunos.tv.dmode.app.widget.SeekBar;
import com.yunos.tv.dmode.media.IMediaPlayer;
import com.yunos.tv.dmode.view.top.HomeshellDigitalClock;
import com.yunos.tv.view.top.HomeshellNetWork;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends FrameLayout {
	private static String TAG = "MediaController";
	/**
	 * Auto-hide delay in ms used by show() without arguments.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Idle time in ms after the last seek key before the accumulated seek is committed.
	 */
	private static final int sSeekInvokeDelay = 1000;
	/**
	 * Length in ms of the slide animations, and also the delay before the window is removed after
	 * an animated hide.
	 */
	private static final int animateDuration = 200;// 动画消失时间
	/**
	 * Codes passed to OnPlayEvent.onEvent; dispatchKeyEvent sends PLAY_PREV and PLAY_NEXT.
	 */
	public static final int PLAY_NEXT = 0;
	public static final int PLAY_PREV = 1;
	public static final int PLAY_PAUSE = 2;
	public static final int PLAY_START = 3;
	/**
	 * Values for the from argument of dispatchKeyEvent(int, KeyEvent); the handling there is the
	 * same for either value.
	 */
	public static final int KEYEVNET_FROM_MEDIACONTROLLER = 0;
	public static final int KEYEVNET_FROM_VIDEOVIEW = 1;
	/**
	 * Message codes for mHandler, handled in dispatchMediaControllerMessage.
	 */
	private static final int MEDIAPLAYER_DO_SEEK = 4;
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT = 1;
	private static final int FADE_OUT_IMMEDIATELY = 6;
	/**
	 * Seek bar scale: positions in ms are mapped onto 0..1000, matching setMaxValue(1000) in the
	 * init methods. Being a long, it keeps position * 1000 from overflowing int.
	 */
	public static final long SEEKBAR_MAX_VALUE = 1000;

	// top
	private TextView tvTitle, tvTitleMirror;
	/**
	 * The Mirror widgets are only looked up when 3D mode is on at first inflation, otherwise they
	 * stay null and every call on them goes through a null check.
	 */
	private ImageView imgDefinition, imgDefinitionMirror, imgAudioInfo, imgAudioInfoMirror;
	// middle
	private TextView tvTimeCurrent, tvTimeCurrentMirror, tvTimeSeek, tvTimeSeekMirror;
	/**
	 * Both bars share one key listener and always receive the same progress values.
	 */
	private SeekBar mSeekbar, mSeekbarMirror;
	private TextView tvTimeTotal, tvTimeTotalMirror;

	// vision
	protected MediaCenterView mCenterView;
	// time
	private HomeshellDigitalClock tvClock, tvClockMirror;

	/**
	 * Shared by stringForTime, which clears the builder before each format.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private View mRoot;

	/**
	 * Target position in ms built up by seek keys while mSeekDragging is true.
	 */
	private int seekPosition = 0;
	/**
	 * Buffered amount on the 0..1000 seek bar scale, from the buffering listener.
	 */
	private int mSecondProgress = 0;
	/**
	 * Set true when the slide-in starts, false in hide; it stays false while a show is deferred to
	 * the first global layout.
	 */
	private boolean mShowing = false;
	/**
	 * While true a key seek is in progress, and setSeekbarUi does not overwrite the bar with the
	 * player position, so the previewed seek stays visible.
	 */
	protected boolean mSeekDragging = false;
	protected WindowManager mWindowManager;
	protected Context mContext;

	/**
	 * Set last by dispose; show and hide return early while it is set. reset() clears it.
	 */
	protected boolean isDisposed = false;
	private String mTitle = null;
	/**
	 * -1 matches no case in setDefinition(ImageView), so the definition icon is hidden until a
	 * type is set.
	 */
	private int mRateType = -1;

	/**
	 * The next five flags remember requested visibility so it can be applied to views that are
	 * inflated or measured later.
	 */
	private boolean mTopVisible = true;
	private boolean mSeekbarVisible = true;
	private int mTimeVisible = View.VISIBLE;
	private boolean mIsSecondProgressbarVisible = true;
	private boolean mIs3DMode = false;

	// 3D specific
	private FrameLayout m3DMirrorRoot;
	/**
	 * Mirror groups are found only in 3D mode and are moved by the same offsets as mLayTop and
	 * mLayControl.
	 */
	protected ViewGroup mLayTopMirror = null;
	protected ViewGroup mLayControlMirror = null;

	protected IVideo mPlayer;
	/**
	 * wParams is for the controller window, wParamsCenter for the separate MediaCenterView window.
	 */
	private WindowManager.LayoutParams wParams;
	private WindowManager.LayoutParams wParamsCenter;
	/**
	 * Used only as a source of layout changes; the controller is not added inside the anchor's
	 * hierarchy.
	 */
	private View mAnchor;
	protected ViewGroup mLayTop = null;
	protected ViewGroup mLayControl = null;
	/**
	 * When the anchor is laid out again while the controller window is added, the window layout is
	 * refreshed with wParams; WindowManager exceptions are only logged.
	 */
	View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (mAdded) {
				try {
					if (getRootView() != null)
						mWindowManager.updateViewLayout(MediaController.this,
								wParams);
					else
						mWindowManager.addView(MediaController.this, wParams);
				} catch (Exception e) {
					Log.w(TAG, " OnLayoutChangeListener-onLayoutChange"	+ e.toString());
				}
			}
		}
	};
	
	/**
	 * Created in initAnimations on the first global layout and null before that; show, hide and
	 * dispatchDraw check for null.
	 */
	private TweenInterpolator mTopInterpolator;
	private TimeInterpolatorHelper mTopTimeInterpolator;
	private TweenInterpolator mBottomInterpolator;
	private TimeInterpolatorHelper mBottomTimeInterpolator;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so every message
	 * here runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchMediaControllerMessage(msg);
		}
	};

	/**
	 * Runs on every global layout of the inflated root. The first one, when view heights are
	 * known, builds the animations. If show was called before that, show(0) is replayed; the 0
	 * leaves the FADE_OUT already scheduled by the first call untouched.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Log.i(TAG, "onGlobalLayout");
			if (mTopInterpolator == null) {
				initAnimations();
			}

			if (mIsShowOnGlobalLayout) {
				show(0);
				mIsShowOnGlobalLayout = false;
			}

		}

	};

	/**
	 * mAdded is true after addView is attempted, even if it threw, and false after removeView.
	 * mIsShowOnGlobalLayout marks a show waiting for the first layout.
	 */
	private boolean mAdded = false;
	private boolean mIsShowOnGlobalLayout = false;
	/**
	 * beforeShowing returns false after dispose to veto the center view; otherwise it adds that
	 * view's window before it shows. afterHideAll removes the window once everything in it is
	 * hidden.
	 */
	private MediaCenterView.OnVisibleChangeListener mOnCenterViewVisibleChangeListener = new MediaCenterView.OnVisibleChangeListener() {

		@Override
		public synchronized boolean beforeShowing() {
			boolean ret = true;
			if (isDisposed) {
				ret = false;
				Log.d(TAG, "add addCenterView on dispose!");
			} else
				addCenterView();
			return ret;
		}

		@Override
		public synchronized boolean afterHideAll() {
			removeCenterView();
			return true;
		}

	};

	public MediaController(Context context) {
		this(context, null);
	}

	/**
	 * Sets up the WindowManager, both window parameter sets and the center view; the controller's
	 * own widgets are not inflated until setAnchorView.
	 */
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		initFloatingWindow();
		initFloatingWindowLayout();
		initFloatingWindowLayoutPausePlay();
		initCenterInfo();
	}

	/**
	 * Clears seek state and the disposed flag, and hides the audio badges until setAudioInfo runs
	 * again.
	 */
	public void reset() {
		Log.i(TAG, "reset");
		seekPosition = 0;
		mSeekDragging = false;
		isDisposed = false;
		setVisibility(imgAudioInfo, imgAudioInfoMirror, View.GONE);
	}

	/**
	 * A null player is ignored. reset() runs first, so the audio badges it hides are restored for
	 * the new player right after.
	 */
	public void setMediaPlayer(IVideo player) {
		if (player != null) {
			reset();
			this.mPlayer = player;
			mCenterView.setPlayer(player);
			player.setOnBufferingUpdateListener(mBufferingUpdateListener);
			setAudioInfo(imgAudioInfo);
			setAudioInfo(imgAudioInfoMirror);
		}
	}

	/**
	 * Only read when the views are first inflated and when animations are built, so it must be set
	 * before the first setAnchorView to have any effect.
	 */
	public void set3DMode(boolean is3DMode) {
		this.mIs3DMode = is3DMode;
	}

	/**
	 * The controller window stays focusable so it gets key events; FLAG_NOT_TOUCH_MODAL lets
	 * touches outside it reach the windows behind.
	 */
	private void initFloatingWindowLayout() {
		wParams = new WindowManager.LayoutParams();
		wParams.gravity = Gravity.TOP;
		wParams.height = LayoutParams.MATCH_PARENT;
		wParams.width = LayoutParams.MATCH_PARENT;
		wParams.format = PixelFormat.TRANSLUCENT;
		wParams.type = 1000;
		wParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		wParams.token = null;
		wParams.windowAnimations = 0;
	}

	/**
	 * Unlike wParams, the center window is neither focusable nor touchable, so keys keep going to
	 * the controller window.
	 */
	private void initFloatingWindowLayoutPausePlay() {
		wParamsCenter = new WindowManager.LayoutParams();
		wParamsCenter.gravity = Gravity.CENTER;
		wParamsCenter.height = LayoutParams.MATCH_PARENT;
		wParamsCenter.width = LayoutParams.MATCH_PARENT;
		wParamsCenter.format = PixelFormat.TRANSLUCENT;
		wParamsCenter.type = 1000;
		wParamsCenter.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wParamsCenter.token = null;
		wParamsCenter.windowAnimations = 0;
	}

	/**
	 * Stored so makeControllerView can apply it to clocks inflated later.
	 */
	public void setTimeVisibility(int visibility) {
		mTimeVisible = visibility;
		setVisibility(tvClock, tvClockMirror, mTimeVisible);
	}

	// 创建一个窗口
	private void initFloatingWindow() {
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	/**
	 * FLAG_SHOW_UI makes the system volume panel appear for each step.
	 */
	protected void audioRaise() {
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	protected void audioLower() {
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Moves the layout listener from the old anchor to the new one, then replaces the children
	 * with the controller view. makeControllerView reuses mRoot after the first call, so later
	 * calls only re-attach the same views.
	 */
	public void setAnchorView(View view) {
		if (null !=mAnchor){
			mAnchor.removeOnLayoutChangeListener(layoutChangeListener);
		}
		mAnchor = view;
		if (null!= mAnchor)
			mAnchor.addOnLayoutChangeListener(layoutChangeListener);
		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.removeAllViews();
		View v = makeControllerView();
		v.setBackgroundResource(android.R.color.transparent);
		this.addView(v, frameParams);
	}

	/**
	 * Inflates once and registers the global layout listener that later builds the animations.
	 */
	private View makeControllerView() {
		if (mRoot == null) {
			LayoutInflater inflate = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRoot = inflate.inflate(R.layout.dmode_sdk_media_controller, null);
			ViewTreeObserver tor = mRoot.getViewTreeObserver();
			tor.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
			initControllerView(mRoot);

			if (mIs3DMode) {
				m3DMirrorRoot = (FrameLayout) mRoot
						.findViewById(R.id.layout_mirror);
				initControllerViewMirror(mRoot);
			}

			setVisibility(tvClock, tvClockMirror, mTimeVisible);

		}
		return mRoot;
	}

	/**
	 * Looks up the normal widgets, sets the seek bar scale to 1000 and gives it the key listener
	 * that performs seeking; show() focuses this bar so arrow keys reach that listener.
	 */
	private void initControllerView(View v) {
		if (v != null) {
			tvTitle = (TextView) v.findViewById(R.id.video_title);

			// rate
			imgDefinition = (ImageView) v.findViewById(R.id.video_definition);
			setDefinition(imgDefinition);

			// Audio info
			imgAudioInfo = (ImageView) v.findViewById(R.id.dolby_image);
			setAudioInfo(imgAudioInfo);

			// Time
			tvTimeCurrent = (TextView) v.findViewById(R.id.tv_time_current);
			tvTimeTotal = (TextView) v.findViewById(R.id.tv_time_total);
			tvTimeSeek = (TextView) v.findViewById(R.id.tv_time_seek);

			// SeekBar
			mSeekbar = (SeekBar) v.findViewById(R.id.main_seekbar);
			mSeekbar.enableRadius(false);
			if (mSeekbar != null) {
				mSeekbar.setMaxValue(1000);
				mSeekbar.setOnKeyListener(mSeekBarKeyListener);
			}
			setSeekbarDrawable(mSeekbar);

			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

			HomeshellNetWork network = (HomeshellNetWork) v
					.findViewById(R.id.wifi_image);
			if (network != null)
				network.setAutotHideIfNetWorkAvailable(true);

			tvClock = (HomeshellDigitalClock) v
					.findViewById(R.id.digitalClock);
		}
	}

	/**
	 * Same lookups for the mirror widgets. Creating the builder and formatter again replaces the
	 * pair made in initControllerView; stringForTime uses whichever is current.
	 */
	private void initControllerViewMirror(View v) {
		if (v != null) {
			tvTitleMirror = (TextView) v.findViewById(R.id.video_title_mirror);

			// rate
			imgDefinitionMirror = (ImageView) v
					.findViewById(R.id.video_definition_mirror);
			setDefinition(imgDefinitionMirror);

			// Audio info
			imgAudioInfoMirror = (ImageView) v
					.findViewById(R.id.dolby_image_mirror);
			setAudioInfo(imgAudioInfoMirror);

			// Time
			tvTimeCurrentMirror = (TextView) v
					.findViewById(R.id.tv_time_current_mirror);
			tvTimeTotalMirror = (TextView) v
					.findViewById(R.id.tv_time_total_mirror);
			tvTimeSeekMirror = (TextView) v
					.findViewById(R.id.tv_time_seek_mirror);

			// SeekBar
			mSeekbarMirror = (SeekBar) v.findViewById(R.id.main_seekbar_mirror);
			mSeekbarMirror.enableRadius(false);
			if (mSeekbarMirror != null) {
				mSeekbarMirror.setMaxValue(1000);
				mSeekbarMirror.setOnKeyListener(mSeekBarKeyListener);
			}
			setSeekbarDrawable(mSeekbarMirror);

			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

			HomeshellNetWork network = (HomeshellNetWork) v
					.findViewById(R.id.wifi_image_mirror);
			if (network != null)
				network.setAutotHideIfNetWorkAvailable(true);

			tvClockMirror = (HomeshellDigitalClock) v
					.findViewById(R.id.digitalClock_mirror);
		}
	}

	/**
	 * Rebuilds the drawables of both bars with or without the buffered layer.
	 */
	public void enableSecondProgressbar(boolean enable) {
		mIsSecondProgressbarVisible = enable;
		setSeekbarDrawable(mSeekbar);
		setSeekbarDrawable(mSeekbarMirror);

	}

	/**
	 * The secondary layer reuses the background drawable; passing null when disabled drops the
	 * buffered indicator.
	 */
	private void setSeekbarDrawable(SeekBar seekbar) {
		if (seekbar != null) {
			Drawable bg = mContext.getResources().getDrawable(
					R.drawable.dmode_sdk_seekbar_bg);
			Drawable progress = mContext.getResources().getDrawable(
					R.drawable.dmode_sdk_seekbar_progress);
			seekbar.setDrawable(
					bg,
					progress,
					mIsSecondProgressbarVisible ? mContext.getResources()
							.getDrawable(R.drawable.dmode_sdk_seekbar_bg)
							: null);
		}
	}

	/**
	 * Reads position and duration, clamps position to a positive duration, and updates bars and
	 * time labels. Example: position 125000 and duration 120000 give 120000. With duration 0 or
	 * less there is no clamp and the bar shows 0. Returns 0 without a seek bar or player.
	 */
	private int setProgress() {
		int currentPosition = 0;
		if (mSeekbar != null && mPlayer != null) {
			int position = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();

			// clamp to duration
			if (duration > 0 && duration < position) {
				position = duration;
			}
			Log.d(TAG, "currentPosition:" + mPlayer.getCurrentPosition());
			setSeekbarUi(mSeekbar, duration, position);
			setText(tvTimeCurrent, stringForTime(position));
			setText(tvTimeTotal, stringForTime(duration));

			// 3D specific
			setSeekbarUi(mSeekbarMirror, duration, position);
			setText(tvTimeCurrentMirror, stringForTime(position));
			setText(tvTimeTotalMirror, stringForTime(duration));
			currentPosition = position;
		}
		return currentPosition;
	}

	/**
	 * Maps ms onto 0..1000; example: position 30000 and duration 120000 give 30000*1000/120000 =
	 * 250. Skipped while dragging.
	 */
	private void setSeekbarUi(SeekBar seekbar, int duration, long position) {
		if (seekbar != null && !mSeekDragging) {
			int pos = (int) (duration > 0 ? position * SEEKBAR_MAX_VALUE
					/ duration : 0);
			seekbar.setProgress(pos);
		}
	}

	/**
	 * Keeps the buffered mark from falling behind the played part: progress 400 and buffered 300
	 * gives 400.
	 */
	private void setSecondProgress(SeekBar seekbar) {
		if (seekbar != null) {
			int secondProgress = mSecondProgress;
			if (secondProgress < seekbar.getProgress()) {
				secondProgress = seekbar.getProgress();
			}
			seekbar.setSecProgress(secondProgress);
		}
	}

	/**
	 * Clamps seekPosition to 0..duration and maps it onto the bar scale; example: -2000 becomes 0,
	 * and 90000 of 120000 becomes 750. Nothing happens for a duration of 0 or less or when no seek
	 * is in progress. The caller must have set a player.
	 */
	private void setProgressOnSeeking() {
		int duration = mPlayer.getDuration();
		if (duration > 0 && mSeekDragging) {
			if (seekPosition > duration)
				seekPosition = duration;
			if (seekPosition < 0)
				seekPosition = 0;
			int pos = (int) (duration > 0 ? seekPosition * SEEKBAR_MAX_VALUE
					/ duration : 0);
			setSeekbarUiOnSeeking(mSeekbar, tvTimeSeek, pos);
			setSeekbarUiOnSeeking(mSeekbarMirror, tvTimeSeekMirror, pos);
		}
	}

	/**
	 * Moves the seek time label so it is centred over the end of the progress: width 600, label
	 * 80, radius 0 give leftMargin 600 - 40 - 0 = 560. The label is made visible here and hidden
	 * again by doSeekFinished or hide.
	 */
	private void setSeekbarUiOnSeeking(SeekBar seekbar, TextView seektext,
			int pos) {
		if (seekbar != null && seektext != null) {
			seekbar.setProgress(pos);
			setSecondProgress(seekbar);
			MarginLayoutParams seekTextMlp = (MarginLayoutParams) seektext
					.getLayoutParams();
			seekTextMlp.leftMargin = seekbar.getProgressWidth()
					- seektext.getWidth() / 2 - seekbar.getProgressRadius();
			seektext.setVisibility(View.VISIBLE);
			setText(seektext, stringForTime(seekPosition));
			seektext.setLayoutParams(seekTextMlp);
		}
	}

	/**
	 * seekbar key listener
	 */
	private View.OnKeyListener mSeekBarKeyListener = new View.OnKeyListener() {
		// Handles keys that reach the focused seek bar. A hidden seek bar, a player not in
		// playback state, a non-positive duration, a player that can seek neither way, or an ad
		// all return false, so the key is left to others.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.i(TAG,
					"seekbar onKey:" + KeyEvent.keyCodeToString(keyCode)
							+ ",action:" + event.getAction()
							+ ",mSeekbarVisible:" + mSeekbarVisible
							+ ",isInPlaybackState:"
							+ mPlayer.isInPlaybackState()
							+ ",mSeekbarVisible:" + mSeekbarVisible);
			boolean isSeekHandled = false;

			if (!mSeekbarVisible)
				return isSeekHandled;

			// 是否按下事件
			boolean isKeyUp = event.getAction() == KeyEvent.ACTION_UP;
			boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;

			if (mPlayer.isInPlaybackState()) {
				if (mPlayer.getDuration() <= 0
						|| (!mPlayer.canSeekBackward() && !mPlayer
								.canSeekForward()) || mPlayer.isAdPlaying()) {
					// 直播或者不支持快进和快退
					return false;
				}

				if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
						|| (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
						|| (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
						|| (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
					// 左右方向键，快进快退
					if (isKeyDown) {
						// The first press starts the drag from the current position and shows the
						// overlay for one hour, so it does not fade during the seek.
						if (!mSeekDragging) {
							seekPosition = mPlayer.getCurrentPosition();
							mSeekDragging = true;
							show(3600 * 1000);
						}
						// Called on every down event, including repeats, with the target in ms
						// rather than bar progress.
						if (mOnMediaSeekBarChangeListener != null)
							mOnMediaSeekBarChangeListener.onStartTrackingTouch(
									mSeekbar, seekPosition);
						if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
								|| (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
							// Removing and re-posting the seek message debounces it: the seek runs
							// 1 s after the last step. The step size uses mLastCurrentTime before
							// assignValue updates it.
							mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
							long duration = computeDurationOfKeyCodeEvent(
									event.getRepeatCount(), mLastCurrentTime);
							seekPosition += duration;
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK),
									sSeekInvokeDelay);
							setProgressOnSeeking();
							assignValue(keyCode);
							isSeekHandled = true;
						} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
								|| (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
							mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
							long duration = computeDurationOfKeyCodeEvent(
									event.getRepeatCount(), mLastCurrentTime);
							seekPosition -= duration;
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK),
									sSeekInvokeDelay);
							setProgressOnSeeking();
							assignValue(keyCode);
							isSeekHandled = true;
						}
					} else {
						if (mOnMediaSeekBarChangeListener != null)
							mOnMediaSeekBarChangeListener
									.onStopTrackingTouch(mSeekbar, seekPosition);
					}
				}

				// While dragging, a centre, enter or space up event commits the seek at once. The
				// down event is also consumed. dispatchKeyEvent(int, KeyEvent) leaves these keys
				// unhandled during a drag, so they reach this listener.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_SPACE
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (mSeekDragging) {
						if (isKeyUp) {
							Log.i(TAG, "do seek on dpadcenter");
							mHandler.sendEmptyMessage(MEDIAPLAYER_DO_SEEK);
						}
						isSeekHandled = true;
					}
				}
			}
			return isSeekHandled;
		}
	};

	/**
	 * Runs on the handler thread for every message posted to mHandler.
	 */
	public void dispatchMediaControllerMessage(Message msg) {
		int pos;
		switch (msg.what) {
		case FADE_OUT:
			hide();
			break;
		case SHOW_PROGRESS:
			// show video duration
			pos = setProgress();
			if (mPlayer.isPlaying()) {
				mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000
						- (pos % 1000));
			}
			break;
		case MEDIAPLAYER_DO_SEEK:
			if (mSeekDragging) {
				doSeekFinished();
			}
			break;
		case FADE_OUT_IMMEDIATELY:
			hide(false);
			break;
		}
	}

	/**
	 * Commits the target, ends the drag, hides the seek label and starts the animated hide.
	 */
	private void doSeekFinished() {
		Log.d(TAG, "seekTo:" + seekPosition);
		mPlayer.seekTo(seekPosition);
		mSeekDragging = false;
		setVisibility(tvTimeSeek, tvTimeSeekMirror, View.INVISIBLE);
		hide();
	}

	/**
	 * Does nothing when the player cannot pause. Every branch for a YunosVideoView calls resume;
	 * other players call start.
	 */
	private void doPauseResume() {
		if (mPlayer.canPause()) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				if (mPlayer instanceof YunosVideoView) {
					int type = ((YunosVideoView) mPlayer).getVideoViewType();

					if (type == 1) {
						mPlayer.resume();
					} else if (type == 3) {
						mPlayer.resume();
					} else {
						// Default
						mPlayer.resume();
					}
				} else {
					// Default
					mPlayer.start();
				}
			}
		}
	}

	/**
	 * Formats as H:MM:SS with unbounded hours: 3725000 ms gives 1:02:05.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);

		return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	public void showOnFirstPlay(int timeout) {
		show(timeout);
	}

	public void showOnFirstPlay() {
		show();
	}

	public void show() {
		show(sDefaultTimeout);
	}

	public void hide() {
		hide(true);
	}

	/**
	 * The animated path reverses both slides and posts the window removal after animateDuration.
	 * Without built animations it falls back to immediate removal, and when not showing it removes
	 * the window directly. In every case the drag, the showing flag, the progress loop and the
	 * seek label are cleared, but a pending FADE_OUT is not.
	 */
	public void hide(boolean needAnimation) {
		Log.d(TAG, "hide mShowing:" + mShowing + ",isAnimation:"
				+ needAnimation);
		if (isDisposed) {
			Log.w(TAG, "hide is disposed!");
			return;
		}
		if (needAnimation) {
			if (mShowing) {
				if (mTopTimeInterpolator != null
						&& mBottomTimeInterpolator != null) {
					mTopTimeInterpolator.reverse();
					mBottomTimeInterpolator.reverse();
					invalidate();
					mHandler.sendEmptyMessageDelayed(FADE_OUT_IMMEDIATELY,
							animateDuration);
				} else {
					Log.w(TAG, "hide layTop null remove view with out animation");
					hide(false);
				}
			} else {
				Log.w(TAG, "hide MediaController not showing1");
				removeView();
			}
		} else {
			removeView();
		}
		mSeekDragging = false;
		mShowing = false;
		mHandler.removeMessages(SHOW_PROGRESS);
		setVisibility(tvTimeSeek, tvTimeSeekMirror, View.INVISIBLE);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Does nothing after dispose or while an ad plays. Focusing the seek bar routes arrow keys to
	 * its listener. When not yet showing it refreshes progress, cancels a pending removal from an
	 * earlier hide, adds the window and starts the slide-in, or defers it to the first layout. The
	 * progress loop always restarts. A non-zero timeout replaces any pending FADE_OUT, so calling
	 * show again extends the display; 0 keeps whatever FADE_OUT is already pending.
	 */
	public synchronized void show(int timeout) {
		Log.d(TAG, "show:" + mShowing);
		if (isDisposed) {
			Log.w(TAG, "invalid show,disposed!");
			return;
		} else if (mPlayer != null && mPlayer.isAdPlaying()) {
			Log.d(TAG, "invalid show, Ad playing!");
			return;
		}

		show3DModeViewIfNecessary();

		mSeekbar.requestFocus();
		if (!mShowing) {
			setProgress();

			mHandler.removeMessages(FADE_OUT_IMMEDIATELY);
			addView();

			if (mTopInterpolator == null) {
				mIsShowOnGlobalLayout = true;
				Log.d(TAG, "show onGlobalLayout!");
			} else {
				Log.d(TAG, "start show anim");
				mTopTimeInterpolator.start();
				mBottomTimeInterpolator.start();
				mShowing = true;
				invalidate();
			}
		}
		setTitle();
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * Each frame moves the top and bottom groups so their top equals the interpolator value, or
	 * its target when not tracking. Example: target -40 with top 0 gives an offset of -40. It
	 * keeps invalidating while either slide runs. Once the reverse has ended and the overlay is
	 * not showing, it posts the removal; hide posts one too, and removeView drops whichever is
	 * still pending.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (mTopTimeInterpolator != null) {
			float topTarget = mTopTimeInterpolator.getStatusTarget();
			float bottomTarget = mBottomTimeInterpolator.getStatusTarget();

			if (mTopTimeInterpolator.track()) {
				topTarget = (float) mTopTimeInterpolator.getCurrent();
			}

			if (mBottomTimeInterpolator.track()) {
				bottomTarget = (float) mBottomTimeInterpolator.getCurrent();
			}

			int topOffset = ((int) topTarget) - mLayTop.getTop();
			int bottomOffset = ((int) bottomTarget) - mLayControl.getTop();
			mLayTop.offsetTopAndBottom(topOffset);
			mLayControl.offsetTopAndBottom(bottomOffset);

			if (mLayTopMirror != null)
				mLayTopMirror.offsetTopAndBottom(topOffset);
			if (mLayControlMirror != null)
				mLayControlMirror.offsetTopAndBottom(bottomOffset);

			if (mTopTimeInterpolator.isRunning()
					|| mBottomTimeInterpolator.isRunning()) {
				invalidate();
			}

			// remove the window once the hide animation has ended
			int status = mTopTimeInterpolator.getStatus();
			if (!mShowing && status == TimeInterpolatorHelper.STATUS_REVERSE_END) {
				mHandler.sendEmptyMessage(FADE_OUT_IMMEDIATELY);
			}
		}
	}

	/**
	 * Both calls go to the center view, whose beforeShowing callback adds its window first.
	 */
	public void showError(String error) {
		mCenterView.showError(error);
	}

	public void showLoading(int progress) {
		mCenterView.showLoading(progress);
	}

	// tips info view
	private void initCenterInfo() {
		mCenterView = new MediaCenterView(mContext);
		mCenterView.setOnVisibilityChange(mOnCenterViewVisibleChangeListener);
		mCenterView.setFocusable(false);
		mCenterView.setWindowMode("fullscreen");
	}

	/**
	 * mAdded is set even when addView throws, for example when the window is already added; the
	 * error is only logged.
	 */
	private synchronized void addView() {
		try {
			mWindowManager.addView(this, wParams);
		} catch (Exception e) {
			Log.w(TAG, ".addview error! e=" + e.toString());
		}
		mAdded = true;
	}

	/**
	 * Skipped when the center view already reports showing.
	 */
	private void addCenterView() {
		if (!mCenterView.isShowing())
			try {
				mWindowManager.addView(mCenterView, wParamsCenter);
			} catch (Exception ex) {
				Log.w(TAG, "add centerView error!");
			}
	}

	private void removeCenterView() {
		if (mCenterView.isShowing()) {
			try {
				mWindowManager.removeViewImmediate(mCenterView);
			} catch (Exception ex) {
				Log.w(TAG, "centerInfo has removed!");
			}
		}
	}

	/**
	 * Removes the window synchronously and drops any pending removal message so it cannot run hide
	 * again later.
	 */
	private synchronized void removeView() {
		try {
			mWindowManager.removeViewImmediate(this);
		} catch (Exception e) {
			Log.w(TAG, "remove view error!" + e.toString());
		}
		mHandler.removeMessages(FADE_OUT_IMMEDIATELY);
		mAdded = false;
	}

	/**
	 * The order matters: reset() clears isDisposed so hide(false) is not rejected, the center view
	 * is hidden, and only then is the disposed flag set.
	 */
	public void dispose() {
		Log.i(TAG, "dispose");
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		reset();
		hide(false);
		mCenterView.hideAll();
		isDisposed = true;
	}

	/**
	 * A null title keeps the previous one but still refreshes the views.
	 */
	public void setTitle(String title) {
		if (title != null)
			mTitle = title;
		if (mCenterView != null)
			mCenterView.setTitle(mTitle);
		setTitle();
	}

	/**
	 * Each listed audio type code shows its badge drawable; any other code hides the badge with
	 * GONE. Nothing happens without a player.
	 */
	private void setAudioInfo(ImageView audioinfo) {
		if (audioinfo != null && mPlayer != null) {
			int audioType = mPlayer.getAudioType();
			switch (audioType) {
			case 3:
				audioinfo.setVisibility(View.VISIBLE);
				audioinfo.setImageResource(R.drawable.dmode_sdk_audio_dolby);
				break;
			case 4:
				audioinfo.setVisibility(View.VISIBLE);
				audioinfo
						.setImageResource(R.drawable.dmode_sdk_audio_dolby_plus);
				break;
			case 0:
				audioinfo.setVisibility(View.VISIBLE);
				audioinfo.setImageResource(R.drawable.dmode_sdk_audio_dts);
				break;
			case 2:
				audioinfo.setVisibility(View.VISIBLE);
				audioinfo
						.setImageResource(R.drawable.dmode_sdk_audio_dts_master_audio);
				break;
			case 1:
				audioinfo.setVisibility(View.VISIBLE);
				audioinfo
						.setImageResource(R.drawable.dmode_sdk_audio_dts_express);
				break;
			default:
				audioinfo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the type and refreshes both the normal and the mirror icon.
	 */
	public void setDefinition(int type) {
		mRateType = type;
		Log.d(TAG, "setDefinition mRateType=" + mRateType);
		setDefinition(imgDefinition);
		// 3D specific
		setDefinition(imgDefinitionMirror);
	}

	/**
	 * resid stays -1 for unlisted types, so the icon becomes INVISIBLE and keeps its space.
	 */
	void setDefinition(ImageView defination) {
		Log.d(TAG, "setDefinition mDefinition:" + mRateType + ", imgDefinition:"
				+ imgDefinition);

		if (defination != null) {
			int resid = -1;
			switch (mRateType) {
			case 101:
				resid = R.drawable.dmode_sdk_d_tip_lookfirst;
				break;
			case 4:
				resid = R.drawable.dmode_sdk_d_tip_jiqing;
				break;
			case 2:
				resid = R.drawable.dmode_sdk_d_tip_gaoqing;
				break;
			case 3:
				resid = R.drawable.dmode_sdk_d_tip_chaoqing;
				break;
			case 100:
				resid = R.drawable.dmode_sdk_d_tip_playback;
				break;
			default:
				break;
			}
			if (resid > 0) {
				defination.setImageResource(resid);
				defination.setVisibility(View.VISIBLE);
			} else {
				defination.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Views that are not shown are skipped, so their text stays stale until a later call while
	 * shown.
	 */
	private void setText(TextView view, String text) {
		if (view != null && view.isShown()) {
			view.setText(text);
		}
	}

	public void setTitle() {
		setText(tvTitle, mTitle);

		setDefinition(imgDefinition);
		setText(tvTitleMirror, mTitle);
		setDefinition(imgDefinitionMirror);

	}

	/**
	 * Receives the PLAY_* codes.
	 */
	public interface OnPlayEvent {
		void onEvent(int state);
	}

	/**
	 * Receives the raw key code after this controller has handled a play, pause, stop or centre
	 * key, on both down and up events.
	 */
	public interface OnPlayKeyEvent {
		void onEvent(int keyCode);
	}

	/**
	 * In the calls made in this class, positions are in ms from seekPosition, not seek bar
	 * progress.
	 */
	public interface OnMediaSeekBarChangeListener {
		void onProgressChanged(SeekBar mediaPlayerSeekBar, int progress,
				boolean fromuser);

		void onStartTrackingTouch(SeekBar mediaPlayerSeekBar, int progress);

		void onStopTrackingTouch(SeekBar mediaPlayerSeekBar, int progressVal);
	}

	/**
	 * Commits a pending key seek at once instead of waiting for the debounce message.
	 */
	public void seekComplete() {
		Log.i(TAG, "seekComplete");
		if (mSeekDragging) {
			doSeekFinished();
			mSeekDragging = false;
		}
	}

	/**
	 * Volume and unknown keys return false so the system handles them. Previous and next are
	 * consumed only when an OnPlayEvent is set. Back and escape are consumed while showing and
	 * hide on up. Centre, enter and space toggle play only when not dragging; during a drag they
	 * return false so the seek bar listener commits the seek. Play/pause keys act on up and then
	 * show. For arrows, the first down while hidden only shows the overlay; once showing they
	 * return false and reach the seek bar.
	 */
	public boolean dispatchKeyEvent(int from, KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean isSupported = (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_MUTE)
				&& (event.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN);
		if (!isSupported) {
			Log.w(TAG, "unSupport keyCode!");
			return false;
		}
		boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;
		boolean keyUP = event.getAction() == KeyEvent.ACTION_UP;

		if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) && keyDown) {
				if (mOnPlayEvent != null) {
					mOnPlayEvent.onEvent(PLAY_PREV);
					return true;
				}
			} else if ((keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) && keyDown) {
				if (mOnPlayEvent != null) {
					mOnPlayEvent.onEvent(PLAY_NEXT);
					return true;
				}
			} else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
					&& mShowing) {
				if (keyUP)
					hide();
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				if (keyUP) {
					doPauseResume();
					show();
				}
				if (mOnPlayKeyEvent != null) {
					mOnPlayKeyEvent.onEvent(keyCode);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_SPACE) {
				if (!mSeekDragging) {
					if (keyUP) {
						doPauseResume();
						show();
					}
					if (mOnPlayKeyEvent != null) {
						mOnPlayKeyEvent.onEvent(keyCode);
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (keyUP) {
					if (!mPlayer.isPlaying()) {
						mPlayer.start();
					}
					show();
				}
				if (mOnPlayKeyEvent != null) {
					mOnPlayKeyEvent.onEvent(keyCode);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (keyUP) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					}
					show();
				}
				if (mOnPlayKeyEvent != null) {
					mOnPlayKeyEvent.onEvent(keyCode);
				}
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
				if (!mShowing && keyDown) {
					show();
					return true;
				}
			}
		} else {
			Log.d(TAG, "unknow keyCode!");
		}

		return false;
	}

	/**
	 * Only routes keys through the controller logic once a player is set; anything unhandled goes
	 * to normal dispatch, which includes the focused seek bar.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mPlayer != null
				&& dispatchKeyEvent(KEYEVNET_FROM_MEDIACONTROLLER, event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Time of the last seek step, used to spot quick separate presses.
	 */
	private long mLastCurrentTime = 0;
	/**
	 * Presses closer than this many ms count as a fast sequence.
	 */
	private final int KEY_PRESS_INTERVAL = 500;
	/**
	 * Length of the current fast sequence of separate presses.
	 */
	private int times = 0;
	private long TIME_ONE_HOUR = 60 * 60 * 1000;

	/**
	 * Seek step sizes in ms, doubling from 4 s to 64 s and indexed by repeat count.
	 */
	public enum Count {
		ONE(1, 4 * 1000), TWO(2, 8 * 1000), THREE(3, 16 * 1000), FOUR(4,
				32 * 1000), STEP(5, 64 * 1000);

		private int index;
		private long value;

		Count(int index, long value) {
			this.index = index;
			this.value = value;
		}

		public int getIndex() {
			return index;
		}

		public long getValue() {
			return value;
		}
	}

	/**
	 * Separate presses (repeatCount 0): a press more than 500 ms after the last gives 4000 and
	 * resets the count. Quick presses raise times from 2 upward, giving 8000, 16000 and then
	 * 32000. A held key uses the repeat count: 1 gives 4000, 2 gives 8000, 3 gives 16000, 4 and 5
	 * give 32000. Past 5 the step is 64000 for videos of an hour or more and 32000 otherwise.
	 */
	private long computeDurationOfKeyCodeEvent(int repeatCount,
			long lastCurrentTime) {
		long duration = 0;
		if (repeatCount == 0) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastCurrentTime <= KEY_PRESS_INTERVAL) {
				if (times == 0) {
					times = 1;
				}
				times++;
				duration = getInterval(times);
			} else {
				times = 0;
				duration = Count.ONE.getValue();
			}
		} else {
			times = 0;
			if (repeatCount <= Count.STEP.getIndex()) {
				duration = getInterval(repeatCount);
			} else {
				if (getVideoDuration() >= TIME_ONE_HOUR) {
					duration = Count.STEP.getValue();
				} else {
					duration = Count.FOUR.getValue();
				}

			}
		}

		return duration;
	}

	/**
	 * 0 when no player is set.
	 */
	private int getVideoDuration() {
		int duration = 0;
		if (mPlayer != null) {
			duration = mPlayer.getDuration();
		}
		return duration;
	}

	/**
	 * Indexes 1 to 3 map to their own step; every other value, including 5, gives FOUR's 32000.
	 */
	private long getInterval(int repeatCount) {
		if (repeatCount == Count.ONE.getIndex()) {
			return Count.ONE.getValue();
		} else if (repeatCount == Count.TWO.getIndex()) {
			return Count.TWO.getValue();
		} else if (repeatCount == Count.THREE.getIndex()) {
			return Count.THREE.getValue();
		} else {
			return Count.FOUR.getValue();
		}
	}

	/**
	 * The key code is ignored; only the time is recorded.
	 */
	private void assignValue(int keyCode) {
		mLastCurrentTime = System.currentTimeMillis();
	}

	protected OnMediaSeekBarChangeListener mOnMediaSeekBarChangeListener;
	protected OnPlayEvent mOnPlayEvent;
	protected OnPlayKeyEvent mOnPlayKeyEvent;
	private AudioManager am;

	private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(Object player, int percent) {
			if (mSeekbar == null || !mSeekbar.isShown())
				return;

			if (percent > 100)
				percent = 100;
			if (percent < 0)
				percent = 0;

			mSecondProgress = (int) (percent * SEEKBAR_MAX_VALUE / 100);
			setSecondProgress(mSeekbar);
			setSecondProgress(mSeekbarMirror);
		}

	};

	/**
	 * Must run after layout, since it uses measured heights. The top slides from -height to 0; the
	 * bottom slides from top+height to top, for example 720 to 600 for top 600 and height 120.
	 * Afterwards the stored top and seek bar visibility is applied.
	 */
	private void initAnimations() {
		mLayTop = (ViewGroup) findViewById(R.id.layout_top);
		mLayControl = (ViewGroup) findViewById(R.id.layout_control_wrap);
		if (mIs3DMode) {
			mLayTopMirror = (ViewGroup) findViewById(R.id.layout_top_mirror);
			mLayControlMirror = (ViewGroup) findViewById(R.id.layout_control_wrap_mirror);
		}
		int topDetal = mLayTop.getHeight();
		int bottomDetal = mLayControl.getHeight();

		mTopInterpolator = new Linear.EaseNone();
		mTopTimeInterpolator = new TimeInterpolatorHelper(mTopInterpolator);
		mTopInterpolator.setDuration(animateDuration);
		mTopInterpolator.setStartAndTarget(-topDetal, 0f);

		mBottomInterpolator = new Linear.EaseNone();
		mBottomTimeInterpolator = new TimeInterpolatorHelper(
				mBottomInterpolator);
		mBottomInterpolator.setDuration(animateDuration);
		mBottomInterpolator.setStartAndTarget(mLayControl.getTop()
				+ bottomDetal, mLayControl.getTop());
		Log.d(TAG,
				"initAnimations:bottomStartAndTarget:"
						+ (mLayControl.getTop() + bottomDetal) + ","
						+ mLayControl.getTop());
		if (!mSeekbarVisible)
			hideSeekbar();
		else
			showSeekbar();

		if (mTopVisible)
			showTop();
		else
			hideTop();
	}

	/**
	 * The flag is kept so initAnimations applies it if it runs later.
	 */
	public void hideTop() {
		Log.d(TAG, "hideTop mTopvisible:" + mTopVisible);
		mTopVisible = false;
		setVisibility(mLayTop, mLayTopMirror, View.GONE);
	}

	/**
	 * m3DMirrorRoot is null outside 3D mode, which makes this a no-op there.
	 */
	private void show3DModeViewIfNecessary() {
		setVisibility(m3DMirrorRoot, null, View.VISIBLE);
	}

	public void showTop() {
		mTopVisible = true;
		show3DModeViewIfNecessary();
		setVisibility(mLayTop, mLayTopMirror, View.VISIBLE);
	}

	public void hideSeekbar() {
		Log.d(TAG, "hideSeekbar mSeekbarVisible:" + mSeekbarVisible);
		mSeekbarVisible = false;
		setVisibility(mLayControl, mLayControlMirror, View.GONE);
	}

	/**
	 * Either view may be null; a null view is skipped.
	 */
	private void setVisibility(View view1, View view2, int visibility) {
		if (view1 != null)
			view1.setVisibility(visibility);
		if (view2 != null)
			view2.setVisibility(visibility);
	}

	public void showSeekbar() {
		mSeekbarVisible = true;
		show3DModeViewIfNecessary();
		setVisibility(mLayControl, mLayControlMirror, View.VISIBLE);
	}

	/**
	 * The argument is ignored; the audio type is read again from the player.
	 */
	public void onAudio(int audio) {
		setAudioInfo(imgAudioInfo);
		setAudioInfo(imgAudioInfoMirror);
	}

	public void setOnPlayEvent(OnPlayEvent e) {
		mOnPlayEvent = e;
	}

	public void setOnMediaSeekBarChangeListener(OnMediaSeekBarChangeListener listener) {
		mOnMediaSeekBarChangeListener = listener;
	}

	public MediaCenterView getMediaCenterView() {
		return mCenterView;
	}

	public void setOnPlayKeyEvent(OnPlayKeyEvent e) {
		mOnPlayKeyEvent = e;
	}

}
