/*
 * Checks that ZTCUtils.kmReflux reports each item once per page. A fake client is set into the
 * AlibcMtop singleton by reflection, and it records the api name and itemId of every
 * kmRefluxService request. ZTCUtils.destroy runs before and after each test and between its two
 * halves, clearing what has been reported.
 */
package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZTCUtilsTest {
    /**
     * Copy-on-write, because requests may be recorded from another thread while the test reads the
     * list.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ZTCUtils.destroy();
        setClient(new NetworkClient() {
            @Override
            public NetworkResponse sendRequest(NetworkRequest request) {
                // Requests that are not kmRefluxService calls are ignored, so the count reflects
                // this test alone.
                if (String.valueOf(request.apiName).contains("kmRefluxService")) { // other tests' pages may still send theirs
                    sent.add(request.apiName + "|" + request.paramMap.get("itemId"));
                }
                return new NetworkResponse();
            }

            @Override
            public boolean sendRequest(NetworkRequestListener listener, NetworkRequest request) {
                return false;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        setClient(null);
        ZTCUtils.destroy();
    }

    private static void setClient(NetworkClient client) throws Exception {
        // setAccessible lets the write go through even if the field is not public.
        Field field = AlibcMtop.class.getDeclaredField("a");
        field.setAccessible(true);
        field.set(AlibcMtop.getInstance(), client);
    }

    /**
     * Waits up to 100 × 20 ms for the expected count, then 100 ms more so a late extra request
     * would still be counted.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && sent.size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    @Test
    public void reportsEachZtcItemOncePerPage() throws Exception {
        ZTCUtils.kmReflux("11", "rk", "title", "pic");
        ZTCUtils.kmReflux("11", "rk", "title", "pic");
        // An item with a null second argument is expected to send nothing, and "11" is expected to
        // be sent only once.
        ZTCUtils.kmReflux("12", null, "title", "pic");
        waitFor(1);
        assertEquals(1, sent.size());
        assertEquals("mtop.taobao.garvotra.kmRefluxService.reflux|11", sent.get(0));

        // After destroy, the same item counts as new and is sent again.
        ZTCUtils.destroy();
        ZTCUtils.kmReflux("11", "rk", "title", "pic");
        waitFor(2);
        assertEquals(2, sent.size());
    }
}
