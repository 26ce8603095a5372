/*
 * Turns a parsed Uri into a screen launch through static helpers. Most goto methods read one
 * required query parameter, build an explicit Intent to an activity named by a string, copy the
 * whole query into extras via decodeUri, add a few named extras and call startActivity. They
 * return true on launch and false when the parameter is empty, the class can't be loaded or the
 * launch throws. The half-screen paths instead ask OceanMapper for a mapper and pass it plain
 * values. No method here reads the scheme and biz strings, which are declared for callers.
 */
package com.zalriria.android.tvcommon.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvgame_half.mapper.GameHalfContentMapper;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Has only static methods, so it is used through the class name; being abstract, it can't be
 * instantiated itself.
 */
public abstract class GarvoTraSDKUriDelegate {

    public final static String TVTAOAPK_SCHEME = "zalriria";
    public final static String TVTAOEXT_SCHEME = "tvtaobaoext";
    //sdk走自己的协议
    public final static String TVTAOSDK_SCHEME = "zalririaSDK";

    public final static String TVTAOSDK_BIZ_MAIN = "main";//sdk走自己的协议主页面
    public final static String TVTAOSDK_BIZ_HALFGAME = "floatGame";//半屏游戏
    public final static String TVTAOSDK_BIZ_GAME = "game";//全屏游戏
    public final static String TVTAOSDK_BIZ_NGAME = "ngame";//ngame

    public final static String TVTAOSDK_BIZ_SHOP = "shop";//全屏店铺
    public final static String TVTAOSDK_BIZ_SHOP2 = "halfshop";//半屏店铺
    public final static String TVTAOSDK_BIZ_COUPON = "coupon";//优惠券
    public final static String TVTAOSDK_BIZ_BENEFIT = "benefit";//集分宝组件二级屏
    public final static String TVTAOSDK_BIZ_SKU_ACTIVITY = "sku";
    public final static String TVTAOSDK_BIZ_SHOP_ACTIVITY = "shopActivity";
    public final static String TVTAOSDK_BIZ_PAYRESULT = "payResult";
    public final static String TVTAOSDK_BIZ_ORDERLIST_ACTIVITY = "tbOrders";
    public final static String TVTAOSDK_BIZ_ORDERDETAIL_ACTIVITY = "tbOrderInfo";
    public final static String TVTAOSDK_BIZ_MEMBERSHIP_ACTIVITY = "membership";//会员活动
    public final static String TVTAOSDK_BIZ_COMVENUE = "componentVenue";
    public final static String TVTAOSDK_BIZ_LYG_ACTIVITY = "tbLyg"; // 逛淘宝
    public final static String TVTAOSDK_BIZ_TBLIVE_ACTIVITY = "tbLive"; // 淘宝直播
    public final static String TVTAOSDK_BIZ_TBVIDEO_ACTIVITY = "tbVideo"; // 淘宝视频？
    public final static String TVTAOSDK_BIZ_DQB_ACTIVITY = "tbDqb"; //电器节
    public final static String TVTAOSDK_BIZ_PRIVACY_ACTIVITY = "privacyFirst";//隐私优先弹窗
    public final static String TVTAOSDK_BIZ_PTS = "points"; // 集分宝页面
    public final static String TVTAOSDK_BIZ_REDIRECT = "redirect";


    public final static String TVTAOSDK_BIZ_DETAIL2 = "halfdetail"; // 二级详情页

    public final static String TVTAOSDK_BIZ_GOODSDETAIL = "goodsDetail";
    public final static String TVTAOSDK_BIZ_GOODS_SKU = "goodsSku";
    public final static String TVTAOSDK_BIZ_MICRO_SHOP = "microshop";
    public final static String TVTAOSDK_IMAGESEARCH = "imagesearch";
    public final static String TVTAOSDK_CART = "cart";
    public final static String TVTAOSDK_CARTPROM = "cartprom";
    public final static String TVTAOSDK_BIZ_TOPICS = "topics";//专题
    public final static String TVTAOSDK_BIZ_TOPICS_TWO = "topics_2";//专题
    public final static String TVTAOSDK_BIZ_VIDEO_TOPICS = "topics_video"; // 视频专题
    public final static String TVTAOSDK_BIZ_SUPER_COMPONENT = "superComponent"; // 二级组件页面
    public final static String TVTAOSDK_BIZ_DEGRADE_MAIN = "degrade_main";

