// Stand-in for the update SDK's usage timer (obfuscated outside code): the time the prompt was last shown and
// hidden; nothing is sent anywhere.
package com.gardevia.android;

public class C {

    static volatile long resumedAt;
    static volatile long pausedAt;

    public static void b(long time) {
        resumedAt = time;
    }

    public static void c(long time) {
        pausedAt = time;
    }
}
