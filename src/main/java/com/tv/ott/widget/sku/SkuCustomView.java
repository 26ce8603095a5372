/*
 * Builds a grid of SKUImageView cells for one SKUProperty, three per row, and forwards cell clicks
 * and focus changes to listeners set by the owner. setBinderData stores the property and builds
 * the rows at once. refreshView later finds cells by the valueId stored as their tag and sets each
 * cell's status from a list of available ids and the chosen id. Gaining focus is reported per
 * cell. Losing focus is reported for the whole grid only after a short delay confirms that no cell
 * kept focus.
 */
package com.tv.ott.widget.sku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.widget.CustomLinearOnSku;

import java.util.List;

import org.apache.commons.lang.NullArgumentException;

import rca.rc.zalriria.R;

@SuppressLint("NewApi")
public class SkuCustomView extends LinearLayout implements View.OnFocusChangeListener {
    private SKUProperty mSkuProperty;
    /**
     * Cells per row. It is assigned inside calculateRows, so it stays 0 until the first grid is
     * built.
     */
    private int mItemNum;
    private SkuCustomClickListener mListener;
    private final String TAG = SkuCustomView.class.getName();
    private SkuCustomViewFocusListener mFocusListener;

    public SkuCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusListener(SkuCustomViewFocusListener mFocusListener) {
        this.mFocusListener = mFocusListener;
    }

    public SkuCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuCustomView(Context context) {
        this(context, null);
    }

    /**
     * Each call appends new rows after the existing children, so clear() must come before binding
     * a different property.
     */
    public void setBinderData(SKUProperty mSkuProperty) {
        this.mSkuProperty = mSkuProperty;
        initView();
    }

    public void setListener(SkuCustomClickListener mListener) {
        this.mListener = mListener;
    }

