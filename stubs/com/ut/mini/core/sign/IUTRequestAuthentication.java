// Stand-in for the UT analytics SDK's IUTRequestAuthentication (outside code that no registry may serve here).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String toSign);
}
