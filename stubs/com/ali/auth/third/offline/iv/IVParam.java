// Stand-in for the sign-in SDK's IVParam (outside code that no registry may serve here): the identity
// verification (SMS) request: number, verification token, validator and the code typed in.
package com.ali.auth.third.offline.iv;

public class IVParam {
    public String mobileNum;
    public String ivToken;
    public String validatorTag;
    public String checkCode;
}
