/*
 * Base class for a tabbed host screen built from page data, with one implementation per screen
 * type. It keeps the shared view references, tab indices and page background state, and routes its
 * service helpers through the ability that LegoHelperBinder holds for this instance. Subclasses
 * supply page loading, fragments per tab and back or lifecycle handling. showSplash sets up a
 * timed start splash that hides only after both of its flags are set. A small in-memory map caches
 * page data per url for five minutes.
 */
package com.zalriria.android.superlego.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.superlego.adapter.HomeViewPagerAdapter;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.model.CacheData;
import com.zalriria.android.superlego.util.ErrorGradientDrawableDeviceUtil;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.SpHelper;
import com.zalriria.android.venueprotocol.view.floatlayer.ShopBenefitLayer;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class SuperLegoHelper {

    /**
     * Set together with loadingLock by the first showLoading call and returned unchanged by every
     * later call.
     */
    boolean loadingResult = true;

    /**
     * Non-null once showLoading has run; it marks that loadingResult has been fixed.
     */
    Object loadingLock = null;

    /**
     * The two flags below must both be true before hideSplash sets the splash to GONE.
     */
    public boolean timeOut = false;

    public boolean api = false;

    public boolean isLoadLocalData;

    public Handler loadHandler;

    public SuperLegoLayout srhLayout;

    public SuperLegoCouponLayout srhCouponLayout;

    protected FragmentActivity superLegoActivity;

    protected JSONObject homePageData;

    protected JSONObject taskCell;

    protected ConstraintLayout superView;

    protected SuperLegoConstraintLayout clRootContainer;

    protected SuperLegoViewPager vpContent;

    protected TangramFragment venueFragment;

    protected HomeHeaderViewCell hhHeader;

    protected HomeHeaderViewCell hhHeaderV2;

    protected HomeHeaderViewCellV3 hhHeaderV3;

    protected TextView tvBtnFocusTip;

    protected NavigationBarCell nbContainer;

    protected JSONObject homeReport;

    protected ImageView imgBgColor;



    protected LinearLayout llHeaderV2;

    protected ImageView imgHeaderBg;

    protected ImageView imgHeaderBgV2;

    protected ImageView imgLinearGradient;

    protected ImageView imgBg;
    public ImageView splash;

    protected HomeViewPagerAdapter homeViewPagerAdapter;

    /**
     * Set alongside defaultFocusTabIndex by setDefaultFocusTabIndex, so the current tab starts at
     * the default one.
     */
    protected int currentTabIndex = 0;

    protected int myFragmentIndex = -1;

    protected int defaultFocusTabIndex = 0;

    protected int firstFocusTabIndex = -1;

    protected int[] defaultPageColor = null;

    protected String defaultBgPic;

    protected int[] currentPageBgColor;

    protected String currentBgPic;

    protected DialogInterface.OnDismissListener onDismissListener;
    protected SuperLegoDialogFragment.ShowCallback showCallback;
    protected DialogDismissHelper dialogDismissHelper;
    protected QRDialogDismissHelper qrDialogDismissHelper;

    protected HashSet<Object> listPosition;

    protected Drawable bgDrawable = null;

    protected boolean isCarouselBannerShow = false;
    protected TaskManagerSL legoTaskManager;

    protected boolean isPageDialog = true;

    protected String pageId;
    protected ActionHandleHelper actionHandleHelper;

    /**
     * Type strings for navigation bar items; only the shop type is public.
     */
    protected static final String NAVIGATION_BAR_ITEM_TYPE_TANGRAM_PAGE = "tangram_page";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_HOME_PAGE = "home_page";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_CLICK = "click";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_DIVIDER = "divider";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_MY = "my_page";
    public static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_SHOP = "tangram_shop";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_VIDEO_ACTIVITY = "video_activity";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_JHS = "jhs";

    /**
     * Starts as CacheStrategy.none() until setPageCacheStrategy replaces it.
     */
    protected CacheStrategy pageCacheStrategy = CacheStrategy.none();

    public void setPageCacheStrategy(CacheStrategy pageCacheStrategy) {
        this.pageCacheStrategy = pageCacheStrategy;
    }

    public SuperLegoHelper() {
        // The component action helper is built only when a global ability already exists.
        // Otherwise actionHandleHelper stays null until setActionHandleHelper is called.
        if (LegoHelperBinder.getAbility() != null) {
            actionHandleHelper = new ComponentActionHandleHelper(LegoHelperBinder.getAbility().getMtopRequestHelper());
        }
    }

    @Deprecated
    public void setBizParamsHelper(BizParamsHelper bizParamsHelper) {
        // Every deprecated setter here calls checkInitAbility before writing, except
        // setUserManagerHelper.
        LegoHelperBinder.checkInitAbility(this);
        LegoHelperBinder.getAbility(this).setBizParamsHelper(bizParamsHelper);
    }

    @Deprecated
    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        LegoHelperBinder.checkInitAbility(this);
        this.actionHandleHelper = actionHandleHelper;
    }

    @Deprecated
    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        LegoHelperBinder.checkInitAbility(this);
        LegoHelperBinder.getAbility(this).setImageLoadHelper(imageLoadHelper);
    }

    @Deprecated
    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        LegoHelperBinder.getAbility(this).setUserManagerHelper(userManagerHelper);
    }

    @Deprecated
    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        LegoHelperBinder.checkInitAbility(this);
        // The handler is wrapped in a proxy, so getUriHandleHelper returns the proxy and not the
        // object passed in.
        LegoHelperBinder.getAbility(this).setUriHandleHelper(new UriHandleHelperProxy(uriHandleHelper));
    }

    /**
     * Wraps a UriHandleHelper. It logs each uri and, for uris containing "shop", sets a one-time
     * focus flag on ShopBenefitLayer before delegating. It returns the delegate's result
     * unchanged.
     */
    static class UriHandleHelperProxy implements UriHandleHelper {

        UriHandleHelper delegate;

        public UriHandleHelperProxy(UriHandleHelper delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean handleUri(String uri) {
            Log.d("aaaaa", "handleUri:" + uri);
            if(uri.contains("shop")){
                ShopBenefitLayer.setInitFocusOnRightOnce(true);
            }
            return delegate.handleUri(uri);
        }
    }

    @Deprecated
    public void setUtHelper(UTHelper utHelper) {
        LegoHelperBinder.checkInitAbility(this);
        LegoHelperBinder.getAbility(this).setUtHelper(utHelper);
    }

    @Deprecated
    public void setApkUpdateHelper(ApkUpdateHelper apkUpdateHelper) {
        LegoHelperBinder.checkInitAbility(this);
        LegoHelperBinder.getAbility(this).setApkUpdateHelper(apkUpdateHelper);
    }

    @Deprecated
    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        LegoHelperBinder.checkInitAbility(this);
        // Pushing the helper into both the ability and the component action helper keeps both
        // using the same request helper.
        LegoHelperBinder.getAbility(this).setMtopRequestHelper(mtopRequestHelper);
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).setMtopRequestHelper(mtopRequestHelper);
        }
    }

    @Deprecated
    public void setExposureSupport(ExposureSupport exposureSupport) {
        LegoHelperBinder.checkInitAbility(this);
        LegoHelperBinder.getAbility(this).setExposureSupport(exposureSupport);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is stored in the field. It is forwarded only when the action helper is the
        // component type, so a custom helper set through setActionHandleHelper does not receive
        // it. A helper set after this call does not receive it either.
        onDismissListener = listener;
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).setOnDismissListener(listener);
        }
    }

    public void setShowCallback(SuperLegoDialogFragment.ShowCallback showCallback) {
        this.showCallback = showCallback;
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).setShowCallback(showCallback);
        }
    }

    public void setDialogDismissHelper(DialogDismissHelper dismissHelper) {
        dialogDismissHelper = dismissHelper;
        // If the fragment does not exist yet, the helper is only kept in the field for later use.
        if (venueFragment != null) {
            venueFragment.setDialogDismissHelper(dialogDismissHelper);
        }
    }

    public void setQRDialogDismissHelper(QRDialogDismissHelper dismissHelper) {
        qrDialogDismissHelper = dismissHelper;
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).setQrDialogDismissHelper(qrDialogDismissHelper);
        }
    }

    public abstract String getPageId();

    /**
     * Always returns null here; listPosition is not read by this method.
     */
    public HashSet<Object> getListPosition() {
        return null;
    }

    public BizParamsHelper getBizParamsHelper() {
        // Like the getters below, this reads from the per-instance ability, so it relies on the
        // ability not yet being destroyed.
        return LegoHelperBinder.getAbility(this).getBizParamsHelper();
    }

    public ActionHandleHelper getActionHandleHelper() {
        return actionHandleHelper;
    }

    public ImageLoadV2Helper getImageLoadHelper() {
        return LegoHelperBinder.getAbility(this).getImageLoadHelper();
    }

    public UserManagerHelper getUserManagerHelper() {
        return LegoHelperBinder.getAbility(this).getUserManagerHelper();
    }

    public UriHandleHelper getUriHandleHelper() {
        return LegoHelperBinder.getAbility(this).getUriHandleHelper();
    }

    public UTHelper getUtHelper() {
        return LegoHelperBinder.getAbility(this).getUtHelper();
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return LegoHelperBinder.getAbility(this).getMtopRequestHelper();
    }

    public ExposureSupport getExposureSupport() {
        return LegoHelperBinder.getAbility(this).getExposureSupport();
    }

    public ApkUpdateHelper getApkUpdateHelper() {
        return LegoHelperBinder.getAbility(this).getApkUpdateHelper();
    }

    public abstract void getSuperComponentPageData(String url);

    public abstract void getSDKHomePageData();

    public abstract void getHomePageData();

    public void reloadCurrentPage() {
    }

    /**
     * Order matters: biz params are cleared through the binder before
     * LegoHelperBinder.destroy(this) releases this instance's ability. After this,
     * getActionHandleHelper returns null.
     */
    public void onDestroy() {
        getBizParamsHelper().clear();
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).clear();
        }
        // Only one header is destroyed. hhHeaderV2 is reached only when hhHeader is null, and
        // hhHeaderV3 is not touched.
        if(hhHeader != null){
            hhHeader.onDestroy();
        } else if(hhHeaderV2 != null){
            hhHeaderV2.onDestroy();
        }
        LegoHelperBinder.destroy(this);
        actionHandleHelper = null;
    }

    protected void compatibleSetBackground(View view, Drawable drawable) {
        if (view == null)
            return;
        // setBackground exists from API 16 (Jelly Bean). Older devices use the deprecated
        // setBackgroundDrawable, which has the same effect. A null view is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Reuses a single cached Drawable and updates it in place, so views already holding it see the
     * new colors. colors needs at least one entry. For example, {black, white} gives a
     * black-to-white top-to-bottom gradient, or a plain black ColorDrawable on devices flagged by
     * ErrorGradientDrawableDeviceUtil. Any exception is swallowed, and the previous drawable,
     * possibly null, is returned.
     */
    protected Drawable getPageBgDrawable(int[] colors) {
        try {
            if (bgDrawable == null) {
                // The drawable kind is chosen only once, on first use. Later calls keep a
                // ColorDrawable as a ColorDrawable and only use colors[0].
                if (ErrorGradientDrawableDeviceUtil.isErrorDevice()) {
                    bgDrawable = new ColorDrawable(colors[0]);
                } else {
                    bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                }
            } else {
                if (bgDrawable instanceof GradientDrawable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ((GradientDrawable) bgDrawable).setColors(colors);
                    } else {
                        // Below API 16 GradientDrawable.setColors is unavailable, so a new
                        // gradient replaces the cached one. Views holding the old drawable then do
                        // not change.
                        bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    }
                } else {
                    ((ColorDrawable) bgDrawable).setColor(colors[0]);
                }
            }
        } catch (Throwable throwable) {
        }
        return bgDrawable;


    }

    public abstract Activity getSuperLegoActivity();

    public abstract ConstraintLayout getSuperView();

    public abstract Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> barItemMOList);

    public abstract boolean onBackPressed();

    public abstract void onCurrentPageResume();

    public abstract void onCurrentPagePause();

    public void setDefaultFocusTabIndex(int defaultFocusTabIndex) {
        // currentTabIndex is reset too, so the current tab follows the default index.
        this.defaultFocusTabIndex = defaultFocusTabIndex;
        this.currentTabIndex = defaultFocusTabIndex;
    }

    public void setFirstFocusTabIndex(int firstFocusTabIndex) {
        this.firstFocusTabIndex = firstFocusTabIndex;
    }

    public boolean splashShowing() {
        if (null == splash) {
            return false;
        } else {
            return splash.getVisibility() == View.VISIBLE;
        }
    }

    public void setHHeaderVisibility(int visibility) {
        // A GONE request is ignored unless llHeaderV2 exists and is not GONE.
        if (visibility == View.GONE && (llHeaderV2 == null || llHeaderV2.getVisibility() == View.GONE)) {
            return;
        }
        // Headers already GONE are skipped, so this method never brings back a GONE header. For
        // example, VISIBLE on a GONE hhHeader does nothing. hhHeaderV2 is not touched here.
        if (hhHeader != null && hhHeader.getVisibility() != View.GONE) {
            hhHeader.setVisibility(visibility);
        }
        if (hhHeaderV3 != null && hhHeaderV3.getVisibility() != View.GONE) {
            hhHeaderV3.setVisibility(visibility);
        }
    }

    public void initGarvoTraSuperRecommendHelper() {

    }

    public int getHeaderType() {
        //0未初始化
        //1old
        //2new
        if (hhHeader != null && hhHeader.isInited()) {
            return 1;
        } else if (hhHeaderV2 != null && hhHeaderV2.isInited()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Per-instance, unsynchronized map from url to cached data; expired entries stay until
     * overwritten.
     */
    private Map<String, CacheData> cachedPages = new HashMap<>();

    /**
     * 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
     */
    private final long CACHE_EXPIRE = 5 * 60 * 1000;

    public void showSplash() {
        // Called before the splash flag is cleared below, so loadingResult keeps the value from
        // before this call. On a first launch with the flag set, it is fixed at false, and later
        // showLoading calls still return false.
        showLoading();
        if (null == splash) {
            return;
        }
        // When the splash is not needed, it is hidden at once and no timers are posted, so
        // loadHandler stays unset.
        if (!SpHelper.isNeedToShowSplash()) {
            if (null != splash) {
                splash.setVisibility(View.GONE);
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("spm-cnt", "a2o0j.13871097");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BinderAbility ability = LegoHelperBinder.getAbility(this);

        ability.getUtHelper().utExpose("Expose_StartPage", jsonObject);
        // The flag is cleared right after exposure is reported, so the splash shows once until
        // something sets the flag again.
        SpHelper.setNeedToShowSplash(false);
        // Background color and image are read from SpHelper under fixed keys.
        int bgColor = Color.parseColor(SpHelper.getInstance(superLegoActivity).get("BG_COLOR_KEY"));
        splash.setBackgroundColor(bgColor);
        splash.setVisibility(View.VISIBLE);

        ability.getImageLoadHelper().disPlayImage(SpHelper.getInstance(superLegoActivity).get("BG_IMG_KEY"), splash);

        // The no-argument Handler binds to the calling thread's Looper, so showSplash must run on
        // a thread that has one, normally the main thread. Both runnables then run on that thread.
        loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // After 2000 ms timeOut is set and the splash image is cleared. The splash stays visible
        // while api is still false.
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeMarked();
                hideSplash();
            }
        }, 2000);
        // After 8000 ms api is set, so at the latest the splash is hidden here. If apiMarked is
        // called earlier from elsewhere, the 2000 ms runnable already hides it.
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiMarked();
                hideSplash();
            }
        }, 8000);
    }

    public void apiMarked() {
        api = true;
    }

    public void timeMarked() {
        timeOut = true;
    }

    /**
     * Computes the result once and latches it. Later changes to the SpHelper flag do not affect
     * the return value.
     */
    public boolean showLoading() {
        if (null == loadingLock) {
            loadingResult = !SpHelper.isNeedToShowSplash();
            loadingLock = new Object();
        }
        return loadingResult;
    }

    public void hideSplash() {
        if (null == splash) {
            return;
        }
        // The image is cleared on every call, even when the splash stays visible with only its
        // background color.
        splash.setImageDrawable(null);
        if (api && timeOut)
            splash.setVisibility(View.GONE);
    }

    public void cachePageData(String url, Object data) {
        // Null url or data is ignored. A new entry for the same url replaces the old one.
        if (url == null || data == null) {
            return;
        }
        CacheData cache = new CacheData(data);
        cachedPages.put(url, cache);
    }

    /**
     * Returns null for a null url, an unknown url or an entry older than CACHE_EXPIRE. The cast is
     * unchecked, so T is whatever the caller assigns to.
     */
    public <T> T getCacheData(String url) {
        if (url == null) {
            return null;
        }
        CacheData cacheData = cachedPages.get(url);
        if (cacheData == null) {
            return null;
        }
        // Entries are checked against the current time. If cached at t=0, a read at t=299999 still
        // returns data, and a read at t=300001 returns null because 0 < 1. Expired entries are not
        // removed.
        if (cacheData.cacheTime < System.currentTimeMillis() - CACHE_EXPIRE) {
            return null;
        }
        try {
            return (T) cacheData.object;
        } catch (Exception e) {
            return null;
        }
    }

}
