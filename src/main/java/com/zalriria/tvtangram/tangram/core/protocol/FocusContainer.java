package com.zalriria.tvtangram.tangram.core.protocol;

import android.view.KeyEvent;

/**
 * A cell view that moves focus among its own children before the page list does.
 */
public interface FocusContainer {

    /** True when the view consumed the key itself. */
    boolean handlesEvent(KeyEvent event);
}
