/*
 * A gift-pack cell variant that passes type 3 to the parent and enlarges less on focus than the
 * parent default. Content is built only when `applyStyle` runs. That method first stores the scale
 * and style support, then hands `initialize` an inflater scaled by that value when it is not 1.
 * `inflateContent` also rescales the inflated view's dimensions. Finally it applies the given
 * style support, or a `DefaultStyleCompat` when none was given.
 */
package com.zalriria.android.venueprotocol.view.couponCard.giftpack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;

public class TVTKCouponCardCell extends TvGiftPackCell implements ITangramViewLifeCycle, View.OnClickListener, IStyleable {

    private IStyleSupport styleSupport;
    private double styleScale = 1.0f;

    public TVTKCouponCardCell(Context context) {
        super(context, 3);
        // Focus zoom of 1.06 instead of the inherited 1.08. A parseable "scale" cell param still
        // replaces it in `cellInited`.
        scaleXY = 1.06f;
    }

    @Override
    public void applyStyle(IStyleSupport styleSupporter, double scale) {
        styleScale = scale;
        styleSupport = styleSupporter;
        // Runs after both fields are set, because `getInflater` and `inflateContent` read
        // `styleScale`.
        initialize(getInflater());
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        } else {
            // The default compat still receives the null support as its second argument.
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, styleScale);
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        View view = super.inflateContent(inflater);
        if (view != null) {
            ScaleUtils.processDimensions(view, styleScale);
        }
        return view;
    }
    @Override
    protected boolean delayInit() {    // content is initialized in applyStyle
        return true;
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Exact comparison is reliable here because 1.0 is exactly representable. For example, a
        // scale of 1.5 clones the inflater into a `ScaleContextWrapper` set to 1.5.
        if (styleScale != 1.0f) {
            ScaleContextWrapper wrapper = new ScaleContextWrapper(getContext());
            wrapper.setScale(styleScale);
            inflater = inflater.cloneInContext(wrapper);
        }
        return inflater;
    }


}
