/*
 * Exercises the account screens of the mall app against a MallServer that answers each API path
 * with fixed JSON and records what was asked. Every test starts logged in: the UserInfo singleton
 * gets the name tester and a session, and a credentials cookie is set for the API host. After each
 * test both are cleared and the server is stopped. Tests open a screen, wait with
 * MallServer.waitFor until a condition on the views holds, and click through. They then check the
 * request parameters the server saw, the texts shown, and, with assertInWindow and place, that
 * views lie inside the window in the right order.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.Request;
import com.tv.ott.widget.RefundDetailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The account screens that MyTaobaoActivity opens, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountTest {

    /**
     * A fresh server for each test, so answers and recorded requests never carry over between
     * tests.
     */
    private MallServer server;

    @Before
    public void logIn() throws IOException {
        server = new MallServer();
        // Called for its effect of creating the request singleton with the application context
        // before any screen sends a request.
        Request.getInstance(RuntimeEnvironment.getApplication());
        UserInfo.sharedInstance().name = "tester";
        UserInfo.sharedInstance().topSession = true;
        // The cookie's c1 matches the user_credentials in the account answers below.
        CookieManager.getInstance().setCookie(Constants.HOST, "api_user_credentials=c1");
    }

    @After
    public void logOut() {
        // UserInfo is a process-wide singleton, so without clearing it the next test would start
        // with this login.
        UserInfo.sharedInstance().clearInfo();
        CookieManager.getInstance().removeAllCookies(null);
        server.stop();
    }

    @Test
    public void pendingOrderIsPaidAndItsStatusShown() {
        // A trade waiting for payment; its single order supplies the tea title and the 19.90 shown
        // as ¥19.90.
        String trade = "{\"tid\":\"B9\",\"status\":\"WAIT_BUYER_PAY\",\"payment\":\"19.90\",\"orders\":{\"order\":"
                + "[{\"title\":\"tea\",\"pic_path\":\"/p/1.png\",\"num\":1}]}}";
        // The trade list travels as a JSON string inside data, so each quote of the trade is
        // escaped. The Java literal \\\" puts backslash-quote into the body, and the client must
        // unescape data and parse it a second time.
        String list = "{\\\"trades_huashu_bought_get_response\\\":{\\\"total_results\\\":1,\\\"trades\\\":{\\\"trade\\\":["
                + trade.replace("\"", "\\\"") + "]}}}";
        // One answer per path: the trade list, the creation of payment trade T9, the payment call,
        // and the query that reports PAYMENT_SUCCESS. answer returns the server, so the calls
        // chain.
        server.answer("/api/v1/trade/dyna", "{\"data\":\"" + list + "\"}")
                .answer("/api/v1/trade/to_pay", "{\"status\":0,\"data\":{\"trade_id\":\"T9\"}}")
                .answer("/api/v2/alipay/pay", "{\"data\":{\"status\":\"T\"}}")
                .answer("/api/v2/alipay/pay_query", "{\"data\":{\"status\":\"PAYMENT_SUCCESS\",\"fund_money\":\"balance:19.90\"}}");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class)).setup().get();
        // A view showing 去支付 exists only once the list reply has been parsed and rendered.
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("去支付") != null;
            }
        });
        // Runs 100 ms of main-looper work so layout is done before positions are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The order's card under the tabs: its title, price and pay button.
        assertInWindow(orders.findViewById(R.id.unpayed));
        assertInWindow(MallServer.viewWithText("tea"));
        assertInWindow(MallServer.viewWithText("¥19.90"));
        View payButton = MallServer.viewWithText("去支付");
        assertInWindow(payButton);
        // Strictly below: the button's top lies under the bottom of the unpayed tab.
        assertTrue(place(payButton).top > place(orders.findViewById(R.id.unpayed)).bottom);
        payButton.performClick();
        // Robolectric does not launch started activities itself, so the intent the click produced
        // is taken from the shadow and built by hand.
        OrderConfirmActivity pay = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The pay screen: the item and where it goes beside its picture, the pay button below.
        for (int id : new int[]{R.id.img, R.id.name, R.id.price, R.id.receiver, R.id.shipping_address, R.id.btn}) {
            assertInWindow(pay.findViewById(id));
        }
        assertEquals("tea", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        pay.findViewById(R.id.btn).performClick();
        // The condition holds once the latest dialog's title view has non-empty text.
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                View title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.title);
                return title instanceof TextView && ((TextView) title).getText().length() > 0;
            }
        });
        // The pay request names the trade by its tid B9 from the list, not by the trade_id T9 the
        // server returns.
        assertEquals("B9", server.asked("/api/v1/trade/to_pay").getQueryParameter("tid"));
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("成功付款", ((TextView) result.findViewById(R.id.title)).getText().toString());
        for (int id : new int[]{R.id.title, R.id.price, R.id.ok}) {
            // Each part is looked up inside content_layout, so views with the same ids elsewhere
            // in the dialog are not picked.
            assertInWindow(result.findViewById(R.id.content_layout).findViewById(id));
        }
    }

    @Test
    public void orderDetailPaysAPendingOrderAndSaysPaid() {
        // A status that holds WAIT_BUYER_PAY without being it: the list's 去支付 opens the order's detail.
        String trade = "{\"tid\":\"B7\",\"status\":\"WAIT_BUYER_PAY_PART\",\"payment\":\"19.90\",\"orders\":{\"order\":"
                + "[{\"title\":\"tea\",\"pic_path\":\"/p/1.png\",\"num\":1}]}}";
        String list = "{\\\"trades_huashu_bought_get_response\\\":{\\\"total_results\\\":1,\\\"trades\\\":{\\\"trade\\\":["
                + trade.replace("\"", "\\\"") + "]}}}";
        server.answer("/api/v1/trade/dyna", "{\"data\":\"" + list + "\"}")
                .answer("/api/v1/trade/to_pay", "{\"status\":0,\"data\":{\"trade_id\":\"T7\"}}")
                .answer("/api/v2/alipay/pay", "{\"data\":{\"status\":\"T\"}}")
                .answer("/api/v2/alipay/pay_query", "{\"data\":{\"status\":\"PAYMENT_SUCCESS\",\"fund_money\":\"balance:19.90\"}}");
        Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class)).setup();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("去支付") != null;
            }
        });
        MallServer.viewWithText("去支付").performClick();
        // In the detail, payButton leads on to the payment step, whose button is the view with id
        // cancelButton.
        MallServer.viewWithId(R.id.payButton).performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // A width above zero means that view has been laid out, not just created.
                return MallServer.viewWithId(R.id.cancelButton).getWidth() > 0;
            }
        });
        View pay = MallServer.viewWithId(R.id.cancelButton);
        assertEquals("立即付款", ((TextView) pay).getText().toString());
        InWindow.assertInWindow(pay);
        pay.performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // Again the list's tid, B7, goes to to_pay, while the returned T7 is not the id asked for.
        assertEquals("B7", server.asked("/api/v1/trade/to_pay").getQueryParameter("tid"));
        // The toast uses its own view, so its text is read from toast_message.
        TextView told = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("支付成功", told.getText().toString());
    }

    @Test
    public void accountHomeAsksBeforeLoggingOutAndUnbindsTheBox() {
        server.answer("/api/v1/account/show", "{\"status\":0,\"data\":{\"name\":\"tester\",\"login\":\"tester\","
                        + "\"top_session\":true,\"user_credentials\":\"c1\"}}")
                .answer("/api/v1/account/unbind", "{\"status\":0,\"msg\":\"success\"}");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        final MyTaobaoActivity screen = Robolectric.buildActivity(MyTaobaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTaobaoActivity.class)).setup().get();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // viewWithText is called twice; the first call rules out null before getWidth is
                // read.
                return MallServer.viewWithText("Hi，tester") != null && MallServer.viewWithText("Hi，tester").getWidth() > 0;
            }
        });
        assertInWindow(MallServer.viewWithText("Hi，tester"));
        assertInWindow(MallServer.viewWithText("已买到的宝贝"));
        assertInWindow(MallServer.viewWithText("我的钱包"));
        View logout = screen.findViewById(R.id.optionLogout);
        assertInWindow(logout);
        // Focus starts on the bought-list card, not on logout.
        assertTrue("the first card has the focus", screen.findViewById(R.id.optionBoughtList).isFocused());
        logout.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View stay = MallServer.viewWithText("保持登录");
        assertInWindow(stay);
        assertTrue("staying logged in is the first choice", stay.isFocused());
        View out = MallServer.viewWithText("退出");
        assertInWindow(out);
        out.performClick();
        // The screen finishing is the signal that the unbind answer has come back.
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return screen.isFinishing();
            }
        });
        // The unbind request carries the credentials c1 of the logged-in state.
        assertEquals("c1", server.asked("/api/v1/account/unbind").getQueryParameter("user_credentials"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedOutAccountHomeAsksForAQrLoginAndBackLeavesIt() throws InterruptedException {
        // An empty name and top_session false in the account answer, unlike the values set in
        // logIn, make the home screen ask for a QR login.
        server.answer("/api/v1/account/show", "{\"status\":0,\"data\":{\"name\":\"\",\"login\":\"\",\"avatar\":\"\","
                + "\"top_session\":false,\"alipay_user_id\":null,\"user_credentials\":\"c1\",\"default_address_id\":null}}");
        final MyTaobaoActivity screen = Robolectric.buildActivity(MyTaobaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTaobaoActivity.class)).setup().get();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                View title = MallServer.viewWithText("支付宝登录");
                return title != null && title.getWidth() > 0;
            }
        });
        // The dialog's title, the wallet's steps and its switch and help buttons under the code's place.
        assertInWindow(MallServer.viewWithText("支付宝登录"));
        assertInWindow(MallServer.viewWithText("3. 扫描左边的二维码，确认登录"));
        View code = MallServer.viewWithId(R.id.qrImage);
        View help = MallServer.viewWithText("扫码帮助");
        assertInWindow(help);
        assertInWindow(MallServer.viewWithText("手机淘宝登录"));
        // Greater or equal: the help button's left edge is at or right of the QR image's right
        // edge.
        assertTrue("the buttons are right of the code", InWindow.place(help).left >= InWindow.place(code).right);
        // The dialog opens on its help button; the close button, reached from it, widens to say 关闭.
        View close = MallServer.viewWithId(R.id.closebutton);
        assertTrue(help.hasFocus());
        close.requestFocus();
        // liveFor lets the focus change play out for 300 ms before the widths are compared.
        Frames.liveFor(300);
        // The close button must be wider than its text view, so extra room beyond the word shows
        // that it grew.
        assertTrue(InWindow.shows(close.findViewById(R.id.textView)) && close.getWidth() > close.findViewById(R.id.textView).getWidth());
        // Its help shows a close icon, and RIGHT puts the focus on it with its word.
        help.requestFocus();
        help.performClick();
        Frames.liveFor(500);
        // closeButton with a capital B is a different id from the login dialog's closebutton; this
        // one belongs to the help.
        View helpClose = MallServer.viewWithId(R.id.closeButton);
        assertTrue(InWindow.shows(helpClose.findViewById(R.id.imageView)));
        helpClose.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        Frames.liveFor(300);
        TextView word = (TextView) helpClose.findViewById(R.id.textView);
        assertTrue(helpClose.hasFocus() && InWindow.shows(word) && "关闭".contentEquals(word.getText()));
        // The remote's back leaves the login, and with it the account home.
        View dialog = code.getRootView();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue("no login, no account home", screen.isFinishing());
    }

    @Test
    public void accountHomeLeftBeforeItsAnswerOpensNoLogin() throws InterruptedException {
        server.answer("/api/v1/account/show", "{\"status\":0,\"data\":{\"name\":\"\",\"login\":\"\",\"avatar\":\"\","
                + "\"top_session\":false,\"alipay_user_id\":null,\"user_credentials\":\"c1\",\"default_address_id\":null}}");
        // Built without setup(), with create, start and resume only, so the test can finish and
        // destroy the screen while the account request is still out.
        ActivityController<MyTaobaoActivity> home = Robolectric.buildActivity(MyTaobaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTaobaoActivity.class)).create().start().resume();
        home.get().finish(); // BACK before the account's answer
        home.pause().stop().destroy();
        // Waits until the request has reached the server, so its answer is handled after the
        // screen is gone.
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return server.asked("/api/v1/account/show") != null;
            }
        });
        // One second for any late answer to be handled; the login dialog must still not exist
        // afterwards.
        Frames.liveFor(1000);
        assertEquals(null, MallServer.viewWithText("支付宝登录"));
    }

    @Test
    public void lockStatusShowsTheAccountAndTurnsTheLockOn() {
        server.answer("/api/v2/security_code/lock_off", "{\"status\":0,\"data\":1}")
                .answer("/api/v2/security_code/lock", "{\"status\":0,\"data\":{\"closed\":true}}");
        final SecurityCodeStatusActivity screen = Robolectric.buildActivity(SecurityCodeStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecurityCodeStatusActivity.class)).setup().get();
        final TextView status = (TextView) screen.findViewById(R.id.statusLabel);
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // The label fills in after loading. tester can only come from the name set in
                // logIn, because neither answered path returns it.
                return status.getText().toString().contains("tester");
            }
        });
        assertEquals("您已使用淘宝账号(tester)设置", status.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertInWindow(status);
        View off = screen.findViewById(R.id.closeButton);
        assertInWindow(off);
        // At or below: the off button's top is not above the status label's bottom.
        assertTrue("the buttons are under the account", InWindow.place(off).top >= InWindow.place(status).bottom);
        off.performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return screen.isFinishing();
            }
        });
        // Turning the lock off sends status_off=false as a text parameter.
        assertEquals("false", server.asked("/api/v2/security_code/lock_off").getQueryParameter("status_off"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deliveredOrderShowsItsLogistics() {
        // WAIT_BUYER_CONFIRM_GOODS is the status whose row offers 物流查询.
        String trade = "{\"tid\":\"T9\",\"status\":\"WAIT_BUYER_CONFIRM_GOODS\",\"payment\":\"19.90\",\"orders\":{\"order\":"
                + "[{\"title\":\"tea\",\"pic_path\":\"/p/1.png\",\"num\":1}]}}";
        String list = "{\\\"trades_huashu_bought_get_response\\\":{\\\"total_results\\\":1,\\\"trades\\\":{\\\"trade\\\":["
                + trade.replace("\"", "\\\"") + "]}}}";
        // Unlike the trade list, the logistics answer is a plain JSON object inside data.
        server.answer("/api/v1/trade/dyna", "{\"data\":\"" + list + "\"}")
                .answer("/api/v1/trade/logistics_query", "{\"data\":{\"logistics_trace_search_response\":{"
                        + "\"out_sid\":\"SF100\",\"status\":\"ok\",\"tid\":\"T9\",\"company_name\":\"顺丰\","
                        + "\"trace_list\":{\"transit_step_info\":[{\"status_time\":\"10:00\",\"status_desc\":\"已揽件\"}]}}}}");
        Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class)).setup();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("物流查询") != null;
            }
        });
        View logistics = MallServer.viewWithText("物流查询");
        logistics.performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // The heading joins company_name and out_sid, so 顺丰 and SF100 give 顺丰/运单编号：SF100.
                return MallServer.viewWithText("顺丰/运单编号：SF100") != null;
            }
        });
        // The logistics query names the trade by its tid T9 in the id parameter.
        assertEquals("T9", server.asked("/api/v1/trade/logistics_query").getQueryParameter("id"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertInWindow(MallServer.viewWithText("顺丰/运单编号：SF100"));
        assertInWindow(MallServer.viewWithText("已揽件"));
        assertInWindow(MallServer.viewWithText("10:00"));
    }

    @Test
    public void aRefusedRefundIsNotShownAsSucceeded() {
        // No server is involved: the order is built in memory with one item whose refund_status is
        // SELLER_REFUSE_BUYER.
        OrderInfo info = new OrderInfo();
        OrderInfo.OrderItemInfo item = new OrderInfo.OrderItemInfo();
        item.title = "cup";
        item.pic_path = "/p/2.png";
        item.payment = "9.90";
        item.refund_status = "SELLER_REFUSE_BUYER";
        info.orderItemList = java.util.Collections.singletonList(item);
        RefundDetailDialog dialog = new RefundDetailDialog(RuntimeEnvironment.getApplication());
        // setInfo fills the views directly, so the text can be read without showing the dialog.
        dialog.setInfo(info);
        assertEquals("卖家拒绝退款", ((TextView) dialog.findViewById(R.id.refundStatusInfo)).getText().toString());
    }

    @Test
    public void paidOrderAsksForARefundFromItsDetailAndTheAnswerSaysSubmitted() {
        // Two paid trades: T8 with a full address and item O8 to refund, and T7 whose item already
        // has refund R7 waiting for the seller.
        String trade = "{\"tid\":\"T8\",\"status\":\"WAIT_SELLER_SEND_GOODS\",\"payment\":\"19.90\",\"post_fee\":\"0.00\","
                + "\"receiver_address\":\"文三路1号\",\"receiver_name\":\"张三\",\"receiver_mobile\":\"13800138000\",\"orders\":{\"order\":"
                + "[{\"oid\":\"O8\",\"title\":\"tea\",\"pic_path\":\"/p/1.png\",\"num\":1,\"price\":\"19.90\",\"payment\":\"19.90\","
                + "\"discount_fee\":\"0.00\"}]}}";
        String refunding = "{\"tid\":\"T7\",\"status\":\"WAIT_SELLER_SEND_GOODS\",\"payment\":\"9.90\",\"orders\":{\"order\":"
                + "[{\"oid\":\"O7\",\"title\":\"cup\",\"pic_path\":\"/p/2.png\",\"num\":1,\"payment\":\"9.90\","
                + "\"refund_id\":\"R7\",\"refund_status\":\"WAIT_SELLER_AGREE\"}]}}";
        // The two trades are joined with a comma before escaping, and total_results is 2 to match.
        String list = "{\\\"trades_huashu_bought_get_response\\\":{\\\"total_results\\\":2,\\\"trades\\\":{\\\"trade\\\":["
                + (trade + "," + refunding).replace("\"", "\\\"") + "]}}}";
        server.answer("/api/v1/trade/dyna", "{\"data\":\"" + list + "\"}")
                .answer("/api/v1/refund/apply_for_refund",
                        "{\"data\":{\"refund_createrefundfortv_response\":{\"refund_id\":\"R1\"}}}");
        Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class)).setup();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("退款信息") != null;
            }
        });
        // A refund under way shows its state and amount.
        MallServer.viewWithText("退款信息").performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // WAIT_SELLER_AGREE shows as 退款处理中.
        assertEquals("退款处理中", ((TextView) MallServer.viewWithId(R.id.refundStatusInfo)).getText().toString());
        for (int id : new int[]{R.id.productDetailInfo, R.id.refundStatusInfo, R.id.orderDetailRefundInfo}) {
            assertInWindow(MallServer.viewWithId(id));
        }
        // The other order's detail: its number, address and payment, and the refund that it offers.
        ((View) MallServer.viewWithText("tea").getParent().getParent()).findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The detail's title is 订单号: followed by the tid.
        assertEquals("订单号: T8", ((TextView) MallServer.viewWithId(R.id.dialogRightTitle)).getText().toString());
        for (int id : new int[]{R.id.dialogRightTitle, R.id.orderAddressInfo, R.id.orderDetailProductInfo,
                R.id.orderDetailPayInfo, R.id.payButton, R.id.cancelButton}) {
            assertInWindow(MallServer.viewWithId(id));
        }
        // For this paid order, payButton opens the refund form rather than paying.
        MallServer.viewWithId(R.id.payButton).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The refundable amount is the item's payment, 19.90.
        assertEquals("19.90", ((TextView) MallServer.viewWithId(R.id.orderDetailRefundInfo)).getText().toString());
        for (int id : new int[]{R.id.productDetailInfo, R.id.orderPriceInfo, R.id.orderDetailNumberInfo,
                R.id.orderDetailRefundInfo, R.id.refundButton}) {
            assertInWindow(MallServer.viewWithId(id));
        }
        MallServer.viewWithId(R.id.refundButton).performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The refund is applied for with the item's oid O8, not the trade's tid T8.
        assertEquals("O8", server.asked("/api/v1/refund/apply_for_refund").getQueryParameter("id"));
        TextView told = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("退款申请已提交\n我们将在3天内为您完成退款", told.getText().toString());
    }

    @Test
    public void buyAgainAnsweredAfterTheDetailClosedOpensNothing() throws InterruptedException {
        // A finished trade whose item has num_iid I6, which the product lookup must send.
        String trade = "{\"tid\":\"T6\",\"status\":\"TRADE_FINISHED\",\"payment\":\"9.90\",\"orders\":{\"order\":"
                + "[{\"oid\":\"O6\",\"num_iid\":\"I6\",\"title\":\"cup\",\"pic_path\":\"/p/2.png\",\"num\":1}]}}";
        String list = "{\\\"trades_huashu_bought_get_response\\\":{\\\"total_results\\\":1,\\\"trades\\\":{\\\"trade\\\":["
                + trade.replace("\"", "\\\"") + "]}}}";
        server.answer("/api/v1/trade/dyna", "{\"data\":\"" + list + "\"}")
                .answer("/api/v2/item/to_detail", "{\"data\":{\"id\":\"P6\",\"type\":\"te_jia\"}}");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class)).setup().get();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("cup") != null;
            }
        });
        // Buy again, then back, before either lookup of the product has answered.
        ((View) MallServer.viewWithText("cup").getParent().getParent()).findViewById(R.id.button2).performClick();
        // For a finished order, the detail's payButton reads 再次购买.
        View buy = MallServer.viewWithId(R.id.payButton);
        assertEquals("再次购买", ((TextView) buy).getText().toString());
        buy.performClick();
        // BACK goes out straight after the click and only as a key-up, so the detail closes before
        // the to_detail answer returns.
        buy.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Frames.liveFor(1000);
        // The lookup sends the item's num_iid, I6, under the name tid.
        assertEquals("I6", server.asked("/api/v2/item/to_detail").getQueryParameter("tid"));
        // null means no product page was started after the late answer.
        assertEquals(null, shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void orderTabWithoutABackgroundDimsItsTitleWhenNotSelected() {
        // The tab gets no background, is measured and laid out at 200x50, and is drawn into a
        // bitmap so its drawing code runs as it would on screen.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        com.tv.ott.view.OrderPageTabView tab = new com.tv.ott.view.OrderPageTabView(RuntimeEnvironment.getApplication());
        parent.addView(tab);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 50);
        parent.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 50, android.graphics.Bitmap.Config.ARGB_8888)));
        // 0x88FFFFFF is white at alpha 0x88, which is 136 of 255 or about 53%, the dimmed colour
        // expected for an unselected tab.
        assertEquals(0x88FFFFFF, ((TextView) tab.findViewById(R.id.titleView)).getCurrentTextColor());
    }

    @Test
    public void logisticStepWithoutABackgroundShowsItsDotOnlyWhenSelected() {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        com.tv.ott.view.LogisticStepListItem step = new com.tv.ott.view.LogisticStepListItem(RuntimeEnvironment.getApplication());
        parent.addView(step);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 100);
        // One canvas is drawn twice, before and after selection, and the indicator is checked
        // after each draw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888));
        parent.draw(canvas);
        assertEquals(View.INVISIBLE, step.indicator.getVisibility());
        step.setSelected(true);
        parent.draw(canvas);
        assertEquals(View.VISIBLE, step.indicator.getVisibility());
    }

    /**
     * Returns the visible part of the view in window coordinates, so the comparisons are between
     * what actually shows on screen.
     */
    private static android.graphics.Rect place(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        return shown;
    }
}
