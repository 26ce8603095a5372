/*
 * A FrameLayout that hosts one ContentFragment inside itself. It gives itself an id from its hash
 * code, and when attached to a window it commits a replace transaction that puts the fragment set
 * by setInitFragment into that id. newInstance keeps a single shared instance, with a weak
 * reference to the activity and that activity's FragmentManager, until onDestroy clears it.
 * removeView takes the hosted fragment out again while the activity is still running.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.yunos.tv.core.common.AppDebug;

import java.lang.ref.WeakReference;

public class ContainerFragment extends FrameLayout {
    private final String TAG = ContainerFragment.class.getName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ContentFragment initFragment;
    private FragmentTransaction transaction;
    private static ContainerFragment fragment;
    private String Tag;
    private FragmentManager fragmentManager;
    private Bundle arguments;
    private WeakReference<Activity> refActivity;
    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }
    public Bundle getArguments() {
        return this.arguments;
    }
    /**
     * Only the first call creates the view and captures the activity and its FragmentManager.
     * Later calls return that same view until onDestroy resets the static field. Views built with
     * the constructors alone have no FragmentManager.
     */
    public static ContainerFragment newInstance(Activity activity) {
        if(fragment==null){
            fragment=new ContainerFragment(activity);
            fragment.refActivity = new WeakReference<Activity>(activity);
            fragment.fragmentManager = fragment.refActivity.get().getFragmentManager();
        }
        return fragment;
    }


    public ContainerFragment(Context context) {
        this(context, null);
    }

    public ContainerFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContainerFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The container id comes from hashCode so the fragment transactions have a view id to
        // target.
        setId(hashCode());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppDebug.d(TAG,"onAttachedToWindow");
        initFragment();
    }

    public void onDestroy(){
       fragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppDebug.d(TAG,"keyCode : "+keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must be called before the view is attached to a window, since onAttachedToWindow is what
     * commits the fragment.
     */
    public void setInitFragment(ContentFragment initFragment, String m_Tag) {
        this.initFragment = initFragment;
        Tag = m_Tag;
    }

    /**
     * Passing the container id to the fragment lets its own pushFragment calls replace content in
     * this same view. The isAdded check keeps a repeated attach from adding the fragment twice.
     */
    private void initFragment() {
        AppDebug.d(TAG, "initFragment:" + this.initFragment);
        if (this.initFragment != null && !this.initFragment.isAdded()) {
            this.initFragment.setContainerViewId(getId());
            transaction = fragmentManager.beginTransaction();
            transaction.replace(getId(), this.initFragment, Tag);
            transaction.commit();
        }
    }

    /**
     * A no-argument overload that removes the hosted fragment, not a child view. It does nothing
     * once the activity is gone or finishing, or after onDestroy.
     */
    public void removeView(){
        if(refActivity != null && refActivity.get() != null && !refActivity.get().isFinishing())
            if(initFragment!=null && fragment!=null){
                transaction = fragmentManager.beginTransaction();
                transaction.remove(initFragment);
                transaction.commit();
            }
    }
}
