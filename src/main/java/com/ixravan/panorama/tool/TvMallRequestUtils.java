package com.ixravan.panorama.tool;

/**
 * The product pages shown over the player, on the points service host (TvMallConstant.PIONT_SERVICE_HOST).
 */
public class TvMallRequestUtils {

    private static final TvMallRequestUtils INSTANCE = new TvMallRequestUtils();

    public static TvMallRequestUtils getInstance() {
        return INSTANCE;
    }

    /** The item's page, for the box and the logged-in user. */
    public String createUrl(String itemId) {
        return TvMallConstant.PIONT_SERVICE_HOST + "/tvbuy/item?id=" + itemId + "&stbid=" + TvMallConstant.STBID
                + "&alipay_id=" + TvMallConstant.ALIPAYID;
    }

    /** The corner panel of a schedule, in the mode the player gives. */
    public String createCornerUrl(String id, String mode) {
        return TvMallConstant.PIONT_SERVICE_HOST + "/tvbuy/corner?id=" + id + "&mode=" + mode + "&stbid="
                + TvMallConstant.STBID + "&alipay_id=" + TvMallConstant.ALIPAYID;
    }
}
