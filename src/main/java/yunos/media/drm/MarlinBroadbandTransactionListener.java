/*
 * Tracks Wasabi DRM transactions and reports their completion to a Handler. Begin callbacks count
 * open personalization and service-token transactions. Each end callback lowers the matching
 * count, and only when the count reaches zero does it send message 7 or 8 with the result code,
 * followed by error message 2 when that code is negative. License data received during a
 * transaction is written straight into a LicenseStore. setHandler must be called before any of
 * these transactions ends.
 */
package yunos.media.drm;

import android.os.Handler;
import android.os.Message;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.LicenseStore;

public class MarlinBroadbandTransactionListener implements TransactionListener {

	private final static String TAG = "TransactionListener";
	/**
	 * Counts personalization transactions that have begun but not yet ended; processTokenNum does
	 * the same for service-token processing.
	 */
	private int personalizeNum;
	private int processTokenNum;
	private Handler mHandler;


	public void onLicenseDataReceived(byte[] data) {
		
		try {
			LicenseStore licenseStore = new LicenseStore();
			// Decoded with the platform default charset.
			String licenseData = new String(data);
			DrmLog.d(TAG, "License data received" + licenseData);
			licenseStore.addLicense(licenseData, "");
			licenseStore.close();
		} catch (ErrorCodeException e) {
			DrmLog.e(TAG, "Failed to create License store: "
					+ e.getLocalizedMessage());
		}

	}

	public void onTransactionBegin(TransactionType transactionType) {
		DrmLog.d(TAG, "BEGIN transaction of type " + transactionType);
		if (transactionType == TransactionType.PERSONALIZATION) {
			personalizeNum++;
		} else if (transactionType == TransactionType.SERVICE_TOKEN_PROCESSING)
			processTokenNum++;

	}

	public void onTransactionEnd(TransactionType transactionType,
			int resultCode, String resultString, String arg3) {

		DrmLog.d(TAG, "END transaction of type " + transactionType + "\t" + 
					"result code" + resultCode + "\t" + "result string " + resultString);
		boolean notifyError = false;
		Message msg = new Message();
		if (transactionType == TransactionType.PERSONALIZATION) {
			personalizeNum--;
			DrmLog.d(TAG, "Personalize number:" + personalizeNum);
			// personalize end event
			msg.what = 7;
			msg.arg1 = resultCode;

			// While there have another personalization request,donot notify
			// error
			if (personalizeNum == 0) {
				DrmLog.d(TAG, "Has completed personalize process,exit method");
				notifyError = resultCode < 0;
				mHandler.sendMessage(msg);
			} else {
				notifyError = false;
			}
		} else if (transactionType == TransactionType.SERVICE_TOKEN_PROCESSING) {
			processTokenNum--;
			// token process event
			msg.what = 8;
			msg.arg1 = resultCode;
			DrmLog.d(TAG, "Process token number:" + processTokenNum);
			if (processTokenNum == 0) {
				DrmLog.d(TAG, "Has completed token process,exit method");
				notifyError = resultCode < 0;
				mHandler.sendMessage(msg);
			} else {
				notifyError = false;
			}
		}

		// Other transaction types leave notifyError false and send nothing.
		if (notifyError) {
			DrmLog.e(TAG, "Process  error,onTransaction code:" + resultCode);
			if (mHandler != null) {
				Message errorMsg = mHandler.obtainMessage();
				// drm error event
				errorMsg.what = 2;
				errorMsg.arg1 = resultCode;
				errorMsg.obj = resultString;
				mHandler.sendMessage(errorMsg);
			}
		}

	}

	public void onTransactionProgress(TransactionType transactionType,
			int arg1, int arg2) {
		DrmLog.d(TAG, "PROGRESS (notification of) transaction of type "
				+ transactionType + " \tstep" + arg1 + "  of " + arg2);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
}
