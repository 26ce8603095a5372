// Stand-in for the member SDK's AutoLoginParam (outside code that no registry may serve here).
package com.ali.auth.third.offline.model;

public class AutoLoginParam {
    public String userId;
    public String token;
}
