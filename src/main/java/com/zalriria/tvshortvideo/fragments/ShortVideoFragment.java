/*
 * Builds a full-screen overlay from one layout and starts its four child views hidden.
 * setDataSource fills the channel list or starts the daren flow. onVideoStart records the playing
 * item and decides whether the goods button shows, and MENU key presses open the channel list or
 * the daren list. The goods button and toZalriRiaDetail both go through toDetail, which saves the
 * button's visibility before opening a panel so that restoreLastViewStates can bring it back. A
 * live video registers liveListener with the LiveModel, and its answers set hasLiveGoods and
 * refresh the button. cleanUp deregisters the listener and clears the item and the data source.
 */
package com.zalriria.tvshortvideo.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.ShortVideoConfig;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;
import com.zalriria.tvshortvideo.presenter.LiveContract;
import com.zalriria.tvshortvideo.presenter.LiveModel;
import com.zalriria.tvshortvideo.views.ChannelListView;
import com.zalriria.tvshortvideo.views.DarenIcon;
import com.zalriria.tvshortvideo.views.DarenVideoListView;

import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * The layer that OperationShortVideoUI lays over the host's video: the goods button of the video
 * playing now, the channel list (channel content), the daren icon and the daren's video list
 * (daren feeds). The data comes from the DataSource (OperationShortVideoUI); the host reports each
 * started video through onVideoStart.
 */
public class ShortVideoFragment extends FrameLayout {
    private static final String TAG = "ShortVideoFragment";

    /**
     * What the layer reads from OperationShortVideoUI.
     */
    public interface DataSource {
        OperationShortVideoUI.ContentType getContentType();

        GetVideoContentResult.ChannelItem getCurrentChannel();

        List<GetVideoContentResult.ChannelItem> getChannelData();

        List<? extends ShortVideoItem> getVideoList();

        int getCurrentPosition();

        ShortVideoConfig getConfig();

        String getUserId();

        String getChannelId();

        String getStationId();

        boolean switchToChannel(GetVideoContentResult.ChannelItem channel);

        void getChannelVideoList(GetVideoListCallback callback);

        VideoBean getCurrentVideo();

        boolean loadMore(OperationShortVideoUI.LoadMoreListener listener);

        Map<String, String> getTrackingInfo();

        int getScreenMode();

        LiveModel getLiveModel();

        void setLiveModel(LiveModel liveModel);

        void showGoodsDetailView();
    }

    public interface GetVideoListCallback<T extends ShortVideoItem> {
        void onVideoListResult(String channelId, boolean success, List<T> list);
    }

    public interface ResolveDarenHeaderCallback {
        void onDarenHeaderResult(boolean success, DarenHeader header);
    }

    private DataSource dataSource;
    /**
     * Must be set before setDataSource, which reads it. When true, the layer behaves as a daren
     * page even if the content type is not DAREN_FEEDS.
     */
    private boolean darenPage;
    /**
     * The last item passed to onVideoStart; it is null before the first video and after cleanUp.
     */
    private ShortVideoItem currentItem;
    private ImageView detailBtn;
    private ChannelListView channelListView;
    private DarenIcon darenIcon;
    private DarenVideoListView darenVideoListView;
    /**
     * Starts GONE, so a restoreLastViewStates call before any save keeps the button hidden.
     */
    private int lastDetailVisibility = GONE;
    /**
     * True only after liveListener got a non-empty goods list; every onVideoStart resets it to
     * false.
     */
    private boolean hasLiveGoods;

    /**
     * A single final instance, so cleanUp can deregister the exact object that was registered.
     * onError leaves hasLiveGoods and the button unchanged.
     */
    private final LiveContract.OnGoodsListener liveListener = new LiveContract.OnGoodsListener() {
        @Override
        public void onSuccess(List<GoodItem> goodLists, Map<String, Object> extraMap) {
            hasLiveGoods = goodLists != null && !goodLists.isEmpty();
            updateDetailButton();
        }

        @Override
        public void onError(String msg) {
            TvBuyLog.d(TAG, "live goods error:" + msg);
        }
    };

    public static ShortVideoFragment newInstance(Context context) {
        return new ShortVideoFragment(context);
    }

