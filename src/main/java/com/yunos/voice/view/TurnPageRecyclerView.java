/*
 * Catches DPAD left and right presses before the list moves focus. It takes the adapter position
 * of the child holding focus and, at either end, hands the press to the listener and consumes it.
 * Any other key, any key release and any press away from the ends go to RecyclerView's own
 * handling.
 */
package com.yunos.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-page list of the voice screens: right on its last card asks for the next page, left on its
 * first card for the previous one.
 */
public class TurnPageRecyclerView extends RecyclerView {

    public interface OnTurnPageListener {
        void onNextPage();

        void onPreviousPage();
    }

    private OnTurnPageListener turnPageListener;

    public TurnPageRecyclerView(Context context) {
        super(context);
    }

    public TurnPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TurnPageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTurnPageListener(OnTurnPageListener listener) {
        this.turnPageListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = getFocusedChild();
        // All four conditions must hold; without a listener, a focused child or an adapter, the
        // key is handled normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN && turnPageListener != null && focused != null && getAdapter() != null) {
            int position = getChildAdapterPosition(focused);
            // With a single item, position 0 is both first and last, so right asks for the next
            // page and left for the previous one.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && position == getAdapter().getItemCount() - 1) {
                turnPageListener.onNextPage();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                turnPageListener.onPreviousPage();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
