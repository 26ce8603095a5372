/*
 * Sticky card whose parseStyle always builds a fresh StickyStyle(false) and then fills it from the
 * JSON only when data is not null.
 */
package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.android.tvviews.json.JSONObject;

public class StickyEndCard extends StickyCard {

    @Override
    public void parseStyle(JSONObject data) {
        style = new StickyStyle(false);
        if (data != null) {
            style.parseWith(data);
        }
    }
}
