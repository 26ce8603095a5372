package com.zalriria.android.marketgames.dfw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

/**
 * Starts the board game: the host hands in its server calls, its image loader and its listener,
 * which the game screen (DfwActivity) and the game's dialogs use while the game runs.
 */
public class DfwLauncher {

    private static IDataRequest dataRequest;
    private static IImageLoader imageLoader;
    private static IEventListener eventListener;

    public static void launchGame(Context context, IDataRequest request, IImageLoader loader, IEventListener listener) {
        dataRequest = request;
        imageLoader = loader;
        eventListener = listener;
        Intent intent = new Intent(context, DfwActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static IDataRequest getDataRequest() {
        return dataRequest;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    static IEventListener getEventListener() {
        return eventListener;
    }

    /** A colour given as text ("#rrggbb"), or the fallback when it is missing or unreadable. */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
