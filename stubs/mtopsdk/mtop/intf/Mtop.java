// Stand-in for the mtop SDK's Mtop (outside code that no registry may serve here): one instance per id,
// holding the session that requests carry; build() makes a MtopBuilder that sends to the gateway.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

import java.util.HashMap;
import java.util.Map;

public class Mtop {

    public static final String INNER = "INNER";

    private static final Map<String, Mtop> instances = new HashMap<String, Mtop>();

    private final String instanceId;
    Context context;
    String ttid;
    volatile String sid;
    volatile String userId;
    volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop instance(Context context) {
        return instance(INNER, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(INNER, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        Mtop mtop = getMtopInstance(instanceId);
        if (context != null) mtop.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ttid != null) mtop.ttid = ttid;
        return mtop;
    }

    public static Mtop getMtopInstance(String instanceId) {
        synchronized (instances) {
            Mtop mtop = instances.get(instanceId);
            if (mtop == null) instances.put(instanceId, mtop = new Mtop(instanceId));
            return mtop;
        }
    }

    public String getInstanceId() {
        return instanceId;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid != null ? ttid : this.ttid);
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        sid = null;
        userId = null;
        return this;
    }

    volatile String deviceId;
    volatile boolean logEnabled = true;

    public Mtop registerDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Mtop logSwitch(boolean on) {
        logEnabled = on;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public Mtop switchEnvMode(EnvModeEnum mode) {
        if (mode != null) envMode = mode;
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return ttid;
    }
}
