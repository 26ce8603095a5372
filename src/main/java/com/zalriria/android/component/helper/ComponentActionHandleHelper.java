/*
 * Turns protocol actions fired by page cells into behaviour: network requests, toasts, dialogs,
 * floating layers, follow and collect calls, prize claims and page jumps. handleAction checks the
 * runtime type of the action and hands it to one private routine. Most routines call the shared
 * mtopRequestHelper and react in its success and error callbacks, often reading services from the
 * cell's serviceManager. Flows can chain: a received bonus may decode a new action and re-enter
 * handleAction, and the phone-exchange and address flows both end in requestGetPrize, whose
 * response drives showGetPrize. The instance keeps state across calls: the request, URI and QR
 * helpers, the dismiss and show callbacks, the last built SuperLegoListener and the exchange phone
 * number.
 */
package com.zalriria.android.component.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.component.helper.exchange.PhoneDialog;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.FloatImageDialogFragment;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.superlego.util.ITangramInsert;
import com.zalriria.android.superlego.util.LoadMoreCardUtil;
import com.zalriria.android.superlego.widget.ComponentRecyclerView;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RuleDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.CancelFollowShopAction;
import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.ExchangeMembershipAction;
import com.zalriria.android.venueprotocol.action.FollowShopAction;
import com.zalriria.android.venueprotocol.action.GetRealisticAction;
import com.zalriria.android.venueprotocol.action.JumpAppStoreAction;
import com.zalriria.android.venueprotocol.action.JumpTaskPageAction;
import com.zalriria.android.venueprotocol.action.OneKeyAddBagAction;
import com.zalriria.android.venueprotocol.action.ReceiveBonusAction;
import com.zalriria.android.venueprotocol.action.RequestApiV2Action;
import com.zalriria.android.venueprotocol.action.RulesAction;
import com.zalriria.android.venueprotocol.action.SeeMoreAction;
import com.zalriria.android.venueprotocol.action.ShowFloatAction;
import com.zalriria.android.venueprotocol.action.ShowImageFloatAction;
import com.zalriria.android.venueprotocol.action.ShowLocalFloatAction;
import com.zalriria.android.venueprotocol.action.ShowQRAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.ShowTxtMsgAction;
import com.zalriria.android.venueprotocol.action.TakeCouponAction;
import com.zalriria.android.venueprotocol.action.TakeCouponV2Action;
import com.zalriria.android.venueprotocol.helpers.ActionDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.JumpUtils;
import com.zalriria.android.venueprotocol.view.ImgCouponCardCell;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardCell;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venueprotocol.view.floatlayer.RulesDialog;
import com.zalriria.android.venueprotocol.view.homeheader.ActionBtn;
import com.zalriria.android.venueprotocol.view.task.TaskCell;
import com.zalriria.android.venueprotocol.view.task.TaskListDialog;
import com.zalriria.android.venuewares.widget.QRCodeDialog;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IBean;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeFocusFrameLayoutImpl;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Setters wire collaborators after construction. clear() drops them again but leaves the phone
 * number and the last SuperLegoListener in place.
 */
public class ComponentActionHandleHelper implements ActionHandleHelper<BaseAction>{
    private static final String TAG = "SDKActionHandleHelper";

    /**
     * Shared by almost every request routine; set by the constructor or setter and nulled by
     * clear(). Only takeCoupon, takeCouponV2, onCollect, the two follow calls and requestGetPrize
     * return early when it is null.
     */
    private MtopRequestHelper mtopRequestHelper;
    /**
     * Used only by jumpTask, and only as a fallback when the cell's own service manager gives no
     * UriHandleHelper.
     */
    private UriHandleHelper uriHandleHelper;
    /**
     * Attached to each QR dialog in showQRAction when it has been set.
     */
    private QRDialogDismissHelper qrDialogDismissHelper;
    /**
     * Together with showCallback below, applied to the SuperLego dialog only in showFloatDialog
     * and only when non-null; showDrawResultDialog does not use either.
     */
    protected DialogInterface.OnDismissListener onDismissListener;
    protected SuperLegoDialogFragment.ShowCallback showCallback;//弹窗显示监听
    /**
     * Phone number kept between calls of showExchangePhoneDialog. It is seeded from the action
     * when empty and overwritten by whatever the user confirms in a PhoneDialog. It is never
     * reset, not even by clear(), so a later exchange reuses the last number.
     */
    String exchangePhone;

    /**
     * Rebuilt by initSuperLegoListener before each float or draw-result dialog; it is a factory
     * that returns a fresh layer view on each call.
     */
    private SuperLegoListener superLegoListener;

    /**
     * Factory for the layer view that gets placed inside a SuperLegoDialogFragment.
     */
    public interface SuperLegoListener {
        SuperLegoBaseLayerView onGetSuperLegoView();
    }

