/*
 * Holds one key and its value, and tells a DataObserver when updateValue sees a changed value.
 */
package com.yunos.account.slideshow;

import android.text.TextUtils;

import com.yunos.account.lib.Config;

public class TmsItem {
	public static final String TAG = TmsItem.class.getSimpleName();

	private DataObserver mDataObserver;

	private String mKey;
	private String mValue;
	
	public TmsItem(String key, String value, DataObserver dataObserver) {
		mKey = key;
		mValue = value;
		mDataObserver = dataObserver;
	}
	
	// Notifies the observer when the new value differs from the stored one
	public void updateValue(String value) {
		Config.Logger.debug(TAG, "updateValue TmsItem source value is "+ mValue + ",update value is " + value);
		// Null and empty count as the same, so going from null to empty never notifies. The equals
		// check runs only when both values are non-empty: a to b notifies, a to a does not.
		if(null != mDataObserver && (TextUtils.isEmpty(mValue) && !TextUtils.isEmpty(value) || 
			(!TextUtils.isEmpty(mValue) && TextUtils.isEmpty(value)) || 
			(!TextUtils.isEmpty(mValue) && !TextUtils.isEmpty(value)) && !mValue.equals(value))){
				mDataObserver.nofity(mKey, value);
		}
	}
	
	interface DataObserver {
		void nofity(String key, String value);
	}
}
