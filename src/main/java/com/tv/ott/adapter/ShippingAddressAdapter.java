/*
 * Adapter for shipping addresses; each row shows the address detail, province and city, a phone
 * number, the receiver's name with a suffix, and a marker when the address is the default. mIndex
 * holds the selected position, set from outside through setSelection or by getView when it draws a
 * default address.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.ott.bean.ShippingAddressDO;

import java.util.List;

import rca.rc.zalriria.R;

public class ShippingAddressAdapter extends BaseAdapter{
    private List<ShippingAddressDO> mShippingAddress;
    private LayoutInflater mInflater;
    /**
     * Selected position, -1 for none; getItemViewType compares positions against it.
     */
    private int mIndex = -1;
    public ShippingAddressAdapter(Context context, List<ShippingAddressDO> shipping){
        this.mInflater = LayoutInflater.from(context);
        mShippingAddress = shipping;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(mIndex == position)
        {
            return 1;
        }
        return 0;
    }
    
    public void setSelection(int index)
    {
    	mIndex = index;
    }
    
    public int getSelection()
    {
    	return mIndex;
    }


	@Override
	public int getCount() {
		// A null list counts as empty.
		return mShippingAddress==null?0:mShippingAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return mShippingAddress==null?null:mShippingAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(
                    R.layout.shipping_addr_item, null);
            
            holder.addrTextView = (TextView) convertView.findViewById(R.id.addr_detail);
            holder.districtTextView = (TextView) convertView.findViewById(R.id.dist);
            holder.mobileTextView = (TextView) convertView.findViewById(R.id.phone);
            holder.receiverTextView = (TextView) convertView.findViewById(R.id.receiver);

            convertView.setTag(holder);
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
        // Set on every call so recycled rows also carry the selector background.
        convertView.setBackgroundResource(R.drawable.shipping_address_selector);

        ShippingAddressDO bean = mShippingAddress.get(position);
        
        holder.addrTextView.setText(bean.addressDetail);  
        holder.districtTextView.setText(bean.provinceName + "  " + bean.cityName);
        // Shows mobile if non-empty, else tele, else clears the field so a recycled row does not
        // keep another row's number; mobile "" and tele "123" show "123".
        if(bean.mobile!=null&&!bean.mobile.equals("")){
        	holder.mobileTextView.setText(bean.mobile);
        }else if(bean.tele!=null&&!bean.tele.equals("")){
        	holder.mobileTextView.setText(bean.tele);
        }else{
        	holder.mobileTextView.setText("");
        }        
        holder.receiverTextView.setText(bean.fullName + "(收)");
		// Selection moves to a default address only when its row is drawn, so mIndex stays -1
		// until then; INVISIBLE keeps the marker's space in the layout.
		if(bean.defaultAddress){
			convertView.findViewById(R.id.selected).setVisibility(View.VISIBLE);
			setSelection(position);
		}else{
			convertView.findViewById(R.id.selected).setVisibility(View.INVISIBLE);  
		}
		return convertView;
	}
	
    static class ViewHolder {
        public TextView addrTextView;
        public TextView districtTextView;
        public TextView mobileTextView;
        public TextView receiverTextView;
    }
}
