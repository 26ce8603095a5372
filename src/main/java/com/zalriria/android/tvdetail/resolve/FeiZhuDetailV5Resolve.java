/*
 * Parses the answer once and reads the price, services, title and buyBanner blocks, each through
 * its "data" object, into one DetailPanelData. Each block is read on its own, so a missing block
 * leaves only its own fields unset. An exception skips the remaining blocks and sets
 * RESOLVE_ERROR, but the panel is still returned with the given source and keeps every field
 * filled before the failure.
 */
package com.zalriria.android.tvdetail.resolve;

import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the FeiZhu (travel) detail answer, mtop.trip.traveldetailskip.detail.get 5.0, into the
 * panel data: price.data.mainPrice.price is the current price, price.data.aidedPrice.price the
 * original one and its first "extra" content ("月售1,234笔") the sold count; services.data.cells
 * give the service titles, title.data.itemTitle the title and buyBanner.data.buyButtonDesc the buy
 * text. Blocks that are missing leave their fields empty; an answer that doesn't parse gives
 * RESOLVE_ERROR.
 */
public class FeiZhuDetailV5Resolve {

    /**
     * The result is never null; its resolveResult tells success from failure.
     */
    public static DetailDataCenter resolve(String json, Source source) {
        DetailPanelData panel = new DetailPanelData();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject price = data(root, "price");
            if (price != null) {
                JSONObject mainPrice = price.optJSONObject("mainPrice");
                if (mainPrice != null) {
                    // A missing key leaves null here, not an empty string.
                    panel.nowPrice = mainPrice.optString("price", null);
                }
                JSONObject aidedPrice = price.optJSONObject("aidedPrice");
                if (aidedPrice != null) {
                    panel.oldPrice = aidedPrice.optString("price", null);
                    JSONArray extra = aidedPrice.optJSONArray("extra");
                    // Only the first extra entry is read, and only when it is an object.
                    if (extra != null && extra.length() > 0 && extra.optJSONObject(0) != null) {
                        // optString gives "" when content is absent, and soldCount turns that into
                        // null.
                        panel.soldNum = soldCount(extra.optJSONObject(0).optString("content"));
                    }
                }
            }
            JSONObject services = data(root, "services");
            // An empty cells array still replaces services with an empty list. Entries that aren't
            // objects are skipped, and an object without a title adds an empty string.
            if (services != null && services.optJSONArray("cells") != null) {
                JSONArray cells = services.optJSONArray("cells");
                List<String> titles = new ArrayList<String>();
                for (int i = 0; i < cells.length(); i++) {
                    if (cells.optJSONObject(i) != null) {
                        titles.add(cells.optJSONObject(i).optString("title"));
                    }
                }
                panel.services = titles;
            }
            JSONObject title = data(root, "title");
            if (title != null) {
                panel.goodTitle = title.optString("itemTitle", null);
                // title mirrors goodTitle, so both are null when itemTitle is missing.
                panel.title = panel.goodTitle;
            }
            JSONObject buyBanner = data(root, "buyBanner");
            // An empty or missing button text leaves buyText as DetailPanelData set it.
            if (buyBanner != null && buyBanner.optString("buyButtonDesc").length() > 0) {
                panel.buyText = buyBanner.optString("buyButtonDesc");
            }
            panel.resolveResult = ResolveResult.RESOLVE_SUCCESS;
        } catch (Exception e) {
            panel.resolveResult = ResolveResult.RESOLVE_ERROR;
        }
        return new DetailDataCenter(panel, source);
    }

    /**
     * Returns null when either the block or its data object is missing, and every caller above
     * checks for that before reading.
     */
    private static JSONObject data(JSONObject root, String block) {
        JSONObject object = root.optJSONObject(block);
        return object == null ? null : object.optJSONObject("data");
    }

    /** "月售1,234笔" gives "1234"; text without "月售" gives null. */
    private static String soldCount(String content) {
        int start = content == null ? -1 : content.indexOf("月售");
        if (start < 0) {
            return null;
        }
        // The marker is two characters long, so the count starts right after it: "已月售3,000+笔"
        // leaves "3,000+笔".
        String sold = content.substring(start + 2);
        int end = sold.indexOf("笔");
        if (end >= 0) {
            // Without 笔 the rest of the text is kept as it is.
            sold = sold.substring(0, end);
        }
        // Only commas are removed, so the example above ends as "3000+".
        return sold.replace(",", "");
    }
}
