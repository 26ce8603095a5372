/*
 * Names the tracked pages; openPage in TBSPayUtils sends each name as both the page and its
 * referrer.
 */
package com.de.aligame.core.tv.ut;

public enum UTPage {
	CONFIRM_PROTOCOL("Confirm_Protocol"), CECEK_PROTOCOL("Check_Protocol"), CONFIRM_BACK(
			"Confirm_Back"), QRCODE("QrCode");
	
	private String name;

	private UTPage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
}
