/*
 * Shows one product's details on a TV screen and runs the chain of requests that fills them. Every
 * reply comes back as a numbered Message to handleMessage, which starts the next step: product
 * detail, then promotion when the user is logged in, then a stock check for ju_hua_suan and te_jia
 * sources, then the image list. After that, refreshFragment adds or updates one of two detail
 * fragments. Coupons and a preferential image load alongside and are pushed into whichever
 * fragment exists. For category launches, a side product list slides in on D-pad left and out on
 * right, and a click restarts the chain.
 */
package rca.rc.zalriria.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.activity.fragment.ProductDetailJHSFragment;
import com.tv.ott.activity.fragment.ProductDetailTejiaFragment;
import com.tv.ott.adapter.DetailListAdapter;
import com.tv.ott.adapter.ProductListDataSource;
import com.tv.ott.bean.Coupon;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.ProductStockDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.bean.UmpPromotion;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.CheckStockRequest;
import com.tv.ott.request.CouponListRequest;
import com.tv.ott.request.PreferentialImageRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.TaokeRequest;
import com.tv.ott.request.build.DetailImageListBuilder;
import com.tv.ott.request.build.InnerProductIdBuilder;
import com.tv.ott.request.build.JHSProductPromotionBuilder;
import com.tv.ott.request.build.ProductBuild;
import com.tv.ott.request.build.ProductListBuilder;
import com.tv.ott.request.build.ProductListStockBuilder;
import com.tv.ott.request.build.PromotionBuilder;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.util.Tools;
import com.tv.ott.widget.CenterListView;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.MyCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Acts as its own Handler callback, so every request builder reports back through handleMessage.
 * It is also the list data source's delegate, so lazily fetched titles refresh the adapter.
 */
@ContentView(R.layout.activity_product_detail)
public class ProductDetailActivity extends RootFragmentActivity implements Handler.Callback, ProductListDataSource.DataSourceDelegate {
    private final String TAG = ProductDetailActivity.class.getName();

    @InjectView(R.id.parent)
    private RelativeLayout mParentView;
    @InjectView(R.id.bottom_cover_layout)
    private LinearLayout mShadowCover;
    @InjectView(R.id.info_fragment)
    private LinearLayout mInfoFrameLayout;
    @InjectView(R.id.productdetail_list)
    private CenterListView mListView;
    @InjectView(R.id.product_list_layout)
    private RelativeLayout mProductInfoLayout;
    @InjectView(R.id.product_list)
    private LinearLayout mProductListLayout;
    @InjectView(R.id.focused_bg)
    private ImageView mFocusedImg;
    private DetailListAdapter mAdapter;
    /**
     * True while the side product list is slid in; onKeyDown toggles it and refreshFragment resets
     * it when a product finishes loading.
     */
    private boolean isExpand;
    private Handler mHandler;
    private String mCategoryID;
    private PromotionBuilder mPromotionBuilder;
    private JHSProductPromotionBuilder mJhsProductPromotionBuilder;
    private CheckStockRequest mCheckStockRequest;
    private ProductBuild mProductBuild;
    private ProductDetail mProductDetail;
    private InnerProductIdBuilder mInnerProductIdBuilder;
    private DetailImageListBuilder mDetailImageListBuilder;
    /**
     * Derived from mSource; refreshFragment, refreshCoupon and refreshPreferential choose the
     * fragment by its type, while the key handlers test mSource directly.
     */
    private SourceType mType;
    private String mSource;
    /**
     * mInnerId is the item id used for coupons, images and the preferential image, while
     * mProductId is the tid sent with the detail request; clicking a list item replaces both.
     */
    private String mInnerId;
    private String mProductId;
    private CustomProgressDialog progressDialog;
    private ProductDetailJHSFragment mJhsFragment;
    private ProductDetailTejiaFragment infoFragment;
    /**
     * Index in mProductList of the product first shown; the matching list view position is one
     * higher.
     */
    private int mItemSelectIndex;
    private ProductListDataSource mDatasource;
    private ArrayList<ProductDO> mProductList;
    /**
     * Last clicked list position; a click at the same position does not reload the detail.
     */
    private int mCurrentSelectPos;
    private ProductListBuilder mProductListBuilder;
    private int mPage = 1;
    private ProductListStockBuilder mProductListStockBuilder;
    /**
     * Holds a fetched page until its stock reply (code 32) arrives, then is merged into
     * mProductList and emptied.
     */
    private List<ProductDO> tmProductDOList;
    /**
     * Lets translateIn scroll to the initially selected item only on the first slide-in.
     */
    private boolean isFirstTranslate = true;
    private CouponListRequest mCouponListRequest;
    /**
     * Null means coupons for the current product have not arrived yet, and refreshFragment then
     * leaves them out of the bundle.
     */
    private ArrayList<Coupon> mCoupons = null;
    /**
     * Text from the preferential image reply (code 259); while null or empty it is kept out of the
     * fragment bundle.
     */
    private String mPreferential;
    private PreferentialImageRequest mPreferentialRequest;

