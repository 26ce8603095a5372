// Stand-in for the mtop SDK's NetworkCallback (outside code that no registry may serve here).
package mtopsdk.network;

import mtopsdk.network.domain.Response;

public interface NetworkCallback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, Exception e);

    void onCancel(Call call);
}
