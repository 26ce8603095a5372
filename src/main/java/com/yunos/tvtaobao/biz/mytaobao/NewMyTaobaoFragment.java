/*
 * Builds the account home screen of a TV app, a grid of tiles that the user moves through with the
 * D-pad. The presenter made in createPresenter loads the data. It answers through the
 * MyTaoBaoContract.View callbacks here, which fill in the points, cart, order, collection, follow,
 * logistics and banner tiles. A click goes to onClick, which records a tracking hit and builds an
 * Intent; startNeedLoginActivity then sends the user to login first if needed. The banner field is
 * shared by three paths: a disk cache read at startup, a later network result that overwrites it,
 * and a worker thread that saves it back.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import com.yunos.zalriria.biz.mytaobao.LogisticsDialog;
import com.yunos.zalriria.biz.mytaobao.PointsDialog;
import com.yunos.zalriria.biz.mytaobao.CustomScrollView;
import com.yunos.zalriria.biz.mytaobao.ItemLayoutForNewMyTaobao;
import com.yunos.zalriria.biz.mytaobao.ItemLogisticsView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.PageMapConfig;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.DataEncoder;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BaseMVPFragment;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.DeliveryListBean;
import com.yunos.tvtaobao.biz.request.bo.DeliveryListExt;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.SerializableManager;
import com.yunos.tvtaobao.businessview.R;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosted only inside a BaseActivity, since nearly every method goes through getHostBaseActivity.
 * It acts as both the presenter's view and the click and focus listener for every tile.
 */
public class NewMyTaobaoFragment extends BaseMVPFragment<MyTaoBaoPresenter> implements MyTaoBaoContract.View, View.OnClickListener, View.OnFocusChangeListener {
    private final String TAG = "Page_TbMyTaoBao";
    private RoundImageView ivUserHead;
    private TextView tvUserNick;
    private ImageView ivLogout;
    private ItemLayoutForNewMyTaobao itemPoints;//积分
    private CustomDialog customDialog;//积分签到弹框
    private PointsDialog pointsDialog;
    private LogisticsDialog logisticsDialog;
    private ItemLayoutForNewMyTaobao itemCardBag;//卡包
    private ItemLayoutForNewMyTaobao itemPointsExchange;//积分兑换
    private ImageView ivLogisticsBg;//物流背景
    private ViewFlipper vfLogistics;//物流滚动view
    private ConstraintLayout itemLogistics;//物流item整体view
    /**
     * Holds the same ItemLogisticsView objects that sit in vfLogistics. initLogistics rebuilds it,
     * and the flipper's focus listener walks it to recolour each entry.
     */
    private List<ItemLogisticsView> viewsLogisticsItem;//物流详情数据list
    public TextView tvLogisticsInfo;//物流状态
    public TextView tvLogisticsNewNum;//物流更新数量
    /**
     * Pixel size of the dp_160 dimension, read in initView. getShopItemImageUrl turns it into the
     * "WxW" size suffix of cart image URLs.
     */
    private int mShopItemCardWidth;//店铺商品图片宽度
    private ItemLayoutForNewMyTaobao itemCart;//购物车
    private ConstraintLayout itemOrder;
    private TextView tvOrder;
    private ItemLayoutForNewMyTaobao itemOrderWaitForPay;//代支付
    private ItemLayoutForNewMyTaobao itemOrderAll;//全部订单
    /**
     * Sent to the presenter by getData and matched in setOrderCount; any other tab code fills the
     * wait-for-pay tile instead.
     */
    public final String ORDER_TABCODE_ALL = "all";//获取全部订单数量
    private ItemLayoutForNewMyTaobao itemCollection;//收藏
    private ItemLayoutForNewMyTaobao itemFollow;//关注
    private ItemLayoutForNewMyTaobao itemFootprint;//足迹
    private ItemLayoutForNewMyTaobao itemAddress;//地址库
    private ItemLayoutForNewMyTaobao bannerHolder;//运营位
    private ImageLoaderManager imageLoader;
    /**
     * Stays null until the disk cache or setBanner supplies one. While it is null, clicking the
     * banner tile shows a retry message instead of navigating.
     */
    private BannerBo banner;
    private TextView tvVersion;
    private ConstraintLayout clMytaobao;
    private CustomScrollView scrollView;

    /**
     * Android recreates fragments by reflection, so a public no-argument constructor has to exist.
     */
    public NewMyTaobaoFragment() {
    }

