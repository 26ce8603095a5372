/*
 * A full-screen dialog that shows an error message above a single button and forwards button
 * clicks, together with the dialog itself, to an optional listener. Both text setters write into
 * views created by onCreateView, so they can only be used after that inflation has run.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.FullScreenDialog;

import rca.rc.zalriria.R;

public class DetailErrorDialog extends FullScreenDialog {

    public interface OnClickListener{
        void onClickOK(DialogInterface dialog);
    }

    private DetailErrorDialog.OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public DetailErrorDialog(Context context) {
        super(context);
    }

    private TextView errorMessage;
    private TextView button;

    /**
     * Requires onCreateView to have run first, because that is where this view field is assigned.
     */
    public void setErrorMessage(CharSequence errorMessage) {
        this.errorMessage.setText(errorMessage);
    }
    public void setButtonText(CharSequence text) {
        this.button.setText(text);
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tvshop_full_detail_error, null);
        errorMessage = rootView.findViewById(com.yunos.voice.R.id.message);
        button = rootView.findViewById(com.yunos.voice.R.id.btn_Button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing. The dialog is not dismissed here, so
                // closing it is up to the listener.
                if(onClickListener != null){
                    onClickListener.onClickOK(DetailErrorDialog.this);
                }
            }
        });
        return rootView;
    }
}
