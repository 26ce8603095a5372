/*
 * Lays out header buttons in a horizontal row built from a JSON "items" array, one ButtonItemView
 * per entry, and overlaps neighbours through negative left margins that grow when the row is
 * maximized. Maximize and minimize calls pass down to each resizable child and also rewrite the
 * margins. The shared maximize flag lets setItems give newly built items the current size. Drawing
 * order is rearranged so the focused button paints last, over the overlap, and each child's focus
 * gain triggers a redraw for this. getDefaultFocusView returns the item flagged as default focus.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import rca.rc.zalriria.R;

public class ButtonContainer extends LinearLayout implements IResizable, View.OnFocusChangeListener {
    /**
     * Current size state; onMaximize and onMinimize check it so repeated calls do nothing, and
     * setItems reads it to size new items.
     */
    private boolean maximize = false;
    /**
     * Child index of the item flagged as default focus, or -1 when there is none.
     */
    private int defaultFocus = -1;
    private int minChildMargin;
    private int maxChildMargin;
    private LegoHelper legoHelper;

    public ButtonContainer(Context context) {
        super(context);
        init();
    }

    public ButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
        // Stored negative, so each child after the first overlaps its left neighbour: by 20dp when
        // minimized and by 40dp when maximized.
        minChildMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        maxChildMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_40);
    }

    public void setLegoHelper(LegoHelper legoHelper) {
        this.legoHelper = legoHelper;
    }

    public View getDefaultFocusView() {
        int childCount = getChildCount();
        // Bounds and visibility are checked because children can be removed or hidden after
        // setItems recorded the index; null is returned then.
        if (defaultFocus >= 0 && defaultFocus < childCount && getChildAt(defaultFocus).getVisibility() == VISIBLE) {
            return getChildAt(defaultFocus);
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Swaps the focused child with the last slot and leaves the others in place. For example,
        // with 4 children and focus on child 1, the draw sequence is 0, 3, 2, 1, so the focused
        // child paints over its overlapping neighbours.
        View focusView = getFocusedChild();
        if (focusView == null) {
            return index;
        } else {
            int focusIndex = indexOfChild(focusView);
            if (index == focusIndex) {
                return childCount - 1;
            } else if (index == childCount - 1) {
                return focusIndex;
            } else {
                return index;
            }
        }
    }

    @Override
    public void onMaximize() {
        if (maximize) {
            return;
        }
        maximize = true;
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof IResizable) {
                ((IResizable) itemView).onMaximize();
            }
            // The first child keeps a zero margin, so only the gaps between buttons change;
            // setLayoutParams makes the new margin take effect in layout.
            if (i > 0) {
                LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.leftMargin = maxChildMargin;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onMinimize() {
        if (!maximize) {
            return;
        }
        maximize = false;
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof IResizable) {
                ((IResizable) itemView).onMinimize();
            }
            if (i > 0) {
                LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.leftMargin = minChildMargin;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // A redraw makes getChildDrawingOrder run again with the newly focused child.
            postInvalidate();
        }
    }

    public void setItems(BaseCell baseCell, JSONObject itemsJson, boolean noExpose) {
        removeAllViews();
        // Cleared with the old views, so a stale index never points into the new children.
        defaultFocus = -1;
        if (itemsJson != null) {
            JSONArray array = itemsJson.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                ButtonItemView buttonItemView = new ButtonItemView(getContext());
                // If several items are flagged, the last one wins. One view is added per array
                // entry, so the array index equals the child index.
                if ("true".equals(item.optString("defaultFocus", "false"))) {
                    defaultFocus = i;
                }
                buttonItemView.initData(baseCell.serviceManager, item, noExpose);
                // New items take the container's current size, as they take its margin below.
                if (maximize) {
                    buttonItemView.onMaximize();
                }
                buttonItemView.setId(buttonItemView.hashCode());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = maximize ? maxChildMargin : minChildMargin;
                }
                // Lets the container hear each item's focus gain so it can redraw.
                buttonItemView.setOnFocusChangeListener(this);
                addView(buttonItemView, layoutParams);
            }
        }
    }

    @Override
    protected boolean isChildrenDrawingOrderEnabled() {
        return true;
    }

}
