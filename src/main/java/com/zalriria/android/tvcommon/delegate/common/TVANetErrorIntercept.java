/*
 * Shows error UI after a request completes with a code other than 200, based on the request's
 * flags, and always passes the response on unchanged. A request that needs an error dialog gets a
 * blocking dialog whose button retries the same request, or closes the activity when there is no
 * network. Otherwise a request that needs an error tip gets a toast with the server message,
 * except for the two login-related codes.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvviews.toast.TVOPToastView;
import com.zalriria.android.tvviews.toast.TVToast;

public class TVANetErrorIntercept implements RequestIntercept {

    @Override
    public boolean onBeforeIntercept(final Activity activity, final TVANet.Request request) {
        return false;
    }

    @Override
    public AResponse onAfterIntercept(final Activity activity, final TVANet.Request request, AResponse response) {

        // The dialog flag is checked first, so a request with both flags set gets only the dialog.
        if (request.isNeedErrorDialog()) {
            if (activity != null && response != null && response.getCode() != 200) {

                String confirm = "刷新";
                String message = "前方拥堵\n请刷新一下试试";
                // Default dialog: the confirm button sends the same request again through TVANet,
                // and back closes the activity.
                TVOPToastView.OnCallback callback = new TVOPToastView.OnCallback() {
                    @Override
                    public void onClick(View v) {
                        TVANet.getInstance().request(request);
                    }

                    @Override
                    public void onBackPress() {
                        activity.finish();
                    }
                };

                // For the no-network code, both the button and back close the activity, because
                // retrying would fail again.
                if ("ANDROID_SYS_NO_NETWORK".equalsIgnoreCase(response.getErrorCode())) {

                    confirm = "好的";
                    message = "网络异常\n快去检查网络设置吧";
                    callback = new TVOPToastView.OnCallback() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }

                        @Override
                        public void onBackPress() {
                            activity.finish();
                        }
                    };
                }

                TVToast.buildDialogError(activity, confirm, callback)
                        .title(message).build().show();
            }
        } else if (request.isNeedErrorTip()) {
            if (activity != null && response != null && response.getCode() != 200) {

                // These two codes get no toast and return early, leaving the handling to whoever
                // receives the response.
                if ("USER_NOT_LOGIN".equalsIgnoreCase(response.getErrorCode())
                        || "ZXWJ_USER_NOT_SELECT".equalsIgnoreCase(response.getErrorCode())) {
                    return response;
                }

                String message = "网络异常,请稍后重试";
                String resMsg = response.getErrorMsg();

                // A non-empty server message replaces the generic default text.
                if (!TextUtils.isEmpty(resMsg)) {
                    message = resMsg;
                }

                TVToast.buildToast(activity).message(message).build().show();
            }
        }

        return response;
    }

}
