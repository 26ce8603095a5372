package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.core.config.PageMapConfig;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;

public class PageJumper {
    public static void gotoPointsExchange(Activity activity){
        Intent intent = new Intent();
        // Limits resolution to this app's package, so only its own activities can handle the URI.
        intent.setPackage(activity.getPackageName());
        intent.setData(Uri.parse(String.format("zalriria://home?module=%s", ("point"))));
        activity.startActivity(intent);
    }

    public static void gotoCouponPackage(Activity activity){
        Intent intent = new Intent();

        // H5 coupons are used only when a global config exists and its coupon flag is set. A
        // non-empty mapped coupon URL then opens as a common-module page; any other case falls
        // back to the native coupon activity.
        boolean isShowH5Coupon = null != GlobalConfigInfo.getInstance().getGlobalConfig()
                && GlobalConfigInfo.getInstance().getGlobalConfig().coupon.isShowH5Coupon();

        if (isShowH5Coupon) {
            String couponUrl = PageMapConfig.getPageUrlMap().get("coupon");
            if (!TextUtils.isEmpty(couponUrl)) {
                // couponUrl is appended as is, without encoding.
                intent.setData(Uri.parse("zalriria://home?module=common&page=" + couponUrl));
            } else {
                // setClassName with the activity as context targets that class within the app's
                // own package.
                intent.setClassName(activity, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
            }
        } else {
            intent.setClassName(activity, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
        }

        activity.startActivity(intent);
    }

    public static void gotoShop(Activity activity, String shopId){
        gotoShop(activity, shopId, null, null);
    }

    public static void gotoShop(Activity activity, String shopId, String actId, String mission){

        StringBuilder builder = new StringBuilder();
        builder.append("zalriria://home?module=shop&shopId=");
        builder.append(shopId);
        builder.append("&from=dafuweng");
        if(!TextUtils.isEmpty(actId)) {
            builder.append("&activityId=").append(actId);
        }
        if(!TextUtils.isEmpty(mission)) {
            builder.append("&missionId=").append(mission);
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(builder.toString()));
        activity.startActivity(intent);
    }

    public static void gotoGoodDetail(Activity activity, String itemId){
        gotoGoodDetail(activity, itemId, null, null);
    }

    public static void gotoGoodDetail(Activity activity, String itemId, String actId, String mission){

        Intent intent = new Intent();
        StringBuilder builder = new StringBuilder();
        builder.append("zalriria://home?module=detail&itemId=");
        builder.append(itemId);
        builder.append("&from=dafuweng");
        if(!TextUtils.isEmpty(actId)) {
            builder.append("&activityId=").append(actId);
        }
        if(!TextUtils.isEmpty(mission)) {
            builder.append("&missionId=").append(mission);
        }

        intent.setData(Uri.parse(builder.toString()));
        activity.startActivity(intent);
    }

    public static void gotoUrl(Activity activity, String url){

        // Any failure, including no activity able to handle the URI or a null url, is caught and
        // ignored.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
        }
    }

    //跳转链接后面追加活动ID和任务ID
    public static void gotoUrl(Activity activity, String url, String actId, String mission){

        try {
            Uri i = Uri.parse(url);
            Uri.Builder builder = i.buildUpon();
            if(!TextUtils.isEmpty(actId)){
                builder.appendQueryParameter("activityId", actId);
            }
            if(!TextUtils.isEmpty(mission)){
                builder.appendQueryParameter("missionId", mission);
            }
            i = builder.build();
            Intent intent = new Intent();
            intent.setData(i);
            activity.startActivity(intent);
        }catch (Exception e){
        }
    }
}
