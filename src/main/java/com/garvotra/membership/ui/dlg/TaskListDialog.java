/*
 * Shows a full-screen dialog that lists an activity's missions, one card per mission, and routes a
 * press on a card into login, a mission-status check, a QR dialog or a URI jump. The constructor
 * builds the views and registers with the ConfigManager for the activity code. setData supplies
 * the list, applies style colors when the dialog is not yet showing, and creates the RecyclerView
 * once. The adapter and the VHTaskItem holders read the shared taskList and color fields, and send
 * exposure and click reports through configManager.utHelper. Mission updates pushed by the manager
 * rebuild the list, and detaching from the window flushes a report and disposes the manager.
 */
package com.garvotra.membership.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.membership.Callback;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.MissionCheckResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.data.model.MissionListResult;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * Implements DataUpdateListener so the shared ConfigManager can push mission changes while the
 * dialog is on screen.
 */
public class TaskListDialog extends Dialog implements ConfigManager.DataUpdateListener {

    private FrameLayout constraintLayout;
    private FrameLayout emptyState;
    private FrameLayout contentContainer;
    private TextView mainTxt;
    private TextView subTxt;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter directly, so getItemCount and onBindViewHolder always reflect the latest
     * list passed to setData.
     */
    private List<MissionInfo> taskList;
    private ImageView aura;

    private ConfigManager configManager;
    /**
     * These colors are filled by initStyles and read by every bind. If no style config exists they
     * stay 0, and a failed parse leaves every color after it at its previous value.
     */
    private int btnColorDisable;
    private int btnColorEnable;
    private int btnTxtColorDisable;
    private int btnTxtColorEnable;
    private int pointsTxtColor;
    /**
     * Sent as huodong_id in the fallback reports and passed to the QR dialog and the mission
     * refresh.
     */
    private String activityCode;
    public static String taskListId;

    /**
     * Fixed spm value that goes into every fallback exposure and click report built here.
     */
    private static final String spm_task = "a2o0j.27203073.tasklist.task";
    /**
     * Pixel sizes are resolved once in the constructor so that binding and item decoration never
     * touch resources.
     */
    private int dp608;
    private int dp104;
    private int dp8;
    private int dp20;
    private int dp96;

