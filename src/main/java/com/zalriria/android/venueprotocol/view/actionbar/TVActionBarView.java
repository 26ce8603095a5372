/*
 * Builds a TV action bar from a JSON object. bindData clears earlier children and then fills a
 * left LinearLayout: first an optional main-info view chosen by "hasLogo", then a separator line
 * and a tab strip from "navigations". It also fills the buttons view from the layout using
 * "buttons". Focus positions share one index space: -1 is the main info, 0 up to the tab count are
 * tabs, and higher values are buttons. Child selections pass through an internal listener that
 * records selectIndex before forwarding. Focus switches the bar between an expanded 88dp state and
 * a folded 60dp state. Back presses need bindMargeRootView first.
 */
package com.zalriria.android.venueprotocol.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarIndexModel;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarButtonsView;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarCartView;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarDetailView;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopView;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarTabView;
import com.yunos.voice.R;

/**
 * 2层系统：
 * <p>
 * 1、maininfo 顶部导航信息区（视觉上可展开/收缩区域）
 * {@link TVActionBarDetailView}：商品详情头部模块。
 * {@link TVActionBarShopView}：店铺首页头部模块。
 * {@link TVActionBarCartView}：购物车明细模块。
 * <p>
 * 2、navigations 顶部栏目导航区
 * {@link TVActionBarTabView}：选项列表头部模块。
 * <p>
 * 模块更新：
 * maininfo + navigations 属于整体更新，即如果json配置下来的数据存在，则按json布局。
 * buttons 属于独立更新，即无论是否存在tab都显示buttons，并不相互干涉。
 * <p>
 * 绑定父类：
 * {@link #bindMargeRootView(TVActionBarMargeConstraintLayout)} 父类为了获取获取支持聚焦的其他支持展开/隐藏的View。
 */
public class TVActionBarView extends TVActionBarFrameLayout {

    /**
     * ITEM, SHOP and CART are matched case-insensitively against maininfo.hasLogo in bindData to
     * pick the main-info view.
     */
    public static final String ACTION_TYPE_ITEM = "itemlogo";
    public static final String ACTION_TYPE_SHOP = "shoplogo";
    public static final String ACTION_TYPE_CART = "cartlogo";
    public static final String ACTION_TYPE_BUTTON = "button";
    public static final String ACTION_TYPE_TAB = "tab";
    /**
     * Lets onPageChangedShow notify children only when the showing state actually flips.
     */
    private boolean isPageShowing = false;
    private OnActionSelectListener onActionSelectListener;

    private LinearLayout llBarLeft;
    private TVActionBarButtonsView buttonsView;
    private View vLine;

    private TVActionBarMargeConstraintLayout margeConstraintLayout;
    private ITVActionBarItemView mainInfoView;
    /**
     * Given to every child view; it records selectIndex and then forwards to
     * onActionSelectListener.
     */
    private OnActionSelectListener onGlobalActionSelectListener;
    private TVActionBarTabView tabView;

    private OnShopFollowListener onShopFollowListener;

    /**
     * Main info counts 1 and each navigation entry counts 1, so main info plus 3 tabs gives 4;
     * buttons are not counted.
     */
    private int pageNum;//总页数
    /**
     * -1 means no preset focus, so bindData focuses the main info. When there is no main info,
     * bindData forces it to 0.
     */
    private int defaultFocusIndex = -1;
    /**
     * Last selected entry in the shared index space, with -1 for the main info; onFold uses it to
     * decide which tab stays fully opaque.
     */
    public int selectIndex;

    public TVActionBarView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setDefaultFocusIndex(int defaultFocusIndex) {
        this.defaultFocusIndex = defaultFocusIndex;
    }

    public void bindMargeRootView(TVActionBarMargeConstraintLayout margeConstraintLayout) {
        this.margeConstraintLayout = margeConstraintLayout;
    }

