/*
 * Builds a horizontally scrolling row of action-bar items from a JSON array and keeps their
 * selected and status states in step with focus and an expand flag. setData turns each array
 * element into either a detail item or a TVTabView tab and appends it to llTab. It also records
 * the element's data object in dataObjectList in the same order, so child and list positions
 * match. setDefaultIndex must be called before setData, because the built item at defaultIndex
 * becomes the enclosing TVActionBarView's default focus view. Focusing any item scrolls it to the
 * centre; onExpandStatus and a down key press move tabs between focus-driven and selection-driven
 * states.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvviews.comb.TVTabView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVLineView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.impl.OnViewLifeFocusChangeImpl;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.actionbar.ITVActionBarItemView;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarViewTracker;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarNavigationModel;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * tab容器view
 */
public class TVActionBarTabView extends FrameLayout implements ITVActionBarItemView {

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout llTab;
    private OnActionSelectListener onActionSelectListener;
    /**
     * One entry per built child, in build order; elements with an unrecognised hasLogo add neither
     * a view nor an entry, so positions here can be lower than the JSON index.
     */
    private List<Object> dataObjectList = new ArrayList<>();
    /**
     * Position in the JSON array of the item that starts selected and receives default focus; 0
     * unless setDefaultIndex is called.
     */
    private int defaultIndex;
    /**
     * Set by onExpandStatus and cleared by a down key press; while true, a tab's focus change
     * drives its status to 2 or 1.
     */
    private boolean isExpended = false;

