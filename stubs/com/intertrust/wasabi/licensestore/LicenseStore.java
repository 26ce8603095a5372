// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi.licensestore;

import com.intertrust.wasabi.ErrorCodeException;

/** Holds no licences: adding one is refused and lookups find nothing. */
public class LicenseStore {
    public LicenseStore() throws ErrorCodeException {
    }

    public void addLicense(String licenseData, String tag) throws ErrorCodeException {
        throw new ErrorCodeException(ErrorCodeException.ERROR_NO_LICENSE, "licence store refuses licences");
    }

    public void expungeExpiredLicenses() throws ErrorCodeException {
    }

    public License[] findLicensesByContentIds(String[] contentIds) throws ErrorCodeException {
        return new License[0];
    }

    public void close() throws ErrorCodeException {
    }
}