    public void bindData(JSONObject data) {
        // Resetting first keeps repeated binds from stacking children; null data hides the whole
        // bar instead.
        reset();
        if (data == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        JSONObject mainJson = data.getJSONObject("maininfo");
        if (mainJson != null) {
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT; each recognised hasLogo value
            // replaces it with a fixed width.
            int mainLayoutW = -2;
            // 顶部主要信息
            String hasLogo = mainJson.getString("hasLogo");
            // Tags the main-info data with index -1, the same slot that requestFocusByIndex and
            // getViewByIndex use for the main view.
            mainJson.put("index", Integer.valueOf(-1));
            if (ACTION_TYPE_SHOP.equalsIgnoreCase(hasLogo)) {
                // 店铺首页头部
                TVActionBarShopView view = new TVActionBarShopView(getContext());
                view.setOnShopFollowListener(onShopFollowListener);
                mainInfoView = view;
                mainLayoutW = ViewsUtil.getDimen(getResources(), R.dimen.values_dp_415);
            } else if (ACTION_TYPE_CART.equalsIgnoreCase(hasLogo)) {
                // 购物车头部信息提示
                mainInfoView = new TVActionBarCartView(getContext());
                mainLayoutW = ViewsUtil.getDimen(getResources(), R.dimen.values_dp_339);
            } else if (ACTION_TYPE_ITEM.equalsIgnoreCase(hasLogo)) {
                // 商详大图
                mainInfoView = new TVActionBarDetailView(getContext());
                mainLayoutW = ViewsUtil.getDimen(getResources(), R.dimen.values_dp_415);
            }
            if (mainInfoView != null) {
                if (defaultFocusIndex == -1) {
                    // 如果没有设置默认聚焦，默认聚焦主信息
                    setDefaultFocusView((View) mainInfoView);
                }
                pageNum = 1;
                LinearLayout.LayoutParams mianLp = new LinearLayout.LayoutParams(mainLayoutW, ViewGroup.LayoutParams.MATCH_PARENT);
                llBarLeft.addView((View) mainInfoView, mianLp);
                mainInfoView.setData(mainJson, onGlobalActionSelectListener);
            }
        }
        // With no main view, index -1 has nothing to focus, so the default moves to the first tab.
        // This also overrides a caller-set index, for example 2 becomes 0.
        if (mainInfoView == null) {
            defaultFocusIndex = 0;//没有主信息时从第一个导航开始
        }
        // Seeds selectIndex from the default focus so onFold can dim correctly before any
        // selection arrives.
        selectIndex = defaultFocusIndex;
        JSONArray tabXArray = data.getJSONArray("navigations");
        if (tabXArray != null) {
            // 顶部导航区
            tabView = new TVActionBarTabView(getContext());
            tabView.setDefaultIndex(defaultFocusIndex);
            LinearLayout.LayoutParams tabqLBParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The separator and a 12dp margin are used only when main info precedes the tabs;
            // otherwise the tabs get a 40dp left margin.
            if (mainInfoView != null) {
                inflateLineView();
                tabqLBParam.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
            } else {
                tabqLBParam.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_40);
            }
            pageNum += tabXArray.size();
            llBarLeft.addView(tabView, tabqLBParam);
            tabView.setData(tabXArray, onGlobalActionSelectListener);
        }
        JSONObject buttonsJson = data.getJSONObject("buttons");
        if (buttonsJson != null) {
            // 顶部独立按钮区域
            buttonsView.setIconLogo(data.getString("icon"));
            buttonsView.setData(buttonsJson, onGlobalActionSelectListener);
        }
    }


    public TVActionBarCartView getCartView() {
        // Returns null when the main view is the shop or item header, or when there is none.
        if (mainInfoView instanceof TVActionBarCartView) {
            return ((TVActionBarCartView) mainInfoView);
        }
        return null;
    }

