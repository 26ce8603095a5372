/*
 * Hosts a Tangram-driven page inside a FrameLayout. It owns one ComponentRecyclerView, builds a
 * TangramEngine lazily with its helpers injected, fetches page JSON through MtopRequestHelper and
 * renders the parsed cards into the recycler. Data goes from setRequestInfo or setPageData through
 * onPageCreate, loadPageData and resolvePageData, which registers virtual-view templates before
 * startRender appends the cards and a trailing load-more card. Paging runs from the recycler's
 * load-more callback, and each response supplies the api, version and params for the next request;
 * reload and destroy reset these to the initial ones. The host must drive the onPageCreate,
 * onPageShow, onPageHide and onPageDestroy calls: while the page is hidden, rendered data is
 * parked in pendingData and replayed on show.
 */
package com.zalriria.android.superlego;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.superlego.binder.LegoImageLoaderAdapter;
import com.zalriria.android.superlego.model.ComponentMO;
import com.zalriria.android.superlego.util.ITangramInsert;
import com.zalriria.android.superlego.util.LoadMoreCardUtil;
import com.zalriria.android.superlego.widget.ComponentRecyclerView;
import com.zalriria.android.superlego.widget.OnKeyDispatchCallback;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.IVenueProtocol;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.eventImpl.ClickProcessorImpl;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.ItemFocusHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.PageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.framework.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides hosting the page, this view serves as the recycler's load-more and scroll-to-top
 * listener, as the Tangram insert target and as a PageColorProtocolHelper whose methods are empty.
 */
public class TangramView  extends FrameLayout implements ComponentRecyclerView.OnScrollToTop, PageColorProtocolHelper, ComponentRecyclerView.OnLoadMoreListener,ITangramInsert {

    /**
     * Bound to the main looper so that template callbacks and timer ticks can post rendering and
     * reloads onto the UI thread.
     */
    private Handler handler;
    private TangramBuilder.InnerBuilder builder;
    /**
     * Optional header view fed by setHeaderData from the "header" object of each page response.
     */
    private ITangramViewLifeCycle headerCell;
    private ComponentRecyclerView componentRecyclerView;
    private TangramEngine containerEngine;
    private IStyleSupport styleSupport;
    /**
     * When null, dispatchKeyEvent passes every key straight to the superclass.
     */
    private IBackPressIntercept backPressIntercept;

    // 初始化请求信息，用于重试
    private String initialRequestApi;
    private String initialRequestApiVersion;
    private Map<String, String> initialRequestParams;
    // 当前请求信息
    protected Map<String, String> requestParams;
    private String requestApi;
    private String requestApiVersion;
    /**
     * Holds the first page's JSON; while it is non-null, requestComponentData will not start a
     * request.
     */
    private JSONObject pageData;
    private JSONObject initialPageData;

    /**
     * Parsed response that arrived while pageExit was true; onPageShow renders it and clears it.
     */
    private ComponentMO pendingData;
    /**
     * Report JSON from the first rendered page. It is used for page enter/exit events and cleared
     * on reload and destroy, so the next response can set it again.
     */
    private JSONObject report;

    /**
     * Every content card rendered so far, in page order. Null means nothing has rendered yet,
     * which requestComponentData and startRender both check.
     */
    private List<Card> tangramCards;
    protected UTHelper utHelper;
    protected UserManagerHelper userManagerHelper;
    protected UriHandleHelper uriHandleHelper;
    protected MtopRequestHelper mtopRequestHelper;
    protected ImageLoadV2Helper imageLoadHelper;
    protected ActionHandleHelper actionHandleHelper;
    protected ExposureSupport exposureSupport;
    private int[] defaultPageColor;
    protected PageColorProtocolHelper pageColorProtocolHelper;
    /**
     * Taken from each response; it decides whether a load-more card is appended and whether
     * load-more stays enabled.
     */
    private boolean hasNextPage = true;
    /**
     * Guards against overlapping requests. It is set before paging or reload requests and cleared
     * by startRender, by onError, or when the response cannot be parsed.
     */
    private boolean isRequestIng = false;
    /**
     * One-shot flag: the next reloadCurrentPage call clears it and returns without reloading.
     */
    private boolean blockAccountRefresh = false;
    /**
     * Absolute wall-clock time in milliseconds at which the page should reload; the timer task
     * reads it on every tick.
     */
    private long reloadTime = 0;
    /**
     * Created only by setReloadTime. It is cancelled and nulled on fire, reload, destroy or
     * detach, so a later setReloadTime can schedule a fresh one.
     */
    private Timer timer;

