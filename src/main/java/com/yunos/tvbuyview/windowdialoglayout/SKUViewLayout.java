/*
 * Shows an item's purchase options in a floating system-alert window: the layout inflates its own
 * content, adds itself to the WindowManager, and shows the item image, unit price, one row per SKU
 * property and a count widget above a button that builds an order or adds to the cart. show()
 * attaches the window once and rebuilds everything from a TBDetailResultVO. A new SkuEngine is
 * made per item and reports selection changes back through mOnSkuPropLayoutListener, which updates
 * value views, price, count limits and image. Those callbacks share mSkuLinearLayoutManager,
 * mCurPrice, mSkuId, mSkuKuCunNum and mLimitCount with the button handler. setBusinessStyle should
 * be called before show, and hide() detaches the window and its tree listeners.
 */
package com.yunos.tvbuyview.windowdialoglayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.SkuEngine;
import com.yunos.tvbuyview.TVBuyManager;
import com.yunos.tvbuyview.adapter.SkuAdapter;
import com.yunos.tvbuyview.adapter.SpaceItemDecoration;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.MarqueeText;
import com.yunos.tvbuyview.widget.NumLinearLayout;
import com.yunos.tvbuyview.widget.ObservableScrollView;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.utils.PriceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SKUViewLayout extends RelativeLayout implements
        ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "SKUViewLayout";
    /**
     * After makeControllerView this holds the same object as this layout, because inflate attaches
     * into this and returns it.
     */
    private ViewGroup mRoot;
    private Context mContext;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    /**
     * Last detail result accepted by setSkuInfo; the button handler and price code read it, so
     * they do nothing useful until a non-null result with itemInfoModel was shown.
     */
    private TBDetailResultVO mLastTBDetailResultVO;
    /**
     * True only when the current item has SKU properties; it picks the SKU branches in setSkuInfo,
     * setItemPrice and setBusinessRequest.
     */
    private boolean mSku;
    private NumLinearLayout mNumLinearLayout;
    private String mSkuId;
    private String mItemId;
    private int mBuyCount;
    private TextView txtSkuItemPrice;
    private String mCurPrice;
    private ImageView imgskuItem;
    private String mImageUrl;
    private ImageLoaderManager mImageLoaderManager;
    private TvBuyGoodItemInfo mLastBuyGoodItemInfo;
    private BusinessRequest mBusinessRequest;
    /**
     * Purchase limit from checkLimitCount, or -1 when none is found.
     */
    private int mLimitCount;
    private int mSkuKuCunNum;
    private String uriPrice;
    private SkuEngine mSkuEngine;
    private BorderView borderView;
    private Button btnCreateOrder;
    private int businessStyle;
    private ObservableScrollView mObservableScrollView;
    /**
     * One LinearLayoutManager per SKU property row, keyed by propId; filled in addSkuView and read
     * by the selection and enable callbacks to find value views.
     */
    private Map<Long, LinearLayoutManager> mSkuLinearLayoutManager;
    private LinearLayout mScrollLinearLayout;
    private Map<Long, DetailVO.StaticItem.SaleInfo.SkuProp> mSkuPropMap;

    /**
     * Callback object handed to both SkuEngine and each SkuAdapter; it forwards data changes to
     * the engine and view changes to this layout's helper methods.
     */
    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener = new SkuEngine.OnSkuPropLayoutListener() {

        @Override
        public void addSkuProp(long propId, long valueId, final String imgUrl) {
            // Registers one PropData per property value with the engine, keyed by the engine's
            // getPropKey for the pair; addSkuView calls this once per value of each shown
            // property.
            SkuEngine.PropData propData = new SkuEngine.PropData();
            propData.propKey = mSkuEngine.getPropKey(propId, valueId);
            propData.propId = propId;
            propData.valueId = valueId;
            propData.imageUrl = imgUrl;
            mSkuEngine.addPropData(propData);
        }

        @Override
        public void addSelectedPropData(long propId, long valueId) {
            mSkuEngine.addSelectedPropData(propId, valueId);
        }

        @Override
        public void updateSkuProp(long propId, long valueId, SkuAdapter.VALUE_VIEW_STATUS value_view_status) {
            // Applies an enable or disable status to the value view, but only if that view is
            // currently laid out in its row.
            updateValueViewStatus(propId, valueId, value_view_status);
        }

        @Override
        public void updateSkuPropOneView(long propId, long valueId, int position) {
            updateValueOneViewStatus(propId, valueId, position);
        }

        @Override
        public void updateSkuKuCunAndrPrice(String skuId) {
            // Runs when the engine has a SKU id for the current selection; refreshes stock limit
            // and price.
            SKUViewLayout.this.updateSkuKuCunAndrPrice(skuId);
        }

        @Override
        public void updateItemImage(SkuEngine.PropData propId) {
            // Only a value that carries its own image URL swaps the item picture; other values
            // leave the current image.
            if (propId != null && !TextUtils.isEmpty(propId.imageUrl)) {
                setItemImage(propId.imageUrl);
            }
        }

        @Override
        public void removeSelectedPropData(long propId) {
            mSkuEngine.deleteSelectedPropData(propId);
        }

        @Override
        public void updateSelectedView(long propId, int lastPosition, int position) {
            // The manager comes from the map filled in addSkuView; findViewByPosition gives null
            // for positions not laid out, so each side is guarded on its own.
            LinearLayoutManager layoutManager = mSkuLinearLayoutManager.get(propId);
            View lastview = layoutManager.findViewByPosition(lastPosition);
            View view = layoutManager.findViewByPosition(position);
            if(lastview != null) {
                lastview.setSelected(false);
            }
            if(view != null) {
                view.setSelected(true);
            }
        }
    };


    public SKUViewLayout(Context context) {
        this(context, null);
    }

    public SKUViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Window params and the WindowManager are prepared before inflating, and initControllerView
     * ends with initparameter, so the map and defaults exist before any show() call.
     */
    public SKUViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initFloatingWindowLayout();
        initFloatingWindow();
        makeControllerView();
    }

    /**
     * A value of 1 means order mode: the button reads create_order, unsupported items are refused
     * with a toast, and the button calls buildOrder; any other value uses add_shopcart and
     * addCartData.
     */
    public void setBusinessStyle(int businessStyle) {
        this.businessStyle = businessStyle;
    }

    private void initFloatingWindowLayout() {
        // A new WindowManager.LayoutParams fills the screen by default; the type makes it a system
        // alert overlay, translucent and without window animations.
        mLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams params = mLayoutParams;
        params.x = 0;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.windowAnimations = 0;

        // Focusable so the layout can receive key events such as Back; FOCUS_AFTER_DESCENDANTS
        // lets the buttons and value views take focus first.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void initFloatingWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void makeControllerView() {
        // The guard keeps the content from being inflated twice into the same layout.
        if (mRoot == null) {
            LayoutInflater inflate = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRoot = (ViewGroup) inflate.inflate(R.layout.windowlayout_sku, this);
        }
        initControllerView(mRoot);
    }

    private void initControllerView(View view) {
        // The BorderView is sized from these dimens and later attached to each property row and to
        // the count widget to draw the focus frame.
        int width = (int) mContext.getResources().getDimension(R.dimen.x324);
        int height = (int) mContext.getResources().getDimension(R.dimen.x126);
        int marginL = (int) mContext.getResources().getDimension(R.dimen.x30);
        borderView = new BorderView(mContext, width, height, marginL);
        borderView.setBackgroundResource(R.drawable.sku_border_view_item_bg);
        imgskuItem = (ImageView) view.findViewById(R.id.sku_item_icon);
        btnCreateOrder = (Button) view.findViewById(R.id.btn_create_order_id);
        btnCreateOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBusinessRequest();

            }
        });
        btnCreateOrder.setEnabled(true);
        // Left and right are consumed on the button, so D-pad focus cannot leave it sideways.
        btnCreateOrder.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });

        txtSkuItemPrice = (TextView) view.findViewById(R.id.txt_sku_item_price);
        mScrollLinearLayout = (LinearLayout) view.findViewById(R.id.scroll_linearlayout);
        mObservableScrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        // Resets selection flags, count and limit and creates the layout-manager map; this must
        // run before addSkuView stores entries.
        initparameter();
    }

    /**
     * Handles the button: it reads the chosen count, checks that buying is allowed, that every
     * property has a value and that the user is logged in, then builds an order or adds to the
     * cart. For example, with props color and size and only color chosen, selectMap has size 1
     * against 2 props, so the engine's first unselected prop is named in a toast. Nothing happens
     * when no detail result has been shown.
     */
    private void setBusinessRequest() {
        mBuyCount = mNumLinearLayout.getCount();
        if (mLastTBDetailResultVO != null) {
            // A degraded item URL or buySupport false marks the item unsupported; only order mode
            // stops here, add-to-cart mode goes on.
            if (mLastTBDetailResultVO.itemControl != null && (!TextUtils.isEmpty(mLastTBDetailResultVO.itemControl.degradedItemUrl) || (mLastTBDetailResultVO.itemControl.unitControl != null && !mLastTBDetailResultVO.itemControl.unitControl.buySupport))) {
                AppDebug.d(TAG, "该商品不支持电视端购买");
                if (businessStyle == 1) {
                    Toast.makeText(mContext, "该商品不支持电视端购买", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            boolean bAllSelected = false;
            Map<Long, SkuEngine.PropData> selectMap = mSkuEngine.getSelectedPropDataMap();
            if (mSku) {
                List<DetailVO.StaticItem.SaleInfo.SkuProp> skuProps = mLastTBDetailResultVO.skuModel.skuProps;
                // All selected means a non-empty selection with exactly one entry per SKU
                // property; items without SKUs count as fully selected.
                if (selectMap != null && selectMap.size() > 0
                        && selectMap.size() == skuProps.size()
                        ) {
                    bAllSelected = true;
                }
            } else {
                bAllSelected = true;
            }
            if (bAllSelected) {
                // Without login the account screen is started and the purchase is not retried
                // here.
                if (!LoginHelper.getJuLoginHelper(mContext).isLogin()) {
                    TVBuyManager.getIntance().startYunosAccountActivity();
                } else {
                    if (mSku) {
                        // mSkuId is normally set by updateSkuKuCunAndrPrice; the engine is asked
                        // only when that never happened.
                        if (TextUtils.isEmpty(mSkuId)) {
                            mSkuId = mSkuEngine.getSkuId();
                        }

                        AppDebug.v(TAG, TAG + ".mSkuDoneTextView.setOnClickListener.mSkuId = " + mSkuId);
                        if (TextUtils.isEmpty(mSkuId) || mLastTBDetailResultVO.skuModel.skus == null) {
                            return;
                        }
                        DetailVO.DynamicItem.SkuPriceAndQuanitiy skuPriceAndQuanity = mLastTBDetailResultVO.skuModel.skus.get(mSkuId);
                        AppDebug.v(TAG, TAG + ".mSkuDoneTextView.setOnClickListener.skuPriceAndQuanity = " + skuPriceAndQuanity);
                        // A missing entry, null quantity or quantity of zero or less blocks the
                        // purchase with a toast.
                        if (skuPriceAndQuanity == null || skuPriceAndQuanity.quantity == null || skuPriceAndQuanity.quantity <= 0) {
                            Toast.makeText(mContext, "该库存为零，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (businessStyle == 1) {
                        TVBuyManager.getIntance().buildOrder(mItemId, mBuyCount, mSkuId, null);
                    } else {
                        TVBuyManager.getIntance().addCartData(mItemId, mBuyCount, mSkuId, null);
                    }
                }
            } else {
                DetailVO.StaticItem.SaleInfo.SkuProp skuProp = mSkuEngine.getUnSelectProp();
                if (skuProp != null) {
                    Toast.makeText(mContext,
                            skuProp.propName + "没有选择", Toast.LENGTH_SHORT).show();
                } else {
                    if (Config.isDebug()) {
                        AppDebug.e(TAG, TAG + ".mSkuDoneTextView.setOnClickListener params error");
                    }
                }
            }
        }
    }

    /**
     * The window is added only when the root has no parent, and the tree listeners are registered
     * only in that case, so repeated show calls while visible do not register them twice; the data
     * is refilled every time.
     */
    public void show(TvBuyGoodItemInfo data, TBDetailResultVO tbDetailResultVO) {
        AppDebug.i(TAG,"get the url from Rst , rst1:" + mRoot.getParent());
        boolean added = false;
        if (mRoot != null && mRoot.getParent() == null) {
            mWindowManager.addView(mRoot, mLayoutParams);
            TVBuyManager.getIntance().setCurrentDialog("SKUViewLayout");
            added = true;
        }

        if(borderView != null && added) {
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mRoot.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
        setSkuInfo(data, tbDetailResultVO);
    }

    /**
     * Rebuilds the content for one item: button text, SKU flag, limit, engine, image, base price,
     * property rows and a fresh count widget. When the result or its itemInfoModel is null only
     * the button text changes and the previous item's state stays.
     */
    private void setSkuInfo(TvBuyGoodItemInfo tvBuyGoodItemInfo, TBDetailResultVO tbDetailResultVO) {
        if (businessStyle == 1) {
            String btnTxt = mContext.getResources().getString(R.string.create_order);
            btnCreateOrder.setText(btnTxt);
        } else {
            String btnTxt = mContext.getResources().getString(R.string.add_shopcart);
            btnCreateOrder.setText(btnTxt);
        }
        if (tbDetailResultVO != null && tbDetailResultVO.itemInfoModel != null) {
            mLastTBDetailResultVO = tbDetailResultVO;
            String skuTitle = mLastTBDetailResultVO.skuModel != null ? mLastTBDetailResultVO.skuModel.skuTitle : null;
            AppDebug.d(TAG, "mLastTBDetailResultVO " + skuTitle
            + "tbDetailResultVO " + skuTitle);
            // An item needs both the sku flag and at least one property to use the SKU path;
            // otherwise it is treated as a single product.
            if (mLastTBDetailResultVO.itemInfoModel.sku && mLastTBDetailResultVO.skuModel != null && mLastTBDetailResultVO.skuModel.skuProps != null && mLastTBDetailResultVO.skuModel.skuProps.size() > 0) {
                mSku = true;
            } else {
                mSku = false;
            }
            // The limit must be known before the count widget is set up, since it is passed to
            // setKuCunNum. If no limit is found, mLimitCount is -1.
            checkLimitCount();
            mItemId = mLastTBDetailResultVO.itemInfoModel.itemId;
            // The selected SKU id and engine are reset per item, so choices from an earlier item
            // cannot leak into this one.
            mSkuId = null;
            mSkuEngine = new SkuEngine(mLastTBDetailResultVO);
            mSkuEngine.setOnSkuPropLayoutListener(mOnSkuPropLayoutListener);

            if (mLastTBDetailResultVO.itemInfoModel.picsPath != null && mLastTBDetailResultVO.itemInfoModel.picsPath.size() > 0) {
                setItemImage(mLastTBDetailResultVO.itemInfoModel.picsPath.get(0));
            }

            // Base price of the item; updateSkuKuCunAndrPrice replaces it with the chosen SKU's
            // price.
            mCurPrice = PriceUtil.getPrice(mLastTBDetailResultVO.itemInfoModel.priceUnits);
            if (mSku) {
                addSkuView();
            } else {
                // Without SKUs there are no property rows, the stock value comes from the item
                // quantity, and the button takes focus since no value view exists.
                mScrollLinearLayout.removeAllViews();
                mSkuKuCunNum = Integer.parseInt(String.valueOf(mLastTBDetailResultVO.itemInfoModel.quantity));
                btnCreateOrder.setFocusable(true);
                btnCreateOrder.requestFocus();
                AppDebug.i(TAG, TAG + ".initView no sku mType = " + businessStyle);
            }

            mNumLinearLayout = null;
            // A new count widget is appended after the property rows on every show; earlier rows
            // and the old widget were removed by removeAllViews in either branch.
            mNumLinearLayout = new NumLinearLayout(mContext, null);
                mScrollLinearLayout.addView(mNumLinearLayout);
            AppDebug.d(TAG, "mScrollLinearLayout childCount: " + mScrollLinearLayout.getChildCount());
            // A child count of 1 means only the count widget is present, so the column is centered
            // vertically; the cast needs the container's params to be FrameLayout params.
            if(mScrollLinearLayout.getChildCount() == 1) {
                FrameLayout.LayoutParams flm = (FrameLayout.LayoutParams) mScrollLinearLayout.getLayoutParams();
                flm.gravity = Gravity.CENTER_VERTICAL;
                mScrollLinearLayout.setLayoutParams(flm);
            }
            // The focus frame follows the first child of the count widget.
            borderView.attachTo((ViewGroup)mNumLinearLayout.getChildAt(0));
            setItemPrice();
            // For SKU items the count limits are set later, when updateSkuKuCunAndrPrice has a
            // full SKU.
            if (!mSku) {
                mNumLinearLayout.setKuCunNum(mSkuKuCunNum,mLimitCount);
            }
            mNumLinearLayout.setOnBuyCountChangedListener(new NumLinearLayout.OnBuyCountChangedListener() {

                @Override
                public void OnBuyCountChanged(int buyCount) {
                    // Toasts are shown when the count reaches the stock value or the purchase
                    // limit; with mLimitCount at -1 the limit toast cannot match a positive count.
                    if (buyCount == mSkuKuCunNum) {
                        Toast.makeText(mContext, "选择商品不能超过库存", Toast.LENGTH_SHORT).show();
                    }
                    if (buyCount == mLimitCount) {
                        Toast.makeText(mContext, "选择商品不能超过限购数量", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            AppDebug.d(TAG, "tbDetailResultVO is null || itemInfoModel is null");
        }


    }

    /**
     * Writes the unit price text; the count is read but the price is not multiplied by it, only
     * reformatted when the count is above 1 and all properties are chosen. An empty mCurPrice
     * leaves the text unchanged.
     */
    private void setItemPrice() {
        mBuyCount = mNumLinearLayout.getCount();
        String price = mCurPrice;
        AppDebug.v(TAG, TAG + ".setItemPrice.price = " + mCurPrice);
        if (!TextUtils.isEmpty(mCurPrice)) {
            boolean bAllSelected = false;
            Map<Long, SkuEngine.PropData> selectMap =  mSkuEngine.getSelectedPropDataMap();
            if(mSku) {
                List<DetailVO.StaticItem.SaleInfo.SkuProp> skuProps = mLastTBDetailResultVO.skuModel.skuProps;
                if(selectMap != null && selectMap.size() > 0
                && selectMap.size() == skuProps.size()) {
                    bAllSelected = true;
                }
            } else {
                try {
                    bAllSelected = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if(bAllSelected) {
                if(mBuyCount > 1) {
                    try {
                        // Format pattern keeps as many decimals as the original price string
                        String point = null;
                        // Example: mCurPrice "12.50" gives index 2, pointLen 2 and pattern "0.00",
                        // so 12.5 formats back to "12.50". Without a dot, "99" becomes
                        // String.valueOf(99.0), which is "99.0". A string Double.valueOf cannot
                        // parse keeps the raw price through the catch.
                        int index = mCurPrice.indexOf(".");
                        if(index >= 0) {
                            point = "0.";
                            int pointLen = mCurPrice.length() - index - 1;
                            for(int i = 0; i < pointLen; i++) {
                                point += "0";
                            }
                        }
                        double fPrice = Double.valueOf(mCurPrice);
                        if(!TextUtils.isEmpty(point)) {
                            DecimalFormat decimalFormat = new DecimalFormat(point);
                            price = decimalFormat.format(fPrice);
                        } else {
                            price = String.valueOf(fPrice);
                        }

                        AppDebug.v(TAG, TAG + ".setItemPrice.fPrice = " + fPrice + ", price = " + price + ".point = " + point);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
            // A non-empty uriPrice replaces whatever price was computed.
            if(!TextUtils.isEmpty(uriPrice)) {
                price = uriPrice;
            }
            String text = "单价:  \u00A5";
            text = text + price;
            // The spans cover only the label before the yen sign, giving it the dp_22 size and
            // white color; the sign and price keep the TextView's own style.
            int indexOf = text.indexOf("\u00A5");
            int color1 = getResources().getColor(R.color.colorWhite);
            SpannableString spanStr = new SpannableString(text);
            int textSize = (int) mContext.getResources().getDimension(R.dimen.dp_22);
            com.yunos.tvbuyview.util.TextUtils.addPriceFontSpan(spanStr, text, 0, indexOf, textSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            com.yunos.tvbuyview.util.TextUtils.addTextColorSpan(spanStr, text, 0, indexOf, color1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtSkuItemPrice.setText(spanStr);
        }
    }

    /**
     * Finds the purchase limit: an item-level unitControl limit wins; otherwise the first
     * skuControl entry with a limit is used, in the map's iteration order, so differing per-SKU
     * limits collapse to one value. Missing data leaves -1.
     */
    private void checkLimitCount() {
        mLimitCount = -1;
        if (mLastTBDetailResultVO != null && mLastTBDetailResultVO.itemControl != null) {
            if (mLastTBDetailResultVO.itemControl.unitControl != null && mLastTBDetailResultVO.itemControl.unitControl.limitCount != null) {
                mLimitCount = mLastTBDetailResultVO.itemControl.unitControl.limitCount;
            } else if (mLastTBDetailResultVO.itemControl.skuControl != null && mLastTBDetailResultVO.itemControl.skuControl.size() > 0) {
                Iterator<Map.Entry<String, DetailVO.DynamicItem.ItemControl.UnitControl>> iter = mLastTBDetailResultVO.itemControl.skuControl.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, DetailVO.DynamicItem.ItemControl.UnitControl> entry = iter.next();
                    DetailVO.DynamicItem.ItemControl.UnitControl unitControl = entry.getValue();
                    if (unitControl != null && unitControl.limitCount != null) {
                        mLimitCount = unitControl.limitCount;
                        break;
                    }
                }
            }
        }
        AppDebug.v(TAG, TAG + ".checkLimitCount mLimitCount = " + mLimitCount);
    }

    /**
     * Builds one row per SKU property that has a propId and values: a name label plus a horizontal
     * RecyclerView fed by a SkuAdapter. Each row's layout manager is stored by propId, the first
     * row grabs focus once attached, and every value is registered with the engine.
     */
    private void addSkuView() {

        // Existing rows, including the previous count widget, are cleared before the new item's
        // rows are added.
        if(mScrollLinearLayout == null) {
            mScrollLinearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mScrollLinearLayout.setLayoutParams(la);
        } else {
            mScrollLinearLayout.removeAllViews();
        }

        if (mLastTBDetailResultVO != null && mLastTBDetailResultVO.skuModel != null
                && mLastTBDetailResultVO.skuModel.skuProps != null) {
            List<DetailVO.StaticItem.SaleInfo.SkuProp> skuProps = mLastTBDetailResultVO.skuModel.skuProps;
            for (int i = 0; i < skuProps.size(); i++) {
                final DetailVO.StaticItem.SaleInfo.SkuProp skuProp = skuProps.get(i);
                if (skuProp != null && skuProp.propId != null
                        && skuProp.values != null && skuProp.values.size() != 0) {
                    LinearLayout.LayoutParams params;
                    LinearLayout ly;
                    TextView tv;
                    final SkuAdapter mAdapter;
                    final List<DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue> propValues = skuProp.values;
                    if (propValues != null && propValues.size() > 0) {
                        int height = (int) mContext.getResources().getDimension(R.dimen.dp_44);
                        params = new LinearLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,height);
                        params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_18);

                        ly = new LinearLayout(mContext);
                        ly.setFocusable(false);
                        ly.setLayoutParams(params);
                        tv = new TextView(mContext);
                        int widthTv = (int) mContext.getResources().getDimension(R.dimen.dp_144);
                        int heightTv = (int) mContext.getResources().getDimension(R.dimen.dp_44);
                        com.yunos.tv.app.widget.LinearLayout.LayoutParams layoutParams =
                                new com.yunos.tv.app.widget.LinearLayout.LayoutParams(widthTv, heightTv);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        // The left padding is converted through Util.compatiblePx, while the text
                        // size of 22 is in sp, the unit setTextSize uses by default.
                        int tv22sp = Util.compatiblePx(mContext, 22);
                        tv.setLayoutParams(layoutParams);
                        tv.setPadding(tv22sp, 0, 0, 0);
                        tv.setTextSize(22);
                        tv.setTextColor(Color.WHITE);
                        tv.setText(skuProp.propName);
                        tv.setFocusable(false);
                        ly.addView(tv);

                        RecyclerView recyclerView = new RecyclerView(mContext);
                        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        recyclerView.setLayoutParams(rlp);

                        // Rows and recycler views are not focusable themselves, so D-pad focus
                        // lands on the value items.
                        recyclerView.setFocusable(false);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_4);
                        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
                        ly.addView(recyclerView);
                        // Each row is inserted at the property's index, keeping rows in skuProps
                        // order above the count widget that is added later.
                        mScrollLinearLayout.addView(ly, i);
                        borderView.attachTo(recyclerView);
                        // The adapter gets the same callback object, so value clicks reach the
                        // engine and this layout.
                        mAdapter = new SkuAdapter(mContext, skuProp, mOnSkuPropLayoutListener );
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                            @Override
                            public void onChildViewAttachedToWindow(View view) {
                                AppDebug.d(TAG, "view attached " + view.getTag());
                            }

                            @Override
                            public void onChildViewDetachedFromWindow(View view) {

                            }
                        });
                        // Later puts for the same propId replace the earlier manager.
                        mSkuLinearLayoutManager.put(skuProp.propId, linearLayoutManager);
                        if(i == 0) {
                            // Give focus to the first value of the first property once it is shown
                            recyclerView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Posting defers the lookup until the RecyclerView has
                                            // laid out its first items after attaching.
                                            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                                            View view = linearLayoutManager.findViewByPosition(position);
                                            view.requestFocus();
                                        }
                                    });
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {

                                }
                            });
                        }

                        // Registration happens after the adapter is set and uses each value's own
                        // image URL, which updateItemImage later shows.
                        for (int j = 0; j < propValues.size(); j++) {
                            DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue skuPropValue = propValues.get(j);
                            mOnSkuPropLayoutListener.addSkuProp(skuProp.propId, skuPropValue.valueId, skuPropValue.imgUrl);
                        }


                    }
                }
            }
        }
    }

    public void addskuCountLayout() {

    }

    /**
     * Called through the listener when the engine resolves a SKU. mSkuId is stored before the
     * checks, so an id without a skus entry still reaches setBusinessRequest, which checks the
     * entry again. With a valid entry the SKU price becomes mCurPrice and its quantity plus the
     * limit go to the count widget before the price text is redrawn.
     */
    private void updateSkuKuCunAndrPrice(String skuId) {
        AppDebug.v(TAG, TAG + ".updateSkuKuCunAndrPrice.skuId = " + skuId);
        mSkuId = skuId;
        if (TextUtils.isEmpty(skuId) || mLastTBDetailResultVO == null
                || mLastTBDetailResultVO.skuModel == null || mLastTBDetailResultVO.skuModel.skus == null) {
            AppDebug.e(TAG, TAG + ".updateSkuKuCunAndrPrice param error");
            return;
        }
        DetailVO.DynamicItem.SkuPriceAndQuanitiy skuPriceAndQuanity = mLastTBDetailResultVO.skuModel.skus.get(skuId);
        if (skuPriceAndQuanity == null || skuPriceAndQuanity.quantity == null || skuPriceAndQuanity.priceUnits == null) {
            return;
        }
        mCurPrice = PriceUtil.getPrice(skuPriceAndQuanity.priceUnits);
        mSkuKuCunNum = skuPriceAndQuanity.quantity;
        mNumLinearLayout.setKuCunNum(mSkuKuCunNum,mLimitCount);
        setItemPrice();
    }

    /**
     * Picks a default value for one property: the only value when there is one, otherwise the
     * engine's default for this propId, using the props derived from mSkuId when it is set. It
     * then scans the row's positions for a view tagged with the matching prop key and marks it
     * selected.
     */
    private void setDefaultSkuSelected(
            final DetailVO.StaticItem.SaleInfo.SkuProp skuProp, LinearLayoutManager linearLayoutManager) {
        Map<String, String> defaultPropMap = null;

        if (!TextUtils.isEmpty(mSkuId)) {
            defaultPropMap = mSkuEngine.getDefaultPropFromSkuId(mSkuId);
        }
        List<DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue> skuPropValueList = skuProp.values;
        int size = skuPropValueList.size();
        Long valueId = null;
        if (size == 1) {
            valueId = skuPropValueList.get(0).valueId;
        } else if (size > 1) {
            // The engine returns the value id as a string; a value that is not a number leaves
            // valueId null and nothing is selected.
            String defaultValueId = mSkuEngine.getDefaultValueIdFromPropId(String.valueOf(skuProp.propId), defaultPropMap);
            if (defaultValueId != null) {
                try {
                    valueId = Long.valueOf(defaultValueId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        AppDebug.v(TAG, TAG + ".addSkuView.defaultValueId = " + valueId);
        if (valueId != null) {
            String textViewTag = mSkuEngine.getPropKey(skuProp.propId, valueId);
            if (!TextUtils.isEmpty(textViewTag)) {
                View view = null;
                String tag = null;
                int index = -1;
                int itemCount = linearLayoutManager.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    view = linearLayoutManager.findViewByPosition(i);
                    tag = (String) view.getTag();
                    if (textViewTag.equals(tag)) {
                        index = i;
                        break;
                    }
                }
                if (index > 0) {
                    view = linearLayoutManager.findViewByPosition(index);
                    view.setSelected(true);
                }
            }
        }
    }

    /**
     * Only an attached root is removed; the layout listener removal uses a method added in Jelly
     * Bean, hence the version check.
     */
    public void hide() {
        if (mRoot != null && mRoot.getParent() != null) {
            AppDebug.d(TAG,"hide +++++++++++++");
            mWindowManager.removeView(mRoot);
            mRoot.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Defaults: no SKU, count 1, no limit. The request and image loader are shared instances from
     * their getters.
     */
    private void initparameter() {
        mSku = false;
        mBuyCount = 1;
        mLimitCount = -1;
        mBusinessRequest = BusinessRequest.getBusinessRequest();
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        mSkuLinearLayoutManager = new HashMap<Long, LinearLayoutManager>();
    }

    /**
     * Enables or greys out one value by finding, among the row's visible positions only, the view
     * whose tag equals the prop key; values scrolled out of view are not changed here. An unknown
     * propId returns at once.
     */
    private void updateValueViewStatus(long propId, long valueId,SkuAdapter.VALUE_VIEW_STATUS status) {

        AppDebug.d(TAG, "propId " + propId + " valueId " + valueId + " VALUE_VIEW_STATUS " + status);
        LinearLayoutManager linearLayoutManager = mSkuLinearLayoutManager.get(propId);
        if(linearLayoutManager == null) {
           return;
        }
        String textViewTag = mSkuEngine.getPropKey(propId, valueId);
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        int index = -1;
        for(int i = start; i <= end; i++) {
           View view = linearLayoutManager.findViewByPosition(i);
            String tag = (String) view.getTag();
            AppDebug.d(TAG, "view holder tag " + tag);
            if(textViewTag.equals(tag)) {
                index = i;
                break;
            }
        }

        AppDebug.d(TAG, "index " + index + "start " + start + " end " + end);
        if(index >= 0) {
            View view = linearLayoutManager.findViewByPosition(index);
            TextView tv = (TextView) view.findViewById(R.id.sku2_result1_id);
            // Disabled values use the color445566 text color and enabled ones white; the view's
            // enabled state changes with it.
            switch (status) {
                case DISABLE:
                    view.setEnabled(false);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color445566));
                    break;
                case ENABLE:
                    view.setEnabled(true);
                    tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    break;
            }
        }
    }

    /**
     * Looks up the engine's PropData for the exact propId and valueId and applies its enable flag
     * to the view at the given position. It returns early when the engine has no props or nothing
     * is selected yet.
     */
    private void updateValueOneViewStatus(long propId, long valueId, final int position) {
        ArrayList<SkuEngine.PropData> arrayList = mSkuEngine.getAllPropList();
        if(arrayList.size() == 0) {
            return;
        }

        Map<Long, SkuEngine.PropData> selectMap = mSkuEngine.getSelectedPropDataMap();
        if(selectMap.size() == 0 ) {
            return;
        }

        SkuEngine.PropData data = null;
        for(SkuEngine.PropData propData : arrayList) {
            if(propData.propId == propId) {
                if(propData.valueId == valueId) {
                    data = propData;
                    break;
                }
            }
        }

        final LinearLayoutManager lm = mSkuLinearLayoutManager.get(propId);
        if (data.enable) {
            // The update is posted so it runs after the current layout pass, when the view for the
            // position can be found.
            post(new Runnable() {
                @Override
                public void run() {
                    View view = lm.findViewByPosition(position);
                    AppDebug.d(TAG, "view = " + view);
                    if (view != null) {
                        MarqueeText tv = (MarqueeText) view.findViewById(R.id.sku2_result1_id);
                        AppDebug.d(TAG, "tv = " + tv);
                        if (tv != null) {
                            view.setEnabled(true);
                            tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        }
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    View view = lm.findViewByPosition(position);
                    AppDebug.d(TAG, "view = " + view);
                    if (view != null) {
                        MarqueeText tv = (MarqueeText) view.findViewById(R.id.sku2_result1_id);
                        AppDebug.d(TAG, "tv = " + tv);
                        if (tv != null) {
                            view.setEnabled(false);
                            tv.setTextColor(mContext.getResources().getColor(R.color.color445566));
                        }
                    }
                }
            });
        }
    }


    /**
     * Loads the item image in a size picked by screen density: above 1.0 the 960 suffix is
     * appended, otherwise the 640 one. mImageUrl records the latest request so older loads that
     * finish later are dropped.
     */
    private void setItemImage(final String imageUrl) {
        if (Config.isDebug()) {
            AppDebug.v(TAG, TAG + ".setItemImage.imageUrl = " + imageUrl);
        }
        mImageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            String theImageUrl = null;
            if (SystemConfig.DENSITY > 1.0) {
                theImageUrl = imageUrl + "_960x960.jpg";
            } else {
                theImageUrl = imageUrl + "_640x640.jpg";
            }
            if (Config.isDebug()) {
                AppDebug.v(TAG, TAG + ".setItemImage.theImageUrl = " + theImageUrl);
            }
            mImageLoaderManager.displayImage(theImageUrl, imgskuItem, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Ignore results of requests that were superseded by a newer image
                    if (!imageUri.contains(mImageUrl)) {
                        if (Config.isDebug()) {
                            AppDebug.i(TAG, TAG + ".setItemImage.onLoadingComplete.imageUri = " + imageUri
                                    + ". mImageUrl = " + mImageUrl);
                        }
                        return;
                    }
                    // Crops to a centered square for wide images and a top square for tall ones;
                    // for example 400x300 takes x from 50 with size 300, 300x400 takes 300x300
                    // from the top. Square images are shown unchanged.
                    ImageView imageView = (ImageView) view;
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    Bitmap newBitmap = null;
                    if (width > height) {
                        newBitmap = Bitmap.createBitmap(loadedImage, (width - height) / 2, 0, height, height);
                    } else if (width < height) {
                        newBitmap = Bitmap.createBitmap(loadedImage, 0, 0, width, width);
                    }
                    if (newBitmap != null) {
                        imageView.setImageBitmap(newBitmap);
                    } else {
                        imageView.setImageBitmap(loadedImage);
                    }
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }
    }

    /**
     * Back key presses notify TVBuyManager with code 3 and are still passed on to the normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppDebug.d(TAG, "root +++++ ");
            TVBuyManager.getIntance().onBackPress(3);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves the focus frame, then scrolls so the newly focused view is centered in the scroll
     * view.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        AppDebug.d(TAG, "SKUViewLayout" + "onGlobalFocusChanged" + "oldFocus: " + oldFocus + "newFocus: " + newFocus);
        if(borderView != null) {
            borderView.onGlobalFocusChanged(oldFocus, newFocus);
        }
        int[] containerCoord = new int[2];
        mObservableScrollView.getLocationInWindow(containerCoord);
        if(newFocus != null) {
           int[] viewCoord = new int[2];
            newFocus.getLocationInWindow(viewCoord);
            AppDebug.d(TAG, "SKUViewLayout" + "viewCoord:" + viewCoord[0] + "---" + viewCoord[1] + "containerCoord: " + containerCoord[0] + "-----" + containerCoord[1]);
            AppDebug.d(TAG, "SKUViewLayout" + "newFocus.getHeight()  :" + newFocus.getHeight() + "mScrollView.getHeight() :   " + containerCoord[1]);

            // Scroll so that the focused view ends up vertically centered
            int distY = viewCoord[1] + newFocus.getHeight() / 2 -
                    mObservableScrollView.getHeight() / 2 - containerCoord[1];
            AppDebug.d(TAG, "SKUViewLayout" + "distY :  " + distY);
            // Example: container top 100 and height 400, focused view top 450 and height 40 give
            // distY 450 + 20 - 200 - 100 = 170, which moves the view's center from 470 to 300, the
            // container's center.
            mObservableScrollView.smoothScrollBy(0, distY);
        }
    }

    /**
     * Registered in show alongside the focus listener, but only logs each layout pass.
     */
    @Override
    public void onGlobalLayout() {
        AppDebug.d(TAG, "SKUViewLayout" + "onGlobalLayout");

    }
}
