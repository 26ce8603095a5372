// Stand-in for the renamed lottie copy's LottieAnimationView (outside code that no registry may serve
// here): the served lottie's view, taking this copy's compositions and keeping replaced image bitmaps.
package com.airbnb.tvlottie;

import android.content.Context;
import android.util.AttributeSet;

public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops the animation and lets go of its composition's bitmaps. */
    public void releaseResources() {
        cancelAnimation();
        for (String id : new java.util.ArrayList<String>(imageIds)) updateBitmap(id, null);
    }

    private final java.util.Set<String> imageIds = new java.util.HashSet<String>();

    public void setComposition(LottieComposition composition) {
        imageIds.clear();
        imageIds.addAll(composition.composition.getImages().keySet());
        super.setComposition(composition.composition);
    }
}
