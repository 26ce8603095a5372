/*
 * Hosts a SuperLegoBaseLayerView in a frameless floating dialog and feeds it either a page name to
 * load or a ready JSON response. The view and context come in through the constructor. setType or
 * setData choose the content, and setData also notifies an optional show callback. onCreateView
 * initializes the view once and passes the content on. The response can make the back key ask for
 * confirmation before closing, and showAllowingStateLoss lets the dialog be shown after the host's
 * state has been saved.
 */
package com.zalriria.android.layer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.yunos.voice.R;

import java.lang.reflect.Field;

public class SuperLegoDialogFragment extends DialogFragment {
    /**
     * The value of closeBeforeAction.type in the response that turns on the confirmation step for
     * the back key.
     */
    private static final String TYPE_SHOW_TXT_DIALOG = "showTxtDialog";
    private SuperLegoBaseLayerView superLegoView;
    private DialogInterface.OnDismissListener onDismissListener;
    private ShowCallback showCallback;
    private String type;
    private JSONObject response;
    private Context context;
    /**
     * Guards init(), so a view reused when the fragment's view is created again is not initialized
     * twice.
     */
    private boolean isInit = false;

    public enum DialogType{
        EXCHANGE_PHONE,
    }

    public SuperLegoDialogFragment() {
    }

    public SuperLegoDialogFragment(Context context, SuperLegoBaseLayerView superLegoView) {
        this.superLegoView = superLegoView;
        this.context = context;
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.venuewares_float_dialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The window is created unfocusable; onStart makes it focusable once super.onStart()
            // has shown it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Throwable e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (superLegoView != null) {
            if (!isInit){
                isInit = true;
                // init() runs before setDialogFragment, so whatever the view sets up in init(),
                // such as its helper, sees the fragment.
                superLegoView.init();
                superLegoView.setDialogFragment(this);
            }
            // A non-empty type wins over a response. With type "home", the view loads that page
            // and the response is not passed here even if set. The response goes in only when type
            // is null or empty.
            if (!TextUtils.isEmpty(type)){
                superLegoView.getHomePageData(type);
            }else if (response != null){
                superLegoView.setData(response);
            }

        }
        // Returns null once destroyAll has cleared the view.
        return superLegoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    SoundPoolUtil.get().onDispatchKeyEvent(context,event);
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        // Only the down event is checked. For example, a response of
                        // {"closeBeforeAction":{"type":"showTxtDialog","txt":"Leave?"}} makes back
                        // show "Leave?" for confirmation and consumes the press, so the dialog
                        // stays open until OK is chosen.
                        if (event.getAction() == KeyEvent.ACTION_DOWN){
                            if (response != null){
                                JSONObject closeBeforeAction = response.optJSONObject("closeBeforeAction");
                                if (closeBeforeAction != null){
                                    String type = closeBeforeAction.optString("type");
                                    if ( TYPE_SHOW_TXT_DIALOG.equals(type)){
                                        String txt = closeBeforeAction.optString("txt");
                                        showCustomDialog(txt,context,new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming closes the whole floating dialog.
                                                // Cancelling only closes the confirmation, since no
                                                // cancel listener is passed.
                                                SuperLegoDialogFragment.this.dismiss();
                                            }
                                        },null);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // Other keys are not consumed, so they still reach the dialog's own handling.
                    return false;
                }
            });
        }
    }




    @Override
    public void dismiss() {
        super.dismiss();
    }
    public void destroyAll() {
        if (superLegoView != null) {
            // Drops only the fragment's reference; the view itself is not detached or destroyed
            // here.
            superLegoView = null;
        }
    }
    /**
     * Resets the dismissed/shown state via reflection and adds this dialog, committing allowing state loss.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // DialogFragment.show() sets these same two fields before committing. Setting them by
            // hand lets the commit use commitAllowingStateLoss, which does not throw once the
            // host's state is saved. Any exception, such as a field not being found, is swallowed
            // and nothing is shown.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this,true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {}
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Failures in the base dismiss handling are swallowed so the listener below is still
            // called.
            super.onDismiss(dialog);
        } catch (Throwable e) {}
        if (onDismissListener != null){
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the response for the back-key check and for onCreateView, and pushes it to the view
     * and the callback right away. If the view is already attached, it only stores the data until
     * its next attach.
     */
    public void setData(JSONObject jsonObject){
        this.response = jsonObject;
        if (superLegoView != null){
            superLegoView.setData(jsonObject);
        }
        if (showCallback != null){
            showCallback.show(jsonObject);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public interface ShowCallback{
        void show(JSONObject response);
    }

    /**
     * 显示自定义对话框
     */
    private void showCustomDialog(String txt, Context context, DialogInterface.OnClickListener onOKClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // Returns without showing anything when no context was given.
        if (context == null)
            return;
        CustomDialog.Type type = CustomDialog.Type.double_btn;
        String message = "是否确认放弃奖品";
        // An empty or missing txt falls back to the built-in message.
        if (!TextUtils.isEmpty(txt)){
            message = txt;
        }
        CustomDialog customDialog = new CustomDialog.Builder(context)
                .setType(type)
                .setMessage(message)
                // 设置确定按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Each button closes the confirmation first, then calls the caller's
                        // listener if one was given.
                        dialog.dismiss();
                        if (onOKClickListener != null){
                            onOKClickListener.onClick(dialog,whichButton);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        if (onCancelClickListener != null){
                            onCancelClickListener.onClick(dialog,whichButton);
                        }
                    }
                }).create();
        customDialog.show();
    }
}
