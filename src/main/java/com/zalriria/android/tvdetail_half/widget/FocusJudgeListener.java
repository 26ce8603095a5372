/*
 * Contract for layouts that report which child should receive focus.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.view.View;

public interface FocusJudgeListener{
    View getFocusView();
}
