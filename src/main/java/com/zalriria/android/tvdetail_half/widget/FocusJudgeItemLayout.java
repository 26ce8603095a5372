/*
 * Item layout that names its login text view as the focus target only while that view is visible,
 * and returns false from isScale.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import rca.rc.zalriria.R;

public class FocusJudgeItemLayout extends VItemFocusLayout implements FocusJudgeListener {

    private View focusView;

    public FocusJudgeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusJudgeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusJudgeItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Looked up once after inflation, before the superclass finishes; a missing id leaves it
        // null.
        focusView = findViewById(R.id.tv_taobao_resize_login);
        super.onFinishInflate();
    }

    @Override
    public View getFocusView() {
        // Returns null when the view is absent, invisible or gone.
        if(focusView != null && focusView.getVisibility() == View.VISIBLE){
            return focusView;
        }
        return null;
    }

    @Override
    public boolean isScale() {
        return false;
    }
}
