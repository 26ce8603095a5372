/*
 * Routes account operations to IAccountManager implementations stored by login type and combines
 * them when the caller passes LOGIN_TYPE_ALL, consulting the real account before the zxwj one.
 * Login, logout, remove and select requests store the caller's ILoginCallback in one shared field
 * and return once a manager has been asked; the outcome arrives later through onLoginResult, which
 * delivers it once, clears the callback and resets the tip flag. Only one request is tracked at a
 * time, so a newer request's callback replaces a pending one.
 */
package com.zalriria.android.tvmeson.login;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserManager {
    public static final String EVENT_NAME = "onAccountStatusChange";

    public static final String USER_TYPE_REAL = "login";

    public static final String USER_TYPE_ZXWJ = "zxwj";

    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_ALL = 0;
    public static final int LOGIN_TYPE_REAL = 100;

    public static final int LOGIN_TYPE_ZXWJ = 200;

    public static final int LOGOUT_REMOVE_SUCCESS = -300;
    public static final int LOGOUT_REMOVE_FAIL = -400;

    public static final int LOGIN_STATUS_SUCCESS = 100;
    public static final int LOGIN_STATUS_FAIL = -100;

    public static final int LOGOUT_STATUS_SUCCESS = 200;
    public static final int LOGOUT_STATUS_FAIL = -200;

    private static final String DEFAULT_PROFILE = "http://wwc.alicdn.com/avatar/getAvatar.do?userId=&width=80&height=80";

    /**
     * Keyed by login type; a later registration for the same key replaces the earlier manager.
     */
    private Map<Integer, IAccountManager> accountManagerMap = new HashMap<>();

    /**
     * The single pending result receiver, set by the request methods and cleared once
     * onLoginResult delivers to it.
     */
    private ILoginCallback loginCallback;

    private static final class Holder {
        private static final UserManager instance = new UserManager();
    }

    public static UserManager get() {
        return Holder.instance;
    }

    /**
     * Files the manager under the type it reports; null and types other than REAL, ZXWJ or ALL are
     * ignored.
     */
    public void registerUserManager(IAccountManager accountManager) {

        if (null == accountManager) {
            return;
        }
        @LoginType int loginType = accountManager.isSupportType();
        if (loginType == LOGIN_TYPE_REAL || loginType == LOGIN_TYPE_ZXWJ || loginType == LOGIN_TYPE_ALL) {
            accountManagerMap.put(loginType, accountManager);
        }
    }

    /**
     * Files the manager under any key without checking its reported type; isSupportType returns
     * false when the two differ.
     */
    public void registerUserManager(int type, IAccountManager accountManager) {
        if (null == accountManager) {
            return;
        }
        accountManagerMap.put(type, accountManager);
    }

    /**
     * Removes by the reported type, so whatever manager currently sits under that key is removed,
     * even another instance.
     */
    public void unRegisterUserManager(IAccountManager accountManager) {
        if (null == accountManager) {
            return;
        }
        @LoginType int loginType = accountManager.isSupportType();
        accountManagerMap.remove(loginType);
    }

    public String getUserId() {
        return getUserId(LOGIN_TYPE_ALL);
    }

    public String getUserId(int userType) {
        // For ALL the real account's id wins; a null or empty one falls back to the zxwj id.
        if (userType == LOGIN_TYPE_ALL) {
            String userId = getUserId(LOGIN_TYPE_REAL);
            if (TextUtils.isEmpty(userId)) {
                userId = getUserId(LOGIN_TYPE_ZXWJ);
            }
            return userId;
        }
        IAccountManager manager = accountManagerMap.get(userType);
        if (manager != null) {
            return manager.getUserId();
        }
        return null;
    }

    public String getNickName() {
        return getNickName(LOGIN_TYPE_ALL);
    }

    /**
     * No aggregation here: LOGIN_TYPE_ALL is looked up as a plain key, so it answers only if a
     * manager was registered under 0.
     */
    public String getNickName(int userType) {
        IAccountManager manager = accountManagerMap.get(userType);
        if (manager != null) {
            return manager.getNickName();
        }
        return null;
    }

    public boolean isLogin() {
        return isLogin(LOGIN_TYPE_ALL);
    }

    public boolean isLogin(int userType) {
        // ALL is true when either the real or the zxwj manager reports a login.
        if (userType == LOGIN_TYPE_ALL) {
            return isLogin(LOGIN_TYPE_REAL) || isLogin(LOGIN_TYPE_ZXWJ);
        }
        IAccountManager manager = accountManagerMap.get(userType);
        if (manager != null) {
            return manager.isLogin();
        }
        return false;
    }

    /**
     * Only the real account is checked: if logged in, the callback gets REAL and success with a
     * null id at once; otherwise the real manager decides, and with no real manager the callback
     * is never called.
     */
    public void checkLogin(ILoginCallback loginCallback) {
        if (isLogin(LOGIN_TYPE_REAL)) {
            if (loginCallback != null) {
                loginCallback.onResult(LOGIN_TYPE_REAL, LOGIN_STATUS_SUCCESS, null);
            }
        } else {
            IAccountManager manager = accountManagerMap.get(LOGIN_TYPE_REAL);
            if (manager != null) {
                manager.checkLogin(loginCallback);
            }
        }
    }

    public void refreshLoginTime() {
        IAccountManager manager = accountManagerMap.get(LOGIN_TYPE_REAL);
        if (manager != null) {
            manager.refreshLoginTime();
        }
    }

    public String getProfilePhoto() {
        return getProfilePhoto(LOGIN_TYPE_ALL);
    }

    public String getProfilePhoto(int userType) {
        // For ALL the logged-in real account's photo is used, else the zxwj one, and an empty
        // result becomes DEFAULT_PROFILE; a specific type returns the manager's value as is, using
        // the default only when no manager is registered.
        if (userType == LOGIN_TYPE_ALL) {
            String photo;
            if (isLogin(LOGIN_TYPE_REAL)) {
                photo = getProfilePhoto(LOGIN_TYPE_REAL);
            } else {
                photo = getProfilePhoto(LOGIN_TYPE_ZXWJ);
            }
            return !TextUtils.isEmpty(photo) ? photo : DEFAULT_PROFILE;
        }
        IAccountManager manager = accountManagerMap.get(userType);
        if (manager != null) {
            return manager.getProfilePhoto();
        }
        return DEFAULT_PROFILE;
    }

    public boolean toLogout(Context context) {
        return toLogout(context, LOGIN_TYPE_ALL);
    }

    public boolean toLogout(Context context, @LoginType int accountType) {
        return toLogout(context, accountType, null);
    }

    public boolean toLogout(Context context, @LoginType int accountType, final ILoginCallback loginCallback) {
        // For ALL at most one account is logged out: the real one if logged in, otherwise the zxwj
        // one when its manager is registered under its own type and logged in; if neither applies,
        // false is returned and the pending callback is left as it was.
        if (accountType == LOGIN_TYPE_ALL) {
            boolean haveLogout = false;
            if (isLogin(LOGIN_TYPE_REAL)) {
                haveLogout = toLogout(context, LOGIN_TYPE_REAL, loginCallback);
            }

            if (isSupportType(LOGIN_TYPE_ZXWJ) && isLogin(LOGIN_TYPE_ZXWJ) && !haveLogout) {
                haveLogout = toLogout(context, LOGIN_TYPE_ZXWJ, loginCallback);
            }
            return haveLogout;
        }
        // true means the request reached a manager, not that logout succeeded; the outcome comes
        // through onLoginResult.
        this.loginCallback = loginCallback;
        IAccountManager manager = accountManagerMap.get(accountType);
        if (manager != null) {
            manager.toLogout(context);
            return true;
        }
        return false;
    }

    public boolean toLogoutReal(Context context, @LoginType int accountType, ILoginCallback loginCallback) {
        // Same selection as toLogout, but each manager's toLogoutReal is called.
        if (accountType == LOGIN_TYPE_ALL) {
            boolean haveLogout = false;
            if (isLogin(LOGIN_TYPE_REAL)) {
                haveLogout = toLogoutReal(context, LOGIN_TYPE_REAL, loginCallback);
            }
            if (isSupportType(LOGIN_TYPE_ZXWJ) && isLogin(LOGIN_TYPE_ZXWJ) && !haveLogout) {
                haveLogout = toLogoutReal(context, LOGIN_TYPE_ZXWJ, loginCallback);
            }
            return haveLogout;
        }
        this.loginCallback = loginCallback;
        IAccountManager manager = accountManagerMap.get(accountType);
        if (manager != null) {
            manager.toLogoutReal(context);
            return true;
        }
        return false;
    }

    /**
     * 移除账号，param 为 null 时改为退出登录
     */
    public boolean removeAccount(Context context, @LoginType int accountType, Map<String, Serializable> param, ILoginCallback loginCallback) {
        // A null param turns removal into a logout, and false is returned even when that logout
        // was started.
        if(null == param) {
            toLogout(context, accountType, loginCallback);
            return false;
        }
        this.loginCallback = loginCallback;
        IAccountManager manager = accountManagerMap.get(accountType);
        if (manager != null) {
            manager.toRemove(context, param);
            return true;
        }
        return false;
    }

    /**
     * 选择账号，param 为 null 时改为进入真实用户登录
     */
    public boolean selectAccount(Context context, @LoginType int accountType, Map<String, Serializable> param, ILoginCallback loginCallback) {
        // A null param starts a real-account login instead and returns false.
        if(null == param) {
            toLogin(context, LOGIN_TYPE_REAL, loginCallback);
            return false;
        }
        // Choosing a zxwj account while the real one is logged in logs the real one out first;
        // that logout clears loginCallback, so the caller's callback is stored only after it.
        if (accountType == LOGIN_TYPE_ZXWJ && isLogin(LOGIN_TYPE_REAL)) {
            toLogout(context, LOGIN_TYPE_REAL);
        }
        this.loginCallback = loginCallback;
        IAccountManager manager = accountManagerMap.get(accountType);
        if (manager != null) {
            manager.toSelect(context, param);
            return true;
        }
        return false;
    }

    public boolean toLogin(Context context) {
        return toLogin(context, LOGIN_TYPE_ALL);
    }

    public boolean toLogin(Context context, @LoginType int accountType) {
        return toLogin(context, accountType, null);
    }

    public boolean toLogin(Context context, @LoginType int accountType, ILoginCallback loginCallback) {
        return toLogin(context, accountType, null, loginCallback);
    }

    /**
     * @param accountType 登录类型，未注册时退回 LOGIN_TYPE_REAL
     * @param loginCallback 回调
     * @param param param.put("noTip", "true") 不显示弹框
     * @return
     */
    public boolean toLogin(Context context, @LoginType int accountType, Map<String, Serializable> param, ILoginCallback loginCallback) {
        // With no managers registered nothing starts and the pending callback is kept.
        if (accountManagerMap == null || accountManagerMap.size() == 0) {
            return false;
        }
        this.loginCallback = loginCallback;
        if (accountManagerMap != null && accountManagerMap.size() > 0) {
            // A null param makes this lookup throw, which is caught and leaves canShowTip as it
            // was; noTip "true" hides the tip, any other non-null value shows it.
            try {
                Serializable noTip = param.get("noTip");
                if (noTip != null) {
                    canShowTip = !"true".equals(noTip);
                }
            } catch (Exception e) {}
            // An unregistered type falls back to the real manager; for example toLogin(context)
            // asks for key 0 and, with no manager there, opens the real login.
            IAccountManager manager = accountManagerMap.get(accountType);
            if (manager != null) {
                manager.toLogin(context, param);
                return true;
            }
            if (accountType != LOGIN_TYPE_REAL) {
                manager = accountManagerMap.get(LOGIN_TYPE_REAL);
                if (manager != null) {
                    manager.toLogin(context, param);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Reset to true after every result, so a noTip request affects only the login in progress.
     */
    private boolean canShowTip = true;
    /**
     * Delivers to the pending callback at most once, then forgets it; a result with no pending
     * callback is dropped.
     */
    public void onLoginResult(@LoginType int loginType, @LoginStatus int loginStatus, String id) {
        if (loginCallback != null) {
            loginCallback.onResult(loginType, loginStatus, id);
            loginCallback = null;
        }
        canShowTip = true;
    }

    public ILoginCallback getLoginCallback(){
        return loginCallback;
    }

    /**
     * Needs both a manager under the key and that manager reporting the same type.
     */
    public boolean isSupportType(@LoginType int loginType) {
        if (accountManagerMap != null) {
            IAccountManager manager = accountManagerMap.get(loginType);
            if (manager != null && manager.isSupportType() == loginType) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanShowTip() {
        return canShowTip;
    }

    /**
     * Returns the map field itself, so changes made by callers alter routing.
     */
    public Map<Integer, IAccountManager> getAccountManagerMap(){
        return accountManagerMap;
    }

    public void clearCache(){
        clearCache(LOGIN_TYPE_ALL);
    }
    public void clearCache(@LoginType int loginType){
        // ALL clears every registered manager, including one stored under key 0; another type
        // clears only its own manager.
        if(loginType == LOGIN_TYPE_ALL){
            Set<Map.Entry<Integer, IAccountManager>> entrySet = accountManagerMap.entrySet();
            for(Map.Entry<Integer, IAccountManager> entry : entrySet){
                IAccountManager manager = entry.getValue();
                if(manager != null){
                    manager.clearCache();
                }
            }
        } else {
            IAccountManager manager = accountManagerMap.get(loginType);
            if(manager != null){
                manager.clearCache();
            }
        }
    }

    /**
     * Empty annotation types with no members, so they constrain no values and only mark which ints
     * are meant.
     */
    public @interface LoginType {
    }

    public @interface LoginStatus {
    }
}
