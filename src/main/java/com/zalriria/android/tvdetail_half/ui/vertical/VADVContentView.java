/*
 * Builds the vertical goods list panel. It inflates the layout, sizes the focus container and logo
 * to the configured display width, fills a VFocusListAdapter from advBean and moves focus to a
 * starting row. The list holds any header entries, then a synthetic "sdk_title" row, then either
 * the full or the normal goods list, depending on whether load-more was clicked. On
 * reduced-experience devices both the list and the extra items are capped at ten. Focus is
 * requested again on resume, after logout and on every selection, exposure is reported on pause,
 * and the adapter is redrawn after login or logout.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvdetail_half.BaseADVContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.adapter.VFocusListAdapter;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.widget.InnerFocusListView;
import com.zalriria.android.tvdetail_half.widget.ShopFocusPositionManager;
import com.zalriria.android.tvos.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.zalriria.android.tvos.widget.focus.StaticFocusDrawable;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvos.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class VADVContentView extends BaseADVContentView {
    private final String TAG = "VADVFragment";
    private View view;
    private InnerFocusListView focusListView;
    private VFocusListAdapter listAdapter;
    private ShopFocusPositionManager focusPositionManager;
    private View ivLogo;
    /**
     * Cap used only when CommonConstans.getReduceExperience() is true: the main list is cut to its
     * first 10 entries, and this count includes header entries and the title row.
     */
    private final int lowDevicesMaxNum = 10;
    /**
     * Same reduced-experience cap, applied to the items from getMoreSearchPicItems().
     */
    private final int lowDevicesLoadMoerMaxNum = 10;
    /**
     * Set by the adapter's load-more callback, but initView has already read it by then, so a
     * click only changes the list when onCreateView runs again on this instance.
     */
    private boolean clickLoadMore = false;

    /**
     * mContext is assigned here instead of in a constructor, so instances must come from this
     * factory or mContext is null in initView.
     */
    public static VADVContentView newInstance(Context context) {
        VADVContentView contentView = new VADVContentView();
        contentView.mContext = context;
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tvdetail_half_layout_vertical_adv, container, false);
        focusListView = (InnerFocusListView) view.findViewById(R.id.ry_goods_list);
        focusPositionManager = (ShopFocusPositionManager) view.findViewById(R.id.layout);
        ivLogo = view.findViewById(R.id.tv_taobao_resize_icon);
        // initView dereferences the three fields found above, so it must run after these lookups;
        // the base onCreateView runs only afterwards.
        initView();
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    private void initView() {
        // The params objects are changed in place without setLayoutParams; this works because the
        // view was just inflated and has not been laid out yet.
        final ViewGroup.LayoutParams layoutParams = focusPositionManager.getLayoutParams();
        layoutParams.width = mContentConfig.getDisplayPixel();

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivLogo.getLayoutParams();
        // Logo margin is 4% of display width, e.g. 1920 * 0.04 = 76.8, which is truncated to 76.
        mlp.leftMargin = (int) (mContentConfig.getDisplayPixel() * 0.04f);

        // A transparent selector means the container draws no focus highlight of its own.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        focusPositionManager.requestFocus();
        listAdapter = new VFocusListAdapter(mContext,focusListView);
        listAdapter.setLoadMoreListener(new VFocusListAdapter.LoadMoreListener() {
            @Override
            public void clickLoadMore() {
                clickLoadMore = true;
            }
        });
        // These values only matter when advBean is null, because otherwise the title is replaced
        // by advBean.getTitle() below.
        String title = "";
        String logoUrl = "";
        if (UTAnalyUtils.Type.equals("zalriria")) {
            title = CommonConstans.buyTitle;
            logoUrl = CommonConstans.buyVLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            title = CommonConstans.searchTitle;
            logoUrl = CommonConstans.searchVLogo;
        }
        loadLogoImage(ivLogo, logoUrl);
        // Starting row passed to focusFirstItem: 2 when there are no header entries, 1 when there
        // are.
        int focusIndex = 2;
        if (advBean != null) {
            List<GoodItem> items = new ArrayList<>();
            if (advBean.getHeaderList() != null && !advBean.getHeaderList().isEmpty()) {
                items.addAll(advBean.getHeaderList());
                focusIndex = 1;
            }
            // A synthetic row typed "sdk_title" sits between the header entries and the goods.
            GoodItem titleItem = new GoodItem();
            titleItem.setType("sdk_title");
            items.add(titleItem);
            if (clickLoadMore) {
                items.addAll(advBean.getTotalList(true));
            } else {
                items.addAll(advBean.getNormalGoodsList());
            }
            List<GoodItem> moreItems = advBean.getMoreSearchPicItems();
            if (CommonConstans.getReduceExperience()) {
                // subList returns a view of the first 10 entries. Example: 3 headers + title row +
                // 12 goods = 16 entries, cut to 10, which leaves 6 goods.
                if (items.size() > lowDevicesMaxNum) {
                    items = items.subList(0, lowDevicesMaxNum);
                }
                if (moreItems != null && moreItems.size() > lowDevicesLoadMoerMaxNum) {
                    moreItems = moreItems.subList(0, lowDevicesLoadMoerMaxNum);
                }
            }
            listAdapter.setData(items);
            listAdapter.setMoreData(moreItems);
            // km items are only passed on when non-empty, so otherwise the adapter keeps whatever
            // it already had.
            if (advBean.getKmItems() != null && !advBean.getKmItems().isEmpty()) {
                listAdapter.setKmItems(advBean.getKmItems());
            }
            // This overrides the Type-based title whenever advBean exists; if it is empty, the
            // string resource below is used.
            title = advBean.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            listAdapter.setListTitle(mContext.getString(R.string.tvdetail_half_vertical_list_title));
        } else {
            listAdapter.setListTitle(title);
        }
        // The adapter is attached before focusFirstItem so setSelection has rows to select.
        focusListView.setAdapter(listAdapter);
        focusFirstItem(focusIndex); // 聚焦到第一个商品上
        // Adding 0.5f before the int cast rounds to the nearest pixel, e.g. 396.6 becomes 397.
        focusListView.setFocusTopAmount((int) (mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_396) + 0.5f));
        focusListView.setDeepMode(true);
        // The low-end path uses fewer flip-scroll frames (3 vs 4) and larger default and maximum
        // scroll steps (50/150 vs 5/30), so each scroll covers more distance in fewer frames.
        if (CommonConstans.getReduceExperience()) {
            focusListView.setParams(new Params(1.05f, 1.05f, 1, null, true, 1, new AccelerateDecelerateFrameInterpolator()));
            focusListView.setFlipScrollFrameCount(3);
            focusListView.setFlipScrollSlowDownRatio(10);
            focusListView.setDefatultScrollStep(50);
            focusListView.setFlipScrollMaxStep(150);
        } else {
            focusListView.setParams(new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
            focusListView.setFlipScrollFrameCount(4);
            focusListView.setFlipScrollSlowDownRatio(4);
            focusListView.setDefatultScrollStep(5);
            focusListView.setFlipScrollMaxStep(30);
        }
        focusListView.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position, boolean isSelected, View lostView) {
                if (listAdapter != null) {
                    listAdapter.selectedShopItemView(position, isSelected, itemView);
                    if (isSelected) {
                        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TvDetailHalfUT.utADVGuessLikeExpose();
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }

    @Override
    public void onPause() {
        // Exposure for the adapter's items is reported before the base class pauses.
        utExposeList(listAdapter);
        super.onPause();
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void focusAfterLogout() {
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }

    @Override
    public void login() {
        DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void loginSuccess(String message) {
        // The base class handles login first, then the whole list is redrawn so item views reflect
        // the new state.
        super.loginSuccess(message);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loginOut(Context message) {
        super.loginOut(message);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * setSelection is called only when nothing is selected yet, so an existing selection is kept.
     * Focus then goes to the container and on to the list.
     */
    private void focusFirstItem(final int pos) {
        int selectPos = 0;
        if (focusListView.getSelectedView() == null) {
            selectPos = pos;
            focusListView.setSelection(selectPos);
        }
        focusPositionManager.requestFocus();
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }
}
