/*
 * Builds a product detail screen from a ProductDetail passed in the fragment arguments. It fills
 * in the name, prices, sales count, guarantees, seller scores, rating tags and a vertical image
 * list, and chooses between a buy button and a sold-out or countdown button from the first stock
 * entry's sale window. onCreate reads the arguments, onCreateView binds the views and calls
 * onRefreshView, and onResume attaches click handlers that open the order page, the shop web page,
 * the coupon layer or the QR layer. Focus changes and D-pad keys move a shared BorderView
 * highlight and slide a horizontal scroll view between the buy panel and the evaluation panel. The
 * host activity can push a new Bundle through onRefreshListener to rebuild the product, coupons
 * and promotion image.
 */
package com.tv.ott.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.adapter.GalleryAdapter;
import com.tv.ott.bean.Coupon;
import com.tv.ott.bean.EvalationTagDO;
import com.tv.ott.bean.EvaluateInfo;
import com.tv.ott.bean.GuaranteeInfo;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.ProductStockInfo;
import com.tv.ott.bean.SellerInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.build.PropDescrBuilder;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.DetailHorizontalScrollView;
import com.tv.ott.view.RateTagView;
import com.tv.ott.widget.CenterListView;
import com.tv.ott.widget.CouponLayer;
import com.tv.ott.widget.RateLinearLayout;
import com.tv.ott.widget.TaobaoQRLayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.OrderProductActivity;
import rca.rc.zalriria.activity.ProductDetailActivity;
import rca.rc.zalriria.activity.ZPWebActivity;

/**
 * Implements Handler.Callback for the handler given to PropDescrBuilder, OnFocusChangeListener for
 * the action buttons and the evaluation list, and the host activity's refresh listener.
 */
public class ProductDetailJHSFragment extends BaseFragment implements Handler.Callback, View.OnFocusChangeListener, RootFragmentActivity.FragmentRefreshListener
{
    /**
     * Comes from the "coupons" argument or a later refresh, and a null or empty list hides the
     * coupon button. The coupon layer's delegate replaces it with a new list of the updated
     * coupons.
     */
    private ArrayList<Coupon> mCoupons;
    private GalleryAdapter mAdapter;

    /**
     * Created on the first coupon click and reused on later clicks.
     */
    private CouponLayer mCouponLayer;
    /**
     * The view whose focus last changed, recorded on both gain and loss. onFocusChange compares it
     * with the newly focused view to tell whether focus is entering or leaving the evaluation
     * list.
     */
    private View focusedView;


    /**
     * 宝贝详情对象
     */
    private ProductDetail mProductDetail;

    /**
     * 商家信息对象
     */
    private SellerInfo mSellerInfo;
    /**
     * 下单立即购买
     */
    private LinearLayout mPlacedBtn;

    private Button mSoldOutBtn;


    /**
     * 价格数字
     */
    private TextView mPriceIntText;
    /**
     * 价格小数
     */
    private TextView mPriceDcimalText;


    /**
     * 原价
     */
    private TextView mOriginalPriceText;
    /**
     * 宝贝名称
     */
    private TextView mNameTextView;


    /**
     * 销量
     */
    private TextView mAmountText;


    /**
     * 店铺评分文字
     */

    private TextView mInfo1;
    private TextView mInfo2;
    private TextView mInfo3;
    private ImageView mInfoIcon1;
    private ImageView mInfoIcon2;
    private ImageView mInfoIcon3;

    /**
     * Filled in onCreateView in the order info1, info2, info3, so refreshRateView can index the
     * rows by position in evaluateInfoList. The icon list keeps the same order.
     */
    private List<TextView> mInfoViewList = new ArrayList<TextView>();
    private List<ImageView> mInfoIconList = new ArrayList<ImageView>();


    /**
     * 评价列表
     */
    private ScrollView mScrollView;

    private Activity mParentActivity;

    /**
     * 保证服务文字
     */
    private TextView mServicePromiseText;


    /**
     * 倒计时
     */
    private TextView mCountDownText;

    /**
     * 聚划算卖光
     */
    private ImageView mSoldOutLabel;
    private BorderView mBorderView;
    private RateTagView mRateTagView;

    private DetailHorizontalScrollView mHorizontalScrollView;
    private RelativeLayout mInfoLayout;
    private RelativeLayout mContentView;


    /**
     * Uses this fragment as its callback. It is shared with PropDescrBuilder and also runs the
     * delayed tip placement.
     */
    private Handler mHandler;

    /**
     * 是否可以处理焦点变化的标志位
     */
    private boolean readyForFocus = false;

    private TextView mCurrencyText;

    private PropDescrBuilder mPropDescrBuilder;


    private int mScreenHeight;
    private LinearLayout mEvaluationLayout;

    private ImageView qrBtn;

    private LinearLayout mCoverLayout;


    private String mSource;

    private TaobaoQRLayer mTaoQRLayer;

    private TextView mFavTip;
    private ImageView storeBtn;

    private ImageView preferentialImage;

    private RateLinearLayout mRateLinearLayout;

    private String mPreferential;

    private ViewStub mTmallRateStub;
    private ViewStub mRateCStub;


    private LinearLayout mRateInfoLayout;

