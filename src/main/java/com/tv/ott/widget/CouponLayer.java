/*
 * Shows a product's coupons in a panel that the layer adds straight to the WindowManager. The
 * panel slides in from the right once attached, and slides out on Back or D-pad Left before
 * removing itself. Picking a coupon while logged in sends an ApplyCouponRequest. While logged out
 * it shows a login prompt, and after a finished Alipay login it refetches the list with a
 * CouponListRequest. Both requests answer through mHandler into handleMessage, which updates
 * coupon flags and counts and redraws the list. currentCoupon carries the chosen coupon across the
 * login and request round trips, and a weakly held delegate hears of data updates, show and hide.
 */
package com.tv.ott.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.ott.bean.Coupon;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.ApplyCouponRequest;
import com.tv.ott.request.CouponListRequest;
import com.tv.ott.request.Request;
import com.tv.ott.util.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class CouponLayer extends RelativeLayout implements Handler.Callback{
	private Coupon currentCoupon;
	/**
	 * Held weakly so the layer does not keep its delegate alive; every callback checks both the
	 * reference and get() for null.
	 */
	private WeakReference<CouponLayerDelegate> delegate;
	private RelativeLayout backView;
	private List<Coupon> mCoupons;
	private MyListAdapter mAdapter;
	private ListView couponsListView;
	private CouponListRequest mCouponListRequest;
	/**
	 * Built with this class as its Callback, so request results arrive in handleMessage on the
	 * thread that constructed the layer.
	 */
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Read only when refreshCoupons builds a new list request, so it must be set before a login
	 * can finish.
	 */
	private String productID;
	public void setDelegate(CouponLayerDelegate delegate)
	{
		if (delegate == null)
		{
			this.delegate = null;
		} else
		{
			this.delegate = new WeakReference<CouponLayerDelegate>(delegate);
		}
	}
	
	public void setProductID(String productID) {
		this.productID = productID;
	}
	
	public CouponLayer(Context context) {
		this(context, null);
	}
	
	public CouponLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter must exist before initViews, because initViews attaches it to the list view.
		mHandler = new Handler(this);
		mAdapter = new MyListAdapter(getContext());
		initViews();
		
	}

	private void initViews() {
		backView = new RelativeLayout(getContext());
		backView.setBackgroundResource(R.drawable.couponlist_bg);
		// The backdrop is 760 by 720 compatible px, right-aligned and vertically centred; the
		// 320-wide list sits in its bottom-right corner.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.compatiblePx(getContext(), 760), Tools.compatiblePx(getContext(), 720));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		couponsListView = new ListView(getContext());
		couponsListView.setBackgroundColor(0);
		couponsListView.setAdapter(mAdapter);
		couponsListView.setStackFromBottom(true);
		couponsListView.setSelector(R.drawable.focused_drawable);
		couponsListView.setDrawSelectorOnTop(true);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Tools.compatiblePx(getContext(), 320), LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.bottomMargin = Tools.compatiblePx(getContext(), 40);
		rlp.rightMargin = Tools.compatiblePx(getContext(), 60);
		couponsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!UserInfo.sharedInstance().isLoggedIn())
				{
					// When logged out, the coupon is remembered even if already claimed;
					// handleMessage retries it once the fresh list arrives after login.
					currentCoupon = mCoupons.get(position);
					showQRAlertDialog();
				}else
				{
					Coupon coupon = mCoupons.get(position);
					// Coupons already claimed are ignored; an out-of-stock coupon (totalCount 0)
					// is still sent.
					if (!coupon.flag)
					{
						currentCoupon = coupon;
						CouponLayer.this.applyCoupon(coupon);
					}
				}
				
			}
		});
		backView.addView(couponsListView, rlp);
		addView(backView, lp);
		
	}
	
	private void applyCoupon(Coupon coupon)
	{
		ApplyCouponRequest request = new ApplyCouponRequest(mHandler);
		request.setSpreadId(coupon.spread_id);
		// The progress dialog is built lazily and set back to null when the apply result arrives,
		// so each apply gets a fresh one.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(getContext());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("正在领取中...");
		}
		mProgressDialog.show();
		// Only the request object carries routing here: its handler brings the result back to
		// handleMessage.
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}
	
	private void showQRAlertDialog() {
		final CustomOrderProductDialog dialog = new CustomOrderProductDialog(getContext());
		
		dialog.getIconView().setImageResource(R.drawable.icon_user);
		dialog.getTitle().setText("登录电视淘宝");
		dialog.getMessageTextView().setText(Html.fromHtml("您需要登录才能提领取优惠券"));
		dialog.getButton1().setText("暂不登录");
		dialog.getButton2().setText("扫码登录");
		dialog.getButton3().setVisibility(View.GONE);
		dialog.setFocusView(dialog.getButton1());
		dialog.setCancelable(true);
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only didFinishLogin leads anywhere; cancelling the login leaves the list as it
				// was.
				showLoginDialog();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}
	
	private void showLoginDialog()
	{
		AlipayLoginDialog dialog = new AlipayLoginDialog(getContext());
		dialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {
			
			@Override
			public void didFinishLogin() {
				refreshCoupons();
			}
			
			@Override
			public void didCancelLogin() {

			}
		});
		dialog.show();
	}
	
	private void refreshCoupons()
	{
		// mCouponListRequest stays set until the list message arrives, so at most one list request
		// is outstanding at a time.
		if (mCouponListRequest == null)
		{
			mCouponListRequest = new CouponListRequest(mHandler);
			mCouponListRequest.setId(productID);
			Request.getInstance(getContext()).requestData(null, 0, null, mCouponListRequest);
		}
	}
	
	public void setCoupons(List<Coupon> coupons)
	{
		if (mCoupons == null)
		{
			mCoupons = new ArrayList<Coupon>();
		}
		
		// The list is cleared even when coupons is null, so null simply empties the panel.
		mCoupons.clear();
		if (coupons != null)
		{
			// stored in reverse order, the list stacks from the bottom
			for (int i=coupons.size() - 1;i>=0;i--)
			{
				// For example, [A, B, C] is stored as [C, B, A].
				mCoupons.add(coupons.get(i));
			}
		}
		// The adapter reads mCoupons directly rather than its own array, so it must be told about
		// every change made here.
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 257:
				// Clearing the in-flight marker first lets a later refreshCoupons send again.
				mCouponListRequest = null;
				ArrayList<Coupon> coupons = (ArrayList<Coupon>)msg.obj;
				setCoupons(coupons);
				if (delegate != null && delegate.get() != null)
				{
					// The delegate receives the reversed mCoupons, not the list as delivered.
					delegate.get().coupDataDidUpdate(mCoupons);
				}
				if (currentCoupon != null)
				{
					// retry the coupon chosen before logging in
					for(Coupon coupon:coupons)
					{
						// Matching by spread_id swaps in the freshly fetched object, so the flag
						// update in the result branch lands on the item the adapter shows; with no
						// match, the old coupon stays current and nothing is sent.
						if (coupon.spread_id.equals(currentCoupon.spread_id))
						{
							currentCoupon = coupon;
							CouponLayer.this.applyCoupon(currentCoupon);
							break;
						}
					}
				}
			break;
			
			case 258:
				// The dialog is nulled after dismissal so the next applyCoupon builds a new one.
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				String status = (String)msg.obj;
				// There are three outcomes: "success" marks the coupon claimed; the limit-reached
				// status is toasted and also marks it claimed; any other status sets totalCount to
				// 0, which makes getView show the sold-out image and hide the claim label.
				if ("success".equals(status))
				{
					if (currentCoupon != null)
					{
						currentCoupon.flag = true;
					}
					ShowMessage.toastSingleMessage("成功领取优惠券");
				}else
				{
					if ("已达到优惠券限领张数".equals(status))
					{
						Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
						if (currentCoupon != null)
						{
							currentCoupon.flag = true;
						}
					}else if (currentCoupon != null)
					{
						currentCoupon.totalCount = 0;
					}
				}
				// Cleared after every result so a later list refresh does not apply the coupon
				// again.
				currentCoupon = null;
				mAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back and Left are consumed on both key down and key up, but only key up starts the
		// slide-out, so one press hides the panel once.
		boolean result = true;
		final int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				hideAnimation();
			}
		}else
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	public void show()
	{
		// A full-screen panel window; FLAG_DIM_BEHIND is set but dimAmount is 0, so what lies
		// behind is not darkened.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED|WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.dimAmount = 0.0f;
		lp.format = PixelFormat.RGBA_8888;
		lp.token = this.getWindowToken();
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// Adding the view attaches it, which runs onAttachedToWindow and so the slide-in.
		wm.addView(this, lp);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showAnimation();
	}
	
	private void showAnimation()
	{
		// Starts half its own width to the right and slides into place; a 760-px panel begins 380
		// px over.
		final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (delegate != null && delegate.get() != null)
				{
					delegate.get().couponLayerDidShow();
				}
					
			}
		});
		backView.clearAnimation();
		backView.startAnimation(ta);
	}
	
	private void hideAnimation()
	{
		// Slides from its place to one full width right; the window is removed only when the
		// animation ends.
		final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the view detaches it, and onDetachedFromWindow then tells the delegate
				// the layer is hidden.
				CouponLayer.this.dismiss();
			}
		});
		ta.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		backView.clearAnimation();
		backView.startAnimation(ta);
	}
	
	public void dismiss()
	{
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// Expects the layer to have been added by show; it is removed from the same window
		// manager.
		wm.removeView(this);
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (delegate != null && delegate.get() != null)
		{
			delegate.get().couponLayerDidHide();
		}
	}
	
	/**
	 * Stored as the tag of each row so recycled rows skip rebuilding their views.
	 */
	private class ViewHolder
	{
		private ImageView background;
		private TextView value;
		private TextView require;
		private TextView limit;
		private TextView flag;
		private ImageView outFlag;
	}
	
	private class MyListAdapter extends ArrayAdapter<Coupon>
	{
		public MyListAdapter(Context context) {
			// No objects are handed to ArrayAdapter; the count and items come from mCoupons
			// instead.
			super(context, 0);
		}
		
		@Override
		public int getCount() {
			// A null mCoupons, before the first setCoupons, counts as an empty list.
			return mCoupons == null ? 0:mCoupons.size();
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is built only for a fresh view; recycled views reuse the ViewHolder in their
			// tag.
			if (convertView == null)
			{
				RelativeLayout rl = new RelativeLayout(getContext());
				rl.setBackgroundColor(Color.TRANSPARENT);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(Tools.compatiblePx(getContext(), 320), Tools.compatiblePx(getContext(), 110));
				rl.setLayoutParams(lp);
				convertView = rl;
				ViewHolder vh = new ViewHolder();
				vh.background = new ImageView(getContext());
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Tools.compatiblePx(getContext(), 310), Tools.compatiblePx(getContext(), 100));
				rlp.leftMargin = Tools.compatiblePx(getContext(), 5);
				rlp.topMargin = Tools.compatiblePx(getContext(), 5);
				rl.addView(vh.background, rlp);
				// With val as the converted 10, all three labels sit 2·val right of the
				// background's margin, and the require and limit labels sit 5·val and 7·val below
				// its top.
				final int val = Tools.compatiblePx(getContext(), 10);
				vh.value = generateTextView(Tools.compatiblePx(getContext(), 40), Color.WHITE, rlp.leftMargin + val * 2, rlp.topMargin);
				vh.require = generateTextView(Tools.compatiblePx(getContext(), 16), Color.WHITE, rlp.leftMargin + val * 2, rlp.topMargin + val * 5);
				vh.limit = generateTextView(Tools.compatiblePx(getContext(), 14),Color.WHITE, rlp.leftMargin + val * 2, rlp.topMargin + val * 7);
				vh.flag = generateTextView(Tools.compatiblePx(getContext(), 26), 0xff778899, Tools.compatiblePx(getContext(), 220), Tools.compatiblePx(getContext(), 41));
				vh.limit.setBackgroundColor(Color.WHITE);
				rl.addView(vh.value);
				rl.addView(vh.require);
				rl.addView(vh.limit);
				rl.addView(vh.flag);
				vh.outFlag =  new ImageView(getContext());
				vh.outFlag.setImageResource(R.drawable.coupon_out);
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(Tools.compatiblePx(getContext(), 80), Tools.compatiblePx(getContext(), 80));
				rlp1.leftMargin = Tools.compatiblePx(getContext(), 115);
				rlp1.addRule(CENTER_VERTICAL);
				rl.addView(vh.outFlag, rlp1);
				convertView.setTag(vh);
			}
			
			ViewHolder vh = (ViewHolder)convertView.getTag();
			Coupon coupon = mCoupons.get(position);
			// Coupons worth up to 5000 use the first background and the blue limit colour.
			vh.background.setBackgroundResource(coupon.value <= 5000 ? R.drawable.coupon_item_1:R.drawable.coupon_item_2);
			// value and startFee are divided by 100 using integer division, so 1999 shows as ¥19.
			vh.value.setText("¥" + coupon.value / 100);
			vh.require.setText(String.format("满%d元可使用", coupon.startFee / 100));
			vh.limit.setText(coupon.type == 0 ? "全店通用":"部分商品可用");
			vh.limit.setTextColor(coupon.value <= 5000 ? 0xff6a87ca:0xffa45784);
			vh.flag.setText(coupon.flag ? "已领取":"  领券");
			// The claim label appears only when logged in with stock left; at totalCount 0 or
			// below, the sold-out image shows instead.
			vh.flag.setVisibility(UserInfo.sharedInstance().isLoggedIn() && coupon.totalCount > 0? VISIBLE:INVISIBLE);
			vh.flag.setTextColor(coupon.flag?0xff778899:0xff000000);
			vh.outFlag.setVisibility(coupon.totalCount > 0 ? GONE:VISIBLE);
			return convertView;
		}
		
		private TextView generateTextView(int textSizeInPx, int textColor, int leftInPx, int topInPx)
		{
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
			// Resolves to CouponLayer's own RelativeLayout method, which is why the cast to
			// RelativeLayout.LayoutParams holds.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)generateDefaultLayoutParams();
			lp.leftMargin = leftInPx;
			lp.topMargin = topInPx;
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			tv.setTextColor(textColor);
			tv.setLayoutParams(lp);
			return tv;
		}
	}
	
	/**
	 * Callbacks fire when the layer is detached, after the coupon list is replaced, and when the
	 * slide-in animation ends.
	 */
	public interface CouponLayerDelegate
	{
		public void couponLayerDidHide();
		public void coupDataDidUpdate(List<Coupon> coupons);
		public void couponLayerDidShow();
	}
}
