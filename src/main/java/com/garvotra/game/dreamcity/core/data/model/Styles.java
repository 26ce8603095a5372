/*
 * Holds the look and wording settings for the game screens as public String fields that fastjson
 * fills from a JSON object, each field bound to a fixed key by its JSONField annotation. Colors,
 * positions, image addresses and texts are all kept as raw text, so any parsing or fallback
 * happens where the fields are read. SceneConfig keeps one instance in its styles field and reads
 * bubbleMsgs from it to pick a bubble message. Fields without an initializer stay null when their
 * key is absent, while energyName starts empty and qrMissionDialogBg starts with a preset image
 * address.
 */
package com.garvotra.game.dreamcity.core.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Field names and JSON keys use different vocabularies, so a key must be read from the annotation
 * rather than derived from the field name; renaming a field keeps the binding, while editing a
 * name string breaks it for existing payloads.
 */
public class Styles {

    /**
     * The empty-string start means a payload without this key still leaves a non-null value, which
     * most other fields here do not get.
     */
    @JSONField(name = "text_name")
    public String energyName = "";//能量名称


    @JSONField(name = "img_title")
    public String titleImg;//标题图

    /*
     * Section.TASK_CHECKIN
     */
    @JSONField(name = "img_background_task_signin")
    public String checkinProgressBg;//checkin_progress_bg

    /**
     * Keys in the check-in group say signin or task while the fields say checkin, so searching by
     * either word alone finds only half of each binding.
     */
    @JSONField(name = "textcolor_task_introduce")
    public String checkinTxtColorOpen;//checkin_txt_color_open

    @JSONField(name = "textcolor_task_received")
    public String checkinTxtColorFinish;//checkin_txt_color_finish

    @JSONField(name = "btn_task_text_signin")
    public String checkinTxtOpen;//checkin_txt_open

    @JSONField(name = "btn_task_text_checkedin")
    public String checkinTxtFinish;//checkin_txt_finish


    /*
     * Section.COUPON & LEVEL
     */
    @JSONField(name = "position_reward")
    public String couponsPosition;

    @JSONField(name = "img_reward")
    public String couponIcon;

    /**
     * couponBtnBg and couponBtnBgF form a pair: the plain field takes the unclaimed_default key
     * and the F field the unclaimed_selected key, and every F-suffixed field in this class binds
     * to a key ending in selected.
     */
    @JSONField(name = "img_reward_unclaimed_default")
    public String couponBtnBg;

    @JSONField(name = "img_reward_unclaimed_selected")
    public String couponBtnBgF;

    @JSONField(name = "text_reward_unclaimed")
    public String couponBtnTxt;

    @JSONField(name = "textcolor_reward_unclaimed")
    public String couponBtnTxtColor;

    @JSONField(name = "img_reward_unlocked")
    public String couponLockIcon;

    @JSONField(name = "img_reward_received")
    public String couponReceivedIcon;

    @JSONField(name = "text_reward_clearance")
    public String couponAllFinishTxt;

    @JSONField(name = "img_retasks_Pointer")
    public String couponIndexIcon;

    @JSONField(name = "text_reward_ing")
    public String couponProgressTxt;

    @JSONField(name = "textcolor_retasks_progress")
    public String couponProgressTxtColor;

    @JSONField(name = "img_retasks_progressbg")
    public String couponProgressBg;

    @JSONField(name = "color_retasks_progress")
    public String couponProgressColor;

    @JSONField(name = "text_reward_finish")
    public String couponStepFinishTxt;

    @JSONField(name = "img_repopup_bg")
    public String couponDialogBg;

    /**
     * The success title, prefix and suffix are three separate strings; any joining of the prefix
     * and suffix around another value happens outside this class.
     */
    @JSONField(name = "text_repopup_title")
    public String couponSuccessMsg;

    @JSONField(name = "text_repopup_prefix")
    public String couponSuccessSubMsgPrefixTxt;

    @JSONField(name = "text_repopup_suffix")
    public String couponSuccessSubMsgSuffixTxt;

