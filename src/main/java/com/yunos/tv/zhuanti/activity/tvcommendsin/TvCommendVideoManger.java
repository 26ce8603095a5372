/*
 * Manages one video view that moves between a small framed window and a full-screen frame, both
 * found in the focus manager's view tree. A goods rule supplies the URL and starting seek through
 * playVideo. Once the player is prepared, onStartPlay hides the placeholder image and seeks to
 * mCurrentPosition, the position that new rules, pauses and completions all write. Completion
 * replays the same rule from zero, errors go to an optional listener, and center or enter on the
 * small window switches to full screen. Call destroyVideo before onDestroy, because onDestroy
 * clears the view reference that every later call checks.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.bo.GoodsShoppingRule;
import com.yunos.tvtaobao.biz.widget.TvtaobaoSystemVideoView;

public class TvCommendVideoManger {
    private final String TAG = "TvCommendVideoManger";

    /**
     * Of these states only PAUSED is ever read, by onResumeVideo; playVideo sets PLAYING and
     * onPauseVideo sets PAUSED.
     */
    private int mVideoPlayState;
    private static final int STATE_START = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;

    private Context mContext;
    private FocusPositionManager mFocusPositionManager;

    private GoodsShoppingRule mGoodsShoppingRule;

    private ImageView mDefaultImageView;
    private TvtaobaoSystemVideoView mVideoView;
    private boolean mVideoFullScreen;
    /**
     * Set only when entering full screen, so leaving full screen resets focus only after a real
     * round trip, not on the first placement during init.
     */
    private boolean mOldEnterFullScreen;
    private VideoFrameLayout mFullSizeVideoFrameLayout;
    private VideoFrameLayout mNormalSizeVideoFrameLayout;
    /**
     * The container that actually holds the video view in small mode, inside the framed parent
     * mNormalSizeVideoFrameLayout.
     */
    private FrameLayout mViedoConnet;

    /**
     * Milliseconds to seek to the next time playback is prepared.
     */
    private int mCurrentPosition;
    private boolean mInitVideo;

    public TvCommendVideoManger(Context context, FocusPositionManager focusPositionManager) {
        mContext = context;
        mFocusPositionManager = focusPositionManager;

        // Kept false during init so the first placement into the small window does not make that
        // frame visible; the caller shows it later with showVideo.
        mInitVideo = false;
        initVideoAndsetListener();
        mInitVideo = true;

        mCurrentPosition = 0;
    }

    private void initVideoAndsetListener() {
        AppDebug.i(TAG, "initVideoAndsetListener ... ");

        mVideoPlayState = STATE_START;

        // Starts true so that playVideoExitfullScreen at the end of init passes its guard and
        // moves the view into the small window.
        mVideoFullScreen = true;
        mOldEnterFullScreen = false;

        mVideoView = new TvtaobaoSystemVideoView(mContext);
        mVideoView.setFocusable(false);

        // These ids must already be in the focus manager's layout before construction, because the
        // lookups here are not null-checked.
        mDefaultImageView = (ImageView) mFocusPositionManager.findViewById(R.id.tvcommendsingle_videodefault);
        mViedoConnet = (FrameLayout) mFocusPositionManager.findViewById(R.id.tvcommendsingle_normal_size);
        mNormalSizeVideoFrameLayout = (VideoFrameLayout) mFocusPositionManager
                .findViewById(R.id.tvcommendsingle_normal_size_parent);

        mNormalSizeVideoFrameLayout.setVisibility(View.GONE);

        // Entering full screen clears this content view and leaving full screen sets it again.
        mNormalSizeVideoFrameLayout.setVideoSizeContentView(mVideoView);

        /**
         * 全屏的
         */
        mFullSizeVideoFrameLayout = (VideoFrameLayout) mFocusPositionManager
                .findViewById(R.id.tvcommendsingle_fullscreen_size_parent);
        mFullSizeVideoFrameLayout.setVisibility(View.GONE);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                AppDebug.i(TAG, "initVideoAndsetListener： onPrepared    = " + mp);

                onStartPlay();
            }

        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AppDebug.i(TAG, "initVideoAndsetListener： onCompletion    = " + mp);

                if (mDefaultImageView != null) {
                    mDefaultImageView.setVisibility(View.VISIBLE);
                }

                // Replaying the same rule keeps this zero: newRule is false and videoSeek was
                // already cleared, so playVideo leaves mCurrentPosition at 0.
                mCurrentPosition = 0;

                playCurrentVideo();
            }

        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppDebug.i(TAG, "initVideoAndsetListener： onError   what = " + what + ";  extra = " + extra);
                if (mOnPlayErrorListener != null) {
                    mOnPlayErrorListener.onPlayErrorListener(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener, which would restart the video. The listener's own boolean
                // result is ignored.
                return true;
            }
        });

        mNormalSizeVideoFrameLayout.setVideoFrameLayoutPreKeyListener(new VideoFrameLayout.VideoFrameLayoutPreKeyListener() {

            @Override
            public void preKeyDownListener(View v, int keyCode, KeyEvent event) {
                AppDebug.i(TAG, "mNormalSizeVideoFrameLayout： preKeyDownListener ---> keyCode = " + keyCode);
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    playVideoEnterFullScreen();
                    break;

                default:
                    break;
                }
            }
        });

        // Here mInitVideo is false and no rule is set yet, so this only reparents the view: no
        // frame becomes visible and playCurrentVideo does nothing.
        playVideoExitfullScreen();
    }

    /**
     * After this, every method finds mVideoView null and skips the player, so destroyVideo must
     * run first to stop playback.
     */
    public void onDestroy() {
        mContext = null;
        mVideoView = null;
    }

    public void destroyVideo() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            AppDebug.i(TAG, "destroyVideo --> stopPlayback");
        }
    }

    public void goneVideo() {
        if (mNormalSizeVideoFrameLayout != null) {
            mNormalSizeVideoFrameLayout.setVisibility(View.GONE);
        }
        if (mFullSizeVideoFrameLayout != null) {
            mFullSizeVideoFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the frame that matches the current mode; goneVideo hides both.
     */
    public void showVideo() {
        if (mVideoFullScreen) {
            if (mFullSizeVideoFrameLayout != null) {
                mFullSizeVideoFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNormalSizeVideoFrameLayout != null) {
                mNormalSizeVideoFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始播放商品视频
     */
    public void playVideo(GoodsShoppingRule goodsShoppingRule) {
        AppDebug.i(TAG, "playVideo： goodsShoppingRule    = " + goodsShoppingRule);
        if (goodsShoppingRule != null) {
            // Compares by reference, so the same object passed again, as playCurrentVideo does,
            // does not count as a new rule.
            boolean newRule = goodsShoppingRule != mGoodsShoppingRule;
            mGoodsShoppingRule = goodsShoppingRule;
            AppDebug.i(TAG, "playVideo： goodsShoppingRule.videoUrl   = " + goodsShoppingRule.videoUrl
                    + "; goodsShoppingRule.videoSeek = " + goodsShoppingRule.videoSeek);
            if (mVideoView != null) {
                String path = null;
                if (goodsShoppingRule != null) {
                    path = goodsShoppingRule.videoUrl;
                }
                // With a null or empty URL the player, position and state are left as they were.
                if (!TextUtils.isEmpty(path)) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.stopPlayback();
                    }

                    mVideoView.setVideoPath(path);
                    int seek = mGoodsShoppingRule.videoSeek;
                    // This seek is made before preparation; onStartPlay seeks again once the
                    // player is ready.
                    mVideoView.seekTo(seek);
                    // onStartPlay applies this position once the video is prepared.
                    if (newRule || seek != 0) {
                        mCurrentPosition = seek;
                    }

                    mVideoPlayState = STATE_PLAYING;
                    // Clearing the rule's seek lets later replays of the same rule keep
                    // mCurrentPosition. Example: a new rule with videoSeek 5000 sets
                    // mCurrentPosition to 5000 and videoSeek to 0. If the video is then paused at
                    // 12000 and replayed when entering full screen, newRule is false and seek is
                    // 0, so playback continues at 12000.
                    mGoodsShoppingRule.videoSeek = 0;
                }
            }
        }
    }

    private void playCurrentVideo() {
        playVideo(mGoodsShoppingRule);
    }

    /**
     * 将小窗口播放的内容切换到全屏播放
     */
    public void playVideoEnterFullScreen() {
        AppDebug.i(TAG, "playVideoEnterFullScreen --->   mVideoView  =  " + mVideoView + ";  mVideoFullScreen = "
                + mVideoFullScreen);
        // Does nothing when already in full screen or after onDestroy.
        if (!mVideoFullScreen && mVideoView != null) {
            mVideoFullScreen = true;
            mOldEnterFullScreen = true;
            // The ignore flag stays on while the view is detached and added to the other frame,
            // and is cleared once the move is done.
            mVideoView.setIgnoreChangedView(true);

            mViedoConnet.removeView(mVideoView);
            mNormalSizeVideoFrameLayout.setVisibility(View.GONE);
            mNormalSizeVideoFrameLayout.setVideoSizeContentView(null);

            FrameLayout.LayoutParams videoViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mVideoView.setLayoutParams(videoViewLp);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

            mFullSizeVideoFrameLayout.addView(mVideoView, lp);

            if (mInitVideo) {
                mFullSizeVideoFrameLayout.setVisibility(View.VISIBLE);
            }

            mNormalSizeVideoFrameLayout.setFocusBackground(true);
            mFullSizeVideoFrameLayout.setFocusBackground(true);

            mVideoView.setIgnoreChangedView(false);

            // Restarts the current rule only when nothing is playing, for example after a pause;
            // the start position comes from mCurrentPosition.
            if (!mVideoView.isPlaying()) {
                playCurrentVideo();
            }
        }
    }

    /**
     * 将全屏播放的内容切换到 小窗口播放
     */
    public void playVideoExitfullScreen() {
        AppDebug.i(TAG, "TvCommendVideoManger.exitfullScreen    mVideoView  =  " + mVideoView + ";  mVideoFullScreen = "
                + mVideoFullScreen);

        // This guard also makes the init call work, because mVideoFullScreen starts true even
        // though the view has no parent yet.
        if (mVideoFullScreen && mVideoView != null) {
            mVideoFullScreen = false;
            mVideoView.setIgnoreChangedView(true);

            mFullSizeVideoFrameLayout.removeView(mVideoView);
            mFullSizeVideoFrameLayout.setVisibility(View.GONE);
            if (mNormalSizeVideoFrameLayout != null) {
                mNormalSizeVideoFrameLayout.setVideoSizeContentView(mVideoView);
            }

            FrameLayout.LayoutParams videoViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mVideoView.setLayoutParams(videoViewLp);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

            mViedoConnet.addView(mVideoView, lp);

            if (mInitVideo) {
                mNormalSizeVideoFrameLayout.setVisibility(View.VISIBLE);
            }

            mVideoView.setIgnoreChangedView(false);

            mNormalSizeVideoFrameLayout.setFocusBackground(false);
            mFullSizeVideoFrameLayout.setFocusBackground(false);

            if (!mVideoView.isPlaying()) {
                playCurrentVideo();
            }

            // Focus is reset and given back to the small frame only when the user came from the
            // small window, not on the startup placement.
            if (mOldEnterFullScreen) {
                mOldEnterFullScreen = false;

                if (mFocusPositionManager != null) {
                    mFocusPositionManager.reset();
                }

                if (mNormalSizeVideoFrameLayout != null) {
                    mNormalSizeVideoFrameLayout.requestFocus();
                }
            }
        }
    }

    public void onResumeVideo() {
        // Acts only after onPauseVideo; the starting state and PLAYING are ignored.
        if (mVideoPlayState == STATE_PAUSED && mVideoView != null) {
            mVideoView.setIgnoreChangedView(false);

            mVideoView.resume();
            mVideoPlayState = STATE_PLAYING;
        }
    }

    /**
     * The ignore argument stays in effect on the view until onResumeVideo or a mode switch sets
     * the flag back to false.
     */
    public void onPauseVideo(boolean ignore) {
        if (mVideoView != null) {
            // 保存当前播放位置
            mCurrentPosition = mVideoView.getCurrentPosition();
            mVideoView.setIgnoreChangedView(ignore);

            // 暂停播放
            mVideoView.pause();
        }

        // The placeholder stays visible until the next onPrepared hides it through onStartPlay.
        if (mDefaultImageView != null) {
            mDefaultImageView.setVisibility(View.VISIBLE);
        }
        AppDebug.i(TAG, "onPauseVideo --> mCurrentPosition = " + mCurrentPosition);
        // The state is set even when the view is already null, but onResumeVideo then does
        // nothing.
        mVideoPlayState = STATE_PAUSED;
    }

    private void onStartPlay() {
        if (mDefaultImageView != null) {
            mDefaultImageView.setVisibility(View.GONE);
        }
        if (mVideoView != null) {
            // Runs after preparation; the position is the rule's seek for a new video, else what
            // a pause or completion stored.
            mVideoView.seekTo(mCurrentPosition);
            mVideoView.start();
            AppDebug.i(TAG, "onStartPlay --> mCurrentPosition = " + mCurrentPosition);
        }
    }

    public boolean IsVideoFullScreen() {
        return mVideoFullScreen;
    }

    private OnPlayErrorListener mOnPlayErrorListener;

    public void setOnPlayErrorListener(OnPlayErrorListener listener) {
        mOnPlayErrorListener = listener;
    }

    /**
     * what and extra are the MediaPlayer error codes, passed on unchanged.
     */
    public interface OnPlayErrorListener {
        boolean onPlayErrorListener(int what, int extra);
    }
}
