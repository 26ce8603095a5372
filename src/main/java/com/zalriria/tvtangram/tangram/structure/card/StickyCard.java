/*
 * Card whose style is a StickyStyle, which records whether its cells stick to the start or the
 * end, plus an offset in pixels.
 */
package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

/**
 * A card whose cells stick to the top (or, for StickyEndCard, the bottom) of the page.
 */
public class StickyCard extends Card {

    @Override
    public void parseStyle(JSONObject data) {
        // A new style each parse starts at stickyStart true.
        style = new StickyStyle(true);
        if (data != null) {
            style.parseWith(data);
        }
    }

    public static class StickyStyle extends Style {

        public boolean stickyStart;

        public int offset = 0;

        public StickyStyle(boolean stickyStart) {
            this.stickyStart = stickyStart;
        }

        @Override
        public void parseWith(JSONObject data) {
            super.parseWith(data);
            if (data != null) {
                String sticky = data.optString("sticky");
                // Any value besides "start" or "end" keeps the current side.
                if ("start".equals(sticky)) {
                    stickyStart = true;
                } else if ("end".equals(sticky)) {
                    stickyStart = false;
                }
                // Offset is converted like other sizes, so "10" means 10 dp in pixels.
                offset = parseSize(data.optString("offset"), 0);
            }
        }
    }
}
