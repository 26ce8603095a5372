// Stand-in for SuperSLiM's grid section (com.tonicartos.superslim.GridSLM), which no registry
// serves: its id and the layout parameters that an adapter gives each item of a sectioned grid.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

	public static final String ID = "grid";

	public static class LayoutParams extends LayoutManager.LayoutParams {
		private int numColumns = -1;
		private int columnWidth = -1;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public void setNumColumns(int numColumns) {
			this.numColumns = numColumns;
		}

		public int getNumColumns() {
			return numColumns;
		}

		public void setColumnWidth(int columnWidth) {
			this.columnWidth = columnWidth;
		}

		public int getColumnWidth() {
			return columnWidth;
		}
	}
}
