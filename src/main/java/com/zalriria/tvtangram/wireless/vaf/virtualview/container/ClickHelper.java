/*
 * Puts click and long-click listeners on the container's holder view. Each one forwards to
 * whatever virtual view the container holds when the event fires, always at point 0,0.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.container;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IContainer;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;

/**
 * Turns clicks and long clicks on a container's native view into events of its root virtual view.
 */
public class ClickHelper {
    protected final IContainer mContainer;

    public ClickHelper(IContainer container) {
        mContainer = container;
        View holder = container.getHolderView();
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBase view = mContainer.getVirtualView();
                if (view != null) {
                    view.click(0, 0, false);
                }
            }
        });
        holder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewBase view = mContainer.getVirtualView();
                // Only a view flagged long-clickable receives the long click; returning false
                // otherwise leaves the press unconsumed for the platform.
                return view != null && view.isLongClickable() && view.click(0, 0, true);
            }
        });
    }
}
