/*
 * Shows an error as a full-screen dialog with a message, an icon and one button, and passes the
 * button press to an optional OnClickListener. The views are bound in onCreateView, so the three
 * setters only work after it has run; before that their fields are null.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.FullScreenDialog;

import rca.rc.zalriria.R;

@Deprecated
public class ErrorDialog extends FullScreenDialog {

    private TextView button;
    private TextView errorMessage;
    private ImageView icon;
    /**
     * Optional; when null the button press does nothing and the dialog stays open.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for the single button; it receives this dialog so the listener can dismiss it.
     */
    public interface OnClickListener {
        public void onClickOK(DialogInterface dialog);
    }

    public ErrorDialog(Context context) {
        super(context);
    }


    public void setErrorMessage(CharSequence message) {
        this.errorMessage.setText(message);
    }

    public void setIcon(int resId) {
        this.icon.setImageResource(resId);
    }

    public void setButtonText(CharSequence text) {
        this.button.setText(text);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_errordialog, null);
        errorMessage = (TextView) view.findViewById(com.yunos.voice.R.id.message);
        icon = (ImageView) view.findViewById(androidx.media.R.id.icon);
        button = (TextView) view.findViewById(com.yunos.voice.R.id.btn_Button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickOK(ErrorDialog.this);
                }
            }
        });
        return view;
    }
}
