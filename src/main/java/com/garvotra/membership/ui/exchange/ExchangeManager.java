/*
 * Runs the points-redemption flow for a gift, from a status check through a server pre-check to a
 * confirmation dialog and the final exchange request. checkExchange reads the gift status and the
 * user's points, and either shows an earn-points prompt, a toast, or calls requestPreExchange. A
 * successful pre-check picks a second step by the gift's target type: a plain confirm, an address
 * pick, or a phone number step. Each of these ends in requestExchangeGift. The gift, the phone
 * number and the report strings live in fields shared by all these steps, and each pre-check
 * response overwrites them.
 */
package com.garvotra.membership.ui.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.helper.RequestHelper;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.lang.ref.WeakReference;

/**
 * One instance tracks one exchange at a time. A later checkExchange or requestPreExchange call
 * replaces the gift that pending dialogs read when clicked.
 */
public class ExchangeManager {

    private ConfigManager configManager;
    /**
     * Held weakly, so get() can return null once the context is collected. showCustomDialog then
     * shows nothing.
     */
    private WeakReference<Context> context;

    private Gift gift;
    /**
     * Set when an exchange request is sent and cleared in either callback. requestExchangeGift
     * returns early while it is true, so repeated confirm clicks send only one request.
     */
    private boolean isExchanging;
    /**
     * Filled from the pre-exchange response. It is exposed once a confirmation dialog appears, or
     * at once when the pre-check fails. An empty value means no report is sent.
     */
    private String preExchangeReport;    // 结算上报
    /**
     * The major and minor values are reported on the positive and negative clicks of the points
     * confirmation dialog. Each is skipped when empty.
     */
    private String majorBtnReport;      // 弹窗主按钮上报
    private String minorBtnReport;      // 弹窗副按钮上报
    /**
     * First taken from activity info in checkExchange, then replaced by the pre-exchange
     * response's mobile, then by any number the user submits. When it is empty,
     * showExchangePhoneDialog asks for a number first.
     */
    private String exchangePhone;       // 兑换手机号

    /**
     * TCL会员
     */
    public static final String EXCHANGE_CODE = "TCL_MEMBER";
    /**
     * 手机充值类型,包括康佳会员、海信教育会员、海信爱健康会员
     */
    public static final String EXCHANGE_PHONE = "KONKA_MEMBER";
    /**
     * 手机充值类型,包括康佳会员、海信教育会员、海信爱健康会员
     */
    public static final String EXCHANGE_HISENSE_HEALTH = "HISENSE_HEALTH_MEMBER";
    /**
     * 手机充值类型,包括康佳会员、海信教育会员、海信爱健康会员
     */
    public static final String EXCHANGE_HISENSE_EDUCATION_MEMBER = "HISENSE_EDUCATION_MEMBER";
    /**
     * 实物
     */
    public static final String REALISTIC = "REALISTIC";
    /**
     * 淘宝红包
     */
    public static final String RED_PACKET = "GARVOTRA_RED";
    /**
     * 可兑换
     */
    public static final String CAN_EXCHANGE = "CAN_EXCHANGE";
    /**
     * 活力不足
     */
    public static final String LESS_SOURCE_BENEFIT = "LESS_SOURCE_BENEFIT";
    /**
     * 方式不可用
     */
    public static final String NO_TARGET_BENEFIT = "NO_TARGET_BENEFIT";

    /**
     * Supplies the view for the success dialog. Without a listener, a successful exchange shows
     * nothing and the power value is not refreshed.
     */
    private SuperLegoListener superLegoListener;

    public void setSuperLegoListener(SuperLegoListener superLegoListener) {
        this.superLegoListener = superLegoListener;
    }

    public interface SuperLegoListener{
        SuperLegoBaseLayerView onGetSuperLegoView();
    }

    /**
     * Only a weak reference to the context is kept, so the manager does not hold the screen alive.
     */
    public ExchangeManager(Context context, ConfigManager configManager) {
        this.configManager = configManager;
        this.context = new WeakReference<>(context);
    }

