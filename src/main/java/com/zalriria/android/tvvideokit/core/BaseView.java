/*
 * FrameLayout that owns a view model store and links itself to shared persistent data through
 * PersistentHelper. The link is registered on window attach, or earlier through preAttachPersistVM
 * with preloaded data. The accessibility callbacks are empty, so accessibility services get no
 * event or node data.
 */
package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.zalriria.android.tvvideokit.core.arch.ViewModelStore;
import com.zalriria.android.tvvideokit.core.arch.ViewModelStoreOwner;

public abstract class   BaseView extends FrameLayout implements ViewModelStoreOwner {
    protected final String TAG = getClass().getSimpleName();
    /**
     * One store is created per view instance.
     */
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // persistVM and dataCenter look up what this registration, or an earlier preAttach,
        // supplied.
        PersistentHelper.getIns().attach(this);
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    // 使用预加载的数据
    public void preAttachPersistVM(PersistentViewModel persistentViewModel) {
        PersistentHelper.getIns().preAttach(this, persistentViewModel);
    }

    protected PersistentViewModel persistVM() {
        return PersistentHelper.getIns().persistentVM(this);
    }

    protected DataCenter dataCenter() {
        return persistVM().dataCenter();
    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        ///不让辅助功能获取焦点
    }
}
