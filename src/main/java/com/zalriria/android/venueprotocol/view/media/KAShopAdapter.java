/*
 * Binds KAShopModel entries to tab cells whose look depends on each model's focus and selected
 * flags. Focused and selected cells get the selected background, a focus frame and an enter tag.
 * Selected but unfocused cells show an animated playing icon, and the rest use the sleep styling.
 * AnimConfig turns a 0-to-1 selection value into cell height and text size, which VH.updateScroll
 * applies; binding passes only 0 or 1. Tag images load through an optional ImageLoadV2Helper.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.media.model.KAShopModel;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class KAShopAdapter extends RecyclerView.Adapter<KAShopAdapter.VH> {
    /**
     * The constructor replaces this default with the caller's list, which is kept by reference and
     * read for the count and for binding.
     */
    private List<KAShopModel> modelList = new ArrayList<>();
    private Context context;
    private AnimConfig animConfig;
    /**
     * Optional; when unset, tag images are not loaded into the image view.
     */
    private ImageLoadV2Helper imageLoadV2Helper;

    public KAShopAdapter(Context context, List<KAShopModel> modelList) {
        this.context = context;
        this.modelList = modelList;
        this.animConfig = new AnimConfig(context);
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the root view gets no parent-derived layout params from
        // inflation.
        return new VH(LayoutInflater.from(context).inflate(R.layout.venuewares_cell_ka_item_shop, null));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        KAShopModel model = modelList.get(position);
        holder.setAnimConfig(animConfig);
        holder.tvShopName.setText(model.getBtnTitle());

        if (model.isFocus() && model.isSelected()) {
            holder.llShop.setBackgroundDrawable(model.getBtnSelectBGV(context));
            holder.tvShopName.setTextColor(model.getBtnSelectTxtColorV());
            holder.flShopFocus.setBackgroundResource(R.drawable.venuewares_kv_video_tab_focus);
            showEnterAction(holder, model, true);
            holder.ivEnterPlaying.setImageDrawable(null);
            holder.ivEnterPlaying.setVisibility(View.GONE);
        } else {
            if (model.isSelected()) {
                holder.tvShopName.setTextColor(model.getBtnSelectTxtColorV());
            } else {
                holder.tvShopName.setTextColor(model.getBtnSleepTxtColorV());
            }
            holder.llShop.setBackgroundDrawable(model.getBtnSleepBGV(context));
            holder.flShopFocus.setBackgroundResource(0);
            showEnterAction(holder, model, false);
        }

        // Selected cells take the full selected height and text size; others take the normal ones.
        holder.updateScroll(model.isSelected() ? 1f : 0f);
        // A selected cell without focus shows the playing animation, using the values_dp_22 left
        // and values_dp_12 right margins for the name. Every other state stops and clears the
        // animation and resets both margins to values_dp_16, because the params persist on the
        // view.
        if (!model.isFocus() && model.isSelected()) {
            holder.ivEnterPlaying.setBackgroundResource(R.drawable.venuewares_kv_video_playing);
            holder.ivEnterPlaying.setVisibility(View.VISIBLE);
            Drawable drawable = holder.ivEnterPlaying.getBackground();
            // The background animates only when the resource is an AnimationDrawable.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tvShopName.getLayoutParams();
            params.leftMargin = holder.tvShopName.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_22);
            params.rightMargin = holder.tvShopName.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
            holder.tvShopName.setLayoutParams(params);
        } else {
            Drawable drawable = holder.ivEnterPlaying.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            holder.ivEnterPlaying.setBackgroundDrawable(null);
            holder.ivEnterPlaying.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tvShopName.getLayoutParams();
            params.leftMargin = holder.tvShopName.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
            params.rightMargin = holder.tvShopName.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
            holder.tvShopName.setLayoutParams(params);
        }

    }

    /**
     * When shown, the tag is an image if getBtnTagImg is non-empty, otherwise text in the tag
     * colour; when hidden, both views are gone.
     */
    private void showEnterAction(VH holder, KAShopModel model, boolean show) {
        if (show) {
            if (TextUtils.isEmpty(model.getBtnTagImg())) {
                holder.ivEnterShop.setVisibility(View.GONE);
                holder.tvEnterShop.setVisibility(View.VISIBLE);
                holder.tvEnterShop.setTextColor(model.getBtnTagColorV());
                holder.tvEnterShop.setText(model.getBtnTag());
            } else {
                holder.ivEnterShop.setVisibility(View.VISIBLE);
                holder.tvEnterShop.setVisibility(View.GONE);
                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.disPlayImage(model.getBtnTagImg(), holder.ivEnterShop);
                }
            }
        } else {
            holder.ivEnterShop.setVisibility(View.GONE);
            holder.tvEnterShop.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Holds the cell's subviews and the shared AnimConfig that is set on each bind.
     */
    static class VH extends RecyclerView.ViewHolder {
        View flShopFocus;
        LinearLayout llShop;
        TextView tvShopName;
        TextView tvEnterShop;
        ImageView ivEnterShop;
        ImageView ivEnterPlaying;
        AnimConfig animConfig;

        public VH(View itemView) {
            super(itemView);
            flShopFocus = itemView.findViewById(R.id.item_shop_fl_tab_focus);
            llShop = (LinearLayout) itemView.findViewById(R.id.item_shop_ll_tab);
            tvShopName = (TextView) itemView.findViewById(R.id.item_shop_name);
            tvEnterShop = (TextView) itemView.findViewById(R.id.item_tv_enter);
            ivEnterShop = (ImageView) itemView.findViewById(R.id.item_iv_enter);
            ivEnterPlaying = (ImageView) itemView.findViewById(R.id.item_iv_playing);
            // Non-recyclable, so RecyclerView does not return this holder to its pool for reuse at
            // another position.
            setIsRecyclable(false);
        }

        public void setAnimConfig(AnimConfig animConfig) {
            this.animConfig = animConfig;
        }

        /**
         * Writes the height into the existing layout params object and the text size in pixels,
         * both interpolated by scroll from 0 to 1.
         */
        public void updateScroll(float scroll) {
            llShop.getLayoutParams().height = animConfig.getAnimHeight(scroll);
            tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, animConfig.getAnimTxtSize(scroll));
            tvShopName.postInvalidate();
        }
    }

    /**
     * Interpolates linearly between normal values at scroll 0 and selected values at scroll 1,
     * read from dimension resources; e.g. heights of 40 and 54 px give 40 + 14 * 0.5 = 47 at
     * scroll 0.5, with results truncated to int.
     */
    public static class AnimConfig {
        private int widthSelected = 0;
        private int widthNormal = 0;
        private int heightSelected = 0;
        private int heightNormal = 0;
        private int txtSizeSelected = 0;
        private int txtSizeNormal = 0;
        /**
         * The constructor overwrites these initial values; alphaNormal ends as 0.7, not 0.4.
         */
        private int txtWidthSelected = 260;
        private int txtWidthNormal = 200;
        private float alphaSelected = 1f;
        private float alphaNormal = 0.4f;

        public AnimConfig(Context context) {
            widthSelected = getDimen(context, R.dimen.values_dp_412);
            widthNormal = getDimen(context, R.dimen.values_dp_260);
            heightSelected = getDimen(context, R.dimen.values_dp_54);
            heightNormal = getDimen(context, rca.rc.zalriria.R.dimen.values_dp_40);
            txtSizeSelected = getDimen(context, rca.rc.zalriria.R.dimen.values_dp_28);
            txtSizeNormal = getDimen(context, rca.rc.zalriria.R.dimen.values_dp_20);
            txtWidthSelected = getDimen(context, R.dimen.values_dp_260);
            txtWidthNormal = getDimen(context, R.dimen.values_dp_200);
            alphaSelected = 1f;
            alphaNormal = 0.7f;
        }

        /**
         * Truncates the pixel dimension towards zero.
         */
        private int getDimen(Context context, int dimen) {
            return (int) context.getResources().getDimension(dimen);
        }

        public int getAnimWidth(float scroll) {
            return (int) (widthNormal + (widthSelected - widthNormal) * scroll);
        }

        public int getAnimHeight(float scroll) {
            return (int) (heightNormal + (heightSelected - heightNormal) * scroll);
        }

        public int getAnimTxtSize(float scroll) {
            return (int) (txtSizeNormal + (txtSizeSelected - txtSizeNormal) * scroll);
        }

        /**
         * Switches in one step: above 0.8 it returns the selected width, otherwise the normal one.
         */
        public int getAnimTxtWidth(float scroll) {
            return scroll > 0.8 ? txtWidthSelected : txtWidthNormal;
        }

        /**
         * Not truncated: scroll 0.5 gives 0.7 + 0.3 * 0.5 = 0.85.
         */
        public float getAnimAlpha(float scroll) {
            return alphaNormal + (alphaSelected - alphaNormal) * scroll;
        }
    }


}