    /**
     * 检查兑换
     *
     * @param gift
     */
    public void checkExchange(Gift gift) {
        // Returns without any feedback until the config is initialized.
        if (gift == null || configManager == null || !configManager.isInitialized()) {
            return;
        }
        this.gift = gift;
        // Seeds the phone number so the phone step can skip input when the account already has
        // one.
        if (configManager.getActivityInfo() != null) {
            exchangePhone = configManager.getActivityInfo().mobile;
        }
        // Only the three statuses named below are handled; any other status leaves the call with
        // no effect.
        if (TextUtils.equals(gift.exchangeStatusEnum, CAN_EXCHANGE)) {
            if (configManager.getActivityInfo() != null) {
                // For example, powerCount 80 with price 100 shows the earn-points dialog, while
                // 100 against 100 goes on to the server pre-check. If activity info is null, this
                // branch does nothing.
                if (configManager.getActivityInfo().powerCount < gift.price) {
                    showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 活力值不够，跳转赚活力
                            if (configManager.isInitialized()) {
                                TaskListDialog dialog = new TaskListDialog(context.get(), configManager.activityId);
                                dialog.setData(configManager.getMissionManager().getMissionList());
                                dialog.show();
                            }
                        }
                    });
                } else {
                    // The local points check is only a first filter; the server decides in
                    // requestPreExchange.
                    requestPreExchange(gift);
                }
            }
        } else if (TextUtils.equals(gift.exchangeStatusEnum, LESS_SOURCE_BENEFIT)) {
            // Same earn-points prompt as above, but chosen by the server-given status instead of a
            // local comparison.
            showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 活力值不够，跳转赚活力
                    if (configManager.isInitialized()) {
                        TaskListDialog dialog = new TaskListDialog(context.get(), configManager.activityId);
                        dialog.setData(configManager.getMissionManager().getMissionList());
                        dialog.show();
                    }
                }
            });
        } else if (TextUtils.equals(gift.exchangeStatusEnum, NO_TARGET_BENEFIT)) {
            // Shows the status text that came with the gift, since this status has no dialog of
            // its own.
            showToastHint(gift.exchangeStatusText);
        }
    }

    /**
     * 结算请求
     *
     * @param gift
     */
    public void requestPreExchange(final Gift gift) {
        // Sends the server pre-check and, on success, hands off to the target-type step. It also
        // stores the gift, so a direct call works without checkExchange.
        if (configManager != null && configManager.isInitialized() && gift != null) {
            this.gift = gift;
            configManager.requestHelper.preExchange(configManager.activityId, gift.groupId, gift.exchangeId, new RequestHelper.RequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        //刷新兑换情况
                        configManager.refreshData("exchanges");

                        // Refreshing comes before parsing, so the exchange list is reloaded even
                        // when the body cannot be parsed.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.optBoolean("success");
                        String msgCode = jsonObject.optString("msgCode");
                        String msgInfo = jsonObject.optString("msgInfo");
                        // These fields are read later by the dialogs and click handlers of the
                        // next step.
                        exchangePhone = jsonObject.optString("mobile");
                        preExchangeReport = jsonObject.optString("report");
                        majorBtnReport = jsonObject.optString("majorBtn");
                        minorBtnReport = jsonObject.optString("minorBtn");
                        if (success) {
                            handleFlayerByGiftTargetType(gift);
                        } else {
                            // A lack-of-points code gets the earn-points dialog. The code "500"
                            // gets the one-button failure dialog. Any other code shows the server
                            // message as a toast.
                            if (TextUtils.equals(msgCode, "FAIL_BIZ_DEDUCT_SRC_LACK")) {
                                showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // 活力值不够，跳转赚活力
                                        TaskListDialog dialog = new TaskListDialog(context.get(), configManager.activityId);
                                        dialog.setData(configManager.getMissionManager().getMissionList());
                                        dialog.show();
                                    }
                                });
                            } else if (TextUtils.equals(msgCode, "500")) {
                                showCustomDialog(DialogType.EXCHANGE_FAIL);
                            } else {
                                showToastHint(msgInfo);
                            }
                            // Reporting errors are caught so they cannot break the failure
                            // handling. On success, the same report is instead sent once a
                            // confirmation dialog appears.
                            try {
                                if (configManager.utHelper != null && !TextUtils.isEmpty(preExchangeReport)){
                                    ComponentUtUtil.utExpose(configManager.utHelper, preExchangeReport);
                                }
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String msgInfo) {
                    // A failed request only reloads the exchange list; the user sees no message.
                    configManager.refreshData("exchanges");
                }
            });
        }
    }

    //Toast形式显示提示信息
    private void showToastHint(String msgInfo) {
        // Centers the toast text.
        UI3Toast toast = UI3Toast.makeToast(context.get(), msgInfo);
        toast.getTextView().setGravity(Gravity.CENTER);
        toast.show(false);
    }

    /**
     * Chooses the step after a passed pre-check by target type. Types not listed fall to default
     * and do nothing.
     */
    private void handleFlayerByGiftTargetType(Gift gift) {
        if (gift == null || configManager == null || !configManager.isInitialized()) {
            return;
        }
        // The switch compares gift.targetType with equals. A null target type would throw here,
        // and nothing in this method catches it.
        switch (gift.targetType) {
            case RED_PACKET:
                //淘宝红包
                showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestExchangeGift(RED_PACKET);
                        if (configManager.utHelper != null && !TextUtils.isEmpty(majorBtnReport)){
                            ComponentUtUtil.utClick(configManager.utHelper, majorBtnReport);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (configManager.utHelper != null && !TextUtils.isEmpty(minorBtnReport)){
                            ComponentUtUtil.utClick(configManager.utHelper, minorBtnReport);
                        }
                    }
                });
                // The exposure follows the show call, so it is only sent when the confirm dialog
                // was built.
                if (configManager.utHelper != null && !TextUtils.isEmpty(preExchangeReport)){
                    ComponentUtUtil.utExpose(configManager.utHelper, preExchangeReport);
                }
                break;
            case REALISTIC:
                //实物
                chooseAddress();
                break;
            // The three phone-bound member types fall through to the same phone step. They differ
            // only in the target type sent to the server.
            case EXCHANGE_PHONE:
                //手机充值
            case EXCHANGE_HISENSE_HEALTH:
            case EXCHANGE_HISENSE_EDUCATION_MEMBER:
                showExchangePhoneDialog();
                break;
            // Same confirm-then-exchange path as the red packet, with no extra data sent.
            case EXCHANGE_CODE:
                // 兑换码
                showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestExchangeGift(EXCHANGE_CODE);

                        if (configManager.utHelper != null && !TextUtils.isEmpty(majorBtnReport)){
                            ComponentUtUtil.utClick(configManager.utHelper, majorBtnReport);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (configManager.utHelper != null && !TextUtils.isEmpty(minorBtnReport)){
                            ComponentUtUtil.utClick(configManager.utHelper, minorBtnReport);
                        }
                    }
                });

                if (configManager.utHelper != null && !TextUtils.isEmpty(preExchangeReport)){
                    ComponentUtUtil.utExpose(configManager.utHelper, preExchangeReport);
                }

                break;
            default:
                break;
        }
    }

    /**
     * With no number stored, this opens the input dialog first. With a number, it asks the user to
     * confirm that number or change it. Both branches come back here until a confirm dialog is
     * reached.
     */
    private void showExchangePhoneDialog() {
        if (TextUtils.isEmpty(exchangePhone)) {
            PhoneDialog dialog = new PhoneDialog(context.get());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Re-enters only when a number was submitted, so closing the input dialog
                    // without one ends the flow.
                    if (!TextUtils.isEmpty(exchangePhone)) {
                        showExchangePhoneDialog();
                    }
                }
            });
            dialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                @Override
                public void onSureClick(String mobile) {
                    // The number is stored before the dialog closes, so the dismiss listener above
                    // sees it.
                    exchangePhone = mobile;
                    if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                        ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.commitMobileReport);
                    }
                }
            });
            dialog.show();

            if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                ComponentUtUtil.utExpose(configManager.utHelper, configManager.getActivityInfo().reportMap.inputMobileReport);
            }
        } else {
            /**
             * 手机兑换情况,暂按手机
             */
            showCustomDialog(DialogType.EXCHANGE_PHONE, exchangePhone, new DialogInterface.OnClickListener() {
                // Confirming the number leads to the usual points confirmation. Its positive click
                // sends the exchange with that number.
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passes the gift's own target type rather than a fixed constant, so
                            // each phone member type reaches the server as it is.
                            requestExchangeGift(gift.targetType, exchangePhone);

                            if (configManager.utHelper != null && !TextUtils.isEmpty(majorBtnReport)){
                                ComponentUtUtil.utClick(configManager.utHelper, majorBtnReport);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            if (configManager.utHelper != null && !TextUtils.isEmpty(minorBtnReport)){
                                ComponentUtUtil.utClick(configManager.utHelper, minorBtnReport);
                            }
                        }
                    });

                    if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                        ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.changeMobileOkReport);
                    }

                    if (configManager.utHelper != null && !TextUtils.isEmpty(preExchangeReport)){
                        ComponentUtUtil.utExpose(configManager.utHelper, preExchangeReport);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Changing the number opens the same input dialog as the empty-number branch.
                    PhoneDialog dialog = new PhoneDialog(context.get());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Re-enters unconditionally. exchangePhone was already non-empty to
                            // reach this branch, so the user returns to the confirm dialog with
                            // either the new or the old number.
                            showExchangePhoneDialog();
                        }
                    });
                    dialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                        @Override
                        public void onSureClick(String mobile) {
                            exchangePhone = mobile;
                            if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                                ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.commitMobileReport);
                            }
                        }
                    });
                    dialog.show();

                    if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                        ComponentUtUtil.utExpose(configManager.utHelper, configManager.getActivityInfo().reportMap.inputMobileReport);
                        ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.changeMobileDoReport);
                    }
                }
            });

            if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                ComponentUtUtil.utExpose(configManager.utHelper, configManager.getActivityInfo().reportMap.changeMobileReport);
            }
        }
    }

    /**
     * Selects the texts and button layout built in showCustomDialog.
     */
    public enum DialogType {
        /**
         * 活力够,即将消耗活力弹窗
         */
        POINTS_ENOUGH,
        /**
         * 活力不够,去赚活力弹窗
         */
        POINTS_NOT_ENOUGH,
        /**
         * 兑换失败
         */
        EXCHANGE_FAIL,
        /**
         * 兑换手机号
         */
        EXCHANGE_PHONE,
    }

    /**
     * The shorter overloads pass null for the missing message or listeners. A null listener still
     * dismisses the dialog.
     */
    private void showCustomDialog(DialogType dialogType) {
        showCustomDialog(dialogType, null, null, null);
    }

    private void showCustomDialog(DialogType dialogType, DialogInterface.OnClickListener onOKClickListener) {
        showCustomDialog(dialogType, null, onOKClickListener, null);
    }

    private void showCustomDialog(DialogType dialogType, DialogInterface.OnClickListener onOKClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        showCustomDialog(dialogType, null, onOKClickListener, onCancelClickListener);
    }

    /**
     * Starts from a two-button dialog labelled 确定 and 取消, and each type overrides only what it
     * needs. Only EXCHANGE_PHONE uses msg.
     */
    private void showCustomDialog(DialogType dialogType, String msg, DialogInterface.OnClickListener onOKClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // Nothing is shown if the context reference is gone.
        if (context != null && context.get() != null) {
            CustomDialog.Type type = CustomDialog.Type.double_btn;
            String mainCopywriter = "";
            String deputyCopywriter = "";
            String message = "";
            String positiveButton = "确定";
            String negativeButton = "取消";

            switch (dialogType) {
                /**
                 * 活力不够,去赚活力弹窗
                 */
                case POINTS_NOT_ENOUGH:
                    message = "你的活力值不够\n快去赚活力吧";
                    positiveButton = "去赚活力";
                    break;
                /**
                 * 兑换失败
                 */
                case EXCHANGE_FAIL:
                    type = CustomDialog.Type.one_btn;
                    mainCopywriter = "兑换失败";
                    deputyCopywriter = "你可以过一会再兑换";
                    positiveButton = "知道了";
                    break;
                /**
                 * 活力够,即将消耗活力弹窗
                 */
                case POINTS_ENOUGH:
                    // The message shows the stored gift's price. For example, price 100 gives
                    // 确认使用100活力兑换吗. With no gift, no message is set.
                    if (gift != null) {
                        message = String.format("确认使用%s活力兑换吗", gift.price);
                    }
                    break;
                /**
                 * 手机充值
                 */
                case EXCHANGE_PHONE:
                    mainCopywriter = "是否将会员发放到";
                    // msg is the phone number to confirm, inserted into the deputy text.
                    deputyCopywriter = String.format("淘宝账号对应的手机号:%s", msg);
                    positiveButton = "确认";
                    negativeButton = "换手机号";
                    break;

                default:
                    break;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(context.get());
            builder.setType(type);
            // Empty texts are skipped, so each type sets only the parts it filled in.
            if (!TextUtils.isEmpty(mainCopywriter)) {
                builder.setMainCopywriter(mainCopywriter);
            }
            if (!TextUtils.isEmpty(deputyCopywriter)) {
                builder.setDeputyCopywriter(deputyCopywriter);
            }
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            // Both wrappers dismiss the dialog before calling the caller's listener. That listener
            // can then open the next dialog over a closed one.
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (onOKClickListener != null) {
                        onOKClickListener.onClick(dialogInterface, i);
                    }
                }
            });
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(dialogInterface, i);
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Opens the address picker for the stored gift. A successful pick leads to the points
     * confirmation, whose positive click sends the exchange with the chosen address.
     */
    private void chooseAddress() {
        if (configManager != null && configManager.isInitialized() && gift != null) {
            UserAddressPickHandler handler = new UserAddressPickHandler(configManager);
            handler.pickAddress(context.get(), gift, new UserAddressPickHandler.OnPickResultListener() {
                @Override
                public void onPickAddressResult(boolean pickSuccess, AddressPickDlg.IAddress address) {
                    // A failed or empty pick ends the flow with no confirm dialog.
                    if(pickSuccess && address != null){
                        showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // gift is the field, read at click time, so it is whatever gift
                                // was stored last.
                                if (gift != null) {
                                    String contact = address.getPhoneNumber();
                                    String receiver = address.getName();
                                    String detailAddress = address.getDetail();
                                    // The address phone number is sent as the mobile argument, and
                                    // the name as the receiver.
                                    requestExchangeGift(REALISTIC, detailAddress, receiver, contact);
                                }
                                if (configManager.utHelper != null && !TextUtils.isEmpty(majorBtnReport)){
                                    ComponentUtUtil.utClick(configManager.utHelper, majorBtnReport);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                if (configManager.utHelper != null && !TextUtils.isEmpty(minorBtnReport)){
                                    ComponentUtUtil.utClick(configManager.utHelper, minorBtnReport);
                                }
                            }
                        });

                        if (configManager.utHelper != null && !TextUtils.isEmpty(preExchangeReport)){
                            ComponentUtUtil.utExpose(configManager.utHelper, preExchangeReport);
                        }
                    }

                    // The address report is sent after every pick result, whether or not a pick
                    // succeeded.
                    if (configManager.utHelper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null){
                        ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.addressReport);
                    }
                }
            });
        }
    }

    /**
     * The overloads fill the unused address, receiver and mobile with empty strings.
     */
    private void requestExchangeGift(String targetType) {
        requestExchangeGift(targetType, "");
    }

    /**
     * This parameter shadows the exchangePhone field. The caller's value is forwarded as the
     * mobile.
     */
    private void requestExchangeGift(String targetType, String exchangePhone) {
        requestExchangeGift(targetType, "", "", exchangePhone);
    }

    /**
     * Sends the final exchange for the stored gift. A success renders the server response in a
     * dialog; a failure shows the failure dialog and reports the error.
     */
    private void requestExchangeGift(final String targetType, String detailAddress, String receiverInfo, String mobile) {
        if (configManager != null && configManager.isInitialized() && gift != null) {
            if (isExchanging) {
                return;
            }

            isExchanging = true;

            // targetType is only used in the error report below; the server gets the gift ids plus
            // the address, receiver and mobile.
            configManager.requestHelper.exchangeGift(configManager.activityId, gift.groupId, gift.exchangeId, detailAddress, receiverInfo, mobile, new RequestHelper.RequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Cleared first so a new exchange can start even if handling the response
                    // fails.
                    isExchanging = false;
                    // A null response ends the flow quietly.
                    if (response == null) {
                        return;
                    }
                    try {

                        if (superLegoListener != null && context != null) {
                            // The response is parsed into the dialog's data after the show
                            // callback is set, so the callback is in place before the dialog is
                            // shown.
                            SuperLegoDialogFragment superLegoDialogFragment = new SuperLegoDialogFragment(context.get(), superLegoListener.onGetSuperLegoView());
                            superLegoDialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                                @Override
                                public void show(JSONObject jsonObject) {
                                    try {
                                        JSONObject report = jsonObject.optJSONObject("report");
                                        // Only a report whose eventId equals "2001" triggers the
                                        // exit-page report with the activity's own report value.
                                        if (report != null && "2001".equals(report.optString("eventId"))) {
                                            if (configManager.isInitialized()) {
                                                if (configManager.getActivityInfo().report != null) {

                                                    ComponentUtUtil.utExitPage(configManager.utHelper, configManager.getActivityInfo().report);

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            superLegoDialogFragment.setData(new JSONObject(response));
                            // Requires the context to be a FragmentActivity. Otherwise the cast
                            // throws and the outer catch swallows it, so no dialog and no power
                            // refresh happen.
                            superLegoDialogFragment.show(((FragmentActivity) context.get()).getSupportFragmentManager(), "one-tag");
                            // 更新活力值
                            configManager.refreshData("myPower");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String msgInfo) {
                    // Cleared so the user can retry after the failure dialog.
                    isExchanging = false;
                    showCustomDialog(DialogType.EXCHANGE_FAIL);
                    try {
                        // The error report names the activity, target type and stock id of the
                        // stored gift, with the server's error message and info.
                        if (configManager.utHelper != null && gift != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("huodong_id", configManager.activityId);
                            jsonObject.put("bonus_type", targetType);
                            jsonObject.put("bonuskucun_id", gift.stockId);
                            jsonObject.put("error_code", errorMsg);
                            jsonObject.put("error_message", msgInfo);
                            configManager.utHelper.utExpose("expose_pop_exchange_failed",jsonObject);
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