    private ShortVideoFragment(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.tvshortvideo_main_fragment_fs, this, true);
        detailBtn = (ImageView) findViewById(R.id.detail_button);
        channelListView = (ChannelListView) findViewById(R.id.channels);
        darenIcon = (DarenIcon) findViewById(R.id.daren_icon);
        darenVideoListView = (DarenVideoListView) findViewById(R.id.darenVideosList);
        detailBtn.setVisibility(GONE);
        channelListView.setVisibility(GONE);
        darenIcon.setVisibility(GONE);
        darenVideoListView.setVisibility(GONE);
        detailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetail();
            }
        });
    }

    /**
     * The channel list gets data only for CHANNEL_LIST with a non-empty list. The daren branch
     * runs resolveDaren before playCurrent. Passing null only clears the reference and leaves the
     * views as they are.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        if (dataSource == null) {
            return;
        }
        if (dataSource.getContentType() == OperationShortVideoUI.ContentType.CHANNEL_LIST
            && dataSource.getChannelData() != null && !dataSource.getChannelData().isEmpty()) {
            channelListView.setData(dataSource);
        }
        if (darenPage || dataSource.getContentType() == OperationShortVideoUI.ContentType.DAREN_FEEDS) {
            resolveDaren();
            playCurrent();
        }
    }

    /**
     * A daren page starts with the video the feed list was opened at; the host's controller plays it.
     */
    private void playCurrent() {
        // The controller and resolveDarenHeader exist only on OperationShortVideoUI, so any other
        // DataSource skips playback here.
        if (!(dataSource instanceof OperationShortVideoUI)) {
            return;
        }
        ShortVideoController controller = ((OperationShortVideoUI) dataSource).getController();
        VideoBean current = dataSource.getCurrentVideo();
        if (controller != null && current != null) {
            // Math.max clamps a negative position to the first video; for example, -1 becomes 0.
            controller.playvideo(current, Math.max(dataSource.getCurrentPosition(), 0));
        }
    }

    public void setDarenPage(boolean darenPage) {
        this.darenPage = darenPage;
    }

    /**
     * Does nothing without a user id or without an OperationShortVideoUI source. On success the
     * icon shows only when the config is null or its showIcon is exactly "true". The video list
     * always gets the header, the clamped current position and 0.
     */
    private void resolveDaren() {
        final String userId = dataSource.getUserId();
        if (TextUtils.isEmpty(userId) || !(dataSource instanceof OperationShortVideoUI)) {
            return;
        }
        ((OperationShortVideoUI) dataSource).resolveDarenHeader(userId, new ResolveDarenHeaderCallback() {
            @Override
            public void onDarenHeaderResult(boolean success, DarenHeader header) {
                // dataSource is checked again because cleanUp may have cleared it before the
                // answer came back.
                if (!success || header == null || dataSource == null) {
                    return;
                }
                ShortVideoConfig config = dataSource.getConfig();
                if (config == null || "true".equals(config.showIcon)) {
                    darenIcon.setHeader(header);
                    darenIcon.setVisibility(VISIBLE);
                }
                darenVideoListView.setDataSource(dataSource, header, Math.max(dataSource.getCurrentPosition(), 0), 0);
            }
        });
    }

    /**
     * A new video plays: the goods button is offered when the video names an item (or, for a
     * live, when its goods list is not empty) and the config shows item cards.
     */
    public void onVideoStart(ShortVideoItem item) {
        // hasLiveGoods is reset before any registration, so the goods of an earlier video never
        // carry over to the button of this one.
        currentItem = item;
        hasLiveGoods = false;
        if (item != null && dataSource != null && dataSource.getLiveModel() != null
            && item instanceof GetVideoContentResult.VideoItem
            && GetVideoContentResult.VideoItem.TAOBAO_WEBCAST.equals(((GetVideoContentResult.VideoItem) item).videoType)) {
            // Registers only for a VideoItem whose videoType equals VideoItem's webcast constant,
            // keyed by the item id. The layer deregisters only in cleanUp.
            dataSource.getLiveModel().registerNewGoodsListener(item.getId(), liveListener);
        }
        if (darenPage) {
            // Keeps the daren list's selection on the playing video; a null item or a negative
            // position selects index 0.
            darenVideoListView.setCurrentVideoIndex(item == null ? 0 : Math.max(item.getPosition(), 0));
        }
        updateDetailButton();
    }

    private boolean hasGoods() {
        // An item id is enough; without one, only live goods count. For example, a VideoItem with
        // an empty itemId and hasLiveGoods false has no goods, so the button hides and
        // toZalriRiaDetail returns false.
        return currentItem != null && (!TextUtils.isEmpty(currentItem.getItemId()) || hasLiveGoods);
    }

    private void updateDetailButton() {
        ShortVideoConfig config = dataSource == null ? null : dataSource.getConfig();
        // A null config shows the card. A config whose showItemCard is null or "false" hides it,
        // because only the exact text "true" counts.
        boolean showCard = config == null || "true".equals(config.showItemCard);
        detailBtn.setVisibility(hasGoods() && showCard ? VISIBLE : GONE);
    }

    /**
     * The host's key for goods (action): opens the goods of the video playing now.
     *
     * @return false when the video has no goods
     */
    public boolean toZalriRiaDetail(int action) {
        if (!hasGoods()) {
            return false;
        }
        toDetail();
        return true;
    }

    /**
     * Opens the goods card of the current video in the side panel (for a live that names no item,
     * its goods list); the layer's buttons are hidden and come back through restoreLastViewStates
     * when the panel closes.
     */
    public void toDetail() {
        if (currentItem == null) {
            return;
        }
        // A live with no item id opens its goods list. Without live goods nothing opens, and the
        // button state is not saved.
        if (TextUtils.isEmpty(currentItem.getItemId())) {
            if (hasLiveGoods) {
                saveLastViewStates();
                TvShortVideoWrapper.getInstance(getContext()).showLive(currentItem.getId(), null, null);
            }
            return;
        }
        saveLastViewStates();
        // Only a VideoItem carries an item link; daren feeds pass null.
        String itemLink = currentItem instanceof GetVideoContentResult.VideoItem ? ((GetVideoContentResult.VideoItem) currentItem).itemLink : null;
        // The data source must return a non-null tracking map, because get is called on it
        // directly.
        String desktopType = dataSource == null ? null : dataSource.getTrackingInfo().get("desktopType");
        TvShortVideoWrapper.getInstance(getContext()).showShortVideoGoodsCard(currentItem.getItemId(), itemLink,
            currentItem.getId(), currentItem.getTitle(), desktopType, true, true);
    }

    /**
     * The layer takes the given share (0-1) of its parent's width, from the right.
     */
    public void resetSize(float percentage) {
        // For example, a parent 1920 wide with 0.3 gives 576 pixels, placed at the end edge. A
        // percentage of 0 or 1, any value outside that range, or a parent width of 0 falls back to
        // full width.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(getParent() instanceof View) || lp == null) {
            return;
        }
        int width = ((View) getParent()).getWidth();
        if (percentage <= 0 || percentage >= 1 || width <= 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int) (width * percentage);
        }
        // Gravity END applies only when the parent uses FrameLayout params; with other params the
        // width still changes.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.END;
        }
        // Setting the params again is what makes the new width take effect.
        setLayoutParams(lp);
    }

    public LiveContract.OnGoodsListener getLiveListener() {
        return liveListener;
    }

    /**
     * Only the goods button is saved and hidden; the channel list and the daren views keep their
     * state.
     */
    private void saveLastViewStates() {
        lastDetailVisibility = detailBtn.getVisibility();
        detailBtn.setVisibility(GONE);
    }

    /**
     * Records nothing, so a later restoreLastViewStates restores whatever visibility was saved
     * last, not the one hidden here.
     */
    public void hideBtnsWithoutSaveState() {
        detailBtn.setVisibility(GONE);
        channelListView.dismiss();
        darenVideoListView.setVisibility(GONE);
    }

    /**
     * Focus returns to the button only when it comes back visible.
     */
    public void restoreLastViewStates() {
        detailBtn.setVisibility(lastDetailVisibility);
        if (lastDetailVisibility == VISIBLE) {
            detailBtn.requestFocus();
        }
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS keeps D-pad focus out of every child while the layer is unfocusable.
     * The goods button is also set unfocusable directly.
     */
    public void updateFocusability(boolean focusable) {
        setDescendantFocusability(focusable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
        detailBtn.setFocusable(focusable);
    }

    /**
     * MENU opens the channel list (channel content) or the daren's videos (daren feeds).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only MENU key-down events are taken; all other events go to super. Channel content is
        // checked first, so a daren page whose content type is CHANNEL_LIST opens the channel
        // list. That check needs channel data that is non-null but not necessarily non-empty.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU && dataSource != null) {
            if (dataSource.getContentType() == OperationShortVideoUI.ContentType.CHANNEL_LIST && dataSource.getChannelData() != null) {
                channelListView.show();
                return true;
            }
            if (darenPage || dataSource.getContentType() == OperationShortVideoUI.ContentType.DAREN_FEEDS) {
                darenVideoListView.show();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Deregisters before clearing dataSource, since the LiveModel is reached through it. The views
     * keep their current visibility.
     */
    public void cleanUp() {
        if (dataSource != null && dataSource.getLiveModel() != null) {
            dataSource.getLiveModel().deRegisterNewGoodsListener(liveListener);
        }
        currentItem = null;
        dataSource = null;
    }
}
