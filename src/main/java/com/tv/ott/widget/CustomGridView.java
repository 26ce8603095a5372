/*
 * A GridView that treats positions as rows of three and intercepts D-pad key events to adjust
 * scrolling and keep the selection on existing items. dispatchKeyEvent classifies the selected row
 * through getScrollDistance, which also updates the shared index field that the UP branch reads.
 * For some rows it then scrolls by half the view height and notifies the registered
 * OnRecycleListener. DOWN and RIGHT presses that would land past the last item are redirected or
 * consumed. Vertical spacing is set once in the constructor from a compatible pixel conversion.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import com.tv.ott.util.Tools;

/**
 * 自定义GridView.
 */
public class CustomGridView extends GridView {
    /**
     * Receives onRecycle calls from UP presses only while the grid has top padding; it may stay
     * null, and each call is guarded.
     */
    private OnRecycleListener mListener;
    private int mHeight ;
    /**
     * 控制滚动的时间
     */
    private final int SCROLL_DURATION = 500;
    /**
     * 标识是不是存在顶边距
     */
    private boolean isPadding;

    /**
     * Row number of the selected item (position / 3). It is written by getScrollDistance, and the
     * UP branch reads it only after that call in the same condition.
     */
    private int index;

    /**
     * 表示当前行为最后一行
     */
    private final int LAST_ROW = 3;

    /**
     * 表示当前行为第一行
     */
    private final int FIRST_ROW = 4;

    /**
     * 偶数行
     */
    private final int ABOVE_ROW = 1;


    /**
     * 奇数行
     */
    private final int BELOW_ROW = 2;

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context) {
        this(context, null);
    }
    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalSpacing(Tools.compatiblePx(context, 20));
    }
    public void setOnRecycleListener(OnRecycleListener l) {
        mListener = l;
    }
    public interface OnRecycleListener {
        /**
         * isInCurrentPage is false for the half-height scroll from a BELOW_ROW and true for the
         * one-pixel scroll from other rows.
         */
        void onRecycle(boolean isInCurrentPage);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        // Top padding is rechecked on every key event, so isPadding follows padding changes made
        // at any time.
        if(getPaddingTop() > 0) {
            isPadding = true;
        } else {
            isPadding = false;
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(isPadding) {
                        // With top padding, an UP press from an odd row other than row 1 (for
                        // example index 3) scrolls by plus half the height with no duration and
                        // reports onRecycle(false). Rows that are neither first nor row 1 report
                        // onRecycle(true) and scroll by one pixel.
                        if(getScrollDistance() == BELOW_ROW && index != 1) {
                            if(mListener != null){
                                mListener.onRecycle(false);
                            }
                            smoothScrollBy(getHeight() / 2, 0);
                        } else if(getScrollDistance() != FIRST_ROW && index != 1) {
                            if(mListener != null){
                                mListener.onRecycle(true);
                            }
                            smoothScrollBy(-1, 0);
                        }
                    } else if(!isPadding && getScrollDistance() == ABOVE_ROW) {
                        // Without padding, an UP press from an even row that is neither first nor
                        // last scrolls back by half the height over SCROLL_DURATION ms.
                        smoothScrollBy(-getHeight() / 2, SCROLL_DURATION);
                    }
                // The UP event still reaches GridView, so the selection moves after the scroll
                // starts.
                return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //处于BELOW_ROW时，多往下滚动一段.
                    if(getScrollDistance() == BELOW_ROW) {
                        smoothScrollBy(getHeight() / 2, SCROLL_DURATION);
                    }
                    int selectedItemPosition = getSelectedItemPosition();
                    // currentLine is the first position of the next row: selection 7 gives 7 - 1 +
                    // 3 = 9.
                    int currentLine = (selectedItemPosition - selectedItemPosition % 3) + 3;
                    int lastItemPosition = selectedItemPosition + 3;
                    // Walks back from the cell directly below until an item is found or the
                    // position drops under currentLine. With selection 7 and 10 items, position 10
                    // has no item, the walk steps to 9, which exists and is at least 9, and stops
                    // there.
                    while (getItemAtPosition(lastItemPosition) == null && lastItemPosition >= currentLine) {
                        lastItemPosition--;
                    }
                    // If the cell directly below was empty, the event is consumed. The selection
                    // jumps to the last item of the next row when one exists; on the last row
                    // nothing moves.
                    if(lastItemPosition != selectedItemPosition + 3) {
                        if(lastItemPosition >= currentLine )
                        {
                            setSelection(lastItemPosition);
                        }
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            int selectedItem = getSelectedItemPosition();
            // Consumes RIGHT when the selection is not in the third column and the cell to its
            // right is empty, so focus stays on the partial last row.
            if((selectedItem + 1) % 3 != 0 && getItemAtPosition(selectedItem + 1) == null) {
                return true;
            }
            break;
        default:
            break;
        }
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            if(keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int selectedItemPosition = getSelectedItemPosition();
                // Release events are consumed under the same checks used for the presses. For DOWN
                // this happens only when the cell directly below is empty.
                if(getItemAtPosition(selectedItemPosition + 3) == null) {
                    return true;
                }
            } else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int selectedItem = getSelectedItemPosition();
                if((selectedItem + 1) % 3 != 0 && getItemAtPosition(selectedItem + 1) == null) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Description: 获取当前焦点在那一行.
     */
    private int getScrollDistance() {
        int postion = getSelectedItemPosition();
        // Besides classifying the row, this stores it in index and recomputes mHeight as half of
        // the screen height minus a compatible 84 px margin.
        index = postion / 3;
        mHeight = (getResources().getDisplayMetrics().heightPixels -
                Tools.converToCompatiblePx(getContext(), 84.0F))
                / 2;
        if(index == 0){
            return FIRST_ROW;
        } else if(index == (getAdapter().getCount() - 1) / 3) {
            return LAST_ROW;
        } else {
            // Middle rows alternate: odd rows report BELOW_ROW and even rows report ABOVE_ROW.
            if((index + 1) % 2 == 0) {
                return BELOW_ROW;
            } else {
                return ABOVE_ROW;
            }
        }
    }


    /**
     * 下一页还有多少行.
     * @return int :0表示下一页没有数据了,1表示下一页有1~3个,2表示下一页有4个或者多于四个。
     */
    private int rowsInNextPage() {
        int position = getSelectedItemPosition();
        // Rounds up for positions that are not multiples of three: position 4 gives 2, while
        // position 3 gives 1.
        int currentRow = position % 3 == 0 ? position / 3
                : position / 3 + 1;
        if(currentRow == (getAdapter().getCount() - 1) / 3) {
            return 0;
        }
        // For example, 20 items with currentRow 2 leave 20 - 9 = 11, which is at least 4, so it
        // returns 2.
        if(getAdapter().getCount() - (currentRow + 1) * 3 >= 4) {
            return 2;
        } else {
            return 1;
        }
    }
}
