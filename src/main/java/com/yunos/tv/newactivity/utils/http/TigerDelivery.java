/*
 * Moves request lifecycle events onto the Android main thread. Each delivery method posts a
 * Runnable to one Handler bound to the main Looper, so callbacks run on the UI thread in posting
 * order, whatever thread calls in. One process-wide instance is created lazily through a holder
 * class. Every delivery does nothing when there is no callback.
 */
package com.yunos.tv.newactivity.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

public class TigerDelivery {
    private Handler mDeliveryHandler = null;

    private TigerDelivery() {
        mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance is built when this class is first loaded, on the first
     * getInstance call, and class loading makes that initialization happen once across threads.
     */
    private static class TigerDeliveryObj{
        private static TigerDelivery mTigerDeliveryObj = new TigerDelivery();
        public static TigerDelivery getTigerDeliveryInstance(){
            return mTigerDeliveryObj;
        }
    }

    public static TigerDelivery getInstance() {
        return TigerDeliveryObj.getTigerDeliveryInstance();
    }

    /**
     * Unlike the other methods, the callback comes in as an argument rather than being read from
     * the request.
     */
    public <T> void deliveryOnPreExecute(final TigerRequest<T> tigerReqeuest,
            final RequestCallback<T> callback) {
        mDeliveryHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onPreExecute(tigerReqeuest);
                }
            }

        });
    }

    public <T> void deliverySuccessResult(final TigerRequest<T> tigerReqeuest,
            final T result) {
        mDeliveryHandler.post(new Runnable() {

            @Override
            public void run() {
                // The callback is read when the Runnable runs on the main thread, not when it is
                // posted, so whatever callback the request holds at that moment gets the result.
                RequestCallback<T> callback = tigerReqeuest
                        .getRequestCallback();
                if (callback != null) {
                    // onSuccess runs before onAfterExecute, which receives the result and a null
                    // exception; the failure path mirrors this with a null result.
                    callback.onSuccess(tigerReqeuest, result);
                    callback.onAfterExecute(tigerReqeuest, result, null);
                }
            }

        });
    }

    public <T> void deliveryFailureResult(final TigerRequest<T> tigerReqeuest,
            final TigerHttpException e) {
        mDeliveryHandler.post(new Runnable() {

            @Override
            public void run() {
                RequestCallback<T> callback = tigerReqeuest
                        .getRequestCallback();
                if (callback != null) {
                    callback.onFailure(tigerReqeuest, e);
                    callback.onAfterExecute(tigerReqeuest, null, e);
                }
            }

        });
    }

    public <T> void deliveryOnLoading(final TigerRequest<T> tigerReqeuest,
            final long totalCount, final long currCount) {
        mDeliveryHandler.post(new Runnable() {

            @Override
            public void run() {
                RequestCallback<T> callback = tigerReqeuest
                        .getRequestCallback();
                if (callback != null) {
                    // totalCount goes to the count parameter and currCount to progress.
                    callback.onLoading(tigerReqeuest, totalCount, currCount);
                }
            }
        });
    }
}
