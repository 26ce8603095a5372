/*
 * Holds display fields for a tag as six unparsed strings, including colour values and an image,
 * with a getter and setter for each and no other logic.
 */
package com.zalriria.android.tvvideokit.model;

public class TVTagInfo {

	/**
	 * msgNum and msgNum2 are independent fields: nothing here derives one from the other, and both
	 * stay null until set.
	 */
	private String msgNum;

	private String msgNum2;

	private String msgNumTxtColor;

	private String tagBgColor;

	private String msgStrokeColor;

	private String tagImg;

	public String getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public String getMsgNumTxtColor() {
		return msgNumTxtColor;
	}

	public void setMsgNumTxtColor(String msgNumTxtColor) {
		this.msgNumTxtColor = msgNumTxtColor;
	}

	public String getTagBgColor() {
		return tagBgColor;
	}

	public void setTagBgColor(String tagBgColor) {
		this.tagBgColor = tagBgColor;
	}

	public String getTagImg() {
		return tagImg;
	}

	public void setTagImg(String tagImg) {
		this.tagImg = tagImg;
	}
	public String getMsgStrokeColor() {
		return msgStrokeColor;
	}

	public void setMsgStrokeColor(String msgStrokeColor) {
		this.msgStrokeColor = msgStrokeColor;
	}
	public String getMsgNum2() {
		return msgNum2;
	}

	public void setMsgNum2(String msgNum2) {
		this.msgNum2 = msgNum2;
	}
}
