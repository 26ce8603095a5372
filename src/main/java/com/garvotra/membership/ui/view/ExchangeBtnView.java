/*
 * A TextView that holds progress-background settings: a background color, a foreground color and a
 * progress fraction kept within 0 to 1.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExchangeBtnView extends TextView {

    private Paint bgPaint = new Paint();
    /**
     * A fraction from 0 to 1, unlike ProgressDrawable's percent from 0 to 100.
     */
    private double progress;
    private int bgColor;
    private int fgColor;

    public ExchangeBtnView(Context context) {
        super(context);
    }

    public ExchangeBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangeBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressBg(int bgColor, int fgColor, double progress) {
        this.bgColor = bgColor;
        this.fgColor = fgColor;
        this.progress = progress;
        // Out-of-range values are clamped; for example, 1.4 becomes 1 and -0.2 becomes 0.
        if(this.progress>1){
            this.progress = 1;
        }
        if(this.progress<0){
            this.progress = 0;
        }
    }

    public void setCornerRadius(int cornerRadius) {

    }
}
