/*
 * Builds the holder for one row of a multi-option list by pairing the component kind with the view
 * type. View type 0 gives a title holder and 1 gives a content holder, for either a Vip88 card or
 * an installment choice. Only the installment content holder is wired to the adapter as its option
 * change listener. Any other component kind or view type yields null, so callers must handle a
 * null holder.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.view.ViewGroup;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.zalriria.android.tvtrade_full.adapter.MultiPromotionAdapter;
import com.zalriria.android.tvtrade_full.component.InstallmentChoiceComponent;
import com.zalriria.android.tvtrade_full.component.MultiOptionComponent;
import com.zalriria.android.tvtrade_full.component.Vip88CardComponent;

public class MultiOptionViewHolderFactory {

    public static MultiOptionViewHolder createViewHolder(
            MultiOptionComponent data, ViewGroup parent, int viewType, MultiPromotionAdapter adapter) {
        MultiOptionViewHolder viewHolder = null;
        if (data instanceof Vip88CardComponent) {
            switch (viewType) {
                case 0:
                    viewHolder = new MultiOptionViewHolder.Vip88TitleViewHolder(parent.getContext());
                    break;
                case 1:
                    viewHolder = new MultiOptionViewHolder.Vip88ContentViewHolder(parent.getContext());
                    break;
            }
        } else if (data instanceof InstallmentChoiceComponent) {
            switch (viewType) {
                case 0:
                    viewHolder = new MultiOptionViewHolder.InstallmentTitleViewHolder(parent.getContext());
                    break;
                case 1:
                    // The adapter is registered here so that a change of installment option is
                    // reported to it.
                    MultiOptionViewHolder<InstallmentPickerComponent.OrderInstallmentPicker> installmentContentViewHolder = new MultiOptionViewHolder.InstallmentContentViewHolder(parent.getContext());
                    installmentContentViewHolder.setOptionChangeListener(adapter);
                    viewHolder = installmentContentViewHolder;
                    break;
            }
        }
        return viewHolder;
    }

}
