/*
 * Shows a creator's video feeds as cover, title and duration rows, with an optional trailing
 * footer row when showNoMoreData is set. playingPosition marks which row shows the playing
 * animation. selectPosition is a one-shot request that gives one row the focused look and focus
 * when it is bound, then resets to -1. The focus listener switches colours, corner shape, play
 * icon and scale. A click sends analytics, moves the playing animation from
 * lastSelectItemViewHolder to the clicked row, updates playingPosition and notifies the listener.
 * lastExposePosition records the highest row position bound so far.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class DarenVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_NORMAL = 1;// 正常
    public static final int TYPE_FOOTER = 2;// 底部

    private Context mContext;
    private List<DarenFeeds> feedsList;
    private final String userId;

    /**
     * -1 means no row shows the playing animation; changed by setPlayingPosition or by a click.
     */
    private int playingPosition = -1;
    /**
     * Consumed in showItemView, so it affects only the first bind of that position.
     */
    private int selectPosition = -1;
    /**
     * Starts at 0 and only grows, as showItemView raises it to each larger bound position.
     */
    private int lastExposePosition;

    private boolean showNoMoreData = false;
    private float[] focusRadius;
    private float unFocusRadius;
    private int videoNameTextColor;
    private int videoTimeTextColor;
    private int videoNameSelectedTextColor;
    private int videoTimeSelectedTextColor;
    private DarenVideosAdapter.OnItemSelectedListener onItemSelectedListener;
    /**
     * The row whose playing animation a click must stop before starting the one on the clicked
     * row.
     */
    private ItemViewHolder lastSelectItemViewHolder;

    public DarenVideosAdapter(Context mContext, String userId){
        this.mContext = mContext;
        this.userId = userId;

        // Eight values in x/y pairs for four corners: the first and last pairs get the radius and
        // the two middle pairs stay square. Unfocused rows use one uniform smaller radius instead.
        float radius = mContext.getResources().getDimension(R.dimen.values_dp_16);
        focusRadius = new float[]{radius,radius,0,0,0,0,radius,radius};
        unFocusRadius = mContext.getResources().getDimension(R.dimen.values_dp_8);
        videoNameTextColor = Color.parseColor("#ccffffff");
        videoTimeTextColor = Color.parseColor("#80ffffff");
        videoNameSelectedTextColor = Color.parseColor("#202020");
        videoTimeSelectedTextColor = Color.parseColor("#8c94a3");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is a bare TextView built in code; FooterViewHolder styles it.
        if (viewType == TYPE_FOOTER) {
            TextView view = new TextView(parent.getContext());
            return new DarenVideosAdapter.FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshortvideo_daren_left_video_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 feeds and showNoMoreData, getItemCount returns 6, so position 5 is the footer and
        // positions 0 to 4 are normal rows.
        if(position + 1 == getItemCount() && showNoMoreData){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders need no binding; their text is set once in the constructor.
        if (holder instanceof DarenVideosAdapter.ItemViewHolder) {
            final DarenVideosAdapter.ItemViewHolder itemViewHolder = (DarenVideosAdapter.ItemViewHolder) holder;
            final DarenFeeds feeds = feedsList.get(position);
            showItemView(itemViewHolder, feeds, position);
        }
    }

    private void showItemView(final DarenVideosAdapter.ItemViewHolder holder, final DarenFeeds feeds, final int position) {
        if(lastExposePosition < position){
            lastExposePosition = position;
        }
        String cover = feeds.getCover();
        // Only a null cover skips the load request.
        if(cover != null){
            MImageLoader.getInstance().displayImage(mContext, cover, holder.ivCover);
        }
        if (!TextUtils.isEmpty(feeds.getTitle())) {
            holder.tvVideoName.setText(feeds.getTitle());
        }else{
            holder.tvVideoName.setText("");
        }

        // Duration is parsed as whole seconds for TimeUtil.secondToString. A value such as "12.5"
        // makes parseLong throw, which blanks the time and hides its icon.
        if(!TextUtils.isEmpty(feeds.getDuration())){
            try {
                long time = Long.parseLong(feeds.getDuration());
                holder.tvVideoTime.setText(TimeUtil.secondToString(time));
                holder.ivVideoTime.setVisibility(View.VISIBLE);
            }catch (Exception e){
                holder.tvVideoTime.setText("");
                holder.ivVideoTime.setVisibility(View.GONE);
            }

        }else{
            holder.tvVideoTime.setText("");
            holder.ivVideoTime.setVisibility(View.GONE);
        }

        // The background is reset on every bind so the cast below always gets an animation built
        // from this resource.
        holder.imgVideoPlaying.setBackgroundResource(R.drawable.tvshortvideo_playing_anim);
        AnimationDrawable playAnimation = (AnimationDrawable) holder.imgVideoPlaying.getBackground();
        // A row bound at the playing position becomes lastSelectItemViewHolder, so a later click
        // can stop its animation.
        if (playingPosition == position){
            lastSelectItemViewHolder = holder;
            holder.imgVideoPlay.setVisibility(View.GONE);
            holder.imgVideoPlaying.setVisibility(View.VISIBLE);
            playAnimation.start();
        }else{
            holder.imgVideoPlaying.setVisibility(View.GONE);
            playAnimation.stop();
        }
        // The focused look is applied directly and focus is requested. The play icon shows only
        // when the playing animation is hidden.
        if (selectPosition == position){
            selectPosition = -1;
            holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
            holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
            holder.ivVideoTime.setImageResource(R.drawable.tvshortvideo_icon_video_time_focused);
            holder.itemView.setSelected(true);
            holder.ivCover.setCorners(focusRadius);
            holder.itemView.setScaleX(1.05f);
            holder.itemView.setScaleY(1.05f);
            holder.itemView.requestFocus();
            if (holder.imgVideoPlaying.getVisibility() == View.GONE){
                holder.imgVideoPlay.setVisibility(View.VISIBLE);
            }else{
                holder.imgVideoPlay.setVisibility(View.GONE);
            }


        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.tvshortvideo_icon_video_time_focused);
                    holder.itemView.setSelected(true);
                    // Compares with the bind-time position, not the holder's current adapter
                    // position.
                    if (playingPosition == position){
                        holder.imgVideoPlay.setVisibility(View.GONE);
                    }else{
                        holder.imgVideoPlay.setVisibility(View.VISIBLE);
                    }

                    holder.ivCover.setCorners(focusRadius);
                    holder.itemView.setScaleX(1.05f);
                    holder.itemView.setScaleY(1.05f);
                }else{
                    holder.tvVideoName.setTextColor(videoNameTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.tvshortvideo_icon_video_time_unfocus);
                    holder.itemView.setSelected(false);
                    // Losing focus hides the play icon but leaves the playing animation as it is.
                    holder.imgVideoPlay.setVisibility(View.GONE);
                    holder.ivCover.setRadius(unFocusRadius);
                    holder.itemView.setScaleX(1.0f);
                    holder.itemView.setScaleY(1.0f);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same tracking string, with the bound position appended, is used as the
                // next-page property and as the click event's spm argument beside the video id.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13821763.videolist.d" + position);
                Map<String, String> args = new HashMap<String, String>();
                args.put("video_id", feeds.getVideoId());
                args.put("spm", "a2o0j.13821763.videolist.d" + position);
                UTAnalyUtils.utbcContronl("Click_videolist_daren", args);
                if (lastSelectItemViewHolder != null){
                    AnimationDrawable lastPlayAnimation = (AnimationDrawable) lastSelectItemViewHolder.imgVideoPlaying.getBackground();
                    lastPlayAnimation.stop();
                    lastSelectItemViewHolder.imgVideoPlaying.setVisibility(View.GONE);
                }
                // The current adapter position is stored, while the listener below receives the
                // bind-time position.
                playingPosition = holder.getAdapterPosition();
                AnimationDrawable playAnimation = (AnimationDrawable) holder.imgVideoPlaying.getBackground();
                playAnimation.start();
                holder.imgVideoPlaying.setVisibility(View.VISIBLE);
                holder.imgVideoPlay.setVisibility(View.GONE);
                lastSelectItemViewHolder = holder;
                if (onItemSelectedListener != null){
                    onItemSelectedListener.itemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (feedsList == null) {
            return 0;
        }
        // The footer adds one row only when there is a list; a null list gives 0 even with
        // showNoMoreData.
        return showNoMoreData? (feedsList.size()+1): feedsList.size();
    }

    public List<DarenFeeds> getFeedsList() {
        return feedsList;
    }

    public int getLastExposePosition() {
        return lastExposePosition;
    }

    /**
     * Setting the list to null makes getItemCount return 0, so the notify empties the view.
     */
    public void clear() {
        feedsList = null;
        notifyDataSetChanged();
    }
    static class ItemViewHolder extends RecyclerView.ViewHolder{

        RoundImageView ivCover;
        ImageView imgVideoPlaying;
        ImageView imgVideoPlay;
        TextView tvVideoName;
        ImageView ivVideoTime;
        TextView tvVideoTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivCover = (RoundImageView)itemView.findViewById(R.id.iv_cover);
            ivCover.setDrawWay(RoundImageView.DrawWay.normal);
            imgVideoPlaying = (ImageView)itemView.findViewById(R.id.img_video_playing);
            imgVideoPlay =  (ImageView)itemView.findViewById(R.id.img_video_play);
            tvVideoName = (TextView)itemView.findViewById(R.id.tv_video_name);
            ivVideoTime = (ImageView)itemView.findViewById(R.id.iv_video_time);
            tvVideoTime = (TextView)itemView.findViewById(R.id.tv_video_time);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView footerText;

        public FooterViewHolder(View tv) {
            super(tv);

            final Context context = tv.getContext();
            // The margins are set on LinearLayout params, which space the footer from above and
            // below.
            ViewGroup.LayoutParams rlLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)rlLp).bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_40);
            ((LinearLayout.LayoutParams)rlLp).topMargin = (int) context.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_96);

            footerText = (TextView)tv;
            // Made non-focusable so focus movement skips the footer row.
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_20));
            footerText.setTextColor(Color.parseColor("#80ffffff"));
            footerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            footerText.setLayoutParams(rlLp);
        }
    }

    /**
     * Does not notify; the caller must refresh the view after swapping the list.
     */
    public void setFeedsList(List<DarenFeeds> feedsList) {
        this.feedsList = feedsList;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * The position is used as the id, so ids follow the row position, not the feed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        // Notifies because the row count changes by one when the footer is toggled.
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {

        void itemSelected(int position);
    }
}
