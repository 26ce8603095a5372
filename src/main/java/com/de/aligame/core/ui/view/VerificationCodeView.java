/*
 * A layout for entering a four-digit code from an on-screen key grid. The grid holds the digits, a
 * resend cell and a delete cell, and it feeds a PasswdEditText. A countdown on the resend cell
 * shows the seconds remaining. onFinishInflate looks up and wires the child views, so preShow,
 * setFromChargeBg and the other public calls only work after inflation. Grid clicks go to delete,
 * to resend, or to appending a digit while fewer than four have been entered. Error messages,
 * clearing and error-count reset are passed on to the edit text.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.de.aligame.core.ui.common.OnBtnClickedListener;
import com.de.aligame.core.ui.utils.ResouceUtils;

import java.util.ArrayList;

public class VerificationCodeView extends RelativeLayout {

	private LinearLayout resend_sms_layout;
	private LinearLayout keyboard_layout;
	private TextView ali_de_bd_ime_text_countdown;
	private TextView mTitleTV;
	private View mCommonView;
	private Context mContext;
	private OnResendBtnClickListener mOnResendBtnClickListener;
	
	private ValidateGridAdapter mAdapter;
	private KeyGridView mGridView;
	private PasswdEditText passwdET;
	
	private View resendSmsBtnView;
	// Count_down_time
	private TimeCountVerification mTimeCount;

	public VerificationCodeView (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Must run after inflation, because passwdET is only looked up in initView.
	 */
	public void preShow(OnCodeCompleteListener codeCompleteListener,OnResendBtnClickListener resendBtnClickListener){
		mOnResendBtnClickListener = resendBtnClickListener;
		passwdET.setCodeCompleteListener(codeCompleteListener);
	}
	
	public void closeShow(){
		// Sets the title to the same focus colour that mCodeClearListener applies.
		mTitleTV.setTextColor(getResources().getColor(ResouceUtils.getColorId(mContext, "ali_de_bd_pay_btn_txt_color_focus")));
	}
	
	/**
	 * Counts down timeLeft milliseconds, ticking once per second. Calls made while a countdown is
	 * running are ignored, so repeated calls neither restart nor stack timers.
	 */
	public void creatNewTimeCounter(long timeLeft){
		if(mTimeCount == null){
			mTimeCount = new TimeCountVerification(timeLeft, 1000);
			mTimeCount.start();
		}
	}
	
	public void verificationCodeError(AuthCodeError type){
		// Each error type puts its own message on the entry field.
		switch (type) {
			case INCORRECT:
				passwdET.setError("验证码输入错误，请重新输入");
				break;
			case EXPIRE:
				passwdET.setError("验证码已过期，请返回重新获取");
				break;
			default:
				break;
		}
	}
	
	public void resetErrorTimes(){
		passwdET.resetErrorTimes();
	}
	
	public void clearContent(){
		passwdET.clearContent();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * Views are found by name through ResouceUtils instead of generated ids. The resend cell is
	 * inflated here and handed to the adapter, and its layout and countdown label are kept so the
	 * timer can update them. Items are loaded before the listeners are attached. Selection 4 is
	 * the "5" key in the order built by initKeyGrids.
	 */
	private void initView(){
		mCommonView = findViewById(ResouceUtils.getResId(getContext(), "verification_code"));
		mTitleTV = (TextView) mCommonView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_title_tv"));
		passwdET = (PasswdEditText) mCommonView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_et_key"));
		passwdET.setCodeClearListener(mCodeClearListener);
		mGridView = (KeyGridView) mCommonView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_ime_grid"));
		
		mAdapter = new ValidateGridAdapter(mContext);
		resendSmsBtnView = LayoutInflater.from(mContext).inflate(ResouceUtils.getLayoutId(mContext, "ali_de_bd_ime_grid_item_resend_sms"), null);
		mAdapter.setResendSmsBtnView(resendSmsBtnView);
		resend_sms_layout = (LinearLayout) resendSmsBtnView.findViewById(ResouceUtils.getResId(mContext, "resend_sms_layout"));
		// Looked up on this view itself rather than on mCommonView like the views above.
		keyboard_layout = (LinearLayout) findViewById(ResouceUtils.getResId(mContext, "keyboard_layout"));
		ali_de_bd_ime_text_countdown = (TextView) resendSmsBtnView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_ime_text_countdown"));
		mGridView.setAdapter(mAdapter);
		initKeyGrids();
		mGridView.setOnItemSelectedListener(mOnItemSelectedListener);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setSelection(4);
		
	}
	
	public void setFromChargeBg(){
		// findViewById returns null when the layout has no view with this name, hence the guard.
		if(keyboard_layout!=null){
			keyboard_layout.setBackgroundResource(ResouceUtils.getDrawableId(mContext, "ali_de_keyboard_bg_solid"));
		}
	}
	
	/**
	 * Called by passwdET through setCodeClearListener, and restores the title colour.
	 */
	private OnBtnClickedListener mCodeClearListener = new OnBtnClickedListener() {

		@Override
		public void onClicked() {
			mTitleTV.setTextColor(getResources().getColor(ResouceUtils.getColorId(mContext, "ali_de_bd_pay_btn_txt_color_focus")));
		}
	};
	
	/**
	 * Builds twelve keys in order: 1 to 9, then the resend cell, then 0, then delete. The
	 * "resend_sms" code and the localized delete label are the markers that onItemClick compares
	 * against, so changing either one here means matching it there.
	 */
	private void initKeyGrids(){
		ArrayList<ValidateGridAdapter.GridItem> list = new ArrayList<ValidateGridAdapter.GridItem>(12);
		list.add(new ValidateGridAdapter.GridItem("1"));
		list.add(new ValidateGridAdapter.GridItem("2"));
		list.add(new ValidateGridAdapter.GridItem("3"));
		list.add(new ValidateGridAdapter.GridItem("4"));
		list.add(new ValidateGridAdapter.GridItem("5"));
		list.add(new ValidateGridAdapter.GridItem("6"));
		list.add(new ValidateGridAdapter.GridItem("7"));
		list.add(new ValidateGridAdapter.GridItem("8"));
		list.add(new ValidateGridAdapter.GridItem("9"));
		list.add(new ValidateGridAdapter.GridItem("resend_sms", 0));
		list.add(new ValidateGridAdapter.GridItem("0"));
		list.add(new ValidateGridAdapter.GridItem(ResouceUtils.getString(mContext, "ali_de_bd_string_delete"), ResouceUtils.getDrawableId(mContext, "ali_de_keyboard_delete")));
		// The list replaces the adapter's items field directly, and notifyDataSetChanged then
		// makes the grid redraw with the new keys.
		mAdapter.items = list;
		mAdapter.notifyDataSetChanged();
	}
	

	
	/**
	 * Dispatches on the item code: the delete label is checked first, then the resend marker, then
	 * any non-empty code is treated as a digit. Digits are dropped once four characters are
	 * present, so after "1234" pressing 5 changes nothing. Every non-null click pulls focus back
	 * to the grid.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				mGridView.requestFocus();
				
				ValidateGridAdapter.GridItem item = (ValidateGridAdapter.GridItem) obj;
				if (item.code.equals(getResString("ali_de_bd_string_delete"))) {
					onIMEDelete();
				} else if(item.code.equals("resend_sms")){
					onIMEResendSms();
				}
				else if (item.code.length() > 0) {
					String passswd = passwdET.getContentChars();
					// 四位验证码未输完
					if(passswd == null || passswd.length() < 4){
						onIMEClicked(item.code);
					}
				}
			}
		}
		
	};
	
	/**
	 * Copies the grid's focus selection onto the item view's selected state so that its drawable
	 * shows focus. Null views and an empty grid are ignored.
	 */
	private KeyGridView.FocusItemSelectedListener mOnItemSelectedListener = new KeyGridView.FocusItemSelectedListener() {

		@Override
		public void onItemSelected(View view, int position, boolean selected, ViewGroup group) {
			if (view == null || group.getChildCount() == 0) {
				
			} else {
				view.setSelected(selected);
			} 
		}
		
	};
	
	public void onIMEResendSms() {
		// Does nothing when preShow was given no resend listener.
		if(mOnResendBtnClickListener!=null){
			mOnResendBtnClickListener.onResendBtnClick();
		}
		
	}
	
	public void onIMEDelete() {
		passwdET.onDelete();
	}
	
	public void onIMEClicked(String word) {
		passwdET.onClick(word);
	}
	
	/**
	 * Only enables the confirm view, once at least four characters are present; it never disables
	 * it.
	 */
	public void onIMEActivateConfirm(View confirm) {
		String content = passwdET.getContentChars();
		if (content != null && content.length() >= 4) {
			if (!confirm.isEnabled()) {
				confirm.setEnabled(true);
			}
		}
	}

	
	protected int getResId(String name) {
		return ResouceUtils.getResId(getContext(), name);
	}

	protected String getFormatString(String name, Object... args) {
		// Looks up the string resource by name and formats it with args.
		return String.format(getResString(name), args);
	}
	
	protected String getResString(String name) {
		return getResources().getString(getStringId(name));
	}
	
	protected int getStringId(String name) {
		return ResouceUtils.getStringId(getContext(), name);
	}
	
	protected int getAnimId(String toString) {
		return ResouceUtils.getAnimId(getContext(), toString);
	}
	
	protected int getColorId(String toString) {
		return ResouceUtils.getColorId(getContext(), toString);
	}
	
	public enum AuthCodeError{
		EXPIRE, INCORRECT;
	}
	
	/**
	 * Handed to passwdET in preShow; PasswdEditText decides when to call it.
	 */
	public interface OnCodeCompleteListener{
		public void onComplete(String oldCode);
	}
	
	public interface OnResendBtnClickListener{
		public void onResendBtnClick();
	}
	
/**
 * Updates the countdown label on the resend cell. Every tick and the finish set the resend cell
 * layout's width and height to grid_item_width, which keeps the cell square.
 */
private class TimeCountVerification extends CountDownTimer{  
        
		public TimeCountVerification(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);
			
		}
		private void setLayout()
		{
			int width=0;
			
			int wid = ResouceUtils.getDimenId(mContext, "grid_item_width");
			width = mContext.getResources().getDimensionPixelSize(wid);
						
			if(resend_sms_layout != null && resend_sms_layout.getLayoutParams() != null)
			{
				resend_sms_layout.getLayoutParams().width = width;
				resend_sms_layout.getLayoutParams().height = width;
			}
		}
		@Override  
		public void onFinish() {  
				setLayout();
			// Clearing the field lets creatNewTimeCounter start a fresh countdown. The label is
			// hidden once the time runs out.
			mTimeCount = null;
			ali_de_bd_ime_text_countdown.setVisibility(GONE);
		}
		@Override  
		public void onTick(long millisUntilFinished) {  
				setLayout();
			// Whole seconds come from integer division, so 4500 ms shows 4 followed by the suffix.
			ali_de_bd_ime_text_countdown.setText(millisUntilFinished / 1000 + "秒后");
			ali_de_bd_ime_text_countdown.setVisibility(VISIBLE);
		}  
	}  
}
