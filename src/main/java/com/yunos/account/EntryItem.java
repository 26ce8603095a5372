/*
 * Holds the icon, title, subtitle, status text and optional bitmap for one row drawn by
 * IndexAdapter, which sets fields directly.
 */
package com.yunos.account;

import android.graphics.Bitmap;

public class EntryItem {
    int mIconRes;
    String mTitle;
    Bitmap mBitmap;
    String mSubTitle;
    String mStatus;

    public EntryItem(int res, String title, String subTilte) {
        mIconRes = res;
        mTitle = title;
        mSubTitle = subTilte;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}
