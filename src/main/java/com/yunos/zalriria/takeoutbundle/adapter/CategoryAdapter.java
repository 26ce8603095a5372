/*
 * Shows category names as fixed-size, focusable text labels built in code and reports the focused
 * category to a weakly held listener after a 300 ms delay. When a label gains focus, the
 * previously selected view is cleared, the new position is stored, and one shared runnable is
 * cancelled and re-posted, so only the last focus within the delay is delivered. Binding reapplies
 * the stored selection to recycled views and sends an exposure hit with the category name and its
 * 1-based position. The list is supplied through setCategories, which does not refresh the view
 * itself.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.zalriria.elem.bo.entity.CategoryItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Held weakly so the adapter does not keep the listener alive; null when no listener is set.
     */
    private WeakReference<ItemSelectListener> itemSelectListener;
    public List<CategoryItem.SubCategory> categories;
    /**
     * Shared by every label; its target fields are overwritten on each focus change, so a pending
     * post always delivers the most recent target.
     */
    private SelectRunnable selectRunnable = new SelectRunnable();
    /**
     * The view last marked selected, kept so its selected flag can be cleared when another label
     * takes focus; it may be a recycled view by then.
     */
    private View focus;
    /**
     * Adapter position of the selected label, reapplied on bind because label views are recycled.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * adapter, which must have one.
     */
    private Handler handler = new Handler();

    public void setItemSelectListener(@Nullable ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener == null ? null : new WeakReference<>(itemSelectListener);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setBackgroundResource(R.drawable.bg_eleme_category);
        textView.setFocusable(true);
        // Pixel units, because getDimensionPixelSize has already converted the dp resource to
        // pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);//居中
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(new RecyclerView.LayoutParams(parent.getResources().getDimensionPixelSize(R.dimen.values_dp_160), parent.getResources().getDimensionPixelSize(R.dimen.values_dp_48)));
        return new CategoryViewHolder(textView);
    }

    /**
     * Does not notify the adapter; the caller must trigger a refresh after replacing the list.
     */
    public void setCategories(List<CategoryItem.SubCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        if (holder.itemView instanceof TextView) {
            final CategoryItem.SubCategory subCategory = categories.get(position);
            ((TextView) holder.itemView).setText(subCategory.name);
            // Selection comes from the stored position rather than the view, because a recycled
            // view keeps the selected flag of whatever it showed before.
            boolean selected = position == selectedPosition;
            holder.itemView.setSelected(selected);
            if (selected) {
                // Repointing focus here lets a later focus change clear this freshly bound view.
                focus = holder.itemView;
            }
            Map<String, String> property = Utils.getProperties();
            if (!TextUtils.isEmpty(subCategory.name)) {
                property.put("floor_name", subCategory.name);
            }
            // Position is reported 1-based, so the first label is sent as "1"; the hit fires on
            // every bind, including rebinds after scrolling.
            property.put("P", "" + (position + 1));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_floor", property);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        if (view != focus) {
                            if (focus != null) {
                                focus.setSelected(false);
                            }
                            focus = view;
                        }
                        view.setSelected(true);
                        // getAdapterPosition can be NO_POSITION while the item is being removed;
                        // the lookup below then throws and the catch swallows it.
                        selectedPosition = holder.getAdapterPosition();
                        try {
                            // Cancelling before re-posting debounces focus: moving across three
                            // labels within 300 ms produces one callback, for the last label.
                            handler.removeCallbacks(selectRunnable);
                            int adapterPosition = holder.getAdapterPosition();
                            selectRunnable.targetPosition = adapterPosition;
                            selectRunnable.targetData = categories.get(adapterPosition);
                            handler.postDelayed(selectRunnable, 300);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops a pending selection from reaching the listener after the list is detached.
        handler.removeCallbacks(selectRunnable);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    private class SelectRunnable implements Runnable {
        public CategoryItem.SubCategory targetData;
        public int targetPosition;

        @Override
        public void run() {
            // Still null if no label has gained focus yet.
            if (targetData == null) return;
            // The listener may be unset or already garbage-collected.
            if (itemSelectListener != null && itemSelectListener.get() != null) {
                itemSelectListener.get().onItemSelected(targetPosition, targetData);
            }
        }
    }

    public interface ItemSelectListener {
        public void onItemSelected(int targetPosition, @NonNull CategoryItem.SubCategory category);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
