/*
 * Fills a float layer with three coloured title lines, an optional background picture and a
 * horizontal row of cards, all taken from the layer's JSON data in appendAdditionalLayout. The
 * layout is inflated first, then pixel sizes are read and the image loader is registered in the
 * layer's own service manager, which every shop card shares through its BaseCell. Each entry of
 * items is reported as exposed and then, by its type, becomes a styled shop card or a rounded
 * banner image of the same fixed size; other types add no view.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.android.venueprotocol.view.ShopCardCell;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.yunos.voice.R;

/**
 * 领取优惠
 */
public class GetBenefitlayer extends FloatLayer{
    LinearLayout cardHolder;
    TextView title1;
    TextView title2;
    TextView title3;
    /**
     * Shared by every shop card built in the row; it carries the image loader registered in
     * appendAdditionalLayout and is asked for the IStyleSupport service when cards are styled.
     */
    CustomServiceManager serviceManager = new CustomServiceManager();
    /**
     * Pixel sizes read from dimension resources in appendAdditionalLayout; they stay zero until
     * then.
     */
    int marginLeft = 0;
    int cardwidth = 0;
    int cardHeight = 0;

    /**
     * Starts at 10 but is replaced by the 10dp dimension in pixels before any banner uses it.
     */
    int cornerRadius = 10;
    public GetBenefitlayer(Context context) {
        super(context);
    }

    public GetBenefitlayer(Context context, int themeResId) {
        super(context, themeResId);
    }



    @Override
    void appendAdditionalLayout() {
        getLayoutInflater().inflate(R.layout.venuewares_layer_getbenefit, getRootView(), true);
        title1 = findViewById(R.id.get_benefit_title);
        title2 = findViewById(R.id.get_benefit_title2);
        title3 = findViewById(R.id.get_benefit_title3);
        cardHolder = findViewById(R.id.card_holder);
        // No card added below can take focus, whatever its own settings.
        cardHolder.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        marginLeft = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_40);
        cardwidth = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_184);
        cardHeight = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_264);
        cornerRadius = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10);

        JSONObject data = getData();
        // Registered before the null-data check, so the service manager holds the image loader
        // even when there is no data.
        serviceManager.register(ImageLoadV2Helper.class, getImageLoadV2Helper());
        if(data == null){
            return;
        }

        // All six reads happen before any title is set, so an exception while reading any of the
        // three entries leaves all three titles unchanged.
        JSONArray txtArray = data.optJSONArray(Util.TXT_LIST_KEY);
        if(txtArray != null && txtArray.length() > 0){
            try {
                String text1 = txtArray.optJSONObject(0).optString(Util.TXT_KEY);
                String text1Color = txtArray.optJSONObject(0).optString(Util.TXT_COLOR_KEY);
                String text2 = txtArray.optJSONObject(1).optString(Util.TXT_KEY);
                String text2Color = txtArray.optJSONObject(1).optString(Util.TXT_COLOR_KEY);
                String text3 = txtArray.optJSONObject(2).optString(Util.TXT_KEY);
                String text3Color = txtArray.optJSONObject(2).optString(Util.TXT_COLOR_KEY);
                Util.setTextAndColor(title1, text1Color, text1);
                Util.setTextAndColor(title2, text2Color, text2);
                Util.setTextAndColor(title3, text3Color, text3);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // The background view is made visible only when both the image loader and the view exist;
        // otherwise bgPic is ignored.
        if(data.has("bgPic")){
            String bgurl = data.optString("bgPic");
            if(getImageLoadV2Helper() != null && getTotalBg() != null){
                getTotalBg().setVisibility(View.VISIBLE);
                getImageLoadV2Helper().disPlayImage(bgurl, getTotalBg());
            }
        }
        JSONArray items = data.optJSONArray("items");
        int length = items == null ? 0 : items.length();
        for(int i = 0; i < length; i++){
            JSONObject item = items.optJSONObject(i);
            // Exposure is reported before the type is checked, so items of unsupported types are
            // reported too.
            handleExposeUt(item);
            String type = item.optString("type");
            if("shop_card".equalsIgnoreCase(type)){
                ShopCardCell cell = new ShopCardCell(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardwidth, cardHeight);
                // The margin test uses the number of cards already added, so the first visible card
                // gets no left gap. Three cards span 3 × 184dp + 2 × 40dp =
                // 632dp.
                if(cardHolder.getChildCount() != 0){
                    lp.leftMargin = marginLeft;
                }
                cardHolder.addView(cell, lp);
                // The cell is already in the row; it now gets a BaseCell carrying the item JSON as
                // extras and the shared service manager, then is initialised, styled and bound in
                // that order.
                BaseCell baseCell = new BaseCell();
                baseCell.extras = item;
                baseCell.serviceManager = this.serviceManager;
                cell.cellInited(baseCell);
                // As the page's adapter binds a styleable cell: its style inflates its content.
                cell.applyStyle(serviceManager.getService(IStyleSupport.class), 1.0);
                cell.postBindView(baseCell);
                cell.setPadding(0, 0, 0, 0);
            }else if("banner_card".equalsIgnoreCase(type)){
                // FIT_XY stretches the picture to the card-sized slot whatever its aspect ratio.
                RoundImageView img = new RoundImageView(getContext());
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setDrawWay(RoundImageView.DrawWay.normal);
                img.setRadius(cornerRadius);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardwidth, cardHeight);
                // Same child-count test as for shop cards, counted over both types, so a mixed row
                // is spaced evenly.
                if(cardHolder.getChildCount() != 0){
                    lp.leftMargin = marginLeft;
                }

                cardHolder.addView(img, lp);
                String url = item.optString("imgUrl");
                if(getImageLoadV2Helper() != null){
                    getImageLoadV2Helper().disPlayImage(url, img);
                }

            }

        }



    }


}