    public TVActionBarTabView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionBarTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void setData(JSON data, OnActionSelectListener onActionSelectListener) {
        // Non-array input is ignored entirely, leaving the listener and existing items unchanged.
        if (data instanceof JSONArray) {
            this.onActionSelectListener = onActionSelectListener;
            dataObjectList.clear();
            JSONArray jsonArray = (JSONArray) data;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Writes the position into the element itself, mutating the caller's JSON, so the
                // converted TVActionBarNavigationModel carries its index for comparison with
                // defaultIndex in buildTabView.
                jsonObject.put("index",i);
                String hasLogo = jsonObject.getString("hasLogo");
                View itemView = null;
                if ("itemlogo".equals(hasLogo)) {
                    // Title width is the dp_338 dimension for a one-element array and dp_160
                    // otherwise, plus dp_0_7 in both cases.
                    itemView = buildDetailView(jsonObject,
                            ViewsUtil.getDimen(getResources(), jsonArray.size() == 1 ? R.dimen.values_dp_338 : R.dimen.values_dp_160) +
                                    ViewsUtil.getDimen(getResources(), R.dimen.values_dp_0_7));
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A dp_2 left gap is added only when the array has more than one element, so a
                    // lone detail item sits flush.
                    itemParams.leftMargin = jsonArray.size() > 1 ? ViewsUtil.getDimen(getResources(), R.dimen.values_dp_2) : 0;
                    llTab.addView(itemView, itemParams);

                } else if ("true".equals(hasLogo) || "false".equals(hasLogo) || TextUtils.isEmpty(hasLogo)) {
                    TVActionBarNavigationModel tvActionBarNavigationModel = jsonObject.toJavaObject(TVActionBarNavigationModel.class);
                    itemView = buildTabView(tvActionBarNavigationModel);
                    llTab.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // If no TVActionBarView ancestor is found, no default focus view is set.
                if (itemView != null && i == defaultIndex) {
                    View actionBarView = ViewsUtil.getCastParentView(this, TVActionBarView.class);
                    if (actionBarView != null) {
                        ((TVActionBarView) actionBarView).setDefaultFocusView(itemView);
                    }
                }
            }
            // With four or more children the scroll view gets a dp_20 right margin; the cast
            // requires its layout params to be MarginLayoutParams.
            if(llTab.getChildCount() > 3){
                MarginLayoutParams marginParams = (MarginLayoutParams) horizontalScrollView.getLayoutParams();
                marginParams.rightMargin =  ViewsUtil.getDimen(getResources(), rca.rc.zalriria.R.dimen.values_dp_20);
                horizontalScrollView.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * 获取对应位置的tab view，越界时返回null
     */
    public View getChildTabView(int index) {
        // A negative index passes this check, and ViewGroup.getChildAt then returns null for it.
        if (llTab.getChildCount() > index) {
            return llTab.getChildAt(index);
        }
        return null;
    }

    /**
     * 设置tab选中状态
     */
    public void onTabSelect(int index) {
        try {
            View view = getChildTabView(index);
            // Only TVTabView children are marked; detail items are skipped and other tabs keep
            // their current selection.
            if(view instanceof TVTabView){
                ((TVTabView)view).setSelected(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getChildTabCount() {
        return llTab.getChildCount();
    }

    public void requestChildTabFocus(int index){
        try{
            // No bounds check here; getChildAt returns null out of range, and the null check then
            // skips the focus request.
            View view = llTab.getChildAt(index);
            if(view!=null) {
                view.requestFocus();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object getData(int itemPosition) {
        // Position follows build order; an out-of-range position throws IndexOutOfBoundsException
        // from the list.
        return dataObjectList.get(itemPosition);
    }


    @Override
    public void onExpandStatus(boolean isExpended) {
        this.isExpended = isExpended;
        // Status per IViewsLife child: expanded and focused gives 2, expanded otherwise 1,
        // collapsed and selected 3, collapsed otherwise 0.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View childView = llTab.getChildAt(i);
            if (childView instanceof IViewsLife) {
                if (isExpended) {
                    if(childView.isFocused()) {
                        ((IViewsLife) childView).onStatus(2);
                    }else{
                        ((IViewsLife) childView).onStatus(1);
                    }
                } else {
                    if(childView.isSelected()) {
                        ((IViewsLife) childView).onStatus(3);
                    }else{
                        ((IViewsLife) childView).onStatus(0);
                    }
                }
            }
            // Expanding clears selection on every child, so a later collapse through this method
            // gives 0 to all children unless a down key press first copied focus back into
            // selection.
            if(isExpended) {
                childView.setSelected(false);
            }

        }
    }


    /**
     * 按下方向下键时，将各tab的选中状态同步为焦点状态，并标记为收起
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down action of the down key is handled, so the repeat from ACTION_UP does
        // not run the sync twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View childView = llTab.getChildAt(i);
                // Example: with three children and focus on the second, selection becomes false,
                // true, false.
                childView.setSelected(childView.isFocused());
            }
            isExpended = false;
        }
        // The event is always passed on, so normal focus movement still happens after the sync.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Detail items take the container's listener directly and only scroll on focus; tab selection
     * reporting is left to the detail view itself.
     */
    private View buildDetailView(JSONObject jsonObject, int titleWidth) {
        TVActionBarDetailView itemView = new TVActionBarDetailView(getContext());
        itemView.setTitleWidth(titleWidth);
        itemView.setData(jsonObject, onActionSelectListener);
        itemView.setFocusable(true);
        itemView.setOtherFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    scrollToCenterItem(v);
                }
            }
        });
        // The detail view's own getData(0) is what this container's getData returns at this item's
        // position.
        dataObjectList.add(itemView.getData(0));
        return itemView;

    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    private View buildTabView(TVActionBarNavigationModel navigationModel) {

        dataObjectList.add(navigationModel);
        TVTabView itemView = new TVTabView(getContext());
        itemView.setFocusable(true);

        // Initial selection is decided by the index written into the JSON in setData.
        if (defaultIndex == navigationModel.getIndex()) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
        itemView.setOnFocusChangeListener(new OnViewLifeFocusChangeImpl() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While expanded, focus drives the tab's status directly, matching the mapping in
                // onExpandStatus.
                if (isExpended) {
                    ((IViewsLife) v).onStatus(hasFocus ? 2 : 1);
                }
                if (hasFocus) {
                    scrollToCenterItem(v);
                    if (onActionSelectListener != null) {
                        onActionSelectListener.onActionSelect("tab", navigationModel);
                    }
                    // Every gain of focus reports the tab, including focus restored to an already
                    // selected tab.
                    TVActionBarViewTracker.focusTopbarShopShare(navigationModel.getReport());
                }
            }
        });
        TVTabView.Data tabViewData  = new TVTabView.Data();
        // A hasLogo of "true" gives an icon tab with per-state images and Lottie files; "false" or
        // empty gives a text tab.
        if ("true".equals(navigationModel.getHasLogo())) {
            tabViewData.setIconData(new TVAnimIcon.Data()
                    .setPlaceholder(new StatusData<Integer>().setOther(-2).setWake(-2).setSleep(0))
                    .setImageUrl(new StatusData<String>().setSleep(navigationModel.getSleepLogo()).setWake(navigationModel.getNormalLogo()).setFocus(navigationModel.getFocusLogo()).setOther(navigationModel.getSelectLogo())
                    )
                    .setLottieUrl(new StatusData<String>()
                            .setSleep(navigationModel.getSleepLottieFile())
                            .setWake(navigationModel.getActiveLottieFile())
                            .setFocus(navigationModel.getFocusLottieFile())
                            .setOther(navigationModel.getSelectLottieFile())));
        } else {
            // Text tabs get dp_20 horizontal padding in the sleep state only.
            tabViewData.setPaddingHorizontal(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20)));
            //tab模块文案格式
            tabViewData.setTextData(new TVTextView.Data()
                    .setText(new StatusData<String>().setSleep(navigationModel.getTitle()))
                    .setBold(new StatusData<Boolean>().setSleep(true))
                    .setTextSizePX(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20)))
                    .setTextColor(new StatusData<String>().setSleep(navigationModel.getSleepTxtColor()).setWake(navigationModel.getNormalTxtColor()).setFocus(navigationModel.getNormalTxtColor()).setOther(navigationModel.getSelectTxtColor())));
            String txtColor = navigationModel.getSelectTxtColor();
            // Uses the selected text colour for both gradient colours, so the underline matches
            // the selected text.
            Drawable gradientDrawable = DrawableUtil.buildGradientDrawable(txtColor, txtColor, getResources().getDimensionPixelSize(R.dimen.values_dp_2));
            // The focus state uses the orange rounded drawable while the sleep state has no
            // background.
            tabViewData.setBackground(new StatusData<Drawable>().setSleep(null).setFocus(getResources().getDrawable(R.drawable.tvviews_bg_orange_g_radius_16)));//去除跟随的指示器背景，但不去除线条
            // The underline is hidden in the sleep state and shown in the other state, with a
            // default width of 0 and a height of dp_2.
            tabViewData.setLineData(new TVLineView.Data().setBackground(new StatusData<Drawable>().setOther(gradientDrawable))
                            .setShow(new StatusData<Boolean>()
                                    .setSleep(false)
                                    .setOther(true))
                            .setWidth(StatusData.DEFAULT(0))
                            .setHeight(StatusData.DEFAULT(getResources().getDimensionPixelSize(R.dimen.values_dp_2))));
            // In the other state the underline sits dp_12 above the bottom; in the sleep state its
            // margin is 0.
            tabViewData.setLineMarginBottom(new StatusData<Integer>().setSleep(0).setOther(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12)));
        }
        // onAttach runs before onBindData so the tab is live when its data is applied.
        itemView.onAttach();
        itemView.onBindData(tabViewData);
        // Exposure is reported once for each tab built, whether or not it is ever shown on screen.
        TVActionBarViewTracker.exposeTopbarActivity(navigationModel.getReport());//上报
        return itemView;
    }

    /**
     * 焦点到当前元素居中
     */
    private void scrollToCenterItem(View focusView) {
        int horizontalSVWidth = horizontalScrollView.getWidth();
        // Scrolls so the item's centre meets the scroll view's centre; e.g. width 1000, left 1200
        // and item width 200 give 1200 + 100 - 500 = 800.
        int scrollX = focusView.getLeft() + focusView.getWidth() / 2 - horizontalSVWidth / 2;
        horizontalScrollView.smoothScrollTo(scrollX, 0);
    }

    @Override
    public void reset() {
        //todo 是否需要置为默认的选中状态
        llTab.removeAllViews();
    }

    private void initView() {
        // The layout is inflated into this FrameLayout, so both ids below must exist in it.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_action_bar_tab_view, this);
        horizontalScrollView =
                findViewById(R.id.tab_h_scroll_view);
        // Keeping the scroll view unfocusable lets focus land on the tabs themselves.
        horizontalScrollView.setFocusable(false);
        llTab =
                findViewById(R.id.tab_ll_container);
    }


    /**
     * Page status changes need no handling in this container.
     */
    @Override
    public void onPageStatus(boolean isBirth) {
    }


}
