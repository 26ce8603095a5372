/*
 * A toolbar with two focusable entries, an account entry and an activity-rule entry. showUI stores
 * their configs and calls renderZxwjUI, which picks the account avatar, label, width and ellipsis
 * from the login state of account types 100 and 200. A focus change on either entry renders again,
 * so labels and opacity track focus. Clicking the account entry starts a login or opens the mine
 * page. Clicking the rule entry reports the click and shows a rules dialog. A true
 * "zxwj_init_status" event also triggers a render.
 */
package com.zalriria.android.tvngame.recaccount.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.zxwj.ZxwjAccountManager;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.bean.IconButtonDrawBean;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venueprotocol.view.floatlayer.RulesDialog;
import com.yunos.voice.R;

public class ZxwjToolBarView extends FrameLayout {

    private LinearLayout llAccount;
    private ImageView ivAccount;
    private TextView tvAccount;

    private LinearLayout llRule;
    private ImageView ivRule;
    private TextView tvRule;
    private TextView tvTips;

    /**
     * Both are set by showUI. A null ruleBean leaves the rule label untouched and makes clickRule
     * return at once.
     */
    private IconButtonDrawBean loginBean;
    private IconButtonDrawBean ruleBean;

    private UTHelper utHelper;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every constructor calls init, so the child views exist before any setter or render runs.
     */
    public ZxwjToolBarView(Context context) {
        super(context);
        init();
    }

    public ZxwjToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZxwjToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZxwjToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void showUI(IconButtonDrawBean loginBean, IconButtonDrawBean ruleBean) {
        this.loginBean = loginBean;
        this.ruleBean = ruleBean;
        renderZxwjUI();
    }

