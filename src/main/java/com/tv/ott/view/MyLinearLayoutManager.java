package com.tv.ott.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The top-up screen's list of earlier numbers; the screen moves the focus out at its ends itself.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

	public MyLinearLayoutManager(Context context) {
		super(context);
	}
}
