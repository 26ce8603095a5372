/*
 * Shows a cancelable error dialog over the activity held by a SuperLegoHelper and decides what its
 * button, back key and cancel do. The deprecated overloads and the boolean overload only turn
 * their arguments into a Type and an ErrorType, then forward to the last overload, which builds
 * the dialog. On a reload error the button re-requests page data through the helper, choosing the
 * request by Type. On any other error the button finishes the activity. Back and cancel finish the
 * activity whenever it is non-null.
 */
package com.zalriria.android.superlego.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

public class ErrorDailogUtil {

    /**
     * Only reload gets special handling below; downLine and notFound both get the second button
     * label and finish the activity on click.
     */
    public enum ErrorType {
        downLine, notFound, reload;
    }

    /**
     * Chooses which helper fetch the reload button calls: the home page, the SDK home page, or a
     * component page by page id.
     */
    public enum Type {
        apkHome, sdkHome, venue;
    }

    @Deprecated
    public static void alertSupperLegoHomePageError(SuperLegoHelper superLegoHelper, String msg, ImageLoadV2Helper imageLoadv2Helper, boolean isError){
        alertSupperLegoPageError(superLegoHelper,msg,imageLoadv2Helper,isError, Type.apkHome);
    }

    @Deprecated
    public static void alertSupperLegoComponentPageError(SuperLegoHelper superLegoHelper, String msg, ImageLoadV2Helper imageLoadv2Helper, boolean isError){
        alertSupperLegoPageError(superLegoHelper,msg,imageLoadv2Helper,isError,Type.venue);
    }

    @Deprecated
    public static void alertSupperLegoPageError(SuperLegoHelper superLegoHelper, String msg, ImageLoadV2Helper imageLoadv2Helper, boolean isError, boolean isHome){
        // true maps to apkHome and false to venue, so sdkHome cannot be reached through this
        // overload.
        alertSupperLegoPageError(superLegoHelper,msg,imageLoadv2Helper,isError,isHome?Type.apkHome:Type.venue);
    }

    /**
     * isRefresh true maps to reload and false to downLine, so notFound cannot be reached from
     * here.
     */
    public static void alertSupperLegoPageError(SuperLegoHelper superLegoHelper, String msg, ImageLoadV2Helper imageLoadv2Helper, boolean isRefresh, Type type){
        ErrorType errorType = null;
        if(isRefresh)
            errorType = ErrorType.reload;
        else
            errorType = ErrorType.downLine;
        alertSupperLegoPageError(superLegoHelper,msg,imageLoadv2Helper,errorType,type);
    }

    public static void alertSupperLegoPageError(final SuperLegoHelper garvoTraSuperLegoHelper, String msg, ImageLoadV2Helper imageLoadv2Helper, final ErrorType errorType, final Type type){
        // With no helper there is no activity to attach to, so no dialog is shown.
        if(garvoTraSuperLegoHelper == null) return;
        final Activity activity = garvoTraSuperLegoHelper.getSuperLegoActivity();
        CustomErrorDialog dialog = new CustomErrorDialog(activity);
        dialog.setMsg(msg);
        // The button label depends only on whether the error is reload.
        dialog.setOpt(errorType.equals(ErrorType.reload)?"刷新":"返回");
        dialog.setOnCallback(new TVOPToastView.OnCallback() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    if(!errorType.equals(ErrorType.reload)){
                        activity.finish();
                    }else {
                        if(Type.apkHome == type){
                            garvoTraSuperLegoHelper.getHomePageData();
                        }else if (Type.sdkHome == type){
                            garvoTraSuperLegoHelper.getSDKHomePageData();
                        }else if(Type.venue == type){
                            // A venue reload reuses the helper's current page id.
                            garvoTraSuperLegoHelper.getSuperComponentPageData(garvoTraSuperLegoHelper.getPageId());
                        }
                    }

                }
            }

            @Override
            public void onBackPress() {
                if(activity != null){
                    activity.finish();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(activity != null){
                    activity.finish();
                }
            }
        });
        // The dialog must be cancelable for the cancel listener above to run and finish the
        // activity.
        dialog.setCancelable(true);
        dialog.show();
    }

}
