/*
 * Builds the top header of a TV home or venue page: a flipping search bar, a slogan picture that
 * briefly turns into a text tip, rows of right-side and action buttons, and an app-update entry.
 * cellInited fills the header once from the tangram cell's parameters and then asks the server for
 * fresh data, and the reply runs through the same setHeaderData path. Later refreshes go through
 * requestHeader, triggered by a V2 login success or by a button's refresh listener. Animations
 * wait for the FloatLayer callback to set isDismiss, so data that arrives earlier only marks
 * itself loaded. Focus handling keeps left and right moves inside the header and switches every
 * child between an activated and an inactive look through the shared isChildViewsActivated flag.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.widget.MarqueeView;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.Map;

/**
 * A ConstraintLayout that is also a tangram cell view, and the focus and click listener for its
 * own children. Its helpers are injected through setters or taken from the cell's service manager,
 * and calls that depend on a helper skip their work while it is null.
 */
public class HomeHeaderViewCell extends ConstraintLayout implements ITangramViewLifeCycle, View.OnFocusChangeListener, View.OnClickListener {
    public static final String API = "mtop.taobao.garvotra.tangram.data.getHeaderDetail";
    public static final String API_VERSION = "1.0";
    /**
     * Default gap in milliseconds between search-text flips, used when the data gives no positive
     * intervalDuration. It also serves as the slogan-revert delay.
     */
    private static final int SEARCH_ANIMATION_DURATION = 3000;
    /**
     * Length in milliseconds of the animation that widens the slogan text tip from zero to full
     * width.
     */
    private static final long SLOGAN_ANIMATION_DURATION = 600;
    /**
     * Header type values compared in setHeaderData: home v1 gets the slogan and search bar, venue
     * v2 gets the action buttons, and every other type hides the search bar.
     */
    public static final String TYPE_TOP_HEADER_HOME_V1 = "top_header_home_v1";
    public static final String TYPE_TOP_HEADER_VENUE_V1S = "top_header_venue_v1";
    public static final String TYPE_TOP_HEADER_VENUE_V2S = "top_header_venue_v2";
    private ActionHandleHelper actionHandleHelper;
    private ApkUpdateHelper apkUpdateHelper;
    private FrameLayout flApkUpdate;
    private FrameLayout flSearch;
    private HomeHeaderActionBtnsView hhActionBtnsView;
    private HomeHeaderBtnsView hhbRightLayout;
    private ImageLoadV2Helper imageLoadV2Helper;
    private ImageView imgApkUpdate;
    private ImageView imgSearchIcon;
    private ImageView imgSlogan;
    /**
     * Milliseconds between search flips, set by initSearchView. startSloganTextAnimation also uses
     * it as the delay before the slogan tip reverts when the marquee has no texts; it stays 0 if
     * initSearchView never ran.
     */
    private int intervalDuration;
    /**
     * The update entry needs both this flag and isRequestDataDone. Whichever of the update notice
     * and the server reply comes second is the one that calls showApkUpdateStyle.
     */
    private boolean isApkUpdate;
    /**
     * Whether the group currently has the activated look. The setChildViewsActivated overloads use
     * it to skip repeated activation.
     */
    private boolean isChildViewsActivated;
    /**
     * When true, cellInited skips the cell-parameter render and the server request, so the
     * header's data must come from elsewhere.
     */
    private boolean isLocalData;
    private boolean isRequestDataDone;
    private LinearLayout llSearchRight;
    private MtopRequestHelper mtopRequestHelper;
    private MarqueeView mvSearchView;
    private ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener;
    private String pageId;
    private UserManagerHelper.ResultListener resultListener;
    private JSONObject searchReport;
    /**
     * Parsed slogan text, kept so startAnimation can replay the widening animation after the float
     * layer closes.
     */
    private Spanned sloganSpanned;
    private Animation sloganTextAnimation;
    private int topMargin;
    private TextView tvApkUpdateTip;
    private TextView tvBtnFocusTip;
    private TextView tvSearchTip;
    private TextView tvSloganTip;
    private UriHandleHelper uriHandleHelper;
    private UserManagerHelper userManagerHelper;
    private UTHelper utHelper;
    /**
     * Key under which this view registers its FloatLayer callback in cellInited and removes it in
     * onDetachedFromWindow.
     */
    private String sloganKey = "slogan";
    /**
     * These two flags record that slogan text and search texts have been set, so startAnimation
     * only animates parts that have content.
     */
    private boolean isLoadedTvSloganTip = false;
    private boolean isLoadedSearchView = false;
    /**
     * Set once the float layer reports no float or a dismissal. After that, slogan or search data
     * that loads later starts animating at once instead of waiting.
     */
    private boolean isDismiss = false;
    /**
     * Makes cellInited load cell data and request the server only once; setInited lets the owner
     * clear it to force another load.
     */
    private boolean isInited = false;
    /**
     * Lets focus leave the header to the left and changes how focus activates children. It is read
     * in focusSearch, onFocusChange and initRightBtns, so it should be set before data arrives.
     */
    private boolean canFindFocusOut = false;
    /**
     * Pixel sizes read while the instance is built. dp2 is the stroke width of the search
     * backgrounds and the gap under the button focus tip; dp24 and dp12 size that tip's width and
     * text.
     */
    int dp2 = getResources().getDimensionPixelOffset(R.dimen.values_dp_2);
    int dp24 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_24);
    int dp12 = getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_12);

    public HomeHeaderBtnsView getHhbRightLayout() {
        return this.hhbRightLayout;
    }

    public HomeHeaderViewCell(Context context) {
        this(context, null);
    }

    public HomeHeaderViewCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here: it inflates the header layout and wires the child views before
     * any data or helper is set.
     */
    public HomeHeaderViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this layout, so
        // findViewById in initView can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_garvotra_home_view_layout, this);
        initView();
    }

    private void initView() {
        this.flSearch = (FrameLayout) findViewById(R.id.fl_search);
        this.mvSearchView = (MarqueeView) findViewById(R.id.mv_search_view);
        this.llSearchRight = (LinearLayout) findViewById(R.id.ll_search_right);
        this.imgSearchIcon = (ImageView) findViewById(R.id.img_search_icon);
        this.tvSearchTip = (TextView) findViewById(R.id.tv_search_tip);
        this.imgSlogan = (ImageView) findViewById(R.id.img_slogan);
        this.hhbRightLayout = (HomeHeaderBtnsView) findViewById(R.id.hhb_right_layout);
        this.tvSloganTip = (TextView) findViewById(R.id.tv_slogan_tip);
        this.flApkUpdate = (FrameLayout) findViewById(R.id.fl_apk_update);
        this.imgApkUpdate = (ImageView) findViewById(R.id.img_apk_update);
        this.tvApkUpdateTip = (TextView) findViewById(R.id.tv_apk_update_tip);
        this.hhActionBtnsView = (HomeHeaderActionBtnsView) findViewById(R.id.hh_actions);
        // Focus on any action button is routed to onFocusChange, so it activates the whole header
        // like the search bar does.
        this.hhActionBtnsView.setBtnOnFocusChangeListener(this);
        // One refresh listener is shared by both button groups; it re-fetches the header for the
        // current pageId through requestHeader.
        this.onRefreshHeaderListener = new ActionBtn.OnRefreshHeaderListener() {
            @Override
            public void onRefreshHeader() {
                HomeHeaderViewCell.this.requestHeader();
            }
        };
        this.hhActionBtnsView.setOnRefreshHeaderListener(this.onRefreshHeaderListener);
        this.flApkUpdate.setOnClickListener(this);
        this.flSearch.setOnClickListener(this);
        this.flSearch.setOnFocusChangeListener(this);
        // Children start with the inactive look until focus first enters the header.
        this.imgApkUpdate.setActivated(false);
        this.flSearch.setActivated(false);
        this.llSearchRight.setActivated(false);
        this.mvSearchView.setActivated(false);
        this.hhbRightLayout.setBtnOnFocusChangeListener(this);
        this.hhbRightLayout.setOnRefreshHeaderListener(this.onRefreshHeaderListener);
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    /**
     * Stores the helper. When it is a V2 helper, it also registers a login listener that
     * re-fetches the header on success and ignores errors; onDestroy removes that listener.
     */
    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
        if (userManagerHelper instanceof UserManagerV2Helper) {
            this.resultListener = new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    HomeHeaderViewCell.this.requestHeader();
                }

                @Override
                public void onError(int what, String msg) {
                }
            };
            ((UserManagerV2Helper) userManagerHelper).addLoginResultListener(this.resultListener);
        }
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    /**
     * Keeps the helper and at once registers the update listener that reveals the update entry.
     */
    public void setApkUpdateHelper(ApkUpdateHelper apkUpdateHelper) {
        this.apkUpdateHelper = apkUpdateHelper;
        setApkUpdateListener(apkUpdateHelper);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The listener sets isApkUpdate and shows the entry right away only if the server reply has
     * already been handled. Otherwise the onSuccess callback in requestData shows it after
     * rendering.
     */
    private void setApkUpdateListener(ApkUpdateHelper apkUpdateHelper) {
        if (apkUpdateHelper != null) {
            apkUpdateHelper.setApkUpdateListener(new ApkUpdateHelper.ApkUpdateListener() {
                @Override
                public void showApkUpdate() {
                    HomeHeaderViewCell.this.isApkUpdate = true;
                    // When the reply is still pending, only the flag is kept, so the entry never
                    // appears before the header data is in place.
                    if (HomeHeaderViewCell.this.isRequestDataDone) {
                        HomeHeaderViewCell.this.showApkUpdateStyle();
                    }
                }
            });
        }
    }

    /**
     * Called by tangram when the cell binds. A service found in the cell's service manager
     * replaces the helper from the setter, while a missing service leaves the setter's value. Then
     * it applies the cell style, loads the first data, and registers the float-layer gate.
     */
    @Override
    public void cellInited(BaseCell baseCell) {
        if (baseCell.serviceManager != null) {
            if (baseCell.serviceManager.getService(MtopRequestHelper.class) != null) {
                this.mtopRequestHelper = baseCell.serviceManager.getService(MtopRequestHelper.class);
            }
            if (baseCell.serviceManager.getService(ImageLoadV2Helper.class) != null) {
                this.imageLoadV2Helper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            if (baseCell.serviceManager.getService(UriHandleHelper.class) != null) {
                this.uriHandleHelper = baseCell.serviceManager.getService(UriHandleHelper.class);
            }
            if (baseCell.serviceManager.getService(ActionHandleHelper.class) != null) {
                this.actionHandleHelper = baseCell.serviceManager.getService(ActionHandleHelper.class);
            }
            if (baseCell.serviceManager.getService(UTHelper.class) != null) {
                this.utHelper = baseCell.serviceManager.getService(UTHelper.class);
            }
            if (baseCell.serviceManager.getService(ApkUpdateHelper.class) != null) {
                this.apkUpdateHelper = baseCell.serviceManager.getService(ApkUpdateHelper.class);
            }
            // The update listener is registered again here because the helper may have just been
            // replaced by the service manager's instance.
            if (this.apkUpdateHelper != null) {
                setApkUpdateListener(this.apkUpdateHelper);
            }
        }
        setLayout(baseCell.style);
        // The first load uses the cell's own parameters for an immediate render and then asks the
        // server, whose reply re-renders through the same path.
        if (!this.isInited && !this.isLocalData) {
            if (baseCell.style != null) {
                // The marquee's animation height follows the style height when a style exists;
                // otherwise it uses the height this view measured last.
                this.mvSearchView.setAnimationHeight(baseCell.style.height);
            } else {
                this.mvSearchView.setAnimationHeight(getMeasuredHeight());
            }
            JSONObject itemMyTaoObject = baseCell.optJsonObjectParam("buttons");
            JSONObject search = baseCell.optJsonObjectParam("search");
            JSONObject slogan = baseCell.optJsonObjectParam("slogan");
            // The cell parameters use the same keys as the server reply ("type", "buttons",
            // "search", "slogan", "actions", "shopSlogan"), so both feed setHeaderData alike.
            setHeaderData(baseCell.optStringParam("type"), itemMyTaoObject, search, slogan, baseCell.optJsonArrayParam("actions"), baseCell.optJsonObjectParam("shopSlogan"));
            requestData(baseCell.optStringParam(VMConfig.KEY_REQUEST_API), baseCell.optStringParam(VMConfig.KEY_REQUEST_API_VERSION), baseCell.optStringParam(VMConfig.KEY_REQUEST_PARAMS));
            this.isInited = true;
        }
        // While a float layer shows, search flipping pauses. When there is none, or it closes,
        // startAnimation runs and sets isDismiss.
        FloatLayer.addFloatLayerCallback(this.sloganKey, new FloatLayer.FloatLayerCallback() {
            @Override
            public void onNoFloat() {
                HomeHeaderViewCell.this.startAnimation();
            }

            @Override
            public void onShow() {
                HomeHeaderViewCell.this.stopSearchViewFlipping();
            }

            @Override
            public void onDismiss() {
                HomeHeaderViewCell.this.startAnimation();
            }
        });
    }

    /**
     * Starts the slogan widening and the search flipping, each only if its data has loaded. Parts
     * that load later are started by initSloganText and initSearchView through isDismiss.
     */
    private void startAnimation() {
        if (this.isLoadedTvSloganTip) {
            startSloganTextAnimation(this.sloganSpanned);
        }
        if (this.isLoadedSearchView) {
            this.mvSearchView.startFlipping();
        }
        // Set even when nothing has loaded yet, so the loaders start their animations themselves
        // later.
        this.isDismiss = true;
    }

    /**
     * Renders one data set by type. For example, type "top_header_venue_v2" with two actions fills
     * the action buttons and hides the search bar. Type "top_header_home_v1" with a slogan object
     * sets the slogan picture, colour and text and shows the search bar. The "buttons" object
     * feeds the right-side buttons for any type.
     */
    private void setHeaderData(String type, JSONObject myTao, JSONObject search, JSONObject slogan, JSONArray sloganAction, JSONObject shopMyTao) {
        // Action buttons get the current helpers before setData, and are skipped when the actions
        // array is null or empty.
        if (TYPE_TOP_HEADER_VENUE_V2S.equals(type)) {
            if (sloganAction != null && sloganAction.length() > 0) {
                this.hhActionBtnsView.setUserManagerHelper(this.userManagerHelper);
                this.hhActionBtnsView.setUriHandleHelper(this.uriHandleHelper);
                this.hhActionBtnsView.setActionHandleHelper(this.actionHandleHelper);
                this.hhActionBtnsView.setImageLoadV2Helper(this.imageLoadV2Helper);
                this.hhActionBtnsView.setUtHelper(this.utHelper);
                this.hhActionBtnsView.setData(shopMyTao, sloganAction);
            }
        } else if (TYPE_TOP_HEADER_HOME_V1.equals(type) && slogan != null) {
            // Slogan fields that are missing come back from optString as empty strings, and each
            // init method skips empty values.
            initSloganPic(slogan.optString("sloganPic"));
            initSloganBgColor(slogan.optString("sloganBgColor"));
            initSloganText(slogan.optString("sloganText"), slogan.optString("sloganTextColor"));
        }
        // initRightBtns also returns early when the object has no "items".
        if (myTao != null) {
            initRightBtns(myTao);
        }
        // For home v1 the search frame becomes visible even without a search object, in which case
        // it shows no texts or custom colours.
        if (TYPE_TOP_HEADER_HOME_V1.equals(type)) {
            this.flSearch.setVisibility(View.VISIBLE);
            if (search != null) {
                initSearchView(search);
            }
        } else {
            this.flSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one mtop request and renders the reply through setHeaderData.
     */
    private void requestData(String api, String apiVersion, String params) {
        // Without an API name, a version or a request helper, nothing is sent and
        // isRequestDataDone stays false, so a pending update entry stays hidden.
        if (TextUtils.isEmpty(api) || TextUtils.isEmpty(apiVersion) || this.mtopRequestHelper == null) {
            return;
        }
        // If the params string fails to parse, the request still goes out with a null map.
        Map<String, String> paramsMap = null;
        try {
            paramsMap = VenueProtocolUtil.JSONtoMap(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mtopRequestHelper.mtopRequest(api, apiVersion, paramsMap, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int what, JSONObject json) {
                // Rendering errors are caught so the done flag below is still set.
                try {
                    HomeHeaderViewCell.this.setHeaderData(json.optString("type"), json.optJSONObject("buttons"), json.optJSONObject("search"), json.optJSONObject("slogan"), json.optJSONArray("actions"), json.optJSONObject("shopSlogan"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The done flag is set before the check, so an update notice that arrives after
                // this point shows at once.
                HomeHeaderViewCell.this.isRequestDataDone = true;
                if (HomeHeaderViewCell.this.isApkUpdate) {
                    HomeHeaderViewCell.this.showApkUpdateStyle();
                }
            }

            @Override
            public boolean onError(int what, String errCode, String errMessage) {
                Log.e("HomeHeaderViewCell", "getHeaderDetail error :" + errMessage);
                // A failed request also counts as done, so a later update notice shows directly.
                // An update notice that came before the failure is not shown here.
                HomeHeaderViewCell.this.isRequestDataDone = true;
                return true;
            }
        });
    }

    /**
     * Configures and shows the right-side buttons when the "buttons" object has a non-empty
     * "items" array; otherwise the layout's visibility is left as it was.
     */
    private void initRightBtns(JSONObject myTao) {
        if (myTao == null) {
            return;
        }
        JSONArray items = myTao.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return;
        }
        // Helpers are handed over before initRightBtns so the buttons it builds can use them.
        this.hhbRightLayout.setUserManagerHelper(this.userManagerHelper);
        this.hhbRightLayout.setUriHandleHelper(this.uriHandleHelper);
        this.hhbRightLayout.setActionHandleHelper(this.actionHandleHelper);
        this.hhbRightLayout.setImageLoadV2Helper(this.imageLoadV2Helper);
        this.hhbRightLayout.setUtHelper(this.utHelper);
        // The right-side buttons get the same flag that lets focus leave the header.
        this.hhbRightLayout.setNeedVisible(this.canFindFocusOut);
        this.hhbRightLayout.initRightBtns(myTao, items);
        this.hhbRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the tangram style. The margin and padding arrays are read as top, right, bottom,
     * left; for example, margin {10, 0, 5, 20} gives left 20, top 10, right 0, bottom 5.
     */
    private void setLayout(Style style) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (style != null) {
            // The top margin is kept because showBtnFocusTip adds it when placing the focus tip.
            this.topMargin = style.margin[0];
            params.height = style.height;
            params.width = style.width;
            params.setMargins(style.margin[3], this.topMargin, style.margin[1], style.margin[2]);
            setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        }
        // The layout params are set again even without a style, which asks for a new layout pass.
        setLayoutParams(params);
    }

    /**
     * Resumes flipping on rebind only when the marquee has texts and the float-layer gate has
     * opened.
     */
    @Override
    public void postBindView(BaseCell baseCell) {
        if (this.mvSearchView.hasChildView() && this.isDismiss) {
            this.mvSearchView.startFlipping();
        }
    }

    /**
     * Flipping stops while the cell is unbound.
     */
    @Override
    public void postUnBindView(BaseCell baseCell) {
        this.mvSearchView.stopFlipping();
    }

    @Override
    public void onScrollStateChanged(int dx) {
    }

    /**
     * Loads the slogan picture through the image helper. A failed load keeps whatever image was
     * there, and nothing happens without a URL or a helper.
     */
    private void initSloganPic(String sloganPic) {
        if (!TextUtils.isEmpty(sloganPic) && this.imageLoadV2Helper != null) {
            this.imageLoadV2Helper.loadImage(sloganPic, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    HomeHeaderViewCell.this.imgSlogan.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        }
    }

    /**
     * Unregisters the login listener, clears the action buttons' refresh listener and drops every
     * helper. After this call, requests, image loads and reports are skipped by their null checks.
     */
    public void onDestroy() {
        if (this.resultListener != null && (this.userManagerHelper instanceof UserManagerV2Helper)) {
            ((UserManagerV2Helper) this.userManagerHelper).removeLoginResultListener(this.resultListener);
        }
        // With the request helper gone, requestData returns early, so later refresh triggers do
        // nothing.
        this.mtopRequestHelper = null;
        this.imageLoadV2Helper = null;
        this.uriHandleHelper = null;
        this.actionHandleHelper = null;
        this.utHelper = null;
        this.apkUpdateHelper = null;
        if (this.hhActionBtnsView != null) {
            this.hhActionBtnsView.setOnRefreshHeaderListener(null);
        }
        this.userManagerHelper = null;
    }

    /**
     * Gives the slogan tip a rounded, solid background; a colour string that Color.parseColor
     * rejects is caught and the background is left unchanged.
     */
    private void initSloganBgColor(String sloganBgColor) {
        if (!TextUtils.isEmpty(sloganBgColor)) {
            try {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor(sloganBgColor));
                // The corner radius comes from a 16dp dimension resource.
                gd.setCornerRadius((float) getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_16));
                compatibleSetBackground(this.tvSloganTip, gd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the slogan tip text and starts its animation if the gate is open.
     */
    private void initSloganText(String sloganText, String sloganTextColor) {
        // With no text, only the slogan picture is shown and the text tip is never marked loaded.
        if (TextUtils.isEmpty(sloganText)) {
            this.imgSlogan.setVisibility(View.VISIBLE);
            return;
        }
        // From Android N the two-argument fromHtml is used with flags 0, which is the legacy mode;
        // older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.sloganSpanned = Html.fromHtml(sloganText, 0);
        } else {
            this.sloganSpanned = Html.fromHtml(sloganText);
        }
        this.tvSloganTip.setText(this.sloganSpanned);
        // An invalid or empty text colour throws from parseColor and is ignored, which keeps the
        // layout's colour.
        try {
            this.tvSloganTip.setTextColor(Color.parseColor(sloganTextColor));
        } catch (Exception e) {
        }
        // Marks the text as loaded so a later startAnimation can replay it.
        this.isLoadedTvSloganTip = true;
        if (this.isDismiss) {
            startSloganTextAnimation(this.sloganSpanned);
        }
    }

    /**
     * Hides the slogan picture, widens the text tip from zero, and later swaps the picture back.
     * The swap comes on the next search flip when the marquee has texts, or after intervalDuration
     * milliseconds when it has none.
     */
    private void startSloganTextAnimation(Spanned spanned) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.values_sp_18));
        // Target width is the 24dp padding plus the plain text measured at 18sp. For example, text
        // measuring 200px with 24px padding gives 224px, so halfway through the 600ms animation
        // the tip is 112px wide.
        final float textWidth = ((float) getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24)) + textPaint.measureText(spanned.toString());
        // Grows the slogan tip from zero to its full text width
        this.sloganTextAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (HomeHeaderViewCell.this.tvSloganTip != null) {
                    // The width is truncated to whole pixels on each frame.
                    int w = (int) (textWidth * interpolatedTime);
                    HomeHeaderViewCell.this.tvSloganTip.setWidth(w);
                }
            }
        };
        // With no interpolator set, the default interpolator shapes the interpolatedTime values
        // used above.
        this.sloganTextAnimation.setDuration(SLOGAN_ANIMATION_DURATION);
        this.sloganTextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start the picture is hidden and the tip shown at width 0, so the tip does
                // not flash at full width before the first frame.
                if (HomeHeaderViewCell.this.imgSlogan != null) {
                    HomeHeaderViewCell.this.imgSlogan.setVisibility(View.GONE);
                }
                if (HomeHeaderViewCell.this.tvSloganTip != null) {
                    HomeHeaderViewCell.this.tvSloganTip.setWidth(0);
                    HomeHeaderViewCell.this.tvSloganTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.tvSloganTip.startAnimation(this.sloganTextAnimation);
        // Reverts to the picture; the null checks cover a run after the views were released.
        final Runnable showSloganRunnable = new Runnable() {
            @Override
            public void run() {
                if (HomeHeaderViewCell.this.mvSearchView != null && HomeHeaderViewCell.this.tvSloganTip != null && HomeHeaderViewCell.this.imgSlogan != null) {
                    HomeHeaderViewCell.this.tvSloganTip.setVisibility(View.GONE);
                    HomeHeaderViewCell.this.imgSlogan.setVisibility(View.VISIBLE);
                }
            }
        };
        // With search texts, the revert waits for the next flip; without them, a timer is used,
        // since no flip would ever come.
        if (this.mvSearchView.hasChildView()) {
            // This listener acts once: on the first flip it cancels any pending revert, reports
            // the new text's exposure, shows the picture, and installs the plain exposure listener
            // in its place.
            this.mvSearchView.setOnFlipListener(new MarqueeView.OnFlipListener() {
                @Override
                public void showNext() {
                    if (HomeHeaderViewCell.this.mvSearchView != null && HomeHeaderViewCell.this.tvSloganTip != null && HomeHeaderViewCell.this.imgSlogan != null) {
                        HomeHeaderViewCell.this.tvSloganTip.removeCallbacks(showSloganRunnable);
                        ComponentUtUtil.utExpose(HomeHeaderViewCell.this.utHelper, HomeHeaderViewCell.this.addParamsReport(HomeHeaderViewCell.this.mvSearchView.getCurrentText()), true);
                        HomeHeaderViewCell.this.tvSloganTip.setVisibility(View.GONE);
                        HomeHeaderViewCell.this.imgSlogan.setVisibility(View.VISIBLE);
                        HomeHeaderViewCell.this.setSearchExposeListener();
                    }
                }
            });
        } else {
            // For example, with the default 3000ms interval the text tip stays up for about three
            // seconds before the picture returns.
            this.tvSloganTip.postDelayed(showSloganRunnable, (long) this.intervalDuration);
        }
    }

    /**
     * Replaces the marquee's flip listener with one that reports an exposure for each non-empty
     * text that flips into view.
     */
    private void setSearchExposeListener() {
        if (this.mvSearchView != null) {
            this.mvSearchView.setOnFlipListener(new MarqueeView.OnFlipListener() {
                @Override
                public void showNext() {
                    if (HomeHeaderViewCell.this.mvSearchView != null && !TextUtils.isEmpty(HomeHeaderViewCell.this.mvSearchView.getCurrentText())) {
                        ComponentUtUtil.utExpose(HomeHeaderViewCell.this.utHelper, HomeHeaderViewCell.this.addParamsReport(HomeHeaderViewCell.this.mvSearchView.getCurrentText()), true);
                    }
                }
            });
        }
    }

    /**
     * Sets the search texts and their colours, reports the first text's exposure, picks the flip
     * timing, and starts flipping if the gate is open. The first text is reported here because the
     * flip listener only fires on later flips.
     */
    private void initSearchView(JSONObject search) {
        if (search == null) {
            return;
        }
        // The report object is kept; addParamsReport writes the current keyword into it for each
        // exposure and click.
        this.searchReport = search.optJSONObject(ComponentUtUtil.KEY_REPORT);
        JSONArray items = search.optJSONArray("items");
        this.flSearch.setVisibility(View.VISIBLE);
        this.mvSearchView.setTextStyle(search.optString("sleepTextColor"), search.optString("activeTextColor"));
        this.mvSearchView.setTexts(items);
        setSearchExposeListener();
        // Exposure is only reported when there is at least one text.
        if (items != null && items.length() > 0) {
            ComponentUtUtil.utExpose(this.utHelper, addParamsReport(items.optString(0)), true);
        }
        try {
            String sleepTextBgColor = search.optString("textBgColor");
            String sleepLineColor = search.optString("sleepLineColor");
            String activeBgColor = search.optString("activeLineColor");
            String focusLineColor = search.optString("focusLineColor");
            String focusBtnBgStartColor = search.optString("focusBtnStartBgColor");
            String focusBtnBgEndColor = search.optString("focusBtnEndBgColor");
            String sleepBtnBgStartColor = search.optString("sleepBtnStartBgColor");
            String sleepBtnBgEndColor = search.optString("sleepBtnEndBgColor");
            String activeBtnBgStartColor = search.optString("activeBtnStartBgColor");
            String activeBtnBgEndColor = search.optString("activeBtnEndBgColor");
            // mutate() gives these drawables their own state, so recolouring them does not change
            // other users of the same resources.
            StateListDrawable searchBgSld = (StateListDrawable) getResources().getDrawable(R.drawable.venuewares_garvotra_home_search_layout_bg).mutate();
            StateListDrawable searchIconBgSld = (StateListDrawable) getResources().getDrawable(R.drawable.venuewares_garvotra_home_search_icon_bg).mutate();
            DrawableContainer.DrawableContainerState searchBg = (DrawableContainer.DrawableContainerState) searchBgSld.getConstantState();
            DrawableContainer.DrawableContainerState searchIconBg = (DrawableContainer.DrawableContainerState) searchIconBgSld.getConstantState();
            // State children in order: focused, activated, sleeping
            Drawable[] searchBgDrawables = searchBg.getChildren();
            Drawable[] searchIconBgDrawable = searchIconBg.getChildren();
            // One text background colour is applied to all three states, focused, activated and
            // sleeping. Each colour block has its own try, so one bad value skips only its own
            // state.
            if (!TextUtils.isEmpty(sleepTextBgColor)) {
                try {
                    GradientDrawable searchBgDefault = (GradientDrawable) searchBgDrawables[0];
                    GradientDrawable searchBgActive = (GradientDrawable) searchBgDrawables[1];
                    GradientDrawable searchBgSleep = (GradientDrawable) searchBgDrawables[2];
                    int color = Color.parseColor(sleepTextBgColor);
                    searchBgDefault.setColor(color);
                    searchBgActive.setColor(color);
                    searchBgSleep.setColor(color);
                } catch (Exception e) {
                }
            }
            // Each button background becomes a left-to-right gradient from the start to the end
            // colour; before Jelly Bean only the start colour is used. A state is only recoloured
            // when both of its colours are given.
            if (!TextUtils.isEmpty(focusBtnBgStartColor) && !TextUtils.isEmpty(focusBtnBgEndColor)) {
                try {
                    GradientDrawable focusIconBg = (GradientDrawable) searchIconBgDrawable[0];
                    int[] colors = {Color.parseColor(focusBtnBgStartColor), Color.parseColor(focusBtnBgEndColor)};
                    // The same version split is used for the activated and sleeping button
                    // backgrounds below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        focusIconBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        focusIconBg.setColors(colors);
                    } else {
                        focusIconBg.setColor(colors[0]);
                    }
                } catch (Exception e) {
                }
            }
            // The focused, activated and sleeping outlines get a dp2-wide stroke in their own
            // colours.
            if (!TextUtils.isEmpty(focusLineColor)) {
                try {
                    ((GradientDrawable) searchBgDrawables[0]).setStroke(this.dp2, Color.parseColor(focusLineColor));
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(activeBtnBgStartColor) && !TextUtils.isEmpty(activeBtnBgEndColor)) {
                try {
                    GradientDrawable activeIconBg = (GradientDrawable) searchIconBgDrawable[1];
                    int[] colors = {Color.parseColor(activeBtnBgStartColor), Color.parseColor(activeBtnBgEndColor)};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activeIconBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        activeIconBg.setColors(colors);
                    } else {
                        activeIconBg.setColor(colors[0]);
                    }
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(activeBgColor)) {
                try {
                    ((GradientDrawable) searchBgDrawables[1]).setStroke(this.dp2, Color.parseColor(activeBgColor));
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(sleepBtnBgStartColor) && !TextUtils.isEmpty(sleepBtnBgEndColor)) {
                try {
                    GradientDrawable sleepIconBg = (GradientDrawable) searchIconBgDrawable[2];
                    int[] colors = {Color.parseColor(sleepBtnBgStartColor), Color.parseColor(sleepBtnBgEndColor)};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sleepIconBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        sleepIconBg.setColors(colors);
                    } else {
                        sleepIconBg.setColor(colors[0]);
                    }
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(sleepLineColor)) {
                try {
                    ((GradientDrawable) searchBgDrawables[2]).setStroke(this.dp2, Color.parseColor(sleepLineColor));
                } catch (Exception e) {
                }
            }
            compatibleSetBackground(this.flSearch, searchBgSld);
            compatibleSetBackground(this.llSearchRight, searchIconBgSld);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing, zero or negative interval falls back to 3000ms.
        this.intervalDuration = search.optInt("intervalDuration");
        if (this.intervalDuration <= 0) {
            this.intervalDuration = SEARCH_ANIMATION_DURATION;
        }
        // A missing animationDuration reaches the marquee as 0.
        this.mvSearchView.setAnimationDuration(this.intervalDuration, search.optInt("animationDuration"));
        // Flipping starts here only after the gate opened; otherwise startAnimation or
        // postBindView starts it later.
        if (this.isDismiss) {
            this.mvSearchView.startFlipping();
        }
        this.isLoadedSearchView = true;
    }

    /**
     * Uses setBackground from Jelly Bean on and the older setBackgroundDrawable before it.
     */
    private void compatibleSetBackground(View targetView, Drawable drawabledSelector) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(drawabledSelector);
        } else {
            targetView.setBackgroundDrawable(drawabledSelector);
        }
    }

    /**
     * Detaching clears the marquee's flip listener, so it is reinstalled here to keep exposure
     * reports when the view comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSearchExposeListener();
    }

    public void stopSearchViewFlipping() {
        if (this.mvSearchView != null) {
            this.mvSearchView.stopFlipping();
        }
    }

    public void startSearchViewFlipping() {
        if (this.mvSearchView != null) {
            this.mvSearchView.startFlipping();
        }
    }

    /**
     * Stops flipping and the slogan animation, clears the flip listener and removes the
     * float-layer gate. cellInited registers the gate again the next time the cell is bound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mvSearchView.stopFlipping();
        this.mvSearchView.setOnFlipListener(null);
        this.tvSloganTip.removeCallbacks(null);
        this.tvSloganTip.clearAnimation();
        if (this.sloganTextAnimation != null) {
            this.sloganTextAnimation.cancel();
        }
        // Without this, the FloatLayer callback could still start animations on a detached view.
        FloatLayer.removeFloatLayerCallback(this.sloganKey);
    }

    /**
     * Any focused child activates the whole header. The focused search bar shows its tip and
     * selects its icon side, and a focused right-side button shows its focus tip.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus may leave the header, the two-argument form passes false for foucsChilds.
        if (!this.canFindFocusOut && hasFocus) {
            setChildViewsActivated(true);
        } else if (this.canFindFocusOut && hasFocus) {
            setChildViewsActivated(true, false);
        }
        // Losing focus does not deactivate anything here; focusSearch does that when focus moves
        // out.
        if (v == this.flSearch) {
            if (hasFocus) {
                this.tvSearchTip.setVisibility(View.VISIBLE);
                this.llSearchRight.setSelected(true);
                this.imgSearchIcon.setSelected(true);
                // Returns early so the focused branch never falls into the clearing code below it.
                return;
            }
            this.tvSearchTip.setVisibility(View.GONE);
            this.llSearchRight.setSelected(false);
            this.imgSearchIcon.setSelected(false);
        } else if (v instanceof HomeHeaderBtnsView.ItemBtnView) {
            // Only the right-side buttons get the floating focus tip.
            if (hasFocus) {
                HomeHeaderBtnsView.ItemBtnView itemBtn = (HomeHeaderBtnsView.ItemBtnView) v;
                showBtnFocusTip(itemBtn);
                // When focus may leave, the focused button is also activated on its own.
                if (this.canFindFocusOut) {
                    itemBtn.setStatusActivated(true);
                }
            } else if (this.tvBtnFocusTip != null) {
                this.tvBtnFocusTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps horizontal focus inside the header and updates the activated look depending on where
     * focus goes.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // 66 is View.FOCUS_RIGHT and 17 is View.FOCUS_LEFT. A move right, and a move left unless
        // focus may leave, is searched only inside this view; at the edge the focused view shakes
        // and null keeps focus where it is.
        View destView = super.focusSearch(focused, direction);
        // Moving right (and left unless focus may leave) stays inside this header; shake at the edge
        if (direction == 66) {
            // FocusFinder searches only within this view as root, so it returns null at the edge
            // rather than a view outside the header.
            View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (nextView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            return nextView;
        } else if (!this.canFindFocusOut && direction == 17) {
            // When canFindFocusOut is true, a move left skips this branch and the result of the
            // normal search is used.
            View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (nextView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            return nextView;
        } else if (destView instanceof NavigationBarCell) {
            // Moving to the navigation bar deactivates the header and sends focus to the bar's
            // selected item instead of whatever the search chose.
            setChildViewsActivated(false);
            return ((NavigationBarCell) destView).getSelectItemView();
        } else if ((destView instanceof HomeHeaderBtnsView.ItemBtnView) || destView == this.flSearch || destView == this.flApkUpdate) {
            // Inside the header, the group is activated only when focus cannot leave; otherwise
            // onFocusChange handles it.
            if (!this.canFindFocusOut) {
                setChildViewsActivated(true);
            }
        } else if (destView != null) {
            // Any other destination outside these cases deactivates the header; a null destination
            // changes nothing.
            setChildViewsActivated(false);
        }
        return destView;
    }

    /**
     * Changes the look of one right-side button. Activation is skipped while the whole group is
     * already active, and deactivation always applies; views of any other type are ignored.
     */
    public void setChildViewActivated(View childView, boolean activated) {
        // For example, activated=true while isChildViewsActivated is true does nothing.
        if (!activated || !this.isChildViewsActivated) {
            if (childView instanceof HomeHeaderBtnsView.ItemBtnView) {
                ((HomeHeaderBtnsView.ItemBtnView) childView).setActivated(activated);
            }
        }
    }

    /**
     * Switches every child's look together. Activation runs only when the group is inactive, so
     * repeated focus moves do not redo it, while deactivation always runs.
     */
    public void setChildViewsActivated(boolean activated) {
        // For example, two calls with true in a row update the children only once, and a call with
        // false afterwards resets them.
        if (!activated || !this.isChildViewsActivated) {
            this.isChildViewsActivated = activated;
            this.imgApkUpdate.setActivated(activated);
            this.tvApkUpdateTip.setVisibility(activated ? View.VISIBLE : View.GONE);
            this.flSearch.setActivated(activated);
            this.llSearchRight.setActivated(activated);
            this.imgSearchIcon.setActivated(activated);
            this.mvSearchView.setStatusActivated(activated);
            this.hhbRightLayout.setStatusActivated(activated);
            this.hhActionBtnsView.setStatusActivated(activated);
        }
    }

    /**
     * Same switch, but passes foucsChilds to the right-side buttons.
     */
    public void setChildViewsActivated(boolean activated, boolean foucsChilds) {
        if (!activated || !this.isChildViewsActivated) {
            this.isChildViewsActivated = activated;
            this.imgApkUpdate.setActivated(activated);
            this.tvApkUpdateTip.setVisibility(activated ? View.VISIBLE : View.GONE);
            this.flSearch.setActivated(activated);
            this.llSearchRight.setActivated(activated);
            this.imgSearchIcon.setActivated(activated);
            this.mvSearchView.setStatusActivated(activated);
            this.hhbRightLayout.setStatusActivated(activated, foucsChilds);
            this.hhActionBtnsView.setStatusActivated(activated);
            return;
        }
        // When the group is already active, the right-side buttons still get the call, so
        // foucsChilds is applied each time.
        this.hhbRightLayout.setStatusActivated(activated, foucsChilds);
    }

    /**
     * Shows the focused button's tip text centred under the button in the externally provided
     * TextView; nothing happens until setBtnFocusTip gives one.
     */
    private void showBtnFocusTip(HomeHeaderBtnsView.ItemBtnView itemBtnView) {
        if (this.tvBtnFocusTip != null) {
            Spanned focusTip = itemBtnView.getFocusTip();
            // A button without a tip clears and hides any tip left from a previous button.
            if (focusTip == null) {
                this.tvBtnFocusTip.setText("");
                this.tvBtnFocusTip.setVisibility(View.GONE);
                return;
            }
            this.tvBtnFocusTip.setText(focusTip);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize((float) this.dp12);
            // Tip width is the 24dp padding plus the text measured at 12dp, the same kind of
            // estimate as the slogan tip uses.
            float tipWidth = ((float) this.dp24) + textPaint.measureText(focusTip.toString());
            Rect gapRect = new Rect();
            itemBtnView.getDrawingRect(gapRect);
            // Converts the button's rectangle into this header's coordinates so its centre and
            // bottom can be used.
            offsetDescendantRectToMyCoords(itemBtnView, gapRect);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.tvBtnFocusTip.getLayoutParams();
            // For example, a button centred at x=300 with a 100px tip gives a left margin of 250.
            // The top margin is the button bottom plus dp2 plus the header's own top margin,
            // because the tip is placed from the top of its parent rather than of this view.
            params.setMargins((int) (((float) gapRect.centerX()) - (tipWidth / 2.0f)), this.dp2 + gapRect.bottom + this.topMargin, 0, 0);
            // 0 is ConstraintLayout.LayoutParams.PARENT_ID, anchoring the tip to its parent's left
            // and top.
            params.leftToLeft = 0;
            params.topToTop = 0;
            this.tvBtnFocusTip.setLayoutParams(params);
            this.tvBtnFocusTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A search click reports the current keyword and opens search through the URI helper; an
     * update-entry click installs the downloaded app.
     */
    @Override
    public void onClick(View v) {
        if (v == this.flSearch) {
            String searchText = this.mvSearchView.getCurrentText();
            ComponentUtUtil.utClick(this.utHelper, addParamsReport(searchText), true, ComponentUtUtil.Type.click);
            if (this.uriHandleHelper != null) {
                // An empty keyword opens search without one; otherwise the keyword is URI-encoded
                // into the "keywords" query parameter.
                if (TextUtils.isEmpty(searchText)) {
                    this.uriHandleHelper.handleUri("zalriria://home?module=search");
                } else {
                    this.uriHandleHelper.handleUri("zalriria://home?module=search&keywords=" + Uri.encode(searchText));
                }
            }
        } else if (v == this.flApkUpdate && this.apkUpdateHelper != null) {
            // Only runs when an update helper is present.
            this.apkUpdateHelper.installApk();
        }
    }

    /**
     * Writes the keyword into the stored report's args and returns that same object, so each
     * exposure or click changes the shared report. It returns null when the search data had no
     * report.
     */
    private JSONObject addParamsReport(String value) {
        if (this.searchReport == null) {
            return null;
        }
        try {
            // Without an args object the report is returned with no keyword added.
            JSONObject args = this.searchReport.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if (args != null) {
                args.put("search_keywords", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.searchReport;
    }

    public void setBtnFocusTip(TextView textView) {
        this.tvBtnFocusTip = textView;
    }

    /**
     * Turns focus on or off for the search bar and both button groups; the update entry is not
     * affected.
     */
    public void setAllItemViewFocusable(boolean focusable) {
        this.flSearch.setFocusable(focusable);
        this.hhbRightLayout.setAllItemViewFocusable(focusable);
        this.hhActionBtnsView.setAllItemViewFocusable(focusable);
    }

    /**
     * Shows the update entry; it is called from the update listener or after the server reply,
     * whichever comes last.
     */
    public void showApkUpdateStyle() {
        this.flApkUpdate.setVisibility(View.VISIBLE);
    }

    public void setIsLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }

    /**
     * Clearing the flag lets the next cellInited render the cell data and request the server
     * again.
     */
    public void setInited(boolean inited) {
        this.isInited = inited;
    }

    public boolean isInited() {
        return this.isInited;
    }

    /**
     * Read while rendering buttons and during focus moves, so it should be set before the cell is
     * bound.
     */
    public void setCanFindFocusOut(boolean canFindFocusOut) {
        this.canFindFocusOut = canFindFocusOut;
    }

    /**
     * Re-fetches the header with the fixed API and version 1.0, sending pageId as the only
     * parameter; it needs a request helper, which onDestroy removes.
     */
    public void requestHeader() {
        JSONObject params = new JSONObject();
        try {
            params.put("pageId", this.pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData(API, "1.0", params.toString());
    }
}
