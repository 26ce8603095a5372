/*
 * Base view holder for a cart item row: subclasses bind the row from a Component and take the
 * ShopItemActionHandler for its actions.
 */
package com.zalriria.android.cart.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ultron.data.impl.Component;

public abstract class AbsCartItemViewHolder extends RecyclerView.ViewHolder {
   public AbsCartItemViewHolder(View itemView) {
      super(itemView);
   }

   public abstract void bindData(Component component);

   public abstract void setItemActionHandler(ShopItemActionHandler handler);
}
