/*
 * Runs a TV SKU picker panel on top of a NewSkuEngine: a row of property titles, a paired row of
 * value lists, a quantity chooser and one or two confirm buttons. Callers set the dialog, mode,
 * initial SKU, quantity and extra params first, then setSkuEngine builds both rows through
 * initSkuLayout. Focus moves, arrow keys and value switches are routed through
 * interceptFocusSearch, shouldBlockArrowScroll and onSwitchValue, and each change re-runs
 * refreshSkuProps so price, image, stock limits, tags and button colour follow the current
 * selection. A confirm click is reported for tracking and then goes one of three ways: straight to
 * SkuModifyConfirmCallback, to an add-to-bag request, or first to a coupon and allowance request
 * whose response resumes the flow.
 */
package com.zalriria.android.tvdetail_full.newsku;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.task.TaskProcessor;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.garvotra.membership.mission.MissionFilter;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;
import com.zalriria.android.tvdetail_full.dialog.CustomDialog;
import com.zalriria.android.tvdetail_full.newsku.views.ButtonContainer;
import com.zalriria.android.tvdetail_full.newsku.views.NumChooseViewHolder;
import com.zalriria.android.tvdetail_full.newsku.views.SkuHorizontalScrollView;
import com.zalriria.android.tvdetail_full.newsku.views.SkuPropList;
import com.zalriria.android.tvdetail_full.newsku.views.SkuRootLayout;
import com.zalriria.android.tvdetail_full.newsku.views.TextButtonItemView;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmLabelView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the engine listener, the root layout's focus-search interceptor and the title scroll
 * view's arrow-scroll interceptor; the constructor registers it with the root and the scroll view.
 */
public class NewSkuViewHolder implements NewSkuEngine.SkuUpdateListener, SkuRootLayout.FocusFindIntercept, SkuHorizontalScrollView.ArrowScrollIntercept {

    /**
     * The four modes choose which confirm buttons are built and what a confirm does; setMode maps
     * any value outside 0..3 to MODE_BUY, and MODE_AUTO can show cart and buy buttons side by
     * side.
     */
    public static final int MODE_BUY = 0;
    public static final int MODE_ADDBAG = 1;
    public static final int MODE_UPDATEBAG = 2;
    public static final int MODE_AUTO = 3;
    /**
     * Inflated in the constructor and kept INVISIBLE until initSkuLayout has engine data to show.
     */
    private SkuRootLayout rootView;

    /**
     * Rebuilt on every initSkuLayout and appended after all titles, so its root is the last child
     * of skuContainer; the focus code relies on that when it tests getChildCount() - 2.
     */
    private NumChooseViewHolder numChooseViewHolder;
    private WaitProgressDialog progressDialog;
    private CustomDialog customDialog;

    /**
     * Title row: one SkuTitleViewHolder per prop, then the number chooser; child i lines up with
     * child i of skuListContainer.
     */
    private LinearLayout skuContainer;
    private SkuHorizontalScrollView skuScrollView;

    private ImageView itemImage;
    private TextView priceText;
    private TextView promPriceText;
    private TextView skuPropText;
    private ButtonContainer buttonContainer;

    private TVAtmLabelView atmLabelView;

    /**
     * Value row: one SkuPropList per prop plus a trailing spacer view, so it has the same child
     * count as skuContainer and columns stay paired by index.
     */
    private LinearLayout skuListContainer;
    private HorizontalScrollView skuListScrollView;

    private SkuModifyConfirmCallback skuModifyConfirmCallback;
    private NewSkuEngine skuEngine;

    /**
     * Focus snapshot taken by keepFocus and replayed by restoreFocus.
     */
    private View lastFocus = null;

    /**
     * Target on-screen x, in pixels, for the left edge of the focused column; every auto-scroll
     * moves the row by rect.left minus this value.
     */
    private int LEFT_MARGIN = 0;

    private String shopId;
    private String sellerId;
    private int initBuyNum;
    /**
     * Read by setSkuEngine, so it must be set before the engine is attached to take effect.
     */
    private String initSkuId;
    private String asac;
    private String activityId;
    private String benefitStockId;
    /**
     * Read by initSkuLayout for the starting quantity and buttons, so set it before setSkuEngine.
     */
    private int mode = MODE_BUY;
    private String subjectTagId;
    /**
     * Task and mission ids from the extra params; each id or pair decides whether its task display
     * is created.
     */
    private String xyc_taskId = null;
    private String tvtask_id = null;
    private String tvactivityId = null;
    private String xyc_lego_taskId = null;
    private String xyc_lego_activityCode = null;
    /**
     * Headless task displays created by the init* methods; finishTasks completes their cart task
     * after a successful add-to-bag.
     */
    private TaskDisplay display;
    private MissionDisplay missionDisplay;
    private com.garvotra.game.dreamcity.core.lego.task.TaskDisplay legoDisplay;
    /**
     * Reused scratch rectangle, overwritten by each getGlobalVisibleRect call just before it is
     * read.
     */
    private Rect rect = new Rect();
    private String scene;
    private String source;

    /**
     * Held weakly so this holder does not keep the dialog alive; get() returns null once the
     * dialog is gone.
     */
    private WeakReference<NewSkuDialog> dialog;
    private String couponApplyParams;
    private String couponUuid;
    private String awardId;
    private String allowanceId;
    private String spmPrefix = null;
    private Map<String, String> utParams = null;
    /**
     * Button overrides: setInitButtons stores only disabled ones, and MODE_AUTO fills from trade
     * info only the slots still null.
     */
    private TextButtonItemView.ButtonData buyData;
    private TextButtonItemView.ButtonData cartData;
    /**
     * Optional tracking payloads parsed from extra params; utClick merges their args and may take
     * clickId from them.
     */
    private JSONObject cartBtnReport;
    private JSONObject buyBtnReport;
    /**
     * -1 means nothing was saved; restoreFocus only scrolls for values above zero.
     */
    private int horizontalScrollOffset = -1;

    /**
     * Bound to the looper of the thread that builds the holder; the delayed focus and scroll
     * runnables run on it.
     */
    private Handler handler = new Handler();

    /**
     * Resolves LEFT_MARGIN, then inflates and wires the views inside a catch-all; if any step
     * fails, later fields stay null and initSkuLayout returns early on its null checks.
     */
    public NewSkuViewHolder(Context context) {

        LEFT_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.values_dp_396);
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = (SkuRootLayout) inflater.inflate(rca.rc.zalriria.R.layout.tvdetail_full_newsku, null);
            rootView.setFocusFindIntercept(this);
            // Hidden until initSkuLayout calls setVisibility(VISIBLE) with real data.
            rootView.setVisibility(View.INVISIBLE);
            skuContainer = (LinearLayout) rootView.findViewById(rca.rc.zalriria.R.id.sku_container);
            skuScrollView = (SkuHorizontalScrollView) rootView.findViewById(R.id.item_sku_layout);

