/*
 * Releases and restores the images of activities whose class carries ImageRelease, driven by
 * activity lifecycle callbacks registered in init. When an annotated activity stops,
 * hideAllImageView swaps each qualifying ImageView's picture for a default background and sets a
 * release-flag tag on it. If the activity is not finishing, its key also goes into hasStopList.
 * When that activity starts again, showAllImageView reloads each flagged view from the
 * TVImage.Builder that applyReleaseImageView stored in its tag. A view qualifies only if it is
 * visible on screen, holds a drawable, has a builder tag whose model is a non-empty String, and
 * passes the annotation's size limits.
 */
package com.zalriria.android.tvimage_loader.release;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.yunos.voice.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 图片资源释放工具类。 <p>
 * 针对图片资源做临时释放，而后进行图片资源恢复。
 * </p>
 *
 */
public class TVImagerRelease {

    /**
     * 屏幕宽度的60%
     */
    public static final float WIDTH_RELEASE = 0.6F;
    /**
     * 屏幕高度的60%
     */
    public static final float HEIGHT_RELEASE = 0.6F;

    // 纪录了调用onStop方法的Activity
    private List<String> hasStopList = new LinkedList<>();

    /**
     * 初始化Application生命周期回调，以实现对于图片的临时释放和恢复。
     *
     * @param context
     */
    public void init(Context context) {
        // Only an Application can register lifecycle callbacks, so any other Context makes init a
        // no-op and no image is ever released or restored.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only activities recorded by onActivityStopped are restored, so the first
                    // start after creation does nothing here. The key is removed after restoring,
                    // so a later start without a stop does not reload again.
                    if (hasStopList.contains(getActivityHash(activity))) {
                        showAllImageView(activity);
                        hasStopList.remove(getActivityHash(activity));
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // A finishing activity is not recorded because it will not start again.
                    // hideAllImageView still runs and, seeing isFinishing, clears the drawables
                    // instead of marking them for reload.
                    if (!activity.isFinishing()) {
                        hasStopList.add(getActivityHash(activity));
                    }
                    hideAllImageView(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Drops the key of an activity destroyed while stopped, so hasStopList does
                    // not keep keys of dead activities.
                    hasStopList.remove(getActivityHash(activity));
                }
            });
        }
    }

    /**
     * The class name plus the instance's hashCode gives two live instances of the same class
     * different keys unless their hash codes collide.
     */
    private String getActivityHash(Activity activity) {
        return activity.getClass().getName() + "@" + activity.hashCode();
    }

    /**
     * 绑定需要参与释放和恢复的ImageView。
     *
     * @param builder   图片加载接口
     * @param activity  图片所在Activity
     * @param imageView 图片控件
     */
    public void applyReleaseImageView(Activity activity, TVImage.Builder builder, View imageView) {
        if (builder == null || activity == null || imageView == null) {
            return;
        }
        try {
            ImageRelease release = getImageRelease(activity);
            // Unannotated activities take no part, so their views never get the builder tag and
            // deepFindAllImageView never collects them.
            if (release == null) {
                return;
            }
            if (imageView instanceof ImageView) {
                // The stored builder is what deepFindAllImageView checks for a String model and
                // what showAllImageView reuses to reload; views that are not ImageViews are
                // ignored.
                imageView.setTag(R.id.tvimage_loader_tag_release, builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复显示Activity中的所有图片。
     *
     * @param activity 指定Activity
     */
    private void showAllImageView(Activity activity) {
        ImageRelease release = getImageRelease(activity);
        if (release == null) {
            return;
        }
        // The on-screen and size filters are applied again at restore time, so a flagged view that
        // is now hidden or too small is skipped and keeps its flag.
        List<ImageView> allViews = findAllImageView(activity, release);
        if (allViews != null) {
            for (ImageView imageView : allViews) {
                // Each view has its own try, so one failing reload does not stop the rest.
                try {
                    Object isRelease = imageView.getTag(R.id.tvimage_loader_tag_release_flag);
                    // Only views hidden by hideAllImageView in a non-finishing activity carry true
                    // here.
                    if (isRelease instanceof Boolean && ((boolean) isRelease) == true) {
                        Object builder = imageView.getTag(R.id.tvimage_loader_tag_release);
                        if (builder instanceof TVImage.Builder) {
                            TVImage.Builder b = (TVImage.Builder) builder;
                            // 重新加载时不使用占位图
                            b.placeholder(0);
                            imageView.setTag(R.id.tvimage_loader_tag_index, null);
                            TVImage.show(b, imageView);
                        }
                        // The flag is reset even when no builder is found, so the view is not
                        // retried on the next start.
                        imageView.setTag(R.id.tvimage_loader_tag_release_flag, false);
                    }
                    showLog("ImageResume", activity, imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏Activity中的所有图片。
     *
     * @param activity 指定Activity
     */
    private void hideAllImageView(Activity activity) {
        ImageRelease release = getImageRelease(activity);
        if (release == null) {
            return;
        }
        List<ImageView> allViews = findAllImageView(activity, release);
        if (allViews != null) {
            for (ImageView imageView : allViews) {
                // A finishing activity will not come back, so its images are dropped with the flag
                // false. Otherwise the default background keeps getDrawable non-null, which the
                // restore-time search requires.
                if (activity.isFinishing()) {
                    imageView.setImageDrawable(null);
                    imageView.setTag(R.id.tvimage_loader_tag_release_flag, false);
                } else {
                    imageView.setImageResource(R.drawable.tvimage_loader_bg_default);
                    imageView.setTag(R.id.tvimage_loader_tag_release_flag, true);
                    imageView.setTag(R.id.tvimage_loader_tag_url, null);
                    showLog("ImageRelease", activity, imageView);
                }
            }
        }
    }

    /**
     * 找出Activity符合条件的图片控件。
     *
     * @param activity 指定Activity
     * @param release  图片控件临时释放和恢复的配置
     * @return
     */
    private List<ImageView> findAllImageView(Activity activity, ImageRelease release) {
        List<ImageView> images = new LinkedList<ImageView>();
        if (activity == null) {
            return images;
        }
        if (release == null) {
            return images;
        }
        try {
            // Searching from the decor view scans the window's whole view tree.
            View decorView = activity.getWindow().getDecorView();
            deepFindAllImageView(decorView, images);
            int[] limitSize = getLimitSize(release);
            // Example: on a 1920x1080 screen with both rates at 0.6 the limits are 1152x648. A
            // 1200x400 view stays, because a view is removed only when both dimensions are below
            // their limits, while an 800x400 view is removed. If one limit is 0, no dimension is
            // below it, so no view is removed.
            if (limitSize[0] > 0 || limitSize[1] > 0) {
                for (int i = 0; i < images.size(); i++) {
                    ImageView imageView = images.get(i);
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    if (width < limitSize[0] && height < limitSize[1]) {
                        // Removing at i shifts later elements down, so i steps back to examine the
                        // element now at i.
                        images.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * 判断控件是否对用户可见。
     *
     * @param view
     * @return
     */
    private boolean isViewShow(View view) {
        if (view == null) {
            return false;
        }
        boolean isAttachToWindow = true;
        // isAttachedToWindow exists only from API 19, so on older devices the view is taken as
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttachToWindow = view.isAttachedToWindow();
        }
        boolean hasSetImage = false;
        // A background counts as an image even for a view that is not an ImageView. An ImageView
        // without a background must hold a drawable.
        if (view.getBackground() != null) {
            hasSetImage = true;
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                hasSetImage = true;
            }
        }
        if (isAttachToWindow && view.getVisibility() == View.VISIBLE && hasSetImage) {
            // getGlobalVisibleRect returns false when no part of the view is visible on screen.
            return view.getGlobalVisibleRect(new Rect());
        }
        return false;
    }

    /**
     * 递归查找图片控件。
     *
     * @param view   指定View
     * @param images 找到的图片控件
     */
    private void deepFindAllImageView(View view, List<ImageView> images) {
        if (view instanceof ImageView) {
            if (isViewShow(view)) {
                Object builderTag = view.getTag(R.id.tvimage_loader_tag_release);
                if (builderTag instanceof TVImage.Builder) {
                    Object modelTag = ((TVImage.Builder) builderTag).getModel();
                    String url = null;
                    if (modelTag instanceof String) {
                        url = (String) modelTag;
                    }
                    // isEmpty also covers null, so a missing or non-String model excludes the
                    // view.
                    if (!TextUtils.isEmpty(url)) {
                        ImageView imageView = (ImageView) view;
                        // isViewShow also accepts an ImageView that has only a background, so the
                        // drawable is checked again here.
                        if (imageView.getDrawable()!=null) {
                            images.add((ImageView) view);
                        }
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                deepFindAllImageView(group.getChildAt(i), images);
            }
        }
    }

    /**
     * 获取ImageRelease注解。
     *
     * @param activity Activity
     * @return ImageRelease
     */
    private ImageRelease getImageRelease(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            ImageRelease release;
            // This works because ImageRelease has RUNTIME retention. getAnnotation returns null
            // for a class without it, which turns the feature off for that activity. ImageRelease
            // is not marked @Inherited, so a subclass of an annotated activity needs its own
            // annotation.
            release = activity.getClass().getAnnotation(ImageRelease.class);
            return release;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int[] getLimitSize(ImageRelease autoResume) {
        int[] limitSize = { 0, 0 };
        if (autoResume == null) {
            return limitSize;
        }
        int[] screenSize = TVImage.getInstance().getScreenSize();
        // Values in (0,1] are fractions of the screen size, values above 1 are pixel counts
        // truncated to int, and 0 or negative values leave the limit at 0. Example: widthRate 0.5
        // on a 1920-wide screen gives 960, and widthRate 300.7 gives 300.
        if (autoResume.widthRate() > 0 && autoResume.widthRate() <= 1) {
            limitSize[0] = (int) (screenSize[0] * autoResume.widthRate());
        } else if (autoResume.widthRate() > 1) {
            limitSize[0] = (int) autoResume.widthRate();
        }
        if (autoResume.heightRate() > 0 && autoResume.heightRate() <= 1) {
            limitSize[1] = (int) (screenSize[1] * autoResume.heightRate());
        } else if (autoResume.heightRate() > 1) {
            limitSize[1] = (int) autoResume.heightRate();
        }
        return limitSize;
    }

    private void showLog(String title, Activity activity, ImageView imageView) {
        // Logs only in TVImage debug mode. The url stays empty when the model is not a String.
        if (!TVImage.getInstance().debugMode()) {
            return;
        }
        if (imageView == null || activity == null) {
            return;
        }
        String url = "";
        Object builder = imageView.getTag(R.id.tvimage_loader_tag_release);
        if (builder instanceof TVImage.Builder) {
            Object objTag = ((TVImage.Builder) builder).getModel();
            if (objTag instanceof String) {
                url = (String) objTag;
            }
        }
        TVImage.getInstance().log(title + ":" + activity.getClass().getSimpleName() + "@" + activity.hashCode() + "\nimageView:"
                + TVImage.getInstance().getResourceName(imageView.getId()) + " size:" + imageView.getWidth()
                + "x" + imageView.getHeight() + " url:" + url);
    }
}
