/*
 * Base for fragments whose subclass supplies the layout id and then sets up the inflated view in
 * initViews. The inflated view is also kept in rootView for subclasses.
 */
package com.zalriria.tvvideofun.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTvVideoFragment extends Fragment {
    protected View rootView;
    private boolean hasFocus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot makes inflate return the inflated layout itself, which
        // the fragment manager then adds to container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so rootView and view refer to the same
        // inflated layout when initViews runs.
        initViews(view);
    }

    /**
     * These are empty lifecycle hooks with no behaviour here. Subclasses override only the ones
     * they need.
     */
    public void onPageCreated() {

    }
    public void onPageResume() {

    }
    public void onPagePause() {

    }
    public void onPageStop() {

    }

    public boolean getFocusStatus() {
        return hasFocus;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

}
