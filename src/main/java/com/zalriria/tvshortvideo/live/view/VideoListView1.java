/*
 * Keeps a single-column TV video list in step with a shared live view state owned by the parent
 * view. State change events reload the list, move focus, show or hide it, relayout it and flush
 * exposure tracking. Item selection, focus position, scroll distance and item offset flow back
 * into that state. Two failed up or down focus searches in a row at the list's ends switch
 * channels. setTvRecyclerView must run before the list can react, because most handlers do nothing
 * while the list or adapter is still null.
 */
package com.zalriria.tvshortvideo.live.view;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.adapters.VideoListAdapter;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.NewGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * Acts as the video list part of the parent LiveView. It reads the current channel, video and
 * layout state from the parent and writes the user's choices back to it.
 */
public class VideoListView1 implements LiveView.VideoListView {

    private String TAG = "VideoListView1";
    TvRecyclerView tvRecyclerView;
    LiveView.LiveParentView parent;
    VideoListAdapter adapter;
    int titleWidthLarge;
    int titleWidthSmall;
    int channelHalfExpandedLeftMargin;
    int dp_20;
    int channelExpandedWidth;
    /**
     * Window in milliseconds during which a second failed focus search in the same direction still
     * counts as a channel switch.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;
    int videoListDistanceToTop = 0;//视频列表距离屏幕顶部的距离
    /**
     * Posted with a delay after a first failed focus search. When it runs, the pending direction
     * is cleared, so the next failed search only shakes the item again.
     */
    private Runnable clearDirectionAction = new Runnable() {
        @Override
        public void run() {
            VideoListView1.this.lastDirection = 0;
        }
    };
    Handler handler;

    /**
     * Holds 0 when no gesture is pending. Otherwise it holds View.FOCUS_UP or View.FOCUS_DOWN from
     * the last first failed search.
     */
    int lastDirection = 0;

