/*
 * Builds the view for one goods entry of an order: callers fill in plain string fields through
 * chained setters, then call buildView to inflate the goods-info layout and bind those values to
 * it. The setters only store values, and every formatting decision and visibility choice is made
 * inside buildView. Because buildView reads the fields without changing them, the same builder can
 * produce several identical rows.
 */
package com.zalriria.android.tvtrade_full.orderinfo.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * 订单item的商品信息view
 */
public class ItemViewBuilder {
    /**
     * All fields are optional. buildView skips any that are null or empty, except title and
     * itemNum, which are always written. itemTagText is used only when itemTagUrl is set.
     */
    private String iconUrl;
    private String title;
    private String invalidReason;
    private String sku;
    private String itemNum;
    private String price;
    private String itemTagText;
    private String itemTagUrl;
    private String tagBgColor;
    private String subjectTagImg;
    private String tagTextColor;

    /**
     * Each setter stores its argument without checking it and returns this, so calls can be
     * chained. An empty string is treated the same as null when the view is built.
     */
    public ItemViewBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public ItemViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ItemViewBuilder setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
        return this;
    }

    public ItemViewBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public ItemViewBuilder setItemNum(String itemNum) {
        this.itemNum = itemNum;
        return this;
    }

    public ItemViewBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public ItemViewBuilder setItemTagText(String itemTagText) {
        this.itemTagText = itemTagText;
        return this;
    }

    public ItemViewBuilder setItemTagUrl(String itemTagUrl) {
        this.itemTagUrl = itemTagUrl;
        return this;
    }

    public ItemViewBuilder setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
        return this;
    }

    public ItemViewBuilder setSubjectTagImg(String subjectTagImg) {
        this.subjectTagImg = subjectTagImg;
        return this;
    }

    public ItemViewBuilder setTagTextColor(String tagTextColor) {
        this.tagTextColor = tagTextColor;
        return this;
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view to the container
     * itself. Each call returns a newly inflated view.
     */
    public View buildView(ViewGroup container) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.tvtrade_full_trade_subitem_goodsinfo, container, false);
        ImageView ivIcon = itemView.findViewById(com.yunos.voice.R.id.item_icon);
        ImageView ivTag = itemView.findViewById(R.id.item_tag);
        TVTitleView title = itemView.findViewById(com.yunos.voice.R.id.item_title);
        TextView price = itemView.findViewById(com.yunos.voice.R.id.item_price);
        TextView invalidReason = itemView.findViewById(R.id.item_sku);
        TextView itemNum = itemView.findViewById(R.id.item_num);
        TextView tag = itemView.findViewById(R.id.item_tagtext);
        if (!TextUtils.isEmpty(iconUrl)) {
            TVImage.show(TVImage.Builder.withString(container.getContext(), iconUrl).placeholder(-3), ivIcon);
        }
        // The subject tag image becomes the only theme icon drawn next to the title. When it is
        // not set, the list stays empty and the title has no icon.
        List<String> listTag = new ArrayList<>();
        if (!TextUtils.isEmpty(subjectTagImg)) {
            listTag.add(subjectTagImg);
        }
        title.onBindData(new TVTitleView.Data()
                .setTitle(this.title)
                .setTxtSize(ViewsUtil.getDimen(R.dimen.values_dp_20))
                .setTitleColor(new StatusData<String>().setSleep("#ff000000").setFocus("#ff000000"))
                .setMaxLines(2)
                .setIconOffsetY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f4))
                .setIconHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18))
                .setIconGap(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                .setThemeIconList(listTag));

        // sku and invalidReason write to the same item_sku TextView. The invalid reason is applied
        // second, so when both are set its text and color replace the sku's.
        if (!TextUtils.isEmpty(sku)) {
            invalidReason.setText(sku);
            invalidReason.setTextColor(-8155484);
        }
        if (!TextUtils.isEmpty(this.invalidReason)) {
            invalidReason.setText(this.invalidReason);
            invalidReason.setTextColor(-43776);
        }

        String unitName = container.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        if (!TextUtils.isEmpty(this.price)) {
            price.setText(Utils.getPriceString(unitName, this.price));
        }
        // The count is always shown with an "x" prefix; for example, itemNum "2" is displayed as
        // "x2".
        itemNum.setText(String.format("x%s", this.itemNum));
        // The tag image and tag text appear only when a tag image URL exists. Otherwise both are
        // made INVISIBLE, not GONE, so they still take up their space in the layout.
        if (!TextUtils.isEmpty(this.itemTagUrl)) {
            MImageLoader.getInstance().displayImage(container.getContext(), this.itemTagUrl, ivTag);
            tag.setText(this.itemTagText);
            if (!TextUtils.isEmpty(this.tagBgColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Any other
                // string throws IllegalArgumentException, which makes buildView fail.
                tag.setBackgroundColor(Color.parseColor(this.tagBgColor));
            }
            if (!TextUtils.isEmpty(this.tagTextColor)) {
                tag.setTextColor(Color.parseColor(this.tagTextColor));
            }
        } else {
            tag.setVisibility(View.INVISIBLE);
            ivTag.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }
}
