/*
 * Holds the image source of a virtual view and routes the src attribute. An expression goes to the
 * view cache with type 2, to be set as a string on bind. Any other text becomes the source at
 * once. Subclasses decide how a source, a bitmap or a drawable is shown.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.libra.Utils;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

/**
 * An image virtual view: its source url ("src"), loaded through the context's image loader.
 */
public abstract class ImageBase extends ViewBase {
    /**
     * Attribute keys are the hash codes of the attribute names, compared as ints.
     */
    public static final int KEY_SRC = "src".hashCode();

    protected String mSrc;

    public ImageBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public void setBitmap(Bitmap bitmap) {
        // The one-argument form always asks for a refresh.
        setBitmap(bitmap, true);
    }

    public abstract void setBitmap(Bitmap bitmap, boolean refresh);

    public abstract void setImageDrawable(Drawable drawable, boolean refresh);

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_SRC) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                setSrc(value);
            }
            return true;
        }
        return super.setAttribute(key, value);
    }
}
