/*
 * Calls the same travel-item detail API as DetailModel, but parses the reply locally into a flat
 * FeiZhuBean of prices, sold count, service titles and button texts. resolveFeiZhu runs three
 * structured parsers in a fixed order, and if any of them throws JSONException it switches to
 * key-path lookups through JsonUtil. A non-empty payload always produces a bean for onSuccess,
 * however much of it was filled; a null or empty payload triggers onError.
 */
package com.zalriria.android.tvdetail.model;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseModel;
import com.zalriria.android.tvcommon.util.JsonUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.android.tvdetail.contract.KMDetailContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMDetailModel extends BaseModel implements KMDetailContract.IDetailModel {

    private static final String TAG = "DetailModel";

    @Override
    public void getFeiZhuData(String itemId, final KMDetailContract.OnFeiZhuRequestListener listener) {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("itemId", itemId);
        TVANet.getInstance().request(
                TVANet.getRequest().setParams(new ARequestParams(
                        "mtop.trip.traveldetailskip.detail.get",
                        "5.0", params))
                        .setNetCallback(new ANetCallback<String>() {
                            @Override
                            public void onResult(AResponse<String> aResponse) {
                                final String resultData = aResponse.getData();
                                if (!TextUtils.isEmpty(resultData)) {
                                    FeiZhuBean data = resolveFeiZhu
                                            (resultData);
                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }));
    }

    /**
     * Order matters. resolveFeiZhuSoldNum runs first and throws if price.data.aidedPrice.extra is
     * missing; service and button-text parsing are then skipped and the fallback fills the bean
     * instead. Fields set before the throw are kept unless a fallback setter overwrites them.
     */
    private FeiZhuBean resolveFeiZhu(String resultData) {
        FeiZhuBean bean = new FeiZhuBean();
        try {
            resolveFeiZhuSoldNum(resultData, bean);
            resolveFeiZhuService(resultData, bean);
            resolveFeiZhuText(new JSONObject(resultData), bean);

        } catch (JSONException e) {
            try {
                // The fallback reads prices and sold count under jhs.data.started, buy text from
                // title.data.itemTitle and service titles from services.data.cells. The first
                // lookup that throws stops the rest, and the error is only printed.
                bean.setNewPrice(JsonUtil.getString(resultData, "jhs", "data", "started", "price"));
                bean.setOldPrice(JsonUtil.getString(resultData, "jhs", "data", "started", "originalPrice"));
                bean.setSoldCount(JsonUtil.getString(resultData, "jhs", "data", "started", "sold"));
                bean.setBuyText(JsonUtil.getString(resultData, "title", "data", "itemTitle"));
                bean.setService(JsonUtil.getStringList(resultData, "services", "data", "cells", "title"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * getJSONObject and getJSONArray throw JSONException when any step of
     * price.data.aidedPrice.extra is absent, which sends resolveFeiZhu to its fallback.
     */
    private void resolveFeiZhuSoldNum(String resultData, FeiZhuBean bean) throws JSONException {
        JSONObject resultJson = new JSONObject(resultData);
        JSONObject jsonObject = resultJson.getJSONObject("price");
        jsonObject = jsonObject.getJSONObject("data");
        JSONObject jsonObjectSold = jsonObject.getJSONObject("aidedPrice");
        JSONArray jsonArray = jsonObjectSold.getJSONArray("extra");
        // An empty extra array leaves the sold count unset. Otherwise only the first entry's
        // content is parsed. A bad entry is printed and ignored, so price parsing below still
        // runs; this includes text without the sales marker, where getSoldCount indexes past its
        // split.
        if (jsonArray.length() != 0) {
            try {
                JSONObject jsonObjectKind = (JSONObject) jsonArray.get(0);
                bean.setSoldCount(getSoldCount(jsonObjectKind.optString("content")));
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        //旧的销售价格和原价
        if (!jsonObjectSold.has("price") || jsonObjectSold.getString("price") == null) {
            bean.setOldPrice("");
        } else {
            String priced = jsonObjectSold.getString("price");
            if (priced != null) {
                bean.setOldPrice(priced);
            }
        }

        //新的支付页价格
        if (!jsonObject.has("mainPrice") || jsonObject.getJSONObject("mainPrice") == null) {
            bean.setNewPrice("");
        } else {
            String price = jsonObject.getJSONObject("mainPrice").getString("price");
            if (price != null) {
                bean.setNewPrice(price);
                TvBuyLog.e("GoodType.FEIZHU price3", price);
            }
        }

    }

    private void resolveFeiZhuService(String resultData, FeiZhuBean bean) throws JSONException {
        // Each missing level (services, data, cells) returns quietly, leaving the service list
        // unset without failing the whole parse.
        JSONObject jsonObject1 = new JSONObject(resultData).optJSONObject("services");
        if (jsonObject1 == null) {
            return;
        }

        jsonObject1 = jsonObject1.optJSONObject("data");
        if (jsonObject1 == null) {
            return;
        }

        JSONArray jsonArray = jsonObject1.optJSONArray("cells");
        if (jsonArray == null) {
            return;
        }
        List<String> services = new ArrayList<String>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject_kind = (JSONObject) jsonArray.get(i);
                // optString returns an empty string for a cell without a title, so such a cell
                // still adds an empty entry.
                services.add(jsonObject_kind.optString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bean.setService(services);
    }

    private void resolveFeiZhuText(JSONObject resultJson, FeiZhuBean bean) throws JSONException {
        // This runs only when buyBanner is present. Inside it, data, buyButtonDesc and carDesc are
        // all required, and a missing one throws into the fallback. Empty descriptions leave the
        // bean's existing texts unchanged.
        if (resultJson.has("buyBanner")) {
            JSONObject jsonObject = resultJson.getJSONObject("buyBanner");
            if (jsonObject != null) {
                jsonObject = jsonObject.getJSONObject("data");
                String buyText = jsonObject.getString("buyButtonDesc");
                String addCar = jsonObject.getString("carDesc");

                if (!buyText.equals("")) {
                    bean.setBuyText(buyText);
                }
                if (!addCar.equals("")) {
                    bean.setCartText(addCar);
                }
            }
        }
    }
    /**
     * Takes the text between the marker 月售 and the marker 笔, then removes commas. For example,
     * 月售1,234笔 splits to 1,234笔, then to 1,234, then to the groups 1 and 234, which are joined as
     * 1234. Text without 月售 throws ArrayIndexOutOfBoundsException at the [1] index, and the caller
     * catches it.
     */
    private String getSoldCount(String soldText) {
        String afterLabel = soldText.split("月售")[1];
        String sold = afterLabel.split("笔")[0];
        if (sold.contains(",")) {
            String groups[] = sold.split(",");
            String joined = "";
            for (int i1 = 0; i1 < groups.length; i1++) {
                joined += groups[i1];
            }
            sold = joined;
        }
        return sold;
    }
}
