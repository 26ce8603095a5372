package com.yunos.tv.core;

import android.content.Context;
import android.content.Intent;

import com.yunos.zalriria.asr.ASRService;

/**
 * The start's work that waits until the home page is shown (the home pages call it a second after
 * they open, so the first frame is not held up).
 */
public class AppInitializer {

    /** Starts the voice service, so that what the user says reaches the app from now on. */
    public static void doInitAfterHome() {
        Context context = CoreApplication.getApplication();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, ASRService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