    // 线
    private void inflateLineView() {
        vLine = new View(getContext());
        vLine.setBackgroundResource(R.drawable.venuewares_action_bar_line);
        // Separator that is 1.3dp wide and 28dp tall; onExpand hides it and onFold shows it.
        LinearLayout.LayoutParams llParam1 = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_1_3), getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_28));
        llBarLeft.addView(vLine, llParam1);
    }

    // ---------------------------- 外部配置接口------------------------------

    /**
     * 获取总页数
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setOnShopFollowListener(OnShopFollowListener onShopFollowListener) {
        this.onShopFollowListener = onShopFollowListener;
    }


    public void requestFocusByIndex(int index) {
        // -1 targets the main view and does nothing when there is none.
        if (index == -1) {
            if (mainInfoView != null) {
                ((View) mainInfoView).requestFocus();
            }
            return;
        }
        // Indices past the tabs map onto buttons: with 3 tabs, index 4 becomes button 1.
        int tabCount = 0;
        if (tabView != null) {
            if (index < tabView.getChildTabCount()) {
                tabView.requestChildTabFocus(index);
            }
            tabCount = tabView.getChildTabCount();
        }

        int buttonIndex = index - tabCount;
        buttonsView.requestChildButtonFocus(buttonIndex);
    }

    public Object getMainData() {
        if (mainInfoView != null) {
            return mainInfoView.getData(0);
        }
        return null;
    }

    public Object getTabData(int index) {
        if (tabView != null) {
            return tabView.getData(index);
        } else {
            return null;
        }
    }

    public Object getButtonData(int index) {
        return buttonsView.getData(index);
    }

    // ---------------------- 外部驱动接口 -----------------------------

    /**
     * 登陆状态改变
     */
    public void onLoginStatusChanged() {
        if (mainInfoView instanceof TVActionBarShopView) {
            ((TVActionBarShopView) mainInfoView).onLoginStatusChanged();
        }
        buttonsView.onLoginStatusChanged();
    }

    /**
     * 页面显示状态改变。
     *
     * @param isPageShowing 页面是否在显示
     */
    public void onPageChangedShow(boolean isPageShowing) {
        // Repeated calls with the same state return early without reaching the children.
        if (this.isPageShowing == isPageShowing) {
            return;
        }
        this.isPageShowing = isPageShowing;
        if (mainInfoView != null) {
            mainInfoView.onPageStatus(isPageShowing);
        }
        if (tabView != null) {
            tabView.onPageStatus(isPageShowing);
        }
        buttonsView.onPageStatus(isPageShowing);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // Focus entering the bar expands it and focus leaving folds it.
        super.onFocusChanged(focused);
        if (focused) {
            onExpand();
        } else {
            onFold();
        }
    }

    /**
     * 导航聚焦指令
     */
    public void onExpand() {
        // 聚焦状态
        if (mainInfoView != null) {
            // 主view展开状态
            mainInfoView.onExpandStatus(true);
            if (mainInfoView instanceof View) {
                ((View) mainInfoView).setAlpha(1.0f);
            }
        }
        if (tabView != null) {
            // tabView 展开状态
            tabView.onExpandStatus(true);
            // Only tabs that are TVActionBarDetailView change alpha, which restores what onFold
            // dimmed.
            for (int i = 0; i < tabView.getChildTabCount(); i++) {
                View imgView = tabView.getChildTabView(i);
                if (imgView instanceof TVActionBarDetailView) {
                    imgView.setAlpha(1.0f);
                }
            }
        }
        buttonsView.onExpandStatus(true);// 按钮展开状态
        // 线
        if (vLine != null && vLine.getParent() != null) {
            vLine.setVisibility(View.GONE);
        }

        // LinearLayout
        int dp88 = getResources().getDimensionPixelSize(R.dimen.values_dp_88);
        ViewGroup.LayoutParams llLP = llBarLeft.getLayoutParams();
        llLP.height = dp88;
        llBarLeft.setLayoutParams(llLP);

    }

    /**
     * 导航失焦指令
     */
    public void onFold() {
        if (mainInfoView != null) {
            mainInfoView.onExpandStatus(false);
        }
        if (tabView != null) {
            tabView.onExpandStatus(false);
        }
        buttonsView.onExpandStatus(false);//按钮失焦
        // 线
        if (vLine != null && vLine.getParent() != null) {
            vLine.setVisibility(View.VISIBLE);
        }

        //LinearLayout
        int dp60 = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        ViewGroup.LayoutParams llLP = llBarLeft.getLayoutParams();
        llLP.height = dp60;
        llBarLeft.setLayoutParams(llLP);

        // If the main info is selected (-1), every detail-type tab is dimmed to 0.7. Otherwise the
        // main view is dimmed and only the tab at selectIndex stays at 1.0. For example, with main
        // info and selectIndex 1, tab 1 is opaque and the others are 0.7. Without a main view, no
        // alpha changes here.
        if (selectIndex == -1) {
            for (int i = 0; tabView != null && i < tabView.getChildTabCount(); i++) {
                View imgView = tabView.getChildTabView(i);
                if (imgView instanceof TVActionBarDetailView) {
                    imgView.setAlpha(0.7f);
                }
            }
        } else {
            if (mainInfoView != null) {
                if (mainInfoView instanceof View) {
                    ((View) mainInfoView).setAlpha(0.7f);
                }
                for (int i = 0; tabView != null && i < tabView.getChildTabCount(); i++) {
                    View imgView = tabView.getChildTabView(i);
                    if (imgView instanceof TVActionBarDetailView) {
                        imgView.setAlpha(selectIndex == i ? 1.0f : 0.7f);
                    }
                }
            }
        }
    }

    public boolean onBackPressed() {
        // Back is consumed only when the bar has focus and the root layout has a recorded view.
        // The current tab is reselected first so tab state matches selectIndex, and true marks the
        // press as handled.
        if (hasFocus()) {
            if (margeConstraintLayout != null) {
                View lastFocusView = margeConstraintLayout.getLastRecordFocusView();
                if (lastFocusView != null) {
                    if (tabView != null && tabView.hasFocus()) {
                        tabView.onTabSelect(selectIndex);
                    }
                    lastFocusView.requestFocus();
                    return true;
                }
            }

        }
        return false;
    }
    // ---------------------------- 内部逻辑----------------------------------

    private void reset() {
        // buttonsView belongs to the inflated layout, so it is reset rather than dropped.
        // selectIndex and defaultFocusIndex are not cleared here.
        pageNum = 0;
        llBarLeft.removeAllViews();
        if (mainInfoView != null) {
            mainInfoView.reset();
            mainInfoView = null;
        }
        if (tabView != null) {
            tabView.reset();
            tabView = null;
        }
        buttonsView.reset();
    }

    private void initView() {
        // Must run before bindData, since llBarLeft and buttonsView are used later without null
        // checks.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_action_bar_view, this);
        llBarLeft = (LinearLayout) findViewById(R.id.action_bar_ll_left);
        buttonsView = (TVActionBarButtonsView) findViewById(R.id.action_bar_buttons_view);
        onGlobalActionSelectListener = new OnActionSelectListener() {
            @Override
            public void onActionSelect(String actionType, Object data) {
                // Only TVActionBarIndexModel payloads update selectIndex; every event is still
                // forwarded to the external listener when one is set.
                if (data instanceof TVActionBarIndexModel) {
                    TVActionBarIndexModel indexModel = (TVActionBarIndexModel) data;
                    selectIndex = indexModel.getIndex();
                }
                if (onActionSelectListener != null) {
                    onActionSelectListener.onActionSelect(actionType, data);
                }
            }
        };
    }

    public OnActionSelectListener getOnActionSelectListener() {
        return onActionSelectListener;
    }

    public void setOnActionSelectListener(OnActionSelectListener onActionSelectListener) {
        this.onActionSelectListener = onActionSelectListener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    //根据index返回对应Item
    public View getViewByIndex(int index) {
        // When index is -1 and there is no main view, -1 is passed on to getChildTabView.
        if (index == -1) {
            if (mainInfoView != null) {
                return (View) mainInfoView;
            }
        }
        if (tabView != null) {
            return tabView.getChildTabView(index);
        }
        return null;
    }
}
