/*
 * Hosts the city game screen. onCreate takes an optional activity code from the launch intent and
 * registers the app's request, image, analytics, login and navigation handlers with XycConfig.
 * Only then does it build a SceneHolder and set its inflated view as content. Resume, pause,
 * destroy and finish are forwarded to the current holder, and startActivity marks login launches
 * with the game's scene. A new intent destroys the old holder, registers the navigation handler
 * again and builds a fresh holder and view; the newIntent flag then changes how onResume behaves.
 */
package com.zalriria.android.games.dreamcity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ali.auth.third.offline.LoginActivity;
import com.garvotra.game.dreamcity.core.AnalyticDelegate;
import com.garvotra.game.dreamcity.core.UserActionDelegate;
import com.garvotra.game.dreamcity.core.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.scene.SceneHolder;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.request.DreamCityRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.GlideImageLoader;
import com.yunos.tvtaobao.homebundle.view.SuperLegolayerView;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.util.List;
import java.util.Map;

public class DreamCityActivity extends BaseFragmentActivity implements SceneHolder.SuperLegoListener{



    /**
     * Current game scene, replaced in onNewIntent. onResume, onPause and onDestroy use it without
     * a null check, relying on onCreate having built it.
     */
    SceneHolder holder;

    /**
     * Set once a new intent arrives and never cleared; from then on, onResume's skip rule depends
     * only on isFirstResume().
     */
    boolean newIntent = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An empty or absent activityId leaves the code already held by ConfigManager unchanged.
        String activityCode = IntentDataUtil.getString(this.getIntent(), "activityId", null);
        if (!TextUtils.isEmpty(activityCode)) {
            ConfigManager.getInstance().setActivityCode(activityCode);
        }
        // All handlers are registered before the holder is built and inflated below.
        XycConfig.registerRequestDelegate(new DreamCityRequest());
        XycConfig.registerImageLoader(new GlideImageLoader());
        // The game's analytics (its task cards, lists and dialogs report through it): the app's UT hits. A bare key
        // is an item's report, whose entries are sent; a string of args is such a report, whose args go with the key.
        XycConfig.registerAnalyticDelegate(new AnalyticDelegate() {
            @Override
            public void utExposeHit(String key) {
                GarvoTraUTUtils.handleExpose(key, DreamCityActivity.this);
            }

            @Override
            public void utExposeHit(String key, String args) {
                // Converts the args string into a map via collectParams with exposure event id
                // 2201, then sends it through the Map overload.
                utExposeHit(key, GarvoTraUTUtils.collectParams(args, DreamCityActivity.this, GarvoTraUTUtils.EVENT_ID_2201));
            }

            @Override
            public void utExposeHit(String key, Map<String, String> args) {
                // The first argument passed on is null; only the key and the map are supplied.
                GarvoTraUTUtils.utExposeHit(null, key, args);
            }

            @Override
            public void utControlHit(String key) {
                GarvoTraUTUtils.handleClick(key, DreamCityActivity.this);
            }

            @Override
            public void utControlHit(String key, String args) {
                // Same conversion as for exposures, but with click event id 2101, routed through
                // the Map overload of utControlHit.
                utControlHit(key, GarvoTraUTUtils.collectParams(args, DreamCityActivity.this, GarvoTraUTUtils.EVENT_ID_2101));
            }

            @Override
            public void utControlHit(String key, Map<String, String> args) {
                GarvoTraUTUtils.utControlHit(key, args);
            }

            @Override
            public void utCustomHit(String key, Map<String, String> params) {
                GarvoTraUTUtils.utCustomHit(key, params);
            }
        });
        // The game's login hook (read by its dialogs and by the task overlays of the pages it jumps to): the app's user.
        XycConfig.registerUserInfoDelegate(new UserInfoDelegate() {
            @Override
            public boolean isUserLogin() {
                return User.isLogined();
            }

            @Override
            public boolean startLogin(LoginCallback loginCallback) {
                // The callback is hooked up before the account screen opens so the login result
                // reaches it. True is returned as soon as the screen is requested, before any
                // result.
                registerLoginCallback(loginCallback);
                LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(DreamCityActivity.this, false);
                return true;
            }

            @Override
            public String getUserId() {
                return User.getUserId();
            }

            @Override
            public void registerLoginCallback(final LoginCallback loginCallback) {
                // A null callback adds no listener.
                if (loginCallback == null) {
                    return;
                }
                LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
                    @Override
                    public void onLogin(boolean isLogin) {
                        // The listener unregisters itself on its first call, so each registration
                        // delivers exactly one result, whether login succeeded or not.
                        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(this);
                        loginCallback.onLoginResult(isLogin);
                    }
                });
            }
        });
        XycConfig.registerUserActionDelegate(new UserActionDelegate() {
            @Override
            public boolean onJumpUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // When no activity can handle the URI, false is returned and nothing is started.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onJumpUriWithTasks(String uri, List<ITaskItem> taskItems) {

                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // Task ids are joined with a comma after each one, e.g. ids t1 and t2 give
                // "t1,t2,". A null or empty list sends an empty string under xyc_taskId.
                StringBuilder sb = new StringBuilder();
                if (taskItems != null) {
                    for (ITaskItem item : taskItems) {
                        sb.append(item.taskId());
                        sb.append(",");
                    }
                }
                intent.putExtra("xyc_taskId", sb.toString());
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onJumpAddressUI() {
                Intent intent = new Intent();
                // Opens the address screen by its class name and reports true once startActivity
                // returns.
                intent.setClassName(DreamCityActivity.this, "com.zalriria.android.tvmine.activity.AddressActivity");
                startActivity(intent);
                return true;
            }
        });
        holder = new SceneHolder();
        holder.setSuperLegoListener(this);
        holder.setPageSize(30);
        View viewParent = holder.inflate(this, null, false);

        setContentView(viewParent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = true;
        // The old scene is torn down before its replacement is built at the end of this method.
        if (holder != null) {
            holder.onActivityDestroy(this);
        }
        String activityCode = IntentDataUtil.getString(this.getIntent(), "activityId", null);
        if (!TextUtils.isEmpty(activityCode)) {
            ConfigManager.getInstance().setActivityCode(activityCode);
        }
        // Registers a navigation handler that behaves like the one set in onCreate; the other
        // handlers stay as registered there.
        XycConfig.registerUserActionDelegate(new UserActionDelegate() {
            @Override
            public boolean onJumpUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onJumpUriWithTasks(String uri, List<ITaskItem> taskItems) {

                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                StringBuilder sb = new StringBuilder();
                if (taskItems != null) {
                    for (ITaskItem item : taskItems) {
                        sb.append(item.taskId());
                        sb.append(",");
                    }
                }
                intent.putExtra("xyc_taskId", sb.toString());
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onJumpAddressUI() {
                Intent intent = new Intent();
                intent.setClassName(DreamCityActivity.this, "com.zalriria.android.tvmine.activity.AddressActivity");
                startActivity(intent);
                return true;
            }
        });

        // The fresh holder gets the same page size and listener as in onCreate, and its newly
        // inflated view replaces the old content.
        holder = new SceneHolder();
        // 每次构建的时候最大的数量需要重新设置
        holder.setPageSize(30);
        holder.setSuperLegoListener(this);
        View viewParent = holder.inflate(this, null, false);
        setContentView(viewParent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips resuming the scene only when newIntent is set and isFirstResume() is true; before
        // any new intent, every resume is forwarded.
        if(!newIntent || !isFirstResume()) {
            holder.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.onActivityDestroy(this);
    }


    @Override
    public String getBizCode() {
        return "dreamcity";
    }

    @Override
    public String getFullPageName() {
        return "Page_DreamCity";
    }

    @Override
    public void finish() {
        super.finish();

        // Destroys the scene as soon as the activity finishes; onDestroy later calls
        // onActivityDestroy on the same holder again.
        if (holder != null) {
            holder.onActivityDestroy(this);
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> map = super.getPageProperties();
        // Adds the page's spm-cnt to the base class's properties map and returns that same map.
        map.put("spm-cnt", "a2o0j.19474256.0.0");
        return map;
    }


    @Override
    public SuperLegoBaseLayerView onGetSuperLegoView() {
        return new SuperLegolayerView(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Only intents naming LoginActivity as their explicit component get the DREAMCITY scene
        // extra. This also covers intents started by the navigation handlers; implicit intents
        // pass through unchanged.
        if (intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("scene", "DREAMCITY");
        }

        super.startActivity(intent);
    }

    /**
     * Shows a layer dialog for the given JSON under the fragment tag red-tag, using a fresh view
     * from onGetSuperLegoView. Showing is allowed after state saving, and any exception while
     * setting data or showing is printed rather than thrown.
     */
    private void showSurprisedBenefitDialog(JSONObject gotOut) {

        SuperLegoDialogFragment dialog = new SuperLegoDialogFragment(this, onGetSuperLegoView());
        dialog.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
            @Override
            public void show(JSONObject model) {
                try {
                    JSONObject reportObj = model.optJSONObject("report");
                    String eventId = null;
                    if (reportObj != null) {
                        eventId = reportObj.optString("eventId");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        try {
            dialog.setData(gotOut);
            dialog.showAllowingStateLoss(getSupportFragmentManager(), "red-tag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
