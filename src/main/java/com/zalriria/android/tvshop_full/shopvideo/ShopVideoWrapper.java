/*
 * Keeps one process-wide instance that forwards panel calls to a ContentWrapper fetched from
 * ContentWrapperManager for a given context. Each getInstance call rebinds it to that context's
 * ContentWrapper and registers a destroy hook there. Every forwarding method does nothing, or
 * returns false or null, while no ContentWrapper is bound, that is before the first init and after
 * onDestroyWrapper.
 */
package com.zalriria.android.tvshop_full.shopvideo;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.content.IDestroyWrapper;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;

public class ShopVideoWrapper implements IDestroyWrapper {
    private ContentWrapper contentWrapper;
    private GarvoTraUIStatusListener garvoTraUIStatusListener;

    public static ShopVideoWrapper getInstance(Context context) {
        ShopVideoWrapper wrapper = Holder.instance;
        wrapper.init(context);
        return wrapper;
    }

    public void init(Context context) {
        contentWrapper = ContentWrapperManager.getInstance().getContentWrapper(context);
        // The captured wrapper lets the hook tell whether the singleton has since been rebound;
        // for example, if a second activity has called init, a destroy from the first wrapper
        // leaves the second binding untouched.
        final ContentWrapper bound = contentWrapper;
        contentWrapper.addDestroyWrapper(getClass().getSimpleName(), new IDestroyWrapper() {
            @Override
            public void onDestroyWrapper() {
                if (contentWrapper == bound) ShopVideoWrapper.this.onDestroyWrapper();
            }
        });
    }

    public Context getContext() {
        if (contentWrapper == null) return null;
        return contentWrapper.getContext();
    }

    public void setContentConfig(ContentConfig contentConfig) {
        if (contentWrapper == null) return;
        contentWrapper.setContentConfig(contentConfig);
    }

    public void setAutoDisMissTimeDuration(long disMissTimeDuration) {
        if (contentWrapper == null) return;
        contentWrapper.setAutoDisMissTimeDuration(disMissTimeDuration);
    }

    public void unRegisterUIStatusListener() {
        if (contentWrapper == null) return;
        contentWrapper.unRegisterUIStatusListener();
    }

    public void registerUIStatusListener(GarvoTraUIStatusListener garvoTraUIStatusListener) {
        if (contentWrapper == null) return;
        // The listener is kept only when a wrapper is bound, and onDestroyWrapper clears it.
        this.garvoTraUIStatusListener = garvoTraUIStatusListener;
        contentWrapper.registerUIStatusListener(garvoTraUIStatusListener);
    }

    public void attachRootView(ViewGroup viewGroup) {
        if (contentWrapper == null) return;
        contentWrapper.attachToView(viewGroup);
    }

    public void setDisappear(boolean disappear) {
        if (contentWrapper == null) return;
        contentWrapper.setDisappearStatus(disappear);
    }

    public boolean dispatchBackPress(boolean bySystem) {
        if (contentWrapper == null) return false;
        return contentWrapper.dispatchBackPress(bySystem);
    }

    @Override
    public void onDestroyWrapper() {
        if (contentWrapper == null) return;
        contentWrapper.unRegisterUIStatusListener();
        // getContext reads contentWrapper, so destroy must run before the field is nulled on the
        // next line.
        ContentWrapperManager.getInstance().destroy(getContext(), contentWrapper);
        contentWrapper = null;
        garvoTraUIStatusListener = null;
    }


    public static final class Holder {
        /**
         * Holder idiom: the instance is built when Holder is first touched, and JVM class
         * initialization makes that happen exactly once.
         */
        private static final ShopVideoWrapper instance = new ShopVideoWrapper();
    }
}
