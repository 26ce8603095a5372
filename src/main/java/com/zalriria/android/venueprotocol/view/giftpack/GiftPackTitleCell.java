/*
 * Draws a TV gift-pack title bar with a main title, a subtitle, two right-side descriptions, a
 * separator line and an optional background image. Because delayInit returns true, the constructor
 * does not inflate the layout; applyStyle inflates it with a scale-aware inflater, so postBindView
 * relies on applyStyle having run first. cellInited stores the BaseCell, sizes the view and
 * registers a "giftPackProgress" bus handler, which postUnBindView removes. postBindView fills the
 * views from cell params, but a non-empty value in extras wins, and progress events write fresh
 * texts into extras so a later rebind shows them.
 */
package com.zalriria.android.venueprotocol.view.giftpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

public class GiftPackTitleCell extends FrameLayout implements ITangramViewLifeCycle, IStyleable {
    public static final String TAG = "GiftPackTitleCell";
    private static final String API = "mtop.taobao.garvotra.hermes.giftpack.giftprocess";
    private View contentView;
    private BaseCell baseCell;
    private TextView tvLeftDesc1;
    private TextView tvLeftDesc2;
    private TextView tvRightDes1;
    private TextView tvRightDes2;
    private ConstraintLayout clRoot;
    private View vLine;
    private double styleScale = 1;

    private IStyleSupport styleSupport;
    ImageLoadV2Helper imageLoadHelper;

    private BusSupport busSupport;

    /**
     * Routes bus events of type "giftPackProgress" to this instance's giftPackProgress method;
     * because the wrapper is a single per-instance object, the register and unregister calls all
     * refer to the same handler.
     */
    private EventHandlerWrapper giftPackProgress = BusSupport.wrapEventHandler("giftPackProgress", null, this, "giftPackProgress");


    /**
     * Caches the child views of the inflated layout; it runs only from initialize, so every text
     * view and vLine stays null until inflation.
     */
    private void findViews(View view) {
        this.tvLeftDesc1 = (TextView) view.findViewById(R.id.tv_left_desc_1);
        this.tvLeftDesc2 = (TextView) view.findViewById(R.id.tv_left_desc_2);
        this.tvRightDes1 = (TextView) view.findViewById(R.id.tv_right_desc_1);
        this.tvRightDes2 = (TextView) view.findViewById(R.id.tv_right_desc_2);
        this.clRoot = (ConstraintLayout) view.findViewById(R.id.cl_root);
        this.vLine = view.findViewById(R.id.v_line);
    }

    public BaseCell getBaseCell() {
        return baseCell;
    }

