/*
 * Renders a row grid of goods cards for a BaseCell, fed by one of two request APIs chosen by the
 * cell's requestApi param. On bind, the cell's style and request params are read and every card
 * shows a placeholder. A goods list cached in the cell under the key requestApi + requestParams is
 * reused if present; otherwise it is fetched through MtopRequestHelper, parsed into ShopGoodsMO or
 * ShopPreGoodsMO objects, cached in the cell's extras and rendered card by card. The last shown
 * card can become a "more" card that switches tab or opens a shop URL, while the other cards open
 * item detail.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.TwoRowFiveColumnView;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid's cards live in the inherited essenceGoodsCardV2s list and its normal capacity in the
 * inherited maxNum, so every loop here is bounded by both.
 */
public class TwoRowFiveColumnViewCell extends TwoRowFiveColumnView implements ITangramViewLifeCycle, IRecyclableView {
    public static final String TAG = "TwoRowFiveColumn";

    /**
     * Requests to this API take the pre-sale path: ShopPreGoodsMO parsing, a display limit of
     * preSaleShowMaxNum, and renderPreGoods instead of renderGoods.
     */
    private static final String PRE_SALE_API = "mtop.taobao.garvotra.tvtaosearchservice.getbyq2";
    /**
     * Appended to the cache key to store the response's paging flag next to the cached list, e.g.
     * key + "hasNextPage".
     */
    private static final String KEY_HAS_NEXT_PAGE = "hasNextPage";
    /**
     * Set in cellInited; async responses compare their cell with it to tell whether this view has
     * since been bound to another cell.
     */
    private BaseCell baseCell;

    private String endBgColor;
    private String startBgColor;
    private String buttonText;
    private String buttonTips;
    /**
     * Card limit for the pre-sale API, used both when building cards and when rendering them.
     */
    private int preSaleShowMaxNum = 5;
    /**
     * Filled by resolveRequestParam; an empty or unparseable requestParams leaves the values from
     * an earlier bind in place.
     */
    private String requestTarget;
    /**
     * Passed as the tab target by the "more" card of the non-pre-sale grid, while the pre-sale
     * grid passes requestTarget.
     */
    private String requestSortKey;
    private String requestShopId;
    private String requestSellerId;
    /**
     * Comma-joined ids of the items about to be shown, rebuilt on each render, e.g. ids a, b, c
     * give "a,b,c".
     */
    private StringBuilder itemIds = new StringBuilder();
    ImageLoadV2Helper imageLoadHelper;
    private boolean hasNextPage = false;

    public TwoRowFiveColumnViewCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Width and height default to match_parent and wrap_content and are replaced only when the
        // cell has a style.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.baseCell = cell;
        if (cell.style != null) {
            layoutParams.height = cell.style.height;
            layoutParams.width = cell.style.width;
            // The style arrays are ordered top, right, bottom, left, so index 3 goes to left and
            // index 0 to top in setMargins and setPadding.
            layoutParams.setMargins(cell.style.margin[3], cell.style.margin[0], cell.style.margin[1], cell.style.margin[2]);
            setPadding(cell.style.padding[3], cell.style.padding[0], cell.style.padding[1], cell.style.padding[2]);
        }
        // The pre-sale API builds only preSaleShowMaxNum cards (5); any other API builds maxNum.
        int showNum = maxNum;
        String api = cell.optStringParam("requestApi");
        if (PRE_SALE_API.equals(api)) {
            showNum = preSaleShowMaxNum;
        }
        buildGoodsCardView(showNum);
        setLayoutParams(layoutParams);
    }

    @Override
    public void postBindView(BaseCell cell) {
        // A null cell is ignored entirely; the cards keep whatever they showed before.
        if (cell != null) {
            MtopRequestHelper mtopRequestHelper = null;
            if (cell.serviceManager != null) {
                mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
                // Kept in a field because renderGoods and renderPreGoods load images through it;
                // when the cell has no serviceManager the field keeps its previous value.
                imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            endBgColor = cell.optStringParam("endBgColor");
            startBgColor = cell.optStringParam("startBgColor");
            buttonText = cell.optStringParam("buttonText");
            buttonTips = cell.optStringParam("buttonTips");
            String requestApi = cell.optStringParam("requestApi");
            String requestParams = cell.optStringParam("requestParams");
            // Same cache key that requestDate and the render methods use, built by plain string
            // concatenation of API name and raw params.
            String key = requestApi + requestParams;
            resolveRequestParam(requestParams);
            // Placeholders go up before the cache check so content from a previously bound cell is
            // never shown while data loads.
            showAllPlaceView();
            if (PRE_SALE_API.equals(requestApi)) {
                // A non-empty cached list renders at once and skips the network; an empty or
                // missing list falls through to a new request.
                List<ShopPreGoodsMO> goodsMOList = (List<ShopPreGoodsMO>) cell.optParam(key);
                if (goodsMOList != null && goodsMOList.size() > 0) {
                    preShowPreGoods(goodsMOList, key, false);
                    return;
                }
            } else {
                List<ShopGoodsMO> goodsMOList = (List<ShopGoodsMO>) cell.optParam(key);
                if (goodsMOList != null && goodsMOList.size() > 0) {
                    preShowGoods(goodsMOList, key, false);
                    return;
                }
            }
            // If no MtopRequestHelper was found, requestDate sends nothing and the placeholders
            // stay.
            requestDate(cell, mtopRequestHelper, imageLoadHelper);
        }

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }


    /**
     * The item id is written into the cell's shared JSON params before ComponentUtUtil.utExpose
     * runs, so each report carries the item passed in; the value is overwritten on the next call.
     */
    private void utExpose(BaseCell cell, String itemId) {
        String exposureId = cell.optStringParam("exposureId");
        JSONObject spmJsonObject = cell.optJsonObjectParam("sensorParameter");
        UTHelper utHelper = null;
        if (cell.serviceManager != null) {
            utHelper = cell.serviceManager.getService(UTHelper.class);
        }
        if (utHelper != null) {
            // sensorParameter is only updated when a UTHelper service exists and exposureId is
            // non-empty.
            if (!TextUtils.isEmpty(exposureId) && spmJsonObject != null) {
                try {
                    spmJsonObject.put("item_id", itemId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jsonReportObject = cell.optJsonObjectParam("report");
        if (jsonReportObject != null) {
            try {
                // getJSONObject throws when "args" is absent, which the catch below swallows, so
                // the exposure is still sent without an item id.
                JSONObject jsonArgsObject = jsonReportObject.getJSONObject("args");
                if (jsonArgsObject != null) {
                    jsonArgsObject.put("item_id", itemId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ComponentUtUtil.utExpose(cell, true);
    }


    /**
     * Like utExpose, mutates the cell's report args in place, then hands the cell to
     * ComponentUtUtil.utClick.
     */
    private void utClick(BaseCell cell, EssenceGoodsCardV2 goodsCardV2, String itemId, int pos) {
        String spm;
        String position;
        JSONObject jsonReportObject = cell.optJsonObjectParam("report");
        if (jsonReportObject != null) {
            try {
                JSONObject jsonArgsObject = jsonReportObject.getJSONObject("args");
                if (jsonArgsObject != null) {
                    jsonArgsObject.put("item_id", itemId);
                    String lineSize = jsonArgsObject.optString("lineSize");
                    // Position is lineSize plus the 1-based card index, e.g. lineSize "2" and pos
                    // 3 give "2_4", which is also appended to the spm prefix.
                    position = String.format("%s_%d", lineSize, pos + 1);
                    jsonArgsObject.put("position", position);
                    spm = "a2o0j.17689445.itemlist." + position;
                    jsonArgsObject.put("spm", spm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ComponentUtUtil.utClick(cell);
    }

    /**
     * Clears the buffer without replacing it, so the same StringBuilder is reused across renders.
     */
    private void removeItemIds() {
        if (itemIds.length() > 0) {
            itemIds.delete(0, itemIds.length());
        }
    }

    /**
     * Covers every built card, not only the first maxNum.
     */
    private void showAllPlaceView() {
        for (EssenceGoodsCardV2 essenceGoodsCardV2 : essenceGoodsCardV2s) {
            essenceGoodsCardV2.showPlaceholderView();
        }
    }

    /**
     * A comma goes before each id except the one at index 0, so callers must append in index order
     * starting at 0.
     */
    private void appendItemIds(String itemId, int index) {
        if (index > 0) {
            itemIds.append(",");
        }
        itemIds.append(itemId);
    }

    /**
     * Parses requestParams as JSON and sends it as a map; invalid JSON is caught and no request
     * goes out.
     */
    private void requestDate(final BaseCell cell, MtopRequestHelper mtopRequestHelper, final ImageLoadV2Helper imageLoadHelper) {
        String api = cell.optStringParam("requestApi");
        String apiVersion = cell.optStringParam("requestApiVersion");
        final String requestParams = cell.optStringParam("requestParams");
        try {
            final JSONObject params = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                final String finalApi = api;
                mtopRequestHelper.mtopRequest(api, apiVersion
                        , VenueProtocolUtil.JSONtoMap(params), new MtopRequestHelper.JSONMtopRequestListener() {
                            @Override
                            public void onSuccess(int requestCode, JSONObject data) {
                                // The key is rebuilt from the values captured when the request
                                // started, so it matches the key postBindView used even if the
                                // fields changed meanwhile.
                                String key = finalApi + requestParams;
                                if (PRE_SALE_API.equals(finalApi)) {
                                    try {
                                        List<ShopPreGoodsMO> goodsMOList = resolvePreSaleGoods(cell, key, data);
                                        // This view was rebound while waiting; the result is only
                                        // cached on the original cell, stored under the same key
                                        // that postBindView looks up for it on a later bind, and
                                        // nothing is drawn.
                                        if (cell != baseCell) {
                                            cell.extras.put(key, goodsMOList);
                                            return;
                                        }
                                        preShowPreGoods(goodsMOList, key, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        List<ShopGoodsMO> goodsMOList = resolveGoods(cell, data, key);
                                        if (cell != baseCell) {
                                            cell.extras.put(key, goodsMOList);
                                            return;
                                        }
                                        preShowGoods(goodsMOList, key, true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public boolean onError(int requestCode, String errorMessage, String errorCode) {
                                // No error handling is done here, so the cards keep showing
                                // placeholders after a failed request.
                                return true;
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With hasRequest true the list came from the network and is cached in baseCell.extras; with
     * false it was read from that cache and is not stored again.
     */
    private void preShowPreGoods(List<ShopPreGoodsMO> goodsMOList, String key, boolean hasRequest) {
        try {
            removeItemIds();
            // Only the first min(5, size) ids are recorded, e.g. 8 items give 5 ids.
            int showNum = Math.min(preSaleShowMaxNum, goodsMOList.size());
            for (int i = 0; i < showNum; i++) {
                ShopPreGoodsMO preGoods = goodsMOList.get(i);
                appendItemIds(preGoods.getItemId(), i);
            }
            // Caching happens before drawing, so a rendering exception caught below still leaves
            // the data cached.
            if (hasRequest) {
                baseCell.extras.put(key, goodsMOList);
            }
            showPreSaleGoods(goodsMOList, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as preShowPreGoods but capped at maxNum and drawn by showGoods.
     */
    private void preShowGoods(List<ShopGoodsMO> goodsMOList, String key, boolean hasRequest) {
        try {
            removeItemIds();
            int showNum = Math.min(maxNum, goodsMOList.size());
            for (int i = 0; i < showNum; i++) {
                ShopGoodsMO goodsMO = goodsMOList.get(i);
                appendItemIds(goodsMO.getItemId(), i);
            }
            if (hasRequest) {
                baseCell.extras.put(key, goodsMOList);
            }
            showGoods(baseCell, goodsMOList, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the first maxNum cards: cards with data are rendered, the rest become placeholders
     * when the list is empty or are hidden otherwise.
     */
    private void showGoods(BaseCell cell, List<ShopGoodsMO> goodsMOList, String key) {
        if (goodsMOList == null) {
            return;
        }
        int showNum = maxNum;
        int realShowNum = goodsMOList.size();
        EssenceGoodsCardV2 lastShowCard = null;
        // Reads the paging flag that resolveGoods stored in the cell's extras under key +
        // "hasNextPage".
        boolean hasNextPage = cell.optBoolParam(key + KEY_HAS_NEXT_PAGE);
        for (int i = 0; i < showNum && i < essenceGoodsCardV2s.size(); i++) {
            EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
            goodsCardV2.setVisibility(View.VISIBLE);
            String itemId = null;
            if (i < realShowNum) {
                // Tracks the last filled card so focus can move back onto it when a focused card
                // is hidden below.
                lastShowCard = goodsCardV2;
                ShopGoodsMO goodsMO = goodsMOList.get(i);
                itemId = goodsMO.getItemId();
                utExpose(cell, itemId);
                renderGoods(goodsCardV2, goodsMO);
                //最后一个item，且有下一页或商品数超过maxNum时显示更多按钮
                if (i == maxNum - 1 && !TextUtils.isEmpty(buttonText) && (hasNextPage || realShowNum > maxNum)) {
                    // The "more" card keeps its goods rendering underneath but shows the button
                    // view and routes clicks to the shop or tab instead of item detail.
                    goodsCardV2.showExtView(startBgColor, endBgColor, buttonTips, buttonText);
                    setExtOClickListener(cell, goodsCardV2, itemId, requestSortKey, i, requestShopId, requestSellerId);
                } else {
                    goodsCardV2.showRealView();
                    setItemOnClickListener(cell, goodsCardV2, itemId, i);
                }
            } else {
                // An empty list keeps all cards as placeholders rather than hiding them, so the
                // grid does not collapse.
                if (realShowNum == 0) {
                    goodsCardV2.setVisibility(View.VISIBLE);
                    goodsCardV2.showPlaceholderView();
                } else {
                    // Moves focus off a card that is about to become GONE, e.g. with 3 goods and
                    // focus on card 4, focus goes to card 2.
                    if (goodsCardV2.isFocused() && lastShowCard != null) {
                        lastShowCard.requestFocus();
                    }
                    goodsCardV2.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fills one card from a ShopGoodsMO; every visible field is set in both branches so values
     * from a recycled card never linger.
     */
    private void renderGoods(EssenceGoodsCardV2 goodsCardV2, ShopGoodsMO goodsMO) {
        goodsCardV2.getGoodName().setText(goodsMO.getTitle());
        // The rebate line appears only when a non-empty coupon exists; otherwise it is cleared and
        // set INVISIBLE, which keeps its layout space.
        if (goodsMO.getRebateBo() != null && !TextUtils.isEmpty(goodsMO.getRebateBo().getCoupon())) {
            goodsCardV2.setRebate(true);
            goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
            goodsCardV2.getGoodRebate().setTxt("电视下单再返", goodsMO.getRebateBo().getCouponFullMessage());
        } else {
            goodsCardV2.getGoodRebate().setTxt("", "");
            goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
            goodsCardV2.setRebate(false);
        }
        goodsCardV2.setGoodsPrice(goodsMO.getDisplayStrPrice());
        // A preformatted sold string wins; otherwise the numeric total is formatted by
        // NumberUtils.formatNumTenThousand.
        if (!TextUtils.isEmpty(goodsMO.getSoldStr())) {
            goodsCardV2.getGoodsSale().setText("销量" + goodsMO.getSoldStr());

        } else {
            goodsCardV2.getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(goodsMO.getTotalSold()));
        }
        // Without an image helper neither image nor tag visibility is touched, so a recycled card
        // may keep its old images.
        if (imageLoadHelper != null) {
            String url = goodsMO.getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
                goodsCardV2.setTag(url);
                // Both sides use the same dimension resource, giving a square request size for the
                // main image.
                int size = getResources().getDimensionPixelSize(R.dimen.values_dp_216);
                imageLoadHelper.disPlayImage(url, size, size, goodsCardV2.getGoodImg());
            }
            String tagUrl = goodsMO.getTitleTag();
            if (!TextUtils.isEmpty(tagUrl)) {
                goodsCardV2.getTaobaoTag().setVisibility(View.VISIBLE);
                imageLoadHelper.disPlayImage(tagUrl, goodsCardV2.getTaobaoTag());
            } else {
                goodsCardV2.getTaobaoTag().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Wires the "more" card: when clicked it tracks the click, then either switches tab through
     * OnTabChangeClickHelper or opens a shop URL.
     */
    private void setExtOClickListener(final BaseCell cell, final EssenceGoodsCardV2 goodsCardV2, final String itemId
            , final String target, final int pos, final String finalShopId, final String finalSellerId) {
        // A null cell leaves the card with any click listener it already had.
        if (cell == null) {
            return;
        }
        goodsCardV2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a serviceManager the click does nothing, not even tracking.
                if (cell.serviceManager != null) {
                    utClick(cell, goodsCardV2, itemId, pos);
                    OnTabChangeClickHelper onTabChangeClickHelper = cell.serviceManager.getService(OnTabChangeClickHelper.class);
                    if (onTabChangeClickHelper != null) {
                        onTabChangeClickHelper.onClickGoToTab(target);
                    } else {
                        // The prefix is picked by VenueProtocolConfig.ISAPK; with shopId 12,
                        // sellerId 34 and target "new" the URL ends in
                        // "shopId=12&sellerId=34&target=new".
                        String url = String.format("%sshopId=%s&sellerId=%s&target=%s", VenueProtocolConfig.ISAPK ? "zalriria://home?module=shop&" : "zalririaSDK://shop?", finalShopId, finalSellerId, target);
                        VenueProtocolUtil.handlerClick(getContext(), url, null, TwoRowFiveColumnViewCell.this, cell);
                    }
                }
            }
        });
    }

    /**
     * Normal cards open item detail; the URL form depends on VenueProtocolConfig.ISAPK and ends
     * with the item id.
     */
    private void setItemOnClickListener(final BaseCell cell, final EssenceGoodsCardV2 goodsCardV2, final String itemId, final int pos) {
        goodsCardV2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                utClick(cell, goodsCardV2, itemId, pos);
                String url = VenueProtocolConfig.ISAPK ? "zalriria://home?module=detail&itemId=" + itemId
                        : "zalririaSDK://goodsDetail?id=" + itemId;
                VenueProtocolUtil.handlerClick(getContext(), url, null, TwoRowFiveColumnViewCell.this, cell);
            }
        });
    }


    /**
     * Reads target, sortKey, shopId and sellerId from the params JSON, falling back to the nested
     * sortexts JSON for shop and seller ids.
     */
    private void resolveRequestParam(String requestParams) {
        try {
            if (TextUtils.isEmpty(requestParams)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(requestParams);
            requestTarget = jsonObject.optString("target");
            requestSortKey = jsonObject.optString("sortKey");
            requestShopId = jsonObject.optString("shopId");
            requestSellerId = jsonObject.optString("sellerId");
            // The fallback runs if either id is empty and overwrites both, e.g. sortexts
            // {"shopid":"12","sellerid":"34"} yields 12 and 34; a missing or non-JSON sortexts
            // throws into the catch and leaves the first values.
            if (TextUtils.isEmpty(requestShopId) || TextUtils.isEmpty(requestSellerId)) {
                String sortexts = jsonObject.optString("sortexts");
                JSONObject sortextsJson = new JSONObject(sortexts);
                requestShopId = sortextsJson.optString("shopid");
                requestSellerId = sortextsJson.optString("sellerid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the normal API response; the paging flag is stored first, so it is cached even if
     * "list" is missing and getJSONArray throws.
     */
    private List<ShopGoodsMO> resolveGoods(BaseCell cell, JSONObject data, String key) throws JSONException {
        long startTime = 0;
        if (VMConfig.DEBUG) {
            startTime = System.currentTimeMillis();
        }
        List<ShopGoodsMO> result = new ArrayList<>();
        boolean hasNextPage = data.optBoolean(KEY_HAS_NEXT_PAGE);
        cell.extras.put(key + KEY_HAS_NEXT_PAGE, hasNextPage);
        JSONArray jsonArray = data.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Entries without a "base" object are skipped, so the result can be shorter than the
            // list.
            JSONObject baseJson = jsonObject.optJSONObject("base");
            if (baseJson != null) {
                ShopGoodsMO goodsMO = ShopGoodsMO.createFromJSON(baseJson);
                // The cashback object is optional and becomes the item's RebateBo when present.
                JSONObject cashBackJson = jsonObject.optJSONObject("cashback");
                if (cashBackJson != null) {
                    RebateBo rebateBo = RebateBo.createFromJSON(cashBackJson);
                    goodsMO.setRebateBo(rebateBo);
                }
                result.add(goodsMO);
            }
        }
        // Timing is measured and logged only in debug builds.
        if (VMConfig.DEBUG) {
            long time = System.currentTimeMillis() - startTime;
            Log.d("test", "resolveGoodsTime:" + time);
        }
        return result;
    }

    /**
     * Like showGoods but capped at min(size, 5), while still walking up to maxNum cards so the
     * cards past the cap are hidden or turned into placeholders.
     */
    private void showPreSaleGoods(List<ShopPreGoodsMO> goodsMOList, String key) {
        if (goodsMOList == null) {
            return;
        }
        int realShowNum = goodsMOList.size();
        int showNum = Math.min(realShowNum, preSaleShowMaxNum);
        EssenceGoodsCardV2 lastShowCard = null;
        // Uses baseCell rather than a passed cell because it is only called for the currently
        // bound cell.
        boolean hasNextPage = baseCell.optBoolParam(key + KEY_HAS_NEXT_PAGE);
        for (int i = 0; i < maxNum && i < essenceGoodsCardV2s.size(); i++) {
            EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
            goodsCardV2.setVisibility(View.VISIBLE);
            if (i < showNum) {
                lastShowCard = goodsCardV2;
                ShopPreGoodsMO goodsMO = goodsMOList.get(i);
                String itemId = goodsMO.getItemId();
                utExpose(baseCell, itemId);
                renderPreGoods(goodsCardV2, goodsMO);
                // With 7 items, card index 4 equals 5 - 1 and 7 > 5, so it becomes the "more" card
                // when buttonText is set.
                if (i == preSaleShowMaxNum - 1 && !TextUtils.isEmpty(buttonText) && (hasNextPage || realShowNum > preSaleShowMaxNum)) {
                    goodsCardV2.showExtView(startBgColor, endBgColor, buttonTips, buttonText);
                    // The pre-sale "more" card passes requestTarget as the tab target, unlike
                    // showGoods which passes requestSortKey.
                    setExtOClickListener(baseCell, goodsCardV2, itemId, requestTarget, i, requestShopId, requestSellerId);
                } else {
                    goodsCardV2.showRealView();
                    setItemOnClickListener(baseCell, goodsCardV2, itemId, i);
                }

            } else {
                if (realShowNum == 0) {
                    goodsCardV2.setVisibility(View.VISIBLE);
                    goodsCardV2.showPlaceholderView();
                } else {
                    if (goodsCardV2.isFocused() && lastShowCard != null) {
                        lastShowCard.requestFocus();
                    }
                    goodsCardV2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills a card from a ShopPreGoodsMO; the rebate shows when the coupon full message is
     * non-empty, and sales come from the paid count.
     */
    private void renderPreGoods(EssenceGoodsCardV2 goodsCardV2, ShopPreGoodsMO goodsMO) {
        goodsCardV2.getGoodName().setText(goodsMO.getTitle());
        if (goodsMO.getRebateBo() != null && !TextUtils.isEmpty(goodsMO.getRebateBo().getCouponFullMessage())) {
            goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
            goodsCardV2.setRebate(true);
            goodsCardV2.getGoodRebate().setTxt("电视下单再返", goodsMO.getRebateBo().getCouponFullMessage());
        } else {
            goodsCardV2.getGoodRebate().setTxt("", "");
            goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
            goodsCardV2.setRebate(false);
        }
        // The price is set without a visibility check, so an empty value is passed straight to the
        // card.
        goodsCardV2.setGoodsPrice(goodsMO.getPrice());
        goodsCardV2.getGoodsSale().setText(NumberUtils.formatNumTenThousand(goodsMO.getPaySold()) + "人付款");
        if (imageLoadHelper != null) {
            String url = goodsMO.getImgUrl();
            if (!TextUtils.isEmpty(url)) {
                goodsCardV2.setTag(url);
                int size = getResources().getDimensionPixelSize(R.dimen.values_dp_216);
                imageLoadHelper.disPlayImage(url, size, size, goodsCardV2.getGoodImg());
            }
            String tagUrl = goodsMO.getTagPicUrl();
            if (!TextUtils.isEmpty(tagUrl)) {
                goodsCardV2.getTaobaoTag().setVisibility(View.VISIBLE);
                imageLoadHelper.disPlayImage(tagUrl, goodsCardV2.getTaobaoTag());
            } else {
                goodsCardV2.getTaobaoTag().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the pre-sale response from "searchAndTagItems"; when that array is null or absent the
     * result is empty, which later shows all placeholders.
     */
    private List<ShopPreGoodsMO> resolvePreSaleGoods(BaseCell cell, String key, JSONObject data) throws JSONException {
        long startTime = 0;
        if (VMConfig.DEBUG) {
            startTime = System.currentTimeMillis();
        }
        boolean hasNextPage = data.optBoolean(KEY_HAS_NEXT_PAGE);
        cell.extras.put(key + KEY_HAS_NEXT_PAGE, hasNextPage);
        List<ShopPreGoodsMO> goodsMOList = new ArrayList<>();
        if (!data.isNull("searchAndTagItems")) {
            JSONArray jsonArray = data.getJSONArray("searchAndTagItems");
            for (int i = 0; i < jsonArray.length(); i++) {
                ShopPreGoodsMO goodsMO = new ShopPreGoodsMO();
                JSONObject itemJson = jsonArray.getJSONObject(i);
                // Every entry adds one item. Without "garvoTraSearchItemDO" it stays an empty
                // ShopPreGoodsMO.
                if (!itemJson.isNull("garvoTraSearchItemDO")) {
                    goodsMO = ShopPreGoodsMO.resolveFromJson(itemJson.getJSONObject("garvoTraSearchItemDO"));
                }
                if (!itemJson.isNull("itemTagDO")) {
                    // Each item's tag object feeds its RebateBo; a null result leaves the item
                    // without one.
                    RebateBo rebateBo = RebateBo.createFromJSON(itemJson.getJSONObject("itemTagDO"));
                    if (rebateBo != null) {
                        goodsMO.setRebateBo(rebateBo);
                    }
                }
                goodsMOList.add(goodsMO);
            }
        }
        if (VMConfig.DEBUG) {
            long time = System.currentTimeMillis() - startTime;
            Log.d("test", "resolvePreGoodsTime:" + time);
        }
        return goodsMOList;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    /**
     * Returns the index of the given card among the first maxNum cards; a view that matches none
     * of them also yields 0.
     */
    public int getChildPosition(View view) {
        int pos = 0;
        for (int i = 0; i < maxNum && i < essenceGoodsCardV2s.size(); i++) {
            EssenceGoodsCardV2 card = essenceGoodsCardV2s.get(i);
            if (view == card) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Passes the foreground switch to each direct child that is an IRecyclableView.
     */
    @Override
    public void onSwitchedToForeGround() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToForeGround();
            }
        }
    }

    /**
     * After forwarding to the children, reports exposure again for the cell and for each cached
     * item, read from the same cache key that postBindView uses.
     */
    @Override
    public void onSwitchedToBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IRecyclableView) {
                ((IRecyclableView) child).onSwitchedToBackground();
            }
        }

        if (baseCell != null) {
            ComponentUtUtil.utExpose(baseCell, true);
            String requestApi = baseCell.optStringParam("requestApi");
            String key = requestApi + baseCell.optStringParam("requestParams");
            if (PRE_SALE_API.equals(requestApi)) {
                List<ShopPreGoodsMO> goodsMOList = (List<ShopPreGoodsMO>) baseCell.optParam(key);
                if (goodsMOList != null) {
                    // Both branches re-expose up to maxNum items from the cached list, reading the
                    // list without any network request.
                    int showNum = Math.min(maxNum, goodsMOList.size());
                    for (int i = 0; i < showNum; i++) {
                        ShopPreGoodsMO goodsMO = goodsMOList.get(i);
                        utExpose(baseCell, goodsMO.getItemId());
                    }
                }
            } else {
                List<ShopGoodsMO> goodsMOList = (List<ShopGoodsMO>) baseCell.optParam(key);
                if (goodsMOList != null) {
                    int showNum = Math.min(maxNum, goodsMOList.size());
                    for (int i = 0; i < showNum; i++) {
                        ShopGoodsMO goodsMO = goodsMOList.get(i);
                        utExpose(baseCell, goodsMO.getItemId());
                    }
                }
            }
        }
    }
}
