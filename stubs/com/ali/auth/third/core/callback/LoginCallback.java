// Stand-in for the member SDK's LoginCallback (outside code that no registry may serve here).
package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