    /**
     * getActivity() is null while detached, and the instanceof test is false for null too. So a
     * detached fragment or a host of another type throws a RuntimeException with an empty message
     * rather than returning null.
     */
    private BaseActivity getHostBaseActivity() {
        if (!(getActivity() instanceof BaseActivity)) {
            throw new RuntimeException("");
        }
        return (BaseActivity) getActivity();
    }

    /**
     * Used as the page name for every tracking hit. refresh and initView also check it for
     * "MyTaoBao" to tell the standalone page from an embedded one.
     */
    private String getFullPageName() {
        BaseActivity baseActivity = getHostBaseActivity();
        return baseActivity.getFullPageName();
    }

    /**
     * Starts from the map that Utils.getProperties returns and adds "spm" only when the argument
     * is non-empty. Only the banner spm ("...P_Newgame") is also passed through Utils.modifyProps.
     * Example: "a2o0j.11516635.Button.P_Cart" gives the base map plus spm=that string.
     */
    public Map<String, String> initTBSProperty(String spm) {
        Map<String, String> p = Utils.getProperties();
        if (!TextUtils.isEmpty(spm)) {
            p.put("spm", spm);
        }

        if ("a2o0j.11516635.Button.P_Newgame".equals(spm)) {
            Utils.modifyProps(p);
        }

        return p;
    }

