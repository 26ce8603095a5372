/*
 * Fills a vertical TV list of goods for a half-screen detail page. Adapter position 0 is always a
 * login header row, and position p (p ≥ 1) shows mData[p - 1]. getView picks a row kind from the
 * item's type string: title, load-more, recommend, game banner, or a normal goods row that is
 * itself split into "ztc", "banner" and other items. A load-more click edits mData in place and
 * then moves the selection. An outside focus handler calls selectedShopItemView to restyle rows
 * and choose which child takes focus. mKmItems decides which analytics event a click reports.
 */
package com.zalriria.android.tvdetail_half.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.DrawableUtil;
import com.zalriria.android.tvcommon.util.OkHttpManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.util.AuditUtil;
import com.zalriria.android.tvdetail_half.widget.ADVPreGameView;
import com.zalriria.android.tvdetail_half.widget.FocusJudgeListener;
import com.zalriria.android.tvdetail_half.widget.InnerFocusListView;
import com.zalriria.android.tvdetail_half.widget.VItemFocusLayout;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvos.widget.AutoSplitTextView;
import com.zalriria.android.tvos.widget.LoginOutButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class VFocusListAdapter extends BaseAdapter {
    /**
     * Log tag for the banner-open and image-audit messages.
     */
    private static String TAG = VFocusListAdapter.class.getName();

    private Context mContext;

    /**
     * Rows after the header, held by reference, so a load-more click also edits the caller's list.
     */
    private List<GoodItem> mData;

    /**
     * Formats at most two decimals and drops trailing zeros, with no digit grouping: 12.50 gives
     * "¥12.5" and 12.0 gives "¥12".
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");

    // 下拉更多数据
    private List<GoodItem> mMoreData;
    /**
     * Static, so each new adapter overwrites it for all instances; it is read when choosing an
     * image size.
     */
    private static Float DENSITY;

    /**
     * The list this adapter fills; used for its header count, for moving the selection after
     * load-more, and for posting inner focus searches.
     */
    private InnerFocusListView mInnerFocusListView;
    private LoadMoreListener loadMoreListener;

    /**
     * Text for "sdk_title" rows; a null or empty title hides the title view.
     */
    private String mTitle;

    /**
     * Items whose clicks are reported with their index in this list instead of their adapter
     * position.
     */
    private List<GoodItem> mKmItems = new ArrayList<>();

    /**
     * Null is ignored and the previous list stays; the list is not copied, unlike in setKmItems.
     */
    public void setData(List<GoodItem> data) {
        if (data == null) {
            return;
        }
        mData = data;
    }

    /**
     * Items spliced in where the load-more row was when that row is clicked; null is ignored.
     */
    public void setMoreData(List<GoodItem> moreData) {
        if (moreData == null) {
            return;
        }
        mMoreData = moreData;
    }

    /**
     * Copies the entries, so later changes to the passed list are not seen here; null leaves the
     * current entries unchanged.
     */
    public void setKmItems(List<GoodItem> kmItems) {
        if (kmItems == null) {
            return;
        }
        mKmItems.clear();
        mKmItems.addAll(kmItems);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public VFocusListAdapter(Context context, InnerFocusListView innerFocusListView) {
        this.mContext = context;
        this.mInnerFocusListView = innerFocusListView;
        // Device density, overwritten on each construction; at more than 1.5 goods rows request
        // 480px images.
        DENSITY = context.getResources().getDisplayMetrics().density;
    }

    public void setListTitle(String title){
        mTitle = title;
    }

    public interface LoadMoreListener {
        void clickLoadMore();
    }

    /**
     * Stores the flag and asks the list to rebind every visible row.
     */
    public void setIsFocusLogout(boolean isFocusLogout) {
        this.isFocusLogout = isFocusLogout;
        notifyDataSetChanged();
    }

    public int getCount() {
        // One more than the data size for the header row, so with null or empty data the list
        // shows only the header.
        return mData != null ? mData.size() + 1 : 1;
    }

    public List<GoodItem> getData() {
        return mData;
    }

    /**
     * Last non-header position that getView bound, whatever its row kind; stays 0 until one is
     * bound.
     */
    private int exposePosition = 0;

    public int getExposePosition() {
        return exposePosition;
    }

    /**
     * Maps adapter position to data index: with 3 items the count is 4 and getItem(3) is mData[2].
     * Position 0, out-of-range positions and null data all give null, because then the count is 1
     * and no i satisfies 1 ≤ i < 1.
     */
    public GoodItem getItem(int i) {
        if (i >= 1 && i < getCount()) {
            return mData.get(i - 1);
        } else {
            return null;
        }
    }

    public long getItemId(int i) {
        // The position itself, so ids shift when load-more inserts rows.
        return i;
    }

    private boolean isFocusLogout = false;

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row 0 never reads mData, so the header shows even before data is set.
        if (position == 0) {//加一个安全区 占待显示的Item的位置
            return getLogoView(convertView, parent);
        }

        // Set before the type check, so title, load-more and banner rows also count as exposed.
        exposePosition = position;
        GoodItem goodItem = getItem(position);
        if(goodItem == null){
            return null;
        }
        // Type strings match exactly and are case-sensitive; "ztc", "banner" and unknown types all
        // fall through to the normal goods row.
        if ("sdk_loadmore".equals(goodItem.getType())) {
            return getLoadMoreView(position, convertView, parent);
        } else if ("sdk_recommend".equals(goodItem.getType())) {
            return getRecommendView(position, convertView, parent);
        } else if ("sdk_title".equals(goodItem.getType())) {
            return getTitleView(convertView, parent);
        } else if ("gameTiger".equals(goodItem.getType())) {
            return getGameView(convertView, parent, position);
        } else {
            return getNormalItemView(position, convertView, parent);
        }
    }


    private View getTitleView(View convertView, ViewGroup parent) {
        TitleViewHolder titleViewHolder= null;
        // BaseAdapter reports a single view type by default, so the ListView may pass a recycled
        // row of any kind. The tag check reuses it only when it is a title row; otherwise a new
        // title row is inflated.
        if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_title, parent, false);
            titleViewHolder = new TitleViewHolder(convertView);
            convertView.setTag(titleViewHolder);
        }
        titleViewHolder.bindView(mTitle);
        return convertView;
    }

    private View getGameView(View convertView, ViewGroup parent, int position) {
        GameViewHolder gameViewHolder = null;
        if (convertView != null && convertView.getTag() instanceof GameViewHolder) {
            gameViewHolder = (GameViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_vertical_game_banner, parent, false);
            gameViewHolder = new GameViewHolder(convertView);
            convertView.setTag(gameViewHolder);
        }
        // Reads the same index that getItem would, position - 1.
        gameViewHolder.bindView(mData.get(position - 1));
        return convertView;
    }

    private View getLogoView(View convertView, ViewGroup parent) {
        final LogoViewHolder logoViewHolder;
        if (convertView != null && convertView.getTag() instanceof LogoViewHolder) {
            logoViewHolder = (LogoViewHolder) convertView.getTag();
        } else {
            logoViewHolder = new LogoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_head, parent, false);
            // The two header views are looked up once and kept on the tag, so rebinding skips
            // findViewById.
            logoViewHolder.zalriRiaLogin = (LoginOutButton) convertView.findViewById(R.id.tv_taobao_resize_login);// 顶部登录按钮
            logoViewHolder.zalriRiaNick= (TextView) convertView.findViewById(R.id.tv_taobao_nick);// 登录后显示的昵称

            convertView.setTag(logoViewHolder);

        }

        // The listener is set again on every bind so that its callbacks update the holder of the
        // view being returned.
        logoViewHolder.zalriRiaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLogin()) {
                    TvDetailHalfUT.utADVLogoutClick();
                    // After a successful logout only this header's views are reset; on failure the
                    // button keeps its text until the next bind.
                    UserManager.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String openId, String nickName) {
                            if (logoViewHolder.zalriRiaNick != null) {
                                logoViewHolder.zalriRiaNick.setVisibility(View.GONE);
                            }
                            if (logoViewHolder.zalriRiaLogin != null) {
                                logoViewHolder.zalriRiaLogin.setText("账号登录");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }, mContext);
                } else {
                    // When not logged in, the click opens the authorization page with null and -1
                    // as arguments.
                    DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(null, -1);
                }
            }
        });
        // 右边距取显示宽度的 4%
        int rightMargin = (int) (DetailHalfWrapper.getInstance(mContext).getContentConfig().getDisplayPixel() * 0.04F);
        ((ViewGroup.MarginLayoutParams) logoViewHolder.zalriRiaLogin.getLayoutParams()).rightMargin = rightMargin;

        // Nickname and button text are worked out again from the login state on every bind, so a
        // recycled header never keeps old account state.
        if(UserManager.isLogin()){
            if (logoViewHolder.zalriRiaNick != null) {
                logoViewHolder.zalriRiaNick.setVisibility(View.VISIBLE);
                logoViewHolder.zalriRiaNick.setText(UserManager.getNickName());
            }
            if (logoViewHolder.zalriRiaLogin != null) {
                logoViewHolder.zalriRiaLogin.setText("退出账号");
            }
        }else{
            if (logoViewHolder.zalriRiaNick != null) {
                logoViewHolder.zalriRiaNick.setVisibility(View.GONE);
            }
            if (logoViewHolder.zalriRiaLogin != null) {
                logoViewHolder.zalriRiaLogin.setText("账号登录");
            }
        }
        return convertView;
    }

    /**
     * The holder has no fields and nothing is bound; its tag only marks the row kind so it can be
     * reused.
     */
    private View getRecommendView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder recommendViewHolder = null;
        if (convertView != null && convertView.getTag() instanceof RecommendViewHolder) {
            recommendViewHolder = (RecommendViewHolder) convertView.getTag();
        } else {
            recommendViewHolder = new RecommendViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_recommend, parent, false);
            convertView.setTag(recommendViewHolder);
        }
        return convertView;
    }

    private View getLoadMoreView(final int position, View convertView, ViewGroup parent) {
        LoadMoreViewHolder moreViewHolder = null;
        if (convertView != null && convertView.getTag() instanceof LoadMoreViewHolder) {
            moreViewHolder = (LoadMoreViewHolder) convertView.getTag();
        } else {
            moreViewHolder = new LoadMoreViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_loadmore, parent, false);
            moreViewHolder.tvLoadMore = (TextView) convertView.findViewById(R.id.tv_load_more);
            convertView.setTag(moreViewHolder);
        }

        // The third argument is a dimension rounded to the nearest whole pixel by adding 0.5
        // before the cast: 2.6 px becomes 3. The same drawable is rebuilt in selectedShopItemView
        // when the row loses focus.
        GradientDrawable gradientDrawableColor = DrawableUtil.getDrawable(
                0,
                mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color00000000),
                (int)(mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_1_3) + 0.5f),
                mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd)
        );

        // setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            moreViewHolder.tvLoadMore.setBackground(gradientDrawableColor);
        } else {
            moreViewHolder.tvLoadMore.setBackgroundDrawable(gradientDrawableColor);
        }
        moreViewHolder.tvLoadMore.setFocusable(true);
        // position is captured when the row is bound and is used as the splice index when the
        // click happens.
        moreViewHolder.tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvDetailHalfUT.utADVLoadMoreClick();

                // Replaces the load-more item with the extra items at the same index. With 5 items
                // and load-more at index 4 (position 5), 3 extra items give 7 items at indices 4–6
                // (positions 5–7). With no extra items the row simply disappears.
                mData.remove(position - 1);
                if (mMoreData != null && !mMoreData.isEmpty()) {
                    mData.addAll(position - 1, mMoreData);
                }
                notifyDataSetChanged();
                // ListView positions count header views before adapter rows, so the header count
                // is added to reach the first inserted item.
                mInnerFocusListView.setSelection(position + mInnerFocusListView.getHeaderViewsCount());

                // The outside listener runs only after the list has been changed and the selection
                // moved.
                if (loadMoreListener != null) {
                    loadMoreListener.clickLoadMore();
                }
            }
        });
        return convertView;
    }

    private View getNormalItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_list, parent, false);
            // Everything inside this branch runs only when a row is inflated, including the tag
            // background below; rebinding a recycled row reuses both.
            viewHolder.rlItemFocus = (VItemFocusLayout) convertView.findViewById(R.id.rl_item_focus);
            viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(com.yunos.voice.R.id.iv_goods_pic);
            viewHolder.ivGoodsSell = (TextView) convertView.findViewById(R.id.iv_goods_sell);
            viewHolder.ivGoodsTitle = (AutoSplitTextView) convertView.findViewById(R.id.iv_goods_title);
            viewHolder.ivGoodsPrice = (TextView) convertView.findViewById(R.id.iv_goods_price);
            viewHolder.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            viewHolder.tvAddbag = (TextView) convertView.findViewById(R.id.tv_addbag);

            viewHolder.garvotraGameLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_game_layout);
            viewHolder.garvotraShopLayout = (RelativeLayout) convertView.findViewById(R.id.garvotra_shop_layout);
            viewHolder.ivGame = (ImageView) convertView.findViewById(R.id.iv_final_game);

            viewHolder.llGoodsTag = (LinearLayout) convertView.findViewById(R.id.ll_goods_tag);
            viewHolder.tvGoodsTagText = (TextView) convertView.findViewById(R.id.tv_goods_tag_text);
            viewHolder.tvGoodsTagPrice = (TextView) convertView.findViewById(com.yunos.voice.R.id.tv_goods_price);
            viewHolder.vAd = convertView.findViewById(R.id.v_ad);
            GradientDrawable gradientDrawableColor = DrawableUtil.getDrawable(
                    mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_2),
                    mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500),
                    0,
                    0xFFFFFF
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.tvGoodsTagText.setBackground(gradientDrawableColor);
            } else {
                viewHolder.tvGoodsTagText.setBackgroundDrawable(gradientDrawableColor);
            }
            convertView.setTag(viewHolder);
        }

        // 销量为空显示0
        // 现价为空不显示
        final GoodItem tvBuyGoodDetail = getItem(position);
        if (tvBuyGoodDetail != null) {
            final String originPicUrl = tvBuyGoodDetail.getPicUrl();

            // Strictly greater than 1.5, so density 1.5 still gets "_320x320.jpg" and 2.0 gets
            // "_480x480.jpg". The suffix makes picUrl non-empty even when getPicUrl returns null
            // or empty, so the emptiness checks below always pass.
            final String picUrl = DENSITY > 1.5 ? originPicUrl + "_480x480.jpg" : originPicUrl + "_320x320.jpg";
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivGoodsTitle.setText(tvBuyGoodDetail.getTitle());

            String itemId = "";

            // "ztc" rows read price and sales from getSaleprice and getSell and show the vAd view;
            // the final else branch reads getDiscount and getSold and hides it.
            if ("ztc".equals(tvBuyGoodDetail.getType())) {
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSaleprice())) {
                    viewHolder.ivGoodsPrice.setText(normalString(tvBuyGoodDetail.getSaleprice()));
                } else {
                    viewHolder.ivGoodsPrice.setText("");
                }

                String mScore = "0"; // 月销
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSell())) {
                    mScore = tvBuyGoodDetail.getSell();
                }
                // Add-to-bag is the default first focus target for goods rows;
                // selectedShopItemView may switch it to details.
                viewHolder.rlItemFocus.setFirstFocusView(viewHolder.tvAddbag);
                viewHolder.vAd.setVisibility(View.VISIBLE);
                viewHolder.ivGoodsSell.setText("月销" + mScore + "笔");
                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                // Only banner rows make the game image focusable, so key navigation skips it in
                // goods rows.
                viewHolder.ivGame.setFocusable(false);
                if (!TextUtils.isEmpty(picUrl)) {
                    loadImage(tvBuyGoodDetail, originPicUrl, picUrl, viewHolder.ivGoodsPic);
                }
            } else if ("banner".equals(tvBuyGoodDetail.getType())) {
                itemId = "";
                String uri = tvBuyGoodDetail.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    Uri uriApp = Uri.parse(uri);
                    String host = uriApp.getHost();
                    // The first exposure event gets an id only for these hosts, with
                    // "floatGoodsDetail" matched case-insensitively and "goodsDetail" exactly.
                    if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                        itemId = uriApp.getQueryParameter("id");
                    }
                    TvDetailHalfUT.utExposeListBanner(itemId);
                }
                viewHolder.garvotraShopLayout.setVisibility(View.GONE);
                viewHolder.garvotraGameLayout.setVisibility(View.VISIBLE);
                viewHolder.ivGame.setFocusable(true);
                if (!StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                    Uri uriApp = Uri.parse(tvBuyGoodDetail.getUri());
                    itemId = uriApp.getQueryParameter("id");
                }
                TvDetailHalfUT.utADVBannerExpose(itemId);

                final String finalItemId = itemId;
                viewHolder.ivGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner without a uri shakes the whole row instead of navigating.
                        if (StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                            shakeView(finalViewHolder.rlItemFocus);
                        } else {
                            TvDetailHalfUT.utADVBannerClick(tvBuyGoodDetail.getTitle(), tvBuyGoodDetail.getActivityCode(), finalItemId);

                            // A false result is only logged; nothing is shown to the user.
                            boolean result = GarvoTraSDKInnerUri.parse(mContext, tvBuyGoodDetail.getUri()); // 检查是否可以启动
                            if (!result) {
                                TvBuyLog.i(TAG, "open banner error 。 original uri : " + tvBuyGoodDetail.getUri());
                            }
                        }
                    }
                });
                if (!TextUtils.isEmpty(picUrl)) {
                    // Banners load the unsuffixed URL, and the same URL is passed as the fallback,
                    // so a failed load is retried once with the same address.
                    loadImage(tvBuyGoodDetail, originPicUrl, originPicUrl, viewHolder.ivGame);
                }
            } else {
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getDiscount())) {
                    viewHolder.ivGoodsPrice.setText(normalString(tvBuyGoodDetail.getDiscount()));
                } else {
                    viewHolder.ivGoodsPrice.setText("");
                }

                String mScore = "0";
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSold())) {
                    mScore = tvBuyGoodDetail.getSold();
                }
                viewHolder.rlItemFocus.setFirstFocusView(viewHolder.tvAddbag);
                viewHolder.vAd.setVisibility(View.GONE);
                viewHolder.ivGoodsSell.setText("月销" + mScore + "笔");
                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);

                if (!TextUtils.isEmpty(picUrl)) {
                    loadImage(tvBuyGoodDetail,originPicUrl, picUrl, viewHolder.ivGoodsPic);
                }
            }
        }
        // Set on every row kind, including banners where the shop layout holding this button is
        // hidden.
        viewHolder.tvAddbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvBuyGoodDetail == null) {
                    return;
                }

                DetailHalfWrapper.getInstance(mContext).businessOneKeyAddBag(tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getSku(), tvBuyGoodDetail.isMicroDetail());

                // contains and the loop both use equals, so the reported index is the first
                // matching entry in mKmItems; other items report their adapter position, which
                // counts the header row.
                if (mKmItems != null && mKmItems.contains(tvBuyGoodDetail)) {
                    for(int i = 0; i < mKmItems.size(); i ++){
                        if(mKmItems.get(i).equals(tvBuyGoodDetail)){
                            TvDetailHalfUT.utADVGuessLikeAddBagClick("ztc".equals(tvBuyGoodDetail.getType()), i, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                                    tvBuyGoodDetail.getShopId(), "", "");
                            break;
                        }
                    }

                } else {
                    TvDetailHalfUT.utADVAddBagClick("ztc".equals(tvBuyGoodDetail.getType()), position, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                            tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId(), "", "");
                }
            }
        });
        viewHolder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the null check, so it applies even when the row has no item.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");
                if (tvBuyGoodDetail == null) {
                    return;
                }
                // Stores the adapter position so that, after the detail page closes,
                // selectedShopItemView gives focus back to this row's details button.
                DetailHalfWrapper.getInstance(mContext).setIntoDetailFormListPosition(position);
                DetailHalfWrapper.getInstance(mContext).showNewGoodsDetailPage(tvBuyGoodDetail, false, "");
                AuditUtil.requestClick(tvBuyGoodDetail.getAction());

                if (mKmItems != null && mKmItems.contains(tvBuyGoodDetail)) {
                    for(int i = 0; i < mKmItems.size(); i ++){
                        if(tvBuyGoodDetail.equals(mKmItems.get(i))){
                            TvDetailHalfUT.utADVGuessLikeItemClick("ztc".equals(tvBuyGoodDetail.getType()), i, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                                    tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId());

                            break;
                        }
                    }

                } else {
                    TvDetailHalfUT.utADVViewItemClick("ztc".equals(tvBuyGoodDetail.getType()), position, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                            tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId());
                }
            }
        });

        return convertView;
    }

    /**
     * Plays the shake animation on the given view; used for banners without a uri.
     */
    public void shakeView(View v){
        Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tvdetail_half_shake_animation);
        v.startAnimation(shakeAnimation);
    }

    public void selectedShopItemView(final int position, final boolean hasFocus, final View view) {
        // Handles focus changes for rows built on VItemFocusLayout only; any other view is
        // ignored.
        if (view == null || !(view instanceof VItemFocusLayout)) {
            return;
        }
        // Rows that pick their own focus target are skipped entirely while they have none.
        if ((view instanceof FocusJudgeListener) && ((FocusJudgeListener) view).getFocusView() == null) {
            return;
        }

        if (view instanceof FocusJudgeListener) {
            if (hasFocus) {
                VItemFocusLayout itemFocusLayout = (VItemFocusLayout) view;
                View focusView = ((FocusJudgeListener) view).getFocusView();
                if (focusView != null) {
                    itemFocusLayout.setFirstFocusView(focusView);
                    focusView.setBackgroundResource(R.drawable.tvdetail_half_icon_logout_focus);
                }
                // Posting runs the inner focus search after the current focus change has finished,
                // with inner state cleared first so the search starts fresh.
                mInnerFocusListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mInnerFocusListView.clearInnerFocusState();
                        mInnerFocusListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                });
            } else {
                View focusView = ((FocusJudgeListener) view).getFocusView();
                if (focusView != null) {
                    focusView.setBackgroundResource(R.drawable.tvdetail_half_icon_v_logout_normal);
                }
            }
            return;
        }

        // Here position counts ListView header views as well as the logo row; with one header
        // view, position 3 gives tempPosition 3 − 1 − 1 = 1, that is mData[1].
        int tempPosition = position - 1;
        if (mInnerFocusListView.getHeaderViewsCount() > 0) {
            tempPosition = tempPosition - mInnerFocusListView.getHeaderViewsCount();
        }
        if (hasFocus) {
            // Focused rows are fully opaque and unfocused rows are drawn at 0.85 alpha.
            view.setAlpha(1f);
            GoodItem goodItem = mData.get(tempPosition);
            VItemFocusLayout itemFocusLayout = (VItemFocusLayout) view;
            if ("sdk_loadmore".equals(goodItem.getType())) {
                TextView tvLoadMore = (TextView) itemFocusLayout.findViewById(R.id.tv_load_more);

                itemFocusLayout.setFirstFocusView(tvLoadMore);

                if (tvLoadMore != null) {
                    tvLoadMore.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                    tvLoadMore.setBackgroundResource(R.drawable.tvdetail_half_button_chose_focuse_bg);
                }
            } else if ("gameTiger".equals(goodItem.getType()) || "banner".equals(goodItem.getType())) {
                // Game and banner rows send focus to their game view.
                itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.adv_pre_game_view));
            } else { // 商品
                // The stored value is the adapter position of the item whose details were opened,
                // less 1 for the logo row, which gives its data index. When that item regains focus, focus goes
                // to its details button instead of add-to-bag. The value is then reset to -1, so
                // this happens only once after returning.
                if (DetailHalfWrapper.getInstance(mContext).getIntoDetailFormListPosition() - 1 == tempPosition) {
                    itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.tv_details));
                    DetailHalfWrapper.getInstance(mContext).setIntoDetailFormListPosition(-1);
                } else {
                    itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.tv_addbag));
                }
            }
            // As in the branch above, the focus search is deferred until the current focus change
            // has finished.
            mInnerFocusListView.post(new Runnable() {
                @Override
                public void run() {
                    mInnerFocusListView.clearInnerFocusState();
                    mInnerFocusListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_RIGHT);
                }
            });

        } else {
            view.setAlpha(0.85f);
            GoodItem goodItem = mData.get(tempPosition);
            VItemFocusLayout itemFocusLayout = (VItemFocusLayout) view;
            // Only load-more rows change styling on blur; this restores the outlined look that
            // getLoadMoreView gives at bind time.
            if ("sdk_loadmore".equals(goodItem.getType())) {
                TextView tvLoadMore = (TextView) itemFocusLayout.findViewById(R.id.tv_load_more);
                if (tvLoadMore == null) {
                    return;
                }
                tvLoadMore.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));

                GradientDrawable gradientDrawableColor = DrawableUtil.getDrawable(
                        0,
                        mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color00000000),
                        (int)(mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_1_3) + 0.5f),
                        mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd)
                );

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvLoadMore.setBackground(gradientDrawableColor);
                } else {
                    tvLoadMore.setBackgroundDrawable(gradientDrawableColor);
                }
            }
        }
    }

    private void loadImage(GoodItem goodItem, final String originUrl, final String url, final ImageView imageView) {
        // When an audit is needed, the material request loads the image itself and the normal load
        // is skipped.
        if (isNeedAudit(goodItem, imageView)) return;
        MImageLoader.getInstance().displayImage(mContext, url,
                new TVImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        // A null resource triggers a second load of the unsuffixed URL; for goods
                        // rows this is the fallback from the sized image to the original.
                        if (resource == null) {
                            loadImageSecond(originUrl, imageView);
                        }
                    }
                });
    }

    /**
     * Has a side effect: when an audit is needed it starts the material request and returns true.
     * The material image goes into imageView on success, and requestComplete is reported only once
     * that image has actually loaded. A failed request is only logged.
     */
    private boolean isNeedAudit(GoodItem goodItem, final ImageView imageView) {
        if(AuditUtil.isNeedAudit(goodItem.getAction())){
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    TvBuyLog.e(TAG, "getMaterial data:" + response);

                    final String materialUrl = AuditUtil.resolveMaterialUrl(goodItem, response);
                    MImageLoader.getInstance().displayImage(mContext, materialUrl,
                            new TVImageViewTarget(imageView) {
                                @Override
                                public void onResourceReady(BitmapDrawable resource) {
                                    if(resource != null){
                                        AuditUtil.requestComplete(goodItem.getAction());
                                    }
                                }
                            });
                }

                @Override
                public void onFail(String code, String msg) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + code);

                }
            });
            return true;
        }else{
            return false;
        }
    }

    /**
     * A plain load with no callback, so a failure here is not retried.
     */
    private void loadImageSecond(String url, ImageView imageView) {
        MImageLoader.getInstance().displayImage(mContext, url, imageView);
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold itemView; here it is used purely as the row
     * tag.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeadTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.tvHeadTitle = (TextView) itemView.findViewById(R.id.tv_v_list_title);
        }

        public void bindView(String tvHeadTitleText) {
            if(TextUtils.isEmpty(tvHeadTitleText)){
                tvHeadTitle.setVisibility(View.GONE);
            }else{
                tvHeadTitle.setVisibility(View.VISIBLE);
                tvHeadTitle.setText(tvHeadTitleText);
            }
        }
    }


    /**
     * Holds the game view of a "gameTiger" row and passes the whole item to it on each bind.
     */
    private static class GameViewHolder extends RecyclerView.ViewHolder {

        private ADVPreGameView advPreGameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            advPreGameView = (ADVPreGameView) itemView.findViewById(R.id.adv_pre_game_view);
        }

        public void bindView(GoodItem pGoodItem) {
            advPreGameView.setData(pGoodItem);
        }
    }

    /**
     * Header row views; the login button's text and the nickname's visibility follow the login
     * state.
     */
    private static class LogoViewHolder {
        TextView zalriRiaNick;// 登录后显示账号
        LoginOutButton zalriRiaLogin;
    }

    /**
     * Has no fields; as a tag it only marks a recommend row for reuse.
     */
    private static class RecommendViewHolder {
        // 猜你喜欢
    }

    /**
     * The load-more text view, which acts as the button.
     */
    private static class LoadMoreViewHolder {
        TextView tvLoadMore;
    }

    /**
     * Views of a normal goods row, looked up once at inflation. A row shows either the shop layout
     * (goods) or the game layout (banner).
     */
    private static class ViewHolder {
        VItemFocusLayout rlItemFocus;
        ImageView ivGoodsPic;
        AutoSplitTextView ivGoodsTitle;
        TextView ivGoodsSell;
        TextView ivGoodsPrice;
        TextView tvDetails;
        TextView tvAddbag;
        RelativeLayout garvotraShopLayout;
        LinearLayout garvotraGameLayout;
        ImageView ivGame;

        LinearLayout llGoodsTag;
        TextView tvGoodsTagText;
        TextView tvGoodsTagPrice;

        View vAd;
    }

    /**
     * Only the part before the first "-" is kept, so the range "19.9-29.9" gives "¥19.9". Callers
     * pass only non-empty strings, because Float.valueOf throws on empty or non-numeric text.
     */
    public String normalString(String price) {
        String[] priceTemp = price.split("-");
        price = priceTemp[0].toString();
        price = mFormat.format(Float.valueOf(price));
        // firstStr is everything before the decimal point, currency sign included.
        int index = price.indexOf(".");
        String firstStr;
        if (index != -1) {
            firstStr = price.substring(0, index);
        } else {
            firstStr = price;
        }

        int len = firstStr.length();
        // Because the sign counts, a length above 7 means more than six integer digits:
        // "¥1234567.5" gives "无价之宝", while "¥999999" is shown as it is.
        if (len > 7) {
            return "无价之宝";
        } else {
            return price;
        }
    }

}
