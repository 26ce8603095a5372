/*
 * Shows one order as a centered card inside a full-screen dimmed overlay that is added straight to
 * the WindowManager, with a cancel button and one action button whose label is chosen from the
 * order status. setOrderInfo fills the labels and picks that label, and onClick later dispatches
 * on the same text, so the label doubles as the button's state. The actions open child overlays
 * for payment, refund request, refund detail or logistics, or reopen the product page. Pay and
 * refund completions report through the delegate and then close this overlay. For the buy-again
 * case a product-source lookup runs in the background, and its result is cached in sourceInfo for
 * buyAgain.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.request.GetProductSourceRequest;
import com.tv.ott.request.Request;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.ProductDetailActivity;

public class OrderDetailDialog extends RelativeLayout implements View.OnClickListener{

	/**
	 * Called after a payment or refund started from this overlay completes, so the owner can
	 * reload its order data; this overlay closes right after the call.
	 */
	public interface OrderDetailDialogDelegate {
		public void OrderDetailDialogDidChangeData(OrderDetailDialog dialog);
	}
	
	private TextView rightDialogTitle;//订单号
	private TextView deliverInfoLabel;//收货人
	private TextView productTitleLabel;//商品信息
	private TextView productPriceLabel;//商品价格信息
	private Button okButton;//确认按钮
	private Button cancelButton;//取消按钮
	private TextView paymentPriceLabel;//实付款
	/**
	 * Filled by the lookups in checkProductAvailability and buyAgain; null or an empty id means
	 * the product can't be bought and a new lookup is needed.
	 */
	private GetProductSourceRequest.ProductSourceInfo sourceInfo = null;//商品源信息
	private OrderDetailDialogDelegate delegate;//代理
	private OrderInfo orderInfo;//订单对象信息
	
	public void setDelegate(OrderDetailDialogDelegate delegate) {
		this.delegate = delegate;
	}
	
	public OrderDetailDialog(Context context) {
		this(context, null);
	}
	
	public OrderDetailDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	/*初始化订单数据*/
	public void setOrderInfo(OrderInfo orderInfo) {
		// Requires a non-null status and at least one entry in orderItemList, since only the first
		// item is shown and get(0) throws on an empty list. The contact shows the mobile number if
		// set, else the phone number, else an empty string.
		this.orderInfo = orderInfo;
		/*设置订单号*/
		rightDialogTitle.setText(String.format("订单号: %s", orderInfo.tid));
		/*设置收货信息*/
		deliverInfoLabel.setText(String.format("%s \n%s, %s", orderInfo.receiver_address, orderInfo.receiver_name,
				TextUtils.isEmpty(orderInfo.receiver_mobile) ? (TextUtils.isEmpty(orderInfo.receiver_phone) ? "" :orderInfo.receiver_phone) : orderInfo.receiver_mobile));
		/*设置商品标题*/
		productTitleLabel.setText(orderInfo.orderItemList.get(0).title);
		/*设置商品价格信息*/
		productPriceLabel.setText(String.format("¥ %s (X%d), 优惠：¥ %s, 运费：¥ %s", orderInfo.orderItemList.get(0).price,
				orderInfo.orderItemList.get(0).num, orderInfo.orderItemList.get(0).discount_fee, orderInfo.post_fee));
		/*设置商品支付款*/
		paymentPriceLabel.setText(String.format("¥ %s", orderInfo.payment));
		/*按状态设置可操作属性*/
		if (orderInfo.status.contains("WAIT_BUYER_PAY")) {//等待买家付款
			// Branches are tested in order and the first match wins; the first two use contains,
			// so any status holding the substring matches. Example: WAIT_SELLER_SEND_GOODS with a
			// refund_id set fails the second test and lands in the refund-info branch, and so does
			// WAIT_BUYER_CONFIRM_GOODS with a refund_id, before the logistics test is reached.
			okButton.setVisibility(VISIBLE);
			okButton.setText("立即付款");
		} else if (orderInfo.status.contains("WAIT_SELLER_SEND_GOODS") && TextUtils.isEmpty(orderInfo.orderItemList.get(0).refund_id)) {//等待卖家发货
			okButton.setVisibility(VISIBLE);
			okButton.setText("退款");
		} else if (!orderInfo.status.contains("CLOSE") && !TextUtils.equals("TRADE_FINISHED", orderInfo.status)
				&& !TextUtils.isEmpty(orderInfo.orderItemList.get(0).refund_id)) {//退款中
			okButton.setText("退款信息");
			okButton.setVisibility(VISIBLE);
		} else if ("WAIT_BUYER_CONFIRM_GOODS".equals(orderInfo.status)) {//等待买家确认收货
			okButton.setVisibility(VISIBLE);
			okButton.setText("物流查询");
		} else {//其他状态的订单都可以再次购买
			// Visibility is not changed in this branch, unlike the other four.
			okButton.setText("再次购买");
		}
		
		// Only the buy-again case checks in advance whether the product can still be bought, so
		// the button can be disabled before it is pressed.
		if (TextUtils.equals("再次购买", okButton.getText())) {
			checkProductAvailability();
		}
	}
	/*初始化订单界面*/
	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		// The card is fixed at 720 by 560 units converted by Tools.converToCompatiblePx and
		// centered, while this transparent layout fills the rest of the overlay window.
		View view = inflate(getContext(), R.layout.dialog_order_detail, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		LayoutParams lp = new LayoutParams(Tools.converToCompatiblePx(getContext(), 720),
				Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(CENTER_IN_PARENT);
		addView(view, lp);
		/*初始化确定和取消按钮*/
		okButton = (Button)findViewById(R.id.payButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		/*设置按钮可聚焦*/
		cancelButton.setFocusable(true);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		/*设置按钮可聚焦*/
		okButton.setFocusable(true);
		// Clicks on the action button go to onClick below, which branches on the button text.
		okButton.setOnClickListener(this);
		/*订单右标题*/
		rightDialogTitle = (TextView)findViewById(R.id.dialogRightTitle);
		/*收货人*/
		deliverInfoLabel = (TextView)findViewById(R.id.orderAddressInfo);
		/*商品信息*/
		productTitleLabel = (TextView)findViewById(R.id.orderDetailProductInfo);
		/*商品折扣信息*/
		productPriceLabel = (TextView)findViewById(R.id.orderDetailPriceInfo);
		/*实付款*/
		paymentPriceLabel = (TextView)findViewById(R.id.orderDetailPayInfo);
	}
	/*显示订单详情窗口*/
	public void show() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		// A MATCH_PARENT window with FLAG_DIM_BEHIND at dimAmount 0.6 darkens whatever lies behind
		// the overlay.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.dimAmount = 0.6f;
		lp.token = getWindowToken();
		lp.format = PixelFormat.RGBA_8888;
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(this, lp);
	}
	/*关闭订单详情窗口*/
	public void dismiss() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// WindowManager.removeView throws if this view was never added, so dismiss must only
		// follow a show that succeeded.
		wm.removeView(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Key focus starts on cancel each time the overlay is attached, so a confirm key pressed
		// right after opening closes the overlay instead of running the action.
		cancelButton.requestFocus();//取消按钮
	}
	/*事件分发*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Only the release of Back closes the overlay; the Back press and every other key go
		// through normal dispatch, which moves focus and clicks the buttons.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	/*点击操作*/
	@Override
	public void onClick(View v) {
		if (v == okButton) {//确定操作按钮
			// The labels compared here must match those set in setOrderInfo exactly; any other
			// text, including 再次购买, falls through to buyAgain.
			if (TextUtils.equals("立即付款", okButton.getText())) {//立即付款
				startPay();
			} else if (TextUtils.equals("退款", okButton.getText())) {//退款
				requestRefund();
			} else if (TextUtils.equals("退款信息", okButton.getText())) {//退款中
				viewRefundStatus();
			} else if (TextUtils.equals("物流查询", okButton.getText())) {//物流详情
				viewLogistics();
			} else {
				buyAgain();
			}
		}
	}
	/*立即付款*/
	private void startPay() {
		OrderPayDialog dialog = new OrderPayDialog(getContext());
		dialog.setOrderInfo(orderInfo);
		dialog.setDelegate(new OrderPayDialog.OrderPayDialogDelegate() {
			@Override
			public void didFinish() {
				// The delegate is notified before this overlay closes; with no delegate set, the
				// detail overlay stays open after paying.
				if (delegate != null) {
					delegate.OrderDetailDialogDidChangeData(OrderDetailDialog.this);
					dismiss();
				}
			}

			@Override
			public void didCancel() {
			}
		});
		dialog.show();
	}
	/*退款*/
	private void requestRefund() {
		RefundRequestDialog dialog = new RefundRequestDialog(getContext());
		dialog.setInfo(orderInfo);
		dialog.setDelegate(new RefundRequestDialog.RefundRequestDialogDelegate() {
			@Override
			public void didFinish() {
				// Same order as in startPay: report first, then close, and with no delegate
				// nothing closes.
				if (delegate != null) {
					delegate.OrderDetailDialogDidChangeData(OrderDetailDialog.this);
					dismiss();
				}
			}
			
			@Override
			public void didCancel() {
			}
		});
		dialog.show();
	}
	/*退款信息*/
	private void viewRefundStatus() {
		RefundDetailDialog dialog = new RefundDetailDialog(getContext());
		dialog.setInfo(orderInfo);
		// Refund detail is shown on top of this overlay and nothing is reported back.
		dialog.show();
	}
	/*物流查询*/
	private void viewLogistics() {
		LogisticsDialog dialog = new LogisticsDialog(getContext());
		dialog.setTid(orderInfo.tid);
		dialog.show();
	}
	/*查询商品是否可用*/
	private void checkProductAvailability() {
		// new Handler() binds to the calling thread's Looper, so the reply runs on the thread that
		// called setOrderInfo.
		GetProductSourceRequest request = new GetProductSourceRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only replies with what 52 are handled; any other leaves sourceInfo and the
				// button unchanged.
				if (msg.what == 52) {
					sourceInfo = (GetProductSourceRequest.ProductSourceInfo)msg.obj;
					if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.id)) {
						Toast.makeText(getContext(), "商品不可购买", Toast.LENGTH_LONG).show();
						// A missing product disables the button and drops it from focus, so key
						// navigation can't reach it.
						okButton.setEnabled(false);
						okButton.setFocusable(false);
					} else {
						okButton.setClickable(true);
						okButton.setFocusable(true);
					}
				}
			}
		});
		// The lookup is keyed by the first item's num_iid.
		request.setTid(orderInfo.orderItemList.get(0).num_iid);
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}
	/*再次购买*/
	private void buyAgain() {
		// Blocks repeat presses while the source lookup or the launch is in progress. The button
		// becomes clickable again after a successful launch, or when the lookup answers after the
		// overlay was closed, which then opens nothing.
		okButton.setClickable(false);
		// A sourceInfo cached by checkProductAvailability lets the launch happen at once;
		// otherwise the lookup is repeated and the launch waits for its reply.
		if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.id)) {
			GetProductSourceRequest request = new GetProductSourceRequest(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 52) {
						sourceInfo = (GetProductSourceRequest.ProductSourceInfo)msg.obj;
						if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.id)) {
							Toast.makeText(getContext(), "未找到商品", Toast.LENGTH_LONG).show();
							okButton.setEnabled(false);
							okButton.setFocusable(false);
						} else if (getWindowToken() == null) {
							okButton.setClickable(true);
						} else {
							Intent intent = new Intent(getContext(), ProductDetailActivity.class);
							// Extras carry the first item's num_iid and sku_id, plus the type and
							// id from the source lookup.
							intent.putExtra("product_id", orderInfo.orderItemList.get(0).num_iid);
							intent.putExtra("source", sourceInfo.type);
							intent.putExtra("inner_id", sourceInfo.id);
							intent.putExtra("skuid", orderInfo.orderItemList.get(0).sku_id);
							// The overlay is removed before the activity starts, so it is gone
							// when the product page appears.
							dismiss();
							getContext().startActivity(intent);
							okButton.setClickable(true);
							okButton.setFocusable(true);
						}
					}
				}
			});
			request.setTid(orderInfo.orderItemList.get(0).num_iid);
			Request.getInstance(getContext()).requestData(null, 0, null, request);
		} else {
			Intent intent = new Intent(getContext(), ProductDetailActivity.class);
			intent.putExtra("product_id", orderInfo.orderItemList.get(0).num_iid);
			intent.putExtra("source", sourceInfo.type);
			intent.putExtra("inner_id", sourceInfo.id);
			intent.putExtra("skuid", orderInfo.orderItemList.get(0).sku_id);
			dismiss();
			getContext().startActivity(intent);
			okButton.setClickable(true);
			okButton.setFocusable(true);
		}
	}
	
}
