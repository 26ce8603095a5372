// Stand-in for the Blitz SDK's BzJsCallImpAccountListener (outside code that no registry may serve
// here): a page's account calls. Login has no page of its own here (HY_FAILED); the token is the
// member SDK's current session id, so there is none while logged out.
package com.yunos.tv.blitz.account;

import android.content.Context;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tv.blitz.data.BzResult;

public class BzJsCallImpAccountListener {

    public String onAccountLogin(Context context, String params) {
        return new BzResult("HY_FAILED").toJsonString();
    }

    public String onAccountGetToken(Context context, String params, int callback) {
        BzResult result = new BzResult();
        if (CredentialManager.INSTANCE.isSessionValid()) {
            result.setSuccess();
            result.addData("token", CredentialManager.INSTANCE.getInternalSession().sid);
        }
        return result.toJsonString();
    }
}
