/*
 * Binds one dish (an ElemeShopDetail.Item) to a GoodItemView row in a RecyclerView, covering its
 * picture, texts, prices, sold-out state and the add/reduce cart button. inflate stores the item
 * in cache, then inflateNormalInfo fills every field and wires the button and focus listeners, and
 * inflateMutableInfo refreshes only the cart count and sold-out state. Add and reduce clicks check
 * shop-rest, session and stock rules in order, then hand the change to ElemeShopData.cartOperate
 * with the callback stored in the shared ValuesHelper. update() reruns inflateMutableInfo on the
 * UI thread, and a static flag controls whether every row shows its position number.
 */
package com.yunos.zalriria.elem.activity.shop.wares;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.activity.shop.ElemeSkuDialog;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Viewholder for good item.
 */
public class VHShopGoodItem extends RecyclerView.ViewHolder implements Observer {
    /**
     * Shared store read for the shop-rest flag and the cart callback; it is also the key used to
     * look up ElemeShopData.
     */
    ValuesHelper valuesHelper;
    /**
     * Item from the last inflate call; update() refreshes from it.
     */
    ElemeShopDetail.Item cache;
    /**
     * Static, so one setting applies to every holder; it takes effect only when a row is next
     * bound.
     */
    private static boolean isShowNum;  //是否显示商品序号
    public VHShopGoodItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new GoodItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null item returns without touching the view or cache.
     */
    public void inflate(ElemeShopDetail.Item item, int position) {
        if (item == null) {
            return;
        }
        cache = item;
        inflateNormalInfo(item, position);
        inflateMutableInfo(item);
    }

    public static void setShowGoodsNum(boolean showNum){
        isShowNum = showNum;
    }

    public static boolean isShowNum(){
        return isShowNum;
    }

