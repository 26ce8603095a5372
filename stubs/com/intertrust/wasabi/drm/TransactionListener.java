// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi.drm;

public interface TransactionListener {
    void onTransactionBegin(TransactionType transactionType);

    void onTransactionProgress(TransactionType transactionType, int step, int total);

    void onTransactionEnd(TransactionType transactionType, int resultCode, String resultString, String serviceData);

    void onLicenseDataReceived(byte[] data);
}
