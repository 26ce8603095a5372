// Stand-in for the member SDK's CredentialService (outside code that no registry may serve here).
package com.ali.auth.third.core.service;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.Session;

public interface CredentialService {
    boolean isSessionValid();

    Session getSession();

    InternalSession getInternalSession();

    void logout();
}
