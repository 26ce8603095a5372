// Stand-in for the Blitz SDK's LoginHelper (outside code that no registry may serve here): the login
// helper of the web-app container, one per process; it keeps the app context it was made with.
package com.yunos.tv.blitz.account;

import android.content.Context;

public class LoginHelper {

    private static LoginHelper instance;
    private final Context context;

    private LoginHelper(Context context) {
        this.context = context;
    }

    public static synchronized LoginHelper getJuLoginHelper(Context context) {
        if (instance == null) instance = new LoginHelper(context == null ? null : context.getApplicationContext());
        return instance;
    }
}
