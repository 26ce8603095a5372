/*
 * Feeds a vertical RecyclerView of product pictures and wraps the picture list with one padding
 * row before it and one after it, so adapter position p shows data index p-1. Images load only
 * while the list is idle. During scrolling, a row that is not already showing its url is reset to
 * a placeholder, and setScrollState re-binds every row when the state changes, so the real images
 * load once scrolling stops. Callers move the highlight with setCurrentIndex and give edge
 * feedback with shake and showToast, which both target the first and last content rows. Picture
 * lists come from PicDataGenerator implementations that report through PicDataListener; the caller
 * then passes them to setData.
 */
package com.zalriria.android.tvpromotion.microDetail.view.selector;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

public class PicsAdapter extends RecyclerView.Adapter<PicsAdapter.VH> {
    public static boolean DEBUG = MicroDetail.DEBUG;
    public static String TAG = "PicsAdapter";

    /**
     * Shared url pool read by PicDataBean.getTestData, which only picks indices 1 to 5 of the six
     * entries added in the static block.
     */
    @Deprecated
    public static List<String> PICS = new ArrayList<>();

    /**
     * Gates image loading in onBindViewHolder: only SCROLL_STATE_IDLE lets a bind start a network
     * load.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Data index, not adapter position, of the highlighted picture. It is drawn only while focused
     * is also true.
     */
    int currentIndex = 0;
    /**
     * Snapshot of the RecyclerView's focus taken at the last setCurrentIndex call. Focus changes
     * in between do not update it.
     */
    boolean focused = false;
    RecyclerView rv;
    List<PicDataBean> data;

    /**
     * Padding rows sit at adapter positions 0 and data.size()+1, and content rows fill every
     * position between them.
     */
    int View_TYPE_Padding = 1;
    int View_TYPE_Content = 2;

    static {
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN0152Ur5D1wFNAIRlA2t_!!6000000006278-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01U9OIrp1DKj5Ooekmq_!!6000000000198-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN01YSpUL823PdLfexexk_!!6000000007248-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01GNVLDy1KRK6MtK0Gn_!!6000000001160-0-tps-323-323.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN01AnqXkY1EV5fEwO2n5_!!6000000000356-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01UoUlD21tUXR0Ms5K1_!!6000000005905-0-tps-430-430.jpg");
    }


    public PicsAdapter(RecyclerView rv) {
        this.rv = rv;
        data = new ArrayList<>();
    }

