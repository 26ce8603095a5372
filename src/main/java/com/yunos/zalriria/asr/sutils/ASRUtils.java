/*
 * Routes speech results from the TV ASR SDK into app navigation. A lazily created singleton
 * registers one listener with AliTVASRManager, and the listener's callbacks post messages to a
 * Handler that is tied to an activity. For recognised text, the handler first offers it to an
 * optional caller callback. If that does not consume it, the handler looks for the text in a jump
 * table fetched from the network, and failing that plays TTS and opens the goods-list search.
 * setActivity must run before results can be delivered, and initAliTvASR must run before the TTS
 * and release methods.
 */
package com.yunos.zalriria.asr.sutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.alitvasrsdk.ASRCommandReturn;
import com.yunos.tv.alitvasrsdk.AliTVASRManager;
import com.yunos.tv.alitvasrsdk.AppContextData;
import com.yunos.tv.alitvasrsdk.OnASRCommandListener;
import com.yunos.tvtaobao.biz.activity.CoreFragmentActivity;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.UrlJumpBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 处理语音识别操作的工具类
 */
@SuppressWarnings({"WeakerAccess", "unused", "CanBeFinal"})
public class ASRUtils {
    private static final String TAG = ASRUtils.class.getSimpleName();
    // Message codes shared between the listener, which posts them, and ASRHandler, which
    // dispatches on msg.what.
    private static final int ON_ASRSERVICE_STATUS_UPDATE = 1;

    private static final int ON_ASR_RESULT = 2;

    private static final int ON_NLU_RESULT = 3;
    // The single shared instance; destoryAlitvASR nulls it so the next getInstance builds a fresh
    // one with no handler or callback.
    private static ASRUtils mASRUtils = null;

    // Lazily creates the instance on first call and returns the same one until destoryAlitvASR
    // clears it.
    public static ASRUtils getInstance() {
        if (mASRUtils == null) {
            mASRUtils = new ASRUtils();
        }
        return mASRUtils;
    }

    private ASRUtils() {
    }

    public interface OnASRResultCallback {
        /**
         * 返回true代表已处理，返回false执行地址跳转和商品列表页跳转
         */
        boolean handleAsrResult(String asrText);
    }

    // Created once per instance by setActivity; until then every listener callback drops its
    // result.
    private Handler mHandler;

    private OnASRResultCallback mOnASRResultCallback;

    // Later calls are ignored while a handler exists, so results keep going to the first activity
    // passed in.
    public void setActivity(CoreFragmentActivity context) {
        if (mHandler == null) {
            mHandler = new ASRHandler(new WeakReference<CoreFragmentActivity>(context));
        }
    }


    public void setOnASRResultCallback(OnASRResultCallback onASRResultCallback) {
        this.mOnASRResultCallback = onASRResultCallback;
    }

