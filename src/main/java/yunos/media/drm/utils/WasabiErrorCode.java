/*
 * Holds named negative integer error codes, grouped by subsystem in the comments, so callers can
 * compare results against names instead of raw numbers.
 */
package yunos.media.drm.utils;

public class WasabiErrorCode {
    // Local define
    public static final int                 NPT_ERROR_HTTP_NO_PROXY = -20802;

    // LS
    public static final int WSB_ERROR_LS_NO_LICENSE = -100408;

    // DRM
    public static final int WSB_ERROR_DRM_PROCESS_TOKEN = -100605;

    // SHI
    public static final int SHI_ERROR_ENGINE_NOT_PERSONALIZED = -55100;

    // Common
    public static final int WSB_ERROR_NETWORK_DISCONNECTED = -100063;
    public static final int WSB_ERROR_DRM_DEVICE_ROOTED_OR_JAILBROKEN = -100626;

}
