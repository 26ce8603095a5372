/*
 * Draws a grid of sidebar category cells directly on its canvas instead of using child views: a
 * translucent background, a focus rectangle over the selected cell, separator lines, then each
 * cell's icon and up to four characters of its text. The selection is a row-major index that
 * onInnerKey moves with the d-pad, and Enter reports it to OnClickItemListener. Icons load lazily
 * from drawing: an empty slot starts an image-loader request, and its listener stores the bitmap
 * in the [column][row] array and invalidates. setListItemData supplies the items and grid size;
 * until then the counts are 1x1 and nothing is drawn.
 */
package com.yunos.tvtaobao.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.widget.FocusNoDeepFrameLayout;
import com.yunos.tvtaobao.bo.HomeData;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeCategoryListFocusView extends FocusNoDeepFrameLayout {

    private final String TAG = "CategoryListFocusView";
    /**
     * Alphas are scaled to 0..255 and truncated when applied: 0.2 gives 51, 0.06 gives 15 and 0.8
     * gives 204.
     */
    private final float BACKGROUND_ALPHA = 0.2f;
    private final float LINE_ALPHA = 0.06f;
    private final float TEXT_ALPHA = 0.8f;

    private boolean mDrawFocus;
    private int mBackgroudColor;
    private int mLineColor;
    private int mFocusColor;
    private Paint mPaint;
    private int mVerCount;
    private int mHorCount;
    private int mLineWidth;

    /**
     * Row-major index: row = index / mHorCount and column = index % mHorCount, e.g. index 7 with 3
     * columns is row 2, column 1.
     */
    private int mSelectedPosition;
    private List<HomeData.Sidebar> mSidebarList;

    /**
     * Indexed [column][row], not row first; setListItemData sizes it from the current counts.
     */
    private Bitmap[][] mIconBitmapArray;

    private DisplayImageOptions mDisplayImageOptions;

    private ImageLoaderManager mImageLoaderManager;

    private int mItemLeftPadding;
    private Rect mTmpRect;
    private int mItemIconPadding;
    private int mItemTextSize;
    private final int MAX_TEXT_CHAR_COUNT = 4;

    public interface OnClickItemListener {
        public void onClickItem(int index);
    }

    private OnClickItemListener mOnClickItemListener;

    public HomeCategoryListFocusView(Context context) {
        super(context);

        init();
    }

    public HomeCategoryListFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HomeCategoryListFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @Override
    public boolean isScale() {
        return false;
    }

    public void setOnClickItemListener(OnClickItemListener l) {
        mOnClickItemListener = l;
    }

    /**
     * A null or empty list is ignored and the previous data stays. A column count of 0 or less
     * becomes 1. The row count rounds up, for example 7 items in 3 columns gives 3 rows. The
     * icon array is reallocated as [columns][rows], so icons reload.
     */
    public void setListItemData(List<HomeData.Sidebar> sidebarList, int horCount) {

        if (sidebarList == null || sidebarList.size() <= 0) {
            return;
        }

        mHorCount = horCount;
        if (mHorCount <= 0) {
            mHorCount = 1;
        }
        int count = sidebarList.size();
        mVerCount = (count + mHorCount - 1) / mHorCount;

        // 初始化数据
        mSidebarList = sidebarList;
        // A new array also cuts off icon loads still pending, because each listener compares its
        // saved array with this field and drops the result when they differ.
        mIconBitmapArray = new Bitmap[mHorCount][mVerCount];
    }

    /**
     * Only sets the flag; the focus rectangle and Enter handling follow it, and the change shows
     * on the next draw because nothing is invalidated here.
     */
    public void startDrawFocus() {
        mDrawFocus = true;
    }

    public void stopDrawFocus() {
        mDrawFocus = false;
    }

    /**
     * Returns true only when a key moved the selection or Enter was consumed; false lets the
     * caller handle the key, e.g. a right press on the last column.
     */
    public boolean onInnerKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        AppDebug.i(TAG, "onInnerKey keyCode=" + keyCode + " mSelectedPosition=" + mSelectedPosition + " mHorCount=" + mHorCount + " mVerCount="
                + mVerCount);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int hor = getHorIndex(mSelectedPosition);
                // Movement stays within the row and does not wrap: with 3 columns, index 2 is
                // column 2, so a right press returns false.
                if (mHorCount > 1 && hor < mHorCount-1) {
                    mSelectedPosition++;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                hor = getHorIndex(mSelectedPosition);
                if (hor > 0) {
                    mSelectedPosition--;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                int ver = getVerIndex(mSelectedPosition);
                if (ver > 0) {
                    // Up and down move one whole row, which is mHorCount positions in the
                    // row-major index.
                    mSelectedPosition = mSelectedPosition - mHorCount;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ver = getVerIndex(mSelectedPosition);
                if (mVerCount > 1 && ver < mVerCount-1) {
                    mSelectedPosition = mSelectedPosition + mHorCount;
                    invalidate();
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                int index = mSelectedPosition;
                // The bound is the full grid, rows times columns, so 7 items in 3 columns allow
                // indexes 0 to 8.
                int canSelectCount = mVerCount * mHorCount;
                if (mDrawFocus && index >= 0 && index < canSelectCount) {
                    handled = true;
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.onClickItem(index);
                    }
                }
                break;
        }

        return handled;
    }

    /**
     * Changes only the counts; the item list and the icon array keep their current contents and
     * size.
     */
    public void setItemCount(int verCount, int horCount) {
        this.mVerCount = verCount;
        this.mHorCount = horCount;
    }

    /**
     * Draw order matters: background first, the focus rectangle under the lines and text so they
     * stay visible, and real child views last, on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        drawBackground(canvas);

        if (mDrawFocus) {
            drawItemFocus(canvas);
        }
        drawItemLine(canvas);
        drawItem(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * For each item, cell size and origin come from the view size and grid counts; the icon is
     * drawn first and the text is placed to its right.
     */
    private void drawItem(Canvas canvas) {

        mPaint.reset();
        mPaint.setTextSize(mItemTextSize);
        mPaint.setColor(mLineColor);
        mPaint.setAlpha((int) (255 * TEXT_ALPHA));
        mPaint.setAntiAlias(true);

        List<HomeData.Sidebar> sidebarList = mSidebarList;
        if (sidebarList == null || sidebarList.size() <= 0) {
            return;
        }
        int count = sidebarList.size();
        for (int i = 0; i < count; i++) {
            HomeData.Sidebar sidebar = sidebarList.get(i);
            // A null entry ends the loop, so no later item is drawn in this pass.
            if (sidebar == null) {
                return;
            }
            int ver = getVerIndex(i);
            int hor = getHorIndex(i);
            int itemHeight = getItemWidth(getHeight(), mVerCount);
            int itemWidth = getItemWidth(getWidth(), mHorCount);
            int itemX = getItemPos(getWidth(), itemWidth, hor) + mItemLeftPadding;
            int itemY = getItemPos(getHeight(), itemHeight, ver);
            int iconWidth = 0;
            Bitmap bitmap = mIconBitmapArray[hor][ver];
            if (bitmap != null) {
                iconWidth = bitmap.getWidth();
                // The icon is centred vertically in the cell, and the text start moves right by
                // the icon width plus mItemIconPadding.
                int adjust = (itemHeight - bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmap, itemX, itemY + adjust, null);
                itemX = itemX + iconWidth + mItemIconPadding;
            } else {
                // 加载图片
                String imageUrl = sidebar.getImg();
                // A request is issued on every draw while this slot is still empty; the listener
                // carries position i so the result reaches the right slot.
                mImageLoaderManager.loadImage(imageUrl, mDisplayImageOptions, new IconLoadingListener(i, this));
            }

            String text = sidebar.getTxt();
            if (text != null) {
                if (text.length() > MAX_TEXT_CHAR_COUNT) {
                    text = text.substring(0, MAX_TEXT_CHAR_COUNT);
                }
                mPaint.getTextBounds(text, 0, text.length(), mTmpRect);
                // Text is centred in what remains of the cell: cell 200, left padding 26, icon 40
                // and icon padding 6 leave 200-52-40-6 = 102, so 60-pixel-wide text gets horAdjust
                // 21.
                int width = itemWidth - mItemLeftPadding * 2 - iconWidth - mItemIconPadding;
                int textWidth = mTmpRect.width();
                int horAdjust = (width-textWidth)/2;
                // Text wider than the space starts at the text origin instead of being shifted
                // left of it.
                if (horAdjust < 0) {
                    horAdjust = 0;
                }
                int adjust = (itemHeight - mTmpRect.height()) / 2;
                // The y value is a baseline, so the bounds height is added to place the text box
                // centred in the cell.
                canvas.drawText(text, itemX + horAdjust, itemY + mTmpRect.height() + adjust, mPaint);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(mBackgroudColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha((int) (255 * BACKGROUND_ALPHA));

        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

    }

    /**
     * Lines fall on cell boundaries, and the position > 0 test skips the top and left edges, e.g.
     * height 300 with 3 rows draws lines at y 100 and 200.
     */
    private void drawItemLine(Canvas canvas) {

        mPaint.reset();
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(mLineColor);
        mPaint.setAlpha((int) (255 * LINE_ALPHA));

        int itemHeight = getItemWidth(getHeight(), mVerCount);
        for (int i = 0; i < mVerCount; i++) {

            int y = getItemPos(getHeight(), itemHeight, i);
            if (y > 0) {
                canvas.drawLine(0, y, getWidth(), y, mPaint);
            }
        }

        int itemWidth = getItemWidth(getWidth(), mHorCount);
        for (int i = 0; i < mHorCount; i++) {

            int x = getItemPos(getWidth(), itemWidth, i);
            if (x > 0) {
                canvas.drawLine(x, 0, x, getHeight(), mPaint);
            }
        }
    }

    private void drawItemFocus(Canvas canvas) {

        // Guards the division and modulo by mHorCount in getVerIndex and getHorIndex.
        if (mHorCount <= 0) {
            return;
        }

        mPaint.reset();
        mPaint.setColor(mFocusColor);

        int ver = getVerIndex(mSelectedPosition);
        int hor = getHorIndex(mSelectedPosition);

        int itemHeight = getItemWidth(getHeight(), mVerCount);
        int itemWidth = getItemWidth(getWidth(), mHorCount);

        int itemX = getItemPos(getWidth(), itemWidth, hor);
        int itemY = getItemPos(getHeight(), itemHeight, ver);

        AppDebug.i(TAG, "drawItemFocus itemX=" + itemX + " itemY=" + itemY + " itemWidth=" + itemWidth + " itemHeight=" + itemHeight);

        canvas.drawRect(itemX, itemY, itemX + itemWidth, itemY + itemHeight, mPaint);
    }

    /**
     * Returns step * width, or 0 when that passes the total or width is 0: total 300 and width 100
     * give 300 for step 3 but 0 for step 4.
     */
    private int getItemPos(int total, int width, int step) {
        int pos = 0;

        if (width > 0) {
            pos = width * step;
            if (pos > total) {
                pos = 0;
            }
        }
        return pos;
    }

    /**
     * Integer division, so leftover pixels stay at the right or bottom edge, e.g. 301 over 3 gives
     * 100; a count of 0 or less gives 0.
     */
    private int getItemWidth(int totalWidth, int count) {
        int itemWidth = 0;
        if (count > 0) {
            itemWidth = totalWidth / count;
        }
        return itemWidth;
    }

    private int getVerIndex(int index) {
        return index / mHorCount;
    }

    private int getHorIndex(int index) {
        return index % mHorCount;
    }

    /**
     * Static and holding the view weakly, so a pending load does not keep the view alive; the
     * saved array shows which data generation the request belongs to.
     */
    private static class IconLoadingListener implements ImageLoadingListener {

        private int mPosition;
        private WeakReference<HomeCategoryListFocusView> mViewRef;
        private Bitmap[][] mArray;

        IconLoadingListener(int i, HomeCategoryListFocusView view) {
            mPosition = i;
            mViewRef = new WeakReference<HomeCategoryListFocusView>(view);
            mArray = view.mIconBitmapArray;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            HomeCategoryListFocusView focusView = mViewRef.get();
            // Reference comparison: a result is stored only if setListItemData has not replaced
            // the array since the request was made.
            if (focusView != null && focusView.mIconBitmapArray == mArray) {
                focusView.bitmapLoadDone(mPosition, loadedImage);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    }

    /**
     * Maps the position back to column and row with the same row-major rule used when drawing,
     * then redraws to show the icon.
     */
    private void bitmapLoadDone(int position, Bitmap bitmap) {

        if (mIconBitmapArray == null || bitmap == null) {
            return;
        }

        // 更新数组
        int ver = getVerIndex(position);
        int hor = getHorIndex(position);
        mIconBitmapArray[hor][ver] = bitmap;

        // 更新显示
        invalidate();
    }

    private void init() {
        mBackgroudColor = getResources().getColor(R.color.ytm_home_cagetory_background_color);
        mLineColor = getResources().getColor(R.color.ytm_white);
        mPaint = new Paint();
        mLineWidth = 1;
        // Counts start at 1 so index arithmetic has no zero divisor before setListItemData runs.
        mVerCount = 1;
        mHorCount = 1;

        mFocusColor = getResources().getColor(R.color.ytm_home_cagetory_focus_color);

        mTmpRect = new Rect();

        mItemLeftPadding = getResources().getDimensionPixelOffset(R.dimen.dp_26);
        mItemIconPadding = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        mItemTextSize = getResources().getDimensionPixelOffset(R.dimen.sp_24);

        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(getContext());
        // Icons are cached in memory and on disc, so a repeat request for the same image can be
        // served from the cache.
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();
    }
}