    /**
     * Resets the highlight and scrolls to the top when replacing a non-empty list or when the new
     * list is empty. Filling an empty adapter with pictures keeps currentIndex. The given list
     * must not be null and is kept by reference.
     */
    public void setData(List<PicDataBean> data) {
        if (this.data.size() > 0) {
            currentIndex = 0;
            if (rv != null) {
                rv.scrollToPosition(0);
            }
        }
        if (data.size() == 0) {
            currentIndex = 0;
            if (rv != null) {
                rv.scrollToPosition(0);
            }
        }
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Re-binds only on an actual change. Going back to idle re-binds every row, so images skipped
     * during scrolling get loaded.
     */
    public void setScrollState(int state) {
        if (this.scrollState != state) {
            scrollState = state;
            notifyDataSetChanged();
        }
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }


    /**
     * 超过边界后进行摇晃反馈
     *
     * @param direction 小于0为上边界，大于0为下边界
     */
    public void shake(int direction) {
        // Position 1 is the first content row because position 0 is padding. When the view holder
        // is off screen or not laid out, the lookup returns null and no shake happens.
        if (direction < 0) {
            VH vh = (VH) this.rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_UP);
            }
        }
        if (direction > 0) {
            // getItemCount()-2 equals data.size(), the last content row; with 5 pictures the count
            // is 7 and p is 5, which is data index 4.
            int p = getItemCount() - 2;
            VH vh = (VH) this.rv.findViewHolderForLayoutPosition(p);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_DOWN);
            }
        }
    }


    /**
     * Works on the RecyclerView passed in, not on the field. The re-bind is posted, so it runs
     * later on the view's message queue rather than inside whatever call is in progress.
     */
    public void setCurrentIndex(RecyclerView rv, int index) {
        currentIndex = index;
        focused = rv.isFocused();
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    public interface PicDataListener {
        void onStart(String itemId);

        void onSuccess(List<PicDataBean> list);

        void onFail();
    }

    /**
     * Implementations may answer synchronously or later. The listener is the only channel back,
     * and callers should expect onStart to be optional.
     */
    public interface PicDataGenerator {
        /**
         * 主线程中回调数据
         *
         * @param itemData 需要请求数据的itemData
         * @param listener 回调监听
         */
        void requestPics(ItemData itemData, PicDataListener listener);
    }

    @NonNull
    @Override
    public PicsAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than content gets the padding layout.
        if (viewType == View_TYPE_Content) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_selector_item, parent, false);
            VH vh = new VH(rootView);
            vh.viewType = View_TYPE_Content;
            return vh;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_selector_itemp, parent, false);
        VH vh = new VH(rootView);
        vh.viewType = View_TYPE_Padding;
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull PicsAdapter.VH holder, int position) {
        if (holder.viewType == View_TYPE_Content) {
            // Shifts by the leading padding row: adapter position 1 reads data index 0.
            int dataPos = position - 1;
            String url = this.data.get(dataPos).getStr();
            holder.tv.setText("item:" + dataPos + "   url:" + url);
            holder.topHint.setVisibility(View.INVISIBLE);
            holder.bottomHint.setVisibility(View.INVISIBLE);

            // The tag under the iv1 key records the url currently shown in this ImageView. An
            // empty string marks a placeholder or a failed load, and null means the view was never
            // tagged.
            Object viewContentTag = holder.iv.getTag(com.yunos.voice.R.id.iv1);
            String viewContentUrl = (String) viewContentTag;

            boolean hasUrl = !TextUtils.isEmpty(url);
            // A load starts only when the list is idle and the url is non-empty, and is skipped
            // when the tag already matches. A tag of "" never equals a non-empty url, so
            // placeholders and failures get retried.
            if (isRvIdle() && hasUrl) {
                if (viewContentTag == null || (hasUrl && !url.equals(viewContentUrl))) {
                    MImageLoader.getInstance().displayImage(holder.iv.getContext(), url, new TVImageViewTarget(holder.iv) {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmapDrawable) {
                            // The callback can arrive after the bind that started it, so it checks
                            // the view before touching it.
                            if (holder.iv == null) {
                                return;
                            }
                            holder.iv.setImageDrawable(bitmapDrawable);
                            // The tag is written only after the image is set, so a bind during
                            // scrolling that sees this url keeps the image instead of resetting
                            // it.
                            holder.iv.setTag(com.yunos.voice.R.id.iv1, url);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (holder.iv == null) {
                                return;
                            }
                            // Clearing the tag makes the next idle bind try this url again. The
                            // error drawable passed to the loader stays on screen meanwhile.
                            holder.iv.setTag(com.yunos.voice.R.id.iv1, "");
                        }
                    }, R.drawable.tvpromotion_pic_default, R.drawable.tvpromotion_pic_default, 0);
                }
            } else {
                // Reached while scrolling or when the url is empty. The current image is kept only
                // if it already shows this exact url; otherwise the placeholder goes in and the
                // tag is cleared so the next idle bind loads.
                if (!(viewContentTag != null && hasUrl && url.equals(viewContentUrl))) {
                    holder.iv.setImageResource(R.drawable.tvpromotion_pic_default);
                    holder.iv.setTag(com.yunos.voice.R.id.iv1, "");
                }
            }
            holder.iv.setVisibility(View.VISIBLE);
            // Highlight needs both the matching data index and the focus snapshot, so an unfocused
            // list shows no highlight at all.
            if (dataPos == currentIndex && focused) {
                holder.focus.setVisibility(View.VISIBLE);
            } else {
                holder.focus.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.viewType == View_TYPE_Padding) {
            holder.tv.setText("spacer");
            holder.iv.setVisibility(View.INVISIBLE);
            // focus is checked for null here, unlike in the content branch, since the padding
            // layout's ids are looked up the same way as the content layout's.
            if (holder.focus != null) {
                holder.focus.setVisibility(View.INVISIBLE);
            }
        }
        holder.tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Two padding rows are always present, so an empty list still has 2 rows and position 1 is
        // then the trailing padding.
        return data.size() + 2;
    }

    /**
     * Drops any pending hint-hiding runnable posted by showToast.
     */
    public void clear() {
        toastHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Targets the same rows as shake. Each call cancels every pending hide first, so only the
     * newest hint gets its 2000 ms timer.
     */
    public void showToast(int direction, String msg) {
        if (direction < 0) {
            VH vh = (VH) PicsAdapter.this.rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null && vh.topHint != null) {
                toastHandler.removeCallbacksAndMessages(null);
                vh.topHint.setText(msg);
                vh.topHint.setVisibility(View.VISIBLE);
                toastHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh.topHint.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }
        }
        if (direction > 0) {
            int p = getItemCount() - 2;
            VH vh = (VH) PicsAdapter.this.rv.findViewHolderForLayoutPosition(p);
            if (vh != null && vh.itemView != null && vh.bottomHint != null) {
                toastHandler.removeCallbacksAndMessages(null);
                vh.bottomHint.setText(msg);
                vh.bottomHint.setVisibility(View.VISIBLE);
                toastHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh.bottomHint.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * adapter, which is where the hide runnables run.
     */
    Handler toastHandler = new Handler() {
    };


    @Override
    public int getItemViewType(int position) {
        // The two ends are padding; for empty data these are positions 0 and 1, the whole list.
        if (position == 0 || position == data.size() + 1) {
            return View_TYPE_Padding;
        }
        return View_TYPE_Content;
    }

    /**
     * Any view not present in the inflated layout is left null by findViewById, so code that works
     * on padding rows checks before use.
     */
    public static class VH extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;
        ImageView focus;
        int viewType;
        TextView topHint;
        TextView bottomHint;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.iv = itemView.findViewById(com.yunos.voice.R.id.iv1);
            this.tv = itemView.findViewById(R.id.tv1);
            this.focus = itemView.findViewById(R.id.high_light);
            this.topHint = itemView.findViewById(R.id.hint_top);
            this.bottomHint = itemView.findViewById(R.id.hint_bottom);
        }

        /**
         * Scales the whole row around its pivot on both axes.
         */
        public void setScale(float scale) {
            if (itemView != null) {
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            }
        }

    }

    /**
     * Test source: posts onStart to the main thread, waits three seconds on a background thread,
     * then posts a fixed list chosen from the item id.
     */
    public static class FakeGenerator implements PicDataGenerator {

        @Override
        public void requestPics(ItemData itemData, PicDataListener listener) {
            // Read before going async, so itemData must be non-null and have an id.
            final String id = itemData.taobaoItemId();
            AsyncUtil.get().runAsync(new Runnable() {
                @Override
                public void run() {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(id);
                        }
                    });
                    try {
                        // An interrupt only cuts the wait short; the data is still delivered.
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The id's hash picks the starting offset, so the same item always gets the
                    // same order.
                    List<PicDataBean> data = PicDataBean.getTestData(id.hashCode());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(data);
                        }
                    });
                }
            });

        }

    }

    /**
     * Asks the remote request delegate for item details and turns the returned image urls into
     * beans. With no delegate it returns without calling the listener at all. Otherwise onStart is
     * called synchronously on the caller's thread before the request.
     */
    public static class OpenDetailGenerator implements PicDataGenerator{
        @Override
        public void requestPics(ItemData itemData, final PicDataListener listener) {
            final String id = itemData.taobaoItemId();
            TvBuyLog.i(TAG, "requestPics       id : " + id);
            if (SdkDelegateConfig.getRequestDelegate() == null) {
                TvBuyLog.i(TAG, "null request delegate : ");
                return;
            }
            TvBuyLog.i(TAG, "imgs-- request imgs:" + id);
            listener.onStart(id);

            HashMap<String, String> params = new HashMap<>();
            params.put("itemId", id);
            params.put("accessKey", "121212");

            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.alibaba.detail.open.getdetail", "1.0", params, false, new RequestDelegate.MtopRequestListener() {

                private TBOpenDetailResult mTBDetailResult;

                @Override
                public void onSuccess(int code, String result) {
                    mTBDetailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(result);
                    // A parse failure or any missing level of item or images counts as no
                    // pictures, and is reported as an empty success rather than onFail.
                    if (mTBDetailResult == null || mTBDetailResult.getItem() == null || mTBDetailResult.getItem().getImages() == null) {
                        TvBuyLog.i(TAG, "imgs-- no imgs:" + id);
                        listener.onSuccess(new ArrayList<PicDataBean>());
                    } else {
                        List<String> imgs = mTBDetailResult.getItem().getImages();
                        TvBuyLog.i(TAG, "imgs-- has imgs:" + imgs.size() + "    id:" + id);
                        List<PicDataBean> pics = new ArrayList<>();
                        // Every url is copied as is, empty strings included; empty ones later show
                        // the placeholder.
                        for (String item : imgs) {
                            PicDataBean x = new PicDataBean();
                            x.setStr(item);
                            pics.add(x);
                        }
                        listener.onSuccess(pics);
                    }
                }

                @Override
                public void onError(int code, String errCode, String result) {
                    // Request errors are also reported as an empty success, so listeners see an
                    // empty list and never onFail from this generator.
                    listener.onSuccess(new ArrayList<PicDataBean>());
                }
            });
        }
    }

    /**
     * Answers synchronously from the images already on itemData, without calling onStart.
     */
    public static class NewApiGenerator implements PicDataGenerator {

        @Override
        public void requestPics(ItemData itemData, PicDataListener listener) {
            List<PicDataBean> pics = new ArrayList<>();
            // A null itemData or a null or empty image list falls through to onFail.
            if (itemData != null && (itemData.getImages() != null && itemData.getImages().size() > 0)) {
                for (String item : itemData.getImages()) {
                    // Empty urls are dropped; if every url is empty the result is onFail, not an
                    // empty success.
                    if (!TextUtils.isEmpty(item)){
                        PicDataBean x = new PicDataBean();
                        x.setStr(item);
                        pics.add(x);
                    }
                }
            }
            if (pics.size() > 0){
                listener.onSuccess(pics);
            }else {
                listener.onFail();
            }
        }

    }


    /**
     * Holds one picture url, read by onBindViewHolder through getStr.
     */
    public static class PicDataBean {
        String str;

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public static List<PicDataBean> getTestData(int count) {
            // The unsigned shift keeps start non-negative, so the modulo stays in range for
            // typical hashes.
            int start = (count >>> 1);
            List<PicDataBean> list = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                // Rotates through indices 1 to 5; for count 6, start is 3 and i from 1 to 5 gives
                // indices 5, 1, 2, 3, 4.
                int index = ((start + i) % 5) + 1;
                PicDataBean x = new PicDataBean();
                x.setStr(PICS.get(index));
                list.add(x);
            }
            return list;
        }
    }

}
