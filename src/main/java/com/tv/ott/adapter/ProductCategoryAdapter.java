/*
 * Lists category names as focusable rows in a RecyclerView for remote-control navigation. Gaining
 * focus highlights a row, starts its marquee, records the time in startTime and reports the
 * position and that time to OnItemSelectListener. Losing focus dims the row and stops the marquee.
 * A click reports the position stored as the row's tag together with the latest startTime, so the
 * focus and click paths share that one field.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tv.ott.bean.CategoryDO;
import com.tv.ott.util.Tools;
import com.zalriria.android.tvdetail_full.newsku.views.MarqueeTextView;

import java.util.List;

import rca.rc.zalriria.R;

public class ProductCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<CategoryDO> mCategoryList;

    private final LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * Holds the time of the most recent focus gain on any row, in milliseconds since the epoch,
     * and stays 0 until a row is first focused.
     */
    private long startTime;

    /**
     * Chooses which focus background the highlighted row uses.
     */
    private boolean hasAtmosphere = false;

    private Handler handler;
    private long endTime;

    public ProductCategoryAdapter(List<CategoryDO> categoryList, Context context) {
        mCategoryList = categoryList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView mTextView;
        public LinearLayout mLayout;

        public ViewHolder(LinearLayout v) {
            super(v);
            mTextView = (MarqueeTextView) v.findViewById(R.id.category_item_txt);
            mLayout = (LinearLayout) v.findViewById(R.id.category_item_ly);
        }
    }

    private OnItemSelectListener mSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, int position, long time);
    }

    public void setHasAtmosphere(boolean hasAtmosphere) {
        this.hasAtmosphere = hasAtmosphere;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_ry, parent, false);
        v.setFocusable(true);
        ViewHolder vh = new ViewHolder((LinearLayout) v);
        // The adapter itself handles clicks for every row, reading the position from the tag that
        // onBindViewHolder sets.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).mTextView.setText(mCategoryList.get(position).getName());
            ((ViewHolder) holder).mLayout.setFocusable(true);
            ((ViewHolder) holder).mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Tools.compatiblePx(mContext, 24));
            // Rewritten on each bind so that a recycled view reports its current position when
            // clicked.
            holder.itemView.setTag(position);
            // 对应的View获取焦点后的一些样式的变化
            ((ViewHolder) holder).mLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        startTime = System.currentTimeMillis();
                        ((ViewHolder) holder).mTextView.setTextColor(Color.parseColor("#ffffff"));
                        ((ViewHolder) holder).mTextView.setBackgroundResource(hasAtmosphere ? R.drawable.selected_item_atmosphere_focus : R.drawable.selected_menu_item_focus);
                        ((ViewHolder) holder).mTextView.startMarquee();
                        if (mSelectListener != null) {
                            mSelectListener.onItemSelect(v, position, startTime);
                        }
                    } else {
                        ((ViewHolder) holder).mTextView.setTextColor(Color.parseColor("#7fffffff"));
                        ((ViewHolder) holder).mTextView.setBackgroundDrawable(null);
                        ((ViewHolder) holder).mTextView.stopMarquee();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return (mCategoryList == null) ? 0 : mCategoryList.size();
    }

    @Override
    public void onClick(View v) {
        if (mSelectListener != null) {
            // The time sent is that of the last focus gain on any row, not necessarily this one,
            // and it is 0 if no row has gained focus yet.
            mSelectListener.onItemSelect(v, (Integer) v.getTag(), startTime);
        }
    }
}
