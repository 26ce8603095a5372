/*
 * Base class for the dialog's pages. It records the id of the view that hosts it, so one page can
 * swap in the next page there with a back-stack entry and pop pages back off. It routes back-press
 * codes to the host activity. Its onAttach demands that the host context implement
 * OnFragmentInteractionListener, and each onResume hands focus to the view a subclass returns from
 * initFocusView.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yunos.tv.core.common.AppDebug;

public class ContentFragment extends Fragment {
    private static final String TAG = ContentFragment.class.getName();
    private int containerViewId;
    private OnFragmentInteractionListener mListener;
    public void setContainerViewId(int containerViewId) {
        this.containerViewId = containerViewId;
    }
    public boolean isPaying;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        AppDebug.d("test","onActivityCreated: "+ this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDebug.d("test","onDestroy: "+ this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppDebug.d("test","onDestroyView: "+ this);
    }

    @Override
    public void onResume(){
        AppDebug.d("test","onResume: "+ this);
        super.onResume();
        // Posting defers the focus request until after the view has been laid out. The default
        // initFocusView returns null, so nothing is focused unless a subclass overrides it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if(initFocusView()!=null){
                    initFocusView().requestFocus();
                }
            }
        });

    }

    /**
     * The new page inherits this page's container id, so later pushes from it target the same
     * view. The tag names both the fragment and its back-stack entry, which popFragment can later
     * return to.
     */
    public void pushFragment(ContentFragment fragment, String m_Tag) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            fragment.setContainerViewId(this.containerViewId);
            ft.replace(this.containerViewId, fragment, m_Tag).addToBackStack(m_Tag).commit();
        }
    }

    public void popSelf() {
        AppDebug.d("ContentFragment", "onKey " + isPaying);
        // While isPaying is true, pop requests are ignored; with an empty back stack nothing is
        // popped.
        if (!isPaying && this.getFragmentManager().getBackStackEntryCount() > 0){
            this.getFragmentManager().popBackStack();
        }
    }

    public void popFragment(String tag) {
        AppDebug.d(TAG,"popFragment");
        if (this.getFragmentManager().getBackStackEntryCount() > 0){
            // Flag 0 pops the entries above the one named by tag and leaves that entry on the
            // stack.
            this.getFragmentManager().popBackStack(tag,0);
        }
    }

    public void showDialog(DialogFragment fragment, String fragmentName) {
        fragment.show(getActivity().getFragmentManager(), fragmentName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppDebug.d("test","onAttach: "+this);
        // Subclasses that call super.onAttach inherit this rule, so their host must implement the
        // listener or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    protected View initFocusView() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int code);
    }

    public void onBackPress(int code) {
        if (mListener != null) {
            mListener.onFragmentInteraction(code);
        }
    }
}
