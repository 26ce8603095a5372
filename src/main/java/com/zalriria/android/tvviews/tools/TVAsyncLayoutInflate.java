package com.zalriria.android.tvviews.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.tools.async.AsyncNamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates a layout on a worker thread and hands the view to the listener on the main thread.
 * The view is not attached to the parent, which only supplies the layout params. A layout that
 * fails off the main thread is inflated again on the main thread.
 */
public class TVAsyncLayoutInflate {

    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(AsyncNamedThreadFactory.newInstance("TVAsyncLayoutInflate"));

    private final LayoutInflater inflater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TVAsyncLayoutInflate(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, final ViewGroup parent, final OnInflateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = inflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    // Some views need a Looper; they are inflated on the main thread below.
                }
                final View inflated = view;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = inflated != null ? inflated : inflater.inflate(resid, parent, false);
                        callback.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }
}
