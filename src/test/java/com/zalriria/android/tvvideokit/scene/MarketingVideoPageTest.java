package com.zalriria.android.tvvideokit.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.mediaEx.GarvoTraMediaPlayer;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideofun.home.dynamic.video.TVHomeVideoView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.video.TVHomeVideoSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityBannerSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityDetailsSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.equity.TVHomeEquityGoodsSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeGiftSceneView;
import com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopGoodsSceneView;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.scene.video.TVVideoSceneView;
import com.zalriria.android.tvvideokit.view.TVSDKDetailGoodView;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.view.BulletCommentsView;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/**
 * The marketing video page as the market container builds it for a "video_activity" nav page,
 * with the arguments of the page's own link: the video list from the server picks the scenes beside
 * the player; without an answer the page tells the user the channel is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MarketingVideoPageTest {

    private HttpServer server;
    private TVHomeVideoView opened;

    @Test
    public void videoPageOpensAndShowsItsErrorWithoutServer() {
        TVHomeVideoView page = openPage();
        assertNotNull(find(page, TVVideoSceneView.class));
        TextView tip = null;
        long end = SystemClock.uptimeMillis() + 5000;
        // The request fails on its own thread; the page's clock only moves as the test idles it.
        while (tip == null && SystemClock.uptimeMillis() < end) {
            Frames.idleFor(100);
            tip = findText(page, "频道不见了");
            sleep();
        }
        assertNotNull("no error tip", tip);
        assertTrue(tip.isShown());
    }

    /** A red-packet video selects the shop's gift-pack scene and, with no sub-mode, the equity goods (benefit) scene beside the player. */
    @Test
    public void redPacketVideoGetsTheGiftScene() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"11\",\"videoType\":\"video\",\"mode\":\"adc_redpack\",\"title\":\"Red clip\","
                + "\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}",
                "tvlive.activity.getredpackInfo", "{\"isOpened\":true,\"videoPageLeft\":{\"showAllDelivery\":true,\"deliverText\":\"Send all\",\"cardList\":["
                        + "{\"giftTitle\":\"Tea coupon\",\"giftPrice\":\"1250\",\"benefitTag\":\"Gift\",\"benefitType\":\"GARVOTRA_RED\"},"
                        + "{\"giftTitle\":\"Cup shop\",\"giftPrice\":\"850\",\"benefitTag\":\"Shop\",\"benefitType\":\"MULTI_SHOP_RED\"}]}}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 10000;
        while ((find(page, TVHomeGiftSceneView.class) == null || find(page, TVHomeEquityGoodsSceneView.class) == null
                || findText(page, "Cup shop") == null) && System.currentTimeMillis() < end) {
            Frames.idleFor(100);
            sleep();
        }
        assertNotNull(find(page, TVHomeGiftSceneView.class));
        assertNull(find(page, TVHomeShopGoodsSceneView.class));
        assertNotNull(find(page, TVHomeEquityGoodsSceneView.class));
        // The gift cards, left of the video, one under another (tag, title, price), the send-all button under them.
        Frames.idleFor(300);
        View gift = find(page, TVHomeGiftSceneView.class);
        Rect tag = InWindow.place(findText(gift, "Gift")), title = InWindow.place(findText(gift, "Tea coupon")), price = InWindow.place(findText(gift, "12.5"));
        Rect tag2 = InWindow.place(findText(gift, "Shop")), send = InWindow.place(findText(gift, "Send all"));
        assertTrue(tag + " " + title + " " + price + " " + tag2 + " " + send, InWindow.shows(findText(gift, "Tea coupon")) && InWindow.shows(findText(gift, "8.5"))
                && tag.bottom <= title.top && title.bottom <= price.top && price.bottom <= tag2.top && InWindow.place(findText(gift, "Cup shop")).bottom <= send.top
                && send.right <= InWindow.place(find(page, TVVideoSceneView.class)).left);
    }

    /** A live video without a mode gets the shop's goods scene; its chat comes in some seconds after it is chosen and runs over the player. */
    @Test
    public void liveVideoGetsTheGoodsSceneAndShowsItsChat() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"21\",\"videoType\":\"TYPE_LIVE\",\"title\":\"Live now\",\"playUrl\":\"http://127.0.0.1:1/l.m3u8\"}]}",
                "TvLive.queryLiveChat", "{\"barrageList\":[{\"id\":\"9\",\"userNick\":\"Ann\",\"comment\":\"Hello live\",\"gmtCreate\":\"1700000000000\"}]}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 15000;
        while (findText(page, "Hello live") == null && System.currentTimeMillis() < end) {
            Frames.idleFor(200);
            sleep();
        }
        assertNotNull(findText(page, "Hello live"));
        assertNotNull(find(page, TVHomeShopGoodsSceneView.class));
        // The chat runs along the bottom of the video, inside the window.
        Frames.idleFor(100);
        View chat = find(page, BulletCommentsView.class);
        assertTrue(InWindow.place(chat) + " in " + InWindow.place(find(page, TVVideoSceneView.class)), InWindow.shows(chat)
                && InWindow.place(chat).top > InWindow.place(find(page, TVVideoSceneView.class)).centerY());
    }

    /** A video whose pictures are to be previewed gets the equity details scene beside the player. */
    @Test
    public void previewVideoGetsTheEquityDetailsScene() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"31\",\"videoType\":\"video\",\"needQueryPic\":\"true\","
                + "\"title\":\"Preview\",\"playUrl\":\"http://127.0.0.1:1/p.mp4\"}]}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 10000;
        while (find(page, TVHomeEquityDetailsSceneView.class) == null && System.currentTimeMillis() < end) {
            Frames.idleFor(100);
            sleep();
        }
        assertNotNull(find(page, TVHomeEquityDetailsSceneView.class));
        assertNull(find(page, TVHomeEquityGoodsSceneView.class));
    }

    /** A PK message in the live stream's SEI (info 715 from the player) widens the video scene to the PK size. */
    @Test
    public void pkSeiWidensTheVideoScene() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"41\",\"videoType\":\"TYPE_LIVE\",\"title\":\"PK live\",\"playUrl\":\"http://127.0.0.1:1/k.m3u8\"}]}");
        TVHomeVideoView page = openPage();
        Field callbackField = GarvoTraMediaPlayer.class.getDeclaredField("callback");
        callbackField.setAccessible(true);
        IMediaPlayer.ICallback callback = null;
        long end = System.currentTimeMillis() + 10000;
        while (callback == null && System.currentTimeMillis() < end) {
            Frames.idleFor(100);
            sleep();
            TVMediaView media = find(page, TVMediaView.class);
            if (media != null && media.getMediaPlayer() != null) {
                callback = (IMediaPlayer.ICallback) callbackField.get(media.getMediaPlayer());
            }
        }
        assertNotNull("no player started", callback);
        callback.onInfo(715, "{\"bizCode\":\"link_PK\",\"status\":1,\"baseSize\":\"720-1280\",\"items\":[]}");
        Frames.idleFor(100);
        View scene = find(page, TVHomeVideoSceneView.class);
        assertEquals(find(page, TVVideoSceneView.class).getPKShowSize(true, null), scene.getLayoutParams().width);
    }

    /** With the activity's scan config, a live good that carries a code gets its code checked and the scan-to-buy tip over the page. */
    @Test
    public void goodWithCodeShowsTheScanToBuyTip() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"51\",\"videoType\":\"TYPE_LIVE\",\"title\":\"Live shop\",\"playUrl\":\"http://127.0.0.1:1/s.m3u8\"}]}",
                "TvLive.activity.getActivityCustom", "{\"activityId\":\"7\",\"scanQrConfig\":{\"guideText\":\"Scan again\"}}",
                "TvLive.getVideoPublisher", "{\"liveItemList\":[{\"itemId\":\"61\",\"title\":\"Cup\",\"itemQRCode\":\"http://127.0.0.1/q/61\"}]}",
                "TvLive.activity.checkItemQrToken", "{\"itemQRCode\":\"http://127.0.0.1/q/62\",\"tips\":\"Scan to buy\"}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 20000;
        while (findText(page, "Scan to buy") == null && System.currentTimeMillis() < end) {
            Frames.idleFor(200);
            sleep();
        }
        assertNotNull(findText(page, "Scan to buy"));
    }

    /** A live good with an atmosphere shows it (with the price on it) and the buy button under it inside its row, in the window. */
    @Test
    public void liveGoodWithAtmosphereShowsItsPriceAndBuyButtonInItsRow() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"53\",\"videoType\":\"TYPE_LIVE\",\"title\":\"Live shop\",\"playUrl\":\"http://127.0.0.1:1/s.m3u8\"}]}",
                "TvLive.getVideoPublisher", "{\"liveItemList\":[{\"itemId\":\"61\",\"title\":\"Cup\",\"displayPrice\":\"19.90\",\"multipleTagDTO\":"
                        + "{\"tagName\":\"Sale\",\"tagStartBgColor\":\"#FF5000\",\"tagEndBgColor\":\"#FF9000\",\"priceAndDiscountColor\":\"#FFFFFF\"}}]}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 20000;
        while (findText(page, "Sale") == null && System.currentTimeMillis() < end) {
            Frames.idleFor(200);
            sleep();
        }
        Frames.idleFor(200);
        TVSDKDetailGoodView row = find(page, TVSDKDetailGoodView.class);
        View price = row.getAtmosphereView().findViewById(rca.rc.zalriria.R.id.tv_price);
        View buy = row.getRightButton();
        Rect box = InWindow.place(row);
        assertTrue(box + " " + InWindow.place(price) + " " + InWindow.place(buy), InWindow.shows(findText(row, "Sale"))
                && InWindow.shows(price) && InWindow.shows(buy) && box.contains(InWindow.place(price)) && box.contains(InWindow.place(buy)));
    }

    /** A video with the "banner" sub-mode gets the equity banner scene: its title over its text, and the action button below them, in the window. */
    @Test
    public void bannerVideoShowsTheEquityBannerTitleAboveItsButton() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"41\",\"videoType\":\"video\",\"subMode\":\"banner\",\"title\":\"Banner clip\","
                + "\"playUrl\":\"http://127.0.0.1:1/b.mp4\",\"videoExtra\":{\"rightVideoBanner\":{\"titleContent\":\"Big deal\",\"content\":\"Members only\"}}}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Members only");
        Frames.idleFor(300);
        View banner = find(page, TVHomeEquityBannerSceneView.class);
        TextView title = findText(banner, "Big deal");
        TextView text = findText(banner, "Members only");
        View action = banner.findViewById(rca.rc.zalriria.R.id.video_ad_iv_action);
        assertTrue(InWindow.shows(title) && InWindow.shows(text) && InWindow.shows(action));
        assertTrue(InWindow.place(title).bottom <= InWindow.place(text).top);
        assertTrue(InWindow.place(banner) + " " + InWindow.place(title) + " " + InWindow.place(text) + " " + InWindow.place(action), InWindow.place(text).bottom <= InWindow.place(action).top);
    }

    /** A "short_drama" video gets the short-play scene: the collection's name and count above its episodes, in the window. */
    @Test
    public void shortDramaVideoShowsItsEpisodesUnderTheCollectionName() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"e1\",\"videoType\":\"video\",\"mode\":\"short_drama\",\"playUrl\":\"http://127.0.0.1:1/e.mp4\"}]}",
                "video.getShortVideoCollection", "{\"collectionName\":\"Palace\",\"validTotalStr\":\"12 parts\",\"validEpisode\":1,\"videoId\":\"e1\",\"validContentIds\":[\"e1\",\"e2\"],"
                        + "\"shortVideoInfoDTOList\":[{\"id\":\"e1\",\"title\":\"New maid\"},{\"id\":\"e2\",\"title\":\"Letter\"}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Letter");
        Frames.idleFor(300);
        TextView name = findText(page, "Palace");
        TextView first = findText(page, "1 | New maid");
        TextView second = findText(page, "2 | Letter");
        assertTrue(InWindow.shows(name) && InWindow.shows(findText(page, "12 parts")) && InWindow.shows(first) && InWindow.shows(second));
        assertTrue(InWindow.place(name) + " " + InWindow.place(first), InWindow.place(name).bottom <= InWindow.place(first).top);
    }

    /** A gift card whose benefit has no tag text shows no tag badge over it. */
    @Test
    public void giftCardWithoutTagShowsNoTagBadge() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"13\",\"videoType\":\"video\",\"mode\":\"adc_redpack\",\"title\":\"Red clip\","
                + "\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}",
                "tvlive.activity.getredpackInfo", "{\"isOpened\":true,\"videoPageLeft\":{\"cardList\":["
                        + "{\"giftTitle\":\"Tea coupon\",\"giftPrice\":\"1250\",\"benefitType\":\"GARVOTRA_RED\"}]}}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Tea coupon");
        Frames.idleFor(300);
        View card = findText(find(page, TVHomeGiftSceneView.class), "Tea coupon");
        while (card.findViewById(rca.rc.zalriria.R.id.tv_tag_txt) == null) {
            card = (View) card.getParent();
        }
        assertTrue(InWindow.shows(findText(card, "Tea coupon")));
        assertFalse(InWindow.shows(card.findViewById(rca.rc.zalriria.R.id.tv_tag_txt)));
    }

    /** A collection name too long for its line is shrunk down to the smallest title size, and no further. */
    @Test
    public void longCollectionNameIsNotShrunkBelowTheSmallestTitleSize() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"e1\",\"videoType\":\"video\",\"mode\":\"short_drama\",\"playUrl\":\"http://127.0.0.1:1/e.mp4\"}]}",
                "video.getShortVideoCollection", "{\"collectionName\":\"" + "Palace of the forty winters and the long letter home ".repeat(10) + "\",\"validEpisode\":1,\"videoId\":\"e1\","
                        + "\"validContentIds\":[\"e1\"],\"shortVideoInfoDTOList\":[{\"id\":\"e1\",\"title\":\"New maid\"}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "New maid");
        TextView name = findText(page, "Palace of");
        assertTrue(name.getTextSize() + " px", name.getTextSize() >= ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
    }

    /** A "banner" video gets the shop banner scene: the shop's card over the banner's title and text, and its action button below them. */
    @Test
    public void bannerModeVideoShowsTheShopBanner() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"b1\",\"videoType\":\"video\",\"mode\":\"banner\",\"playUrl\":\"http://127.0.0.1:1/b.mp4\","
                + "\"videoExtra\":{\"leftVideoBanner\":{\"titleContent\":\"Tea fair\",\"content\":\"Half price\"},\"shopInfo\":{\"name\":\"Tea House\"}}}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Half price");
        Frames.idleFor(300);
        View banner = find(page, com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopBannerSceneView.class);
        TextView shop = findText(banner, "Tea House");
        TextView title = findText(banner, "Tea fair");
        TextView text = findText(banner, "Half price");
        View action = banner.findViewById(rca.rc.zalriria.R.id.video_ad_iv_action);
        assertTrue(InWindow.shows(shop) && InWindow.shows(title) && InWindow.shows(text) && InWindow.shows(action));
        assertTrue(InWindow.place(shop).bottom <= InWindow.place(title).top && InWindow.place(title).bottom <= InWindow.place(text).top
                && InWindow.place(text).bottom <= InWindow.place(action).top);
    }

    /** An "adc_recommend" video gets the shop ad scene with the recommended goods from the publisher's answer, in the window. */
    @Test
    public void recommendAdVideoShowsTheRecommendedGoods() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"r1\",\"videoType\":\"video\",\"mode\":\"adc_recommend\",\"playUrl\":\"http://127.0.0.1:1/r.mp4\","
                        + "\"videoExtra\":{\"adRecommendId\":\"9\"}}]}",
                "TvLive.getVideoPublisher", "{\"recommendItemList\":[{\"itemId\":\"61\",\"title\":\"Tea cup\",\"displayPrice\":\"19.90\"},"
                        + "{\"itemId\":\"62\",\"title\":\"Teapot\",\"displayPrice\":\"88.00\"}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Teapot");
        Frames.idleFor(300);
        View ad = find(page, com.zalriria.android.tvvideofun.home.dynamic.video.scene.shop.TVHomeShopADSceneView.class);
        TextView first = findText(ad, "Tea cup");
        TextView second = findText(ad, "Teapot");
        assertTrue(InWindow.shows(first) && InWindow.shows(second) && InWindow.place(first).bottom <= InWindow.place(second).top);
    }

    /**
     * With the activity answered, the equity column right of the video lists the benefit cards one under another below
     * its title and countdown, the shop column with the publisher's card left of the video; the cash red card from TvLive.activity.redCard then opens over the column with its amount.
     */
    @Test
    public void benefitCardsAndCashRedCardShowInTheEquityColumn() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"61\",\"videoType\":\"video\",\"title\":\"Tea show\",\"playUrl\":\"http://127.0.0.1:1/t.mp4\"}]}",
                "TvLive.activity.getActivityCustom", "{\"activityId\":\"7\",\"style\":{}}",
                "TvLive.getVideoPublisher", "{\"name\":\"Tea house\"}",
                "TvLive.activity.redCard", "{\"amount\":\"8.88\",\"topTxt\":\"Cash gift\",\"closeBgPic\":\"http://127.0.0.1:1/c.png\",\"closeTime\":1,\"openTime\":30}",
                "TvLive.activity.benefitCardList", "{\"header\":\"Flash deals\",\"countdown\":90,\"list\":[{\"type\":\"reduceItem\",\"title\":\"Green tea\","
                        + "\"leftNum\":\"19.90\",\"midTitle\":\"Coupon\",\"midNum\":\"5\"},{\"type\":\"taobaoKillItem\",\"title\":\"Tea cup\",\"leftNum\":\"39.00\"}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Tea cup");
        Frames.idleFor(500);
        TextView first = findText(page, "Green tea");
        TextView second = findText(page, "Tea cup");
        TextView timer = findText(page, "01:");
        View video = find(page, TVVideoSceneView.class);
        assertTrue(InWindow.place(first) + " " + InWindow.place(second) + " " + InWindow.place(timer),
                InWindow.shows(first) && InWindow.shows(second) && InWindow.shows(timer));
        assertTrue(InWindow.place(first).bottom <= InWindow.place(second).top);
        assertTrue(InWindow.place(video).right <= InWindow.place(first).left);
        // The shop column, with the publisher's card, sits left of the video, clear of the equity column.
        TextView shop = findText(find(page, TVHomeShopGoodsSceneView.class), "Tea house");
        assertTrue(InWindow.place(shop) + " " + InWindow.place(video), InWindow.shows(shop) && InWindow.place(shop).right <= InWindow.place(video).left);
        Frames.idleFor(8000);
        TextView amount = findText(page, "8.88");
        TextView top = findText(page, "Cash gift");
        assertTrue(InWindow.shows(amount) && InWindow.shows(top) && InWindow.place(top).bottom <= InWindow.place(amount).top);
        assertTrue(InWindow.place(video).right <= InWindow.place(amount).left);
    }

    /** A video's publisher with short videos gets the shop scene's "TA的视频" rows: cover at the left, title and duration beside it. */
    @Test
    public void publisherShortVideosShowAsRowsWithCoverTitleAndTime() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"71\",\"videoType\":\"video\",\"title\":\"Tea show\",\"playUrl\":\"http://127.0.0.1:1/t.mp4\"}]}",
                "TvLive.getVideoPublisher", "{\"name\":\"Tea house\",\"shortVideoInfoDTOList\":[{\"id\":\"d1\",\"title\":\"Brewing tips\",\"durationStr\":\"01:20\"}]}");
        TVHomeVideoView page = openPage();
        waitForText(page, "Brewing tips");
        Frames.idleFor(300);
        View row = find(page, com.zalriria.android.tvvideokit.view.TVVideoDetailView.class);
        TextView title = findText(row, "Brewing tips");
        TextView time = findText(row, "01:20");
        View cover = row.findViewById(rca.rc.zalriria.R.id.img_short_play_item);
        assertTrue(InWindow.shows(title) && InWindow.shows(time) && InWindow.shows(cover));
        assertTrue(InWindow.place(cover).right <= InWindow.place(title).left && InWindow.place(title).bottom <= InWindow.place(time).top);
    }

    /** A red-packet video whose gift pack can't be had (getredpackInfo) says so in the page's toast: its tip inside the toast's frame, off its edges. */
    @Test
    public void giftPackErrorShowsInTheToast() throws Exception {
        serve("TvLive.sdk.getVideoList", "{\"list\":[{\"id\":\"12\",\"videoType\":\"video\",\"mode\":\"adc_redpack\",\"title\":\"Red clip\","
                + "\"playUrl\":\"http://127.0.0.1:1/a.mp4\"}]}");
        TVHomeVideoView page = openPage();
        long end = System.currentTimeMillis() + 10000;
        while (find(page.getRootView(), TVShadowToastView.class) == null && System.currentTimeMillis() < end) {
            Frames.idleFor(100);
            sleep();
        }
        Frames.idleFor(300);
        TVShadowToastView toast = find(page.getRootView(), TVShadowToastView.class);
        TextView tip = toast.findViewById(rca.rc.zalriria.R.id.tvMainTip);
        assertTrue(InWindow.shows(tip) && tip.getText().length() > 0);
        // The tip takes the toast's width inside the frame the toast draws (its frame padding in).
        Rect box = InWindow.place(toast);
        Rect text = InWindow.place(tip);
        box.inset(toast.getFramePadding(), toast.getFramePadding());
        assertTrue(box + " " + text, box.contains(text) && text.width() > box.width() / 2);
    }

    /** The gateway answers each named API (pairs of API name and data) and refuses every other one. */
    private void serve(String... apiAndData) throws Exception {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = null;
            for (int i = 0; i < apiAndData.length; i += 2) {
                if (path.contains("/mtop.taobao.garvotra." + apiAndData[i] + "/")) {
                    data = apiAndData[i + 1];
                }
            }
            byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        if (opened != null) {
            opened.handleDestroy();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The page as the market container builds it for a "video_activity" nav page, with the arguments of its own link. */
    private TVHomeVideoView openPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri uri = Uri.parse("zalririaSDK://main?jumpType=autoJump&scene=tvvideo&videoId=11&videoType=live&isFromMarket=1");
        Bundle args = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            args.putString(key, uri.getQueryParameter(key));
        }
        // The market container sets these up before it builds its pages.
        ViewsInit.get().reInit(activity);
        LocalDataUtil.getInstance().reInit(activity);
        TVHomeVideoView page = new TVHomeVideoView(activity);
        page.setArguments(args);
        activity.setContentView(page);
        page.setPageModel(new TVPageModel("1", "video_activity", new HashMap<String, String>(), true,
                "mtop.taobao.garvotra.TvLive.sdk.getVideoList", "1.0"));
        page.handleCreate();
        page.handleShow();
        opened = page;
        return page;
    }

    /** Runs the looper until the page shows a text holding the given one, or 10 s pass. */
    private static void waitForText(View page, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (findText(page, text) == null && System.currentTimeMillis() < end) {
            Frames.idleFor(100);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
