/*
 * An address row that shows contact text, an address and, when marked invalid, a reason label. It
 * inflates its own layout and takes focus itself while blocking its children from focus. The
 * strings and the valid flag are kept in fields. Every setter, refresh and focus change ends in
 * syncState, which rewrites the texts, picks colours from hasFocus, and shows or hides the reason
 * label.
 */
package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.zalriria.R;

public class ElemeAddressItemView extends FrameLayout {
    private TextView userNameNumber;
    private TextView userAddress;
    private TextView invalidReason;

    /**
     * Cached values that syncState writes into the text views on each pass; they are null until
     * setUserNameNumberAndAddress succeeds.
     */
    String nameNumberStr;
    String addressStr;
    //地址正确、或者错误
    boolean valid = true;

    Drawable defaultFocus;
    Drawable defaultNormal;

    public ElemeAddressItemView(Context context) {
        this(context, null);
    }

    public ElemeAddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElemeAddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout's children directly, so findViews
        // can resolve them right afterwards.
        LayoutInflater.from(context).inflate(R.layout.eleme_addressitem, this);
        setFocusable(true);
        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.address_itembg));
        // Children never take focus, so the row as a whole is the focus target and onFocusChanged
        // fires on it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        findViews();
        init();
    }

    private void findViews() {
        userNameNumber = (TextView) findViewById(R.id.user_name_number);
        userAddress = (TextView) findViewById(R.id.user_address);
        invalidReason = (TextView) findViewById(R.id.invalid);
    }

    private void init() {
        defaultFocus = getResources().getDrawable(R.drawable.buildorderwares_address_item_default_focus);
        defaultNormal = getResources().getDrawable(R.drawable.buildorderwares_address_item_default_normal);
    }

    /**
     * @param userNameAndNumberStr 用户的联系方式
     * @param addressStr           地址
     */
    public void setUserNameNumberAndAddress(final String userNameAndNumberStr,
                                            final String addressStr, boolean valid) {
        // If either string is null or empty, the whole call is ignored, including the valid
        // argument, and the previous content stays.
        if (TextUtils.isEmpty(userNameAndNumberStr) || TextUtils.isEmpty(addressStr)) {
            return;
        }
        this.nameNumberStr = userNameAndNumberStr;
        this.addressStr = addressStr;
        this.valid = valid;
        syncState();
    }

    /**
     * Changes only the flag; syncState rewrites the cached strings unchanged.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
        syncState();
    }

    public void refresh() {
        syncState();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect
            previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        syncState();
    }

    //同步状态
    private void syncState() {
        userNameNumber.setText(nameNumberStr);
        userAddress.getPaint().getFontMetrics();

        // A focused row uses white for all three labels. An unfocused row uses black text with an
        // orange reason label (0xFFFF5500).
        if (this.hasFocus()) {
            userNameNumber.setTextColor(Color.WHITE);
            userAddress.setTextColor(Color.WHITE);
            invalidReason.setTextColor(Color.WHITE);
        } else {
            userNameNumber.setTextColor(Color.BLACK);
            userAddress.setTextColor(Color.BLACK);
            invalidReason.setTextColor(0xFFFF5500);
        }

        userAddress.setText(addressStr);

        // valid starts as true, so the reason label stays hidden until a caller passes false.
        if (!valid) {
            invalidReason.setVisibility(View.VISIBLE);
        } else {
            invalidReason.setVisibility(View.GONE);
        }
    }
}