    /**
     * Runs one of three branches. Type 100 logged in shows its photo and a fixed 72dp label. Type
     * 200 supported shows either the recommended profile or a login prompt. Otherwise, the default
     * icon and login text appear. A focused account entry is fully opaque and an unfocused one is
     * at half opacity.
     */
    public void renderZxwjUI() {
        if (UserManager.get().isLogin(100)) {
            String profilePhoto = UserManager.get().getProfilePhoto(100);
            TVImage.show(TVImage.Builder.withString(getContext(), profilePhoto).circle(true), ivAccount);
            // While the account entry has focus, the label switches to the logout text. The focus
            // listener renders again, so the label flips back to the nickname when focus leaves.
            tvAccount.setText(llAccount.hasFocus() ? "退出账号" : UserManager.get().getNickName());
            llAccount.setAlpha(llAccount.hasFocus() ?  1.0f : 0.5f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAccount.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.values_dp_72);
            tvAccount.setEllipsize(TextUtils.TruncateAt.END);
            tvAccount.setLayoutParams(layoutParams);
            ivAccount.setVisibility(VISIBLE);
        } else if (UserManager.get().isSupportType(200)) {
            // The type-200 profile shows only when ZxwjAccountManager exists and reports
            // recommended-user status. A failed photo load falls back to the default account icon.
            if (ZxwjAccountManager.get() != null && ZxwjAccountManager.get().isRecommendUserStatus()) {
                String profilePhoto = UserManager.get().getProfilePhoto(200);
                TVImage.show(TVImage.Builder.withString(getContext(), profilePhoto)
                        .error(rca.rc.zalriria.R.drawable.tvngame_icon_account).circle(true), ivAccount);
                tvAccount.setText(UserManager.get().getNickName());
                // Logged in as type 200 gives a fixed 72dp label with the avatar. Not logged in
                // hides the avatar and lets the label wrap up to 181dp, ellipsised in the middle
                // so both ends of the nickname stay visible.
                if (UserManager.get().isLogin(200)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAccount.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.values_dp_72);
                    tvAccount.setEllipsize(TextUtils.TruncateAt.END);
                    tvAccount.setLayoutParams(layoutParams);
                    ivAccount.setVisibility(VISIBLE);
                } else {
                    ivAccount.setVisibility(GONE);
                    LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) tvAccount.getLayoutParams());
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tvAccount.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.values_dp_181));
                    tvAccount.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    tvAccount.setLayoutParams(layoutParams);
                }
            } else {
                ivAccount.setImageResource(rca.rc.zalriria.R.drawable.tvngame_icon_account);
                tvAccount.setText("账号登录");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAccount.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.values_dp_72);
                tvAccount.setEllipsize(TextUtils.TruncateAt.END);
                tvAccount.setLayoutParams(layoutParams);
                ivAccount.setVisibility(VISIBLE);
            }
            llAccount.setAlpha(llAccount.hasFocus() ? 1.0f : 0.5f);
        } else {
            ivAccount.setImageResource(rca.rc.zalriria.R.drawable.tvngame_icon_account);
            tvAccount.setText("账号登录");
            llAccount.setAlpha(llAccount.hasFocus() ? 1.0f : 0.5f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAccount.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.values_dp_72);
            tvAccount.setEllipsize(TextUtils.TruncateAt.END);
            tvAccount.setLayoutParams(layoutParams);
            ivAccount.setVisibility(VISIBLE);
        }

        // The rule label and its focus opacity are refreshed only when a rule config was supplied.
        if (ruleBean != null) {
            tvRule.setText("活动规则");
            llRule.setAlpha(llRule.hasFocus() ?  1.0f : 0.5f);
        }

    }

    private void clickCheckLogin() {
        // Repeated fast clicks are dropped before any reporting or login work.
        if (Utils.isFastClick()) {
            return;
        }
        // The click is reported only when a login config exists and NGameManager supplies a
        // tracking helper. The report itself goes through the helper passed to setUtHelper.
        if (loginBean != null && NGameManager.getUtHelper(getContext()) != null) {
            ComponentUtUtil.utClick(utHelper, loginBean.getReport());
        }
        // Not logged in starts the login flow. Already logged in navigates to the "/tvmine/mine"
        // route.
        if (!UserManager.get().isLogin()) {
            UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
                @Override
                public void onResult(int msgCode, int type, String msg) {
                    // Only a result with code 200 and type 100 shows the tip. It appears 3000 ms
                    // after the result and hides 2000 ms later, five seconds after the result in
                    // all.
                    if (msgCode == 200 && type == 100 && tvTips != null) {
                        tvTips.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvTips.setVisibility(VISIBLE);
                                tvTips.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTips.setVisibility(GONE);
                                    }
                                }, 2000);
                            }
                        }, 3000);
                    }
                }
            });
        } else {
            if (getContext() != null) {
                OceanRouter.get().build("/tvmine/mine").navigation(getContext());
            }
        }
    }

    private void clickRule() {
        if (ruleBean == null) {
            return;
        }
        if (ruleBean != null && NGameManager.getUtHelper(getContext()) != null) {
            try {
                // The rule report string is parsed into a JSONObject here. A parse failure is only
                // logged, and the dialog logic still runs.
                ComponentUtUtil.utClick(NGameManager.getUtHelper(getContext()), new JSONObject(ruleBean.getReport()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty float tip shows a failure toast instead of an empty dialog.
        if (TextUtils.isEmpty(ruleBean.getFloatTip())) {
            UI3Toast.makeToast(getContext(), "获取活动规则失败").show();
        } else {
            RulesDialog rulesDialog = new RulesDialog(getContext());
            try {
                JSONObject dialogArgs = new JSONObject();
                // The parsed report is passed to the dialog under the "report" key. If parsing
                // fails, the dialog still shows its title and content, just without that data or
                // helper.
                dialogArgs.put("report", new JSONObject(ruleBean.getReport()));
                rulesDialog.setData(dialogArgs);
                rulesDialog.setUtHelper(NGameManager.getUtHelper(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            rulesDialog.setTitle("活动规则");
            rulesDialog.setContent(ruleBean.getFloatTip());
            rulesDialog.show();
        }
    }

    public void bindData() {

    }

    /**
     * Inflates the toolbar layout into this view and looks up its children. Both entries copy this
     * view's next-focus-down id at construction time, so later changes to it on this view are not
     * passed on to them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvngame_zxwj_view_toolbar, this);
        llAccount = findViewById(rca.rc.zalriria.R.id.ll_account);
        ivAccount = findViewById(rca.rc.zalriria.R.id.iv_account);
        tvAccount = findViewById(R.id.tv_account);

        llRule = findViewById(rca.rc.zalriria.R.id.ll_rule);
        ivRule = findViewById(rca.rc.zalriria.R.id.iv_rule);
        tvRule = findViewById(R.id.tv_rule);
        tvTips = findViewById(rca.rc.zalriria.R.id.tv_tips);
        llAccount.setNextFocusDownId(getNextFocusDownId());
        llRule.setNextFocusDownId(getNextFocusDownId());
        // Both focus listeners render the whole toolbar again, so either entry's focus change
        // refreshes both entries' opacity and the account label.
        llAccount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderZxwjUI();

            }
        });
        llRule.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderZxwjUI();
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

    public interface OnCallback {
        void onChangeLogin(boolean isLogin);
    }

    private OnCallback onCallback;

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Sets only the account entry's left focus target, using the given view's id. A null view, or
     * a missing account entry, leaves it unchanged.
     */
    public void setLeftFocusView(View focusView) {
        if (focusView != null) {
            if (llAccount != null) {
                llAccount.setNextFocusLeftId(focusView.getId());
            }

        }
    }

    /**
     * A null event is ignored. Only a true payload triggers a render, and a false one leaves the
     * toolbar as it is.
     */
    public void onZxwjInitStatusChanged(OceanEvent<Boolean> oceanEvent) {
        if (oceanEvent == null) {
            return;
        }
        if (oceanEvent.getData()) {
            renderZxwjUI();
        }
    }

}
