/*
 * Builds the landscape recommendation list panel. It inflates the layout and fills a horizontal
 * focus list with the header items, followed by either the normal or the full goods list from
 * advBean, then tunes scrolling from the reduced-experience setting. Title and logo come from the
 * app type; advBean's title takes precedence, and a string resource is the fallback when the title
 * is empty. The adapter's load-more callback only sets a flag, and onCreateView reads it when it
 * builds the list. Lifecycle hooks keep focus on the list, report exposure on pause and release
 * the adapter, the list and the context on destroy.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvdetail_half.BaseADVContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.adapter.HFocusListAdapter;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.widget.InnerFocusHListView;
import com.zalriria.android.tvdetail_half.widget.ShopFocusPositionManager;
import com.zalriria.android.tvos.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.zalriria.android.tvos.widget.LoginOutButton;
import com.zalriria.android.tvos.widget.focus.StaticFocusDrawable;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvos.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 *
 * 横版猜你喜欢页面
 *
 */
public class ADVContentView extends BaseADVContentView {

    private static final String TAG = ADVContentView.class.getName();
    private View rootView;
    private ShopFocusPositionManager focusPositionManager;
    private InnerFocusHListView hListView;
    private Button btnCloseView;
    private TextView tvTitle;
    private HFocusListAdapter adapter;
    private List<GoodItem> goodLists;
    private ImageView ivLogo;
    /**
     * Read from the "bizcode" argument and handed to the adapter with the page name; stays null
     * when no arguments were set.
     */
    private String bizCode;

    // 点击加载更多后置为true，使用完整列表
    private boolean clickLoadMore = false;

