/*
 * Lists up to four remembered mobile numbers as focusable rows. Each row draws its number through
 * NumberTextView together with the text set by setEdit. Gaining focus swaps the row background and
 * reports the row to ItemListener, and a click reports it as well.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv.ott.view.NumberTextView;

import java.util.List;

import rca.rc.zalriria.R;

public class HistoryNumAdapter extends RecyclerView.Adapter {

    public List<String> mList;

    /**
     * This text is shared by every row; setEdit only stores it, so a row shows new text only once
     * it is bound again.
     */
    private String text = "";

    private LayoutInflater inflater;

    private Context mContext;

    private ItemListener mItemListener;

    public interface ItemListener {
        void OnItemClick(View itemView, int position);

        void OnItemSelect(View itemView, int position);
    }

    public void setOnItemListener(ItemListener itemLsitener) {
        this.mItemListener = itemLsitener;
    }

    public HistoryNumAdapter(Context context, List list) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    public void setEdit(String text) {
        this.text = text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MobilNumViewHolder holder = new MobilNumViewHolder(inflater.inflate(R.layout.item_mobile_number, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MobilNumViewHolder) holder).textView.setNumberText(text, mList.get(position));
        holder.itemView.setFocusable(true);
        holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mobilnum_history_bg));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus background needs both focus and a listener; with no listener set, a
                // focused row keeps the normal background.
                if (hasFocus && null != mItemListener) {
                    holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mobilnum_history_bg_focus));
                    mItemListener.OnItemSelect(holder.itemView, position);
                } else {
                    holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mobilnum_history_bg));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemListener) {
                    mItemListener.OnItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot and not the number shown in it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Caps the rows at four: six stored numbers give four rows, and two give two.
        return mList.size() < 4 ? mList.size() : 4;
    }

    public class MobilNumViewHolder extends RecyclerView.ViewHolder {
        public NumberTextView textView;

        public MobilNumViewHolder(View itemView) {
            super(itemView);
            textView = (NumberTextView) itemView.findViewById(R.id.item_history_mobile_num);

        }
    }
}
