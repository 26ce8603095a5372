/*
 * Supplies the views of a horizontal, focus-driven product list: getView picks one of four layouts
 * by each GoodItem's type string and binds prices, images and click handlers. The items are copied
 * in through setData. setMoreData supplies items that replace an "sdk_loadmore" entry when it is
 * clicked, and setKmItems decides which reporting event an item's clicks use. The owning
 * InnerFocusHListView calls selectedShopItemView on focus changes to restyle the item and choose
 * which inner button gets focus. DetailHalfWrapper carries the position last opened in the detail
 * page from the details click to that focus handling, and destroyView drops the list and context
 * at the end.
 */
package com.zalriria.android.tvdetail_half.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.DrawableUtil;
import com.zalriria.android.tvcommon.util.OkHttpManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.util.AuditUtil;
import com.zalriria.android.tvdetail_half.widget.ADVPreGameView;
import com.zalriria.android.tvdetail_half.widget.HItemFocusLayout;
import com.zalriria.android.tvdetail_half.widget.InnerFocusHListView;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvos.widget.AbsBaseListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * 推荐列表adapter  自带确定聚焦特效
 */
public class HFocusListAdapter extends BaseAdapter {
    public static final String TAG = HFocusListAdapter.class.getName();
    /**
     * A weak reference lets the context be collected while the adapter lives; the view and click
     * code reads it back through get() each time it needs resources or the wrapper.
     */
    private WeakReference<Context> mContext;
    /**
     * Pattern used by normalString: a ¥ prefix and at most two decimals, so 19.5 formats as ¥19.5
     * and 20.0 as ¥20.
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");
    private LayoutInflater mInflater;
    /**
     * The adapter's own copy of the displayed items; setData and the load-more click change it,
     * and getItem reads it while holding its lock.
     */
    private List<GoodItem> goodLists = new ArrayList<>();
    /**
     * Built with the looper of the constructing thread; selectedShopItemView posts the inner-focus
     * search through it so that the search runs after the current focus callback returns.
     */
    private Handler mHandler = new Handler();
    private LoadMoreListener loadMoreListener;
    /**
     * Items spliced into goodLists in place of the "sdk_loadmore" entry when its button is
     * clicked.
     */
    private List<GoodItem> mMoreData = new ArrayList<>();
    /**
     * Items in this list report their add-bag and details clicks with their index here instead of
     * their list position.
     */
    private List<GoodItem> mKmItems = new ArrayList<>();
    /**
     * Gives the header count, selection and inner-focus calls; list positions include headers
     * while goodLists indices do not.
     */
    private InnerFocusHListView mInnerFocusHListView;
    /**
     * Read only when binding items of type "ztc", to show or hide the vAd marker.
     */
    private boolean isOpenAdTag;
    /**
     * Passed with pageName to add-bag reporting, and on its own to the detail page opened from an
     * item.
     */
    private String bizCode;
    private String pageName;

    /***曝光位置**/
    private int exposePosition = 0;

