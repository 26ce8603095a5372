/*
 * Adapts the atom cell to a nine-discount coupon card whose click depends on a button status. The
 * cell's btnStatus param names another cell param that holds the clickUri and action for that
 * status. A requestApiV2 action logs the user in if needed and sends the configured request
 * through MtopRequestHelper. It then reports any returned reportMap values, shows the returned
 * tips and re-renders the card from the returned card info through updateData. Height is fixed to
 * a 132dp dimen, the focus scale defaults to 1.04 and the focus scene is shadow.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.focus.FocusShadowOnlyHelper;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CouponNineAtomLayoutCell extends AtomLayoutCell {

    public CouponNineAtomLayoutCell(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public void cellInited(BaseCell cell) {
        super.cellInited(cell);
        // Focusability changes only when the param is present; otherwise the frame stays focusable
        // as set in init.
        if (cell.hasParam("focusable")) {
            setFocusable(cell.optBoolParam("focusable"));
        }
    }

    @Override
    protected void onFocusChanged(boolean newFocus) {
        super.onFocusChanged(newFocus);
    }

    @Override
    public int[] getCellSize() {
        int[] material_size = super.getCellSize();
        // Height is always the 132dp dimen regardless of the style height; width comes from the
        // parent.
        material_size[1] = ViewsUtil.getDimen(R.dimen.values_dp_132);
        return material_size;

    }

    @Override
    public void onAfterRender() {
        // Unlike the parent, the focus light keeps the full-height size set at bind time.
        togglePlaceHolderView(false);
    }

    /**
     * Re-renders immediately, without the placeholder or the 150 ms delay; it does nothing before
     * initialize has created contentView.
     */
    public void updateData(JSONObject structData) {
        if (contentView == null) {
            return;
        }
        // The whole response object replaces the cell's extras, so it must carry its own
        // structData key for the card to re-render.
        this.cell.extras = structData;
        this.structData = this.cell.optJsonObjectParam("structData");
        if (this.structData == null) {
            return;
        }
        contentView.onCreate(this.structData.toString());
        contentView.onShow();
    }

    @Override
    protected void initialize() {
        super.initialize();
        FocusShadowOnlyHelper effect = getFocusLightHelper(FocusShadowOnlyHelper.class);
    }


    private void jumpToDetail() {
        if (cell == null || structData == null) {
            return;
        }
        String uri = "";
        uri = structData.optString("clickUri", "");
        JSONObject action = cell.optJsonObjectParam("action");
        VenueProtocolUtil.handlerClick(getContext(), uri, action, this, cell);
        ComponentUtUtil.utClick(cell);
    }

    @Override
    public void onClick(View v) {
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        ComponentUtUtil.utClick(cell);
        // Example: btnStatus "s1" makes the click read the param "s1" as an object holding
        // clickUri and action; a missing status object ends the click after tracking.
        String btnStatus = cell.optStringParam("btnStatus");
        JSONObject item_status = null;
        if (!TextUtils.isEmpty(btnStatus)) {
            item_status = this.cell.optJsonObjectParam(btnStatus);
        }
        if (item_status == null) {
            return;
        }
        String uri = item_status.optString("clickUri", null);
        JSONObject action = item_status.optJSONObject("action");
        if (action != null) {
            String actionType = action.optString("type");
            // requestApiV2 sends a request and showTxtMsg is dispatched with an empty uri; any
            // other action type falls through to the uri check.
            if ("requestApiV2".equals(actionType)) {
                MtopRequestHelper mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
                requestGetGift(action, mtopRequestHelper, v);
                return;
            } else if ("showTxtMsg".equals(actionType)) {
                VenueProtocolUtil.handlerClick(getContext(), "", action, v, cell);
                return;
            }
        }
        // Without a uri, nothing further happens.
        if (!TextUtils.isEmpty(uri)) {
            VenueProtocolUtil.handlerClick(getContext(), uri, action, v, cell);
        }
    }

    private void requestGetGift(JSONObject action, MtopRequestHelper mtopRequestHelper, View clickView) {
        // When not logged in, the request is sent only after a successful login; any other result
        // drops the click.
        if (!UserManager.get().isLogin(UserManager.LOGIN_TYPE_ALL)) {
            UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_ALL, new ILoginCallback() {
                @Override
                public void onResult(int type, int resultCode, String desc) {
                    if (resultCode == UserManager.LOGIN_STATUS_SUCCESS) {
                        requestDate(action, mtopRequestHelper, clickView);
                    }
                }
            });
        } else {
            requestDate(action, mtopRequestHelper, clickView);

        }
    }

    private void requestDate(JSONObject action, MtopRequestHelper mtopRequestHelper, View clickView) {
        String api = action.optString("requestApi");
        String version = action.optString("requestApiVersion");
        String params = action.optString("requestParams");
        try {
            // Empty requestParams give an empty map; malformed JSON throws JSONException, which is
            // caught below, so no request is sent.
            Map map = TextUtils.isEmpty(params) ? new HashMap<>() : VenueProtocolUtil.JSONtoMap(new JSONObject(params));
            // Without the service, the click does nothing.
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(api, version, map, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public boolean onError(int requestCode, String erroId, String erroMsg) {
                        // An empty message falls back to a fixed default; every code except 901
                        // shows a toast and returns true, while 901 returns false without a toast.
                        if (TextUtils.isEmpty(erroMsg)) {
                            erroMsg = "服务器异常";
                        }
                        if (requestCode != 901) {
                            UI3Toast.makeToast(getContext(), erroMsg).show();
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestCode, JSONObject data) {
                        if (data == null) {
                            return;
                        }
                        try {
                            JSONObject reportMap_Data = data.optJSONObject("reportMap");
                            if (reportMap_Data != null) {
                                // Each value in reportMap is sent as a separate exposure event
                                // through UTHelper.
                                Set<String> keys = reportMap_Data.keySet();
                                for (String key : keys) {
                                    String value =reportMap_Data.optString(key);
                                    ComponentUtUtil.utExpose(cell.serviceManager.getService(UTHelper.class),value);
                                }
                            }
                            JSONObject data_data = data.optJSONObject("nineDiscountShopInfo");
                            if (data_data == null) {
                                return;
                            }
                            data_data.optString("success");
                            String tips = data_data.optString("tips");
                            // The tips are toasted before the card info is checked, so they appear
                            // even when no card update follows.
                            if (TVUtils.isNotEmpty(tips)) {
                                UI3Toast.makeToast(getContext(), tips).show();
                            }
                            // Card info is passed to updateData as the new extras.
                            data_data = data_data.optJSONObject("nineDiscountCardInfo");
                            if (data_data == null) {
                                return;
                            }
                            if (cell != null) {
                                updateData(data_data);
                            }
                        } catch (Exception e) {
                            // Parsing failures are printed and not rethrown, so the card keeps its
                            // current content.
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected float defaultScale() {
        // Smaller focus enlargement than the parent's 1.06.
        return 1.04f;
    }

    @Override
    protected String getFocusScene() {
        return "shadow";
    }
}
