/*
 * Binds a list of Address objects to a RecyclerView row by row, showing name and mobile on one
 * line and the full address on another, with exactly one row marked selected. On bind,
 * lastPosition decides which row shows as selected, and mSelectView remembers that row's view so a
 * click on another row can clear it. Every click, on a new row or on the one already selected,
 * passes that row's address to the delegate's onOK, so setDelegate must be called before the first
 * click. A key listener consumes D-pad left on the first row and D-pad right on the last.
 */
package com.yunos.tvbuyview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvbuyview.R;
import com.yunos.tvtaobao.biz.request.bo.Address;

import java.util.List;

public class AddressDataAdapter extends RecyclerView.Adapter<AddressDataAdapter.ViewHolder> {
    private List<Address> mDataset;
    private View mSelectView = null;
    /**
     * Position of the selected row; starting at 0 makes the first row show as selected when it is
     * first bound.
     */
    private int lastPosition = 0;
    private ViewGroup viewGroup = null;

    private DataControlDelegate delegate;

    public AddressDataAdapter(List<Address> Dataset) {
        mDataset = Dataset;
    }
    public void setDelegate(DataControlDelegate delegate) {
        this.delegate = delegate;
    }
    @Override
    public int getItemCount() {
        AppDebug.d("test0001", " size = " + mDataset.size());
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(v) has set itemView, so these lookups see the
         * inflated row.
         */
        TextView text_name=(TextView)itemView.findViewById(R.id.text_name);
        TextView text_address=(TextView)itemView.findViewById(R.id.text_address);
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        // Fresh views start unselected; onBindViewHolder decides which row is selected.
        v.setSelected(false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Address address = mDataset.get(position);
        holder.text_name.setText(address.getFullName()+"   "+address.getMobile());
        holder.text_address.setText(address.getFullAddress());
        // Recycled views keep their old selected state, so every bind resets it and only the row
        // at lastPosition stays selected.
        if (position != lastPosition) {
            holder.itemView.setSelected(false);
        } else {
            // Records the view now showing the selected item, so a click on another item can
            // deselect it.
            mSelectView = holder.itemView;
            holder.itemView.setSelected(true);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDebug.d("addressAdapter", "view " + view+"  position : "+position);
                // Clears the highlight on the previously selected row when a different row is
                // clicked.
                if(view != mSelectView && mSelectView != null){
                    mSelectView.setSelected(false);
                }
                // Clicking the row that is already selected does not deselect it; it reports the
                // same address again.
                if(view.isSelected()) {
                    mSelectView = view;
                    delegate.onOK(address);
                } else {
                    view.setSelected(true);
                    // Storing the position keeps the selection correct when rows are rebound after
                    // scrolling.
                    lastPosition = position;
                    mSelectView = view;
                    delegate.onOK(address);
                }

            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true swallows the key; with 3 rows, left at position 0 and right at
                // position 2 are consumed, and every other key is passed on.
                return (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (position == mDataset.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
    }

    /**
     * Receives the address the user clicked.
     */
    public interface DataControlDelegate {
        void onOK(Address address);
    }
}
