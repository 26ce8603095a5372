/*
 * Turns a URI string into a screen launch and reports with a boolean whether it handled it. Every
 * public entry point ends in the five-argument parse: the parseBiz variants first add bizcode and
 * eurl query parameters when the URI lacks them, and the shorter parse overloads pass a null
 * activity code, a null banner and no new task. parse then splits on the scheme. For the SDK
 * scheme it picks a launcher from the host. For the two other handled schemes it starts an
 * activity from an Intent that carries the URI, and any other scheme gives false. Four hosts first
 * pass through handleEncryptUri, which may replace the URI with a decrypted one.
 */
package com.zalriria.android.tvcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvalibaselib.util.TDESUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.delegate.TVPuppetContextProxy;
import com.zalriria.android.tvcommon.delegate.GarvoTraSDKUriDelegate;

/**
 * Holds static entry points only; the goto* launchers it calls are inherited from
 * GarvoTraSDKUriDelegate.
 */
public class GarvoTraSDKInnerUri extends GarvoTraSDKUriDelegate {

    public static boolean parse(Context context, String uriStr) {
        return  parse(context,uriStr,null,null);
    }

    public static boolean parseBiz(Context context, String uriStr, String bizCode) {
        Uri uri = Uri.parse(uriStr);
        // A default is added only when the parameter is missing altogether; a bizcode that is
        // present but empty (bizcode=) reads as "" rather than null and is kept as it is.
        String uriBizCode = uri.getQueryParameter("bizcode");
        if (uriBizCode == null && !TextUtils.isEmpty(bizCode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizCode).build();
        }

        return  parse(context,uri.toString(),null,null);
    }

    /**
     * Applies the same missing-only rule to bizcode first and then to eurl, so when neither is in
     * the URI and both defaults are given, the result ends with ?bizcode=...&eurl=... in that
     * order, with the values URL-encoded by the builder.
     */
    public static boolean parseBiz(Context context, String uriStr, String bizCode, String eurl) {
        Uri uri = Uri.parse(uriStr);
        String uriBizCode = uri.getQueryParameter("bizcode");
        if (uriBizCode == null && !TextUtils.isEmpty(bizCode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizCode).build();
        }

        String uriEUrl = uri.getQueryParameter("eurl");
        if (uriEUrl == null && !TextUtils.isEmpty(eurl)) {
            uri = uri.buildUpon().appendQueryParameter("eurl", eurl).build();
        }

        return  parse(context,uri.toString(),null,null);
    }

    public static boolean parse(Context context, String uriStr, String activityCode,
                                BannerInfoBean bannerBean) {
        return parse(context, uriStr, activityCode, bannerBean, false);
    }

