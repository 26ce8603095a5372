/*
 * A vertical RecyclerView that lists the values of one SKU property as rows, keeps one row
 * selected by index, and keeps that row enlarged and scrolled near a fixed vertical position.
 * setData passes in the property and a NewSkuEngine. initData then picks the starting row from
 * initValue, decides whether rows show an image slot, and refreshes the adapter, while each bound
 * row asks the engine whether its value is enabled or selected. switchSelection and setSelection
 * move the selection and scroll, and drawChild re-applies the enlarged or plain margins on every
 * draw. notifyDataUpdate recolors the visible rows in place after the engine's state changes, and
 * setInitValue only takes effect if it is called before setData.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

public class SkuPropList extends RecyclerView {
    private SkuData.SkuProps skuProps;
    /**
     * Index into skuProps.values of the highlighted row. onBindViewHolder marks that row activated
     * and drawChild enlarges it. It starts at 0, so the first row is selected when no initValue
     * matches.
     */
    private int selectedPropIndex = 0;
    /**
     * The vid to preselect. Only initData reads it, so it must be set before setData.
     */
    private String initValue = null;
    private NewSkuEngine skuEngine;
    /**
     * Pixels scrolled per selection step. It is set from values_dp_102 in the constructor and
     * multiplied by the index change in switchSelection and initData.
     */
    private int scrollDistY = 0;
    /**
     * True when any value has a non-empty image. It is applied to every row so that rows without
     * their own image still keep the image slot.
     */
    private boolean showImage = false;
    /**
     * Reused by setSelection to receive the target row's global visible rect, so no new Rect is
     * made per call.
     */
    private Rect rect = new Rect();
    /**
     * Screen y that setSelection lines the selected row's top up with. It defaults to
     * values_dp_232 and can be replaced through setCenterY.
     */
    private int centerY = getResources().getDimensionPixelSize(R.dimen.values_dp_232);

    /**
     * One row per entry of skuProps.values; the same list is read for binding, the count and the
     * view type.
     */
    private Adapter adapter = new Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is every row but the last. Type 2 is the last row, which gets a large bottom
            // margin so it can still be scrolled up to the selected position.
            if (viewType == 1) {
                View view = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_full_item_skuitem, parent, false);
                // Rows never take focus; the selection is tracked by selectedPropIndex instead.
                view.setFocusable(false);
                return new SkuValueViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_full_item_skuitem, parent, false);
                view.setFocusable(false);
                RecyclerView.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_390);
                view.setLayoutParams(layoutParams);
                return new SkuValueViewHolder(view);
            } else {
                return new SkuTitleViewHolder(null);
            }
        }

        @Override
        public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
            if (holder instanceof SkuTitleViewHolder) {
                ((SkuTitleViewHolder) holder).title.setText(skuProps.name);
            } else if (holder instanceof SkuValueViewHolder) {
                // Skips binding before data is set, or for a position past the end of the values
                // list.
                if (skuProps == null || skuProps.values == null || skuProps.values.size() <= position) {
                    return;
                }
                final SkuData.SkuPropsValue value = skuProps.values.get(position);
                SkuValueViewHolder skuValueViewHolder = (SkuValueViewHolder) holder;

                skuValueViewHolder.setShowImage(showImage);
                skuValueViewHolder.setData(value);
                // Marks only the row at selectedPropIndex; drawChild uses the same index to choose
                // the enlarged row.
                skuValueViewHolder.rootView.setActivated(position == selectedPropIndex);
                skuValueViewHolder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A value with no SKU, or one out of stock, only shows a toast ("no
                        // matching style" or "this style is temporarily out of stock") and leaves
                        // focus where it is.
                        if (!value.hasSku) {
                            UI3Toast.makeToast(getContext(), "无对应款式").show();
                            return;
                        }

                        if (value.noStock) {
                            UI3Toast.makeToast(getContext(), "当前款式暂时缺货").show();
                            return;
                        }

                        // Otherwise focus moves to the view found to the right of this row.
                        View targetView = view.focusSearch(View.FOCUS_RIGHT);
                        if (targetView != null) {
                            targetView.requestFocus();
                        }
                    }
                });

                // Text color comes from the engine's enabled state and the list's own activated
                // flag, not the row's: white when enabled and the list is activated, light grey
                // when only enabled, dark grey when disabled.
                boolean propEnabled = skuEngine.isPropEnabled(skuProps.pid, value.vid);
                if (propEnabled && activated) {
                    skuValueViewHolder.itemTitle.setTextColor(0xffffffff);
                } else if (propEnabled) {
                    skuValueViewHolder.itemTitle.setTextColor(0xffb6b8b9);
                } else {
                    skuValueViewHolder.itemTitle.setTextColor(0xff4a535b);
                }
                // Hovered mirrors enabled and selected mirrors the engine's selection, so the row
                // background can style itself from these two view states.
                skuValueViewHolder.rootView.setHovered(skuEngine.isPropEnabled(skuProps.pid, value.vid));
                skuValueViewHolder.rootView.setSelected(skuEngine.isPropSelected(skuProps.pid, value.vid));

            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until setData supplies values.
            return skuProps != null && skuProps.values != null ? skuProps.values.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 values, positions 0 and 1 get type 1 and position 2 gets type 2.
            if (position < skuProps.values.size() - 1) {
                return 1;
            } else {
                return 2;
            }
        }
    };
    private boolean activated = false;
    private final LinearLayoutManager layoutManager;

    public SkuPropList(Context context) {
        super(context);

        setFocusable(false);

        // Each selection step scrolls by values_dp_102 pixels.
        scrollDistY = context.getResources().getDimensionPixelSize(R.dimen.values_dp_102);

        setOverScrollMode(OVER_SCROLL_ALWAYS);

        // Lets the enlarged selected row draw past its bounds without being cut off.
        setClipChildren(false);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);

        // Adds space above the first row, a large space below the last row and a small gap below
        // every other row.
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {

                int position = layoutManager.getPosition(view);
                if (position == 0) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.values_dp_170);
                }

                // With a single value, position 0 gets both the top inset and this large bottom
                // inset; the next test is skipped because 0 < 0 is false.
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.values_dp_370);
                }

                if (position < adapter.getItemCount() - 1) {
                    outRect.bottom = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6);
                }
            }
        });

        setAdapter(adapter);

    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The overridden getChildViewHolder returns null for views it cannot resolve, and the
        // instanceof test below handles that.
        RecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
        // Runs on every draw, so the row at selectedPropIndex stays enlarged and every other row
        // is set back to zero margins, even after rows are recycled. scale and reset return early
        // when the row is already in that state, so repeated draws do not request a layout.
        if (viewHolder instanceof SkuValueViewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition == selectedPropIndex) {
                ((SkuValueViewHolder) viewHolder).scale();
            } else {
                ((SkuValueViewHolder) viewHolder).reset();
            }
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    public void setInitValue(String initValue) {
        this.initValue = initValue;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    public void setData(final NewSkuEngine skuEngine, final SkuData.SkuProps skuProps) {
        // initData calls notifyDataSetChanged, so it must run on the main thread. From other
        // threads it is posted. skuProps and skuEngine are assigned on the main thread together
        // with initData.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.skuProps = skuProps;
            this.skuEngine = skuEngine;
            initData();
        } else post(new Runnable() {
            @Override
            public void run() {
                SkuPropList.this.skuProps = skuProps;
                SkuPropList.this.skuEngine = skuEngine;
                initData();
            }
        });
    }

    private void initData() {
        // If initValue matches no vid, selectedPropIndex keeps its previous value.
        boolean isEmpty = TextUtils.isEmpty(initValue);
        if (!isEmpty) {
            for (int i = 0; i < skuProps.values.size(); i++) {
                if (initValue.equals(skuProps.values.get(i).vid)) {
                    selectedPropIndex = i;
                    break;
                }
            }
        }

        // Reset before the scan so that data without any image clears the flag set by an earlier
        // setData.
        showImage = false;
        for (int i = 0; i < skuProps.values.size(); i++) {
            if (!TextUtils.isEmpty(skuProps.values.get(i).image)) {
                showImage = true;
                break;
            }
        }

        adapter.notifyDataSetChanged();
        // The jump to a preselected row is posted so that it runs after the adapter change is laid
        // out. For example, index 3 with scrollDistY of 102 px scrolls 306 px.
        if (selectedPropIndex > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(0, selectedPropIndex * scrollDistY);
                    postInvalidate();
                }
            });
        }
    }

    /**
     * Also accepts a view nested one level below a direct child and resolves it through that
     * child. Any other view, or any error, gives -1.
     */
    @Override
    public int getChildAdapterPosition(@NonNull View child) {

        try {
            View convertChild = (View) child.getParent();
            if (convertChild == this) {
                return super.getChildAdapterPosition(child);
            } else if (convertChild != null && convertChild.getParent() == this) {
                return super.getChildAdapterPosition(convertChild);
            }
        } catch (Throwable e) {

        }

        return -1;
    }

    /**
     * Resolves a direct child or a grandchild the same way as getChildAdapterPosition, and returns
     * null rather than throwing for any other view.
     */
    @Nullable
    @Override
    public ViewHolder getChildViewHolder(@NonNull View child) {
        try {
            View convertChild = (View) child.getParent();
            if (convertChild == this) {
                return super.getChildViewHolder(child);
            } else if (convertChild != null && convertChild.getParent() == this) {
                return super.getChildViewHolder(convertChild);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Does nothing when selectedPropIndex plus diff falls outside 0 to size - 1. For example, at
     * index 2 with diff -1 the selection moves to 1 and the list scrolls up by scrollDistY. Only
     * rows currently laid out get their activated flag updated here; rows bound later get it from
     * onBindViewHolder.
     */
    public void switchSelection(int diff, boolean animate) {
        if (selectedPropIndex + diff < 0 || selectedPropIndex + diff > skuProps.values.size() - 1) {
            return;
        }

        selectedPropIndex += diff;

        for (int i = 0; i < getChildCount(); i++) {
            RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof SkuValueViewHolder) {
                ((SkuValueViewHolder) holder).rootView.setActivated(holder.getAdapterPosition() == selectedPropIndex);
            }
        }

        smoothScrollBy(0, diff * scrollDistY);
    }

    /**
     * Only stores the flag used for text colors and does not call super. Rows pick up the change
     * on their next bind or notifyDataUpdate.
     */
    @Override
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Reapplies the engine state to the visible rows without rebinding them, so the scroll
     * position and scale state are kept.
     */
    public void notifyDataUpdate() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = getChildViewHolder(child);
            if (childViewHolder instanceof SkuPropList.SkuValueViewHolder) {
                ((SkuPropList.SkuValueViewHolder) childViewHolder).refresh();
            } else if (childViewHolder instanceof SkuPropList.SkuTitleViewHolder) {
                ((SkuPropList.SkuTitleViewHolder) childViewHolder).refresh();
            }
        }
    }

    /**
     * If the row is laid out, a posted runnable measures its top against centerY and scrolls by
     * the difference. For example, a top of 400 with centerY 232 scrolls by 168. If the row is not
     * laid out, the list only scrolls that position into view, without lining it up with centerY.
     */
    public void setSelection(int position, boolean animate) {
        if (position < 0 || position >= skuProps.values.size()) {
            return;
        }

        selectedPropIndex = position;
        final View child = layoutManager.findViewByPosition(position);
        if (child != null) {

            post(new Runnable() {
                @Override
                public void run() {
                    // For value rows the inner rootView is measured, because its margins change as
                    // the row scales.
                    RecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
                    if (viewHolder instanceof SkuPropList.SkuValueViewHolder) {
                        ((SkuPropList.SkuValueViewHolder) viewHolder).rootView.getGlobalVisibleRect(rect);
                    } else {
                        child.getGlobalVisibleRect(rect);
                    }

                    int diff = rect.top - centerY;
                    if (animate) {
                        smoothScrollBy(0, diff);
                    } else {
                        scrollBy(0, diff);
                    }

                }
            });
        } else {

            if (animate) {
                smoothScrollToPosition(selectedPropIndex);
            } else {
                scrollToPosition(selectedPropIndex);
            }

        }

    }

    @Override
    public void offsetChildrenVertical(int dy) {
        super.offsetChildrenVertical(dy);
    }

    public int getSelectedPropIndex() {
        return selectedPropIndex;
    }

    /**
     * Falls back to the first value that has a SKU only when selectedPropIndex is negative;
     * otherwise it reselects the current row without animation.
     */
    public void defaultFocus() {
        int targetSelectIndex = selectedPropIndex;
        if (targetSelectIndex < 0) {
            targetSelectIndex = 0;

            for (int i = 0; i < skuProps.values.size(); i++) {
                if (skuProps.values.get(i).hasSku) {
                    targetSelectIndex = i;
                    break;
                }
            }
        }

        setSelection(targetSelectIndex, false);

    }

    /**
     * Title row. refresh shows the property name, and while the list has focus it adds the value
     * count in full-width parentheses, for example "Color（3）". It only does this when there is
     * more than one value.
     */
    private class SkuTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public SkuTitleViewHolder(View itemView) {
            super(itemView);

            if (itemView != null)
                this.title = itemView.findViewById(R.id.sku_item_title);
        }

        public void refresh() {
            if (skuProps != null && skuProps.values != null && skuProps.values.size() > 1) {
                if (hasFocus()) {
                    title.setText(skuProps.name + "（" + skuProps.values.size() + "）");
                } else {
                    title.setText(skuProps.name);
                }
            }
        }
    }

    /**
     * Holds the views of one value row. currProgress records the scale currently applied: 0 after
     * reset, 1 after scale(), and possibly a fraction after scale(int).
     */
    private class SkuValueViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private MarqueeTextView itemTitle;
        private TextView itemTag;
        private ImageView checkIcon;
        private View rootView;
        private View emptyView;
        private float currProgress = 0f;
        private SkuData.SkuPropsValue skuPropsValue;

        public SkuValueViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemImage = itemView.findViewById(R.id.sku_item_image);
            this.itemTitle = itemView.findViewById(R.id.sku_item_title);
            this.itemTag = itemView.findViewById(R.id.hint);
            this.checkIcon = itemView.findViewById(R.id.checkbox);
            this.rootView = itemView.findViewById(rca.rc.zalriria.R.id.rootView);
        }

        public void setShowImage(boolean showImage) {
            itemImage.setVisibility(showImage ? VISIBLE : GONE);
        }

        /**
         * When there is no image the drawable is cleared, while the slot's visibility is left to
         * setShowImage. The tag reads "out of stock" for a disabled value that has a SKU and "not
         * selectable" otherwise. INVISIBLE keeps the tag's space so the row width does not change.
         */
        public void setData(SkuData.SkuPropsValue skuPropsValue) {
            this.skuPropsValue = skuPropsValue;

            itemTitle.setText(skuPropsValue.name);
            if (!TextUtils.isEmpty(skuPropsValue.image)) {
                itemImage.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), skuPropsValue.image).asBitmap(), itemImage);
            } else {
                itemImage.setImageDrawable(null);
            }

            if (!skuEngine.isPropEnabled(skuProps.pid, this.skuPropsValue.vid)) {
                itemTag.setVisibility(VISIBLE);
                itemTag.setText(skuPropsValue.hasSku ? "缺货" : "不可选");
            } else {
                itemTag.setVisibility(INVISIBLE);
            }
        }

        /**
         * progress is a pixel offset measured against values_dp_106, and the factor is 1 minus its
         * absolute ratio, snapped to 1 at 0.8 or above and to 0 at 0.2 or below. For example, a
         * ratio of 0.1 gives 0.9, which snaps to 1. A ratio of 0.5 gives 0.5, which sets half of
         * the values_dp_52 and values_dp_20 margins.
         */
        public void scale(int progress) {
            float scaleProgress = (float) progress / getResources().getDimensionPixelSize(R.dimen.values_dp_106);
            float currScaleProgress = 0;
            if (scaleProgress > 0) {
                currScaleProgress = 1 - scaleProgress;
            } else {
                currScaleProgress = 1 + scaleProgress;
            }

            if (currScaleProgress >= 0.8) {
                currScaleProgress = 1f;
            } else if (currScaleProgress <= 0.2) {
                currScaleProgress = 0f;
            }

            // Skips the layout pass when the factor has not changed.
            if (currProgress == currScaleProgress) {
                return;
            }

            currProgress = currScaleProgress;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin = (int) (getResources().getDimensionPixelSize(R.dimen.values_dp_52) * (currScaleProgress));
            layoutParams.bottomMargin = (int) (getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20) * (currScaleProgress));
            rootView.setLayoutParams(layoutParams);

        }

        /**
         * Sets the full enlarged margins. The early return keeps the per-draw call from drawChild
         * from requesting a layout each frame.
         */
        public void scale() {
            if (currProgress == 1) {
                return;
            }
            currProgress = 1f;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_66);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_30);
            rootView.setLayoutParams(layoutParams);
        }

        public void reset() {
            if (currProgress == 0f) {
                return;
            }
            currProgress = 0f;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            rootView.setLayoutParams(layoutParams);

        }

        /**
         * Hovered is true only when the engine says the value can be selected and is enabled; the
         * text color and tag follow the same rules as in onBindViewHolder and setData.
         */
        public void refresh() {
            boolean propEnabled = skuEngine.isPropEnabled(skuProps.pid, skuPropsValue.vid);
            if(skuEngine.canSelectPropValue(skuProps.pid, skuPropsValue)) {
                rootView.setHovered(propEnabled);
            } else {
                rootView.setHovered(false);
            }

            if (propEnabled && activated) {
                itemTitle.setTextColor(0xffffffff);
            } else if (propEnabled) {
                itemTitle.setTextColor(0xffb6b8b9);
            } else {
                itemTitle.setTextColor(0xff4a535b);
            }

            if (!skuEngine.isPropEnabled(skuProps.pid, this.skuPropsValue.vid)) {
                itemTag.setVisibility(VISIBLE);
                itemTag.setText(skuPropsValue.hasSku ? "缺货" : "不可选");
            } else {
                itemTag.setVisibility(INVISIBLE);
            }
        }

    }
}
