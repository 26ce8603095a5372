/*
 * Renders a recommendation card with a background image and up to three goods items, and moves a
 * selected highlight among those items with the D-pad while the card has focus. cellInited
 * installs a focus listener and a key listener. postBindView rebuilds goodsTopModels from the
 * cell's itemList, shows one item view per entry up to three, and sets a click listener.
 * lastSelectPosition ties these together: key-downs change it, focus gain re-selects the item it
 * names, and a click opens the model at that index. hasDealKey records whether the key listener
 * consumed the latest event and is read through isHasDealKey.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.view.shop.model.GoodsTopModel;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class ShopRecommendTopCell extends ShopRecommendTopView implements ITangramViewLifeCycle {
    /**
     * Set in cellInited. The click listener in postBindView uses that method's own cell parameter
     * instead, which shadows this field.
     */
    private BaseCell cell;


    /**
     * Parsed models in itemList order; entries past index 2 are kept but have no item view.
     */
    private List<GoodsTopModel> goodsTopModels;

    /**
     * Index of the highlighted item. Key handling only sets 0, 1 or 2, and postBindView resets it
     * to 0 when it is not below the number of parsed models.
     */
    private int lastSelectPosition = 0;
    private boolean hasDealKey = false;

    public ShopRecommendTopCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect lastRect, View view) {
                // On focus gain, the item named by lastSelectPosition is selected and scaled, and
                // the whole cell is scaled; any value other than 1 or 2 falls back to item 0. On
                // loss, all three items are deselected and scaled with bgn so none keeps a
                // highlight into the next focus.
                if (hasFocus) {
                    if(lastSelectPosition==1){
                        tvGoodsShopTopViewItem1.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem1, itemScaleXY);
                    }else if(lastSelectPosition==2){
                        tvGoodsShopTopViewItem2.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem2, itemScaleXY);
                    }else{
                        tvGoodsShopTopViewItem0.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem0, itemScaleXY);
                    }
                    VMUtil.startScale(ShopRecommendTopCell.this, scaleXY);

                } else {
                    tvGoodsShopTopViewItem0.setSelected(false);
                    tvGoodsShopTopViewItem1.setSelected(false);
                    tvGoodsShopTopViewItem2.setSelected(false);
                    VMUtil.startScale(tvGoodsShopTopViewItem0, bgn);
                    VMUtil.startScale(tvGoodsShopTopViewItem1, bgn);
                    VMUtil.startScale(tvGoodsShopTopViewItem2, bgn);


                    VMUtil.startScale(ShopRecommendTopCell.this, bgn);
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Cleared first so it reports only the event being handled now.
                hasDealKey = false;
                // The up half of every left or right press is consumed here before any branch
                // runs, so only the down half can change the selection.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hasDealKey = true;
                        return true;
                    }
                }
                Log.e("ShopRecommendTopCell", "onKey: keyCode = " + keyCode + " ,event.getAction() = " + event.getAction());

                // Each key-down moves one step among the visible items 0-1-2. Right on the last
                // visible item or left on item 0 matches no branch and returns false, which lets
                // focus leave the cell. Other actions inside a branch are consumed without moving.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && tvGoodsShopTopViewItem0.isSelected()
                        && tvGoodsShopTopViewItem1.getVisibility() == VISIBLE) {
                    // Moving right needs the next item to be visible, so with a single bound item
                    // a right press from item 0 is not consumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastSelectPosition = 1;
                        tvGoodsShopTopViewItem0.setSelected(false);
                        VMUtil.startScale(tvGoodsShopTopViewItem0, bgn);
                        tvGoodsShopTopViewItem1.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem1, itemScaleXY);
                    }
                    hasDealKey = true;

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && tvGoodsShopTopViewItem1.isSelected()
                        && tvGoodsShopTopViewItem2.getVisibility() == VISIBLE) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // lastSelectPosition is written together with the selection change so
                        // focus restore and click both follow the highlight.
                        lastSelectPosition = 2;
                        tvGoodsShopTopViewItem1.setSelected(false);
                        VMUtil.startScale(tvGoodsShopTopViewItem1, bgn);
                        tvGoodsShopTopViewItem2.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem2, itemScaleXY);
                    }
                    hasDealKey = true;

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && tvGoodsShopTopViewItem2.isSelected()) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastSelectPosition = 1;
                        tvGoodsShopTopViewItem2.setSelected(false);
                        VMUtil.startScale(tvGoodsShopTopViewItem2, bgn);
                        tvGoodsShopTopViewItem1.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem1, itemScaleXY);
                    }
                    hasDealKey = true;

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && tvGoodsShopTopViewItem1.isSelected()) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastSelectPosition = 0;
                        tvGoodsShopTopViewItem1.setSelected(false);
                        VMUtil.startScale(tvGoodsShopTopViewItem1, bgn);
                        tvGoodsShopTopViewItem0.setSelected(true);
                        VMUtil.startScale(tvGoodsShopTopViewItem0, itemScaleXY);
                    }
                    hasDealKey = true;
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void postBindView(BaseCell cell) {
        // All three are hidden first so a bind with fewer items leaves the extra views hidden.
        tvGoodsShopTopViewItem0.setVisibility(GONE);
        tvGoodsShopTopViewItem1.setVisibility(GONE);
        tvGoodsShopTopViewItem2.setVisibility(GONE);
        // The list is reused across binds. lastSelectPosition carries over unless it falls outside
        // the items bound below.
        if (goodsTopModels == null) {
            goodsTopModels = new ArrayList<>();
        } else {
            goodsTopModels.clear();
        }

        //imgUrl背景图片
        String imgUrl = cell.optStringParam("imgUrl");
        TVImage.Builder tvImageBuilder = TVImage.Builder.withString(getContext(), imgUrl).roundedCorners(getResources().getDimensionPixelSize(R.dimen.values_dp_8));
        TVImage.show(tvImageBuilder, getIvPic());

        try{
            // Any exception while reading itemList ends the loop, such as an element that is not a
            // JSONObject failing the cast. Items parsed before it stay in the list and on screen.
            JSONArray itemList = cell.optJsonArrayParam("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject jsonObject = (JSONObject) itemList.get(i);
                GoodsTopModel goodsTopModel = GoodsTopModel.resolveFromJson(jsonObject);
                goodsTopModels.add(goodsTopModel);
                if (i == 0) {
                    tvGoodsShopTopViewItem0.setVisibility(VISIBLE);
                    tvGoodsShopTopViewItem0.onBindData(buildTvGoodsShopTopView(getContext(),goodsTopModel));
                } else if (i == 1) {
                    tvGoodsShopTopViewItem1.setVisibility(VISIBLE);
                    tvGoodsShopTopViewItem1.onBindData(buildTvGoodsShopTopView(getContext(),goodsTopModel));

                } else if (i == 2) {
                    tvGoodsShopTopViewItem2.setVisibility(VISIBLE);
                    tvGoodsShopTopViewItem2.onBindData(buildTvGoodsShopTopView(getContext(),goodsTopModel));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: a previous bind left position 2 and this bind parsed two items, so 2 >= 2
        // resets it to 0; with no items it also becomes 0.
        if (lastSelectPosition >= goodsTopModels.size()) {
            lastSelectPosition = 0;
        }
        // The listener is replaced on every bind. It reports the selected model's click to
        // TVTracker and passes its clickUri and action to VenueProtocolUtil, together with this
        // view and the bound cell.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size and index checks skip the click when no model was parsed.
                if (goodsTopModels != null && goodsTopModels.size() > 0
                        && lastSelectPosition < goodsTopModels.size()) {
                    GoodsTopModel goodsTopModel = goodsTopModels.get(lastSelectPosition);
                    if (goodsTopModel != null) {
                        TVTracker.onClick().withReport(goodsTopModel.getReport()).send();

                        JSONObject action = goodsTopModel.getAction();
                        String clickUri = goodsTopModel.getClickUri();
                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ShopRecommendTopCell.this, cell);
                    }
                }
            }
        });


    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key event and then delegates unchanged.
        Log.e("ShopRecommendTopCell", "dispatchKeyEvent: event.getKeyCode() = " + event.getKeyCode() + " ,event.getAction() = " + event.getAction());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Index that the focus listener restores and the click listener opens.
     */
    public int getLastSelectPosition() {
        return lastSelectPosition;
    }

    /**
     * True only when the most recent onKey call consumed its event.
     */
    public boolean isHasDealKey() {
        return hasDealKey;
    }


}
