/*
 * Routes a transition request to a screen, chosen by the String under "TO_KEY" in a map of
 * Serializable parameters. Shop, item and the "TO_NGAME" targets start implicit intents from a
 * URI. Pay result, order detail, comment and micro detail start explicit activity classes. The two
 * SKU targets first walk the context up to a BaseActivity or BaseFragmentActivity host, then write
 * extra entries into the caller's own map before opening a screen. transitionCallback runs
 * afterwards for "TO_SKU" and records an award id with DataManager. A missing or unknown "TO_KEY"
 * value does nothing.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.core.app.ActivityOptionsCompat;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvcommon.delegate.TransitionDelegate;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvorder.view.OrderDetailView;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTSpmHelper;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.common.BaseConfig;
import com.yunos.tvtaobao.detailbundle.activity.DetailEvaluateActivity;
import com.yunos.tvtaobao.live.activity.MicroDetailActivity;
import com.yunos.tvtaobao.sdk.OrderDetailActivity;
import com.yunos.tvtaobao.tvbuildorder.activity.APKPayResultActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no instance state; each call works only from the context and map it is given.
 */
public class APKTransitionDelegate implements TransitionDelegate {

    /**
     * Request code for opening order detail from an Activity, so the result returns to that
     * Activity with this code.
     */
    public static final int REQUESTCODE_ORDERDETAIL = 0x861222;

