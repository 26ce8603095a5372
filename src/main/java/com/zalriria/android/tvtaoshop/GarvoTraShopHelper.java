/*
 * Builds and runs a shop home screen. The constructor inflates and wires the layout, and the
 * caller then injects helpers through setters and calls requestShopData. That response fills the
 * header, side bar, task banner and tabs, then chains requests for the cart count, a float layer
 * and the query conditions, which are pushed into every fragment. Tab radio buttons and ViewPager
 * pages share one index: focusing a button moves the pager, and onPageSelected records the page
 * for onBackPressed and gotoTab. Follow and unfollow log in first when needed, then update
 * isShopFollowed and the follow label, and onDestroy drops pending messages and helper references.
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
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.tvtaoshop.adapter.ShopPagerAdapter;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopDynamicFragment;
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
import com.zalriria.android.ui3.widget.UI3ImgToast;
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
import com.zalriria.android.venueprotocol.view.floatlayer.ShopBenefitLayer;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.view.HorizontalCenterRecyclerView;

import java.text.DecimalFormat;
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
 * 店铺首页模块初始化辅助类
 */
public class GarvoTraShopHelper implements View.OnFocusChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "GarvoTraShopHelper";
    private ActionHandleHelper actionHandleHelper;
    private ImageLoadV2Helper imageLoadHelper;
    private UserManagerHelper userManagerHelper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;
    private MtopRequestHelper mtopRequestHelper;
    private ShopFollowListener shopFollowListener;
    /**
     * With the "#.0" pattern a value keeps one fraction digit, e.g. 12.34 is formatted as "12.3".
     */
    private DecimalFormat numberDF = new DecimalFormat("#.0");
    /**
     * With the "#" pattern a value is rounded to a whole number, e.g. 12.6 becomes "13".
     */
    private DecimalFormat numberDFNoPoint = new DecimalFormat("#");

    /**
     * shopId and sellerId are first set by requestShopData and are overwritten by
     * setShopHeaderInfo when the response carries non-empty values. They are then used as follow
     * ids and request parameters and are handed to each fragment.
     */
    private String shopId;
    private String sellerId;
    private ConstraintLayout shopView;
    private ShopConstraintLayout clRootContainer;
    private ConstraintLayout clHeader;
    private FrameLayout flCoupon;
    private FrameLayout flCart;
    private FrameLayout flMine;
    private FrameLayout flOrder;
    private ImageView imgIconCoupon;
    private ImageView imgIconCart;
    private ImageView imgIconMine;
    private ImageView imgIconOrder;
    private RoundImageView imgShopLogo;
    private ImageView imgShopTag;
    private TextView tvShopName;
    private LinearLayout llShopRank;
    private TextView tvShopRankTip;
    private ImageView imgShopRank;
    private TextView tvShopFans;
    private LinearLayout llFollow;
    private ImageView imgIconFollow;
    private TextView tvMyFollow;
    private ConstraintLayout clHeaderFloat;
    private RoundImageView imgShopLogoFloat;
    private TextView tvShopNameFloat;
    private ImageView taskBanner;
    private ImageView imgShopBg;
    private ViewPager vpContent;
    private RadioGroup rgContainer;
    /**
     * The tab button that last gained focus; onBackPressed returns focus here after the current
     * page scrolls back to top.
     */
    private RadioButton curTabRadioButton;

    private ShopPagerAdapter shopPagerAdapter;

    private List<ShopTabMO> shopTabs;
    private List<ShopBaseFragment> fragments;

    private List<RadioButton> radioButtons;
    /**
     * Index shared by fragments, radioButtons and the pager. setShopTabs sets it from focusTab and
     * onPageSelected keeps it equal to the visible page.
     */
    private int currentTabIndex = 0;
    private ShopPreGoodsFragment shopPreGoodsFragment;
    private ShopGoodsFragment shopGoodsFragment;
    /**
     * Pager position of the all-items tab, used by gotoTab when its target is a sort value rather
     * than a tab type.
     */
    private int shopGoodsFragmentIndex;

    /**
     * Seeded from the shop info and flipped only by successful follow or unfollow responses;
     * operationFollow reads it to pick the action.
     */
    private boolean isShopFollowed = false;
    /**
     * Task handed over by the task dialog's local callback; it is completed and cleared after the
     * next successful followShop.
     */
    private MissionData shopFavTask;
    /**
     * Comes from the mission layout or the float data and keys the TaskManagerSL instance;
     * onResume refreshes tasks only once it is non-empty.
     */
    private String activityId;
    private TipView tipViewCoupon;
    private TipView tipViewCart;
    private TipView tipViewMine;
    private TipView tipViewOrder;
    /**
     * Decides which header buttons are shown, where the order and mine buttons lead, and whether
     * the cart count is fetched.
     */
    private boolean isApk = true;
    /**
     * Added to the cart query's extra parameters only when non-empty.
     */
    private String garvotraExtra = "";

    /**
     * When true, initView skips the default header background image.
     */
    public static boolean lowMemMode = false;
    public static boolean isDebug = VMConfig.DEBUG;
    /**
     * Tab type or sort value applied by gotoTab after the query conditions arrive, so the goods
     * fragment already holds its sort data.
     */
    private String defaultTarget;
    /**
     * Written only in debug builds; the debug logs subtract these timestamps to time the request
     * and the tab drawing.
     */
    public long startOpenPageTime;

    public long endRequestTime;
    public long endDrawTabsTime;

    /**
     * Lets the task dialog run a follow-shop task here: the task is stored so the follow success
     * can complete it. Any throwable from followShop is caught, so the callback returns true
     * either way.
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
     * Mission layout from the shop data, holding the banner images, request API, parameters,
     * report and activityId. The task banner is shown only while this is non-null.
     */
    private JSONObject taskCellData;
    /**
     * Handed to dynamic-page fragments so their content can switch tabs through gotoTab.
     */
    private OnTabChangeClickHelper onTabChangeClickHelper = new OnTabChangeClickHelper() {
        @Override
        public void onClickGoToTab(String target) {
            gotoTab(target);
        }
    };

    /**
     * One logo load fills both the main header and the floating header. Success puts the bitmap on
     * a white background, and failure clears it and uses the default logo drawable.
     */
    private ImageLoadV2Helper.SimpleLoadListener shopLogoLoadListener = new ImageLoadV2Helper.SimpleLoadListener() {

        @Override
        public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
            int white = Color.parseColor("#ffffff");
            imgShopLogo.setBackgroundColor(white);
            imgShopLogoFloat.setBackgroundColor(white) ;
            imgShopLogo.setImageBitmap(bitmap);
            imgShopLogoFloat.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {
            imgShopLogo.setBackgroundColor(Color.TRANSPARENT);
            imgShopLogoFloat.setBackgroundColor(Color.TRANSPARENT);
            imgShopLogo.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
            imgShopLogoFloat.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
        }
    };

    /**
     * Message codes shared by leftItemHandler and taskAnimHandler; the IMG_TOAST pair only calls
     * suppressLayout.
     */
    static final int ANIMATE_1 = 1;
    static final int ANIMATE_2 = 2;

    static final int IMG_TOAST_START = 3;
    static final int IMG_TOAST_END = 4;
    static final int ANIMATE_START = 5;

    // Layout suppression is currently a no-op.
    private static void suppressLayout(boolean suppress, ViewGroup viewGroup) {
    }

    /**
     * Pixel width of each side-bar item, read in setupLeftItem; ANIMATE_START shifts the left
     * image this far off-screen.
     */
    int leftItemWidth;



    /**
     * left is looked up in the activity by setupLeftItem and stays null until then, so every
     * handler and animation checks it first.
     */
    ImageView left;
    /**
     * Focusable view of the first side-bar item, also handed to the root container, the recycler
     * view class and every fragment.
     */
    View leftBarView;
    LinearLayout leftHolder;
    /**
     * Puts the loaded bitmap on the left image, then repositions the toast target and sizes
     * leftBarView to the image's measured height.
     */
    private ImageLoadV2Helper.SimpleLoadListener leftItemListener = new ImageLoadV2Helper.SimpleLoadListener() {


        @Override
        public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
            if (left != null) {
                left.setImageBitmap(bitmap);
                UI3ImgToast.locateTargetPos(left);
                setupHeight(leftBarView, left);
            }
        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

        }
    };
    /**
     * Set true when any side-bar item gains focus; once true, ANIMATE_2 stops scheduling itself.
     */
    private boolean focused= false;

    /**
     * The no-argument Handler uses the looper of the thread that builds this helper. ANIMATE_1
     * slides the left image in and starts an ANIMATE_2 pulse every 5000 ms until a side-bar item
     * is focused. It also queues IMG_TOAST_END 300 ms later.
     */
    Handler leftItemHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIMATE_1:
                    // Queued before the slide-in starts, so the first pulse comes 5000 ms after
                    // ANIMATE_1 regardless of animation length.
                    sendEmptyMessageDelayed(ANIMATE_2, 5000);
                    showLeftAnimation();
                    sendEmptyMessageDelayed(IMG_TOAST_END, 300);
                    break;
                case ANIMATE_2:
                    // Skipping the resend here is what ends the pulse loop after a focus.
                    if(!focused)
                    {
                        expandAnimation();
                        sendEmptyMessageDelayed(ANIMATE_2, 5000);
                    }
                    break;
                case IMG_TOAST_START:
                    suppressLayout(true, shopView);
                    break;
                case IMG_TOAST_END:
                    suppressLayout(false, shopView);
                    break;

                // Parks the image one item width to the left at 30% opacity, which is the start
                // point that showLeftAnimation animates from.
                case ANIMATE_START:
                    if (left != null) {
                        left.setTranslationX(-leftItemWidth);
                        left.setAlpha(0.3f);
                    }
                    break;

            }
        }
    };

    /**
     * Handles only ANIMATE_1 and ANIMATE_START, with the same steps as leftItemHandler; any other
     * code is ignored.
     */
    Handler taskAnimHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIMATE_1:
                    sendEmptyMessageDelayed(ANIMATE_2, 5000);
                    showLeftAnimation();
                    sendEmptyMessageDelayed(IMG_TOAST_END, 300);
                    break;
                case ANIMATE_START:
                    if (left != null) {
                        left.setTranslationX(-leftItemWidth);
                        left.setAlpha(0.3f);
                    }
                    break;

            }
        }

    };

    /**
     * Holds the load listener that testImgHint creates.
     */
    @Deprecated
    private ImageLoadV2Helper.SimpleLoadListener listener;
    private FragmentActivity shopActivity;
    private TaskManagerSL taskManagerSL;

    /**
     * Inflates and wires the layout at once, so it must run on a thread that may create views;
     * isApk keeps its default of true.
     */
    public GarvoTraShopHelper(FragmentActivity activity, TaskManagerSL taskManagerSL) {
        this.shopActivity = activity;
        this.taskManagerSL = taskManagerSL;
        init();
    }

    /**
     * Also writes the static VenueProtocolConfig.ISAPK, so the flag is seen outside this helper.
     */
    public GarvoTraShopHelper(FragmentActivity activity, TaskManagerSL taskManagerSL, boolean isApk) {
        this.shopActivity = activity;
        this.isApk = isApk;
        this.taskManagerSL = taskManagerSL;
        VenueProtocolConfig.ISAPK = isApk;
        init();
    }
    public GarvoTraShopHelper(FragmentActivity activity) {
        this(activity,null);
    }

    public GarvoTraShopHelper(FragmentActivity activity, boolean isApk) {
        this(activity,null,isApk);
    }


    /**
     * Inflating with a null parent returns the layout's root view unattached; the caller attaches
     * it through getShopView.
     */
    private void init() {
        if(isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }

        shopView = (ConstraintLayout) LayoutInflater.from(shopActivity).inflate(R.layout.tvtaocomponent_activity_layout_shop, null);
        initView(shopView);
    }

    /**
     * Runs from the constructor, before any helper setter, so only the view lookup and listener
     * wiring here can rely on state.
     */
    private void initView(View view) {
        clRootContainer = (ShopConstraintLayout) view.findViewById(R.id.cl_root_container);
        clHeader = (ConstraintLayout) view.findViewById(R.id.cl_header);
        rgContainer = (RadioGroup) view.findViewById(R.id.rg_container);

        imgShopBg = (ImageView) view.findViewById(R.id.img_shop_bg);
        // Low-memory mode leaves the header without the default background bitmap.
        if(!lowMemMode){
            imgShopBg.setImageResource(R.drawable.tvtaoshop_default_header_bg);
        }

        flCoupon = (FrameLayout) view.findViewById(R.id.fl_coupon);
        flOrder = (FrameLayout) view.findViewById(R.id.fl_order);
        imgIconOrder = view.findViewById(R.id.img_icon_order);
        imgIconCoupon = view.findViewById(R.id.img_icon_coupon);
        flCart = (FrameLayout) view.findViewById(R.id.fl_cart);
        imgIconCart = view.findViewById(R.id.img_icon_cart);
        flMine = (FrameLayout) view.findViewById(R.id.fl_mine);
        imgIconMine = view.findViewById(R.id.img_icon_mine);
        tipViewCoupon = view.findViewById(R.id.tip_view_coupon);
        tipViewCart = view.findViewById(R.id.tip_view_cart);
        tipViewMine = view.findViewById(R.id.tip_view_mine);


        // The task banner gets its focus and click listeners in both modes; it stays out of sight
        // until setShopData finds a mission layout.
        taskBanner = view.findViewById(R.id.taskcard);
        taskBanner.setOnFocusChangeListener(this);
        taskBanner.setOnClickListener(this);
        tipViewOrder = view.findViewById(R.id.tip_view_order);

        // In the APK all four header buttons are shown and route their clicks and focus to this
        // helper.
        if (isApk) {
            flCoupon.setOnClickListener(this);
            flCart.setOnClickListener(this);
            flMine.setOnClickListener(this);

            flCoupon.setOnFocusChangeListener(this);
            flCart.setOnFocusChangeListener(this);
            flMine.setOnFocusChangeListener(this);
            flOrder.setOnClickListener(this);
            flOrder.setOnFocusChangeListener(this);
            flCoupon.setVisibility(View.VISIBLE);
            flCart.setVisibility(View.VISIBLE);
            flMine.setVisibility(View.VISIBLE);
            flOrder.setVisibility(View.VISIBLE);
        } else {
            flCoupon.setVisibility(View.GONE);
            flCart.setVisibility(View.GONE);
            flMine.setVisibility(View.VISIBLE);
            flMine.setOnClickListener(this);
            flMine.setOnFocusChangeListener(this);
            // Outside the APK the order button is shown only when the order-list class loads by
            // reflection. A load failure is caught, old stays false, and the button is hidden.
            boolean old = false;
            try {
                Class clz = Class.forName("com.zalriria.android.tvorder.OrderListActivity");
                if (clz != null) {
                    old = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (old) {
                flOrder.setVisibility(View.VISIBLE);
                flOrder.setOnClickListener(this);
                flOrder.setOnFocusChangeListener(this);

            } else {

                flOrder.setVisibility(View.GONE);
            }
        }

        imgShopLogo = (RoundImageView) view.findViewById(R.id.img_shop_logo);
        tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        imgShopTag = (ImageView) view.findViewById(R.id.img_shop_tag);
        llShopRank = (LinearLayout) view.findViewById(R.id.ll_shop_rank);
        tvShopRankTip = (TextView) view.findViewById(R.id.tv_shop_rank_tip);
        imgShopRank = (ImageView) view.findViewById(R.id.img_shop_rank);
        tvShopFans = (TextView) view.findViewById(R.id.tv_shop_fans);
        llFollow = (LinearLayout) view.findViewById(R.id.ll_follow);

        imgIconFollow = (ImageView) view.findViewById(R.id.img_icon_follow);
        tvMyFollow = (TextView) view.findViewById(R.id.tv_my_follow);

        llFollow.setOnClickListener(this);
        llFollow.setOnFocusChangeListener(this);
        clHeaderFloat = (ConstraintLayout) view.findViewById(R.id.cl_header_float);
        imgShopLogoFloat = (RoundImageView) view.findViewById(R.id.img_shop_logo_float);
        tvShopNameFloat = (TextView) view.findViewById(R.id.tv_shop_name_float);
        vpContent = (ViewPager) view.findViewById(R.id.vp_content);


        // Keeps the pages within two positions of the current one alive, e.g. on page 0 pages 1
        // and 2 stay built.
        vpContent.setOffscreenPageLimit(2);

        clRootContainer.setRvholder(vpContent);
        // The header stays hidden until setShopData has filled it.
        clHeader.setVisibility(View.GONE);

        tipViewCoupon.setMajorText("红包卡券");
        tipViewCart.setMajorText("购物车");
        // The mine label is set here only if a user helper is already present; onResume sets it in
        // every case.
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

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
        if (actionHandleHelper instanceof ComponentActionHandleHelper) {
            ((ComponentActionHandleHelper) actionHandleHelper).setUriHandleHelper(uriHandleHelper);
        }
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
        actionHandleHelper = new ComponentActionHandleHelper(mtopRequestHelper);
        ((ComponentActionHandleHelper) actionHandleHelper).setUriHandleHelper(uriHandleHelper);
    }

    public void setShopFollowListener(ShopFollowListener shopFollowListener) {
        this.shopFollowListener = shopFollowListener;
    }

    public View getShopView() {
        return shopView;
    }

    /**
     * Builds one tab button 40dp high with a 12dp right margin and 20dp side padding. The
     * transparent button drawable hides the radio circle so only the text and selector background
     * show.
     */
    private RadioButton getTabRadioButton(ShopTabMO shopTabMO, int position) {
        int margin12 = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int padding20 = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        int textSizeF = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_sp_24);


        RadioButton tabRadioButton = new RadioButton(getShopView().getContext());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_40));
        lp.setMargins(0, 0, margin12, 0);
        tabRadioButton.setLayoutParams(lp);
        tabRadioButton.setBackgroundResource(R.drawable.tvtaocomponent_tvtaoshop_header_btn_selector);
        tabRadioButton.setGravity(Gravity.CENTER);
        tabRadioButton.setButtonDrawable(R.color.values_color_transparent);
        tabRadioButton.setPadding(padding20, 0, padding20, 0);
        tabRadioButton.setTextColor(getShopView().getResources().getColor(R.color.values_color_ffffff));
        tabRadioButton.setText(shopTabMO.getText());
        // getDimensionPixelOffset already converted the sp dimension to pixels, so the size is
        // applied in px.
        tabRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeF);

        tabRadioButton.setOnFocusChangeListener(this);
        // The tag holds the pager position and must be an Integer because onFocusChange unboxes
        // it.
        tabRadioButton.setTag(position);
        return tabRadioButton;
    }

    /**
     * Shared by tab buttons, header buttons, the follow button and the task banner. Focus on a tab
     * button checks it, logs it, remembers it and moves the pager, so moving focus across tabs
     * switches pages without a click.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof  RadioButton) {
            ((RadioButton) v).setChecked(true);
            int position = (int) v.getTag();
            utClickTab(position);
            curTabRadioButton = (RadioButton) v;
            vpContent.setCurrentItem(position);
        }

        if (v == taskBanner) {
            if(taskCellData != null) {
                // The banner swaps between its focused and normal images on every focus change, if
                // the image and the loader are present.
                String bgImg = taskCellData.optString(hasFocus ? "focusImg" : "normalImg");
                if(!TextUtils.isEmpty(bgImg) && imageLoadHelper != null) {
                    imageLoadHelper.disPlayImage(bgImg,taskBanner);
                }
            }

        }

        // Runs for every view; showNavigationStyle ignores views that are not header buttons.
        showNavigationStyle(v, hasFocus);
    }

    /**
     * Positions index shopTabs, which setShopTabs narrows to the shown tabs so they match pager
     * positions. The three known types map to fixed event names, and any other type is logged as
     * "Button_" plus the type, e.g. "coupon" gives "Button_coupon".
     */
    private void utClickTab(int position) {
        if (shopTabs != null && position < shopTabs.size()) {
            ShopTabMO shopInfo = shopTabs.get(position);
            String shopType = shopInfo.getType();
            if (TextUtils.equals(shopType,TAB_TYPE_TANGRAM_PAGE)) {
                utClick("Button_Recommend",null);
            } else if (TextUtils.equals(shopType,TAB_TYPE_ALL_TYPE)) {
                utClick("Button_Item",null);
            } else if (TextUtils.equals(shopType,TAB_TYPE_PRE_SALE)) {
                utClick("Button_Presale",null);
            } else {
                utClick("Button_"+shopType,null);
            }

        }
    }

    /**
     * Each header button shows its tip and focused icon while focused, and restores the unfocused
     * icon and hides the tip on blur. The follow button has no style change.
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

    /**
     * Routes clicks from the follow button, header buttons and task banner; tab buttons have no
     * click listener and act on focus instead.
     */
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
     * Copies the cell's request parameters into a string map, reports the click, then requests the
     * task list. Success stores the tasks for activityId and shows a dialog anchored at the
     * banner, while errors show nothing.
     */
    private void clickTask() {
        if(taskCellData != null) {
            String requestApi = taskCellData.optString("requestApi");
            String requestApiVersion = taskCellData.optString("requestApiVersion");
            JSONObject requestParams = taskCellData.optJSONObject("requestParams");
            Map<String,String> params = new HashMap<>();
            if (requestParams != null) {
                Iterator<String> keys = requestParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key,requestParams.optString(key));
                }
            }
            // Any failure while reading or logging the report is caught, so the task request still
            // goes out.
            try {
                JSONObject report = taskCellData.getJSONObject("report");
                if (report != null && utHelper != null) {
                    ComponentUtUtil.utClick(utHelper,report);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if(mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, params, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject data) {
                        if(data != null) {
                            try {
                                // Tasks are stored in the per-activity manager before the dialog
                                // is created from the same data.
                                TaskManagerSL.getInstance(activityId).setTasks(data);
                                TaskListDialog dialog = new TaskListDialog(shopActivity, activityId);
                                dialog.setActionHandleHelper(actionHandleHelper);
                                dialog.setUserManagerHelper(userManagerHelper);
                                dialog.setImageLoadV2Helper(imageLoadHelper);
                                dialog.setUriHandleHelper(uriHandleHelper);
                                dialog.setUtHelper(utHelper);
                                dialog.setData(data);
                                dialog.setAnchor(taskBanner);
                                // Lets a follow-shop task in the dialog run followShop here and
                                // complete after the follow succeeds.
                                dialog.setLocalFavCallback(localShopFavCallback);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        }
                    }

                    @Override
                    public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {
                        return true;
                    }
                });
            }

        }
    }

    /**
     * In the APK this opens the order list through the zalriria scheme. Otherwise it goes through
     * uriHandleHelper; that entry is visible only when initView found the order list class.
     */
    private void clickOrder() {
        if (isApk) {
            // The spm argument tags the click event with this button's position.
            JSONObject args = new JSONObject();
            try {
                args.put("spm","a2o0j.17689445.buttonbar.order");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utClick("Button_Order",args);
            Intent intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?app=taobaosdk&module=orderList"));
            intent.putExtra("pr_is_first", true);
            // Launches through the activity held here.
            shopActivity.startActivity(intent);
        } else {
            if(uriHandleHelper != null) {
                uriHandleHelper.handleUri("zalririaSDK://tbOrders");
            }
        }
    }

    /**
     * Always reports the click and opens the cart through the scheme intent; the cart button is
     * only wired in APK mode.
     */
    private void clickCart() {
        JSONObject args = new JSONObject();
        try {
            args.put("spm","a2o0j.17689445.buttonbar.Cart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Cart",args);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=cart"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * In the APK this logs the click and opens the personal page. Otherwise the button toggles
     * login: it logs "login" as "0" when logged in and "1" when not, then asks to log out or
     * starts a login. Nothing happens without a user helper.
     */
    private void clickMine() {
        JSONObject args = new JSONObject();
        if (isApk) {
            try {
                args.put("spm","a2o0j.17689445.buttonbar.MyTb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utClick("Button_MyTb",args);
            Intent intent = new Intent();
            intent.setData(Uri.parse("zalriria://home?module=mytaobao"));
            intent.putExtra("pr_is_first", true);
            shopActivity.startActivity(intent);
        } else {

            if (userManagerHelper != null) {
                try {
                    args.put("login",userManagerHelper.isLogin() ? "0" : "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                utClick("Button_Login",args);
                if (userManagerHelper.isLogin()) {
                    showLogoutConfirm();
                } else {
                    userManagerHelper.doLogin(null,null);
                }
            }

        }


    }

    /**
     * The AtomicBoolean lets only the first confirm press start a logout, so repeated presses
     * during the request do nothing. The dialog closes on success or error, and the mine label
     * goes back to the login text only on success.
     */
    private void showLogoutConfirm() {

        AtomicBoolean loginout = new AtomicBoolean(false);
        CustomDialog dialog = new CustomDialog.Builder(shopActivity)
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否退出当前账号?")
                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (loginout.compareAndSet(false,true)) {
                            userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    tipViewMine.setMajorText("登录");
                                    dialogInterface.dismiss();
                                }

                                @Override
                                public void onError(int i, String msf) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                    }

                }).create();
        dialog.show();
    }

    /**
     * Opens the coupon page through the scheme intent that wraps a web page.
     */
    private void clickCoupon() {
        JSONObject args = new JSONObject();
        try {
            args.put("spm","a2o0j.17689445.buttonbar.Coupon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Coupon",args);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=common&page=https://tvos.taobao.com/wow/yunos/act/ka-quan-bao"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * Every click report goes through here so a missing UT helper only skips logging.
     */
    private void utClick(String eventName, JSONObject args) {
        if (utHelper != null) {
            utHelper.utClick(eventName,args);
        }
    }

    /**
     * Needs a sellerId or shopId and toggles between follow and unfollow. If the user helper
     * reports a logged-out user, login runs first and the action follows only on login success.
     * Without a user helper the action runs at once.
     */
    private void operationFollow() {
        if (TextUtils.isEmpty(sellerId) && TextUtils.isEmpty(shopId)) {
            return;
        }
        utClick("Button_Attention",null);
        if (isShopFollowed) {
            if (userManagerHelper != null && !userManagerHelper.isLogin()) {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        cancelFollowShop();
                    }

                    @Override
                    public void onError(int i, String msf) {

                    }
                });
            } else {
                cancelFollowShop();
            }

        } else {
            if (userManagerHelper != null && !userManagerHelper.isLogin()) {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        followShop();
                    }

                    @Override
                    public void onError(int i, String msf) {

                    }
                });
            } else {
                followShop();
            }
        }
    }

    /**
     * Uses sellerId as the followed id when present and falls back to shopId. On success the flag
     * is cleared and the label is reset, but only while the activity is alive.
     */
    private void cancelFollowShop() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(sellerId)) {
                params.put("followedId", sellerId);
            } else {
                params.put("followedId", shopId);
            }
            params.put("type", "1");
            params.put("originBiz", "zalriria");
            mtopRequestHelper.mtopRequest("mtop.taobao.weitao.follow.remove", "3.2", params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    isShopFollowed = false;
                    // After onDestroy shopActivity is null, so this check also covers responses
                    // that arrive late.
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.VISIBLE);
                        tvMyFollow.setText("订阅");
                        UI3Toast.makeToast(shopActivity, "已取消订阅").show();
                    }
                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {
                    // A cancelled login gets no toast; other errors show the server message.
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(mappingCode)) {

                        if (shopActivity != null && !shopActivity.isFinishing()) {
                            Toast.makeText(shopActivity,mtopErrorMsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Sends sellerId as the follow target. On success it sets the flag, completes any pending
     * follow task, notifies the listener, and updates the label while the activity is alive.
     */
    private void followShop() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("useFilter", "false");
            params.put("sourcePage", "tvtaoshop");
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    isShopFollowed = true;
                    if (shopFavTask != null) {
                        // The task records the followed seller before it is completed.
                        shopFavTask.setSceneValue(sellerId);
                        manualFinish(shopFavTask);
                        // Cleared so one follow completes the handed-over task only once.
                        shopFavTask = null;
                    }

                    if (shopFollowListener != null) {
                        shopFollowListener.shopFollowSuccess();
                    }
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.GONE);
                        tvMyFollow.setText("已订阅");

                        UI3Toast.makeToast(shopActivity, "订阅成功").show();
                    }

                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(mappingCode)) {

                        if (shopActivity != null && !shopActivity.isFinishing()) {
                            Toast.makeText(shopActivity, mtopErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Runs a task in two steps: startMission, then completeMission only on a positive start
     * result. The completion toast shows only when completion succeeds.
     */
    private void manualFinish(MissionData data) {
        if(taskManagerSL != null) {
            taskManagerSL.startMission(data, new TaskManagerSL.TaskCallback() {
                @Override
                public void onStartMissionResult(MissionData item, boolean result) {
                    if(result) {
                        // Reusing this callback routes the completion result to
                        // onCompleteMissionResult below.
                        TaskManagerSL.TaskCallback callback = this;
                        taskManagerSL.completeMission(item, callback, false);
                    }
                }

                @Override
                public void onCompleteMissionResult(MissionData item, boolean result) {
                    if (result) {
                        UI3Toast.makeToast(shopActivity, "任务完成").show(false);
                    }
                }
            });
        }
    }

    /**
     * Tab types that setShopTabs turns into pages; tabs of any other type get no page.
     */
    private static final String TAB_TYPE_ALL_TYPE = "all_item";
    private static final String TAB_TYPE_PRE_SALE = "pre_sale";
    private static final String TAB_TYPE_TANGRAM_PAGE = "tangram_page";

    /**
     * Stores the ids before requesting, so later requests use them even if the response lacks
     * them. On success the page is built, then the cart count and the float layer are fetched.
     */
    public void requestShopData(String sellerId, String shopId) {
        this.sellerId = sellerId;
        this.shopId = shopId;
        if (mtopRequestHelper != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    if(isDebug){
                        endRequestTime = System.currentTimeMillis();
                        Log.i(TAG,"request shopInfo done time : "+(endRequestTime - startOpenPageTime));
                    }
                    // createFromJSON may yield null; setShopData then returns early and getFloat
                    // skips its request.
                    ShopMO shopData = ShopMO.createFromJSON(data);
                    setShopData(shopData);
                    getCartCount();
                    getFloat(shopData);

                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {

                    return false;
                }
            });
        }

    }

    /**
     * Reads the float request from the shop data, with the API version falling back to "1.0" when
     * empty. The request parameters are copied and then "version" is forced to "1.0", so a
     * requestParams value {"version":"2.0"} is sent as "1.0".
     */
    private void getFloat(ShopMO shopData) {

        if(shopData != null && shopData.floatLayout != null && mtopRequestHelper != null) {
            String api = shopData.floatLayout.optString("requestApi");
            String v= shopData.floatLayout.optString("requestApiVersion");
            if(TextUtils.isEmpty(v))
            {
                v = "1.0";
            }
            JSONObject  pObj = shopData.floatLayout.optJSONObject("requestParams");
            HashMap<String, String> apiParams = new HashMap<>();
            if (pObj != null) {
                Iterator<String> keys = pObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    apiParams.put(key,pObj.optString(key));
                }
            }
            apiParams.put("version","1.0");
            long start = System.currentTimeMillis();
            mtopRequestHelper.mtopRequest(api,v,apiParams,true,false,new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    try {
                        // Any exception from building the float layer is caught so the response
                        // handler does not throw.
                        showFloat(data);
                        long end = System.currentTimeMillis();
                        long time = end - start;
                        Log.d("test","getFloat time:"+ time);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {
                    return true;
                }
            });

        }
    }

    /**
     * Shows the float only while the activity is alive. isDestroyed exists from API 17, so older
     * devices check isFinishing alone. A mission card opens the task dialog, and other types go to
     * FloatLayerGenerator, with a tooltip list shown only when it makes no layer.
     */
    private void showFloat(final JSONObject floatData) {
        JSONObject layout;

        layout  = floatData;
        if (shopActivity == null) {
            return;
        }
        boolean active;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            active = !shopActivity.isDestroyed() && !shopActivity.isFinishing();
        } else {
            active = !shopActivity.isFinishing();
        }
        if(active) {
            String type = layout.optString("type");
            if("float_missioncard".equals(type)) {
                doTaskLogics(floatData);
            } else {
                FloatLayer floatLayer = FloatLayerGenerator.get(layout.optString("type"), shopActivity);
                if (floatLayer != null) {
                    floatLayer.setImageLoadV2Helper(imageLoadHelper);
                    floatLayer.setUriHandleHelper(uriHandleHelper);
                    floatLayer.setUtHelper(utHelper);
                    floatLayer.setMtopRequestHelper(mtopRequestHelper);
                    floatLayer.setData(layout);
                    floatLayer.setLoginHelper(userManagerHelper);
                    // The benefit layer is given leftItemHandler through setH.
                    if(floatLayer instanceof ShopBenefitLayer) {
                        ((ShopBenefitLayer) floatLayer).setH(leftItemHandler);
                    }
                    floatLayer.show();
                } else if ("float_tooltip".equals(type)) {
                    JSONArray textList = layout.optJSONArray("textList");
                    FloatLayerGenerator.showToast(shopActivity, textList);
                }
            }

        }
    }



    /**
     * Unlike clickTask, this shows the task dialog straight from the float data with no extra
     * request, and it also records activityId for onResume.
     */
    private void doTaskLogics(JSONObject layerData) {

        activityId = layerData.optString("activityId");
        TaskManagerSL.getInstance(activityId);
        TaskListDialog dialog = new TaskListDialog(shopActivity,activityId);
        dialog.setImageLoadV2Helper(imageLoadHelper);
        dialog.setUtHelper(utHelper);
        dialog.setActionHandleHelper(actionHandleHelper);
        dialog.setUserManagerHelper(userManagerHelper);
        dialog.setUriHandleHelper(uriHandleHelper);
        dialog.setAnchor(taskBanner);
        dialog.setData(layerData);
        dialog.setLocalFavCallback(localShopFavCallback);
        dialog.show();
    }

    /**
     * The target is either a tab type or a sort value, and a tab match is tried first. A match
     * resets the pre-sale sort, scrolls the current page to top and focuses that tab, whose focus
     * switches the pager. Otherwise the target becomes the sort of the all-items tab, e.g.
     * "price:asc".
     */
    private void gotoTab(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if(shopTabs != null && radioButtons != null)  {
            for(int i = 0 ; i < shopTabs.size(); i++) {
                ShopTabMO tabItem = shopTabs.get(i);
                if (target.equals(tabItem.getType())) {
                    // radioButtons lines up with shopTabs because setShopTabs fills both in the
                    // same loop.
                    RadioButton radioButton = radioButtons.get(i);
                    if (radioButton != null) {
                        ShopBaseFragment fragment = fragments.get(currentTabIndex);
                        if(shopPreGoodsFragment != null)  {
                            shopPreGoodsFragment.showAppointSort("");
                        }
                        fragment.scrollToTop();
                        // Requesting focus is what switches pages, through onFocusChange.
                        radioButtons.get(i).requestFocus();
                        return ;
                    }

                }
            }
        }

        if(shopGoodsFragment != null && radioButtons != null )  {
            shopGoodsFragment.showAppointSort(target);
            ShopBaseFragment shopBaseFragment = fragments.get(currentTabIndex);
            shopBaseFragment.scrollToTop();
            radioButtons.get(shopGoodsFragmentIndex).requestFocus();
        }
    }

    /**
     * The header runs first because it may replace shopId and sellerId, and setShopTabs hands
     * those ids to each fragment. The conditions are fetched last because their callback fills the
     * fragments.
     */
    public void setShopData(ShopMO shopMO) {
        if (shopMO == null || shopActivity == null) {
            return;
        }
        setShopHeaderInfo(shopMO.getShopInfo());
        clHeader.setVisibility(View.VISIBLE);
        int focusTab = shopMO.getFocusTab();
        shopTabs = shopMO.getTabs();

        setupLeftItem(shopMO);
        // taskCellData is replaced only when the new data has a mission layout; otherwise the
        // earlier value stays.
        if(shopMO.missionLayout != null) {
            taskCellData = shopMO.missionLayout;
        }

        if(taskCellData != null) {
            taskBanner.setVisibility(View.VISIBLE);

            try {
                JSONObject report = taskCellData.getJSONObject("report");
                if (report != null && utHelper != null) {
                    ComponentUtUtil.utExpose(utHelper,report);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            activityId = taskCellData.optString("activityId");
            String api = taskCellData.optString("requestApi");
            String apiVer = taskCellData.optString("requestApiVersion");
            if(taskManagerSL != null) {
                // Moves the injected manager to this cell's activity id before the request info is
                // stored.
                TaskManagerSL.updateTaskManagerId(taskManagerSL, activityId);
            }
            JSONObject requestParams = taskCellData.optJSONObject("requestParams");
            Map<String,String> params = new HashMap<>();
            if (requestParams != null) {
                Iterator<String> keys = requestParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key,requestParams.optString(key));
                }
            }
            // Stores the cell's API and parameters in the manager for this activity.
            TaskManagerSL.getInstance(activityId).setCellRequestApiInfo(api,apiVer,params);
            // Picks the image that matches the banner's current focus, as onFocusChange does
            // later.
            String bgImg = taskCellData.optString(taskBanner.hasFocus() ? "focusImg" : "normalImg");
            if(!TextUtils.isEmpty(bgImg) && imageLoadHelper != null) {
                imageLoadHelper.disPlayImage(bgImg,taskBanner);
            }

        }

        setShopTabs(shopTabs, focusTab);
        if(isDebug){
            endDrawTabsTime = System.currentTimeMillis();
            Log.i(TAG,"draw shop tabs done time : "+(endDrawTabsTime - endRequestTime));
        }
        getShopCondition();
    }

    /**
     * On success, a non-empty category list gets an "all" entry with an empty id at the front, and
     * a non-empty sort list gets a default entry with an empty value. The pre-sale sort list is
     * added, the model goes to every fragment, and then any defaultTarget is applied.
     */
    private void getShopCondition() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            mtopRequestHelper.mtopRequest(shopConditionApi, shopConditionApiVersion, params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    ShopConditionMO shopConditionMO = ShopConditionMO.createFromJSON(data);
                    if (shopConditionMO != null) {
                        // Empty or missing lists get no leading entry and stay as received.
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
                    }
                    // Runs even for a null model; addPreSaleSort then does nothing and fragments
                    // receive null.
                    addPreSaleSort(shopConditionMO);
                    if (fragments != null && fragments.size() > 0) {
                        for (ShopBaseFragment fragment : fragments) {
                            fragment.setShopConditionMO(shopConditionMO);
                        }
                    }
                    if(!TextUtils.isEmpty(defaultTarget)) {
                        gotoTab(defaultTarget);
                    }
                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {

                    return true;
                }
            });
        }
    }

    /**
     * Sets a fixed list of five pre-sale sorts whose values are "", "sales", "new", "price:asc"
     * and "price:des"; the empty value is the default order.
     */
    private void addPreSaleSort(ShopConditionMO shopConditionMO) {
        if (shopConditionMO != null) {
            List<ShopConditionMO.SortListBean> preSaleSortList = new ArrayList<>();

            ShopConditionMO.SortListBean sortListBean1 = new ShopConditionMO.SortListBean();
            sortListBean1.setText("综合");
            sortListBean1.setValue("");
            preSaleSortList.add(sortListBean1);
            ShopConditionMO.SortListBean sortListBean2 = new ShopConditionMO.SortListBean();
            sortListBean2.setText("销量");
            sortListBean2.setValue("sales");
            preSaleSortList.add(sortListBean2);
            ShopConditionMO.SortListBean sortListBean3 = new ShopConditionMO.SortListBean();
            sortListBean3.setText("新品");
            sortListBean3.setValue("new");
            preSaleSortList.add(sortListBean3);
            ShopConditionMO.SortListBean sortListBean4 = new ShopConditionMO.SortListBean();
            sortListBean4.setText("价格低到高");
            sortListBean4.setValue("price:asc");
            preSaleSortList.add(sortListBean4);
            ShopConditionMO.SortListBean sortListBean5 = new ShopConditionMO.SortListBean();
            sortListBean5.setText("价格高到低");
            sortListBean5.setValue("price:des");
            preSaleSortList.add(sortListBean5);
            shopConditionMO.setPreSaleSortList(preSaleSortList);
        }
    }

    /**
     * Ids are replaced only by non-empty values, and the name goes to both headers. The rank row
     * needs both a title and an image, while the tag slot shows bizLogo or, failing that, a rank
     * image without a title. E.g. an empty title with a rank image hides the row and puts the
     * image in the tag.
     */
    private void setShopHeaderInfo(ShopInfoMO shopInfo) {
        if (shopInfo != null) {
            isShopFollowed = shopInfo.isFollow();
            refreshFollowStyle(isShopFollowed);
            if (!TextUtils.isEmpty(shopInfo.getShopId())) {
                shopId = shopInfo.getShopId();
            }
            if (!TextUtils.isEmpty(shopInfo.getSellerId())) {
                sellerId = shopInfo.getSellerId();
            }
            tvShopName.setText(shopInfo.getShopName());
            tvShopNameFloat.setText(shopInfo.getShopName());
            if (imageLoadHelper != null) {
                if (!TextUtils.isEmpty(shopInfo.getRankTitle()) && !TextUtils.isEmpty(shopInfo.getRankImage())) {
                    llShopRank.setVisibility(View.VISIBLE);
                    tvShopRankTip.setText(shopInfo.getRankTitle());
                    imageLoadHelper.disPlayImage(shopInfo.getRankImage(), imgShopRank);
                } else {
                    llShopRank.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(shopInfo.getBizLogo())) {
                    imgShopTag.setVisibility(View.VISIBLE);
                    imageLoadHelper.disPlayImage(shopInfo.getBizLogo(), imgShopTag);
                } else {
                    if (TextUtils.isEmpty(shopInfo.getRankTitle()) && !TextUtils.isEmpty(shopInfo.getRankImage())) {
                        imageLoadHelper.disPlayImage(shopInfo.getRankImage(), imgShopTag);
                    } else {
                        imgShopTag.setVisibility(View.GONE);
                    }
                }
                // The logo always goes through shopLogoLoadListener so both headers get the same
                // bitmap or the same default.
                imageLoadHelper.loadImage(shopInfo.getShopLogo(), shopLogoLoadListener);
                if(!TextUtils.isEmpty(shopInfo.getBgImage())) {
                    imgShopBg.setBackgroundDrawable(null);
                    // The current view size is passed, and both values are zero before the view is
                    // first laid out.
                    imageLoadHelper.disPlayImage(shopInfo.getBgImage(), imgShopBg.getWidth(), imgShopBg.getHeight(), imgShopBg);
                }

            }

            tvShopFans.setText("粉丝数"+NumberUtils.formatNumOneHundredThousand(shopInfo.getFansNum()));
        }
    }

    /**
     * Public so the caller can set the follow label from its own state; isShopFollowed is left
     * unchanged.
     */
    public void refreshFollowStyle(boolean isShopFollowed) {
        if (isShopFollowed) {
            imgIconFollow.setVisibility(View.GONE);
            tvMyFollow.setText("已订阅");
        } else {
            imgIconFollow.setVisibility(View.VISIBLE);
            tvMyFollow.setText("订阅");
        }
    }

    /**
     * Takes effect when getShopCondition succeeds, so it must be set before the shop data request
     * completes.
     */
    public void setTarget(String target) {
        this.defaultTarget = target;
    }

    /**
     * Only the three known tab types get a fragment and a button; other types are skipped. The
     * button tag is the pager position of the created tab. focusTab picks the starting tab only if
     * it names a created tab; otherwise currentTabIndex keeps its value, which is 0 at first. A
     * null or empty list leaves the pager without an adapter.
     */
    private void setShopTabs(List<ShopTabMO> tabs, int focusTab) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        // A repeat call starts from empty lists and forgets the previous goods and pre-sale
        // fragments.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
            shopGoodsFragment = null;
            shopPreGoodsFragment = null;
        }
        rgContainer.removeAllViews();
        if (radioButtons == null) {
            radioButtons = new ArrayList<>();
        } else {
            radioButtons.clear();
        }
        List<ShopTabMO> shownTabs = new ArrayList<>();
        clRootContainer.setLeftView(leftBarView);
        for (int i = 0; i < tabs.size(); i++) {
            ShopTabMO shopTabMO = tabs.get(i);
            String type = shopTabMO.getType();
            ShopBaseFragment fragment;
            if (TAB_TYPE_TANGRAM_PAGE.equals(type)) {
                fragment = new ShopDynamicFragment();
                // A static setter, so the side-bar view is shared at class level; onDestroy clears
                // it.
                HorizontalCenterRecyclerView.setLeftItem(leftBarView);
                try {
                    ((ShopDynamicFragment) fragment).setOnTabChangeClickListener(onTabChangeClickHelper);
                    ((ShopDynamicFragment) fragment).setDynamicData(shopTabMO.getPage().getContainer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TAB_TYPE_ALL_TYPE.equals(type)) {
                fragment = new ShopGoodsFragment();
                shopGoodsFragment = (ShopGoodsFragment) fragment;
                shopGoodsFragment.setRequestApi(shopTabMO.getRequestApi());
                shopGoodsFragment.setRequestApiVersion(shopTabMO.getRequestApiVersion());
                shopGoodsFragment.setRequestParams(shopTabMO.getRequestParams());
                // Read before the add below, so it equals this tab's pager position.
                shopGoodsFragmentIndex = fragments.size();
            } else if (TAB_TYPE_PRE_SALE.equals(type)) {
                fragment = new ShopPreGoodsFragment();
                shopPreGoodsFragment = (ShopPreGoodsFragment) fragment;
            } else {
                continue;
            }
            fragment.setLeftItem(leftBarView);
            fragment.setGarvoTraShopHelper(null);
            fragment.setHeaderView(clHeader,clHeaderFloat, clRootContainer);
            fragment.setTabName(shopTabMO.getText());
            fragment.setSellerId(sellerId);
            fragment.setShopId(shopId);
            fragment.setActionHandleHelper(actionHandleHelper);
            fragment.setImageLoadHelper(imageLoadHelper);
            fragment.setUriHandleHelper(uriHandleHelper);
            fragment.setUserManagerHelper(userManagerHelper);
            fragment.setUtHelper(utHelper);
            fragment.setMtopRequestHelper(mtopRequestHelper);
            fragment.setActionHandleHelper(actionHandleHelper);


            int index = fragments.size();
            shownTabs.add(shopTabMO);
            fragments.add(fragment);
            RadioButton tabRadioButton = getTabRadioButton(shopTabMO, index);
            rgContainer.addView(tabRadioButton);
            radioButtons.add(tabRadioButton);
            // focusTab is compared to the index in the raw list. E.g. with tabs [tangram_page,
            // unknown, all_item] and focusTab 2, the goods tab sits at index 1 and currentTabIndex
            // becomes 1.
            if (i == focusTab) {
                currentTabIndex = index;
            }
        }
        // Narrowed to the shown tabs so utClickTab and gotoTab positions match the pager.
        shopTabs = shownTabs;
        shopPagerAdapter = new ShopPagerAdapter(shopActivity.getSupportFragmentManager(), fragments);
        vpContent.setAdapter(shopPagerAdapter);
        vpContent.addOnPageChangeListener(this);
        // Focusing the starting button runs onFocusChange, which checks it and moves the pager
        // there.
        radioButtons.get(currentTabIndex).requestFocus();

    }


    /**
     * Loads an image, shows it in an 8000 ms image toast, and sends ANIMATE_1 when the toast
     * animation ends.
     */
    @Deprecated
    private void testImgHint() {
        listener = new ImageLoadV2Helper.SimpleLoadListener() {

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                suppressLayout(true, shopView);
                UI3ImgToast.makeToast(shopActivity, "红包已到账", bitmap, 8000L).setOnAnimationEnd(new Runnable() {
                    @Override
                    public void run() {

                        leftItemHandler.sendEmptyMessage(ANIMATE_1);

                        suppressLayout(false, shopView);
                    }
                }).show();
            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

            }
        };
        imageLoadHelper.loadImage("https://img.alicdn.com/imgextra/i1/O1CN01nt320r1CZ5w06XCR5_!!6000000000094-2-tps-810-464.png", listener);
    }

    /**
     * Posted so it runs after the image view has laid out with its new bitmap. The measured height
     * is copied to the focus view so its focus area matches the image.
     */
    private void setupHeight(final View focus, final ImageView iv) {
        iv.post(new Runnable() {
            @Override
            public void run() {
                int height = iv.getMeasuredHeight();
                ViewGroup.LayoutParams p = focus.getLayoutParams();
                p.height = height;
                focus.setLayoutParams(p);
            }

        });
    }

    /**
     * The first side-bar entry uses views that already exist in the activity. Each further entry
     * builds an image with a focus overlay inside the side-bar holder, swaps normal and focused
     * images on focus, reports exposure at setup and a click before opening clickUri. A null or
     * empty sidebar array builds nothing.
     */
    private void setupLeftItem(ShopMO shopMO) {
        if (shopMO.sidebars == null || shopMO.sidebars.length() == 0) {
            return;
        }
        leftItemWidth = shopActivity.getResources().getDimensionPixelSize(R.dimen.values_dp_64);
        final JSONObject item0 = shopMO.sidebars.optJSONObject(0);
        if (item0 != null) {

            // These lookups go through the activity, so the shop view must already be in the
            // activity's content when the shop data arrives.
            left = shopActivity.findViewById(R.id.left_item);


            leftBarView = shopActivity.findViewById(R.id.tvtangram_garvotra_left_item_id1);
            ShopConstraintLayout.markLeftBar(leftBarView);
            leftHolder = shopActivity.findViewById(R.id.side_bar);

            leftBarView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focused = true;
                        imageLoadHelper.loadImage(item0.optString("focusBg"), leftItemListener);
                    } else {
                        imageLoadHelper.loadImage(item0.optString("normalBg"), leftItemListener);
                    }
                }
            });
            // The normal image loads at once; the focus listener above swaps images later.
            imageLoadHelper.loadImage(item0.optString("normalBg"), leftItemListener);
            leftBarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sideBarUt(item0,"2101");
                    if (uriHandleHelper != null) {
                        uriHandleHelper.handleUri(item0.optString("clickUri"));
                    }

                }
            });
            sideBarUt(item0,"2201");
        }

        if (shopMO.sidebars.length() > 1) {
            // E.g. three entries give two built items, read from indexes 1 and 2.
            int otherImgIcons = shopMO.sidebars.length() - 1;
            for (int i = 0; i < otherImgIcons; i++) {
                RelativeLayout rv = new RelativeLayout(shopActivity);
                ImageView ivt = new ImageView(shopActivity);
                View focusView = new View(shopActivity);
                ivt.setAdjustViewBounds(true);
                focusView.setFocusable(true);
                ShopConstraintLayout.markLeftBar(focusView);
                final JSONObject itemT = shopMO.sidebars.optJSONObject(i + 1);
                ImageLoadV2Helper.SimpleLoadListener listener = new ImageLoadV2Helper.SimpleLoadListener() {

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                        if (left != null) {

                            UI3ImgToast.locateTargetPos(left);
                        }
                        ivt.setImageBitmap(bitmap);
                        setupHeight(focusView, ivt);
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

                    }
                };
                focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focused = true;
                            imageLoadHelper.loadImage(itemT.optString("focusBg"), listener);
                        } else {
                            imageLoadHelper.loadImage(itemT.optString("normalBg"), listener);
                        }
                    }
                });
                focusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sideBarUt(itemT,"2101");
                        if (uriHandleHelper != null) {

                            uriHandleHelper.handleUri(itemT.optString("clickUri"));
                        }

                    }
                });
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(leftItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                rv.addView(ivt, p2);
                // The focus view starts at 2 by 30 pixels, and setupHeight later gives it the
                // image's height.
                rv.addView(focusView, 2, 30);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(leftItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                leftHolder.addView(rv, p);
                imageLoadHelper.loadImage(itemT.optString("normalBg"), listener);

                sideBarUt(itemT,"2201");

            }
        }


    }

    /**
     * "2201" reports exposure and "2101" reports a click; any other code, or an item without a
     * report, sends nothing.
     */
    private void sideBarUt(JSONObject item0,String type) {
        JSONObject report = item0.optJSONObject(ComponentUtUtil.KEY_REPORT);
        if (report != null) {
            try {
                if("2201".equals(type)) {
                    ComponentUtUtil.utExpose(utHelper,report,true);
                }

                if("2101".equals(type)) {
                    ComponentUtUtil.utClick(utHelper,report, ComponentUtUtil.Type.click);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Animates from the ANIMATE_START position back to its place at full opacity, with an
     * overshoot at the end.
     */
    private void showLeftAnimation() {
        if (left != null) {
            ViewPropertyAnimator animator = left.animate();
            animator.translationX(0);
            animator.alpha(1.0f);

            animator.setInterpolator(new OvershootInterpolator());

            animator.start();
        }

    }

    /**
     * Runs the same slide-in as showLeftAnimation.
     */
    private void taskDismissAnimation() {
        if(left != null) {
            ViewPropertyAnimator animator = left.animate();
            animator.translationX(0);
            animator.alpha(1.0f);

            animator.setInterpolator(new OvershootInterpolator());

            animator.start();
        }
    }

    /**
     * Posted so the view's height is known for the pivot, which sits at the left edge, halfway
     * down. Over 1000 ms the scale holds 1 until 40%, reaches 1.16 at 60% and 90%, and returns to
     * 1 at 80% and 100%, giving two pulses at 600 ms and 900 ms.
     */
    private void expandAnimation() {

        if (left != null) {

            left.post(new Runnable() {

                @Override
                public void run() {
                    left.setPivotX(0);
                    left.setPivotY(left.getHeight() / 2);
                    Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
                    Keyframe kf1 = Keyframe.ofFloat(.4f, 1f);
                    Keyframe kf2 = Keyframe.ofFloat(.6f, 1.16f);
                    Keyframe kf3 = Keyframe.ofFloat(.8f, 1f);
                    Keyframe kf4 = Keyframe.ofFloat(.9f, 1.16f);
                    Keyframe kf5 = Keyframe.ofFloat(1f, 1f);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3, kf4, kf5);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3, kf4, kf5);
                    ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(left, pvhX, pvhY);
                    scaleAnimation.setDuration(1000);
                    scaleAnimation.start();
                }
            });
        }
    }

    /**
     * A static value shared by every helper instance through getAppkey and setAppkey.
     */
    private static String appkey;

    private static final String bgImgUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01ezpvmD29coUf8HYFW_!!6000000008089-2-tps-1920-540.png";
    private static final String shopConditionApi = "mtop.taobao.garvotra.shop.getQueryCondition";
    private static final String shopConditionApiVersion = "1.0";



    public static String getAppkey() {

        return appkey;
    }

    public static void setAppkey(String appkey) {

        GarvoTraShopHelper.appkey = appkey;
    }

    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
    }

    /**
     * Skips the query outside the APK or when the user helper reports a logged-out user. The count
     * is read from data.data.allItemv2_1.fields.value, and any missing level leaves it empty.
     */
    private void getCartCount() {
        if (!isApk || (userManagerHelper != null && !userManagerHelper.isLogin())) {
            return;
        }
        if(mtopRequestHelper != null) {
            String api = "mtop.trade.queryBag";
            String apiVersion = "5.0";
            Map<String,String> params = new HashMap<>();
            params.put("isPage","true");
            params.put("extStatus","0");
            // The extra parameters are built as a fastjson object and sent as one JSON string
            // parameter.
            com.alibaba.fastjson.JSONObject exParams = new com.alibaba.fastjson.JSONObject();
            exParams.put("version","1.1.1");
            exParams.put("globalSell","1");
            if (!TextUtils.isEmpty(garvotraExtra)) {
                exParams.put("garvotraExtra",garvotraExtra);
            }
            params.put("exParams",exParams.toString());
            mtopRequestHelper.mtopRequest(api, apiVersion, params, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int statusCode, JSONObject data) {
                    String totalResults = "";
                    if (data != null) {
                        JSONObject innerData = data.optJSONObject("data");
                        if (innerData != null) {
                            JSONObject allItem = innerData.optJSONObject("allItemv2_1");
                            if (allItem != null) {
                                JSONObject fields = allItem.optJSONObject("fields");
                                if (fields != null) {
                                    totalResults = fields.optString("value");
                                }
                            }
                        }
                    }
                    // The trailing space separates the count from the label, e.g. a value of "5"
                    // shows as "5 ".
                    tipViewCart.setMinorText(totalResults+" ");
                    tipViewCart.setMajorText("件心仪宝贝");
                }

                @Override
                public boolean onError(int statusCode, String mappingCode, String mtopErrorMsg) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentTabIndex equal to the visible page, whether focus or a swipe changed it.
     */
    @Override
    public void onPageSelected(int position) {

        currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns true when the current page reports it scrolled back to top, and moves focus back to
     * the last tab button. The caller should then not close the screen; false means the back press
     * is not handled.
     */
    public boolean onBackPressed() {
        if (fragments != null) {
            ShopBaseFragment curFragment = fragments.get(currentTabIndex);
            if (curFragment.isBackScrollToTop()) {
                if (curTabRadioButton != null) {
                    curTabRadioButton.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the cart count and the mine label: the nickname when logged in, otherwise a label
     * that depends on isApk. Tasks are refreshed only once an activity id is known.
     */
    public void onResume() {
        getCartCount();
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            tipViewMine.setMajorText(userManagerHelper.getNickName());
        } else if (isApk) {
            tipViewMine.setMajorText("我的淘宝");
        } else {
            tipViewMine.setMajorText("登录");
        }
        if (!TextUtils.isEmpty(activityId)) {
            if(taskManagerSL != null) {
                taskManagerSL.refreshTasks();
            }
        }

    }

    public void onPause() {

    }

    /**
     * Removes pending handler messages so no animation runs on released views, and clears the
     * static left item held by the recycler view class. Nulling shopActivity makes the late
     * response handlers that check it skip their UI work.
     */
    public void onDestroy() {
        if(leftItemHandler != null) {
            leftItemHandler.removeCallbacksAndMessages(null);
        }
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
        if(taskManagerSL != null) {
            taskManagerSL.dispose();
        }
        taskManagerSL = null;
        shopFavTask = null;

    }

    /**
     * Called only after a successful follow, not after an unfollow.
     */
    public interface ShopFollowListener {

        void shopFollowSuccess();
    }



}
