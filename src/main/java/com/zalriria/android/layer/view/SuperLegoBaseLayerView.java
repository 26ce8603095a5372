/*
 * Abstract frame layout hosted by a dialog fragment; it carries page data and hands it to a shared
 * helper that parses it. Data given to setData is only stored. The helper parses it when the view
 * is attached to a window and is torn down when the view is detached. Subclasses build their
 * content in init() and may override the long-press and key hooks, which do nothing by default.
 */
package com.zalriria.android.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for layer views hosted by SuperLegoDialogFragment. Every helper call is skipped while
 * garvoTraSuperLegoHelper is null.
 */
public abstract class SuperLegoBaseLayerView extends FrameLayout implements ILongPressEventWrapper {
    protected FragmentActivity superLegoActivity;
    protected ConstraintLayout superView;
    protected DialogFragment dialogFragment;
    protected GarvoTraSuperLayerLegoHelper garvoTraSuperLegoHelper;
    protected ImageLoadV2Helper imageLoadV2Helper;
    protected LongPressEventWrapper longPressEventWrapper;
    private JSONObject data;
    /**
     * 动作处理
     */
    protected BaseAction action;
    /**
     * 登录结果监听List
     */
    protected List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    public SuperLegoBaseLayerView(@NonNull Context context) {
        super(context);
    }

    public SuperLegoBaseLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperLegoBaseLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * SuperLegoDialogFragment calls init() just before this, so a helper set up in init() receives
     * the fragment here.
     */
    public void setDialogFragment(SuperLegoDialogFragment dialogFragment){
        this.dialogFragment = dialogFragment;
        if ( garvoTraSuperLegoHelper!= null) {
            garvoTraSuperLegoHelper.setDialogFragment(dialogFragment);
        }
    }

    public void getHomePageData(String homeComponentName){
        if ( garvoTraSuperLegoHelper!= null) {
            garvoTraSuperLegoHelper.getHomePageData(homeComponentName);
        }
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ( garvoTraSuperLegoHelper!= null) {
            // Data is parsed only at attach time, so setData must come before the view enters the
            // window to affect this showing. Data set later waits for the next attach.
            garvoTraSuperLegoHelper.parsePageData(data);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (garvoTraSuperLegoHelper != null) {
            // Releases the helper on every detach. The field is not cleared, so a view attached
            // again calls the same helper object after its onDestroy.
            garvoTraSuperLegoHelper.onDestroy();
        }
    }

    public void setDialogDismissHelper(DialogDismissHelper helper){
        if (garvoTraSuperLegoHelper != null) {
            garvoTraSuperLegoHelper.setDialogDismissHelper(helper);
        }
    }



    public void setAction(BaseAction action) {
        this.action = action;
    }
    /**
     * Called once by SuperLegoDialogFragment, before the view is returned from onCreateView.
     */
    public abstract void init();

    @Override
    public void wrapperOnLongPress(int keyCode) {

    }

    /**
     * Returns false, so subclasses that don't override it leave key events unhandled.
     */
    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        return false;
    }

}
