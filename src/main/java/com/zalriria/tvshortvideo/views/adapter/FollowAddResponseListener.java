/*
 * Applies a successful add-follow reply received through NetworkClient. Like the adapter's inline
 * follow success, it sets the focused follow icon, broadcasts "fav.action" with type "add" and
 * fromPage "daren", updates the local status, sets following to "true" and shows the success
 * dialog.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.tvshortvideo.bean.daren.AddFollowResult;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

import rca.rc.zalriria.R;

class FollowAddResponseListener implements NetworkClient.NetworkRequestListener {
    final DarenHomeAdapter adapter;
    final DarenHomeAdapter.DarenHomeHeaderHolder headerHolder;

    FollowAddResponseListener(DarenHomeAdapter adapter, DarenHomeAdapter.DarenHomeHeaderHolder headerHolder) {
        this.adapter = adapter;
        this.headerHolder = headerHolder;
    }

    /**
     * Does nothing, so a failed request leaves following and the icon as they were.
     */
    @Override
    public void onError(int code, NetworkResponse response) {
    }

    @Override
    public void onSuccess(int code, NetworkResponse response) {
        AddFollowResult addFollowResult = JSON.parseObject(response.jsonData, AddFollowResult.class);
        headerHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_focused);
        Intent intent = new Intent("fav.action");
        intent.putExtra("type", "add");
        intent.putExtra("userId", adapter.userId);
        intent.putExtra("fromPage", "daren");
        OperationShortVideoUI.updateLocalDarenFollowingStatus(adapter.userId, true);
        adapter.mContext.sendBroadcast(intent);
        // Writes straight into the adapter's package-private field, which the header's focus and
        // click listeners read at their next event.
        adapter.following = "true";
        adapter.dialog.show();
    }
}
