/*
 * Holds compile-time string constants for analytics tracking of the Dianqianbao and coupon pages.
 * SPM and SPM_CNT are key names. Every other value is a dotted path whose first segment equals
 * SPM_A, followed by a page segment and, for events, module and item segments. For example,
 * EVENT_DIANQIANBAO_TASK_ITEM is PAGE_DIANQIANBAO extended by "Task.item". PAGE_DETAIL_BKBM uses a
 * numeric page segment instead of a name. Nothing here is computed or changed at run time.
 */
package com.zalriria.android.tvpromotion.data;

/**
 * Several constants carry identical strings. EVENT_DIANQIANBAO_TASK_NEXT equals
 * EVENT_DIANQIANBAO_TASK_PROMPT. EVENT_DIANQIANBAO_TASK_USE, EVENT_DIANQIANBAO_TASK_RECEIVE and
 * EVENT_DIANQIANBAO_TASK_GETRESULT all equal PAGE_DIANQIANBAO. EVENT_DIANQIANBAO_TASK_IVDRAW
 * equals PAGE_DETAIL_BKBM. A logged value alone therefore cannot show which of these constants
 * produced it.
 */
public class SPMConfig {

    // ================= SPM ===================
    public final static String SPM = "spm";

    /** 埋点CNT */
    public static final String SPM_CNT = "spm-cnt";

    /** 埋点spm的A段 */
    public static final String SPM_A = "a2o0j";

    /** 点钱包页面的spm */
    public static final String PAGE_DIANQIANBAO = "a2o0j.Dianqianbao";

    /** 优惠券页面的spm */
    public static final String PAGE_COUPON = "a2o0j.Page_Coupon";

    /** 电子发票领取成功页面A组成的spm */
    public static final String PAGE_DETAIL_BKBM = "a2o0j.13625225";

    /** 电子发票领取成功页面点击事件 */
    public static final String EVENT_DETAIL_BKBM_TASK_BUY = "a2o0j.13625225.Task.Buy";

    /** 点击多张优惠券领取按钮事件 */
    public static final String EVENT_DIANQIANBAO_TASK_NEXT = "a2o0j.Dianqianbao.Task.Task";

    /** 曝光优惠券领取弹窗，事件 */
    public static final String EVENT_DIANQIANBAO_TASK_PROMPT = "a2o0j.Dianqianbao.Task.Task";

    /** 曝光优惠券领取弹窗，事件 */
    public static final String EVENT_DIANQIANBAO_TASK_ITEM = "a2o0j.Dianqianbao.Task.item";

    /** 曝光新人专属券，事件 */
    public static final String EVENT_DIANQIANBAO_TASK_NOVICE = "a2o0j.Dianqianbao.Task.Novice";

    /**领取获取奖品页面 */

    //领取奖品 按钮
    public static final String EVENT_DIANQIANBAO_BUTTON_RECEIVEPRIZES = "a2o0j.Dianqianbao.Materialobject.Receiveprizes";

    //实物
    public static final String EVENT_DIANQIANBAO_EXPOSE_MATERIALOBJECT = "a2o0j.Dianqianbao.Materialobject";

    //暂不领取 按钮
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS_GIVEUP = "a2o0j.Dianqianbao.GiveUpBonus.Giveup";

    //选择地址提示弹窗调出
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS_RECEIVE = "a2o0j.Dianqianbao.GiveUpBonus.Receive";
    //暂不领取 弹窗曝光
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS = "a2o0j.Dianqianbao.GiveUpBonus";

    //收获地址tip 曝光
    public static final String EVENT_DIANQIANBAO_EXPOSE_SELECTADD_S = "a2o0j.Dianqianbao.tips.SelectAdd_S";

    //选择收获地址 去选择
    public static final String EVENT_DIANQIANBAO_EXPOSE_CHOSE_ADDRESS = "a2o0j.Dianqianbao.Choseaddress";

    //无可用地址  去添加 按钮
    public static final String EVENT_DIANQIANBAO_EXPOSE_NoADDRESS_BUTTON_CONTINUE = "a2o0j.Dianqianbao.Noaddress.Continue";

    //无可用地址  页面曝光
    public static final String EVENT_DIANQIANBAO_EXPOSE_NOADDRESS = "a2o0j.Dianqianbao.Noaddress";

    //添加收货地址（确认地址页） 确定 按钮
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD_BUTTON_SURE = "a2o0j.Dianqianbao.Resure_Add.Sure";

    //添加收货地址（确认地址页） 修改地址 按钮
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD_BUTTON_CHANGEADD = "a2o0j.Dianqianbao.Resure_Add.ChangeAdd";

    //添加收货地址（确认地址页） 页面曝光
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD = "a2o0j.Dianqianbao.Resure_Add";

    /** 点击点钱包赚钱入口，事件 */
    public final static String EVENT_DIANQIANBAO_TASK_USE = "a2o0j.Dianqianbao";

    /** 点击点钱包赚钱入口，事件 */
    public final static String EVENT_DIANQIANBAO_TASK_RECEIVE = "a2o0j.Dianqianbao";

    /** 点击多张优惠券领取按钮事件 */
    public final static String EVENT_DIANQIANBAO_TASK_BUY = "a2o0j.Dianqianbao.Task.Buy";

    /**
     * Its value stops at the page segment with no module or item part, unlike
     * EVENT_DIANQIANBAO_TASK_BUY just above it.
     */
    public final static String EVENT_DIANQIANBAO_TASK_GETRESULT = "a2o0j.Dianqianbao";

    /** 优惠券领取完成后曝光 */
    public final static String EVENT_DIANQIANBAO_TASK_IVDRAW = "a2o0j.13625225";

    /** 大转盘入口曝光spmD */
    public final static String EVENT_DIANQIANBAO_FLOOR_ITEM = "a2o0j.Dianqianbao.floor.item";

    /** 大转盘玩法曝光spmD */
    public final static String EVENT_DIANQIANBAO_RULE = "a2o0j.Dianqianbao.function.rule";

    /** 大转盘我的奖品曝光spmD */
    public final static String EVENT_DIANQIANBAO_MYBONUS = "a2o0j.Dianqianbao.function.mybonus";

    /** 大转盘登陆曝光spmD */
    public final static String EVENT_DIANQIANBAO_LOGIN = "a2o0j.Dianqianbao.function.login";

}
