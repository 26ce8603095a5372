/*
 * Holds the fields of one goods entry, nearly all as strings, with a getter for each and a setter
 * for all but microDetail, and adds static helpers that grow a goods list without repeats.
 * contains is the shared repeat test: insertAtHead and appendAtEnd call it before adding, and
 * merge does for a non-empty list. merge also turns itemIndex into a number through indexOf to
 * decide which incoming entries are newer than the list's head, so an entry put there by
 * insertAtHead changes what a later merge accepts. getDisplayPrice chooses between saleprice and
 * price.
 */
package com.zalriria.android.tvcommon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One goods entry of a half-screen, live or guess-you-like list, as the server sends it (fastjson binds the fields by name).
 */
public class GoodItem implements Serializable {

    private Action action;
    private String activityCode;
    private String appName;
    private String awardName;
    private String awardPic;
    private String category;
    private String discount;
    private String drawType;
    private String eurl;
    private String expandDetail;
    private String goodsprice;
    /**
     * A primitive, so an entry without the flag reads as false.
     */
    private boolean hasCoupon;
    private String ismall;
    /**
     * A number kept as a string: merge compares its parsed value, and contains pairs it with tid
     * to decide whether two entries are the same.
     */
    private String itemIndex;
    private String location;
    private String nick;
    private String picUrl;
    private String post;
    private String postfee;
    private String preDraw;
    private String preDrawGif;
    private String preDrawGifBackground;
    private String price;
    private String quantity;
    private String redkey;
    private String report;
    /**
     * Preferred by getDisplayPrice over price whenever it is non-empty.
     */
    private String saleprice;
    private String sdkurl;
    private String sell;
    private String sellerId;
    private String shopId;
    private String sku;
    private String sold;
    private String soldText;
    private String stdSkuSize;
    private String styleType;
    private String tagNames;
    private String tagPicUrl;
    /**
     * Together with itemIndex, the identity contains uses for entries that are not the same
     * object.
     */
    private String tid;
    private String title;
    private String type;
    private String uri;
    private String gId;
    private String activityTagBg;
    /**
     * Read only through isMicroDetail; no method of this class writes it, so code here never makes
     * it true.
     */
    private boolean microDetail;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public void setAwardPic(String awardPic) {
        this.awardPic = awardPic;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getExpandDetail() {
        return expandDetail;
    }

    public void setExpandDetail(String expandDetail) {
        this.expandDetail = expandDetail;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getIsmall() {
        return ismall;
    }

    public void setIsmall(String ismall) {
        this.ismall = ismall;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostfee() {
        return postfee;
    }

    public void setPostfee(String postfee) {
        this.postfee = postfee;
    }

    public String getPreDraw() {
        return preDraw;
    }

    public void setPreDraw(String preDraw) {
        this.preDraw = preDraw;
    }

    public String getPreDrawGif() {
        return preDrawGif;
    }

    public void setPreDrawGif(String preDrawGif) {
        this.preDrawGif = preDrawGif;
    }

    public String getPreDrawGifBackground() {
        return preDrawGifBackground;
    }

    public void setPreDrawGifBackground(String preDrawGifBackground) {
        this.preDrawGifBackground = preDrawGifBackground;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRedkey() {
        return redkey;
    }

    public void setRedkey(String redkey) {
        this.redkey = redkey;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getSdkurl() {
        return sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getSoldText() {
        return soldText;
    }

    public void setSoldText(String soldText) {
        this.soldText = soldText;
    }

    public String getStdSkuSize() {
        return stdSkuSize;
    }

    public void setStdSkuSize(String stdSkuSize) {
        this.stdSkuSize = stdSkuSize;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getActivityTagBg() {
        return activityTagBg;
    }

    public void setActivityTagBg(String activityTagBg) {
        this.activityTagBg = activityTagBg;
    }
    /**
     * The ad audit urls of an entry: its material, and the view, click and complete reports.
     */
    /**
     * Whether the card adds to the bag as the micro-detail page does. The live goods lists give no
     * such flag, so their cards add to the bag the normal way.
     */
    public boolean isMicroDetail() {
        return microDetail;
    }

    /**
     * Parses itemIndex as a decimal int. A null or non-numeric string, a value beyond the int
     * range, or a null item throws and maps to -1, which merge never treats as newer than a head.
     */
    private static int indexOf(GoodItem item) {
        try {
            return Integer.parseInt(item.getItemIndex());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Matches by identity, or when the list entry's itemIndex and tid are both non-null and equal
     * to item's; a list entry missing either matches only itself. item must not be null, and no
     * caller passes one: insertAtHead and appendAtEnd test it first, and merge reaches here only
     * for entries with an index of 0 or more. The scan is linear, so merge costs up to one pass
     * over goods per accepted entry.
     */
    private static boolean contains(List<GoodItem> list, GoodItem item) {
        for (GoodItem g : list) {
            if (g == item || (g.getItemIndex() != null && g.getItemIndex().equals(item.getItemIndex())
                    && g.getTid() != null && g.getTid().equals(item.getTid()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the newest goods of incoming (itemIndex falls from head to tail) at the head of goods:
     * the leading entries whose index is above the head's, in their order. Into an empty list all
     * of incoming goes. Returns how many were added, which are the first ones of incoming.
     */
    public static int merge(List<GoodItem> goods, List<GoodItem> incoming) {
        // A null goods or a null or empty incoming leaves goods untouched and returns 0.
        if (goods == null || incoming == null || incoming.isEmpty()) {
            return 0;
        }
        // No repeat test here: repeats inside incoming all land in goods.
        if (goods.isEmpty()) {
            goods.addAll(incoming);
            return incoming.size();
        }
        // Every incoming entry is compared with this one number; a head whose itemIndex will not
        // parse gives -1, so any entry with an index of 0 or more counts as newer.
        int head = indexOf(goods.get(0));
        int count = 0;
        // The scan stops at the first entry that is not newer or is already present, and nothing
        // after it is taken: with head 10 and incoming indices 13, 12, 10, 11, count is 2, goods
        // gains 13 and 12, and 11 is dropped.
        for (GoodItem item : incoming) {
            if (indexOf(item) > head && !contains(goods, item)) {
                ++count;
            } else {
                break;
            }
        }
        // Inserting the prefix at index 0 keeps incoming's order, so goods then starts 13, 12, 10
        // and 13 becomes the head the next merge compares with.
        goods.addAll(0, incoming.subList(0, count));
        return count;
    }

    /** Adds item at the head of goods unless the same goods entry is there already. */
    public static void insertAtHead(List<GoodItem> goods, GoodItem item) {
        // goods must not be null. No index check is made, so an entry placed here becomes the head
        // that the next merge compares against, even if its index is lower.
        if (item != null && !contains(goods, item)) {
            goods.add(0, item);
        }
    }

    /** Adds item at the end of goods unless the same goods entry is there already. */
    public static void appendAtEnd(List<GoodItem> goods, GoodItem item) {
        // goods must not be null; order is not checked, and the head is unaffected unless goods
        // was empty.
        if (item != null && !contains(goods, item)) {
            goods.add(item);
        }
    }

    /**
     * An inner, non-static class, so each Action keeps a reference to the GoodItem that created
     * it; Java serialization of an Action therefore also writes that GoodItem. Outside GoodItem,
     * one is made from an instance, as item.new Action().
     */
    public class Action implements Serializable {
        private String material;
        private String view;
        private String click;
        private String complete;

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }
    }

    /**
     * The price to show: the sale price when there is one, else the price.
     */
    public String getDisplayPrice() {
        // An empty saleprice counts as missing; for example saleprice "" with price "99" gives
        // "99". When both are missing, price is returned as it is, null or empty.
        return saleprice != null && saleprice.length() > 0 ? saleprice : price;
    }
}
