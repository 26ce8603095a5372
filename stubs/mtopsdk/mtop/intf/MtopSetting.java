// Stand-in for the mtop SDK's MtopSetting (outside code that no registry may serve here): keeps the
// settings that the app gives. The gateway that requests go to is not taken from the domains given
// here but from the system property "mtop.gateway" (this machine by default): see MtopBuilder. A call
// factory that the app registers carries the requests of its instance.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {

    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8089/gw";

    static final Map<String, String[]> domains = new HashMap<String, String[]>();
    static volatile String appVersion;
    static volatile String authCode;
    static volatile int appKeyIndex;
    static final Map<String, mtopsdk.network.Call.Factory> callFactories = new HashMap<String, mtopsdk.network.Call.Factory>();

    /** The gateway's base address: the system property "mtop.gateway", else this machine. */
    public static String getGateway() {
        return System.getProperty("mtop.gateway", DEFAULT_GATEWAY);
    }

    public static void setAppKeyIndex(int onlineIndex, int testIndex) {
        appKeyIndex = onlineIndex;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setAuthCode(String code) {
        authCode = code;
    }

    public static void setMtopDomain(String instanceId, String online, String pre, String test) {
        synchronized (domains) {
            domains.put(instanceId, new String[]{online, pre, test});
        }
    }

    /** The network layer that requests of this mtop instance go through (else HttpURLConnection). */
    public static void setCallFactoryImpl(String instanceId, mtopsdk.network.Call.Factory factory) {
        synchronized (callFactories) {
            callFactories.put(instanceId, factory);
        }
    }
}
