package yunos.media.drm.utils;

/**
 * The DRM runtimes that DrmManagerCreator can start and stop.
 */
public class DrmConstant {

	public enum DRMType {
		IntertrustType, VCinemaType
	}
}
