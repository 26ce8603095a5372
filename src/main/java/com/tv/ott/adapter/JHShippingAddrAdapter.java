/*
 * Backs an AdapterView with shipping addresses, one row each showing receiver, phone, district and
 * street address. Row views are recycled through a ViewHolder kept as the view's tag. mIndex marks
 * one position as selected and feeds getItemViewType. setSelection writes it, and getView also
 * overwrites it whenever it draws the default address.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.ott.bean.JHSShippingAddressDO;

import java.util.List;

import rca.rc.zalriria.R;

public class JHShippingAddrAdapter extends BaseAdapter {

    private List<JHSShippingAddressDO> mShippingAddress;

    private LayoutInflater mInflater;

    /**
     * -1 means that no row is marked.
     */
    private int mIndex = -1;

    public JHShippingAddrAdapter(Context context, List<JHSShippingAddressDO> addressList) {
        mInflater = LayoutInflater.from(context);
        mShippingAddress = addressList;
    }

    public void setSelection(int index) {
        mIndex = index;
    }

    @Override
    public int getCount() {
        return mShippingAddress == null ? 0 : mShippingAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return mShippingAddress == null ? null : mShippingAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the root layout params in the XML are not resolved against the
            // list.
            convertView = mInflater.inflate(R.layout.shipping_addr_item, null);
            viewHolder.addrTextView = (TextView) convertView.findViewById(R.id.addr_detail);
            viewHolder.districtTextView = (TextView) convertView.findViewById(R.id.dist);
            viewHolder.mobileTextView = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.receiverTextView = (TextView) convertView.findViewById(R.id.receiver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every call because a recycled view may come from any row.
        convertView.setBackgroundResource(R.drawable.shipping_address_selector);
        JHSShippingAddressDO bean = mShippingAddress.get(position);

        // Drawing a default address moves mIndex to it: after setSelection(2), drawing a default
        // row 0 changes mIndex to 0.
        if (bean.isDefault) {
            convertView.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            mIndex = position;
        } else {
            convertView.findViewById(R.id.selected).setVisibility(View.INVISIBLE);
        }

        viewHolder.addrTextView.setText(bean.locationList.address);
        // State and city are joined with no separator between them.
        viewHolder.districtTextView.setText(bean.locationList.state + bean.locationList.city);
        // Mobile takes priority over phone; a row with neither shows empty text, which also clears
        // a value left by a recycled view.
        if (bean.mobile != null && !bean.mobile.equals("")) {
            viewHolder.mobileTextView.setText(bean.mobile);
        } else if (bean.phone != null && !bean.phone.equals("")) {
            viewHolder.mobileTextView.setText(bean.phone);
        } else {
            viewHolder.mobileTextView.setText("");
        }
        viewHolder.receiverTextView.setText(bean.receiverName + "(收)");
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only at mIndex, so the result depends on which rows getView has already drawn.
        return mIndex == position ? 1 : 0;
    }

    static class ViewHolder {
        public TextView receiverTextView;
        public TextView mobileTextView;
        public TextView districtTextView;
        public TextView addrTextView;
    }
}