    /**
     * Collects the ids, builds the list and starts loading. The detail chain begins here only when
     * a product_id extra is present; otherwise it begins after the inner-id lookup replies with
     * code 17.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo.sharedInstance().requestUserInfo(this);
        // All builders below post their replies to this handler, so it must be created before any
        // of them.
        mHandler = new Handler(this);
        mJhsProductPromotionBuilder = new JHSProductPromotionBuilder(mHandler);
        mPromotionBuilder = new PromotionBuilder(mHandler);

        mCategoryID = getIntent().getStringExtra("category");
        // The product_list extra carries the category's products for the side list; without it
        // mDatasource stays null and the list-filling step below is skipped.
        if (getIntent().hasExtra("product_list")) {
            mProductList = (ArrayList<ProductDO>) getIntent().getSerializableExtra("product_list");
            mDatasource = new ProductListDataSource(this, mCategoryID);
            mDatasource.attachProductList(mProductList, mCategoryID);
            mDatasource.setDelegate(this);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        Intent intent = getIntent();

        mSource = intent.getStringExtra("source");
        mInnerId = intent.getStringExtra("inner_id");
        mItemSelectIndex = intent.getIntExtra("selected_pos", 0);
        mCurrentSelectPos = mItemSelectIndex;
        mProductId = getIntent().getStringExtra("product_id");
        Uri uri = intent.getData();
        // Intent extras take priority; the URI query only fills source and inner_id when the
        // extras left them null.
        if (uri != null) {
            mSource = (mSource == null ? uri.getQueryParameter("source") : mSource);
            mInnerId = (mInnerId == null ? uri.getQueryParameter("inner_id") : mInnerId);
        }
        mType = SourceType.getRequestString(mSource);

        // Without a tid, the inner id is resolved first, and its reply (code 17) sets mProductId
        // and starts the detail request.
        if (TextUtils.isEmpty(mProductId)) {
            if (mInnerProductIdBuilder == null) {
                mInnerProductIdBuilder = new InnerProductIdBuilder(mHandler);
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", mInnerId);
            Request.getInstance(this).requestData(map, 0, null, mInnerProductIdBuilder);
        }

        mParentView.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.detail_bg));

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
        progressDialog.setMessage(getResources().getString(R.string.workingToLoad));
        // Stays up until refreshFragment or an error dialog's button dismisses it.
        progressDialog.show();
        // Swaps in the data source's list for the category and asks it for details of entries with
        // no title yet; productRetrieved then redraws the adapter.
        if (mDatasource != null && !TextUtils.isEmpty(mCategoryID)) {
            mProductList = (ArrayList<ProductDO>) mDatasource.getCategoriesMap().get(mCategoryID);
            ArrayList<String> ids = new ArrayList<String>();
            for (ProductDO productDO : mProductList) {
                if (TextUtils.isEmpty(productDO.title)) {
                    ids.add(productDO.itemId);
                }
            }
            mDatasource.getProductDetails(ids);
        }
        mAdapter = new DetailListAdapter(this, mProductList);
        mListView.setAdapter(mAdapter);
        // List positions are offset by one from mProductList, so the index is shifted up here and
        // back down in onItemClick. Focus is restored in a posted runnable, which runs after
        // onCreate returns.
        mListView.preFocusPosition(mItemSelectIndex + 1);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.recoverFocus();
            }
        });
        if(getIntent().hasExtra("category")){
            // The tips dialog appears only for category launches, and only while the stored
            // tip_show flag is false.
            if(!Tools.getBooleanValues("tip_show")){
                showTipsDialog();
            }
        }

        if(!TextUtils.isEmpty(mProductId)){
            productDetailRequest();
        }

        onListener();
    }


    /**
     * Sends the detail request for mProductId, adding the set-top box area code when one is known;
     * the ProductDetail reply is handled under code 2.
     */
    private void productDetailRequest(){
        if (mProductBuild == null) {
            mProductBuild = new ProductBuild(mHandler);
        }
        String areaId = STBUtilFactory.getStbInstance().getAreaCode();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", mProductId);
        if (!TextUtils.isEmpty(areaId)) {
            map.put("area_id", areaId);
        }
        mProductBuild.setId(mProductId);
        Request.getInstance(this).requestData(map, 0, null, mProductBuild);
    }