    /**
     * The context is assigned directly rather than through arguments; all other fields are filled
     * in onCreateView.
     */
    public static ADVContentView newInstance(final Context mContext){
        ADVContentView view = new ADVContentView();
        view.mContext = mContext;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tvdetail_half_layout_horizontal_adv, container, false);
        View rlBg = rootView.findViewById(R.id.rlAdvBg);
        rlBg.setBackgroundResource(R.drawable.tvdetail_half_h_bg_list);
        focusPositionManager = (ShopFocusPositionManager) rootView.findViewById(R.id.focusmanage_hl);
        // A transparent drawable is set as the manager's selector.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        focusPositionManager.requestFocus();
        hListView = (InnerFocusHListView) rootView.findViewById(R.id.detainMentListView);
        // zalriRiaNick and zalriRiaLogin are not declared in this class but inherited; the login
        // button gets the inherited listener further down.
        zalriRiaNick = (TextView) rootView.findViewById(R.id.zalriRiaNick);
        zalriRiaLogin = (LoginOutButton) rootView.findViewById(R.id.zalriRiaLogin);
        btnCloseView = (Button) rootView.findViewById(com.yunos.voice.R.id.btn_close);
        // The close button is only made visible and given a click handler when the content config
        // asks for it; otherwise it keeps its layout visibility.
        if (mContentConfig.isShowCloseView()) {
            btnCloseView.setVisibility(View.VISIBLE);
            btnCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvDetailHalfUT.utClickCloseButton();
                    DetailHalfWrapper.getInstance(mContext).disappear(false);
                }
            });
        }
        tvTitle = (TextView) rootView.findViewById(R.id.hl_tv);
        ivLogo = (ImageView) rootView.findViewById(com.yunos.voice.R.id.iv_logo);
        hListView.setDeepMode(true);
        //滚动边缘距离设置
        int leftAmount = (int)(mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_392)+0.5f);
        hListView.setFocusLeftAmount(leftAmount);
        hListView.setFlipScrollFrameCount(3);
        Bundle bundle = getArguments();
        if(bundle != null){
            bizCode= bundle.getString("bizcode");
        }
        adapter = new HFocusListAdapter(mContext, hListView);
        String logoUrl = "";
        String buyTitle = "";
        adapter.setBizCode(getPageName(),bizCode);
        adapter.setLoadMoreListener(new HFocusListAdapter.LoadMoreListener() {
            @Override
            public void clickLoadMore() {
                ADVContentView.this.clickLoadMore = true;
            }
        });
        String appName = UTAnalyUtils.Type;
        // Any app type other than these two leaves both the title and the logo empty, so
        // loadLogoImage receives an empty URL.
        if(appName.equals("zalriria")){
            buyTitle = CommonConstans.buyTitle;
            logoUrl = CommonConstans.buyHLogo;
        }else if(appName.equals("tvsearch")){
            buyTitle = CommonConstans.searchTitle;
            logoUrl = CommonConstans.searchHLogo;
        }

        loadLogoImage(ivLogo, logoUrl);
        goodLists = new ArrayList<GoodItem>();
        // Header items are added first, so they always come before the goods at the start of the
        // adapter's data.
        if(advBean != null && advBean.getHeaderList() != null&&!advBean.getHeaderList().isEmpty()){
            goodLists.addAll(advBean.getHeaderList());
        }
        if(advBean != null){
            adapter.setOpenAdTag(advBean.isOpenAdTag());
            // The normal list is used unless load-more was clicked before this build, in which
            // case getTotalList(true) supplies the full list.
            if (clickLoadMore) {
                goodLists.addAll(advBean.getTotalList(true));
            } else {
                goodLists.addAll(advBean.getNormalGoodsList());
            }
            adapter.setData(goodLists);
            adapter.setMoreData(advBean.getMoreSearchPicItems());
            if (advBean.getKmItems() != null && !advBean.getKmItems().isEmpty()) {
                adapter.setKmItems(advBean.getKmItems());
            }
            // Overrides the app title whenever advBean exists, even with an empty title, in which
            // case the string resource below is used.
            buyTitle = advBean.getTitle();
        }

        // The adapter receives its data, more items and km items before it is attached to the
        // list.
        hListView.setAdapter(adapter);

        // Reduced experience changes both 20 values in Params to 1, raises the fling slow-down
        // ratio from 4 to 10 and enlarges the default and maximum scroll steps.
        if(CommonConstans.getReduceExperience()){
            hListView.setParams(new Params(1.08f, 1.08f, 1,null,true,1, new AccelerateDecelerateFrameInterpolator()));
            hListView.setFlingSlowDownRatio(10f);
            hListView.setDefatultScrollStep(50f);
            hListView.setFlingScrollMaxStep(150f);
        }else {
            hListView.setParams(new Params(1.08f, 1.08f, 20,null,true,20, new AccelerateDecelerateFrameInterpolator()));
            hListView.setFlingSlowDownRatio(4f);
            hListView.setDefatultScrollStep(5f);
            hListView.setFlingScrollMaxStep(50f);
        }

        hListView.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position, boolean isUp, View preView) {
                if(adapter!=null){
                    adapter.selectedShopItemView(position,isUp,itemView);
                    if(isUp){
                        focusPositionManager.requestFocus(hListView, View.FOCUS_DOWN);
                    }
                }
            }
        });
        if(TextUtils.isEmpty(buyTitle)){
            tvTitle.setText(mContext.getString(R.string.tvdetail_half_horizontal_list_title));
        }else{
            tvTitle.setText(buyTitle);
        }
        zalriRiaLogin.setOnClickListener(listener);
        // Focus is requested on the manager and then on the list after all data is set, so the
        // list holds focus when the view appears.
        focusPositionManager.requestFocus();
        focusPositionManager.requestFocus(hListView,View.FOCUS_DOWN);
        // The base onCreateView runs after this class's setup; its return value is ignored, and
        // the root goes through loadViewWithAnimation instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        TvDetailHalfUT.utADVGuessLikeExpose();
        // Each resume reports an exposure event and returns focus to the list.
        focusPositionManager.requestFocus(hListView,View.FOCUS_DOWN);
    }

    @Override
    public void onPause() {
       // Exposure for the adapter's items is reported before the base pause runs.
       utExposeList(adapter);
        super.onPause();
    }

    @Override
    public void login() {
        // Opens authorization with no item id and -1 as the second argument.
        DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void focusAfterLogout() {
        focusPositionManager.requestFocus(hListView,View.FOCUS_DOWN);
    }

    @Override
    public void destroyView() {
        // The adapter and the goods list are released and nulled, and mContext is nulled too, so
        // nothing that uses it may run after this.
        if(adapter != null){
            adapter.destroyView();
            adapter = null;
        }
        if(goodLists != null){
            goodLists.clear();
            goodLists = null;
        }
        mContext = null;
    }
}
