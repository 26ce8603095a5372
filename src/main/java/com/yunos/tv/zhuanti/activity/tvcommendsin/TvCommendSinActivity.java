/*
 * Shows a single-row, horizontally scrolling goods list for a rule URL passed in the intent, with
 * a banner, a background colour and an optional video. onCreate reads the URL and type, builds the
 * views and listeners, and asks for the rule through mBusinessRequest. The rule listener posts
 * setGoodsShoppingParam to mHandler. That method turns the rule into mGoodsShoppingRule and the
 * paging limits in mMenuView_Info, then calls requestSearch for the first page. Each page response
 * reaches a TvCommendBaseBusinessRequestListener subclass, which maps it to GoodsShoppingItem
 * objects. onHandleBusinessRequestResult merges them into mGoodsShoppingItemArray, the list the
 * adapter also reads, and startPlay then starts the video. Later pages are requested from the
 * adapter's getView callback. mInLoadingData allows only one request at a time.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.listener.OnScrollListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageHandleManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.SystemUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tv.zhuanti.activity.fenlei.FenLeiImageHandle;
import com.yunos.tv.zhuanti.activity.fenlei.FenLeiItemView;
import com.yunos.tv.zhuanti.activity.fenlei.GoodListFocuseUnit;
import com.yunos.tv.zhuanti.activity.fenlei.GoodsDataHandle;
import com.yunos.tv.zhuanti.activity.fenlei.GoodsShoppingItem;
import com.yunos.tv.zhuanti.bo.GoodsShoppingRule;
import com.yunos.tv.zhuanti.bo.PaginationQingCangItem;
import com.yunos.tv.zhuanti.bo.TeJiaChildRule;
import com.yunos.tv.zhuanti.bo.TeJiaLayout;
import com.yunos.tv.zhuanti.bo.TeJiaRule;
import com.yunos.tv.zhuanti.bo.TejiaResult;
import com.yunos.tv.zhuanti.bo.enumration.TeJiaRuleType;
import com.yunos.tv.zhuanti.bo.enumration.TeJiaType;
import com.yunos.tv.zhuanti.exception.ParameterErrorException;
import com.yunos.tv.zhuanti.helper.TaobaoSdkHelper;
import com.yunos.tv.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.zalriria.biz.listener.NetworkOkDoListener;
import com.yunos.zalriria.biz.request.bo.GoodsSearchMO;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Its fields are shared by the lifecycle callbacks, the anonymous list listeners and the static
 * nested request listeners. The nested listeners reach the activity only through weak references.
 */
public class TvCommendSinActivity extends ZhuanTiBaseActivity {

    /**
     * Registered through setNetworkOkDoListener while a video rule is active. The weak reference
     * lets a registered listener outlive the activity without keeping it in memory.
     */
    private static class TvCommendNetworkOkDoListener implements NetworkOkDoListener {

        private final WeakReference<TvCommendSinActivity> mReference;

        public TvCommendNetworkOkDoListener(WeakReference<TvCommendSinActivity> ref) {
            super();
            mReference = ref;
        }

        @Override
        public void todo() {
            TvCommendSinActivity tvCommendSinActivity = mReference.get();
            if (tvCommendSinActivity != null) {
                // The dialog is dismissed only when the current rule carries a video URL.
                if (tvCommendSinActivity.checkHasVideo()) {
                    if (tvCommendSinActivity.mDialogUtil != null) {
                        tvCommendSinActivity.mDialogUtil.normalDialogDismiss();
                    }
                    if (tvCommendSinActivity.mTvCommendVideoManger != null) {
                    }
                }
            }
        }
    }

    /**
     * Returns the manager looked up in InitParameter. It is null before that runs, and also when
     * onCreate finished early because the URL was empty.
     */
    @Override
    protected FocusPositionManager getFocusPositionManager() {
        AppDebug.v(TAG, TAG + ".getFocusPositionManager." + "mFocusPositionManager = " + mFocusPositionManager);
        return this.mFocusPositionManager;
    }
    
    /**
     * Created in InitParameter and handed to the adapter for item images. onClearDataAndDestroy
     * releases it and sets it to null.
     */
    public FenLeiImageHandle mFenLeiImageHandle;

    /**
     * An instance field rather than a constant, so the static nested listeners read it through
     * activity.TAG.
     */
    private final String TAG = "TvRecommend";

    private ImageView mBannerView;
    private TvCommendFocusHListView mTvCommendFocusHListView;
    private TvCommendSinAdapter mTvRecommendSingleAdapter;
    /**
     * The same list object is given to the adapter through onSetGoodsArrayList. Merging into it
     * and then calling onNotifyDataSetChanged is how new pages reach the screen.
     */
    private ArrayList<GoodsShoppingItem> mGoodsShoppingItemArray;
    private GoodsDataHandle mGoodsDataHandle;
    private ZhuanTiBusinessRequest mBusinessRequest;
    /**
     * True from the moment the rule or a page is requested until the matching listener reports
     * back. While it is set, requestSearch starts nothing, so getView calls during a load cannot
     * pile up requests.
     */
    private boolean mInLoadingData;
    private Handler mHandler;
    /**
     * Cleared by the first page result. If that first result is empty, the page shows the no-data
     * dialog instead of an empty list.
     */
    private boolean mFirstRequest;
    private GoodListFocuseUnit mGoodListFocuseUnit;
    private GoodListFocuseUnit.MenuView_Info mMenuView_Info;
    /**
     * Cleared the first time merged data is shown. Only then is the list made visible and given
     * focus.
     */
    private boolean mGalleryFirsShow;
    private FocusPositionManager mFocusPositionManager;
    private StaticFocusDrawable mGoodsFocusDrawable;

    private TejiaResultBusinessRequestListener mTejiaResultBusinessRequestListener;
    private SearchBusinessRequestListener mSearchBusinessRequestListener;
    private PaginationQingCangItemBusinessRequestListener mPaginationQingCangItemBusinessRequestListener;

    private String mTmsUrl;
    private String mTmsUrlFileName;
    private String mType;
    /**
     * Set at the start of onClearDataAndDestroy, so that late getView or network callbacks skip
     * their work.
     */
    private boolean isDestroyActivity;

