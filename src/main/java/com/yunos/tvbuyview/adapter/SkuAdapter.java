/*
 * Shows the values of one SKU property (propId) as MarqueeText rows and lets the user select at
 * most one value or clear the selection. Each bind reports the value and its position through
 * updateSkuPropOneView and tags the row "propId:valueId". Clicking an unselected row calls
 * addSelectedPropData and then updateSelectedView with the old and new positions. Clicking the
 * selected row clears it and calls removeSelectedPropData. lastSelectedPosition (-1 for none) and
 * mSelectView are the selection state shared by the bind, click and key handlers.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.detail.domain.DetailVO;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.SkuEngine;
import com.yunos.tvbuyview.widget.MarqueeText;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder> {
    private static final String TAG = "SkuAdapter";

    public enum VALUE_VIEW_STATUS {
        UNKNOWN, UNSELECT, SELECTED, DISABLE, ENABLE
    }

    private List<DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue> mDatas;
    private LayoutInflater mInflater;
    private Long propId;
    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener;
    private MarqueeText tv;

    private View mSelectView = null;
    /**
     * -1 means no value is selected, so no row shows as selected on first bind.
     */
    private int lastSelectedPosition = -1;

    /**
     * propId names the property, and skuProp.values is used directly as the list of rows.
     */
    public SkuAdapter(Context context, DetailVO.StaticItem.SaleInfo.SkuProp skuProp, SkuEngine.OnSkuPropLayoutListener onSkuPropLayoutListener) {
        mInflater = LayoutInflater.from(context);
        this.propId = skuProp.propId;
        this.mDatas = skuProp.values;
        mOnSkuPropLayoutListener = onSkuPropLayoutListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_view, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        AppDebug.d(TAG, "SkuAdapteronBindViewHolder  ：" + " position == " + position + "lastSelectedPosition ： " + lastSelectedPosition);

        // Recycled views keep their old selected state, so each bind resets it and marks only the
        // row at lastSelectedPosition.
        if (lastSelectedPosition != position) {
            holder.itemView.setSelected(false);
        } else {
            holder.itemView.setSelected(true);
            mSelectView = holder.itemView;
        }
        DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue skuPropValue = mDatas.get(position);
        // Runs on every bind, so the listener hears about each value again whenever its row is
        // rebound.
        mOnSkuPropLayoutListener.updateSkuPropOneView(propId, skuPropValue.valueId, position);

        holder.mTxt.setText(mDatas.get(position).name);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AppDebug.d(TAG,  "View hasFocus   :   " + hasFocus);
                // Passes the row's focus state to the text view.
                holder.mTxt.setFocus(hasFocus);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppDebug.d(TAG, "view Selected " + view.isSelected());

                // Clears the highlight on the previously selected row when another row is clicked.
                if (mSelectView != null && view != mSelectView) {
                    mSelectView.setSelected(false);
                }
                if(!(view.isSelected())) {
                    //选中
                    mOnSkuPropLayoutListener.addSelectedPropData(propId, mDatas.get(position).valueId);
                    // Must run before lastSelectedPosition is overwritten so the listener gets the
                    // old position; selecting row 2 after row 0 passes (propId, 0, 2), and a first
                    // selection passes -1.
                    mOnSkuPropLayoutListener.updateSelectedView(propId, lastSelectedPosition, position);
                    view.setSelected(true);
                    lastSelectedPosition = position;
                    mSelectView = view;
                } else {
                    //取消选中
                    view.setSelected(false);
                    // Resetting to -1 keeps rebinding from showing a value that was just cleared.
                    lastSelectedPosition = -1;
                    mSelectView = null;
                    mOnSkuPropLayoutListener.removeSelectedPropData(propId);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes D-pad left on the first value and right on the last; every other key is
                // passed on.
                return (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (position == mDatas.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
        // For example, propId 1627207 with valueId 28341 gives the tag "1627207:28341".
        String itemTag = propId + ":" + mDatas.get(position).valueId;
        holder.itemView.setTag(itemTag);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Runs after super(arg0) has set itemView, so the lookup finds the inflated row.
         */
        MarqueeText mTxt=(MarqueeText)itemView.findViewById(R.id.sku2_result1_id);
        public ViewHolder(View arg0) {
            super(arg0);
        }

    }
}