    /**
     * The Handler is bound to the Looper of the thread that constructs this object. The timers
     * below run on that thread.
     */
    public VideoListView1(LiveView.LiveParentView parent) {
        this.parent = parent;
        handler = new Handler();
        // Each if is tested on its own against the event code, so an event code runs only the
        // branches equal to it.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int state, LiveViewState viewState) {
                if (state == LiveViewState.CHANNEL_CHANGE) {
                    if (tvRecyclerView != null) {
                        // Stores the state object on the list under VIEW_STATE_KEY, as the focus
                        // listener also does.
                        tvRecyclerView.setTag(LiveView.VIEW_STATE_KEY, viewState);
                    }
                    // A full channel change goes through setVideos, which may also pick and play a
                    // current video.
                    setVideos(viewState.getCurrentChannel().getVideos());
                }
                if (state == LiveViewState.CHANNEL_EXPANSION_CHANGE) {
                    updateVideoListExpansion();
                }
                if (state == LiveViewState.VIDEO_CHANGE_BY_UP_DOWN_KEY) {
                    if (adapter != null && tvRecyclerView != null) {
                        adapter.setCurrentVideo(getParent().getViewState().getCurrentVideo(), tvRecyclerView);
                    }
                }
                if (state == LiveViewState.CHANNEL_CHANGE_BY_UP_DOWN_KEY) {
                    // Reloads the list while keeping the current video; setVideosWithoutPlay never
                    // sets a new current video.
                    setVideosWithoutPlay(viewState.getCurrentChannel().getVideos());
                }
                if (state == LiveViewState.CHANNEL_CHANGE_BY_UP_KEY) {
                    // An up-key channel change lands on the new channel's last item and a down-key
                    // change on its first, as switchChannelWithoutPlay picks.
                    switchChannelWithoutPlay(viewState.getCurrentChannel().getVideos(), View.FOCUS_UP);
                }
                if (state == LiveViewState.CHANNEL_CHANGE_BY_DOWN_KEY) {
                    switchChannelWithoutPlay(viewState.getCurrentChannel().getVideos(), View.FOCUS_DOWN);
                }
                if (state == LiveViewState.SCREEN_MODE_CHANGE) {
                    if (viewState.getScreenMode() == LiveViewState.FULL_SCREEN) {
                        tvRecyclerView.setVisibility(View.GONE);
                    }
                    if (viewState.getScreenMode() == LiveViewState.HALF_SCREEN) {
                        tvRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (state == LiveViewState.FOCUS_ON_VIDEO_LIST) {
                    if (adapter != null && tvRecyclerView != null) {
                        adapter.resetFocus(true, tvRecyclerView);
                    }
                }
                if (state == LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT) {
                    if (adapter != null && tvRecyclerView != null) {
                        // Restores the last focused row before the adapter redraws its focus
                        // state.
                        tvRecyclerView.requestLastFocusItem();
                        adapter.resetFocus(true, tvRecyclerView);
                    }
                }
                if (state == LiveViewState.FOCUS_LEAVE_VIDEO_LIST) {
                    if (adapter != null && tvRecyclerView != null) {
                        adapter.resetFocus(false, tvRecyclerView);
                    }
                }
                if (state == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    // Exposures are flushed here only for the non-short-video SDK type. The
                    // short-video type flushes on SHORT_VIDEO_CHANNELS_HIDE below, so each type
                    // reports on one event only.
                    if (viewState.isSdkTypeShortVideo()) {
                        return;
                    }
                    if (adapter != null && adapter.getExposedMap().size() > 0) {
                        TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
                        adapter.resetExposedMap();
                    }
                }
                if (state == LiveViewState.SHORT_VIDEO_CHANNELS_HIDE) {
                    if (!viewState.isSdkTypeShortVideo()) {
                        return;
                    }
                    if (adapter != null && adapter.getExposedMap().size() > 0) {
                        TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
                        adapter.resetExposedMap();
                    }
                }
                if (state == LiveViewState.REMOVE_VIDEO) {
                    // The id to drop is read from the shared state, which the event does not
                    // carry.
                    String removeVideoId = getParent().getViewState().getPendingRemoveVideoId();
                    adapter.removeVideo(removeVideoId);
                }
            }
        });
    }

    /**
     * Uses the wide title width when the channel list is contracted, hidden or half contracted,
     * and the narrow width otherwise. The left margin is then set for the expanded, contracted and
     * half-contracted states. CHANNEL_LIST_HIDE leaves the margin as it was.
     */
    private void updateVideoListExpansion() {
        if (tvRecyclerView == null || adapter == null) {
            return;
        }
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED
            || getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE
            || getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED_HALF) {
            adapter.updateExpandState(true, titleWidthLarge, tvRecyclerView);

        } else {
            adapter.updateExpandState(false, titleWidthSmall, tvRecyclerView);
        }
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
            layoutParams.leftMargin = channelExpandedWidth;
            tvRecyclerView.setLayoutParams(layoutParams);
        }
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
            layoutParams.leftMargin = dp_20;
            tvRecyclerView.setLayoutParams(layoutParams);
        }
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED_HALF) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
            layoutParams.leftMargin = channelHalfExpandedLeftMargin;
            tvRecyclerView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Turns a screen y into an offset from the list's top. For example, y 300 with a distance of
     * 120 gives 180.
     */
    private int getFocusItemOffsetToRecyclerView(int y) {
        int top = y - videoListDistanceToTop;
        return top;
    }


    /**
     * Loads pixel sizes from resources and sets up a one-column layout manager, key handling,
     * listeners and a new adapter. Until this runs, the state handlers and list setters return
     * early.
     */
    public void setTvRecyclerView(TvRecyclerView tvRecyclerView) {
        this.tvRecyclerView = tvRecyclerView;
        tvRecyclerView.setIsFirstChildFocus(false);
        videoListDistanceToTop = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_distance_to_top);
        titleWidthLarge = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_video_list_item_title_width_large);
        titleWidthSmall = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_video_list_item_title_width_small);
        channelExpandedWidth = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_expanded_width);
        channelHalfExpandedLeftMargin = tvRecyclerView.getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_58);
        dp_20 = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        TvBuyLog.d(TAG, "videoListDistanceToTop:" + videoListDistanceToTop);
        // Span count 1 makes a vertical single-column list; predictive item animations are turned
        // off.
        NewGridLayoutManager linearLayoutManager = new NewGridLayoutManager(tvRecyclerView.getContext(), 1) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        this.tvRecyclerView.setLayoutManager(linearLayoutManager);

        this.tvRecyclerView.setKeyUpFocusedUnDismiss(true);
        this.tvRecyclerView.setForceFocusStayInThisListForUpAndDownKey(true);
        this.tvRecyclerView.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View focus, int direction) {
                // Left and right failures are ignored and leave any pending direction as it is.
                if (direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
                    return;
                }
                // First failed attempt only shakes the item; a second one in the same direction switches channel
                if (VideoListView1.this.lastDirection != direction) {
                    // First failure in this direction: remember it, shake the focused item and
                    // start the expiry timer.
                    VideoListView1.this.lastDirection = direction;
                    if(focus != null) {
                        // Moves the item 10 px toward the pressed direction and back, in three 50
                        // ms passes from the reverse repeat.
                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, direction == View.FOCUS_DOWN ? 10 : -10);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setRepeatCount(2);
                        anim.setDuration(50);
                        focus.startAnimation(anim);
                    }
                    // Removing the older post first means the 5 s window always counts from the
                    // latest failure.
                    handler.removeCallbacks(clearDirectionAction);
                    handler.postDelayed(clearDirectionAction, BLOCK_FOCUS_DURATION);

                } else {
                    // Second failure in the same direction within the window. For example, down
                    // fails on the last item, down fails again within 5 s, FOCUS_DOWN maps to +1,
                    // and the next channel gets focus if the state allows it.
                    VideoListView1.this.lastDirection = 0;
                    int scrollDirection = direction == View.FOCUS_DOWN ? 1 : -1;
                    if (parent.getViewState().canSwitchFocusChannel(scrollDirection)) {
                        parent.getViewState().switchFocusChannelBy(scrollDirection);
                    }
                }
            }
        });
        // Any other key press cancels a pending gesture, so down, left, down shakes twice instead
        // of switching. It returns false, so the key is still handled as usual.
        tvRecyclerView.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && lastDirection == View.FOCUS_DOWN) {
                        lastDirection = 0;
                        handler.removeCallbacks(clearDirectionAction);
                    } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && lastDirection == View.FOCUS_UP) {
                        lastDirection = 0;
                        handler.removeCallbacks(clearDirectionAction);
                    }
                }
                return false;
            }
        });
        // The adapter is built after the layout manager is set and is attached to the list at the
        // end of this method.
        this.adapter = new VideoListAdapter(this.tvRecyclerView);
        adapter.setVideoSelectedListener(new VideoListAdapter.OnVideoSelectedListener() {
            @Override
            public void onSelected(GetVideoContentResult.VideoItem videoItem) {
                // A click makes the item the current video in the shared state and then logs the
                // click.
                setCurrentVideo(videoItem);
                TvLiveUt.utVideoListItemClick(getParent().getViewState(), videoItem);
            }
        });
        adapter.setOnFocusChangedListener(new VideoListAdapter.OnFocusChanged() {
            @Override
            public void onFocusOn(GetVideoContentResult.VideoItem videoItem, final int position, final View focus) {
                // Records the focused position, the list's scroll distance and the item's offset.
                // These values let setVideos and setVideosWithoutPlay restore the same spot later.
                getParent().getViewState().updateVideoListFocusMap(position);
                if (VideoListView1.this.tvRecyclerView != null) {
                    int scrollY = VideoListView1.this.tvRecyclerView.getScollYDistance();
                    getParent().getViewState().updateVideoListScrollMap(scrollY);
                    TvBuyLog.d(TAG, "--------  dy:" + scrollY);
                    int[] screen = new int[2];
                    focus.getLocationOnScreen(screen);
                    TvBuyLog.d(TAG, "--------  top:" + getFocusItemOffsetToRecyclerView(screen[1]));
                    VideoListView1.this.tvRecyclerView.setTag(LiveView.VIEW_STATE_KEY, getParent().getViewState());
                    // The offset is measured again 200 ms later, and only this later value is
                    // stored in the state.
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] screen = new int[2];
                            focus.getLocationOnScreen(screen);
                            TvBuyLog.d(TAG, "--------delay top:" + getFocusItemOffsetToRecyclerView(screen[1]));
                            getParent().getViewState().updateVideoListTopOffsetMap(getFocusItemOffsetToRecyclerView(screen[1]));
                        }
                    },200);
                }
            }
        });
        this.tvRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(int sdkType, GarvoTraVideosCollection data) {
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this.parent;
    }

    @Override
    public View findFocus() {
        return tvRecyclerView.findFocus();
    }

    /**
     * Returns the text "null" for a null or empty list. Otherwise it joins each item's title,
     * channel id and id with "|" and ends each item with "--".
     */
    private String printVideos(List<GetVideoContentResult.VideoItem> videos) {
        if (videos == null || videos.size() == 0) {
            return "null";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (GetVideoContentResult.VideoItem videoItem : videos) {
            stringBuilder.append(videoItem.getTitle()).append("|").append(videoItem.getChannelId()).append("|").append(videoItem.getId()).append("--");
        }
        return stringBuilder.toString();
    }

    @Override
    public void setVideos(final List<GetVideoContentResult.VideoItem> videos) {
        if (tvRecyclerView == null) {
            return;
        }
        if (videos == null || videos.size() == 0) {
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(), tvRecyclerView);
            return;
        }
        if (adapter.getExposedMap().size() > 0) {
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }
        adapter.setVideosList(videos, tvRecyclerView);
        int position = getParent().getViewState().getVideoListFocus();
        getParent().getViewState().getVideoListScroll();
        int top = getParent().getViewState().getVideoListTopOffset();
        // Scrolls back to the focus position and offset saved in the state for this list.
        tvRecyclerView.scroll2PrePosition(position, top);
        // When nothing is playing yet, the item whose id equals the state's initial video id
        // becomes current. If no id matches, the first item does; for example, a match on the
        // third item gives index 2. That item gets focus 500 ms later.
        if (getParent().getViewState().getCurrentVideo() == null) {
            int index = 0;
            int i = 0;
            final int size = videos.size();
            for (; i < size; i++) {
                if (getParent().getViewState().getInitVideoID().equals(videos.get(i).getId())) {
                    index = i;
                    break;
                }
            }
            setCurrentVideo(videos.get(index));
            final int finalDefaultIndex = index;
            tvRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvRecyclerView.resetFocusItem(finalDefaultIndex, false);
                }
            }, 500);
        }

    }

    /**
     * Swaps the list without changing the current video. The focus position stored in the state
     * comes from indexOf, which is -1 when the current video is not in the new list, and 0 when
     * there is no current video.
     */
    public void setVideosWithoutPlay(List<GetVideoContentResult.VideoItem> videos) {
        if (tvRecyclerView == null) {
            return;
        }
        if (videos == null || videos.size() == 0) {
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(), tvRecyclerView);
            return;
        }
        if (adapter.getExposedMap().size() > 0) {
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }
        GetVideoContentResult.VideoItem focusItem = getParent().getViewState().getCurrentVideo();
        int index = 0;
        if (focusItem != null) {
            index = videos.indexOf(focusItem);
        }
        parent.getViewState().updateVideoListFocusMap(index);
        adapter.setVideosList(videos, tvRecyclerView, focusItem, tvRecyclerView.hasFocus());
        int top = getParent().getViewState().getVideoListTopOffset();
        // The list is scrolled to the stored position only when it does not hold focus.
        if (!tvRecyclerView.hasFocus()) {
            tvRecyclerView.scroll2PrePosition(index, top);
        }
    }

    /**
     * Moving up lands on the last item and moving down on the first; for example, 8 videos and
     * FOCUS_UP give index 7. The current video is left unchanged.
     */
    public void switchChannelWithoutPlay(List<GetVideoContentResult.VideoItem> videos, int direction) {
        if (tvRecyclerView == null) {
            return;
        }
        if (videos == null || videos.size() == 0) {
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(), tvRecyclerView);
            return;
        }
        if (adapter.getExposedMap().size() > 0) {
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }
        int index = direction == View.FOCUS_UP ? videos.size() - 1 : 0;
        // The focus item is handed to the adapter before the list is replaced.
        adapter.setFocusItem(videos.get(index));
        adapter.setVideosList(videos, tvRecyclerView);
        int top = getParent().getViewState().getVideoListTopOffset();
        tvRecyclerView.scroll2PrePosition(index, top);
        tvRecyclerView.resetFocusItem(index, true);
    }

    @Override
    public void setCurrentVideo(GetVideoContentResult.VideoItem videoItem) {
        getParent().getViewState().setCurrentVideo(videoItem);
        if (adapter != null && tvRecyclerView != null) {
            adapter.setCurrentVideo(getParent().getViewState().getCurrentVideo(), tvRecyclerView);
        }
    }


}
