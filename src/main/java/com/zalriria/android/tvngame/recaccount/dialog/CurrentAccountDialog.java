/*
 * A full-screen dialog that shows the signed-in account and offers two actions: switch to another
 * account, or sign out. The caller builds it, injects the image loader, tracking helper and
 * request helper through setters, then calls setData and finally show. setData fills the
 * background, the title, the button labels, the nickname and the avatar, and keeps both button
 * descriptors in fields. onClick reads those descriptors, reports a click, sends the matching
 * request through the request helper, and closes the dialog on either outcome. Focused buttons are
 * scaled up, and every key event also goes to the shared key sound player.
 */
package com.zalriria.android.tvngame.recaccount.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvngame.R;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvngame.recaccount.Bean.RecommendBean;
import com.zalriria.android.tvngame.recaccount.Bean.UserInfo;
import com.zalriria.android.tvngame.recaccount.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvngame.recaccount.request.ZxwjRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class CurrentAccountDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {


    private Context context;
    private QRImageLoaderHelper imageLoadV2Helper;
    private UserManagerV3Helper userManagerV3Helper;
    private UTHelper utHelper;
    private ImageView ivDialogBg;
    private ImageView ivHead;
    private TextView tvAccount;
    private TextView tvMessage;
    private Button btnExit;
    private Button btnChange;
    /**
     * Kept from setData so that show() can read its report string for the exposure event.
     */
    private ZxwjFloatDTO zxwjFloatDTO;
    private ImageView ivTitle;
    /**
     * Both descriptors are set only in setData and read in onClick; while either is null, clicking
     * its button does nothing.
     */
    private AccountItem exchangeButton;
    private AccountItem exitButton;
    private ZxwjRequestHelper zxwjRequestHelper;


    public CurrentAccountDialog(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogB);
        this.context = context;
        setContentView(R.layout.tvngame_zxwj_cur_account);
        // The window layout is set after setContentView so the dialog fills the whole screen
        // instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views are looked up and listeners attached in the constructor, so setData can be called
        // any time after construction.
        findViews();
    }

    public void setImageLoadV2Helper(QRImageLoaderHelper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;

    }

    public void setUserManagerV3Helper(UserManagerV3Helper userManagerV3Helper) {
        this.userManagerV3Helper = userManagerV3Helper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    private void findViews() {
        ivDialogBg = findViewById(R.id.iv_dialog_bg);
        ivHead = findViewById(R.id.iv_head);
        tvMessage = findViewById(R.id.tv_message);
        tvAccount = findViewById(R.id.tv_account);
        btnExit = findViewById(R.id.btn_exit);
        btnChange = findViewById(R.id.btn_change);
        ivTitle = findViewById(R.id.iv_title);
        btnExit.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnExit.setOnFocusChangeListener(this);
        btnChange.setOnFocusChangeListener(this);

    }

    /**
     * Call the setters first. Without the image loader, the background and avatar are skipped here
     * and are not loaded later. A null DTO leaves the layout's default texts and visibility in
     * place, and a null userInfo leaves the account row unfilled.
     */
    public void setData(ZxwjFloatDTO zxwjFloatDTO, UserInfo userInfo) {
        this.zxwjFloatDTO = zxwjFloatDTO;
        if (zxwjFloatDTO != null) {
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(zxwjFloatDTO.getBgPic(), ivDialogBg);
            }
            // With text type "img", the text field is treated as an image address and drawn into
            // ivTitle. If the image loader is missing in that case, neither view's visibility
            // changes. Any other type, including null, shows the text as plain text.
            if ("img".equals(zxwjFloatDTO.getTextType())) {
                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.disPlayImage(zxwjFloatDTO.getText(), ivTitle);
                    ivTitle.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);

                }
            } else {
                ivTitle.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(zxwjFloatDTO.getText());
            }
            exchangeButton = zxwjFloatDTO.getExchangeButton();
            // A missing descriptor keeps the label from the layout, and onClick then ignores that
            // button.
            if (exchangeButton != null) {
                btnChange.setText(exchangeButton.getText());
            }
            exitButton = zxwjFloatDTO.getExitButton();
            if (exitButton != null) {
                btnExit.setText(exitButton.getText());
            }
        }
        if (userInfo != null) {
            tvAccount.setText(userInfo.getUserNick());
            if (imageLoadV2Helper != null) {
                // The avatar address is built from the user id with a fixed 80 by 80 size in the
                // query.
                String imgUrl = "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userInfo.getTbUserId() + "&width=80&height=80";
                imageLoadV2Helper.disPlayImage(imgUrl, ivHead);
            }
        }
    }

    public void setZxwjRequestHelper(ZxwjRequestHelper zxwjRequestHelper) {

        this.zxwjRequestHelper = zxwjRequestHelper;
    }

    /**
     * The request helper must be set before a button with an action is clicked, because it is
     * called here without a null check. The click is reported before the request is sent. The
     * dialog closes on success and on error, so a failed request never leaves it open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            if (exchangeButton != null) {
                ActionBean action = exchangeButton.getAction();
                if (action != null) {
                    ComponentUtUtil.utClick(utHelper, action.getReport());
                    // The success result is not used; only the completion matters, since both
                    // callbacks just dismiss.
                    zxwjRequestHelper.requestZxwjSelectAccount(true, "zxwj_otherslogin", action.getRequestParams(), new ZxwjRequestHelper.RequestCallback<RecommendBean>() {
                        @Override
                        public void onSuccess(RecommendBean recommendBean) {
                            dismiss();
                        }

                        @Override
                        public void onError(int code, String msg, String httpCode) {
                            dismiss();
                        }
                    }, null);
                }
            }
        } else if (v.getId() == R.id.btn_exit) {
            if (exitButton != null) {
                ActionBean action = exitButton.getAction();
                if (action != null) {
                    ComponentUtUtil.utClick(utHelper, action.getReport());
                    zxwjRequestHelper.requestZxwjExitAccount(action.getRequestParams(), new ZxwjRequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            dismiss();
                        }

                        @Override
                        public void onError(int code, String msg, String httpCode) {
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void show() {
        // The exposure is reported only after the dialog is actually shown, and only when the DTO
        // has a report string. Malformed report JSON skips the exposure.
        super.show();
        try {
            if (zxwjFloatDTO != null && zxwjFloatDTO.getReport() != null) {
                ComponentUtUtil.utExpose(utHelper, new JSONObject(zxwjFloatDTO.getReport()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scaling changes only drawing, not layout. A 200 px wide button draws 230 px wide when
        // focused (200 × 1.15), and neighbouring views do not move.
        if (hasFocus) {
            v.setScaleX(1.15f);
            v.setScaleY(1.15f);
        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook sees each key event before normal dispatch and does not change its
        // result, so focus movement and clicks work as usual.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
