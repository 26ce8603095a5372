/*
 * Builds an operation or guide toast in code: a text area stacked above a full-width button inside
 * a ConstraintLayout. The constructor runs init before applyDefault, since the defaults style the
 * text view that init creates. A host binds an IToastController through onBinder. After that, a
 * click, a back press routed through onBackPress, or a loss of focus asks the controller to
 * dismiss, and click and back also reach an optional OnCallback.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 操作/引导 toast
 */
public class TVOPToastView extends ConstraintLayout
        implements IToastSize, IToastLife, IToastControllerLife {

    private TextView toast;
    private TextView tvBtn;
    private OnCallback onCallback;
    /**
     * Set by onBinder and cleared by onUnBinder; every dismiss path checks it for null.
     */
    private IToastController toastController;

    public TVOPToastView(Context context) {
        super(context);
        init();
        applyDefault();
    }

    public void applyDefault() {
        setToastTextSize(ViewsUtil.dpTpx1920(45));
        setToastTextColor(Color.parseColor("#202020"));
        setToastGravity(Gravity.CENTER);
        setToastLineExtra(ViewsUtil.dpTpx1920(6));
        setToastPadding(ViewsUtil.dpTpx1920(60));
        setToastMaxLine(2);
    }

    private void init() {
        // The id exists before either child is added, because the text view's bottom constraint
        // refers to it.
        int btnId = ViewsUtil.generateViewId();
        setBackgroundResource(R.drawable.tvviews_bg_opt_toast_view);
        // Toast
        toast = new TextView(getContext());
        // Height 0 between the parent's top and the button lets the constraints give the text the
        // space above the button.
        LayoutParams toastLP = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        toastLP.topToTop = LayoutParams.PARENT_ID;
        toastLP.leftToLeft = LayoutParams.PARENT_ID;
        toastLP.rightToRight = LayoutParams.PARENT_ID;
        toastLP.bottomToTop = btnId;
        addView(toast, toastLP);
        // btn
        tvBtn = new TextView(getContext());
        tvBtn.setId(btnId);
        tvBtn.setTextColor(Color.WHITE);
        tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.dpTpx1920(45));
        tvBtn.setGravity(Gravity.CENTER);
        tvBtn.setBackgroundResource(R.drawable.tvviews_bg_opt_toast_btn);
        LayoutParams btnLP = new LayoutParams(LayoutParams.MATCH_PARENT, ViewsUtil.dpTpx1920(90));
        btnLP.leftToLeft = LayoutParams.PARENT_ID;
        btnLP.rightToRight = LayoutParams.PARENT_ID;
        btnLP.bottomToBottom = LayoutParams.PARENT_ID;
        addView(tvBtn, btnLP);

        // The whole toast takes focus and handles clicks; the button child has no listener of its
        // own.
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested first, then the caller's callback gets the clicked view.
                if (toastController != null) {
                    toastController.onDismiss();
                }
                if (onCallback != null) {
                    onCallback.onClick(v);
                }
            }
        });
        requestFocus();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus closes the toast through the controller only; OnCallback is not
                // told.
                if (!hasFocus) {
                    TVLog.i("TVOPToastView", "onFocusChange::" + hasFocus);
                    if (toastController != null) {
                        toastController.onDismiss();
                    }
                }
            }
        });
    }

    /**
     * Nothing in this class calls it, so whoever handles the back key must; the order matches a
     * click.
     */
    public void onBackPress() {
        if (toastController != null) {
            toastController.onDismiss();
        }
        if (onCallback != null) {
            onCallback.onBackPress();
        }
    }

    /**
     * Width and height are fixed at 786 by 360, converted through ViewsUtil.dpTpx1920, whatever
     * the text.
     */
    @Override
    public int getToastWidth() {
        return ViewsUtil.dpTpx1920(786);
    }

    @Override
    public int getToastHeight() {
        return ViewsUtil.dpTpx1920(360);
    }

    public TVOPToastView setCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
        return this;
    }

    /**
     * Joins the parts with a newline only when both are non-empty: (A, B) gives A, newline, B;
     * (null, B) gives B; (A, null) gives A.
     */
    public TVOPToastView setData(String content1, String content2) {
        if (!TextUtils.isEmpty(content1)) {
            if (!TextUtils.isEmpty(content2)) {
                content1 += "\n";
            }
        } else {
            content1 = "";
        }
        String ctStr = content1 + content2;
        // Concatenation writes a null content2 as the text null, so an empty second part falls
        // back to content1, which is empty when both are.
        if (TextUtils.isEmpty(content2)) {
            ctStr = content1;
        }
        toast.setText(ctStr);
        return this;
    }

    public TVOPToastView setOptText(String optText) {
        tvBtn.setText(optText);
        return this;
    }

    public TVOPToastView setToastPadding(int padding) {
        toast.setPadding(padding, padding, padding, padding);
        return this;
    }

    public TVOPToastView setToastPadding(int l, int t, int r, int b) {
        toast.setPadding(l, t, r, b);
        return this;
    }

    public TVOPToastView setToastTextSize(int sizePX) {
        toast.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePX);
        return this;
    }

    public TVOPToastView setToastTextColor(int color) {
        toast.setTextColor(color);
        return this;
    }

    public TVOPToastView setToastMinSize(int minWidth, int minHeight) {
        toast.setMinimumWidth(minWidth);
        toast.setMinimumHeight(minHeight);
        return this;
    }

    public TVOPToastView setToastGravity(int gravity) {
        toast.setGravity(gravity);
        return this;
    }

    /**
     * Adds extraEX pixels between lines, keeping the line height multiplier at 1.
     */
    public TVOPToastView setToastLineExtra(int extraEX) {
        toast.setLineSpacing(extraEX, 1.0F);
        return this;
    }

    public TVOPToastView setToastMaxLine(int maxLine) {
        toast.setMaxLines(maxLine);
        return this;
    }

    /**
     * Taking focus on show arms the focus-loss dismissal set up in init.
     */
    @Override
    public void onShow() {
        requestFocus();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBinder(IToastController toastController) {
        this.toastController = toastController;
    }

    /**
     * Afterwards nothing here dismisses the toast; OnCallback still hears click and back.
     */
    @Override
    public void onUnBinder() {
        this.toastController = null;
    }

    public interface OnCallback {
        void onClick(View view);

        void onBackPress();
    }
}
