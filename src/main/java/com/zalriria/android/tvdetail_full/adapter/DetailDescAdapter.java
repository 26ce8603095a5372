/*
 * Lists the description pictures by position and, once parameters are known, one foot row after
 * them. The constructor's list is kept by reference, so pictures its owner adds appear once the
 * owner notifies the adapter. initFootViewOptions sets the foot lines and refreshes every row.
 * getItemViewType tells the two kinds of row apart by position, onBindViewHolder by view class,
 * and both kinds of view are built in code.
 */
package com.zalriria.android.tvdetail_full.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.bean.Enity;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail_full.bean.DescImage;

import java.util.List;

/**
 * The description of the old detail page: one row per description picture (the list the page
 * fills as the description loads), then, once the detail is known, a foot with the item's
 * parameters (name: value).
 */
public class DetailDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_FOOT = 1;

    private final List<DescImage> descImages;
    private List<Enity> footOptions;

    public DetailDescAdapter(List<DescImage> descImages) {
        this.descImages = descImages;
    }

    /** No foot when the detail has no parameters. */
    public void initFootViewOptions(TBOpenDetailResult detailResult) {
        // The list from getDomainUnit is kept as given; null or empty means no foot.
        footOptions = detailResult == null ? null : detailResult.getDomainUnit();
        notifyDataSetChanged();
    }

    private boolean hasFoot() {
        return footOptions != null && !footOptions.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the pictures is the foot: with 3 pictures, positions 0 to 2 are
        // pictures and 3 is the foot, for a count of 4.
        return position < descImages.size() ? TYPE_IMAGE : TYPE_FOOT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            LinearLayout foot = new LinearLayout(parent.getContext());
            foot.setOrientation(LinearLayout.VERTICAL);
            foot.setPadding(24, 24, 24, 24);
            foot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(foot) {
            };
        }
        ImageView image = new ImageView(parent.getContext());
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof ImageView) {
            DescImage descImage = descImages.get(position);
            ImageView image = (ImageView) holder.itemView;
            // Clears the recycled row's old picture so that it doesn't show while the new one
            // loads.
            image.setImageDrawable(null);
            MImageLoader.getInstance().displayImage(image.getContext(), descImage.getSrc(), image);
            return;
        }
        LinearLayout foot = (LinearLayout) holder.itemView;
        // A rebound foot drops the lines from its last bind before adding new ones.
        foot.removeAllViews();
        for (Enity option : footOptions) {
            TextView line = new TextView(foot.getContext());
            // A null value prints as nothing after the colon, e.g. "Brand: ".
            line.setText(option.name + ": " + (option.value == null ? "" : option.value));
            line.setTextColor(0xFFCCD2DB);
            line.setGravity(Gravity.START);
            foot.addView(line);
        }
    }

    @Override
    public int getItemCount() {
        return descImages.size() + (hasFoot() ? 1 : 0);
    }
}
