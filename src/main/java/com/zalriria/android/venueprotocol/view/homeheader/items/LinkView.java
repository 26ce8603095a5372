/*
 * A focusable horizontal row with a 36dp icon and a one-line label, configured from a JSON object
 * passed to setData. setData may report an exposure, then doRender reads the colors, the text and
 * two icon URLs and starts loading both icons; each load callback stores its drawable and calls
 * renderIcon. On focus changes the view swaps icon, text color and gradient background, scales
 * itself and reports a focus event. A click reports, then dispatches clickUri or else action
 * through services from the ServiceManager.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import rca.rc.zalriria.R;

public class LinkView extends LinearLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView textView;
    private ServiceManager serviceManager;
    private JSONObject data;

    private String normalTextColor;
    private String focusTextColor;
    private String forcusBgEndColor;
    private String focusBgStartColor;
    private String focusIconUrl;
    private String normalIconUrl;
    /**
     * Built by doRender; it stays null if building the gradient throws on the first render.
     */
    private Drawable focusBg;
    /**
     * Filled only by the focus-icon load callback, so it is null until that image arrives.
     */
    private Drawable focusIcon;

    /**
     * Read only in dispatchDraw, and the setter does not invalidate, so a change shows at the next
     * redraw.
     */
    private boolean hasSeperator = false;

    public LinkView(Context context) {
        super(context);
        initViews();
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The exposure is reported only when needSkipExpose is false and a ServiceManager is present,
     * using the KEY_REPORT object from data; doRender then runs whenever this method is called.
     */
    public void setData(ServiceManager serviceManager, JSONObject data, boolean needSkipExpose) {
        this.serviceManager = serviceManager;
        this.data = data;
        if (!needSkipExpose && serviceManager != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (utHelper != null) {
                ComponentUtUtil.utExpose(utHelper, report);
            }
        }
        doRender();
    }

    /**
     * Shared by all three constructors. The icon is added before the text, so textView.getLeft()
     * in dispatchDraw starts the separator after the icon.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setOnClickListener(this);

        iconView = new ImageView(getContext());
        setGravity(Gravity.CENTER_VERTICAL);
        addView(iconView, new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_36),
                getResources().getDimensionPixelSize(R.dimen.values_dp_36)));

        textView = new TextView(getContext());
        textView.setIncludeFontPadding(false);
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
        addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x7F415F82);
    }

    private Paint linePaint;
    public void setHasSeperator(boolean hasSeperator){
        this.hasSeperator = hasSeperator;
    }

    private Drawable normalIcon;
    private void doRender() {
        if (data == null) return;
        focusBgStartColor = data.optString("focusStartColor");
        forcusBgEndColor = data.optString("focusEndColor");
        // Text colors are fixed here rather than read from data; "#8CA6B3BA" is an #AARRGGBB
        // string, which Color.parseColor accepts.
        focusTextColor = "#ffffff";
        normalTextColor = "#8CA6B3BA";
        focusIconUrl = data.optString("focusIcon");
        normalIconUrl = data.optString("normalIcon");
        
        // The label is replaced only when the key is present, so binding data without "text" keeps
        // the previous label.
        if (data.has("text")) {
            textView.setText(data.optString("text"));
        }

        try {
            textView.setTextColor(Color.parseColor(normalTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If this throws, focusBg keeps its earlier value, which is null on a first render, and
        // focus then shows no background.
        try {
            focusBg = GradientDrawableUtils.getSelectBg(focusBgStartColor, forcusBgEndColor,
                    getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Without the image service, neither icon is requested and iconView keeps whatever image
        // it already had.
        if (serviceManager == null || serviceManager.getService(ImageLoadV2Helper.class) == null) {
            return;
        }
        // The two loads are independent and may finish in either order; each one only stores its
        // drawable, and renderIcon then shows the one matching the current focus state, so a late
        // normal icon cannot replace the focus icon while focused.
        if (focusIconUrl != null) {
            serviceManager.getService(ImageLoadV2Helper.class).loadImage(focusIconUrl, new ImageLoadV2Helper.SimpleLoadListener(){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    focusIcon = new BitmapDrawable(getResources(), loadedImage);
                    renderIcon();
                }

                // A failed load leaves the previous drawable in place.
                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap failBitmap) {

                }
            });
        }
        if (normalIconUrl != null) {
            serviceManager.getService(ImageLoadV2Helper.class).loadImage(normalIconUrl, new ImageLoadV2Helper.SimpleLoadListener(){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    normalIcon = new BitmapDrawable(getResources(), loadedImage);
                    renderIcon();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap failBitmap) {

                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(hasSeperator && !hasFocus()){
            int startX = textView.getLeft();
            int endX = getWidth() - getResources().getDimensionPixelSize(R.dimen.values_dp_16);
            int y = getHeight();
            linePaint.setStrokeWidth(1);
            canvas.drawLine(startX,y,endX,y,linePaint);
        }
    }

    /**
     * If the drawable for the current state has not loaded yet, the current image stays: focusing
     * before the focus icon arrives keeps the normal icon until the callback calls this again.
     */
    private void renderIcon() {
        if (hasFocus()) {
            if (focusIcon != null) {
                iconView.setImageDrawable(focusIcon);
            }
        } else {
            if (normalIcon != null) {
                iconView.setImageDrawable(normalIcon);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        renderIcon();
        if (hasFocus()) {
            super.setScaleX(1.08f);
            super.setScaleY(1.08f);

            try {
                textView.setTextColor(Color.parseColor(focusTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // focusBg may be null here, which shows no background.
            setBackgroundDrawable(focusBg);

            if (serviceManager != null) {
                UTHelper utHelper = serviceManager.getService(UTHelper.class);
                JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if (utHelper != null) {
                    ComponentUtUtil.utClick(utHelper, report, true, ComponentUtUtil.Type.focus);
                }
            }
        } else {
            // Unfocusing always clears the background, so none is shown in the normal state.
            setBackgroundDrawable(null);
            super.setScaleX(1.0f);
            super.setScaleY(1.0f);
            try {
                textView.setTextColor(Color.parseColor(normalTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (serviceManager == null) {
            return;
        }

        // ut
        UTHelper utHelper = serviceManager.getService(UTHelper.class);
        JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);

        String clickUri = data.optString("clickUri");
        JSONObject action = data.optJSONObject("action");

        // ut
        if (utHelper != null) {
            ComponentUtUtil.utClick(utHelper, report, true, ComponentUtUtil.Type.click);
        }

        // click
        UriHandleHelper uriHelper = serviceManager.getService(UriHandleHelper.class);
        ActionHandleHelper actionHelper = serviceManager.getService(ActionHandleHelper.class);
        // A non-empty clickUri takes precedence; action is used only when clickUri is empty.
        if (!TextUtils.isEmpty(clickUri)) {
            if (uriHelper != null) {
                uriHelper.handleUri(clickUri);
            }
        } else if (action != null) {
            if (actionHelper != null) {
                // A fresh BaseCell carries only the ServiceManager, which is what the action
                // handler receives.
                BaseCell cell = new BaseCell();
                cell.serviceManager = serviceManager;
                BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                actionHelper.handleAction(getContext(), cell, this, baseAction);
            }
        }
    }
}
