/*
 * Base view holder for a cart shop-title row: subclasses bind it from a Component and take the
 * ShopActionHandler for its actions.
 */
package com.zalriria.android.cart.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ultron.data.impl.Component;

public abstract class AbsCartShopTitleViewHolder extends RecyclerView.ViewHolder {
   public AbsCartShopTitleViewHolder(View itemView) {
      super(itemView);
   }

   public abstract void bindData(Component component);

   public abstract void setShopActionHandler(ShopActionHandler handler);
}
