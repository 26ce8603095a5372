/*
 * Builds a focusable button with a title and an optional smaller second line, stacked and centered
 * together. setData reads the texts, colors and focus gradient from a JSON object and stores the
 * colors in fields. onFocusChanged applies the focus gradient and focus color when focus arrives,
 * while setNormalState and setSleepState let the caller choose the unfocused text color. The JSON
 * object is kept and handed back through getButtonData.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.android.venuewares.essence.CompatTextView;

import org.json.JSONObject;

import rca.rc.zalriria.R;

public class TextButtonItemView extends ConstraintLayout {

    private TextView textView;
    private TextView subTextView;
    /**
     * Last object passed to setData, including null; getButtonData returns it as it is.
     */
    private JSONObject buttonData;
    /**
     * Gradient painted as the background only while focused; each non-null setData replaces it.
     */
    private Drawable focusBg;
    /**
     * All three colors start white and are overwritten only when setData gets a non-empty string
     * for each.
     */
    private int normalTextColor = Color.WHITE;
    private int sleepTextColor = Color.WHITE;
    private int focusTextColor = Color.WHITE;

    public TextButtonItemView(Context context) {
        super(context);
        initViews();
    }

    public TextButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Builds both labels in code and joins them in a packed vertical chain, so the pair is
     * centered as one group.
     */
    private void initViews(){
        setFocusable(true);
        textView = new CompatTextView(getContext());
        // Ids come from hashCode because the constraints below point at each sibling by id, and
        // ConstraintLayout needs an id to resolve them.
        textView.setId(textView.hashCode());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.values_dp_22));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(null);

        subTextView = new TextView(getContext());
        subTextView.setId(subTextView.hashCode());
        subTextView.setTextColor(Color.WHITE);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.values_dp_16));
        subTextView.setGravity(Gravity.CENTER);
        subTextView.setSingleLine();
        subTextView.setIncludeFontPadding(false);
        subTextView.setEllipsize(null);

        ConstraintLayout.LayoutParams textViewLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        textViewLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        textViewLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        textViewLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        textViewLp.bottomToTop = subTextView.getId();
        // Packed chain style on the head of the chain keeps title and subtitle together in the
        // middle rather than spread apart.
        textViewLp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        textViewLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        // When the subtitle is GONE this margin drops to zero, so the title alone sits at the
        // exact vertical center.
        textViewLp.goneBottomMargin = 0;
        addView(textView, textViewLp);

        ConstraintLayout.LayoutParams subTextViewLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        subTextViewLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        subTextViewLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        subTextViewLp.topToBottom = textView.getId();
        subTextViewLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(subTextView, subTextViewLp);

        // Default focus gradient, so a button focused before setData still shows a background.
        focusBg = GradientDrawableUtils.getSelectBg("#FB950F", "#FA680B", 0);
    }

    /**
     * Null input is stored and the method returns early, leaving earlier texts and colors in
     * place. Missing keys fall back to the defaults given to optString; a present but malformed
     * color string makes Color.parseColor throw IllegalArgumentException.
     */
    public void setData(JSONObject buttonData) {
        this.buttonData = buttonData;
        if (buttonData == null){
            return;
        }

        String title = buttonData.optString("title");
        String desc = buttonData.optString("desc");
        textView.setText(title);
        subTextView.setText(desc);
        // An empty or absent desc hides the second line, which, with the zero gone margin,
        // recenters the title.
        if (TextUtils.isEmpty(desc)){
            subTextView.setVisibility(GONE);
        }else{
            subTextView.setVisibility(VISIBLE);
        }

        String focusStartBgColor = buttonData.optString("focusStartBgColor", "#FB950F");
        String focusEndBgColor = buttonData.optString("focusEndBgColor", "#FA680B");
        String selectTxtColor = buttonData.optString("selectTxtColor", "#FFFFFF");
        String normalTxtColor = buttonData.optString("normalTxtColor", "#FFFFFF");
        String sleepTxtColor = buttonData.optString("sleepTxtColor", "#FFFFFF");
        String txtSize = buttonData.optString("txtSize", "24");

        // isEmpty only catches an explicit empty value, since absent keys already receive
        // defaults.
        if (!TextUtils.isEmpty(selectTxtColor)){
            this.focusTextColor = Color.parseColor(selectTxtColor);
        }

        if (!TextUtils.isEmpty(normalTxtColor)){
            this.normalTextColor = Color.parseColor(normalTxtColor);
        }

        if (!TextUtils.isEmpty(sleepTxtColor)){
            this.sleepTextColor = Color.parseColor(sleepTxtColor);
        }

        // Rebuilt here so the new colors show the next time the view gains focus; an already
        // focused view keeps its current background until focus changes.
        focusBg = GradientDrawableUtils.getSelectBg(focusStartBgColor, focusEndBgColor, 0);
    }

    public void setNormalState(){
        textView.setTextColor(normalTextColor);
        subTextView.setTextColor(normalTextColor);
    }

    public void setSleepState(){
        textView.setTextColor(sleepTextColor);
        subTextView.setTextColor(sleepTextColor);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setSubTextSize(int unit, float size) {
        subTextView.setTextSize(unit, size);
    }

    /**
     * Losing focus clears only the background; the text color stays the focus color until
     * setNormalState or setSleepState is called.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus){
            setBackgroundDrawable(focusBg);
        }else{
            setBackgroundDrawable(null);
        }

        if (gainFocus){
            textView.setTextColor(focusTextColor);
            subTextView.setTextColor(focusTextColor);
        }

    }

    public JSONObject getButtonData() {
        return buttonData;
    }
}
