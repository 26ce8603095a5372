/*
 * Builds the header row of a shop's ware list for a RecyclerView. The holder wraps a ShopHeadView
 * built in code, which stacks a white shop-name line, a ViewFlipper that cycles through promotion
 * rows, and a bottom gap. inflate copies the shop name from an ElemeShopDetail. When the flipper
 * is idle, it also fills the flipper with one row per activity tag, made by genActivityItem, and
 * starts flipping. No XML layout is used, and most sizes come from dimension resources read when
 * the view is constructed.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;

public class VHShopHeadItem extends RecyclerView.ViewHolder {

    ValuesHelper valuesHelper;

    /**
     * Creates its own ShopHeadView instead of inflating a layout; the layout params make the
     * header span the list's width and take only the height its children need.
     */
    public VHShopHeadItem(@NonNull ViewGroup parent, ValuesHelper valuesHelper) {
        super(new ShopHeadView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The two parts are guarded separately. A missing name leaves whatever text the recycled view
     * last showed, and a null or empty tag list leaves the flipper as it was.
     */
    public void inflate(ElemeShopDetail shopDetail) {
        if (itemView instanceof ShopHeadView) {
            ShopHeadView shopHeadView = (ShopHeadView) itemView;
            if (null != shopDetail && null != shopDetail.storeHead && null != shopDetail.storeHead.storeInfo) {
                shopHeadView.shopName.setText(shopDetail.storeHead.storeInfo.name);
            }
            if (null != shopDetail && null != shopDetail.storeHead && null != shopDetail.storeHead.storePromotionInfo
                    && null != shopDetail.storeHead.storePromotionInfo.storeActivityTags
                    && shopDetail.storeHead.storePromotionInfo.storeActivityTags.size() > 0) {
                // Rows are rebuilt only while the flipper is stopped. Once startFlipping has run,
                // later calls keep the first set of rows even if the tags change, so refreshing
                // them needs the flipper stopped first.
                if (!shopHeadView.activitys.isFlipping()) {//更新活动
                    shopHeadView.activitys.removeAllViews();
                    View child = null;
                    for (int i = 0; i < shopDetail.storeHead.storePromotionInfo.storeActivityTags.size(); i++) {
                        ElemeShopDetail.StoreActivityTag cInfo = shopDetail.storeHead.storePromotionInfo.storeActivityTags.get(i);
                        // Null tags are skipped, so the flipper can hold fewer rows than the list
                        // has entries; if every tag is null it starts flipping with no children.
                        if (null != cInfo) {
                            child = genActivityItem(itemView.getContext(), cInfo.text, cInfo.desc, "#9a370f", "#ff4900");
                            shopHeadView.activitys.addView(child);
                        }
                    }
                    shopHeadView.activitys.startFlipping();
                }
            }
        }
    }

    /**
     * Returns a horizontal row made of an optional outlined tag label followed by an optional
     * single-line description. Either part is left out when its string is null or empty, so two
     * empty strings give an empty LinearLayout. Colors are hex strings passed to Color.parseColor,
     * which throws on a malformed value.
     */
    public static View genActivityItem(Context cxt, String tag, String content, String colorBorder, String colorText) {
        int dp2 = cxt.getResources().getDimensionPixelSize(R.dimen.values_dp_2);
        int textSizeTag = cxt.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        int textSizeContent = cxt.getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        int dp10 = cxt.getResources().getDimensionPixelSize(R.dimen.values_dp_10);

        LinearLayout layout = new LinearLayout(cxt);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        if (!TextUtils.isEmpty(tag)) {
            TextView textView = new TextView(cxt);
            textView.setIncludeFontPadding(false);
            // Horizontal padding is dp2 plus 5 px so the text clears the drawn border; if dp2
            // resolves to 2 px, that gives 7 px on each side and 2 px top and bottom.
            textView.setPadding(dp2 + 3 + 2, dp2, dp2 + 3 + 2, dp2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTag);
            textView.setTextColor(Color.parseColor(colorText));
            textView.setText(tag);
            // The border is an anonymous Drawable that strokes a rounded rectangle over the view's
            // bounds with corner radius dp2; it ignores alpha and color filters.
            textView.setBackgroundDrawable(new Drawable() {
                Paint paint = new Paint();

                {
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.parseColor(colorBorder));
                }

                @Override
                public void draw(Canvas canvas) {
                    Rect rect = getBounds();
                    canvas.drawRoundRect(new RectF(rect), dp2, dp2, paint);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.TRANSPARENT;
                }
            });
            LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textviewParams.setMargins(dp2, 0, 0, 0);
            layout.addView(textView, textviewParams);
        }

        if (!TextUtils.isEmpty(content)) {
            TextView textView = new TextView(cxt);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeContent);
            textView.setText(content);

            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The description sits dp10 from the tag when a tag exists and flush left otherwise.
            if (TextUtils.isEmpty(tag)) {
                textviewParams.setMargins(0, 0, 0, 0);
            } else {
                textviewParams.setMargins(dp10, 0, 0, 0);
            }
            layout.addView(textView, textviewParams);

            // These FrameLayout params are meant for the ViewFlipper parent, which is a
            // FrameLayout, and center the row vertically in its fixed dp40 height. They are set
            // only in this branch, so a tag-only row keeps the flipper's default placement.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            layout.setLayoutParams(layoutParams);
        }

        return layout;
    }

    /**
     * Vertical container built in code: the shop name, then the activity flipper, then an
     * invisible Space whose top margin provides the bottom gap.
     */
    public static class ShopHeadView extends LinearLayout {

        TextView shopName;
        ViewFlipper activitys;
        Space space;

        int dp10;
        int dp26;
        int dp30;
        int dp20;
        int dp24;
        int dp40;
        int dp2;

        public ShopHeadView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            dp10 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_10);
            dp26 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_26);
            dp30 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_30);
            dp20 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            dp24 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_24);
            dp40 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
            dp2 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_2);
            shopName = new TextView(context);
            shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp40);
            shopName.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textviewParams.setMargins(3 + 3, dp26 - 2, 0, 0);
            addView(shopName, textviewParams);

            activitys = new ViewFlipper(context);
            // Each flip slides the next row up from dp40 below while the current one slides dp40
            // upward and out, both over 300 ms. dp40 matches the flipper height, so rows move
            // exactly one slot.
            Animation animationin = new TranslateAnimation(0, 0, dp40, 0);
            animationin.setDuration(300L);
            activitys.setInAnimation(animationin);
            Animation animationout = new TranslateAnimation(0, 0, 0, -dp40);
            animationout.setDuration(300L);
            activitys.setOutAnimation(animationout);
            LinearLayout.LayoutParams vfParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp40);
            vfParams.setMargins(3 + 2, 0, 0, 0);
            addView(activitys, vfParams);

            space = new Space(context);
            // The Space is 1 px wide and 0 high; only its top margin of dp30 minus 10 px adds
            // height below the flipper.
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(1, 0);
            spaceParams.setMargins(0 + 16, dp30 - 10, 0, 0);
            addView(space, spaceParams);
        }
    }
}
