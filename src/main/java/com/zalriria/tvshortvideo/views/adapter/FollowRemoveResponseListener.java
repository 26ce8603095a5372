/*
 * Applies a successful remove-follow reply received through NetworkClient. It sets the unfollow
 * icon, sets the adapter's following to "false", updates the local status and broadcasts
 * "fav.action" with type "remove".
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

import rca.rc.zalriria.R;

class FollowRemoveResponseListener implements NetworkClient.NetworkRequestListener {
    final DarenHomeAdapter adapter;
    final DarenHomeAdapter.DarenHomeHeaderHolder headerHolder;

    FollowRemoveResponseListener(DarenHomeAdapter adapter, DarenHomeAdapter.DarenHomeHeaderHolder headerHolder) {
        this.adapter = adapter;
        this.headerHolder = headerHolder;
    }

    /**
     * Does nothing, so a failed request leaves following and the icon unchanged.
     */
    @Override
    public void onError(int code, NetworkResponse response) {
    }

    @Override
    public void onSuccess(int code, NetworkResponse response) {
        headerHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_focused);
        adapter.following = "false";
        Intent intent = new Intent("fav.action");
        intent.putExtra("type", "remove");
        intent.putExtra("userId", adapter.userId);
        OperationShortVideoUI.updateLocalDarenFollowingStatus(adapter.userId, false);
        adapter.mContext.sendBroadcast(intent);
    }
}
