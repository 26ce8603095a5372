/*
 * Binds a MainScene view to the shared DataManager and keeps a splash screen, progress dialogs and
 * error dialogs in step with data loading. inflate creates the scene and the handler, so it must
 * run before any other method. initData (or initDqbData for the wallet page) then loads the config
 * and the floors. The splash stays up until both flags are set: api, set when a request finishes
 * or after 8 s, and timeOut, set after 2 s. onResume replays one action recorded in
 * PendingActions, often from before a login, and then clears it.
 */
package com.zalriria.android.tvpromotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbProfile;
import com.zalriria.android.tvpromotion.data.DqbRootBean;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.dialog.AwardsDialog;
import com.zalriria.android.tvpromotion.dialog.DrawRealisticDialog;
import com.zalriria.android.tvpromotion.dialog.DrawSuccessDialog;
import com.zalriria.android.tvpromotion.dialog.ExchangeResultDialog;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.tvviews.dialog.DialogUtil;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.venueprotocol.uitl.SpHelper;

import java.util.HashMap;
import java.util.Map;

public class SceneHolder {
    /**
     * Created only by inflate; almost every method dereferences it, so calling them before inflate
     * throws.
     */
    private MainScene scene;
    /**
     * Created lazily by showProgressDialog and always nulled by hideProgressDialog, so each show
     * after a hide builds a new dialog.
     */
    private WaitProgressDialog progressDialog;
    private Handler handler;
    /**
     * Kept so the refresh button in alertError can repeat initData with the same show id; the
     * first successful load clears it, so later refreshes pass null.
     */
    private String showId;
    /**
     * Set to true by initDqbData and never reset here; it routes back presses to
     * handleDqbBackPress and makes onResume skip the case-0 config refresh.
     */
    private boolean isDqb = false;
    /**
     * Guards requestInitFocus so that only the first of applyConfig or setFirstFloor to run its
     * posted task moves focus.
     */
    boolean init = false;
    /**
     * Built on the first qualifying back press and reused afterwards.
     */
    private CustomDialog confirmDialog;
    public ImageView splash;
    public Handler loadHandler;
    /**
     * Snapshot of whether the splash was not needed, taken on the first showLoading call;
     * loadingMarker becomes non-null once the snapshot exists.
     */
    boolean cache1 = true;
    Object loadingMarker = null;

    /**
     * Skipped while the splash is visible, because the splash already covers loading; any
     * exception from show() is swallowed.
     */
    private void showProgressDialog() {
        if (splashShowing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(scene.getContext());
            progressDialog.setCancelable(false);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check only
     * isFinishing. The reference is dropped even when the activity is closing and dismiss is
     * skipped.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() &&
                scene.getContext() != null && scene.getContext() instanceof Activity) {
            Activity activity = (Activity) scene.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } else {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        }
        progressDialog = null;
    }

    /**
     * Also creates the handler on the calling thread; the scene is added to the container only
     * when both a container is given and attaching is requested.
     */
    public View inflate(Context context, ViewGroup container, boolean isAttachContainer, boolean fullScreen) {
        handler = new Handler();
        scene = new MainScene(context, fullScreen);
        if (container != null && isAttachContainer) {
            container.addView(scene);
        }
        return scene;
    }

    public void initData(String activityId) {
        initData(activityId, null);
    }

