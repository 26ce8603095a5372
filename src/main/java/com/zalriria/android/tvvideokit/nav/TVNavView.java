/*
 * Builds a TV navigation bar from a TVNavModel. Function buttons go either into a fixed
 * LinearLayout row or to the front of the RecyclerView list, and the ordinary tabs follow them;
 * placeholder spacers and an optional split line share the same adapter list. Each item model gets
 * a selection listener that records currentNavData, stores the chosen id in the shared TVNavHelper
 * singleton and reports the choice to the OnGarvoTraNavListener. D-pad moves arrive through the
 * parent layout's nav listener and are resolved by selectNav. The whole bar switches between wake
 * and sleep through wakeFocusNav and sleepNav, and the isNavProcessing flag drops any call made
 * while one of those passes is running.
 */
package com.zalriria.android.tvvideokit.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.nav.item.TVBaseNavItemView;
import com.zalriria.android.tvvideokit.nav.item.TVNavVerticalItemView;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;
import com.zalriria.android.tvvideokit.nav.model.TVNavModel;
import com.zalriria.android.tvvideokit.nav.protocol.OnGarvoTraNavListener;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavProtocol;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavRenderStrategy;
import com.zalriria.android.tvvideokit.nav.view.TVNavAdapter;
import com.zalriria.android.tvvideokit.nav.view.TVNavLinearLayout;
import com.zalriria.android.tvvideokit.nav.view.TVNavRView;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVEmptyPlaceholderView;
import com.zalriria.android.tvviews.rv.TVRView;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TVNavView extends TVNavLinearLayout implements TVNavProtocol {

    /**
     * getClass() is read at runtime, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private LinearLayout llFixTabContainer;//按钮tab的列表
    private TVNavRView rvNav;
    private TVNavAdapter adapter;
    private CenterLayoutManager layoutManager;

    /**
     * Used when the view is built without attributes, and passed to setCanMoveSide in initView.
     */
    private int moveFocusSide = 4;
    /**
     * Stays 4 when the view is built without attributes, and initView's "orientation == 1" test
     * then lays everything out horizontally. The XML attribute defaults to 1, which gives a
     * vertical layout.
     */
    private int orientation = 4;
    private boolean isWake;//是否处于唤醒状态
    private boolean showSplit = true;
    private boolean appendMargin = false;
    /**
     * The item last focused or selected. Its getPosition() is used as the adapter index, or as the
     * fixed-row index for fixed buttons, whenever navigation needs the current view.
     */
    private TVNavItemModel currentNavData;
    /**
     * Set for the whole of a wakeFocusNav pass, a sleepNav pass and a vertical onNavMove step.
     * While it is set, focusNav, onNavMove, wakeFocusNav and sleepNav return at once.
     */
    private boolean isNavProcessing;//是否正在处理中
    private boolean isShowSuffixLogo;
    private TVNavModel data;
    /**
     * Cleared at the start of every bind and set 500 ms later by a delayed runnable. Until then
     * onNavMove returns null and ignores key moves.
     */
    private boolean isNavInit;
    /**
     * Height of the leading placeholder added in list mode when there is no top logo. It is read
     * only in loadButtonTab, so setTopEmptyHeight must be called before binding data.
     */
    private int topEmptyHeight;
    private OnGarvoTraNavListener navListener;
    private boolean hasTopLogo;
    /**
     * Adapter index of the tab chosen as default: the number of items already in the adapter plus
     * the tab's index in the tab list. It stays -1 until loadFocusTab runs.
     */
    private int firstDefaultFocusPosition = -1;
    /**
     * When true, onNavFocusLost skips the shake animation on the current item.
     */
    private boolean blockRight = false;

    public TVNavView(Context context) {
        super(context);
        init(context, null);
    }

    public TVNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TVNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While the view is attached, the bus delivers "onNavFocusMarket" events to onNavFocus
        // through the companion EventCall class.
        OceanEventBus.get().register(TVNavView.class, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After release, data is null, so later focus changes return before waking or sleeping,
        // and the item models no longer hold listeners that point back to this view.
        OceanEventBus.get().unRegister(TVNavView.class, this);
        release();
    }

    public void setShowSplit(boolean showSplit) {
        this.showSplit = showSplit;
    }

    public void setAppendMargin(boolean appendMargin) {
        this.appendMargin = appendMargin;
    }

    //===============================================================================
    //
    //   业务相关
    //
    //===============================================================================
    @Override
    public void bindData(TVNavModel data) {
        // Any exception is printed and swallowed. If one is thrown before postDelayed runs,
        // isNavInit stays false and key moves stay ignored until the next bind.
        try {
            isNavInit = false;
            this.data = data;
            clearData();

            // Buttons must load before tabs, because loadButtonTab replaces the adapter list while
            // loadFocusTab appends to it and computes positions from the current item count.
            loadButtonTab(data.isSupportFixTab(), data.getFunctionButton());
            loadFocusTab(data.getTabList());
            isWake = false;

            // The runnable is posted so that it runs after the new items are laid out.
            // findViewByPosition returns null for a position that has no view yet, in which case
            // the default item is not selected.
            post(new Runnable() {
                @Override
                public void run() {
                    if (currentNavData != null && layoutManager != null) {
                        //添加数据后需要定位
                        layoutManager.scrollToCenter(firstDefaultFocusPosition);

                        //在刚进入时自动将默认项置于选中状态
                        View firstView = layoutManager.findViewByPosition(firstDefaultFocusPosition);
                        if (firstView instanceof TVBaseNavItemView) {
                            ((TVBaseNavItemView) firstView).selectNav();
                        }

                        //设置默认睡眠
                        sleepNav();
                    }
                }
            });

            // The 500 ms delay keeps key moves out while the initial centring and
            // select-then-sleep pass are still in progress.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNavInit = true;
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateData(TVNavModel data, boolean keepSelectTab) {
        // An equal model reloads nothing, so keepSelectTab has no effect in that case.
        if (this.data != null && this.data.equals(data)) return;

        isNavInit = false;
        this.data = data;

        clearData();

        // Any id given earlier through setDefaultNavId is dropped. It is replaced by the
        // previously selected id only when keepSelectTab is true and that id is still in the tab
        // list or the button list. loadFocusTab matches defaultNavId against tabs only.
        defaultNavId = null;
        // The id must be read here, because loadFocusTab below overwrites currentNavData.
        String selectNavId = currentNavData != null ? currentNavData.getId() : null;
        if (keepSelectTab && TVUtils.isNotEmpty(selectNavId) && hasNavIdInList(data, selectNavId)) {
            defaultNavId = selectNavId;
        }
        loadButtonTab(data.isSupportFixTab(), data.getFunctionButton());

        loadFocusTab(data.getTabList());
        isWake = false;


        // Unlike bindData, this only recentres the list: the item is not selected and the bar is
        // not put to sleep.
        post(new Runnable() {
            @Override
            public void run() {
                if (currentNavData != null && layoutManager != null) {
                    //添加数据后需要定位
                    layoutManager.scrollToCenter(firstDefaultFocusPosition);
                }
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isNavInit = true;
            }
        }, 500);
    }

    /**
     * Only the views and adapter items are emptied. currentNavData and the id stored in
     * TVNavHelper are kept.
     */
    private void clearData() {
        if (llFixTabContainer != null) {
            llFixTabContainer.removeAllViews();
        }
        if (adapter != null) {
            adapter.clearDataList();
        }
    }

    @Override
    public void focusNav(boolean isFocus) {
        TVLog.i(TAG, "focusNav: " + isFocus, "isNavProcessing: " + isNavProcessing);
        // A call made during a wake or sleep pass is dropped, so the view neither requests focus
        // nor wakes.
        if (isNavProcessing) return;
        requestFocus();
        wakeFocusNav();
    }

    /**
     * 设置UI的渲染策略
     *
     * @param strategy 继承{@link TVNavRenderStrategy}
     */
    public void bindRenderStrategy(Class<? extends TVNavRenderStrategy> strategy) {
        if (adapter != null) {
            adapter.bindRenderStrategy(strategy);
        }
    }

    /**
     * 主动选择某个item，方便外部与底bar框架内部做置入选中状态的联动
     *
     * @param id 根据id来匹配对应的item数据模型，否则根据内容类型bizType来匹配
     * @param bizType 选中item的类型
     */
    @Override
    public void selectNavItem(final String id, String bizType) {
        // Returns without effect when the id is empty or there is no adapter list.
        if (TextUtils.isEmpty(id)
                || adapter == null || adapter.getDataList() == null) {
            return;
        }

        // An id that TVNavHelper already holds as selected is treated as done, so there is no
        // scrolling and no listener call.
        if (id.equals(TVNavHelper.getIns().getSelectNavID())) {
            return;
        }

        // First pass: the first adapter item whose id equals the given id. In list mode this
        // includes the buttons. Placeholders and spacers are skipped by the instanceof test.
        TVNavItemModel selectNdpBean = null;
        int selectPosition = -1;
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                if (!TextUtils.isEmpty(ndpBean.getId()) && ndpBean.getId().equals(id)) {
                    selectNdpBean = ndpBean;
                    selectPosition = i;
                    break;
                }
            }
        }

        // Second pass, only when no id matched: the first item whose type equals bizType.
        if (selectNdpBean == null && !TextUtils.isEmpty(bizType)) {
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                ViewsData viewsData = adapter.getDataList().get(i);
                if (viewsData instanceof TVNavItemModel) {
                    TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                    if (!TextUtils.isEmpty(ndpBean.getType()) && ndpBean.getType().equals(bizType)) {
                        selectNdpBean = ndpBean;
                        selectPosition = i;
                        break;
                    }
                }
            }
        }

        if (selectNdpBean != null && selectPosition > -1) {
            final TVNavItemModel finalJumpData = selectNdpBean;
            TVNavHelper.getIns().setSelectNavID(finalJumpData.getId());

            if (layoutManager != null) {
                // A different scroll speed is set for this centred scroll, and 500 ms later the
                // runnable restores 400, the value initView sets.
                layoutManager.setScrollSpeed(40);
                layoutManager.scrollToCenter(selectPosition);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the type is "video_activity", wakeFocusNav(true) puts the matched item
                    // in the selected state and the others to sleep. For any other type,
                    // wakeFocusNav(false) focuses the matched item and wakes the rest. The
                    // listener always receives isJump true.
                    boolean isAwake = "video_activity".equalsIgnoreCase(finalJumpData.getType());
                    wakeFocusNav(isAwake);
                    if (navListener != null) {
                        navListener.onNavSelect(finalJumpData, true);
                    }
                    //选择结束后将速度设置成正常定位更新位置
                    if (layoutManager != null) {
                        layoutManager.setScrollSpeed(400);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void selectNavItem(String id, boolean isFocus) {
        if (TextUtils.isEmpty(id)
                || adapter == null || adapter.getDataList() == null) {
            return;
        }

        if (id.equals(TVNavHelper.getIns().getSelectNavID())) {
            return;
        }

        TVNavItemModel selectNdpBean = null;
        int selectPosition = -1;
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                if (!TextUtils.isEmpty(ndpBean.getId()) && ndpBean.getId().equals(id)) {
                    selectNdpBean = ndpBean;
                    selectPosition = i;
                    break;
                }
            }
        }
        if (selectNdpBean != null && selectPosition > -1) {
            TVNavHelper.getIns().setSelectNavID(selectNdpBean.getId());

            TVNavItemModel finalJumpData = selectNdpBean;
            layoutManager.scrollToPosition(selectPosition);
            wakeFocusNav(isFocus);
            if (navListener != null) {
                navListener.onNavSelect(finalJumpData, isFocus);
            }
        }
    }

    @Override
    public void selectDefaultNavItem(boolean isFocus) {
        if (adapter == null || adapter.getDataList() == null) {
            return;
        }

        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                if (ndpBean.isDefaultFocused()) {
                    TVNavHelper.getIns().setSelectNavID(ndpBean.getId());
                    wakeFocusNav();
                    TVNavItemModel finalJumpData = ndpBean;
                    if (navListener != null) {
                        navListener.onNavSelect(finalJumpData, isFocus);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void dismiss() {
        release();
        setNavListener(null);
        TVNavHelper.getIns().clearNavTracker();
    }

    public void setTopEmptyHeight(int topEmptyHeight) {
        this.topEmptyHeight = topEmptyHeight;
    }
    //===============================================================================
    //
    //   事件监听
    //
    //===============================================================================

    public void onNavFocus(OceanEvent<Integer> event) {
        TVLog.i(TAG, "onNavFocus: " + event.getData());
        if (!isFocused()) {
            focusNav(true);
        }
    }

    //===============================================================================
    //
    //   对外可调用的方法
    //
    //===============================================================================
    public void addTopImage() {
        // Read only when the list-mode buttons load, so it must be called before binding to drop
        // the top placeholder.
        hasTopLogo = true;
    }

    public void setNavListener(OnGarvoTraNavListener listener) {
        this.navListener = listener;
    }

    /**
     * Read by loadFocusTab to override the default tab. updateData rewrites it on every call.
     */
    private String defaultNavId;

    public void setDefaultNavId(String navId) {
        this.defaultNavId = navId;
    }

    /**
     * Has no effect on view state. Returns null when dataBean is null, the tab list is empty, or
     * no tab id equals defaultNavId, which includes the case where defaultNavId is null.
     */
    public TVNavItemModel matchDefaultNav(TVNavModel dataBean) {
        TVNavItemModel itemModel = null;
        if (dataBean == null) {
            return itemModel;
        }
        if (TVUtils.isNotEmpty(dataBean.getTabList())) {
            for (int i = 0; i < dataBean.getTabList().size(); i++) {
                TVNavItemModel jsonNav = dataBean.getTabList().get(i);
                if (jsonNav.getId().equals(defaultNavId)) {
                    itemModel = jsonNav;
                    break;
                }
            }
        }
        return itemModel;
    }

    public void scrollToSelectedItem() {
        if (layoutManager == null) {
            return;
        }
        if (adapter == null || adapter.getDataList() == null) {
            return;
        }
        // Smoothly centres the first adapter item whose id equals the id stored in TVNavHelper. It
        // does nothing when no item matches.
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                if (ndpBean.getId().equals(TVNavHelper.getIns().getSelectNavID())) {
                    layoutManager.smoothScrollToCenter(i);
                    break;
                }
            }
        }
    }
    //===============================================================================
    //
    //   私有方法
    //
    //===============================================================================

    private void loadButtonTab(boolean isFunctionalFixation, List<TVNavItemModel> functionData) {
        // An empty button list returns before anything is added, so the list-mode top placeholder
        // and split line are skipped as well.
        if (functionData == null || functionData.isEmpty()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // Fixed mode builds vertical item views straight into llFixTabContainer and adds nothing
        // to the adapter. Each button's position is its index in the button list, which
        // getButtonPosition and the fixed-row lookups rely on.
        if (isFunctionalFixation) {
            llFixTabContainer.removeAllViews();

            for (int i = 0; i < functionData.size(); i++) {
                // 功能性按钮采用竖版tabView
                TVNavVerticalItemView itemView = new TVNavVerticalItemView(getContext());
                itemView.bindRenderStrategy(adapter.createRenderStrategy());
                itemView.createLayout();
                TVNavItemModel dataBean = functionData.get(i);
                dataBean.setButton(true);
                dataBean.setPosition(i);
                itemView.onBindData(dataBean);
                itemView.setFocusable(true);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The render strategy may adjust the button's layout params. That step is skipped
                // when the adapter supplies no strategy.
                if (adapter.createRenderStrategy() != null) {
                    adapter.createRenderStrategy().processButtonParam(itemView, layoutParams);
                }
                itemView.setLayoutParams(layoutParams);
                llFixTabContainer.addView(itemView);
            }
        } else {
            // List mode builds the section that leads the adapter: the top placeholder unless
            // addTopImage was called, then the buttons, then the split line if showSplit is set.
            List<ViewsData> data = new ArrayList<>();

            if (!hasTopLogo) {
                //空白占位
                TVEmptyPlaceholderView.Data topEmpty = new TVEmptyPlaceholderView.Data()
                        .setHeight(topEmptyHeight);
                data.add(topEmpty);
            }

            for (int i = 0; i < functionData.size(); i++) {
                TVNavItemModel dataBean = functionData.get(i);
                // Only "my_page" items take the suffix-logo flag, from the value set by
                // updateMyPageSuffixLogo before loading. showUpgradeTips can switch it on later.
                if (TextUtils.equals(dataBean.getType(), "my_page")) {
                    dataBean.setShowSuffixLogo(isShowSuffixLogo);
                }
                dataBean.setButton(true);

                // The button listener reports a click for buttons and forwards the selection.
                // Unlike the tab listener, it neither wakes the bar nor stores the id in
                // TVNavHelper.
                dataBean.setOnItemSelectListener(new TVBaseNavItemView.OnNavItemSelectListener() {
                    @Override
                    public void onSelected(TVBaseNavItemView v, TVNavItemModel jsonNav, boolean isJump) {
                        if (jsonNav != null && navListener != null) {
                            if (jsonNav.isButton()) {
                                TVMarkerTracker.click_navigation_function(getContext(), jsonNav.getReport());
                            }
                            navListener.onNavSelect(jsonNav, isJump);
                        }
                    }

                    @Override
                    public void onFocus(TVBaseNavItemView v, TVNavItemModel jsonNav) {
                        // Records the focused button so that onNavEnter and the left/right
                        // handling in onNavMove act on it.
                        currentNavData = jsonNav;
                    }
                });
            }

            // With two buttons, no top logo and showSplit set, the list is placeholder, button,
            // button, split line: 4 entries, so the first tab later gets index 4.
            data.addAll(functionData);
            //分割线
            if (showSplit) {
                TVEmptyPlaceholderView.Data split = new TVEmptyPlaceholderView.Data()
                        .setHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_30))
                        .setHasSplitLine(true)
                        .setLeftMargin(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20))
                        .setSplitLineHeight(ViewsUtil.getDimen(R.dimen.values_dp_1_3))
                        .setSplitLineWidth(ViewsUtil.getDimen(R.dimen.values_dp_64))
                        .setSplitLineDrawable(DrawableUtil.Builder.create()
                                .setStartColor("#1AFFFFFF")
                                .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_2))
                                .build());
                data.add(split);
            }

            // Replaces whatever the adapter held, so this call must come before loadFocusTab
            // appends the tabs.
            adapter.setDataList(data);
        }
    }

    private void loadFocusTab(List<TVNavItemModel> focusData) {
        if (focusData == null || focusData.isEmpty()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        boolean needFocused = false;
        // Every tab flagged needFocused gets the default flag and becomes the stored selected id.
        // The last flagged tab wins currentNavData and firstDefaultFocusPosition.
        for (int i = 0; i < focusData.size(); i++) {
            TVNavItemModel mainTabBean = focusData.get(i);
            if (mainTabBean.isNeedFocused()) {
                TVNavHelper.getIns().setSelectNavID(mainTabBean.getId());
                mainTabBean.setDefaultFocused(true);
            }
            if (mainTabBean.isNeedFocused()) {
                currentNavData = mainTabBean;
                //功能性tab数量
                firstDefaultFocusPosition = adapter.getItemCount() + i;
                needFocused = true;
            }

            // The tab listener wakes the bar when the bar is asleep and the selection is not a
            // jump, reports focus for non-button items, stores the id in TVNavHelper and forwards
            // the selection.
            mainTabBean.setOnItemSelectListener(new TVBaseNavItemView.OnNavItemSelectListener() {
                @Override
                public void onSelected(TVBaseNavItemView v, TVNavItemModel jsonNav, boolean isJump) {
                    //当前如果非唤醒状态，需要强制变成唤醒
                    if (!isWake && !isJump) {
                        wakeFocusNav();
                    }
                    //埋点上报
                    if (jsonNav != null) {
                        if (!jsonNav.isButton()) {
                            TVMarkerTracker.focus_navigation(getContext(), jsonNav.getReport());
                        }

                        TVNavHelper.getIns().setSelectNavID(jsonNav.getId());
                        TVLog.i(TAG, "onSelected: " + jsonNav.getId());
                        if (navListener != null) {
                            navListener.onNavSelect(jsonNav, isJump);
                        }
                    }
                }

                @Override
                public void onFocus(TVBaseNavItemView v, TVNavItemModel jsonNav) {
                    super.onFocus(v, jsonNav);
                    currentNavData = jsonNav;
                }
            });
        }

        // Here "data" is still the model field, because the local list is declared only below. The
        // first tab of the model becomes the default, at the first index after the button section.
        if (!needFocused) {
            // 拉取到的数据默认选中第一个Tab
            TVNavItemModel mainTabBean = data.getTabList().get(0);
            TVNavHelper.getIns().setSelectNavID(mainTabBean.getId());
            mainTabBean.setDefaultFocused(true);
            currentNavData = mainTabBean;
            firstDefaultFocusPosition = adapter.getItemCount();
        }

        //默认tab索引
        if (!TextUtils.isEmpty(defaultNavId)) {
            TVNavItemModel defaultNavItem = null;
            int position = 0;
            for (int i = 0; i < data.getTabList().size(); i++) {
                TVNavItemModel jsonNav = data.getTabList().get(i);
                if (jsonNav.getId().equals(defaultNavId)) {
                    position = i;
                    firstDefaultFocusPosition = adapter.getItemCount() + position;
                    defaultNavItem = jsonNav;
                }
            }

            if (defaultNavItem != null) {
                if (currentNavData != null) {
                    currentNavData.setDefaultFocused(false);
                }
                TVNavHelper.getIns().setSelectNavID(defaultNavItem.getId());
                defaultNavItem.setDefaultFocused(true);
                currentNavData = defaultNavItem;
            }
        }

        // A copy of the tab list, so the spacer added below does not go into the caller's list.
        List<ViewsData> data = new ArrayList<>(focusData);

        if (appendMargin) {
            TVEmptyPlaceholderView.Data splitSpace = new TVEmptyPlaceholderView.Data()
                    .setHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22));
            data.add(splitSpace);
        }

        // Appended, so the button section loaded first stays at the front.
        adapter.addDataList(data);
    }


    private void init(Context context, AttributeSet attrs) {
        setFocusable(false);
        initView(context, attrs);

        // Exposes this view's item count, current position and selection calls to the shared
        // TVNavHelper.
        TVNavHelper.getIns().setNavViewListener(new TVNavHelper.OnNavViewListener() {
            @Override
            public int getChildCount() {
                // The count leaves out spacers and placeholders at the end of the list.
                return getNavDataSize();
            }

            @Override
            public int currentPosition() {
                // Returns -2 when there is no current item.
                return getCurrentNavDataPosition();
            }

            @Override
            public boolean isDefaultTab() {
                if (currentNavData != null) {
                    return currentNavData.isDefaultFocused();
                }

                return false;
            }

            @Override
            public void selectDefaultTab() {
                selectDefaultNavItem(true);
            }

            @Override
            public void selectNavItem(String navId) {
                TVNavView.this.selectNavItem(navId, true);
            }
        });
    }

    private void initView(Context context, AttributeSet attrs) {
        // Without attributes, moveFocusSide and orientation keep their field values of 4.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.yunos.zalriria.R.styleable.TVNavView);
            moveFocusSide = ta.getInt(com.yunos.zalriria.R.styleable.TVNavView_tvvideokit_nav_moveSide, 4);
            orientation = ta.getInt(com.yunos.zalriria.R.styleable.TVNavView_tvvideokit_nav_orientation, 1);
            ta.recycle();
        }

        inflate(getContext(), rca.rc.zalriria.R.layout.tvvideokit_view_nav_vertical, this);
        rvNav = findViewById(rca.rc.zalriria.R.id.rvNav);
        llFixTabContainer = findViewById(rca.rc.zalriria.R.id.llFixTabContainer);

        //控制方向问题
        setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        llFixTabContainer.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        // 1 为纵向，0 为横向
        layoutManager = new CenterLayoutManager(getContext(), orientation == 1 ? CenterLayoutManager.VERTICAL : CenterLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(400);

        adapter = new TVNavAdapter();

        rvNav.setLayoutManager(layoutManager);
        rvNav.setAdapter(adapter);
        // A row that attaches while the bar is awake and whose model status is 0 is woken, so rows
        // scrolled in after a wake pass also appear awake.
        rvNav.setOnViewStatusCallback(new TVRView.OnViewStatusCallback() {
            @Override
            public void onAttach(IViewsLife view, ViewsData data) {
                if (isWake) {
                    if (view instanceof TVBaseNavItemView && data instanceof TVNavItemModel) {
                        if (((TVNavItemModel) data).getStatus() == 0) {
                            ((TVBaseNavItemView) view).wakeNav(false);
                        }
                    }
                }
            }

            @Override
            public void onDetach(IViewsLife view, ViewsData data) {

            }
        });

        setCanMoveSide(moveFocusSide);
        // This default is set after attribute parsing, and setTopEmptyHeight can override it
        // before binding.
        topEmptyHeight = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22);

        // Gaining focus wakes the bar and losing it puts the bar to sleep. Both are ignored while
        // isPreventFocus is set or when no model is bound, for example after release.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TVLog.i(TAG, "onFocusChange: " + hasFocus);
                TVLog.i(TAG, "isPreventFocus: " + isPreventFocus);
                if (isPreventFocus) {
                    return;
                }
                if (data == null) {
                    return;
                }
                if (hasFocus) {
                    wakeFocusNav();
                } else {
                    sleepNav();
                }
            }
        });

        setOnNavListener(new OnNavLinearListener() {
            @Override
            public void onNavEnter() {
                // Only buttons act on enter. Tabs already report through their own onSelected
                // listener.
                if (currentNavData != null && currentNavData.isButton()) {
                    if (navListener != null) {
                        TVMarkerTracker.click_navigation_function(getContext(), currentNavData.getReport());
                        navListener.onNavSelect(currentNavData, false);
                    }
                }
            }

            @Override
            public void onNavFocusLost(int direction) {
                if (navListener != null) {
                    // The outer listener decides. True puts the bar to sleep. False leaves it
                    // awake and shakes the current item, unless blockRight is set.
                    boolean isNavLost = navListener.onNavFocusLost(direction);
                    if (isNavLost) {
                        sleepNav();
                    } else {
                        if (!blockRight && rvNav != null) {
                            if (rvNav.getLayoutManager() != null && currentNavData != null) {
                                View focus = getCurrentSelect();
                                if (focus != null) {
                                    ViewsUtil.shakeAnimator(focus, 66);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public View onNavMove(int direction) {
                // Moves are ignored during the 500 ms after a bind and while another pass is
                // running.
                if (!isNavInit) {
                    return null;
                }
                if (isNavProcessing) {
                    return null;
                }

                // For left and right, the view of the current item is returned, taken from the
                // fixed row for fixed buttons and otherwise from the list. It is null when that
                // view is not laid out.
                if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                    if (currentNavData != null && currentNavData.isButton()) {
                        if (data != null && data.isSupportFixTab()) {
                            int selectIndex = getButtonPosition(currentNavData);
                            return llFixTabContainer.getChildAt(selectIndex);
                        }
                    }

                    if (rvNav != null && rvNav.getLayoutManager() != null && currentNavData != null) {
                        return rvNav.getLayoutManager().findViewByPosition(currentNavData.getPosition());
                    }

                    return null;
                }

                if (!isWake) {
                    wakeFocusNav();
                }
                // The guard is raised only after the wake call above, since wakeFocusNav returns
                // early while the flag is set.
                isNavProcessing = true;
                // Down moves to the next item and up to the previous one. The result is null after
                // a move and the current view at the end of the list.
                View ret = selectNav(direction == View.FOCUS_DOWN, true);
                isNavProcessing = false;
                return ret;
            }
        });
    }


    public void setRVBackgroundColor(int color) {
        if (rvNav != null) {
            rvNav.setBackgroundColor(color);
        }
    }

    public void setBlockRight(boolean block) {
        blockRight = block;
    }

    private View selectNav(boolean isNext, boolean focus) {
        // With no current item, the first item flagged needFocused is chosen, or else the first
        // item model. That item is focused or selected, recorded, scrolled to and stored in
        // TVNavHelper.
        if (currentNavData == null) {
            //首次选择需要查找数据是否有选中状态
            if (rvNav != null && layoutManager != null && adapter != null) {
                int position = findFirstNavPosition();
                if (position == -1) {
                    position = findFirstFocusNav();
                }

                if (position == -1 || position > adapter.getDataList().size()) {
                    return null;
                }

                TVBaseNavItemView item = (TVBaseNavItemView) layoutManager.findViewByPosition(position);
                if (item != null) {
                    if (focus) {
                        item.focusNav();
                    } else {
                        item.selectNav();
                    }
                }
                currentNavData = (TVNavItemModel) adapter.getDataList().get(position);
                rvNav.smoothScrollToPosition(position);
                TVNavHelper.getIns().setSelectNavID(currentNavData.getId());
            }
        } else {
            //找到选中项的坐标
            View select = getCurrentSelect();

            //总偏移量 +1 或者 -1 看是正序还是反序
            int startIndex = currentNavData.getPosition();
            int selectIndex = startIndex;
            selectIndex = findNextTabPosition(startIndex, selectIndex, isNext);

            // A null result means there is nothing further in that direction, so the current view
            // is returned and nothing changes.
            TVBaseNavItemView nextNav = findNextFocusView(currentNavData, isNext);
            if (nextNav == null) return select;
            View origin = layoutManager.findViewByPosition(startIndex);
            // Falls back to the list view at the item's position when getCurrentSelect did not
            // return an item view.
            if (!(select instanceof TVBaseNavItemView)) select = origin;

            //先将所有处于选中的睡眠
            int startVisiblePosition;
            int endVisiblePosition;
            try {
                startVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                endVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Visible items with status 2, other than the outgoing and incoming views, are
                // woken in focus mode or put to sleep in select mode.
                for (int i = startVisiblePosition; i <= endVisiblePosition; i++) {
                    if (i < 0 || i >= adapter.getDataList().size()) {
                        continue;
                    }
                    ViewsData viewsData = adapter.getDataList().get(i);
                    if (viewsData instanceof TVNavItemModel) {
                        TVNavItemModel ndpBean = (TVNavItemModel) viewsData;
                        if (ndpBean.getStatus() != 2) {
                            continue;
                        }
                        View child = layoutManager.findViewByPosition(i);
                        if (child instanceof TVBaseNavItemView) {
                            if (child != select && child != nextNav) { //以防不小心item被收进view中睡眠失败
                                if (focus) {
                                    ((TVBaseNavItemView) child).wakeNav(false);
                                } else {
                                    ((TVBaseNavItemView) child).sleepNav();
                                }
                            }
                        }
                    }
                }

                if (select instanceof TVBaseNavItemView) {
                    TVBaseNavItemView itemView = (TVBaseNavItemView) select;
                    // Moving from a tab onto a button leaves the tab in the selected state.
                    // Otherwise the outgoing view is simply woken or put to sleep, and then the
                    // incoming view is focused or selected.
                    if (nextNav.isButton() && !itemView.isButton()) {
                        itemView.selectNav();
                    } else {
                        if (focus) {
                            itemView.wakeNav(false);
                        } else {
                            itemView.sleepNav();
                        }
                    }
                    //然后再将需要显示的施放
                    if (focus) {
                        nextNav.focusNav();
                    } else {
                        nextNav.selectNav();
                    }
                }
            } catch (Exception e) {
                // An exception while restyling is printed, and the current item still advances
                // below.
                e.printStackTrace();
            }

            currentNavData = nextNav.getData();
            // Buttons are not scrolled to and do not change the id stored in TVNavHelper. Only
            // list tabs do.
            if (!currentNavData.isButton()) {
                layoutManager.smoothScrollToCenter(currentNavData.getPosition());
                TVNavHelper.getIns().setSelectNavID(currentNavData.getId());
            }
        }
        return null;
    }

    /**
     * Compares references, so only the same model instance matches. Returns -1 otherwise, and
     * getChildAt(-1) then yields null for callers.
     */
    private int getButtonPosition(TVNavItemModel itemModel) {
        if (data == null) {
            return -1;
        }
        if (data.getFunctionButton() == null) {
            return -1;
        }
        for (int i = 0; i < data.getFunctionButton().size(); i++) {
            TVNavItemModel button = data.getFunctionButton().get(i);
            if (button == itemModel) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no current item or no bound model, or when the current list item
     * has no laid-out view.
     */
    private View getCurrentSelect() {
        if (currentNavData != null && data != null) {
            if (currentNavData.isButton() && data.isSupportFixTab()) {
                int selectIndex = getButtonPosition(currentNavData);
                return llFixTabContainer.getChildAt(selectIndex);
            } else {
                int startIndex = currentNavData.getPosition();
                return layoutManager.findViewByPosition(startIndex);
            }
        }

        return null;
    }

    /**
     * Steps one index at a time, skipping entries that are not item models. When a step goes past
     * either end, it returns notIndex. For example, in [placeholder, A, B] going up from 1, index
     * 0 is skipped and -1 is out of range, so 1 is returned.
     */
    private int findNextTabPosition(int notIndex, int selectIndex, boolean isNext) {
        //跳过分割线等非tab数据，越界时返回原位置
        while (true) {
            selectIndex = isNext ? (selectIndex + 1) : (selectIndex - 1);
            if (selectIndex < 0 || selectIndex >= adapter.getDataList().size()) {
                return notIndex;
            }
            ViewsData itemData = adapter.getDataList().get(selectIndex);
            if (itemData instanceof TVNavItemModel) {
                return selectIndex;
            }

            if (selectIndex < 0 || selectIndex >= adapter.getDataList().size()) {
                return notIndex;
            }
        }
    }

    private TVBaseNavItemView findNextFocusView(TVNavItemModel navItemModel, boolean isNext) {
        // Fixed-row path: step within the row. Past the last button, it takes the first item view
        // among the list's currently attached children. Before the first button, it returns null.
        if (navItemModel.isButton() && data.isSupportFixTab()) {
            //查找位置
            int selectIndex = getButtonPosition(navItemModel);
            if (selectIndex == -1) {
                return null;
            }

            //总偏移量 +1 或者 -1 看是正序还是反序
            selectIndex = isNext ? (selectIndex + 1) : (selectIndex - 1);
            if (selectIndex < 0) {
                return null;
            }
            if (selectIndex >= llFixTabContainer.getChildCount()) {
                if (rvNav.hasFocusable()) {
                    for (int i = 0; i < rvNav.getChildCount(); i++) {
                        View view = rvNav.getChildAt(i);
                        if (view instanceof TVBaseNavItemView) {
                            return (TVBaseNavItemView) view;
                        }
                    }
                    return null;
                }
                return null;
            }
            View child = llFixTabContainer.getChildAt(selectIndex);
            if (child instanceof TVBaseNavItemView) {
                return (TVBaseNavItemView) child;
            }
        } else {
            // List path: walks positions in the direction of travel until a laid-out item view is
            // found, so spacers and off-screen rows are skipped.
            int selectIndex = navItemModel.getPosition();
            while (selectIndex >= 0 && selectIndex < adapter.getDataList().size()) {
                selectIndex = isNext ? (selectIndex + 1) : (selectIndex - 1);
                View child = layoutManager.findViewByPosition(selectIndex);
                if (child instanceof TVBaseNavItemView) {
                    return (TVBaseNavItemView) child;
                }
            }

            if (selectIndex >= adapter.getDataList().size()) {
                return null;
            }

            // Going up past index 0 moves into the fixed row, starting from its last button. For
            // example, moving up from position 0 tries -1, finds no view, leaves the loop and
            // picks the last fixed button.
            if (selectIndex < 0) {
                if (llFixTabContainer.hasFocusable()) {
                    for (int i = llFixTabContainer.getChildCount() - 1; i >= 0; i--) {
                        View view = llFixTabContainer.getChildAt(i);
                        if (view instanceof TVBaseNavItemView) {
                            return (TVBaseNavItemView) view;
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            }

            View child = layoutManager.findViewByPosition(selectIndex);
            if (child instanceof TVBaseNavItemView) {
                return (TVBaseNavItemView) child;
            }
        }

        return null;
    }


    private void sleepNav() {
        // Does nothing before a model is bound or while a wake pass is running.
        if (data == null || llFixTabContainer == null || adapter == null || layoutManager == null) {
            return;
        }

        if (isNavProcessing) {
            return;
        }

        isWake = false;
        isNavProcessing = true;
        // In fixed mode, every button model is marked not awake and each fixed item view sleeps.
        if (data.isSupportFixTab() && data.getFunctionButton() != null && !data.getFunctionButton().isEmpty()) {
            for (int i = 0; i < data.getFunctionButton().size(); i++) {
                ViewsData viewsData = data.getFunctionButton().get(i);
                if (viewsData instanceof TVNavItemModel) {
                    ((TVNavItemModel) viewsData).setWake(false);
                }
            }

            //有固定按钮tab时，走单独处理
            for (int i = 0; i < llFixTabContainer.getChildCount(); i++) {
                //收起固定tab
                View child = llFixTabContainer.getChildAt(i);
                if (child instanceof TVBaseNavItemView) {
                    ((TVBaseNavItemView) child).sleepNav();
                }
            }
        }

        // Every list model is marked not awake. Among laid-out item views, the one whose id is
        // stored in TVNavHelper keeps the selected state and the others sleep. Rows that are not
        // laid out are restyled by the attach callback only while the bar is awake.
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                ((TVNavItemModel) viewsData).setWake(false);
            }

            //处理收缩功能性tab的收缩
            View child = layoutManager.findViewByPosition(i);
            if (child instanceof TVBaseNavItemView) {
                TVBaseNavItemView navItem = (TVBaseNavItemView) child;
                String selectNavId = TVNavHelper.getIns().getSelectNavID();
                TVLog.i(TAG, "title: " + navItem.getData().getTitle() + " cacheID: " + selectNavId + " itemCacheID: " + navItem.getData().getId());
                if (selectNavId != null && navItem.getData() != null && selectNavId.equals(navItem.getData().getId())) {
                    navItem.selectNav();
                } else {
                    navItem.sleepNav();
                }
            }
        }

        isNavProcessing = false;
    }

    private void wakeFocusNav() {
        // Focus mode: the selected item is focused and the other list items are woken.
        wakeFocusNav(false);
    }

    private void wakeFocusNav(boolean isSelect) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        if (data == null) {
            return;
        }

        if (isNavProcessing) {
            return;
        }

        // The flag is set before restyling so that the attach callback in initView wakes rows that
        // scroll in later.
        isWake = true;
        isNavProcessing = true;

        //有固定按钮tab时，走单独处理
        if (data.isSupportFixTab() && data.getFunctionButton() != null && !data.getFunctionButton().isEmpty()) {
            for (int i = 0; i < data.getFunctionButton().size(); i++) {
                ViewsData viewsData = data.getFunctionButton().get(i);
                if (viewsData instanceof TVNavItemModel) {
                    ((TVNavItemModel) viewsData).setWake(true);
                }
            }

            // Every fixed button is woken, whatever the current selection.
            for (int i = 0; i < llFixTabContainer.getChildCount(); i++) {
                //唤醒固定tab
                View child = llFixTabContainer.getChildAt(i);
                if (child instanceof TVBaseNavItemView) {
                    ((TVBaseNavItemView) child).wakeNav(false);
                }
            }
        }

        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                ((TVNavItemModel) viewsData).setWake(true);
            }

            //唤醒列表中的tab
            View child = layoutManager.findViewByPosition(i);
            if (child instanceof TVBaseNavItemView) {
                TVBaseNavItemView navItem = (TVBaseNavItemView) child;
                String selectNavId = TVNavHelper.getIns().getSelectNavID();
                // isSelect true gives the selected item the selected state and sleeps the others.
                // False focuses the selected item and wakes the rest.
                if (isSelect) {
                    if (selectNavId != null && selectNavId.equals(navItem.getData().getId())) {
                        navItem.selectNav();
                    } else {
                        navItem.sleepNav();
                    }
                } else {
                    if (selectNavId != null && selectNavId.equals(navItem.getData().getId())) {
                        navItem.focusNav();
                    } else {
                        navItem.wakeNav(true);
                    }
                }
            }
        }
        isNavProcessing = false;
    }

    /**
     * Returns the first item flagged needFocused, otherwise the first item model, otherwise -1.
     * For example, in [placeholder, A, B] with none flagged, it returns 1.
     */
    private int findFirstNavPosition() {
        int position = -1;

        if (adapter != null && adapter.getDataList() != null) {
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                ViewsData viewsData = adapter.getDataList().get(i);
                if (viewsData instanceof TVNavItemModel) {
                    if (position == -1) {
                        position = i;
                    }
                    TVNavItemModel mainTabBean = (TVNavItemModel) viewsData;
                    if (mainTabBean.isNeedFocused()) {
                        return i;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Returns the index of the first item model that is not a button, or -1.
     */
    private int findFirstFocusNav() {
        if (adapter != null && adapter.getDataList() != null) {
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                ViewsData viewsData = adapter.getDataList().get(i);
                if (viewsData instanceof TVNavItemModel) {
                    TVNavItemModel mainTabBean = (TVNavItemModel) viewsData;
                    if (!mainTabBean.isButton()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    private void release() {
        // Returns early without resetting any state when there is no adapter list.
        if (adapter == null || adapter.getDataList() == null) {
            return;
        }

        // Item listeners are removed so that the adapter's models stop calling back into this
        // view. The adapter list and the fixed row themselves are kept.
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                ((TVNavItemModel) viewsData).setOnItemSelectListener(null);
            }
        }
        data = null;
        currentNavData = null;
        isWake = false;
        isNavProcessing = false;
        isNavInit = false;
        isPreventFocus = false;
    }

    public void updateMyPageSuffixLogo(boolean isShow) {
        // Only affects items loaded after this call. showUpgradeTips changes an item that is
        // already shown.
        this.isShowSuffixLogo = isShow;
    }

    /**
     * Sets the suffix logo on the first "my_page" item in the adapter and rebinds that row only.
     * Buttons held in the fixed row are not in the adapter.
     */
    public void showUpgradeTips() {
        if (adapter == null || adapter.getDataList() == null) {
            return;
        }
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ViewsData viewsData = adapter.getDataList().get(i);
            if (viewsData instanceof TVNavItemModel) {
                TVNavItemModel dataBean = (TVNavItemModel) viewsData;
                if (TextUtils.equals(dataBean.getType(), "my_page")) {
                    dataBean.setShowSuffixLogo(true);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * While true, focus changes neither wake nor sleep the bar. release resets it to false.
     */
    private boolean isPreventFocus;

    public void setPreventFocus(boolean preventFocus) {
        this.isPreventFocus = preventFocus;
    }

    /**
     * position is an adapter index. Nothing happens unless there is a current item.
     */
    public void onRemoveNavItemData(int position) {
        if (position < 0) {
            return;
        }
        if (currentNavData != null && adapter != null && adapter.getDataList() != null) {
            adapter.getDataList().remove(position);
            // If a later entry moved into the freed index, that entry is selected. If the removed
            // entry was last, selection moves to the previous index.
            if (position < adapter.getDataList().size()) {
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.getDataList().size() - position);
                switchNavItem(position);
            } else {
                switchNavItem(position - 1);
                adapter.removeRangeData(position, 1);
            }
        }
    }

    /**
     * 用于删除后的切换选中项
     */
    public void switchNavItem(int position) {
        if (position < 0) {
            return;
        }

        // Posted so that the selection runs after the adapter has applied the removal.
        post(new Runnable() {
            @Override
            public void run() {
                // When the index holds an item model, it is selected at once. With the bar
                // unfocused this uses select mode, and with the bar focused it uses focus mode.
                if (position < 0 || position >= adapter.getDataList().size()) {
                } else if (adapter.getDataList().get(position) instanceof TVNavItemModel) {
                    selectNavItem(((TVNavItemModel) adapter.getDataList().get(position)).getId(), !isFocused());
                    return;
                }

                // Otherwise the search walks back from the index before position for the nearest
                // tab that is not a button, and falls back to the nearest button it passed.
                int selectPosition = -1, firstButton = -1;
                if (position < adapter.getDataList().size()) {
                    selectPosition = position;
                } else {
                    selectPosition = adapter.getDataList().size() - 1;
                }
                selectPosition -= 1;

                while (selectPosition >= 0) {
                    if (selectPosition < 0 || selectPosition >= adapter.getDataList().size()) {
                        selectPosition -= 1;
                        continue;
                    } else if (adapter.getDataList().get(selectPosition) instanceof TVNavItemModel) {
                        TVNavItemModel navItemModel = (TVNavItemModel) adapter.getDataList().get(selectPosition);
                        if (!navItemModel.isButton()) {
                            break;
                        } else if (firstButton < 0) {
                            firstButton = selectPosition;
                        }
                    }
                    selectPosition -= 1;
                }

                if (selectPosition >= 0 && selectPosition < adapter.getDataList().size()) {
                    // For example, with [placeholder, button, split, tab] and the tab at 3
                    // removed, switchNavItem(2) finds the split line at 2, starts the walk at 1
                    // where it passes the button, and stops at -1, so the button is selected.
                    selectNavItem(((TVNavItemModel) adapter.getDataList().get(selectPosition)).getId(), !isFocused());
                } else if (firstButton >= 0 && firstButton < adapter.getDataList().size()) {
                    selectNavItem(((TVNavItemModel) adapter.getDataList().get(firstButton)).getId(), !isFocused());
                }
            }
        });
    }

    public void trySwitchNext(int position) {
        // Advances to the next item in select mode, then reports the resulting current item to the
        // listener as a jump.
        selectNav(true, false);
        if (currentNavData != null && navListener != null) {
            navListener.onNavSelect(currentNavData, true);
        }
    }

    public TVNavItemModel getCurrentNavData() {
        return currentNavData;
    }

    public int getCurrentNavDataPosition() {
        if (currentNavData != null) {
            return currentNavData.getPosition();
        }

        return -2;
    }

    /**
     * Returns the list size minus any trailing entries that are not item models; index 0 is never
     * examined. For example, [placeholder, A, B, spacer] gives 3. Returns -1 without an adapter
     * list.
     */
    public int getNavDataSize() {
        if (adapter == null || adapter.getDataList() == null) {
            return -1;
        }

        int size = adapter.getDataList().size();
        int last = adapter.getDataList().size() - 1;
        while (last > 0) {
            if (adapter.getDataList().get(last) instanceof TVNavItemModel) {
                break;
            }
            last--;
            size--;
        }

        return size;
    }

    /**
     * Checks the tab list and then the button list. TextUtils.equals treats two nulls as equal.
     */
    private boolean hasNavIdInList(TVNavModel data, String navId) {
        if (data == null) {
            return false;
        }

        if (data.getTabList() != null) {
            for (TVNavItemModel navItemModel : data.getTabList()) {
                if (TextUtils.equals(navItemModel.getId(), navId)) {
                    return true;
                }
            }
        }

        if (data.getFunctionButton() != null) {
            for (TVNavItemModel navItemModel : data.getFunctionButton()) {
                if (TextUtils.equals(navItemModel.getId(), navId)) {
                    return true;
                }
            }
        }

        return false;
    }


}
