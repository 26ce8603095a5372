/*
 * A RecyclerView holder for one goods row in the cart, showing name, quantity, discounted and
 * original prices and the SKU text. The add/reduce buttons call cartOperate on the shared
 * ElemeShopData with the callback stored under "cartOperateCallBack". The focus listener is added
 * once in the constructor and reads focusCartItem, which each inflate overwrites, so a recycled
 * holder reports whatever item it currently shows. Add is refused when the promotion stock tip
 * applies and may show an activity toast first, while reduce has no check.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import com.yunos.zalriria.elem.activity.shop.wares.ElemeShopData;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.CartItemView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.network.ICallBack;

public class VHCartGoodItem extends RecyclerView.ViewHolder {

    ValuesHelper valuesHelper;
    /**
     * The cart item from the latest inflate; null until the first bind, and the focus listener
     * logs nothing while it is null.
     */
    private ElemeCartClientResponse.Cart.SubGroupItem focusCartItem;

    public VHCartGoodItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new CartItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One focus listener per holder; it reports the cart item of the latest bind.
        ((CartItemView) itemView).getAddAndReduce().addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if(hasFocus && focusCartItem != null){
                    Utils.utCustomHit("Focus_Cart_ItemList", Utils.getProperties("item_id", focusCartItem.id));
                }
            }
        });
    }

    /**
     * Returns without binding when the shared shop data is missing. Each bind replaces the button
     * listener, so clicks always act on the cartItem captured in this bind.
     */
    public void inflate(final ElemeCartClientResponse.Cart.SubGroupItem cartItem) {
        final ElemeShopData dataHelper = ElemeShopData.get(valuesHelper);
        if(dataHelper == null)
            return;
        CartItemView view = (CartItemView)itemView;
        view.getGoodName().setText(cartItem.name);
        view.getAddAndReduce().setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {
                // Shop data is fetched again at click time to find the matching shop item; a cart
                // item with no match makes the click do nothing.
                ElemeShopDetail.Item item = ElemeShopData.get(valuesHelper).findRelativeGoodItem(cartItem);
                if(item != null) {
                    if(ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(cartItem)){
                        UI3Toast.makeToast(itemView.getContext(), "已经到达选购上限").show();
                    } else {
                        // The activity toast is only informational: the add still goes ahead right
                        // after it.
                        String activityAddCartToast = ElemeShopData.getActivityAddCartToast(item);
                        if(!TextUtils.isEmpty(activityAddCartToast)){
                            UI3Toast.makeToast(itemView.getContext(), activityAddCartToast).show();
                        }
                        dataHelper.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, cartItem, (ICallBack)valuesHelper.get("cartOperateCallBack"));
                        Utils.utControlHit("Button_Cart_ItemList_Join", Utils.getProperties("item_id", cartItem.id));
                    }
                }
            }

            @Override
            public void onReduceClick() {
                ElemeShopDetail.Item item = ElemeShopData.get(valuesHelper).findRelativeGoodItem(cartItem);
                if(item != null) {
                    dataHelper.cartOperate(ElemeCartClientRequest.OperateType.reduce, item, null, cartItem, (ICallBack)valuesHelper.get("cartOperateCallBack"));
                    Utils.utControlHit("Button_Cart_ItemList_Delete", Utils.getProperties("item_id", cartItem.id));
                }
            }
        });
        focusCartItem = cartItem;
        view.getAddAndReduce().setCountValue(cartItem.quantity);
        // Only an unfocused row resets the control to the _m_ style, so a focused row keeps its
        // current look. The background is likewise chosen from the current focus state, so a
        // recycled row does not keep the wrong one.
        if(!view.hasFocus())
            view.getAddAndReduce().setStyle(AddAndReduceView.Style._m_);
        if(view.hasFocus())
            view.setBackgroundDrawable(view.getFocusBg());
        else
            view.setBackgroundDrawable(view.getUnfocusBg());

        // Original price starts hidden. It is shown struck through only when it is non-empty and
        // differs from the discounted price. Example: 10 and 8 show both prices, while 8 and 8
        // show only one.
        view.getGoodOriPrice().setVisibility(View.GONE);
        String priceStr = ElemeShopData.getTotalPriceStrAfterDiscount(cartItem);
        String priceOriStr = ElemeShopData.getTotalPriceStr(cartItem);
        if(!TextUtils.isEmpty(priceStr)) {
            view.getGoodPrice().setVisibility(View.VISIBLE);
            view.getGoodPrice().setText(priceStr);
        } else {
            view.getGoodPrice().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(priceOriStr) && !priceOriStr.equals(priceStr)) {
            view.getGoodOriPrice().setVisibility(View.VISIBLE);
            view.getGoodOriPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            view.getGoodOriPrice().setText(priceOriStr);
        } else {
            view.getGoodOriPrice().setVisibility(View.GONE);
        }

        // The SKU line is hidden when the properties string is null or empty.
        String skuPropertiesStr = ElemeShopData.get(valuesHelper).getSkuStr(cartItem);
        if(TextUtils.isEmpty(skuPropertiesStr)){
            view.getGoodSku().setVisibility(View.GONE);
        } else {
            view.getGoodSku().setVisibility(View.VISIBLE);
            view.getGoodSku().setText(skuPropertiesStr);
        }
    }
}
