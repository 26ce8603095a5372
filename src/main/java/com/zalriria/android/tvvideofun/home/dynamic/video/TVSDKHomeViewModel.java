/*
 * Holds the home page's request and launch helpers plus a single fake-3D dialog. formatParams
 * copies a page model's request API, version, params and id into a TVParameter and registers the
 * params with TVMarkerTracker. handOutParams turns an "interactive" launch bundle into outer
 * request params on the same TVParameter. createRVPool builds a holder pool with its cache
 * pre-filled. showFake3DDialog keeps at most one TVFake3DMediaFragment in the field, shows it on
 * the top FragmentActivity, and clears the field again when the dialog is dismissed or cannot be
 * shown.
 */
package com.zalriria.android.tvvideofun.home.dynamic.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvvideofun.home.dynamic.adapter.TVSDKHolderPool;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.video.TVHomeVideoSceneView;
import com.zalriria.android.tvvideofun.util.Util;
import com.zalriria.android.tvvideokit.home.TVBaseHomeViewModel;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVFake3DMediaFragment;

import java.util.HashMap;
import java.util.Map;

public class TVSDKHomeViewModel extends TVBaseHomeViewModel
{

    /**
     * Non-null only while a fake-3D dialog is showing. It acts as the guard that stops a second
     * dialog from opening on top of the first.
     */
    private TVFake3DMediaFragment fake3DMediaFragment;

    public TVSDKHomeViewModel()
    {

    }

    /**
     * Does nothing when pageModel is null. Otherwise parameter must be non-null, or the first
     * setter throws.
     */
    public void formatParams(TVPageModel pageModel, TVParameter parameter, Context context)
    {
        if (pageModel != null)
        {
            parameter.setVideoListApi(pageModel.getRequestApi());
            parameter.setVideoListVersion(pageModel.getRequestApiVersion());
            parameter.setVideoListParams(pageModel.getRequestParams());
            parameter.setPageModelId(pageModel.getId());

            // The same request params are also handed to the marker tracker for this context, so
            // both use the page's current request map.
            TVMarkerTracker.setRequestMap(context, pageModel.getRequestParams());
        }
    }

    /**
     * Any exception is caught and printed, so a malformed bundle never fails the caller; parameter
     * is then simply left unchanged.
     */
    public void handOutParams(TVParameter parameter, Bundle outerBundle)
    {
        try
        {
            if (parameter != null && outerBundle != null)
            {
                // Only bundles that carry the "interactive" key produce outer params; all others
                // leave parameter untouched.
                if (outerBundle.containsKey("interactive"))
                {
                    String sData = Util.getBundleUrl(outerBundle);
                    Map<String, String> outerParams = new HashMap<>();
                    outerParams.put("action", "1");
                    // Outer params are set only when the bundle URL is non-empty. Without it, the
                    // map built above, holding action "1", is discarded.
                    if (!TextUtils.isEmpty(sData))
                    {
                        outerParams.put("sData", sData);
                        parameter.setOuterRequestParams(outerParams);
                    }
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public TVSDKHolderPool createRVPool(Context context)
    {
        TVSDKHolderPool pool = new TVSDKHolderPool();
        // The cache is filled here, before the pool is returned, so holders are ready when the
        // first list is bound.
        pool.prePutCache(context);
        return pool;
    }

    /**
     * A second call while a dialog is open is ignored, including its url and view.
     */
    public void showFake3DDialog(String url, TVHomeVideoSceneView videoSceneView){
        if (fake3DMediaFragment == null){
            fake3DMediaFragment = TVFake3DMediaFragment.build(url);
            fake3DMediaFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoSceneView != null){
                        videoSceneView.setFake3DVideoShow(false);
                        // On dismiss the scene's fake-3D flag is cleared and its video is
                        // replayed. The field is then nulled, so the next call can open a new
                        // dialog.
                        videoSceneView.replayVideo();
                    }
                    fake3DMediaFragment = null;
                }
            });
            // Showing needs the top activity to be a FragmentActivity for its support
            // FragmentManager.
            Activity topActivity = TVActivityManager.get().getTopActivity();
            if (topActivity instanceof FragmentActivity){
                fake3DMediaFragment.show(((FragmentActivity) topActivity).getSupportFragmentManager(), "fake3DMediaFragment");
                if (videoSceneView != null){
                    videoSceneView.setFake3DVideoShow(true);
                }
            } else {
                // When there is no FragmentActivity, nothing is shown and the field is reset, so a
                // later call can try again.
                fake3DMediaFragment = null;
            }
        }
    }
}
