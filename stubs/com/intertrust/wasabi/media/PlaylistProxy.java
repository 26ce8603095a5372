// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi.media;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.EnumSet;

/** Starts and stops; a URL for protected content is refused, since no licence can ever be had. */
public class PlaylistProxy {
    public enum Flags {
        BLOCK_FOR_LICENSE_PRE_DASH, BLOCK_FOR_LICENSE_EXPLICIT, BLOCK_FOR_LICENSE_IMPLICIT
    }

    public enum MediaSourceType {
        SINGLE_FILE, HLS, DASH, SMOOTH
    }

    public static class MediaSourceParams {
        public String sourceContentType;
        public String subtitles;
        public String language;
    }

    private final EnumSet<Flags> flags;
    private boolean started;

    public PlaylistProxy(EnumSet<Flags> flags) throws ErrorCodeException {
        this.flags = flags;
    }

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Object handler) throws ErrorCodeException {
        this(flags);
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() throws ErrorCodeException {
        started = false;
    }

    public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException(-1, "proxy not started");
        }
        throw new ErrorCodeException(ErrorCodeException.ERROR_NO_LICENSE, "refused: no licence for " + url);
    }

    public void unblockForLicense() throws ErrorCodeException {
    }

    public void getAndClearLastError() throws ErrorCodeException {
    }
}
