// Stand-in for the TV image loader's RoundedBitmapDisplayer (outside code that no registry may serve
// here): hands on to universal-image-loader's.
package com.tvlife.imageloader.core.display;

public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
