/*
 * Loads a bitmap from the app's assets and passes it, with a key, to a native method that returns
 * a string for that key. The constructor decodes the named asset once. getValue decodes it again
 * if it is missing or recycled, so deInit can free it and later queries still work. The native
 * call runs only when the library from the static block loaded and a bitmap exists; every other
 * path returns null.
 */
package com.yunos.tv.secretinfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SecretInfoManager {
    private static final String TAG = "SecretInfoManager";

    static {
        // nativeGetValue needs this library, and loading it in the static block runs it once,
        // before any instance exists. The library is not part of this build: without it there
        // are no secret values (getValue gives null).
        try {
            System.loadLibrary("pc_security");
            sLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "pc_security is not available: " + e.getMessage());
        }
    }

    /**
     * Has no initializer, so declaring it after the static block does not reset the true set
     * there; it stays false only when loading the library failed.
     */
    private static boolean sLoaded;

    private Context mContext;
    private AssetManager mAssetManager;
    private String mFileName;
    private Bitmap mBitmap;

    public SecretInfoManager(Context context, String filename) {
        mContext = context;
        this.mFileName = filename;
        init();
    }

    /**
     * With an empty file name the asset manager is never set, which also turns off the reload in
     * getValue, so each later getValue returns null.
     */
    private void init () {

        if (TextUtils.isEmpty(mFileName)) {
            Log.e(TAG, "file name is null or blank!");
            return;
        }

        mAssetManager = mContext.getAssets();
        mBitmap = getBitmap(mAssetManager, mFileName);
    }

    /**
     * Frees the bitmap's pixels without ending the object's use: the next getValue finds no usable
     * bitmap and decodes the asset again.
     */
    public void deInit () {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }

    public String getValue(String key) {

        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null or blank!");
            return null;
        }

        // Reloads only when init got past the file name check; a failed decode here leaves the
        // field null, and getValue returns null.
        if (mAssetManager != null && (mBitmap == null || mBitmap.isRecycled())) {
            Log.w(TAG, "Bitmap is null or Bimap isRecycled,retry");
            // 再重试一次
            mBitmap = getBitmap(mAssetManager, mFileName);
        }

        if (mBitmap != null && sLoaded) {
            if (mBitmap.isRecycled()) {
                return null;
            }
            String value = nativeGetValue(key, mBitmap);
            return value;
        }
        else {
            return null;
        }
    }

    private native String nativeGetValue(String key, Bitmap bitmap);

    /**
     * Returns null when the asset cannot be opened or its bytes do not decode as an image; the
     * stream is closed either way and a close error is ignored.
     */
    private Bitmap getBitmap(AssetManager assetManager, String picName) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(picName);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "get assets file error:", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // Do nothing
            }
        }
        if (bitmap == null) {
            Log.e(TAG, "cannot read bitmap from asset, fileName: " + picName);
        }
        return bitmap;
    }
}
