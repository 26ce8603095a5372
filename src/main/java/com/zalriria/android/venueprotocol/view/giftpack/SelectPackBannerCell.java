/*
 * Renders a horizontal row of focusable image tiles, one for each entry in the cell's "items"
 * array, and submits a gift-pack request when a tile is clicked. applyStyle stores a scale and
 * style support; cellInited then reads the items, builds the tiles at that scale and applies the
 * style. If applyStyle runs after cellInited, the tiles are built at the default scale of 1.0.
 * Each tile swaps between a focus picture and a normal picture as it gains and loses focus.
 * postBindView reports an exposure for each item, and postUnBindView removes the tiles. A click
 * reports the item, then runs ChoosePackBiz; a requesting flag blocks a second request until a
 * callback clears it.
 */
package com.zalriria.android.venueprotocol.view.giftpack;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.PageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.biz.ChoosePackBiz;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;

import rca.rc.zalriria.R;

public class SelectPackBannerCell extends LinearLayout implements ITangramViewLifeCycle, View.OnClickListener, FocusContainer, IStyleable {
    private IStyleSupport styleSupport;

    /**
     * Loads the focus or normal picture into a tile when its focus changes. It reads the service
     * manager of the outer cell, so it depends on cellInited having set cell.
     */
    private class ImageFocusListener implements OnFocusChangeListener{

        private String focusImage;
        private String normalImage;

