package com.yunos.tvtaobao.tvshoppingbundle.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yunos.tvtaobao.tvshoppingbundle.dialog.TvShopDetailDialog;

/**
 * The TV-shopping channel's service: started with an item id it opens the goods' buy dialog over
 * whatever is on screen, which closes by itself. In simple mode (started by the channel alone, with no
 * page of the app) the dialogs show without their background picture.
 */
public class TvShopService extends Service {
    public static final String EXTRA_ITEM_ID = "itemId";
    public static final String EXTRA_SIMPLE_MODE = "simpleMode";

    private static boolean simpleMode;

    public static boolean isSimpleMode() {
        return simpleMode;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String itemId = intent == null ? null : intent.getStringExtra(EXTRA_ITEM_ID);
        if (itemId != null) {
            simpleMode = intent.getBooleanExtra(EXTRA_SIMPLE_MODE, false);
            TvShopDetailDialog dialog = new TvShopDetailDialog(this);
            dialog.setItemId(itemId);
            dialog.setAutoDismiss(true);
            dialog.show();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
