/*
 * A focusable frame holding a rounded card with a horizontal strip of at most two equal-width
 * buttons, cart first and buy second. Focus stays on the container itself. Left and right moves
 * are turned into changes of selectIndex by handleFocusSearch, which the caller must route to it,
 * and updateButtonStatus then restyles every button to selected, normal or sleep. A click on the
 * container is forwarded to the listener with the highlighted index. setButtons reuses existing
 * child views, trims extra ones and resets the highlight to the first button.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalriria.android.ui3.widget.SimpleCardView;
import com.yunos.voice.R;

/**
 * <p>
 * 最多两个子项：一个购物车按钮（{@link #cartButton}） 和一个购买按钮（{@link #buyButton}）
 * </p>
 */
public class ButtonContainer extends FrameLayout implements View.OnClickListener {

    private SimpleCardView container;

    private TextButtonItemView buyButton;
    private TextButtonItemView cartButton;
    private TextButtonItemView.ButtonData buyData;
    private TextButtonItemView.ButtonData cartData;

    private LinearLayout itemContainer;
    /**
     * Index into itemContainer of the highlighted button. setButtons resets it to 0, and
     * handleFocusSearch keeps it within the child range.
     */
    private int selectIndex;

    /**
     * Length in pixels of the divider drawn between two buttons. It comes from the same dimension
     * as the card's corner radius.
     */
    int separatorHeight;
    Paint paint = new Paint();
    private void initViews() {

        // The container itself takes focus and clicks, and the buttons only show state. That is
        // why clicks are resolved through selectIndex.
        setFocusable(true);
        setOnClickListener(this);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        paint.setStrokeWidth(strokeWidth);
        container = new SimpleCardView(getContext());
        int radius;
        radius = separatorHeight = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_40);
        container.setFocusable(false);
        container.setRadius(radius);
        itemContainer = new LinearLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(itemContainer, containerParams);

        // The margin insets the card so that the container's background drawable shows around it.
        LayoutParams selfParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        selfParams.setMargins(margin, margin, margin, margin);
        addView(container, selfParams);

