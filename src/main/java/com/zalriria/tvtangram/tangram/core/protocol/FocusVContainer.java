package com.zalriria.tvtangram.tangram.core.protocol;

import android.view.KeyEvent;

/**
 * A cell view that handles vertical focus moves among its own children.
 */
public interface FocusVContainer {

    /** True when the view consumed the key itself. */
    boolean handlesEvent(KeyEvent event);
}
