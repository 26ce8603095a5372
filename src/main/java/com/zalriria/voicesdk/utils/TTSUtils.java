package com.zalriria.voicesdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.voicesdk.ASRNotify;

/**
 * The spoken greeting of a page that the system's voice assistant opened: shows the hint that the
 * page takes voice commands and speaks it through the voice service.
 */
public class TTSUtils {

    private static final TTSUtils INSTANCE = new TTSUtils();

    public static TTSUtils getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context) {
        String text = context.getString(R.string.voice_page_tip);
        TextView content = new TextView(context);
        content.setText(text);
        content.setGravity(Gravity.CENTER);
        content.setTextSize(22);
        content.setPadding(40, 30, 40, 30);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.show();
        ASRNotify.getInstance().playTTS(text);
    }
}
