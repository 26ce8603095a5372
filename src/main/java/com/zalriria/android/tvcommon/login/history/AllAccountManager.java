/*
 * Account manager working with UserManager across account types 100 and 200, which the userType
 * strings "login" and "zxwj" select. toLogin either opens the zxwj flow directly, or sends
 * encrypted history and current-user records to the zxwj select-account request. From that
 * response it chooses between a ZxwjActivity account picker, a logout confirmation and the
 * type-100 login. toSelect and toRemove dispatch on userType, and register ZxwjAccountManager for
 * type 200 when it is not yet present. A single instance is reached through get().
 */
package com.zalriria.android.tvcommon.login.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.history.AccountHistoryManager;
import com.ali.auth.third.core.model.HistoryAccount;
import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.impl.JDESUtil;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.zxwj.Bean.RecommendBean;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.ZxwjAccountManager;
import com.zalriria.android.tvcommon.zxwj.ZxwjActivity;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvmeson.login.IAccountManager;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.ui3.widget.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllAccountManager implements IAccountManager {
    /**
     * Cleared only inside onResult, so a new select-account request can start only after the
     * previous one has answered; the open path ignores it.
     */
    private boolean isRequesting = false; //zxwj 是否正在请求中
    /**
     * Value put in the "type" extra of the ZxwjActivity intent.
     */
    public static final String TYPE_LOGIN = "1";

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getNickName() {
        // Prefers the type-100 nick, then the zxwj manager's nick, and otherwise returns a fixed
        // label.
        if (UserManager.get().isLogin(100)) {
            return UserManager.get().getNickName(100);
        }
        String nickName = ZxwjAccountManager.get().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return "账号登录";
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getProfilePhoto() {
        return null;
    }

    @Override
    public void toLogin(Context context, Map<String, Serializable> map) {
        boolean isZxwjOpen = false;
        // Only a "type" value equal to "open" takes the direct-open path; a null, empty or other
        // map goes through the select-account request.
        if (map != null && !map.isEmpty()) {
            Object type = map.get("type");
            if ("open".equals(type)) {
                isZxwjOpen = true;
            }
        }
        String zxwjBenefitTxt = null;
        if (isZxwjOpen) {
            //直接开通知星无界弹层
            ZxwjRequestHelper.getInstance().requestZxwjOpen(context, map, null);
        } else {
            if (isRequesting) {
                return;
            }
            isRequesting = true;
            if (map != null && map.containsKey("benefitTip")) {
                Object benefitObj = map.get("benefitTip");
                // String.valueOf turns a null value stored under this key into the text "null",
                // which is then passed to the activity.
                zxwjBenefitTxt = String.valueOf(benefitObj);
            }
            Map<String, Serializable> requestMap = new HashMap<>();
            // Up to three encrypted records, serialised as a JSON array string; the key is left
            // out when the list is null or empty.
            ArrayList<String> historyAccounts = getHistoryListAccount();
            if (historyAccounts != null && historyAccounts.size() > 0) {
                requestMap.put("historyLoginUserInfos", JSON.toJSONString(historyAccounts));
            }
            String currentUserInfo = getCurrentUserInfo();
            if (!TextUtils.isEmpty(currentUserInfo)) {
                requestMap.put("currentUserInfo", currentUserInfo);

                try {
                    // Decrypts with the same key only to log the value; a failure is printed and
                    // does not stop the request.
                    String decryptStr = JDESUtil.decryptStr("YOUR_DES_KEY", currentUserInfo);
                    Log.d("AllAccountManager", "toLogin: currentUserInfo = " + decryptStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An effectively final copy is needed because the anonymous callback captures it.
            String finalZxwjBenefitTxt = zxwjBenefitTxt;
            ZxwjRequestHelper.getInstance().requestZxwjSelectAccount(context, false, requestMap, new ANetCallback<RecommendBean>() {
                @Override
                public void onResult(AResponse<RecommendBean> response) {
                    RecommendBean recommendBean = response.getData();
                    // Reset before the data is inspected, so later toLogin calls can start even if
                    // the branches below throw.
                    isRequesting = false;
                    if (recommendBean != null) {
                        ZxwjFloatDTO zxwjFloatDTO = recommendBean.getFloatDTO();
                        // The picker opens only when the float has more than one button: two
                        // buttons open ZxwjActivity, while one or none fall through to the
                        // type-100 handling.
                        if (zxwjFloatDTO != null
                                && zxwjFloatDTO.getButtons() != null
                                && zxwjFloatDTO.getButtons().size() > 1) {
                            Intent intent = new Intent(context, ZxwjActivity.class);
                            intent.putExtra("type", TYPE_LOGIN);
                            // A non-Activity context must add FLAG_ACTIVITY_NEW_TASK to start an
                            // activity.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("zxwjFloatDTO", zxwjFloatDTO);
                            bundle.putString("zxwjBenefitTxt", finalZxwjBenefitTxt);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            // With no usable picker, a signed-in type-100 user is asked to confirm
                            // logout; anyone else is sent to the type-100 login.
                            if (UserManager.get().isLogin(100)) {
                                if (context != null) {
                                    showLoginOutSureDialog(context);
                                }
                            } else {
                                if (context != null) {
                                    UserManager.get().toLogin(context, 100, UserManager.get().getLoginCallback());
                                }
                            }
                        }
                    } else {
                        // Null data is handled exactly like a float without enough buttons.
                        if (UserManager.get().isLogin(100)) {
                            if (context != null) {
                                showLoginOutSureDialog(context);
                            }
                        } else {
                            if (context != null) {
                                UserManager.get().toLogin(context, 100, UserManager.get().getLoginCallback());
                            }
                        }
                    }
                }
            });
        }
    }

    public ArrayList<String> getHistoryListAccount() {
        // When isForceSsoLogin is true, no history is collected and toLogin sends none.
        if (CommonConstans.isForceSsoLogin()) {
            return null;
        }
        try {
            List<HistoryAccount> historyAccountList = AccountHistoryManager.getInstance().getHistoryAccounts();
            if (historyAccountList != null && historyAccountList.size() > 0) {
                ArrayList<String> historyListAccounts = new ArrayList<>();
               for (int i = 0; i < historyAccountList.size(); i++) {
                    HistoryAccount historyAccount = historyAccountList.get(i);
                    // Entries missing an autologin token or user id are removed from the stored
                    // history as they are met, so they are not offered again.
                    if (historyAccount != null
                            && !TextUtils.isEmpty(historyAccount.autologinToken)
                            && !TextUtils.isEmpty(historyAccount.userId)
                    ) {
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("tbUserId", historyAccount.userId);
                            jsonData.put("userNick", historyAccount.nick);
                            jsonData.put("userType", "login");
                            // Each record is a JSON object with tbUserId, userNick and userType
                            // "login", encrypted by JDESUtil with the same key used in
                            // getCurrentUserInfo.
                            String encryptStr = JDESUtil.encryptStr("YOUR_DES_KEY", jsonData.toString());
                            historyListAccounts.add(encryptStr);
                            // Stops at three: with five valid entries only the first three in
                            // history order come back, and an entry whose encryption fails is
                            // skipped so the next can fill its place.
                            if(historyListAccounts.size()>=3){
                                //达到三个就不再增了
                                return historyListAccounts;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AccountHistoryManager.getInstance().removeHistoryAccount(historyAccount);
                    }
                }
                // May be empty when every entry was invalid, and toLogin then treats it like null.
                return historyListAccounts;
            }
        } catch (Throwable throwable) {
        }
        // Reached when the history is null or empty or reading it threw; any Throwable is
        // swallowed.
        return null;
    }

    /**
     * Type 100 is checked before 200, so a user signed into both is reported as "login"; a
     * type-200 record also carries zpUserId. Returns null when neither is signed in or building
     * the record fails.
     */
    public String getCurrentUserInfo() {
        if (UserManager.get().isLogin(100)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("tbUserId", UserManager.get().getUserId(100));
                jsonData.put("userNick", UserManager.get().getNickName(100));
                jsonData.put("userType", "login");
                String encryptStr = JDESUtil.encryptStr("YOUR_DES_KEY", jsonData.toString());
                return encryptStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (UserManager.get().isLogin(200)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("tbUserId", UserManager.get().getUserId(200));
                jsonData.put("userNick", UserManager.get().getNickName(200));
                jsonData.put("userType", "zxwj");
                jsonData.put("zpUserId", ZxwjAccountManager.get().getZpUserId());
                String encryptStr = JDESUtil.encryptStr("YOUR_DES_KEY", jsonData.toString());
                return encryptStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void toSelect(Context context, Map<String, Serializable> map) {
        if (map != null) {
            // userType must be a String, because the cast fails on any other Serializable; unknown
            // types do nothing.
            String userType = (String) map.get("userType");
            if ("login".equals(userType)) {
                UserManager.get().selectAccount(context, 100, map, UserManager.get().getLoginCallback());
            } else if ("zxwj".equals(userType)) {
                Map<Integer, IAccountManager> managerMap = UserManager.get().getAccountManagerMap();
                // When the manager map is null or empty, a "zxwj" selection does nothing at all.
                if (managerMap != null && managerMap.size() > 0) {
                    IAccountManager accountManager = managerMap.get(200);
                    if (accountManager != null) {
                        UserManager.get().selectAccount(context, 200, map, UserManager.get().getLoginCallback());
                    } else {
                        //去请求知星
                        ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
                        UserManager.get().registerUserManager(200, ZxwjAccountManager.get());
                        UserManager.get().selectAccount(context, 200, map, UserManager.get().getLoginCallback());
                    }
                }
            }
        }
    }

    @Override
    public int isSupportType() {
        return 0;
    }

    @Override
    public void toRemove(Context context, Map<String, Serializable> map) {
        if (map != null) {
            String userType = (String) map.get("userType");
            if ("login".equals(userType)) {
                UserManager.get().removeAccount(context, 100, map, UserManager.get().getLoginCallback());
                // Removing a "login" account also removes the zxwj account using the same map.
                removeZxwj(context, map);
            } else if ("zxwj".equals(userType)) {
                removeZxwj(context, map);
            }
        }
    }

    public void removeZxwj(Context context, Map<String, Serializable> map) {
        // Same lazy registration as toSelect; nothing happens if the manager map is null or empty.
        Map<Integer, IAccountManager> managerMap = UserManager.get().getAccountManagerMap();
        if (managerMap != null && managerMap.size() > 0) {
            IAccountManager accountManager = managerMap.get(200);
            if (accountManager != null) {
                UserManager.get().removeAccount(context, 200, map, UserManager.get().getLoginCallback());
            } else {
                //去请求知星
                ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
                UserManager.get().registerUserManager(200, ZxwjAccountManager.get());
                UserManager.get().removeAccount(context, 200, map, UserManager.get().getLoginCallback());
            }
        }
    }

    @Override
    public void toLogout(Context context) {

    }

    @Override
    public void toLogoutReal(Context context) {

    }

    @Override
    public void refreshLoginTime() {

    }

    @Override
    public void checkLogin(ILoginCallback callback) {

    }

    @Override
    public void clearCache() {

    }

    /**
     * The instance is built when Holder is first initialised on the first get() call, and class
     * initialisation runs once, so every caller shares one instance.
     */
    private static final class Holder {
        private static final AllAccountManager instance = new AllAccountManager();
    }

    public static AllAccountManager get() {
        return AllAccountManager.Holder.instance;
    }

    /**
     * Only the positive button logs out, via toLogoutReal on type 100; any exception while
     * building or showing the dialog is printed and ignored.
     */
    private void showLoginOutSureDialog(Context context) {
        try {
            CustomDialog customDialog = new CustomDialog.Builder(context)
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
                            UserManager.get().toLogoutReal(context, 100, UserManager.get().getLoginCallback());
                        }
                    }).create();
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
