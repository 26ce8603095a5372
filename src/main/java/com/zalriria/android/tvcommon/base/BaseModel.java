/*
 * Base model with an empty onDestroy and a per-class log tag.
 */
package com.zalriria.android.tvcommon.base;

public class BaseModel implements IModel {
	protected final String TAG = getClass().getSimpleName();
	@Override
	public void onDestroy() {
	}
}
