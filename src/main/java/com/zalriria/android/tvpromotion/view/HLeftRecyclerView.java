/*
 * A horizontal list whose attribute-based constructors make the list itself non-focusable, so
 * D-pad focus goes to its children. Child focus requests are passed straight to RecyclerView, with
 * no extra centring scroll.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HLeftRecyclerView extends RecyclerView {

    public boolean init = true;

    public HLeftRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HLeftRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The list does not take focus itself. The constructor that takes only a context leaves
        // the default focusability.
        setFocusable(false);
    }

    public HLeftRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Delegates unchanged, so RecyclerView's own behaviour decides any scrolling on focus.
        super.requestChildFocus(child,focused);
    }
}
