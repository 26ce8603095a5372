/*
 * A full-screen error dialog whose view shows a message, an icon and one button, with button
 * clicks sent to a single OnClickListener. onCreateView inflates the layout and caches the three
 * views. The setters and getIcon use those cached fields, so they work only once onCreateView has
 * run.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.yunos.voice.R;

public class ErrorDialog extends FullScreenDialog {
    public enum Type {
        refresh, abort
    }

    /**
     * Maps refresh to one fixed remote image address, and every other value, null included, to the
     * other.
     */
    public String getIconUrlForType(Type type) {
        return (type == Type.refresh) ?
                "https://gw.alicdn.com/imgextra/i4/O1CN01antOOY1TNVLbZmKTK_!!6000000002370-2-tps-240-240.png" :
                "https://gw.alicdn.com/imgextra/i2/O1CN01HsH8X924ckJS9gs0r_!!6000000007412-2-tps-240-240.png";
    }

    public ErrorDialog(@NonNull Context context) {
        super(context);
    }

    private TextView errorMessage;
    private ImageView icon;
    private TextView button;

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.ui3wares_layout_errordialog, null);
        this.errorMessage = view.findViewById(R.id.message);
        this.icon = view.findViewById(androidx.media.R.id.icon);
        this.button = view.findViewById(R.id.btn_Button);
        // The listener is read at click time, so it may be set before or after the view is built.
        // With no listener set, a click does nothing; otherwise the dialog passes itself to
        // onClickOK.
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickOK(ErrorDialog.this);
                }
            }
        });
        return view;
    }

    public void setErrorMessage(CharSequence msg) {
        this.errorMessage.setText(msg);
    }

    public void setIcon(@DrawableRes int res) {
        this.icon.setImageResource(res);
    }

    public void setButtonText(CharSequence text) {
        this.button.setText(text);
    }

    public ImageView getIcon() {
        return this.icon;
    }

    public interface OnClickListener {
        void onClickOK(DialogInterface dialog);
    }

    /**
     * Holds at most one listener; each call to setOnClickListener replaces it, and passing null
     * disables clicks.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
