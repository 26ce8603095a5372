/*
 * Builds a fixed settings list of two or three rows for a RecyclerView: a switch row at position
 * 0, a second switch row at position 1 only when needShowzxwjSwitch is set, and an entry row last.
 * getItemViewType maps each position to a row kind, and that kind decides both the layout
 * onCreateViewHolder inflates and how onBindViewHolder fills it. The adapter registers itself as
 * the click, key and focus listener on every row. It uses the RecyclerView captured in
 * onAttachedToRecyclerView to turn a View back into its holder and position. Switch changes flip
 * the value stored in the SwitchViewHolder and report it through ActionListener, while entry
 * clicks report the row's view type.
 */
package com.zalriria.android.tvmine.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;

public class SettingAdapter extends RecyclerView.Adapter implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    private RecyclerView parent;

    /**
     * These three values serve both as positions and as view-type ids, but they do not always
     * match: with needShowzxwjSwitch false, position 1 gets type POSITION_CANCELACCOUNT.
     */
    private final int POSITION_RECOMMEND = 0;
    private final int POSITION_EQUITYACCOUNT = 1;
    private final int POSITION_CANCELACCOUNT = 2;

    /**
     * -1 means the size has not been read yet; both pixel sizes are loaded once from dimension
     * resources on the first onCreateViewHolder and reused for every later row.
     */
    private int itemWidth = -1, itemHeight = -1;

    private boolean needShowzxwjSwitch;
    private boolean equityAccountSwithOn;
    private boolean switchOn;

    /**
     * May be null; every call site checks it before calling.
     */
    private ActionListener listener;

    public interface ActionListener {
        /**
         * Called only after the holder's value has already been flipped, so newVale is the value
         * the row now shows.
         */
        void onValueChanged(int position, boolean newVale);

        void onClickedEntry(int position);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The setters only store state and notify nothing, so rows already bound keep their old
     * content until they are bound again.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /**
     * This flag changes both getItemCount and the position-to-type mapping; without a notify call
     * the RecyclerView keeps its old count and types.
     */
    public void setNeedShowzxwjSwitch(boolean needShowzxwjSwitch) {
        this.needShowzxwjSwitch = needShowzxwjSwitch;
    }

    public void setEquityAccountSwithOn(boolean equityAccountSwithOn) {
        this.equityAccountSwithOn = equityAccountSwithOn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (itemHeight == -1) {
            itemHeight = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_104); //104dp
        }
        if (itemWidth == -1) {
            itemWidth = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_840);//840dp
        }
        // Types 0 and 1 share the switch layout, and only these rows get the focus listener that
        // dims their subtitle.
        if (viewType == POSITION_RECOMMEND || viewType == POSITION_EQUITYACCOUNT) {
            View switchView = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvmine_setting_item_switch, parent, false);
            switchView.setFocusable(true);
            switchView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            switchView.setOnFocusChangeListener(this);
            return new SwitchViewHolder(switchView);

        } else {
            View infoEntry = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvmine_setting_item_entry, parent, false);
            infoEntry.setFocusable(true);
            infoEntry.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            return new EntryViewHolder(infoEntry);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The click, key and focus callbacks receive only a View, so they need this reference to
        // resolve the holder and position; clearing it on detach makes later callbacks return
        // early.
        parent = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        parent = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (parent == null) {
            return;
        }
        try {
            // getChildViewHolder throws for a view that is not a child of this RecyclerView; the
            // catch swallows that and leaves the alpha as it was.
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(v);
            if (holder instanceof SwitchViewHolder) {
                SwitchViewHolder vh = (SwitchViewHolder) holder;
                // A focused row shows its subtitle fully opaque, an unfocused row at 40% opacity.
                vh.subTitle.setAlpha(hasFocus ? 1.0f : 0.4f);
            }
        } catch (Throwable e) {
            return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listeners are set again on every bind, so recycled views keep them.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
        if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder vh = (SwitchViewHolder) holder;
            // For example, with needShowzxwjSwitch false, position 1 is type 2 and therefore an
            // EntryViewHolder, so it never reaches this block.
            if (getItemViewType(position) == POSITION_RECOMMEND) {
                vh.setTitle("个性化内容推荐");
                vh.setValue(switchOn);
                vh.subTitle.setVisibility(View.VISIBLE);
            } else if (getItemViewType(position) == POSITION_EQUITYACCOUNT && needShowzxwjSwitch) {
                vh.setValue(equityAccountSwithOn);
                vh.setTitle("权益账号推荐");
                vh.subTitle.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == POSITION_RECOMMEND) {
            return POSITION_RECOMMEND;
        } else if (position == POSITION_EQUITYACCOUNT && needShowzxwjSwitch) {
            return POSITION_EQUITYACCOUNT;
        } else {
            return POSITION_CANCELACCOUNT;
        }
    }

    @Override
    public int getItemCount() {
        // With the flag true, positions 0, 1 and 2 have types 0, 1 and 2; with it false, positions
        // 0 and 1 have types 0 and 2.
        if (needShowzxwjSwitch) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        if (parent == null) {
            return;
        }
        // -1 is RecyclerView.NO_POSITION, returned when the view's adapter position is not known,
        // for example while an update is pending; the click is then ignored.
        int position = parent.getChildAdapterPosition(v);
        if (position == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(v);
        if (holder instanceof EntryViewHolder) {
            if (listener != null) {
                // Every entry row has type POSITION_CANCELACCOUNT, so that is the value passed
                // here.
                listener.onClickedEntry(getItemViewType(position));
            }
        } else if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder vh = (SwitchViewHolder) holder;
            // The flip happens before the callback, so the listener receives the new value.
            vh.switchValue();
            if (listener != null) {
                listener.onValueChanged(getItemViewType(position), vh.getValue());
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (parent == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(v);
        if (position == -1) {
            return false;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(v);
        if (holder instanceof SwitchViewHolder) {
            // Left and right are consumed on both down and up so focus stays on the row. The value
            // flips only on the first ACTION_DOWN, once per press; key repeats do not flip it.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    SwitchViewHolder vh = (SwitchViewHolder) holder;
                    vh.switchValue();
                    if (listener != null) {
                        listener.onValueChanged(position, vh.getValue());
                    }
                }

                return true;
            }
        }

        // Other keys, and every key on entry rows, return false so the default handling such as
        // focus movement still runs.
        return false;
    }
}
