// Stand-in for the TV platform's AbsBaseListView (outside code that no registry may serve here): a plain
// adapter view; its LayoutParams are plain ViewGroup ones.
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsBaseListView extends AdapterView<ListAdapter> {

    public AbsBaseListView(Context context) {
        super(context);
    }

    public AbsBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
