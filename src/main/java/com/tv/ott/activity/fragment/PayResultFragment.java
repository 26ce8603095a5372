/*
 * Shows the outcome of a payment from the AlipayResult passed in the arguments, inflating one of
 * four ViewStub layouts: paid, needs login, needs QR binding, or failed. The paid layout lists
 * each fund source used. The login layout's button asks the hosting activity to authorize the
 * user. The QR layout registers with the shared QRCodeManager and reacts to its status and image
 * callbacks. onStop always unregisters and stops the QR process, while onStart restarts it only
 * when the QR image view exists, so only the QR layout resumes. Account lines prefer the given
 * payment account, then the logged-in user's name, then a not-bound message.
 */
package com.tv.ott.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.request.AlipayResult;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.widget.ShowMessage;

import java.util.List;

import rca.rc.zalriria.R;

/**订单流程 - 确认支付结果
 */
public class PayResultFragment extends BaseFragment implements View.OnClickListener, QRCodeManager.QRCodeObserver {

	private final String TAG = PayResultFragment.class.getName();

	private ViewStub viewStub;

	private Button mAuthorizedBtn;

	private TextView mAlipayAmoutText;
	private TextView mAlipayAccountText;
	private TextView mPayMoneyTextView;
	private TextView mBalanceText;
	private TextView mYuebaoText;
	private TextView mTallScoreText;
	private TextView mHongbaoText;
	private ImageView mQRImageView;

	/**
	 * onCreateView reads this without a check, so callers must supply "alipay_result".
	 */
	private AlipayResult mAlipayQueryResult;
	private float mPaidPrice;

	private String mAlipayAccount;
	private String mTaobaoAccount;

	private TextView mTips;
	private String mSource;
	private ImageView qrMaskView;
	/**
	 * Holds the status last seen while waiting for user confirmation.
	 */
	private String qrStatusMsg = "";
	/**
	 * Set when an INIT status arrives and used to measure the five-minute confirmation limit.
	 */
	private long waitTime;
	/**
	 * Records that onStop halted the QR process, so that onStart knows to restart it.
	 */
	private boolean qrStopped;

