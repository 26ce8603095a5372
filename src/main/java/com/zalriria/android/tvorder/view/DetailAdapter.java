/*
 * Shows one order's detail in a RecyclerView: a spacer row at each end, a shop row bound to the
 * first cell, and an item row for each later cell, so adapter position p reads data index p - 1.
 * The shop row writes the shop id into static SHOP_ID, which item rows then read for tracking and
 * navigation. Static ORDER_TYPE and SHOP_DISABLE gate both click handlers, and idsMap supplies
 * per-position ids that must be filled through add2IdsMap before clicks can navigate. VH carries
 * the focus visuals, scaling up in expand() and back in reset().
 */
package com.zalriria.android.tvorder.view;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.tvorder.ut.OrderUt;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.VH> {
    /**
     * Supplies resources in the constructor and the context for the service tag views built during
     * binding.
     */
    RecyclerView rv;
    List<OrderListResponse.Cell> data;

    /**
     * Maps adapter position to an id string. It is static, so every adapter instance shares it,
     * and entries stay until clearIdsMap is called.
     */
    private static ArrayMap<Integer, String> idsMap = new ArrayMap<>();

    /**
     * Swaps in a new empty map instead of clearing the old one, which drops every entry added so
     * far.
     */
    public static void clearIdsMap() {
        idsMap = new ArrayMap<>();
    }

    public static void add2IdsMap(int position, String shopId) {
        idsMap.put(position, shopId);
    }

    /**
     * Returns "" for a position with no entry; the item click handler treats an empty id as
     * nothing to open.
     */
    public static String getItemById(int id) {
        if (idsMap.containsKey(id)) {
            return idsMap.get(id);
        } else {
            return "";
        }
    }

    /**
     * Overwritten each time a shop row binds, so an item row that binds before the shop row reads
     * the previous value.
     */
    public static String SHOP_ID = "";
    /**
     * An ORDER_TYPE containing "movie" makes both click handlers show a toast and stop.
     */
    public static String ORDER_TYPE = "";
    /**
     * Compared case-insensitively with "true"; on a match both click handlers show a toast and
     * stop.
     */
    public static String SHOP_DISABLE = "";

    /**
     * Static and rewritten by each constructor, then read by every VH constructor, so an adapter
     * must be built before any holder is created.
     */
    static float[] cornerRadii;

    /**
     * Pixel sizes from dimension resources, truncated by the int cast.
     */
    int dp4;
    int dp12;
    int dp18;
    int dp24;
    int dp16;


    /**
     * View type codes returned by getItemViewType and stored on each holder.
     */
    private static int MARGIN_TYPE = 0;
    private static int SHOP_TYPE = 1;
    private static int ITEM_TYPE = 2;


    public DetailAdapter(List<OrderListResponse.Cell> data, RecyclerView rv) {
        this.data = data;
        this.rv = rv;
        float cornerRadiu = rv.getResources().getDimension(R.dimen.values_dp_8);
        // Entries 1, 2, 7 and 8 are twice the dp8 size and the middle four are 0, so only two
        // corners are rounded.
        cornerRadii = new float[]{2 * cornerRadiu, 2 * cornerRadiu, 0, 0, 0, 0, 2 * cornerRadiu, 2 * cornerRadiu};

        dp4 = (int) rv.getResources().getDimension(R.dimen.values_dp_4);
        dp12 = (int) rv.getResources().getDimension(R.dimen.values_dp_12);
        dp18 = (int) rv.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_18);

        dp24 = (int) rv.getResources().getDimension(R.dimen.values_dp_24);
        dp16 = (int) rv.getResources().getDimension(R.dimen.values_dp_16);

    }

    /**
     * Returns null for a viewType other than the three codes, but getItemViewType never produces
     * one. The type is saved on the holder because binding, reset() and expand() branch on it.
     */
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH vh = null;
        if (viewType == SHOP_TYPE) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_detail_item1, parent, false);
            vh = new VH(root);
            vh.viewType = SHOP_TYPE;
        } else if (viewType == ITEM_TYPE) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_detail_item2, parent, false);
            vh = new VH(root);
            vh.viewType = ITEM_TYPE;
        } else if (viewType == MARGIN_TYPE) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_order_detail_item0, parent, false);
            vh = new VH(root);
            vh.viewType = MARGIN_TYPE;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        // Spacer rows only take a height, dp24 at the top and dp16 at the bottom, and read no
        // data.
        if (holder.viewType == MARGIN_TYPE) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (position == 0) {
                lp.height = dp24;
            } else {
                lp.height = dp16;
            }
            holder.itemView.setLayoutParams(lp);
            return;
        }


        // Position 1 (the shop row) reads data[0]; position 2 reads data[1], and so on.
        OrderListResponse.Cell cell = data.get(position - 1);

        if (holder.viewType == SHOP_TYPE) {
            OrderListResponse.CellData seller = cell.findCellData("biz", "seller");//获取店铺数据
            String title = (String) seller.getFieldData("shopName");
            holder.title.setText(title);

            // Final so both the listener and the tracking calls capture this row's id.
            final String id = (String) seller.getFieldData("id");
            holder.shopid = id;
            SHOP_ID = id;
            String shopImg = (String) seller.getFieldData("shopImg");

            // Reports an exposure on every bind, including rebinds of a recycled holder.
            OrderUt.exposeUt(
                    "Page_OrderDetail",
                    "Expose_OrderDetail_Shop",
                    OrderUt.getParams("", id, "a2o0j.b99188748.shoplist")
            );
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: movie order, closed shop, then a transition delegate;
                    // without a delegate the click does nothing.
                    if (ORDER_TYPE.contains("movie")) {
                        UI3Toast toast = UI3Toast.makeToast(holder.itemView.getContext(), "电影票订单请使用手机应用查看");
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                        return;
                    }
                    if (SHOP_DISABLE.equalsIgnoreCase("true")) {
                        UI3Toast toast = UI3Toast.makeToast(holder.itemView.getContext(), "店铺已关闭");
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                        return;
                    }

                    if (SdkDelegateConfig.getTransitionDelegate() != null) {

                        // The tracking id is whatever idsMap holds for position 2, the first item
                        // row.
                        OrderUt.clickUt(
                                "Page_OrderDetail",
                                "Button_OrderDetail_Shop",
                                OrderUt.getParams(getItemById(2), id, "a2o0j.b99188748.button.shop"));

                        HashMap<String, Serializable> args = new HashMap<>();
                        // The transition delegate reads these keys to open the shop page with this
                        // id.
                        args.put("TO_KEY", "TO_SHOP");
                        args.put("TO_SHOP_ID_KEY", id);
                        SdkDelegateConfig.getTransitionDelegate().performTransition(v.getContext(), args);

                    }
                }
            });

            MImageLoader.getInstance().displayImage(holder.itemView.getContext(), shopImg, holder.shopIcon);//加载图片
        }

        if (holder.viewType == ITEM_TYPE) {
            // Reports an exposure with this position's id from idsMap and the current SHOP_ID.
            OrderUt.exposeUt(
                    "Page_OrderDetail",
                    "Expose_OrderDetail_ItemList",
                    OrderUt.getParams(getItemById(position), SHOP_ID, "a2o0j.b99188748.itemlist"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ORDER_TYPE.contains("movie")) {
                        UI3Toast toast = UI3Toast.makeToast(holder.itemView.getContext(), "电影票订单请使用手机应用查看");
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                        return;
                    }
                    if (SHOP_DISABLE.equalsIgnoreCase("true")) {
                        UI3Toast toast = UI3Toast.makeToast(holder.itemView.getContext(), "店铺已关闭");
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        toast.show();
                        return;
                    }

                    if (SdkDelegateConfig.getTransitionDelegate() != null) {

                        // The id is looked up at click time with the position captured at bind
                        // time, so entries added after binding still apply.
                        String itemId = getItemById(position);

                        // Without an id for this position, no tracking is sent and no page opens.
                        if (TextUtils.isEmpty(itemId)) {
                            return;
                        }

                        OrderUt.clickUt(
                                "Page_OrderDetail",
                                "Button_OrderDetail_ItemList",
                                OrderUt.getParams(itemId, SHOP_ID, "a2o0j.b99188748.button.itemlist"));

                        HashMap<String, Serializable> args = new HashMap<>();
                        args.put("TO_KEY", "TO_ITEM");
                        args.put("TO_ITEM_ID_KEY", itemId);
                        args.put("BIZ_CODE", "orderdetail");
                        SdkDelegateConfig.getTransitionDelegate().performTransition(v.getContext(), args);

                    }
                }
            });
            OrderListResponse.CellData item = cell.findCellData("biz", "item");//获取商品数据
            String title = (String) item.getFieldData("title");
            holder.title.setText(title);

            String pic = (String) item.getFieldData("pic");
            // The default picture is set first so a recycled holder does not keep showing the
            // previous item's image while the new one loads.
            holder.itemImg.setImageResource(R.drawable.tvorder_iv_pic_default2);
            MImageLoader.getInstance().displayImage(holder.itemView.getContext(), pic, holder.itemImg);//加载图片

            String subtitle = (String) item.getFieldData("skuText");
            holder.subtitle.setText(subtitle);

            String rebateMessage = (String) item.getFieldData("intervalFanliMessage");
            String rebateMessageBgColor = (String) item.getFieldData("intervalFanliMessageBgColor");
            String rebateMessageColor = (String) item.getFieldData("intervalFanliMessageColor");
            String rebatePicUrl = (String) item.getFieldData("intervalFanlipicUrl");
            //设置返利卡片
            if (!TextUtils.isEmpty(rebateMessage)
                    && !TextUtils.isEmpty(rebateMessageBgColor)
                    && !TextUtils.isEmpty(rebateMessageColor)
                    && !TextUtils.isEmpty(rebatePicUrl)) {
                holder.rebateView.setVisibility(View.VISIBLE);
                holder.rebateView.buildRebateView(holder.itemView.getContext(), rebateMessage, rebateMessageBgColor,
                        rebateMessageColor, rebatePicUrl, holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_12),
                        holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4));
            } else {
                holder.rebateView.setVisibility(View.GONE);
            }

            //显示返现时间
            String rebateTime = (String) item.getFieldData("intervalFanliTime");
            // An empty time hides the label so a recycled row does not show stale text.
            if (!TextUtils.isEmpty(rebateTime)) {
                holder.rebateMsg.setVisibility(View.VISIBLE);
                holder.rebateMsg.setText(rebateTime);
            } else {
                holder.rebateMsg.setVisibility(View.GONE);
            }

            OrderListResponse.CellData serviceinfo = cell.findCellData("biz", "serviceinfo");//获取服务标签数据
            // Existing tags are removed before any new ones are added.
            holder.tagsHolder.removeAllViews();
            // Without serviceinfo the tag row stays empty.
            if (serviceinfo != null) {
                JSONArray tagsMap = (JSONArray) serviceinfo.getFieldData("main");
                if (tagsMap != null && tagsMap.size() > 0) {
                    for (int i = 0; i < tagsMap.size(); i++) {
                        JSONObject kv = tagsMap.getJSONObject(i);

                        String text = kv.getString("name");
                        // Entries with no name add no tag.
                        if (TextUtils.isEmpty(text)) continue;

                        TextView tag = new TextView(rv.getContext());tag.setText(text);
                        tag.setBackgroundResource(R.drawable.tvorder_border_corner_bg);
                        tag.setTextColor(Color.parseColor("#eb5d2a"));
                        tag.setIncludeFontPadding(false);
                        tag.setPadding(dp4, 0, dp4, 0);
                        // The text size is given in pixels and equals dp12.
                        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp12);
                        tag.setGravity(Gravity.CENTER);
                        // setTextAlignment exists only from API 17, so older devices rely on the
                        // gravity set above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            tag.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp18);

                        // The left margin follows the array index, so a tag after a skipped first
                        // entry still gets the dp4 gap.
                        if (i > 0) {
                            lp.leftMargin = dp4;
                            holder.tagsHolder.addView(tag, lp);
                        } else {
                            holder.tagsHolder.addView(tag, lp);
                        }


                    }
                }
            }

            JSONObject priceInfo = (JSONObject) item.getFieldData("priceInfo");
            // Without priceInfo the three price views keep what the holder showed before.
            if (priceInfo != null) {
                String actualTotalFee = priceInfo.getString("actualTotalFee");
                String promotion = priceInfo.getString("promotion");

                String quantity = (String) item.getFieldData("quantity");

                // With no actual fee, pay_amount shows the promotion and promo shows the quantity;
                // e.g. promotion "12.00" and quantity "2" give pay_amount from "12.00", promo "x2"
                // and an empty quant.
                if (TextUtils.isEmpty(actualTotalFee)) {
                    //display quantity
                    holder.pay_amount.setText(OrderDetailView.convertRmbSign(promotion));
                    holder.promo.setText("x" + quantity);
                    holder.quant.setText("");
                    holder.actual_hint.setVisibility(View.INVISIBLE);
                } else {
                    //display payment
                    holder.pay_amount.setText(OrderDetailView.convertRmbSign(actualTotalFee));
                    holder.promo.setText(OrderDetailView.convertRmbSign(promotion));
                    holder.quant.setText("x" + quantity);
                    holder.actual_hint.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cells the count is 5: position 0 spacer, 1 shop, 2 and 3 items, 4 spacer. With
        // null or empty data the count is 2 and both rows are spacers.
        if (position == 0 || position == getItemCount() - 1) return MARGIN_TYPE;
        if (position == 1) {
            return SHOP_TYPE;
        } else {
            return ITEM_TYPE;
        }

    }

    @Override
    public int getItemCount() {
        // The two extra rows are the top and bottom spacers.
        if (data == null) return 2;
        return data.size() + 2;
    }

    /**
     * Each lookup finds only the views present in the inflated layout, and the rest stay null,
     * which is why enterShop, title and itemImg are checked before use.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView enterShop;
        TextView title;
        View focus;
        TextView actual_hint;
        RoundImageView itemImg;
        TextView subtitle;
        ImageView shopIcon;
        LinearLayout tagsHolder;

        TextView pay_amount;
        TextView promo;
        TextView quant;

        int viewType;
        String shopid;

        private TVRebateView rebateView;
        private TextView rebateMsg;

        public VH(@NonNull View itemView) {
            super(itemView);

            enterShop = itemView.findViewById(R.id.enter_shop);
            title = itemView.findViewById(androidx.media.R.id.title);
            focus = itemView.findViewById(R.id.focus_bg);
            itemImg = itemView.findViewById(R.id.good_img);
            subtitle = itemView.findViewById(com.yunos.voice.R.id.subtitle);
            tagsHolder = itemView.findViewById(R.id.tags);
            pay_amount = itemView.findViewById(R.id.pay_amount);
            promo = itemView.findViewById(R.id.promo);
            quant = itemView.findViewById(R.id.quant);
            shopIcon = itemView.findViewById(com.yunos.voice.R.id.shop_img);
            actual_hint = itemView.findViewById(R.id.actual_hint);
            rebateView = itemView.findViewById(com.yunos.voice.R.id.rebate_view);
            rebateMsg = itemView.findViewById(R.id.tv_rebate_msg);

            // Losing focus restores normal size and colors through reset().
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        reset();
                    }
                }
            });

            // This reset runs only for layouts that contain a title view, and runs before the
            // adapter sets viewType, so viewType is still 0 and the shop styling branch is
            // skipped.
            if (title != null) {
                reset();
            }


            if (itemImg != null) {
                itemImg.setCorners(cornerRadii);
            }
        }

        /**
         * Puts back child clipping and 1x scale, hides the focus background and, on a shop row,
         * gives the enter-shop label a transparent background with dark text.
         */
        public void reset() {

            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).setClipChildren(true);
            }

            itemView.setScaleX(1f);
            itemView.setScaleY(1f);

            focus.setVisibility(View.INVISIBLE);

            if (viewType == SHOP_TYPE) {
                if (enterShop != null) {
                    enterShop.setBackgroundColor(Color.TRANSPARENT);
                    enterShop.setTextColor(Color.parseColor("#3b3e41"));
                }
            }
        }

        /**
         * Turns off child clipping, shows the focus background and scales the row to 1.06x. On a
         * shop row the enter-shop label gets an orange background with white text.
         */
        public void expand() {

            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).setClipChildren(false);
            }

            focus.setVisibility(View.VISIBLE);
            itemView.setScaleX(1.06f);
            itemView.setScaleY(1.06f);

            if (viewType == SHOP_TYPE) {
                if (enterShop != null) {
                    enterShop.setBackgroundResource(R.drawable.tvorder_corner_orange_bg);
                    enterShop.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
