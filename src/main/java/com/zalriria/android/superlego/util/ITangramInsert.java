/*
 * Declares index-based insert, focus and remove operations, each returning a success flag.
 */
package com.zalriria.android.superlego.util;

import com.zalriria.android.tvviews.json.JSONObject;

public interface ITangramInsert {

    boolean insert(int index, JSONObject item);

    boolean focus(int index);

    boolean remove(int index);

}
