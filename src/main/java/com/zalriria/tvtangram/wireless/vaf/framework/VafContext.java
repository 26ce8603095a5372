package com.zalriria.tvtangram.wireless.vaf.framework;

import android.content.Context;

import com.libra.expr.common.StringSupport;
import com.zalriria.tvtangram.wireless.vaf.framework.cm.ContainerService;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.BeanManager;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.EventManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the virtual views of one page share: the Android context they are built in, the attribute
 * name table (a name's id is its hash code), the image loader, the bean and event registries, the view manager and any service a
 * view registers by its class.
 */
public class VafContext {
    protected Context mContext;
    protected final StringSupport mStringSupport = new NameStringSupport();
    protected final ImageLoader mImageLoader;
    protected final BeanManager mBeanManager = new BeanManager();
    protected final EventManager mEventManager = new EventManager();
    protected final ViewManager mViewManager;
    protected final ContainerService mContainerService;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    /**
     * Attribute names have the hash code of the name as their id, the key the views compare
     * against; the table remembers the names for getString.
     */
    private static class NameStringSupport extends StringSupport {
        private final Map<Integer, String> mNames = new HashMap<>();

        @Override
        public synchronized int getStringId(String s, boolean create) {
            if (s == null) {
                return INVALID_ID;
            }
            mNames.put(s.hashCode(), s);
            return s.hashCode();
        }

        @Override
        public synchronized String getString(int id) {
            return mNames.get(id);
        }

        @Override
        public synchronized boolean checkStringId(int id) {
            return mNames.containsKey(id);
        }
    }

    public VafContext(Context context) {
        mContext = context;
        mImageLoader = new ImageLoader();
        mViewManager = new ViewManager(this);
        mContainerService = new ContainerService(this);
    }

    public Context getContext() {
        return mContext;
    }

    /** The context native views are created with. */
    public Context forViewConstruction() {
        return mContext;
    }

    public StringSupport getStringLoader() {
        return mStringSupport;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoaderAdapter(ImageLoader.IImageLoaderAdapter adapter) {
        mImageLoader.setImageLoaderAdapter(adapter);
    }

    public BeanManager getBeanManager() {
        return mBeanManager;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    public ContainerService getContainerService() {
        return mContainerService;
    }

    public <T> void registerService(Class<T> type, T service) {
        mServices.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return (T) mServices.get(type);
    }
}
