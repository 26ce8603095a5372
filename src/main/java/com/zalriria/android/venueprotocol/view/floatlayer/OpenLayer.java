/*
 * Adds a layout holding one image to a float layer and loads into it the picture at the imgUrl of
 * the layer's JSON data.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.widget.ImageView;

import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.voice.R;

public class OpenLayer extends FloatLayer {
    ImageView commercial;

    public OpenLayer(Context context) {
        super(context);
    }

    public OpenLayer(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    void appendAdditionalLayout() {
        getLayoutInflater().inflate(R.layout.venuewares_layer_open, getRootView(), true);

        commercial = (ImageView) findViewById(R.id.commerce_bg);

        JSONObject jsonObject = getData();
        // Without data, the image view stays as the layout defines it.
        if (jsonObject == null) {
            return;
        }
        // The URL is not checked for emptiness here. Only a null image helper skips the load.
        String imgUrl = jsonObject.optString("imgUrl");
        if (getImageLoadV2Helper() != null) {
            getImageLoadV2Helper().disPlayImage(imgUrl, commercial);
        }
    }
}
