/*
 * Recycler view that records which nav item is about to take focus. Whenever a focus search
 * resolves to a nav item that is not a button, its id is stored as the selected nav id in the
 * shared TVNavHelper instance.
 */
package com.zalriria.android.tvvideokit.nav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.nav.item.TVNavVerticalItemView;
import com.zalriria.android.tvviews.rv.TVRView;

public class TVNavRView extends TVRView {
    public TVNavRView(Context context) {
        super(context);
    }

    public TVNavRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVNavRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The id is stored during the search itself, before focus actually moves, and the found
        // view is returned unchanged.
        View focusedView = super.focusSearch(focused, direction);
        if (focusedView instanceof TVNavVerticalItemView) {
            TVNavVerticalItemView navitem = (TVNavVerticalItemView) focusedView;
            if (!navitem.getData().isButton()) {
                TVNavHelper.getIns().setSelectNavID(navitem.getData().getId());
            }
        }
        return focusedView;
    }
}
