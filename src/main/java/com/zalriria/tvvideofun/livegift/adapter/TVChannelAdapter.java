/*
 * Binds TVVideoChannel items into channel rows. Each row shows the channel name as a looping
 * marquee, and only the row at selectPosition shows an animated indicator. Focus restyles a row
 * through onItemFocusChange, both when the row is bound and whenever its focus changes. A click
 * reports the row's position to the registered OnCallback.
 */
package com.zalriria.tvvideofun.livegift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.each.TVResAnimImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideokit.model.TVVideoChannel;

public class TVChannelAdapter extends TVRViewAdapter<TVVideoChannel> {
    /**
     * Position of the row that shows the playing animation. It defaults to 0, so the first row is
     * marked until it is set, and a new value is seen only by rows bound after the change.
     */
    private int selectPosition;
    private OnCallback onCallback;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public View onCreateView(Context context, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.tvvideofun_view_channel_item, null);
    }

    @Override
    public void onBindView(final TVRViewHolder viewHolder, TVVideoChannel tvVideoChannel, final int position) {
        final TVTextView tvName = (TVTextView) viewHolder.findViewById(R.id.channel_tv_name);
        final TVResAnimImageView ivAnim = (TVResAnimImageView) viewHolder.findViewById(R.id.channel_iv_anim);
        tvName.setText(tvVideoChannel.getName());
        tvName.setSingleLine();
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll indefinitely.
        tvName.setMarqueeRepeatLimit(-1);
        boolean isPlaying = selectPosition == position;
        ivAnim.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        // Rows that are not selected get resource 0 as well as GONE, so a recycled row that was
        // once selected does not keep the animation resource.
        ivAnim.setAnimRes(isPlaying ? R.drawable.tvviews_live_anim : 0);

        // Applies the style for the current focus right away, because a recycled view may already
        // be focused, and the listener below fires only when focus changes again.
        onItemFocusChange(viewHolder.itemView.hasFocus() , tvName, ivAnim, viewHolder.itemView);
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onItemFocusChange(hasFocus,tvName, ivAnim, viewHolder.itemView);
            }
        });
        // The click reports the position captured at bind time. The callback is read on each
        // click, so a callback set after binding still receives it.
        viewHolder.itemView.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if(onCallback != null){
                    onCallback.onItemClick(position);
                }
            }
        });
    }

    private void onItemFocusChange( boolean hasFocus, TVTextView tvName, TVResAnimImageView ivAnim, View view) {
        view.setBackgroundResource(hasFocus ? R.drawable.tvvideofun_bg_channel_item_focus : 0);
        tvName.setAlpha(hasFocus ? 1f : 0.8f);
        // Focused rows grow from the 24dp dimension to the 28dp dimension. getDimen's result is
        // applied as a pixel size through COMPLEX_UNIT_PX.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(hasFocus ? R.dimen.values_dp_28 : R.dimen.values_dp_24));
        tvName.setEnableEssence(hasFocus);
        tvName.getPaint().setFakeBoldText(hasFocus);
        ivAnim.setAlpha(hasFocus ? 1f : 0.8f);
    }

    public interface OnCallback{
        void onItemClick(int position);
    }
}
