/*
 * Turns a JSON layout string into child views by handing the work to the TVALayoutResolver that
 * every constructor creates, and takes part in the ITVALife lifecycle itself. Lifecycle calls,
 * extra models and callbacks are passed to the resolver, and lookups by model id go through the
 * resolver's maps. requestLayout is gated by a flag that the resolver switches off while it adds a
 * batch of children.
 */
package com.zalriria.android.tvviews.atoms.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.atoms.TVAViewModel;
import com.zalriria.android.tvviews.atoms.life.ITVALife;

import java.util.List;

public class TVALayoutView extends ConstraintLayout implements ITVALife<String> {

    /**
     * True lets layout requests through and false drops them; it starts as true so normal layout
     * works before any resolving.
     */
    private boolean suppressRequestLayout = true;

    private TVALayoutResolver resolver;

    public TVALayoutView(Context context) {
        super(context);
        init();
    }

    public TVALayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVALayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Switching from false to true issues one requestLayout to make up for the requests dropped
     * meanwhile; setting the same value again or switching to false issues none.
     */
    public void toggleSuppressRequestLayout(boolean suppressRequestLayout) {
        boolean oldSuppress = this.suppressRequestLayout;
        this.suppressRequestLayout = suppressRequestLayout;
        if ((oldSuppress != suppressRequestLayout) && suppressRequestLayout) {
            requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        if (suppressRequestLayout) {
            super.requestLayout();
        }
    }

    private void init() {
        resolver = new TVALayoutResolver(this);
    }

    public void setNeedAutoShow(boolean needAutoShow) {
        if (null != resolver) {
            resolver.setNeedAutoShow(needAutoShow);
        }
    }

    /**
     * Null or empty strings stop here, so the resolver's handling of null data is never reached
     * through this path.
     */
    @Override
    public void onCreate(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (null != resolver) {
            resolver.onCreate(data);
        }
    }

    public void clearExtraViewModel() {
        if (null != resolver) {
            resolver.clearExtraViewModel();
        }
    }

    public void addExtraViewModel(TVAViewModel viewModel) {
        if (null != resolver) {
            resolver.addExtraViewModel(viewModel);
        }
    }

    public void addExtraViewModel(List<TVAViewModel> viewModelList) {
        if (null != resolver) {
            resolver.addExtraViewModel(viewModelList);
        }
    }

    public void setAsyncResolver(boolean asyncResolver) {
        if (null != resolver) {
            resolver.setAsyncResolver(asyncResolver);
        }
    }

    @Override
    public void onShow() {
        if (null != resolver) {
            resolver.onShow();
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (null != resolver) {
            resolver.onStateChanged(state);
        }
    }

    /**
     * Returns the last JSON string the resolver applied; during an async parse it is still the
     * previous string.
     */
    @Override
    public String getData() {
        if (null != resolver) {
            return resolver.getViewModeData();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (null != resolver) {
            resolver.onDestroy();
        }
    }

    /**
     * The name is the model id from the JSON; the result is null when nothing was instantiated for
     * it or the object is not a View.
     */
    public <V extends View> View findViewByName(String viewId) {
        ITVALife life = resolver.getViewLifeByName(viewId);
        if (life instanceof View) {
            return (View) life;
        }
        return null;
    }

    /**
     * Maps an Android view id back to its model id, or null for ids the resolver did not assign.
     */
    public String getViewIDName(int id) {
        return resolver.getViewIdName(id);
    }

    public void setOnCallback(OnCallback onCallback) {
        if (null != resolver) {
            resolver.setOnCallback(onCallback);
        }
    }

    /**
     * Both methods run in the runnable posted by onShow, one before and one after every child's
     * onShow.
     */
    public interface OnCallback {

        void onBeforeRender();

        void onAfterRender();
    }
}
