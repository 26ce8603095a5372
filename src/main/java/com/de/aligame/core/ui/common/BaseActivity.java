/*
 * Gives activities a fixed setup order, resource lookup by name, toasts, a single loading dialog
 * and enter animations. Subclasses call onCreate(layoutName, state), which runs the five abstract
 * hooks around setContentView. They call the boolean onResume and onPause variants to record
 * whether the screen counts as visible, and showLoadingDialog reads that flag before showing
 * anything. The get*Id helpers resolve a resource by name through ResouceUtils against this
 * activity, and the get*FromRes helpers then load the value through getResources.
 */
package com.de.aligame.core.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.de.aligame.core.tv.utils.ClientInfo;
import com.de.aligame.core.ui.utils.BaodianUtils;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.AliAnimationEnter;
import com.de.aligame.core.ui.view.PayProgressDialog;

import java.util.List;

/**
 * 基本Activity
 */
public abstract class BaseActivity extends Activity {

    /**
     * True by default, so a dialog can be shown before either boolean lifecycle variant has run.
     */
    protected boolean mIsActivityVisible = true;

    private PayProgressDialog mPayProgressDialog;

    public abstract void initWindowAttrs();
    public abstract void parseIntent();
    public abstract void initViews();
    public abstract void registerListers();
    public abstract void bindData();

    /**
     * Window attributes are set before setContentView, as Android requires for window features,
     * and the intent is parsed before any view is built. Listeners are registered only once the
     * views exist, and bindData fills the views last.
     */
    protected void onCreate(String layoutName, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowAttrs();
        setContentView(getLayoutId(layoutName));
        parseIntent();
        initViews();
        registerListers();
        bindData();
    }
    
    /**
     * The flag passed in controls whether the loading dialog may be shown.
     */
    protected void onResume(boolean isActivityVisible) {
        mIsActivityVisible = isActivityVisible;
        super.onResume();
    }

    /**
     * Passing false stops later showLoadingDialog calls from showing a dialog until a true value
     * is recorded again.
     */
    protected void onPause(boolean isActivityVisible) {
        mIsActivityVisible = isActivityVisible;
        super.onPause();
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * 获取当前Activity对应的顶级View
     */
    protected View getRootView() {
        return findViewById(android.R.id.content).getRootView();
    }

    /**
     * Null or empty messages are dropped. Others are posted through runOnUiThread, so this may be
     * called from a background thread.
     */
    protected void showToast(final String msg) {
        if(!TextUtils.isEmpty(msg)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaodianUtils.showToast(BaseActivity.this, msg);
                }
            });
        }
    }
    
    protected void showNetworkErrorToast() {
        String networkError = getResources().getString(getStringId("ali_de_bd_network_error"));
        showToast(networkError);
    }
    
    public PayProgressDialog showLoadingDialog(Context ctx, String loadingMessage) {
        // A dialog that is showing is dismissed and dropped here, so a new one is built with this
        // message. A dialog that exists but is not showing is reused and keeps its old message.
        dismissLoadingDialog();// 先执行dismiss
        // When the activity is marked not visible, nothing is shown and the return value is either
        // null or an older dialog that is not showing.
        if (mIsActivityVisible) {
            if (mPayProgressDialog == null) {
                mPayProgressDialog = new PayProgressDialog(ctx, loadingMessage);
            }
            mPayProgressDialog.show();
        }
        return mPayProgressDialog;
    }

    public void dismissLoadingDialog() {
        // Only a dialog that is currently showing is dismissed and released. One that was created
        // but is not showing is kept for reuse.
        if (mPayProgressDialog != null && mPayProgressDialog.isShowing()) {
            mPayProgressDialog.dismiss();
            mPayProgressDialog = null;
        }
    }

    /**
     * Each list of views is registered with one AliAnimationEnter that uses an offset time of 200,
     * and the container then gets its own animator. Nothing runs when args is null, which happens
     * only when a caller passes null explicitly.
     */
    protected void startEnterAnimation(LinearLayout container ,List<View>... args) {
        if (args != null) {
            AliAnimationEnter enter = new AliAnimationEnter(0);
            enter.setAnimationOffsetTime(200);
            for (int i = 0; i < args.length; i++) {
                enter.addAnimationView(args[i]);
            }
            enter.startAnimationEnter();
            if (container != null) {
                AliAnimationEnter enterContainer = new AliAnimationEnter(0, 2);
                enterContainer.addAnimationView(container);
                enterContainer.startAnimationEnter();
            }
        }
    }
    
    /********************* res util ************************/
    
    protected String getFormatString(String name, Object... args) {
        // The resource string is the format pattern. String.format throws IllegalFormatException
        // when args do not match it.
        return String.format(getResString(name), args);
    }

    protected String getResString(String name) {
        return getResources().getString(getStringId(name));
    }

    protected int getResId(String name) {
        return ResouceUtils.getResId(this, name);
    } 

    protected int getAnimId(String name) {
        return ResouceUtils.getAnimId(this, name);
    }
    
    protected int getColorId(String name) {
        return ResouceUtils.getColorId(this, name);
    } 

    protected int getColorFromRes(String name) {
        return getResources().getColor(getColorId(name));
    } 

    protected int getDimenId(String name) {
        return ResouceUtils.getDimenId(this, name);
    } 

    protected float getDimenFromRes(String name) {
        return getResources().getDimension(getDimenId(name));
    }

    protected int getDrawableId(String name) {
        return ResouceUtils.getDrawableId(this, name);
    }
    
    protected int getLayoutId(String name) {
        return ResouceUtils.getLayoutId(this, name);
    }
    
    protected int getStringId(String name) {
        return ResouceUtils.getStringId(this, name);
    } 

    protected String getStringFromRes(String name) {
        return getResources().getString(getStringId(name));
    } 
    
    protected int getStyleId(String name) {
        return ResouceUtils.getStyleId(this, name);
    }

    protected int[] getStyleableId(String name) {
        return ResouceUtils.getStyleableArray(this, name);
    }
    
    /**
     * 设置磨砂效果
     * @param rootId
     */
    protected void setFrostedGlassBg(String rootId) {
        View root = findViewById(getResId(rootId));
        if (root != null) {
            // In the core service the root background becomes fully transparent. Otherwise it
            // becomes black at alpha 0xe6, which is 230 of 255 or about 90 percent opaque.
            boolean isCoreSerivice = ClientInfo.isCoreService();
            if (isCoreSerivice) {
                root.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                root.setBackgroundColor(Color.parseColor("#e6000000"));
            }
        }
    }


}
