/*
 * Hosts a tabbed page of component fragments. On creation it builds the super-lego helper around a
 * task manager whose request, image and QR delegates route to the app's network and image loaders,
 * then fetches the page description for the intent's pageId. The header navigations in the
 * response build the action bar and a fragment pager; the first fragment gets the fetched data
 * directly, and other tabs receive their request info when selected and load it after a 500 ms
 * debounce. Login state reaches the helper through a listener list plus a one-shot listener fired
 * by onLogin, and onPause snapshots the login state so onResume can reload the page when it
 * changed.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.zxing.WriterException;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.util.LongPressEvent;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.page.TVPageStateAdapter;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarMargeConstraintLayout;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarNavigationModel;
import com.zalriria.android.venuewares.DeviceUtils;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the login helper's sync listener, as the container that receives a task display, and as
 * the helper's page load callback, so all three flows report back into this activity's fields.
 */
@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
@TVActivityCount(1)
public class ToolBarComponentActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener, TaskDisplay.TaskDisplayContainer, GarvoTraSuperLegoHelper.ComponentPageLoadCallback {

  private static final String TAG = "SuperComponentActivity";

  /**
   * 登录状态变更监听器
   */
  private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
  private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;
  private TVActionBarMargeConstraintLayout actionBarConstraintLayout;
  private TVActionBarView actionBarView;
  private TVPageStateAdapter pageStateAdapter;
  /**
   * Overwritten in initPageConfig by the intent's pageId extra, which is null when the extra is
   * absent; that value is sent in the page request and reused for every reload.
   */
  private String pageId = "";
  /**
   * Sent as firstFocus in the page request and keeps its default of 0, since nothing here assigns
   * it.
   */
  private int firstTabIndex;
  /**
   * Created in onCreate and set to null in onStop when finishing, so delayRequestTangramData
   * checks it before posting.
   */
  private Handler handler;
  /**
   * At most one pending debounce runnable; it clears itself after running so the next tab
   * selection builds a new one.
   */
  private Runnable requestDelayRunnable;
  /**
   * These three page-level values come from the page response and are the fallback background
   * whenever a tab gives no colors or picture.
   */
  private String defaultBGStartColor;
  private String defaultBGEndColor;
  private String defaultBGPic;
  private SuperLegoViewPager superLegoViewPager;
  private ImageView ivBg;
  /**
   * Set through onTaskDisplayAdded; every use is null-checked because the logout broadcast can
   * clear it at any time.
   */
  private TaskDisplay display;
  private LongPressEvent longPressEvent;
  /**
   * Intent extras handed back to the helper before each page reload.
   */
  private Bundle bundle;
  /**
   * Together with saveLoginStatus and saveUserId, this holds the login snapshot taken in onPause;
   * it stays true until the first pause, so the first onResume skips the comparison.
   */
  private Boolean isInit = true;
  private Boolean saveLoginStatus = false;
  private String saveUserId = null;
  /**
   * Null until the page response supplies its "page" value; returned by getPageName.
   */
  private String pageName;
  /**
   * When non-empty, this activity registers as the page load callback and the value is added to
   * each load hit.
   */
  private String originPage;
  /**
   * One-shot listener from doLogin, called on the next successful onLogin and then cleared.
   */
  private UserManagerHelper.ResultListener singleResultListener;

  /**
   * On the logout action broadcast, exits the task display and drops the reference so the resume,
   * pause and key handlers skip it.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (null != display) {
        display.exit();
        display = null;
      }
    }
  };

  private boolean mIsBackHome = false;

  /**
   * Reads the isbackhome extra case-insensitively; "TRUE" gives true, while "yes", an empty string
   * or a missing extra gives false.
   */
  protected boolean isBackHome() {
    boolean isBackHome = false;
    String isbackhome = IntentDataUtil.getString(getIntent(), "isbackhome", null);
    if (TextUtils.isEmpty(isbackhome)){
      isBackHome = false;
    }else {
      isBackHome = isbackhome.toLowerCase().equals("true");
    }
    return isBackHome;
  }

