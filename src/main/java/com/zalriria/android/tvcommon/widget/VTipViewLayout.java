/*
 * Displays a tip with an optional icon and text inside an MToast, placed against the right or left
 * edge according to setRight. The MToast is built lazily on the first show, so the side must be
 * chosen before that call; later setRight calls leave the existing layout params unchanged. show
 * then sizes the tip container, merges both text lines, fills the views and shows the toast for
 * countTime. When the context is not an Activity, it uses a system-alert window.
 */
package com.zalriria.android.tvcommon.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.yunos.voice.R;

public class VTipViewLayout  extends RelativeLayout {
    private static String TAG = VTipViewLayout.class.getName();
    /**
     * Duration value passed to MToast.setDuration on each show.
     */
    private static final int countTime = 2000;
    private ImageView imageView;
    private TextView textView;
	private RelativeLayout rlPopTip;
    private Context context;
	private MToast mToast;
    private boolean isRight = true;

    public VTipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public VTipViewLayout(Context context) {
        this(context,null);
    }

    public VTipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tvcommon_pop_floating_layer,this,true);
        textView = findViewById(R.id.tv_pop_tip);
        textView.setTextColor(context.getResources().getColor(R.color.tvcommon_colorWhite));
        imageView = findViewById(R.id.iv_pop_addbag);
        rlPopTip = findViewById(R.id.rl_pop_tip);
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public void show(int iconId, CharSequence info1, CharSequence info2, int width) {
        TvBuyLog.e(TAG,"show----toast info " + info1);
		if (mToast == null) {
			mToast = new MToast(getContext());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
            if (isRight) {
                // -1 clears the opposite constraint and 0 names the parent, so the view is
                // anchored only to the parent's right edge.
                lp.leftToLeft = -1;
                lp.rightToRight = 0;
            } else {
                lp.rightToRight = -1;
                lp.leftToLeft = 0;
            }
			lp.bottomToBottom= 0;
			mToast.setView(this,lp);
		}
        // Calls that arrive while the tip is showing are ignored, including any new width or text.
        if (mToast.isShowing()) {
            return;
        }
        rlPopTip.getLayoutParams().width = width;
        // The two lines are joined into one text. For example, "Added" and "2 items" become
        // "Added\n2 items". An empty info2 leaves info1 as it was given.
        if (!TextUtils.isEmpty(info2)) {
            CharSequence text = info1 + "\n" + info2;
            info1 = text;
        }
        if (iconId > 0) {
            imageView.setBackgroundResource(iconId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(info1)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(info1);
            textView.setVisibility(View.VISIBLE);
        }
        // Outside an Activity there is no activity window to attach to, so the window type is
        // switched to TYPE_SYSTEM_ALERT. Android allows that type only with the
        // system-alert-window permission.
        if(getContext()!=null && !(getContext() instanceof Activity)){
			mToast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mToast.setDuration(countTime);
        mToast.show();
    }
}
