/*
 * A single shared account source that plugs into UserManager as an IAccountManager, backed by a
 * ZxwjInitBean and the UserInfo read from it. setZxwjInitBean registers it with UserManager when
 * the bean reports open-user support, and from then on UserManager can ask it for ids, nickname,
 * avatar and login state. Login, select, remove and logout requests go either to ZxwjRequestHelper
 * or to ZxwjActivity, which is launched with a TYPE_LOGIN or TYPE_LOGOUT extra. The isRequesting
 * flag ties toLogin to its network callback, so overlapping requests are dropped.
 */
package com.zalriria.android.tvcommon.zxwj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.OpenBean;
import com.zalriria.android.tvcommon.zxwj.Bean.RecommendBean;
import com.zalriria.android.tvcommon.zxwj.Bean.RemoveBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjInitBean;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvmeson.login.IAccountManager;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;

import java.io.Serializable;
import java.util.Map;

public class ZxwjAccountManager implements IAccountManager {

    /**
     * Values for the "type" extra, which ZxwjActivity reads to choose its first screen.
     */
    public static final String TYPE_LOGIN = "1";
    public static final String TYPE_LOGOUT = "2";

    /**
     * Nickname shown when neither an open user nor a recommended user is known.
     */
    public static final String DEFALUT_NICK = "账号登录";

    /**
     * Set while a select-account request from toLogin is pending; only its callback clears it.
     */
    private boolean isRequesting = false;
    private boolean isSelecting = false;

    private ZxwjInitBean zxwjInitBean;
    private UserInfo userInfo;

    /**
     * Private, so get is the only way to obtain the instance.
     */
    private ZxwjAccountManager() {
    }

    /**
     * Registers with UserManager on every call with a bean that supports open users. A null bean
     * leaves userInfo unchanged, so ids from an earlier bean stay readable.
     */
    public void setZxwjInitBean(ZxwjInitBean zxwjInitBean) {
        this.zxwjInitBean = zxwjInitBean;
        if (this.zxwjInitBean != null && zxwjInitBean.isOpenUserSupport()) {
            UserManager.get().registerUserManager(this);
        }

        if (this.zxwjInitBean != null) {
            this.userInfo = this.zxwjInitBean.getOpenUserInfo();
        }
    }

    public void setRecommendText(String recommendText) {
        if (this.zxwjInitBean != null) {
            this.zxwjInitBean.setRecommendText(recommendText);
        }
    }

    /**
     * Empty strings are ignored; otherwise the bean is marked opened and userInfo is read again,
     * so isLogin turns true.
     */
    public void setUserInfo(String userInfo) {
        if (this.zxwjInitBean != null && !TextUtils.isEmpty(userInfo)) {
            this.zxwjInitBean.setOpenUserInfo(userInfo);
            this.zxwjInitBean.setOpened(true);

            this.userInfo = this.zxwjInitBean.getOpenUserInfo();
        }
    }

    @Override
    public int isSupportType() {
        // Reports 200 only with a bean that supports open users; ZxwjActivity checks login with
        // the same 200 code.
        if (zxwjInitBean == null) {
            return 0;
        }
        if (zxwjInitBean.isOpenUserSupport()) {
            return 200;
        }
        return 0;
    }

    @Override
    public void checkLogin(ILoginCallback loginCallback) {
    }

    @Override
    public void refreshLoginTime() {
    }

    @Override
    public String getUserId() {
        return userInfo == null ? null : userInfo.getTbUserId();
    }

    public String getZpUserId() {
        return userInfo == null ? null : userInfo.getZpUserId();
    }

    /**
     * Picks the first nickname available: the open user's, then the recommended user's from the
     * bean, then DEFALUT_NICK.
     */
    @Override
    public String getNickName() {
        if (userInfo != null) {
            return userInfo == null ? null : userInfo.getUserNick();
        }
        if (zxwjInitBean != null) {
            UserInfo recommendText = zxwjInitBean.getRecommendText();
            if (recommendText != null) {
                return recommendText.getUserNick();
            }
        }
        return DEFALUT_NICK;
    }

    /**
     * Follows the same order as getNickName, first the open user's id and then the recommended
     * user's id, and builds an 80x80 avatar address from it; returns null when neither id is
     * present.
     */
    @Override
    public String getProfilePhoto() {
        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return TextUtils.isEmpty(userId) ? null : "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userId + "&width=80&height=80";
        }
        if (zxwjInitBean != null) {
            UserInfo recommendText = zxwjInitBean.getRecommendText();
            if (recommendText != null && !TextUtils.isEmpty(recommendText.getTbUserId())) {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + recommendText.getTbUserId() + "&width=80&height=80";
            }
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        // Login state comes only from the bean's opened flag, not from userInfo.
        return zxwjInitBean == null ? false : zxwjInitBean.isOpened();
    }

