// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi;

import java.util.EnumMap;
import java.util.Map;

public final class Runtime {
    public enum Property {
        ROOTED_OK, NEMO_DEVICE_ID, STORAGE_DIRECTORY
    }

    private static final Map<Property, Object> properties = new EnumMap<>(Property.class);
    private static String home;

    private Runtime() {
    }

    public static synchronized void initialize(String homeDir) throws ErrorCodeException {
        home = homeDir;
        properties.put(Property.STORAGE_DIRECTORY, homeDir);
    }

    public static synchronized void shutdown() throws ErrorCodeException {
        home = null;
    }

    public static synchronized boolean isInitialized() {
        return home != null;
    }

    public static synchronized void setProperty(Property property, Object value) throws ErrorCodeException {
        properties.put(property, value);
    }

    /** No device is personalised here, so the device id stays unset. */
    public static synchronized Object getProperty(Property property) throws ErrorCodeException {
        return properties.get(property);
    }

    /** There is never a licence: always refuses. */
    public static void checkLicense(String contentId) throws ErrorCodeException {
        throw new ErrorCodeException(ErrorCodeException.ERROR_NO_LICENSE, "no license for " + contentId);
    }
}
