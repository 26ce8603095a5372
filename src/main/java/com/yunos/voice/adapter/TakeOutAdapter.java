package com.yunos.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtrade_half.widget.SpaceItemDecoration;
import com.zalriria.voicesdk.view.RoundImageView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.Foods;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.Restaurant;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.SupportTags;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.biz.widget.FlowLayoutManager;
import com.yunos.voice.R;
import com.yunos.voice.activity.TakeOutSearchActivity;
import com.yunos.voice.utils.DecimalUtils;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TakeOutAdapter extends RecyclerView.Adapter {
    private static final String TAG = "TakeOutAdapter";

    private Context context;
    /**
     * Cached size of entityListBeans, set only in setData; changing the list in place without
     * calling setData leaves this count stale.
     */
    private int itemCount = 0;
    private List<TakeOutItems> entityListBeans;
    private String keywords; // 查询关键字
    /**
     * Result page number, used only to build the spm index when a row is clicked; values of 0 or
     * less mean no page offset.
     */
    private int page;

    private static final int TYPE_SHOP = 0;
    private static final int TYPE_SHOP_AND_GOODS = 1;
    /**
     * Four badge drawables cycled by row position, so position 5 uses index 5 % 4 = 1.
     */
    private int[] num_resource = {R.drawable.item_tag_num_1, R.drawable.item_tag_num_2, R.drawable.item_tag_num_3, R.drawable.item_tag_num_4};
    /**
     * 24-hour hours and minutes, used for the closing time of status "9" shops; one instance per
     * adapter, used from the binding path.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    public TakeOutAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and a null list gives zero rows.
     * notifyDataSetChanged redraws every row.
     */
    public void setData(List<TakeOutItems> data, int page){
        this.page = page;
        this.entityListBeans = data;
        itemCount = data == null ? 0 : data.size();
        notifyDataSetChanged();
    }

    /**
     * 设置查询关键字
     *
     * @param keyWords 查询关键字
     */
    public void setKeyWords(String keyWords) {
        this.keywords = keyWords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_SHOP:
                view = LayoutInflater.from(context).inflate(R.layout.item_takeout_only_shop, parent, false);
                view.setFocusable(true);
                return new TakeOutOnlyShopViewHolder(view);
            case TYPE_SHOP_AND_GOODS:
                view = LayoutInflater.from(context).inflate(R.layout.item_takeout, parent, false);
                view.setFocusable(true);
                return new TakeOutWithGoodsViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Safe to index because itemCount is non-zero only when setData received a non-null list.
        // A null element or a null restaurant leaves the recycled row showing its previous
        // contents.
        final TakeOutItems entityListBean = entityListBeans.get(position);
        if (entityListBean == null) return;
        Restaurant storeInfo = entityListBean.getRestaurant();
        if (storeInfo == null) return;
        // Exposure is reported on every bind, so a row scrolled away and back is reported again.
        // shop_id is added only when the eid is non-empty.
        Map<String, String> properties = Utils.getProperties();
        if(!TextUtils.isEmpty(storeInfo.getEid())){
            properties.put("shop_id", storeInfo.getEid());
        }
        properties.put("spm_cnt", "a2o0j.12732515.itemlist");
        Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_voice_takeoutSearch_item", properties);
        if (holder instanceof TakeOutViewHolder) {
            final TakeOutViewHolder takeOutViewHolder = (TakeOutViewHolder) holder;
            takeOutViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // The default icon is set before the async load so a recycled row doesn't briefly show
            // the previous shop's picture.
            takeOutViewHolder.ivShopIcon.setImageResource(R.drawable.default_icon);
            MImageLoader.getInstance().displayImage(context, ImgHash.buildUrlFromHash(storeInfo.getImagePath()), takeOutViewHolder.ivShopIcon);

            takeOutViewHolder.ivNum.setImageDrawable(context.getResources().getDrawable(num_resource[position % 4]));

            if (!TextUtils.isEmpty(storeInfo.getName())) {
                takeOutViewHolder.tvShopName.setText(storeInfo.getName());
            } else {
                takeOutViewHolder.tvShopName.setText("");
            }
            // The delivery-fee divider is made visible first, then hidden again when there is no
            // minimum order amount; resetting it each bind keeps recycled rows correct.
            takeOutViewHolder.viewDevideLineDeliveryFee.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(storeInfo.getFloatMinimumOrderAmount())) {
                takeOutViewHolder.tvStartingDeliverPrice.setText("起送 ¥ " + storeInfo.getFloatMinimumOrderAmount());
            } else {
                takeOutViewHolder.viewDevideLineDeliveryFee.setVisibility(View.GONE);
                takeOutViewHolder.tvStartingDeliverPrice.setText("");
            }
            if (!TextUtils.isEmpty(storeInfo.getFloatDeliveryFee())) {
                takeOutViewHolder.tvDeliveryFee.setText("配送 ¥ " + storeInfo.getFloatDeliveryFee());
            } else {
                takeOutViewHolder.tvDeliveryFee.setText("");
            }
            takeOutViewHolder.viewDevideLinePrice.setVisibility(View.VISIBLE);
            takeOutViewHolder.viewDevideLinePrice.setVisibility(View.GONE);
            takeOutViewHolder.tvPerCapitaPrice.setText("");
            // The time divider starts visible and is hidden if either the distance or the lead
            // time is empty.
            takeOutViewHolder.viewDevideLineTime.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(storeInfo.getDistance())) {
                // The distance string must be numeric: Double.parseDouble throws
                // NumberFormatException on other text, and nothing here catches it. The parsed
                // value goes through DecimalUtils before the 千米 suffix is added.
                takeOutViewHolder.tvDeliveryDistance.setText(DecimalUtils.divide1000Keep2Decimal(Double.parseDouble(storeInfo.getDistance())) + "千米");
            } else {
                takeOutViewHolder.viewDevideLineTime.setVisibility(View.GONE);
                takeOutViewHolder.tvDeliveryDistance.setText("");
            }
            if (!TextUtils.isEmpty(storeInfo.getOrderLeadTime())) {
                takeOutViewHolder.tvDeliveryTime.setText(storeInfo.getOrderLeadTime() + "分钟");
            } else {
                takeOutViewHolder.viewDevideLineTime.setVisibility(View.GONE);
                takeOutViewHolder.tvDeliveryTime.setText("");
            }
            // Clears the previous row's tag adapter first, so a shop without tags doesn't keep a
            // recycled row's tags. Only tags with non-empty text are passed on, and the list may
            // be empty.
            takeOutViewHolder.rvFullReduction.setAdapter(null);
            if (storeInfo.getSupportTags() != null && storeInfo.getSupportTags().size() > 0) {
                List<SupportTags> supportTags = storeInfo.getSupportTags();
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < supportTags.size(); i++) {
                    SupportTags tag = supportTags.get(i);
                    if (tag != null && !TextUtils.isEmpty(tag.getText())) {
                        tags.add(tag.getText());
                    }
                }
                takeOutViewHolder.rvFullReduction.setAdapter(new FullReduceAdapter(tags, context));
            }
            // A null status is treated like any other ordinary value: the tags show and the label
            // is hidden.
            if (storeInfo.getStatus() != null) {
                String status = storeInfo.getStatus();
                // Statuses "2", "4", "8", "5" and "9" each hide the tag list and show a single
                // status label with its own background. Any other value shows the tags and hides
                // the label.
                switch (status) {
                    case "2": //繁忙
                        // 只显示繁忙
                        takeOutViewHolder.rvFullReduction.setVisibility(View.GONE);
                        takeOutViewHolder.tvShopStatus.setVisibility(View.VISIBLE);
                        takeOutViewHolder.tvShopStatus.setText(context.getResources().getString(R.string.takeout_shop_busy));
                        takeOutViewHolder.tvShopStatus.setBackgroundResource(R.drawable.bg_shop_status_busy);
                        break;
                    case "4":
                    case "8":
                        // 只显示歇业
                        takeOutViewHolder.rvFullReduction.setVisibility(View.GONE);
                        takeOutViewHolder.tvShopStatus.setVisibility(View.VISIBLE);
                        takeOutViewHolder.tvShopStatus.setText(context.getResources().getString(R.string.takeout_shop_resting));
                        takeOutViewHolder.tvShopStatus.setBackgroundResource(R.drawable.bg_shop_status_resting);
                        break;
                    case "5": // 预定中
                        // 只显示"预订"标签
                        takeOutViewHolder.rvFullReduction.setVisibility(View.GONE);
                        takeOutViewHolder.tvShopStatus.setVisibility(View.VISIBLE);
                        // Without a next business time, status "5" falls back to the resting text
                        // but keeps the booking background.
                        if (!TextUtils.isEmpty(storeInfo.getNextBusinessTime())) {
                            takeOutViewHolder.tvShopStatus.setText(context.getResources().getString(R.string.takeout_shop_booking, storeInfo.getNextBusinessTime()));
                        } else {
                            takeOutViewHolder.tvShopStatus.setText(context.getResources().getString(R.string.takeout_shop_resting));
                        }
                        takeOutViewHolder.tvShopStatus.setBackgroundResource(R.drawable.bg_shop_status_booking);
                        break;
                    case "9":
                        // 只显示"即将歇业"标签
                        String time = "";
                        if (!TextUtils.isEmpty(storeInfo.getClosingCountDown())) {
                            // The countdown is read as seconds from now and must be an integer
                            // string, or parseInt throws. Example: at 21:40 a countdown of "1200"
                            // gives 22:00.
                            int second = Integer.parseInt(storeInfo.getClosingCountDown());
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.SECOND, second);
                            time = format.format(calendar.getTime());
                        }
                        takeOutViewHolder.rvFullReduction.setVisibility(View.GONE);
                        takeOutViewHolder.tvShopStatus.setVisibility(View.VISIBLE);
                        takeOutViewHolder.tvShopStatus.setText(context.getResources().getString(R.string.takeout_shop_willresting, time));
                        takeOutViewHolder.tvShopStatus.setBackgroundResource(R.drawable.bg_shop_status_willresting);
                        break;
                    default:
                        // 只显示满减
                        takeOutViewHolder.rvFullReduction.setVisibility(View.VISIBLE);
                        takeOutViewHolder.tvShopStatus.setVisibility(View.GONE);
                        takeOutViewHolder.tvShopStatus.setText("");
                        break;
                }
            } else {
                takeOutViewHolder.rvFullReduction.setVisibility(View.VISIBLE);
                takeOutViewHolder.tvShopStatus.setVisibility(View.GONE);
                takeOutViewHolder.tvShopStatus.setText("");
            }
            // A new listener is set on each bind so that it captures this holder. Gaining focus
            // shows the focus frame and scales the row to 1.09 over 150 ms; losing focus hides the
            // frame and scales back to 1.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        takeOutViewHolder.ivFocusStatus.setVisibility(View.VISIBLE);
                        ViewCompat.animate(v).scaleX((float) 1.09).scaleY((float) 1.09).setDuration(150).start();
                    } else {
                        takeOutViewHolder.ivFocusStatus.setVisibility(View.INVISIBLE);
                        ViewCompat.animate(v).scaleX(1).scaleY(1).setDuration(150).start();
                    }
                }
            });
        }

        // Rows of this type were chosen only when foods is non-empty, so the inner size check
        // normally passes. Only the first dish is displayed.
        if (holder instanceof TakeOutWithGoodsViewHolder) {
            TakeOutWithGoodsViewHolder takeOutWithGoodsViewHolder = (TakeOutWithGoodsViewHolder) holder;
            takeOutWithGoodsViewHolder.rivGoodsPic.setImageResource(R.drawable.default_icon);
            List<Foods> foods = entityListBean.getFoods();
            if (foods != null && foods.size() > 0) {
                Foods foodsBean = foods.get(0);
                if (foodsBean != null) {
                    MImageLoader.getInstance().displayImage(context, ImgHash.buildUrlFromHash(foodsBean.getImagePath()), takeOutWithGoodsViewHolder.rivGoodsPic);
                    if (!TextUtils.isEmpty(foodsBean.getName())) {
                        takeOutWithGoodsViewHolder.tvGoodsName.setText(foodsBean.getName());
                    } else {
                        takeOutWithGoodsViewHolder.tvGoodsName.setText("");
                    }
                    if (!TextUtils.isEmpty(foodsBean.getPrice())) {
                        takeOutWithGoodsViewHolder.tvCurrentPrice.setText("¥ " + foodsBean.getPrice());
                    } else {
                        takeOutWithGoodsViewHolder.tvCurrentPrice.setText("");
                    }
                    if (!TextUtils.isEmpty(foodsBean.getOriginalPrice())) {
                        takeOutWithGoodsViewHolder.tvOriginalPrice.setText("¥ " + foodsBean.getOriginalPrice());
                    } else {
                        takeOutWithGoodsViewHolder.tvOriginalPrice.setText("");
                    }
                }
                // With more than one dish the row points the user into the shop; otherwise the
                // count is shown, which here can only be 1.
                if (foods.size() > 1) {
                    takeOutWithGoodsViewHolder.tvRelevantGoodsNum.setText("更多相关商品请进店");
                } else {
                    takeOutWithGoodsViewHolder.tvRelevantGoodsNum.setText("共" + foods.size() + "件相关商品");
                }
            }
        } else if (holder instanceof TakeOutOnlyShopViewHolder) {
            // This holder declares its own private ivShopRank, which hides the base field of the
            // same name. Both are found by the same id, and this branch uses the subclass one.
            TakeOutOnlyShopViewHolder takeOutOnlyShopViewHolder = (TakeOutOnlyShopViewHolder) holder;

            if (!TextUtils.isEmpty(storeInfo.getRating())) {
                if (takeOutOnlyShopViewHolder.ivShopRank != null) {
                    takeOutOnlyShopViewHolder.ivShopRank.setVisibility(View.VISIBLE);
                }
                if (takeOutOnlyShopViewHolder.tvShopRank != null) {
                    takeOutOnlyShopViewHolder.tvShopRank.setVisibility(View.VISIBLE);
                    takeOutOnlyShopViewHolder.tvShopRank.setText(storeInfo.getRating());
                }
            } else {
                if (takeOutOnlyShopViewHolder.ivShopRank != null) {
                    takeOutOnlyShopViewHolder.ivShopRank.setVisibility(View.GONE);
                }
                if (takeOutOnlyShopViewHolder.tvShopRank != null) {
                    takeOutOnlyShopViewHolder.tvShopRank.setVisibility(View.GONE);
                }
            }
            if (takeOutOnlyShopViewHolder.tvSoldNum != null) {
                // Only null is checked here, so an empty string would still give "月销笔".
                if (storeInfo.getRecentOrderNum() != null) {
                    takeOutOnlyShopViewHolder.tvSoldNum.setText("月销" + storeInfo.getRecentOrderNum() + "笔");
                } else {
                    takeOutOnlyShopViewHolder.tvSoldNum.setText("");
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a running index across pages that assumes four rows per page. Example:
                // page 3, position 2 gives (3 - 1) * 4 + 2 = 10, so "…itemList.d10". With page 0
                // it is just the position.
                String spm = page > 0 ? "a2o0j.12732515.itemList.d" + ((page - 1) * 4 + position) : "a2o0j.12732515.itemList.d" + position;
                // The cast requires the adapter's context to be a TakeOutSearchActivity; any other
                // context throws ClassCastException on click.
                Utils.utControlHit(((TakeOutSearchActivity) context).getFullPageName(), "item", initTBSProperty(spm));
                Utils.updateNextPageProperties(spm);
                Intent intent = new Intent();
                String uri = null;
                if (holder instanceof TakeOutWithGoodsViewHolder) {
                    // Only dish rows add the search words, encoded with Uri.encode so spaces and
                    // Chinese text survive in the query string.
                    uri = "zalriria://home?app=takeout&module=takeouthome&shopId=" + entityListBean.getRestaurant().getId() + "&shopEId=" + entityListBean.getRestaurant().getEid() + "&searchWords=" + Uri.encode(keywords) + "&from=voice_application";
                }
                if (holder instanceof TakeOutOnlyShopViewHolder) {
                    uri = "zalriria://home?app=takeout&module=takeouthome&shopId=" + entityListBean.getRestaurant().getId() + "&shopEId=" + entityListBean.getRestaurant().getEid() + "&from=voice_application";
                }
                ZpLogger.i(TAG, "path = " + uri);
                intent.setData(Uri.parse(uri));
                // Launches the linked screen in a new task using the adapter's context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns null for a null list or a position at or beyond the end; only the upper bound is
     * checked.
     */
    public TakeOutItems getItem(int position) {
        if (entityListBeans == null) {
            return null;
        } else if (position < entityListBeans.size()) {
            return entityListBeans.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects setData to have received a non-null list with non-null elements, since the
        // element is dereferenced here before onBindViewHolder's null check runs. Null or empty
        // foods give the shop-only type.
        List<Foods> foods = entityListBeans.get(position).getFoods();
        if (foods != null && foods.size() > 0) {
            return TYPE_SHOP_AND_GOODS;
        }
        return TYPE_SHOP;
    }

    /**
     * Adds spm only when it is non-empty, and always adds is_login as "1" or "0" from the login
     * helper's current state. Used for the click hit.
     */
    public Map<String, String> initTBSProperty(String spm) {
        Map<String, String> properties = Utils.getProperties();
        if (!TextUtils.isEmpty(spm)) {
            properties.put("spm", spm);
        }
        boolean isLogin = LoginHelperImpl.getJuLoginHelper().isLogin();
        properties.put("is_login", isLogin ? "1" : "0");
        return properties;
    }

    /**
     * Holds the views both layouts share, found by id when the holder is created. ivShopIcon is
     * not looked up here; each subclass's findViews assigns it after this constructor returns, and
     * can use rvFullReduction because it is already set.
     */
    public abstract class TakeOutViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShopName;
        public ImageView ivShopRank;
        public RoundImageView ivShopIcon;
        public TextView tvStartingDeliverPrice;
        public TextView tvDeliveryFee;
        public TextView tvPerCapitaPrice;
        public TextView tvDeliveryDistance;
        public TextView tvDeliveryTime;
        public ImageView ivNum;
        public TextView tvShopStatus;
        public RecyclerView rvFullReduction;
        public ImageView ivFocusStatus;

        public View viewDevideLineDeliveryFee; // 配送分隔线
        public View viewDevideLinePrice; // 价格分隔线
        public View viewDevideLineTime; // 时间分隔线

        /**
         * Views missing from a layout come back null from findViewById; the binding code checks
         * for null only on the rank and sold-count views.
         */
        public TakeOutViewHolder(View itemView) {
            super(itemView);
            ivNum = (ImageView) itemView.findViewById(R.id.iv_num);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            ivShopRank = (ImageView) itemView.findViewById(R.id.iv_shop_rank);
            tvStartingDeliverPrice = (TextView) itemView.findViewById(R.id.tv_starting_deliver_price);
            tvDeliveryFee = (TextView) itemView.findViewById(R.id.tv_delivery_fee);
            tvPerCapitaPrice = (TextView) itemView.findViewById(R.id.tv_per_capita_price);
            tvDeliveryDistance = (TextView) itemView.findViewById(R.id.tv_delivery_distance);
            tvDeliveryTime = (TextView) itemView.findViewById(R.id.tv_delivery_time);
            tvShopStatus = (TextView) itemView.findViewById(R.id.tv_shop_status);
            rvFullReduction = (RecyclerView) itemView.findViewById(R.id.rv_full_reduction);
            ivFocusStatus = (ImageView) itemView.findViewById(R.id.iv_focus_status);

            viewDevideLineTime = itemView.findViewById(R.id.view_devide_line_time);
            viewDevideLinePrice = itemView.findViewById(R.id.view_devide_line_price);
            viewDevideLineDeliveryFee = itemView.findViewById(R.id.view_devide_line_delivery_fee);
        }
    }

    /**
     * Holder for rows with no dishes, adding rating and monthly sales. Its tag list uses a
     * two-line flow layout.
     */
    public class TakeOutOnlyShopViewHolder extends TakeOutViewHolder {
        private ImageView ivShopRank;
        private TextView tvShopRank;
        private TextView tvSoldNum;

        public TakeOutOnlyShopViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            ivShopRank = (ImageView) itemView.findViewById(R.id.iv_shop_rank);
            tvShopRank = (TextView) itemView.findViewById(R.id.tv_shop_rank);
            tvSoldNum = (TextView) itemView.findViewById(R.id.tv_sold_num);
            ivShopIcon = (RoundImageView) itemView.findViewById(R.id.iv_shop_icon);
            // Passes true, true, false, false, while the dish holder passes true, false, false,
            // false, so the icon is rounded differently in the two layouts.
            ivShopIcon.setRound(true, true, false, false);

            FlowLayoutManager layoutManager = new FlowLayoutManager();
            layoutManager.setLine(2);
            // The decoration is added once per holder, when it is created. Adding it during
            // binding would stack another decoration on each rebind. Spacing comes from the 3 dp
            // and 8 dp dimensions.
            rvFullReduction.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.values_dp_3), context.getResources().getDimensionPixelSize(R.dimen.values_dp_8)));
            rvFullReduction.setLayoutManager(layoutManager);
        }
    }

    /**
     * Holder for rows that show a shop with its first matched dish. Its tag list is limited to one
     * flow line.
     */
    public class TakeOutWithGoodsViewHolder extends TakeOutViewHolder {
        private RoundImageView rivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvCurrentPrice;
        private TextView tvOriginalPrice;
        private TextView tvRelevantGoodsNum;

        public TakeOutWithGoodsViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            rivGoodsPic = (RoundImageView) itemView.findViewById(R.id.riv_goods_pic);
            // The dish picture's corner radius comes from the values_dp_42 dimension.
            rivGoodsPic.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.values_dp_42));
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvCurrentPrice = (TextView) itemView.findViewById(R.id.tv_current_price);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
            // setFlags replaces the paint's whole flag set with the strike-through flag, so the
            // original price is drawn crossed out.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvRelevantGoodsNum = (TextView) itemView.findViewById(R.id.tv_relevant_goods_num);

            ivShopIcon = (RoundImageView) itemView.findViewById(R.id.iv_shop_icon);
            ivShopIcon.setRound(true, false, false, false);

            FlowLayoutManager layoutManager = new FlowLayoutManager();
            layoutManager.setLine(1);
            // Uses the single-spacing SpaceItemDecoration constructor, unlike the shop-only
            // holder's two-value form, and is likewise added only once per holder.
            rvFullReduction.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.values_dp_3)));
            rvFullReduction.setLayoutManager(layoutManager);
        }
    }
}
