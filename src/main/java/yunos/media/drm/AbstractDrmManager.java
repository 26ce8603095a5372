/*
 * Gives DrmManager implementations a base in which the setters and playback hooks shown here do
 * nothing, so subclasses supply the error listener and makeUrl and override only what they need.
 * License lookup is the one method with real code: it opens a Wasabi LicenseStore, drops expired
 * licenses, queries one content id and closes any store it opened.
 */
package yunos.media.drm;

import android.widget.FrameLayout;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;

import yunos.media.drm.interfc.DrmManager;

public abstract class AbstractDrmManager implements DrmManager {

	@Override
	public abstract void setOnDrmErrorListener(DrmErrorListener listener);

	@Override
	public void setVideoPath(String url) {

	}

	@Override
	public void setContentId(String cid) {

	}

	@Override
	public void setToken(String token) {

	}

	@Override
	public void setTokenType(String tokenType) {

	}

	@Override
	public void setSingleFile(boolean flag) {

	}

	@Override
	public abstract void makeUrl(String url, PlaylistProxy.MediaSourceType type,
			PlaylistProxy.MediaSourceParams params, final ICallBack callBack);

	@Override
	public void setOperatorsId(String operatorsId) {

	}

	@Override
	public void addWatermarkView(FrameLayout containerView, String viewText,
			int backgroundResourceId, int left, int top) {

	}

	@Override
	public void shutDown() {

	}

	@Override
	public void startToPlay(String url, String cid, String token,
			String mTokenType, boolean needSingleFile,
			FrameLayout containerView, String operatorsId,
			int backgroundResourceId, int left, int top, ICallBack callBack) {

	}

	@Override
	public void vStart(ICallBack callBack) {

	}

	/**
	 * Returns null instead of throwing when opening, expunging or querying fails, because the
	 * result variable is set only by a successful lookup. The single cid is wrapped in a
	 * one-element array because the store's query takes several ids.
	 */
	@Override
	public License[] findLicensesByContentIds(String cid) {
		LicenseStore licenseStore = null;
		License[] findLicensesByContentIds = null;
		try {
			licenseStore = new LicenseStore();
			licenseStore.expungeExpiredLicenses();
			findLicensesByContentIds = licenseStore
					.findLicensesByContentIds(new String[] { cid });
		} catch (ErrorCodeException e) {
			// lookup failures yield whatever was found so far
		} finally {
			// The store stays null if its constructor threw, so close is attempted only on a store
			// that was opened. An error from close is swallowed so it cannot replace the result.
			if (licenseStore != null) {
				try {
					licenseStore.close();
				} catch (ErrorCodeException e) {

				}
			}
		}
		return findLicensesByContentIds;
	}

}