    /**
     * The splash is shown first, so the following showProgressDialog call sees it and shows
     * nothing while the splash is up.
     */
    public void initData(String activityId, String showId) {

        showSplash();
        this.showId = showId;
        showProgressDialog();
        DataManager.getInstance().setActivityId(activityId);
        DataManager.getInstance().setShowId(showId);
        // Requests the activity, lotteries and awards sections. On success the floors load only
        // after the config has been applied.
        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
            @Override
            public void onDataResult(SceneConfig data) {
                // 置空此id，下次可通过刷新刷新数据。
                SceneHolder.this.showId = null;
                hideProgressDialog();
                applyConfig(data);
                refreshFloors(false);
                // Marks the API as done, so hideSplash closes the splash now if the 2-second timer
                // has already fired; otherwise the timer closes it.
                apiMarked();
                hideSplash();
            }

            @Override
            public void onFailure(int status, String errorCode, String errorMsg) {
                // Failure also marks the API as done, so the splash cannot stay up until the
                // 8-second fallback.
                apiMarked();
                hideSplash();
                hideProgressDialog();
                // EMPTY_DATA means the activity is over: the dialog offers only a button that
                // finishes the Activity. Any other error offers a refresh.
                if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                    alertError( "来晚啦，活动已结束", false,false);
                } else {
                    alertError( "前方拥堵，刷新一下试试",true,false);
                }
            }
        }, "activity", "lotteries", "awards");
    }

    /**
     * The first callback replaces the scene data with the full floor list; the observer appends
     * later floors as DataManager reports changes. A failure is ignored, so the scene keeps
     * whatever it had.
     */
    private void refreshFloors(boolean isDqb) {
        DataManager.getInstance().initFloors(isDqb, new DataManager.DataCallback<FloorData>() {
            @Override
            public void onDataResult(FloorData data) {
                setFirstFloor();
            }

            @Override
            public void onFailure(int status, String errorCode, String errorMsg) {
            }
        }, new DataManager.FloorDataObserver() {
            @Override
            public void onFloorDataChanged() {
                appendFloors();
            }
        });
    }

    /**
     * The isDqb parameter shadows the field and picks which loader the refresh button repeats.
     * Back always finishes the Activity, whatever the flags are.
     */
    private void alertError(String msg, boolean needRefresh,boolean isDqb) {
        CustomErrorDialog dialog = new CustomErrorDialog(scene.getContext());
        dialog.setOnCallback(new TVOPToastView.OnCallback() {
            @Override
            public void onBackPress() {
                if (scene.getContext() instanceof Activity) {
                    ((Activity) scene.getContext()).finish();
                }
            }

            @Override
            public void onClick(View view) {
                if (scene.getContext() instanceof Activity) {
                    if (!needRefresh) {
                        ((Activity) scene.getContext()).finish();
                    } else {
                        if (isDqb) {
                            initDqbData(DataManager.getInstance().getDqbActivityId(),false);
                        } else {
                            initData(DataManager.getInstance().getActivityId(), showId);
                        }
                    }
                }
            }
        });
        dialog.setMsg(msg);
        // The button label matches the action: refresh when needRefresh is true, back otherwise.
        dialog.setOpt(needRefresh ? "刷新" : "返回");
        // Any Throwable from show() is printed rather than passed to the caller.
        try {
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The focus request is posted to the handler, so it runs on a later turn of the looper, after
     * scene.applyConfig has updated the view.
     */
    public void applyConfig(SceneConfig data) {
        scene.applyConfig(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });
    }

    public void setFirstFloor() {
        scene.setData(DataManager.getInstance().getFloorDataList());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });
    }

    /**
     * The progress dialog is shown and hidden on the same call, around the append of the newest
     * floor data.
     */
    public void appendFloors() {
        showProgressDialog();
        scene.setData(DataManager.getInstance().getFloorData(), true);
        hideProgressDialog();
    }

    public void onPause() {

    }

    /**
     * A type of -1 means nothing is pending. Types: 0 refreshes the config, 1 shows the awards
     * dialog, 2 claims a pending draw award, 3 rechecks whether an award was used, 4 refetches
     * wallet info, 5 shows an exchange result. Every non-negative type is cleared afterwards,
     * handled or not.
     */
    public void onResume() {
        if (PendingActions.getType() != -1) {
            switch (PendingActions.getType()) {
                case 0:
                    if (!isDqb) {
                        // Only the scene is updated here, with no focus request, because init is
                        // already true after the first load.
                        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
                            @Override
                            public void onDataResult(SceneConfig data) {
                                scene.applyConfig(data);
                            }

                            @Override
                            public void onFailure(int status, String errorCode, String errorMsg) {

                            }
                        }, "activity", "awards", "lotteries");
                    }
                    break;
                case 1:
                    if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                        if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                            DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
                                @Override
                                public void onDataResult(SceneConfig data) {
                                    // The awards come from DataManager's stored config rather than
                                    // the callback argument, which the refresh is expected to have
                                    // updated.
                                    AwardsDialog awardsDialog = new AwardsDialog(scene.getContext());
                                    awardsDialog.setData(DataManager.getInstance().getConfig().awards);
                                    awardsDialog.show(true);
                                }

                                @Override
                                public void onFailure(int status, String errorCode, String errorMsg) {

                                }
                            }, "activity", "awards", "lotteries");
                        }
                    }
                    break;
                case 2:
                    // The payload's runtime type decides which dialog claims the award. Claiming
                    // happens only if that dialog is still showing and the user is now logged in.
                    if (PendingActions.getPayLoad() instanceof DrawSuccessDialog) {
                        DrawSuccessDialog dialog = (DrawSuccessDialog) PendingActions.getPayLoad();
                        if (dialog != null && dialog.isShowing()) {
                            if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                                    dialog.receiveAward();
                                }
                            }
                        }
                    } else  if(PendingActions.getPayLoad() instanceof DrawRealisticDialog){
                        DrawRealisticDialog dialog = (DrawRealisticDialog) PendingActions.getPayLoad();
                        if (dialog != null && dialog.isShowing()) {
                            if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                                    dialog.receiveAward();
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Type 4 is set by the wallet back-press login button. The request omits
                    // "activity", so no profile is applied again; success only clears showId and
                    // the progress dialog.
                    DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(),
                            "award, mission, item", new DataManager.DataCallback<DqbRootBean>() {
                                @Override
                                public void onDataResult(DqbRootBean data) {
                                    showId = null;
                                    hideProgressDialog();
                                }

                                @Override
                                public void onFailure(int status, String errorCode, String errorMsg) {
                                    hideProgressDialog();
                                    if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                                        alertError("来晚啦，活动已结束", false, true);
                                    } else {
                                        alertError( "前方拥堵，刷新一下试试",true,true);
                                    }
                                }
                            });
                    break;
                case 5:
                    if (PendingActions.getPayLoad() != null) {
                        // Type 5 assumes the payload is an ExchangeResultDialog; it is shown only
                        // for a logged-in user.
                        ExchangeResultDialog dialog = (ExchangeResultDialog) PendingActions.getPayLoad();
                        if(dialog != null && SdkDelegateConfig.getUserInfoDelegate() != null) {
                            if(SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                                dialog.showDialog();
                            }
                        }
                    }
                    break;
                case 3:
                    if(PendingActions.getPayLoad() != null) {
                        DrawSuccessDialog dialog = (DrawSuccessDialog) PendingActions.getPayLoad();
                        if(dialog != null && dialog.isShowing()) {
                            DrawLotteryResult result = dialog.getDrawResult();
                            // If the drawn award has already been used, the dialog is closed.
                            // Otherwise its action button is made clickable again.
                            if(!TextUtils.isEmpty(result.awardId)) {
                                if(DataManager.getInstance().isAwardUsed(result.awardId)) {
                                    dialog.dismiss();
                                } else {
                                    dialog.getActionBtn().setClickable(true);
                                }
                            }
                        }
                    }
                    break;
            }
            PendingActions.clear();
        }
    }

    /**
     * Releases DataManager state and drops any pending action, so a later onResume does nothing.
     */
    public void dispose() {
        DataManager.getInstance().dispose();
        PendingActions.clear();
    }

    /**
     * Returns true when the press was consumed; the wallet page uses its own login-reminder logic.
     */
    public boolean handleBackPress() {
        if (!isDqb) {
            return scene.handleBackPress();
        }
        return handleDqbBackPress();
    }

    //以下处理点钱包页面

    public void initDqbData(String activityId, boolean isNewEnter) {
        // isNewEnter sends the page-view event only on a real entry; the refresh from alertError
        // passes false, so retries are not counted.
        showSplash();
        isDqb = true;
        if (isNewEnter) {
            Map<String, String> params = new HashMap<String, String>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("dianqianbao_id", activityId);
            UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_EnterPv", params, false);
        }
        // The loading indicator is used only when no splash is covering the screen.
        if (!splashShowing()) {
            DialogUtil.get().showLoading(scene.getContext());
        }
        // Both the wallet id and the general activity id are set to the same value, so later reads
        // of either one, such as in onResume case 4, fetch this wallet.
        DataManager.getInstance().setDqbActivityId(activityId);
        DataManager.getInstance().setActivityId(activityId);
        DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(),
                "activity, award, mission, item", new DataManager.DataCallback<DqbRootBean>() {
                    @Override
                    public void onDataResult(DqbRootBean data) {
                        showId = null;
                        DialogUtil.get().hideLoading(scene.getContext());
                        if (data != null && data.getActivity() != null) {
                            applyConfig(data.getActivity().getProfile());
                        }
                        apiMarked();
                        hideSplash();
                    }

                    @Override
                    public void onFailure(int status, String errorCode, String errorMsg) {
                        DialogUtil.get().hideLoading(scene.getContext());
                        if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                            alertError("来晚啦，活动已结束", false, true);
                        } else {
                            alertError( "前方拥堵，刷新一下试试",true,true);
                        }
                        apiMarked();
                        hideSplash();
                    }
                });
        // Floors load at once, in parallel with the wallet info request rather than after it.
        refreshFloors(true);
    }


    /**
     * Same focus handling as the SceneConfig overload, applied to the wallet profile.
     */
    public void applyConfig(DqbProfile data) {
        scene.applyConfig(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });
    }

    /**
     * A press is intercepted only when a user delegate exists, the user is logged out and the
     * award amount parses above zero. For example, amount "0.50" gives 0.5 > 0, so the dialog
     * shows and true is returned; "0" returns false and back proceeds.
     */
    public boolean handleDqbBackPress() {
        if (SdkDelegateConfig.getUserInfoDelegate() != null) {
            if (!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                if (DataManager.getInstance().getAwards() != null &&
                        !TextUtils.isEmpty(DataManager.getInstance().getAwards().getAmount()) && Double.parseDouble(DataManager.getInstance().getAwards().getAmount()) > 0) {
                    if (confirmDialog == null) {
                        confirmDialog = new CustomDialog.Builder(scene.getContext())
                                .setType(CustomDialog.Type.double_btn)
                                .setMessage("请登录领取金额\n如不登录，金额次日失效")
                                .setCancelable(true)
                                .setPositiveButton("去领取", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Records action 4 before starting login, so onResume
                                        // refetches wallet info once the user returns.
                                        PendingActions.setPendingAction(4, null);
                                        SdkDelegateConfig.getUserInfoDelegate().toLogin(scene.getContext());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("狠心放弃", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (scene.getContext() instanceof Activity) {
                                            ((Activity) scene.getContext()).finish();
                                        }
                                    }
                                })
                                .create();
                    }
                    confirmDialog.show();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A missing splash view counts as not showing.
     */
    public boolean splashShowing() {
        if (splash == null) {
            return false;
        }
        return splash.getVisibility() == View.VISIBLE;
    }

    /**
     * showLoading runs before the stored flag is reset below, so its cached snapshot reflects the
     * state before this launch. The splash shows only while SpHelper says it is needed, and the
     * flag is turned off right after, so later calls hide it immediately.
     */
    public void showSplash() {
        splash = scene.getSplash();
        //加载前判定是否显示launch分支
        showLoading();

        if (splash == null) {
            return;
        }
        if (!SpHelper.isNeedToShowSplash()) {
            if (splash != null) {
                splash.setVisibility(View.GONE);
            }
            return;
        }
        //开屏曝光t埋点
        Map<String, String> params = new HashMap<String, String>();
        params.put("spm-cnt", "a2o0j.13871097");
        UTAnalyUtils.utExposeHit("Expose_StartPage", params);

        SpHelper.setNeedToShowSplash(false);

        // The background colour and image come from values saved earlier in SpHelper;
        // Color.parseColor throws if the stored colour string is not a valid colour.
        int color = Color.parseColor(SpHelper.getInstance(scene.getContext()).get("BG_COLOR_KEY"));
        splash.setBackgroundColor(color);
        String imageUrl = SpHelper.getInstance(scene.getContext()).get("BG_IMG_KEY");
        MImageLoader.getInstance().displayImage(scene.getContext(), imageUrl, splash);

        // handleMessage adds nothing beyond the default; the handler is used only to post the two
        // delayed tasks.
        loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // The 2-second task guarantees a minimum display time, and the 8-second task forces the
        // API flag so the splash closes even without a response. For example, a response at 1 s
        // closes it at 2 s, a response at 5 s closes it at 5 s, and no response closes it at 8 s.
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeMarked();
                hideSplash();
            }
        }, 2 * 1000);
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiMarked();
                hideSplash();
            }

        }, 8 * 1000);
    }

    /**
     * Set by request callbacks or the 8-second fallback; it is never reset, so it only matters for
     * the first load.
     */
    public boolean api = false;

    public void apiMarked() {
        this.api = true;
    }

    /**
     * Set once by the 2-second splash timer and never reset.
     */
    public boolean timeOut = false;

    public void timeMarked() {
        this.timeOut = true;
    }

    /**
     * 加载及判定启动屏数据
     */
    public boolean showLoading() {
        if (loadingMarker == null) {
            cache1 = !SpHelper.isNeedToShowSplash();
            loadingMarker = new Object();
        }
        return cache1;
    }

    /**
     * Hides the splash only after both the API flag and the timer flag are set, so whichever event
     * comes second closes it.
     */
    public void hideSplash() {
        if (splash == null) {
            return;
        }
        //接口返回且计时结束后才关闭启动页
        if (api && timeOut) {
            splash.setVisibility(View.GONE);
        }
    }


}
