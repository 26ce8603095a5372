package com.zalriria.tvtangram.tangram.ext;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets a host take over a focus move or the back key before the page list handles it.
 */
public interface IFocusIntercept {

    boolean interceptFocus(View view, int direction);

    boolean interceptBackPress(KeyEvent event);
}
