// Stand-in for the update SDK's state (obfuscated outside code): whether its prompt is showing and whether an
// update is under way (cleared when the user declines or is told the app is up to date).
package com.gardevia.android;

public class A {

    static volatile boolean promptShowing;
    static volatile boolean updating;

    public static void d(boolean showing) {
        promptShowing = showing;
    }

    public static void c(boolean running) {
        updating = running;
    }
}