            itemImage = (ImageView) rootView.findViewById(R.id.item_img);
            priceText = (TextView) rootView.findViewById(R.id.price);
            promPriceText = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.prom_price);
            skuPropText = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.skuInfo);
            buttonContainer = (ButtonContainer) rootView.findViewById(rca.rc.zalriria.R.id.btncontainer);

            skuListContainer = (LinearLayout) rootView.findViewById(rca.rc.zalriria.R.id.sku_listcontainer);
            skuListScrollView = (HorizontalScrollView) rootView.findViewById(rca.rc.zalriria.R.id.sku_backcontainer);

            atmLabelView = (TVAtmLabelView) rootView.findViewById(rca.rc.zalriria.R.id.atm_label_view);

            // The value lists never take focus themselves; focus lives in the title row, the
            // chooser and the buttons, and the lists only follow by scrolling and highlighting.
            skuListScrollView.setFocusable(false);

            // Lets shouldBlockArrowScroll veto or redirect right-arrow scrolls before the scroll
            // view handles them.
            skuScrollView.setArrowScrollIntercept(this);
            // keep the value lists in sync with the title row
            skuScrollView.setScrollChangeListener(new SkuHorizontalScrollView.ScrollChangeListener() {
                public void onScrollChanged(int x, int y, int oldX, int oldY) {
                    // Scrolls the list container itself rather than its scroll view, so the lists
                    // shift by exactly the same x as the titles.
                    skuListContainer.scrollTo(x, y);
                }
            });
        } catch (Throwable throwable) {
        }
    }

    /**
     * Must run before setExtraParams: the init* methods read dialog.get().getOwnerActivity(), and
     * a null dialog throws inside their catch, leaving that display unset.
     */
    public void setDialog(NewSkuDialog d) {
        dialog = d == null ? null : new WeakReference<NewSkuDialog>(d);
    }

    /**
     * Enabled button data passed here is dropped. Example: cart with enable=false and buy with
     * enable=true stores only cartData, and the container shows that cart button alone until
     * initSkuLayout rebuilds the buttons.
     */
    public void setInitButtons(TextButtonItemView.ButtonData cartData, TextButtonItemView.ButtonData buyData) {
        if (cartData != null && !cartData.enable) {
            this.cartData = cartData;
        }
        if (buyData != null && !buyData.enable) {
            this.buyData = buyData;
        }
        if(this.cartData != null || this.buyData != null) {
            buttonContainer.setButtons(this.cartData, this.buyData);
        }
    }

    /**
     * Example: setMode(7) or setMode(-1) both store MODE_BUY.
     */
    public void setMode(int mode) {
        if (mode > MODE_AUTO || mode < MODE_BUY)
            mode = MODE_BUY;

        boolean modeChanged = this.mode != mode;
        this.mode = mode;
        // Buttons are rebuilt here only when the mode really changes and an engine exists, and
        // only for BUY and ADDBAG; other modes keep the current buttons until initSkuLayout runs.
        if (modeChanged && skuEngine != null) {
            if (this.mode == MODE_BUY) {
                TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
                data.text = skuEngine.getTradeInfo().buyText;
                data.enable = skuEngine.getTradeInfo().buyEnable;
                buttonContainer.setButtons(null, data);
            } else if (this.mode == MODE_ADDBAG) {
                TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
                data.text = skuEngine.getTradeInfo().cartText;
                data.enable = skuEngine.getTradeInfo().cartEnable;
                buttonContainer.setButtons(data, null);
            }
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * selectDefaultSku runs before the layout is built, so initSkuLayout finds the default
     * selection already in the engine when it reads getValueId.
     */
    public void setSkuEngine(NewSkuEngine skuEngine) {
        this.skuEngine = skuEngine;

        if (initSkuId != null) {
            skuEngine.selectDefaultSku(initSkuId);
        }

        initSkuLayout();
    }

    public void setSkuModifyConfirmCallback(SkuModifyConfirmCallback confirmCallback) {
        this.skuModifyConfirmCallback = confirmCallback;
    }

    /**
     * Values under these keys must be Strings: getValue casts without checking, so another type
     * throws ClassCastException at the assignment, outside any catch. A null map leaves every
     * field as it was.
     */
    public void setExtraParams(Map<String, Serializable> param) {
        if (param != null) {

            activityId = getValue(param, "ACTIVITY_ID");
            benefitStockId = getValue(param, "BENEFIT_STOCKID");
            awardId = getValue(param, "AWARD_ID");
            couponUuid = getValue(param, "COUPON_COUPONUUID");
            allowanceId = getValue(param, "ALLOWANCE_ID");

            scene = getValue(param, "SCENE");
            source = getValue(param, "source");
            subjectTagId = getValue(param, "subjectTagId");
            String leftButton = getValue(param, "leftBtn");
            String rightButton = getValue(param, "rightBtn");
            String cartBtnReport = getValue(param, "skuCartReport");
            // A report that fails to parse is logged and leaves any earlier report in place.
            if (!TextUtils.isEmpty(cartBtnReport)) {
                try {
                    this.cartBtnReport = new JSONObject(cartBtnReport);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            String buyBtnReport = getValue(param, "skuBuyReport");
            if (!TextUtils.isEmpty(buyBtnReport)) {
                try {
                    this.buyBtnReport = new JSONObject(buyBtnReport);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Empty strings skip parsing and parse errors also give null, so either side may reach
            // setInitButtons as null.
            TextButtonItemView.ButtonData left = TextUtils.isEmpty(leftButton) ? null : parseButtonData(leftButton);
            TextButtonItemView.ButtonData right = TextUtils.isEmpty(rightButton) ? null : parseButtonData(rightButton);
            setInitButtons(left, right);
            // The three task displays are set up last; each one needs setDialog to have been
            // called first.
            initDreamcity(param);
            initMembership(param);
            initLegoDisplay(param);
        }
    }
    public void setCartBtnReport(JSONObject report){
        this.cartBtnReport = report;
    }

    /**
     * enable becomes true for the string "true" or a JSON boolean true under isNeedFocused, since
     * optString turns it into text; any other value leaves it false. Missing colour keys fall back
     * to the given defaults, and any parse error returns null.
     */
    private TextButtonItemView.ButtonData parseButtonData(String text) {
        if (TextUtils.isEmpty(text))
            return null;
        try {
            org.json.JSONObject obj = new org.json.JSONObject(text);
            TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
            data.enable = "true".equals(obj.optString("isNeedFocused"));
            data.text = obj.optString("title");
            String start = obj.optString("focusStartBgColor", "#FB950F");
            String end = obj.optString("focusEndBgColor", "#FA680B");
            data.startBg = start;
            data.endBg = end;
            data.focusTextColor = obj.optString("selectTxtColor", "#FFFFFF");
            data.normalTxtColor = obj.optString("normalTxtColor", "#FFFFFF");
            data.sleepTxtColor = obj.optString("sleepTxtColor", "#FFFFFF");
            return data;
        } catch (Throwable e) {
        }
        return null;
    }

    public Map<String, String> getMissionParams() {
        if (xyc_taskId != null && tvtask_id != null && tvactivityId == null) {
        } else if (xyc_lego_taskId != null) {
        }
        return null;
    }

    /**
     * Creates a headless task display only when xyc_taskId is present; any failure, including a
     * missing dialog, is swallowed and display stays null.
     */
    private void initDreamcity(Map<String, Serializable> param) {
        try {
            xyc_taskId = (String) getValue(param, "xyc_taskId");
            if (xyc_taskId != null) {
                display = new TaskDisplay();
                display.initWithNoUI(dialog.get().getOwnerActivity(), xyc_taskId, new TaskProcessor() {
                    // Keeps only ITEM_CART tasks in a new list; e.g. [ITEM_CART, other, ITEM_CART]
                    // gives two tasks, and null input gives null.
                    public List<ITaskItem> acceptTasks(List<ITaskItem> tasks) {
                        if (tasks != null) {
                            List<ITaskItem> list = new ArrayList<ITaskItem>();
                            for (ITaskItem task : tasks) {
                                if (task.getType() == ITaskItem.TaskType.ITEM_CART) {
                                    list.add(task);
                                }
                            }
                            return list;
                        }
                        return null;
                    }

                    public Map<String, String> getStartTaskParams(ITaskItem task) {
                        return null;
                    }

                    public int rightMarginForProgressDisplay() {
                        return 0;
                    }

                    public int topMarginForProgressDisplay() {
                        return 0;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Both tvactivity_id and tvtask_id must be non-empty before a mission display is created.
     */
    private void initMembership(Map<String, Serializable> param) {
        try {
            tvtask_id = (String) getValue(param, "tvtask_id");
            tvactivityId = (String) getValue(param, "tvactivity_id");
            if (!TextUtils.isEmpty(tvactivityId) && !TextUtils.isEmpty(tvtask_id)) {
                missionDisplay = new MissionDisplay();
                missionDisplay.initWithNoUI(dialog.get().getOwnerActivity(), tvactivityId, tvtask_id, new MissionFilter() {
                    @Override
                    public List<MissionInfo> acceptTasks(List<MissionInfo> tasks) {
                        // Keeps only non-null missions whose missionType is "SHOP_CART", the same
                        // type finishTasks later completes.
                        if (tasks != null) {
                            List<MissionInfo> list = new ArrayList<MissionInfo>();
                            for (MissionInfo task : tasks) {
                                if (task != null) {
                                    if (task.missionType.equals("SHOP_CART")) {
                                        list.add(task);
                                    }
                                }
                            }
                            return list;
                        }
                        return null;
                    }

                    @Override
                    public Map<String, String> getStartTaskParams(MissionInfo task) {
                        return null;
                    }

                    @Override
                    public int rightMarginForProgressDisplay() {
                        return 0;
                    }

                    @Override
                    public int topMarginForProgressDisplay() {
                        return 0;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Needs both the lego task id and activity code; the processor keeps only ITEM_CART tasks.
     */
    private void initLegoDisplay(Map<String, Serializable> param) {
        try {
            xyc_lego_taskId = (String) getValue(param, "xyc_lego_taskId");
            xyc_lego_activityCode = (String) getValue(param, "xyc_lego_activityCode");
            if (!TextUtils.isEmpty(xyc_lego_taskId) && !TextUtils.isEmpty(xyc_lego_activityCode)) {
                legoDisplay = new com.garvotra.game.dreamcity.core.lego.task.TaskDisplay();
                legoDisplay.initWithNoUI(dialog.get().getOwnerActivity(), xyc_lego_activityCode, xyc_lego_taskId, new com.garvotra.game.dreamcity.core.lego.task.TaskProcessor() {
                    public List<MissionData> acceptTasks(List<MissionData> tasks) {
                        if (tasks != null) {
                            List<MissionData> list = new ArrayList<MissionData>();
                            for (MissionData task : tasks) {
                                if (task.getTaskType() == MissionData.TaskType.ITEM_CART) {
                                    list.add(task);
                                }
                            }
                            return list;
                        }
                        return null;
                    }

                    public Map<String, String> getStartTaskParams(MissionData task) {
                        return null;
                    }

                    public int rightMarginForProgressDisplay() {
                        return 0;
                    }

                    public int topMarginForProgressDisplay() {
                        return 0;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * sellerId takes precedence over the engine's seller in tracking and is sent as sellerId with
     * the allowance request.
     */
    public void setSellerId(String shopId, String sellerId) {
        this.shopId = shopId;
        this.sellerId = sellerId;
    }

    /**
     * Only MODE_UPDATEBAG starts the chooser at this number; every other mode starts at 1.
     */
    public void setInitBuyNum(int num) {
        this.initBuyNum = num;
    }

    public void setInitSkuId(String skuId) {
        this.initSkuId = skuId;
    }

    public String getInitSkuId() {
        return this.initSkuId;
    }
    public int getInitBuyNum() {
        return this.initBuyNum;
    }
    /**
     * The cast is unchecked because of erasure, so a wrong type fails where the result is
     * assigned, not here. A null map or missing key gives null.
     */
    private <T> T getValue(Map<String, Serializable> param, String key) {
        if (param == null) {
            return null;
        }
        Serializable value = param.get(key);

        if (value != null) {
            return (T) value;
        }
        return null;
    }

    /**
     * Rebuilds both rows from scratch on every call, removing old children first, so it can run
     * again after the engine data changes; it returns early without an engine, sku data, container
     * or root view.
     */
    public void initSkuLayout() {
        if (skuEngine == null || skuContainer == null) {
            return;
        }
        if (skuEngine.getSkuData() == null) {
            return;
        }
        if(rootView == null) {
            return;
        }
        // One height shared by the value lists, the spacer and the chooser, so the two rows line
        // up.
        int containerH = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_720);
        int skuTitleMarginRight = rootView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_28);
        int skuListMarginRight = rootView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36);
        rootView.setVisibility(View.VISIBLE);
        skuContainer.removeAllViews();
        skuListContainer.removeAllViews();
        // Set once the first multi-value prop has been tried, even when none of its values is in
        // stock, so later multi-value props start unselected.
        boolean hasInitSelect = false;

        if (skuEngine.getSkuInfo() != null && skuEngine.getSkuInfo().skuProps != null && !skuEngine.getSkuInfo().skuProps.isEmpty()) {
            for (int i = 0; i < skuEngine.getSkuInfo().skuProps.size(); i++) {
                SkuPropList skuPropList = new SkuPropList(rootView.getContext());
                SkuData.SkuProps skuProps = skuEngine.getSkuInfo().skuProps.get(i);
                // Three cases: keep an engine value, auto-pick a lone value, or try the first
                // in-stock value. Example with nothing chosen and props color(3 values), size(1),
                // style(2): color gets its first in-stock value, size its only value, style stays
                // empty.
                if (skuEngine.getValueId(skuProps.pid) != null) {
                    skuPropList.setInitValue(skuEngine.getValueId(skuProps.pid));
                } else if (skuEngine.getSkuInfo().skuProps.get(i).values.size() == 1) {
                    skuPropList.setInitValue(skuProps.values.get(0).vid);
                    skuEngine.selectPropValue(skuProps.pid, skuProps.values.get(0), false);
                }else if (skuEngine.getSkuInfo().skuProps.get(i).values.size() > 1 && !hasInitSelect) {
                    // preselect the first value that is in stock; only the first multi-value prop is tried
                    for (int j = 0; j < skuEngine.getSkuInfo().skuProps.get(i).values.size(); j++) {
                        if (skuEngine.getSkuInfo().skuProps.get(i).values.get(j).hasSku && !skuEngine.getSkuInfo().skuProps.get(i).values.get(j).noStock) {
                            skuPropList.setInitValue(skuProps.values.get(j).vid);
                            skuEngine.selectPropValue(skuProps.pid, skuProps.values.get(j), false);
                            break;
                        }
                    }
                    hasInitSelect = true;
                }
                // Column i of the value row; only the first column gets a left inset.
                skuPropList.setData(skuEngine, skuEngine.getSkuInfo().skuProps.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        containerH);
                params.rightMargin = skuListMarginRight;
                if (i == 0)
                    params.leftMargin = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_64);

                skuListContainer.addView(skuPropList, params);

                // The title takes its value index from the list just built, so both rows show the
                // same selection.
                SkuTitleViewHolder skuTitleViewHolder = new SkuTitleViewHolder(getRootView().getContext());
                skuTitleViewHolder.setSku(skuEngine, skuEngine.getSkuInfo().skuProps.get(i));
                skuTitleViewHolder.setValueIndex(skuPropList.getSelectedPropIndex());
                skuTitleViewHolder.setSkuViewHolder(this);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = skuTitleMarginRight;
                if (i == 0)
                    params.leftMargin = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                skuContainer.addView(skuTitleViewHolder, params);
            }
        }
        // Appended after all titles; its limits are set from the current SKU here and updated
        // again by refreshSkuProps as the selection changes.
        numChooseViewHolder = new NumChooseViewHolder(rootView.getContext());
        numChooseViewHolder.setNumber(mode == MODE_UPDATEBAG ? initBuyNum : 1);
        if(skuEngine.getCurrentSKU() != null) {
            numChooseViewHolder.setLimit(skuEngine.getCurrentSKU().limit);
            numChooseViewHolder.setQuantity(skuEngine.getCurrentSKU().quantity);
            numChooseViewHolder.setUnitBuy(skuEngine.getCurrentSKU().unitBuy);
            numChooseViewHolder.setQuantityText(skuEngine.getCurrentSKU().quantityText);
        }
        numChooseViewHolder.setViewHolder(this);
        numChooseViewHolder.initValues();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                containerH);
        params.rightMargin = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_66);
        // With no props the chooser is the only column, so it is pushed right and shown selected.
        if (skuEngine.getSkuInfo() == null || skuEngine.getSkuInfo().skuProps == null || skuEngine.getSkuInfo().skuProps.isEmpty()) {
            params.leftMargin = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_400);
            numChooseViewHolder.getContainer().setSelected(true);
            numChooseViewHolder.getContainer().setHovered(false);
        }
        skuContainer.addView(numChooseViewHolder.getRootView(), params);

        // The spacer takes the chooser's slot in the value row, keeping both rows at the same
        // child count so index pairing in onFocus holds.
        params = new LinearLayout.LayoutParams(getRootView().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_340), containerH);
        params.rightMargin = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_66);
        if (skuEngine.getSkuInfo() == null || skuEngine.getSkuInfo().skuProps == null || skuEngine.getSkuInfo().skuProps.isEmpty()) {
            params.leftMargin = this.rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_400);
        }
        View v = new View(rootView.getContext());
        skuListContainer.addView(v, params);

        // Shows the first item image; refreshSkuProps replaces it when a selected value has its
        // own image.
        if (skuEngine.getItemInfo() != null && skuEngine.getItemInfo().images != null && skuEngine.getItemInfo().images.length > 0) {
            TVImage.show(TVImage.Builder.withString(rootView.getContext(), skuEngine.getItemInfo().images[0]), itemImage);
        }

        // MODE_UPDATEBAG shows one "确定修改" (confirm change) button regardless of trade info; the
        // other modes need trade info to build their buttons.
        if (mode == MODE_UPDATEBAG) {
            TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
            data.text = "确定修改";
            data.enable = true;
            buttonContainer.setButtons(data, null);
        } else if (skuEngine.getTradeInfo() != null) {
            if (mode == MODE_BUY) {
                TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
                data.text = skuEngine.getTradeInfo().buyText;
                data.enable = skuEngine.getTradeInfo().buyEnable;
                buttonContainer.setButtons(null, data);
            } else if (mode == MODE_ADDBAG) {
                TextButtonItemView.ButtonData data = new TextButtonItemView.ButtonData();
                data.text = skuEngine.getTradeInfo().cartText;
                data.enable = skuEngine.getTradeInfo().cartEnable;
                buttonContainer.setButtons(null, data);
            }else if (mode == MODE_AUTO) {
                if(buyData == null) {
                    buyData = new TextButtonItemView.ButtonData();
                    buyData.text = skuEngine.getTradeInfo().buyText;
                    buyData.enable = skuEngine.getTradeInfo().buyEnable;
                }
                if(cartData == null) {
                    cartData = new TextButtonItemView.ButtonData();
                    cartData.text = skuEngine.getTradeInfo().cartText;
                    cartData.enable = skuEngine.getTradeInfo().cartEnable;
                }
                buttonContainer.setButtons(cartData, buyData);
            }
        }

        // viewId comes from the container; in MODE_AUTO with two buttons, 0 means the cart button.
        buttonContainer.setButtonClickListener(new ButtonContainer.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v, int viewId) {
                handleConfirm(v, viewId);
            }
        });
        buttonContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    for (int i = 0; i < skuContainer.getChildCount(); i++) {
                        skuContainer.getChildAt(i);
                    }
                    // Waits 200 ms and checks focus again, then snaps the row so the chooser's
                    // left edge sits at LEFT_MARGIN. Example: chooser at x=1000 and LEFT_MARGIN
                    // 400 scrolls right by 600.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(buttonContainer.hasFocus()) {
                                numChooseViewHolder.getContainer().getGlobalVisibleRect(rect);
                                int dx = rect.left - LEFT_MARGIN;
                                skuScrollView.scrollBy(dx, 0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // set the initial focus once the views have been laid out
        handler.postDelayed(new Runnable() {
            public void run() {
                // Runs 50 ms later, after the new children are added, and does nothing if the
                // title row is empty.
                if (skuContainer == null || skuContainer.getChildCount() <= 0) {
                    return;
                }
                try {
                    View v = skuContainer.getChildAt(0);
                    if (mode != MODE_UPDATEBAG) {
                        boolean isRequesFocus = false;
                        // Relies on title i matching prop i. Single-value titles before the first
                        // multi-value one are refreshed, and focus lands on that first multi-value
                        // title.
                        for (int i = 0; i < skuContainer.getChildCount(); i++) {
                            View view = skuContainer.getChildAt(i);
                            if (view instanceof SkuTitleViewHolder) {
                                if (skuEngine.getSkuInfo().skuProps.get(i).values.size() > 1) {
                                    ((SkuTitleViewHolder) view).getFocusableView().requestFocus();
                                    isRequesFocus = true;
                                    break;
                                } else {
                                    ((SkuTitleViewHolder) view).refresh();
                                }
                            }
                        }

                        // With no multi-value prop, focus goes to the confirm button, the chooser
                        // is marked selected with its checkbox shown, and the dependent info is
                        // computed once.
                        if (!isRequesFocus) {
                            numChooseViewHolder.getContainer().setSelected(true);
                            numChooseViewHolder.getContainer().setHovered(false);
                            numChooseViewHolder.getCheckBox().setVisibility(View.VISIBLE);
                            if (buttonContainer != null) {
                                buttonContainer.requestFocus();
                            }
                            refreshSkuProps();
                        } else {
                            numChooseViewHolder.getCheckBox().setVisibility(View.GONE);
                        }
                    } else {
                        // Update mode focuses the first column: a title if there are props,
                        // otherwise the chooser with its buttons shown and the add button focused.
                        if (v instanceof SkuTitleViewHolder) {
                            ((SkuTitleViewHolder) v).getFocusableView().requestFocus();
                        } else if (v == numChooseViewHolder.getRootView()) {
                            if (mode == MODE_UPDATEBAG) {
                                numChooseViewHolder.showButtons();
                                numChooseViewHolder.getBtnAdd().requestFocus();
                            } else {
                                if (buttonContainer != null) {
                                    buttonContainer.requestFocus();
                                }
                            }
                            refreshSkuProps();
                        }
                    }
                } catch (Throwable e){}
            }
        }, 50);
    }
    /**
     * Recomputes everything that depends on the selection: label, price or deposit, image, chooser
     * limits, tags and button colour. It reads skuEngine without a null check, so it may only run
     * after an engine is attached.
     */
    private void refreshSkuProps() {
        getRootView().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        getRootView().getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        // With nothing selected the label is the bare "已选款式: " (selected style) prefix when props
        // exist, and the item title when there are none.
        if (TextUtils.isEmpty(skuEngine.getCurrentProps())) {
            if (skuEngine.getSkuInfo() != null && skuEngine.getSkuInfo().skuProps != null && !skuEngine.getSkuInfo().skuProps.isEmpty()) {
                skuPropText.setText("已选款式: ");
            } else {
                skuPropText.setText(skuEngine.getItemInfo().title);
            }
        } else {
                int textSize = rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_18);
                String propsText = "已选款式: " + skuEngine.getCurrentProps();
                Paint paint = skuPropText.getPaint();
                paint.setTextSize(textSize);
                // Example: at width 300 a text measuring 1050 gives ratio 3.5, so the size drops
                // by 2 until it fits, e.g. 1050 to 930 (3.1) to 816 (2.72). The loop is skipped
                // while the view has no width yet.
                float length = paint.measureText(propsText, 0, propsText.length());
            // shrink the text until it fits in three lines
            while (skuPropText.getWidth() > 0 && length / skuPropText.getWidth() > 3) {
                textSize -= 2;
                paint.setTextSize(textSize);
                length = paint.measureText(propsText, 0, propsText.length());
            }
            skuPropText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            skuPropText.setText(propsText);
        }
        // Title values in row order; they pick the intention SKU and the image below.
        List<SkuData.SkuPropsValue> values = new ArrayList<SkuData.SkuPropsValue>();
        for (int i = 0; i < skuContainer.getChildCount(); i++) {
            View view = skuContainer.getChildAt(i);
            if (view instanceof SkuTitleViewHolder) {
                values.add(((SkuTitleViewHolder) view).getSkuPropsValue());
            }
        }
        SkuData.Sku sku = null;
        // The intention SKU is asked for only when every prop has a title value; otherwise the
        // engine's current SKU is used.
        if (skuEngine.getSkuInfo() != null && skuEngine.getSkuInfo().skuProps != null && values.size() == skuEngine.getSkuInfo().skuProps.size()) {
            sku = skuEngine.getIntentionSku(values);
        }
        if (sku == null) {
            sku = skuEngine.getCurrentSKU();
        }
        String imageSrc = null;
        // A non-empty stepPrices switches to the deposit look: both price texts recoloured, the
        // first step shown as deposit and the buttons in presale style.
        if (sku != null && sku.stepPrices != null && sku.stepPrices.length > 0) {
            priceText.setTextColor(0xffcb74ff);
            promPriceText.setTextColor(0xffcb74ff);
            String s = "定金¥" + sku.stepPrices[0].priceText;
            SpannableString s2 = new SpannableString(s);
            // Shrinks the three characters before the amount. Example: priceText "50起" gives
            // "定金¥50起" with spans on 0..3 and on the "起" at 5..6.
            s2.setSpan(new RelativeSizeSpan(0.6f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(s.contains("起")){
                int index = s.indexOf("起");
                s2.setSpan(new RelativeSizeSpan(0.6f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            promPriceText.setText(s2);
            promPriceText.setVisibility(View.VISIBLE);
            buttonContainer.setPresaleStyle(true);
            // In presale the main price line shows subPrice only; without subPrice it keeps its
            // previous text.
            if (sku != null && sku.subPrice != null) {
                String price = "";
                if (sku.subPrice.priceTitle != null) {
                    price = sku.subPrice.priceTitle;
                }
                price += "¥";
                int prefixLength = price.length();
                price += sku.subPrice.priceText;
                SpannableString ss = new SpannableString(price);
                ss.setSpan(new RelativeSizeSpan(0.6f), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(price.contains("起")){
                    int index = price.indexOf("起");
                    ss.setSpan(new RelativeSizeSpan(0.6f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceText.setText(ss);
            }
        } else {
            // Plain price path: deposit line hidden, buttons back to normal style.
            priceText.setTextColor(0xffff5500);
            buttonContainer.setPresaleStyle(false);
            promPriceText.setVisibility(View.INVISIBLE);
            if (skuEngine.getCurrentSKU() != null && sku.price != null) {
                priceText.setText("¥" + sku.price.priceText);
            }
            // When subPrice exists it replaces the plain price text. Example: priceTitle "T" and
            // priceText "99" give "T¥99" with prefixLength 2, so "T¥" is shrunk.
            if (sku != null && sku.subPrice != null) {
                String price = "";
                if (sku.subPrice.priceTitle != null) {
                    price = sku.subPrice.priceTitle;
                }
                price += "¥";
                int prefixLength = price.length();
                price += sku.subPrice.priceText;
                SpannableString s2 = new SpannableString(price);
                s2.setSpan(new RelativeSizeSpan(0.6f), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(price.contains("起")){
                    int index = price.indexOf("起");
                    s2.setSpan(new RelativeSizeSpan(0.6f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceText.setText(s2);
                priceText.setVisibility(View.VISIBLE);
            }
        }
        // The first selected value with an image, in title order, replaces the item image.
        for (SkuData.SkuPropsValue value : values) {
            if (value.image != null) {
                imageSrc = value.image;
                break;
            }
        }
        if (imageSrc != null) {
            TVImage.show(TVImage.Builder.withString(rootView.getContext(), imageSrc).asBitmap(), itemImage);
        }
        // Stock, limit, unit and quantity text follow the chosen SKU, and initValues reapplies
        // them to the chooser.
        if (sku != null) {

            numChooseViewHolder.setQuantity(sku.quantity);
            numChooseViewHolder.setLimit(sku.limit);
            numChooseViewHolder.setUnitBuy(sku.unitBuy);
            numChooseViewHolder.setQuantityText(sku.quantityText);
            numChooseViewHolder.initValues();


            // Each promotion tag becomes one rebate entry; with no tags the label view is hidden.
            if(sku.multipleTags != null && !sku.multipleTags.isEmpty()) {
                atmLabelView.setVisibility(View.VISIBLE);
                List<TVRebateView.Data> dataList = new ArrayList<>();
                for (SkuData.PromotionTagDisplay display : sku.multipleTags) {
                    // Tags with a prefix image get no left padding; the image fills that space.
                    int paddingLeft = TextUtils.isEmpty(display.prefixTagImg) ? ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6) : 0;
                    TVRebateView.Data tagData = new TVRebateView.Data()
                            .setTxtData(new TVTextView.Data()
                                    .setText(new StatusData<String>().setSleep(display.tagName))
                                    .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16)))
                                    .setBold(new StatusData<Boolean>().setSleep(true))
                                    .setTextColor(new StatusData<String>().setSleep(display.tagTextColor))
                            )
                            .setPadding(paddingLeft, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_3), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_3))
                            .setContentHtml(display.htmlContent)
                            .setContentTextSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16))
                            .setTagUrl(display.prefixTagImg)
                            .setUrlHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_28))
                            .setUrlWidth(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24))
                            .setLineColor(display.dashColor)
                            .setIsBold(true)
                            .setBackground(DrawableUtil.Builder.create()
                                    .setStartColor(display.tagStartBgColor)
                                    .setRadii(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4))
                                    .build());
                    dataList.add(tagData);
                }
                TVAtmLabelView.Data atmData = new TVAtmLabelView.Data()
                        .setRebateHeight(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_28))
                        .setRebateList(dataList);
                atmLabelView.onBindData(atmData);
            }else {
                atmLabelView.setVisibility(View.GONE);
            }
        }
        // White button text once every prop is chosen, grey otherwise; in AUTO and BUY the buy
        // label prefers the SKU's own buyText over the trade info text.
        if (skuEngine.isAllSkuPropsSelected()) {
            buttonContainer.setTextColor(0xffffffff);
            if (mode == MODE_AUTO || mode == MODE_BUY) {
                if(skuEngine.getCurrentSKU() != null && !TextUtils.isEmpty(skuEngine.getCurrentSKU().buyText)){
                    buttonContainer.updateBuyText(skuEngine.getCurrentSKU().buyText);
                }else{
                    buttonContainer.updateBuyText(skuEngine.getTradeInfo().buyText);
                }
            }
        }else{
            buttonContainer.setTextColor(0xff4a535b);
        }
    }

    /**
     * Refreshes titles and lists in place, unlike initSkuLayout which rebuilds them, then
     * recomputes the dependent info; it has the same early returns.
     */
    public void refreshSkuInfo() {
        if (skuEngine == null || skuContainer == null) {
            return;
        }
        if (skuEngine.getSkuData() == null) {
            return;
        }
        if(rootView == null) {
            return;
        }

        rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_720);
        rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_344);
        rootView.getResources().getDimensionPixelSize(R.dimen.values_dp_18);
        for (int i = 0; i < skuContainer.getChildCount(); i++) {
            View view = skuContainer.getChildAt(i);
            if (view instanceof SkuTitleViewHolder) {
                ((SkuTitleViewHolder) view).refresh();
            }
        }
        for (int i = 0; i < skuListContainer.getChildCount(); i++) {
            View view = skuListContainer.getChildAt(i);
            if (view instanceof SkuPropList) {
                ((SkuPropList) view).notifyDataUpdate();
            }
        }
        refreshSkuProps();
    }

    /**
     * Lights the value column paired by index with the focused title (activated, alpha 1.0) and
     * dims the others to 0.6. Example: with 3 props, focus in title 1 lights list 1, and the
     * chooser at index 3 pairs with the spacer.
     */
    public void onFocus(View view) {
        for (int i = 0; i < skuContainer.getChildCount(); i++) {
            View v = skuContainer.getChildAt(i);
            if (i < skuListContainer.getChildCount()) {
                View v2 = skuListContainer.getChildAt(i);
                v2.setActivated(v.hasFocus());
                v2.setAlpha(v.hasFocus() ? 1.0f : 0.6f);
                if (v2 instanceof SkuPropList) {
                    ((SkuPropList) v2).notifyDataUpdate();
                }
            }
        }
        // Scrolls the row so the focused view's left edge ends at LEFT_MARGIN.
        view.getGlobalVisibleRect(rect);
        int dx = rect.left - LEFT_MARGIN;
        skuScrollView.smoothScrollBy(dx, 0);
    }

    /**
     * Each value column is highlighted by its own focus state, then the info is refreshed.
     */
    public void onNumFocus(View view) {
        for (int i = 0; i < skuListContainer.getChildCount(); i++) {
            View v = skuListContainer.getChildAt(i);
            v.setActivated(v.hasFocus());
            v.setAlpha(v.hasFocus() ? 1.0f : 0.6f);
        }
        refreshSkuInfo();
        final View v = view;
        // Posted so the rectangle is read after the refresh has been laid out.
        rootView.post(new Runnable() {
            @Override
            public void run() {

                v.getGlobalVisibleRect(rect);
                int dx = rect.left - LEFT_MARGIN;
                skuScrollView.smoothScrollBy(dx, 0);
            }
        });

    }

    /**
     * Returning true consumes the key; false lets the root layout's normal search move focus to
     * intention.
     */
    @Override
    public boolean interceptFocusSearch(View current, int direction, View intention) {
        if (current == buttonContainer) {
            // From the buttons, right or down with no target lets the container move between its
            // own buttons, shaking when it cannot; the key is consumed either way.
            if (intention == null && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN)) {
                if (!buttonContainer.handleFocusSearch(direction)) {
                    VMUtil.shakeAnimator(buttonContainer, direction);
                }
                return true;
            } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
                if (buttonContainer.handleFocusSearch(direction)) {
                    return true;
                }
                if (skuContainer.getChildCount() > 0) {
                    View v = skuContainer.getChildAt(skuContainer.getChildCount() - 1);
                    if (v instanceof SkuTitleViewHolder) {
                        ((SkuTitleViewHolder) v).getFocusableView().requestFocus();
                        return true;
                    } else if (v == numChooseViewHolder.getRootView()) {
                        numChooseViewHolder.showButtons();
                        numChooseViewHolder.getBtnAdd().requestFocus();
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            // Right from the reduce button goes to add; from add, or with no current view, normal
            // search decides.
            if (current == null ||
                    (current == numChooseViewHolder.getBtnAdd() ||
                            current == numChooseViewHolder.getBtnReduce())) {
                if (direction == View.FOCUS_RIGHT && current == numChooseViewHolder.getBtnReduce()) {
                    numChooseViewHolder.getBtnAdd().requestFocus();
                    return true;
                }
                return false;
            } else {
                if (direction == View.FOCUS_RIGHT) {
                    for (int i = 0; i < skuContainer.getChildCount(); i++) {
                        View view = skuContainer.getChildAt(i);
                        if (view instanceof SkuTitleViewHolder && contains(view, current)) {
                            // i + 1 is the index of the next prop. If the engine reports its
                            // prerequisite unmet, focus stays and shakes; e.g. with 3 props the
                            // chooser sits at index 3, so title 2 (= 4 - 2) jumps to the chooser's
                            // add button.
                            if (!skuEngine.checkPrerequisite(i + 1)) {
                                VMUtil.shakeAnimator(current, direction);
                                return true;
                            } else if (i == skuContainer.getChildCount() - 2) {
                                numChooseViewHolder.showButtons();
                                numChooseViewHolder.getBtnAdd().requestFocus();
                                return true;
                            }
                            return false;
                        }
                    }
                }
                return false;
            }
        } else {
            // In a title, up and down are replayed as dpad key events so the title can switch its
            // value.
            if (current.getParent() instanceof SkuTitleViewHolder) {
                if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                    // let the title switch its value with a dpad key event
                    if (!current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,direction == View.FOCUS_DOWN ? KeyEvent.KEYCODE_DPAD_DOWN:KeyEvent.KEYCODE_DPAD_UP))) {
                        // The title did not handle the key, so it shakes; both outcomes consume
                        // the key.
                        VMUtil.shakeAnimator(current, direction);
                        return true;
                    }else{
                        return true;
                    }
                }
            } else {
                // A search aimed at the chooser container shows its buttons before normal search
                // continues.
                if (intention == numChooseViewHolder.getContainer()) {
                    numChooseViewHolder.showButtons();
                    if (direction == View.FOCUS_RIGHT) {
                        numChooseViewHolder.getBtnAdd().requestFocus();
                        return true;
                    }
                }
            }
        }
        // Any real target lets normal search proceed; only a dead end reaches the shake below.
        if (intention != null && intention != current) {
            return false;
        }

        // The add and reduce buttons shake their whole container rather than the single button.
        if (current == numChooseViewHolder.getBtnAdd() || current == numChooseViewHolder.getBtnReduce()) {
            VMUtil.shakeAnimator(numChooseViewHolder.getContainer(), direction);
        } else {
            VMUtil.shakeAnimator(current, direction);
        }
        return true;
    }

    /**
     * Walks up the parent chain; true only when container is a real ancestor, so passing the same
     * view twice gives false.
     */
    private boolean contains(View container, View child) {
        if (container == null || child == null) {
            return false;
        }
        ViewParent viewParent = child.getParent();
        while (viewParent != null && viewParent != container) {
            viewParent = viewParent.getParent();
        }
        return viewParent == container;
    }

    /**
     * Requests focus only when the container actually holds buttons.
     */
    public void focusConfirmButton() {
        if (buttonContainer != null && buttonContainer.getButtonCount() > 0) {
            buttonContainer.requestFocus();
        }
    }

    /**
     * spmPrefix drives the spm fields in utClick; params form the base map for every click report.
     */
    public void setUtParams(String spmPrefix, Map<String, String> params) {
        this.spmPrefix = spmPrefix;
        this.utParams = params;
    }

    /**
     * Every confirm path first checks that all props are selected; otherwise it toasts the first
     * missing prop name. When selection is complete, each path goes straight to the callback or to
     * doAddBag only if outBizType is not "DTJX", GarvotraPromotionVO is absent, the SKU has no
     * itemApplyParams, and none of allowanceId, couponUuid, benefitStockId or awardId were passed
     * in. Otherwise applyAllowance runs first and the purchase continues from its callback.
     */
    private void handleConfirm(View v, int viewId) {
        // Without sku info nothing happens, not even tracking.
        if (skuEngine == null || skuEngine.getSkuInfo() == null) return;
        // Reported before the selection check, so a click with props missing is still tracked.
        utClick(v, viewId);

        if (skuEngine.isAllSkuPropsSelected()) {
            String outBizType = null;
            // Read once for all paths; null when there is no promotion object.
            if(skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                outBizType = skuEngine.getSkuData().GarvotraPromotionVO.outBizType;
            }

            // The button is made unclickable and stays that way; the callback gets the current SKU
            // and the chooser's number.
            if (mode == MODE_UPDATEBAG) {
                v.setClickable(false);
                if (skuModifyConfirmCallback != null) {
                    skuModifyConfirmCallback.requestFinish(true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
                }
            } else if(mode == MODE_ADDBAG){
                SkuData.Sku sku = skuEngine.getCurrentSKU();
                boolean hasRedeemPromotion = false;
                if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                    hasRedeemPromotion = true;
                }
                if (! "DTJX".equals(outBizType) && !hasRedeemPromotion && sku.itemApplyParams == null && allowanceId == null && couponUuid == null && benefitStockId == null && awardId == null) {
                    doAddBag();
                } else {
                    applyAllowance(v, mode);
                }
            }else if(mode == MODE_BUY){
                SkuData.Sku sku = skuEngine.getCurrentSKU();
                boolean hasRedeemPromotion = false;
                if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                    hasRedeemPromotion = true;
                }

                // Blocked while a request may run; the direct path unblocks just before the
                // callback, and the allowance path unblocks in its response handler.
                v.setClickable(false);
                if (! "DTJX".equals(outBizType) && !hasRedeemPromotion && sku.itemApplyParams == null && allowanceId == null && couponUuid == null && benefitStockId == null && awardId == null) {
                    if (skuModifyConfirmCallback != null) {
                        v.setClickable(true);
                        skuModifyConfirmCallback.requestFinish(true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
                    }
                } else {
                    applyAllowance(v, mode);
                }
            }
            else if(mode == MODE_AUTO){
                // With two buttons viewId 0 is cart and any other id is buy; a single button
                // always takes the buy path.
                if(buttonContainer.getButtonCount() == 2){
                    if(viewId == 0) {
                        SkuData.Sku sku = skuEngine.getCurrentSKU();
                        boolean hasRedeemPromotion = false;
                        if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                            hasRedeemPromotion = true;
                        }
                        if (! "DTJX".equals(outBizType) && !hasRedeemPromotion && sku.itemApplyParams == null && allowanceId == null && couponUuid == null && benefitStockId == null && awardId == null) {
                            doAddBag();
                        } else {
                            applyAllowance(v, MODE_ADDBAG);
                        }
                    }else {
                        SkuData.Sku sku = skuEngine.getCurrentSKU();
                        boolean hasRedeemPromotion = false;
                        if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                            hasRedeemPromotion = true;
                        }

                        v.setClickable(false);
                        if (! "DTJX".equals(outBizType) && !hasRedeemPromotion && sku.itemApplyParams == null && allowanceId == null && couponUuid == null && benefitStockId == null && awardId == null) {
                            if (skuModifyConfirmCallback != null) {
                                v.setClickable(true);
                                // MODE_BUY is passed explicitly because the holder's own mode here
                                // is MODE_AUTO.
                                skuModifyConfirmCallback.requestFinishForMode(MODE_BUY, true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
                            }
                        } else {
                            applyAllowance(v, MODE_BUY);
                        }
                    }
                }else{
                    SkuData.Sku sku = skuEngine.getCurrentSKU();
                    boolean hasRedeemPromotion = false;
                    if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
                        hasRedeemPromotion = true;
                    }

                    v.setClickable(false);
                    if (! "DTJX".equals(outBizType) && !hasRedeemPromotion && sku.itemApplyParams == null && allowanceId == null && couponUuid == null && benefitStockId == null && awardId == null) {
                        if (skuModifyConfirmCallback != null) {
                            v.setClickable(true);
                            skuModifyConfirmCallback.requestFinish(true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
                        }
                    } else {
                        applyAllowance(v, MODE_BUY);
                    }
                }
            }

        } else {
            // Shows "请选择" (please select) plus the first missing prop name; an empty name shows
            // nothing.
            String miss = skuEngine.findMissingProp();
            if (!TextUtils.isEmpty(miss))
                UI3Toast.makeToast(rootView.getContext(), "请选择" + miss).show();
        }
    }

    /**
     * utParams form the base; item, seller and shop ids are added next, and report args come last
     * so they can override them.
     */
    private void utClick(View v, int viewId) {
        if (skuEngine != null) {

            Map<String, String> params = new HashMap<String, String>();
            if (utParams != null) {
                params.putAll(utParams);
            }

            addParam(params, "item_id", skuEngine.getItemId());
            addParam(params, "seller_id", sellerId == null ? skuEngine.getSellerId() : sellerId);
            addParam(params, "shop_id", skuEngine.getShopId());

            // Outer business fields are added only when a promotion exists with a non-empty type;
            // the id is string-concatenated so a non-String id is sent as text.
            if (skuEngine.getSkuData().GarvotraPromotionVO != null && !TextUtils.isEmpty(skuEngine.getSkuData().GarvotraPromotionVO.outBizType)) {
                addParam(params, "outer_biz_type", skuEngine.getSkuData().GarvotraPromotionVO.outBizType);
                addParam(params, "outer_biz_id", "" + skuEngine.getSkuData().GarvotraPromotionVO.outBizId);
            }

            // spm-cnt always carries the prefix, while spm is dropped by addParam whenever
            // getClickSpm returns null.
            if (!TextUtils.isEmpty(spmPrefix)) {
                addParam(params, "spm", getClickSpm());
                params.put("spm-cnt", spmPrefix);
            }
            JSONObject btnReport = getBtnReport(viewId);
            String clickId = getClickName(viewId);
            if(btnReport != null) {
                JSONObject args = btnReport.optJSONObject("args");
                if(args != null) {
                    // empty report values never overwrite existing params
                    for(String key : args.keySet()) {
                        if(TextUtils.isEmpty(args.optString(key))) {
                            if(!params.containsKey(key)) {
                                addParam(params,key,args.optString(key));
                            }
                        }else {
                            addParam(params,key,args.optString(key));
                        }
                    }
                }
                // A clickId in the report replaces the default name; without one the default
                // stays.
                clickId = btnReport.optString("clickId", clickId);
            }
            UTAnalyUtils.utbcContronl(clickId, params);
        }
    }

    /**
     * Example: prefix "a.b" in MODE_BUY gives "a.b.sku.buy", or "a.b.sku.deposit" when the SKU has
     * step prices. MODE_AUTO returns null.
     */
    private String getClickSpm() {
        if (spmPrefix == null)
            return null;
        if (mode == MODE_BUY) {
            return spmPrefix + ".sku." + (skuEngine.getCurrentSKU() == null || skuEngine.getCurrentSKU().stepPrices == null || skuEngine.getCurrentSKU().stepPrices.length <= 0 ? "buy" : "deposit");
        } else if (mode == MODE_ADDBAG) {
            return spmPrefix + ".sku.cart";
        } else if (mode == MODE_UPDATEBAG) {
            return spmPrefix + ".sku.confirm";
        }
        return null;
    }

    /**
     * MODE_AUTO splits by viewId: 0 gets the cart name, any other id the buy or deposit name.
     */
    private String getClickName(int viewId) {
        if (mode == MODE_BUY) {
            return (skuEngine.getCurrentSKU() == null || skuEngine.getCurrentSKU().stepPrices == null || skuEngine.getCurrentSKU().stepPrices.length <= 0 ? "click_pop_sku_btn_buy" : "click_pop_sku_btn_deposit");
        } else if (mode == MODE_ADDBAG) {
            return "click_pop_sku_btn_cart";
        } else if (mode == MODE_UPDATEBAG) {
            return "click_pop_sku_btn_confirm";
        }
        else if (mode == MODE_AUTO) {
            if(viewId == 0){
                return "click_pop_sku_btn_cart";
            }else {
                return (skuEngine.getCurrentSKU() == null || skuEngine.getCurrentSKU().stepPrices == null || skuEngine.getCurrentSKU().stepPrices.length <= 0 ? "click_pop_sku_btn_buy" : "click_pop_sku_btn_deposit");
            }
        }
        return null;
    }

    private static org.json.JSONObject getButtonData(org.json.JSONObject value) {
        return value;
    }

    /**
     * Cart and update modes share the cart report; in MODE_AUTO viewId 0 gets cart and any other
     * id gets buy.
     */
    private JSONObject getBtnReport(int viewId){
        if(mode == MODE_BUY){
            return buyBtnReport;
        }else if(mode == MODE_ADDBAG){
            return cartBtnReport;
        }else if(mode == MODE_UPDATEBAG){
            return cartBtnReport;
        }
        else if (mode == MODE_AUTO) {
            if(viewId == 0){
                return cartBtnReport;
            }else {
                return buyBtnReport;
            }
        }
        return null;
    }
    /**
     * The mode parameter shadows the field: it picks cart or buy trade params and which
     * continuation onCallFinish runs, and in MODE_AUTO it differs from the holder's mode.
     */
    private void applyAllowance(final View v, final int mode) {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        if (skuEngine.getSkuData() != null && skuEngine.getSkuData().GarvotraPromotionVO != null) {
            if (!TextUtils.isEmpty(skuEngine.getSkuData().GarvotraPromotionVO.applyParams)) {
                addParam(params, "applyParams", skuEngine.getSkuData().GarvotraPromotionVO.applyParams);
            }
        }
        // itemApplyParams is always sent, as "" when absent, because addParam would drop a null.
        if (skuEngine.getCurrentSKU().itemApplyParams == null) {
            addParam(params, "itemApplyParams", "");
        } else {
            addParam(params, "itemApplyParams", skuEngine.getCurrentSKU().itemApplyParams);
        }
        addParam(params, "skuId", skuEngine.getCurrentSKU().skuId);
        if (skuEngine.getTradeInfo() != null) {
            // Trade params are sent as a JSON string under exParams; entries that fail to go into
            // the JSON are skipped.
            Map<String, String> cartParam = mode == MODE_ADDBAG ? skuEngine.getTradeInfo().cartParam : skuEngine.getTradeInfo().buyParam;
            if (cartParam != null) {
                org.json.JSONObject param = new org.json.JSONObject();
                for (String key : cartParam.keySet()) {
                    try {
                        param.put(key, cartParam.get(key));
                    } catch (Throwable e) {
                    }
                }
                addParam(params, "exParams", param.toString());
            }
        }

        addParam(params, "asac", skuEngine.getCurrentSKU().asac);
        addParam(params, "sellerId", sellerId);
        addParam(params, "itemId", skuEngine.getItemId());

        // The progress dialog is dismissed first thing in the callback, whatever the result.
        showProgress();
        ARequestParams requestParams = new ARequestParams("mtop.taobao.garvotra.hermes.detail.applyMultiCoupon", "1.0", params);
        TVANet.getInstance().request(TVANet.getRequest().setParams(requestParams).setNetCallback(new ANetCallback<org.json.JSONObject>() {
            @Override
            public void onResult(AResponse<org.json.JSONObject> data) {
                hideProgress();
                org.json.JSONObject json = data.getData();
                if (json != null) {
                    String applySuccess = json.optString("applySuccessYuanHtml");
                    JSONArray redPackInfo = json.optJSONArray("redApplyInfoList");
                    JSONArray couponInfo = json.optJSONArray("couponApplyInfoList");
                    // A missing array counts as zero entries.
                    int redSize = redPackInfo == null ? 0 : redPackInfo.length();
                    int couponSize = couponInfo == null ? 0 : couponInfo.length();
                    boolean redError = false;
                    String redText = null;
                    String timeTips = null;
                    // Only the first red packet entry feeds the dialog; its report, if any, is
                    // sent as an exposure.
                    if (redPackInfo != null) {
                        try {
                            if (redPackInfo.length() > 0) {
                                redText = redPackInfo.optJSONObject(0).optString("deliverTips");
                                redError = redPackInfo.optJSONObject(0).optBoolean("success");
                                timeTips = redPackInfo.optJSONObject(0).optString("timeTips");
                                org.json.JSONObject report = redPackInfo.optJSONObject(0).optJSONObject("report");
                                if(report != null){
                                    TVTracker.onExpose().withReport(report).send();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // One slot per coupon entry, in response order.
                    boolean[] couponsError = new boolean[couponSize];
                    String[] couponsText = new String[couponSize];
                    if (couponInfo != null) {
                        for (int i = 0; i < couponInfo.length(); i++) {
                            org.json.JSONObject couponJson = couponInfo.optJSONObject(i);
                            couponsError[i] = couponJson.optBoolean("success");
                            couponsText[i] = couponJson.optString("info");
                        }
                    }
                    // Nothing applied: the flow continues at once without a dialog.
                    if (redSize <= 0 && couponSize <= 0) {
                        v.setClickable(true);
                        onCallFinish(mode);
                    } else {
                        // The continuation waits for the dialog's dismissal, which also re-enables
                        // the button and posts an item refresh event with the item id.
                        TVAllowanceResultDialog prompt = new TVAllowanceResultDialog(rootView.getContext());
                        prompt.setResult(applySuccess, redSize > 0, redText, redError, timeTips, couponSize > 0, couponsError, couponsText);
                        prompt.setCart(mode == MODE_ADDBAG);
                        prompt.show();
                        prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                v.setClickable(true);
                                onCallFinish(mode);
                                OceanEventBus.get().post(new OceanEvent("itemNeedsRefresh", skuEngine.getItemId()));

                            }
                        });
                    }
                } else {
                    // With no data the purchase still continues, the same as when nothing was
                    // applied.
                    v.setClickable(true);
                    onCallFinish(mode);
                }
            }
        }));
    }

    /**
     * Resumes after the allowance step: ADDBAG adds to the bag, BUY calls requestFinishForMode;
     * any other mode does nothing.
     */
    private void onCallFinish(int mode){
        if(mode == MODE_ADDBAG) {
            doAddBag();
        } else if(mode == MODE_BUY){
            if (skuModifyConfirmCallback != null) {
                skuModifyConfirmCallback.requestFinishForMode(MODE_BUY,true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
            }
        }
    }
    /**
     * Silently drops a null map, key or value; the raw Map type lets it fill both the String and
     * the Serializable maps.
     */
    private void addParam(Map map, String key, Serializable value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * Checks again that every prop is selected and a current SKU exists, since the allowance path
     * reaches here later from a response callback.
     */
    private void doAddBag() {
        if (skuEngine == null || skuEngine.getSkuInfo() == null || !skuEngine.isAllSkuPropsSelected() || skuEngine.getCurrentSKU() == null)
            return;

        Map<String, Serializable> params = new HashMap<String, Serializable>();
        addParam(params, "itemId", skuEngine.getItemId());
        addParam(params, "quantity", numChooseViewHolder.getNumber());
        // A skuId of "0" is left out of the request.
        if (!"0".equals(skuEngine.getCurrentSKU().skuId)) {
            addParam(params, "skuId", skuEngine.getCurrentSKU().skuId);
        }

        org.json.JSONObject param = new org.json.JSONObject();

        // Cart trade params are copied into exParams; a failing entry is logged and skipped.
        if (skuEngine.getTradeInfo() != null && skuEngine.getTradeInfo().cartParam != null) {
            Map<String, String> cartParam = skuEngine.getTradeInfo().cartParam;
            for (Map.Entry<String, String> entry : cartParam.entrySet()) {
                try {
                    param.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // garvotraExtra is nested inside exParams as a JSON string, not as an object. source and
        // subjectTagId are included only when non-empty.
        org.json.JSONObject garvotraObj = new org.json.JSONObject();
        try {
            garvotraObj.put("business", "zalriria");
            if (!TextUtils.isEmpty(source))
                garvotraObj.put("source", source);
            if (!TextUtils.isEmpty(subjectTagId))
                garvotraObj.put("subjectTagId", subjectTagId);
            param.put("garvotraExtra", garvotraObj.toString());
        } catch (JSONException e) {
        }

        addParam(params, "exParams", param.toString());
        showProgress();
        // Adds a fixed ttid flag to the add-bag request.
        ARequestParams requestParams = new ARequestParams("mtop.trade.addBag", "3.1", params).addFlagMap("ttid", "600000@taobao_android_10.25.10");
        TVANet.getInstance().request(TVANet.getRequest().setParams(requestParams).setNetCallback(new ANetCallback<org.json.JSONObject>() {
            @Override
            public void onResult(AResponse<org.json.JSONObject> response) {
                hideProgress();
                org.json.JSONObject data = response.getData();
                // Any non-null data counts as success.
                if (data != null) {
                    onPromptDialog(R.drawable.tvcommon_iv_check, "成功加入购物车");

                    // Completes the shared SHOP_CART task, the headless displays' cart tasks and
                    // posts a cart-change event before the prompt closes.
                    TaskCellManager.getInstance().doCompleteTask("SHOP_CART", null);
                    finishTasks();
                    OceanEventBus.get().post(new OceanEvent("onCartChange"));

                    // The success prompt stays up for 2000 ms, then closes and the callback
                    // reports the current SKU and number.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHidePromptDialog();
                            if(skuModifyConfirmCallback != null) {
                                skuModifyConfirmCallback.requestFinish(true, skuEngine.getItemId(), skuEngine.getCurrentSKU().skuId, numChooseViewHolder.getNumber(), null);
                            }
                        }
                    }, 2000);

                } else {
                    // On failure the error is toasted and, if the dialog is still alive, a
                    // redirect dialog with the cart QR code is shown.
                    UI3Toast.makeToast(rootView.getContext(), response.getErrorMsg()).show();
                    if(dialog != null && dialog.get() != null){
                        dialog.get().showRedirectDialog(skuEngine.getItemId(), dialog.get().getCartQRCode());
                    }
                }
            }
        }));
    }

    /**
     * Dismiss errors are logged and the reference is cleared either way.
     */
    public void onHidePromptDialog() {

        if (customDialog != null) {
            try {
                customDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            customDialog = null;
        }
    }

    /**
     * An icon of -1 shows the message without an icon.
     */
    public void onPromptDialog(int icon, String info) {
        CustomDialog.Builder builder = new CustomDialog.Builder(rootView.getContext())
                .setType(1)
                .setResultMessage(info);
        if (icon != -1) {
            builder.setHasIcon(true).setIcon(icon);
        }
        customDialog = builder.create();
        customDialog.show();
    }
    /**
     * Only one progress dialog at a time; a failed show is swallowed but the instance is kept
     * until hideProgress.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(rootView.getContext());
            try {
                progressDialog.show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Clears the field so the next showProgress creates a fresh dialog.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
            }
            progressDialog = null;
        }
    }

    /**
     * Call before the panel loses focus; restoreFocus later replays this offset and view.
     */
    public void keepFocus() {
        horizontalScrollOffset = skuScrollView.getHorizontalOffset();
        lastFocus = rootView.findFocus();
    }

    /**
     * For each display that exists, completes only the first accepted cart task.
     */
    private void finishTasks() {

        if (display != null) {
            List<ITaskItem> list = display.getAcceptedTasks();
            if (list != null) {
                for (ITaskItem task : list) {
                    if (task.getType() == ITaskItem.TaskType.ITEM_CART) {
                        display.manualFinishTask(task);
                        break;
                    }
                }
            }
        }
        if (missionDisplay != null) {
            List<MissionInfo> list = missionDisplay.getAcceptedTasks();
            if (list != null) {
                for (MissionInfo missionInfo : list) {
                    if ("SHOP_CART".equals(missionInfo.missionType)) {
                        missionDisplay.accomplishMission(missionInfo);
                        break;
                    }
                }
            }
        }

        if (legoDisplay != null) {
            List<MissionData> list = legoDisplay.getAcceptedTasks();
            if (list != null) {
                for (MissionData task : list) {
                    if (task.getTaskType() == MissionData.TaskType.ITEM_CART) {
                        legoDisplay.manualFinishTask(task);
                        break;
                    }
                }
            }
        }


    }

    /**
     * Applies the same right-arrow rules as interceptFocusSearch, taking the focused view from the
     * title row; true blocks the scroll view's own arrow scroll.
     */
    @Override
    public boolean shouldBlockArrowScroll(int direction) {
        View view = skuContainer.findFocus();
        if (view == null || (view == numChooseViewHolder.getBtnAdd() || view == numChooseViewHolder.getBtnReduce())) {
            if (direction == View.FOCUS_RIGHT && view == numChooseViewHolder.getBtnReduce()) {
                numChooseViewHolder.getBtnAdd().requestFocus();
                return true;
            }
            return false;
        } else if (direction == View.FOCUS_RIGHT) {
            for (int i = 0; i < skuContainer.getChildCount(); i++) {
                View vv = skuContainer.getChildAt(i);
                if (vv instanceof SkuTitleViewHolder && contains(vv, view)) {
                    if (!skuEngine.checkPrerequisite(i + 1)) {
                        VMUtil.shakeAnimator(view, direction);
                        return true;
                    } else if (i == skuContainer.getChildCount() - 2) {
                        numChooseViewHolder.showButtons();
                        numChooseViewHolder.getBtnAdd().requestFocus();
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Finds the prop by identity or pid and moves its selection by offset; e.g. selected index 2
     * with offset -1 gives value 1.
     */
    public void onSwitchValue(SkuData.SkuProps sku, int offset) {
        View view = null;
        int index = -1;
        for (int i = 0; i < skuEngine.getSkuInfo().skuProps.size(); i++) {
            SkuData.SkuProps sku2 = skuEngine.getSkuInfo().skuProps.get(i);
            if (sku2 == sku || sku2.pid.equals(sku.pid)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            view = skuListContainer.getChildAt(index);
            if (view instanceof SkuPropList) {
                SkuPropList skuPropList = (SkuPropList) view;
                // ignore switches while the list is still scrolling
                if (skuPropList.getScrollState() != 0)
                    return;
                // The title shows the new index before the engine is updated.
                int valueIndex = skuPropList.getSelectedPropIndex();
                View v = skuContainer.getChildAt(index);
                if (v instanceof SkuTitleViewHolder) {
                    ((SkuTitleViewHolder) v).setValueIndex(valueIndex + offset);
                }
                // A value that cannot be selected clears the prop in the engine, so no stale value
                // stays chosen.
                if (skuEngine.canSelectPropValue(sku.pid, sku.values.get(valueIndex + offset))) {
                    skuEngine.selectPropValue(sku.pid, sku.values.get(valueIndex + offset));
                } else {
                    skuEngine.unselectPropValue(sku.pid);
                }
                ((SkuPropList) view).switchSelection(offset, true);
            }
        }
    }

    /**
     * Posted so it runs after the pending layout; the order matters: scroll, reveal the chooser
     * buttons, then focus.
     */
    public void restoreFocus() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // scrollBy is relative, so the saved offset is added to the current position.
                if (horizontalScrollOffset > 0 && skuScrollView != null) {
                    skuScrollView.scrollBy(horizontalScrollOffset, 0);
                }
                if (numChooseViewHolder != null) {
                    // The chooser buttons are shown first, so a saved add or reduce button passes
                    // the visibility check below.
                    if (lastFocus == numChooseViewHolder.getBtnAdd() || lastFocus == numChooseViewHolder.getBtnReduce()) {
                            numChooseViewHolder.showButtons();
                    }
                }
                if (lastFocus != null && lastFocus.getVisibility() == View.VISIBLE && lastFocus.isFocusable()) {
                    lastFocus.requestFocus();
                }
            }
        });
    }

    @Override
    public void onNumChanged() {

    }

    @Override
    public void onSkuUpdated() {

    }

    /**
     * requestFinishForMode is used when the intended action differs from a plain finish, as for
     * buy in MODE_AUTO and the BUY allowance continuation; this class always passes null as
     * tempAccount.
     */
    public interface SkuModifyConfirmCallback {
        void requestFinish(boolean confirm, String itemId, String skuId, int quantity, String tempAccount);

        void requestFinishForMode(int mode, boolean confirm, String itemId, String skuId, int quantity, String tempAccount);
    }
}
