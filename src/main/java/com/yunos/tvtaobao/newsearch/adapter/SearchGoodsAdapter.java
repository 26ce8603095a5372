/*
 * Backs a RecyclerView search-result grid whose row 0 is a filter header, row 1 is an optional
 * recommended-shop banner, then one card per searched item, and a "back" footer last. Callers fill
 * it through setData, addData or clear, and onBindViewHolder maps each position back to goodsList
 * by skipping the header and shop rows. The header's four text views store the chosen type (all or
 * tmall) and sort (complex or sales) in shared fields as focus moves over them. Goods cards read
 * that shared state to recolour the header. Clicks on the shop or a card send a tracking hit
 * through initTBSProperty, call the save-history listener, then open a URI.
 */
package com.yunos.tvtaobao.newsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmLabelView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.yunos.tvtaobao.biz.request.bo.RecommendShop;
import com.yunos.tvtaobao.biz.request.bo.SearchedGoods;
import com.zalriria.android.tvvideokit.model.TVGoodInfo.TVAtmosphereLabelInfo;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.yunos.zalriria.newsearch.view.TVSearchGoodsCard;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SearchGoodsAdapter";

    /**
     * Row kinds returned by getItemViewType: header first, shop second when present, footer last,
     * goods in between.
     */
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_GOODS = 2;
    public static final int VIEW_TYPE_HEADER = 3;
    public static final int VIEW_TYPE_SHOP = 4;
    public static final String SEARCH_TYPE_ALL = "all";
    public static final String SEARCH_TYPE_TMALL = "tmall";
    public static final String SEARCH_SORT_COMPLEX = "complex";
    public static final String SEARCH_SORT_SALES = "sales";
    /**
     * Used for inflating, resources, image loading, toasts and starting activities from click
     * handlers.
     */
    private Context context;
    private ArrayList<SearchedGoods> goodsList;
    /**
     * The goods card bound at adapter position 1; sort-button clicks in the header move focus
     * here.
     */
    private View firstGoodsView;
    /**
     * One-shot flag set by setData; showGoodsView clears it after the card at position 1 has
     * requested focus.
     */
    private boolean isHaveFocus; // 是否有焦点
    /**
     * Holds SEARCH_TYPE_ALL, SEARCH_TYPE_TMALL or null; only setListener and clearSelect assign
     * it, and only with these constants or null.
     */
    private String selectType;//ALL(\"all\"),TMALL(\"tmall\")
    private String selectSort;//COMPLEX(\"complex\"),SALES(\"sales\")
    /**
     * The header view of the current type and sort choice; setListener compares their ids to
     * decide which of the other buttons to whiten.
     */
    private TextView curSelectTypeView;
    private TextView curSelectSortView;
    private OnRefreshListener onRefreshListener;
    private OnHeadTypeClickListener onHeadTypeClickListener;
    /**
     * Holders currently attached to the window, kept in step by onViewAttachedToWindow and
     * onViewDetachedFromWindow.
     */
    private ArrayList<RecyclerView.ViewHolder> attachItems;
    /**
     * Search keyword, added to the shop-banner click hit when non-empty.
     */
    private String keyword;
    private OnSaveHistoryListener saveHistoryListener;
    private RecommendShop recommendShop;//广告店铺

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchGoodsAdapter(Context context) {
        this.context = context;
        attachItems = new ArrayList<>();
        goodsList = new ArrayList<>();
    }

    /**
     * Appends a page of results after the existing goods; a null or empty page changes nothing and
     * triggers no refresh.
     */
    public void addData(GoodsSearchResultV2DO data) {
        if (data.getGoodList() != null && data.getGoodList().length > 0) {
            ArrayList<SearchedGoods> temp = new ArrayList<>(Arrays.asList(data.getGoodList()));
            goodsList.addAll(temp);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the goods but leaves recommendShop, so with a shop the count then becomes 3 (header,
     * shop, footer).
     */
    public void clear() {
        if (null != goodsList) {
            goodsList.clear();
            notifyDataSetChanged();
        }
    }

    public void setData(boolean isHaveFocus, List<SearchedGoods> g) {
        setData(isHaveFocus, g, null);
    }

    /**
     * Replaces all content. The old count is read before clearing so the removal notice covers
     * every old row, then the full refresh rebinds the new list and shop. Because isHaveFocus is
     * stored here, the next bind of position 1 will pull focus.
     */
    public void setData(boolean isHaveFocus, List<SearchedGoods> g, RecommendShop recommendShop) {
        this.isHaveFocus = isHaveFocus;
        int oldSize = getItemCount();
        this.goodsList.clear();
        this.recommendShop = null;
        this.notifyItemRangeRemoved(0,oldSize);
        // A null g throws here, after the old data has already been cleared.
        this.goodsList.addAll(g);
        this.recommendShop = recommendShop;
        this.notifyDataSetChanged();
    }

    public void setSaveHistoryListener(OnSaveHistoryListener saveHistoryListener) {
        this.saveHistoryListener = saveHistoryListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the four constants.
        RecyclerView.ViewHolder retVal = null;
        if (viewType == VIEW_TYPE_HEADER) {
            final View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvtaosearch_goods_header_view, parent, false);
            // Kept in a field so getHeaderViewHolder, the goods focus listener and clearSelect can
            // reach the header buttons later.
            headerViewHolder = new HeaderViewHolder(headerView);
            retVal = headerViewHolder;
        }else if (viewType == VIEW_TYPE_SHOP){
            final View shopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaosearch_item_recommendshop, parent, false);
            retVal = new RecommendShopHolder(shopView);
        }else if (viewType == VIEW_TYPE_GOODS) {
            retVal = new GoodsViewHolder(new TVSearchGoodsCard(parent.getContext()));
        } else if (viewType == VIEW_TYPE_FOOTER) {
            // A bare TextView; FooterHolder styles it.
            retVal = new FooterHolder(new TextView(context));
        }
        return retVal;
    }

    /**
     * True when a shop banner occupies position 1; this decides whether goods start at offset 1 or
     * 2.
     */
    public boolean hasRecommendShop(){
        return null != recommendShop;
    }

    public RecommendShop getRecommendShop() {
        return recommendShop;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Number of rows before the first goods item. For example, with a shop, position 2 maps to
        // goodsList index 0; without one, position 1 does.
        int offset = hasRecommendShop() ? 2 : 1;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            showHeaderView(headerViewHolder);
        }else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Footer holders match no branch, so they are never bound with data.
            SearchedGoods goods = goodsList.get(position - offset);
            showGoodsView(goodsViewHolder, goods,position);
        }else if (holder instanceof RecommendShopHolder){
            RecommendShopHolder recommendShopHolder = (RecommendShopHolder) holder;
            RecommendShop data = recommendShop;
            showShopView(recommendShopHolder,data);
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Goods rows plus header and footer plus one for a shop. For example, 10 goods and a shop give
     * 13 rows: 0 header, 1 shop, 2 to 11 goods, 12 footer. With no goods, the header and footer
     * are still shown when a shop exists (3 rows), and nothing is shown otherwise (0 rows).
     */
    @Override
    public int getItemCount() {
        if(null == goodsList && null == recommendShop){
            return 0;
        }else {
            int shop = null == recommendShop ? 0 : 1;
            if(goodsList.size() <= 0){
                return null == recommendShop ? 0 : 3;
            }else {
                return goodsList.size() + shop + 2;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int retVal;
        // 第一项是头部，有推荐店铺时第二项是店铺，最后一项是尾部，其余是商品
        if (position == 0) {
            retVal = VIEW_TYPE_HEADER;
        }else if (null != recommendShop && position == 1){
            retVal = VIEW_TYPE_SHOP;
        }else if (position == (getItemCount() - 1)) {
            retVal = VIEW_TYPE_FOOTER;
        } else {
            retVal = VIEW_TYPE_GOODS;
        }
        return retVal;
    }


    /**
     * Identity comparison works because selectType only ever holds the constant itself or null.
     */
    public boolean getIsTmall() {
        return this.selectType == SEARCH_TYPE_TMALL;
    }

    /**
     * Returns "sales" only when sales is chosen; complex or no choice gives null.
     */
    public String getSelestSort() {
        String sortStr = null;
        if (this.selectSort == SEARCH_SORT_SALES) {
            sortStr = SEARCH_SORT_SALES;
        }

        return sortStr;
    }

    /**
     * Views of the shop banner row, looked up once from tvtaosearch_item_recommendshop.
     */
    public static class RecommendShopHolder extends RecyclerView.ViewHolder{
        private ImageView bg;
        private ImageView logo;
        private TextView title;
        private ImageView tag1;
        private ImageView tag2;
        private TextView btn;

        RecommendShopHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            tag1 = view.findViewById(R.id.iv_tag1);
            tag2 = view.findViewById(R.id.iv_tag2);
            bg = view.findViewById(R.id.bg);
            title = view.findViewById(R.id.title);
            btn = view.findViewById(R.id.btn);
        }
    }

    /**
     * Fills the banner from the shop data. Empty image or title fields leave what the view showed
     * before. tag1 shows the tmall tag for tmall shops, the other tag for the rest, and is hidden
     * when the matching URL is empty. The row grows 6% and selects its button while focused.
     */
    private void showShopView(RecommendShopHolder holder, final RecommendShop data) {

        if(null == data){
            return;
        }

        if(!TextUtils.isEmpty(data.entryImg)){
            MImageLoader.getInstance().displayImage(context,data.entryImg,holder.bg);
        }

        if(!TextUtils.isEmpty(data.logo)){
            MImageLoader.getInstance().displayImage(context,data.logo,holder.logo);
        }

        if(!TextUtils.isEmpty(data.title)){
            holder.title.setText(data.title);
        }

        if(data.isTmall && !TextUtils.isEmpty(data.tmallTagUrl)){
            holder.tag1.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(context,data.tmallTagUrl,holder.tag1);
        }else if(!data.isTmall && !TextUtils.isEmpty(data.otherTagUrl)){
            holder.tag1.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(context,data.otherTagUrl,holder.tag1);
        }else {
            holder.tag1.setVisibility(View.GONE);
        }

        holder.tag2.setVisibility(data.isOfficial ? View.VISIBLE : View.GONE);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setScaleX(1.06f);
                    v.setScaleY(1.06f);
                    holder.btn.setSelected(true);
                }else {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    holder.btn.setSelected(false);
                }
            }
        });

        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click hit carries spm, shop and seller ids, the keyword, then utArgs; utArgs
                // go in last, so they overwrite any key they share with the earlier entries.
                final String SPM_B = "a2o0j.b17972577.SearchAd.shop";
                Map<String, String> map = initTBSProperty(SPM_B);
                if (!TextUtils.isEmpty(data.shopId)) {
                    map.put("shop_id", data.shopId);
                }
                if (!TextUtils.isEmpty(data.sellerId)) {
                    map.put("seller_id", data.sellerId);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    map.put("keyword", keyword);
                }
                if (null != data.utArgs) {
                    map.putAll(data.utArgs);
                }
                Utils.utControlHit("Button_SearchAd", map);
                // History is saved before the jump, even when jumpUri is empty and no page opens.
                saveHistoryListener.onSave();
                if (!TextUtils.isEmpty(data.jumpUri)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data.jumpUri));
                    // Any failure to start the activity, such as a URI no app handles, is caught
                    // and ignored, so the click does nothing visible.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * Binds one goods card: image, title (with an optional tag picture in front), shop name,
     * atmosphere labels, price, sold text, ad tag, then the click and focus listeners. It also
     * records the card at position 1 and may hand focus to it.
     */
    private void showGoodsView(final GoodsViewHolder goodsViewHolder, final SearchedGoods searchedGoods,final int position) {
        // The image URL gets a "_300x300.jpg" suffix appended before loading.
        TVImage.show(TVImage.Builder.withString(context, searchedGoods.getImgUrl() + "_300x300.jpg"), goodsViewHolder.tvSearchGoodsCard.getGoodImg());

        String tagPicUrl = searchedGoods.getTagPicUrl();

        if (!TextUtils.isEmpty(tagPicUrl)) {
            // The tag picture loads asynchronously, so the title is set only in this callback,
            // once the bitmap is ready.
            MImageLoader.getInstance().displayImage(context, tagPicUrl, new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable bitmapDrawable) {
                    if (!TextUtils.isEmpty(searchedGoods.getTitle())) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        int picWidth = 0;
                        int picHeight = 0;
                        picWidth = bitmap.getWidth();
                        picHeight = bitmap.getHeight();
                        int targetHeight = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_18);
                        // Scales the tag to the 18dp target height and keeps its aspect ratio,
                        // using integer division. For example, a 60x30 bitmap with a 36px target
                        // gives a width of 60*36/30 = 72.
                        int targetWidth = picWidth * targetHeight / picHeight;

                        // Two spaces are added in front of the title. The span replaces only the
                        // first one with the image, so the second becomes the gap before the text.
                        SpannableString ss = new SpannableString("  " + searchedGoods.getTitle());
                        Drawable d = new BitmapDrawable(bitmap);
                        d.setBounds(0, 0, targetWidth, targetHeight);
                        ImageSpanCentre span = new ImageSpanCentre(d, 2);
                        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        goodsViewHolder.tvSearchGoodsCard.getGoodName().setText(ss);
                    } else {
                        goodsViewHolder.tvSearchGoodsCard.getGoodName().setText("");
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(searchedGoods.getTitle())) {
                goodsViewHolder.tvSearchGoodsCard.getGoodName().setText(searchedGoods.getTitle());
            } else {
                goodsViewHolder.tvSearchGoodsCard.getGoodName().setText("");
            }
        }

        // Falls back to the shop_name string resource when the item has no shop title.
        if (!TextUtils.isEmpty(searchedGoods.getShopTitle())) {
            goodsViewHolder.tvSearchGoodsCard.getShopName().setText(searchedGoods.getShopTitle());
        } else {
            goodsViewHolder.tvSearchGoodsCard.getShopName().setText(R.string.shop_name);
        }
        goodsViewHolder.tvSearchGoodsCard.getShopName().setVisibility(View.VISIBLE);

        //多氛围
        TVAtmosphereLabelInfo multipleTagDTO = searchedGoods.getMultipleTagDTO();
        if (multipleTagDTO != null) {

            TVAtmLabelView.Data atm = null;

            // Rebate chips are built only for two or more sub-labels; with zero or one, atm stays
            // null and only the outer atmosphere data is bound.
            if (multipleTagDTO.getSubList() != null && multipleTagDTO.getSubList().size() > 1){
                List<TVRebateView.Data> rebates = new ArrayList<>();
                for(TVAtmosphereLabelInfo tvAtmosphereLabelInfo : multipleTagDTO.getSubList()){
                    // Chips without a prefix image get 6dp of left padding so the text does not
                    // touch the chip's edge; chips with an image start flush.
                    int leftPadding = 0;
                    if(TextUtils.isEmpty(tvAtmosphereLabelInfo.getPrefixTagImg())){
                        leftPadding = ViewsUtil.getDimen(R.dimen.values_dp_6);
                    }
                    rebates.add(new TVRebateView.Data()
                            .setTxtData(
                                    new TVTextView.Data()
                                            .setText(new StatusData<String>().setSleep(tvAtmosphereLabelInfo.getTagName()))
                                            .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_12)))
                                            .setTextColor(new StatusData<String>().setSleep(tvAtmosphereLabelInfo.getTagTextColor()))
                            ).setPadding(leftPadding,ViewsUtil.getDimen(R.dimen.values_dp_0),ViewsUtil.getDimen(R.dimen.values_dp_6),ViewsUtil.getDimen(R.dimen.values_dp_0))
                            .setTagUrl(tvAtmosphereLabelInfo.getPrefixTagImg())
                            .setUrlHeight(ViewsUtil.getDimen(R.dimen.values_dp_18))
                            .setUrlWidth(ViewsUtil.getDimen(R.dimen.values_dp_14))
                            .setBackground(DrawableUtil.Builder.create()
                                    .setStartColor(tvAtmosphereLabelInfo.getTagStartBgColor())
                                    .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_3)).build()));
                }

                atm = new TVAtmLabelView.Data()
                        .setRebateHeight(ViewsUtil.getDimen(R.dimen.values_dp_18))
                        .setContentColor(multipleTagDTO.getPriceAndDiscountColor())
                        .setContentText(multipleTagDTO.getDiscountText())
                        .setContentMaxTextSize(ViewsUtil.getDimen(R.dimen.values_dp_14))
                        .setContentMinTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                        .setContentMaxWidth(ViewsUtil.getDimen(R.dimen.values_dp_196))
                        .setRebateList(rebates);
            }

            TVMultiAtmView.Data multiAtm = new TVMultiAtmView.Data()
                    .setHtmlContent(multipleTagDTO.getHtmlContent())
                    .setBgUrl(multipleTagDTO.getBgUrl())
                    .setBgRadius(ViewsUtil.getDimen(R.dimen.values_dp_4))
                    .setBgStartColor(multipleTagDTO.getTagStartBgColor())
                    .setBgEndColor(multipleTagDTO.getTagEndBgColor())
                    .setTypeText(multipleTagDTO.getTagName())
                    .setTypeTextColor(multipleTagDTO.getTagTextColor())
                    .setLineColor(multipleTagDTO.getDashColor())
                    .setAtmLabelViewData(atm);
            goodsViewHolder.tvSearchGoodsCard.getGoodsMultiAtm().onBindData(multiAtm);
        }

        // 展示价格
        // 判断是否是密文
        if (!TextUtils.isEmpty(searchedGoods.getWmPrice())) {
            // Encoded prices need a custom typeface; it is fetched from fontUrl and keyed by the
            // position as a string.
            if (searchedGoods.isEncoded()) {
                if (!TextUtils.isEmpty(searchedGoods.getFontUrl())) {
                    goodsViewHolder.tvSearchGoodsCard.getGoodsPrice().loadTypefaceUrl(searchedGoods.getFontUrl(), String.valueOf(position));
                }
            }
            goodsViewHolder.tvSearchGoodsCard.setGoodsPrice(searchedGoods.getWmPrice());
            goodsViewHolder.tvSearchGoodsCard.getGoodsPrice().setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(searchedGoods.getSoldText())) {
            goodsViewHolder.tvSearchGoodsCard.getSellCount().setText(searchedGoods.getSoldText());
        } else {
            goodsViewHolder.tvSearchGoodsCard.getSellCount().setText("");
        }
        // The sold-count padding depends on the decimal part already on the price view: 8dp on the
        // left when a decimal is shown, 5dp when not.
        if (!TextUtils.isEmpty(goodsViewHolder.tvSearchGoodsCard.getGoodsPriceDecimal().getText())) {
            goodsViewHolder.tvSearchGoodsCard.getSellCount().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_8), 0, ViewsUtil.getDimen(R.dimen.values_dp_8), 0);
        } else {
            goodsViewHolder.tvSearchGoodsCard.getSellCount().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_5), 0, ViewsUtil.getDimen(R.dimen.values_dp_8), 0);
        }

        // Items of type "ztc" show the advert tag; this same type also changes the click hit and
        // the detail parameters.
        if("ztc".equals(searchedGoods.getType())){
            goodsViewHolder.tvSearchGoodsCard.getIvTagAdv().setVisibility(View.VISIBLE);
            goodsViewHolder.tvSearchGoodsCard.getIvTagAdv().setBackgroundResource(R.drawable.venuewares_tag_adv_bg);
        }else {
            goodsViewHolder.tvSearchGoodsCard.getIvTagAdv().setVisibility(View.GONE);
        }

        setGoodsCardV3OnClickListener(goodsViewHolder, searchedGoods, position);

        // When a card at position 1, 5, 9 and so on gains focus, the header is recoloured: the
        // chosen type and sort turn color_ff6000 and the others turn color_87aac0. This reads
        // selectSort and getIsTmall live, so the header reflects the current choice.
        goodsViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if ((position - 1) % 4 == 0) {
                        if (SEARCH_SORT_SALES.equals(selectSort)) {
                            getHeaderViewHolder().getTvComplex().setTextColor(context.getResources().getColor(R.color.color_87aac0));
                            getHeaderViewHolder().getTvSales().setTextColor(context.getResources().getColor(R.color.color_ff6000));
                        } else {
                            getHeaderViewHolder().getTvComplex().setTextColor(context.getResources().getColor(R.color.color_ff6000));
                            getHeaderViewHolder().getTvSales().setTextColor(context.getResources().getColor(R.color.color_87aac0));
                        }

                        if (getIsTmall()) {
                            getHeaderViewHolder().getTvAll().setTextColor(context.getResources().getColor(R.color.color_87aac0));
                            getHeaderViewHolder().getTvTmall().setTextColor(context.getResources().getColor(R.color.color_ff6000));
                        } else {
                            getHeaderViewHolder().getTvAll().setTextColor(context.getResources().getColor(R.color.color_ff6000));
                            getHeaderViewHolder().getTvTmall().setTextColor(context.getResources().getColor(R.color.color_87aac0));
                        }
                    }
                }
            }
        });

        // Position 1 is a goods row only when no shop is shown, so with a shop neither
        // firstGoodsView nor the initial focus is set here.
        if (position == 1) {
            firstGoodsView = goodsViewHolder.itemView;
        }
        // Focus is requested once per setData call; the flag is then cleared so that later rebinds
        // of this position do not steal focus.
        if (isHaveFocus && position == 1) {
            goodsViewHolder.itemView.requestFocus();
            isHaveFocus = false;
        }
    }

    /**
     * Attaches the card click. It sends the Button_ItemList hit and saves history, then opens the
     * item detail with parameters that depend on whether the item is "ztc".
     */
    private void setGoodsCardV3OnClickListener(GoodsViewHolder goodsViewHolder, final SearchedGoods searchedGoods, final int position2) {
        goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int offset = hasRecommendShop() ? 2 : 1;
                final String SPM_B = "a2o0j.b17972577.ItemList.d";
                // The spm ends in the zero-based goods index. For example, position 5 with a shop
                // gives offset 2, so the spm ends in "d3" and p is "3".
                Map<String, String> map = initTBSProperty(SPM_B + (position2 - offset));
                if (!TextUtils.isEmpty(searchedGoods.getItemId())) {
                    map.put("item_id", searchedGoods.getItemId());
                }
                if (!TextUtils.isEmpty(searchedGoods.getSellerId())) {
                    map.put("seller_id", searchedGoods.getSellerId());
                }
                if (!TextUtils.isEmpty(searchedGoods.getShopId())) {
                    map.put("shop_id", searchedGoods.getShopId());
                }

                if (searchedGoods.getAtmosphereBo() != null && !TextUtils.isEmpty(searchedGoods.getAtmosphereBo().getPromotionTagId())) {
                    map.put("benefit_tagid", searchedGoods.getAtmosphereBo().getPromotionTagId());
                }
                map.put("p",""+(position2 - offset));

                if("ztc".equals(searchedGoods.getType())){
                    map.put("KM","true");
                }else{
                    map.put("KM","false");
                }
                // Every key in the reportArgs JSON is copied into the map after the fixed entries,
                // so it overwrites any key they share. Malformed JSON is only printed, and the hit
                // is still sent.
                try {
                    if(!TextUtils.isEmpty(searchedGoods.getReportArgs())){
                        JSONObject jsonObject = new JSONObject(searchedGoods.getReportArgs());
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()){
                            String key = keys.next();
                            map.put(key,jsonObject.optString(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.utControlHit("Button_ItemList", map);
                saveHistoryListener.onSave();
                // "ztc" items pass isZTC=true plus their sdkurl and eurl. Other items pass only
                // extJson, taken from urlParam when present.
                if("ztc".equals(searchedGoods.getType())){
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("isZTC","true");
                    enterDisplayDetail(searchedGoods.getItemId(), paramMap,searchedGoods.getSdkurl(),searchedGoods.getEurl());
                }else{
                    Map<String, String> paramMap = new HashMap<>();
                    if(!TextUtils.isEmpty(searchedGoods.getUrlParam())){
                        paramMap.put("extJson",searchedGoods.getUrlParam());
                    }
                    enterDisplayDetail(searchedGoods.getItemId(), paramMap,null,null);
                }
            }
        });
    }

    protected void enterDisplayDetail(String itemId, Map<String, String> paramsMap, String sdkurl, String eurl) {
        ZpLogger.i(TAG, "enterDisplayDetail itemId = " + itemId + "is");
        if (TextUtils.isEmpty(itemId)) {
            Resources resources = context.getResources();
            Toast.makeText(context, resources.getString(R.string.ytbv_not_open), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetWorkUtil.isNetWorkAvailable()) {
            Resources resources = context.getResources();
            Toast.makeText(context, resources.getString(R.string.ytbv_network_connect_err), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder("zalriria://home?app=taobaosdk&module=detail&itemId=");
            stringBuilder.append(itemId);
            if (paramsMap != null) {
                // Each entry is appended as "&key=value" exactly as given. For example, itemId 123
                // with isZTC gives "...&itemId=123&isZTC=true".
                for (String key : paramsMap.keySet()) {
                    stringBuilder.append(String.format("&%s=%s", key, paramsMap.get(key)));
                }
            }

            String url = stringBuilder.toString();
            ZpLogger.i("url", "url = " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.putExtra("zalriria_from_app", "zalriria");
            // Null sdkurl and eurl are sent as empty strings, so the extras are always present.
            intent.putExtra("sdkurl",sdkurl == null ? "" : sdkurl);
            intent.putExtra("eurl",eurl == null ? "" : eurl);
            context.startActivity(intent);
        } catch (Exception e) {
            Resources resources = context.getResources();
            Toast.makeText(context, resources.getString(R.string.ytbv_not_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On the first bind, the current choice defaults to all and complex. After that the stored
     * views are kept, and listeners are reattached to all four buttons.
     */
    private void showHeaderView(HeaderViewHolder holder) {

        if (null == curSelectTypeView) {
            curSelectTypeView = holder.tvAll;
        }

        if (null == curSelectSortView) {
            curSelectSortView = holder.tvComplex;
        }

        setListener(holder, holder.tvAll);
        setListener(holder, holder.tvTmall);
        setListener(holder, holder.tvComplex);
        setListener(holder, holder.tvSales);
    }

    /**
     * Focus handling for one header button. Losing focus turns it color_ff6000 and gaining focus
     * turns it white. A focused button becomes the current choice of its group, whitens the other
     * button of its group, and whitens the unchosen button of the other group, so only the other
     * group's choice keeps its accent colour. Every focus gain then calls onRefreshListener.
     * Clicking a type button moves focus to the current sort button; clicking a sort button moves
     * focus to the first goods card. Both then notify onHeadTypeClickListener.
     */
    public void setListener(final HeaderViewHolder holder, final TextView view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    view.setTextColor(context.getResources().getColor(R.color.color_ff6000));
                } else {
                    view.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                }

                if (v.getId() == R.id.tv_all) {
                    if (hasFocus) {
                        curSelectTypeView = view;
                        selectType = SEARCH_TYPE_ALL;

                        holder.tvTmall.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        // curSelectSortView must be set before any focus event; showHeaderView
                        // does this before calling setListener.
                        if (curSelectSortView.getId() == R.id.tv_complex) {
                            holder.tvSales.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        } else {
                            holder.tvComplex.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        }
                    }
                } else if (v.getId() == R.id.tv_tmall) {
                    if (hasFocus) {
                        curSelectTypeView = view;
                        selectType = SEARCH_TYPE_TMALL;

                        holder.tvAll.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        if (curSelectSortView.getId() == R.id.tv_complex) {
                            holder.tvSales.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        } else {
                            holder.tvComplex.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        }
                    }
                } else if (v.getId() == R.id.tv_complex) {
                    if (hasFocus) {
                        curSelectSortView = view;
                        selectSort = SEARCH_SORT_COMPLEX;

                        holder.tvSales.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        if (curSelectTypeView.getId() == R.id.tv_all) {
                            holder.tvTmall.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        } else {
                            holder.tvAll.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        }
                    }
                } else if (v.getId() == R.id.tv_sales) {
                    if (hasFocus) {
                        curSelectSortView = view;
                        selectSort = SEARCH_SORT_SALES;

                        holder.tvComplex.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        if (curSelectTypeView.getId() == R.id.tv_all) {
                            holder.tvTmall.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        } else {
                            holder.tvAll.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        }
                    }
                }

                if (hasFocus) {
                    onRefreshListener.onRefresh(v);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing if the focus target is null, for example a sort click
                // before position 1 has been bound.
                if ((v.getId() == R.id.tv_all || v.getId() == R.id.tv_tmall)
                        && null != curSelectSortView) {
                    curSelectSortView.requestFocus();
                    onHeadTypeClickListener.onClick(v);
                } else if ((v.getId() == R.id.tv_complex || v.getId() == R.id.tv_sales)
                        && firstGoodsView != null) {
                    firstGoodsView.requestFocus();
                    onHeadTypeClickListener.onClick(v);
                }

            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.onRefreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(View v);
    }

    public void setOnHeadTypeClickListener(OnHeadTypeClickListener headTypeClickListener) {
        this.onHeadTypeClickListener = headTypeClickListener;
    }

    public interface OnHeadTypeClickListener {
        void onClick(View v);
    }

    /**
     * Non-static so it can read the adapter's context. It makes the footer full width, with a 71dp
     * top margin and a 56dp bottom margin, and shows half-transparent white text, centred and
     * aligned to the bottom.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterHolder(View view) {
            super(view);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.values_dp_71);
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_56);

            footerText = (TextView) view;
            footerText.setText(R.string.search_result_back);
            // getDimensionPixelSize already returns pixels, so the size is set in px units to
            // avoid scaling it a second time.
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_20));
            footerText.setTextColor(Color.parseColor("#7Fffffff"));
            footerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            footerText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds the four filter buttons; the adapter drives their colours and focus through
     * setListener, the goods focus listener and clearSelect.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAll;
        private TextView tvTmall;
        private TextView tvComplex;
        private TextView tvSales;

        HeaderViewHolder(View view) {
            super(view);
            tvAll = (TextView) view.findViewById(R.id.tv_all);
            tvTmall = (TextView) view.findViewById(R.id.tv_tmall);
            tvComplex = (TextView) view.findViewById(R.id.tv_complex);
            tvSales = (TextView) view.findViewById(R.id.tv_sales);
        }

        public TextView getTvAll() {
            return tvAll;
        }

        public TextView getTvTmall() {
            return tvTmall;
        }

        public TextView getTvComplex() {
            return tvComplex;
        }

        public TextView getTvSales() {
            return tvSales;
        }
    }

    /**
     * Set only in onCreateViewHolder, so it stays null until the header row has been created.
     */
    private HeaderViewHolder headerViewHolder;

    /**
     * Each card gets a fixed size taken from the 224dp and 401dp dimens.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        TVSearchGoodsCard tvSearchGoodsCard;

        GoodsViewHolder(TVSearchGoodsCard tvSearchGoodsCard) {
            super(tvSearchGoodsCard);
            this.tvSearchGoodsCard = tvSearchGoodsCard;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = tvSearchGoodsCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_224);
            layoutParams.height = tvSearchGoodsCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_401);
            this.tvSearchGoodsCard.setLayoutParams(layoutParams);
        }
    }

    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    /**
     * Builds the property map for tracking hits: the base properties from Utils.getProperties,
     * then appkey, version and spm, each only when non-empty. A NoClassDefFoundError while reading
     * the version is printed and the version is left out.
     */
    public Map<String, String> initTBSProperty(String spmb) {
        Map<String, String> map = Utils.getProperties();
        if (!TextUtils.isEmpty(Config.getAppKey())) {
            map.put("appkey", Config.getAppKey());
        }
        try {
            if (!TextUtils.isEmpty(AppInfo.getAppVersionName())) {
                map.put("version", AppInfo.getAppVersionName());
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(spmb)) {
            map.put("spm", spmb);
        }
        return map;
    }

    /**
     * Resets the filter to no choice. When the header exists, it also restores all and complex as
     * the chosen views in color_ff6000 and greys tmall and sales to color_87aac0. getIsTmall and
     * getSelestSort return false and null until focus picks again.
     */
    public void clearSelect() {
        selectType = null;
        selectSort = null;
        if (null != headerViewHolder) {
            curSelectTypeView = headerViewHolder.getTvAll();
            curSelectSortView = headerViewHolder.getTvComplex();

            curSelectTypeView.setTextColor(context.getResources().getColor(R.color.color_ff6000));
            curSelectSortView.setTextColor(context.getResources().getColor(R.color.color_ff6000));

            headerViewHolder.getTvTmall().setTextColor(context.getResources().getColor(R.color.color_87aac0));
            headerViewHolder.getTvSales().setTextColor(context.getResources().getColor(R.color.color_87aac0));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        attachItems.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        attachItems.remove(holder);
    }

    /**
     * Returns the live list, which changes as rows attach and detach.
     */
    public ArrayList<RecyclerView.ViewHolder> getAttachItems() {
        if (null == attachItems) {
            return new ArrayList<>();
        }
        return attachItems;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes a caller makes to it bypass the
     * adapter's notifications.
     */
    public ArrayList<SearchedGoods> getGoodsList() {
        if (null == goodsList) {
            return new ArrayList<>();
        }
        return goodsList;
    }

    public TextView getCurSelectTypeView() {
        return curSelectTypeView;
    }

    public TextView getCurSelectSortView() {
        return curSelectSortView;
    }

    public interface OnSaveHistoryListener {
        void onSave();
    }
}
