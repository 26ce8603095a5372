/*
 * A full-screen dialog that lists a shop's coupons in a vertical RecyclerView: a header row
 * followed by one row per ActivityItem. An inline adapter drives the list and picks each row's
 * type from the class of its dataList entry. dataList is shared by the adapter and the coupon
 * rows. Rows enlarge when focused, and a row with status "0" can be clicked to claim the coupon
 * through ElemeShopData, which needs a valid session. On success the item's status becomes "1" on
 * the UI thread and only that row is rebound.
 */
package com.yunos.zalriria.elem.activity.shop;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.zalriria.R;
import com.yunos.zalriria.elem.activity.shop.wares.ElemeShopData;
import com.yunos.zalriria.elem.bo.entity.ActivityItem;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.util.ArrayList;
import java.util.List;

public class ElemeShopCouponDialog extends Dialog {

    private TVRecyclerViewA shopCouponList;
    private ValuesHelper valuesHelper;
    /**
     * Position 0 always holds the header marker, and coupon items follow in the order given. The
     * list lives in the dialog so the claim callback can find an item's position later.
     */
    private List<Object> dataList = new ArrayList<>();

    public ElemeShopCouponDialog(Context context, ValuesHelper valuesHelper, List<ActivityItem> activityList) {
        super(context, R.style.ui3wares_dialogA);
        this.valuesHelper = valuesHelper;
        setContentView(R.layout.dialog_elem_shop_coupon);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        shopCouponList =findViewById(R.id.shop_coupon_list);

        // The header marker comes first, so coupon i in activityList sits at adapter position i+1.
        dataList.add(new VHHead.Data());
        dataList.addAll(activityList);
        shopCouponList.setLayoutManager(new LinearLayoutManager(getContext()));
        shopCouponList.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // View type 0 builds the header and type 1 builds a coupon row, matching the
                // values getItemViewType returns.
                if (i == 0){
                    return new VHHead(viewGroup);
                }else if (i == 1){
                    return new VHCoupon(viewGroup);
                }
                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // Header rows need no binding. Only coupon holders whose entry is an ActivityItem
                // are filled in.
                Object data = dataList.get(i);
                if (viewHolder instanceof  VHCoupon){
                    if (data instanceof ActivityItem){
                        ((VHCoupon) viewHolder).inflate((ActivityItem)data);
                    }
                }
            }

