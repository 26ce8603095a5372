// Stand-in for the mtop SDK's PhoneInfo (outside code that no registry may serve here): device ids
// read from the system where Android gives them.
package mtopsdk.xstate.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneInfo {

    /**
     * This stub gives an empty string here, as getImsi does, while the SDK's own PhoneInfo reads
     * these ids through Android's telephony service.
     */
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            java.util.Enumeration<java.net.NetworkInterface> all = java.net.NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                byte[] mac = all.nextElement().getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
