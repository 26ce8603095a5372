/*
 * Hosts a page of Tangram cards inside a fragment. It builds a TangramEngine bound to a
 * ComponentRecyclerView and fetches page JSON through the MtopRequestHelper. It waits for the
 * virtual-view templates to load, then parses the container array into cards and appends them,
 * followed by a load-more card while more pages exist. Host setters store their state and forward
 * it to the recycler view once it exists, and init replays that stored state, so the
 * SuperLegoHelper must be set before onCreateView. The initialRequest* fields are the target a
 * reload resets to, while the request* fields are overwritten from each response to fetch the next
 * page, all guarded by isRequestIng. Cached pageData and tangramCards are replayed by
 * onPageLoadData until DataExpireTime passes, and page enter and exit tracking goes through
 * utHelper, gated by isNeedReport.
 */
package com.zalriria.android.superlego.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoImageLoaderAdapter;
import com.zalriria.android.superlego.model.ComponentMO;
import com.zalriria.android.superlego.util.ITangramInsert;
import com.zalriria.android.superlego.util.LoadMoreCardUtil;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.eventImpl.ClickProcessorImpl;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.ItemFocusHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.PageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.virtualviewModel.CouponBean;
import com.zalriria.android.venueprotocol.view.voide.VideoCardCell;
import com.zalriria.android.venuewares.view.QRPopup;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.ext.GetRightViewListener;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.ColumnCard;
import com.zalriria.tvtangram.tangram.structure.view.IScrollToTopCallback;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.framework.ViewManager;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The recycler view and the engine call back into this class for scroll-to-top, page colour,
 * load-more and card insertion. Fields such as isUIVisible, isPageDialog, isPageDismiss, index,
 * isLoadLocalData and the helper fields are not declared here, so they come from
 * BaseComponentFragment.
 */
public class TangramFragment extends BaseComponentFragment implements ComponentRecyclerView.OnScrollToTop, PageColorProtocolHelper, ComponentRecyclerView.OnLoadMoreListener, ITangramInsert {
    private GetRightViewListener getRightViewListener;
    private TVLottieView lv;
    private TangramBuilder.InnerBuilder builder;
    private TangramEngine containerEngine;
    private ConstraintLayout mRootView;
    private ComponentRecyclerView recyclerView;
    private ImageView imgHeaderView;
    private ImageView imgPageView;
    private ImageView imgLinearGradient;
    private QRPopup qrPopup;
    private View rightItem;
    private View leftItem;
    /**
     * Mirrors the last value passed to setUserVisibleHint. Page-colour callbacks reach the host
     * helper only while it is true.
     */
    private boolean isFragmentVisibleToUser;
    /**
     * 数据缓存时间 ms
     */
    public static long DataExpireTime = 5 * 60 * 1000;
    /**
     * Set when the first response is stored as pageData, and when onPageLoadData resets an expired
     * cache. Because it starts at 0, the first onPageLoadData always sees the cache as expired.
     */
    private long lastDataTime = 0l;
    /**
     * Starts true and is overwritten from each response. requestLoadPageData does nothing while it
     * is false, and reloads set it to false until the fresh response arrives.
     */
    private boolean hasNextPage = true;
    /**
     * In-flight guard. It is set before a request and cleared on an error, on an unparseable
     * response, on a pageId mismatch or after rendering, so a second first-page or load-more
     * request is refused meanwhile.
     */
    private boolean isRequestIng = false;

    /**
     * Request used for the next fetch. startRender overwrites all three fields from the response,
     * so each load-more call asks for the page the server pointed to.
     */
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    /**
     * Request restored by reloadCurrentPage and by an expired onPageLoadData. These fields are
     * filled only while still null, so the first values supplied win.
     */
    private String initialRequestApi;
    private String initialRequestApiVersion;
    private Map<String, String> initialRequestParams;

    /**
     * First-page response kept for replay. While it is non-null, requestComponentData will not
     * fetch again.
     */
    private JSONObject pageData;
    /**
     * Tracking payload for enter, expose and exit hits. It comes from setReport or from the first
     * response that carries one.
     */
    private JSONObject report;
    private boolean isVenue = false;
    private boolean isFocusChildView = false;
    private OnTabChangeClickHelper onTabChangeClickHelper;
    /**
     * Set once an enter or expose hit has been sent. Exit handling appends index to the helper's
     * list positions only when this is true, which then makes isNeedReport false for that index.
     */
    private boolean isEnter = false;

    /**
     * Forces the next onPageLoadData to drop cached cards and restore the initial request, even if
     * DataExpireTime has not passed. reloadCurrentPage also sets it when the page is not visible.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.isNeedRefresh = needRefresh;
    }

    /**
     * When true, bgImgOutChange leaves the page image and the gradient visible and hides only the
     * header image.
     */
    private boolean isLayer = false;

    private boolean hasLeftFloor = false;

    /**
     * Stored for init and forwarded at once if the recycler view already exists. Most of the
     * setters below follow the same store-and-forward rule.
     */
    public void setHasLeftFloor(boolean leftFloor) {
        hasLeftFloor = leftFloor;
        if (recyclerView != null) {
            recyclerView.setHasLeftFloor(leftFloor);
        }
    }


    /**
     * Receives true when the list returns to its top and false when it leaves it. It is notified
     * only while the fragment's user-visible hint is true.
     */
    public interface TangramScrolledChange {
        void onScrollChanged(boolean top);
    }

    /**
     * Package-visible listener. It may be null, and every caller checks for that before notifying.
     */
    TangramScrolledChange scrolledChangeListener;

    public void setScrolledChangeListener(TangramScrolledChange listener) {
        this.scrolledChangeListener = listener;
    }

    /**
     * The engine receives the fragment's resume so cells can restart their work. onPause does the
     * matching call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (containerEngine != null){
            containerEngine.onResume();
        }
    }

    /**
     * Supplies the helpers, the search layouts, the header control and the list-position record.
     * Most paths dereference it without a null check, so it must be set first.
     */
    private SuperLegoHelper garvoTraSuperLegoHelper;
    /**
     * Optional card JSON that startRender parses and places in front of the first page's cards.
     */
    private JSONObject taskCell;

    /**
     * Cards of every page loaded so far, in order, and the index space used by insert, remove and
     * focus. Null means nothing has been rendered or the cache was cleared.
     */
    private List<Card> tangramCards;
    /**
     * Remembers whether the recycler view was last switched to background, so
     * onPageScrollStateChanged switches it only once per transition.
     */
    private boolean recycled = false;
    private boolean isNeedRefresh = false;

    /**
     * Shared by all instances. The default is 1, and -1 means not decided yet; in that case
     * startRender picks 0 or 1 depending on whether adapter position 0 is focusable.
     */
    private static int RED_COUPON_INDEX = 1;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Returns the raw value, including -1, which startRender uses to detect the undecided state.
     */
    public static int getOriginalRedCouponIndex() {
        return RED_COUPON_INDEX;
    }

    /**
     * Clamps negative values for callers that need a usable position. For example, -1 gives 0 and
     * 3 gives 3.
     */
    public static int getRedCouponIndex() {
        if (RED_COUPON_INDEX < 0) return 0;
        return RED_COUPON_INDEX;
    }

    public static void setRedCouponIndex(int redCouponIndex) {
        RED_COUPON_INDEX = redCouponIndex;
        Log.d("hhhhh", "setRedCouponIndex:" + redCouponIndex);
    }