        setBackgroundResource(rca.rc.zalriria.R.drawable.tvdetail_full_bg_skubtncontainer);
    }

    public void updateBuyText(CharSequence text) {
        // Text changes only a buy button that exists and is clickable.
        if (buyButton != null && buyButton.isClickable()) {
            buyButton.setText(text);
        }
    }

    /**
     * Returns true when the move was used to change the highlighted button. Returning false lets
     * the caller move focus out. For example, with two buttons at index 0, RIGHT moves to 1 and
     * returns true, and a second RIGHT fails 1 < 1 and returns false.
     */
    public boolean handleFocusSearch(int direction) {
        // Without focus there is no highlighted button to move, so the search is never consumed.
        if (!hasFocus()) {
            return false;
        }
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            if (selectIndex < itemContainer.getChildCount() - 1 && direction == View.FOCUS_RIGHT) {
                selectIndex += 1;
                updateButtonStatus();
                return true;
            }

            if (selectIndex > 0 && direction == View.FOCUS_LEFT) {
                selectIndex -= 1;
                updateButtonStatus();
                return true;
            }
        }
        return false;
    }

    public void updateCartText(CharSequence cartContent) {
        if (cartButton != null) {
            cartButton.setText(cartContent);
        }
    }

    public void setTextColor(int color){
        if (buyButton != null && buyButton.isClickable()){
            buyButton.setTextColor(color);
        }
        if (cartButton != null && cartButton.isClickable()){
            cartButton.setTextColor(color);
        }
    }

    public void setPresaleStyle(boolean presale){
        // Presale and regular styles each apply one fixed gradient color pair to whichever buttons
        // exist.
        if (!presale) {
            if (buyButton != null) {
                buyButton.setBgColor("#fb950f","#fa6a0b");
            }
            if (cartButton != null) {
                cartButton.setBgColor("#fb950f","#fa6a0b");
            }
        } else {
            if (buyButton != null) {
                buyButton.setBgColor("#C963FF","#9313FF");
            }
            if (cartButton != null) {
                cartButton.setBgColor("#C963FF","#9313FF");
            }
        }
    }


    /**
     * 设置按钮数据
     *
     * @param cartData cartData
     * @param buyData  buyData
     */
    public void setButtons(TextButtonItemView.ButtonData cartData, TextButtonItemView.ButtonData buyData) {
        this.cartData = cartData;
        this.buyData = buyData;
        // When both are null, only the data fields are cleared. The child views and the two button
        // fields stay as they were.
        if (cartData == null && buyData == null) {
            return;
        }
        // Extra children past the needed count are removed from the end. For example, going from
        // two buttons to one removes the child at index 1.
        int count = cartData == null || buyData == null ? 1 : 2;
        if (count < itemContainer.getChildCount()) {
            itemContainer.removeViews(count, itemContainer.getChildCount() - count);
        }
        // Whichever single button exists sits at index 0. With both present, cart is at 0 and buy
        // is at 1, which is the index order the listener receives.
        if (buyData == null) {
            buyButton = null;
            cartButton = getButton(0);
            cartButton.setData(cartData);
        } else if (cartData == null) {
            cartButton = null;
            buyButton = getButton(0);
            buyButton.setData(buyData);
        } else {
            cartButton = getButton(0);
            cartButton.setData(cartData);
            buyButton = getButton(1);
            buyButton.setData(buyData);
        }
        // The highlight goes back to the first button, and all buttons are restyled for the
        // current focus.
        selectIndex = 0;
        updateButtonStatus();
    }

    private TextButtonItemView getButton(int index) {
        TextButtonItemView button;
        // An existing child at the index is reused, but a child that is not a TextButtonItemView
        // yields null. A missing child is appended with width 0 and weight 1 so that the buttons
        // split the width equally. This works because callers ask for index 0 before index 1.
        if (itemContainer.getChildCount() > index) {
            View view = itemContainer.getChildAt(index);
            if (view instanceof TextButtonItemView) {
                button = (TextButtonItemView) view;
            } else {
                button = null;
            }
        } else {
            button = new TextButtonItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
            params.weight = 1;
            itemContainer.addView(button, params);
        }
        return button;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The divider is drawn only between two buttons and only while unfocused. It is a vertical
        // line at the horizontal middle, centered vertically. For example, height 100 and
        // separatorHeight 40 draw from y=30 to y=70.
        if (itemContainer.getChildCount() > 1 && !hasFocus()) {
            paint.setColor(0x33FFFFFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawLine(getWidth() / 2, getHeight() / 2 - separatorHeight / 2, getWidth() / 2, getHeight() / 2 + separatorHeight / 2, paint);
        }
    }

    public int getButtonCount() {
        return itemContainer.getChildCount();
    }

    public TextButtonItemView getButtonAt(int index) {
        // A child of another type throws on the cast, and the catch turns that into null. An index
        // with no child also gives null.
        try {
            return (TextButtonItemView) itemContainer.getChildAt(index);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining or losing focus changes every button between selected/normal and sleep styling.
        updateButtonStatus();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A search that starts from nothing or from a direct button child is tried among the
        // buttons first. If nothing is found there, or the search started elsewhere, the default
        // search runs.
        View target = focused == null || focused.getParent() == itemContainer ? FocusFinder.getInstance().findNextFocus(itemContainer, focused, direction) : null;
        return target == null ? super.focusSearch(focused, direction) : target;
    }

    public void updateButtonStatus() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            updateButtonStatus(i);
        }
    }

    public void updateButtonStatus(int index) {
        try {
            View child = itemContainer.getChildAt(index);
            if (child instanceof TextButtonItemView) {
                TextButtonItemView button = (TextButtonItemView) child;
                // While focused, only the button at selectIndex gets the selected style. Without
                // focus, every button sleeps.
                if (hasFocus()) {
                    if (index == selectIndex) {
                        button.setSelectState();
                    } else {
                        button.setNormalState();
                    }
                } else {
                    button.setSleepState();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(View button, int index);
    }

    private OnButtonClickListener buttonClickListener;

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public ButtonContainer(Context context) {
        super(context);
        initViews();
    }

    public ButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onClick(View view) {

        // The listener receives the clicked view, which is the container itself, along with
        // selectIndex, and only when a clickable button sits at that index. Exceptions thrown by
        // the listener are swallowed.
        if (getButtonAt(selectIndex) != null && getButtonAt(selectIndex).isClickable() && buttonClickListener != null) {
            try {
                buttonClickListener.onButtonClick(view, selectIndex);
            } catch (Throwable e) {

            }
        }
    }
}
