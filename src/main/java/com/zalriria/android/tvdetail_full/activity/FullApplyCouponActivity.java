/*
 * Shows one seller's shop coupons in a single-column, key-focusable list and lets a logged-in user
 * claim them. onCreate binds the views, reads the seller id from the launch intent, attaches the
 * adapter, and then starts an asynchronous query. A successful query fills shopCouponList and
 * refreshes the adapter, or shows an empty tip if no coupons come back. Clicking a row sends a
 * claim request. On success the coupon's activity id goes into claimedActivityIds, so the row
 * keeps its claimed label when bound again. Both claim outcomes and any query error show the same
 * toast layout, which hides itself after 2000 ms.
 */
package com.zalriria.android.tvdetail_full.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.request.RequestApplyCoupon;
import com.zalriria.android.tvdetail.request.RequestQueryCoupon;
import com.zalriria.android.tvdetail.util.OnApplyCouponListener;
import com.zalriria.tvshortvideo.views.NewGridLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * 商品详情优惠券领取
 */
public class FullApplyCouponActivity extends BaseActivity {


    /**
     * Extra key read in onCreate; startActivity writes the literal "sellerId", so the two strings
     * must stay equal.
     */
    private static final String INTENT_SELLERID = "sellerId";
    /**
     * Toast overlay views, shared by claim results and query errors.
     */
    private RelativeLayout layoutToast;
    private ImageView imgToast;
    private TextView txtToast;
    private TvRecyclerView rvApplyCoupon;
    /**
     * Created in initRecyclerView and handed to every row through bindView.
     */
    private OnApplyCouponListener onApplyCouponListener;
    /**
     * Made visible only when the query returns a list with no coupons.
     */
    private TextView txtCouponEmptyTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvdetail_full_activity_full_apply_coupon);
        rvApplyCoupon = (TvRecyclerView) findViewById(R.id.list_apply_coupon);
        layoutToast = (RelativeLayout) findViewById(R.id.layout_toast);
        imgToast = (ImageView) findViewById(R.id.img_tosat_icon);
        txtToast = (TextView) findViewById(R.id.txt_toast_txt);
        txtCouponEmptyTip = (TextView) findViewById(R.id.txt_coupon_empty_tip);
        // Created before initRecyclerView attaches the adapter, so getItemCount never reads a null
        // list.
        shopCouponList = new ArrayList<>();
        // getStringExtra gives null when the extra is absent, and that null is passed unchanged to
        // both requests.
        sellerId = getIntent().getStringExtra(INTENT_SELLERID);

        initRecyclerView();
        // The request is asynchronous, so the list stays empty until its callback runs.
        requestCoupons(sellerId);

    }

    /**
     * Starts the screen with the seller id that onCreate reads back under the same key.
     */
    public static void startActivity(final Context ctx,String sellerId) {
        Intent in = new Intent(ctx,FullApplyCouponActivity.class);
        in.putExtra("sellerId",sellerId);
        ctx.startActivity(in);
    }

    private String sellerId;

    private void initRecyclerView() {
        // A success shows the icon and a failure hides it; either way the message is shown and the
        // overlay is hidden 2000 ms later.
        onApplyCouponListener = new OnApplyCouponListener() {
            @Override
            public void onResult(String message, boolean isSucess) {
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(isSucess ? View.VISIBLE :View.GONE);
                txtToast.setText(message);
                // new Handler() uses the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutToast.setVisibility(View.GONE);
                    }
                },2000);
            }
        };


        // A span count of 1 makes the grid a plain vertical list.
        NewGridLayoutManager manager = new NewGridLayoutManager(this, 1);
        rvApplyCoupon.setLayoutManager(manager);
        rvApplyCoupon.setKeyUpFocusedUnDismiss(true);
        rvApplyCoupon.setForceFocusStayInThisListForUpAndDownKey(true);
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
                // If inflating the row throws, a transparent blank ErrorViewHolder is returned so
                // the list still draws. onBindViewHolder skips such holders.
                try {
                    View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvdetail_full_item_detail_coupon_full, viewGroup, false);
                    return new ApplyCouponItemViewHolder(inflate);
                } catch (Throwable e) {
                    View view = new View(viewGroup.getContext());
                    view.setBackgroundColor(Color.TRANSPARENT);
                    return new ErrorViewHolder(view);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder instanceof ApplyCouponItemViewHolder) {
                    ApplyCouponItemViewHolder holder = (ApplyCouponItemViewHolder) viewHolder;
                    // The position indexes shopCouponList directly. Every row gets the activity's
                    // sellerId and the shared listener.
                    holder.bindView(sellerId,shopCouponList.get(position), position,onApplyCouponListener);
                }
            }

            @Override
            public int getItemCount() {
                return shopCouponList.size();
            }

            // Ids equal positions, so with stable ids on, an id follows the slot and not the
            // coupon.
            @Override
            public long getItemId(int pos) {
                return pos;
            }

        };
        adapter.setHasStableIds(true);
        rvApplyCoupon.setAdapter(adapter);
    }

    /**
     * Filled only by a successful query, and cleared before each refill.
     */
    private ArrayList<ShopCoupon> shopCouponList;

    /**
     * Holds the activity ids claimed on this screen for the activity's lifetime. bindView reads it
     * to decide which label a row shows.
     */
    private final HashSet<String> claimedActivityIds = new HashSet<>();

    /**
     * Placeholder used when the coupon row layout cannot be inflated.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public String getPageName() {
        return "Page_applyCoupon";
    }


    /**
     * Holds one coupon row. It keeps the apply label's inflated defaults so a recycled row can be
     * reset.
     */
    public class ApplyCouponItemViewHolder extends RecyclerView.ViewHolder {
        View focusBg;
        RelativeLayout rlInfo;
        TextView tvMoney;
        TextView tvRequireMoneyUse;
        TextView tvRequireGoodsUse;
        TextView tvRequireTimeUse;
        TextView tvApply;
        CharSequence defaultApplyText;
        ColorStateList defaultApplyColor;

        public ApplyCouponItemViewHolder(View itemView) {
            super(itemView);

            focusBg = itemView.findViewById(R.id.v_focus_bg);
            rlInfo = (RelativeLayout) itemView.findViewById(com.yunos.voice.R.id.rl_info);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvRequireMoneyUse = (TextView) itemView.findViewById(R.id.tv_require_money_use);
            tvRequireGoodsUse = (TextView) itemView.findViewById(R.id.tv_require_goods_use);
            tvRequireTimeUse = (TextView) itemView.findViewById(R.id.tv_require_time_use);
            tvApply = (TextView) itemView.findViewById(R.id.tv_apply);
            // Captured once from the inflated layout. bindView restores these for unclaimed
            // coupons, so a recycled row that last showed the claimed label is reset.
            defaultApplyText = tvApply.getText();
            defaultApplyColor = tvApply.getTextColors();
        }

        public void bindView(final String sellerId,final ShopCoupon shopCoupon, int position,OnApplyCouponListener onApplyCouponListener) {
            if (shopCoupon == null) return;
            // The fee must be an integer string: "10" gives "¥ 10", while "5.5" or null throws
            // NumberFormatException.
            int utilPrice = Integer.parseInt(shopCoupon.getDiscountFee());
            tvMoney.setText("¥ "+utilPrice);
            // Removes that fixed phrase wherever it appears; getDesc() must not be null.
            tvRequireMoneyUse.setText(shopCoupon.getDesc().replace("（不含邮费）", ""));

            // A null or empty end time clears the field, so a recycled row never shows an old
            // date.
            if (!TextUtils.isEmpty(shopCoupon.getEndTime())){
                tvRequireTimeUse.setText("截止日期 "+shopCoupon.getEndTime());
            }else{
                tvRequireTimeUse.setText("");
            }
            if (claimedActivityIds.contains(shopCoupon.getActivityId())) {
                showClaimed();
            } else {
                tvApply.setText(defaultApplyText);
                tvApply.setTextColor(defaultApplyColor);
            }
            // Only types 1 and 0 set this text; any other value leaves whatever text the view
            // already had.
            if (shopCoupon.getType() == 1) {
                tvRequireGoodsUse.setText("全店通用");
            } else if (shopCoupon.getType() == 0) {
                tvRequireGoodsUse.setText("部分商品可用");
            }

            // Listeners are replaced on each bind so they capture this row's current coupon. When
            // the user is not logged in, a click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.isLogin()) {
                        String activityId = shopCoupon.getActivityId();
                        applyCoupon(activityId,sellerId,onApplyCouponListener);

                    }
                }
            });

            // A focused row shows its background and scales to 105%; losing focus restores both.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusBg.setVisibility(View.VISIBLE);
                        itemView.setScaleY(1.05f);
                        itemView.setScaleX(1.05f);
                    } else {
                        focusBg.setVisibility(View.GONE);
                        itemView.setScaleY(1f);
                        itemView.setScaleX(1f);
                    }
                }
            });
        }

        /**
         * The label a claimed coupon shows, both right after the claim and when its row is bound
         * again.
         */
        private void showClaimed() {
            tvApply.setText("已领取");
            tvApply.setTextColor(Color.parseColor("#3e4d6d"));
        }

        /**
         * Sends the claim for one activity id. Only the success path updates claimedActivityIds
         * and this holder's label.
         */
        private void applyCoupon(String activityId,String sellerId,OnApplyCouponListener onApplyCouponListener) {
            RequestApplyCoupon requestApplyCoupon = new RequestApplyCoupon(sellerId,activityId);
            AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    String result = networkResponse.jsonData;
                    // The claim is remembered by activity id; ShopCoupon itself is not updated.
                    claimedActivityIds.add(activityId);
                    showClaimed();
                    if (onApplyCouponListener != null){
                        onApplyCouponListener.onResult("领取成功",true);
                    }
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {
                    if (onApplyCouponListener != null){
                        // The server's error message is shown without the success icon.
                        onApplyCouponListener.onResult(networkResponse.errorMsg,false);
                    }
                }
            }, requestApplyCoupon);
        }
    }


    /**
     * Fetches the seller's coupons and, on success, replaces shopCouponList with the parsed
     * result.
     */
    private void requestCoupons(String sellerId) {
        RequestQueryCoupon requestQueryCoupon = new RequestQueryCoupon(sellerId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String result = networkResponse.jsonData;
                // A parse failure leaves resultObject null, and the next check returns without
                // changing the UI.
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultObject == null) return;
                // optString gives "" for a missing key, which returns early with the list
                // unchanged and no empty tip. If "result" holds a JSON array, optString gives its
                // text, which fastjson then parses.
                String coupons = resultObject.optString("result");
                if (StringUtil.isEmpty(coupons)) return;
                List<ShopCoupon> couponList = JSON.parseArray(coupons, ShopCoupon.class);
                // Cleared before the emptiness check, so stale coupons are dropped before the new
                // ones are added.
                shopCouponList.clear();
                if (couponList == null || couponList.size() == 0) {
                    txtCouponEmptyTip.setVisibility(View.VISIBLE);
                    return;
                }
                shopCouponList.addAll(couponList);
                // The adapter is refreshed only on the non-empty path.
                rvApplyCoupon.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // A query failure shows the toast without the icon and hides it after 2000 ms.
                String error = networkResponse.errorMsg;
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(View.GONE);
                txtToast.setText(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutToast != null) {
                            layoutToast.setVisibility(View.GONE);
                        }
                    }
                },2000);
            }
        }, requestQueryCoupon);
    }

}
