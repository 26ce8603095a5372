/*
 * Handles the reply to a follow request made for a DarenVideoListView. On success it shows the
 * focused followed icon, sets following to "true", stores the follow through OperationShortVideoUI
 * and broadcasts a "fav.action" intent of type "add" carrying userId. Errors change nothing.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

import rca.rc.zalriria.R;

class DarenFollowAddCallback implements NetworkClient.NetworkRequestListener {
    final DarenVideoListView listView;

    DarenFollowAddCallback(DarenVideoListView view) {
        this.listView = view;
    }

    public void onSuccess(int i, NetworkResponse networkResponse) {
        this.listView.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_focused);
        this.listView.following = "true";
        Intent intent = new Intent("fav.action");
        intent.putExtra("type", "add");
        intent.putExtra("userId", this.listView.userId);
        
        OperationShortVideoUI.getInstance(this.listView.getContext());
        OperationShortVideoUI.updateLocalDarenFollowingStatus(this.listView.userId, true);
        // The broadcast goes out last, so receivers, the list view's own included, see the updated
        // state.
        this.listView.getContext().sendBroadcast(intent);
    }

    public void onError(int i, NetworkResponse networkResponse) {
    }
}
