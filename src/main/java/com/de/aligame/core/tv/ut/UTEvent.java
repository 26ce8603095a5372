/*
 * Names each analytics event. getName supplies the custom hit name that TBSPayUtils sends, so
 * editing a string changes the reported event name while the constant stays the same.
 */
package com.de.aligame.core.tv.ut;

public enum UTEvent {
	/**
	 * UT_EVE_BOOT is sent by each init call, right after the account has been reset to empty.
	 */
	UT_EVE_BOOT("game-ext"), GAME_USE("Game_Use"), ORDER_INFO("Order_Info"), LOGIN_SUCC("login_succ"),
	AUTH_SUCC("auth_succ"), ALIPAY_EXPOSE("alipay_expose"), SECURITY_LOCK_EXPOSE("Security_Lock_expose"),
	SECURITY_LOCK_CLICK("Security_Lock_click"), SECURITY_LOCK_SUCC("Security_Lock_succ"), IS_SECURITY_LOCK_OPEN(
			"Is_Security_Lock_Open"), IS_SECURITY_LOCK_SUCC("Is_Security_Lock_Succ"), CLICK_QRCODE("Click_QrCode"), CLICK_CONFIRM_BACK(
			"Click_Confirm_Back"), CLICK_ALIPAY_TYPE("Click_Alipay_Type"), CLICK_CONFIRM_PROTOCOL(
			"Click_Confirm_Protocol"), CLICK_CHECK_PROTOCOL("Click_Check_Protocol"), SMS_CHECK("SMS_Check"), OPEN_CREDIT_SALE(
			"Open_Credit_Sale"), SMS_ERROR("SMS_Error"),
	//====充值====
	CHARGE_MAIN_OPEN("Recharge"), CHARGE_START("Click_Recharge"), CHARGE_SUCCESS("Recharge_Succ");

	private String name;

	private UTEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
