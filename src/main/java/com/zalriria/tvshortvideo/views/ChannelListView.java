/*
 * A TV side panel that lists video channels in a vertical recycler and lets the user switch
 * channel with the remote. setData stores the data source, resets the shared static position state
 * and reports the current channel's first video to the update listener. show builds the adapter
 * and scrolls back to the last focused row. Selecting a row switches channel on the data source,
 * which answers through onVideoListResult so that the first video is played on a weakly held
 * controller. setData must run before show, dismiss or any DOWN key on the list, because those use
 * the static state that setData creates.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetTaobaoTVChanelResponse;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.adapter.CategoryAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class ChannelListView extends FrameLayout implements ShortVideoFragment.GetVideoListCallback<GetVideoContentResult.VideoItem> {
    private String TAG = ChannelListView.class.getSimpleName();
    private TVRecyclerViewA categoryRecyclerView;
    private CategoryAdapter categoryAdapter;

    private List<GetTaobaoTVChanelResponse.ResultItem> chanelList;
    private OnDismissListener onDismissListener;
    private String sceneCode = null;
    /**
     * Time of the last key that passed the throttle in onKeyDown; it starts at 0, so the first key
     * always passes.
     */
    private long mLastKeyDownTime;
    private OnUpdateVideoRawsListener onUpdateVideoRawsListener;
    private ShortVideoFragment.DataSource dataSource;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Click listeners are registered on the channel list, not on this frame.
        categoryRecyclerView.setOnClickListener(l);
    }

    /**
     * Held weakly, so this view does not keep the controller reachable; every use checks get() for
     * null.
     */
    private WeakReference<ShortVideoController> controller;

    public void setController(ShortVideoController controller) {
        this.controller = controller == null ? null : new WeakReference<>(controller);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setController(OperationShortVideoUI.getInstance(getContext()).getController());
    }

    /**
     * Row positions in the channel list: the focused row, the row restored on reopening, the
     * playing row and the last valid index, with -1 meaning unset.
     */
    public static class ExtStateController {

        private int nowFocusOnPos = -1;
        private int lastFocusOnPos = -1;
        private int nowPlayOnPos = -1;
        /**
         * True while the panel is shown; the one-argument setLastFocusOnPos only writes while it
         * is true.
         */
        public boolean dlgShowState = false;
        private int maxPos = -1;

        public boolean canGoDown() {
            // With maxPos 4, focus 3 gives true and focus 4 gives false; an unset focus or maxPos
            // of -1 (no channel data) also gives false.
            return getNowFocusOnPos() >= 0 && maxPos >= 0 && getNowFocusOnPos() < maxPos;
        }

        private void setMaxPos(int maxPos) {
            this.maxPos = maxPos;
        }

        public int getNowFocusOnPos() {
            return nowFocusOnPos;
        }

        public void setNowFocusOnPos(int nowFocusOnPos) {
            this.nowFocusOnPos = nowFocusOnPos;
        }

        public int getLastFocusOnPos() {
            return lastFocusOnPos;
        }

        public void setLastFocusOnPos(int lastFocusOnPos) {
            setLastFocusOnPos(lastFocusOnPos, false);
        }

        /**
         * Without force, the value is written only while the panel is shown, so calls made while
         * it is hidden are ignored.
         */
        private void setLastFocusOnPos(int lastFocusOnPos, boolean force) {
            if (force) {
                this.lastFocusOnPos = lastFocusOnPos;
            } else if (dlgShowState) {
                this.lastFocusOnPos = lastFocusOnPos;
            }
        }

        public int getNowPlayOnPos() {
            return nowPlayOnPos;
        }

        public void setNowPlayOnPos(int nowPlayOnPos) {
            this.nowPlayOnPos = nowPlayOnPos;
        }
    }

    /**
     * Static, so all instances share it, and each setData replaces it; it is null until the first
     * setData.
     */
    public static ExtStateController extStateController;

    public void setData(ShortVideoFragment.DataSource dataSource) {
        this.dataSource = dataSource;
        extStateController = new ExtStateController();
        // Forced, because the new instance has dlgShowState false and would otherwise drop the
        // value.
        extStateController.setLastFocusOnPos(0, true);
        extStateController.setNowFocusOnPos(0);
        extStateController.setNowPlayOnPos(0);
        // The last index is size minus one, so 5 channels give 4; null or empty channel data gives
        // -1.
        extStateController.setMaxPos(dataSource.getChannelData() == null ? -1 : dataSource.getChannelData().size() - 1);

        inflateData();
    }

    private void inflateData() {
        if (onUpdateVideoRawsListener != null) {
            // Reports the first video at position 0, or an error for a null or empty list; nothing
            // happens when no listener is set.
            if (dataSource.getVideoList() != null && !dataSource.getVideoList().isEmpty()) {
                // The cast requires the data source's video list to hold ShortVideoItem elements.
                onUpdateVideoRawsListener.onUpdateSuccess(dataSource.getCurrentChannel(), (ShortVideoItem) dataSource.getVideoList().get(0), 0);
            } else onUpdateVideoRawsListener.onUpdateError();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTimeMillis = System.currentTimeMillis();
        // A key within 150 ms of the last accepted key is consumed and not forwarded, and the
        // timestamp moves only for accepted keys. For example, with a key accepted at 1000 ms, a
        // press at 1100 is swallowed and one at 1160 is handled.
        if (currentTimeMillis - mLastKeyDownTime < 150L) {
            return true;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        mLastKeyDownTime = currentTimeMillis;
        return handled;
    }

    public void dismiss() {
        TvBuyLog.i("DarenIcon", " channellistview dismiss ");
        // Focus is recorded before dlgShowState is cleared, because the non-forced setter writes
        // only while that flag is true.
        extStateController.setLastFocusOnPos(extStateController.getNowFocusOnPos());
        this.setVisibility(GONE);
        extStateController.dlgShowState = false;

        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss(ChannelListView.this);
        }
    }

    public void show() {
        this.setVisibility(VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        TvLiveUt.addParams(params, this.dataSource);
        // The exposure event is sent on every show, even when channel data is not yet available.
        UTAnalyUtils.utExposeHit("Page_ShortVideoSDK_Video", "Expose_videolist", params);
        if (this.dataSource != null && this.dataSource.getChannelData() != null) {
            // Without channel data, only a toast is shown and no adapter is built, yet the panel
            // is still marked as shown below.
            onDlgShow();
        } else {
            Toast.makeText(getContext(), "频道列表数据查询中...", Toast.LENGTH_SHORT).show();
        }

        extStateController.dlgShowState = true;
    }

    private void initDialogAnimations() {
    }

    public void setOnUpdateVideoRawsListener(OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
        this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Logs the focusable count before and after super, which shows how many views this panel
        // adds.
        TvBuyLog.d(TAG, "addFocusables " + views.size());
        super.addFocusables(views, direction, focusableMode);
        TvBuyLog.d(TAG, "addFocusables " + views.size());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.d(TAG, "requestChildFocus new " + child + " " + (child == null ? null : child.findFocus()));
        TvBuyLog.d(TAG, "requestChildFocus old " + focused + " " + (focused == null ? null : focused.findFocus()));

        super.requestChildFocus(child, focused);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View focusSearch = super.focusSearch(focused, direction);
        TvBuyLog.d(TAG, "focusSearch " + focusSearch + " now focusOn:" + focused);
        // Leaving the list to the right closes it
        if (focusSearch == null && direction == FOCUS_RIGHT) {
            post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        return focusSearch;
    }

    private void init(Context context) {
        // Inflated with this frame as the parent, so the layout's views become its children.
        LayoutInflater.from(context).inflate(R.layout.tvshortvideo_left_view, this);
        categoryRecyclerView = (TVRecyclerViewA) findViewById(R.id.category_recycler);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        categoryRecyclerView.setLayoutManager(mLinearLayoutManager);
        initDialogAnimations();
    }

    private void onDlgShow() {
        // A new adapter is built on each show, so its data and listeners reflect the data source
        // at that moment.
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setForbidGoingDownListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // DOWN is consumed on the last row, or when no position is set, but only while
                    // the panel is visible and holds focus. With maxPos 4 and focus 4, canGoDown
                    // is false, so the key is consumed and focus stays in the list.
                    return !extStateController.canGoDown() && isShown() && hasFocus();
                }

                return false;
            }
        });
        categoryAdapter.setData(dataSource.getChannelData());
        // Recomputed here because the channel data may have changed since setData.
        extStateController.setMaxPos(dataSource.getChannelData().size() - 1);
        categoryRecyclerView.setItemAnimator(null);
        categoryAdapter.setOnItemStateListener(new CategoryAdapter.OnItemStateListener() {
            @Override
            public void itemSelected(GetVideoContentResult.ChannelItem data, int pos) {
                TvBuyLog.i("LEVEL_KEY", ".itemSelected    :" + pos);
                // The previously playing row is looked up before nowPlayOnPos changes, so
                // refreshFocusState can redraw it without the playing mark; the holder is null
                // when that row is not laid out.
                CategoryAdapter.ViewHolder lastPlayHolder = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowPlayOnPos());
                extStateController.setNowPlayOnPos(pos);

                if (lastPlayHolder != null) {
                    lastPlayHolder.refreshFocusState();
                }

                // For a declared ChannelItem, this check only rules out a null item.
                if (data instanceof GetVideoContentResult.ChannelItem) {
                    if (data.channelId != null) {
                        // When switchToChannel returns false, no tracking is sent and no video
                        // list is fetched.
                        if (dataSource.switchToChannel(data)) {
                            Map<String, String> param = new HashMap<>();
                            param.put("channel_name", data.name);
                            param.put("channel_id", data.channelId);
                            param.put("desktop_type", dataSource.getTrackingInfo().get("desktopType"));
                            param.put("scene_id", dataSource.getTrackingInfo().get("currentScene"));
                            param.put("dock_mode", "on_line");
                            // The row position ends the spm value, so row 3 gives a value ending
                            // in "d3".
                            param.put("spm", "a2o0j.13523040.videolist.d" + pos);
                            UTAnalyUtils.utbcContronl("Page_ShortVideoSDK_Video", "Click_videolist", param);
                            // The result comes back through onVideoListResult on this view.
                            dataSource.getChannelVideoList(ChannelListView.this);
                        }
                    } else {
                            TvBuyLog.i(TAG, "发现channelID为null");
                            Toast.makeText(getContext(),"发现channelID为null",Toast.LENGTH_SHORT).show();
                        }
                }
            }

            @Override
            public void itemFocused(GetVideoContentResult.ChannelItem data, int pos) {
                TvBuyLog.i("LEVEL_KEY", ".itemFocused  :" + pos);
                // Same order as in itemSelected: the old focused holder is found before the stored
                // position moves on.
                CategoryAdapter.ViewHolder preHolder = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowFocusOnPos());
                extStateController.setNowFocusOnPos(pos);


                if (preHolder != null) {
                    preHolder.refreshFocusState();
                }
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Restores the row focused when the panel was last dismissed; after setData this is row 0.
        categoryRecyclerView.scrollToPosition(extStateController.getLastFocusOnPos());
    }

    public void clear() {
        // After this, inflateData reports nothing until a new listener is set.
        onUpdateVideoRawsListener = null;
    }

    public interface OnDismissListener {
        void onDismiss(ChannelListView view);
    }

    public interface OnUpdateVideoRawsListener {
        void onUpdateSuccess(GetVideoContentResult.ChannelItem channelItem, ShortVideoItem videoItem, int pos);

        void onUpdateError();
    }

    @Override
    public void onVideoListResult(String channelId, boolean success, List<GetVideoContentResult.VideoItem> list) {
        // On success with a non-empty list, the first video is played at index 0 if the controller
        // is still alive; on failure or an empty list a toast is shown.
        if (success && !list.isEmpty()) {
            if (this.controller != null && this.controller.get() != null) {
                this.controller.get().playvideo(VideoBean.convert(list.get(0)), 0);
            }
        } else {
            Toast.makeText(getContext(), "获取相关视频失败", Toast.LENGTH_SHORT).show();
        }
    }
}
