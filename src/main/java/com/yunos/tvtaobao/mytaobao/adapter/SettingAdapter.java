/*
 * Drives a fixed two-row settings list in a RecyclerView. getItemViewType returns the position,
 * and onCreateViewHolder maps type 0 to the switch layout and any other type to the entry layout,
 * so row 0 is a switch and row 1 an entry. The adapter is the click, key and focus listener for
 * the rows it binds. It keeps the attached RecyclerView so those callbacks can map a view back to
 * its position and holder; before attach or after detach they do nothing. Clicking the entry
 * reports onClickedEntry, while clicking the switch or pressing left or right on it flips the
 * value and reports onValueChanged.
 */
package com.yunos.tvtaobao.mytaobao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvtaobao.mytaobao.R;

public class SettingAdapter extends RecyclerView.Adapter implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Both sizes are read from resources on the first onCreateViewHolder; -1 marks not loaded yet.
     */
    private int itemHeight = -1;
    private int itemWidth = -1;

    private RecyclerView parent;
    /**
     * Applied only when row 0 is bound, so a change after binding shows up only once that row is
     * bound again.
     */
    private boolean switchOn;
    private ActionListener listener;

    public interface ActionListener {
        void onClickedEntry(int pos);

        void onValueChanged(int pos, boolean on);
    }

    public void setListener(ActionListener aListener) {
        listener = aListener;
    }

    public void setSwitchOn(boolean on) {
        switchOn = on;
    }

    public SettingAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (itemHeight == -1) {
            itemHeight = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_104);
        }

        if (itemWidth == -1) {
            itemWidth = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_840);
        }

        // Only position 0 produces type 0.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_switch, parent, false);
            view.setFocusable(true);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            view.setLayoutParams(lp);
            // Only the switch row gets the focus listener, which dims its subtitle when focus
            // leaves.
            view.setOnFocusChangeListener(this);
            return new SwitchViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_entry, parent, false);
            view.setFocusable(true);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            view.setLayoutParams(lp);
            return new EntryViewHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        parent = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        parent = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The subtitle is fully opaque when focused and at 0.4 alpha otherwise; any exception from the
     * holder lookup is swallowed, leaving the alpha unchanged.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null == parent) {
            return;
        }

    try {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(v);
        if (viewHolder instanceof SwitchViewHolder) {
            ((SwitchViewHolder) viewHolder).subTitle.setAlpha(hasFocus ? 1.0f : 0.4f);
        }
    } catch (Throwable t) {

    }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Listeners are set on every bind; binding again just replaces them with the same adapter.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
        // Only row 0 receives the stored switch state.
        if (pos == 0) {
            if (holder instanceof SwitchViewHolder) {
                SwitchViewHolder vHolder = (SwitchViewHolder) holder;
                vHolder.setValue(switchOn);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null == parent) {
            return;
        }

        // getChildAdapterPosition returns -1 (NO_POSITION) when the holder is not bound to a
        // position, such as during layout changes.
        int pos = parent.getChildAdapterPosition(v);
        if (pos == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(v);
        if (viewHolder instanceof EntryViewHolder) {
            if (listener != null) {
                listener.onClickedEntry(pos);
            }
        } else if (viewHolder instanceof SwitchViewHolder) {
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) viewHolder;
            // Only the holder's value flips, not switchOn, so a later bind of row 0 restores the
            // old state unless setSwitchOn is given the reported value.
            switchViewHolder.switchValue();
            if (listener != null) {
                listener.onValueChanged(pos, switchViewHolder.getValue());
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (null == parent) {
            return false;
        }

        int pos = parent.getChildAdapterPosition(v);
        if (pos == -1) {
            return false;
        }
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(v);
        if (viewHolder instanceof SwitchViewHolder) {
            // Other keys are not consumed, so up and down focus movement still works on the switch
            // row.
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                return false;
            }

            // Only the first key-down flips, so holding the key does not toggle repeatedly. Key-up
            // events and repeats are still consumed below; for example, pressing left twice
            // returns the switch to where it started.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) viewHolder;
                switchViewHolder.switchValue();
                if (listener != null) {
                    listener.onValueChanged(pos, switchViewHolder.getValue());
                }
            }
            return true;
        }
        // Keys on the entry row are never consumed here.
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and independent of any data.
        return 2;
    }

}
