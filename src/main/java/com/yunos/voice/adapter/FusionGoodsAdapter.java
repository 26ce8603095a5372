/*
 * Shows a strip of product search results in a RecyclerView, optionally ending in a "more" tile.
 * setData stores the products and computes the row count, getItemViewType turns the last row into
 * the more tile when requested, and onCreateViewHolder builds either an inflated product row or a
 * FrameLayout assembled in code. onBindViewHolder fills each row, sends an exposure hit, draws a
 * number tag offset by takeoutsize, and wires clicks that open a product detail URI or the goods
 * search activity using data from setFusionData. The click handlers cast the context to
 * FusionSearchActivity, so the adapter has to be built with that activity.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.voicesdk.utils.IntentSearchData;
import com.zalriria.voicesdk.view.RoundImageView;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemResultVO;
import com.yunos.voice.R;
import com.yunos.voice.activity.FusionSearchActivity;
import com.yunos.voice.utils.DecimalUtils;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果的adapter
 * Description:搜索商品列表的adapater
 */
public class FusionGoodsAdapter extends RecyclerView.Adapter {
    private final String TAG = "FusionGoodsAdapter";
    /**
     * Set only by setData; when true, the last row is the more tile instead of a product.
     */
    private boolean needShowMore = false;
    /**
     * Source for the more tile's click. While it is null, that click still sends its tracking hit
     * but opens nothing.
     */
    private SearchIntegrationResultVO searchIntegrationResultVO;
    private List<ProductDo> mProductDos;
    private Context context;
    /**
     * Six number-tag drawables, indexed by position % 6 plus takeoutsize.
     */
    private int[] num_resource = {R.drawable.item_tag_num_1,R.drawable.item_tag_num_2,R.drawable.item_tag_num_3
            ,R.drawable.item_tag_num_4,R.drawable.item_tag_num_5,R.drawable.item_tag_num_6};
    /**
     * Row count computed in setData and returned as-is by getItemCount, so it can differ from the
     * product list's size.
     */
    private int itemCount = 0;
    /**
     * Offset added to the number-tag index; starts at 3.
     */
    private int takeoutsize = 3 ;

    public FusionGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Doesn't refresh the list; it only affects what a later click on the more tile sends.
     */
    public void setFusionData(SearchIntegrationResultVO searchIntegrationResultVO) {
        this.searchIntegrationResultVO = searchIntegrationResultVO;
    }

    /**
     * Doesn't refresh the list either; the new offset shows on the next bind, so call it before
     * setData to have every tag use it.
     */
    public void setTakeOutSize(int size){
        ZpLogger.i(TAG,"FusionGoodsAdapter.setTakeOutSize takeoutsize="+size);
        takeoutsize = size;
    }
    /**
     * With needShowMore, 2 products give 3 rows, the third being the more tile. Five products give
     * 5 rows, with position 4 becoming the more tile, so the fifth product isn't shown. A null
     * list gives 0 rows either way. Without needShowMore, the count is the list size, or 0 for
     * null.
     */
    public void setData(List<ProductDo> data, boolean needShowMore) {
        this.needShowMore = needShowMore;
        mProductDos = data;
        if (needShowMore) {  //不足3个时多加一项“更多”，否则最后一项显示为“更多”
            int tempCount = 0;
            if (mProductDos != null){
                if (mProductDos.size() >= 3){
                    tempCount = mProductDos.size();
                }else {
                    tempCount = mProductDos.size() + 1;
                }
            }
            itemCount = tempCount;
        }else {
            itemCount = mProductDos != null ? mProductDos.size() : 0;
        }
        notifyDataSetChanged();
    }

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_MORE = 1;

