/*
 * A self-contained on-screen keyboard panel. It inflates one layout that holds an input TextView,
 * back and clear buttons, two mode switches and two keyboards (FullKeyboard and T9KeyBoard), and
 * it registers itself as the key listener of both keyboards. Typed strings arrive through
 * onKeyInput and are appended to the input's editable text, while backSpace and clearInput remove
 * text. Each of these three resizes the text and reports the new string to the optional
 * InputTextWatcher. Mode switching follows focus rather than clicks: focusing a switch shows its
 * keyboard and hides the other. initViews runs from every constructor, so the view fields are
 * assigned before any public method is called.
 */
package com.garvotra.lib.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import rca.rc.zalriria.R;

public class KeyboardContainer extends ConstraintLayout implements View.OnFocusChangeListener, View.OnClickListener,OnKeyInputListener {
    /**
     * Optional hook, called only after back or clear has already edited the text; when it is null
     * no one is notified.
     */
    private ButtonClickListerForUT buttonClickListerForUT;
    private FullKeyboard fullKeyboard;
    private T9KeyBoard t9KeyBoard;
    private View btnClear;
    private View btnBack;
    private ImageView iconBack;
    private ImageView iconClear;
    private TextView tvBack;
    private TextView tvClear;
    private TextView switchT9;
    private TextView switchFull;
    private View t9Indicator;
    private View fullIndicator;
    private TextView input;
    /**
     * Colour for unfocused labels and for the switch whose keyboard is hidden; focused or active
     * labels use opaque white instead.
     */
    private final int defaultTextColor = 0xff5d86a1;

    public View getBackButton() {
        return btnBack;
    }

    public View getClearButton() {
        return btnClear;
    }

    public void setInputTextWatcher(InputTextWatcher inputTextWatcher) {
        this.inputTextWatcher = inputTextWatcher;
    }

    public void setButtonClickListerForUT(ButtonClickListerForUT buttonClickListerForUT) {
        this.buttonClickListerForUT = buttonClickListerForUT;
    }

    public TextView getInputView(){
        return input;
    }

    public String getInputText(){
        return input.getText().toString();
    }

    public void setInputHint(CharSequence hint){
        input.setHint(hint);
    }

