/*
 * Renders a TV goods-detail page for a hosting fragment. The page has a card list driven by a
 * container engine, a main button row (leftBtn, rightBtn), a sub button row (collect, rate,
 * coupon), a floating tip and an optional side bar. Page JSON arrives either as cached data
 * through setPageData/onPageLoadData or from a request built from requestApi, requestApiVersion
 * and requestParams. resolvePageData registers virtual-view templates, then posts startRender to
 * the main handler. startRender renders the first card at once, loads banner images one card at a
 * time on a single-thread executor, and appends the trailing cards once those images are in.
 * Button clicks build parameter maps for the SDK transition delegate, gated by login, the
 * trade/sku-invalid flags and coupon delivery. The helper must be set before setRootView, because
 * views, handler and engine are only wired when it is non-null.
 */
package com.zalriria.android.tvshop_full.shopgoods.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.membership.data.model.MissionInfo;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.superlego.binder.LegoImageLoaderAdapter;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.model.ComponentMO;
import com.zalriria.android.superlego.util.LoadMoreCardUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvshop_full.shopgoods.dialog.CouponApplyDialog;
import com.zalriria.android.tvshop_full.shopgoods.util.ShopGoodsUTUtils;
import com.zalriria.android.tvshop_full.shopgoods.view.ButtonContainer;
import com.zalriria.android.tvshop_full.shopgoods.view.DetailImageBannerCard;
import com.zalriria.android.tvshop_full.shopgoods.view.IconButtonItemView;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.surface.image.TVUltraAsyncCallback;
import com.zalriria.android.tvviews.surface.image.TVUltraImage;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.eventImpl.ClickProcessorImpl;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.ItemFocusHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.android.venueprotocol.view.virtualviewModel.CouponBean;
import com.zalriria.android.venueprotocol.view.voide.VideoCardCell;
import com.zalriria.android.venuewares.view.QRPopup;
import com.zalriria.android.virtualview.tvtaoview.PriceText;
import com.zalriria.android.virtualview.tvtaoview.ProgressView;
import com.zalriria.android.virtualview.tvtaoview.TagsContainer;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.SingleColumnCard;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.framework.ViewManager;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NVHFocusFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rca.rc.zalriria.R;

/**
 * Both listener interfaces are implemented as empty hooks. All other behaviour is driven by the
 * host calling the public lifecycle and data methods. Engine updates from callbacks are posted
 * through handler so they run on the main looper.
 */
public class GoodsDetailViewHolder implements ComponentRecyclerView.OnScrollToTop, ComponentRecyclerView.OnLoadMoreListener {

    /**
     * Layout root from setRootView. setPageData and updatePageData only render buttons once it is
     * set.
     */
    private View rootView;
    /**
     * List the container engine binds to in initTangramBuilder. It is also scrolled directly by
     * key handling and back press.
     */
    private NonFocusRecyclerView recyclerView;
    /**
     * Holds leftBtn then rightBtn, each only when present. With both present, the last button,
     * rightBtn, gets initial focus.
     */
    private ButtonContainer mainButtonContainer;
    /**
     * Holds collectBtn, rateBtn and couponBtn in that order when present. When collectBtn exists
     * it is index 0, the slot the collect/uncollect swaps rewrite.
     */
    private ButtonContainer subButtonContainer;
    /**
     * Tip label over the buttons, filled from the page's btnTips object, or hidden when its text
     * is empty.
     */
    private TextView floatTextView;
    /**
     * Supplies the request, image, tracking, login and navigation helpers used throughout. Many
     * methods dereference it without a null check, so it must be set before any rendering.
     */
    private ShopGoodsHelper garvoTraSuperLegoHelper;
    TangramFragment.TangramScrolledChange scrolledChangeListener;
    /**
     * Built once by initTangramBuilder. It stays null until setRootView runs with a helper set, so
     * the helper setters below depend on that call.
     */
    private TangramEngine containerEngine;
    /**
     * Kept after the engine is built so the template callback can register virtual-view templates
     * on the same builder.
     */
    private TangramBuilder.InnerBuilder builder;
    /**
     * Set from the first rendered response that carries a request api. Later responses update
     * requestApi but leave this value as it was.
     */
    private String initialRequestApi;
    private String requestApi;
    private String requestApiVersion;
    /**
     * String map parsed from JSON. startRender reads its pageId entry to drop responses for
     * another page, then replaces the map with the response's own params.
     */
    private Map<String, String> requestParams;
    /**
     * Starts true and is cleared by doRender and by an empty container. Once cleared,
     * requestLoadPageData returns without sending another request.
     */
    private boolean hasNextPage = true;
    /**
     * Set while a page request is in flight so requestLoadPageData won't start a second one.
     * Cleared by both request callbacks and by clearData.
     */
    private boolean isRequestIng = false;
    private boolean isUIVisible = true;//页面是否可见，用于控制进入埋点的重复上报
    private boolean isEnter = false;//是否上报过 enter 事件
    /**
     * This page's position in the host's list. It is added to the helper's list-position
     * collection after a leave report, and isNeedReport then suppresses further enter/leave
     * reports for it.
     */
    protected int index = -1;
    /**
     * When true, the first report goes through the eventId check (enterDetail or utExpose).
     * Otherwise startRender sends enterDetail directly.
     */
    protected boolean isPageDialog = false;
    /**
     * When true, the load-more card is neither appended in doRender nor removed when the container
     * is empty.
     */
    protected boolean isLoadLocalData = false;
    /**
     * Cards currently handed to the engine. It starts with the first parsed card and grows as
     * banner cards and pending cards are appended. onPageLoadData can feed it back to the engine.
     */
    private List<Card> tangramCards;
    /**
     * Load-more card appended by doRender. startRender removes it when a response has no
     * container.
     */
    Card loadMoreCard;
    private Fragment fragment;
    private Handler handler;
    /**
     * Running sum of vertical scroll deltas; zero means the list is treated as being at the top.
     * The scroll listener resets it when the list settles with no room to scroll up.
     */
    int totalDy = 0;

    /**
     * Trailing title-style card held back until every banner card has had its images appended.
     * renderPendingCards then appends it and nulls the list.
     */
    private List<Card> pendingCards;
    private static int PIC_WIDTH = 712;
    private ConstraintLayout sideBar;
    private com.zalriria.android.tvviews.each.TVAnimIcon sideBarIcon;
    /**
     * One single-thread executor per render. A new render shuts down the old one, which ends the
     * old image chain at its shutdown checks.
     */
    private ExecutorService executor;
    /**
     * Created on the first showQRCode focus of the side bar and reused for later focuses.
     */
    private QRPopup qrPopup;

    /**
     * Parsed model of the latest page JSON, shared between resolvePageData and the posted
     * startRender.
     */
    private ComponentMO componentMO;
    private JSONObject pageData;
    /**
     * Page tracking report parsed from the first response that has one. Later responses leave it
     * unchanged because startRender only parses it while it is null.
     */
    private JSONObject report;
    private String itemId;
    private String shopId;

    /**
     * Sub button data shown when the item is not collected. Clicks are matched to it by object
     * identity, so it must be the same instance that renderButtons stored.
     */
    private JSONObject collectBtn;

    private boolean recycled = false;
    private boolean itemFav = false;
    /**
     * True until the first doRender. It decides append versus replace of the list and whether
     * renderButtons moves focus to the last main button.
     */
    private boolean initial = true;

