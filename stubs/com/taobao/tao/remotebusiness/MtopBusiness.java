// Stand-in for the remote business SDK's MtopBusiness (outside code that no registry may serve here): an
// MtopBuilder whose answer goes to an IRemoteBaseListener (success, business error or system error).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class MtopBusiness extends MtopBuilder {

    private IRemoteBaseListener remoteListener;
    private int requestType;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(MtopRequest request, String ttid) {
        return build(Mtop.getMtopInstance(Mtop.INNER), request, ttid);
    }

    public static MtopBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        remoteListener = listener;
        return this;
    }

    public void startRequest() {
        startRequest(0);
    }

    public void startRequest(final int requestType) {
        this.requestType = requestType;
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (remoteListener == null) return;
                // In this stub pojo is always null, unlike the SDK, which passes the response data
                // parsed into the output class given when the request starts.
                if (response.isApiSuccess()) remoteListener.onSuccess(requestType, response, null, reqContext);
                else if (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid())
                    remoteListener.onSystemError(requestType, response, reqContext);
                else remoteListener.onError(requestType, response, reqContext);
            }
        });
    }
}
