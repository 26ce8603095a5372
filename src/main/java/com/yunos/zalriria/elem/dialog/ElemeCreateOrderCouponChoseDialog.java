/*
 * A full-screen dialog that lets the user pick a coupon from one coupon group for an order being
 * created, then reports the chosen groups back through a listener. Each show() calls
 * requestCoupon, which sends the scheme and the current selection map to ElemeSession. The reply
 * fills the adapter with the first group's valid coupons and sets the tip and price on the bottom
 * bar. Clicking an available coupon records it in currentCoupon and requests again, so the server
 * returns the updated selection. The bottom bar confirms the choice, or diverts to an exchange
 * step for one kind of promotion item. setScheme must be called before show(), because an empty
 * scheme makes requestCoupon do nothing.
 */
package com.yunos.zalriria.elem.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.HongponEntity;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.zalriria.takeoutbundle.activity.TakeOutCreateOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ElemeCreateOrderCouponChoseDialog extends Dialog {

    private RecyclerView rvChoseCoupon;
    private ConstraintLayout clElemeChoseCouponBottom;
    private ElemeCouponPickListener listener;
    /**
     * Keyed by each entity's sn. A later entity with the same sn replaces the earlier one. Both
     * setHongponEntityMap and a successful exchange add to this map, and neither clears it.
     */
    private HashMap<String, HongponEntity> hongponEntityMap;
    private ElemeChoseCouponAdapter elemeChoseCouponAdapter;
    /**
     * The latest successful render reply, or null until the first one arrives. notifyListener
     * hands its favourCouponGroupList to the listener.
     */
    private ElemeRenderCouponResponse couponResponse;
    /**
     * The last clicked coupon whose status matched availableStauts. requestCoupon writes it into
     * selectedMap under currentGroupName before each later request.
     */
    private ElemeRenderCouponResponse.FavourCoupon currentCoupon;
    /**
     * The displayCode of the group currently shown in the list. It is the key under which the
     * clicked coupon goes into selectedMap.
     */
    private String currentGroupName;
    private TakeOutCreateOrderActivity takeOutCreateOrderActivity;
    /**
     * Compared against each coupon's couponStatus. A match means the coupon gets the available
     * styling and can be selected by a click.
     */
    private String availableStauts = "1";
    private String scheme;
    private int promotionTypeVoucher = 2;
    private int specifyTypeVoucher = 1;
    /**
     * Ensures that only the first time the bottom bar loses focus is focus passed on to the list's
     * first item.
     */
    private boolean isFirstInto = true;
    private View vBottomLine;
    private View vBottomTopLine;
    private TextView tvChoseCouponTip;
    private TextView tvSureUse;
    /**
     * Null before the first reply, so the first request sends no selection. After each success it
     * is replaced by the server's favourGroupSelectedMap, which is then sent back with the next
     * request.
     */
    private JSONObject selectedMap;
    private ElemeExchangeSVIPCouponDialog exchangeSuperVIPCouponDialog;
    private ElemeBuildOrderCouponResponse.PromotionViewItem currentVipCouponItem;

    /**
     * setContentView has to run before initView, because initView looks views up in that layout.
     * The adapter is created first so that initView can attach it.
     */
    public ElemeCreateOrderCouponChoseDialog(TakeOutCreateOrderActivity takeOutCreateOrderActivity) {
        super(takeOutCreateOrderActivity, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.dialog_eleme_coupon_chose);
        this.takeOutCreateOrderActivity = takeOutCreateOrderActivity;
        elemeChoseCouponAdapter = new ElemeChoseCouponAdapter();
        // Item ids are the positions (see getItemId), so stable ids follow row positions, not
        // particular coupons.
        elemeChoseCouponAdapter.setHasStableIds(true);
        hongponEntityMap = new HashMap<>();
        initView();
    }

    /**
     * A null list is ignored. Entries are added to what the map already holds, and duplicates of
     * an sn overwrite earlier ones.
     */
    public void setHongponEntityMap(List<HongponEntity> hongponEntities) {
        if (hongponEntities == null) {
            return;
        }
        for (HongponEntity hongponEntity : hongponEntities) {
            hongponEntityMap.put(hongponEntity.sn, hongponEntity);
        }
    }

    /**
     * Read by show() through requestCoupon, so it must be set before the dialog is shown.
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    private void initView() {
        rvChoseCoupon = findViewById(R.id.rv_chose_coupon);
        clElemeChoseCouponBottom = findViewById(R.id.cl_eleme_chose_coupon_bottom);
        tvChoseCouponTip = findViewById(R.id.tv_chose_coupon_tip);
        vBottomLine = findViewById(R.id.v_bottom_line);
        tvSureUse = findViewById(R.id.tv_sure_use);
        vBottomTopLine = findViewById(R.id.v_bottom_top_line);
        // The layout manager is replaced so that moving focus scrolls the newly focused row to the
        // middle of the list.
        rvChoseCoupon.setLayoutManager(new LinearLayoutManager(takeOutCreateOrderActivity) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // With no focused view the default handling applies. Example: a focused row
                // spanning top 400 to bottom 600 in a 600-high list scrolls by 500 - 300 = 200
                // pixels.
                if (focused == null) {
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                // keep the focused item vertically centered
                parent.smoothScrollBy(0, (focused.getTop() + focused.getBottom()) / 2 - parent.getHeight() / 2);
                // Returning true tells RecyclerView the request has been handled, so it does not
                // perform its own scroll as well.
                return true;
            }

        });
        rvChoseCoupon.setAdapter(elemeChoseCouponAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls on focus changes redraw
        // rows without change animations.
        rvChoseCoupon.setItemAnimator(null);
        // Initial focus goes to the bottom bar. The focus listener installed in requestCoupon
        // relies on this to detect the first move into the list.
        clElemeChoseCouponBottom.requestFocus();
        clElemeChoseCouponBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange dialog opens only for a current item that is of the svp type and
                // not yet exchanged. In every other case the listener is notified and the dialog
                // closes.
                if (!(currentVipCouponItem != null && currentVipCouponItem.isSvpType() && !currentVipCouponItem.isExchanged())) {
                    notifyListener();
                    dismiss();
                } else {
                    showExchangeSuperVIPCouponDialog(currentVipCouponItem);
                }
            }
        });
    }

    /**
     * Passes the group list of the latest render reply, or null if no reply has arrived. A null
     * listener is skipped.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onElemeCouponPicked(couponResponse == null ? null : couponResponse.favourCouponGroupList);
        }
    }

    private void showExchangeSuperVIPCouponDialog(final ElemeBuildOrderCouponResponse.PromotionViewItem itemData) {
    }

    /**
     * Sends the exchange request with a fixed "1" argument after the grade. A header code of "0"
     * counts as success.
     */
    private void exchangeSuperVIPCoupon(final ElemeBuildOrderCouponResponse.PromotionViewItem itemData, String userId, String restaurantId, String latitude, String longitude, String activityId, String exchangeType, String grade) {
        ElemeSession.getInstance().exchangeSuperVIPCoupon(userId, restaurantId, latitude, longitude, activityId, exchangeType, grade, "1", new ICallBack<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject body) {
                if (body.optJSONObject("header") != null) {
                    if ("0".equals(body.optJSONObject("header").optString("code"))) {
                        // On success, a new entity with type 2 records the exchanged coupon,
                        // taking its quantity from the item and its sn from the reply's coupon id.
                        // It is stored in hongponEntityMap, and then the listener is notified.
                        HongponEntity hongponEntity = new HongponEntity();
                        hongponEntity.quantity = itemData.getQuantity();
                        hongponEntity.sn = body.optJSONObject("coupon").optString("id");
                        hongponEntity.type = 2;
                        hongponEntityMap.put(hongponEntity.sn, hongponEntity);
                        notifyListener();
                    } else {
                        if (takeOutCreateOrderActivity != null) {
                            takeOutCreateOrderActivity.showErrorDialog(body.optJSONObject("header").optString("message"), false);
                        }
                    }
                }
                // Both dialogs close after any successful reply, including one with an error code
                // or no header at all.
                exchangeSuperVIPCouponDialog.dismiss();
                dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                if (takeOutCreateOrderActivity != null) {
                    takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(), false);
                }
            }
        });
    }

    /**
     * Looks up the exchange grade before exchanging, querying with a list that holds just the one
     * restaurant id. On the first entry, across all keys, whose exchangeType and consume amount
     * both match, it calls exchangeSuperVIPCoupon with that entry's grade and stops. If nothing
     * matches, nothing further happens.
     */
    private void reqQuerySuperVIPCoupon(final ElemeBuildOrderCouponResponse.PromotionViewItem itemData, final JSONObject svpJsonInfo, final String userId
            , final String restaurantId, final String latitude, final String longitude, final String activityId, final String exchangeType) {
        List<String> restaurantIdList = new ArrayList<>();
        restaurantIdList.add(restaurantId);
        ElemeSession.getInstance().reqQuerySuperVIPCoupon(userId, restaurantIdList, latitude, longitude, new ICallBack<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject body) {
                org.json.JSONObject couponInfoMap = body.optJSONObject("couponInfoMap");
                if (couponInfoMap != null) {
                    try {
                        Iterator<String> iterator = couponInfoMap.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONArray jsonArray = couponInfoMap.optJSONArray(key);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // If the svp info lacks a numeric exchangeConsumeAmount, an
                                // exception is raised here. The catch below turns it into the
                                // error dialog.
                                double exchangeConsumeAmount = svpJsonInfo.getDouble("exchangeConsumeAmount");
                                // Uses exact double equality. For example, 3.0 matches an
                                // exchangeConsume of 3. A missing exchangeConsume reads as NaN and
                                // never matches.
                                if (exchangeType.equals(jsonObject.optString("exchangeType"))
                                        && exchangeConsumeAmount == jsonObject.optDouble("exchangeConsume")) {
                                    String grade = jsonObject.optString("grade");
                                    exchangeSuperVIPCoupon(itemData, userId, restaurantId, latitude, longitude, activityId, exchangeType, grade);
                                    return;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        takeOutCreateOrderActivity.showErrorDialog("查询红包档位失败，请稍后在试", false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (takeOutCreateOrderActivity != null) {
                    takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(), false);
                }
            }
        });
    }


    /**
     * An empty or null scheme sends no request, so the list and bottom bar keep their current
     * content.
     */
    private void requestCoupon(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // Runs only after a coupon has been clicked and a previous reply has supplied selectedMap.
        // It replaces the current group's entry with a one-element array holding that coupon's
        // checkout JSON.
        if (currentCoupon != null && selectedMap != null) {
            com.alibaba.fastjson.JSONArray favourCouPonList = new com.alibaba.fastjson.JSONArray();
            favourCouPonList.add(currentCoupon.checkOutCouponJson);
            selectedMap.put(currentGroupName, favourCouPonList);
        }
        ElemeSession.getInstance().requestRenderCoupons(scheme, selectedMap, new ICallBack<ElemeRenderCouponResponse>() {
            @Override
            public void onSuccess(ElemeRenderCouponResponse body) {
                if (takeOutCreateOrderActivity != null) {
                    // Both outcomes pass false to the activity's wait-progress toggle, so it is
                    // reset whether the call succeeds or fails.
                    takeOutCreateOrderActivity.OnWaitProgressDialog(false);
                }
                // Only the first group is shown. A null or empty group list leaves the adapter's
                // previous data in place.
                if (body.favourCouponGroupList != null && body.favourCouponGroupList.size() > 0) {
                    elemeChoseCouponAdapter.setData(body.favourCouponGroupList.get(0));
                }
                couponResponse = body;
                // The reply must carry extraInfo and selectionBar; their fields are read without
                // null checks.
                selectedMap = body.extraInfo.favourGroupSelectedMap;
                // The HTML description is reduced to plain text, then split at the first
                // full-width comma only. For example, "A，B，C" gives the tip "A" and the price
                // "B，C".
                String[] trim = Html.fromHtml(body.selectionBar.favourDesc).toString().split("，", 2);
                final String tip = trim[0];
                // A description with no such comma gives an empty price, and the bottom bar then
                // shows only the tip.
                final String price = trim.length > 1 ? trim[1] : "";
                // The bar is redrawn at once to match its present focus state, because the focus
                // listener only reacts to later changes.
                if (clElemeChoseCouponBottom.isFocused()) {
                    showFocusedBottomUI(tip, price);
                } else {
                    showUnFocusBottomUI(tip, price);
                }
                // The listener is replaced on every successful reply, so it always paints the
                // newest tip and price.
                clElemeChoseCouponBottom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            showFocusedBottomUI(tip, price);
                            // A focused position of 0 means no row satisfies the "row above the
                            // focused one" rule, so every unfocused row shows its bottom line
                            // again.
                            elemeChoseCouponAdapter.setFocusedPosition(0);
                            elemeChoseCouponAdapter.notifyDataSetChanged();
                        } else {
                            showUnFocusBottomUI(tip, price);
                            // On the first focus loss only, the adapter is told to pull focus to
                            // row 0 at its next bind.
                            if (isFirstInto) {
                                isFirstInto = false;
                                elemeChoseCouponAdapter.setFirstItemFocused(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                if (takeOutCreateOrderActivity != null) {
                    takeOutCreateOrderActivity.OnWaitProgressDialog(false);
                    takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(), false);
                }
            }
        });
    }

    /**
     * The focused style shows the tip and price as one plain string without a coloured span, and
     * hides the top divider.
     */
    private void showFocusedBottomUI(String tip, String price) {
        vBottomTopLine.setVisibility(View.GONE);
        tvSureUse.setTextColor(Color.parseColor("#ffffff"));
        tvChoseCouponTip.setTextColor(Color.parseColor("#ffffff"));
        vBottomLine.setBackgroundColor(Color.parseColor("#ffffff"));
        tvChoseCouponTip.setText(tip + price);
    }

    /**
     * The price part gets its own colour span. For example, tip "ab" and price "cd" give start 2
     * and end 4, so the span covers "cd". An empty price gives a zero-length span.
     */
    private void showUnFocusBottomUI(String tip, String price) {
        vBottomTopLine.setVisibility(View.VISIBLE);
        tvSureUse.setTextColor(Color.parseColor("#202020"));
        tvChoseCouponTip.setTextColor(Color.parseColor("#202020"));
        vBottomLine.setBackgroundColor(Color.parseColor("#cacbcd"));
        int start = tip.length();
        int end = (tip + price).length();
        SpannableString spannableString = new SpannableString(tip + price);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5500")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChoseCouponTip.setText(spannableString);
    }

    @Override
    public void show() {
        super.show();
        Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_CouponList", Utils.getProperties());
        requestCoupon(scheme);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(ElemeCouponPickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the group list from the latest render reply, or null when none has been received.
     */
    public interface ElemeCouponPickListener {
        void onElemeCouponPicked(List<ElemeRenderCouponResponse.FavourCouponGroup> selectedCouponGroup);
    }

    /**
     * Binds the coupons of one group. Focus changes restyle rows and trigger full rebinds, so that
     * the row above the focused one can hide its divider.
     */
    private class ElemeChoseCouponAdapter extends RecyclerView.Adapter<ElemeChoseCouponViewHolder> {
        private List<ElemeRenderCouponResponse.FavourCoupon> list;
        private int normalVipTextColror, normalTextColror, unableTextColor, unableFocusTextColor, focusTextColor, unableTipTextColor, amountTextColor;
        /**
         * The adapter position of the most recently focused row. 0 also serves as "no row above
         * needs its divider hidden".
         */
        private int focusedPosition;
        /**
         * A one-shot request for row 0 to take focus. It is cleared at the bind that fulfils it.
         */
        private boolean isFirstItemFocused = false;

        @Override
        public ElemeChoseCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            initUIStatus();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_chose_coupon, parent, false);
            return new ElemeChoseCouponViewHolder(view);
        }

        private void initUIStatus() {
            normalVipTextColror = Color.parseColor("#513722");
            normalTextColror = Color.parseColor("#202020");
            unableTextColor = Color.parseColor("#b2b2b2");
            unableFocusTextColor = Color.parseColor("#ffdbbb");
            unableTipTextColor = Color.parseColor("#65472f");
            focusTextColor = Color.parseColor("#ffffff");
            amountTextColor = Color.parseColor("#ff5500");
        }

        /**
         * A full rebind is needed so that onBindViewHolder runs for position 0 and can request
         * focus there.
         */
        public void setFirstItemFocused(boolean firstItemFocused) {
            isFirstItemFocused = firstItemFocused;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final ElemeChoseCouponViewHolder holder, int position) {
            // The flag is cleared before focus is requested, so the request happens once, even
            // though later binds will follow.
            if (position == 0 && isFirstItemFocused) {
                isFirstItemFocused = false;
                holder.clItemView.requestFocus();
            }
            final ElemeRenderCouponResponse.FavourCoupon itemData = list.get(position);
            String plainTitle = itemData.plainTitle;
            // The name and amount are set only when non-empty. Otherwise they are cleared so the
            // recycled holder does not keep its previous text.
            if (!TextUtils.isEmpty(plainTitle)) {
                holder.tvElemeCouponName.setText(plainTitle);
            } else {
                holder.tvElemeCouponName.setText("");
            }
            String displayAmountText = itemData.displayAmountText;
            if (!TextUtils.isEmpty(displayAmountText)) {
                holder.tvElemeCouponAmount.setText("¥" + StringUtil.subZeroAndDot(displayAmountText));
            } else {
                holder.tvElemeCouponAmount.setText("");
            }
            // A threshold of 0 shows a fixed phrase. Any other value shows the server's
            // displayThresholdText.
            int threshold = itemData.threshold;
            String thresholdTextDesc = "";
            try {
                if (threshold == 0) {
                    thresholdTextDesc = "无金额门槛";
                } else {
                    thresholdTextDesc = itemData.displayThresholdText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvElemeCouponAmountTip.setText(thresholdTextDesc);
            // Recycled holders may have shown these tip views earlier, so every bind hides them
            // first.
            holder.imgElemeCouponChoseLine.setVisibility(View.GONE);
            holder.imgUnableIcon1.setVisibility(View.GONE);
            holder.imgUnableIcon2.setVisibility(View.GONE);
            holder.imgUnableIcon3.setVisibility(View.GONE);
            holder.tvUnableTip1.setVisibility(View.GONE);
            holder.tvUnableTip2.setVisibility(View.GONE);
            holder.tvUnableTip3.setVisibility(View.GONE);
            holder.imgDiyongquan.setVisibility(View.GONE);
            List<ElemeRenderCouponResponse.Desc> descList = itemData.descList;
            // Each description is stripped of HTML, and the results are joined with newlines, with
            // no separator after the last one.
            StringBuilder sb = new StringBuilder();
            if (descList != null) {
                for (int i = 0; i < descList.size(); i++) {
                    if (i > 0) {
                        sb.append("\n");
                    }
                    sb.append(Html.fromHtml(descList.get(i).descText.getString("text")).toString());
                }
                holder.tvElemeCouponRestrictiveConditionTip.setText(sb);
            }
            // The check indicator appears only for available coupons. Its drawable is chosen
            // afterwards by the focus styling, according to beSelected.
            if (availableStauts.equals(itemData.couponStatus)) {
                holder.imgElemeCouponChose.setVisibility(View.VISIBLE);
            } else {
                holder.imgElemeCouponChose.setVisibility(View.GONE);
            }
            holder.imgElemeExchangedTip.setVisibility(View.GONE);
            // The focus state at bind time picks the style, because a rebind can happen while a
            // row keeps focus.
            if (holder.clItemView.hasFocus()) {
                showFocusedItemUI(itemData, holder);
            } else {
                showUnFocusItemUI(itemData, holder);
            }
            // the item right above the focused one hides its bottom line
            if (focusedPosition > 0 && position == focusedPosition - 1) {
                holder.vBottomLine.setVisibility(View.GONE);
            } else {
                // Otherwise a row hides its own divider only while focused. For example, with
                // focusedPosition 3, row 2 hides its line, and row 3 hides it because it has
                // focus.
                if (holder.clItemView.hasFocus()) {
                    holder.vBottomLine.setVisibility(View.GONE);
                } else {
                    holder.vBottomLine.setVisibility(View.VISIBLE);
                }
            }
            // When focus arrives, the position is recorded, the row is restyled, and every row is
            // rebound so that the neighbouring dividers update. During a layout pass the rebind is
            // posted instead, since RecyclerView rejects change notifications while computing
            // layout.
            holder.clItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusedPosition = holder.getAdapterPosition();
                        showFocusedItemUI(itemData, holder);
                        if (rvChoseCoupon.isComputingLayout()) {
                            rvChoseCoupon.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        showUnFocusItemUI(itemData, holder);
                    }
                }
            });

            // A click records the coupon if it is available, then asks the server to render again.
            // The new reply's beSelected flags decide which row shows as checked. An unavailable
            // coupon leaves currentCoupon unchanged, so the request repeats the earlier selection.
            holder.clItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkChoseCoupon(itemData, false);
                    requestCoupon(scheme);
                }
            });
        }

        /**
         * The focused background and divider drawables are shared by all rows. Availability only
         * changes the text colour and the badge drawable, while tip text always takes the focus
         * colour.
         */
        private void showFocusedItemUI(ElemeRenderCouponResponse.FavourCoupon itemData, ElemeChoseCouponViewHolder holder) {
            holder.vBottomLine.setVisibility(View.GONE);
            holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item_focused);
            holder.imgElemeCouponChoseLine.setBackgroundResource(R.drawable.bg_item_eleme_chose_coupon_foucs_line);
            if (itemData.beSelected) {
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_focus_checked);
            } else {
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_focus_uncheck);
            }
            if (availableStauts.equals(itemData.couponStatus)) {

                setTextUIStatus(holder, focusTextColor);
                setUnableStyle(holder, R.drawable.icon_unable_focus_tip, focusTextColor);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_focus);
            } else {
                setTextUIStatus(holder, unableFocusTextColor);
                setUnableStyle(holder, R.drawable.icon_unable_focus_tip, focusTextColor);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_unable_focus);
            }
        }

        /**
         * The unfocused style also sets the background back, because the focused style replaced
         * it.
         */
        private void showUnFocusItemUI(ElemeRenderCouponResponse.FavourCoupon itemData, ElemeChoseCouponViewHolder holder) {
            holder.vBottomLine.setVisibility(View.VISIBLE);
            holder.imgElemeCouponChoseLine.setBackgroundResource(R.drawable.bg_item_eleme_chose_coupon_line);
            if (itemData.beSelected) {
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_checked);
            } else {
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_uncheck);
            }
            if (availableStauts.equals(itemData.couponStatus)) {
                setTextUIStatus(holder, normalTextColror);
                setUnableStyle(holder, R.drawable.icon_unable_tip, normalTextColror);
                // This must come after setTextUIStatus, which had just given the amount the normal
                // text colour.
                holder.tvElemeCouponAmount.setTextColor(amountTextColor);
                holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan);
            } else {
                setTextUIStatus(holder, unableTextColor);
                setUnableStyle(holder, R.drawable.icon_unable_tip, normalTextColror);
                holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_unable);
            }
        }

        /**
         * Reads the item's svp info JSON. When the bottom tip has text, it shows the first tip row
         * with that text. The condition line takes the button tip text with a prefix, or else a
         * formatted text built from the consume and original amounts. Each part has its own try,
         * so a failure in one still lets the other run.
         */
        private void showVipItemTip(ElemeBuildOrderCouponResponse.PromotionViewItem itemData
                , ElemeChoseCouponViewHolder holder){
            if (TextUtils.isEmpty(itemData.getSvpInfo())) {
                return;
            }
            JSONObject svpJsonInfo = JSON.parseObject(itemData.getSvpInfo());
            try {
                JSONObject bottomTips = svpJsonInfo.getJSONObject("bottomTips");
                if (bottomTips != null && !TextUtils.isEmpty(bottomTips.getString("text"))) {
                    holder.imgElemeCouponChoseLine.setVisibility(View.VISIBLE);
                    holder.imgUnableIcon1.setVisibility(View.VISIBLE);
                    holder.tvUnableTip1.setVisibility(View.VISIBLE);
                    holder.tvUnableTip1.setText(bottomTips.getString("text"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject buttonTips = svpJsonInfo.getJSONObject("buttonTips");
                if (buttonTips != null) {
                    String tipText = "需" + buttonTips.getString("text");
                    holder.tvElemeCouponRestrictiveConditionTip.setText(tipText);
                } else {
                    String tipText = String.format("需要%s个%s元红包",
                            StringUtil.subZeroAndDot(svpJsonInfo.getString("exchangeConsumeAmount")),
                            StringUtil.subZeroAndDot(svpJsonInfo.getString("hongbaoOriginalAmount")));
                    holder.tvElemeCouponRestrictiveConditionTip.setText(tipText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setFocusedPosition(int focusedPosition) {
            this.focusedPosition = focusedPosition;
        }

        /**
         * The last argument is used directly as a colour value for setTextColor, not as a resource
         * id. The same icon and colour go to all three tip rows.
         */
        private void setUnableStyle(ElemeChoseCouponViewHolder holder, int resId, int colorResId) {
            holder.imgUnableIcon1.setBackgroundResource(resId);
            holder.imgUnableIcon2.setBackgroundResource(resId);
            holder.imgUnableIcon3.setBackgroundResource(resId);
            holder.tvUnableTip1.setTextColor(colorResId);
            holder.tvUnableTip2.setTextColor(colorResId);
            holder.tvUnableTip3.setTextColor(colorResId);
        }

        private void setTextUIStatus(ElemeChoseCouponViewHolder holder, int colorId) {
            holder.tvElemeCouponAmount.setTextColor(colorId);
            holder.tvElemeCouponAmountTip.setTextColor(colorId);
            holder.tvElemeCouponName.setTextColor(colorId);
            holder.tvElemeCouponRestrictiveConditionTip.setTextColor(colorId);
        }

        /**
         * The selected argument is not read. A null or unavailable coupon returns early, keeping
         * whatever coupon was chosen before.
         */
        private void checkChoseCoupon(ElemeRenderCouponResponse.FavourCoupon itemData, boolean selected) {
            if (itemData == null || !availableStauts.equals(itemData.couponStatus)) {
                return;
            }
            currentCoupon = itemData;
        }

        /**
         * The group's coupons are copied into a new list, so the adapter holds its own list,
         * separate from the response's. The group's displayCode becomes the selection key used by
         * requestCoupon.
         */
        public void setData(ElemeRenderCouponResponse.FavourCouponGroup item) {
            currentGroupName = item.displayCode;
            List<ElemeRenderCouponResponse.FavourCoupon> data = new ArrayList<>();
            data.addAll(item.validCouponList);
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list, before the first reply, yields zero rows, so no bind runs.
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Looks up every view of a coupon row once, so that binds can restyle the row without
     * searching again.
     */
    static class ElemeChoseCouponViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clItemView;
        TextView tvElemeCouponAmount;
        TextView tvElemeCouponAmountTip;
        TextView tvElemeCouponName;
        ImageView imgElemeExchangedTip;
        TextView tvElemeCouponRestrictiveConditionTip;
        ImageView imgElemeCouponChoseLine;
        ImageView imgUnableIcon1;
        ImageView imgUnableIcon2;
        ImageView imgUnableIcon3;
        TextView tvUnableTip2;
        TextView tvUnableTip1;
        TextView tvUnableTip3;
        View vBottomLine;
        ImageView imgElemeCouponChose;
        ImageView imgDiyongquan;

        public ElemeChoseCouponViewHolder(View itemView) {
            super(itemView);
            clItemView = itemView.findViewById(R.id.cl_item_view);
            tvElemeCouponAmount = itemView.findViewById(R.id.tv_eleme_coupon_amount);
            tvElemeCouponAmountTip = itemView.findViewById(R.id.tv_eleme_coupon_amount_tip);
            tvElemeCouponName = itemView.findViewById(R.id.tv_eleme_coupon_name);
            imgElemeExchangedTip = itemView.findViewById(R.id.img_eleme_exchanged_tip);
            tvElemeCouponRestrictiveConditionTip = itemView.findViewById(R.id.tv_eleme_coupon_restrictive_condition_tip);
            imgElemeCouponChoseLine = itemView.findViewById(R.id.img_eleme_coupon_chose_line);
            imgUnableIcon1 = itemView.findViewById(R.id.img_unable_icon1);
            imgUnableIcon2 = itemView.findViewById(R.id.img_unable_icon2);
            imgUnableIcon3 = itemView.findViewById(R.id.img_unable_icon3);
            tvUnableTip2 = itemView.findViewById(R.id.tv_unable_tip2);
            tvUnableTip1 = itemView.findViewById(R.id.tv_unable_tip1);
            tvUnableTip3 = itemView.findViewById(R.id.tv_unable_tip3);
            vBottomLine = itemView.findViewById(R.id.v_bottom_line);
            imgElemeCouponChose = itemView.findViewById(R.id.img_eleme_coupon_chose);
            imgDiyongquan = itemView.findViewById(R.id.img_diyongquan_icon);
        }
    }

    /**
     * Every key event goes to SoundPoolUtil first and is then dispatched normally. The result of
     * the normal dispatch is returned unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
