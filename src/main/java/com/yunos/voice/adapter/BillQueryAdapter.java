/*
 * Shows a list of bill records in a RecyclerView, one row per record, each with a picture, title,
 * paid amount and creation time. setData swaps in the list and refreshes everything.
 * onBindViewHolder fills each recycled row from the record at its position, and getItemCount
 * reports zero until a list has been set.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.voicesdk.bean.BillDo;
import com.zalriria.voicesdk.view.RoundImageView;
import com.yunos.voice.R;
import com.yunos.voice.utils.DecimalUtils;

import java.util.List;

public class BillQueryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Stays null until setData is called; getItemCount treats null as an empty list, so no rows
     * are bound before then.
     */
    private List<BillDo> items;

    public BillQueryAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * only after another refresh.
     */
    public void setData(List<BillDo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bill_query, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        BillDo bill = items.get(position);
        MImageLoader.getInstance().displayImage(mContext, bill.getAuctionPicUrl(), itemHolder.rivBillItemPic);
        // Each empty field is explicitly set to "" because rows are recycled, and otherwise a row
        // would keep the previous record's text.
        if (!TextUtils.isEmpty(bill.getAuctionTitle())){
            itemHolder.tvBillItemTitle.setText(bill.getAuctionTitle());
        } else {
            itemHolder.tvBillItemTitle.setText("");
        }
        if (!TextUtils.isEmpty(bill.getActualPaidFee())){
            // The fee string is treated as hundredths. For example, "1999" becomes 19.99 before it
            // is formatted by DecimalUtils.keep2Decimal and prefixed with "¥ ".
            Double price = Double.parseDouble(bill.getActualPaidFee()) / 100;
            itemHolder.tvBillItemPrice.setText("¥ "+ DecimalUtils.keep2Decimal(price));
        } else {
            itemHolder.tvBillItemPrice.setText("");
        }
        if (!TextUtils.isEmpty(bill.getGmtCreate())){
            itemHolder.tvBillItemTime.setText(bill.getGmtCreate());
        } else {
            itemHolder.tvBillItemTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the four child views once per inflated row so binding doesn't repeat findViewById.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView rivBillItemPic;
        private TextView tvBillItemTitle;
        private TextView tvBillItemPrice;
        private TextView tvBillItemTime;

        public ItemHolder(View itemView) {
            super(itemView);
            rivBillItemPic = itemView.findViewById(R.id.riv_item_bill_pic);
            tvBillItemTitle = itemView.findViewById(R.id.tv_item_bill_title);
            tvBillItemPrice = itemView.findViewById(R.id.tv_item_bill_price);
            tvBillItemTime = itemView.findViewById(R.id.tv_item_bill_time);
        }
    }
}
