/*
 * RecyclerView adapter that lists a title row followed by one row per checked cart item. Position
 * 0 is the title, which shows the checked count from the presenter's data context. Positions 1..n
 * map to checkedItems at index position−1, and the last row gets a bottom margin. Item rows load
 * the component's pic and show its check state. On click they flip that state locally, tell the
 * OnItemCheckListener and send a click event. update swaps each stored component for the one
 * currently in the data context with the same key.
 */
package com.zalriria.android.cart.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class CheckItemAdapter extends RecyclerView.Adapter {

    /**
     * Row data without the title; can become null through setCheckedItems.
     */
    private ArrayList<Component> checkedItems = new ArrayList<>();
    private final CartPresenter mCartPresenter;
    private OnItemCheckListener mOnItemCheckListener;

    public CheckItemAdapter(CartPresenter cartPresenter) {
        this.mCartPresenter = cartPresenter;
    }

    public void setCheckedItems(List<Component> checkedItems) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // leaves only the title row.
        this.checkedItems = checkedItems == null ? null : new ArrayList<>(checkedItems);
    }

    /**
     * Refreshes stored components in place and does not notify the adapter; the caller has to
     * trigger a redraw.
     */
    public void update() {
        if (checkedItems != null) {
            for (int i = 0; i < checkedItems.size(); i++) {
                String name = checkedItems.get(i).getKey();
                // An entry whose key is not found, or does not resolve to a Component, keeps its
                // old instance.
                IComponent componentByName = mCartPresenter.getDataContext().getComponentByName(name);
                if (componentByName instanceof Component) {
                    checkedItems.set(i, (Component) componentByName);
                }
            }
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 share a layout; type 2 is the last row and gets a bottom margin of
        // values_dp_48.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcart_common_checkitem, parent, false);
            return new CheckItemViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcart_common_checkitem, parent, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = parent.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_48);
            itemView.setLayoutParams(layoutParams);
            return new CheckItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcart_common_checktitle, parent, false);
            return new CheckTitleViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with an empty list the single row is the title. With
        // three items the count is 4, giving types 0, 1, 1, 2.
        if (position == 0) return 0;
        else if (position == getItemCount() - 1) return 2;
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item rows read index position−1 because row 0 is the title.
        if (holder instanceof CheckItemViewHolder) {
            ((CheckItemViewHolder) holder).bindData(checkedItems.get(position - 1));
        } else if (holder instanceof CheckTitleViewHolder) {
            ((CheckTitleViewHolder) holder).bindData();
        }

    }


    @Override
    public int getItemCount() {
        // The extra row is the title, so it shows even for a null or empty list.
        return checkedItems != null ? checkedItems.size() + 1 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class CheckItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView itemImage;
        private final View container;
        private final ImageView checkIcon;
        /**
         * Local check state: set from the component in bindData and flipped on click. The
         * component itself is not changed here.
         */
        private boolean checked;

        public CheckItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(com.yunos.voice.R.id.image);
            container = itemView.findViewById(R.id.item_container);
            checkIcon = itemView.findViewById(com.yunos.voice.R.id.checkbox);
            container.setFocusable(true);
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The focused row is scaled to 1.1 and returns to 1.0 when focus leaves.
                    v.setScaleY(hasFocus ? 1.1f : 1.0f);
                    v.setScaleX(hasFocus ? 1.1f : 1.0f);
                }
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 while an update is pending; this range check
                    // skips that case and the title row.
                    if (position >= 1 && position <= checkedItems.size()) {
                        Component component = checkedItems.get(position - 1);
                        if (component != null) {
                            // A null component leaves checked unchanged, but the listener and the
                            // tracker still receive the click.
                            checked = !checked;
                        }
                        if (mOnItemCheckListener != null) {
                            mOnItemCheckListener.onItemCheckChange(component, checked);
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("spm", "a2o0j.11561458.pop_discount_detail.check");
                        // Adds the component's tracking args to the spm entry before the event is
                        // sent.
                        CartJsonUtil.mergeUTArgs(map, component);
                        TVTracker.onClick().withArgs1("click_bnt_pop_discount_detail_check").withData(map).send();
                    }
                }
            });
        }

        public void bindData(Component component) {
            String pic = component.getFields().getString("pic");
            TVImage.show(TVImage.Builder.withString((Context) mCartPresenter.getContext(), pic), itemImage);
            checked = ComponentBizUtils.isChecked(component);
            // The icon is set only here, so a click flips checked without changing the icon until
            // the row is bound again.
            checkIcon.setImageResource(checked ? R.drawable.tvcart_common_unfocus_select : R.drawable.tvcart_common_unselect);
        }

    }

    private class CheckTitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCheckCount;

        public CheckTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCheckCount = itemView.findViewById(R.id.checkcount);
        }

        public void bindData() {
            if (mCartPresenter != null) {
                // The count comes from the data context, not from checkedItems.size(), so the two
                // can differ.
                tvCheckCount.setText(String.valueOf(ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext())));
            }
        }
    }

    /**
     * Receives the clicked component, which may be null, and its newly flipped local check state.
     */
    public interface OnItemCheckListener {
        void onItemCheckChange(Component component, boolean checked);
    }
}
