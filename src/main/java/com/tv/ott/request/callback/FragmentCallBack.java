package com.tv.ott.request.callback;

import android.os.Bundle;

/**
 * A fragment hands its result to the activity that holds it.
 */
public interface FragmentCallBack {
	void callback(Bundle bundle);
}
