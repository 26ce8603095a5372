/*
 * Adds a layout with a background image and two text lines to a float layer, then fills them from
 * the layer's JSON data. The background comes from the data's imgUrl. The title and message come
 * from the first and second entries of a text list in that data, each giving optional text and
 * color.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.voice.R;

public class NoBenefitLayer extends FloatLayer {
    private TextView failTitle;
    private TextView failMsg;
    private ImageView bgView;

    public NoBenefitLayer(Context context) {
        super(context);
    }

    @Override
    void appendAdditionalLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_layer_nobenefit, getRootView(), true);
        failTitle = (TextView) findViewById(R.id.failtitle);
        failMsg = (TextView) findViewById(R.id.failmsg);
        bgView = (ImageView) findViewById(R.id.dialogbg);
        // Must run after the three views are looked up, because parseData writes into them.
        parseData();
    }

    private void parseData() {
        JSONObject data = getData();
        if (data == null) {
            return;
        }
        String imgUrl = data.optString("imgUrl");
        // An empty imgUrl skips loading and leaves the background as the layout defines it.
        if (!TextUtils.isEmpty(imgUrl)){
            getImageLoadV2Helper().disPlayImage(imgUrl, bgView);
        }
        // Entry 0 of the list fills the title and entry 1 the message. A list with only one entry
        // leaves the message view untouched.
        inflateTextView(failTitle, data, 0);
        inflateTextView(failMsg, data, 1);
    }
    
    private void inflateTextView(TextView textView, JSONObject data, int index) {
        if (textView == null) {
            return;
        }
        if (data == null) {
            return;
        }
        JSONArray jsonArray = data.optJSONArray(Util.TXT_LIST_KEY);
        if (jsonArray == null) {
            return;
        }
        // Each early return leaves the view's text, color and visibility exactly as they were.
        if (index >= jsonArray.length()) {
            return;
        }
        JSONObject jsonObject = jsonArray.optJSONObject(index);
        if (jsonObject == null) {
            return;
        }
        // If the color is missing or cannot be parsed, this keeps the view's current text color.
        int textColor = textView.getCurrentTextColor();
        try {
            textColor = Color.parseColor(jsonObject.optString(Util.TXT_COLOR_KEY));
        } catch (Exception e) {
        }
        String textString = jsonObject.optString(Util.TXT_KEY);
        // Text and color are set only for non-empty text. If the color failed to parse, the view's
        // own color is reapplied.
        if (!TextUtils.isEmpty(textString)) {
            textView.setText(textString);
            textView.setTextColor(textColor);
        }
        // Empty or missing text hides the view with INVISIBLE, so it still keeps its space in the
        // layout.
        textView.setVisibility(TextUtils.isEmpty(textString) ? View.INVISIBLE : View.VISIBLE);
    }
}
