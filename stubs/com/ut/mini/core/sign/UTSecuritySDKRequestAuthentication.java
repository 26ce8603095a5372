// Stand-in for the UT analytics SDK's UTSecuritySDKRequestAuthentication (outside code that no registry
// may serve here): signs like UTBaseRequestAuthentication, with the given key.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication extends UTBaseRequestAuthentication {

    public UTSecuritySDKRequestAuthentication(String appkey, String authCode) {
        super(appkey, authCode);
    }
}
