/*
 * Builds each float layer kind from its JSON on a Robolectric activity with a 960 x 540 landscape
 * TV screen. It then checks the bound texts, the layout in the window and what the buttons and
 * Back do. The show helper reads the type field and has FloatLayerGenerator make the matching
 * FloatLayer. It then injects the image, URI, UT, exposure and mtop helpers from
 * LegoHelperBinder's ability, and only after that sets data and shows the layer. Tests find
 * follow-up dialogs through ShadowDialog's latest dialog and started links through the
 * application's next started activity.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/**
 * The float layer kinds a page's layer JSON names, built by FloatLayerGenerator and handed the
 * app's helpers as the super-lego page does (showFloatLayer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FloatLayerKindsTest {

    private static FloatLayer show(Activity activity, String json) throws Exception {
        JSONObject data = new JSONObject(json);
        // The type field alone picks the layer class, and the tests assert which class each type
        // yields.
        FloatLayer layer = FloatLayerGenerator.get(data.optString("type"), activity);
        // All five helpers come from the ability LegoHelperBinder returns.
        BinderAbility app = LegoHelperBinder.getAbility();
        layer.setImageLoadV2Helper(app.getImageLoadHelper());
        layer.setUriHandleHelper(app.getUriHandleHelper());
        layer.setUtHelper(app.getUtHelper());
        layer.setExposureSupport(app.getExposureSupport());
        layer.setMtopRequestHelper(app.getMtopRequestHelper());
        // setData comes after every helper is set, and show follows setData.
        layer.setData(data);
        layer.show();
        // Each layer gets 300 ms of idle time before the test sees it.
        Frames.idleFor(300);
        return layer;
    }

    private static String text(Dialog layer, int id) {
        // The found view is cast to TextView. An id absent from the layer gives null here and a
        // NullPointerException on getText.
        return ((TextView) layer.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void benefitLayersFillTheirSlotsFromTheTextList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // textList entries map to slots by position. Entry 0 is the seven-character value and
        // entry 3 the shop name. Entry 2 is an empty object, and benefitext ends up INVISIBLE
        // rather than GONE.
        FloatLayer single = show(activity, "{\"type\":\"float_singlebenefit\",\"textList\":[{\"titleTxt\":\"1234567\"},"
                + "{\"titleTxt\":\"yuan\"},{},{\"titleTxt\":\"Shop A\"}]}");
        assertTrue(single instanceof SingleBenefitLayer);
        assertEquals("Shop A", text(single, R.id.shop_name));
        assertEquals(View.INVISIBLE, single.findViewById(R.id.benefitext).getVisibility());
        // seven characters: three past four, so the value shrinks to 70% of the size that its layout gives it
        TextView value = single.findViewById(R.id.benefitvalue);
        // A freshly inflated copy of the same layout gives the unscaled size, and the tolerance is
        // 0.5 px. For example, a 40 px layout size would have to come out at 28 px plus or minus
        // 0.5.
        TextView laidOut = LayoutInflater.from(activity).inflate(R.layout.venuewares_layer_singlebenefit, null).findViewById(R.id.benefitvalue);
        assertEquals(laidOut.getTextSize() * 0.7f, value.getTextSize(), 0.5f);
        // the card in the middle of the screen, its action button under it
        InWindow.assertInWindow(value);
        InWindow.assertInWindow(single.findViewById(R.id.shop_name));
        // The bottom of the card's float_root must be at or above the top of the action button.
        assertTrue(InWindow.place(single.findViewById(R.id.float_root)).bottom <= InWindow.place(single.findViewById(R.id.action_btn)).top);

        // The second textList entry goes to failmsg. The first entry, Sorry, is not checked.
        FloatLayer none = show(activity, "{\"type\":\"float_nobenefit\",\"textList\":[{\"titleTxt\":\"Sorry\"},{\"titleTxt\":\"All gone\"}]}");
        assertTrue(none instanceof NoBenefitLayer);
        assertEquals("All gone", text(none, R.id.failmsg));

        // Of the three items, shop_card and banner_card become cards and the item of type other
        // gets none, so card_holder ends with two children.
        FloatLayer got = show(activity, "{\"type\":\"float_get_benefit\",\"textList\":[{\"titleTxt\":\"You got\"},"
                + "{\"titleTxt\":\"two\"},{\"titleTxt\":\"cards\"}],\"items\":[{\"type\":\"shop_card\",\"shopName\":\"Tea House\",\"shopExt\":\"Up to 50 yuan off on tea sets\"},{\"type\":\"banner_card\"},{\"type\":\"other\"}]}");
        assertEquals("cards", text(got, R.id.get_benefit_title3));
        LinearLayout cards = got.findViewById(R.id.card_holder);
        assertEquals(2, cards.getChildCount());
        // Only cards after the first get a left margin, so the row starts flush and the spacing
        // sits between cards.
        assertEquals(0, ((LinearLayout.LayoutParams) cards.getChildAt(0).getLayoutParams()).leftMargin);
        assertTrue(((LinearLayout.LayoutParams) cards.getChildAt(1).getLayoutParams()).leftMargin > 0);
        // The shop card's content is inflated as the page's adapter binds it, and its delayed render shows the shop.
        TextView shopName = cards.getChildAt(0).findViewById(R.id.tv_shop_card_shop_name);
        assertEquals("Tea House", shopName.getText().toString());
        assertEquals(View.VISIBLE, shopName.getVisibility());
        // a shop without an icon: its name takes the icon's room (it had a third of the card, two letters)
        assertTrue(shopName.getWidth() > cards.getChildAt(0).getWidth() / 2);
        // its discount line ends inside the card (it ran past the card's right edge)
        assertTrue(InWindow.place(cards.getChildAt(0).findViewById(R.id.shop_ext)).right <= InWindow.place(cards.getChildAt(0)).right);
        // the titles in one line over the cards, both in the middle of the screen (they sat at its top left corner)
        TextView title = got.findViewById(R.id.get_benefit_title);
        InWindow.assertInWindow(title);
        assertTrue(InWindow.shows(cards.getChildAt(0)));
        // An equal top for get_benefit_title and get_benefit_title3 puts the titles on one line.
        assertEquals(InWindow.place(title).top, InWindow.place(got.findViewById(R.id.get_benefit_title3)).top);
        assertTrue(InWindow.place(title).bottom <= InWindow.place(cards).top);
        // 639 px is the screen's centre. At tvdpi the density is 213/160, so 960 dp is 1278 px and
        // half of that is 639, with 20 px of tolerance.
        assertEquals(639, InWindow.place(cards).centerX(), 20);

        // Two items, each with only itemName and amount and no type field.
        FloatLayer multi = show(activity, "{\"type\":\"float_multibenefit\",\"textList\":[{\"titleTxt\":\"Your coupons\"},{\"titleTxt\":\"Use soon\"}],"
                + "\"items\":[{\"itemName\":\"Tea coupon\",\"amount\":\"5\"},{\"itemName\":\"Rice coupon\",\"amount\":\"8\"}]}");
        assertEquals("Your coupons", text(multi, R.id.multi_benefit_title));
        // the two coupons below a top spacer
        assertEquals(3, ((RecyclerView) multi.findViewById(R.id.benefit_list)).getAdapter().getItemCount());
    }

    @Test
    public void jumpLayerButtonWithAShowFloatActionOpensTheNextLayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The action button's action is showFloat, carrying a nested floatLayout that is a
        // complete layer JSON of its own.
        FloatLayer jump = show(activity, "{\"type\":\"float_open_title\",\"textList\":[{\"titleTxt\":\"New for you\"}],"
                + "\"actionButton\":{\"text\":\"See\",\"textColor\":\"#FFFFFF\",\"action\":{\"type\":\"showFloat\","
                + "\"floatLayout\":{\"type\":\"float_nobenefit\",\"textList\":[{\"titleTxt\":\"Next\"},{\"titleTxt\":\"layer\"}]}}}}");
        assertTrue(jump instanceof JumpLayer);
        assertEquals("New for you", text(jump, R.id.txt1));
        jump.findViewById(R.id.action_btn).performClick();
        // The wait is the dialog animation duration from resources plus 100 ms.
        Frames.idleFor(activity.getResources().getInteger(R.integer.venuewares_dialog_animation_duration) + 100);

        // The nested float_nobenefit layer must now be the latest dialog, showing, with its second
        // entry in failmsg, while the jump layer is no longer showing.
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next instanceof NoBenefitLayer);
        assertTrue(next.isShowing());
        assertEquals("layer", text(next, R.id.failmsg));
        assertFalse(jump.isShowing());
    }

    @Test
    public void shopLayerOpensItsLinkAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON has no unit, yet benefitunit still reads 元. action_btn_r stays GONE when there
        // is no minorButton.
        FloatLayer shop = show(activity, "{\"type\":\"float_singlebenefit_shop\",\"textList\":[{\"titleTxt\":\"Shop gift\"},"
                + "{\"titleTxt\":\"20\"},{\"titleTxt\":\"Coupon\"}],\"actionButton\":{\"text\":\"Go\",\"clickUri\":\"zalriria://home?module=shop&shopId=9\"}}");
        assertTrue(shop instanceof ShopBenefitLayer);
        assertEquals("元", text(shop, R.id.benefitunit));
        assertEquals(View.GONE, shop.findViewById(R.id.action_btn_r).getVisibility());
        // Clicking action_btn starts an activity whose data string is the clickUri unchanged, and
        // the layer closes.
        shop.findViewById(R.id.action_btn).performClick();
        Frames.idleFor(100);

        // getNextStartedActivity gives null if nothing was started, so getDataString would then
        // throw.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zalriria://home?module=shop&shopId=9", started.getDataString());
        assertFalse(shop.isShowing());
    }

    @Test
    public void shopLayerWithoutAnActionButtonStillShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without any actionButton, the layer must still show and fill toptitle from the first
        // entry.
        FloatLayer shop = show(activity, "{\"type\":\"float_singlebenefit_shop\",\"textList\":[{\"titleTxt\":\"Shop gift\"},"
                + "{\"titleTxt\":\"20\"},{\"titleTxt\":\"Coupon\"}]}");
        assertTrue(shop.isShowing());
        assertEquals("Shop gift", text(shop, R.id.toptitle));
    }

    @Test
    public void simpleShopLayerWithTwoButtonsShowsTheMainButtonsMessageAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // actionButton's action is showTxtMsg, with txt and a duration given as the string "2".
        // minorButton's action is close.
        FloatLayer shop = show(activity, "{\"type\":\"float_singlebenefit_shop_simple\",\"textList\":[{\"titleTxt\":\"Shop B\"},"
                + "{\"titleTxt\":\"Gift\"},{\"titleTxt\":\"30\"}],"
                + "\"actionButton\":{\"text\":\"Take\",\"action\":{\"type\":\"showTxtMsg\",\"txt\":\"Taken\",\"duration\":\"2\"}},"
                + "\"minorButton\":{\"text\":\"Later\",\"action\":{\"type\":\"close\"}}}");
        assertTrue(shop instanceof ShopBlackLayer);
        // With two buttons, the single action_btn is GONE. The main button is action_btn_l and the
        // minor one is action_btn_r, which shows its text.
        assertEquals(View.GONE, shop.findViewById(R.id.action_btn).getVisibility());
        assertEquals("Later", text(shop, R.id.action_btn_r));
        assertEquals("元", text(shop, R.id.txt4));
        // Clicking the main button shows a UI3Toast carrying the action's txt and closes the
        // layer.
        shop.findViewById(R.id.action_btn_l).performClick();
        Frames.idleFor(100);

        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UI3Toast);
        assertEquals("Taken", ((UI3Toast) toast).getTextView().getText().toString());
        assertFalse(shop.isShowing());
    }

    @Test
    public void simpleShopLayersPlainMinorButtonClosesItWhenClicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // minorButton has text but no action, yet clicking it must still close the layer.
        FloatLayer shop = show(activity, "{\"type\":\"float_singlebenefit_shop_simple\",\"textList\":[{\"titleTxt\":\"Shop B\"},"
                + "{\"titleTxt\":\"Gift\"},{\"titleTxt\":\"30\"}],"
                + "\"actionButton\":{\"text\":\"Go\",\"clickUri\":\"zalriria://home?module=shop&shopId=9\"},"
                + "\"minorButton\":{\"text\":\"Later\"}}");
        assertTrue(shop.isShowing());
        shop.findViewById(R.id.action_btn_r).performClick();
        Frames.idleFor(100);
        assertFalse(shop.isShowing());
    }

    @Test
    public void openLayerShowsItsPictureAndItsCloseButtonClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test checks that commerce_bg is VISIBLE, not that an image was loaded from imgUrl.
        FloatLayer open = show(activity, "{\"type\":\"float_open\",\"imgUrl\":\"http://127.0.0.1/open.png\","
                + "\"actionButton\":{\"text\":\"OK\",\"action\":{\"type\":\"close\"}}}");
        assertTrue(open instanceof OpenLayer);
        assertTrue(open.isShowing());
        assertEquals(View.VISIBLE, open.findViewById(R.id.commerce_bg).getVisibility());
        assertEquals("OK", text(open, R.id.action_btn));
        open.findViewById(R.id.action_btn).performClick();
        Frames.idleFor(100);
        assertFalse(open.isShowing());
    }

    @Test
    public void shopEmptyLayerShowsItsTitlesAndOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // float_twoimage yields ShopEmptyLayer, with the first entry in toptitle and the second in
        // subtitle.
        FloatLayer empty = show(activity, "{\"type\":\"float_twoimage\",\"textList\":[{\"titleTxt\":\"No gifts left\"},"
                + "{\"titleTxt\":\"See the shop\"}],\"actionButton\":{\"text\":\"Go\",\"clickUri\":\"zalriria://home?module=shop&shopId=7\"}}");
        assertTrue(empty instanceof ShopEmptyLayer);
        assertEquals("No gifts left", text(empty, R.id.toptitle));
        assertEquals("See the shop", text(empty, R.id.subtitle));
        // With only an actionButton, action_btn_l is GONE and action_btn takes the click.
        assertEquals(View.GONE, empty.findViewById(R.id.action_btn_l).getVisibility());
        empty.findViewById(R.id.action_btn).performClick();
        Frames.idleFor(100);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zalriria://home?module=shop&shopId=7", started.getDataString());
        assertFalse(empty.isShowing());
    }

    @Test
    public void shopBenefitDescLayerRunsItsCloseBeforeActionOnBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Four entries give the shop name, the coupon word, the value 12.0 and the condition. The
        // value shows as 12, without the .0, and the unit as 元.
        FloatLayer shop = show(activity, "{\"type\":\"float_singlebenefit_shop_desc_simple\",\"textList\":[{\"titleTxt\":\"Shop C\"},"
                + "{\"titleTxt\":\"Coupon\"},{\"titleTxt\":\"12.0\"},{\"titleTxt\":\"Over 99\"}],"
                + "\"actionButton\":{\"text\":\"Take\",\"clickUri\":\"zalriria://home?module=shop&shopId=8\"},"
                + "\"closeBeforeAction\":{\"type\":\"showTxtMsg\",\"txt\":\"Come back soon\",\"duration\":\"2\"}}");
        assertTrue(shop instanceof ShopBenefitLayer1);
        assertEquals("12", text(shop, R.id.benefitvalue));
        assertEquals("元", text(shop, R.id.benefitunit));
        assertEquals("Over 99", text(shop, R.id.benefitdesc));
        // Back runs closeBeforeAction, here a showTxtMsg, so a UI3Toast with its txt appears and
        // the layer closes.
        shop.onBackPressed();
        Frames.idleFor(100);

        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UI3Toast);
        assertEquals("Come back soon", ((UI3Toast) toast).getTextView().getText().toString());
        assertFalse(shop.isShowing());
    }

    @Test
    public void videoAdLayerPlaysItsVideoWithACountdownAndClosesAtItsEndOrOnBack() throws Exception {
        String url = "http://127.0.0.1/ad.mp4";
        // ShadowMediaPlayer is told the URL's media lasts 3000 ms with a preparation delay of 0,
        // so playback can run under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // size is the numeric string "1024". The next test passes one that is not a number.
        FloatLayer ad = show(activity, "{\"type\":\"float_adv\",\"playurl\":\"" + url + "\",\"size\":\"1024\"}");
        assertTrue(ad instanceof VideoAdLayer);
        Frames.idleFor(1000);
        // After 1000 ms of playback, the hint begins with the fixed skip prompt followed by " |".
        assertTrue(text(ad, R.id.hint).startsWith("按【返回键】可跳过广告 |"));
        assertTrue(ad.isShowing());
        // Another 3000 ms passes the 3000 ms media length, so the layer has closed at the video's
        // end.
        Frames.idleFor(3000);
        assertFalse(ad.isShowing());

        // Back skips the next one while it plays
        FloatLayer skipped = show(activity, "{\"type\":\"float_adv\",\"playurl\":\"" + url + "\",\"size\":\"1024\"}");
        // The media info registered above for this URL also serves this second layer.
        Frames.idleFor(1000);
        // Back comes at 1000 ms, before the video's 3000 ms end, and 1000 ms later the layer is
        // closed.
        skipped.onBackPressed();
        Frames.idleFor(1000);
        assertFalse(skipped.isShowing());
    }

    @Test
    public void videoAdLayerWithASizeThatIsNotANumberStreamsItsVideo() throws Exception {
        String url = "http://127.0.0.1/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "1 KB" does not parse as a number, yet the layer must still show and display the skip
        // hint.
        FloatLayer ad = show(activity, "{\"type\":\"float_adv\",\"playurl\":\"" + url + "\",\"size\":\"1 KB\"}");
        Frames.idleFor(1000);
        assertTrue(ad.isShowing());
        assertTrue(text(ad, R.id.hint).startsWith("按【返回键】可跳过广告 |"));
    }
}
