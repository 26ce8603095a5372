/*
 * Supplies address views for a vertical gallery, where each cell fills its AbsGallery slot and
 * reuses an AddressView that shows the name, "province  city  area", the street detail and the
 * mobile number. The item count is fixed when the adapter is built. The selected position starts
 * at the first address with status 1, or -1 if there is none. getSelectionItem and getSelectionId
 * read the item at that position.
 */
package com.zalriria.android.tvtrade_half.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvos.widget.AbsGallery;
import com.zalriria.android.tvtrade_half.widget.AddressView;

import java.util.List;

import rca.rc.zalriria.R;

public class VAddressListAdapter extends BaseAdapter {
    private boolean hasFocus = false;
    private Context mContext;
    private List<Address> mAddresses;
    /**
     * Set once from the list size, so items added to or removed from the list later do not change
     * getCount.
     */
    private int mCount = 0;
    /**
     * -1 means nothing is selected; getSelectionItem needs a position inside the list before it is
     * called.
     */
    private int selectPosition = -1;
    private String selectedAddress;

    public VAddressListAdapter(Context context, List<Address> addresses) {
        this.mContext = context;
        this.mAddresses = addresses;
        this.mCount = addresses.size();
        for (int i=0; i<mCount; i++) {
            // Only the first address with status 1 is taken as the initial selection.
            if (addresses.get(i).getStatus() == 1) {
                setSelectPosition(i);
                break;
            }
        }
    }

    public void setSelectedAddress(String deliverId) {
        selectedAddress = deliverId;
    }
    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Makes the gallery request its item views again.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Address getItem(int i) {
        return mAddresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply positions.
        return i;
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }
    public String getSelectionId() {
        return getSelectionItem().getDeliverId();
    }
    public Address getSelectionItem() {
        return getItem(getSelectPosition());
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddressView cartView = null;
        // The child views are looked up only on first inflation; recycled views already carry
        // their references.
        if (view == null) {
            cartView = (AddressView) LayoutInflater.from(mContext).inflate(R.layout.tvtrade_half_item_vertical_address, null);
            cartView.usernameTextView = (TextView) cartView.findViewById(com.yunos.voice.R.id.name);
            cartView.addressDistrictTextView = (TextView) cartView.findViewById(R.id.district);
            cartView.addressDetailTextView = (TextView) cartView.findViewById(R.id.address);
            cartView.addressMobileTextView = (TextView) cartView.findViewById(R.id.phone);
            view = cartView;
        }else {
            cartView = (AddressView) view;
        }
        Address address = getItem(i);
        cartView.usernameTextView.setText(address.getFullName());
        // nullToEmpty keeps "null" out of the text: province "A", city null and area "C" give "A"
        // + "  " + "" + "  " + "C" = "A    C".
        cartView.addressDistrictTextView.setText(String.format("%s  %s  %s",
                nullToEmpty(address.getProvince()),
                nullToEmpty(address.getCity()),
                nullToEmpty(address.getArea())));
        cartView.addressDetailTextView.setText(address.getAddressDetail());
        cartView.addressMobileTextView.setText(address.getMobile());
        // The view was inflated without a parent, so these params make each cell fill its gallery
        // slot both ways.
        view.setLayoutParams(new AbsGallery.LayoutParams(AbsGallery.LayoutParams.MATCH_PARENT,AbsGallery.LayoutParams.MATCH_PARENT));

        return view;
    }

    private String nullToEmpty(String info) {
        if (info == null) return "";
        return info;
    }
}
