/*
 * A single T9 key. Its main key, comma-separated extension keys and type come from XML attributes,
 * and the type picks which content layout a ViewStub inflates and which labels are bound. Focus
 * drives its look: text colours, divider colour and the background selector switch between focused
 * and unfocused values in onFocusChanged, and the colour setters reapply them immediately.
 * T9KeyBoard reads the key data through the getters to fill its popup, and hides and restores the
 * content around it.
 */
package com.garvotra.lib.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.zalriria.R;

public class T9KeyView extends ConstraintLayout {
    private ViewStub viewStub;
    private String mainKey;
    private String[] extensionKeys;
    private int type;
    private TextView view1;
    private TextView view2;
    private TextView extensionView;
    private View root;
    private View divider;
    private Drawable itemSelector;
    public void setItemSelector(Drawable itemSelector){
        // Kept for onFocusChanged; it is shown now only if the key already has focus.
        this.itemSelector = itemSelector;

        root.setBackgroundDrawable(hasFocus()?itemSelector:null);
    }
    public T9KeyView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read before initViews, because the type chosen here selects the stub
        // layout there.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.keyboard_T9KeyView, 0, 0);
        if(a!=null){

            if(a.hasValue(R.styleable.keyboard_T9KeyView_keyboard_attr_mainKey)){
                mainKey =a.getString(R.styleable.keyboard_T9KeyView_keyboard_attr_mainKey);
            }
            if(a.hasValue(R.styleable.keyboard_T9KeyView_keyboard_attr_extensionKeys)){
                String keysStr =a.getString(R.styleable.keyboard_T9KeyView_keyboard_attr_extensionKeys);
                if(!TextUtils.isEmpty(keysStr)){
                    // Splits on commas without trimming, so "a,b,c" gives three keys; an empty or
                    // missing value leaves extensionKeys null.
                    extensionKeys = keysStr.split(",");
                }
            }
            if(a.hasValue(R.styleable.keyboard_T9KeyView_keyboard_attr_type)){
                // A missing type stays 0, which selects the keyboard_t9item_other layout.
                type = a.getInt(R.styleable.keyboard_T9KeyView_keyboard_attr_type,0);
            }
            a.recycle();
        }

        initViews();
        bindViews();
    }
    /**
     * Defaults used until the colour setters run.
     */
    public int mainKeyColor = 0xff99bdd5;
    public int selectedMainKeyColor = 0xffffffff;

    public int extensionKeyColor = 0xffffffff;
    public void setMainKeyColor(int mainKeyColor) {
        this.mainKeyColor = mainKeyColor;
        // Reapplied at once so a new colour shows without a focus change; view2 exists only for
        // type 1.
        view1.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        if(view2!=null){
            view2.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        }
    }

    public void setSelectedMainKeyColor(int selectedMainKeyColor) {
        this.selectedMainKeyColor = selectedMainKeyColor;
        view1.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        if(view2!=null){
            view2.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        }


        // The unfocused divider uses a fixed colour, not mainKeyColor.
        divider.setBackgroundColor(hasFocus()?selectedMainKeyColor:0xff22536c);
    }

    public void setExtensionKeyColor(int extensionKeyColor) {
        this.extensionKeyColor = extensionKeyColor;
        // Only keys that are not type 1 have an extension label.
        if(extensionView!=null){
            extensionView.setTextColor(extensionKeyColor);
        }
    }

    public T9KeyView(Context context) {
        this(context,null,0);
    }

    public T9KeyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews(){
        // Focusable, so the key itself rather than its labels receives focus and onFocusChanged.
        setFocusable(true);


        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(rca.rc.zalriria.R.layout.keyboard_t9_keyitem,this,true);
        viewStub = (ViewStub) findViewById(com.yunos.voice.R.id.content);
        root = findViewById(com.yunos.voice.R.id.root);
        // Type 0 inflates keyboard_t9item_other into the content stub, and any other value
        // inflates keyboard_t9item_01.
        if(type==0){
            viewStub.setLayoutResource(rca.rc.zalriria.R.layout.keyboard_t9item_other);
        }else{
            viewStub.setLayoutResource(rca.rc.zalriria.R.layout.keyboard_t9item_01);
        }
        viewStub.inflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // view1 and divider are assigned here, from the constructor and again from onFinishInflate.
        // Type 1 shows the first extension key in its own label; other types show all of them
        // joined in extensionView.
        if(type==1){
            view1 = (TextView) findViewById(rca.rc.zalriria.R.id.item_0);
            view2 = (TextView) findViewById(rca.rc.zalriria.R.id.item_1);
            divider = findViewById(com.yunos.voice.R.id.divider);
            view1.setText(mainKey);
            // With no extension keys, the second label keeps whatever text its layout gives it.
            if(extensionKeys!=null&&extensionKeys.length>0){
                view2.setText(extensionKeys[0]);
            }
            extensionView = null;
        }else{
            divider = findViewById(com.yunos.voice.R.id.divider);
            view1 = (TextView) findViewById(rca.rc.zalriria.R.id.item_main);
            extensionView = (TextView) findViewById(rca.rc.zalriria.R.id.item_extension);
            view1.setText(mainKey);
            extensionView.setText(toString(extensionKeys));
        }
    }

    /**
     * Joins keys with no separator: ["a","b","c"] becomes "abc", and null becomes "".
     */
    private String toString(String[] keys){
        if(keys==null)return "";
        StringBuilder s = new StringBuilder();
        for (String key:keys) {
            s.append(key);
        }
        return s.toString();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // hasFocus is read after super, so it reflects the new focus state.
        view1.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        if(view2!=null){
            view2.setTextColor(hasFocus()?selectedMainKeyColor:mainKeyColor);
        }


        divider.setBackgroundColor(hasFocus()?selectedMainKeyColor:0xff22536c);
        root.setBackgroundDrawable(hasFocus()?itemSelector:null);
    }

    public String getMainKey() {
        return mainKey;
    }

    public String[] getExtensionKeys() {
        return extensionKeys;
    }

    public int getType() {
        return type;
    }
    public void hideContent(){
        // INVISIBLE hides the content but keeps its space, so the key keeps its size while the
        // popup is shown.
        root.setVisibility(INVISIBLE);
    }
    public void restoreContent(){
        root.setVisibility(VISIBLE);
    }
}
