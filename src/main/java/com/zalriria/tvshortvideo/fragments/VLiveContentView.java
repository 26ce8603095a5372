/*
 * Shows a vertical list of goods for a live stream and handles D-pad focus on a TV. onCreateView
 * inflates the layout and connects a TvRecyclerView to a LiveGoodsAdapter. The LivePresenter built
 * in updateLiveID sends results back through two methods. addNewGoods adds the newest goods at
 * once, or holds them as pending while focus sits below the header. addOldGoods appends older
 * pages, which are requested when focus reaches the end of the list. The requestingOld flag stops
 * the listeners from starting a second older-page request while one is running. One hint TextView
 * shows three kinds of new-goods notice, and a weakly referencing runnable posted on the handler
 * hides it later. On pause, all exposed goods are joined into comma lists and sent as one
 * analytics exposure event.
 */
package com.zalriria.tvshortvideo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.content.ContentViewGroup;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.tvshortvideo.activity.LiveSdkActivity;
import com.zalriria.tvshortvideo.adapter.LiveGoodsAdapter;
import com.zalriria.tvshortvideo.presenter.LiveModel;
import com.zalriria.tvshortvideo.presenter.LivePresenter;
import com.zalriria.tvshortvideo.views.NewGridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class VLiveContentView extends BaseLiveContentView {

    private static final String TAG = "tvt_VLiveFragment";
    /**
     * Static, so every instance shares it. setSkipRefocusOnResumeOnce sets it, and the next
     * onResume clears it and skips restoring focus.
     */
    private static boolean SKIP_REFOCUS_ON_RESUME_ONCE = false;
    private LinearLayoutManager loManager;
    private View noGoodsView;
    private View goodsPlaceHolder;
    private LiveGoodsAdapter adapter;
    private TvRecyclerView tvRcv;
    private View view;
    private boolean requestingOld = false;
    /**
     * Installed by onMove2End while an older page loads and removed by addOldGoods. It returns
     * true for down, left and right, and false for every other key, including up.
     */
    private TvRecyclerView.KeyInterceptor downKeyInterceptor = new TvRecyclerView.KeyInterceptor() {
        @Override
        public boolean intercept(KeyEvent ev) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
            return false;
        }
    };
    /**
     * Has no message handling of its own. showHint uses it only to post and cancel hideHint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * hint1 follows goods inserted directly, hint2 follows goods held as pending, and hint3
     * follows goods added while the header is off screen. removeHint matches these exact strings.
     */
    private String hint1 = "宝贝上新啦，已为你刷新列表";
    private String hint2 = "宝贝上新啦，上滑刷新列表";
    private String hint3 = "宝贝上新啦，上滑查看";
    private TextView hintNew;
    HideHint hideHint;

    public VLiveContentView() {
    }

    /**
     * Stores the context straight into mContext, because the no-argument constructor leaves it
     * unset.
     */
    public static VLiveContentView newInstance(Context context) {
        VLiveContentView fragment = new VLiveContentView();
        fragment.mContext = context;
        return fragment;
    }

    /**
     * dismis is the delay in milliseconds before hideHint runs; a value of zero or less keeps the
     * hint shown until removeHint or a later call. On touch devices it is forced to 3000, so hint2
     * and hint3 (passed -1) also hide themselves there. Cancelling the earlier hideHint first
     * stops an older timer from hiding the new text.
     */
    private void showHint(String text, long dismis) {
        TvBuyLog.d("addnew", "showHint:" + text + "  removeTime:" + dismis);
        if (DeviceUtil.isTouch(mContext)) {
            dismis = 3000;
        }
        handler.removeCallbacks(hideHint);
        hintNew.setVisibility(View.VISIBLE);
        hintNew.setText(text);
        if (dismis > 0) {
            handler.postDelayed(hideHint, dismis);
        }
    }

    /**
     * Hides the hint only while it still shows the given text. For example, removeHint(hint3) does
     * not hide a hint2 that has replaced hint3. The null check covers calls made before
     * onCreateView.
     */
    void removeHint(String text) {
        if (hintNew == null) {
            return;
        }
        if (hintNew.getText().toString().equals(text)) {
            hintNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static and weakly referenced, so a delayed post on the handler does not hold the view. It
     * does nothing once the view is collected or hintNew is null.
     */
    static class HideHint implements Runnable {

        WeakReference<VLiveContentView> ref;

        public HideHint(VLiveContentView fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            VLiveContentView fragment = ref.get();
            if (fragment != null && fragment.hintNew != null) {
                fragment.hintNew.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * The load-more calls in the listeners and in addNewGoods use the livePresenter and videoId
     * set here.
     */
    public void updateLiveID(String liveID) {
        this.videoId = liveID;
        livePresenter = new LivePresenter(LiveModel.getInstance(this.videoId), this);
        livePresenter.setupListener(this.videoId);
    }


    @Override
    public boolean needContentBackground() {
        if(isFromLiveSDK)
            return false;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readParams runs first, before the configuration checks below.
        readParams(getArguments());
        if (mContentConfig.isVideoSDK()) {
            setSkipUtAppearAndDisapper(true);
        }
        if(isFromLiveSDK)
            ContentViewGroup.findSingleInstanceInViewTree(container);
        view = inflater.inflate(R.layout.tvshortvideo_layout_vertical_live, container, false);

        tvRcv = (TvRecyclerView) view.findViewById(R.id.live_rcv);
        tvRcv.setTAG("aaa");
        tvRcv.setHasFixedSize(true);
        tvRcv.setForceFocusStayInThisListForUpAndDownKey(true);
        // When focus cannot go further up or down, the focused item shakes 10 px in that
        // direction. With REVERSE and a repeat count of 2, it plays 3 passes of 50 ms, which is
        // 150 ms in all.
        tvRcv.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View mView, int direction) {
                if ((direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) && mView.findFocus() != null) {
                    TranslateAnimation shake = new TranslateAnimation(0, 0, 0, direction == View.FOCUS_DOWN ? 10 : -10);//移动
                    shake.setRepeatMode(Animation.REVERSE);
                    shake.setRepeatCount(2);
                    shake.setDuration(50);
                    mView.findFocus().startAnimation(shake);
                }
            }
        });
        tvRcv.setIsFirstChildFocus(false);


        noGoodsView = view.findViewById(R.id.no_good_hint);
        goodsPlaceHolder = view.findViewById(R.id.goods_place_holder1);
        // In the live SDK the placeholder is hidden from the start; otherwise addNewGoods hides it
        // when the first batch arrives.
        if(isFromLiveSDK)
            goodsPlaceHolder.setVisibility(View.GONE);
        // While goods are pending, moving up from position 1 into the header (position 0) inserts
        // them instead of moving focus, drops the hint2 notice and returns true. onPostChange then
        // calls afterShow for the same move.
        tvRcv.setOnFocusShiftListener(new TvRecyclerView.OnFocusShiftListener() {
            @Override
            public boolean onchange(int currentFocus, int nextPosition) {
                TvBuyLog.d("addnew", "onchange         currentFocus:" + currentFocus + "  hasPending:" + adapter.hasPending());
                if (adapter.hasPending() && currentFocus == 1 && nextPosition == View.FOCUS_UP) {//判断是否回到header区域了
                    removeHint(hint2);
                    adapter.preShow();
                    adapter.showPending();
                    return true;
                }
                return false;
            }

            @Override
            public void onPostChange(int currentFocus, int nextPosition) {
                if (currentFocus == 1 && nextPosition == View.FOCUS_UP) {//判断是否回到header区域了
                    adapter.afterShow();
                }
            }

        });
        hintNew = (TextView) view.findViewById(R.id.new_good_hint);
        hideHint = new HideHint(this);
        // Inflating with the container and attachToRoot false gives the root view layout params,
        // so its width can be set to the configured pixel width here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContentConfig.getDisplayPixel();

        adapter = new LiveGoodsAdapter(tvRcv);
        adapter.setAutoFocusOnLogin(false);
        adapter.setUtP(utP);
        // Each view creation allows up to 10 automatic older-page fetches on touch devices; see
        // the end of addNewGoods.
        resetMoreCount();
        adapter.setOnItemSelectionChangeListener(new LiveGoodsAdapter.OnItemSelectionChangeListener() {
            @Override
            public void onMove2Top() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onMove2Top");
                removeHint(hint3);
            }

            // Reaching the last item starts one older-page request, starting from the adapter's
            // oldest index. It also installs downKeyInterceptor until addOldGoods clears it.
            @Override
            public void onMove2End() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onMove2End");
                if (adapter.hasMore() && !requestingOld) {
                    requestingOld = true;
                    adapter.setLoadMore(true);
                    tvRcv.setKeyinterceptor(downKeyInterceptor);
                    livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());//加载更多
                }
            }

            // Same request as onMove2End, but it installs no key interceptor.
            @Override
            public void onLoadMore() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onLoadMore");
                if (adapter.hasMore() && !requestingOld) {
                    requestingOld = true;
                    adapter.setLoadMore(true);
                    livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());//加载更多
                }
            }
        });
        // The layout manager is set inside initTvRecyclerView before the adapter is attached.
        initTvRecyclerView();
        tvRcv.setAdapter(adapter);

        tvRcv.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            // Starts at the time the callback is created, so the first repeat within 200 ms of
            // that moment is filtered.
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int keyCode) {
                // Holding down is ignored at the last item and otherwise limited to one step per
                // 200 ms. For example, with lastT = 0, repeats at 100 and 250 ms are filtered and
                // passed, and lastT becomes 250.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (adapter.isFocusAtLast()) {
                        return true;
                    }
                    long t = System.currentTimeMillis();
                    if (t - lastT > 200) {
                        lastT = t;
                        return false;
                    }
                    return true;//如果长按间隔太短，则过滤掉
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (!adapter.farAwayFromTop()) {
                        return adapter.isMoving2top();
                    }
                    adapter.move2Top();//一直按住上键 需要自动滚动到顶部
                    return true;
                }

                return false;
            }
        });


        TvBuyLog.i(TAG, "onCreateView   getDataCount:" + adapter.getDataCount());
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);

    }

    private void initTvRecyclerView() {
        tvRcv.setKeyUpFocusedUnDismiss(true);
        // Left and right first try to switch the active button inside the focused item. A failed
        // left returns false, leaving the left move to the list itself. A failed right shakes the
        // item 10 px sideways and returns true.
        tvRcv.setOnFocusSearchIntercept2(new TvRecyclerView.OnFocusSearchIntercept2() {
            @Override
            public boolean shouldInterceptFocusSearch(View focus, int direction) {
                TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:" + direction);
                if (direction == View.FOCUS_LEFT) {
                    if (adapter.couldSwitchActiveBtnAndSwitchIfTrue(-1)) {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:true");
                        return true;
                    }
                    TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:false");
                    return false;
                } else if (direction == View.FOCUS_RIGHT) {

                    if (adapter.couldSwitchActiveBtnAndSwitchIfTrue(1)) {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:true");
                        return true;
                    }
                    TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:false");
                    TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);//移动
                    shake.setRepeatMode(Animation.REVERSE);
                    shake.setRepeatCount(2);
                    shake.setDuration(50);
                    focus.findFocus().startAnimation(shake);
                    return true;
                }
                return false;
            }
        });
        // After focus leaves to the left, the whole list is refreshed 10 ms later. The runnable
        // rechecks the fields because it runs after posting.
        tvRcv.setFocusLostListener(new TvRecyclerView.FocusLostListener() {
            @Override
            public void onFocusLost(View oldF, int preDirection) {
                // 焦点向左离开列表后刷新列表项
                if (preDirection == View.FOCUS_LEFT) {
                    tvRcv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && tvRcv != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 10);
                }
            }
        });


        // A single-column grid. loManager is kept for findFirstVisibleItemPosition, and
        // addNewGoods treats it as null until this has run.
        NewGridLayoutManager manager = new NewGridLayoutManager(mContext, 1);
        loManager = manager;
        tvRcv.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SKIP_REFOCUS_ON_RESUME_ONCE) {
            SKIP_REFOCUS_ON_RESUME_ONCE = false;
            return;
        }
        // Focus is restored only in the live SDK, or once kangjiaInit has been set by the first
        // batch in addNewGoods.
        TvBuyLog.i(TAG, "onResume---focus:" + tvRcv.getmLastFocusPosition());
        if (isFromLiveSDK) {
            tvRcv.requestLastFocusItem();
        } else {
            if (kangjiaInit) {
                TvBuyLog.i(TAG, "onResume---  kangjia init focus:" + tvRcv.getmLastFocusPosition());
                tvRcv.requestLastFocusItem();
            } else {
                TvBuyLog.i(TAG, "onResume---  kangjia not init  focus:" + tvRcv.getmLastFocusPosition());
            }
        }
    }

    public static void setSkipRefocusOnResumeOnce(boolean should) {
        SKIP_REFOCUS_ON_RESUME_ONCE = should;
    }

    @Override
    public void onPause() {
        // Exposures are reported before super.onPause runs.
        utExposeList(adapter.getExposedGoods());
        super.onPause();
    }

    /**
     * Each field collects only its own non-empty values, so the four lists need not line up by
     * position. For example, goods with tids "a" and "b" but only one shopId "s" give itemId "a,b"
     * and shop_id "s". Item order follows HashMap iteration. No event is sent for a null or empty
     * map.
     */
    public void utExposeList(HashMap<String, GoodItem> exposedGoods) {
        if (exposedGoods == null || exposedGoods.size() == 0) {
            return;
        }
        StringBuilder itemId = new StringBuilder();
        StringBuilder shopId = new StringBuilder();
        StringBuilder sellerId = new StringBuilder();
        StringBuilder itemName = new StringBuilder();
        for (String key : exposedGoods.keySet()) {
            GoodItem goodItem = exposedGoods.get(key);
            if (goodItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(goodItem.getTid())) {
                // An empty builder means no separator is needed yet.
                if (TextUtils.isEmpty(itemId)) {
                    itemId.append(goodItem.getTid());
                } else {
                    itemId.append(",");
                    itemId.append(goodItem.getTid());
                }
            }
            if (!TextUtils.isEmpty(goodItem.getShopId())) {
                if (TextUtils.isEmpty(shopId)) {
                    shopId.append(goodItem.getShopId());
                } else {
                    shopId.append(",");
                    shopId.append(goodItem.getShopId());
                }
            }
            if (!TextUtils.isEmpty(goodItem.getSellerId())) {
                if (TextUtils.isEmpty(sellerId)) {
                    sellerId.append(goodItem.getSellerId());
                } else {
                    sellerId.append(",");
                    sellerId.append(goodItem.getSellerId());
                }
            }
            if (!TextUtils.isEmpty(goodItem.getTitle())) {
                if (TextUtils.isEmpty(itemName)) {
                    itemName.append(goodItem.getTitle());
                } else {
                    itemName.append(",");
                    itemName.append(goodItem.getTitle());
                }
            }
        }
        Map<String, String> p = getUtparam(itemId.toString(), shopId.toString(), sellerId.toString(), itemName.toString());
        p.put("USE_PREV_VIDEO_KEY", "1");
        UTAnalyUtils.utExposeHit("Page_VideoPlay", "Expose_ItemList_" + UTAnalyUtils.Type, p);
        TvBuyLog.d("TvLiveUt", "Expose_ItemList_" + UTAnalyUtils.Type + "  p:" + p);

    }

    /**
     * Page properties go in first, then the four fields, then utP, so utP entries replace any keys
     * with the same name.
     */
    private Map<String, String> getUtparam(String itemId, String shopId, String sellerId, String itemName) {
        Map<String, String> param = getPageProperties();
        param.put("itemId", itemId);
        param.put("shop_id", shopId);
        param.put("seller_id", sellerId);
        param.put("item_name", itemName);
        param.putAll(utP);
        return param;
    }

    private void updateLiveActivity() {
        // In the live SDK, the hosting LiveSdkActivity is told to reset its views whenever a batch
        // arrives.
        if(isFromLiveSDK){
            Context context = noGoodsView.getContext();
            if(context instanceof LiveSdkActivity){
                ((LiveSdkActivity) context).resetMockViewsOnLiveUpdate();
            }
        }
    }

    @Override
    public void addNewGoods(List<GoodItem> goodsList) {
        if (loManager == null) {
            return;
        }
        // Only a non-null empty list shows the no-goods view; a null list takes the else branch
        // and hides both views.
        if (goodsList != null && goodsList.size() == 0) {
            noGoodsView.setVisibility(View.VISIBLE);
            goodsPlaceHolder.setVisibility(View.GONE);
            updateLiveActivity();
        } else {
            noGoodsView.setVisibility(View.GONE);
            goodsPlaceHolder.setVisibility(View.GONE);
            updateLiveActivity();
        }
        adapter.setInitCompletedWithoutNotify();

        TvBuyLog.i("addnew", " findFirstVisibleItemPosition:" + loManager.findFirstVisibleItemPosition());
        boolean showPending = false, addNew = false, newIsHere = false;
        boolean notHasFocus = !hasFocus();
        boolean hasFocus = !notHasFocus;
        // True when the first visible position is 0, or -1 when nothing is laid out yet.
        boolean headerVisible = loManager.findFirstVisibleItemPosition() <= 0;
        int num;
        // Goods are held as pending when the header is visible, focus is inside this view but not
        // on position 0, and the list already has items. Otherwise they are added at once.
        if (headerVisible && tvRcv.getmLastFocusPosition() != 0 && adapter.getDataCount() >= 1 && !notHasFocus) {
            num = adapter.pendingAddNew(goodsList);
            TvBuyLog.i("addnew", "    不直接添加:" + num + "  focused:" + hasFocus());
            if (num > 0) {
                showPending = true;
                newIsHere = false;
            }
        } else {
            num = adapter.addNew(goodsList);
            TvBuyLog.i("addnew", "    直接添加:" + num + "  focused:" + hasFocus());
            // Direct insertion puts new goods at position 1, so with more than one new item focus
            // is reset to position 1 after layout.
            if (num > 1) {//如果处于非顶部的焦点，新数据上来是在position1的位置，需要重新聚焦
                tvRcv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvRcv != null) {
                            tvRcv.resetFocusItem(1, false);
                        }
                    }
                });
            }
            if (num > 0) {
                newIsHere = true;
                addNew = true;
            }
        }


        // While the list is still empty, one remaining header-focus request is used to focus the
        // header.
        if (adapter.getDataCount() == 0 && requestHeaderFocusCount > 0) {
            requestHeaderFocusCount--;
            adapter.requestHeaderFocus();
        }
        TvBuyLog.i("addnew", " -------" + num + "  headerVisible:" + headerVisible + "    notHasFocus:" + notHasFocus + "    hasFocus:" + hasFocus);
        // Since every direct add with num > 0 sets newIsHere, hint1 follows each such batch.
        // hint1SkipCount starts at 1, so the first qualifying batch brings the count to 0 without
        // a hint, and later batches show hint1 for 3 s.
        if ((addNew && headerVisible && notHasFocus) || newIsHere) {
            if (hint1SkipCount <= 0) {
                showHint(hint1, 3000);
            }
            hint1SkipCount--;
        }
        // hint2 stays until focus moves up into the header. hint3 stays until onMove2Top removes
        // it, except on touch devices, where showHint hides both after 3 s.
        if (showPending && hasFocus) {
            showHint(hint2, -1);
        }
        if (addNew && !headerVisible) {
            showHint(hint3, -1);
        }

        // The first batch outside the SDK sets kangjiaInit after 88 ms. It then focuses position 1
        // if goods arrived, or the header at 0 if none did.
        if (!kangjiaInit && !isFromLiveSDK && num > 0) {
            TvBuyLog.i(TAG, "add new goods:" + tvRcv.getmLastFocusPosition());
            tvRcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kangjiaInit = true;
                    tvRcv.resetFocusItem(1, false);
                    tvRcv.requestLastFocusItem();
                }
            }, 88);
        }
        if (!kangjiaInit && !isFromLiveSDK && num == 0) {
            TvBuyLog.i(TAG, "add new no goods:" + tvRcv.getmLastFocusPosition());
            tvRcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kangjiaInit = true;
                    tvRcv.resetFocusItem(0, false);
                    tvRcv.requestLastFocusItem();
                }
            }, 88);
        }
        // On touch devices, each batch asks for an older page while more exist, up to moreCount
        // times per view creation.
        if (adapter.hasMore() && moreCount > 0 && DeviceUtil.isTouch(mContext)) {
            moreCount--;
            livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());//加载更多
        }
    }

    View getCurrentFocus() {
        Context context = getView().getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getCurrentFocus();
        }
        return null;
    }

    /**
     * True only when the focused view's nearest ContentViewGroup is this view's own group.
     */
    boolean hasFocus() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        if (getContentViewGroup() == null) {
            return false;
        }
        return getContentViewGroup() == ContentViewGroup.findSingleInstanceInViewTree(focus);
    }


    /**
     * hint1SkipCount delays hint1, requestHeaderFocusCount gives header-focus requests for an
     * empty list, and moreCount limits touch-device fetches.
     */
    int hint1SkipCount = 1;
    int requestHeaderFocusCount = 0;
    int moreCount = 10;

    private void resetMoreCount() {
        moreCount = 10;
    }

    /**
     * Set by the delayed runnables in addNewGoods; until then, onResume outside the SDK does not
     * restore focus.
     */
    boolean kangjiaInit = false;

    @Override
    public void addOldGoods(List<GoodItem> goodsList) {
        if (adapter == null || tvRcv == null) {
            return;
        }
        // A null or empty page ends paging. hasMore and the loading state are cleared, the
        // interceptor is removed and requestingOld is reset, all at once.
        if (goodsList == null || goodsList.size() == 0) {
            adapter.setHasMore(false);
            adapter.setLoadMore(false);
            tvRcv.setKeyinterceptor(null);
            requestingOld = false;
            return;
        }
        adapter.addOldGoods(goodsList);
        // After appending, the same cleanup waits 100 ms. During that time keys stay intercepted
        // and no new older-page request can start.
        tvRcv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || tvRcv == null) {
                    return;
                }
                tvRcv.setKeyinterceptor(null);
                requestingOld = false;
                adapter.setLoadMore(false);
            }
        }, 100);
    }

    @Override
    public View getView() {
        // Returns the inflated root, which is null until onCreateView.
        return view;
    }

    @Override
    public void loginSuccess(String accountId) {
        super.loginSuccess(accountId);
        updateViewLoginStatus();
    }

    @Override
    public void loginOut(Context context) {
        super.loginOut(context);
        updateViewLoginStatus();
    }

    @Override
    public void focusAfterLogout() {
        updateViewLoginStatus();
    }


    /**
     * Row 0 shows the login state, so login, logout and focusAfterLogout all refresh it.
     */
    private void updateViewLoginStatus() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void login() {
        // Opens the authorisation page only when a DetailHalfContentMapper is registered;
        // otherwise it does nothing.
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (mapper != null) {
            mapper.showAuthTaoBaoPage(mContext, null, -1);
        }
    }

    @Override
    public void destroyView() {
        // Returns early when no presenter exists, for example if updateLiveID never ran.
        if (livePresenter == null) {
            return;
        }
        livePresenter.deRegisterListener();
    }

}
