/*
 * Holds the state of one order-confirmation screen and turns trade-engine responses into messages
 * for registered listeners. The query methods send a request through RequestHelper. Successful
 * JSON is parsed by the BuyEngine on a background task, and the result is stored in componentList.
 * dispatchMsg then delivers a success or error Msg to every listener on the main thread. The
 * engine's linkage delegate uses the same path to re-query the order after a component changes, so
 * later reads of componentList see the latest parse. The read-only helpers scan that list, or the
 * engine's output, for a component class or tag. isSDK chooses how failures are mapped to
 * ErrorCode values.
 */
package com.zalriria.android.tvtrade_full.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.FinalPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.BuildOrderPreSaleBean;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvtrade_full.bean.BuildOrderRebateResult;
import com.zalriria.android.tvtrade_full.component.UltronPatcher;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;
import com.yunos.tv.core.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings(value = "all")
public class DataCenter {
    /**
     * Used as the log tag for every TvBuyLog and Log call in this class.
     */
    public static final String TAG = DataCenter.class.getSimpleName();
    //请求相关
    private BuyEngine buyEngine;
    /**
     * Result of the latest buyEngine.parse. It is replaced, not merged, by both the initial order
     * query and each linkage re-query, and the assignment happens on a background thread. It stays
     * null until the first parse succeeds.
     */
    List<Component> componentList;
    /**
     * Last address list returned by qryAddressList. getAddressNoNeedStr uses it to pick between
     * its two fallback texts.
     */
    List<Address> addressList;
    /**
     * Only set from outside through setBuildOrderRebateResult; nothing in this class fills it.
     */
    BuildOrderRebateResult buildOrderRebateResult;
    //进入确认订单页相关
    private BuildOrderBo buildOrderRequestBo;
    /**
     * A non-null value marks the order as pre-sale: qryOrderConfirmInfo sets the request's
     * pre-sell flag from this null check.
     */
    private BuildOrderPreSaleBean buildOrderPreSale;
    /**
     * Computed once in the constructor. When true, a successful submit posts an "onCartChange"
     * event.
     */
    private boolean isFromCart;
    //界面相关
    private WeakReference<BuildOrderBaseActivity> buildOrderActivity;
    /**
     * Free-form key/value store handed out by getStateRecord; release empties it.
     */
    private HashMap<String, Object> stateRecord = new HashMap<String, Object>();
    /**
     * Keyed by the caller's chosen name, so registering a second listener under the same key
     * replaces the first.
     */
    private HashMap<String, MsgListener> msgListenerHashMap = new HashMap<String, MsgListener>();
    /**
     * Bound to the main looper so dispatchMsg can move deliveries from worker threads onto the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to true. When true, failures are reported with ErrorCode codes and texts; when
     * false, the server's own retCode and message are passed through.
     */
    private boolean isSDK = true;
    /**
     * Optional. When non-empty it is sent as "item_type" in the submit click tracking.
     */
    private String sourceEnum;

    /**
     * 联动的实现对象
     */
    private LinkageDelegate linkageDelegate;

    /**
     * The engine must be fully usable at construction time, because the parse rule and the linkage
     * delegate are registered on it here. The activity is held only weakly, so callbacks that run
     * after the screen is gone find null and skip the UI work.
     */
    public DataCenter(BuildOrderBo buildOrderRequestBo, BuildOrderPreSaleBean buildOrderPreSale, WeakReference<BuildOrderBaseActivity> buildOrderActivity, BuyEngine buyEngine) {
        this.buildOrderRequestBo = buildOrderRequestBo;
        this.buildOrderPreSale = buildOrderPreSale;
        this.isFromCart = checkCart(buildOrderRequestBo);
        this.buildOrderActivity = buildOrderActivity;
        this.buyEngine = buyEngine;
        // Nodes with type "biz" and tag "garvotraFanliInfo" become a bare anonymous Component, so the
        // engine keeps them as components; the rule returns null for every other node.
        this.buyEngine.registerExpandParseRule(new ExpandParseRule() {
            @Override
            public Component expandComponent(JSONObject jsonValue, BuyEngine buyEngine) {
                String type = jsonValue.getString("type");
                String tag = jsonValue.getString("tag");
                if (type != null && tag != null && type.equals("biz") & tag.equals("garvotraFanliInfo")) {
                    return new Component(jsonValue, buyEngine) {
                    };
                }
                return null;
            }
        });
        initLinkageDelegate();
    }

