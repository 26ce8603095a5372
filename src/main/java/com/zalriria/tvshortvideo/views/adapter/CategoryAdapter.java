/*
 * Binds channel items into a list of category tabs, where each tab shows either a text label or a
 * pair of downloaded images, one for focused and one for unfocused. The look of every tab comes
 * from positions kept in the shared ChannelListView.extStateController. The last-focus position
 * restores focus once and is then cleared. The now-playing position drives the playing animation
 * and text colour. The now-focus position widens the tab, enlarges its text and scales its image.
 * onBindViewHolder stores the item, starts both image loads, installs listeners and then calls
 * refreshFocusState. Each finished image load calls refreshFocusState again.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.views.ChannelListView;

import java.util.List;

import rca.rc.zalriria.R;

public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Assigned through setData; getItemCount treats null as an empty list.
     */
    private List<GetVideoContentResult.ChannelItem> categoryTestList;
    private OnItemStateListener onItemStateListener;
    private ViewHolder lastSelecttedHolder;
    /**
     * Applied to a holder's frame only if it is already set when that holder is bound, so it must
     * be set before binding to reach every row.
     */
    View.OnKeyListener forbidGoingDownListener;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout flCategory;
        public TextView tvCategory;
        public ImageView imgPlaying;
        public ImageView ivCategory;
        /**
         * The item from the latest bind; image callbacks compare against it by identity to drop
         * results that belong to an earlier bind of a recycled holder.
         */
        GetVideoContentResult.ChannelItem itemData;
        /**
         * Slot 0 holds the focused bitmap and slot 1 the unfocused one; image mode is used only
         * once both are non-null.
         */
        Bitmap[] imgs = new Bitmap[]{null,null};
        public ViewHolder(View itemView) {
            super(itemView);
            flCategory = (FrameLayout)itemView.findViewById(R.id.fl_category);
            tvCategory = (TextView)itemView.findViewById(com.yunos.voice.R.id.tv_category);
            imgPlaying = (ImageView)itemView.findViewById(R.id.img_playing);
            ivCategory = (ImageView)itemView.findViewById(R.id.iv_category);
        }

        private void downloadImgIfNeed()
        {
            // Clearing both slots first keeps a recycled holder from showing the previous item's
            // images while the new ones load.
            imgs[0] = imgs[1] = null;
            final GetVideoContentResult.ChannelItem boundItem = itemData;
            // Both URLs must be non-empty; with only one, nothing is loaded and the tab stays in
            // text mode.
            if ( !TextUtils.isEmpty(itemData.imgFocus)  && !TextUtils.isEmpty(itemData.imgUnFocus)){
                // Both callbacks post this same refresh. The first one to arrive still finds the
                // other slot null and keeps text mode; the second one switches to images.
                final Runnable checkDownload = new Runnable() {
                    @Override
                    public void run() {
                        refreshFocusState();
                    }
                };

                MImageLoader.getInstance().displayImage(flCategory.getContext(), itemData.imgFocus, new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        // A later bind replaces itemData, so a load finishing for an older item is
                        // ignored instead of writing its bitmap here.
                        if (itemData != boundItem)
                            return;
                        imgs[0] = resource.getBitmap();
                        flCategory.post(checkDownload);
                    }
                });
                MImageLoader.getInstance().displayImage(flCategory.getContext(), itemData.imgUnFocus, new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        if (itemData != boundItem)
                            return;
                        imgs[1] = resource.getBitmap();
                        flCategory.post(checkDownload);
                    }
                });
            }
        }

        /**
         * Scales the image around its left edge and vertical centre, so it grows to the right.
         * Before layout the height is 0, so the runnable keeps reposting itself until a height
         * exists. An image that is not visible is not touched and keeps its previous scale.
         */
        private void easyScale(final float flScale)
        {
            Runnable setScale = new Runnable() {
                @Override
                public void run() {

                    if ( ivCategory.getHeight() > 0 ) {
                        ivCategory.setPivotX(0);
                        ivCategory.setPivotY(ivCategory.getHeight()/2);
                        ivCategory.setScaleX(flScale);
                        ivCategory.setScaleY(flScale);
                    }
                    else{
                        ivCategory.post(this);
                    }
                }
            };

            if (ivCategory.getVisibility() == View.VISIBLE){
                if ( ivCategory.getHeight() > 0)
                    setScale.run();
                else
                    ivCategory.post(setScale);
            }
        }

        public void refreshFocusState()
        {
            // True only for the holder whose position matches the pending last-focus position.
            // Resetting that position to -1 makes the focus restore happen once.
            boolean hasFocus = getAdapterPosition() != RecyclerView.NO_POSITION
                    && getAdapterPosition() == ChannelListView.extStateController.getLastFocusOnPos();
            if ( hasFocus ){
                ChannelListView.extStateController.setLastFocusOnPos(-1);
                flCategory.requestFocus();
            }

            // Chosen by playing state here, but replaced with white below when this row is the
            // focused position.
            int txtColorId = getAdapterPosition() == ChannelListView.extStateController.getNowPlayOnPos() ? R.color.tvshortvideo_category_selected_text_color : R.color.tvshortvideo_category_no_selected_text_color;
            if ( getAdapterPosition() == ChannelListView.extStateController.getNowPlayOnPos()){
                // The local hasFocus is checked as well, because requestFocus above may not have
                // taken effect yet.
                if ( flCategory.hasFocus() || hasFocus ){
                    imgPlaying.setBackgroundResource(R.drawable.tvshortvideo_playing_focus_anim);
                }
                else{
                    imgPlaying.setBackgroundResource(R.drawable.tvshortvideo_playing_anim);
                }
                imgPlaying.setVisibility(View.VISIBLE);
            }
            else{
                imgPlaying.setVisibility(View.INVISIBLE);
            }

            // The background is cast to AnimationDrawable; null checks keep start and stop from
            // running on a missing background.
            AnimationDrawable playAnimation = (AnimationDrawable)imgPlaying.getBackground();
            if ( imgPlaying.getVisibility() == View.VISIBLE ){
                if ( playAnimation != null && !playAnimation.isRunning())
                    playAnimation.start();
            }
            else{
                if ( playAnimation != null && playAnimation.isRunning())
                    playAnimation.stop();
            }

            // The frame's own layout params are changed in place and then set again below, so the
            // new width is applied in a layout pass.
            RecyclerView.LayoutParams oldLp = (RecyclerView.LayoutParams)flCategory.getLayoutParams();
            if ( getAdapterPosition() == ChannelListView.extStateController.getNowFocusOnPos()){
                txtColorId = com.yunos.voice.R.color.tvcommon_colorWhite;
                oldLp.width = flCategory.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_257);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX,flCategory.getResources().getDimensionPixelOffset(R.dimen.values_sp_32));
                tvCategory.setSelected(true);
                easyScale(1.14f);
            }else{
                oldLp.width = flCategory.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_240);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX,flCategory.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_sp_28));
                tvCategory.setSelected(false);
                easyScale(1.0f);
            }

            flCategory.setLayoutParams(oldLp);
            tvCategory.setText(itemData.name);
            tvCategory.setTextColor(flCategory.getResources().getColor(txtColorId));
            // If either bitmap is missing, the label is shown. Otherwise the focused bitmap is
            // chosen by the frame's actual focus, not by the pending-focus flag.
            if ( imgs[0] == null || imgs[1] == null ){
                ivCategory.setVisibility(View.INVISIBLE);
                tvCategory.setVisibility(View.VISIBLE);
            }
            else{
                if ( flCategory.hasFocus())
                    ivCategory.setImageBitmap(imgs[0]);
                else
                    ivCategory.setImageBitmap(imgs[1]);

                ivCategory.setVisibility(View.VISIBLE);
                tvCategory.setVisibility(View.INVISIBLE);
            }
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.tvshortvideo_left_category_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind installs new listeners that capture this item, so a recycled holder reports
        // its current item.
        final GetVideoContentResult.ChannelItem itemData = categoryTestList.get(position);
        holder.itemData = itemData;
        holder.downloadImgIfNeed();
        holder.flCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemStateListener != null) {
                    // The position is read at click time and can differ from the bind position if
                    // the list changed since then.
                    onItemStateListener.itemSelected(itemData,holder.getAdapterPosition());
                }
                holder.refreshFocusState();
            }
        });
        holder.flCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing here; a row changes back when some later refresh runs
                // for it.
                if (onItemStateListener != null && hasFocus) {
                    onItemStateListener.itemFocused(itemData,holder.getAdapterPosition());
                    holder.refreshFocusState();
                }
            }
        });

        if ( forbidGoingDownListener != null){
            (holder).flCategory.setOnKeyListener(forbidGoingDownListener);
        }

        // Applies the state right away, before any image arrives.
        holder.refreshFocusState();
    }

    public void setForbidGoingDownListener(View.OnKeyListener l)
    {
        this.forbidGoingDownListener = l;
    }

    @Override
    public int getItemCount() {
        return categoryTestList == null ? 0 : categoryTestList.size();
    }

    /**
     * Raw List stored as is; no change is notified, so the caller must notify after calling this.
     */
    public void setData(List categoryTestList) {
        this.categoryTestList = categoryTestList;
    }

    public void setOnItemStateListener(OnItemStateListener onItemStateListener) {
        this.onItemStateListener = onItemStateListener;
    }

    public interface OnItemStateListener {
        void itemFocused(GetVideoContentResult.ChannelItem item, int position);

        void itemSelected(GetVideoContentResult.ChannelItem item,int position);
    }
}
