/*
 * A product detail screen for a TV remote-control interface, covering the buy, cart, store, QR and
 * coupon controls, the image gallery, prices, delivery, service lines and a rating panel. onCreate
 * reads the product, coupons and promotional banner from the fragment's custom argument bundle.
 * onCreateView binds and sizes the views, then calls onRefreshView, which fills them and ends in
 * refreshRateView. When the host pushes a new Bundle, onRefreshListener swaps the product and
 * repeats that fill. Focus changes move a BorderView frame and a tip label, and slide a horizontal
 * scroll view between the purchase panel and the evaluation panel. onKeyEvent maps D-pad keys to
 * scrolling the image list and showing or dismissing the host activity's cover.
 */
package com.tv.ott.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.tv.ott.adapter.GalleryAdapter;
import com.tv.ott.bean.Coupon;
import com.tv.ott.bean.EvalationTagDO;
import com.tv.ott.bean.EvaluateInfo;
import com.tv.ott.bean.GuaranteeInfo;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SellerInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.build.AddDeleteFavouritesBuilder;
import com.tv.ott.request.build.CheckFavouritesBuilder;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.CreditLevelView;
import com.tv.ott.view.DetailHorizontalScrollView;
import com.tv.ott.view.RateTagView;
import com.tv.ott.widget.CenterListView;
import com.tv.ott.widget.CouponLayer;
import com.tv.ott.widget.RateLinearLayout;
import com.tv.ott.widget.TaobaoQRLayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.AddToCartActivity;
import rca.rc.zalriria.activity.OrderProductActivity;
import rca.rc.zalriria.activity.ProductDetailActivity;
import rca.rc.zalriria.activity.ZPWebActivity;

/**
 * Handler.Callback receives messages sent through mHandler, which both favourites builders are
 * given. FragmentRefreshListener lets the host push new data. OnFocusChangeListener is the single
 * focus handler shared by every focusable control.
 */
