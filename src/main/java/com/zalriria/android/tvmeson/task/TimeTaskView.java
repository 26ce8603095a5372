/*
 * Abstract frame that subclasses fill in through initView, used as a task's countdown view, and
 * able to detach itself from whatever parent holds it.
 */
package com.zalriria.android.tvmeson.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class  TimeTaskView extends FrameLayout {
    protected abstract void initView();

    /**
     * Any failure, such as having no parent or a parent that is not a ViewGroup, is printed and
     * ignored.
     */
    public void releaseSelf(){
        try {
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each constructor calls initView right after super, before subclass field initializers run,
     * so fields assigned in initView must not have initializers of their own.
     */
    public TimeTaskView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TimeTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TimeTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

}
