/*
 * Read-only refund detail panel shown as a dimmed overlay window. The constructor inflates the
 * layout at a fixed size and finds its labels. setInfo then fills them from the order's first
 * item, turning its refund status code into display text. show() and dismiss() add and remove the
 * view through the window manager, and a back key release dismisses it.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class RefundDetailDialog extends RelativeLayout {
	
	private TextView dialogTitle;
	private ImageView productLogo;
	private TextView productDetailInfoLabel;
	private TextView orderSKUInfoLabel;
	private TextView orderRefundStatusInfoLabel;
	private TextView orderRefundPriceLabel;
    private OrderInfo info;
    
    /**
     * Only orderItemList index 0 is read, so the order must have at least one item.
     */
    public void setInfo(OrderInfo info)
    {
    	this.info = info;
    	
    	//订单图片
		productLogo.setTag("url");
		Tools.displayImage(info.orderItemList.get(0).pic_path, productLogo);
		//订单详情
		productDetailInfoLabel.setText(info.orderItemList.get(0).title);
		orderSKUInfoLabel.setText(info.orderItemList.get(0).sku_properties_name);
		// SUCCESS, SELLER_REFUSE_BUYER and CLOSED each get their own text; any other value,
		// including null, shows the in-progress text.
		String refundStatus = info.orderItemList.get(0).refund_status;
//	    WAIT_SELLER_AGREE (买家已经申请退款，等待卖家同意)
		orderRefundStatusInfoLabel.setText("SUCCESS".equals(refundStatus) ? "退款成功"
				: "SELLER_REFUSE_BUYER".equals(refundStatus) ? "卖家拒绝退款"
				: "CLOSED".equals(refundStatus) ? "退款关闭" : "退款处理中");
		orderRefundPriceLabel.setText(String.format("¥ %s", info.orderItemList.get(0).payment));
   
    }
    
	public RefundDetailDialog(Context context) {
		this(context, null);
	}
	
	public RefundDetailDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews()
	{
		View view = View.inflate(getContext(), R.layout.dialog_order_cancel_info, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		// The panel is a fixed 720 by 560 converted units, centered in this full-screen layout.
		LayoutParams lp = new LayoutParams(Tools.converToCompatiblePx(getContext(), 720), 
				Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(CENTER_IN_PARENT);
		addView(view, lp);

		dialogTitle = (TextView)findViewById(R.id.dialogTitle);
		productLogo = (ImageView)findViewById(R.id.productLogo);
		productDetailInfoLabel = (TextView)findViewById(R.id.productDetailInfo);
		orderSKUInfoLabel = (TextView)findViewById(R.id.productSpecInfo);
		orderRefundStatusInfoLabel = (TextView)findViewById(R.id.refundStatusInfo);
		orderRefundPriceLabel = (TextView)findViewById(R.id.orderDetailRefundInfo);
		
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event){
		
		// Only back key-up dismisses and consumes the event; all other events, including back
		// key-down, go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_UP &&
    			event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			dismiss();
		}
		else {
			return super.dispatchKeyEvent(event);
		}
		
		return true;
	}
	
    public void show()
	{
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		// Dims whatever lies behind the window to 60% via dimAmount below.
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
		// Removes this view from the window manager, so show() must have added it first.
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
}
