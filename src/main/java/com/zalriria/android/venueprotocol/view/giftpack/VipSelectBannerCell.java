/*
 * Renders a two-slot banner cell whose content comes from the bound cell's extras, and turns a
 * click on a slot into a membership delivery request. postBindView fills each slot from the first
 * two entries of the "items" array, either as focus-swapping images or as colored text, and sends
 * one exposure report per item. A click reports itself, makes sure of a real login, then asks the
 * user to confirm a phone number taken from the item's requestParams or typed into a phone dialog.
 * Confirming posts the item's requestParams plus that mobile to API_GETVIP and reloads the page
 * when the response says success. The cell field, set by cellInited and cleared by postUnBindView,
 * is read by binding, focus, click and result handling.
 */
package com.zalriria.android.venueprotocol.view.giftpack;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.PageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.widget.PhoneDialog;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own click listener for both banner frames, so onClick tells the slots apart by
 * comparing the clicked view with bannerFl1.
 */
public class VipSelectBannerCell extends ConstraintLayout implements ITangramViewLifeCycle, FocusContainer, View.OnClickListener {
    /**
     * API name and version passed together to requestGetPrize when the user confirms the exchange
     * dialog.
     */
    public static final String API_GETVIP = "mtop.taobao.garvotra.hermes.giftpack.deliver";
    public static final String APIVERSION = "1.0";
    /**
     * banner1 and banner2 are the image views drawn inside the frames bannerFl1 and bannerFl2; the
     * frames take focus and clicks, the images only show pictures.
     */
    private ImageView banner1;
    private ImageView banner2;
    private BaseCell cell;
    private FrameLayout bannerFl1;
    private FrameLayout bannerFl2;
    private ImageView bg;
    private TextView msg1;
    private TextView msg2;
    /**
     * Only filled in onClick when a login is needed, or lazily in the request callback, so it may
     * still be null when the result arrives.
     */
    private PageLoadHelper pageLoadHelper;
    /**
     * Fetched in cellInited; the report helpers and exposeUt read it, so cellInited has to run
     * before binding and clicks.
     */
    private UTHelper utHelper;

    /**
     * Every constructor ends in initViews, so the child views exist before any tangram callback
     * touches them.
     */
    public VipSelectBannerCell(Context context) {
        super(context);
        initViews();
    }

    public VipSelectBannerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipSelectBannerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returning false leaves key handling to the normal focus search between the two frames.
     */
    public boolean handlesEvent(KeyEvent event) {
        return false;
    }

    public void onScrollStateChanged(int state) {

    }

