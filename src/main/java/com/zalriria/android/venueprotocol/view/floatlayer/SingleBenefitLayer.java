/*
 * Fills a single-benefit float layer from getData(): a background image from "imgUrl" and seven
 * text views from text list entries 0 to 6 in a fixed order. The value text is then shrunk if it
 * is long. appendAdditionalLayout finds the views and calls parseData, which writes into them.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.voice.R;

public class SingleBenefitLayer extends FloatLayer {
    private ImageView bgView;
    private TextView benefitValue;
    private TextView benefitUnit;
    private TextView benefitExt;
    private TextView shopTitle;
    private TextView benefitTitle;
    private TextView benefitMessage;
    private TextView jumpHint;

    public SingleBenefitLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    void appendAdditionalLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_singlebenefit, getRootView(), true);
        bgView = (ImageView) findViewById(R.id.dialogbg);
        benefitValue = (TextView) findViewById(R.id.benefitvalue);
        benefitUnit = (TextView) findViewById(R.id.benefitunit);
        benefitTitle = (TextView) findViewById(R.id.benefittitle);
        benefitMessage = (TextView) findViewById(R.id.benefitdesc);
        jumpHint = (TextView) findViewById(R.id.jumphint);
        benefitExt = (TextView) findViewById(R.id.benefitext);
        shopTitle = (TextView) findViewById(R.id.shop_name);
        parseData();
    }

    private void parseData() {
        JSONObject jsonObject = getData();
        // Missing layer data leaves every view as the layout defined it.
        if (jsonObject == null) return;
        String imgUrl = jsonObject.optString("imgUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            getImageLoadV2Helper().disPlayImage(imgUrl, bgView);
        }
        // The text list index picks the view: 0 value, 1 unit, 2 extra, 3 shop name, 4 title, 5
        // description, 6 jump hint.
        inflateTextView(benefitValue, jsonObject, 0);
        inflateTextView(benefitUnit, jsonObject, 1);
        inflateTextView(benefitExt, jsonObject, 2);
        inflateTextView(shopTitle, jsonObject, 3);
        inflateTextView(benefitTitle, jsonObject, 4);
        inflateTextView(benefitMessage, jsonObject, 5);
        inflateTextView(jumpHint, jsonObject, 6);
        // Must come after the value text is set, because the scale depends on the text's length.
        resetTextSize();
    }

    // Shrinks the value text by 10% per character beyond four, down to a quarter of its size
    private void resetTextSize(){
        // getTextSize is in pixels, so the size is set back in pixels. For 7 characters, diff is 3
        // and the scale is 0.7. At 12 or more characters, the raw scale drops to 0.2 or below and
        // is clamped to 0.25.
        float textSize = benefitValue.getTextSize();
        int len = benefitValue.getText().length();
        int diff = len - 4;
        if(diff < 0) return;
        float scale = 1.0f - (diff * 0.1f);
        if(scale < 0.25f){
            scale = 0.25f;
        }
        benefitValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }

    /**
     * Same parsing as the shop layer's text filling, without gradients. The color falls back to
     * black when unparsable, and empty text makes the view INVISIBLE while keeping its space.
     */
    private void inflateTextView(TextView tv, JSONObject json, int index) {
        if ((tv == null) || (json == null)) return;
        JSONArray textList = json.optJSONArray(Util.TXT_LIST_KEY);
        if ((textList == null) || (index >= textList.length())) return;
        JSONObject txtObj = textList.optJSONObject(index);
        if (txtObj == null) return;
        String colStr = txtObj.optString(Util.TXT_COLOR_KEY);
        int col = Color.BLACK;
        try {
            col = Color.parseColor(colStr);
        } catch (Exception ex) {
        }
        String txt = txtObj.optString(Util.TXT_KEY);
        if (!TextUtils.isEmpty(txt)) {
            tv.setText(txt);
            tv.setTextColor(col);
        }
        tv.setVisibility((TextUtils.isEmpty(txt)) ? View.INVISIBLE : View.VISIBLE);
    }

}
