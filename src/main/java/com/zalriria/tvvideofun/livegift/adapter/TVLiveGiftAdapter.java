/*
 * Builds the views for a mixed live-gift list of ViewsData items. Each item's own view type
 * selects, in onCreateView, either a gift view named by a negative TYPE_GIFT constant or a shared
 * component view named by a positive numeric type. inflateItemLayoutParams then adds side margins
 * for some of these types. Two static builders produce ready-made style data for the shop title
 * and the shop-entry button, which callers apply to those component views.
 */
package com.zalriria.tvvideofun.livegift.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.comb.TVFlashSaleView;
import com.zalriria.android.tvviews.comb.TVGoodsBannerView;
import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.comb.TVRedPacketView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftBoxView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftScoreView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftTitleView;
import com.zalriria.tvvideofun.livegift.view.TVLiveGiftVIPView;

public class TVLiveGiftAdapter  extends TVRViewAdapter<ViewsData>{
    /**
     * Negative values keep these gift types apart from the positive component types handled in
     * onCreateView.
     */
    public static final int TYPE_GIFT_TITLE  = -1;
    public static final int TYPE_GIFT_SCORE  = -3;
    public static final int TYPE_GIFT_BOX  = -4;
    public static final int TYPE_GIFT_VIP  = -6;

    @Override
    public View onCreateView(Context context, int viewType) {
        // A view type that has no case below leaves view null, and that null is what the method
        // returns.
        View view =null;
        switch (viewType){
            case TYPE_GIFT_TITLE://标题
                TVLiveGiftTitleView titleView = new TVLiveGiftTitleView(context);
                view = titleView;
                break;
            case TYPE_GIFT_SCORE:
                TVLiveGiftScoreView scoreView = new TVLiveGiftScoreView(context);
                view = scoreView;
                break;
            case TYPE_GIFT_VIP:
                TVLiveGiftVIPView vipView = new TVLiveGiftVIPView(context);
                view = vipView;
                break;
            case 20003://商品卡
                TVGoodsCardView tvGoodsCardView = new TVGoodsCardView(context);
                view = tvGoodsCardView;
                break;
            case 20015://商品横幅
                TVGoodsBannerView bannerCardView = new TVGoodsBannerView(context);
                view = bannerCardView;
                break;
            case 20006://店铺标题
                TVShopTitleView tvStoreTitleView = new TVShopTitleView(context);
                view = tvStoreTitleView;
                break;
            case 20012://秒杀卡
                TVFlashSaleView tvFlashSaleView = new TVFlashSaleView(context);
                view =  tvFlashSaleView;
                break;
            case 20011://红包组件
                TVRedPacketView tvRedPacketView = new TVRedPacketView(context);
                view =  tvRedPacketView;
                break;
            case 10006://关注头部文字
                TVTextView tvTextView = new TVTextView(context);
                view =  tvTextView;
                break;
            case TYPE_GIFT_BOX:
                TVLiveGiftBoxView giftBoxView = new TVLiveGiftBoxView(context);
                view =  giftBoxView;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the item's ViewsData, so the data decides which view
        // onCreateView builds. For example, an item that reports -3 gets a TVLiveGiftScoreView.
        return dataList.get(position).getViewType();
    }

    @Override
    public ViewGroup.LayoutParams inflateItemLayoutParams(ViewGroup.LayoutParams layoutParams, int itemType) {
        // Type 20006 gets the 20dp side margins and returns here without going through the base
        // class. The other margin case below does continue to super.
        if(itemType == 20006){
            // Params that cannot carry margins are replaced with full-width, content-height
            // MarginLayoutParams, so in that case the incoming width and height are dropped.
            if(!(layoutParams instanceof ViewGroup.MarginLayoutParams)){
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);
            marginLayoutParams.rightMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);
            return layoutParams;
        }else if(itemType == TYPE_GIFT_SCORE || itemType == TYPE_GIFT_VIP || itemType == 20015){
            if(!(layoutParams instanceof ViewGroup.MarginLayoutParams)){
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_24);
            marginLayoutParams.rightMargin = ViewsUtil.getDimen(R.dimen.values_dp_24);
        }

        // Types with no branch above reach the base class with their params unchanged.
        return super.inflateItemLayoutParams(layoutParams, itemType);
    }

    /**
     * Only the sleep state is filled in: an icon using the 48dp dimension for both sides, white
     * title and follow text, and an enter area of the 64dp and 30dp dimensions. No other state is
     * set on the returned StatusData.
     */
    public static StatusData<TVShopTitleView.Style> buildShopTitleStyle(){
        StatusData<TVShopTitleView.Style> statusData = new StatusData<>();
        statusData.setSleep(new TVShopTitleView.Style()
                .setIconWidth(ViewsUtil.getDimen(R.dimen.values_dp_48))
                .setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_48))
                .setTitleTextColor(0xFFFFFFFF)
                .setTitleTextBold(false)
                .setTitleTextSize(ViewsUtil.getDimen(R.dimen.values_dp_16))
                .setFollowTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                .setFollowTextColor(0xFFFFFFFF)
                .setScoreHeight(ViewsUtil.getDimen(R.dimen.values_dp_10))
                .setTagHeight(ViewsUtil.getDimen(R.dimen.values_dp_16))
                .setEnterTextWidth(ViewsUtil.getDimen(R.dimen.values_dp_64))
                .setEnterTextHeight(ViewsUtil.getDimen(R.dimen.values_dp_30))
        );
        return statusData;
    }

    /**
     * Background and scale differ between the sleep and focus states, and the button grows to 1.14
     * times its size on focus. Text, text size and white colour are set only for sleep. Each call
     * returns a new Data object.
     */
    public static TVTextView.Data buildShopEnterStyle(){
        TVTextView.Data styleData = new TVTextView.Data()
                .setBackground(new StatusData<Drawable>()
                        .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideofun_shape_oval_btn_normal))
                        .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideofun_shape_oval_btn_focused))
                )
                .setText(new StatusData<String>().setSleep("进店"))
                .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_16)))
                .setTextColor(new StatusData<String>().setSleep("#FFFFFF"))
                .setScale(new StatusData<Float>().setSleep(1f).setFocus(1.14f))
                ;
        return styleData;
    }
}
