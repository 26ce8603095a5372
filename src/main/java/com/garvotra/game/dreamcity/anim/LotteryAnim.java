/*
 * Image view that plays a one-shot frame animation built from remote images. prepare loads each
 * URL through ImageLoaderManager into its own indexed slot, and each success is stored on the main
 * thread. checkDrawables builds the AnimationDrawable once no slot is empty, then shows the first
 * frame and notifies the PrepareListener. startAnim swaps in the animation and runs it once, so it
 * needs to follow onPrepared to have frames to play.
 */
package com.garvotra.game.dreamcity.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;

import java.util.List;

public class LotteryAnim extends ImageView {
    /**
     * Total animation length in milliseconds, split evenly across frames; a change only affects
     * frames added afterwards.
     */
    private long duration = 600;
    private AnimationDrawable drawable;
    private Drawable[] drawables;
    private Handler handler;
    private PrepareListener prepareListener;
    public LotteryAnim(Context context) {
        super(context);
        init();
    }

    public LotteryAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDurationMillis(long duration) {
        this.duration = duration;
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper());
        drawable = new AnimationDrawable();
    }

    public void startAnim() {
        setImageDrawable(drawable);
        drawable.setOneShot(true);
        drawable.start();
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    // Builds the animation once every frame has been loaded
    private void checkDrawables() {
        for (int i=0;i<drawables.length;i++) {
            if (drawables[i] == null) {
                return;
            }
        }
        // Integer division drops the remainder: 600 ms over 7 frames gives 85 ms each, 595 ms in
        // total.
        int frameDuration = (int) (duration / drawables.length);
        for (Drawable drawable0 : drawables) {
            drawable.addFrame(drawable0, frameDuration);
        }
        // Showing the first frame and notifying the listener happen in a later main-thread
        // message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(drawables[0]);
                if (prepareListener != null) {
                    prepareListener.onPrepared();
                }
            }
        });
    }

    public void prepare(List<String> urls) {
        drawables = new Drawable[urls.size()];
        for (int i=0;i<urls.size();i++) {
            // index is captured per iteration so each callback writes its own slot whatever order
            // the loads finish in.
            int index = i;
            ImageLoaderManager.load(getContext(), urls.get(i), false, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    final Drawable loaded = new BitmapDrawable(getResources(), bitmap);
                    // The slot write and checkDrawables run on the main thread, so they run one at
                    // a time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawables[index] = loaded;
                            checkDrawables();
                        }
                    });
                }

                @Override
                public void onFailed() {
                    // A failed load leaves its slot null, and checkDrawables returns early while
                    // any slot is null.
                    drawables[index] = null;
                }
            });
        }
    }

    public interface PrepareListener {
        void onPrepared();
    }
}
