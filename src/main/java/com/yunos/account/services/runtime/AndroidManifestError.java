/*
 * An Error subclass that only passes its detail message up to Error, so it is unchecked and is not
 * caught by handlers that catch Exception.
 */
package com.yunos.account.services.runtime;

public class AndroidManifestError extends Error {

    private static final long serialVersionUID = 5973071905360276648L;

    public AndroidManifestError(String detailMessage) {
        super(detailMessage);
    }

}