    /**
     * One-shot request to move focus to the red coupon position after the next render. startRender
     * consumes it and resets it with setShouldFocusAdvance(false).
     */
    boolean shouldFocusAdvance = false;

    public boolean isShouldFocusAdvance() {
        return shouldFocusAdvance;
    }

    public void setShouldFocusAdvance(boolean shouldFocusAdvance) {
        this.shouldFocusAdvance = shouldFocusAdvance;
        if (recyclerView != null) {
            recyclerView.setEnablePosRecording(true);
        }
    }

    private boolean isShop = false;

    /**
     * Stored for init and forwarded at once if the recycler view already exists.
     */
    public void markShop() {
        isShop = true;

        if (recyclerView != null) {
            recyclerView.setShop(true);
        }
    }

    private boolean isHome = false;

    /**
     * Also pads the top of the root layout by the values_dp_100 dimension. When called before the
     * view exists, init applies the same flag and padding later.
     */
    public void markHome() {
        isHome = true;

        if (recyclerView != null) {
            recyclerView.setHome(true);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_100);
            mRootView.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * Only venue pages react. Reaching the top shows the page background image, and leaving it
     * hides the header image and, unless isLayer is true, the page image and the gradient.
     */
    @Override
    public void OnScrollToTop(boolean isTop) {
        if (isVenue) {
            if (isTop) {
                bgImgInChange();
            } else {
                bgImgOutChange();
            }
        }
    }

    /**
     * 侧边栏
     */
    private ConstraintLayout sideBar;
    /**
     * Animated icon inside the sidebar. setSidebar feeds it the normal picture and the Lottie
     * file, and hides it while the QR popup is shown.
     */
    private TVAnimIcon sideBarIcon;
    /**
     * Last sidebar JSON. The focus listener reads its action object each time focus arrives, so a
     * later setSidebar call changes what the popup shows.
     */
    private JSONObject sidebarData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager attaches the returned
        // view.
        View rootView = inflater.inflate(R.layout.tvtaocomponent_fragment_super_lego_layout, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Without a SuperLegoHelper nothing is set up and all views stay null. setGarvoTraSuperLegoHelper
     * must be called before the view is created.
     */
    private void init(View rootView) {
        if (garvoTraSuperLegoHelper == null) {
            return;
        }
        // Main-thread handler used to post rendering from the template callback and reloads from
        // the timer thread. It is created only here, so those posts need the view to have been
        // created.
        handler = new Handler(Looper.getMainLooper());
        mRootView = rootView.findViewById(R.id.fragment_super_lego_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        sideBar = rootView.findViewById(R.id.side_bar);
        sideBarIcon = rootView.findViewById(R.id.sideicon);
        // Flags set before the view existed are applied now, because their setters reach the
        // recycler view only once it is non-null.
        if (isShouldFocusAdvance()) {
            recyclerView.setEnablePosRecording(true);
        }
        if (isShop) {
            recyclerView.setShop(true);
        }
        if (isHome) {
            recyclerView.setHome(true);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_100);
            mRootView.setPadding(0, padding, 0, 0);
        }
        // Side items, the right-view listener and the insertion target are wired before the engine
        // binds, so the first layout already sees them.
        recyclerView.setRightItem(rightItem);
        recyclerView.setLeftItem(leftItem);
        recyclerView.setGetRightViewListener(getRightViewListener);
        recyclerView.setTangramInsert(this);
        recyclerView.setHasLeftFloor(hasLeftFloor);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setFocusCenterOffsetHeight(0);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setSrhLayout(garvoTraSuperLegoHelper.srhLayout);
        recyclerView.setFocusable(false);
        recyclerView.setSrhLayout(garvoTraSuperLegoHelper.srhCouponLayout);
        recyclerView.setFirstChildFocus(isFocusChildView);
        // Load-more starts disabled. startRender enables it only after a response that reports a
        // next page.
        recyclerView.setEnableLoadMore(false);
        // Building the engine needs recyclerView and the helpers, so it runs after the view
        // lookups. The scroll-to-top callback is attached afterwards.
        initTangramBuilder();
        recyclerView.setOnScrollToTop(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Pauses image requests while the list moves and resumes them at rest. It also turns scroll
     * deltas into top and not-top notifications through totalDy.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Ensures pauseRequests is called once per gesture rather than on every
        // dragging-to-settling change. It is reset at idle.
        boolean isFirstScroll = true;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(-1) returning false means the list is at its top. totalDy is
                // reset here so any drift in the running sum cannot keep reporting not-top.
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0;
                    if (getUserVisibleHint()) {
                        if (scrolledChangeListener != null) {
                            scrolledChangeListener.onScrollChanged(true);
                        }
                    }
                }
                isFirstScroll = true;
                if (imageLoadHelper != null) {
                    imageLoadHelper.resumeRequests();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (imageLoadHelper != null && isFirstScroll) {
                    imageLoadHelper.pauseRequests();
                    isFirstScroll = false;
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Compares the position before and after this delta. For example, totalDy 0 and dy 120
            // makes preTop true and currentTop false, which sends false; a later dy of -120
            // returns the sum to 0 and sends true.
            boolean preTop = false;
            if (totalDy == 0) {
                preTop = true;
            }
            totalDy += dy;
            boolean currentTop = false;
            if (totalDy == 0) {
                currentTop = true;
            }


            if (getUserVisibleHint()) {
                if (preTop && !currentTop) {
                    if (scrolledChangeListener != null) {
                        scrolledChangeListener.onScrollChanged(false);
                    }
                }
            }

            if (getUserVisibleHint()) {
                if (!preTop && currentTop) {
                    if (scrolledChangeListener != null) {
                        scrolledChangeListener.onScrollChanged(true);
                    }
                }
            }


        }
    };

    public void setTaskCell(JSONObject taskCell) {
        this.taskCell = taskCell;
    }

    /**
     * Running sum of vertical scroll deltas. A value of 0 is treated as at the top by onScrolled
     * and scrollToTop.
     */
    int totalDy = 0;
    private Handler handler;


    private void initTangramBuilder() {
        // Global Tangram setup with an image setter that passes every URL to imageLoadHelper.
        // TangramBuilder.destory in onDestroy is the matching teardown.
        TangramBuilder.init(getActivity(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                imageLoadHelper.disPlayImage(url, view);
            }
        }, ImageView.class);
        // isLoadLocalData comes from the base class. When it is true, startRender never adds a
        // load-more card and keeps load-more disabled.
        builder = TangramBuilder.newInnerBuilder(getActivity(), isLoadLocalData);
        VenueProtocolExtension.getInstance().cellRegister(builder);
        containerEngine = builder.build();
        // Lets cells reload the page, schedule a reload at an epoch-millisecond target through
        // setReloadTime, or make the next reloadCurrentPage call a no-op.
        containerEngine.register(PageLoadHelper.class, new PageLoadHelper() {
            @Override
            public void reloadPage() {
                reloadCurrentPage();
            }

            @Override
            public void setCountDownTarget(long time) {
                setReloadTime(time);
            }

            @Override
            public void setBlockAccountRefresh(boolean isBlock) {
                blockAccountRefresh = isBlock;
            }
        });
        // Hands the engine's view factory and VafContext to the venue protocol, so virtual-view
        // templates, the CouponBean type, image loading and click events resolve inside this
        // engine.
        ViewManager viewManager = containerEngine.getService(ViewManager.class);
        VenueProtocol.getInstance().registerBuilder(viewManager.getViewFactory());

        VafContext vafContext = containerEngine.getService(com.zalriria.tvtangram.wireless.vaf.framework.VafContext.class);
        vafContext.getBeanManager().register("CouponBean", CouponBean.class);
        vafContext.setImageLoaderAdapter(new LegoImageLoaderAdapter(imageLoadHelper));
        vafContext.getEventManager().register(0/*vfjson支持的点击事件*/, new ClickProcessorImpl());

        // Only helpers already set are registered. setDialogDismissHelper and
        // setOnTabChangeClickListener register again when the engine already exists, covering
        // helpers supplied later.
        if (this.bizParamsHelper != null) {
            containerEngine.register(BizParamsHelper.class, bizParamsHelper);
        }

        if (this.actionHandleHelper != null) {
            containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        }
        if (this.dialogDismissHelper != null) {
            containerEngine.register(DialogDismissHelper.class, dialogDismissHelper);
        }
        // The same helper is registered under both image-loading keys, plus an inner image setter
        // that delegates to it.
        if (this.imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
            containerEngine.register(ImageLoadHelper.class, imageLoadHelper);
            containerEngine.register(IInnerImageSetter.class, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE imageView, @Nullable String url) {
                    imageLoadHelper.disPlayImage(url, imageView);
                }
            });
        }

        // Focuses the first child, in layout order, that is focusable or holds a focusable
        // descendant. scrollToTop looks this service up to refocus the list after scrolling.
        containerEngine.register(ItemFocusHelper.class, new ItemFocusHelper() {
            @Override
            public void requestFirstItemFocus() {
                if (recyclerView != null) {
                    try {
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View view = recyclerView.getChildAt(i);
                            if (view.isFocusable() || view.hasFocusable()) {
                                view.requestFocus();
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        if (this.userManagerHelper != null) {
            containerEngine.register(UserManagerHelper.class, userManagerHelper);
        }
        if (this.uriHandleHelper != null) {
            containerEngine.register(UriHandleHelper.class, uriHandleHelper);
        }
        if (this.utHelper != null) {
            containerEngine.register(UTHelper.class, utHelper);
        }
        if (this.mtopRequestHelper != null) {
            containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);
        }

        if (this.onTabChangeClickHelper != null) {
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickHelper);
        }

        // Registers this fragment rather than the host helper, so colours pass through
        // showBannerPageColor, which caches them and checks visibility first.
        if (this.pageColorProtocolHelper != null) {
            containerEngine.register(PageColorProtocolHelper.class, this);
        }

        if (this.exposureSupport != null) {
            containerEngine.register(ExposureSupport.class, exposureSupport);
        }

        // Binding comes last, after every service has been registered.
        containerEngine.bindView(recyclerView);

    }

    /**
     * Counts adapter positions up to and including the first real content card. The count is 0
     * when the adapter or its groups are missing.
     */
    private int getFirstColumnSize() {
        int resSize = 0;
        if (containerEngine.getGroupBasicAdapter() == null || containerEngine.getGroupBasicAdapter().getGroups() == null)
            return resSize;
        List<Card> cards = containerEngine.getGroupBasicAdapter().getGroups();

        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card == null || card.getCells() == null || card.getCells().size() <= 0) {
                continue;
            }
            // Title rows, task cards and progress cards add 1 and scanning continues. A redpack
            // package adds 1 and continues only when showText is "true", otherwise it ends the
            // scan. Any other card adds its whole cell count and ends it. For example, a title_row
            // card followed by a card of four cells gives 1 + 4 = 5.
            BaseCell baseCell = card.getCells().get(0);
            if (TextUtils.equals(baseCell.stringType, "countdown_title_row")
                    || TextUtils.equals(baseCell.stringType, "title_row")
                    || TextUtils.equals(baseCell.stringType, "task_card")) {
                resSize++;
                continue;
            }
            if (TextUtils.equals(baseCell.stringType, "element_redpack_package")) {
                if ("true".equals(baseCell.extras.optString("showText"))) {
                    resSize++;
                    continue;
                }
                resSize++;
                return resSize;
            }
            if (TextUtils.equals(baseCell.stringType, "element_redpack_progress")) {
                resSize++;
                continue;
            }
            resSize += card.getCells().size();
            return resSize;

        }

        // no content card found
        return 0;
    }


    /**
     * Shows only the page image. The header image and the gradient that bgImgOutChange hides are
     * not restored here.
     */
    public void bgImgInChange() {
        if (imgPageView != null) imgPageView.setVisibility(View.VISIBLE);
    }

    /**
     * Besides storing the helper in the base class, re-registers it when the engine was built
     * before this call.
     */
    @Override
    public void setDialogDismissHelper(DialogDismissHelper dialogDismissHelper) {
        super.setDialogDismissHelper(dialogDismissHelper);
        if (containerEngine != null) {
            containerEngine.register(DialogDismissHelper.class, dialogDismissHelper);
        }
    }

    public void bgImgOutChange() {
        if (imgHeaderView != null) imgHeaderView.setVisibility(View.GONE);
        if (imgPageView != null && !isLayer) imgPageView.setVisibility(View.INVISIBLE);
        if (imgLinearGradient != null && !isLayer) imgLinearGradient.setVisibility(View.GONE);
    }

    /**
     * Also keeps the data as initialPageData. An expired onPageLoadData restores it, and in
     * non-venue pages it lets startRender fill missing initial request info from the response.
     */
    public void setPageData(JSONObject pageData) {
        this.pageData = pageData;
        this.initialPageData = pageData;
    }

    private JSONObject initialPageData;


    /**
     * Video cells are disposed before containerEngine.destroy, because their positions are looked
     * up through the engine. Errors are only logged.
     */
    @Override
    public void onDestroy() {
        try {
            if (containerEngine != null) {
                videoCardCellDestroy();
                mediaCellDestroy();
                videoCellDestroy();
                videoModuleDestroy();
                containerEngine.destroy();
            }
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(onScrollListener);
            }
            clearData();
            TangramBuilder.destory();
            super.onDestroy();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentVisibleToUser = isVisibleToUser;
        if (recyclerView != null) {
            recyclerView.onUserVisibilityChanged(isVisibleToUser);
        }
    }

    /**
     * Stored for initTangramBuilder and registered at once when the engine already exists.
     */
    public void setOnTabChangeClickListener(OnTabChangeClickHelper onTabChangeClickListener) {
        onTabChangeClickHelper = onTabChangeClickListener;
        if (containerEngine != null) {
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickListener);
        }
    }

    /**
     * Latest banner colours, main colour first and font colour second. They are stored even while
     * the page is hidden.
     */
    String[] currentBgColor = null;

    @Override
    public void showBannerPageColor(String mainColor, String fontColor) {
        // Colours reach the host only while this fragment is visible, so a hidden page does not
        // recolour the screen.
        if (currentBgColor == null) {
            currentBgColor = new String[2];
        }
        currentBgColor[0] = mainColor;
        currentBgColor[1] = fontColor;
        if (isFragmentVisibleToUser && pageColorProtocolHelper != null) {
            pageColorProtocolHelper.showBannerPageColor(mainColor, fontColor);
        }
    }

    @Override
    public void showDefaultPageColor() {
        if (isFragmentVisibleToUser && pageColorProtocolHelper != null) {
            pageColorProtocolHelper.showDefaultPageColor();
        }
    }

    /**
     * Must run before onCreateView. init returns early without it, and the helpers copied here are
     * registered in initTangramBuilder only if present at that point.
     */
    public void setGarvoTraSuperLegoHelper(SuperLegoHelper garvoTraSuperLegoHelper) {
        this.garvoTraSuperLegoHelper = garvoTraSuperLegoHelper;
        setBizParamsHelper(this.garvoTraSuperLegoHelper.getBizParamsHelper());
        setActionHandleHelper(this.garvoTraSuperLegoHelper.getActionHandleHelper());
        setImageLoadHelper(this.garvoTraSuperLegoHelper.getImageLoadHelper());
        setUriHandleHelper(this.garvoTraSuperLegoHelper.getUriHandleHelper());
        setUserManagerHelper(this.garvoTraSuperLegoHelper.getUserManagerHelper());
        setUtHelper(this.garvoTraSuperLegoHelper.getUtHelper());
        setMtopRequestHelper(this.garvoTraSuperLegoHelper.getMtopRequestHelper());
        setExposureSupport(this.garvoTraSuperLegoHelper.getExposureSupport());

    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    /**
     * Parses a JSON object string into a map. On a JSONException the exception is printed and the
     * previous map is kept.
     */
    public void setRequestParams(String requestParams) {
        try {
            this.requestParams = VenueProtocolUtil.JSONtoMap(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setInitialRequestInfo(String api, String apiVersion, Map<String, String> params) {
        this.initialRequestApi = api;
        this.initialRequestApiVersion = apiVersion;
        this.initialRequestParams = params;
    }

    /**
     * Sets the current request, and also the initial request for any part still null. A first call
     * therefore defines the reset target, and later calls change only the next fetch.
     */
    public void setRequestInfo(String api, String apiVersion, String params) {
        setRequestApi(api);
        setRequestApiVersion(apiVersion);
        setRequestParams(params);
        if (initialRequestApi == null) {
            initialRequestApi = api;
        }
        if (initialRequestApiVersion == null) {
            initialRequestApiVersion = apiVersion;

        }
        if (this.initialRequestParams == null) {
            initialRequestParams = this.requestParams;
        }

    }

    /**
     * True only when the api, the version and the parsed params are all present.
     */
    public boolean hasRequestInfo() {
        return !TextUtils.isEmpty(requestApi) && !TextUtils.isEmpty(requestApiVersion) && requestParams != null;
    }

    /**
     * Same rule for the initial request. reloadCurrentPage relies on it to decide whether it can
     * refetch on its own.
     */
    public boolean hasInitialRequestInfo() {
        return !TextUtils.isEmpty(initialRequestApiVersion) && !TextUtils.isEmpty(initialRequestApi) && initialRequestParams != null;
    }

    public boolean hasPageData() {
        return pageData != null;
    }



    /**
     * One-shot first-page load with the loading indicator. It is skipped while a request runs or
     * once pageData or tangramCards exist, so calling it again does nothing until clearCacheData
     * or a reload clears them.
     */
    public void requestComponentData() {
        if (mtopRequestHelper == null || isRequestIng || pageData != null || tangramCards != null) {
            return;
        }
        loadPageData();
    }

    /**
     * One-shot flag. When set, the next reloadCurrentPage call only cancels the timer and clears
     * the flag.
     */
    private boolean blockAccountRefresh = false;

    public void reloadCurrentPage() {

        // Any countdown reload is cancelled first, so no timer stays pending after a reload from
        // elsewhere.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        if (this.blockAccountRefresh) {
            this.blockAccountRefresh = false;
            return;
        }

        // Without a complete initial request there is nothing to refetch here, so the list is
        // emptied and the helper is asked to reload the page.
        if (!hasInitialRequestInfo()) {
            garvoTraSuperLegoHelper.setHHeaderVisibility(View.INVISIBLE);
            if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
                containerEngine.getGroupBasicAdapter().setData(null);
                containerEngine.getGroupBasicAdapter().clearData();
                containerEngine.clearData();
            }
            garvoTraSuperLegoHelper.reloadCurrentPage();
            return;
        }
        // A hidden page is not refetched now; isNeedRefresh defers the work to the next
        // onPageLoadData.
        if (isUIVisible) {
            // The focus state is captured before clearing, so the refreshed first child can take
            // focus again.
            isFocusChildView = recyclerView.hasFocus();
            if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
                containerEngine.getGroupBasicAdapter().setData(null);
                containerEngine.getGroupBasicAdapter().clearData();
                containerEngine.clearData();
            }
            if (garvoTraSuperLegoHelper != null) {
                garvoTraSuperLegoHelper.setHHeaderVisibility(View.INVISIBLE);
            }
            this.requestParams = this.initialRequestParams;
            this.requestApiVersion = this.initialRequestApiVersion;
            this.requestApi = this.initialRequestApi;
            pageData = null;
            tangramCards = null;
            hasNextPage = false;
            // The flag is set here because loadPageData(true) does not set it; only the
            // no-argument overload does.
            isRequestIng = true;
            bgImgInChange();
            recyclerView.setFirstChildFocus(isFocusChildView);
            loadPageData(true);
        } else {
            isNeedRefresh = true;
        }
    }

    /**
     * Same guards as requestComponentData, but the request runs without the loading indicator.
     */
    public void requestComponentDataNotShowLoading() {
        if (mtopRequestHelper == null || isRequestIng || pageData != null || tangramCards != null) {
            return;
        }
        isRequestIng = true;
        loadPageData(false);
    }

    private void loadPageData() {
        isRequestIng = true;
        loadPageData(true);
    }

    private void loadPageData(boolean isShowLoading) {
        // With an empty api or version no request is sent, and the guard is cleared so a later
        // call can try again.
        if (TextUtils.isEmpty(requestApi) || TextUtils.isEmpty(requestApiVersion)) {
            isRequestIng = false;
            LogUtils.e("TangramFragment", "requestApi or requestApiVersion is " + "empty!!");
            return;
        }
        mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, requestParams, isShowLoading, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int api, JSONObject data) {
                try {
                    // A successful response is parsed as fresh data, not cache, so startRender
                    // will check its pageId against the request.
                    resolvePageData(data, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int api, String errorCode, String message) {
                try {
                    isRequestIng = false;
                    // Every error clears the guard. A toast with the server message is shown
                    // unless the error code is the login-cancel literal or the fragment is
                    // detached.
                    if (!"ANDROID_SYS_LOGIN_CANCEL".equals(errorCode) && getActivity() != null) {
                        UI3Toast.makeToast(getActivity(), message).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * isCacheData is true when the JSON is replayed from pageData. That skips the pageId check in
     * startRender.
     */
    private void resolvePageData(JSONObject data, boolean isCacheData) {
        TemplateManager.getInstance(getActivity()).setUtHelperWeakReference(utHelper);
        // Only the first response is kept and timestamped. Load-more responses pass through
        // without replacing it.
        if (pageData == null) {
            this.pageData = data;
            lastDataTime = System.currentTimeMillis();
        }
        ComponentMO componentMO = ComponentMO.createFromJSONObject(data);

        // An unparseable response ends the request without rendering anything.
        if (componentMO == null) {
            isRequestIng = false;
            return;
        }


        //虚拟视图数据解析
        JSONArray virtualViewTemplate = componentMO.getVirtualViewTemplate();

        List<String> types = new ArrayList<>();

        // Each template entry maps its type to a template URL in TemplateManager. Entries that are
        // not JSON objects are skipped.
        if (virtualViewTemplate != null && virtualViewTemplate.length() >= 0) {

            for (int i = 0; i < virtualViewTemplate.length(); i++) {
                JSONObject jsonObject = virtualViewTemplate.optJSONObject(i);

                if (jsonObject != null) {

                    String template = jsonObject.optString("template");

                    String type = jsonObject.optString("type");
                    TemplateManager.getInstance(getActivity()).mapTypeUrl(type, template);
                    types.add(type);
                }
            }
        }
        //加载
        TemplateManager.getInstance(getActivity()).initTemplates(types, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean success, List<String> supportList) {
                // Only the types reported as supported are registered, then the builder and the
                // engine are refreshed with them.
                if (supportList != null) {
                    for (String type : supportList) {

                        VenueProtocol.getInstance().registerVirtualViewTemplate(type, TemplateManager.getInstance(getActivity()).getTemplate(type));
                    }
                    VenueProtocol.getInstance().virtualViewRegister(builder);
                    VenueProtocol.getInstance().setVirtualViewTemplate(containerEngine);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRender(componentMO, isCacheData);
                    }
                });

                // When some requested types failed, a template_problem custom hit lists both sets.
                // For example, types [a, b] with supports [a] sends exactly those arrays; nothing
                // is sent when the counts match.
                if (utHelper != null && types != null && !types.isEmpty()) {
                    if (supportList != null && supportList.size() == types.size()) {
                        return;
                    }
                    JSONObject props = new JSONObject();
                    JSONArray typesArr = new JSONArray();
                    for (String t : types) {
                        typesArr.put(t);
                    }
                    JSONArray supportArr = new JSONArray();
                    if (supportList != null) {
                        for (String t : supportList) {
                            supportArr.put(t);
                        }
                    }
                    try {
                        props.put("types", typesArr);
                        props.put("supports", supportArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    utHelper.utCustomHit("tangrampage", "template_problem", props);
                }
            }
        });
    }

    private void startRender(ComponentMO componentMO, boolean isCacheData) {
        // For fresh data, a response whose pageId differs from the requested pageId is dropped.
        // For example, a request for pageId A answered with B renders nothing and only clears the
        // guard; either id being empty skips the check.
        if (!isCacheData && requestParams != null && requestParams.size() > 0) {
            String pageId = requestParams.get("pageId");
            if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(componentMO.getPageId())) {
                if (!pageId.equals(componentMO.getPageId())) {
                    isRequestIng = false;
                    return;
                }
            }
        }
        /* 是否支持智浠问荐 */

        if ("true".equals(componentMO.getSupportZxwj())) {
            zxwjId = UserManager.get().getUserId(0);
            OceanEventBus.get().register(this);
        }


        // The report is taken from a response only when none is set yet. Any enter or expose hit
        // it triggers marks isEnter.
        if (report == null && componentMO != null && !TextUtils.isEmpty(componentMO.getReport())) {
            try {
                report = new JSONObject(componentMO.getReport());
                if (isNeedReport()) {
                    if (isPageDialog) {
                        if (report != null) {
                            // In dialog pages, an eventId of "2001" is sent as an enter-page hit
                            // and any other value as an exposure. Non-dialog pages always send
                            // enter-page.
                            if ("2001".equals(report.optString("eventId"))) {
                                ComponentUtUtil.utEnterPage(utHelper, report);
                            } else {
                                ComponentUtUtil.utExpose(utHelper, report, true);
                            }
                        }
                    } else {
                        ComponentUtUtil.utEnterPage(utHelper, report);
                    }

                    isEnter = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            // View metrics must be initialised before the engine parses cards.
            if (!TangramViewMetrics.isInit()) {
                TangramViewMetrics.initWith(getContext());
            }

            if (componentMO.getContainer() != null && componentMO.getContainer().length() > 0) {
                // The sidebar is applied only when setLeftItem did not turn it off. A null sidebar
                // in the response hides it.
                if (isNeedsideBar) {
                    setSidebar(componentMO.getSidebar());
                }
                JSONArray jsonArray = componentMO.getContainer();
                List<Card> cards = containerEngine.parseData(jsonArray);
                // The first page seeds tangramCards and gets the anchor, first-card-margin and
                // taskCell handling. Later pages only append.
                if (tangramCards == null) {
                    tangramCards = cards;
                    // Marks the first card holding a cell whose anchor param is "true", then
                    // stops. setRecyclerFirstCenterPosition later turns that mark into targetPos
                    // and clears it.
                    for (Card card : cards) {
                        if (card.getCells() == null) {
                            continue;
                        }
                        for (int i = 0; i < card.getCells().size(); i++) {
                            if ("true".equals(card.getCells().get(i).optStringParam("anchor"))) {
                                card.anchor = true;
                                break;
                            }
                        }
                        if (card.anchor) {
                            break;
                        }
                    }
                    if (tangramCards.size() > 0) {
                        //设置首卡边距
                        Card card = tangramCards.get(0);
                        // A leading ColumnCard whose style priority is "!default" and which starts
                        // with a carousel video gets its first margin entry overridden by header
                        // type: 2 gives the plain top margin, 1 the header-1 margin, and anything
                        // else the header margin, converted with dp2px.
                        if (card instanceof ColumnCard && "!default".equals(card.style.priority) && card.getCells() != null && card.getCells().size() > 0) {
                            if ("carousel_video_card".equals(card.getCells().get(0).stringType)) {

                                int dp = VenueProtocolConfig.OVERRIDE_MEDIACARD_TOPMARGIN_HHEADER;
                                if (garvoTraSuperLegoHelper.getHeaderType() == 2) {
                                    dp = VenueProtocolConfig.OVERRIDE_MEDIACARD_TOPMARGIN;
                                } else if (garvoTraSuperLegoHelper.getHeaderType() == 1) {
                                    dp = VenueProtocolConfig.OVERRIDE_MEDIACARD_TOPMARGIN_HHEADER1;
                                }
                                card.style.margin[0] = Style.dp2px(dp);
                            }
                        }

                    }

                    // The task card goes in front, and the next card's first margin entry is
                    // zeroed both in its raw style JSON and in its parsed Style, so the two sit
                    // flush.
                    if (taskCell != null) {

                        Card card = containerEngine.parseSingleData(taskCell);
                        tangramCards.add(0, card);
                        if (tangramCards.size() >= 2) {
                            Card card1 = tangramCards.get(1);
                            JSONObject styleJson = card1.extras.optJSONObject("style");
                            JSONArray marginJsonArray = styleJson != null ? styleJson.optJSONArray("margin") : null;
                            if(marginJsonArray!=null){
                                marginJsonArray.put(0,"0");
                            }
                            if (card1.style != null && card1.style.margin != null) {
                                card1.style.margin[0] = 0;
                            }
                        }
                    }
                } else {
                    tangramCards.addAll(cards);
                }
                hasNextPage = componentMO.isHasNextPage();
                // The previous load-more card is removed before appending, and a new one is added
                // at the end when another page exists, so the spinner card stays last.
                if (containerEngine.getGroupBasicAdapter().getItemCount() > 0 && !isLoadLocalData) {
                    if (loadMoreCard != null) {
                        containerEngine.removeBatchBy(loadMoreCard);
                    }
                }
                containerEngine.appendBatchWith(cards);
                if (!isLoadLocalData && hasNextPage) {
                    loadMoreCard = LoadMoreCardUtil.getLoadMoreCard(containerEngine);
                    containerEngine.appendWith(loadMoreCard);
                } else {
                    recyclerView.setEnableLoadMore(false);
                }
                // Recomputes the anchor target and the first centre position over all cards now in
                // the adapter.
                setRecyclerFirstCenterPosition();
            } else {
                // A response without container cards ends paging and removes any load-more card.
                hasNextPage = false;
                recyclerView.setEnableLoadMore(false);
                if (!isLoadLocalData) {
                    if (loadMoreCard != null) {
                        containerEngine.removeBatchBy(loadMoreCard);
                    }
                }
            }
            isRequestIng = false;

            // In non-venue pages that were given initial page data, missing initial request fields
            // are taken from this response, so a later reload has something to refetch.
            if (initialPageData != null && !isVenue) {
                if (initialRequestApi == null) {
                    initialRequestApi = componentMO.getRequestApi();
                }

                if (initialRequestApiVersion == null) {
                    initialRequestApiVersion = componentMO.getRequestApiVersion();
                }
                if (initialRequestParams == null) {
                    initialRequestParams = VenueProtocolUtil.JSONtoMap(componentMO.getRequestParams());
                }
            }
            // The response names the request for the next page, which requestLoadPageData will
            // send.
            this.requestApi = componentMO.getRequestApi();
            this.requestApiVersion = componentMO.getRequestApiVersion();
            this.requestParams = VenueProtocolUtil.JSONtoMap(componentMO.getRequestParams());
            if (!isLoadLocalData) {
                recyclerView.setEnableLoadMore(hasNextPage);
            }
            // The focus-advance request is consumed once. The post lets layout finish first; then
            // an undecided index of -1 becomes 0 if position 0 is focusable and 1 otherwise, and
            // that position is focused.
            if (isShouldFocusAdvance() && recyclerView != null && isUIVisible) {

                recyclerView.setEnablePosRecording(true);
                setShouldFocusAdvance(false);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getOriginalRedCouponIndex() == -1) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                            if (viewHolder != null && viewHolder.itemView.isFocusable()) {
                                setRedCouponIndex(0);
                            } else {
                                setRedCouponIndex(1);
                            }
                        }
                        recyclerView.focusPos(getRedCouponIndex());
                    }
                }, 1);
            } else if (targetPos != -1 && recyclerView != null && isUIVisible) {

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.focusPos(targetPos);
                        targetPos = -1;
                    }
                }, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted so it runs after this render: the header is hidden while a carousel video card is
        // present and shown otherwise.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasMediaCell()) {
                    garvoTraSuperLegoHelper.setHHeaderVisibility(View.GONE);
                } else {
                    garvoTraSuperLegoHelper.setHHeaderVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * User id seen when the event-bus subscription was made. It is null when nobody is logged in.
     */
    private String zxwjId = null;

    /**
     * Reloads only when the user id actually changes. For example, a logout turns "u1" into null
     * and triggers a reload, while a repeated login as "u1" does nothing.
     */
    public void onAccountStatusChange(OceanEvent<LoginResult> event) {
        String userId = null;
        if(UserManager.get().isLogin()){
            userId = UserManager.get().getUserId(0);
        }
        if (TextUtils.equals(zxwjId, userId)) {
            return;
        }
        zxwjId = userId;
        reloadCurrentPage();
    }

    /**
     * Set by setLeftItem. When false, startRender leaves the sidebar as it is.
     */
    boolean isNeedsideBar = true;

    /**
     * With no sidebar data, the sidebar is hidden and removed as the recycler's left item.
     * Otherwise it is shown, becomes the left item, gets its icon bound, and reports one exposure.
     */
    private void setSidebar(JSONObject sidebar) {

        if (sideBar != null && sideBarIcon != null) {
            if (sidebar == null) {
                sideBar.setVisibility(View.GONE);
                recyclerView.setLeftItem(null);
            } else {
                sideBar.setVisibility(View.VISIBLE);
                recyclerView.setLeftItem(sideBar);
                sidebarData = sidebar;
                TVAnimIcon.Data sData = new TVAnimIcon.Data();
                StatusData<String> statusLottieUrls = new StatusData<>();
                StatusData<String> statusImgUrls = new StatusData<>();
                statusImgUrls.setSleep(sidebar.optString("normalPic"));
                statusLottieUrls.setSleep(sidebar.optString("lottieFile"));
                sData.setImageUrl(statusImgUrls);
                sData.setLottieUrl(statusLottieUrls);

                try {
                    // A failure to set the Lottie scale type is ignored, so the icon still binds.
                    sideBarIcon.setLottieScaleType(ImageView.ScaleType.FIT_CENTER);
                } catch (Exception e) {
                }

                sideBarIcon.onBindData(sData);
                sideBarIcon.onStatus(0);
                //预加载显示图片
                JSONObject actionObj = sidebarData.optJSONObject("action");
                if (actionObj != null) {
                    String qrcodeBg = actionObj.optString("qrcodeBg");
                    // The listener is empty; the request only warms the image cache, so the popup
                    // background is ready when it opens.
                    if (imageLoadHelper != null && !TextUtils.isEmpty(qrcodeBg)) {
                        imageLoadHelper.loadImage(qrcodeBg, new ImageLoadV2Helper.SimpleLoadListener() {
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, Bitmap bitmap) {
                            }
                        });
                    }
                }

                // On focus, a showQRCode action hides the icon and opens the popup at the sidebar.
                // Dismissing the popup restores the icon and moves focus to the right, ignoring
                // any failure there.
                sideBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (sidebarData == null) {
                                return;
                            }
                            sideBarIcon.setVisibility(View.GONE);
                            JSONObject actionObj = sidebarData.optJSONObject("action");
                            if (actionObj == null) {
                                return;
                            }
                            String type = actionObj.optString("type");
                            if ("showQRCode".equals(type)) {
                                if (qrPopup == null) {
                                    qrPopup = new QRPopup(getContext());
                                }
                                // One popup is reused across focus events, but it receives the
                                // current action data each time.
                                qrPopup.setData(imageLoadHelper, actionObj);
                                qrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        try {
                                            sideBarIcon.setVisibility(View.VISIBLE);
                                            sideBar.focusSearch(View.FOCUS_RIGHT).requestFocus();
                                        } catch (Throwable th) {

                                        }
                                    }
                                });
                                qrPopup.showAtLocation(sideBar, Gravity.LEFT, 0, 0);

                                JSONObject report = actionObj.optJSONObject(ComponentUtUtil.KEY_REPORT);
                                if (utHelper != null) {
                                    ComponentUtUtil.utExpose(utHelper, report);
                                }
                            }
                        }
                    }
                });

                JSONObject report = sidebarData.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if (report != null && utHelper != null) {
                    ComponentUtUtil.utExpose(utHelper, report);
                }

            }
        }
    }

    /**
     * Walks the adapter's cards to turn the anchor mark into an adapter position. For example, a
     * first card of 3 cells followed by an anchor card whose second cell is the anchor gives
     * targetPos 3 + 1 = 4.
     */
    private void setRecyclerFirstCenterPosition() {
        if (containerEngine == null || recyclerView == null) {
            return;
        }
        List<Card> cards = containerEngine.getGroupBasicAdapter().getGroups();
        int originPosition = 0;
        for (Card card : cards) {
            if (card.anchor == false) {
                originPosition = originPosition + card.getCells().size();
                continue;
            } else {
                // The mark is cleared so a later call does not move focus back to the anchor.
                card.anchor = false;
                if (card.getCells() != null) {
                    for (BaseCell baseCell : card.getCells()) {
                        if ("true".equals(baseCell.optStringParam("anchor"))) {
                            targetPos = originPosition;
                            break;
                        }
                        originPosition++;
                    }
                }
                break;
            }
        }
        if (cards != null && cards.get(0) != null && cards.get(0).getCells() != null) {

            // The centre position is the count from getFirstColumnSize minus one, for example 5
            // becomes 4. A count of 0 gives -1.
            int centerPosition = getFirstColumnSize();
            centerPosition--;
            recyclerView.setFirstCenterPosition(centerPosition);
        }
    }

    @Override
    public void onLoadMore() {
        requestLoadPageData();
    }

    /**
     * Load-more requests run without the loading indicator and only while a next page exists and
     * no request is in flight.
     */
    private void requestLoadPageData() {
        if (mtopRequestHelper == null || !hasNextPage || isRequestIng) {
            return;
        }
        isRequestIng = true;
        loadPageData(false);
    }

    public boolean hasMediaCell() {
        if (containerEngine == null) {
            return false;
        }
        try {
            // A negative position means no carousel video card is present. Any error is treated as
            // no card.
            int index = containerEngine.findFirstPositionOfCell("carousel_video_card");
            return index >= 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }


    /**
     * True when the list can still scroll up, meaning it is not at its top.
     */
    public boolean canScrollToTop() {
        return (recyclerView != null && recyclerView.canScrollVertically(-1));
    }


    /**
     * When the list holds focus, it scrolls to the top and returns true to show the call was
     * handled. Otherwise it returns false and does nothing.
     */
    public boolean isBackScrollToTop() {
        if (recyclerView != null && recyclerView.hasFocus()) {
            scrollToTop();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Scrolls the search layouts and the list to the top. With needFocusFirstItem, the list is
     * made focusable before its descendants long enough to refocus its first item, and the saved
     * focusability is restored afterwards.
     */
    public void scrollToTop(boolean needFocusFirstItem) {
        if (recyclerView != null) {
            boolean scrolledToTop = false;

            // Whether the list was already at the top is read before scrolling, to decide below
            // whether the listener must be told.
            if (totalDy == 0) {
                scrolledToTop = true;
            }

            recyclerView.removeLastFocusView();
            // The original focus settings are saved so focusFirstItem can put them back.
            boolean recyclerViewFocusable = recyclerView.isFocusable();
            int recyclerDescendantFocuable = recyclerView.getDescendantFocusability();

            if (needFocusFirstItem) {
                recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                recyclerView.setFocusable(true);
                recyclerView.requestFocus();
            }

            if (garvoTraSuperLegoHelper.srhLayout != null) {
                garvoTraSuperLegoHelper.srhLayout.scrollTo(0, 0);
            }

            if (garvoTraSuperLegoHelper.srhCouponLayout != null) {
                garvoTraSuperLegoHelper.srhCouponLayout.scrollTo(0, 0);
            }
            recyclerView.scrollToPosition(0);
            if (imageLoadHelper != null) {
                imageLoadHelper.resumeRequests();
            }
            // After 50 ms, each child implementing IScrollToTopCallback is told the list is at the
            // top, giving the scroll time to lay children out.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child instanceof IScrollToTopCallback) {
                                ((IScrollToTopCallback) child).toTop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);

            final Runnable focusFirstItem = new Runnable() {
                @Override
                public void run() {
                    ItemFocusHelper itemFocusHelper = containerEngine.getService(ItemFocusHelper.class);

                    if (itemFocusHelper != null) {
                        itemFocusHelper.requestFirstItemFocus();
                    }

                    recyclerView.setFocusable(recyclerViewFocusable);
                    recyclerView.setDescendantFocusability(recyclerDescendantFocuable);
                }
            };

            // If the list was not at the top, totalDy is reset and the listener hears true before
            // the first item is focused. Otherwise only the focus step runs.
            if (getUserVisibleHint() && !scrolledToTop) {
                totalDy = 0;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrolledChangeListener != null) {
                            scrolledChangeListener.onScrollChanged(true);
                        }
                        if (needFocusFirstItem) {
                            focusFirstItem.run();
                        }
                    }
                });
            } else if (needFocusFirstItem) {
                recyclerView.post(focusFirstItem);
            }
        }
    }

    public void scrollToTop() {
        scrollToTop(false);
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    /**
     * Reports page entry, then either reuses what is already shown or replays cached data. Expired
     * or flagged caches are reset to the initial request and initialPageData first.
     */
    @Override
    public void onPageLoadData() {
        super.onPageLoadData();
        if (report != null && isNeedReport()) {
            if (isPageDialog) {
                if (report != null) {
                    if ("2001".equals(report.optString("eventId"))) {
                        ComponentUtUtil.utEnterPage(utHelper, report);
                    } else {
                        ComponentUtUtil.utExpose(utHelper, report, true);
                    }
                }
            } else {
                ComponentUtUtil.utEnterPage(utHelper, report);
            }

            isEnter = true;
        }

        long currentTime = System.currentTimeMillis();
        // More than 300000 ms since the last data, or a pending refresh, clears the adapter. For
        // example, data from 6 minutes ago is dropped, while data from 2 minutes ago with children
        // on screen is kept as it is.
        if (currentTime - lastDataTime > DataExpireTime || isNeedRefresh) {
            if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
                containerEngine.getGroupBasicAdapter().setData(null);
                containerEngine.getGroupBasicAdapter().clearData();
                containerEngine.clearData();
            }
            requestParams = initialRequestParams;
            requestApiVersion = initialRequestApiVersion;
            requestApi = initialRequestApi;
            isRequestIng = false;
            tangramCards = null;
            hasNextPage = false;
            pageData = initialPageData;
            isNeedRefresh = false;
            lastDataTime = currentTime;
        } else if (recyclerView.getChildCount() > 0) {
            if (lv != null && lv.isReady()) {
                lv.playAnimation();
            }
            return;
        }
        // A stored response is replayed through resolvePageData as cache. With only cards, they
        // are set straight into the engine. With neither, nothing renders here.
        if (pageData != null) {
            resolvePageData(pageData, true);
        } else if (tangramCards != null) {
            containerEngine.setData(tangramCards);
            setRecyclerFirstCenterPosition();
        }
    }


    @Override
    public void onPageDismiss() {
        super.onPageDismiss();
        // Sends the exit hit. If an entry was recorded, index is added to the helper's list
        // positions, which makes isNeedReport false for this page afterwards.
        if (report != null && isNeedReport()) {
            ComponentUtUtil.utExitPage(utHelper, report);
            if (isEnter && garvoTraSuperLegoHelper.getListPosition() != null) {
                garvoTraSuperLegoHelper.getListPosition().add(index);
            }
        }

        if (lv != null && lv.isAnimating()) {
            lv.pauseAnimation();
        }
    }

    /**
     * Looks up the adapter position of the first matching cell and passes it to getChildAt.
     * ViewGroup.getChildAt returns null for an out-of-range index, so a missing cell disposes
     * nothing, and any throwable is only logged.
     */
    private void videoCardCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int index =
                    containerEngine.findFirstPositionOfCell("video_module");

            View view = recyclerView.getChildAt(index);
            if (view instanceof VideoCardCell) {
                ((VideoCardCell) view).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void mediaCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {

            int index =
                    containerEngine.findFirstPositionOfCell("carousel_video_card");

            View view = recyclerView.getChildAt(index);
            if (view instanceof Disposable) {
                ((Disposable) view).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void videoCellDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int index =
                    containerEngine.findFirstPositionOfCell("cotr_fv_card_video");

            View view = recyclerView.getChildAt(index);
            if (view instanceof Disposable) {
                ((Disposable) view).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void videoModuleDestroy() {
        if (containerEngine == null) {
            return;
        }
        try {
            int index =
                    containerEngine.findFirstPositionOfCell("videos_play_banner");

            View view = recyclerView.getChildAt(index);
            if (view instanceof Disposable) {
                ((Disposable) view).destroy();
            }

            // Every carousel_video_banner position is disposed as well, not only the first.
            List<Integer> indexs =
                    containerEngine.findPositionListOfCell("carousel_video_banner");

            for (int i = 0; i < indexs.size(); i++) {
                int temp = indexs.get(i);

                View view1 = recyclerView.getChildAt(temp);
                if (view1 instanceof Disposable) {
                    ((Disposable) view1).destroy();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Empties the adapter and the engine, but keeps pageData and tangramCards for replay.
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
     * Drops the replay cache, so requestComponentData can fetch again.
     */
    public void clearCacheData() {
        pageData = null;
        tangramCards = null;
    }


    public void onPageResume() {
        // Sends an enter or expose hit with the same rules as startRender, unless this page's
        // index is already in the helper's list positions.
        if (isNeedReport()) {
            if (isPageDialog) {
                if (report != null) {
                    if ("2001".equals(report.optString("eventId"))) {
                        ComponentUtUtil.utEnterPage(utHelper, report);
                    } else {
                        ComponentUtUtil.utExpose(utHelper, report, true);
                    }
                }
            } else {
                ComponentUtUtil.utEnterPage(utHelper, report);
            }

            isEnter = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (containerEngine != null){
            containerEngine.onPause();
        }
        // The exit hit is sent here only while isPageDismiss is false. With onPageDismiss doing
        // the same, it records the exit and appends index for isNeedReport.
        if (!isPageDismiss) {
            if (report != null && isNeedReport()) {
                ComponentUtUtil.utExitPage(utHelper, report);
                if (isEnter && garvoTraSuperLegoHelper.getListPosition() != null) {
                    garvoTraSuperLegoHelper.getListPosition().add(index);
                }
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Undoes the event-bus registration made in startRender and stops any countdown reload
        // before the fragment leaves its activity.
        OceanEventBus.get().unRegister(this);

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void removeLastFocusView() {
        if (recyclerView != null) {
            recyclerView.removeLastFocusView();
        }
    }

    public void setVenueActivity(boolean venue) {
        isVenue = venue;
    }

    public void setFocusChildView(boolean focusChildView) {
        isFocusChildView = focusChildView;
        if (recyclerView != null) {
            recyclerView.setFirstChildFocus(isFocusChildView);
        }
    }

    /**
     * 设置背景图
     */
    public void setBgImgView(ImageView imgHeaderView, ImageView imgPageView) {
        this.imgHeaderView = imgHeaderView;
        this.imgPageView = imgPageView;
    }

    public void setImgLinearGradient(ImageView imgLinearGradient) {
        this.imgLinearGradient = imgLinearGradient;
    }

    /**
     * False once this page's index is in the helper's list positions, which the exit paths add
     * after an entry was sent. With no list, reporting is always allowed.
     */
    public boolean isNeedReport() {
        return !(garvoTraSuperLegoHelper.getListPosition() != null && garvoTraSuperLegoHelper.getListPosition().contains(index));
    }

    /**
     * Adapter position of the anchor cell, or -1 when none is pending. startRender focuses it once
     * and resets it.
     */
    private int targetPos = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLayer(boolean layer) {
        isLayer = layer;
    }

    private long reloadTime = 0;

    /**
     * On idle, a page that has become invisible switches the recycler view to background once. A
     * page visible again switches it back and trims the image helper's memory when it is a
     * ContextImageLoadHelper.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (recyclerView == null) {
            return;
        }
        // 0: idle
        if (state == 0) {
            if (!isUIVisible && !recycled) {
                recycled = true;
                recyclerView.onSwitchedToBackground();
            } else if (isUIVisible && recycled) {
                recycled = false;
                recyclerView.onSwitchedToForeGround();
                if (getImageLoadHelper() instanceof ContextImageLoadHelper) {
                    ContextImageLoadHelper helper = (ContextImageLoadHelper) getImageLoadHelper();
                    helper.trimMemory();
                }
            }
        }
    }

    public void setRightItem(View rightItem) {
        this.rightItem = rightItem;
        if (recyclerView != null) {
            recyclerView.setRightItem(rightItem);
        }
    }

    /**
     * isShow also decides whether startRender may replace the left item with the sidebar.
     */
    public void setLeftItem(View leftItem, boolean isShow) {
        isNeedsideBar = isShow;
        this.leftItem = leftItem;
        if (recyclerView != null) {
            recyclerView.setLeftItem(leftItem);
        }
    }

    public void setGetRightViewListener(GetRightViewListener listener) {
        getRightViewListener = listener;
        if (recyclerView != null) {
            recyclerView.setGetRightViewListener(listener);
        }
    }

    /**
     * Null before the view exists.
     */
    public View getLastFocusView() {
        if (recyclerView != null) {
            return recyclerView.getLastFocusView();
        }
        return null;

    }

    /**
     * Current trailing load-more card, or null. startRender removes it before appending the next
     * page.
     */
    Card loadMoreCard;


    /**
     * The target is an epoch time in ms; a past or zero target cancels the timer. Otherwise a
     * timer checks after 500 ms and then every 800 ms. For example, a target 2000 ms ahead fires
     * at about the 2100 ms check and posts reloadCurrentPage to the main thread.
     */
    private void setReloadTime(long countDownTarget) {
        reloadTime = countDownTarget;
        if (reloadTime <= System.currentTimeMillis()) {
            reloadTime = 0;
        }
        if (reloadTime <= 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } else {
            // An existing timer is kept and only reloadTime changes, so a new target is picked up
            // at the next check.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (reloadTime <= 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            return;
                        }
                        long leftMs = reloadTime - System.currentTimeMillis();
                        if (leftMs <= 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadCurrentPage();
                                    }
                                });
                            }
                        }

                    }
                }, 500, 800);
            }
        }
    }

    /**
     * Countdown timer from setReloadTime. It is cancelled by reloadCurrentPage, by onDetach and
     * when it fires.
     */
    private Timer timer;

    public TangramEngine getContainerEngine() {
        return containerEngine;
    }

    public ComponentRecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public boolean insert(int index, JSONObject insertJsonObject) {
        // Delegates to LoadMoreCardUtil with both the engine and the card list, so the two keep
        // the same order.
        return LoadMoreCardUtil.insertData(containerEngine, tangramCards, index, insertJsonObject);
    }

    @Override
    public boolean remove(int index) {
        // Indices refer to tangramCards. The card is removed from that list and from the engine,
        // keeping both in step.
        if (index < 0 || index >= tangramCards.size()) {
            return false;
        }
        Card card = tangramCards.remove(index);
        containerEngine.removeBatchBy(card);
        return true;
    }

    @Override
    public boolean focus(int index) {
        // Treats the card index as a child index of the recycler view. An index beyond either the
        // card count or the child count returns false.
        if (index < 0 || index >= tangramCards.size() || index >= recyclerView.getChildCount()) {
            return false;
        }
        View targetView = recyclerView.getChildAt(index);
        return targetView.requestFocus();
    }


}
