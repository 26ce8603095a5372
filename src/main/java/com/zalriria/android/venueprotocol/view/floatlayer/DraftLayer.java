/*
 * Adds a draft layout to the float layer's root when the base class calls for extra layout. It
 * then fills two titles from the first two entries of the data's text list and loads imgUrl into
 * the background through the image helper. Views are bound before the data check, so they exist
 * even without data.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.voice.R;

public class DraftLayer extends FloatLayer {
    ImageView bg;
    TextView title1;
    TextView title2;

    public DraftLayer(Context context) {
        super(context);
    }

    public DraftLayer(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void appendAdditionalLayout() {
        // attachToRoot is true, so the inflated views join the root and findViewById can find
        // them.
        getLayoutInflater().inflate(R.layout.venuewares_layer_draft, getRootView(), true);
        bg = (ImageView) findViewById(R.id.draft_bg);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);

        JSONObject data = getData();
        // Without data, the views keep the values they were inflated with.
        if(data == null)return;
        JSONArray list = data.optJSONArray(Util.TXT_LIST_KEY);
        if(list != null && list.length() > 0){
            // Both entries are read before either title is set, so an exception while reading one
            // of them skips both titles.
            try {
                String text1 = list.optJSONObject(0).optString(Util.TXT_KEY);
                String txtClr1 = list.optJSONObject(0).optString(Util.TXT_COLOR_KEY);

                String text2 = list.optJSONObject(1).optString(Util.TXT_KEY);
                String txtClr2 = list.optJSONObject(1).optString(Util.TXT_COLOR_KEY);

                Util.setTextAndColor(title1, txtClr1, text1);
                Util.setTextAndColor(title2, txtClr2, text2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = data.optString("imgUrl");
        // Without a helper, the background keeps its inflated image.
        if(getImageLoadV2Helper()!=null)
            getImageLoadV2Helper().disPlayImage(url, bg);
    }
}
