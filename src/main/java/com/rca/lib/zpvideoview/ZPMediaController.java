package com.rca.lib.zpvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * The play controls over the home page's video, laid out with it (in the layout, not as a
 * window of its own).
 */
public class ZPMediaController extends MediaController {

	public ZPMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZPMediaController(Context context) {
		super(context, false);
	}
}
