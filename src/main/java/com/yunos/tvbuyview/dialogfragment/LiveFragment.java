/*
 * A content fragment that shows the live-notice layout and sends the back key to the dialog
 * manager. newInstance stores the string argument in the fragment's bundle. setTVDialogManager has
 * to be called before a back press arrives: without a manager, the key is not handled here and
 * passes on.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogManager;

/**
 * The page the overlay shows instead of an item while the programme on screen is live (the detail
 * answer 106, or no advert flag): a notice, which the back key closes like the advert.
 */
public class LiveFragment extends ContentFragment {
    private static final String ARG_PARAM2 = "param2";

    private TVDialogManager mTVDialogManager;

    public static LiveFragment newInstance(Context context, String param2) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTVDialogManager(TVDialogManager tvDialogManager) {
        mTVDialogManager = tvDialogManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        // Made focusable so the view can take the focus; a key listener receives keys only while
        // its view is focused.
        v.setFocusable(true);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the down action is consumed, so one press sends BACK_ADV once; the up event
                // and every other key return false and go on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && mTVDialogManager != null) {
                    mTVDialogManager.onBackPress(TVDialogManager.BACK_ADV);
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    @Override
    protected View initFocusView() {
        // The root view is the focus target, the same view that carries the key listener.
        return getView();
    }
}
