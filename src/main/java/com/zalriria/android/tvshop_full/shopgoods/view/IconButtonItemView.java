/*
 * A focusable button built in code from a TVAnimIcon that fills the view and a single-line
 * TextView pinned to the bottom center. setData reads the title, the icon and Lottie URLs for the
 * sleep, active and focus states, and the focus gradient colors from JSON. setStatus switches the
 * icon state and the text color, and onFocusChanged swaps the gradient background in on focus and
 * out again on loss. getButtonData returns whatever was last passed to setData, including null.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;

import rca.rc.zalriria.R;

public class IconButtonItemView extends ConstraintLayout {

    public enum ButtonType{
        FAV,
        COMMENTS,
        COUPON,
        OTHER;
    }

    private JSONObject buttonData;
    private TVAnimIcon iconView;
    private TextView textView;
    private Drawable focusBg;

    public IconButtonItemView(Context context) {
        super(context);
        initViews();
    }

    public IconButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IconButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setFocusable(true);

        getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        iconView = new TVAnimIcon(getContext());
        iconView.setId(iconView.hashCode());

        textView = new TextView(getContext());
        textView.setId(textView.hashCode());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_16));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(null);

        // The icon fills the whole button. The text is added after it, so it is drawn on top near
        // the bottom edge.
        ConstraintLayout.LayoutParams iconLp = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconLp.leftToLeft = LayoutParams.PARENT_ID;
        iconLp.topToTop = LayoutParams.PARENT_ID;
        addView(iconView, iconLp);

        ConstraintLayout.LayoutParams textLp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftToLeft = LayoutParams.PARENT_ID;
        textLp.bottomToBottom = LayoutParams.PARENT_ID;
        textLp.rightToRight = LayoutParams.PARENT_ID;
        textLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        addView(textView, textLp);

        // This default orange gradient is used until setData supplies colors.
        focusBg = GradientDrawableUtils.getSelectBg("#FB950F", "#FA680B", 0);
    }

    public TVAnimIcon getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setData(JSONObject jsonObject, SuperLegoHelper superLegoHelper) {
        buttonData = jsonObject;
        // Null data is stored, but the current text, icon and background are left as they are.
        if(jsonObject == null){
            return;
        }

        textView.setText(jsonObject.optString("title"));

        String sleepIcon = jsonObject.optString("sleepIcon");
        String activeIcon = jsonObject.optString("activeIcon");
        String focusIcon = jsonObject.optString("focusIcon");

        String sleepLottie = jsonObject.optString("sleepLottie");
        String activeLottie = jsonObject.optString("activeLottie");
        String focusLottie = jsonObject.optString("focusLottie");

        TVAnimIcon.Data data = new TVAnimIcon.Data();
        data.setImageUrl(new StatusData<String>().setFocus(focusIcon).setSleep(sleepIcon).setWake(activeIcon));
        // Only the sleep state gets a placeholder value, -2.
        data.setPlaceholder(new StatusData<Integer>().setSleep(-2));
        data.setLottieUrl(new StatusData<String>().setFocus(focusLottie).setSleep(sleepLottie).setWake(activeLottie));

        iconView.onBindData(data);
        // Uses status 2 when focused and 0 otherwise, so freshly bound data matches the current
        // focus.
        setStatus(hasFocus() ? 2 : 0);
        String focusStartBgColor = jsonObject.optString("focusStartBgColor", "#FB950F");
        String focusEndBgColor = jsonObject.optString("focusEndBgColor", "#FA680B");
        // The new gradient is applied on the next focus gain. If the view already has focus, the
        // old background stays until focus leaves and returns.
        focusBg = GradientDrawableUtils.getSelectBg(focusStartBgColor, focusEndBgColor, 0);
    }

    public JSONObject getButtonData() {
        return buttonData;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            setBackgroundDrawable(focusBg);
        } else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * Statuses 1 and 2 both give opaque white text, while 0 gives white with alpha 0xA6 (about 65%
     * opacity). Any other value changes nothing.
     */
    public void setStatus(int status){
        if(status == 1) {
            iconView.onStatus(1);
            textView.setTextColor(0xffffffff);
        } else if(status == 2){
            iconView.onStatus(2);
            textView.setTextColor(0xffffffff);
        } else if(status == 0){
            iconView.onStatus(0);
            textView.setTextColor(0xA6FFFFFF);
        }
    }
}
