/*
 * Gets its model and view from BasePresenter and keeps the last banner, which loadBanner or
 * loadCacheBanner sets and clickBanner reads. Each click method sends a click event first and then
 * opens a route, calls the user manager or calls the model for points sign-in, order counts or the
 * mode switch. Each expose method only sends an event. Every event carries PAGE and an spm of SPM
 * plus ".module." and a module name. The banner JSON in local storage links one visit's loadBanner
 * to the next visit's loadCacheBanner.
 */
package com.zalriria.android.tvmine.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmine.Constants;
import com.zalriria.android.tvmine.model.BannerBo;
import com.zalriria.android.tvmine.view.ItemLayoutForTVMine;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * The mine page's presenter: loads through GarvoTraMineRepository (which answers through the view), opens the
 * page of each entry (the APK link in the app, the SDK link in the SDK, see Constants.Route) and sends the
 * page's tracking. The banner last shown is kept, so the next visit shows it before the new one arrives.
 */
public class GarvoTraMinePresenter extends BasePresenter<GarvoTraMineContract.Model, GarvoTraMineContract.View> {
    /**
     * Tracking page name, used for page appear and disappear and for every click and expose event.
     */
    static final String PAGE = "page_tbmytaobao";
    static final String SPM = "a2o0j.11516635";
    /**
     * Local storage key holding the last banner as JSON text.
     */
    static final String KEY_BANNER = "tvmine_banner";
    /**
     * Read as text, where only "true" means the device runs degraded.
     */
    static final String KEY_DEGRADE = "isDegrade";

    /**
     * Null until a load succeeds; clickBanner then records only the click.
     */
    private BannerBo banner;

    public GarvoTraMinePresenter(GarvoTraMineContract.Model model, GarvoTraMineContract.View rootView) {
        super(model, rootView);
    }

    public void loadBanner() {
        // Without a model there is nothing to request, and both the stored banner and the
        // in-memory banner stay as they are.
        if (mModel == null) {
            return;
        }
        mModel.getBanner(new GarvoTraMineContract.OnNetCallback<BannerBo>() {
            @Override
            public void onResult(BannerBo data) {
                // The fresh banner replaces the one in memory and overwrites the stored JSON that
                // the next loadCacheBanner reads.
                banner = data;
                LocalDataUtil.get().put(KEY_BANNER, JSON.toJSONString(data));
            }
        });
    }

    public void loadCacheBanner() {
        // A missing key gives "" and returns before anything is parsed.
        String cached = LocalDataUtil.get().getString(KEY_BANNER, "");
        if (TextUtils.isEmpty(cached) || mRootView == null) {
            return;
        }
        try {
            // Unparsable stored JSON is caught, and the method returns with both the banner and
            // the view unchanged.
            banner = JSON.parseObject(cached, BannerBo.class);
        } catch (Exception e) {
            return;
        }
        mRootView.setBanner(banner);
    }

    public void getOrderCount(String from) {
        if (mModel != null) {
            mModel.getOrderCount(from);
        }
    }

    public void loadAppVersion(TextView tvVersion) {
        if (tvVersion != null) {
            // Formats the version string resource with the app's version name.
            tvVersion.setText(tvVersion.getContext().getString(R.string.tvmine_version,
                    Utils.getAppVersionName(tvVersion.getContext())));
        }
    }

    public void loadMIITVersion(TextView tvMIITVersion) {
        if (tvMIITVersion != null) {
            tvMIITVersion.setText(R.string.tvmine_miit_version);
        }
    }

    /** Runs off the main thread: the entry shows the mode that a click switches to. */
    public void initDeviceDegrade(Context context, final ItemLayoutForTVMine itemDegrade) {
        if (itemDegrade == null) {
            return;
        }
        // The flag is read on the caller's thread, and a missing key counts as "false".
        final boolean degraded = "true".equals(LocalDataUtil.get().getString(KEY_DEGRADE, "false"));
        // post moves the title change onto the view's UI thread.
        itemDegrade.post(new Runnable() {
            @Override
            public void run() {
                // Degraded shows the "off" title and anything else the "on" title.
                itemDegrade.setTvTitle(itemDegrade.getContext().getString(
                        degraded ? R.string.tvmine_degrade_off : R.string.tvmine_degrade_on), true);
            }
        });
    }

    /** No video query service is named in the code, so the entry stays hidden. */
    public void initVideoQuery(Context context, final ItemLayoutForTVMine itemVideoQuery) {
        if (itemVideoQuery == null) {
            return;
        }
        itemVideoQuery.post(new Runnable() {
            @Override
            public void run() {
                itemVideoQuery.setVisibility(View.GONE);
            }
        });
    }