    /**
     * True only when the request carries a non-empty cart-id string; a null request counts as not
     * from the cart.
     */
    private boolean checkCart(BuildOrderBo buildOrderRequestBo) {
        if (buildOrderRequestBo == null) {
            return false;
        }
        return !TextUtils.isEmpty(buildOrderRequestBo.getCartIds());
    }

    /**
     * Installs the handler the engine calls when a component's change needs a response. It is
     * public, so calling it again replaces the delegate on the engine.
     */
    public void initLinkageDelegate() {
        linkageDelegate = new LinkageDelegate() {
            @Override
            public void respondToLinkage(LinkageNotification linkageNotification) {
                TvBuyLog.i(TAG, ".respondToLinkage :" + CfgAndUtil.getLogString(linkageNotification));

                // The activity is captured once per notification. If it is already gone, the
                // notification is dropped without a request.
                final BuildOrderBaseActivity buildOrderAct = buildOrderActivity.get();
                if (buildOrderAct != null) {
                    // A REFRESH action only tells listeners to redraw from data they already have;
                    // no network call is made.
                    if (linkageNotification.getLinkageAction() == LinkageAction.REFRESH) {
                        dispatchMsg(new Msg(What.refresh, null));
                        return;
                    }
                    //请求逻辑
                    Component trigger = linkageNotification.getTrigger();
                    // Sends only the triggering component's state as zipped async data, so the
                    // server can recompute the order around that change.
                    RequestHelper.RequestAdjustBuildOrder(buyEngine.generateAsyncRequestDataWithZip(trigger), new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(final String resultStr) {
                            RtEnv.doInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject resultObj = JSON.parseObject(resultStr);
                                    TvBuyLog.d(TAG, "adjustBuildOrder success ! " + resultObj.getBooleanValue("reload"));
                                    // Overwrites componentList with the re-parsed order; any
                                    // exception here reaches done() as the error.
                                    componentList = buyEngine.parse(resultObj);
                                    TvBuyLog.d(TAG, "adjustBuildOrder parse success ! ");
                                }
                            }, new RtEnv.TaskCallBack() {
                                @Override
                                public void done(Throwable error) {
                                    if (error == null) {
                                        // On this path the payload is the engine context's output
                                        // list, while the initial query sends componentList.
                                        // Listeners therefore should not assume the two are the
                                        // same object.
                                        dispatchMsg(new Msg(What.reqAdjustBuildOrderSuccess, buyEngine.getContext().getOutput()));
                                        // Rebate data depends on the new order, so it is
                                        // re-queried only after a successful parse, through the
                                        // activity captured before the request.
                                        buildOrderAct.qryRebateData();
                                    } else {
                                        dispatchMsg(new Msg(What.reqAdjustBuildOrderError, 1052688, "解析失败"));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int eventId, String errorCode, String errorMsg) {
                            // In SDK mode only the per-user purchase limit gets its own code
                            // (508). Any other server error becomes UNKNOWN_ERROR (-100) but keeps
                            // the server's message text.
                            if (isSDK) {
                                TvBuyLog.e(TAG, "adjustBuildOrder.jsonData  fail : errorCode = " + errorCode + " , errorMsg = " + errorMsg);
                                if ("FAIL_BIZ_PERSON_LIMIT_EXCEED".equals(errorCode)) {
                                    dispatchMsg(new Msg(What.reqAdjustBuildOrderError, ErrorCode.FAIL_BIZ_PERSON_LIMIT_EXCEED.getCode(), ErrorCode.FAIL_BIZ_PERSON_LIMIT_EXCEED.getMsg()));
                                } else {
                                    dispatchMsg(new Msg(What.reqAdjustBuildOrderError, ErrorCode.UNKNOWN_ERROR.getCode(), errorMsg));
                                }
                            } else {
                                TvBuyLog.i(TAG, "BuildOrderListener --> onError --> resultCode = " + errorCode + "; msg = " + errorMsg);
                                dispatchMsg(new Msg(What.reqAdjustBuildOrderError, errorCode, errorMsg));

                            }

                        }
                    });
                }

            }
        };
        buyEngine.setLinkageDelegate(linkageDelegate);
    }

