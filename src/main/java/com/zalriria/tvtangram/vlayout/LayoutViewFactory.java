/*
 * Creates a layout's background view from a Context. BgFrameLayout is a ready-made such view
 * holding a single full-width ImageView, which callers reach through getImageView to display an
 * image.
 */
package com.zalriria.tvtangram.vlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public interface LayoutViewFactory {
    View generateLayoutView(@NonNull Context context);

    public class BgFrameLayout extends FrameLayout {
        private ImageView imageView;

        public BgFrameLayout(@NonNull Context context) {
            super(context);
            init();
        }

        private void init() {
             // RecyclerView layout params let the frame be added directly as a RecyclerView child,
             // spanning the full width with height set by its content.
             setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            setFocusable(false);

            imageView = new ImageView(getContext());
            // Keeping the aspect ratio with wrap_content height makes the frame as tall as the
            // scaled image.
            imageView.setAdjustViewBounds(true);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(imageView,lp);
            imageView.setFocusable(false);
        }

        public ImageView getImageView(){
            return imageView;
        }
    }
}
