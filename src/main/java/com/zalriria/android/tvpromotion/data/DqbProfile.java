/*
 * Holds the theme assets, colors and popup texts that style the promotion screens, each kept as a
 * plain string. createFromJSON is the usual way in: it copies one JSON key per field, with each
 * key spelled exactly like its field, so renaming a field means changing the key string too.
 * Getters then hand the values back. The prize-popup, commodity-card and popup title/subtitle
 * color getters turn null into an empty string, while all other getters return the field as
 * stored. Fields are independent of one another, so no setter order is required and an instance
 * can also be filled by hand.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONObject;

public class DqbProfile {
    /**
     * The odd spelling must stay: createFromJSON reads the key "img_uesrguide", so changing the
     * field name here alone would not change the key the value is read from.
     */
    private String img_uesrguide;           //新手引导图片
    /**
     * Start and end halves of each gradient pair are read separately, so one can be set while its
     * partner stays empty or null.
     */
    private String msg_money_txt_color_start;   //钱百分比渐变色，前百分点
    private String msg_money_txt_color_end;  //钱百分比渐变色，后百分点
    private String clickmoney_bgcolor_start;    //clickmoney底部渐变色，前百分点
    private String clickmoney_bgcolor_end;  //clickmoney底部渐变色，后百分点
    private String clickmoney_interface_bg_v2;  //clickmoney主题背景图
    private String retentiontime_bg_v2; //剩余时间框背景图
    private String retentiontime_prg_color; //剩余时间进度条颜色
    private String msg_state_txt_color_start;   //出售状态渐变字体颜色，前百分点
    private String msg_state_txt_color_end; //出售状态渐变字体颜色，后百分点
    private String btn_exchange_def;    //兑换按钮rect默认图片
    private String btn_exchange_focused;    //兑换按钮rect焦点图片
    private String popup_img_redenvelope;   //引导浮层红包图片
    private String popup_com_bg;    //通用浮层背景图
    private String popup_com_tit_txt;   //通用浮层标题文案
    private String popup_com_explain_txt;   //通用浮层描述文案
    private String popup_com_subtit_txt;    //通用浮层次级标题文案
    private String popup_btn_com_action_txt;    //通用浮层触发操作文案
    private String popup_btn_com_close_txt; //通用浮层关闭文案
    private String popup_redenvelope_valid_txt_color;   //商品浮层宝贝有效期字体颜色
    private String popup_redenvelope_money_txt_color;   //商品浮层宝贝金额字体颜色
    private String popup_exchange_bg;   //宝箱浮层背景图
    private String popup_exchange_tit_txt;  //宝箱浮层标题文字
    private String popup_exchange_subtit_txt;   //宝箱浮层次级标题文案
    private String popup_exchange_explain_txt;  //宝箱浮层描述文案
    private String popup_btn_exchange_action_txt;   //宝箱浮层触发操作文案
    private String msg_state_txt;   //提示语句

    /**
     * These two color fields are read back through getters that return an empty string instead of
     * null.
     */
    private String popup_tit_txt_color;
    private String popup_subtit_txt_color;
    private String goods_head_bg;

    /**
     * Every field from here down has a getter that substitutes an empty string for null, so
     * callers can use them without a null check.
     */
    private String popup_prize_bg;
    private String popup_prize_tit_txt;
    private String popup_btn_prize_action_txt;
    private String popup_prize_explain_txt;
    private String popup_prize_tit_txt_color;
    private String popup_prize_subtit_txt_color;
    private String commoditycard_bg;

    /**
     * Plain setter that stores the value as given, including null, with no trimming or validation;
     * every setter in this class behaves the same way.
     */
    public void setMsg_money_txt_color_start(String msg_money_txt_color_start) {
        this.msg_money_txt_color_start = msg_money_txt_color_start;
    }

    /**
     * Returns the field as stored; if the profile was built with setters and this one was skipped,
     * the result is null, unlike the prize getters further down.
     */
    public String getMsg_money_txt_color_start() {
        return msg_money_txt_color_start;
    }

    public void setPopup_redenvelope_valid_txt_color(String popup_redenvelope_valid_txt_color) {
        this.popup_redenvelope_valid_txt_color = popup_redenvelope_valid_txt_color;
    }

    public String getPopup_redenvelope_valid_txt_color() {
        return popup_redenvelope_valid_txt_color;
    }

    public void setClickmoney_bgcolor_start(String clickmoney_bgcolor_start) {
        this.clickmoney_bgcolor_start = clickmoney_bgcolor_start;
    }

    public String getClickmoney_bgcolor_start() {
        return clickmoney_bgcolor_start;
    }

    public void setBtn_exchange_def(String btn_exchange_def) {
        this.btn_exchange_def = btn_exchange_def;
    }

    public String getBtn_exchange_def() {
        return btn_exchange_def;
    }

    public void setMsg_state_txt(String msg_state_txt) {
        this.msg_state_txt = msg_state_txt;
    }

    /**
     * Nullable like most getters here, so a caller showing this text should guard against null
     * before using it.
     */
    public String getMsg_state_txt() {
        return msg_state_txt;
    }

    public void setGoods_head_bg(String goods_head_bg) {
        this.goods_head_bg = goods_head_bg;
    }

    public String getGoods_head_bg() {
        return goods_head_bg;
    }

    public void setPopup_com_tit_txt(String popup_com_tit_txt) {
        this.popup_com_tit_txt = popup_com_tit_txt;
    }

    public String getPopup_com_tit_txt() {
        return popup_com_tit_txt;
    }

    public void setRetentiontime_prg_color(String retentiontime_prg_color) {
        this.retentiontime_prg_color = retentiontime_prg_color;
    }

    /**
     * Stored and returned as the raw string; nothing here parses or validates the color, so a
     * malformed value reaches the caller unchanged.
     */
    public String getRetentiontime_prg_color() {
        return retentiontime_prg_color;
    }

    public void setPopup_com_bg(String popup_com_bg) {
        this.popup_com_bg = popup_com_bg;
    }

    /**
     * Unlike getPopup_prize_bg, this common popup background can come back null.
     */
    public String getPopup_com_bg() {
        return popup_com_bg;
    }

    public void setPopup_btn_exchange_action_txt(String popup_btn_exchange_action_txt) {
        this.popup_btn_exchange_action_txt = popup_btn_exchange_action_txt;
    }

    public String getPopup_btn_exchange_action_txt() {
        return popup_btn_exchange_action_txt;
    }

    public void setPopup_img_redenvelope(String popup_img_redenvelope) {
        this.popup_img_redenvelope = popup_img_redenvelope;
    }

    public String getPopup_img_redenvelope() {
        return popup_img_redenvelope;
    }

    public void setPopup_btn_com_action_txt(String popup_btn_com_action_txt) {
        this.popup_btn_com_action_txt = popup_btn_com_action_txt;
    }

    public String getPopup_btn_com_action_txt() {
        return popup_btn_com_action_txt;
    }

    public void setMsg_state_txt_color_start(String msg_state_txt_color_start) {
        this.msg_state_txt_color_start = msg_state_txt_color_start;
    }

    public String getMsg_state_txt_color_start() {
        return msg_state_txt_color_start;
    }

    public void setPopup_exchange_subtit_txt(String popup_exchange_subtit_txt) {
        this.popup_exchange_subtit_txt = popup_exchange_subtit_txt;
    }

    public String getPopup_exchange_subtit_txt() {
        return popup_exchange_subtit_txt;
    }

    public void setPopup_exchange_explain_txt(String popup_exchange_explain_txt) {
        this.popup_exchange_explain_txt = popup_exchange_explain_txt;
    }

    public String getPopup_exchange_explain_txt() {
        return popup_exchange_explain_txt;
    }

    public void setBtn_exchange_focused(String btn_exchange_focused) {
        this.btn_exchange_focused = btn_exchange_focused;
    }

    public String getBtn_exchange_focused() {
        return btn_exchange_focused;
    }

    public void setClickmoney_interface_bg_v2(String clickmoney_interface_bg_v2) {
        this.clickmoney_interface_bg_v2 = clickmoney_interface_bg_v2;
    }

    public String getClickmoney_interface_bg_v2() {
        return clickmoney_interface_bg_v2;
    }

    public void setPopup_exchange_bg(String popup_exchange_bg) {
        this.popup_exchange_bg = popup_exchange_bg;
    }

    public String getPopup_exchange_bg() {
        return popup_exchange_bg;
    }

    public void setPopup_com_explain_txt(String popup_com_explain_txt) {
        this.popup_com_explain_txt = popup_com_explain_txt;
    }

    public String getPopup_com_explain_txt() {
        return popup_com_explain_txt;
    }

    public void setPopup_exchange_tit_txt(String popup_exchange_tit_txt) {
        this.popup_exchange_tit_txt = popup_exchange_tit_txt;
    }

    public String getPopup_exchange_tit_txt() {
        return popup_exchange_tit_txt;
    }

    public void setMsg_state_txt_color_end(String msg_state_txt_color_end) {
        this.msg_state_txt_color_end = msg_state_txt_color_end;
    }

    public String getMsg_state_txt_color_end() {
        return msg_state_txt_color_end;
    }

    public void setPopup_redenvelope_money_txt_color(String popup_redenvelope_money_txt_color) {
        this.popup_redenvelope_money_txt_color = popup_redenvelope_money_txt_color;
    }

    public String getPopup_redenvelope_money_txt_color() {
        return popup_redenvelope_money_txt_color;
    }

    /**
     * Setter and getter keep the field's spelling, so callers must use getImg_uesrguide as
     * written.
     */
    public void setImg_uesrguide(String img_uesrguide) {
        this.img_uesrguide = img_uesrguide;
    }

    public String getImg_uesrguide() {
        return img_uesrguide;
    }

    /**
     * Null becomes an empty string, so callers can pass the result straight to string methods; a
     * stored empty string is returned unchanged, which makes "unset" and "empty" look the same to
     * the caller.
     */
    public String getPopup_tit_txt_color() {
        return popup_tit_txt_color == null ? "" : popup_tit_txt_color;
    }

    public void setPopup_tit_txt_color(String popup_tit_txt_color) {
        this.popup_tit_txt_color = popup_tit_txt_color;
    }

    /**
     * Same null-to-empty rule as the title color getter above.
     */
    public String getPopup_subtit_txt_color() {
        return popup_subtit_txt_color == null ? "" : popup_subtit_txt_color;
    }

    public void setPopup_subtit_txt_color(String popup_subtit_txt_color) {
        this.popup_subtit_txt_color = popup_subtit_txt_color;
    }

    public void setRetentiontime_bg_v2(String retentiontime_bg_v2) {
        this.retentiontime_bg_v2 = retentiontime_bg_v2;
    }

    public String getRetentiontime_bg_v2() {
        return retentiontime_bg_v2;
    }

    public void setClickmoney_bgcolor_end(String clickmoney_bgcolor_end) {
        this.clickmoney_bgcolor_end = clickmoney_bgcolor_end;
    }

    public String getClickmoney_bgcolor_end() {
        return clickmoney_bgcolor_end;
    }

    public void setMsg_money_txt_color_end(String msg_money_txt_color_end) {
        this.msg_money_txt_color_end = msg_money_txt_color_end;
    }

    public String getMsg_money_txt_color_end() {
        return msg_money_txt_color_end;
    }

    public void setPopup_com_subtit_txt(String popup_com_subtit_txt) {
        this.popup_com_subtit_txt = popup_com_subtit_txt;
    }

    public String getPopup_com_subtit_txt() {
        return popup_com_subtit_txt;
    }

    public void setPopup_btn_com_close_txt(String popup_btn_com_close_txt) {
        this.popup_btn_com_close_txt = popup_btn_com_close_txt;
    }

    public String getPopup_btn_com_close_txt() {
        return popup_btn_com_close_txt;
    }

    /**
     * Same null-to-empty rule as the popup color getters: an unset background yields "" rather
     * than null, so callers see "" for both an absent and an empty value.
     */
    public String getPopup_prize_bg() {
        return popup_prize_bg == null ? "" : popup_prize_bg;
    }

    public void setPopup_prize_bg(String popup_prize_bg) {
        this.popup_prize_bg = popup_prize_bg;
    }

    public String getPopup_prize_tit_txt() {
        return popup_prize_tit_txt == null ? "" : popup_prize_tit_txt;
    }

    public void setPopup_prize_tit_txt(String popup_prize_tit_txt) {
        this.popup_prize_tit_txt = popup_prize_tit_txt;
    }

    public String getPopup_btn_prize_action_txt() {
        return popup_btn_prize_action_txt == null ? "" : popup_btn_prize_action_txt;
    }

    public void setPopup_btn_prize_action_txt(String popup_btn_prize_action_txt) {
        this.popup_btn_prize_action_txt = popup_btn_prize_action_txt;
    }

    public String getPopup_prize_explain_txt() {
        return popup_prize_explain_txt == null ? "" : popup_prize_explain_txt;
    }

    public void setPopup_prize_explain_txt(String popup_prize_explain_txt) {
        this.popup_prize_explain_txt = popup_prize_explain_txt;
    }

    public String getPopup_prize_tit_txt_color() {
        return popup_prize_tit_txt_color == null ? "" : popup_prize_tit_txt_color;
    }

    public void setPopup_prize_tit_txt_color(String popup_prize_tit_txt_color) {
        this.popup_prize_tit_txt_color = popup_prize_tit_txt_color;
    }

    /**
     * Example: a profile made with new DqbProfile() and no setter calls returns "" here, whereas
     * getPopup_com_bg returns null in the same situation.
     */
    public String getPopup_prize_subtit_txt_color() {
        return popup_prize_subtit_txt_color == null ? "" : popup_prize_subtit_txt_color;
    }

    public void setPopup_prize_subtit_txt_color(String popup_prize_subtit_txt_color) {
        this.popup_prize_subtit_txt_color = popup_prize_subtit_txt_color;
    }

    /**
     * Last of the nine getters with the null-to-empty rule; the other getters pass null through.
     */
    public String getCommoditycard_bg() {
        return commoditycard_bg == null ? "" : commoditycard_bg;
    }

    public void setCommoditycard_bg(String commoditycard_bg) {
        this.commoditycard_bg = commoditycard_bg;
    }

    /**
     * Returns null, not an empty profile, when json is null, so callers must check the result
     * before use. Otherwise it fills all 37 fields by calling optString with a key equal to the
     * field name. No key is checked for presence, so whatever optString returns for an absent key
     * is what gets stored.
     */
    public static DqbProfile createFromJSON(JSONObject json){
        if (json == null){
            return null;
        }
        DqbProfile profile = new DqbProfile();
        // Each setter call touches only its own field, so the order of these calls follows no rule
        // and can be rearranged freely.
        profile.setMsg_money_txt_color_start(json.optString("msg_money_txt_color_start"));
        profile.setPopup_redenvelope_valid_txt_color(json.optString("popup_redenvelope_valid_txt_color"));
        profile.setClickmoney_bgcolor_start(json.optString("clickmoney_bgcolor_start"));
        profile.setBtn_exchange_def(json.optString("btn_exchange_def"));
        profile.setMsg_state_txt(json.optString("msg_state_txt"));
        profile.setGoods_head_bg(json.optString("goods_head_bg"));
        profile.setPopup_com_tit_txt(json.optString("popup_com_tit_txt"));
        profile.setRetentiontime_prg_color(json.optString("retentiontime_prg_color"));
        profile.setPopup_com_bg(json.optString("popup_com_bg"));
        profile.setPopup_btn_exchange_action_txt(json.optString("popup_btn_exchange_action_txt"));
        profile.setPopup_img_redenvelope(json.optString("popup_img_redenvelope"));
        profile.setPopup_btn_com_action_txt(json.optString("popup_btn_com_action_txt"));
        profile.setMsg_state_txt_color_start(json.optString("msg_state_txt_color_start"));
        profile.setPopup_exchange_subtit_txt(json.optString("popup_exchange_subtit_txt"));
        profile.setPopup_exchange_explain_txt(json.optString("popup_exchange_explain_txt"));
        profile.setBtn_exchange_focused(json.optString("btn_exchange_focused"));
        profile.setClickmoney_interface_bg_v2(json.optString("clickmoney_interface_bg_v2"));
        profile.setPopup_exchange_bg(json.optString("popup_exchange_bg"));
        profile.setPopup_com_explain_txt(json.optString("popup_com_explain_txt"));
        profile.setPopup_exchange_tit_txt(json.optString("popup_exchange_tit_txt"));
        profile.setMsg_state_txt_color_end(json.optString("msg_state_txt_color_end"));
        profile.setPopup_redenvelope_money_txt_color(json.optString("popup_redenvelope_money_txt_color"));
        // The key is spelled the same way as the field; the two must change together.
        profile.setImg_uesrguide(json.optString("img_uesrguide"));
        // These two keys feed getters that map null to "", so the value returned later is never
        // null, even if optString gives null here.
        profile.setPopup_tit_txt_color(json.optString("popup_tit_txt_color"));
        profile.setPopup_subtit_txt_color(json.optString("popup_subtit_txt_color"));
        profile.setRetentiontime_bg_v2(json.optString("retentiontime_bg_v2"));
        profile.setClickmoney_bgcolor_end(json.optString("clickmoney_bgcolor_end"));
        profile.setMsg_money_txt_color_end(json.optString("msg_money_txt_color_end"));
        profile.setPopup_com_subtit_txt(json.optString("popup_com_subtit_txt"));
        profile.setPopup_btn_com_close_txt(json.optString("popup_btn_com_close_txt"));

        // Prize popup and commodity card keys; their getters also map null to "".
        profile.setPopup_prize_bg(json.optString("popup_prize_bg"));
        profile.setPopup_prize_tit_txt(json.optString("popup_prize_tit_txt"));
        profile.setPopup_btn_prize_action_txt(json.optString("popup_btn_prize_action_txt"));
        profile.setPopup_prize_explain_txt(json.optString("popup_prize_explain_txt"));
        profile.setPopup_prize_tit_txt_color(json.optString("popup_prize_tit_txt_color"));
        profile.setPopup_prize_subtit_txt_color(json.optString("popup_prize_subtit_txt_color"));
        profile.setCommoditycard_bg(json.optString("commoditycard_bg"));
        // The instance is returned fully populated, with no later initialization call needed.
        return profile;
    }
}
