/*
 * Builds the TV home screen, where a focus manager hosts a scrolling layout, a category sidebar
 * and top search and account buttons. Data arrives in two passes: first a preset HomeData parsed
 * from a raw resource, then a remote request whose success callback feeds the same
 * updateHomeDataView. The screen is filled before the network answers and is refreshed when it
 * does. Unless started with the outside flag, the activity starts an update download on each
 * resume. On destroy it stops that download, clears opened activities, kills a named child process
 * and then kills its own process.
 */
package com.yunos.tvtaobao.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.updatesdk.UpdateClient;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.home.HomeCategoryListFocusView;
import com.yunos.zalriria.activity.home.HomeRecommendRelativeLayout;
import com.yunos.tvtaobao.activity.home.HomeScrollerLayout;
import com.yunos.tvtaobao.adapter.RollNoticeBaseAdapter;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.bo.HomeData;
import com.yunos.tvtaobao.request.TvTaobaoBusinessRequest;
import com.yunos.tvtaobao.search.activity.NewSearchResultActivity;
import com.yunos.tvtaobao.view.AutoScrollGallery;
import com.yunos.zalriria.homebundle.activity.GarvoTraAPKMineActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeActivity extends MainBaseActivity {
    private UpdateClient mUpdateClient;
    private HomeScrollerLayout mHomeScrollerLayout;
    private HomeCategoryListFocusView mHomeCategoryListFocusView;
    private HomeRecommendRelativeLayout mHomeRecommendRelativeLayout;

    /**
     * Holds the last non-null data shown and is what sidebar clicks read; it stays null until a
     * load succeeds, and until then clicks are ignored.
     */
    private HomeData mHomeData;
    private TvTaobaoBusinessRequest mZalriRiaBusinessRequest;
    private FocusPositionManager mFocusPositionManager;
    /**
     * Read once from the launch intent; true skips both the update download in onResume and the
     * process teardown in exit.
     */
    private boolean mIsFromOutside;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytm_activity_home);
        mZalriRiaBusinessRequest = TvTaobaoBusinessRequest.getBusinessRequest();

        mFocusPositionManager = (FocusPositionManager) findViewById(R.id.home_layout);
        mFocusPositionManager.setSelector(new StaticFocusDrawable(getResources().getDrawable(
                R.drawable.ytbv_common_focus)));
        mIsFromOutside = getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_OUTSIDE, false);

        // The views must be found and wired before loadData, because updateHomeDataView writes
        // into the fields these init methods set.
        initScrollerView();
        initCategoryListView();
        initTopView();

        loadData();
    }

    @Override
    protected void onResume() {
        if (!mIsFromOutside) {
            startUpdateApp();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The download is stopped before the base teardown, and exit runs last because without the
        // outside flag it kills the process and nothing after it would run.
        stopUpdateApp();
        super.onDestroy();
        exit();
    }

    @Override
    protected void changedNetworkStatus(boolean available) {
        super.changedNetworkStatus(available);
        AppDebug.i(TAG, "changedNetworkStatus available=" + available);

    }

    private void initScrollerView() {
        mHomeScrollerLayout = (HomeScrollerLayout) findViewById(R.id.scroller_layout);
        // 不允许在移动的时候获得焦点
        mHomeScrollerLayout.setAutoSearchFocus(false);

        DisplayMetrics metric = getDisplayMetrics();
        // The scroller's center is half the screen width by half an item height; for example, on a
        // 1920-pixel-wide screen the x value is 960.
        mHomeScrollerLayout.setCenter(metric.widthPixels / 2, getResources()
                .getDimensionPixelOffset(R.dimen.ytm_home_item_height) / 2);
        mHomeScrollerLayout.setVerticalBaseLine(getResources().getDimensionPixelOffset(
                R.dimen.ytm_home_scroller_margin_left));
        // Only HomeCategoryListFocusView children react here: selection starts their focus drawing
        // and deselection stops it.
        mHomeScrollerLayout.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(View v, int position, boolean isSelected, View view) {
                if (v instanceof HomeCategoryListFocusView) {
                    HomeCategoryListFocusView homeCategoryListFocusView = (HomeCategoryListFocusView) v;
                    if (isSelected) {
                        homeCategoryListFocusView.startDrawFocus();
                    } else {
                        homeCategoryListFocusView.stopDrawFocus();
                    }
                }
            }

        });
        // Any focus change on the scroller, gained or lost, calls focusStart, while the search and
        // account views call focusStop on any change of their own focus.
        mHomeScrollerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFocusPositionManager.focusStart();
            }
        });
        mHomeRecommendRelativeLayout = (HomeRecommendRelativeLayout) findViewById(R.id.recommend_layout);
        // The recommend layout is registered as the scroller's first selected view, and the
        // scroller is registered as the manager's first focus child.
        mHomeScrollerLayout.setFirstSelectedView(mHomeRecommendRelativeLayout);
        mFocusPositionManager.setFirstFocusChild(mHomeScrollerLayout);
    }

    private void initCategoryListView() {
        mHomeCategoryListFocusView = (HomeCategoryListFocusView) findViewById(R.id.category_list);
        mHomeCategoryListFocusView
                .setOnClickItemListener(new HomeCategoryListFocusView.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        AppDebug.i("test", "onClickItem position=" + position);
                        // A click does nothing before data is loaded, with a null sidebar list, at
                        // an out-of-range position or on an item without a link; otherwise the
                        // item's link is opened as a URI. For example, with 5 sidebar items,
                        // position 5 is skipped.
                        if (mHomeData == null) {
                            return;
                        }
                        List<HomeData.Sidebar> sidebarList = mHomeData.getSidebarList();
                        if (sidebarList == null) {
                            return;
                        }
                        int count = sidebarList.size();
                        if ((position >= 0) && (position < count)) {
                            HomeData.Sidebar itemData = sidebarList.get(position);
                            if ((itemData != null) && (itemData.getLink() != null)) {
                                startAcitivtyUri(itemData.getLink());
                            }
                        }

                    }
                });
    }

    private void initTopView() {
        final View searchView = findViewById(R.id.home_search_layout);
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFocusPositionManager.focusStop();
                ImageView searchIcon = (ImageView) searchView.findViewById(R.id.home_search_icon);
                TextView searchText = (TextView) searchView.findViewById(R.id.home_search_text);
                // The focused state shows the focus icon and fully opaque text, and the unfocused
                // state shows the plain icon with text at 0.8 alpha; the account view below
                // follows the same pattern.
                if (hasFocus) {
                    searchIcon.setImageResource(R.drawable.ytm_home_search_icon_focus);
                    searchText.setAlpha(1);
                } else {
                    searchIcon.setImageResource(R.drawable.ytm_home_search_icon);
                    searchText.setAlpha(0.8f);
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, NewSearchResultActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        final View accountView = findViewById(R.id.home_account_layout);
        accountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFocusPositionManager.focusStop();
                ImageView accountIcon = (ImageView) accountView
                        .findViewById(R.id.home_account_icon);
                TextView accountText = (TextView) accountView.findViewById(R.id.home_account_text);
                if (hasFocus) {
                    accountIcon.setImageResource(R.drawable.ytm_home_account_icon_focus);
                    accountText.setAlpha(1);
                } else {
                    accountIcon.setImageResource(R.drawable.ytm_home_account_icon);
                    accountText.setAlpha(0.8f);
                }
            }
        });
        accountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, GarvoTraAPKMineActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
    }

    private void initNotice(List<String> topTextList) {
        // A null or empty text list returns before the gallery is touched, so the gallery is made
        // visible only when there is text to roll.
        if ((topTextList == null) || (topTextList.size() <= 0)) {
            return;
        }
        AutoScrollGallery autoScrollGallery = (AutoScrollGallery) findViewById(R.id.homt_notice);
        RollNoticeBaseAdapter rollNoticeBaseAdapter = new RollNoticeBaseAdapter(this, topTextList);
        autoScrollGallery.setScrollDuration(5000);
        autoScrollGallery.setFlingScrollFrameCount(13);
        autoScrollGallery.setScrollMode(AutoScrollGallery.SCROLL_MODE_ALWAYS);

        autoScrollGallery.setAdapter(rollNoticeBaseAdapter);
        autoScrollGallery.setSpacing(20);
        autoScrollGallery.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // Preset data is shown synchronously first. If parsing it fails, loadLocalData returns
        // null and updateHomeDataView leaves the views unchanged until the remote result arrives.
        HomeData homeData = loadLocalData();
        updateHomeDataView(homeData);
        // The listener holds the activity only through a weak reference, so a pending request does
        // not keep a closed activity reachable.
        mZalriRiaBusinessRequest.getHomeData(new GetHomeDataRequestListener(
                new WeakReference<BaseActivity>(this)));
    }

    private HomeData loadLocalData() {
        HomeData homeData = null;
        try {
            AppDebug.i(TAG, "loadLocalData get preset data");
            // Any exception while reading the preset resource is printed and turned into null, so
            // it does not abort onCreate.
            homeData = HomeData.getPresetHomeData(this, R.raw.home_data);
        } catch (Exception e) {
            e.printStackTrace();
            homeData = null;
        }
        return homeData;
    }

    private void updateHomeDataView(HomeData homeData) {
        // A null result changes nothing, so a remote success carrying null keeps the earlier data
        // on screen.
        if (homeData != null) {
            mHomeData = homeData;
            // The sidebar, recommend area and notice are filled from the new data first, and the
            // scroller is told to relayout last, after its children have their data.
            mHomeCategoryListFocusView.setListItemData(homeData.getSidebarList(), 2);
            mHomeRecommendRelativeLayout.setData(this, homeData);
            mHomeRecommendRelativeLayout.notifyLayoutChanged();

            initNotice(homeData.getTopTextList());
            mHomeScrollerLayout.notifyLayoutChanged();
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * Being a static nested class, this listener keeps no implicit reference to HomeActivity; it
     * reaches the activity only through the weak reference handed to the base listener.
     */
    private static class GetHomeDataRequestListener extends BizRequestListener<HomeData> {

        public GetHomeDataRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public void onSuccess(HomeData data) {
            // If the activity has been collected, the reference yields null, the instanceof check
            // fails and the result is dropped; a referenced activity of another type is skipped
            // the same way.
            BaseActivity baseActivity = (BaseActivity) mBaseActivityRef.get();
            if (baseActivity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) baseActivity;
                homeActivity.updateHomeDataView(data);
            }
        }

    }

    private void exit() {
        AppDebug.i(TAG, TAG + "exit.mIsFromOutside = " + mIsFromOutside);
        // The teardown order is: clear opened activities, kill child processes with the exact name
        // below, then kill this process.
        if (!mIsFromOutside) {
            clearAllOpenedActivity(this);
            exitChildProcess();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void exitChildProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infolist = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : infolist) {
            // Compares the whole process name, equal when compareTo returns 0, and kills the pid
            // of each match.
            if (appProcess.processName.compareTo("com.yunos.tvtaobao:bs_webbroser") == 0) {
                AppDebug.i(TAG, "kill processName=" + appProcess.processName);
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    /**
     * Gathers the version name, version code, channel and device id and starts a download through
     * the UpdateClient instance, which is kept in a field so onDestroy can stop it.
     */
    private void startUpdateApp() {
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String appName = packageInfo.versionName;
            final int versionCode = packageInfo.versionCode;
            final String channel = Config.getChannel();
            final String utdId = CoreApplication.getDeviceId_2();
            mUpdateClient = UpdateClient.getInstance(getApplicationContext());
            mUpdateClient.startDownload("zalriria", appName, versionCode, utdId, channel, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    private void stopUpdateApp() {
        // The client is null when startUpdateApp never reached getInstance, for example after a
        // launch from outside or when the package lookup threw.
        if (mUpdateClient != null) {
            mUpdateClient.stopDownload();
        }
    }

    private void startAcitivtyUri(String link) {
        AppDebug.i(TAG, "startAcitivtyUri uri=" + link);
        // Empty or null links are ignored; any other link is sent as an ACTION_VIEW intent for the
        // system to resolve.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }
}
