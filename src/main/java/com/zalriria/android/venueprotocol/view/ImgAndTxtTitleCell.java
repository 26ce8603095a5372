/*
 * Binds an image-and-text price title: it loads "imgUrl" into the image and styles the text's
 * color and background from color strings. The text is replaced with "postCouponPrice" only when
 * that value is non-empty.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zalriria.android.venuewares.ImgAndTxtPriceTitle;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class ImgAndTxtTitleCell extends ImgAndTxtPriceTitle implements ITangramViewLifeCycle {
    private int scrollState = 0;
    public ImgAndTxtTitleCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Casts to LinearLayout params and sets the image's bottom margin in place to the 14 dp
        // dimension.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getImageView().getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void postBindView(BaseCell cell) {
        if (cell==null){
            return;
        }

        String imgUrl = cell.optStringParam("imgUrl");
        String originalPrice = cell.optStringParam("OriginalPrice");
        String postCouponTxt = cell.optStringParam("postCouponPrice");
        String txtColor = cell.optStringParam("txtColor");
        String bgColor = cell.optStringParam("txtBgColor");

        // An empty url skips loading, leaving whatever image the view already shows.
        if (!TextUtils.isEmpty(imgUrl)) {
            cell.doLoadImageUrl(getImageView(), imgUrl);
        }
        // Color.parseColor throws on null or unparsable input, such as "red1". The catch then
        // keeps the previous color, while "#FF0000" is applied.
        try{
            getTextView().setTextColor(Color.parseColor(txtColor));
        }catch (Exception e){
        }

        try{
            getTextView().setBackgroundColor(Color.parseColor(bgColor));
        }catch (Exception e){
        }

        // An empty value keeps the text that is already set.
        if (!TextUtils.isEmpty(postCouponTxt)){
            getTextView().setText(postCouponTxt);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
