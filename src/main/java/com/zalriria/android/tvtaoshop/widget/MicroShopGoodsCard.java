/*
 * Fills a goods card from a ShopGoodsMO and reports its exposure. setShopGoodsMO has to be called
 * before showRealView or handleExposeData, since both read the stored item. showRealView fills in
 * the title, then either a rebate line or garvotra tags, then the price, the sales text and the
 * images, and finally hands over to the base card's showRealView. Tag strings become
 * ZalriRiaTagItemMO entries with fixed text and stroke colours, and appendTags turns these into
 * rounded TagItemNormal views in the tags container.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvtaoshop.adapter.MicroShopGoodsAdapter;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.android.venuewares.tag.TagItemNormal;

import java.util.ArrayList;
import java.util.List;

public class MicroShopGoodsCard extends EssenceGoodsCardV2 {
    private ShopGoodsMO shopGoodsMO;

    public void setShopGoodsMO(ShopGoodsMO data) {
        this.shopGoodsMO = data;
    }

    public MicroShopGoodsCard(Context context) {
        super(context);
    }

    public MicroShopGoodsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroShopGoodsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showPlaceholderView() {
        super.showPlaceholderView();
    }

    public void showRealView(ImageLoadV2Helper imageLoadV2Helper) {
        // A gone placeholder means the real content is already shown, so a further call does
        // nothing until the placeholder is visible again.
        if (getPlaceholder().getVisibility() == GONE) {
            // 已经显示了
            return;
        }

        getGoodName().setText(shopGoodsMO.getTitle());
        // Tags from an earlier item are cleared before any are added, or they would pile up across
        // fills.
        getTagsContainer().removeAllViews();
        // Rebate and garvotra tags are exclusive. With a coupon the rebate shows and no tags are
        // added. Otherwise tags are added and the rebate is hidden but keeps its space.
        if (shopGoodsMO.getRebateBo() != null && !TextUtils.isEmpty(shopGoodsMO.getRebateBo().getCoupon())) {
            getGoodRebate().setVisibility(View.VISIBLE);
            getGoodRebate().setTxt("电视下单再返", shopGoodsMO.getRebateBo().getCouponFullMessage());
        } else {
            String[] garvotraTag = shopGoodsMO.getGarvotraTag();
            if (garvotraTag != null) {
                List<ZalriRiaTagItemMO> mos = getZalriRiaTagItemMOs(garvotraTag);
                appendTags(imageLoadV2Helper, mos);
            }
            getGoodRebate().setTxt("", "");
            getGoodRebate().setVisibility(View.INVISIBLE);
        }
        setGoodsPrice(shopGoodsMO.getDisplayStrPrice());
        // A server-supplied total string is used when present; otherwise the sold count is
        // formatted with NumberUtils.formatNumTenThousand.
        if (!TextUtils.isEmpty(shopGoodsMO.getTotalStr())) {
            getGoodsSale().setText("销量" + shopGoodsMO.getTotalStr());
        } else {
            getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(shopGoodsMO.getTotalSold()));
        }

        if (imageLoadV2Helper != null) {
            String pictureUrl = shopGoodsMO.getPictureUrl();
            if (!TextUtils.isEmpty(pictureUrl)) {
                // The suffix picks the 200x200 image variant when MicroShopGoodsAdapter.lowMemMode
                // is on, and the 300x300 variant otherwise.
                imageLoadV2Helper.disPlayImage(MicroShopGoodsAdapter.lowMemMode ? pictureUrl + "_200x200.jpg" : pictureUrl + "_300x300.jpg", getGoodImg());
            }
            String titleTag = shopGoodsMO.getTitleTag();

            // titleTag is loaded as an image into the tag view beside the title.
            if (!TextUtils.isEmpty(titleTag)) {
                imageLoadV2Helper.disPlayImage(titleTag, getTaobaoTag());
            }

        }

        // The base showRealView runs last, after all content has been filled in.
        super.showRealView();
    }

    /**
     * Produces one entry per string; a null string yields a null entry, which appendTags skips.
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(String[] garvotraTag) {
        List<ZalriRiaTagItemMO> mos = new ArrayList<>();
        if (garvotraTag == null) {
            return mos;
        }
        for (int i = 0; i < garvotraTag.length; i++) {
            ZalriRiaTagItemMO tagView = createTagView(garvotraTag[i]);
            mos.add(tagView);
        }

        return mos;
    }


    /**
     * Returns null for a null string; otherwise the entry gets the fixed text and stroke colours
     * and no background colour, so its tag is drawn as an outline only.
     */
    public static ZalriRiaTagItemMO createTagView(String tagStr) {
        if (tagStr == null) {
            return null;
        }
        ZalriRiaTagItemMO mo = new ZalriRiaTagItemMO();
        try {
            mo.setMsgName(tagStr);
            mo.setMsgNameTxtColor("#EB5D2A");
            mo.setStrokeColor("#F2AC87");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mo;
    }

    public void appendTags(ImageLoadV2Helper imageLoadHelper, List<ZalriRiaTagItemMO> tagItemMOList) {
        if (tagItemMOList == null) {
            return;
        }
        if (tagItemMOList.size() > 0) {
            for (int i = 0; i < tagItemMOList.size(); i++) {
                ZalriRiaTagItemMO tagItemMO = tagItemMOList.get(i);
                if (tagItemMO != null) {
                    View targetView = null;
                    // An entry with an empty name produces no view.
                    if (!TextUtils.isEmpty(tagItemMO.getMsgName())) {
                        String msgName = tagItemMO.getMsgName();
                        TagItemNormal block = new TagItemNormal(getContext());
                        targetView = block;
                        if (!TextUtils.isEmpty(tagItemMO.getMsgNameTxtColor())) {
                            // Color.parseColor throws on a malformed string; catching it leaves
                            // the tag's default text colour.
                            try {
                                block.setTextColor(Color.parseColor(tagItemMO.getMsgNameTxtColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // GradientDrawable takes pixels, so this is a 3 px corner radius and,
                            // below, a 1 px stroke.
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(3);
                            if (!TextUtils.isEmpty(tagItemMO.getTagBgColor())) {
                                gd.setColor(Color.parseColor(tagItemMO.getTagBgColor()));
                            }
                            if (!TextUtils.isEmpty(tagItemMO.getStrokeColor())) {
                                gd.setStroke(1, Color.parseColor(tagItemMO.getStrokeColor()));
                            }

                            block.setBackgroundDrawable(gd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The tag's width wraps its text, and its height fills the container.
                        FrameLayout.LayoutParams textViewLp =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        targetView.setLayoutParams(textViewLp);
                        block.setText(msgName);
                    }
                    if (targetView != null) {
                        getTagsContainer().addView(targetView);
                    }
                }
            }
            // The container is only made visible here, once at least one tag view exists; this
            // method never hides it.
            if (getTagsContainer().getChildCount() > 0) {
                getTagsContainer().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sends item, shop and seller ids plus a fixed scene and spm under Page_Shop; if a put throws,
     * the partly filled params are still sent, and utHelper must be non-null.
     */
    public void handleExposeData(UTHelper utHelper) {
        JSONObject utParams = null;
        try {
            utParams = new JSONObject();
            utParams.put("item_id", shopGoodsMO.getItemId());
            utParams.put("shop_id", shopGoodsMO.getShopId());
            utParams.put("seller_id", shopGoodsMO.getSellerId());

            utParams.put("scenes", "activity_microShop");
            utParams.put("spm", "a2o0j.13871097");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utHelper.utExpose("Page_Shop", "Expose_All_Itemlist", utParams);
    }

}
