/*
 * Shows one order's details in a centred card inflated from a layout over a transparent backdrop.
 * A caller either passes an OrderInfo to setOrderInfo, which fills the fields from the first order
 * item and builds one SkuInfoView row per SKU property, or sets only orderId. With only an
 * orderId, attaching runs a ToPayRequest for the trade id and then an OrderDetailQueryRequest on
 * that id to fill the Alipay order number. The OK button or a Back key-up dismisses the card.
 */
package com.tv.ott.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.TradeInfo;
import com.tv.ott.request.OrderDetailQueryRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.ToPayRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.SkuInfoView;

import rca.rc.zalriria.R;

public class CreateOrderDetailDialog extends BaseCustomDialog {
	private OrderInfo orderInfo;
	private Button okButton;
	private String orderId;
	private TextView productTitle, priceInfo, productNumInfo, discountInfo, deliveryInfo, paymentInfo, orderNumInfo, alipayTidInfo, createTimeInfo;
	private LinearLayout skuContainer;
	private String innerId;
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * Needs the views found by the constructor and a non-empty orderItemList; only item 0 is
	 * shown, and the Alipay number is not filled here.
	 */
	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
		productTitle.setText(orderInfo.orderItemList.get(0).title);
		priceInfo.setText(String.format("¥ %s", orderInfo.orderItemList.get(0).price));
		productNumInfo.setText(String.format("（ X %d）", orderInfo.orderItemList.get(0).num));
		discountInfo.setText(orderInfo.orderItemList.get(0).discount_fee);
		deliveryInfo.setText(orderInfo.post_fee);
		paymentInfo.setText(String.format("¥%s", orderInfo.payment));
		orderNumInfo.setText(orderInfo.tid);
		createTimeInfo.setText(orderInfo.created);
		skuContainer.removeAllViews();
		String sku_properties = orderInfo.orderItemList.get(0).sku_properties_name;
		if (!TextUtils.isEmpty(sku_properties))
		{
			// For example, "Color:Red;Size:L" gives two rows, "Color：" with "Red" and "Size：" with
			// "L". The limit of 2 keeps any further colons in the value, and a part with no colon
			// gets a title only.
			String[] divided = sku_properties.split(";");
			for(String str:divided)
			{
				String[] subStrings = str.split(":", 2);
				SkuInfoView infoView = new SkuInfoView(getContext());
				if (subStrings.length > 1)
				{
					infoView.getSkuInfoView().setText(subStrings[1]);
				}
				infoView.getSkuTitleView().setText(subStrings[0] + "：");
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = Tools.converToCompatiblePx(getContext(), 10);
				skuContainer.addView(infoView, lp);
			}
		}
	}

	public CreateOrderDetailDialog(Context ctx) {
		this(ctx, null);
	}
	
	@SuppressLint("InflateParams")
	public CreateOrderDetailDialog(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// Inflated with no parent, then added with its own 640-wide, centred layout params.
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_order_detail_info, null);
		setBackgroundColor(Color.TRANSPARENT);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 640), LayoutParams.WRAP_CONTENT);
		view.setMinimumHeight(Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, lp);
		initViews();
	}
	
	private void initViews()
	{
		priceInfo = (TextView)findViewById(R.id.priceInfo);
		okButton = (Button)findViewById(R.id.okButton);
		productNumInfo = (TextView)findViewById(R.id.productNum);
		discountInfo = (TextView)findViewById(R.id.discountInfo);
		deliveryInfo = (TextView)findViewById(R.id.deliveryInfo);
		paymentInfo = (TextView)findViewById(R.id.paymentInfo);
		orderNumInfo = (TextView)findViewById(R.id.ordernuminfo);
		alipayTidInfo = (TextView)findViewById(R.id.alipayordernuminfo);
		createTimeInfo = (TextView)findViewById(R.id.ordercreatetimeinfo);
		skuContainer = (LinearLayout)findViewById(R.id.skucontainer);
		productTitle = (TextView)findViewById(R.id.productTitle);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back on key down falls through to super; the dialog is dismissed only on key up.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
		}else
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The network path runs only when no OrderInfo was set before attaching and orderId is
		// non-empty, and it runs again on each attach.
		if (orderInfo == null && !TextUtils.isEmpty(orderId))
		{
			// The anonymous Handler binds to the looper of the thread running onAttachedToWindow.
			ToPayRequest topayRequest = new ToPayRequest(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.obj instanceof TradeInfo)
					{
						TradeInfo tInfo = (TradeInfo)msg.obj;
						// The trade id returned here, not orderId, is the tid sent to the detail
						// query.
						innerId = tInfo.trade_id;
						OrderDetailQueryRequest request = new OrderDetailQueryRequest(new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// The query answers the Alipay order number (request code 53).
								if (msg.what == 53 && msg.obj instanceof String)
								{
									alipayTidInfo.setText((String)msg.obj);
								}
							}
						});
						request.setTid(innerId);
						Request.getInstance(getContext()).requestData(null, 0, null, request);
					}
				}
			});
			topayRequest.setTid(orderId);
			Request.getInstance(getContext()).requestData(null, 0, null, topayRequest);
		}
		
	}
}
