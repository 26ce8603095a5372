/*
 * Confirmation panel for refunding the first item of an order, shown as a dimmed overlay window.
 * setInfo fills the price, shipping, discount, payment and id labels and stores the order for the
 * request. Cancel dismisses and calls didCancel. Refund disables itself and sends a RefundRequest
 * whose Handler either dismisses and calls didFinish, or shows a failure toast and re-enables the
 * button. setInfo must run before refund is pressed, since startRefundRequest reads the stored
 * order.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.RefundRequest;
import com.tv.ott.request.Request;
import com.tv.ott.util.Tools;

import java.util.HashMap;

import rca.rc.zalriria.R;

public class RefundRequestDialog extends RelativeLayout {

	/**
	 * Optional listener; both callbacks fire after the panel has been removed.
	 */
	public static interface RefundRequestDialogDelegate {
		public void didFinish();
		public void didCancel();
	}
	
	private RefundRequestDialogDelegate delegate;
	public void setDelegate(RefundRequestDialogDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	private Button cancelButton;
	private Button refundButton;
	private ImageView productLogo;
	private TextView productDetailLabel;
	private TextView productPricelLabel;
	private TextView deliverPriceLabel;
	private TextView discountLabel;
	private TextView paymentLabel;
	private TextView orderidLabel;
	private TextView refundLabel;
    private OrderInfo info;
    
    /**
     * Only orderItemList index 0 is read, and the refund label shows the raw payment value without
     * the currency prefix used by the other labels.
     */
    public void setInfo(OrderInfo info)
    {
    	this.info = info;
    	OrderInfo.OrderItemInfo item = info.orderItemList.get(0);
    		Tools.displayImage(item.pic_path, productLogo);
    		productDetailLabel.setText(item.title);
    		productPricelLabel.setText(String.format("¥ %s", item.price));
    		deliverPriceLabel.setText(String.format("¥ %s", info.post_fee));
    		discountLabel.setText(String.format("¥ %s", item.discount_fee));
    		paymentLabel.setText(String.format("¥ %s", item.payment));
    		orderidLabel.setText(item.oid);
    		refundLabel.setText(item.payment);
    
    }
    
	public RefundRequestDialog(Context context) {
		this(context, null);
	}
	
	public RefundRequestDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews()
	{
		View view = View.inflate(getContext(), R.layout.dialog_order_detail_cancel, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		LayoutParams lp = new LayoutParams(Tools.converToCompatiblePx(getContext(), 720), 
				Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(CENTER_IN_PARENT);
		addView(view, lp);
		
		cancelButton = (Button)findViewById(R.id.cancelButton);
		refundButton = (Button)findViewById(R.id.refundButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, so the delegate runs after the panel has left the window.
				dismiss();
				if (delegate != null)
				{
					delegate.didCancel();
				}
			}
		});
		refundButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RefundRequestDialog.this.startRefundRequest();
			}
		});
		
		productDetailLabel = (TextView)findViewById(R.id.productDetailInfo);
		productPricelLabel = (TextView)findViewById(R.id.orderPriceInfo);
		deliverPriceLabel = (TextView)findViewById(R.id.orderDeliverPriceInfo);
		discountLabel = (TextView)findViewById(R.id.orderDetailDiscountInfo);
		paymentLabel = (TextView)findViewById(R.id.orderDetailPayInfo);
		orderidLabel = (TextView)findViewById(R.id.orderDetailNumberInfo);
		refundLabel = (TextView)findViewById(R.id.orderDetailRefundInfo);
		productLogo = (ImageView)findViewById(R.id.productLogo);
		
	}
    
    public void show()
	{
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | 
				WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.dimAmount = 0.6f;
		lp.format = 1;
		lp.token = getWindowToken();
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(this, lp);
	
	}
    
    public void dismiss()
	{
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(this);
	}
    
    private void startRefundRequest()
    {
    	// Disabled so repeated presses cannot send duplicate requests while one is pending; only
    	// the failure path turns it back on.
    	refundButton.setClickable(false);
    	
    	// A Handler built with no looper binds to the current thread's looper, here the UI thread
    	// of the click, so the result is handled on that thread.
    	RefundRequest request = new RefundRequest(new Handler() {

			@Override
			public void handleMessage(Message msg) {
			
				super.handleMessage(msg);
				// Success comes as what = 48 (RefundRequest's code) with a non-empty refund id in
				// obj; an error comes as what = 1. Anything else counts as failure.
				if (msg.what == 48 && msg.obj != null && msg.obj instanceof String && 
						TextUtils.isEmpty((String)msg.obj) == false)
				{
					ShowMessage.toastSingleMessage("退款申请已提交\n我们将在3天内为您完成退款");
					RefundRequestDialog.this.dismiss();
					if (RefundRequestDialog.this.delegate != null)
					{
						RefundRequestDialog.this.delegate.didFinish();
					}
				} else {
					ShowMessage.toastSingleMessage("退款申请失败\n请稍后再试");
					refundButton.setClickable(true);
				}
			}
    	});
    	// The order's tid becomes the request id, while the item's oid and the user credential go
    	// in the parameters.
    	request.setId(info.tid);
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("user_credentials", UserInfo.sharedInstance().getUserCredential());
    	params.put("id", info.orderItemList.get(0).oid);
    	// The outcome comes back through the Handler above.
    	Request.getInstance(getContext()).requestDataWithCookie(params, 1, null, request);
    }
	
}
