/*
 * Shows a half-screen logout confirmation with two buttons. The left button asks UserManager to
 * log out; on result code 200 it shows a toast and closes the panel through
 * DetailHalfWrapper.dispatchBackPress(false). The right button only closes the panel. Each
 * button's text turns white while focused and gray otherwise, and the left button gets the initial
 * focus.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;

import rca.rc.zalriria.R;

public class VLogoutContentView extends ContentView {

    private Context mContext;
    private TextView titleView;
    private TextView messageView;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * The context passed here is used for the logout call, the toast and the wrapper lookups.
     */
    public VLogoutContentView(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvdetail_half_logout, container, false);
        titleView = view.findViewById(R.id.zalriria_tv_title);
        messageView = view.findViewById(R.id.zalriria_tv_message);
        leftBtn = view.findViewById(R.id.zalriria_btn_left);
        rightBtn = view.findViewById(R.id.zalriria_btn_right);
        titleView.setText("确定登出当前账号？");
        leftBtn.setText("确认登出");
        rightBtn.setText("暂不登出");

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes request code 100. Any result code other than 200 leaves the dialog open
                // and shows no message.
                UserManager.get().toLogout(mContext, 100, new ILoginCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, String resultData) {
                        if (resultCode == 200) {
                            Toast.makeText(mContext, "成功登出", Toast.LENGTH_SHORT).show();

                            DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
                        }
                    }
                });
            }
        });

        leftBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // ARGB colors: opaque white when focused, opaque gray 0xFF606060 otherwise.
                leftBtn.setTextColor(hasFocus ? 0xFFFFFFFF : 0xFF606060);
            }
        });

        rightBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rightBtn.setTextColor(hasFocus ? 0xFFFFFFFF : 0xFF606060);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
            }
        });

        return loadViewWithAnimation(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already assigned leftBtn by this point, so the confirm-logout button
        // takes the initial focus.
        leftBtn.requestFocus();
    }

    @Override
    public void destroyView() {

    }
}
