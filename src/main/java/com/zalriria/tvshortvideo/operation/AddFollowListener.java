/*
 * Network callback for a follow request on one user id. On success it marks that user as followed
 * in the shared daren header cache and then broadcasts a "fav.action" intent carrying type "add",
 * the user id and, while the owning UI shows a daren's videos, fromPage "daren". On error it shows
 * the response's error message as a long toast through the owner's context.
 */
package com.zalriria.tvshortvideo.operation;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;

class AddFollowListener implements NetworkClient.NetworkRequestListener{
    final OperationShortVideoUI outer;
    final String userId;

    AddFollowListener(OperationShortVideoUI outer, String userId) {
        this.outer = outer;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int reqId, NetworkResponse response) {
        Intent payIntent = new Intent("fav.action");
        payIntent.putExtra("type", "add");
        payIntent.putExtra("userId", userId);
        if (outer.isDarenVideo()) {
            payIntent.putExtra("fromPage", "daren");
        }

        OperationShortVideoUI.getInstance(outer.context);
        // The cached header is updated before the broadcast goes out.
        OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, true);
        outer.context.sendBroadcast(payIntent);

    }

    @Override
    public void onError(int errCode, NetworkResponse response) {
        Toast.makeText(outer.context, response.errorMsg, Toast.LENGTH_LONG).show();
    }
}
