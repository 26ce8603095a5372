/*
 * Shows one order as a TV card: the price, the first item's title, a status text and colour, and
 * two buttons whose labels and visibility come from the order status and from whether the first
 * item has a refund_id. Clicking a button opens a payment, refund, logistics or detail dialog, or
 * starts OrderConfirmActivity; when a dialog reports a change, the containing OrderItemList is
 * asked to refresh. When either button has focus, the card's inner views grow by 5% and side
 * shadows appear. On key-up, left and right are handed to the container, and onKeyUp offers keys
 * to a weakly held KeyListener.
 */
package com.tv.ott.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.OrderInfo;
import com.tv.ott.widget.LogisticsDialog;
import com.tv.ott.widget.OrderDetailDialog;
import com.tv.ott.widget.OrderPayDialog;
import com.tv.ott.widget.RefundDetailDialog;
import com.tv.ott.widget.RefundRequestDialog;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.OrderConfirmActivity;

public class OrderListItemView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, Comparable<OrderListItemView>, Cloneable
{
	/**
	 * Receives key-up events through onKeyUp; returning true consumes the event, and false lets
	 * RelativeLayout's default handling run.
	 */
	public static interface KeyListener
	{
		public boolean handleKey(OrderListItemView v, int keyCode, KeyEvent event);
	}
	
	private TextView timeLabel;
	private ImageView reflectionView;
	private ImageView leftShadow;
	private ImageView rightShadow;
	private Button button1;
	private Button button2;
	private SimpleDraweeView orderImageView;
	private RelativeLayout contentView;
	private TextView descLabel;
	/**
	 * Held weakly, so the card does not keep the listener alive; the caller must keep its own
	 * reference, or key-ups quietly fall back to the default handling.
	 */
	private WeakReference<KeyListener> keyListener;
	private OrderInfo info;
	private TextView priceView;
	private TextView statusLabel;
	
	/**
	 * The list that owns this card; dispatchKeyEvent uses it without a null check, so it must be
	 * set before left or right keys reach the card, while the dialog callbacks accept null.
	 */
	private OrderItemList containList;
	public void setContainList(OrderItemList containList)
	{
		this.containList = containList;
	}
	
	public Button getButton1()
	{
		return button1;
	}
	
	public Button getButton2()
	{
		return button2;
	}
	
