/*
 * Shows a payment error panel inflated from dialog_payerror and centred in the dialog. The getters
 * return the OK button and the title and message text views, so callers can fill in the text. The
 * OK button's only action is to dismiss the dialog.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

/**
 * 类描述：支付失败提示框
 */
public class PayErrorDialog extends BaseCustomDialog implements View.OnClickListener {
	//确定按钮
	private Button mOKButton;
	//标题
    private TextView titleView;
    //消息内容
	private TextView contentView;

	/**
	 * Setting another click listener on this button replaces this dialog's own listener and with
	 * it the dismiss in onClick.
	 */
	public Button getOKButton() {
		return mOKButton;
	}

 
	public TextView getTitleView() {
		return titleView;
	}

 
	public TextView getContentView() {
		return contentView;
	}
	
	public PayErrorDialog(Context context) {
		this(context, null);
	}

	public PayErrorDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		View view = View.inflate(getContext(), R.layout.dialog_payerror, null);
		// Fixed width of 480 scaled through Tools.converToCompatiblePx, height wrapping the
		// content, centred.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 480), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, lp);

		mOKButton = (Button) this.findViewById(R.id.okButton);
		contentView = (TextView) this.findViewById(R.id.dialogmsg);
		titleView = (TextView) findViewById(R.id.dialogtitle);

		mOKButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mOKButton) {
			this.dismiss();
		}
	}
	
}
