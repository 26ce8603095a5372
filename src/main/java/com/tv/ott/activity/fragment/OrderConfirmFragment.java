package com.tv.ott.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.ott.panel.BaseFragment;

import rca.rc.zalriria.R;

/**
 * The pending order to pay (arguments tradeInfo and payment): the amount due, above the
 * screen's pay button.
 */
public class OrderConfirmFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_confirm, container, false);
		TextView price = (TextView) view.findViewById(R.id.price);
		Bundle args = getCustomArgument();
		String payment = args == null ? null : args.getString("payment");
		price.setText(getString(R.string.order_payment, payment == null ? "" : payment));
		return view;
	}
}
