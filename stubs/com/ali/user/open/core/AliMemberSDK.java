// Stand-in for the member SDK's AliMemberSDK (outside code that no registry may serve here): hands out
// its services; the account binding service (UccService) asks the login gateway, as the sign-in
// stand-ins do, and binds nothing by itself.
package com.ali.user.open.core;

import com.ali.user.open.ucc.UccService;

public class AliMemberSDK {

    private static final UccService UCC = new UccService.Impl();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == UccService.class ? (T) UCC : null;
    }
}
