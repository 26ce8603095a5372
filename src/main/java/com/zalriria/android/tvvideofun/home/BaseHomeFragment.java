/*
 * Inflates the layout a subclass chooses and maps the fragment lifecycle onto page callbacks:
 * onPageCreated and initView after the view exists, onPageShow and onPageHide on every resume and
 * pause, and onPageDestroy in onDestroy. The default page callbacks only log, so subclasses
 * override them to do real work. Subclasses can pass each page event on to several IDynamicControl
 * objects through the dispatch helpers, which call them in argument order and skip null entries.
 */
package com.zalriria.android.tvvideofun.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmeson.dynamic.IDynamicControl;
import com.zalriria.android.tvviews.page.IPageLifecycleCallback;

public abstract class BaseHomeFragment extends Fragment implements IPageLifecycleCallback {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name, not this base
     * class's name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreateView; the cast needs the layout's root element to be a ViewGroup, or
     * inflation ends in a ClassCastException.
     */
    protected ViewGroup rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVLog.i(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TVLog.i(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order is onPageCreated, then initView; onResume brings the first onPageShow. An exception
        // is only printed and skips the remaining step.
        try {
            onPageCreated();
            initView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        TVLog.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        TVLog.i(TAG, "onResume");
        // Each resume, the first included, shows the page once, paired with onPause's hide.
        onPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        TVLog.i(TAG, "onPause");
        onPageHide();
    }

    @Override
    public void onStop() {
        super.onStop();
        TVLog.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVLog.i(TAG, "onDestroy");
        // Page destruction follows the fragment's onDestroy, so it runs after the view hierarchy
        // has already been torn down.
        onPageDestroy();
    }

    /**
     * Hook that gets the freshly inflated view after onPageCreated has returned; the default does
     * nothing.
     */
    protected void initView(View view) {

    }

    /**
     * Layout resource inflated by onCreateView; it must have a ViewGroup root.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onPageCreated() {
        TVLog.i(TAG, "onPageCreated");
    }

    @Override
    public void onPageShow() {
        TVLog.i(TAG, "onPageShow");
    }

    @Override
    public void onPageHide() {
        TVLog.i(TAG, "onPageHide");
    }

    @Override
    public void onPageDestroy() {
        TVLog.i(TAG, "onPageDestroy");
    }

    /**
     * Calls handleCreate on each non-null control in argument order; called with no arguments, it
     * does nothing.
     */
    protected void dispatchPageCreated(IDynamicControl... dynamicControls) {
        for (IDynamicControl dynamicControl : dynamicControls) {
            if (dynamicControl != null) {
                dynamicControl.handleCreate();
            }
        }
    }

    /**
     * Same pattern as dispatchPageCreated, calling handleShow on each non-null control.
     */
    protected void dispatchPageShow(IDynamicControl... dynamicControls){
        for (IDynamicControl dynamicControl : dynamicControls){
            if (dynamicControl != null){
                dynamicControl.handleShow();
            }
        }
    }

    /**
     * Same pattern, calling handleHide on each non-null control.
     */
    protected void dispatchPageHide(IDynamicControl... dynamicControls){
        for (IDynamicControl dynamicControl : dynamicControls){
            if (dynamicControl != null){
                dynamicControl.handleHide();
            }
        }
    }

    /**
     * Same pattern, calling handleDestroy on each non-null control.
     */
    protected void dispatchPageDestroy(IDynamicControl... dynamicControls){
        for (IDynamicControl dynamicControl : dynamicControls){
            if (dynamicControl != null){
                dynamicControl.handleDestroy();
            }
        }
    }
}
