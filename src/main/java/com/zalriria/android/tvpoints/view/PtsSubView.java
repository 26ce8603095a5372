/*
 * Contract for the points sub-panels: show, hide, first focus, and a size callback.
 */
package com.zalriria.android.tvpoints.view;

public interface PtsSubView {
    void show();
    void hide();
    void requestFirstFocus();

    interface SizeWatcher{
        void onSizeChange(boolean size);
    }
}
