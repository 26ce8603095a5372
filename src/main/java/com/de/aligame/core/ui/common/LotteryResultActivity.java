/*
 * Shows a lottery award and walks the user through choosing a delivery address with a TV remote,
 * then reports the outcome to a listener. launch stores the listener in a static field and starts
 * the screen with the draw response and the address list as intent extras. onCreate reads those
 * extras before building views, because initViews uses them at once. The main button works in two
 * stages: the first press reveals the blurred address and lets the left and right keys step
 * through the list, and the second press sends the selected address to an address check. That
 * result, or a give-up from the back-key dialog, goes to the listener with a receive status, and
 * the screen closes.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.ui.utils.BaodianUtils;
import com.de.aligame.core.ui.utils.PayButtonMode;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.response.DeActivityLuckydrawResponse;

import java.util.ArrayList;

public class LotteryResultActivity extends BaseActivity {

	/**
	 * Receive status codes passed as the last argument of IReceiveAwardResultListener.onResult.
	 */
	public static final int RECEIVE_STATUS_SUCCESS = 1;
	public static final int RECEIVE_STATUS_CANCEL = 2;
	public static final int RECEIVE_STATUS_NO_ADDRESS = 3;
	
	/**
	 * Intent extra keys that launch uses to write, and parseIntent uses to read, the serialized
	 * draw response and address list.
	 */
	public static String DE_ACTIVITY_LUCKYDRAW_RESPONSE = "DE_ACTIVITY_LUCKYDRAW_RESPONSE";
	public static String DE_LIVERY_ADDRESSVO_LIST = "DE_LIVERY_ADDRESSVO_LIST";
    
    private LinearLayout mConsumeResultAwardLL;
    private LinearLayout mConsumeResultUserAddressLL;//有实物礼品需要填写的地址
    private View mConsumeBtn1;
    /**
     * Set by the first button press. Until then dispatchKeyEvent ignores left and right, so the
     * hidden address cannot change.
     */
    private boolean isAddressShow;
    
    private DeActivityLuckydrawResponse deActivityLuckydrawResponse;
    private ArrayList<DeliveryAddressVO> userAddressList;
    /**
     * Position in userAddressList of the address shown and confirmed. dispatchKeyEvent keeps it
     * between 0 and size minus 1.
     */
    private int addressIndex;
    
    /**
     * Static so that launch can hand it to the instance it starts. Each launch replaces it, and
     * every result path of this screen calls it.
     */
    private static Listeners.IReceiveAwardResultListener mListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("ali_de_bd_activity_lottery"));
        // Must run before initViews, which reads the award and the address list from the fields
        // this fills.
        parseIntent();
        initViews();
        registerListers();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void quitActivity(){
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void initWindowAttrs() {
    }

    @Override
    public void initViews() {
    	
        mConsumeBtn1 = findViewById(getResId("ali_de_bd_baodian_consume_1"));
        
        mConsumeResultAwardLL = (LinearLayout) findViewById(getResId("ali_de_bd_consume_result_award_ll"));
        TextView award_title = (TextView)mConsumeResultAwardLL.findViewById(getResId("ali_de_bd_consume_result_award_title"));
        // Builds the title from the award's short description and passes the award name as a
        // second argument to BaodianUtils.showGoldColorString.
        award_title.setText(BaodianUtils.showGoldColorString("恭喜您获得 " + deActivityLuckydrawResponse.getAwardVO().getSimpleDesc(),deActivityLuckydrawResponse.getAwardVO().getName()));
        
        mConsumeResultUserAddressLL = (LinearLayout) findViewById(getResId("ali_de_bd_consume_result_user_address_ll"));
        ImageView mConsumeResultUserAddressSwitch = null;
        ImageView mConsumeResultUserAddressBlur = null;
        LinearLayout mConsumeResultUserAddressTextLL = null;
        TextView mPayBtnText = (TextView)mConsumeBtn1.findViewById(ResouceUtils.getResId(this, "ali_de_bd_baodian_consume_button_text"));
        
        // The address block is shown with the blur image over it. The first press hides the blur
        // and shows the address text and the switch arrows.
        mConsumeResultUserAddressLL.setVisibility(View.VISIBLE);
        mConsumeResultUserAddressBlur = (ImageView) mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_blur"));
        mConsumeResultUserAddressBlur.setVisibility(View.VISIBLE);
        
        mConsumeResultUserAddressSwitch = (ImageView) mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_switch"));
        
        mConsumeResultUserAddressTextLL = (LinearLayout) mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_ll"));
        //一定是第一个
        addressIndex = 0;
        // Fills the address text with the first entry before it is revealed, so the list must hold
        // at least one address.
        setAddress(userAddressList.get(addressIndex));
        
        final ImageView mConsumeResultUserAddressSwitch1 = mConsumeResultUserAddressSwitch;
        final LinearLayout mConsumeResultUserAddressTextLL1 = mConsumeResultUserAddressTextLL;
        final TextView mPayBtnText1 = mPayBtnText;
        final ImageView mConsumeResultUserAddressBlur1 = mConsumeResultUserAddressBlur;
        // First click reveals the address; the button then confirms the selected address
        final PayButtonMode.OnPayBtnClickedListener agreeAddressListener = new PayButtonMode.OnPayBtnClickedListener() {
			
			@Override
			public void onClicked(String retCode) {
				// Reveals the address and the switch arrows, hides the blur and relabels the
				// button, then replaces the button's click listener so the next press confirms
				// instead of revealing again.
				mConsumeResultUserAddressTextLL1.setVisibility(View.VISIBLE);
				mConsumeResultUserAddressSwitch1.setVisibility(View.VISIBLE);
				mConsumeResultUserAddressBlur1.setVisibility(View.GONE);
				mPayBtnText1.setText("确认领奖");
				
				mConsumeBtn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
			            // Reads the index at press time, so the address last chosen with left and
			            // right is the one sent for checking.
			            DeliveryAddressVO curDeliveryAddressVO = userAddressList.get(addressIndex);
			        	// A successful reply from the address check reports RECEIVE_STATUS_SUCCESS;
			        	// a failed reply, an error or an expired login reports RECEIVE_STATUS_CANCEL.
			        	// Every path closes the screen.
			        	TopServiceAccessor.getInstance().checkUserAddrList( 
			        			curDeliveryAddressVO.getAddressSign(),  
			        			deActivityLuckydrawResponse.getAwardVO().getSerialNumber(),
			        			new TopServiceAccessor.AddrCheckCallback(){
			        		
			        		@Override
			        		public void onError(String errorCode, String errorMsg) {
			        			mListener.onResult(new Listeners.Award(deActivityLuckydrawResponse.getAwardVO()), deActivityLuckydrawResponse.getAccessAmount(), deActivityLuckydrawResponse.getIsLucky(), deActivityLuckydrawResponse.getTotalAmount(), RECEIVE_STATUS_CANCEL);
			                	finish();
			        		}
							@Override
			        		public void onAuthExpire() {
			        			mListener.onResult(new Listeners.Award(deActivityLuckydrawResponse.getAwardVO()), deActivityLuckydrawResponse.getAccessAmount(), deActivityLuckydrawResponse.getIsLucky(), deActivityLuckydrawResponse.getTotalAmount(), RECEIVE_STATUS_CANCEL);
			                	finish();
			        		}
			        		@Override
			        		public void onResult(boolean isSendSuccess) {
			        			LogUtils.d("LotteryResultActivity", "GroupCode == 2 and RECEIVE_STATUS_SUCCESS");
			        			mListener.onResult(new Listeners.Award(deActivityLuckydrawResponse.getAwardVO()), deActivityLuckydrawResponse.getAccessAmount(), deActivityLuckydrawResponse.getIsLucky(), deActivityLuckydrawResponse.getTotalAmount(), isSendSuccess ? RECEIVE_STATUS_SUCCESS : RECEIVE_STATUS_CANCEL);
			        			finish();
			        		}
			        	});
					}
				});
			}
		};
        
        // Stage one: the button asks for consent to show and choose an address, and
        // agreeAddressListener handles stage two.
        mPayBtnText1.setText("同意显示并选择收货地址");
        mConsumeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("mPayButton::onClick");
                isAddressShow = true;
                
                if (agreeAddressListener != null) {
                    agreeAddressListener.onClicked(null);
                }
            }
        });
        
        // Swaps the button background and text colors between the focus and normal resources,
        // which are looked up by name through the global context.
        mConsumeBtn1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    mConsumeBtn1.setBackgroundColor(McConfig.getGlobalContext().getResources().getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(), "ali_de_bd_pay_btn_bg_color_focus")));
                    mPayBtnText1.setTextColor(McConfig.getGlobalContext().getResources().getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(), "ali_de_bd_pay_btn_txt_color_focus")));
                } else {

                    mConsumeBtn1.setBackgroundColor(McConfig.getGlobalContext().getResources().getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(), "ali_de_bd_pay_btn_bg_color_normal")));
                    mPayBtnText1.setTextColor(McConfig.getGlobalContext().getResources().getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(), "ali_de_bd_pay_btn_txt_color_normal")));
                }
            }
        });
        mConsumeBtn1.setVisibility(View.VISIBLE);
        
    }

    @Override
    public void registerListers() {

    }

    @Override
    public void bindData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one, then reloads the award and
        // address fields from it. Views already built are not rebuilt here.
        setIntent(intent);
        parseIntent(getIntent());
    }
    
    @Override
    public void parseIntent() {
        parseIntent(getIntent());
    }
    
    private void parseIntent(Intent intent) {
    	// Both extras are read back as Serializable. An absent extra leaves its field null, and
    	// initViews then fails on first use.
    	deActivityLuckydrawResponse = (DeActivityLuckydrawResponse)intent.getSerializableExtra(DE_ACTIVITY_LUCKYDRAW_RESPONSE);
    	userAddressList = (ArrayList<DeliveryAddressVO>)intent.getSerializableExtra(DE_LIVERY_ADDRESSVO_LIST);
    }
    
    /**
     * Writes three lines: name and phone joined by two spaces, the concrete address, and province,
     * city and area joined by single spaces. The lookups go through mConsumeResultUserAddressLL,
     * so initViews must set it first.
     */
    private void setAddress(DeliveryAddressVO curDeliveryAddressVO) {
    	TextView name_phone = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_name"));
    	name_phone.setText(curDeliveryAddressVO.getName() + "  " + curDeliveryAddressVO.getPhoneNumber());
    	TextView detail_address = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_detail"));
    	detail_address.setText(curDeliveryAddressVO.getConcreteAddress());
    	TextView city_address = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_city"));
    	city_address.setText(curDeliveryAddressVO.getProvince() + " " + curDeliveryAddressVO.getCity() + " " + curDeliveryAddressVO.getArea());
    }
    
    public static void dismiss() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events act, so one press moves the address by one step. Every event still
        // goes on to the default dispatch.
        int keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                showAwardExitDialog();
            }
            if(isAddressShow) {
	            // Left and right step through the addresses without wrapping. With three addresses
	            // at index 2, right does nothing and left moves to index 1.
	            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
	            	if(addressIndex > 0) {
	            		addressIndex--;
	            		setAddress(userAddressList.get(addressIndex));
	            	}
	            }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
	            	if(addressIndex < userAddressList.size() - 1) {
	            		addressIndex++;
	            		setAddress(userAddressList.get(addressIndex));
	            	}
	            }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void showAwardExitDialog(){
        GiveUpPayDialog dialog = new GiveUpPayDialog(this, "当前有实物奖品可以领取，是否继续？", null, "继续领奖", "放弃领奖", false);
        dialog.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener(){
            @Override
            public void onClick(Dialog dialog, int position) {
                // The clicked button is found by comparing position with the resource ids of the
                // continue and give-up buttons. Continue only closes the dialog, while give-up
                // reports a cancel and closes the screen, and both paths dismiss the dialog.
                if(position == ResouceUtils.getResId(LotteryResultActivity.this, "ali_de_bd_consume_exit_continue")) {
                } else if(position == ResouceUtils.getResId(LotteryResultActivity.this, "ali_de_bd_consume_exit_giveup")) {
                	mListener.onResult(new Listeners.Award(deActivityLuckydrawResponse.getAwardVO()), deActivityLuckydrawResponse.getAccessAmount(), deActivityLuckydrawResponse.getIsLucky(), deActivityLuckydrawResponse.getTotalAmount(), RECEIVE_STATUS_CANCEL);
                	finish();
                }
                dialog.dismiss();
            }
        });

        // Cancelling the dialog does nothing more, so the user stays on the award screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
    
    /**
     * Stores the listener before starting the activity, so it is in place when any result is
     * reported. FLAG_ACTIVITY_NEW_TASK is required because the start goes through the global
     * application context rather than an activity.
     */
    public static void launch(ArrayList<DeliveryAddressVO> deliveryAddressVOList, DeActivityLuckydrawResponse rsp, Listeners.IReceiveAwardResultListener listener) {
    	mListener = listener;
        Context context = McConfig.getGlobalContext();
        Intent intent = new Intent(context, LotteryResultActivity.class);
        intent.putExtra(DE_ACTIVITY_LUCKYDRAW_RESPONSE, rsp);
        intent.putExtra(DE_LIVERY_ADDRESSVO_LIST, deliveryAddressVOList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
