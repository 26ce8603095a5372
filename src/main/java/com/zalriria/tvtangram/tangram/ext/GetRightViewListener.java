package com.zalriria.tvtangram.tangram.ext;

import android.view.View;

/**
 * Names the view that focus should go to when it leaves a list sideways; null keeps the default.
 */
public interface GetRightViewListener {

    View getRightView(View originFocusedView, int direction);
}
