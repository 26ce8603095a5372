/*
 * Text view that, while enabled, cuts its text after each measure pass to the longest prefix
 * narrower than the space between its compound paddings, instead of showing an ellipsis.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.yunos.voice.R;

public class EllipTv extends AppCompatTextView{

    /**
     * Each constructor wraps the context in the AppCompat base theme before passing it on.
     */
    public EllipTv(Context context) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat));
    }

    public EllipTv(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat), attrs);
    }

    public EllipTv(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat), attrs, defStyle);
    }

    private boolean omitEndingElip = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!this.omitEndingElip){
            return;
        }
        int maxWidth = getMeasuredWidth();
        int paddingLeft = getCompoundPaddingLeft();
        int paddingRight = getCompoundPaddingRight();
        float textWidth = getPaint().measureText(getText().toString());
        // Example: a measured width of 200 with compound paddings of 10 and 10 gives an allowWidth
        // of 180.
        float allowWidth = maxWidth - paddingLeft - paddingRight;

        // Cut the text to the longest prefix that fits, without an ellipsis
        if(textWidth > allowWidth){
            // Walks prefixes from length-1 down to 1 and keeps the first that is strictly narrower
            // than allowWidth. Example: five 40px glyphs with allowWidth 180 measure 200, which is
            // over 180, so the 4-char prefix (160) fits and becomes the text. If even one
            // character is too wide, the text is left unchanged.
            for(int index = getText().length() - 1;index > 0; index --){
                if(getPaint().measureText(getText().subSequence(0, index).toString()) < allowWidth){
                    setText(getText().subSequence(0, index).toString());
                    break;
                }
            }
        }
    }

    /**
     * Affects only later measure passes; text that was already cut stays cut because setText
     * replaced it.
     */
    public void setupEndEllipse(boolean omitEndingElip){
        this.omitEndingElip = omitEndingElip;
        invalidate();
    }
}
