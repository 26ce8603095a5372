/*
 * Shows a TV purchase panel for one item: its picture, its unit price, one row of selectable
 * values per SKU property, a quantity widget, and a button that either creates an order or adds to
 * the cart. The host creates the fragment with newInstance and passes in the detail data, business
 * style and dialog manager. onCreateView then runs initparameter and, when data is already
 * present, setSKUData, which leads to setSkuInfo and addSkuView. SkuEngine reports selection
 * changes back through mOnSkuPropLayoutListener, which updates value views, price, stock and
 * picture. A button press runs setBusinessRequest, which checks the login, the selection and the
 * stock before calling TVDialogManager.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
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
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.SkuEngine;
import com.yunos.tvbuyview.TVDialogManager;
import com.yunos.tvbuyview.adapter.SkuAdapter;
import com.yunos.tvbuyview.adapter.SpaceItemDecoration;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.MarqueeText;
import com.yunos.tvbuyview.widget.NumLinearLayout;
import com.yunos.tvbuyview.widget.ObservableScrollView;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.utils.PriceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A dialog content fragment whose state lives in instance fields. initparameter resets that state
 * each time the view is built.
 */
public class SkuFragment extends ContentFragment {
    private static final String TAG = SkuFragment.class.getName();
    // argument keys of the fragment
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext = null;
    /**
     * This field is static, so every instance shares one reference, and initparameter reassigns it
     * on each view creation.
     */
    private static BusinessRequest mBusinessRequest = null;
    private BorderView borderView;
    private Button btnCreateOrder = null;

    private SkuEngine mSkuEngine;
    private View mRoot;

    private FrameLayout skuFrameLayout;
    private ImageLoaderManager mImageLoaderManager;
    private NumLinearLayout mNumLinearLayout;
    /**
     * setBusinessRequest calls this manager without a null check, so the host must set it before
     * the order button can be pressed.
     */
    public TVDialogManager mTVDialogManager;
    private String mParam1;
    private String mParam2;
    /**
     * This is the source of all item data shown. setData fills it before the view exists, and
     * setSkuInfo overwrites it with whatever data it is given.
     */
    private TBDetailResultVO mLastTBDetailResultVO = null;
    private LinearLayout mBuyNumLayout;
    private LinearLayout mScrollLinearLayout;
    private ObservableScrollView mScrollView;
    private List<String> mDatas;
    /**
     * Empty until the engine reports a resolved SKU through updateSkuKuCunAndrPrice.
     * setBusinessRequest falls back to mSkuEngine.getSkuId() when it is still empty.
     */
    private String mSkuId;
    private int mBuyCount;
    private int mLimitCount;
    /**
     * initparameter sets this to -1, and it stays -1 when checkLimitCount finds no limit. The
     * toast check compares it with equality, so -1 never matches a positive count.
     */
    private TextView mBuyNumTxt;
    private TextView mBuyNumTagTxt;
    private String mItemId;
    /**
     * Holds the stock of the resolved SKU, or the item quantity when the item has no SKU
     * properties.
     */
    private int mSkuKuCunNum;
    /**
     * Becomes true only in setSkuInfo, when the item is flagged as having SKUs and has a non-empty
     * skuProps list. It decides between the property rows and a plain stock setup.
     */
    private boolean mSku;
    private String mImageUrl;
    private String mCurPrice;
    /**
     * When this is non-empty, setItemPrice shows it in place of mCurPrice.
     */
    private String uriPrice;
    /**
     * 1:作为立即下单 2：添加到购物车
     */
    public int mBusinessStyle;
    private OnFragmentInteractionListener mListener;
    /**
     * Maps each property id to the layout manager of its row's RecyclerView. addSkuView fills the
     * map, and the update callbacks use it to reach the value views of a property.
     */
    private Map<Long, LinearLayoutManager> mSkuLinearLayoutManager;
    private TextView txtSkuItemPrice;
    private ImageView imgskuItem;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private int buyNum = 1;
    private ImageView countSubInvaildImg;
    private LinearLayout mNumLayout;
    /**
     * Guards the registration of the view tree listeners in setSKUData so repeated calls do not
     * stack them. initparameter clears it for each newly inflated root.
     */
    private boolean mTreeListenersAdded = false;

