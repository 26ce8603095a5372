package com.de.aligame.core.tv.top;

/**
 * Time stamped on every TOP request. The device clock is used: nothing in the SDK learns the
 * server's time.
 */
public class ServerTimeUtil {

    public static Long getTime() {
        return System.currentTimeMillis();
    }
}
