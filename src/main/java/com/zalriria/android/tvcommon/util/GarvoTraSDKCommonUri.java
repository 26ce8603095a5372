/*
 * Turns a link string into a page start. parse first checks that AlibcTradeSDK and
 * CommonConstans.isGarvotraSDKInitSuccess are both ready. If either is not, redirectParse hands
 * the string to LoadingActivity, and parseIntent reads the same three extras back and calls parse
 * again. Once both are ready, the scheme picks the path: zalririaSDK hosts map to goto helpers or
 * fixed activity class names through a TVPuppetContextProxy, while zalriria and tvtaobaoext start
 * a plain intent with the URI as data. Some hosts carry encrypted parameters that decryUrLStr
 * unpacks, and decryParse holds those back until the global salt has been fetched.
 */
package com.zalriria.android.tvcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.TDESUtil;
import com.zalriria.android.tvalibaselib.util.GarvoTraMTOPRequest;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.delegate.TVPuppetContextProxy;
import com.zalriria.android.tvcommon.delegate.GarvoTraSDKUriDelegate;

/**
 * Routes zalririaSDK, zalriria and tvtaobaoext URIs to pages. A true result means a start was
 * attempted, not that a page opened.
 */
public class GarvoTraSDKCommonUri extends GarvoTraSDKUriDelegate {

    /**
     * Shortcut with no activity code, no banner info and newTask false.
     */
    public static boolean parse(Context context, String uriStr) {
        return parse(context, uriStr, null, null);
    }

