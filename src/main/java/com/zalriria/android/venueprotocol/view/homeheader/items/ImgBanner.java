/*
 * A focusable header banner with a small and a large form, switched through the IResizable
 * callbacks. It shows one of three background pictures chosen by size and focus. When large and
 * given a QR url, it also shows a generated QR code with a logo over it. setData stores the JSON,
 * starts image loads through the ServiceManager's ImageLoadV2Helper, and each finished load
 * redraws the background. Focus and clicks are reported through UTHelper, and a click opens
 * clickUri or dispatches the parsed action. The maximized flag is shared by onMeasure, renderBg
 * and the QR visibility rules.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

public class ImgBanner extends ConstraintLayout implements IResizable, View.OnClickListener {
    private ImageView bgView;
    private ImageView qrImageView;
    private ImageView qrIcon;
    private ServiceManager serviceManager;
    private JSONObject data;
    /**
     * Set by onMaximize and onMinimize; it decides the measured size, which picture renderBg uses,
     * and whether the QR views may show.
     */
    private boolean maximized = false;

    /**
     * QR content kept from the last setData; onMaximize shows the QR views only when this is
     * non-empty.
     */
    private String url;

    /**
     * Each picture stays null until its load completes, and until then renderBg leaves bgView
     * blank for the matching state.
     */
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    private Drawable sleepDrawable;

    public ImgBanner(Context context) {
        super(context);
        initViews();
    }

    public ImgBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImgBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Keeps the data and service manager for later focus and click handling. If reported is true,
     * the exposure event is skipped. Null data only hides the QR image and clears the QR url.
     */
    public void setData(ServiceManager serviceManager, JSONObject data, boolean reported) {
        this.data = data;
        this.serviceManager = serviceManager;
        if (data != null) {
            url = data.optString("qrcodeUrl");
            if (!TextUtils.isEmpty(url)) {
                // Visibility follows the current size, so data that arrives while minimized keeps
                // the QR hidden until onMaximize.
                qrImageView.setVisibility(maximized ? View.VISIBLE : View.GONE);
                qrIcon.setVisibility(maximized ? View.VISIBLE : View.GONE);
                // The QR is generated only when the registered image loader is also a
                // QRImageLoaderHelper; otherwise the QR view stays empty. It is requested at 480
                // by 480 pixels.
                if (serviceManager != null && serviceManager.getService(ImageLoadV2Helper.class) instanceof QRImageLoaderHelper) {
                    ((QRImageLoaderHelper) serviceManager.getService(ImageLoadV2Helper.class)).generateQRCode(getContext(), url, 480, 480, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url,  View view, Bitmap loadedImage) {
                            qrImageView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String url,  View view, Bitmap loadedImage) {

                        }
                    });
                }
            } else {
                qrImageView.setVisibility(View.GONE);
                qrIcon.setVisibility(View.GONE);
            }

            // Dropping the previous pictures before rendering keeps an earlier item's background
            // from showing while the new ones load.
            normalDrawable = null;
            focusDrawable = null;
            sleepDrawable = null;
            renderBg();

            String normalPic = data.optString("normalPic");
            String sleepPic = data.optString("sleepPic");
            String focusPic = data.optString("focusPic");
            String qrcodeLogo = data.optString("qrcodeLogo");

            if(serviceManager != null &&  serviceManager.getService(ImageLoadV2Helper.class) != null) {

                if (!TextUtils.isEmpty(qrcodeLogo)) {
                    serviceManager.getService(ImageLoadV2Helper.class).disPlayImage(qrcodeLogo, qrIcon);
                }

                if (!TextUtils.isEmpty(normalPic)) {
                    // Each load finishes on its own and re-runs renderBg, so the picture for the
                    // current state appears as soon as it arrives, in whatever order the loads
                    // complete.
                    serviceManager.getService(ImageLoadV2Helper.class).loadImage(normalPic, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url,  View view, Bitmap loadedImage) {
                            normalDrawable = new BitmapDrawable(getResources(), loadedImage);
                            renderBg();
                        }

                        @Override
                        public void onLoadingFailed(String url,  View view, Bitmap loadedImage) {

                        }
                    });
                }

                if (!TextUtils.isEmpty(focusPic)) {
                    serviceManager.getService(ImageLoadV2Helper.class).loadImage(focusPic, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url,  View view, Bitmap loadedImage) {
                            focusDrawable = new BitmapDrawable(getResources(), loadedImage);
                            renderBg();
                        }

                        @Override
                        public void onLoadingFailed(String url,  View view, Bitmap loadedImage) {

                        }
                    });
                }

                if (!TextUtils.isEmpty(sleepPic)) {
                    serviceManager.getService(ImageLoadV2Helper.class).loadImage(sleepPic, new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String url,  View view, Bitmap loadedImage) {
                            sleepDrawable = new BitmapDrawable(getResources(), loadedImage);
                            renderBg();
                        }

                        @Override
                        public void onLoadingFailed(String url,  View view, Bitmap loadedImage) {

                        }
                    });
                }

            }

            // The exposure event fires on each setData call unless the caller says it was already
            // reported, and only when both a service manager and a UTHelper exist.
            if(!reported&&serviceManager!=null){
                UTHelper service = serviceManager.getService(UTHelper.class);
                JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if(service!=null){
                   ComponentUtUtil.utExpose(service, report);
                }
            }

        } else {
            url = null;
            qrImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported; losing focus just redraws.
        if(gainFocus){
            if(serviceManager != null && data != null){
                UTHelper service = serviceManager.getService(UTHelper.class);
                JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if(service!=null){
                    ComponentUtUtil.utClick(service,report,true, ComponentUtUtil.Type.focus);
                }
            }
        }
        // Runs on both gain and loss, so while maximized the background swaps between the focus
        // and normal pictures.
        renderBg();
    }

    /**
     * Maximized and focused gives focusDrawable, maximized without focus gives normalDrawable, and
     * minimized gives sleepDrawable even when focused.
     */
    private void renderBg(){
        if(hasFocus() && maximized){
            bgView.setImageDrawable(focusDrawable);
        }else if(maximized){
            bgView.setImageDrawable(normalDrawable);
        }else{
            bgView.setImageDrawable(sleepDrawable);
        }
    }

    /**
     * Returns null while the banner is invisible or gone, so focus is not sent to a hidden view.
     */
    public View getDefaultFocusView(){
        return getVisibility()==VISIBLE?this:null;
    }

    @Override
    public void onMaximize() {
        maximized = true;
        // An empty url keeps the QR views hidden even in the large form.
        if (!TextUtils.isEmpty(url)) {
            qrImageView.setVisibility(View.VISIBLE);
            qrIcon.setVisibility(View.VISIBLE);
        }
        renderBg();
    }

    @Override
    public void onMinimize() {
        maximized =false;
        // The QR views are hidden whatever the url; onMaximize shows them again only if url is
        // set.
        qrImageView.setVisibility(View.GONE);
        qrIcon.setVisibility(View.GONE);
        renderBg();
    }

    /**
     * Called from every constructor; children are added in drawing order: the full-size
     * background, then the QR image, then the logo above it.
     */
    private void initViews(){
        setFocusable(true);
        setOnClickListener(this );

        bgView = new ImageView(getContext());
        LayoutParams layoutParamsBg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bgView, layoutParamsBg);

        qrImageView = new ImageView(getContext());
        // ConstraintLayout constraints refer to children by id, so the QR view needs one for the
        // logo to anchor to; its hashCode serves as that id.
        qrImageView.setId(qrImageView.hashCode());
        qrImageView.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_112), getResources().getDimensionPixelSize(R.dimen.values_dp_112));
        // Pinned to the right edge, and centred vertically by constraining both top and bottom to
        // the parent.
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.rightMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);

        qrImageView.setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#ffffff", "#ffffff", getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6)));
        addView(qrImageView, layoutParams);

        // The logo sits centered on top of the QR code image.
        qrIcon = new ImageView(getContext());
        qrIcon.setVisibility(GONE);
        LayoutParams iconLayoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_18),
                getResources().getDimensionPixelSize(R.dimen.values_dp_18));
        iconLayoutParams.rightToRight = qrImageView.getId();
        iconLayoutParams.topToTop = qrImageView.getId();
        iconLayoutParams.bottomToBottom = qrImageView.getId();
        iconLayoutParams.leftToLeft = qrImageView.getId();
        addView(qrIcon, iconLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: one fixed width and height from dimension
        // resources is used while maximized, and another while minimized.
        int width = maximized ? getResources().getDimensionPixelSize(R.dimen.values_dp_432) : getResources().getDimensionPixelSize(R.dimen.values_dp_288);
        int height = maximized ? getResources().getDimensionPixelSize(R.dimen.values_dp_144) : getResources().getDimensionPixelSize(R.dimen.values_dp_52);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Passing the EXACTLY specs on lets ConstraintLayout lay out the children inside the
        // chosen size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        // A click with no data or no service manager does nothing.
        if(data != null && serviceManager != null){
            UTHelper service = serviceManager.getService(UTHelper.class);
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            String url = data.optString("clickUri");
            JSONObject action = data.optJSONObject("action");
            if(service!=null){
                ComponentUtUtil.utClick(service,report,true, ComponentUtUtil.Type.click);
            }
            UriHandleHelper uriHandleHelper = serviceManager.getService(UriHandleHelper.class);
            ActionHandleHelper actionHandleHelper = serviceManager.getService(ActionHandleHelper.class);
            // A non-empty clickUri wins, and the action object is used only when clickUri is
            // empty. Nothing happens if the matching handler is not registered.
            if(!TextUtils.isEmpty(url)){
                if(uriHandleHelper != null){
                    uriHandleHelper.handleUri(url);
                }
            }else if(action != null&&actionHandleHelper!=null){
                // The action handler takes a cell, so a bare BaseCell carrying only the service
                // manager is built here.
                BaseCell cell = new BaseCell();
                cell.serviceManager = serviceManager;
                BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                actionHandleHelper.handleAction(getContext(),cell,this,baseAction);
            }
        }
    }
}
