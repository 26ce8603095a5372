/*
 * A themed dialog that inflates an order layout with an icon, a title, a message and three
 * buttons, and moves a BorderView highlight to whichever button gains focus. Callers fill in the
 * content through the getters, may set the size in dp before showing it, and call setFocusView to
 * pick the initial focus. Views are built once in the constructor. show applies the content view
 * at the current size each time the dialog is not already showing.
 */
package com.tv.ott.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;

import rca.rc.zalriria.R;

/**
 * 自定义Dialog.
 */
public class CustomOrderProductDialog extends Dialog implements View.OnFocusChangeListener{
    private ImageView iconView;
    private TextView title;
    private TextView messageTextView;
    private RelativeLayout mView;

    private Button button1;
    private Button button2;
    private Button button3;

    private BorderView mBorderView;

    /**
     * Defaults converted to compatible pixels in show. A change made while the dialog is showing
     * takes effect only on the next show from a hidden state.
     */
    private int widthInDp = 680;
    private int heightInDp = 432;
    public CustomOrderProductDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public CustomOrderProductDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        // mView is null only on the first call, so the layout is inflated and the listeners are
        // attached once.
        if(mView == null) {
            mView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_orderproduct, null);

            iconView = (ImageView) mView.findViewById(R.id.dialogIcon);
            iconView.setImageResource(R.drawable.icon_user);

            title = (TextView) mView.findViewById(R.id.dialogTitle);
            messageTextView = (TextView) mView.findViewById(R.id.messageView);
            button1 = (Button) mView.findViewById(R.id.button1);
            button2 = (Button) mView.findViewById(R.id.button2);
            button3 = (Button) mView.findViewById(R.id.button3);

            //添加焦点监听器
            button1.setOnFocusChangeListener(this);
            button2.setOnFocusChangeListener(this);
            button3.setOnFocusChangeListener(this);

            mBorderView = (BorderView) mView.findViewById(R.id.borderView);
            // The border thickness is 8, converted to compatible pixels for the screen.
            mBorderView.setBorderSize(Tools.compatiblePx(getContext(),8));
        }
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }


    public Button getButton1() {
        return button1;
    }

    public Button getButton2() {
        return button2;
    }

    public void setFocusView(final View view){
        view.requestFocus();
        // Placement runs in a post delayed by 10 ms after focus is requested, using directlyPlace
        // instead of the animated move used in onFocusChange.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBorderView.directlyPlace(mView, view);
            }
        }, 10);
    }
    public Button getButton3() {
        return button3;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setWidthInDp(int widthInDp) {
        this.widthInDp = widthInDp;
    }

    public void setHeightInDp(int heightInDp) {
        this.heightInDp = heightInDp;
    }

    @Override
    public void show() {
        if(!isShowing()) {
            // Uses LinearLayout params with the width and height converted from dp.
            setContentView(mView, new LinearLayout.LayoutParams(
                    Tools.converToCompatiblePx(getContext(),widthInDp),
                    Tools.converToCompatiblePx(getContext(), heightInDp)));
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The border follows focus only while it is visible; losing focus does nothing.
        if(hasFocus && mBorderView.getVisibility() == View.VISIBLE) {
            mBorderView.runTranslateAnimationBeta(v,0,0,0,0);
        }
    }
}
