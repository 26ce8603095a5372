/*
 * Factory chosen for VC paths; its createDrmManager override wraps the context in a
 * WapperVCDrmManager.
 */
package yunos.media.drm;

import android.content.Context;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.interfc.DrmManagerFactory;

public class VCDrmManagerFactory extends DrmManagerFactory {

	@Override
	protected DrmManager createDrmManager(Context context) {
		return new WapperVCDrmManager(context);
	}

}