    private void initView() {
        MyLog.Logi(TAG, "into--[initView]");
        if (mSkuProperty == null) {
            new Throwable(new NullArgumentException("no data"));
        }
        // calculateRows also sets mItemNum, which the loops below read, so it must run first.
        int rowNumber = calculateRows(mSkuProperty.skuDetails.size());
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout lastView = null;
        for (int i = 0; i < rowNumber; i++) {
            CustomLinearOnSku linearLayout = new CustomLinearOnSku(getContext());
            linearLayout.setClipChildren(false);
            linearLayout.setClipChildren(false);
            LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setLayoutParams(layoutParams);
            int lastIndex;
            // lastIndex is one past the last real value in row i. For example, with 7 values, row
            // 2 gives min(9, 7) = 7, so its cells 7 and 8 are padding.
            if ((((i + 1) * mItemNum) >= mSkuProperty.skuDetails.size())) {
                lastIndex = mSkuProperty.skuDetails.size();
            } else {
                lastIndex = ((i + 1) * mItemNum);
            }
            // 每行固定 mItemNum 个格子, 超出数据的部分用空白格子补齐
            for (int j = (i * mItemNum); j < ((i + 1) * mItemNum); j++) {
                // Zero width with weight 1 splits each row evenly among its three cells, padding
                // cells included.
                LayoutParams skuParams = new LinearLayout.LayoutParams(0,
                        Tools.converToCompatiblePx(getContext(), 60.0F));
                skuParams.weight = 1;
                // Cells after the first row and after the first column shift up or left by one
                // pixel, overlapping the edge of the neighbouring cell.
                skuParams.topMargin = (i == 0) ? 0 : -1;
                skuParams.leftMargin = (j == (mItemNum * i)) ? 0 : -1;
                // Padding cells drop the top and left shift and extend one pixel right and down
                // instead.
                if (j >= lastIndex) {
                    skuParams.leftMargin = 0;
                    skuParams.topMargin = 0;
                    skuParams.rightMargin = -1;
                    skuParams.bottomMargin = -1;
                }
                SKUImageView skuImageView = (SKUImageView) initSkuImageView(skuParams);
                // The hash code serves as the view id so the focus links below can refer to each
                // cell.
                skuImageView.setId(skuImageView.hashCode());
                skuImageView.setOnFocusChangeListener(this);
                if (j < lastIndex) {
                    // lastView carries over between rows, so the first cell of a row links left to
                    // the last cell of the previous row, and moving right wraps into the next row.
                    // Only the very first cell points left to itself, which stops leftward focus
                    // there.
                    if (lastView != null) {
                        skuImageView.setNextFocusLeftId(lastView.getId());
                        lastView.setNextFocusRightId(skuImageView.getId());
                    } else {
                        skuImageView.setNextFocusLeftId(skuImageView.getId());
                    }
                    SkuValues detail = mSkuProperty.skuDetails.get(j);
                    // Each real cell starts as selectable. Its tag, the valueId, is what
                    // refreshView searches for.
                    skuImageView.setStatus(3);
                    skuImageView.setFocusable(true);
                    skuImageView.setTag(detail.valueId);
                    skuImageView.setmValues(detail);
                    skuImageView.setmPropId(mSkuProperty.propId);
                    skuImageView.setName(detail.name.trim());
                    skuImageView.setOnClickListener(new SkuClickListener());
                    skuImageView.setBackgroundResource(R.drawable.sku_prop_selector);
                    // The final value points right to itself, so rightward focus stops there and
                    // does not move on into padding.
                    if (j == (mSkuProperty.skuDetails.size() - 1)) {
                        skuImageView.setNextFocusRightId(skuImageView.getId());
                    }
                } else {
                    // Padding cells get no data, tag, click listener or focus links, only a white
                    // background.
                    skuImageView.setBackgroundColor(Color.WHITE);
                }
                lastView = skuImageView;
                linearLayout.addView(skuImageView, linearLayout.getChildCount());
            }
            this.addView(linearLayout, this.getChildCount());
        }
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // A cell that has not been laid out yet has width 0. In that case the report waits 50 ms
        // and is dropped if the cell lost focus in the meantime.
        if (hasFocus) {
            if (mFocusListener != null) {
                if (v.getWidth() > 0) {
                    mFocusListener.didGainFocus(this, v);
                } else {
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (v.hasFocus()) {
                                mFocusListener.didGainFocus(SkuCustomView.this, v);
                            }
                        }
                    }, 50);
                }
            }
        } else {
            // Loss is reported after 100 ms, and only if no cell of this grid holds focus by then,
            // so moving focus between cells of the same grid raises no loss event.
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!SkuCustomView.this.hasFocus()
                            && mFocusListener != null) {
                        mFocusListener.didLostFocus(SkuCustomView.this);
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    class SkuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            MyLog.Logi(TAG, "---into[SkuClickListener]v:" + v);
            if (mListener != null) {
                // The status passed on is the cell's state before the click. The owner decides
                // what the click changes.
                mListener.onClickListener(v, ((SKUImageView) v).getStatus());
            }
        }

    }

    private RelativeLayout initSkuImageView(LayoutParams params) {
        SKUImageView skuImageView = new SKUImageView(getContext());
        skuImageView.setLayoutParams(params);
        return skuImageView;
    }

    private int calculateRows(int total) {
        // Rows are the total divided by three, rounded up, with at least one row. For example, 7
        // values give 2 + 1 = 3 rows, and 0 values give 1 row.
        mItemNum = 3;
        int row;
        if (total < mItemNum) {
            row = 1;
        } else {
            row = total / mItemNum;
            if ((total % mItemNum) > 0) {
                row++;
            }
        }
        return row;
    }

    /**
     * Available ids other than the chosen one become selectable (3). Missing ids become disabled
     * and unfocusable (2). The chosen id becomes selected (1) whether or not it is in the list. A
     * null choosenId means this property has no chosen value.
     */
    public void refreshView(List<String> valueIds, String choosenId) {
        MyLog.Logi(TAG, "---into[refreshView]choosenId:" + choosenId);
        List<SkuValues> details = mSkuProperty.skuDetails;
        SKUImageView imageView;
        for (SkuValues bean : details) {
            if (valueIds.contains(bean.valueId) && !bean.valueId.equals(choosenId)) {
                // findViewWithTag checks this view and its rows before the cells, so a container
                // carrying the same tag would match first. The loop hides that container's tag,
                // searches inside it, then restores the tag, until it reaches a SKUImageView or
                // nothing.
                View choosenView = findViewWithTag(bean.valueId);
                while (choosenView != null && !(choosenView instanceof SKUImageView)) {
                    View tmpView = choosenView;
                    choosenView.setTag(null);
                    choosenView = choosenView.findViewWithTag(bean.valueId);
                    tmpView.setTag(bean.valueId);
                }
                if (choosenView != null) {
                    imageView = ((SKUImageView) choosenView);
                    imageView.setStatus(3);
                    imageView.setFocusable(true);
                }
            } else if (!valueIds.contains(bean.valueId)
                    && !bean.valueId.equals(choosenId)) {
                imageView = ((SKUImageView) findViewWithTag(bean.valueId));
                // Disabled cells also lose focusability, so focus navigation skips them.
                imageView.setStatus(2);
                imageView.setFocusable(false);

            } else {
                // The chosen cell is located with the same tag-hiding search, using choosenId.
                View choosenView = findViewWithTag(choosenId);
                while (choosenView != null && !(choosenView instanceof SKUImageView)) {
                    View tmpView = choosenView;
                    choosenView.setTag(null);
                    choosenView = choosenView.findViewWithTag(choosenId);
                    tmpView.setTag(choosenId);
                }
                if (choosenView != null) {
                    imageView = ((SKUImageView) choosenView);
                    imageView.setStatus(1);
                    imageView.setFocusable(true);
                }
            }
        }
    }

    public void clear() {
        // Removing every row leaves the grid empty for a fresh setBinderData.
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }
    }

    public interface SkuCustomClickListener {
        void onClickListener(View skuImageView, int status);
    }

    public interface SkuCustomViewFocusListener {
        void didGainFocus(SkuCustomView view, View subView);

        void didLostFocus(SkuCustomView view);
    }

}
