/*
 * Shows a vertical list of product images from URL strings, each made absolute by prefixing
 * Constants.HOST when it is missing. The constructor queues every image into Fresco's disk cache
 * up front, so later binds can read from the cache. Every row but the last loads through a
 * MyDraweeView sized to a fixed height. The last row instead fetches a decoded bitmap from the
 * pipeline and hands a copy to a plain ImageView, with the subscriber's callbacks posted to the
 * main thread through mHandler.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.Tools;
import com.tv.ott.view.MyDraweeView;

import java.util.List;
import java.util.concurrent.Executor;

import rca.rc.zalriria.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<String> mImageList;

    private ImagePipeline mImagePipeLine;

    /**
     * Bound to the main looper so that image callbacks can touch views.
     */
    private Handler mHandler;

    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE_0,
        ITEM_TYPE_IMAGE_1
    }

    public GalleryAdapter(Context context, List<String> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
        this.mInflater = LayoutInflater.from(context);
        mHandler = new Handler(Looper.getMainLooper());

        mImagePipeLine = Fresco.getImagePipeline();
        // The loop variable gets the prefix only for building the request; mImageList keeps the
        // original strings, so onBindViewHolder repeats the same prefix check.
        for (String str : mImageList) {
            // 如果没有HOST前缀则手动添加
            if (!str.startsWith(Constants.HOST)) {
                str = Constants.HOST + str;
            }
            // FULL_FETCH as the lowest permitted level lets the prefetch go to the network instead
            // of stopping at the caches, and previews and progressive rendering are turned off for
            // it.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str))
                    .setAutoRotateEnabled(false)
                    .setLocalThumbnailPreviewsEnabled(false)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)
                    .build();
            // Prefetching to disk stores the encoded bytes only; decoding happens later, when a
            // row is bound.
            mImagePipeLine.prefetchToDiskCache(request, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // IMAGE_1 is a regular row; IMAGE_0 is the last row, which uses its own layout.
        return viewType == ITEM_TYPE.ITEM_TYPE_IMAGE_1.ordinal() ?
                new ItemViewHolder(mInflater.inflate(R.layout.productdetail_list_item, parent, false)) :
                new LastViewHolder(mInflater.inflate(R.layout.product_list_lastitem, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With four images the last index is 3, so position 3 gets the last-row type; a single
        // image is shown only in the last-row layout.
        int itemCount = getItemCount() - 1;
        return (position == itemCount) ?
                ITEM_TYPE.ITEM_TYPE_IMAGE_0.ordinal() : ITEM_TYPE.ITEM_TYPE_IMAGE_1.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String imageUrl = mImageList.get(position);
        // 如果没有HOST前缀则手动添加
        if (!imageUrl.startsWith(Constants.HOST)) {
            imageUrl = Constants.HOST + imageUrl;
        }
        if (holder instanceof ItemViewHolder) {
            // Each regular row gets fresh layout params of full width and a height from
            // Tools.compatiblePx with 340, replacing what the inflated layout declared.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Tools.compatiblePx(mContext, 340));
            holder.itemView.setLayoutParams(lp);
            ((ItemViewHolder) holder).mImageView.setImageURI(Uri.parse(imageUrl));
        } else if (holder instanceof LastViewHolder) {
            // This request carries none of the options set on the prefetch requests, and its
            // result arrives asynchronously through the subscriber below.
            ImageRequest ir = ImageRequest.fromUri(imageUrl);
            DataSource<CloseableReference<CloseableImage>> dataSource = mImagePipeLine.fetchDecodedImage(ir, null);
            final ImageView iv = ((LastViewHolder) holder).lastImageView;
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The pipeline releases its bitmap once this callback returns, so the
                        // view is given its own copy.
                        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                        Bitmap copy = bitmap.copy(config, false);
                        if (copy != null) {
                            iv.setImageBitmap(copy);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            }, new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Posting each callback to the main looper keeps setImageBitmap on the UI
                    // thread, as Android views require.
                    mHandler.post(command);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // There are no header or footer rows; the count equals the number of image strings.
        return mImageList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        MyDraweeView mImageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageView = (MyDraweeView) itemView.findViewById(R.id.productdetail_list_image);
        }
    }

    public static class LastViewHolder extends RecyclerView.ViewHolder {

        ImageView lastImageView;

        public LastViewHolder(View itemView) {
            super(itemView);
            lastImageView = (ImageView) itemView.findViewById(R.id.productdetail_list_image_last);
        }
    }
}