    public ComponentActionHandleHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setQrDialogDismissHelper(QRDialogDismissHelper qrDialogDismissHelper) {
        this.qrDialogDismissHelper = qrDialogDismissHelper;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setShowCallback(SuperLegoDialogFragment.ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    /**
     * Resets the injected collaborators and callbacks to null; exchangePhone and superLegoListener
     * survive the call.
     */
    public void clear() {
        this.mtopRequestHelper = null;
        this.uriHandleHelper = null;
        this.qrDialogDismissHelper = null;
        this.onDismissListener = null;
        this.showCallback = null;
    }

    @Override
    public boolean handleAction(Context context, BaseCell cell, View view, BaseAction action) {
        if(action instanceof ShowTxtDialogAction) {
            showTxtDialog(context, (ShowTxtDialogAction)action);
            return true;
        }else if(action instanceof ShowTxtMsgAction) {
            showTxtMsg(context, cell, (ShowTxtMsgAction)action);
        }else if(action instanceof TakeCouponAction) {
            takeCoupon(context, view, (TakeCouponAction)action);
            return true;
        }else if(action instanceof CollectAction) {
            onCollect(context, (CollectAction) action);
            return true;
        }else if(action instanceof TakeCouponV2Action) {
            takeCouponV2(context, view, (TakeCouponV2Action)action);
            return true;
        }else if(action instanceof ShowFloatAction) {
            showFloat(context, cell, view, (ShowFloatAction)action);
        }else if(action instanceof ShowLocalFloatAction) {
            showDrawResultDialog(context, ((ShowLocalFloatAction) action).getFloatLayout(), cell);
        }else if(action instanceof ShowImageFloatAction) {
            showImageFloatDialog(context, action, cell);
        }else if(action instanceof ReceiveBonusAction) {
            receiveBonus(context, cell, view, (ReceiveBonusAction)action);
        }else if(action instanceof JumpTaskPageAction) {
            jumpTask(context, cell, (JumpTaskPageAction)action);
        }else if(action instanceof RulesAction) {
            showRules(context, cell, (RulesAction)action);
        }else if(action instanceof FollowShopAction) {
            followShop(context, view, (FollowShopAction)action);
        }else if(action instanceof CancelFollowShopAction) {
            cancelFollowShop(context, view, (CancelFollowShopAction)action);
        }else if(action instanceof JumpAppStoreAction) {
            // App-store jumps are delegated directly with the action's request params; no request
            // or dialog is involved.
            JumpUtils.startOutApp(context, ((JumpAppStoreAction)action).getRequestParams());
        }else if(action instanceof ExchangeMembershipAction) {
            // The same cell is passed twice, filling both the cell and the baseCell parameters.
            showExchangePhoneDialog(context, cell, (ExchangeMembershipAction)action, cell);
        }else if(action instanceof GetRealisticAction) {
            // The UT helper and report arguments are null here; chooseAddress reads the UT helper
            // from the cell instead.
            chooseAddress(context, null, null, cell, (GetRealisticAction)action);
        }else if(action instanceof RequestApiV2Action) {
            RequestApi(context, cell, (RequestApiV2Action)action);
        }else if(action instanceof ShowQRAction) {
            showQRAction(context, cell, (ShowQRAction)action);
        }else if(action instanceof OneKeyAddBagAction) {
            doOneKeyAddBagRequest(context, cell, (OneKeyAddBagAction)action);
        }else if(action instanceof SeeMoreAction) {
            seeMore(context, cell, view, (SeeMoreAction) action);
        }

        return false;
    }

    /**
     * Loads more cards for the cell's parent card and splices them into the page list. Repeated
     * fast clicks are dropped by the Utils.isFastClick guard before any request is made.
     */
    private void seeMore(final Context context, final BaseCell cell, final View view, final SeeMoreAction action) {
        if(Utils.isFastClick()) {
            return;
        }

        mtopRequestHelper.mtopRequest(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // Nothing happens without a parent card, because the parent's position is the
                // insertion point.
                if(cell.parent != null) {
                    // Two list widget classes expose the insert and focus hooks. Any other
                    // RecyclerView, or none at all, leaves tangramInsert null, and the response is
                    // then ignored.
                    RecyclerView tangramRecyclerView = LoadMoreCardUtil.getTangramRecyclerView(view);
                    int lastFocusItemPosition = 0;
                    ITangramInsert tangramInsert = null;
                    if(tangramRecyclerView instanceof ComponentRecyclerView) {
                        tangramInsert = ((ComponentRecyclerView)tangramRecyclerView).getTangramInsert();
                        lastFocusItemPosition = ((ComponentRecyclerView)tangramRecyclerView).getLastFocusPosition();
                    } else if(tangramRecyclerView instanceof com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView) {
                        tangramInsert = ((com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView)tangramRecyclerView).getTangramInsert();
                        lastFocusItemPosition = ((com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView)tangramRecyclerView).getLastFocusPosition();
                    }
                    if(tangramRecyclerView != null && tangramInsert != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("container");
                        // A missing or empty container array means there is nothing to add, so the
                        // existing card is kept as well.
                        if(jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        // The new cards go in at the parent's position and push the parent down;
                        // the removal index is that position plus the container count. Example: a
                        // parent at 5 with three container entries inserts at 5 and removes index
                        // 8.
                        int index = cell.parent.pos;
                        // Focus is moved onto the list before the change. The previous focus
                        // position is restored in a runnable posted 200 ms later, not immediately.
                        tangramRecyclerView.requestFocus();
                        tangramInsert.insert(index, jsonObject);
                        tangramInsert.remove(index + jsonArray.length());
                        final ITangramInsert finalTangramInsert = tangramInsert;
                        final int finalLastFocusItemPosition = lastFocusItemPosition;
                        tangramRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalTangramInsert.focus(finalLastFocusItemPosition);
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                if(TextUtils.isEmpty(msg)) {
                    msg = "服务器异常";
                }
                // Error code 901 gets no toast. Every other error shows its message, falling back
                // to a generic server-error text when the message is empty. The handler returns
                // false in both cases.
                if(errorCode != 901) {
                    UI3Toast.makeToast(context, msg).show();
                }
                return false;
            }
        });
    }

    /**
     * Chooses how login is handled before calling doRequest. A logged-in user goes straight
     * through with the auto-login flag off. For one specific prize API name, a logged-out user is
     * first sent to the login screen, and the request runs only if that login succeeds. Any other
     * API runs at once with the auto-login flag on.
     */
    private void RequestApi(Context context, BaseCell cell, RequestApiV2Action action) {
        if(UserManager.get().isLogin()) {
            doRequest(context, cell, action, false);
        } else if("mtop.taobao.garvotra.hermes.ngg.getPrize".equals(action.getRequestApi())){
            UserManager.get().toLogin(context, UserManager.LOGIN_TYPE_ALL, new ILoginCallback() {
                @Override
                public void onResult(int type, int resultCode, String s) {
                    if(resultCode == UserManager.LOGIN_STATUS_SUCCESS) {
                        doRequest(context, cell, action, false);
                    }
                }
            });
        } else {
            doRequest(context, cell, action, true);
        }
    }

    /**
     * Add-to-cart request. A null response body shows nothing; any other response shows the fixed
     * success toast whatever its content.
     */
    private void doOneKeyAddBagRequest(final Context context, final BaseCell cell, OneKeyAddBagAction action) {
        mtopRequestHelper.mtopRequest(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), false, true, new MtopRequestHelper.MtopRequestListener<String>(){

            @Override
            public void onSuccess(int code, String response) {
                if(response == null){
                    return;
                }
                UI3Toast.makeToast(context, "加购成功！").show();
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                if(TextUtils.isEmpty(msg)) {
                    msg = "服务器异常";
                }
                // Returns true only after showing its own toast; code 901 stays silent and returns
                // false.
                if(errorCode != 901) {
                    UI3Toast.makeToast(context, msg).show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Public, so other code can run an API request with an explicit auto-login flag. On success
     * the cell's DialogDismissHelper is told first: an ActionDialogDismissHelper receives the API
     * name and the raw response, and any other helper is simply dismissed. Then showGetPrize
     * interprets the same response.
     */
    public void doRequest(final Context context, final BaseCell cell, final RequestApiV2Action action, boolean isAutoLogin) {
        mtopRequestHelper.mtopRequest(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), false, isAutoLogin, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int code, String response) {
                // Without a service manager the dismissal step is skipped, but showGetPrize still
                // runs.
                if(cell.serviceManager != null) {
                    DialogDismissHelper helper = cell.serviceManager.getService(DialogDismissHelper.class);
                    if(helper instanceof ActionDialogDismissHelper) {
                        ((ActionDialogDismissHelper) helper).onDismiss(action.getRequestApi(), response);
                    } else if(helper != null) {
                        helper.dismiss();
                    }
                }
                showGetPrize(response, context, cell);
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                if(TextUtils.isEmpty(msg)) {
                    msg = "服务器异常";
                }
                if(errorCode != 901) {
                    UI3Toast.makeToast(context, msg).show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Uses the rules JSON carried in the action when either the API name or the version is empty.
     * Otherwise it fetches the rules and shows the dialog object from the response.
     */
    private void showRules(final Context context, final BaseCell cell, final RulesAction action) {
        if(TextUtils.isEmpty(action.getRequestApi()) || TextUtils.isEmpty(action.getRequestApiVersion())) {
            showRulesDialog(context, action.getDialogJson(), cell);
            return;
        }
        mtopRequestHelper.mtopRequest(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), true, true, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // If the response lacks a dialog object, null is passed on. The action's own JSON
                // is used only when an exception is thrown inside this block.
                try {
                    JSONObject dialogJson = jsonObject.optJSONObject("dialog");
                    showRulesDialog(context, dialogJson, cell);
                } catch (Exception e) {
                    e.printStackTrace();
                    showRulesDialog(context, action.getDialogJson(), cell);
                }
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                // A cancelled login produces no toast, and every error result returns true.
                if(!"ANDROID_SYS_LOGIN_CANCEL".equals(errorType)) {
                    if (context != null) {
                        UI3Toast.makeToast(context , msg).show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds and shows a RulesDialog. The cell's service manager must be non-null here, because it
     * supplies the UT helper.
     */
    public void showRulesDialog(Context context, JSONObject data, BaseCell cell){
        RulesDialog dialog = new RulesDialog(context);
        dialog.setData(data);
        dialog.setUtHelper(cell.serviceManager.getService(UTHelper.class));
        dialog.show();
    }

    /**
     * Opens a task page. It stores the action's tasks under its activity ID, then jumps to the
     * target URL with the task IDs, the activity code and any extra params appended as query
     * parameters.
     */
    private void jumpTask(Context context , BaseCell baseCell, JumpTaskPageAction action) {
        List<MissionData> allTask = action.getTasks();
        String jumpUrl = action.getTarget();
        String activityId = action.getActivityId();
        UriHandleHelper uriHandleHelper = null;
        // The cell's UriHandleHelper takes priority; this.uriHandleHelper is used only when the
        // cell is null or provides none.
        if(baseCell != null) {
            uriHandleHelper = baseCell.serviceManager.getService(UriHandleHelper.class);
        }

        String taskIds = null;

        // Joins every non-null mission ID with a trailing comma: missions 11, null and 12 give
        // "11,12,". An empty list gives an empty string, which is then not appended.
        if(allTask != null) {
            StringBuilder sb = new StringBuilder();
            for(int i=0; i < allTask.size(); i++) {

                MissionData missionData = allTask.get(i);
                if(null == missionData || missionData.missionId == null){
                    continue;
                }

                sb.append(missionData.missionId);
                sb.append(",");
            }
            taskIds = sb.toString();
        }
        // Called even when the task list is null, so the task manager for this activity receives
        // whatever the action holds.
        TaskManagerSL.getInstance(activityId).storeTasks(allTask);

        Uri jumpUri = null;
        // An exception stops the building. If parsing fails, jumpUri stays null and the raw
        // jumpUrl is used. If it fails after parsing, the plain parsed URI without the added
        // parameters is used.
        try {
            jumpUri = Uri.parse(jumpUrl);
            Map<String, String> tasks = action.getParams();
            // 构造URI
            Uri.Builder builder = jumpUri.buildUpon();
            // 添加参数 领取的任务列表
            if (taskIds != null&& !taskIds.isEmpty()) {
                builder.appendQueryParameter("xyc_lego_taskId", taskIds);
            }
            //添加参数 活动ID
            if(!TextUtils.isEmpty(activityId)) {
                builder.appendQueryParameter("xyc_lego_activityCode", activityId);
            }
            // Extra parameters are appended after the task and activity ones. appendQueryParameter
            // adds rather than replaces, so a key already present in the URL appears twice.
            if(tasks != null && !tasks.isEmpty()) {
                Set<Map.Entry<String, String>> entrys = tasks.entrySet();
                for(Map.Entry<String, String> entry : entrys) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            jumpUri = builder.build();

        }catch (Exception e) {
            // keep whatever URI was built so far
        }
        // If neither helper is available, the jump is dropped silently.
        if(uriHandleHelper != null) {
            uriHandleHelper.handleUri(jumpUri != null ? jumpUri.toString() : jumpUrl);
        } else if(this.uriHandleHelper != null) {
            this.uriHandleHelper.handleUri(jumpUri != null ? jumpUri.toString() : jumpUrl);
        }
    }

    /**
     * Fetches the float layer content and shows it through showFloatDialog. Fast repeat clicks are
     * ignored, and errors are handled the same way as in seeMore.
     */
    private void showFloat(final Context context, final BaseCell cell, final View view, final ShowFloatAction action) {
        if(Utils.isFastClick()) {
            return;
        }

        mtopRequestHelper.mtopRequest(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                showFloatDialog(context, jsonObject, cell, action);
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                if(TextUtils.isEmpty(msg)) {
                    msg = "服务器异常";
                }
                if(errorCode != 901) {
                    UI3Toast.makeToast(context, msg).show();
                }
                return false;
            }
        });
    }

    /**
     * Claims a task bonus through the TaskManagerSL for the action's activity; without an activity
     * ID nothing is sent. The response decides the follow-up. After every successful response,
     * even one that cannot be parsed, the activity's tasks are refreshed.
     */
    private void receiveBonus(final Context context, final BaseCell cell, View view, final ReceiveBonusAction action) {
        if(!TextUtils.isEmpty(action.getActivityId())) {
            TaskManagerSL.getInstance(action.getActivityId()).receiveBonus(action.getRequestApi(), action.getRequestApiVersion(), action.getRequestParams(), new RequestDelegateSL.RequestCallback<String>() {
                @Override
                public void onRequestSuccess(String s) {
                    // A body that is not valid JSON leaves data null, so only the task refresh
                    // runs.
                    JSONObject data = null;
                    try {
                        data = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(data != null) {
                        String actionStr = data.optString("action");
                        // A "showFloat" action, matched ignoring case, shows a float layer built
                        // from floatLayout's type. The layer is wired with the cell's image, URI,
                        // UT and exposure services and with this helper's request helper. When the
                        // generator has no layer for the type, only the "float_tooltip" type is
                        // handled, as a toast of its textList.
                        if("showFloat".equalsIgnoreCase(actionStr)) {
                            JSONObject floatLayout = data.optJSONObject("floatLayout");
                            String type = floatLayout.optString("type");
                            FloatLayer floatLayer = FloatLayerGenerator.get(type, context);
                            if(floatLayer != null) {
                                floatLayer.setImageLoadV2Helper(cell.serviceManager.getService(ImageLoadV2Helper.class));
                                floatLayer.setUriHandleHelper(cell.serviceManager.getService(UriHandleHelper.class));
                                floatLayer.setUtHelper(cell.serviceManager.getService(UTHelper.class));
                                floatLayer.setExposureSupport(cell.serviceManager.getService(ExposureSupport.class));
                                floatLayer.setMtopRequestHelper(mtopRequestHelper);

                                floatLayer.setData(floatLayout);
                                floatLayer.show();
                            } else if("float_tooltip".equals(type)){
                                JSONArray textList = floatLayout.optJSONArray("textList");
                                FloatLayerGenerator.showToast(context, textList);
                            }
                        } else {
                            // Any other response is parsed as a protocol action and dispatched
                            // through handleAction again, with the same cell and view. Parse or
                            // handling errors are printed and dropped.
                            try {
                                BaseAction baseAction = VenueProtocol.getInstance().parseAction(data);
                                handleAction(context, cell, view, baseAction);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    TaskManagerSL.getInstance(action.getActivityId()).refreshTasks();
                }

                @Override
                public void onError(int i, String s) {
                    // The error message is toasted as it is, and tasks are not refreshed on error.
                    UI3Toast.makeToast(context, s).show();

                }
            });
        }
    }

    /**
     * Shows a task list dialog for the action's float layout. The owner activity is set only for
     * an Activity context, and a TaskCell view passes its local-page task callback along.
     */
    private void showTaskDialog(Context context, BaseCell cell, View view, ShowFloatAction action) {
        TaskListDialog taskListDialog = new TaskListDialog(context, cell);
        if(context instanceof Activity) {
            taskListDialog.setOwnerActivity((Activity) context);
        }
        if(view instanceof TaskCell) {
            taskListDialog.setLocalPageTaskCallback(((TaskCell) view).getLocalPageTaskCallback());
        }
        taskListDialog.setData(action.getFloatLayout());
        taskListDialog.show();
    }

    /**
     * Claims a coupon with the fixed apply API at version 1.0. It needs non-empty JSON request
     * params, a request helper and a context. JSON that cannot be converted to a map ends the call
     * without a request.
     */
    private void takeCouponV2(final Context context, final View view, final TakeCouponV2Action action) {
        if (TextUtils.isEmpty(action.requestParams) || mtopRequestHelper == null || context == null) {
            return;
        }
        Map<String, String> params = null;
        try {
            params = VenueProtocolUtil.JSONtoMap(action.requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(params == null) {
            return;
        }
        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.hermes.coupon.applyCoupon", "1.0",
                params,
                true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        // Marks the tapped view as claimed. A native coupon cell shows its claimed
                        // state, and a virtual-view frame sends event 1000 with the claimed label
                        // to its bean, when the bean exists. The success toast shows for any view.
                        if(view instanceof CouponCardCell) {
                            ((CouponCardCell)view).showAlreadyDraw();
                        }
                        if(view instanceof NativeFocusFrameLayoutImpl) {
                            IBean vvIBean = ((NativeFocusFrameLayoutImpl)view).getVirtualView()
                                    .getBean();
                            if(vvIBean != null) {
                                vvIBean.doEvent(1000, 0, "已领取");
                            }
                        }
                        UI3Toast.makeSuccessToast(context, "成功领取").show();
                    }

                    @Override
                    public boolean onError(int i, String errorCode, String errorStr) {
                        // A login cancellation is silent; every other error shows its text, and
                        // true is always returned.
                        if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                            if (context != null) {
                                UI3Toast.makeToast(context, errorStr).show();
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Claims a benefit with the fixed draw API, passing the action's drawReqUri as the only
     * parameter. An empty drawReqUri, a missing request helper or a null context stops it early.
     */
    private void takeCoupon(final Context context, final View view, final TakeCouponAction action) {
        if (TextUtils.isEmpty(action.drawReqUri) || mtopRequestHelper == null || context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("drawReqUri", action.drawReqUri);
        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.benefit.draw", "1.0",
                params,
                true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        String drawSuccess = null;
                        String resultMsg = null;
                        try {
                            drawSuccess = jsonObject.optString("drawSuccess");
                            resultMsg = jsonObject.optString("resultMsg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success needs the string "true" in drawSuccess. A missing field gives an
                        // empty string from optString and counts as failure. Either way resultMsg
                        // is toasted, as a success toast only on success.
                        if("true".equals(drawSuccess)) {
                            // An image coupon cell reveals its draw button and a plain coupon cell
                            // shows its claimed state; other views are left as they are.
                            if(view instanceof ImgCouponCardCell) {
                                ((ImgCouponCardCell)view).drawBtn.setVisibility(View.VISIBLE);
                            } else if(view instanceof CouponCardCell) {
                                ((CouponCardCell)view).showAlreadyDraw();
                            }

                            UI3Toast.makeSuccessToast(context, resultMsg).show();
                        } else {
                            UI3Toast.makeToast(context, resultMsg).show();
                        }
                    }

                    @Override
                    public boolean onError(int i, String errorCode, String errorStr) {
                        if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                            if (context != null) {
                                UI3Toast.makeToast(context, errorStr).show();
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Shows the text in a RuleDialog and does nothing for empty text. The background changes only
     * when bgColor parses to a non-zero colour. A missing or bad colour string keeps the default
     * background, and so does "#00000000", since it also parses to 0.
     */
    private void showTxtDialog(Context context, ShowTxtDialogAction action) {
        if(!TextUtils.isEmpty(action.txt)) {
            RuleDialog dialog = new RuleDialog(context);
            dialog.setContent(action.txt);
            int bgColor = 0;
            try {
                bgColor = Color.parseColor(action.bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(bgColor != 0) {
                dialog.setBackground(new ColorDrawable(bgColor));
            }

            dialog.show();
        }
    }

    /**
     * Shows the text as a centred toast whose duration is given in seconds, so a duration of 3
     * becomes 3000 ms. With a jumpUrl, the toast is not cancelable, shows with a button, and on
     * dismissal hands the URL to the cell's UriHandleHelper. Empty text skips everything,
     * including the report.
     */
    private void showTxtMsg(final Context context, final BaseCell cell, final ShowTxtMsgAction action) {
        if(!TextUtils.isEmpty(action.txt)) {
            UI3Toast toast = UI3Toast.makeToast(context, action.txt, action.duration*1000);
            toast.getTextView().setGravity(Gravity.CENTER);
            boolean hasBtn = false;
            if(!TextUtils.isEmpty(action.jumpUrl)) {
                hasBtn = true;
                toast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!TextUtils.isEmpty(action.jumpUrl)) {
                            UriHandleHelper uriHandleHelper = cell.serviceManager.getService(UriHandleHelper.class);
                            if(uriHandleHelper != null) {
                                uriHandleHelper.handleUri(action.jumpUrl);
                            }
                        }
                    }
                });
            }

            if(hasBtn) {
                toast.setCancelable(false);
            }

            toast.show(hasBtn);

            // The exposure report is sent after showing. Failures here are printed and do not
            // affect the toast.
            try {
                JSONObject jsonObject = action.report;
                ComponentUtUtil.utExpose(cell.serviceManager.getService(UTHelper.class), jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh layer view with the shop goods layout through initSuperLegoListener. It
     * attaches the action and the response data, then shows the view as a dialog fragment under
     * the "one-tag" tag.
     */
    private void showFloatDialog(final Context context, JSONObject data, final BaseCell cell, final ShowFloatAction action) {
        initSuperLegoListener(context, cell, R.layout.tvtaocomponent_lego_layer_shop_goods);

        if(superLegoListener != null && context != null) {
            SuperLegoBaseLayerView view = superLegoListener.onGetSuperLegoView();
            view.setAction(action);
            SuperLegoDialogFragment dialogFragment = new SuperLegoDialogFragment(context, view);
            // The context must be a FragmentActivity to reach its fragment manager; otherwise the
            // cast throws inside the try and no dialog appears. The show and dismiss callbacks are
            // set only when present.
            try {
                if (showCallback != null) {
                    dialogFragment.setShowCallback(showCallback);
                }
                dialogFragment.setData(data);
                if (onDismissListener != null) {
                    dialogFragment.setOnDismissListener(onDismissListener);
                }
                dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "one-tag");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the item to favourites with the fixed collect API. An ALREADY_COLLECT error is treated
     * the same as success.
     */
    private void onCollect(final Context context, final CollectAction collectAction) {
        if(context == null || mtopRequestHelper == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("itemId", collectAction.itemId);
        mtopRequestHelper.mtopRequest("mtop.taobao.mercury.addcollect", "1.0",
                params,
                true, true, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        // An empty success message is replaced with a default text written back
                        // into the action, so later uses of the same action see the default.
                        if(TextUtils.isEmpty(collectAction.successMsg)) {
                            collectAction.successMsg = "收藏成功";
                        }
                        UI3Toast.makeSuccessToast(context, collectAction.successMsg).show();
                    }

                    @Override
                    public boolean onError(int i, String errorCode, String errorStr) {
                        if ("ALREADY_COLLECT".equals(errorCode)) {
                            if(TextUtils.isEmpty(collectAction.successMsg)) {
                                collectAction.successMsg = "收藏成功";
                            }
                            UI3Toast.makeSuccessToast(context, collectAction.successMsg).show();
                        } else {
                            if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                                if (context != null) {
                                    UI3Toast.makeToast(context, errorStr).show();
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Unsubscribes from a shop. If the request params are not valid JSON, the initial empty map is
     * sent instead. An ActionBtn view is refreshed with false as its first argument either way;
     * the second argument is true after success and false after an error.
     */
    private void cancelFollowShop(final Context context, final View view, final CancelFollowShopAction action) {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            try {
                params = VenueProtocolUtil.JSONtoMap(action.requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the four-argument request overload, unlike most routines here, which also pass
            // two boolean flags.
            mtopRequestHelper.mtopRequest("mtop.taobao.weitao.follow.remove",
                    "3.2",
                    params,
                    new MtopRequestHelper.JSONMtopRequestListener() {
                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            if(view != null && view instanceof ActionBtn) {
                                ((ActionBtn)view).refreshHead(false, true);
                            }
                            UI3Toast.makeToast(context, "已取消订阅").show();
                        }

                        @Override
                        public boolean onError(int i, String errorCode, String errorStr) {
                            if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                                if (context != null) {
                                    Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(view != null && view instanceof ActionBtn) {
                                ((ActionBtn)view).refreshHead(false, false);
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Subscribes to a shop, handling params the same way as cancelFollowShop. The result is read
     * from data.success in the response.
     */
    private void followShop(final Context context, final View view, FollowShopAction action) {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            try {
                params = VenueProtocolUtil.JSONtoMap(action.requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.hermes.follow.autoFollowShop",
                    "1.0",
                    params, new MtopRequestHelper.JSONMtopRequestListener(){

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // Only an ActionBtn view reacts. "true" refreshes it with (true, true)
                            // and shows the subscribed toast; anything else refreshes it with
                            // (true, false). A response without a data object throws here, and the
                            // catch leaves the button untouched. Other views get no toast.
                            try {
                                String success = jsonObject.optJSONObject("data").optString("success");
                                if(view != null && view instanceof ActionBtn) {
                                    if("true".equals(success)) {
                                        ((ActionBtn)view).refreshHead(true, true);
                                        UI3Toast.makeToast(context, "订阅成功").show();
                                    } else {
                                        ((ActionBtn)view).refreshHead(true, false);
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onError(int i, String errorCode, String errorStr) {
                            // On error, the toast uses the platform Toast rather than UI3Toast,
                            // and the button is refreshed with (true, false).
                            if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                                if (context != null) {
                                    Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(view != null && view instanceof ActionBtn) {
                                ((ActionBtn)view).refreshHead(true, false);
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Runs the membership exchange as a loop of dialogs tied together by the exchangePhone field.
     * Without a number, a PhoneDialog asks for one and, when dismissed with a number set, calls
     * this method again to reach the confirm step. With a number, a confirm dialog offers to send
     * the membership to it or to change it.
     */
    private void showExchangePhoneDialog(final Context context, final BaseCell cell, final ExchangeMembershipAction action, final BaseCell baseCell) {
        // The cell's service manager must exist. The UT helper itself may be null, and every
        // report call checks for that.
        final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        new JSONObject();

        // The action's mobile only seeds an empty field; a number kept from an earlier exchange
        // wins over it.
        if(TextUtils.isEmpty(exchangePhone)) {
            exchangePhone = action.getMobile();
        }

        if (TextUtils.isEmpty(exchangePhone)) {
            PhoneDialog dialog = new PhoneDialog(context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(!TextUtils.isEmpty(exchangePhone)) {
                        showExchangePhoneDialog(context, cell, action, baseCell);
                    }
                }
            });
            dialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                @Override
                public void onSureClick(String phone) {
                    exchangePhone = phone;
                    if(utHelper != null) {
                        ComponentUtUtil.utClick(utHelper, action.getInputMobileReport());
                    }
                }
            });
            dialog.show();
            if(utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, action.getInputMobileReport(), true);
            }
        } else {
            // The first listener handles the confirm button and the second the change-number
            // button. The change-mobile exposure is sent once the dialog is shown.
            showCustomDialog(context, DialogType.EXCHANGE_PHONE, exchangePhone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(utHelper != null) {
                        ComponentUtUtil.utClick(utHelper, action.getChangeMobileOkReport());
                    }
                    // Confirm adds the number as "mobile" to the action's request params, creating
                    // a map when there is none, and claims the prize with an empty address and
                    // user name. A map returned by the action is changed in place.
                    Map<String, String> map = action.getRequestParams();
                    if(map == null) {
                        map = new HashMap<>();
                    }
                    map.put("mobile", exchangePhone);

                    requestGetPrize(context, action.getRequestApi(), action.getRequestApiVersion(), map, "", "", exchangePhone, baseCell);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(utHelper != null) {
                        ComponentUtUtil.utClick(utHelper, action.getChangeMobileDoReport());
                    }
                    // Change number opens a new PhoneDialog whose dismissal always re-enters this
                    // method. Closing it without a new number therefore shows the confirm dialog
                    // again with the previous number.
                    PhoneDialog dialog1 = new PhoneDialog(context);
                    dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showExchangePhoneDialog(context, cell, action, baseCell);
                        }
                    });
                    dialog1.setActionListener(new VerifyPhoneLayout.ActionListener() {
                        @Override
                        public void onSureClick(String phone) {
                            exchangePhone = phone;
                            if(utHelper != null) {
                                ComponentUtUtil.utClick(utHelper, action.getInputMobileReport());
                            }
                        }
                    });
                    dialog1.show();
                    if(utHelper != null) {
                        ComponentUtUtil.utExpose(utHelper, action.getInputMobileReport(), true);
                    }
                }
            });
            if(utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, action.getChangeMobileReport(), true);
            }
        }

    }

    /**
     * Selects the copy used by showCustomDialog; EXCHANGE_PHONE is its only value.
     */
    public enum DialogType {
        EXCHANGE_PHONE
    }

    /**
     * Builds a two-button CustomDialog whose texts depend on dialogType. For EXCHANGE_PHONE, the
     * secondary line is a phone label followed by the number passed in. The message stays empty,
     * so it is never set.
     */
    private void showCustomDialog(final Context context, DialogType dialogType, String phone, final DialogInterface.OnClickListener onOKClickListener, final DialogInterface.OnClickListener onCancelClickListener) {
        if (context == null) return;
        CustomDialog.Type type = CustomDialog.Type.double_btn;
        String deputyCopywriter = "";
        String mainCopywriter = "";
        String positiveBtnStr = "确定";
        String negativeBtnStr = "取消";
        String message = "";
        switch (dialogType) {
            case EXCHANGE_PHONE:
                deputyCopywriter = String.format("淘宝账号对应的手机号:%s", phone);
                mainCopywriter = "是否将会员发放到";
                positiveBtnStr = "确认";
                negativeBtnStr = "换手机号";
                break;

        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setType(type);
        if (!TextUtils.isEmpty(mainCopywriter)) {
            builder.setMainCopywriter(mainCopywriter);
        }
        if (!TextUtils.isEmpty(deputyCopywriter)) {
            builder.setDeputyCopywriter(deputyCopywriter);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }


        // Each button wrapper dismisses the dialog before calling the caller's listener, which may
        // be null.
        builder.setPositiveButton(positiveBtnStr,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        if(onOKClickListener != null) {
                            onOKClickListener.onClick(dialog, which);
                        }
                    }
                });
        builder.setNegativeButton(negativeBtnStr,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        if(onCancelClickListener != null) {
                            onCancelClickListener.onClick(dialog, which);
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * Opens the address picker. On a successful pick with an address, it writes the detail, name
     * and phone into the action's request params when the action has a map, then claims the prize.
     * The address exposure report is sent once pickAddress returns, not after a pick.
     */
    private void chooseAddress(final Context context, UTHelper utHelper, Map<String, String> report, final BaseCell baseCell, final GetRealisticAction action) {
        UserAddressPickHandler addressPickHandler = new UserAddressPickHandler(mtopRequestHelper);
        addressPickHandler.pickAddress(context, new UserAddressPickHandler.OnPickResultListener() {
            @Override
            public void onPickAddressResult(boolean isSucceed, AddressPickDlg.IAddress address) {
                if(isSucceed && address != null) {
                    if (action != null) {
                        Map<String, String> params = action.getRequestParams();
                        if(params != null) {
                            params.put("address", address.getDetail());
                            params.put("userName", address.getName());
                            params.put("mobile", address.getPhoneNumber());
                        }
                        // The prize request still runs when the params map is null; the address
                        // fields are then passed only as arguments.
                        requestGetPrize(context, action.getRequestApi(), action.getRequestApiVersion(), params, address.getDetail(), address.getName(), address.getPhoneNumber(), baseCell);

                    }
                }
            }
        });

        try {
            ComponentUtUtil.utExpose(baseCell.serviceManager.getService(UTHelper.class), action.getAddressReport(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the prize claim with the auto-login flag on; the address, userName and mobile
     * arguments are not put into the request here. Success follows the same
     * dismiss-then-showGetPrize path as doRequest. Errors are swallowed with no toast.
     */
    private void requestGetPrize(final Context context, final String requestApi, String requestApiVersion, Map<String, String> requestParams, final String address, final String userName, final String mobile, final BaseCell baseCell) {
        if(mtopRequestHelper == null) {
            return;
        }
        mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, requestParams, false, true, new MtopRequestHelper.MtopRequestListener<String>(){

            @Override
            public void onSuccess(int code, String response) {
                DialogDismissHelper helper = baseCell.serviceManager.getService(DialogDismissHelper.class);
                if(helper instanceof ActionDialogDismissHelper) {
                    ((ActionDialogDismissHelper) helper).onDismiss(requestApi, response);
                } else if(helper != null) {
                    helper.dismiss();
                }
                showGetPrize(response, context, baseCell);
            }

            @Override
            public boolean onError(int errorCode, String errorType, String msg) {
                return true;
            }
        });
    }

    /**
     * Shows the action's QR data in a QRCodeDialog bound to the cell, attaching the shared QR
     * dismiss helper when it is set.
     */
    private void showQRAction(Context context, BaseCell cell, ShowQRAction action) {
        QRCodeDialog qrCodeDialog = new QRCodeDialog(context);
        qrCodeDialog.setData(cell, action.getData());
        if(qrDialogDismissHelper != null) {
            qrCodeDialog.setQrDialogDismissHelper(qrDialogDismissHelper);
        }
        qrCodeDialog.show();
    }

    /**
     * Replaces superLegoListener with a factory that creates a new layer view for the given
     * context, cell and layout ID. The view is set up in init(), which builds a layer helper for
     * the layout, adds its super view and wires the cell's services into it. The view casts the
     * context to FragmentActivity and Activity, so it must be one.
     */
    public void initSuperLegoListener(final Context context, final BaseCell cell, final int layoutId) {
        superLegoListener = new SuperLegoListener(){
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                return new SuperLegoBaseLayerView(context) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // The long-press wrapper is created on the first key event and then reused
                        // for this view.
                        if (longPressEventWrapper == null) {
                            longPressEventWrapper = new LongPressEventWrapper();
                        }
                        return longPressEventWrapper.dispatchKeyEvent(this, event);
                    }

                    @Override
                    public void wrapperOnLongPress(int keyCode) {
                        // A long press starts a login only when the activity shows the long-press
                        // login tip and the layer helper has a UserManagerHelper; an exposure
                        // event is sent first. After a successful login the tip is removed and the
                        // page is refreshed for the view's action. Login errors are ignored.
                        if (TVLongPressLogin.getInstance().isContainLoginPressTip((Activity) context)) {
                            UserManagerHelper userManagerHelper = garvoTraSuperLegoHelper.getUserManagerHelper();
                            if (userManagerHelper != null) {
                                TVTracker.onExpose().withArgs1("expose_safe_login").withData("scens", "shop").withData("spm", "a2o0j.17689445.exposesafelogin").send();
                                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        TVLongPressLogin.getInstance().removeLoginPressTip((Activity) context);
                                        if (garvoTraSuperLegoHelper != null) {
                                            garvoTraSuperLegoHelper.refreshPage(action);
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {

                                    }
                                });
                            }
                        }
                    }

                    // Calls the superclass dispatch, so the wrapper's pass-through does not
                    // recurse back into the overridden dispatchKeyEvent above.
                    @Override
                    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
                        return super.dispatchKeyEvent(event);
                    }

                    @Override
                    public void init() {
                        //初始化View
                        removeAllViews();
                        // Each run of init removes the old child views and installs a new layer
                        // helper and super view. The exposure support is a fresh
                        // DuplicateExposureSupport rather than the cell's. The other helpers come
                        // from the cell's service manager, including its own MtopRequestHelper
                        // rather than this class's field.
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper((FragmentActivity) context, layoutId);
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);

                        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
                        garvoTraSuperLegoHelper
                                .setImageLoadHelper(cell.serviceManager
                                        .getService(ImageLoadV2Helper.class));
                        garvoTraSuperLegoHelper
                                .setMtopRequestHelper(cell.serviceManager
                                        .getService(MtopRequestHelper.class));
                        garvoTraSuperLegoHelper.setUtHelper(cell.serviceManager
                                .getService(UTHelper.class));
                        garvoTraSuperLegoHelper
                                .setUserManagerHelper(cell.serviceManager
                                        .getService(UserManagerHelper.class));
                        garvoTraSuperLegoHelper.setUriHandleHelper(cell.serviceManager
                                .getService(UriHandleHelper.class));
                    }
                };
            }
        };
    }

    /**
     * Shows the draw-result layer the same way as showFloatDialog, but with layout ID -1, no
     * action on the view and no show or dismiss callbacks.
     */
    private void showDrawResultDialog(Context context, JSONObject data, BaseCell cell) {
        initSuperLegoListener(context, cell, -1);

        if(superLegoListener != null && context != null) {
            SuperLegoBaseLayerView view = superLegoListener.onGetSuperLegoView();
            SuperLegoDialogFragment dialogFragment = new SuperLegoDialogFragment(context, view);
            try {
                dialogFragment.setData(data);
                dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "one-tag");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an image float for the action under the "float_image" tag. It needs a context and a
     * cell service manager, and the context must be a FragmentActivity, or the caught cast error
     * leaves nothing shown.
     */
    private void showImageFloatDialog(Context context, BaseAction action, BaseCell cell) {
        if(context == null || cell.serviceManager == null) {
            return;
        }

        FloatImageDialogFragment fragment = new FloatImageDialogFragment(context);
        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        try {
            fragment.setData(action);
            fragment.setUtHelper(utHelper);
            fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "float_image");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interprets a prize response. Type "showTxtMsg" toasts a non-empty txt and sends the report
     * as an exposure if one is present. Type "showFloat" shows floatLayout in the draw-result
     * dialog. Any other type, a null response or invalid JSON does nothing.
     */
    public void showGetPrize(String response, Context context, BaseCell cell) {
        if(response == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String actionType = jsonObject.optString("type");
            if("showTxtMsg".equals(actionType)) {
                String txt = jsonObject.optString("txt");
                if(!TextUtils.isEmpty(txt)) {
                    UI3Toast.makeToast(context, txt).show();
                }
                JSONObject report = jsonObject.optJSONObject("report");
                if(report != null) {
                    ComponentUtUtil.utExpose(cell.serviceManager.getService(UTHelper.class), report, true);
                }
            } else if("showFloat".equals(actionType)) {
                showDrawResultDialog(context, jsonObject.optJSONObject("floatLayout"), cell);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
