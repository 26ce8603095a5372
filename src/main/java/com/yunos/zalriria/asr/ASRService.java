/*
 * Runs as a started, unbound service that registers a voice listener with the TV speech SDK and
 * turns each recognized phrase into an activity launch. onCreate makes the handler before setting
 * up the SDK, and the listener posts recognized words to that handler. Each onStartCommand asks
 * the server for phrase-to-link rules, which arrive in murlJumpBean. The handler matches a phrase
 * against those rules through jumpUrl, which also sets the shared type field that decides whether
 * the link becomes intent data or an action. Phrases with no matching rule, including all phrases
 * before the rules load, are announced by TTS and sent to a goods-list search.
 */
package com.yunos.zalriria.asr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.alitvasrsdk.ASRCommandReturn;
import com.yunos.tv.alitvasrsdk.AliTVASRManager;
import com.yunos.tv.alitvasrsdk.AppContextData;
import com.yunos.tv.alitvasrsdk.OnASRCommandListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.UrlJumpBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASRService extends Service {
    private static final String TAG = ASRService.class.getSimpleName();
    private static final int ON_ASRSERVICE_STATUS_UPDATE = 0x0001;
    private static final int ON_ASR_RESULT = 0x0002;
    private static final int ON_NLU_RESULT = 0x0003;

    private AliTVASRManager aliTVASRManager;
    private Handler mHandler;
    /**
     * Phrase-to-link rules; while this is null, jumpUrl returns null and requests the rules again.
     */
    private UrlJumpBean murlJumpBean;
    /**
     * Written by jumpUrl on a match and read by the handler right after; it is never cleared, but
     * it is read only when jumpUrl returned a link.
     */
    private String type;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The handler is bound to the thread running onCreate and exists before initAliTvASR
        // registers the listener, so posted words always have a queue.
        mHandler = new ASRHandler(new WeakReference<Service>(this));
        initAliTvASR(getBaseContext(), false, 0, 1);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start issues a fresh rule request, so starting the service again refreshes the
        // rules.
        getASRRuleData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces any earlier manager with a new one and registers the listener below as the default
     * listener; showASRUI(true) is called whatever isShow is.
     */
    public void initAliTvASR(Context context, boolean isShow, int asrServerMode, int asrResultMode) {
        aliTVASRManager = new AliTVASRManager();
        aliTVASRManager.init(context, isShow);
        aliTVASRManager.setOnASRCommandListener(onASRCommandListener).setASRListenerType(OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER);
        aliTVASRManager.setASRServerMode(asrServerMode);
        aliTVASRManager.setASRResultMode(asrResultMode);
        aliTVASRManager.showASRUI(true);
    }

    /**
     * Returns the uri of a rule that lists asrResult exactly and whose since_v is not above the app
     * version, and sets type from that rule. The outer loop does not stop, so the last matching
     * rule wins. For example, with rules since_v 100 and 200 both listing "cart", version 250 gets
     * the second rule's uri and version 150 the first's. If no rules have loaded yet, it asks for
     * them and returns null.
     */
    private String jumpUrl(String asrResult) {
        String jumpUrl = null;
        AppDebug.e(TAG, "jumpUrl-------------" +murlJumpBean );
        if (murlJumpBean != null){
            List<UrlJumpBean.DataBean> data = murlJumpBean.getData();
            if (data != null && data.size() > 0){
                int versionNumber = SystemConfig.APP_VERSION_NUMBER;
                AppDebug.e(TAG,versionNumber + "-----------" );
                for (UrlJumpBean.DataBean datas : data) {
                    if (versionNumber >= datas.getSince_v()){
                        List<String> words = datas.getWords();
                        for (String s : words){
                            if (asrResult.equals(s)){
                                jumpUrl = datas.getUri();
                                type = datas.getType();
                                AppDebug.e(TAG, s + " jumpUrl " + jumpUrl + " type " + type + "-----------------");
                                Map<String, String> tbItem = new HashMap<>();
                                tbItem.put("name",s);
                                Utils.utCustomHit("Page_TV_voice_Jump_name", tbItem);
                                // Only leaves the word loop, so later rules are still checked.
                                break;
                            }
                        }
                    }
                }
            }
        }else {
            // The current phrase still gets null and goes to search; the rules help only phrases
            // that arrive after the request completes.
            getASRRuleData();
        }
        return jumpUrl;
    }

    /**
     * Runs on the handler's thread; the weak reference lets it drop messages once the service
     * object has been collected.
     */
    private class ASRHandler extends Handler {
        private WeakReference<Service> mWeakReference;

        public ASRHandler(WeakReference<Service> weakReference){
            mWeakReference = weakReference;
        }
        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null){
                return;
            }
            switch (msg.what) {
                case ON_ASR_RESULT:
                    String asrResult = (String) msg.obj;
                    AppDebug.e(TAG, "222---------======识别出来的语音文字==========---------" + asrResult);
                    // An empty recognition only logs a no_keyword hit; nothing is spoken or
                    // launched.
                    if (TextUtils.isEmpty(asrResult)) {
                        Map<String, String> tbItem = new HashMap<>();
                        tbItem.put("name", "no_keyword");
                        Utils.utCustomHit("Page_TV_voice_no", tbItem);
                    } else {
                        String jumpUrl = jumpUrl(asrResult);
                        AppDebug.e(TAG, jumpUrl + "---------------");
                        if (TextUtils.isEmpty(jumpUrl)) {
                            playTTS("已为您搜索到" + asrResult);
                            gotoSearchResult(asrResult);
                        } else {
                            Intent intent = new Intent();
                            AppDebug.e(TAG, "type-----------------" + type);
                            // Type "data" sends the link as the intent's URI and "action" as its
                            // action. Any other type leaves both unset, and any exception
                            // startActivity then throws is caught below.
                            if ("data".equals(type)) {
                                intent.setData(Uri.parse(jumpUrl));
                            } else if ("action".equals(type)) {
                                intent.setAction(jumpUrl);
                            }
                            // NEW_TASK is required because the launch comes from a service, not
                            // from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("pr_is_first", true);
                            try {
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    break;
                // These cases only log or do nothing.
                case  ON_NLU_RESULT:
                    AppDebug.e(TAG, "333---------================---------" + msg.what);
                    break;
                case ON_ASRSERVICE_STATUS_UPDATE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives SDK callbacks. Only onASRResult forwards work, by posting the word to mHandler; the
     * others log or return empty values.
     */
    private OnASRCommandListener onASRCommandListener = new OnASRCommandListener() {
        @Override
        public void onASRServiceStatusUpdated(ASRServiceStatus asrServiceStatus) {
            Message msg = new Message();
            msg.what = ON_ASRSERVICE_STATUS_UPDATE;
            // The status text carries the calling thread's id and is only logged.
            if (asrServiceStatus == ASRServiceStatus.ASR_SERVICE_STATUS_CONNECTED) {
                msg.obj = "语音服务注册成功...(" + Thread.currentThread().getId() + ")";
            } else {
                msg.obj = "语音服务注册失败...(" + Thread.currentThread().getId() + ")";
            }
           AppDebug.e(TAG, "onASRServiceStatusUpdated: " + msg.obj);
        }

        @Override
        public ASRCommandReturn onASRResult(String word, boolean showUI) {
            Map<String, String> tbItem;
            AppDebug.e(TAG, "onASRResult: " + word+ "b " + showUI + " mHandler "  );
            // A result that arrives before onCreate made the handler gets null back instead of a
            // command result.
            if (null == mHandler) {
                return null;
            }
            ASRCommandReturn result = new ASRCommandReturn();
            // Only words with showUI set are posted and marked handled; otherwise the result is
            // returned without setting mIsHandled, and nothing is posted.
            if (showUI) {
                result.mIsHandled = true;
                Message msg = new Message();
                msg.what = ON_ASR_RESULT;
                msg.obj = word;
                mHandler.sendMessage(msg);
                tbItem = new HashMap<>();
                Utils.utCustomHit("Page_TV_voice", "Expose_TV_vioce_Prompt", tbItem);
            }
            return result;
        }

        @Override
        public ASRCommandReturn onNLUResult(String word, String query, String involveCmds, Bundle bundle) {
            ASRCommandReturn result = new ASRCommandReturn();
         AppDebug.e(TAG, "onNLUResult: " + word+ " s1 " + query + " s2 " + involveCmds + " bundle " + bundle + " result "+result.toString());
            result.mIsHandled = true;
            Message msg = new Message();
            msg.what = ON_NLU_RESULT;
            msg.obj = word;
            return null;
        }

        @Override
        public Bundle getSceneInfo(Bundle bundle) {
            return null;
        }

        @Override
        public void onASRStatusUpdated(ASRStatus asrStatus, Bundle bundle) {

        }

        @Override
        public void getAppContextData(AppContextData appContextData) {

        }
    };

    /**
     * Logs a search hit under the raw word, then opens the goods list. For example, "red shoes"
     * becomes keywords=red%20shoes in the url.
     */
    private void gotoSearchResult(String word) {
        String search = word;

        Map<String, String> tbItem = new HashMap<>();
        tbItem.put("name", search);
        Utils.utCustomHit("Page_TV_voice_search", tbItem);

        try {
            // The keyword goes into the query encoded. from_voice is added only to the intent
            // data, not to this logged url.
            String url = "zalriria://home?module=goodsList&keywords=" + Uri.encode(search) + "&tab=mall&from_app=zalriria";
            AppDebug.v(TAG, TAG + ", gotoSearchResult.uri = " + url);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url + "&from_voice=voice"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pr_is_first", true);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false if the SDK call throws, including when it is called before onCreate set the
     * manager.
     */
    public boolean playTTS(String playText) {
        boolean ret = false;
        try {
            ret = aliTVASRManager.playTTS(playText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Any failure, including an unset manager, is printed and ignored.
     */
    public void stopTTS() {
        try {
            aliTVASRManager.stopTTS();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call sends a new request and nothing limits how many are in flight; the last one to
     * return non-empty data sets murlJumpBean.
     */
    public void getASRRuleData() {
        BusinessRequest mBusinessRequest = BusinessRequest.getBusinessRequest();
        mBusinessRequest.requestJumpUrl(new GetJumpUrlRequestListener(new WeakReference<Context>(this)));
    }

    private class GetJumpUrlRequestListener implements RequestListener<String> {

        private WeakReference<Context> mJumpUrlBuilderWeakReference;

        public GetJumpUrlRequestListener(WeakReference<Context> jumpUrlBuilderWeakReference) {
            mJumpUrlBuilderWeakReference = jumpUrlBuilderWeakReference;
        }

        @Override
        public void onRequestDone(String data, int resultCode, String msg) {
            AppDebug.e("TAG", "URL=========  data : " + data + "  resultCode : " + resultCode + " msg : " + msg);
            // An empty body keeps the rules already held; any other body is parsed with fastjson
            // and replaces them.
            if (!TextUtils.isEmpty(data)) {
                murlJumpBean = JSON.parseObject(data, UrlJumpBean.class);
            }
        }
    }
}
