/*
 * Builds a row of equal-width text buttons from a JSON array inside a rounded card, reusing
 * existing button views when the array is set again. Each button reports focus changes and clicks
 * back to the container: a focus change updates the container's selected state and posts one check
 * that puts every button into a normal or sleep state. Focus search is tried inside the row first,
 * and the first and last buttons point left and right at themselves so focus does not leave the
 * row at its ends. For a main button with more than one item, an unfocused container draws a short
 * divider at its horizontal center. Clicks reach OnButtonClickListener with the button's index and
 * JSON data.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalriria.android.ui3.widget.SimpleCardView;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class ButtonContainer extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener{

    private SimpleCardView container;
    private LinearLayout itemContainer;
    private JSONArray buttonArray;
    private boolean isMainButton = false;
    private OnButtonClickListener buttonClickListener;
    /**
     * While the container holds focus, buttons other than the focused one go to the normal state;
     * when it has lost focus every button goes to the sleep state. Nothing is done while the
     * container is not shown.
     */
    private Runnable checkFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isShown()){
                return;
            }
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View child = itemContainer.getChildAt(i);
                if (child instanceof TextButtonItemView) {
                    TextButtonItemView tb = (TextButtonItemView) child;
                    if (hasFocus()) {
                        if (!tb.hasFocus()) {
                            tb.setNormalState();
                        }
                    } else {
                        tb.setSleepState();
                    }
                }
            }
        }
    };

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

    private void initViews() {
        container = new SimpleCardView(getContext());
        // Length of the divider line drawn in dispatchDraw, taken from the same 40dp dimension as
        // the card radius.
        seperatorHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        container.setFocusable(false);
        container.setRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_40));
        itemContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(itemContainer, params);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        params.setMargins(margin, margin, margin, margin);
        addView(container, params);
        setBackgroundResource(R.drawable.tvdetail_half_detail_btnbg);
    }

    /**
     * A null or empty array is stored but leaves the existing buttons untouched. Surplus views are
     * trimmed first, e.g. 3 children and 2 buttons gives removeViews(2, 1), and the remaining
     * views are reused in order before any new ones are created.
     */
    public void setItems(boolean isMainButton, JSONArray buttons) {
        this.isMainButton = isMainButton;
        this.buttonArray = buttons;
        if (buttons == null || buttons.length() == 0) {
            return;
        }
        if (buttons.length() < itemContainer.getChildCount()) {
            itemContainer.removeViews(buttons.length(), itemContainer.getChildCount() - buttons.length());
        }
        for (int i = 0; i < buttons.length(); i++) {
            final JSONObject button = buttons.optJSONObject(i);
            if (itemContainer.getChildCount() > i) {
                TextButtonItemView reused = (TextButtonItemView) itemContainer.getChildAt(i);
                reused.setData(button);
                // Only the right-focus target is reset on reuse: the last button points at itself
                // so pressing right stays on it, and any other one gets NO_ID so the normal search
                // applies.
                reused.setNextFocusRightId(i == buttons.length() - 1 ? reused.getId() : View.NO_ID);
            } else {
                TextButtonItemView itemView = new TextButtonItemView(getContext());
                // The view needs an id of its own so the next-focus settings can refer to it.
                itemView.setId(itemView.hashCode());
                itemView.setTag(com.yunos.voice.R.id.tvviews_shake_parent_l, getId());
                itemView.setTag(com.yunos.voice.R.id.tvviews_shake_parent_r, getId());
                itemView.setTag(com.yunos.voice.R.id.tvviews_shake_view, getId());
                // The first button points left at itself, so pressing left on it keeps focus in
                // place.
                if (i == 0) {
                    itemView.setNextFocusLeftId(itemView.getId());
                }
                if (i == buttons.length() - 1) {
                    itemView.setNextFocusRightId(itemView.getId());
                }
                itemView.setOnFocusChangeListener(this);
                itemView.setOnClickListener(this);

                itemView.setData(button);
                // Zero width with weight 1 shares the row equally, e.g. two buttons get half each,
                // so the middle of the container is the edge between them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                itemContainer.addView(itemView, params);
            }
        }
    }

    public void setButtonTextSize(int unit, float size) {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            if (child instanceof TextButtonItemView) {
                ((TextButtonItemView) child).setTextSize(unit, size);
            }
        }
    }

    public void setButtonSubTextSize(int unit, float size) {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            if (child instanceof TextButtonItemView) {
                ((TextButtonItemView) child).setSubTextSize(unit, size);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Removing before posting keeps at most one pending check, so moving between buttons,
        // where one loses and another gains focus, leads to a single check after both events.
        setSelected(hasFocus);
        removeCallbacks(checkFocusRunnable);
        post(checkFocusRunnable);
    }

    Paint paint = new Paint();
    int seperatorHeight;

    /**
     * The divider is drawn only for a main button with more than one item and no focus, at the
     * middle of the width and centered vertically, e.g. height 100 and divider 40 give a line from
     * y 30 to y 70.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isMainButton) {
            return;
        }
        int childCount = itemContainer.getChildCount();
        if (childCount > 1) {
            if (!hasFocus()) {
                // 无焦点时在按钮中间画分隔线
                paint.setColor(0x33FFFFFF);
                paint.setStyle(Paint.Style.FILL);
                int stroke = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);
                paint.setStrokeWidth(stroke);
                canvas.drawLine(getWidth() / 2, getHeight() / 2 - seperatorHeight / 2, getWidth() / 2, getHeight() / 2 + seperatorHeight / 2, paint);
            }
        }
    }

    public int getButtonCount(){
        return itemContainer.getChildCount();
    }

    /**
     * Returns null when nothing can be read at that index.
     */
    public View getButtonAt(int index){
        try{
            return itemContainer.getChildAt(index);
        }catch (Throwable e){}
        return null;
    }

    /**
     * When focus is in the row, or there is none, the search runs inside the row first; because
     * FocusFinder honours the next-focus ids, pressing right on the last button finds the button
     * itself, and only an empty result goes up to the parent.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View ret = null;
        if(focused == null || focused.getParent() == itemContainer) {
            ret = FocusFinder.getInstance().findNextFocus(itemContainer, focused, direction);
        }
        if(ret == null) {
            ret = super.focusSearch(focused, direction);
        }
        return ret;
    }

    /**
     * Applies the same normal or sleep rule as checkFocusRunnable to one button, at once rather
     * than posted; an index with no button does nothing.
     */
    public void updateButtonStatus(int index) {
        try {
            View child = itemContainer.getChildAt(index);
            if (child instanceof TextButtonItemView) {
                TextButtonItemView tb = (TextButtonItemView) child;
                if (hasFocus()) {
                    if (!tb.hasFocus()) {
                        tb.setNormalState();
                    }
                } else {
                    tb.setSleepState();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a listener. The data taken from the stored array at the view's index is
     * replaced by the button's own data whenever the view is a TextButtonItemView, and any
     * exception thrown by the listener is swallowed.
     */
    @Override
    public void onClick(View v) {
        if(buttonClickListener != null) {
            JSONObject buttonData = null;
            int index = itemContainer.indexOfChild(v);
            try {
                buttonData = buttonArray != null ? buttonArray.optJSONObject(index) : null;
                if(v instanceof TextButtonItemView) {
                    buttonData = ((TextButtonItemView) v).getButtonData();
                }
                buttonClickListener.onButtonClick(v, index, buttonData);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Receives the clicked view, its position in the row and its JSON data, which can be null.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View v, int index, JSONObject buttonData);
    }

}
