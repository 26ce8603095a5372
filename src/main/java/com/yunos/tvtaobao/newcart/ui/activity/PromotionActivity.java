/*
 * Shows a cart promotion page: it fetches promotion data, draws a background, up to three message
 * lines and one action button, and sends page, exposure and click tracking. onCreate binds the
 * views and calls loadData, whose success path runs renderPage. renderPage fills the views, runs
 * handleUT to set pageName and buttonReport, then setButton, which reads buttonReport, so that
 * order must hold. A button click either signs up, claims a prize or opens the button link.
 * Sign-up and prize success show a dialog and call loadData again, which re-renders the whole page
 * from the fresh response.
 */
package com.yunos.tvtaobao.newcart.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.offline.LoginActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.ErrorDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.newcart.R;
import com.zalriria.android.cart.data.bean.CartPromInfo;
import com.yunos.tvtaobao.newcart.request.GetPrizeRequest;
import com.yunos.tvtaobao.newcart.request.QueryPromRequest;
import com.yunos.tvtaobao.newcart.request.SignupRequest;
import com.yunos.tvtaobao.homebundle.view.SuperLegolayerView;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;

@ActGlobalCount(getCount = 1)
public class PromotionActivity extends BaseFragmentActivity {

    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvSubtitle1;

    private ImageView bgImg;
    private ImageView button;

    /**
     * Latest response, overwritten by each renderPage call.
     */
    private CartPromInfo cartPromInfo;

    /**
     * Tracking page name taken from the first response whose report carries a non-empty "page"; it
     * is assigned once and never changed by later loads. While it is null or empty, onResume and
     * onPause send no page events.
     */
    private String pageName;