    /**
     * Runs the click handling first and then the click tracking with the button JSON's report
     * string. A null button object skips only the tracking.
     */
    private ButtonContainer.OnButtonClickListener mainButtonListener = new ButtonContainer.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view, int position, JSONObject object) {
            onMainButtonClick(view, position, object);
            if (object != null) {
                String report = object.optString("report");
                ShopGoodsUTUtils.utClick(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
            }
        }
    };
    /**
     * Same order as the main listener: sub button handling, then click tracking with the button's
     * report string.
     */
    private ButtonContainer.OnButtonClickListener subButtonListener = new ButtonContainer.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view, int position, JSONObject object) {
            onSubButtonClick(view, position, object);
            if (object != null) {
                String report = object.optString("report");
                ShopGoodsUTUtils.utClick(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
            }
        }
    };
    /**
     * leftBtn and rightBtn come straight from the page JSON; the other four are taken from its
     * btnMap. Each is null when absent.
     */
    private JSONObject leftBtn;
    private JSONObject rightBtn;
    private JSONObject rateBtn;
    private JSONObject uncollectBtn;
    /**
     * Its requestParams string, when present, is the parameter set for the coupon page request in
     * showCoupons.
     */
    private JSONObject couponBtn;
    /**
     * Side bar JSON kept so the focus listener can read its action when focus arrives later.
     */
    private JSONObject sideBarData;

    /**
     * Sent with coupon application and with the auto-follow request.
     */
    private String sellerId;

    /**
     * The fragment supplies the activity for the engine, templates and toasts, and the launching
     * intent read by checkOpenSku.
     */
    public GoodsDetailViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Finds the views, creates the main-looper handler and builds the engine, but only when the
     * helper is already set. Without it, rootView is stored and nothing else happens, and handler
     * stays null, so later posts and setPageData's resolve step are skipped.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
        if (garvoTraSuperLegoHelper != null) {
            handler = new Handler(Looper.getMainLooper());
            mainButtonContainer = (ButtonContainer) rootView.findViewById(R.id.main_buttons);
            subButtonContainer = (ButtonContainer) rootView.findViewById(R.id.sub_buttons);
            floatTextView = (TextView) rootView.findViewById(R.id.float_info);
            sideBar = (ConstraintLayout) rootView.findViewById(com.yunos.voice.R.id.side_bar);
            sideBarIcon = (com.zalriria.android.tvviews.each.TVAnimIcon) rootView.findViewById(com.yunos.voice.R.id.sideicon);
            recyclerView = (NonFocusRecyclerView) rootView.findViewById(com.yunos.voice.R.id.recycler_view);
            // The listener tracks the top position for scrolledChangeListener and pauses or
            // resumes image loading while the list moves.
            recyclerView.addOnScrollListener(scrollListener);
            // With no item animator, appended cards show without animation. Up to four off-screen
            // item views are kept cached.
            recyclerView.setItemAnimator(null);
            recyclerView.setItemViewCacheSize(4);
            buttonMsk = rootView.findViewById(R.id.btnmask);
            // Gradient that fades from fully transparent to fully opaque in the same color, top to
            // bottom, over the list under the buttons.
            buttonMsk.setBackgroundDrawable(GradientDrawableUtils.getSelectBg(
                    "#0001293f",
                    "#ff01293f",
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0
            ));
            // The list itself doesn't take focus. Up and down keys scroll it through
            // handleDispatchKeyEvent instead.
            recyclerView.setFocusable(false);
            // Must run after recyclerView is found, because the engine binds to it at the end of
            // initialization.
            initTangramBuilder();
        }
    }

    /**
     * Must be called before setRootView, since setRootView and initTangramBuilder read this
     * helper.
     */
    public void setSuperLegoHelper(ShopGoodsHelper helper) {
        this.garvoTraSuperLegoHelper = helper;
    }

    public void setScrolledChangeListener(TangramFragment.TangramScrolledChange scrolledChangeListener) {
        this.scrolledChangeListener = scrolledChangeListener;
    }

    /**
     * Only a starting value: startRender overwrites it, and the version and params, with what each
     * response names.
     */
    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    /**
     * Latch that limits the bottom-of-list login prompt to once. A login error clears it so the
     * prompt can appear again.
     */
    boolean isShowLogin = false;

    /**
     * A JSON parse failure is only logged and leaves the previous map in place.
     */
    public void setRequestParams(String requestParams) {
        try {
            this.requestParams = VenueProtocolUtil.JSONtoMap(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first page request when one is allowed; see requestLoadPageData for the
     * conditions.
     */
    public void requestInitData() {
        requestLoadPageData();
    }

    /**
     * Returns without requesting when the helper or its request helper is missing, when no further
     * page is expected, or when a request is already in flight.
     */
    private void requestLoadPageData() {
        if (garvoTraSuperLegoHelper == null || garvoTraSuperLegoHelper.getMtopRequestHelper() == null || !hasNextPage || isRequestIng) {
            return;
        }
        loadPageData(false);
    }

    /**
     * Sets up the global image setter, swaps in the detail banner view class, builds the engine,
     * registers view builders, beans, click handling and the helpers the helper object offers,
     * then binds the engine to recyclerView last.
     */
    private void initTangramBuilder() {
        // Images requested through this setter are shown by the helper's image loader, and skipped
        // when the helper or its loader is missing.
        TangramBuilder.init(fragment.getActivity(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getImageLoadHelper() != null) {
                    garvoTraSuperLegoHelper.getImageLoadHelper().disPlayImage(url, view);
                }
            }
        }, ImageView.class);
        // showDetailImageCell creates cells of type banner_card_detail, so they render with
        // DetailImageBannerCard.
        VenueProtocol.getInstance().replaceView("banner_card_detail", DetailImageBannerCard.class);
        // The builder is created per holder from the fragment's activity. The cell registration
        // below adds the shared cell types before build.
        builder = TangramBuilder.newInnerBuilder(fragment.getActivity(), false);
        VenueProtocolExtension.getInstance().cellRegister(builder);
        containerEngine = builder.build();
        ViewManager viewManager = containerEngine.getService(ViewManager.class);
        // Adds extra virtual-view builders under fixed numeric ids in the engine's view factory.
        viewManager.getViewFactory().registerBuilder(1014, new NVHFocusFrameLayout.Builder());
        viewManager.getViewFactory().registerBuilder(1015, new TagsContainer.Builder());
        viewManager.getViewFactory().registerBuilder(1016, new ProgressView.Builder());
        viewManager.getViewFactory().registerBuilder(1017, new PriceText.Builder());

        VafContext vafContext = containerEngine.getService(VafContext.class);
        // Templates that name CouponBean resolve to this class through the bean manager.
        vafContext.getBeanManager().register("CouponBean", CouponBean.class);
        vafContext.setImageLoaderAdapter(new LegoImageLoaderAdapter(garvoTraSuperLegoHelper.getImageLoadHelper()));
        // A click processor is registered under event type 0 for virtual-view click events.
        vafContext.getEventManager().register(0, new ClickProcessorImpl());
        // Each helper is registered only when the helper object returns one, so an engine service
        // lookup for a missing helper finds nothing registered.
        if (garvoTraSuperLegoHelper.getBizParamsHelper() != null) {
            containerEngine.register(BizParamsHelper.class, garvoTraSuperLegoHelper.getBizParamsHelper());
        }
        if (garvoTraSuperLegoHelper.getActionHandleHelper() != null) {
            containerEngine.register(ActionHandleHelper.class, garvoTraSuperLegoHelper.getActionHandleHelper());
        }
        if (garvoTraSuperLegoHelper.getImageLoadHelper() != null) {
            containerEngine.register(ImageLoadV2Helper.class, garvoTraSuperLegoHelper.getImageLoadHelper());
            containerEngine.register(ImageLoadHelper.class, garvoTraSuperLegoHelper.getImageLoadHelper());
            // Same delegation as the global setter, registered as an engine service so cells that
            // look it up get the helper's loader.
            containerEngine.register(IInnerImageSetter.class, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                    if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getImageLoadHelper() != null) {
                        garvoTraSuperLegoHelper.getImageLoadHelper().disPlayImage(url, view);
                    }
                }
            });
        }
        // Focus helper given to the engine: it focuses the first attached child that is focusable
        // or holds a focusable descendant. Any exception is swallowed.
        containerEngine.register(ItemFocusHelper.class, new ItemFocusHelper() {
            @Override
            public void requestFirstItemFocus() {
                if (recyclerView != null) {
                    try {
                        // Only attached children are scanned, so a focusable card scrolled out of
                        // view is not considered.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child.isFocusable() || child.hasFocusable()) {
                                child.requestFocus();
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        if (garvoTraSuperLegoHelper.getUserManagerHelper() != null) {
            containerEngine.register(UserManagerHelper.class, garvoTraSuperLegoHelper.getUserManagerHelper());
        }
        if (garvoTraSuperLegoHelper.getUriHandleHelper() != null) {
            containerEngine.register(UriHandleHelper.class, garvoTraSuperLegoHelper.getUriHandleHelper());
        }
        if (garvoTraSuperLegoHelper.getUtHelper() != null) {
            containerEngine.register(UTHelper.class, garvoTraSuperLegoHelper.getUtHelper());
        }
        if (garvoTraSuperLegoHelper.getMtopRequestHelper() != null) {
            containerEngine.register(MtopRequestHelper.class, garvoTraSuperLegoHelper.getMtopRequestHelper());
        }
        if (garvoTraSuperLegoHelper.getExposureSupport() != null) {
            containerEngine.register(ExposureSupport.class, garvoTraSuperLegoHelper.getExposureSupport());
        }
        // Binding comes after all registrations so cells created on binding can find the services.
        containerEngine.bindView(recyclerView);
    }

    /**
     * Registers on containerEngine, so it needs setRootView to have built the engine first. A null
     * argument is ignored.
     */
    public void setPageColorProtocolHelper(PageColorProtocolHelper pageColorProtocolHelper) {
        if (pageColorProtocolHelper != null) {
            containerEngine.register(PageColorProtocolHelper.class, pageColorProtocolHelper);
        }
    }

    /**
     * Same precondition as setPageColorProtocolHelper: containerEngine must exist. A null argument
     * is ignored.
     */
    public void setDialogDismissHelper(DialogDismissHelper dialogDismissHelper) {
        if (dialogDismissHelper != null) {
            containerEngine.register(DialogDismissHelper.class, dialogDismissHelper);
        }
    }

    private View buttonMsk;

    /**
     * Null input is ignored. The ids are kept for later requests even when no view exists yet.
     * Buttons render once the root view is set, and the page resolves as cached data, skipping the
     * pageId check, only after setRootView created the handler.
     */
    public void setPageData(JSONObject pageData) {
        if (pageData == null) {
            return;
        }
        this.pageData = pageData;
        // optString returns an empty string for a missing key, so absent ids become empty rather
        // than null.
        itemId = pageData.optString("itemId");
        shopId = pageData.optString("shopId");
        sellerId = pageData.optString("sellerId");
        // Without a root view only pageData and the ids are stored. onPageLoadData later resolves
        // the stored pageData when the list is still empty.
        if (rootView != null) {
            renderButtons(this.pageData);
            if (handler != null) {
                resolvePageData(this.pageData, true);
            }
        }
    }

    private boolean skuInvalid;
    private boolean tradeInvalid;

    /**
     * Unlike setPageData, there is no null check and no resolve. The buttons re-render and the
     * list is emptied on the main looper, so the cards stay blank until the next render.
     */
    public void updatePageData(JSONObject pageData) {
        this.pageData = pageData;
        itemId = pageData.optString("itemId");
        shopId = pageData.optString("shopId");
        sellerId = pageData.optString("sellerId");
        if (rootView != null) {
            renderButtons(this.pageData);
        }
        // Cleared through a post so it runs on the main looper after any render already queued
        // there.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    containerEngine.getGroupBasicAdapter().setData(null);
                    containerEngine.getGroupBasicAdapter().clearData();
                }
            });
        }
    }

    /**
     * True when any of the main button row, the sub button row or the side bar holds focus; focus
     * inside the list doesn't count.
     */
    public boolean hasFocus() {
        boolean hasFocus = false;
        if (mainButtonContainer != null && mainButtonContainer.hasFocus()) {
            hasFocus = true;
        }
        if (subButtonContainer != null && subButtonContainer.hasFocus()) {
            hasFocus = true;
        }
        if (sideBar != null && sideBar.hasFocus()) {
            hasFocus = true;
        }
        return hasFocus;
    }

    public void setRightItem(View rightItem) {

    }

    /**
     * When the list can still scroll up, it jumps straight to the first item and consumes back. At
     * the top it returns false so the caller handles back.
     */
    public boolean handleBackPress() {
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
            return true;
        }
        return false;
    }

    /**
     * Handles only key-down actions of the up and down d-pad keys. Down is consumed even when the
     * list can't scroll further; up at the top is not consumed, so focus can move upward.
     */
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (recyclerView.getLayoutManager() != null) {
                    // The last item is fully counted as visible when its position plus one equals
                    // the item count, and pressing down in that state triggers the one-time login
                    // prompt. The layout manager must be a LinearLayoutManager for this cast.
                    if (recyclerView.getLayoutManager().getItemCount()
                            == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1
                            && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        showLogin();
                    }
                    // 1 for down and -1 for up. It serves both as the canScrollVertically
                    // direction and as the sign of the scroll distance.
                    int categary = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
                    if (recyclerView.canScrollVertically(categary)) {
                        // Scrolls two thirds of the list height per key press; for example a
                        // 900-pixel list moves 600 pixels down or 600 pixels up.
                        recyclerView.smoothScrollBy(0, recyclerView.getHeight() * 2 / 3 * categary);
                        return true;
                    } else if (categary == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Prompts only when the user is not logged in. The latch is set first, so a logged-in user is
     * never asked, and only a login error clears it for another attempt.
     */
    private void showLogin() {
        if (isShowLogin) {
            return;
        }
        isShowLogin = true;
        // Calls getUserManagerHelper without a null check, so the helper must provide a user
        // manager helper here.
        if (garvoTraSuperLegoHelper != null && !garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
            garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    isShowLogin = true;
                }

                @Override
                public void onError(int code, String msg) {
                    isShowLogin = false;
                }
            });
        }
    }

    /**
     * Sends the stored api, version and params through the helper's request helper. The request
     * flag is cleared before the response is parsed, and an error shows a toast unless the code is
     * the login-cancel code.
     */
    private void loadPageData(boolean fromInterceptor) {
        if (TextUtils.isEmpty(requestApi)) {
            return;
        }
        isRequestIng = true;
        // Copied into locals so the request uses the values current at send time, even if
        // startRender replaces the fields later.
        String api = requestApi;
        String apiVersion = requestApiVersion;
        Map<String, String> params = requestParams;
        // fromInterceptor is passed through unchanged; requestLoadPageData always passes false.
        garvoTraSuperLegoHelper.getMtopRequestHelper().mtopRequest(api, apiVersion, params, fromInterceptor, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int id, JSONObject jsonObject) {
                try {
                    isRequestIng = false;
                    resolvePageData(jsonObject, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int id, String code, String msg) {
                try {
                    isRequestIng = false;
                    // A cancelled login produces no toast. Any other error shows the server
                    // message when the fragment is still attached to an activity.
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(code) && fragment.getActivity() != null) {
                        UI3Toast.makeToast(fragment.getActivity(), msg).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returns true for every error path, including when the toast itself threw.
                return true;
            }
        });
    }

    /**
     * Filled from each resolved page and pushed into the helper. failQrCode is also added to SKU
     * transition params when an invalid flag is set.
     */
    private String failQrCode = null;
    private String qrCodeContent = null;
    private String qrCodeTitle = null;
    private String qrCodeBg = null;

    /**
     * Stores the page and its flags, pushes the QR and report values to the helper, maps each
     * virtual-view template type to its URL, then asks the template manager to load them.
     * Rendering happens in the callback. isCacheData controls only startRender's pageId check.
     */
    private void resolvePageData(JSONObject jsonObject, boolean isCacheData) {
        // The template manager gets the tracking helper before any template loads, so
        // template_problem reports below have a helper to go through.
        TemplateManager.getInstance(fragment.getActivity()).setUtHelperWeakReference(garvoTraSuperLegoHelper.getUtHelper());
        pageData = jsonObject;
        tradeInvalid = pageData.optBoolean("tradeInvalid");
        failQrCode = pageData.optString("failQrCode");
        skuInvalid = pageData.optBoolean("skuInvalid");
        qrCodeContent = pageData.optString("qrCodeContent");
        qrCodeTitle = pageData.optString("qrCodeTitle");
        qrCodeBg = pageData.optString("qrCodeBg");
        // Missing keys become empty strings, so the helper receives empty values rather than null.
        garvoTraSuperLegoHelper.setQrCodeUrl(failQrCode);
        garvoTraSuperLegoHelper.setQrCodeContent(qrCodeContent);
        garvoTraSuperLegoHelper.setQrCodeTitle(qrCodeTitle);
        garvoTraSuperLegoHelper.setQrCodeBg(qrCodeBg);
        garvoTraSuperLegoHelper.setPageReport(pageData.optString("report"));
        // If the JSON can't be turned into a model, nothing below runs and the list keeps its
        // current cards.
        componentMO = ComponentMO.createFromJSONObject(jsonObject);
        if (componentMO != null) {
            JSONArray virtualViewTemplate = componentMO.getVirtualViewTemplate();
            List<String> virtualList = new ArrayList<>();
            if (virtualViewTemplate != null && virtualViewTemplate.length() >= 0) {
                for (int i = 0; i < virtualViewTemplate.length(); i++) {
                    JSONObject item = virtualViewTemplate.optJSONObject(i);
                    if (item != null) {
                        String url = item.optString("template");
                        String type = item.optString("type");
                        // Each type must be mapped to its template URL before initTemplates, which
                        // receives only the list of type names.
                        TemplateManager.getInstance(fragment.getActivity()).mapTypeUrl(type, url);
                        virtualList.add(type);
                    }
                }
            }
            // The callback registers each supported template with the protocol, then registers
            // virtual views on builder and the engine. It always posts startRender, and reports a
            // template_problem hit when some types went unsupported.
            TemplateManager.getInstance(fragment.getActivity()).initTemplates(virtualList, new TemplateManager.TemplateInitCallback() {
                @Override
                public void onInitResult(boolean success, List<String> supportTemplates) {
                    // With a null support list no template is registered, yet rendering still goes
                    // ahead.
                    if (supportTemplates != null) {
                        for (String supportTemplate : supportTemplates) {
                            VenueProtocol.getInstance().registerVirtualViewTemplate(supportTemplate, TemplateManager.getInstance(fragment.getActivity()).getTemplate(supportTemplate));
                        }
                        VenueProtocol.getInstance().virtualViewRegister(builder);
                        VenueProtocol.getInstance().setVirtualViewTemplate(containerEngine);
                    }
                    // Rendering is posted to the main looper whatever thread the template callback
                    // runs on, and whether or not initialization succeeded.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRender(componentMO, isCacheData);
                        }
                    });

                    // 上报非法模板列表
                    if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getUtHelper() != null) {
                        if (virtualList != null && !virtualList.isEmpty()) {
                            // A mismatch is detected by count only: for example three requested
                            // types with two supported send both arrays, while equal counts send
                            // nothing.
                            if (supportTemplates == null || supportTemplates.size() != virtualList.size()) {
                                // have un surpport templates
                                JSONObject params = new JSONObject();
                                JSONArray types = new JSONArray();
                                for (String virtual : virtualList) {
                                    types.put(virtual);
                                }
                                JSONArray supports = new JSONArray();
                                if (supportTemplates != null) {
                                    for (String support : supportTemplates) {
                                        supports.put(support);
                                    }
                                }

                                try {
                                    params.put("types", types);
                                    params.put("supports", supports);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The params hold every requested type and every supported type,
                                // so the unsupported ones are the difference between the two
                                // arrays.
                                garvoTraSuperLegoHelper.getUtHelper().utCustomHit("tangrampage", "template_problem", params);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * For fresh responses, drops the result when its pageId differs from the one requested. It
     * then handles the side bar, the one-time enter report, card rendering, the next-request
     * values, header hiding and coupon delivery, before deciding whether to open the SKU panel.
     */
    private void startRender(ComponentMO componentMO, boolean isCacheData) {
        if (!isCacheData) {
            // Only checked when both ids are non-empty; for example a request for pageId "a"
            // answered with "b" is ignored, while a missing id on either side lets it through.
            // Cached data skips the check.
            if (requestParams != null && requestParams.size() > 0) {
                String pageId = requestParams.get("pageId");
                if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(componentMO.getPageId())) {
                    if (!pageId.equals(componentMO.getPageId())) {
                        return;
                    }
                }
            }
        }
        // setSidebar runs only for a non-null side bar, so a side bar shown by an earlier page is
        // not hidden here.
        if (componentMO.getSidebar() != null) {
            setSidebar(componentMO.getSidebar());
        }
        // The report is parsed only once per holder, so the enter event from this block is sent at
        // most once. Later pages keep the first report.
        if (report == null && componentMO != null && !TextUtils.isEmpty(componentMO.getReport())) {
            try {
                report = new JSONObject(componentMO.getReport());
                // Skipped when this page's index is already in the helper's list-position
                // collection.
                if(isNeedReport()){
                    if(isPageDialog){
                        if(report != null && garvoTraSuperLegoHelper != null){
                            // Inside a dialog, a report whose eventId is "2001" is sent as an
                            // enter-detail event; any other eventId is sent as an exposure.
                            if("2001".equals( report.optString("eventId"))){
                                ShopGoodsUTUtils.enterDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
                            }else{
                                ComponentUtUtil.utExpose(garvoTraSuperLegoHelper.getUtHelper(), report, true);
                            }
                        }
                    }else{
                        ShopGoodsUTUtils.enterDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
                    }
                    // Marks that an enter was reported, which later makes onPageDismiss and
                    // onPause record this index.
                    isEnter = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A non-empty container is parsed and rendered. Otherwise no further page is expected
            // and the load-more card is removed when one was added.
            if (componentMO.getContainer() != null && componentMO.getContainer().length() > 0) {
                processBannerCards(componentMO);
            } else {
                hasNextPage = false;
                if (!isLoadLocalData) {
                    if (loadMoreCard != null) {
                        containerEngine.removeBatchBy(loadMoreCard);
                    }
                }
            }
            // The next request goes to whatever api the response names. A params parse failure
            // here jumps to the catch below and skips the header, coupon and SKU steps for this
            // render.
            if (initialRequestApi == null) {
                initialRequestApi = componentMO.getRequestApi();
            }
            requestApi = componentMO.getRequestApi();
            requestApiVersion = componentMO.getRequestApiVersion();
            requestParams = VenueProtocolUtil.JSONtoMap(componentMO.getRequestParams());
            // The helper's header is hidden each time a page renders.
            garvoTraSuperLegoHelper.setHHeaderVisibility(View.GONE);
            // Coupon delivery reads GarvotraPromotionVO under componentsVOMap of the stored page
            // JSON.
            JSONObject componentsVOMap = pageData.optJSONObject("componentsVOMap");
            if (componentsVOMap != null) {
                JSONObject garvotraPromotion = componentsVOMap.optJSONObject("GarvotraPromotionVO");
                if (garvotraPromotion != null) {
                    // Coupons are delivered first only when deliverAtFirst is the string "true".
                    // If GarvotraPromotionVO is missing, hasCoupon keeps its previous value.
                    if ("true".equals(garvotraPromotion.optString("deliverAtFirst"))) {
                        hasCoupon = true;
                        onDeliver(garvotraPromotion);
                    } else {
                        hasCoupon = false;
                    }
                }
            }
            // Opens the SKU panel now only when there is no coupon to deliver or it was already
            // applied. Otherwise applyCoupon's callback calls checkOpenSku once the apply
            // finishes.
            if (!hasCoupon || hasAppliedCoupon) {
                checkOpenSku();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the parsed cards into three groups. The first card is rendered at once. Later
     * SingleColumnCards whose first cell is banner_card wait for their images. A non-banner card
     * in last position is held as pending. Other middle cards are not rendered. For example
     * [header, banner A, banner B, title] gives tangramCards [header], needRvCards [A, B] and
     * pendingCards [title].
     */
    private void processBannerCards(ComponentMO componentMO) {
        JSONArray container = componentMO.getContainer();
        // Both lists are replaced on each render, so cards from an earlier page left in them are
        // dropped.
        List<Card> cards = containerEngine.parseData(container);
        tangramCards = new ArrayList<>();
        pendingCards = new ArrayList<>();
        List<SingleColumnCard> needRvCards = new LinkedList<>();

        if (cards != null && cards.size() > 0) {
            tangramCards.add(cards.get(0));
            if (cards.size() > 1) {
                for (int i = 1; i < cards.size(); i++) {
                    Card card = cards.get(i);
                    // Cards that are not SingleColumnCard, or that have no cells, are skipped
                    // unless they come first.
                    if (card instanceof SingleColumnCard) {
                        SingleColumnCard singleColumnCard = (SingleColumnCard) card;
                        if (singleColumnCard.getCells() != null && !singleColumnCard.getCells().isEmpty()) {
                            BaseCell cell = singleColumnCard.getCells().get(0);
                            // The image URL of a banner card is read later from this first cell's
                            // imgUrl param.
                            if ("banner_card".equals(cell.stringType)) {
                                String report = cell.optStringParam("report");
                                needRvCards.add(singleColumnCard);
                                // Only the first banner card found sends an exposure, with that
                                // cell's report string.
                                if (needRvCards.size() == 1) {
                                    ShopGoodsUTUtils.utExpose(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
                                }
                            } else {
                                // Only the last card in the list can be kept as pending; a
                                // non-banner card in the middle goes nowhere.
                                if (i == cards.size() - 1) {
                                    //末尾只有一个标题的卡片，手动设置高度并居中
                                    if (card instanceof SingleColumnCard
                                            && card.getCells() != null
                                            && card.getCells().size() == 1) {
                                        BaseCell firstCell = card.getCells().get(0);
                                        if (firstCell != null && "title_row".equals(firstCell.stringType)) {
                                            // Clears the card's top and bottom margins (indices 0
                                            // and 2 of the margin array) before the title cell
                                            // gets a fixed 140dp height and centered gravity.
                                            card.style.margin[0] = 0;
                                            card.style.margin[2] = 0;
                                            // cell and firstCell are the same object, the card's
                                            // first cell, so the new style and the gravity extra
                                            // apply to the title cell.
                                            cell.style = new Style();
                                            cell.style.height = Style.dp2px(140);
                                            try {
                                                cell.extras.put("gravity", "center");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Any non-banner last card is held, whether or not it met the
                                    // title conditions above.
                                    pendingCards.add(card);
                                }
                            }
                        }
                    }
                }
            }
        }
        // doRender only posts, so the image chain may already be running when the first card
        // lands. Banner appends are also posted, so they follow it on the main looper.
        doRender();
        // Starts a fresh executor and image chain for the banner cards collected above; an earlier
        // chain is shut down first.
        displayImageListAsync(componentMO, needRvCards);
    }

    /**
     * Builds the main row from leftBtn and rightBtn and the sub row from btnMap's collect, rate
     * and coupon buttons. It styles the tip label, attaches listeners, focuses the last main
     * button on the first render, refreshes the collect state and exposes every present button. A
     * missing btnMap throws here and the outer catch skips everything after the main row.
     */
    private void renderButtons(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // optJSONObject returns null for a missing key, so absent buttons just leave gaps in
            // the rows.
            JSONObject btnMap = jsonObject.optJSONObject("btnMap");
            leftBtn = jsonObject.optJSONObject("leftBtn");
            rightBtn = jsonObject.optJSONObject("rightBtn");
            JSONArray mainButtons = new JSONArray();
            if (leftBtn != null) {
                mainButtons.put(leftBtn);
            }
            if (rightBtn != null) {
                mainButtons.put(rightBtn);
            }
            // The main row is filled here and again further down with the same array.
            mainButtonContainer.setItems(true, mainButtons, garvoTraSuperLegoHelper);
            collectBtn = btnMap.optJSONObject("collectBtn");
            rateBtn = btnMap.optJSONObject("rateBtn");
            uncollectBtn = btnMap.optJSONObject("uncollectBtn");
            couponBtn = btnMap.optJSONObject("couponBtn");
            JSONArray subButtons = new JSONArray();
            if (collectBtn != null) {
                subButtons.put(collectBtn);
            }
            if (rateBtn != null) {
                subButtons.put(rateBtn);
            }
            if (couponBtn != null) {
                subButtons.put(couponBtn);
            }
            // Its own catch means a bad tip leaves the buttons unaffected. If a color string
            // doesn't parse, the tip text is already shown but keeps its previous background.
            try {
                JSONObject btnTips = jsonObject.optJSONObject("btnTips");
                String text = btnTips.optString("text", "");
                String startColor = btnTips.optString("startColor", "");
                String endColor = btnTips.optString("endColor", "");
                String textColor = btnTips.optString("textColor", "#ffffff");
                if (!TextUtils.isEmpty(text)) {
                    floatTextView.setText(text);
                    floatTextView.setVisibility(View.VISIBLE);
                    int cornerRadius = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_10);
                    // Eight radii in pairs for top-left, top-right, bottom-right and bottom-left,
                    // so only the top corners are rounded.
                    float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
                    RoundRectShape rr = new RoundRectShape(outerR, null, null);
                    ShapeDrawable drawable = new ShapeDrawable(rr);
                    // Vertical gradient from startColor to endColor over the first 100 pixels;
                    // CLAMP repeats the end color below that.
                    LinearGradient lg = new LinearGradient(0, 0, 0, 100, Color.parseColor(startColor),
                            Color.parseColor(endColor), Shader.TileMode.CLAMP);
                    drawable.getPaint().setShader(lg);
                    // A paint color as well as the shader; with the shader set, the shader decides
                    // the drawn colors.
                    drawable.getPaint().setColor(Color.parseColor(startColor));
                    floatTextView.setBackgroundDrawable(drawable);
                    floatTextView.setTextColor(Color.parseColor(textColor));
                } else {
                    floatTextView.setVisibility(View.GONE);
                }
            } catch (Throwable throwable) {
            }
            // The sub row is filled only after the tip step, and its listener is attached with the
            // main row's below.
            subButtonContainer.setItems(false, subButtons, garvoTraSuperLegoHelper);
            mainButtonContainer.setItems(true, mainButtons, garvoTraSuperLegoHelper);
            mainButtonContainer.setButtonClickListener(mainButtonListener);
            subButtonContainer.setButtonClickListener(subButtonListener);
            // On the first render only, focus moves to the last main button after 50 ms and the
            // action bar folds. Later renders keep the current focus.
            if (mainButtonContainer.getButtonCount() > 0 && initial) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainButtonContainer.getButtonAt(mainButtonContainer.getButtonCount() - 1).requestFocus();
                            if (garvoTraSuperLegoHelper != null) {
                                garvoTraSuperLegoHelper.foldActionBar();
                            }
                        }
                    }, 50);
                }
            }

            // Asks the server for the collect state before the buttons' exposures are sent; the
            // answer updates sub button 0 later.
            refreshCollectStatus();
            exposeBtn(leftBtn);
            exposeBtn(rightBtn);
            exposeBtn(collectBtn);
            exposeBtn(rateBtn);
            exposeBtn(uncollectBtn);
            exposeBtn(couponBtn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null button is skipped; otherwise its report string is sent as an exposure through the
     * helper's activity.
     */
    private void exposeBtn(JSONObject btn) {
        if(btn != null){
            String report = btn.optString("report");
            ShopGoodsUTUtils.utExpose(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
        }
    }

    /**
     * One-shot latch: onOpenSku clears it on its first pass, so the automatic SKU panel opens at
     * most once per holder.
     */
    private boolean needOpenSku = true;
    /**
     * Set by applyCoupon's callback whatever the result. It stops onDeliver from applying again
     * and unblocks checkOpenSku.
     */
    private boolean hasAppliedCoupon = false;

    /**
     * When the user is logged out, sub button 0 goes back to the collect data. When the event
     * reports a login, the long-press login tip is removed and the helper reloads the page with
     * its login-refresh flag set.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> stickyEvent) {
        // The swap only happens when button 0 is an IconButtonItemView, which holds when
        // collectBtn is present.
        if (!garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
            if (subButtonContainer.getButtonAt(0) instanceof IconButtonItemView) {
                ((IconButtonItemView) subButtonContainer.getButtonAt(0)).setData(collectBtn, garvoTraSuperLegoHelper);
                subButtonContainer.updateButtonStatus(0);
            }
        }
        // The helper is null-checked here, though the line above already used it.
        if (garvoTraSuperLegoHelper != null && stickyEvent.getData()) {
            TVLongPressLogin.getInstance().removeLoginPressTip(garvoTraSuperLegoHelper.getSuperLegoActivity());
            garvoTraSuperLegoHelper.setLoginRefresh(true);
            garvoTraSuperLegoHelper.getHomePageData();
        }
    }

    /**
     * Queries the collect state only when logged in. The item id, type "1" and the user id are
     * sent, and the answer decides whether sub button 0 shows uncollect or collect data.
     */
    private void refreshCollectStatus() {
        if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
            Map<String, Serializable> params = new HashMap<>();
            params.put("itemId", itemId);
            params.put("type", "1");
            params.put("sid", UserManager.getUserId());
            // The request carries its own callback; nothing here tracks or cancels it.
            TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.favorite.checkUserCollect", "1.0", params)).setNetCallback(new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    JSONObject data = response.getData();
                    if (data != null) {
                        // Only the exact string "true" counts as collected; any other value, or a
                        // missing one, shows the collect data.
                        if (TextUtils.equals(data.optString("isCollect"), "true")) {
                            if (subButtonContainer.getButtonAt(0) instanceof IconButtonItemView) {
                                ((IconButtonItemView) subButtonContainer.getButtonAt(0)).setData(uncollectBtn, garvoTraSuperLegoHelper);
                                subButtonContainer.updateButtonStatus(0);
                            }
                        } else {
                            if (subButtonContainer.getButtonAt(0) instanceof IconButtonItemView) {
                                ((IconButtonItemView) subButtonContainer.getButtonAt(0)).setData(collectBtn, garvoTraSuperLegoHelper);
                                subButtonContainer.updateButtonStatus(0);
                            }
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void OnScrollToTop(boolean isTop) {

    }

    /**
     * Replaces any running executor with a new single-thread one and starts the image chain.
     * shutdownNow also interrupts a running image load from the previous page.
     */
    private void displayImageListAsync(ComponentMO componentMO, List<SingleColumnCard> needRvCards) {
        if (executor != null) {
            // Shutting down the old executor is what stops the previous page's chain at its
            // shutdown checks.
            executor.shutdownNow();
        }
        // One thread means at most one banner image load runs at a time for this holder.
        executor = Executors.newSingleThreadExecutor();
        deepShowImageDetailCard(needRvCards);
    }

    private void deepShowImageDetailCard(List<SingleColumnCard> needRvCards) {
        // A page rendered again shuts down the old executor; the old chain stops at the shutdown
        // check in the image callback instead of appending cards from the old page.
        if (needRvCards == null || executor == null || executor.isShutdown()) {
            return;
        }
        // An empty list ends the chain by appending the pending trailing card.
        if (needRvCards.isEmpty()) {
            renderPendingCards();
            return;
        }
        // Banner cards are taken in page order, one per step, each step starting only after the
        // previous card's images arrive.
        SingleColumnCard lastCard = needRvCards.remove(0);
        // Passed as the image width limit; the list's current width, which is 0 if it hasn't been
        // laid out yet.
        int maxWidth = recyclerView.getWidth();
        List<String> loadList = new LinkedList<String>();
        String imgUrl = lastCard.getCells().get(0).optStringParam("imgUrl");
        // A banner card without imgUrl is dropped from rendering and the chain moves straight to
        // the next one.
        if (TextUtils.isEmpty(imgUrl)) {
            deepShowImageDetailCard(needRvCards);
            return;
        }
        loadList.add(imgUrl);
        // Captured so a callback from an old chain checks the executor it was started on, not the
        // current field.
        final ExecutorService chainExecutor = executor;
        // The loader is given the width limit, the fixed 500 value, an empty string and a
        // single-URL list, and reports the resulting image list in onResult.
        TVUltraAsyncCallback imageCallBack = new TVUltraAsyncCallback(maxWidth, 500, "", loadList, new TVUltraAsyncCallback.OnResultCallback() {
            @Override
            public void onResult(List<TVUltraImage> images) {
                // When a newer render has replaced the executor, this result is dropped and the
                // old chain ends.
                if (chainExecutor.isShutdown()) {
                    return;
                }
                showDetailImageCell(lastCard, images);
                deepShowImageDetailCard(needRvCards);
            }

            @Override
            public void onResultMore() {
            }
        });
        executor.submit(imageCallBack);
    }

    /**
     * Replaces the card's cells with one banner_card_detail cell per returned image, each carrying
     * that image's URL in imgUrl, then posts the append. An empty image list leaves the card with
     * no cells.
     */
    private void showDetailImageCell(final SingleColumnCard lastCard, List<TVUltraImage> images) {
        // Cell changes happen on the callback's thread before the card is handed to the engine;
        // only the append is posted.
        lastCard.removeAllCells();
        for (TVUltraImage image : images) {
            try {
                BaseCell cell = new BaseCell();
                cell.stringType = "banner_card_detail";
                cell.serviceManager = lastCard.serviceManager;
                cell.extras = new JSONObject();
                cell.extras.put("imgUrl", image.getImage());
                cell.style = new Style();
                lastCard.addCell(cell);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted so the engine is only changed on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tangramCards != null && lastCard != null) {
                    tangramCards.add(lastCard);
                    containerEngine.appendWith(lastCard);
                }
            }
        });
    }

    /**
     * On the main looper, renders tangramCards: appended on the first render, and replacing the
     * adapter's data on later renders. It marks that no further page is expected.
     */
    private void doRender() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tangramCards != null) {
                    hasNextPage = false;
                    // On the first render the adapter is empty, so the cards are only appended.
                    if (initial) {
                        containerEngine.appendBatchWith(tangramCards);
                    } else {
                        // Later renders clear the adapter before appending, so the old page's
                        // cards don't stay above the new ones.
                        containerEngine.getGroupBasicAdapter().setData(null);
                        containerEngine.getGroupBasicAdapter().clearData();
                        containerEngine.appendBatchWith(tangramCards);
                    }

                    // Cleared here, on the main looper, which also ends the first-render focus
                    // behaviour in renderButtons.
                    initial = false;
                    if (!isLoadLocalData) {
                        if (hasNextPage) {
                            loadMoreCard = LoadMoreCardUtil.getLoadMoreCard(containerEngine);
                            containerEngine.appendWith(loadMoreCard);
                        }
                    }
                    setRecyclerFirstCenterPosition();
                }
            }
        });
    }

    /**
     * On the main looper, appends the held trailing cards and then nulls the list, so a second
     * call for the same render does nothing.
     */
    private void renderPendingCards() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tangramCards != null && pendingCards != null) {
                    tangramCards.addAll(pendingCards);
                    containerEngine.appendBatchWith(pendingCards);
                    pendingCards.clear();
                    pendingCards = null;
                }
            }
        });
    }

    private void setRecyclerFirstCenterPosition() {
    }

    /**
     * Counts leading title_row and task_card cards plus the cell count of the first other card
     * with cells. For example [title_row, task_card, card with 4 cells] gives 6. Cards without
     * cells are skipped, and it returns 0 when no other card has cells.
     */
    private int getFirstColumnSize() {
        if (containerEngine.getGroupBasicAdapter() == null ||
                containerEngine.getGroupBasicAdapter().getGroups() == null) {
            return 0;
        }
        List<Card> groups = containerEngine.getGroupBasicAdapter().getGroups();
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            Card card = groups.get(i);
            if (card != null && card.getCells() != null && card.getCells().size() > 0) {
                BaseCell cell = card.getCells().get(0);
                if (TextUtils.equals(cell.stringType, "title_row") || TextUtils.equals(cell.stringType, "task_card")) {
                    position++;
                    continue;
                }
                return position + card.getCells().size();
            }
        }
        return 0;
    }

    /**
     * False once this page's index has been recorded in the helper's list-position collection,
     * which the leave paths do after an enter report.
     */
    public boolean isNeedReport() {
        if (garvoTraSuperLegoHelper.getListPosition() != null) {
            if (garvoTraSuperLegoHelper.getListPosition().contains(index)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resumes the engine and resends the enter report when a report exists, the index is not yet
     * recorded and the page is visible.
     */
    public void onResume() {
        if (containerEngine != null) {
            containerEngine.onResume();
        }
        if (report != null && isNeedReport() && isUIVisible) {
            ShopGoodsUTUtils.enterDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
        }
    }

    /**
     * Marks the page visible and sends the enter report under the same report and index conditions
     * as onResume.
     */
    public void onVisibleEnterPage() {
        isUIVisible = true;
        if (report != null && isNeedReport()) {
            ShopGoodsUTUtils.enterDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
        }
    }

    /**
     * Only clears the visible flag, which stops onResume and onPause from sending reports.
     */
    public void onVisibleLeavePage() {
        isUIVisible = false;
    }


    public void onStop() {

    }

    /**
     * When a dialog page has a report, it is sent as enter or exposure by eventId. isEnter is set
     * whenever a report exists and the index is not recorded. If the list has no attached
     * children, it re-resolves stored page JSON, else feeds back stored cards, else sends the
     * first request.
     */
    public void onPageLoadData() {
        if (report != null && isNeedReport()) {
            if(isPageDialog){
                if (report != null) {
                    if ("2001".equals(report.optString("eventId"))) {
                        ShopGoodsUTUtils.enterDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report);
                    } else {
                        ComponentUtUtil.utExpose(garvoTraSuperLegoHelper.getUtHelper(), report, true);
                    }
                }
            }
            isEnter = true;
        }
        // An empty list means nothing rendered yet or the data was cleared, so the page is rebuilt
        // from whatever is already held.
        if(recyclerView != null && recyclerView.getChildCount() <= 0){
            if (pageData != null) {
                resolvePageData(pageData, true);
            }else if (tangramCards != null) {
                containerEngine.setData(tangramCards);
            } else {
                requestInitData();
            }
        }
    }

    /**
     * Tears down the video cells before destroying the engine, detaches the scroll listener,
     * clears data and the global builder state. It then shuts down the executor in a separate try,
     * so a failure in the first block doesn't leave the image chain running.
     */
    public void onDestroy() {
        try {
            if (containerEngine != null) {
                // Run while the engine still exists, since each lookup asks the engine for a cell
                // position.
                videoCardCellDestroy();
                mediaCellDestroy();
                videoCellDestroy();
                containerEngine.destroy();
            }
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            clearData();
            // TangramBuilder keeps global state set by init, so it is torn down when this holder
            // goes away.
            TangramBuilder.destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (executor != null) {
                executor.shutdownNow();
            }
        } catch (Throwable t) {

        }
        // A null executor also stops deepShowImageDetailCard at its first check.
        executor = null;
    }

    /**
     * Sends a leave report when a report exists and the index isn't recorded. The index is
     * recorded only when an enter had been reported, so later enter and leave reports for it are
     * skipped.
     */
    public void onPageDismiss() {
        if (report != null && isNeedReport()) {
            ShopGoodsUTUtils.leaveDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report, garvoTraSuperLegoHelper);
            if (isEnter) {
                if (garvoTraSuperLegoHelper.getListPosition() != null) {
                    garvoTraSuperLegoHelper.getListPosition().add(index);
                }
            }
        }
    }

    /**
     * Destroys the view holding the first video_module cell when it is a VideoCardCell. getChildAt
     * returns null for a negative or out-of-range position, which the instanceof check rejects.
     * Errors of any kind are only logged.
     */
    private void videoCardCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int pos = containerEngine.findFirstPositionOfCell("video_module");
            View view = recyclerView.getChildAt(pos);
            if (view instanceof VideoCardCell) {
                ((VideoCardCell) view).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same lookup as videoCardCellDestroy for the first carousel_video_card cell, destroying its
     * view when it implements Disposable.
     */
    private void mediaCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int pos = containerEngine.findFirstPositionOfCell("carousel_video_card");
            View view = recyclerView.getChildAt(pos);
            if (view instanceof Disposable) {
                Disposable disposable = (Disposable) view;
                disposable.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Pauses the engine, then sends a leave report under the same conditions as the enter reports.
     * The index is recorded only when an enter had been reported.
     */
    public void onPause() {
        if (containerEngine != null) {
            containerEngine.onPause();
        }
        if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getSuperLegoActivity() != null && report != null
                && isNeedReport() && isUIVisible) {
            ShopGoodsUTUtils.leaveDetail(garvoTraSuperLegoHelper.getSuperLegoActivity(), report, garvoTraSuperLegoHelper);
            if (isEnter && garvoTraSuperLegoHelper.getListPosition() != null) {
                garvoTraSuperLegoHelper.getListPosition().add(index);
            }
        }
    }

    /**
     * Same lookup as the other video teardown methods for the first cotr_fv_card_video cell,
     * destroying its view when it is Disposable.
     */
    private void videoCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int pos = containerEngine.findFirstPositionOfCell("cotr_fv_card_video");
            View view = recyclerView.getChildAt(pos);
            if (view instanceof Disposable) {
                ((Disposable) view).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Keeps totalDy in step with scrolling, tells scrolledChangeListener when the list reaches or
     * leaves the top while the fragment is user-visible, and pauses image loading during a scroll
     * gesture after its first state change.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // True after idle, so the first dragging or settling change after a stop leaves image
        // requests running and only later changes pause them.
        boolean isFirstScroll = true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // On idle with no room to scroll up, totalDy is reset, so rounding drift in the
            // running sum can't hide the top state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0;
                    if (fragment.getUserVisibleHint() && scrolledChangeListener != null) {
                        scrolledChangeListener.onScrollChanged(true);
                    }
                }
                // Idle always resumes image requests and re-arms the first-scroll flag, wherever
                // the list stopped.
                isFirstScroll = true;
                if (garvoTraSuperLegoHelper.getImageLoadHelper() != null) {
                    garvoTraSuperLegoHelper.getImageLoadHelper().resumeRequests();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (garvoTraSuperLegoHelper.getImageLoadHelper() != null && !isFirstScroll) {
                    garvoTraSuperLegoHelper.getImageLoadHelper().pauseRequests();
                }
                isFirstScroll = false;
            }


        }

        // Compares the at-top state before and after adding dy. For example from totalDy 0 with dy
        // 30 it reports false, and from 30 with dy -30 it reports true. Movements that stay away
        // from the top report nothing.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            boolean isTop = totalDy == 0;
            totalDy += dy;
            boolean isTop1 = totalDy == 0;
            if (fragment.getUserVisibleHint() && isTop && !isTop1 && scrolledChangeListener != null) {
                scrolledChangeListener.onScrollChanged(false);
            }
            if (fragment.getUserVisibleHint() && !isTop && isTop1 && scrolledChangeListener != null) {
                scrolledChangeListener.onScrollChanged(true);
            }
        }
    };

    /**
     * Empties the adapter and engine data and clears the request flag, so a new request can start;
     * the held card lists are kept.
     */
    public void clearData() {
        if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
            containerEngine.getGroupBasicAdapter().setData(null);
            containerEngine.getGroupBasicAdapter().clearData();
            containerEngine.clearData();
        }
        isRequestIng = false;
    }

    /**
     * Returns without change when the side bar views weren't found. Otherwise it shows the bar
     * with its picture and lottie file, preloads the action's QR background, installs the focus
     * handling and sends the side bar's exposure.
     */
    private void setSidebar(JSONObject sidebar) {
        if (sideBar == null || sideBarIcon == null) {
            return;
        }
        if (sidebar == null) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            sideBarData = sidebar;
            // Both URLs are set in the sleep status only, and onStatus(0) below selects the state
            // the icon starts in.
            TVAnimIcon.Data data = new TVAnimIcon.Data();
            StatusData<String> lottieUrl = new StatusData<>();
            StatusData<String> imgUrl = new StatusData<>();
            imgUrl.setSleep(sidebar.optString("normalPic"));
            lottieUrl.setSleep(sidebar.optString("lottieFile"));
            data.setImageUrl(imgUrl);
            data.setLottieUrl(lottieUrl);
            try {
                sideBarIcon.setLottieScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (Exception e) {
            }
            sideBarIcon.onBindData(data);
            sideBarIcon.onStatus(0);
            // The background image is loaded ahead of focus; both listener callbacks ignore the
            // result.
            JSONObject action = sideBarData.optJSONObject("action");
            if (action != null) {
                String bgUrl = action.optString("qrcodeBg");
                if (garvoTraSuperLegoHelper.getImageLoadHelper() != null && !TextUtils.isEmpty(bgUrl)) {
                    garvoTraSuperLegoHelper.getImageLoadHelper().loadImage(bgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingFailed(String url, View view, Bitmap bitmap) {

                        }
                    });
                }
            }
            JSONObject report = sideBarData.optJSONObject(ComponentUtUtil.KEY_REPORT);
            // On focus gain it sends the click report, hides the icon and, for a showQRCode
            // action, shows the QR popup. Losing focus does nothing.
            sideBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (sideBarIcon == null) {
                            return;
                        }
                        if (report != null && garvoTraSuperLegoHelper != null) {
                            ShopGoodsUTUtils.utClick(garvoTraSuperLegoHelper.getSuperLegoActivity(), report.toString());
                        }
                        // The icon is hidden for every action type, but only the showQRCode
                        // dismiss listener below makes it visible again.
                        sideBarIcon.setVisibility(View.GONE);
                        JSONObject action = sideBarData.optJSONObject("action");
                        if (action == null) {
                            return;
                        }
                        String type = action.optString("type");
                        if ("showQRCode".equals(type)) {
                            if (qrPopup == null) {
                                qrPopup = new QRPopup(garvoTraSuperLegoHelper.getSuperLegoActivity());
                                qrPopup.setAnimationStyle(R.style.tvshop_full_qrpopup_anim);
                            }
                            qrPopup.setData(garvoTraSuperLegoHelper.getImageLoadHelper(), action);
                            // On dismiss, the icon returns and focus moves to the view to the
                            // right of the side bar; any failure there is swallowed.
                            qrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    try {
                                        sideBarIcon.setVisibility(View.VISIBLE);
                                        sideBar.focusSearch(View.FOCUS_RIGHT).requestFocus();
                                    } catch (Throwable throwable) {
                                    }
                                }
                            });
                            // Negative so the popup sits 24dp above the bottom edge of the root
                            // view, anchored at the left.
                            int y = -rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_24);
                            qrPopup.setClippingEnabled(false);
                            // Clipping is off so the popup can be placed partly off-screen.
                            qrPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, y);
                            JSONObject report = action.optJSONObject(ComponentUtUtil.KEY_REPORT);
                            if (garvoTraSuperLegoHelper.getUtHelper() != null) {
                                ComponentUtUtil.utExpose(garvoTraSuperLegoHelper.getUtHelper(), report);
                            }
                        }
                    }
                }
            });
            // The side bar exposure is sent once per setSidebar call, not on each focus.
            if (report != null) {
                if (garvoTraSuperLegoHelper.getUtHelper() != null) {
                    ComponentUtUtil.utExpose(garvoTraSuperLegoHelper.getUtHelper(), report);
                }
            }
        }
    }

    /**
     * Moving right from the side bar goes to the sub row when it is visible and focusable, else
     * the main row. Null leaves other searches to the default handling.
     */
    public View handleFocusSearch(View view, int direction) {
        if (view == sideBar && direction == View.FOCUS_RIGHT) {
            if (subButtonContainer.getVisibility() == View.VISIBLE && subButtonContainer.hasFocusable()) {
                return subButtonContainer.focusSearch(null, direction);
            }
            if (mainButtonContainer.getVisibility() == View.VISIBLE && mainButtonContainer.hasFocusable()) {
                return mainButtonContainer.focusSearch(null, direction);
            }
        }
        return null;
    }

    /**
     * Builds the SKU transition params from item ids, helper values, pending task ids, task
     * extras, tracking args and page data. A rightBtn click is marked "buy" and any other "cart".
     * tradeInvalid blocks rightBtn and skuInvalid blocks the others with the detail dialog. A
     * logged-out user is sent to login first. Nothing happens without a transition delegate.
     */
    private void onMainButtonClick(View v, final int index, JSONObject jsonObject) {
        if (SdkDelegateConfig.getTransitionDelegate() != null) {
            Map<String, Serializable> params = new HashMap<>();
            params.put("TO_KEY", "TO_SKU");
            params.put("ITEM_ID_KEY", itemId);
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSourceEnum())) {
                params.put("sourceEnum", garvoTraSuperLegoHelper.getSourceEnum());
            }
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSkuId())) {
                params.put("SKU_ID_KEY", garvoTraSuperLegoHelper.getSkuId());
            }
            if (!TextUtils.isEmpty(failQrCode) && tradeInvalid) {
                params.put("SKU_QRCODE", failQrCode);
            }
            if (!TextUtils.isEmpty(failQrCode) && skuInvalid) {
                params.put("SKU_ADDCART_FAIL_QRCODE", failQrCode);
            }

            // Object identity decides the type, so only the rightBtn instance from the latest
            // renderButtons counts.
            boolean isAddToCart = rightBtn == jsonObject ? true : false;
            params.put("SKUTYPE_KEY", isAddToCart ? "buy" : "cart");

            // Task ids are joined with a trailing comma, for example ids 7 and 9 give "7,9,".
            if (!garvoTraSuperLegoHelper.getPendingTasks().isEmpty()) {
                String taskIds = null;
                StringBuilder ids = new StringBuilder();
                for (ITaskItem item : garvoTraSuperLegoHelper.getPendingTasks()) {
                    ids.append(item.taskId());
                    ids.append(",");
                }
                taskIds = ids.toString();
                params.put("xyc_taskId", taskIds);
            }

            // A throwaway intent used as a carrier: each display helper writes extras into it, and
            // only the named extras are copied into params.
            Intent intent = new Intent();
            if (garvoTraSuperLegoHelper.getLegoTaskDisplay() != null) {
                garvoTraSuperLegoHelper.getLegoTaskDisplay().processIntent(intent);
                if (intent.getStringExtra("xyc_lego_taskId") != null) {
                    params.put("xyc_lego_taskId", intent.getStringExtra("xyc_lego_taskId"));
                }
                if (intent.getStringExtra("xyc_lego_activityCode") != null) {
                    params.put("xyc_lego_activityCode", intent.getStringExtra("xyc_lego_activityCode"));
                }
            }

            // The mission display can overwrite tvactivity_id written by the task display, since
            // both use the same intent and map.
            if (garvoTraSuperLegoHelper.getMissionDisplay() != null) {
                garvoTraSuperLegoHelper.getMissionDisplay().processIntent(intent);
                if (intent.getStringExtra("tvactivity_id") != null) {
                    params.put("tvactivity_id", intent.getStringExtra("tvactivity_id"));
                }
                // Without a task id extra, accepted mission ids are joined with a trailing comma,
                // and the launching activity's tvactivity_id is added when present.
                if (intent.getStringExtra("tvtask_id") != null) {
                    params.put("tvtask_id", intent.getStringExtra("tvtask_id"));
                } else {
                    List<MissionInfo> taskList = garvoTraSuperLegoHelper.getMissionDisplay().getAcceptedTasks();
                    if (null != taskList && !taskList.isEmpty()) {
                        StringBuilder ids = new StringBuilder();
                        for (MissionInfo info : taskList) {
                            ids.append(info.missionId);
                            ids.append(",");
                        }
                        params.put("tvtask_id", ids.toString());
                        if (garvoTraSuperLegoHelper.getSuperLegoActivity() != null
                                && garvoTraSuperLegoHelper.getSuperLegoActivity().getIntent() != null) {
                            String activityId = garvoTraSuperLegoHelper.getSuperLegoActivity()
                                    .getIntent().getStringExtra("tvactivity_id");
                            if (!TextUtils.isEmpty(activityId)) {
                                params.put("tvactivity_id", activityId);
                            }
                        }
                    }
                }
            }

            // The follow request starts without returning, so the checks and transition below
            // still run, and followAndBuy transitions again when the follow succeeds.
            JSONObject requestParams = jsonObject.optJSONObject("requestParams");
            if (requestParams != null && "true".equals(requestParams.optString("followBeforeBuy"))) {
                followBeforeBuy(v, jsonObject);
            }
            // Optional helper values are added only when present; empty strings are left out.
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSource())) {
                params.put("source", garvoTraSuperLegoHelper.getSource());
            }
            if (garvoTraSuperLegoHelper.getTradeParams() != null) {
                params.put("tradeParams", garvoTraSuperLegoHelper.getTradeParams());
            }
            if (garvoTraSuperLegoHelper.getProductTagBo() != null) {
                params.put("productTagJSON", garvoTraSuperLegoHelper.getProductTagBo().toString());
            }
            // Tracking args add the spm prefix and, through addUTParams, the utParams map and the
            // SKU cart and buy reports.
            if (report != null) {
                if (report.optJSONObject("args") != null) {
                    JSONObject arg = report.optJSONObject("args");
                    params.put("spmPrefix", arg.optString("spm"));
                    addUTParams(arg, params);
                }
            }
            // jsonToCart is read from rightBtn, when present, whichever button was clicked.
            if (rightBtn != null && rightBtn.has("jsonToCart")) {
                params.put("subjectTagId", rightBtn.optString("jsonToCart"));
            }

            // The whole componentsVOMap is passed along as a JSON string.
            JSONObject componentsVOMap = pageData.optJSONObject("componentsVOMap");
            if (componentsVOMap != null) {
                params.put("detailData", componentsVOMap.toString());
            }
            // These checks come after all params are built, so a blocked click still did the work
            // above, including any follow request.
            if (tradeInvalid && isAddToCart) {
                garvoTraSuperLegoHelper.showTbDetailDialog(false);
                return;
            }

            if (skuInvalid && !isAddToCart) {
                garvoTraSuperLegoHelper.showTbDetailDialog(false);
                return;
            }
            // params is captured by the login callback, so a successful login transitions with the
            // map as built at click time.
            if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
                SdkDelegateConfig.getTransitionDelegate().performTransition(garvoTraSuperLegoHelper.getSuperLegoActivity(), params);
            } else {
                garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        SdkDelegateConfig.getTransitionDelegate().performTransition(garvoTraSuperLegoHelper.getSuperLegoActivity(), params);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Adds a utParams map that always holds scenes "0". When either tag id exists both are copied,
     * a missing one as an empty string. The page's SKU cart and buy reports are added as strings
     * when present. Null arguments add nothing.
     */
    private void addUTParams(JSONObject args, Map<String, Serializable> params) {
        if (args == null || params == null) {
            return;
        }
        HashMap<String, String> utParams = new HashMap<>();
        if (args.has("benefit_tagid") || args.has("theme_tagid")) {
            utParams.put("benefit_tagid", args.optString("benefit_tagid"));
            utParams.put("theme_tagid", args.optString("theme_tagid"));
        }
        utParams.put("scenes", "0");
        params.put("utParams", utParams);
        if (pageData != null) {
            JSONObject skuCartReport = pageData.optJSONObject("skuCartReport");
            JSONObject skuBuyReport = pageData.optJSONObject("skuBuyReport");

            if (skuCartReport != null) {
                params.put("skuCartReport", skuCartReport.toString());
            }
            if (skuBuyReport != null) {
                params.put("skuBuyReport", skuBuyReport.toString());
            }
        }
    }

    /**
     * Ignored once a coupon apply has completed. A logged-out user gets the coupon dialog, which
     * leads to login before applying; a logged-in user applies at once.
     */
    public void onDeliver(JSONObject garvotraPromotion) {
        if (hasAppliedCoupon) {
            return;
        }
        // Reads login state from the common user manager, not from the helper's user manager
        // helper.
        if (!com.zalriria.android.tvcommon.util.UserManager.isLogin()) {
            showTKCouponDialog(garvotraPromotion);
        } else {
            applyCoupon(garvotraPromotion);
        }
    }

    /**
     * Shows the coupon dialog. Its button closes the dialog and starts login with request code
     * 100, applying the coupon only when the result's second argument is 200.
     */
    private void showTKCouponDialog(final JSONObject promotionData) {
        if (promotionData == null) {
            return;
        }
        final CouponApplyDialog dialog = new CouponApplyDialog(garvoTraSuperLegoHelper.getSuperLegoActivity());
        dialog.setData(promotionData);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 登录
                com.zalriria.android.tvmeson.login.UserManager.get().toLogin(garvoTraSuperLegoHelper.getSuperLegoActivity(), 100, new ILoginCallback() {
                    @Override
                    public void onResult(int i, int i1, String s) {
                        if (i1 == 200) {
                            applyCoupon(promotionData);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Set by startRender from each page's deliverAtFirst flag. While it is true and no apply has
     * finished, checkOpenSku holds back the SKU panel.
     */
    private boolean hasCoupon = false;

    /**
     * Posts a coupon apply that needs login, with the promotion's applyParams, the seller and item
     * ids and an empty item list. The callback shows a result dialog when any red or coupon
     * entries come back, and otherwise calls checkOpenSku. A null result also shows the error
     * message.
     */
    public void applyCoupon(JSONObject promotionData) {
        String applyParams = promotionData.optString("applyParams");
        Map<String, Serializable> params = new HashMap<>();
        params.put("applyParams", applyParams);
        params.put("sellerId", sellerId);
        params.put("itemId", itemId);
        // Sent as the literal JSON text of an empty array.
        params.put("itemApplyParams", "[]");
        TVANet.Request request = TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.detail.applyMultiCoupon", "1.0", params).addFlagMap("needLogin", true)).needLogin(true, 100);
        request.setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                JSONObject data = response.getData();
                // Set before the result is examined, so a failed or empty apply still counts as
                // done for onDeliver and checkOpenSku.
                hasAppliedCoupon = true;
                if (data != null) {
                    if (data.length() > 0) {
                        String applySuccessYuanHtml = data.optString("applySuccessYuanHtml");
                        JSONArray redApplyInfoList = data.optJSONArray("redApplyInfoList");
                        JSONArray couponApplyInfoList = data.optJSONArray("couponApplyInfoList");
                        // A missing list counts as length 0, which sizes the coupon arrays below
                        // and decides whether the dialog appears.
                        int redInfoListLength = redApplyInfoList == null ? 0 : redApplyInfoList.length();
                        int couponApplyInfoListLength = couponApplyInfoList == null ? 0 : couponApplyInfoList.length();
                        boolean redResultSuccess = false;
                        String deliverTips = null;
                        String timeTips = null;
                        if (redApplyInfoList != null) {
                            try {
                                // Only the first red entry is read, for its tips, success flag and
                                // report; a report object sends an exposure.
                                if (redApplyInfoList.length() > 0) {
                                    deliverTips = redApplyInfoList.optJSONObject(0)
                                            .optString("deliverTips");
                                    redResultSuccess = redApplyInfoList.optJSONObject(0)
                                            .optBoolean("success");
                                    timeTips = redApplyInfoList.optJSONObject(0)
                                            .optString("timeTips");
                                    JSONObject reportObj = redApplyInfoList.optJSONObject(0).optJSONObject("report");
                                    if (reportObj != null) {
                                        TVTracker.onExpose()
                                                .withReport(reportObj)
                                                .send();
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        // Parallel arrays indexed like the coupon list: entry i's success flag and
                        // info text.
                        boolean[] couponResultList = new boolean[couponApplyInfoListLength];
                        String[] couponResultMessage = new String[couponApplyInfoListLength];
                        if (couponApplyInfoList != null) {
                            for (int i = 0; i < couponApplyInfoList.length(); i++) {
                                JSONObject couponItem = couponApplyInfoList.optJSONObject(i);
                                couponResultList[i] = couponItem.optBoolean("success");
                                couponResultMessage[i] = couponItem.optString("info");
                            }
                        }
                        // For example no red entries and two coupon entries show the dialog with
                        // the red section flagged off. Zero of both falls through to checkOpenSku.
                        if (redInfoListLength > 0 || couponApplyInfoListLength > 0) {
                            TVAllowanceResultDialog resultDialog = new TVAllowanceResultDialog(garvoTraSuperLegoHelper.getSuperLegoActivity());
                            resultDialog.setResult(applySuccessYuanHtml, redInfoListLength > 0, deliverTips, redResultSuccess, timeTips,
                                    couponApplyInfoListLength > 0, couponResultList, couponResultMessage);
                            // Dismissing the result reloads the detail data through the helper;
                            // checkOpenSku is not called on this path.
                            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    garvoTraSuperLegoHelper.getDetailDataByLogin();
                                }
                            });
                            resultDialog.show();
                        } else {
                            checkOpenSku();
                        }
                    } else {
                        checkOpenSku();
                    }
                } else {
                    // A null result still lets the SKU panel open, then shows the response's error
                    // message as a toast.
                    checkOpenSku();
                    TVToast.buildToast(garvoTraSuperLegoHelper.getSuperLegoActivity())
                            .message(response.getErrorMsg())
                            .build()
                            .show();
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Opens the SKU panel only when the launching intent's openSku extra is the string "true",
     * neither invalid flag is set, and any coupon delivery has finished.
     */
    private void checkOpenSku() {
        if (fragment != null && fragment.getActivity() != null) {
            String openSkuStr = fragment.getActivity().getIntent().getStringExtra("openSku");
            // The coupon condition matches the one in startRender, so either path can be the one
            // that finally opens the panel.
            if (!TextUtils.isEmpty(openSkuStr) && "true".equals(openSkuStr)
                    && !tradeInvalid && !skuInvalid &&
                    (!hasCoupon || hasAppliedCoupon)) {
                onOpenSku();
            }
        }
    }

    /**
     * Automatic SKU opening: returns on invalid flags, then spends the one-shot latch. It requires
     * a button marked isNeedFocused "true", builds params like a main button click with type
     * "auto" plus both button JSONs, and transitions only when already logged in.
     */
    private void onOpenSku() {
        if (tradeInvalid || skuInvalid) {
            return;
        }
        if (!needOpenSku) {
            return;
        }
        // Cleared before the focus check, so when neither button is marked isNeedFocused the
        // automatic open won't be tried again.
        needOpenSku = false;
        // rightBtn is read without a null check, unlike leftBtn on the next line.
        String rightNeedFocus = rightBtn.optString("isNeedFocused");
        String leftNeedFocus = leftBtn == null ? null : leftBtn.optString("isNeedFocused");
        if (!"true".equals(rightNeedFocus) && !"true".equals(leftNeedFocus)) {
            return;
        }
        if (SdkDelegateConfig.getTransitionDelegate() != null) {
            Map<String, Serializable> params = new HashMap<>();
            params.put("TO_KEY", "TO_SKU");
            params.put("ITEM_ID_KEY", itemId);
            if (!TextUtils.isEmpty(failQrCode) && tradeInvalid) {
                params.put("SKU_QRCODE", failQrCode);
            }
            if (!TextUtils.isEmpty(failQrCode) && skuInvalid) {
                params.put("SKU_ADDCART_FAIL_QRCODE", failQrCode);
            }
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSkuId())) {
                params.put("SKU_ID_KEY", garvoTraSuperLegoHelper.getSkuId());
            }
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSourceEnum())) {
                params.put("sourceEnum", garvoTraSuperLegoHelper.getSourceEnum());
            }
            // "auto" separates this automatic open from the "buy" and "cart" types of button
            // clicks.
            params.put("SKUTYPE_KEY", "auto");

            String taskIds = null;
            if (!garvoTraSuperLegoHelper.getPendingTasks().isEmpty()) {
                StringBuilder ids = new StringBuilder();
                for (ITaskItem item : garvoTraSuperLegoHelper.getPendingTasks()) {
                    ids.append(item.taskId());
                    ids.append(",");
                }
                taskIds = ids.toString();
                params.put("xyc_taskId", taskIds);
            }
            // followBeforeBuy gets no view here, so no button is made unclickable.
            JSONObject requestParams = rightBtn.optJSONObject("requestParams");
            if (requestParams != null && "true".equals(requestParams.optString("followBeforeBuy"))) {
                followBeforeBuy(null, rightBtn);
            }
            if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSource())) {
                params.put("source", garvoTraSuperLegoHelper.getSource());
            }
            if (garvoTraSuperLegoHelper.getTradeParams() != null) {
                params.put("tradeParams", garvoTraSuperLegoHelper.getTradeParams());
            }
            if (garvoTraSuperLegoHelper.getProductTagBo() != null) {
                params.put("productTagJSON", garvoTraSuperLegoHelper.getProductTagBo().toString());
            }
            if (report != null) {
                if (report.optJSONObject("args") != null) {
                    JSONObject arg = report.optJSONObject("args");
                    params.put("spmPrefix", arg.optString("spm"));
                    addUTParams(arg, params);
                }
            }
            if (rightBtn.has("jsonToCart")) {
                params.put("subjectTagId", rightBtn.optString("jsonToCart"));
            }

            JSONObject componentsVOMap = pageData.optJSONObject("componentsVOMap");
            if (componentsVOMap != null) {
                params.put("detailData", componentsVOMap.toString());
            }
            // Both main buttons are passed as JSON strings, a step the click path doesn't take.
            if (leftBtn != null) {
                params.put("leftBtn", leftBtn.toString());
            }
            if (rightBtn != null) {
                params.put("rightBtn", rightBtn.toString());
            }

            // No login prompt on this path; a logged-out user simply doesn't get the panel.
            if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
                SdkDelegateConfig.getTransitionDelegate().performTransition(garvoTraSuperLegoHelper.getSuperLegoActivity(), params);
            }
        }
    }

    /**
     * Follows the shop when logged in. Otherwise it tells the helper to block one login, then logs
     * in and follows on success; a login error does nothing.
     */
    private void followBeforeBuy(View v, JSONObject jsonObject) {
        if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
            followAndBuy(v, jsonObject);
        } else {
            garvoTraSuperLegoHelper.blockLoginOnce();
            garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    followAndBuy(v, jsonObject);
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    /**
     * Sends the auto-follow request for sellerId. Only a response whose inner data holds success
     * true reloads the detail data and transitions to the SKU panel as "buy". Every other response
     * returns quietly.
     */
    private void followAndBuy(final View v, final JSONObject jsonObject) {
        if (v != null) {
            // The clicked view is made unclickable while the follow request runs.
            v.setClickable(false);
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("sellerId", sellerId);
        params.put("useFilter", "false");
        params.put("sourcePage", "tvtaoshop");
        TVANet.Request request = TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", params)).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                if (response == null || garvoTraSuperLegoHelper == null) {
                    return;
                }
                JSONObject data = response.getData();
                // The callback's data must itself hold a data object whose success key is present
                // and true.
                if (data == null || !data.has("data")) {
                    return;
                }
                JSONObject inner = data.optJSONObject("data");
                if (inner == null || !inner.has("success")) {
                    return;
                }
                boolean followSuccess = Boolean.valueOf(inner.optBoolean("success"));
                if (!followSuccess) {
                    return;
                }
                // The detail reload starts before the transition, whatever the delegate state.
                garvoTraSuperLegoHelper.getDetailDataByLogin();
                if (SdkDelegateConfig.getTransitionDelegate() != null) {
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("TO_KEY", "TO_SKU");
                    params.put("ITEM_ID_KEY", itemId);

                    if (!TextUtils.isEmpty(garvoTraSuperLegoHelper.getSourceEnum())) {
                        params.put("sourceEnum", garvoTraSuperLegoHelper.getSourceEnum());
                    }

                    if (garvoTraSuperLegoHelper.getProductTagBo() != null) {
                        params.put("productTagJSON", garvoTraSuperLegoHelper.getProductTagBo().toString());
                    }

                    if (report != null) {
                        if (report.optJSONObject("args") != null) {
                            JSONObject arg = report.optJSONObject("args");
                            params.put("spmPrefix", arg.optString("spm"));
                            addUTParams(arg, params);
                        }
                    }

                    // The transition carries only the item, source enum, product tag and tracking
                    // params, not the task or trade params a click adds.
                    params.put("SKUTYPE_KEY", "buy");
                    SdkDelegateConfig.getTransitionDelegate().performTransition(garvoTraSuperLegoHelper.getSuperLegoActivity(), params);
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Dispatches by object identity against the stored sub button JSONs: collect, uncollect, rate
     * and coupon. Collect, uncollect and coupon log in first when needed. Objects not matching any
     * stored button are ignored.
     */
    private void onSubButtonClick(final View v, final int index, final JSONObject jsonObject) {
        if (collectBtn == jsonObject) {
            if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
                addCollect(v, true);
            } else {
                garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        // After a login the view is not refreshed on success; only a click made
                        // while already logged in swaps the button to uncollect.
                        addCollect(v, false);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        } else if (uncollectBtn == jsonObject) {
            if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
                cancelCollect(v);
            } else {
                garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        cancelCollect(v);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        } else if (rateBtn == jsonObject) {
            // Rating needs no login; it transitions straight to the comment page.
            gotoRate();
        } else if (couponBtn == jsonObject) {
            if (garvoTraSuperLegoHelper.getUserManagerHelper().isLogin()) {
                showCoupons();
            } else {
                garvoTraSuperLegoHelper.getUserManagerHelper().doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        showCoupons();
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Adds the item to favourites and disables the view until the response arrives. A null result
     * ends quietly. On success a toast is shown, and with needRefresh the view switches to
     * uncollect data and sub button 0 is refreshed.
     */
    private void addCollect(final View v, final boolean needRefresh) {
        // The view must be non-null here, though the callback checks it again before re-enabling.
        v.setClickable(false);
        Map<String, Serializable> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("appName", "detail");
        TVANet.Request request = TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.mercury.addcollect", "1.0", params)).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                if (v != null) {
                    v.setClickable(true);
                }
                JSONObject data = response.getData();
                if (data == null) {
                    return;
                }
                if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getSuperLegoActivity() != null) {
                    UI3Toast.makeToast(garvoTraSuperLegoHelper.getSuperLegoActivity(), "收藏成功").show();
                    // The swap only applies when the clicked view is an IconButtonItemView.
                    if (needRefresh && v instanceof IconButtonItemView) {
                        ((IconButtonItemView) v).setData(uncollectBtn, garvoTraSuperLegoHelper);
                        subButtonContainer.updateButtonStatus(0);
                    }
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Removes the item from favourites, disabling the view until the response. On success it shows
     * a toast and puts the collect data back on the clicked view.
     */
    private void cancelCollect(final View v) {
        v.setClickable(false);
        Map<String, Serializable> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(itemId);
        // The API takes a JSON array of ids; a single-item array is sent, for example ["123"] for
        // item 123.
        params.put("itemIds", jsonArray.toString());
        params.put("appName", "detail");
        params.put("favType", "1");
        TVANet.Request request = TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.mercury.delCollects", "1.0", params)).setNetCallback(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                if (v != null) {
                    v.setClickable(true);
                }
                JSONObject data = response.getData();
                if (data == null) {
                    return;
                }
                if (garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getSuperLegoActivity() != null) {
                    UI3Toast.makeToast(garvoTraSuperLegoHelper.getSuperLegoActivity(), "取消收藏").show();
                    // Only the view's data changes here; sub button status is not updated as
                    // addCollect does.
                    if (v instanceof IconButtonItemView) {
                        ((IconButtonItemView) v).setData(collectBtn, garvoTraSuperLegoHelper);
                    }
                }
            }
        });
        TVANet.getInstance().request(request);
    }

    /**
     * Requests the coupon page with couponBtn's requestParams parsed into a map. Nothing is sent
     * when the button or its params are missing, and a parse failure is only logged.
     */
    private void showCoupons() {
        if (couponBtn == null) {
            return;
        }
        try {
            // has checks key presence only, so an empty requestParams string still goes to the
            // parser.
            if (couponBtn.has("requestParams")) {
                String params = couponBtn.optString("requestParams");
                Map<String, Serializable> paramsMap = new HashMap<>();
                paramsMap.putAll(VenueProtocolUtil.JSONtoMap(params));
                TVANet.Request request = TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.detail.tangram.getCouponPage", "1.0", paramsMap)).setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // Drops the result when the helper or activity is gone or the activity is
                        // finishing, so no toast or dialog appears on a closing screen.
                        if (garvoTraSuperLegoHelper == null || garvoTraSuperLegoHelper.getSuperLegoActivity() == null || ((garvoTraSuperLegoHelper.getSuperLegoActivity() != null) && garvoTraSuperLegoHelper.getSuperLegoActivity().isFinishing())) {
                            return;
                        }
                        // A null result shows the error message, or a fixed fallback message when
                        // that is empty.
                        if (response.getData() == null) {
                            String errorMsg = response.getErrorMsg();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "暂无数据";
                            }
                            UI3Toast.makeToast(garvoTraSuperLegoHelper.getSuperLegoActivity(), errorMsg).show();
                        } else {
                            JSONObject jsonObject = response.getData();
                            showCouponDialog(jsonObject);
                        }
                    }
                });
                TVANet.getInstance().request(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transitions to the comment page for itemId when a transition delegate exists; otherwise it
     * does nothing.
     */
    private void gotoRate() {
        if (SdkDelegateConfig.getTransitionDelegate() != null) {
            Map<String, Serializable> params = new HashMap<>();
            params.put("TO_KEY", "TO_COMMENT");
            params.put("ITEM_ID_KEY", itemId);
            SdkDelegateConfig.getTransitionDelegate().performTransition(garvoTraSuperLegoHelper.getSuperLegoActivity(), params);
        }
    }

    //优惠券弹窗
    private void showCouponDialog(JSONObject jsonObject) {
        // Shows the coupon page JSON in a layer dialog built from initSuperLegoListener. It
        // returns without showing when the data or helper is null or the activity is gone.
        if (jsonObject == null) {
            return;
        }
        if (garvoTraSuperLegoHelper == null) {
            return;
        }
        // A new listener each time, so each dialog gets its own layer view and helper.
        ComponentActionHandleHelper.SuperLegoListener superLegoListener = initSuperLegoListener();
        if (superLegoListener != null && garvoTraSuperLegoHelper != null && garvoTraSuperLegoHelper.getSuperLegoActivity() != null) {
            View superView = superLegoListener.onGetSuperLegoView();
            if (superView != null) {
                // The dialog gets a second view from onGetSuperLegoView; the first is only used
                // for the null check.
                SuperLegoDialogFragment superDialogFragment = new SuperLegoDialogFragment(garvoTraSuperLegoHelper.getSuperLegoActivity(), superLegoListener.onGetSuperLegoView());
                superDialogFragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                    @Override
                    public void show(JSONObject jsonObject) {

                    }
                });
                superDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                try {
                    superDialogFragment.setData(jsonObject);
                    // The helper's activity must be a FragmentActivity for this cast. Failures in
                    // setData or show are only logged.
                    superDialogFragment.show(((FragmentActivity) garvoTraSuperLegoHelper.getSuperLegoActivity()).getSupportFragmentManager(), "one-tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a listener whose layer view creates its own helper for the activity and shares this
     * page's image, request, tracking, login and URI helpers. It adds its own
     * DuplicateExposureSupport as exposure support.
     */
    public ComponentActionHandleHelper.SuperLegoListener initSuperLegoListener() {
        ComponentActionHandleHelper.SuperLegoListener superLegoListener = new ComponentActionHandleHelper.SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                // Built from this holder's helper activity, so it needs the page helper and its
                // activity to be set.
                SuperLegoBaseLayerView superBaseView = new SuperLegoBaseLayerView(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getSuperLegoActivity()) {
                    @Override
                    public void init() {
                        // garvoTraSuperLegoHelper 这里指弹窗自身的 helper，外部页面的 helper 通过 GoodsDetailViewHolder.this 访问
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper((FragmentActivity) GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getSuperLegoActivity());
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);
                        // The dialog gets its own exposure support instance, while every other
                        // helper below is this page's.
                        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
                        garvoTraSuperLegoHelper.setImageLoadHelper(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getImageLoadHelper());
                        garvoTraSuperLegoHelper.setMtopRequestHelper(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getMtopRequestHelper());
                        garvoTraSuperLegoHelper.setUtHelper(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getUtHelper());
                        garvoTraSuperLegoHelper.setUserManagerHelper(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getUserManagerHelper());
                        garvoTraSuperLegoHelper.setUriHandleHelper(GoodsDetailViewHolder.this.garvoTraSuperLegoHelper.getUriHandleHelper());
                    }
                };
                return superBaseView;
            }
        };
        return superLegoListener;
    }
}
