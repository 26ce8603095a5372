/*
 * Holds shared string constants: a key name "bizcode", a safe-id name, and business code values
 * for areas such as the home page, search, lists, live streaming, video, shops, recommendations,
 * trade-in, games and a game container.
 */
package com.zalriria.android.tvcommon.util;

public class BizCodeConfig {

    public static final String KEY_BIZCODE = "bizcode";
    // 通用常量
    public static final String UT_SAFEID = "tksafeid";

    // 首页
    public final static String TBTV = "tbtvsdk";
    //搜索
    public final static String TVSEARCH = "tvsearch";
    //清单SDK
    public final static String BKBM = "bkbm";

    //互动直播自身
    public final static String TBLIVE = "tblivesdk";

    //互动直播APK
    public final static String TBLIVEAPK = "tblive";

    //视频
    public final static String HUICHANG = "huichangsdk";

    //店铺
    public final static String SHOP = "shop";

    //猜你喜欢
    public final static String GUESSLIKE = "guesslikesdk";

    //以旧换新
    public final static String EXCHANGE = "exchangesdk";

    //游戏SDK
    public final static String GAME = "gamesdk";
    //游戏容器
    public final static String GAMECONTAINER = "gamecontainer";

}
