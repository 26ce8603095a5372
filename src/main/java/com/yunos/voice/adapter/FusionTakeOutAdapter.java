/*
 * Shows takeout search results in a RecyclerView as numbered tiles of three kinds: a shop with its
 * first matching dish, a shop alone, and a trailing "more" tile. setData stores the list and works
 * out the tile count, and getItemViewType picks the tile kind from the position and whether the
 * entry has foods. Binding fills each tile, logs an exposure hit for dish tiles, and sets the shop
 * status through setShopStatus or showShopDelivery. It also adds a click handler and a focus zoom.
 * A click on a shop tile opens a takeout deep link; a click on the more tile hands a search result
 * to a separate activity, so setFusionData must be called before that tile can be clicked. The
 * Context must be a FusionSearchActivity, since the click handler casts it to one.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.voicesdk.utils.IntentSearchData;
import com.zalriria.voicesdk.view.RoundImageView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchResultVO;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.Foods;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.Restaurant;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.voice.R;
import com.yunos.voice.activity.FusionSearchActivity;
import com.yunos.voice.utils.DecimalUtils;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FusionTakeOutAdapter extends RecyclerView.Adapter {

    private static final String TAG = "FusionTakeOutAdapter";
    /**
     * Read by getItemViewType, both bind paths and the click handler. May be null, in which case
     * setData leaves the count at 0.
     */
    private List<TakeOutItems> entityListBeans;
    private Context context;
    /**
     * When true, the last position is always the more tile, whatever entry sits at that index.
     */
    private boolean needShowMore = false;
    /**
     * Stays null until setFusionData is called. Shop clicks skip the searchWords parameter while
     * it is null; the more-tile click reads it directly.
     */
    private SearchIntegrationResultVO searchIntegrationResultVO = null;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_SHOP = 2;

    /**
     * Holds six number-tag drawables, indexed by the tile position. The index must stay below six.
     */
    private int[] num_resource = new int[]{R.drawable.item_tag_num_1,
            R.drawable.item_tag_num_2,
            R.drawable.item_tag_num_3,
            R.drawable.item_tag_num_4,
            R.drawable.item_tag_num_5,
            R.drawable.item_tag_num_6};

    /**
     * Cached by setData and returned by getItemCount. It stays 0 until the first setData call, so
     * the list starts empty.
     */
    private int itemCount = 0;

    /**
     * Formats a shop's closing clock time for status "9" in setShopStatus, using the device's
     * default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    /**
     * Only used to offset the click spm index, which assumes three tiles per page.
     */
    private int page;

    public FusionTakeOutAdapter(Context context) {
        this.context = context;

    }

    /**
     * Only stores the result. Nothing is redrawn, because the value is read when a tile is
     * clicked, not when it is bound.
     */
    public void setFusionData(SearchIntegrationResultVO searchIntegrationResultVO) {
        this.searchIntegrationResultVO = searchIntegrationResultVO;
    }

    /**
     * Replaces the whole data set, recomputes the count and redraws everything. The list is kept
     * by reference, not copied.
     */
    public void setData(List<TakeOutItems> entityListBeans, boolean needShowMore,int page) {
        this.needShowMore = needShowMore;
        this.page = page;
        this.entityListBeans = entityListBeans;
        if (needShowMore) {
            // With the more tile on, a list of 2 gives 3 tiles (two shops, then more). A list of 5
            // gives 5 tiles, and the fifth entry is covered by the more tile. An empty list gives
            // a single more tile.
            itemCount =  entityListBeans == null ? 0 : entityListBeans.size() >= 3 ? entityListBeans.size() : entityListBeans.size() + 1;
        } else {
            itemCount = entityListBeans == null ? 0 : entityListBeans.size();
        }
        ZpLogger.i(TAG, "itemCount = " + itemCount);
        // Needed because getItemCount only returns the cached value. Without this call, the view
        // would not see the new count or the new kinds.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {

        // The more check comes first, so the last position never reads entityListBeans. That
        // matters when the list is shorter than the count.
        if (needShowMore && position == getItemCount() - 1) {
            return TYPE_MORE;
        }

        // Entries with at least one food become dish tiles; entries with a null or empty foods
        // list become shop-only tiles.
        TakeOutItems foodsData = entityListBeans.get(position);
        List<Foods> foodsList = foodsData.getFoods();
        if (foodsList != null && foodsList.size() > 0) {
            return TYPE_ITEM;
        }

        return TYPE_SHOP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any kind other than item or shop falls through to the more tile, which is built in code
        // rather than inflated.
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fusion_takeout, parent, false);
                itemView.setFocusable(true);
                return new ItemHolder(itemView);

            case TYPE_SHOP:
                View shopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fusion_takeout_shop, parent, false);
                shopView.setFocusable(true);
                return new ShopHolder(shopView);

            case TYPE_MORE:
            default:
                // The FrameLayout gets its size, margins and children inside the MoreHolder
                // constructor.
                FrameLayout moreView = new FrameLayout(parent.getContext());
                moreView.setFocusable(true);
                return new MoreHolder(moreView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            //加载图片
            TakeOutItems foodsData = entityListBeans.get(position);
            if(foodsData == null)
                return;
            Restaurant restaurant = foodsData.getRestaurant();
            if(restaurant == null)
                return;

            // Runs on every bind of a dish tile, so scrolling a tile back into view logs the
            // exposure again. shop_id is only added when the restaurant has an eid.
            Map<String,String> properties  = Utils.getProperties();
            if(!TextUtils.isEmpty(restaurant.getEid())){
                properties.put("shop_id",restaurant.getEid());
            }
            properties.put("spm_cnt","a2o0j.12724102.shoplist");
            Utils.utExposeHit(Utils.utGetCurrentPage(),"Expose_voice_MergeSearch_takeout_item",properties);

            ItemHolder itemHolder = (ItemHolder) holder;
            //商家信息
            List<Foods> foodsList = foodsData.getFoods();


            // Resets to the default icon before asking the loader for the shop picture, so a
            // recycled holder does not keep the previous shop's image. The number tag that follows
            // uses position % getItemCount(). Position is always below the count, so the tag index
            // is simply the position.
            itemHolder.rivTakeOutShopPic.setImageResource(R.drawable.default_icon);
            MImageLoader.getInstance().displayImage(context,ImgHash.buildUrlFromHash(restaurant.getImagePath()),itemHolder.rivTakeOutShopPic);
            //序号图片
            itemHolder.ivNumTag.setImageDrawable(context.getResources().getDrawable(num_resource[position % getItemCount()]));
            //商家名字
            if(!TextUtils.isEmpty(restaurant.getName())){
                // An empty name clears the title, so a recycled tile does not show the old shop's
                // name.
                itemHolder.tvTakeOutShopTitle.setText(restaurant.getName());
            }else{
                itemHolder.tvTakeOutShopTitle.setText("");
            }
            //商家状态
            String shopStatus = "";
            // An empty status hides the delivery row and status label, like an unlisted code.
            // Here only "1" shows delivery details; every other code goes to setShopStatus.
            if(!TextUtils.isEmpty(restaurant.getStatus())){
                shopStatus = restaurant.getStatus();
                // Status "1" shows the distance and lead time and hides the status label. The dish
                // tile treats "6" as an unlisted code, while the shop tile groups "6" with "1".
                switch (shopStatus){
                    case "1":
                        showShopDelivery(itemHolder.llTakeOutDelivery,itemHolder.tvTakeOutShopStatus);
                        if(!TextUtils.isEmpty(restaurant.getDistance())){
                            // Double.parseDouble throws on non-numeric text. "2350" is over 1000,
                            // so it shows the keep2Decimal result of 2.35 followed by 千米. "850"
                            // shows as "850.0米", because the double is joined to the text as it
                            // is.
                            double distance = Double.parseDouble(restaurant.getDistance());
                            if(distance > 1000){
                                itemHolder.tvTakeOutShopDistance.setText(DecimalUtils.keep2Decimal(distance / 1000) + "千米");
                            }else{
                                itemHolder.tvTakeOutShopDistance.setText(distance + "米");
                            }

                        }else{
                            itemHolder.tvTakeOutShopDistance.setText("");
                        }
                        //外卖送达时间
                        if(!TextUtils.isEmpty(restaurant.getOrderLeadTime())){
                            // The lead time is taken as minutes and shown as given, with the
                            // minutes suffix.
                            itemHolder.tvTakeOutDeliveryTime.setText(restaurant.getOrderLeadTime() + "分钟");
                        }else{
                            itemHolder.tvTakeOutDeliveryTime.setText("");
                        }
                        break;
                    default:
                        // Hides the delivery row and shows a labelled status for the codes
                        // setShopStatus knows, and hides both for any other code.
                        setShopStatus(itemHolder.llTakeOutDelivery,itemHolder.tvTakeOutShopStatus,restaurant.getStatus(),restaurant);
                        break;
                }
            }else{
                setShopStatus(itemHolder.llTakeOutDelivery,itemHolder.tvTakeOutShopStatus,"",restaurant);
            }

            // Only the first food is shown. getItemViewType guarantees this list is non-empty for
            // dish tiles.
            if(foodsList != null && foodsList.size() > 0){
                Foods foods = foodsList.get(0);
                //商品图片
                itemHolder.rivTaktOutGoodsPic.setImageResource(R.drawable.default_icon);
                MImageLoader.getInstance().displayImage(context,ImgHash.buildUrlFromHash(foods.getImagePath()),itemHolder.rivTaktOutGoodsPic);
                //商品名字
                if(!TextUtils.isEmpty(foods.getName())){
                    itemHolder.tvTakeOutGoodsTitle.setText(foods.getName());
                }else{
                    itemHolder.tvTakeOutGoodsTitle.setText("");
                }
                //外卖价
                if(!TextUtils.isEmpty(foods.getPrice())){
                    // Both prices are strings shown after a yen sign with no reformatting. The
                    // original price gets a strike-through set in the ItemHolder constructor.
                    itemHolder.tvTakeOutGoodsSalePrice.setText("¥ " + foods.getPrice());
                }else{
                    itemHolder.tvTakeOutGoodsSalePrice.setText("");
                }
                //原价
                if(!TextUtils.isEmpty(foods.getOriginalPrice())){
                    itemHolder.tvTakeOutOriginalPrice.setText("¥ " + foods.getOriginalPrice());
                }else{
                    itemHolder.tvTakeOutOriginalPrice.setText("");
                }
                //相关商品个数
                if(foodsList.size() > 1){
                    // With two or more foods the tile invites the user into the shop; with exactly
                    // one it reads 共1件相关商品.
                    itemHolder.tvTakeOutGoodsRelatedNum.setText("更多相关商品请进店");
                }else{
                    itemHolder.tvTakeOutGoodsRelatedNum.setText("共" +foodsList.size()+"件相关商品");
                }
            }
        }

        // Shop-only tiles log no exposure hit, unlike dish tiles.
        if (holder instanceof ShopHolder) {
            //加载图片
            TakeOutItems foodsData = entityListBeans.get(position);
            if(foodsData == null)
                return;
            Restaurant restaurant = foodsData.getRestaurant();
            if(restaurant == null)
                return;

            ShopHolder shopHolder = (ShopHolder) holder;
            shopHolder.rivTakeOutShopPic.setImageResource(R.drawable.default_icon);
            // The number tag after this uses position % 3, so the sequence repeats every three
            // tiles: position 4 gets the second drawable.
            MImageLoader.getInstance().displayImage(context,ImgHash.buildUrlFromHash(restaurant.getImagePath()),shopHolder.rivTakeOutShopPic);
            //序号图片
            shopHolder.ivNumTag.setImageDrawable(context.getResources().getDrawable(num_resource[position % 3]));
            //商家名字
            if(!TextUtils.isEmpty(restaurant.getName())){
                shopHolder.tvTakeOutShopTitle.setText(restaurant.getName());
            }
            //商家状态
            String shopStatus = "1";
            if(!TextUtils.isEmpty(restaurant.getStatus())){
                shopStatus = restaurant.getStatus();
                switch (shopStatus){
                    // On a shop-only tile, status "6" shows delivery details just like "1". Every
                    // other non-empty code goes to setShopStatus.
                    case "1":
                    case "6":
                        showShopDelivery(shopHolder.llTakeOutDelivery,shopHolder.tvTakeOutShopStatus);
                        if(!TextUtils.isEmpty(restaurant.getDistance())){
                            double distance = Double.parseDouble(restaurant.getDistance());
                            if(distance > 1000){
                                shopHolder.tvTakeOutShopDistance.setText(DecimalUtils.keep2Decimal(distance / 1000) + "千米");
                            }else{
                                shopHolder.tvTakeOutShopDistance.setText(distance + "米");
                            }

                        }
                        //外卖送达时间
                        if(!TextUtils.isEmpty(restaurant.getOrderLeadTime())){
                            shopHolder.tvTakeOutDeliveryTime.setText(restaurant.getOrderLeadTime() + "分钟");
                        }else{
                            shopHolder.tvTakeOutDeliveryTime.setText("");
                        }
                        break;
                    default:
                        setShopStatus(shopHolder.llTakeOutDelivery,shopHolder.tvTakeOutShopStatus,restaurant.getStatus(),restaurant);
                        break;
                }
            }else{
                setShopStatus(shopHolder.llTakeOutDelivery,shopHolder.tvTakeOutShopStatus,"",restaurant);
            }

            //月销
            if(!TextUtils.isEmpty(restaurant.getRecentOrderNum())){
                // The recent order count goes into the monthly sales text as given, for example
                // "月销120笔".
                shopHolder.tvTakeOutShopSale.setText("月销" + restaurant.getRecentOrderNum() + "笔");
            }else{
                shopHolder.tvTakeOutShopSale.setText("");
            }

            //评级
            if(!TextUtils.isEmpty(restaurant.getRating())){
                // The star icon and the rating text are shown or hidden together, so an empty
                // rating leaves no bare icon.
                shopHolder.ivTakeOutShopStarLevel.setVisibility(View.VISIBLE);
                shopHolder.tvTakeOutShopStarLevel.setVisibility(View.VISIBLE);
                shopHolder.tvTakeOutShopStarLevel.setText(restaurant.getRating());
            }else{
                shopHolder.ivTakeOutShopStarLevel.setVisibility(View.GONE);
                shopHolder.tvTakeOutShopStarLevel.setVisibility(View.GONE);
                shopHolder.tvTakeOutShopStarLevel.setText("");
            }

        }

        // The more tile only needs its image and number tag. Its count and keywords are read when
        // it is clicked.
        if (holder instanceof MoreHolder) {
            MoreHolder moreHolder = (MoreHolder) holder;
            moreHolder.ivMore.setImageResource(R.drawable.bg_more_takeout);
            moreHolder.ivNumTag.setImageDrawable(context.getResources().getDrawable(num_resource[position % getItemCount()]));

        }
        // The listener captures the position at bind time and reads entityListBeans again when
        // clicked. It relies on the adapter redrawing after any data change, which setData does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(holder instanceof ItemHolder || holder instanceof ShopHolder){

                    // The spm index is the tile's global place across pages, using three tiles per
                    // page when page is positive.
                    String spm = "a2o0j.12724102.shoplist.d" + position;
                    if(page > 0){
                        // Page 2, position 1 gives (2 - 1) * 3 + 1 = 4, which yields the suffix
                        // d4. When page is 0 or less, the bare position is used.
                        spm = "a2o0j.12724102.shoplist.d" + ((page - 1) * 3 + position);
                    }

                    Map<String,String> properties  = Utils.getProperties();
                    properties.put("spm",spm);
                    properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
                    // Casting the context throws ClassCastException unless the adapter was built
                    // with a FusionSearchActivity.
                    Utils.utControlHit(((FusionSearchActivity)context).getFullPageName(),"takeout_item",properties);
                    // Passes the same spm on as the next page's source.
                    Utils.updateNextPageProperties(spm);

                    // Builds a deep link into the takeout home for this shop, carrying both the id
                    // and the eid of the restaurant.
                    StringBuilder pathBuild = new StringBuilder();
                    pathBuild.append("zalriria://home?app=takeout&module=takeouthome");
                    pathBuild.append("&shopId=");
                    pathBuild.append(entityListBeans.get(position).getRestaurant().getId());// 商家id
                    pathBuild.append("&shopEId=" + entityListBeans.get(position).getRestaurant().getEid());// shopid
                    if(searchIntegrationResultVO != null){
                        // Search words are only added when fusion data is present and the entry
                        // has foods, which is the case for dish tiles. The keywords are
                        // URI-encoded, so spaces and Chinese text survive the query string.
                        if(entityListBeans.get(position).getFoods() != null && entityListBeans.get(position).getFoods().size() > 0){
                            pathBuild.append("&searchWords=");
                            pathBuild.append(Uri.encode(searchIntegrationResultVO.getKeywords()));// 搜索词
                        }

                    }
                    pathBuild.append("&from=voice_application");
                    pathBuild.append("&bizcode=voicesdk");

                    ZpLogger.i(TAG, "path = " + pathBuild.toString());
                    Uri uri = Uri.parse(pathBuild.toString());
                    intent.setData(uri);
                }

                // Needs setFusionData to have been called first, or the keyword read below throws
                // NullPointerException.
                if(holder instanceof MoreHolder){
                    Map<String,String> properties  = Utils.getProperties();
                    properties.put("spm","a2o0j.12724102.shoplist.more");
                    Utils.utControlHit(((FusionSearchActivity)context).getFullPageName(),"takeout_more",properties);
                    Utils.updateNextPageProperties("a2o0j.12724102.takeout.shop");

                    TakeoutSearchResultVO takeoutSearchResultVO = new TakeoutSearchResultVO();
                    // Copies keywords, item data, spoken text and tips into a new takeout result
                    // for the next screen.
                    takeoutSearchResultVO.setKeywords(searchIntegrationResultVO.getKeywords());
                    takeoutSearchResultVO.setTakeOutSearchItemDO(searchIntegrationResultVO.getTakeoutSearchItemDO());
                    takeoutSearchResultVO.setSpoken(searchIntegrationResultVO.getSpoken());
                    takeoutSearchResultVO.setTips(searchIntegrationResultVO.getTips());
                    intent.setClassName(AppInfo.getPackageName(), "com.yunos.voice.activity.TakeOutSearchActivity");
                    // The full result goes through the IntentSearchData holder rather than the
                    // intent; only the keywords travel as an extra.
                    IntentSearchData.getIntence().setTakeoutSearchResultVO(takeoutSearchResultVO);
                    intent.putExtra("keywords", takeoutSearchResultVO.getKeywords());
                }

                // Each tile kind sets either a data URI or a class name before this point, so the
                // intent always has a target.
                context.startActivity(intent);
            }
        });

        // All three holder kinds extend ItemCommonHolder, so every tile gets this zoom. It needs
        // ivFocusStatus to be non-null in each subclass.
        if(holder instanceof ItemCommonHolder){
            final ItemCommonHolder itemCommonHolder = (ItemCommonHolder)holder;
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        itemCommonHolder.ivFocusStatus.setVisibility(View.VISIBLE);
                        // Scales the focused tile to 105% over 300 ms and shows the focus frame;
                        // losing focus animates back to 100% and hides the frame.
                        ViewCompat.animate(v).scaleX(1.05f).scaleY(1.05f).setDuration(300).start();// 获取焦点放大

                    }else{
                        itemCommonHolder.ivFocusStatus.setVisibility(View.INVISIBLE);
                        ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();// 恢复焦点原始大小
                    }
                }
            });
        }

    }

    /**
     * Shared base so the focus listener can reach the focus frame without caring about the tile
     * kind. Subclasses must assign ivFocusStatus.
     */
    class ItemCommonHolder extends RecyclerView.ViewHolder{
        public ImageView ivFocusStatus;
        public ItemCommonHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of an inflated dish tile: the shop header, the delivery or status row, and
     * the first dish with its prices.
     */
    class ItemHolder extends ItemCommonHolder {
        private RoundImageView rivTakeOutShopPic;
        private ImageView ivNumTag;
        private TextView tvTakeOutShopTitle;
        private LinearLayout llTakeOutDelivery;
        private TextView tvTakeOutShopDistance;
        private TextView tvTakeOutDeliveryTime;
        private TextView tvTakeOutShopStatus;
        private RoundImageView rivTaktOutGoodsPic;
        private TextView tvTakeOutGoodsTitle;
        private TextView tvTakeOutGoodsSalePrice;
        private TextView tvTakeOutOriginalPrice;
        private TextView tvTakeOutGoodsRelatedNum;



        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            rivTakeOutShopPic = (RoundImageView)itemView.findViewById(R.id.riv_item_fusion_takeout_shop_pic);
            // Corner options for the shop picture go to RoundImageView; the shop-only tile passes
            // a different set.
            rivTakeOutShopPic.setRound(true,false,false,false);
            ivNumTag = (ImageView)itemView.findViewById(R.id.iv_item_fusion_takeout_numtag);
            tvTakeOutShopTitle = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_title);
            llTakeOutDelivery = (LinearLayout)itemView.findViewById(R.id.ll_item_fusion_takeout_shop_delivery);
            tvTakeOutShopDistance = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_distance);
            tvTakeOutDeliveryTime = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_delivery_time);
            tvTakeOutShopStatus = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_status);

            rivTaktOutGoodsPic = (RoundImageView)itemView.findViewById(R.id.riv_item_fusion_takeout_goods_pic);
            // Rounds the dish picture with the values_dp_30 dimension.
            rivTaktOutGoodsPic.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.values_dp_30));
            tvTakeOutGoodsTitle = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_goods_title);
            tvTakeOutGoodsSalePrice = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_goods_sale_price);
            tvTakeOutOriginalPrice = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_original_price);
            // setFlags replaces all paint flags, so anti-aliasing is set again along with the
            // strike-through.
            tvTakeOutOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            tvTakeOutGoodsRelatedNum = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_goods_related_num);
            // Filled from the inflated layout, unlike MoreHolder, which creates its own frame.
            ivFocusStatus = (ImageView)itemView.findViewById(R.id.iv_focus_status) ;

        }
    }

    /**
     * Holds the views of an inflated shop-only tile, which adds monthly sales and a star rating in
     * place of the dish.
     */
    class ShopHolder extends ItemCommonHolder {
        private RoundImageView rivTakeOutShopPic;
        private ImageView ivNumTag;
        private TextView tvTakeOutShopTitle;
        private LinearLayout llTakeOutDelivery;
        private TextView tvTakeOutShopDistance;
        private TextView tvTakeOutDeliveryTime;
        private TextView tvTakeOutShopStatus;
        private TextView tvTakeOutShopSale;
        private ImageView ivTakeOutShopStarLevel;
        private TextView tvTakeOutShopStarLevel;



        /**
         * The ids differ from ItemHolder only for the number tag; the other shared views use the
         * same ids in their own layout.
         */
        public ShopHolder(@NonNull View itemView) {
            super(itemView);
            rivTakeOutShopPic = (RoundImageView)itemView.findViewById(R.id.riv_item_fusion_takeout_shop_pic);
            rivTakeOutShopPic.setRound(true,true,false,false);

            ivNumTag = (ImageView)itemView.findViewById(R.id.iv_item_fusion_takeout_shop_numtag);
            tvTakeOutShopTitle = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_title);
            tvTakeOutShopDistance = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_distance);

            tvTakeOutDeliveryTime = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_delivery_time);
            llTakeOutDelivery = (LinearLayout)itemView.findViewById(R.id.ll_item_fusion_takeout_shop_delivery);
            tvTakeOutShopStatus = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_status);

            tvTakeOutShopSale = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_sale);
            ivTakeOutShopStarLevel = (ImageView)itemView.findViewById(R.id.iv_item_fusion_takeout_shop_star_level);
            tvTakeOutShopStarLevel = (TextView)itemView.findViewById(R.id.tv_item_fusion_takeout_shop_star_level);
            ivFocusStatus = (ImageView)itemView.findViewById(R.id.iv_focus_status) ;
        }
    }

    /**
     * Builds the more tile entirely in code inside the FrameLayout from onCreateViewHolder: a
     * focus frame, the more image and a number tag.
     */
    class MoreHolder extends ItemCommonHolder {
        private ImageView ivMore;
        private FrameLayout flParent;
        private ImageView ivNumTag;

        /**
         * Sets the tile's own size and margins from the values_dp_388, values_dp_158 and
         * values_dp_7 dimensions.
         */
        public MoreHolder(@NonNull View itemView) {
            super(itemView);
            flParent = (FrameLayout)itemView;
            //item 背景
            int width = context.getResources().getDimensionPixelSize(R.dimen.values_dp_388);
            int height = context.getResources().getDimensionPixelSize(R.dimen.values_dp_158);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            // These are FrameLayout params on the tile itself. The RecyclerView may replace them
            // with its own params when it adds the view.
            flParent.setLayoutParams(params);

            //item焦点状态
            ivFocusStatus = new ImageView(context);
            FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.values_dp_388), context.getResources().getDimensionPixelSize(R.dimen.values_dp_158));
            ivFocusStatus.setLayoutParams(focusParams);
            ivFocusStatus.setBackgroundResource(R.drawable.item_select);

            // FrameLayout draws children in the order they are added, so the focus frame sits
            // under the more image. Only the inset border around the image shows it.
            flParent.addView(ivFocusStatus);
            // The frame starts hidden; the focus listener later switches it between VISIBLE and
            // INVISIBLE.
            ivFocusStatus.setVisibility(View.GONE);

            //查看更多
            ivMore = new ImageView(context);
            FrameLayout.LayoutParams ivMoreParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivMoreParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),context.getResources().getDimensionPixelSize(R.dimen.values_dp_4),context.getResources().getDimensionPixelSize(R.dimen.values_dp_4));
            ivMore.setLayoutParams(ivMoreParams);
            // The more image fills the tile inside a margin of values_dp_4, which leaves the focus
            // frame visible around it.
            flParent.addView(ivMore);

            //序号图片
            ivNumTag = new ImageView(context);
            // The number tag is a square of values_dp_28 at the top left. It is added last, so it
            // is drawn above the image.
            int WH = context.getResources().getDimensionPixelSize(R.dimen.values_dp_28);
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(WH, WH);
            ivParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            ivParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);

            ivNumTag.setLayoutParams(ivParams);
            // The tag's drawable is set in onBindViewHolder, not here.
            flParent.addView(ivNumTag);
        }
    }

    /**
     * Shows a status label in place of the delivery row for the known closed or limited codes. Any
     * other code, including empty, hides both.
     */
    private void setShopStatus(View deliveryLayout,TextView statusTextView,String deliveryStatus,Restaurant restaurant){
        // Visibility is only changed when it differs, so calling this again on a recycled tile
        // gives the same result.
        if(deliveryLayout.getVisibility() == View.VISIBLE){
            deliveryLayout.setVisibility(View.GONE);
        }
        if(statusTextView.getVisibility() == View.GONE){
            statusTextView.setVisibility(View.VISIBLE);
        }
        // Codes "8" and "4" both mean resting; "2" is busy; "9" is closing soon; "5" takes
        // bookings.
        switch(deliveryStatus){
            case "8":
            case "4":
                statusTextView.setText(context.getResources().getString(R.string.takeout_shop_resting));//休息中
                statusTextView.setBackgroundResource(R.drawable.bg_shop_status_resting);
                break;
            case "2":
                statusTextView.setText(context.getResources().getString(R.string.takeout_shop_busy));//忙碌中
                statusTextView.setBackgroundResource(R.drawable.bg_shop_status_busy);
                break;
            case "9":
                String time = "";
                if(!TextUtils.isEmpty(restaurant.getClosingCountDown())){
                    // Integer.parseInt throws on non-numeric text. Countdown "1200" at 21:40 adds
                    // 20 minutes, giving "22:00" in the label.
                    int  seconds = Integer.parseInt(restaurant.closingCountDown);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.SECOND,seconds);
                    time = format.format(calendar.getTime());
                }
                statusTextView.setText(context.getResources().getString(R.string.takeout_shop_willresting,time));//即将休息
                statusTextView.setBackgroundResource(R.drawable.bg_shop_status_willresting);
                break;
            case "5":
                // Uses the booking text with the next business time when one is given, and the
                // text without a time otherwise.
                if(!TextUtils.isEmpty(restaurant.getNextBusinessTime())){
                    statusTextView.setText(context.getResources().getString(R.string.takeout_shop_booking,restaurant.getNextBusinessTime()));//预订
                }else{
                    statusTextView.setText(context.getResources().getString(R.string.takeout_shop_booking_no_time));//预订
                }
                statusTextView.setBackgroundResource(R.drawable.bg_shop_status_booking);
                break;
            default:
                // Unknown codes leave neither the delivery row nor the status label on screen.
                if(deliveryLayout.getVisibility() == View.VISIBLE){
                    deliveryLayout.setVisibility(View.GONE);
                }
                if(statusTextView.getVisibility() == View.VISIBLE){
                    statusTextView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The reverse of setShopStatus: shows the delivery row and hides the status label. It only
     * changes views whose visibility differs.
     */
    private void showShopDelivery(View deliveryLayout,View statusTextView){
        if(deliveryLayout.getVisibility() == View.GONE){
            deliveryLayout.setVisibility(View.VISIBLE);
        }
        if(statusTextView.getVisibility() == View.VISIBLE){
            statusTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the value cached by setData; with the more tile on, this can be one more than the
     * list size.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns null for a null list or a position past the list, such as the more tile's slot when
     * it was appended after fewer than three entries.
     */
    public TakeOutItems getItem(int position) {
        if (entityListBeans == null) {
            return null;
        }
        // When the more tile covers the last entry, that position still returns the covered entry.
        if (position < entityListBeans.size()) {
            return entityListBeans.get(position);
        } else {
            return null;
        }

    }
}
