/*
 * Builds the coupon, lyg and dqb promotion activities under Robolectric while a LocalGateway
 * answers their requests with canned JSON, then checks which text and views land inside the
 * window. Setup flags the SDK as started, registers its request delegate and builds the gateway;
 * teardown stops the gateway and resets the flag and the delegate. Each test replaces the answers
 * it needs before building its page, waits until the gateway has been asked, and idles frames so
 * that asynchronous binding can finish. Helpers open the lyg and dqb links, drive a lyg draw and
 * find the floors list. Dialogs opened by clicks are read back through ShadowDialog.
 */
package com.zalriria.android.tvpromotion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The promotion pages ask the gateway on this machine through the request delegate the SDK start registers, and show what it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PromotionScreensTest {

    /**
     * A new gateway is built in every setup, so an answer that a test replaces holds only for that
     * test.
     */
    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // Set by hand because no SDK start runs here; teardown sets it back to false so other test
        // classes see the default.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        SdkDelegateConfig.initInSdk();
        // The answer key is a trailing part of the full API name that the coupon test waits for.
        // The amount 500 is expected back as 5.00, so it is read in hundredths.
        gateway = new LocalGateway().answer("coupon.getBenefitList",
                "{\"benefitList\":[{\"title\":\"Shop coupon\",\"amount\":\"500\",\"rule\":\"over 50\"}]}");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void taobaoCouponsListTheAccountsCoupons() {
        TaobaoCouponActivity page = Robolectric.buildActivity(TaobaoCouponActivity.class).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.wallet.store.coupon.getBenefitList"));
        RecyclerView list = page.findViewById(R.id.rv_coupon_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // A non-empty list must keep the empty-state text hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
        View root = page.getWindow().getDecorView();
        // The amount 500 must appear as 5.00 followed by the escaped unit character, and the rule
        // text must appear unchanged.
        for (String text : new String[] {"Shop coupon", "5.00\u5143", "over 50"}) {
            assertTrue(text, InWindow.shows(InWindow.text(root, text)));
        }
    }

    @Test
    public void taobaoCouponWithAStartTimeButNoEffectiveDaysShowsItsStart() {
        // The coupon sends only a start and an end and no effective-days field, so the page must
        // show the start string with the escaped joining suffix and then the end string.
        gateway.answer("coupon.getBenefitList", "{\"benefitList\":[{\"title\":\"Shop coupon\",\"amount\":\"500\","
                + "\"effectiveTime\":\"2026.12.01\",\"unEffectiveTime\":\"2026.12.31\"}]}");
        TaobaoCouponActivity page = Robolectric.buildActivity(TaobaoCouponActivity.class).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.wallet.store.coupon.getBenefitList"));
        View root = page.getWindow().getDecorView();
        for (String text : new String[] {"2026.12.01 \u81F3 ", "2026.12.31"}) {
            assertTrue(text, InWindow.shows(InWindow.text(root, text)));
        }
    }

    @Test
    public void lygLinkShowsItsActivitysAllowanceAndDrawButtonWhichListsThePrizes() {
        // The user's allowance comes both as the number 880 and as its display text 8.8; the page
        // must show the display text with the unit suffix.
        gateway.answer("hermes.lyg.loadEntry", "{\"id\":\"7\",\"timestamp\":3600,\"user\":{\"allowanceAmount\":\"880\",\"allowanceAmountText\":\"8.8\"},"
                + "\"Activity\":{\"styles\":{\"lottery_wnd_txt_miantitle\":\"Draw a prize\"}},"
                + "\"lotteryItems\":{\"canDraw\":true,\"todayList\":[{\"itemId\":\"1\",\"title\":\"Tea cup\",\"canDraw\":true}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLygActivity.class)
                .setData(Uri.parse("zalririaSDK://tbLyg?activityId=7")).putExtra("activityId", "7");
        SDKLygActivity page = Robolectric.buildActivity(SDKLygActivity.class, intent).setup().get();
        // Any request whose name holds hermes.lyg satisfies this wait, and the entry load is one.
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.lyg"));
        assertTrue(!page.isFinishing());
        View root = page.getWindow().getDecorView();
        for (String text : new String[] {"8.8\u5143", "My prizes", "Rules"}) {
            assertTrue(text, InWindow.shows(InWindow.text(root, text)));
        }
        View draw = page.findViewById(R.id.btn_draw);
        InWindow.assertInWindow(draw);
        // The allowance text must end left of the Draw button's left edge, so the two sit side by
        // side without overlapping.
        assertTrue(InWindow.place(InWindow.text(root, "8.8\u5143")).right < InWindow.place(draw).left);

        // The Draw button opens today's prizes over the page.
        draw.performClick();
        // Half a second lets the prizes dialog open and lay out its cards.
        Frames.idleFor(500);
        View prizes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(InWindow.shows(InWindow.text(prizes, "Draw a prize")));
        RecyclerView cards = prizes.findViewById(R.id.itemList); // the prizes loop: some cards stand at the edges
        // The tea cup may sit in any child of the looping list, so every child is checked and one
        // match is enough.
        boolean shown = false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            shown |= InWindow.shows(InWindow.text(cards.getChildAt(i), "Tea cup"));
        }
        assertTrue(shown);
    }

    /** Opens the lyg link of activity 7, whose today's prizes hold a tea cup, draws the cup and waits for the draw's answer. */
    private void drawTheTeaCup() {
        // Callers register their lotterydraw answer before calling; this entry holds one drawable
        // prize, the tea cup.
        gateway.answer("hermes.lyg.loadEntry", "{\"id\":\"7\",\"Activity\":{\"styles\":{\"win_title\":\"You won\"}},"
                + "\"lotteryItems\":{\"canDraw\":true,\"todayList\":[{\"itemId\":\"1\",\"title\":\"Tea cup\",\"canDraw\":true}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLygActivity.class)
                .setData(Uri.parse("zalririaSDK://tbLyg?activityId=7")).putExtra("activityId", "7");
        SDKLygActivity page = Robolectric.buildActivity(SDKLygActivity.class, intent).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.lyg.loadEntry"));
        // Frames are idled so that the Draw button is bound before it is clicked.
        Frames.idleFor(300);
        page.findViewById(R.id.btn_draw).performClick();
        Frames.idleFor(500);
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
        // Clicking a prize card is what sends the draw request that is awaited next.
        cards.getChildAt(1).performClick();
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.lyg.lotterydraw"));
        // The wait lets the draw's result dialog open, so callers can read it through
        // ShadowDialog.getLatestDialog.
        Frames.idleFor(500);
    }

    @Test
    public void lygDrawThatWinsARealPrizeShowsItInTheWindowAndItsClaimListsTheAddresses() {
        // A REALISTIC prize needs posting, which is why claiming it asks for the address list
        // answered next. The name, value and unit join as Tea cup, 1 and " pcs" into Tea cup1 pcs.
        gateway.answer("hermes.lyg.lotterydraw", "{\"win\":true,\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\",\"benefitName\":\"Tea cup\",\"benefitValue\":\"1\",\"benefitUnit\":\" pcs\"}}")
                .answer("deliver.getAddressList", "{\"addressList\":[{\"deliverId\":\"1\",\"fullName\":\"Lily\",\"mobile\":\"13800000000\","
                        + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"area\":\"Xihu\",\"addressDetail\":\"1 Tea Road\"}]}");
        SdkDelegateConfig.registerUserInfoDelegate(null); // no login step: the claim goes straight on
        drawTheTeaCup();

        // The prize won: its title, name, picture and claim button in the window, no id name as text.
        com.zalriria.android.tvpromotion.dialog.DrawSuccessDialog won = (com.zalriria.android.tvpromotion.dialog.DrawSuccessDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.title, R.id.itemTitle, R.id.itemImage, R.id.action_use}) {
            InWindow.assertInWindow(won.findViewById(id));
        }
        assertTrue(InWindow.shows(InWindow.text(won.getWindow().getDecorView(), "Tea cup1 pcs")));
        assertEquals(null, InWindow.idNameText(won.getWindow().getDecorView()));

        // Claiming a real prize asks where to send it: the account's address in a card inside the window.
        won.getActionBtn().performClick();
        // The claim's address request must reach the gateway before the address card is looked
        // for.
        assertTrue(gateway.toString(), gateway.waitForAsked("deliver.getAddressList"));
        Frames.idleFor(500);
        // The address card opens as a new dialog, read as the latest one once frames are idled.
        View addresses = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String text : new String[] {"Lily", "13800000000", "1 Tea Road"}) {
            assertTrue(text, InWindow.shows(InWindow.text(addresses, text)));
        }
    }

    @Test
    public void lygDrawThatWinsWithoutADeliveryShowsTheDrawsMessage() {
        // A win without a BenefitDeliverDTO leaves the draw's own message as the text the dialog
        // must show.
        gateway.answer("hermes.lyg.lotterydraw", "{\"win\":true,\"message\":\"Come back tomorrow\"}");
        drawTheTeaCup();
        assertTrue(InWindow.shows(InWindow.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Come back tomorrow")));
    }

    @Test
    public void lygClaimAnsweredWithoutADeliveryShowsAClaimError() {
        // The draw carries a receiveId but no value or unit, and the getprize answer has a win but
        // no delivery. The page is then expected to show the escaped claim-error text checked at
        // the end.
        gateway.answer("hermes.lyg.lotterydraw", "{\"win\":true,\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\",\"benefitName\":\"Tea cup\",\"receiveId\":\"9\"}}")
                .answer("hermes.lyg.getprize", "{\"win\":true}");
        SdkDelegateConfig.registerUserInfoDelegate(null); // no login step: the claim goes straight on
        drawTheTeaCup();
        ((com.zalriria.android.tvpromotion.dialog.DrawSuccessDialog) ShadowDialog.getLatestDialog()).getActionBtn().performClick();
        // The claim must send getprize before the error text can show.
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.lyg.getprize"));
        Frames.idleFor(500);
        assertTrue(InWindow.shows(InWindow.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u9886\u53d6\u5f02\u5e38")));
    }

    /** Opens the dqb link of activity 8 and waits for the page to ask for its entry. */
    private SDKDqbActivity openTheDqbLink() {
        // The activity id 8 goes both in the link's query and in an extra, as the lyg helpers do
        // with 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKDqbActivity.class)
                .setData(Uri.parse("zalririaSDK://tbDqb?activityId=8")).putExtra("activityId", "8");
        SDKDqbActivity page = Robolectric.buildActivity(SDKDqbActivity.class, intent).setup().get();
        // Any request whose name holds hermes.dqb satisfies this wait, and the entry load is one.
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.dqb"));
        return page;
    }

    @Test
    public void dqbLinkShowsTheWalletAndTheChosenGoodsBesideTheOthers() {
        StringBuilder goods = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Joins three goods with ids 0 to 2; the comma is skipped before the first so the list
            // stays valid JSON.
            goods.append(i == 0 ? "" : ",").append("{\"itemId\":\"").append(i).append("\",\"title\":\"Tea box ").append(i)
                    .append("\",\"displayPrice\":\"19.90\",\"shopTitle\":\"Tea House\"}");
        }
        // The profile's state text and the awards amount 12.5 must show as written. The item list
        // feeds both the chosen goods view and the goods listed beside it.
        gateway.answer("hermes.dqb.loadEntry", "{\"activity\":{\"id\":\"8\",\"profile\":{\"msg_state_txt\":\"In your wallet\",\"msg_money_txt_color_start\":\"#FFFFE2A8\"}},"
                + "\"awards\":{\"amount\":\"12.5\"},\"mission\":{\"visitTime\":\"10\",\"joinAble\":true},\"user\":{\"isNewUser\":false},\"itemList\":[" + goods + "]}");
        SDKDqbActivity page = openTheDqbLink();
        assertTrue(!page.isFinishing());
        View root = page.getWindow().getDecorView();
        for (String text : new String[] {"In your wallet", "12.5", "Tea box 0", "Tea box 1"}) {
            assertTrue(text, InWindow.shows(InWindow.text(root, text)));
        }
        View chosen = page.findViewById(R.id.detail_goods);
        InWindow.assertInWindow(chosen);
        // The chosen goods must end at or left of where Tea box 1 begins, so it stands apart from
        // the other goods.
        assertTrue(InWindow.place(chosen).right <= InWindow.place(InWindow.text(root, "Tea box 1")).left);

        // The exchange dialog that a completed mission opens: the amount and its buttons in the window.
        com.zalriria.android.tvpromotion.dialog.ExchangeResultDialog exchange = new com.zalriria.android.tvpromotion.dialog.ExchangeResultDialog(page);
        exchange.show();
        // The profile is read from the DataManager singleton, which the page's entry load fills,
        // so this step must follow openTheDqbLink.
        exchange.setType(2, com.zalriria.android.tvpromotion.data.DataManager.getInstance().getDqbProfile());
        com.zalriria.android.tvpromotion.data.Awards awards = new com.zalriria.android.tvpromotion.data.Awards();
        awards.setAmount("12.5");
        exchange.setAwards(awards);
        // Frames let setType and setAwards take effect before the three views are checked inside
        // the window.
        Frames.idleFor(300);
        for (int id : new int[] {R.id.tv_amount, R.id.action_next, R.id.action_receive}) {
            InWindow.assertInWindow(exchange.findViewById(id));
        }
        // Null means no text in the dialog shows a resource id name in place of its content.
        assertEquals(null, InWindow.idNameText(exchange.getWindow().getDecorView()));
    }

    @Test
    public void dqbGoodsPriceSplitsAtTheDecimalPointWhereTheDeviceWritesADecimalComma() {
        // Saved and restored in finally because the default locale is JVM-wide.
        java.util.Locale deviceLocale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // The displayStrPrice 19.90 must still split at its point into 19 and a fraction
            // holding .9, even though the German locale writes decimals with a comma.
            gateway.answer("hermes.dqb.loadEntry", "{\"activity\":{\"id\":\"8\"},\"awards\":{\"amount\":\"12.5\"},\"user\":{\"isNewUser\":false},"
                    + "\"itemList\":[{\"itemId\":\"0\",\"title\":\"Tea box 0\",\"displayStrPrice\":\"19.90\",\"shopTitle\":\"Tea House\"}]}");
            SDKDqbActivity page = openTheDqbLink();
            Frames.idleFor(300);
            View chosen = page.findViewById(R.id.detail_goods);
            for (String text : new String[] {"19", ".9"}) {
                assertTrue(text, InWindow.shows(InWindow.text(chosen, text)));
            }
        } finally {
            java.util.Locale.setDefault(deviceLocale);
        }
    }

    /** Opens the lyg link of activity 7, whose one floor holds ten goods, and scrolls to the floor's end; the observer hears the floors' list from the start. */
    private RecyclerView openTheLygFloorAtItsEnd(RecyclerView.AdapterDataObserver observer) {
        StringBuilder goods = new StringBuilder();
        // Ten goods with ids 100 to 109, each priced 1990, all in the single floor that floorinfo
        // names.
        for (int i = 0; i < 10; i++) {
            goods.append(i == 0 ? "" : ",").append("{\"itemId\":\"").append(100 + i).append("\",\"title\":\"Tea box ").append(i)
                    .append("\",\"price\":\"1990\"}");
        }
        // The entry's todayList is empty; the floorinfo answer gives the floor number 1 and the
        // ten goods.
        gateway.answer("hermes.lyg.loadEntry", "{\"id\":\"7\",\"lotteryItems\":{\"canDraw\":true,\"todayList\":[]}}")
                .answer("lyg.lottery.recommend.floorinfo", "{\"floorNumList\":[\"1\"],\"itemDTOList\":[" + goods + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLygActivity.class)
                .setData(Uri.parse("zalririaSDK://tbLyg?activityId=7")).putExtra("activityId", "7");
        SDKLygActivity page = Robolectric.buildActivity(SDKLygActivity.class, intent).setup().get();
        RecyclerView floors = findFloors(page.getWindow().getDecorView());
        // Registered before floorinfo is awaited, so the observer hears the rows that the first
        // floors add.
        floors.getAdapter().registerAdapterDataObserver(observer);
        assertTrue(gateway.toString(), gateway.waitForAsked("lyg.lottery.recommend.floorinfo"));
        Frames.idleFor(500);
        // Scrolling to the last position binds the cell at the floor's end, where the load-more
        // card is expected.
        floors.scrollToPosition(floors.getAdapter().getItemCount() - 1);
        Frames.idleFor(500);
        return floors;
    }

    /**
     * Checks every bound child for a load-more view; one shown is enough, and a child without one
     * counts as not shown.
     */
    private static boolean loadMoreShown(RecyclerView floors) {
        boolean loadMoreShown = false;
        for (int i = 0; i < floors.getChildCount(); i++) {
            View loadMore = floors.getChildAt(i).findViewById(R.id.loadmore);
            loadMoreShown |= loadMore != null && loadMore.isShown();
        }
        return loadMoreShown;
    }

    @Test
    public void lygFloorWithoutARecommendEntryShowsItsLoadMoreCard() {
        // The floor shows its first eight goods, then the load-more card in the ninth cell.
        assertTrue(loadMoreShown(openTheLygFloorAtItsEnd(new RecyclerView.AdapterDataObserver() { })));
    }

    @Test
    public void lygFloorsTellTheListEachRowTheyAddOrTakeAway() {
        final int[] told = {1}; // the main screen, before any floor
        RecyclerView floors = openTheLygFloorAtItsEnd(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Inserts add to the running total and removals take away from it. The total
                // matches getItemCount only if every change is told as a range.
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        // Starting at 1 for the main screen, the total equals the item count only if no row was
        // added without being told.
        assertEquals("rows told after the first floors", floors.getAdapter().getItemCount(), told[0]);

        // The floors come again, as the wallet's retry gives them, over the shown ones.
        ((com.zalriria.android.tvpromotion.FloorAdapter) floors.getAdapter())
                .setData(com.zalriria.android.tvpromotion.data.DataManager.getInstance().getFloorDataList(), true);
        // Setting the same floors again with true must tell removals and inserts that net to the
        // new count; a plain data-set change would leave this total unchanged, because the
        // observer counts only range events.
        Frames.idleFor(500);
        assertEquals("rows told after the floors came again", floors.getAdapter().getItemCount(), told[0]);
    }

    /**
     * Searches the view tree depth-first for the first LygRecyclerView and returns null when there
     * is none.
     */
    private static RecyclerView findFloors(View view) {
        if (view instanceof com.zalriria.android.tvpromotion.LygRecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findFloors(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dqbGoodsWithoutAPriceShowsNoPriceLeftFromTheGoodsBefore() {
        // The second goods has an empty displayStrPrice, so after the move to it, the first goods'
        // 19 and .9 must not stay on screen.
        gateway.answer("hermes.dqb.loadEntry", "{\"activity\":{\"id\":\"8\"},\"awards\":{\"amount\":\"12.5\"},\"user\":{\"isNewUser\":false},"
                + "\"itemList\":[{\"itemId\":\"1\",\"title\":\"Tea box\",\"displayStrPrice\":\"19.90\",\"shopTitle\":\"Tea House\"},"
                + "{\"itemId\":\"2\",\"title\":\"Rice bowl\",\"displayStrPrice\":\"\",\"shopTitle\":\"Rice House\"}]}");
        SDKDqbActivity page = openTheDqbLink();
        Frames.idleFor(300);
        View chosen = page.findViewById(R.id.detail_goods);
        assertTrue(InWindow.shows(InWindow.text(chosen, "19")));

        // RIGHT on the chosen goods moves on to the next goods, which has no price.
        chosen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        chosen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // A full second lets the move to the next goods finish before the name and price are
        // checked.
        Frames.idleFor(1000);
        assertTrue(InWindow.shows(InWindow.text(chosen, "Rice bowl")));
        for (String text : new String[] {"19", ".9"}) {
            TextView price = InWindow.text(chosen, text);
            // A null lookup and a hidden view both pass, so the old price may be either removed or
            // only hidden.
            assertTrue(text, price == null || !InWindow.shows(price));
        }
    }
}
