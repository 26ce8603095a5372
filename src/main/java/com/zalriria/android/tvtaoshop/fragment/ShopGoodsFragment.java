/*
 * Shows a shop's goods in a five-column grid. It loads them page by page from a remote API and
 * reloads them when focus moves across the category and sort radio buttons. init builds the
 * adapter and grid, then requests page 1. onLoadMore asks for the next page while hasNextPage is
 * true. onFocusChange resets paging, clears the list and schedules a new page-1 request through
 * DelayHandler after a 500 ms pause. Each request goes through getRequestParams and getGoods(Map),
 * whose callbacks apply a reply only if requestSerial and the captured category and sort still
 * match the current ones.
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
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * onLoadMore is registered in resolveGoods whenever a reply reports more pages. onFocusChange
 * expects its view to be a RadioButton.
 */
public class ShopGoodsFragment extends ShopBaseFragment implements ComponentRecyclerView.OnLoadMoreListener, View.OnFocusChangeListener {

    /**
     * Created in init and used to debounce filter reloads; it is null before then, which is why
     * onFocusChange checks it.
     */
    private DelayHandler delayHandler;
    /**
     * Debounce window in milliseconds: a filter request is sent this long after a focus change,
     * and a focus change inside the window cancels the pending one. E.g. focus at t=1000 and again
     * at t=1300: 300 < 500, so the first message is removed and only the second request fires, at
     * t=1800.
     */
    private long focusedDelayTime = 500;
    /**
     * Time of the last focus change that scheduled a request; it is compared against
     * focusedDelayTime.
     */
    private long lastFocusedTime = 0;

    /**
     * Used whenever requestApi is empty; DEFAULT_API_VERSION likewise replaces an empty
     * requestApiVersion.
     */
    private static final String DEFAULT_API = "mtop.taobao.garvotra.shop.queryShopItem";
    private static final String DEFAULT_API_VERSION = "1.0";


    /**
     * GoodView
     */
    private ShopGoodsAdapter shopGoodsAdapter;

    /**
     * 请求商品列表
     */
    private static final int REQUEST_GOODS = 0;
    /**
     * 当前页码
     */
    private int pageNo = 0;
    /**
     * 一页大小
     */
    private int pageSize = 20;
    /**
     * 是否还有下一页
     */
    private boolean hasNextPage = false;
    /**
     * 是否正在请求中
     */
    private boolean isRequestIng;

    /**
     * 筛选条件切换计数，用于丢弃旧请求的结果
     */
    private int requestSerial;

    /**
     * 是否要显示默认推荐
     */
    private boolean isShowDefault;

    /**
     * 默认推荐的数据
     */
    private List<ShopGoodsMO> defaultShopGoodsList;

    /**
     * The names are display text for the float label; the id and key are sent as categoryId and
     * sortKey, and onSuccess compares them to drop replies for an older filter.
     */
    private String curCategoryName = "全部";
    private String curCategoryId = "";
    private String curSortKeyName = "综合";
    private String curSortKey = "";
    /**
     * 已选中的category
     */
    private RadioButton curCheckCategoryBtn;

    /**
     * 已选中的sort
     */
    private RadioButton curCheckSortBtn;