    private void inflateNormalInfo(final ElemeShopDetail.Item item, int poition) {
        final GoodItemView view = (GoodItemView) itemView;
        view.getGoodName().setText(item.name);

        // Without shop data only the name is set; the picture, listeners, prices and cart state
        // are left as they were from any earlier binding.
        final ElemeShopData elemeShopData = ElemeShopData.get(valuesHelper);
        if (elemeShopData == null) {
            return;
        }

        MImageLoader.getInstance().displayImage(itemView.getContext(), ElemeShopData.getGoodImgUrl(item), view.getGoodPic());

        view.getAddAndReduce().setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {

                // Click checks run in a fixed order: a resting shop and a bad session each stop
                // the add before any analytics hit or cart change.
                if (valuesHelper.has("shopIsRest")){
                    UI3Toast.makeToast(itemView.getContext(),"店家打烊了").show();
                    return;
                }
                if(!ElemeSession.getInstance().isSessionOK()){
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return ;
                }
                // The activity toast is informational only and does not stop the add.
                String activityAddCartToast = ElemeShopData.getActivityAddCartToast(item);
                if (!TextUtils.isEmpty(activityAddCartToast)) {
                    UI3Toast.makeToast(itemView.getContext(), activityAddCartToast).show();
                }
                // Only the exact string "true" in soldOut counts as sold out.
                if (item.purchaseButton != null && "true".equals(item.purchaseButton.soldOut)) {
                    UI3Toast.makeToast(itemView.getContext(), "已售完").show();
                    return;
                }

                Utils.utControlHit("Button_ItemList_Join", Utils.getProperties("item_id", item.itemId));
                // Items with several specs open the SKU dialog to pick one instead of adding
                // straight to the cart.
                if (ElemeShopData.hasMultipleSpecFoods(item)) {
                    new ElemeSkuDialog(itemView.getContext(), valuesHelper, item).show();
                } else {
                    // The stock-limit check applies only to single-spec items and blocks the add
                    // with a toast.
                    if (ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(item)) {
                        UI3Toast.makeToast(itemView.getContext(), "已经到达选购上限").show();
                        return;
                    }
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, null, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                }
            }

            @Override
            public void onReduceClick() {

                if (valuesHelper.has("shopIsRest")){
                    UI3Toast.makeToast(itemView.getContext(),"店家打烊了").show();
                    return;
                }

                if(!ElemeSession.getInstance().isSessionOK()){
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return ;
                }
                Utils.utControlHit("Button_ItemList_Delete", Utils.getProperties("item_id", item.itemId));
                // The result decides whether a reduce can happen from the list; when it can, its
                // rtnObj is the cart sub-item to reduce.
                ElemeShopData.Result isOkToFastDelete = ElemeShopData.get(valuesHelper).isOkToFastDelete(item);
                if (isOkToFastDelete.isOk()) {
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.reduce, item, null,
                            (ElemeCartClientResponse.Cart.SubGroupItem) isOkToFastDelete.rtnObj, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                } else {
                    // When a quick delete is not allowed, a centred two-line toast explains that
                    // such items must be removed in the cart.
                    UI3Toast uI3Toast = UI3Toast.makeToast(itemView.getContext(), "多规格商品\n只能去购物车删除哦");
                    uI3Toast.getTextView().setGravity(Gravity.CENTER);
                    uI3Toast.show();
                }
            }
        });
        view.getAddAndReduce().addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            // Per-listener flag, so the pivot is set at most once for this binding's listener.
            boolean setCenterXyDone = false;

            // The pivot goes to the row's centre only once its size is known (both sides above 0),
            // so the focus zoom grows from the middle; with a 301-px width the pivot X is 150.
            void setCenterXy() {
                if (!setCenterXyDone && itemView.getHeight() > 0 && itemView.getWidth() > 0) {
                    itemView.setPivotX(itemView.getWidth() / 2);
                    itemView.setPivotY(itemView.getHeight() / 2);
                    setCenterXyDone = true;
                }
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                this.setCenterXy();
                if (hasFocus) {
                    Utils.utCustomHit("Focus_ItemList", Utils.getProperties("P", "" + getAdapterPosition(), "item_id", item.itemId));
                    // Focus gain scales the row from 1 to 1.08 over 200 ms, and loss scales it
                    // back from 1.08 to 1.
                    ValueAnimator focusAnimator = new ValueAnimator();
                    focusAnimator.setFloatValues(1f, 1.08f);
                    focusAnimator.setDuration(200);
                    focusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleValue = (float) animation.getAnimatedValue();
                            itemView.setScaleX(scaleValue);
                            itemView.setScaleY(scaleValue);
                        }
                    });
                    focusAnimator.start();
                } else {
                    ValueAnimator focusAnimator = new ValueAnimator();
                    focusAnimator.setFloatValues(1.08f, 1f);
                    focusAnimator.setDuration(200);
                    focusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleValue = (float) animation.getAnimatedValue();
                            itemView.setScaleX(scaleValue);
                            itemView.setScaleY(scaleValue);
                        }
                    });
                    focusAnimator.start();
                }
            }
        });
        // A positive cart count shows the count; otherwise the button shows a count of 0.
        if (item.inCartCount > 0) {
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            view.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            view.getAddAndReduce().setCountValue(0);
        }

        view.getGoodMake().setText(item.description);
        // The number view may be absent; when present it shows the position passed to inflate,
        // hidden unless the static flag is on.
        if (view.getGoodItemNum() != null) {
            view.getGoodItemNum().setText(poition + "");
            if (isShowNum){
                view.getGoodItemNum().setVisibility(View.VISIBLE);
            }else{
                view.getGoodItemNum().setVisibility(View.GONE);
            }
        }

        // Only the first tip text is shown; INVISIBLE keeps its space in the layout when there is
        // none.
        if (item.tipTextList != null && item.tipTextList.size() > 0) {
            view.getGoodSellCount().setText(item.tipTextList.get(0));
            view.getGoodSellCount().setVisibility(View.VISIBLE);
        } else {
            view.getGoodSellCount().setVisibility(View.INVISIBLE);
        }

        String oriPriceStr = ElemeShopData.getOriPriceStr(item);
        String priceStr = ElemeShopData.getPriceStr(item);
        view.getGoodPrice().setVisibility(View.VISIBLE);
        view.getGoodPrice().setText(oriPriceStr);
        // The original price is always drawn struck through.
        view.getGoodPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // For a price such as "¥12起", indexOf gives 3, so the span covers [3,4) in grey at 30 px
        // and the leading "¥" at [0,1) is also set to 30 px; only the first 起 is styled.
        if (priceStr != null && priceStr.contains("起")) {
            int indexQi = priceStr.indexOf("起");

            SpannableString spannableString = new SpannableString(priceStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8C94A3"));
            spannableString.setSpan(colorSpan, indexQi, indexQi + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30);
            spannableString.setSpan(sizeSpan, indexQi, indexQi + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (priceStr.startsWith("¥")) {
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(30);
                spannableString.setSpan(sizeSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.getGoodRealPrice().setText(spannableString);
        } else {
            // Without 起, a leading "¥" is still shrunk to 30 px; any other string, including null,
            // is set as plain text.
            if (priceStr != null && priceStr.startsWith("¥")) {
                SpannableString spannableString = new SpannableString(priceStr);
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(30);
                spannableString.setSpan(sizeSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.getGoodRealPrice().setText(spannableString);
            } else {
                view.getGoodRealPrice().setText(priceStr);
            }
        }

        // The number-limit and sale-tip views are always hidden here.
        view.getGoodNumLimit().setVisibility(View.GONE);
        view.getSaleTips().setVisibility(View.GONE);

        // Runs after the cart style is set, so a sold-out item always ends with the disabled style
        // and the sold-out overlay whatever its cart count.
        if (ElemeShopData.get(valuesHelper).isSaleOut(item)) {
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            view.getGoodPicToast().setVisibility(View.VISIBLE);
        } else {
            view.getGoodPicToast().setVisibility(View.INVISIBLE);
        }

        // Stores a weak reference to this holder on the item, so the item does not keep the view
        // alive.
        item.wrObserver = new WeakReference<>(this);
    }


    /**
     * Applies only the state that cart changes can alter, in the same order as inflateNormalInfo,
     * so sold-out still overrides the cart style.
     */
    private void inflateMutableInfo(final ElemeShopDetail.Item item) {

        final GoodItemView view = (GoodItemView) itemView;
        if (item.inCartCount > 0) {
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            view.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            // Whenever the count is zero, sets this flag in the shared ValuesHelper for other code
            // to read.
            valuesHelper.set("plsIgnoreNextRequestFocus", true);
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            view.getAddAndReduce().setCountValue(0);
        }

        view.getGoodNumLimit().setVisibility(View.GONE);

        ElemeShopData shopData = ElemeShopData.get(valuesHelper);
        // Unlike inflateNormalInfo, missing shop data here just counts as not sold out.
        if (shopData != null && shopData.isSaleOut(item)) {
            view.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            view.getGoodPicToast().setVisibility(View.VISIBLE);
        } else {
            view.getGoodPicToast().setVisibility(View.INVISIBLE);
        }

        // Forces the button and the row to be redrawn 300 ms after the style and count changes
        // above.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.getAddAndReduce().postInvalidate();
                itemView.postInvalidate();
            }
        }, 300);
    }

    @Override
    public void update(Observable observable, Object data) {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                inflateMutableInfo(cache);
            }
        });
    }
}