public class ProductDetailTejiaFragment extends BaseFragment implements Callback,
		RootFragmentActivity.FragmentRefreshListener, OnFocusChangeListener {
	private final String TAG = ProductDetailTejiaFragment.class.getName();

	/**
	 * Set in onAttach and cleared in onDetach. It is used for intents, pixel conversion and casts
	 * to ProductDetailActivity, and the delayed tip runnable checks it for null.
	 */
	private Activity mParentActivity;
	/**
	 * The product being shown. Every render step reads it, and onRefreshListener replaces it.
	 */
	private ProductDetail mProductDetail;
	private LinearLayout mCommentsLayout;
	private LinearLayout mEvaluationLayout;
	private LinearLayout mCoverLayout;
	private RecyclerView mRecyclerView;
	/**
	 * Sized to about two screens wide so the purchase panel and the evaluation panel sit side by
	 * side. onFocusChange slides it between them, and while it is scrolling, isScrolling makes the
	 * key methods stand aside.
	 */
	private DetailHorizontalScrollView mHorizontalScrollView;
	/**
	 * The integer and decimal parts of the start price, then the "~end" integer and decimal parts
	 * shown only for a price range.
	 */
	private TextView mPriceIntText, mPriceDcimalText,mPriceIntText1,mPriceDecimalText2;
	private TextView mOriginalPriceText;
	private TextView mNameTextView;
	private TextView mAmountText;
	private Button mPlacedBtn;
	private Button mCouponsButton;
	private RelativeLayout btRelativeLayout;
	private TextView mScoreText;
	private TextView mDeliverFeeText;
	private TextView mDestText;
	private TextView mServiceTitle;
	private TextView mServiceText;
	private TextView mInfo1, mInfo2, mInfo3;
	private ImageView mFavImg, mStoreImg;
	private ImageView mTaoQRButton;
	private ImageView mInfoIcon1, mInfoIcon2, mInfoIcon3;
	private LinearLayout mDeliverySection;
	/**
	 * Root of the inflated layout. refreshRateView and removeGlobalLayoutListener reach back into
	 * it after onCreateView.
	 */
	private View view;
	/**
	 * Tip label that loacationFavIcon moves above whichever icon has focus.
	 */
	private TextView mFavTips;
	/**
	 * Focus frame that is moved or animated onto the focused control.
	 */
	private BorderView mBorderView;
	private ImageView soldOutImage;
	private ImageView preferentialImage;
	private TaobaoQRLayer mTaoQrLayer;
	private RelativeLayout mInfoLayout;
	private LinearLayout mRateInfoLayout;
	private ScrollView mScrollView;
	private int mScreenHeight;
	private GalleryAdapter mAdapter;
	/**
	 * Only one of these stubs is attached, always as the last child of mRateInfoLayout: the tmall
	 * layout for seller type "b" and the C layout otherwise.
	 */
	private RelativeLayout mTmallRateStub,mRateCStub;
	private CreditLevelView mCreditLevelView;
	// 信用和天猫评分的不同的显示版式
	private SellerInfo mSellerInfo;
	private RateLinearLayout mRateLinearLayout;
	private RateTagView mRateTagView;
	private Handler mHandler;
	/**
	 * Seller type whose stub is currently attached. refreshRateView compares the new type with it
	 * to decide whether the last child must be removed.
	 */
	private String currentStore;

	/**
	 * Created on the first coupon click and reused afterwards.
	 */
	private CouponLayer mCouponLayer;
	/**
	 * Null when the argument has no "coupons" key. The coupon button is visible only while this
	 * list is non-null and non-empty.
	 */
	private ArrayList<Coupon> mCoupons;
	/**
	 * Image path appended to Constants.HOST to load the promotional banner; null or empty means no
	 * banner.
	 */
	private String mPreferential;
	
	/**
	 * Index-aligned with the seller's evaluateInfoList, so entry i shows evaluate info i.
	 * onCreateView fills these with three views each.
	 */
	private List<TextView> mInfoViewList = new ArrayList<TextView>();
	private List<ImageView> mInfoIconList = new ArrayList<ImageView>();

	// 加入或者删除收藏
	private AddDeleteFavouritesBuilder mAddDeleteFavouritesBuilder;
	// 判断是否已经收藏该商品
	private CheckFavouritesBuilder mCheckFavouritesBuilder;
	/**
	 * Read only by reportFavAction, which reports the negated value.
	 */
	private boolean isFav = false;

	private HashMap<String, ImageContainer> mImageContainers = new HashMap<>();

	private String mInnerId = null;
	private ImageContainer container = null;
	/**
	 * "common" (compared ignoring case) shows the cart icon and links the buy button's left focus
	 * to it.
	 */
	private String mSource;

	/**
	 * The bundle must carry "data" (a ProductDetail), "source" and "inner_id", and may carry
	 * "coupons" and "preferential". onCreate reads all of them, and it dereferences the product's
	 * sellerInfo straight away.
	 */
	public static ProductDetailTejiaFragment newInstance(Bundle argument) {
		ProductDetailTejiaFragment f = new ProductDetailTejiaFragment();
		f.setCustomArgument(argument);
		return f;
	}
	@Override
	public void onAttach(Activity activity) {
		// Stored before super so mParentActivity is ready for everything that runs later in the
		// lifecycle.
		mParentActivity = activity;
		super.onAttach(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler built with this fragment as its Callback, on the looper of the thread running
		// onCreate.
		mHandler = new Handler(this);
		mSource = getCustomArgument().getString("source");
		mProductDetail = (ProductDetail) getCustomArgument().getSerializable(
				"data");
		// An absent key resets the field to null, so later checks treat it as "no coupons" rather
		// than keeping an older value.
		if (getCustomArgument().containsKey("coupons")) {
			mCoupons = (ArrayList<Coupon>) getCustomArgument()
					.getSerializable("coupons");
		} else
			mCoupons = null;
		if (getCustomArgument().containsKey("preferential")) {
			mPreferential =  getCustomArgument()
					.getString("preferential");
		} else
			mPreferential = null;
		mCheckFavouritesBuilder = new CheckFavouritesBuilder(mHandler);
		mAddDeleteFavouritesBuilder = new AddDeleteFavouritesBuilder(mHandler);
		mSellerInfo = mProductDetail.sellerInfo;
		mScreenHeight = 0;
		isRecord = false;// 是否记录收藏的状态
		mInnerId = getCustomArgument().getString("inner_id");

		BitmapFactory.decodeResource(getResources(), R.drawable.meta_addcart)
		.setDensity(1);
	}

	/**
	 * removeOnGlobalLayoutListener exists only from API 16, so on older devices the listener stays
	 * registered.
	 */
	@SuppressLint("NewApi")
	private void removeGlobalLayoutListener(
			OnGlobalLayoutListener onGlobalLayoutListener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(
					onGlobalLayoutListener);
		}
	}

	/**
	 * Views are bound and sized before onRefreshView runs, because that method writes into nearly
	 * all of them. The tip over the cart icon is scheduled last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		MyLog.Logi(TAG, "---into[onCreateView]");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_detail, container, false);

		mNameTextView = (TextView) view.findViewById(R.id.name);
		mPlacedBtn = (Button) view.findViewById(R.id.place_btn);
		mFavImg = (ImageView) view.findViewById(R.id.fav_btn);
		mStoreImg = (ImageView) view.findViewById(R.id.store_btn);
		mFavImg.setBackgroundResource(R.drawable.selector_addcart_bg);
		mStoreImg.setBackgroundResource(R.drawable.selector_store_bg);
		mTaoQRButton = (ImageView) view.findViewById(R.id.qr_btn);
		mDeliverySection = (LinearLayout) view.findViewById(R.id.delivery_sector);
		mTaoQrLayer = new TaobaoQRLayer(getActivity());

		mBorderView = (BorderView) view.findViewById(R.id.border_view);
		// Border thickness of 7 design pixels, scaled by Tools.compatiblePx.
		mBorderView.setBorderSize(Tools.compatiblePx(getActivity(), 7));
		mCoverLayout = (LinearLayout) view.findViewById(R.id.cover_layout);

		mHorizontalScrollView = (DetailHorizontalScrollView) view.findViewById(R.id.scroll_view);

		mEvaluationLayout = (LinearLayout) view.findViewById(R.id.evaluation_layout);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.imgage_scroll_view);
	    // getDistance casts this manager back to LinearLayoutManager, so it must stay one.
	    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mParentActivity);
	    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    mRecyclerView.setLayoutManager(linearLayoutManager);

		mPriceIntText = (TextView) view.findViewById(R.id.pre_price_int);
		mPriceDcimalText = (TextView) view
				.findViewById(R.id.pre_price_decimal);
		mPriceIntText1 = (TextView) view.findViewById(R.id.pre_price_int2);
		mPriceDecimalText2 = (TextView) view
				.findViewById(R.id.pre_price_double2);
		mOriginalPriceText = (TextView) view.findViewById(R.id.origin_price);
		mAmountText = (TextView) view.findViewById(R.id.month_mount);
		mDeliverFeeText = (TextView) view.findViewById(R.id.delivery_fee);
		mDestText = (TextView) view.findViewById(R.id.destination);

		mServiceTitle = (TextView) view.findViewById(R.id.service_fuwu);
		mServiceText = (TextView) view.findViewById(R.id.service);
		mScoreText = (TextView) view.findViewById(R.id.score);
		mFavTips = (TextView) view.findViewById(R.id.pop_up);

		soldOutImage = (ImageView) view
				.findViewById(R.id.sold_out_img);
		// The cast needs the sold-out image's parent to be a RelativeLayout. The size and margins
		// are design values scaled to the screen.
		LayoutParams soldOutImageLayoutParams = (LayoutParams) soldOutImage
				.getLayoutParams();
		soldOutImageLayoutParams.width = Tools.compatiblePx(
				getActivity(), (180));
		soldOutImageLayoutParams.height = Tools.compatiblePx(
				getActivity(), (180));
		soldOutImageLayoutParams.bottomMargin = Tools.compatiblePx(
				getActivity(), (15));
		soldOutImageLayoutParams.rightMargin = Tools.compatiblePx(
				getActivity(), (100));

		mRateLinearLayout = (RateLinearLayout) view
				.findViewById(R.id.rate_info);
		mScrollView = (ScrollView) view.findViewById(R.id.list_view);
		mInfoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
		// Screen width minus 50 scaled pixels. For example, on a 1920-pixel screen with a
		// conversion that returns 50, the width is 1870.
		mInfoLayout.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels
				- Tools.converToCompatiblePx(mParentActivity, 50);
		mRateInfoLayout = (LinearLayout) view.findViewById(R.id.rate_layout);
		mRateInfoLayout.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels
				- Tools.converToCompatiblePx(mParentActivity, 410);

		// Twice the screen width minus 460 scaled pixels, for example 2*1920-460 = 3380. This
		// leaves room for both panels that onFocusChange scrolls between.
		mHorizontalScrollView.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels * 2
				- Tools.converToCompatiblePx(mParentActivity, 460);

		// The chosen stub is appended at index getChildCount(), the end, which is what lets
		// refreshRateView remove it later as the last child. In the non-"b" case the level view is
		// looked up only after the stub is added to the tree.
		if (mSellerInfo.type.equalsIgnoreCase("b")) {
			mTmallRateStub = (RelativeLayout) LayoutInflater
					.from(mParentActivity).inflate(R.layout.rate_tmall, null);
			mRateInfoLayout.addView(mTmallRateStub,
					mRateInfoLayout.getChildCount());
		} else {
			mRateCStub = (RelativeLayout) LayoutInflater
					.from(mParentActivity).inflate(R.layout.rate_c, null);
			mRateInfoLayout.addView(mRateCStub,
					mRateInfoLayout.getChildCount());
			mCreditLevelView = (CreditLevelView) view
					.findViewById(R.id.level);
		}

		preferentialImage = (ImageView) view
				.findViewById(R.id.preferentialImg);
		// Volley's ImageLoader may call onResponse at once with a null bitmap when the image is
		// not cached, so the banner is shown only once a bitmap arrives. Errors leave it as laid
		// out.
		if (!TextUtils.isEmpty(mPreferential))
			Tools.displayImage(Constants.HOST+mPreferential,
					new ImageListener() {

						@Override
						public void onResponse(ImageContainer container,
								boolean isImmediate) {
							if (container.getBitmap() != null) {
								preferentialImage.setImageBitmap(container
										.getBitmap());
								preferentialImage.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

		// Records the type whose stub was just attached, for the comparison in refreshRateView.
		currentStore = mSellerInfo.type;

		mInfo1 = (TextView) view.findViewById(R.id.info1);
		mInfoIcon1 = (ImageView) view.findViewById(R.id.info1_icon);
		mInfo2 = (TextView) view.findViewById(R.id.info2);
		mInfoIcon2 = (ImageView) view.findViewById(R.id.info2_icon);
		mInfo3 = (TextView) view.findViewById(R.id.info3);
		mInfoIcon3 = (ImageView) view.findViewById(R.id.info3_icon);

		// Cleared first so a recreated view does not leave stale views in front, which would break
		// the index match with evaluateInfoList.
		mInfoViewList.clear();
		mInfoIconList.clear();
		mInfoViewList.add(mInfo1);
		mInfoViewList.add(mInfo2);
		mInfoViewList.add(mInfo3);
		mInfoIconList.add(mInfoIcon1);
		mInfoIconList.add(mInfoIcon2);
		mInfoIconList.add(mInfoIcon3);
		mBorderView.runBorderAnimation();

		mCouponsButton = (Button) view.findViewById(R.id.couponBtn);
		// The buy button's right neighbour follows the coupon button: the coupon button when it is
		// shown, the list_view otherwise.
		mCouponsButton
				.setVisibility(mCoupons != null && mCoupons.size() != 0 ? View.VISIBLE
						: View.GONE);
		mPlacedBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn
				: R.id.list_view);
		mCouponsButton.setOnFocusChangeListener(this);
		mCouponsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delegate is set again on each click. coupDataDidUpdate copies the updated
				// list into a new ArrayList held by this fragment.
				if (mCouponLayer == null)
					mCouponLayer = new CouponLayer(getActivity());
				mCouponLayer.setProductID(mProductDetail.innerId);
				mCouponLayer.setCoupons(mCoupons);
				mCouponLayer
						.setDelegate(new CouponLayer.CouponLayerDelegate() {

							@Override
							public void coupDataDidUpdate(
									List<Coupon> coupons) {
								mCoupons = new ArrayList<Coupon>(coupons);
							}

							@Override
							public void couponLayerDidShow() {

							}

							@Override
							public void couponLayerDidHide() {

							}
						});
				mCouponLayer.show();

			}
		});

		// Every focusable control shares onFocusChange, which tells them apart by identity.
		mPlacedBtn.setOnFocusChangeListener(this);
		mFavImg.setOnFocusChangeListener(this);
		mStoreImg.setOnFocusChangeListener(this);
		mTaoQRButton.setOnFocusChangeListener(this);
		mScrollView.setOnFocusChangeListener(this);
		// Must run after every findViewById above. It also sets readyForFocus and gives the buy
		// button its first focus.
		onRefreshView();
		// Shows the cart tip 300 ms later, and only if the cart icon holds focus by then.
		loacationFavIcon(mFavImg, "添加购物车");
		return view;
	}

	@Override
	public void onStart() {
		// Visibility and click listeners are refreshed on every start, not only on creation.
		onFavouriteRequest();
		onListener();
		super.onStart();
	}

	private void onListener() {
		mStoreImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the shop page for this item's innerId in ZPWebActivity through the "url"
				// extra.
				String url=String.format("/cms/my_wallet/shop?item_id=%s&nav=1&back_url=xxx",
						mProductDetail.innerId);
				Intent intent = new Intent(mParentActivity, ZPWebActivity.class);
				intent.putExtra("url",url);
				startActivity(intent);
			}
		});

		mFavImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current product and source to AddToCartActivity.
				Intent intent = new Intent(mParentActivity,
						AddToCartActivity.class);
				intent.putExtra("product", mProductDetail);
				intent.putExtra("source", mSource);
				startActivity(intent);
			}
		});

		mTaoQRButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showQRLayer();
			}
		});

		// rangePrice holds the start price worked out by the last onRefreshView and is reported as
		// "value".
		mPlacedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tid", mProductDetail.itemId);
				map.put("item_id", mProductDetail.innerId);
				map.put("value", rangePrice);
				// buyStatus 1 goes straight to ordering, matching the buy label set by
				// onRefreshView.
				if (mProductDetail.buyStatus == 1) {
					Intent intent = new Intent(mParentActivity,
							OrderProductActivity.class);
					intent.putExtra("product", mProductDetail);
					intent.putExtra("source", mSource);
					startActivity(intent);
					AnalyticsClick.onEvent(ProductDetailTejiaFragment.this,
							"detail_btn_ok", 0, map);
					return;
				}
				// Otherwise ordering needs SKU info, a buySupport other than "false" (or no
				// unitControl at all), and isSell(). For example, null skuItemInfo falls to the
				// else branch and finishes the host activity.
				if (mProductDetail.skuItemInfo != null
						&& (mProductDetail.skuItemInfo.unitControl == null
								|| !mProductDetail.skuItemInfo.unitControl.buySupport
										.equalsIgnoreCase("false"))
						&& mProductDetail.isSell()) {
					Intent intent = new Intent(mParentActivity,
							OrderProductActivity.class);
					intent.putExtra("product", mProductDetail);
					intent.putExtra("source", mSource);
					startActivity(intent);
					AnalyticsClick.onEvent(ProductDetailTejiaFragment.this,
							"detail_btn_ok", 0, map);
				} else {
					// A disabled buy press closes the detail screen and logs "detail_btn_disable".
					mParentActivity.finish();
					AnalyticsClick.onEvent(ProductDetailTejiaFragment.this,
							"detail_btn_disable", 0, map);
				}
			}

		});
	}

	/**
	 * Builds a QR image URL on Constants.HOST that embeds the item link and the itemId, then shows
	 * the QR layer.
	 */
	private void showQRLayer() {
		try {
			// The item link is URL-encoded so its own "?" and "=" do not break the outer qrcodeurl
			// query parameter. Every Java platform must support UTF-8, so the catch only satisfies
			// the checked exception.
			String encodedItemLink = URLEncoder.encode(String.format("http://m.tb.cn/Z8I36N?id=%s", mProductDetail.itemId), "utf-8");
			String url = String.format("%s/api/external/system/qrcode/detail/%s.png?qrcodeurl=%s&logo=taobao&size=9",Constants.HOST,mProductDetail.itemId, encodedItemLink);
			mTaoQrLayer.setQrCodeUrl(url);
			mTaoQrLayer.show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	private void reportFavAction() {
		// Reports the state a toggle would lead to. For example, isFav false sends
		// "favourite_status_true".
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", mProductDetail.itemId);
		map.put("item_id", mProductDetail.innerId);
		map.put("value", "favourite_status_" + !isFav);
		AnalyticsClick.onEvent(this, "product_list_fav_on_click", 0, map);
	}

	/**
	 * Rebuilds the rating panel from mProductDetail: tag buttons, rate rows, up to three seller
	 * score lines, and the seller-type stub.
	 */
	private void refreshRateView() {
		mRateLinearLayout.removeAllViews();
		mSellerInfo = mProductDetail.sellerInfo;

		// The tag view is created once and emptied on later refreshes. It is detached from its
		// parent here, so an empty tag list leaves it off the screen.
		if (mRateTagView == null) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			param.topMargin = Tools.converToCompatiblePx(mParentActivity, 10);
			param.rightMargin = Tools.converToCompatiblePx(mParentActivity, 45);
			mRateTagView = new RateTagView(mParentActivity);
			mRateTagView.setLayoutParams(param);
		}else{
			if (mRateTagView.getParent() != null)
				((ViewGroup) mRateTagView.getParent()).removeView(mRateTagView);
			mRateTagView.removeAllViews(); 
		}
		// Each tag becomes a button labelled title(count), for example "Fast(12)". A divider image
		// follows the tags, and the tag view is re-added to the layout only when at least one tag
		// exists.
		if (mProductDetail.evalationTagList.size() > 0) {
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			for (EvalationTagDO bean : mProductDetail.evalationTagList) {
				Button button = new Button(mParentActivity);
				button.setBackgroundResource(R.drawable.tag_bg);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Tools.compatiblePx(getActivity(), 20));
				button.setText(bean.title + "(" + bean.count + ")");
				button.setLayoutParams(param);
				// A positive score gets the c_dd0000 colour and zero or negative gets c_334455.
				// The score must parse as an integer.
				if (Integer.valueOf(bean.score) > 0) {
					button.setTextColor(getResources().getColor(
							R.color.c_dd0000));

				} else {
					button.setTextColor(getResources().getColor(
							R.color.c_334455));

				}
				// Tags are display-only, so D-pad focus never lands on them.
				button.setClickable(false);
				button.setFocusable(false);
				mRateTagView.addView(button);
			}

			ImageView imageView = new ImageView(mParentActivity);
			imageView.setBackgroundDrawable(Tools.getBitmapDrawable(getActivity(),
					R.drawable.rate_divider));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			mRateTagView.addView(imageView);
			
			mRateTagView.setVisibility(View.VISIBLE);
			// Measured with unspecified specs before being added, so it has a size for the first
			// layout pass.
			mRateTagView.measure(0, 0);
			mRateLinearLayout.addView(mRateTagView);
		}
		// The rate info must be set before create() builds the rows from it.
		mRateLinearLayout.setRateInfo(mProductDetail.mRateInfos);
		mRateLinearLayout.create();

		// Item i writes into view and icon i. Since those lists hold three entries, this relies on
		// the seller having at most three evaluate infos.
		for (int i = 0; i < mSellerInfo.evaluateInfoList.size(); i++) {
			EvaluateInfo bean = mSellerInfo.evaluateInfoList.get(i);
			Float tt = Float.valueOf(bean.highGap);
			// A gap of zero or more shows the score in #dd0000 with the above arrow. A negative
			// gap, for example "-0.5", shows it in #33cc00 with the below arrow.
			if (tt >= 0) {
				mInfoViewList.get(i).setText(
						Html.fromHtml(bean.title
								+ "："
								+ "<font color='#dd0000'>"
								+ bean.score
								+ "</font>"));
				mInfoIconList.get(i).setImageResource(R.drawable.above_arrow);
			} else {
				mInfoViewList.get(i)
						.setText(
								Html.fromHtml(bean.title
										+ "："
										+ "<font color='#33cc00'>"
										+ bean.score + "</font>"));
				mInfoIconList.get(i).setImageResource(R.drawable.below_arrow);
			}
		}

		// The old stub is always the last child, so a type change, for example "b" to "c", removes
		// it before the matching stub is attached.
		if (!mSellerInfo.type.equalsIgnoreCase(currentStore))
			mRateInfoLayout.removeViewAt(mRateInfoLayout.getChildCount() - 1);
		currentStore = mSellerInfo.type;

		if (mSellerInfo.type.equalsIgnoreCase("b")) {
			if (mTmallRateStub == null)
				mTmallRateStub = (RelativeLayout) LayoutInflater
						.from(mParentActivity).inflate(R.layout.rate_tmall,
								null);
			// A stub that still has a parent is not added again, since addView throws for a view
			// that already has a parent.
			if (mTmallRateStub.getParent() == null)
				mRateInfoLayout.addView(mTmallRateStub,
						mRateInfoLayout.getChildCount());
		} else {
			if (mRateCStub == null)
				mRateCStub = (RelativeLayout) LayoutInflater
						.from(mParentActivity).inflate(R.layout.rate_c, null);
			if (mRateCStub.getParent() == null)
				mRateInfoLayout.addView(mRateCStub,
						mRateInfoLayout.getChildCount());
			// Looked up lazily because it is not bound when the screen started with a "b" seller.
			if (mCreditLevelView == null)
				mCreditLevelView = (CreditLevelView) view
						.findViewById(R.id.level);
			// Cleared before setting the level so repeated refreshes do not stack level icons.
			mCreditLevelView.removeAllViews();
			mCreditLevelView.setCreditLevel(mSellerInfo.creditLevel);
		}

	}

	private void onFavouriteRequest() {
		// Only the "common" source shows the cart icon; any other source hides it with GONE.
		if (!mSource.equalsIgnoreCase("common")) {
			mFavImg.setVisibility(View.GONE);
		} else {
			mFavImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 1:
			handleError(message);
			break;
		}
		return false;
	}

	private void handleError(Message message) {
		final int errorId = message.arg1;
		// Logs message.obj, so the sender must supply a non-null obj.
		MyLog.Logi(TAG, message.obj.toString());
	}

	/**
	 * Positions mFavTips centred above the target view 300 ms later, once layout has given both
	 * views their sizes. The tip is shown only if the target still has focus at that moment.
	 */
	private void loacationFavIcon(final View view, final String text) {
		mHandler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (mParentActivity != null) {
					mFavTips.setText(text);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					// Centres the tip on the target. For example, a target at x 400 with width 80
					// and a tip of width 160 gives 400 - (80 - 40) = 360, so both centres sit at
					// 440.
					int x = location[0]
							- (mFavTips.getWidth() / 2 - view.getWidth() / 2);
					// Puts the tip's bottom 5 scaled pixels above the target's top edge.
					int y = location[1]
							- mFavTips.getHeight()
							- Tools.converToCompatiblePx(mParentActivity,
									(5));
					// Screen coordinates are used as margins, so they line up only when the tip's
					// parent starts at the screen's top-left.
					LayoutParams params = (LayoutParams) mFavTips
							.getLayoutParams();
					params.leftMargin = x;
					params.topMargin = y;
					mFavTips.setLayoutParams(params);
					mFavTips.setVisibility(view.hasFocus() ? View.VISIBLE
							: View.INVISIBLE);
				}
			}
		}, 300);

	}

	/**
	 * Does nothing until onCreateView has bound mPlacedBtn, so a refresh that arrives before the
	 * view exists is skipped. Fills the whole page in one pass.
	 */
	private void onRefreshView() {
		if (mPlacedBtn != null) {
			// Order matters here. buyStatus 1 always gets the buy label. Null SKU info then gets
			// sold out. The next test groups as (unitControl with buySupport "false") ||
			// !isSell(), because && binds tighter than ||.
			if (mProductDetail.buyStatus == 1) {
				mPlacedBtn.setText("立即购买");
				mPlacedBtn.setBackgroundResource(R.drawable.selector_buybutton_bg);
			} else if (mProductDetail.skuItemInfo == null) {
				mPlacedBtn
						.setBackgroundResource(R.drawable.ju_hua_suan_sold_out_btn);
				mPlacedBtn.setText("抢光了");
			} else if (mProductDetail.skuItemInfo != null
					&& mProductDetail.skuItemInfo.unitControl != null
					&& mProductDetail.skuItemInfo.unitControl.buySupport
							.equalsIgnoreCase("false")
					|| !mProductDetail.isSell()) {
				mPlacedBtn
						.setBackgroundResource(R.drawable.ju_hua_suan_sold_out_btn);
				mPlacedBtn.setText("抢光了");
			} else {
				mPlacedBtn.setBackgroundResource(R.drawable.selector_buybutton_bg);
				mPlacedBtn.setText("立即购买");
			}
			if (mSource.equalsIgnoreCase("common")) {
				mPlacedBtn.setNextFocusLeftId(R.id.fav_btn);
			}

			// A new adapter is set on every refresh so the gallery shows the current product's
			// images.
			mAdapter = new GalleryAdapter(mParentActivity, mProductDetail.getImageList());
			mRecyclerView.setAdapter(mAdapter);

			// readyForFocus is set before requestFocus so onFocusChange reacts to this first
			// focus. The border is placed in a post, after layout gives the button its position.
			readyForFocus = true;
			mPlacedBtn.requestFocus();
			mPlacedBtn.post(new Runnable() {

				@Override
				public void run() {
					mBorderView.setLocation(mPlacedBtn);
				}
			});

			mNameTextView.setText(mProductDetail.name);

			if (mProductDetail.skuItemInfo != null) {
				if (TextUtils.isEmpty(mProductDetail.skuItemInfo.totalSoldQuantity)) {
					mAmountText.setVisibility(View.GONE);
				} else {
					mAmountText.setVisibility(View.VISIBLE);
					mAmountText.setText("销量："
							+ mProductDetail.skuItemInfo.totalSoldQuantity
							+ "件");
				}
			}


			// Takes the first price unit named "价格" or "专柜价". A range such as "99.00-199.00" is
			// shown as "99.00~199.00" with strike-through.
			String originPrice = "";
			if (mProductDetail.skuItemInfo != null) {
				for (PriceUnit p : mProductDetail.skuItemInfo.mItemInfoPriceUnits) {
					if (p.name != null && (p.name.equals("价格")
							|| p.name.equals("专柜价"))) {
						originPrice = p.price;
						break;
					}
				}
			}
			if (originPrice.contains("-"))
				originPrice = originPrice.replace("-", "~");
			mOriginalPriceText.setText(originPrice);
			// setFlags replaces all paint flags, which is why anti-aliasing is included alongside
			// the strike-through.
			mOriginalPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mOriginalPriceText.getPaint().setAntiAlias(true);
			// 显示最终价格

			// 促销信息
			rangePrice = "";
			// The range-end views are cleared so a range from an earlier product does not linger.
			mPriceIntText1.setText("");
			mPriceDecimalText2.setText("");
			String price = "";
			// Only for a promotion with a map: the "promotion" entry wins over "price". Otherwise
			// price stays empty.
			if (mProductDetail.isPromtion && mProductDetail.promotionMap!=null) {
				// 是否有促销信息呢
				if (mProductDetail.promotionMap.containsKey("promotion")) {
					price = mProductDetail.promotionMap.get("promotion").price;
				}else if(mProductDetail.promotionMap.containsKey("price")){
					price = mProductDetail.promotionMap.get("price").price;
				}
			}

			// The base price is the first price unit's rangePrice, falling back to its price. With
			// no SKU info it stays "".
			if (mProductDetail.skuItemInfo != null) {
				rangePrice = mProductDetail.skuItemInfo.mItemInfoPriceUnits
						.get(0).rangePrice;
				if(TextUtils.isEmpty(rangePrice))
					rangePrice = mProductDetail.skuItemInfo.mItemInfoPriceUnits
							.get(0).price;
			}
			// Range case: the lower value is kept for each end. For example, base "100.00-200.00"
			// with promotion "80.00-250.00" gives start 80.00 and end 200.00, shown as "80",
			// ".00", "~200", ".00". A single-value promotion is ignored here.
			if (rangePrice.contains("-")) {
				String[] str = rangePrice.split("-");

				String priceStart = str[0];
				String priceEnd = str[1];
				// 比较两个价格，只显示折扣最大的哪一个
				if (price.contains("-")) {
					String[] str_price = price.split("-");

					if (!(Float.valueOf(str_price[0]) > Float
							.valueOf(priceStart)))
						priceStart = str_price[0];
					if (!(Float.valueOf(str_price[1]) > Float
							.valueOf(priceEnd)))
						priceEnd = str_price[1];
				}
				// Only the start price is kept in rangePrice for the buy-click report.
				rangePrice = priceStart;

				// Splits at the first ".": "80.00" gives "80" and ".00". The decimal part keeps
				// the dot.
				mPriceIntText.setText(priceStart.substring(0,
						priceStart.indexOf(".")));
				mPriceDcimalText.setText(priceStart.substring(priceStart
						.indexOf(".")));

				// The end is shown only when it differs from the start, so "50.00-50.00" shows
				// only 50.00.
				if (!priceStart.equals(priceEnd)) {
					mPriceIntText1.setText("~"
							+ priceEnd.substring(0, priceEnd.indexOf(".")));
					mPriceDecimalText2.setText(priceEnd.substring(priceEnd
							.indexOf(".")));
				}
			} else {
				// An empty base price takes the promotion price, which may itself be empty. A
				// promotion range replaces the display with its trimmed ends.
				if (TextUtils.isEmpty(rangePrice)) {
					rangePrice = price;
				} else if (!TextUtils.isEmpty(price))
						if (price.contains("-")) {
							String[] str = price.split("-");
							String priceStart = str[0].trim();
							String priceEnd = str[1].trim();

							rangePrice = priceStart;
							mPriceIntText.setText(priceStart.substring(0,
									priceStart.indexOf(".")));
							mPriceDcimalText
									.setText(priceStart.substring(priceStart
											.indexOf(".")));
							if (!priceStart.equals(priceEnd)) {
								mPriceIntText1.setText("~"
										+ priceEnd.substring(0, priceEnd.indexOf(".")));
								mPriceDecimalText2.setText(priceEnd
										.substring(priceEnd.indexOf(".")));
							}
						} else {
							// Single values keep the lower of the two. For example, base "99.00"
							// with promotion "79.00" gives 79.00, and equal values keep the base.
							if (!(Float.valueOf(rangePrice) > Float.valueOf(price)))
								price = rangePrice;
							rangePrice = price;
						}
				// An empty or whole-number price fills the integer part alone and skips the "." split.
				if (rangePrice == null || !rangePrice.contains(".")) {
					mPriceIntText.setText(rangePrice);
					mPriceDcimalText.setText("");
				} else {
					mPriceIntText.setText(rangePrice.substring(0, rangePrice.indexOf(".")));
					mPriceDcimalText.setText(rangePrice.substring(rangePrice.indexOf(".")));
				}
			}

			// The delivery row appears only when the set-top box reports a non-empty area code.
			String info = STBUtilFactory.getStbInstance().getAreaCode();
			if (TextUtils.isEmpty(info)) {
				mDeliverySection.setVisibility(View.GONE);
				mDeliverFeeText.setVisibility(View.INVISIBLE);
				mDestText.setVisibility(View.INVISIBLE);
			} else {
				mDeliverySection.setVisibility(View.VISIBLE);
				mDeliverFeeText.setVisibility(View.VISIBLE);
				mDestText.setVisibility(View.VISIBLE);
			}
			if (mProductDetail.skuItemInfo != null) {
				// Fee text containing the seller-free-shipping phrase shows a free label.
				// Otherwise the courier word is stripped and the remainder shown after the label.
				if(mProductDetail.skuItemInfo.deliveryFee.contains("卖家包邮"))
					mDeliverFeeText.setText("快递：免邮费");
				else{
					String ddd = mProductDetail.skuItemInfo.deliveryFee.replace("快递", "");
					mDeliverFeeText.setText("快递：" + ddd);
				}

				mDestText.setText("(至"
						+ mProductDetail.skuItemInfo.getDestination() + ")");
			}

			String serviceInfo = "";
			// Room for service lines is 4, or 3 when the delivery row takes a line. For example,
			// with delivery shown and five guarantees, only the first three titles are listed.
			int count=4;
			if(mDeliverySection.getVisibility()==View.VISIBLE)
				count=3;
			if (mProductDetail.skuItemInfo != null
					&& mProductDetail.skuItemInfo.getGuaranteeInfoList() != null
					&& mProductDetail.skuItemInfo.getGuaranteeInfoList().size() > 0) {
				mServiceTitle.setVisibility(View.VISIBLE);
				for (GuaranteeInfo bean : mProductDetail.skuItemInfo
						.getGuaranteeInfoList()) {
					count--;
					serviceInfo = serviceInfo + bean.title + "\n";
					if(count<=0){
						break;
					}
				}
				// Drops the trailing newline left after the last title.
				if (!serviceInfo.equals("") && serviceInfo.length() > 2)
					mServiceText.setText(serviceInfo.substring(0,
							serviceInfo.length() - 1));
			}else{
				mServiceTitle.setVisibility(View.INVISIBLE);
				mServiceText.setText("");
			}

			// Runs last, after the price and service fields are set.
			refreshRateView();
		}

	}

	  @Override
		public void onRefreshListener(Object object) {
			if (object instanceof Bundle) {
				if (((Bundle) object).containsKey("data")) {
					mProductDetail = (ProductDetail) ((Bundle) object)
							.get("data");
					mInnerId = getCustomArgument().getString("inner_id");
					onFavouriteRequest();
					onRefreshView();
				}
				if (((Bundle) object).containsKey("coupons"))
					refreshCoupons((ArrayList<Coupon>) ((Bundle) object)
							.getSerializable("coupons"));
				if (((Bundle) object).containsKey("preferential"))
					refreshPreferential(((Bundle) object)
							.getString("preferential"));
				else
					refreshPreferential(null);
			}

		}

		/**
		 * The path is always stored, but the view changes only while the fragment is visible. An
		 * empty path hides the banner.
		 */
		private void refreshPreferential(String url) {
			mPreferential = url;
			if (isVisible()) {
				if (!TextUtils.isEmpty(mPreferential)) {
					Tools.displayImage(Constants.HOST+mPreferential,
							new ImageListener() {

								@Override
								public void onResponse(
										ImageContainer container, boolean isImmediate) {
									if (container.getBitmap() != null
											&& preferentialImage != null) {
										preferentialImage
												.setImageBitmap(container
														.getBitmap());
										preferentialImage
												.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {

								}
							});
				} else
					preferentialImage.setVisibility(View.GONE);
			}
		}

		/**
		 * False until the first onRefreshView. Until then onFocusChange ignores focus events,
		 * including those raised while views are being set up.
		 */
		private boolean readyForFocus;

		/**
		 * Stores the list and, while the fragment is visible, shows the coupon button only for a
		 * non-empty list. If the buy button has focus, the border is re-placed on it after the
		 * visibility change is laid out. Its right-focus target is then updated to match.
		 */
		private void refreshCoupons(ArrayList<Coupon> coupons) {
			mCoupons = coupons;
			Log.d("test", "refreshCoupons:" + isVisible());
			if (isVisible()) {
				if (mCoupons != null && mCoupons.size() != 0) {
					if (mCoupons != null)
						mCouponsButton.setVisibility(View.VISIBLE);
					if (mPlacedBtn != null && mPlacedBtn.hasFocus()) {
						mPlacedBtn.post(new Runnable() {

							@Override
							public void run() {
								if (mCoupons != null)
									mCouponsButton.setVisibility(View.VISIBLE);
								mBorderView
										.directlyPlace(
												(RelativeLayout) mBorderView
														.getParent(),
												mPlacedBtn);
							}
						});
					}
				} else {

					if (mCoupons != null)
						mCouponsButton.setVisibility(View.GONE);
					if (mPlacedBtn != null && mPlacedBtn.hasFocus()) {
						mPlacedBtn.post(new Runnable() {

							@Override
							public void run() {
								mBorderView
										.directlyPlace(
												(RelativeLayout) mBorderView
														.getParent(),
												mPlacedBtn);
							}
						});
					}
				}
				mPlacedBtn.setNextFocusRightId(mCouponsButton.getVisibility() == View.VISIBLE ? R.id.couponBtn
						: R.id.list_view);
			}
		}

	/**
	 * Start price set by onRefreshView and reported as "value" when the buy button is clicked.
	 */
	private String rangePrice;

	@Override
	public boolean shouldInterceptKeyEvent(int keycode, KeyEvent event) {
		return mHorizontalScrollView == null ? true
				: mHorizontalScrollView.isScrolling();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		// Cleared so the delayed tip runnable from loacationFavIcon stops touching views after
		// detach.
		mParentActivity = null;
		super.onDetach();
	}

	/**
	 * The view that had focus before the current event. onFocusChange compares it with the new
	 * view to detect moves between the buy area and the evaluation list.
	 */
	private View focusedView;

	/**
	 * Reacts only to gained focus after readyForFocus is set. It sets the tip text per control and
	 * hides the tip for anything else. It then picks one of three border moves: slide forward,
	 * slide back, or plain follow.
	 */
	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		if (readyForFocus && hasFocus) {
			View nextFocusedView = v;

			if (v == mFavImg) {
					loacationFavIcon(mFavImg, "加入购物车");
			} else if (v == mStoreImg) {
				loacationFavIcon(mStoreImg, "去店铺逛逛");
			} else if (v == mTaoQRButton) {
				loacationFavIcon(mTaoQRButton, "扫二维码购买");
			} else if (v == mCouponsButton) {
					loacationFavIcon(mCouponsButton, "领取优惠券");
				}else {
				mFavTips.setVisibility(View.INVISIBLE);
			}

			// The border wraps the scroll view's parent, so the frame surrounds the whole
			// evaluation panel.
			if (v == mScrollView)
				nextFocusedView = (View) v.getParent();
			// Forward slide: focus lands on the list coming from the buy button while no coupon
			// button is shown, or from the coupon button. The cover is dismissed and the view
			// scrolls by 850 - 30 = 820 scaled pixels. && binds before || in this test.
			if (v == mScrollView
					&& (focusedView == mPlacedBtn
							&& mCouponsButton.getVisibility() != View.VISIBLE || focusedView == mCouponsButton)) {
				((ProductDetailActivity) mParentActivity).dismissCover();
				mCoverLayout.setVisibility(View.GONE);
				mEvaluationLayout.setBackgroundResource(R.drawable.rate_bg);
				mBorderView.runTranslateAnimation(nextFocusedView,
						Tools.converToCompatiblePx(mParentActivity, (850)),
						0, Tools.converToCompatiblePx(mParentActivity, (15)));
				mHorizontalScrollView
						.smoothScrollBySlow(Tools.converToCompatiblePx(
								mParentActivity, (850 - 30)), 0);
				Map<String, String> map = new HashMap<String, String>();
				map.put("tid", mProductDetail.itemId);
				map.put("item_id", mProductDetail.innerId);
				AnalyticsClick.onEvent(this,
						"product_detail_forward_to_evaluation", 0, map);
			} else if (((v == mPlacedBtn && mCouponsButton.getVisibility() != View.VISIBLE) || v == mCouponsButton)
					&& focusedView == mScrollView) {
				mCoverLayout.setVisibility(View.VISIBLE);
				mEvaluationLayout
						.setBackgroundResource(R.drawable.evaluation_list_bg_selector);
				mBorderView
						.runTranslateAnimation(nextFocusedView, -Tools
								.converToCompatiblePx(mParentActivity,
										(850 - 30)), 0, 0);
				mHorizontalScrollView
						.smoothScrollBySlow(-Tools.converToCompatiblePx(
								mParentActivity, (850 - 30)), 0);
				Map<String, String> map = new HashMap<String, String>();
				map.put("tid", mProductDetail.itemId);
				map.put("item_id", mProductDetail.innerId);
				AnalyticsClick.onEvent(this,
						"product_detail_back_from_evaluation", 0, map);
			} else {
				mBorderView.runTranslateAnimation(nextFocusedView);
			}
			// Recorded after handling, so the next event sees this view as the previous one.
			focusedView = v;

		}

	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Returns false at once while the panels slide, or before the scroll view exists.
		if (mHorizontalScrollView == null
				|| mHorizontalScrollView.isScrolling()) {
			return false;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View currentFocus = mParentActivity.getCurrentFocus();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left is handled only when the argument has a "category" key. At the leftmost
				// visible control the border or tip is hidden and true is returned.
				if (!getCustomArgument().containsKey("category")) {
					return false;
				}
				if (currentFocus == mTaoQRButton) {
					mBorderView.setVisibility(View.INVISIBLE);
					mFavTips.setVisibility(View.INVISIBLE);
					return true;
				} else if (currentFocus == mStoreImg
						&& mTaoQRButton.getVisibility() != View.VISIBLE) {
					mFavTips.setVisibility(View.INVISIBLE);
					return true;
				} else if (currentFocus == mFavImg
						&& mStoreImg.getVisibility() != View.VISIBLE) {
					mFavTips.setVisibility(View.INVISIBLE);
					return true;
				} else if (currentFocus == mPlacedBtn
						&& mFavImg.getVisibility() == View.GONE && mStoreImg.getVisibility() == View.GONE) {
					mBorderView.setVisibility(View.INVISIBLE);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up or down on a bottom control scrolls the image gallery by 300 pixels. Up also
				// dismisses the host cover first.
				if (currentFocus == mPlacedBtn || currentFocus == mFavImg
						|| currentFocus == mStoreImg
						|| currentFocus == mTaoQRButton
						|| currentFocus == mCouponsButton) {
					((ProductDetailActivity) mParentActivity).dismissCover();
					mRecyclerView.smoothScrollBy(0,-300);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (currentFocus == mPlacedBtn || currentFocus == mFavImg
						|| currentFocus == mStoreImg
						|| currentFocus == mTaoQRButton
						|| currentFocus == mCouponsButton) {
					mRecyclerView.smoothScrollBy(0,300);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right from a CenterListView focuses the first visible control in this order: QR,
				// store, cart, buy. It shows the border and returns false.
				if (currentFocus instanceof CenterListView) {
					if (mTaoQRButton.getVisibility() == View.VISIBLE) {
						mBorderView.setVisibility(View.VISIBLE);
						mTaoQRButton.requestFocus();
					}else if (mStoreImg.getVisibility() == View.VISIBLE) {
						mBorderView.setVisibility(View.VISIBLE);
						mStoreImg.requestFocus();
					}  else if (mFavImg.getVisibility() == View.VISIBLE) {
						mBorderView.setVisibility(View.VISIBLE);
						mFavImg.requestFocus();
					} else {
						mBorderView.setVisibility(View.VISIBLE);
						mPlacedBtn.requestFocus();
					}
					return false;
				}
				break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				// When the key is released, a list at or past its end (distance 0 or less) brings
				// back the host cover. The release is always consumed.
				if (getDistance() <= 0)
					((ProductDetailActivity) mParentActivity).displayCover();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops gallery scrolling on back before the base handles the key.
			mRecyclerView.stopScroll();
		}
		return super.onKeyEvent(keyCode, event);
	}

	// Remaining scrollable height of the image list below the visible area
	private int getDistance() {
		// Assumes every item is as tall as the first visible child. For example, 10 items, first
		// visible 6, item height 400 and list height 1080 give (10-6-1)*400-1080 = 120. An empty
		// list gives 0.
		LinearLayoutManager layoutManager = ((LinearLayoutManager) (mRecyclerView
				.getLayoutManager()));
		int distance = 0;
		if (mRecyclerView.getChildCount() != 0) {
			View firstVisableItem = mRecyclerView.getChildAt(0);
			int firstVisablePosition = layoutManager
					.findFirstVisibleItemPosition();
			int count = layoutManager.getItemCount();
			int height = mRecyclerView.getHeight();
			int itemHeight = firstVisableItem.getHeight();
			distance = (count - firstVisablePosition - 1) * itemHeight
					- height;
		}
		return distance;
	}

}
