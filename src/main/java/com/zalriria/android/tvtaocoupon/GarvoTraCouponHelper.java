/*
 * Builds the coupon wallet screen: it inflates a fixed layout, requests page JSON through the
 * request helper, and from the JSON's structure type shows either a tabbed ViewPager driven by a
 * navigation bar or a single TangramFragment placed in a frame. Both request methods end in
 * parsePageData, which stores the data and report, reports page entry, applies background colors
 * and images, then picks the layout. currentTabIndex is shared by onPageSelected, onSelect and
 * back handling, so focus can return to the selected tab. Background color changes animate through
 * one shared ValueAnimator that writes into a reused two-color array.
 */
package com.zalriria.android.tvtaocoupon;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.superlego.adapter.HomeViewPagerAdapter;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.model.NavigationBarMO;
import com.zalriria.android.superlego.util.ErrorDailogUtil;
import com.zalriria.android.superlego.widget.SuperLegoConstraintLayout;
import com.zalriria.android.superlego.widget.SuperLegoCouponLayout;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pager's page-change listener, the navigation bar's select listener and the page
 * color provider handed to fragments; fields such as superView, vpContent, nbContainer and
 * currentTabIndex are inherited from SuperLegoHelper.
 */
public class GarvoTraCouponHelper extends SuperLegoHelper implements ViewPager.OnPageChangeListener, NavigationBarItemView.OnSelectListener, PageColorProtocolHelper {
    public static final String TAG = GarvoTraCouponHelper.class.getSimpleName();
    /**
     * Set only when the debug flag is on; otherwise it stays 0.
     */
    private long startOpenPageTime;

    private FrameLayout flAll;

    /**
     * Wallet page API, used by getHomePageData with business=wallet.
     */
    public static final String APK_HOME_API = "mtop.taobao.garvotra.wallet.getpage";
    public static final String APK_HOME_API_VERSION = "1.0";
    /**
     * Generic page API, used by getSuperComponentPageData with a pageId.
     */
    public static final String APK_SUPER_COMPONENT_API = "mtop.taobao.garvotra.tangram.page.getPage";
    public static final String APK_SUPER_COMPONENT_API_VERSION = "1.0";

    // 楼层布局结构
    private static final String STRUCTURE_FLOOR = "floor_layout";
    // 底部导航结构
    private static final String STRUCTURE_NAVIGATION_BAR = "navigation_bar";

    /**
     * One evaluator and one 0-to-1 animator of 400 ms are reused by every background transition,
     * so starting a new transition cancels the running one.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1).setDuration(400);
    /**
     * Holds the interpolated start and end colors for the current animation frame; overwritten on
     * each frame.
     */
    int[] pageBgChangeColor = new int[2];

    /**
     * Set only when VMConfig.DEBUG is on.
     */
    long startRequestHomePageTime;

    /**
     * The activity must be stored before init, because init inflates the layout and reads the
     * application context from it.
     */
    public GarvoTraCouponHelper(FragmentActivity fragmentActivity) {
        this.superLegoActivity = fragmentActivity;
        init();
    }

    private void init() {
        if (GarvoTraSuperLegoHelper.isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        // Metrics are set up with the application context before any layout is inflated.
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        // Inflated with a null parent, so the view is not attached here; the host gets it through
        // getSuperView.
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvtaocomponent_activity_layout_coupon, null);
        initView(superView);
    }
    private void initView(ConstraintLayout superView) {
        clRootContainer = (SuperLegoConstraintLayout) superView.findViewById(R.id.cl_root_container);
        imgHeaderBg = (ImageView) superView.findViewById(R.id.img_header_bg);
        imgBg = (ImageView) superView.findViewById(R.id.img_bg);
        vpContent = (SuperLegoViewPager) superView.findViewById(R.id.vp_content);
        nbContainer = (NavigationBarCell) superView.findViewById(R.id.nb_container);
        flAll = (FrameLayout) superView.findViewById(R.id.fl_all);
        srhCouponLayout = (SuperLegoCouponLayout) superView.findViewById(R.id.srh_layout);
        // The coupon layout is given the header image, navigation bar and pager before any data
        // arrives.
        srhCouponLayout.setHeaderBgImageView(imgHeaderBg);
        srhCouponLayout.setNavBarView(nbContainer);
        srhCouponLayout.setViewPager(vpContent);
    }

    // The coupon wallet loads its own page (getHomePageData); it has no SDK home page.
    @Override
    public void getSDKHomePageData() {
    }

