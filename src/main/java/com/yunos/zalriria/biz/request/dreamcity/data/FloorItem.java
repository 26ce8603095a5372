/*
 * Holds one floor tile decoded from JSON (the JSONField annotations bind the keys) and serves it
 * through the XycItem getters. Most getters read through the nested Content object and return
 * null, or 0 for sizes, when content is absent. Width and height first come from the "dim" string,
 * which is parsed lazily into the shared size cache by whichever size getter runs first. If dim is
 * missing or unparsable, they fall back to content.width and content.height. seqNo is held only
 * for the interface and is written through setSeqNo.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.XycItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloorItem implements XycItem {

    @JSONField(name = "activityId")
    public String activityId;
    @JSONField(name = "contentType")
    public String contentType;
    @JSONField(name = "content")
    public Content content;
    @JSONField(name = "displayStyle")
    public String displayStyle;
    @JSONField(name = "dim")
    public String dim;
    @JSONField(name = "report")
    public String report;

    @JSONField(name = "missions")
    public List<MissionItem.Mission> missions;

    /**
     * Ordering index held for the XycItem interface; in this class only setSeqNo writes it.
     */
    private int seqNo;

    /**
     * Nested JSON object under "content" that carries the shop, image and link fields the getters
     * read, plus the fallback width and height.
     */
    public static class Content {

        @JSONField(name = "shopId")
        public String shopId;

        @JSONField(name = "sellerId")
        public String sellerId;

        @JSONField(name = "bgUrl")
        public String bgUrl;

        @JSONField(name = "focusBgUrl")
        public String focusBgUrl;

        @JSONField(name = "posterUrl")
        public String posterUrl;

        @JSONField(name = "targetUrl")
        public String targetUrl;

        @JSONField(name = "width")
        public int width;

        @JSONField(name = "height")
        public int height;
    }

    /**
     * find() takes the first two digit runs joined by a bare comma, so surrounding text is
     * allowed. For example, "size:300,200px" yields groups "300" and "200". A space on either side
     * of the comma prevents a match.
     */
    private static Pattern dimPattern = Pattern.compile("(\\d+),(\\d+)");
    /**
     * Cache of {width, height} that both size getters share. It stays null until a parse succeeds.
     */
    private int[] size;

    @Override
    public int getBgType() {
        try {
            // parseInt throws on a null or non-numeric contentType, so for example "2" gives 2
            // while null or "abc" gives 0.
            return Integer.parseInt(contentType);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getPicUrl() {
        return content == null ? null : content.posterUrl;
    }

    @Override
    public boolean endOfRow() {
        // Calling equals on the literal makes a null displayStyle give false; only the exact,
        // case-sensitive "block" ends the row.
        return "block".equals(displayStyle);
    }

    @Override
    public List<MissionItem.Mission> getTasks() {
        return missions;
    }

    @Override
    public String getJumpUri() {
        return content == null ? null : content.targetUrl;
    }

    @Override
    public String getBgUrl() {
        return content == null ? null : content.bgUrl;
    }

    @Override
    public String getFocusBgUrl() {
        return content == null ? null : content.focusBgUrl;
    }

    @Override
    public String getShopId() {
        return content == null ? null : content.shopId;
    }

    @Override
    public int getWidth() {
        // Parsing happens once per object, but when dim does not match or fails to parse, size
        // stays null and the parse is retried on every call.
        if (size == null && dim != null) {
            Matcher m = dimPattern.matcher(dim);
            if (m.find()) {
                String x = m.group(1);
                String y = m.group(2);
                try {
                    // A digit run too long for an int makes parseInt throw. The catch leaves size
                    // null, so the content fallback below is used.
                    size = new int[]{Integer.parseInt(x), Integer.parseInt(y)};
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (size != null && size.length == 2) {
            return size[0];
        }
        // Fallback when dim gives nothing, e.g. dim null and content.width 400 returns 400. A
        // missing content returns 0.
        return content == null ? 0 : content.width;
    }

    @Override
    public int getHeight() {
        // Same lazy parse as getWidth; either getter may be the one that fills the shared cache.
        if (size == null && dim != null) {
            Matcher m = dimPattern.matcher(dim);
            if (m.find()) {
                String x = m.group(1);
                String y = m.group(2);
                try {
                    size = new int[]{Integer.parseInt(x), Integer.parseInt(y)};
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (size != null && size.length == 2) {
            return size[1];
        }
        // Fallback mirrors getWidth, using content.height or 0.
        return content == null ? 0 : content.height;
    }

    @Override
    public int getSeqNo() {
        return seqNo;
    }

    @Override
    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    @Override
    public String getReport() {
        return report;
    }

    @Override
    public String getDesc() {
        return null;
    }
}
