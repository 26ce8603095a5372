/*
 * Runs lottery requests as a lazily created singleton. An activity lookup checks the event key and
 * then passes the request to TopServiceAccessorBase. An award request first asks whether the
 * lottery may be shown, then gets a machine id, then sends the award query stamped with the
 * current time. A null listener makes a call return with no effect. Every other failure reaches
 * the caller through the listener's onError or onAuthExpire. init stores the result of a device id
 * lookup in equipmentInfo.
 */
package com.de.aligame.core.tv.bz.promotion;

import android.text.TextUtils;

import com.de.aligame.core.tv.exception.BaodianBzExceptionInfo;
import com.de.aligame.core.tv.top.BdSdkException;
import com.de.aligame.core.tv.top.TopServiceAccessorBase;
import com.taobao.api.internal.util.LogUtils;

/**
 * 提供以下功能
 * <ul>
 * <li>App抽奖，包含可抽奖校验和抽奖结果查询</li>
 * </ul>
 */
public class PromotionServiceBase {
    /**
     * Null until the first getInstance call creates it; after that it holds the one shared
     * instance.
     */
    private static PromotionServiceBase mInstance;

    private EquipmentInfo equipmentInfo;

    /**
     * <p>
     * 描述: 获取抽奖类单例实例.
     *
     * @return PromotionServiceBase 对象
     */
    public static PromotionServiceBase getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check under the
        // class lock stops two threads that both saw null from each building an instance.
        if (null == mInstance) {
            synchronized (PromotionServiceBase.class) {
                if (null == mInstance) {
                    mInstance = new PromotionServiceBase();
                }
            }
        }
        return mInstance;
    }

    /**
     * <p>
     * 描述: 默认构造函数
     */
    private PromotionServiceBase() {
    }

    /**
     * <p>
     * 描述: 初始化操作，查询设备标识。
     */
    public void init() {
        // Called with no listener, so only the returned EquipmentInfo is kept.
        equipmentInfo = EquipmentInfo.queryMachineId(null);
    }

    /**
     * <p>
     * 描述: 根据eventKey获取活动信息
     *
     * @param eventKey 活动关键字
     * @param listener 查询回调接口
     */
    public void getActivitiesInfo(String eventKey, TopServiceAccessorBase.OnReceiveActivitiesInfoCallback listener) {
        // An empty or null event key is reported to the listener with code 10003 before the call
        // returns, so no remote request is made.
        if (listener == null || isEventKeyHasException(eventKey, listener)) {
            return;
        }
        TopServiceAccessorBase.getInstance().getActivityInfo(eventKey, listener);
    }

    /**
     * <p>
     * 描述: 带抽奖权限校验的抽奖结果查询方法
     *
     * @param eventKey     活动关键字
     * @param confirmKey   抽奖用户标识
     * @param channel      抽奖场景
     * @param market       抽奖环节
     * @param behaviorKey  行为关键字
     * @param listener     查询回调接口
     */
    public void getAwardWithPermissonCheckUp(final String eventKey, final String confirmKey, final String channel,
                                             final String market, final String behaviorKey,
                                             final TopServiceAccessorBase.OnReceiveAwardResultCallback listener) {
        if (listener == null || isEventKeyHasException(eventKey, listener)) {
            return;
        }

        // The award query starts only inside this callback, so no award is requested until the
        // permission check answers yes.
        TopServiceAccessorBase.getInstance().queryIfAllowShowLottery(eventKey,
                new TopServiceAccessorBase.OnIfAllowToShowLotteryCallback() {

            @Override
            public void onResult(boolean isAllowed) {
                if (isAllowed) {
                    getAwardResult(eventKey, confirmKey, channel, market, behaviorKey, listener);
                } else {
                    // A refusal reaches the caller as an error with code NOT_ALLOWED, not as an
                    // empty award.
                    listener.onError("NOT_ALLOWED", "show lottery is not allowed");
                }
            }

            // Errors and auth expiry from the permission check go straight to the caller's
            // listener unchanged.
            @Override
            public void onError(String errCode, String errMsg) {
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onAuthExpire();
            }
        });
    }

    /**
     * <p>
     * 描述: 检查活动关键字是否合法
     *
     * @param eventKey 活动关键字
     */
    private void checkEventKeyException(String eventKey) throws BdSdkException {
        // TextUtils.isEmpty is true for both null and the empty string, so both are rejected.
        if (TextUtils.isEmpty(eventKey)) {
            // The enum does not override toString, so the message is the constant's name.
            throw new BdSdkException(BaodianBzExceptionInfo.BE_GET_LOTTERY_NO_EVENT_KEY.getErrCode(),
                BaodianBzExceptionInfo.BE_GET_LOTTERY_NO_EVENT_KEY.toString());
        }

    }

    /**
     * <p>
     * 描述: 获取抽奖结果
     */
    private void getAwardResult(final String eventKey, final String confirmKey, final String channel,
                                final String market, final String behaviorKey,
                                final TopServiceAccessorBase.OnReceiveAwardResultCallback listener) {

        // Repeats the entry checks because this runs later, inside the permission callback.
        if (listener == null || isEventKeyHasException(eventKey, listener)) {
            return;
        }

        // Creates an empty EquipmentInfo if init was never called; the machine id below comes from
        // the static lookup either way.
        if (equipmentInfo == null) {
            equipmentInfo = new EquipmentInfo();
        }
        EquipmentInfo.queryMachineId(new EquipmentInfo.OnUniqueIdObtainedListener() {
            @Override
            public void onUniqueIdObtained(String machineId) {

                // This check and the next one test opposite conditions, so exactly one runs: an
                // empty id becomes error 10001, and a present id sends the award query.
                if (TextUtils.isEmpty(machineId)) {
                    LogUtils.v("machine null id = " + machineId);
                    listener.onError(BaodianBzExceptionInfo.BE_UNIQUE_ID_ERR.getErrCode(),
                        BaodianBzExceptionInfo.BE_UNIQUE_ID_ERR.toString());
                }

                if (!TextUtils.isEmpty(machineId)) {
                    LogUtils.v("machine id = " + machineId);
                    // The timestamp is taken when the machine id arrives, not when the caller made
                    // the request.
                    TopServiceAccessorBase.getInstance().getAwardResult(eventKey, System.currentTimeMillis(),
                        confirmKey, channel, market, behaviorKey, listener, machineId);
                }
            }
        });
    }

    /**
     * <p>
     * 描述: 检查eventkey是否有异常
     *
     * @param eventKey
     * @param errorListener
     * @return boolean
     */
    private boolean isEventKeyHasException(String eventKey, TopServiceAccessorBase.IOnError errorListener) {
        // Turns the checked exception into a listener callback; true means the error has already
        // been reported and the caller should stop.
        boolean isException = false;
        try {
            checkEventKeyException(eventKey);
        } catch (BdSdkException e) {
            errorListener.onError(e.getErrCode(), e.getErrMessage());
            isException = true;
        }
        return isException;
    }
}
