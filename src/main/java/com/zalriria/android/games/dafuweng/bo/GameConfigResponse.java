/*
 * Holds the parsed game entry result: activity settings with the board path and a large set of
 * style values, the mission list, an award list page, and user data. Fields are public so fastjson
 * can fill them by name from the response JSON. isUnSafeUser reads the user's flag, which a
 * runtime environment switch can force on. The Styles mask color getter widens a six-digit hex
 * color with an alpha prefix.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.games.dafuweng.bo.entity.MissionData;
import com.zalriria.android.games.dafuweng.bo.entity.User;
import com.yunos.tv.core.RtEnv;

import java.util.List;

public class GameConfigResponse {
    public String id;
    public String pageName;
    public Activity activity;
    /**
     * {@link com.zalriria.android.games.dafuweng.bo.entity.MissionData }
     */
    public List<MissionData> missions;
    /**
     * Has the same type as one award list page, so it can be passed to AwardsResponsesCacher.cache
     * along with later pages.
     */
    public AwardsListResponse awards;
    public User user;
    /**
     * Starts at -1 unless the JSON or other code sets it; nothing in this class changes it.
     */
    public int playerPosBeforeRoll = -1;

    /**
     * Returns false when user is null. If the runtime environment has any value for the test key,
     * the user's unsafeUser flag is set to true as a side effect, and the change stays on the user
     * object for later reads.
     */
    public boolean isUnSafeUser(){
        if(user != null){
            if (RtEnv.get("test_dfw_unsafeUser") != null){
                user.unsafeUser = true;
            }
            if(user.unsafeUser){
                return true;
            }
        }

        return false;
    }

    /**
     * Activity-level settings. mapPaths holds the board cell configuration, and styles holds image
     * urls, colors and text keyed by field name.
     */
    public static class Activity{
        public String id;
        public String title;//活动名称
        public String mapUrl;//地图动画 url
        public String logoUrl;
        public String ruleTitle;//活动规则标题
        public String ruleDesc;//规则说明
        public String startTime;
        public String endTime;
        /**
         * {@link com.zalriria.android.games.dafuweng.bo.entity.CellItem }
         */
        public List<CellItem> mapPaths;//路径格子配置
        public Styles styles;

        /**
         * A flat set of style values mapped from JSON keys, which is why the field names keep the
         * server's snake_case spelling. Renaming a field can stop it from being filled.
         */
        public static class Styles{
            public String statusbar_loading_barcolor_start;//进度条起始色
            public String statusbar_loading_barcolor_end;
            public String popup_btn_mission_finish;//任务已完成
            public String popup_btn_text_mission_action;//任务去完成文案
            public String popup_btn_text_mission_finish;//任务已完成文案
            public String popup_btn_textcolor_mission_finish;//任务已完成文案颜色

            public String img_dice_number_1;//骰子点1
            public String img_dice_number_2;//骰子点2
            public String img_dice_number_3;//骰子点3
            public String img_dice_number_4;//骰子点4
            public String img_dice_number_5;//骰子点5
            public String img_dice_number_6;//骰子点6
            public String btn_playgame_dice_default;//骰子正常态背景
            public String btn_playgame_dice_pressed;//骰子按压态背景
            public String btn_playgame_dice_selected;//骰子不可用背景

            public String img_chessman;//角色图形

            public String img_guide_newuser;//新用户引导页
            public String img_msg_dicetimes;//提示次数图形
            public String icon_prize_redpacket;//红包图标
            public String icon_prize_tvtaobaopoints;//特价版积分图标
            public String icon_prize_coupon;//优惠券图标
            public String icon_prize_rebatecard;//返利卡图标
            public String icon_prize_confirmleave;//提示离开样式图片

            public String img_prize_surprise;//超级惊喜动画
            public String popup_abnormal_surprise_text_maintitle;//异常-曾中超级惊喜提示语
            public String popup_abnormal_surprise_text_subtitle;
            public String popup_abnormal_unsurprise_text_maintitle;//异常-未中超级惊喜提示语
            public String popup_abnormal_unsurprise_text_subtitle;
            public String point_top_prize_surprise;//超级惊喜品牌标识点顶部文案
            public String point_bottom_prize_surprise;
            public String popup_prize_surprise_text_maintitle;//获得超级惊喜提示语
            public String popup_prize_surprise_text_subtitle;
            public String popup_prize_normal_text_maintitle;//获得普通奖品提示语
            public String popup_prize_normal_text_subtitle;
            public String popup_prize_fail_text_maintitle;//领取超级惊喜失败提示语
            public String popup_prize_fail_text_subtitle;
            public String popup_prize_empty_text_maintitle;//奖励为空提示语
            public String popup_prize_empty_text_subtitle;
            public String popup_stamp_mission_finish;//任务完成图标

            public String popup_brandkm_text_maintitle;//品牌推广页主标题
            public String popup_brandkm_text_subtitle;//品牌推广页副标题
            public String popup_brandkm_textcolor_name;//品牌推广页商品名字颜色
            public String popup_brandkm_textcolor_price;//品牌推广页价格颜色
            public String popup_brandkm_textcolor_number;//品牌推广页已售数颜色

            public String popup_unsafe_text_maintitle;//防沉迷提示语
            public String popup_unsafe_text_subtitle;

            public String popup_quit_text_havechance_maintitle;//确认离开有次数
            public String popup_quit_text_havechance_subtitle;

            public String popup_quit_text_nochance_maintitle;//确认离开无次数
            public String popup_quit_text_nochance_subtitle;

            public String popup_bg_confirmleave;//弹窗背景（离开二次确认）
            public String popup_bg_mission_list;//任务列表弹出背景
            public String popup_bg_prize_list;//奖品列表弹窗背景
            public String popup_bg_prize_normal;//中普通奖品弹出背景
            public String popup_bg_prize_surprise;//中超级惊喜弹出背景
            public String popup_bgcolor_card;//尊享卡背景色
            public String popup_btn_default;//普通态按钮
            public String popup_btn_selected;//获得焦点按钮
            public String popup_btn_action;
            public String popup_btn_textcolor_default;//普通态按钮文案颜色
            public String popup_btn_textcolor_selected;//获得焦点按钮文案颜色
            public String popup_btn_textcolor_action;//动作按钮文案颜色
            public String popup_btn_text_prize;//奖品列表tab页文案
            public String popup_btn_text_prizelist;//查看奖品文案
            public String popup_btn_text_useprize;//立即使用文案
            public String popup_btn_text_keepgame;
            public String popup_btn_text_quitgame;
            public String popup_btn_text_buykm;//逛精选文案
            public String popup_btn_entity_text_giveup;
            public String popup_btn_entity_text_gain;

            public String img_bg_loading;//加载图
            public String anim_dice_rolling_1;//点1滚动动态图
            public String anim_dice_rolling_2;
            public String anim_dice_rolling_3;
            public String anim_dice_rolling_4;
            public String anim_dice_rolling_5;
            public String anim_dice_rolling_6;
            public String img_dice_static;//骰子静止图
            public String btn_playgame_dice_animlight;//骰子闪烁图形
            public String richman_interface_bgcolor;//活动整体背景色

            public String btn_mission_selected;
            public String btn_prize_selected;
            public String btn_rule_selected;
            public String icon_mission_intoshop;
            public String pupovers_rule_textcolor_title;//规则标题字体颜色
            public String pupovers_rule_textcolor_maintext;//规则详情字体颜色
            public String popup_mission_textcolor_nameandexplain;//任务标题字体颜色
            public String popup_prize_textcolor_nameandtitle;
            public String popup_prize_textcolor_name;
            public String popup_prize_textcolor_dateandempty;
            public String popup_prize_textcolor_price;
            public String richman_pupovers_maskcolor;//所有弹窗背景mask颜色

            /**
             * The widened value is written back to the field, so it grows to nine characters and
             * later calls fail the length-7 check instead of prefixing again. For example,
             * "#000000" becomes "#e6000000". A value of any other length, such as an eight-digit
             * color, is returned unchanged, and null stays null.
             */
            public String getRichman_pupovers_maskcolor(){
                //#rrggbb 时补上两位透明度，拼成 #e6rrggbb
                if(richman_pupovers_maskcolor != null && richman_pupovers_maskcolor.length() == 7){
                    richman_pupovers_maskcolor = richman_pupovers_maskcolor.replace("#", "#e6");
                }
                return richman_pupovers_maskcolor;
            }
        }
    }

}
