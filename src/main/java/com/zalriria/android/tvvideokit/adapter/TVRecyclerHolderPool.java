/*
 * Pre-fills a RecyclerView pool with view holders built ahead of use, so lists that share the pool
 * can take ready holders instead of creating them. prePutCache queues one task that runs the
 * equity loader first and then the goods loader. Both loaders come from subclasses, which pass
 * each built view to putCache along with its view type. Only tvClear empties the pool and cancels
 * a pending preload; the plain clear does nothing.
 */
package com.zalriria.android.tvvideokit.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;

import java.lang.reflect.Field;

public abstract class TVRecyclerHolderPool extends RecyclerView.RecycledViewPool {
    public static final int TYPE_GOOD_SCENE = 1;
    public static final int TYPE_EQUITY_SCENE = 2;

    public TVRecyclerHolderPool() {
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        return super.getRecycledView(viewType);
    }

    /**
     * 清理预创建的RecycledViewHolder
     */
    public void tvClear() {
        // Calls the pool's own clear directly, because this class's clear override does nothing.
        super.clear();
        AsyncUtil.get().purge(getCacheKey());
    }

    /**
     * 预创建RecycledViewHolder
     */
    public void prePutCache(final Context context) {
        try {
            // The task is tagged with this pool's hashCode, the key tvClear purges. The catch
            // covers only the scheduling call, not exceptions thrown inside the loaders.
            AsyncUtil.get().runAsync(getCacheKey(), new Runnable() {
                @Override
                public void run() {
                    loadCache(context, TYPE_EQUITY_SCENE);
                    loadCache(context, TYPE_GOOD_SCENE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCache(Context context, int type) {
        if (type == TYPE_GOOD_SCENE) {
            loadGoodCache(context);
        } else if (type == TYPE_EQUITY_SCENE) {
            loadEquityCache(context);
        }
    }

    protected void putCache(View view, int viewType) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TVRViewAdapter.TVRViewHolder viewHolder = new TVRViewAdapter.TVRViewHolder(view);
        try {
            // Sets the holder's private mItemViewType by reflection so that putRecycledView files
            // it under viewType. If this fails, the error is printed and the holder keeps its
            // default type.
            Field mItemViewTypeField = RecyclerView.ViewHolder.class.getDeclaredField("mItemViewType");
            mItemViewTypeField.setAccessible(true);
            mItemViewTypeField.set(viewHolder, viewType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Storage is limited by the pool's per-type capacity, which is set with
        // setMaxRecycledViews.
        putRecycledView(viewHolder);
    }

    public abstract void loadGoodCache(Context context);

    public abstract void loadEquityCache(Context context);

    private String getCacheKey() {
        return String.valueOf(hashCode());
    }

    /**
     * 忽略外部的clear调用，预创建的缓存只通过tvClear清理
     */
    @Override
    public void clear() {
    }
}
