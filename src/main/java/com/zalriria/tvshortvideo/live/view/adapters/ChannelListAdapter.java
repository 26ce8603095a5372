/*
 * Binds a list of channel items to rows of a TvRecyclerView, with one row per item. Each row shows
 * a shortened name, a focus background and an indicator for the channel whose video is current.
 * Whenever a row gains focus, the adapter saves its position, tells the listener, and posts a full
 * rebind. Each bind then restyles every row from the shared fields focusViewIndex, focusOnRv,
 * expand and channelOfCurrentVideo. Each bind also records its item in exposedItems by channelId,
 * and callers can read that map through getExposedItems.
 */
package com.zalriria.tvshortvideo.live.view.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When false, the focus background stays hidden even on the focused row; any other styling
     * still applies.
     */
    private boolean expand = false;
    /**
     * Rebinds every row at once, so the new flag shows straight away.
     */
    public void setExpand(boolean expand){
        this.expand = expand;
        notifyDataSetChanged();
    }
    /**
     * Compared by channelId against each item to decide which row shows the current-channel
     * indicator.
     */
    ChannelInfo channelOfCurrentVideo;
    /**
     * Keyed by channelId, so a duplicate id keeps only the most recently bound item; entries build
     * up across binds.
     */
    HashMap<String, GetVideoContentResult.ChannelItem> exposedItems = new HashMap<>();
    /**
     * Picks the base alpha of rows other than the remembered one: 0.8 when true, 0.6 when false.
     */
    boolean focusOnRv = false;
    /**
     * Built without a Looper argument, so it runs tasks on the looper of the thread that creates
     * the adapter; only the delayed marquee task uses it.
     */
    Handler delayHandler = new Handler(){};
    /**
     * The single pending marquee task; each focused bind at perform level 3 cancels it and
     * replaces it.
     */
    Runnable delayRunnable;
    TvRecyclerView rv;
    /**
     * The rebind is posted to the view's queue rather than run inline, so it happens after the
     * current pass finishes.
     */
    public void setChannelOfCurrentVideo(ChannelInfo channelOfCurrentVideo, View view) {
        this.channelOfCurrentVideo = channelOfCurrentVideo;
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    public ChannelListAdapter(TvRecyclerView rv) {
        // Ids come from channelId hashes, so RecyclerView can match holders to items across the
        // full rebinds this adapter triggers.
        setHasStableIds(true);
        this.rv = rv;
        exposedItems = new HashMap<>();
    }

    /**
     * Sets the index without rebinding; it takes effect on the next bind.
     */
    public void setFocusViewIndex(int index) {
        this.focusViewIndex = index;
    }

    /**
     * Position of the remembered row, which gets full alpha and focus styling; the focus listener
     * updates it and it starts at 0.
     */
    int focusViewIndex = 0;
    public HashMap<String, GetVideoContentResult.ChannelItem> getExposedItems() {
        return exposedItems;
    }

    /**
     * The rv parameter hides the field of the same name, so the rebind is posted to the list
     * passed in.
     */
    public void resetFocus(boolean onRv, TvRecyclerView rv) {
        this.focusOnRv = onRv;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        if(channelItemList == null || channelItemList.size() == 0){
            return -112;
        }
        return channelItemList.get(position).channelId.hashCode();
    }

    @NonNull
    List<GetVideoContentResult.ChannelItem> channelItemList = new ArrayList<>();

    /**
     * Stores the reference without copying, so later changes to that list show up at the next
     * rebind.
     */
    public void setChannelItemList(List<GetVideoContentResult.ChannelItem> channelItemList) {
        TvBuyLog.d("LiveView", "setChannelItemList " + " not same" + " ----> op:");

            this.channelItemList = channelItemList;
            notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tvshortvideo_channel_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            executeItemViewHolder(((ItemViewHolder) holder), position);
        }

    }



    /**
     * While this is null, focus changes do nothing, not even the rebind.
     */
    OnFocusChanged onFocusChangedListener;

    public void setOnFocusChangedListener(OnFocusChanged onFocusChangedListener) {
        this.onFocusChangedListener = onFocusChangedListener;
    }

    /**
     * Styles one row. A name longer than 4 characters is cut to its first 4 plus "..", so
     * "ABCDEFG" becomes "ABCD.."; a name of 4 characters or fewer stays whole.
     */
    private void executeItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        final GetVideoContentResult.ChannelItem item = channelItemList.get(position);
        exposedItems.put(item.channelId, item);
        String itemChannelTitle = item.name.length() > 4 ? item.name.substring(0, 4) + ".." : item.name;
        // Tags the row with level LEFT_1 under LEVEL_KEY, the tag scheme LiveView defines.
        itemViewHolder.itemView.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_1);
        // The listener captures the bind-time position; every rebind installs a fresh one, so the
        // position stays current.
        itemViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (onFocusChangedListener == null) {
                    return;
                }
                // Gaining focus stores the index and posts a full rebind, so the previously
                // remembered row loses its highlight.
                if (hasFocus) {
                    focusViewIndex = position;
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                    if(onFocusChangedListener != null){
                        onFocusChangedListener.onFocusOn(item);
                    }
                    return;
                } else {
                    // Losing focus rebinds only if nothing inside the list still holds focus. A
                    // move within the list is already covered by the newly focused row's rebind.
                    View focusInside = rv.findFocus();
                    if (focusInside == null) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                    return;
                }

            }
        });
        // The empty listener makes the row clickable, but a click does nothing here.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        boolean isCurrentChannel = channelOfCurrentVideo != null && channelOfCurrentVideo.getChannel().channelId.equals(item.channelId);
        // Three outcomes for the indicator. The remembered row with real focus gets isFocused true
        // and playing false. The remembered row without focus gets playing true. Every other row
        // gets playing false.
        boolean isFocused = false;
        boolean isChannelPlaying = true;
        if (focusOnRv) {
            itemViewHolder.channelTitle.setAlpha(0.8f);
        } else {
            itemViewHolder.channelTitle.setAlpha(0.6f);
        }
        if (position == focusViewIndex) {
            itemViewHolder.channelTitle.setAlpha(1f);
            if (itemViewHolder.itemView.isFocused()) {
                isFocused = true;
                isChannelPlaying = false;

                itemViewHolder.focusView.setVisibility(View.VISIBLE);
                itemViewHolder.channelTitle.setTextColor(ContextCompat.getColor(itemViewHolder.itemView.getContext(), R.color.tvshortvideo_live_channel_text_focus));
                // At perform level 3, the full name scrolls as a marquee after a delay; at other
                // levels the full name is set without a marquee.
                if (SdkDelegateConfig.getPerformLevel() == 3) {
                    itemViewHolder.channelTitle.setText(item.name);
                    itemViewHolder.channelTitle.setMarqueeRepeatLimit(-1);
                    itemViewHolder.channelTitle.setSelected(true);
                    itemViewHolder.channelTitle.setSingleLine(true);
                    // Cancelling the earlier task means only the latest focused row's marquee can
                    // start.
                    if (delayRunnable != null) {
                        delayHandler.removeCallbacks(delayRunnable);
                    }
                    delayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Focus is checked again, because the row may have lost focus or been
                            // rebound during the 500 ms wait.
                            if (itemViewHolder.itemView.isFocused()) {
                                itemViewHolder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            }
                        }
                    };
                    delayHandler.postDelayed(delayRunnable, 500L);
                } else {
                    itemViewHolder.channelTitle.setText(item.name);
                }
            } else {

                // The remembered row without focus shows the truncated name in the colour for a
                // current but unfocused row.
                itemViewHolder.focusView.setVisibility(View.INVISIBLE);
                itemViewHolder.channelTitle.setText(itemChannelTitle);
                itemViewHolder.channelTitle.setEllipsize(TextUtils.TruncateAt.END);
                itemViewHolder.channelTitle.setSelected(false);
                itemViewHolder.channelTitle.setTextColor(ContextCompat.getColor(itemViewHolder.itemView.getContext(), R.color.tvshortvideo_live_channel_text_n_focus_current));
            }
            // A collapsed list hides the focus background, overriding the VISIBLE set above for
            // the focused row.
            if(!expand){
                itemViewHolder.focusView.setVisibility(View.INVISIBLE);
            }

        } else {
            // Every state is set again here, because recycled holders keep styling from their
            // previous item.
            itemViewHolder.focusView.setVisibility(View.INVISIBLE);
            itemViewHolder.channelTitle.setText(itemChannelTitle);
            itemViewHolder.channelTitle.setEllipsize(TextUtils.TruncateAt.END);
            itemViewHolder.channelTitle.setSelected(false);
            itemViewHolder.channelTitle.setTextColor(ContextCompat.getColor(itemViewHolder.itemView.getContext(), com.yunos.voice.R.color.tvcommon_white));
            isChannelPlaying = false;
        }
        // Indicator and title margin are updated last, using the flags decided above.
        itemViewHolder.updateCurrentDisplayingChannel(isCurrentChannel, isFocused, isChannelPlaying);


    }


    @Override
    public int getItemCount() {
        return channelItemList.size();
    }

    /**
     * Caches the row's title, focus background and indicator views. On touch devices it makes the
     * row focusable in touch mode, so the focus-driven styling still applies.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            channelTitle = itemView.findViewById(androidx.media.R.id.title);
            focusView = itemView.findViewById(R.id.channel_bg);
            currentDisplayingChannelIndicator = itemView.findViewById(R.id.current_display_channel_icon);
            if(DeviceUtil.isTouch(itemView.getContext())){
                itemView.setFocusableInTouchMode(true);
            }
        }

        TextView channelTitle;
        ImageView focusView;
        ImageView currentDisplayingChannelIndicator;

        /**
         * Shows the indicator only for the current channel: image 1 when focused, image 3 when
         * playing, otherwise image 2. An AnimationDrawable is started once it is set. The title's
         * top margin switches between two dimensions in both branches, because holders are
         * recycled.
         */
        private void updateCurrentDisplayingChannel(boolean isCurrentChannel, boolean isFocused, boolean isChannelPlaying) {
            if (isCurrentChannel) {
                currentDisplayingChannelIndicator.setVisibility(View.VISIBLE);
                // The image change is posted to the indicator's queue, using the flag values
                // captured at this bind.
                currentDisplayingChannelIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFocused) {

                            currentDisplayingChannelIndicator.setImageResource(R.drawable.tvshortvideo_playing_anim_1);
                        } else if (isChannelPlaying) {
                            currentDisplayingChannelIndicator.setImageResource(R.drawable.tvshortvideo_playing_anim_3);
                        } else {
                            currentDisplayingChannelIndicator.setImageResource(R.drawable.tvshortvideo_playing_anim_2);
                        }
                        // Only an AnimationDrawable is started; any other drawable is left as it
                        // is.
                        if (currentDisplayingChannelIndicator.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) currentDisplayingChannelIndicator.getDrawable()).start();
                        }
                    }
                });
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) channelTitle.getLayoutParams();
                params.topMargin = channelTitle.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_item_text_margin_top_to_content_shifted);
                channelTitle.setLayoutParams(params);
            } else {
                currentDisplayingChannelIndicator.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) channelTitle.getLayoutParams();
                params.topMargin = channelTitle.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_item_text_margin_top_to_content);
                channelTitle.setLayoutParams(params);
            }

        }


    }

    /**
     * Receives the item whose row just gained focus.
     */
    public interface OnFocusChanged {
        void onFocusOn(GetVideoContentResult.ChannelItem channel);
    }
}
