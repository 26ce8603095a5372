/*
 * Connects the main screen to MainPageModelImp: it forwards requests to the model and turns the
 * model's tagged callbacks into calls on MainView. Login requests are signed here: the query
 * parameters are concatenated in key order between two copies of the app secret, MD5-hashed, and
 * sent as the sign parameter beside them. The expiry timestamp comes from the server time passed
 * to requestLogin, falling back to the device clock. createLoginUrl reads the context and server
 * time that requestLogin stores, so it depends on requestLogin having set them first.
 */
package com.tv.ott.mvp.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tv.ott.constant.Constants;
import com.tv.ott.mvp.bean.Area;
import com.tv.ott.mvp.bean.ServerTime;
import com.tv.ott.mvp.model.MainPageModel;
import com.tv.ott.mvp.model.MainPageModelImp;
import com.tv.ott.mvp.view.MainView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.ResponseBody;

public class MainPagePresenterImp implements MainPagePresenter, MainPageModelImp.MainPageOnListener {
    /**
     * Return address sent as the backurl parameter and also included in the signed source.
     */
    private static final String BACK_URL = "rcamall://ott.rca.mall/exit";

    private MainPageModel mMainPageModel;
    private MainView mMainView;
    /**
     * Server time in seconds since the epoch; zero or negative means unknown, and the device clock
     * is then used for the expiry time.
     */
    private int mServerTime;
    private Context context;


    public MainPagePresenterImp(MainView mMainView) {
        this.mMainView = mMainView;
        mMainPageModel = new MainPageModelImp(this);
    }

    /**
     * TreeMap keeps keys sorted, matching the order in which the sign source is built; the same
     * instance is refilled on each login, so entries that should be absent must be removed
     * explicitly.
     */
    private Map<String, Object> queryMap = new TreeMap<>();

    public void setServerTime(int time) {
        mServerTime = time;
    }

    @Override
    public void requestLogin(Context context, String userId, int time) {
        requestLogin(context,userId,null,time);
    }

    @Override
    public void requestLogin(Context context, String userId, String redirectUrl, int time) {
        // Null or empty user ids are silently ignored, and no view callback fires.
        if (userId != null && !userId.equals("")) {
            // Both fields must be set before createLoginUrl runs, since it reads the context for
            // package info and mServerTime for the expiry.
            mServerTime=time;
            this.context=context;
            Map<String, Object> queryMap = createLoginUrl(userId,redirectUrl);
            mMainPageModel.machineLogin(queryMap,context);
        }
    }

    private Map<String, Object> createLoginUrl(String userId, String redirectUrl) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;

            // Fourteen-digit timestamp, always formatted in GMT+8 regardless of the device time
            // zone.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            String expiredTime;
            if(mServerTime<=0){
                expiredTime = sDateFormat.format(new Date());
            }else{
                // Widens to long before multiplying so large second counts cannot overflow int;
                // for example 100 seconds becomes a Date of 100000 ms.
                Date date = new Date(Long.valueOf(mServerTime)*1000);
                expiredTime=sDateFormat.format(date);
            }
            // Sign source: secret + sorted key/value pairs + secret
            StringBuffer sbBuffer = new StringBuffer();
            // Keys appear alphabetically (app_key, backurl, expired_time, redirect_to, user_id,
            // version), each followed by its value, which is the order the TreeMap iterates; sign
            // itself is not part of the source.
            sbBuffer.append(Constants.APP_SECRET)
                    .append("app_key")
                    .append(Constants.APP_KEY)
                    .append("backurl"+BACK_URL)
                    .append("expired_time")
                    .append(expiredTime);
            // redirect_to is signed only when present, mirroring its conditional presence in the
            // query map.
            if(!TextUtils.isEmpty(redirectUrl)) {
                sbBuffer.append("redirect_to"+redirectUrl);
            }

            sbBuffer.append("user_id")
                    .append(userId)
                    .append("version"+versionName);
            sbBuffer.append(Constants.APP_SECRET);

            String sbstr = sbBuffer.toString();
            String sign = getMD5(sbstr);

            queryMap.put("app_key", Constants.APP_KEY);
            queryMap.put("backurl", BACK_URL);
            queryMap.put("expired_time", expiredTime);
            if(!TextUtils.isEmpty(redirectUrl)) {
                queryMap.put("redirect_to", redirectUrl);
            } else {
                // Removed because the field map survives between calls; otherwise a redirect from
                // an earlier login would be sent without being part of this signature.
                queryMap.remove("redirect_to");
            }
            queryMap.put("user_id", userId);
            queryMap.put("version", versionName);
            queryMap.put("sign", sign);
            return queryMap;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getMD5(String info) {
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(info.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Masks the signed byte to 0..255, and bytes below 16 get a leading zero so each
                // yields exactly two hex digits; for example 10 becomes 0a, giving 32 characters
                // before upper-casing.
                int bt = b & 0xff;
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reStr.toUpperCase();
    }


    @Override
    public void serverTime(Context context) {
        mMainPageModel.serverTime(context);
    }

    @Override
    public void areaCode(Context context, String url) {
        mMainPageModel.requestAreaId(context,url);
    }


    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onRedirect(String url) {
        mMainView.redirect(url);
    }

    /**
     * Dispatches on the tag the model attached (36 login body, 34 server time, 35 area), casting
     * to the type sent under that tag; unknown tags are ignored.
     */
    @Override
    public void onSuccess(Object object, int codeTag) {
        switch (codeTag) {
            case 36:
                mMainView.loginMachineData((ResponseBody)object);
                break;
            case 34:
                mMainView.serverTimeData((ServerTime) object);
                break;
            case 35:
                mMainView.areaCodeData((Area)object);
                break;
            default:
                break;

        }
    }

    /**
     * Maps failure tags to view methods: an area failure arrives as areaCodeData(null), so the
     * view must handle a null Area, and a certificate failure passes the exception text.
     */
    @Override
    public void onFailure(Throwable e, int codeTag) {

        switch (codeTag){
            case 36:
                mMainView.loginException();
                break;
            case 34:
                mMainView.serverTimeException();
                break;
            case 35:
                mMainView.areaCodeData(null);
                break;
            case 1003:
                mMainView.certifacateException(e.toString());
                break;
            default:
                break;

        }

    }

}
