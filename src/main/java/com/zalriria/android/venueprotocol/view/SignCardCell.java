/*
 * Renders a sign-in card whose status image and points text follow the user's login state and a
 * remote sign-in query. cellInited hooks up a "loginSuccess" bus handler, a login-result listener,
 * focus scaling and an optional first-time default focus; both login hooks re-run postBindView on
 * the stored cell. postBindView reads the cell's params and either shows a cached result or calls
 * requestDate, whose callback fills isSign and getPoint for later binds. The bus handler is
 * registered in cellInited and removed in postUnBindView, so the two must be called in pairs.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.SignCard;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.OnePlusNCard;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import rca.rc.zalriria.R;

public class SignCardCell extends SignCard implements ITangramViewLifeCycle {
    /**
     * Makes the default-focus request happen only on the first cellInited of this view instance,
     * so rebinding a reused view does not pull focus back.
     */
    private boolean isFirstCellInited = true;
    private BaseCell mCell;
    /**
     * The focus listener reads this field each time focus changes, so a "scale" value parsed in a
     * later postBindView takes effect without re-registering the listener.
     */
    private float scaleXY = 1.08f;
    private ImageLoadV2Helper imageLoadV2Helper;
    /**
     * isSign and getPoint hold the last successful request result and live as long as this view,
     * so once isSign is true, later binds reuse them and send no new request.
     */
    private boolean isSign = false;
    private String getPoint;
    /**
     * Wraps this object's loginSuccess method for the "loginSuccess" event; it only fires between
     * busSupport.register in cellInited and unregister in postUnBindView.
     */
    private EventHandlerWrapper loginMsg = BusSupport.wrapEventHandler("loginSuccess", null, this, "loginSuccess");
    private BusSupport busSupport;
    /**
     * Remembers which helper already got a login-result listener, so repeated cellInited calls
     * with the same helper do not stack duplicate listeners.
     */
    private UserManagerV2Helper loginListenerHelper;
    private int scrollState = 0;

    public SignCardCell(Context context) {
        super(context);
    }

    public SignCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void cellInited(BaseCell cell) {
        mCell = cell;
        // Without a serviceManager there is no bus registration, and the view only refreshes on
        // its own binds.
        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(loginMsg);
            }
        }
        // Scales up on focus gain and back to 1.0 on loss; replaced on each cellInited.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focus, int direction, Rect previouslyFocusedRect, View focusing) {
                if (focus) {
                    VMUtil.startScale(SignCardCell.this, scaleXY);
                } else {
                    VMUtil.startScale(SignCardCell.this, 1.0f);
                }
            }
        });
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // post defers requestFocus to a later pass of the UI message queue, after the
                // current binding work has finished.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

        if (mCell.serviceManager != null) {
            UserManagerV2Helper userManagerV2Helper = mCell.serviceManager.getService(UserManagerV2Helper.class);
            // A new listener is added only when the helper instance differs from the one already
            // listened to.
            if (userManagerV2Helper != null && userManagerV2Helper != loginListenerHelper) {
                loginListenerHelper = userManagerV2Helper;
                userManagerV2Helper.addLoginResultListener(new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        // Re-binds with the stored cell, so the status image moves off the
                        // not-logged-in picture and a sign-in request can be sent.
                        postBindView(mCell);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }
    }

    /**
     * Called by the bus for "loginSuccess"; any exception while rebinding, including a null mCell
     * when no cell was set yet, is swallowed.
     */
    public void loginSuccess(Event event) {
        try {
            postBindView(mCell);
        } catch (Exception e) {

        }

    }


    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
    }

    @Override
    public void postBindView(final BaseCell cell) {
        String scale = cell.optStringParam("scale");

        // An empty or unparsable "scale" keeps the previous scaleXY, 1.08 by default.
        if (!TextUtils.isEmpty(scale)) {
            try {
                scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
            }
        }

        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        String clickId = cell.optStringParam("clickId");
        String exposureId = cell.optStringParam("exposureId");

        JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        String notLoginImg = cell.optStringParam("notLoginImg");
        String loginSignImg = cell.optStringParam("loginSignImg");
        String loginNotSignImg = cell.optStringParam("loginNotSignImg");

        String pointsCardRadius = cell.optStringParam("pointsCardRadius");
        // A given radius is parsed as a float and passed as is; otherwise an 8dp resource is used,
        // rounded to whole pixels by getDimensionPixelOffset.
        if (!TextUtils.isEmpty(pointsCardRadius)) {
            getEssenceSignCard().setRadius(Float.parseFloat(pointsCardRadius));
        } else {
            getEssenceSignCard().setRadius(getResources().getDimensionPixelOffset(R.dimen.values_dp_8));
        }


        MtopRequestHelper mtopRequestHelper = null;
        UserManagerHelper userManagerHelper = null;
        if (cell.serviceManager != null) {
            mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
            userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }


        // No user helper or not logged in gives notLoginImg; logged in and already signed reuses
        // the cached image and points; logged in but not signed asks the server.
        if (userManagerHelper != null) {
            if (!userManagerHelper.isLogin()) {
                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.disPlayImage(notLoginImg, getIvStatus());
                }
            } else {
                if (isSign) {
                    if (imageLoadV2Helper != null) {
                        imageLoadV2Helper.disPlayImage(loginSignImg, getIvStatus());
                    }
                    // The points line is only filled when the last response carried a non-empty
                    // getPoint.
                    if (!TextUtils.isEmpty(getPoint)) {
                        getTvPoints().setText(getPoint);
                        String pointsNumTxtColor = cell.optStringParam("pointsNumTxtColor");

                        JSONObject fontStyleJsonObject = cell.optJsonObjectParam("pointsNumStyle");

                        if (!TextUtils.isEmpty(pointsNumTxtColor)) {
                            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB".
                            getTvPoints().setTextColor(Color.parseColor(pointsNumTxtColor));
                        }

                        if (fontStyleJsonObject != null) {
                            Style fontStyle = new Style();
                            fontStyle.parseWith(fontStyleJsonObject);
                            setPointsLayout(fontStyle);
                        }
                    }

                } else {
                    requestDate(cell, mtopRequestHelper, imageLoadV2Helper);
                }
            }
        } else if (imageLoadV2Helper != null) {
            imageLoadV2Helper.disPlayImage(notLoginImg, getIvStatus());
        }


        // Exposure is reported on every bind with a non-empty exposureId; the click listener is
        // only set when a serviceManager exists.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                if (!TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParameter);
                }
            }
            // The listener captures this bind's cell, clickUri and action, and each bind replaces
            // it.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, SignCardCell.this, cell);
                }
            });
        }

    }


    /**
     * Parses requestParams as JSON, sends it through the request helper, and on reply updates
     * isSign, getPoint and the status views. Malformed JSON throws before the request, so nothing
     * is sent. With no helper nothing happens.
     */
    private void requestDate(final BaseCell cell, final MtopRequestHelper mtopRequestHelper, final ImageLoadV2Helper imageLoadV2Helper) {
        String requestApi = cell.optStringParam("requestApi");
        String requestApiVersion = cell.optStringParam("requestApiVersion");
        String requestParams = cell.optStringParam("requestParams");
        try {
            JSONObject requestParamsJSONObject = null;
            if (!TextUtils.isEmpty(requestParams))
                requestParamsJSONObject = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, VenueProtocolUtil.JSONtoMap(requestParamsJSONObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            // A missing "isSign" reads as false, which takes the not-signed
                            // branch.
                            isSign = jsonObject.optBoolean("isSign");
                            if (isSign) {
                                String loginSignImg = cell.optStringParam("loginSignImg");
                                // Unlike postBindView, an empty image URL is skipped here, so the
                                // current image stays.
                                if (imageLoadV2Helper != null && !TextUtils.isEmpty(loginSignImg)) {
                                    imageLoadV2Helper.disPlayImage(loginSignImg, getIvStatus());
                                }

                                getPoint = jsonObject.optString("getPoint");
                                if (!TextUtils.isEmpty(getPoint)) {
                                    getTvPoints().setText(getPoint);
                                    String pointsNumTxtColor = cell.optStringParam("pointsNumTxtColor");

                                    JSONObject fontStyleJsonObject = cell.optJsonObjectParam("pointsNumStyle");

                                    if (!TextUtils.isEmpty(pointsNumTxtColor)) {
                                        getTvPoints().setTextColor(Color.parseColor(pointsNumTxtColor));
                                    }

                                    if (fontStyleJsonObject != null) {
                                        Style fontStyle = new Style();
                                        fontStyle.parseWith(fontStyleJsonObject);
                                        setPointsLayout(fontStyle);
                                    }
                                }
                            } else {
                                String loginNotSignImg = cell.optStringParam("loginNotSignImg");
                                if (imageLoadV2Helper != null && !TextUtils.isEmpty(loginNotSignImg)) {
                                    imageLoadV2Helper.disPlayImage(loginNotSignImg, getIvStatus());
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while updating views stops the remaining steps; isSign
                            // may already be set by then.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int i, String s, String s1) {
                        // A failed request shows the not-signed image but leaves isSign and
                        // getPoint as they were.
                        String loginNotSignImg = cell.optStringParam("loginNotSignImg");
                        if (imageLoadV2Helper != null && !TextUtils.isEmpty(loginNotSignImg)) {
                            imageLoadV2Helper.disPlayImage(loginNotSignImg, getIvStatus());
                        }
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * True only after cellInited stored a cell whose parent card is a OnePlusNCard.
     */
    public boolean isOnePlusNCard() {
        return mCell != null && mCell.parent instanceof OnePlusNCard;
    }


    @Override
    public void postUnBindView(BaseCell cell) {
        // Stops the bus from calling loginSuccess on this view after unbinding.
        if (busSupport != null) {
            busSupport.unregister(loginMsg);
        }
    }
}
