/*
 * Runs the main page's three network requests through the ApiManager singleton and reports each
 * outcome to one listener, tagging it with an int so the listener can tell them apart: 34 for
 * server time, 35 for area, 36 for login, and 1003 for a login certificate error. Each request is
 * an RxJava observable that works on the IO scheduler and delivers callbacks on the Android main
 * thread, so listener methods run on the UI thread. Login also registers this object as the
 * ApiManager redirect listener, which is how redirect URLs reach the listener through onRedirect.
 */
package com.tv.ott.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tv.ott.mvp.api.AbsAPICallback;
import com.tv.ott.mvp.api.ApiException;
import com.tv.ott.mvp.api.ApiManager;
import com.tv.ott.mvp.bean.Area;
import com.tv.ott.mvp.bean.ServerTime;
import com.tv.ott.util.MyLog;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPageModelImp implements MainPageModel, ApiManager.RedirectLiestener {


    /**
     * Receives every success, failure and redirect this model reports; set once in the
     * constructor.
     */
    private MainPageOnListener mMainPageOnListener;
    private static final String TAG = MainPageModelImp.class.getSimpleName();
    public MainPageModelImp(MainPageOnListener mMainPageOnListener) {
        this.mMainPageOnListener = mMainPageOnListener;
    }

    @Override
    public void machineLogin(Map<String,Object> queryMap,Context context) {
        // Registered before subscribing, so a redirect raised during the login call already has a
        // receiver.
        ApiManager.getInstance(context).setRedirectLiestener(this);
        ApiManager.getInstance(context).getLoginData(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBody>() {

                    // Any ApiException whose code is not 1003 is reported under the general login
                    // tag 36.
                    @Override
                    protected void onError(ApiException ex) {
                            // 1003: certificate error, 36: login failure
                            if(ex.getCode() == 1003){
                                mMainPageOnListener.onFailure(ex,1003);
                            }else{
                                mMainPageOnListener.onFailure(ex,36);
                            }

                    }

                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    protected void onPermissionError(ApiException ex) {

                    }

                    @Override
                    protected void onRedirect(ApiException ex) {

                    }

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {



                    }
                    // Logs the raw throwable, then leaves it to the base callback's own handling.
                    @Override
                    public void onError(Throwable e) {
                        MyLog.Logd(TAG,"login apiException"+e.toString());
                        super.onError(e);
                    }

                });
    }

    @Override
    public void serverTime(Context context) {
        MyLog.Logd(TAG,"serverTime begin");
        ApiManager.getInstance(context).getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ServerTime>() {
                    // Every ApiException from the time call is reported under tag 34, whatever its
                    // code.
                    @Override
                    protected void onError(ApiException ex) {
                        mMainPageOnListener.onFailure(ex,34);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    protected void onPermissionError(ApiException ex) {

                    }

                    @Override
                    protected void onRedirect(ApiException ex) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG," Throwable "+e);
                        super.onError(e);
                    }

                    // Runs on the main thread because of observeOn; the parsed ServerTime goes
                    // straight to the listener under tag 34.
                    @Override
                    public void onNext(ServerTime serverTime) {
                        MyLog.Logd(TAG,serverTime.toString());
                        mMainPageOnListener.onSuccess(serverTime,34);
                    }
                });

    }

    @Override
    public void requestAreaId(Context context, String url) {
        ApiManager.getInstance(context).getArea(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Area>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        MyLog.Logd(TAG,e.toString()+"requestAreaId");
                        mMainPageOnListener.onFailure(e,35);

                    }

                    @Override
                    public void onNext(Area area) {
                        MyLog.Logd(TAG,area.toString());
                        mMainPageOnListener.onSuccess(area,35);
                    }
                });
    }

    /**
     * Callback contract this model reports through; codeTag says which request an outcome belongs
     * to, using the values listed at the top of this class.
     */
    public interface MainPageOnListener {

        void onFailure(Throwable e);
        void onFailure(Throwable e,int codeTag);
        void onSuccess(Object object,int codeTag);
        void onRedirect(String url);
    }

    /**
     * Redirect hook called by ApiManager; null or empty URLs are dropped, so the listener only
     * sees a non-empty target.
     */
    @Override
    public void onRedirect(String url) {
        if(!TextUtils.isEmpty(url)){
            mMainPageOnListener.onRedirect(url);
        }
    }

}
