/*
 * Plays a list of videos parsed from JSON, one after another, and lets a playlist window and a web
 * overlay window react to playback. The handler runs a loop: onPerpared posts START, which tells
 * the playlist the current index and schedules PROCESS ticks near each whole second. Each tick
 * reports progress to the playlist and, while the web window is attached, looks for the schedule
 * of the current item that covers the playback second, showing or hiding the overlay for it.
 * currentPosition, currentDatum and currentSchedule are shared by the tick loop, the completion
 * and error paths and the window callbacks. Full-screen mode attaches both windows; normal mode
 * removes them and restores a rectangle saved from the JS calls.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.dratatix.tv.Analytics;
import com.rca.lib.zpvideoview.ZPMediaController;
import com.rca.lib.zpvideoview.IxraVanVideoView;
import com.tv.ott.bean.home.Datum;
import com.tv.ott.bean.home.Schedule;
import com.tv.ott.bean.home.VideoDatas;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class HomeVideoViewController extends FrameLayout implements
		VideoRecycleViewWindow.MyRecycleViewCallBack,
		OverLayWebWindow.WebviewCallBack,
		IxraVanVideoView.VideoViewCallback {

	private static final String TAG =HomeVideoViewController.class.getSimpleName();

	private IxraVanVideoView mVideoView;
	private ZPMediaController mMediaController;
	private VideoRecycleViewWindow mRecycleViewWindow;
	/**
	 * The list object is never replaced; initData clears and refills this same instance, which is
	 * also the one handed to the playlist window.
	 */
	private List<Datum> mDatumList = new ArrayList<>();
	private OverLayWebWindow mWebviewWindow;

	/**
	 * Index into mDatumList of the item now playing; onCompletion wraps it back to 0 after the
	 * last item.
	 */
	private int currentPosition = 0;
	private Datum currentDatum;
	/**
	 * The schedule whose overlay is being tracked, or null when none is; its status is 0 for not
	 * shown and 1 for shown, and 2 keeps it from being reset or reselected.
	 */
	private Schedule currentSchedule;

	/**
	 * Delay in milliseconds between a START message and the first PROCESS tick.
	 */
	private int DELAY_TIME = 1000;

	/**
	 * Playback position saved by handlePause and sought to again by handleResume.
	 */
	private int videoCurrentPosition;

	/**
	 * Gates handlePause and handleResume so they only act while the view has been shown through
	 * showVideo.
	 */
	private boolean isShowByJS;

	private final int PROCESS = 0;
	private final int START = 1;
	private int time = 0;

	/**
	 * Normal (not full-screen) rectangle saved by setVideoAreaSizeForJS in the units
	 * Tools.compatiblePx converts; until that call runs, all four are 0.
	 */
	private int mnormalVideoWidth;
	private int mnormalVideoHight;
	private int mnormalVideoMarginLeft;
	private int mnormalVideoMarginTop;
	/**
	 * Mode applied by the last setVideoAreaSize call; handleResume resumes the web window only
	 * when this is true.
	 */
	private boolean isFullScreen;

	/**
	 * 弱引用
	 */
	private WeakReference<ScreenScaleDelegate> mDelegate;

	/**
	 * Of the two methods, only onExitFullScreen is called in this class, from removeTVWindow.
	 */
	public interface ScreenScaleDelegate {

		/**
		 * 填充状态下，视频应该全屏
		 */
		void onEnterFullScreen();

		/**
		 * 视频进入填充状态
		 */
		void onExitFullScreen();

	}

	/**
	 * The delegate is held weakly, so the caller must keep its own strong reference or the
	 * callbacks silently stop once it is collected.
	 */
	public void setScreenScaleDelegate(ScreenScaleDelegate delegate) {
		mDelegate = new WeakReference<>(delegate);
	}


	public HomeVideoViewController(Context context) {
		super(context);
		init();
	}

	public HomeVideoViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HomeVideoViewController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow dropped every pending message, so a video still playing on reattach
		// needs its tick loop restarted here.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mHandler.removeMessages(PROCESS);
			mHandler.sendEmptyMessage(PROCESS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears pending START and PROCESS messages so no tick touches the views after detach.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates straight into this layout; the layout must contain the videoView and
		// media_controller ids read in initControllerView.
		View viewRoot = inflater.inflate(R.layout.lfayout, this);
		initControllerView(viewRoot);
	}

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROCESS:
					// The position is read once and used for the delay below; for example, pos
					// 2350 ms schedules the next tick 650 ms later, near 3000 ms.
					int pos = mVideoView.getCurrentPosition();
					handleProcess();
					// Overlay checks run only while the web window is attached, which
					// showZPTVWindow does in full-screen mode.
					if (mWebviewWindow.getParent() != null){
						showOverLaWImage(pos, currentPosition);
					}
					// 对齐到下一个整秒
					sendEmptyMessageDelayed(PROCESS, 1000 - (pos % 1000));
					break;
				case START:
					handleStart();
					// Pending ticks are removed first, so a second START cannot leave two loops
					// running.
					removeMessages(PROCESS);
					sendEmptyMessageDelayed(PROCESS, DELAY_TIME);
					break;
				default:
					break;

			}
		}
	};

	/**
	 * A null parse result or an empty list returns early and leaves the current list and playback
	 * as they were; otherwise the first item starts playing. Malformed JSON makes Gson throw from
	 * fromJson, which is not caught here.
	 */
	public void initData(String json) {
		Gson gson = new Gson();
		VideoDatas videoDatas = gson.fromJson(json, VideoDatas.class);
		if (videoDatas == null){
			return;
		}
		List<Datum> tempDataList = videoDatas.getData();

		if(tempDataList == null || tempDataList.size() <= 0){
			return;
		}

		mDatumList.clear();
		mDatumList.addAll(tempDataList);

		if (isCheckData()) {
			currentPosition = 0;
			currentDatum = mDatumList.get(currentPosition);
			mRecycleViewWindow.setDatumList(mDatumList);
			mVideoView.setVideoPath(currentDatum.getVideoPath());
			mVideoView.start();
		}
	}

	public void showVideo() {
		// The flag is set before start so that later handlePause and handleResume calls act on
		// this session.
		setVisibility(VISIBLE);
		if (mVideoView != null) {
			isShowByJS(true);
			mVideoView.start();
		}
	}

	public void hideVideo() {
		setVisibility(INVISIBLE);
		if (mVideoView != null) {
			isShowByJS(false);
			mVideoView.pause();
		}
	}

	private boolean isCheckData() {
		return mDatumList.size() > 0;
	}

	private void initControllerView(View v) {
		// Both windows are only created here; showZPTVWindow attaches them when full-screen mode
		// is entered.
		mRecycleViewWindow = new VideoRecycleViewWindow(getContext());
		mWebviewWindow = new OverLayWebWindow(getContext());
		mWebviewWindow.attachWebViewCallBack(this);
		mRecycleViewWindow.attachMyRecycleViewCallBack(this);
		mRecycleViewWindow.setDatumList(mDatumList);
		mVideoView = (IxraVanVideoView) v.findViewById(R.id.videoView);
		mVideoView.setFocusable(false);
		mVideoView.setFitXY(true);
		mVideoView.setVideoViewCallback(this);
		mMediaController = (ZPMediaController) v
				.findViewById(R.id.media_controller);
		mVideoView.setMediaController(mMediaController);

		// Any playback error is routed to handleError, which moves on to the next item.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				handleError(mp);
				return false;
			}
		});
	}

	/**
	 * The video and its controller get the same size and margins, each passed through
	 * Tools.compatiblePx; gravity is set only on the video. Full screen attaches the windows (only
	 * when the list is not empty) on a black background. Normal mode removes them, notifies the
	 * delegate and uses a transparent background.
	 */
	public void setVideoAreaSize(int width, int height, int marginTop, int marginLeft, boolean isFullScreen) {
		Context mContext = getContext();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView
				.getLayoutParams();
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mMediaController
				.getLayoutParams();

		lp.width = Tools.compatiblePx(mContext, width);
		lp.height = Tools.compatiblePx(mContext, height);

		lp.leftMargin = Tools.compatiblePx(mContext, marginLeft);
		lp.topMargin = Tools.compatiblePx(mContext, marginTop);

		lp2.width = Tools.compatiblePx(mContext, width);
		lp2.height = Tools.compatiblePx(mContext, height);

		lp2.leftMargin = Tools.compatiblePx(mContext, marginLeft);
		lp2.topMargin = Tools.compatiblePx(mContext, marginTop);

		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			showZPTVWindow();
			lp.gravity = Gravity.CENTER;
			setBackgroundResource(R.color.uvv_black);
		} else {
			removeTVWindow();
			lp.gravity = Gravity.NO_GRAVITY;
			setBackgroundResource(R.color.transparent);
		}

		mMediaController.setLayoutParams(lp2);
		mVideoView.setLayoutParams(lp);
	}

	/**
	 * Saves the rectangle so that later returns to normal mode (onScaleVideoView,
	 * setVideoAreaSizeForJS(false)) can restore it, then applies it in normal mode.
	 */
	public void setVideoAreaSizeForJS(int width, int height, int marginTop, int marginLeft, boolean isFullScreen) {
		this.mnormalVideoWidth =width;
		this.mnormalVideoHight = height;
		this.mnormalVideoMarginLeft = marginLeft;
		this.mnormalVideoMarginTop = marginTop;
		setVideoAreaSize(mnormalVideoWidth, mnormalVideoHight,
				mnormalVideoMarginTop, mnormalVideoMarginLeft, false);
	}
	/**
	 * Full screen uses MATCH_PARENT for both sizes with zero margins; anything else restores the
	 * saved rectangle.
	 */
	public void setVideoAreaSizeForJS(boolean isFullScreen) {
		if ((isFullScreen)){
			setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, true);
		}else {
			setVideoAreaSize(mnormalVideoWidth, mnormalVideoHight,
					mnormalVideoMarginTop, mnormalVideoMarginLeft, false);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 进来之后,先判断点的 范围,满足就设置数据
	 */
	private void showOverLaWImage(int pos, int position) {

		// Playback is reduced to whole seconds, e.g. pos 11999 ms gives 11.
		List<Schedule> schedules = currentDatum.getSchedules();
		int process = pos / 1000;
		MyLog.Logd(TAG, "episodeSchedule process " + process);
		if (currentSchedule == null) {
			//遍历currentDatum对应的所有schedules,判断能不能显示角标
			for (Schedule ep : schedules) {

				// Selection uses strict bounds: with offsetStart 10 and offsetEnd 20, a schedule
				// is first picked at second 11 and not at 10 or 20.
				if (process < ep.getOffsetEnd() && process > ep.getOffsetStart()) {
					currentSchedule = ep;
					break;
				}
			}
			MyLog.Logd(TAG, "episodeSchedule 不等于null " + currentSchedule);
			if (currentSchedule == null) {
				mWebviewWindow.isShowWebview(false);
				return;
			} else {
				MyLog.Logd(TAG, "episodeSchedule 不等于null " + currentSchedule);
				// Marking it 1 keeps later ticks from reloading the page while it stays in range.
				currentSchedule.setStatus(1);
				mWebviewWindow.setSchedule(currentSchedule);
				mWebviewWindow.isShowWebview(true);
			}
			//当前角标对象不是null
			MyLog.Logd(TAG, "episodeScheduleId " + currentSchedule.getEpisodeScheduleId());
			String url = CreateTvUrl.getOverLawImageUrl(currentSchedule.getEpisodeScheduleId(), getContext());
			MyLog.Logd(TAG, "overImage url " + url);
			mWebviewWindow.setWebUrl(url);
		} else {
			MyLog.Logd(TAG, "episodeSchedule status " + currentSchedule.getStatus());
			// A schedule with status 2 is left untouched here: no reload, hide or clearing.
			if (currentSchedule.getStatus() != 2) {
				// Once chosen, the range is inclusive, so the example schedule stays current for
				// seconds 10 through 20 and is cleared at 21.
				if (process >= currentSchedule.getOffsetStart() && process <= currentSchedule.getOffsetEnd()) {
					if (currentSchedule.getStatus() == 1) {
						MyLog.Logd(TAG, "当前角标已经显示不做处理 ");
					} else if (currentSchedule.getStatus() == 0) {
						currentSchedule.setStatus(1);
						String url = CreateTvUrl.getOverLawImageUrl(currentSchedule.getEpisodeScheduleId(), getContext());
						mWebviewWindow.setWebUrl(url);
						mWebviewWindow.isShowWebview(true);
					}
				} else {//超出当前角标的时间范围,隐藏角标
					// Clearing it lets the next tick search the schedules again from scratch.
					currentSchedule = null;
					mWebviewWindow.setSchedule(currentSchedule);
					mWebviewWindow.isShowWebview(false);

				}

			}

		}
	}

	private void showZPTVWindow() {
		if (isCheckData()) {
			mWebviewWindow.addWebWindow();
			mRecycleViewWindow.addView();

		}
	}

	private void showVideoRecycleViewWindow() {
		if (isCheckData()) {
			mRecycleViewWindow.addView();
		}
	}

	private void removeRecycleViewWindow() {
		if (mRecycleViewWindow != null) {
			mRecycleViewWindow.removeView();
		}
	}

	/**
	 * Also tells the delegate that full screen has been left, so it runs on every switch to normal
	 * mode.
	 */
	private void removeTVWindow() {
		if (mRecycleViewWindow != null) {
			mRecycleViewWindow.removeView();
		}
		if (mWebviewWindow != null) {
			mWebviewWindow.removeWebWindow();
		}
		if (mDelegate != null && mDelegate.get() != null){
			mDelegate.get().onExitFullScreen();
		}
	}

	private void showWebViewWindow() {
		mWebviewWindow.addWebWindow();
	}

	private void hideWebViewWindow() {
		mWebviewWindow.removeWebWindow();
	}

	private void showOperationTips() {
		mWebviewWindow.showOperationTips();
	}

	private void closeOperationTips() {
		mWebviewWindow.closeOperationTips();
	}

	private void pauseWebViewWindow() {
		mWebviewWindow.pauseWebWindow();
	}

	private void resumeWebViewWindow() {
		mWebviewWindow.resumeWebwindow();
	}

	/**
	 * Progress is sent in per mille: 30000 ms of 120000 ms gives 250. The long cast keeps cpos *
	 * 1000 from overflowing int once playback passes about 2147 seconds.
	 */
	private void handleProcess() {
		int cpos = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		int process = (int) (((long) cpos * 1000) / duration);
		mRecycleViewWindow.handleProcess(process);
	}

	/**
	 * Pauses first, then records the position that handleResume seeks back to.
	 */
	public void handlePause() {
		if (isShowByJS) {
			mVideoView.pause();
			videoCurrentPosition = mVideoView.getCurrentPosition();
			MyLog.Logd(TAG, "videoview pause" + videoCurrentPosition);
			pauseWebViewWindow();
		}
	}

	public void handleResume() {

		// Starts and then seeks to the saved position; it only acts when the video is not already
		// playing.
		if (!mVideoView.isPlaying() && isShowByJS) {
			MyLog.Logd(TAG, "videoview resume" + videoCurrentPosition);
			mVideoView.start();
			mVideoView.seekTo(videoCurrentPosition);
			if (isFullScreen) {
				resumeWebViewWindow();
			}
		}
	}

	/**
	 * js标示,,判断js调用视频页时候是不是显示
	 */
	public void isShowByJS(boolean flag) {
		isShowByJS = flag;
	}

	/**
	 * js调用此方法，关闭商品详情页
	 */
	public void closeOverLawForJS() {
		mWebviewWindow.closeProductDetailWebView();
	}

	private void handleStart() {
		mRecycleViewWindow.handleStart(currentPosition);
	}

	@Override
	public void onCurrentPosition(int currentPosition) {

	}

	/**
	 * Waits 5 seconds, then advances exactly as a normal completion would.
	 */
	private void handleError(final MediaPlayer mp) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onCompletion(mp);
			}
		}, 5000);
	}

	@Override
	public void nextVideo(int position) {
		// The index comes from the playlist and must lie within mDatumList; the get call is
		// outside the try block.
		currentPosition = position;
		currentDatum = mDatumList.get(currentPosition);
		//显示状态不等于点击状态
		if (currentSchedule != null && currentSchedule.getStatus() != 2) {
			MyLog.Logd(TAG, "currentSchedule nextVideo -111111111- != null && status"
					+ currentSchedule.getStatus());
			currentSchedule.setStatus(0);// 显示的重置为0 不显示
			currentSchedule = null;
		}
		try {
			mVideoView.setVideoPath(currentDatum.getVideoPath());
			mVideoView.start();
			//视频 点击事件
			Map<String,String> map = new HashMap<String,String>();
			map.put("videoList-click",""+ position);
			map.put("videoList-path",currentDatum.getVideoPath());
			// Records the chosen index and video path as a click event; any exception from
			// playback or logging is only printed.
			Analytics.onEvent(getContext(),"videoList-click",1,map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideVideoRecycleViewWindow() {
		// The playlist gives way to the operation tips; onHideWebView reverses this.
		removeRecycleViewWindow();
		showOperationTips();
	}

	@Override
	public void onHideWebView() {
		showVideoRecycleViewWindow();
		closeOperationTips();
	}

	@Override
	public void onScaleVideoView() {
		// Returns to the saved normal rectangle, which also removes the windows through
		// setVideoAreaSize.
		setVideoAreaSize(mnormalVideoWidth, mnormalVideoHight
				, mnormalVideoMarginTop, mnormalVideoMarginLeft, false);
	}

	public void goBackFormJS(boolean isgoBack) {
		if (mWebviewWindow != null) {
			mWebviewWindow.setIsgoBackFormJS(isgoBack);
		}
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {
		// Only progress ticks are dropped here. The loop restarts from onStart, or from onPerpared,
		// where START schedules PROCESS after DELAY_TIME (1000 ms).
		mHandler.removeMessages(PROCESS);
	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
		// A start before onPerpared leaves the ticks to START; a prepared video that plays again
		// restarts them here.
		if (mediaPlayer != null && mVideoView.isPlaying()) {
			mHandler.removeMessages(PROCESS);
			mHandler.sendEmptyMessage(PROCESS);
		}
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onPerpared(MediaPlayer mediaPlayer) {
		MyLog.Logd(TAG, "onPerpared resume");
		// START is what begins the tick loop for a freshly prepared video.
		mHandler.sendEmptyMessage(START);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		currentPosition++;
		// Wraps past the end, e.g. with 3 items, index 2 becomes 3, which is above 2, so play
		// returns to 0.
		if (currentPosition > mDatumList.size() - 1) {
			currentPosition = 0;
		}
		currentDatum = mDatumList.get(currentPosition);
		if (currentSchedule != null && currentSchedule.getStatus() != 2) {
			// 显示的重置为0 不显示
			currentSchedule.setStatus(0);
			MyLog.Logd(TAG, "currentSchedule onCompletion != null && status"
					+ currentSchedule.getStatus());
			currentSchedule = null;
		}
		try {
			mVideoView.setVideoPath(currentDatum.getVideoPath());
			mVideoView.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void scheduleStatus(int status) {

		if(currentSchedule != null) {
			switch (status) {
				case 0:
					currentSchedule.setStatus(status);
					break;
				case 1:
					currentSchedule.setStatus(status);
					break;
				case 2:
					currentSchedule.setStatus(status);
					break;
				case 100:
					currentSchedule.setStatus(0);
					currentSchedule = null;
					break;
				default:
					break;
			}
		}
	}

}