    @JSONField(name = "text_repopup_fail")
    public String couponErrorTxt;

    @JSONField(name = "text_repopup_ing")
    public String couponNeedMoreTxt;

    @JSONField(name = "img_retasks_bubble")
    public String levelBubble;

    @JSONField(name = "img_retasks_btn")
    public String couponBonusBtnBg;

    @JSONField(name = "img_retasks_btn_selected")
    public String couponBonusBtnBgF;


    /*
     * Section.EXCHANGE
     */
    @JSONField(name = "position_energy_own")
    public String energyPosition;//energy_position

    /**
     * The three energy icon sizes bind to img_energy, img_energy_mid and img_popup_energy, so the
     * large one is keyed by popup rather than by size.
     */
    @JSONField(name = "img_energy")
    public String energyIconS;//energy_icon_s

    @JSONField(name = "img_energy_mid")
    public String energyIconM;//energy_icon_m

    @JSONField(name = "img_popup_energy")
    public String energyIconL;//energy_icon_l

    @JSONField(name = "textcolor_all_energy")
    public String energyTxtColor;//energy_txt_color

    @JSONField(name = "position_exchange_goods")
    public String exchangesPosition;//exchanges_position

    /**
     * Both exchange entry color keys end in selected although neither field carries the F suffix,
     * so that suffix alone does not mark every selected-state value.
     */
    @JSONField(name = "color_exchange_title_selected")
    public String exchangeEntryActionTxtColor;//exchange_entry_txt_color_focus

    @JSONField(name = "color_exchange_goods_selected")
    public String exchangeEntryTitleTxtColor;

    @JSONField(name = "btn_exchange_home_click")
    public String exchangeEntryBtnTxt;//exchange_entry_btn_txt

    @JSONField(name = "color_exchange_btn_selected")
    public String exchangeEntryBtnColor;//exchange_entry_btn_txt_color

    /**
     * Enough and not-enough texts come from the convert and insufficient keys; choosing between
     * them by point balance is left to the reader.
     */
    @JSONField(name = "btn_exchange_home_convert")
    public String exchangeEntryBtnTxtEnough;//exchange_entry_btn_txt_enough

    @JSONField(name = "btn_exchange_home_insufficient")
    public String exchangeEntryBtnTxtNotEnough;//exchange_entry_btn_txt_nt_enough

    @JSONField(name = "textcolor_energy_own")
    public String exchangeEntryMyPointsTxtColor;//exchange_entry_my_energy_txt_color

    @JSONField(name = "textcolor_energy_goods")
    public String exchangeEntryItemPriceTxtColor;//exchange_entry_item_price_txt_color

    @JSONField(name = "btn_exchange_default")
    public String exchangeEntryBtnBg;//exchange_entry_btn_bg

    @JSONField(name = "img_exchange_nostock")
    public String exchangeEntryItemNoStockIcon;//exchange_entry_item_nostock_icon


    /**
     * The exchange dialog fields below use keys without the home segment, which is how they are
     * told apart from the entry button texts above.
     */
    @JSONField(name = "img_background_exchange")
    public String exchangeDialogBg;//exchange_dialog_bg

    @JSONField(name = "textcolor_prize_number")
    public String exchangeDlgPrizeColor;//exchange_dlg_prize_color

    @JSONField(name = "textcolor_energy_obtained")
    public String exchangeDlgPointsColor;//exchange_dlg_points_color

    @JSONField(name = "btn_exchange_text_completed")
    public String exchangeBtnTxtNoStock;//exchange_btn_txt_nostock

    @JSONField(name = "btn_exchange_text_convert")
    public String exchangeBtnTxtOpen;//exchange_btn_txt_open

    @JSONField(name = "btn_exchange_text_insufficient")
    public String exchangeBtnTxtInsufficient;//exchange_btn_txt_insufficient



    /**
     * The egg fields bind to keys built on surprise, so the JSON and field names share no word.
     */
    @JSONField(name = "img_business_surprise")
    public String eggImg;//egg_img

    @JSONField(name = "img_background_surprise")
    public String eggResultDialogBg;//egg_result_dialog

