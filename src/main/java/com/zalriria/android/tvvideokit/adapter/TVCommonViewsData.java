/*
 * Turns feed model objects (shop info, tag info, benefit and detail headers, video items, goods
 * and coupon-card info) into the Data objects that the TV view classes render. Each value that
 * changes with view state is wrapped in a StatusData holding separate sleep, focus, wake or other
 * values, and sizes come from dimension resources via ViewsUtil.getDimen. Every overridden build
 * method checks the runtime type of its Object argument and returns null for anything else,
 * including null. The class keeps no fields, so calls are independent. buildLowPriceCouponData
 * reuses buildRebateTag, and buildVideoDetailView chains the two public helpers at the end so that
 * both fill one shared Data.
 */
package com.zalriria.android.tvvideokit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.model.NineActivitySellerCardInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVTagInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVNineCouponCardView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvvideokit.view.TVShortPlayItemView;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmLabelView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rca.rc.zalriria.R;

public class TVCommonViewsData implements TVCompBuilder {

    /**
     * Only a String input yields a title. It is white in the sleep state, with fixed left margin,
     * height and top margin taken from dimension resources. Any other type gives null.
     */
    @Override
    public TVTitleView.Data buildTitleData(Context context, Object data) {
        if (data instanceof String) {
            return new TVTitleView.Data()
                    .setTitle((String) data)
                    .setTitleColor(new StatusData<String>().setSleep("#FFFFFF"))
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_7))
                    .setHeight(ViewsUtil.getDimen(R.dimen.values_dp_32))
                    .setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_10));
        }
        return null;
    }

    /**
     * For a TVShopInfo, builds the shop header card. It has separate default and focus
     * backgrounds, a name and a follower line whose colours change on focus, and an alpha of 0.8
     * asleep that rises to 1 on focus. The "直播中" live label is set only while the shop is live and
     * is null otherwise.
     */
    @Override
    public TVSDKShopTitleView.Data buildShopCardData(Context context, Object data) {
        if (data instanceof TVShopInfo) {
            TVShopInfo shopInfo = (TVShopInfo) data;
            // The follower line depends on live state. A live shop shows its current play count,
            // passed through ViewsUtil.getAdjustNum with "观看" appended. A shop that is not live
            // shows its rank title instead.
            String followerTip = shopInfo.isLive() ? ViewsUtil.getAdjustNum(shopInfo.getCurrentPlayTimes()) + "观看" : shopInfo.getRankTitle();
            TVSDKShopTitleView.Data builder = new TVSDKShopTitleView.Data()
                    .setBackground(new StatusData<Drawable>()
                            .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_default))
                            .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_focus)))
                    .setTitleData(new TVTextView.Data()
                            .setText(new StatusData<String>()
                                    .setSleep(shopInfo.getName()))
                            .setTextColor(new StatusData<String>()
                                    .setSleep("#FFFFFF")
                                    .setFocus("#000000"))
                            .setTextSizePX(new StatusData<Integer>()
                                    .setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14))))
                    .setIconUrl(shopInfo.getProfilePic())
                    .setScoreUrl(shopInfo.getRankImage())
                    .setFollowerTipData(new TVTextView.Data()
                            .setText(new StatusData<String>()
                                    .setSleep(followerTip))
                            .setTextColor(new StatusData<String>()
                                    .setSleep("#80FFFFFF")
                                    .setFocus("#80000000"))
                            .setTextSizePX(new StatusData<Integer>()
                                    .setSleep(ViewsUtil.getDimen(R.dimen.values_dp_12))))
                    .setLiveStatus(shopInfo.isLive() ? "直播中" : null)
                    .setAlpha(new StatusData<Float>().setSleep(0.8f).setFocus(1f));
            // The enter-shop button data is added only when the shop has a click URI. With a null
            // or empty URI the card gets no enter button data at all.
            if (!TextUtils.isEmpty(shopInfo.getClickUri())) {
                builder.setShopEnterData(new TVTextView.Data()
                        .setText(new StatusData<String>().setSleep("进入店铺"))
                        .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14)))
                        .setTextColor(new StatusData<String>().setSleep("#FFFFFF").setFocus("#FFFFFF"))
                        .setBackground(new StatusData<Drawable>()
                                .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_enter_default))
                                .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_enter_focus))));
            }
            // Bottom margin and the join-shop report are applied after the optional button, so
            // cards with and without a click URI end with the same margin and report.
            builder
                    .setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_10))
                    .setReport(shopInfo.getJoinShopReport());
            return builder;
        }
        return null;
    }

    /**
     * txtSize sets the message text size and urlHeight becomes the corner radius of whichever
     * background is built. urlWidth becomes the left and right padding only when a message is
     * shown. paddingTBs becomes the top and bottom padding inside the background drawable.
     */
    @Override
    public TVRebateView.Data buildRebateTag(Context context, Object data, int txtSize, int urlHeight, int urlWidth, int paddingTBs) {
        if (data instanceof TVTagInfo) {
            TVTagInfo tag = (TVTagInfo) data;
            // A tag counts as having a background when either its fill colour or its stroke colour
            // is non-empty.
            boolean showTagBg = !TextUtils.isEmpty(tag.getTagBgColor()) || !TextUtils.isEmpty(tag.getMsgStrokeColor());

            // The message counts as shown only when there is a background and the number text is
            // non-empty. For example, a stroke colour with msgNum "2" gives true. msgNum "2" with
            // neither colour gives false: the text is still set, but no horizontal padding is
            // applied.
            boolean showMsg = showTagBg && !TextUtils.isEmpty(tag.getMsgNum());
            TVRebateView.Data builder = new TVRebateView.Data()
                    .setTxtData(new TVTextView.Data()
                            .setText(new StatusData<String>().setSleep(tag.getMsgNum()))
                            .setTextSizePX(new StatusData<Integer>().setSleep(txtSize))
                            .setTextColor(new StatusData<String>().setSleep(tag.getMsgNumTxtColor())))
                    ;
            // A fill colour produces a solid rounded shape whose radius is urlHeight.
            if (!TextUtils.isEmpty(tag.getTagBgColor())) {
                builder.setBackground(DrawableUtil.Builder.create()
                        .setStartColor(tag.getTagBgColor())
                        .setRadii(urlHeight)
                        .setPadding(0, paddingTBs, 0, paddingTBs)
                        .build());
            }
            // This branch runs after the fill branch, so when both colours are present
            // setBackground is called twice and the transparent, outlined shape is the later call.
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            if (!TextUtils.isEmpty(tag.getMsgStrokeColor())) {
                builder.setBackground(DrawableUtil.Builder.create()
                        .setStartColor(Color.TRANSPARENT)
                        .setStroke(Color.parseColor(tag.getMsgStrokeColor()), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_1))
                        .setRadii(urlHeight)
                        .setPadding(0, paddingTBs, 0, paddingTBs)
                        .build());
            }
            // Example: with urlWidth 4 px and showMsg true the padding is (4, 0, 4, 0), otherwise
            // it is all zero. The tag image URL is set in both cases.
            builder
                    .setTagUrl(tag.getTagImg())
                    .setPadding(showMsg ? urlWidth : 0, 0, showMsg ? urlWidth : 0, 0)
            ;
            return builder;
        }
        return null;
    }

    /**
     * Accepts either a TVBenefitInfo or a TVDetailInfo and maps both to one equity title layout.
     * Any other type, including null, gives null.
     */
    @Override
    public TVEquityTitleView.Data buildEquityTitle(Context context, Object data) {
        if (data instanceof TVBenefitInfo || data instanceof TVDetailInfo) {
            // These defaults stand in for the fields a TVDetailInfo does not carry. That variant
            // supplies only the header, so its image, countdown colour and countdown background
            // stay empty strings and its countdown stays 0.
            String title = "", img = "", countDownColor = "", countDownBg = "";
            int countDown = 0;
            int top = 0;
            if (data instanceof TVBenefitInfo) {
                TVBenefitInfo benefitInfo = (TVBenefitInfo) data;
                title = benefitInfo.getHeader();
                img = benefitInfo.getHeaderImg();
                countDown = benefitInfo.getCountdown();
                countDownColor = benefitInfo.getCountdownColor();
                countDownBg = benefitInfo.getCountdownImg();
            } else if (data instanceof TVDetailInfo) {
                TVDetailInfo detailInfo = (TVDetailInfo) data;
                title = detailInfo.getHeader();
                // Only the detail variant is shifted down, by dp_10 through the title's Y
                // translation. Benefit headers keep a translation of 0.
                top = ViewsUtil.getDimen(R.dimen.values_dp_10);
            }
            // The cash-timer font size, width, top margin and height are fixed resources shared by
            // both variants.
            return new TVEquityTitleView.Data()
                    .setTitle(title)
                    .setTitleImg(img)
                    .setCountDownTime(countDown)
                    .setCountDownColor(countDownColor)
                    .setCountDownBg(countDownBg)
                    .setTitleTransitionY(top)
                    .setCashTimeFontSize(ViewsUtil.getDimen(R.dimen.values_dp_20))
                    .setCashTimerWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_103))
                    .setCashTimeTopMargin(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f10))
                    .setCashTimerHeight(ViewsUtil.getDimen(R.dimen.values_dp_40));
        }
        return null;
    }

    /**
     * For a TVVideoItem, builds a short-play list item. The time and title colours differ across
     * the sleep, focus and wake states, and the title is bold only in focus and wake.
     */
    @Override
    public TVShortPlayItemView.Data buildShortPlayItem(Context context, Object data) {
        if (data instanceof TVVideoItem) {
            TVVideoItem item = (TVVideoItem) data;
            TVShortPlayItemView.Data d = new TVShortPlayItemView.Data()
                    .setId(item.getId())
                    .setTime(item.getDurationStr())
                    .setTimeColor(new StatusData<String>()
                            .setSleep("#80FFFFFF")
                            .setFocus("#80122A40")
                            .setWake("#FF5500"))
                    .setImg(item.getCoverImg())
                    .setTitle(item.getTitle())
                    .setTitleColor(new StatusData<String>()
                            .setSleep("#D9FFFFFF")
                            .setFocus("#122A40")
                            .setWake("#FF5500"))
                    .setTitleBlod(new StatusData<Boolean>()
                            .setSleep(false)
                            .setFocus(true)
                            .setWake(true));
            // The playing flag is only ever set to true here. An item that is not short-playing
            // leaves the flag at whatever value the Data starts with.
            if (item.isShortPlaying()) {
                d.setPlaying(true);
            }
            return d;
        }
        return null;
    }

    /**
     * For a TVGoodInfo, builds the full goods card. It binds request info and debug text, builds
     * one price Data, and styles the card from either the item's style map or its activity-style
     * fields. It then adds the title, top tag, fixed button sizes, an optional atmosphere block,
     * and left and right buttons whose text depends on play and live state.
     */
    @Override
    public TVDetailGoodView.Data buildTVDetailGoodViewItem(Context context, Object data) {
        if (data instanceof TVGoodInfo) {
            TVGoodInfo item = (TVGoodInfo) data;
            TVDetailGoodView.Data d = new TVDetailGoodView.Data();
            // Request info is bound from the item's source and request data before any display
            // fields are set.
            d.bindReqInfo(item.getItemSource(), item.getReqInfo());
            String qrCodeInfo = item.getItemQRCode();
            // keep only the last 40 characters of the QR code for the debug overlay
            String shortQRcode = !TextUtils.isEmpty(qrCodeInfo) && qrCodeInfo.length() > 40 ? qrCodeInfo.substring(Math.max(0, qrCodeInfo.length() - 40)) : qrCodeInfo;
            d.setDebugInfo("ItemId:" + item.getItemId() + "\n" +
                    "ShopId:" + item.getShopId() + "\n" +
                    "SellerId:" + item.getSellerId() + "\n" +
                    "QRCodeInfo:" + shortQRcode);
            // This label object, when present, sets the sleep colour of the price and later feeds
            // the whole atmosphere block. When it is null, the price is white asleep and no
            // atmosphere data is built.
            TVGoodInfo.TVAtmosphereLabelInfo multipleTagDTO = item.getMultipleTagDTO();
            // One price Data object is handed to both the card and the atmosphere data below, so
            // every later change to it, such as size or suffix, is seen through both references.
            TVPriceView.Data price = new TVPriceView.Data()
                    .setHasSymbol(true)
                    .setHasDecimal(true)
                    .setPrefixPlaceholderSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                    .setPriceColor(new StatusData<String>()
                            .setSleep(multipleTagDTO != null
                                    ? multipleTagDTO.getPriceAndDiscountColor() : "#FFFFFF")
                            .setFocus(item.getDisplayPriceTxtColor()))
                    .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_20))
                    .setSuffixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_4))
                    .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_20))
                    .setPriceSize(ViewsUtil.getDimen(R.dimen.values_sp_32))
                    .setPriceBold(true);
            // getDisplayPrice must return non-null, because its length is read below without a
            // check.
            String tempPrice = item.getDisplayPrice();
            // A price suffix, when the item has one, is bold at sp_16 and shifted on Y by the
            // dp_f2 resource.
            if (!TextUtils.isEmpty(item.getDisplayPriceSuffix())) {
                price
                        .setSuffixText(item.getDisplayPriceSuffix())
                        .setSuffixTextSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_sp_16))
                        .setSuffixBold(true)
                        .setSuffixTranY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2));
            }
            // The size is chosen by the character count of the display string and replaces the
            // sp_32 size set above. Under 8 characters gives dp_32, exactly 8 gives dp_30, and 9
            // or more gives dp_32 with no suffix. For example, "1299.00" (7) gets dp_32,
            // "12999.00" (8) gets dp_30, and "129999.00" (9) gets dp_32 with its suffix cleared.
            if (tempPrice.length() < 8) {
                price.setPriceSize(ViewsUtil.getDimen(R.dimen.values_dp_32));
            } else if (tempPrice.length() < 9) {
                price.setPriceSize(ViewsUtil.getDimen(R.dimen.values_dp_30));
            } else {
                price.setPriceSize(ViewsUtil.getDimen(R.dimen.values_dp_32));
                // This clears any suffix set from getDisplayPriceSuffix above, because it runs
                // after that branch.
                price.setSuffixText("");
            }
            price.setPrice(tempPrice);
            d.setPriceData(price);
            // The card has two styling sources. A non-null style map supplies the QR-code and
            // button colours, and otherwise the item's own activity-style colours are used.
            TVGoodInfo.StyleMapInfo styleMap = item.getStyleMap();
            if (styleMap != null) {
                // Asleep, the QR-code area uses a top-to-bottom gradient between the style map's
                // start and end colours. On focus it becomes a plain white fill.
                d.setQRCodeBackground(new StatusData<Drawable>()
                        .setSleep(DrawableUtil.Builder.create()
                                .setStartColor(styleMap.getItemQRCode_bg_start_color())
								.setEndColor(styleMap.getItemQRCode_bg_end_color())
                                .setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
                                .build())
                        .setFocus(DrawableUtil.Builder.create().setStartColor("#FFFFFF").build()));

                // The dp_8 radius is shared by three drawables. The operate drawable and the
                // wake-state button use a radii array that is zero in its first four entries and
                // dp_8 in its last four. The other-state button is rounded on every corner and
                // outlined with a dp_3 white stroke.
                int dimen = ViewsUtil.getDimen(R.dimen.values_dp_8);
                d.setOperateDrawable(new StatusData<Drawable>().setSleep(DrawableUtil.Builder.create().setStartColor(styleMap.getItemQRCode_btn_normal_color()).setRadiiArray(new float[]{0, 0, 0, 0, dimen, dimen, dimen, dimen}).build()));
                d.setBtnBackground(new StatusData<Drawable>()
                        .setWake(DrawableUtil.Builder.create().setStartColor(styleMap.getItemQRCode_btn_focus_color()).setRadiiArray(new float[]{0, 0, 0, 0, dimen, dimen, dimen, dimen}).build())
                        .setOther(DrawableUtil.Builder.create().setStartColor(styleMap.getItemQRCode_btn_selected_color()).setStroke(Color.WHITE, ViewsUtil.getDimen(R.dimen.values_dp_3)).setRadii(dimen).build()));
                // Button text is white in the focus and other states, and the wake colour comes
                // from the style map.
                d.setBtnFontColor(new StatusData<String>().setFocus("#FFFFFF").setWake(styleMap.getItemQRCode_btn_focus_font_color()).setOther("#FFFFFF"));
            } else {
                // Without a style map, the two card backgrounds come from the item's two
                // activity-style colours. The operate drawable becomes a gradient between the
                // activity button start and end colours, using the same zero-then-dp_8 radii
                // pattern. In this branch no QR-code background, button background or button font
                // colour is set.
                d.setBackground(new StatusData<String>()
                        .setSleep(item.getActivityStyleCardBg1()));
                d.setBackground2(new StatusData<String>()
                        .setSleep(item.getActivityStyleCardBg2()));
                d.setOperateDrawable(new StatusData<Drawable>().setSleep(DrawableUtil.Builder.create().setStartColor(item.getActivityStyleButtonColorStart()).setEndColor(item.getActivityStyleButtonColorEnd()).setRadiiArray(new float[]{0, 0, 0, 0, ViewsUtil.getDimen(R.dimen.values_dp_8), ViewsUtil.getDimen(R.dimen.values_dp_8), ViewsUtil.getDimen(R.dimen.values_dp_8), ViewsUtil.getDimen(R.dimen.values_dp_8)}).build()));
            }
            d.setGoodPicUrl(item.getPictureUrl());
            // The goods title wraps to at most two lines at dp_20 and changes colour on focus.
            TVTitleView.Data title = new TVTitleView.Data()
                    .setTitle(item.getTitle())
                    .setTxtSize(ViewsUtil.getDimen(R.dimen.values_dp_20))
                    .setTitleColor(new StatusData<String>()
                            .setSleep("#FFFFFF").setFocus("#122A40"))
                    .setMaxLines(2);
            // A non-empty activity tag image is shown as the only leading theme icon. Its gap,
            // height and Y offset are set only in that case.
            if (!TextUtils.isEmpty(item.getActivityTagBg())) {
                title.setThemeIconList(Collections.singletonList(item.getActivityTagBg()));
                title.setIconGap(ViewsUtil.getDimen(R.dimen.values_dp_4));
                title.setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_20));
                title.setIconOffsetY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2));
            }
            d.setGoodTitle(title);
            String topTag = item.getTag();
            // A good counts as live when its tag text contains "讲解中". A null or empty tag is never
            // live.
            boolean isLiveGood = !TextUtils.isEmpty(topTag) && topTag.contains("讲解中");
            Drawable background = null;
            // A custom tag background is built only for goods that are not live and have a tag
            // colour. It is rounded with dp_6 on all eight radii entries. parseColor throws on a
            // colour string it cannot read.
            if (!TextUtils.isEmpty(item.getTagBgColor()) && !isLiveGood) {
                int tagHeight = ViewsUtil.getDimen(R.dimen.values_dp_6);
                background = DrawableUtil.Builder.create()
                        .setStartColor(Color.parseColor(item.getTagBgColor()))
                        .setRadiiArray(new float[]{tagHeight, tagHeight, tagHeight, tagHeight, tagHeight, tagHeight, tagHeight, tagHeight})
                        .build();
            }
            // Fallback when no custom background was built. Live goods always get the hot tag
            // drawable, even when they carry a tag colour. Other goods without a tag colour get
            // the default tag drawable.
            if (background == null) {
                if (isLiveGood) {
                    background = DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag_hot);
                } else {
                    background = DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_live_goods_tag);
                }
            }
            // An empty tag text falls back to the item's index, so the top tag still shows a
            // value.
            d.setTopTag(TextUtils.isEmpty(topTag) ? item.getIndex() : topTag);
            d.setTopTagDrawable(background);
            // These selected and unselected widths for the left, right and big buttons, the two
            // heights and the two text sizes are fixed resources, the same for every good.
            d.setLeftButtonSelectWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_128))
                    .setLeftButtonUnSelectWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_100))
                    .setRightButtonSelectWidth(ViewsUtil.getDimen(R.dimen.values_dp_158))
                    .setRightButtonUnSelectWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_130))
                    .setBigButtonSelectWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_258)).setBigButtonUnSelectWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_230))
                    .setButtonSelectHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_64))
                    .setButtonUnSelectHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_44))
                    .setSelectTextSize(ViewsUtil.getDimen(R.dimen.values_dp_22))
                    .setUnSelectTextSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));

            // Stays null when the item has no label object. setAtmosphereData then receives null
            // further down.
            TVMultiAtmView.Data atmosphere = null;
            if (multipleTagDTO != null) {
                TVAtmLabelView.Data labelInfo = null;
                // The rebate chips and label are built only when the sub list has at least two
                // entries. With a null list, or one with zero or one entries, labelInfo stays null
                // and the atmosphere block has no label data.
                if (multipleTagDTO.getSubList() != null && multipleTagDTO.getSubList().size() > 1) {
                    List<TVRebateView.Data> subList = new ArrayList<>();
                    for (TVGoodInfo.TVAtmosphereLabelInfo subItem : multipleTagDTO.getSubList()) {
                        int leftPadding = 0;
                        // Chips without a prefix image get a dp_6 left padding in place of the
                        // image. Chips with an image start at 0 left padding.
                        if(TextUtils.isEmpty(subItem.getPrefixTagImg())) {
                            leftPadding = ViewsUtil.getDimen(R.dimen.values_dp_6);
                        }
                        subList.add(new TVRebateView.Data()
                                .setTxtData(new TVTextView.Data()
                                        .setText(new StatusData<String>().setSleep(subItem.getTagName()))
                                        .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14)))
                                        .setBold(new StatusData<Boolean>().setSleep(true))
                                        .setTextColor(new StatusData<String>().setSleep(subItem.getTagTextColor())))
                                .setPadding(leftPadding, ViewsUtil.getDimen(R.dimen.values_dp_4), ViewsUtil.getDimen(R.dimen.values_dp_6), ViewsUtil.getDimen(R.dimen.values_dp_4))
                                .setTagUrl(subItem.getPrefixTagImg())
                                .setUrlHeight(ViewsUtil.getDimen(R.dimen.values_dp_24))
                                .setUrlWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_21))
                                .setIsBold(true)
                                .setBackground(DrawableUtil.Builder.create().setStartColor(subItem.getTagStartBgColor()).setRadii(ViewsUtil.getDimen(R.dimen.values_dp_4)).build())
                        );
                    }
                    // The label content text and colour come from the parent label object. Its
                    // size may range from dp_12 to dp_16 within a width of at most dp_210.
                    labelInfo = new TVAtmLabelView.Data()
                            .setContentColor(multipleTagDTO.getPriceAndDiscountColor())
                            .setContentText(multipleTagDTO.getDiscountText())
                            .setContentMaxTextSize(ViewsUtil.getDimen(R.dimen.values_dp_16))
                            .setContentMinTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                            .setContentMaxWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_210))
                            .setRebateList(subList);
                }
                // The atmosphere block receives the same price Data object as the card, together
                // with the label built above, which may be null.
                atmosphere = new TVMultiAtmView.Data()
                        .setHtmlContent(multipleTagDTO.getHtmlContent())
                        .setBgUrl(multipleTagDTO.getBgUrl())
                        .setBgStartColor(multipleTagDTO.getTagStartBgColor())
                        .setBgEndColor(multipleTagDTO.getTagEndBgColor())
                        .setTypeText(multipleTagDTO.getTagName())
                        .setTypeTextColor(multipleTagDTO.getTagTextColor())
                        .setLineColor(multipleTagDTO.getDashColor())
                        .setAtmLabelViewData(labelInfo)
                        .setPriceData(price);
                // Only the "shihuijia" business type, compared ignoring case, gets the tag image
                // and TinyDuck path, placed at left 0 and top minus dp_14. With the literal on the
                // left, a null business type falls to the else branch, which clears the TinyDuck
                // path.
                if ("shihuijia".equalsIgnoreCase(multipleTagDTO.getItemBusinessType())) {
                    atmosphere
                        .setTingDuckTagPath(multipleTagDTO.getShjImg())
                        .setTinyDuckPath(item.getTinyDuckPath())
                        .setTinyDuckLeft(0)
                        .setTinyDuckTop(-ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14));
                } else {
                    atmosphere.setTinyDuckPath(null);
                }
            }
            // The right button text has a separate value per state: normal text asleep, focus text
            // on focus, and select text in the other state.
            TVTextView.Data rightData = new TVTextView.Data()
                    .setText(new StatusData<String>()
                            .setSleep(item.getBtnConfirmNormalText())
                            .setFocus(item.getBtnConfirmFocusText())
                            .setOther(item.getBtnConfirmSelectText()))
                    .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18)))
                    .setTextColor(new StatusData<String>().setSleep("#FFFFFF"));
            // A left button is built only when the item has a play URL. Its label follows live and
            // playing state: live and playing gives "回放中", live only gives "看讲解", playing only
            // gives "播放中", and neither gives "看视频".
            if (!TextUtils.isEmpty(item.getPlayUrl())) {
                TVTextView.Data tvLeftData = new TVTextView.Data()
                        .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18)))
                        .setTextColor(new StatusData<String>().setSleep("#FFFFFF"));
                if (item.isLiveStatus()) {
                    if (item.isPlaying()) {
                        tvLeftData.setText(new StatusData<String>().setSleep("回放中"));
                    } else {
                        tvLeftData.setText(new StatusData<String>().setSleep("看讲解"));
                    }
                } else {
                    if (item.isPlaying()) {
                        tvLeftData.setText(new StatusData<String>().setSleep("播放中"));
                    } else {
                        tvLeftData.setText(new StatusData<String>().setSleep("看视频"));
                    }
                }
                d.setTvLeftData(tvLeftData);
                d.setLiveGoods(item.isLiveStatus());
            } else {
                // Without a play URL there is no left button data, and the right button text grows
                // from dp_18 to dp_20.
                rightData.setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_20)));
            }
            d.setTvRightData(rightData);
            d.setItemType(item.getItemType());
            // Highlights are set only when the item's rights are non-null, in a colour that
            // changes on focus.
            if (item.getItemRights() != null) {
                d.setGoodHighlights(item.getItemRights())
                        .setGoodHighlightsColor(new StatusData<String>().setSleep("#FFE2B6").setFocus("#CF6400"));
            }
            // Unlike the short-play builder, the playing flag is set from isPlaying in every case,
            // so false is written explicitly.
            d.setPlaying(item.isPlaying());
            d.setReportMap(item.getReportMap());
            d.setAtmosphereData(atmosphere);
            // The card receives the full QR code string. Only the debug text uses the shortened
            // form.
            d.setQrCodeContent(item.getItemQRCode());
            d.setQrCodeIcon(item.getItemQRCodeIcon());
            return d;
        }
        return null;
    }

    /**
     * For a TVShopInfo, builds the title card with a bold white dp_24 name, a 40 by 40 dp icon and
     * fixed margins. Its text has no focus variant.
     */
    @Override
    public TVDaRenTitleView.Data buildDaRenTitleCardData(Context context, Object data) {
        if (data instanceof TVShopInfo) {
            TVShopInfo shopInfo = (TVShopInfo) data;
            return new TVDaRenTitleView.Data()
                    .setTvTitleData(new TVTextView.Data()
                            .setText(new StatusData<String>().setSleep(shopInfo.getName()))
                            .setTextColor(new StatusData<String>().setSleep("#FFFFFF"))
                            .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(R.dimen.values_dp_24)))
                            .setBold(new StatusData<Boolean>().setSleep(true)))
                    .setIconUrl(shopInfo.getProfilePic())
                    .setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_40))
                    .setIconWidth(ViewsUtil.getDimen(R.dimen.values_dp_40))
                    .setTopMargin(ViewsUtil.getDimen(R.dimen.values_dp_20))
                    .setLeftMargin(ViewsUtil.getDimen(R.dimen.values_dp_6))
                    .setRightMargin(ViewsUtil.getDimen(R.dimen.values_dp_6))
                    ;
        }
        return null;
    }

    /**
     * Builds the same title, icon, rank image, follower line, live label and alpha as
     * buildShopCardData, but without the card background or the enter-shop button. Margin and
     * report are set the same way.
     */
    @Override
    public TVSDKShopTitleView.Data buildLiveDaRenTitleCardData(Context context, Object data) {
        if (data instanceof TVShopInfo) {
            TVShopInfo shopInfo = (TVShopInfo) data;
            // This uses the same live-dependent rule as the shop card: play count plus "观看" while
            // live, and rank title otherwise.
            String followerTip = shopInfo.isLive() ? ViewsUtil.getAdjustNum(shopInfo.getCurrentPlayTimes()) + "观看" : shopInfo.getRankTitle();
            TVSDKShopTitleView.Data builder = new TVSDKShopTitleView.Data()
                    .setTitleData(new TVTextView.Data()
                            .setText(new StatusData<String>()
                                    .setSleep(shopInfo.getName()))
                            .setTextColor(new StatusData<String>()
                                    .setSleep("#FFFFFF")
                                    .setFocus("#000000"))
                            .setTextSizePX(new StatusData<Integer>()
                                    .setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14))))
                    .setIconUrl(shopInfo.getProfilePic())
                    .setScoreUrl(shopInfo.getRankImage())
                    .setFollowerTipData(new TVTextView.Data()
                            .setText(new StatusData<String>()
                                    .setSleep(followerTip))
                            .setTextColor(new StatusData<String>()
                                    .setSleep("#80FFFFFF")
                                    .setFocus("#80000000"))
                            .setTextSizePX(new StatusData<Integer>()
                                    .setSleep(ViewsUtil.getDimen(R.dimen.values_dp_12))))
                    .setLiveStatus(shopInfo.isLive() ? "直播中" : null)
                    .setAlpha(new StatusData<Float>().setSleep(0.8f).setFocus(1f));
            builder.setBottomMargin(ViewsUtil.getDimen(R.dimen.values_dp_10));
            builder.setReport(shopInfo.getJoinShopReport());
            return builder;
        }
        return null;
    }

    /**
     * For a TVBenefitInfo.TVBenefitItemInfo, builds a low-price coupon. The item's left number
     * becomes the price, and the colours and images are taken directly from the item.
     */
    @Override
    public TVLowPriceCouponView.Data buildLowPriceCouponData(Context context, Object data) {
        if (data instanceof TVBenefitInfo.TVBenefitItemInfo) {
            TVBenefitInfo.TVBenefitItemInfo itemInfo = (TVBenefitInfo.TVBenefitItemInfo) data;
            TVLowPriceCouponView.Data lowPrice = new TVLowPriceCouponView.Data()
                    .setTitle(itemInfo.getTitle())
                    .setPrice(itemInfo.getLeftNum())
                    .setLeftUnit(itemInfo.getLeftUnit())
                    .setMidNum(itemInfo.getMidNum())
                    .setMidTitle(itemInfo.getMidTitle())
                    .setMidNumTextColor(itemInfo.getMidNumTextColor())
                    .setPriceColor(itemInfo.getLeftNumTextColor())
                    .setLeftImgUrl(itemInfo.getPic())
                    .setActionBgUrl(itemInfo.getNumBgImg());
            // Stays null when the item has no tag, and in that case setTagInfo is never called.
            TVRebateView.Data rebateTag = null;
            if (itemInfo.getItemTag() != null) {
                TVTagInfo tag = itemInfo.getItemTag();
                // The tag goes through buildRebateTag with text at dp_12, a dp_3_5 corner radius,
                // dp_4 side padding when a message shows, and zero vertical padding. For a
                // TVTagInfo argument, buildRebateTag always returns a non-null Data.
                rebateTag = buildRebateTag(context, tag, ViewsUtil.getDimen(R.dimen.values_dp_12), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_3_5), ViewsUtil.getDimen(R.dimen.values_dp_4), 0);
                if (null != rebateTag) {
                    // When the tag has an image, the padding is replaced by (0, 0, dp_4, 0)
                    // regardless of what showMsg produced. Without an image, the padding from
                    // buildRebateTag stays.
                    if (!TextUtils.isEmpty(tag.getTagImg())) {
                        rebateTag.setPadding(0, 0, ViewsUtil.getDimen(R.dimen.values_dp_4), 0);
                    }
                    // HTML data from getMsgNum2 is added alongside the plain msgNum text that
                    // buildRebateTag already set.
                    rebateTag.setHtmlData(tag.getMsgNum2());
                }
            }
            if (rebateTag != null) {
                lowPrice.setTagInfo(rebateTag);
            }
            // The refresh flag, item id and click URI are copied in every case, whether or not a
            // tag exists.
            lowPrice.setRefresh(itemInfo.isRefresh());
            lowPrice.setItemId(itemInfo.getItemId());
            lowPrice.setJumpUrl(itemInfo.getClickUri());
            return lowPrice;
        }
        return null;
    }

    /**
     * For a TVVideoItem, fills one Data in two passes: first the video fields, then the goods
     * fields from the video's embedded goods info when it has one. A video without goods yields a
     * Data with only the video fields set.
     */
    @Override
    public TVVideoDetailView.Data buildVideoDetailView(Context context, Object data) {
        if (data instanceof TVVideoItem) {
            TVVideoDetailView.Data d = new TVVideoDetailView.Data();
            TVVideoItem videoItem = (TVVideoItem) data;
            d = buildTVVideoDetailViewVideo(context, d, videoItem);
            TVGoodInfo goodItem = videoItem.getItemInfoDTO();
            if (goodItem != null) {
                d = buildTVVideoDetailViewGoods(context, d, goodItem);
            }
            return d;
        }
        return null;
    }

    /**
     * For a TVShopInfo, builds the author card with the same default and focus backgrounds as the
     * shop card. Any other input returns null at once.
     */
    @Override
    public TVAuthorCardView.Data buildAuthorView(Context context, Object data) {
        if (!(data instanceof TVShopInfo)) {
            return null;
        }
        TVShopInfo shopInfo = (TVShopInfo) data;
        TVAuthorCardView.Data d = new TVAuthorCardView.Data();
        d.background(new StatusData<Drawable>()
                .setSleep(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_default))
                .setFocus(DrawableUtil.getDrawable(R.drawable.tvvideokit_bg_shop_focus))
        );
        // The live flag and the fixed "直播" label are both always supplied, whether or not the shop
        // is live.
        d.live(shopInfo.isLive());
        d.liveTxt("直播");
        d.icon(shopInfo.getProfilePic());
        // The card can take focus only when the shop has a non-empty click URI.
        d.canFocus(!TextUtils.isEmpty(shopInfo.getClickUri()));
        d.title(new TVTextView.Data()
                .setText(new StatusData<String>()
                        .setSleep(shopInfo.getName())
                )
                .setTextColor(new StatusData<String>()
                        .setSleep("#CCFFFFFF")
                        .setFocus("#000000")
                )
                .setTextSizePX(new StatusData<Integer>()
                        .setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18))
                )
        );
        // The viewer line needs all three conditions: the shop is live, and its play count is
        // non-empty and not the string "0". For example, a live shop with "0" or "" gets no line.
        // A live shop with "12000" gets getAdjustNum of that count plus "观看".
        if (!TextUtils.isEmpty(shopInfo.getCurrentPlayTimes())
                && !TextUtils.equals("0", shopInfo.getCurrentPlayTimes())
                && shopInfo.isLive()) {
            d.setLiveNumData(new TVTextView.Data()
                    .setTextColor(new StatusData<String>()
                            .setSleep("#80FFFFFF")
                            .setFocus("#80000000")
                    )
                    .setTextSizePX(new StatusData<Integer>()
                            .setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14))
                    )
                    .setText(new StatusData<String>()
                            .setSleep(ViewsUtil.getAdjustNum(shopInfo.getCurrentPlayTimes()) + "观看")
                    ));
        }
        return d;
    }

    /**
     * For a NineActivitySellerCardInfo, copies the shop name and coupon text fields into the card
     * Data, then applies optional style overrides.
     */
    @Override
    public TVNineCouponCardView.Data buildNiceCouponCardView(Context context, Object data) {
        if (!(data instanceof NineActivitySellerCardInfo)) {
            return null;
        }
        NineActivitySellerCardInfo nineActivitySellerCardInfo = (NineActivitySellerCardInfo) data;
        TVNineCouponCardView.Data d = new TVNineCouponCardView.Data()
                .setShop_name(nineActivitySellerCardInfo.getShopName())
                .setCoupon_info(nineActivitySellerCardInfo.getCouponInfo())
                .setCoupon_info_unit(nineActivitySellerCardInfo.getCouponInfoUnit())
                .setCoupon_des(nineActivitySellerCardInfo.getCouponDes())
                .setCoupon_time(nineActivitySellerCardInfo.getCouponTime());
        NineActivitySellerCardInfo.Style style = nineActivitySellerCardInfo.getStyle();
        // Each style value is copied only when TVUtils.isNotEmpty accepts it. A null style, or an
        // empty field, leaves that value in the Data untouched.
        if (style != null) {
            if (TVUtils.isNotEmpty(style.getNine_coupon_apk_bg())) {
                d.setCoupon_bg(style.getNine_coupon_apk_bg());
            }
            if (TVUtils.isNotEmpty(style.getNine_coupon_btn_txt())) {
                d.setCoupon_btn_txt(style.getNine_coupon_btn_txt());
            }
            if (TVUtils.isNotEmpty(style.getBtn_txt_color())) {
                d.setBtn_txt_color(style.getBtn_txt_color());
            }
            if (TVUtils.isNotEmpty(style.getBtn_bg())) {
                d.setBtn_bg(style.getBtn_bg());
            }
            if (TVUtils.isNotEmpty(style.getNine_coupon_shop_txt_color())) {
                d.setNine_coupon_shop_txt_color(style.getNine_coupon_shop_txt_color());
            }
            if (TVUtils.isNotEmpty(style.getNine_coupon_rule_txt_color())) {
                d.setNine_coupon_rule_txt_color(style.getNine_coupon_rule_txt_color());
            }
        }
        return d;
    }

    /**
     * Writes the video fields into the given Data and returns the same object so calls can be
     * chained. A null video returns the Data unchanged. The colours and boldness match
     * buildShortPlayItem.
     */
    public TVVideoDetailView.Data buildTVVideoDetailViewVideo(Context context, TVVideoDetailView.Data data, TVVideoItem videoItem) {
        if (videoItem == null) {
            return data;
        }
        data.setVideoId(videoItem.getId())
                .setVideoTime(videoItem.getDurationStr())
                .setVideoTimeColor(new StatusData<String>()
                        .setSleep("#80FFFFFF")
                        .setFocus("#80122A40")
                        .setWake("#FF5500"))
                .setVideoImg(videoItem.getCoverImg())
                .setVideoTitle(videoItem.getTitle())
                .setVideoTitleColor(new StatusData<String>()
                        .setSleep("#D9FFFFFF")
                        .setFocus("#122A40")
                        .setWake("#FF5500"))
                .setVideoTitleBlod(new StatusData<Boolean>()
                        .setSleep(false)
                        .setFocus(true)
                        .setWake(true));
        // As in the short-play item, the playing flag is only ever set to true here.
        if (videoItem.isShortPlaying()) {
            data.setPlaying(true);
        }
        data.setDarenClickReport(videoItem.getDarenClickReport());
        return data;
    }

    /**
     * Writes the goods fields into the given Data and returns the same object. A null good returns
     * it unchanged. The price sleep colour comes from the label object when present and is white
     * otherwise, with a base price size of sp_36.
     */
    public TVVideoDetailView.Data buildTVVideoDetailViewGoods(Context context, TVVideoDetailView.Data data, TVGoodInfo goodItem) {
        if (goodItem == null) {
            return data;
        }
        TVGoodInfo.TVAtmosphereLabelInfo multiTag = goodItem.getMultipleTagDTO();
        TVPriceView.Data price = new TVPriceView.Data()
                .setHasSymbol(true)
                .setHasDecimal(true)
                .setPrefixPlaceholderSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2))
                .setPriceColor(new StatusData<String>()
                        .setSleep(multiTag != null
                                ? multiTag.getPriceAndDiscountColor() : "#FFFFFF")
                        .setFocus(goodItem.getDisplayPriceTxtColor()))
                .setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_20))
                .setSuffixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_4))
                .setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_20))
                .setPriceSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_sp_36))
                .setPriceBold(true);
        // Display text containing "到手价" is split at the first occurrence. For example, "59.9到手价"
        // gives price "59.9" and suffix "到手价" at sp_12, not bold. "59.9到手价起" also gives "59.9"
        // with the same suffix, dropping the trailing text. Text without the marker is used whole.
        if (!TextUtils.isEmpty(goodItem.getDisplayPrice()) && goodItem.getDisplayPrice().contains("到手价")) {
            price.setPrice(goodItem.getDisplayPrice().substring(0, goodItem.getDisplayPrice().indexOf("到手价")))
                    .setSuffixText("到手价").setSuffixTextSize(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_sp_12)).setSuffixBold(false);
        } else {
            price.setPrice(goodItem.getDisplayPrice());
        }
        data.setPriceData(price);
        data.setGoodId(goodItem.getItemId());
        // The title uses the same two-line setup and optional activity icon as the goods card
        // builder.
        TVTitleView.Data title = new TVTitleView.Data()
                .setTitle(goodItem.getTitle())
                .setTxtSize(ViewsUtil.getDimen(R.dimen.values_dp_20))
                .setTitleColor(new StatusData<String>()
                        .setSleep("#FFFFFF").setFocus("#122A40"))
                .setMaxLines(2);
        if (!TextUtils.isEmpty(goodItem.getActivityTagBg())) {
            title.setThemeIconList(Collections.singletonList(goodItem.getActivityTagBg()));
            title.setIconGap(ViewsUtil.getDimen(R.dimen.values_dp_4));
            title.setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_20));
            title.setIconOffsetY(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_f2));
        }
        data.setGoodTitleData(title);
        data.setGoodPicUrl(goodItem.getPictureUrl());
        TVMultiAtmView.Data atmosphere = null;
        if (multiTag != null) {
            TVAtmLabelView.Data labelInfo = null;
            // The chip rule matches the goods card: built only for two or more sub-entries, with
            // dp_6 left padding when there is no prefix image. Here the chips set no bold flags.
            if (multiTag.getSubList() != null && multiTag.getSubList().size() > 1) {
                List<TVRebateView.Data> subList = new ArrayList<>();
                for (TVGoodInfo.TVAtmosphereLabelInfo subItem : multiTag.getSubList()) {
                    int leftPadding = 0;
                    if(TextUtils.isEmpty(subItem.getPrefixTagImg())) {
                        leftPadding = ViewsUtil.getDimen(R.dimen.values_dp_6);
                    }
                    subList.add(new TVRebateView.Data()
                            .setTxtData(new TVTextView.Data()
                                    .setText(new StatusData<String>().setSleep(subItem.getTagName()))
                                    .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14)))
                                    .setTextColor(new StatusData<String>().setSleep(subItem.getTagTextColor())))
                            .setPadding(leftPadding, ViewsUtil.getDimen(R.dimen.values_dp_4), ViewsUtil.getDimen(R.dimen.values_dp_6), ViewsUtil.getDimen(R.dimen.values_dp_4))
                            .setTagUrl(subItem.getPrefixTagImg())
                            .setUrlHeight(ViewsUtil.getDimen(R.dimen.values_dp_24))
                            .setUrlWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_21))
                            .setBackground(DrawableUtil.Builder.create().setStartColor(subItem.getTagStartBgColor()).setRadii(ViewsUtil.getDimen(R.dimen.values_dp_4)).build())
                    );
                }
                labelInfo = new TVAtmLabelView.Data()
                        .setContentColor(multiTag.getPriceAndDiscountColor())
                        .setContentText(multiTag.getDiscountText())
                        .setContentMaxTextSize(ViewsUtil.getDimen(R.dimen.values_dp_16))
                        .setContentMinTextSize(ViewsUtil.getDimen(R.dimen.values_dp_12))
                        .setContentMaxWidth(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_210))
                        .setRebateList(subList);
            }
            atmosphere = new TVMultiAtmView.Data()
                    .setHtmlContent(multiTag.getHtmlContent())
                    .setBgUrl(multiTag.getBgUrl())
                    .setBgStartColor(multiTag.getTagStartBgColor())
                    .setBgEndColor(multiTag.getTagEndBgColor())
                    .setTypeText(multiTag.getTagName())
                    .setTypeTextColor(multiTag.getTagTextColor())
                    .setLineColor(multiTag.getDashColor())
                    .setAtmLabelViewData(labelInfo)
                    .setPriceData(price);
            // This mirrors the goods card's business-type check, but the TinyDuck top offset here
            // is minus dp_12 rather than minus dp_14.
            if ("shihuijia".equalsIgnoreCase(multiTag.getItemBusinessType())) {
                atmosphere
                    .setTingDuckTagPath(multiTag.getShjImg())
                    .setTinyDuckPath(goodItem.getTinyDuckPath())
                    .setTinyDuckLeft(0)
                    .setTinyDuckTop(-ViewsUtil.getDimen(R.dimen.values_dp_12));
            } else {
                atmosphere.setTinyDuckPath(null);
            }
        }
        // The right button always reads "马上抢" at dp_18 in white. This helper sets no left button
        // data.
        data.setTvRightData(new TVTextView.Data()
                .setText(new StatusData<String>().setSleep("马上抢"))
                .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18)))
                .setTextColor(new StatusData<String>().setSleep("#FFFFFF")));
        data.setAtmosphereData(atmosphere);
        data.setItemType(goodItem.getItemType());
        // The goods report and the report map are copied last. Both come straight from the good,
        // with no checks applied.
        data.setGoodReport(goodItem.getReport());
        data.setReportMap(goodItem.getReportMap());
        return data;
    }

}
