/*
 * Runs a TV shop-activity page with a vertical shop list, a four-column goods grid for the
 * selected shop, a coupon card and floating popups for a timed reward mission. onPageLoadData
 * calls loadPageData, which fetches the page data, paints the background, builds the shop list and
 * fills the coupon card. Selecting a shop calls enterShopPage, which resets the popups, loads the
 * first page of goods and posts checkJoin 700 ms later. A mission card shown by showTimer counts
 * down 3 seconds on the shared handler, then completeTimeMission asks for the reward and shows
 * showResult or showMessage, each hidden later by dismissRunnable. setHelper (and setInitShopData,
 * if a shop is wanted) must be called before the page loads, because every request path returns
 * early while the helper is null.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.superlego.util.ErrorGradientDrawableDeviceUtil;
import com.zalriria.android.tvtaoshop.MicroShopHelper;
import com.zalriria.android.tvtaoshop.adapter.MicroShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.adapter.ShopListAdapter;
import com.zalriria.android.tvtaoshop.model.MicroShopPageData;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvtaoshop.widget.MicroShopConstraintLayout;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Acts as the shop list's selection listener (shop focused or clicked) and as the goods grid's
 * load-more listener, so both lists drive paging and focus through this one object.
 */
public class MicroShopsFragment extends BaseComponentFragment implements ShopListAdapter.ItemSelectListener, ComponentRecyclerView.OnLoadMoreListener {
    /**
     * View holders are built once in initViews and are read by every popup and coupon method, so
     * those methods must only run after onCreateView.
     */
    private CouponInfoHolder couponInfoHolder;
    private BenefitFloatHolder benefitFloatHolder;
    private TvRecyclerViewB shopRecyclerView;
    private ComponentRecyclerView goodsRecyclerView;
    private MicroShopGoodsAdapter shopGoodsAdapter;
    private ShopListAdapter shopListAdapter;
    /**
     * Supplies the request, image, tracking, login and URI helpers; every public getter at the end
     * returns null while this is unset.
     */
    private MicroShopHelper helper;
    private MicroShopConstraintLayout rootView;
    /**
     * Latest page response; completeTimeMission may replace its missionInfo with the coupon
     * returned by the reward request.
     */
    private MicroShopPageData pageData;
    /**
     * Loaded in initViews with bounds 20dp wide and 2×dp16 tall.
     */
    private Drawable arrowDrawable;
    private ImageView imgBg;
    /**
     * Page background built once and then recoloured in place by getPageBgDrawable on later loads.
     */
    private Drawable bgDrawable;

    /**
     * Shop id sent with the page request; when empty the request goes out without a shopId key.
     */
    private String shopId;

    /**
     * Keys of the form type+activityId for no-benefit messages already shown from the coupon
     * button; a repeated key drops the response, so each such message appears once per fragment
     * instance.
     */
    private HashSet<String> blockTypes = new HashSet<>();
    private String sellerId;

    /**
     * Only has effect if called before onPageLoadData; sellerId is stored but not read by the code
     * here.
     */
    public void setInitShopData(String shopId, String sellerId) {
        this.shopId = shopId;
        this.sellerId = sellerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pixel sizes are read before initViews because the item decorations and drawables use
        // them; reading them through container means container must not be null.
        dp16 = container.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp50 = container.getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_50);
        dp10 = container.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        // Inflated with attachToRoot false; the fragment machinery attaches the returned view.
        rootView = (MicroShopConstraintLayout) inflater.inflate(com.yunos.voice.R.layout.tvtaocomponent_fragment_microshops, container, false);
        isDefaultPageLoad = true;

        // initViews needs rootView and dp16 set first, because it looks up child views and sizes
        // the arrow drawable.
        initViews();
        // One handler, bound to the thread running onCreateView, carries the countdown, checkJoin
        // and dismiss timers so they can be cancelled together.
        handler = new Handler();

        // Back or Escape pressed while focus sits on an item inside the goods grid, with a right
        // item recorded, moves focus back to that item (the focused shop entry or the coupon card)
        // instead of leaving the page; ACTION_DOWN is consumed so the work happens once on
        // ACTION_UP.
        rootView.setKeyIntercepter(new MicroShopConstraintLayout.KeyIntercepter() {
            @Override
            public boolean handleKeyDispatch(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    if (goodsRecyclerView.hasFocus()
                            && goodsRecyclerView.findFocus() != goodsRecyclerView
                            && goodsRecyclerView.getRightItem() != null) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            // If the focus request throws, the event falls through to return false
                            // and normal Back handling runs.
                            try {
                                goodsRecyclerView.getRightItem().requestFocus();
                                return true;
                            } catch (Throwable e) {
                            }
                        }
                    }
                }

