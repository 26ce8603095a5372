/*
 * Shows a rounded card holding a row of equal-width buttons built from a JSON array. setItems
 * fills a horizontal LinearLayout with icon buttons, or with text buttons when isMainButton is
 * set, reusing the children already there. This container listens to every child's focus and
 * clicks. A focus change posts one runnable that restyles all children by whether the child or the
 * container holds focus, and a click reports the child's index and data to OnButtonClickListener.
 * focusSearch keeps D-pad moves among the children before leaving the container, and dispatchDraw
 * adds a centre separator between main buttons while unfocused.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.SimpleCardView;

import rca.rc.zalriria.R;

public class ButtonContainer extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener {

    private SimpleCardView container;
    private LinearLayout itemContainer;
    /**
     * The array last passed to setItems, null or empty included; onClick falls back to its
     * entries.
     */
    private JSONArray buttonArray;
    public interface OnButtonClickListener{
        void onButtonClick(View view,int position, JSONObject jsonObject);
    }
    private OnButtonClickListener buttonClickListener;
    public void setButtonClickListener(OnButtonClickListener buttonClickListener){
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

    public ButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        container = new SimpleCardView(getContext());
        // Corner radius and separator height read the same 40dp resource, and the paint stroke is
        // 1dp.
        int r = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        separatorHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        // The card is not focusable, so focus lands on the button children inside it.
        container.setFocusable(false);
        container.setRadius(r);
        int bw = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);
        paint.setStrokeWidth(bw);
        itemContainer = new LinearLayout(getContext());
        LayoutParams containerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.addView(itemContainer,containerLp);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        int m = getResources().getDimensionPixelSize(R.dimen.values_dp_4);

        // The card is inset 4dp on each side, leaving the background drawable visible around it.
        lp.setMargins(m,m,m,m);
        addView(container,lp);
        setBackgroundResource(R.drawable.tvshop_full_detail_btnbg);
    }

    /**
     * Records which button kind setItems last built; dispatchDraw reads it for the separator.
     */
    private boolean isMainButton = false;
    public void setItems(boolean isMainButton,JSONArray buttonArray, SuperLegoHelper superLegoHelper){
        this.isMainButton = isMainButton;
        this.buttonArray = buttonArray;
        // A null or empty array is stored but leaves the current children and their data in place.
        if(buttonArray == null || buttonArray.length() == 0)
            return;

        // Children of the other button kind are dropped first.
        if(itemContainer.getChildCount() > 0 && (itemContainer.getChildAt(0) instanceof TextButtonItemView) != isMainButton){
            itemContainer.removeAllViews();
        }
        // Existing children of the same kind are reused. Surplus children are trimmed first, for
        // example 3 children and 2 buttons removes 1 view from index 2. Missing children are
        // appended below.
        if(buttonArray.length() < itemContainer.getChildCount()){
            itemContainer.removeViews(buttonArray.length(),itemContainer.getChildCount() - buttonArray.length());
        }
        for(int i = 0 ; i < buttonArray.length() ; i++){
            JSONObject obj = buttonArray.optJSONObject(i);
            if(itemContainer.getChildCount() > i){
                View child = itemContainer.getChildAt(i);
                if(child instanceof IconButtonItemView){
                    ((IconButtonItemView)child).setData(obj,superLegoHelper);
                }else if(child instanceof TextButtonItemView){
                    ((TextButtonItemView)child).setData(obj,superLegoHelper);
                }
            }else{
                if(!isMainButton){
                    IconButtonItemView child = new IconButtonItemView(getContext());
                    // Zero width with weight 1 gives each button an equal share; three buttons in
                    // a 600px row get 200px each, less any padding.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    child.setData(obj,superLegoHelper);
                    itemContainer.addView(child,lp);
                }else{
                    TextButtonItemView child = new TextButtonItemView(getContext());
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    child.setData(obj,superLegoHelper);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    itemContainer.addView(child,lp);
                }
            }
        }
    }

    /**
     * removeCallbacks before post folds the pair of changes from one focus move, the old child
     * losing focus and the new one gaining it, into a single restyle run after both have settled.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setSelected(hasFocus);
        removeCallbacks(checkFocusRunnable);
        post(checkFocusRunnable);
    }

    private Runnable checkFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while the container is not shown; no restyle is queued again until the next
            // focus change.
            if(!isShown())
                return;
            for(int i = 0 ; i < itemContainer.getChildCount() ; i++){
                View child = itemContainer.getChildAt(i);
                // Icon status 2 marks the focused child, 1 a sibling while the container holds
                // focus, and 0 every child once focus has left.
                if(child instanceof IconButtonItemView){
                    IconButtonItemView itemView = (IconButtonItemView) child;
                    if(child.hasFocus())
                        itemView.setStatus(2);
                    else if(hasFocus()){
                        itemView.setStatus(1);
                    }else{
                        itemView.setStatus(0);
                    }
                }else if(child instanceof TextButtonItemView){
                    TextButtonItemView itemView = (TextButtonItemView)child;
                    if(hasFocus()){
                        if(!child.hasFocus()) {
                            itemView.setNormalState();
                        }
                    }else{
                        itemView.setSleepState();
                    }
                }
            }
        }
    };
    Paint paint = new Paint();
    /**
     * Equals the 40dp radius dimension, set in initViews.
     */
    int separatorHeight;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn for main buttons with two or more children only while unfocused. It is a single
        // vertical line at the horizontal centre; for a 120px tall container and a 40px separator
        // it runs from y=40 to y=80.
        if(isMainButton && itemContainer.getChildCount() > 1 && !hasFocus()) {
            paint.setColor(0x33ffffff);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawLine(getWidth()/2,getHeight()/2 - separatorHeight/2,getWidth()/2,getHeight()/2 + separatorHeight/2,paint);
        }
    }
    public int getButtonCount(){
        return itemContainer.getChildCount();
    }

    /**
     * getChildAt returns null for an index outside the children, and anything thrown also gives
     * null.
     */
    public View getButtonAt(int index){
        try{
            return itemContainer.getChildAt(index);
        }catch (Throwable e){

        }
        return null;
    }
    @Override
    public View focusSearch(View focused, int direction) {
        View parent = null;
        // Only a move from a direct button child, or with no focused view, is first tried inside
        // the row; when FocusFinder finds no neighbour, the default search lets focus leave the
        // container.
        if(focused == null || (focused!= null && focused.getParent() == itemContainer)){
            parent = FocusFinder.getInstance().findNextFocus(itemContainer, focused, direction);
        }
        if (parent == null)
            return super.focusSearch(focused, direction);
        return parent;
    }


    /**
     * Applies the same styling rules as checkFocusRunnable to one child only; a position with no
     * child does nothing.
     */
    public void updateButtonStatus(int position){
        try{
            View child = itemContainer.getChildAt(position);
            if(child instanceof IconButtonItemView){
                IconButtonItemView itemView = (IconButtonItemView) child;
                if(child.hasFocus())
                    itemView.setStatus(2);
                else if(hasFocus()){
                    itemView.setStatus(1);
                }else{
                    itemView.setStatus(0);
                }
            }else if(child instanceof TextButtonItemView){
                TextButtonItemView itemView = (TextButtonItemView)child;
                if(hasFocus()){
                    if(!child.hasFocus()) {
                        itemView.setNormalState();
                    }
                }else{
                    itemView.setSleepState();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(buttonClickListener != null){
            // The index comes from the child's place in the row; it is -1 for a view that is not a
            // direct child.
            int position = itemContainer.indexOfChild(v);
            try{
                JSONObject buttonObj = buttonArray != null ? buttonArray.optJSONObject(position) : null;
                // The child's own button data replaces the array entry at the same index, and
                // anything thrown by the listener is swallowed.
                if(v instanceof IconButtonItemView){
                    buttonObj = ((IconButtonItemView)v).getButtonData();
                }else if(v instanceof TextButtonItemView){
                    buttonObj = ((TextButtonItemView)v).getButtonData();
                }
                buttonClickListener.onButtonClick(v,position,buttonObj);
            }catch (Throwable e){

            }
        }
    }
}
