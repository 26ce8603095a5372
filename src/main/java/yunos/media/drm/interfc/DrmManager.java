package yunos.media.drm.interfc;

import android.net.Uri;
import android.widget.FrameLayout;

import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.media.PlaylistProxy;

/**
 * A DRM manager as DrmManagerCreator hands it out: it turns a protected video path into a
 * playable URL (makeUrl / startToPlay / vStart answer through ICallBack) and reports errors and
 * license events through its listeners.
 */
public interface DrmManager {

	/**
	 * uri is the playable URL, or null when none could be made; code is the manager's result code.
	 */
	interface ICallBack {
		void onComplete(Uri uri, int code);
	}

	interface DrmErrorListener {
		void onErrorListener(DrmManager manager, int what, int extra, Object obj);
	}

	interface DrmInfoListener {
		void onInfoListener(DrmManager manager, int what, int success, int error);
	}

	void setOnDrmErrorListener(DrmErrorListener listener);

	void setOnDrmInfoListener(DrmInfoListener listener);

	String getDeviceId();

	void setVideoPath(String url);

	void setContentId(String cid);

	void setToken(String token);

	void setTokenType(String tokenType);

	void setSingleFile(boolean flag);

	void makeUrl(String url, PlaylistProxy.MediaSourceType type,
			PlaylistProxy.MediaSourceParams params, ICallBack callBack);

	void setOperatorsId(String operatorsId);

	void addWatermarkView(FrameLayout containerView, String viewText,
			int backgroundResourceId, int left, int top);

	void shutDown();

	void startToPlay(String url, String cid, String token, String tokenType,
			boolean needSingleFile, FrameLayout containerView, String operatorsId,
			int backgroundResourceId, int left, int top, ICallBack callBack);

	void vStart(ICallBack callBack);

	License[] findLicensesByContentIds(String cid);
}