	public OrderListItemView(Context context)
	{
		this(context, null);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only key-up events for left and right are routed to the container; key-down and every
		// other key take the normal dispatch path.
		if (event.getAction() != KeyEvent.ACTION_UP)
			return super.dispatchKeyEvent(event);
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			// The container's answer is returned as is, so when it returns false the key is
			// neither consumed nor passed on to the focused button.
			return containList.shouldInterceptArrowKey(View.FOCUS_LEFT);
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			return containList.shouldInterceptArrowKey(View.FOCUS_RIGHT);
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	public void setInfo(OrderInfo info)
	{
		this.info = info;
		// The card itself is not focusable, so D-pad focus lands on button1 or button2 and
		// onFocusChange drives the enlarge effect.
		setFocusable(false);
		
		// A null info leaves the texts and buttons already shown unchanged; a non-null info needs
		// at least one entry in orderItemList, because the first item is read without a size
		// check.
		if (this.info != null)
		{
			priceView.setText(String.format("¥%s", info.payment));
			// The branches are tried in order and the first match sets button1: unpaid, then
			// waiting to ship without a refund, then any refund, then awaiting receipt. Example:
			// WAIT_BUYER_CONFIRM_GOODS with a refund_id shows 退款信息, not 物流查询.
			if (info.status.contains("WAIT_BUYER_PAY"))
			{
				// INVISIBLE hides the button but keeps its space in the layout, unlike GONE below.
				button1.setVisibility(View.INVISIBLE);
				button1.setText("立即付款");
			}
			else if (info.status.contains("WAIT_SELLER_SEND_GOODS") && TextUtils.isEmpty(info.orderItemList.get(0).refund_id))
			{
				button1.setVisibility(View.VISIBLE);
				button1.setText("退款");
			}
			else if(!TextUtils.isEmpty(info.orderItemList.get(0).refund_id))
			{
				button1.setVisibility(View.VISIBLE);
				button1.setText("退款信息");
			}
			else if("WAIT_BUYER_CONFIRM_GOODS".equals(info.status))
			{
				button1.setVisibility(View.VISIBLE);
				button1.setText("物流查询");
			}
			else
			{
				button1.setVisibility(View.GONE);
			}
			
			// This runs after the chain, so closed or finished orders hide button1 even when a
			// refund_id would have shown 退款信息.
			if (info.status.contains("CLOSE") || TextUtils.equals("TRADE_FINISHED", info.status))
			{
				button1.setVisibility(View.GONE);
			}
			
			// button2 is always shown; only its label switches between paying and order details.
			button2.setVisibility(View.VISIBLE);
			if (info.status.contains("WAIT_BUYER_PAY"))
			{
				button2.setText("去支付");
			}
			else
			{
				button2.setText("订单详情");
			}
			descLabel.setText(info.orderItemList.get(0).title);
			statusLabel.setText(getStatusText());
			statusLabel.setTextColor(getStatusColor());
			timeLabel.setText(info.end_time);
			// 交易完成显示结束时间
			timeLabel.setVisibility("TRADE_FINISHED".equals(info.status)?View.VISIBLE:View.GONE);
		}
	}
	
	private int getStatusColor()
	{
		// Green when the first item has a refund waiting for the seller to agree, grey-blue
		// otherwise; needs info and a first order item.
		return (!TextUtils.isEmpty(info.orderItemList.get(0).refund_id) && "WAIT_SELLER_AGREE".equals(info.orderItemList.get(0).refund_status))?0xFF007722:0xFF667788;
	}

	public String getStatusText()
	{
		// The checks are nested by priority: any status containing CLOSE, then exactly
		// WAIT_BUYER_PAY, then TRADE_FINISHED, then a refund on the first item, then the shipping
		// states. Example: WAIT_SELLER_SEND_GOODS with a refund_id and refund_status
		// WAIT_SELLER_AGREE gives 退款处理中; any refund_status other than WAIT_SELLER_AGREE or SUCCESS
		// gives an empty text.
		return info.status.contains("CLOSE")?((!TextUtils.isEmpty(info.orderItemList.get(0).refund_id) && "SUCCESS".equals(info.orderItemList.get(0).refund_status))?"成功退款":"交易已关闭"):
			("WAIT_BUYER_PAY".equals(info.status)?"等你领回家":
				("TRADE_FINISHED".equals(info.status)?"交易完成":
					(!TextUtils.isEmpty(info.orderItemList.get(0).refund_id)? ("WAIT_SELLER_AGREE".equals(info.orderItemList.get(0).refund_status)?"退款处理中":("SUCCESS".equals(info.orderItemList.get(0).refund_status)?"成功退款":""))
						:("WAIT_SELLER_SEND_GOODS".equals(info.status)?"等待发货":
								("WAIT_BUYER_CONFIRM_GOODS".equals(info.status)?"等待收货":""))))
			);
	}
	
	public ImageView getOrderImageView()
	{
		return orderImageView;
	}
	
	public OrderInfo getInfo()
	{
		return info;
	}
	
	public void setKeyListener(KeyListener l)
	{
		keyListener = new WeakReference<KeyListener>(l);
	}
	
	public OrderListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
		// Makes the framework call onDraw even though this layout may have no background.
		setWillNotDraw(false);
	}
	
