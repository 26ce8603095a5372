/*
 * Holds the static constants of the category screens: grid sizes, paging counts, text limits,
 * frame intervals, handler message codes, colors and type flags.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

/**
 * 分类配置类
 * 
 */
public class FenLeiConfig {

	/**
	 * 分类菜单生成几行
	 */
	public static final int ROWS_TOTAL = 50;

	/**
	 * 具体分类商品生成几列
	 */
	public static final int COLUMNS_COUNT = 4;

	/**
	 * 商品存放最大总容量
	 */
	public static final int GOODS_MAX_TOTAL = 200;

	/**
	 * 商品推荐含商品个数
	 */
	public static final int GOODS_RECOMMEND_TOTAL = 40;

	public static final int ROWS_KEEP = 3;

	/**
	 * 每次请求数据行数
	 */
	public static final int EACH_REQUEST_ROW_COUNT = 10;

	/**
	 * 限制streckTextView所能接受的最多字数
	 */
	public static final int LIMIT_WORDS = 15;

	/**
	 * 上下行间间隔至少是3排商品个数
	 */
	public static final int ROWS_SPACE = 3;

	/**
	 * 耗时统计时，滚动速度时间间隔
	 */
	public static final int FRAME_SPEED = 5;

	/**
	 * 耗时统计时，向上滚动字幕变换时间间隔
	 */
	public static final int FRAME_SPEED_MENU = 8;

	/**
	 * 初始化跑马灯焦点位置时候的值设置为startPosition
	 */
	public static final int START_POSITION = 8;

	/**
	 * 以下面经常设置字幕为级，否则新加返回“全部”时，可设为2
	 */
	public static final int CLASSFY_LIMIT = 10;

	public static final String TYPE_ID = "id";

	/**
	 * The three message codes 1001 to 1003 are distinct so one handler can tell them apart; they
	 * are protected, so only this package and subclasses see them.
	 */
	protected static final int WHAT_FENLEI_CHANGE_CLASSIFY = 1001;

	protected static final int WHAT_FENLEI_CLASSIFY_LAYOUT_END = 1002;

	protected static final int WHAT_FENLEI_KEYUPEVENT = 1003;

	public static final int TRANSPSRENT_COLOR = 125;

	/**
	 * 0xffffffff is fully opaque white in ARGB.
	 */
	public static final int MENU_GAIN_COLOR = 0xffffffff;

	public static final int TAB_NUM = 1;

	public static final int HAVETAB = 1;

	public static final int NOTAB = 2;

	/**
	 * TYPE_NORMAL and TYPE_BANNER are both 2, and TYPE_LOGO and TYPE_TEJIA_QINGCANG are both 1, so
	 * a check against one also matches its partner.
	 */
	public final static int TYPE_NORMAL = 2;

	public final static int TYPE_LOGO = 1;

	public final static int TYPE_BANNER = 2;

	public final static int TYPE_TEJIA_QINGCANG = 1;

	protected static final String TAB_DEFAULT = "default";
}