    /**
     * 不同来源处理，biz不为空 并且 url 中入参没有bizcode的时候，追加
     */
    public static boolean parseBiz(Context context, String uriStr, String biz) {
        Uri uri = Uri.parse(uriStr);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(biz)) {
            uri = uri.buildUpon()
                    .appendQueryParameter("bizcode", biz)
                    .build();
        }
        return parse(context, uri.toString(), null, null);
    }

    /**
     * Does the same bizcode step as the three-argument form, then the same check for eurl on the
     * possibly extended URI. Each parameter is appended only when it is absent and the given value
     * is non-empty.
     */
    public static boolean parseBiz(Context context, String uriStr, String biz, String eurl) {
        Uri uri = Uri.parse(uriStr);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(biz)) {
            uri = uri.buildUpon()
                    .appendQueryParameter("bizcode", biz)
                    .build();
        }
        if (uri.getQueryParameter("eurl") == null && !TextUtils.isEmpty(eurl)) {
            uri = uri.buildUpon()
                    .appendQueryParameter("eurl", eurl)
                    .build();
        }

        return parse(context, uri.toString(), null, null);
    }

    /**
     * newTask defaults to false here.
     */
    public static boolean parse(Context context, String uriStr, String activityCode, BannerInfoBean bannerInfo) {
        return parse(context, uriStr, activityCode, bannerInfo, false);
    }

    public static boolean parse(Context context, String uriStr, String activityCode, BannerInfoBean bannerInfo, boolean newTask) {
        // When either flag is not set, nothing is routed here. The call returns true because
        // LoadingActivity was started, whatever the link contains.
        if (!AlibcTradeSDK.initState.isInitialized() || !CommonConstans.isGarvotraSDKInitSuccess) {
            return redirectParse(context, uriStr, activityCode, bannerInfo, newTask);
        }
        TvBuyLog.i("GarvoTraSDKCommonUri", "uriStr : " + uriStr + "    activityCode : " + activityCode);
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
            // The spm-url tracking property is pushed before any routing, so it is set even when
            // no page opens afterwards.
            setSpmUrlIntoUT(uri);
        } catch (Exception e) {
            TvBuyLog.e("GarvoTraSDKCommonUri", "zalririaSDK uri is error , the uri is : " + e.toString());
            return false;
        }
        // Most zalririaSDK targets start through this proxy rather than the raw context.
        // floatGoodsDetail and authTaoBao get the raw context instead, and tvmine reparses a fixed
        // link.
        TVPuppetContextProxy tvPuppetContextProxy = new TVPuppetContextProxy(context);
        // The scheme is compared ignoring case, but the host checks differ. Hosts compared with
        // equals must match exactly, so "Main" falls through to OceanRouter, while "GOODSDETAIL"
        // still reaches the goodsDetail branch.
        if ("zalririaSDK".equalsIgnoreCase(uri.getScheme())) {
            // Runs for every zalririaSDK link, before the host is looked at.
            UTAnalyUtils.cancelUt2001Handler();
            String host = uri.getHost();

            if ("topics_video".equals(host)) {
                return gotoGarvoTraVideoVenue(tvPuppetContextProxy, uri, activityCode, newTask);

            } else if ("topics_2".equals(host)) {
                return gotoGarvoTraVenueTwo(tvPuppetContextProxy, uri, activityCode, bannerInfo, newTask);

            } else if ("topics".equalsIgnoreCase(host)) {
                return gotoGarvoTraVenue(tvPuppetContextProxy, uri, activityCode, newTask);

            } else if ("game".equalsIgnoreCase(host)) {
                // game and floatGame share gotoTvGame. The fourth argument is false here and true
                // for floatGame.
                return gotoTvGame(tvPuppetContextProxy, uri, activityCode, false, newTask);

            } else if ("benefit".equalsIgnoreCase(host)) {
                return gotoBenefitPage(tvPuppetContextProxy, uri, newTask);

            } else if ("componentVenue".equalsIgnoreCase(host)) {
                return gotoComVenuePage(tvPuppetContextProxy, uri, newTask);

            } else if ("shopActivity".equals(host)) {
                // From here on, most hosts map one-to-one to a fixed activity class name passed as
                // a string, with the URI unchanged.
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.activity.GarvoTraShopCustomActivity", uri, newTask);

            } else if ("tbLive".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.tvshortvideo.activity.LiveSdkActivity", uri, newTask);

            } else if ("tbVideo".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity", uri, newTask);

            } else if ("agree".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.useragree.UserInfoActivity", uri, newTask);

            } else if ("ngame".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvngame.NGameActivity", uri, newTask);

            } else if ("microshop".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.activity.MicroShopsActivity", uri, newTask);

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

            } else if ("membership".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.games.MemberShipActivity", uri, newTask);

            } else if ("privacyFirst".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvcommon.agreement.PrivacyActivity", uri, newTask);

            } else if ("main".equals(host)) {
                // main and degrade_main pass true as the last flag. superComponent below reaches
                // the same lego helper with false.
                return gotoHomeActivity(tvPuppetContextProxy, uri, newTask, true);

            } else if ("degrade_main".equals(host)) {
                return gotoSuperLegoActivity(tvPuppetContextProxy, uri, newTask, true);

            } else if ("coupon".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity", uri, newTask);

            } else if ("cart".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.cart.ui.activity.ShopCartListActivity", uri, newTask);

            } else if ("imagesearch".equals(host)) {
                return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvsearch_ch.imageseach.SearchImageActivity", uri, newTask);

            } else if ("superComponent".equals(host)) {
                return gotoSuperLegoActivity(tvPuppetContextProxy, uri, newTask, false);

            } else if ("goodsDetail".equalsIgnoreCase(host)) {
                // decryParse returns true only when the salt is already present. Otherwise it
                // starts a fetch and returns false, so this branch falls to the final return false
                // while its callback may still open the page later. A null result from decryUrLStr
                // also ends in false.
                if (decryParse(tvPuppetContextProxy, uri, host, newTask)) {
                    Uri uriTemp = decryUrLStr(uri);
                    if (uriTemp != null) {
                        return gotoTvGoodsDetail(tvPuppetContextProxy, uriTemp, newTask);
                    }
                }

            } else if ("tvmine".equals(host) && "/mine".equals(uri.getPath())) {
                // Recurses with a fixed main link, so the incoming query parameters are not passed
                // on.
                return GarvoTraSDKInnerUri.parse(context, "zalririaSDK://main?navId=my_page");

            } else if ("shop".equals(host)) {
                if (decryParse(tvPuppetContextProxy, uri, host, newTask)) {
                    Uri uriTemp = decryUrLStr(uri);
                    if (uriTemp != null) {
                        return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity", uriTemp, newTask);
                    }
                }

            } else if ("halfshop".equals(host)) {
                // halfshop and halfdetail open the same HalfShopDialog and differ only in the
                // decrypted URI they pass.
                if (decryParse(tvPuppetContextProxy, uri, host, newTask)) {
                    Uri uriTemp = decryUrLStr(uri);
                    if (uriTemp != null) {
                        return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_half.HalfShopDialog", uriTemp, newTask);
                    }
                }

            } else if ("halfdetail".equals(host)) {
                if (decryParse(tvPuppetContextProxy, uri, host, newTask)) {
                    Uri uriTemp = decryUrLStr(uri);
                    if (uriTemp != null) {
                        return gotoActivity(tvPuppetContextProxy, "com.zalriria.android.tvshop_half.HalfShopDialog", uriTemp, newTask);
                    }
                }

            } else if ("floatGame".equalsIgnoreCase(host)) {
                return gotoTvGame(tvPuppetContextProxy, uri, activityCode, true, newTask);

            } else if ("floatGoodsDetail".equalsIgnoreCase(host)) {
                return gotoTvHalfGoodsDetail(context, uri);

            } else if ("goodsSku".equalsIgnoreCase(host)) {
                // goodsSku and redirect do nothing here, so the method ends with false.
                Log.e("GarvoTraSDKCommonUri", "不支持 " + host + "跳转");

            } else if ("redirect".equalsIgnoreCase(host)) {
                // redirect 不在此处处理
            } else if ("authTaoBao".equalsIgnoreCase(host)) {
                return gotoAuthTaobaoPage(context, uri);

            } else {
                try {
                    // Any zalririaSDK host not matched above, including tvmine with a path other
                    // than /mine, goes to OceanRouter with the original string. Only an exception
                    // turns this into false.
                    OceanRouter.get().build(uriStr).withHandleFail(false).navigation(context);
                    Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , try to ocean router : " + uriStr);
                    return true;
                } catch (Exception e) {
                    Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , the uri is : " + uriStr);
                    return false;
                }
            }
        } else if ("zalriria".equalsIgnoreCase(uri.getScheme())) {
            // newTask is not consulted on this path. The intent carries only data, so Android
            // resolves it from the URI alone. A failed start, such as no matching activity,
            // returns false.
            try {
                Intent intent = new Intent();
                Uri tvUri = Uri.parse(uriStr);
                intent.setData(tvUri);
                // Android requires the new-task flag when starting an activity from a context that
                // is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }

        } else if ("tvtaobaoext".equalsIgnoreCase(uri.getScheme())) {
            try {
                // Unlike the zalriria branch, this intent uses ACTION_VIEW and adds only the
                // new-task flag.
                Intent extIntent = new Intent("android.intent.action.VIEW", uri);
                if (!(context instanceof Activity)) {
                    extIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(extIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        // Reached for any other scheme or a null scheme, and for the zalririaSDK branches that do
        // not return.
        return false;
    }

    /**
     * Stores the raw string, activityCode and bannerInfo under the keys parseIntent reads.
     */
    private static boolean redirectParse(Context context, String uriStr, String activityCode, BannerInfoBean bannerInfo, boolean newTask) {
        Intent intent = new Intent(context, LoadingActivity.class);
        // Here newTask adds both task flags even when context is an Activity.
        if (!(context instanceof Activity) || newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        intent.putExtra("uriStr", uriStr);
        intent.putExtra("activityCode", activityCode);
        intent.putExtra("bannerInfo", bannerInfo);
        context.startActivity(intent);
        // true only means LoadingActivity was asked to start and says nothing about the link.
        return true;
    }

    /**
     * Rebuilds the arguments that redirectParse stored. It always calls parse with newTask false
     * and ignores the result.
     */
    public static void parseIntent(Context context, Intent intent) {
        String uri = intent.getStringExtra("uriStr");
        // A zalririaSDK:// link opened from outside reaches LoadingActivity as the intent's data.
        if (uri == null && intent.getData() != null) {
            uri = intent.getDataString();
        }
        String activityCode = intent.getStringExtra("activityCode");
        BannerInfoBean bannerInfoBean = null;
        try {
            // A missing extra leaves bannerInfoBean null. Any Throwable from the cast or
            // unmarshalling is swallowed, which also leaves it null.
            bannerInfoBean = (BannerInfoBean) intent.getSerializableExtra("bannerInfo");
        } catch (Throwable e) {
        }
        parse(context, uri, activityCode, bannerInfoBean, false);
    }


    /**
     * Callers treat a null result as a failed decrypt and skip routing for that link.
     */
    private static Uri decryUrLStr(Uri uri) {
        return URIDecry.decryUrLStr(uri);
    }

    private static void setSpmUrlIntoUT(Uri uri) {
        if (uri != null) {
            try {
                // A plain spm-url wins. The decrypted URI is read for one only when the plain
                // parameter is absent or empty. Exceptions are printed and never stop routing.
                String spm_url = uri.getQueryParameter("spm-url");
                if (!TextUtils.isEmpty(spm_url)) {
                    UTAnalyUtils.updateNextPageProperties(spm_url);
                } else {
                    Uri ntDecryUri = decryUrLStr(uri);
                    if (ntDecryUri != null) {
                        spm_url = ntDecryUri.getQueryParameter("spm-url");
                        if (!TextUtils.isEmpty(spm_url)) {
                            UTAnalyUtils.updateNextPageProperties(spm_url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static boolean decryParse(Context context, Uri uri, String host, boolean newTask) {
        TDESUtil.setKeyAndSalt(context);
        // With an empty salt, global data is requested and false is returned at once. If the fetch
        // succeeds, the listener repeats the decrypt and start for the four encrypted hosts. On
        // failure the link is dropped. The listener's start results are ignored, so the caller
        // never learns whether a page opened.
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT)) {
            GarvoTraMTOPRequest.initGlobalData(context, new GarvoTraMTOPRequest.GlobalDataRequestListener() {
                @Override
                public void onResponse(boolean isSuccess) {
                    if (isSuccess) {
                        if ("goodsDetail".equalsIgnoreCase(host)) {
                            Uri uriTemp = decryUrLStr(uri);
                            if (uriTemp != null) {
                                gotoTvGoodsDetail(context, uriTemp, newTask);
                            }

                        } else if ("shop".equals(host)) {
                            Uri uriTemp = decryUrLStr(uri);
                            if (uriTemp != null) {
                                gotoActivity(context, "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity", uriTemp, newTask);
                            }

                        } else if ("halfshop".equals(host)) {
                            Uri uriTemp = decryUrLStr(uri);
                            if (uriTemp != null) {
                                gotoActivity(context, "com.zalriria.android.tvshop_half.HalfShopDialog", uriTemp, newTask);
                            }


                        } else if ("halfdetail".equals(host)) {
                            Uri uriTemp = decryUrLStr(uri);
                            if (uriTemp != null) {
                                gotoActivity(context, "com.zalriria.android.tvshop_half.HalfShopDialog", uriTemp, newTask);
                            }
                        }
                    }
                }
            });
            return false;
        } else {
            // A non-empty salt lets the caller decrypt and route synchronously.
            return true;
        }
    }

    public static boolean isJumpGarvoTraApk(String uri_str) {
        try {
            Uri uri = Uri.parse(uri_str);
            // The scheme must equal "zalriria" ignoring case. "zalririaSDK" and "tvtaobaoext"
            // return false, and so does a string that fails to parse.
            return "zalriria".equalsIgnoreCase(uri.getScheme());
        } catch (Exception e) {
        }
        return false;
    }
}
