/*
 * Shows a two-row animated list for switching accounts or signing out. Keys and focus are held
 * back until the list's entry animation ends, when mAnimListener turns focus on and lets
 * dispatchKeyEvent pass keys through. Row 0 starts the login slideshow for a forced login and
 * waits for its result. Row 1 asks for confirmation before logout() signs out, broadcasts the
 * change, clears the global user and closes the page.
 */
package com.yunos.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.slideshow.AccountLoginSlideActivity;
import com.yunos.account.utils.ImageLoader;
import com.yunos.account.view.AnimListView;
import com.yunos.tv.dmode.app.widget.AdapterView;
import com.yunos.tv.dmode.app.widget.focus.FocusPositionManager;
import com.yunos.tv.dmode.app.widget.focus.StaticFocusDrawable;

import java.util.Map;

public class AccountManage extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "AccountManage";

    private static final int ACCOUNT_CHANGE_REQUEST_CODE = 100;
    /**
     * A child started from row 0 must return this result for this page to close itself in
     * onActivityResult.
     */
    public static final int ACCOUNT_CHANGE_RESULT_CODE = 101;

    /**
     * Row positions used by onItemClick; they must match the order the titles are placed in
     * mTitleArray in onCreate.
     */
    private static final int ACCOUNT_CHANGE = 0;
    private static final int ACCOUNT_LOGOUT = 1;
    /**
     * Stays false until the list animation ends, so every key event before that is swallowed.
     */
    private boolean dispatchKey = false;
    private AnimListView mListView;
    private FocusPositionManager mPositionMgr;
    private String[] mTitleArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(Integer.MIN_VALUE, Integer.MIN_VALUE);

        setContentView(R.layout.v3_account_manage);
        mListView = (AnimListView) findViewById(R.id.manager_list);
        mPositionMgr = (FocusPositionManager) findViewById(R.id.account_manager_root);
        mPositionMgr.setSelector(new StaticFocusDrawable(getResources().getDrawable(R.drawable.focus_list)));
        // Focus stays off until the list animation has ended
        mPositionMgr.focusStop();
        mListView.setAnimEndListener(mAnimListener);

        // The list is registered as a global layout listener on the root, so it is told each time
        // the root lays out.
        ViewTreeObserver observer = mPositionMgr.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(mListView);

        // Index 0 is the switch row and index 1 the logout row, matching ACCOUNT_CHANGE and
        // ACCOUNT_LOGOUT.
        mTitleArray = new String[] {
            getString(R.string.account_manage_toggle),
            getString(R.string.account_manage_logout)
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super marks the key as handled, so no view sees it while
        // the animation plays.
        if (dispatchKey) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> container, View view, int pos, long id) {
        if (pos == ACCOUNT_CHANGE) {
            Intent intent = new Intent(this, AccountLoginSlideActivity.class);
            // The caller recorded in GlobalVar.fromApk is passed on only when it is non-empty.
            if (!TextUtils.isEmpty(GlobalVar.fromApk)) {
                intent.putExtra("from", GlobalVar.fromApk);
            }
            intent.putExtra("force_login", true);
            startActivityForResult(intent, ACCOUNT_CHANGE_REQUEST_CODE);
        } else if (pos == ACCOUNT_LOGOUT) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, PublicLib.getYunosStyleId(this));
            // Only the negative button is set, and it carries the confirm text; closing the dialog
            // any other way leaves the account signed in.
            builder.setNegativeButton(R.string.confirm_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            })
            .setTitle(this.getString(R.string.confirm_exit_title));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Config.Logger.debug(TAG,"resultCode is "+resultCode+",requestCode is "+requestCode);
        // For example, a child that returns 101 to request 100 closes this page too, while any
        // other code from it keeps the page open.
        if ((requestCode == ACCOUNT_CHANGE_REQUEST_CODE)
                    && (resultCode == ACCOUNT_CHANGE_RESULT_CODE)) {
            finish();
        }
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mTitleArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mTitleArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, with no reuse of convertView.
            View view = LayoutInflater.from(AccountManage.this).inflate(R.layout.simple_item_view, null);
            TextView title = (TextView) view.findViewById(R.id.anim_content);
            title.setText(mTitleArray[pos]);
            return view;
        }
    };

    private void logout() {
        ImageLoader.get().clear();

        // A failed sign-out is only printed; the code after the catch still reports RESULT_OK,
        // broadcasts the logout and clears the user.
        try {
            TYIDManager.get(this).yunosLogout();
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK);
        PublicLib.sendLogoutBroadcast(this);
        UserTrackManager.customEventLogout();

        GlobalVar.loginCurrentUser = "";

        finish();
    }

    private AnimListView.OnAnimEndListener mAnimListener = new AnimListView.OnAnimEndListener(){
        @Override
        public void onAnimationEnd() {
            // Focus is started and reset before key dispatch is turned on, so the first key let
            // through finds focus already placed.
            mPositionMgr.focusStart();
            mPositionMgr.reset();
            dispatchKey = true;
        }
    };

    @Override
    protected String getPageTag() {
        return "quit";
    }

    @Override
    public void onLoginStatusUpdated(int status, int loginType) {
    }

    @Override
    protected Map<String, String> getProperties() {
        // No extra properties are given for this page.
        return null;
    }
}
