/*
 * Builds and drives a TV shop page. The constructors inflate the layout, and the caller then
 * injects helpers through the setters before calling requestShopData. requestShopData starts three
 * requests at once: the home page, the filter conditions and a float layer. The home-page reply
 * goes through setShopData, which fills the header and task banner and builds one fragment and one
 * tab button per known tab type in setShopTabs. onHandlerShopCondition merges the conditions into
 * those fragments once both replies are in, whichever comes last. Follow state lives in
 * isShopFollowed and is mirrored on screen by refreshFollowStyle, and onDestroy drops the helpers
 * and pending handler messages.
 */
package com.zalriria.android.tvtaoshop;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.tvtaoshop.adapter.ShopPagerAdapter;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopDynamicFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopGoodsFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopPreGoodsFragment;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.model.ShopInfoMO;
import com.zalriria.android.tvtaoshop.model.ShopMO;
import com.zalriria.android.tvtaoshop.model.ShopTabMO;
import com.zalriria.android.tvtaoshop.widget.ShopConstraintLayout;
import com.zalriria.android.tvtaoshop.widget.TaskListDialog;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.TipView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.tvtangram.tangram.view.HorizontalCenterRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * 店铺页面Helper类
 */
public class GarvoTraFragmentShopHelper implements View.OnFocusChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Log tag used by the timing logs that only run when isDebug is true.
     */
    public static final String TAG = "GarvoTraShopHelper";
    //预售
    private static final String TAB_TYPE_PRE_SALE = "pre_sale";
    //所有商品
    private static final String TAB_TYPE_ALL_TYPE = "all_item";
    //电梯页面
    private static final String TAB_TYPE_TANGRAM_PAGE = "tangram_page";
    /**
     * Process-wide value shared by every instance; it is only stored and returned by the static
     * accessors at the end of the class.
     */
    private static String appkey;
    /**
     * Filter-condition request sent by getShopCondition; its reply is parsed as a raw string
     * rather than a JSON object.
     */
    private static final String shopConditionApi = "mtop.taobao.garvotra.shop.getQueryCondition";
    private static final String shopConditionApiVersion = "1.0";
    public static boolean lowMemMode = false;
    /**
     * Gates the page-open timing: init records startOpenPageTime, and the home-page reply and
     * setShopData log elapsed times only when this flag is set.
     */
    public static boolean isDebug = false;
    /**
     * Host fragment. It is null for the activity-only constructors, and setShopTabs attaches the
     * pager adapter only when it is non-null and added.
     */
    private Fragment fragment;
    private FragmentActivity shopActivity;
    /**
     * Root of the inflated layout. Callers attach it through getShopView; getTabRadioButton also
     * reads resources from it.
     */
    private ConstraintLayout shopView;
    //任务活动id
    private String activityId;

    private ShopConstraintLayout clRootContainer;
    //xml: 顶部
    private ConstraintLayout clHeader;
    private RadioGroup rgContainer;
    private ImageView imgShopBg;
    //底部按钮
    private FrameLayout flCoupon;
    private FrameLayout flOrder;
    private ImageView imgIconOrder;
    private ImageView imgIconCoupon;
    private FrameLayout flCart;
    private ImageView imgIconCart;
    private FrameLayout flMine;
    private ImageView imgIconMine;
    private TipView tipViewCart;
    private TipView tipViewCoupon;
    private TipView tipViewMine;
    private TipView tipViewOrder;
    private ImageView taskBanner;
    //店铺信息
    private RoundImageView imgShopLogo;
    private TextView tvShopName;
    private ImageView imgShopTag;
    private LinearLayout llShopRank;
    private TextView tvShopRankTip;
    private ImageView imgShopRank;
    private TextView tvShopFans;
    private LinearLayout llFollow;
    private ImageView imgIconFollow;
    private TextView tvMyFollow;

    //顶部菜单
    private ConstraintLayout clHeaderFloat;
    private RoundImageView imgShopLogoFloat;
    private TextView tvShopNameFloat;

    //底部内容
    private ViewPager vpContent;
    //tab按钮
    private List<RadioButton> radioButtons;

    /**
     * Replaced in setShopTabs by only the tabs that got a fragment, so an index here matches the
     * index of the button and the fragment.
     */
    private List<ShopTabMO> shopTabs;
    private List<ShopBaseFragment> fragments;
    private ShopPagerAdapter shopPagerAdapter;


    private RadioButton curTabRadioButton;

    /**
     * Position of the all-items tab in fragments and radioButtons. gotoTab focuses this button
     * when a target is not a tab type.
     */
    private int shopGoodsFragmentIndex;
    /**
     * Index of the page on screen. setShopTabs sets it from the server's focus tab and
     * onPageSelected keeps it current; gotoTab and onBackPressed read it.
     */
    private int currentTabIndex = 0;
    private String sellerId;
    private String shopId;
    /**
     * Local copy of the follow state. It decides whether operationFollow follows or unfollows and
     * is updated by every follow reply and by the header data.
     */
    private boolean isShopFollowed = false;
    /**
     * True runs in app mode: order, mine and cart clicks start activities, and the cart count is
     * fetched. False routes orders through uriHandleHelper, turns the mine button into login or
     * logout, and skips the cart count.
     */
    private boolean isApk = true;
    //店铺条件数据
    private ShopConditionMO shopConditionMO;
    /**
     * Tab type or sort value to jump to once the conditions are merged; it is set by setTarget.
     */
    private String defaultTarget;


    private ShopFollowListener shopFollowListener;

    private MtopRequestHelper mtopRequestHelper;
    private ActionHandleHelper actionHandleHelper;
    private ImageLoadV2Helper imageLoadHelper;
    private UserManagerHelper userManagerHelper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;

    //抽象出来的任务 API
    private TaskManagerSL taskManagerSL;

    //任务卡数据
    private JSONObject taskCellData;
    /**
     * Added to the cart-count request's exParams only when non-empty.
     */
    private String garvotraExtra = "";


    /**
     * Pending follow mission handed over by the task dialog. followShop completes it on success
     * and then clears it, so it is finished at most once.
     */
    private MissionData shopFavTask;
    private ShopGoodsFragment shopGoodsFragment;
    private ShopPreGoodsFragment shopPreGoodsFragment;

    //缓存浮层
    JSONObject floatCache;

    //埋点：
    public long startOpenPageTime;
    public long endRequestTime;
    public long endDrawTabsTime;

    /**
     * Companion helper. It supplies the loading indicator for the shop and follow requests and the
     * view the bounce animation runs on. It must be set with setHelper before requestShopData or
     * requestFollowStatus.
     */
    NewGarvoTraShopHelper helper;
    /**
     * When true, setShopTabs moves focus to the selected tab button right after the pager is
     * attached.
     */
    private boolean hide;

    /**
     * Lets the task dialog finish a follow mission locally. The item is stored, followShop sends
     * the request, and a throw from it is swallowed. The return value of true is given whatever
     * the request later does.
     */
    private TaskListDialog.ShopFavTaskCallback localShopFavCallback = new TaskListDialog.ShopFavTaskCallback() {
        @Override
        public boolean handleLocalFavTask(MissionData item) {
            shopFavTask = item;
            try {
                followShop();
            } catch (Throwable e) {

            }
            return true;
        }
    };

    /**
     * Message codes for animationHandler. Only ANIMATE_1 and the literal 123 are acted on in
     * handleMessage below; the other codes fall through unhandled.
     */
    static final int ANIMATE_1 = 1;
    static final int ANIMATE_2 = 2;
    static final int ANIMATE_START = 5;
    static final int IMG_TOAST_START = 3;
    static final int IMG_TOAST_END = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper, so
     * construction must happen on a looper thread such as the main thread. This handler is passed
     * to every float layer in showFloat.
     */
    Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ANIMATE_1:
                    // Clears any running animation on the companion helper's entry view and starts
                    // the bounce again from rest.
                    if(helper!=null){
                        View t = helper.getEnterView();
                        if(t!=null){
                            t.clearAnimation();
                            animation(t);
                        }
                    }

                    break;
                // Runs the zoom switch exposed by the host ShopFragment; with any other host, or
                // with no runnable set, the message does nothing.
                case 123:
                    if (fragment instanceof ShopFragment) {
                        ShopFragment shopFragment = (ShopFragment) fragment;
                        if (shopFragment.getSwitch2Zoom() != null) {
                            shopFragment.getSwitch2Zoom().run();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handed to each dynamic-page fragment so that a jump link inside that page lands in gotoTab,
     * where its target is matched against tab types or treated as a sort.
     */
    private OnTabChangeClickHelper onTabChangeClickHelper = new OnTabChangeClickHelper() {
        @Override
        public void onClickGoToTab(String target) {
            gotoTab(target);
        }
    };

    /**
     * Fragment-hosted form. The layout is inflated at once, so shopActivity must be non-null here.
     */
    public GarvoTraFragmentShopHelper(Fragment mFragment, FragmentActivity shopActivity, TaskManagerSL taskManagerSL) {
        fragment = mFragment;
        this.shopActivity = shopActivity;
        this.taskManagerSL = taskManagerSL;
        init();
    }

    /**
     * Activity-hosted form; the fragment stays null, so setShopTabs never attaches a pager adapter
     * for this instance. It also writes isApk into the process-wide VenueProtocolConfig.ISAPK,
     * which affects every reader of that flag.
     */
    public GarvoTraFragmentShopHelper(FragmentActivity shopActivity, TaskManagerSL taskManagerSL, boolean isApk) {
        this.shopActivity = shopActivity;
        this.isApk = isApk;
        this.taskManagerSL = taskManagerSL;
        // This global is written only by this constructor; the other constructors leave it
        // unchanged.
        VenueProtocolConfig.ISAPK = isApk;
        init();
    }
    /**
     * Takes the activity from the fragment, so the fragment must already be attached when this
     * constructor runs.
     */
    public GarvoTraFragmentShopHelper(Fragment mFragment) {
        this(mFragment, mFragment.getActivity(), null);
    }

    public GarvoTraFragmentShopHelper(FragmentActivity shopActivity) {
        this(null, shopActivity, null);
    }

    public GarvoTraFragmentShopHelper(FragmentActivity shopActivity, boolean isApk) {
        this(shopActivity, null, isApk);
    }

    /**
     * Runs from each constructor, before any setter, so no helper is set yet while the views are
     * bound.
     */
    private void init() {
        if (isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        // Inflated with no parent, so the root's own layout_ attributes take effect only when the
        // caller adds getShopView to a container.
        shopView = (ConstraintLayout) LayoutInflater.from(shopActivity).inflate(R.layout.tvtaocomponent_activity_layout_shop_fragment, null);
        initView(shopView);
    }

    private void initView(View view) {

        clRootContainer = view.findViewById(R.id.cl_root_container_fragment);
        clRootContainer.setNeedReturnLastTabFocusView(false);

        clHeader = view.findViewById(R.id.cl_header);
        rgContainer = view.findViewById(R.id.rg_container);
        imgShopBg = view.findViewById(R.id.img_shop_bg);
        flCoupon = view.findViewById(R.id.fl_coupon);
        flOrder = view.findViewById(R.id.fl_order);
        imgIconOrder = view.findViewById(R.id.img_icon_order);
        imgIconCoupon = view.findViewById(R.id.img_icon_coupon);
        flCart = view.findViewById(R.id.fl_cart);
        imgIconCart = view.findViewById(R.id.img_icon_cart);
        flMine = view.findViewById(R.id.fl_mine);
        imgIconMine = view.findViewById(R.id.img_icon_mine);
        tipViewCoupon = view.findViewById(R.id.tip_view_coupon);
        tipViewCart = view.findViewById(R.id.tip_view_cart);
        tipViewMine = view.findViewById(R.id.tip_view_mine);
        taskBanner = view.findViewById(R.id.taskcard);
        // The task banner swaps its focused and normal images in onFocusChange and opens the task
        // list in onClick.
        taskBanner.setOnFocusChangeListener(this);
        taskBanner.setOnClickListener(this);
        tipViewOrder = view.findViewById(R.id.tip_view_order);
        // The four bottom buttons start hidden, so their focus and click handling runs only if
        // something makes them visible.
        flCoupon.setVisibility(View.GONE);
        flCart.setVisibility(View.GONE);
        flMine.setVisibility(View.GONE);
        flOrder.setVisibility(View.GONE);
        imgShopLogo = view.findViewById(R.id.img_shop_logo);

        tvShopName = view.findViewById(R.id.tv_shop_name);
        imgShopTag = view.findViewById(R.id.img_shop_tag);
        llShopRank = view.findViewById(R.id.ll_shop_rank);
        tvShopRankTip = view.findViewById(R.id.tv_shop_rank_tip);
        imgShopRank = view.findViewById(R.id.img_shop_rank);
        tvShopFans = view.findViewById(R.id.tv_shop_fans);
        llFollow = view.findViewById(R.id.ll_follow);
        imgIconFollow = view.findViewById(R.id.img_icon_follow);
        tvMyFollow = view.findViewById(R.id.tv_my_follow);
        llFollow.setOnClickListener(this);
        llFollow.setOnFocusChangeListener(this);

        clHeaderFloat = view.findViewById(R.id.cl_header_float);
        imgShopLogoFloat = view.findViewById(R.id.img_shop_logo_float);
        tvShopNameFloat = view.findViewById(R.id.tv_shop_name_float);

        vpContent = view.findViewById(R.id.vp_content);
        // Keeps two pages on each side of the current one alive, so switching tabs through focus
        // does not recreate nearby fragments.
        vpContent.setOffscreenPageLimit(2);
        clRootContainer.setRvholder(vpContent);
        // The header stays hidden until setShopData gets a non-null reply.
        clHeader.setVisibility(View.GONE);
        tipViewCoupon.setMajorText("红包卡券");
        tipViewCart.setMajorText("购物车");
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            tipViewMine.setMajorText(userManagerHelper.getNickName());
        } else if (userManagerHelper != null && !userManagerHelper.isLogin()) {
            tipViewMine.setMajorText("登录");
        }
    }

    public boolean isShopFollowed() {
        return isShopFollowed;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper loginHelper) {
        this.userManagerHelper = loginHelper;
    }

    /**
     * If the current action helper is a ComponentActionHandleHelper, it gets the same uri helper,
     * so the two stay linked whichever setter runs first.
     */
    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
        if (this.actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) this.actionHandleHelper).setUriHandleHelper(this.uriHandleHelper);
        }
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    public ImageLoadV2Helper getImageLoadHelper() {
        return imageLoadHelper;
    }

    public UserManagerHelper getUserManagerHelper() {
        return userManagerHelper;
    }

    public UriHandleHelper getUriHandleHelper() {
        return uriHandleHelper;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public Handler getAnimationHandler() {
        return animationHandler;
    }

    /**
     * Login refresh is delegated to the companion helper and does nothing before setHelper.
     */
    public void refreshLogin() {
        if (helper != null) {
            helper.refreshLogin();
        }
    }

    /**
     * Only resets the follow look and flag; nothing is sent to the server.
     */
    public void onLogout() {
        isShopFollowed = false;
        refreshFollowStyle(false);
    }

    /**
     * Any action helper set earlier through setActionHandleHelper is always replaced here by one
     * built around this request helper, so call setActionHandleHelper afterwards to keep a custom
     * one. The uri helper known at this moment is passed on.
     */
    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
        actionHandleHelper = new ComponentActionHandleHelper(mtopRequestHelper);
        if (null != this.actionHandleHelper && this.actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) this.actionHandleHelper).setUriHandleHelper(this.uriHandleHelper);
        }
    }

    public void setShopFollowListener(ShopFollowListener shopFollowListener) {
        this.shopFollowListener = shopFollowListener;
    }

    /**
     * Root view for the caller to add to its own hierarchy. It exists from construction on, but
     * its header and tabs stay empty until shop data arrives.
     */
    public View getShopView() {
        return shopView;
    }

    /**
     * Builds one header tab button. The index stored as its tag is what onFocusChange reads to
     * pick the pager page, and gotoTab uses the same tag to find the button. Text size is applied
     * in pixels, taken from an sp dimension resource. A transparent button drawable hides the
     * radio mark.
     */
    private RadioButton getTabRadioButton(ShopTabMO shopTabMO, int index) {
        int p12 = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int p20 = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        int tvSize = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_sp_24);
        RadioButton radioButton = new RadioButton(getShopView().getContext());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_40));
        radioButton.setLayoutParams(layoutParams);
        radioButton.setBackgroundResource(R.drawable.tvtaocomponent_tvtaoshop_header_btn_selector);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setButtonDrawable(R.color.values_color_transparent);
        radioButton.setPadding(p20, 0, p20, 0);

        radioButton.setTextColor(getShopView().getResources().getColorStateList(R.color.tvtaoshop_shop_header_btn_textcolor));
        radioButton.setText(shopTabMO.getText());
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
        radioButton.setOnFocusChangeListener(this);
        radioButton.setTag(index);
        return radioButton;
    }

    /**
     * Focus drives tab selection: a tab button that gains focus switches the pager to the page at
     * its tag index and becomes the checked button. The tag must be an Integer, which
     * getTabRadioButton guarantees.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v instanceof RadioButton) {
            //顶部菜单
            if (hasFocus) {
                int index = (int) v.getTag();
                utClickTab(index);
                curTabRadioButton = (RadioButton) v;
                vpContent.setCurrentItem(index);
                // While one tab has focus every button shows solid white text; when focus leaves,
                // all of them go back to the state-list colours. The checked tab then stands out
                // through the selector.
                for (int i = 0; i < radioButtons.size(); i++) {
                    radioButtons.get(i).setTextColor(getShopView().getResources().getColor(R.color.values_color_ffffff));
                    radioButtons.get(i).setBackgroundResource(R.drawable.tvtaocomponent_tvtaoshop_header_btn_selector);
                }
                curTabRadioButton.setChecked(true);
            } else {
                for (int i = 0; i < radioButtons.size(); i++) {
                    radioButtons.get(i).setTextColor(getShopView().getResources().getColorStateList(R.color.tvtaoshop_shop_header_btn_textcolor));
                    radioButtons.get(i).setBackgroundResource(R.drawable.tvtaocomponent_tvtaoshop_header_btn_selector);
                }
            }

        }

        // The task banner shows "focusImg" while focused and "normalImg" otherwise. An empty URL
        // or a missing image helper leaves the current image in place.
        if (v == taskBanner && taskCellData != null) {
            String bgImg = taskCellData.optString(hasFocus ? "focusImg" : "normalImg");
            if (!TextUtils.isEmpty(bgImg) && imageLoadHelper != null) {
                imageLoadHelper.disPlayImage(bgImg, taskBanner);
            }
        }
    }

    /**
     * 发送UT
     *
     * @param position
     */
    private void utClickTab(int position) {
        if (shopTabs != null && position < shopTabs.size()) {
            ShopTabMO shopInfo = shopTabs.get(position);
            String type = shopInfo.getType();
            if (TextUtils.equals(type, TAB_TYPE_TANGRAM_PAGE)) {
                utClick("Button_Recommend", null);
            } else if (TextUtils.equals(type, TAB_TYPE_ALL_TYPE)) {
                utClick("Button_Item", null);
            } else if (TextUtils.equals(type, TAB_TYPE_PRE_SALE)) {
                utClick("Button_Presale", null);
            } else {
                utClick("Button_" + type, null);
            }
        }
    }

    /**
     * Shows the tip label and the focused icon for whichever bottom button gained focus, and
     * reverses both on blur. The follow button is matched but left unchanged.
     */
    private void showNavigationStyle(View v, boolean hasFocus) {
        if (v == flCart) {
            if (hasFocus) {
                tipViewCart.setVisibility(View.VISIBLE);
                imgIconCart.setBackgroundResource(R.drawable.tvtaoshop_icon_cart_focused);
            } else {
                imgIconCart.setBackgroundResource(R.drawable.tvtaoshop_icon_cart_unfocus);
                tipViewCart.setVisibility(View.GONE);
            }
        } else if (v == flCoupon) {
            if (hasFocus) {
                tipViewCoupon.setVisibility(View.VISIBLE);
                imgIconCoupon.setBackgroundResource(R.drawable.tvtaoshop_icon_coupon_focused);
            } else {
                imgIconCoupon.setBackgroundResource(R.drawable.tvtaoshop_icon_coupon_unfocus);
                tipViewCoupon.setVisibility(View.GONE);
            }
        } else if (v == flMine) {
            if (hasFocus) {
                tipViewMine.setVisibility(View.VISIBLE);
                imgIconMine.setBackgroundResource(R.drawable.tvtaoshop_icon_mine_focused);
            } else {
                imgIconMine.setBackgroundResource(R.drawable.tvtaoshop_icon_mine_unfocus);
                tipViewMine.setVisibility(View.GONE);
            }
        } else if (v == llFollow) {
            //订阅不需要修改
        } else if (v == flOrder) {
            if (hasFocus) {
                imgIconOrder.setBackgroundResource(R.drawable.tvtaoshop_icon_order_focused);
                tipViewOrder.setVisibility(View.VISIBLE);
            } else {
                imgIconOrder.setBackgroundResource(R.drawable.tvtaoshop_icon_order_unfocused);
                tipViewOrder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llFollow) {
            operationFollow();
        } else if (v == flMine) {
            clickMine();
        } else if (v == flCoupon) {
            clickCoupon();
        } else if (v == flCart) {
            clickCart();
        } else if (v == taskBanner) {
            clickTask();
        } else if (v == flOrder) {
            clickOrder();
        }
    }

    /**
     * Opens the task list from the banner. The banner's requestParams are flattened into a string
     * map with optString. The click is reported, and then the banner's own request is sent. The
     * reply is stored in the TaskManagerSL for the current activityId before the dialog is built
     * from it. With no request helper, nothing is sent and no dialog appears.
     */
    private void clickTask() {
        if (taskCellData != null) {
            String requestApi = taskCellData.optString("requestApi");
            String requestApiVersion = taskCellData.optString("requestApiVersion");
            JSONObject requestParams = taskCellData.optJSONObject("requestParams");
            Map<String, String> params = new HashMap<>();
            if (requestParams != null) {
                Iterator<String> it = requestParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, requestParams.optString(key));
                }
            }

            // A failure while reporting is caught here, so it cannot stop the task request that
            // follows.
            try {
                JSONObject report = taskCellData.optJSONObject("report");
                if (null != report && null != utHelper) {
                    ComponentUtUtil.utClick(utHelper, report);
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }

            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, params, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int method, JSONObject response) {
                        if (null != response) {
                            try {
                                // Stored first so the dialog, created for the same activityId, can
                                // read these tasks.
                                TaskManagerSL.getInstance(activityId).setTasks(response);
                                TaskListDialog taskListDialog = new TaskListDialog(shopActivity, activityId);
                                taskListDialog.setActionHandleHelper(actionHandleHelper);
                                taskListDialog.setUserManagerHelper(userManagerHelper);
                                taskListDialog.setImageLoadV2Helper(imageLoadHelper);
                                taskListDialog.setUriHandleHelper(uriHandleHelper);
                                taskListDialog.setUtHelper(utHelper);
                                taskListDialog.setData(response);
                                taskListDialog.setAnchor(taskBanner);
                                // Lets a follow mission chosen in the dialog run through
                                // followShop here.
                                taskListDialog.setLocalFavCallback(localShopFavCallback);
                                taskListDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public boolean onError(int id, String errorCode, String errorMsg) {
                        // Errors are swallowed, so a failed task request opens no dialog.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * In app mode the order list opens through an intent that carries only a data URI, so the
     * system resolves the target from that URI. Otherwise the URI is passed to uriHandleHelper,
     * and nothing happens if that helper is missing.
     */
    private void clickOrder() {
        if (isApk) {
            JSONObject paramss = new JSONObject();
            try {
                paramss.put("spm","a2o0j.17689445.buttonbar.order");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utClick("Button_Order", paramss);
            Intent intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?app=taobaosdk&module=orderList"));
            intent.putExtra("pr_is_first", true);
            shopActivity.startActivity(intent);
        } else {
            if (uriHandleHelper != null) {
                uriHandleHelper.handleUri("zalririaSDK://tbOrders");
            }
        }
    }

    /**
     * Unlike the order and mine buttons, the cart opens through an intent in both modes.
     */
    private void clickCart() {
        JSONObject param = new JSONObject();
        try {
            param.put("spm","a2o0j.17689445.buttonbar.Cart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Cart", param);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=cart"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * App mode opens the user's own page. Otherwise the button toggles the session: the "login"
     * event value is "0" when already logged in and "1" when not, followed by the logout
     * confirmation or a login prompt. Without a user helper, non-app mode does nothing.
     */
    private void clickMine() {
        JSONObject jsonObject = new JSONObject();
        if (isApk) {
            //进入我的淘宝
            try {
                jsonObject.put("spm","a2o0j.17689445.buttonbar.MyTb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utClick("Button_MyTb", jsonObject);

            Intent intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?module=mytaobao"));
            intent.putExtra("pr_is_first", true);
            shopActivity.startActivity(intent);
        } else {
            if (userManagerHelper != null) {
                try {
                    jsonObject.put("login", userManagerHelper.isLogin() ? "0" : "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utClick("Button_Login", jsonObject);

                if (userManagerHelper.isLogin()) {
                    showLogoutConfirm();
                } else {
                    userManagerHelper.doLogin(null, null);
                }
            }

        }
    }

    /**
     * Two-button confirmation. The flag lets the positive button start doLogout only once, even if
     * it is pressed again before the dialog closes.
     */
    private void showLogoutConfirm() {
        AtomicBoolean loginout = new AtomicBoolean(false);
        CustomDialog customDialog = new CustomDialog.Builder(shopActivity)
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否退出当前账号?")
                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The dialog is dismissed only in the logout callbacks, so it stays open
                        // until the result arrives. Only success resets the mine label to the
                        // login text.
                        if (loginout.compareAndSet(false, true)){
                            userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    tipViewMine.setMajorText("登录");
                                }

                                @Override
                                public void onError(int i, String s) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    }
                })
                .create();
        customDialog.show();

    }

    private void clickCoupon() {
        JSONObject jsonCoupon = new JSONObject();
        try {
            jsonCoupon.put("spm","a2o0j.17689445.buttonbar.Coupon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Coupon", jsonCoupon);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=common&page=https://tvos.taobao.com/wow/yunos/act/ka-quan-bao"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);

    }

    /**
     * Every click event here is reported under the "Page_Shop" page name; with no UT helper the
     * call is dropped.
     */
    private void utClick(String eventId, JSONObject param) {
        if (utHelper != null) {
            utHelper.utClick("Page_Shop", eventId, param);
        }
    }

    /**
     * Toggles the follow state and needs a seller id or a shop id. If the user is logged out,
     * login runs first and the follow or unfollow is sent only on login success; a failed or
     * cancelled login does nothing. With no user helper, the request is sent directly.
     */
    private void operationFollow() {
        if (TextUtils.isEmpty(sellerId) && TextUtils.isEmpty(shopId)) {
            return;
        }

        utClick("Button_Attention", null);

        if (isShopFollowed) {
            if (userManagerHelper != null && !userManagerHelper.isLogin()) {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        cancelFollowShop();
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            } else
                cancelFollowShop();
        } else {
            if (userManagerHelper != null && !userManagerHelper.isLogin()) {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        followShop();
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            } else
                followShop();
        }
    }

    /**
     * Removes the follow, preferring sellerId over shopId as followedId; for example, an empty
     * sellerId with shopId "42" sends "42". The flag is cleared as soon as the reply succeeds,
     * while the views and toast change only while the activity is alive.
     */
    private void cancelFollowShop() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(sellerId))
                params.put("followedId", sellerId);
            else
                params.put("followedId", shopId);
            params.put("type", "1");
            params.put("originBiz", "zalriria");

            mtopRequestHelper.mtopRequest("mtop.taobao.weitao.follow.remove", "3.2", params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int id, JSONObject result) {
                    isShopFollowed = false;
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.VISIBLE);
                        // Same view state as refreshFollowStyle(false): the follow icon shows
                        // again and the text margin goes back to 0.
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvMyFollow.getLayoutParams();
                        p.leftMargin = 0;
                        tvMyFollow.setLayoutParams(p);
                        tvMyFollow.setText("订阅");
                        UI3Toast.makeToast(shopActivity, "已取消订阅").show();

                    }
                }

                @Override
                public boolean onError(int id, String errorCode, String errorMsg) {
                    // A cancelled login stays silent; any other error shows the server message in
                    // a short toast.
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                        if (shopActivity != null && !shopActivity.isFinishing())
                            Toast.makeText(shopActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Follows the shop by sellerId alone, unlike cancelFollowShop, which can fall back to shopId.
     * On success the flag is set and a pending follow mission is completed with the seller id as
     * its scene value. The listener is then told, and the button changes to the followed look.
     */
    private void followShop() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("useFilter", "false");
            params.put("sourcePage", "tvtaoshop");

            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int id, JSONObject result) {
                    isShopFollowed = true;
                    // The mission is cleared right after it is handed to manualFinish, so later
                    // follows do not report it again.
                    if (shopFavTask != null) {
                        shopFavTask.setSceneValue(sellerId);
                        manualFinish(shopFavTask);
                        shopFavTask = null;
                    }
                    if (shopFollowListener != null) {
                        shopFollowListener.shopFollowSuccess();
                    }

                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.GONE);
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvMyFollow.getLayoutParams();
                        p.leftMargin = shopActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
                        tvMyFollow.setLayoutParams(p);
                        tvMyFollow.setText("已订阅");
                        UI3Toast.makeToast(shopActivity, "订阅成功").show();
                    }

                }

                @Override
                public boolean onError(int id, String errorCode, String errorMsg) {
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode)) {
                        if (shopActivity != null && !shopActivity.isFinishing())
                            Toast.makeText(shopActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Finishes a mission in two steps: completeMission is called only if startMission succeeds,
     * and it reuses this callback so its result arrives in onCompleteMissionResult. With no task
     * manager nothing happens.
     */
    private void manualFinish(MissionData item) {
        if (null != taskManagerSL) {
            taskManagerSL.startMission(item, new TaskManagerSL.TaskCallback() {
                @Override
                public void onStartMissionResult(MissionData item, boolean success) {
                    if (success) {
                        taskManagerSL.completeMission(item, this, false);
                    }
                }

                @Override
                public void onCompleteMissionResult(MissionData item, boolean success) {
                    if (success) {
                        UI3Toast.makeToast(shopActivity, "任务完成").show(false);
                    }
                }

            });
        }
    }

    //显示缓存的浮层
    public void showFloatDisplay(boolean isDisplay) {
        if (isDisplay && floatCache != null) {
            showFloat(floatCache);
            floatCache = null;
        }
    }

    /**
     * Stores the ids and, if a request helper is set, starts the home-page, filter-condition and
     * float-layer requests together; their replies can arrive in any order. The companion helper
     * must be set first, since it supplies the loading indicator. The runnable runs on both
     * success and error, before the reply is used.
     */
    public void requestShopData(String sellerId, String shopId, Runnable runnable) {
        this.sellerId = sellerId;
        this.shopId = shopId;
        if (mtopRequestHelper != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, helper.showLoading(), false, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int method, JSONObject response) {
                    if (null != runnable) {
                        runnable.run();
                    }
                    if (isDebug) {
                        endRequestTime = System.currentTimeMillis();
                        Log.i(TAG, "request shopInfo done time : " + (endRequestTime - startOpenPageTime));
                    }
                    ShopMO shopMO = ShopMO.createFromJSON(response);
                    // When hosted by a ShopFragment, that fragment receives the ids from the
                    // reply, which may differ from the ids that were sent.
                    if (fragment instanceof ShopFragment) {
                        if (null != shopMO && null != shopMO.getShopInfo()) {
                            ShopFragment cardFragment = (ShopFragment) fragment;
                            ShopInfoMO shopInfo = shopMO.getShopInfo();
                            cardFragment.setShopId(shopInfo.getShopId());
                            cardFragment.setSellerId(shopInfo.getSellerId());
                        }
                    }
                    setShopData(shopMO);
                    // The cart count is refreshed after each home-page reply as well as on every
                    // onResume.
                    getCartCount();
                }

                @Override
                public boolean onError(int id, String errorCode, String errorMsg) {
                    if (null != runnable) {
                        runnable.run();
                    }
                    return false;
                }
            });
            getShopCondition(sellerId, shopId);
            getFloat();
        }
    }

    /**
     * Only sellerId comes from the argument; shopId is read from the field, so it should already
     * be set, for example by requestShopData.
     */
    public void requestFollowStatus(String sellerId) {
        if (mtopRequestHelper != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            // The button's look and isShopFollowed, which operationFollow reads, are updated
            // from "result", and a missing field counts as false.
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getFollowStatus", "1.0", params, helper.showLoading(), true, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int id, JSONObject result) {
                    try {
                        if (null != result) {
                            boolean isFollowed = result.optBoolean("result");
                            isShopFollowed = isFollowed;
                            refreshFollowStyle(isFollowed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public boolean onError(int id, String errorCode, String errorMsg) {

                    return false;
                }
            });
        }
    }

    /**
     * Asks for a float layer unless the launching intent carries any of the task extras checked by
     * isNeedRequestFloat. Ids go in only when non-empty, and pageId only when the intent has it.
     * The reply is always cached, and it is shown at once only when the host fragment is visible;
     * otherwise it waits for showFloatDisplay(true).
     */
    private void getFloat() {
        if (isNeedRequestFloat()) {
            String api = "mtop.taobao.garvotra.shop.getFloatLayout";
            String v = "3.0";
            HashMap<String, String> apiParams = new HashMap<>();
            if (!TextUtils.isEmpty(getSellerId())) {
                apiParams.put("sellerId", getSellerId());
            }
            if (!TextUtils.isEmpty(getShopId()))
                apiParams.put("shopId", getShopId());
            if (shopActivity.getIntent().hasExtra("pageId")) {
                apiParams.put("pageId", shopActivity.getIntent().getStringExtra("pageId"));
            }
            final long start = System.currentTimeMillis();
            mtopRequestHelper.mtopRequest(api, v, apiParams, false, false, new MtopRequestHelper.JSONMtopRequestListener() {

                @Override
                public void onSuccess(int id, JSONObject result) {
                    try {
                        floatCache = result;
                        if (fragment.getUserVisibleHint()) {
                            showFloatDisplay(true);
                        }
                        long during = System.currentTimeMillis() - start;
                        Log.d("test", "getFloat time:" + during);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onError(int method, String errorCode, String errorMsg) {
                    return true;
                }
            });
        }
    }

    /**
     * Nothing is shown once the activity is finishing, or also destroyed on API 17 and up, where
     * isDestroyed exists. A mission-card layer opens the task dialog. Other types go to
     * FloatLayerGenerator, and a type it cannot build falls back to a toast only for
     * "float_tooltip".
     */
    private void showFloat(JSONObject arg1) {
        JSONObject jsonObject = arg1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (shopActivity.isDestroyed() || shopActivity.isFinishing()) {
                return;
            }
        } else {
            if (shopActivity.isFinishing()) {
                return;
            }
        }
        String type = jsonObject.optString("type");
        if ("float_missioncard".equals(type)) {
            doTaskLogics(arg1);
            return;
        }
        FloatLayer floatLayerView = FloatLayerGenerator.get(jsonObject.optString("type"), shopActivity);
        if (floatLayerView != null) {
            floatLayerView.setImageLoadV2Helper(imageLoadHelper);
            floatLayerView.setUriHandleHelper(uriHandleHelper);
            floatLayerView.setUtHelper(utHelper);
            floatLayerView.setMtopRequestHelper(mtopRequestHelper);
            floatLayerView.setData(jsonObject);
            floatLayerView.setLoginHelper(userManagerHelper);
            // The layer gets animationHandler, the handler whose codes 1 and 123 are acted on
            // above.
            floatLayerView.setH(animationHandler);
            floatLayerView.show();
        } else {

            if ("float_tooltip".equals(type)) {
                JSONArray textList = jsonObject.optJSONArray("textList");
                FloatLayerGenerator.showToast(shopActivity, textList);
            }

        }
    }

    public void setHelper(NewGarvoTraShopHelper helper) {
        this.helper = helper;
    }

    /**
     * Bounces the view vertically over 1500 ms. The view is pushed up 40 px at 150 ms, goes 5 px
     * down at 300 ms, 20 px up at 450 ms, 5 px down at 600 ms and 10 px up at 750 ms, then settles
     * back to 0 at 1500 ms. It is posted to the view, so it starts on the view's thread after
     * pending layout.
     */
    private void animation(View t) {
        if (t == null) return;
        t.post(new Runnable() {
            @Override
            public void run() {
                Keyframe kf = Keyframe.ofFloat(0f, 0f);
                Keyframe kf0 = Keyframe.ofFloat(0.1f, -40f);
                Keyframe kf1 = Keyframe.ofFloat(0.2f, 5f);
                Keyframe kf2 = Keyframe.ofFloat(0.3f, -20f);
                Keyframe kf3 = Keyframe.ofFloat(0.4f, 5f);
                Keyframe kf4 = Keyframe.ofFloat(0.5f, -10f);
                Keyframe kf5 = Keyframe.ofFloat(1f, 0f);
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofKeyframe("translationY", kf, kf0, kf1, kf2, kf3, kf4, kf5);
                ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(t, pvh1);
                scaleAnimation.setDuration(1500);
                scaleAnimation.start();
            }
        });

    }

    /**
     * 开启任务页面
     * @param layerData
     */
    private void doTaskLogics(JSONObject layerData) {
        activityId = layerData.optString("activityId");
        TaskManagerSL.getInstance(activityId);
        TaskListDialog taskListDialog = new TaskListDialog(shopActivity, activityId);
        taskListDialog.setImageLoadV2Helper(imageLoadHelper);
        taskListDialog.setUtHelper(utHelper);
        taskListDialog.setActionHandleHelper(actionHandleHelper);
        taskListDialog.setUserManagerHelper(userManagerHelper);
        taskListDialog.setUriHandleHelper(uriHandleHelper);
        taskListDialog.setAnchor(taskBanner);
        taskListDialog.setData(layerData);
        taskListDialog.setLocalFavCallback(localShopFavCallback);
        taskListDialog.show();
    }

    /**
     * A target matching a tab type focuses that tab: the pre-sale sort is reset to "", the current
     * page scrolls to top, and focus then switches the page through onFocusChange. Any other
     * non-empty target is taken as a sort value for the all-items tab, which then gets focus. An
     * empty target, or a tab type with no matching button, does nothing beyond that fallback.
     */
    private void gotoTab(String target) {
        if (!TextUtils.isEmpty(target)) {
            if (shopTabs != null && radioButtons != null) {
                for (int i = 0; i < shopTabs.size(); i++) {
                    ShopTabMO shopTabMO = shopTabs.get(i);
                    if (target.equals(shopTabMO.getType())) {
                        // The button is found by its tag, its tab's position in shopTabs.
                        RadioButton tabButton = (RadioButton) rgContainer.findViewWithTag(i);
                        if (tabButton != null) {
                            ShopBaseFragment shopBaseFragment = fragments.get(currentTabIndex);
                            if (shopPreGoodsFragment != null) {
                                shopPreGoodsFragment.showAppointSort("");
                            }

                            shopBaseFragment.scrollToTop();
                            tabButton.requestFocus();
                            return;
                        }
                    }

                }
            }

            // Reached when no tab type matched, for example with a target like "price:asc"; the
            // sort is applied before focus moves to the goods tab.
            if (shopGoodsFragment != null && radioButtons != null) {
                shopGoodsFragment.showAppointSort(target);

                fragments.get(currentTabIndex).scrollToTop();

                radioButtons.get(shopGoodsFragmentIndex).requestFocus();

            }

        }
    }

    /**
     * Fills the page from a home-page reply and returns at once for a null reply or after
     * onDestroy has cleared the activity. The order matters: the header comes first, then the task
     * card, then the tabs, and the condition merge runs last so it finds the fragments. That final
     * merge covers a condition reply that arrived before this data.
     */
    public void setShopData(ShopMO shopMO) {
        if (shopMO == null || shopActivity == null) {
            return;
        }
        setShopHeaderInfo(shopMO.getShopInfo());
        clHeader.setVisibility(View.VISIBLE);
        int focusTab = shopMO.getFocusTab();
        shopTabs = shopMO.getTabs();

        // A reply without a mission layout keeps the previous task card data, so the banner stays
        // visible.
        if (shopMO.missionLayout != null) {
            taskCellData = shopMO.missionLayout;
        }
        if (taskCellData != null) {
            taskBanner.setVisibility(View.VISIBLE);
            try {
                // getJSONObject throws when "report" is missing; the catch skips only the exposure
                // report, and the rest of the setup continues.
                JSONObject report = taskCellData.getJSONObject("report");
                if (null != report && null != utHelper) {
                    ComponentUtUtil.utExpose(utHelper, report);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            activityId = taskCellData.optString("activityId");
            String api = taskCellData.optString("requestApi");
            String apiVer = taskCellData.optString("requestApiVersion");
            // Moves the injected task manager over to this card's activity id before the shared
            // instance for that id is given the request details.
            if (null != taskManagerSL) {
                TaskManagerSL.updateTaskManagerId(taskManagerSL, activityId);
            }
            JSONObject requestParams = taskCellData.optJSONObject("requestParams");
            Map<String, String> params = new HashMap<>();
            if (requestParams != null) {
                Iterator<String> it = requestParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, requestParams.optString(key));
                }
            }
            // The same request that clickTask sends is also stored on the TaskManagerSL instance
            // for this activity id.
            TaskManagerSL.getInstance(activityId).setCellRequestApiInfo(api, apiVer, params);
            String field = "normalImg";
            // The image follows current focus, so a banner that already has focus gets the focused
            // image straight away.
            if (taskBanner.hasFocus()) {
                field = "focusImg";
            }
            String bgImg = taskCellData.optString(field);
            if (!TextUtils.isEmpty(bgImg) && imageLoadHelper != null) {
                imageLoadHelper.disPlayImage(bgImg, taskBanner);
            }
        }
        setShopTabs(shopTabs, focusTab);
        onHandlerShopCondition();

        if (isDebug) {
            endDrawTabsTime = System.currentTimeMillis();
            Log.i(TAG, "draw shop tabs done time : " + (endDrawTabsTime - endRequestTime));
        }

    }

    /**
     * 请求店铺筛选条件
     */
    private void getShopCondition(String sellerId, String shopId) {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            mtopRequestHelper.mtopRequest(shopConditionApi, shopConditionApiVersion, params, new MtopRequestHelper.MtopRequestListener<String>() {
                @Override
                public void onSuccess(int method, String o) {
                    shopConditionMO = JSON.parseObject(o, ShopConditionMO.class);
                    onHandlerShopCondition();
                }

                @Override
                public boolean onError(int id, String errorCode, String errorMsg) {
                    return true;
                }
            });
        }
    }

    /**
     * 处理店铺筛选条件
     */
    private void onHandlerShopCondition() {
        if (shopConditionMO != null && fragments != null && shopTabs != null) {
            // The catch-all entry is added only to a non-empty list, so a reply with no categories
            // stays empty.
            if (shopConditionMO.getCategoryList() != null && shopConditionMO.getCategoryList().size() > 0) {
                ShopConditionMO.CategoryListBean categoryListBean = new ShopConditionMO.CategoryListBean();
                categoryListBean.setId("");
                categoryListBean.setName("全部");
                shopConditionMO.getCategoryList().add(0, categoryListBean);
            }

            if (shopConditionMO != null && shopConditionMO.getSortList() != null && shopConditionMO.getSortList().size() > 0) {
                ShopConditionMO.SortListBean sortListBean = new ShopConditionMO.SortListBean();
                sortListBean.setText("综合");
                sortListBean.setValue("");
                shopConditionMO.getSortList().add(0, sortListBean);
            }

            addPreSaleSort(shopConditionMO);

            if (fragments != null && fragments.size() > 0) {
                for (ShopBaseFragment fragment : fragments) {
                    fragment.setShopConditionMO(shopConditionMO);
                }
            }

            // Jumping after the conditions are in lets a sort target be applied to a goods
            // fragment that already has its sort list.
            if (!TextUtils.isEmpty(defaultTarget)) {
                gotoTab(defaultTarget);
            }
        }
    }

    /**
     * Replaces the pre-sale sort list with five fixed options, whatever the server sent. The first
     * option has an empty value, like the default sort prepended above.
     */
    private void addPreSaleSort(ShopConditionMO shopConditionMO) {
        if (shopConditionMO != null) {

            List<ShopConditionMO.SortListBean> sortListBeans = new ArrayList<>();

            ShopConditionMO.SortListBean jh = new ShopConditionMO.SortListBean();
            jh.setText("综合");
            jh.setValue("");
            sortListBeans.add(jh);

            ShopConditionMO.SortListBean sl = new ShopConditionMO.SortListBean();
            sl.setText("销量");
            sl.setValue("sales");
            sortListBeans.add(sl);

            ShopConditionMO.SortListBean xp = new ShopConditionMO.SortListBean();
            xp.setText("新品");
            xp.setValue("new");
            sortListBeans.add(xp);

            ShopConditionMO.SortListBean asc = new ShopConditionMO.SortListBean();
            asc.setText("价格低到高");
            asc.setValue("price:asc");
            sortListBeans.add(asc);

            ShopConditionMO.SortListBean des = new ShopConditionMO.SortListBean();
            des.setText("价格高到低");
            des.setValue("price:des");
            sortListBeans.add(des);

            shopConditionMO.setPreSaleSortList(sortListBeans);
        }
    }

    /**
     * Applies the header data: the follow state is taken from the server, and the ids are replaced
     * only by non-empty values. Name and fans text are always set, while the rank, tag and logo
     * images need imageLoadHelper.
     */
    private void setShopHeaderInfo(final ShopInfoMO shopInfo) {
        if (shopInfo == null) {
            return;
        }
        isShopFollowed = shopInfo.isFollow();
        refreshFollowStyle(isShopFollowed);
        if (!TextUtils.isEmpty(shopInfo.getShopId()))
            shopId = shopInfo.getShopId();
        if (!TextUtils.isEmpty(shopInfo.getSellerId()))
            sellerId = shopInfo.getSellerId();

        tvShopName.setText(shopInfo.getShopName());
        tvShopNameFloat.setText(shopInfo.getShopName());
        if (imageLoadHelper != null) {
            //店铺等级
            if (!TextUtils.isEmpty(shopInfo.getRankTitle()) && !TextUtils.isEmpty(shopInfo.getRankImage())) {
                llShopRank.setVisibility(View.VISIBLE);
                llShopRank.setBackgroundDrawable(this.shopActivity.getResources().getDrawable(R.drawable.tvtaocomponent_tvtaoshop_header_text_bg));
                llShopRank.setPadding(0, 0, shopActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_12), 0);
                tvShopRankTip.setText(shopInfo.getRankTitle());
                imageLoadHelper.disPlayImage(shopInfo.getRankImage(), imgShopRank);
            } else {
                llShopRank.setVisibility(View.GONE);
            }

            //店铺标识
            if (!TextUtils.isEmpty(shopInfo.getBizLogo())) {
                imgShopTag.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = imgShopTag.getLayoutParams();
                layoutParams.height = shopActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_28);
                imgShopTag.setLayoutParams(layoutParams);
                imageLoadHelper.disPlayImage(shopInfo.getBizLogo(), imgShopTag);
            } else {
                // Without a bizLogo, the rank image is shown alone, in the tag slot at 24dp with
                // the rank row's background and title removed, only when the title is empty. Every
                // other case without a bizLogo hides both the rank row and the tag.
                if (TextUtils.isEmpty(shopInfo.getRankTitle()) && !TextUtils.isEmpty(shopInfo.getRankImage())) {
                    llShopRank.setVisibility(View.VISIBLE);
                    imgShopTag.setVisibility(View.VISIBLE);
                    llShopRank.setBackgroundResource(0);
                    tvShopRankTip.setVisibility(View.GONE);
                    llShopRank.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams layoutParams = imgShopTag.getLayoutParams();
                    layoutParams.height = shopActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_24);
                    imgShopTag.setLayoutParams(layoutParams);
                    imageLoadHelper.disPlayImage(shopInfo.getRankImage(), imgShopTag);
                } else {
                    llShopRank.setVisibility(View.GONE);
                    imgShopTag.setVisibility(View.GONE);
                }
            }
            //店铺LOGO
            imageLoadHelper.loadImage(shopInfo.getShopLogo(), shopLogoLoadListener);
        }


        // The fans count is formatted by NumberUtils before the label is put in front of it.
        this.tvShopFans.setText("粉丝数" + NumberUtils.formatNumOneHundredThousand(shopInfo.getFansNum()));
    }

    /**
     * On success both logos get a white background behind the bitmap. On failure they get a
     * transparent colour and then the default logo as their background, and the image bitmap is
     * left unchanged.
     */
    private ImageLoadV2Helper.SimpleLoadListener shopLogoLoadListener = new ImageLoadV2Helper.SimpleLoadListener() {
        @Override
        public void onLoadingComplete(String imageUrl, View view, Bitmap loadedBitmap) {
            int white = Color.parseColor("#ffffff");
            imgShopLogo.setBackgroundColor(white);
            imgShopLogoFloat.setBackgroundColor(white);
            imgShopLogo.setImageBitmap(loadedBitmap);
            imgShopLogoFloat.setImageBitmap(loadedBitmap);
        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, Bitmap loadedBitmap) {
            imgShopLogo.setBackgroundColor(Color.TRANSPARENT);
            imgShopLogoFloat.setBackgroundColor(Color.TRANSPARENT);
            imgShopLogo.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
            imgShopLogoFloat.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
        }
    };

    /**
     * Followed: the plus icon is hidden and the text gets a 14dp left margin to make up for it.
     * Not followed: the icon comes back with no margin. isShopFollowed is not touched here.
     */
    public void refreshFollowStyle(boolean isFollowed) {
        if (isFollowed) {
            imgIconFollow.setVisibility(View.GONE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvMyFollow.getLayoutParams();
            p.leftMargin = shopActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            tvMyFollow.setLayoutParams(p);
            tvMyFollow.setText("已订阅");
        } else {
            imgIconFollow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvMyFollow.getLayoutParams();
            p.leftMargin = 0;
            tvMyFollow.setLayoutParams(p);
            tvMyFollow.setText("订阅");
        }
    }

    /**
     * Must be set before the condition merge runs, since onHandlerShopCondition is where it is
     * used.
     */
    public void setTarget(String target) {
        defaultTarget = target;
    }

    /**
     * Builds the tabs only once: later calls do nothing after the adapter exists, and empty or
     * null tab lists do nothing at all. For example, tabs [tangram_page, video, all_item] with
     * focusTab 2 skip "video", create buttons 0 and 1, and set currentTabIndex and
     * shopGoodsFragmentIndex to 1.
     */
    private void setShopTabs(List<ShopTabMO> tabs, final int focusTab) {
        if (shopPagerAdapter == null && tabs != null && tabs.size() != 0) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.clear();
            rgContainer.removeAllViews();
            if (radioButtons == null)
                radioButtons = new ArrayList<>();
            radioButtons.clear();
            List<ShopTabMO> shownTabs = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                ShopBaseFragment baseFragment = null;
                ShopTabMO shopTabMO = tabs.get(i);
                String type = shopTabMO.getType();
                // A dynamic page whose data cannot be read is still added as a tab; only the error
                // is printed.
                if (TAB_TYPE_TANGRAM_PAGE.equals(type)) {
                    baseFragment = new ShopDynamicFragment();
                    try {
                        ((ShopDynamicFragment) baseFragment).setOnTabChangeClickListener(onTabChangeClickHelper);
                        ((ShopDynamicFragment) baseFragment).setDynamicData(shopTabMO.getPage().getContainer());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (TAB_TYPE_ALL_TYPE.equals(type)) {
                    baseFragment = new ShopGoodsFragment();
                    shopGoodsFragment = (ShopGoodsFragment) baseFragment;
                    shopGoodsFragment.setRequestApi(shopTabMO.getRequestApi());
                    shopGoodsFragment.setRequestApiVersion(shopTabMO.getRequestApiVersion());
                    shopGoodsFragment.setRequestParams(shopTabMO.getRequestParams());
                    // Read before the add below, so it equals the new fragment's index.
                    shopGoodsFragmentIndex = fragments.size();
                } else if (TAB_TYPE_PRE_SALE.equals(type)) {
                    baseFragment = new ShopPreGoodsFragment();
                    shopPreGoodsFragment = (ShopPreGoodsFragment) baseFragment;
                } else {

                    // Unknown tab types get no fragment and no button, and are left out of
                    // shownTabs.
                    continue;
                }
                baseFragment.setGarvoTraShopHelper(null);
                // Each fragment shares the header, root container and pager, and gets every helper
                // set so far, so the helpers must be injected before the data arrives.
                baseFragment.setHeaderView(clHeader, null, clRootContainer, vpContent);
                baseFragment.setTabName(shopTabMO.getText());
                baseFragment.setSellerId(sellerId);
                baseFragment.setShopId(shopId);
                baseFragment.setActionHandleHelper(actionHandleHelper);
                baseFragment.setImageLoadHelper(imageLoadHelper);
                baseFragment.setUriHandleHelper(uriHandleHelper);
                baseFragment.setUserManagerHelper(userManagerHelper);
                baseFragment.setUtHelper(utHelper);
                baseFragment.setMtopRequestHelper(mtopRequestHelper);
                baseFragment.setActionHandleHelper(actionHandleHelper);


                fragments.add(baseFragment);
                shownTabs.add(shopTabMO);

                RadioButton radioButton = getTabRadioButton(shopTabMO, radioButtons.size());
                rgContainer.addView(radioButton);
                radioButtons.add(radioButton);
                // The RadioButton tag and currentTabIndex hold the button's index, which matches
                // its fragment's index in fragments and its tab's in shopTabs even when tabs of
                // unknown type are skipped above (ShopConstraintLayout lets tag 0 go left).
                if (i == focusTab) {
                    currentTabIndex = radioButtons.size() - 1;
                }

            }
            // From here on, shopTabs holds only the shown tabs, so indices from buttons line up
            // with it in utClickTab and gotoTab.
            shopTabs = shownTabs;
            // Without an added host fragment, the fragments and buttons exist but no adapter is
            // set, and shopPagerAdapter stays null so a later call rebuilds everything.
            if (fragment != null && fragment.isAdded()) {
                shopPagerAdapter = new ShopPagerAdapter(fragment.getChildFragmentManager(), fragments);
                vpContent.setAdapter(shopPagerAdapter);
                vpContent.addOnPageChangeListener(this);
                // If focusTab matches no shown tab, currentTabIndex keeps its earlier value, 0 on
                // a first build.
                radioButtons.get(currentTabIndex).setChecked(true);
                if (hide) {
                    radioButtons.get(currentTabIndex).requestFocus();
                }
            }
        }
    }

    /**
     * Static accessors for the process-wide appkey.
     */
    public static String getAppkey() {
        return appkey;
    }

    public static void setAppkey(String appkey) {
        GarvoTraFragmentShopHelper.appkey = appkey;
    }

    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
    }

    /**
     * Cart count, fetched only in app mode and only when the user is logged in or no user helper
     * exists. The count is read from data.allItemv2_1.fields.value. For example, "3" shows as "3 "
     * followed by the major text, and a missing path leaves just " ".
     */
    private void getCartCount() {
        if (!isApk) {
            return;
        }
        if (userManagerHelper == null || userManagerHelper.isLogin()) {
            if (mtopRequestHelper != null) {
                String api = "mtop.trade.queryBag";
                String apiVersion = "5.0";
                Map<String, String> params = new HashMap<>();
                params.put("isPage", "true");
                params.put("extStatus", "0");
                // exParams is built with fastjson and sent as its JSON string.
                com.alibaba.fastjson.JSONObject exParams = new com.alibaba.fastjson.JSONObject();
                exParams.put("version", "1.1.1");
                exParams.put("globalSell", "1");
                if (!TextUtils.isEmpty(garvotraExtra))
                    exParams.put("garvotraExtra", garvotraExtra);
                params.put("exParams", exParams.toString());
                mtopRequestHelper.mtopRequest(api, apiVersion, params, false, false, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int id, JSONObject jsonData) {
                        String totalResults = "";
                        if (jsonData != null) {
                            JSONObject data = jsonData.optJSONObject("data");
                            if (data != null) {
                                JSONObject allItem = data.optJSONObject("allItemv2_1");
                                if (allItem != null) {
                                    JSONObject fields = allItem.optJSONObject("fields");
                                    if (fields != null) {
                                        totalResults = fields.optString("value");
                                    }
                                }
                            }
                        }
                        tipViewCart.setMinorText(totalResults + " ");
                        tipViewCart.setMajorText("件心仪宝贝");
                    }

                    @Override
                    public boolean onError(int id, String errorCode, String errorMsg) {
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps currentTabIndex in step with page changes, whether they come from swipes or from focus
     * calling setCurrentItem.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns true when the current page consumes back by scrolling to top, and refocuses the last
     * focused tab if asked. False means the caller should handle back itself, which is also the
     * result before any tabs exist.
     */
    public boolean onBackPressed(boolean isNeedFocus) {

        if (fragments != null) {
            ShopBaseFragment baseFragment = fragments.get(currentTabIndex);
            if (baseFragment.isBackScrollToTop()) {
                if (curTabRadioButton != null && isNeedFocus) {
                    curTabRadioButton.requestFocus();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Refreshes the cart count, the mine label and the tasks. When logged out, only the follow
     * look is reset; isShopFollowed keeps its value. Tasks are refreshed only after an activity id
     * has been set.
     */
    public void onResume() {
        getCartCount();
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            tipViewMine.setMajorText(userManagerHelper.getNickName());
        } else {
            refreshFollowStyle(false);
            if (isApk) {
                tipViewMine.setMajorText("我的淘宝");
            } else {
                tipViewMine.setMajorText("登录");
            }
        }
        if (!TextUtils.isEmpty(activityId) && null != taskManagerSL) {
            taskManagerSL.refreshTasks();
        }
    }

    public void onPause() {
    }

    /**
     * Removes pending handler messages so float layers cannot trigger animations after teardown.
     * It then drops the activity and helpers: afterwards setShopData returns early and the request
     * methods send nothing. The injected task manager is disposed as well.
     */
    public void onDestroy() {
        animationHandler.removeCallbacksAndMessages(null);
        HorizontalCenterRecyclerView.setLeftItem(null);
        shopFollowListener = null;
        shopActivity = null;
        vpContent.removeOnPageChangeListener(this);
        actionHandleHelper = null;
        imageLoadHelper = null;
        userManagerHelper = null;
        uriHandleHelper = null;
        utHelper = null;
        mtopRequestHelper = null;
        if (null != taskManagerSL) {
            taskManagerSL.dispose();
        }
        taskManagerSL = null;
        shopFavTask = null;
    }

    /**
     * Called after each successful follow request, once the flag is set and any pending mission is
     * finished.
     */
    public interface ShopFollowListener {
        public void shopFollowSuccess();
    }

    /**
     * False when the launching intent carries any of the four task extras with a non-empty value;
     * true otherwise, and also when the activity is gone.
     */
    public boolean isNeedRequestFloat() {
        if (null != shopActivity) {
            Intent intent = shopActivity.getIntent();
            String xycTaskId = intent.getStringExtra("xyc_taskId");
            String legoTaskid = intent.getStringExtra("xyc_lego_taskId");
            String id = intent.getStringExtra("tvtask_id");
            String extra = intent.getStringExtra("tvtask");
            if (!TextUtils.isEmpty(xycTaskId) || !TextUtils.isEmpty(legoTaskid) || !TextUtils.isEmpty(id) || !TextUtils.isEmpty(extra)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read only in setShopTabs, so it must be set before the tabs are built to have any effect.
     */
    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