    /**
     * Returns true when a launch was started or handed to the router without an exception. Returns
     * false for unparseable input, for the rejected hosts, for other schemes and for launch
     * exceptions; each goto* helper decides its own result.
     */
    public static boolean parse(Context context, String uriStr, String activityCode,
                                BannerInfoBean bannerBean, boolean newTask) {
        TvBuyLog.i("GarvoTraSDKCommonUri", "uriStr : " + uriStr + "    activityCode : " + activityCode);
        Uri uri = null;
        // Parse failures, such as a null string, are caught here, so callers just get false.
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
            TvBuyLog.e("GarvoTraSDKCommonUri",
                    "zalririaSDK uri is error , the uri is : " + e.toString());
            return false;
        }
        // The scheme comparison ignores case; a URI without a scheme has a null scheme, matches
        // none of the three branches and ends in false.
        if ("zalririaSDK".equalsIgnoreCase(uri.getScheme())) {
            // Runs for every SDK-scheme URI before any host check, including the hosts that are
            // rejected further down.
            UTAnalyUtils.cancelUt2001Handler();
            String host = uri.getHost();
            // One proxy wraps the caller's context for the helper launches; floatGoodsDetail and
            // the router fallback use the raw context instead.
            TVPuppetContextProxy tvPuppetContextProxy = new TVPuppetContextProxy(context);
            // Host matching mixes exact and case-insensitive comparisons. topics, game, benefit,
            // componentVenue, goodsDetail, floatGame, floatGoodsDetail and the three rejected
            // hosts ignore case, and the rest must match exactly, so "Cart" would miss the cart
            // branch and fall through to the router.
            if ("topics_video".equals(host)) {
                return gotoGarvoTraVideoVenue(tvPuppetContextProxy, uri, activityCode, newTask);
            } else if ("topics_2".equals(host)) {
                return gotoGarvoTraVenueTwo(tvPuppetContextProxy, uri, activityCode, bannerBean,
                        newTask);
            } else if ("topics".equalsIgnoreCase(host)) {
                return gotoGarvoTraVenue(tvPuppetContextProxy, uri, activityCode, newTask);
            } else if ("game".equalsIgnoreCase(host)) {
                // game and floatGame share gotoTvGame and differ only in the boolean passed.
                return gotoTvGame(tvPuppetContextProxy, uri, activityCode, false, newTask);
            } else if ("benefit".equalsIgnoreCase(host)) {
                return gotoBenefitPage(tvPuppetContextProxy, uri, newTask);
            } else if ("componentVenue".equalsIgnoreCase(host)) {
                return gotoComVenuePage(tvPuppetContextProxy, uri, newTask);
            } else if ("microshop".equals(host)) {
                // Each gotoActivity branch names its target by a class-name string, which the
                // compiler does not check.
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.activity.MicroShopsActivity", uri, newTask);
            } else if ("shopActivity".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.activity.GarvoTraShopCustomActivity", uri, newTask);
            } else if ("tbLive".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.tvshortvideo.activity.LiveSdkActivity", uri, newTask);
            } else if ("tbVideo".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity", uri, newTask);
            } else if ("agree".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.useragree.UserInfoActivity", uri, newTask);
            } else if ("ngame".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvngame.NGameActivity", uri, newTask);
            } else if ("points".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvpoints.PointsActivity", uri, newTask);
            } else if ("tbOrders".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvorder.OrderListActivity", uri, newTask);
            } else if ("tbOrderInfo".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvorder.OrderDetailActivity", uri, newTask);
            } else if ("tbLyg".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvpromotion.activity.SDKLygActivity", uri, newTask);
            } else if ("tbDqb".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvpromotion.activity.SDKDqbActivity", uri, newTask);
            } else if ("privacyAgreement".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.agreement.AgreementActivity", uri, newTask);
            } else if ("notificationAgreement".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.agreement.AgreementNotificationActivity", uri, newTask);
            } else if ("privacyFirst".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.agreement.PrivacyActivity", uri, newTask);
            } else if ("coupon".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity", uri, newTask);
            } else if ("cart".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.cart.ui.activity.ShopCartListActivity", uri, newTask);
            } else if ("cartprom".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.cart.ui.activity.PromotionActivity", uri, newTask);
            } else if ("imagesearch".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvsearch_ch.imageseach.SearchImageActivity", uri, newTask);
            } else if ("main".equals(host)) {
                // degrade_main and superComponent share one helper and differ only in the last
                // flag.
                return gotoHomeActivity(tvPuppetContextProxy, uri, newTask, true);
            } else if ("degrade_main".equals(host)) {
                return gotoSuperLegoActivity(tvPuppetContextProxy, uri, newTask, true);
            } else if ("superComponent".equals(host)) {
                return gotoSuperLegoActivity(tvPuppetContextProxy, uri, newTask, false);
            } else if ("membership".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.games.MemberShipActivity", uri, newTask);
            } else if ("goodsDetail".equalsIgnoreCase(host)) {
                // goodsDetail, shop, halfshop and halfdetail are the only hosts whose URI may be
                // swapped for a decrypted one before launch.
                return gotoTvGoodsDetail(tvPuppetContextProxy, handleEncryptUri(uri), newTask);
            } else if ("shop".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity", handleEncryptUri(uri), newTask);
            } else if ("halfshop".equals(host)) {
                // halfshop and halfdetail open the same target.
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_half.HalfShopDialog", handleEncryptUri(uri), newTask);
            } else if ("halfdetail".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_half.HalfShopDialog", handleEncryptUri(uri), newTask);
            } else if ("payResult".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvtrade_full.activity.SDKPayResultActivity", uri, newTask);
            } else if ("floatGame".equalsIgnoreCase(host)) {
                return gotoTvGame(tvPuppetContextProxy, uri, activityCode, true, newTask);
            } else if ("floatGoodsDetail".equalsIgnoreCase(host)) {
                // This is the only host branch that gets the raw context and ignores newTask.
                return gotoTvHalfGoodsDetail(context, uri);
            } else if ("goodsSku".equalsIgnoreCase(host) || "redirect".equalsIgnoreCase(host) || "authTaoBao".equalsIgnoreCase(host)) {
                return false;
            }
            try {
                // Any other SDK-scheme host goes to OceanRouter with the original string, not the
                // parsed URI. true is returned whenever navigation throws nothing.
                OceanRouter.get().build(uriStr).withHandleFail(false).navigation(context);
                // The message is logged at error level on this success path too, so the log line
                // alone does not mean navigation failed.
                Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , try to ocean router : " + uriStr);
                return true;
            } catch (Exception e) {
                Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , the uri is : " + uriStr);
                return false;
            }

        } else if ("zalriria".equalsIgnoreCase(uri.getScheme())) {
            // Carries the URI as data with no action; the flags come from the context type alone,
            // and newTask is not used here.
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uriStr));
                // 如果context 不是activity 就必须设置new task
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // MULTIPLE_TASK is added next to NEW_TASK only in this branch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                // Any exception here, such as ActivityNotFoundException, turns into false.
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if ("tvtaobaoext".equalsIgnoreCase(uri.getScheme())) {
            try {
                Uri number = uri;
                // Uses ACTION_VIEW with the parsed URI; unlike the branch above, only NEW_TASK is
                // added for a non-activity context.
                Intent intent = new Intent(Intent.ACTION_VIEW, number);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Treats a URI as encrypted when its string ends with '=' and has no "sign" after index 0 (a
     * "sign" at index 0 still counts as absent), and then decrypts it. For example, "a?id=5" ends
     * in '5' and is returned unchanged. Any exception during decryption or parsing is swallowed
     * and the input URI is returned, so the result is never null.
     */
    private static Uri handleEncryptUri(Uri uri) {
        String uriStr = uri.toString();
        if (uriStr.lastIndexOf("=") == uriStr.length() - 1 && uriStr.indexOf("sign") <= 0) {
            try {
                return Uri.parse(TDESUtil.decryptStr(uriStr));
            } catch (Exception e) {
            }
        }
        return uri;
    }
}
