/*
 * Serves promotion requests as a singleton that checks the event key and then delegates to
 * TopServiceAccessor. An empty key is reported through the listener's onError, and a null listener
 * makes a call return silently. The award path runs in three steps: it asks whether the lottery
 * may be shown, then obtains the machine id through EquipmentInfo, then requests the award with
 * the current time and that id. init warms the machine-id cache so the later lookup can usually
 * answer from memory.
 */
package com.de.aligame.core.tv.bz.promotion;

import android.text.TextUtils;

import com.de.aligame.core.tv.exception.BaodianBzExceptionInfo;
import com.de.aligame.core.tv.top.BdSdkException;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.taobao.api.internal.util.LogUtils;

public class PromotionService {

    /**
     * The second null check inside the lock stops two racing first calls from creating two
     * instances.
     */
    public static PromotionService getInstance() {
        if (mInstance == null) {
            synchronized (PromotionService.class) {
                if (mInstance == null) {
                    mInstance = new PromotionService();
                }
            }
        }
        return mInstance;
    }

    private static PromotionService mInstance;

    private EquipmentInfo equipmentInfo;

    private PromotionService(){

    }

    /**
     * Calls queryMachineId with a null listener, so the id is fetched and cached without anyone
     * being notified.
     */
    public void init() {
        PromotionServiceBase.getInstance().init();
        equipmentInfo = EquipmentInfo.queryMachineId(null);
    }

    public void getActivitiesInfo(final String eventKey,
                                  final TopServiceAccessor.OnReceiveActivitiesInfoCallback listener) {

        // A null listener returns at once, since there is nowhere to report a result. An empty key
        // is reported through listener.onError before returning.
        if( listener==null || isEventKeyHasException(eventKey, listener)){
            return;
        }

        TopServiceAccessor.getInstance().getActivityInfo(eventKey, listener);

    }

    /**
     * Only when the server reports that the lottery may be shown does this go on to request the
     * award. Errors and auth expiry are passed straight through to the caller's listener.
     */
    public void getAwardWithPermissonCheckUp(final String eventKey,
                                             final String confirmKey, final String channel, final String market,
                                             final String behaviorKey,
                                             final TopServiceAccessor.OnReceiveAwardResultCallback listener) {


        if (listener==null || isEventKeyHasException(eventKey, listener)) {
            return;
        }

        TopServiceAccessor.getInstance().queryIfAllowShowLottery(eventKey,
                new TopServiceAccessor.OnIfAllowToShowLotteryCallback() {

                    @Override
                    public void onError(String errorCode,
                                        String errorMessage) {
                        listener.onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onAuthExpire() {
                        listener.onAuthExpire();
                    }

                    @Override
                    public void onResult(boolean isShowLottery) {
                        if (isShowLottery) {

                            getAwardResult(eventKey, confirmKey, channel,
                                    market, behaviorKey, listener);

                        } else {
                            // A refusal is reported as an error with code NOT_ALLOWED, not as a
                            // separate result.
                            listener.onError("NOT_ALLOWED",
                                    "show lottery is not allowed"
                            );
                        }
                    }
                });

    }

    /**
     * Null and empty keys both fail, because TextUtils.isEmpty treats them alike.
     */
    private void checkEventKeyException(String eventKey) throws BdSdkException {
        if (TextUtils.isEmpty(eventKey)) {
            throw new BdSdkException(BaodianBzExceptionInfo.BE_GET_LOTTERY_NO_EVENT_KEY.getErrCode(),
                    BaodianBzExceptionInfo.BE_GET_LOTTERY_NO_EVENT_KEY.toString());
        }
    }

    private void getAwardResult(final String eventKey,
                                final String confirmKey, final String channel, final String market,
                                final String behaviorKey,
                                final TopServiceAccessor.OnReceiveAwardResultCallback listener) {

        if (listener==null || isEventKeyHasException(eventKey, listener)) {
            return;
        }

        if (equipmentInfo == null) {
            equipmentInfo = new EquipmentInfo();
        }
        // This callback runs on the calling thread when the id is cached, and on the EquipmentInfo
        // worker thread otherwise.
        EquipmentInfo.queryMachineId(new EquipmentInfo.OnUniqueIdObtainedListener() {
            @Override
            public void onUniqueIdObtained(String uniqueId) {

                // A null or empty id ends the request with BE_UNIQUE_ID_ERR. The award call below
                // runs only for a non-empty id.
                if (TextUtils.isEmpty(uniqueId)) {
                    LogUtils.v("machine null id = " + uniqueId);
                    listener.onError(BaodianBzExceptionInfo.BE_UNIQUE_ID_ERR.getErrCode(),BaodianBzExceptionInfo.BE_UNIQUE_ID_ERR.toString());
                }
                if (!TextUtils.isEmpty(uniqueId)) {
                    LogUtils.v("machine id = " + uniqueId);
                    // The current wall-clock time in milliseconds is sent with each award request.
                    TopServiceAccessor.getInstance().getAwardResult(eventKey,
                            System.currentTimeMillis(), confirmKey, channel, market,
                            behaviorKey,

                            listener,
                            uniqueId);


                }
            }
        });
    }

    /**
     * 是否eventKey有问题
     *
     * @return true，有问题，false，没有问题
     */
    private boolean isEventKeyHasException(String eventKey,
                                           TopServiceAccessor.IOnError listener) {
        // Turns the exception from checkEventKeyException into an onError call. A true result
        // tells the caller to stop.
        boolean result;
        try {
            checkEventKeyException(eventKey);
            result = false;
        } catch (BdSdkException e) {
            listener.onError(e.getErrCode(), e.getErrMessage());
            result = true;
        }

        return result;

    }
}
