/*
 * Calls exactly one of ic's callbacks: online when UserManager.isLogin() is true, otherwise
 * offline, on the caller's thread.
 */
package com.zalriria.android.tvcommon.util;

public class LoginChecker {

    public interface ICheck {
        void online();

        void offline();
    }

    public static void check(ICheck ic) {
        if (UserManager.isLogin()) {
            ic.online();
        } else {
            ic.offline();
        }
    }
}
