/*
 * Builds and drives the horizontal half-screen item detail panel. onCreateView inflates the
 * layout, caches its widgets in fields and wires the click and focus listeners. The show* and set*
 * overrides then write text and switch visibility, focusability and enabled state on the buy,
 * cart, coupon and pre-sale buttons. Navigation such as coupons, the SKU dialog, the auth page and
 * the error page is handed to the DetailHalfWrapper instance for mContext. Two EndTimer fields run
 * the timed-sale countdowns, whose text reaches the buy button through endTimerListener, and
 * onDestroyView cancels them.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.TextUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ZTCUtils;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail_half.BaseDetailContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.widget.DetailExtendsView;
import com.zalriria.android.tvdetail_half.widget.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rca.rc.zalriria.R;

/**
 * Horizontal implementation of BaseDetailContentView; build it through newInstance so that
 * mContext is set before onCreateView or any show method runs.
 */
public class DetailContentView extends BaseDetailContentView {

	/**
	 * The log calls below pass the same literal directly instead of this constant.
	 */
	private static final String TAG = "DetailFragment";

	//各组件
	private View rootView;
	/**
	 * Holds the delivery, tax, weight, promotion, coupon and guarantee rows; onResume, onStop and
	 * onDestroyView pass their lifecycle steps on to it.
	 */
	private DetailExtendsView detailExtendsView;
	private Banner banner;
	private TextView txt_sold_num;
	private TextView item_name;
	private TextView txt_shop_name;
	private TextView txt_price;
	private TextView txt_originprice;
	private Button btn_coupon;
	/**
	 * The click handler of btn_buy is not fixed: setJuAndQianggou swaps it between
	 * onBuyOnClickListener and a "not yet open" message.
	 */
	private Button btn_buy;
	private Button btn_car;
	private RelativeLayout ll_userLoginOut;
	private RelativeLayout rl_detail_main;
	private RelativeLayout rl_detail_invalid_good;
	private ImageView iv_null;
	private Button btnCloseView;
	private TextView tvCloseTip;
	private TextView btnBuyPreSale;
	private TextView tvLastPriceTip;
	private TextView tvDeliverGoods;
	private LinearLayout llPreSale;

	//计时器
	private EndTimer timer;
	/**
	 * timer drives the JUHUASUAN on-sale countdown and timer3 the QIANGOU one; setJuAndQianggou
	 * cancels an existing instance before replacing it, and onDestroyView cancels and clears both.
	 */
	private EndTimer timer3;

