/*
 * Shows a settings list with a recommendation switch and an account-cancellation entry, and builds
 * that list only after the current recommendation setting has been fetched. onCreate starts the
 * fetch. Both its success and error paths call initView, which sets the layout, adapter and
 * listeners, and success also pushes the fetched value into the adapter. Toggling the switch only
 * records the new value in settingOn and sets changed; the value is sent to the server later, from
 * onPause. Both row actions also send tracking hits carrying the page's spm fields.
 */
package com.yunos.tvtaobao.mytaobao.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.item.GetRecommendSettingRequest;
import com.yunos.tvtaobao.biz.request.item.SetRecommendSettingRequest;
import com.yunos.tvtaobao.mytaobao.R;
import com.yunos.tvtaobao.mytaobao.adapter.SettingAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity {

    /**
     * Adapter positions of the two rows; the action listener and notifyItemChanged compare against
     * these.
     */
    private final int POSITION_RECOMMEND = 0;
    private final int POSITION_CANCELACCOUNT = 1;
    private SettingAdapter adapter;
    private ImageView bg;
    /**
     * Background image that initView loads into bg_img.
     */
    private final String BG_URL = "http://img.alicdn.com//imgextra//i3//O1CN01bTN6pW1nLwNHOYn8R_!!6000000005074-2-tps-1920-540.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.registerLoginListener();
        handler = new Handler();
        // No layout is set here; loadSettings calls initView once the request returns, so views
        // exist only after that.
        loadSettings();
    }

    /**
     * Null until initView runs. The handler is created in onCreate, before the fetch, so
     * initView's delayed focus call can use it.
     */
    private RecyclerView rvSettings;
    private Handler handler;

    private void initView() {
        setContentView(R.layout.mytaobao_activity_setting);
        bg = (ImageView) findViewById(R.id.bg_img);
        MImageLoader.getInstance().displayImage(this, BG_URL, bg);
        rvSettings = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView
                .VERTICAL, false);
        rvSettings.setLayoutManager(layoutManager);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        // Divider color and stroke width for ItemDecoration, which draws lines only while a row
        // holds focus.
        rvSettings.addItemDecoration(new ItemDecoration(0xFF254658, strokeWidth));
        adapter = new SettingAdapter();
        adapter.setListener(new SettingAdapter.ActionListener() {
            @Override
            public void onClickedEntry(int position) {
                // Tapping the cancel-account row opens its page first, then records the click with
                // the login state and spm fields.
                if (position == POSITION_CANCELACCOUNT) {
                    //handle cancel account
                    goCancelAccount();

                    Map<String, String> utparam = new HashMap<String, String>();
                    final String url = Utils.getSpmUrl(getFullPageName());
                    if (!TextUtils.isEmpty(url)) {
                        utparam.put("spm-url", url);
                    }
                    utparam.put("is_login", User.isLoginedOnly() ? "1" : "0");
                    utparam.put("spm", "a2o0j.recommendandsafety.button.logoutaccount");
                    utparam.put("spm-cnt", "a2o0j.recommendandsafety");
                    Utils.updateNextPageProperties("a2o0j.recommendandsafety.button.logoutaccount");
                    Utils.utControlHit("clk_btn_logoutaccount", utparam);
                }
            }

            @Override
            public void onValueChanged(int position, boolean value) {
                // setRecommendSetting runs before the hit, so switch_state reports the new value;
                // settingOn is non-null by then, and the null check only guards unboxing the
                // Boolean.
                if (position == POSITION_RECOMMEND) {
                    //handle for recomnd switch
                    setRecommendSetting(value);
                    Map<String, String> utparam = new HashMap<String, String>();
                    final String url = Utils.getSpmUrl(getFullPageName());
                    if (!TextUtils.isEmpty(url)) {
                        utparam.put("spm-url", url);
                    }
                    utparam.put("spm", "a2o0j.recommendandsafety.button.changerecommend");
                    utparam.put("switch_state", settingOn != null && settingOn ? "1" : "0");
                    utparam.put("spm-cnt", "a2o0j.recommendandsafety");
                    utparam.put("is_login", User.isLoginedOnly() ? "1" : "0");
                    Utils.utControlHit("clk_btn_changerecommend", utparam);
                }
            }
        });
        rvSettings.setAdapter(adapter);
        //延迟后让第一项获取焦点
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvSettings.getChildCount() > 0 && rvSettings.getChildAt(0).hasFocusable()) {
                    rvSettings.getChildAt(0).requestFocus();
                }

            }
        }, 300);
    }

    /**
     * changed is set by a toggle that differs from the known value and read by onPause; settingOn
     * stays null until the fetch returns a value or the switch is toggled.
     */
    private boolean changed;
    private Boolean settingOn = null;

    //获取设置
    private void loadSettings() {
        // The progress dialog stays up until one of the two callbacks hides it.
        OnWaitProgressDialog(true);
        GetRecommendSettingRequest request = new GetRecommendSettingRequest();
        BusinessRequest.getBusinessRequest().baseRequest(request, new BizRequestListener<Boolean>
                (new WeakReference<BaseActivity>(this)) {
            @Override
            public void onSuccess(Boolean open) {
                OnWaitProgressDialog(false);
                // initView must run before the adapter update below, because it creates the
                // adapter. A null result shows the switch off but leaves settingOn null.
                initView();
                settingOn = open;
                if (adapter != null) {
                    adapter.setSwitchOn(open == null ? false : open);
                    adapter.notifyItemChanged(POSITION_RECOMMEND);
                }

            }

            @Override
            public boolean onError(int errcode, String errMsg) {
                OnWaitProgressDialog(false);
                // On error the page still opens, but the switch is not set and settingOn stays
                // null, so the first toggle counts as a change.
                initView();
                return true;
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        }, true, true);
    }

    @Override
    protected void onLoginCancel() {
        // Leaving login without signing in closes the settings page.
        finish();
    }

    //修改设置
    private void setRecommendSetting(boolean value) {
        // A toggle counts as a change when no prior value is known or when it differs. While
        // settingOn is null, the first toggle also counts as a change.
        if (settingOn == null || settingOn != value) {
            changed = true;
        }
        settingOn = value;
    }

    private void goCancelAccount() {
        Intent intent = new Intent();
        // The intent has no action or component, so only its data URI decides which page opens.
        intent.setData(Uri.parse("zalriria://home?module=cancelaccount"));
        startActivity(intent);
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the login flag and the page's spm-cnt to the base page properties.
        Map<String, String> properties = super.getPageProperties();
        properties.put("is_login", User.isLoginedOnly() ? "1" : "0");
        properties.put("spm-cnt", "a2o0j.recommendandsafety");
        return properties;
    }

    @Override
    protected void onPause() {
        // Saving happens on pause rather than on each toggle, so several toggles send only the
        // final value. For example, if the fetch returns true and the switch goes off and then on,
        // changed is true and true is sent. changed is never cleared, so every later pause sends
        // the value again.
        if (changed && settingOn != null) {
            SetRecommendSettingRequest request = new SetRecommendSettingRequest();
            request.setOpen(settingOn);
            BusinessRequest.getBusinessRequest().baseRequest(request, new
                    BizRequestListener<Boolean>(new WeakReference<BaseActivity>(this)) {
                        // Results are ignored; the page is already being left.
                        @Override
                        public void onSuccess(Boolean open) {

                        }

                        @Override
                        public boolean onError(int errcode, String errMsg) {
                            return true;
                        }

                        @Override
                        public boolean ifFinishWhenCloseErrorDialog() {
                            return false;
                        }
                    }, false, true);
        }
        super.onPause();
    }

    /**
     * Draws a horizontal divider under each row except the last, while focus is inside the list.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;

        public ItemDecoration(int color, float lineW) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(lineW);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // hasFocus without isFocused means focus sits on a descendant rather than on the list
            // itself; in any other case no lines are drawn.
            if (parent.hasFocus() && !parent.isFocused()) {
                int left = parent.getPaddingLeft();
                int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                float y;
                View child;
                RecyclerView.LayoutParams layoutParams;
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    child = parent.getChildAt(i);
                    // No line is drawn below the last adapter item.
                    if (parent.getChildAdapterPosition(child) != parent.getAdapter().getItemCount() - 1) {
                        layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // Puts the line on the last pixel row of the child's area, margin
                        // included; for example, bottom 200 with margin 0 gives y = 199.
                        y = child.getBottom() + layoutParams.bottomMargin - 1;
                        c.drawLine(left, y, right, y, paint);
                    }
                }
            }
        }
    }

    @Override
    public String getFullPageName() {
        // This name is used for the spm-url lookup in both click hits.
        return "page_recommendandsafety";
    }
}
