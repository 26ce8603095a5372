/*
 * Renders a cash reward toast in one of two layouts, chosen by the type string given at
 * construction. CASH_VIEW fills amount, unit colour and next-step text, while CASH_ITEM shows HTML
 * delivery tips and puts the amount on the bottom line. Info is stored by setCashFloatInfo and
 * applied only when the toast host calls onShow, which also records an exposure event on each
 * show. onDismiss tears down the root container. A type matching neither constant inflates
 * nothing, so every view field stays null and onShow only records the event.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvvideokit.R;
import com.zalriria.android.tvvideokit.model.TVCashInfo;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.toast.IToastLife;
import com.zalriria.android.tvviews.toast.IToastSize;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVCashFloatView extends FrameLayout implements IToastSize, IToastLife {

    public static final String CASH_VIEW = "CASH_VIEW";
    public static final String CASH_ITEM = "CASH_ITEM";
    private final String TAG = "TVCashFloatView";
    private String type;
    private ConstraintLayout tvcashRoot;
    private ImageView ivBg;
    private TextView tvTopText;
    private TextView tvAmount;
    private TextView tvUnit;
    private TextView tvTimeTips;
    private TextView tvBottomText;


    private TVCashInfo cashInfo;

    /**
     * The type decides which layout initView inflates and which branch onShow fills.
     */
    public TVCashFloatView(Context context, String type) {
        super(context);
        initView(context, type);
    }

    public TVCashFloatView(Context context, String type, AttributeSet attrs) {
        super(context, attrs);
        initView(context, type);
    }

    public TVCashFloatView(Context context, String type, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, type);
    }

    public void initView(Context context, String type) {
        this.type = type;
        if (TextUtils.equals(type, CASH_VIEW)) {
            // The layout id comes from an overridable method, so a subclass can swap the layout if
            // it keeps these ids; a missing id leaves that field null, and its step in onShow is
            // skipped.
            inflate(context, viewCashLayoutId(), this);
            ivBg = findViewById(R.id.iv_bg);
            tvTopText = findViewById(R.id.tv_top_text);
            tvAmount = findViewById(R.id.tv_amount);
            tvUnit = findViewById(R.id.tv_unit);
            tvTimeTips = findViewById(R.id.tv_time_tips);
            tvBottomText = findViewById(R.id.tv_bottom_text);
            tvcashRoot = findViewById(R.id.tvcash_root);
        } else if (TextUtils.equals(type, CASH_ITEM)) {
            // The item layout lookup binds no amount or unit views, so those fields stay null in
            // this mode.
            inflate(context, itemCashLayoutId(), this);
            ivBg = findViewById(R.id.iv_bg);
            tvTopText = findViewById(R.id.tv_top_text);
            tvTimeTips = findViewById(R.id.tv_time_tips);
            tvBottomText = findViewById(R.id.tv_bottom_text);
            tvcashRoot = findViewById(R.id.tvcash_root);
        }
    }

    public void setCashFloatInfo(TVCashInfo info) {
        // A null argument keeps any earlier info instead of clearing it.
        if (info == null) {
            return;
        }
        this.cashInfo = info;
    }

    @Override
    public void onShow() {
        if (cashInfo == null) {
            return;
        }
        // The exposure event is sent each time onShow runs with info, before any view is filled.
        TVMarkerTracker.more_cash(getContext(), cashInfo.getReport());
        if (ivBg != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), cashInfo.getPic()), ivBg);
        }

        // A malformed colour string makes Color.parseColor throw; the catch keeps the toast from
        // crashing, but fields after the failing line in this branch are left unset.
        try {
            if (TextUtils.equals(type, CASH_VIEW)) {
                if (tvTopText != null) {
                    tvTopText.setText(cashInfo.getTopText());
                    if (!TextUtils.isEmpty(cashInfo.getTopTextColor())) {
                        tvTopText.setTextColor(Color.parseColor(cashInfo.getTopTextColor()));
                    }
                }
                if (tvAmount != null) {
                    tvAmount.setText(cashInfo.getAmount());
                    if (!TextUtils.isEmpty(cashInfo.getAmountTextColor())) {
                        tvAmount.setTextColor(Color.parseColor(cashInfo.getAmountTextColor()));
                    }
                }
                // Only the unit's colour is set, and it follows the amount colour; its text comes
                // from the layout.
                if (tvUnit != null && !TextUtils.isEmpty(cashInfo.getAmountTextColor())) {
                    tvUnit.setTextColor(Color.parseColor(cashInfo.getAmountTextColor()));
                }

                if (tvTimeTips != null) {
                    tvTimeTips.setText(cashInfo.getTimeTips());
                    // Time tips reuse the top text colour rather than a colour of their own.
                    if (!TextUtils.isEmpty(cashInfo.getTopTextColor())) {
                        tvTimeTips.setTextColor(Color.parseColor(cashInfo.getTopTextColor()));
                    }
                }

                if (tvBottomText != null) {
                    tvBottomText.setText(cashInfo.getNextText());
                    if (!TextUtils.isEmpty(cashInfo.getNextTextColor())) {
                        tvBottomText.setTextColor(Color.parseColor(cashInfo.getNextTextColor()));
                    }
                }
            } else if (TextUtils.equals(type, CASH_ITEM)) {
                if (tvTopText != null) {
                    if (!TextUtils.isEmpty(cashInfo.getTopTextColor())) {
                        tvTopText.setTextColor(Color.parseColor(cashInfo.getTopTextColor()));
                    }
                    // Delivery tips are parsed as HTML, so markup in the string styles the text.
                    tvTopText.setText(Html.fromHtml(cashInfo.getDeliverTips()));
                }
                if (tvTimeTips != null) {
                    tvTimeTips.setText(cashInfo.getTimeTips());
                    if (!TextUtils.isEmpty(cashInfo.getTopTextColor())) {
                        tvTimeTips.setTextColor(Color.parseColor(cashInfo.getTopTextColor()));
                    }
                }
                if (tvBottomText != null) {
                    // In item mode the bottom line shows the amount, and all three texts share the
                    // top text colour.
                    tvBottomText.setText(cashInfo.getAmount());
                    if (!TextUtils.isEmpty(cashInfo.getTopTextColor())) {
                        tvBottomText.setTextColor(Color.parseColor(cashInfo.getTopTextColor()));
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        // Nulling the root after clearing it makes a second dismiss do nothing.
        if (tvcashRoot != null) {
            tvcashRoot.clearAnimation();
            tvcashRoot.removeAllViews();
            tvcashRoot = null;
        }
    }

    protected int viewCashLayoutId() {
        return R.layout.tvvideokit_view_cash_float;
    }

    protected int itemCashLayoutId() {
        return R.layout.tvvideokit_item_cash_float;
    }

    /**
     * The toast size is read from dimension resources.
     */
    @Override
    public int getToastWidth() {
        return ViewsUtil.getDimen(R.dimen.values_dp_464);
    }

    @Override
    public int getToastHeight() {
        return ViewsUtil.getDimen(R.dimen.values_dp_592);
    }

}