    //是否翻页到顶
    int totalDy = 0;
    /**
     * The trailing load-more card currently appended to the engine, if any; startRender removes it
     * before appending the next page.
     */
    private Card loadMoreCard;
    /**
     * Pauses image requests once per drag or fling and resumes them on idle. It also turns scroll
     * offsets into top/not-top callbacks for scrolledChangeListener.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Makes sure pauseRequests runs only once per gesture, because DRAGGING is often followed
        // by SETTLING before IDLE.
        boolean isFirstScroll = true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // canScrollVertically(-1) false means nothing is above, so the accumulated
                    // offset is resynced to zero and the listener is told "at top" on every such
                    // idle, even if it was told already.
                    if (!recyclerView.canScrollVertically(-1)) {
                        totalDy = 0;
                        if (isShown() && scrolledChangeListener != null) {
                            scrolledChangeListener.onScrollChanged(true);
                        }
                    }
                    isFirstScroll = true;
                    if(imageLoadHelper != null){
                        imageLoadHelper.resumeRequests();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // The first non-idle state of a gesture pauses image loading so scrolling is
                    // not slowed down by decoding; IDLE resumes it.
                    if(imageLoadHelper!=null && isFirstScroll){
                        imageLoadHelper.pauseRequests();
                        isFirstScroll = false;
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only transitions are reported. For example, with totalDy 0 and dy 120 the sum
            // becomes 120 and false is reported; a later dy of -120 brings it back to 0 and true
            // is reported. Moves that keep it non-zero report nothing.
            boolean oldScrollToTop = totalDy == 0;
            totalDy += dy;
            boolean currentScrollToTop = totalDy == 0;
            if (isShown() && oldScrollToTop && !currentScrollToTop &&
                    scrolledChangeListener != null) {
                scrolledChangeListener.onScrollChanged(false);
            }

            if (isShown() && !oldScrollToTop && currentScrollToTop &&
                    scrolledChangeListener != null) {
                scrolledChangeListener.onScrollChanged(true);
            }
        }
    };

    /**
     * Receives true when the list reaches the top and false when it leaves it, and only while this
     * view is shown.
     */
    TangramScrolledChange scrolledChangeListener;
    /**
     * Starts true, so nothing is requested or rendered until onPageCreate or onPageShow clears it;
     * onPageHide and onPageDestroy set it again.
     */
    private boolean pageExit = true;

    /**
     * Marks that the page-enter event has already been sent for the current report, so onPageShow
     * does not send it twice.
     */
    private boolean utFlag = false;
    /**
     * When false, startRender chooses the event type for the first report from its eventId instead
     * of always sending page enter.
     */
    private boolean isPageEvent = true;
    /**
     * Null means getVenueProtocol falls back to the shared VenueProtocol instance.
     */
    private IVenueProtocol venueProtocol;


    /**
     * Every constructor ends in init, so the recycler child exists as soon as the view is
     * constructed.
     */
    public TangramView(Context context) {
        super(context);
        init();
    }

    public TangramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TangramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Supplies a page-specific protocol, which is used for cell and template registration in place
     * of the shared instance.
     */
    public TangramView(Context context, IVenueProtocol iVenueProtocol) {
        super(context);
        venueProtocol = iVenueProtocol;
        init();
    }

    /**
     * Must be set before data is resolved, because setHeaderData returns at once while no header
     * cell is bound.
     */
    public void bindHeaderCell(ITangramViewLifeCycle headerCell) {
        this.headerCell = headerCell;
    }

    public void setFocusIntercept(IFocusIntercept focusIntercept) {
        if (componentRecyclerView != null) {
            componentRecyclerView.setFocusIntercept(focusIntercept);
        }
    }

    /**
     * intercept 方式：
     * 1. dispatchKeyEvent 返回 true;
     * 2. super.dispatchKeyEvent(), 消耗掉 keyevent, 避免 dispatch 到其他 window，从而实现拦截。
     */
    public void setBackPressIntercept(IBackPressIntercept intercept) {
        this.backPressIntercept = intercept;
    }

    public void setOnDispatchKeyEventListener(OnKeyDispatchCallback onDispatchKeyEventListener) {
        if (componentRecyclerView != null) {
            componentRecyclerView.setOnKeyDispatchCallback(onDispatchKeyEventListener);
        }
    }

    public ComponentRecyclerView getComponentRecyclerView() {
        return componentRecyclerView;
    }

    /**
     * Only the handler and the recycler are made here. The engine is built later by
     * initTangramBuilder, so helper setters called before the first request still take effect.
     */
    private void init() {
        handler = new Handler(Looper.getMainLooper());
        initComponentRecyclerView();
    }