	/**
	 * mContext is assigned straight onto the new instance; the listeners, resource lookups and
	 * every DetailHalfWrapper.getInstance call read it.
	 */
	public static DetailContentView newInstance(Context mContext) {
		DetailContentView detailContentView = new DetailContentView();
		detailContentView.mContext = mContext;
		return detailContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the view comes back detached and is wrapped by
		// loadViewWithAnimation at the end of this method.
		rootView = inflater.inflate(R.layout.tvdetail_half_layout_horizontal_detail, container, false);
		detailExtendsView = rootView.findViewById(R.id.ll_hdev);
		tvCloseTip = rootView.findViewById(R.id.tv_close_tip);
		btnBuyPreSale = rootView.findViewById(R.id.btn_buy_pre_sale);
		tvLastPriceTip = rootView.findViewById(R.id.tv_last_price_tip);
		tvDeliverGoods = rootView.findViewById(R.id.tv_deliver_goods);
		llPreSale = rootView.findViewById(R.id.ll_pre_sale);
		banner = rootView.findViewById(com.yunos.voice.R.id.banner);
		btn_coupon = rootView.findViewById(R.id.btn_coupon);
		btn_car = rootView.findViewById(R.id.btn_car);
		txt_shop_name = rootView.findViewById(R.id.txt_shop_name);
		txt_sold_num = rootView.findViewById(R.id.txt_sold_num);
		item_name = rootView.findViewById(R.id.txt_item_name);
		txt_price = rootView.findViewById(R.id.txt_price);
		txt_originprice = rootView.findViewById(R.id.txt_originprice);
		iv_null = rootView.findViewById(R.id.iv_null);
		// Strikes through the layout's placeholder original-price text; showOriginalPriceTextView
		// later replaces the text with the span it is given.
		TextUtils.addStrikeSpan(txt_originprice, txt_originprice.getText().toString());
		btn_buy = rootView.findViewById(R.id.btn_buy_id);
		ll_userLoginOut = rootView.findViewById(R.id.ll_userLoginOut);
		rl_detail_main = rootView.findViewById(R.id.rl_detail_main);
		rl_detail_invalid_good = rootView.findViewById(R.id.rl_detail_invalid_good);

		btnCloseView = rootView.findViewById(com.yunos.voice.R.id.btn_close);
		// The close button keeps its layout visibility unless the config asks for it, and only
		// then gets a handler that records the click and dismisses the panel.
		if (mContentConfig.isShowCloseView()) {
			btnCloseView.setVisibility(View.VISIBLE);
			btnCloseView.setOnClickListener(v -> {
				TvDetailHalfUT.utClickCloseButton();
				DetailHalfWrapper.getInstance(mContext).disappear(false);
			});
		}

		btn_car.setOnClickListener(onAddBagClickListener);
		btn_buy.setOnClickListener(onBuyOnClickListener);
		// A non-zero float background replaces the main container's background and hides the two
		// backdrop views; the null checks let layouts that lack them work.
		if (mContentConfig.getFloatBackgroundResource() != 0) {
			rl_detail_main.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
			View v_bg_one = rootView.findViewById(R.id.v_bg_one);
			if (v_bg_one != null)
				v_bg_one.setVisibility(View.GONE);
			View v_bg_two = rootView.findViewById(R.id.v_bg_two);
			if (v_bg_two != null)
				v_bg_two.setVisibility(View.GONE);
		}

		// zalriRiaNick, garvoTraLoginOutButton and listener are not declared in this class.
		zalriRiaNick = rootView.findViewById(R.id.tv_userNick);
		garvoTraLoginOutButton = rootView.findViewById(R.id.btn_LoginOut);
		garvoTraLoginOutButton.setOnClickListener(listener);
		garvoTraLoginOutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The nick is shown only while the logout button has focus, the user is logged in
				// and the nick text is non-empty; an empty nick stays hidden even when focused.
				if (!android.text.TextUtils.isEmpty(zalriRiaNick.getText().toString())) {
					zalriRiaNick.setVisibility(hasFocus && UserManager.isLogin() ? View.VISIBLE : View.GONE);
				} else {
					zalriRiaNick.setVisibility(View.GONE);
				}
			}
		});

		btnCloseView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tvCloseTip.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});

		//倒计时上的文字显示在购买按钮上
		endTimerListener = new EndTimerListener() {
			// finish only asks for a redraw through postInvalidate, so the buy button keeps the
			// last countdown text it was given.
			@Override
			public void finish() {
				rootView.postInvalidate();
			}

			@Override
			public void countDownSpan(SpannableString spannableString) {
				// A null or empty span is skipped, so a blank tick never wipes the buy button
				// label.
				if (spannableString != null && spannableString.length() > 0) {
					btn_buy.setText(spannableString);
				}
			}
		};
		// Runs after every widget field and endTimerListener are assigned; its returned view is
		// ignored in favour of the animated root.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);//添加入场动画
	}

	@Override
	public void showCoupon(boolean isShow, final String sellerId) {
		// The click handler is replaced on every call, even when the button is hidden.
		btn_coupon.setVisibility(isShow ? View.VISIBLE : View.GONE);
		btn_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users open the coupon list directly; otherwise sellerId is put in a
				// Bundle under "mSellerId" and the auth page opens with request code 58.
				if (UserManager.isLogin()) {
					DetailHalfWrapper.getInstance(mContext).showCoupons(sellerId, false, "");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("mSellerId", sellerId);
					DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(bundle, 58);
				}
			}
		});
	}

	//物流，税费，重量，优惠券，优惠促销，保障
	@Override
	public void showPostage(String postage) {
		// These rows pass their values to detailExtendsView unchanged.
		detailExtendsView.setDelivery(postage);
	}

	@Override
	public void showTax(String tax) {
		detailExtendsView.setTax(tax);
	}

	@Override
	public void showWeight(String weight) {
		detailExtendsView.setWeight(weight);
	}

	@Override
	public void showSalesPromotionContents(String title, String salesPromotionContent) {
		detailExtendsView.setSalesPromotionContents(title, salesPromotionContent);
	}

	@Override
	public void showGoodsCoupons(String title, String goodsCouponsContents) {
		detailExtendsView.setGoodsCoupons(title, goodsCouponsContents);
	}

	@Override
	public void showGuarantees(List<String> guaranteesList) {
		detailExtendsView.setGuarantees(guaranteesList);
	}

	/**
	 * This layout shows no delivery time, mileage or guess-like block, so these overrides do
	 * nothing.
	 */
	@Override
	public void showDeliverTime(String time) {
	}

	@Override
	public boolean showApkDetailBtn() {
		return false;
	}

	@Override
	public void showFeizhuMileage(String score, String stage, String info) {
	}


	@Override
	public void showGuessLike() {

	}

	@Override
	public void showExtendsView() {
		// Hands the extends view to the banner.
		banner.setDetailExtendsView(detailExtendsView);
	}

	@Override
	public void showAllPayPreSaleView() {
		// Keeps the normal buy and cart buttons plus the pre-sale row and hides coupon and
		// btnBuyPreSale; showPreSaleView below does the reverse, leaving btnBuyPreSale as the only
		// action.
		btn_buy.setVisibility(View.VISIBLE);
		btn_car.setVisibility(View.VISIBLE);
		btn_coupon.setVisibility(View.GONE);
		btnBuyPreSale.setVisibility(View.GONE);
		llPreSale.setVisibility(View.VISIBLE);
	}

	@Override
	public void showPreSaleView() {
		btn_buy.setVisibility(View.GONE);
		btn_car.setVisibility(View.GONE);
		btn_coupon.setVisibility(View.GONE);
		btnBuyPreSale.setVisibility(View.VISIBLE);
		llPreSale.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPreSaleData(DetailDataCenter detailDataCenter) {
		String lastPriceTip = detailDataCenter.getLastPriceTip();
		String deliverGoods = detailDataCenter.getDeliverGoods();
		// Each pre-sale tip is shown only when its text is non-empty and is hidden otherwise, so
		// stale text never stays visible.
		if (!android.text.TextUtils.isEmpty(lastPriceTip)) {
			tvLastPriceTip.setVisibility(View.VISIBLE);
			tvLastPriceTip.setText(lastPriceTip);
		} else {
			tvLastPriceTip.setVisibility(View.GONE);
		}
		if (!android.text.TextUtils.isEmpty(deliverGoods)) {
			tvDeliverGoods.setVisibility(View.VISIBLE);
			tvDeliverGoods.setText(detailDataCenter.getDeliverGoods());
		} else {
			tvDeliverGoods.setVisibility(View.GONE);
		}

		// If buying is not supported, the deposit button is shown but disabled and unfocusable,
		// with the type time as its label, and focus goes to the logout button.
		if (!detailDataCenter.isSupportBuy()) {
			btn_buy.setVisibility(View.GONE);
			btn_car.setVisibility(View.GONE);
			btn_coupon.setVisibility(View.GONE);
			btnBuyPreSale.setVisibility(View.VISIBLE);
			llPreSale.setVisibility(View.VISIBLE);
			btnBuyPreSale.setEnabled(false);
			btnBuyPreSale.setFocusable(false);
			btnBuyPreSale.setText(detailDataCenter.getTypeTime());
			if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
				// post runs requestFocus after the current visibility and focus changes have been
				// handled.
				garvoTraLoginOutButton.post(new Runnable() {
					@Override
					public void run() {
						garvoTraLoginOutButton.requestFocus();
					}
				});
			}
		} else {
			// Two-line deposit label. For example, with deposit text "100", normalText is
			// "立即付定金100" (8 chars): [0,8) gets the 22sp size, the newline at index 8 gets no span
			// and [9,end) gets the 16sp size.
			btnBuyPreSale.setEnabled(true);
			btnBuyPreSale.setFocusable(true);
			btnBuyPreSale.requestFocus();
			String normalText = "立即付定金" + detailDataCenter.getDepositText();
			String smallText = normalText + "\n" + detailDataCenter.getTypeTime();
			SpannableString spannableString = new SpannableString(smallText);
			int normalTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_22);
			int smallTextSize = mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_16);
			spannableString.setSpan(new AbsoluteSizeSpan(normalTextSize), 0, normalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(smallTextSize), normalText.length() + 1, smallText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			btnBuyPreSale.setText(spannableString);
			// The deposit button uses the same buy listener as btn_buy.
			btnBuyPreSale.setOnClickListener(onBuyOnClickListener);
		}

	}

	@Override
	public void showReDirectDialog() {
		// Does nothing until tbOpenDetailResult has been set.
		if (tbOpenDetailResult != null) {
			DetailHalfWrapper.getInstance(mContext).showReDirectDialog(tbOpenDetailResult.getItem().getItemId(), TaoBaoOpenDetailResolve.resolveTBDetailResult(tbOpenDetailResult));
		}
	}

	@Override
	public void businessAddBag(String url, int size, String sellerId, String inputSkuInfoText) {
		DetailHalfWrapper.getInstance(mContext).businessAddBag(url, size, sellerId, inputSkuInfoText);
	}

	@Override
	public void showAuthTaoBaoPage(String mSellerId, int buy, String url, String mReferrUrl, int requestCode) {
		DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(mSellerId, buy, url, mReferrUrl, requestCode);
	}

	@Override
	public void showSkuDialog(int type) {
		// Sets the next-page analytics property before the SKU dialog opens.
		UTAnalyUtils.updateNextPageProperties("a2o0j.13645047");
		DetailHalfWrapper.getInstance(mContext).showSkuDialog(type, tbOpenDetailResult);
	}

	@Override
	public void showDetailErrorPage() {
		DetailHalfWrapper.getInstance(mContext).showDetailErrorPage(tbOpenDetailResult);
	}

	@Override
	public void focusAfterLogout(boolean isQianggou) {
		// Only acts when isQianggou is true: it prefers btn_buy, then btnBuyPreSale, and leaves
		// focus alone if neither is visible and focusable.
		if (isQianggou) {
			if (btn_buy.getVisibility() == View.VISIBLE && btn_buy.isFocusable()) {
				btn_buy.requestFocus();
			} else if (btnBuyPreSale.getVisibility() == View.VISIBLE && btnBuyPreSale.isFocusable()) {
				btnBuyPreSale.requestFocus();
			}
		}
	}

	@Override
	public void destroyView() {
		// Empties and clears only these three containers; the other widget fields keep their
		// references.
		if (ll_userLoginOut != null) {
			ll_userLoginOut.removeAllViews();
			ll_userLoginOut = null;
		}
		if (rl_detail_main != null) {
			rl_detail_main.removeAllViews();
			rl_detail_main = null;
		}
		if (rl_detail_invalid_good != null) {
			rl_detail_invalid_good.removeAllViews();
			rl_detail_invalid_good = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Type 55 puts focus on the cart button; any other type tries buy, then the pre-sale
		// button.
		if (DetailHalfWrapper.getInstance(mContext).getTypeAddBagOrBuy() != 55) {
			if (btn_buy.getVisibility() == View.VISIBLE && btn_buy.isFocusable()) {
				btn_buy.requestFocus();
			} else if (btnBuyPreSale.getVisibility() == View.VISIBLE && btnBuyPreSale.isFocusable()) {
				btnBuyPreSale.requestFocus();
			}
		} else {
			btn_car.requestFocus();
		}
		// Applies the sold-out state again, which disables the buttons and posts focus to the
		// logout button, replacing the focus just requested.
		if (rl_detail_invalid_good.getVisibility() == View.VISIBLE) {
			showSellOutState();
		}

		// Paired with hideSfHdetailExtends in onStop.
		if (detailExtendsView != null) {
			detailExtendsView.showSfHdetailExtends();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (detailExtendsView != null) {
			detailExtendsView.hideSfHdetailExtends();
		}
	}


	@Override
	public void setVFragemntButton(int first, int second, int third) {

	}

	@Override
	public void onDestroyView() {
		// Timers are cancelled and cleared before the extends view and ZTCUtils are torn down and
		// the base class finishes.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		if (null != detailExtendsView) {
			detailExtendsView.onDestroy();
		}
		ZTCUtils.destroy();
		super.onDestroyView();
	}

	@Override
	public void setImage(List<String> imageUrlList) {
		// A null list leaves the banner as it was; start runs only after the new images are set.
		if (imageUrlList != null) {
			banner.setImages(imageUrlList).start();
		}
	}

	@Override
	public void showSellOutState() {
		// Disables coupon, buy and cart for both focus and clicks; focus moves to the logout
		// button only if it is visible.
		rl_detail_invalid_good.setVisibility(View.VISIBLE);
		btn_coupon.setFocusable(false);
		btn_buy.setFocusable(false);
		btn_car.setFocusable(false);
		btn_buy.setEnabled(false);
		btn_car.setEnabled(false);
		btn_coupon.setEnabled(false);
		if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
			garvoTraLoginOutButton.post(new Runnable() {
				@Override
				public void run() {
					garvoTraLoginOutButton.requestFocus();
				}
			});
		}
	}

	@Override
	public void showDetailTitle(SpannableString shopName, SpannableString itemName) {
		// Empty or null values set "" so text from an earlier item does not remain.
		if (android.text.TextUtils.isEmpty(shopName)) {
			txt_shop_name.setText("");
		} else {
			txt_shop_name.setText(shopName);
		}
		if (android.text.TextUtils.isEmpty(itemName)) {
			item_name.setText("");
		} else {
			item_name.setText(itemName);
		}
	}

	@Override
	public void showNowPriceText(String price) {
		price = android.text.TextUtils.isEmpty(price) ? "" : price;
		// Only the literal "无价之宝" gets the fixed 40sp span; any other value, "" included, is set
		// as plain text.
		if ("无价之宝".equals(price)) {
			SpannableString span = new SpannableString(price);
			int size = mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_40);
			span.setSpan(new AbsoluteSizeSpan(size), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_price.setText(span);
		} else {
			txt_price.setText(price);
		}
	}

	@Override
	public void showOriginalPriceTextView(SpannableString spannableString) {
		// Null clears the original price.
		if (spannableString != null) {
			txt_originprice.setText(spannableString);
		} else {
			txt_originprice.setText("");
		}

	}

	@Override
	public void showSoldCount(String buyCount) {
		// Empty or null counts clear the field.
		if (android.text.TextUtils.isEmpty(buyCount)) {
			txt_sold_num.setText("");
		} else {
			txt_sold_num.setText(buyCount);
		}
	}

	@Override
	public void setBuyText(String text, String subText, boolean showOn) {

	}

	@Override
	public void setDefaultBuyText(boolean default1) {

	}

	@Override
	public void changeButtonState(boolean state) {
		// Touches only buy and cart; coupon and the pre-sale button keep their state.
		btn_buy.setFocusable(state);
		btn_car.setFocusable(state);
		btn_buy.setEnabled(state);
		btn_car.setEnabled(state);
	}

	//设置聚划算和抢购的数据
	@Override
	public void setJuAndQianggou(DetailDataCenter detailDataCenter) {

		// Null data leaves all buttons unchanged.
		if (detailDataCenter == null) {
			return;
		}

		String status = detailDataCenter.getStatus();
		String time = detailDataCenter.getTypeTime();
		/**抢购商品的显示逻辑**/
		if (DetailModleType.QIANGOU == detailDataCenter.getDetailModleType()) {
			// time must be decimal epoch milliseconds, since Long.parseLong throws on null or
			// non-numeric input. Before the sale starts, buy and cart are disabled and the buy
			// button shows month and day, then hour, minute and the start label, in the default
			// locale and time zone.
			if ("0".equals(status)) {//商品还没有开抢，抢购按钮置灰，显示开抢时间
				btn_buy.setFocusable(false);
				btn_car.setFocusable(false);
				btn_buy.setEnabled(false);
				btn_car.setEnabled(false);
				Date date = new Date(Long.parseLong(time));
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
				String dc = format.format(date);
				btn_buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_18));
				btn_buy.setText(dc);
			} else if ("1".equals(status)) {//马上抢，显示结束倒计时
				// Status "1" enables both buttons and starts timer3 for time minus now with 1000
				// ms ticks; an end time 90000 ms ahead gives a 90000 ms countdown. Other statuses
				// leave QIANGOU buttons as they are.
				btn_buy.setFocusable(true);
				btn_car.setFocusable(true);
				btn_buy.setEnabled(true);
				btn_car.setEnabled(true);
				btn_buy.setText("马上抢");
				if (iv_null.getVisibility() == View.VISIBLE) {
					iv_null.setVisibility(View.INVISIBLE);
				}
				if (timer3 != null) {
					timer3.cancel();
				}
				timer3 = new EndTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
				timer3.start();
			}
		} else if (DetailModleType.JUHUASUAN == detailDataCenter.getDetailModleType()) {//聚划算商品的显示逻辑
			// Unlike QIANGOU, a JUHUASUAN item not yet on sale keeps buy and cart enabled and
			// focusable, posts focus to cart and gives buy a handler that only shows a message;
			// status "1" puts onBuyOnClickListener back.
			if ("0".equals(status)) {
				TvBuyLog.e("DetailFragment", "jhs还没开售，显示开售倒计时");
				btn_car.post(new Runnable() {
					@Override
					public void run() {
						btn_car.requestFocus();
					}
				});
				btn_buy.setEnabled(true);
				btn_car.setEnabled(true);
				btn_buy.setFocusable(true);
				btn_car.setFocusable(true);
				Date date = new Date(Long.parseLong(time));
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
				String dc = format.format(date);
				btn_buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_18));
				btn_buy.setText(dc);
				btn_buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DetailHalfWrapper.getInstance(mContext).showMessage(0, "商品还未开团", "");
					}
				});
			} else if ("1".equals(status)) {
				TvBuyLog.e("DetailFragment", "jhs开售中,显示结束倒计时");
				btn_buy.setOnClickListener(onBuyOnClickListener);
				btn_buy.setEnabled(true);
				btn_car.setEnabled(true);
				btn_buy.setFocusable(true);
				btn_car.setFocusable(true);
				btn_buy.setText("立即购买");
				if (iv_null.getVisibility() == View.VISIBLE) {
					iv_null.setVisibility(View.INVISIBLE);
				}
				if (timer != null) {
					timer.cancel();
				}
				// Same countdown as timer3, on the timer field.
				timer = new EndTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
				timer.start();
			} else {
				// Any status other than "0" or "1" disables both buttons and shows the sold-out
				// image in iv_null.
				btn_buy.setEnabled(false);
				btn_car.setEnabled(false);
				btn_buy.setFocusable(false);
				btn_car.setFocusable(false);
				btn_buy.setText("立即购买");
				iv_null.setVisibility(View.VISIBLE);
				iv_null.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_sale_out));
			}

		}

	}

}
