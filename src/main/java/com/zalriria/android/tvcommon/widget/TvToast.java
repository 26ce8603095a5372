/*
 * Provides a toast-like dialog. Builder collects optional texts, an icon given as a resource id or
 * URL, and a gravity. create then inflates the toast layout, shows or hides each part, sets the
 * container padding and registers an on-show callback that dismisses the dialog after 3000 ms. The
 * overridden show refuses to open on an Activity that is destroyed or finishing, applies the
 * stored gravity to the window, and catches anything thrown by the base show.
 */
package com.zalriria.android.tvcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;

import mtopsdk.common.util.StringUtils;

public class TvToast extends Dialog {

    private Context context;
    /**
     * Copied from the Builder in create, and written into the window attributes on every show.
     */
    private int gravity = Gravity.CENTER;

    public TvToast(Context context) {
        super(context);
        this.context = context;
    }

    public TvToast(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void show() {
        // Activity.isDestroyed exists only from API 17, so older releases fall back to
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
        }
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = gravity;
        window.setAttributes(wl);
        // Because this catches Throwable, a failure while adding the window is printed and show
        // returns normally.
        try {
            super.show();
        }  catch (Throwable e){
            e.printStackTrace();
        }
    }


    public static class Builder {
        /**
         * Held weakly, so a Builder that is kept around does not keep an Activity alive. create
         * and the dismiss runnable each read the reference again.
         */
        private WeakReference<Context> wrContext;
        private String message;
        private String messageTag;
        private String mainContent;
        private String numMessage;
        /**
         * 0 means there is no resource icon, and create then falls back to iconUrl.
         */
        private int iconRes = 0;
        private String iconUrl;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            wrContext = new WeakReference<>(context);
        }

        /**
         * Both icon setters can be used on one Builder. A nonzero iconRes wins, and iconUrl is
         * then ignored.
         */
        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setNumMessage(String numMessage) {
            this.numMessage = numMessage;
            return this;
        }

        public Builder setMainContent(String mainContent) {
            this.mainContent = mainContent;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTag(String messageTag) {
            this.messageTag = messageTag;
            return this;
        }

        public TvToast create() {
            // The context is read from the weak reference here and again for each dimension
            // lookup, so create must run while the caller still holds that context.
            final TvToast dialog = new TvToast(wrContext.get(),R.style.tvcommon_TvToast);
            dialog.setContentView(R.layout.tvcommon_layout_tv_toast);
            LinearLayout container = dialog.findViewById(R.id.toast_container);
            TextView tvMainContent = dialog.findViewById(R.id.tv_main_content);
            // Each block below resets the container padding, so only the last one counts. The
            // number-message block runs last and decides it when a number message is set;
            // otherwise the icon block decides it.
            if (!TextUtils.isEmpty(mainContent)) {
                tvMainContent.setText(mainContent);
                container.setPadding(0, 0, 0, 0);
                tvMainContent.setVisibility(View.VISIBLE);
            } else {
                tvMainContent.setVisibility(View.GONE);
                container.setPadding(0, 0, 0, 0);
            }

            TextView tvMessage = dialog.findViewById(R.id.tv_message);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                container.setPadding(0, 0, 0, 0);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
                container.setPadding(0, 0, 0, 0);
            }

            TextView tvMessageTag = dialog.findViewById(R.id.message_tag);
            if (!TextUtils.isEmpty(messageTag)) {
                tvMessageTag.setText(messageTag);
                container.setPadding(0, 0, 0, 0);
                tvMessageTag.setVisibility(View.VISIBLE);
            } else {
                tvMessageTag.setVisibility(View.GONE);
                container.setPadding(0, 0, 0, 0);
            }


            ImageView ivIcon = dialog.findViewById(R.id.iv_icon);
            // For example, with iconRes 0 and iconUrl set, the view is shown and filled through
            // MImageLoader, with the same values_dp_30 vertical padding as a resource icon. With
            // neither set, the icon is GONE and the padding drops to zero.
            if (iconRes != 0) {
                ivIcon.setImageResource(iconRes);
                ivIcon.setVisibility(View.VISIBLE);
                int top_bottom = (int) wrContext.get().getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_30);
                container.setPadding(0, top_bottom, 0, top_bottom);
            } else {
                if (!StringUtils.isEmpty(iconUrl)) {
                    ivIcon.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(wrContext.get(), iconUrl, ivIcon);
                    int top_bottom = (int) wrContext.get().getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_30);
                    container.setPadding(0, top_bottom, 0, top_bottom);
                } else {
                    ivIcon.setVisibility(View.GONE);
                    container.setPadding(0, 0, 0, 0);
                }
            }

            TextView tvNumMessage = dialog.findViewById(R.id.tv_num_message);
            // A number message overrides the icon's padding, using values_dp_30 on the left and
            // right and values_dp_46 on the top and bottom.
            if (!TextUtils.isEmpty(numMessage)) {
                tvNumMessage.setText(numMessage);
                tvNumMessage.setVisibility(View.VISIBLE);
                int lr = (int) wrContext.get().getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_30);
                int tb = (int) wrContext.get().getResources().getDimension(R.dimen.values_dp_46);
                container.setPadding(lr, tb, lr, tb);
            } else {
                tvNumMessage.setVisibility(View.GONE);
            }

            dialog.gravity = gravity;
            // dismiss automatically after 3 seconds, like a toast
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface di) {
                    // The Handler binds to the looper of the thread running onShow. The runnable
                    // skips dismissal when the builder's context is a finishing Activity, and it
                    // swallows any error from dismiss.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Context context = wrContext.get();
                            if (context instanceof Activity && ((Activity) context).isFinishing()){
                                return;
                            }
                            try {
                                dialog.dismiss();
                            } catch (Throwable ignore){

                            }
                        }
                    }, 3000);
                }
            });
            return dialog;
        }
    }
}