    @Override public void performTransition(Context context, Map<String, Serializable> tvTransitionParams) {
        // Without "TO_KEY" the call does nothing.
        if (!tvTransitionParams.containsKey("TO_KEY")) {
            return;
        }

        // A present key with a null value makes the String switch below throw
        // NullPointerException; a non-String value throws ClassCastException.
        String toType = (String)tvTransitionParams.get("TO_KEY");

        switch(toType) {
        case "TO_SHOP":
            String itemId = (String)tvTransitionParams.get("TO_SHOP_ID_KEY");
            Intent sellerIntent = new Intent();
            // The seller id is concatenated unescaped, so a null id becomes the text "null" in the
            // URI.
            sellerIntent.setData(Uri.parse("zalriria://home?module=shop&sellerId=" + itemId));
            context.startActivity(sellerIntent);
            break;
        case "TO_PAY_RESULT":
            Intent payIntent = new Intent();
            payIntent.setClass(context, APKPayResultActivity.class);
            // The "success" value is sent as its string form, so Boolean.TRUE gives "true"; an
            // absent key gives "false".
            String payResult = tvTransitionParams != null && tvTransitionParams.containsKey("success")
                ? "" + String.valueOf(tvTransitionParams.get("success")) : "false";
            String sourceEnum = null;
            // String.valueOf turns a present null value into "null", which is non-empty and so is
            // still added below.
            if (tvTransitionParams != null && tvTransitionParams.containsKey("sourceEnum")) {
                sourceEnum = "" + String.valueOf(tvTransitionParams.get("sourceEnum"));
            }
            payIntent.putExtra("pay_result", payResult);
            if (!TextUtils.isEmpty(sourceEnum)) {
                payIntent.putExtra("sourceEnum", sourceEnum);
            }
            context.startActivity(payIntent);
            break;
        case "TO_ITEM":
            String bicode = (String)tvTransitionParams.get("BIZ_CODE");
            String itemId2 = (String)tvTransitionParams.get("TO_ITEM_ID_KEY");
            Intent itemIntent = new Intent();
            // For itemId "123" and bizcode "abc" the data URI ends
            // "module=detail&itemId=123&bizcode=abc".
            itemIntent.setData(Uri.parse("zalriria://home?module=detail&itemId=" + itemId2 + "&bizcode=" + bicode));
            context.startActivity(itemIntent);
            break;
        case "TO_NGAME_HUICHANG":
            // Stored URIs may hold "&amp;". It is turned back into "&" so the query splits into
            // separate parameters. A missing key throws NullPointerException.
            String uri =  ((String)tvTransitionParams.get("TO_NGAME_HUICHANG_KEY")).replace("&amp;","&");
            Intent iHuiChang = new Intent();
            iHuiChang.setData(Uri.parse(uri));
            context.startActivity(iHuiChang);
            break;
        case "TO_NGAME_kaquan":
            // Same unescaping as the case above; the key is case-sensitive and must be spelled
            // exactly "TO_NGAME_kaquan_Key".
            String uri2 =  ((String)tvTransitionParams.get("TO_NGAME_kaquan_Key")).replace("&amp;","&");
            Intent iKaQuan = new Intent();
            iKaQuan.setData(Uri.parse(uri2));
            context.startActivity(iKaQuan);
            break;
        case "TO_NGAME_jifeng":
            String uri3 =  ((String)tvTransitionParams.get("TO_NGAME_jifeng_Key")).replace("&amp;","&");
            Intent pIntent = new Intent();
            pIntent.setData(Uri.parse(uri3));
            context.startActivity(pIntent);
            break;

        case "TO_ORDER_DETAIL":
            Intent gotoIntent = new Intent(context, OrderDetailActivity.class);
            String orderId = (String)tvTransitionParams.get(OrderDetailView.ORDER_ID_KEY);
            gotoIntent.putExtra(OrderDetailView.ORDER_ID_KEY, orderId);
            // Only an Activity can start for a result; any other context falls back to a plain
            // start and gets no result back.
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(gotoIntent, REQUESTCODE_ORDERDETAIL);
            } else {
                context.startActivity(gotoIntent);
            }
            break;
        case "TO_COMMENT":
            Intent gotoComment = new Intent(context, DetailEvaluateActivity.class);
            gotoComment.putExtra("itemId", (String)tvTransitionParams.get("ITEM_ID_KEY"));
            context.startActivity(gotoComment);
            break;
        case "TO_MICRO_DETAIL":
            Intent i = new Intent(context,MicroDetailActivity.class);
            // The list goes through RtBaseEnv under MicroDetail.DATA_LIST; the intent itself
            // carries only floors, index and scene.
            ArrayList<Serializable> data = (ArrayList<Serializable>)tvTransitionParams.get(MicroDetail.DATA_LIST);
            String codeFloors = (String)tvTransitionParams.get(MicroDetail.PENDING_FLOORS);
            RtBaseEnv.set(MicroDetail.DATA_LIST,data);
            // instanceof is false for null, so the pending floors are added only when a data list
            // was supplied.
            if(data instanceof Serializable){
                i.putExtra(MicroDetail.PENDING_FLOORS,codeFloors);
            }
            // Unboxing the index throws NullPointerException when INDEX_KEY is absent.
            int index = (Integer)tvTransitionParams.get(MicroDetail.INDEX_KEY);
            i.putExtra(MicroDetail.INDEX_KEY, index);
            i.putExtra(MicroDetail.SCENE, tvTransitionParams.get(MicroDetail.SCENE));
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
            // The startActivity overload that takes an options Bundle exists from API 16 on; older
            // systems start with no fade animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(i, options.toBundle());
            } else {
                context.startActivity(i);
            }
            break;
        case "TO_SKU":
            // ITEM_KM_KEY defaults to false when absent; a present null value throws on unboxing.
            toSku( (String)tvTransitionParams.get("ITEM_ID_KEY"),
                tvTransitionParams.containsKey("ITEM_KM_KEY")?(Boolean)tvTransitionParams.get("ITEM_KM_KEY"):false,
                tvTransitionParams, context);
            break;
        case "TO_OLD_SKU":
            toOldSku( tvTransitionParams, context);
            break;
        default:
            break;
        }


    }

    /**
     * Opens the older SKU activity for a result, copying every map entry into the intent extras.
     * Returns silently when no BaseActivity or BaseFragmentActivity host is found, or when the
     * host reports it was destroyed.
     */
    private void toOldSku(Map<String, Serializable> tvTransitionParams, Context home) {
        // unwrap themed wrappers until the hosting activity is reached
        while (home instanceof ContextThemeWrapper && !(home instanceof BaseActivity) && !(home instanceof BaseFragmentActivity)) {
            home = ((ContextThemeWrapper) home).getBaseContext();
        }
        // The loop stops at the first context that is not a ContextThemeWrapper, which may be
        // neither host type.
        if(! ( (home instanceof BaseActivity)  || (home instanceof BaseFragmentActivity))) return;
        if( home instanceof BaseActivity  &&  ((BaseActivity) home).isHasDestroyActivity()) return;
        if( home instanceof BaseFragmentActivity  &&  ((BaseFragmentActivity) home).isHasDestroyActivity()) return;

        String itemId = (String)tvTransitionParams.get("ITEM_ID_KEY");
        String type = TvOptionsConfig.getTvOptions();
        boolean isZTC = false;
        // A wrong type or a null value for the flag is swallowed, leaving isZTC false.
        try {
            if (tvTransitionParams.containsKey("ITEM_KM_KEY"))
               isZTC = (Boolean) tvTransitionParams.get("ITEM_KM_KEY");
        } catch (Throwable th ) { }


        JSONArray array = new JSONArray();
        // The path is filled only when the host implements PathNode; otherwise "[]" is stored.
        // Paths ["a","b"] give "[\"a\",\"b\"]".
        if( home instanceof ActivityPathRecorder.PathNode) {
            List<String> paths = ActivityPathRecorder.getInstance().getCurrentPath((ActivityPathRecorder.PathNode) home);
            if (paths!=null) {
                for (String d : paths) {
                    array.put(d);
                }
            }
        }

        // These puts change the caller's map. Because of the copy loop below, "path", "tvOptions"
        // and "type" also reach the activity as extras.
        tvTransitionParams.put("path", array.toString());
        tvTransitionParams.put("tvOptions", type);

        String skuType = (String) tvTransitionParams.get("SKUTYPE_KEY");
        // "cart" gives "addCart", "edit" gives "editCart", and any other value, including a
        // missing one, gives "buy".
        if ("cart".equals(skuType)) {
            tvTransitionParams.put("type", "addCart");
        } else if ("edit".equals(skuType)) {
            tvTransitionParams.put("type", "editCart");
        } else {
            tvTransitionParams.put("type", "buy");
        }
        Intent intent = new Intent();
        // The target is set by class name, which BaseConfig supplies at run time.
        intent.setClassName(home, BaseConfig.getOldSkuActivity());

        intent.putExtra("itemId", itemId);
        intent.putExtra("isZTC", isZTC);
        // Entries are copied after itemId and isZTC are set, so a map entry with either of those
        // keys would overwrite them.
        for (Map.Entry<String, Serializable> entry : tvTransitionParams.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Editing uses its own request code so the host can tell those results apart; every other
        // type uses 1.
        int requestCode = "edit".equals(skuType) ? 0x0004C6 : 1;

        if (home instanceof BaseActivity ) {
            ((BaseActivity)home).startActivityForResult(intent, requestCode);
        } else if (home instanceof BaseFragmentActivity ) {
            ((BaseFragmentActivity)home).startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Opens the full SKU dialog through DetailFullRouterMapper after the same host lookup as
     * toOldSku. The item and SKU ids are read from the map, and the map gains "ztc", "path",
     * "tvOptions" and possibly "utParams".
     */
    private void toSku(String itemId, boolean isKm, Map<String, Serializable> tvTransitionParams, Context context0) {
        Context context = context0;
        // unwrap themed wrappers until the hosting activity is reached
        while (context instanceof ContextThemeWrapper && !(context instanceof BaseActivity) && !(context instanceof BaseFragmentActivity)) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if(!((context instanceof BaseActivity) || (context instanceof BaseFragmentActivity))) return;
        if((context instanceof BaseActivity) && ((BaseActivity)context).isHasDestroyActivity()) return;
        if((context instanceof BaseFragmentActivity) && ((BaseFragmentActivity)context).isHasDestroyActivity()) return;

        String itemId2 = (String)tvTransitionParams.get("ITEM_ID_KEY");
        // SKU_ID_KEY is optional and becomes null when absent.
        String skuId2 = tvTransitionParams.containsKey("SKU_ID_KEY") ? (String)tvTransitionParams.get("SKU_ID_KEY") : null;

        String skuTypeString = null;
        if (tvTransitionParams != null && tvTransitionParams.containsKey("SKUTYPE_KEY")) {
            skuTypeString = (String) tvTransitionParams.get("SKUTYPE_KEY");
        }

        tvTransitionParams.put("ztc", isKm);


        // An spm url is added only when both a current page name and a cached spm url for that
        // page exist.
        String curPageName = UTPageHitHelper.getInstance().getCurrentPageName();

        if(!TextUtils.isEmpty(curPageName)) {
            String spmurl = UTSpmHelper.getCachedSpmUrl(curPageName);
            if(!TextUtils.isEmpty(spmurl)) {
                try {

                    Map<String,String> utParams = null;
                    // An existing utParams map is reused and gains "spm-url"; a cast failure is
                    // caught and printed, and the map is left without it.
                    if(tvTransitionParams.containsKey("utParams")){
                        utParams = (Map<String, String>) tvTransitionParams.get("utParams");
                    }

                    if(utParams == null) {
                        utParams = new HashMap<String,String>();
                    }

                    utParams.put("spm-url",spmurl);
                    tvTransitionParams.put("utParams",(Serializable)utParams);
                }catch (Throwable e) {e.printStackTrace();}
            }
        }


        // The buy type here differs from toOldSku: "cart" becomes "addBag", "auto" stays "auto",
        // and anything else becomes "buy".
        boolean isExchangeCart = "cart".equals(skuTypeString);
        boolean isExchangeAuto =  "auto".equals(skuTypeString);

        String type = TvOptionsConfig.getTvOptions();
        JSONArray array = new JSONArray();
        if( context instanceof ActivityPathRecorder.PathNode) {
            List<String> paths = ActivityPathRecorder.getInstance().getCurrentPath((ActivityPathRecorder.PathNode) context);
            if (paths!=null) {
                for (String d : paths) {
                    array.put(d);
                }
            }
        }

        tvTransitionParams.put("path", array.toString());
        tvTransitionParams.put("tvOptions", type);

        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        // When no mapper is returned, no dialog is opened and the caller is not told.
        if (mapper != null) {
            String buyType = isExchangeCart ? "addBag" :   isExchangeAuto ? "auto" : "buy";
            mapper.openNewFullSkuDialog((Activity) context, itemId2, skuId2, buyType, tvTransitionParams,false);
        }
    }

    /**
     * Only for "TO_SKU", matched without regard to case: a non-empty AWARD_ID is recorded as
     * received. A wrong value type is caught and ignored.
     */
    @Override public void transitionCallback(String toKey, Map<String, Serializable> tvTransitionParams) {

        if("TO_SKU".equalsIgnoreCase(toKey)){

            try{
                String awardId = (String)( tvTransitionParams.get("AWARD_ID") );
                if(!TextUtils.isEmpty(awardId)){
                    DataManager.getInstance().setReceivedAwards(awardId);
                }
            } catch ( Exception e) {

            }
        }

    }
}
