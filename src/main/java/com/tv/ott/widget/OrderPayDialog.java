/*
 * Shows the order summary with a pay button and a not-now button in a dimmed overlay added to the
 * WindowManager, and drives an Alipay payment for that order. startPay sends a payment request;
 * its reply, and then a status query that shares the same handler, lead to success, a
 * payment-error dialog, or an authorization flow that logs in and calls startPay again. Each
 * instance registers as a UserInfo state monitor in its constructor and unregisters in dismiss,
 * and a user switch clears shouldContinuePay so the login flow won't resume paying. The delegate
 * gets didFinish after a successful payment and didCancel when Back closes the overlay.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.AlipayQueryRequest;
import com.tv.ott.request.AlipayRequest;
import com.tv.ott.request.AlipayResult;
import com.tv.ott.request.Request;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class OrderPayDialog extends RelativeLayout implements UserInfo.UserInfoStateMonitor {

	public interface OrderPayDialogDelegate {
		public void didFinish();
		public void didCancel();
	}
	
	private TextView orderNumLabel;//订单号码
	private TextView deliverAddressLabel;//配送地址
	private TextView productNameLabel;//商品名称
	private TextView priceLabel;//商品价格信息
	private TextView paymentLabel;//实付款
	private OrderPayDialogDelegate delegate;
	private Button cancelButton;//取消按钮
	private Button buyButton;//购买按钮
	private OrderInfo orderInfo;//订单信息
	/**
	 * Keeps startPaymentQuery to one request at a time; it is cleared when any reply arrives.
	 */
	private boolean querying = false;
	/**
	 * While true, startPaymentQuery sends nothing.
	 */
	private boolean shouldStopQuery = false;
	/**
	 * Cleared by userInfoDidChange when a different logged-in user appears, and checked before
	 * payment is retried after login.
	 */
	private boolean shouldContinuePay = true;
	
	public void setDelegate(OrderPayDialogDelegate delegate) {
		this.delegate = delegate;
	}
	
	public OrderPayDialog(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initViews();
		setFocusable(true);
		// Registration is paired with dismiss, the only place that removes this monitor.
		UserInfo.sharedInstance().addStateMonitor(this);
	}
	/*为窗口赋订单的数据*/
	public void setOrderInfo(OrderInfo orderInfo) {
		// orderInfo must be set before startPay, which sends its tid, and an empty orderItemList
		// throws at get(0).
		this.orderInfo = orderInfo;
		/*订单号*/
		orderNumLabel.setText(String.format("订单号：%s", orderInfo.tid));
		/*收货人地址*/
		deliverAddressLabel.setText(String.format("%s\n%s, %s", orderInfo.receiver_address, orderInfo.receiver_name,
				TextUtils.isEmpty(orderInfo.receiver_mobile) ? (TextUtils.isEmpty(orderInfo.receiver_phone) ? "" : orderInfo.receiver_phone) : orderInfo.receiver_mobile));
		productNameLabel.setText(orderInfo.orderItemList.get(0).title);
		/*价格信息*/
		priceLabel.setText(String.format("¥ %s (X%d), 优惠：¥ %s, 运费：¥ %s", orderInfo.orderItemList.get(0).price,
				orderInfo.orderItemList.get(0).num, orderInfo.orderItemList.get(0).discount_fee, orderInfo.post_fee));
		/*实付款*/
		paymentLabel.setText(String.format("¥ %s", orderInfo.payment));
	}

	public OrderPayDialog(Context ctx) {
		this(ctx, null);
	}
	/*初始化订单支付窗口*/
	private void initViews() {
		// Reuses the order-detail layout, so the ids keep their layout names: the view with id
		// payButton becomes the not-now button and cancelButton becomes the pay button, with
		// labels set below.
		View view = inflate(getContext(), R.layout.dialog_order_detail, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		LayoutParams lp = new LayoutParams(Tools.converToCompatiblePx(getContext(), 720),
				Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(CENTER_IN_PARENT);
		addView(view, lp);
		/*订单号*/
		orderNumLabel = (TextView)findViewById(R.id.dialogRightTitle);
		/*收货人*/
		deliverAddressLabel = (TextView)findViewById(R.id.orderAddressInfo);
		/*商品信息*/
		productNameLabel = (TextView)findViewById(R.id.orderDetailProductInfo);
		/*价格信息*/
		priceLabel = (TextView)findViewById(R.id.orderDetailPriceInfo);
		/*实付款*/
		paymentLabel = (TextView)findViewById(R.id.orderDetailPayInfo);
		/*暂不付款*/
		cancelButton = (Button) findViewById(R.id.payButton);
		/*立即付款*/
		buyButton = (Button) findViewById(R.id.cancelButton);
		/*取消按钮可聚焦*/
		cancelButton.setFocusable(true);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not-now closes the overlay without telling the delegate; only Back calls
				// didCancel.
				dismiss();
			}
		});
		cancelButton.setText("暂不付款");
		/*设置立即支付按钮*/
		buyButton.setText("立即付款");
		/*设置立即支付按钮可聚焦*/
		buyButton.setFocusable(true);
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPay();
			}
		});
	}
	/*显示界面*/
	public void show() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		// Unlike the detail overlay's panel type, this window uses the attached-dialog type.
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.token = getWindowToken();
		lp.dimAmount = 0.6f;
		lp.format = PixelFormat.RGBA_8888;
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(this, lp);
	}
	/*销毁界面*/
	public void dismiss() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(this);
		UserInfo.sharedInstance().removeStateMonitor(this);
	}
	/*可聚焦*/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Focus starts on the pay button, so a confirm key pressed right after opening begins
		// payment.
		buyButton.requestFocus();
	}
	/*返回键关闭窗口*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// The overlay is removed before didCancel, so the delegate sees it already closed.
			dismiss();
			if (delegate != null) {
				delegate.didCancel();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	/**
	 * Shown when the payment status asks for login: a dialog offers to fetch a QR code, and
	 * cancelling it shows a reminder toast instead.
	 */
	private void showInAuthDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layoutView = inflater.inflate(R.layout.dialog_paid_success, null);
		TextView title = (TextView)layoutView.findViewById(R.id.title);
		TextView price = (TextView)layoutView.findViewById(R.id.price);
		Button button = (Button)layoutView.findViewById(R.id.ok);
		title.setText("授权并付款");
		price.setText(Html.fromHtml("请通过<font color='black'>[支付宝钱包]</font>扫码授权"));
		button.setText("获取二维码");
		final MyCustomDialog dialog = new MyCustomDialog(getContext());
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ShowMessage.toastSingleMessage("请扫码以完成交易");
			}
		});
		dialog.addContentView(layoutView);
		dialog.show();
		// Fetching the code swaps this dialog for AlipayLoginDialog; a completed login retries
		// startPay only while shouldContinuePay is true, which is false after a switch from
		// logged-in user A to user B.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AlipayLoginDialog loginDialog = new AlipayLoginDialog(getContext());
				loginDialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {
					@Override
					public void didFinishLogin() {
						if (shouldContinuePay) {
							startPay();
						}
					}
					
					@Override
					public void didCancelLogin() {
						ShowMessage.toastSingleMessage("请扫码以完成交易");;
					}
				});
				loginDialog.show();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/*购买支付*/
	public void startPay() {
		// AlipayRequest (34) answers whether the payment went through; when it did, the payment's
		// status (AlipayQueryRequest, 33) is asked and comes back here as an AlipayResult. Success
		// is checked first, then the further-query case, then needLogin. Errors (what = 1, a String
		// in obj) are ignored.
		AlipayRequest request = new AlipayRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj instanceof AlipayRequest.AlipayRequestResult && ((AlipayRequest.AlipayRequestResult) msg.obj).success) {
					AlipayQueryRequest query = new AlipayQueryRequest(this);
					query.setNeedCallToPayApi(false);
					Request.getInstance(getContext()).requestData(null, 0, null, query);
				} else if (msg.obj instanceof AlipayRequest.AlipayRequestResult) {
					ShowMessage.toastSingleMessage("支付失败,请稍候再试");
				} else if (msg.obj instanceof AlipayResult) {
					AlipayResult paymentStatus = (AlipayResult) msg.obj;;
					if (paymentStatus.isPaymentSuccess()) {
						ShowMessage.toastSingleMessage("支付成功");
						// dismiss comes before didFinish; when OrderDetailDialog is the caller,
						// its didFinish then closes the detail overlay as well, provided it has a
						// delegate.
						dismiss();
						if (delegate != null) {
							delegate.didFinish();
						}
					} else if (paymentStatus.needFurtherQuery()) {
						showPayErrorDialog();
					} else if (paymentStatus.needLogin()) {
						showInAuthDialog();
					} else {
						ShowMessage.toastSingleMessage("支付失败,请稍候再试");
					}
				}
			}
		});
		request.setContext(getContext());
		request.setId(orderInfo.tid);
		// Sends the order's tid, so orderInfo must already be set.
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}
	private void showPayErrorDialog() {
		PayErrorDialog dialog = new PayErrorDialog(getContext());
		dialog.show();
	}
	/*订单支付查询*/
	private void startPaymentQuery() {
		// Returns at once while a query is in flight or stopping was requested, so queries never
		// overlap.
		if (querying || shouldStopQuery) {
			return;
		}
		querying = true;
		AlipayQueryRequest request = new AlipayQueryRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cleared before anything else, so any reply, successful or not, allows the next
				// query.
				querying = false;
				if (msg.obj instanceof AlipayResult && ((AlipayResult) msg.obj).isPaymentSuccess()) {
					Toast.makeText(getContext(), "支付完成", Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}
		});
		request.setId(orderInfo.tid);
		// Unlike the other requests in this overlay, this one goes through requestDataWithCookie.
		Request.getInstance(getContext()).requestDataWithCookie(null, 1, null, request);
	}

	@Override
	public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo) {
		// Payment may continue when nobody was logged in before or the same name is still logged
		// in; a switch between two different logged-in names stops the retry after login.
		if (!prevInfo.isLoggedIn() || TextUtils.equals(prevInfo.name, newInfo.name)) {
			shouldContinuePay = true;
		} else {
			shouldContinuePay = false;
		}
	}

	@Override
	public void userInfoDidClear() {
		
	}
	
}
