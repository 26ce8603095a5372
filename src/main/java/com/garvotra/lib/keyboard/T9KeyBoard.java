/*
 * A nine-key T9 keypad. Clicking a T9KeyView opens an ImeExpandView in a popup placed over that
 * key, and the string chosen there is forwarded to the OnKeyInputListener set through
 * setKeyInputListener. While the popup is up, the board is dimmed and the clicked key's content is
 * hidden. The popup's dismiss callback undoes both and gives focus back to that key. Focus gains
 * on the keys are recorded, so focus entering the board returns to the last focused key, or to
 * item5 when no key has been focused yet.
 */
package com.garvotra.lib.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import rca.rc.zalriria.R;

public class T9KeyBoard extends ConstraintLayout implements View.OnClickListener {
    private final String TAG = "ImeFullView";
    private ConstraintLayout mImeBoard;
    private ImeExpandView mPinyinExtendView;
    private PopupWindow mPopupWindow;
    private T9KeyView item1;
    private T9KeyView item2;
    private T9KeyView item3;
    private T9KeyView item4;
    private T9KeyView item5;
    private T9KeyView item6;
    private T9KeyView item7;
    private T9KeyView item8;
    private T9KeyView item9;
    public View curFocusView;
    private View lastFocus = null;

    public void setSelector(Drawable itemSelector){
        // All nine keys receive this same drawable instance, and each key shows it only while
        // focused.
        item1.setItemSelector(itemSelector);
        item2.setItemSelector(itemSelector);
        item3.setItemSelector(itemSelector);
        item4.setItemSelector(itemSelector);
        item5.setItemSelector(itemSelector);
        item6.setItemSelector(itemSelector);
        item7.setItemSelector(itemSelector);
        item8.setItemSelector(itemSelector);
        item9.setItemSelector(itemSelector);
    }
    public void setImeSelector(Drawable itemSelector){
        // Forwarded to the popup view, which is created once in initView and reused for every key.
        mPinyinExtendView.setSelector(itemSelector);
    }


    public void setMainKeyTextColor(int color){
        // This setter and the two below apply one value to all nine keys, and each key repaints at
        // once for its current focus state.
        item1.setMainKeyColor(color);
        item2.setMainKeyColor(color);
        item3.setMainKeyColor(color);
        item4.setMainKeyColor(color);
        item5.setMainKeyColor(color);
        item6.setMainKeyColor(color);
        item7.setMainKeyColor(color);
        item8.setMainKeyColor(color);
        item9.setMainKeyColor(color);
    }
    public void setSelectedMainKeyTextColor(int color){
        item1.setSelectedMainKeyColor(color);
        item2.setSelectedMainKeyColor(color);
        item3.setSelectedMainKeyColor(color);
        item4.setSelectedMainKeyColor(color);
        item5.setSelectedMainKeyColor(color);
        item6.setSelectedMainKeyColor(color);
        item7.setSelectedMainKeyColor(color);
        item8.setSelectedMainKeyColor(color);
        item9.setSelectedMainKeyColor(color);
    }
    public void setExtensionKeyTextColor(int color){
        item1.setExtensionKeyColor(color);
        item2.setExtensionKeyColor(color);
        item3.setExtensionKeyColor(color);
        item4.setExtensionKeyColor(color);
        item5.setExtensionKeyColor(color);
        item6.setExtensionKeyColor(color);
        item7.setExtensionKeyColor(color);
        item8.setExtensionKeyColor(color);
        item9.setExtensionKeyColor(color);
    }
    public T9KeyBoard(Context context) {
        super(context);
        initView(context);
    }

    public T9KeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public T9KeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private SparseArray<KeyPadData> sGridItems;