	/**
	 * Android recreates fragments through a public no-argument constructor, so state comes from
	 * the arguments read in onCreate.
	 */
	public PayResultFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getCustomArgument().containsKey("alipay_result")) {
			mAlipayQueryResult = (AlipayResult) getCustomArgument().get("alipay_result");
		}

		mAlipayAccount = getCustomArgument().getString("alipay_account");
		if (TextUtils.isEmpty(mAlipayAccount)) {
			// The user name is only taken when no payment account was given, so the second account
			// branch below can only apply in that case.
			mTaobaoAccount = UserInfo.sharedInstance().name;
		}

		mPaidPrice = getCustomArgument().getFloat("paid_price");
		mSource = getCustomArgument().getString("source");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment, container, false);

		// The checks run in order: success first, then login, then binding, then failure. A result
		// matching several conditions gets the first matching layout.
		if (mAlipayQueryResult.isPaymentSuccess()) {
			viewStub = (ViewStub) view.findViewById(R.id.pay_success);
			viewStub.inflate();

			// Each stub layout reuses the same ids, and only one stub is inflated, so these
			// lookups find the views of the chosen layout.
			mAlipayAccountText = (TextView) view.findViewById(R.id.alipay_account);
			mAlipayAmoutText = (TextView) view.findViewById(R.id.pay_money);

			mPayMoneyTextView = (TextView) view.findViewById(R.id.card);
			mBalanceText = (TextView) view.findViewById(R.id.balance_amount);
			mYuebaoText = (TextView) view.findViewById(R.id.yu_e_bao);
			mTallScoreText = (TextView) view.findViewById(R.id.tmall_score);
			mHongbaoText = (TextView) view.findViewById(R.id.hongbao);

			paidContent();

		} else if (mAlipayQueryResult.needLogin()) {
			viewStub = (ViewStub) view.findViewById(R.id.pay_unauthorized);
			viewStub.inflate();

			mAlipayAccountText = (TextView) view.findViewById(R.id.alipay_account);
			mAlipayAmoutText = (TextView) view.findViewById(R.id.pay_money);

			mAuthorizedBtn = (Button) view.findViewById(R.id.authorized_btn);
			mAuthorizedBtn.setOnClickListener(this);
			mAuthorizedBtn.requestFocus();

			if (!TextUtils.isEmpty(mAlipayAccount)) {
				mAlipayAccountText.setText("付款信息已发至 " + mAlipayAccount);
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#3399ff'><I>【支付宝钱包】</I></font>客户端，完成付款"));
			} else if (!TextUtils.isEmpty(mTaobaoAccount)) {
				mAlipayAccountText.setText("付款信息已发送至淘宝帐号:" + mTaobaoAccount);
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#CC0000'><I>【手机淘宝】</I></font>客户端，进入<font color='#CC0000'><I>“我的淘宝”</I></font>完成付款"));
			} else {
				mAlipayAccountText.setText("未绑定支付宝钱包");
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#3399ff'><I>【支付宝钱包】</I></font>客户端，完成付款"));
			}
		} else if(mAlipayQueryResult.needBindAlipay) {
			viewStub = (ViewStub) view.findViewById(R.id.pay_qrconfirm);
			viewStub.inflate();

			mAlipayAccountText = (TextView) view.findViewById(R.id.alipay_account);
			mAlipayAmoutText = (TextView) view.findViewById(R.id.pay_money);
			mQRImageView = (ImageView) view.findViewById(R.id.qrImage);
			qrMaskView = (ImageView) view.findViewById(R.id.qrMask);

			if (!TextUtils.isEmpty(mAlipayAccount)) {
				mAlipayAccountText.setText("付款信息已发至 " + mAlipayAccount);
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#3399ff'><I>【支付宝钱包】</I></font>客户端，完成付款"));
			} else if (!TextUtils.isEmpty(mTaobaoAccount)) {
				mAlipayAccountText.setText("付款信息已发送至淘宝帐号:" + mTaobaoAccount);
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#CC0000'><I>【手机淘宝】</I></font>客户端，进入<font color='#CC0000'><I>“我的淘宝”</I></font>完成付款"));
			} else {
				mAlipayAccountText.setText("未绑定支付宝钱包");
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#3399ff'><I>【支付宝钱包】</I></font>客户端，完成付款"));

			}
			// qrStopped starts false here, so the first onStart after this does not register a
			// second time.
			QRCodeManager.sharedInstance().addObserver(this);
			QRCodeManager.sharedInstance().startQRProcess();
			qrStopped = false;

		}else {
			viewStub = (ViewStub) view.findViewById(R.id.pay_failed);
			viewStub.inflate();

			mAlipayAccountText = (TextView) view.findViewById(R.id.alipay_account);
			mAlipayAmoutText = (TextView) view.findViewById(R.id.pay_money);
			mTips = (TextView) view.findViewById(R.id.ju_hua_suan_tips);

			// Example: a paid price of 520.5 shows the daily-limit message, while exactly 500
			// falls to the normal account message.
			if (mPaidPrice > 500) {
				mAlipayAccountText.setText("您今天的累计消费已大于500元");
				mAlipayAmoutText.setText(Html.fromHtml("请使用<font color='#ff3300'><I>“支付宝钱包”</I></font>客户端，完成付款"));
			}else {
				mAlipayAccountText.setText(!TextUtils.isEmpty(mAlipayAccount) ? "付款信息已发至“" + mAlipayAccount + "”"
						: !TextUtils.isEmpty(mTaobaoAccount) ? "付款信息已发送至淘宝帐号:" + mTaobaoAccount : "未绑定支付宝钱包");
				mAlipayAmoutText.setText(Html.fromHtml("请打开<font color='#ff3300'><I>“支付宝钱包”</I></font>客户端，完成付款"));
			}

			// INVISIBLE keeps the tip's space in the layout. The tip stays shown only when the
			// source equals "ju_hua_suan", ignoring case.
			if (!mSource.equalsIgnoreCase("ju_hua_suan")) {
				mTips.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	private void paidContent() {
		if (TextUtils.isEmpty(mAlipayAccount)) {
			// The user name replaces the empty account so the paid line always names someone.
			mAlipayAccount = UserInfo.sharedInstance().name;
		}
		mAlipayAccountText.setText("您使用支付宝("+mAlipayAccount+")");
		// %.2f always prints two decimals, so 59.7 becomes "￥59.70".
		mAlipayAmoutText.setText(Html.fromHtml(String.format("成功付款：<font color=#cc0000>￥%.2f</font>",mPaidPrice)));

		List<AlipayResult.FundMoney> fundList = mAlipayQueryResult.getFundMoneyList();
		// Each fund entry fills and shows one line. Bank and credit share one view, so when both
		// are present the later entry wins. Lines with no matching entry keep their layout
		// visibility.
		for (AlipayResult.FundMoney fundMoney : fundList) {
			switch (fundMoney.type) {
			case FundMoneyBalance:
				mBalanceText.setText("账户余额支付：￥"+ fundMoney.value);
				mBalanceText.setVisibility(View.VISIBLE);
				break;

			case FundMoneyBank:
			case FundMoneyPCredit:
				mPayMoneyTextView.setText(fundMoney.type.getDisplayName() + "支付：￥" + fundMoney.value);
				mPayMoneyTextView.setVisibility(View.VISIBLE);
				break;

			case FundMoneyCoupon:
				mHongbaoText.setText("红包抵扣：￥" + fundMoney.value);
				mHongbaoText.setVisibility(View.VISIBLE);
				break;

			case FundMoneyPoint:
				mTallScoreText.setText("天猫积分抵扣：￥" + fundMoney.value);
				mTallScoreText.setVisibility(View.VISIBLE);
				break;

			case FundMoneyMoneyFound:
				mYuebaoText.setText("余额宝支付：￥" + fundMoney.value);
				mYuebaoText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the authorize button is handled, and it exists only in the login layout.
		switch (v.getId()) {
		case R.id.authorized_btn:
			// 授权登陆
			((IFeedBack)getActivity()).onUserAuthRequest();
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// This runs for every layout, even those that never registered with the manager.
		QRCodeManager.sharedInstance().removeObserver(this);
		QRCodeManager.sharedInstance().stopQRProcess();
		qrStopped = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mQRImageView is only set in the QR layout, so other layouts never start QR polling here.
		if (qrStopped && mQRImageView != null) {
			qrStopped = false;
			QRCodeManager.sharedInstance().addObserver(this);
			QRCodeManager.sharedInstance().startQRProcess();
		}
	}

	@Override
	public void qrCodeDidUpdate(QRCodeInfo qrinfo) {
		if ("INIT".equals(qrinfo.statusMsg)) {//如果当前二维码,开始初始状态
			// A fresh code restarts the timer and hides the mask over the image.
			waitTime = System.currentTimeMillis();
			qrMaskView.setVisibility(View.INVISIBLE);
		}else if ("WAIT_USER_CONFIRM".equals(qrinfo.statusMsg)) { //如果当前二维码,等待用户确认
			qrStatusMsg = qrinfo.statusMsg;
			// 5 * 60 * 1000 is 300000 ms. Once that passes since INIT, a toast appears at the top,
			// the image resets to the placeholder, and the QR process restarts with this observer
			// re-added.
			if ((System.currentTimeMillis() - waitTime) > 5 * 60 * 1000) { //时间限制5分钟
				View toast = LayoutInflater.from(MyApplication.context).inflate(R.layout.toast_qrsuccess, null);
				TextView text = (TextView) toast.findViewById(R.id.toast_message);
				text.setText("登录超时，请重新扫码");
				toast.setMinimumWidth(Tools.converToCompatiblePx(getActivity(), 360));
				Toast t = new Toast(MyApplication.context);
				t.setGravity(Gravity.TOP, 0, 0);
				t.setDuration(Toast.LENGTH_SHORT);
				t.setView(toast);
				t.show();
				QRCodeManager.sharedInstance().stopQRProcess();
				mQRImageView.setImageResource(R.drawable.product_default);
				QRCodeManager.sharedInstance().addObserver(this);
				QRCodeManager.sharedInstance().startQRProcess();
			}
			// The mask is shown on every confirmation-wait status, whether or not the code timed
			// out.
			qrMaskView.setVisibility(View.VISIBLE);
		}else if ("COMPLATE_AUTH".equals(qrinfo.statusMsg)) { //用户已授权，无需处理

		}else if ("66666".equals(qrinfo.statusMsg)) { //用户确认成功，下一步付款
			((IFeedBack) getActivity()).onQRComfirmComplete();
		}else if("66665".equals(qrinfo.statusMsg) || "66664".equals(qrinfo.statusMsg)||"66663".equals(qrinfo.statusMsg)) {
			Toast.makeText(getActivity(), "绑定失败,请重新扫码", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void qrImageDidFailLoading(int time, int statusCode) {
		// time counts loading attempts: the first failure shows a please-wait toast, and more than
		// 10 attempts or a 404 shows the failure toast. Example: attempt 5 with status 500 shows
		// nothing.
		if (time == 1) {
			ShowMessage.toastSingleMessage("努力加载中，请稍候...");
		}else if ( (time > 10) || (statusCode == 404) ) {
			ShowMessage.toastSingleMessage("加载二维码失败，请稍候再试");
		}
	}

	@Override
	public void qrImageReady(ImageLoader.ImageContainer container) {
		// The loaded bitmap replaces any placeholder set after a timeout, and the image is made
		// visible.
		mQRImageView.setImageBitmap(container.getBitmap());
		mQRImageView.setVisibility(View.VISIBLE);
	}
}
