// Stand-in for the mtop SDK's network Call (outside code that no registry may serve here): the network
// layer that an app may plug in with MtopSetting.setCallFactoryImpl.
package mtopsdk.network;

import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;

public interface Call {

    Request request();

    Response execute() throws Exception;

    void enqueue(NetworkCallback callback);

    void cancel();

    interface Factory {
        Call newCall(Request request);
    }
}
