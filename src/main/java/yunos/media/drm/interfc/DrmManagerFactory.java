package yunos.media.drm.interfc;

import android.content.Context;

/**
 * Factory to get a {@link DrmManager} instance
 **/
public abstract class DrmManagerFactory {

    /**
     * Return a {@link DrmManager} instance
     *
     * @param context context object
     *
     * @return {@link DrmManager} instance
     */
    public DrmManager obtainDrmManager(Context context) {
        // Each call delegates to the subclass factory with no caching here, so whether instances
        // are shared depends on the subclass.
        return createDrmManager(context);
    }

    /**
     * Abstract method to create a {@link DrmManager} instance
     *
     * @param context context object
     *
     * @return {@link DrmManager} instance
     */
    protected abstract DrmManager createDrmManager(Context context);

}
