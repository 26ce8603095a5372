/*
 * Draws up to nine images in a three-by-three layout. Corners are pinned to the view's corners,
 * edge images are centred along their side, and one image sits in the middle. onBindData maps the
 * nine URLs of a Data into slots 0 to 8 of bitmapMap. onAttach loads each slot through TVImage,
 * scales the result on a background thread by the screen width over 1920, and onDraw places each
 * stored bitmap by its slot. onDetach recycles the bitmaps but keeps the URLs so a later onAttach
 * reloads them, while onDestroy also empties the slots.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 九宫格图片布局，各位置图片按屏幕宽度缩放后绘制
 * -------------------------
 * | 左上角 | 上边 | 右上角 |
 * -------------------------
 * |  左边  | 图片 |  右边 |
 * -------------------------
 * | 左下角 | 下边 | 右下角 |
 * -------------------------
 */
public class TVInfiniteImageView extends View implements IViewsLife {

    /**
     * Maps slot number 0 to 8 to its URL and scaled bitmap. Slots are created on the first bind
     * and reused afterwards, so after any bind the map holds exactly nine entries.
     */
    private Map<Integer, InfiniteImage> bitmapMap = new HashMap<>();
    private Data data;
    private float screenRate;
    /**
     * Keeps onAttach and onDetach to one run per transition; onBindData resets it so a new bind
     * can load again.
     */
    private boolean isAttach = false;
    private Paint paint;

    public TVInfiniteImageView(Context context) {
        super(context);
        init();
    }

    public TVInfiniteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVInfiniteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init (){
        float screenWidth = ViewsUtil.getScreenSize()[0];
        // Scale from a 1920-wide layout to the real screen width, applied to every loaded bitmap;
        // for example a 1280-wide screen gives 0.667, turning a 300 by 90 image into 200 by 60.
        screenRate = screenWidth * 1.0f/1920;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        bitmapMap.clear();
    }

