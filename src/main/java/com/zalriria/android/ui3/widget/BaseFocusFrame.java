/*
 * A FrameLayout that forwards drawing, focus and size events to an optional focus-light helper,
 * built at construction by a factory keyed by a scene name. Subclasses choose the scene by
 * overriding getFocusScene, and can skip the helper by returning false from needFocusLight. When a
 * helper exists, it runs before and after the children are drawn in dispatchDraw. A small
 * dispatcher type lets other code pass focus changes, along with the focused view, to a single
 * listener.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.FocusHelperManager;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.focus.IFocusLightHelper;

public class BaseFocusFrame extends FrameLayout {
    protected IFocusLightHelper focusLightHelper;
    private Handler handler;
    private Runnable runnable;

    /**
     * Holds at most one listener, and a dispatch does nothing while that listener is null.
     */
    public static class ExtFocusChangeDispatcher{
        private ExtFocusChangeListener listener;

        public ExtFocusChangeListener getListener() {
            return listener;
        }

        public void setListener(ExtFocusChangeListener listener) {
            this.listener = listener;
        }

        public void doFocusChangeDispatch(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedView){
            if(listener != null){
                listener.onFocusChanged(gainFocus,direction,previouslyFocusedRect,focusedView);
            }
        }

    }

    public static interface ExtFocusChangeListener{
        void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedView);
    }

    public BaseFocusFrame(Context context) {
        this(context, null);
    }

    public BaseFocusFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init calls needFocusLight and getFocusScene from inside the
     * superclass constructor chain. Subclass overrides therefore run before the subclass's own
     * fields are initialised.
     */
    public BaseFocusFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper hooks wrap super.dispatchDraw, so the helper can paint before the children
        // and then on top of them.
        if (focusLightHelper != null) {
            focusLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focusLightHelper != null) {
            focusLightHelper.afterDispatchDraw(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Super runs first, so the framework's focus state is already updated when the helper sees
        // the change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (focusLightHelper != null) {
            focusLightHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    private void init() {
        // With no Looper argument, the Handler binds to the current thread's looper, so this view
        // must be built on a thread that has one.
        handler = new Handler();
        if(needFocusLight()){
            initFocusLightHelper();
        }
    }

    public void initFocusLightHelper(){
        // A null result leaves the view without a helper, and each hook checks for null before
        // calling it.
        focusLightHelper = FocusHelperManager.get().create(getFocusScene());
        if (focusLightHelper != null) {
            focusLightHelper.onInit(this, getFocusScene());
            // Created only when a helper exists; otherwise runnable stays null.
            runnable = new Runnable() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (focusLightHelper != null) {
            focusLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * The same scene name goes to the factory and to onInit.
     */
    protected String getFocusScene() {
        return "lego";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued posts of runnable once the view leaves its window.
        handler.removeCallbacks(runnable);
    }

    protected boolean needFocusLight(){
        return true;
    }

    /**
     * The cast is unchecked: if the caller's D is not FocusLightHelper or one of its supertypes, a
     * ClassCastException appears at the call site.
     */
    public <D extends IFocusLightHelper> D getFocusLightHelper() {
        return (D) getFocusLightHelper(FocusLightHelper.class);
    }

    /**
     * Returns null when there is no helper or the helper is not an instance of clazz. A null clazz
     * throws inside the try block and also gives null.
     */
    public <D extends IFocusLightHelper> D getFocusLightHelper(Class<D> clazz) {
        try {
            if (focusLightHelper != null && clazz.isInstance(focusLightHelper)) {
                return clazz.cast(focusLightHelper);
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Accessibility actions and events are swallowed.
    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        return true;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
    }
}