    public void setSourceEnum(String sourceEnum) {
        this.sourceEnum = sourceEnum;
    }

    public void release() {
        stateRecord.clear();
        msgListenerHashMap.clear();
    }

    public boolean isFromCart() {
        return isFromCart;
    }

    /**
     * Requires that the activity is still referenced, since the progress dialog is shown through
     * it without a null check. The request sends the argument, while the pre-sell flag is set on
     * the stored request object. The two match only when the caller passes
     * getBuildOrderRequestBo().
     */
    public void qryOrderConfirmInfo(BuildOrderBo buildOrderRequestBo) {
        buildOrderActivity.get().OnWaitProgressDialog(true);
        this.buildOrderRequestBo.setPreSell(buildOrderPreSale != null);
        if (this.buildOrderRequestBo != null) {
            TvBuyLog.e(TAG, "buildOrderRequestBo = " + this.buildOrderRequestBo.toString());
        }
        RequestHelper.buildOrder(buildOrderRequestBo, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                RtEnv.doInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resultObj = JSON.parseObject(result);
                            // The parse exception is rethrown wrapped so that RtEnv reports it to
                            // done() as a non-null error rather than losing it.
                            componentList = buyEngine.parse(resultObj);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    }
                }, new RtEnv.TaskCallBack() {
                    @Override
                    public void done(Throwable error) {
                        if (error == null) {
                            // Success sends the freshly parsed componentList. The rebate query
                            // that follows runs only if the activity is still alive.
                            dispatchMsg(new Msg(What.reqConfirmOrderSuccess, componentList));
                            if (buildOrderActivity.get() != null) {
                                buildOrderActivity.get().qryRebateData();
                            }
                        } else {
                            // A parse failure is reported as DATA_RESOLVER_ERROR (-1) in SDK mode,
                            // or as the fixed code 1052688 with its own text otherwise.
                            if (isSDK) {
                                dispatchMsg(new Msg(What.reqConfirmOrderError, ErrorCode.DATA_RESOLVER_ERROR.getCode(), ErrorCode.DATA_RESOLVER_ERROR.getMsg()));
                            } else {
                                dispatchMsg(new Msg(What.reqConfirmOrderError, 1052688, "解析失败"));
                            }
                        }
                    }
                });

            }


            @Override
            public void onFailure(int errorCode, String retCode, String retMsg) {
                TvBuyLog.e(TAG, "buildOrderRequest fail : errorCode = " + retCode + " , errorMsg = " + retMsg);
                // In SDK mode the two address error strings map to NO_ADDRESS (334), and
                // everything else maps to API_ERROR (106) with its fixed text. Outside SDK mode
                // the code is always API_ERROR, and the server's message is shown unless it is
                // empty.
                if (isSDK) {
                    //地址为空时提示设置收货地址
                    if ("ADDRESS_EMPTY".equals(retCode) || "NO_ADDRESS".equals(retCode)) {
                        dispatchMsg(new Msg(What.reqConfirmOrderError, ErrorCode.NO_ADDRESS.getCode(), ErrorCode.NO_ADDRESS.getMsg()));
                    } else {
                        dispatchMsg(new Msg(What.reqConfirmOrderError, ErrorCode.API_ERROR.getCode(), ErrorCode.API_ERROR.getMsg()));

                    }
                } else {
                    dispatchMsg(new Msg(What.reqConfirmOrderError, ErrorCode.API_ERROR.getCode(), TextUtils.isEmpty(retMsg) ? ErrorCode.API_ERROR.getMsg() : retMsg));
                }
            }
        });
    }

    /**
     * Requires a live activity for the progress dialog. On success the list is cached in
     * addressList before listeners are told, so a listener can read it back through
     * getAddressList.
     */
    public void qryAddressList() {
        buildOrderActivity.get().OnWaitProgressDialog(true);
        RequestHelper.requestGetAddressList(new RequestHelper.RequestCallback<List<Address>>() {
            @Override
            public void onSuccess(List<Address> result) {
                addressList = result;
                final BuildOrderBaseActivity buildOrderAct = buildOrderActivity.get();
                dispatchMsg(new Msg(What.qryAddressListSuccess, result));
            }

            @Override
            public void onFailure(int errorCode, String retCode, String retMsg) {
                final BuildOrderBaseActivity buildOrderAct = buildOrderActivity.get();
                // SDK mode reports UNKNOWN_ERROR (-100) with the server text; otherwise the raw
                // retCode string is forwarded.
                if (isSDK) {
                    dispatchMsg(new Msg(What.qryAddressListError, ErrorCode.UNKNOWN_ERROR.getCode(), retMsg));
                } else {
                    dispatchMsg(new Msg(What.qryAddressListError, retCode, retMsg));
                }
            }
        });

    }

    /**
     * Returns true on every path. The return value therefore cannot tell a blocked submit from a
     * started one; a failed validation is signalled only by the error dialog that
     * validateComponent shows.
     */
    public boolean submitOrder() {
        TvBuyLog.v(TAG, TAG + ".gotoSubmitBuildOrder");

        if (!validateComponent()) {
            TvBuyLog.v(TAG, TAG + ".gotoSubmitBuildOrder.cannot submit build order!");
            return true;
        }
        String utName = Utils.getControlName(buildOrderActivity.get().getPageName(), "SubmitOnClick", null);
        Map<String, String> utParam = new HashMap<String, String>();
        // Only the joined item ids and titles (indexes 0 and 1) are tracked. The length check
        // always passes because the array has three slots, and null or empty slots are skipped by
        // TextUtils.isEmpty.
        String[] itemIdsAndNames = getItemIdsAndNamesAndShopNames();
        if (itemIdsAndNames.length >= 2) {
            if (!TextUtils.isEmpty(itemIdsAndNames[0])) {
                utParam.put("item_id", itemIdsAndNames[0]);
            }
            if (!TextUtils.isEmpty(itemIdsAndNames[1])) {
                utParam.put("name", itemIdsAndNames[1]);
            }
        }
        if (!TextUtils.isEmpty(sourceEnum)) {
            utParam.put("item_type", sourceEnum);
        }
        utParam.put("spm","a2o0j.11516686.button.pay");
        // The next page's tracking properties are set before the click event is sent, so the page
        // opened after the order carries the same spm.
        SdkDelegateConfig.getUtDelegate().updateNextPageProperties("a2o0j.11516686.button.pay");
        SdkDelegateConfig.getUtDelegate().utbcContronl(utName, utParam);

        //恢复可能被修改的数据
        UltronPatcher.restoreComponents(buyEngine.getContext());

        // Must run after restoreComponents, so that the final submit data is built from the
        // restored component state.
        String jsonData = buyEngine.generateFinalSubmitDataWithZip();
        String text = " 提交订单 ";
        buildOrderActivity.get().onTextProgressDialog(text, true);

        RequestHelper.createOrder(jsonData, new RequestHelper.RequestCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult result) {
                // The server may return several order ids joined by commas. For example,
                // "101,,102" splits into "101", "" and "102"; the empty entry is skipped below, so
                // two follow-up queries are sent.
                String[] bizOrders = result.getBizOrderId().split(",");
                buildOrderActivity.get().onTextProgressDialog(null, false);
                // The second argument is true only when the engine output has a "stepPay" table
                // and the component list has a terms component.
                buildOrderActivity.get().onCreateOrderSuccess(result, isPrePay() && isPrePayOrder());
                if (isFromCart) {
                    OceanEventBus.get().post(new OceanEvent("onCartChange"));
                }
                for (String bizOrder : bizOrders) {
                    if (TextUtils.isEmpty(bizOrder)) {
                        continue;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    String deviceId = DeviceUtil.getStbID();
                    params.put("bizOrderId", bizOrder);
                    params.put("cartFlag", "2");
                    params.put("from", "item");
                    // deviceId and appkey are added as a pair, and only when the device id is
                    // available.
                    if (!TextUtils.isEmpty(deviceId)) {
                        params.put("deviceId", deviceId);
                        params.put("appkey", CommonConstans.appkey);
                    }
                    getRequestQuery(params);

                }
            }

            @Override
            public void onFailure(int eventId, String errorCode, String errorMsg) {
                TvBuyLog.i(TAG, "CreateOrderBusinessRequestListener --> onError --> resultCode = " + errorCode + "; msg = " + errorMsg);
                // Event 419 closes the screen first. onCreateOrderError is then still called if
                // the weak reference has not been cleared.
                if (eventId == 419) {
                    if (buildOrderActivity != null && buildOrderActivity.get() != null) {
                        buildOrderActivity.get().finish();
                    }
                }
                if (buildOrderActivity != null && buildOrderActivity.get() != null) {
                    buildOrderActivity.get().onCreateOrderError(eventId, errorMsg);
                }
            }
        });
        return true;

    }


    /**
     * Fire-and-forget: the outcome is only logged, and no message reaches listeners.
     */
    public void queryOrderIds(String orderIdsJson) {
        RequestHelper.requestRenderPaySuccess(orderIdsJson, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TvBuyLog.e(TAG, "renderPaySuccess success");
            }

            @Override
            public void onFailure(int errorCode, String retCode, String retMsg) {
                TvBuyLog.e(TAG, "renderPaySuccess ,errorCode = " + retCode + ",errorMsg = " + retMsg);
            }
        });

    }

    /**
     * Also fire-and-forget. It is used once for each created order id in submitOrder, and results
     * are only logged.
     */
    public void getRequestQuery(Map<String, String> params) {
        RequestHelper.getRequestQuery(params, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TvBuyLog.d(TAG, "getRequestQuery .request success");
            }

            @Override
            public void onFailure(int errorCode, String retCode, String retMsg) {
                Log.d(TAG, "getRequestQuery .request error :" + retCode + ",result errorMsg:" + retMsg);
            }
        });
    }

    /**
     * A null list passes. Each component is validated in list order. The first invalid component
     * that CfgAndUtil supports shows its error in a dialog and stops the scan; invalid components
     * it does not support are ignored.
     */
    private boolean validateComponent() {
        TvBuyLog.v(TAG, TAG + ".validateComponent");
        List<Component> components = getComponentList();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    ValidateResult validateResult = component.validate();
                    TvBuyLog.i(TAG, "checkSubmitOrder --> isValid = " + validateResult.isValid() + "; Msg = " + validateResult.getErrorMsg() + "; component = " + component);
                    if (validateResult != null) {
                        if (!validateResult.isValid()) {
                            if (CfgAndUtil.isSupportedComponent(component)) {
                                buildOrderActivity.get().showErrorDialog(validateResult.getErrorMsg(), false);
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns three comma-joined strings: item ids, item titles and shop titles. For ids 11 and 22
     * the buffer holds "11,22,", and cutting at the last comma gives "11,22"; with no matches the
     * slot is "". If componentList is null, all three slots stay null.
     */
    public String[] getItemIdsAndNamesAndShopNames() {
        String[] result = new String[3];
        StringBuffer itemIds = new StringBuffer();
        StringBuffer itemNames = new StringBuffer();
        StringBuffer shopNames = new StringBuffer();
        if (getComponentList() != null) {
            List<Component> validComponents = getComponentList();
            for (int i = 0; i < validComponents.size(); i++) {
                Component validComponent = validComponents.get(i);
                if (validComponent != null && validComponent instanceof ItemComponent) {
                    itemIds.append(((ItemComponent) validComponent).getItemId()).append(",");
                }
                if (validComponent != null && validComponent instanceof ItemInfoComponent) {
                    itemNames.append(((ItemInfoComponent) validComponent).getTitle()).append(",");
                }
                if (validComponent != null && validComponent instanceof OrderInfoComponent) {
                    shopNames.append(((OrderInfoComponent) validComponent).getTitle()).append(",");
                }
                // A synthetic goods component adds its nested item id and title, but it adds no
                // shop name.
                if (validComponent instanceof GoodsSyntheticComponent) {
                    GoodsSyntheticComponent goodsSyntheticComponent = (GoodsSyntheticComponent) validComponent;
                    if (goodsSyntheticComponent.getItemComponent() != null) {
                        itemIds.append(goodsSyntheticComponent.getItemComponent().getItemId()).append(",");
                    }
                    if (goodsSyntheticComponent.getItemInfoComponent() != null) {
                        itemNames.append(goodsSyntheticComponent.getItemInfoComponent().getTitle()).append(",");
                    }
                }
            }
            try {
                result[0] = itemIds.toString();
                result[1] = itemNames.toString();
                result[2] = shopNames.toString();

                int commaIndex = result[0].lastIndexOf(",");
                if (commaIndex >= 0) {
                    result[0] = result[0].substring(0, commaIndex);
                }

                commaIndex = result[1].lastIndexOf(",");
                if (commaIndex >= 0) {
                    result[1] = result[1].substring(0, commaIndex);
                }

                commaIndex = result[2].lastIndexOf(",");
                if (commaIndex >= 0) {
                    result[2] = result[2].substring(0, commaIndex);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Reads the engine context's output rather than componentList. It is true when any component
     * there is a TABLE tagged "stepPay".
     */
    public boolean isPrePay() {
        if (buyEngine != null && buyEngine.getContext() != null && buyEngine.getContext().getOutput() != null) {
            List<Component> components = buyEngine.getContext().getOutput();
            for (int i = 0; i < components.size(); i++) {
                Component component = components.get(i);
                if (component != null && ComponentType.TABLE == component.getType() && "stepPay".equals(component.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like isPrePay, this scans the engine's output, here for any FinalPayComponent.
     */
    public boolean isFinalPay() {
        if (buyEngine != null && buyEngine.getContext() != null && buyEngine.getContext().getOutput() != null) {
            List<Component> components = buyEngine.getContext().getOutput();
            for (int i = 0; i < components.size(); i++) {
                Component component = components.get(i);
                if (component instanceof FinalPayComponent) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True when any TermsComponent is in componentList, whether or not it has been agreed to; a
     * null list gives false.
     */
    public boolean isPrePayOrder() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); ++i) {
                if (getComponentList().get(i) instanceof TermsComponent) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects componentList to be set: a null list throws NullPointerException. True only when
     * some installment picker has an order detail with a price above zero, so a picker whose
     * details are all priced 0 does not count.
     */
    public boolean isInstallmentPay() {
        for (int i = 0; i < getComponentList().size(); ++i) {
            Component component = getComponentList().get(i);
            if (component instanceof InstallmentPickerComponent) {
                InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;
                if (installmentPickerComponent.getDetails() != null && !installmentPickerComponent.getDetails().isEmpty()) {
                    List<InstallmentPickerComponent.OrderInstallmentPicker> orderInstallmentPickers = installmentPickerComponent.getDetails();
                    for (InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker : orderInstallmentPickers) {
                        if (orderInstallmentPicker.getOrderPrice() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the title of the first OrderInfoComponent, exactly as getFirstShopName does. A null
     * componentList throws NullPointerException, and a list without such a component gives null.
     */
    public String getFirstGoodTitle() {
        for (int i = 0; i < getComponentList().size(); ++i) {
            Component component = getComponentList().get(i);
            if (component instanceof OrderInfoComponent) {
                return ((OrderInfoComponent) component).getTitle();
            }
        }
        return null;
    }

    /**
     * Same scan and result as getFirstGoodTitle. It also needs a non-null componentList.
     */
    public String getFirstShopName() {
        for (int i = 0; i < getComponentList().size(); ++i) {
            Component component = getComponentList().get(i);
            if (component instanceof OrderInfoComponent) {
                return ((OrderInfoComponent) component).getTitle();
            }
        }
        return null;
    }

    /**
     * Returns the price string of the first RealPayComponent unchanged, or null if there is none.
     * It needs componentList to be set.
     */
    public String getTotalPrice() {
        for (int i = 0; i < getComponentList().size(); ++i) {
            Component component = getComponentList().get(i);
            if (component instanceof RealPayComponent) {
                return ((RealPayComponent) component).getPrice();
            }
        }
        return null;
    }

    /**
     * True as soon as one TermsComponent reports agreement. An order with no terms component
     * therefore gives false, just as an unagreed one does.
     */
    public boolean isPrePayProtocolAgreed() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); ++i) {
                if (getComponentList().get(i) instanceof TermsComponent) {
                    if (((TermsComponent) getComponentList().get(i)).isAgree()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Detected from label text alone: true when any LabelComponent's value contains "预售收货".
     */
    public boolean isPrePayAddress() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); ++i) {
                Component component = getComponentList().get(i);
                if (component instanceof LabelComponent) {
                    LabelComponent labelComponent = (LabelComponent) component;
                    if (labelComponent.getValue() != null && labelComponent.getValue().indexOf("预售收货") >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A label containing "不需要收货" is returned as is. Otherwise the fixed "不需要收货地址" text is used
     * when addresses exist, and "请添加收货地址" when the list is null or empty.
     */
    public String getAddressNoNeedStr() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); ++i) {
                Component component = getComponentList().get(i);
                if (component instanceof LabelComponent) {
                    LabelComponent labelComponent = (LabelComponent) component;
                    if (labelComponent.getValue() != null && labelComponent.getValue().indexOf("不需要收货") >= 0) {
                        return labelComponent.getValue();
                    }
                }
            }
        }
        if (getAddressList() != null && !getAddressList().isEmpty()) {
            return "不需要收货地址";
        }
        return "请添加收货地址";
    }

    public BuildOrderBo getBuildOrderRequestBo() {
        return buildOrderRequestBo;
    }

    public BuildOrderPreSaleBean getBuildOrderPreSale() {
        return buildOrderPreSale;
    }

    public BuildOrderRebateResult getBuildOrderRebateResult() {
        return buildOrderRebateResult;
    }

    public void setBuildOrderRebateResult(BuildOrderRebateResult buildOrderRebateResult) {
        this.buildOrderRebateResult = buildOrderRebateResult;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public List<Component> getComponentList() {
        return componentList;
    }

    /**
     * Returns the first RootComponent in the latest parse, or null before any parse or when none
     * exists.
     */
    public RootComponent getRootComponent() {
        if (componentList != null) {
            for (Component component : componentList) {
                if (component instanceof RootComponent) {
                    return (RootComponent) component;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so callers share and change the same state until
     * release clears it.
     */
    public HashMap<String, Object> getStateRecord() {
        return stateRecord;
    }


    /**
     * Listeners stay registered until release. Nothing here removes a single key, so a listener
     * that is replaced or left behind keeps getting messages.
     */
    public void registerListener(String key, MsgListener listener) {
        this.msgListenerHashMap.put(key, listener);
    }

    /**
     * Listeners always run on the main thread. Called on the main thread, each listener gets the
     * message at once, in HashMap order (not registration order). Called elsewhere, the whole
     * dispatch is posted to the main thread and runs later. A listener must not register or release during a
     * main-thread dispatch, since the map is being iterated.
     */
    public void dispatchMsg(final Msg msg) {
        // When called off the main thread, the posted runnable calls dispatchMsg again. That
        // second call passes this check and delivers on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMsg(msg);
                }
            });
            return;
        }
        TvBuyLog.i(TAG, ".dispatchMsg :" + msg + "," + msgListenerHashMap.size());
        for (final Map.Entry<String, MsgListener> entry : msgListenerHashMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().onMsg(msg);
            }
        }
    }

    /**
     * Should be set before any request completes, because the failure callbacks read the flag when
     * they run, not when they are created.
     */
    public void setSDK(boolean SDK) {
        isSDK = SDK;
    }

    public interface MsgListener {
        void onMsg(Msg msg);
    }

    /**
     * Identical to dispatchMsg, including the hop to the main thread.
     */
    public void postMsg(Msg msg) {
        dispatchMsg(msg);
    }

    /**
     * Pairs a numeric code with the text shown to the user. The SDK-mode branches above send these
     * in place of server codes.
     */
    public enum ErrorCode {
        //未知错误
        UNKNOWN_ERROR(-100, "未知错误"),
        //数据解析失败
        DATA_RESOLVER_ERROR(-1, "数据解析失败"),
        //达到购买上限
        FAIL_BIZ_PERSON_LIMIT_EXCEED(508, "已达到单用户购买数量上限,请看看其他商品吧"),
        /**
         * Used for order-query failures in both modes. Only the SDK path always shows this fixed
         * text.
         */
        API_ERROR(106, "获取数据失败，请稍后重试"),
        //无有效收货地址
        NO_ADDRESS(334, "您还没有设置收货地址，请先到淘宝网设置收货地址！"),
        ;
        private int code;
        private String msg;

        ErrorCode(Integer code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }


}