    public String getShopItemImageUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A url starting with "//" gets "http:" in front before the size suffix is checked.
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        String suffix = "_" + size + "x" + size + ".jpg";
        // Size 200 gives the suffix "_200x200.jpg", added only when it isn't already there, so a
        // url passed twice comes back the same; an empty url returns "".
        return url.endsWith(suffix) ? url : url + suffix;
    }

    public void enterUT() {
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, PAGE);
    }

    public void exitUT() {
        // spm-cnt goes into the page properties before the page is reported as gone.
        Map<String, String> props = new HashMap<>();
        props.put("spm-cnt", SPM);
        UTAnalyUtils.utUpdatePageProperties(PAGE, props);
        UTAnalyUtils.pageDisAppear(PAGE);
    }

    public void exposeBanner() {
        expose("expose_banner", "banner");
    }

    public void exposeNotice() {
        expose("expose_notice", "notice");
    }

    public void exposeUpgrade() {
        expose("expose_update_module", "update");
    }

    /** Logged in: log out; otherwise: log in. */
    public void clickLogout(Context context) {
        // The same "click_login" event is sent before either logging out or logging in.
        click("click_login", "login");
        if (UserManager.get().isLogin()) {
            UserManager.get().toLogout(context);
        } else {
            UserManager.get().toLogin(context);
        }
    }

    public void clickPointSign() {
        // Tracked under the "points" module, the same module clickPointExchange uses.
        click("click_points_sign", "points");
        if (mModel != null) {
            mModel.pointsSign();
        }
    }

    public void clickCardBag(Context context) {
        // Like every open call, this tracks first and opens a route only when a context is given.
        open(context, "click_card_bag", "cardbag", Constants.Route.TV_TAO_APK_COUPON, Constants.Route.TV_TAO_SDK_COUPON);
    }

    public void clickPointExchange(Context context) {
        open(context, "click_points_exchange", "points", Constants.Route.TV_TAO_APK_POINT, Constants.Route.TV_TAO_SDK_POINT);
    }

    public void clickCart(Context context) {
        open(context, "click_cart", "cart", Constants.Route.TV_TAO_APK_CART_PAGE, Constants.Route.TV_TAO_SDK_CART_PAGE);
    }

    public void clickOrderWaitForPay(Context context) {
        open(context, "click_order_wait_pay", "waitpay", Constants.Route.TV_TAO_APK_ORDER, Constants.Route.TV_TAO_SDK_ORDER);
    }

    public void clickOrderAll(Context context) {
        open(context, "click_order_all", "order", Constants.Route.TV_TAO_APK_ALL_ORDER, Constants.Route.TV_TAO_SDK_ALL_ORDER);
    }

    public void clickCollection(Context context) {
        open(context, "click_collection", "collect", Constants.Route.TV_TAO_APK_COLLECT, Constants.Route.TV_TAO_SDK_COLLECT);
    }

    public void clickFollow(Context context) {
        open(context, "click_follow", "follow", Constants.Route.TV_TAO_APK_FOLLOW, Constants.Route.TV_TAO_SDK_FOLLOW);
    }

    public void clickFootprint(Context context) {
        open(context, "click_footprint", "foot", Constants.Route.TV_TAO_APK_FOOT, Constants.Route.TV_TAO_SDK_FOOT);
    }

    public void clickAddress(Context context) {
        open(context, "click_address", "address", Constants.Route.TV_TAO_APK_ADDRESS, Constants.Route.TV_TAO_SDK_ADDRESS);
    }

    public void clickGeneralRule(Context context) {
        open(context, "click_general_rules", "rule", Constants.Route.TV_TAO_APK_RULE, Constants.Route.TV_TAO_SDK_RULE);
    }

    public void clickUserAgreement(Context context) {
        open(context, "click_user_agreement", "agreement", Constants.Route.TV_TAO_APK_PRIVATE, Constants.Route.TV_TAO_SDK_PRIVATE);
    }

    public void clickSetting(Context context) {
        open(context, "click_settings", "settings", Constants.Route.TV_TAO_APK_SETTING, Constants.Route.TV_TAO_SDK_SETTING);
    }

    public void clickNotice(Context context) {
        open(context, "click_notice", "notice", Constants.Route.TV_TAO_APK_NOTICE, Constants.Route.TV_TAO_SDK_NOTICE);
    }

    public void clickBanner(Context context) {
        click("click_banner", "banner");
        // Opens the banner's uri only when a banner is loaded and its uri is non-empty.
        if (banner != null && !TextUtils.isEmpty(banner.getUri())) {
            GarvoTraSDKInnerUri.parse(context, banner.getUri());
        }
    }

    /** Asks the server to switch the device mode; on its answer the app closes to restart in it. */
    public void clickDegrade(Context context) {
        click("click_degrade", "degrade");
        // The model is called only when the context is an Activity; any other context, or a null
        // one, records the click and stops there.
        if (mModel != null && context instanceof android.app.Activity) {
            mModel.downgrade((android.app.Activity) context);
        }
    }

    public void clickVideoQuery(ItemLayoutForTVMine itemVideoQuery) {
        // Only tracked; no page opens.
        click("click_video_query", "videoquery");
    }

    public void clickMiniTVersion(Context context) {
        click("click_miit_version", "miit");
    }

    /**
     * Tracks the click, then picks the route by VenueProtocolConfig.ISAPK: the APK route when it
     * is true, the SDK route otherwise. A null context skips the route but still records the
     * click.
     */
    private void open(Context context, String args, String module, String apkUri, String sdkUri) {
        click(args, module);
        if (context != null) {
            GarvoTraSDKInnerUri.parse(context, VenueProtocolConfig.ISAPK ? apkUri : sdkUri);
        }
    }

    private static void click(String args, String module) {
        // With module "points" the spm data becomes SPM followed by ".module.points".
        TVTracker.onClick().withPage(PAGE).withArgs1(args).withData("spm", SPM + ".module." + module).send();
    }

    private static void expose(String args, String module) {
        TVTracker.onExpose().withPage(PAGE).withArgs1(args).withData("spm", SPM + ".module." + module).send();
    }
}
