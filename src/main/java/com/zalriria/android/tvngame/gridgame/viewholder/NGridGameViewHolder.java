/*
 * Base for every grid cell holder. The constructor inflates a layout, lets the subclass look up
 * its views, and then finds the shared views, any of which may be missing from a given layout.
 * setData binds a GridItemBean: image and text are drawn only on the first call, while every call
 * refreshes the selected background and the focus scale. Subclasses supply initView and
 * renderView.
 */
package com.zalriria.android.tvngame.gridgame.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.request.bean.GridItemBean;

import rca.rc.zalriria.R;

public abstract class NGridGameViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private boolean hasShow = false;
    /**
     * Set by setData before anything is rendered; renderBaseData reads this field, so it needs
     * setData to have run first.
     */
    public GridItemBean data;

    protected View vBg;
    private ImageView ivPic;
    private TextView tvName;
    private ImageView ivDiscount;
    private TextView tvDiscount;


    public NGridGameViewHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        this.hasShow = false;

        // Holders are not recycled, so each one stays tied to the item it first rendered, which
        // the one-time rendering in setData relies on.
        setIsRecyclable(false);
        // This runs inside the super constructor, before subclass field initializers. Subclass
        // view fields must therefore have no initializer, or it would overwrite what initView
        // stored.
        initView(itemView);
        vBg = itemView.findViewById(R.id.item_v_bg);

        ivPic = itemView.findViewById(R.id.item_iv_pic);
        tvName = itemView.findViewById(R.id.item_tv_name);
        ivDiscount = itemView.findViewById(R.id.item_iv_discount);
        tvDiscount = itemView.findViewById(R.id.item_tv_discount);
    }

    public abstract void initView(View itemView);

    public void setData(GridItemBean data) {
        this.data = data;
        // Content is rendered only once. A later call with a different bean updates only the
        // background and the scale, not the images or text.
        if (!hasShow) {
            renderBaseData();
            renderView(data);
        }

        this.hasShow = true;
        // Cleared on every call so a scale from an earlier draw state does not remain once isDraw
        // is false.
        itemView.clearAnimation();

        if (vBg!=null){
            vBg.setBackgroundDrawable(data.isSelect() ? data.getBgActDrawable() : data.getBgDrawable());
        }

        if (data.isDraw()) {
            // Scales from 1.0 to 1.1 around the view's center over 75 ms; fill-after holds the
            // view at 110% until the next setData clears it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f, 1.1f,
                    1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(75);
            scaleAnimation.setFillAfter(true);
            itemView.startAnimation(scaleAnimation);
        }
    }

    public void renderBaseData() {

        if (ivPic != null) {
            if (TextUtils.isEmpty(data.getImage())) {
                //隐藏
                ivPic.setImageDrawable(null);
                ivPic.setVisibility(View.GONE);
            } else {
                //显示商品
                TVImage.show(TVImage.Builder.withString(itemView.getContext(), data.getImage())
                        .placeholder(-2), ivPic);
                ivPic.setVisibility(View.VISIBLE);
            }
        }

        if (tvName != null) {
            if (!TextUtils.isEmpty(data.getName())) {
                tvName.setText(data.getName());
            } else {
                tvName.setText("");
            }

            // Any exception from parsing, including a missing color string, falls back to a fixed
            // default color.
            try {
                tvName.setTextColor(Color.parseColor(data.getNameColor()));
            } catch (Exception e) {
                tvName.setTextColor(Color.parseColor("#F1271C"));
            }
        }

        if (ivDiscount != null && tvDiscount != null) {
            if (TextUtils.isEmpty(data.getTopRightTxt())) {
                tvDiscount.setVisibility(View.GONE);
                ivDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
                ivDiscount.setVisibility(View.VISIBLE);

                tvDiscount.setText(data.getTopRightTxt());
                // Visibility depends only on the badge text; the image is requested from the
                // top-right image field even when that field is empty.
                TVImage.show(TVImage.Builder.withString(itemView.getContext(), data.getTopRightImg())
                        .placeholder(-2), ivDiscount);
            }
        }
    }

    public abstract void renderView(GridItemBean gridItemBean);
}