    void initView(Context context) {
        try {
            final LayoutInflater li = LayoutInflater.from(context);
            // Inflating with this view as root attaches keyboard_t9 and returns this view itself,
            // so mImeBoard is the board. The popup content is inflated without a parent because
            // the PopupWindow hosts it.
            mImeBoard =  (ConstraintLayout) li.inflate(R.layout.keyboard_t9, this);
            mPinyinExtendView = (ImeExpandView) LayoutInflater.from(context).inflate(R.layout.keyboard_imepopup, null);
        } catch (InflateException e) {
            e.printStackTrace();
            return;
        }

        item1 =  (T9KeyView) mImeBoard.findViewById(R.id.item1);
        item2 =  (T9KeyView) mImeBoard.findViewById(R.id.item2);
        item3 =  (T9KeyView) mImeBoard.findViewById(R.id.item3);
        item4 =  (T9KeyView) mImeBoard.findViewById(R.id.item4);
        item5 =  (T9KeyView) mImeBoard.findViewById(R.id.item5);
        item6 =  (T9KeyView) mImeBoard.findViewById(R.id.item6);
        item7 =  (T9KeyView) mImeBoard.findViewById(R.id.item7);
        item8 =  (T9KeyView) mImeBoard.findViewById(R.id.item8);
        item9 =  (T9KeyView) mImeBoard.findViewById(R.id.item9);


        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item6.setOnClickListener(this);
        item7.setOnClickListener(this);
        item8.setOnClickListener(this);
        item9.setOnClickListener(this);

        item1.setOnFocusChangeListener(new FocusChangeListener());
        item2.setOnFocusChangeListener(new FocusChangeListener());
        item3.setOnFocusChangeListener(new FocusChangeListener());
        item4.setOnFocusChangeListener(new FocusChangeListener());
        item5.setOnFocusChangeListener(new FocusChangeListener());
        item6.setOnFocusChangeListener(new FocusChangeListener());
        item7.setOnFocusChangeListener(new FocusChangeListener());
        item8.setOnFocusChangeListener(new FocusChangeListener());
        item9.setOnFocusChangeListener(new FocusChangeListener());
        // The board itself is not focusable, so focus goes to its keys.
        setFocusable(false);
    }
    /**
     * Stateless, so giving each key its own instance behaves like sharing one. It records gains
     * only, so both fields keep the last focused key after focus leaves the board.
     */
    private class FocusChangeListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                curFocusView = v;
                lastFocus = v;
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Only key views open the popup; any other view is ignored.
        if (view instanceof  T9KeyView) {
            onImeItemClicked((T9KeyView)view);
        }
    }
    public void requestFocused() {
        // Same fallback as onRequestFocusInDescendants, but based on curFocusView: the remembered
        // key, otherwise item5.
        if(curFocusView!=null){
            curFocusView.requestFocus();
            return;
        }
        item5.requestFocus();
    }

    private OnKeyInputListener mInputListener;

    public void setKeyInputListener(OnKeyInputListener listener) {
        mInputListener = listener;
    }



    public void onImeItemClicked(T9KeyView layout) {
        showExpandPopup(layout);
    }
    @SuppressWarnings("deprecation")
    private void showExpandPopup(final T9KeyView keyView) {
        // When the popup view was never created, for example because its inflation failed in
        // initView, a click shows nothing.
        if (mPinyinExtendView == null) {
            return;
        }
        // Any open popup is closed first so that only one shows; then the key's content is hidden
        // and the board is dimmed to 35% opacity.
        hidePopWindow();
        keyView.hideContent();
        setAlpha(0.35f);
        // The PopupWindow is created lazily on the first click with a values_dp_160 square size
        // and reused for later keys. setParams then rebinds it to the clicked key's type, main key
        // and extension keys.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mPinyinExtendView, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_160),
                    getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_160));
        }
        mPinyinExtendView.setParams(mPopupWindow, keyView.getType(), keyView.getMainKey(), keyView.getExtensionKeys(),new ImeExpandView.OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                // Selections go to the input listener, which in KeyboardContainer appends the text
                // to the input.
                if (mInputListener != null) {
                    mInputListener.onKeyInput(text);
                }
            }
        });
        mPopupWindow.setOutsideTouchable(false);
        // A focusable popup takes key events away from the board until it is dismissed.
        mPopupWindow.setFocusable(true);
        // The y offset subtracts the key height, which pulls the popup up from below the anchor
        // toward the key's top. With a 120px key, the y offset is values_dp_f20 minus 120.
        mPopupWindow.showAsDropDown(keyView, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_f20), getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_f20)-keyView.getHeight());
        changeImeBoardStatus(true);

        // The dismiss listener is replaced on each show, so it restores the key that opened this
        // popup.
        mPinyinExtendView.setOnImeExpandViewDismiss(new ImeExpandView.OnImeExpandViewDismiss() {

            @Override
            public void onImeExpandViewDismiss() {
                changeImeBoardStatus(false);
                if(keyView!=null){
                    keyView.restoreContent();
                    keyView.requestFocus();
                }
                setAlpha(1f);
            }
        });
    }

    void hidePopWindow() {
        // Asks the popup view to close itself; nothing happens when that view does not exist.
        if (mPinyinExtendView != null) {
            mPinyinExtendView.hidePopWindow();
        }

    }
    public void changeNextFocusRightId(int resId){
        // Redirects right-moving focus from item3, item6 and item9 to the given id;
        // changeNextFocusLeftId does the same for item1, item4 and item7 moving left.
        item3.setNextFocusRightId(resId);
        item6.setNextFocusRightId(resId);
        item9.setNextFocusRightId(resId);
    }
    public void changeNextFocusLeftId(int resId){
        item1.setNextFocusLeftId(resId);
        item4.setNextFocusLeftId(resId);
        item7.setNextFocusLeftId(resId);
    }
    void changeImeBoardStatus(boolean isShow) {
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Replaces the default descendant search. Whatever the direction, focus goes to lastFocus
        // or to item5, and returning true reports that focus was taken.
        if(lastFocus ==null){
            item5.requestFocus();
        }else{
            lastFocus.requestFocus();
        }

        return true;
    }

}