    /**
     * Inflates with attachToRoot true, so the layout's children become direct children of this
     * ConstraintLayout and findViewById can reach them at once.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_cell_vipselect,this,true);
        banner1 = findViewById(R.id.banner1);
        banner2 = findViewById(R.id.banner2);
        bg = findViewById(R.id.bg);
        msg1 = findViewById(R.id.msg1);
        msg2 = findViewById(R.id.msg2);
        bannerFl1 = findViewById(R.id.banner11);
        bannerFl2 = findViewById(R.id.banner22);

    }

    /**
     * Keeps the cell for later service lookups; the UTHelper is resolved once here rather than on
     * each report.
     */
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        this.utHelper = cell.serviceManager.getService(UTHelper.class);
    }

    /**
     * The showText flag picks one of two modes: "true" hides both image frames and shows the two
     * text views, any other value (including absent) does the reverse.
     */
    public void postBindView(BaseCell cell) {
        if(cell == null) {
            return;
        }
        JSONArray items;
        String bj;
        boolean isShow = "true".equals(cell.extras.optString("showText"));
        items = cell.extras.optJSONArray("items");
        bj = cell.extras.optString("bgImg");
        bannerFl1.setVisibility(isShow ? GONE : VISIBLE);
        bannerFl2.setVisibility(isShow ? GONE : VISIBLE);
        msg1.setVisibility(isShow ? VISIBLE : GONE);
        msg2.setVisibility(isShow ? VISIBLE : GONE);
        // Listeners are set on every bind, so a recycled view stays clickable after a rebind.
        bannerFl1.setOnClickListener(this);
        bannerFl2.setOnClickListener(this);
        ImageLoadV2Helper mImageLoaderHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        // The background image is only loaded when bgImg is non-empty and the image service
        // exists; otherwise bg keeps whatever it showed before.
        if(!TextUtils.isEmpty(bj) && mImageLoaderHelper != null) {
            mImageLoaderHelper.disPlayImage(bj, bg);
        }
        // With no items array nothing else is changed, so the frames keep the visibility set above
        // but show old content.
        if(items != null) {
            if(items.length() > 0) {
                // Slot 0 is filled from items[0]; the exposure report is sent before the null
                // check, and exposeUt swallows the failure if the entry is missing.
                JSONObject jsonObject = items.optJSONObject(0);
                exposeUt(jsonObject);
                if(jsonObject != null) {
                    if(!isShow) {
                        setChildImage(bannerFl1, banner1, jsonObject);
                    } else {
                        String msg = jsonObject.optString("titleTxt");
                        msg1.setText(msg);
                        String color = jsonObject.optString("textColor");
                        // Color.parseColor throws for an empty or malformed string such as "", in
                        // which case the text keeps its previous color.
                        try {
                            int parsedColor = Color.parseColor(color);
                            msg1.setTextColor(parsedColor);
                        } catch(Exception ignored) {
                        }
                    }

                }
            }
            // A second entry fills slot 1; with exactly one item, slot 1 is hidden outright
            // regardless of the showText mode.
            if(items.length() > 1) {
                JSONObject jsonObject = items.optJSONObject(1);
                exposeUt(jsonObject);
                if(!isShow) {
                    setChildImage(bannerFl2, banner2, jsonObject);
                } else {
                    String msg = jsonObject.optString("titleTxt");
                    msg2.setText(msg);
                    String color = jsonObject.optString("textColor");
                    try {
                        int parsedColor = Color.parseColor(color);
                        msg2.setTextColor(parsedColor);
                    } catch(Exception ignored) {
                    }
                }
            } else {
                bannerFl2.setVisibility(GONE);
            }
        }

    }

    /**
     * Sends the item's nested "report" object as an exposure; any throwable, including one from a
     * null item, is printed and dropped so binding continues.
     */
    private void exposeUt(JSONObject jsonObject) {
        try {
            JSONObject report = jsonObject.optJSONObject("report");
            ComponentUtUtil.utExpose(utHelper, report, true);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing cell makes later clicks return early in onClick.
     */
    public void postUnBindView(BaseCell cell) {
        this.cell = null;

    }

    /**
     * Installs a focus listener that swaps between the focus and normal pictures, then shows the
     * picture matching the frame's current focus, so a frame rebound while focused shows its focus
     * picture straight away.
     */
    private void setChildImage(FrameLayout product, ImageView productImage, JSONObject data) {
        if (data != null) {
            String focus = data.optString("focusPic");
            String normal = data.optString("normalPic");
            product.setOnFocusChangeListener(new ImageFocusListener(productImage, focus, normal));
            ImageLoadV2Helper mImageLoaderHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (mImageLoaderHelper != null) {
                mImageLoaderHelper.disPlayImage(product.hasFocus() ? focus : normal, productImage);
            }
        }
    }

    /**
     * Holds both image URLs for one frame; the image service is looked up through the outer cell
     * on each focus change.
     */
    private class ImageFocusListener implements OnFocusChangeListener {
        private ImageView imageView;
        private String focusImage;
        private String normalImage;

        public ImageFocusListener(ImageView imageView, String focusImage, String normalImage) {
            this.imageView = imageView;
            this.focusImage = focusImage;
            this.normalImage = normalImage;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus changes on a hidden frame (for example in text mode) neither scale nor reload
            // images.
            if (!v.isShown()) {
                return;
            }
            // A focused frame grows to 105% in both directions and returns to 100% when focus
            // leaves.
            v.setScaleX(hasFocus ? 1.05f : 1.0f);
            v.setScaleY(hasFocus ? 1.05f : 1.0f);
            ImageLoadV2Helper mImageLoaderHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (mImageLoaderHelper != null) {
                mImageLoaderHelper.disPlayImage(hasFocus ? focusImage : normalImage, imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (cell == null) {
            return;
        }
        // Any view other than bannerFl1 maps to index 1, which is the second item of the same
        // items array read at bind time.
        int position = v == bannerFl1 ? 0 : 1;
        JSONArray itemsJson = cell.extras.optJSONArray("items");
        if (itemsJson == null) {
            return;
        }
        JSONObject data = itemsJson.optJSONObject(position);
        //ut
        try {
            JSONObject report = data.optJSONObject("report");
            ComponentUtUtil.utClick(utHelper, report);
        } catch(Throwable e) {
            e.printStackTrace();
        }
        // A real login goes straight to the dialog; otherwise the user id known before login is
        // captured so the callback can compare it with the real-login id.
        if(UserManager.get().isLogin(UserManager.LOGIN_TYPE_REAL)) {
            showExchangeDialog(data, null);
        } else {
            String uid = UserManager.get().getUserId(UserManager.LOGIN_TYPE_ALL);
            // Stored here so the request callback can reload the page after a successful exchange.
            pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
            UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_REAL, new ILoginCallback() {
                @Override
                public void onResult(int type, int status, String id) {
                    if(status == UserManager.LOGIN_STATUS_SUCCESS) {
                        String uid1 = UserManager.get().getUserId(UserManager.LOGIN_TYPE_REAL);
                        // After login, the dialog opens when no user id was known before toLogin
                        // was called, or when the user id read now equals that one.
                        if(TextUtils.isEmpty(uid) || TextUtils.equals(uid, uid1)) {
                            showExchangeDialog(data, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * m is a phone number the user just typed; when it is empty, the number comes from
     * requestParams.mobile instead. Example: m null and requestParams {"mobile":"x"} gives mobile
     * "x"; with no requestParams either, mobile is "" and the phone-entry dialog opens instead.
     */
    private void showExchangeDialog(final JSONObject data, final String m) {
        if (data != null) {
            CustomDialog.Type type = CustomDialog.Type.double_btn;
            final String mobile = TextUtils.isEmpty(m) ? (data != null && data.optJSONObject("requestParams") != null ? data.optJSONObject("requestParams").optString("mobile") : "") : m;
            if (!TextUtils.isEmpty(mobile)) {
                String deputyCopywriter = String.format("淘宝账号对应的手机号:%s", mobile);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setType(type);
                String mainCopywriter = "是否将会员发放到";
                if (!TextUtils.isEmpty(mainCopywriter)) {
                    builder.setMainCopywriter(mainCopywriter);
                }
                if (!TextUtils.isEmpty(deputyCopywriter)) {
                    builder.setDeputyCopywriter(deputyCopywriter);
                }
                if (!TextUtils.isEmpty("")) {
                    builder.setMessage("");
                }
                // The positive button reports the confirm click, then sends the item's
                // requestParams with "mobile" overwritten by the number shown in the dialog.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ComponentUtUtil.utClick(utHelper, getChangeMobileOkReport(data));
                        Map<String, Serializable> param = getRequestParams(data);
                        // getRequestParams returns null when requestParams is missing, so a fresh
                        // map keeps the request possible with only the mobile.
                        if (param == null) {
                            param = new HashMap<>();
                        }
                        param.put("mobile", mobile);
                        requestGetPrize(getContext(), API_GETVIP, APIVERSION, param);
                        dialog.dismiss();
                    }
                });
                // The negative button swaps this dialog for a phone-entry dialog; cancelling it
                // reopens the confirmation with the stored number, and submitting reopens it with
                // the typed one.
                builder.setNegativeButton("换手机号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (utHelper != null) {
                            ComponentUtUtil.utClick(utHelper, getChangeMobileDoReport(data));
                        }
                        PhoneDialog phoneDialog = new PhoneDialog(getContext());
                        phoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog2) {
                                showExchangeDialog(data, null);
                            }
                        });
                        phoneDialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                            @Override
                            public void onSureClick(String phone) {
                                showExchangeDialog(data, phone);
                                if (utHelper != null) {
                                    ComponentUtUtil.utClick(utHelper, getInputMobileReport(data));
                                }
                            }
                        });
                        phoneDialog.show();
                        if (utHelper != null) {
                            ComponentUtUtil.utExpose(utHelper, getInputMobileReport(data), true);
                        }
                    }
                });
                builder.create().show();
                // The exposure report is sent after show(), so it only fires once the dialog has
                // actually been displayed.
                ComponentUtUtil.utExpose(utHelper, getExchangeExposeReport(data), true);
            } else {
                showPhoneDialog(data);
            }
        }
    }

    /**
     * Used when no number is known at all; cancelling it does nothing, so the flow just ends,
     * while submitting a number continues to the confirmation dialog.
     */
    private void showPhoneDialog(final JSONObject data) {
        PhoneDialog phoneDialog = new PhoneDialog(getContext());
        phoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        phoneDialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
            @Override
            public void onSureClick(String mphone) {
                showExchangeDialog(data, mphone);
                if (utHelper != null) {
                    ComponentUtUtil.utClick(utHelper, getInputMobileReport(data));
                }
            }
        });
        phoneDialog.show();
        if (utHelper != null) {
            ComponentUtUtil.utExpose(utHelper, getInputMobileReport(data), true);
        }
    }

    /**
     * Each report builder copies "args" and the page from the item's "report" and adds a fixed
     * event id; a missing item or report yields null, which is then passed on to ComponentUtUtil
     * as is.
     */
    private JSONObject getChangeMobileOkReport(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject dataReport = data.optJSONObject("report");
        if (dataReport == null) {
            return null;
        }
        JSONObject args = dataReport.optJSONObject("args");
        JSONObject report = new JSONObject();
        try {
            report.put("args", args);
            report.put(ComponentUtUtil.KEY_CLICK_ID, "click_pop_resure_tel_btn_resure");
            report.put(ComponentUtUtil.KEY_PAGE, dataReport.optString(ComponentUtUtil.KEY_PAGE));
            return report;
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject getExchangeExposeReport(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject dataReport = data.optJSONObject("report");
        if (dataReport == null) {
            return null;
        }
        JSONObject args = dataReport.optJSONObject("args");
        JSONObject report = new JSONObject();
        try {
            report.put("args", args);
            report.put(ComponentUtUtil.KEY_EXPOSUREID, "expose_pop_resure_tel");
            report.put(ComponentUtUtil.KEY_PAGE, dataReport.optString(ComponentUtUtil.KEY_PAGE));
            return report;
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Carries both a click id and an exposure id because the same object is used for the phone
     * dialog's exposure and for its submit click.
     */
    private JSONObject getInputMobileReport(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject dataReport = data.optJSONObject("report");
        if (dataReport == null) {
            return null;
        }
        JSONObject args = dataReport.optJSONObject("args");
        JSONObject report = new JSONObject();
        try {
            report.put("args", args);
            report.put(ComponentUtUtil.KEY_CLICK_ID, "click_pop_chage_tel_btn_resure");
            report.put(ComponentUtUtil.KEY_EXPOSUREID, "expose_pop_chage_tel");
            report.put(ComponentUtUtil.KEY_PAGE, dataReport.optString(ComponentUtUtil.KEY_PAGE));
            return report;
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject getChangeMobileDoReport(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject dataReport = data.optJSONObject("report");
        if (dataReport == null) {
            return null;
        }
        JSONObject args = dataReport.optJSONObject("args");
        JSONObject report = new JSONObject();
        try {
            report.put("args", args);
            report.put(ComponentUtUtil.KEY_CLICK_ID, "click_pop_resure_tel_btn_change");
            report.put(ComponentUtUtil.KEY_PAGE, dataReport.optString(ComponentUtUtil.KEY_PAGE));
            return report;
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The request is marked as needing login, and its callback runs when TVANet returns a
     * response.
     */
    private void requestGetPrize(final Context context, String api, String version, Map<String, Serializable> params) {
        TVANet.Request request = TVANet.getRequest();
        ARequestParams requestParams = new ARequestParams(api, version, params);
        request.setParams(requestParams).setNeedLogin(true);
        request.setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> aResponse) {
                // With data present, any "txt" is shown as a toast and any "report" is exposed
                // before checking success, so failures can still show a message.
                JSONObject data = aResponse.getData();
                if (data != null) {
                    String success = data.optString("success");
                    String txt = data.optString("txt");
                    if(!TextUtils.isEmpty(txt)) {
                        UI3Toast.makeToast(context, txt).show();
                    }
                    JSONObject report = data.optJSONObject("report");
                    if(report != null) {
                        ComponentUtUtil.utExpose(utHelper, report, true);
                    }
                    // success is compared as a string, so only the literal "true" triggers a page
                    // reload; a boolean true is read by optString as "true" as well.
                    if ("true".equals(success)) {
                        if (pageLoadHelper == null && cell != null && cell.serviceManager != null) {
                            pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
                        }
                        if (pageLoadHelper != null) {
                            pageLoadHelper.reloadPage();
                        }
                    }
                } else {
                    // A response without data shows the network layer's error message instead.
                    UI3Toast.makeToast(context, aResponse.getErrorMsg()).show();
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Turns every requestParams entry into a string value. Example: {"id":12,"type":"a"} gives id
     * → "12" and type → "a". A missing requestParams makes keys() fail, and the catch returns
     * null.
     */
    private Map<String, Serializable> getRequestParams(JSONObject jsonObject) {
        try {
            Map<String, Serializable> params = new HashMap<>();
            JSONObject jsonParams = jsonObject.optJSONObject("requestParams");
            Iterator<String> iterator = jsonParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, "" + jsonParams.get(key));
            }
            return params;
        } catch(Exception e) {
            return null;
        }
    }
}