    @JSONField(name = "img_surprise_content")
    public String eggHintDialogBg;//egg_hint_dialog_bg

    @JSONField(name = "img_surprise_tips_lower")
    public String eggHintDownIcon;//egg_hint_down_icon

    @JSONField(name = "img_surprise_tips_upper")
    public String eggHintUpIcon;//egg_hint_up_icon



    /**
     * floorBg is keyed as the merchant list image; the annotation is the only link between the two
     * names.
     */
    @JSONField(name = "img_merchant_list")
    public String floorBg;//floor_bg

    @JSONField(name = "img_shop_title")
    public String shopTitle;//shop_title

    /*
     * Section.MISSION & MISSION LIST
     */
    @JSONField(name = "position_alltasks")
    public String missionBtnPosition;//mission_btn_position

    /**
     * Mission fields bind to keys built on task, alltasks and subtask rather than mission.
     */
    @JSONField(name = "position_subtask")
    public String missionListPosition;//mission_list_position

    /**
     * Default, selected and invalid button colors are three independent strings; any absent one
     * stays null and the reader must supply its own fallback.
     */
    @JSONField(name = "btn_all_default")
    public String btnColorDefault;//btn_color_default

    @JSONField(name = "btn_all_selected")
    public String btnColorFocus;//btn_color_select

    @JSONField(name = "btn_all_invalid")
    public String btnColorInvalid;//btn_color_invalid

    @JSONField(name = "textcolor_allbtn")
    public String btnTxtColor;//btn_txt_color

    @JSONField(name = "btn_task_text_notfinished")
    public String missionBtnTxtOpen;//mission_btn_txt_open

    @JSONField(name = "btn_task_text_finished")
    public String missionBtnTxtFinish;//mission_btn_txt_finish

    /**
     * Keys with the mask_ prefix hold message text for this field, for bubbleMsgs and for the
     * three brand messages.
     */
    @JSONField(name = "mask_task_completed")
    public String missionCompleteMsg;

    /**
     * exchangeShotsTxtColor sits in the mission group although its key is a prize color, so the
     * section comments do not follow the keys.
     */
    @JSONField(name = "textcolor_prize_frequency")
    public String exchangeShotsTxtColor;//exchange_shots_txt_color

    @JSONField(name = "btn_alltasks_default")
    public String moreMissionBg;//more_mission_bg

    @JSONField(name = "btn_alltasks_selected")
    public String moreMissionBgF;//more_mission_bg_f

    @JSONField(name = "img_subtask_default")
    public String missionCardBg;//mission_card_bg

    @JSONField(name = "img_subtask_selected")
    public String missionCardBgF;//mission_card_bg_f

    @JSONField(name = "textcolor_subtask")
    public String missionTitleColor;//mission_title_color

    @JSONField(name = "textcolor_subtask_subtitle")
    public String missionDescColor;//mission_desc_color

    @JSONField(name = "textcolor_subtask_energy")
    public String missionRewardTxtColor;//mission_reward_txt_color

    @JSONField(name = "img_background_task")
    public String taskListDialogBg;//task_list_dialog_bg

    /*
     * Section.RULE
     */
    @JSONField(name = "position_rule")
    public String rulesPosition;//rules_position

    /**
     * Rule button backgrounds follow the default and selected pair, with the F field on the
     * selected key.
     */
    @JSONField(name = "btn_rule_default")
    public String ruleBtnBg;//rule_btn_bg

    @JSONField(name = "btn_rule_selected")
    public String ruleBtnBgF;//rule_btn_bg_f

    @JSONField(name = "img_rule_background")
    public String ruleDialogBg;//rule_dialog_bg

    /*
     * Section.BUBBLE
     */
    @JSONField(name = "img_bubble")
    public String bubbleBg;//bubble_bg

    /**
     * Holds several messages joined by commas; SceneConfig.getBubbleMsg splits on each comma and
     * returns one piece at random, so a single message cannot contain a comma, and "a,b" yields
     * "a" or "b".
     */
    @JSONField(name = "mask_bubble")
    public String bubbleMsgs;//bubble_string

