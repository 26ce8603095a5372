/*
 * A FrameLayout that hosts content pages in two stacked child layers, both sized and anchored from
 * one ContentConfig. init builds the content layer leave_2, which has clipping off and receives
 * the background, and the layer leave_3 above it, then applies the horizontal or vertical padding.
 * Key events go first to the interceptor that ContentView.onViewCreated registers, then to a
 * blanket intercept flag, then to the content-event listener; a back-key release that the listener
 * did not consume becomes dispatchBackPress. focusSearch can keep focus inside the group,
 * optionally letting it leave only to the left.
 */
package com.zalriria.android.tvcommon.content;

import android.content.Context;
import android.os.Build;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;

public class ContentViewGroup extends FrameLayout {

    private final Context mContext;
    private ContentConfig mContentConfig;
    private FrameLayout leave_2;
    private FrameLayout leave_3;
    private boolean interceptDispatchKeyEvent;
    private LayoutParams layoutParams;
    private ContentViewGroup.OnContentEventLister onContentEventLister;
    private OnInterceptorListener onInterceptorListener;

    private static final String TAG = ContentViewGroup.class.getName();

    public static boolean isChildViewInBuyView(View view) {
        return findSingleInstanceInViewTree(view) != null;
    }

    /**
     * Recursively climbs parents and returns the nearest ContentViewGroup ancestor, never the view
     * itself. It returns null for a detached view or when it reaches a parent that is not a
     * ViewGroup, such as the view root.
     */
    public static ContentViewGroup findSingleInstanceInViewTree(View v) {
        if (v == null) return null;
        if (v.getParent() == null) {
            return null;
        }
        if (!(v.getParent() instanceof ViewGroup)) return null;
        ViewGroup p = (ViewGroup) v.getParent();
        if (p instanceof ContentViewGroup) {
            return (ContentViewGroup) p;
        }
        return findSingleInstanceInViewTree(p);
    }

    public static ContentViewGroup newInstance(Context context, ContentConfig config){
        return new ContentViewGroup(context, config);
    }

    public ContentViewGroup(Context context, ContentConfig config) {
        super(context, null);
        // Gives the group an id without needing a resource id.
        setId(this.hashCode());
        mContentConfig = config;
        mContext = context;
        init();
    }

    public void init() {
        // Without context or config the layers stay null, so getContentGroup and getPreView return
        // null.
        if (mContext == null || mContentConfig == null) {
            return;
        }
        setClipChildren(false);
        setClipToPadding(false);

        leave_2 = new FrameLayout(mContext);
        leave_2.setClipChildren(false);
        leave_2.setClipToPadding(false);
        leave_3 = new FrameLayout(mContext);

        // One LayoutParams object is shared by both layers. In vertical mode with screen width
        // 1920 and ratio 0.33, both layers are 633 px wide and anchored to the chosen side.
        layoutParams = new LayoutParams(mContentConfig.getDisplayPixel(), LayoutParams.MATCH_PARENT);

        if (!mContentConfig.isHorizontalLayout()) {
            if (mContentConfig.isVerticalGravityRight()) { // 竖向右
                layoutParams.gravity = Gravity.RIGHT;
            } else { // 竖向左
                layoutParams.gravity = Gravity.LEFT;
            }
        }

        // leave_3 is added second, so it draws above leave_2.
        addView(leave_2, layoutParams);
        addView(leave_3, layoutParams);

        if (mContentConfig.isHorizontalLayout()) {
            setPadding(mContentConfig.getPaddingHRect().left,
                    mContentConfig.getPaddingHRect().top,
                    mContentConfig.getPaddingHRect().right,
                    mContentConfig.getPaddingHRect().bottom);
        } else {
            setPadding(mContentConfig.getPaddingVRect().left,
                    mContentConfig.getPaddingVRect().top,
                    mContentConfig.getPaddingVRect().right,
                    mContentConfig.getPaddingVRect().bottom);

        }
    }

    public void setContentBackground() {
        // Applies a background only when leave_2 has none, so repeated calls keep the first one
        // until clearContentBackground resets it. In vertical layout a configured Drawable takes
        // priority over the resource id.
        if (leave_2.getBackground() == null && mContentConfig != null) {
            if (mContentConfig.isHorizontalLayout()) {
                leave_2.setBackgroundResource(mContentConfig.getBackgroundHResource());
            } else {
                if(mContentConfig.getBackgroundVDrawable() != null){
                    leave_2.setBackground(mContentConfig.getBackgroundVDrawable());
                }else{
                    leave_2.setBackgroundResource(mContentConfig.getBackgroundVResource());
                }
            }
        }
    }

    public void clearContentBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            leave_2.setBackground(null);
        } else {
            leave_2.setBackgroundDrawable(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Order of precedence: the page interceptor, then the blanket intercept flag, then the
        // content listener, then normal dispatch to children.
        if(onInterceptorListener != null && onInterceptorListener.dispatchKeyEvent(event)){
            return true;
        }
        if (interceptDispatchKeyEvent) {
            return true;
        }
        if (onContentEventLister != null) {
            TvBuyLog.d(TAG, "dispatchKeyEvent ,  action  : " + event.getAction() + " ,keyCode : " + event.getKeyCode());
            if (onContentEventLister.dispatchKeyEvent(event)) {
                TvBuyLog.v(TAG, "action.dispatchKeyEvent");
                return true;
            }
            // Only the release of BACK is turned into a back press, and the result of
            // dispatchBackPress is ignored. BACK presses the listener did not consume fall through
            // to normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                onContentEventLister.dispatchBackPress(true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public FrameLayout getContentGroup() {
        return leave_2;
    }

    public FrameLayout getPreView() {
        return leave_3;
    }

    public void setInterceptKeyEvent(boolean interceptKeyEvent) {
        this.interceptDispatchKeyEvent = interceptKeyEvent;
    }

    public void setOnContentEventLister(ContentViewGroup.OnContentEventLister onContentEventLister) {
        this.onContentEventLister = onContentEventLister;
    }

    public void setOnInterceptorListener(OnInterceptorListener listener){
        onInterceptorListener = listener;
    }

    public void destroy() {

    }

    public interface OnContentEventLister {
        boolean dispatchKeyEvent(KeyEvent keyEvent);
        boolean dispatchBackPress(boolean isSystemBack);
    }

    @Override
    public View focusSearch(View focused, int direction) {

        // With exceptLeft off, focusSearchInside is ignored and default search applies. With both
        // flags on, only targets inside the group are returned, possibly null. With only
        // exceptLeft on, a failed search to the left falls back to default search, so focus can
        // move to another panel.
        if (mContentConfig.isFocusSearchInsideExceptLeft()) {
            // Using this as the root limits the search to this group's descendants.
            View v = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if(mContentConfig.isFocusSearchInside()){//完全不允许搜索到外面
                return  v;
            }
            if(v == null && direction == View.FOCUS_LEFT){// 焦点移动到其他面板
                return  super.focusSearch(focused,direction);
            }
            return v;
        }else {
            return super.focusSearch(focused, direction);
        }
    }

    public interface OnInterceptorListener{
        public boolean dispatchKeyEvent(KeyEvent event);
    }
}
