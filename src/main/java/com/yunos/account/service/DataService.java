/*
 * Declares string key-value put, get and delete operations, each taking an Android Context.
 */
package com.yunos.account.service;

import android.content.Context;

public interface DataService {
	public void put(String k, String v, Context mContext);

	public String get(String k, Context cxt);
	
	public void delete(String k, Context cxt);
}
