package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/**
 * Each native screen opens from the intent that its route builds and stays up with its own
 * loading or error state while no server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ScreensTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // MyApplication initialises Fresco on a thread of its own; its views need it done.
        for (int i = 0; i < 100 && !Fresco.hasBeenInitialized(); i++) {
            SystemClock.sleep(50);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void webPageLoadsFromTheMallServerAndReturnsToTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZPWebActivity.class)
                .putExtra("url", "/cms/boughtlist");
        ZPWebActivity activity = Robolectric.buildActivity(ZPWebActivity.class, intent).create().start()
                .postCreate(null).get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertEquals(Constants.HOST + "/cms/boughtlist?return_url=rcamall%3A%2F%2Fott.rca.mall%2Ffinish", loaded);
    }

    @Test
    public void categoryList() {
        open(ProductListActivity.class, new Intent().putExtra("id", "12").putExtra("source", "/te_jia"));
    }

    @Test
    public void productDetail() {
        open(ProductDetailActivity.class, new Intent().putExtra("product_id", "100").putExtra("inner_id", "9")
                .putExtra("source", "/te_jia"));
    }

    @Test
    public void payAPendingOrder() {
        OrderInfo order = new OrderInfo();
        order.tid = "T1";
        order.payment = "19.90";
        order.orderItemList = new ArrayList<OrderInfo.OrderItemInfo>();
        OrderInfo.OrderItemInfo item = new OrderInfo.OrderItemInfo();
        item.title = "tea";
        item.pic_path = Constants.HOST + "/img/tea.png";
        order.orderItemList.add(item);
        open(OrderConfirmActivity.class, new Intent().putExtra("tradeInfo", order));
    }

    @Test
    public void accountScreens() {
        open(OrdersActivity.class, new Intent());
        open(FavouriteListActivity.class, new Intent());
        open(MyTaobaoActivity.class, new Intent());
        open(SecurityCodeActivity.class, new Intent());
        open(SecurityCodeStatusActivity.class, new Intent());
    }

    @Test
    public void phoneTopUpFramesThePriceThatTheEleventhDigitFocuses() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        ChargeActivity charge = open(ChargeActivity.class, new Intent());
        for (char digit : "13800138000".toCharArray()) {
            charge.CallBackNum(digit - '0');
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View price = charge.findViewById(R.id.chargesku4);
        assertTrue(price.isFocused());
        View frame = charge.findViewById(R.id.borderView);
        assertEquals(charge.findViewById(R.id.container), frame.getParent());
        assertEquals(View.VISIBLE, frame.getVisibility());
        Rect framed = new Rect(), shown = new Rect();
        assertTrue(frame.getGlobalVisibleRect(framed));
        assertTrue(price.getGlobalVisibleRect(shown));
        assertTrue(framed.contains(shown) && new Rect(0, 0, 1278, 718).contains(framed));
    }

    @Test
    public void videoTestScreen() {
        open(MainActivity.class, new Intent());
    }
}