    /**
     * Stores the bundle through setCustomArgument. onCreate later reads "data" (required, a
     * serialized ProductDetail), "source", "coupons" and "preferential" from it, and onKeyEvent
     * checks it for "category".
     */
    static public ProductDetailJHSFragment newInstance(final Bundle args) {
        ProductDetailJHSFragment fragment = new ProductDetailJHSFragment();
        fragment.setCustomArgument(args);
        return fragment;
    }

    /**
     * Root of the inflated layout. removeGlobalLayoutListener works through its tree observer.
     */
    private View view;

    /**
     * 商品图片列表
     */
    private RecyclerView mRecyclerView;

    /**
     * The lowest current price as text. onRefreshView sets it, and it is sent as the "value" field
     * of the buy and back click events.
     */
    private String rangePrice;

    /**
     * Handles D-pad keys before BaseFragment's default handling. While the activity is finishing,
     * it stops the image list's scroll and consumes every key. On key-down it hides the border
     * when focus already sits on the leftmost visible button, moves focus out of a CenterListView
     * onto the first visible action button, and scrolls the image list 300 px per up/down press.
     * On key-up of up/down it shows the activity's cover once the image list has reached its end.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (getActivity().isFinishing()) {
            mRecyclerView.stopScroll();
            return true;
        } else {
            View v = mParentActivity.getCurrentFocus();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Without a "category" argument, left is returned unconsumed (false) and
                        // the border is not changed.
                        if (!getCustomArgument().containsKey("category")) {
                            return false;
                        }
                        // Checks whether the focused view is the leftmost one still visible: the
                        // QR button; else the store button when QR is hidden; else the buy or
                        // sold-out button when both icons are hidden. Pressing left there hides
                        // the border and consumes the key.
                        if (v == qrBtn) {
                            mBorderView.setVisibility(View.INVISIBLE);
                            return true;
                        } else if (qrBtn.getVisibility() != View.VISIBLE && v == storeBtn) {
                            mBorderView.setVisibility(View.INVISIBLE);
                            return true;
                        }else if (qrBtn.getVisibility() != View.VISIBLE && storeBtn.getVisibility() != View.VISIBLE && (v == mPlacedBtn || v == mSoldOutBtn)) {
                            mBorderView.setVisibility(View.INVISIBLE);
                            return true;
                        }


                        return super.onKeyEvent(keyCode, event);
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Coming from a CenterListView, focus goes to the first visible button in
                        // the order QR, store, buy, sold-out. The method then returns false, so
                        // this handler does not mark the key as consumed.
                        if (v instanceof CenterListView) {
                            mBorderView.setVisibility(View.VISIBLE);
                            if (qrBtn.getVisibility() == View.VISIBLE) {
                                qrBtn.requestFocus();
                            } else if (storeBtn.getVisibility() == View.VISIBLE) {
                                storeBtn.requestFocus();
                            } else if (mPlacedBtn.getVisibility() == View.VISIBLE) {
                                mPlacedBtn.requestFocus();
                            } else if (mSoldOutBtn.getVisibility() == View.VISIBLE) {
                                mSoldOutBtn.requestFocus();
                            }
                            return false;
                        } else {
                            return super.onKeyEvent(keyCode, event);
                        }


                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up/down on any action button scrolls the image list by 300 px. Up also
                        // asks the activity to dismiss its cover.
                        if (v == mPlacedBtn || v == mSoldOutBtn || v == qrBtn || v == storeBtn || v == mCouponsButton) {
                            mRecyclerView.smoothScrollBy(0, keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 300 : -300);
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                ((ProductDetailActivity) mParentActivity).dismissCover();
                            }
                        }
                    // The up/down case has no return of its own and falls through to here, so
                    // those keys also reach the default handling.
                    default:
                        return super.onKeyEvent(keyCode, event);
                }

            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // A getDistance of zero or less means the last image's bottom is inside
                        // the list, so the cover is shown again after the key is released.
                        if (getDistance() <= 0) {
                            ((ProductDetailActivity) mParentActivity).displayCover();
                        }
                        return super.onKeyEvent(keyCode, event);
                    default:
                        return super.onKeyEvent(keyCode, event);
                }
            }
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Reads the arguments once per fragment instance. "data" must hold a ProductDetail, because
     * its sellerInfo is read right away. A missing "coupons" or "preferential" leaves that field
     * null, which hides the coupon button or the promotion image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        mSource = getCustomArgument().getString("source");
        mProductDetail = (ProductDetail) getCustomArgument().getSerializable("data");

        if (getCustomArgument().containsKey("coupons")) {
            mCoupons = (ArrayList<Coupon>) getCustomArgument().getSerializable("coupons");
        } else {
            mCoupons = null;
        }

        if (getCustomArgument().containsKey("preferential")) {
            mPreferential = getCustomArgument().getString("preferential");
        } else {
            mPreferential = null;
        }

        // PropDescrBuilder receives the handler whose callback is handleMessage below.
        mPropDescrBuilder = new PropDescrBuilder(mHandler);

        mSellerInfo = mProductDetail.sellerInfo;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        isRecord = false;
    }

    /**
     * The activity is stored before super.onAttach, so every later callback can use it, including
     * the casts to ProductDetailActivity for the cover calls.
     */
    @Override
    public void onAttach(Activity activity) {
        mParentActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Removal runs only on API 16 (Jelly Bean) and newer, where removeOnGlobalLayoutListener
     * exists. On older versions the call does nothing.
     */
    private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Inflates the layout, binds the views, sizes the panels from the screen width, picks one of
     * two rating stubs by seller type, and wires the focus listeners and the coupon click. It then
     * fills the content through refreshPreferential and onRefreshView. Coupon visibility is
     * decided first, because the right-focus targets and the buy button's text sizes depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detail_jhs, container, false);


        mNameTextView = (TextView) view.findViewById(R.id.name);
        mPlacedBtn = (LinearLayout) view.findViewById(R.id.place_btn);
        mBorderView = (BorderView) view.findViewById(R.id.border_view);
        mBorderView.setBorderSize(Tools.compatiblePx(getActivity(), 7));

        mPriceIntText = (TextView) view.findViewById(R.id.pre_price_int);
        mPriceDcimalText = (TextView) view.findViewById(R.id.pre_price_decimal);
        mOriginalPriceText = (TextView) view.findViewById(R.id.origin_price);
        mAmountText = (TextView) view.findViewById(R.id.mount);
        mServicePromiseText = (TextView) view.findViewById(R.id.service_promise);
        mCountDownText = (TextView) view.findViewById(R.id.count_down);
        mScrollView = (ScrollView) view.findViewById(R.id.list_view);
        mRateLinearLayout = (RateLinearLayout) view.findViewById(R.id.rate_info);
        qrBtn = (ImageView) view.findViewById(R.id.qr_btn);
        mFavTip = (TextView) view.findViewById(R.id.pop_up);
        storeBtn = (ImageView) view.findViewById(R.id.store_btn);
        mCoverLayout = (LinearLayout) view.findViewById(R.id.cover_layout);
        mSoldOutBtn = (Button) view.findViewById(R.id.back);
        mSoldOutLabel = (ImageView) view.findViewById(R.id.sold_out_label);
        mHorizontalScrollView = (DetailHorizontalScrollView) view.findViewById(R.id.scroll_view);
        mEvaluationLayout = (LinearLayout) view.findViewById(R.id.evaluation_layout);
        mCurrencyText = (TextView) view.findViewById(R.id.currency);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.imgage_scroll_view);
        // Images stack vertically, which is the axis smoothScrollBy and getDistance work on.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mParentActivity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mContentView = (RelativeLayout) view.findViewById(R.id.content_view);
        mInfoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
        // Widths come from the screen width in pixels. On a 1920 px screen, the info panel gets
        // 1920 minus the compatible size of 50 and the rating panel 1920 minus that of 410. The
        // content view gets twice the screen width minus that of 460, so it is wider than the
        // screen and the horizontal scroll view can slide it.
        mInfoLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - Tools.converToCompatiblePx(mParentActivity, 50);

