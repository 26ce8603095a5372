// Stand-in for the member SDK's CredentialHelper (outside code that no registry may serve here).
package com.ali.auth.third.core.service.impl;

public class CredentialHelper {
    public static void clearCredential() {
        CredentialManager.INSTANCE.logout();
    }
}
