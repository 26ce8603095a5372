// Stand-in for the member SDK's LoginStatus (outside code that no registry may serve here): whether a
// sign-in call is under way.
package com.ali.auth.third.login.util;

public class LoginStatus {

    private static volatile boolean logining;

    public static void setLogining(boolean on) {
        logining = on;
    }

    public boolean isLogining() {
        return logining;
    }
}
