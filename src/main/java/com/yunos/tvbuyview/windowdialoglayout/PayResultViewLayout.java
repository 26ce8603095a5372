/*
 * Displays a payment result panel with one button in a floating system-alert window. The
 * constructor prepares translucent window parameters, fetches the WindowManager and inflates the
 * layout into this view. show adds the view only if it is not already attached, records it as
 * TVBuyManager's current dialog and then sets the button's click handler, which reports code 9 to
 * TVBuyManager. hide removes the window, and a back press reports code 5.
 */
package com.yunos.tvbuyview.windowdialoglayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVBuyManager;

public class PayResultViewLayout extends RelativeLayout {
    private static final String TAG = "PayResultViewLayout";
    private Context mContext;
    private View mRoot;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private Button mButton;

    public PayResultViewLayout(Context context) {
        this(context, null);
    }

    public PayResultViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayResultViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initFloatingWindowLayout();
        initFloatingWindow();
        makeControllerView();
    }

    private void initFloatingWindowLayout() {
        mLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams p = mLayoutParams;
        p.x = 0;
        /**参数显示格式为半透明*/
        p.format = PixelFormat.TRANSLUCENT;

        // System-alert type places the panel above other apps and needs the overlay permission.
        p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        p.windowAnimations = 0;

        // Focus lets the panel receive the back key in dispatchKeyEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void initFloatingWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void makeControllerView() {
        if (mRoot == null) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as root returns this, so mRoot is the layout that is added to
            // the window.
            mRoot = inflate.inflate(R.layout.windowlayout_pay, this);
        }
        initControllerView(mRoot);
    }

    private void initControllerView(View view) {
        mButton = (Button) view.findViewById(R.id.btn_result);
    }

    /*
     * 显示视图
     */
    public void show(String realPay, boolean isSuccess, String msg) {
        AppDebug.i(TAG, "get the url from Rst , rst1:" + mRoot.getParent());
        // getParent is non-null once added, so repeated show calls do not add the view twice.
        if (mRoot != null && mRoot.getParent() == null) {
            mWindowManager.addView(mRoot, mLayoutParams);
            TVBuyManager.getIntance().setCurrentDialog(TAG);
        }
        setPayResultInfo(realPay, isSuccess, msg);
    }

    public void setPayResultInfo(String realPay, boolean isSuccess, String msg) {
        // Setting a new listener replaces the old one, so repeated calls leave a single handler on
        // the button.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TVBuyManager.getIntance().onFragmentInteraction(9);
            }
        });
    }

    /*
       隐藏视图
        */
    public void hide() {
        // Removing only an attached view avoids asking the window manager to remove a view it does
        // not hold.
        if (mRoot != null && mRoot.getParent() != null) {
            AppDebug.d(TAG, "hide +++++++++++++");
            mWindowManager.removeView(mRoot);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action is reported, so each back press counts once; super still handles
        // the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 后退键返回上一层
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                AppDebug.d(TAG, "root +++++ ");
                TVBuyManager.getIntance().onBackPress(5);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