    /**
     * Sends the wallet request; if there is no request helper it returns at once, so nothing loads
     * and no error dialog is shown.
     */
    @Override
    public void getHomePageData(){
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }
        if (getMtopRequestHelper() == null) {
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("business", "wallet");
        getMtopRequestHelper().mtopRequest(APK_HOME_API, APK_HOME_API_VERSION, requestParams, false, true, new MtopRequestHelper.JSONMtopRequestListener() {

            @Override
            public void onSuccess(int id, JSONObject jsonData) {
                // A successful response goes through the same parsing path as a component page.
                parsePageData(jsonData);

            }

            @Override
            public boolean onError(int id, String errorCode, String errorMsg) {
                // The error dialog gets false as its last argument for the DOWNLINE code and true
                // for every other code; the listener returns true in both cases.
                if ("DOWNLINE".equals(errorCode)) {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraCouponHelper.this, errorMsg, getImageLoadHelper(), false);
                } else {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraCouponHelper.this, errorMsg, getImageLoadHelper(), true);
                }
                return true;
            }
        });

    }

    /**
     * pageId is stored before the helper null check, so getPageId returns it even when no request
     * is sent.
     */
    @Override
    public void getSuperComponentPageData(String pageId) {
        //superlego 需要该参数，上报也需要
        this.pageId = pageId;
        if (getMtopRequestHelper() == null) {
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("pageId", pageId);
        // Requests the first five entries, starting at index 0.
        requestParams.put("start", "0");
        requestParams.put("count", "5");
        getMtopRequestHelper().mtopRequest(APK_SUPER_COMPONENT_API, APK_SUPER_COMPONENT_API_VERSION, requestParams, true, false, new MtopRequestHelper.JSONMtopRequestListener() {

            @Override
            public void onSuccess(int id, JSONObject jsonData) {
                parsePageData(jsonData);
            }

            @Override
            public boolean onError(int id, String errorCode, String errorMsg) {
                if ("DOWNLINE".equals(errorCode)) {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraCouponHelper.this, errorMsg, getImageLoadHelper(), false);
                } else {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraCouponHelper.this, errorMsg, getImageLoadHelper(), true);
                }
                return true;
            }
        });

    }

    /**
     * Both request callbacks route here with isSdkData false.
     */
    private void parsePageData(JSONObject jsonData) {
        parsePageData(jsonData, false);
    }

    /**
     * A null response returns before any state changes; any exception thrown while applying is
     * caught and printed, so steps already done, such as the stored data or the entry report, stay
     * in effect.
     */
    private void parsePageData(JSONObject jsonData, boolean isSdkData) {
        if (jsonData == null) {
            return;
        }
        try {
            // Stored first because getFragmentForIndex passes homePageData to the home tab's
            // fragment when the adapter builds it.
            homePageData = jsonData;
            homeReport = jsonData.optJSONObject(ComponentUtUtil.KEY_REPORT);
            // The same homeReport object is later passed to utExitPage in onDestroy.
            ComponentUtUtil.utEnterPage(getUtHelper(), homeReport);
            setPageStyle(jsonData);
            JSONObject structureData = jsonData.optJSONObject("structure");
            if (jsonData != null && structureData != null) {
                String type = structureData.optString("type");
                // Only the "navigation_bar" type produces tabs; "floor_layout", any other type or
                // a missing structure object all go to setNormalData.
                if (STRUCTURE_NAVIGATION_BAR.equals(type)) {
                    setNavigationBarData(NavigationBarMO.resolveFromJson(structureData), jsonData.optJSONArray("container"));
                } else {
                    setNormalData(jsonData);
                }
            } else {
                setNormalData(jsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns before touching the bar if the model is null or has no items; otherwise it shows and
     * configures the bar, builds the pager and focuses the chosen tab.
     */
    public void setNavigationBarData(NavigationBarMO navigationBar, JSONArray container) {
        if (navigationBar == null) {
            return;
        }
        List<NavigationBarItemMO> tabsBar = navigationBar.getItems();
        if (tabsBar == null || tabsBar.size() == 0) {
            return;
        }
        nbContainer.setVisibility(View.VISIBLE);
        nbContainer.setLayout(navigationBar.getStyle());
        nbContainer.setUriHandleHelper(getUriHandleHelper());
        nbContainer.initItemView(getImageLoadHelper(), tabsBar);
        nbContainer.setUtHelper(getUtHelper());
        nbContainer.setOnSelectListener(this);
        // The last item with isNeedFocused wins: if items 1 and 3 are flagged, the index ends at
        // 3. If none is flagged, currentTabIndex keeps its earlier value.
        for (int i = 0; i < tabsBar.size(); i++) {
            if (tabsBar.get(i).isNeedFocused()) {
                defaultFocusTabIndex = i;
                currentTabIndex = defaultFocusTabIndex;
            }
        }
        // The adapter gets this helper and the tab list; getFragmentForIndex is the override that
        // builds a fragment for a tab index.
        homeViewPagerAdapter = new HomeViewPagerAdapter(superLegoActivity.getSupportFragmentManager(), this, tabsBar);
        vpContent.setAdapter(homeViewPagerAdapter);
        // The current item is set before the listener is added, so this first selection does not
        // reach onPageSelected.
        vpContent.setCurrentItem(currentTabIndex);
        vpContent.addOnPageChangeListener(this);
        // Item views come from initItemView above; the lookup uses currentTabIndex as an index
        // into that list.
        if (nbContainer.getNavigationBarItemViews().size() > 0) {
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
        }
    }

    /**
     * 设置页面样式
     *
     * @param jsonData 返回的json数据
     */
    private void setPageStyle(JSONObject jsonData) {
            // If either color string is missing or unparsable, parseColor throws, both colors are
            // skipped and defaultPageColor keeps its previous value.
            try {
                int color1 = Color.parseColor(jsonData.optString("bgStartColor"));
                int color2 = Color.parseColor(jsonData.optString("bgEndColor"));
                if (defaultPageColor == null) {
                    defaultPageColor = new int[]{color1, color2};
                } else {
                    // The existing array is updated in place; after showDefaultPageColor has run,
                    // currentPageBgColor refers to this same array, so its values change too.
                    defaultPageColor[0] = color1;
                    defaultPageColor[1] = color2;
                }
            } catch (Exception e) {

            }
            bgDrawable = getPageBgDrawable(defaultPageColor);
            // API 16 and above use setBackground; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (clRootContainer != null) {
                    clRootContainer.setBackground(bgDrawable);
                }
            } else {
                if (clRootContainer != null) {
                    clRootContainer.setBackgroundDrawable(bgDrawable);
                }
            }
            // Also paints imgBgColor, either directly or through an animated transition.
            showDefaultPageColor();

        // The body background URL is kept in a field, while the header URL stays local.
        defaultBgPic = jsonData.optString("bgPic");

        if (!TextUtils.isEmpty(defaultBgPic) && getImageLoadHelper() != null && imgBg != null) {
            getImageLoadHelper().disPlayImage(defaultBgPic, imgBg);
        }
        String headerBgPic = jsonData.optString("headerBgPic");
        if (!TextUtils.isEmpty(headerBgPic) && getImageLoadHelper() != null) {
            getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBg);
        }
    }


    /**
     * Both branches create a TangramFragment; only a tab of type "home_page" receives the already
     * fetched page data, and other tabs get request info and load when selected in onSelect.
     */
    @Override
    public Fragment getFragmentForIndex(int currentIndex,List<NavigationBarItemMO> tabsBar) {
        // 根据不同的type 创建出来不同的fragment
        Fragment fragment;
        if ("home_page".equals(tabsBar.get(currentIndex).getType())) {
            // 新建TangramFragment，并传入首页数据
            fragment = new TangramFragment();
            ((TangramFragment)fragment).setPageData(homePageData);
            ((TangramFragment)fragment).setGarvoTraSuperLegoHelper(this);
        } else {
            // 新建TangramFragment
            fragment = new TangramFragment();
            ((TangramFragment)fragment).setGarvoTraSuperLegoHelper(this);
        }
        //无论何种type都实现该接口的话，在此处统一设置属性
        if (fragment instanceof BaseComponentFragment) {
            ((BaseComponentFragment) fragment).setIsLoadLocalData(isLoadLocalData);
            ((BaseComponentFragment) fragment).setPageColorProtocolHelper(this);
        }
        // Every fragment built here also gets the local-data flag and this helper as its color
        // provider when it is a BaseComponentFragment.
        return fragment;
    }

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    /**
     * Returning true consumes back. First case: when the header has focus and the tab index is in
     * range, the header's children are deactivated and focus moves to the current tab. Second
     * case: when the current fragment is a TangramFragment whose isBackScrollToTop returns true,
     * focus moves to the selected bar item. Otherwise false lets the activity handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (hhHeader != null && hhHeader.hasFocus() && nbContainer != null && nbContainer.getNavigationBarItemViews() != null && currentTabIndex < nbContainer.getNavigationBarItemViews().size()) {
            hhHeader.setChildViewsActivated(false);
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
            return true;
        }
        if (homeViewPagerAdapter != null) {
            Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
            if (fragment instanceof TangramFragment) {
                if (((TangramFragment)fragment).isBackScrollToTop()) {
                    if(nbContainer.getSelectItemView() != null) {
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                    }
                    return true;
                }
            }
        }


        return false;
    }

    @Override
    public void onDestroy() {
        // The exit is reported when the page goes, not right after the enter.
        ComponentUtUtil.utExitPage(getUtHelper(), homeReport);
        // The exit report is sent before the superclass teardown.
        super.onDestroy();
    }

    /**
     * Used when the structure is not a navigation bar: the pager is hidden, and one
     * TangramFragment replaces the contents of fl_all.
     */
    public void setNormalData(JSONObject jsonData) {
        vpContent.setVisibility(View.GONE);
        FragmentManager fragmentManagerTemp = superLegoActivity.getSupportFragmentManager();
        FragmentTransaction ftTemp = fragmentManagerTemp.beginTransaction();
        // 新建TangramFragment
        venueFragment = new TangramFragment();
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setDefaultPageLoad(true);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        if (jsonData != null) {
            venueFragment.setPageData(jsonData);
            // taskCell is passed only together with non-null page data.
            venueFragment.setTaskCell(taskCell);
        }
        venueFragment.setGarvoTraSuperLegoHelper(this);
        ftTemp.replace(R.id.fl_all, venueFragment);
        // commit only schedules the transaction, so the helper setters below still run before the
        // fragment is attached.
        ftTemp.commit();
        if (venueFragment != null) {
            venueFragment.setBizParamsHelper(getBizParamsHelper());
            venueFragment.setActionHandleHelper(getActionHandleHelper());
            venueFragment.setImageLoadHelper(getImageLoadHelper());
            venueFragment.setUriHandleHelper(getUriHandleHelper());
            venueFragment.setUserManagerHelper(getUserManagerHelper());
            venueFragment.setUtHelper(getUtHelper());
            venueFragment.setMtopRequestHelper(getMtopRequestHelper());
            venueFragment.setExposureSupport(getExposureSupport());
            venueFragment.setPageColorProtocolHelper(this);


            // Marked visible directly, because this fragment is not hosted by the pager.
            venueFragment.setUserVisibleHint(true);

        }
        flAll.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getSuperLegoActivity() {
        return superLegoActivity;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A page change resets the carousel banner flag and records the new tab for back and focus
     * handling.
     */
    @Override
    public void onPageSelected(int position) {
        isCarouselBannerShow = false;
        currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCurrentPageResume() {

    }

    @Override
    public void onCurrentPagePause() {

    }

    /**
     * Does nothing until colors have been parsed. The first call sets the background without
     * animation and leaves currentPageBgColor null; later calls animate from currentPageBgColor to
     * the default colors and then record them as current.
     */
    @Override
    public void showDefaultPageColor() {
        if (defaultPageColor != null) {
            if (currentPageBgColor == null) {
                bgDrawable = getPageBgDrawable(defaultPageColor);
                compatibleSetBackground(imgBgColor, bgDrawable);
            } else {
                pageBgChange(currentPageBgColor, defaultPageColor);
                currentPageBgColor = defaultPageColor;
            }
        }
    }

    @Override
    public void showBannerPageColor(String startColor, String endColor) {

    }

    /**
     * Ignored while the activity is finishing. Otherwise it moves the pager to the item's index,
     * stores the item view in the business params, and for a TangramFragment sets request info
     * once from the item view and then requests data on every selection.
     */
    @Override
    public void onSelect(NavigationBarItemView itemView, NavigationBarItemMO navigationBarItemMO) {
        if(!superLegoActivity.isFinishing()) {
            currentTabIndex = itemView.getIndex();

            if (vpContent != null) {
                vpContent.setCurrentItem(currentTabIndex);
            }
            getBizParamsHelper().putBizParams(VMConfig.KEY_NAVIGATIONBAR_ITEM_VIEW, itemView);
            Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
            if (fragment instanceof TangramFragment) {
                TangramFragment tangramFragment = (TangramFragment) fragment;
                if (!tangramFragment.hasRequestInfo()) {
                    tangramFragment.setRequestInfo(itemView.getRequestApi(), itemView.getRequestApiVersion(), itemView.getRequestParams());
                }
                tangramFragment.requestComponentData();
            }
        }
    }
    /**
     * Cancelling first and removing old listeners leaves exactly one update listener, so two
     * transitions never paint at once.
     */
    private void pageBgChange(final int[] fColor, final int[] lColor) {
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because the animator was made with ofFloat; fraction 0 gives
                // fColor, fraction 1 gives lColor, and each of the two stops is interpolated on
                // its own.
                final float fraction = (float) animation.getAnimatedValue();
                pageBgChangeColor[0] = (int)argbEvaluator.evaluate(fraction, fColor[0], lColor[0]);
                pageBgChangeColor[1] = (int)argbEvaluator.evaluate(fraction, fColor[1], lColor[1]);
                compatibleSetBackground(imgBgColor, getPageBgDrawable(pageBgChangeColor));
            }

        });
        // Restarts from fraction 0 over the fixed 400 ms duration.
        valueAnimator.start();
    }
}