    public TaskListDialog(Context context, String code) {
        super(context, R.style.membership_dialog);
        dp608 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_608);
        dp104 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_104);
        dp8 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp20 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        dp96 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_96);
        activityCode = code;
        // The content view must be set before findViews, because findViewById only searches the
        // inflated layout.
        setContentView(R.layout.membership_ui_tasklistdlg);
        if (getWindow() != null) {
            // Forces the window to fill the screen, overriding whatever size the dialog theme
            // would give it.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        findViews();
        // A null manager leaves configManager null. setData and the click handlers read it without
        // checks, so they assume getInstance returned an instance.
        configManager = ConfigManager.getInstance(code);
        if (configManager != null) {
            configManager.obtain();
            // The listener is wrapped in a WeakReference, so the manager's registration does not
            // hold the dialog strongly.
            configManager.registerUpdateListener(new WeakReference<>(this));
        }
    }

    /**
     * Can be called again while showing, as onDataUpdated and the QR refresh do. Styles are
     * applied only before the first show, and the caller must notify the adapter afterwards.
     */
    public void setData(List<MissionInfo> taskList) {
        this.taskList = taskList;
        if (!isShowing()) {
            initStyles();
        }
        // initContent only builds the RecyclerView on the first call, so later calls just swap
        // taskList.
        initContent();
    }

    private void initStyles() {
        // The aura image appears only when an image loader exists. The URL may be null when the
        // activity has no style config.
        ImageLoadV2Helper imageLoadV2Helper = configManager.imageLoadV2Helper;

        if (imageLoadV2Helper != null) {
            aura.setVisibility(View.VISIBLE);
            imageLoadV2Helper.disPlayImage(getAuraImgUrl(), aura);
        }

        StyleConfig styleConfig = null;
        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
            styleConfig = configManager.getActivityInfo().activity.styleConfig;
        }
        if (styleConfig == null) {
            return;
        }

        // Colors parse in order. If an earlier string is invalid, Color.parseColor throws and the
        // catch skips the remaining assignments.
        try {
            pointsTxtColor = Color.parseColor(styleConfig.missionPointTxtColor);
            btnColorEnable = Color.parseColor(styleConfig.missionBtnColorEnable);
            btnColorDisable = Color.parseColor(styleConfig.missionBtnColorDisable);
            btnTxtColorDisable = Color.parseColor(styleConfig.missionBtnTxtColorDisable);
            btnTxtColorEnable = Color.parseColor(styleConfig.missionBtnTxtColorEnable);
        } catch (Throwable ignore) {}
    }

    protected void findViews() {
        constraintLayout = findViewById(com.yunos.voice.R.id.constraint_layout);
        aura = findViewById(com.yunos.voice.R.id.aura);
        contentContainer = findViewById(com.yunos.voice.R.id.content_container);
        emptyState = findViewById(com.yunos.voice.R.id.empty_state);
        mainTxt = findViewById(com.yunos.voice.R.id.main_txt);
        subTxt = findViewById(com.yunos.voice.R.id.sub_txt);
    }

    private void initContent() {
        // The null check keeps the RecyclerView, adapter binding and decoration to a single
        // instance however often setData runs.
        if (recyclerView == null) {
            recyclerView = new TVRecyclerViewA(getContext());
            recyclerView.setFocusable(false);
            // Stable ids must be set before setAdapter, because RecyclerView rejects this change
            // once the adapter has observers.
            adapter.setHasStableIds(true);
            contentContainer.addView(recyclerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setItemPrefetchEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Every row gets dp96 horizontal insets and dp8 on top, and only the last row also
            // gets dp8 below. With three items, rows 0 and 1 get top 8dp only, and row 2 gets 8dp
            // above and below, so the list ends with the same gap it uses between rows.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                        outRect.set(dp96, dp8, dp96, dp8);
                    } else {
                        outRect.set(dp96, dp8, dp96, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDataUpdated(String... keys) {
        // Updates that arrive while hidden are ignored, and the next setData call supplies fresh
        // data instead.
        if (!isShowing()) return;
        boolean shouldRefresh = false;
        // A refresh happens only when the keys include "missions". Other keys, or an empty or null
        // array, change nothing.
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if ("missions".equals(key)) {
                    shouldRefresh = true;
                    break;
                }
            }
        }
        if (shouldRefresh) {
            setData(configManager.getMissionManager().getMissionList());
            // A null mission list closes the dialog instead of showing an empty list.
            if (taskList == null) {
                dismiss();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (configManager == null) {
            return;
        }
        if (!configManager.isInitialized()) {
            return;
        }

        // Before disposing, the mission manager's page-level report string is parsed and sent as
        // an exposure. An empty report sends nothing, and malformed JSON is printed and skipped.
        if (!TextUtils.isEmpty(configManager.getMissionManager().getReport())) {
            try {
                JSONObject reportObj = new JSONObject(configManager.getMissionManager().getReport());
                ComponentUtUtil.utExpose(configManager.utHelper, reportObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // dispose(true) runs after the report so the report still reads live manager state.
        configManager.dispose(true);
        super.onDetachedFromWindow();
    }

    /**
     * Item ids are the positions, so the stable ids only stay consistent while list order is
     * unchanged between notifications.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root params, which is why fixed
            // dp608 by dp104 params are set on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_ui_missionitem, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(dp608, dp104));
            // The focused card scales to 103% and returns to 100% when focus leaves, so TV focus
            // is visible without a separate focus drawable.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setScaleY(hasFocus ? 1.03f : 1.0f);
                    v.setScaleX(hasFocus ? 1.03f : 1.0f);
                }
            });
            return new VHTaskItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Runs on every bind, so the exposure below is reported again each time a row is
            // rebound, for example after notifyDataSetChanged.
            MissionInfo data = taskList.get(position);
            if (holder instanceof VHTaskItem) {
                ((VHTaskItem) holder).inflate(data);
            }

            // 上报代码
            String report = data.report;
            // 曝光
            if (report != null) {
                // When the mission carries its own report JSON, it is sent as is, plus a tbdm
                // event when tbdm is non-empty. A JSON error skips the rest of this block.
                try {
                    JSONObject reportObj = new JSONObject(report);
                    ComponentUtUtil.utExpose(configManager.utHelper, reportObj);
                    if (!TextUtils.isEmpty(data.tbdm)) {
                        JSONObject tbdmObj = new JSONObject(data.tbdm);
                        configManager.utHelper.tbdm(ComponentUtUtil.EVENT_ID_2201, tbdmObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a report, a fallback exposure is built from the mission fields. The P
                // value is the 1-based row, so position 0 reports P=1.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("huodong_id", activityCode);
                    obj.put("spm", spm_task);
                    obj.put("task_id", data.missionId);
                    obj.put("task_name", data.title);
                    // Only cart or item-detail missions add item_id, and only follow-shop or
                    // visit-shop missions add shop_id. Both use sceneValue, and other types send
                    // neither.
                    if ("SHOP_CART".equals(data.missionType) ||
                            "VISIT_ITEM_DETAIL".equals(data.missionType)) {
                        obj.put("item_id", data.sceneValue);
                    } else if ("FOLLOW_SHOP".equals(data.missionType) ||
                            "VISIT_SHOP".equals(data.missionType)) {
                        obj.put("shop_id", data.sceneValue);
                    }
                    obj.put("P", holder.getAdapterPosition() + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configManager.utHelper.utExpose("tv_membership_tasklist_showtask", obj);
            }
        }

        // A null list yields zero rows, which lets the RecyclerView exist before any data arrives.
        @Override
        public int getItemCount() {
            return taskList == null ? 0 : taskList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    class VHTaskItem extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView desc;
        private TextView times;
        private TextView button;

        public VHTaskItem(View view) {
            super(view);
            icon = (ImageView) view.findViewById(com.yunos.voice.R.id.logo);
            title = (TextView) view.findViewById(androidx.media.R.id.title);
            desc = (TextView) view.findViewById(com.yunos.voice.R.id.desc);
            times = (TextView) view.findViewById(R.id.times);
            button = (TextView) view.findViewById(com.yunos.voice.R.id.btn);
        }

        /**
         * Binds one mission and replaces the click listener each time. The listener captures this
         * bind's data, so a recycled holder acts on the mission it currently shows.
         */
        public void inflate(final MissionInfo data) {
            // With a null logoUrl the icon is cleared.
            if (data.logoUrl != null) {
                TVImage.show(TVImage.Builder.withString(getContext(), data.logoUrl).
                        roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_32)), icon);
            } else {
                icon.setImageDrawable(null);
            }

            title.setText(data.title);
            desc.setTextColor(pointsTxtColor);
            desc.setText(data.leftDesc);
            times.setText(data.rightDesc);
            // Completed missions use the disabled text and background colors and the completed
            // label. Others use the enabled pair and the to-do label.
            button.setTextColor(data.complete ? btnTxtColorDisable : btnTxtColorEnable);
            ShapeDrawable drawable = DrawableUtil.getRoundCornerDrawable(data.complete ? btnColorDisable : btnColorEnable, dp20);
            button.setBackgroundDrawable(drawable);
            button.setText(data.complete ? "已完成" : "去完成");
            // Clickable is reset on each bind, which re-enables a card that a previous click left
            // disabled.
            itemView.setClickable(true);

            // 按钮的点击事件代码上报
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a report, the click is sent only when clickId is non-empty. An empty
                    // clickId returns before the navigation logic below, so the press does nothing
                    // further.
                    String report = data.report;
                    if (report != null) {
                        try {
                            JSONObject reportObj = new JSONObject(report);
                            String clickId = reportObj.optString("clickId");
                            if (TextUtils.isEmpty(clickId)) {
                                return;
                            }
                            JSONObject args = reportObj.optJSONObject("args");
                            String page = reportObj.optString("page");
                            configManager.utHelper.utClick(page, clickId, args);
                            if (!TextUtils.isEmpty(data.tbdm)) {
                                JSONObject tbdmObj = new JSONObject(data.tbdm);
                                configManager.utHelper.tbdm(ComponentUtUtil.EVENT_ID_2101, tbdmObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // This mirrors the fallback exposure, and the action name tells a
                        // completed mission's press apart from an unfinished one.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("huodong_id", activityCode);
                            obj.put("spm", spm_task);
                            obj.put("task_id", data.missionId);
                            obj.put("task_name", data.title);
                            if ("SHOP_CART".equals(data.missionType) ||
                                    "VISIT_ITEM_DETAIL".equals(data.missionType)) {
                                obj.put("item_id", data.sceneValue);
                            } else if ("FOLLOW_SHOP".equals(data.missionType) ||
                                    "VISIT_SHOP".equals(data.missionType)) {
                                obj.put("shop_id", data.sceneValue);
                            }
                            obj.put("P", getAdapterPosition() + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String action = data.complete ? "tv_membership_tasklist_showtask_button_goshopping" :
                                "tv_membership_tasklist_showtask_button_todotask";
                        configManager.utHelper.utClick(action, obj);
                    }
                    // 处理期间禁止重复点击
                    v.setClickable(false);
                    // An unfinished mission, or a phone-page mission in any state, goes through
                    // the status check. A completed mission of any other type jumps straight to
                    // its URI, tagged with tvtask=1.
                    if (!data.complete || "VISIT_MOBILE_PAGE".equalsIgnoreCase(data.missionType)) {
                        // 未完成，则拉起去完成页面
                        if (data.needLogin) {
                            if (configManager.userManagerHelper.isLogin()) {
                                checkMission(data, v);
                            } else {
                                // When login is needed and the user is not logged in, the check
                                // runs only after login succeeds, and a login error just
                                // re-enables the card.
                                configManager.userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        checkMission(data, v);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        v.setClickable(true);
                                    }
                                });
                            }
                        } else {
                            checkMission(data, v);
                        }
                    } else {
                        if (data.jumpUri != null) {
                            String uri = addTaskTag(data);
                            configManager.uriHandleHelper.handleUri(uri);
                            v.setClickable(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the mission manager whether the mission can be done now, then acts on the answer.
     * Available phone-page missions open a QR dialog, other available missions jump with task
     * info, and unavailable ones either show a toast or still jump, storing the check result
     * first.
     */
    private void checkMission(MissionInfo data, View view) {
        configManager.getMissionManager().checkMissionStatus(data, new Callback<MissionCheckResult>() {
            @Override
            public void onCallback(boolean isSuccess, MissionCheckResult value, String error) {
                if (isSuccess && value != null) {
                    // 可用
                    if (value.available) {
                        if ("VISIT_MOBILE_PAGE".equalsIgnoreCase(data.missionType)) {
                            QRTaskDialog dialog = new QRTaskDialog(getContext());
                            dialog.setData(activityCode, data);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // After the QR dialog closes, the mission list is fetched
                                    // again and the rows rebuilt, and myPower and barrages are
                                    // refreshed, since the phone task may have changed all three.
                                    configManager.getMissionManager().refreshMissionList(activityCode, new Callback<MissionListResult>() {
                                        @Override
                                        public void onCallback(boolean isSuccess, MissionListResult value, String error) {
                                            if (isSuccess) {
                                                setData(configManager.getMissionManager().getMissionList());
                                                if (taskList == null) {
                                                    dismiss();
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                    configManager.refreshData("myPower", "barrages");
                                    view.setClickable(true);
                                }
                            });
                            // The card is re-enabled only in the dismiss listener, so it stays
                            // unclickable while the QR dialog is open.
                            dialog.show(true);
                        } else {
                            if (data.jumpUri!= null) {
                                // 跳转的uri加上activityId和taskId字段
                                String uri = addTaskInfo(data, true);
                                // The mission is stored before the jump so the manager holds it
                                // while the target page is open.
                                configManager.getMissionManager().storeMission(data);
                                // 跳转去完成任务
                                configManager.uriHandleHelper.handleUri(uri);
                            }
                            view.setClickable(true);
                        }
                    } else {
                        // 不可用
                        if ("VISIT_MOBILE_PAGE".equals(data.missionType)) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("huodong_id", activityCode);
                                ConfigManager.getInstance(activityCode).utHelper.utExpose("tv_membership_phonetask_cannot", obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Phone-page missions and the unsafe-user code only show the server's
                        // msgInfo as a centered 3-second toast. Every other unavailable case still
                        // jumps, carrying the check result.
                        if ("VISIT_MOBILE_PAGE".equals(data.missionType)
                                || "FAIL_BIZ_BASE_UNSAFE_USER_ERR".equals(value.msgCode)) {
                            // 不可用时toast提示
                            UI3Toast toast = UI3Toast.makeToast(getContext(), value.msgInfo, 3000);
                            toast.getTextView().setGravity(Gravity.CENTER);
                            toast.show();
                            view.setClickable(true);
                        } else {
                            // 跳转的uri加上activityId和taskId字段
                            String uri = addTaskInfo(data, false);
                            data.checkResult = value;
                            configManager.getMissionManager().storeMission(data);
                            configManager.uriHandleHelper.handleUri(uri);
                            view.setClickable(true);
                        }
                    }
                } else {
                    // 检查失败，直接跳转去完成任务
                    data.errorMsg = error;
                    data.checkResult = value;
                    configManager.getMissionManager().storeMission(data);
                    String uri = addTaskInfo(data, false);
                    configManager.uriHandleHelper.handleUri(uri);
                    view.setClickable(true);
                }
            }
        });
    }

    private String addTaskTag(MissionInfo data) {
        try {
            Uri uri = Uri.parse(data.jumpUri);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("tvtask", "1");
            uri = builder.build();
            return uri.toString();
        } catch (Throwable e) {
            return data.jumpUri;
        }
    }

    private String addTaskInfo(MissionInfo data, boolean isAvailable) {
        try {
            Uri uri = Uri.parse(data.jumpUri);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("tvactivity_id", data.activityId);
            builder.appendQueryParameter("tvtask_id", data.missionId);
            uri = builder.build();
            return uri.toString();
        } catch (Throwable e) {
            return data.jumpUri;
        }
    }

    /**
     * Returns null when the activity info, its activity or its style config is missing, and
     * initStyles passes that value to the image loader as is.
     */
    public String getAuraImgUrl() {
        StyleConfig styleConfig = null;
        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
            styleConfig = configManager.getActivityInfo().activity.styleConfig;
        }
        return styleConfig == null ? null : styleConfig.taskListDlgBg;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 调用按键音
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