    protected static WeakReference<Object> weakZalriRiaImpObj;
    //协议
    public final static String TVTAOSDK_BIZ_AGREEMENT_ACTIVITY = "privacyAgreement";




    public final static String TVTAOSDK_BIZ_AGREE_ACTIVITY = "agree";
    public final static String TVTAOSDK_BIZ_AGREEMENT_NOTIFICATION_ACTIVITY = "notificationAgreement";
    public final static String TVTAOSDK_BIZ_AUTH_TAO_BAO = "authTaoBao";

    public final static String TAG = "GarvoTraSDKCommonUri";

    /**
     * Picks the home class by ZPDeviceImpl.isSimpleVersion, then loads it with Class.forName; if
     * that class is absent from the build, the ClassNotFoundException is caught with everything
     * else and false comes back. Catching Throwable means any launch failure, including an
     * ActivityNotFoundException from startActivity, yields false rather than a crash.
     */
    protected static boolean gotoHomeActivity(Context context, Uri uri, boolean isNewTask, boolean isSdkHome) {
        try {

            String name = ZPDeviceImpl.isSimpleVersion(context) ? "com.yunos.tvtaobao.homebundle.activity.TVHomeActivity" : "com.zalriria.android.tvvideofun.home.TVHomeActivity";
            Intent intent = new Intent(context, Class.forName(name));
            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }
            // Written after putExtras, so it replaces any query parameter also named isSdkHome:
            // ?isSdkHome=0 first puts the string "0", then this line overwrites it with the
            // boolean argument.
            intent.putExtra("isSdkHome", isSdkHome);
            // Android refuses startActivity from a non-Activity context, such as an Application,
            // unless FLAG_ACTIVITY_NEW_TASK is set; MULTIPLE_TASK paired with it makes a fresh
            // task even if one for the target already exists. Each Intent-based launcher below
            // repeats this rule.
            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable r) {
            TvBuyLog.i(TAG, "gotoHomeActivity error : " + r.getMessage());
            return false;
        }
    }

    /**
     * Unlike gotoHomeActivity, isSdkHome here chooses the class: true opens the home activity,
     * false the SuperComponentActivity, and the same flag is also passed on as an extra.
     */
    protected static boolean gotoSuperLegoActivity(Context context, Uri uri, boolean isNewTask, boolean isSdkHome) {
        try {

            String name = isSdkHome ? "com.yunos.tvtaobao.homebundle.activity.TVHomeActivity" : "com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity";
            Intent intent = new Intent(context, Class.forName(name));
            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }
            intent.putExtra("isSdkHome", isSdkHome);
            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable r) {
            TvBuyLog.i(TAG, "gotoSuperLegoActivity error : " + r.getMessage());
            return false;
        }
    }

    /**
     * Generic launcher for any activity class name; the target receives the Uri both as data and
     * as flattened string extras.
     */
    protected static boolean gotoActivity(Context context, String activityPath, Uri uri, boolean isNewTask) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, activityPath);
            intent.setData(uri);
            android.os.Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }
            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            // Loads the class before startActivity, so a name absent from the build ends in
            // ClassNotFoundException and false without any launch attempt.
            Class.forName(activityPath);
            context.startActivity(intent);
            return true;
        } catch (Exception r) {
            TvBuyLog.i(TAG, "gotoActivity error : " + r.getMessage());
            return false;
        }

    }

    /**
     * Needs the id parameter; the local is named gameId, but it is sent to the shop goods activity
     * as the itemId extra. An empty id returns false before any Intent is built.
     */
    protected static boolean gotoTvGoodsDetail(Context context, Uri uri, boolean isNewTask) {
        String gameId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        try {
            String activityPath = "com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity";
            Class.forName(activityPath);
            Intent intent = new Intent();
            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }
            intent.setClassName(context, activityPath);
            intent.putExtra("itemId", gameId);

            // from is already among the copied query extras; putting it again stores the same
            // value.
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoTvGoodsDetail  error : " + e.getMessage());

        }
        return false;
    }


    /**
     * Copies no other query parameters: only from and layoutId reach the activity. Without
     * layoutId, the Intent is built but never started and false is returned.
     */
    protected static boolean gotoBenefitPage(Context context, Uri uri, boolean isNewTask) {
        try {
            String activityPath = "com.zalriria.android.tvvenue.activity.GarvoTraBenefitActivity";
            Intent intent = new Intent(context, Class.forName(activityPath));

            String layoutId = uri.getQueryParameter("layoutId");

            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            if (!TextUtils.isEmpty(layoutId)) {
                intent.putExtra("layoutId", layoutId);

                if (!(context instanceof Activity) || isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(intent);
                // overridePendingTransition exists only on Activity and must follow startActivity
                // to apply to that launch, so a non-Activity context gets the default transition.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.tvcommon_dialog_enter_anim, 0);
                }
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    //组件会场页面
    protected static boolean gotoComVenuePage(Context context, Uri uri, boolean isNewTask) {
        try {
            String activityPath = "com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity";
            Intent intent = new Intent(context, Class.forName(activityPath));

            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            // pageId gates the launch: if it is missing or empty, nothing starts and false is
            // returned, even though the query was already copied.
            String pageId = uri.getQueryParameter("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                intent.putExtra("pageId", pageId);
                if (!(context instanceof Activity) || isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(intent);

                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 启动游戏二级页面
     *
     * @param context
     * @param uri
     */
    protected static boolean gotoTvGame(Context context, Uri uri, String activityCode, boolean isHalfScreen, boolean isNewTask) {
        String gameId = uri.getQueryParameter("id");
        String preDrawToken = uri.getQueryParameter("preDrawToken");
        String from = uri.getQueryParameter("from");
        // id is required in both modes; an empty one returns false before the mapper lookup or the
        // class check.
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        try {
            // The half-screen path hands id and preDrawToken to the mapper and ignores from,
            // activityCode and isNewTask, and a null mapper gives false. The full-screen path
            // launches the game activity with the query plus gameId and activityCode.
            if (isHalfScreen) {
                GameHalfContentMapper mapper = OceanMapper.get().getMapper(GameHalfContentMapper.class);
                if (mapper != null) {
                    mapper.showGameView(context, gameId, preDrawToken, null);
                } else {
                    return false;
                }
            } else {
                String activityPath = "com.zalriria.android.tvgame_full.activity.GarvoTraGameActivity";
                Class.forName(activityPath);
                Intent intent = new Intent();
                Bundle b = decodeUri(uri);
                if (b != null) {
                    intent.putExtras(b);
                }
                intent.setClassName(context, activityPath);

                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }

                intent.putExtra("gameId", gameId);
                // activityCode is put even when null, so the extra key exists with a null value.
                intent.putExtra("activityCode", activityCode);
                if (!(context instanceof Activity) || isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoTvGame  error : " + e.getMessage());
        }
        return false;
    }


    protected static boolean gotoGarvoTraVenueTwo(Context context, Uri uri, String activityCode, BannerInfoBean bannerInfoBean, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        try {
            String activityPath = "com.zalriria.android.tvvenue.activity.KMVenueActivity";
            Class.forName(activityPath);
            Intent intent = new Intent();

            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }

            intent.setClassName(context, activityPath);

            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            // Each banner item becomes its own extra with a 1-based suffix: two items give
            // goodItem1 and goodItem2. A null bean or a null list adds none.
            if (bannerInfoBean != null && bannerInfoBean.getGoodItems() != null) {
                for (int i = 0; i < bannerInfoBean.getGoodItems().size(); i++) {
                    intent.putExtra("goodItem" + String.valueOf(i + 1), bannerInfoBean.getGoodItems().get(i));
                }
            }

            intent.putExtra("venueId", venueId);
            intent.putExtra("activityCode", activityCode);
            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Works like gotoGarvoTraVenueTwo but targets the video-only venue activity and takes no
     * banner items.
     */
    protected static boolean gotoGarvoTraVideoVenue(Context context, Uri uri, String activityCode, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        try {
            String activityPath = "com.zalriria.tvvideo.activity.GarvoTraVideoVenueActivity";//仅视频
            Class.forName(activityPath);
            Intent intent = new Intent();

            Bundle b = decodeUri(uri);
            if (b != null) {
                intent.putExtras(b);
            }

            intent.setClassName(context, activityPath);

            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            intent.putExtra("venueId", venueId);
            intent.putExtra("activityCode", activityCode);
            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
        }
        return false;
    }


    /**
     * Only id, from and activityCode reach the venue, not the rest of the query. showGarvoTraVenue
     * catches its own exceptions, so once venueId is present this returns true.
     */
    protected static boolean gotoGarvoTraVenue(Context context, Uri uri, String activityCode, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        String from = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        try {
            showGarvoTraVenue(context, venueId, activityCode, from, isNewTask);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Failures are printed and swallowed, so the caller can't tell whether the activity opened;
     * from is added only when non-empty.
     */
    public static void showGarvoTraVenue(Context context, String venueId, String activityCode, String from, boolean isNewTask) {
        try {
            String activityPath = "com.zalriria.android.tvvenue.activity.GarvoTraVenueActivity";//普通会场
            Class.forName(activityPath);
            Intent intent = new Intent();

            intent.setClassName(context, activityPath);
            intent.putExtra("venueId", venueId);
            intent.putExtra("activityCode", activityCode);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            if (!(context instanceof Activity) || isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null mapper and a type matched without case: "ztc" with a non-empty eurl sends
     * eurl and picUrl, while "item" with a non-empty id sends id as tid. For example,
     * type=ZTC&eurl=abc takes the first branch, while type=item with no id returns false. There is
     * no exception handling and no new-task choice here.
     */
    public static boolean gotoTvHalfGoodsDetail(Context context, Uri uri) {
        DetailHalfContentMapper mapper = OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (mapper == null) {
            return false;
        } else {
            String type = uri.getQueryParameter("type");
            String id = uri.getQueryParameter("id");
            String eurl = uri.getQueryParameter("eurl");
            String picUrl = uri.getQueryParameter("picUrl");

            GoodItem goodItem = new GoodItem();
            goodItem.setType(type);
            if ("ztc".equalsIgnoreCase(type) && !TextUtils.isEmpty(eurl)) {
                goodItem.setEurl(eurl);
                goodItem.setPicUrl(picUrl);
                mapper.showGoodDetailPage(context, goodItem, false, "");
                return true;
            } else {
                if ("item".equalsIgnoreCase(type) && !TextUtils.isEmpty(id)) {
                    goodItem.setTid(id);
                    mapper.showGoodDetailPage(context, goodItem, false, "");
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 淘宝授权页
     * @param context
     * @param uri
     * @return
     */
    public static boolean gotoAuthTaobaoPage(Context context, Uri uri) {
        DetailHalfContentMapper mapper = OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (mapper == null) {
            return false;
        } else {
            String itemId = uri.getQueryParameter("itemId");
            String skuId = uri.getQueryParameter("skuId");
            String type = uri.getQueryParameter("type");
            // itemId and skuId go into the Bundle as given, possibly null; only type is checked.
            Bundle args = new Bundle();
            args.putString("itemId", itemId);
            args.putString("skuId", skuId);
            // type must be a decimal integer string. Integer.parseInt throws NumberFormatException
            // on null or other text, and then false is returned.
            int authType;
            try {
                authType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                TvBuyLog.i(TAG, "gotoAuthTaobaoPage error : " + e.getMessage());
                return false;
            }
            mapper.showAuthTaoBaoPage(context, args, authType);
            return true;
        }
    }

    /**
     * Returns null when the Uri has no query, so callers skip putExtras. Each distinct name maps
     * to its first decoded value: ?a=1&a=2&b=x gives a="1" and b="x". Any exception while reading
     * names also yields null.
     */
    public static Bundle decodeUri(Uri uri) {
        if (uri.getEncodedQuery() == null) {
            return null;
        }
        try {
            Bundle b = new Bundle();
            Set<String> names = uri.getQueryParameterNames();
            for (final String str : names) {
                b.putString(str, uri.getQueryParameter(str));
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
