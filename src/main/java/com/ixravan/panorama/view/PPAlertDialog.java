/*
 * Alert dialog whose message text and two buttons are looked up only after it is shown. show
 * inflates the layout through super.show, wires a focus colour swap on both buttons and focuses
 * the negative one. The chainable setters then write into those views, so they depend on show
 * having run first. Builder only constructs the dialog.
 */
package com.ixravan.panorama.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixravan.panorama.client.R;

public class PPAlertDialog extends AlertDialog {
    private Context context;

    private TextView title;
    private TextView content;

    private Button positiveBt;
    private Button negativeBt;

    public PPAlertDialog(Context context) {
        super(context, R.style.MyDialog_bg);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, inside super.show, which is why the views are found afterwards
        // in show rather than in the constructor.
        setContentView(R.layout.dialog_replay);
    }

    @Override
    public void show() {
        // Must come first: it triggers onCreate, and findViewById on the window finds nothing
        // before the content view is set.
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        content = (TextView) window.findViewById(R.id.tv_dialog_message);
        negativeBt = (Button) window.findViewById(R.id.negative_button);
        positiveBt = (Button) window.findViewById(R.id.positive_button);
        // Focused button text turns white and reverts to the fixed colour when focus leaves.
        negativeBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    negativeBt.setTextColor(Color.WHITE);
                } else {
                    negativeBt.setTextColor(0xFFBAC8D5);
                }
            }
        });
        positiveBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    positiveBt.setTextColor(Color.WHITE);
                } else {
                    positiveBt.setTextColor(0xFFBAC8D5);
                }
            }
        });
        // The negative button starts focused, so key input lands on it first.
        negativeBt.requestFocus();
    }

    /**
     * Requires show to have been called, since positiveBt is assigned there; the same holds for
     * the negative and content setters.
     */
    public PPAlertDialog setPositiveButtonListener(View.OnClickListener onClickListener){
        positiveBt.setOnClickListener(onClickListener);
        return this;
    }

    public PPAlertDialog setNegativeButtonListener(View.OnClickListener onClickListener){
        negativeBt.setOnClickListener(onClickListener);
        return this;
    }

    public PPAlertDialog setTitle(String text) {
        // Writes only when the title view is set, and returns this either way so calls can be
        // chained.
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public PPAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }


    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Produces a dialog with no text or listeners; callers configure it after show.
         */
        public PPAlertDialog create() {
            PPAlertDialog dialog = new PPAlertDialog(context);
            return dialog;
        }
    }
}
