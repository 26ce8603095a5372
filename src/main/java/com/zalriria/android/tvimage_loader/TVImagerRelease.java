/*
 * Frees image memory for activities whose class carries ImageRelease, by swapping ImageView
 * contents for a placeholder when the activity stops and reloading them when it starts again.
 * applyReleaseImageView must run first for each view, since it stores the TVImageLoader.Config
 * under glide_tag_release and only views with that tag are found later. init registers lifecycle
 * callbacks that share hasStopList, the keys of stopped but unfinished activities, with
 * hideAllImageView and showAllImageView. Each pass walks the decor view tree and keeps visible,
 * tagged views with a drawable that meet the annotation's size limit.
 */
package com.zalriria.android.tvimage_loader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

public class TVImagerRelease {

    public static final float HEIGHT_RELEASE = 0.4f;
    public static final float WIDTH_RELEASE = 0.4f;

    /**
     * Keys come from getActivityHash; an entry is added when an unfinished activity stops and
     * removed when it starts again or is destroyed.
     */
    private List<String> hasStopList = new LinkedList<>();

    public TVImagerRelease() {
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only activities that stopped while not finishing get their images reloaded; a
                // first start finds no key and does nothing.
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
                // A finishing activity is not recorded, but its images are still cleared below.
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
                hasStopList.remove(getActivityHash(activity));
            }
        });
    }

    private String getActivityHash(Activity activity) {
        // Adding hashCode to the class name gives separate instances of the same activity class
        // separate keys.
        return activity.getClass().getName() + "@" + activity.hashCode();
    }

    public void applyReleaseImageView(Activity activity, TVImageLoader.Config config, View imageView) {
        if (config == null || activity == null || imageView == null) {
            return;
        }
        try {
            ImageRelease imageRelease = getImageRelease(activity);
            // The tag is written only when the activity class is annotated and the view is an
            // ImageView, so views in other activities are never released.
            if (imageRelease != null) {
                if (imageView instanceof ImageView) {
                    imageView.setTag(R.id.glide_tag_release, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAllImageView(Activity activity) {

        ImageRelease imageRelease = getImageRelease(activity);
        if (imageRelease == null) {
            return;
        }

        List<ImageView> allImageViewList = findAllImageView(activity, imageRelease);
        if (allImageViewList != null) {
            for (ImageView imageView : allImageViewList) {
                try {
                    // The flag is true only for views hideAllImageView gave the placeholder; views
                    // emptied while finishing or never hidden are skipped.
                    Object ifDiscard = imageView.getTag(R.id.glide_tag_release_flag);
                    if (ifDiscard instanceof Boolean && (boolean) ifDiscard) {
                        Object config = imageView.getTag(R.id.glide_tag_release);
                        if (config instanceof TVImageLoader.Config) {
                            // Reloads through the stored Config, then clears the flag so a later
                            // start does not load the same view again.
                            TVImageLoader.show((TVImageLoader.Config) config, imageView);
                        }
                        imageView.setTag(R.id.glide_tag_release_flag, false);
                    }
                    showLog("ImageResume", activity, imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void hideAllImageView(Activity activity) {
        ImageRelease imageRelease = getImageRelease(activity);
        if (imageRelease == null) {
            return;
        }

        List<ImageView> allImageViewList = findAllImageView(activity, imageRelease);
        if (allImageViewList != null) {
            for (ImageView imageView : allImageViewList) {

                // When the activity is finishing the view is emptied with no reload planned;
                // otherwise it gets glide_bg_default and the flag that tells showAllImageView to
                // reload it. The placeholder also leaves a drawable on the view, which
                // deepFindAllImageView requires when the activity starts again.
                if (activity.isFinishing()) {
                    imageView.setImageDrawable(null);
                    imageView.setTag(R.id.glide_tag_release_flag, false);
                } else {
                    imageView.setImageResource(R.drawable.glide_bg_default);
                    imageView.setTag(R.id.glide_tag_release_flag, true);
                    showLog("ImageRelease", activity, imageView);
                }
                imageView.setTag(R.id.glide_tag_url, null);
            }
        }
    }

    private List<ImageView> findAllImageView(Activity activity, ImageRelease imageRelease) {
        List<ImageView> findImageViewList = new LinkedList<>();
        try {
            if (activity == null) {
                return findImageViewList;
            }
            if (imageRelease == null) {
                return findImageViewList;
            }
            deepFindAllImageView(activity.getWindow().getDecorView(), findImageViewList);
            // Limits come from getLimitSize; with both at 0 the list is kept whole.
            int[] limitSize = getLimitSize(imageRelease);
            if (limitSize[0] > 0 || limitSize[1] > 0) {
                for (int i = 0; i < findImageViewList.size(); i++) {
                    ImageView imageView = findImageViewList.get(i);
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    // A view is dropped only when it is smaller than both limits: with limits
                    // 768x432, an 800x100 banner stays while a 300x200 thumbnail is removed. The
                    // index steps back after removal so the element shifted into slot i is not
                    // skipped.
                    if (width < limitSize[0] && height < limitSize[1]) {
                        findImageViewList.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findImageViewList;
    }

    private boolean isViewShow(View view) {

        if (view == null) {
            return false;
        }

        boolean attach;
        // Attachment can only be queried from KitKat on; older versions treat every view as
        // attached and rely on the remaining checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attach = view.isAttachedToWindow();
        } else {
            attach = true;
        }

        if (!attach) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        // A view counts as shown only if it has a background or, for an ImageView, a drawable, and
        // part of it lies inside the visible area reported by getGlobalVisibleRect.
        Drawable background = view.getBackground();
        if (background != null) {
            return view.getGlobalVisibleRect(new Rect());
        }

        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                return view.getGlobalVisibleRect(new Rect());
            }
        }

        return false;
    }

    private void deepFindAllImageView(View view, List<ImageView> findImageViewList) {

        // ImageViews must pass isViewShow, carry the Config set by applyReleaseImageView and hold
        // a drawable; every ViewGroup is searched child by child.
        if (view instanceof ImageView) {

            if (!isViewShow(view)) {
                return;
            }

            Object config = view.getTag(R.id.glide_tag_release);
            if (!(config instanceof TVImageLoader.Config)) {
                return;
            }

            ImageView imageView = ((ImageView) view);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                findImageViewList.add(imageView);
            }

        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                deepFindAllImageView(childAt, findImageViewList);
            }
        }
    }

    private ImageRelease getImageRelease(Activity activity) {
        if (activity == null) {
            return null;
        }
        ImageRelease imageRelease = null;
        try {
            // Read by reflection on each call; a null result means the activity did not opt in,
            // and callers then do nothing.
            imageRelease = activity.getClass().getAnnotation(ImageRelease.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageRelease;
    }

    private int[] getLimitSize(ImageRelease imageRelease) {

        int[] limitSize = new int[]{0, 0};

        if (imageRelease == null) {
            return limitSize;
        }

        int[] screenSize = TVImage.getInstance().getScreenSize();
        // A rate in (0, 1] is a share of the screen and anything above 1 is pixels: on a 1920x1080
        // screen, widthRate 0.4 gives 768 and heightRate 300 gives 300. Zero or negative rates
        // leave the limit at 0.
        if (imageRelease.widthRate() > 0 && imageRelease.widthRate() <= 1) {
            limitSize[0] = (int) (screenSize[0] * imageRelease.widthRate());
        } else if (imageRelease.widthRate() > 1) {
            limitSize[0] = (int) imageRelease.widthRate();
        }

        if (imageRelease.heightRate() > 0 && imageRelease.heightRate() <= 1) {
            limitSize[1] = (int) (screenSize[1] * imageRelease.heightRate());
        } else if (imageRelease.heightRate() > 1) {
            limitSize[1] = (int) imageRelease.heightRate();
        }
        return limitSize;
    }

    private void showLog(String prefix, Activity activity, ImageView imageView) {
        // Output appears only in debug mode; the url is filled only when the stored Config's model
        // is an ImageUrlBean, otherwise it stays empty.
        if (!TVImage.getInstance().debugMode()) {
            return;
        }
        if (imageView == null || activity == null) {
            return;
        }
        String url = "";

        Object tag = imageView.getTag(R.id.glide_tag_release);
        if (tag instanceof TVImageLoader.Config) {
            TVImageLoader.Config config = (TVImageLoader.Config) tag;
            if (config.getModel() instanceof ImageUrlBean) {
                url = ((ImageUrlBean) config.getModel()).getUrl();
            }
        }

        TVImage.getInstance().log(prefix + ":" + activity.getClass().getSimpleName() + "@" + activity.hashCode()
                + "\nimageView:" + TVImage.getInstance().getResourceName(imageView.getId())
                + " size:" + imageView.getWidth() + "x" + imageView.getHeight()
                + " url:" + url);

    }
}