        mRateInfoLayout = (LinearLayout) view.findViewById(R.id.rate_layout);
        mRateInfoLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - Tools.converToCompatiblePx(mParentActivity, 410);

        mContentView.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels) * 2 - Tools.converToCompatiblePx(mParentActivity, 460);
        mCouponsButton = (Button) view.findViewById(R.id.couponBtn);

        // A null or empty coupon list makes the button GONE.
        mCouponsButton.setVisibility(mCoupons == null || mCoupons.size() == 0 ? View.GONE : View.VISIBLE);

        //设置右键焦点
        mPlacedBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn : R.id.list_view);
        // With the coupon button visible, right from buy or sold-out leads to it; otherwise it
        // leads to the evaluation list. The buy button's countdown and label text drop from 30 and
        // 33 to 24 and 25 compatible px when coupons are shown.
        mSoldOutBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn : R.id.list_view);
        ((TextView) mPlacedBtn.findViewById(R.id.count_down)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(this.getActivity(), mCouponsButton.getVisibility() == View.VISIBLE ? 24 : 30));
        ((TextView) mPlacedBtn.findViewById(R.id.btn_content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(this.getActivity(), mCouponsButton.getVisibility() == View.VISIBLE ? 25 : 33));


        mCouponsButton.setOnFocusChangeListener(this);
        mCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer is built on the first click and reused. Each click reloads the product
                // id, the current coupons and a fresh delegate before showing it.
                if (mCouponLayer == null) {
                    mCouponLayer = new CouponLayer(getActivity());
                }
                mCouponLayer.setProductID(mProductDetail.innerId);
                mCouponLayer.setCoupons(mCoupons);
                mCouponLayer.setDelegate(new CouponLayer.CouponLayerDelegate() {
                    @Override
                    public void couponLayerDidShow() {

                    }

                    @Override
                    public void coupDataDidUpdate(List<Coupon> coupons) {
                        // Stores a new list holding the updated coupons, which the next click
                        // passes back to the layer.
                        mCoupons = new ArrayList<Coupon>(coupons);
                    }

                    @Override
                    public void couponLayerDidHide() {

                    }
                });
                mCouponLayer.show();
            }
        });


        // A seller type of "b", in any letter case, inflates the rate_mall stub. Any other type
        // inflates the rate_c stub.
        if (mSellerInfo.type.equalsIgnoreCase("b")) {
            mTmallRateStub = (ViewStub) view.findViewById(R.id.rate_mall);
            mTmallRateStub.inflate();
        } else {
            mRateCStub = (ViewStub) view.findViewById(R.id.rate_c);
            mRateCStub.inflate();
        }

        mInfo1 = (TextView) view.findViewById(R.id.info1);
        mInfoIcon1 = (ImageView) view.findViewById(R.id.info1_icon);
        mInfo2 = (TextView) view.findViewById(R.id.info2);
        mInfoIcon2 = (ImageView) view.findViewById(R.id.info2_icon);
        mInfo3 = (TextView) view.findViewById(R.id.info3);
        mInfoIcon3 = (ImageView) view.findViewById(R.id.info3_icon);


        // The lists are fields that outlive the view, so they are cleared before refilling.
        // Otherwise a second onCreateView would append the new views after the stale ones, and
        // refreshRateView's indexes 0 to 2 would hit the old views.
        mInfoViewList.clear();
        mInfoIconList.clear();
        mInfoViewList.add(mInfo1);
        mInfoViewList.add(mInfo2);
        mInfoViewList.add(mInfo3);
        mInfoIconList.add(mInfoIcon1);
        mInfoIconList.add(mInfoIcon2);
        mInfoIconList.add(mInfoIcon3);

        mBorderView.runBorderAnimation();

        mPlacedBtn.setOnFocusChangeListener(this);
        mScrollView.setOnFocusChangeListener(this);
        mSoldOutBtn.setOnFocusChangeListener(this);
        qrBtn.setOnFocusChangeListener(this);
        storeBtn.setOnFocusChangeListener(this);
        preferentialImage = (ImageView) view.findViewById(R.id.preferentialImg);
        refreshPreferential(mPreferential);
        // Runs after every view is bound, because it touches most of them, including the info rows
        // found after the stub inflation.
        onRefreshView();
        storeBtn.setBackgroundResource(R.drawable.selector_ju_store_bg);

        return view;
    }

    /**
     * 设置提示信息文字和定位位置
     *
     * @param view
     * @param text
     */
    private void loacationFavIcon(final View view, final String text) {
        // Runs on the handler after 300 ms and measures the views at that point. It centres the
        // tip above the view: for a view at x 1000 that is 80 px wide, with a 200 px tip, x = 1000
        // - (100 - 40) = 940. y puts the tip its own height plus a compatible 5 px above the view.
        // The tip is shown only if the view still has focus when the runnable runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFavTip.setText(text);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0] - (mFavTip.getWidth() / 2 - view.getWidth() / 2);
                int y = location[1] - mFavTip.getHeight() - Tools.converToCompatiblePx(mParentActivity, 5);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFavTip.getLayoutParams();
                params.leftMargin = x;
                params.topMargin = y;
                mFavTip.setLayoutParams(params);
                mFavTip.setVisibility(!view.hasFocus() ? View.INVISIBLE : View.VISIBLE);
            }
        }, 300);
    }


    @Override
    public boolean shouldInterceptKeyEvent(int keyCode, KeyEvent event) {
        // Returns true while the horizontal scroll view reports that it is still scrolling, and
        // that is the answer BaseFragment gets for its intercept query.
        return mHorizontalScrollView.isScrolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click handlers are attached again on every resume, and each one replaces the
        // previous listener.
        onListener();
    }

    /**
     * Attaches the four click actions. The store button opens the web activity on a relative shop
     * path carrying innerId, and QR calls showTaoQR. Buy starts OrderProductActivity with the
     * product and source, and sold-out finishes the activity. Buy and sold-out both log an event
     * with tid, item_id and rangePrice, so onRefreshView must have set rangePrice first.
     */
    private void onListener() {
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mParentActivity, ZPWebActivity.class);
                intent.putExtra("url", String.format("/cms/my_wallet/shop?item_id=%s&nav=1&back_url=xxx", mProductDetail.innerId));
                startActivity(intent);
            }
        });

        qrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaoQR();
            }
        });


        mPlacedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mParentActivity, OrderProductActivity.class);
                intent.putExtra("product", mProductDetail);
                intent.putExtra("source", mSource);
                startActivity(intent);
                Map<String, String> map = new HashMap<String, String>();
                map.put("tid", mProductDetail.itemId);
                map.put("item_id", mProductDetail.innerId);
                map.put("value", rangePrice);
                AnalyticsClick.onEvent(mParentActivity, "detail_btn_ok", 0, map);
            }
        });

        mSoldOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the close, so the event below can still use the activity
                // as its context.
                mParentActivity.finish();
                Map<String, String> map = new HashMap<String, String>();
                map.put("tid", mProductDetail.itemId);
                map.put("item_id", mProductDetail.innerId);
                map.put("value", rangePrice);
                AnalyticsClick.onEvent(mParentActivity, "detail_btn_disable", 0, map);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns false for every message, so nothing sent to mHandler, including messages from
        // PropDescrBuilder, is handled here.
        return false;
    }

    /**
     * 加载成功后刷新界面
     */
    private void onRefreshView() {
        // Fills every product view from mProductDetail. It runs from onCreateView and again from
        // onRefreshListener when new data arrives. It picks the button state, places the border
        // after a short delay, and shows the crossed-out original price, the current price, the
        // sales count and the guarantees. It then rebuilds the rating views.
        mNameTextView.setText(mProductDetail.name);

        // Pre-sale means the first stock entry's start date is still in the future. With no stock
        // entries it stays false.
        boolean isPreSale = false;
        if (mProductDetail.productStockInfoList != null && mProductDetail.productStockInfoList.size() > 0) {
            ProductStockInfo productStockInfo = mProductDetail.productStockInfoList.get(0);
            if (new Date().getTime() < productStockInfo.getStartDate().getTime()) {
                isPreSale = true;
            } else {
                isPreSale = false;
            }
        }

        mAdapter = new GalleryAdapter(mParentActivity, mProductDetail.getImageList());
        mRecyclerView.setAdapter(mAdapter);

        // Takes the buy path when the item is pre-sale, or when buySupport is not "false" and
        // isSell() holds; otherwise it takes the sold-out path. Both sub-branches of the buy path
        // need a stock entry, so with an empty list neither button's visibility changes here.
        if (isPreSale || (!mProductDetail.skuItemInfo.unitControl.buySupport.equalsIgnoreCase("false") && mProductDetail.isSell())) {
            if (mProductDetail.productStockInfoList != null && mProductDetail.productStockInfoList.size() > 0) {
                ProductStockInfo productStockInfo = mProductDetail.productStockInfoList.get(0);
                if (new Date().getTime() > productStockInfo.getStartDate().getTime()) {//已到销售时间
                    // Once the sale has started, the buy button is shown and focused, the store's
                    // right key leads to it, and the countdown shows the time until the end date,
                    // e.g. "还剩\n1天 1小时 1分". The price digits take the c_dd0066 colour.
                    mSoldOutBtn.setVisibility(View.GONE);
                    mSoldOutLabel.setVisibility(View.GONE);
                    mPlacedBtn.setVisibility(View.VISIBLE);
                    storeBtn.setNextFocusRightId(mPlacedBtn.getId());
                    mPlacedBtn.requestFocus();
                    long time = productStockInfo.getEndData().getTime() - new Date().getTime();
                    mCountDownText.setText("还剩\n" + getTime(time));
                    mCurrencyText.setTextColor(getResources().getColor(R.color.c_dd0066));
                    mPriceIntText.setTextColor(getResources().getColor(R.color.c_dd0066));
                    mPriceDcimalText.setTextColor(getResources().getColor(R.color.c_dd0066));
                } else {//未到销售时间
                    // Before the start date, the sold-out button is reused as a pre-order button
                    // that shows the time until the start date. The price digits use c_004400 and
                    // focus moves to that button.
                    mCurrencyText.setTextColor(getResources().getColor(R.color.c_004400));
                    mPriceIntText.setTextColor(getResources().getColor(R.color.c_004400));
                    mPriceDcimalText.setTextColor(getResources().getColor(R.color.c_004400));
                    mSoldOutBtn.setBackgroundResource(R.drawable.detail_ju_hua_suan_pre_order_btn);
                    mSoldOutBtn.setVisibility(View.VISIBLE);
                    storeBtn.setNextFocusRightId(mSoldOutBtn.getId());
                    mSoldOutBtn.requestFocus();
                    mPlacedBtn.setVisibility(View.GONE);
                    long time = productStockInfo.getStartDate().getTime() - new Date().getTime();
                    mSoldOutBtn.setText("距开抢还有：" + getTime(time));
                }
            }
        } else {
            // When sold out or not buyable, the back button and the sold-out label are shown. The
            // label's left margin is 79/115 of the info width minus 100: for a width of 1870 that
            // is 1284 - 100 = 1184 before compatible conversion. Its top margin sits a compatible
            // 260 above the screen bottom.
            mSoldOutBtn.setVisibility(View.VISIBLE);
            mSoldOutLabel.setVisibility(View.VISIBLE);
            storeBtn.setNextFocusRightId(mSoldOutBtn.getId());
            mSoldOutBtn.requestFocus();
            mSoldOutBtn.setText("返回列表");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSoldOutLabel.getLayoutParams();
            int left = (mInfoLayout.getLayoutParams().width) * 79 / 115 - 100;
            params.leftMargin = Tools.converToCompatiblePx(mParentActivity, left);
            int top = getResources().getDisplayMetrics().heightPixels - Tools.converToCompatiblePx(mParentActivity, 260);
            params.topMargin = top;
            storeBtn.setNextFocusRightId(mSoldOutBtn.getId());
            mPlacedBtn.setVisibility(View.GONE);
        }

        // After 200 ms the focus flag is raised and the border moves onto whichever action button
        // is visible. The requestFocus calls above run before the flag is set, so their focus
        // changes skip onFocusChange's work.
        mPlacedBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyForFocus = true;
                if (mPlacedBtn == null || mSoldOutBtn == null) {
                    return;
                }
                if (mPlacedBtn.getVisibility() == View.VISIBLE) {
                    mBorderView.setLocation(mPlacedBtn);
                } else if (mSoldOutBtn.getVisibility() == View.VISIBLE) {
                    mBorderView.setLocation(mSoldOutBtn);
                }
            }
        }, 200);

        // The original price comes from the first unit named "价格" or "专柜价". It stays empty when no
        // unit matches.
        String originPrice = "";
        for (PriceUnit priceUnit : mProductDetail.skuItemInfo.mItemInfoPriceUnits) {
            if (priceUnit.name != null && (priceUnit.name.equals("价格") || priceUnit.name.equals("专柜价"))) {
                originPrice = priceUnit.price;
                break;
            }
        }
        // A range such as "12.50-30.00" is reduced to its lower end, "12.50". Both halves must
        // parse as floats.
        if (originPrice.contains("-")) {
            String[] abc = originPrice.split("-");
            String offerPrice1 = abc[0];
            String offerPrice2 = abc[1];
            if (Float.valueOf(offerPrice1) < Float.valueOf(offerPrice2)) {
                originPrice = offerPrice1;
            } else {
                originPrice = offerPrice2;
            }
        }
        mOriginalPriceText.setText(originPrice);
        mOriginalPriceText.getPaint().setAntiAlias(true);
        mOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // When the item is on promotion, the current price is promotionMap's "promotion" entry, or
        // else its "price" entry; otherwise it is the first price unit. It stays "" if the
        // promotion map holds neither entry.
        rangePrice = "";

        if (mProductDetail.isPromtion) {
            if (mProductDetail.promotionMap.containsKey("promotion")) {
                rangePrice = mProductDetail.promotionMap.get("promotion").price;
            } else if (mProductDetail.promotionMap.containsKey("price")) {
                rangePrice = mProductDetail.promotionMap.get("price").price;
            }
        } else {
            rangePrice = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
        }

        // The same reduction as for the original price: a range keeps its smaller number.
        if (rangePrice.contains("-")) {
            String[] abc = rangePrice.split("-");
            String offerPrice1 = abc[0];
            String offerPrice2 = abc[1];
            if (Float.valueOf(offerPrice1) < Float.valueOf(offerPrice2)) {
                rangePrice = offerPrice1;
            } else {
                rangePrice = offerPrice2;
            }
        }

        // Splits at the first dot, so "12.50" shows "12" and ".50". With no dot, the whole string
        // goes to the integer view and the decimal view is cleared.
        if (rangePrice != null && rangePrice.contains(".")) {
            mPriceIntText.setText(rangePrice.substring(0, rangePrice.indexOf(".")));
            mPriceDcimalText.setText(rangePrice.substring(rangePrice.indexOf(".")));
        } else {
            mPriceIntText.setText(rangePrice);
            mPriceDcimalText.setText("");
        }


        mAmountText.setText(mProductDetail.skuItemInfo.totalSoldQuantity + "人");
        // Joins the guarantee titles as "A | B | " and then drops the last two characters, giving
        // "A | B ". With no guarantees the text is left unchanged.
        String promise = "";
        for (GuaranteeInfo guaranteeInfo : mProductDetail.skuItemInfo.getGuaranteeInfoList()) {
            promise = promise + guaranteeInfo.title + " | ";
        }
        if (!promise.equals("")) {
            if (promise.length() > 2) {
                mServicePromiseText.setText(promise.substring(0, promise.length() - 2));
            }
        }


        refreshRateView();
    }

    private void showTaoQR() {
        try {
            // Builds the QR image address: the item link is URL-encoded as UTF-8 and passed as the
            // qrcodeurl query to the Constants.HOST QR endpoint with size 9. The layer is created
            // once and reused. Java always supports UTF-8, so the catch only prints the trace.
            String innerUrl = URLEncoder.encode(String.format("http://m.tb.cn/Z8I36N?id=%s", mProductDetail.itemId), "utf-8");
            String url = String.format("%s/api/external/system/qrcode/detail/%s.png?qrcodeurl=%s&size=9&logo=taobao", Constants.HOST, mProductDetail.itemId, innerUrl);
            if (mTaoQRLayer == null) {
                mTaoQRLayer = new TaobaoQRLayer(getActivity());
            }

            mTaoQRLayer.setQrCodeUrl(url);
            mTaoQRLayer.show();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    private String getTime(long msTime) {
        // Splits a millisecond span into whole days, remaining hours and remaining minutes, and
        // drops the seconds. For 90,061,000 ms: days = 1, hours = 25 - 24 = 1 and minutes = 1501 -
        // 1440 - 60 = 1, giving "1天 1小时 1分". When days is zero or less, the day part is left out.
        long dayCount = msTime / (1000 * 60 * 60 * 24);
        long hourCount = msTime / (1000 * 60 * 60) - 24 * dayCount;
        long minCount = msTime / (1000 * 60) - 24 * dayCount * 60 - hourCount * 60;
        if (dayCount > 0) {
            return dayCount + "天 " + hourCount + "小时 " + minCount + "分";
        } else {
            return hourCount + "小时 " + minCount + "分";
        }
    }


    /**
     * 刷新评分信息View
     */
    private void refreshRateView() {
        // Rebuilds the rating area on each call. The container is emptied, and the tag view is
        // created once and cleared on later calls. It is then filled with one non-focusable button
        // per evaluation tag plus a divider and added back. The rate info goes to
        // RateLinearLayout, and each seller score is written into the matching info row.
        mRateLinearLayout.removeAllViews();
        mSellerInfo = mProductDetail.sellerInfo;

        if (mRateTagView == null) {
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tagParams.topMargin = Tools.converToCompatiblePx(mParentActivity, 10);
            tagParams.rightMargin = Tools.converToCompatiblePx(mParentActivity, 45);
            mRateTagView = new RateTagView(mParentActivity);
            mRateTagView.setLayoutParams(tagParams);
        } else {
            mRateTagView.removeAllViews();
        }

        mSellerInfo = mProductDetail.sellerInfo;
        // With no tags, the tag view is hidden and not added back to the emptied container.
        if(mProductDetail.evalationTagList.size() == 0) {
            mRateTagView.setVisibility(View.GONE);
        }
        else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (EvalationTagDO evalationTag : mProductDetail.evalationTagList) {
                Button btn = new Button(mParentActivity);
                btn.setBackgroundResource(R.drawable.tag_bg);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(this.getActivity(), 20));
                btn.setText(evalationTag.title + "("+evalationTag.count +")");
                btn.setLayoutParams(layoutParams);
                // score must parse as an integer. Positive scores use the c_dd0000 text colour,
                // and zero or negative scores use c_334455.
                if (Integer.valueOf(evalationTag.score) > 0) {
                    btn.setTextColor(getResources().getColor(R.color.c_dd0000));
                } else {
                    btn.setTextColor(getResources().getColor(R.color.c_334455));
                }

                btn.setClickable(false);
                btn.setFocusable(false);
                mRateTagView.addView(btn);
            }

            ImageView imageView = new ImageView(mParentActivity);
            imageView.setBackgroundResource(R.drawable.rate_divider);
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams2);
            mRateTagView.addView(imageView);
            mRateTagView.setVisibility(View.VISIBLE);
            // measure(0, 0) passes UNSPECIFIED specs, so the tag view measures its natural size
            // before it is added.
            mRateTagView.measure(0, 0);
            mRateLinearLayout.addView(mRateTagView);
        }


        mRateLinearLayout.setRateInfo(mProductDetail.mRateInfos);
        mRateLinearLayout.create();

        // Row i shows entry i of evaluateInfoList, so the list may hold at most three entries. A
        // highGap of zero or more gets red score text and an up arrow, and a negative one gets
        // green text and a down arrow. highGap must parse as a float.
        for (int i = 0; i < mSellerInfo.evaluateInfoList.size(); i++) {
            EvaluateInfo evaluateInfo = mSellerInfo.evaluateInfoList.get(i);
            Float aFloat = Float.valueOf(evaluateInfo.highGap);
            if (aFloat >= 0) {
                mInfoViewList.get(i).setText(Html.fromHtml(evaluateInfo.title + "：<font color='#dd0000'>" + evaluateInfo.score + "</font>"));
                mInfoIconList.get(i).setImageResource(R.drawable.above_arrow);
            } else {
                mInfoViewList.get(i).setText(Html.fromHtml(evaluateInfo.title + "：<font color='#33cc00'>" + evaluateInfo.score + "</font>"));
                mInfoIconList.get(i).setImageResource(R.drawable.below_arrow);
            }
        }
        if (mSellerInfo.type.equalsIgnoreCase("b")) {//天猫

        }
    }


    /**
     * Does nothing until onRefreshView's delayed runnable sets readyForFocus. On gain, it shows or
     * hides the hint tip and moves the border. When focus reaches the evaluation list from the buy
     * side, it slides the panel by a compatible 820, and when focus returns it slides back. Both
     * gain and loss record focusedView; the losing view's callback comes first, so on gain
     * focusedView holds the previous view.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (readyForFocus) {
            mParentActivity.getCurrentFocus();

            if (hasFocus) {
                if (view == storeBtn) {
                    loacationFavIcon(storeBtn, "去店铺逛逛");
                } else if (view == qrBtn) {
                    loacationFavIcon(qrBtn, "扫二维码购买");
                } else if (view == mCouponsButton) {
                    loacationFavIcon(mCouponsButton, "领取优惠券");
                } else {
                    mFavTip.setVisibility(View.INVISIBLE);
                }

                // 焦点在评价列表时，边框定位到其父控件
                View requestFocus = view;
                if (view == mScrollView) {
                    requestFocus = (View) view.getParent();
                }

                // Entering the list counts only when the previous view was buy or sold-out with
                // the coupon button hidden, or was the coupon button itself; these are the buttons
                // whose right key leads to the list. The border offset is the scroll view's left
                // plus a compatible 30.
                if (view == mScrollView && ((mCouponsButton.getVisibility() != View.VISIBLE  &&  (focusedView == mPlacedBtn || focusedView == mSoldOutBtn)) || mCouponsButton == focusedView)) {//上一个焦点在购买按钮或优惠券按钮,转到评价列表
                    ((ProductDetailActivity) mParentActivity).dismissCover();
                    mCoverLayout.setVisibility(View.GONE);
                    mEvaluationLayout.setBackgroundResource(R.drawable.rate_bg);
                    mBorderView.runTranslateAnimation(requestFocus, mHorizontalScrollView.getLeft() + Tools.converToCompatiblePx(mParentActivity, 30), 0, Tools.converToCompatiblePx(mParentActivity, 15));
                    mHorizontalScrollView.smoothScrollBySlow(Tools.converToCompatiblePx(mParentActivity, 820), 0);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("item_id", mProductDetail.innerId);
                    AnalyticsClick.onEvent(this, "product_detail_forward_to_evaluation", 0, map);
                } else if ((view == mPlacedBtn || view == mSoldOutBtn) && mCouponsButton.getVisibility() != View.VISIBLE || view == mCouponsButton) {
                    if (focusedView == mScrollView) { //从评价列表返回
                        if (getDistance() <= 0) {
                            ((ProductDetailActivity) mParentActivity).displayCover();
                        }
                        mCoverLayout.setVisibility(View.VISIBLE);
                        mEvaluationLayout.setBackgroundResource(R.drawable.evaluation_list_bg_selector);
                        mBorderView.runTranslateAnimation(requestFocus, -Tools.converToCompatiblePx(mParentActivity, 820), 0, 0);
                        mHorizontalScrollView.smoothScrollBySlow(-Tools.converToCompatiblePx(mParentActivity, 820), 0);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tid", mProductDetail.itemId);
                        map.put("item_id", mProductDetail.innerId);
                        AnalyticsClick.onEvent(this, "product_detail_back_from_evaluation", 0, map);
                    } else {
                        mBorderView.runTranslateAnimation(requestFocus);
                    }
                } else {
                    mBorderView.runTranslateAnimation(requestFocus);
                }
                focusedView = view;
            } else {
                focusedView = view;
            }
        }
    }

    /**
     * Bound in onCreateView from couponBtn. Its visibility decides the right-focus targets and the
     * buy button's text sizes.
     */
    private Button mCouponsButton;

    /**
     * Applies a Bundle from the host. "data" replaces the product and reruns onRefreshView, and
     * "coupons" goes to refreshCoupons. "preferential" goes to refreshPreferential, and when it is
     * absent the image is cleared.
     */
    @Override
    public void onRefreshListener(Object object) {
        if (object instanceof Bundle) {
            if (((Bundle) object).containsKey("data")) {
                mProductDetail = (ProductDetail) ((Bundle) object).get("data");
                onRefreshView();
            }
        }


        if (((Bundle) object).containsKey("coupons")) {
            refreshCoupons((ArrayList<Coupon>) ((Bundle) object).getSerializable("coupons"));
        }

        if (((Bundle) object).containsKey("preferential")) {
            refreshPreferential(((Bundle) object).getString("preferential"));
        } else {
            refreshPreferential(null);
        }

    }

    /***
     * 显示优惠图片
     *
     * @param preferential
     */
    private void refreshPreferential(String preferential) {
        // The value is stored even when the fragment is not visible, but the image only changes
        // while it is visible. A null or empty path hides the image. Volley can call onResponse
        // first with no bitmap, so the image is shown only once a bitmap arrives. Load errors
        // leave the image as it was.
        mPreferential = preferential;
        if (isVisible()) {
            if (!TextUtils.isEmpty(mPreferential)) {
                Tools.displayImage(Constants.HOST + mPreferential, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            preferentialImage.setImageBitmap(response.getBitmap());
                            preferentialImage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                preferentialImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 显示优惠券
     *
     * @param coupons
     */
    private void refreshCoupons(ArrayList<Coupon> coupons) {
        // Stores the list, and while the fragment is visible shows the coupon button only for a
        // non-empty list. It re-runs the border animation on the buy button when that button has
        // focus. It then resets the right-focus targets and the text sizes: 22 and 22 with
        // coupons, 30 and 33 without.
        mCoupons = coupons;
        if (isVisible()) {
            if (mCoupons == null || mCoupons.size() == 0) {
                if (mCouponsButton != null) {
                    mCouponsButton.setVisibility(View.GONE);
                    if (mPlacedBtn != null && mPlacedBtn.hasFocus()) {
                        mBorderView.runTranslateAnimation(mPlacedBtn);
                    }
                }
            } else {
                if (mCouponsButton != null) {
                    mCouponsButton.setVisibility(View.VISIBLE);
                    if (mPlacedBtn != null && mPlacedBtn.hasFocus()) {
                        mBorderView.runTranslateAnimation(mPlacedBtn);
                    }
                }
            }

            mPlacedBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn : R.id.list_view);
            ((TextView) mPlacedBtn.findViewById(R.id.count_down)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(this.getActivity(), mCouponsButton.getVisibility() == View.VISIBLE ? 22 : 30));
            ((TextView) mPlacedBtn.findViewById(R.id.btn_content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(this.getActivity(), mCouponsButton.getVisibility() == View.VISIBLE ? 22 : 33));
            //设置右键焦点
            mSoldOutBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn : R.id.list_view);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Estimates how far the last image's bottom lies below the list's bottom, treating every item
     * as tall as the first visible child: (itemCount - firstVisible - 1) × itemHeight -
     * listHeight. With 5 items, the first visible at 2, 400 px items and a 720 px list, that is 2
     * × 400 - 720 = 80, so content remains below. Zero or less means the end is reached. An empty
     * list returns 0, which callers treat as the end.
     */
    private int getDistance() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        int distance = 0;
        if (mRecyclerView.getChildCount() == 0) {
            return 0;
        } else {
            View firstVisibItem = mRecyclerView.getChildAt(0);
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int itemCount = linearLayoutManager.getItemCount();
            int recycleViewHeight = mRecyclerView.getHeight();
            int itemHeight = firstVisibItem.getHeight();
            linearLayoutManager.getDecoratedBottom(firstVisibItem);
            int lastVisibleBottomDistance = (itemCount - firstItemPosition - 1) * itemHeight - recycleViewHeight;


            distance = lastVisibleBottomDistance;
        }

        return distance;

    }

}
