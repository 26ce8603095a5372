package com.de.aligame.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The focus frame of the pay dialogs: the SDK's ViewFocusFrame under the name the layouts use.
 */
public class AliSmartViewFocusFrame extends ViewFocusFrame {

	public AliSmartViewFocusFrame(Context context) {
		super(context);
	}

	public AliSmartViewFocusFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AliSmartViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