    /**
     * Needs mContext to be set already, because the window service is fetched from it.
     */
    private void initFloatingWindow() {
        mLayoutParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A value of 1 means create an order and 2 means add to the cart. The style takes effect only
     * in setSKUData, so it must be set before that runs.
     */
    public void setBusinessStyle(int businessStyle) {
        AppDebug.d(TAG, "businessStyle == " + businessStyle);
        mBusinessStyle = businessStyle;
    }

    public void setTVDialogManager(TVDialogManager tVDialogManager) {
        mTVDialogManager = tVDialogManager;
    }

    /**
     * Only stores the data. onCreateView renders it when it is non-null, but calling this after
     * the view exists shows nothing until setSKUData is called.
     */
    public void setData(TBDetailResultVO mTBDetailResultVO) {
        mLastTBDetailResultVO = mTBDetailResultVO;
    }

    public SkuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param context Context used by the fragment.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SkuFragment.
     */
    public static SkuFragment newInstance(Context context, String param2) {
        // The context is kept in the instance and used by all of its views and toasts.
        SkuFragment fragment = new SkuFragment();
        // onCreate falls back to the host activity only when this field is still null.
        fragment.mContext = context;
        Bundle args = new Bundle();
        // Only param2 is placed in the arguments, so onCreate reads null for param1 unless
        // arguments are supplied some other way.
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system through the empty constructor skips newInstance, so the
        // activity serves as the context in that case.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppDebug.d(TAG, "inflater is ==" + inflater + "container  : " + container);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_sku, container, false);

        mRoot = (ViewGroup) v;
        // A single border view is shared by every value row and the quantity widget. Later
        // attachTo calls hook it to each of those containers.
        borderView = new BorderView<FrameLayout>(mContext,
                Util.compatiblePx(mContext, 216),
                Util.compatiblePx(mContext, 84),
                Util.compatiblePx(mContext, 20));
        borderView.setBackgroundResource(R.drawable.sku_border_view_item_bg);
        imgskuItem = (ImageView) v.findViewById(R.id.sku_item_icon);
        txtSkuItemPrice = (TextView) v.findViewById(R.id.txt_sku_item_price);
        mScrollLinearLayout = (LinearLayout) v.findViewById(R.id.scroll_linearlayout);
        mScrollView = (ObservableScrollView) v.findViewById(R.id.scrollView);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        btnCreateOrder = (Button) v.findViewById(R.id.btn_create_order_id);
        btnCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusinessRequest();
            }
        });
        btnCreateOrder.setEnabled(true);
        // Returning true for left and right consumes those keys, so focus cannot move sideways off
        // the button. All other keys pass through.
        btnCreateOrder.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });

        // Must run before setSKUData, because it creates the layout manager map and the image
        // loader and resets the per-view flags.
        initparameter();
        if (mLastTBDetailResultVO != null) {
            setSKUData(mLastTBDetailResultVO);
        }
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppDebug.d("test", "scroll offset:" + mScrollView.getScrollY());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets the host of this fragment receive interactions from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Scans only the positions currently visible in the property's row for a view whose tag equals
     * the engine's key for this property and value, then enables or disables it and recolors its
     * label. For example, with positions 2 to 5 visible and a matching tag at 4, only the view at
     * 4 changes. Values scrolled out of view, or an unknown propId, are left untouched.
     */
    private void updateValueViewStatus(long propId, long valueId,
            SkuAdapter.VALUE_VIEW_STATUS status) {
        AppDebug.d(TAG, "propId " + propId + " valueId " + valueId + " VALUE_VIEW_STATUS " + status);
        LinearLayoutManager linearLayoutManager = mSkuLinearLayoutManager.get(propId);
        if (linearLayoutManager != null) {
            String textViewTag = mSkuEngine.getPropKey(propId, valueId);
            int index = -1;
            int start = linearLayoutManager.findFirstVisibleItemPosition();
            int end = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                String tag = (String) linearLayoutManager.findViewByPosition(i).getTag();
                if (textViewTag.equals(tag)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                View view = linearLayoutManager.findViewByPosition(index);
                TextView tv = (TextView) view.findViewById(R.id.sku2_result1_id);
                switch (status) {
                    case DISABLE:
                        view.setEnabled(false);
                        tv.setTextColor(mContext.getResources().getColor(R.color.color445566));
                        break;

                    case ENABLE:
                        view.setEnabled(true);
                        tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The URL stored here is the latest requested picture. The load listener compares each
     * completed load against it.
     */
    private void setItemImage(String imageUrl) {
        if (Config.isDebug()) {
            AppDebug.v(TAG, TAG + ".setItemImage.imageUrl = " + imageUrl);
        }
        mImageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            String theImageUrl;
            // Picks the size suffix from screen density. A density of 1.5 requests url +
            // "_960x960.jpg", while a density of 1.0 requests the 640 size.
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

                    // A slower load of an earlier picture finishes with a URI that no longer
                    // contains mImageUrl, and it is discarded so it cannot replace the newer
                    // picture.
                    if (!imageUri.contains(mImageUrl)) {
                        if (Config.isDebug()) {
                            AppDebug.i(TAG, TAG + ".setItemImage.onLoadingComplete.imageUri = "
                                    + imageUri + ". mImageUrl = " + mImageUrl);
                        }
                    } else {
                        ImageView imageView = (ImageView) view;
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();

                        // crop the image to a square
                        Bitmap newBitmap = null;
                        // Crops to a square using the shorter side. An 800x600 image gives offsetX
                        // 100 and a 600x600 centre crop, and a 600x800 image keeps its top
                        // 600x600. A square image leaves newBitmap null, so the bitmap is shown as
                        // loaded.
                        if (width > height) {
                            int offsteY = 0;
                            int offsetX = (width - height) / 2;
                            newBitmap = Bitmap.createBitmap(loadedImage, offsetX, offsteY, height,
                                    height);
                        } else if (width < height) {
                            int offsteY = 0;
                            int offsetX = 0;
                            newBitmap = Bitmap.createBitmap(loadedImage, offsetX, offsteY, width,
                                    width);
                        }

                        if (newBitmap != null) {
                            imageView.setImageBitmap(newBitmap);
                        } else {
                            imageView.setImageBitmap(loadedImage);
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }

            });
        }
    }

    /**
     * Does nothing when mCurPrice is empty; otherwise it prefixes the price with a label and a yen
     * sign.
     */
    private void setItemPrice() {
        AppDebug.v(TAG, TAG + ".setItemPrice.price = " + mCurPrice);
        if (!TextUtils.isEmpty(mCurPrice)) {
            String price = mCurPrice;
            Map<Long, SkuEngine.PropData> selectMap = mSkuEngine.getSelectedPropDataMap();
            if (mSku) {
                List<DetailVO.StaticItem.SaleInfo.SkuProp> mSkuProps = mLastTBDetailResultVO.skuModel.skuProps;
                if (selectMap != null && selectMap.size() > 0
                        && selectMap.size() == mSkuProps.size()) {
                }
            }

            if (!TextUtils.isEmpty(uriPrice)) {
                price = uriPrice;
            }
            String prePrice = "单价:  \u00A5";
            price = prePrice + price;
            // For mCurPrice "99.00" the text is "单价:  ¥99.00" and the sign sits at index 5. Both
            // span helpers receive the range from 0 up to that index, which covers the label part.
            int currencySignal = price.indexOf("\u00A5");
            int color = getResources().getColor(R.color.colorWhite);
            SpannableString spanStr = new SpannableString(price);
            int textSize = (int) mContext.getResources().getDimension(R.dimen.dp_22);
            int priceendindex = 0;
            com.yunos.tvbuyview.util.TextUtils.addPriceFontSpan(spanStr, price,
                    priceendindex, currencySignal, textSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            com.yunos.tvbuyview.util.TextUtils.addTextColorSpan(spanStr, price, priceendindex,
                    currencySignal, color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtSkuItemPrice.setText(spanStr);
        }
    }

    /**
     * Picks a default value for one property. A single value is taken directly; with several
     * values the engine is asked, using the prop map derived from mSkuId, or null when mSkuId is
     * empty. It then scans every row position for the matching tag and marks the found view
     * selected when its position is above zero.
     */
    private void setDefaultSkuSelected(DetailVO.StaticItem.SaleInfo.SkuProp mSkuProp,
            LinearLayoutManager linearLayoutManager) {
        Map<String, String> defaultPropMap = null;
        if (!TextUtils.isEmpty(mSkuId)) {
            defaultPropMap = mSkuEngine.getDefaultPropFromSkuId(mSkuId);
        }

        List<DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue> skuPropValueList = mSkuProp.values;
        Long defaultValueId = null;
        if (skuPropValueList.size() == 1) {
            defaultValueId = skuPropValueList.get(0).valueId;
        } else if (skuPropValueList.size() > 1) {
            String value = mSkuEngine.getDefaultValueIdFromPropId(
                    String.valueOf(mSkuProp.propId), defaultPropMap);
            if (value != null) {
                try {
                    // Non-numeric text leaves defaultValueId null, so nothing is selected.
                    defaultValueId = Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        AppDebug.v(TAG, TAG + ".addSkuView.defaultValueId = " + defaultValueId);

        if (defaultValueId != null) {
            String defaultKey = mSkuEngine.getPropKey(mSkuProp.propId, defaultValueId);
            if (!TextUtils.isEmpty(defaultKey)) {
                int selectedPosition = -1;
                String tag;
                for (int k = 0; k < linearLayoutManager.getItemCount(); k++) {
                    tag = (String) linearLayoutManager.findViewByPosition(k).getTag();
                    if (defaultKey.equals(tag)) {
                        selectedPosition = k;
                        break;
                    }
                }
                if (selectedPosition > 0) {
                    linearLayoutManager.findViewByPosition(selectedPosition).setSelected(true);
                }
            }
        }

    }

    /**
     * Shows the price chosen by PriceUtil behind a fullwidth yen sign and loads the first picture
     * into the icon. picsPath must therefore hold at least one entry. The icon is hidden while
     * loading and on cancel and shown again on a non-null bitmap. A failure only logs, which
     * leaves the icon hidden.
     */
    public void setGoodInfo() {
        AppDebug.d(TAG, "setGoodInfo ");
        PriceUnit priceUnit = PriceUtil
                .getPriceUnit(mLastTBDetailResultVO.itemInfoModel.priceUnits);
        String activePrice = "\uFFE5" + priceUnit.price;
        txtSkuItemPrice.setText(activePrice);
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        AppDebug.d(TAG, "itemUrl" + mLastTBDetailResultVO.itemInfoModel.picsPath.get(0));
        mImageLoaderManager.loadImage(mLastTBDetailResultVO.itemInfoModel.picsPath.get(0),
                imgskuItem, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        AppDebug.i(TAG, "cacelled");
                        imgskuItem.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        AppDebug.d(TAG, "loadingComplete ");
                        if (arg2 != null) {
                            imgskuItem.setImageBitmap(arg2);
                            imgskuItem.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        AppDebug.i("loadImageError", "reason:" + arg2);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        imgskuItem.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 设置SKU布局中的数据
     *
     * @param tbDetailResultVO
     */
    public void setSKUData(TBDetailResultVO tbDetailResultVO) {
        // The public entry that renders a detail result: it registers the focus listeners once,
        // applies the business style, and hands off to setSkuInfo. borderView and mRoot exist only
        // after onCreateView.
        AppDebug.i(TAG, "setSKUData , rst1:");
        if (borderView != null) {
            AppDebug.d(TAG, "borderView " + borderView.getView().getViewTreeObserver().isAlive());
            AppDebug.d(TAG, "borderView " + mRoot.getViewTreeObserver().isAlive());
            // The pair of tree listeners is added once per view. The focus listener moves the border
            // highlight along with the focused view.
        }
        // Because initparameter resets the flag, a newly inflated root gets its own listener pair
        // instead of reusing the old one.
        if (borderView != null && !mTreeListenersAdded) {
            mTreeListenersAdded = true;
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            AppDebug.d(TAG, TAG + "onGlobalLayout");
                        }
                    });
            mRoot.getViewTreeObserver().addOnGlobalFocusChangeListener(
                    new ViewTreeObserver.OnGlobalFocusChangeListener() {
                        @Override
                        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                            AppDebug.d(TAG,
                                    TAG + "onGlobalFocusChanged"
                                            + "oldFocus: " + oldFocus
                                            + "newFocus: " + newFocus);
                            if (borderView != null) {
                                borderView.onGlobalFocusChanged(oldFocus, newFocus);
                            }
                        }
                    });
        }

        AppDebug.i("setSKUData", "mBusinessStyle == " + mBusinessStyle);
        // Publishes the style through a static field that TVDialogManager reads. Style values
        // other than 1 or 2 leave the button text from the layout unchanged.
        TVDialogManager.BUSINESS_TYPE = mBusinessStyle;
        if (mBusinessStyle == 1) {
            String btnTxt = mContext.getResources().getString(R.string.create_order);
            btnCreateOrder.setText(btnTxt);
        } else if (mBusinessStyle == 2) {
            String btnTxt = mContext.getResources().getString(R.string.add_shopcart);
            btnCreateOrder.setText(btnTxt);
        }

        AppDebug.i("setSKUData", "test!!");

        setSkuInfo(tbDetailResultVO);
    }

    /**
     * Checks the item-level unit control first. Failing that, it takes the limit from the first
     * SKU control entry, in the map's iteration order, that has a non-null limit. If neither
     * exists, mLimitCount keeps its earlier value, which is -1 after initparameter.
     */
    private void checkLimitCount() {
        if (mLastTBDetailResultVO != null && mLastTBDetailResultVO.itemControl != null) {
            if (mLastTBDetailResultVO.itemControl.unitControl != null
                    && mLastTBDetailResultVO.itemControl.unitControl.limitCount != null) {
                mLimitCount = mLastTBDetailResultVO.itemControl.unitControl.limitCount;
            } else if (mLastTBDetailResultVO.itemControl.skuControl != null
                    && mLastTBDetailResultVO.itemControl.skuControl.size() > 0) {
                Set<Map.Entry<String, DetailVO.DynamicItem.ItemControl.UnitControl>> mSet =
                        mLastTBDetailResultVO.itemControl.skuControl.entrySet();
                for (Iterator<Map.Entry<String, DetailVO.DynamicItem.ItemControl.UnitControl>> iter
                        = mSet.iterator(); iter.hasNext();) {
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
     * Builds the whole panel from the detail result in a fixed order: flags, limit, engine,
     * picture, price, SKU rows or stock, then the quantity widget. The engine and its listener
     * must exist before addSkuView, because each value is registered with the engine while its row
     * is built.
     */
    private void setSkuInfo(TBDetailResultVO tbDetailResultVO) {
        AppDebug.i(TAG, "setSkuInfo");
        mLastTBDetailResultVO = tbDetailResultVO;
        if (mLastTBDetailResultVO.itemInfoModel.sku
                && mLastTBDetailResultVO.skuModel != null
                && mLastTBDetailResultVO.skuModel.skuProps != null
                && mLastTBDetailResultVO.skuModel.skuProps.size() > 0) {
            mSku = true;
        }
        AppDebug.i(TAG, "mSku==" + mSku);

        checkLimitCount();
        AppDebug.i(TAG, "mLimitCount==" + mLimitCount);
        mItemId = mLastTBDetailResultVO.itemInfoModel.itemId;
        // Replaces the engine made in initparameter, so the engine's state comes from this data
        // alone.
        mSkuEngine = new SkuEngine(mLastTBDetailResultVO);
        mSkuEngine.setOnSkuPropLayoutListener(mOnSkuPropLayoutListener);

        if (mLastTBDetailResultVO.itemInfoModel.picsPath != null
                && mLastTBDetailResultVO.itemInfoModel.picsPath.size() > 0) {
            setItemImage(mLastTBDetailResultVO.itemInfoModel.picsPath.get(0));
        }

        mCurPrice = PriceUtil.getPrice(mLastTBDetailResultVO.itemInfoModel.priceUnits);

        setItemPrice();
        if (mSku) {
            addSkuView();
        } else {
            AppDebug.i(TAG, TAG + ".initView no sku mType = " + mBusinessStyle);
            mScrollLinearLayout.removeAllViews();
            // The quantity is converted through its string form, so it must print as a plain
            // integer or parseInt throws.
            mSkuKuCunNum = Integer.parseInt(String
                    .valueOf(mLastTBDetailResultVO.itemInfoModel.quantity));
            btnCreateOrder.setFocusable(true);
            // With no property rows, the order button takes the initial focus.
            btnCreateOrder.requestFocus();
        }

        // Each call builds a fresh number widget and appends it after the rows. Both branches
        // above empty the container first, so earlier widgets are removed.
        mNumLinearLayout = null;
        mNumLinearLayout = new NumLinearLayout(mContext, null);

        mScrollLinearLayout.addView(mNumLinearLayout);
        // The border follows focus inside the widget's first child, which must be a ViewGroup.
        borderView.attachTo((ViewGroup) mNumLinearLayout.getChildAt(0));
        // Fewer than three children means at most one property row plus the widget. In that case
        // the container is switched to wrap content and centered vertically, so a short panel sits
        // in the middle.
        if (mScrollLinearLayout.getChildCount() < 3) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            mScrollLinearLayout.setLayoutParams(lp);
        }
        // SKU items get their stock later, in updateSkuKuCunAndrPrice, once a SKU is resolved.
        if (!mSku) {
            mNumLinearLayout.setKuCunNum(mSkuKuCunNum, mLimitCount);
        }
        mNumLinearLayout.setOnBuyCountChangedListener(new NumLinearLayout.OnBuyCountChangedListener() {
            @Override
            public void OnBuyCountChanged(int buyCount) {
                // Each toast fires when the count reaches the stock or the limit exactly. Both
                // fire when the two values are equal.
                if (buyCount == mSkuKuCunNum) {
                    Toast.makeText(mContext, "选择商品不能超过库存", Toast.LENGTH_SHORT).show();
                }

                if (buyCount == mLimitCount) {
                    Toast.makeText(mContext, "选择商品不能超过限购数量", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * The SkuEngine built here uses whatever data is present, possibly null, and setSkuInfo
     * replaces it.
     */
    private void initparameter() {
        mSku = false;
        mTreeListenersAdded = false;
        mBuyCount = 1;
        mLimitCount = -1;
        initFloatingWindow();
        mBusinessRequest = BusinessRequest.getBusinessRequest();
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        mSkuLinearLayoutManager = new HashMap<Long, LinearLayoutManager>();
        mSkuEngine = new SkuEngine(mLastTBDetailResultVO);

    }

    /**
     * Rebuilds one row per usable property: a label on the left and a horizontal RecyclerView of
     * values driven by SkuAdapter. Properties that are null, lack an id, or have no values are
     * skipped.
     */
    private void addSkuView() {

        if (mLastTBDetailResultVO == null || mLastTBDetailResultVO.skuModel == null
                || mLastTBDetailResultVO.skuModel.skuProps == null)
            return;
        List<DetailVO.StaticItem.SaleInfo.SkuProp> mSkuProps = mLastTBDetailResultVO.skuModel.skuProps;
        mScrollLinearLayout.removeAllViews();
        for (int i = 0; i < mSkuProps.size(); i++) {
            DetailVO.StaticItem.SaleInfo.SkuProp mSkuProp = mSkuProps.get(i);
            if (mSkuProp == null || mSkuProp.propId == null || mSkuProp.values == null) {
                continue;
            }
            if (mSkuProp.values.size() == 0) {
                continue;
            }
            List<DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue> mPropValues = mSkuProp.values;
            if (mPropValues == null || mPropValues.size() <= 0) {
                continue;
            }

            int m_dp_44 = (int) mContext.getResources().getDimension(R.dimen.dp_44);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, m_dp_44);
            params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_18);

            LinearLayout ly = new LinearLayout(mContext);
            ly.setFocusable(false);
            ly.setLayoutParams(params);

            TextView tv = new TextView(mContext);

            int widthTv = (int) mContext.getResources().getDimension(R.dimen.dp_144);
            int heightTv = (int) mContext.getResources().getDimension(R.dimen.dp_44);

            com.yunos.tv.app.widget.LinearLayout.LayoutParams layoutParams =
                    new com.yunos.tv.app.widget.LinearLayout.LayoutParams(widthTv, heightTv);

            int m_dp = Util.adjust_dp(mContext, 22);
            AppDebug.d(TAG, "m_dp   tv22sp : " + m_dp);
            int tv22sp = Util.dip2px(mContext, 22);
            AppDebug.d(TAG, "tv22sp : " + tv22sp);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The padding and the text size both use 22 dp converted to pixels. The size is set in
            // pixel units so it is not scaled a second time.
            tv.setPadding(tv22sp, 0, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dip2px(mContext, 22));
            AppDebug.d(TAG, "tv22sptv : " + tv.getTextSize());
            tv.setTextColor(0xffffffff);
            tv.setText(mSkuProp.propName);
            tv.setFocusable(false);
            ly.addView(tv);


            RecyclerView recyclerView = new RecyclerView(mContext);

            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(rlp);
            recyclerView.setFocusable(false);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_4);
            recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            ly.addView(recyclerView);
            mScrollLinearLayout.addView(ly, i);
            // Each value row gets the shared border, so the highlight follows focus between rows.
            borderView.attachTo(recyclerView);

            SkuAdapter mAdapter = new SkuAdapter(mContext, mSkuProp, mOnSkuPropLayoutListener);

            // The manager is registered before the adapter is set, so that adapter callbacks can
            // find the row by propId.
            mSkuLinearLayoutManager.put(mSkuProp.propId, linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            // The focus request is posted so it runs after the first row has laid out its item
            // views.
            if (i == 0) {
                // focus the first fully visible value of the first property
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        AppDebug.d(TAG, "position====" + position);
                        linearLayoutManager.findViewByPosition(position).requestFocus();
                    }
                });
            }
            // Each value is registered with the engine through addSkuProp, which builds a PropData
            // keyed by getPropKey.
            for (int j = 0; j < mPropValues.size(); j++) {
                DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue mSkuPropValue = mPropValues.get(j);
                mOnSkuPropLayoutListener.addSkuProp(mSkuProp.propId, mSkuPropValue.valueId,
                        mSkuPropValue.imgUrl);
            }
        }
    }

    /**
     * Records skuId even when the skus map has no entry for it. Price and stock change only when
     * the entry has both a quantity and price units. The new stock and limit are then pushed to
     * the number widget and the price is redrawn.
     */
    private void updateSkuKuCunAndrPrice(String skuId) {
        AppDebug.v(TAG, TAG + ".updateSkuKuCunAndrPrice.skuId = " + skuId);
        mSkuId = skuId;
        DetailVO.DynamicItem.SkuPriceAndQuanitiy mSkuPriceAndQuanity =
                mLastTBDetailResultVO.skuModel.skus.get(skuId);
        if (mSkuPriceAndQuanity != null && mSkuPriceAndQuanity.quantity != null
                && mSkuPriceAndQuanity.priceUnits != null) {
            mCurPrice = PriceUtil.getPrice(mSkuPriceAndQuanity.priceUnits);
            mSkuKuCunNum = mSkuPriceAndQuanity.quantity;
            mNumLinearLayout.setKuCunNum(mSkuKuCunNum, mLimitCount);
            AppDebug.d(TAG, "skuPrice---" + mCurPrice + "mSKuitemCount  ; " + mSkuKuCunNum);
            setItemPrice();
        }
    }

    /**
     * Updates a single value view by its adapter position rather than by scanning tags. It returns
     * early when the engine has no values or nothing is selected yet. The enabled flag of the
     * matching PropData decides the state.
     */
    private void updateValueOneViewStatus(long propId, long valueId, final int position) {
        ArrayList<SkuEngine.PropData> arrayList = mSkuEngine.getAllPropList();
        if (arrayList.size() == 0) {
            return;
        }
        if (mSkuEngine.getSelectedPropDataMap().size() == 0) {
            return;
        }
        SkuEngine.PropData mPropData = null;
        for (SkuEngine.PropData propData : arrayList) {
            if (propData.propId == propId && propData.valueId == valueId) {
                mPropData = propData;
                break;
            }
        }
        final LinearLayoutManager lm = mSkuLinearLayoutManager.get(propId);

        if (mPropData.enable) {
            // The lookup is posted to the root so it runs after pending layout. A view that is
            // still not laid out is skipped.
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    View view = lm.findViewByPosition(position);
                    AppDebug.d(TAG, "view = " + view);
                    if (view != null) {
                        MarqueeText tv = (MarqueeText) view
                                .findViewById(R.id.sku2_result1_id);
                        AppDebug.d(TAG, "tv = " + tv);
                        if (tv != null) {
                            view.setEnabled(true);
                            tv.setTextColor(mContext.getResources().getColor(
                                    R.color.colorWhite));
                        }
                    }
                }
            });
        } else {
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    View view = lm.findViewByPosition(position);
                    AppDebug.d(TAG, "view = " + view);
                    if (view != null) {
                        MarqueeText tv = (MarqueeText) view
                                .findViewById(R.id.sku2_result1_id);
                        AppDebug.d(TAG, "tv = " + tv);
                        if (tv != null) {
                            view.setEnabled(false);
                            tv.setTextColor(mContext.getResources().getColor(
                                    R.color.color445566));
                        }
                    }
                }
            });
        }
    }

    /**
     * Bridges SkuEngine and SkuAdapter callbacks to this fragment. Registration, selection and
     * removal calls go to the engine, while view, price, stock and picture updates go to the
     * fragment's methods.
     */
    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener = new SkuEngine.OnSkuPropLayoutListener() {

        @Override
        public void addSkuProp(long propId, long valueId, String imgUrl) {
            SkuEngine.PropData mPropData = new SkuEngine.PropData();
            mPropData.propKey = mSkuEngine.getPropKey(propId, valueId);
            mPropData.propId = propId;
            mPropData.valueId = valueId;
            mPropData.imageUrl = imgUrl;
            mSkuEngine.addPropData(mPropData);
        }

        @Override
        public void addSelectedPropData(long propId, long valueId) {
            mSkuEngine.addSelectedPropData(propId, valueId);
        }

        @Override
        public void updateSkuProp(long propId, long valueId, SkuAdapter.VALUE_VIEW_STATUS status) {
            updateValueViewStatus(propId, valueId, status);
        }

        @Override
        public void updateSkuKuCunAndrPrice(String skuId) {
            SkuFragment.this.updateSkuKuCunAndrPrice(skuId);
        }

        @Override
        public void updateItemImage(SkuEngine.PropData mPropData) {
            // A value without its own picture keeps the current picture.
            if(mPropData == null || TextUtils.isEmpty(mPropData.imageUrl)) {
                return;
            }
            setItemImage(mPropData.imageUrl);
        }

        @Override
        public void updateSkuPropOneView(long propId, long valueId, int position) {
            updateValueOneViewStatus(propId, valueId, position);
        }

        // Moves the selected state inside one row by clearing it on the previous position and
        // setting it on the new one. Positions without a laid-out view are skipped.
        @Override
        public void updateSelectedView(long propId, int lastPosition, int position) {
            LinearLayoutManager layoutManager = mSkuLinearLayoutManager.get(propId);
            View lastview = layoutManager.findViewByPosition(lastPosition);
            View view = layoutManager.findViewByPosition(position);
            if (lastview != null) {
                lastview.setSelected(false);
            }
            if (view != null) {
                view.setSelected(true);
            }
        }

        @Override
        public void removeSelectedPropData(long propId) {
            mSkuEngine.deleteSelectedPropData(propId);
        }
    };


    /**
     * Runs the checks in this order: TV purchase support, complete selection, login, then the SKU
     * id and its stock. The first check that fails shows a toast or the login screen and stops.
     */
    private void setBusinessRequest() {
        AppDebug.d(TAG, "setBusinessRequest is start  : " + mLastTBDetailResultVO);
        // The count is read from the number widget after the null check, so setSkuInfo must have
        // created mNumLinearLayout before the button can be pressed.
        if (mLastTBDetailResultVO == null) {
            return;
        }

        mBuyCount = mNumLinearLayout.getCount();

        // 判断是否支持电视端购买
        if (mLastTBDetailResultVO.itemControl != null) {

            // A degraded URL or a buySupport flag set to false blocks only order mode; cart mode
            // continues.
            if (!TextUtils.isEmpty(mLastTBDetailResultVO.itemControl.degradedItemUrl)
                    || (mLastTBDetailResultVO.itemControl.unitControl != null && !mLastTBDetailResultVO.itemControl.unitControl.buySupport)) {
                if (mBusinessStyle == 1) {
                    Toast.makeText(mContext, "该商品不支持电视端购买", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }

        boolean bAllSelected = false;
        Map<Long, SkuEngine.PropData> selectMap = mSkuEngine.getSelectedPropDataMap();
        // Selection is complete when the number of selected properties equals the number of SKU
        // properties. For example, with 2 properties and 1 selected it is incomplete, and the
        // toast names the first unselected property.
        if (mSku) {
            List<DetailVO.StaticItem.SaleInfo.SkuProp> mSkuProps = mLastTBDetailResultVO.skuModel.skuProps;
            if (selectMap != null && selectMap.size() > 0
                    && selectMap.size() == mSkuProps.size()) {// 点选之后
                bAllSelected = true;
            }
        } else {
            bAllSelected = true;
        }
        AppDebug.d(TAG, "setBusinessRequest bAllSelected  : " + bAllSelected);

        if (bAllSelected) {
            LoginHelper loginHelper = LoginHelper.getJuLoginHelper(mContext);
            // When the user is not logged in, only the account activity opens and no order or cart
            // request is made.
            if (!loginHelper.isLogin()) {
                mTVDialogManager.startYunosAccountActivity();
            } else {
                if (mSku) {
                    if (TextUtils.isEmpty(mSkuId)) {
                        mSkuId = mSkuEngine.getSkuId();
                    }
                    AppDebug.v(TAG,
                            TAG + ".mSkuDoneTextView.setOnClickListener.mSkuId = " + mSkuId);
                    if (TextUtils.isEmpty(mSkuId) || mLastTBDetailResultVO.skuModel.skus == null) {
                        Toast.makeText(mContext, "该库存为零，请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DetailVO.DynamicItem.SkuPriceAndQuanitiy mSkuPriceAndQuanity =
                            mLastTBDetailResultVO.skuModel.skus.get(mSkuId);
                    AppDebug.v(TAG, TAG + ".mSkuDoneTextView.setOnClickListener.skuPriceAndQuanity = "
                            + mSkuPriceAndQuanity);
                    if (mSkuPriceAndQuanity == null || mSkuPriceAndQuanity.quantity == null
                            || mSkuPriceAndQuanity.quantity <= 0) {
                        Toast.makeText(mContext, "该库存为零，请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        AppDebug.v(TAG,
                                TAG + "kuchun===== " + mSkuPriceAndQuanity.quantity);
                        // For example, a stock of 2 with a count of 3 shows the insufficient stock
                        // toast and stops.
                        if (mSkuPriceAndQuanity.quantity < mBuyCount) {
                            Toast.makeText(mContext, "该库存不足，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }


                // Any style other than 1 adds to the cart. The SKU id is passed as-is, which is
                // null when the item has no SKU properties and mSkuId was never set.
                if (mBusinessStyle == 1) {
                    mTVDialogManager.createOrder(mItemId, mBuyCount, mSkuId, null);
                } else {
                    mTVDialogManager.addCartData(mItemId, mBuyCount, mSkuId, null);
                }
            }
        } else {
            DetailVO.StaticItem.SaleInfo.SkuProp mSkuProp = mSkuEngine.getUnSelectProp();
            if (mSkuProp != null) {
                Toast.makeText(mContext, mSkuProp.propName + "没有选择", Toast.LENGTH_SHORT).show();
            } else {
                AppDebug.e(TAG, TAG + ".mSkuDoneTextView.setOnClickListener params error");
            }
        }
    }
}
