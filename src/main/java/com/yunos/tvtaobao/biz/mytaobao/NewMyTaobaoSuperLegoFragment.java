/*
 * Drives the "my Taobao" account page as a fragment. initView binds the layout's items and
 * attaches this class as click and focus listener. The presenter built in createPresenter requests
 * data, and the View callbacks (setPointsCount, setCartCount, setOrderCount, initLogistics,
 * setBanner and the rest) write the results into those items. clearSubTitle resets them to a
 * logged-out or profile-only state. onClick sends each item to an activity or routed URI and
 * usually logs a UT hit first. setUserVisibleHint, onResume and onPause share the report and
 * isPageDismiss fields, which decide when data is reloaded and when page appear or disappear
 * events are sent. The login listener is registered in onAttach and removed in onDetach.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import com.yunos.zalriria.biz.mytaobao.SuperLegoMyTaoBaoScrollView;
import com.yunos.zalriria.biz.mytaobao.LogisticsDialog;
import com.yunos.zalriria.biz.mytaobao.PointsDialog;
import com.yunos.zalriria.biz.mytaobao.ItemLayoutForNewMyTaobao;
import com.yunos.zalriria.biz.mytaobao.ItemLogisticsView;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.DataEncoder;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.zalriria.biz.activity.MiitGovActivity;
import com.yunos.tvtaobao.biz.base.BaseMVPFragmentV4;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.DeliveryListBean;
import com.yunos.tvtaobao.biz.request.bo.DeliveryListExt;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;
import com.yunos.tvtaobao.payment.utils.GarvoTraSharedPerference;
import com.ixravan.dev.android.logger.ZpLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * 我的淘宝
 */

public class NewMyTaobaoSuperLegoFragment extends BaseMVPFragmentV4<MyTaoBaoPresenterV4> implements LoginHelper.SyncLoginListener, MyTaoBaoContract.View, View.OnClickListener,View.OnFocusChangeListener {
    public static String KEY_ARGS = "args";
    public static String KEY_PAGE = "page";
    /**
     * Instance label made of the class name, "@" and the hash code in hex, so log lines from
     * different fragment instances can be told apart.
     */
    protected final String OBJ = this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    /**
     * Page name passed to every UT hit and page appear or disappear call in this class.
     */
    public static final String mPageName = "page_tbmytaobao";
    private final String TAG = "Page_TbMyTaoBao";

    /**
     * Tab code sent by getData and compared in setOrderCount; any other tab code is treated as the
     * wait-for-pay tab.
     */
    public final String ORDER_TABCODE_ALL = "all";

    //是否是从pager中创建
    private boolean isPagerItem = false;

    /**
     * Returns the host as a BaseFragmentActivity. It throws a RuntimeException if the host is
     * another type, or if there is no host because getActivity() is null and instanceof fails on
     * null. Callers that run after detach therefore throw rather than get null.
     */
    private BaseFragmentActivity getHostBaseActivity() {
        if (!(this.getActivity() instanceof BaseFragmentActivity)) {
            throw new RuntimeException("");
        } else {
            return (BaseFragmentActivity) this.getActivity();
        }
    }

    private String getFullPageName() {
        BaseFragmentActivity activity = this.getHostBaseActivity();
        return activity.getFullPageName();
    }

    /**
     * Builds the UT property map from Utils.getProperties() and adds "spm" only when the argument
     * is non-empty. The banner spm is the only value that also goes through Utils.modifyProps.
     */
    public Map<String, String> initTBSProperty(String spm) {
        Map<String, String> tbsMap = Utils.getProperties();
        if (!TextUtils.isEmpty(spm)) {
            tbsMap.put("spm", spm);
        }

        if ("a2o0j.11516635.Button.P_Newgame".equals(spm)) {
            Utils.modifyProps(tbsMap);
        }

        return tbsMap;
    }


