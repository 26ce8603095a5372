/*
 * Connects the layout engine's attribute parsing to a native TagsContainerImp. Expression values
 * are cached in the ViewCache, a literal tagType goes straight to the native view, and bound data
 * and resets are passed on to it.
 */
package com.zalriria.android.virtualview.tvtaoview;

import com.libra.Utils;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.NativeViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

/**
 * The tag row of a goods card (builder 1015): its "data" (a JSON array of tags, usually an
 * expression) and "tagType" ("taobao" for plain tags) go to a TagsContainerImp.
 */
public class TagsContainer extends NativeViewBase {
    /**
     * Matched against the key that setAttribute receives, in the same way as KEY_DATA.
     */
    private static final int KEY_TAG_TYPE = "tagType".hashCode();

    private final TagsContainerImp mNative;

    public TagsContainer(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new TagsContainerImp(context, this);
        __mNative = mNative;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        // Only an expression for data is cached here, as an object-type entry. A literal data
        // value falls through to the base class.
        if (key == KEY_DATA && Utils.isEL(value)) {
            mViewCache.put(this, key, value, ViewCache.TYPE_OBJECT);
            return true;
        }
        // Every tagType value is consumed here, whether it is cached or applied, so the base class
        // never sees it.
        if (key == KEY_TAG_TYPE) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mNative.setTagTypeValue(value);
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void setData(Object data) {
        mNative.setData(data);
    }

    @Override
    public void reset() {
        // Reset only removes the native container's child views.
        mNative.removeAllViews();
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TagsContainer(context, viewCache);
        }
    }
}
