/*
 * A focusable card that, when clicked, reports the click and asks ApkUpdateHelper to install an
 * update. setData supplies the service manager and JSON config, then fills the title and starts
 * the image loads. The card has two fixed sizes. Minimized, it shows an icon and a one-line title
 * on a rounded background of a fixed color; maximized, it hides them and shows a full-size image
 * chosen by focus. onMaximize and onMinimize flip the maximized flag, which both onMeasure and
 * renderImages read, so size and images change together. Becoming visible and gaining focus are
 * reported through UTHelper.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;

import rca.rc.zalriria.R;

public class UpdateBanner extends ConstraintLayoutSimpleCardView implements IResizable, View.OnClickListener {
    private ImageView bgView;
    private ImageView iconView;
    private TextView titleView;
    private JSONObject updateInfo;
    private ServiceManager serviceManager;
    /**
     * Fixed sizes read from dimension resources in initViews; onMeasure uses the maximized pair or
     * the minimized pair.
     */
    private int maximizedWidth;
    private int maximizedHeight;
    private int minimizeWidth;
    private int minimizeHeight;
    private boolean maximized = false;
    /**
     * sleepBg is the minimized background; focusDrawable and normalDrawable are the maximized
     * images and stay null until their loads complete.
     */
    private Drawable sleepBg;
    private Drawable focusDrawable;
    private Drawable normalDrawable;

    public UpdateBanner(Context context) {
        super(context);
        initViews();
    }

    public UpdateBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpdateBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Stores the services and config, then renders. Clicks and focus reports do nothing useful
     * until this has run with a non-null service manager.
     */
    public void setData(ServiceManager serviceManager, JSONObject updateInfo, boolean isRecommondPlugin) {
        this.serviceManager = serviceManager;
        this.updateInfo = updateInfo;
        renderUI(isRecommondPlugin);
    }

    /**
     * Builds the views in code: a full-size background image behind an icon and a one-line title
     * to its right.
     */
    private void initViews() {
        setFocusable(true);
        setOnClickListener(this);
        bgView = new ImageView(getContext());
        // A size of 0 with all four parent constraints makes the background image fill the card.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(bgView, layoutParams);

        iconView = new ImageView(getContext());
        // The id lets the title's leftToRight constraint refer to the icon.
        iconView.setId(iconView.hashCode());
        ConstraintLayout.LayoutParams iconLp = new ConstraintLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_36),
                getResources().getDimensionPixelSize(R.dimen.values_dp_36));
        iconLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(iconView, iconLp);

        titleView = new TextView(getContext());
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
        titleView.setLines(1);
        ConstraintLayout.LayoutParams titleLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLP.leftToRight = iconView.getId();
        titleLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(titleView, titleLP);

        setRadius(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));

        maximizedHeight = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_72);
        maximizedWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_280);
        minimizeHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        minimizeWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_144);


        // This local shadows the field normalDrawable; only sleepBg keeps it, as the minimized
        // background that renderImages restores.
        GradientDrawable normalDrawable = GradientDrawableUtils.getSelectBg(
                "#19ffffff",
                "#19ffffff",
                getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
        sleepBg = normalDrawable;
        setBackgroundDrawable(normalDrawable);
    }

    @Override
    public void onMaximize() {
        maximized = true;
        // When maximized, the icon and title are hidden and only the background image shows;
        // requestLayout is needed because onMeasure returns a different size for the new state.
        titleView.setVisibility(GONE);
        iconView.setVisibility(GONE);

        renderImages();
        requestLayout();
    }

    @Override
    public void onMinimize() {
        maximized = false;
        iconView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        renderImages();
        requestLayout();
    }

    // The banner always takes a fixed size depending on its maximized state.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = maximized ? maximizedWidth : minimizeWidth;
        int height = maximized ? maximizedHeight : minimizeHeight;

        // Both dimensions are forced to EXACTLY with the chosen size, whatever the parent offers,
        // and the same specs go to super so the children are laid out within that size.
        int rWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int rHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(rWidthMeasureSpec, rHeightMeasureSpec);
        super.onMeasure(rWidthMeasureSpec, rHeightMeasureSpec);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Scales to 1.1 while focused; images are re-rendered only when maximized, because the
        // minimized look does not depend on focus.
        setScaleX(gainFocus ? 1.1f : 1f);
        setScaleY(gainFocus ? 1.1f : 1f);

        if (maximized) {
            renderImages();
        }

        // A focus report is sent only when focus is gained, using the config's report object
        // unchanged.
        if (gainFocus && serviceManager!= null && updateInfo != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            JSONObject reportData = updateInfo.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (utHelper != null) ComponentUtUtil.utClick(utHelper, reportData, true, ComponentUtUtil.Type.focus);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void renderUI(boolean isPlugin) {
        // Without config nothing is rendered and the title stays empty.
        if (updateInfo == null) return;

        String titleTextStr = updateInfo.optString("text");
        titleView.setText(titleTextStr);

        String textColorStr = updateInfo.optString("textColor");
        // An empty or unparseable color makes Color.parseColor throw; the error is ignored,
        // leaving the title's current color.
        try {
            titleView.setTextColor(Color.parseColor(textColorStr));
        } catch (Throwable e) {

        }
        titleView.setAlpha(0.8f);

        // The sleep icon is shown directly in iconView, while the focus and normal images go into
        // fields for the maximized state. Each URL is loaded only when it is non-empty.
        String sleepIconUrl = updateInfo.optString("sleepIcon");
        String focusIconUrl = updateInfo.optString("focusIcon");
        String normalIconUrl = updateInfo.optString("normalIcon");

        if (serviceManager!= null && serviceManager.getService(ImageLoadV2Helper.class) != null) {
            ImageLoadV2Helper imageLoadV2Helper = serviceManager.getService(ImageLoadV2Helper.class);
            if (!TextUtils.isEmpty(sleepIconUrl)) {
                imageLoadV2Helper.disPlayImage(sleepIconUrl, iconView);
            }

            if (!TextUtils.isEmpty(focusIconUrl)) {
                // On completion the image is stored and renderImages is called, which shows it at
                // once if it matches the current maximized and focus state; a failed load leaves
                // the field null.
                imageLoadV2Helper.loadImage(focusIconUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        focusDrawable = new BitmapDrawable(getResources(), bitmap);
                        renderImages();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                    }
                });
            }

            if (!TextUtils.isEmpty(normalIconUrl)) {
                imageLoadV2Helper.loadImage(normalIconUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        normalDrawable = new BitmapDrawable(getResources(), bitmap);
                        renderImages();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                    }
                });
            }
        }

    }

    /**
     * When maximized, the background image shows focusDrawable or normalDrawable depending on
     * focus, and the card's own background is cleared. When minimized, the image is cleared and
     * sleepBg is restored, so a minimized, focused banner still shows sleepBg.
     */
    private void renderImages() {
        if (maximized) {
            if (hasFocus()) {
                bgView.setImageDrawable(focusDrawable);
            } else {
                bgView.setImageDrawable(normalDrawable);
            }
            setBackgroundDrawable(null);
        } else {
            bgView.setImageDrawable(null);
            setBackgroundDrawable(sleepBg);
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the click, with a null report when no config has been set, then asks
        // ApkUpdateHelper to install. Nothing happens without a service manager.
        if (serviceManager != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            JSONObject reportData = updateInfo != null ? updateInfo.optJSONObject(ComponentUtUtil.KEY_REPORT) : null;
            if (utHelper != null) ComponentUtUtil.utClick(utHelper, reportData, true, ComponentUtUtil.Type.click);
            if (serviceManager.getService(ApkUpdateHelper.class) != null)
                serviceManager.getService(ApkUpdateHelper.class).installApk();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // An exposure is reported on each call with VISIBLE once data is set, even if the banner
        // was already visible; super runs after the report.
        if (visibility == View.VISIBLE && serviceManager!= null && updateInfo != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            JSONObject reportData = updateInfo.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (utHelper != null) ComponentUtUtil.utExpose(utHelper, reportData);
        }

        super.setVisibility(visibility);
    }
}