    public void clearInput(){
        // Returns early on empty text, so the watcher is not notified when nothing changed.
        if(TextUtils.isEmpty(input.getText()))return;


        try {
            Editable editable = input.getEditableText();
            editable.clear();
            // Empty text uses the values_dp_30 dimension and any text uses values_dp_40, both
            // applied in pixels through COMPLEX_UNIT_PX; right after clear() the text is empty, so
            // the smaller size is normally chosen here.
            if (TextUtils.isEmpty(editable))
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_30));
            else
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_40));

            if(inputTextWatcher!=null){
                // The watcher receives this container and the full new string, which is empty
                // after a clear.
                inputTextWatcher.onTextChanged(this,editable.toString());
            }
        }catch (Exception e){
        }

    }
    public void backSpace(){

        try {
            Editable editable = input.getEditableText();
            // Removes the last character by deleting the range from length-1 to length; with "ab"
            // that deletes index 1 and leaves "a". On empty text the range starts at -1, the
            // exception is caught below, and the watcher is not called.
            editable.delete(editable.length() - 1, editable.length());
            if (TextUtils.isEmpty(editable))
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_30));
            else
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_40));
            if(inputTextWatcher!=null){
                inputTextWatcher.onTextChanged(this,editable.toString());
            }
        }catch (Exception e){
            // nothing to delete
        }

    }

    public KeyboardContainer(Context context) {
        super(context);
        initViews();
    }


    public KeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KeyboardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    public void setBtnSelector(Drawable itemSelector){
        // Each button gets its own drawable from the selector's constant state, so focus, pressed
        // state and bounds are not shared between views.
        btnBack.setBackgroundDrawable(itemSelector.getConstantState().newDrawable());
        btnClear.setBackgroundDrawable(itemSelector.getConstantState().newDrawable());
        switchFull.setBackgroundDrawable(itemSelector.getConstantState().newDrawable());
        switchT9.setBackgroundDrawable(itemSelector.getConstantState().newDrawable());

    }
    public void setKeyboardSelector(Drawable itemSelector){
        // The T9 keys and the T9 popup each get a separate copy and the full keyboard gets one;
        // T9KeyBoard then hands its single copy to all nine keys.
        t9KeyBoard.setSelector(itemSelector.getConstantState().newDrawable());
        t9KeyBoard.setImeSelector(itemSelector.getConstantState().newDrawable());
        fullKeyboard.setSelector(itemSelector.getConstantState().newDrawable());
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates keyboard_keypadcontainer directly into this layout (attachToRoot true) so the
        // children below can be found by id on this view.
        inflater.inflate(R.layout.keyboard_keypadcontainer,this,true);
        input = (TextView) findViewById(R.id.input);
        btnClear = findViewById(R.id.btnclear);
        btnBack = findViewById(R.id.btnback);
        iconBack = (ImageView) findViewById(R.id.icon_back);
        iconClear = (ImageView) findViewById(R.id.icon_clear);
        tvBack = (TextView) findViewById(com.yunos.voice.R.id.tv_back);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        switchFull =  (TextView) findViewById(R.id.switch_full);
        switchT9 =  (TextView) findViewById(R.id.switch_t9);
        t9Indicator = findViewById(R.id.t9indicator);
        fullIndicator = findViewById(R.id.fullindicator);

        // This container handles focus and clicks for all four buttons, but the switches only
        // react in onFocusChange.
        btnClear.setOnFocusChangeListener(this);
        btnBack.setOnFocusChangeListener(this);
        switchT9.setOnFocusChangeListener(this);
        switchFull.setOnFocusChangeListener(this);

        btnClear.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        switchFull.setOnClickListener(this);
        switchT9.setOnClickListener(this);

        fullKeyboard  = (FullKeyboard) findViewById(R.id.keyboard_full);

        t9KeyBoard  = (T9KeyBoard) findViewById(R.id.keyboard_t9);

        // Both keyboards report typed strings to onKeyInput, which is the path by which keyboard
        // text enters the input.
        t9KeyBoard.setKeyInputListener(this);
        fullKeyboard.setKeyInputListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is edited first and the UT listener is told afterwards, so a listener reading
        // getInputText sees the updated value. Clicks on the two switches match neither branch.
        if (v == btnBack) {
            backSpace();
            if (buttonClickListerForUT != null) {
                buttonClickListerForUT.onBackButtonClicked();
            }
        } else if (v == btnClear) {
            clearInput();
            if (buttonClickListerForUT != null) {
                buttonClickListerForUT.onClearButtonClicked();
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Starts from the default search and rewrites the result only when moving down onto either
        // switch. In that case focus goes to the switch of the visible keyboard: with the full
        // keyboard showing, a down move that would land on switchT9 lands on switchFull. Because
        // focusing a switch changes the mode, this keeps a down move from changing it.
        View view = super.focusSearch(focused, direction);
        if(direction==View.FOCUS_DOWN){
            if(view==switchT9||view==switchFull){
                if(fullKeyboard.getVisibility() == View.VISIBLE){
                    view = switchFull;
                }else{
                    view = switchT9;
                }
            }
        }
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a switch selects its keyboard at once and hides both indicators while
        // that switch is focused; the focused switch's text turns white and the other switch
        // returns to defaultTextColor.
        if(hasFocus){
            if (v == switchFull) {
                switchToFull();
                fullIndicator.setVisibility(View.GONE);
                t9Indicator.setVisibility(View.GONE);
                switchFull.setTextColor(0xffffffff);
                switchT9.setTextColor(defaultTextColor);
            } else if (v == switchT9) {
                switchToT9();
                switchT9.setTextColor(0xffffffff);
                fullIndicator.setVisibility(View.GONE);
                t9Indicator.setVisibility(View.GONE);
                switchFull.setTextColor(defaultTextColor);
            }else if(v==btnClear) {
                // Back and clear swap their icon to the focus variant and whiten the label; the
                // lost-focus branch restores both.
                iconClear.setImageResource(R.drawable.keyboard_icon_delete_focus);
                tvClear.setTextColor(0xffffffff);
            }else if(v==btnBack) {
                iconBack.setImageResource(R.drawable.keyboard_icon_back_focus);
                tvBack.setTextColor(0xffffffff);
            }
        }else{
            // On losing focus, a switch's indicator copies its keyboard's visibility, so only the
            // active mode keeps its indicator and white text. For example, leaving switchT9 while
            // the full keyboard shows leaves t9Indicator GONE.
            if(v==switchFull){
                fullIndicator.setVisibility(fullKeyboard.getVisibility());
                switchFull.setTextColor(fullKeyboard.getVisibility()==VISIBLE?0xffffffff:defaultTextColor);
            }else if(v==switchT9){
                t9Indicator.setVisibility(t9KeyBoard.getVisibility());
                switchT9.setTextColor(t9KeyBoard.getVisibility()==VISIBLE?0xffffffff:defaultTextColor);
            }else if(v==btnClear){
                iconClear.setImageResource(R.drawable.keyboard_icon_delete);
                tvClear.setTextColor(defaultTextColor);
            }else if(v==btnBack){
                iconBack.setImageResource(R.drawable.keyboard_icon_back);
                tvBack.setTextColor(defaultTextColor);
            }
        }

    }
    private void switchToFull(){
        // Shows the full keyboard and hides T9, then colours both switches from the resulting
        // visibilities: full becomes white and T9 gets the default colour.
        fullKeyboard.setVisibility(VISIBLE);
        t9KeyBoard.setVisibility(GONE);
        switchFull.setTextColor(fullKeyboard.getVisibility()==VISIBLE?0xffffffff:defaultTextColor);
        switchT9.setTextColor(t9KeyBoard.getVisibility()==VISIBLE?0xffffffff:defaultTextColor);
    }
    private void switchToT9(){
        // Only toggles visibility; onFocusChange sets the switch colours right after calling this.
        fullKeyboard.setVisibility(GONE);
        t9KeyBoard.setVisibility(VISIBLE);
    }
    /**
     * Optional receiver of every text change from typing, back and clear, set through
     * setInputTextWatcher.
     */
    private InputTextWatcher inputTextWatcher;
    @Override
    public void onKeyInput(String key) {
        Editable editable = input.getEditableText();
        // Appends the whole string a keyboard sends, which may be several characters: "ab" added
        // to "x" gives "xab". Since text only grows here, the size check below normally picks
        // values_dp_40.
        editable.append(key);
        if(TextUtils.isEmpty(editable))
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_30));
        else
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_dp_40));
        if(inputTextWatcher!=null){
            inputTextWatcher.onTextChanged(this,editable.toString());
        }
    }

    /**
     * Receives the container and the full current text after each change, not the change itself.
     */
    public interface InputTextWatcher{
        void onTextChanged(KeyboardContainer view , String text);
    }
    /**
     * Fired by onClick after back or clear has already changed the text.
     */
    public interface ButtonClickListerForUT{
        void onBackButtonClicked() ;

        void onClearButtonClicked() ;
    }
}
