// Stand-in for the remote business SDK's IRemoteBaseListener (outside code that no registry may serve here).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context);

    void onError(int requestType, MtopResponse response, Object context);

    void onSystemError(int requestType, MtopResponse response, Object context);
}