  @Override
  protected boolean isTbs() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler();
    setContentView(R.layout.activity_toolbar_component);
    actionBarConstraintLayout = findViewById(R.id.actionbar_marge_layout);
    ivBg = findViewById(R.id.iv_bg);
    superLegoViewPager = findViewById(R.id.vp_content);
    actionBarView = findViewById(R.id.action_view);
    // Must run before getActivityData, because it sets the pageId the request sends and creates
    // the helper every fragment uses.
    initPageConfig();
    actionBarConstraintLayout.setActionBarView(actionBarView);
    superLegoViewPager.setFocusable(false);
    actionBarView.setOnActionSelectListener(new OnActionSelectListener() {
      @Override
      public void onActionSelect(String type, Object object) {
        // Only "tab" selections are handled; any other action type is ignored here.
        if ("tab".equals(type)) {
          if (superLegoViewPager == null) {
            return;
          }
          TVActionBarNavigationModel tvActionBarNavigationModel = (TVActionBarNavigationModel) object;
          superLegoViewPager.setCurrentItem(tvActionBarNavigationModel.getIndex());
          // The fragment comes from the adapter by the current index, which is set on the line
          // above, so it is the tab just selected.
          TangramFragment fragment = (TangramFragment) pageStateAdapter.getFragment(superLegoViewPager.getCurrentItem());
          fragment.setFocusChildView(false);
          // Request info is set only the first time a tab is shown, so reselecting a tab keeps
          // what it was first given.
          if (!fragment.hasRequestInfo()) {
            fragment.setRequestInfo(tvActionBarNavigationModel.getRequestApi(), tvActionBarNavigationModel.getRequestApiVersion(),
                tvActionBarNavigationModel.getRequestParams());
          }
          showBackground(tvActionBarNavigationModel.getBgStartColor(), tvActionBarNavigationModel.getBgEndColor(), tvActionBarNavigationModel.getBgPic());
          // Each selection restarts the 500 ms timer, so moving quickly across three tabs fetches
          // data only for the last one reached.
          delayRequestTangramData();
        }
      }
    });
    getActivityData();
  }


  private void initPageConfig() {
    VenueProtocolConfig.ISAPK = true;
    // Registered here and unregistered in onDestroy; the action matches the logout broadcast the
    // receiver handles.
    IntentFilter filter = new IntentFilter("com.membersSDK.loginOut");
    registerReceiver(receiver, filter);

    mIsBackHome = isBackHome();

    DeviceUtils.setNeedMarquee(DeviceJudge.isNormalDevice());
    GarvoTraSuperLegoHelper.isDebug = Config.isDebug();
    TaskManagerSL taskManagerSL = initTaskManagerSL();
    garvoTraSuperLegoHelper = new GarvoTraSuperLegoHelper(this, taskManagerSL);
    initUserManagerHelper();
    originPage = IntentDataUtil.getString(getIntent(), "originPage", null);
    // Without originPage, no load callback is set, so onPageLoadSuccess and onPageLoadError send
    // no hits.
    if (!TextUtils.isEmpty(originPage)) {
      garvoTraSuperLegoHelper.setPageLoadCallback(this);
    }
    bundle = getIntent().getExtras();
    pageId = IntentDataUtil.getString(getIntent(), "pageId", null);
  }

  /**
   * Builds the three delegates the task manager needs: network requests, image loading and QR
   * generation, in that order of arguments after the user info delegate.
   */
  private TaskManagerSL initTaskManagerSL() {
    RequestDelegateSL requestDelegate = new RequestDelegateSL() {
      @Override
      public void requestMtop(String api, String version, Map<String, String> params, RequestDelegateSL.RequestCallback<String> requestCallback) {
        BusinessRequest.getBusinessRequest().requestCustom(api, version, params, String.class, false, new RequestListener<String>() {
          @Override
          public void onRequestDone(String data, int resultCode, String msg) {
            // Only result code 200 counts as success; any other code is passed on with its
            // message, and a null callback makes both cases silent.
            if (resultCode == 200) {
              if (requestCallback != null) {
                requestCallback.onRequestSuccess(data);
              }
            } else {
              if (requestCallback != null) {
                requestCallback.onError(resultCode, msg);
              }
            }

          }
        });
      }
    };
    IImageLoader imageLoader = new IImageLoader() {
      @Override
      public void load(Context context, String imgUrl, boolean withHeader, boolean isSharePhoto, final ImgLoadListener imgLoadListener) {
        // Loads through the activity-bound image loader and hands the bitmap inside the resulting
        // drawable to the listener.
        MImageLoader.getInstance().displayImage(ToolBarComponentActivity.this, imgUrl, new TVImageTarget() {
          @Override
          public void onResourceReady(BitmapDrawable resource) {
            if (imgLoadListener != null) {
              imgLoadListener.onSuccess(resource.getBitmap());
            }
          }

          @Override
          public void onLoadFailed(Drawable placeholder) {
            if (imgLoadListener != null) {
              imgLoadListener.onFailed();
            }
          }


        });
      }

      @Override
      public void loadInto(Context context, String imgUrl, boolean withHeader, boolean isSharePhoto, ImageView imageView) {
        MImageLoader.getInstance().displayImage(ToolBarComponentActivity.this, imgUrl, imageView);

      }

      @Override
      public void generateQRImage(Context context, String url, int width, int height, ImgLoadListener imgLoadListener) {
        try {
          // The QR bitmap is generated synchronously on the calling thread; a WriterException
          // becomes onFailed instead of propagating.
          Bitmap bitmap = QRCodeManager.create2DCode(url, width, height, null);
          if (imgLoadListener != null){
            imgLoadListener.onSuccess(bitmap);
          }
        } catch (WriterException e) {
          e.printStackTrace();
          if (imgLoadListener != null){
            imgLoadListener.onFailed();
          }
        }
      }
    };

    APKUserInfoDelegate userInfoDelegate = new APKUserInfoDelegate(this);
    TaskManagerSL taskManagerSL = TaskManagerSL.newInstance();
    taskManagerSL.initWithDelegates(userInfoDelegate, requestDelegate, imageLoader);
    return taskManagerSL;
  }

  private void initUserManagerHelper() {
    // Registers this activity for onLogin; it is removed again in onDestroy.
    CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
    garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerV2Helper() {
      @Override
      public void addLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
        // The list is set to null in onDestroy, so adds and removes arriving after that do
        // nothing.
        if (loginResultListeners != null) {
          loginResultListeners.add(loginResultListener);
        }
      }

      @Override
      public void removeLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
        if (loginResultListeners != null) {
          loginResultListeners.remove(loginResultListener);
        }
      }

      @Override
      public boolean isLogin() {
        return User.isLogined();
      }

      @Override
      public String getProfilePhoto() {

        // Builds the avatar address from the current user id with an 80 by 80 size.
        return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
      }

      @Override
      public String getNickName() {
        return User.getNick();
      }

      @Override
      public void doLogin(String source, UserManagerHelper.ResultListener resultListener) {
        // When already logged in, the listener succeeds at once and no login screen opens.
        if (User.isLogined() == true) {
          resultListener.onSuccess();
        } else {
          setLoginActivityStartShowing();
          LoginHelper loginHelper = CoreApplication.getLoginHelper(CoreApplication.getApplication());
          loginHelper.startYunosAccountActivity(ToolBarComponentActivity.this, false);
          // Kept only when the login screen opens. It is called once on the next onLogin(true)
          // and then dropped.
          singleResultListener = resultListener;
        }
      }

      @Override
      public void doLogout(final UserManagerHelper.ResultListener resultListener) {
        logout(resultListener);
      }

      private void logout(final UserManagerHelper.ResultListener resultListener) {
        CredentialManager.INSTANCE.logout();
        LoginService loginService = MemberSDK.getService(LoginService.class);
        // The logging-out flag stays set until the callback arrives and is reset on both success
        // and failure.
        MemberSDKLoginStatus.setLoggingOut(true);
        loginService.logout(new LogoutCallback() {
          @Override
          public void onSuccess() {
            if (resultListener != null) {
              resultListener.onSuccess();
            }
            Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
            BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
            MemberSDKLoginStatus.setLoggingOut(false);
            // After a successful logout the page is fetched again, so its content reflects the
            // logged-out state.
            garvoTraSuperLegoHelper.setBundle(bundle);
            garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
          }

          @Override
          public void onFailure(int errorCode, String errorMessage) {
            if (resultListener != null) {
              resultListener.onError(errorCode, errorMessage);
            }
            MemberSDKLoginStatus.setLoggingOut(false);
          }
        });
        // These run right after the logout request is issued, before its callback has arrived.
        AccountUtil.clearAccountInfo(getApplicationContext());
        BroadcastLogin.sendBroadcastLogin(ToolBarComponentActivity.this, false);
        AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The helper is null after onStop has run while finishing, hence the check.
    if (null != garvoTraSuperLegoHelper) {
      garvoTraSuperLegoHelper.onCurrentPageResume();
    }
    if (null != display) {
      display.activityResume();
    }
    // Example: paused as user A and resumed as user B gives equal status but different ids, so the
    // page reloads; paused logged out and resumed logged in differs in status and reloads; the
    // same user does nothing. An empty user id is never treated as a switch.
    if (!isInit) {
      boolean isLogin = User.isLogined();
      if (isLogin == saveLoginStatus) {
        if (isLogin) {
          String userId = User.getUserId();
          if (!TextUtils.isEmpty(userId) && !userId.equals(saveUserId)) {
            //此时已经切换过用户
            garvoTraSuperLegoHelper.setBundle(bundle);
            garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
          }
        }
      } else {
        garvoTraSuperLegoHelper.setBundle(bundle);
        garvoTraSuperLegoHelper.getSuperComponentPageData(pageId);
      }
    }
    // Reset on every resume, so returning from another screen restores this channel.
    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.OTHER);
  }

  private void getActivityData() {
    // The wait dialog is hidden in the callback before either branch runs.
    OnWaitProgressDialog(true);
    Map<String, Serializable> params = new HashMap<>();
    params.put("pageId", pageId);
    params.put("firstFocus", firstTabIndex);
    TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.activityCollection", "1.0", params)).setNetCallback(new ANetCallback<JSONObject>() {
      @Override
      public void onResult(AResponse<JSONObject> aResponse) {
        OnWaitProgressDialog(false);
        // A response without data shows its error message; otherwise the page is built from the
        // data.
        if (aResponse.getData() == null) {
          showErrorDialog(aResponse.getErrorMsg(), true);
        } else {
          showActivityData(aResponse.getData());
        }
      }
    }));

  }

  private void delayRequestTangramData() {
    // Reusing the pending runnable lets removeCallbacks cancel it before it is posted again.
    if (requestDelayRunnable == null) {
      requestDelayRunnable = new Runnable() {
        @Override
        public void run() {
          try {
            TangramFragment fragment = (TangramFragment) pageStateAdapter.getFragment(superLegoViewPager.getCurrentItem());
            // Only a fragment without data fetches, so revisiting a loaded tab sends nothing; the
            // first tab already has the page response.
            if (!fragment.hasPageData()) {
              fragment.requestComponentDataNotShowLoading();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          requestDelayRunnable = null;
        }
      };
    }
    if (handler != null) {
      handler.removeCallbacks(requestDelayRunnable);
      handler.postDelayed(requestDelayRunnable, 500);
    }
  }

  private void showActivityData(final JSONObject dataObject) {
    // Colors and the page name are read in separate try blocks, so a failure reading colors does
    // not lose the name.
    try {
      defaultBGStartColor = dataObject.getString("bgStartColor");
      defaultBGEndColor = dataObject.getString("bgEndColor");
      defaultBGPic = dataObject.getString("bgPic");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      pageName = dataObject.getString("page");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An empty header, or a header without navigations, falls through to the error dialog at the
    // end.
    String headerString = dataObject.optString("header");
    if (!TextUtils.isEmpty(headerString)) {
      com.alibaba.fastjson.JSONObject header = JSON.parseObject(headerString);
      final JSONArray navigations = header.getJSONArray("navigations");
      if (navigations != null) {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.bindData(header);
        actionBarView.setDefaultFocusIndex(0);
        if (navigations.size() > 0) {
          com.alibaba.fastjson.JSONObject navigation = navigations.getJSONObject(0);
          // Only the first tab's background is applied now; the others are applied when their tab
          // is selected.
          showBackground(navigation.getString("bgStartColor"), navigation.getString("bgEndColor"), navigation.getString("bgPic"));
        }
        // Each index gets a new fragment sharing the helper; only index 0 receives the already
        // fetched page data and child focus, and the rest get request info on tab selection.
        pageStateAdapter = new TVPageStateAdapter(getSupportFragmentManager()) {
          @Override
          public Fragment buildFragment(int i) {
            TangramFragment fragment = new TangramFragment();
            fragment.setGarvoTraSuperLegoHelper(garvoTraSuperLegoHelper);
            if (i == 0) {
              fragment.setPageData(dataObject);
              fragment.setFocusChildView(true);
            }
            return fragment;
          }
        };
        // The page count equals the number of navigations, so an empty array yields a pager with
        // no pages and no error dialog.
        pageStateAdapter.setMaxNum(navigations.size());
        superLegoViewPager.setAdapter(pageStateAdapter);
        superLegoViewPager.setCurrentItem(0);
        return;
      }
    }
    showErrorDialog("未获取到数据，请重试", true);
  }

  private void showBackground(String bgStart, String bgEnd, String bgPic) {
    // A gradient needs both colors: a tab with only a start color falls back to the page defaults,
    // and without those a fixed color is used. The picture falls back to the page default the same
    // way, and the image view is hidden when neither exists.
    if (!TextUtils.isEmpty(bgStart) && !TextUtils.isEmpty(bgEnd)) {
      Drawable drawable = DrawableUtil.buildGradientDrawable(bgStart, bgEnd, 0);
      actionBarConstraintLayout.setBackgroundDrawable(drawable);
    } else {
      if (!TextUtils.isEmpty(defaultBGStartColor) && !TextUtils.isEmpty(defaultBGEndColor)) {
        Drawable drawable = DrawableUtil.buildGradientDrawable(defaultBGStartColor, defaultBGEndColor, 0);
        actionBarConstraintLayout.setBackgroundDrawable(drawable);
      } else {
        actionBarConstraintLayout.setBackgroundResource(R.color.tvcommon_color2f2f2f);
      }
    }
    String bgUrl;
    if (TextUtils.isEmpty(bgPic)) {
      bgUrl = defaultBGPic;
    } else {
      bgUrl = bgPic;
    }
    if (!TextUtils.isEmpty(bgUrl)) {
      ivBg.setVisibility(View.VISIBLE);
      TVImage.show(TVImage.Builder.withString(this, bgUrl), ivBg);
    } else {
      ivBg.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (longPressEvent == null) {
      longPressEvent = new LongPressEvent(new LongPressEvent.OnLongPressListener() {
        @Override
        public boolean onSuperDispatchKeyEvent(KeyEvent event1) {
          // Calls the superclass dispatch directly, so forwarded events do not re-enter this
          // override.
          return ToolBarComponentActivity.super.dispatchKeyEvent(event1);
        }

        @Override
        public List<Integer> dispatchKeyCode() {
          // Only the center and enter keys are watched for long presses.
          return Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER);
        }

        @Override
        public void onLongPress(int keyCode) {
          // Posts the event on the event bus for any subscriber to react to.
          OceanEventBus.get().post(new OceanEvent("onLongPressOK"));
        }
      });
    }
    return longPressEvent.dispatchKeyEvent(event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (null != display) {
      display.activityPause();
    }
    // Snapshot read by onResume; the user id is kept only while logged in.
    isInit = false;
    saveLoginStatus = User.isLogined();
    if (saveLoginStatus) {
      saveUserId = User.getUserId();
    } else {
      saveUserId = null;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (display != null) {
      // Releasing the up or down key resumes the task display.
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        display.resume(true);
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    if (mIsBackHome){
      // Goes to the home deep link with clear-top and single-top flags; this branch never calls
      // super, so back does not finish the activity here.
      String url = "zalriria://home?module=main&from_app=" + getAppName();
      Intent intent = new Intent();
      intent.putExtra("inheritflags", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.setData(Uri.parse(url));
      startActivity(intent);
    }else {
      // Back is consumed in order by the action bar, then by scrolling the current fragment to the
      // top, and only then by the default handling.
      if (actionBarView != null && actionBarView.onBackPressed()) {
        return;
      }
      // Before the page data arrives the adapter is null; the resulting exception is caught so
      // back still reaches super.
      try {
        TangramFragment fragment = (TangramFragment) pageStateAdapter.getFragment(superLegoViewPager.getCurrentItem());
        if (fragment != null && fragment.canScrollToTop()) {
          fragment.scrollToTop(true);
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      super.onBackPressed();
    }

  }

  @Override
  public void onLogin(boolean login) {
    // A false value is ignored, so logouts reported here notify no one.
    if (login) {
      if (singleResultListener != null) {
        singleResultListener.onSuccess();
        singleResultListener = null;
      }
      if (loginResultListeners != null && loginResultListeners.size() > 0) {
        // Registered listeners are all notified and kept for later logins, unlike the one-shot
        // listener.
        for (UserManagerHelper.ResultListener listener : loginResultListeners) {
          listener.onSuccess();
        }
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Releasing the helper here when finishing means onDestroy finds it null and does not destroy
    // it twice.
    if (isFinishing()) {
      if (garvoTraSuperLegoHelper != null) {
        garvoTraSuperLegoHelper.onDestroy();
        garvoTraSuperLegoHelper = null;
      }
      if (handler != null) {
        // Drops any pending debounce runnable so no fragment request fires after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
      }
      handler = null;
    }
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(receiver);
    CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
    super.onDestroy();
    // Setting the list to null turns later helper add and remove calls into no-ops.
    if (loginResultListeners != null) {
      loginResultListeners.clear();
      loginResultListeners = null;
    }
    singleResultListener = null;
    if (garvoTraSuperLegoHelper != null) {
      garvoTraSuperLegoHelper.onDestroy();
      garvoTraSuperLegoHelper = null;
    }

    // Exits any task display still attached when the activity is destroyed.
    if (display != null) {
      display.exit();
    }
  }

  @Override
  public void onPageLoadSuccess(String pageId) {
    Map<String, String> properties = getPageProperties();
    properties.put("originPage", originPage);
    Utils.utCustomHit("ComponentPageLoad", "component_pageload_success", properties);
  }

  @Override
  public void onPageLoadError(String pageId, String errorCode, String errorMsg) {
    Map<String, String> properties = getPageProperties();
    properties.put("originPage", originPage);
    // String concatenation turns a null code or message into the text "null" instead of a null
    // value.
    properties.put("errorCode", "" + errorCode);
    properties.put("errorMsg", "" + errorMsg);
    Utils.utCustomHit("ComponentPageLoad", "component_pageload_error", properties);
  }

  @Override
  public String getPageName() {
    return pageName;
  }

  @Override
  public void onTaskDisplayAdded(TaskDisplay taskDisplay) {
    // Replaces any earlier reference; resume, pause, key and logout handling then act on this
    // display.
    display = taskDisplay;
  }


}