    /**
     * Read on every request, so they affect the first page request from init only if set before
     * onCreateView. requestParams is a JSON object string whose entries become the base request
     * parameters.
     */
    private String requestApi;
    private String requestApiVersion;
    private String requestParams;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvtaocomponent_fragment_goods_layout, container, false);
        // initView runs before init, which attaches the adapter and immediately sends the first
        // request.
        initView(view);
        init();

        return view;
    }

    public void setRequestApi(String api) {
        this.requestApi = api;
    }

    public void setRequestApiVersion(String apiVersion) {
        this.requestApiVersion = apiVersion;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Sets up the adapter, grid, span rules and item spacing, then requests page 1 for the current
     * filter. delayHandler is created before that request, so later focus changes can schedule
     * reloads.
     */
    private void init() {
        //设置Adapter
        shopGoodsAdapter = new ShopGoodsAdapter(this,false, getLeftItem());
        // Stable ids require the adapter's getItemId to return a fixed id for each item.
        shopGoodsAdapter.setHasStableIds(true);
        // If the condition data arrives after this point, setShopConditionMO passes it to the
        // adapter instead.
        if (shopConditionMO != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
        recyclerView.setAdapter(shopGoodsAdapter);
        recyclerView.setFirstCenterPosition(5);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // View types 1, 3 and 4 take the full row of five spans; every other type takes one cell,
        // so five of them fit in a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (shopGoodsAdapter.getItemViewType(position) == 1
                        || shopGoodsAdapter.getItemViewType(position) == 3
                        || shopGoodsAdapter.getItemViewType(position) == 4) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });


        // Spacing is applied only to view type 2 cells. The pixel sizes are resolved once, when
        // the decoration is created.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp7 = getResources().getDimensionPixelOffset(R.dimen.values_dp_7);
            int dp14 = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            int dp28 = getResources().getDimensionPixelOffset(R.dimen.values_dp_28);
            int dp32 = getResources().getDimensionPixelOffset(R.dimen.values_dp_32);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Rows after the first get dp14 on top while the default list is shown, and dp32
                // otherwise.
                int marginTop = shopGoodsAdapter.isShowDefault() ? dp14 : dp32;
                // pos is shifted back by 2 when the default list is shown and by 1 otherwise
                // before the row check. E.g. with five spans and no default list, adapter position
                // 3 gives pos 2 < 5, so its top is dp28; position 8 gives pos 7, so its top is
                // marginTop, dp32.
                if(2 == shopGoodsAdapter.getItemViewType(pos)){
                    int spanCount = gridLayoutManager.getSpanCount();
                    if(shopGoodsAdapter.isShowDefault()){
                        pos -= 2;
                    }else{
                        pos -= 1;
                    }
                    outRect.left = dp7;
                    outRect.right = dp7;
                    if(pos < spanCount){
                        //第一行
                        outRect.top = dp28;
                    }else{
                        outRect.top = marginTop;
                    }
                }
            }
        });

        delayHandler = new DelayHandler(new WeakReference<>(this));
        // Paging starts at 1; onLoadMore increments from this value.
        pageNo = 1;
        //初始化请求
        getGoods(sellerId, shopId, curCategoryId, curSortKey, pageNo, pageSize);
    }

    /**
     * Focuses the default category button, then the sort button whose text matches sortName.
     * Either lookup may return null and is then skipped; when both are found, focus ends on the
     * sort button.
     */
    public void showAppointSort(String sortName) {
        if (shopGoodsAdapter == null) {
            return;
        }
        RadioButton defaultBtn = shopGoodsAdapter.getDefaultCategoryBtn();
        if (defaultBtn != null) {
            defaultBtn.requestFocus();
        }

        RadioButton sortBtn = shopGoodsAdapter.getSortBtnForText(sortName);
        if (sortBtn != null) {
            sortBtn.requestFocus();
        }
    }

    /**
     * Builds the parameter map for the given filter and page and sends it.
     */
    private void getGoods(String sellerId, String shopId, String action, String sortKey, int pageNo, int pageSize) {
        Map<String, String> params = getRequestParams(sellerId, shopId, action, sortKey, pageNo, pageSize);
        getGoods(params);
    }

    /**
     * Starts from requestParams parsed as JSON. If that is empty, fails to parse or has no
     * entries, it falls back to a map with only sellerId and shopId; a non-empty parsed map gets
     * neither of them added. E.g. requestParams {"a":"1"}, an empty category, sortKey "hotsell"
     * and page 2 give {a=1, sortKey=hotsell, pageNo=2, pageSize=20}.
     */
    private Map<String, String> getRequestParams(String sellerId, String shopId, String action, String sortKey, int pageNo, int pageSize) {
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(requestParams)) {
            try {
                params = VenueProtocolUtil.JSONtoMap(requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (params == null || params.size() == 0) {
            params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
        }

        // categoryId and sortKey are written only when non-empty, so an empty value leaves
        // whatever the base map holds for that key.
        if (!TextUtils.isEmpty(action)) {
            params.put("categoryId", action);
        }

        if (!TextUtils.isEmpty(sortKey)) {
            params.put("sortKey", sortKey);
        }

        // The paging keys are always written last and override any values from requestParams.
        params.put("pageNo", String.valueOf(pageNo));

        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * Does nothing when mtopRequestHelper is null.
     */
    private void getGoods(Map<String, String> params) {
        if (mtopRequestHelper != null) {
            // The category, sort and serial are captured for this request so the callbacks can
            // tell whether the filter has changed since it was sent.
            final String categoryId = params.get("categoryId");
            final String sortKey = params.get("sortKey");
            final int serial = requestSerial;
            String api = TextUtils.isEmpty(requestApi) ? DEFAULT_API : requestApi;
            String apiVersion = TextUtils.isEmpty(requestApiVersion) ? DEFAULT_API_VERSION : requestApiVersion;
            // The fourth argument is true only while the adapter holds no items.
            this.mtopRequestHelper.mtopRequest(api, apiVersion, params, (shopGoodsAdapter.getItemCount() == 0),
                    false, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int event, JSONObject responseJson) {
                    isRequestIng = false;

                    // Results are applied only if the category and sort captured when the request
                    // was sent still match the current ones and no filter change happened since.
                    // A late reply for an earlier filter is dropped. isRequestIng is cleared either way.
                    if (serial == requestSerial && isEqualsConditions(categoryId, curCategoryId) && isEqualsConditions(sortKey, curSortKey)) {
                        try {
                            // resolveGoods also updates hasNextPage and the load-more state before
                            // the goods are added.
                            List<ShopGoodsMO> goods = resolveGoods(responseJson);

                            //请求结果为空且当前是空页面时显示推荐
                            if ((goods == null || goods.size() == 0)
                                    && (shopGoodsAdapter.getShopGoodsList() == null || shopGoodsAdapter.getShopGoodsList().size() == 0)) {
                                // Shows the first non-empty result list saved below and turns
                                // paging off. It also uses center position 6 instead of 5 while
                                // that list is displayed.
                                isShowDefault = true;
                                shopGoodsAdapter.setShowDefault(true);
                                shopGoodsAdapter.setHasNextPage(false);
                                recyclerView.setEnableLoadMore(false);
                                recyclerView.setFirstCenterPosition(6);
                                shopGoodsAdapter.setShopGoods(defaultShopGoodsList);
                                return;
                            }
                            //保存默认推荐数据
                            if (defaultShopGoodsList == null) {
                                // Only the first non-empty reply is kept, so every later empty
                                // filter falls back to the goods from that reply.
                                defaultShopGoodsList = goods;
                            }
                            isShowDefault = false;
                            shopGoodsAdapter.setShowDefault(false);
                            recyclerView.setFirstCenterPosition(5);
                            // addShopGoods appends, so a fresh page 1 after a filter change relies
                            // on onFocusChange having already cleared the list with
                            // removeAllGoods.
                            shopGoodsAdapter.addShopGoods(goods);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public boolean onError(int event, String errorCode, String errorMsg) {
                    isRequestIng = false;
                    // Undoes the increment made by onLoadMore, so the next load-more asks for the
                    // same page again. Page 1 and replies from an older filter leave pageNo alone.
                    // E.g. a failure while pageNo is 3 drops it to 2, and the next onLoadMore
                    // requests page 3 again.
                    if (serial == requestSerial && pageNo > 1) {
                        pageNo--;
                    }
                    // A cancelled login shows no toast; any other error shows errorMsg, but only
                    // while the fragment is still attached to an activity.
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

    @Override
    public void setShopConditionMO(ShopConditionMO shopConditionMO) {
        super.setShopConditionMO(shopConditionMO);
        if (shopGoodsAdapter != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
    }

    /**
     * Reads hasNextPage and switches load-more on or off to match. It then turns each list entry
     * that has a base object into a ShopGoodsMO, attaching a RebateBo when a cashback object is
     * present. Entries without base are skipped, and an empty list yields an empty result, which
     * onSuccess treats as no goods.
     */
    private List<ShopGoodsMO> resolveGoods(JSONObject responseJson) throws JSONException {
        List<ShopGoodsMO> goods = new ArrayList<>();


        hasNextPage = responseJson.optBoolean("hasNextPage");
        shopGoodsAdapter.setHasNextPage(hasNextPage);
        if (hasNextPage) {
            recyclerView.setEnableLoadMore(true);
            // The listener is registered again each time a reply reports more pages.
            recyclerView.setOnLoadMoreListener(this);
        } else {
            recyclerView.setEnableLoadMore(false);
        }

        JSONArray listJson = responseJson.getJSONArray("list");
        if (listJson != null && listJson.length() != 0) {
            for (int i = 0; i < listJson.length(); i++) {
                JSONObject goodJson = listJson.getJSONObject(i);
                JSONObject baseJson = goodJson.optJSONObject("base");
                if (baseJson != null) {
                    ShopGoodsMO goodsMO = ShopGoodsMO.createFromJSON(baseJson);
                    JSONObject cashbackJson = goodJson.optJSONObject("cashback");
                    if (cashbackJson != null) {
                        RebateBo rebateBo = RebateBo.createFromJSON(cashbackJson);
                        goodsMO.setRebateBo(rebateBo);
                    }
                    goods.add(goodsMO);
                }
            }
        }

        return goods;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //当自己可见时，按当前可见范围重置曝光数据。
            if (shopGoodsAdapter != null) {
                // The cast relies on init having installed a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                shopGoodsAdapter.resetExposeData(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
            if (clRootContainer == null) {
                return;
            }
            // Puts the remembered category and sort buttons back on the root container so focus
            // can return to them.
            clRootContainer.setLastCategoryFocusView(curCheckCategoryBtn);
            clRootContainer.setLastSortFocusView(curCheckSortBtn);
            showTabFloatText(getTabName() + " / " + curCategoryName + " / " + curSortKeyName);
        } else {
            //当自己不可见时，上报曝光数据。
            if (shopGoodsAdapter != null && utHelper != null && shopGoodsAdapter.getExposeItemIds() != null && shopGoodsAdapter.getExposeShopIds() != null) {
                // Both id collections are turned into strings and reported together, only when
                // neither string is empty; a JSONException while building args is only printed.
                String itemIds = shopGoodsAdapter.getExposeItemIds().toString();
                String shopIds = shopGoodsAdapter.getExposeShopIds().toString();
                if (!TextUtils.isEmpty(itemIds) && !TextUtils.isEmpty(shopIds)) {
                    JSONObject args = null;
                    try {
                        args = new JSONObject();
                        args.put("item_id", itemIds);
                        args.put("shop_id", shopIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    utHelper.utExpose("Page_Shop", "Expose_ItemList", args);
                }
            }
        }
    }

    /**
     * Does nothing until headerFloatView exists.
     */
    private void showTabFloatText(String floatText) {
        if (headerFloatView == null) {
            return;
        }
        TextView tvTabFloat = (TextView) headerFloatView.findViewById(R.id.tv_tab_float);
        tvTabFloat.setText(floatText);
    }

    @Override
    public void onLoadMore() {
        // isRequestIng blocks overlapping page requests and is cleared in both callbacks; no
        // paging happens while the default list is shown.
        if (!isRequestIng && hasNextPage && !isShowDefault) {
            isRequestIng = true;
            pageNo++;
            getGoods(sellerId, shopId, curCategoryId, curSortKey, pageNo, pageSize);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (getActivity() == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) v;
        if (hasFocus) {
            radioButton.setChecked(true);
            // While focused, the label scrolls as a marquee with no repeat limit; when focus is
            // lost, it is shortened in the middle instead.
            radioButton.setMarqueeRepeatLimit(-1);
            radioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //当前焦点
            View parent = (View) radioButton.getParent();
            if (parent.getId() == R.id.rg_category) {
                curCheckCategoryBtn = radioButton;
                String action = (String) radioButton.getTag();
                // The position tag must hold an Integer for this cast. It is reported 1-based, so
                // tag 0 is sent as P "1".
                int position = (int) radioButton.getTag(R.id.tvtaoshop_goods_category_position);
                curCategoryName = radioButton.getText().toString();
                // The click is reported even when the same category gains focus again; only the
                // reload below is skipped.
                utClickCategory(curCategoryName, position + 1);
                if (TextUtils.equals(action, curCategoryId)) {
                    return;
                }
                curCategoryId = action;
            } else if (parent.getId() == R.id.rg_sort) {
                curCheckSortBtn = radioButton;
                if (shopGoodsAdapter != null) {
                    shopGoodsAdapter.setLastSortBtn(radioButton);
                }
                String sortKey = (String) radioButton.getTag();
                utClickSort(sortKey);
                if (TextUtils.equals(sortKey, curSortKey)) {
                    return;
                }
                curSortKey = sortKey;
                // The sort name changes only when the key changes, unlike the category name, which
                // is updated on every focus.
                curSortKeyName = radioButton.getText().toString();
            }
            showTabFloatText("宝贝 / " + curCategoryName + " / " + curSortKeyName);
            //延时执行，快速滑动时不做切换检索
            long time = System.currentTimeMillis();
            // Inside the window the pending request is removed, so only the last of a quick run of
            // focus changes is sent.
            if (time - lastFocusedTime < focusedDelayTime) {
                if (delayHandler != null) {
                    delayHandler.removeMessages(REQUEST_GOODS);
                }
            }
            //焦点切换后停止加载更多
            recyclerView.setEnableLoadMore(false);
            // Resetting paging and bumping requestSerial makes replies still in flight for the old
            // filter be ignored. It also stops onLoadMore until the new first page reports more.
            hasNextPage = false;
            pageNo = 1;
            requestSerial++;
            // The parameters are built now, so the delayed request uses the filter as of this
            // focus change.
            Map<String, String> params = getRequestParams(sellerId, shopId, curCategoryId, curSortKey, pageNo, pageSize);
            //先清理之前的数据
            if (shopGoodsAdapter != null) {
                shopGoodsAdapter.removeAllGoods();
            }
            if (delayHandler != null) {
                // The Message carries the map in obj, where DelayHandler reads it back.
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, params), focusedDelayTime);
            }
            lastFocusedTime = time;
        } else {
            radioButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }

    }

    /**
     * Reports a category click with the shop id, the name and the 1-based position.
     */
    private void utClickCategory(String name, int position) {
        if (utHelper == null) {
            return;
        }
        JSONObject args = null;
        try {
            args = new JSONObject();
            args.put("shop_id", shopId);
            args.put("name", name);
            args.put("P", String.valueOf(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Catergory", args);
    }

    private void utClickSort(String sortKey) {
        if (utHelper == null) {
            return;
        }
        JSONObject args = null;
        try {
            args = new JSONObject();
            args.put("shop_id", shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Known sort keys map to fixed control names; any other key is reported as Button_ plus
        // the key. A switch on a null String throws, so the sort tag must not be null.
        switch (sortKey) {
            case "":
                utClick("Button_All", args);
                break;
            case "hotsell":
                utClick("Button_Sale", args);
                break;
            case "oldstarts":
                utClick("Button_New", args);
                break;
            case "bid":
                utClick("Button_PriceDes", args);
                break;
            case "_bid":
                utClick("Button_PriceAsc", args);
                break;
            case "ordercost":
                utClick("Button_Collect", args);
                break;
            default:
                utClick("Button_" + sortKey, args);
                break;
        }
    }

    /**
     * UT点击上报
     *
     * @param controlName 控件名
     * @param args        参数
     */
    public void utClick(String controlName, JSONObject args) {
        if (utHelper == null) {
            return;
        }
        utHelper.utClick("Page_Shop", controlName, args);
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive. It is bound to the looper of the thread that creates it in init.
     */
    static class DelayHandler extends Handler {
        private WeakReference<ShopGoodsFragment> shopGoodsFragmentWeakReference;

        public DelayHandler(WeakReference<ShopGoodsFragment> shopGoodsFragmentWeakReference) {
            this.shopGoodsFragmentWeakReference = shopGoodsFragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped. Otherwise pageNo is set
            // to 1 again before the page-1 parameters from msg.obj are sent.
            if (shopGoodsFragmentWeakReference.get() != null) {
                ShopGoodsFragment shopGoodsFragment = shopGoodsFragmentWeakReference.get();
                Map<String, String> params = (Map<String, String>) msg.obj;
                shopGoodsFragment.pageNo = 1;
                shopGoodsFragmentWeakReference.get().getGoods(params);
            }
        }
    }
}
