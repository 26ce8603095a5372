/*
 * Builds a TV settings screen with a personalized-recommendation toggle, a zxwj equity-account
 * switch and a cancel-account entry. onCreate asks for the zxwj init status first, and that
 * callback always goes on to loadSettings, whose callback builds the list with initView and pushes
 * the zxwj and recommendation values into SettingAdapter. Toggling recommendation only records
 * settingOn and changed, and onPause saves it. Toggling the zxwj switch sends a request at once
 * and flips the local value only when the server confirms. Tracking events are sent alongside each
 * user action.
 */
package com.zalriria.android.tvmine.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjInitBean;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmine.adapter.SettingAdapter;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rca.rc.zalriria.R;

public class SettingsActivity extends BaseFragmentActivity {
    private ImageView bg;
    private RecyclerView rvSettings;
    private SettingAdapter adapter;
    private Handler handler;
    /**
     * Becomes true the first time the recommendation toggle is reported with a new or unknown
     * value, and is never reset, so every later onPause sends a save.
     */
    private boolean changed;
    /**
     * Boxed so that null can mean the server value is still unknown, and onPause skips saving
     * while it is null.
     */
    private Boolean settingOn;

    /**
     * Compared against the adapter positions reported by SettingAdapter.ActionListener.
     */
    private final int POSITION_RECOMMEND = 0;
    private final int POSITION_EQUITYACCOUNT = 1;
    private final int POSITION_CANCELACCOUNT = 2;
    private final String BG_URL = "http://img.alicdn.com//imgextra//i3//O1CN01bTN6pW1nLwNHOYn8R_!!6000000005074-2-tps-1920-540.png";
    /**
     * Filled only by requestZxwjStatus. If the init response has no data, both flags stay false
     * when the adapter reads them.
     */
    private boolean needShowzxwjSwitch;
    private boolean zxwjSwitch;
    /**
     * Stops a second zxwj switch request from being sent while one is in flight. It is cleared as
     * soon as that request's callback runs.
     */
    private boolean isRequestZxwjing = false;
    /**
     * Stays null until init data arrives. The equity-switch click is tracked only when this bean
     * and its report are present.
     */
    private ZxwjInitBean zxwjInitBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.tvmine_activity_setting);
        // No view is built here. initView runs only from the loadSettings callback, so rvSettings
        // and adapter stay null until both requests have answered.
        requestZxwjStatus();
    }


    private void initView() {
        bg = (ImageView) findViewById(com.yunos.voice.R.id.bg_img);
        MImageLoader.getInstance().displayImage(this , BG_URL , bg);
        rvSettings = (RecyclerView) findViewById(com.yunos.voice.R.id.recycler_view);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSettings.setLayoutManager(lm);

        // Draws a one-dp separator line in the given colour (see ItemDecoration).
        rvSettings.addItemDecoration(new ItemDecoration(0xff254658,
                getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1)));

        adapter = new SettingAdapter();
        adapter.setListener(new SettingAdapter.ActionListener() {
            @Override
            public void onValueChanged(int position, boolean isValueOn) {
                if (position == POSITION_RECOMMEND) {
                    setRecommendSetting(isValueOn);
                    Map<String,String> map = new HashMap<>();
                    map.put("spm","a2o0j.recommendandsafety.button.changerecommend");
                    // setRecommendSetting has just stored the new value, so this reports the state
                    // after the toggle. For example, switching on gives settingOn true and "1".
                    map.put("switch_state",settingOn != null && settingOn ? "1" : "0");
                    map.put("spm-cnt","a2o0j.recommendandsafety");
                    map.put("is_login",UserManager.get().isLogin(100) ? "1" : "0");

                    TVTracker.onClick()
                            .withPage(getPageName())
                            .withArgs1("clk_btn_changerecommend")
                            .withData(map)
                            .send();
                } else if (position == POSITION_EQUITYACCOUNT) {
                    if(zxwjInitBean !=null && zxwjInitBean.getReport() !=null ){
                        TVTracker.onClick()
                                .withReport(zxwjInitBean.getReport())
                                .withData("state", zxwjSwitch == true?"1":"0")
                                .send();
                    }
                    // Ignored while an earlier switch request is still pending.
                    requestZxwjSwitchChange();
                }
            }

            @Override
            public void onClickedEntry(int position) {
                if (position == POSITION_CANCELACCOUNT) {
                    goCancelAccount();
                    Map<String, String> properties = new HashMap<>();
                    properties.put("is_login", UserManager.get().isLogin(100) ? "1" : "0");
                    properties.put("spm", "a2o0j.recommendandsafety.button.logoutaccount");
                    properties.put("spm-cnt", "a2o0j.recommendandsafety");
                    // Registers the next page's spm before the click event is sent.
                    TVTracker.onUpdateNextPageProperties("a2o0j.recommendandsafety.button.logoutaccount");
                    TVTracker.onClick()
                            .withPage(getPageName())
                            .withArgs1("clk_btn_logoutaccount")
                            .withData(properties)
                            .send();
                }
            }
        });
        rvSettings.setAdapter(adapter);
        // The 300 ms delay gives the list time to lay out its rows. If there are no children then,
        // or the first row can't take focus, focus is left alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvSettings.getChildCount() > 0 && rvSettings.getChildAt(0).hasFocusable()) {
                    rvSettings.getChildAt(0).requestFocus();
                }
            }
        }, 300L);
    }

    /**
     * Needs a logged-in user and shows loading. The result decides the recommendation row's
     * initial state.
     */
    private void loadSettings(){
        HashMap<String, Serializable> requestMap = new HashMap<String, Serializable>();

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.getPersonalizedRecommendation", "1.0", requestMap))
                .needLoading(true)
                .needLogin(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // With no data the list is still shown, but settingOn stays null. While it
                        // is null, a toggle still sets changed, so onPause saves it.
                        if (response.getData() == null) {
                            if (!isFinishing()) {
                                initView();
                                if (adapter != null) {
                                    adapter.setNeedShowzxwjSwitch(needShowzxwjSwitch);
                                    adapter.setEquityAccountSwithOn(zxwjSwitch);
                                }
                            }
                        } else if (!isFinishing()) {
                            JSONObject data = response.getData();
                            // If the "result" key is missing, the toggle is treated as on.
                            boolean on = data.optBoolean("result", true);

                            // initView runs before settingOn is set, so the adapter listener
                            // exists before any value is pushed in.
                            initView();
                            settingOn = on;

                            if (adapter != null) {
                                adapter.setNeedShowzxwjSwitch(needShowzxwjSwitch);
                                adapter.setEquityAccountSwithOn(zxwjSwitch);
                                adapter.setSwitchOn(on);
                                adapter.notifyItemChanged(POSITION_RECOMMEND);
                            }
                        }
                    }
                }));
    }

    /**
     * For example, with settingOn true, a toggle to false sets changed. A toggle back to true
     * leaves changed set, so onPause saves "true".
     */
    private void setRecommendSetting(boolean on) {
        // changed is set when no value is known yet or when a known value really flips. Once set,
        // changed stays true even if the user toggles back.
        if (settingOn == null || settingOn != on) {
            changed = true;
        }
        settingOn = on;
    }

    private void goCancelAccount() {
        // ISAPK picks between the app route and the SDK route for the same cancel-account page.
        if(VenueProtocolConfig.ISAPK){
            OceanRouter.get().build("zalriria://home?module=cancelaccount").navigation(this);
        }else {
            OceanRouter.get().build("zalririaSDK://tvcommon/cancelAccount").navigation(this);
        }
    }

    @Override
    public String getPageName() {
        return "page_recommendandsafety";
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds login state and spm to the map the base class returns, rather than to a new map.
        Map<String, String> prop = super.getPageProperties();
        prop.put("is_login", UserManager.get().isLogin(100) ? "1" : "0");
        prop.put("spm-cnt","a2o0j.recommendandsafety");
        return prop;
    }

    @Override
    protected void onPause() {
        // Saving happens on every pause that follows a change. The response is ignored, so a
        // failed save is not retried or reported.
        if (changed && settingOn != null) {
            Map<String, Serializable> requestMap = new HashMap<String, Serializable>();
            // Sent as the string "true" or "false", not as a boolean.
            requestMap.put("open", settingOn ? "true" : "false");

            TVANet.getInstance().request(TVANet.getRequest()
                    .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.savePersonalizedRecommendation", "1.0", requestMap))
                    .needLoading(true)
                    .needLogin(true)
                    .setNetCallback(new ANetCallback<JSONObject>() {
                        @Override
                        public void onResult(AResponse<JSONObject> response) {

                        }
                    }));
        }

        super.onPause();
    }

    public void requestZxwjStatus() {
        ZxwjRequestHelper.getInstance().requestZxwjInit(true, new ANetCallback<String>() {
            @Override
            public void onResult(AResponse<String> response) {
                // If there is no data, the bean and flags keep their earlier values, but loading
                // still continues below.
                if (response.getData() != null) {
                    zxwjInitBean = JSON.parseObject(response.getData(), ZxwjInitBean.class);
                    needShowzxwjSwitch = zxwjInitBean.isOpenZxwjSwitch();
                    zxwjSwitch = zxwjInitBean.isOpenUserSupport();
                }
                loadSettings();
            }
        });
    }

    public void requestZxwjSwitchChange() {
        if (isRequestZxwjing) return;
        isRequestZxwjing = true;
        HashMap<String, Serializable> requestMap = new HashMap<String, Serializable>();

        // Asks for the opposite of the current local state, for example false when the switch is
        // now on.
        requestMap.put("flag", !zxwjSwitch);

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.zxwj.switch", "1.0", requestMap))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                       // Cleared before the data check, so a failed or empty response still lets
                       // the user try again.
                       isRequestZxwjing = false;
                        if (data != null) {
                            // The server's flag only confirms the change. The new state comes from
                            // flipping the local value, not from reading it back.
                            boolean flag = data.optBoolean("flag");
                            if (flag) {
                                zxwjSwitch = !zxwjSwitch;
                                if (adapter != null) {
                                    adapter.setEquityAccountSwithOn(zxwjSwitch);
                                    // Drops the cached init data and fetches it again with no
                                    // callback, so later init requests see the new switch state.
                                    ZxwjRequestHelper.getInstance().clearZxwjInitCache();
                                    ZxwjRequestHelper.getInstance().requestZxwjInit(true, null);
                                }
                            } else {
                                // When the server refuses the change, the local state is kept and
                                // the server's message is shown.
                                String msg = data.optString("msg");
                                TVToast.buildToast(SettingsActivity.this).message(msg).build().show();
                            }
                        } else {
                            // With no data, a toast appears only if the response carries a
                            // non-empty error message. Otherwise the failure is silent.
                            if (response != null && !TextUtils.isEmpty(response.getErrorMsg())) {
                                String msg = response.getErrorMsg();
                                TVToast.buildToast(SettingsActivity.this).message(msg).build().show();
                            }
                        }
                    }
                }));
    }

    /**
     * Draws separator lines over the list, but only while focus is on one of its rows.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();

        public ItemDecoration(int color, float wPx) {
            paint.setColor(color);
            paint.setStrokeWidth(wPx);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // hasFocus without isFocused means a child holds focus, so lines appear only while the
            // user is moving through the rows.
            if (parent.hasFocus() && !parent.isFocused()) {
                float l = parent.getPaddingLeft();
                float r = parent.getMeasuredWidth() - parent.getPaddingRight();
                int count = parent.getChildCount();
                for (int i = 0;i < count;i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    // The last adapter item gets no line. For example, with three items, only
                    // positions 0 and 1 get a separator.
                    if (position != (parent.getAdapter().getItemCount() - 1)) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The line sits one pixel above the child's bottom edge plus its bottom
                        // margin, so it stays inside the gap under the row.
                        float top = child.getBottom() + lp.bottomMargin;
                        c.drawLine(l, top - 1, r, top - 1, paint);
                    }
                }
            }
        }
    }
}
