/*
 * Fills a five-slot payment screen from a prepared confirm or result mode, after onFinishInflate
 * has looked up its child views by resource name. Both bind methods sort the mode's button list,
 * show one slot per entry in order, wrap each slot in a BaodianPayBtnViewWapper and focus slot 1.
 * On a result with error type 200, setConsumeSuccess fills the award panel and adds button modes
 * to the result mode before its button list is read. The address fields are shared between that
 * flow and dispatchKeyEvent, which steps through saved addresses with left and right.
 */
package com.de.aligame.core.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.ui.common.BaodianConsumeMode;
import com.de.aligame.core.ui.common.BaodianConsumeResultMode;
import com.de.aligame.core.ui.common.BaodianPayBtnViewWapper;
import com.de.aligame.core.ui.common.ConsumeActivity;
import com.de.aligame.core.ui.utils.BaodianUtils;
import com.de.aligame.core.ui.utils.PayButtonMode;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.taobao.api.domain.ConsumePromotionResultDO;
import com.taobao.api.domain.DeliveryAddressVO;
import com.taobao.api.internal.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BdPayCommonView extends FrameLayout{

	
	// 五个支付按钮
	 
	public static final int MAX_BTN_SIZE = 5;
	/**
	 * The five button slots from the layout; initViews stores them in this order in
	 * mConsumeButtons, so slot i receives the i-th button mode after sorting.
	 */
	private View mConsumeBtn1;
	private View mConsumeBtn2;
	private View mConsumeBtn3;
	private View mConsumeBtn4;
	private View mConsumeBtn5;
	/**
	 * Fixed list of all five slots that the bind methods index by position; destory empties it, so
	 * bind calls must come before destory.
	 */
	private List<View> mConsumeButtons = new ArrayList<View>();
	// 已显示的支付按钮的view，按钮从第一个开始连续显示
	private List<View>  mConsumeButtonViews = new ArrayList<View>();
	
	// 支付消费页面的View
	private View mConsumeView;
	
	// 消费账户的容器
	private LinearLayout mConsumeAccountLL;
	// 消费账户标题
	private TextView mConsumeAccountTV;
	// 消费账户余额
	private TextView mConsumeAccountBalance;
	
	// 消费变动的错误描述
	private TextView mConsumeResonTv;
	
	// 用来做toast 进场动画的view
	private List<View> mConsumeTvViews = new ArrayList<View>();
	
	// 消费结果需要的view
	private LinearLayout mConsumeResultAwardLL;	
	
	// 中奖物品不是虚拟物品时，需要展示用户地址
	private LinearLayout mConsumeResultUserAddressLL;
	/**
	 * Index into userAddressList of the address on screen; set to 0 when the panel opens and kept
	 * within 0..size-1 by dispatchKeyEvent.
	 */
	private int addressIndex;
	/**
	 * Set to true only when the address panel is shown; it gates the left and right handling in
	 * dispatchKeyEvent and is not set back to false in this class.
	 */
	private boolean isAddressShow;
	// 地址列表
	private List<DeliveryAddressVO> userAddressList;
	
	
	public BdPayCommonView(Context context, AttributeSet atts){
		super(context,atts);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only once inflation has finished, so the lookups run here rather than in
		// the constructor.
		initViews();
	}
	
	private void initViews(){
		// Account texts and button slots are searched under this container, while the reason text
		// and both result panels are searched from the whole view.
		mConsumeView = findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_consume"));
		// 消费账户信息的容器
		mConsumeAccountLL = (LinearLayout)mConsumeView.findViewById(getResId("ali_de_bd_consume_account_ll"));
		
		mConsumeAccountTV = (TextView)mConsumeView.findViewById(getResId("ali_de_bd_consume_account_title"));

		mConsumeAccountBalance = (TextView)mConsumeView.findViewById(getResId("ali_de_bd_consume_account_balance"));
		mConsumeBtn1 = mConsumeView.findViewById(getResId("ali_de_bd_baodian_consume_1"));
		mConsumeBtn2 = mConsumeView.findViewById(getResId("ali_de_bd_baodian_consume_2"));
		mConsumeBtn3 = mConsumeView.findViewById(getResId("ali_de_bd_baodian_consume_3"));
		mConsumeBtn4 = mConsumeView.findViewById(getResId("ali_de_bd_baodian_consume_4"));
		mConsumeBtn5 = mConsumeView.findViewById(getResId("ali_de_bd_baodian_consume_5"));
		
		// The reason text and both result panels start hidden; the bind methods reveal them case
		// by case.
		mConsumeResonTv = (TextView)findViewById(getResId("ali_de_bd_consume_reason"));
		mConsumeResonTv.setVisibility(View.GONE);
		
		mConsumeResultAwardLL = (LinearLayout)findViewById(getResId("ali_de_bd_consume_result_award_ll"));
		mConsumeResultAwardLL.setVisibility(View.GONE);

		mConsumeResultUserAddressLL = (LinearLayout)findViewById(getResId("ali_de_bd_consume_result_user_address_ll"));
		mConsumeResultUserAddressLL.setVisibility(View.GONE);
		
		
		// Each slot gets its own AnimationBackGroudColor focus listener bound to that slot.
		mConsumeBtn1.setOnFocusChangeListener(new AnimationBackGroudColor(mConsumeBtn1,getContext()));
		mConsumeBtn2.setOnFocusChangeListener(new AnimationBackGroudColor(mConsumeBtn2,getContext()));
		mConsumeBtn3.setOnFocusChangeListener(new AnimationBackGroudColor(mConsumeBtn3,getContext()));
		mConsumeBtn4.setOnFocusChangeListener(new AnimationBackGroudColor(mConsumeBtn4,getContext()));
		mConsumeBtn5.setOnFocusChangeListener(new AnimationBackGroudColor(mConsumeBtn5,getContext()));
		
		mConsumeButtons.add(mConsumeBtn1);
		mConsumeButtons.add(mConsumeBtn2);
		mConsumeButtons.add(mConsumeBtn3);
		mConsumeButtons.add(mConsumeBtn4);
		mConsumeButtons.add(mConsumeBtn5);
	}
	/**
	 * 绑定支付页面的数据
	 * @param consumeMode
	 */
	public void bindPayData(BaodianConsumeMode consumeMode){

		// Price and deposit go through convertBaodian2Yuan before being formatted into the string
		// resources, while the colouring helpers receive the raw values.
		String consumeMsg = String.format(getResString("ali_de_bd_string_consume_account") , StringUtils.convertBaodian2Yuan(consumeMode.getPrice()));
		mConsumeAccountTV.setText(BaodianUtils.showGoldColor(consumeMsg,consumeMode.getPrice()));
		String consumeBalance = getFormatString("ali_de_bd_string_consume_account_balance", StringUtils.convertBaodian2Yuan(consumeMode.getDeposite()));
		mConsumeAccountBalance.setText(BaodianUtils.showRedColor(consumeBalance, consumeMode.getDeposite()));
		// Records the texts for the enter animation; the list grows on each bind and is emptied
		// only by destory.
		mConsumeTvViews.add(mConsumeAccountTV);
		mConsumeTvViews.add(mConsumeAccountBalance);
		
		
		List<PayButtonMode> btnModes = consumeMode.getButtonListMode();
		if( btnModes != null){
			int size = btnModes.size();
			if( size != 0){
				// Sorts in place using PayButtonMode's natural order, so the caller's list is
				// reordered too. Because slot i comes from the five-entry list, at most
				// MAX_BTN_SIZE modes fit. For example, three modes show slots 1 to 3, and slots 4
				// and 5 keep their layout visibility.
				Collections.sort(btnModes);
				LogUtils.d("consume", "designActivity size::"+btnModes.size());
				for (int i=0;i<size;i++ ) {
					PayButtonMode factor = btnModes.get(i);
					View btnParent = mConsumeButtons.get(i);
					btnParent.setVisibility(View.VISIBLE);
					mConsumeButtonViews.add(btnParent);
					BaodianPayBtnViewWapper viewWapper = new BaodianPayBtnViewWapper(getContext(), btnParent,factor);
					viewWapper.initData();
				}
				// The reason text is shown only when the mode does not allow borrowing.
				if( !consumeMode.isCanUseBorrow())
					mConsumeResonTv.setVisibility(View.VISIBLE);
				else
					mConsumeResonTv.setVisibility(View.GONE);
				List<View> tempViews = new ArrayList<View>();
				tempViews.add(mConsumeResonTv);
				// 设置第一个按钮为焦点
				mConsumeButtons.get(0).requestFocus(); 
			}
		}
		
	}
	/**
	 * 消费结果数据的显示
	 * @param consumeResultMode
	 */
	public void bindPayResultData( BaodianConsumeResultMode consumeResultMode){
		LogUtils.e("consume", "pay: "+consumeResultMode.getPayPrice()+"    balance:  "+consumeResultMode.getAccountBalance());
		String consumeMsg = consumeResultMode.getResultTitle();
		// The title is coloured with the amount paid; the message line is hidden when empty,
		// otherwise it is coloured with the remaining balance.
		mConsumeAccountTV.setText(BaodianUtils.showGoldColor(consumeMsg,consumeResultMode.getPayPrice()));
		mConsumeTvViews.add(mConsumeAccountTV);
		String tempResultMsg = consumeResultMode.getResultMessage();
		if( TextUtils.isEmpty(tempResultMsg))
			mConsumeAccountBalance.setVisibility(View.GONE);
		else{
			mConsumeAccountBalance.setText(BaodianUtils.showRedColor(tempResultMsg, consumeResultMode.getAccountBalance()));
			mConsumeTvViews.add(mConsumeAccountBalance);
		}
		final ConsumePromotionResultDO promotionResult = consumeResultMode.getPromotion();
		// Kept in a field because the address click handler and dispatchKeyEvent read it later.
		userAddressList = consumeResultMode.getUserAddressList();
		// 如果成功则显示对应的控件
		if( consumeResultMode.getmErrorType() == 200){
			setConsumeSuccess( consumeResultMode,promotionResult);
		}else{
			clearResultData();
		}
		// 动态添加按钮
		List<PayButtonMode> btnModes = consumeResultMode.getmPayBtnModeList();
		if( btnModes != null){
			int size = btnModes.size();
			if( size != 0){
				Collections.sort(btnModes);
				// Same slot filling as in bindPayData, but without the reason text.
				for (int i=0;i<size;i++ ) {
					PayButtonMode factor = btnModes.get(i);
					View btnParent = mConsumeButtons.get(i);
					btnParent.setVisibility(View.VISIBLE);
					mConsumeButtonViews.add(btnParent);
					BaodianPayBtnViewWapper viewWapper = new BaodianPayBtnViewWapper(getContext(), btnParent,factor);
					viewWapper.initData();
				}
				
				mConsumeButtons.get(0).requestFocus();
			}
		}
		
		
		
	}
	
	/**
	 * Picks the award content by promotion type. Type 1 shows the prize and puts a "got it" button
	 * at index 0. Type 2 shows the prize plus either the address flow or a no-address notice. Any
	 * other type shows a no-win message. A null promotion only adds the "got it" button.
	 */
	private void setConsumeSuccess( final BaodianConsumeResultMode consumeResultMode, final ConsumePromotionResultDO promotionResult){
		// 开启这个图为消费成功的pic
		ImageView successImg = (ImageView)mConsumeView.findViewById(getResId("ali_de_bd_result_success_pic"));
		successImg.setVisibility(View.VISIBLE);
		// 生成一个默认的我知道了按钮
		PayButtonMode.OnPayBtnClickedListener onBtnClickListener = new PayButtonMode.OnPayBtnClickedListener() {
			
			@Override
			public void onClicked(String buttonGotoUrl) {
				((Activity)getContext()).finish();
			}
		};
		// The default button finishes the hosting Activity, so the context must be an Activity.
		final PayButtonMode payBtnMode = PayButtonMode.getPayResultBtn(null, "我知道了", null, onBtnClickListener);
		if( promotionResult != null){
			TextView titleTV = (TextView)mConsumeResultAwardLL.findViewById(getResId("ali_de_bd_consume_result_award_title"));
			// 1/虚拟物品 2/实体物品
			if( promotionResult.getType() == 1){
				titleTV.setText(BaodianUtils.showGoldColorString("恭喜您获得 "+promotionResult.getTitle(), promotionResult.getTitle()));
				mConsumeResultAwardLL.setVisibility(View.VISIBLE);
				if( !TextUtils.isEmpty(promotionResult.getItemMsg())){
					TextView awardMsgTV = (TextView)mConsumeResultAwardLL.findViewById(getResId("ali_de_bd_consume_result_award_msg"));
					awardMsgTV.setText( promotionResult.getItemMsg());
					awardMsgTV.setVisibility(View.VISIBLE);
				}			
				// 修改按钮使其显示 我知道了
				consumeResultMode.addBtnByMode( 0, payBtnMode);
		 
			}else if( promotionResult.getType() == 2){
		 
				titleTV.setText(BaodianUtils.showGoldColorString("恭喜您获得 "+promotionResult.getTitle(), promotionResult.getTitle()));
				mConsumeResultAwardLL.setVisibility(View.VISIBLE);
				// With at least one saved address, the panel opens blurred and the first address
				// is filled in; the text block and switch icon appear only after the user agrees.
				if( userAddressList != null && userAddressList.size() != 0){
					mConsumeResultUserAddressLL.setVisibility(View.VISIBLE);
					isAddressShow = true;
				    final ImageView blurView = (ImageView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_blur"));
				    blurView.setVisibility(View.VISIBLE);
				    final ImageView switchImg = (ImageView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_switch"));
				    final LinearLayout textLayout = (LinearLayout)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_ll"));
				    addressIndex=0;
				    setAddress(userAddressList.get(addressIndex));
				    // The agree handler relabels slot 1 and replaces its click listener, so a
				    // later press on slot 1 runs the address check instead.
				    final TextView text = (TextView)mConsumeBtn1.findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_baodian_consume_button_text"));
				    PayButtonMode.OnPayBtnClickedListener onPayBtnClickedListener = new PayButtonMode.OnPayBtnClickedListener() {
						
						@Override
						public void onClicked(String buttonGotoUrl) {
							// 同意显示则将模糊效果改为不可用
							textLayout.setVisibility(View.VISIBLE);
							switchImg.setVisibility(View.VISIBLE);
							blurView.setVisibility(View.GONE);
							text.setText("确认领奖"); 
							
							// The new listener reads addressIndex at press time, so it checks
							// whichever address dispatchKeyEvent last moved to.
							mConsumeBtn1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// 校验所选的收货地址
									DeliveryAddressVO addr = userAddressList.get(addressIndex);
									// Sends the chosen address sign with the promotion key for
									// checking.
									TopServiceAccessor.getInstance().checkUserAddrList(addr.getAddressSign(), promotionResult.getKey(), new TopServiceAccessor.AddrCheckCallback() {
										
										@Override
										public void onResult(boolean isUpdateAddr) {
											// 发送消息告诉handler应该做的事
											ConsumeActivity cActivity = (ConsumeActivity)getContext();
											// Both onResult and onError post a message with what 3
											// to the hosting activity, so the context must be a
											// ConsumeActivity; onAuthExpire posts nothing.
											Message message = new Message();
											message.what = 3;
											cActivity.sendMessage(message);
										}
										
										@Override
										public void onError(String errCode, String errMsg) {
											// 发送消息告诉handler应该做的事
											ConsumeActivity cActivity = (ConsumeActivity)getContext();
											Message message = new Message();
											message.what = 3;
											cActivity.sendMessage(message);
											
										}
										
										@Override
										public void onAuthExpire() {
											
										}
									});
								}
							});
						}
					};
				    PayButtonMode addrMode = PayButtonMode.getPayResultBtn(null, "同意显示并选择收货地址", null, onPayBtnClickedListener);			    
			 
					// Appended without an index, unlike the "got it" button, which is inserted at
					// index 0.
					consumeResultMode.addBtnByMode(addrMode);
				}
				else{
					TextView noSwitchView = (TextView)mConsumeResultAwardLL.findViewById(getResId("ali_de_bd_consume_result_award_msg"));
					noSwitchView.setText("您还没有设置过收货地址\n请联系 客服：000-00000000 或 旺旺：示例客服");
					noSwitchView.setVisibility(View.VISIBLE);
					// 修改按钮使其显示 我知道了
					consumeResultMode.addBtnByMode(0, payBtnMode);	
			}
				
			}else{
				// 隐藏掉礼品图标
				ImageView giftImg = (ImageView) mConsumeResultAwardLL.findViewById(getResId("ali_de_bd_result_gift_pic"));
				giftImg.setVisibility(View.GONE);
				titleTV.setText("本次没有中奖，下次好运奥～");
				titleTV.setTextColor(getContext().getResources().getColor(getColorId("ali_de_bd_pay_btn_txt_color_normal")));
				mConsumeResultAwardLL.setVisibility(View.VISIBLE);
				// 添加我知道了按钮
				consumeResultMode.addBtnByMode( 0, payBtnMode);
			}
		}
		else{
			// 添加我知道了按钮
			consumeResultMode.addBtnByMode(0, payBtnMode);
		}
		
	}
	/**
	 * 
	 * 隐藏消费结果的控件
	 */
	private void clearResultData(){
		// On a non-success result, both the award and the address panels stay hidden.
		mConsumeResultAwardLL.setVisibility(View.GONE);
		mConsumeResultUserAddressLL.setVisibility(View.GONE);
	}
	/**
	 * 设置收货地址
	 * @param ud
	 */
	private void setAddress(DeliveryAddressVO ud){
		TextView nameTv = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_name"));
		// Fills three lines from one address: name with phone, the concrete address, and "province
		// city area". It is called when the panel opens and on each left or right step.
		nameTv.setText( ud.getName()+"  "+ud.getPhoneNumber());
		TextView detailTv = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_detail"));
		detailTv.setText(ud.getConcreteAddress());
		TextView cityTv = (TextView)mConsumeResultUserAddressLL.findViewById(getResId("ali_de_bd_consume_result_user_address_text_city"));
		cityTv.setText( ud.getProvince()+" "+ud.getCity()+" "+ud.getArea());
	}
	
	public void setAnimOn(boolean isOn){
	}
	public void setFocusVisible(){
	}
	
	/**
	 * 清空保存的view列表
	 */
	public void destory(){
		// Empties every stored view list; the slot views themselves stay in the layout.
		mConsumeButtonViews.clear();
		setAnimOn(false);
		mConsumeButtons.clear();
		mConsumeTvViews.clear();	
	}
	/**
	 * Adds each view list to one AliAnimationEnter with an offset of 200 and starts it, then
	 * animates root with a separate instance; nothing runs when views is null.
	 */
	protected void startEnterAnimation( LinearLayout root, List<View>... views){
		if(views != null){
			AliAnimationEnter animEnter = new AliAnimationEnter(0);
			animEnter.setAnimationOffsetTime(200);
			for (int i=0;i<views.length;i++ ) {
				animEnter.addAnimationView(views[i]);
			}
			animEnter.startAnimationEnter();
			if(root !=null ){
				AliAnimationEnter rootEnter = new AliAnimationEnter(0, 2);
				rootEnter.addAnimationView(root);
				rootEnter.startAnimationEnter();
			}
		}
	}
	protected  int  getResId( String resName ){
		return ResouceUtils.getResId(getContext(), resName);
	}
	/**
	 * Looks up a string resource by name and formats args into it, as used for the balance line.
	 */
	protected String getFormatString( String resName, Object... args ){
		String resStr = getResString(resName);
		return String.format(resStr, args);
	}
	protected String getResString( String resName){
		return this.getResources().getString(getStringId(resName));
	}
	
	protected  int  getStringId( String resName ){
		return ResouceUtils.getStringId(getContext(), resName);
	}
	protected  int  getAnimId( String resName ){
		return ResouceUtils.getAnimId(getContext(), resName);
	}
	protected  int  getColorId( String resName ){
		return ResouceUtils.getColorId(getContext(), resName);
	}

	/**
	 * 处理地址键盘左右
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only on key-down while the address panel is shown, left and right move addressIndex
		// within 0..size-1 and redraw the address. For example, with 3 addresses at index 2, right
		// changes nothing. The event still goes to super, so focus moves as usual.
		int keyCode = event.getKeyCode();
		if( event.getAction() == KeyEvent.ACTION_DOWN){
			if (isAddressShow){
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					if(addressIndex >0 ){
						addressIndex--;
						setAddress(userAddressList.get(addressIndex));}
				}else  if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					if( addressIndex < userAddressList.size()-1 ){
						addressIndex++;
						setAddress(userAddressList.get(addressIndex));}

				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
