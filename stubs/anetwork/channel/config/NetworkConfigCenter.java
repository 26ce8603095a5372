// Stand-in for the network SDK's NetworkConfigCenter (outside code that no registry may serve here):
// holds the switches.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean ssl = true, spdy = true, httpsValidation = true;

    public static void setSSLEnabled(boolean on) {
        ssl = on;
    }

    public static void setSpdyEnabled(boolean on) {
        spdy = on;
    }

    public static void setHttpsValidationEnabled(boolean on) {
        httpsValidation = on;
    }

    public static boolean isSSLEnabled() {
        return ssl;
    }
}
