/*
 * A focusable frame around one EssenceSignCard that sends its own focus changes, not the inner
 * card's, through its dispatcher, naming the card itself as the view. It exposes the inner status
 * image and points text, and setPointsLayout sizes, places and pads the points text from a Style.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.essence.EssenceSignCard;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

public class SignCard extends BaseFocusFrame {

    private static final String TAG = SignCard.class.getSimpleName();

    private EssenceSignCard essenceSignCard;
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public SignCard(Context context) {
        this(context,null);
    }

    public SignCard(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The frame itself takes focus, so its onFocusChanged below is where dispatched focus
        // events come from.
        setFocusable(true);
        essenceSignCard = new EssenceSignCard(getContext());
        addView(essenceSignCard,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Dispatches after the base class has handled the change, and always names this card as
        // the view.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus,direction,previouslyFocusedRect,SignCard.this);
    }

    public ImageView getIvStatus() {
        return essenceSignCard.getIvStatus();
    }

    public TextView getTvPoints() {
        return essenceSignCard.getTvPoints();
    }

    public EssenceSignCard getEssenceSignCard() {
        return essenceSignCard;
    }

    /**
     * Gives the points text new FrameLayout params; with a null style it gets wrap content in both
     * directions and its padding is left unchanged.
     */
    public void setPointsLayout(Style style) {
        Log.d(TAG, "setLayout");
        FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(style != null) {
            layoutParams.height = style.height;
            Log.e(TAG, "cellInited layoutParams.height = " + layoutParams.height);
            if (style.width == ViewGroup.LayoutParams.MATCH_PARENT){
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else if (style.width == ViewGroup.LayoutParams.WRAP_CONTENT){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else {
                layoutParams.width = style.width;
            }
            // Style arrays are ordered top, right, bottom, left, while setMargins and setPadding
            // take left, top, right, bottom; margin {4, 8, 12, 16} gives left 16, top 4, right 8,
            // bottom 12.
            layoutParams.setMargins(style.margin[3],style.margin[0],style.margin[1],style.margin[2]);
            getTvPoints().setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        }
        getTvPoints().setLayoutParams(layoutParams);
    }
}
