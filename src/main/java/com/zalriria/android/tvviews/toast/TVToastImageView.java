/*
 * An image toast view: Data carries the URL and size, and getToastWidth and getToastHeight hand
 * that size to Builder.build. onShow starts the image load through TVImage once TVToast has
 * attached the view. Without Data it reports WRAP_CONTENT and loads nothing.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.yunos.voice.R;

public class TVToastImageView extends FrameLayout implements IToastSize, IToastLife {
    private View view;
    private ImageView imgToast;
    private Data imgData;

    public TVToastImageView(Context context) {
        super(context);
        // With this as root, inflate attaches the layout to this frame and returns this, so the
        // lookup searches the inflated content.
        view = View.inflate(context, R.layout.tvviews_toast_image_view, this);
        imgToast = (ImageView) view.findViewById(R.id.img_toast);
    }

    public void setData(Data imgData) {
        this.imgData = imgData;
    }

    @Override
    public int getToastWidth() {
        if (imgData != null) {
            return imgData.imgWidth;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getToastHeight() {
        if (imgData != null) {
            return imgData.imgHeight;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onShow() {
        if (imgData != null && imgToast != null) {
            // The image loads only when shown, not when built, and the Data size is the requested
            // image size.
            TVImage.show(TVImage.Builder.withString(getContext(), imgData.imgUrl).size(imgData.imgWidth, imgData.imgHeight), imgToast);
        }
    }

    @Override
    public void onDismiss() {

    }


    public static class Data {
        private String imgUrl;
        /**
         * WRAP_CONTENT defaults keep the toast's size unset when Data gives no size.
         */
        private int imgWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public String getImgUrl() {
            return imgUrl;
        }

        public Data setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public Data setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public Data setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }
    }
}
