/*
 * Shows a horizontal RecyclerView of Datum items as a translucent system-alert overlay, with a
 * BorderView frame around the focused item. addView inflates lazily, attaches, fades in, focuses
 * the item at currentPosition and starts a three-second timer. When the timer fires, the Handler
 * asks the callback to hide the window. Key-ups restart the timer, key-downs cancel it, and Down
 * or Back hide at once. removeView fades out and then detaches. handleStart and handleProcess move
 * the progress bar from oldPosition to currentPosition as playback changes.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tv.ott.bean.home.Datum;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.evilbinary.tv.widget.BorderView;

import rca.rc.zalriria.R;

public class VideoRecycleViewWindow extends FrameLayout implements VideoRecyclerViewAdapter.OnItemClickListener {

    private static final String TAG = VideoRecycleViewWindow.class.getSimpleName();

    private Context mContext;

    private View mRoot;

    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Guards so a second enter animation is not started while one is running.
     */
    private boolean isAnimationPlaying;
    /**
     * Guards so repeated removeView calls do not restart the exit animation.
     */
    private boolean isExitPlaying;

    private WindowManager mWindowManager;
    private BorderView mBorderView;

    private RecyclerView videoRecycleView;
    private LinearLayoutManager linearLayoutManager;

    private VideoRecyclerViewAdapter mVideoRecyclerViewAdapter;
    private MyRecycleViewCallBack mRecycleViewCallBack;
    private static final int REMOVE_TIMEOUT = 1;

    /**
     * Every message it receives hides the window through the callback; REMOVE_TIMEOUT is the only
     * one sent, and it is cancelled and re-sent to restart the timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRecycleViewCallBack.hideVideoRecycleViewWindow();
        }
    };

    /**
     * Timeout in milliseconds before the list hides itself after the last key-up or after it is
     * shown.
     */
    private int DELAYED_TIME = 3000;
    /**
     * Index of the playing item, updated by handleStart; oldPosition keeps the index before the
     * last change so its progress bar can be hidden.
     */
    private int currentPosition = 0;
    private int oldPosition = 0;
    private boolean isItemClick = false;

    private List<Datum> mDatumList = new ArrayList<>();

    /**
     * Only this constructor sets up the window parameters and WindowManager that addView and
     * removeView use.
     */
    public VideoRecycleViewWindow(Context context) {
        super(context);
        mContext = context;
        initFloatingWindowLayout();
        initFloatWindow();
        setFocusable(false);
    }

    public VideoRecycleViewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecycleViewWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface MyRecycleViewCallBack {
        void hideVideoRecycleViewWindow();

        void onCurrentPosition(int currentPosition);

        void nextVideo(int currentPosition);
    }

    //注册回调方法
    public void attachMyRecycleViewCallBack(MyRecycleViewCallBack myRecycleViewCallBack) {
        this.mRecycleViewCallBack = myRecycleViewCallBack;
    }

    /**
     * Must run before the first addView: the list reaches the adapter and the BorderView count
     * only when the layout is first inflated, while handleStart always indexes the current field.
     */
    public void setDatumList(List<Datum> datumList) {
        this.mDatumList = datumList;
    }

    private void initFloatingWindowLayout() {
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.x = 0;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayoutParams.token = null;
        // Unlike the web overlay, this window also requests hardware acceleration for its
        // animations.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        mLayoutParams.windowAnimations = 0;
    }

    private void initFloatWindow() {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private View makeControllerView() {
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v_recycleview_window, this);

        initControllerView(mRoot);

        return mRoot;
    }

    private void initControllerView(View v) {
        mBorderView = new BorderView(mContext);
        mBorderView.setBackgroundResource(R.drawable.video_item_focused);
        mBorderView.getEffect().setHeadMargin(Tools.compatiblePx(mContext, 120));
        mBorderView.getEffect().setLayoutXY(Tools.compatiblePx(mContext, 26), Tools.compatiblePx(mContext, 30));
        mBorderView.getEffect().setWidthHeight(Tools.compatiblePx(mContext, 52), Tools.compatiblePx(mContext, 62));
        mBorderView.getEffect().setTargetWidth(Tools.compatiblePx(mContext, 255));
        // An empty list leaves the BorderView count unset.
        if (mDatumList.size() != 0){
            mBorderView.getEffect().setCountSize(mDatumList.size());
        }
        videoRecycleView = v.findViewById(R.id.video_recycler_view);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecycleView.setLayoutManager(linearLayoutManager);
        mVideoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mContext, mDatumList);
        mVideoRecyclerViewAdapter.setOnItemClickListener(this);
        videoRecycleView.setAdapter(mVideoRecyclerViewAdapter);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.Logd(TAG, "onAttachedToWindow:");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.Logd(TAG, "onDetachedFromWindow:");
    }

    public void addView() {
        MyLog.Logd(TAG, "addView:");
        if (mRoot == null) {
            mRoot = makeControllerView();
        }

        // The parent check keeps repeated addView calls from adding the same view to WindowManager
        // twice.
        if (mRoot.getParent() == null) {
            mWindowManager.addView(mRoot, mLayoutParams);
        }

        if (videoRecycleView != null) {
            Animation am = AnimationUtils.loadAnimation(mContext, R.anim.enteralpha);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationPlaying = false;
                    MyLog.Logd(TAG, "onAnimationEnd:");
                    // The border frame is revealed only once the fade-in ends.
                    if (mBorderView.getView() != null){
                        mBorderView.getView().setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (!isAnimationPlaying) {
                videoRecycleView.startAnimation(am);
            }

            // Posted so focus is set after the window has been attached and laid out. If the
            // current item has no view holder yet, e.g. index 12 off-screen, the list scrolls
            // there and focuses it one frame later.
            post(new Runnable() {
                @Override
                public void run() {
                    videoRecycleView.requestFocus();
                    mBorderView.attachTo(videoRecycleView);
                    RecyclerView.ViewHolder vh = videoRecycleView.findViewHolderForAdapterPosition(currentPosition);
                    if (vh != null) {
                        videoRecycleView.findViewHolderForAdapterPosition(currentPosition).itemView.requestFocus();
                    }else {
                        videoRecycleView.scrollToPosition(currentPosition);
                        videoRecycleView.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder vh = videoRecycleView.findViewHolderForAdapterPosition(currentPosition);
                                if (vh != null) {
                                    videoRecycleView.findViewHolderForAdapterPosition(currentPosition).itemView.requestFocus();
                                }
                            }
                        });
                    }

                    // The auto-hide timer starts when the list is shown, not when the user first
                    // presses a key.
                    Message msg = mHandler.obtainMessage(REMOVE_TIMEOUT);
                    mHandler.sendMessageDelayed(msg,DELAYED_TIME);
                }
            });
        }
        setBackgroundResource(R.color.cc_001122);
    }

    public void removeView() {
        if (mRoot != null && mRoot.getParent() != null) {
            // The focused item is dimmed to 0.8 alpha and the border frame is detached before
            // fading out.
            videoRecycleView.findFocus().setAlpha(.8f);
            videoRecycleView.requestFocus();
            mBorderView.detach();

            Animation am = AnimationUtils.loadAnimation(mContext, R.anim.exitalpha);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationPlaying = true;
                    isExitPlaying = true;
                    if (mBorderView.getView() != null){
                        mBorderView.getView().setVisibility(View.INVISIBLE);
                    }
                    // The auto-hide timer is cancelled once hiding has begun, so the callback is
                    // not asked again.
                    mHandler.removeMessages(REMOVE_TIMEOUT);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationPlaying = false;
                    isExitPlaying = false;
                    // The list is scrolled back to the playing item before the window is detached,
                    // so the next addView finds it laid out.
                    videoRecycleView.scrollToPosition(currentPosition);
                    setBackgroundResource(R.color.transparent);
                    mWindowManager.removeView(mRoot);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (!isExitPlaying) {
                videoRecycleView.startAnimation(am);
            }
        }
    }


    /**
     * 进度
     *
     * @param process
     */
    public void handleProcess(int process) {
        // Off-screen items have no view holder and are skipped; onItemAttchedView shows the bar
        // again when the current item is bound.
        if (mVideoRecyclerViewAdapter != null) {
            VideoRecyclerViewAdapter.VideoViewHolder holder = (VideoRecyclerViewAdapter.VideoViewHolder) videoRecycleView.findViewHolderForAdapterPosition(currentPosition);
            VideoRecyclerViewAdapter.VideoViewHolder holder1 = (VideoRecyclerViewAdapter.VideoViewHolder) videoRecycleView.findViewHolderForAdapterPosition(oldPosition);
            if (holder1 != null && holder1.mProgressBar.getVisibility() == View.VISIBLE) {
                holder1.mProgressBar.setVisibility(View.INVISIBLE);
            }
            if (holder != null) {
                if (holder.mProgressBar.getVisibility() != View.VISIBLE) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
                holder.mProgressBar.setProgress(process);
            }
        }
    }


    public void handleStart(int position) {
        MyLog.Logd(TAG, "currentPosition:" + currentPosition + "position:" + position);
        // Order matters: oldPosition must take the previous index before currentPosition changes.
        // From 2 to 5, item 2 is marked stopped with progress 0 and item 5 playing. Both indexes
        // must be valid in mDatumList.
        oldPosition = currentPosition;
        currentPosition = position;
        Datum datum = mDatumList.get(oldPosition);
        Datum datum1 = mDatumList.get(currentPosition);
        datum.setPlaying(false);
        datum.setProgress(0);
        datum1.setPlaying(true);
        if (mVideoRecyclerViewAdapter != null) {
            VideoRecyclerViewAdapter.VideoViewHolder holder = (VideoRecyclerViewAdapter.VideoViewHolder) videoRecycleView.findViewHolderForAdapterPosition(oldPosition);
            if (holder != null) {
                holder.mProgressBar.setVisibility(View.INVISIBLE);
            }
            VideoRecyclerViewAdapter.VideoViewHolder holder1 = (VideoRecyclerViewAdapter.VideoViewHolder) videoRecycleView.findViewHolderForAdapterPosition(currentPosition);
            if (holder1 != null) {
                holder1.mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Selecting the item already playing does nothing. Another item hides the list and asks
        // the callback to play it; currentPosition changes only when handleStart is called.
        if (currentPosition != position) {
            mRecycleViewCallBack.hideVideoRecycleViewWindow();
            mRecycleViewCallBack.nextVideo(position);
        }
    }

    @Override
    public void onItemAttchedView(VideoRecyclerViewAdapter.VideoViewHolder viewHolder) {
        int vhPosition = viewHolder.getAdapterPosition();
        // Restores the progress bar when the playing item's view is bound again after scrolling.
        if (vhPosition == currentPosition){
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Down or Back hides the list at once and cancels the timer, consuming the key.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (mRecycleViewCallBack != null)mRecycleViewCallBack.hideVideoRecycleViewWindow();
                mHandler.removeMessages(REMOVE_TIMEOUT);
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
                mHandler.removeMessages(REMOVE_TIMEOUT);
                return true;
            }

            // Any other key-up restarts the three-second timer before normal dispatch.
            mHandler.removeMessages(REMOVE_TIMEOUT);
            Message msg = mHandler.obtainMessage(REMOVE_TIMEOUT);
            mHandler.sendMessageDelayed(msg,DELAYED_TIME);
        }else {
            // Key-downs cancel the timer, so holding a key keeps the list open until it is
            // released.
            mHandler.removeMessages(REMOVE_TIMEOUT);
        }

        return super.dispatchKeyEvent(event);
    }



}