    /**
     * Each branch first records a control hit and sets next-page properties with the same spm.
     * Most branches then fill in an Intent that is started at the end through
     * startNeedLoginActivity. The points branch leaves intent null and hands the work to the
     * presenter, so nothing is started from here.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int i = v.getId();
        // Logout checks login by itself: a logged-out user gets a toast instead of the logout
        // screen.
        if (i == R.id.iv_logout) {
            Utils.utControlHit(getFullPageName(), "Button_P_Logout", initTBSProperty("a2o0j.11516635.Button.P_Logout"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Logout");
            getHostBaseActivity().setHuodong("my_taobao_account");
            boolean status = CoreApplication.getLoginHelper(getHostBaseActivity()).isLogin();
            if (status) {
                intent = new Intent(getHostBaseActivity(), LogoutActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getHostBaseActivity(), getString(R.string.ytsdk_account_error), Toast.LENGTH_LONG).show();
            }
        } else if (i == R.id.item_points) {
            Utils.utControlHit(getFullPageName(), "Button_P_Sign", initTBSProperty("a2o0j.11516635.Button.P_Sign"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Sign");
            // mPresenter may be null if the presenter was never created, so the call is guarded.
            if (mPresenter != null) {
                mPresenter.pointsSign();
            }
        } else if (i == R.id.item_card_bag) {
            Utils.utControlHit(getFullPageName(), "Button_P_Coupon", initTBSProperty("a2o0j.11516635.Button.P_Coupon"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Coupon");
            getHostBaseActivity().setHuodong("my_taobao_youhuiquan");
            intent = new Intent();
            // The web coupon page is used only when all three hold: the global config exists, its
            // coupon flag is on, and the page map has a non-empty "coupon" entry. Every other case
            // opens the native coupon activity by class name.
            if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && GlobalConfigInfo.getInstance().getGlobalConfig().coupon.isShowH5Coupon()) {
                String page = PageMapConfig.getPageUrlMap().get("coupon");
                if (!TextUtils.isEmpty(page)) {
                    intent.setData(Uri.parse("zalriria://home?module=common&page=" + page));
                } else {
                    intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
                }
            } else {
                intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
            }
        } else if (i == R.id.item_points_exchange) {
            Utils.utControlHit(getFullPageName(), "Button_P_ExchangeIntegral", initTBSProperty("a2o0j.11516635.Button.P_ExchangeIntegral"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_ExchangeIntegral");
            intent = new Intent();
            // setPackage keeps the deep link inside this app, so another app handling the zalriria
            // scheme cannot receive it.
            intent.setPackage(getHostBaseActivity().getPackageName());
            intent.setData(Uri.parse(String.format("zalriria://home?module=%s", "point")));
        } else if (i == R.id.item_cart) {
            Utils.utControlHit(getFullPageName(), "Button_P_Cart", initTBSProperty("a2o0j.11516635.Button.P_Cart"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Cart");
            getHostBaseActivity().setHuodong("my_taobao_cart");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.zalriria.android.cart.ui.activity.ShopCartListActivity");
        } else if (i == R.id.item_order_wait_for_pay) {
            Utils.utControlHit(getFullPageName(), "P_UnpaidOrders", initTBSProperty("a2o0j.11516635.Button.P_UnpaidOrders"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_UnpaidOrders");
            intent = new Intent();
            // Both order tiles open the same order-list deep link and differ only in the
            // "wh_focus" extra, "waitPay" here and "all" below.
            intent.putExtra("wh_focus", "waitPay");
            intent.setData(Uri.parse("zalriria://home?module=orderList"));
        } else if (i == R.id.item_order_all) {
            Utils.utControlHit(getFullPageName(), "Button_P_Orders", initTBSProperty("a2o0j.11516635.Button.P_Orders"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Orders");
            intent = new Intent();
            intent.putExtra("wh_focus", "all");
            intent.setData(Uri.parse("zalriria://home?module=orderList"));
        } else if (i == R.id.item_collection) {
            Utils.utControlHit(getFullPageName(), "Button_P_Collects", initTBSProperty("a2o0j.11516635.Button.P_Collects"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Collects");
            getHostBaseActivity().setHuodong("my_taobao_collect");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.mytaobao.activity.CollectsActivity");
        } else if (i == R.id.item_follow) {
            Utils.utControlHit(getFullPageName(), "Button_P_Attention", initTBSProperty("a2o0j.11516635.Button.P_Follow"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Follow");
            getHostBaseActivity().setHuodong("my_taobao_collect");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.mytaobao.activity.MyFollowActivity");
        } else if (i == R.id.item_footprint) {
            Utils.utControlHit(getFullPageName(), "Button_P_Footprint", initTBSProperty("a2o0j.11516635.Button.P_Footprint"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Footprint");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.mytaobao.activity.MyFootMarkActivity");
        } else if (i == R.id.item_address) {
            Utils.utControlHit(getFullPageName(), "Button_P_Address", initTBSProperty("a2o0j.11516635.Button.P_Address"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Address");
            intent = new Intent();
            intent.setClassName(getHostBaseActivity(), "com.yunos.tvtaobao.mytaobao.activity.AddressActivity");
        } else if (i == R.id.banner_holder) {
            // The banner is not ready yet, so the error dialog shows a retry message. No tracking
            // hit is recorded and nothing is started.
            if (banner == null) {
                showErrorPointsSigned("请稍后尝试");
                return;
            }
            Utils.utControlHit(getFullPageName(), "Button_P_Newgame", initTBSProperty("a2o0j.11516635.Button.P_Newgame"));
            Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Newgame");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(getHostBaseActivity().getPackageName());
            // The banner URI comes from the BannerBo data and opens as ACTION_VIEW, limited to
            // this app's own package.
            intent.setData(Uri.parse(banner.getUri()));
        }
        // intent is still null after the points branch or when the view id matches no branch.
        if (intent != null) {
            startNeedLoginActivity(intent);
        }

    }

    /**
     * When the user is not logged in, it marks the host as showing login, opens the account login
     * screen and returns. The requested intent is dropped, so the user has to click again after
     * logging in. If the login check throws, login is opened the same way, but with no return in
     * the catch block execution falls through to startActivity(intent).
     */
    protected void startNeedLoginActivity(Intent intent) {
        ZpLogger.d( TAG, "TAG  ---> " + TAG + ";   ---- >  startNeedLoginActivity;  this =  " + this);
        try {
            if (!CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
                getHostBaseActivity().setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(getHostBaseActivity(), false);
                return;
            }
        } catch (Exception e) {
            ZpLogger.e( TAG, "get login state exception:" + e);
            getHostBaseActivity().setLoginActivityStartShowing();
            CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(getHostBaseActivity(), false);
        }
        startActivity(intent);
    }

