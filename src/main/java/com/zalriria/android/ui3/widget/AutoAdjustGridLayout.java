/*
 * onMeasure and onLayout walk the children with the same row-breaking rule, so the rows that are
 * measured are the rows that get laid out. Measuring sums the row heights and keeps the widest
 * row; layout turns the same walk into positions from the top-left padding corner. Each setter
 * requests a new layout. A child moves to a new row only when the row already holds one, so a
 * child wider than the space still gets a row of its own.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, with a gap between columns and between rows.
 * With a column number set, each row holds that many children; without one (0), a row holds as
 * many as fit in the width. A row is as tall as its tallest child; GONE children take no cell.
 */
public class AutoAdjustGridLayout extends ViewGroup {

	private int columnNum;
	private int rowGap;
	private int columnGap;

	public AutoAdjustGridLayout(Context context) {
		this(context, null);
	}

	public AutoAdjustGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoAdjustGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
		requestLayout();
	}

	public int getColumnNum() {
		return columnNum;
	}

	public void setRowGap(int rowGap) {
		this.rowGap = rowGap;
		requestLayout();
	}

	public void setColumnGap(int columnGap) {
		this.columnGap = columnGap;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit the automatic mode never wraps, so all children share one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, inRow = 0, usedWidth = 0, height = 0;
		boolean anyRow = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// Example with columnNum 0, maxWidth 300, columnGap 20 and three children 100 wide: x
			// goes to 100, then 220, and the third would end at 340, so it starts a second row.
			if (inRow > 0 && (columnNum > 0 ? inRow >= columnNum : x + columnGap + w > maxWidth)) {
				height += rowHeight + rowGap;
				x = 0;
				rowHeight = 0;
				inRow = 0;
			}
			x += (inRow > 0 ? columnGap : 0) + w;
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			inRow++;
			anyRow = true;
		}
		// Only the last row's height has not been added yet; with no visible child the height
		// stays at the padding alone.
		if (anyRow) {
			height += rowHeight;
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Here the wrap test uses the final bounds rather than the measure spec.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = getPaddingTop(), rowHeight = 0, inRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			if (inRow > 0 && (columnNum > 0 ? inRow >= columnNum : x + columnGap + w > maxWidth)) {
				y += rowHeight + rowGap;
				x = 0;
				rowHeight = 0;
				inRow = 0;
			}
			if (inRow > 0) {
				x += columnGap;
			}
			int left = getPaddingLeft() + x;
			child.layout(left, y, left + w, y + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			inRow++;
		}
	}
}
