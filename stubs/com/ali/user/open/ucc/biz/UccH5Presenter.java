// Stand-in for the member SDK's UccH5Presenter (outside code that no registry may serve here): the
// binding page at the bundle's "url" is not shown; the binding it asks for is sent to the login gateway
// ({login.gateway}/ucc/bind), whose answer alone decides success or failure.
package com.ali.user.open.ucc.biz;

import android.app.Activity;
import android.os.Bundle;

import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;

public class UccH5Presenter {

    public static void openUrl(Activity activity, Bundle bundle, UccCallback callback) {
        String url = bundle == null ? null : bundle.getString("url");
        String site = bundle == null ? null : bundle.getString("site");
        UccService.Impl.call("ucc/bind", site, "url=" + UccService.Impl.enc(url), callback);
    }
}
