/*
 * Shows a four-column grid whose head row comes from the title and subTitle extras that
 * startActivity packs. initView builds the adapter, its click callbacks and the span lookup, then
 * hands it the head. initData asks the presenter for goods, and the presenter's answers reach the
 * adapter through showBanner and showGoods. Banner clicks go to GarvoTraSDKInnerUri.parse with the
 * banner's uri, and goods clicks open the full detail of the card's tid.
 */
package com.zalriria.android.tvdetail_full.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.base.BaseMVPActivity;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvdetail_full.adapter.GuessLikeGoodsListAdapter;
import com.zalriria.android.tvdetail_full.bean.GuessLikeBannerBean;
import com.zalriria.android.tvdetail_full.contract.GuessLikeContract;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvdetail_full.model.GuessLikeModel;
import com.zalriria.android.tvdetail_full.persenter.GuessLikePresenter;
import com.zalriria.android.tvdetail_full.widget.GuessLikeRecyclerView;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * The page of a detail item that is gone: its title and sub title as the head, then the goods
 * that the guess service likes for that item (the last one a detail page opened,
 * CommonConstans.itemId); a failed guess leaves the head alone. A goods card opens its detail.
 */
public class GuessLikeActivity extends BaseMVPActivity<GuessLikePresenter> implements GuessLikeContract.IGuessLikeView {
    /**
     * A goods card takes one span, so a row holds four cards; the head and the banner take all
     * four.
     */
    private static final int COLUMNS = 4;

    /**
     * Created in initView. The span lookup and the presenter callbacks all read it, so it must
     * exist before the presenter answers.
     */
    private GuessLikeGoodsListAdapter adapter;

    /**
     * The extra keys "title" and "subTitle" must match the reads at the end of initView.
     */
    public static void startActivity(Activity activity, String title, String subTitle) {
        Intent intent = new Intent(activity, GuessLikeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        activity.startActivity(intent);
    }

    @Override
    protected GuessLikePresenter createPresenter() {
        return new GuessLikePresenter(new GuessLikeModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvdetail_full_activity_guess_like;
    }

    @Override
    public void initView() {
        super.initView();
        adapter = new GuessLikeGoodsListAdapter(this, new GuessLikeGoodsListAdapter.GoodsListClickListener() {
            @Override
            public void clickBanner(GuessLikeBannerBean info) {
                GarvoTraSDKInnerUri.parse(GuessLikeActivity.this, info.getUri());
            }

            @Override
            public void clickGoods(GoodItem info, int position) {
                // With no DetailFullRouterMapper registered, the lookup gives null and the click
                // does nothing.
                DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
                if (mapper != null) {
                    mapper.openFullDetailActivity(GuessLikeActivity.this, info.getTid(), null, null, null, false);
                }
            }
        });
        GuessLikeRecyclerView list = (GuessLikeRecyclerView) findViewById(R.id.recyclerview_guesslike);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHead(position) || adapter.isBanner(position) ? COLUMNS : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // A page opened without startActivity's extras passes null for both.
        adapter.setTitleAndSubTitle(getIntent().getStringExtra("title"), getIntent().getStringExtra("subTitle"));
    }

    @Override
    public void initData() {
        super.initData();
        mPresenter.loadGoods(CommonConstans.itemId, null);
    }

    @Override
    public void showBanner(String pic, String uri) {
        // The pair is wrapped so that a banner click can hand its uri to the SDK parser above.
        adapter.setBanner(new GuessLikeBannerBean(pic, uri));
    }

    /** null (a failed guess) leaves only the head. */
    @Override
    public void showGoods(List<GoodItem> goods) {
        adapter.setGoodList(goods);
    }

    @Override
    public String getPageName() {
        return "Page_Detail_GuessLike";
    }
}