    private TeJiaRule mTeJiaRule;
    private TvCommendVideoManger mTvCommendVideoManger;
    /**
     * Keeps startPlay from restarting the video after every page result. setGoodsShoppingParam
     * sets it back to false for each new rule.
     */
    private boolean mVideoPlaying;
    private GoodsShoppingRule mGoodsShoppingRule;
    /**
     * Parsed from the intent extra "videoseek" and copied into the rule's videoSeek before the
     * first page is requested. For example, "1500" becomes 1500, and a missing extra leaves 0.
     */
    private int mVedioSeek;
    /**
     * onPause destroys the video only while this is true. The menu key sets it to false before
     * starting another activity, so the pause that follows keeps the video, and that pause sets it
     * back to true.
     */
    private boolean mNeedDestroyVideo;
    private boolean mByOnCreate; // / true 代表在onCreate 里面才会执行的生命周期

    private TvCommendNetworkOkDoListener mTvCommendNetworkOkDoListener;

    /**
     * Reads the extras, sets up views, listeners and the video manager, and then starts the rule
     * request. Everything after the URL check depends on a non-empty URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cytz_tvcommendsin_activity);

        mTmsUrlFileName = "";
        // Null when the extra is absent, which the emptiness check below treats like an empty
        // string.
        mTmsUrl = IntentDataUtil.getString(getIntent(), "url", null);
        mType = IntentDataUtil.getString(getIntent(), "type", null);

        mVedioSeek = 0;
        String seek_str = IntentDataUtil.getString(getIntent(), "videoseek", null);
        if (seek_str != null) {
            Integer seek = Integer.parseInt(seek_str);
            if (seek != null) {
                mVedioSeek = seek;
            }
        }

        AppDebug.i(TAG, "enter --> TvRecommend: " + " mTmsUrl = " + mTmsUrl + "; mType = " + mType + "; mVedioSeek = "
                + mVedioSeek);

        // Without a URL the activity finishes at once and builds no views, listeners or requests.
        // The later lifecycle callbacks then find those fields null or false and skip their work.
        if (TextUtils.isEmpty(mTmsUrl)) {
            AppDebug.e(TAG, "onCreate  : mTmsUrl is empty!");
            onFinsh();
        } else {
            // A missing type falls back to a plain item search.
            if (TextUtils.isEmpty(mType)) {
                mType = "ITEMSEARCH";
            }

            // Upper-cased and trimmed so that it can match a TeJiaType constant name in
            // setGoodsShoppingParam. For example, " tiantian " becomes "TIANTIAN".
            mType = mType.toUpperCase().trim();
            // The onResume that follows onCreate sees this flag and skips the resume-only work.
            // onPause clears it, so every later onResume does that work.
            mByOnCreate = true;

            // The order matters. InitParameter creates the list view, adapter and focus manager;
            // setListener attaches to the list view and adapter; the video manager needs the focus
            // manager; the request comes last.
            InitParameter();
            setListener();
            onInitAndsetVideoListener();

            // The exception is thrown only for an empty URL, which the branch above has already
            // ruled out.
            try {
                onRequestInfomationFromTms();
            } catch (ParameterErrorException e) {
                AppDebug.i(TAG, "onCreate:   ParameterErrorException  --> " + e.toString());
            }
        }
    }

    /**
     * On a return to the page, resumes the video, registers the network listener again (onPause
     * removed it) and reloads bitmaps for the visible items.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppDebug.v(TAG, TAG + ".onResume." + "mByOnCreate = " + mByOnCreate);
        if (!mByOnCreate) {
            if (checkHasVideo()) {
                if (mTvCommendVideoManger != null) {
                    mTvCommendVideoManger.onResumeVideo();
                    AppDebug.i(TAG, TAG + ".onResume." + " onResumeVideo");
                }
                setNetworkOkDoListener(mTvCommendNetworkOkDoListener);
            }
            handleVisibleItemAndLoadBitmap();
        }
    }

    /**
     * Removes the network listener on every pause. The video is destroyed unless the menu key has
     * just asked to keep it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppDebug.v(TAG, TAG + ",onPause" + " mNeedDestroyVideo = " + mNeedDestroyVideo);
        mByOnCreate = false;
        removeNetworkOkDoListener();
        if (checkHasVideo()) {
            if (mNeedDestroyVideo) {
                if (mTvCommendVideoManger != null) {
                    // The video is paused before it is destroyed. The next onResume calls
                    // onResumeVideo on the same manager.
                    mTvCommendVideoManger.onPauseVideo(false);
                    mTvCommendVideoManger.destroyVideo();
                    AppDebug.i(TAG, TAG + ".onPause." + " destroyVideo");
                }
            } else {
                mNeedDestroyVideo = true;
            }
        }
    }

    @Override
    protected void onStop() {
        // Only logs the flag. The video has already been handled in onPause.
        AppDebug.v(TAG, TAG + ",onStop" + " mNeedDestroyVideo = " + mNeedDestroyVideo);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the views, images, handler callbacks and video before the base class tears
        // down.
        AppDebug.v(TAG, TAG + ",onDestroy");
        onClearDataAndDestroy();
        super.onDestroy();
    }

    /**
     * While the video is full screen, the first back press only leaves full screen. Any other case
     * goes back as usual.
     */
    @Override
    public void onBackPressed() {
        if (checkHasVideo() && mTvCommendVideoManger != null) {
            if (mTvCommendVideoManger.IsVideoFullScreen()) {
                mTvCommendVideoManger.playVideoExitfullScreen();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * While the list has focus, DPAD_DOWN is always swallowed. DPAD_UP is swallowed only when
     * there is no video, so with a video, focus can move up out of the list.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (mTvCommendFocusHListView != null) {
            boolean focus = mTvCommendFocusHListView.isFocused();
            if (focus) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Returning true here swallows both the press and the release, so the focus
                    // manager never sees the key.
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (!checkHasVideo()) {
                            return true;
                        }
                    }
                }
            }
        }

