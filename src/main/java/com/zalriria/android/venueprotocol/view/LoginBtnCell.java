/*
 * Shows a login button. Logged out, it displays the login text; logged in, it shows the avatar and
 * nickname, and switches to the logout text while focused. Clicks start a login or a
 * confirm-then-logout flow through UserManagerHelper. The view redraws by re-running postBindView
 * from four places: the "loginSuccess" bus event, a UserManagerV2Helper login listener, a
 * successful doLogin and a successful logout. After a logout it also posts "loginOut" on the bus
 * for other cells to react to.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 登录按钮
 */
public class LoginBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {
    /**
     * Taken from the cell in cellInited and used again on detach to unregister loginMsg.
     */
    private BusSupport busSupport;
    /**
     * Routes "loginSuccess" bus events to the loginSuccess method by name, so renaming that method
     * breaks this link.
     */
    private EventHandlerWrapper loginMsg = BusSupport.wrapEventHandler(
            "loginSuccess", null, this, "loginSuccess");

    /**
     * The cell from the latest cellInited. The bus and V2-listener refresh paths have no cell
     * argument and rebind this one.
     */
    private BaseCell mCell;

    /**
     * The V2 helper this view has already added its login listener to.
     */
    private UserManagerV2Helper loginResultHelper;

    public LoginBtnCell(Context context) {
        super(context);

    }
    /**
     * Registers for login notifications and may take default focus. It must run before those
     * refresh paths can work, because they depend on mCell.
     */
    @Override
    public void cellInited(final BaseCell cell) {
        mCell = cell;
        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(loginMsg);
            }
        }
        // The "defaultFocused" param requests focus immediately on the inner button.
        if (cell.optBoolParam("defaultFocused")) {
            getEssenceImgAndTxtBtn().requestFocus();
        }

        if (cell.serviceManager != null) {
            UserManagerV2Helper userManagerV2Helper = cell.serviceManager.getService(UserManagerV2Helper.class);
            // Compared with loginResultHelper so that the same helper gets at most one listener
            // across repeated inits, while a different helper instance gets its own. The listener
            // reads mCell when it fires, so it always rebinds the latest cell.
            if (userManagerV2Helper != null && userManagerV2Helper != loginResultHelper) {
                loginResultHelper = userManagerV2Helper;
                userManagerV2Helper.addLoginResultListener(new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        postBindView(mCell);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }

        }
    }

    /**
     * The avatar from the most recent completed load, kept across binds. It is null until a load
     * completes, so the unfocused logged-in state shows the nickname with no image.
     */
    private Drawable userHead;


    /**
     * Runs on a "loginSuccess" event and rebinds mCell; any exception is swallowed. If mCell is
     * null, postBindView just returns.
     */
    public void loginSuccess(Event event) {
        try {
            postBindView(mCell);

        } catch (Exception e) {

        }

    }
    /**
     * Rebuilds colours, focus behaviour, the displayed text or avatar, exposure and the click
     * handler from the cell and the current login state. Every refresh path in this class calls it
     * again.
     */
    @Override
    public void postBindView(final BaseCell cell) {

        if (cell == null) {
            return;
        }
        cell.optJsonObjectParam("action");
        cell.optStringParam("clickUri");
        final String loginClickId = cell.optStringParam("login_clickId");
        final String logoutClickId = cell.optStringParam("logout_clickId");
        String exposureId = cell.optStringParam("exposureId");
        final JSONObject sencorParmas = cell.optJsonObjectParam("sensorParameter");

        final String loginTxt = cell.optStringParam("loginTxt");
        final String logoutTxt = cell.optStringParam("logoutTxt");
        final String focusBgColor = cell.optStringParam("focusBgColor");
        String normalBgColor = cell.optStringParam("normalBgColor");
        String focusTxtColor = cell.optStringParam("focusTxtColor");
        String normalTxtColor = cell.optStringParam("normalTxtColor");

        // Each colour falls back to 0, which is transparent, when its param is missing or cannot
        // be parsed; Color.parseColor throws in that case and the catch keeps the 0. For example,
        // "#FF0000" gives 0xFFFF0000 and "" gives 0.
        int focusBgColorInt = 0;
        try {
            focusBgColorInt = Color.parseColor(focusBgColor);
        } catch (Throwable throwable) {

        }

        int normalBgColorInt = 0;
        try {
            normalBgColorInt = Color.parseColor(normalBgColor);
        } catch (Throwable throwable) {

        }

        int focusTxtColorInt = 0;
        try {
            focusTxtColorInt = Color.parseColor(focusTxtColor);
        } catch (Throwable throwable) {

        }

        int normalTxtColorInt = 0;
        try {
            normalTxtColorInt = Color.parseColor(normalTxtColor);
        } catch (Throwable throwable) {

        }
        getEssenceImgAndTxtBtn().setBgColorState(normalBgColorInt, focusBgColorInt);
        getEssenceImgAndTxtBtn().setTxtColorState(normalTxtColorInt, focusTxtColorInt);

        ImageLoadHelper imgLoaderHelper = null;
        // Declared final so the listeners below can capture it. It is null when the cell has no
        // service manager, and every path then behaves as logged out.
        final UserManagerHelper userManagerHelper;
        if(cell.serviceManager != null) {
            imgLoaderHelper = cell.serviceManager.getService(ImageLoadHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
        } else {
            userManagerHelper = null;
        }

        // Replaced on each bind. isLogin is checked when focus changes, so the shown state follows
        // the current login, while the texts are the ones read at this bind. Example: when a
        // logged-in user moves focus away, the view shows userHead plus the nickname.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus,int direction, Rect previouslyFocusedRect, View focusView) {
                if (hasFocus) {
                    if (userManagerHelper != null && userManagerHelper.isLogin()) {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, logoutTxt);
                    } else {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
                    }
                } else {
                    if (userManagerHelper != null && userManagerHelper.isLogin()) {
                        getEssenceImgAndTxtBtn().setImgAndTxt(userHead, userManagerHelper.getNickName());
                    } else {
                        getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
                    }
                }

            }
        });

        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            if (imgLoaderHelper != null) {
                // Loads the avatar from the profile photo URL; a failed or cancelled load changes
                // nothing.
                imgLoaderHelper.loadImage(userManagerHelper.getProfilePhoto(), new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Updates the view only while the button is unfocused, because the focused
                        // state shows logoutTxt. If the button is focused, the new avatar appears
                        // when focus next leaves.
                        userHead = new BitmapDrawable(bitmap);
                        if (!getEssenceImgAndTxtBtn().isFocused()) {
                            getEssenceImgAndTxtBtn().setImgAndTxt(userHead, userManagerHelper.getNickName());
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String s1) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            // The initial state follows the current focus: focused and logged in shows logoutTxt;
            // unfocused shows userHead, which may still be null, plus the nickname.
            if (getEssenceImgAndTxtBtn().isFocused()) {
                getEssenceImgAndTxtBtn().setImgAndTxt(null, logoutTxt);
            } else {
                getEssenceImgAndTxtBtn().setImgAndTxt(userHead, userManagerHelper.getNickName());
            }

        } else {
            // When logged out, or when there is no UserManagerHelper, the login text is shown with
            // no image in both focus states.
            getEssenceImgAndTxtBtn().setImgAndTxt(null, loginTxt);
        }

        /**
         * click
         */
        if (cell.serviceManager != null) {
            final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                // Reported on every bind, but only with a UTHelper and a non-empty exposureId.
                utHelper.utExpose(exposureId, sencorParmas);
            }

                // Logged in: track the logout click id, then ask for confirmation. Logged out:
                // track the login click id, start doLogin and rebind on success. Without a
                // UserManagerHelper the click does nothing.
                getEssenceImgAndTxtBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userManagerHelper != null) {
                            if (userManagerHelper.isLogin()) {
                                if (utHelper != null && !TextUtils.isEmpty(logoutClickId)) {
                                    utHelper.utClick(logoutClickId, sencorParmas);
                                }
                                showLoginOutSureDialog(userManagerHelper, cell);
                            } else {
                                if (utHelper != null && !TextUtils.isEmpty(loginClickId)) {
                                    utHelper.utClick(loginClickId, sencorParmas);
                                }
                                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        postBindView(cell);
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });
                            }

                        }
                    }
                });

        }

    }

    /**
     * Asks whether to log out. The negative button only dismisses the dialog. The positive button
     * dismisses it, then calls doLogout; on success it rebinds this button first, so it shows the
     * login text, and then posts "loginOut" on the bus. A logout error changes nothing.
     */
    private void showLoginOutSureDialog(final UserManagerHelper userManagerHelper, final BaseCell cell) {
        new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否退出当前账号?")
                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                postBindView(cell);
                                if (cell.serviceManager != null) {
                                    BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                                    if (busSupport != null) {
                                        busSupport.post(BusSupport.obtainEvent("loginOut", null));
                                    }
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });

                    }
                })
                .create().show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Matches the register in cellInited, so the bus stops calling loginSuccess on this view.
        super.onDetachedFromWindow();
        if (busSupport != null) {
            busSupport.unregister(loginMsg);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

}