    /**
     * First entry of the "page_paycart_btn" report list, set by handleUT. It is only assigned when
     * that list is non-empty and is never cleared, so a later response without it keeps the
     * earlier value.
     */
    private JSONObject buttonReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart_prom);

        // Views must be bound before loadData, because renderPage writes to them directly.
        tvTitle = (TextView) findViewById(R.id.title);
        tvSubtitle = (TextView) findViewById(R.id.subtitle);
        tvSubtitle1 = (TextView) findViewById(R.id.subtitle1);
        bgImg = (ImageView) findViewById(R.id.bg);
        button = (ImageView) findViewById(R.id.button);

        loadData();
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

    private void loadData() {
        QueryPromRequest getCartPromRequest = new QueryPromRequest();

        // The listener holds the activity through a WeakReference. onError moves to the UI thread
        // and skips the dialog once the activity is finishing.
        BizRequestListener listener = new BizRequestListener<CartPromInfo>(new WeakReference<Context>(PromotionActivity.this)) {
            @Override
            public boolean onError(int resultCode, final String msg) {
                PromotionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            renderError(msg);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onSuccess(CartPromInfo cartPromInfoResponseData) {
                renderPage(cartPromInfoResponseData);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        };
        BusinessRequest businessRequest = BusinessRequest.getBusinessRequest();
        businessRequest.baseRequest(getCartPromRequest, listener, true, true);
    }

    /**
     * The msg argument is not shown; the dialog always uses the fixed text. Both the button and
     * cancelling finish the activity, so the page is not left open without data. Any Throwable
     * while building or showing the dialog is swallowed, and the activity stays open.
     */
    private void renderError(String msg) {
        try {
            ErrorDialog dia = new ErrorDialog(PromotionActivity.this);
            dia.setErrorMessage("来晚啦，活动已结束");
            ImageView icon = dia.getIcon();
            String url = dia.getIconUrlForType(ErrorDialog.Type.abort);
            if(icon != null) {
                icon.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(PromotionActivity.this, url, icon);
            }
            dia.setButtonText("返回");
            dia.setOnClickListener(new ErrorDialog.OnClickListener() {
                @Override
                public void onClickOK(DialogInterface dialog) {
                    dialog.dismiss();
                    PromotionActivity.this.finish();
                }
            });
            dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PromotionActivity.this.finish();
                }
            });
            dia.setCancelable(true);
            dia.show(true);
        } catch (Throwable e) {

        }
    }

    /**
     * cartPromInfo must be non-null here, since getBgUrl is called before handleUT's null check.
     * handleUT runs before setButton so the exposure report in setButton sees this response's
     * buttonReport.
     */
    private void renderPage(CartPromInfo cartPromInfo) {
        this.cartPromInfo = cartPromInfo;
        String bgUrl = cartPromInfo.getBgUrl();
        if (!TextUtils.isEmpty(bgUrl)) {
            MImageLoader.getInstance().displayImage(this, bgUrl, bgImg);
        }
        renderMsgs(cartPromInfo);
        handleUT(cartPromInfo);
        setButton(cartPromInfo);
    }

    /**
     * Only element 0 of each report list is used. Example: the first response has page "P" with
     * args {a:1}, so pageName becomes "P" and a page-appear event is sent. A second load with page
     * "Q" leaves pageName as "P" and only updates the properties under "P". Missing args give an
     * empty property map.
     */
    private void handleUT(CartPromInfo cartPromInfo) {
        if(cartPromInfo == null) {
            return;
        }
        Map<String, JSONArray> reportMap = cartPromInfo.reportMap;
        if(reportMap != null) {
            JSONArray pages = reportMap.get("page_paycart");
            JSONArray btns = reportMap.get("page_paycart_btn");
            if(pages != null && pages.size() > 0) {
                JSONObject pageObj = pages.getJSONObject(0);
                if(pageObj != null) {
                    try {
                        JSONObject argsObj = pageObj.getJSONObject(ComponentUtUtil.KEY_ARGS);
                        Map<String, String> properties = argsObj != null
                                ? VenueProtocolUtil.JSONtoMap(argsObj.toString()) : new HashMap<String, String>();
                        String page = pageObj.getString("page");
                        if(!TextUtils.isEmpty(page) && pageName == null) {
                            pageName = page;
                            Utils.utPageAppear(pageName, pageName);
                        }
                        // Runs even when no page name was ever set, in which case pageName is
                        // still null here.
                        Utils.utUpdatePageProperties(pageName, properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(btns != null && btns.size() > 0) {
                buttonReport = btns.getJSONObject(0);
            }
        }
    }

    /**
     * The report argument must be non-null; both callers check it. The args are copied into a
     * string map and passed through Utils.getProperties. The event is chosen by eventId: 2101
     * sends a click using the click id, and 2201 sends an exposure using the exposure id. An empty
     * id or any other eventId sends nothing.
     */
    private void handleReport(JSONObject report, String eventId) {
        Map<String, String> properties = new HashMap();
        JSONObject argsObj = report.getJSONObject(ComponentUtUtil.KEY_ARGS);
        if(argsObj != null) {
            for(String key : argsObj.keySet()) {
                properties.put(key, argsObj.getString(key));
            }
        }
        properties = Utils.getProperties(properties);
        if(ComponentUtUtil.EVENT_ID_2101.equalsIgnoreCase(eventId)) {
            String clickID = report.getString(ComponentUtUtil.KEY_CLICK_ID);
            if(!TextUtils.isEmpty(clickID)) {
                Utils.utControlHit(pageName, clickID, properties);
            }
        } else if(ComponentUtUtil.EVENT_ID_2201.equalsIgnoreCase(eventId)) {
            String exposureID = report.getString(ComponentUtUtil.KEY_EXPOSUREID);
            if(!TextUtils.isEmpty(exposureID)) {
                Utils.utExposeHit(pageName, exposureID, properties);
            }
        }

    }

    private void renderMsgs(CartPromInfo data) {
        // An empty message hides its line (GONE), so the layout closes up around it.
        tvTitle.setVisibility(TextUtils.isEmpty(data.getMsg1()) ? View.GONE : View.VISIBLE);
        tvTitle.setText(data.getMsg1());
        tvSubtitle.setVisibility(TextUtils.isEmpty(data.getMsg2()) ? View.GONE : View.VISIBLE);
        tvSubtitle.setText(data.getMsg2());
        tvSubtitle1.setVisibility(TextUtils.isEmpty(data.getMsg3()) ? View.GONE : View.VISIBLE);
        tvSubtitle1.setText(data.getMsg3());

        String bigTextColor = null;
        String bigTextSize = null;
        String smallTextColor = null;
        String smallTextSize = null;
        // Without a config, all four style values stay null, and setTextStyle then only sets the
        // line heights.
        if(data.payShopCartDTO != null && data.payShopCartDTO.config != null) {
            bigTextColor = data.payShopCartDTO.config.getString("bigTextColor");
            bigTextSize = data.payShopCartDTO.config.getString("bigTextSize");
            smallTextColor = data.payShopCartDTO.config.getString("smallTextColor");
            smallTextSize = data.payShopCartDTO.config.getString("smallTextSize");
        }
        // Checked case by case, the branches below give only two layouts. PUBLICITY with
        // enrollment puts the small style on the title and the big style on the subtitle. The
        // three inner conditions there cover every combination of awardDrawn and hasPrize. Every
        // other progress value or enrollment state gives a big title and a small subtitle.
        if("SIGNUP".equals(data.getProgress())) {
            if(data.isEnrolled()) {
                setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
                setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
            } else {
                setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
                setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
            }
        } else if("LOTTERY".equals(data.getProgress())) {
            if(data.isEnrolled()) {
                setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
                setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
            } else {
                setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
                setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
            }
        } else if("PUBLICITY".equals(data.getProgress())) {
            if(data.isEnrolled()) {
                if(!data.awardDrawn() && data.hasPrize()) {
                    setTextStyle(tvTitle, smallTextColor, smallTextSize, false);
                    setTextStyle(tvSubtitle, bigTextColor, bigTextSize, true);
                } else if(data.awardDrawn()) {
                    setTextStyle(tvTitle, smallTextColor, smallTextSize, false);
                    setTextStyle(tvSubtitle, bigTextColor, bigTextSize, true);
                } else if(!data.hasPrize()) {
                    setTextStyle(tvTitle, smallTextColor, smallTextSize, false);
                    setTextStyle(tvSubtitle, bigTextColor, bigTextSize, true);
                }
            } else {
                setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
                setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
            }
        } else {
            setTextStyle(tvTitle, bigTextColor, bigTextSize, true);
            setTextStyle(tvSubtitle, smallTextColor, smallTextSize, false);
        }
        // The third line always gets the small style, whatever the progress.
        setTextStyle(tvSubtitle1, smallTextColor, smallTextSize, false);
    }

    /**
     * Called on every render. It sends one exposure event per render and replaces the click
     * listener, so a click acts on the data from the latest response.
     */
    private void setButton(final CartPromInfo data) {
        if(!TextUtils.isEmpty(data.getButtonBg())) {
            MImageLoader.getInstance().displayImage(this, data.getButtonBg(), button);
        }
        if(buttonReport != null) {
            handleReport(buttonReport, ComponentUtUtil.EVENT_ID_2201);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: progress "SIGNUP" and not enrolled starts the sign-up. "PUBLICITY",
                // enrolled, with an undrawn prize claims it. "LOTTERY" while enrolled falls
                // through to the link.
                if(buttonReport != null) {
                    handleReport(buttonReport, ComponentUtUtil.EVENT_ID_2101);
                }
                if("SIGNUP".equals(data.getProgress()) && !data.isEnrolled()) {
                    doDraw();
                } else if("PUBLICITY".equals(data.getProgress()) && data.isEnrolled()
                        && data.hasPrize() && !data.awardDrawn()) {
                    getPrize();
                } else {
                    doJump(data.getButtonUri());
                }
            }
        });
    }

    /**
     * Both style values are optional strings. An unparsable color is ignored and the current color
     * stays. The size is read as whole dp, so "24" becomes dp2px(24) pixels, while "24.5" throws
     * and the size is left unchanged. The height is then fixed to 72dp for the big style or 36dp
     * for the small one.
     */
    private void setTextStyle(TextView tv, String color, String size, boolean max) {
        if(!TextUtils.isEmpty(color)) {
            try {
                tv.setTextColor(Color.parseColor(color));
            } catch (Throwable t) {

            }
        }
        if(!TextUtils.isEmpty(size)) {
            try {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilsDistance.dp2px(this, Integer.parseInt(size)));
            } catch (Throwable t) {

            }
        }
        // This cast requires the TextView to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        if(max) {
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_72);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_36);
        }
        // The params are changed in place, so a new layout pass has to be requested for the height
        // to apply.
        tv.requestLayout();
    }

    private void doDraw() {
        /**
         * 抽奖
         */
        SignupRequest request = new SignupRequest();

        BizRequestListener requestListener = new BizRequestListener<com.zalriria.android.tvviews.json.JSONObject>(new WeakReference<Context>(PromotionActivity.this)) {

            @Override
            public boolean onError(int resultCode, String msg) {

                // A sign-up failure shows the server message as a toast, and the page stays as it
                // is.
                UI3Toast.makeToast(PromotionActivity.this, msg).show();

                return true;
            }

            @Override
            public void onSuccess(com.zalriria.android.tvviews.json.JSONObject data) {
                // The returned JSON is handed as-is to the layer dialog.
                SuperLegoDialogFragment dialogFragment = new SuperLegoDialogFragment(PromotionActivity.this, new SuperLegolayerView(PromotionActivity.this));
                dialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                    @Override
                    public void show(com.zalriria.android.tvviews.json.JSONObject data) {
                        try{
                            com.zalriria.android.tvviews.json.JSONObject reportObj = data.optJSONObject("report");
                            if(reportObj != null){
                                reportObj.optString("eventId");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The reload runs from the dialog's show callback, so the page re-renders
                        // with the new enrollment state once the dialog appears.
                        loadData();
                    }
                });
                dialogFragment.setData(data);
                dialogFragment.show(getSupportFragmentManager(), "one-tag");
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {

                return false;
            }
        };

        BusinessRequest businessRequest = BusinessRequest.getBusinessRequest();

        businessRequest.baseRequest(request, requestListener, true);
    }

    private void getPrize() {
        GetPrizeRequest request = new GetPrizeRequest();
        BizRequestListener requestListener = new BizRequestListener<com.zalriria.android.tvviews.json.JSONObject>(new WeakReference<Context>(PromotionActivity.this)) {
            @Override
            public boolean onError(int errCode, String errMsg) {
                // A prize-claim failure shows no message here and returns false, unlike the
                // sign-up handler.
                return false;
            }

            @Override
            public void onSuccess(com.zalriria.android.tvviews.json.JSONObject data) {
                SuperLegoDialogFragment dialogFragment = new SuperLegoDialogFragment(PromotionActivity.this, new SuperLegolayerView(PromotionActivity.this));
                dialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                    @Override
                    public void show(com.zalriria.android.tvviews.json.JSONObject data) {
                        try{
                            com.zalriria.android.tvviews.json.JSONObject reportObj = data.optJSONObject("report");
                            if(reportObj != null){
                                reportObj.optString("eventId");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                dialogFragment.setData(data);
                dialogFragment.show(getSupportFragmentManager(), "one-tag");
                // Here the reload starts right after show is called instead of inside the show
                // callback.
                loadData();
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        };

        BusinessRequest businessRequest = BusinessRequest.getBusinessRequest();

        businessRequest.baseRequest(request, requestListener, true);
    }

    /**
     * An empty link closes the page. Otherwise an implicit intent carrying only the URI is
     * started. Any failure, for example no activity handling the URI, is swallowed and the page
     * stays open.
     */
    private void doJump(String buttonUri){
        if(TextUtils.isEmpty(buttonUri)) {
            finish();
        } else {
            try{
                Intent intent = new Intent();
                Uri uri = Uri.parse(buttonUri);
                intent.setData(uri);
                // This call goes through the overridden startActivity below.
                startActivity(intent);
            }catch (Throwable t) {

            }
        }
    }

    @Override
    protected void onLoginCancel() {
        super.onLoginCancel();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so each visible period after the first render sends matching appear
        // and disappear events.
        if(!TextUtils.isEmpty(pageName)) {
            Utils.utPageAppear(pageName, pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(pageName)) {
            Utils.utPageDisAppear(pageName);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Only explicit intents that target LoginActivity get the scene extra. Implicit intents,
        // such as those from doJump, have no component and pass through unchanged.
        if(intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())){
            intent.putExtra("scene", "PAYCART");
        }
        super.startActivity(intent);
    }
}
