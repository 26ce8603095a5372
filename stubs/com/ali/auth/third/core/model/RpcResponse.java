// Stand-in for the sign-in SDK's RpcResponse (outside code that no registry may serve here): a gateway
// answer, its code, message and value.
package com.ali.auth.third.core.model;

public class RpcResponse {
    public int code;
    public String message;
    public Object returnValue;
}
