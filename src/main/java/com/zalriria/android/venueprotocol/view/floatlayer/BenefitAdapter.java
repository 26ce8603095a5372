/*
 * Feeds a RecyclerView from a JSONArray of benefit entries and puts one spacer row at position 0,
 * so adapter position p shows entry p-1. The spacer's height depends on the total row count, which
 * is re-read each time the spacer is bound. Each item bind reads string fields from its JSONObject
 * and applies texts, colors, a length-scaled amount size, the threshold's visibility and an image
 * through the helper. When a FloatLayer is present, each item bind also passes the entry to its
 * handleExposeUt. setData swaps the array and refreshes every row.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

import rca.rc.zalriria.R;

public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.VH> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder and VH; they
     * only need to differ.
     */
    static final int TYPE_TOP_MARGIN = 1000;
    static final int TYPE_ITEM = 999;

    Context context;
    ImageLoadV2Helper helper;
    FloatLayer fl;

    /**
     * Spacer height when there are more than four rows, meaning more than three entries.
     */
    int margintop_above3items=0;
    int margintop_2items;
    int margintop_3items;
    int dp128;

    int transY1;
    /**
     * Downward shift applied to the amount block when an entry has no threshold text.
     */
    int transY2;

    /**
     * Replaced in the constructor by a pixel dimension before it fills the corner radii.
     */
    int corner = 10;
    /**
     * Static, so each new adapter overwrites all eight radii, and every item holder's image is
     * handed this same array.
     */
    static float[] corners = new float[8];
    /**
     * Pixel text size used for amounts of up to four characters and scaled down for longer ones.
     */
    float amountTextSizeMax;

    public BenefitAdapter(Context context, ImageLoadV2Helper helper, FloatLayer fl) {
        super();
        this.context = context;
        this.helper = helper;
        this.fl = fl;
        margintop_3items = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        margintop_2items = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_66);
        corner = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp128 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_128);
        transY2 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        amountTextSizeMax = context.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        corners[0] = corner;
        corners[1] = corner;
        corners[2] = corner;
        corners[3] = corner;
        corners[4] = corner;
        corners[5] = corner;
        corners[6] = corner;
        corners[7] = corner;
    }
    /**
     * Starts empty, so before setData getItemCount is 1 and only the spacer row exists.
     */
    JSONArray data = new JSONArray();

    /**
     * data must not be null, because getItemCount calls length() on it. The full refresh also
     * rebinds the spacer, so its height follows the new count.
     */
    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ImageLoadV2Helper getHelper() {
        return helper;
    }

    /**
     * Counts include the spacer. For example, two entries give 3 rows and the 2-items margin,
     * three entries give 4 rows, and zero or one entry give 0.
     */
    int getTopMarginBasedOnSize(){
        if (getItemCount() == 3) {
            return margintop_2items;
        } else if (getItemCount() == 4) {
            return margintop_3items;
        } else if(getItemCount() > 4){
            return margintop_above3items;
        }
        return 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(com.yunos.voice.R.layout.venuewares_layer_multi_benefit_item, parent, false);
            return new VH(view, viewType);
        } else if(viewType == TYPE_TOP_MARGIN){
            Context c = parent.getContext();
            // The wrapper lets onBindViewHolder reach the placeholder as child 0 and resize it.
            LinearLayout ll = new LinearLayout(c);
            // The spacer's height is read from the item count when this holder is created, and
            // again on every bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getTopMarginBasedOnSize());
            View placeholder = new View(c);
            ll.addView(placeholder, params);
            return new VH(ll, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder.viewType == TYPE_TOP_MARGIN) {
            View placeholder = ((ViewGroup) holder.itemView).getChildAt(0);
            ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
            // Recomputed here because a recycled spacer keeps the height from its creation, and
            // the count may have changed since then.
            lp.height = getTopMarginBasedOnSize();
            placeholder.setLayoutParams(lp);
        }
        if(holder.viewType==TYPE_ITEM) {
            // position 0 is the top margin placeholder
            JSONObject data1 = data.optJSONObject(position - 1);
            if(fl != null) {
                // Runs on every bind, so a row that scrolls back into view is passed again.
                fl.handleExposeUt(data1);
            }
            String itemHint = data1.optString("itemHint");
            String itemHintColor = data1.optString("itemHintColor");
            String itemHintBackgroundColor = data1.optString("itemHintBackgroundColor");
            String bgColor = data1.optString("bgColor");

            // The tint is set only when the hint's background is a GradientDrawable. A malformed
            // color makes parseColor throw; that is caught, and the old color stays. An empty
            // field keeps whatever a recycled holder showed before.
            if(!TextUtils.isEmpty(itemHintBackgroundColor)){
                Drawable background = holder.title.getBackground();
                if(background instanceof GradientDrawable){
                    GradientDrawable gd = (GradientDrawable) background;
                    try {
                        gd.setColor(Color.parseColor(itemHintBackgroundColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty field likewise leaves the text color from any earlier bind.
            if(!TextUtils.isEmpty(itemHintColor)){
                try {
                    holder.title.setTextColor(Color.parseColor(itemHintColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(bgColor)){
                Drawable background = holder.itemBg.getBackground();
                if(background instanceof GradientDrawable){
                    GradientDrawable gd = (GradientDrawable) background;
                    try {
                        gd.setColor(Color.parseColor(bgColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            holder.title.setText(itemHint);

            String text1 = data1.optString("itemName");
            String color1 = data1.optString("itemNameColor");
            Util.setTextAndColor(holder.name, color1, text1);

            String text2 = data1.optString("endTime");
            String color2 = data1.optString("endTimeColor");
            Util.setTextAndColor(holder.time, color2, text2);

            String text3 = data1.optString("thresh");
            String color3 = data1.optString("threshColor");
            Util.setTextAndColor(holder.thresh, color3, text3);

            String text4 = data1.optString("amount");
            String color4 = data1.optString("amountColor");
            Util.setTextAndColor(holder.amount, color4, text4);

            // The try covers a null amount string, in which case the length stays 0 and the full
            // size is used.
            int txtLength = 0;
            try {
                txtLength = text4.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, "12345" has length 5, giving 0.9 of the maximum size; the size is in
            // pixels, so COMPLEX_UNIT_PX is used.
            float size = getConvertedSize(txtLength);
            holder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            String text5 = data1.optString("unit");
            String color5 = data1.optString("unitColor");
            Util.setTextAndColor(holder.unit, color5, text5);

            // INVISIBLE keeps the threshold's space in the layout, and the amount block is shifted
            // down by transY2 instead; the else branch resets both for recycled holders.
            if (TextUtils.isEmpty(text3)) {
                holder.setAmountMarginTop(transY2);
                holder.thresh.setVisibility(View.INVISIBLE);
            } else {
                holder.setAmountMarginTop(0);
                holder.thresh.setVisibility(View.VISIBLE);
            }
            String imgUrl = data1.optString("imgUrl");
            // With no helper the image view is left as it was; an empty URL clears it.
            if (getHelper() != null && !TextUtils.isEmpty(imgUrl)) {
                getHelper().disPlayImage(imgUrl, holder.img);
            } else if (TextUtils.isEmpty(imgUrl)) {
                holder.img.setImageDrawable(null);
            }
        }
    }

    // shrinks the amount text by 10% per character beyond 4, down to 35%
    private float getConvertedSize(int len){
        float size = -1f;
        if (len <= 4) {
            size = amountTextSizeMax;
        } else {
            // For example, length 6 gives 1 - 2 * 0.1 = 0.8. Length 10 gives 0.4, and length 11
            // would give 0.3, so it is raised to the 0.35 floor.
            float rate = 1 - (len - (float) 4) * 0.1f;
            if (rate < 0.35f) {
                rate = 0.35f;
            }
            size = amountTextSizeMax * rate;
        }
        return size;
    }

    @Override
    public int getItemCount() {
        // The extra row is the spacer.
        return data.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the spacer, which is why item binds read entry position - 1.
        if (position == 0) {
            return TYPE_TOP_MARGIN;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Holds the view type given at creation, so binding can branch without calling getItemViewType
     * again.
     */
    static class VH extends RecyclerView.ViewHolder {

        int viewType;

        //common items
        RoundImageView img;
        TextView title;

        //multi benefit items
        TextView name;
        TextView time;
        AppCompatTextView thresh;
        TextView amount;
        TextView unit;
        RelativeLayout amountHolder;
        ImageView itemBg;

        /**
         * Translation moves the block on screen without a relayout, and 0 returns it to its
         * laid-out place.
         */
        void setAmountMarginTop(int mt) {
            if (amountHolder == null) {
                return;
            }

            amountHolder.setTranslationY(mt);
        }

        public VH(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // For spacer holders every view field stays null. Only setAmountMarginTop guards
            // against that, and binding a spacer only resizes its placeholder.
            if (viewType == TYPE_ITEM) {
                this.img = itemView.findViewById(com.yunos.voice.R.id.item_img);
                // Each item image gets normal drawing with the radii from the shared static
                // corners array.
                img.setDrawWay(RoundImageView.DrawWay.normal);
                img.setCorners(corners);

                this.title = itemView.findViewById(com.yunos.voice.R.id.item_hint);

                this.name = itemView.findViewById(com.yunos.voice.R.id.item_name);
                this.time = itemView.findViewById(com.yunos.voice.R.id.item_time);
                this.thresh = itemView.findViewById(com.yunos.voice.R.id.item_thresh);
                this.amount = itemView.findViewById(com.yunos.voice.R.id.item_amount);
                this.unit = itemView.findViewById(com.yunos.voice.R.id.item_unit);
                this.amountHolder = itemView.findViewById(com.yunos.voice.R.id.amount_holder);
                this.itemBg = itemView.findViewById(com.yunos.voice.R.id.benefit_bg);
            }

        }
    }
}
