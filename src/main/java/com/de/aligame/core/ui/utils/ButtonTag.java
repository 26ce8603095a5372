/*
 * Holds an int button type that is fixed in the constructor; the constants name the first, second
 * and third consume buttons.
 */
package com.de.aligame.core.ui.utils;

public class ButtonTag {
	public static final int BUTTON_CONSUME_A = 0;// 第一个按钮
	public static final int BUTTON_CONSUME_B = 1;// 第二个按钮
	public static final int BUTTON_CONSUME_C = 2;// 第三个按钮
	private int mType;
	public ButtonTag(int type) {
		mType = type;
	}
	public int getType(){
		return mType;
	}
}
