// Stand-in for the remote business SDK's RemoteLogin (outside code that no registry may serve here): the
// login implementation registered per mtop instance; a valid session it reports is put on the instance.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

import java.util.HashMap;
import java.util.Map;

public class RemoteLogin {

    private static final Map<String, IRemoteLogin> impls = new HashMap<String, IRemoteLogin>();

    public static synchronized void setLoginImpl(Mtop mtop, IRemoteLogin impl) {
        impls.put(mtop.getInstanceId(), impl);
    }

    public static synchronized IRemoteLogin getLogin(Mtop mtop) {
        return impls.get(mtop.getInstanceId());
    }

    public static boolean isSessionValid(Mtop mtop, String userInfo) {
        return isSessionValid(mtop);
    }

    public static boolean isSessionValid(Mtop mtop) {
        IRemoteLogin impl = getLogin(mtop);
        if (impl == null || !impl.isSessionValid()) return false;
        LoginContext ctx = impl.getLoginContext();
        if (ctx != null) mtop.registerSessionInfo(ctx.sid, ctx.userId);
        return true;
    }
}