    /**
     * Clears only the opened user; the recommended user stays, so getNickName and getProfilePhoto
     * fall back to it.
     */
    @Override
    public void clearCache() {
        this.userInfo = null;
        if (zxwjInitBean != null) {
            zxwjInitBean.setOpenUserInfo(null);
            zxwjInitBean.setOpened(false);
        }

    }

    public boolean isRecommendUserStatus() {
        return zxwjInitBean == null ? false : zxwjInitBean.isRecommendUserStatus();
    }

    @Override
    public void toLogin(Context context, Map<String, Serializable> args) {
        boolean isOpen = false;

        // Only a "type" value equal to the String "open" selects the open request, which receives
        // the whole args map and no callback.
        if (args != null && !args.isEmpty()) {
            Serializable type = args.get("type");

            if ("open".equals(type)) {
                isOpen = true;
            }
        }

        if (isOpen) {
            ZxwjRequestHelper.getInstance().requestZxwjOpen(context, args, null);
        } else {
            // Drops calls while an earlier select-account request is still waiting for its result.
            if (isRequesting) {
                return;
            }
            isRequesting = true;
            String benefitTxt = null;
            // Converted with String.valueOf and then handed to ZxwjActivity as the benefit tip.
            if (args != null && args.containsKey("benefitTip")) {
                benefitTxt = String.valueOf(args.get("benefitTip"));
            }
            final String finalBenefitTip = benefitTxt;
            ZxwjRequestHelper.getInstance().requestZxwjSelectAccount(context, false, null, new ANetCallback<RecommendBean>() {
                @Override
                public void onResult(AResponse<RecommendBean> response) {
                    RecommendBean data = response.getData();
                    isRequesting = false;
                    if (data != null) {
                        ZxwjFloatDTO floatDTO = data.getFloatDTO();
                        // More than one button means a choice is offered, so ZxwjActivity opens
                        // with the returned DTO; otherwise, and when no data comes back, login
                        // falls back to UserManager.toLogin with code 100.
                        if (floatDTO != null && floatDTO.getButtons() != null && floatDTO.getButtons().size() > 1) {
                            Intent intent = new Intent(context, ZxwjActivity.class);
                            intent.putExtra("type", TYPE_LOGIN);
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("zxwjFloatDTO", floatDTO);
                            bundle.putString("zxwjBenefitTxt", finalBenefitTip);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            if (context != null) {
                                UserManager.get().toLogin(context, 100);
                            }
                        }
                    } else {
                        if (context != null) {
                            UserManager.get().toLogin(context, 100);
                        }
                    }
                }
            });
        }
    }

    public String getOpenUserInfo() {
        return zxwjInitBean == null ? null : zxwjInitBean.getOpenUserInfoString();
    }

    @Override
    public void toSelect(Context context, Map<String, Serializable> args) {
        // Needs an "accountItem" entry holding an AccountItem that has an action; anything else
        // returns without a request, and the open request is sent with that action's request
        // parameters.
        if (args == null || args.isEmpty()) {
            return;
        }
        AccountItem accountItem = (AccountItem) args.get("accountItem");
        if (accountItem == null) {
            return;
        }
        ActionBean action = accountItem.getAction();
        if (action == null) {
            return;
        }
        // Stays true until the open request reports success or error.
        isSelecting = true;
        ZxwjRequestHelper.getInstance().requestZxwjOpen(context, action.getRequestParams(), new ZxwjRequestHelper.RequestCallback<OpenBean>() {
            @Override
            public void onSuccess(OpenBean data) {
                isSelecting = false;
            }

            @Override
            public void onError(int code, String message, String extra) {
                isSelecting = false;
            }
        });
    }

    @Override
    public void toRemove(Context context, Map<String, Serializable> args) {
        // A null map means logging out rather than removing a stored account.
        if (args == null) {
            toLogout(context);
            return;
        }
        AccountItem accountItem = (AccountItem) args.get("accountItem");
        ZxwjRequestHelper.getInstance().requestZxwjRemoveAccount(context, accountItem, new ZxwjRequestHelper.RequestCallback<RemoveBean>() {
            @Override
            public void onSuccess(RemoveBean data) {
            }

            @Override
            public void onError(int code, String message, String extra) {
            }
        });
    }

    @Override
    public void toLogout(Context context) {
        // Hands logout to UserManager through its login entry point, with code 0 and the current
        // login callback.
        UserManager.get().toLogin(context, 0, null, UserManager.get().getLoginCallback());
    }

    @Override
    public void toLogoutReal(Context context) {
        // Opens the account screen in logout mode, which starts from CurrentAccountFragment.
        Intent intent = new Intent(context, ZxwjActivity.class);
        intent.putExtra("type", TYPE_LOGOUT);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The class loader loads Holder on the first call to get, which creates the instance lazily
     * and thread-safely.
     */
    private static final class Holder {
        private static final ZxwjAccountManager instance = new ZxwjAccountManager();
    }

    public static ZxwjAccountManager get() {
        return Holder.instance;
    }
}
