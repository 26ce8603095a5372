/*
 * A RecyclerView holder that shows one cart extra item as a display-only CartItemView row with
 * just a name and a price. The constructor hides the quantity controls, limit, SKU and
 * original-price views, removes the background and blocks focus, so the row can never be selected.
 * inflate fills the text from the bound data.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import com.yunos.zalriria.elem.activity.shop.wares.ElemeShopData;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.focus3.Focus3Util;
import com.zalriria.android.takeoutwares.CartItemView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;

public class VHCartExtItem extends RecyclerView.ViewHolder {

    ValuesHelper valuesHelper;

    public VHCartExtItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new CartItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;

        // Full width with content height, so the row stretches across the list and sizes to its
        // text.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((CartItemView)itemView).getGoodNumLimit().setVisibility(View.GONE);
        ((CartItemView)itemView).getAddAndReduce().setVisibility(View.GONE);
        ((CartItemView)itemView).getGoodSku().setVisibility(View.GONE);
        ((CartItemView)itemView).getGoodOriPrice().setVisibility(View.GONE);
        ((CartItemView)itemView).setBackgroundDrawable(null);
        ((CartItemView)itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ((CartItemView)itemView).setFocusable(false);
    }

    /**
     * Returns without binding when the shared shop data is missing, so a recycled row keeps its
     * previous text. The price is shown as the yen sign, a space and the raw price.
     */
    public void inflate(ElemeCartClientResponse.Cart.ExtraItem data) {
        ElemeShopData dataHelper = ElemeShopData.get(valuesHelper);
        if(dataHelper == null)
            return;
        CartItemView view = (CartItemView)itemView;
        final TextView goodName = view.getGoodName();
        goodName.setText(data.name);
        final TextView goodPrice = view.getGoodPrice();
        goodPrice.setText("¥ " + data.price);
        view.postInvalidate();
        // Invalidates from the hidden add/reduce child up to the root, so the focus framework
        // redraws the updated row.
        Focus3Util.callInvalidateFromChildToRoot(null, ((CartItemView)itemView).getAddAndReduce());
    }
}