    public GiftPackTitleCell(Context context) {
        this(context, null);
    }
    public GiftPackTitleCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GiftPackTitleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        this.baseCell = baseCell;
        // Sizes the cell from its unscaled style values; applyStyle later repeats this with the
        // real scale.
        applyScaleCellScale(1D);
        if (baseCell.serviceManager != null) {
//            这里注册了Eventbus
            busSupport = baseCell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                // Unregistering before registering leaves a single registration when cellInited
                // runs again on a reused view.
                busSupport.unregister(giftPackProgress);
                busSupport.register(giftPackProgress);
            }
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        if (cell != null) {
            if (cell.serviceManager != null) {
                // imageLoadHelper is only set when a service manager exists, and the background
                // load below uses it.
                imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            String bgImg = cell.optStringParam("bgImg");
            String titleColor = cell.optStringParam("titleColor");

//            mainTitle优先从extras中取
            String mainTitle;
            // Extras take priority only when non-empty: extras "A" with param "B" gives "A", while
            // an empty extras value falls back to the param "B".
            if(cell.extras!=null && !TextUtils.isEmpty(cell.extras.optString("mainTitle"))){
                mainTitle=cell.extras.optString("mainTitle");
            }else{
                mainTitle=cell.optStringParam("mainTitle");
            }
//            subTitle优先从extras中取
            String subTitle;
            if(cell.extras!=null && !TextUtils.isEmpty(cell.extras.optString("subTitle"))){
                subTitle=cell.extras.optString("subTitle");
            }else{
                subTitle=cell.optStringParam("subTitle");
            }
            String descColor = cell.optStringParam("descColor");

//            rightDesc优先从extras中取
            String rightDesc;
            if(cell.extras!=null && !TextUtils.isEmpty(cell.extras.optString("rightDesc"))){
                rightDesc=cell.extras.optString("rightDesc");
            }else{
                rightDesc=cell.optStringParam("rightDesc");
            }

//            rightmostDesc优先从extras中取
            String rightmostDesc;
            if(cell.extras!=null && !TextUtils.isEmpty(cell.extras.optString("rightmostDesc"))){
                rightmostDesc=cell.extras.optString("rightmostDesc");
            }else{
                rightmostDesc=cell.optStringParam("rightmostDesc");
            }

            String spaceColor = cell.optStringParam("spaceColor");

            // The background is replaced only when a bitmap arrives; on failure clRoot keeps
            // whatever background it had.
            if (!TextUtils.isEmpty(bgImg)) {
                imageLoadHelper.loadImage(bgImg, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null && getResources() != null && clRoot != null) {
                            clRoot.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
                    }
                });
            }
            // Color.parseColor expects forms such as "#RRGGBB" or "#AARRGGBB"; the same color goes
            // to both left texts.
            if (!TextUtils.isEmpty(titleColor)) {
                tvLeftDesc1.setTextColor(Color.parseColor(titleColor));
                tvLeftDesc2.setTextColor(Color.parseColor(titleColor));
            }
            // An empty value leaves the text the view already holds rather than clearing it.
            if (!TextUtils.isEmpty(mainTitle)) {
                tvLeftDesc1.setText(mainTitle);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                tvLeftDesc2.setText(subTitle);
            }
            if (!TextUtils.isEmpty(descColor)) {
                tvRightDes1.setTextColor(Color.parseColor(descColor));
                tvRightDes2.setTextColor(Color.parseColor(descColor));
            }
            if (!TextUtils.isEmpty(rightDesc)) {
                tvRightDes1.setText(rightDesc);
            }
            if (!TextUtils.isEmpty(rightmostDesc)) {
                tvRightDes2.setText(rightmostDesc);
            }
            if (!TextUtils.isEmpty(spaceColor)) {
                vLine.setBackgroundColor(Color.parseColor(spaceColor));
            }
        }
    }


    @Override
    public void postUnBindView(BaseCell cell) {
        // Pairs with the registration in cellInited so the handler does not outlive the binding.
        if (busSupport != null) {
            busSupport.unregister(giftPackProgress);
        }
    }

    /**
     * Sends a request built from the cell's params and, on success, stores the four returned texts
     * in extras and shows them, so a later postBindView keeps them.
     */
    private void requestDate(final BaseCell baseCell, MtopRequestHelper mtopRequestHelper, ImageLoadV2Helper imageLoadHelper) {
        // A missing "requestApi" falls back to the API constant, and a missing "requestApiVersion"
        // falls back to "1.0".
        String api = TextUtils.isEmpty(baseCell.optStringParam("requestApi")) ? API : baseCell.optStringParam("requestApi");
        String version = TextUtils.isEmpty(baseCell.optStringParam("requestApiVersion")) ? "1.0" : baseCell.optStringParam("requestApiVersion");
        String paramsJSON = TextUtils.isEmpty(baseCell.optStringParam("requestParams")) ? "" : baseCell.optStringParam("requestParams");
        try {
            // An empty "requestParams" gives an empty map; malformed JSON throws here and lands in
            // the catch below, so no request is sent.
            Map params = TextUtils.isEmpty(paramsJSON) ? new HashMap<String, String>() : VenueProtocolUtil.JSONtoMap(new JSONObject(paramsJSON));
            if (mtopRequestHelper != null) {

                mtopRequestHelper.mtopRequest(api, version, params, new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int reqId, JSONObject params) {
                        if (params != null) {
                            String subTitle = params.optString("subTitle");
                            String mainTitle = params.optString("mainTitle");
                            String rightmostDesc = params.optString("rightmostDesc");
                            String rightDesc = params.optString("rightDesc");

                            try {
                                baseCell.extras.put("subTitle",subTitle);
                                baseCell.extras.put("mainTitle",mainTitle);
                                baseCell.extras.put("rightmostDesc",rightmostDesc);
                                baseCell.extras.put("rightDesc",rightDesc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            tvRightDes1.setText(rightmostDesc);
                            tvRightDes2.setText(rightDesc);
                            tvLeftDesc1.setText(mainTitle);
                            tvLeftDesc2.setText(subTitle);
                        }
                    }

                    @Override
                    public boolean onError(int reqId, String error, String params) {

                        // Errors are reported as handled and the views keep their current texts.
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the bus through the wrapper registered in cellInited. optString returns "" for a
     * missing key, so an event that lacks a field blanks that text and stores "" in extras, and
     * postBindView then falls back to the param for that field. Any exception is printed and
     * dropped, which can leave only some fields updated.
     */
    public void giftPackProgress(Event event){
        if (TextUtils.equals(event.type, "giftPackProgress")) {
            try{
                if (event.extData instanceof JSONObject) {
                    JSONObject params=(JSONObject) event.extData;
                    if(params!=null){
                        String subTitle = params.optString("subTitle");
                        String mainTitle = params.optString("mainTitle");
                        String rightmostDesc = params.optString("rightmostDesc");
                        String rightDesc = params.optString("rightDesc");

                        baseCell.extras.put("subTitle",subTitle);
                        baseCell.extras.put("mainTitle",mainTitle);
                        baseCell.extras.put("rightmostDesc",rightmostDesc);
                        baseCell.extras.put("rightDesc",rightDesc);

                        tvRightDes1.setText(rightDesc);
                        tvRightDes2.setText(rightmostDesc);
                        tvLeftDesc1.setText(mainTitle);
                        tvLeftDesc2.setText(subTitle);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    public void onScrollStateChanged(int newState) {

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void applyStyle(IStyleSupport styleSupport, double scale) {
        // The scale is stored before inflation because getInflater and inflateContent read
        // styleScale.
        styleScale = scale;
        this.styleSupport = styleSupport;
        // Inflation happens only on the first call; later calls with another scale restyle and
        // resize the existing views without reinflating them.
        initialize(getInflater());
        if (this.styleSupport != null) {
            this.styleSupport.applySupportStyle(this, styleSupport, scale);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, scale);
        }
        applyScaleCellScale(scale);
    }

    /**
     * The contentView check makes inflation one-time, whichever of init or applyStyle reaches it
     * first.
     */
    private void initialize(LayoutInflater inflater) {
        if (contentView == null) {
            View view = inflateContent(inflater);
            addView(this.contentView = view);
            findViews(view);
        }
    }

    protected View inflateContent(LayoutInflater inflater) {
        // Inflated with attachToRoot false so initialize can add it itself; processDimensions then
        // scales the view's dimensions by styleScale.
        View view = inflater.inflate(R.layout.venuewares_giftpack_title, this, false);
        if (view != null) {
            ScaleUtils.processDimensions(view, styleScale);
        }
        return view;
    }


    private void init() {
        // Blocking descendant focus and making the cell unfocusable keeps D-pad focus off this
        // title bar and its children.
        this.setWillNotDraw(false);
        this.setFocusable(false);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);


        // With delayInit returning true the constructor skips inflation; a subclass returning
        // false inflates here at the default scale of 1, and applyStyle then leaves that layout as
        // it is.
        if (!delayInit()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            initialize(inflater);
        }
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only a non-unit scale clones the inflater onto a ScaleContextWrapper carrying that
        // scale; at scale 1 the plain inflater is used.
        if (styleScale != 1) {
            Context ctx = new ScaleContextWrapper(getContext());
            ((ScaleContextWrapper) ctx).setScale(styleScale);
            inflater = inflater.cloneInContext(ctx);
        }
        return inflater;
    }

    /**
     * Does nothing until a BaseCell is known. Without a style the cell is MATCH_PARENT wide and
     * WRAP_CONTENT high. With one, every value is multiplied by scale and truncated, e.g. height
     * 33 at scale 1.5 gives 49.
     */
    private void applyScaleCellScale(double scale) {
        if (this.baseCell == null) {
            return;
        }
        RecyclerView.LayoutParams cellLayoutParams;
        cellLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (baseCell != null && baseCell.style != null) {
            cellLayoutParams.height = (int) (baseCell.style.height * scale);
            cellLayoutParams.width = (int) (baseCell.style.width * scale);
            // The style arrays are ordered top, right, bottom, left, so index 3 is passed first to
            // match the left, top, right, bottom order of setMargins and setPadding.
            cellLayoutParams.setMargins(
                    (int) (baseCell.style.margin[3] * scale), (int) (baseCell.style.margin[0] * scale), (int) (baseCell.style.margin[1] * scale), (int) (baseCell.style.margin[2] * scale));

            setPadding((int) (baseCell.style.padding[3] * scale), (int) (baseCell.style.padding[0] * scale),
                    (int) (baseCell.style.padding[1] * scale), (int) (baseCell.style.padding[2] * scale));
        }
        this.setLayoutParams(cellLayoutParams);
    }


    /**
     * Returning true defers inflation to applyStyle, where the style scale is known.
     */
    protected boolean delayInit() {
        return true;
    }
}
