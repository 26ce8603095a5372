/*
 * Builds the vertical half-screen goods list shown in a two-column TvRecyclerView. onCreateView
 * turns the ad bean into one list. A title item comes first, then the goods, with an optional ad
 * tile inserted at a fixed slot, and both lists are capped on reduced-experience devices. Narrow
 * item type 2006 fills one grid column, with a left inset that alternates between columns, and
 * every other type fills the full row. Login and logout events re-bind position 0, the title item.
 * Pause reports which items were exposed, and resume turns exposure tracking back on.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvdetail_half.BaseADVContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.adapter.VAdv2Adapter;
import com.zalriria.tvshortvideo.views.NewGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class VADV2ContentView extends BaseADVContentView {

    private final String TAG = "VADV2Fragment";
    private VAdv2Adapter vAdv2Adapter;
    private String bizCode;
    private TvRecyclerView tvRcv;
    private View view;

    public static VADV2ContentView newInstance(Context context){
        VADV2ContentView fragment = new VADV2ContentView();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tvdetail_half_layout_vertical_adv2, container, false);
        tvRcv = view.findViewById(R.id.tv_rcv);
        // The root width comes from the content config's display pixel value and is set before the
        // view is attached.
        view.getLayoutParams().width = mContentConfig.getDisplayPixel();

        // The biz code comes from the "bizcode" argument and stays null when no arguments were
        // set.
        Bundle bundle = getArguments();
        if(bundle != null){
            bizCode = bundle.getString("bizcode");
        }

        vAdv2Adapter = new VAdv2Adapter(mContext, tvRcv);
        vAdv2Adapter.setBizCode(getPageName(), bizCode);

        String title = "";
        if(advBean != null){
            vAdv2Adapter.setOpenAdTag(advBean.isOpenAdTag());
            List<GoodItem> goodItemList = new ArrayList<>();
            // The title entry is always inserted first, so it sits at position 0; the later
            // notifyItemChanged(0) calls rely on that.
            GoodItem titleItem = new GoodItem();
            titleItem.setType("sdk_title");
            goodItemList.add(titleItem);
            // The adapter decides whether the full list (getTotalList(true)) or only the normal
            // goods list follows the title.
            if(vAdv2Adapter != null && vAdv2Adapter.isShowAllGoods()){
                goodItemList.addAll(advBean.getTotalList(true));
            }
            else{
                goodItemList.addAll(advBean.getNormalGoodsList());
            }

            List<GoodItem> moreSearchPicItems = advBean.getMoreSearchPicItems();
            // On reduced-experience devices the list, including the title, is cut to 12 entries,
            // and the load-more list to 10. For example, 20 entries become positions 0 to 11.
            if(CommonConstans.getReduceExperience()){
                if(goodItemList.size() > lowDevicesMaxNum){
                    goodItemList = goodItemList.subList(0, lowDevicesMaxNum);
                }

                if(moreSearchPicItems != null && moreSearchPicItems.size() > lowDevicesLoadMoreMaxNum){
                    moreSearchPicItems = moreSearchPicItems.subList(0, lowDevicesLoadMoreMaxNum);
                }
            }

            // The ad tile gets its picture, link and report data from the ad content DTO before it
            // is inserted.
            if (advBean.getAdcContentDTO() != null) {
//                广告位的处理
                GoodItem adcItem = new GoodItem();
                adcItem.setType("style_type_adv_goods");
                adcItem.setPicUrl(advBean.getAdcContentDTO().getMaterialUrl());
                adcItem.setUri(advBean.getAdcContentDTO().getUri());
                adcItem.setReport(advBean.getAdcContentDTO().getReportData());
                if (advBean.getDefSearchPicItems() != null) {
                    // Index 0 is the title, so index 4 follows three default-search items; with
                    // fewer, it goes just after them. For example, 2 items means index 3.
                    if (advBean.getDefSearchPicItems().size() >= 3) {
                        goodItemList.add(4, adcItem);
                    } else {
                        //不足三个宝贝时插在其后
                        goodItemList.add(advBean.getDefSearchPicItems().size() + 1, adcItem);
                    }
                } else if (goodItemList != null && goodItemList.size() > 1) {
                    // With no default-search list, the ad follows the title directly, but only if
                    // at least one goods item exists.
                    goodItemList.add(1, adcItem);
                }
            }
            vAdv2Adapter.setData(goodItemList);

            vAdv2Adapter.setMoreData(moreSearchPicItems);
            title = advBean.getTitle();
        }

        // An empty or missing bean title falls back to the built-in list title string.
        if (TextUtils.isEmpty(title)) {
            vAdv2Adapter.setSearchGoodsTitle(mContext.getString(R.string.tvdetail_half_vertical_list_title));
        } else {
            vAdv2Adapter.setSearchGoodsTitle(title);
        }
        initTvRecyclerView();
        tvRcv.setAdapter(vAdv2Adapter);
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    private static final int lowDevicesMaxNum = 12;
    private static final int lowDevicesLoadMoreMaxNum = 10;

    private void initTvRecyclerView(){
        tvRcv.setKeyUpFocusedUnDismiss(true);
        // The grid has 2 spans. Type 2006 takes 1 span, so two narrow items share a row, and every
        // other type takes both.
        final NewGridLayoutManager gridLayoutManager = new NewGridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
//                支持狭窄view布局
                if(vAdv2Adapter != null && vAdv2Adapter.getItemViewType(position) == 2006){
                    return 1;
                }
                return gridLayoutManager.getSpanCount();
            }
        });

        final int viceLeft = mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_21);
        final int masterLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_10);
        // The interceptor always returns null, so it never redirects focus. It only turns off
        // centering scroll for left or right moves from the add-bag, coupon and buy buttons, and
        // turns it back on for everything else.
        tvRcv.setOnFocusSearchIntercept(new TvRecyclerView.OnFocusSearchIntercept() {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                if(focused == null){
                    return null;
                }
                int focusedId = focused.getId();
                if((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
                        && (focusedId == R.id.tv_addbag
                        || focusedId == R.id.tv_coupon
                        || focusedId == R.id.tv_buy_btn)){
                    tvRcv.setIsFocusedViewScrollNeedCenter(false);
                }
                else{
                    tvRcv.setIsFocusedViewScrollNeedCenter(true);
                }
                return null;
            }
        });

        tvRcv.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if(vAdv2Adapter == null){
                    return;
                }
                int itemPosition = parent.getChildAdapterPosition(view);
                if(2006 == vAdv2Adapter.getItemViewType(itemPosition)){
                    // Counting from the first narrow item, even offsets sit in the left column,
                    // because the full-width row before them ends a row. For example, with the
                    // first at 5, item 5 gets viceLeft and item 6 gets masterLeft.
                    int offset = itemPosition - vAdv2Adapter.getFirstMiniGoodsPosition();
                    if(offset % 2 == 0){
                        outRect.left = viceLeft;
                    }else{
                        outRect.left = masterLeft;
                    }
                    Log.i(TAG, outRect.toString());
                }
            }
        });
        tvRcv.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onResume() {
        // Focus is restored to the last focused item before the base resume runs.
        tvRcv.requestLastFocusItem();
        super.onResume();
        if(vAdv2Adapter != null){
            vAdv2Adapter.setExposeGuessLike(true);
        }
    }

    @Override
    public void onPause() {
        if (vAdv2Adapter != null) {
            // Exposure is reported for the goods items, with the adapter's exposure position,
            // before the base pause runs.
            utExposeList(vAdv2Adapter.getGoodsItems(), vAdv2Adapter.getExposePosition());
        }
        super.onPause();
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void focusAfterLogout() {
        if (vAdv2Adapter != null) {
            // Re-binding position 0 refreshes the title item after logout.
            vAdv2Adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void login() {
        // Opens the Taobao auth page with a null first argument and -1.
        DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void loginSuccess(String fromPkName) {
        super.loginSuccess(fromPkName);
        if (vAdv2Adapter != null) {
            // The title item at position 0 is re-bound after the base login handling.
            vAdv2Adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void loginOut(Context context) {
        super.loginOut(context);
        if (vAdv2Adapter != null) {
            vAdv2Adapter.notifyItemChanged(0);
        }
    }
}
