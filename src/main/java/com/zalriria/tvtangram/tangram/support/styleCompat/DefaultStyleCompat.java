/*
 * Applies focus-frame styling to three kinds of views, picked by instanceof checks in a fixed
 * order, and leaves any other view untouched. Values come from the compat object only when it is a
 * StyleSupport, where -1 from a getter means unset and a default is used. Each branch sets the
 * focus light helper's radius, frame padding and stroke width; the NativeFocusFrameLayoutImpl
 * branch also pads the virtual root view and rounds its first child. The scale argument is never
 * read.
 */
package com.zalriria.tvtangram.tangram.support.styleCompat;

import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.focus.IFocusStyleCompat;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.giftpack.TKGoodsCardCell;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.support.StyleSupport;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.Layout;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeFocusFrameLayoutImpl;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeLayoutImpl;

import rca.rc.zalriria.R;

public class DefaultStyleCompat implements IFocusStyleCompat {
    @Override
    public void applySupportStyle(View view, IFocusStyleCompat compat, double scale) {

        // Stays null for any other compat, so the banner and goods branches fall back to all
        // defaults while the native layout branch does nothing.
        StyleSupport styleSupport = null;
        if (compat instanceof StyleSupport) {
            styleSupport = (StyleSupport) compat;
        }

        // Banner cells use 2dp borders and a 12dp resource corner unless the style gives values
        // other than -1.
        if (view instanceof BannerCardCell) {

            double outerBorderWidth = Style.dp2px(2);
            if (styleSupport != null && styleSupport.getOuterBorderWidth() != -1) {
                outerBorderWidth = styleSupport.getOuterBorderWidth();
            }
            double innerBorderWidth = Style.dp2px(2);
            if (styleSupport != null && styleSupport.getInnerBorderWidth() != -1) {
                innerBorderWidth = styleSupport.getInnerBorderWidth();
            }
            // Frame padding spans both borders: with outer 3 and inner 2 the frame padding becomes
            // 5 while the stroke stays 3.
            innerBorderWidth += outerBorderWidth;
            int cornerRadius = ViewsUtil.getDimen(view.getResources(), R.dimen.values_dp_12);
            if (styleSupport != null && styleSupport.getCornerRadius() != -1) {
                // The cast truncates a fractional radius, so 10.8 becomes 10.
                cornerRadius = (int) styleSupport.getCornerRadius();
            }
            // A null helper skips styling; the helper must be a FocusLightHelper for the cast to
            // succeed.
            FocusLightHelper focusLightHelper = (FocusLightHelper) ((BannerCardCell) view).getFocusLightHelper();
            if (focusLightHelper != null) {
                focusLightHelper.setRadius(cornerRadius);
                focusLightHelper.setFramePadding((float) innerBorderWidth);
                focusLightHelper.setStrokeWidth((float) outerBorderWidth);
            }
            return;
        }

        // Native focus frame layouts are styled only when a StyleSupport was passed in.
        if (view instanceof NativeFocusFrameLayoutImpl) {
            if (styleSupport != null) {
                int cornerRadius = (int) styleSupport.getCornerRadius();
                // A negative radius leaves the view's own radius untouched.
                if (cornerRadius >= 0) {
                    ((NativeFocusFrameLayoutImpl) view).setRadiusPx(cornerRadius);
                }
                // Values are truncated to int before the -1 check, so -1.4 also counts as unset.
                int outerBorderWidth = (int) styleSupport.getOuterBorderWidth() == -1 ? Style.dp2px(2) : (int) styleSupport.getOuterBorderWidth();
                int innerBorderWidth = (int) styleSupport.getInnerBorderWidth() == -1 ? Style.dp2px(2) : (int) styleSupport.getInnerBorderWidth();
                // The content is inset by both borders: outer 3 plus inner 2 gives 5 px padding on
                // every side of the root virtual view.
                int borderWidth = outerBorderWidth + innerBorderWidth;
                int focusCornerRadius = cornerRadius == -1 ? Style.dp2px(8) : cornerRadius;
                // The focus ring radius grows by the inner border so it curves around the content:
                // radius 12 with inner 2 gives 14, and an unset radius gives 8dp plus inner.
                focusCornerRadius = focusCornerRadius + innerBorderWidth;

                NativeFocusFrameLayoutImpl nativeLayoutImpl = (NativeFocusFrameLayoutImpl) view;
                ViewBase rootViewBase = nativeLayoutImpl.getVirtualView();
                if (rootViewBase != null) {
                    rootViewBase.setPaddingRight(borderWidth);
                    rootViewBase.setPaddingLeft(borderWidth);
                    rootViewBase.setPaddingTop(borderWidth);
                    rootViewBase.setPaddingBottom(borderWidth);
                }
                // Only the first sub-view of a Layout root gets the radius, and only when it is
                // backed by a NativeLayoutImpl; an empty layout is skipped.
                if (cornerRadius >= 0 && rootViewBase != null) {
                    if (rootViewBase instanceof Layout) {
                        Layout rootLayout = (Layout) rootViewBase;
                        if (rootLayout.getSubViews().size() >= 1) {
                            ViewBase contentViewBase = rootLayout.getSubViews().get(0);
                            if (contentViewBase.getNativeView() instanceof NativeLayoutImpl) {
                                NativeLayoutImpl contentNativeLayoutImpl = (NativeLayoutImpl) contentViewBase.getNativeView();
                                contentNativeLayoutImpl.setRadius(cornerRadius);
                            }
                        }
                    }
                }
                FocusLightHelper focusLightHelper = (FocusLightHelper) nativeLayoutImpl.getFocusLightHelper();
                if (focusLightHelper != null) {
                    // Unlike the other two branches, the ring radius here is the enlarged one, not
                    // the content radius.
                    focusLightHelper.setRadius(focusCornerRadius);
                    focusLightHelper.setFramePadding(borderWidth);
                    focusLightHelper.setStrokeWidth(outerBorderWidth);
                }
            }
            return;
        }

        // Goods cells follow the banner logic but with a 10dp resource corner default.
        if (view instanceof TKGoodsCardCell) {

            double outerBorderWidth = Style.dp2px(2);
            if (styleSupport != null && styleSupport.getOuterBorderWidth() != -1) {
                outerBorderWidth = styleSupport.getOuterBorderWidth();
            }
            double innerBorderWidth = Style.dp2px(2);
            if (styleSupport != null && styleSupport.getInnerBorderWidth() != -1) {
                innerBorderWidth = styleSupport.getInnerBorderWidth();
            }
            int cornerRadius = ViewsUtil.getDimen(view.getResources(), R.dimen.values_dp_10);
            if (styleSupport != null && styleSupport.getCornerRadius() != -1) {
                cornerRadius = (int) styleSupport.getCornerRadius();
            }
            // Summing after reading the radius gives the same result as the banner branch, where
            // the sum comes first.
            innerBorderWidth += outerBorderWidth;
            FocusLightHelper focusLightHelper = (FocusLightHelper) ((TKGoodsCardCell) view).getFocusLightHelper();
            if (focusLightHelper != null) {
                focusLightHelper.setRadius(cornerRadius);
                focusLightHelper.setFramePadding((float) innerBorderWidth);
                focusLightHelper.setStrokeWidth((float) outerBorderWidth);
            }
            return;
        }
    }
}
