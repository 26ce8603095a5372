/*
 * Draws a border around whichever view it is attached to, using a plain View it creates as the
 * border and an Effect that does the moving and drawing. When built with a content view, it
 * registers on that view's tree observer, so focus, scroll, layout and touch-mode changes anywhere
 * in the tree are forwarded to the effect along with the border view and the current target.
 * attachTo sets the target and detachFrom tears everything down, including the listeners
 * registered by the constructor.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zalriria.android.tvcommon.util.TvBuyLog;

public class BorderView<X extends View> implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnTouchModeChangeListener {
    /**
     * Target passed to attachTo and handed to scroll, layout and touch callbacks; null until the
     * first attachTo, and detachFrom skips the effect's detach while it is null.
     */
    private View TAG_VIEW;
    /**
     * New focus from the previous focus change, kept as the fallback old focus on older platforms.
     */
    private View mLastView;
    private String TAG = BorderView.class.getSimpleName();
    private X mView;

    private Effect borderEffect;

    /**
     * Set only by the five-argument constructor; detachFrom needs it to unregister the listeners
     * added there.
     */
    private View mContent;

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        borderEffect = new BorderEffect();
        // Always a plain View, so the cast to X is unchecked.
        mView = (X) new View(context, attrs, defStyleAttr);
        TvBuyLog.d(TAG, "mView " + mView);
    }

    public BorderView(Context context) {
        this(context, null, 0);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, int f_width, int f_height, int f_edge, View content) {
        // The delegated constructor already built an effect and the border view; a fresh effect
        // replaces the first one before its size is set.
        this(context, null, 0);
        borderEffect = new BorderEffect();
        TvBuyLog.d(TAG, "width : " + f_width + "height : " + f_height + "margin: " + f_edge);
        borderEffect.setSize(f_width, f_height, f_edge);
        // Registers all four listeners on the content's observer; they stay registered, holding
        // this object, until detachFrom runs.
        ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
        viewTreeObserver.addOnGlobalFocusChangeListener(this);
        viewTreeObserver.addOnScrollChangedListener(this);
        viewTreeObserver.addOnGlobalLayoutListener(this);
        viewTreeObserver.addOnTouchModeChangeListener(this);
        mContent = content;
    }


    public X getView() {
        return mView;
    }

    public void setBackgroundResource(int id) {
        if (mView != null) {
            mView.setBackgroundResource(id);
        }
    }


    @Override
    public void onScrollChanged() {
        TvBuyLog.d(TAG, "onScrollChanged:");
        borderEffect.onScrollChanged(mView, TAG_VIEW);
    }

    @Override
    public void onGlobalLayout() {
        TvBuyLog.d(TAG, "onGlobalLayout:");
        borderEffect.onLayout(mView, TAG_VIEW);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        borderEffect.onTouchModeChanged(mView, TAG_VIEW, isInTouchMode);
    }

    // On API 18 and below a null old focus is replaced by the last remembered focus
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        try {
            TvBuyLog.d("jdoe", "onFocusChanged:" + oldFocus + "=" + newFocus);
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) && oldFocus == null && mLastView != null) {
                oldFocus = mLastView;
            }
            if (borderEffect != null) {
                TvBuyLog.d(TAG, "onGlobalFocusChanged:" + mView + "=" + mView);
            }
            // If the effect throws, the exception is caught below and mLastView keeps its previous
            // value.
            borderEffect.onFocusChanged(mView, oldFocus, newFocus);
            mLastView = newFocus;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast: the caller's target type picks T, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends BorderEffect> T getEffect() {
        return (T) borderEffect;
    }

    public void setEffect(Effect borderEffect) {
        this.borderEffect = borderEffect;
    }

    public void attachTo(View v) {
        try {
            // onAttach still runs when the same view is attached again; only the store and log are
            // skipped.
            if (TAG_VIEW != v) {
                TAG_VIEW = v;
                TvBuyLog.d(TAG, TAG + "viewTreeObserver " + TAG_VIEW);
            }
            borderEffect.onAttach(mView, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachFrom() {
        try {
            // Without a target, neither OnDetach nor removal from the parent happens, but listener
            // removal below still runs.
            if (TAG_VIEW != null) {
                borderEffect.OnDetach(mView, TAG_VIEW);
                if (mView.getParent() != null) {
                    try {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the five-argument constructor sets mContent, so other instances stop here.
        if (mContent == null) {
            return;
        }
        ViewTreeObserver ViewTreeObserver = mContent.getViewTreeObserver();
        ViewTreeObserver.removeOnGlobalFocusChangeListener(this);
        ViewTreeObserver.removeOnScrollChangedListener(this);
        // removeOnGlobalLayoutListener exists only from API 16; earlier releases need the
        // deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ViewTreeObserver.removeGlobalOnLayoutListener(this);
        } else {
            ViewTreeObserver.removeOnGlobalLayoutListener(this);
        }
        ViewTreeObserver.removeOnTouchModeChangeListener(this);
    }

    /**
     * Callbacks receive the border view first, then the target or the old and new focus.
     */
    public interface Effect {
        void onAttach(View mView, View TAG_VIEW);

        void OnDetach(View mView, View TAG_VIEW);

        void onTouchModeChanged(View mView, View TAG_VIEW, boolean isInTouchMode);

        void onFocusChanged(View mView, View oldFocus, View newFocus);

        void onScrollChanged(View mView, View TAG_VIEW);

        void onLayout(View mView, View TAG_VIEW);

        <T> T toEffect(Class<T> EffectName);

        void setSize(int f_width, int f_heigh, int f_edge);
    }
}
