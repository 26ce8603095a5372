/*
 * Runs one payment inside its own activity and reports the outcome to the app by broadcast. launch
 * packs the key, secret, title, amount and optional order id and notify URL into intent extras.
 * onCreate reads them back through parseIntent, initialises the SDK, loads extra pay types from
 * the app's content provider into the shared static otherPayMap, and starts a PayTask or
 * PayTaskWithServer. A CorePayListener turns the task's callbacks into a result code and message
 * and calls finish. The overridden finish sends the result broadcast, so rejected input is
 * reported the same way as a finished payment.
 */
package com.de.aligame.core.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.de.aligame.core.mc.McCoreSDK;
import com.de.aligame.core.mc.pay.OtherPay;
import com.de.aligame.core.mc.pay.PayTask;
import com.de.aligame.core.mc.pay.PayTaskWithServer;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.top.TopEvnService;
import com.de.aligame.core.ui.common.BaseActivity;
import com.taobao.api.internal.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CorePayActivity extends BaseActivity {

    /**
     * Action of the result broadcast; notifyActivityResult limits delivery to this app's own
     * package.
     */
    private static final String CORE_PAY_ACTION_PAY_RESULT = "com.de.aligame.core.api.payresult";
    /**
     * Shared by all instances: each checkPayType call clears and refills it, keyed by typeid, so a
     * later row with the same typeid replaces an earlier one.
     */
    public static Map<String, OtherPay> otherPayMap = new HashMap<String, OtherPay>();

    private String appKey;
    private String appSecret;
    private String title;
    private String session;
    private String taskId;
    /**
     * 1 for success, 0 for cancel, -1 for an error or bad input; stays 0 until a callback or the
     * input check sets it.
     */
    private int resultCode;
    private String resultErrorMsg;
    private int amount;
    private String orderId;
    private String notifyUrl;
    /**
     * Cleared only when reading the extras throws, for example when the intent carries no extras
     * bundle at all.
     */
    private boolean parseIntentSuc = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by its resource name rather than a generated id.
        setContentView(getLayoutId("ali_de_bd_core_activity"));

        // Must run before the check below, which reads the fields this fills.
        parseIntent();
        // amount comes from getInt, which yields 0 for a missing key, so a launch without "amount"
        // or with amount 0 is rejected here just like a null key, secret or title.
        if (parseIntentSuc && appKey != null && appSecret != null && title != null && amount > 0) {
            McCoreSDK.getInstance().init(this, appKey, appSecret, null, null, true);
            SdkConfigManager.getInstance().init(true);

            //---调试---//
            LogUtils.setDebug(true);

            // Only extras with a "session" key reach this; launch never adds one, so payments
            // started through launch skip it.
            if (session != null) {
                TopEvnService.getInstance().setAuthCode(session);
            }

            // Runs before the pay task starts, so otherPayMap already holds this app's extra pay
            // types.
            checkPayType();

            // The server-notified task needs both values; if either is null, for example orderId
            // given but notifyUrl null, the plain PayTask runs and both are ignored.
            if (orderId != null && notifyUrl != null) {
                new PayTaskWithServer(title, amount, orderId, notifyUrl, new CorePayListener(this)).pay();
            } else {
                new PayTask(title, amount, new CorePayListener(this)).pay();
            }
        } else {
            LogUtils.d("CorePayActivity ", "result -1, parseIntent  error");
            // Both the activity result and resultCode become -1; finish then broadcasts result -1
            // with a null message.
            setResult(-1);
            setResultCode(-1);
            finish();
        }


    }



    @Override

    protected void onResume() {

        super.onResume();
        LogUtils.d("CorePayActivity ", "onResume ");


    }


    /**
     * Starts a payment from any Context, writing extras under the same keys parseIntent reads.
     * session and taskid are not written, so they arrive as null and the broadcast carries a null
     * task id.
     */
    public static void launch(Context context, String appKey, String appSecret,
                              String title, int amount,String orderId,String notifyUrl,
                              Listeners.IPayListener payListener) {
        LogUtils.d("CorePayActivity start launch!");
        Intent _intent = new Intent(context, CorePayActivity.class);
        Bundle _bundle = new Bundle();
        _bundle.putString("title", title);
        _bundle.putString("appkey", appKey);
        _bundle.putString("appsecret", appSecret);
        _bundle.putInt("amount", amount);
        _bundle.putString("orderid", orderId);
        _bundle.putString("notifyurl", notifyUrl);
        _intent.putExtras(_bundle);
        // Android requires this flag when context is not an Activity, since the new activity then
        // has no task to join.
        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(_intent);

        LogUtils.d("CorePayActivity end launch!");

    }



    /**
     * Static nested class holding an explicit activity reference; each callback records a code and
     * message on the activity and then calls finish, which sends the broadcast.
     */
    static class CorePayListener implements  Listeners.IPayListener{

        private CorePayActivity mActivity;

        CorePayListener(CorePayActivity activity){
            mActivity = activity;
        }

        @Override
        public void onSuccess(final String title, final int amount) {
            LogUtils.d("CorePayActivity ", "onSuccess ");
            mActivity.setResultCode(1);
            mActivity.finish();
        }

        @Override
        public void onCancel(String title, int amount) {
            LogUtils.d("CorePayActivity ", "onCancel ");
            mActivity.setResultCode(0);
            // This fixed Chinese word for "cancelled" becomes the broadcast's message.
            mActivity.setResultErrorMsg("取消");
            mActivity.finish();
        }

        @Override
        public void onError(String title, int amount, String errMsg) {
            LogUtils.d("CorePayActivity ", "onError ");
            mActivity.setResultCode(-1);
            mActivity.setResultErrorMsg(errMsg);
            mActivity.finish();
        }

        /**
         * This two-argument form comes from IListener, which IPayListener extends, and is handled
         * the same as the three-argument error.
         */
        @Override
        public void onError(String errCode, String errMsg) {
            LogUtils.d("CorePayActivity ", "onError ");
            mActivity.setResultCode(-1);
            mActivity.setResultErrorMsg(errMsg);
            mActivity.finish();
        }
    }


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultErrorMsg() {
        return resultErrorMsg;
    }

    public void setResultErrorMsg(String resultErrorMsg) {
        this.resultErrorMsg = resultErrorMsg;
    }

    /**
     * Every exit, including the rejected-input path in onCreate, broadcasts here before the
     * activity is torn down.
     */
    @Override
    public void finish() {
        notifyActivityResult();
        super.finish();
    }

    /**
     * Puts result code, task id and message as top-level extras, and title, amount and possibly
     * the session in a nested "param" bundle.
     */
    private void notifyActivityResult() {
        LogUtils.d("CorePayActivity ", "finish resulutCode: " + resultCode + " errmsg: " + resultErrorMsg);
        Intent _intent = new Intent(CORE_PAY_ACTION_PAY_RESULT);
        // Limits delivery to receivers inside this application's package.
        _intent.setPackage(getPackageName());
        _intent.putExtra("result", resultCode);
        _intent.putExtra("taskid", taskId);
        _intent.putExtra("message", resultErrorMsg);
        Bundle _bundle = new Bundle();
        _bundle.putString("title", title);
        _bundle.putInt("amount", amount);
        // The session is added only while the auth code is valid, so receivers must allow for
        // "session" being absent.
        if (TopEvnService.getInstance().isAuthCodeValid()) {
            _bundle.putString("session", TopEvnService.getInstance().getAuthCode());
        }
        _intent.putExtra("param", _bundle);
        sendBroadcast(_intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("CorePayActivity ", "onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("CorePayActivity ", "onDestroy");
    }

    /**
     * These four hooks are left empty; onCreate sets the layout and calls parseIntent itself.
     */
    @Override
    public void initWindowAttrs() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void registerListers() {

    }

    @Override
    public void bindData() {

    }

    /**
     * If getExtras() returns null the first read throws, and the catch sets parseIntentSuc to
     * false. Missing string keys leave fields null, and a missing amount leaves 0.
     */
    @Override
    public void parseIntent() {
        try {
            this.appKey = this.getIntent().getExtras().getString("appkey");
            this.appSecret = this.getIntent().getExtras().getString("appsecret");
            this.title = this.getIntent().getExtras().getString("title");
            this.amount = this.getIntent().getExtras().getInt("amount");
            this.orderId = this.getIntent().getExtras().getString("orderid");
            this.notifyUrl = this.getIntent().getExtras().getString("notifyurl");
            this.session = this.getIntent().getExtras().getString("session");
            this.taskId = this.getIntent().getExtras().getString("taskid");

            // Secret and session are logged as "***" when present; all other values are logged as
            // they are.
            LogUtils.d("CorePayActivity ", "parseIntent appKey:" + this.appKey + " appSecret:" + (this.appSecret != null ? "***" : null) + " title:" + this.title + " amount:" + this.amount + " orderId:" + this.orderId
            + " notifyUrl:" + this.notifyUrl + " session:" + (this.session != null ? "***" : null) + "taskId :" + this.taskId);
        } catch (Exception e) {
            this.parseIntentSuc = false;
            LogUtils.e("CorePayActivity", "parseIntent error:" + e.getCause());
        }
    }


    // Loads the extra pay types offered by the app's pay type provider into otherPayMap
    public int checkPayType() {

        // Cleared first so types from an earlier payment don't linger when the provider now
        // returns fewer rows or none.
        otherPayMap.clear();


        ContentResolver mProvider = getContentResolver();
        String providerAuthorities = "content://" + getPackageName() + ".payment.paytypeprovider" + "/";
        Uri newUri = Uri.withAppendedPath(Uri.parse(providerAuthorities), "paytypes");

        Cursor cursor = mProvider.query(newUri, null, null, null, null);

        LogUtils.d("AliTVPay", "AliTVPay checkPayType: cursor=" + cursor);
        // A null cursor, for example when no provider answers the URI, leaves the map empty.
        if (cursor != null) {

            final int count = cursor.getCount();
            LogUtils.d("AliTVPay", "AliTVPay checkPayType: cursor count=" + count);
            // Reads exactly getCount rows, calling moveToNext before each read because the cursor
            // starts before the first row.
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                int index = cursor.getColumnIndex("typeid");
                String typeid = cursor.getString(index);
                index = cursor.getColumnIndex("name");
                String name = cursor.getString(index);
                index = cursor.getColumnIndex("packagename");
                String packagename = cursor.getString(index);
                index = cursor.getColumnIndex("classname");
                String classname = cursor.getString(index);
                index = cursor.getColumnIndex("action");
                String action = cursor.getString(index);

                // Each row becomes one OtherPay stored under its typeid.
                otherPayMap.put(typeid, new OtherPay(typeid, name, packagename, classname, action));
                LogUtils.d("AliTVPay", "AliTVPay checkPayType: typeid=" + typeid + ", name=" + name + ", packagename=" + packagename + ", classname=" + classname + ", action=" + action);
            }

            cursor.close();
        }


        // Always 0; the result reaches callers only through otherPayMap.
        return 0;
    }
}