    /**
     * Load-more starts disabled and is enabled by startRender only once a response reports a next
     * page. Clipping is turned off so that focused or scaled children can draw beyond the recycler
     * bounds.
     */
    private void initComponentRecyclerView() {
        if (componentRecyclerView == null) {
            componentRecyclerView = new ComponentRecyclerView(getContext());
            addView(componentRecyclerView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            componentRecyclerView.setTangramInsert(this);
            componentRecyclerView.addOnScrollListener(onScrollListener);
            componentRecyclerView.setFocusCenterOffsetHeight(0);
            componentRecyclerView.setOnLoadMoreListener(this);
            componentRecyclerView.setClipChildren(false);
            componentRecyclerView.setClipToPadding(false);
            componentRecyclerView.setEnableLoadMore(false);
            componentRecyclerView.setOnScrollToTop(this);
        }
    }

    /**
     * Restores focus to the last focused child if the recycler remembers one; otherwise the
     * recycler chooses its default focus target.
     */
    public boolean focusNow() {
        if (componentRecyclerView != null && componentRecyclerView.hasLastFocusView()) {
            return componentRecyclerView.getLastFocusView().requestFocus();
        } else if (componentRecyclerView != null) {
            return componentRecyclerView.defaultFocus();
        } else {
            return false;
        }
    }

    /**
     * Forgets the remembered focus child only when focus has already left the recycler, so the
     * current focus is kept.
     */
    public void releaseFocus() {
        if (componentRecyclerView != null && !componentRecyclerView.hasFocus()) {
            componentRecyclerView.removeLastFocusView();
        }
    }


    /**
     * Interception only considers BACK or ESCAPE on ACTION_DOWN; ACTION_UP and all other keys
     * always reach super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (backPressIntercept == null) {
            return super.dispatchKeyEvent(event);
        }
        // When the interceptor returns true, the press is consumed here; when it returns false,
        // normal dispatch continues.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) &&
            event.getAction() == KeyEvent.ACTION_DOWN && backPressIntercept.interceptBackPress(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 请求数据信息
     *
     * @param api
     * @param apiVersion
     * @param requestParams
     */
    public void setRequestInfo(String api, String apiVersion, Map<String, String> requestParams) {
        // These stay as the reset point: reload and destroy copy them into the current request
        // fields, and loadPageData falls back to them while those fields are null.
        this.initialRequestApi = api;
        this.initialRequestApiVersion = apiVersion;
        this.initialRequestParams = requestParams;
    }

    /**
     * 如果已有页面数据，这里传入 pageData
     *
     * @param pageData
     */
    public void setPageData(JSONObject pageData) {
        // With data already present, onPageCreate renders it directly and no first request is
        // made.
        this.pageData = pageData;
        this.initialPageData = pageData;
    }

    /**
     * The engine may not exist yet; in that case initTangramBuilder and startRender apply this
     * support when they run.
     */
    public void setStyleSupport(IStyleSupport styleSupport) {
        this.styleSupport = styleSupport;
        if (containerEngine != null) {
            containerEngine.setStyleSupport(styleSupport);
        }
    }

    /**
     * 是否有数据
     *
     * @return
     */
    public boolean isEmpty() {
        return tangramCards == null || tangramCards.isEmpty();
    }

    /**
     * 请求页面数据
     */
    public void requestComponentData() {
        // Requests are ignored while the page is hidden or not yet created.
        if (pageExit) {
            return;
        }
        initTangramBuilder();
        // Only the first page is fetched here. Any existing pageData, any rendered cards or a
        // request in flight skips it, as does a missing request helper.
        if (mtopRequestHelper != null && !isRequestIng && pageData == null && tangramCards == null) {
            loadPageData(true);
        }
    }

    public void setFirstChildFocus(boolean focus){
        if(componentRecyclerView!=null) {
            componentRecyclerView.setFocusFirstChild(focus);
        }
    }

    public void setVenueProtocolInstance(IVenueProtocol iVenueProtocol) {
        venueProtocol = iVenueProtocol;
    }

    /**
     * 初始化 tangram builder，创建 container engine 并注入各 helper。
     */
    private void initTangramBuilder() {
        // Runs at most once per view, because builder stays set after the first call.
        if (builder != null) {
            return;
        }
        // Helpers are resolved first because the image setter and the service registrations below
        // read these fields.
        initLegoHelpers();
        // Installs the global image setter, which forwards each URL to this view's image helper at
        // call time.
        TangramBuilder.init(getContext(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                imageLoadHelper.disPlayImage(url, view);
            }
        }, ImageView.class);

        builder = TangramBuilder.newInnerBuilder(getContext(), false);


        // Cell types have to be registered on the builder before build, because the engine is
        // created from it.
        IVenueProtocol protocol = getVenueProtocol();
        protocol.cellRegister(builder);
        containerEngine = builder.build();



        // Lets cells trigger a full reload, schedule a timed reload through setReloadTime, or make
        // the next reload a no-op.
        containerEngine.register(PageLoadHelper.class, new PageLoadHelper() {
            @Override
            public void reloadPage() {
                reloadCurrentPage();
            }

            @Override
            public void setCountDownTarget(final long targetTime) {
                setReloadTime(targetTime);

            }

            @Override
            public void setBlockAccountRefresh(boolean isBlock) {
                blockAccountRefresh = isBlock;
            }
        });

        containerEngine.setStyleSupport(styleSupport);
        // Virtual-view builders from the protocol go into the engine's view factory, and
        // virtual-view images load through the same image helper.
        ViewManager viewManager = containerEngine.getService(ViewManager.class);
        protocol.registerBuilder(viewManager.getViewFactory());
        VafContext vafContext = containerEngine.getService(VafContext.class);
        vafContext.setImageLoaderAdapter(new LegoImageLoaderAdapter(imageLoadHelper));
        // 点击事件
        vafContext.getEventManager().register(0, new ClickProcessorImpl());
        if (actionHandleHelper != null) {
            containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        }



        if (imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
            containerEngine.register(ImageLoadHelper.class, imageLoadHelper);
            containerEngine.register(IInnerImageSetter.class, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                    imageLoadHelper.disPlayImage(url, view);
                }
            });
        }


        // Walks the currently attached children in order and focuses the first one that is
        // focusable itself or has a focusable descendant.
        containerEngine.register(ItemFocusHelper.class, new ItemFocusHelper() {
            @Override
            public void requestFirstItemFocus() {
                if (componentRecyclerView != null) {
                    try {
                        for (int i = 0; i < componentRecyclerView.getChildCount(); i++) {
                            View child = componentRecyclerView.getChildAt(i);
                            boolean hasFocusable = child.isFocusable() || child.hasFocusable();
                            if (hasFocusable) {
                                child.requestFocus();
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });


        if (imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
        }


        if (userManagerHelper != null) {
            containerEngine.register(UserManagerHelper.class, userManagerHelper);
        }

        if (uriHandleHelper != null) {
            containerEngine.register(UriHandleHelper.class, uriHandleHelper);
        }
        if (utHelper != null) {
            containerEngine.register(UTHelper.class, utHelper);
        }
        if (mtopRequestHelper != null) {
            containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);
        }
        if (pageColorProtocolHelper != null) {
            containerEngine.register(PageColorProtocolHelper.class, this);
        }
        if (exposureSupport != null) {
            containerEngine.register(ExposureSupport.class, exposureSupport);
        }
        // Binding happens last, after every service is registered, so cells created for the
        // recycler can find them.
        containerEngine.bindView(componentRecyclerView);
    }

    /**
     * 是否滚动到顶部
     *
     * @return
     */
    public boolean isScrollToTop() {
        // Checks the recycler directly instead of totalDy, so it is correct even before any scroll
        // event has been counted.
        return !componentRecyclerView.canScrollVertically(-1);
    }

    /**
     * Nothing happens when the listener's offset already says top.
     */
    public void scrollToTop(final boolean targetChildFocusable) {
        if (totalDy == 0) {
            return;
        }
        if (componentRecyclerView != null) {
            final boolean notScrollToTopState = totalDy != 0;
            componentRecyclerView.removeLastFocusView();
            // The current focusability is saved so that the temporary focus on the recycler itself
            // can be undone after the first item takes focus.
            final boolean selfFocusable = componentRecyclerView.isFocusable();
            final int descendantfocuable = componentRecyclerView.getDescendantFocusability();
            // Making the recycler itself focusable before its descendants gives focus a holder
            // during the jump, while the old child scrolls out of view.
            if (targetChildFocusable) {
                componentRecyclerView.setDescendantFocusability(ComponentRecyclerView.FOCUS_BEFORE_DESCENDANTS);
                componentRecyclerView.setFocusable(true);
                componentRecyclerView.requestFocus();
            }

            // Jumping to position 0 does not trigger the listener's idle handling, so image
            // requests are resumed and the top state is set by hand here.
            componentRecyclerView.scrollToPosition(0);
            if(imageLoadHelper!=null){
                imageLoadHelper.resumeRequests();
            }

            // Because of the early return, notScrollToTopState is true here. The callback
            // therefore runs whenever the page is visible, or even when it is hidden, as long as
            // the recycler holds focus.
            if ((!pageExit && notScrollToTopState) || componentRecyclerView.isFocused()) {
                totalDy = 0;
                // Posted so that the listener and the first-item focus request run after the
                // scroll has been laid out, when the top children are attached.
                componentRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrolledChangeListener != null) {
                            scrolledChangeListener.onScrollChanged(true);
                        }
                        if (targetChildFocusable) {
                            ItemFocusHelper focusHelper = containerEngine.getService(ItemFocusHelper.class);
                            //焦点跳到第一个模块
                            if (focusHelper != null) {
                                focusHelper.requestFirstItemFocus();
                            }
                            componentRecyclerView.setFocusable(selfFocusable);

                            componentRecyclerView.setDescendantFocusability(descendantfocuable);
                        }
                    }
                });
            }
        }
    }

    /**
     * 页面定时刷新
     *
     * @param reloadtime
     */
    private void setReloadTime(long reloadtime) {
        // A target at or before now counts as zero, which cancels any pending timer instead of
        // scheduling it.
        if (reloadtime <= System.currentTimeMillis()) {
            reloadtime = 0;
        }
        if (reloadtime > 0) {
            reloadTime = reloadtime;
            // If a timer is already running, only reloadTime changes and the running task picks up
            // the new target on its next tick.
            if (timer == null) {
                timer = new Timer();
                // The first check comes after 500 ms and then every 800 ms. For a target 5 seconds
                // away, the reload is posted on the first tick at or past the target, about 5.3
                // seconds in, after which the timer is cancelled.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (reloadTime > 0) {
                            long timegap = reloadTime - System.currentTimeMillis();
                            if (timegap <= 0) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = null;
                                if (handler != null) {
                                    // The timer thread is not the UI thread, so the reload is
                                    // posted through the main-looper handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadCurrentPage();
                                        }
                                    });
                                }
                            }
                        } else {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                        }
                    }
                }, 500, 800);
            }
        } else {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }
    }

    /**
     * 初始化未设置的 helper
     */
    private void initLegoHelpers() {
        // Only missing helpers are filled in from LegoHelperBinder, so values given through the
        // setters win. The action handler and page-color helper are never defaulted here.
        if (imageLoadHelper == null) {
            imageLoadHelper = LegoHelperBinder.getAbility(this).getImageLoadHelper();
        }

        if (userManagerHelper == null) {
            userManagerHelper = LegoHelperBinder.getAbility(this).getUserManagerHelper();
        }
        if (uriHandleHelper == null) {
            uriHandleHelper = LegoHelperBinder.getAbility(this).getUriHandleHelper();
        }
        if (utHelper == null) {
            utHelper = LegoHelperBinder.getAbility(this).getUtHelper();
        }
        if (mtopRequestHelper == null) {
            mtopRequestHelper = LegoHelperBinder.getAbility(this).getMtopRequestHelper();
        }
        if (exposureSupport == null) {
            exposureSupport = LegoHelperBinder.getAbility(this).getExposureSupport();
        }
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setPageColorProtocolHelper(PageColorProtocolHelper pageColorProtocolHelper) {
        this.pageColorProtocolHelper = pageColorProtocolHelper;
    }

    public void setExposureSupport(ExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }

    /**
     * Only the virtual-view image adapter is swapped on an existing engine. Services registered
     * earlier keep the instance they were given, while the image-setter closures read this field
     * on every call.
     */
    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
        if (containerEngine != null) {
            VafContext vafContext = containerEngine.getService(VafContext.class);
            vafContext.setImageLoaderAdapter(new LegoImageLoaderAdapter(imageLoadHelper));
        }
    }


    /**
     * This setter and the ones below only affect engine services if called before
     * initTangramBuilder, because registration happens once there.
     */
    public void setUtHelper(UTHelper helper) {
        this.utHelper = helper;
    }


    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }


    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }


    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public TangramEngine getContainerEngine() {
        return containerEngine;
    }

    /**
     * 滚动监听
     *
     * @param listener
     */
    public void setScrolledChangeListener(TangramScrolledChange listener) {
        this.scrolledChangeListener = listener;
    }


    /**
     * A response that arrived while hidden is rendered now and the request flag is cleared;
     * without one, the attached children are told they are back in the foreground.
     */
    public void onPageShow() {
        pageExit = false;
        if (pendingData != null) {
            startRender(pendingData, false);
            isRequestIng = false;
            pendingData = null;
        } else if (componentRecyclerView != null) {
            for (int i = 0; i < componentRecyclerView.getChildCount(); i++) {
                View childview = componentRecyclerView.getChildAt(i);
                if (childview instanceof IRecyclableView) {
                    ((IRecyclableView) childview).onSwitchedToForeGround();
                }
            }
        }
        // utFlag ensures a single enter event per report. onPageHide sends exit without clearing
        // it, so showing again after a hide does not send another enter.
        if (report != null && !utFlag) {
            utFlag = true;
            ComponentUtUtil.utEnterPage(utHelper, report);
        }
    }

    /**
     * Existing page data goes straight to resolvePageData; otherwise the first page is requested,
     * which needs the request helper and request info.
     */
    public void onPageCreate() {
        pageExit = false;
        if (pageData != null) {
            resolvePageData(pageData, false);
        } else {
            requestComponentData();
        }
    }

    /**
     * Sending the exit event and background notice does not clear the rendered data, so onPageShow
     * can resume without a reload.
     */
    public void onPageHide() {
        pageExit = true;
        if (report != null) {
            ComponentUtUtil.utExitPage(utHelper, report);
        }
        if (componentRecyclerView != null) {
            for (int i = 0; i < componentRecyclerView.getChildCount(); i++) {
                View childview = componentRecyclerView.getChildAt(i);
                if (childview instanceof IRecyclableView) {
                    ((IRecyclableView) childview).onSwitchedToBackground();
                }
            }
        }
    }

    public void setAutoSwitchLine(boolean autoSwtich) {
        if (componentRecyclerView != null) {
            componentRecyclerView.setAutoSwitchLine(autoSwtich);
        }
    }

    @Override
    public void OnScrollToTop(boolean isScrolltop) {

    }

    /**
     * The engine data is cleared and the request state goes back to the initial request info, so a
     * later onPageCreate starts from the first page again.
     */
    public void onPageDestroy() {

        if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
            containerEngine.getGroupBasicAdapter().setData(null);
            containerEngine.getGroupBasicAdapter().clearData();
            containerEngine.clearData();
        }


        pendingData = null;
        requestParams = initialRequestParams;
        requestApiVersion = initialRequestApiVersion;
        requestApi = initialRequestApi;
        pageData = null;
        tangramCards = null;
        hasNextPage = false;
        pageExit = true;
        utFlag = false;
        report = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        // The global TangramBuilder state set up by TangramBuilder.init in initTangramBuilder is
        // torn down.
        TangramBuilder.destory();
    }

    /**
     * Hook for subclasses, run when the reload dialog is dismissed with back.
     */
    protected void onDialogBackPress() {
    }

    public JSONObject getPageData() {
        return pageData;
    }

    /**
     * Called by the recycler once load-more is enabled and the end of the list is reached.
     */
    @Override
    public void onLoadMore() {
        requestLoadPageData();
    }

    /**
     * 翻页加载数据
     */
    private void requestLoadPageData() {
        //处理翻页
        if (mtopRequestHelper != null && hasNextPage && !isRequestIng) {
            // The flag is set before the request so that repeated load-more callbacks are ignored
            // until startRender or onError clears it.
            isRequestIng = true;
            loadPageData(false);
        }
    }


    //重新获取页面数据
    public void reloadCurrentPage() {
        // Any parked response, request flag and timer are dropped first, so even a blocked or
        // skipped reload leaves no stale state.
        pendingData = null;
        isRequestIng = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // A reload blocked through PageLoadHelper or the setter is used up by this one call, and
        // the following reload proceeds.
        if (blockAccountRefresh) {
            blockAccountRefresh = false;
            return;
        }
        if (!hasRequestInfo()) {
            return;
        }
        // Focus is read before the data is cleared so the first new child can take it back once
        // the page re-renders.
        boolean hasFocus = hasFocus();
        // Detached views skip the request entirely; the cleared pendingData and timer stay
        // cleared.
        if (getParent() != null) {
            if (containerEngine != null && containerEngine.getGroupBasicAdapter() != null) {
                containerEngine.getGroupBasicAdapter().setData(null);
                containerEngine.getGroupBasicAdapter().clearData();
                containerEngine.clearData();
            }
            requestParams = initialRequestParams;
            requestApiVersion = initialRequestApiVersion;
            requestApi = initialRequestApi;
            pageData = null;
            report = null;
            tangramCards = null;
            hasNextPage = false;
            // Load-more callbacks are blocked until the fresh first page renders; true loading
            // shows the full-page loading and error handling.
            isRequestIng = true;
            releaseFocus();
            componentRecyclerView.setFocusFirstChild(hasFocus);
            loadPageData(true);
        }
    }

    /**
     * Reload is possible only when all three initial request values exist, whether they came from
     * setRequestInfo or from the first response in startRender.
     */
    private boolean hasRequestInfo() {
        return !TextUtils.isEmpty(initialRequestApi) && !TextUtils.isEmpty(initialRequestApiVersion) &&
                initialRequestParams != null;
    }

    /**
     * showLoadingView is true for first-page loads and reloads, where a failure opens the retry
     * dialog, and false for paging, where a failure only shows a toast.
     */
    private void loadPageData(final boolean showLoadingView) {

        // Null current fields fall back to the initial ones, which is the case for the first
        // request after construction.
        if (requestApi == null) {
            requestApi = initialRequestApi;
        }
        if (requestApiVersion == null) {
            requestApiVersion = initialRequestApiVersion;
        }
        if (requestParams == null) {
            requestParams = initialRequestParams;
        }

        if (TextUtils.isEmpty(requestApi) || TextUtils.isEmpty(requestApiVersion)) {
            isRequestIng = false;
            LogUtils.e("TangramView", "requestApi or requestApiVersion is empty!!");
            return;
        }


        // The request is made without null-checking mtopRequestHelper; every caller checks it
        // before calling.
        mtopRequestHelper.mtopRequest(requestApi, requestApiVersion, requestParams, showLoadingView, false,
                new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject data) {
                        try {
                            // Success only parses the data; isRequestIng is cleared later by
                            // startRender or when the data yields no ComponentMO.
                            resolvePageData(data, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int statusCode, String retCode, String errorMessage) {

                        try {
                            isRequestIng = false;
                            if (showLoadingView) {
                                showReloadDialog(errorMessage);
                            } else {
                                // A retCode of "ANDROID_SYS_LOGIN_CANCEL" suppresses the toast;
                                // every other paging error shows the server's message.
                                if (!"ANDROID_SYS_LOGIN_CANCEL".equals(retCode) && getContext() != null) {
                                    UI3Toast.makeToast(getContext(), errorMessage).show();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true tells the request helper the error has been handled here.
                        return true;
                    }
                });
    }

    private void showReloadDialog(String errorMessage) {
        // A null or empty server message is replaced with a fixed default text so that the dialog
        // is never blank.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "前方拥堵，刷新一下试试";
        }
        CustomErrorDialog comErrorDialog = new CustomErrorDialog(getContext());
        // The dialog's button retries with a full reload; back is passed to the subclass hook.
        comErrorDialog.setOnCallback(new TVOPToastView.OnCallback() {
            @Override
            public void onClick(View view) {
                reloadCurrentPage();
            }

            @Override
            public void onBackPress() {
                onDialogBackPress();
            }
        });
        comErrorDialog.setMsg(errorMessage);
        comErrorDialog.setOpt("刷新");
        comErrorDialog.show();
    }


    /**
     * Builds a top-to-bottom gradient from the given colors; any Throwable during construction
     * gives null instead.
     */
    protected Drawable getPageBgDrawable(int[] color) {
        try {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 解析页面数据
     */
    private void resolvePageData(JSONObject data, boolean isCache) {
        // Called both for preset data and for every response, so the engine is built on demand
        // here as well.
        initTangramBuilder();
        setHeaderData(data);
        // Only the first page's JSON is kept, so later pages do not replace pageData.
        if (pageData == null) {
            pageData = data;
        }
        TemplateManager.getInstance(getContext()).setUtHelperWeakReference(utHelper);
        setPageStyle(data);
        // Unparseable data ends the request without rendering, which frees isRequestIng for
        // another load-more attempt.
        final ComponentMO componentMO = ComponentMO.createFromJSONObject(data);
        if (componentMO == null) {
            isRequestIng = false;
            return;
        }
        // Each entry maps a virtual-view type to its template URL in the shared TemplateManager,
        // and the type is collected so its template can be initialized.
        JSONArray virtualViews = componentMO.getVirtualViewTemplate();
        final List<String> typelist = new ArrayList<>();
        if (virtualViews != null && virtualViews.length() >= 0) {
            for (int i = 0; i < virtualViews.length(); i++) {
                JSONObject virtualObject = virtualViews.optJSONObject(i);
                if (virtualObject != null) {
                    String templateUrl = virtualObject.optString("template");
                    String type = virtualObject.optString("type");
                    TemplateManager.getInstance(getContext()).mapTypeUrl(type, templateUrl);
                    typelist.add(type);
                }
            }
        }

        // Rendering waits for template initialization, so cards using virtual views have their
        // templates registered before the engine builds them.
        TemplateManager.getInstance(getContext()).initTemplates(typelist, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean initstatus, List<String> buslist) {
                // buslist holds the types whose templates loaded. Each one is registered with the
                // protocol, after which the builder and engine are updated.
                if (buslist != null) {
                    for (String bustype : buslist) {
                        getVenueProtocol().registerVirtualViewTemplate(bustype, TemplateManager.getInstance(getContext()).getTemplate(bustype));
                    }
                    getVenueProtocol().virtualViewRegister(builder);
                    getVenueProtocol().setVirtualViewTemplate(containerEngine);
                }

                // Posted to the main-thread handler so rendering runs on the UI thread, whatever
                // thread the callback arrives on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRender(componentMO, isCache);
                    }
                });
                // A report is sent only when some requested types failed. For example, 3 requested
                // types and 2 supported ones send "template_problem" listing all three under
                // "types" and the two under "supports".
                if (utHelper != null && typelist != null && !typelist.isEmpty()) {
                    if (buslist != null && buslist.size() == typelist.size()) {
                        return;
                    }
                    JSONObject param = new JSONObject();
                    JSONArray types = new JSONArray();
                    for (String type : typelist) {
                        types.put(type);
                    }
                    JSONArray supporttypes = new JSONArray();
                    if (buslist != null) {
                        for (String type : buslist) {
                            supporttypes.put(type);
                        }
                    }
                    try {
                        param.put("types", types);
                        param.put("supports", supporttypes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    utHelper.utCustomHit("tangrampage", "template_problem", param);
                }

            }
        });
    }

    /**
     * An instance given through the constructor or setter takes priority; otherwise the shared
     * singleton is used.
     */
    private IVenueProtocol getVenueProtocol() {
        return venueProtocol == null ? VenueProtocol.getInstance() : venueProtocol;
    }

    /**
     * Adapter position to focus once rendering is done; -1 means none.
     * setRecyclerFirstCenterPosition sets it and the posted focus call resets it.
     */
    private int targetPos = -1;

    private void startRender(ComponentMO componentMO, boolean isCache) {
        // While hidden, a network result is parked for onPageShow; cached data is dropped.
        if (pageExit) {
            if (!isCache) {
                pendingData = componentMO;
            }
            return;
        }
        // A response whose pageId differs from the requested "pageId" param is treated as stale
        // and dropped. For example, requesting "a" and receiving "b" renders nothing but frees the
        // request flag.
        if (!isCache && requestParams != null && requestParams.size() > 0) {
            String pageId = requestParams.get("pageId");
            if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(componentMO.getPageId()) && !pageId.equals(componentMO.getPageId())) {
                isRequestIng = false;
                return;
            }
        }
        // Only the first rendered page with a report sets it and sends the entry event; later
        // pages keep the existing report.
        if (report == null) {
            if (componentMO != null && !TextUtils.isEmpty(componentMO.getReport())) {
                try {
                    report = new JSONObject(componentMO.getReport());
                    // With page events turned off, utFlag is set so onPageShow will not send enter
                    // again. The report's eventId then decides between an enter event and an
                    // exposure event.
                    if (!isPageEvent) {
                        utFlag = true;
                        if ("2001".equals(report.optString("eventId"))) {
                            ComponentUtUtil.utEnterPage(utHelper, report);
                        } else {
                            ComponentUtUtil.utExpose(utHelper, report, true);
                        }
                    } else {
                        ComponentUtUtil.utEnterPage(utHelper, report);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (!TangramViewMetrics.isInit()) {
                TangramViewMetrics.initWith(getContext());
            }
            if (componentMO.getContainer() != null && componentMO.getContainer().length() > 0) {
                JSONArray data = componentMO.getContainer();
                containerEngine.setStyleSupport(styleSupport);
                List<Card> cards = containerEngine.parseData(data);
                // On the first page, only the first card that has a cell with param anchor "true"
                // is marked; the loop stops there.
                if (tangramCards == null) {
                    tangramCards = cards;
                    for (Card card : tangramCards) {
                        if (card.getCells() == null) {
                            continue;
                        }
                        for (int i = 0; i < card.getCells().size(); i++) {
                            BaseCell child = card.getCells().get(i);
                            if ("true".equals(child.optStringParam("anchor"))) {
                                card.anchor = true;
                                break;
                            }
                        }
                        if (card.anchor) {
                            break;
                        }
                    }
                } else {
                    // Later pages are appended to the running list, which keeps insert and remove
                    // indices in page order.
                    tangramCards.addAll(cards);
                }
                hasNextPage = componentMO.isHasNextPage();
                // The old load-more card is taken out before the new cards are appended, so it
                // always stays at the very end.
                if (containerEngine.getGroupBasicAdapter().getItemCount() > 0 && loadMoreCard != null) {
                    containerEngine.removeBatchBy(loadMoreCard);
                }
                containerEngine.appendBatchWith(cards);
                // A fresh load-more card follows the new cards only while the server reports a
                // next page.
                if (hasNextPage) {
                    loadMoreCard = LoadMoreCardUtil.getLoadMoreCard(containerEngine);
                    containerEngine.appendWith(loadMoreCard);
                } else {
                    componentRecyclerView.setEnableLoadMore(false);
                }
                setRecyclerFirstCenterPosition();
            } else {
                // A response with no container ends paging and removes any trailing load-more
                // card.
                hasNextPage = false;
                componentRecyclerView.setEnableLoadMore(false);
                if (loadMoreCard != null) {
                    containerEngine.removeBatchBy(loadMoreCard);
                }
            }
            isRequestIng = false;
            // The first response can supply the initial request info when none was set, which
            // makes later reloads possible for preset page data.
            if (initialRequestApi == null) {
                initialRequestApi = componentMO.getRequestApi();
            }
            if (initialRequestApiVersion == null) {
                initialRequestApiVersion = componentMO.getRequestApiVersion();
            }
            if (initialRequestParams == null) {
                initialRequestParams = VenueProtocolUtil.JSONtoMap(componentMO.getRequestParams());
            }
            // Each response sets the request for the next page, so paging follows whatever api and
            // params the server returns.
            requestApi = componentMO.getRequestApi();
            requestApiVersion = componentMO.getRequestApiVersion();
            requestParams = VenueProtocolUtil.JSONtoMap(componentMO.getRequestParams());
            componentRecyclerView.setEnableLoadMore(hasNextPage);

            // A focus target found by setRecyclerFirstCenterPosition is focused after a 1 ms
            // delay, once the appended items are laid out.
            if (targetPos != -1 && componentRecyclerView != null && !pageExit) {
                componentRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        componentRecyclerView.focusPos(targetPos);
                        targetPos = -1;
                    }
                }, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hook for subclasses to apply page styling from the raw data; it runs before the data is
     * parsed into components.
     */
    protected void setPageStyle(JSONObject data) {

    }

    /**
     * Builds a detached BaseCell from the "header" object, with its own service manager and parsed
     * style, so the header view can be set up outside the recycler.
     */
    public void setHeaderData(JSONObject data) {
        if (headerCell == null || data == null) {
            return;
        }
        JSONObject headerObj = data.optJSONObject("header");
        if (headerObj == null) {
            return;
        }
        BaseCell baseCell = new BaseCell();
        baseCell.serviceManager = new CustomServiceManager();
        baseCell.style = new Style();
        baseCell.style.parseWith(headerObj.optJSONObject("style"));
        String type = headerObj.optString("type");
        baseCell.stringType = headerObj.optString("type");
        baseCell.extras = headerObj;
        View headerView = null;
        if (headerCell instanceof View) {
            headerView = (View) headerCell;
        }
        // Only the "top_header_venue_v1" type initializes and shows the header; any other type
        // hides it when the header is a View.
        if ("top_header_venue_v1".equals(type)) {
            if (headerCell == null) {
                return;
            }
            headerCell.cellInited(baseCell);
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    public void setPageEvent(boolean isPageEvent) {
        this.isPageEvent = isPageEvent;
    }

    /**
     * Finds the adapter position of the anchored cell by counting the cells of the cards before
     * it. For example, cards of 3 and 4 cells with the anchor at the third cell of the second card
     * give targetPos 3 + 2 = 5.
     */
    private void setRecyclerFirstCenterPosition() {
        if (containerEngine == null || componentRecyclerView == null) {
            return;
        }
        List<Card> cards = containerEngine.getGroupBasicAdapter().getGroups();
        int pos = 0;
        for (Card card : cards) {
            if (!card.anchor) {
                pos += card.getCells().size();
                continue;
            }
            // Clearing the mark means the anchor is focused only once, even though this method
            // runs again after every page.
            card.anchor = false;
            if (card.getCells() != null) {
                for (BaseCell cell : card.getCells()) {
                    if ("true".equals(cell.optStringParam("anchor"))) {
                        targetPos = pos;
                        break;
                    }
                    pos++;
                }
            }

            break;
        }
        // Whenever the first group has cells, the first center position is set to one less than
        // the first-column size.
        if (cards != null && cards.get(0) != null && cards.get(0).getCells() != null) {
            int firstPos = getFirstColumnSize() - 1;
            componentRecyclerView.setFirstCenterPosition(firstPos);
        }
    }

    /**
     * Counts the leading rows before the first regular card. Title, countdown-title, task and
     * redpack-progress cards add 1 each, and the first other card adds all its cells. For example,
     * a title_row followed by a 5-cell card gives 6, so the center position becomes 5.
     */
    private int getFirstColumnSize() {
        if (containerEngine.getGroupBasicAdapter() != null && containerEngine.getGroupBasicAdapter().getGroups() != null) {
            List<Card> cards = containerEngine.getGroupBasicAdapter().getGroups();
            int size = 0;
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if (card == null || card.getCells() == null || card.getCells().size() <= 0) {
                    continue;
                }
                BaseCell cell = card.getCells().get(0);
                if (TextUtils.equals(cell.stringType, "countdown_title_row") || TextUtils.equals(cell.stringType, "title_row") || TextUtils.equals(cell.stringType, "task_card")) {
                    size += 1;
                    continue;
                } else if (TextUtils.equals(cell.stringType, "element_redpack_package")) {
                    // A redpack package without showText "true" ends the count at that card; with
                    // the text shown it counts as 1 and the scan goes on.
                    if(!"true".equals(cell.extras.optString("showText"))){
                        size += 1;
                        return size;
                    }
                    size += 1;
                    continue;
                } else if (TextUtils.equals(cell.stringType, "element_redpack_progress")) {
                    size += 1;
                    continue;
                }
                return size + card.getCells().size();
            }
        }
        // Zero is returned when there are no groups, or when every group has no cells or is one of
        // the single-row types; the center position then becomes -1.
        return 0;
    }

    /**
     * The page-color callbacks here do nothing; subclasses can override them.
     */
    @Override
    public void showBannerPageColor(String bannerUrl, String bannerMd5) {
    }

    @Override
    public void showDefaultPageColor() {
    }

    public void setBlockAccountRefresh(boolean blockAccountRefresh) {
        this.blockAccountRefresh = blockAccountRefresh;
    }

    /**
     * Detaching stops the reload timer, so no reload is posted to a view that is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Insert is delegated to LoadMoreCardUtil, with pos taken as an index into the rendered card
     * list.
     */
    @Override
    public boolean insert(int pos, JSONObject jsonObject) {
        return LoadMoreCardUtil.insertData(containerEngine, tangramCards, pos, jsonObject);
    }

    /**
     * The index counts only content cards in tangramCards and not the load-more card, so
     * out-of-range values return false without changing anything.
     */
    @Override
    public boolean remove(int i) {
        if(i<0||i>=tangramCards.size()){
            return false;
        }
        Card card = tangramCards.remove(i);
        containerEngine.removeBatchBy(card);
        return true;
    }

    /**
     * Focus is delegated to the recycler; index is an adapter position, and true is returned
     * regardless of the outcome.
     */
    @Override
    public boolean focus(int index) {
        componentRecyclerView.focusPos(index);
        return true;
    }


    /**
     * 页面监听
     *
     */
    public interface TangramScrolledChange {
        /**
         * 监听滚动状态
         *
         * @param fromTop
         */
        void onScrollChanged(boolean fromTop);
    }

    /**
     * The callback is consulted only for BACK or ESCAPE key-downs while an interceptor is set;
     * returning true consumes the event.
     */
    public interface IBackPressIntercept {
        /**
         * @param event
         * @return true intercept, return super.dispatchKeyEvent() if not overrided;
         */
        boolean interceptBackPress(KeyEvent event);
    }
}
