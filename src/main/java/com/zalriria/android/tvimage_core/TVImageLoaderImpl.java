/*
 * Process-wide Glide-backed implementation of ITVImageLoader, reached through get(). init must run
 * first: it records the config and context, installs the URL validity handler, builds Glide from
 * GlideModuleConfig plus the config's log level, and registers the library's loaders. Until then,
 * every ITVImageLoader method returns without doing anything. Display and clear calls go to
 * TVGlideImageLoader, while pause, resume and cancel go straight to Glide's request manager for
 * the given context.
 */
package com.zalriria.android.tvimage_core;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalriria.android.tvimage_core.core.ImageValidityHandler;
import com.zalriria.android.tvimage_core.core.TVLibraryGlideModule;
import com.zalriria.android.tvimage_core.strategy.ImageUrlValidityHandler;
import com.zalriria.android.tvimage_core.target.TVDrawableTarget;
import com.zalriria.android.tvimage_core.target.TVViewTarget;
import com.zalriria.android.tvimage_loader.ITVImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageConfig;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TVImageLoaderImpl implements ITVImageLoader {
    /**
     * Set by the first init and never reset, so later init calls and their configs are ignored.
     */
    private boolean isInit = false;

    private Context appContext;
    private TVImageConfig imageConfig;

    /**
     * Read through getImageValidityHandlerList.
     */
    private List<ImageValidityHandler> imageValidityHandlerList = new ArrayList<>();

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private TVImageLoaderImpl() {

    }

    @Override
    public void init(Context context, TVImageConfig config) {
        if (isInit) {
            return;
        }
        isInit = true;
        imageConfig = config;
        appContext = context;

        // Clearing first leaves exactly one handler in the list.
        imageValidityHandlerList.clear();
        imageValidityHandlerList.add(new ImageUrlValidityHandler());

        GlideBuilder builder = new GlideBuilder();
        // No annotation processor generates this module set, so the app module's options and the library module's
        // ImageUrlBean loader are applied here.
        new GlideModuleConfig().applyOptions(context, builder);
        // Set after GlideModuleConfig has run, so the log level always comes from config.
        builder.setLogLevel(config.getLogLevel());
        try {
            // Glide accepts a tag id only before its first view target is used and throws after
            // that, so a failure here is printed instead of stopping init.
            ViewTarget.setTagId(R.id.tvimage_loader_tag_index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Glide.get on the next line returns this instance, so the library components are added to
        // the registry built from builder.
        Glide.init(context, builder);
        new TVLibraryGlideModule().registerComponents(context, Glide.get(context), Glide.get(context).getRegistry());
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void clearMemory(Context context) {
        if (!isInit) {
            return;
        }
        TVGlideImageLoader.clearMemory(context);
    }

    @Override
    public void clear(Object context, ImageView imageView) {
        if (!isInit) {
            return;
        }
        // Only Context and Fragment are handled, and any other object is ignored; a detached
        // fragment's getContext returns null.
        if (context instanceof Context) {
            TVGlideImageLoader.clear((Context) context, imageView);
        } else if (context instanceof Fragment) {
            TVGlideImageLoader.clear(((Fragment) context).getContext(), imageView);
        }
    }

    @Override
    public void show(TVImage.Builder builder, ImageView imageView) {
        if (!isInit) {
            return;
        }
        TVGlideImageLoader.show(new TVGlideImageLoader.Config(builder), imageView);
    }

    @Override
    public void show(TVImage.Builder builder, TVImageTarget target) {
        if (!isInit) {
            return;
        }

        // A view target that has a view loads into it; one without a view loads as a drawable at
        // its width and height. A null target is ignored.
        if (target instanceof TVImageViewTarget) {
            TVImageViewTarget t = (TVImageViewTarget) target;
            if (t.getView() != null) {
                TVGlideImageLoader.show(new TVGlideImageLoader.Config(builder), new TVViewTarget(t));
            } else {
                TVGlideImageLoader.show(new TVGlideImageLoader.Config(builder), new TVDrawableTarget(t.getWidth(), t.getHeight(), target));
            }
        } else if (target != null) {
            TVGlideImageLoader.show(new TVGlideImageLoader.Config(builder), new TVDrawableTarget(target));
        }
    }

    @Override
    public void pauseRequests(Context context) {
        if (!isInit) {
            return;
        }
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!isInit) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    @Override
    public void cancelRequests(Context context) {
        if (!isInit) {
            return;
        }
        // onStop pauses this manager's in-progress loads as a lifecycle stop would, without
        // clearing them.
        Glide.with(context).onStop();
    }

    /**
     * Returns false before init, when no config is held.
     */
    public boolean checkImageSize() {
        if (imageConfig != null) {
            return imageConfig.isCheckImageSize();
        }
        return false;
    }

    public void log(String msg) {
        TVImage.getInstance().log(msg);
    }

    public List<ImageValidityHandler> getImageValidityHandlerList() {
        return imageValidityHandlerList;
    }

    /**
     * Call only after init, since imageConfig is null before it.
     */
    public float getMemoryScreenRate() {
        return imageConfig.getMemoryScreenRate();
    }

    public boolean isDebug() {
        if (imageConfig == null) {
            return false;
        }
        return imageConfig.isDebugMode();
    }

    /**
     * Holder is initialized on the first call, so the JVM creates the instance lazily and exactly
     * once.
     */
    public static TVImageLoaderImpl get() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final TVImageLoaderImpl INSTANCE = new TVImageLoaderImpl();
    }
}
