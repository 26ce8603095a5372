/*
 * A focusable text button whose title and optional subtitle form a packed vertical chain centered
 * in the view. setData reads the title, description, focus gradient colors and three text colors
 * from JSON. Callers apply the normal or sleep color through setNormalState and setSleepState,
 * while gaining focus applies the focus color and the gradient. Losing focus removes the
 * background but leaves the focus text color in place until one of the state setters runs.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.yunos.voice.R;

public class TextButtonItemView extends ConstraintLayout {

    private TVTextView textView;
    private TVTextView subTextView;
    private JSONObject buttonData;

    private Drawable focusBg;

    /**
     * All three colors stay white until setData parses colors from JSON.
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

    public TextButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setFocusable(true);

        textView = new TVTextView(getContext());
        // Each child's constraints refer to the other child's id, so both need ids; hashCode
        // supplies them without resource ids.
        textView.setId(textView.hashCode());
        textView.setMaxWidth(ViewsUtil.getDimen(R.dimen.values_dp_210));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_26));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(null);

        subTextView = new TVTextView(getContext());
        subTextView.setId(subTextView.hashCode());
        subTextView.setTextColor(Color.WHITE);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16));
        subTextView.setGravity(Gravity.CENTER);
        subTextView.setSingleLine();
        subTextView.setIncludeFontPadding(false);
        subTextView.setEllipsize(null);

        // A width of 0 with both side constraints makes the title span the button width.
        ConstraintLayout.LayoutParams textLp = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textLp.leftToLeft = LayoutParams.PARENT_ID;
        textLp.rightToRight = LayoutParams.PARENT_ID;
        textLp.topToTop = LayoutParams.PARENT_ID;
        textLp.bottomToTop =  subTextView.getId();
        // The packed chain keeps the title and subtitle together and centers the pair vertically,
        // with a 6dp gap between them.
        textLp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        textLp.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6);
        // When the subtitle is GONE this margin drops to 0, so the title on its own stays
        // centered.
        textLp.goneBottomMargin = 0;
        addView(textView, textLp);

        ConstraintLayout.LayoutParams subTextLp = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        subTextLp.leftToLeft = LayoutParams.PARENT_ID;
        subTextLp.rightToRight = LayoutParams.PARENT_ID;
        subTextLp.topToBottom = textView.getId();
        subTextLp.bottomToBottom = LayoutParams.PARENT_ID;
        addView(subTextView, subTextLp);

        focusBg = GradientDrawableUtils.getSelectBg("#FB950F", "#FA680B", 0);
    }

    public void setData(JSONObject jsonObject, SuperLegoHelper superLegoHelper) {
        buttonData = jsonObject;
        if(jsonObject == null){
            return;
        }
        String title = jsonObject.optString("title");
        String desc = jsonObject.optString("desc");
        textView.autoSize(title, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16), ViewsUtil.getDimen(R.dimen.values_dp_26), ViewsUtil.getDimen(R.dimen.values_dp_2));
        subTextView.setText(desc);
        // An empty or missing desc hides the subtitle, which collapses the chain to the title
        // alone.
        if(TextUtils.isEmpty(desc)){
            subTextView.setVisibility(GONE);
        } else {
            subTextView.setVisibility(VISIBLE);
        }

        String focusStartBgColor = jsonObject.optString("focusStartBgColor", "#FB950F");
        String focusEndBgColor = jsonObject.optString("focusEndBgColor", "#FA680B");

        // Each color defaults to "#FFFFFF". Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse.
        String selectTxtColor = jsonObject.optString("selectTxtColor", "#FFFFFF");
        String normalTxtColor = jsonObject.optString("normalTxtColor", "#FFFFFF");
        String sleepTxtColor = jsonObject.optString("sleepTxtColor", "#FFFFFF");
        jsonObject.optString("txtSize", "24");

        // An explicitly empty string in the JSON keeps the previous color.
        if(!TextUtils.isEmpty(selectTxtColor)){
            focusTextColor = Color.parseColor(selectTxtColor);
        }

        if(!TextUtils.isEmpty(normalTxtColor)){
            normalTextColor = Color.parseColor(normalTxtColor);
        }

        if(!TextUtils.isEmpty(sleepTxtColor)){
            sleepTextColor = Color.parseColor(sleepTxtColor);
        }

        // The view is clickable only when "isNeedFocused" is exactly "true". It stays focusable
        // either way, because initViews set that.
        setClickable("true".equals(jsonObject.optString("isNeedFocused")));

        // A new gradient takes effect on the next focus gain, not immediately.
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

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            setBackgroundDrawable(focusBg);
        } else {
            setBackgroundDrawable(null);
        }

        // The text color changes only on focus gain. On loss the text keeps the focus color until
        // setNormalState or setSleepState is called.
        if(gainFocus) {
            textView.setTextColor(focusTextColor);
            subTextView.setTextColor(focusTextColor);
        }
    }

    public JSONObject getButtonData() {
        return buttonData;
    }
}
