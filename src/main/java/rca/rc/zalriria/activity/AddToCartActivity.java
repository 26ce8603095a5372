/*
 * Shows one product's image, name and price alongside an embedded SKU picker, and adds the chosen
 * item to the shopping cart. onCreate reads the "product" and "source" extras, renders a starting
 * price and embeds a SkuFragment. The fragment reports picks through
 * onChoosenProductChangeListener and onButtonContentChangeListener, which update mChoosenProduct,
 * the image, the price label and the action button. A button click goes to addToCart, which either
 * prompts for login or sends the cart request whose reply returns through mHandler to
 * handleMessage. calculatePrice depends on login state, the source extra and promotion data that
 * handleMessage can replace after login.
 */
package rca.rc.zalriria.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.tv.ott.activity.fragment.SkuFragment;
import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.PromotionInItem;
import com.tv.ott.bean.SKUPrice;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.bean.UmpPromotion;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.AddCartRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.PromotionBuilder;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.ChoosenSkuView;
import com.tv.ott.widget.AlipayLoginDialog;
import com.tv.ott.widget.CustomOrderProductDialog;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.ShowMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Acts as the fragment's feedback target, as the callback for mHandler's messages, and as the
 * focus listener for the action and back buttons.
 */
@ContentView(R.layout.activity_product_addcart)
public class AddToCartActivity extends RootFragmentActivity implements
		BaseFragment.IFeedBack, Handler.Callback, View.OnFocusChangeListener {

	private final String TAG = AddToCartActivity.class.getName();

	@InjectView(R.id.product_layout)
	private LinearLayout mLayout;
	/**
	 * One loader serves both the product image and SKU images; mImageContainer keeps the latest
	 * request so its bitmap can be recycled when replaced or on destroy.
	 */
	private ImageLoader mImageLoader = Request.getInstance(this).getImageLoader();
	private ImageLoader.ImageContainer mImageContainer;
	@InjectView(R.id.img)
	private ImageView mImageView;
	/**
	 * Created in onCreate with this activity as callback; it also runs the delayed image swap and
	 * the delayed border placement.
	 */
	private Handler mHandler;
	private ProductDetail mProductDetail;
	@InjectView(R.id.btn)
	private Button mBtn;
	private ChoosenSkuView mChoosenSkuView;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Stays null until the fragment reports a pick or a quantity; addToCart reads skuId, num and
	 * price from it, so a pick must arrive before the request is sent.
	 */
	private ChoosenProductDO mChoosenProduct;
	private int securityFailCount = 0;// 安全支付失败的次数
	private PromotionBuilder mPromotionBuilder;
	private TextView mName;

	@Inject
	private LayoutInflater mLayoutInflater;

	@InjectView(R.id.header)
	private ImageView mHeader;

	@InjectView(R.id.backButton)
	private RelativeLayout mBackButton;

	@InjectView(R.id.buttonArea)
	private RelativeLayout mButtonArea;

	@InjectView(R.id.borderView)
	private BorderView mBorderView;

	@InjectView(R.id.separator)
	private ImageView separator;

	@InjectView(R.id.fragment_layout)
	private RelativeLayout mFrameLayout;

	@InjectView(R.id.parent_layout)
	private RelativeLayout mParentLayout;

	private View mProductPriceView;
	private TextView mPrice;

	/**
	 * Dereferenced with equalsIgnoreCase and no null check, so the intent must carry it; the value
	 * "common" switches calculatePrice to its promotionMap and list-price branch.
	 */
	private String mSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		mBorderView.setBorderSize(Tools.compatiblePx(this, 8));
		mSource = getIntent().getStringExtra("source");
		// The detail needs at least one image path and one item price unit, because both lists are
		// read at index 0 below.
		mProductDetail = (ProductDetail) getIntent().getSerializableExtra(
				"product");
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mImageView,
				R.drawable.product_default, R.drawable.product_default);
		// The first image is requested at a 220 compatible-px square, with the default drawable
		// shown while loading and on error.
		mImageContainer = mImageLoader.get(mProductDetail.imgPath.get(0),
				imageListener,
				Tools.converToCompatiblePx(AddToCartActivity.this, 220),
				Tools.converToCompatiblePx(AddToCartActivity.this, 220));

		mProductPriceView = mLayoutInflater.inflate(R.layout.view_order_product_info, null);
		mName = (TextView) mProductPriceView.findViewById(R.id.name);

		mName.setText(mProductDetail.name);
		mPrice = (TextView) mProductPriceView.findViewById(R.id.price);
		String price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
		// A range is shown by its lower end, e.g. "89.00-129.00" becomes "89.00".
		price = lowerBound(price);
		// Logged-in users outside the "common" source see the raw first price unit, replaced by
		// the first value, in iteration order, of the first item promotion's price map when one
		// exists.
		if (UserInfo.sharedInstance().isLoggedIn()
				&& !mSource.equalsIgnoreCase("common")) {
			price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
			if (mProductDetail.umpPromotion != null
					&& mProductDetail.umpPromotion.promotionInItem != null
					&& mProductDetail.umpPromotion.promotionInItem.size() > 0) {
				PromotionInItem prom = mProductDetail.umpPromotion.promotionInItem
						.get(0);
				Iterator<String> iter = prom.umpPriceMap.values()
						.iterator();
				if (iter.hasNext()) {
					price = iter.next();
				}
			}
		}
		mPrice.setText("￥" + price);

		mBtn.setOnFocusChangeListener(this);
		mBackButton.setOnFocusChangeListener(this);

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackKey();
			}
		});

		// Without SKU properties the button is ready to add and takes focus; otherwise it lists
		// every property name joined by "、" after a prefix, and substring drops the trailing
		// separator, e.g. names "Color" and "Size" give prefix + "Color、Size".
		if (mProductDetail.skuProperties == null
				|| mProductDetail.skuProperties.size() == 0) {
			mBtn.setText("加入购物车");
			mBtn.requestFocus();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("请选择");
			for (SKUProperty bean : mProductDetail.skuProperties) {
				sb.append(bean.propName).append("、");
			}
			String btnText = sb.toString();
			mBtn.setText(sb.toString().substring(0, btnText.length() - 1));
		}

		// Appending at getChildCount places the name and price row after the views already in the
		// layout.
		mLayout.addView(mProductPriceView, mLayout.getChildCount());

		// The fragment receives the same detail and source, and setAddCart(true) is applied before
		// it is added into fragment_layout.
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", mProductDetail);
		bundle.putString("source", mSource);
		SkuFragment nextFragment = new SkuFragment();
		nextFragment.setAddCart(true);
		nextFragment.setCustomArgument(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (nextFragment instanceof SkuFragment)
			transaction.add(R.id.fragment_layout, nextFragment);
		else
			transaction.replace(R.id.fragment_layout, nextFragment);
		transaction.commit();
		onListener();
		mBorderView.runBorderAnimation();
		QRCodeManager.sharedInstance().prefetchQRCode(this);
	}

	/**
	 * Returns true so onKeyDown reports the back key as consumed after the activity finishes.
	 */
	private boolean handleBackKey() {
		finish();
		return true;
	}

	private void onListener() {
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items without SKUs are added directly; SKU items need a reported pick with a
				// non-empty skuId, otherwise the toast reuses the button text minus its first
				// character.
				if (!mProductDetail.sku
						|| (mProductDetail.sku && mChoosenProduct != null && !mChoosenProduct.skuId
								.equals(""))) {
					addToCart();
				} else {
					String text = "亲，商品需要"
							+ mBtn.getText().toString().substring(1) + "\n才能加购物车";
					ShowMessage.toastSingleMessage(text);
				}
			}
		});
	}

	private void addToCart() {
		// The login check comes first, so a signed-out user gets the prompt and no request is
		// sent.
		if (!UserInfo.sharedInstance().isLoggedIn()) {
			showInAuthDialog();
			return;
		}

		AddCartRequest adRequest = new AddCartRequest(mHandler);
		// The computed price goes out as "discount", and the mall session travels as a cookie next
		// to the credential parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("item_id", mProductDetail.innerId);
		params.put("sku_iid", mChoosenProduct.skuId);
		params.put("quantity", mChoosenProduct.num);
		params.put("discount", mChoosenProduct.price);
		params.put("user_credentials",
				UserInfo.sharedInstance().getUserCredential());

        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("_rca_mall_session", UserInfo.sharedInstance().getMallSession());

		Request.getInstance(this).requestDataWithCookie(params, 1,
                cookies, adRequest);
	}

	@Override
	public void onButtonContentChangeListener(String text, Object obj,
			boolean isChoose) {
		// Null or empty text leaves the button untouched; otherwise both its text and enabled
		// state follow the fragment.
		if (text != null && !text.equals("")) {
			mBtn.setText(text);
			mBtn.setEnabled(isChoose);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 1 goes to handleError and 256 to the added-to-cart dialog, while 6 and 7 replace
		// promotion data; returning false lets the Handler run its own handleMessage as well.
		switch (msg.what) {
		case 1:
			handleError(msg);
			break;
		case 256:
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			gotoShopCart();
			break;
		// A Map payload replaces promotionMap, then the price is recomputed; the label is not
		// refreshed in this branch.
		case 6: {
			if (msg.obj instanceof Map) {
				Map<String, PriceUnit> map = (Map<String, PriceUnit>) msg.obj;
				mProductDetail.promotionMap = map;
			}
			if (mChoosenProduct != null) {
				calculatePrice(mChoosenProduct);
			}
		}
			break;
		// A UmpPromotion payload replaces the product's promotion and marks it promoted when
		// either list is non-null; the recomputed price is then shown.
		case 7: {
			if (msg.obj instanceof UmpPromotion) {
				UmpPromotion umpPromotion = (UmpPromotion) msg.obj;
				mProductDetail.umpPromotion = umpPromotion;
				if (umpPromotion.promotionInItem != null
						|| umpPromotion.promotionInShop != null) {
					mProductDetail.isPromtion = true;
				}
			}
			if (mChoosenProduct != null) {
				calculatePrice(mChoosenProduct);
				mPrice.setText("￥" + mChoosenProduct.price);
			}
		}
			break;
		default:

			break;
		}
		return false;
	}

	/**
	 * Besides the toast, this re-enables clicks on the action button and dismisses any progress
	 * dialog.
	 */
	private void handleError(Message msg) {
		int errorCode = msg.arg1;
		ShowMessage.toastSingleMessage("网络请求失败，请重试！");
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		mBtn.setClickable(true);
	}

	/**
	 * Every exit from this prompt, whether login, decline or cancel, makes the action button
	 * clickable again.
	 */
	private void showInAuthDialog() {
		final CustomOrderProductDialog dialog = new CustomOrderProductDialog(
				AddToCartActivity.this);
		dialog.getIconView().setImageResource(R.drawable.icon_user);
		dialog.getTitle().setText("登录电视淘宝");
		TextView message = dialog.getMessageTextView();
		message.setText(Html.fromHtml("您需要登录才能加入购物车"));
		dialog.getButton1().setText("扫码登录");
		dialog.getButton2().setText("暂不登录");
		dialog.getButton3().setVisibility(View.GONE);
		dialog.setFocusView(dialog.getButton1());
		dialog.setCancelable(true);

		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showLoginDialog();
				mBtn.setClickable(true);
			}
		});

		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mBtn.setClickable(true);
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBtn.setClickable(true);
			}
		});

		dialog.show();
	}

	/**
	 * Focus starts on the cart button, which opens the web activity at the cart path; the other
	 * button finishes this activity, and cancelling re-enables the action button.
	 */
	private void gotoShopCart() {
		final CustomOrderProductDialog dialog = new CustomOrderProductDialog(
				AddToCartActivity.this);
		dialog.getIconView().setImageResource(R.drawable.icon_shopcart);
		dialog.getTitle().setText("加入购物车");
		TextView message = dialog.getMessageTextView();
		message.setText(Html
				.fromHtml("<font color='black'>成功加入购物车!<br>主人,您记得购物车里还有<br>哪些宝贝吗?</font>"));
		dialog.setHeightInDp(470);
		dialog.getButton1().setText("再逛逛");
		dialog.getButton2().setText("去购物车");
		dialog.getButton3().setVisibility(View.GONE);
		dialog.setFocusView(dialog.getButton2());
		dialog.setCancelable(true);

		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(AddToCartActivity.this, ZPWebActivity.class);
				intent.putExtra("url", "/cms/shopping_cart/cart_waitpay");
				startActivity(intent);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBtn.setClickable(true);
			}
		});
		dialog.show();
	}

	/**
	 * After a login the promotion builder is created once and reused; it is built with mHandler,
	 * the handler that also receives the cart request replies.
	 */
	private void showLoginDialog() {
		AlipayLoginDialog alipayLoginDialog = new AlipayLoginDialog(this);
		alipayLoginDialog
				.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {

					@Override
					public void didFinishLogin() {
						mBtn.setSelected(true);
						if (mPromotionBuilder == null) {
							mPromotionBuilder = new  PromotionBuilder( mHandler);
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tid", mProductDetail.itemId);
						map.put("url", Constants.PRODUCT_PROMOTION_STRING);
						Request.getInstance(AddToCartActivity.this)
								.requestData(map, 0,
										null,
										mPromotionBuilder);	
					}

					@Override
					public void didCancelLogin() {
						
					}
				});
		alipayLoginDialog.show();
	}

	/**
	 * A null listener makes the button open IndexPageActivity; the dialog cannot be cancelled, so
	 * the button is the only way out, and its listener is attached after show.
	 */
	private void showDialog(String text, String titleStr, String btn,
			boolean isHtml, final View.OnClickListener clickListener) {
		final View layoutView = LayoutInflater.from(this).inflate(
				R.layout.dialog_paid_success, null);
		TextView title = (TextView) layoutView.findViewById(R.id.title);
		TextView price = (TextView) layoutView.findViewById(R.id.price);
		Button button = (Button) layoutView.findViewById(R.id.ok);
		title.setText(titleStr);
		if (!isHtml) {
			price.setText(text);
		} else {
			price.setText(Html.fromHtml(text));
		}
		button.setText(btn);
		final MyCustomDialog dialog = new MyCustomDialog(AddToCartActivity.this);
		dialog.setCancelable(false);
		dialog.addContentView(layoutView);
		dialog.show();
		if (clickListener != null)
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					clickListener.onClick(v);
				}
			});
		else
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(AddToCartActivity.this,
							IndexPageActivity.class);
					startActivity(intent);
				}
			});
	}

	/**
	 * Defaults to plain text and the default button action.
	 */
	private void showDialog(String text, String titleStr, String btn) {
		showDialog(text, titleStr, btn, false);
	}

	/**
	 * Passing a null listener selects the default IndexPageActivity action.
	 */
	private void showDialog(String text, String titleStr, String btn,
			boolean isHtml) {
		showDialog(text, titleStr, btn, isHtml, null);

	}

	/**
	 * The layout's own button is hidden and replaced by the dialog's positive button, which opens
	 * IndexPageActivity and then finishes this activity.
	 */
	private void showSecurityCodeHelpAlert() {
		final View layoutView = LayoutInflater.from(this).inflate(
				R.layout.dialog_paid_success, null);
		TextView title = (TextView) layoutView.findViewById(R.id.title);
		TextView price = (TextView) layoutView.findViewById(R.id.price);
		Button button = (Button) layoutView.findViewById(R.id.ok);
		title.setText("如何设置");
		price.setText(Html
				.fromHtml("您可以通过： <font color='black'><b>首页>我的电视淘宝\n>支付安全锁</b></font> 进行设置"));
		button.setVisibility(View.GONE);
		final MyCustomDialog dialog = new MyCustomDialog(AddToCartActivity.this);
		dialog.setCancelable(false);
		dialog.addContentView(layoutView);
		dialog.setPositiveButton(R.string.confirmhelptext,
				new MyCustomDialog.OnCustomDialogClick() {

					@Override
					public void onCustomClick(Dialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(AddToCartActivity.this,
								IndexPageActivity.class);
						startActivity(intent);
						finish();
					}
				});
		dialog.show();

	}

	public interface IFeedBack {
		public void onFeedBack(String feedback);
	}

	/**
	 * Only the back key is intercepted; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onChoosenProductChangeListener(int type, Object obj) {
		switch (type) {
		case 1:
			if (obj instanceof ChoosenProductDO) {
				mChoosenProduct = (ChoosenProductDO) obj;
				mChoosenProduct.itemId = mProductDetail.itemId;
				// Only the first SKU value with a non-empty image URL triggers a swap; the loop
				// breaks after scheduling it 100 ms later.
				if (mChoosenProduct.skuMap != null)
					for (final Iterator<Map.Entry<String, SkuValues>> it = mChoosenProduct.skuMap
							.entrySet().iterator(); it.hasNext();) {
						final Map.Entry<String, SkuValues> entry = it.next();
						if (entry.getValue().imgUrl != null
								&& !entry.getValue().imgUrl.equals("")) {
							// swap the product image for the chosen sku's image
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The placeholder is set before recycling so the ImageView no
									// longer draws the bitmap being recycled.
									if (mImageContainer.getBitmap() != null) {
										mImageView
												.setImageResource(R.drawable.product_default);
										mImageContainer.getBitmap().recycle();
									}
									ImageLoader.ImageListener imageListener = ImageLoader
											.getImageListener(mImageView,
													R.drawable.product_default,
													R.drawable.product_default);
									mImageContainer = mImageLoader
											.get(entry.getValue().imgUrl, imageListener,
													Tools.converToCompatiblePx(
															AddToCartActivity.this,
															220),
													Tools.converToCompatiblePx(
															AddToCartActivity.this,
															220));
								}
							}, 100);
							break;
						}
					}
				// Both checks can pass, so an item without SKUs that also carries a skuMap is
				// priced twice with the same result.
				if (mChoosenProduct.skuMap != null) {
					calculatePrice(mChoosenProduct);
					mPrice.setText("￥" + mChoosenProduct.price);
				}
				if (!mProductDetail.sku) {
					calculatePrice(mChoosenProduct);
					mPrice.setText("￥" + mChoosenProduct.price);
				}
			} else if (obj instanceof Integer) {
				// A quantity can arrive before any pick, so a fresh holder is created; the price
				// is recomputed but the label is not updated here.
				int num = (Integer) obj;
				if (mChoosenProduct == null)
					mChoosenProduct = new ChoosenProductDO();
				mChoosenProduct.itemId = mProductDetail.itemId;
				mChoosenProduct.num = String.valueOf(num);
				calculatePrice(mChoosenProduct);
			}
			break;
		}
	}

	/**
	 * The parameter shadows the field, and every caller passes that field; the branch is chosen by
	 * login state, then the source, then whether a skuId is set.
	 */
	private void calculatePrice(ChoosenProductDO mChoosenProduct) {
		if (UserInfo.sharedInstance().isLoggedIn()) {
			if (!mSource.equalsIgnoreCase("common")) {
				// Promotion ids are copied only when the product is marked promoted, taking the
				// first shop and first item promotion.
				if (mProductDetail.isPromtion) {
					if (mProductDetail.umpPromotion.promotionInShop != null
							&& mProductDetail.umpPromotion.promotionInShop
									.size() > 0) {
						mChoosenProduct.shopPromotionId = mProductDetail.umpPromotion.promotionInShop
								.get(0).promotionId;
					}
					if (mProductDetail.umpPromotion.promotionInItem != null
							&& mProductDetail.umpPromotion.promotionInItem
									.size() > 0) {
						mChoosenProduct.itemPromotionId = mProductDetail.umpPromotion.promotionInItem
								.get(0).promotionId;
					}
				}
				// skuId must be non-null here; an empty skuId uses the first list price, replaced
				// by the first item promotion price if present.
				if (mChoosenProduct.skuId.equals("")) {
					mChoosenProduct.price = mProductDetail.skuItemInfo.mItemInfoPriceUnits
							.get(0).price;
					if (mProductDetail.umpPromotion != null
							&& mProductDetail.umpPromotion.promotionInItem != null
							&& mProductDetail.umpPromotion.promotionInItem
									.size() > 0) {
						PromotionInItem prom = mProductDetail.umpPromotion.promotionInItem
								.get(0);
						Iterator<String> iter = prom.umpPriceMap.values()
								.iterator();
						if (iter.hasNext()) {
							mChoosenProduct.price = iter.next();
						}
					}
				} else {
					// A set skuId takes that SKU's first price unit, overridden by the item
					// promotion's entry for it, e.g. umpPriceMap {"123": "79.00"} with skuId "123"
					// gives "79.00".
					mChoosenProduct.price = mProductDetail.skuItemInfo.skuPriceMap
							.get(mChoosenProduct.skuId).priceUnits.get(0).price;
					if (mProductDetail.umpPromotion != null
							&& mProductDetail.umpPromotion.promotionInItem != null
							&& mProductDetail.umpPromotion.promotionInItem
									.size() > 0) {
						PromotionInItem prom = mProductDetail.umpPromotion.promotionInItem
								.get(0);
						if (prom.umpPriceMap.containsKey(mChoosenProduct.skuId)) {
							mChoosenProduct.price = prom.umpPriceMap.get(mChoosenProduct.skuId);
						}
					}

				}
			} else {
				// For the "common" source a promotionMap entry for the skuId wins; otherwise a SKU
				// product falls back to its SKU price, or "0" when the skuId has no entry.
				if (mProductDetail.promotionMap != null
						&& mProductDetail.promotionMap
								.containsKey(mChoosenProduct.skuId)) {
					mChoosenProduct.price = mProductDetail.promotionMap.get(
							mChoosenProduct.skuId).price;
				} else {
					if (mProductDetail.sku) {
						SKUPrice price = mProductDetail.skuItemInfo.skuPriceMap
								.get(mChoosenProduct.skuId);
						mChoosenProduct.price = price == null ? "0"
								: price.priceUnits.get(0).price;
					} else {
						mChoosenProduct.price = mProductDetail.skuItemInfo.mItemInfoPriceUnits
								.get(0).price;
					}

				}
			}
		} else {
			// Signed-out pricing ignores promotions; non-SKU items show the lower end of a range,
			// as in onCreate.
			if (mProductDetail.sku) {
				SKUPrice price = mProductDetail.skuItemInfo.skuPriceMap
						.get(mChoosenProduct.skuId);
				mChoosenProduct.price = price == null ? "0"
						: price.priceUnits.get(0).price;
			} else {
				String price = mProductDetail.skuItemInfo.mItemInfoPriceUnits
						.get(0).price;
				mChoosenProduct.price = lowerBound(price);
			}
		}
	}

	/**
	 * A price range "a-b" reduced to its numerically smaller bound; any other price as it is.
	 */
	private static String lowerBound(String price) {
		// Both halves must parse as floats; only the first two parts after splitting count, and
		// equal bounds return the second, e.g. "129-89" gives "89".
		if (price.contains("-")) {
			String[] priceArray = price.split("-");
			if (Float.valueOf(priceArray[0]) < Float.valueOf(priceArray[1])) {
				return priceArray[0];
			} else {
				return priceArray[1];
			}
		}
		return price;
	}

	@Override
	public Map<String, String> getReferInfo() {
		// Returns the superclass map unchanged.
		Map<String, String> map = super.getReferInfo();
		return map;
	}

	@Override
	protected void onDestroy() {
		// Same placeholder-then-recycle order as the image swap.
		if (mImageContainer.getBitmap() != null) {
			mImageView.setImageResource(R.drawable.product_default);
			mImageContainer.getBitmap().recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onEmptyAddressList() {
		// This screen does not handle this callback from the fragment and fails loudly if it is
		// called.
		throw new IllegalAccessError(
				"this method should not be called!!!");
	}

	@Override
	public void onCreateOrderResult(boolean success, String[] errorMessage) {
		throw new IllegalAccessError(
				"this method should not be called!!!");
	}

	@Override
	public void onUserAuthRequest() {
		// Shows the login dialog with an empty delegate, so neither finishing nor cancelling the
		// login changes this screen.
		AlipayLoginDialog alipayLoginDialog = new AlipayLoginDialog(this);
		alipayLoginDialog
				.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {

					@Override
					public void didFinishLogin() {
					}

					@Override
					public void didCancelLogin() {
					}
				});
		alipayLoginDialog.show();
	}

	@Override
	public void onTradeOrderResult(boolean success, String errorMessage) {
		throw new IllegalAccessError(
				"this method should not be called!!!");

	}

	@Override
	public void onQRComfirmComplete() {
	}

	@Override
	public void onChooseAddressResult(boolean success, String errorMessage) {
		throw new IllegalAccessError(
				"this method should not be called!!!");

	}

    @Override
    public void onPostResume() {
        super.onPostResume();
        super.onAttachedToWindow();

        // After 200 ms the border is placed without animation over whichever button holds focus.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBtn.hasFocus()) {
                    mBorderView.directlyPlace(mButtonArea, mBtn);
                }
                if (mBackButton.hasFocus()) {
                    mBorderView.directlyPlace(mButtonArea, mBackButton);
                }
            }
        }, 200);

    }

    /**
     * The last of the two buttons to gain focus; null means the border must jump into place
     * instead of animating.
     */
    private View mLastFocusView;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a button moves the border, placing it directly the first time and
        // animating afterwards; any other view gaining focus hides it.
        if (hasFocus) {
            if (v == mBtn || v == mBackButton) {
                if (mBorderView == null || mLastFocusView == null) {
                    if (mBorderView == null) {
                        mBorderView = new BorderView(this);
                        mButtonArea.addView(mBorderView);
                    }
                    mBorderView.directlyPlace(mButtonArea, v);
                } else {
                    mBorderView.runTranslateAnimationBeta(v, 0, 0, 0, 0);
                }
                mLastFocusView = v;
            } else {
                mLastFocusView = null;
                mBorderView.setVisibility(View.INVISIBLE);
            }
        } else {
            // A button losing focus hides the border only if neither button has focus.
            if (!mBtn.hasFocus() && !mBackButton.hasFocus()) {
                mLastFocusView = null;
                mBorderView.setVisibility(View.INVISIBLE);
            }
        }

        // The back button shows its text only when it is the view reporting the change, whether
        // focus was gained or lost, and its icon otherwise.
        mBackButton.findViewById(R.id.backBtnText).setVisibility(
                v == mBackButton ? View.VISIBLE : View.INVISIBLE);
        mBackButton.findViewById(R.id.backBtnImg).setVisibility(
                v != mBackButton ? View.VISIBLE : View.INVISIBLE);
    }
}