    /**
     * The inflater is fetched once from the context given here, while the game, recommend and
     * load-more views inflate through the weakly held context instead.
     */
    public HFocusListAdapter(Context context, InnerFocusHListView focusHFrameLayout) {
        mInnerFocusHListView = focusHFrameLayout;
        mContext = new WeakReference<Context>(context);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both values are only read by the click handlers, so a change applies to clicks made after
     * this call.
     */
    public void setBizCode(String pageName, String bizCode) {
        this.pageName = pageName;
        this.bizCode = bizCode;
    }

    @Override
    public int getCount() {
        // Yields the list size; an empty list gives 0 either way.
        return goodLists.isEmpty() ? 0 : goodLists.size();
    }


    /**
     * A null argument keeps the current items; otherwise the contents are copied. The list is not
     * refreshed here, so callers must notify it.
     */
    public void setData(List<GoodItem> goodLists) {
        if (goodLists == null) {
            return;
        }
        this.goodLists.clear();
        this.goodLists.addAll(goodLists);
    }

    public List<GoodItem> getData() {
        return this.goodLists;
    }

    /**
     * Holds the last position handed to getView plus one, so after position 4 is drawn this
     * returns 5; it follows the latest bind, not the furthest one.
     */
    public int getExposePosition() {
        return exposePosition;
    }

    /**
     * Null is ignored and keeps the earlier items; the items are used at the next load-more click.
     */
    public void setMoreData(List<GoodItem> mMoreData) {
        if (mMoreData == null) {
            return;
        }
        this.mMoreData.clear();
        this.mMoreData.addAll(mMoreData);
    }

    /**
     * Null is ignored; the list is matched with equals, so GoodItem equality decides which clicks
     * count as these items.
     */
    public void setKmItems(List<GoodItem> kmItems) {
        if (kmItems == null) {
            return;
        }
        this.mKmItems.clear();
        this.mKmItems.addAll(kmItems);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public GoodItem getItem(int position) {
        // Out-of-range positions, including negative ones left after removing header counts, give
        // null instead of throwing.
        synchronized (goodLists) {
            if (position >= 0 && position < getCount())
                return goodLists.get(position);
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the load-more click inserts items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set before the null check, so even a position with no item moves the exposure counter.
        exposePosition = position + 1;
        GoodItem tvBuyGoodDetail = getItem(position);
        if (tvBuyGoodDetail == null) {
            return null;
        }
        // The type string picks the layout; any type other than these three, such as "ztc" or
        // "banner", goes to the normal item view, which splits them further.
        if ("sdk_loadmore".equals(tvBuyGoodDetail.getType())) {
            return getLoadMoreView(position, convertView, parent);
        }
        if ("sdk_recommend".equals(tvBuyGoodDetail.getType())) {
            return getRecommendView(position, convertView, parent);
        }
        if ("gameTiger".equals(tvBuyGoodDetail.getType())) {
            return getGameView(convertView, parent, position);
        }
        return getNormalItemView(position, convertView, parent);
    }

    private View getGameView(View convertView, ViewGroup parent, int position) {
        // A new view is inflated only when needed; the item is bound on every call, including for
        // a recycled view whose tag is already a GameViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof GameViewHolder)) {
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.tvdetail_half_item_horization_game_banner, parent, false);
            GameViewHolder gameViewHolder = new GameViewHolder(convertView);
            convertView.setTag(gameViewHolder);
        }
        ((GameViewHolder) convertView.getTag()).bindView(goodLists.get(position));
        return convertView;
    }


    /**
     * The recommend layout is inflated but not bound to the item; the empty holder only marks the
     * view so it is reused for the same type.
     */
    private View getRecommendView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof RecommendViewHolder)) {
            RecommendViewHolder hol = new RecommendViewHolder();
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.tvdetail_half_item_horizontal_recommend, parent, false);
            convertView.setTag(hol);
        }
        return convertView;
    }

    /**
     * Views are reused only when their tag is a LoadMoreViewHolder, so a recycled normal item is
     * never bound as a load-more cell.
     */
    private View getLoadMoreView(final int position, View convertView, ViewGroup parent) {
        LoadMoreViewHolder hol = null;
        if (convertView == null || !(convertView.getTag() instanceof LoadMoreViewHolder)) {
            hol = new LoadMoreViewHolder();
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.tvdetail_half_item_horizontal_loadmore, parent, false);
            hol.flItemLayout = (FrameLayout) convertView.findViewById(R.id.garvotra_shop_item_info_layout);
            hol.tvLoadMore = (TextView) convertView.findViewById(R.id.tv_load_more);
            hol.ivLoadMore = (ImageView) convertView.findViewById(R.id.iv_load_more);
            convertView.setTag(hol);
        } else {
            hol = (LoadMoreViewHolder) convertView.getTag();
        }
        // Text colour, background and focusability are set on every bind, so a reused view always
        // shows the focusable button style.
        hol.tvLoadMore.setTextColor(mContext.get().getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
        hol.tvLoadMore.setBackgroundResource(R.drawable.tvdetail_half_button_chose_focuse_bg);
        hol.tvLoadMore.setFocusable(true);
        // A new listener is set on each bind so it captures the position this view now shows.
        hol.tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvDetailHalfUT.utADVLoadMoreClick();
                // The load-more entry itself is removed first, so with six items and the entry at
                // index 5, four more items fill indices 5 to 8 and the list holds nine.
                goodLists.remove(position);
                if (mMoreData != null && !mMoreData.isEmpty()) {
                    // With no extra items the entry is just removed and the list shrinks by one.
                    goodLists.addAll(position, mMoreData);
                }
                notifyDataSetChanged();
                // The header count is added because selection uses list positions; this moves
                // selection onto the first inserted item, or onto whatever now sits at the old
                // index.
                mInnerFocusHListView.setSelection(position +
                        mInnerFocusHListView.getHeaderViewsCount());
                // The listener runs after the list has been refreshed and selection moved.
                if (loadMoreListener != null) {
                    loadMoreListener.clickLoadMore();
                }
            }
        });
        return convertView;
    }

    /**
     * Binds shop and banner items in one layout, showing the shop block or the game/banner block
     * depending on the type.
     */
    private View getNormalItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hol = null;
        final GoodItem goodItem;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            hol = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tvdetail_half_item_horizontal_list, parent, false);
            hol.detainMentItemLayout = (HItemFocusLayout) convertView.findViewById(R.id.detainMentItemLayout);
            hol.vFocusBg = convertView.findViewById(R.id.v_focus_bg);
            hol.garvoTraShopInfoLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_shop_item_info_layout);
            hol.garvotraShopLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_shop_layout);
            hol.garvotraGameLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_game_layout);
            hol.ivGame = (ImageView) convertView.findViewById(R.id.iv_final_game);
            hol.ivImage = (ImageView) convertView.findViewById(R.id.iv_final_iv);
            hol.tvPrice = (TextView) convertView.findViewById(R.id.tv_final_price);
            hol.tvTitle = (TextView) convertView.findViewById(R.id.tv_final_title);
            hol.tvAddBag = (TextView) convertView.findViewById(R.id.tv_addbag);
            hol.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            hol.tvGuessLike = (TextView) convertView.findViewById(R.id.tv_guess_like);
            hol.llGoodsTag = (LinearLayout) convertView.findViewById(R.id.ll_goods_tag);
            hol.tvGoodsTagText = (TextView) convertView.findViewById(R.id.tv_goods_tag_text);
            hol.tvGoodsTagPrice = (TextView) convertView.findViewById(com.yunos.voice.R.id.tv_goods_price);
            hol.vAd = convertView.findViewById(R.id.v_ad);
            // A small rounded background is built once per inflated view and kept for all later
            // binds of that view.
            GradientDrawable drawable = DrawableUtil.getDrawable(mContext.get().getResources().getDimension(com.yunos.voice.R.dimen.values_dp_2), mContext.get().getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500), 0, 0xffffff);
            // setBackground exists only from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                hol.tvGoodsTagText.setBackground(drawable);
            } else {
                hol.tvGoodsTagText.setBackgroundDrawable(drawable);
            }

            convertView.setTag(hol);
        } else {
            hol = (ViewHolder) convertView.getTag();
        }

        // Re-read by position; if the item is gone the view is returned unbound.
        goodItem = getItem(position);
        if (goodItem == null) {
            return convertView;
        }

        String url = goodItem.getPicUrl();
        // A "ztc" item uses the shop block; its image URL gets a fixed size suffix appended, and
        // only an empty discount clears the price.
        if ("ztc".equals(goodItem.getType())) {
            String whUrl = url + "_320x320.jpg";
            setImageUrl(goodItem, hol.ivImage, url, whUrl);
            if (!TextUtils.isEmpty(goodItem.getDiscount())) {
                hol.tvPrice.setText(normalString(goodItem.getDiscount()));
            } else {
                hol.tvPrice.setText("");
            }
            // The vAd marker appears only on "ztc" items while the ad flag is on; the other shop
            // branch always hides it.
            if (isOpenAdTag) {
                hol.vAd.setVisibility(View.VISIBLE);
            } else {
                hol.vAd.setVisibility(View.GONE);
            }
            // The add-bag button is made the first focus target of the item.
            hol.detainMentItemLayout.setFirstFocusView(hol.tvAddBag);
            hol.garvotraShopLayout.setVisibility(View.VISIBLE);
            hol.garvotraGameLayout.setVisibility(View.GONE);
            hol.tvGuessLike.setVisibility(View.GONE);
            hol.ivGame.setFocusable(false);
        } else if ("banner".equals(goodItem.getType())) {
            // Stays empty when the URI is missing, so reporting then gets an empty id.
            String itemId = "";
            String uri = goodItem.getUri();
            if (!TextUtils.isEmpty(uri)) {
                Uri loadUri = Uri.parse(uri);
                String host = loadUri.getHost();
                // The host is compared case-insensitively for floatGoodsDetail but exactly for
                // goodsDetail; only those hosts give an id for the list-banner exposure.
                if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                    itemId = loadUri.getQueryParameter("id");
                }
                TvDetailHalfUT.utExposeListBanner(itemId);
            }
            // Banners load into the large game image, using the same URL for both arguments.
            setImageUrl(goodItem, hol.ivGame, url, url);
            hol.garvotraShopLayout.setVisibility(View.GONE);
            hol.garvotraGameLayout.setVisibility(View.VISIBLE);
            // Only banners make the large image focusable, so focus can land on it and its click
            // handler.
            hol.ivGame.setFocusable(true);
            hol.tvGuessLike.setVisibility(View.GONE);
            // Here the id query parameter is read for any host, so a banner can report an id to
            // this event that the list exposure above left empty.
            if (!StringUtil.isEmpty(goodItem.getUri())) {
                itemId = Uri.parse(goodItem.getUri()).getQueryParameter("id");
            }
            TvDetailHalfUT.utADVBannerExpose(itemId);
            final ViewHolder finalViewHolder = hol;
            final String finalItemId = itemId;
            // Clicking a banner without a URI shakes the item instead of navigating.
            hol.ivGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isEmpty(goodItem.getUri())) {
                        shakeView(finalViewHolder.detainMentItemLayout);
                    } else {
                        TvDetailHalfUT.utADVBannerClick(goodItem.getTitle(), goodItem.getActivityCode(), finalItemId);
                        // A false result means the URI could not be opened; it is only logged.
                        if (!GarvoTraSDKInnerUri.parse(mContext.get(), goodItem.getUri())) {
                            TvBuyLog.i(TAG, "open banner error 。 original uri : " + goodItem.getUri());
                        }

                    }
                }
            });
        } else {
            String whUrl = url + "_320x320.jpg";
            setImageUrl(goodItem, hol.ivImage, url, whUrl);
            // Unlike the "ztc" branch this checks only for null, so an empty discount goes to
            // normalString and yields an empty price.
            if (null != goodItem.getDiscount()) {
                hol.tvPrice.setText(normalString(goodItem.getDiscount()));
            } else {
                hol.tvPrice.setText("");
            }
            hol.detainMentItemLayout.setFirstFocusView(hol.tvAddBag);
            hol.garvotraGameLayout.setVisibility(View.GONE);
            hol.garvotraShopLayout.setVisibility(View.VISIBLE);
            hol.ivGame.setFocusable(false);
            hol.tvGuessLike.setVisibility(View.GONE);
            hol.vAd.setVisibility(View.GONE);
        }
        // The title is set for every type, including banners.
        if (hol.tvTitle != null) {
            hol.tvTitle.setText(goodItem.getTitle());
        }
        hol.tvAddBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailHalfWrapper.getInstance(mContext.get()).businessOneKeyAddBag(goodItem.getTid(), goodItem.getSku(), goodItem.isMicroDetail());
                // An item in mKmItems reports with its index there; the loop stops at the first
                // equal entry, so duplicates report the first index.
                if (mKmItems != null && mKmItems.contains(goodItem)) {
                    for (int i = 0; i < mKmItems.size(); i++) {
                        if (goodItem.equals(mKmItems.get(i))) {
                            TvDetailHalfUT.utADVGuessLikeAddBagClick("ztc".equals(goodItem.getType()),
                                    i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), pageName, bizCode);
                            break;
                        }
                    }
                } else {
                    // Other items report with their adapter position, which counts from 0 and
                    // excludes headers.
                    TvDetailHalfUT.utADVAddBagClick("ztc".equals(goodItem.getType()),
                            position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId(), pageName, bizCode);
                }
            }
        });
        hol.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the analytics properties of the next page before the detail page opens.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");
                // The stored position lets selectedShopItemView put focus back on the details
                // button when this item regains focus.
                DetailHalfWrapper.getInstance(mContext.get()).setIntoDetailFormListPosition(position);
                // Only the first position opens the detail page with the flag true.
                if (position == 0) {
                    DetailHalfWrapper.getInstance(mContext.get()).showNewGoodsDetailPage(goodItem, true, bizCode);
                } else {
                    DetailHalfWrapper.getInstance(mContext.get()).showNewGoodsDetailPage(goodItem, false, bizCode);
                }
                // The item's action goes to the audit click request on each details click.
                AuditUtil.requestClick(goodItem.getAction());
                if (mKmItems != null && mKmItems.contains(goodItem)) {
                    for (int i = 0; i < mKmItems.size(); i++) {
                        if (goodItem.equals(mKmItems.get(i))) {
                            TvDetailHalfUT.utADVGuessLikeItemClick("ztc".equals(goodItem.getType()),
                                    i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                            break;
                        }
                    }
                } else {
                    TvDetailHalfUT.utADVViewItemClick("ztc".equals(goodItem.getType()),
                            position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                }
            }
        });
        // Each normal item view is told to fill the list's height and width.
        AbsBaseListView.LayoutParams params = new AbsBaseListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * 抖动
     */
    public void shakeView(View v) {
        // Reloads the animation on each call and runs it on the view given, here the item's focus
        // layout.
        Animation animation = AnimationUtils.loadAnimation(mContext.get(), R.anim.tvdetail_half_shake_animation);
        v.startAnimation(animation);
    }

    /**
     * The default goods image is set first so a recycled view never shows the previous item's
     * picture; audit handling then follows.
     */
    private void setImageUrl(GoodItem item, ImageView view, String url, String url2) {
        view.setImageResource(com.yunos.voice.R.drawable.tvcommon_iv_goods_default_img);
        if (isNeedAudit(item, view)) {
            return;
        }
    }

    /**
     * @param goodItem 物料信息
     * @param img      图片
     * @return 是否需要审核
     */
    private boolean isNeedAudit(final GoodItem goodItem, final ImageView img) {
        // Returns true at once when the item's action needs audit, before the material request has
        // answered.
        if (AuditUtil.isNeedAudit(goodItem.getAction())) {
            // The request runs asynchronously; success resolves a material URL from the response
            // and asks the image loader to load it.
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    TvBuyLog.e(TAG, "getMaterial data:" + data);
                    String url = AuditUtil.resolveMaterialUrl(goodItem, data);
                    // The ImageView's current width and height are passed as the target size, so a
                    // view not yet laid out passes 0 by 0.
                    MImageLoader.getInstance().displayImage(mContext, url, new TVImageTarget() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(BitmapDrawable resource) {

                        }
                    }, 0, 0, 0, new int[]{img.getWidth(), img.getHeight()});
                }

                @Override
                public void onFail(String code, String msg) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + code);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 设置是否显示AD
     *
     * @param openAdTag
     */
    public void setOpenAdTag(boolean openAdTag) {
        // Read at the next bind of a "ztc" item; no refresh is triggered here.
        isOpenAdTag = openAdTag;
    }


    /**
     * Called once per load-more click, after the extra items are in place.
     */
    public interface LoadMoreListener {
        void clickLoadMore();
    }

    /**
     * Tag for load-more views; only the text button is styled and wired on bind.
     */
    private static class LoadMoreViewHolder {
        FrameLayout flItemLayout;
        TextView tvLoadMore;
        ImageView ivLoadMore;
    }

    private static class RecommendViewHolder {
    }

    /**
     * Tag for normal item views, filled once at inflation so binds skip findViewById.
     */
    static class ViewHolder {
        //活动商品小图
        ImageView ivImage;
        //活动游戏商品大图
        ImageView ivGame;
        TextView tvTitle;
        TextView tvPrice;
        /**
         * 加入购物袋
         */
        TextView tvAddBag;
        //查看详情
        TextView tvDetails;
        TextView tvGuessLike;
        HItemFocusLayout detainMentItemLayout;
        View vFocusBg;
        LinearLayout garvoTraShopInfoLayout;
        LinearLayout garvotraShopLayout;
        LinearLayout garvotraGameLayout;
        LinearLayout llGoodsTag;
        TextView tvGoodsTagText;
        TextView tvGoodsTagPrice;
        View vAd;
    }

    /**
     * key 模板数据转化正常标准
     *
     * @param value
     * @return
     */
    public String normalString(String value) {
        String moneyValue;
        try {
            // Only the part before the first hyphen is used, so a range such as 19.9-29.9 shows as
            // ¥19.9.
            String[] split = value.split("-");
            String minPrice = split[0];
            minPrice = minPrice.toString();
            moneyValue = mFormat.format(Float.valueOf(minPrice));
            int i = moneyValue.indexOf(".");
            // The integer part keeps the ¥ prefix, so the seven-character limit leaves six digits:
            // 999999 stays ¥999999, while 1000000 becomes ¥1000000 and is replaced by the fixed
            // label.
            String integerPart = moneyValue;
            if (i != -1) {
                //获得小数点之前的字符长度
                integerPart = moneyValue.substring(0, i);
            }
            // 长度大于七位，显示为无价之宝
            if (integerPart.length() > 7) {
                moneyValue = "无价之宝";
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A first segment that is not a number, such as an empty string, gives an empty price
            // text.
            moneyValue = "";
        }
        return moneyValue;
    }


    /**
     * listview 选中态 也是可以使用的
     *
     * @param position
     * @param hasFocus
     * @param view
     */
    public void selectedShopItemView(int position, boolean hasFocus, View view) {
        // Only HItemFocusLayout item views are handled; other views are left untouched.
        if (view != null && view instanceof HItemFocusLayout) {
            HItemFocusLayout contentView = (HItemFocusLayout) view;
            TextView tv_final_title = (TextView) contentView.findViewById(R.id.tv_final_title);
            View garvotra_shop_layout = contentView.findViewById(R.id.garvotra_shop_layout);
            // Converts the list position to a goodLists index by removing the headers.
            if (mInnerFocusHListView.getHeaderViewsCount() > 0) {
                position -= mInnerFocusHListView.getHeaderViewsCount();
            }
            if (hasFocus) {
                // The title, if present, turns white while focused and goes back to the normal
                // colour on blur.
                if (mContext != null && mContext.get() != null && tv_final_title != null) {
                    tv_final_title.setTextColor(mContext.get().getResources().getColor(com.yunos.voice.R.color.tvcommon_text_color_white));
                }
                GoodItem tvBuyGoodDetail = getItem(position);
                // A focused load-more cell shows its text button, hides its icon and makes the
                // button the first focus target; blur reverses this.
                if ("sdk_loadmore".equals(tvBuyGoodDetail.getType())) {
                    TextView tvLoadMore = ((TextView) contentView.findViewById(R.id.tv_load_more));
                    contentView.setFirstFocusView(tvLoadMore);
                    if (tvLoadMore != null) {
                        tvLoadMore.setVisibility(View.VISIBLE);
                    }
                    ImageView ivLoadMore = ((ImageView) contentView.findViewById(R.id.iv_load_more));
                    if (ivLoadMore != null) {
                        ivLoadMore.setVisibility(View.GONE);
                    }
                } else if ("gameTiger".equals(tvBuyGoodDetail.getType()) || "banner".equals(tvBuyGoodDetail.getType())) {
                    // Game and banner items send focus to their large image.
                    contentView.setFirstFocusView(contentView.findViewById(R.id.iv_final_game));
                } else {
                    // When this position was the one opened from its details button, focus returns
                    // to that button once and the stored value is reset to -1 so later focus goes
                    // to add-bag.
                    if (DetailHalfWrapper.getInstance(mContext.get()).getIntoDetailFormListPosition() == position) {
                        contentView.setFirstFocusView(contentView.findViewById(R.id.tv_details));
                        DetailHalfWrapper.getInstance(mContext.get()).setIntoDetailFormListPosition(-1);
                    } else {
                        contentView.setFirstFocusView(contentView.findViewById(R.id.tv_addbag));
                    }
                    // Focused shop items switch to the selected background; blur restores the
                    // plain one.
                    if (garvotra_shop_layout != null) {
                        garvotra_shop_layout.setBackgroundResource(R.drawable.tvdetail_half_shop_item_select_bg);
                    }
                }
                // Posted so the inner focus is cleared and searched again only after the list has
                // finished its own focus change.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mInnerFocusHListView.clearInnerFocusState();
                        mInnerFocusHListView.manualFindFocusInner(20);
                    }
                });
                //抬起
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Elevation exists only from API 21; focus raises the item to 1 and blur sets
                    // it back to 0.
                    view.setElevation(1f);
                }
            } else {
                // The blur branch reads goodLists directly with the header-adjusted index.
                if ("sdk_loadmore".equals(goodLists.get(position).getType())) {
                    TextView tvLoadMore = ((TextView) contentView.findViewById(R.id.tv_load_more));
                    if (tvLoadMore != null) {
                        tvLoadMore.setVisibility(View.GONE);
                    }
                    ImageView ivLoadMore = ((ImageView) contentView.findViewById(R.id.iv_load_more));
                    if (ivLoadMore != null) {
                        ivLoadMore.setVisibility(View.VISIBLE);
                    }
                }
                if (mContext != null && mContext.get() != null && tv_final_title != null) {
                    tv_final_title.setTextColor(mContext.get().getResources().getColor(com.yunos.voice.R.color.tvcommon_text_color_normal));
                }
                //降低
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setElevation(0f);
                }
                if (garvotra_shop_layout != null) {
                    garvotra_shop_layout.setBackgroundResource(R.drawable.tvdetail_half_shop_item_bg);
                }
            }
        }
    }


    /**
     * Clears and drops the item list and drops the formatter and context, so it belongs at the end
     * of the adapter's use.
     */
    public void destroyView() {
        if (mFormat != null) {
            mFormat = null;
        }
        if (goodLists != null) {
            goodLists.clear();
            goodLists = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * A RecyclerView.ViewHolder used here only as a view tag that holds the game view.
     */
    private static class GameViewHolder extends RecyclerView.ViewHolder {

        private ADVPreGameView advPreGameView;

        public GameViewHolder(View view) {
            super(view);
            // The game view is looked up once, when the holder is built at inflation.
            advPreGameView = ((ADVPreGameView) view.findViewById(R.id.adv_pre_game_view));
        }

        /**
         * All game binding is passed to the game view's setData.
         */
        public void bindView(GoodItem goodItem) {
            advPreGameView.setData(goodItem);
        }
    }
}
