/*
 * A loading dialog whose drawable and message can be set before or after its views exist. Once
 * onCreate has inflated the layout, the setters apply values directly. Before that, they store the
 * values, and onCreate applies them. The message view is hidden when no message was stored.
 */
package com.tv.ott.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import rca.rc.zalriria.R;

/**
 * Description:加载中的进度条
 */
public class CustomProgressDialog extends Dialog{
    private LayoutInflater mLayoutInflater;
    private ProgressBar mProgressBar;
    private Drawable mDrawable;
    private TextView mMessageTextView;
    private String msg;
    public CustomProgressDialog(Context context) {
        this(context, 0);
    }
    public CustomProgressDialog(Context context, int theme) {
        // A theme of 0 selects R.style.MyDialog.
        super(context, theme == 0 ? R.style.MyDialog : theme);
        mLayoutInflater  = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = mLayoutInflater.inflate(R.layout.custom_progress_dialog, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mMessageTextView = (TextView) view.findViewById(R.id.text_view);
        setContentView(view);
        if(mDrawable != null) {
            mProgressBar.setIndeterminateDrawable(mDrawable);
        }
        if(msg != null) {
            mMessageTextView.setVisibility(View.VISIBLE);
            mMessageTextView.setText(msg);
        } else {
            mMessageTextView.setVisibility(View.GONE);
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        if(mProgressBar != null) {
            mProgressBar.setIndeterminateDrawable(drawable);
        } else {
            // The drawable is stored only before onCreate. Later calls go straight to the
            // ProgressBar and leave mDrawable unchanged.
            mDrawable = drawable;
        }
    }
    public void setMessage(String msg) {
        if(mMessageTextView != null) {
            // After onCreate the text is set without changing visibility, so a message set at that
            // point stays hidden if onCreate found msg null.
            mMessageTextView.setText(msg);
        } else {
            this.msg = msg;
        }
    }
}
