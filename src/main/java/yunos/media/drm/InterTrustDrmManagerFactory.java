/*
 * Its createDrmManager override builds an InterTrustDrmManager bound to the given context.
 */
package yunos.media.drm;

import android.content.Context;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.interfc.DrmManagerFactory;

/**
 * Concrete InterTrust manager factory.
 */
public class InterTrustDrmManagerFactory extends DrmManagerFactory {

	@Override
	protected DrmManager createDrmManager(Context context) {
		return new InterTrustDrmManager(context);
	}

}