    /**
     * A new coupon request is sent for every product shown, and one still pending for the previous
     * product is cancelled; the field is cleared again in case 257.
     * Resetting mCoupons keeps refreshFragment from passing the previous product's coupons while
     * this one loads.
     */
    private void requestCoupon() {
        if (mCouponListRequest != null) {
            Request.getInstance(this).interruptThread(mCouponListRequest.hashCode());
        }
        mCoupons = null;
        mCouponListRequest = new CouponListRequest(mHandler);
        mCouponListRequest.setId(mProductDetail.innerId);
        Request.getInstance(this).requestData(null, 0, null, mCouponListRequest);
    }

    /**
     * Reuses one request object and resets its item id each time; the reply text is handled under
     * code 259.
     */
    private void requestPreferentialImage(){
        if(mPreferentialRequest == null){
            mPreferentialRequest = new PreferentialImageRequest(mHandler);
        }
        mPreferentialRequest.setItemId(mProductDetail.innerId);
        Request.getInstance(this).requestData(null, 0, null, mPreferentialRequest);
    }


    private void showTipsDialog(){
        DetailTipsDialog dialog = new DetailTipsDialog(this);
        dialog.show();
    }

    private void onListener() {
        mListView.setFocusable(true);
        mListView.setOnItemListener(new CenterListView.OnItemListener() {
            @Override
            public void onItemSelect(View oldView, View newView, int position) {
                // Only the focused item shows its title; the previously focused one hides it.
                if (oldView != null && newView != null) {
                    TextView tvOld = (TextView) oldView.findViewById(R.id.title);
                    TextView tvNew = (TextView) newView.findViewById(R.id.title);
                    tvOld.setVisibility(View.GONE);
                    tvNew.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemClick(int position, View view) {
                // Position p maps to mProductList index p-1, so clicking position 3 loads the
                // product at index 2, taking both its itemId and tid. The progress dialog stays up
                // until the new chain reaches refreshFragment.
                if (mCurrentSelectPos != position) {
                    mCurrentSelectPos = position;
                    mInnerId = mProductList.get(position - 1).itemId;
                    mProductId = mProductList.get(position - 1).tid;
                    progressDialog.show();
                    productDetailRequest();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tid", mProductId);
                    map.put("item_id", mInnerId);
                    map.put("value", mProductId);
                    AnalyticsClick.onEvent(ProductDetailActivity.this, "product_detail_list_on_click", 0, map);
                }
            }
        });
    }

    /**
     * Asks for one page of six products in the launch category and child category; the page comes
     * back as code 25.
     */
    private void onRequestProductListByPage() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", getIntent().getStringExtra("category"));
        map.put("child_id", getIntent().getStringExtra("child_id"));
        map.put("page", mPage);
        map.put("per", 6);
        if (mProductListBuilder == null) {
            mProductListBuilder = new ProductListBuilder(mHandler);
        }
        Request.getInstance(this).requestData(map, 0, null, mProductListBuilder);
    }

    /**
     * Image list for the current product's inner id; its reply (code 33) is the last step before
     * the fragment is shown.
     */
    private void onRequestImageList() {
        if (mDetailImageListBuilder == null) {
            mDetailImageListBuilder = new DetailImageListBuilder(mHandler);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", mProductDetail.innerId);
        Request.getInstance(this).requestData(map, 0, null, mDetailImageListBuilder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                // The inner id is copied onto the detail because later requests read it from
                // mProductDetail. Logged-in users get the promotion step first, while others go
                // straight to stock or images. Coupons and the preferential image are requested in
                // parallel.
                if (msg.obj instanceof ProductDetail) {
                    mProductDetail = (ProductDetail) msg.obj;
                    mProductDetail.innerId = mInnerId;
                    if (UserInfo.sharedInstance().isLoggedIn()) {
                        this.onRequestPromotionRequest();
                    } else {
                        if (mSource.equalsIgnoreCase("ju_hua_suan")
                                || mSource.equalsIgnoreCase("te_jia")) {
                            this.onStockRequest();
                        } else {
                            onRequestImageList();
                        }
                    }
                    requestCoupon();
                    requestPreferentialImage();
                }
                break;
            }
            case 6: {
                // Promotion prices are stored when the reply is a map, but any reply still moves
                // the chain on to stock or images.
                if (msg.obj instanceof java.util.Map) {
                    Map<String, PriceUnit> map = (Map<String, PriceUnit>) msg.obj;
                    mProductDetail.promotionMap = map;
                    mProductDetail.isPromtion = true;
                }
                if (mSource.equalsIgnoreCase("ju_hua_suan")
                        || mSource.equalsIgnoreCase("te_jia")) {
                    onStockRequest();
                } else {
                    onRequestImageList();
                }
                break;
            }
            case 7: {
                if (msg.obj instanceof UmpPromotion) {
                    UmpPromotion umpPromotion = (UmpPromotion)msg.obj;
                    mProductDetail.umpPromotion = umpPromotion;
                    // The detail is flagged as promoted only when an item or shop promotion is
                    // present.
                    if(umpPromotion.promotionInItem != null || umpPromotion.promotionInShop != null){
                        mProductDetail.isPromtion = true;
                    }
                }
                if(mSource.equalsIgnoreCase("ju_hua_suan") || mSource.equalsIgnoreCase("te_jia")){
                    onStockRequest();
                }else{
                    onRequestImageList();
                }
                break;
            }
            case 33: {
                // A non-list reply clears the image list, but the fragment is still refreshed.
                if (msg.obj instanceof ArrayList<?>) {
                    mProductDetail.mImageList = (ArrayList) msg.obj;
                } else {
                    mProductDetail.mImageList = null;
                }
                refreshFragment();
                break;
            }
            case 54: {
                if (msg.obj instanceof ArrayList<?>) {
                    mProductDetail.productStockInfoList = (List) msg.obj;
                    // An empty stock list marks the item as not buyable by setting buySupport to
                    // "false".
                    if (mProductDetail.productStockInfoList.size() == 0) {
                        mProductDetail.skuItemInfo.unitControl.buySupport = "false";
                    }
                }
                onRequestImageList();
                break;
            }
            case 17: {
                mProductId = (String) msg.obj;
                productDetailRequest();
                break;
            }
            // Clearing the builder makes the next page request create a fresh one. The page waits
            // in tmProductDOList until its stock arrives.
            case 25:
                mProductListBuilder = null;
                if (msg.obj instanceof ProductListBuilder.ProductListResult) {
                    ProductListBuilder.ProductListResult result = (ProductListBuilder.ProductListResult) msg.obj;
                    tmProductDOList = result.resultList;
                    onRequestStock(tmProductDOList);
                }
                break;
            case 257:
                mCouponListRequest = null;
                // A null reply becomes an empty list, so refreshCoupon still forwards it and
                // refreshFragment treats coupons as arrived.
                mCoupons = (ArrayList<Coupon>) msg.obj;
                if (mCoupons == null) {
                    mCoupons = new ArrayList<Coupon>();
                }
                refreshCoupon();
                break;
            case 32:
                if (msg.obj instanceof HashMap) {
                    Map<String, ProductStockDO> map = (Map) msg.obj;
                    // Stock entries are matched by tid, and products with no entry keep their old
                    // productStockDO. The list view count is then updated so the appended items
                    // can be reached.
                    for (ProductDO bean : tmProductDOList) {
                        if (map.containsKey(bean.tid)) {
                            ProductStockDO stockBean = map.get(bean.tid);
                            bean.productStockDO = stockBean;
                        }
                    }
                    mProductList.addAll(tmProductDOList);
                    tmProductDOList.clear();
                    mAdapter.notifyItemChanged(mItemSelectIndex);
                    mListView.setItemsCount(mProductList.size());
                    mListView.recoverFocus();
                }
                break;
            // Both error paths end the activity through the dialog's button.
            case 1:
                this.handleError(msg);
                break;
            case 20:
                this.showNetworkError(getResources().getString(R.string.alert),
                        getResources().getString(R.string.shopping_not_exist),
                        getResources().getString(R.string.confirmhelptext));
                break;
            case 259:
                mPreferential = (String)msg.obj;
                refreshPreferential();
                break;
        }
        return false;
    }

    /**
     * Shows the message object's text under the network-error title.
     */
    private void handleError(Message msg) {
        int errorType = msg.arg1;
        this.showNetworkError(getResources().getString(R.string.error_network),
                msg.obj.toString(),
                getResources().getString(R.string.confirmhelptext));
    }

    /**
     * Joins tids with commas and strips the last one: tids 11 and 22 give "11,22," and then
     * "11,22". An empty list makes substring(0, -1) throw, which the catch absorbs, so no request
     * is sent. The stock reply is code 32.
     */
    private void onRequestStock(List<ProductDO> productList) {
        try {
            String ids = "";
            for (ProductDO bean : productList) {
                ids += (bean.tid + ",");
            }
            if (mProductListStockBuilder == null) {
                mProductListStockBuilder = new ProductListStockBuilder(mHandler);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id_list", ids.substring(0, ids.length() - 1));
            Request.getInstance(this).requestData(map, 0, null, mProductListStockBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only when a fragment exists and the text is non-empty; otherwise the value waits in
     * mPreferential for refreshFragment. The JHS fragment gets it when the type is ju_hua_suan and
     * that fragment exists, and the Tejia fragment gets it otherwise.
     */
    private void refreshPreferential(){
        if ((mJhsFragment != null
                || infoFragment != null)
                && !TextUtils.isEmpty(mPreferential)) {
            Bundle bundle = new Bundle();
            if (mPreferential != null)
                bundle.putSerializable("preferential", mPreferential);
            if (mType.getType().equalsIgnoreCase("ju_hua_suan")
                    && mJhsFragment != null) {
                mJhsFragment.onRefreshListener(bundle);
            } else if (infoFragment != null) {
                infoFragment.onRefreshListener(bundle);
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the shadow cover only if it is hidden; dismissCover reverses this.
     */
    public void displayCover() {
        if (mShadowCover.getVisibility() == View.GONE) {
            mShadowCover.setVisibility(View.VISIBLE);
        }
    }

    public void dismissCover() {
        if (mShadowCover.getVisibility() == View.VISIBLE) {
            mShadowCover.setVisibility(View.GONE);
        }
    }

    /**
     * Stock check by item id and source, called only for ju_hua_suan and te_jia; its reply (code
     * 54) leads on to the image list.
     */
    private void onStockRequest() {
        if (mCheckStockRequest == null) {
            mCheckStockRequest = new CheckStockRequest(mHandler);
        }
        mCheckStockRequest.setSource(mSource);
        mCheckStockRequest.setTid(mProductDetail.itemId);
        Request.getInstance(this).requestData(null, 0, null, mCheckStockRequest);
    }

    /**
     * Promotion query by item id; both promotion cases, 6 and 7, continue the chain the same way.
     */
    private void onRequestPromotionRequest() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tid", mProductDetail.itemId);
        map.put("url", Constants.PRODUCT_PROMOTION_STRING);
        Request.getInstance(this).requestData(map, 0, null, mPromotionBuilder);
    }

    /**
     * Forwards coupons into the current fragment, choosing the JHS fragment by type alone. If no
     * fragment exists yet, the coupons wait in mCoupons for refreshFragment.
     */
    private void refreshCoupon() {
        if ((mJhsFragment != null
                || infoFragment != null)
                && mCoupons != null) {
            Bundle bundle = new Bundle();
            if (mCoupons != null)
                bundle.putSerializable("coupons", mCoupons);
            if (mType.getType().equalsIgnoreCase("ju_hua_suan")) {
                mJhsFragment.onRefreshListener(bundle);
            } else {
                infoFragment.onRefreshListener(bundle);
            }
        }
    }


    /**
     * Puts everything loaded so far into one bundle: the source type, coupons and preferential
     * text if they have arrived, the category, the detail and the inner id. The first call adds
     * the matching fragment to the info_fragment container, and later calls pass the bundle to its
     * onRefreshListener.
     */
    private void refreshFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("source", mType.getType());
        if (mCoupons != null)
            bundle.putSerializable("coupons", mCoupons);
        if (getIntent().hasExtra("category")) {
            bundle.putString("category", getIntent().getStringExtra("category"));
        }
        bundle.putSerializable("data", mProductDetail);
        bundle.putString("inner_id", mInnerId);
        if (!TextUtils.isEmpty(mPreferential)) {
            bundle.putString("preferential", mPreferential);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of not restoring it.
        if (mType.getType().equalsIgnoreCase("ju_hua_suan")) {
            if (mJhsFragment == null) {
                mJhsFragment = ProductDetailJHSFragment.newInstance(bundle);
                transaction.add(R.id.info_fragment, mJhsFragment);
                transaction.commitAllowingStateLoss();
            } else {
                mJhsFragment.onRefreshListener(bundle);
            }
        } else {
            if (infoFragment == null) {
                infoFragment = ProductDetailTejiaFragment.newInstance(bundle);
                transaction.add(R.id.info_fragment, infoFragment);
                try {
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    // If the Tejia commit throws, the method returns before the taoke request and
                    // before the progress dialog is dismissed.
                    return;
                }
            } else {
                infoFragment.onRefreshListener(bundle);
            }
        }

        // Each fragment display or refresh is followed by a taoke request for the item id.
        TaokeRequest taokeRequest = new TaokeRequest(mHandler);
        taokeRequest.setTid(mProductDetail.itemId);
        Request.getInstance(this).requestData(null, 0, null, taokeRequest);

        progressDialog.dismiss();
        /** if mProductList visible, dismiss for default */
        if(isExpand) {
            isExpand = false;
            translateOut();
            mShadowCover.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a non-cancellable dialog from the paid-success layout and reuses its price view for
     * the message. Its button closes this dialog and the progress dialog, then finishes the
     * activity.
     */
    private void showNetworkError(String titleStr, String msg, String btn) {
        View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_paid_success, null);
        TextView title = (TextView) layoutView.findViewById(R.id.title);
        TextView price = (TextView) layoutView.findViewById(R.id.price);
        Button button = (Button) layoutView.findViewById(R.id.ok);

        title.setText(titleStr);
        price.setText(msg);
        button.setText(btn);

        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.setCancelable(false);
        dialog.addContentView(layoutView);
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                dialog.dismiss();
                finish();
            }
        });
    }

    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // The background came from Tools.getBitmapDrawable, so it is cast back to BitmapDrawable.
        // Its callback is removed and the view's background cleared, so the drawable no longer
        // references this view.
        if (mParentView.getBackground() != null) {
            ((BitmapDrawable) mParentView.getBackground()).setCallback(null);
            mParentView.setBackgroundDrawable(null);
        }
        // Clears the list the adapter was built from.
        if (mProductList != null) {
            mProductList.clear();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        boolean shouldInterceptFlag = false;
        if (mSource.equalsIgnoreCase("ju_hua_suan") && mJhsFragment != null) {
            flag = mJhsFragment.onKeyEvent(keyCode, event);
            shouldInterceptFlag = mJhsFragment.shouldInterceptKeyEvent(keyCode, event);
        } else if (infoFragment != null) {
            flag = infoFragment.onKeyEvent(keyCode, event);
            shouldInterceptFlag = infoFragment.shouldInterceptKeyEvent(keyCode, event);
        }
        if (!shouldInterceptFlag) {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyLog.Logi(TAG, "---into[onKeyDown]keyCode:" + keyCode);
        boolean flag = true;
        boolean showLeftFlag = false;
        boolean shouldInterceptFlag = false;
        if (mSource.equalsIgnoreCase("ju_hua_suan")) {
            if (mJhsFragment != null) {
                showLeftFlag = mJhsFragment.onKeyEvent(keyCode, event);
                shouldInterceptFlag = mJhsFragment.shouldInterceptKeyEvent(keyCode, event);
            }
        } else {
            if (infoFragment != null) {
                showLeftFlag = infoFragment.onKeyEvent(keyCode, event);
                shouldInterceptFlag = infoFragment.shouldInterceptKeyEvent(keyCode, event);
            }
        }
        if (!isExpand && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getIntent().hasExtra("category")) {
            if(showLeftFlag){
                isExpand = true;
                translateIn();
            }
        } else if (isExpand && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            isExpand = false;
            translateOut();
            Map<String, String> map = new HashMap<String, String>();
            map.put("tid", mProductDetail.itemId);
            map.put("item_id", mProductDetail.innerId);
            AnalyticsClick.onEvent(this, "product_detail_dismiss_list", 0, map);
            return true;
        }
        if (!shouldInterceptFlag) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Slides the list in from one screen width to the left over 300 ms. At the end, the first
     * opening scrolls to the initially selected item, and every opening restores list focus.
     */
    private void translateIn() {
        mProductListLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(-getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isFirstTranslate) {
                    mListView.scrollBy(0,getDistance(mItemSelectIndex));
                    isFirstTranslate = false;
                }
                mListView.recoverFocus();
                mProductListLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        mProductListLayout.startAnimation(animation);
    }

    /**
     * Slides the list back out over 500 ms and makes it invisible at the end, so it still holds
     * its layout space.
     */
    private void translateOut() {
        TranslateAnimation animation = new TranslateAnimation(0, -getResources().getDisplayMetrics().widthPixels, 0, 0);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mProductListLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProductListLayout.setVisibility(View.INVISIBLE);
                mProductListLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public Map<String, String> getReferInfo() {
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> superMap = super.getReferInfo();
        if (superMap != null) {
            map.putAll(superMap);
        }
        map.put("nav_source",getIntent().getStringExtra("nav_source"));
        return map;
    }

    /**
     * Scroll offset for an item index, using a base item height of 360 scaled by
     * Tools.compatiblePx; with no scaling, index 3 gives 1080.
     */
    private int getDistance(int position) {
        int itemHeight = Tools.compatiblePx(this, 360);
        return position * itemHeight;
    }

    @Override
    public void categoryReady(ProductListDataSource dataSource) {

    }

    /**
     * Only this data source callback acts: it redraws all rows once titles for the requested ids
     * have arrived.
     */
    @Override
    public void productRetrieved(ProductListDataSource dataSource, String[] ids) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void productListReady(ProductListDataSource dataSource) {

    }

    @Override
    public void productStockReady(ProductListDataSource dataSource) {

    }

    @Override
    public void loadedError(String error) {

    }

    @Override
    public void backWallUrlGet(ProductListDataSource dataSource) {

    }
}
