package com.yunos.tvtaobao.tvbuildorder.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Told of the key that closed the checkout's QR code dialog; true when it handled the key. */
public interface QRCodeKeyListener {
    boolean onQRCodeKey(DialogInterface dialog, int keyCode, KeyEvent event);
}
