/*
 * Turns JSON text from server responses into the client's beans: goods lists, live-ban flags,
 * address lists, ad payloads and banner info. Most entry points parse with org.json, walk one
 * array and pass each element to resolveGoodItem. That method picks fields by the element's "type"
 * and returns null for types it does not handle, so every caller drops nulls before adding. A
 * static ForceBan flag, set through setForceBan, overrides resolveLiveBan for the whole process.
 * Parse failures are caught inside each method, but the result differs: resolveLive gives an empty
 * list, while resolveHuDong, resolveADVData and resolveBannerInfo give null.
 */
package com.zalriria.android.tvcommon.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.bean.ADVBean;
import com.zalriria.android.tvcommon.bean.AdcContentDTO;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.bean.GoodItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析
 */
public class CommonJsonResolver {
    /**
     * Compared with equalsIgnoreCase, so "FALSE" or "False" in the payload also counts as a ban.
     */
    private static final String FALSE_V = "false";
    /**
     * Process-wide override: once set to true, resolveLiveBan returns true without looking at its
     * input, until setForceBan(false) is called.
     */
    private static boolean ForceBan;

    /**
     * Reads the top-level "item" array. Returns an empty list, never null, for null or empty
     * input, a missing array, or any exception while parsing. Elements whose type resolveGoodItem
     * does not handle are dropped.
     */
    public static List<GoodItem> resolveLive(String json) {

        if (json == null || json.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<GoodItem> goodItems = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("item");
            if (jsonArray == null) {
                return goodItems;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes this cast throw ClassCastException. The second catch
                // below handles it, so the whole call returns an empty list rather than the items
                // read so far.
                JSONObject result = (JSONObject) jsonArray.get(i);
                GoodItem goodItem = resolveGoodItem(result);

                if (goodItem != null) {
                    goodItems.add(goodItem);
                }
            }
            return goodItems;
        } catch (JSONException e) {
            e.printStackTrace();
            TvBuyLog.i("LIVE", "  err1:" + Log.getStackTraceString(e));
        }catch (Exception e){
            TvBuyLog.i("LIVE", "  err2:" + Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }

    /**
     * Returns true when ForceBan is set or when "onLine" is the text false. A missing key reads as
     * "" and gives false, and so does unparseable input.
     */
    public static boolean resolveLiveBan(String json) {
        if (ForceBan) {
            return true;
        }
        if (json == null || json.length() == 0) {
            return false;
        }

        // A parse failure leaves jsonObject null, which the check below turns into false.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        if (FALSE_V.equalsIgnoreCase(jsonObject.optString("onLine"))) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as resolveLiveBan but on the "appKeyOnLine" key. ForceBan is not consulted here.
     */
    public static boolean resolveLiveSceneBan(String json) {
        if (json == null || json.length() == 0) {
            return false;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        if (FALSE_V.equalsIgnoreCase(jsonObject.optString("appKeyOnLine"))) {
            return true;
        }
        return false;
    }

    public static void setForceBan(boolean forceBan) {
        ForceBan = forceBan;
    }

    /**
     * Reads the "result" array. Returns null for null or empty input and for a JSONException, but
     * an empty list when the array is missing. Elements go through resolveGoodItem with hasBanner
     * false, so banner and gameTiger entries are kept, and every kept item is tagged
     * "style_type_goods".
     */
    public static List<GoodItem> resolveHuDong(String json, boolean hasBanner) {

        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            List<GoodItem> goodItems = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (jsonArray == null) {
                return goodItems;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, and the catch below
                // then discards the whole list and returns null.
                JSONObject result = jsonArray.getJSONObject(i);

                GoodItem goodItem = resolveGoodItem(result);
                if (goodItem != null) {
                    goodItem.setStyleType("style_type_goods");
                    goodItems.add(goodItem);
                }
            }
            return goodItems;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Passes hasBanner false, so banner and gameTiger elements are resolved rather than rejected.
     */
    public static GoodItem resolveGoodItem(JSONObject result) {
        return resolveGoodItem(result, false);
    }


    /**
     * Branches on "type": "item", "ztc"/"adc", "gameTiger" or "banner". Any other value, including
     * a missing key (optString gives ""), returns null. With hasBanner true, gameTiger and banner
     * also return null. Each accepted item then gets the shared fields below. result must be
     * non-null.
     */
    public static GoodItem resolveGoodItem(JSONObject result, boolean hasBanner) {

        GoodItem goodItem = new GoodItem();

        if (result.optString("type").equals("item")) {

            goodItem.setType(result.optString("type"));
            goodItem.setPost(result.optString("post"));
            goodItem.setSku(result.optString("sku"));
            goodItem.setUri(result.optString("uri"));
            goodItem.setStdSkuSize(result.optString("stdSkuSize"));
            goodItem.setTitle(result.optString("title"));
            goodItem.setCategory(result.optString("category"));
            goodItem.setPrice(result.optString("price"));
            goodItem.setQuantity(result.optString("quantity"));
            goodItem.setTid(result.optString("tid"));
            goodItem.setSold(result.optString("sold"));
        } else if (result.optString("type").equals("ztc") || result.optString("type").equals("adc")) {
            goodItem.setType(result.optString("type"));
            goodItem.setGoodsprice(result.optString("goodsprice"));
            goodItem.setTitle(result.optString("title"));
            goodItem.setSaleprice(result.optString("saleprice"));
            goodItem.setLocation(result.optString("location"));
            goodItem.setEurl(result.optString("eurl"));
            goodItem.setPostfee(result.optString("postfee"));
            goodItem.setPost(result.optString("postfee"));
            goodItem.setSell(result.optString("sell"));
            if (!TextUtils.isEmpty(result.optString("sold"))) {
                goodItem.setSold(result.optString("sold"));
            } else {
                goodItem.setSold(result.optString("sell"));
            }
            goodItem.setIsmall(result.optString("ismall"));
            goodItem.setUri(result.optString("uri"));
            if (TextUtils.isEmpty(result.optString("tid"))) {
                goodItem.setTid(result.optString("resourceid"));
            } else {
                goodItem.setTid(result.optString("tid"));
            }
            goodItem.setSdkurl(result.optString("sdkurl"));
            goodItem.setRedkey(result.optString("redkey"));
            // This "tbgoodslink" value survives only when "picUrl" is absent or empty, because the
            // shared block below overwrites picUrl otherwise.
            goodItem.setPicUrl(result.optString("tbgoodslink"));
        } else if (result.optString("type").equals("gameTiger")) {
            if (hasBanner) {
                return null;
            }
            goodItem.setType("gameTiger");
            goodItem.setPicUrl(result.optString("picUrl"));
            goodItem.setgId(result.optString("id"));
            goodItem.setPicUrl(result.optString("picUrl"));
            goodItem.setPreDraw(result.optString("preDraw"));
            goodItem.setPreDrawGif(result.optString("preDrawGif"));
            goodItem.setPreDrawGifBackground(result.optString("preDrawGifBackground"));
            goodItem.setUri(result.optString("uri"));
            goodItem.setAwardName(result.optString("awardName"));
            goodItem.setAwardPic(result.optString("awardPic"));

            goodItem.setDrawType(result.optString("drawType"));
        } else if (result.optString("type").equals("banner")) {
            if (hasBanner) {
                return null;
            }

            goodItem.setType("banner");
            goodItem.setUri(result.optString("uri"));
            goodItem.setTitle(result.optString("title"));
            goodItem.setPicUrl(result.optString("picUrl"));
            goodItem.setgId(result.optString("id"));
            goodItem.setActivityCode(result.optString("activityCode"));
        } else {
            return null;
        }
        // Shared fields are filled for every accepted type. Missing keys become "" through
        // optString, and hasCoupon becomes false.
        goodItem.setShopId(result.optString("shopId"));
        goodItem.setSellerId(result.optString("sellerid"));
        goodItem.setAppName(result.optString("appName"));
        goodItem.setTagPicUrl(result.optString("tagPicUrl"));
        goodItem.setExpandDetail(result.optString("expandDetail"));
        goodItem.setHasCoupon(result.optBoolean("hasCoupon"));
        goodItem.setSoldText(result.optString("soldText"));
        goodItem.setTagNames(result.optString("tagNames"));
        goodItem.setNick(result.optString("nick"));
        // Overwrites only when non-empty, so a picture already set by the type branch is kept when
        // "picUrl" is blank.
        String picUrl = result.optString("picUrl");
        if (!TextUtils.isEmpty(picUrl)) {
            goodItem.setPicUrl(picUrl);
        }
        goodItem.setDiscount(result.optString("discount"));


        JSONObject actionObject = result.optJSONObject("action");
        if (actionObject != null) {
            // Action is an inner class, so it is created through this goodItem instance. It is
            // only built when "action" is an object, otherwise the item's action stays unset.
            GoodItem.Action action = goodItem.new Action();
            action.setMaterial(actionObject.optString("material"));
            action.setView(actionObject.optString("view"));
            action.setComplete(actionObject.optString("complete"));
            action.setClick(actionObject.optString("click"));
            goodItem.setAction(action);
        }
        goodItem.setReport(result.optString("report"));
        goodItem.setItemIndex(result.optString("itemIndex"));
        return goodItem;
    }


    /**
     * Throws JSONException to the caller when "addressList" is missing or not an array. Returns
     * null for an empty array. Elements for which Address.fromMTOP returns null are skipped.
     */
    public static List<Address> resolveAddressList(JSONObject dataObject) throws JSONException {
        JSONArray array = dataObject.getJSONArray("addressList");
        if (array == null || array.length() == 0) {
            return null;
        }

        List<Address> addressList = new ArrayList<Address>();
        for (int i = 0; i < array.length(); i++) {
            Address address = Address.fromMTOP(array.getJSONObject(i));
            if (address != null) {
                // An address whose status and address type are both 1 has its status reset to 0
                // before it is listed. All other addresses keep their parsed values.
                if (address.getStatus() == 1 && address.getAddressType() == 1) {
                    address.setStatus(0);
                }
                addressList.add(address);
            }
        }
        return addressList;
    }

    /**
     * Uses hasBanner false, which this overload passes on unchanged.
     */
    public static ADVBean resolveADVData(String json) {
      return   resolveADVData(json,false);
    }
    /**
     * Returns null for null or empty input, unparseable JSON, or a bean that is still empty after
     * all lists are read. Each of the four arrays has its own try. A JSONException in one loop
     * skips only that list's setter, and the remaining arrays are still read.
     */
    public static ADVBean resolveADVData(String json,boolean hasBanner) {

        if (json == null || json.length() == 0) {
            return null;
        }
        JSONObject fO = null;

        try {
            fO = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }

        JSONObject jsonObject = fO;
        ADVBean bean = new ADVBean();


        // Missing flags inside kmCommerceDO read as false, and a missing kmCommerceDO leaves both
        // unset.
        JSONObject kmCommerceDO = jsonObject.optJSONObject("kmCommerceDO");
        if (kmCommerceDO != null) {
            bean.setOpenAdTag(kmCommerceDO.optBoolean("openAdTag"));
            bean.setRegisterUtPoint(kmCommerceDO.optBoolean("registerUtPoint"));
        }


        List<GoodItem> list;
        try {
            list = new ArrayList<>();
            JSONArray headSearchPicItems = jsonObject.optJSONArray("headSearchPicItems");
            if (headSearchPicItems != null) {
                for (int i = 0; i < headSearchPicItems.length(); i++) {
                    JSONObject result = headSearchPicItems.getJSONObject(i);

                    GoodItem goodItem = resolveGoodItem(result);
                    if (goodItem != null) {
                        list.add(goodItem);
                    }
                }
                // Set even when every element was dropped, giving an empty list. Only an absent
                // array leaves this field unset.
                bean.setHeadSearchPicItems(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<GoodItem> list01;
        try {
            list01 = new ArrayList<>();
            JSONArray defSearchPicItems = jsonObject.optJSONArray("defSearchPicItems");
            if (defSearchPicItems != null) {
                for (int i = 0; i < defSearchPicItems.length(); i++) {
                    JSONObject result = defSearchPicItems.getJSONObject(i);

                    GoodItem goodItem = resolveGoodItem(result);
                    if (goodItem != null) {
                        // Head items get no style type. Default and more items are tagged
                        // "style_type_goods", and km items "style_type_mini_goods".
                        goodItem.setStyleType("style_type_goods");
                        list01.add(goodItem);
                    }
                }
                bean.setDefSearchPicItems(list01);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<GoodItem> list02;
        try {
            list02 = new ArrayList<>();
            JSONArray moreSearchPicItems = jsonObject.optJSONArray("moreSearchPicItems");
            if (moreSearchPicItems != null) {
                for (int i = 0; i < moreSearchPicItems.length(); i++) {
                    JSONObject result = moreSearchPicItems.getJSONObject(i);

                    GoodItem goodItem = resolveGoodItem(result);
                    if (goodItem != null) {
                        goodItem.setStyleType("style_type_goods");
                        list02.add(goodItem);
                    }
                }
                bean.setMoreSearchPicItems(list02);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<GoodItem> list03;
        try {
            list03 = new ArrayList<>();
            JSONArray KMItems = jsonObject.optJSONArray("kmItems");
            if (KMItems != null) {
                for (int i = 0; i < KMItems.length(); i++) {
                    JSONObject result = KMItems.getJSONObject(i);

                    GoodItem goodItem = resolveGoodItem(result);
                    if (goodItem != null) {
                        // km items use the mini style, unlike the three search-picture lists
                        // above.
                        goodItem.setStyleType("style_type_mini_goods");
                        list03.add(goodItem);
                    }
                }
                bean.setKmItems(list03);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Re-serialises the org.json object and hands it to fastjson. If the key holds a
            // non-object, optJSONObject returns null, toString throws, and the generic catch
            // leaves the DTO unset.
            if (jsonObject.has("adcContentDTO")) {
                bean.setAdcContentDTO(JSON.parseObject(jsonObject.optJSONObject("adcContentDTO").toString(), AdcContentDTO.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The title is set only after this check, so it plays no part in deciding whether null is
        // returned.
        if (bean.isEmpty()) {
            return null;
        }

        bean.setTitle(jsonObject.optString("title"));
        return bean;

    }

    /**
     * Returns null for null input and for a JSONException in the top-level or uiInfo parse. Errors
     * inside the nodeDOList loop are swallowed and only leave goodItems unset.
     */
    public  static BannerInfoBean resolveBannerInfo(String json){
        if(json!=null) {

            try {
                BannerInfoBean bannerInfoBean = new BannerInfoBean();
                //系统运营位字段
                JSONObject json_head = new JSONObject(json);
                bannerInfoBean.setId(json_head.optString("id"));
                bannerInfoBean.setActionId(json_head.optString("actionId"));
                bannerInfoBean.setTitle(json_head.optString("title"));
                bannerInfoBean.setPic(json_head.optString("pic"));
                bannerInfoBean.setType(json_head.optString("type"));
                bannerInfoBean.setBusinessId(json_head.optString("businessId"));
                bannerInfoBean.setUri(json_head.optString("uri"));
                bannerInfoBean.setWidth(json_head.optString("width"));
                bannerInfoBean.setHeight(json_head.optString("height"));
                bannerInfoBean.setZpAdId(json_head.optString("zpAdId"));
                bannerInfoBean.setZpAdCT(json_head.optString("zpAdCT"));
                bannerInfoBean.setActivityCode(json_head.optString("activityCode"));
                bannerInfoBean.setMsgCode(json_head.optString("msgCode"));
                bannerInfoBean.setMsgInfo(json_head.optString("msgInfo"));
                bannerInfoBean.setSuccess(json_head.optBoolean("success"));
                //系统特有的动态化海报商品数组
                List<GoodItem> list;
                try {
                    list = new ArrayList<>();
                    JSONArray defSearchPicItems = json_head.optJSONArray("nodeDOList");
                    if (defSearchPicItems != null) {
                        for (int i = 0; i < defSearchPicItems.length(); i++) {
                            // Non-object entries such as strings or numbers are skipped instead of
                            // aborting the list.
                            if(defSearchPicItems.get(i) instanceof  JSONObject) {
                                JSONObject result = (JSONObject) defSearchPicItems.get(i);

                                GoodItem goodItem = resolveGoodItem(result);
                                if (goodItem != null) {
                                    list.add(goodItem);
                                }
                            }
                        }


                        bannerInfoBean.setGoodItems(list);
                    }
                } catch (JSONException e) {
                }
                //动态化海报系统字段的ui字段
                String contentText =  json_head.optString("uiInfo");
                // optString returns a nested object as its JSON text, so uiInfo may arrive either
                // as an object or as a string holding JSON. Invalid JSON here throws to the outer
                // catch, and the whole result becomes null.
                if (!TextUtils.isEmpty(contentText)) {
                    BannerInfoBean.UiInfoBean uiInfoBean = new BannerInfoBean.UiInfoBean();
                    JSONObject jsonObject = new JSONObject(contentText);
                    uiInfoBean.setWidth(jsonObject.optString("width"));
                    uiInfoBean.setHeight(jsonObject.optString("height"));
                    uiInfoBean.setCoordinate_1(jsonObject.optString("coordinate_1"));
                    uiInfoBean.setCoordinate_2(jsonObject.optString("coordinate_2"));
                    uiInfoBean.setCoordinate_3(jsonObject.optString("coordinate_3"));
                    bannerInfoBean.setUiInfoBean(uiInfoBean);
                }
                return bannerInfoBean;


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