    /**
     * Applies the 100dp top padding only when the flag is true. Passing false here leaves the
     * current padding in place; only initView resets it to 0. If the scroll view is not bound yet,
     * the flag is still stored so initView can apply it later.
     */
    public void setUseNewHome(boolean isUseNewHome) {
        this.isUseNewHome = isUseNewHome;
        if (scrollView != null) {
            if (isUseNewHome) {
                scrollView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.values_dp_100), 0, 0);
            }
        }
    }

    /**
     * Registers for login results for as long as the fragment is attached; onDetach removes it, so
     * onLogin can only fire between the two.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoginHelperImpl.getJuLoginHelper().addReceiveLoginListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoginHelperImpl.getJuLoginHelper().removeReceiveLoginListener(this);
    }

    public void setPagerItem(boolean pagerItem) {
        isPagerItem = pagerItem;
    }

    /**
     * Logs a UT click and routes by view id. Branches that start something themselves or finish
     * early return directly and skip the login gate. Branches that only build an intent fall
     * through to startNeedLoginActivity at the end. The points branch builds no intent and only
     * asks the presenter to sign in.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int viewId = v.getId();
        if (viewId == R.id.item_login) {
            Utils.utControlHit(mPageName, "Button_P_Logout", initTBSProperty("a2o0j.11516635.Button.P_Logout"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Logout");
            this.getHostBaseActivity().setHuodong("my_taobao_account");
            // Logged in: either open LogoutActivity or call toLogout, depending on isLogin(100).
            // Not logged in: open the login flow.
            if (UserManager.get().isLogin()) {
                if (UserManager.get().isLogin(100)) {
                    startActivity(new Intent(getHostBaseActivity(), LogoutActivity.class));
                } else {
                    UserManager.get().toLogout(getHostBaseActivity());
                }
            } else {
                UserManager.get().toLogin(getHostBaseActivity());
            }
            return;
        } else if (viewId == R.id.item_points) {
            Utils.utControlHit(mPageName, "Button_P_Sign", initTBSProperty("a2o0j.11516635.Button.P_Sign"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Sign");
            if (mPresenter != null) {
                mPresenter.pointsSign();
            }
        } else if (viewId == R.id.item_card_bag) {
            Utils.utControlHit(mPageName, "Button_P_Coupon", initTBSProperty("a2o0j.11516635.Button.P_Coupon"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Coupon");
            this.getHostBaseActivity().setHuodong("my_taobao_youhuiquan");
            OceanRouter.get()
                    .build("zalriria://home?module=coupon")
                    .navigation(getActivity());
        } else if (viewId == R.id.item_points_exchange) {
            Utils.utControlHit(mPageName, "Button_P_ExchangeIntegral", initTBSProperty("a2o0j.11516635.Button.P_ExchangeIntegral"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_ExchangeIntegral");
            OceanRouter.get()
                    .build("zalriria://home?module=point")
                    .navigation(getActivity());
        } else if (viewId == R.id.item_cart) {
            Utils.utControlHit(mPageName, "Button_P_Cart", initTBSProperty("a2o0j.11516635.Button.P_Cart"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Cart");
            this.getHostBaseActivity().setHuodong("my_taobao_cart");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.cart.ui.activity.ShopCartListActivity");
        } else if (viewId == R.id.item_order_wait_for_pay) {
            Utils.utControlHit(mPageName, "P_UnpaidOrders", initTBSProperty("a2o0j.11516635.Button.P_UnpaidOrders"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_UnpaidOrders");
            intent = new Intent();
            intent.putExtra("wh_focus", "waitPay");
            intent.setData(Uri.parse("zalriria://home?module=orderList"));
        } else if (viewId == R.id.item_order_all) {
            Utils.utControlHit(mPageName, "Button_P_Orders", initTBSProperty("a2o0j.11516635.Button.P_Orders"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Orders");
            intent = new Intent();
            intent.putExtra("wh_focus", "all");
            intent.setData(Uri.parse("zalriria://home?module=orderList"));
        } else if (viewId == R.id.item_collection) {
            Utils.utControlHit(mPageName, "Button_P_Collects", initTBSProperty("a2o0j.11516635.Button.P_Collects"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Collects");
            this.getHostBaseActivity().setHuodong("my_taobao_collect");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.tvmine.activity.LegoCollectsActivity");
        } else if (viewId == R.id.item_follow) {
            Utils.utControlHit(mPageName, "Button_P_Attention", initTBSProperty("a2o0j.11516635.Button.P_Follow"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Follow");
            this.getHostBaseActivity().setHuodong("my_taobao_collect");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.tvmine.activity.MyFollowActivity");
        } else if (viewId == R.id.item_footprint) {
            Utils.utControlHit(mPageName, "Button_P_Footprint", initTBSProperty("a2o0j.11516635.Button.P_Footprint"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Footprint");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.tvmine.activity.MyFootMarkActivity");
        } else if (viewId == R.id.item_address) {
            Utils.utControlHit(mPageName, "Button_P_Address", initTBSProperty("a2o0j.11516635.Button.P_Address"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Address");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.tvmine.activity.AddressActivity");
        } else if (viewId == R.id.banner_holder) {
            // With no banner loaded, either from setBanner or from the disk cache, a click only
            // shows the "try later" message.
            if (banner == null) {
                showErrorPointsSigned("请稍后尝试");
                return;
            }
            Utils.utControlHit(mPageName, "Button_P_Newgame", initTBSProperty("a2o0j.11516635.Button.P_Newgame"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Newgame");
            // The intent is limited to this app's own package, so the banner URI cannot resolve to
            // another app.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(getHostBaseActivity().getPackageName());
            Uri uri = Uri.parse(banner.getUri());
            if (uri == null) {
                return;
            }
            // If the banner URI has a "page" query parameter, that value is parsed first and the
            // launch goes ahead only when the parse gives a non-null Uri. In both branches the
            // banner URI itself is what gets launched.
            String page = uri.getQueryParameter("page");
            if(TextUtils.isEmpty(page)) {
                intent.setData(uri);
                startActivity(intent);
            } else {
                Uri newUri = Uri.parse(page);
                if (newUri == null) {
                    return;
                }

                intent.setData(uri);
                startActivity(intent);
            }
            return ;
        } else if (viewId == R.id.item_general_rules) {
            Utils.utControlHit(mPageName, "button_rule", initTBSProperty("a2o0j.11516635.button.rule"));
            Utils.updateNextPageProperties("a2o0j.11516635.button.rule");
            intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?module=generalrules"));
            startActivity(intent);
            return ;
        } else if (viewId == R.id.item_user_agreement) {
            Utils.utControlHit(mPageName, "Button_P_Privacypolicy", initTBSProperty("a2o0j.11516635.Button.Privacypolicy"));
            Utils.updateNextPageProperties("a2o0j.11516635.button.xieyi");
            intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?module=agreement"));
            startActivity(intent);

            return ;
        } else if (viewId == R.id.item_settings) {
            Utils.utControlHit(mPageName, "clk_btn_recommendandsafety", initTBSProperty("a2o0j.11516635.button.recommednandsafety"));
            Utils.updateNextPageProperties("a2o0j.11516635.button.recommednandsafety");
            intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?module=settings"));
        } else if (viewId == R.id.item_degrade) {
            // Sends the stored isDegrade value, "false" when unset, to the downgrade switch API. A
            // "true" result stores "false" and a "false" result stores "true", so each confirmed
            // call flips the stored flag. Any other non-empty result leaves it unchanged. After
            // that, if the fragment still has a host, every activity is finished and the process
            // exits, even when the stored value did not change.
            String isDegrade= LocalDataUtil.get().getString("isDegrade","false");
            Map<String,Serializable> reqParams = new HashMap<>();
            reqParams.put("viewType",isDegrade);
            TVANet.getInstance().request(TVANet.getRequest()
                    .setParams(new ARequestParams("mtop.taobao.garvotra.devicejudgeapi.downgradeswitch","1.0",reqParams))
                    .setNetCallback(new ANetCallback<JSONObject>() {
                        @Override
                        public void onResult(AResponse<JSONObject> aResponse) {
                            if(aResponse.getData() != null){
                                try {
                                    JSONObject returnResult = aResponse.getData();
                                    if (returnResult != null) {
                                        String result = returnResult.getString("result");
                                        if (!TextUtils.isEmpty(result)) {
                                            if (TextUtils.equals("true", result)) {
                                                LocalDataUtil.get().put("isDegrade", "false");
                                            } else if (TextUtils.equals("false", result)) {
                                                LocalDataUtil.get().put("isDegrade", "true");
                                            }
                                        }
                                        // restart the app so the switched version takes effect
                                        if(getActivity() != null) {
                                            TVActivityManager.get().finishAllActivity();
                                            System.exit(0);
                                        }
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
        } else if (viewId == R.id.tv_miit_version) {
            // Opens the registration site in any app that can view it. If no app resolves the
            // intent, the in-app MiitGovActivity is opened instead.
            Intent web = new Intent(Intent.ACTION_VIEW);
            web.setData(Uri.parse("https://beian.miit.gov.cn/"));
            if (web.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(web);
            } else {
                Intent webView = new Intent(getContext(), MiitGovActivity.class);
                startActivity(webView);
            }
            return;
        }
        // Only the branches that build an intent and do not return reach this point, and only they
        // are gated on login.
        if (intent != null) {
            this.startNeedLoginActivity(intent);
        }
    }

    /**
     * Starts the intent only when the user is logged in; otherwise it shows the account login
     * screen and returns. If reading the login state throws, the login screen is opened from the
     * catch block and the target intent is still started afterward, because the catch does not
     * return.
     */
    protected void startNeedLoginActivity(Intent intent) {
        ZpLogger.d(this.TAG, "TAG  ---> Page_TbMyTaoBao;   ---- >  startNeedLoginActivity;  this =  " + this);
        try {
            boolean isLogin = CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin();
            if (!isLogin) {
                this.getHostBaseActivity().setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(this.getHostBaseActivity(), false);
                return;
            }
        } catch (Exception e) {
            ZpLogger.e(this.TAG, "get login state exception:" + e);
            this.getHostBaseActivity().setLoginActivityStartShowing();
            CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(this.getHostBaseActivity(), false);
        }

        this.startActivity(intent);
    }

    /**
     * After a successful login, isLoadHeadImg is cleared so the next initAccount loads the avatar
     * again, and the data is requested again. A failed login changes nothing.
     */
    @Override
    public void onLogin(boolean result) {
        if(result){
            isLoadHeadImg = false;
            getData();
        }
    }

    /**
     * Handles three kinds of view. Any ItemLayoutForNewMyTaobao gets its own focus styling, and
     * the two order items also highlight and scale their shared itemOrder container by 1.04. The
     * login item restyles tvLogout and picks its text from the login state. The registration text
     * only changes colour.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        if (v instanceof ItemLayoutForNewMyTaobao) {
            ((ItemLayoutForNewMyTaobao) v).setFocusStatus(v, hasFocus);
            if (viewId == R.id.item_order_all || viewId == R.id.item_order_wait_for_pay) {
                if (hasFocus) {
                    itemOrder.setBackgroundResource(R.drawable.bg_item_select);
                    itemOrder.setScaleX(1.04f);
                    itemOrder.setScaleY(1.04f);
                } else {
                    itemOrder.setBackgroundResource(0);
                    itemOrder.setScaleX(1);
                    itemOrder.setScaleY(1);
                }
            }
        } else if (viewId == R.id.item_login) {
            if (hasFocus) {
                itemLogin.setBackgroundResource(R.drawable.bg_item_select);
                itemLogin.setScaleX(1.04f);
                itemLogin.setScaleY(1.04f);
                tvLogout.setBackgroundResource(R.drawable.bg_item_btn_login_focused);
                tvLogout.setVisibility(View.VISIBLE);
                tvLogout.setTextColor(getResources().getColor(R.color.color_7b4722));
                // The same label order applies on focus and on blur: the isLogin(200) text first,
                // then the logged-in text, then the isSupportType(200) text, then the default
                // text. On blur the button is hidden in the first two cases and stays visible in
                // the last two.
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout_zxwj));
                } else {
                    if (User.isLogined()) {
                        tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_login));
                    } else {
                        if (UserManager.get().isSupportType(200)) {
                            tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_select));
                        } else {
                            tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout));
                        }
                    }
                }
            } else {
                itemLogin.setBackgroundResource(0);
                itemLogin.setScaleX(1);
                itemLogin.setScaleY(1);
                tvLogout.setBackgroundResource(R.drawable.bg_item_btn_login_unfocus);
                tvLogout.setTextColor(getResources().getColor(R.color.color_99ffffff));
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout_zxwj));
                    tvLogout.setVisibility(View.GONE);
                } else {
                    if (User.isLogined()) {
                        tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_login));
                        tvLogout.setVisibility(View.GONE);
                    } else {
                        if (UserManager.get().isSupportType(200)) {
                            tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_select));
                        } else {
                            tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout));
                        }
                    }
                }
            }
        } else if(viewId == R.id.tv_miit_version) {
            if(hasFocus) {
                tvMIITVersion.setTextColor(getResources().getColor(R.color.values_color_ffffff));
            } else {
                tvMIITVersion.setTextColor(getResources().getColor(R.color.color_59ffffff));
            }
        }
    }

    @Override
    public void showProgressDialog(boolean show) {
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_new_my_tao_bao_sp;
    }

    /**
     * The activity is passed to the presenter through a WeakReference, but the model gets a strong
     * reference. Because getHostBaseActivity throws for a non-BaseFragmentActivity host, the
     * presenter can only be created while the fragment is attached to such a host.
     */
    @Override
    protected MyTaoBaoPresenterV4 createPresenter() {
        BaseFragmentActivity activity = getHostBaseActivity();
        return new MyTaoBaoPresenterV4(new WeakReference<BaseFragmentActivity>(activity), new MyTaoBaoModel(activity), this);
    }

    /**
     * Unchecked generic cast: the target type is inferred from the assignment, so a layout view of
     * a different class fails with ClassCastException at the assignment. It requires getView() to
     * be non-null, so it can only be used after the content view exists.
     */
    private <T extends View> T findViewById(int id) {
        return (T) this.getView().findViewById(id);
    }

    private ConstraintLayout clMytaobao;

    private RoundImageView ivUserHead;
    private TextView tvUserNick;

    private ConstraintLayout itemLogin;
    private TextView tvLogout;
    private ItemLayoutForNewMyTaobao itemPoints;
    private ItemLayoutForNewMyTaobao itemCardBag;
    private SuperLegoMyTaoBaoScrollView scrollView;
    private ItemLayoutForNewMyTaobao itemPointsExchange;
    private ViewFlipper vfLogistics;
    private ItemLayoutForNewMyTaobao itemCart;


    private ConstraintLayout itemOrder;
    private TextView tvOrder;
    private ItemLayoutForNewMyTaobao itemOrderWaitForPay;
    private ItemLayoutForNewMyTaobao itemOrderAll;
    private ItemLayoutForNewMyTaobao itemCollection;
    private ItemLayoutForNewMyTaobao itemFollow;
    private ItemLayoutForNewMyTaobao itemFootprint;
    private ItemLayoutForNewMyTaobao itemAddress;

    private ItemLayoutForNewMyTaobao bannerHolder;

    private ItemLayoutForNewMyTaobao itemGeneralRules;
    private ItemLayoutForNewMyTaobao itemUserAgreement;
    private ItemLayoutForNewMyTaobao itemSettings;
    private ItemLayoutForNewMyTaobao itemDegrade;

    private TextView tvVersion;
    private TextView tvMIITVersion;

    /**
     * Pixel size of the values_dp_160 dimension, set in initView and used by getShopItemImageUrl
     * to build the "_WxH." image suffix.
     */
    private int mShopItemCardWidth;

    private PointsDialog pointsDialog;

    private LogisticsDialog logisticsDialog;

    /**
     * Binds every view before setListener runs, because setListener checks each field for null.
     * garvoTraSuperLegoHelper has to be set through setGarvoTraSuperLegoHelper before this runs,
     * since it is handed to the scroll view here. viewsLogisticsItem is created here, so
     * initLogistics must not run before initView.
     */
    @Override
    public void initView() {
        clMytaobao = findViewById(R.id.cl_mytaobao);

        ivUserHead = findViewById(R.id.iv_user_head);
        ivUserHead.setImageResource(R.drawable.user_pic_default);
        ivUserHead.setDrawWay(RoundImageView.DrawWay.poor);
        tvUserNick = findViewById(R.id.tv_user_nick);
        tvRebate = findViewById(R.id.tv_rebate);

        itemLogin = findViewById(R.id.item_login);
        tvLogout = findViewById(R.id.tv_logout);
        itemPoints = findViewById(R.id.item_points);
        itemCardBag = findViewById(R.id.item_card_bag);
        scrollView = findViewById(R.id.sv_view);
        scrollView.setTag("MyTaoBaoScrollView");
        // Only inside the standalone MyTaoBao activity does the page take initial focus and tell
        // the scroll view it is hosted there. In other hosts, such as a pager, focus is left to
        // the container.
        if(getFullPageName().contains("MyTaoBao")) {//isInMyTaobaoActivity
            initfocus();
            scrollView.setInMyTaobaoActivity(true);
        }
        if (scrollView != null) {
            if (isUseNewHome) {
                scrollView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.values_dp_100), 0, 0);
            } else {
                scrollView.setPadding(0, 0, 0, 0);
            }
        }
        itemPointsExchange = findViewById(R.id.item_points_exchange);

        ivLogisticsBg = findViewById(R.id.iv_logistics_bg);
        tvLogisticsInfo = findViewById(R.id.tv_logistics_info);
        tvLogisticsNewNum = findViewById(R.id.tv_logistics_new_num);
        itemLogistics = findViewById(R.id.item_logistics);
        itemLogistics.setVisibility(View.GONE);
        vfLogistics = findViewById(R.id.vf_logistics);
        itemCart = findViewById(R.id.item_cart);

        itemDegrade = findViewById(R.id.item_degrade);
        itemOrder = findViewById(R.id.item_order);
        tvOrder = findViewById(R.id.tv_order);
        itemOrderWaitForPay = findViewById(R.id.item_order_wait_for_pay);
        itemOrderAll = findViewById(R.id.item_order_all);

        itemCollection = findViewById(R.id.item_collection);
        itemFollow = findViewById(R.id.item_follow);
        itemFootprint = findViewById(R.id.item_footprint);
        itemAddress = findViewById(R.id.item_address);

        bannerHolder = findViewById(R.id.banner_holder);

        itemGeneralRules = findViewById(R.id.item_general_rules);
        itemUserAgreement = findViewById(R.id.item_user_agreement);
        itemSettings = findViewById(R.id.item_settings);
        tvVersion = findViewById(R.id.tv_version);
        tvMIITVersion = findViewById(R.id.tv_miit_version);
        scrollView.setGarvoTraSuperLegoHelper(garvoTraSuperLegoHelper);

        mShopItemCardWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_160);
        viewsLogisticsItem = new ArrayList<>();
        setListener();

        // The version label is set only when SystemConfig.APP_VERSION is non-empty; debug builds
        // show extra build information.
        if (!TextUtils.isEmpty(SystemConfig.APP_VERSION)) {
            if (Config.isDebug()) {
                tvVersion.setText(SystemConfig.APP_VERSION + " - DBI6.7.15 - debug - 20160517112025-10-11 18:02:44");
            } else {
                if (TextUtils.isEmpty("DBI")) {
                    tvVersion.setText(SystemConfig.APP_VERSION);
                } else {
                    tvVersion.setText(SystemConfig.APP_VERSION + " - " + "DBI");
                }
            }
        }

        // A registration number stored under "gxbLiscense" replaces the built-in text; the
        // built-in text is used when the stored value is empty or missing.
        String gxbLiscense = SharePreferences.getString("gxbLiscense");
        if(!TextUtils.isEmpty(gxbLiscense)) {
            tvMIITVersion.setText("工信部备案号：" + gxbLiscense);
        } else {
            tvMIITVersion.setText("工信部备案号：浙ICP备15016867号-2A");
        }

        // The cached banner is shown at once so the banner slot is filled before the presenter's
        // getBanner result arrives.
        loadCacheBanner();
        initDeviceDegrade();
    }

    /**
     * Uses this fragment as the click and focus listener for every item. The flipper's listeners
     * are replaced later with its own handlers in initLogistics. The registration label becomes
     * focusable and clickable for only one channel value.
     */
    private void setListener(){
        if (null != itemLogin) {
            itemLogin.setOnClickListener(this);
            itemLogin.setOnFocusChangeListener(this);
        }

        if (null != itemPoints) {
            itemPoints.setOnClickListener(this);
            itemPoints.setOnFocusChangeListener(this);
        }
        if (null != itemCardBag) {
            itemCardBag.setOnClickListener(this);
            itemCardBag.setOnFocusChangeListener(this);
        }
        if (null != itemPointsExchange) {
            itemPointsExchange.setOnClickListener(this);
            itemPointsExchange.setOnFocusChangeListener(this);
        }
        if (null != vfLogistics) {
            vfLogistics.setOnClickListener(this);
            vfLogistics.setOnFocusChangeListener(this);
        }
        if (null != itemCart) {
            itemCart.setOnClickListener(this);
            itemCart.setOnFocusChangeListener(this);
        }

        if (null != itemOrderWaitForPay) {
            itemOrderWaitForPay.setOnClickListener(this);
            itemOrderWaitForPay.setOnFocusChangeListener(this);
        }
        if (null != itemOrderAll) {
            itemOrderAll.setOnClickListener(this);
            itemOrderAll.setOnFocusChangeListener(this);
        }
        if (null != itemCollection) {
            itemCollection.setOnClickListener(this);
            itemCollection.setOnFocusChangeListener(this);
        }
        if (null != itemFollow) {
            itemFollow.setOnClickListener(this);
            itemFollow.setOnFocusChangeListener(this);
        }
        if (null != itemFootprint) {
            itemFootprint.setOnClickListener(this);
            itemFootprint.setOnFocusChangeListener(this);
        }
        if (null != itemAddress) {
            itemAddress.setOnClickListener(this);
            itemAddress.setOnFocusChangeListener(this);
        }
        if (null != bannerHolder) {
            bannerHolder.setOnClickListener(this);
            bannerHolder.setOnFocusChangeListener(this);
        }
        if (null != itemGeneralRules) {
            itemGeneralRules.setOnClickListener(this);
            itemGeneralRules.setOnFocusChangeListener(this);
        }
        if (null != itemUserAgreement) {
            itemUserAgreement.setOnClickListener(this);
            itemUserAgreement.setOnFocusChangeListener(this);
        }
        if (null != itemSettings) {
            itemSettings.setOnClickListener(this);
            itemSettings.setOnFocusChangeListener(this);
        }
        if(null != itemDegrade){
            itemDegrade.setOnClickListener(this);
            itemDegrade.setOnFocusChangeListener(this);
        }
        if("2016030415".equals(Config.getChannel())) {
            tvMIITVersion.setFocusable(true);
            tvMIITVersion.setOnClickListener(this);
            tvMIITVersion.setOnFocusChangeListener(this);
        }
    }

    /**
     * Stores the banner as fastjson text under "Banner_BO_key", the key that loadCacheBanner reads
     * back. Serialization errors are only printed.
     */
    private void cacheBanner2disk() {
            if (banner != null) {
                try {
                    SharePreferences.put("Banner_BO_key", JSON.toJSONString(banner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Reverses cacheBanner2disk. A parse failure leaves the banner unset. Because setBanner caches
     * again, a successful load writes the same entry back.
     */
    private void loadCacheBanner() {
        String cacheJson = SharePreferences.getString("Banner_BO_key", "");
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                BannerBo banner = JSON.parseObject(cacheJson, BannerBo.class);
                setBanner(banner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPointsCount(String pointsCount) {
        itemPoints.setTvTitle(pointsCount, true);
    }

    /**
     * Only the exact string "false" from getChecked counts as not signed in; any other value, null
     * included, takes the signed branch. The signed branch still checks getTodayPoints before it
     * shows the days text. The result dialog is created anew and shown only when showDialog is
     * true.
     */
    @Override
    public void setSignPointsStatus(boolean showDialog, TaobaoPointCheckinStatusBo checkinStatusBo){
        if(checkinStatusBo != null){
            if("false".equals(checkinStatusBo.getChecked())){
                if(itemPoints != null) {
                    itemPoints.setTvPointsSign(getString(R.string.ytsdk_all_taobao_point_sign_false));
                }
                if(itemPoints != null && !TextUtils.isEmpty(checkinStatusBo.getTodayPoints())) {
                    itemPoints.setTvSubTitle(getString(R.string.ytsdk_all_taobao_point_count, checkinStatusBo.getTodayPoints()));
                }
            } else {
                if(itemPoints != null) {
                    itemPoints.setTvPointsSign(getString(R.string.ytsdk_all_taobao_point_sign_true));
                }
                if(itemPoints != null && !TextUtils.isEmpty(checkinStatusBo.getTodayPoints())) {
                    itemPoints.setTvSubTitle(getString(R.string.ytsdk_all_taobao_point_sign_days, checkinStatusBo.getDays()));
                }
            }

            if(showDialog) {
                pointsDialog = new PointsDialog(getHostBaseActivity(), R.style.custom_dialog);
                pointsDialog.setSignPointsResult(checkinStatusBo);
                pointsDialog.show();
            }
        }
    }


    /**
     * The picture URL is rewritten to the card size before display. A count of 0 shows the
     * zero-count text instead of a number.
     */
    @Override
    public void setCartCount(int count, String imgUrl) {
        itemCart.setIvItemPic(count, getShopItemImageUrl(imgUrl));
        if (count != 0) {
            itemCart.setTvSubTitle(getString(R.string.ytsdk_all_taobao_cart_count, count + ""));
        } else {
            itemCart.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_cart_count_zero));
        }
    }

    /**
     * Only the last 10 characters are searched for "_sum.". Example with a 240px card:
     * "img.jpg_sum.jpg" splits into "img.j" and "pg_sum.jpg", and the tail becomes
     * "pg_240x240.jpg", giving "img.jpg_240x240.jpg". A "_sum." earlier in the URL is not touched.
     * Null input, or input of 10 characters or fewer, is returned unchanged.
     */
    private String getShopItemImageUrl(String url) {
        if (url != null && url.length() > 10) {
            return url.substring(0, url.length() - 10) + url.substring(url.length() - 10, url.length()).replace("_sum.", "_" + mShopItemCardWidth + "x" + mShopItemCardWidth + ".");
        } else {
            return url;
        }
    }


    /**
     * The count is compared as text, so only exactly "0" shows the zero message. A value such as
     * "00" or null is passed into the formatted string.
     */
    @Override
    public void setOrderCount(String tabCode, String count) {
        if (ORDER_TABCODE_ALL.equals(tabCode)) {
            if (!"0".equals(count)) {
                itemOrderAll.setTvSubTitle(getString(R.string.ytsdk_all_taobao_order_all, count));
            } else {
                itemOrderAll.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_order_all_zero));
            }
        } else {
            if (!"0".equals(count)) {
                itemOrderWaitForPay.setTvSubTitle(getString(R.string.ytsdk_all_taobao_order_for_pay, count));
            } else {
                itemOrderWaitForPay.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_order_for_pay_zero));
            }
        }
    }

    /**
     * Empty or "0" counts both show the zero-count text; setFollowCount below uses the same rule.
     */
    @Override
    public void setCollectCount(String count) {
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            itemCollection.setTvSubTitle(getString(R.string.ytsdk_all_taobao_collect_count, count));
        } else {
            itemCollection.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_collect_count_zero));
        }
    }

    @Override
    public void setFollowCount(String count) {
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            itemFollow.setTvSubTitle(getString(R.string.ytsdk_all_taobao_follow_count, count));
        } else {
            itemFollow.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_follow_count_zero));
        }
    }


    private ImageView ivLogisticsBg;
    private ConstraintLayout itemLogistics;
    public TextView tvLogisticsInfo;
    public TextView tvLogisticsNewNum;
    /**
     * Guards initAccount so the avatar URL is requested only once per login; onLogin resets it.
     */
    private boolean isLoadHeadImg = false;
    private boolean loginIsCanceled;
    private GarvoTraSuperLegoHelper garvoTraSuperLegoHelper;

    private TextView tvRebate;

    /**
     * UT report data supplied by the container. While it is null, setUserVisibleHint, enterUT and
     * exitUT do nothing, and the object's "args" member becomes the page properties sent in
     * exitUT.
     */
    private JSONObject report;


    public void setGarvoTraSuperLegoHelper(GarvoTraSuperLegoHelper garvoTraSuperLegoHelper) {
      this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
    }

    /**
     * Shows the logged-in account. The avatar request is skipped while isLoadHeadImg is set. The
     * nick is URL-encoded as GBK before it goes into the avatar query string.
     */
    @Override
    public void initAccount() {
        Log.d("Page_TbMyTaoBao", "initAccount: ");
        tvUserNick.setText(User.getNick());
        tvRebate.setText(getResources().getString(R.string.ytsdk_mytaobao_rebate_tips));
        tvRebate.setVisibility(View.VISIBLE);
        ivUserHead.setVisibility(View.VISIBLE);
        tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_login));
        ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!isLoadHeadImg) {
            isLoadHeadImg = true;
            MImageLoader.getInstance().displayImage(this, "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + DataEncoder.urlEncode(User.getNick(), "GBK"), ivUserHead);
        }
    }

    private List<ItemLogisticsView> viewsLogisticsItem;

    /**
     * Rebuilds the logistics flipper from scratch on each call: it removes the old children,
     * clears viewsLogisticsItem and adds one ItemLogisticsView per delivery. A null module, a null
     * list or an empty list hides the whole card.
     */
    @Override
    public void initLogistics(OrderModule orderModule) {
        if (orderModule == null || orderModule.getDeliveryList() == null) {
            itemLogistics.setVisibility(View.GONE);
            return;
        }
        vfLogistics.removeAllViews();
        viewsLogisticsItem.clear();
        List<DeliveryListBean> deliveryList = orderModule.getDeliveryList();
        if (deliveryList != null && deliveryList.size() > 0) {
            Utils.utExposeHit(mPageName, "Button_P_Logistics", initTBSProperty("a2o0j.11516635.Button.P_Logistics"));
            tvLogisticsNewNum.setText(getString(R.string.ytsdk_all_taobao_logistics_num,"" + deliveryList.size()));
            vfLogistics.stopFlipping();
            // Flipping stops first so a list that shrinks to one entry does not keep rotating. It
            // restarts, every 5000 ms, only when there are two or more deliveries.
            if (deliveryList.size() > 1) {
                vfLogistics.setFlipInterval(5000);
                vfLogistics.startFlipping();
            }
            for (int index = 0; index < deliveryList.size(); index++) {
                ItemLogisticsView itemLogisticsView = new ItemLogisticsView(getHostBaseActivity());
                // Children are not focusable, so focus stays on the flipper and its focus listener
                // below handles all the highlighting.
                itemLogisticsView.setFocusable(false);
                viewsLogisticsItem.add(itemLogisticsView);
                // If the flipper already has focus, new children get the focused colours now,
                // because the focus listener only recolours on a focus change.
                if(vfLogistics.hasFocus()) {
                    itemLogisticsView.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_7b4722));
                    itemLogisticsView.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                }

                DeliveryListBean deliveryListBean = deliveryList.get(index);
                itemLogisticsView.ivLogistics.setImageResource(R.drawable.icon_logistics_banner_default);
                if (!TextUtils.isEmpty(deliveryListBean.getIcon())) {
                    MImageLoader.getInstance().displayImage(this, deliveryListBean.getIcon(), itemLogisticsView.ivLogistics);
                }
                if (deliveryListBean != null) {
                    if (!TextUtils.isEmpty(deliveryListBean.getStatus())) {
                        itemLogisticsView.tvItemLogisticsStatus.setText(deliveryListBean.getStatus());
                        // The background is chosen by exact status text: the signed status, the
                        // in-transit status, or the creation background for every other non-empty
                        // status.
                        if ("已签收".equals(deliveryListBean.getStatus())) {
                            itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_finish);
                        } else if ("运输中".equals(deliveryListBean.getStatus())) {
                            itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_transport);
                        } else {
                            itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_create);
                        }
                    }
                    if (!TextUtils.isEmpty(deliveryListBean.getTime())) {
                        itemLogisticsView.tvItemLogisticsTime.setText(deliveryListBean.getTime());
                    }
                    if (!TextUtils.isEmpty(deliveryListBean.getTips())) {
                        itemLogisticsView.tvItemLogisticsInfo.setText(deliveryListBean.getTips());
                    }
                }
                // The trade id and trace number stored on each child are what the click handler
                // below sends to the presenter.
                DeliveryListExt deliveryListExt = deliveryListBean.getExt();
                if (deliveryListExt != null) {
                    itemLogisticsView.setOrderId(deliveryListExt.getTradeId());
                    itemLogisticsView.setMailNo(deliveryListExt.getTraceNo());
                }
                vfLogistics.addView(itemLogisticsView);
            }
            // Replaces the listener set in setListener. It reads the ids from whichever child the
            // flipper is showing at the moment of the click.
            vfLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemLogisticsView currentView = (ItemLogisticsView) vfLogistics.getCurrentView();
                    Utils.utControlHit(mPageName, "Button_P_Logistics", initTBSProperty("a2o0j.11516635.Button.P_Logistics"));
                    Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Logistics");
                    mPresenter.getSingleLogisticsInfo(currentView.getOrderId(), currentView.getMailNo());
                }
            });

            vfLogistics.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        for (ItemLogisticsView view : NewMyTaobaoSuperLegoFragment.this.viewsLogisticsItem) {
                            tvLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                            tvLogisticsNewNum.setTextColor(getResources().getColor(R.color.color_7b4722));
                            view.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_7b4722));
                            view.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                        }
                        ivLogisticsBg.setBackgroundResource(R.drawable.bg_item_default_select);
                        itemLogistics.setBackgroundResource(R.drawable.bg_item_select);
                        itemLogistics.setScaleX(1.04f);
                        itemLogistics.setScaleY(1.04f);
                    } else {
                        for (ItemLogisticsView view : NewMyTaobaoSuperLegoFragment.this.viewsLogisticsItem) {
                            tvLogisticsInfo.setTextColor(getResources().getColor(R.color.color_ffd9a8));
                            tvLogisticsNewNum.setTextColor(getResources().getColor(R.color.color_b59b75));
                            view.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_ffd9a8));
                            view.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.white));
                        }
                        ivLogisticsBg.setBackgroundResource(R.drawable.bg_item_default);
                        itemLogistics.setBackgroundResource(0);
                        itemLogistics.setScaleX(1);
                        itemLogistics.setScaleY(1);
                    }
                }
            });

            itemLogistics.setVisibility(View.VISIBLE);
        } else {
            itemLogistics.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new LogisticsDialog on each call and hands it the detail for the clicked delivery.
     */
    @Override
    public void setSingleLogistics(OrderListLogistics orderListLogistics){
        logisticsDialog = new LogisticsDialog(getHostBaseActivity(), R.style.custom_dialog);
        logisticsDialog.setData(orderListLogistics);
    }

    private CustomDialog customDialog;


    /**
     * The dialog is created on the first call and reused after that, so the builder made on later
     * calls is not used. Calls made after the host activity is destroyed are skipped, and any
     * throwable is only printed.
     */
    @Override
    public void showPointsSigned() {
        try {
            if (!getHostBaseActivity().isHasDestroyActivity()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostBaseActivity())
                        .setType(CustomDialog.Type.no_btn)
                        .setMainCopywriter(getResources().getString(R.string.ytsdk_all_taobao_point_today_signed))
                        .setDeputyCopywriter(getResources().getString(R.string.ytsdk_all_taobao_point_tomorrow_fight));
                if (customDialog == null) {
                    customDialog = builder.create();
                }
                customDialog.show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Unlike showPointsSigned, this creates and shows a new dialog for each message.
     */
    @Override
    public void showErrorPointsSigned(String result) {
        try {
            if (!getHostBaseActivity().isHasDestroyActivity()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostBaseActivity())
                        .setType(CustomDialog.Type.no_btn)
                        .setOneLineResultMessage(result);
                builder.create().show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private BannerBo banner;

    /**
     * A null banner also replaces the stored one, so a later banner click shows the "try later"
     * message; only a non-null banner is drawn and cached.
     */
    @Override
    public void setBanner(BannerBo banner) {
        this.banner = banner;
        if (this.banner != null) {
            MImageLoader.getInstance().displayImage(this, banner.getPic(), bannerHolder.getIvItemBg(), 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.values_dp_8));
            cacheBanner2disk();
        }
    }

    /**
     * Resets the page to a state without account data. The header shows one of three states:
     * logged in under isLogin(200), supported under isSupportType(200) but not logged in, or a
     * plain logged-out default. After that, the cart, order, collection, follow, footprint and
     * address subtitles are cleared and the logistics card is hidden.
     */
    private void clearSubTitle() {
        if (UserManager.get().isLogin(200)) {
            String photoUrl = UserManager.get().getProfilePhoto(200);

            TVImage.show(TVImage.Builder.withString(getHostBaseActivity(), photoUrl)
                    .error(R.drawable.user_pic_default).circle(true), ivUserHead);
            tvUserNick.setText(UserManager.get().getNickName(200));
            tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout_zxwj));
            tvRebate.setVisibility(View.VISIBLE);
            tvRebate.setText(getResources().getString(R.string.ytsdk_mytaobao_select_zxwj));
        }else{
            if (UserManager.get().isSupportType(200)) {
                tvRebate.setVisibility(View.GONE);
                String photoUrl = UserManager.get().getProfilePhoto(200);

                TVImage.show(TVImage.Builder.withString(getHostBaseActivity(), photoUrl)
                        .error(R.drawable.user_pic_default).circle(true), ivUserHead);
                tvUserNick.setText(UserManager.get().getNickName(200));
                tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_select));
            }else{
                tvRebate.setVisibility(View.GONE);
                ivUserHead.setImageResource(R.drawable.user_pic_default);
                tvUserNick.setText(getActivity().getResources().getString(R.string.ytsdk_mytaobao_unlogin_tips));
                tvLogout.setText(getResources().getString(R.string.ytsdk_mytaobao_loginout));
            }
        }

        itemCart.setTvSubTitle(null);
        itemCart.setIvItemPic(0, "");

        itemOrderWaitForPay.setTvSubTitle(null);
        itemOrderAll.setTvSubTitle(null);

        itemLogistics.setVisibility(View.GONE);

        itemCollection.setTvSubTitle(null);
        itemFollow.setTvSubTitle(null);
        itemFootprint.setTvSubTitle(null);
        itemAddress.setTvSubTitle(null);
    }

    public boolean isLoginIsCanceled() {
        return loginIsCanceled;
    }

    public void setLoginIsCanceled(boolean loginIsCanceled) {
        this.loginIsCanceled = loginIsCanceled;
    }

    public JSONObject getReport() {
        return this.report;
    }

    public void setReport(JSONObject mReport) {
        report = mReport;
    }

    /**
     * Used when the fragment sits in a pager. Everything is skipped while report is null. Becoming
     * visible clears isPageDismiss and logs page appear; a pager item also reloads the banner and
     * either loads data when the session is valid or resets the items. Becoming hidden sets
     * isPageDismiss and logs page disappear.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ZpLogger.d(TAG, "isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if(report!=null){
            if (isVisibleToUser) {
                isPageDismiss = false;
                enterUT();
                if (isPagerItem) {
                    if (mPresenter != null) {
                        mPresenter.getBanner();
                    }
                    if (RemoteLogin.isSessionValid(Mtop.getMtopInstance("INNER"), null)) {
                        getData();
                    } else {
                        clearSubTitle();
                    }
                }
            } else {
                isPageDismiss = true;
                exitUT();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZpLogger.v(TAG, "onResume ");
        try {
            // Reloads only outside the MyTaoBao activity, and for a pager item only while it is
            // the visible page. clearSubTitle runs right after getData is requested, so the shown
            // values stay reset until the View setters are called again. Exceptions, including the
            // host type check, are caught here so the UT step below still runs.
            if(!getFullPageName().contains("MyTaoBao") && (!isPagerItem || getUserVisibleHint())) {
                if (mPresenter != null) {
                    mPresenter.getBanner();
                }
                if (RemoteLogin.isSessionValid(Mtop.getMtopInstance("INNER"), null)) {
                    getData();
                }
                clearSubTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isPageDismiss keeps onResume and onPause in step with setUserVisibleHint. A pager page
        // that is not visible does not send appear or disappear events when the activity resumes
        // or pauses.
        if (!isPageDismiss) {
            enterUT();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZpLogger.v(TAG, "onPause ");
        if (!isPageDismiss) {
            exitUT();
        }
    }

    /**
     * Starts true, so no UT page events are sent until setUserVisibleHint reports the page
     * visible.
     */
    private boolean isPageDismiss = true;

    public void enterUT() {
        if (report != null && !TextUtils.isEmpty(mPageName)) {
            Utils.utPageAppear(mPageName, mPageName);
        }
    }

    /**
     * Sends the report's "args" as page properties before the disappear event. A null conversion
     * result becomes an empty map, and a JSONException is only printed.
     */
    public void exitUT() {
        try {
            if (report != null) {
                JSONObject args = report.optJSONObject(KEY_ARGS);
                if (!TextUtils.isEmpty(mPageName)) {
                    Map map = VenueProtocolUtil.JSONtoMap(args);
                    if (map == null) {
                        map = new HashMap();
                    }
                    ZpLogger.i(TAG, OBJ + ".exitUI TBS=updatePageProperties(" + map + ")");
                    Utils.utUpdatePageProperties(mPageName, map);
                    Utils.utPageDisAppear(mPageName);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SuperLegoMyTaoBaoScrollView getScrollView() {
        return scrollView;
    }

    /**
     * When focus is inside the scroll view, this jumps it to the top and returns true so the
     * caller can treat the key as handled. Otherwise it returns false and does not scroll.
     */
    public boolean isBackScrollToTop() {
        if (scrollView != null && scrollView.hasFocus()) {
            scrollView.scrollTo(0, 0);
            return true;
        }
        return false;
    }

    private boolean isUseNewHome = false;

    private void initfocus(){
        itemCardBag.requestFocus();
        itemCardBag.setFocusStatus(itemPoints, true);
    }
    /**
     * A refresh that is not a logout reloads the banner and data; note that mPresenter is not
     * null-checked here. After a logout, the standalone MyTaoBao activity is finished, while an
     * embedded page only resets its items.
     */
    public void refresh(boolean isLogOut) {
        if(!isLogOut){
            mPresenter.getBanner();
            getData();
        } else {
            if(getFullPageName().contains("MyTaoBao")) {//isInMyTaobaoActivity
                getHostBaseActivity().finish();
            } else {
                clearSubTitle();
            }
        }
    }

    /**
     * Starts a data load by requesting only the "all" order count from the presenter; with no
     * presenter nothing is requested and only the log line runs.
     */
    public void getData() {
        if (mPresenter != null) {
            mPresenter.getOrderCount(ORDER_TABCODE_ALL);
        }
        ZpLogger.v(TAG, "Page_TbMyTaoBao.initData.getOrderCount " );
    }


    /**
     * The downgrade item is hidden on simple-version devices and when the "demo_config" preference
     * is empty. It is shown only when that JSON holds a non-empty "whiteDeviceList" that
     * isShowDegrade matches. Its title comes from the stored isDegrade flag, and any other case
     * leaves the layout's visibility as it is. Parse errors and every other throwable are printed
     * and ignored.
     */
    private void initDeviceDegrade(){
        try {
            if(itemDegrade != null && !ZPDevice.isSimpleVersion(getActivity())){
                String value = (String) GarvoTraSharedPerference.getSp(getActivity(), "demo_config","");
                if (TextUtils.isEmpty(value)) {
                    itemDegrade.setVisibility(View.GONE);
                    return;
                }else{
                    JSONObject jsonObject = new JSONObject(value);
                    JSONArray whiteDeviceList = jsonObject.optJSONArray("whiteDeviceList");
                    if (whiteDeviceList != null && whiteDeviceList.length() > 0) {
                        boolean isShow = isShowDegrade(whiteDeviceList);
                        if(isShow){
                            itemDegrade.setVisibility(View.VISIBLE);
                            if("true".equals(LocalDataUtil.get().getString("isDegrade","false"))) {
                                itemDegrade.setTvTitle("切换成视频版本", false);
                            } else{
                                itemDegrade.setTvTitle("切换成图文版本", false);
                            }
                        }
                    }
                }
            }else{
                itemDegrade.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are compared case-insensitively. An entry equal to the device id returns true. An
     * entry equal to either MAC value returns true unless it contains one of the two excluded MAC
     * strings. Empty MAC values become "", so only an empty entry would match them. No match, or
     * an empty list, returns false.
     */
    private boolean isShowDegrade(JSONArray whiteList){
        if (whiteList != null && whiteList.length() > 0) {
            for (int index = 0; index < whiteList.length(); index++) {
                String degrade = TextUtils.isEmpty(whiteList.optString(index)) ? "" : whiteList.optString(index).toLowerCase();
                String mac = TextUtils.isEmpty(ZPDeviceImpl.getWifiModuleMac(getActivity())) ? "" : ZPDeviceImpl.getWifiModuleMac(getActivity()).toLowerCase();
                String macAddress = TextUtils.isEmpty(ZPDeviceImpl.getMacAddress()) ? "" : ZPDeviceImpl.getMacAddress().toLowerCase();
                if(TextUtils.equals(degrade, ZPDevice.getZpDid(null).toLowerCase())){
                    return true;
                }else{
                    if(TextUtils.equals(degrade,mac) || TextUtils.equals(degrade,macAddress)){
                        if(!degrade.contains("02:00:00:00:00:00") && !degrade.contains("020000000000")){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called from the generated Ocean event dispatcher for "zxwj_init_status". A true payload
     * resets the header and items through clearSubTitle; false does nothing.
     */
    public void onZxwjInitStatusChanged(OceanEvent<Boolean> event){
        if(event == null){
            return;
        }
        if(event.getData()){
            clearSubTitle();
        }
    }
}