    /**
     * ItemLayoutForNewMyTaobao tiles restyle themselves through setFocusStatus. The two order
     * tiles also highlight their shared itemOrder container, scaled to 1.04 on focus and back to
     * 1.0 on blur, so the container looks selected while either child has focus. The logout icon
     * is a plain ImageView, so it swaps between two drawables instead.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int i = view.getId();
        if (view instanceof ItemLayoutForNewMyTaobao) {
            ItemLayoutForNewMyTaobao itemLayoutForNewMyTaobao = (ItemLayoutForNewMyTaobao) view;
            itemLayoutForNewMyTaobao.setFocusStatus(view, hasFocus);
            if (i == R.id.item_order_all || i == R.id.item_order_wait_for_pay) {
                if (hasFocus) {
                    itemOrder.setBackgroundResource(R.drawable.bg_item_select);
                    itemOrder.setScaleX(1.04f);
                    itemOrder.setScaleY(1.04f);
                } else {
                    itemOrder.setBackgroundResource(0);
                    itemOrder.setScaleX(1.0f);
                    itemOrder.setScaleY(1.0f);
                }
            }
        } else if (i == R.id.iv_logout) {
            if (hasFocus) {
                ivLogout.setImageResource(R.drawable.bg_user_logout_focesed);
            } else {
                ivLogout.setImageResource(R.drawable.bg_user_logout_normal);
            }

        }

    }

    /**
     * The presenter holds the activity only through a WeakReference. The model gets the activity
     * directly.
     */
    @Override
    protected MyTaoBaoPresenter createPresenter() {
        BaseActivity baseActivity = getHostBaseActivity();
        return new MyTaoBaoPresenter(new WeakReference<>(baseActivity), new MyTaoBaoModel(baseActivity), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_new_my_tao_bao;
    }

    /**
     * Unchecked generic cast, so a wrong target type only fails with ClassCastException at the
     * point of use. getView() is non-null only after the content view exists, which is why it is
     * called from initView.
     */
    private <T extends View> T findViewById(int id) {
        return (T) getView().findViewById(id);
    }

    /**
     * Gives initial focus to the card bag tile. initView calls it only on the standalone page,
     * before the remaining views are looked up.
     */
    private void initfocus() {
        itemCardBag.requestFocus();
        itemCardBag.setFocusStatus(itemPoints, true);
    }

    /**
     * If login was not cancelled, data is reloaded. If it was cancelled, the standalone page
     * closes its host activity, while an embedded copy stays open and shows what it already has.
     */
    public void refresh(boolean loginIsCanceled) {
        if (!loginIsCanceled) {
            getData();
        } else {
            if (getFullPageName().contains("MyTaoBao")) {
                getHostBaseActivity().finish();
            }
        }
    }

    /**
     * Asks the presenter for the total order count and the banner only. Without a presenter only
     * the log line runs.
     */
    public void getData() {
        if (mPresenter != null) {
            mPresenter.getOrderCount(ORDER_TABCODE_ALL);
            mPresenter.getBanner();
        }
        ZpLogger.v(TAG, "Page_TbMyTaoBao.initData.getOrderCount ");

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Step order matters. setListener runs only after every view is looked up, because it skips
     * any that is still null. viewsLogisticsItem, mShopItemCardWidth and imageLoader are set
     * before the callbacks that use them can arrive. loadCacheBanner comes last, once bannerHolder
     * exists for the cache handler to draw into.
     */
    @Override
    public void initView() {
        clMytaobao = (ConstraintLayout) findViewById(R.id.cl_mytaobao);
        ivUserHead = (RoundImageView) findViewById(R.id.iv_user_head);
        ivUserHead.setDrawWay(RoundImageView.DrawWay.normal);
        tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        ivLogout = (ImageView) findViewById(R.id.iv_logout);
        itemPoints = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_points);
        itemCardBag = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_card_bag);
        if (getFullPageName().contains("MyTaoBao")) {
            initfocus();
        }
        itemPointsExchange = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_points_exchange);
        ivLogisticsBg = (ImageView) findViewById(R.id.iv_logistics_bg);
        tvLogisticsInfo = (TextView) findViewById(R.id.tv_logistics_info);
        tvLogisticsNewNum = (TextView) findViewById(R.id.tv_logistics_new_num);
        itemLogistics = (ConstraintLayout) findViewById(R.id.item_logistics);
        // Kept hidden until initLogistics receives a non-empty delivery list.
        itemLogistics.setVisibility(View.GONE);
        vfLogistics = (ViewFlipper) findViewById(R.id.vf_logistics);
        // Returning true for DPAD_RIGHT consumes that key, so focus cannot leave the right-edge
        // views (flipper, footprint, address) to the right. Other keys fall through to normal
        // handling.
        vfLogistics.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        itemCart = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_cart);
        itemOrder = (ConstraintLayout) findViewById(R.id.item_order);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        itemOrderWaitForPay = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_order_wait_for_pay);
        itemOrderAll = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_order_all);
        itemCollection = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_collection);
        itemFollow = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_follow);
        itemFootprint = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_footprint);
        itemFootprint.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        itemAddress = (ItemLayoutForNewMyTaobao) findViewById(R.id.item_address);
        itemAddress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        bannerHolder = (ItemLayoutForNewMyTaobao) findViewById(R.id.banner_holder);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        scrollView = (CustomScrollView) findViewById(R.id.sv_view);
        scrollView.setParent(clMytaobao);
        // Width and height use the same pixel value, so resized cart images are square.
        mShopItemCardWidth = getResources().getDimensionPixelSize(R.dimen.dp_160);
        viewsLogisticsItem = new ArrayList<>();
        setListener();
        imageLoader = ImageLoaderManager.get();
        // An empty version leaves the label as laid out. Debug builds append a fixed build tag
        // after the " - DBI" suffix.
        if (!TextUtils.isEmpty(SystemConfig.APP_VERSION)) {
            if (Config.isDebug()) {
                tvVersion.setText(SystemConfig.APP_VERSION + " - DBI" + " - debug " + "(2016051711)");
            } else {
                tvVersion.setText(SystemConfig.APP_VERSION + " - DBI");
            }
        }
        loadCacheBanner();

    }


    /**
     * Each view is registered only if the layout supplied it, so a missing id is skipped silently.
     * The flipper listeners set here are replaced later in initLogistics.
     */
    private void setListener() {
        if (ivLogout != null) {
            ivLogout.setOnClickListener(this);
            ivLogout.setOnFocusChangeListener(this);
        }
        if (itemPoints != null) {
            itemPoints.setOnClickListener(this);
            itemPoints.setOnFocusChangeListener(this);
        }
        if (itemCardBag != null) {
            itemCardBag.setOnClickListener(this);
            itemCardBag.setOnFocusChangeListener(this);
        }
        if (itemPointsExchange != null) {
            itemPointsExchange.setOnClickListener(this);
            itemPointsExchange.setOnFocusChangeListener(this);
        }
        if (vfLogistics != null) {
            vfLogistics.setOnClickListener(this);
            vfLogistics.setOnFocusChangeListener(this);
        }
        if (itemCart != null) {
            itemCart.setOnClickListener(this);
            itemCart.setOnFocusChangeListener(this);
        }
        if (itemOrderWaitForPay != null) {
            itemOrderWaitForPay.setOnClickListener(this);
            itemOrderWaitForPay.setOnFocusChangeListener(this);
        }
        if (itemOrderAll != null) {
            itemOrderAll.setOnClickListener(this);
            itemOrderAll.setOnFocusChangeListener(this);
        }
        if (itemCollection != null) {
            itemCollection.setOnClickListener(this);
            itemCollection.setOnFocusChangeListener(this);
        }
        if (itemFollow != null) {
            itemFollow.setOnClickListener(this);
            itemFollow.setOnFocusChangeListener(this);
        }
        if (itemFootprint != null) {
            itemFootprint.setOnClickListener(this);
            itemFootprint.setOnFocusChangeListener(this);
        }
        if (itemAddress != null) {
            itemAddress.setOnClickListener(this);
            itemAddress.setOnFocusChangeListener(this);
        }
        if (bannerHolder != null) {
            bannerHolder.setOnClickListener(this);
            bannerHolder.setOnFocusChangeListener(this);
        }
    }




    /**
     * 将轮播Banner信息缓存在本地
     */
    private void cacheBanner2disk() {
                // Saves on a worker thread under "Banner_BO_key", the key that loadCacheBanner
                // reads. The banner field is read when the thread runs, not when this method is
                // called.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (banner != null) {
                            SerializableManager.saveSerializable(getActivity(), banner, "Banner_BO_key");
                        }
                    }
                }).start();
    }

    /**
     * 加载缓存的Banner数据
     */
    private Handler myCacheLoadHandler = new Handler() {
        // Created in a field initializer with the no-argument Handler constructor, so it runs on
        // the Looper of the thread that builds the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null object means the cache had no banner; a banner already set is kept.
            if (banner == null && msg.obj != null) {
                banner = (BannerBo) msg.obj;
                // The cached image is drawn with a fixed 20-pixel corner radius, while setBanner
                // uses the dp_8 dimension.
                GlideManager.get().displayImage(getActivity(),
                        banner.getPic(),
                        bannerHolder.getIvItemBg(),
                        RequestOptions.bitmapTransform(new RoundedCorners(20
                        )));


            }
        }
    };

    /**
     * Reads the cache on a worker thread and hands it to the handler, which assigns the banner
     * field. It always posts the message, even when nothing was cached.
     */
    private void loadCacheBanner() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A read that finds nothing gives null, which passes through the cast and
                        // then reaches the handler.
                        BannerBo cached = (BannerBo) SerializableManager.readSerializable(getActivity(), "Banner_BO_key");
                        myCacheLoadHandler.obtainMessage(1, cached).sendToTarget();
                    }
                }).start();
    }

    /**
     * Shows the points total as the title of the points tile.
     */
    @Override
    public void setPointsCount(String pointsCount) {
        itemPoints.setTvTitle(pointsCount, true);
    }

    /**
     * A null status object changes nothing. Only the exact string "false" counts as not yet signed
     * in; any other value, null included, is shown as signed. A new PointsDialog is built and
     * shown on every call where the flag is true.
     */
    @Override
    public void setSignPointsStatus(boolean isShowPonitsDialog, TaobaoPointCheckinStatusBo taobaoPointCheckinStatusBo) {
        if (taobaoPointCheckinStatusBo != null) {
            if ("false".equals(taobaoPointCheckinStatusBo.getChecked())) {
                //未签到 显示今日可得积分
                if (itemPoints != null) {
                    itemPoints.setTvPointsSign(getString(R.string.ytsdk_all_taobao_point_sign_false));
                }
                if (itemPoints != null && !TextUtils.isEmpty(taobaoPointCheckinStatusBo.getTodayPoints())) {
                    itemPoints.setTvSubTitle(getString(R.string.ytsdk_all_taobao_point_count, taobaoPointCheckinStatusBo.getTodayPoints()));
                }
            } else {
                //已签到 显示签到天数
                if (itemPoints != null) {
                    itemPoints.setTvPointsSign(getString(R.string.ytsdk_all_taobao_point_sign_true));
                }
                if (itemPoints != null && !TextUtils.isEmpty(taobaoPointCheckinStatusBo.getTodayPoints())) {
                    itemPoints.setTvSubTitle(getString(R.string.ytsdk_all_taobao_point_sign_days, taobaoPointCheckinStatusBo.getDays()));
                }

            }
            if (isShowPonitsDialog) {
                pointsDialog = new PointsDialog(getHostBaseActivity(), R.style.custom_dialog);
                pointsDialog.setSignPointsResult(taobaoPointCheckinStatusBo);
                pointsDialog.show();
            }
        }
    }

    @Override
    public void setCartCount(int cartCount, String pic) {
        // The cart thumbnail URL is resized through getShopItemImageUrl before being handed to the
        // tile.
        itemCart.setIvItemPic(cartCount, getShopItemImageUrl(pic));
        if (cartCount != 0) {
            itemCart.setTvSubTitle(getString(R.string.ytsdk_all_taobao_cart_count, cartCount + ""));
        } else {
            itemCart.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_cart_count_zero));
        }

    }

    /**
     * Looks only at the last 10 characters and swaps "_sum." for a "_WxW." size suffix. Example:
     * width 240 and URL "…/a.jpg_sum.jpg" give the tail "pg_sum.jpg", which becomes
     * "pg_240x240.jpg", so the URL ends "…/a.jpg_240x240.jpg". Null, or a URL of 10 characters or
     * fewer, is returned unchanged.
     */
    private String getShopItemImageUrl(String picUrl) {
        int lastStringCount = 10;
        if (picUrl != null && picUrl.length() > lastStringCount) {
            String beforeString = picUrl.substring(0, picUrl.length() - lastStringCount);
            String afterString = picUrl.substring(picUrl.length() - lastStringCount, picUrl.length());
            afterString = afterString.replace("_sum.", "_" + mShopItemCardWidth + "x" + mShopItemCardWidth + ".");
            picUrl = beforeString + afterString;
        }
        return picUrl;
    }

    /**
     * Only the exact string "0" picks the zero-count text. Any other value, null included, goes
     * into the formatted count text.
     */
    @Override
    public void setOrderCount(String tabCode, String orderCount) {
        //需要根据tabCode判断全部订单还是代支付订单
        if (ORDER_TABCODE_ALL.equals(tabCode)) {
            if (!"0".equals(orderCount)) {
                itemOrderAll.setTvSubTitle(getString(R.string.ytsdk_all_taobao_order_all, orderCount));
            } else {
                itemOrderAll.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_order_all_zero));
            }

        } else {
            if (!"0".equals(orderCount)) {
                itemOrderWaitForPay.setTvSubTitle(getString(R.string.ytsdk_all_taobao_order_for_pay, orderCount));
            } else {
                itemOrderWaitForPay.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_order_for_pay_zero));
            }
        }
    }

    @Override
    public void setCollectCount(String collectCount) {
        // A null or non-numeric count makes parseInt throw; the catch leaves the value at 0, so
        // the zero text is shown. Example: "12" shows the count text, while "abc" or "-3" shows
        // the zero text.
        int collectCountInt = 0;
        try {
            collectCountInt = Integer.parseInt(collectCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(collectCount) && collectCountInt > 0) {
            itemCollection.setTvSubTitle(getString(R.string.ytsdk_all_taobao_collect_count, collectCount));
        } else {
            itemCollection.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_collect_count_zero));
        }
    }

    @Override
    public void setFollowCount(String followCount) {
        // Works the same way as setCollectCount, but for the follow tile.
        int followCountInt = 0;
        try {
            followCountInt = Integer.parseInt(followCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(followCount) && followCountInt > 0) {
            itemFollow.setTvSubTitle(getString(R.string.ytsdk_all_taobao_follow_count, followCount));
        } else {
            itemFollow.setTvSubTitle(getResources().getString(R.string.ytsdk_all_taobao_follow_count_zero));
        }
    }

    @Override
    public void initAccount() {
        tvUserNick.setText(User.getNick());
        ivUserHead.setVisibility(View.VISIBLE);
        ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The nickname is URL-encoded as GBK into the avatar request. Failure and cancel both fall
        // back to the default picture, so the avatar ends up visible in every outcome.
        imageLoader.loadImage("http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + DataEncoder.urlEncode(User.getNick(), "GBK"), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivUserHead.setImageResource(R.drawable.user_pic_default);
                ivUserHead.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                ivUserHead.setImageBitmap(bitmap);
                ivUserHead.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ivUserHead.setImageResource(R.drawable.user_pic_default);
                ivUserHead.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null module, a null list or an empty list hides the logistics tile. Otherwise the flipper
     * and viewsLogisticsItem are cleared and rebuilt with one view per delivery, and each
     * non-empty rebuild records an exposure hit.
     */
    @Override
    public void initLogistics(OrderModule orderModule) {
        //初始化物流信息
        if (orderModule != null && orderModule.getDeliveryList() != null) {
            vfLogistics.removeAllViews();
            viewsLogisticsItem.clear();
            List<DeliveryListBean> deliveryList = orderModule.getDeliveryList();
            if (deliveryList != null && deliveryList.size() > 0) {
                Utils.utExposeHit(getFullPageName(), "Button_P_Logistics", initTBSProperty("a2o0j.11516635.Button.P_Logistics"));
                tvLogisticsNewNum.setText(getString(R.string.ytsdk_all_taobao_logistics_num, deliveryList.size() + ""));
                // Stopping first means a repeat call with a single delivery ends any earlier
                // rotation. Rotation restarts every 5000 ms only for two or more entries.
                vfLogistics.stopFlipping();
                if (deliveryList.size() > 1) {
                    vfLogistics.setFlipInterval(5000);
                    vfLogistics.startFlipping();
                }
                for (int i = 0; i < deliveryList.size(); i++) {
                    final ItemLogisticsView itemLogisticsView = new ItemLogisticsView(getHostBaseActivity());
                    itemLogisticsView.setFocusable(false);
                    viewsLogisticsItem.add(itemLogisticsView);
                    // Views built while the flipper already has focus start with the focused text
                    // colours, so they match the entries that the focus listener recoloured.
                    if (vfLogistics.hasFocus()) {
                        itemLogisticsView.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_7b4722));
                        itemLogisticsView.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                    }

                    //初始化图片
                    DeliveryListBean deliveryListBean = deliveryList.get(i);
                    // The default icon shows until the remote icon loads, and stays if the icon
                    // URL is empty.
                    itemLogisticsView.ivLogistics.setImageResource(R.drawable.icon_logistics_banner_default);
                    if (!TextUtils.isEmpty(deliveryListBean.getIcon())) {
                        if (imageLoader != null) {
                            //加载正式图片
                            imageLoader.displayImage(deliveryListBean.getIcon(), itemLogisticsView.ivLogistics);
                        }
                    }
                    if (deliveryListBean != null) {
                        //初始化颜色背景
                        if (!TextUtils.isEmpty(deliveryListBean.getStatus())) {
                            itemLogisticsView.tvItemLogisticsStatus.setText(deliveryListBean.getStatus());
                            // Two known status texts get their own backgrounds; any other
                            // non-empty status gets the "create" background.
                            if ("已签收".equals(deliveryListBean.getStatus())) {
                                itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_finish);
                            } else if ("运输中".equals(deliveryListBean.getStatus())) {
                                itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_transport);
                            } else {
                                itemLogisticsView.tvItemLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_create);
                            }
                        }
                        //初始化时间
                        if (!TextUtils.isEmpty(deliveryListBean.getTime())) {
                            itemLogisticsView.tvItemLogisticsTime.setText(deliveryListBean.getTime());
                        }
                        //初始化说明
                        if (!TextUtils.isEmpty(deliveryListBean.getTips())) {
                            itemLogisticsView.tvItemLogisticsInfo.setText(deliveryListBean.getTips());
                        }
                    }
                    //设置orderId
                    DeliveryListExt deliveryListExt = deliveryListBean.getExt();
                    if (deliveryListExt != null) {
                        itemLogisticsView.setOrderId(deliveryListExt.getTradeId());
                        itemLogisticsView.setMailNo(deliveryListExt.getTraceNo());
                    }
                    vfLogistics.addView(itemLogisticsView);
                }
                // Replaces the click listener from setListener. It acts on the entry that is on
                // screen at the moment of the click.
                vfLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemLogisticsView view = (ItemLogisticsView) vfLogistics.getCurrentView();
                        Utils.utControlHit(getFullPageName(), "Button_P_Logistics", initTBSProperty("a2o0j.11516635.Button.P_Logistics"));
                        Utils.updateNextPageProperties("a2o0j.11516635.Button.P_Logistics");
                        mPresenter.getSingleLogisticsInfo(view.getOrderId(), view.getMailNo());
                    }
                });

                // Replaces the focus listener from setListener and recolours the header texts and
                // every entry. The whole tile scales to 1.04 while focused and back to 1 on blur.
                vfLogistics.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            for (ItemLogisticsView logisticsItem : viewsLogisticsItem) {
                                tvLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                                tvLogisticsNewNum.setTextColor(getResources().getColor(R.color.color_7b4722));
                                logisticsItem.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_7b4722));
                                logisticsItem.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.color_7b4722));
                            }
                            ivLogisticsBg.setBackgroundResource(R.drawable.bg_item_default_select);
                            itemLogistics.setBackgroundResource(R.drawable.bg_item_select);
                            itemLogistics.setScaleX(1.04f);
                            itemLogistics.setScaleY(1.04f);
                        } else {

                            for (ItemLogisticsView logisticsItem : viewsLogisticsItem) {
                                tvLogisticsInfo.setTextColor(getResources().getColor(R.color.color_ffd9a8));
                                tvLogisticsNewNum.setTextColor(getResources().getColor(R.color.color_b59b75));
                                logisticsItem.tvItemLogisticsTime.setTextColor(getResources().getColor(R.color.color_ffd9a8));
                                logisticsItem.tvItemLogisticsInfo.setTextColor(getResources().getColor(R.color.white));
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
        } else {
            itemLogistics.setVisibility(View.GONE);
        }

    }

    @Override
    public void setSingleLogistics(OrderListLogistics orderListLogistics) {
        // A new dialog is built on every call and filled with the data it receives.
        logisticsDialog = new LogisticsDialog(getHostBaseActivity(), R.style.custom_dialog);
        logisticsDialog.setData(orderListLogistics);

    }

    /**
     * Left empty, so presenter requests to show or hide progress have no effect.
     */
    @Override
    public void showProgressDialog(boolean show) {

    }

    @Override
    public void showPointsSigned() {
        // Returns without showing anything once the host activity is destroyed. The dialog is
        // built once, kept in the field and shown again on later calls, so the builder made on
        // later calls goes unused. Any Throwable is caught so a dialog failure cannot crash the
        // page.
        try {
            if (getHostBaseActivity().isHasDestroyActivity()) {
                return;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostBaseActivity()).setType(CustomDialog.Type.no_btn).setMainCopywriter(getResources().getString(R.string.ytsdk_all_taobao_point_today_signed)).setDeputyCopywriter(getResources().getString(R.string.ytsdk_all_taobao_point_tomorrow_fight));
            if (customDialog == null) {
                customDialog = builder.create();
            }
            customDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorPointsSigned(String errorMsg) {
        // Builds a new local dialog on each call, which hides the field of the same name, so each
        // message gets its own dialog. onClick also uses it for the banner retry message.
        try {
            if (getHostBaseActivity().isHasDestroyActivity()) {
                return;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostBaseActivity()).setType(CustomDialog.Type.no_btn)
                    .setOneLineResultMessage(errorMsg);
            CustomDialog customDialog = builder.create();
            customDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBanner(BannerBo banner) {
        // A null banner replaces one loaded from the cache, which makes the banner click show the
        // retry message again. A non-null banner is drawn with the dp_8 corner radius and then
        // saved to disk.
        this.banner = banner;
        if (this.banner != null) {
            //加载banner数据
            GlideManager.get().displayImage(getActivity(), banner.getPic(), bannerHolder.getIvItemBg(), RequestOptions.bitmapTransform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_8))));
            cacheBanner2disk();
        }
    }


}