    // SDK listener; its methods only package data into Messages so that navigation happens in
    // ASRHandler rather than in the callback.
    private OnASRCommandListener onASRCommandListener = new OnASRCommandListener() {
        /**
         * ASR结果回调
         * @param query 识别到的语音文字
         */
        @Override
        public ASRCommandReturn onASRResult(String query, boolean b) {
            AppDebug.e(TAG, "onASRResult: " + query + "b " + b + " mHandler " + mHandler);
            // 识别出来的语音文字
            if (mHandler == null) {
                // Without a handler there is no activity to act on, so a null return is given to
                // the SDK.
                return null;
            }
            ASRCommandReturn ret = new ASRCommandReturn();
            // Only when the flag is true is the text forwarded and the result marked handled;
            // otherwise the default ASRCommandReturn is returned untouched.
            if (b) {
                ret.mIsHandled = true;
                Message message = new Message();
                message.what = ON_ASR_RESULT;
                message.obj = query;
                mHandler.sendMessage(message);
                Utils.utCustomHit("Page_TV_voice", "Expose_TV_vioce_Prompt",lProperties);
            }
            return ret;
        }

        /**
         * Recognize Service 注册、注销监听回调
         * @param serviceStatus 是目前支持的的注册与注销
         */
        @Override
        public void onASRServiceStatusUpdated(ASRServiceStatus serviceStatus) {
            // The message text records the id of the thread the SDK called back on; the handler
            // only logs it.
            Message message = new Message();
            message.what = ON_ASRSERVICE_STATUS_UPDATE;
            if (serviceStatus == ASRServiceStatus.ASR_SERVICE_STATUS_CONNECTED) {
                message.obj = "语音服务注册成功...(" + Thread.currentThread().getId() + ")";
            } else {
                message.obj = "语音服务注册失败...(" + Thread.currentThread().getId() + ")";
            }
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onASRStatusUpdated(ASRStatus asrStatus, Bundle bundle) {

        }

        @Override
        public ASRCommandReturn onNLUResult(String s, String s1, String s2, Bundle bundle) {
            ASRCommandReturn ret = new ASRCommandReturn();
            AppDebug.e(TAG, "onNLUResult: " + s);
            AppDebug.e(TAG, "onNLUResult: " + s1);
            AppDebug.e(TAG, "onNLUResult: " + s2);
            AppDebug.e(TAG, "onNLUResult: " + bundle);
            AppDebug.e(TAG, "onNLUResult: " + ret.mIsHandled);
            AppDebug.e(TAG, "onNLUResult: " + ret.mErrorMessage);
            AppDebug.e(TAG, "onNLUResult: " + ret.mErrorCode);
            AppDebug.e(TAG, "onNLUResult: " + ret.mMention);
            AppDebug.e(TAG, "onNLUResult: " + ret.toString());
            // NLU results are always reported as handled, and only the first string is forwarded;
            // the handler just logs the message code.
            ret.mIsHandled = true;
            Message message = new Message();
            message.what = ON_NLU_RESULT;
            message.obj = s;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
            return ret;
        }

        @Override
        public Bundle getSceneInfo(Bundle bundle) {
            // No scene information is supplied to the SDK.
            return null;
        }

        @Override
        public void getAppContextData(AppContextData appContextData) {

        }
    };



    private AliTVASRManager aliTVASRManager;

    /**
     * 初始化AliTvASR
     */
    public void initAliTvASR(Context context, boolean showUI, int serverMode, int ResultMode) {
        //初始化语音广播
        aliTVASRManager = new AliTVASRManager();
        // Order matters: init must precede attaching the listener and the mode settings, which all
        // act on the initialised manager.
        aliTVASRManager.init(context, showUI);
        aliTVASRManager.setOnASRCommandListener(onASRCommandListener).setASRListenerType(OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER);
        aliTVASRManager.setASRServerMode(serverMode);
        aliTVASRManager.setASRResultMode(ResultMode);
        aliTVASRManager.showASRUI(true);
    }

    /**
     * 销毁ASR
     */

    public void destoryAlitvASR() {
        // Releases the SDK and resets the singleton; a manager left null here makes later playTTS
        // and stopTTS calls fail inside their try blocks.
        aliTVASRManager.release();
        aliTVASRManager = null;
        mASRUtils = null;
    }


    // Set together by jumpUrl(String, Activity) on a match and read by ASRHandler right after that
    // call returns true.
    private String jumpUrl, type;
    // One properties map reused for every analytics hit, so a "name" entry stays in it until
    // overwritten.
    private Map<String, String> lProperties = Utils.getProperties();

    /**
     * 进入商品列表页
     *
     * @param keyword 搜索的关键字
     */
    private void gotoSearchResult(String keyword, Activity activity) {
        // Empty text logs a "no result" hit and opens nothing.
        if (TextUtils.isEmpty(keyword)) {
            AppDebug.v(TAG, TAG + ". gotoSearchResult.keyword == null");
            Utils.utCustomHit("Page_TV_voice_no", lProperties);
        } else {
            lProperties.put("name", keyword);
            Utils.utCustomHit("Page_TV_voice_search", lProperties);
            final String appName = getAppName();
            String uri = "zalriria://home?module=goodsList&keywords=" + Uri.encode(keyword) + "&tab=mall&from_app=" + appName;
            try {
                AppDebug.v(TAG, TAG + ", gotoSearchResult.uri = " + uri);
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri + "&from_voice=voice"));
                intent.putExtra("pr_is_first", true);
                // An implicit intent with only data set; any exception from startActivity, such as
                // no matching activity, is caught and printed.
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static String getAppName() {
        return "zalriria";
    }

    /**
     * 播放tts
     *
     * @param tts 具体播放内容
     */
    public boolean playTTS(String tts) {
        // Returns false whenever the manager call throws, including when the manager was never
        // initialised.
        boolean mBoolean = false;
        try {

            mBoolean = aliTVASRManager.playTTS(tts);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBoolean;
    }

    /**
     * 停止tts播放
     */
    public void stopTTS() {
        try {
            aliTVASRManager.stopTTS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Jump table parsed from the server response; it stays null until GetJumpUrlRequestListener
    // receives non-empty data.
    private UrlJumpBean murlJumpBean;

    /**
     * 跳转链接
     *
     * @param key 语音识别出来的文字
     * @return 是否跳转成功
     */
    private boolean jumpUrl(String key, Activity activity) {
        AppDebug.e("TAG", "jumpUrl-------------" + murlJumpBean);
        if (murlJumpBean != null) {
            // Sorts the list in place by the element type's natural order, which decides which
            // entry wins when a word appears in several.
            Collections.sort(murlJumpBean.getData());
            AppDebug.e("TAG", "data-------------" + murlJumpBean.getData());
            AppDebug.e("TAG", "data-------------sizeww" + murlJumpBean.getData().size());
            for (int i = 0; i < murlJumpBean.getData().size(); i++) {
                ArrayList<String> list = (ArrayList<String>) murlJumpBean.getData().get(i).getWords();
                AppDebug.e("TAG", "wai-----------" + i);

                AppDebug.e("TAG", "data-------------sizennn" + list.size());

                for (int j = 0; j < list.size(); j++) {
                    AppDebug.e("TAG", "li-----------" + j);
                    String word = list.get(j);
                    // Exact, case-sensitive match against each configured word.
                    if (key.equals(word)) {
                        AppDebug.e("TAG", murlJumpBean.getData().get(i).getWords().get(j) + "-----------------------");
                        int versionCode = SystemConfig.APP_VERSION_NUMBER;
                        AppDebug.e("TAG", versionCode + "-----------");
                        //版本大于等于since_v的才跳转
                        if (versionCode >= murlJumpBean.getData().get(i).getSince_v()) {
                            jumpUrl = murlJumpBean.getData().get(i).getUri();
                            AppDebug.e("TAG", "----------------" + jumpUrl);
                            type = murlJumpBean.getData().get(i).getType();
                            AppDebug.e("TAG", "语音业务跳转打点=======" + word.toString());
                            lProperties.put("name", word.toString());
                            Utils.utCustomHit("Page_TV_voice_Jump_name", lProperties);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } else {
            // The fetch is asynchronous, so its result only helps later utterances.
            getData(activity.getBaseContext());
        }
        return false;
    }

    // Fires the jump-table request; the response is stored in murlJumpBean by the listener below.
    public void getData(Context mcontext) {
        //网络请求返回的json
        BusinessRequest mBusinessRequest = BusinessRequest.getBusinessRequest();
        mBusinessRequest.requestJumpUrl(new GetJumpUrlRequestListener(new WeakReference<Context>(mcontext)));
    }

    /**
     * 获取跳转url
     */
    private class GetJumpUrlRequestListener implements RequestListener<String> {

        /**
         * Held weakly; onRequestDone never reads it.
         */
        private WeakReference<Context> mJumpUrlBuilderWeakReference;

        public GetJumpUrlRequestListener(WeakReference<Context> jumpUrlBuilderWeakReference) {
            mJumpUrlBuilderWeakReference = jumpUrlBuilderWeakReference;
        }

        @Override
        public void onRequestDone(String data, int resultCode, String msg) {
            AppDebug.e("TAG", "URL=========  data : " + data + "  resultCode : " + resultCode + " msg : " + msg);
            // Empty responses leave any earlier table in place.
            if (!TextUtils.isEmpty(data)) {
                murlJumpBean = JSON.parseObject(data, UrlJumpBean.class);
            }
        }
    }


    /**
     * 线程绑定
     */
    private class ASRHandler extends Handler {

        /**
         * Holding the activity weakly lets a finished activity be collected while messages are
         * still queued.
         */
        public ASRHandler(WeakReference<CoreFragmentActivity> context) {
            mWeakReference = context;
        }

        private WeakReference<CoreFragmentActivity> mWeakReference;

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the activity is gone or finishing.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            final CoreFragmentActivity context = mWeakReference.get();
            if (context.isFinishing()) {
                return;
            }
            if (msg.what == ON_ASRSERVICE_STATUS_UPDATE) {
                String status = (String) msg.obj;
                AppDebug.e(TAG, "1---------================---------" + status);
            }
            if (msg.what == ON_ASR_RESULT) {
                String text = (String) msg.obj;
                AppDebug.e(TAG, "222---------======识别出来的语音文字==========---------" + text);
                if (TextUtils.isEmpty(text)) {
                    AppDebug.e(TAG, "NotifyActivity start===========");
                    return;
                }
                // A callback returning true consumes the text, so no jump or search follows.
                if (null != mOnASRResultCallback && mOnASRResultCallback.handleAsrResult(text)) {
                    return;
                }
                boolean ifJump = jumpUrl(text, context);
                AppDebug.e(TAG, ifJump + "---------------");
                // No table match: announce by TTS and open the search list for the same text.
                if (!ifJump) {
                    if (!TextUtils.isEmpty(text)) {
                        //TTS播报text
                        ASRUtils.getInstance().playTTS("已为您搜索到" + text);
                        //进入商品列表页
                        ASRUtils.this.gotoSearchResult(text, context);
                    }
                } else {
                    //语音跳转
                    Intent intent = new Intent();
                    AppDebug.e("TAG", "type-----------------" + type);
                    // "data" entries are launched as URIs and "action" entries as intent actions;
                    // any other type starts an intent with neither set.
                    if ("data".equals(type)) {
                        intent.setData(Uri.parse(jumpUrl));
                    } else if ("action".equals(type)) {
                        intent.setAction(jumpUrl);
                    }
                    // The same extra as the search path, so target screens see both launches
                    // alike.
                    intent.putExtra("pr_is_first", true);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // NLU messages are only logged.
            if (msg.what == ON_NLU_RESULT) {
                AppDebug.e("TAG", "333---------================---------" + msg.what);
            }

        }
    }

}
