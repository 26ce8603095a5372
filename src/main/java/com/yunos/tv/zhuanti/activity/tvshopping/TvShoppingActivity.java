/*
 * Runs a video shopping page. It reads the "url" and "id" extras, loads a video rule from the TMS
 * url, and keeps the rule items that have both an item id and a video url in mVideos. It then
 * requests a goods search for those ids and, for the new layout, copies the rule's images and
 * titles onto the returned goods. Finally it builds the gallery adapter and plays the selected
 * item's video. A single handler runs the delayed steps: selection retries, the real start of
 * playback, playback polling and a restart of playback 35 s after each start unless videoAfterPlay
 * cancels it. Offline cases install a one-shot NetworkOkDoListener, which puts the default
 * listener back after it runs. onResume starts or resumes the video, onPause saves the position
 * and releases the player, and onDestroy stops playback and drops pending messages.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.SystemUtil;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tv.zhuanti.bo.VideoItem;
import com.yunos.tv.zhuanti.bo.VideoRule;
import com.yunos.tv.zhuanti.common.AppHandler;
import com.yunos.tv.zhuanti.helper.TaobaoSdkHelper;
import com.yunos.tv.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.zhuanti.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.zalriria.biz.listener.NetworkOkDoListener;
import com.yunos.tvtaobao.biz.request.bo.Goods;
import com.yunos.zalriria.biz.request.bo.GoodsSearchMO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvShoppingActivity extends ZhuanTiBaseActivity {

    /**
     * The "url" extra as last read by onInitTvShopping; onNewIntent compares against it to decide
     * whether to reload.
     */
    private String mTmsUrl;
    private FocusGalleryAdapter adapter;
    /**
     * Last non-null TMS reply. It picks the layout in isOldView and supplies images and titles in
     * createView.
     */
    private VideoRule mTvShopVideoRule;
    /**
     * Adapter index of the goods now playing; playNext steps forward from it and wraps to 0.
     */
    private int mCurPlayingPosition;
    /**
     * While true, networkChangedCallBack does not start any request, so a reconnect during the
     * first TMS request cannot start a second one.
     */
    private boolean mFirstCreate;
    /**
     * Item id to VideoItem, holding only entries with both an id and a video url. It stays null
     * until a TMS reply with a non-null item list, and its keys are the ids sent to the goods
     * search.
     */
    private Map<String, VideoItem> mVideos;
    /**
     * One of STATE_START, STATE_PAUSED or STATE_PLAYING; videoStart reads it to choose between
     * resuming and a fresh start.
     */
    private int mVideoPlayState;
    /**
     * The "id" extra; getDefaultPosition selects the goods with this id when the list is first
     * shown.
     */
    private String mDefaultItemId;
    /**
     * Goods search result. It stays null until the search succeeds, and networkChangedCallBack
     * uses that to repeat only the search.
     */
    private GoodsSearchMO mItemSearch;
    /**
     * Cached result of getTmsUrlPhpFileName, used to build the page name.
     */
    private String tmsUrlFileName;

    private static final int STATE_START = 0;

    /**
     * Set by videoPause. The next videoStart(false) then only seeks to the saved position and
     * starts, without reloading the path.
     */
    private static final int STATE_PAUSED = 1;

    private static final int STATE_PLAYING = 2;

    /**
     * Waiting indicator shown from the request to play until videoAfterPlay sees playback move.
     */
    private View mProcessView;

    private TvShoppingView mTvShoppingView;

    /**
     * Every delayed step of this page goes through this handler. The views receive it via
     * setMainHandler, so they can post the same codes.
     */
    private AppHandler<TvShoppingActivity> mHandler = new AppHandler<TvShoppingActivity>(this) {

        @Override
        public void handleMessage(Message msg) {
            // getT can return null, and in that case the message is dropped.
            TvShoppingActivity activity = getT();
            if (activity != null) {
                switch (msg.what) {
                    // Codes 9 and 8 both pass their own code to hideView, so the view decides what
                    // the code hides.
                    case 9:
                        activity.hideView(msg.what);
                        break;
                    case 8:

                        activity.hideView(msg.what);
                        break;
                    case 2:

                        // Code 2 advances the view forward. A left or right key in the old layout
                        // pushes a pending code 2 back to 5 s.
                        activity.switchView();
                        break;
                    case 10:
                        // Code 10 goes to the loop view only; in the old layout it does nothing.
                        activity.showDetailOfDelay(msg);
                        break;
                    case 3: {
                        // Code 3 carries the position in arg1. initSelection re-posts it every 500
                        // ms until the gallery has a selected view.
                        activity.initSelection(msg.arg1);
                    }
                    break;

                    case 6: {
                        // Code 6 repeats every 100 ms from videoAfterPlay until the video position
                        // passes 0.
                        activity.videoAfterPlay();
                    }
                    break;

                    case 7: {
                        // Code 7 is posted 35 s after each start and forces a reset start that
                        // reloads the path. videoAfterPlay removes it once playback has
                        // progressed, so it only fires when the video has not moved.
                        TvShoppingActivity.this.videoStart(true);
                    }
                    break;
                    case 5: {
                        // Code 5 carries the url in obj, as posted by playVideo after its delay.
                        String url = (String) msg.obj;
                        activity.videoStartWithUrl(url);
                    }
                    break;
                    default:
                        break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cytz_tvshopping_activity);
        // The screen must not sleep while a video plays.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProcessView = findViewById(R.id.wait_progress);
        // The indicator starts hidden; playback requests show it later.
        showWaitProcess(false);
        mVideoPlayState = STATE_START;
        // The flag stays set until the first TMS reply or an offline start, which keeps
        // networkChangedCallBack from loading data in the meantime.
        setFirstCreat(true);
        // With true, a missing "url" extra shows the no-data error dialog.
        onInitTvShopping(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppDebug.i(TAG, TAG + ".onNewIntent intent=" + intent);

        // Only a changed "url" extra triggers a reload. The same url keeps the current list and
        // playback.
        String tms = IntentDataUtil.getString(getIntent(), "url", null);
        if (!TextUtils.equals(tms, mTmsUrl)) {// tms url变了才重新initialize，否则不处理
            onInitTvShopping(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Puts the default listener back on every resume, because a one-shot listener from an
        // offline case may have replaced it.
        setDefaultNetworkOkDoListener();
        // With reset false, a video paused in onPause seeks back to its saved position and
        // resumes.
        videoStart();//准备播放
    }

    @Override
    protected void onPause() {
        // Pausing before super saves the position in the cytz_tag_duration tag and releases the
        // player.
        videoPause();//暂停播放
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoStop();//停止播放
        if(mHandler != null){
            // Drops pending retries, polls and restarts so none of them run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if(mTvShoppingView != null){
            // Releases the view's resources; later calls see a null view and skip their work.
            mTvShoppingView.destory();
            mTvShoppingView = null;
        }
        super.onDestroy();
    }


    /**
     * Handles key-down only. In the old layout, up and down are always consumed to switch views.
     * Left and right show a hidden list, or refresh a pending view switch when the list is
     * visible. In the new layout a key is consumed only when the view reports it handled it.
     * Everything else goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppDebug.i(TAG, TAG + ".dispatchKeyEvent event=" + event);
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            final int keyCode = event.getKeyCode();

            // Before data loads there is no view, so keys take the new-layout branch. That branch
            // does nothing without a view and passes the key on.
            int viewType = TvShoppingView.TYPE_VIEW_NEW ;
            if(null != mTvShoppingView){
                viewType = mTvShoppingView.getViewType();
            }

            if(viewType != TvShoppingView.TYPE_VIEW_NEW ){
                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    if(null != mTvShoppingView){
                        AppDebug.i(TAG,TAG+".dispatchKeyEvent switchView -> showList");
                        mTvShoppingView.switchView(Utils.getDirectionByKeyCode(keyCode));
                    }
                    // Up and down are consumed even when the view is null.
                    return true;
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if(mTvShoppingView != null && mTvShoppingView.getViewType() == TvShoppingView.TYPE_VIEW_OLD){

                        if(mTvShoppingView != null && mTvShoppingView.itemsParentFocusPositionManager != null
                                && mTvShoppingView.itemsParentFocusPositionManager.getVisibility() != View.VISIBLE){
                            AppDebug.i(TAG, TAG + ".dispatchKeyEvent showList");
                            mTvShoppingView.showList(Utils.getDirectionByKeyCode(keyCode));
                            return true;
                        }else if(mTvShoppingView != null && mTvShoppingView.itemsParentFocusPositionManager != null
                                && mTvShoppingView.itemsParentFocusPositionManager.getVisibility() == View.VISIBLE){
                            AppDebug.i(TAG, TAG + ".dispatchKeyEvent hasMessages");
                            // Only a switch that is already pending is refreshed; none is created.
                            // Example: the list is visible and a switch is due in 2 s; pressing
                            // right reschedules it 5 s from now. The key is not consumed, so the
                            // list still moves its focus.
                            if(mHandler.hasMessages(2)){//有延时切换消息时刷新时间
                                mHandler.removeMessages(2);
                                mHandler.sendEmptyMessageDelayed(2, 5000L);
                            }
                        }
                    }
                }
            }else{
                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP){//UP :19；DOWN：20
                    boolean keyResult= false;
                    if(mTvShoppingView != null ){
                        keyResult = mTvShoppingView.switchView(Utils.getDirectionByKeyCode(keyCode));
                        AppDebug.i(TAG, TAG + ".dispatchKeyEvent new switchView -> showList --> keyResult = " + keyResult);
                    }
                    if(keyResult){
                        return true;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if(mTvShoppingView != null && mTvShoppingView.getFocusPositionManager() != null) {
                        View view = mTvShoppingView.getFocusPositionManager();
                        // isShown is also false when an ancestor is hidden, so the first left or
                        // right key only brings the list up.
                        if(!view.isShown()){//当底部item条没有显示再处理
                            boolean keyResult = mTvShoppingView.showList(Utils.getDirectionByKeyCode(keyCode));
                            if(keyResult){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        AppDebug.e(TAG, TAG + "dispatchKeyEvent----->2");
        return super.dispatchKeyEvent(event);//把按键传递下去，处理播放时button的调用
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppDebug.e(TAG, TAG + ".onKeyDown event = " + event + "  ,keyCode = "
                + keyCode);
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if(mTvShoppingView != null){
                    Goods current_item = mTvShoppingView.getCurrentItem();
                    if(current_item != null){
                        AppDebug.e(TAG, TAG + ".onKeyDown current_item_id = " +
                                current_item.getItemId() + "; current_item = " + current_item);
                        TaobaoSdkHelper.toDetail(this, current_item.getItemId());
                        handleUTOfbuy(current_item);
                        return true;
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        // When a TMS file name is known the name gets an underscore and that name appended; a file
        // name "x" gives "video_buy_x".
        String pageName = "video_buy";
        String tmsFileName = getTmsUrlPhpFileName();
        if(!TextUtils.isEmpty(tmsFileName)){
            pageName += "_" + tmsFileName;
        }
        return pageName;
    }

    public void showWaitProcess(boolean show) {
        if (mProcessView != null) {
            if (show) {
                mProcessView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
                mProcessView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a click event named click_video_buy with the item id and title under the full page
     * name. A null item sends nothing.
     */
    public void handleUTOfbuy(Goods item) {
        if (item != null) {
            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("item_id", item.getItemId());
            pMap.put("title", item.getTitle());

            com.yunos.tv.core.util.Utils.utControlHit(getFullPageName(), "click_video_buy", pMap);
        }
    }

    /**
     * Reads the extras again on each call. With no url it shows the no-data dialog when asked to.
     * When online it loads TMS data. When offline it waits for the network.
     */
    private void onInitTvShopping(boolean showDialog) {
        mTmsUrl = IntentDataUtil.getString(this.getIntent(), "url", null);
        mDefaultItemId = IntentDataUtil.getString(this.getIntent(), "id", null);
        AppDebug.i(TAG, TAG + ".onInitTvShopping mTmsUrl  =" + mTmsUrl + "; mDefaultItemId = " + mDefaultItemId);

        // Created once and reused; setDefaultNetworkOkDoListener installs this instance.
        if (mTvShoppingNetworkOkDoListener == null) {
            mTvShoppingNetworkOkDoListener = new TvShoppingNetworkOkDoListener(new WeakReference<>(this));
        }

        if (TextUtils.isEmpty(mTmsUrl)) {
            if (showDialog)
                showErrorDialog(getString(R.string.cytz_no_data), true);
        } else if (NetWorkUtil.isNetWorkAvailable()) {
            AppDebug.i(TAG, ".onInitTvShopping.loadTmsData");
            // mFirstCreate stays true here until the TMS listener clears it.
            loadTmsData();
        } else {
            // When offline at start, a one-shot listener loads the TMS data once the network
            // returns. Clearing the flag lets the default listener load it as well.
            setFirstCreat(false);
            setNetworkOkDoListener(new TvShoppingBaseNetworkOkDoListener(new WeakReference<>(this)) {
                @Override
                public void netTodo(TvShoppingActivity tvShoppingActivity) {
                    AppDebug.i(TAG, ".onInitTvShopping.loadTmsData netTodo");
                    tvShoppingActivity.loadTmsData();
                }
            });
            // The dialog is shown without closing the page, so the one-shot listener can still
            // run.
            showNetworkErrorDialog(false);
        }
    }

    /**
     * 处理各种情况下(A:首次打开,加载一次tms和一次mtop,此时都没有数据 B:tms已经加载出来,而mtop没有加载出来;C:tms和mtop都已经加载出来mVideos,adapter都不为空):B:断网->再联网；B:
     * 后台->前台; 回调
     */
    protected void networkChangedCallBack(boolean status) {
        AppDebug.i(TAG, TAG + ".networkChangedCallBack.status = " + status + ".mVideos = " + mVideos + ".mItemSearch = " + mItemSearch);
        // Called with true by the default listener once the network is back.
        if (status) {// 连接
            if (mDialogUtil != null){
                // Closes any dialog shown through mDialogUtil, such as an earlier network error.
                mDialogUtil.normalDialogDismiss();
            }

            // mFirstCreate stays true until the first TMS request answers with success or error,
            // or until an offline start. A reconnect during that request does not start a second one.
            if (!mFirstCreate) {// 把没有来得及获取的Mtop或Tms数据补上
                // Repeats only the missing step. With no videos the whole chain restarts from TMS;
                // with videos but no search result only the search runs, and its success builds
                // the view. With both present nothing is loaded.
                if (mVideos == null)
                    loadTmsData();
                else if (mItemSearch == null)
                    loadMtopData();
            }
        } else { // 断开
            if (null != mVideos && null != mItemSearch) {
            }
        }
    }

    /**
     * Cleared by both TMS callbacks and by an offline start; set only in onCreate.
     */
    public void setFirstCreat(boolean firstcreat) {
        this.mFirstCreate = firstcreat;
    }

    /**
     * Set by the search listener just before it calls createView.
     */
    public void setGoodsInfo(GoodsSearchMO goodsInfo) {
        mItemSearch = goodsInfo;
    }

    /**
     * The default listener: it runs networkChangedCallBack(true) whenever the network comes back
     * and no one-shot listener is installed.
     */
    private TvShoppingNetworkOkDoListener mTvShoppingNetworkOkDoListener;

    public void setDefaultNetworkOkDoListener() {
        // Every one-shot listener calls this after its own work, so this listener takes over
        // again.
        setNetworkOkDoListener(mTvShoppingNetworkOkDoListener);
    }

    /**
     * It holds the activity weakly through its base and does nothing if the activity has been
     * collected.
     */
    public static class TvShoppingNetworkOkDoListener extends TvShoppingBaseNetworkOkDoListener {
        public TvShoppingNetworkOkDoListener(WeakReference<TvShoppingActivity> ref) {
            super(ref);
        }
        @Override
        public void netTodo(TvShoppingActivity tvShoppingActivity) {
            tvShoppingActivity.networkChangedCallBack(true);
        }
    }

    public static abstract class TvShoppingBaseNetworkOkDoListener implements NetworkOkDoListener {
        private final WeakReference<TvShoppingActivity> mReference;
        public TvShoppingBaseNetworkOkDoListener(WeakReference<TvShoppingActivity> ref) {
            mReference = ref;
        }
        abstract public void netTodo(TvShoppingActivity tvShoppingActivity);
        @Override
        public void todo() {
            TvShoppingActivity tvShoppingActivity = mReference.get();
            if (null != tvShoppingActivity) {
                netTodo(tvShoppingActivity);
                // Reinstalling the default listener after netTodo makes each subclass run only
                // once. For the default listener it simply installs the same object again.
                tvShoppingActivity.setDefaultNetworkOkDoListener();
            }
        }
    }

    /**
     * Computed lazily and cached in tmsUrlFileName. It is computed again only while the cached
     * value is empty; with a null url it returns the cached value, null at first.
     */
    private String getTmsUrlPhpFileName() {
        if(mTmsUrl != null && TextUtils.isEmpty(tmsUrlFileName)){
            tmsUrlFileName = SystemUtil.getUrlFileName(mTmsUrl);
        }
        return tmsUrlFileName;
    }


    /**
     * Does nothing for an empty url. Otherwise it starts the request chain: the TMS reply, then
     * the goods search, then createView.
     */
    public void loadTmsData() {
        AppDebug.i(TAG, "loadTmsData --> mTmsUrl = " + mTmsUrl);
        if (!TextUtils.isEmpty(mTmsUrl)) {
            ZhuanTiBusinessRequest.getBusinessRequest().requestTmsVideoItems(this, mTmsUrl, new GetVideoItemsTmsRequestListener(new WeakReference<>(this)));
        }
    }

    /**
     * Each outcome clears mFirstCreate, so networkChangedCallBack can retry the TMS request later.
     */
    private static class GetVideoItemsTmsRequestListener extends BizRequestListener<VideoRule> {
        public GetVideoItemsTmsRequestListener(WeakReference<BaseActivity> activityWeakReference) {
            super(activityWeakReference);
        }

        @Override
        public boolean onError(int errorCode, String errorMessage) {
            TvShoppingActivity activity = (TvShoppingActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.setFirstCreat(false);
            }

            return false;
        }

        @Override
        public void onSuccess(VideoRule data) {
            TvShoppingActivity activity = (TvShoppingActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.setFirstCreat(false);

                AppDebug.i(activity.TAG, activity.TAG + ".GetVideoItemsTmsRequestListener  data=" + data);
                if (data != null) {
                    // A null reply leaves the previous rule and mVideos in place. loadMtopData
                    // still runs and returns early when there are no videos.
                    activity.setTvShopData(data);
                }

                // The search starts after the rule is stored, because it needs the item ids in
                // mVideos.
                activity.loadMtopData();
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }

    /**
     * Joins the ids in mVideos with a comma after each one and asks for one page of that many
     * results. Example: keys "11" and "22" give "11,22," with page size 2. The id order follows
     * HashMap key order. With no videos no search runs, so no view is created.
     */
    public void loadMtopData() {
        AppDebug.i(TAG, "loadMtopData --> mVideos = " + mVideos);
        if (mVideos != null && mVideos.size() > 0) {
            List<String> itemIds = new ArrayList<String>();
            itemIds.addAll(mVideos.keySet());
            StringBuilder nidBufferBuilder = new StringBuilder();
            nidBufferBuilder.setLength(0);
            int pageSize = itemIds.size();
            for (int i = 0; i < pageSize; i++) {
                nidBufferBuilder.append(itemIds.get(i));
                nidBufferBuilder.append(",");
            }
            String nid = nidBufferBuilder.toString();

            AppDebug.i(TAG, "loadMtopData --> nid = " + nid);

            ZhuanTiBusinessRequest.getBusinessRequest().requestSearch(pageSize, 1, null, null, nid, null, new GetItemSearchRequestListener(new WeakReference<>(this)));
        }
    }

    /**
     * Success stores the result and builds the view. An error leaves mItemSearch null, so a later
     * reconnect repeats only the search.
     */
    private static class GetItemSearchRequestListener extends BizRequestListener<GoodsSearchMO> {
        public GetItemSearchRequestListener(WeakReference<BaseActivity> activityWeakReference) {
            super(activityWeakReference);
        }

        @Override
        public boolean onError(int errorCode, String errorMessage) {
            return false;
        }

        @Override
        public void onSuccess(GoodsSearchMO data) {
            TvShoppingActivity activity = (TvShoppingActivity) mBaseActivityRef.get();
            if (activity != null) {
                AppDebug.i(activity.TAG, activity.TAG + ".onSuccess --> data =" + data);

                activity.setGoodsInfo(data);
                activity.createView();
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }

    /**
     * true	老排版
     */
    private boolean isOldView() {
        // The old layout is used when the first rule item lacks a main title or a subtitle; a
        // first item with main title "A" and an empty subtitle gives true. No rule, no items or a
        // null first item give false, which selects the new loop layout.
        boolean result = false;
        if(mTvShopVideoRule != null){
            List<VideoItem> items = mTvShopVideoRule.getItems();
            if(items != null && !items.isEmpty()){
                VideoItem videoItem = items.get(0);
                if(videoItem != null){
                    String maintitle = videoItem.getMaintitle();
                    String subtitle = videoItem .getSubtitle();
                    if(TextUtils.isEmpty(maintitle) || TextUtils.isEmpty(subtitle)){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The view and its layout type are chosen once per activity. A later TMS reply only hands over
     * the handler and the new rule.
     */
    private void setTvShopView() {
        if (mTvShopVideoRule != null) {
            if (mTvShoppingView == null) {
                if(isOldView()){
                    AppDebug.e(TAG, "setTvShopView= TvShoppingOldView");
                    mTvShoppingView = new TvShoppingOldView(new WeakReference<>(this));
                    mTvShoppingView.setViewType(TvShoppingView.TYPE_VIEW_OLD);
                }else{
                    AppDebug.e(TAG, "setTvShopView= TvShoppingLoopView");
                    mTvShoppingView = new TvShoppingLoopView(new WeakReference<>(this));
                    mTvShoppingView.setViewType(TvShoppingView.TYPE_VIEW_NEW);
                }
            }
            mTvShoppingView.setMainHandler(mHandler);
            mTvShoppingView.setVideoRule(mTvShopVideoRule);
        }
    }

    public void createView() {
        // Nothing is shown unless there are videos and at least one goods item. mVideos is only
        // set just before setTvShopView creates the view, so the view exists when this check
        // passes.
        if (null != mVideos && mVideos.size() > 0 && mItemSearch != null && mItemSearch.getGoodsList() != null
                && mItemSearch.getGoodsList().length > 0) {

            Goods[] itemList = mItemSearch.getGoodsList();
            AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView itemList.length  = ").append(itemList.length).append("; " +
                    "itemList = ").append(itemList).toString());

            // The merge below runs for the loop layout only; the old layout uses the search goods
            // as returned.
            int viewType = mTvShoppingView.getViewType();
            if (viewType == TvShoppingView.TYPE_VIEW_NEW && mTvShopVideoRule != null) {

                boolean is1080p = false;
                float scale = DeviceUtil.getScreenScaleFromDevice(this);
                // A screen scale above 1.2 counts as 1080p and selects the 1080p image url from
                // the rule item.
                if (scale > 1.2f) {
                    is1080p = true;
                }

                List<VideoItem> list = mTvShopVideoRule.getItems();

                if (list != null) {
                    int lenth = list.size();
                    AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView list.lenth  = ").append(lenth).append("; " +
                            "list = ").append(list).toString());
                    if (lenth > 0 && null != itemList) {
                        // Goods keyed by item id. Null goods and empty ids are dropped, and for a
                        // duplicate id the later goods wins.
                        Map<String, Goods> goodsMap = new HashMap<String, Goods>();
                        int size = itemList.length;
                        for (int j = 0; j < size; j++) {
                            Goods item_goods = itemList[j];
                            if (item_goods != null) {
                                String itemId = item_goods.getItemId();
                                if (!TextUtils.isEmpty(itemId))
                                    goodsMap.put(itemId, item_goods);
                            }
                        }

                        int new_listlenth ;
                        if(lenth >= size){
                            new_listlenth = size;
                        }else{
                            new_listlenth =  lenth;
                        }
                        AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView --> new_listlenth  = ").append(new_listlenth).toString());

                        // Each rule item whose id is among the goods overwrites that goods'
                        // picture url and title, and stores its subtitle in the userId field. Rule
                        // items with no matching goods are skipped.
                        for (int i = 0; i < lenth; i++) {
                            VideoItem item = list.get(i);
                            AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView --> i  = ").append(i).append("; item = ").append(item).toString());
                            if (null != item && !TextUtils.isEmpty(item.getItemId())) {
                                String key = item.getItemId();
                                AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView --> i  = ").append(i).append("; key = ").append(key).toString());
                                if (goodsMap.containsKey(key)) {
                                    Goods goods = goodsMap.get(key);
                                    if (goods != null) {
                                        if (is1080p)
                                            goods.setPicUrl(item.getImageurlOf1080p());
                                        else
                                            goods.setPicUrl(item.getImageurl());

                                        goods.setTitle(item.getMaintitle());
                                        goods.setUserId(item.getSubtitle());
                                        goodsMap.put(key, goods);
                                    }
                                }
                            }
                        }

                        // When no goods has an id, the array from the search result is used as it
                        // is.
                        if (!goodsMap.isEmpty()) {
                            // The array has the map's size, and the goods come out in HashMap
                            // order, not in the order of the rule's list.
                            itemList = goodsMap.values().toArray(new Goods[goodsMap.size()]);
                        }

                    }
                }
            }

            AppDebug.i(TAG, new StringBuilder().append(TAG).append(".createView itemList  = ").append(itemList).append("; lenth = ").append(itemList.length).toString());

            AppDebug.e(TAG, TAG + "mTvShoppingView Type is:" + mTvShoppingView.getViewType());
            // The adapter gets the view type so it can lay out items for the chosen layout.
            adapter = new FocusGalleryAdapter(itemList, mTvShoppingView.getViewType());

            mTvShoppingView.setAdapter(adapter);
            // The goods matching the "id" extra, or index 0.
            int position = getDefaultPosition(itemList);

            mTvShoppingView.setSelection(position);//显示布局时，默认选中的位置

            // Only the loop layout gets the listener that plays videos when the selection changes.
            TvShoppingLoopView loopView = geTvShoppingLoopView();
            if(loopView != null)
                loopView.setPlayPositionChangeListener();//显示布局时，当item发生切换时判断是否播放视频

            showList();

            mTvShoppingView.requestFocus();
            AppDebug.i(TAG, new StringBuilder().
                    append(TAG).append(".createView position=").append(position).
                    append(", total=").append(adapter.getCount()).toString());

            // The selection is applied again through code 3 after 500 ms, and retried until the
            // gallery has a selected view.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, 3, position, 0, 0), 500L);

            // Playback starts with the selected goods, and mCurPlayingPosition records it so
            // playNext steps on from there.
            Goods current_Item = adapter.getItem(position);
            if(null != current_Item && mTvShoppingView != null){
                mTvShoppingView.setCurrentGoods(current_Item);
                playVideo(current_Item.getItemId());
                mCurPlayingPosition = position;
            }
        }
    }

    /**
     * Stores the rule and rebuilds mVideos only when the rule's item list is non-null; otherwise
     * the old map stays. setTvShopView then creates the view if needed.
     */
    private void setTvShopData(VideoRule rule) {
        AppDebug.i(TAG, "setTvShopData --> rule = " + rule);

        mTvShopVideoRule = rule;

        if (rule != null) {
            filterEmptyItem(rule.getItems());
        }
        setTvShopView();
    }

    /**
     * Replaces mVideos with a new map. An entry needs both an item id and a video url, and for a
     * duplicate id the later item wins.
     */
    private void filterEmptyItem(List<VideoItem> videoItem) {
        if (videoItem != null) {
            mVideos = new HashMap<String, VideoItem>();
            for (VideoItem video : videoItem) {
                if (!TextUtils.isEmpty(video.getItemId()) && !TextUtils.isEmpty(video.getVideo()))
                    mVideos.put(video.getItemId(), video);
            }
        }
    }

    /**
     * Returns the index in items of the first goods whose id equals the "id" extra. It returns 0
     * when the extra is empty or not found.
     */
    private int getDefaultPosition(Goods[] items) {
        if (items != null && !TextUtils.isEmpty(mDefaultItemId)) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && mDefaultItemId.equals(items[i].getItemId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setCurPlayingPosition(int pos) {
        this.mCurPlayingPosition = pos;
    }

    /**
     * Retries every 500 ms with no limit until the view and its selected view exist. Then it
     * removes any other pending code 3 and marks the position as the playing item in the adapter.
     */
    public void initSelection(int position) {
        if(mTvShoppingView == null){
            mHandler.sendMessageDelayed(Message.obtain(mHandler, 3, position, 0, 0), 500L);
        }else{
            AppDebug.i(TAG, TAG + ".initSelection position=" + position);
            FocusGalleryAdapter adapter = mTvShoppingView.getAdapter();
            mTvShoppingView.setSelection(position);
            if (null != adapter && mTvShoppingView.getSelectedView() != null) {
                if (mHandler.hasMessages(3)) {
                    mHandler.removeMessages(3);
                }
                adapter.setCurentPlayItem(position);
            } else {
                mHandler.sendMessageDelayed(Message.obtain(mHandler, 3, position, 0, 0), 500L);
            }
        }
    }

    /**
     * 切换显示view
     */
    public void switchView(){
       // Moves the view forward; this is the handler target for code 2.
       if(mTvShoppingView != null){
           mTvShoppingView.switchView(View.FOCUS_FORWARD);
           AppDebug.e(TAG, TAG + "View.FOCUS_FORWARD---->" );
       }
    }

    /**
     * 显示视频列表
     */
    public void showList(){
        if(mTvShoppingView != null){
            // Always asks for the list with the forward direction, as createView needs after
            // setting the adapter.
            mTvShoppingView.showList(View.FOCUS_FORWARD);
        }
    }

    /**
     * Null before the view exists and for the old layout, so callers skip loop-only features
     * there.
     */
    public TvShoppingLoopView geTvShoppingLoopView(){
        TvShoppingView tvView = mTvShoppingView;
        if(tvView != null && tvView instanceof TvShoppingLoopView){
            return (TvShoppingLoopView)tvView;
        }
        return null;
    }

    /**
     * 隐藏视频列表
     */
    public void hideView(int what){
        // The view decides from the message code what to hide.
        if(mTvShoppingView != null){
            mTvShoppingView.hideView(what);
        }
    }

    /**
     * 播放器上面Top显示视频标题、描述
     */
    public void showDetailOfDelay(Message msg){
        // Only the loop layout shows the top title and description; for the old layout the message
        // is ignored.
        TvShoppingLoopView loopView = geTvShoppingLoopView();
        if(loopView != null){
            loopView.showDetailOfdelay(msg);
        }
    }


    /**
     * Handler target for code 5; the start itself happens in videoRealPlay.
     */
    public void videoStartWithUrl(String url) {
        AppDebug.i(TAG, "videoStartWithUrl -->  url ... " + url);
        videoRealPlay(url);
    }

    /**
     * Resume form used by onResume and by the offline retry: it seeks to the saved position
     * instead of reloading.
     */
    public void videoStart() {
        videoStart(false);
    }

    /**
     * Does nothing until the view and its video view exist. When offline it installs a one-shot
     * retry and shows the network dialog. When online it finds the item id, from the video view's
     * tag or else the gallery selection, and starts it. It sets the state to playing and schedules
     * the code 7 restart in 35 s.
     */
    public void videoStart(boolean reset) {
        AppDebug.i(TAG, TAG + ".videoStart --> reset = " + reset);
        if (mTvShoppingView != null && mTvShoppingView.videoView != null) {
            mDialogUtil.normalDialogDismiss();

            if (!NetWorkUtil.isNetWorkAvailable()) {
                setNetworkOkDoListener(new TvShoppingBaseNetworkOkDoListener(new WeakReference<>(this)) {
                    @Override
                    public void netTodo(TvShoppingActivity tvShoppingActivity) {
                        AppDebug.i(TAG, TAG + ".videoStart --> netTodo");
                        tvShoppingActivity.videoStart();
                    }
                });
                showNetworkErrorDialog(false);
            } else {
                String itemId = (String) mTvShoppingView.videoView.getTag(R.id.cytz_tag_id);
                if (TextUtils.isEmpty(itemId)) {
                    // A negative selected id means nothing is selected, and then nothing is
                    // played.
                    long id1 = mTvShoppingView.getSelectedItemId();
                    if (id1 >= 0)
                        itemId = String.valueOf(id1);
                }

                AppDebug.i(TAG, TAG + ".videoStart --> itemId = " + itemId);
                if (!TextUtils.isEmpty(itemId)) {
                    AppDebug.i(TAG, TAG + ".videoStart mVideoPlayState=" + mVideoPlayState + "; itemId = " + itemId + ".reset = " + reset);

                    // Example: after onPause the state is PAUSED, so onResume's reset false takes
                    // the else branch, seeks and starts. A code 7 restart has reset true and
                    // reloads the path.
                    if (reset || mVideoPlayState != STATE_PAUSED) {
                        boolean isPlaying = mTvShoppingView.videoView.isPlaying();
                        AppDebug.i(TAG, TAG + ".videoStart --> reset = " + reset + ".isPlaying = " + isPlaying);
                        if (reset || !isPlaying) {
                            showWaitProcess(true);
                            if(reset){
                                String url = getVideoUrl(itemId);
                                if(!TextUtils.isEmpty(url))
                                    mTvShoppingView.videoView.setVideoPath(url);
                            }

                            // The tag holds the position saved by videoPause or videoStop.
                            // playVideo sets it to 0, so a newly chosen item starts at the
                            // beginning.
                            Integer seek = (Integer) mTvShoppingView.videoView.getTag(R.id.cytz_tag_duration);
                            if(seek != null && seek > 0 ){
                                if(seek > mTvShoppingView.videoView.getCurrentPosition()){
                                    AppDebug.i(TAG, TAG + ".videoStart --> seek2 = " + seek);
                                    mTvShoppingView.videoView.seekTo(seek);
                                }
                            }
                        }
                        mTvShoppingView.videoView.start();
                    } else {
                        if(mTvShoppingView.videoView != null){
                            Integer seek = (Integer) mTvShoppingView.videoView.getTag(R.id.cytz_tag_duration);
                            if(seek != null && seek > 0 ){
                                if(seek > mTvShoppingView.videoView.getCurrentPosition()){
                                    AppDebug.i(TAG, TAG + ".videoStart --> seek1 = " + seek);
                                    mTvShoppingView.videoView.seekTo(seek);
                                }
                            }
                            mTvShoppingView.videoView.start();
                        }
                    }

                    mVideoPlayState = STATE_PLAYING;
                    // Every start posts another code 7; videoAfterPlay removes all pending ones
                    // once playback moves.
                    mHandler.sendEmptyMessageDelayed(7, 35000L);
                }
            }
        }
    }

    /**
     * Reads the current playback position of the video view; the log also shows the duration and
     * saved tag.
     */
    public int getSeek(){
        int seek = mTvShoppingView.videoView.getCurrentPosition();
        AppDebug.e(TAG, "CurrentPosition ="
                + mTvShoppingView.videoView.getCurrentPosition()
                + " duration = "
                + mTvShoppingView.videoView.getDuration()
                + " seek =" + mTvShoppingView.videoView.getTag(R.id.cytz_tag_duration));
        return seek;
    }

    /**
     * Reconnect target set by videoRealPlay. It finds the item id the same way videoStart does and
     * plays that video from the start. Nothing happens when the id has no video url.
     */
    public void networkConnectedVideoPlay(){
        if(mTvShoppingView != null && mTvShoppingView.videoView != null && mVideos != null && mVideos.size() > 0){
            String itemId = (String) mTvShoppingView.videoView.getTag(R.id.cytz_tag_id);
            if (TextUtils.isEmpty(itemId)) {
                long id1 = mTvShoppingView.getSelectedItemId();
                if (id1 >= 0) {
                    itemId = String.valueOf(id1);
                }
            }

            String videoUrl = getVideoUrl(itemId);
            AppDebug.i(TAG, TAG + ".networkConnectedVideoPlay itemId = " + itemId + " ;videoUrl = " + videoUrl);
            if (!TextUtils.isEmpty(videoUrl)) {
                videoRealPlay(videoUrl);
            }
        }

    }

    /**
     * Null for an empty id, before mVideos exists, or when the id has no entry with a video.
     */
    public String getVideoUrl(String itemId){
        String url = null;
        if (!TextUtils.isEmpty(itemId) && mVideos != null) {
            if (mVideos.containsKey(itemId)) {
                VideoItem video = mVideos.get(itemId);
                url = video.getVideo();
                AppDebug.e(TAG, "getVideoUrl =" + url);
            }
        }
        return url;
    }

    public void videoPause() {
        if (mTvShoppingView != null && mTvShoppingView.videoView != null) {
            // The position is saved only while playing, so pausing again does not overwrite it
            // with the released player's position.
            if(mTvShoppingView.videoView.isPlaying()){
                mTvShoppingView.videoView.setTag(R.id.cytz_tag_duration, mTvShoppingView.videoView.getCurrentPosition());
            }
            mTvShoppingView.videoView.pause();
            // The player is released, so videoStart after a pause has to start it again.
            mTvShoppingView.videoView.release();
            mVideoPlayState = STATE_PAUSED;
        }
    }

    public void videoStop() {
        if (mTvShoppingView != null && mTvShoppingView.videoView != null) {
            if(mTvShoppingView.videoView.isPlaying()){
                mTvShoppingView.videoView.setTag(R.id.cytz_tag_duration, mTvShoppingView.videoView.getCurrentPosition());
            }
            mTvShoppingView.stopVideoPlay(true);
            // START means the next videoStart(false) goes through the fresh-start branch.
            mVideoPlayState = STATE_START;
        }
    }

    /**
     * Polls every 100 ms through code 6 until the position passes 0. It then cancels the pending
     * code 7 restarts, hides the waiting indicator and makes the video view's background
     * transparent so the video shows.
     */
    public void videoAfterPlay() {
        if(mTvShoppingView != null && mTvShoppingView.videoView != null ){
            AppDebug.i(TAG, TAG + ".videoAfterPaly duration=" + mTvShoppingView.videoView.getCurrentPosition());
            if (mTvShoppingView.videoView.getCurrentPosition() > 0) {
                if(mHandler != null && mHandler.hasMessages(7)){
                    mHandler.removeMessages(7);
                }
                showWaitProcess(false);
                mTvShoppingView.videoView.getBackground().setAlpha(0);
            } else {
                mHandler.sendEmptyMessageDelayed(6, 100L);
            }
        }

    }

    /**
     * Goes back to the first goods. It cancels a pending view switch, shows the list, selects
     * index 0 and plays that item's video.
     */
    public void playFirst() {
        AppDebug.i(TAG, TAG + ".playFirst...");
        if (mVideos != null && mTvShoppingView != null) {
            if (mHandler.hasMessages(2))
                mHandler.removeMessages(2);

            mTvShoppingView.showList(Utils.getDirectionByKeyCode(KeyEvent.KEYCODE_DPAD_LEFT));

            mCurPlayingPosition = 0;
            mTvShoppingView.setSelection(0);
            FocusGalleryAdapter adapter = mTvShoppingView.getAdapter();
            if (null != adapter) {
                adapter.setCurentPlayItem(0);
                Goods item = adapter.getItem(0);
                if (item != null) {

                    if(mTvShoppingView != null)
                        mTvShoppingView.setCurrentGoods(item);

                    playVideo(item.getItemId());
                }
            }
        }
    }

    /**
     * If a video is playing it is stopped and the start is delayed 2000 ms. The item id and a
     * saved position of 0 are tagged before the start. A start that is still pending is replaced
     * and also delayed 2000 ms, so moving quickly through items starts only the last one. With no
     * url the indicator shows and the item view is cleared, but nothing plays.
     */
    public void playVideo(String itemId) {
        AppDebug.i(TAG, TAG + ".ViewHolder.playVideo itemId = " + itemId);
        if (mTvShoppingView != null && mTvShoppingView.videoView != null && !TextUtils.isEmpty(itemId)) {
            long delayPlay = 0;
            if (mTvShoppingView.videoView.isPlaying()) {
                mTvShoppingView.stopVideoPlay(true);
                delayPlay = 2000;
            }
            showWaitProcess(true);// 加载loading

            mTvShoppingView.initItemView();//初始化UI，清空标题、描述等

            String url = getVideoUrl(itemId);
            AppDebug.i(TAG, TAG + ".ViewHolder.playVideo itemId=" + itemId + ", url="
                    + url + ";delayPlay = " + delayPlay);
            if (!TextUtils.isEmpty(url)) {
                mTvShoppingView.videoView.setTag(R.id.cytz_tag_id, itemId);
                mTvShoppingView.videoView.setTag(R.id.cytz_tag_duration, 0);
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                    delayPlay = 2000;
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(5, url), delayPlay);
            }
        }
    }

    /**
     * When offline it installs a one-shot listener that replays the selected item once the network
     * returns. When online it sets the path and starts at once. Either way no seek is done.
     */
    public void videoRealPlay(String url){
        AppDebug.i(TAG, TAG + ".ViewHolder.videoRealPlay url=" + url);

        if (!NetWorkUtil.isNetWorkAvailable()) {
            setNetworkOkDoListener(new TvShoppingBaseNetworkOkDoListener(new WeakReference<>(this)) {
                @Override
                public void netTodo(TvShoppingActivity tvShoppingActivity) {
                    tvShoppingActivity.networkConnectedVideoPlay();
                }
            });
            showNetworkErrorDialog(false);
        } else {
            mTvShoppingView.videoView.setVideoPath(url);
            mTvShoppingView.videoView.start();
            mVideoPlayState = STATE_PLAYING;
            // This restart is cancelled only by videoAfterPlay.
            mHandler.sendEmptyMessageDelayed(7, 35000L);
        }
    }


    /**
     * Plays the goods after mCurPlayingPosition, wrapping to 0, and logs an auto_next event.
     * Example with 3 goods and position 2: the next index 3 equals the count, so it becomes 0.
     * With a single goods the next index equals the current one, and on error it returns rather
     * than replaying the same failing video.
     */
    public void playNext(boolean isError) {
        AppDebug.i(TAG, "playNext -->  isError = " + isError + "; mCurPlayingPosition = " + mCurPlayingPosition);

        FocusGalleryAdapter adapter = mTvShoppingView.getAdapter();
        if (null != adapter) {

            int nextPosition = mCurPlayingPosition + 1;
            if(nextPosition == adapter.getCount()){
                nextPosition = 0;
            }

            if(isError && mCurPlayingPosition == nextPosition){
                return;
            }
            Goods current_Item = adapter.getItem(nextPosition);
            AppDebug.i(TAG, TAG + ".onCompletion.mItem = " + current_Item);
            if (current_Item != null) {
                AppDebug.i(TAG, TAG + ".onCompletion.mItemId = "
                        + current_Item.getItemId());
                if(mTvShoppingView != null){
                    mTvShoppingView.setCurrentGoods(current_Item);
                }
                mCurPlayingPosition = nextPosition;
                adapter.setCurentPlayItem(nextPosition);
                playVideo(current_Item.getItemId());

                // The control name uses the adapter's real position for the index, not the raw
                // gallery index.
                String controlName = com.yunos.tv.core.util.Utils.getControlName(getFullPageName(), "P", adapter.getRealPosition(nextPosition), "auto_next");
                Map<String, String> p = com.yunos.tv.core.util.Utils.getProperties();
                if (current_Item != null) {
                    p.put("item_id", String.valueOf(current_Item.getItemId()));
                    if (current_Item.getTitle() != null)
                        p.put("title", current_Item.getTitle());
                }
                com.yunos.tv.core.util.Utils.utCustomHit(getFullPageName(), controlName, p);
            }
        }
    }


    @Override
    protected FocusPositionManager getFocusPositionManager(){
        // Once the view exists, focus is handled by the view's items container; before that the
        // base activity's manager is used.
        return mTvShoppingView != null ? mTvShoppingView.itemsParentFocusPositionManager : super.getFocusPositionManager();
    }


}
