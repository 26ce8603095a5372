// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi.licensestore;

public class License {
    private final String data;

    public License(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
