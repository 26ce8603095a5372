/*
 * Holds one value per item status (sleep, wake, focus, other), and getData picks one by a
 * StatusType integer. The setters fill unset statuses from earlier ones, so the order of calls
 * matters.
 */
package com.zalriria.android.tvviews.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于item不同模块单独设置状态
 *
 */
public class StatusData<T> {

    private T sleep;
    private T wake;
    private T focus;
    private T other;

    /**
     * Raw-typed factory that leaves all four values null.
     */
    public static StatusData DEFAULT() {
        return new StatusData();
    }
    public static StatusData DEFAULT(Object data) {
        return new StatusData().setSleep(data);
    }

    /**
     * Sleep also fills every status that is still null. For example, setSleep("A") on an empty
     * object sets all four values to "A".
     */
    public StatusData<T> setSleep(T sleep) {
        this.sleep = sleep;
        if (wake == null)
            wake = sleep;
        if (focus == null)
            focus = sleep;
        if (other == null)
            other = sleep;
        return this;
    }

    /**
     * Replaces focus and other values that are null or still the same reference as sleep, and
     * leaves explicitly set ones alone. For example, setSleep("A").setWake("B") gives focus and
     * other "B". The check uses ==, so a distinct but equal object counts as set.
     */
    public StatusData<T> setWake(T wake) {
        this.wake = wake;
        if (focus == null || focus == sleep)
            focus = wake;
        if (other == null || other == sleep)
            other = wake;
        return this;
    }

    /**
     * Sets only focus. Calling setWake afterwards keeps it unless it is the same reference as
     * sleep.
     */
    public StatusData<T> setFocus(T focus) {
        this.focus = focus;
        return this;
    }

    public StatusData<T> setOther(T other) {
        this.other = other;
        return this;
    }

    public T getData(@StatusData.StatusType int position) {
        switch (position) {
            case StatusData.StatusType.WAKE:
                return wake;
            case StatusData.StatusType.FOCUS:
                return focus;
            case StatusData.StatusType.OTHER:
                return other;
            case StatusData.StatusType.SLEEP:
            // Any unknown status falls back to the sleep value.
            default:
                return sleep;
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
        /**
         * Item组件休眠状态，一般指失去蒙层之类的高亮效果
         */
        int SLEEP = 0x0;
        /**
         * Item组件唤醒状态，一般指蒙层显示
         */
        int WAKE = 0x1;
        /**
         * Item组件焦点获取状态
         */
        int FOCUS = 0x2;
        /**
         * Item组件特殊状态（脏数据，异常状态）
         */
        int OTHER = 0x3;
    }

}