    @Override
    public int getItemViewType(int position) {
        //最后一个
        if (needShowMore && position == getItemCount() - 1) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fusion_goods, parent, false);
            // Product rows must be focusable so the focus listener set in onBindViewHolder can
            // fire.
            view.setFocusable(true);
            return new ItemHolder(view);
        } else {
            // The more tile has no layout file; MoreHolder sizes this frame and adds its children.
            FrameLayout flParent = new FrameLayout(parent.getContext());
            flParent.setFocusable(true);
            return new MoreHolder(flParent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder mProductHolder = (ItemHolder) holder;
            // Product rows only occur at positions that have a product (a more row never reaches
            // this branch), so position indexes mProductDos directly.
            final ProductDo mProduct = mProductDos.get(position);
            // Seller, shop and item ids are added only when non-empty. The exposure hit is sent on
            // every bind, so it fires again whenever a row is rebound.
            Map<String,String> properties = Utils.getProperties();
            if(!TextUtils.isEmpty(mProduct.getSellerId()))
                properties.put("seller_id",mProduct.getSellerId());
            if(!TextUtils.isEmpty(mProduct.getShopId()))
                properties.put("shop_id",mProduct.getShopId());
             if(!TextUtils.isEmpty(mProduct.getItemId()))
                properties.put("item_id",mProduct.getItemId());
            properties.put("spm_cnt", "a2o0j.12724102.itemlist");

            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_voice_MergeSearch_searchGoods_item",properties);

            // The default icon is set first so a recycled row shows it, not the previous product's
            // picture, while the new one loads.
            mProductHolder.rivGoodsPic.setImageResource(R.drawable.default_icon);
            MImageLoader.getInstance().displayImage(context, mProduct.getPicUrl(), mProductHolder.rivGoodsPic);
            // Only a top tag of "1000" shows the already-bought badge.
            if ("1000".equals(mProduct.getTopTag())) {
                mProductHolder.ivGoodsAlready.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.ivGoodsAlready.setVisibility(View.GONE);
            }

            // Presale products hide the quick badge, and every other product shows it.
            if ("true".equals(mProduct.getPresale())) {
                mProductHolder.ivGoodsQuick.setVisibility(View.GONE);
            } else {
                mProductHolder.ivGoodsQuick.setVisibility(View.VISIBLE);
            }

            // The postage badge shows only when the postage text is exactly 包邮 (free shipping).
            if ("包邮".equals(mProduct.getPostageTextInfo())) {
                mProductHolder.ivGoodsPostage.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.ivGoodsPostage.setVisibility(View.GONE);
            }
            mProductHolder.tvGoodsTitle.setText(mProduct.getTitle());
            // Unlike the bill fee, this price string is parsed as-is with no division. For
            // example, "19.9" is passed straight to keep2Decimal.
            mProductHolder.tvGoodsPrice.setText("¥ " + DecimalUtils.keep2Decimal(Double.parseDouble(mProduct.getDiscntPrice())));

            //优惠券
            if (!TextUtils.isEmpty(mProduct.getCoupon())) {
                // The rebate line has three cases: with a coupon amount, it shows the coupon
                // message followed by "¥ " and the formatted amount; with only a message, it shows
                // the message; with neither, it is hidden. The visibility checks before each
                // change make a recycled row end up in the right state.
                String rebateInfo = mProduct.getCouponMessage() + " ¥ " + DecimalUtils.keep2Decimal(Double.parseDouble(mProduct.getCoupon()));
                ZpLogger.i(TAG, "FusionGoodsAdapter.onBindViewHolder rebateInfo=" + rebateInfo);
                if (mProductHolder.tvGoodsRebate.getVisibility() == View.GONE) {
                    mProductHolder.tvGoodsRebate.setVisibility(View.VISIBLE);
                }
                mProductHolder.tvGoodsRebate.setText(rebateInfo);
            } else if (!TextUtils.isEmpty(mProduct.getCouponMessage())) {
                if (mProductHolder.tvGoodsRebate.getVisibility() == View.GONE) {
                    mProductHolder.tvGoodsRebate.setVisibility(View.VISIBLE);
                }
                String rebateInfo = mProduct.getCouponMessage();
                mProductHolder.tvGoodsRebate.setText(rebateInfo);
            } else {
                if (mProductHolder.tvGoodsRebate.getVisibility() == View.VISIBLE) {
                    mProductHolder.tvGoodsRebate.setVisibility(View.GONE);
                }
            }
            // The coupon picture is made visible before loading, hidden again if loading fails,
            // and set directly once the bitmap is ready. With no URL it is hidden.
            if (!TextUtils.isEmpty(mProduct.getCouponPicUrl())) {
                if (mProductHolder.ivGoodsRebate.getVisibility() == View.GONE) {
                    mProductHolder.ivGoodsRebate.setVisibility(View.VISIBLE);
                }
                MImageLoader.getInstance().displayImage(context, mProduct.getCouponPicUrl(), new TVImageViewTarget(mProductHolder.ivGoodsRebate) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mProductHolder.ivGoodsRebate.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        mProductHolder.ivGoodsRebate.setImageDrawable(resource);
                        mProductHolder.ivGoodsRebate.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                if (mProductHolder.ivGoodsRebate.getVisibility() == View.VISIBLE) {
                    mProductHolder.ivGoodsRebate.setVisibility(View.GONE);
                }
            }

            // For example, position 0 with takeoutsize 3 gives index 3 (item_tag_num_4), and
            // position 2 gives index 5 (item_tag_num_6).
            mProductHolder.ivNumTag.setImageDrawable(context.getResources().getDrawable(num_resource[(position % 6) + takeoutsize]));
            // The click sends a control hit under the activity's full page name and records the
            // spm for the next page, then opens the product detail through a URI built from this
            // row's item id.
            mProductHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> properties = Utils.getProperties();
                    properties.put("spm", "a2o0j.12724102.SearchGoods.item");
                    Utils.utControlHit(((FusionSearchActivity) context).getFullPageName(),"searchGoods_item",properties);
                    Utils.updateNextPageProperties("a2o0j.12724102.SearchGoods.item");

                    //跳转到商品详情
                    final Intent intent = new Intent();
                    intent.setData(Uri.parse("zalriria://home?module=detail&itemId=" + mProduct.getItemId() + "&from=voice_application&notshowloading=true&bizcode=voicesdk"));
                    // The intent is started with the new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof MoreHolder) {
            MoreHolder moreHolder = (MoreHolder) holder;
            moreHolder.ivMore.setImageResource(R.drawable.bg_more_goods);
            // The more tile uses the same tag formula. With 3 rows and takeoutsize 3, the tile
            // sits at position 2 and gets index 5.
            moreHolder.ivNumTag.setImageDrawable(context.getResources().getDrawable(num_resource[(position % 6) + takeoutsize]));
            moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> properties = Utils.getProperties();
                    properties.put("spm", "a2o0j.12724102.SearchGoods.more");
                    Utils.utControlHit(((FusionSearchActivity) context).getFullPageName(),"searchGoods_more",properties);
                    Utils.updateNextPageProperties("a2o0j.12724102.SearchGoods.more");

                    // Copies the keywords, item data, spoken text and tips from the stored result
                    // into a new SearchItemResultVO for the goods search screen.
                    SearchItemResultVO mSearchItemResultVO = new SearchItemResultVO();
                    // The null check comes after the tracking calls, so those still run when no
                    // result has been set.
                    if(searchIntegrationResultVO == null){
                        return;
                    }
                    mSearchItemResultVO.setKeywords(searchIntegrationResultVO.getKeywords());
                    mSearchItemResultVO.setSearchItemDO(searchIntegrationResultVO.getSearchItemDO());
                    mSearchItemResultVO.setSpoken(searchIntegrationResultVO.getSpoken());
                    mSearchItemResultVO.setTips(searchIntegrationResultVO.getTips());
                    Intent intent = new Intent();
                    // The target activity is named by a class-name string inside the app's own
                    // package. The result object goes through the IntentSearchData singleton, and
                    // only the keyword travels as an extra.
                    intent.setClassName(AppInfo.getPackageName(),"com.yunos.voice.activity.GoodsSearchActivity");
                    IntentSearchData.getIntence().setSearchItemResultVO(mSearchItemResultVO);
                    intent.putExtra("keyword",mSearchItemResultVO.getKeywords());
                    context.startActivity(intent);
                }
            });

        }


        // Every holder onCreateViewHolder makes is an ItemCommonHolder subclass, so this applies
        // to both row types. Gaining focus shows the overlay and scales the row to 1.05 over 300
        // ms; losing it makes the overlay invisible and scales back to 1.0. The listener is
        // replaced on each bind.
        if (holder instanceof ItemCommonHolder) {
            final ItemCommonHolder itemCommonHolder = (ItemCommonHolder) holder;
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        itemCommonHolder.ivFocusStatus.setVisibility(View.VISIBLE);
                        ViewCompat.animate(view)
                                .scaleX(1.05f)
                                .scaleY(1.05f)
                                .setDuration(300)
                                .start();
                    } else {
                        itemCommonHolder.ivFocusStatus.setVisibility(View.INVISIBLE);
                        ViewCompat.animate(view)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(300)
                                .start();
                    }
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns null for a null list or any index at or past the product count. For example, with 2
     * products plus a more row, index 2 gives null.
     */
    public ProductDo getItem(int index){
        if(mProductDos == null){
            return null;
        }
        if(index < mProductDos.size()){
            return mProductDos.get(index);
        }
        return null;
    }

    //商品的holder
    public class ItemHolder extends ItemCommonHolder {

        private RoundImageView rivGoodsPic;
        private ImageView ivNumTag;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsRebate;
        private ImageView ivGoodsRebate;
        private ImageView ivGoodsPostage;
        private ImageView ivGoodsAlready;
        private ImageView ivGoodsQuick;


        public ItemHolder(View itemView) {
            super(itemView);
            rivGoodsPic = itemView.findViewById(R.id.riv_item_fusion_goods_pic);
            // Rounding is switched on for the first two corner flags only.
            rivGoodsPic.setRound(true, true, false, false);
            ivNumTag = itemView.findViewById(R.id.iv_item_fusion_goods_numtag);
            tvGoodsTitle = itemView.findViewById(R.id.tv_item_fusion_goods_title);
            tvGoodsPrice = itemView.findViewById(R.id.tv_item_fusion_goods_price);
            ivGoodsRebate = itemView.findViewById(R.id.iv_item_fusion_goods_rebate);
            tvGoodsRebate = itemView.findViewById(R.id.tv_item_fusion_goods_rebate);
            ivGoodsPostage = itemView.findViewById(R.id.iv_item_fusion_goods_postage);
            ivGoodsAlready = itemView.findViewById(R.id.iv_item_fusion_goods_already_buy);
            ivGoodsQuick = itemView.findViewById(R.id.iv_item_fusion_goods_quick);
            // The focus overlay comes from the inflated layout here, while MoreHolder creates its
            // own in code.
            ivFocusStatus = itemView.findViewById(R.id.iv_focus_status);
        }
    }

    //更多的holder
    class MoreHolder extends ItemCommonHolder {

        private FrameLayout flParent;
        private ImageView ivMore;
        private ImageView ivNumTag;

        public MoreHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder passes a FrameLayout for this type.
            flParent = (FrameLayout) itemView;
            int width = context.getResources().getDimensionPixelSize(R.dimen.values_dp_388);
            int height = context.getResources().getDimensionPixelSize(R.dimen.values_dp_158);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            flParent.setLayoutParams(lp);

            //遮罩
            ivFocusStatus = new ImageView(context);
            FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_388),
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_158)
            );
            ivFocusStatus.setLayoutParams(selectParams);
            ivFocusStatus.setBackgroundResource(R.drawable.item_select);
            // The overlay is added first, so the more image and number tag are drawn over it. It
            // starts GONE, and focus loss later sets it INVISIBLE.
            flParent.addView(ivFocusStatus);
            ivFocusStatus.setVisibility(View.GONE);

            ivMore = new ImageView(context);
            FrameLayout.LayoutParams moreLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            moreLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_4));
            ivMore.setLayoutParams(moreLp);
            flParent.addView(ivMore);
            ivNumTag = new ImageView(context);
            int numSize = context.getResources().getDimensionPixelSize(R.dimen.values_dp_28);
            FrameLayout.LayoutParams numLp = new FrameLayout.LayoutParams(numSize, numSize);
            numLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            numLp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            ivNumTag.setLayoutParams(numLp);
            flParent.addView(ivNumTag);
        }
    }

    //通用holder
    class ItemCommonHolder extends RecyclerView.ViewHolder {
        public ImageView ivFocusStatus;

        public ItemCommonHolder(View itemView) {
            super(itemView);

        }
    }

    public SearchIntegrationResultVO getSearchIntegrationResultVO(){
        return searchIntegrationResultVO;
    }
}
