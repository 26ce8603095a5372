/*
 * Lays out a card's children as one horizontal row, aligned to the right edge. convertLayoutHelper
 * swaps any other helper for HorizontalLayoutHelper. Its layoutViews first gathers the range's
 * children and measures each one against the available width. It places them only when every item
 * was obtained, going from the highest position leftward from the right inner edge. The tallest
 * child's height, plus the vertical margins, is reported as consumed space.
 */
package com.zalriria.android.venueprotocol.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.tvtangram.tangram.structure.card.LinearCard;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;
import com.zalriria.tvtangram.vlayout.layout.AbstractFullFillLayoutHelper;
import com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult;

public class BtnsContainerCard extends LinearCard {

    private static final String TAG = BtnsContainerCard.class.getSimpleName();

    @Override
    public LayoutHelper convertLayoutHelper(LayoutHelper helper) {
        // An existing HorizontalLayoutHelper is kept as is, so repeated conversions do not
        // allocate a new one.
        if (!(helper instanceof HorizontalLayoutHelper)) {
            helper = new HorizontalLayoutHelper();
        }

        return helper;
    }

    class HorizontalLayoutHelper extends AbstractFullFillLayoutHelper {

        public HorizontalLayoutHelper() {

        }

        @Override
        public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {
            VenueProtocolLogger.i(TAG, ".layoutViews range:" + getRange().toString());
            VenueProtocolLogger.i(TAG, ".layoutViews state:" + state.toString());
            VenueProtocolLogger.i(TAG, ".layoutViews layoutState:" + layoutState.toString());
            VenueProtocolLogger.i(TAG, ".layoutViews margins:" + getMarginLeft() + "," + getMarginTop() + "," + getMarginRight() + "," + getMarginBottom());

            // A position outside this helper's range is neither laid out nor counted as consumed.
            if (isOutOfRange(layoutState.getCurrentPosition())) {
                VenueProtocolLogger.i(TAG, ".layoutViews isOutOfRange.");
                return;
            }

            View child = null;
            int fixedViewCount = 0;
            int n = getItemCount();
            View[] fixedViews = new View[n];
            // getAllChildren fills the array and returns how many children it got. Then left is
            // the width each child may use: the content width minus the layout padding and this
            // helper's margins and padding, e.g. 1920 - 40 - 40 - 0 - 0 = 1840.
            fixedViewCount = getAllChildren(fixedViews, recycler, layoutState, result, helper);
            //measure children,然后进行每个子视图的定位
            int left = helper.getContentWidth() - helper.getPaddingLeft()
                    - helper.getPaddingRight() - getHorizontalMargin()
                    - getHorizontalPadding();

            int bottom = 0;
            int top = 0;
            // Measuring walks positions from upper down to lower and skips any position the layout
            // manager has no view for.
            for (int i = getRange().getUpper(); i >= getRange().getLower(); i--) {
                child = helper.findViewByPosition(i);
                if (child == null) {
                    continue;
                }
                VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams) child.getLayoutParams();
                //measure child
                int widthSpec = helper.getChildMeasureSpec(left, lp.width, helper.getOrientation() == VirtualLayoutManager.VERTICAL);
                int heightSpec;

                // A child's own aspect ratio wins over the card's, and height is width / ratio
                // rounded, e.g. 1840 / 3 = 613.33, plus 0.5, truncated to 613.
                if (!Float.isNaN(lp.mAspectRatio) && lp.mAspectRatio > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec((int) (left / lp.mAspectRatio + 0.5f), View.MeasureSpec.EXACTLY);
                } else if (!Float.isNaN(getAspectRatio()) && getAspectRatio() > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec((int) (left / getAspectRatio() + 0.5d), View.MeasureSpec.EXACTLY);
                } else {
                    // With no usable ratio, the height comes from the layout's content height
                    // minus vertical padding and margins.
                    int height = helper.getContentHeight() - helper.getPaddingTop() - helper.getPaddingBottom()
                            - getVerticalMargin() - getVerticalPadding();
                    heightSpec = helper.getChildMeasureSpec(height, lp.height, helper.getOrientation() == VirtualLayoutManager.VERTICAL);
                }
                helper.measureChild(child, widthSpec, heightSpec);
                VenueProtocolLogger.i(TAG, ".layoutViews measure[" + i + "] " + child.getMeasuredWidth() + "," + child.getMeasuredHeight());
            }

            // do real layout
            if (fixedViewCount != 0 && fixedViewCount >= getItemCount()) {
                // Placement happens only when at least one child was gathered and every item was;
                // otherwise children stay measured but unplaced and nothing is consumed.
                helper.getMainOrientationHelper();

                // startLine begins at the right inner edge, and each child takes the span [end,
                // start] to its left.
                int startLine = helper.getContentWidth() - helper.getPaddingRight() - getMarginRight();

                int maxFiexdHeight = 0;
                for (int i = getRange().getUpper(); i >= getRange().getLower(); i--) {
                    child = helper.findViewByPosition(i);
                    if (child == null) {
                        continue;
                    }
                    VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams) child.getLayoutParams();
                    // Example: startLine 1880, rightMargin 10, width 200 gives start 1870 and end
                    // 1670; the next startLine is then 1670 - leftMargin 10 = 1660.
                    int start = startLine - lp.rightMargin;
                    int end = start - child.getMeasuredWidth();
                    // LAYOUT_START stacks the row above the current offset, and LAYOUT_END stacks
                    // it below; any other direction reuses the previous top and bottom.
                    if (layoutState.getLayoutDirection() == VirtualLayoutManager.LayoutStateWrapper.LAYOUT_START) {
                        bottom = layoutState.getOffset() - this.getMarginBottom() - lp.bottomMargin;
                        top = bottom - child.getMeasuredHeight();
                    } else if (layoutState.getLayoutDirection() == VirtualLayoutManager.LayoutStateWrapper.LAYOUT_END) {
                        top = layoutState.getOffset() + this.getMarginTop() + lp.topMargin;
                        bottom = top + child.getMeasuredHeight();
                    }
                    helper.layoutChild(child, end, top, start, bottom);
                    startLine = end - lp.leftMargin;
                    // The tallest child, with its own top and bottom margins, plus the card's top
                    // and bottom margins, becomes result.mConsumed, e.g. 120 + 4 + 4 + 8 + 8 =
                    // 144.
                    maxFiexdHeight = Math.max(maxFiexdHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);

                    VenueProtocolLogger.i(TAG, ".layoutViews @" + i + " " + startLine + "," + top + "," + startLine + "," + bottom + " maxHeight:" + maxFiexdHeight);
                }

                // update layout state
                result.mConsumed = maxFiexdHeight + this.getMarginTop() + this.getMarginBottom();
                VenueProtocolLogger.i(TAG, ".layoutViews all layout mConsumed:" + result.mConsumed);
            } else {
                VenueProtocolLogger.i(TAG, ".layoutViews do nothing !");
            }
        }

        @Override
        public boolean enableScrollingStateCallback() {
            return false;
        }
    }
}
