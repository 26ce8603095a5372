// Stand-in for the UT analytics SDK's UTBaseRequestAuthentication (outside code that no registry may
// serve here): signs with an MD5 digest of the input and the secret.
package com.ut.mini.core.sign;

import java.security.MessageDigest;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {

    private final String appkey;
    private final String secret;

    public UTBaseRequestAuthentication(String appkey, String secret) {
        this.appkey = appkey;
        this.secret = secret;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }

    @Override
    public String getSign(String toSign) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((toSign + secret).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
