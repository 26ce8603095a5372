/*
 * Shows a monthly auto-renewal offer and reports the user's choice through a callback held in a
 * static field. lauch stores the callback and passes five strings as extras; parseIntent reads
 * them back and bindData sends them to TopServiceAccessor.renewalThreadCreateSyn behind a loading
 * dialog. A successful response fills the title, hint and two list views, one showing the keys and
 * one the values of the same pair list, then shows the renewal button. Failures open an error
 * dialog that reports onError, the button reports onResult(true), and the back key opens an exit
 * dialog whose give-up choice reports onCancel.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.taobao.api.TaobaoObject;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.response.TvpayRenewalThreadCreateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenewalActivity extends ConsumeBaseActivity{
	
	private static final String TAG = RenewalActivity.class.getSimpleName();
	private static final String KEY_SUBJECT = "subject";
	private static final String KEY_REF_ORDER_NO = "ref_order_no";
	private static final String KEY_INTERVAL = "interval";
	private static final String KEY_PRICE_LIST = "price_list";
	private static final String KEY_DESCRIPTION = "description";
	
	/**
	 * Each launch overwrites this, so only the latest caller is notified.
	 */
	private static Listeners.IRenewalCallBack callBack;
	/**
	 * Set in onCreate and used by both adapters for inflating and resource lookup.
	 */
	private static Context mContext ;
	private ListView ali_de_renewal_left_listview;
	private ListView ali_de_renewal_right_listview;
	private View ali_de_bd_consume_renewal_btn;
	private View ali_de_bd_consume_bg;
	private TextView ali_de_bd_consume_title;
	private TextView ali_de_bd_consume_desc;
	
	private String subject;
	private String refOrderNo;
	private String interval;
	private String priceList;
	private String description;
	
	private MyAdapter leftAdapter;
	private MyAdapter rightAdapter;
	
	private PayResul mPayResul;	
	
	/**
	 * 入口开始
	 * @param ctx 当前环境context
	 * @param subject 订单标题
	 * @param refOrderNo 首次成功购买支付宝交易号
	 * @param interval	连续包月周期
	 * @param priceList	包月产品及其价格
	 * @param description	包月产品及其对应的详细描述
	 * @param renewalCallBack 续费结果的回调
	 */
	public static void lauch(Context ctx , String subject , String refOrderNo , String interval , String priceList , String description ,Listeners.IRenewalCallBack renewalCallBack) {
		// Only the context is checked; null strings are passed through and read back as null in
		// parseIntent.
		if (ctx == null) {
			throw new NullPointerException("Context cannot be null");
		}
		
		callBack = renewalCallBack;
		
		Intent intent = new Intent(ctx , RenewalActivity.class);
		intent.putExtra(RenewalActivity.KEY_SUBJECT, subject);
		intent.putExtra(RenewalActivity.KEY_REF_ORDER_NO, refOrderNo);
		intent.putExtra(RenewalActivity.KEY_INTERVAL, interval);
		intent.putExtra(RenewalActivity.KEY_PRICE_LIST, priceList);
		intent.putExtra(RenewalActivity.KEY_DESCRIPTION, description);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Same choices as the payment screen's exit dialog, but with an empty message; "give up"
	 * reports a cancel and closes.
	 */
	private void showExitDialog() {
		
		GiveUpPayDialog exitDialog = new GiveUpPayDialog(RenewalActivity.this,
				"");
		exitDialog
				.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, int singleBtnFlag) {
						if (singleBtnFlag == ResouceUtils
								.getResId(RenewalActivity.this,
										"ali_de_bd_consume_exit_continue")) {
							TBSPayUtils.commitConfirmBackClickEvent("continue");
						} else if (singleBtnFlag == ResouceUtils.getResId(
								RenewalActivity.this,
								"ali_de_bd_consume_exit_giveup")) {
							TBSPayUtils.commitConfirmBackClickEvent("quit");
							notifyCancel();
							closeActivity();
						}
						dialog.dismiss();
					}
				});

		exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				TBSPayUtils.commitConfirmBackClickEvent("back");
			}
		});
		TBSPayUtils.openConfirmBackPage();
		exitDialog.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already non-null for setup that runs from there.
		mContext = this;
		super.onCreate("ali_de_bd_renewal_layout", savedInstanceState);
		setFrostedGlassBg("root_layout");
	}
	
	@Override
	protected void onDestroy() {
		// Cleared only if it still refers to this instance, so destroying an older instance does
		// not wipe a newer one's reference.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void notifyCancel() {
		// Reports cancel at most once, and only while no result is stored.
		if (mPayResul == null && callBack != null) {
			callBack.onCancel();
			callBack = null;
		}
	}
	
	@Override
	public void initWindowAttrs() {
		
	}

	@Override
	public void initViews() {
		ali_de_bd_consume_bg = findViewById(getResId("ali_de_bd_consume_bg"));
		ali_de_bd_consume_title = (TextView) findViewById(getResId("ali_de_bd_consume_title"));
		ali_de_bd_consume_desc = (TextView) findViewById(getResId("ali_de_bd_consume_desc"));
		ali_de_renewal_left_listview = (ListView) findViewById(getResId("ali_de_renewal_left_listview"));
		ali_de_renewal_right_listview = (ListView) findViewById(getResId("ali_de_renewal_right_listview"));
		ali_de_bd_consume_renewal_btn = findViewById(getResId("ali_de_bd_consume_renewal_btn"));
		// Both adapters later receive the same list: LEFT shows keys right-aligned and RIGHT shows
		// values.
		leftAdapter = new MyAdapter(mContext, MyAdapter.LEFT);
		rightAdapter = new MyAdapter(mContext, MyAdapter.RIGHT);
		ali_de_renewal_left_listview.setAdapter(leftAdapter);
		ali_de_renewal_right_listview.setAdapter(rightAdapter);
	}

	@Override
	public void registerListers() {
		ali_de_bd_consume_renewal_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports success directly, with no further request, then closes.
				if (callBack != null) {
					callBack.onResult(true);
				}
				closeActivity();
			}
		});
	}

	@Override
	public void bindData() {
		// Uses the fields parseIntent filled, which are null for any missing extra.
		createRenewal(subject, refOrderNo, interval, priceList, description);
	}

	@Override
	public void parseIntent() {
		// Any exception is only logged, leaving the unread fields null.
		try {
			Intent intent = getIntent();
			subject = intent.getStringExtra(RenewalActivity.KEY_SUBJECT);
			refOrderNo = intent.getStringExtra(RenewalActivity.KEY_REF_ORDER_NO);
			interval = intent.getStringExtra(RenewalActivity.KEY_INTERVAL);
			priceList = intent.getStringExtra(RenewalActivity.KEY_PRICE_LIST);
			description = intent.getStringExtra(RenewalActivity.KEY_DESCRIPTION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Starts with an empty list, so both columns show no rows until showRenewalView supplies data.
	 */
	class MyAdapter extends BaseAdapter {
		public static final String LEFT = "left";
		public static final String RIGHT = "right";
		List<TvpayRenewalThreadCreateResponse.Pair> data = new ArrayList<TvpayRenewalThreadCreateResponse.Pair>();
		LayoutInflater mInflater;
		String type;
		
		public MyAdapter(Context context ,String type) {
			this.mInflater = LayoutInflater.from(context);
			this.type = type;
		}
		
		/**
		 * Keeps the given list itself, so both adapters end up sharing one list object.
		 */
		public void setData(List<TvpayRenewalThreadCreateResponse.Pair> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder in its tag, and a reused view reads
			// it back.
			if (convertView == null) {
				convertView = mInflater.inflate(
						ResouceUtils.getLayoutId(mContext, "ali_de_bd_renewal_item_layout"), null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_item_txt"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TvpayRenewalThreadCreateResponse.Pair pair = (TvpayRenewalThreadCreateResponse.Pair) getItem(position);
			String key = pair.getKey();
			String value = pair.getValue();
			
			// Text is only shown when both key and value are non-empty.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				if (type.equals(LEFT)) {
					holder.txt.setText(key);
					// Right gravity is set only for LEFT; a recycled row always comes from the
					// same adapter, so its type does not change.
					holder.txt.setGravity(Gravity.RIGHT);
				} else {
					holder.txt.setText(value);
				}
			} else {
				holder.txt.setText("");
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView txt;
		}
	}
	
	public void createRenewal(String subject , String refOrderNo,
            String interval,
            String priceList,
            String description)
    {
        // Dismissed in the TaobaoObject and onError branches of the callback below.
        showLoadingDialog(this, "拼命加载中,请稍候");

        TopServiceAccessor.getInstance().renewalThreadCreateSyn(subject, refOrderNo, interval, priceList, description, new TopServiceAccessor.ReceiveCallback() {
            
            @Override
            public void onReceiveQuery(Map<String, String> result) {
            }
            
            @Override
            public void onReceiveQuery(TaobaoObject resp) {
            	dismissLoadingDialog();
                // A response of any other class reports a system_error naming the received class,
                // then closes the screen.
                if (resp instanceof TvpayRenewalThreadCreateResponse.TopResultDo) {
                    TvpayRenewalThreadCreateResponse.TopResultDo response = (TvpayRenewalThreadCreateResponse.TopResultDo) resp;
                    // Both are required. For example, code "success" with getSuccess() false still
                    // goes to showError("success", message).
                    if(response.getCode().equals("success") && response.getSuccess()) {
                       showRenewalView(response.getData());
                    } else {
                    	showError(response.getCode(), response.getMessage());
                    }
                }
                else {
                	if (callBack != null) {
						callBack.onError("system_error",
								resp.getClass() + " is not the class "
										+ TvpayRenewalThreadCreateResponse.TopResultDo.class.getName());
					}
                	closeActivity();
                }
            }
            
            @Override
            public void onError(String errorCode, String msg) {
            	dismissLoadingDialog();
            	showError(errorCode, msg);
            }

			@Override
			public void onAuthExpire() {
				
			}
        });
    }
	
	
	private void showRenewalView(TvpayRenewalThreadCreateResponse.CreateRenewalOrderThreadResultDo resultDo) {
		// A null result leaves the screen unchanged, and the title and hint appear only when
		// non-empty.
		if (resultDo != null) {
			ali_de_bd_consume_bg.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(resultDo.getTitle())) {
				ali_de_bd_consume_title.setText(resultDo.getTitle());
				ali_de_bd_consume_title.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(resultDo.getBackgroundHint())) {
				ali_de_bd_consume_desc.setText(resultDo.getBackgroundHint());
				ali_de_bd_consume_desc.setVisibility(View.VISIBLE);
			}
			List<TvpayRenewalThreadCreateResponse.Pair> contentsResultDos = resultDo.getContents();
			// A null contents list becomes empty, so both columns show zero rows while the button
			// still appears.
			if (contentsResultDos == null) {
				contentsResultDos = new ArrayList<TvpayRenewalThreadCreateResponse.Pair>();
			}
			leftAdapter.setData(contentsResultDos);
			rightAdapter.setData(contentsResultDos);
			ali_de_bd_consume_renewal_btn.setVisibility(View.VISIBLE);
			ali_de_bd_consume_renewal_btn.requestFocus();
		}
	}
	
	private void showError(final String errCode ,final String errMsg) {
		// With both values empty no dialog opens and nothing is reported. Otherwise the dialog
		// text is errMsg, falling back to errCode: ("E1", "") shows "E1". The button reports the
		// original pair and closes.
		if (!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
			GiveUpPayDialog errorDialog = new GiveUpPayDialog(RenewalActivity.this,
					"自动续费失败", TextUtils.isEmpty(errMsg) ? errCode : errMsg,"","确    定",true);
			errorDialog
					.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {

						@Override
						public void onClick(Dialog dialog, int singleBtnFlag) {
							if (callBack != null) {
								callBack.onError(errCode, errMsg);
							}
							closeActivity();
						}
					});

			errorDialog.show();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Unlike the payment screen, the exit dialog opens on every Back or B press, since this
		// screen has no finished state.
		if (action == KeyEvent.ACTION_DOWN
				&& (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_B == keyCode)) {
			showExitDialog();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	protected void onStop() {
		LogUtils.d(TAG, "onStop , mPayResul = " + mPayResul);
		// Clears the callback only when a result is stored, so without one the callback stays set
		// after the screen stops.
		if (mPayResul != null && callBack != null) {
			callBack = null;
			mPayResul = null;
		}
		super.onStop();

	}

}
