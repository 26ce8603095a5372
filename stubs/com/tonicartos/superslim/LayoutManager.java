// Stand-in for SuperSLiM's LayoutManager (com.tonicartos.superslim), which no registry serves:
// a vertical grid of the sections' column count in which a header item takes the whole row. Its
// layout parameters carry what the sections set (header, first position, section manager).
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike SuperSLiM's LayoutManager, which extends RecyclerView.LayoutManager and lays out each
 * section with its own section layout manager, this stub is one GridLayoutManager with a fixed
 * four columns for every section.
 */
public class LayoutManager extends GridLayoutManager {

	private static final int COLUMNS = 4;

	public LayoutManager(Context context) {
		super(context, COLUMNS);
	}

	@Override
	public void onAttachedToWindow(final RecyclerView view) {
		super.onAttachedToWindow(view);
		setSpanSizeLookup(new SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				View child = findViewByPosition(position);
				if (child != null && child.getLayoutParams() instanceof LayoutParams
						&& ((LayoutParams) child.getLayoutParams()).isHeader) {
					return COLUMNS;
				}
				return 1;
			}
		});
	}

	/** Scrolls so that the item at position starts offset pixels below the top. */
	public void scrollToPositionBeta(int position, int offset) {
		scrollToPositionWithOffset(position, offset);
	}

	@Override
	public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
		return lp instanceof LayoutParams;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(super.generateDefaultLayoutParams());
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return new LayoutParams(lp);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context c, android.util.AttributeSet attrs) {
		return new LayoutParams(super.generateLayoutParams(c, attrs));
	}

	public static class LayoutParams extends GridLayoutManager.LayoutParams {
		public static final int HEADER_INLINE = 0x01;

		public boolean isHeader;
		public int headerDisplay = HEADER_INLINE;
		public int headerMarginStart;
		public int headerMarginEnd;
		public boolean headerStartMarginIsAuto = true;
		public boolean headerEndMarginIsAuto = true;
		private int firstPosition;
		private String slm;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				LayoutParams other = (LayoutParams) source;
				isHeader = other.isHeader;
				headerDisplay = other.headerDisplay;
				headerMarginStart = other.headerMarginStart;
				headerMarginEnd = other.headerMarginEnd;
				headerStartMarginIsAuto = other.headerStartMarginIsAuto;
				headerEndMarginIsAuto = other.headerEndMarginIsAuto;
				firstPosition = other.firstPosition;
				slm = other.slm;
			}
		}

		public void setFirstPosition(int firstPosition) {
			this.firstPosition = firstPosition;
		}

		public int getFirstPosition() {
			return firstPosition;
		}

		/**
		 * The name is stored but nothing here reads it, whereas SuperSLiM uses it to choose the
		 * section's layout manager.
		 */
		public void setSlm(String slm) {
			this.slm = slm;
		}
	}
}