        public ImageFocusListener(String focusImage,String normalImage){
            this.focusImage = focusImage;
            this.normalImage = normalImage;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!(v instanceof ImageView)){
                return;
            }
            TVLog.i("SelectPackBannerCell","onFocusChange hasFocus:" + hasFocus + " v.isShown:" + v.isShown() + " v:" + v);
            // Tiles that are not shown skip the image load entirely.
            if(!v.isShown()){
                return;
            }
            ImageLoadV2Helper imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if(imageLoadV2Helper != null){
                imageLoadV2Helper.disPlayImage(hasFocus ? focusImage : normalImage,(ImageView) v);
            }
        }
    }

    /**
     * A null imageInfo leaves the tile with no focus listener and no image. Otherwise the first
     * image is chosen from the tile's current focus state, so a tile that already has focus starts
     * with its focus picture.
     */
    private void setChildImage(final ImageView iv, JSONObject imageInfo) {
        if (imageInfo != null) {
            String focus = imageInfo.optString("focusPic");
            String normal = imageInfo.optString("normalPic");
            ImageFocusListener imageFocusListener = new ImageFocusListener(focus,normal);
            iv.setOnFocusChangeListener(imageFocusListener);
            ImageLoadV2Helper imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(iv.hasFocus() ? focus : normal, iv);
            }
        }
    }

    @Override
    public void postBindView(final BaseCell cell) {
        // Reports one exposure per item. Each item has its own catch, so a failure on one item,
        // such as a null entry, does not stop the remaining exposures.
        if (packageItems != null) {
            int count = packageItems.length();
            for (int index = 0; index < count; index++) {
                try{
                    JSONObject item = packageItems.optJSONObject(index);
                    ComponentUtUtil.utExpose(cell.serviceManager.getService(UTHelper.class), item.optJSONObject("report"));
                }catch (Throwable e){

                }
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Clearing the children matters because initialize only creates tiles from the current
        // child count upward. After this, the next cellInited rebuilds every tile.
        removeAllViews();
    }

    /**
     * Default scale, used unless applyStyle supplies another before cellInited builds the tiles.
     */
    private double styleScale =1.0;
    public SelectPackBannerCell(Context context) {
        this(context, null);
    }

    public SelectPackBannerCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPackBannerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private JSONArray packageItems;
    private BaseCell cell;
    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        // When "items" is absent, packageItems is null and initialize neither adds nor trims any
        // tiles.
        this.packageItems = cell.extras.optJSONArray("items");
        initialize();
        if(styleSupport != null){
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        }else{
            // With no style support set, the default compat is still applied, and it is passed the
            // null styleSupport.
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, styleScale);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        if (hasFocus()) {
            final int focusedIndex = indexOfChild(getFocusedChild());
            if (index == focusedIndex) {
                return childCount - 1;
            }
            if (index == childCount - 1) {
                return focusedIndex;
            }
        }
        return super.getChildDrawingOrder(childCount, index);
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    protected boolean delayInit() {
        return true;
    }

    /**
     * Builds the failure report first, then returns early while a request is already running or
     * when requestParams is missing. Nothing is sent in those cases.
     */
    private void receivePackage(JSONObject data) {
        if(data == null || this.cell == null){
            return;
        }
        JSONObject requestParams = data.optJSONObject("requestParams");
        JSONObject args = null;
        try {
            args = data.optJSONObject("report").optJSONObject("args");
        }catch (Throwable e){}
        JSONObject failReport = new JSONObject();
        try {
            if(args != null){
                // Copies args through a string round trip, so setting spm here does not change the
                // item's own report args. Those args are still used for the click and exposure
                // reports.
                JSONObject failArgs = new JSONObject(args.toString());
                failArgs.put("spm","a2o0j.giftpack.subscribe.failed");
                failReport.put(ComponentUtUtil.KEY_ARGS,failArgs);
            }
            // When args is null, the failure report holds only the exposure id. onFailure then
            // finds no args object, so its put throws and is caught.
            failReport.put(ComponentUtUtil.KEY_EXPOSUREID,"expose_subscribe_failed");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if(requesting || requestParams == null){
            return;
        }
        // The flag stays true until one of the callbacks below clears it.
        requesting = true;
        String utpageName = null;
        try {
            // utpageName stays null when the item has no report object.
            JSONObject reportJSONObject = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            if (reportJSONObject != null) {
                utpageName = reportJSONObject.optString(ComponentUtUtil.KEY_PAGE);
            }
        }catch (Throwable e){}

        ChoosePackBiz choosePackBiz = new ChoosePackBiz(getContext(),utpageName,requestParams.optString("activityId"),requestParams.optString("packId"));
        // If the request starts a login, the flag is cleared so the user can retry, and account
        // refresh is blocked through PageLoadHelper.
        choosePackBiz.setStartLoginCallback(new ChoosePackBiz.StartLoginCallback() {
            @Override
            public void onStartLogin() {
                try{
                    PageLoadHelper pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
                    if(pageLoadHelper != null){
                        pageLoadHelper.setBlockAccountRefresh(true);
                    }
                }catch (Throwable e){}
                requesting = false;
            }
        });

        choosePackBiz.exec(new ChoosePackBiz.ResultCallback() {
            @Override
            public void onSuccess(String message,boolean currentUseActivityPack) {
                requesting = false;
                UI3Toast.makeToast(getContext(),message).show();
                if(cell != null){
                    PageLoadHelper pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
                    if(pageLoadHelper != null){
                        pageLoadHelper.setBlockAccountRefresh(false);
                        pageLoadHelper.reloadPage();
                    }
                }
            }

            @Override
            public void onCancel() {
                requesting = false;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                requesting = false;
                if(cell != null){
                    UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                    if(failReport != null){
                        try {
                            JSONObject failArgs = failReport.optJSONObject("args");
                            failArgs.put("error_code",errorCode);
                            failArgs.put("error_message",errorMsg);
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                    ComponentUtUtil.utExpose(utHelper, failReport);
                }
                UI3Toast.makeToast(getContext(),errorMsg).show();
                if(cell != null){
                    PageLoadHelper pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
                    if(pageLoadHelper != null){
                        pageLoadHelper.setBlockAccountRefresh(false);
                        pageLoadHelper.reloadPage();
                    }
                }
            }
        },cell);
    }

    private boolean requesting = false;
    @Override
    public void onClick(View v) {
        // A tile's child index matches its position in packageItems, because initialize adds tiles
        // in item order. A view that is not a child gives -1 and is ignored.
        int childAt = indexOfChild(v);
        if(childAt >= 0){
            JSONObject info = packageItems.optJSONObject(childAt);
            if(info != null){
                try{
                    ComponentUtUtil.utClick(cell.serviceManager.getService(UTHelper.class), info.optJSONObject("report"));
                }catch (Throwable e){}
                receivePackage(info);
            }
        }
    }

    @Override
    public boolean handlesEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void applyStyle(IStyleSupport styleSupportS, double scale) {
        styleScale=scale;
        styleSupport = styleSupportS;
    }

    private void initialize() {
        ScaleContextWrapper cw = new ScaleContextWrapper(getContext());
        cw.setScale(styleScale);
        if (packageItems != null) {
            int childCount = packageItems.length();
            // The loop starts at the current child count, so tiles that already exist are kept as
            // they are, and only the missing ones are created, at the current scale.
            for (int index = getChildCount(); index < childCount; index++) {
                ImageView childView = new ImageView(cw);
                // Using the hash code as the id lets the first tile point its left focus at itself
                // and the last tile point its right focus at itself. This keeps horizontal focus
                // moves from leaving the row at either end.
                childView.setId(childView.hashCode());
                if(index == 0){
                    childView.setNextFocusLeftId(childView.getId());
                }
                if(index == childCount - 1){
                    childView.setNextFocusRightId(childView.getId());
                }
                childView.setScaleType(ImageView.ScaleType.FIT_XY);
                childView.setFocusable(true);
                childView.setFocusableInTouchMode(true);
                // The width is 0 and a weight is set, so the row's width is shared by weight. The
                // default weight of 1 splits it evenly. A positive style.width overrides the
                // weight: widths 2 and 1 give tiles of two thirds and one third.
                LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                JSONObject imageInfo = packageItems.optJSONObject(index);
                layoutParams.weight = 1;
                childView.setMinimumWidth(ViewsUtil.getDimen(R.dimen.values_dp_10));
                childView.setMinimumHeight(ViewsUtil.getDimen(R.dimen.values_dp_10));
                if (imageInfo != null && imageInfo.has("style")) {
                    JSONObject style = imageInfo.optJSONObject("style");
                    double weight = style == null ? 0: style.optDouble("width", 0);
                    if (weight > 0) {
                        layoutParams.weight = (float)weight;
                    }
                }
                addView(childView, layoutParams);
                setChildImage(childView, imageInfo);
                childView.setOnClickListener(this);
            }

            // Removes surplus tiles from the end. For example, 5 existing children and 3 items
            // removes the children at index 4 and then index 3.
            if (getChildCount() > childCount) {
                for (int index = getChildCount() - 1; index > childCount - 1; index--) {
                    removeViewAt(index);
                }
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        TVLog.i("SelectPackBannerCell","requestFocus " + direction + " previouslyFocusedRect:" + previouslyFocusedRect);
        if(getChildCount() > 0 && getChildAt(0) != null){
            TVLog.i("SelectPackBannerCell","requestFocus getChildAt(0) = " + getChildAt(0));
            return getChildAt(0).requestFocus();
        }else{
            return super.requestFocus(direction,previouslyFocusedRect);
        }
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setChildrenDrawingOrderEnabled(true);
        // The container itself never takes focus. FOCUS_AFTER_DESCENDANTS lets the tiles receive
        // focus first.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
