/*
 * Adapts a list of addresses for a RecyclerView and adds one extra cell after them for adding an
 * address. The last position always maps to the add-address holder and every earlier position to
 * an address holder. The click listener is handed to each address holder as it is bound. The list
 * is held by reference, so the owner must change it in place and then notify the adapter.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvpromotion.view.AddAddressHolder;
import com.zalriria.android.tvpromotion.view.ChooseAddressHolder;

import java.util.List;

import rca.rc.zalriria.R;

public class ChooseAddressAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and never copied. It must be non-null, because getItemCount and
     * getItemViewType read its size.
     */
    private List<Address> addressList;
    /**
     * These two values only need to differ. Any view type other than NORMAL_ADDRESS_ITEM creates
     * the add-address holder.
     */
    private static final int NORMAL_ADDRESS_ITEM = 11;
    private static final int ADD_ADDRESS_ITEM = 22;

    private OnItemClickListener onItemClickListener;

    public ChooseAddressAdapter(List<Address> addressList) {
        this.addressList = addressList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_ADDRESS_ITEM) {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_itemlayout_chooseaddress, parent, false);
            return new ChooseAddressHolder(normalView);
        } else {
            View addAddressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_itemlayout_addaddress, parent, false);
            return new AddAddressHolder(addAddressView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseAddressHolder) {
            ((ChooseAddressHolder) holder).bindView(addressList.get(position), position, onItemClickListener);
        } else if (holder instanceof AddAddressHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // 添加我的收货地址按钮项
        return addressList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 addresses the count is 3: positions 0 and 1 are addresses and
        // position 2 is the add cell. An empty list gives just the add cell at position 0.
        if (position == addressList.size()) {
            return ADD_ADDRESS_ITEM;
        } else {
            return NORMAL_ADDRESS_ITEM;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(Address address);
    }
}
