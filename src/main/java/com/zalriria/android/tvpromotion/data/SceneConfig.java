/*
 * Models the configuration of a promotion scene: a countdown, activity styles, user allowance,
 * lottery lists, a reminder and awards. It can be built two ways. fastjson binds fields by their
 * @JSONField names, or createFromJSON walks a tvviews JSONObject using the same keys. In the
 * second path each nested object goes to its own createFromJSON, which returns null when that
 * object is absent. copyFields merges a newer config into an existing one while keeping nested
 * parts the newer one lacks.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SceneConfig {

    @JSONField(name = "timestamp")
    public long countDownInSecs; // second
    /**
     * createFromJSON does not set this, so a config built there keeps 0 until it is set elsewhere.
     * copyFields moves it only together with countDownInSecs.
     */
    public long localStartTime; // ms
    @JSONField(name = "Activity")
    public Activity activity;
    @JSONField(name = "user")
    public UserInfo user;
    @JSONField(name = "allowanceReminderVO")
    public Reminder reminder;
    @JSONField(name = "lotteryItems")
    public LotteryInfo lotteryItems;
    @JSONField(name = "id")
    public String activityId;
    //点击来源
    @JSONField(name = "utKindForWeiItemDetail")
    public String utPageStayTime;
    @JSONField(name = "popuplotteryItems")
    public String popupDrawDialog;
    @JSONField(name = "awards")
    public  AwardData awards;

    /**
     * Nested objects are taken from "from" only when non-null, so a partial update keeps the ones
     * already held. They are assigned by reference, so both configs then share the same instances.
     * popupDrawDialog is never copied.
     */
    public void copyFields(SceneConfig from, String... fieldNames) {
        if (from.activity != null) {
            activity = from.activity;
        }
        if (from.awards != null) {
            awards = from.awards;
        }
        if (from.lotteryItems != null) {
            lotteryItems = from.lotteryItems;
        }
        if (from.reminder != null) {
            reminder = from.reminder;
        }
        if (from.user != null) {
            user = from.user;
        }
        // A countdown of 0 or less counts as absent, and the start time moves only with it so the
        // pair stays consistent. For example, from with 30 s and start 1000 ms replaces both
        // values, while from with 0 leaves both unchanged.
        if (from.countDownInSecs > 0) {
            countDownInSecs = from.countDownInSecs;
            localStartTime = from.localStartTime;
        }
        // Unlike the fields above, these two are copied unconditionally, so a null in from
        // overwrites the current value.
        utPageStayTime = from.utPageStayTime;
        activityId = from.activityId;
    }

    /**
     * Returns null both when activity is absent and when the activity had no styles object, so
     * callers must check the result.
     */
    public Styles getStyles() {
        return activity == null ? null : activity.styles;
    }

    /**
     * data must be non-null. Unlike the nested factories there is no null guard, so a null
     * argument throws NullPointerException at the first optString call.
     */
    public static SceneConfig createFromJSON(JSONObject data) {
        SceneConfig r = new SceneConfig();
        r.activityId = data.optString("id");
        r.countDownInSecs = data.optLong("timestamp");
        // Each nested factory returns null for a missing key, so any of these fields can be null
        // after parsing.
        r.activity = Activity.createFromJSON(data.optJSONObject("Activity"));
        r.user = UserInfo.createFromJSON(data.optJSONObject("user"));
        r.lotteryItems = LotteryInfo.createFromJSON(data.optJSONObject("lotteryItems"));
        r.reminder = Reminder.createFromJSON(data.optJSONObject("allowanceReminderVO"));
        r.popupDrawDialog = data.optString("popuplotteryItems");
        //点击来源
        r.utPageStayTime = data.optString("utKindForWeiItemDetail");
        r.awards = AwardData.createFromJSON(data.optJSONObject("awards"));
        return r;
    }

    public static class Activity {
        @JSONField(name = "styles")
        public Styles styles;
        @JSONField(name = "businessStatement")
        public String businessStatement;


        /**
         * Returns null for a missing object. styles may still be null inside a non-null Activity.
         */
        public static Activity createFromJSON(JSONObject data) {
            if (data == null) {
                return null;
            }
            Activity r = new Activity();
            r.styles = Styles.createFromJSON(data.optJSONObject("styles"));
            r.businessStatement = data.optString("businessStatement");
            return r;
        }
    }

    public static class UserInfo {
        public String allowanceAmount;
        public String allowanceAmountText;

        /**
         * Returns null for a missing object. Both amounts are kept as text and not parsed as
         * numbers.
         */
        public static UserInfo createFromJSON(JSONObject data) {
            if (data == null) {
                return null;
            }
            UserInfo r = new UserInfo();
            r.allowanceAmount = data.optString("allowanceAmount");
            r.allowanceAmountText = data.optString("allowanceAmountText");
            return r;
        }
    }

    public static class LotteryInfo {
        @JSONField(name = "todayList") public List<LotteryItem> todayItems;
        @JSONField(name = "tomorrowList") public List<LotteryItem> nextDayItems;
        @JSONField(name = "canDraw") public boolean canDraw;

        /**
         * Each list stays null when its array key is absent. It becomes an empty list when the
         * array is present but yields no items, so callers need both a null check and an empty
         * check.
         */
        public static LotteryInfo createFromJSON(JSONObject data) {
            if (data == null) {
                return null;
            }
            LotteryInfo r = new LotteryInfo();
            r.canDraw = data.optBoolean("canDraw");
            JSONArray todayJa = data.optJSONArray("todayList");
            JSONArray nextDayJa = data.optJSONArray("tomorrowList");
            if (todayJa != null) {
                r.todayItems = new ArrayList<LotteryItem>();
                for (int i = 0; i < todayJa.length(); i++) {
                    LotteryItem item = LotteryItem.createFromJSON(todayJa.optJSONObject(i));
                    // Entries for which LotteryItem.createFromJSON returns null are dropped, so
                    // list positions can differ from array positions. For example, a three-entry
                    // todayList whose second entry yields null gives a two-item list holding the
                    // first and third entries.
                    if (item != null) {
                        r.todayItems.add(item);
                    }
                }
            }
            // Same rule as todayList, applied independently, so one list can be null while the
            // other is filled.
            if (nextDayJa != null) {
                r.nextDayItems = new ArrayList<LotteryItem>();
                for (int i = 0; i < nextDayJa.length(); i++) {
                    LotteryItem item = LotteryItem.createFromJSON(nextDayJa.optJSONObject(i));
                    if (item != null) {
                        r.nextDayItems.add(item);
                    }
                }
            }
            return r;
        }
    }

    /**
     * Image and color values are stored as raw strings; nothing in this class parses or validates
     * them.
     */
    public static class Styles {
        // 0元购主界面
        @JSONField(name = "zeropurchase_interface_bg") public String mainScreenBg;
        @JSONField(name = "zeropurchase_interface_bgcolor") public String bgColor;
        @JSONField(name = "index_valueandtime_txt_color") public String amountTextColor;
        @JSONField(name = "index_time_color") public String countDownTextColor;
        @JSONField(name = "index_time_bgcolor") public String countDownBgColor;
        @JSONField(name = "tab_img_loginprompt") public String loginPromptImg;

        // 抽奖区域背景图
        @JSONField(name = "lottery_entrance_bg") public String drawAreaBgImg;
        // 抽奖区域抽奖状态点图
        @JSONField(name = "lottery_entrance_img_noprizedraw") public String drawStatusBgImg;
        @JSONField(name = "lottery_entrance_img_lotterydrawn") public String drawFinishStatusBgImg;
        // 抽奖弹窗
        @JSONField(name = "lottery_wnd_bg") public String drawDialogBgImg;
        @JSONField(name = "lottery_wnd_txt_miantitle") public String drawDialogTitleText;
        @JSONField(name = "lottery_wnd_maintitle_color") public String drawDialogTitleColor;
        @JSONField(name = "lottery_wnd_txt_subtitle") public String drawDialogSubTitleText;
        @JSONField(name = "lottery_wnd_subtitle_color") public String drawDialogSubTitleColor;
        // 抽奖成功弹窗
        @JSONField(name = "win_wnd_bg") public String drawSuccessDialogBg;
        @JSONField(name = "win_title") public String drawSuccessDialogTitleText;
        @JSONField(name = "win_title_color") public String drawSuccessDialogTitleColor;
        @JSONField(name = "win_msg_color") public String drawSuccessMsgColor;
        @JSONField(name = "win_tips_txt_01") public String drawSuccessTipMsg1;
        @JSONField(name = "win_tips_txt_02") public String drawSuccessTipMsg2;
        @JSONField(name = "win_tips_txt_color") public String drawSuccessTipColor;
        @JSONField(name = "win_btn_txt_color") public String drawSuccessBtnTextColor;
        @JSONField(name = "win_btn_bgcolor") public String drawSuccessBtnBg;
        // 抽奖失败弹窗
        @JSONField(name = "failure_wnd_bg") public String drawFailBgImg;
        @JSONField(name = "failure_title") public String drawFailTitleMsg;
        @JSONField(name = "failure_title_color") public String drawFailTitleColor;
        @JSONField(name = "failure_subsidymsg_txt") public String drawFailSubsidyMsgText;
        @JSONField(name = "failure_subsidymsg_txt_color") public String drawFailSubsidyMsgColor;
        @JSONField(name = "failure_subsidy_name_color") public String drawFailSubsidyTitleColor;
        @JSONField(name = "failure_subsidy_duetime_color") public String drawFailSubsidyValidThruColor;
        @JSONField(name = "failure_subsidy_sum_color") public String drawFailSubsidySumColor;
        @JSONField(name = "failure_subsidy_tab_txt_color") public String drawFailSubsidyTagTextColor;
        @JSONField(name = "failure_subsidy_tab_bgcolor") public String drawFailSubsidyTagBgColor;
        @JSONField(name = "failure_subsidy_bg") public String drawFailSubsidyBgImg;
        @JSONField(name = "failure_btn_txt_color") public String drawFailBtnTextColor;
        @JSONField(name = "failure_btn_bgcolor") public String drawFailBtnBgColor;

        @JSONField(name = "prize_wnd_bg") public String awardDialogBgImg;
        @JSONField(name = "prize_wnd_msg_txt") public String awardDialogMsgText;
        @JSONField(name = "prize_wnd_msg_txt_color") public String awardDialogMsgColor;

        public static Styles createFromJSON(JSONObject data) {
            if (data == null) {
                return null;
            }
            Styles r = new Styles();
            r.mainScreenBg = data.optString("zeropurchase_interface_bg");
            r.bgColor = data.optString("zeropurchase_interface_bgcolor");
            r.amountTextColor = data.optString("index_valueandtime_txt_color");
            r.countDownTextColor = data.optString("index_time_color");
            r.countDownBgColor = data.optString("index_time_bgcolor");
            r.loginPromptImg = data.optString("tab_img_loginprompt");

            r.drawAreaBgImg = data.optString("lottery_entrance_bg");
            r.drawStatusBgImg = data.optString("lottery_entrance_img_noprizedraw");
            r.drawFinishStatusBgImg = data.optString("lottery_entrance_img_lotterydrawn");
            r.drawDialogBgImg = data.optString("lottery_wnd_bg");
            r.drawDialogTitleText = data.optString("lottery_wnd_txt_miantitle");
            r.drawDialogTitleColor = data.optString("lottery_wnd_maintitle_color");
            r.drawDialogSubTitleText = data.optString("lottery_wnd_txt_subtitle");
            r.drawDialogSubTitleColor = data.optString("lottery_wnd_subtitle_color");

            r.drawSuccessDialogBg = data.optString("win_wnd_bg");
            r.drawSuccessDialogTitleText = data.optString("win_title");
            r.drawSuccessDialogTitleColor = data.optString("win_title_color");
            r.drawSuccessMsgColor = data.optString("win_msg_color");
            r.drawSuccessTipMsg1 = data.optString("win_tips_txt_01");
            r.drawSuccessTipMsg2 = data.optString("win_tips_txt_02");
            r.drawSuccessTipColor = data.optString("win_tips_txt_color");
            r.drawSuccessBtnTextColor = data.optString("win_btn_txt_color");
            r.drawSuccessBtnBg = data.optString("win_btn_bgcolor");

            r.drawFailBgImg = data.optString("failure_wnd_bg");
            r.drawFailTitleMsg = data.optString("failure_title");
            r.drawFailTitleColor = data.optString("failure_title_color");
            r.drawFailSubsidyMsgText = data.optString("failure_subsidymsg_txt");
            r.drawFailSubsidyMsgColor = data.optString("failure_subsidymsg_txt_color");

            r.drawFailSubsidyTitleColor = data.optString("failure_subsidy_name_color");
            r.drawFailSubsidyValidThruColor = data.optString("failure_subsidy_duetime_color");
            r.drawFailSubsidySumColor = data.optString("failure_subsidy_sum_color");
            r.drawFailSubsidyTagTextColor = data.optString("failure_subsidy_tab_txt_color");
            r.drawFailSubsidyTagBgColor = data.optString("failure_subsidy_tab_bgcolor");
            r.drawFailSubsidyBgImg = data.optString("failure_subsidy_bg");
            r.drawFailBtnTextColor = data.optString("failure_btn_txt_color");
            r.drawFailBtnBgColor = data.optString("failure_btn_bgcolor");
            r.awardDialogBgImg = data.optString("prize_wnd_bg");
            r.awardDialogMsgText =  data.optString("prize_wnd_msg_txt");
            r.awardDialogMsgColor = data.optString("prize_wnd_msg_txt_color");
            return r;
        }
    }

    public static class Reminder {
        @JSONField(name = "amount") public String amount;
        @JSONField(name = "success") public String success;
        @JSONField(name = "caption") public String caption;
        @JSONField(name = "title") public String title;

        /**
         * Returns null for a missing object. success is kept as a string rather than a boolean.
         */
        public static Reminder createFromJSON(JSONObject data) {
            if (data == null) {
                return null;
            }
            Reminder r = new Reminder();
            r.amount = data.optString("amount");
            r.success = data.optString("success");
            r.caption = data.optString("caption");
            r.title = data.optString("title");
            return r;
        }
    }

    /**
     * AWARDS equals the JSON key of the awards field. The lottery and activity fields are read
     * from "lotteryItems" and "Activity", which differ from LOTTERY and ENTRY_ACTIVITY.
     */
    public final static String LOTTERY = "lotteries";
    public final static String ENTRY_ACTIVITY = "activity";
    public final static String AWARDS = "awards";
}
