/*
 * Shows a focusable toolbar with an account button and a rules button. showUI stores the two
 * button configurations and calls renderUI. renderUI also runs on every focus change of either
 * button and after a successful login or logout, so labels and opacity follow the login and focus
 * state. Clicking the account button reports the click, then starts a login or, when already
 * logged in, asks for confirmation and logs out; the registered OnCallback hears each successful
 * change. Clicking the rules button reports the click and opens a rules dialog with the configured
 * text.
 */
package com.zalriria.android.tvngame.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.bean.IconButtonDrawBean;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.RulesDialog;

import rca.rc.zalriria.R;

public class ToolBarView extends FrameLayout {

    private LinearLayout llAccount;
    private ImageView ivAccount;
    private TextView tvAccount;
    private LinearLayout llRule;
    private ImageView ivRule;
    private TextView tvRule;

    /**
     * renderUI leaves a button untouched while its bean is null, and a null ruleBean also makes
     * clickRule do nothing.
     */
    private IconButtonDrawBean loginBean;
    private IconButtonDrawBean ruleBean;
    private OnCallback onCallback;

    public void showUI(IconButtonDrawBean loginBean, IconButtonDrawBean ruleBean) {
        this.loginBean = loginBean;
        this.ruleBean = ruleBean;
        renderUI();
    }

    /**
     * Rendering does not reset the views, so a skipped branch keeps what the previous call showed;
     * the logged-in branch runs even when loginBean is null.
     */
    public void renderUI() {
        UserManagerV2Helper userManagerV2Helper = NGameManager.getUserManagerV3Helper(getContext());
        if (userManagerV2Helper != null && userManagerV2Helper.isLogin()) {
            TVImage.show(TVImage.Builder.withString(getContext(), userManagerV2Helper.getProfilePhoto()), ivAccount);
            // A focused account button shows the logout label in place of the nickname, because a
            // click while logged in offers to log out; unfocused buttons are drawn at half
            // opacity.
            tvAccount.setText(llAccount.hasFocus() ? "退出账号" : userManagerV2Helper.getNickName());
            llAccount.setAlpha(llAccount.hasFocus() ? 1f : 0.5f);
        } else if (loginBean != null) {
            ivAccount.setImageResource(R.drawable.tvngame_icon_account);
            tvAccount.setText("账号登录");
            llAccount.setAlpha(llAccount.hasFocus() ? 1f : 0.5f);
        }
        if (ruleBean != null) {
            tvRule.setText("活动规则");
            llRule.setAlpha(llRule.hasFocus() ? 1f : 0.5f);
        }
    }

    private void clickCheckLogin() {
        if (loginBean != null && NGameManager.getUtHelper(getContext()) != null) {
            ComponentUtUtil.utClick(NGameManager.getUtHelper(getContext()), loginBean.getReport());
        }
        UserManagerV2Helper userManagerV2Helper = NGameManager.getUserManagerV3Helper(getContext());
        if (userManagerV2Helper != null) {
            if (!userManagerV2Helper.isLogin()) {
                // On failure the listener does nothing, so the toolbar keeps its logged-out look.
                userManagerV2Helper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        renderUI();
                        // Focus then moves to the parent's child whose id matches this toolbar's
                        // next-focus-down id. If the parent is not a View or no such child exists,
                        // the exception is printed and the callback still runs.
                        try {
                            ((View) getParent()).findViewById(getNextFocusDownId()).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onCallback != null) {
                            onCallback.onChangeLogin(true);
                        }
                    }

                    @Override
                    public void onError(int step, String info) {

                    }
                });
            } else {
                // When already logged in, a two-button confirmation is shown, and nothing changes
                // unless the positive button is chosen.
                new CustomDialog.Builder(getContext())
                        .setType(CustomDialog.Type.double_btn)
                        .setMessage("是否要退出登录？")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user helper is fetched again at click time instead of
                                // reusing the instance checked above. dismiss is called once
                                // doLogout returns, whether or not its result has arrived.
                                NGameManager.getUserManagerV3Helper(getContext()).doLogout(new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        renderUI();
                                        if (onCallback != null) {
                                            onCallback.onChangeLogin(false);
                                        }
                                    }

                                    @Override
                                    public void onError(int step, String info) {

                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    private void clickRule() {
        // Without a rules configuration, the click is neither reported nor handled.
        if (ruleBean == null) {
            return;
        }
        if (ruleBean != null && NGameManager.getUtHelper(getContext()) != null) {
            try {
                // The report is parsed into a JSONObject here; a parse failure only skips the
                // click report.
                ComponentUtUtil.utClick(NGameManager.getUtHelper(getContext()), new JSONObject(ruleBean.getReport()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty float tip shows an error toast instead of the dialog, and by this point the
        // click has already been reported.
        if (TextUtils.isEmpty(ruleBean.getFloatTip())) {
            UI3Toast.makeToast(getContext(), "获取活动规则失败").show();
            return;
        }
        RulesDialog rulesDialog = new RulesDialog(getContext());
        // The dialog data wraps the report under the key report. If parsing fails, the dialog
        // still opens with its title and content, but without that data or the UT helper.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("report", new JSONObject(ruleBean.getReport()));
            rulesDialog.setData(jsonObject);
            rulesDialog.setUtHelper(NGameManager.getUtHelper(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rulesDialog.setTitle("活动规则");
        rulesDialog.setContent(ruleBean.getFloatTip());
        rulesDialog.show();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvngame_view_toolbar, this);
        llAccount = findViewById(R.id.ll_account);
        ivAccount = findViewById(R.id.iv_account);
        tvAccount = findViewById(com.yunos.voice.R.id.tv_account);
        llRule = findViewById(R.id.ll_rule);
        ivRule = findViewById(R.id.iv_rule);
        tvRule = findViewById(com.yunos.voice.R.id.tv_rule);
        // The buttons copy the toolbar's next-focus-down id once, during init, so a later change
        // to the toolbar's own value does not reach them.
        llAccount.setNextFocusDownId(getNextFocusDownId());
        llRule.setNextFocusDownId(getNextFocusDownId());
        // Both focus listeners re-render the whole toolbar, which makes the focused button fully
        // opaque and swaps the account label.
        llAccount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderUI();
            }
        });
        llRule.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderUI();
            }
        });
        llAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckLogin();
            }
        });
        llRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRule();
            }
        });
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Every constructor calls init, so the child views exist before showUI or setLeftFocusView is
     * used.
     */
    public ToolBarView(Context context) {
        super(context);
        init();
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public interface OnCallback {
        void onChangeLogin(boolean isLogin);
    }

    /**
     * Only the account button gets the left focus target, taken from the given view's id; a null
     * view is ignored.
     */
    public void setLeftFocusView(View view) {
        if (view != null && llAccount != null) {
            llAccount.setNextFocusLeftId(view.getId());
        }
    }
}
