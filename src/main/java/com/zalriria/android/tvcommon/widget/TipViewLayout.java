/*
 * Displays a transient tip made of an optional icon, a main line and a sub line, hosted in an
 * MToast that this layout creates for itself at construction. The constructor inflates the layout
 * and hands itself to the MToast with constraints that pin it to the right and bottom. show then
 * fills the views and shows the toast.
 */
package com.zalriria.android.tvcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.yunos.voice.R;

public class TipViewLayout extends RelativeLayout {

    /**
     * Duration value passed to the MToast on each show.
     */
    private final static int closeDiff = 3000;
    private final static String TAG = TipViewLayout.class.getName();
    private Context mContext;
    private MToast mToast;
    private ImageView iv_view;
    private TextView tv_tip,tv_sub_tip;
    public TipViewLayout(Context context) {
        this(context,null);
    }

    public TipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tvcommon_pop_toast_tip, this,true);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_sub_tip = findViewById(R.id.tv_sub_tip);
        iv_view = (ImageView) findViewById(R.id.iv_view);
        mToast=new MToast(getContext());
        // Full width and wrapped height. In ConstraintLayout, 0 refers to the parent, so the view
        // is anchored to the parent's right and bottom edges.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.rightToRight = 0;
        lp.bottomToBottom= 0;
        mToast.setView(this,lp);

    }


    public void show(int iconId,CharSequence info,CharSequence subInfo) {
        TvBuyLog.e(TAG,"show----toast info " +info);
        // A call made while the toast is showing is dropped, so the current content stays instead
        // of being replaced.
        if (mToast.isShowing()) {
            return;
        }
        // Only a positive resource id shows the icon. A zero or negative id leaves it INVISIBLE,
        // so it still takes up its space, unlike the empty text views below, which go GONE.
        if (iconId > 0) {
            iv_view.setBackgroundResource(iconId);
            iv_view.setVisibility(View.VISIBLE);
        } else {
            iv_view.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(info)) {
            tv_tip.setVisibility(GONE);
        } else {
            tv_tip.setText(info);
            tv_tip.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subInfo)) {
            tv_sub_tip.setVisibility(GONE);
        } else {
            tv_sub_tip.setText(subInfo);
            tv_sub_tip.setVisibility(View.VISIBLE);
        }
        mToast.setDuration(closeDiff);
        mToast.show();
    }

    private void hide() {
        mToast.dismiss();
    }
}