    public static final int POSITION_LEFT_TOP = 0; //左上角
    public static final int POSITION_TOP = 1;//上边
    public static final int POSITION_RIGHT_TOP = 2;  //右上角
    /**
     * Corners are drawn first, then the four edges, then the centre slot 4, so where images
     * overlap the centre ends up on top and edges cover corners.
     */
    private int[] drawOrder = new int[]{
            POSITION_LEFT_TOP, POSITION_RIGHT_TOP, 6, 8,
            POSITION_TOP, 3, 5, 7, 4};

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            // Data.hashCode covers only the colour and the nine URLs, so a rebind with the same
            // values skips all slot work and only makes sure images are loading; onAttach returns
            // at once if already attached.
            if(this.data != null && this.data.hashCode() == data.hashCode()){
                onAttach();
                return;
            }
            this.data = (Data) data;
            putBitmapMap(POSITION_LEFT_TOP, this.data.getLeft_top());
            putBitmapMap(POSITION_TOP, this.data.getTop());
            putBitmapMap(POSITION_RIGHT_TOP, this.data.getRight_top());
            putBitmapMap(3, this.data.getLeft());
            putBitmapMap(4, this.data.getCenter());
            putBitmapMap(5, this.data.getRight());
            putBitmapMap(6, this.data.getLeft_bottom());
            putBitmapMap(7, this.data.getBottom());
            putBitmapMap(8, this.data.getRight_bottom());
            // Reset so the onAttach below, or a later one from outside, loads the new URLs even if
            // the view was attached; slots whose URL did not change keep their bitmap and
            // loadImage skips them.
            isAttach = false;
            if(this.data.isAutoShow()){
                onAttach();
            }
        }
    }

    /**
     * An unchanged URL (TextUtils.equals also treats two nulls as equal) keeps the slot's current
     * bitmap; otherwise the old bitmap is recycled and the size reset so the slot waits for a
     * fresh load.
     */
    private void putBitmapMap( int position, String imgUrl){
        InfiniteImage infiniteImage = bitmapMap.get(position);
        if(infiniteImage == null){
            infiniteImage = new InfiniteImage();
            bitmapMap.put(position, infiniteImage);
        }else{
           if(TextUtils.equals(infiniteImage.url, imgUrl)) {
               return;
           }
        }
        infiniteImage.url = imgUrl;
        infiniteImage.bitmapWidth = 0;
        infiniteImage.bitmapHeight = 0;
        // clear recycles but keeps the reference, so drawing and loading code must test isRecycled
        // and not only null.
        infiniteImage.clear();
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // screenRate is zero when the screen width read in init was zero; nothing is drawn then,
        // not even the colour.
        if(data == null || screenRate == 0){
            return;
        }
        if(data.color != Color.TRANSPARENT){
            canvas.drawColor(data.color);
        }
        // With showAfterAll on and any slot that has a URL still lacking its bitmap, only the
        // background colour is drawn.
        if(checkCanCanvas()){
            for (int index : drawOrder) {
                InfiniteImage infiniteImage = bitmapMap.get( index);
                // Slots with no URL, not yet loaded, or recycled by onDetach are skipped; the
                // others draw at their scaled size.
                if(infiniteImage == null || infiniteImage.bitmap == null || infiniteImage.bitmap.isRecycled()){
                    continue;
                }
                try {
                    int[] pos = getDrawingPosition(index);
                    if (pos != null) {
                        canvas.drawBitmap(infiniteImage.bitmap, pos[0], pos[1], paint);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * One slot: its URL, the size of its scaled bitmap and the bitmap itself, which the view
     * recycles through clear.
     */
    public static class InfiniteImage{
        private String url;
        private int bitmapWidth;
        private int bitmapHeight;
        private Bitmap bitmap;

        public void clear(){
            try {
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int[] getDrawingPosition(int index) {
        // Slot numbers outside the map, or slots without a live bitmap, give null, which onDraw
        // treats as nothing to draw.
        if(index < 0 || index >= bitmapMap.size()) return null;
        InfiniteImage infiniteImage = bitmapMap.get( index);
        if(infiniteImage == null || infiniteImage.bitmap == null || infiniteImage.bitmap.isRecycled()) return null;
        int posX = 0;
        int posY = 0;
        int width = getWidth();
        int height = getHeight();
        switch (index) {
            case POSITION_LEFT_TOP: // 左上角
                posX = 0;
                posY = 0;
                break;
            case POSITION_TOP: //上边
                // Edge slots centre along their side; for example a 1920-wide view and a 200-wide
                // top image give posX (1920 - 200) / 2 = 860, with integer division dropping any
                // half pixel.
                posX = (width - infiniteImage.bitmapWidth) / 2;
                posY = 0;
                break;
            case POSITION_RIGHT_TOP: // 右上角
                posX = width - infiniteImage.bitmapWidth;
                posY = 0;
                break;
            case 3: //左边
                posX = 0;
                posY = (height - infiniteImage.bitmapHeight) / 2;
                break;
            case 4: //图片
                posX = (width - infiniteImage.bitmapWidth) / 2;
                posY = (height - infiniteImage.bitmapHeight) / 2;
                break;
            case 5: //右边
                posX = width - infiniteImage.bitmapWidth;
                posY = (height - infiniteImage.bitmapHeight) / 2;
                break;
            case 6: //左下角
                posX = 0;
                posY = height - infiniteImage.bitmapHeight;
                break;
            case 7: //下边
                posX = (width - infiniteImage.bitmapWidth) / 2;
                posY = height - infiniteImage.bitmapHeight;
                break;
            case 8: //右下角
                posX = width - infiniteImage.bitmapWidth;
                posY = height - infiniteImage.bitmapHeight;
                break;
        }
        return new int[]{posX, posY};
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onAttach() {
        if(isAttach) return;
        isAttach = true;
        if(screenRate <= 0) return;
        if(data == null)return;
        // Each slot loads on its own; loadImage ignores slots with no URL or a live bitmap, and
        // the invalidate lets the colour show at once.
        for (Map.Entry<Integer, InfiniteImage> integerImageUrlEntry : bitmapMap.entrySet()) {
            loadImage(integerImageUrlEntry.getValue());
        }
        invalidate();
    }

    @Override
    public void onDetach() {
        if(!isAttach) return;
        isAttach = false;
        // Bitmaps are recycled to free memory while detached; the URLs stay so the next onAttach
        // can reload them.
        for (InfiniteImage entry : bitmapMap.values()) {
            entry.clear();
        }
        invalidate();
    }

    public void onDestroy(){
        onDetach();
        // After this, a later bind creates new slot objects for all nine positions.
        bitmapMap.clear();
        this.data = null;
    }

    private  void loadImage(final InfiniteImage infiniteImage){
        final String url = infiniteImage.url;
        if(TextUtils.isEmpty(url)){
            return;
        }
        // A live bitmap means the slot is already loaded, for example after a rebind with the same
        // data.
        if(infiniteImage.bitmap != null && !infiniteImage.bitmap.isRecycled()){
            return;
        }
        TVImage.show(TVImage.Builder.withString(getContext(), url), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                super.onResourceReady(resource);
                // The slot may have been given another URL while this request ran, so a stale
                // result is dropped.
                if(!url.equals(infiniteImage.url)){
                    return;
                }
                final Bitmap bitmap = resource.getBitmap();
                if(bitmap != null){
                    AsyncViewUtil.get().runAsync(new AsyncCallback<Bitmap>() {
                        @Override
                        public Bitmap onBackground() {
                            try {
                                // At a 1920-wide screen the rate is 1 and the size stays the same.
                                int scaleWidth = (int)(bitmap.getWidth() * screenRate);
                                int scaleHeight =  (int)(bitmap.getHeight() * screenRate);
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,scaleWidth, scaleHeight,true);
                                // createScaledBitmap hands back the source itself when the size is
                                // unchanged; the copy gives the slot a bitmap of its own, so
                                // recycling it leaves the loader's bitmap untouched.
                                return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onResult(Bitmap bitmap) {
                            if(bitmap != null){
                                // Checked again because the URL can change while scaling runs; no
                                // slot holds this bitmap then, so it is recycled here.
                                if(!url.equals(infiniteImage.url)){
                                    bitmap.recycle();
                                    return;
                                }
                                infiniteImage.bitmapWidth = bitmap.getWidth();
                                infiniteImage.bitmapHeight = bitmap.getHeight();
                                infiniteImage.bitmap = bitmap;
                            }
                            // With showAfterAll on, the redraw waits until the last outstanding
                            // slot has arrived.
                            if(checkCanCanvas()){
                                invalidate();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 开启 showAfterAll 时，所有图片都加载完成才开始绘制
     */
    private boolean checkCanCanvas(){
        if(data == null){
            return false;
        }
        if(!data.showAfterAll){
            return  true;
        }
        for (InfiniteImage infiniteImage : bitmapMap.values()) {
            // Only slots with a URL count, so an empty or null URL never holds drawing back, and a
            // bitmap recycled by onDetach counts as missing.
            if(!TextUtils.isEmpty(infiniteImage.url) && (infiniteImage.bitmap == null || infiniteImage.bitmap.isRecycled())){
                return false;
            }
        }
        return true;
    }

    /**
     * Bind settings: a background colour, nine image URLs and two flags; every setter returns this
     * so calls can be chained.
     */
    public static class Data extends ViewsData {
        //是否等待所有图片加载完成才开始绘制
        private boolean showAfterAll = true;
        //背景颜色
        private int color;
        //左上角
        private String left_top;
        //上边
        private String top;
        //右上角
        private String right_top;
        //左边
        private String left;
        // 图片
        private String center;
        //右边
        private String right;
        //左下角
        private String left_bottom;
        //下边
        private String bottom;
        //右下角
        private String right_bottom;

        /**
         * When false, onBindData only records the URLs and loading waits for an explicit onAttach.
         */
        private boolean autoShow = true;

        public Data() {
            super(10011);
        }

        /**
         * Folds the colour and the nine URLs in slot order with the multiply-by-31 scheme, a null
         * or empty URL adding 0; showAfterAll and autoShow are left out, so changing only those
         * does not count as new data in onBindData.
         */
        @Override
        public int hashCode() {
            int code = this.color;
            code = code * 31 + (TextUtils.isEmpty(left_top) ? 0 : left_top.hashCode());
            code = code * 31 + (TextUtils.isEmpty(top) ? 0 : top.hashCode());
            code = code * 31 + (TextUtils.isEmpty(right_top) ? 0 : right_top.hashCode());
            code = code * 31 + (TextUtils.isEmpty(left) ? 0 : left.hashCode());
            code = code * 31 + (TextUtils.isEmpty(center) ? 0 : center.hashCode());
            code = code * 31 + (TextUtils.isEmpty(right) ? 0 : right.hashCode());
            code = code * 31 + (TextUtils.isEmpty(left_bottom) ? 0 : left_bottom.hashCode());
            code = code * 31 + (TextUtils.isEmpty(bottom) ? 0 : bottom.hashCode());
            code = code * 31 + (TextUtils.isEmpty(right_bottom) ? 0 : right_bottom.hashCode());
            return code;
        }

        public Data setColor( int color){
            this.color = color;
            return this;
        }

        public Data setShowAfterAll(boolean showAfterAll){
            this.showAfterAll = showAfterAll;
            return this;
        }

        public Data setLeftTop(String url) {
            this.left_top = url;
            return this;
        }

        public Data setTop(String url) {
            this.top = url;
            return this;
        }

        public Data setRightTop(String url) {
            this.right_top = url;
            return this;
        }

        public Data setLeft(String url) {
            this.left = url;
            return this;
        }

        public Data setCenter(String url) {
            this.center = url;
            return this;
        }

        public Data setRight(String url) {
            this.right = url;
            return this;
        }

        public Data setLeftBottom(String url) {
            this.left_bottom = url;
            return this;
        }

        public Data setBottom(String url) {
            this.bottom = url;
            return this;
        }

        public Data setRightBottom(String url) {
            this.right_bottom = url;
            return this;
        }

        public Data setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }

        public int getColor() {
            return color;
        }

        public boolean isShowAfterAll() {
            return showAfterAll;
        }

        public String getLeft_top() {
            return left_top;
        }

        public String getTop() {
            return top;
        }

        public String getRight_top() {
            return right_top;
        }

        public String getLeft() {
            return left;
        }

        public String getCenter() {
            return center;
        }

        public String getRight() {
            return right;
        }

        public String getLeft_bottom() {
            return left_bottom;
        }

        public String getBottom() {
            return bottom;
        }

        public String getRight_bottom() {
            return right_bottom;
        }

        public boolean isAutoShow() {
            return autoShow;
        }
    }

}
