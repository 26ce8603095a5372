/*
 * Drives a vertical goods list on a TV screen: it owns the RecyclerView found in the root layout,
 * its adapter and layout manager, and a buy panel placed in the layout's buy holder. initView must
 * run after construction and before the other list calls, because it creates the adapter and
 * installs the key listener. That listener turns D-pad presses into index moves, shifts within a
 * row, buy or add-to-bag actions, and hand-offs to the picture list. currentIndex is the shared
 * selection state. Each change is passed to the adapter, reported to the selection listener
 * through a short-delay handler, and followed by a delayed smooth scroll that centres the selected
 * row.
 */
package com.zalriria.android.tvpromotion.microDetail.view.goodList;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.listener.GarvoTraUIListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;
import com.zalriria.android.tvpromotion.microDetail.view.MConstraint;
import com.zalriria.android.tvpromotion.microDetail.view.buyview.TvBuyView;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodListHolder {
    private static boolean isDEBUG() {
        return DEBUG;
    }

    /**
     * Called when LEFT is pressed and the adapter does not take it as a shift within the row; it
     * receives the current item id and index.
     */
    public interface OnShift2PicsListener {
        void onShift(String itemId, int index);
    }

    OnShift2PicsListener onShift2PicsListener;

    public OnShift2PicsListener getOnShift2PicsListener() {
        return onShift2PicsListener;
    }

    public void setOnShift2PicsListener(OnShift2PicsListener onShift2PicsListener) {
        this.onShift2PicsListener = onShift2PicsListener;
    }

    /**
     * Receives the selection only after the short handler delay in triggerSelect, with the item id
     * looked up for that index.
     */
    public interface OnGoodSelectedListener {
        void onSelected(String itemId, int index);
    }

    OnGoodSelectedListener onGoodSelectedListener;

    public OnGoodSelectedListener getOnGoodSelectedListener() {
        return onGoodSelectedListener;
    }

    public void setOnGoodSelectedListener(OnGoodSelectedListener onGoodSelectedListener) {
        this.onGoodSelectedListener = onGoodSelectedListener;
    }

    /**
     * Cancels any pending selection message and posts a new one 2 ms later, with the index in its
     * what field. When several indexes are set in quick succession, only the last one reaches the
     * listener.
     */
    private void triggerSelect(int index) {
        if (isDEBUG())
            Log.d(DEBUG_LOG_KEY, "triggerSelect:" + index);
        selecTriggerHandler.removeCallbacksAndMessages(null);
        selecTriggerHandler.sendEmptyMessageDelayed(index, 2);
    }

    TvBuyView buyView;

    /**
     * These lookups go through the adapter, which exists only after initView.
     */
    public String getItemId(int index) {
        return adapter.getItemIdStr(index);
    }

    public String getSkuId(int index) {
        return adapter.getSkuIdStr(index);
    }

    public boolean getItemKm(int index) {
        return adapter.getItemKm(index);
    }

    Activity host;
    /**
     * Highest value currentIndex may take. It is the adapter's item count minus 3, recomputed by
     * initView and addData; with 10 items it is 7.
     */
    int maxIndex;
    String scene;

    public GoodListHolder(Activity host, MConstraint v, String scene) {
        this.scene = scene;
        this.host = host;
        this.rootView = v;
        goods = v.findViewById(rca.rc.zalriria.R.id.goods_rv);
        // expandItemHeight is the row height that the centring math in initView and reCenterRv
        // assumes; itemHeight is only logged.
        itemHeight = goods.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_180);
        expandItemHeight = goods.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_228);

        FrameLayout fl = v.findViewById(rca.rc.zalriria.R.id.buy_holder);
        // The buy panel goes into the buy holder frame. When it is dismissed with a true flag,
        // focus returns to the goods list.
        buyView = TvBuyView.newInstanceAndAttach(fl);
        buyView.setUiStatusListener(new GarvoTraUIListener() {
            @Override
            public void onShow(int i) {
            }

            @Override
            public void onDismiss(int i, boolean b) {
                if (b) {
                    goods.requestFocus();
                }
            }
        });
    }

    public boolean isShowingTvBuy() {
        return buyView.isShowing();
    }

    public RecyclerView getGoods() {
        return goods;
    }

    MConstraint rootView;
    RecyclerView goods;
    GoodListAdapter adapter;
    LinearLayoutManager llm;
    /**
     * Height of the list in pixels, read once in the post from initView; reCenterRv uses half of
     * it as the target centre.
     */
    int rvh;
    int itemHeight;
    int expandItemHeight;

    public GoodListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds this
     * holder. Each message's what carries the index to report.
     */
    Handler selecTriggerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDEBUG()) Log.d(DEBUG_LOG_KEY, "triggerSelect  handleMessage   ind:" + msg.what);
            if (getOnGoodSelectedListener() != null) {
                getOnGoodSelectedListener().onSelected(getItemId(msg.what), msg.what);
            }
        }
    };

    /**
     * Checks, without changing state, whether currentIndex plus shift stays within 0 to maxIndex.
     * For example, at 7 with maxIndex 7, a shift of 1 gives 8 and returns false.
     */
    public boolean canUpdateCurrentIndex(int shift) {
        int i = currentIndex + shift;
        if (i > maxIndex) return false;
        return i >= 0;
    }

    /**
     * Applies a relative shift. On success it stores the new index, has the adapter mark that row
     * and queues the selection report; out of range it returns false and changes nothing.
     */
    boolean updateCurrentIndex(int index) {
        int i = currentIndex + index;
        if (i > maxIndex) return false;
        if (i < 0) return false;
        currentIndex = i;
        adapter.setCurrentIndex(goods, i);
        triggerSelect(currentIndex);
        return true;
    }

    public void updateCurrentIndexAndRecenter(int index) {
        // The result of the move is ignored, so recentring runs after DELAY_CONSTANT2 ms even if
        // the index did not change.
        updateCurrentIndex(index);
        goods.postDelayed(new Runnable() {
            @Override
            public void run() {
                reCenterRv();
            }
        }, DELAY_CONSTANT2);
    }

    int currentIndex = 0;
    /**
     * Delays in milliseconds before reCenterRv: the first after a D-pad move, the second after
     * updateCurrentIndexAndRecenter.
     */
    int DELAY_CONSTANT1 = 31;
    int DELAY_CONSTANT2 = 211;

    /**
     * Copied from MicroDetail.DEBUG once, when this class loads.
     */
    public static boolean DEBUG = MicroDetail.DEBUG;
    public static String DEBUG_LOG_KEY = "GoodListHolder";

    long lastClick;

    /**
     * Accepts a press only if more than 888 ms have passed since the previous press. lastClick is
     * updated on rejection too, so presses every 500 ms are all refused after the first.
     */
    private boolean clickIntervalValid() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 888) {
            lastClick = now;
            return true;
        } else {
            lastClick = now;
            return false;
        }
    }

    public void listExposeUt() {

    }

    /**
     * Appends items and recomputes maxIndex; the adapter must already exist, so this needs
     * initView first.
     */
    public void addData(ArrayList<ItemData> list) {
        adapter.addDataList(list);
        maxIndex = adapter.getItemCount() - 3;
    }

    /**
     * index becomes both the starting currentIndex and the adapter's initial position. Prefetching
     * is switched off on the layout manager.
     */
    public void initView(final int index, ArrayList<ItemData> data) {
        currentIndex = index;
        llm = new LinearLayoutManager(host);
        llm.setInitialPrefetchItemCount(0);
        llm.setItemPrefetchEnabled(false);

        goods.setLayoutManager(llm);
        adapter = new GoodListAdapter(goods, index, data);
        goods.setAdapter(adapter);
        goods.setItemAnimator(null);
        // On both gaining and losing focus, the adapter is given currentIndex again so its row
        // state follows the list's focus.
        goods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isDEBUG()) TvBuyLog.d(DEBUG_LOG_KEY, "hasFocus:" + hasFocus);
                adapter.setCurrentIndex(goods, currentIndex);
            }
        });
        maxIndex = adapter.getItemCount() - 3;

        goods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is kept informed of each scroll state change.
                adapter.setScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Returning true consumes the key; returning false lets the framework carry on, for
        // example moving focus out of the list.
        goods.setOnKeyListener(new View.OnKeyListener() {
            // Time of the last repeat let through; it starts at the moment this listener is
            // created.
            long lastT = System.currentTimeMillis();

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Holding UP jumps straight back to the first item
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() > 4) {
                        // After more than 4 repeats of UP, the selection and the scroll reset to
                        // position 0 at once, before the throttle below is reached.
                        currentIndex = 0;
                        llm.scrollToPositionWithOffset(0, 0);
                        adapter.setCurrentIndex(goods, currentIndex);
                        triggerSelect(currentIndex);
                        return true;
                    }
                    // Throttle repeated key events
                    if (event.getRepeatCount() > 1) {
                        // Repeat counts 0 and 1 always pass. From the second repeat on, an event
                        // is consumed and dropped unless more than 208 ms have passed since the
                        // last one let through.
                        long now = System.currentTimeMillis();
                        if (now - lastT > 208) {
                            lastT = now;
                        } else {
                            return true;
                        }
                    }
                }
                // Confirm acts only on the first down event and only when clickIntervalValid
                // allows it. The adapter's active button for the row decides between buying and
                // adding to the bag. The key then matches none of the D-pad branches below, so the
                // method returns false.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        if (clickIntervalValid()) {
                            TvBuyLog.d(DEBUG_LOG_KEY, "onPress   index:" + currentIndex);
                            int btn = adapter.getActiveBtn(currentIndex);
                            ItemData data = adapter.getItemData(currentIndex);
                            if (GoodListAdapter.BTN_BUY_NOW == btn) {
                                // The transition runs only when a delegate is registered, but the
                                // buy event is reported either way.
                                if (SdkDelegateConfig.getTransitionDelegate() != null) {
                                    Map<String, Serializable> map = new HashMap<>();
                                    // Path, options and app key are added only when rebate is on
                                    // and the value is not empty. The coupon and allowance fields
                                    // below are likewise added only when not empty.
                                    if (DataManager.getInstance().isRebateOn() && !TextUtils.isEmpty(DataManager.getInstance().getPath())) {
                                        map.put("PATH", DataManager.getInstance().getPath());
                                    }
                                    if (DataManager.getInstance().isRebateOn() && !TextUtils.isEmpty(DataManager.getInstance().getTvOptions())) {
                                        map.put("TVOPTIONS", DataManager.getInstance().getTvOptions());
                                    }
                                    if (DataManager.getInstance().isRebateOn() && !TextUtils.isEmpty(DataManager.getInstance().getAppkey())) {
                                        map.put("APPKEY", DataManager.getInstance().getAppkey());
                                    }
                                    map.put("TO_KEY", "TO_SKU");
                                    map.put("ITEM_ID_KEY", getItemId(currentIndex));
                                    map.put("ITEM_KM_KEY", getItemKm(currentIndex));
                                    ItemData itemData = getAdapter().getItemData(currentIndex);
                                    if (!TextUtils.isEmpty(itemData.allowanceId()))
                                        map.put("ALLOWANCE_ID", itemData.allowanceId());
                                    if (!TextUtils.isEmpty(itemData.couponAmount()))
                                        map.put("COUPON_AMOUNT", itemData.couponAmount());
                                    if (!TextUtils.isEmpty(itemData.allowanceAmount()))
                                        map.put("ALLOWANCE_AMOUNT", itemData.allowanceAmount());
                                    if (!TextUtils.isEmpty(itemData.couponUUID()))
                                        map.put("COUPON_COUPONUUID", itemData.couponUUID());
                                    if (!TextUtils.isEmpty(scene)) {
                                        map.put("SCENE", scene);
                                    }
                                    // If the page name contains both markers, the second one wins;
                                    // if it contains neither, spmPrefix is put as null.
                                    String spm_pick = null;
                                    String pageName = MicroUt.getDetailPageName();
                                    if (pageName.contains("Page_TbDetail")) {
                                        spm_pick = "a2o0j.7984570";
                                    }
                                    if (pageName.contains("Page_Wdetail")) {
                                        spm_pick = "a2o0j.wdetail";
                                    }
                                    map.put("spmPrefix", spm_pick);
                                    map.put("ACTIVITY_ID", DataManager.getInstance().getActivityId());
                                    SdkDelegateConfig.getTransitionDelegate().performTransition(goods.getContext(), map);
                                }
                                MicroUt.buy(getItemId(currentIndex), data);
                            }
                            if (GoodListAdapter.BTN_ADD_BAG == btn) {
                                // Add to bag reports the event first, then passes the item and sku
                                // ids to the buy panel.
                                String itemId = getItemId(currentIndex);
                                String skuId = getSkuId(currentIndex);
                                MicroUt.addCart(itemId, data);
                                buyView.addBag(itemId, skuId);
                            }
                        }

                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // RIGHT first asks the adapter whether it can shift within the row. If not,
                    // the row shakes and false lets focus search continue.
                    boolean consume = adapter.consumeHorizontalShift(GoodListAdapter.MOVE_RIGHT);
                    if (consume) {
                        adapter.makeHorizontalShift(goods, GoodListAdapter.MOVE_RIGHT);
                        return true;
                    } else {
                        adapter.shake(KeyEvent.KEYCODE_DPAD_RIGHT);
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // LEFT at the row's edge notifies the shift-to-pics listener with the current
                    // item and returns false.
                    boolean consume = adapter.consumeHorizontalShift(GoodListAdapter.MOVE_LEFT);
                    if (consume) {
                        adapter.makeHorizontalShift(goods, GoodListAdapter.MOVE_LEFT);
                        return true;
                    } else {
                        if (getOnShift2PicsListener() != null) {
                            getOnShift2PicsListener().onShift(getItemId(currentIndex), currentIndex);
                        }
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Vertical moves happen only while the list is idle, so a press during a
                    // scroll is consumed without moving; at either end the row shakes instead.
                    // Both branches return true, so UP and DOWN never leave the list from here.
                    if (canUpdateCurrentIndex(1)) {
                        if (goods.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            updateCurrentIndex(1);
                            // Recentring runs DELAY_CONSTANT1 ms later, after this key event has
                            // returned.
                            goods.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reCenterRv();
                                }
                            }, DELAY_CONSTANT1);
                        }
                    } else {
                        adapter.shake(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canUpdateCurrentIndex(-1)) {
                        if (goods.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            updateCurrentIndex(-1);
                            goods.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reCenterRv();
                                }
                            }, DELAY_CONSTANT1);
                        }
                    } else {
                        adapter.shake(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    return true;
                } else
                    return false;
            }
        });
        // Posted so it runs after the list has a height. For an index above 2, the row at index +
        // 1 is placed with its top at (rvh - expandItemHeight) / 2; for example, 1000 and 228 give
        // 386.
        goods.post(new Runnable() {
            @Override
            public void run() {
                rvh = goods.getHeight();
                if (index > 2) {
                    int desiredCenterOffsetCenter = (rvh - expandItemHeight) / 2;
                    llm.scrollToPositionWithOffset(index + 1, desiredCenterOffsetCenter);
                }
            }
        });
    }

    /**
     * Scrolls so the selected row's centre lands on the middle of the list. For indexes 0 and 1 it
     * scrolls up by one expanded row height instead. If the row at layout position currentIndex +
     * 1 is not laid out, nothing scrolls.
     */
    void reCenterRv() {
        if (currentIndex < 2) {
            goods.smoothScrollBy(0, -expandItemHeight);
            return;
        }
        TvBuyLog.d(DEBUG_LOG_KEY, "onKey   index:" + currentIndex);
        GoodListAdapter.VH holder = (GoodListAdapter.VH) goods.findViewHolderForLayoutPosition(currentIndex + 1);
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int desiredCenterOffset = rvh / 2;
        // The centre is taken as the row's on-screen top plus half the expanded height, whatever
        // the row's actual height.
        int currentOffset = location[1] + expandItemHeight / 2;
        // Example: with the row top at 600, expandItemHeight 228 and rvh 1000, currentOffset is 714,
        // desiredCenterOffset is 500 and the list scrolls down 214.
        int off = currentOffset - desiredCenterOffset;
        TvBuyLog.d(DEBUG_LOG_KEY, "expandItemHeight:" + (expandItemHeight) + "   itemHeight:" + itemHeight + "   view height:" + view.getHeight() + "   desiredCenterOffset:" + desiredCenterOffset + "   currentOffset:" + currentOffset + "  deltaY:" + off + "   toTop:" + location[1]);
        goods.smoothScrollBy(0, off);
    }


    /**
     * Logs the same measurements as reCenterRv without scrolling.
     */
    void printInfo() {
        TvBuyLog.d(DEBUG_LOG_KEY, "onKey   index:" + currentIndex);
        GoodListAdapter.VH holder = (GoodListAdapter.VH) goods.findViewHolderForLayoutPosition(currentIndex + 1);
        View view = holder.itemView;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int desiredCenterOffset = rvh / 2;
        int currentOffset = location[1] + expandItemHeight / 2;
        int off = currentOffset - desiredCenterOffset;
        Log.d(DEBUG_LOG_KEY, "expandItemHeight:" + (expandItemHeight) + "   itemHeight:" + itemHeight + "   view height:" + view.getHeight() + "   desiredCenterOffset:" + desiredCenterOffset + "   currentOffset:" + currentOffset + "  deltaY:" + off + "   toTop:" + location[1]);
    }

    /**
     * Unregisters and destroys the buy panel's content wrapper.
     */
    public void clearBuyView() {
        buyView.clear();
    }
}
