// Stand-in for the account binding SDK's UccCallback (outside code that no registry may serve here).
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String site, Map resultMap);

    void onFail(String site, int code, String msg);
}