                return false;
            }
        });

        // Moving left from the coupon card or the shop list jumps into the goods grid; any other
        // direction or starting point keeps the default target.
        rootView.setFocusSearchOverride(new MicroShopConstraintLayout.FocusSearchOverride() {
            @Override
            public View onOverrideFocusSearch(View focused, int direction, View defaultView) {
                if (direction == View.FOCUS_LEFT) {
                    if (focused == couponInfoHolder.root
                            || shopRecyclerView.hasFocus()) {
                        // Without a remembered focus, child indices 5 down to 2 are tried and the
                        // first index that exists decides: focusable means use it, otherwise fall
                        // back. Example with 4 children: 5 and 4 are skipped, child 3 is tested.
                        // Indices 0 and 1 are never chosen.
                        if (!goodsRecyclerView.hasLastFocusView()) {
                            for (int i = 5; i >= 2; i--) {
                                if (i < goodsRecyclerView.getChildCount()) {
                                    View child = goodsRecyclerView.getChildAt(i);
                                    if (child.isFocusable() || child.hasFocusable()) {
                                        return child;
                                    } else {
                                        return defaultView;
                                    }
                                } else {
                                    continue;
                                }
                            }

                            return defaultView;
                        } else {
                            // A remembered view that is no longer a direct child of the grid
                            // (recycled or replaced) is not used, and the default target is
                            // returned instead.
                            View lastFocusView = goodsRecyclerView.getLastFocusView();
                            if (lastFocusView.getParent() != goodsRecyclerView) {
                                return defaultView;
                            } else {
                                return lastFocusView;
                            }
                        }
                    }
                }
                return defaultView;
            }
        });

        return rootView;
    }

    /**
     * Counts down from 3 in whole seconds since countDownStartTime and re-posts every 500 ms so
     * the shown digit changes within half a second of each boundary. Example: 1.2 s elapsed gives
     * duration 1 and shows 2; at 3.0 s or later leftTime is 0 and the mission completes.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            long duration = (time - countDownStartTime) / 1000;//second
            long leftTime = duration > 3 ? 0 : (3 - duration);

            if (leftTime > 0) {
                handler.postDelayed(this, 500);
                benefitFloatHolder.timerText.setText(String.format("%d", leftTime));
            } else {
                completeTimeMission();
            }
        }
    };

    /**
     * Set in showTimer's animation end, just before the first post of countDownRunnable.
     */
    private long countDownStartTime = 0;

    /**
     * Marks the shop joined locally before the request so that a later checkJoin for this shop
     * returns at once and the list row redraws with its new state.
     */
    private void completeTimeMission() {
        currentShopInfo.joined = true;
        shopListAdapter.notifyDataChanged(currentShopInfo);

        // Without a request helper the shop stays marked joined but no reward is requested and the
        // timer card stays up.
        if (helper != null && helper.getMtopRequestHelper() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("shopId", currentShopInfo.shopId);

            helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.activity.getHongbao",
                    "1.0",
                    params,
                    new MtopRequestHelper.JSONMtopRequestListener() {
                        @Override
                        public void onSuccess(int resultCode, JSONObject resultData) {
                            try {
                                JSONArray jsonArray = resultData.optJSONArray("items");
                                // Only the first element of items is used; a missing or empty
                                // array leaves the current coupon data unchanged.
                                if (jsonArray != null && jsonArray.length() >= 1) {
                                    String jsonStr = jsonArray.optJSONObject(0).toString();
                                    // The response is a tvviews JSONObject while the model is
                                    // parsed with fastjson, so the item goes through its string
                                    // form.
                                    com.zalriria.android.tvtaoshop.model.MicroShopPageData.MicroShopCouponInfo couponInfo = JSON.parseObject(jsonStr, com.zalriria.android.tvtaoshop.model.MicroShopPageData.MicroShopCouponInfo.class);
                                    if (couponInfo != null) {
                                        pageData.missionInfo = couponInfo;
                                    }
                                }

                                // float_open shows the reward card, float_nobenefit shows a text
                                // message and refreshes the coupon card; any other type leaves the
                                // screen as it is.
                                String type = resultData.optString("type");
                                if ("float_open".equals(type)) {
                                    showResult(resultData);
                                } else if ("float_nobenefit".equals(type)) {
                                    JSONArray textList = resultData.optJSONArray("textList");
                                    try {
                                        JSONObject report = resultData.optJSONObject("report");
                                        ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    showMessage(textList);

                                    refreshCouponInfo();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onError(int errorCode, String errorMessage, String data) {
                            // On request failure the countdown card is removed without any
                            // message.
                            benefitFloatHolder.timerRoot.clearAnimation();
                            benefitFloatHolder.timerRoot.setVisibility(View.GONE);
                            return true;
                        }
                    });
        }
    }

    /**
     * Must be set before onPageLoadData; loadPageData returns without a request while the helper
     * or its request helper is null.
     */
    public void setHelper(MicroShopHelper helper) {
        this.helper = helper;
    }

    private Handler handler;


    /**
     * Sets up the two holders, the coupon card's focus behaviour and both lists' layouts and
     * spacing; it runs once from onCreateView.
     */
    private void initViews() {
        arrowDrawable = getResources().getDrawable(com.yunos.voice.R.drawable.tvtaoshop_icon_list_arrow);
        arrowDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.values_dp_20), dp16 * 2);

        couponInfoHolder = new CouponInfoHolder(rootView);
        benefitFloatHolder = new BenefitFloatHolder(rootView);

        shopRecyclerView = rootView.findViewById(com.yunos.voice.R.id.list_shops);
        goodsRecyclerView = rootView.findViewById(com.yunos.voice.R.id.recycler_view);
        goodsRecyclerView.setFirstCenterPosition(5);

        imgBg = rootView.findViewById(com.yunos.voice.R.id.bg);

        // Focusing the coupon card records it as the grid's right item, so Back from the grid
        // returns here; the card grows to 108% while focused and returns to 100% when focus
        // leaves.
        couponInfoHolder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goodsRecyclerView.setRightItem(v);
                }

                couponInfoHolder.root.setScaleX(hasFocus ? 1.08f : 1);
                couponInfoHolder.root.setScaleY(hasFocus ? 1.08f : 1);
            }
        });

        shopRecyclerView.setCanFocusOutVertical(true);
        shopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Shop rows get a dp16 left margin, a quarter of dp16 above the first row and dp16 above
        // the others, plus dp16 below the last. Example with dp16 = 32 px: first top 8, others 32,
        // last bottom 32. The decoration only runs once an adapter is set, so shopListAdapter is
        // set by then.
        shopRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                outRect.left = dp16;

                outRect.top = position == 0 ? (dp16 / 4) : dp16;

                if (position == shopListAdapter.getItemCount() - 1) {
                    outRect.bottom = dp16;
                }
            }
        });

        // Four columns; rows whose view type is 4, 2 or 1 span all four, every other item takes
        // one cell.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 4, 2 and 1 take the full row
                if (shopGoodsAdapter.getItemViewType(position) == 4 ||
                        shopGoodsAdapter.getItemViewType(position) == 2 ||
                        shopGoodsAdapter.getItemViewType(position) == 1) {
                    return gridLayoutManager.getSpanCount();
                }

                return 1;
            }
        });

        // Turns off prefetching, so the grid binds items only when layout needs them.
        gridLayoutManager.setItemPrefetchEnabled(false);

        // Vertical gaps by adapter position: none for 0, 2.25×dp16 for 1, 1.25×dp16 for 2 to 5 and
        // 1.5×dp16 from 6 on. Example with dp16 = 32 px: 72, 40 and 48.
        goodsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    return;
                }
                if (position == 1)
                    outRect.top = (int) (dp16 * 2.25);
                else if (position < 6)
                    outRect.top = (int) (dp16 * 1.25);
                else
                    outRect.top = (int) (dp16 * 1.5);
            }
        });
    }

    /**
     * Reads currentShopInfo when it runs, not when posted; because enterShopPage removes any
     * earlier post, only a shop that stays selected for 700 ms gets checked.
     */
    private Runnable checkJoinRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentShopInfo != null && !currentShopInfo.joined) {
                checkJoin(currentShopInfo);
            }
        }
    };

    /**
     * Deferred coupon-button request stored while the user logs in; onResume runs it once and
     * clears it.
     */
    private Runnable pendingAction = null;
    /**
     * True until the first onResume, so that first resume does not repeat the load already started
     * by onPageLoadData.
     */
    private boolean first = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageLoadData() {
        super.onPageLoadData();
        // The first load builds the shop list; later reloads pass false and keep the existing
        // list.
        loadPageData(true);

    }

    /**
     * Fetches the page data and refreshes background and coupon card; with needShopList true it
     * also replaces the shop list adapter. A parse failure is printed and whatever was updated
     * before it stays.
     */
    private void loadPageData(final boolean needShopList) {
        if (helper == null || helper.getMtopRequestHelper() == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }

        helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.activity.homepage",
                "1.0",
                params,
                new MtopRequestHelper.MtopRequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String resultData) {
                        try {
                            // Parses the raw string with fastjson; the whole model replaces
                            // pageData, including missionInfo.
                            MicroShopPageData data = JSON.parseObject(resultData, MicroShopPageData.class);
                            pageData = data;
                            renderBg();

                            if (helper != null) {
                                // The parsed data is also stored on the helper, where other code
                                // can read it.
                                helper.cacheData = data;
                            }

                            doCacheImages();

                            if (needShopList) {
                                // A new adapter each time, with stable ids, the helper for its own
                                // needs and this fragment as listener for focus and click.
                                shopListAdapter = new ShopListAdapter();
                                shopListAdapter.setHasStableIds(true);
                                shopListAdapter.setShopHelper(helper);
                                shopListAdapter.setShopInfoList(pageData.shopList);
                                shopListAdapter.setItemSelectListener(MicroShopsFragment.this);

                                shopRecyclerView.setAdapter(shopListAdapter);
                            }

                            // Full refresh, which also reinstalls the card's click listener and
                            // sends its exposure.
                            refreshCouponInfo();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMessage, String data) {
                        return false;
                    }
                });
    }

    private void renderBg() {
        // Both colours default to 0 (transparent) and are assigned only after both parse, so one
        // bad colour or a missing style leaves both at 0.
        int[] colors = new int[2];
        try {
            int startColor = Color.parseColor(pageData.style.activityBody.bgStartColor);
            int endColor = Color.parseColor(pageData.style.activityBody.bgEndColor);
            colors[0] = startColor;
            colors[1] = endColor;
        } catch (Exception excpet) {
        }
        Drawable bg = getPageBgDrawable(colors);
        if (rootView != null) {
            rootView.setBackgroundDrawable(bg);
        }

        // The background image is loaded only when DEGRADE is 0 and the API level is at least 19;
        // any failure is ignored and the colour background stays.
        if (VenueProtocolConfig.DEGRADE == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (!TextUtils.isEmpty(pageData.style.activityBody.bgPic)) {
                    if (helper != null && helper.getImageLoadHelper() != null && imgBg != null) {
                        helper.getImageLoadHelper().disPlayImage(pageData.style.activityBody.bgPic, imgBg);
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Creates the drawable once: a solid first colour on devices flagged by
     * ErrorGradientDrawableDeviceUtil, else a top-to-bottom gradient. Later calls recolour it, in
     * place from API 16 and by replacement below that; a solid drawable takes only colors[0].
     */
    protected Drawable getPageBgDrawable(int[] colors) {
        if (bgDrawable == null) {
            if (ErrorGradientDrawableDeviceUtil.isErrorDevice()) {
                bgDrawable = new ColorDrawable(colors[0]);
            } else {
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }
        } else {
            if (bgDrawable instanceof GradientDrawable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((GradientDrawable) bgDrawable).setColors(colors);
                } else {
                    bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                }
            } else {
                ((ColorDrawable) bgDrawable).setColor(colors[0]);
            }
        }

        return bgDrawable;
    }

    /**
     * Pixel sizes of 50dp, 16dp and 10dp read in onCreateView; spacing, radii and the arrow size
     * are derived from dp16.
     */
    int dp50;
    int dp16;
    int dp10;

    /**
     * Full refresh: image, texts, exposure, button and click listener.
     */
    private void refreshCouponInfo() {
        refreshCouponInfo(false);
    }

    /**
     * The shop whose goods are shown; callbacks compare against it by identity or shopId to drop
     * results that arrive after the user moved to another shop.
     */
    private MicroShopPageData.MicroShopMO currentShopInfo;

    /**
     * Does nothing until page data with missionInfo and a helper exist. With animateOnly true only
     * texts, hint, button and login tip are set; with false it also loads the logo, sends exposure
     * and installs the click listener, but leaves loginTip as it was.
     */
    private void refreshCouponInfo(boolean animateOnly) {
        if (pageData != null && pageData.missionInfo != null && helper != null && couponInfoHolder != null) {
            if (animateOnly) {
                // styleType "1" shows the title and description in the coupon text pair; any other
                // value shows them in the message pair and hides the coupon pair.
                if ("1".equals(pageData.missionInfo.styleType)) {
                    couponInfoHolder.couponTitle.setText(pageData.missionInfo.title);
                    couponInfoHolder.couponMsg.setText(pageData.missionInfo.desc);

                    couponInfoHolder.couponMsg.setVisibility(View.VISIBLE);
                    couponInfoHolder.couponTitle.setVisibility(View.VISIBLE);

                    couponInfoHolder.msg.setVisibility(View.GONE);
                    couponInfoHolder.subMsg.setVisibility(View.GONE);

                } else {
                    couponInfoHolder.msg.setText(pageData.missionInfo.title);
                    couponInfoHolder.subMsg.setText(pageData.missionInfo.desc);

                    couponInfoHolder.msg.setVisibility(View.VISIBLE);
                    couponInfoHolder.subMsg.setVisibility(View.VISIBLE);

                    couponInfoHolder.couponTitle.setVisibility(View.GONE);
                    couponInfoHolder.couponMsg.setVisibility(View.GONE);
                }

                // The hint is hidden when tip is empty or null.
                couponInfoHolder.hintMsg.setVisibility(TextUtils.isEmpty(pageData.missionInfo.tip) ? View.GONE : View.VISIBLE);
                couponInfoHolder.hintMsg.setText(pageData.missionInfo.tip);

                // Button text and colours come from the button object; a colour that fails to
                // parse keeps the previous text colour or background.
                if (pageData.missionInfo.button != null) {
                    couponInfoHolder.loginBtn.setVisibility(View.VISIBLE);
                    couponInfoHolder.loginBtn.setText(pageData.missionInfo.button.getString("text"));
                    String startColorStr = pageData.missionInfo.button.getString("startColor");
                    String endColorStr = pageData.missionInfo.button.getString("endColor");
                    String fontColorStr = pageData.missionInfo.button.getString("textColor");

                    try {
                        int textColor = Color.parseColor(fontColorStr);
                        couponInfoHolder.loginBtn.setTextColor(textColor);
                    } catch (Throwable throwable) {
                    }

                    try {
                        int startColor = Color.parseColor(startColorStr);
                        int endColor = Color.parseColor(endColorStr);
                        // Left-to-right gradient with dp16 corner radius on all four corners.
                        couponInfoHolder.loginBtn.setBackgroundDrawable(getGradientRoundRectDrawable(startColor, endColor, dp16));
                    } catch (Throwable throwable) {
                    }

                    // loginTip is treated as HTML, so markup in it is rendered rather than shown
                    // as text.
                    if (!TextUtils.isEmpty(pageData.missionInfo.loginTip)) {
                        couponInfoHolder.loginTip.setText(Html.fromHtml(pageData.missionInfo.loginTip));
                        couponInfoHolder.loginTip.setVisibility(View.VISIBLE);
                    } else {
                        couponInfoHolder.loginTip.setVisibility(View.GONE);
                    }
                } else {
                    couponInfoHolder.loginBtn.setVisibility(View.GONE);
                }
            } else {
                if (helper.getImageLoadHelper() != null) {
                    // The card image comes from missionInfo.logo.
                    helper.getImageLoadHelper().disPlayImage(pageData.missionInfo.logo, couponInfoHolder.bgImg);
                }

                if ("1".equals(pageData.missionInfo.styleType)) {
                    couponInfoHolder.couponTitle.setText(pageData.missionInfo.title);
                    couponInfoHolder.couponMsg.setText(pageData.missionInfo.desc);

                    couponInfoHolder.couponMsg.setVisibility(View.VISIBLE);
                    couponInfoHolder.couponTitle.setVisibility(View.VISIBLE);

                    couponInfoHolder.msg.setVisibility(View.GONE);
                    couponInfoHolder.subMsg.setVisibility(View.GONE);

                } else {
                    couponInfoHolder.msg.setText(pageData.missionInfo.title);
                    couponInfoHolder.subMsg.setText(pageData.missionInfo.desc);

                    couponInfoHolder.msg.setVisibility(View.VISIBLE);
                    couponInfoHolder.subMsg.setVisibility(View.VISIBLE);

                    couponInfoHolder.couponTitle.setVisibility(View.GONE);
                    couponInfoHolder.couponMsg.setVisibility(View.GONE);
                }

                couponInfoHolder.hintMsg.setVisibility(TextUtils.isEmpty(pageData.missionInfo.tip) ? View.GONE : View.VISIBLE);
                couponInfoHolder.hintMsg.setText(pageData.missionInfo.tip);

                if (helper.getUtHelper() != null) {
                    if (pageData.missionInfo.report != null) {
                        try {
                            // The fastjson report is rebuilt as a tvviews JSONObject through its
                            // string form because utExpose takes that type.
                            JSONObject jsonObject = new JSONObject(pageData.missionInfo.report.toJSONString());
                            ComponentUtUtil.utExpose(helper.getUtHelper(), jsonObject, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (pageData.missionInfo.button != null) {
                    couponInfoHolder.loginBtn.setVisibility(View.VISIBLE);
                    couponInfoHolder.loginBtn.setText(pageData.missionInfo.button.getString("text"));
                    String startColorStr = pageData.missionInfo.button.getString("startColor");
                    String endColorStr = pageData.missionInfo.button.getString("endColor");
                    String fontColorStr = pageData.missionInfo.button.getString("textColor");

                    try {
                        int textColor = Color.parseColor(fontColorStr);
                        couponInfoHolder.loginBtn.setTextColor(textColor);
                    } catch (Throwable throwable) {
                    }

                    try {
                        int startColor = Color.parseColor(startColorStr);
                        int endColor = Color.parseColor(endColorStr);
                        couponInfoHolder.loginBtn.setBackgroundDrawable(getGradientRoundRectDrawable(startColor, endColor, dp16));
                    } catch (Throwable throwable) {
                    }
                } else {
                    couponInfoHolder.loginBtn.setVisibility(View.GONE);
                }

                // The click listener is replaced on each full refresh. It sends the click report,
                // builds a request from the button's requestApi, requestApiVersion and
                // requestParams, and runs it at once when logged in, or stores it in pendingAction
                // and starts login.
                couponInfoHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helper == null || pageData == null || pageData.missionInfo == null)
                            return;

                        if (helper.getUtHelper() != null && pageData.missionInfo.button != null) {
                            try {
                                com.alibaba.fastjson.JSONObject jsonObject = pageData.missionInfo.button.getJSONObject("report");
                                ComponentUtUtil.utClick(helper.getUtHelper(), jsonObject.toJSONString(), ComponentUtUtil.Type.click);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        if (pageData.missionInfo.button != null) {
                            final String api = pageData.missionInfo.button.getString("requestApi");
                            final String version = pageData.missionInfo.button.getString("requestApiVersion");
                            final Map<String, String> params = new HashMap<>();
                            com.alibaba.fastjson.JSONObject param = pageData.missionInfo.button.getJSONObject("requestParams");
                            if (param != null) {
                                // Every parameter value is sent as a string, whatever its JSON
                                // type.
                                for (String key : param.keySet()) {
                                    params.put(key, param.getString(key));
                                }
                            }

                            if (helper.getUserManagerHelper().isLogin()) {
                                if (helper.getMtopRequestHelper() != null) {
                                    helper.getMtopRequestHelper().mtopRequest(api,
                                            version,
                                            params,
                                            true,
                                            true,
                                            new MtopRequestHelper.JSONMtopRequestListener() {
                                                @Override
                                                public void onSuccess(int resultCode, JSONObject resultData) {
                                                    try {
                                                        // Only float_nobenefit responses produce a message;
                                                        // other types are ignored here.
                                                        String type = resultData.optString("type");
                                                        if ("float_nobenefit".equals(type)) {
                                                            JSONArray textList = resultData.getJSONArray("textList");
                                                            String activityId = resultData.optString("activityId");
                                                            // Responses without an activityId are never
                                                            // deduplicated and show each time.
                                                            if (!TextUtils.isEmpty(activityId)) {
                                                                if (blockTypes.contains(type + activityId)) {
                                                                    return;
                                                                } else {
                                                                    blockTypes.add(type + activityId);
                                                                }

                                                            }

                                                            try {
                                                                JSONObject report = resultData.optJSONObject("report");
                                                                ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }

                                                            showMessage(textList);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public boolean onError(int errorCode, String errorMessage, String data) {
                                                    return true;
                                                }
                                            });
                                }
                            } else {
                                if (helper.getUserManagerHelper() != null) {
                                    // Checks login again when run, so if the user backed out of
                                    // login nothing is sent. After a successful reply the page
                                    // data is reloaded without the shop list so the coupon card
                                    // shows the new state.
                                    pendingAction = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (helper.getUserManagerHelper().isLogin()) {
                                                helper.getMtopRequestHelper().mtopRequest(api,
                                                        version,
                                                        params,
                                                        true,
                                                        true,
                                                        new MtopRequestHelper.JSONMtopRequestListener() {
                                                            @Override
                                                            public void onSuccess(int resultCode, JSONObject resultData) {
                                                                try {
                                                                    String type = resultData.optString("type");
                                                                    if ("float_nobenefit".equals(type)) {
                                                                        String activityId = resultData.optString("activityId");
                                                                        if (!TextUtils.isEmpty(activityId)) {
                                                                            if (blockTypes.contains(type + activityId)) {
                                                                                return;
                                                                            } else {
                                                                                blockTypes.add(type + activityId);
                                                                            }

                                                                        }
                                                                        JSONArray textList = resultData.getJSONArray("textList");

                                                                        try {
                                                                            JSONObject report = resultData.optJSONObject("report");
                                                                            ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
                                                                        } catch (Throwable e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        showMessage(textList);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                loadPageData(false);
                                                            }

                                                            @Override
                                                            public boolean onError(int errorCode, String errorMessage, String data) {
                                                                return true;
                                                            }
                                                        });
                                            }
                                        }
                                    };
                                    // Starts login; when the user returns, onResume runs
                                    // pendingAction.
                                    helper.getUserManagerHelper().doLogin(null, null);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending coupon request takes the place of the usual reload on resume; otherwise every
        // resume after the first reloads page data.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        } else {
            if (!first) {
                loadPageData(false);
            }
        }

        first = false;
        // Paired with utLeavePage in onPause so each visible span is reported with its duration.
        utPageEnter();
    }

    /**
     * Listener of the latest first-page goods request; each callback compares itself with this
     * field so a reply for a shop the user already left is dropped.
     */
    private MtopRequestHelper.MtopRequestListener shopgoodsListener;

    /**
     * Focusing a shop row records its view as the Back target for the grid and switches the goods
     * to that shop.
     */
    @Override
    public void onItemSelected(int position, MicroShopPageData.MicroShopMO shopMO) {
        View currentView = shopRecyclerView.getLayoutManager().findViewByPosition(position);
        goodsRecyclerView.setRightItem(currentView);

        enterShopPage(shopMO);
    }

    /**
     * Sends the shop's click report with task_status set from its joined flag and an extra event
     * when tbdm is present.
     */
    @Override
    public void onItemClicked(int position, MicroShopPageData.MicroShopMO shopMO) {
        if (helper != null && helper.getUtHelper() != null) {
            if (shopMO.report != null) {
                try {
                    JSONObject jsonObject = new JSONObject(shopMO.report.toJSONString());

                    JSONObject param = jsonObject.optJSONObject(ComponentUtUtil.KEY_ARGS);
                    if (param != null) {
                        param.put("task_status", shopMO.joined ? "true" : "false");
                    }

                    ComponentUtUtil.utClick(helper.getUtHelper(), jsonObject, ComponentUtUtil.Type.click);

                    if (shopMO.tbdm != null) {
                        JSONObject tbdm = new JSONObject(shopMO.tbdm.toJSONString());
                        helper.getUtHelper().tbdm(ComponentUtUtil.EVENT_ID_2101, tbdm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A click on the shop already shown, with at least 3 grid children, moves focus into the
        // grid: the remembered view, or else the highest focusable child among indices 5 to 2.
        // Unlike the left-key search, a non-focusable child here just moves on to the next lower
        // index.
        if (currentShopInfo != null && shopMO.shopId.equals(currentShopInfo.shopId) && goodsRecyclerView.getChildCount() >= 3) {
            if (goodsRecyclerView.hasLastFocusView()) {
                goodsRecyclerView.getLastFocusView().requestFocus();
            } else {
                for (int i = 5; i >= 2; i--) {
                    if (i < goodsRecyclerView.getChildCount()) {
                        View child = goodsRecyclerView.getChildAt(i);
                        if (child.isFocusable() || child.hasFocusable()) {
                            child.requestFocus();
                            return;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Re-selecting the same object, a null shop or a missing helper changes nothing.
     */
    private void enterShopPage(MicroShopPageData.MicroShopMO shopMO) {
        if (currentShopInfo == shopMO)
            return;

        if (shopMO == null)
            return;

        if (helper == null) {
            return;
        }

        // Reports leaving the previous shop before currentShopInfo changes, so the exit carries
        // the old shop id and stay time.
        utLeavePage();

        // Cancels the countdown and dismiss timers of the previous shop and restarts the 700 ms
        // join check.
        handler.removeCallbacks(countDownRunnable);
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(checkJoinRunnable);
        handler.postDelayed(checkJoinRunnable, 700);

        if (getContext() == null)
            return;

        // Puts the coupon card texts back, since a reward may have changed them while on the
        // previous shop.
        refreshCouponInfo(true);

        // Hides every popup at once so a card or message from the previous shop does not stay on
        // screen.
        benefitFloatHolder.timerRoot.clearAnimation();
        benefitFloatHolder.timerRoot.setVisibility(View.GONE);
        benefitFloatHolder.msgRoot.setVisibility(View.GONE);
        benefitFloatHolder.resultRoot.clearAnimation();
        benefitFloatHolder.resultRoot.setVisibility(View.GONE);

        currentShopInfo = shopMO;
        utPageEnter();

        // A new adapter for each shop; onLoadMore compares adapter identity to drop pages for a
        // shop that is no longer shown.
        shopGoodsAdapter = new MicroShopGoodsAdapter(this);
        shopGoodsAdapter.setHelper(helper);
        // Seeds the adapter with the shop and a fixed section title before any goods arrive.
        shopGoodsAdapter.setShopGoods(currentShopInfo, "店铺精选", null);
        goodsRecyclerView.setAdapter(shopGoodsAdapter);

        // Paging restarts at page 1 with 20 items per page; load-more stays off until the first
        // reply says there is a next page.
        hasNextPage = false;
        pageNo = 1;
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopMO.shopId);
        params.put("pageSize", "20");
        params.put("pageNo", "" + pageNo);

        shopgoodsListener = new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int resultCode, JSONObject resultData) {
                if (shopgoodsListener != this) {
                    return;
                }

                try {
                    // Moves pageNo to 2 on success so the first load-more asks for page 2.
                    pageNo++;
                    List<ShopGoodsMO> shopGoodsMOList = resolveGoods(resultData);
                    shopGoodsAdapter.addShopGoods(shopGoodsMOList);
                    shopGoodsAdapter.setHasNextPage(hasNextPage);
                    // Clears the remembered grid focus so later focus moves pick from the new
                    // content.
                    goodsRecyclerView.removeLastFocusView();
                    if (hasNextPage) {
                        goodsRecyclerView.setEnableLoadMore(true);
                        goodsRecyclerView.setOnLoadMoreListener(MicroShopsFragment.this);
                    } else {
                        goodsRecyclerView.setEnableLoadMore(false);
                    }
                } catch (Throwable throwable) {

                }
            }

            @Override
            public boolean onError(int errorCode, String errorMessage, String data) {
                if (shopgoodsListener != this) {
                    return true;
                }

                // Shows the error data as a toast unless login was cancelled or the fragment has
                // no context.
                if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorMessage)) {
                    if (getContext() == null)
                        return true;

                    UI3Toast.makeToast(getContext(), data).show();
                }

                return true;
            }
        };

        helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.queryShopItem",
                "1.0",
                params,
                shopgoodsListener);
    }

    /**
     * Hides the timer and message at once; a visible reward card instead shrinks to 10% about its
     * centre, slides right by 1.3 of its width and fades over 200 ms, then is hidden and the
     * coupon texts refreshed. Posted 2500 ms after a message and 2000 ms after the reward card
     * appears.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            benefitFloatHolder.timerRoot.clearAnimation();
            benefitFloatHolder.resultRoot.clearAnimation();
            benefitFloatHolder.msgRoot.clearAnimation();

            benefitFloatHolder.timerRoot.setVisibility(View.GONE);
            benefitFloatHolder.msgRoot.setVisibility(View.GONE);

            if (benefitFloatHolder.resultRoot.getVisibility() == View.VISIBLE) {
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The animation does not keep its end state, so the view would snap back if
                // resultRoot were not hidden in onAnimationEnd.
                scaleAnimation.setFillAfter(false);
                scaleAnimation.setDuration(200);

                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(false);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(false);

                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        benefitFloatHolder.resultRoot.setVisibility(View.GONE);
                        refreshCouponInfo(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                benefitFloatHolder.floatRoot.startAnimation(animationSet);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending countdown and join checks so they do not run against views of a destroyed
        // fragment.
        if (handler != null && countDownRunnable != null) {
            handler.removeCallbacks(countDownRunnable);
        }
        if (handler != null && checkJoinRunnable != null) {
            handler.removeCallbacks(checkJoinRunnable);
        }
    }

    /**
     * Asks whether the shop's mission applies; float_missioncard starts the countdown card with
     * the returned image, float_nobenefit shows a message, and other types do nothing.
     */
    private void checkJoin(final MicroShopPageData.MicroShopMO shopMO) {
        if (shopMO.joined)
            return;

        if (helper == null || helper.getMtopRequestHelper() == null)
            return;

        final String shopId = shopMO.shopId;

        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.activity.checkJoin",
                "1.0",
                params,
                new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int resultCode, JSONObject resultData) {
                        try {
                            // Compared by shopId because the user may have moved to another shop
                            // during the request.
                            if (currentShopInfo == null || !shopId.equals(currentShopInfo.shopId))
                                return;

                            String type = resultData.optString("type");
                            if ("float_missioncard".equals(type)) {
                                String imgUrl = resultData.optString("imgUrl");
                                showTimer(imgUrl);
                            } else if ("float_nobenefit".equals(type)) {
                                // A reply without textList throws here, is caught below, and shows
                                // no message.
                                JSONArray textList = resultData.getJSONArray("textList");
                                try {
                                    JSONObject report = resultData.optJSONObject("report");
                                    ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                showMessage(textList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMessage, String data) {
                        return true;
                    }
                });
    }

    /**
     * Clears all popups first, then loads the card image; nothing appears and no countdown runs if
     * the image fails to load.
     */
    private void showTimer(String imgUrl) {
        benefitFloatHolder.resultRoot.clearAnimation();
        benefitFloatHolder.resultRoot.setVisibility(View.GONE);
        benefitFloatHolder.msgRoot.setVisibility(View.GONE);
        benefitFloatHolder.timerRoot.clearAnimation();
        benefitFloatHolder.timerRoot.setVisibility(View.GONE);

        if (helper == null || helper.getImageLoadHelper() == null)
            return;

        // Captured so the load callback can tell whether the shop changed during the load.
        final MicroShopPageData.MicroShopMO timerShop = currentShopInfo;
        helper.getImageLoadHelper().loadImage(imgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The card is dropped if another shop was selected while the image loaded.
                if (timerShop != currentShopInfo) {
                    return;
                }
                UTHelper utHelper = helper.getUtHelper();
                if (utHelper != null) {
                    JSONObject properties = new JSONObject();

                    try {
                        // The exposure reports a fixed 3-second countdown, matching the 3 used by
                        // countDownRunnable.
                        properties.put("countdowntime", "3");
                        properties.put("scenes", "activity_microShop");
                        properties.put("from", helper.from);
                        properties.put("spm-cnt", helper.cnt);
                        properties.put("spm-url", helper.url);
                        properties.put("spm", "a2o0j.13871097");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    utHelper.utExpose("Page_Shop", "Expose_Countdown", properties);
                }

                ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                // fillAfter keeps the card at full size after the scale-in ends.
                scaleAnimation.setFillAfter(true);

                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.removeCallbacks(countDownRunnable);

                        // The countdown starts only after the 200 ms scale-in ends, so the 3
                        // seconds are counted from when the card is fully shown.
                        countDownStartTime = System.currentTimeMillis();
                        handler.post(countDownRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                benefitFloatHolder.timerRoot.setVisibility(View.VISIBLE);
                benefitFloatHolder.couponBg.setImageBitmap(loadedImage);
                benefitFloatHolder.timerText.setText("3");

                benefitFloatHolder.timerRoot.clearAnimation();
                benefitFloatHolder.timerRoot.startAnimation(scaleAnimation);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        });
    }

    /**
     * Shows the reward card: report exposure, pick a background, load it, fill title and
     * description, fade the timer card out and scale the reward card in, then schedule the
     * dismiss.
     */
    private void showResult(final JSONObject resultData) {
        benefitFloatHolder.resultRoot.setVisibility(View.GONE);
        benefitFloatHolder.msgRoot.setVisibility(View.GONE);
        try {
            if (helper != null) {
                JSONObject report = resultData.optJSONObject("report");
                ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String bgImg = resultData.optString("imgUrl");
        // Falls back to winRedBg from the page style when the reply has no imgUrl; with neither,
        // the load gets an empty or null URL.
        if (TextUtils.isEmpty(bgImg)) {
            if (pageData != null && pageData.style != null && pageData.style.activityTipsBg != null)
                bgImg = pageData.style.activityTipsBg.winRedBg;
        }

        if (helper == null || helper.getImageLoadHelper() == null)
            return;

        helper.getImageLoadHelper().loadImage(bgImg, new ImageLoadV2Helper.SimpleLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                benefitFloatHolder.resultRoot.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                JSONArray textList = resultData.optJSONArray("textList");
                try {
                    // The first two textList entries fill title and description, white by default;
                    // a missing list or entry throws and is swallowed, keeping the previous text.
                    JSONObject textObject = textList.optJSONObject(0);
                    benefitFloatHolder.resultTitle.setText(textObject.optString("titleTxt"));
                    String fontColor = textObject.optString("txtColor", "#ffffff");
                    benefitFloatHolder.resultTitle.setTextColor(Color.parseColor(fontColor));
                } catch (Throwable e) {
                }

                try {
                    JSONObject textObject = textList.optJSONObject(1);
                    benefitFloatHolder.resultDesc.setText(textObject.optString("titleTxt"));
                    String fontColor = textObject.optString("txtColor", "#ffffff");
                    benefitFloatHolder.resultDesc.setTextColor(Color.parseColor(fontColor));
                } catch (Throwable e) {
                }

                // Exit animation for the timer card: fade and shrink to 10% over 200 ms, then the
                // timer card is hidden.
                final Animation alphaAnimation = new AlphaAnimation(1, 0);
                final Animation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setFillAfter(true);
                animationSet.setDuration(200);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        benefitFloatHolder.timerRoot.clearAnimation();
                        benefitFloatHolder.timerRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                benefitFloatHolder.timerRoot.startAnimation(animationSet);

                benefitFloatHolder.resultRoot.setVisibility(View.VISIBLE);

                AlphaAnimation alphaAnimationEnter = new AlphaAnimation(0, 1);
                ScaleAnimation scale = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                AnimationSet animationSetEnter = new AnimationSet(true);
                animationSetEnter.addAnimation(alphaAnimationEnter);
                animationSetEnter.addAnimation(scale);
                animationSetEnter.setDuration(200);
                animationSetEnter.setFillAfter(true);
                animationSetEnter.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.removeCallbacks(dismissRunnable);
                        // The dismiss is scheduled only after the entry animation ends, so the
                        // card stays fully visible for 2000 ms.
                        handler.postDelayed(dismissRunnable, 2000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                benefitFloatHolder.resultRoot.startAnimation(animationSetEnter);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

            }
        });
    }

    /**
     * Shows a text popup on a rounded translucent black background (alpha 0xA0 of 0xFF, dp10
     * radius) and hides the timer and reward cards.
     */
    private void showMessage(JSONArray textList) {
        benefitFloatHolder.resultRoot.clearAnimation();
        benefitFloatHolder.resultRoot.setVisibility(View.GONE);
        benefitFloatHolder.msgRoot.setVisibility(View.VISIBLE);

        benefitFloatHolder.timerRoot.clearAnimation();
        benefitFloatHolder.timerRoot.setVisibility(View.GONE);

        benefitFloatHolder.msgRoot.setBackgroundDrawable(getGradientRoundRectDrawable(0xA0000000, 0xA0000000, dp10));

        try {
            // Entry 0 is the main line; a missing list or entry leaves its old text.
            JSONObject textObject = textList.optJSONObject(0);
            benefitFloatHolder.mainMsg.setText(textObject.optString("titleTxt"));
            String fontColor = textObject.optString("txtColor", "#ffffff");
            benefitFloatHolder.mainMsg.setTextColor(Color.parseColor(fontColor));
        } catch (Throwable e) {
        }

        try {
            JSONObject textObject = textList.optJSONObject(1);
            // Entry 1 is optional; without it the second line is hidden.
            if (textObject != null) {
                benefitFloatHolder.subMsg.setText(textObject.optString("titleTxt"));
                String fontColor = textObject.optString("txtColor", "#ffffff");
                benefitFloatHolder.subMsg.setTextColor(Color.parseColor(fontColor));
                benefitFloatHolder.subMsg.setVisibility(View.VISIBLE);
            } else {
                benefitFloatHolder.subMsg.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }

        // Re-posting after removal restarts the 2500 ms delay when messages come in quick
        // succession.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2500);
    }

    /**
     * Next page number to request; advanced on first-page success and before each load-more
     * request.
     */
    private int pageNo = 1;
    /**
     * Updated by every resolveGoods call from the latest reply's hasNextPage flag.
     */
    private boolean hasNextPage = false;

    /**
     * Sets hasNextPage as a side effect, then turns list entries into goods, skipping any entry
     * without a base object and attaching cashback when present. Example: three entries, the
     * second without base, give two goods. A missing list throws JSONException to the caller.
     */
    private List<ShopGoodsMO> resolveGoods(JSONObject result) throws JSONException {
        List<ShopGoodsMO> res = new ArrayList<>();

        hasNextPage = result.optBoolean("hasNextPage");

        JSONArray list = result.getJSONArray("list");

        if (list == null || list.length() == 0) {
            return res;
        }

        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject = list.getJSONObject(i);
            if (TextUtils.isEmpty(jsonObject.optString("base"))) {
                continue;
            }

            ShopGoodsMO shopGoods = JSON.parseObject(jsonObject.getString("base"), ShopGoodsMO.class);
            if (!TextUtils.isEmpty(jsonObject.optString("cashback"))) {
                RebateBo rebateBo = JSON.parseObject(jsonObject.getString("cashback"), RebateBo.class);
                shopGoods.setRebateBo(rebateBo);
            }
            res.add(shopGoods);
        }

        return res;
    }

    /**
     * The eight radii are x and y for each of the four corners, all set to radius; colours run
     * left to right.
     */
    public static Drawable getGradientRoundRectDrawable(int fromColor, int toColor, int radius) {
        float[] R = new float[8];
        R[0] = radius;
        R[1] = radius;
        R[2] = radius;
        R[3] = radius;
        R[4] = radius;
        R[5] = radius;
        R[6] = radius;
        R[7] = radius;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{fromColor, toColor});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(R);
        return gradientDrawable;
    }

    /**
     * Advances pageNo before the request so repeated triggers ask for successive pages. Example:
     * pageNo 3 sends page 3 and sets 4; if that request fails while the same adapter is shown,
     * pageNo drops back to 3 so it is asked for again. Replies for an older adapter are ignored.
     */
    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            if (helper != null && helper.getMtopRequestHelper() != null) {
                Map<String, String> params = new HashMap<>();
                // currentShopInfo is set by then, because hasNextPage only becomes true from a
                // goods reply that follows enterShopPage.
                params.put("shopId", currentShopInfo.shopId);
                params.put("pageSize", "20");
                params.put("pageNo", "" + pageNo);

                final int requestPageNo = pageNo;
                final MicroShopGoodsAdapter requestAdapter = shopGoodsAdapter;
                pageNo++;

                helper.getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.queryShopItem",
                        "1.0",
                        params,
                        new MtopRequestHelper.JSONMtopRequestListener() {

                            @Override
                            public void onSuccess(int resultCode, JSONObject resultData) {
                                if (requestAdapter != shopGoodsAdapter) {
                                    return;
                                }
                                try {
                                    List<ShopGoodsMO> shopGoodsMOList = resolveGoods(resultData);
                                    shopGoodsAdapter.addShopGoods(shopGoodsMOList);
                                    shopGoodsAdapter.setHasNextPage(hasNextPage);
                                    if (hasNextPage) {
                                        goodsRecyclerView.setEnableLoadMore(true);
                                        goodsRecyclerView.setOnLoadMoreListener(MicroShopsFragment.this);
                                    } else {
                                        goodsRecyclerView.setEnableLoadMore(false);
                                    }
                                } catch (Throwable throwable) {

                                }
                            }

                            @Override
                            public boolean onError(int errorCode, String errorMessage, String data) {
                                if (requestAdapter == shopGoodsAdapter && pageNo > requestPageNo) {
                                    pageNo = requestPageNo;
                                }
                                return true;
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every pause reports leaving the current shop; onResume reports entering again.
        utLeavePage();
    }

    /**
     * Start of the current visit in milliseconds, -1 until the first utPageEnter.
     */
    private long enterTime = -1;

    /**
     * Records the start time and sends a page-enter event, with shop_id only when a shop is shown.
     */
    private void utPageEnter() {
        JSONObject jsonObject = new JSONObject();
        enterTime = System.currentTimeMillis();
        try {
            if (currentShopInfo != null) {
                jsonObject.put("shop_id", currentShopInfo.shopId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (helper != null && helper.getUtHelper() != null) {
            helper.getUtHelper().utEnterPage("Page_Shop", jsonObject);
        }
    }

    /**
     * Sends the page-exit event with stay time in milliseconds and the shop's report args merged
     * in. Example: entered at 10,000 ms and left at 14,500 ms gives a stay_timelength of 4500.
     */
    private void utLeavePage() {
        if (currentShopInfo == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (currentShopInfo != null) {
                jsonObject.put("shop_id", currentShopInfo.shopId);
                jsonObject.put("spm-url", "a2o0j.13871097.shoplist." + currentShopInfo.shopId);
            }

            long duration = System.currentTimeMillis() - enterTime;
            jsonObject.put("scenes", "activity_microShop");
            jsonObject.put("stay_timelength", duration);
            jsonObject.put("spm", "a2o0j.13871097");
            jsonObject.put("spm-cnt", "a2o0j.13871097");

            com.alibaba.fastjson.JSONObject report = currentShopInfo.report;
            if (report != null) {
                com.alibaba.fastjson.JSONObject args = report.getJSONObject(ComponentUtUtil.KEY_ARGS);
                if (args != null) {
                    for (String key : args.keySet()) {
                        // A report arg that cannot be copied is skipped without dropping the
                        // others.
                        try {
                            jsonObject.put(key, args.getString(key));
                        } catch (Exception e) {

                        }
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (helper != null && helper.getUtHelper() != null) {
            helper.getUtHelper().utExitPage("Page_Shop", jsonObject);
        }
    }

    /**
     * These getters pass the helper's parts to the base class and to the adapters given this
     * fragment; each returns null until setHelper is called.
     */
    @Override
    public UTHelper getUtHelper() {
        return helper == null ? null : helper.getUtHelper();
    }

    @Override
    public ImageLoadV2Helper getImageLoadHelper() {
        return helper == null ? null : helper.getImageLoadHelper();
    }

    @Override
    public UriHandleHelper getUriHandleHelper() {
        return helper == null ? null : helper.getUriHandleHelper();
    }

    @Override
    public ActionHandleHelper getActionHandleHelper() {
        return helper == null ? null : helper.getActionHandleHelper();
    }

    @Override
    public ExposureSupport getExposureSupport() {
        return helper == null ? null : helper.getExposureSupport();
    }

    @Override
    public MtopRequestHelper getMtopRequestHelper() {
        return helper == null ? null : helper.getMtopRequestHelper();
    }

    @Override
    public UserManagerHelper getUserManagerHelper() {
        return helper == null ? null : helper.getUserManagerHelper();
    }

    /**
     * bgImg and hintMsg are looked up from the page root, the other views inside the coupon card.
     */
    private class CouponInfoHolder {
        private View root;
        private TextView couponTitle;
        private ImageView bgImg;
        private TextView couponMsg;
        private TextView loginBtn;
        private TextView loginTip;
        private TextView msg;
        private TextView subMsg;
        private TextView hintMsg;

        CouponInfoHolder(View root) {
            this.root = root.findViewById(com.yunos.voice.R.id.coupon_info_holder);
            couponTitle = this.root.findViewById(com.yunos.voice.R.id.coupon_title);
            bgImg = root.findViewById(com.yunos.voice.R.id.couponinfo_bg);
            couponMsg = this.root.findViewById(com.yunos.voice.R.id.coupon_msg);
            loginBtn = this.root.findViewById(com.yunos.voice.R.id.login_btn);
            loginTip = this.root.findViewById(com.yunos.voice.R.id.login_tip);
            msg = this.root.findViewById(com.yunos.voice.R.id.message);
            subMsg = this.root.findViewById(com.yunos.voice.R.id.submessage);
            hintMsg = root.findViewById(com.yunos.voice.R.id.coupon_hint);
        }
    }

    /**
     * The message and reward sections reuse the child ids main_msg and sub_msg, so each lookup is
     * scoped to its own section root to get distinct views; floatRoot is the container animated on
     * dismiss.
     */
    private class BenefitFloatHolder {
        private View floatRoot;
        private View timerRoot;
        private ImageView couponBg;
        private TextView timerText;

        private View msgRoot;
        private TextView mainMsg;
        private TextView subMsg;

        private View resultRoot;
        private TextView resultTitle;
        private TextView resultDesc;

        BenefitFloatHolder(View root) {
            floatRoot = root.findViewById(com.yunos.voice.R.id.coupon_float);
            timerRoot = root.findViewById(com.yunos.voice.R.id.timerholder);
            couponBg = timerRoot.findViewById(com.yunos.voice.R.id.coupon_bg);
            timerText = timerRoot.findViewById(com.yunos.voice.R.id.timerMsg);

            msgRoot = root.findViewById(com.yunos.voice.R.id.msgholder);
            mainMsg = msgRoot.findViewById(com.yunos.voice.R.id.main_msg);
            subMsg = msgRoot.findViewById(com.yunos.voice.R.id.sub_msg);

            resultRoot = root.findViewById(com.yunos.voice.R.id.resultholder);
            resultTitle = resultRoot.findViewById(com.yunos.voice.R.id.main_msg);
            resultDesc = resultRoot.findViewById(com.yunos.voice.R.id.sub_msg);
        }
    }

    private void doCacheImages() {

    }
}
