/*
 * Binds a list of SkuEngine property values to a horizontal row of text items driven by the D-pad.
 * Each bind records its holder by position. Focus changes and clicks rebind holders so that colors
 * and selected or enabled states stay current, and a click first toggles the value in the
 * SkuEngine and then rebinds every recorded holder. Key handling keeps focus from leaving either
 * end of the row, and dropFocus arms a one-shot focus request on the next suitable item attached.
 */
package com.zalriria.android.tvdetail_half.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.List;

import rca.rc.zalriria.R;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder> {
    private static final String TAG = "SkuAdapter";
    private Context mContext;
    /**
     * Holders keyed by the position they were bound to. A holder later rebound elsewhere stays
     * under its old key as well, so readers must compare holder.mPostion with the key.
     */
    private SparseArray<ViewHolder> cachedViewHolder = new SparseArray<>();
    private List<SkuEngine.PropItem> mDatas;
    /**
     * Set by dropFocus and cleared once an attached item takes focus, so each call moves focus at
     * most once.
     */
    private boolean markFocus = false;
    private SkuEngine mSkuEngine;
    private LinearLayoutManager linearLayoutManager;


    public SkuAdapter(Context context, LinearLayoutManager layoutManager, List<SkuEngine.PropItem> datas, SkuEngine skuEngine) {
        this.mSkuEngine = skuEngine;
        this.linearLayoutManager = layoutManager;
        mDatas = datas;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_horizontal_sku_view, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Copies the PropItem's selected and enable flags onto the view, then picks the text color:
     * dim when disabled, highlight when enabled and focused, white otherwise. The focus listener
     * and updateValueViewStatus also call this, so it must stay repeatable, and it replaces all
     * three listeners on each call.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int mPostion) {
        cachedViewHolder.put(mPostion, holder);
        final SkuEngine.PropItem mData = mDatas.get(mPostion);
        holder.propItem = mData;
        holder.mPostion = mPostion;
        holder.itemView.setSelected(mData.selected);
        holder.itemView.setEnabled(mData.enable);
        if (!holder.propItem.enable) {
            holder.mTxt.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color6f89a3));
        }
        else {
            if (holder.itemView.isFocused()) {
                holder.mTxt.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color33aaff));
            }
            else {
                holder.mTxt.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
            }
        }
        holder.mTxt.setText(mData.valueName);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Rebinding on both gain and loss re-reads isFocused and swaps the text color.
                onBindViewHolder(holder, holder.mPostion);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d(TAG, "click to data = " + holder.propItem);
                if (!holder.propItem.enable) {
                    return;
                }
                if (holder.propItem.selected) {
                    mSkuEngine.selectedPropDelete(holder.propItem);
                } else {
                    mSkuEngine.selectedPropAdd(holder.propItem);
                }
                // Rebinds every recorded holder, not only the clicked one, so each value shows its
                // PropItem flags as they stand after the engine call.
                updateValueViewStatus(null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (linearLayoutManager == null) {
                    return false;
                }

                View itemView = linearLayoutManager.findContainingItemView(v);
                if (itemView == null) {
                    return false;
                }

                int position = linearLayoutManager.getPosition(itemView);
                // Consumes left on the first item and right on the last. For example, with 5
                // items, DPAD_RIGHT at position 4 returns true, so focus cannot leave the row
                // sideways. Other keys return false and fall through to the default focus search.
                if(position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                else if(position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * While armed, the first attached item that has a valid position and is enabled, selected or
     * at position 4 or later requests focus. For example, disabled and unselected items at 0 to 3
     * are passed over, and the item at 4 takes focus.
     */
    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (markFocus) {
            int position = holder.getAdapterPosition();
            if (position < mDatas.size() && position >= 0) {
                if (mDatas.get(position).enable || mDatas.get(position).selected
                        || position >= 4 || position == mDatas.size()) {
                    holder.itemView.requestFocus();
                    markFocus = false;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void updateValueViewStatus(SkuEngine.PropItem prop) {
        for (int i = 0; i < cachedViewHolder.size(); i++) {
            ViewHolder holder = cachedViewHolder.valueAt(i);
            // Skips entries whose holder now shows another position, so each holder is rebound
            // once, at its current position.
            if (holder.mPostion != cachedViewHolder.keyAt(i)) {
                continue;
            }
            onBindViewHolder(holder, holder.mPostion);
        }
    }

    public void dropFocus() {
        // Only arms the flag; focus moves when a matching item is next attached.
        markFocus = true;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;
        int mPostion;
        SkuEngine.PropItem propItem;

        private ViewHolder(View v) {
            super(v);
            mTxt = (TextView) itemView.findViewById(R.id.tv_sku_text);
        }
    }
}
