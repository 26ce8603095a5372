// Stand-in for the device SSO SDK's SsoManager (outside code that no registry may serve here): the token
// that apps on a device share, kept here in the app's preferences. It starts empty (logged out); a token
// is there only once a login shared it.
package com.taobao.android.sso;

import android.content.Context;
import android.content.SharedPreferences;

public class SsoManager {

    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }

    private final SharedPreferences prefs;

    public SsoManager(Context context) {
        prefs = context.getSharedPreferences("sso_stand_in", Context.MODE_PRIVATE);
    }

    public synchronized void share(String type, String token, String nick, String avatar) {
        prefs.edit().putString(type + ".token", token).putString(type + ".nick", nick).putString(type + ".avatar", avatar)
                .putLong(type + ".time", System.currentTimeMillis()).apply();
    }

    public synchronized String[] get(String type) {
        String token = prefs.getString(type + ".token", null);
        if (token == null) return null;
        return new String[]{token, prefs.getString(type + ".nick", null), prefs.getString(type + ".avatar", null),
                String.valueOf(prefs.getLong(type + ".time", 0))};
    }

    public synchronized void clear(String type) {
        prefs.edit().remove(type + ".token").remove(type + ".nick").remove(type + ".avatar").remove(type + ".time").apply();
    }
}
