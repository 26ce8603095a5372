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

    public void setComposition(LottieComposition composition) {
        super.setComposition(composition.composition);
    }
}
