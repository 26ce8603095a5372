// Stand-in for the member SDK's KernelContext (outside code that no registry may serve here).
package com.ali.auth.third.core.context;

import android.content.Context;

import com.ali.auth.third.core.service.CredentialService;
import com.ali.auth.third.core.service.impl.CredentialManager;

public class KernelContext {
    public static volatile Context context;
    public static CredentialService credentialService = CredentialManager.INSTANCE;
    public static MemberExecutorService executorService = new MemberExecutorService();
}
