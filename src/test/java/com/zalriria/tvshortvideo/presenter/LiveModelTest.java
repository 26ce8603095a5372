/*
 * Drives the goods poll of LiveModel with a fake request delegate that returns two canned answers
 * in turn. A listener records each list it receives as the joined tids, and after two requests the
 * test checks the last record.
 */
package com.zalriria.tvshortvideo.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live player's goods poll: each answer's new goods go to the head of the list the listeners see. */
@RunWith(RobolectricTestRunner.class)
public class LiveModelTest {

    /**
     * First poll: b then a; second: c then b, so only c is new and the expected final list,
     * written as tids, is "cba".
     */
    private static final String[] ANSWERS = {
            "{\"item\":[{\"type\":\"item\",\"tid\":\"b\",\"itemIndex\":\"2\"},{\"type\":\"item\",\"tid\":\"a\",\"itemIndex\":\"1\"}]}",
            "{\"item\":[{\"type\":\"item\",\"tid\":\"c\",\"itemIndex\":\"3\"},{\"type\":\"item\",\"tid\":\"b\",\"itemIndex\":\"2\"}]}"};

    /**
     * Captured when the test object is built, before the test swaps in its fake, so tearDown can
     * restore it.
     */
    private final RequestDelegate startDelegate = SdkDelegateConfig.getRequestDelegate();

    @After
    public void tearDown() {
        // Both the model behind getInstance and the registered delegate are static, so each is
        // reset here, whatever the test's outcome.
        LiveModel.clearInstance();
        SdkDelegateConfig.registerRequestDelegate(startDelegate);
    }

    @Test
    public void pollPutsNewGoodsAtTheHead() throws Exception {
        final CountDownLatch twoPolls = new CountDownLatch(2);
        final int[] calls = {0};
        SdkDelegateConfig.registerRequestDelegate((RequestDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RequestDelegate.class}, (proxy, method, args) -> {
                    if (!"mtopRequest".equals(method.getName()) || args.length != 4) {
                        return null;
                    }
                    RequestDelegate.MtopResponse response = new RequestDelegate.MtopResponse();
                    response.setSuccess(true);
                    // Math.min keeps the index at most 1: call 0 gets ANSWERS[0], and call 1 and
                    // every later call get ANSWERS[1].
                    response.setData(ANSWERS[Math.min(calls[0]++, 1)]);
                    twoPolls.countDown();
                    return response;
                }));
        final List<String> seen = new ArrayList<>();
        LiveModel.getInstance("v1").registerNewGoodsListener("v1", new LiveContract.OnGoodsListener() {
            @Override
            public void onSuccess(List<GoodItem> goodLists, Map<String, Object> extraMap) {
                StringBuilder tids = new StringBuilder();
                for (GoodItem item : goodLists) {
                    tids.append(item.getTid());
                }
                seen.add(tids.toString());
            }

            @Override
            public void onError(String msg) {
                seen.add("error " + msg);
            }
        });
        // The await result is ignored; on timeout the test goes on and the assertion reports what
        // was seen.
        twoPolls.await(8, TimeUnit.SECONDS);
        Thread.sleep(200);
        // The sleep gives the poll's own thread time to hand over its result, and idling the main
        // looper then runs whatever was posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cba", seen.get(seen.size() - 1));
    }
}