            @Override
            public int getItemViewType(int position) {
                // The type comes from the entry's class: an ActivityItem gives 1 and the header
                // marker gives 0.
                if (dataList.get(position) instanceof ActivityItem){
                    return 1;
                }else if (dataList.get(position) instanceof VHHead.Data){
                    return 0;
                }
                return super.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        });

        shopCouponList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is handed to SoundPoolUtil first and then dispatched as usual, so the
        // return value comes only from the normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Coupon row: shows the price, name and description, a status label and a focus highlight, and
     * scales up while focused.
     */
    private class VHCoupon extends RecyclerView.ViewHolder {

        private TextView txtPrice;
        private TextView txtName;
        private TextView txtDescription;
        private TextView txtGetPackage;
        private View focus_bg;

        private void findViews() {
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtName = itemView.findViewById(R.id.txt_name);
            txtDescription = itemView.findViewById(R.id.txt_description);
            txtGetPackage = itemView.findViewById(R.id.txt_get_package);
            focus_bg = itemView.findViewById(R.id.focus_bg);
        }

        public VHCoupon(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_vouchers, parent, false));
            findViews();
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The pivot is fixed at the row's centre the first time a focus change finds the
                // row laid out with a nonzero size. After that, setCenterXy returns at once.
                boolean setCenterXyDone = false;
                void setCenterXy(){
                    if (setCenterXyDone)return;
                    if (itemView.getHeight()>0 && itemView.getWidth()>0){
                        itemView.setPivotX(itemView.getWidth()/2);
                        itemView.setPivotY(itemView.getHeight()/2);
                        setCenterXyDone = true;
                    }
                }
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus){
                        focus_bg.setVisibility(View.VISIBLE);
                    }else {
                        focus_bg.setVisibility(View.INVISIBLE);
                    }
                    setCenterXy();
                    // Each focus change starts a new 200 ms animator between fixed end values (1
                    // to 1.08 on focus, 1.08 to 1 on blur), not from the row's current scale.
                    if (hasFocus) {
                        ValueAnimator valueAnimator = new ValueAnimator();
                        valueAnimator.setFloatValues(1f, 1.08f);
                        valueAnimator.setDuration(200);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (float) valueAnimator.getAnimatedValue();
                                itemView.setScaleX(value);
                                itemView.setScaleY(value);
                            }
                        });
                        valueAnimator.start();
                    } else {
                        ValueAnimator valueAnimator = new ValueAnimator();
                        valueAnimator.setFloatValues(1.08f, 1f);
                        valueAnimator.setDuration(200);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (float) valueAnimator.getAnimatedValue();
                                itemView.setScaleX(value);
                                itemView.setScaleY(value);
                            }
                        });
                        valueAnimator.start();
                    }
                }
            });
        }
        /**
         * Binds one coupon. Statuses "1" to "4" show a fixed label and leave the row with no click
         * action. Status "0" shows the claim label and installs a click handler.
         */
        void inflate(ActivityItem activityItem){
            if (activityItem !=null){
                // The price is shown as ¥ followed by amount as it is; for example, an amount of 5
                // gives "¥5".
                txtPrice.setText("¥"+activityItem.amount);
                txtName.setText(activityItem.name);
                txtDescription.setText(activityItem.description);
                // Clears any listener left by an earlier binding first, since recycled holders
                // keep it and an unlisted status sets none.
                itemView.setOnClickListener(null);
                if ("1".equals(activityItem.status)){
                    //已领取
                    txtGetPackage.setText("已经\n领取");
                    itemView.setOnClickListener(null);
                }else if("2".equals(activityItem.status)){
                    //已使用
                    txtGetPackage.setText("已使用");
                    itemView.setOnClickListener(null);
                }else if("3".equals(activityItem.status)){
                    txtGetPackage.setText("已锁定");
                    itemView.setOnClickListener(null);
                }else if("4".equals(activityItem.status)){
                    txtGetPackage.setText("已作废");
                    itemView.setOnClickListener(null);
                }else if("0".equals(activityItem.status)){
                    //立即领取
                    txtGetPackage.setText("立即\n领取");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without a valid session, the click only broadcasts a request for
                            // user info and session, and no claim is made.
                            if (!ElemeSession.getInstance().isSessionOK()){
                                //请登录
                                RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                                return;
                            }
                            if (ElemeShopData.get(valuesHelper)!=null){
                                ElemeShopData.get(valuesHelper).receiptShopCoupon(activityItem, new ICallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        UI3Toast.makeToast(getContext(),"领取成功", Toast.LENGTH_SHORT).show();
                                        // Posted to the row's view so the status change and
                                        // rebinding run on the UI thread. After rebinding, the row
                                        // shows the claimed label and has no click handler.
                                        itemView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                activityItem.status = "1";
                                                // indexOf finds the row by the same object held in
                                                // dataList. If the item is not found, no row is
                                                // refreshed.
                                                int pos = dataList.indexOf(activityItem);
                                                if (pos >= 0) {
                                                    shopCouponList.getAdapter().notifyItemChanged(pos);
                                                }
                                            }
                                        });


                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        UI3Toast.makeToast(getContext(),"系统开小差请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Header row with a fixed layout and no bound data. Data is an empty marker type that makes
     * getItemViewType return 0.
     */
    private static class VHHead extends RecyclerView.ViewHolder {

        public VHHead(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_vouchers_header, parent, false));
        }

        public static class Data {
        }
    }

}