        // Only the press of MENU starts the menu URI. The release, like every other key, goes to
        // the base dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String MENU_URI = "zalriria://home?module=menu";
            intent.setData(Uri.parse(MENU_URI));
            try {
                // Cleared before the launch so that the pause it causes keeps the video alive. It
                // is restored when no activity can handle the intent, so the next real pause still
                // destroys the video.
                mNeedDestroyVideo = false;
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                mNeedDestroyVideo = true;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * The page name gets "_" plus the file name taken from the rule URL when that name is
     * non-empty. Otherwise it stays "TvRecommend".
     */
    @Override
    public String getPageName() {
        String pageName = "TvRecommend";

        String tmsFileName = getTmsUrlPhpFileName();
        if (!TextUtils.isEmpty(tmsFileName)) {
            pageName += "_" + tmsFileName;
        }

        return pageName;
    }

    /**
     * Derives the name lazily and caches it in mTmsUrlFileName. An empty result is not cached, so
     * it is derived again on the next call.
     */
    private String getTmsUrlPhpFileName() {
        if (mTmsUrl != null && TextUtils.isEmpty(mTmsUrlFileName)) {
            mTmsUrlFileName = SystemUtil.getUrlFileName(mTmsUrl);
        }
        return mTmsUrlFileName;
    }

    /**
     * isDestroyActivity is set first so that callbacks still arriving see the page as gone. Each
     * resource is checked for null because onCreate may have finished before creating them.
     */
    private void onClearDataAndDestroy() {
        isDestroyActivity = true;

        ImageHandleManager.getImageHandleManager(this).purge();
        // The manager is set to null after onDestroy, so checkHasVideo returns false from then on.
        if (mTvCommendVideoManger != null) {
            mTvCommendVideoManger.onDestroy();
            mTvCommendVideoManger = null;
        }

        if (mTvCommendFocusHListView != null) {
            mTvCommendFocusHListView.removeAllViewsInLayout();
            mTvCommendFocusHListView.onDestroy();
        }

        if (mTvRecommendSingleAdapter != null) {
            mTvRecommendSingleAdapter.onClearAndDestroy();
        }

        if (mFenLeiImageHandle != null) {
            mFenLeiImageHandle.onDestroyAndClear();
            mFenLeiImageHandle = null;
        }

        if (mBannerView != null) {
            mBannerView.setBackgroundDrawable(null);
            mBannerView = null;
        }

        // Drops any pending runnables, including a setGoodsShoppingParam posted by the rule
        // listener that has not run yet.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mGoodsShoppingItemArray != null) {
            mGoodsShoppingItemArray.clear();
            mGoodsShoppingItemArray = null;
        }

        if (mDialogUtil != null) {
            mDialogUtil.onDestroy();
        }
    }

    /**
     * Puts the shared paging state into its start state: page 1, nothing selected and requests
     * allowed. setGoodsShoppingParam later rewrites NeedMaxResults and throughOfIds from the rule.
     */
    private void fillMenuViewInfo(GoodListFocuseUnit.MenuView_Info menuView_Info) {
        if (menuView_Info != null) {
            // / 当前显示行数
            menuView_Info.CurrentRows = 1;
            // / 当前请求页的索引号
            menuView_Info.CurReqPageCount = 1;
            // / 排序信息
            menuView_Info.orderby = null;
            // / 是否在布局过程中.
            menuView_Info.mInLayout = true;
            // / 是否请求过数据
            menuView_Info.HasRequestData_ChangeMenu = false;
            // CommonState copies Mask_display, so both start as false.
            menuView_Info.Mask_display = false;
            menuView_Info.CommonState = menuView_Info.Mask_display;
            // / 首页的table值
            menuView_Info.table = null;
            // / sortflag的值
            menuView_Info.sortFlag = -1;
            // / 当前选择分类节点
            menuView_Info.catMap = null;
            // / 传递的tab值
            menuView_Info.tab = null;
            // / 传递的keyWords值
            menuView_Info.keyWords = null;
            // / 该页面对应的选择索引.
            menuView_Info.Index = 0;
            menuView_Info.lifeUiGridView = null;
            // / 该项目选中下对应的数据适配器
            menuView_Info.goodListGirdViewAdapter = null;
            // / 用于返回的监测数据
            menuView_Info.tbs_p = null;
            // / 用于返回的监测数据
            menuView_Info.tbs_name = null;
            // / 已返回的结果总数
            menuView_Info.ReturnTotalResults = 0;
            // Default result limit, used until a positive maxNums in the rule replaces it.
            menuView_Info.NeedMaxResults = 60;
            // False lets onNeedRequestData ask for pages. onHandleBusinessRequestResult sets it to
            // true on an empty page or after an id search.
            menuView_Info.End_Request = false;
            menuView_Info.throughOfIds = false;
        }
    }

    /**
     * Builds the non-view state first, then the focus manager and list view. The adapter gets its
     * image handle, handler, shared list and list view before setAdapter, so its first getView
     * already has them.
     */
    private void InitParameter() {
        this.mInLoadingData = false;
        this.isDestroyActivity = false;
        mFirstRequest = true;
        mGalleryFirsShow = true;
        mVideoPlaying = false;
        mNeedDestroyVideo = true;

        mBannerView = (ImageView) findViewById(R.id.tvcommendsingle_banner);

        // One listener per source type, created once and reused for every page. Each holds only a
        // weak reference to the activity.
        mTejiaResultBusinessRequestListener = new TejiaResultBusinessRequestListener(
                new WeakReference<BaseActivity>(this));
        mPaginationQingCangItemBusinessRequestListener = new PaginationQingCangItemBusinessRequestListener(
                new WeakReference<BaseActivity>(this));
        mSearchBusinessRequestListener = new SearchBusinessRequestListener(new WeakReference<BaseActivity>(this));
        mBusinessRequest = ZhuanTiBusinessRequest.getBusinessRequest();
        mGoodsDataHandle = new GoodsDataHandle(this, mBusinessRequest);

        mGoodListFocuseUnit = new GoodListFocuseUnit();
        mMenuView_Info = mGoodListFocuseUnit.getViewPagerInfo();
        // Fills the info object owned by mGoodListFocuseUnit, so later reads of mMenuView_Info and
        // the unit share one state.
        fillMenuViewInfo(mMenuView_Info);

        mGoodsShoppingItemArray = new ArrayList<GoodsShoppingItem>();
        mGoodsShoppingItemArray.clear();

        mHandler = new Handler();

        mFenLeiImageHandle = new FenLeiImageHandle(this, FenLeiImageHandle.ItemSizeType.TvCommendSin);

        // / 焦点控制背景 1
        mFocusPositionManager = (FocusPositionManager) findViewById(R.id.main_tvcommendsingle_focus_position_manager);

        Drawable drawable = this.getResources().getDrawable(R.drawable.cytz_common_focus);
        // The focus drawable is wrapped once and set as the selector, so every focused item is
        // framed by the same drawable.
        mGoodsFocusDrawable = new StaticFocusDrawable(drawable);

        mFocusPositionManager.setSelector(mGoodsFocusDrawable);

        // / listview 组件.2
        mTvCommendFocusHListView = (TvCommendFocusHListView) findViewById(R.id.tvcommendsingle_focusgaller);

        // / 初始化控制焦点前后切换显示不消失 3
        mTvCommendFocusHListView.setAnimateWhenGainFocus(false, true, false, false);

        mTvRecommendSingleAdapter = new TvCommendSinAdapter(this);
        mTvRecommendSingleAdapter.setGoodListImageHandle(mFenLeiImageHandle);
        mTvRecommendSingleAdapter.onSetMainHandler(mHandler);
        mTvRecommendSingleAdapter.onSetGoodsArrayList(mGoodsShoppingItemArray);
        mTvRecommendSingleAdapter.onSetTvCommendFocusHListView(mTvCommendFocusHListView);
        mTvCommendFocusHListView.setAdapter(mTvRecommendSingleAdapter);

        mTvCommendFocusHListView.setFlipScrollFrameCount(5);
        // Resets the focus manager after the selector and the list are in place.
        mFocusPositionManager.reset();
    }