	private void initViews()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.orderlistitem, this);
		reflectionView = (ImageView)findViewById(R.id.reflectionView);
		contentView = (RelativeLayout)findViewById(R.id.contentView);
		orderImageView = (SimpleDraweeView)findViewById(R.id.orderPic);
		timeLabel = (TextView)findViewById(R.id.timeLabel);
		priceView = (TextView)findViewById(R.id.orderPrice);
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		leftShadow = (ImageView)findViewById(R.id.leftShadow);
		rightShadow = (ImageView)findViewById(R.id.rightShadow);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button1.setOnFocusChangeListener(this);
		button2.setOnFocusChangeListener(this);
		descLabel = (TextView)findViewById(R.id.descLabel);
		statusLabel = (TextView)findViewById(R.id.statusLabel);
		// Lets the 1.05 scale set in doExpand draw past this card's bounds instead of being
		// clipped.
		setClipChildren(false);
		
		// -1 is View.NO_ID, so button1 has no explicit upward target and the default focus search
		// applies.
		button1.setNextFocusUpId(-1);
		button2.setNextFocusUpId(button1.getId());
		// Each button names itself as its left and right neighbour, so sideways moves never leave
		// a button through focus search; moving sideways between cards is left to the container
		// through dispatchKeyEvent.
		button1.setNextFocusRightId(button1.getId());
		button2.setNextFocusRightId(button2.getId());
		
		button1.setNextFocusLeftId(button1.getId());
		button2.setNextFocusLeftId(button2.getId());
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean done = false;
		if (keyListener != null && keyListener.get() != null)
		{
			done = keyListener.get().handleKey(this, keyCode, event);
		}
		
		// The listener's true consumes the key; otherwise RelativeLayout's default handling runs.
		return done ? true : super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == button1)
		{
			// Both buttons read info and its status, so setInfo must have been called with a
			// non-null info before any click.
			if (info.status.equals("WAIT_BUYER_PAY"))
			{
				OrderPayDialog dialog = new OrderPayDialog(getContext());
				dialog.setOrderInfo(info);
				dialog.setDelegate(new OrderPayDialog.OrderPayDialogDelegate()
				{
					@Override
					public void didFinish()
					{
						if (containList != null)
						{
							// After payment the container reloads the statuses; this card is not
							// updated here.
							containList.notifyRefreshStatus();
						}
					}
					
					@Override
					public void didCancel()
					{
						
					}
				});
				dialog.show();
			}
			else if(info.status.equals("WAIT_BUYER_CONFIRM_GOODS"))
			{
				// In the awaiting-receipt state, a refund on the first item opens its details;
				// otherwise the logistics dialog opens for the trade id.
				if (info.orderItemList != null && info.orderItemList.size() > 0)
				{
					if(!TextUtils.isEmpty(info.orderItemList.get(0).refund_id))
					{
						// 显示退款详情页
						RefundDetailDialog dialog = new RefundDetailDialog(getContext());
						dialog.setInfo(info);
						dialog.show();
					}
					else
					{
						/**
						 * 物流查询
						 */
						LogisticsDialog dialog = new LogisticsDialog(getContext());
						dialog.setTid(info.tid);
						dialog.show();
					}
				}
			}
			else
			{
				// Every other status reaches here, waiting to ship included: with no refund the
				// refund request dialog opens, and finishing it refreshes the container.
				if (TextUtils.isEmpty(info.orderItemList.get(0).refund_id))
				{
					RefundRequestDialog dialog = new RefundRequestDialog(getContext());
					dialog.setInfo(info);
					dialog.setDelegate(new RefundRequestDialog.RefundRequestDialogDelegate()
					{
						@Override
						public void didFinish()
						{
							if (containList != null)
							{
								containList.notifyRefreshStatus();
							}
						}

						@Override
						public void didCancel()
						{
							
						}
					});
					dialog.show();
				}
				else
				{
					// 显示退款详情页
					RefundDetailDialog dialog = new RefundDetailDialog(getContext());
					dialog.setInfo(info);
					dialog.show();
				}
			}
		}
		else if (view == button2)
		{
			if (info.status.equals("WAIT_BUYER_PAY"))
			{
				// An unpaid order is handed to OrderConfirmActivity, with the whole OrderInfo as
				// the tradeInfo extra.
				Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
				intent.putExtra("tradeInfo", info);
				getContext().startActivity(intent);
			}
			else
			{
				OrderDetailDialog dialog = new OrderDetailDialog(getContext());
				dialog.setOrderInfo(info);
				// When the detail dialog reports changed data, the container reloads the list
				// statuses.
				dialog.setDelegate(new OrderDetailDialog.OrderDetailDialogDelegate()
				{
					@Override
					public void OrderDetailDialogDidChangeData(OrderDetailDialog dialog)
					{
						if (null != containList)
						{
							containList.notifyRefreshStatus();
						}
					}
				});
				dialog.show();
			}
		}
	}
	
	public void expand()
	{
		// bringToFront moves this card to the end of its siblings so its scaled content draws over
		// its neighbours; the parent's relayout applies the new child order.
		bringToFront();
		getParent().requestLayout();
		doExpand();
	}
	
	public void shrink()
	{
		doShrink();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Chooses from the buttons' current focus rather than from hasFocus, so the card stays
		// enlarged whenever either button holds focus.
		if (!button1.isFocused() && !button2.isFocused())
		{
			shrink();
		}
		else if (button1.isFocused() || button2.isFocused())
		{
			expand();
		}
		
		// The shadows follow hasFocus of the button whose focus just changed.
		leftShadow.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
		rightShadow.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void doExpand()
	{
		// Scales the inner views rather than the card itself, by 5% about their default centre
		// pivots; doShrink sets them back to 1.
		contentView.setScaleX(1.05f);
		contentView.setScaleY(1.05f);
		
		leftShadow.setScaleX(1.05f);
		leftShadow.setScaleY(1.05f);
		
		rightShadow.setScaleX(1.05f);
		rightShadow.setScaleY(1.05f);
		
		reflectionView.setScaleX(1.05f);
		reflectionView.setScaleY(1.05f);
	}
	
	public void doShrink()
	{
		contentView.setScaleX(1f);
		contentView.setScaleY(1f);
		
		leftShadow.setScaleX(1f);
		leftShadow.setScaleY(1f);
		
		rightShadow.setScaleX(1f);
		rightShadow.setScaleY(1f);
		
		reflectionView.setScaleX(1f);
		reflectionView.setScaleY(1f);
	}
	
	
	
	public void displayImage()
	{
		// Loads the first item's picture through Fresco; it is kept apart from setInfo so callers
		// choose when images load, and it needs info with at least one item.
		orderImageView.setImageURI(Uri.parse(info.orderItemList.get(0).pic_path));
	}
	
	private class AnimationHandler extends Handler
	{
		private long duration = 300;
		private float minscale = 1f;
		private float maxscale = 1.05f;
		private float currentScale = minscale;
		private int direction;
		private long estimatedEndTime;
		
		public void doShrink()
		{
			direction = -1;
			long currTime = System.currentTimeMillis();
			estimatedEndTime = currTime + (long)((currentScale - minscale) / (maxscale - minscale) * duration);
			sendEmptyMessage(0);
			
		}
		
		public void doExpand()
		{
			direction = 1;
			long currTime = System.currentTimeMillis();
			estimatedEndTime = currTime + (long)((maxscale - currentScale) / (maxscale - minscale) * duration);
			sendEmptyMessage(0);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			long currTime = System.currentTimeMillis();
			
			if (currTime >= estimatedEndTime)
			{
				currentScale = (direction == 1 ? maxscale : minscale);
			}
			else
			{
				float delta = ((1f - (float)(estimatedEndTime - currTime) / (float)duration) * (maxscale - minscale));
				if (direction == 1)
				{
					currentScale = minscale + delta;
				}
				else
				{
					currentScale = maxscale - delta;
				}
			}
			
			setScaleX(currentScale);
			setScaleY(currentScale);
			
			if (currTime < estimatedEndTime)
			{
				sendEmptyMessageDelayed(0, 15);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	 
	@Override
	public int compareTo(OrderListItemView another)
	{
		if (another == this)
			return 0;
		return hashCode() - another.hashCode();
	}
}