    @JSONField(name = "textcolor_bubble")
    public String bubbleTxtColor;//bubble_txt_color

    @JSONField(name = "position_bubble")
    public String bubblePosition;


    /*
     * Section.PRIZE
     */
    @JSONField(name = "btn_prize_default")
    public String awardBtnBg;//btn_prize_default

    @JSONField(name = "btn_prize_selected")
    public String awardBtnBgF;//btn_prize_selected


    /*
     * Section.CODE
     */
    @JSONField(name = "img_background_task_code")
    public String qrMissionDialogBg = "https://gw.alicdn.com/imgextra/i2/O1CN012OoR2R1tHiUtnN1NQ_!!6000000005877-2-tps-1200-1080.png";

    /*
     * Section.BRAND
     */
    @JSONField(name = "img_background_help")
    public String brandMissionDialogBg;

    /**
     * Success, duplicate failure and other failure messages are separate strings; which one is
     * shown is decided outside this class.
     */
    @JSONField(name = "mask_help_successful")
    public String brandMissionCompleteMsg;

    @JSONField(name = "mask_help_fail_complete")
    public String brandMissionFailDuplicateMsg;

    @JSONField(name = "mask_help_fail_other")
    public String brandMissionFailOtherMsg;


    /*
     * Section.COMMON
     */
    @JSONField(name = "wishcity_interface_bgcolor")
    public String bgColor;

    @JSONField(name = "img_interface_game")
    public String mainScreenBg;//main_sreen_bg

    /**
     * The sidebar task, exchange and top buttons each take a default key for the plain field and a
     * selected key for the F field.
     */
    @JSONField(name = "img_sidebar_task_default")
    public String sideBarMoreBtnBg;//self_task_bg

    @JSONField(name = "img_sidebar_task_selected")
    public String sideBarMoreBtnBgF;//self_task_bg_f

    @JSONField(name = "img_sidebar_exchange_default")
    public String sideBarExchangeBg;//self_exchange_bg

    @JSONField(name = "img_sidebar_exchange_selected")
    public String sideBarExchangeBgF;//self_exchange_bg_f

    @JSONField(name = "img_sidebar_top_default")
    public String sideBarBackToTopBg;//self_back_to_top_bg

    @JSONField(name = "img_sidebar_top_selected")
    public String sideBarBackToTopBgF;//self_back_to_top_bg_f

    @JSONField(name = "img_background_prize")
    public String awardDialogBg;//award_dialog_bg

    /**
     * Award title and hint colors and texts come from prize keys; the field names say award where
     * the keys say prize.
     */
    @JSONField(name = "textcolor_prize_have")
    public String awardTitleColor;//award_title_color

    @JSONField(name = "textcolor_prize_commodity")
    public String awardHintColor;//award_hint_color

    @JSONField(name = "label_text_prize_commodity")
    public String awardHintTxt;//award_hint_txt

    @JSONField(name = "btn_prize_text_use")
    public String awardToUseTxt;//award_to_use_txt

    @JSONField(name = "img_browse_background")
    public String taskDisplayBg;//trace_dialog_bg

    @JSONField(name = "img_background_abnormal")
    public String unsafeUserDialogBg;//unsafe_user_dialog_bg

    @JSONField(name = "img_background_signin")
    public String checkinDialogBg;//signin_dialog_bg

    @JSONField(name = "position_title")
    public String titlePosition;

    @JSONField(name = "textcolor_popup_title")
    public String dialogTitleTxtColor;

    @JSONField(name = "textcolor_popup_energy")
    public String energyDialogTxtColor;

    /**
     * Raffle button colors use the btncolor_ prefix with default, invalid and selected states, and
     * the field names say lottery where the keys say raffle.
     */
    @JSONField(name = "btncolor_raffle_default")
    public String lotteryBtnColor;

    @JSONField(name = "btncolor_raffle_invalid")
    public String lotteryBtnColorInvalid;

    @JSONField(name = "btncolor_raffle_selected")
    public String lotteryBtnColorF;



}
