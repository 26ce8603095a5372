/*
 * Chooses a DRM manager implementation from the shape of a video path. VC paths get a VCinema
 * wrapper, while InterTrust, Shuyu and all other paths get an InterTrust manager. The creator
 * keeps the path and context from construction, builds the manager through a factory when
 * createDrmManager is called, and hands it the path. Static helpers start and stop the Wasabi
 * runtime and act only for the InterTrust type.
 */
package yunos.media.drm;

import android.content.Context;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.interfc.DrmManagerFactory;
import yunos.media.drm.utils.DrmConstant;
import yunos.media.drm.utils.DrmManagerUtils;
import yunos.media.drm.utils.DrmUtils;

public class DrmManagerCreator {
	private static final String TAG = DrmManagerCreator.class.getSimpleName();

	private Context mContext;
	private DrmManagerFactory mDrmManagerFactory;
	private String mVideoPath;
	private DrmManager mDrmManager;

	public DrmManagerCreator(String videoPath, Context context) {

		// Log verbosity comes from the debug.adoplayer.log.level system property.
		DrmUtils.setLogcatLevel(DrmUtils
				.getStringSystemProperties("debug.adoplayer.log.level"));

		DrmLog.d(TAG, "Intertrust Production SDK(1.13.1),add infolistener api , 2016/3/1");

		mVideoPath = videoPath;
		mContext = context;
	}

	public DrmManager createDrmManager() {

		if (mVideoPath == null) {
			DrmLog.e(TAG, "Video path == null,creat drm manager fail!");
			return null;
		}

		// The InterTrust and Shuyu tests run before the VC test, so a path that matches both goes
		// to InterTrust.
		if (DrmManagerUtils.isInterTrustDrmUrl(mVideoPath)
				|| DrmManagerUtils.isALIShuyuDrmUrl(mVideoPath)) {

			mDrmManagerFactory = new InterTrustDrmManagerFactory();
			mDrmManager = mDrmManagerFactory.obtainDrmManager(mContext);
		} else if (DrmManagerUtils.isVCDrmUrl(mVideoPath)) {

			mDrmManagerFactory = new VCDrmManagerFactory();
			mDrmManager = mDrmManagerFactory.obtainDrmManager(mContext);
		} else {
			mDrmManagerFactory = new InterTrustDrmManagerFactory();
			mDrmManager = mDrmManagerFactory.obtainDrmManager(mContext);
		}

		mDrmManager.setVideoPath(mVideoPath);

		return mDrmManager;
	}

	public static void initializeDRMRuntime(Context context, DrmConstant.DRMType type) {
		if (type == DrmConstant.DRMType.IntertrustType) {
			InterTrustDrmManager.initializeWasabi(context);
		}
	}

	public static void terminateDRMRuntime(DrmConstant.DRMType type) {
		if (type == DrmConstant.DRMType.IntertrustType) {
			InterTrustDrmManager.shutDownWasabi();
		}
	}
	
}
