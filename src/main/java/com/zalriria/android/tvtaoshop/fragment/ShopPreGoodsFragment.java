/*
 * Shows a shop's presale goods in a five-column grid, loading them page by page from a search
 * service. init sets up the adapter, column spans and spacing, then requests page 1. onLoadMore
 * fetches later pages while the last reply said more exist, and resolvePreSaleGoods turns each
 * reply into beans for the adapter. Focusing a sort button clears the grid and posts a page-1
 * request through DelayHandler half a second later; a focus change within that half second cancels
 * the pending one. pageNo, hasNextPage, isRequestIng and requestSerial are shared by these paths,
 * and requestSerial makes replies from before a sort change get dropped.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraFragmentShopHelper;
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Acts as the load-more listener of its recycler view and as the focus listener of the sort
 * buttons that the adapter builds.
 */
public class ShopPreGoodsFragment extends ShopBaseFragment implements ComponentRecyclerView.OnLoadMoreListener, View.OnFocusChangeListener {

    // Delivers the debounced goods request posted from onFocusChange.
    static class DelayHandler extends Handler {
        /**
         * Held weakly: if the fragment has been collected by the time a queued message arrives,
         * the message does nothing.
         */
        private WeakReference<ShopPreGoodsFragment> shopGoodsFragmentWeakReference;
        public DelayHandler(WeakReference<ShopPreGoodsFragment> shopGoodsFragmentWeakReference) {
            this.shopGoodsFragmentWeakReference = shopGoodsFragmentWeakReference;
        }
        @Override
        public void handleMessage(Message msg) {
            if (shopGoodsFragmentWeakReference.get() != null) {
                ShopPreGoodsFragment shopGoodsFragment = shopGoodsFragmentWeakReference.get();
                Map<String, String> searchParams = (Map<String, String>) msg.obj;
                // Starts from page 1, because the sort in msg.obj is new and any earlier paging no
                // longer applies.
                shopGoodsFragment.pageNo = 1;
                shopGoodsFragmentWeakReference.get().getGoods(searchParams);
            }
        }
    }

