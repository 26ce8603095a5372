// Stand-in for the renamed lottie copy's TextDelegate (outside code that no registry may serve here):
// the served lottie's text replacement; the size spans it is given are kept (the served lottie draws
// replaced text in one size).
package com.airbnb.tvlottie;

import java.util.HashMap;
import java.util.Map;

public class TextDelegate extends com.airbnb.lottie.TextDelegate {

    private final Map<String, TextSizeSpan> spans = new HashMap<String, TextSizeSpan>();

    public TextDelegate(com.airbnb.lottie.LottieAnimationView view) {
        super(view);
    }

    public void setTextSpan(String layerName, TextSizeSpan span) {
        spans.put(layerName, span);
    }

    public TextSizeSpan getTextSpan(String layerName) {
        return spans.get(layerName);
    }
}