    /**
     * Wires focus, selection, scroll and click on the list view, plus the adapter's getView hook
     * that drives paging.
     */
    private void setListener() {

        // / 添加焦点变化事件
        mTvCommendFocusHListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppDebug.i(TAG, "setListener --> " + "setOnFocusChangeListener --> " + "v = " + v + "; hasFocus = "
                        + hasFocus);
            }
        });

        mTvCommendFocusHListView.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(final View selectview, final int position, final boolean isSelect,
                    final View fatherview) {
                AppDebug.i(TAG, "setListener --> " + "setOnItemSelectedListener --> " + "arg1 = " + position
                        + "; arg2 = " + isSelect);
                // Only selections store the position, so a deselect event leaves the last selected
                // index in place.
                if (isSelect) {
                    mMenuView_Info.CurrentSelectedItem = position;
                }

                HandleSelectView(mTvRecommendSingleAdapter, selectview, position, isSelect, mTvCommendFocusHListView);
            }
        });

        // / 快速滚动时取消图片加载，滚动停止后刷新选中项并加载可见图片
        mTvCommendFocusHListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(ViewGroup container, int state) {

                AppDebug.i(TAG, "fillView " + " setListener --> " + "onScrollStateChanged --> " + "arg0 = "
                        + container + "; state = " + state);
                // // SCROLL_STATE_FLING = 2;
                // // SCROLL_STATE_IDLE = 0;
                if (state == 2) {
                    // SCROLL_STATE_FLING is 2 here, and every pending image load is cancelled so a
                    // fast scroll does not queue downloads.
                    ImageLoaderManager.getImageLoaderManager(getApplicationContext()).cancelLoadAllTaskFor();
                } else if (state == 0) {
                    if (mTvRecommendSingleAdapter != null) {
                        // State 0 is SCROLL_STATE_IDLE. The adapter re-applies the selection for
                        // the stored index, the list's current selected view gets its selected
                        // look, and bitmaps are then loaded for the views now visible.
                        mTvRecommendSingleAdapter.onItemSelected(mMenuView_Info.Selectview,
                                mMenuView_Info.CurrentSelectedItem, true, mTvCommendFocusHListView);
                        HandleSelectView(mTvRecommendSingleAdapter, mTvCommendFocusHListView.getSelectedView(),
                                mTvCommendFocusHListView.getSelectedItemPosition(), true, mTvCommendFocusHListView);

                        handleVisibleItemAndLoadBitmap();
                    }
                }

            }

            @Override
            public void onScroll(ViewGroup container, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // / item点击
        mTvCommendFocusHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The click position indexes straight into mGoodsShoppingItemArray, the list the
            // adapter shows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickPageItemCallbackFunc(null, position);
            }
        });

        // / 判断是否获取更多信息
        mTvRecommendSingleAdapter.setOnVerticalItemHandleListener(new GoodListFocuseUnit.onVerticalItemHandleListener() {

            // Each getView checks whether the position is near the end of the loaded items and, if
            // so, asks for the next page. It returns true on every path.
            @Override
            public boolean onGetview(ViewGroup container, String ordey, int position) {
                if (onNeedRequestData(mMenuView_Info, position)) {
                    requestSearch(mMenuView_Info);
                }
                return true;
            }
        });
    }

    /**
     * Must run after InitParameter, because the video manager is built around
     * mFocusPositionManager.
     */
    public void onInitAndsetVideoListener() {

        mTvCommendNetworkOkDoListener = new TvCommendNetworkOkDoListener(new WeakReference<TvCommendSinActivity>(this));
        mTvCommendVideoManger = new TvCommendVideoManger(this, mFocusPositionManager);
        mTvCommendVideoManger.setOnPlayErrorListener(new TvCommendVideoManger.OnPlayErrorListener() {

            @Override
            public boolean onPlayErrorListener(int what, int extra) {
                // A play error shows a dialog with finish set to false, so the list stays usable
                // without the video.
                String message = TvCommendSinActivity.this.getString(R.string.cytz_play_error);
                setShowDialog(message, false);
                return false;
            }
        });
    }

    /**
     * Turns on the adapter's visible-item check and then loads bitmaps for the items on screen.
     */
    private void handleVisibleItemAndLoadBitmap() {
        if (mTvRecommendSingleAdapter != null) {
            mTvRecommendSingleAdapter.onSetCheckVisibleItem(true);
            mTvRecommendSingleAdapter.onCheckVisibleItemAndLoadBitmap();
        }
    }

    /**
     * Uses the rule's color string if given, otherwise the default page color. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse, which also gives the default.
     */
    private void setGoodsShoppingBackgroundColor(String color1) {
        // For example, "#1A2B3C" is applied as is, while "1A2B3C" without '#' throws and falls
        // back to the default colour.
        if (mFocusPositionManager != null && color1 != null) {
            try {
                mFocusPositionManager.setBackgroundColor(Color.parseColor(color1));
            } catch (IllegalArgumentException e) {
                mFocusPositionManager.setBackgroundColor(getResources().getColor(R.color.cytz_default_tvcommend_color));
            }
        } else {
            mFocusPositionManager.setBackgroundColor(getResources().getColor(R.color.cytz_default_tvcommend_color));
        }
    }

    /**
     * Only a FenLeiItemView gets its selected state toggled. A null view or any other view type is
     * left unchanged.
     */
    private void HandleSelectView(TvCommendSinAdapter adapter, View selectview, final int position,
            final boolean isSelect, View fatherview) {
        AppDebug.i(TAG, "HandleSelectView  --> " + "   position = " + position + "; isSelect  = " + isSelect
                + "; selectview = " + selectview);
        if (selectview != null && selectview instanceof FenLeiItemView) {
            FenLeiItemView fenLeiItemView = (FenLeiItemView) selectview;
            fenLeiItemView.onItemSelected(isSelect, null);
        }
    }

    /**
     * Maps a list position to its item, records the click and opens the item detail.
     */
    private void onClickPageItemCallbackFunc(String ordey, int position) {
        AppDebug.i(TAG, "onClickPageItemCallbackFunc ordey = " + ordey + ";  position = " + position);
        GoodsShoppingItem mItemGoods = null;
        if (mGoodsShoppingItemArray != null) {
            int size = mGoodsShoppingItemArray.size();
            // This is the same test as position < size. With three items, position 2 passes and
            // position 3 is skipped.
            if ((position + 1) <= size) {
                mItemGoods = mGoodsShoppingItemArray.get(position);
            }
        }
        if (mItemGoods != null) {
            String itemId = mItemGoods.getItemId();
            AppDebug.i(TAG, "onClickPageItemCallbackFunc " + " --> itemId = " + itemId);

            if (!TextUtils.isEmpty(itemId)) {
                // The click record carries the page name, "P" and the position, plus tmsname and
                // item_id when they are non-empty.
                String controlName = Utils.getControlName(getFullPageName(), "P", Integer.valueOf(position));
                Map<String, String> p = Utils.getProperties();
                if (!TextUtils.isEmpty(getTmsUrlPhpFileName())) {
                    p.put("tmsname", getTmsUrlPhpFileName());
                }

                if (!TextUtils.isEmpty(itemId)) {
                    p.put("item_id", itemId);
                }
                TBS.Adv.ctrlClicked(CT.ListItem, controlName, Utils.getKvs(p));
                // The video is paused only when the detail page was actually opened.
                boolean result = TaobaoSdkHelper.toDetail(this, itemId);
                if (result) {
                    if (checkHasVideo()) {
                        if (mTvCommendVideoManger != null) {
                            mTvCommendVideoManger.onPauseVideo(true);
                        }
                    }
                }
            }
        }
    }

    public void onFinsh() {
        finish();
    }

    /**
     * Hides the progress bar before the error dialog so the two are never shown together. The
     * finsh flag is passed on to showErrorDialog.
     */
    private void setShowDialog(String message, boolean finsh) {
        AppDebug.i(TAG, "setShowDialog --> " + "message = " + message + "; finsh = " + finsh);
        if (mGoodsDataHandle != null) {
            mGoodsDataHandle.setProgressBarShow(false);
        }

        showErrorDialog(message, finsh);
    }

    /**
     * Runs on the main thread through the handler post in the rule listener. It applies the colour
     * and banner, builds mGoodsShoppingRule and the paging limits, checks them, and then requests
     * the first page. Any failure shows the no-data dialog.
     */
    private void setGoodsShoppingParam(TeJiaRule teJiaRule) {
        AppDebug.i(TAG, "setGoodsShoppingParam " + "--->  teJiaRule = " + teJiaRule);

        if (teJiaRule != null) {
            String video = null;
            TeJiaLayout teJiaLayout = teJiaRule.getLayout();
            if (teJiaLayout != null) {
                // The video URL is kept in a local here and stored in the rule only after the
                // parameter check passes.
                video = teJiaLayout.getVideo();

                setGoodsShoppingBackgroundColor(teJiaLayout.getBgColor());

                String bgUrl = teJiaLayout.getBg();
                if (!TextUtils.isEmpty(bgUrl)) {
                    // The banner loads asynchronously. The callback checks mBannerView because
                    // onClearDataAndDestroy may have set it to null in the meantime.
                    ImageLoaderManager.getImageLoaderManager(this).loadImage(bgUrl, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                            if (mBannerView != null) {
                                BitmapDrawable background = new BitmapDrawable(getResources(), loadedImage);
                                mBannerView.setBackgroundDrawable(background);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });

                }
            }

            // The rule object is reused across calls, so fields a later rule does not set keep
            // their earlier values.
            if (mGoodsShoppingRule == null) {
                mGoodsShoppingRule = new GoodsShoppingRule();
            }

            // Maps the intent type onto the enum by name. "QINGCANG" matches, while "FOO" throws
            // IllegalArgumentException and becomes UNKNOW.
            mGoodsShoppingRule.mType = TeJiaType.UNKNOW;
            try {
                mGoodsShoppingRule.mType = Enum.valueOf(TeJiaType.class, mType);
            } catch (NullPointerException e) {
                mGoodsShoppingRule.mType = TeJiaType.UNKNOW;
            } catch (IllegalArgumentException e) {
                mGoodsShoppingRule.mType = TeJiaType.UNKNOW;
            }

            // An unknown type only logs a warning. No page is requested and no dialog is shown.
            if (mGoodsShoppingRule.mType.equals(TeJiaType.UNKNOW)) {
                AppDebug.w(TAG, "setGoodsShoppingParam " + " --> " + " mType is unknow!");
            } else {
                // A non-empty id list overrides the intent type. For example, TIANTIAN with ids
                // [1, 2] is searched as ITEMSEARCH over those ids.
                mGoodsShoppingRule.ids = teJiaRule.getIds();
                if (mGoodsShoppingRule.ids != null && !mGoodsShoppingRule.ids.isEmpty()) {
                    mGoodsShoppingRule.mType = TeJiaType.ITEMSEARCH;
                    mGoodsShoppingRule.mTeJiaRuleType = TeJiaRuleType.SEARCH;
                    mMenuView_Info.throughOfIds = true;
                } else {
                    // An item search with no ids has nothing to search, so the page shows no-data
                    // and finishes.
                    if (mGoodsShoppingRule.mType.equals(TeJiaType.ITEMSEARCH)) {
                        String message = getString(R.string.cytz_no_data);
                        setShowDialog(message, true);
                        return;
                    }

                    mMenuView_Info.throughOfIds = false;

                    // Without ids, the child rule chooses the rule type and supplies maxNums. A
                    // missing child rule leaves both as they were.
                    TeJiaChildRule teJiaChildRule = teJiaRule.getRule();
                    if (teJiaChildRule != null) {
                        mGoodsShoppingRule.maxNums = teJiaChildRule.getMaxNums();

                        TeJiaRuleType type = teJiaChildRule.getType();
                        if (type != null) {
                            switch (type) {
                            // For TIANTIAN the first id, narrowed to int, becomes actId. For
                            // QINGCANG the whole list becomes the category ids.
                            case CATE:
                                mGoodsShoppingRule.mTeJiaRuleType = TeJiaRuleType.CATE;
                                if (mGoodsShoppingRule.mType.equals(TeJiaType.TIANTIAN)) {
                                    List<Long> ids = teJiaChildRule.getIds();
                                    if (ids != null && !ids.isEmpty()) {
                                        if (ids.get(0) != null) {
                                            mGoodsShoppingRule.actId = ids.get(0).intValue();
                                        }
                                    }
                                } else if (mGoodsShoppingRule.mType.equals(TeJiaType.QINGCANG)) {
                                    mGoodsShoppingRule.qingCatesId = teJiaChildRule.getIds();
                                }
                                break;
                            case TEN:
                                mGoodsShoppingRule.mTeJiaRuleType = TeJiaRuleType.TEN;
                                break;
                            // ACT keeps the id list only for QINGCANG, as activity ids.
                            case ACT:
                                mGoodsShoppingRule.mTeJiaRuleType = TeJiaRuleType.ACT;
                                if (mGoodsShoppingRule.mType.equals(TeJiaType.QINGCANG)) {
                                    mGoodsShoppingRule.qingActsId = teJiaChildRule.getIds();
                                }

                                break;
                            default:
                                mGoodsShoppingRule.mTeJiaRuleType = null;
                            }
                        }
                    }
                }

                // The limit is 60 unless maxNums is positive. For example, maxNums 24 gives 24,
                // while 0 or -5 keeps 60.
                if (mMenuView_Info != null) {
                    mMenuView_Info.NeedMaxResults = 60;
                    if (mGoodsShoppingRule.maxNums != null) {
                        int maxNums = mGoodsShoppingRule.maxNums.intValue();
                        if (maxNums > 0) {
                            mMenuView_Info.NeedMaxResults = maxNums;
                        }
                    }
                }

                // An id search sets the limit to -1, overriding any maxNums.
                if (mMenuView_Info.throughOfIds) {
                    mMenuView_Info.NeedMaxResults = -1;
                }

                AppDebug.i(TAG, "setGoodsShoppingParam " + " --> "
                        + " mGoodsShoppingRule.mTeJiaRuleType = " + mGoodsShoppingRule.mTeJiaRuleType + ";  "
                        + "mGoodsShoppingRule.actId = " + mGoodsShoppingRule.actId + ";  " + "mGoodsShoppingRule.ids = "
                        + mGoodsShoppingRule.ids + ";  " + "mGoodsShoppingRule.mType = " + mGoodsShoppingRule.mType
                        + ";  " + "mMenuView_Info.NeedMaxResults = " + mMenuView_Info.NeedMaxResults);

                boolean paramCheckResultError = false;

                if (mGoodsDataHandle != null) {
                    // The validation lives in GoodsDataHandle. A true result means the rule cannot
                    // be requested.
                    paramCheckResultError = mGoodsDataHandle.checkParamHasError(mGoodsShoppingRule);
                }

                if (paramCheckResultError) {
                    String message = getString(R.string.cytz_no_data);
                    setShowDialog(message, true);
                } else {
                    setGoodsPicDisplayParam();
                    if (mGoodsShoppingRule != null) {
                        // mVideoPlaying is reset so the next startPlay can start this rule's
                        // video. The video stays hidden until the first page arrives and startPlay
                        // shows it.
                        mGoodsShoppingRule.videoUrl = video;
                        mVideoPlaying = false;
                        AppDebug.w(TAG, "setGoodsShoppingParam " + " --> " + " mGoodsShoppingRule.videoUrl = "
                                + mGoodsShoppingRule.videoUrl);
                        if (mTvCommendVideoManger != null) {
                            mGoodsShoppingRule.videoSeek = mVedioSeek;
                            mTvCommendVideoManger.goneVideo();
                        }
                    }
                    // Requests the first page. Later pages come from the adapter's getView hook.
                    requestSearch(mMenuView_Info);
                }

            }
        }

    }

    /**
     * Called after every page result, but plays at most once per rule because of mVideoPlaying. An
     * empty URL hides the video and drops the network listener.
     */
    private void startPlay() {
        if (mGoodsShoppingRule != null) {
            if (!mVideoPlaying) {
                AppDebug.w(TAG, "startPlay " + " --> " + " mGoodsShoppingRule.videoUrl = "
                        + mGoodsShoppingRule.videoUrl);
                if (mTvCommendVideoManger != null) {
                    if (!TextUtils.isEmpty(mGoodsShoppingRule.videoUrl)) {
                        mTvCommendVideoManger.showVideo();
                        mTvCommendVideoManger.playVideo(mGoodsShoppingRule);

                        // Registered so that the network-restored callback can dismiss the dialog
                        // while this video rule is active.
                        setNetworkOkDoListener(mTvCommendNetworkOkDoListener);
                        mVideoPlaying = true;
                    } else {
                        mTvCommendVideoManger.goneVideo();
                        removeNetworkOkDoListener();
                    }
                }
            }
        }
    }

    /**
     * True only when the rule and the manager both exist and the rule has a non-empty video URL.
     * Before the rule arrives, and after destroy, it is false.
     */
    private boolean checkHasVideo() {
        boolean hasVideo = false;
        if (mGoodsShoppingRule != null && mTvCommendVideoManger != null) {
            if (!TextUtils.isEmpty(mGoodsShoppingRule.videoUrl)) {
                hasVideo = true;
            }
        }
        return hasVideo;
    }

    private void setGoodsPicDisplayParam() {
    }

    /**
     * Sets mInLoadingData so no page request can start before the rule is known, and shows the
     * progress bar until a listener answers.
     */
    private void onRequestInfomationFromTms() throws ParameterErrorException {
        AppDebug.i(TAG, "onRequestInfomationFromTms " + "  -->   mTmsUrl = " + mTmsUrl + "; " + "mBusinessRequest = "
                + mBusinessRequest);
        if (mBusinessRequest != null) {
            if (TextUtils.isEmpty(mTmsUrl)) {
                throw new ParameterErrorException("mTmsUrl is Empty!");
            }

            mInLoadingData = true;

            if (mGoodsDataHandle != null) {
                mGoodsDataHandle.setProgressBarShow(true);
            }

            // A new listener is created for each call, holding only a weak reference to the
            // activity.
            mBusinessRequest.requestTmsTeJiaItemRule(this, mTmsUrl, new GetTeJiaItemRuleTmsRequestListener(
                    new WeakReference<BaseActivity>(this)));
        }
    }

    private static class GetTeJiaItemRuleTmsRequestListener extends BizRequestListener<TeJiaRule> {

        public GetTeJiaItemRuleTmsRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        /**
         * Clears the loading state and shows a finishing dialog. It returns true after showing its
         * own dialog, and false only when the activity is gone.
         */
        @Override
        public boolean onError(int resultCode, String msg) {
            TvCommendSinActivity activity = (TvCommendSinActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.mInLoadingData = false;
                if (activity.mGoodsDataHandle != null) {
                    activity.mGoodsDataHandle.setProgressBarShow(false);
                }

                String message;
                // A network failure gets the go-to-settings message. Every other code gets the
                // data-failed message.
                if (resultCode == ServiceCode.NET_WORK_ERROR.getCode()) {
                    message = activity.getString(R.string.cytz_network_error_goto_set);
                } else {
                    message = activity.getString(R.string.cytz_network_data_failed);
                }

                activity.setShowDialog(message, true);
                return true;
            }

            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        /**
         * Stores the rule, then posts setGoodsShoppingParam so it runs in a later main-thread
         * turn. If onDestroy has removed the handler callbacks first, the posted work never runs.
         */
        @Override
        public void onSuccess(TeJiaRule data) {
            final TvCommendSinActivity activity = (TvCommendSinActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.mInLoadingData = false;
                if (activity.mGoodsDataHandle != null) {
                    activity.mGoodsDataHandle.setProgressBarShow(false);
                }
                activity.mTeJiaRule = data;
                if (activity.mHandler != null) {
                    activity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.setGoodsShoppingParam(activity.mTeJiaRule);
                        }
                    });
                }

            }
        }

    }

    /**
     * Returns true when the item at position is within 10 of the last loaded item. With 60 items,
     * position 50 gives a needSize of 60 >= 60, so a request is made, while position 49 gives 59,
     * so none is made. It is always false after End_Request or destroy.
     */
    private boolean onNeedRequestData(final GoodListFocuseUnit.MenuView_Info menuViewInfo, final int position) {
        boolean ret = false;

        if (!isHasDestroyActivity() && (menuViewInfo != null)) {
            AppDebug.i(TAG, "needRequestData," + "--->  menuViewInfo.End_Request = " + menuViewInfo.End_Request
                    + "; position = " + position);
            if (!menuViewInfo.End_Request) {
                int currSaveSize = 0;

                if (mGoodsShoppingItemArray != null) {
                    currSaveSize = mGoodsShoppingItemArray.size();

                    int needSize = 10 + position;
                    AppDebug.i(TAG, "needRequestData," + "--->  currSaveSize = " + currSaveSize);
                    AppDebug.i(TAG, "needRequestData," + "--->  needSize = " + needSize);

                    if ((needSize) >= currSaveSize) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Starts one page request for the current type, provided the rule has a type, nothing is
     * loading and the info exists. The handle's boolean result becomes mInLoadingData, so a
     * request the handle does not start leaves loading off.
     */
    private void requestSearch(GoodListFocuseUnit.MenuView_Info menuViewInfo) {
        if (mGoodsShoppingRule != null) {
            AppDebug.i(TAG, "requestSearch " + "--->" + " mGoodsShoppingRule.mType  = " + mGoodsShoppingRule.mType
                    + "; " + "mInLoadingData = " + mInLoadingData + "; " + "mBusinessRequest = " + mBusinessRequest);
            if (mGoodsShoppingRule.mType != null && !mInLoadingData && mBusinessRequest != null && menuViewInfo != null) {
                // 一次请求服务个数
                int mRequestPageSize = 60;
                if (menuViewInfo.NeedMaxResults >= 0) {
                    mRequestPageSize = 60;
                }

                // The page index is read from the shared info. This method does not advance it.
                int currReqPageCount = menuViewInfo.CurReqPageCount;
                AppDebug.i(TAG, "requestSearch " + " mRequestPageSize  = " + mRequestPageSize + "; "
                        + "currReqPageCount = " + currReqPageCount + "; " + "mGoodsShoppingRule.mTeJiaRuleType = "
                        + mGoodsShoppingRule.mTeJiaRuleType + "; " + "mGoodsShoppingRule.mType = "
                        + mGoodsShoppingRule.mType);

                // Each type uses its own request method and listener. Any other type, UNKNOW
                // included, falls to default and requests nothing.
                switch (mGoodsShoppingRule.mType) {
                case TIANTIAN:
                    if (mGoodsDataHandle != null) {
                        mInLoadingData = mGoodsDataHandle.requestOfTianTianTeJia(mGoodsShoppingRule, currReqPageCount,
                                mRequestPageSize, mTejiaResultBusinessRequestListener);
                    }
                    break;
                case QINGCANG:
                    if (mGoodsDataHandle != null) {
                        mInLoadingData = mGoodsDataHandle.requestOfTaoBaoQingCang(mGoodsShoppingRule, currReqPageCount,
                                mRequestPageSize, mPaginationQingCangItemBusinessRequestListener);
                    }
                    break;
                case ITEMSEARCH:
                    if (mGoodsDataHandle != null) {
                        mInLoadingData = mGoodsDataHandle.requestOfNormol(mGoodsShoppingRule, currReqPageCount,
                                mRequestPageSize, mSearchBusinessRequestListener);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Read by the paging check and by the page listeners, so work arriving after destroy is
     * skipped.
     */
    public boolean isHasDestroyActivity() {
        return this.isDestroyActivity;
    }

    /**
     * Merges one page into the shared list. An empty first page shows no-data and finishes the
     * page. A later empty page sets End_Request and stops paging. It returns true on every path.
     */
    private boolean onHandleBusinessRequestResult(List<GoodsShoppingItem> arraygoodsshopitem) {
        List<GoodsShoppingItem> arrayGoodsshopItem = arraygoodsshopitem;
        if (arrayGoodsshopItem != null) {
            int mResultsTotalCounts = arrayGoodsshopItem.size();
            AppDebug.i(TAG, "onHandleBusinessRequestResult " + " --->  mResultsTotalCounts = " + mResultsTotalCounts
                    + "; " + "arrayGoodsshopItem.size = " + arrayGoodsshopItem.size());

            // / 第一次请求没有数据时，提示并结束页面
            if (mFirstRequest) {
                mFirstRequest = false;
                if (mResultsTotalCounts < 1) {
                    String message = getString(R.string.cytz_no_data);
                    setShowDialog(message, true);
                    return true;
                }
            }

            if (mMenuView_Info != null) {
                if (mResultsTotalCounts <= 0) {
                    mMenuView_Info.End_Request = true;
                } else {
                    mMenuView_Info.HasRequestData_ChangeMenu = true;
                    // For example, a 20-item page after 40 earlier results makes the total 60.
                    mMenuView_Info.ReturnTotalResults += mResultsTotalCounts;

                    boolean requestRusult = false;
                    if (mGoodsDataHandle != null) {
                        // / 合并结果数据到数据源中
                        requestRusult = mGoodsDataHandle.onHandleRequestResult(mMenuView_Info, arrayGoodsshopItem,
                                mGoodsShoppingItemArray, mResultsTotalCounts);
                    }
                    // An id search delivers everything at once, so paging ends after its first
                    // non-empty page.
                    if (mMenuView_Info.throughOfIds) {
                        mMenuView_Info.End_Request = true;
                    }

                    // The adapter is refreshed only when the handle reports that the merge changed
                    // something.
                    if (requestRusult) {
                        if (mTvRecommendSingleAdapter != null) {
                            mTvRecommendSingleAdapter.onNotifyDataSetChanged();
                        }

                        // On the first successful merge, the hidden list is shown and given focus,
                        // and the visible bitmaps are loaded.
                        if (mGalleryFirsShow) {
                            mGalleryFirsShow = false;
                            if (mTvCommendFocusHListView != null) {
                                mTvCommendFocusHListView.setVisibility(View.VISIBLE);
                                mTvCommendFocusHListView.requestFocus();
                            }

                            if (mTvRecommendSingleAdapter != null) {
                                mTvRecommendSingleAdapter.onCheckVisibleItemAndLoadBitmap();
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shared reply handling for the three page sources. A subclass only maps its response type
     * into goods items.
     */
    private static abstract class TvCommendBaseBusinessRequestListener<T> extends BizRequestListener<T> {

        public TvCommendBaseBusinessRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        /**
         * Clears the loading state so a later getView can try the page again. Unlike the rule
         * listener, it shows no dialog itself and returns false.
         */
        @Override
        public boolean onError(int resultCode, String msg) {
            TvCommendSinActivity activity = (TvCommendSinActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.mInLoadingData = false;
                if (activity.mGoodsDataHandle != null) {
                    activity.mGoodsDataHandle.setProgressBarShow(false);
                }
            }
            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        /**
         * Clears loading first, then maps the reply, merges it and starts the video. Nothing is
         * merged once the activity is destroyed or the rule has no type.
         */
        @Override
        public void onSuccess(final T data) {
            final TvCommendSinActivity activity = (TvCommendSinActivity) mBaseActivityRef.get();
            if (activity != null) {
                // Cleared before the merge, so a getView that follows the adapter refresh can
                // request the next page.
                activity.mInLoadingData = false;
                if (activity.mGoodsDataHandle != null) {
                    activity.mGoodsDataHandle.setProgressBarShow(false);
                }
                if (!activity.isHasDestroyActivity() && activity.mGoodsShoppingRule != null
                        && activity.mGoodsShoppingRule.mType != null) {
                    AppDebug.i(activity.TAG, "TvCommendBaseBusinessRequestListener " + "  --->   data = " + data);
                    final List<GoodsShoppingItem> arrayGoodsshopItem = new ArrayList<GoodsShoppingItem>();
                    arrayGoodsshopItem.clear();

                    if (activity.mGoodsDataHandle != null) {
                        onDataStructMapToGoods(activity.mGoodsDataHandle, data, arrayGoodsshopItem);
                    }

                    if (arrayGoodsshopItem != null) {
                        activity.onHandleBusinessRequestResult(arrayGoodsshopItem);

                        // Runs after every page, but mVideoPlaying limits playback to one start
                        // per rule.
                        activity.startPlay();
                    }
                }
            }
        }

        /**
         * Fills arrayGoodsshopItem from data. Each subclass passes the call on to the matching
         * GoodsDataHandle mapper.
         */
        public abstract void onDataStructMapToGoods(GoodsDataHandle goodsDataHandle, T data,
                List<GoodsShoppingItem> arrayGoodsshopItem);
    }

    /**
     * Handles TIANTIAN pages, which requestSearch sends through requestOfTianTianTeJia.
     */
    private static class TejiaResultBusinessRequestListener extends TvCommendBaseBusinessRequestListener<TejiaResult> {

        public TejiaResultBusinessRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public void onDataStructMapToGoods(GoodsDataHandle goodsDataHandle, TejiaResult data,
                List<GoodsShoppingItem> arrayGoodsshopItem) {
            if (goodsDataHandle != null) {
                goodsDataHandle.tianTianTeJiaDataStructMapToGoods(data, arrayGoodsshopItem);
            }
        }
    }

    /**
     * Handles QINGCANG pages, which requestSearch sends through requestOfTaoBaoQingCang.
     */
    private static class PaginationQingCangItemBusinessRequestListener extends
            TvCommendBaseBusinessRequestListener<PaginationQingCangItem> {

        public PaginationQingCangItemBusinessRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public void onDataStructMapToGoods(GoodsDataHandle goodsDataHandle, PaginationQingCangItem data,
                List<GoodsShoppingItem> arrayGoodsshopItem) {
            if (goodsDataHandle != null) {
                goodsDataHandle.taoBaoQingCangDataStructMapToGoods(data, arrayGoodsshopItem);
            }
        }
    }

    /**
     * Handles ITEMSEARCH pages, including id searches, which requestSearch sends through
     * requestOfNormol.
     */
    private static class SearchBusinessRequestListener extends TvCommendBaseBusinessRequestListener<GoodsSearchMO> {

        public SearchBusinessRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public void onDataStructMapToGoods(GoodsDataHandle goodsDataHandle, GoodsSearchMO data,
                List<GoodsShoppingItem> arrayGoodsshopItem) {
            if (goodsDataHandle != null) {
                goodsDataHandle.normolDataStructMapToGoods(data, arrayGoodsshopItem);
            }
        }
    }
}