    /**
     * Created in init, so it is null until onCreateView has run; onFocusChange checks for that.
     */
    private DelayHandler delayHandler;
    private static final String shopPreGoodsApi = "mtop.taobao.garvotra.tvtaosearchservice.getbyq2";
    private static final String shopGoodsApiVersion = "1.0";
    private static final int REQUEST_GOODS = 0x00;
    /**
     * Label of the active sort, joined with the tab name in the float header text.
     */
    private String curSortKeyName = "综合";
    /**
     * An empty key means the default sort, and then no "sort" entry is sent.
     */
    private String curSortKey = "";
    /**
     * Page number last requested, sent as "s"; init and each sort change reset it to 1.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * Set from each reply's "hasNextPage"; onLoadMore fetches nothing while it is false.
     */
    private boolean hasNextPage = false;
    /**
     * Set only by onLoadMore and cleared by both callbacks, so that at most one load-more request
     * is in flight.
     */
    private boolean isRequestIng;
    /**
     * Counts sort changes, so replies to requests sent before a change are dropped.
     */
    private int requestSerial;
    private RadioButton curCheckSortBtn;
    private ShopGoodsAdapter shopGoodsAdapter;
    /**
     * Time of the last handled focus gain, used to tell whether the previous delayed request may
     * still be queued.
     */
    private long lastFocusedTime = 0;
    /**
     * In milliseconds: both how long a sort request is held back and the window in which a newer
     * focus cancels it.
     */
    private long focusedDelayTime = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.tvtaocomponent_fragment_pre_goods_layout, container, false);
        initView(itemView);
        init();

        return itemView;
    }

    private void init() {
        delayHandler = new DelayHandler(new WeakReference<>(this));
        // The adapter exists before the first request, so the reply always has somewhere to go.
        shopGoodsAdapter = new ShopGoodsAdapter(this, true, getLeftItem());
        shopGoodsAdapter.setHasStableIds(true);
        // If the condition data arrives later, setShopConditionMO passes it to the adapter
        // instead.
        if (shopConditionMO != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
        recyclerView.setAdapter(shopGoodsAdapter);
        recyclerView.setFirstCenterPosition(5);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // View types 1, 3 and 4 fill a whole row of 5 spans; every other item takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (shopGoodsAdapter.getItemViewType(position) == 1 || shopGoodsAdapter.getItemViewType(position) == 3 || shopGoodsAdapter.getItemViewType(position) == 4) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // Spacing is applied to goods cells (type 2) only, and other rows keep zero offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp7 = getResources().getDimensionPixelOffset(R.dimen.values_dp_7);
            int dp14 = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            int dp28 = getResources().getDimensionPixelOffset(R.dimen.values_dp_28);
            int dp32 = getResources().getDimensionPixelOffset(R.dimen.values_dp_32);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Gap above goods rows below the first: smaller when the adapter shows its default
                // view.
                int defaultP = shopGoodsAdapter.isShowDefault() ? dp14 : dp32;
                int type = shopGoodsAdapter.getItemViewType(position);
                if (type == 2) {
                   int spanCount = gridLayoutManager.getSpanCount();
                   // Position 0 is counted as the row in front of the goods, so the goods index
                   // starts at 0. Example with 5 columns: position 3 gives index 2, which is under
                   // 5, so it gets dp28 on top; position 7 gives index 6 and gets defaultP.
                   position = position - 1;
                    outRect.left = dp7;
                    outRect.right = dp7;
                    if (position < spanCount) {
                        outRect.top = dp28;
                    } else {
                        outRect.top = defaultP;
                    }
                }
            }
        });
        // First load: page 1 with the default sort, since curSortKey is still empty.
        pageNo = 1;
        getGoods(sellerId, curSortKey, pageNo, pageSize);
    }

    /**
     * Builds the search parameters: the sort, seller and tag filter go as a JSON string under
     * "sortexts", the page under "s" and the size under "n". The pageNo parameter shadows the
     * field.
     */
    private void getGoods(String sellerId, String sortKey, int pageNo, int pageSize) {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sortKey)) {
                jsonObject.put("sort", sortKey);
            }
            jsonObject.put("sellerId", sellerId);
            jsonObject.put("auction_tag", "8130,300020548,12482,68546,2507");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("appKey", GarvoTraFragmentShopHelper.getAppkey());
        map.put("q", "");
        map.put("sortexts", jsonObject.toString());
        map.put("s", String.valueOf(pageNo));
        map.put("n", String.valueOf(pageSize));
        getGoods(map);
    }

    /**
     * Sends a request built by either caller; nothing is sent while mtopRequestHelper is null, and
     * then isRequestIng is never cleared.
     */
    private void getGoods(Map<String, String> map) {
        if (mtopRequestHelper != null) {
            // The sort key is read back out of the request itself, so the reply is checked against
            // the sort it was actually sent for, not against a later one.
            String sortexts = map.get("sortexts");
            final String finalSortKey;
            if (sortexts != null) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(sortexts);
                finalSortKey = jsonObject.getString("sort");
            } else {
                finalSortKey = "";
            }
            // Takes the serial at send time; onFocusChange increments it, so a reply whose sort
            // was replaced in the meantime fails the check below.
            final int serial = requestSerial;
            mtopRequestHelper.mtopRequest(shopPreGoodsApi, shopGoodsApiVersion, map, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int actionType, JSONObject jsonObject) {
                    isRequestIng = false;
                    // A stale reply is ignored, but isRequestIng is still cleared above, so
                    // load-more keeps working.
                    if (serial == requestSerial && isEqualsConditions(finalSortKey, curSortKey)) {
                        try {
                            List<ShopPreGoodsMO> goodsList = resolvePreSaleGoods(jsonObject);
                            shopGoodsAdapter.addShopPreGoods(goodsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public boolean onError(int errorStateType, String errorCode, String errorMsg) {
                    isRequestIng = false;
                    // Steps back the page that onLoadMore advanced, so a retry asks for the same
                    // page. Page 1 and replies from a replaced sort are left alone, since
                    // onFocusChange already reset pageNo.
                    if (serial == requestSerial && pageNo > 1) {
                        pageNo--;
                    }
                    // A cancelled login shows no toast; every other error shows its message, if
                    // the fragment is still attached.
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                        if (getActivity() != null) {
                            UI3Toast.makeToast(getActivity(), errorMsg).show();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Gives focus to the sort button whose text matches; onFocusChange then loads that sort. Does
     * nothing before init or if no button matches.
     */
    public void showAppointSort(String sortKey) {
        if (shopGoodsAdapter == null) {
            return;
        }
        RadioButton appointSort = shopGoodsAdapter.getSortBtnForText(sortKey);
        if (appointSort != null) {
            appointSort.requestFocus();
        }
    }

    /**
     * Updates paging from the reply, then maps "searchAndTagItems" to beans. A missing, null or
     * empty array yields an empty list.
     */
    private List<ShopPreGoodsMO> resolvePreSaleGoods(JSONObject jsonObject) throws JSONException {
        hasNextPage = jsonObject.optBoolean("hasNextPage");
        shopGoodsAdapter.setHasNextPage(hasNextPage);
        // The listener is registered again on each reply that has more pages; a last page turns
        // load-more off.
        if (hasNextPage) {
            recyclerView.setEnableLoadMore(true);
            recyclerView.setOnLoadMoreListener(this);
            } else {
                recyclerView.setEnableLoadMore(false);
            }

            List<ShopPreGoodsMO> shopPreGoodsMOList = new ArrayList<>();
            if (!jsonObject.isNull("searchAndTagItems")) {
                JSONArray searchAndTagItems = jsonObject.getJSONArray("searchAndTagItems");
                if (searchAndTagItems != null && searchAndTagItems.length() != 0) {
                    for (int i = 0; i < searchAndTagItems.length(); i++) {
                        // An entry without "garvoTraSearchItemDO" is still added, as an empty bean,
                        // so the list length matches the response array.
                        ShopPreGoodsMO shopGoodsBean = new ShopPreGoodsMO();
                        JSONObject garvoTraSearchItemDO = searchAndTagItems.getJSONObject(i);
                        if (!garvoTraSearchItemDO.isNull("garvoTraSearchItemDO")) {
                            shopGoodsBean = ShopPreGoodsMO.resolveFromJson(garvoTraSearchItemDO.getJSONObject("garvoTraSearchItemDO"));
                        }
                        if (!garvoTraSearchItemDO.isNull("itemTagDO")) {
                            // A rebate is set only when the tag data parses to a non-null object.
                            RebateBo rebateBo = RebateBo.createFromJSON(garvoTraSearchItemDO.getJSONObject("itemTagDO"));
                            if (rebateBo != null) {
                                shopGoodsBean.setRebateBo(rebateBo);
                            }
                        }
                        shopPreGoodsMOList.add(shopGoodsBean);
                    }
                }
            }
            return shopPreGoodsMOList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (shopGoodsAdapter != null) {
                // The cast holds because init installs a GridLayoutManager; the visible range
                // restarts exposure counting from what is on screen.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                shopGoodsAdapter.resetExposeData(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
            if (clRootContainer == null) {
                return;
            }
            clRootContainer.setLastCategoryFocusView(null);
            // Keeps the checked sort button as the one to return focus to, and clears any category
            // focus target.
            clRootContainer.setLastSortFocusView(curCheckSortBtn);
            showTabFloatText(getTabName() + " / " + curSortKeyName);
        } else {
            // When hidden, the collected item and shop ids are reported as one exposure event, and
            // only if both lists give non-empty text.
            if (shopGoodsAdapter == null || utHelper == null) {
                return;
            }
            if (shopGoodsAdapter.getExposeItemIds() == null || shopGoodsAdapter.getExposeShopIds() == null) {
                return;
            }
            String itemIds = shopGoodsAdapter.getExposeItemIds().toString();
            String shopIds = shopGoodsAdapter.getExposeShopIds().toString();
            if (!TextUtils.isEmpty(itemIds) && !TextUtils.isEmpty(shopIds)) {
                JSONObject exposeObj = null;
                try {
                    exposeObj = new JSONObject();
                    exposeObj.put("item_id", itemIds);
                    exposeObj.put("shop_id", shopIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utHelper.utExpose("Page_Shop", "Expose_ItemList_Presale", exposeObj);
            }
        }
    }

    /**
     * Sets the float header text; does nothing when there is no header view.
     */
    private void showTabFloatText(String floatText) {
        if (headerFloatView == null) {
            return;
        }
        TextView tvFloatName = (TextView) headerFloatView.findViewById(R.id.tv_tab_float);
        tvFloatName.setText(floatText);
    }

    /**
     * Passes new condition data on to the header once the adapter exists.
     */
    @Override
    public void setShopConditionMO(ShopConditionMO shopConditionMO) {
        super.setShopConditionMO(shopConditionMO);
        if (shopGoodsAdapter != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads only when no page request is pending and the last reply said more pages exist.
        if (!isRequestIng && hasNextPage) {
            isRequestIng = true;
            // The page is advanced before the request; onError steps it back, so the next
            // load-more retries a failed page.
            pageNo = pageNo + 1;
            getGoods(sellerId, curSortKey, pageNo, pageSize);
        }
    }

    /**
     * Expects v to be a RadioButton. Gaining focus also checks it, so moving focus across the sort
     * buttons changes the sort.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (getActivity() == null) {
                return;
            }
            RadioButton currentRb = (RadioButton) v;
            currentRb.setChecked(true);
            View parent = (View) currentRb.getParent();
            // Only sort buttons change the sort key. A radio button in another group skips this
            // block and reloads page 1 with the current sort.
            if (parent.getId() == R.id.rg_sort) {
                curCheckSortBtn = currentRb;
                if (shopGoodsAdapter != null) {
                    shopGoodsAdapter.setLastSortBtn(currentRb);
                }
                String sortKey = (String) currentRb.getTag();
                utClickSort(sortKey);
                // Focusing the sort that is already active only logs the click and reloads
                // nothing.
                if (TextUtils.equals(sortKey, curSortKey)) {
                    return;
                }
                curSortKey = sortKey;
                curSortKeyName = currentRb.getText().toString();
            }
            showTabFloatText(getTabName() + " / " + curSortKeyName);
            pageNo = 1;
            // Marks every reply still pending as stale before the grid is emptied.
            requestSerial++;
            shopGoodsAdapter.removeAllGoods();
            long currentTimeMillis = System.currentTimeMillis();
            // Example: focus at t=0 ms and again at t=300 ms. The first message, due at 500 ms, is
            // removed, and only the second request runs, at 800 ms.
            if (currentTimeMillis - lastFocusedTime < focusedDelayTime) {
                if (delayHandler != null) {
                    delayHandler.removeMessages(REQUEST_GOODS);
                }
            }
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(curSortKey)) {
                    jsonObject.put("sort", curSortKey);
                }
                jsonObject.put("sellerId", sellerId);
                jsonObject.put("auction_tag", "8130,300020548,12482,68546,2507");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("appKey", GarvoTraFragmentShopHelper.getAppkey());
            map.put("q", "");
            map.put("sortexts", jsonObject.toString());
            map.put("s", String.valueOf(pageNo));
            map.put("n", String.valueOf(pageSize));
            // Load-more stays off until the new page-1 reply turns it back on in
            // resolvePreSaleGoods.
            recyclerView.setEnableLoadMore(false);
            hasNextPage = false;
            if (shopGoodsAdapter != null) {
                shopGoodsAdapter.removeAllGoods();
            }
            if (delayHandler != null) {
                // The parameter map travels as msg.obj; DelayHandler casts it back and passes it
                // to getGoods.
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, map), focusedDelayTime);
            }
            lastFocusedTime = currentTimeMillis;
        }
    }

    /**
     * Logs which sort button was pressed, with the shop id; the empty key is logged as
     * "Button_All" and unknown keys as "Button_" plus the key.
     */
    private void utClickSort(String sortKey) {
        if (utHelper == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("shop_id", shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (sortKey) {
            case "sales":
                utClick("Button_Sale", jsonObject);
                break;
            case "new":
                utClick("Button_New", jsonObject);
                break;
            case "price:asc":
                utClick("Button_PriceDes", jsonObject);
                break;
            case "price:des":
                utClick("Button_PriceAsc", jsonObject);
                break;
            case "":
                utClick("Button_All", jsonObject);
                break;
            default:
                utClick("Button_" + sortKey, jsonObject);
                break;
        }
    }

    /**
     * Logs a click on the shop page under the given control name; does nothing without a utHelper.
     */
    public void utClick(String controlname, JSONObject jsonObject) {
        if (utHelper == null) {
            return;
        }
        utHelper.utClick("Page_Shop", controlname, jsonObject);
    }

}
