/*
 * Home page fragment that builds one TVMarketView during initView and puts it in its container. It
 * forwards page lifecycle events and every IHome call to that view. Each forward does nothing
 * until the view exists, which is after onViewCreated. The arguments set by the activity decide
 * TVMarketView's static isSDK and channel before the view is constructed.
 */
package com.zalriria.android.tvvideofun.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.voice.R;

public class TVHomeFragment extends BaseHomeFragment implements IHome{

    private FrameLayout container;
    private TVMarketView homeView;
    /**
     * Applied only inside loadHomeView, so it must be set before the view is created to reach the
     * view.
     */
    private TVMarketView.OnUpgradeClickListener onUpgradeClickListener;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        container = rootView.findViewById(R.id.container);
        loadHomeView(rootView);
    }

    @Override
    protected int getLayoutId() {
        return rca.rc.zalriria.R.layout.tvvideofun_fragment_home;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if(homeView != null) {
            homeView.onPageShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if(homeView != null) {
            homeView.onPageHide();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if(homeView != null) {
            homeView.onPageDestroy();
        }
    }

    @Override
    public void selectNav(String navId, String payload, String from) {
        if(homeView != null) {
            homeView.selectNav(navId, payload, from);
        }
    }

    @Override
    public void selectDefaultNav() {
        if(homeView != null) {
            homeView.selectDefaultNav();
        }
    }

    @Override
    public void setStartActivityType(String type) {
        if(homeView != null) {
            homeView.setStartActivityType(type);
        }
    }

    @Override
    public void setUpgradeLogo(boolean isShowSuffixLogo) {
        if(homeView != null) {
            homeView.setUpgradeLogo(isShowSuffixLogo);
        }
    }

    @Override
    public void showUpgradeTips() {
        if(homeView != null) {
            homeView.showUpgradeTips();
        }
    }

    @Override
    public void refreshArgs(Bundle bundle) {
        if (homeView != null) {
            homeView.refreshArgs(bundle);
        }
    }

    /**
     * sdk is true only when homePageEnv equals "sdk". With a non-null bundle that lacks "channel",
     * channel becomes null. The statics are written before the constructor runs and are shared by
     * every TVMarketView. onPageCreated is called last, after the view is attached to the
     * container at full size.
     */
    private void loadHomeView(View rootView) {
        Bundle bundle = getArguments();
        boolean sdk = false;
        String channel = "";
        if (bundle != null) {
            sdk = "sdk".equals(bundle.getString("homePageEnv"));
            channel = bundle.getString("channel");
        }
        TVMarketView.isSDK = sdk;
        TVMarketView.channel = channel;
        homeView = new TVMarketView(rootView.getContext());
        homeView.setArguments(bundle);
        if(onUpgradeClickListener != null) {
            homeView.setOnUpgradeClickListener(onUpgradeClickListener);
        }
        container.addView(homeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        homeView.onPageCreated();
    }

    /**
     * Only stores the listener; a view that already exists does not receive it.
     */
    public void setOnUpgradeClickListener(TVMarketView.OnUpgradeClickListener onUpgradeClickListener) {
        this.onUpgradeClickListener = onUpgradeClickListener;
    }
}
