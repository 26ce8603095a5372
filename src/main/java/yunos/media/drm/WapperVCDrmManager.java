/*
 * Adapts VCinemaDrmManager to the DrmManager interface by forwarding setters and playback calls to
 * one delegate built from the context. Each VCinema completion callback becomes the interface
 * callback, passing the uri and 0 as the second argument. Both listener setters and setToken do
 * nothing, getDeviceId returns null, and license lookup returns null. makeUrl reads the stored
 * path, so setVideoPath must be called before it.
 */
package yunos.media.drm;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import cn.pelveno.alidemo.VCinemaDrmManager;

import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.media.PlaylistProxy;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;

public class WapperVCDrmManager implements DrmManager {
	private static final String TAG = WapperVCDrmManager.class.getSimpleName();

	private VCinemaDrmManager drmManager;
	private String mCid;
	private String mVideoPath;

	public WapperVCDrmManager(Context context) {

		drmManager = new VCinemaDrmManager(context);

	}

	@Override
	public void setOnDrmErrorListener(DrmErrorListener listener) {

	}

	@Override
	public String getDeviceId() {
		return null;
	}

	@Override
	public void setVideoPath(String url) {
		// Also kept locally because makeUrl plays this stored path instead of its url argument.
		drmManager.setVideoPath(url);
		mVideoPath = url;

	}

	@Override
	public void setContentId(String cid) {
		drmManager.setCid(cid);
		mCid = cid;
	}

	@Override
	public void setToken(String token) {

	}

	@Override
	public void setTokenType(String tokenType) {
		drmManager.setTokenType(tokenType);
	}

	@Override
	public void setSingleFile(boolean flag) {
		drmManager.setSingleFile(flag);
	}

	@Override
	public void makeUrl(String url, PlaylistProxy.MediaSourceType type,
			PlaylistProxy.MediaSourceParams params, final ICallBack callBack) {
		// The url, type and params arguments are ignored. The content id is derived from the
		// stored path, which overwrites any value from setContentId, and the remaining start
		// arguments are fixed values with no container view.
		mCid = DrmManagerUtils.getVCDrmToken(TAG,mVideoPath);
		drmManager.startToPlay(mVideoPath, mCid, "30", "0", false, null,
						"123321123", 5, 5, 4, new VCinemaDrmManager.ICallBack() {

					@Override
					public void onComplete(Uri uri) {
						if (uri != null) {
							DrmLog.d("DrmManager", "vcinemaDrm onComplete:" + uri.toString());
						} else {
							DrmLog.e("DrmManager", "vcinemaDrm onComplete: url==null");
						}
						// A null uri is still forwarded after logging, so callers must handle it.
						callBack.onComplete(uri, 0);
					}
				});

	}

	@Override
	public void setOnDrmInfoListener(DrmInfoListener listener) {

	}

	@Override
	public void setOperatorsId(String operatorsId) {
		drmManager.setOperatorsId(operatorsId);
	}

	@Override
	public void addWatermarkView(FrameLayout containerView, String logo,
			int x, int y, int margin) {
		drmManager.addWatermarkView(containerView, logo, x, y, margin);
	}

	@Override
	public void shutDown() {
		drmManager.shutdown();
	}

	@Override
	public void startToPlay(String url, String cid, String token,
			String tokenType, boolean singleFile, FrameLayout containerView,
			String operatorsId, int x, int y, int margin, final ICallBack callBack) {
		drmManager.startToPlay(url, cid, token, tokenType, singleFile,
				containerView, operatorsId, x, y, margin,
				new VCinemaDrmManager.ICallBack() {

					@Override
					public void onComplete(Uri uri) {
						if (uri != null) {
							DrmLog.d("DrmManager", "vcinemaDrm onComplete:" + uri.toString());
						} else {
							DrmLog.e("DrmManager", "vcinemaDrm onComplete: url==null");
						}
						callBack.onComplete(uri, 0);
					}
				});
	}

	@Override
	public void vStart(final ICallBack callBack) {
		drmManager.vStart(new VCinemaDrmManager.ICallBack() {
			@Override
			public void onComplete(Uri url) {
				// Unlike the other callbacks, this one tolerates a null callBack.
				if (callBack != null) {
					callBack.onComplete(url, 0);
				}
			}
		});
	}

	@Override
	public License[] findLicensesByContentIds(String cid) {
		return null;
	}

}
