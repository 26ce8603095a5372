/*
 * Shows the user's delivery addresses as a horizontal row of cards, with the name and mobile on
 * one line and the full address below. One card at a time is selected; lastPosition and selectView
 * track it across view recycling. When a card gains focus its text turns the highlight colour and
 * its position goes to OnFocusChangeListener. A click selects the card and passes its Address to
 * DataControlDelegate.onOK. Both listeners are called without null checks, so the setters must run
 * before any card can be focused or clicked.
 */
package com.zalriria.android.tvtrade_half.adpater;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.util.List;

import rca.rc.zalriria.R;

public class HAddressListAdapter extends RecyclerView.Adapter<HAddressListAdapter.ViewHolder> {
    private final static String TAG = HAddressListAdapter.class.getName();
    private List<Address> addressData;
    private Context mContext;
    private DataControlDelegate delegate;
    private OnFocusChangeListener mOnFocusChangeListener;
    /**
     * The item view now drawn as selected; it stays null until the selected position is bound or a
     * card is clicked.
     */
    private View selectView = null;
    /**
     * Adapter position of the selected card; it starts at 0, so the first card comes out selected
     * on its first bind.
     */
    private int lastPosition = 0;

    public void setDelegate(DataControlDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public HAddressListAdapter(Context context, List<Address> addressData) {
        this.addressData = addressData;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cards.
        return addressData.size();
    }

    @NonNull
    @Override
    public HAddressListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtrade_half_item_horizontal_address, parent,false);
        // Every view starts unselected, and onBindViewHolder then sets the real state for its
        // position.
        view.setSelected(false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Address address = addressData.get(position);
        holder.tvName.setText(address.getFullName() + "   " + address.getMobile());
        holder.tvAddress.setText(address.getFullAddress());
        if (position == lastPosition) {
            // Every bind of the selected item records its view, also when recycling moved it to
            // another view, so a later click on another item can unselect it.
            selectView = holder.itemView;
            holder.itemView.setSelected(true);
        }else {
            holder.itemView.setSelected(false);
        }

        // The focus listener reads the position from this tag, so it reports the position of the
        // current binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color33aaff));
                    holder.tvName.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color33aaff));
                    int position = (int) view.getTag();
                    TvBuyLog.e(TAG,"position = " + position);
                    // The listener must be set before any card is focused, because it is called
                    // without a null check.
                    mOnFocusChangeListener.onFocusChange(position);
                }else {
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                    holder.tvName.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                TvBuyLog.d("addressAdapter","view " + v + "  position : " + position);
                // Clears the old selection when another card is clicked: with card 0 selected,
                // clicking card 2 unselects card 0, selects card 2 and sets lastPosition to 2.
                if (v != selectView &&selectView != null) {
                    selectView.setSelected(false);
                }
                // Clicking the card that is already selected only reports its address again;
                // lastPosition stays the same.
                if (v.isSelected()) {
                    selectView = v;
                    delegate.onOK(address);
                }else {
                    v.setSelected(true);
                    lastPosition = position;
                    selectView = v;
                    delegate.onOK(address);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming LEFT on the first card and RIGHT on the last keeps D-pad focus inside
                // the row; with a single card both are blocked. Returning false leaves every other
                // key to default handling.
                if (position == 0) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
                if (position == addressData.size() -1) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up the two text views once for each inflated view, so rebinding does no findViewById
     * work.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddress;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.text_name);
            tvAddress = (TextView) itemView.findViewById(R.id.text_address);
        }
    }

    /**
     * Receives the adapter position of the card that just gained focus.
     */
    public interface OnFocusChangeListener {
        void onFocusChange(int position);
    }

    /**
     * Receives the Address of the card that was clicked.
     */
    public interface DataControlDelegate {
        void onOK(Address address);
    }
}
