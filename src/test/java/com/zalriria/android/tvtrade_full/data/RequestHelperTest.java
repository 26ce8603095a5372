/*
 * Tests three RequestHelper paths without a network: parsing an address list, parsing a single
 * good item, and reporting an order answer through its callback. The first two feed JSON straight
 * to the static resolvers and check which entries survive and which fields they take. The third
 * registers a proxy RequestDelegate in SdkDelegateConfig so that createOrder gets a canned answer,
 * and puts the previous delegate back afterwards.
 */
package com.zalriria.android.tvtrade_full.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Test
    public void addressListDropsEntriesWithoutIdAndDemotesTypeOneDefault() throws Exception {
        // The middle entry has no deliverId and is expected to be dropped. The first entry has
        // addressType 1 and is expected to come back with status 0, while the type 0 entry keeps
        // status 1.
        List<Address> list = RequestHelper.resolveAddressList(new JSONObject("{\"addressList\":["
                + "{\"deliverId\":\"1\",\"status\":1,\"addressType\":1},"
                + "{\"fullName\":\"no id\"},"
                + "{\"deliverId\":\"2\",\"status\":1,\"addressType\":0}]}"));

        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getStatus());
        assertEquals(1, list.get(1).getStatus());
        // An empty addressList is expected to give null, not an empty list.
        assertNull(RequestHelper.resolveAddressList(new JSONObject("{\"addressList\":[]}")));
    }

    @Test
    public void adGoodsFallBackToSellAndResourceIdAndUnknownTypeIsDropped() throws Exception {
        // The item carries only sell and resourceid. The assertions expect getSold and getTid to
        // take these values, and the nested action object to be parsed as well.
        GoodItem ad = RequestHelper.resolveGoodItem(new JSONObject(
                "{\"type\":\"ztc\",\"sell\":\"12\",\"resourceid\":\"r9\",\"postfee\":\"0\",\"action\":{\"click\":\"c\"}}"));

        assertEquals("12", ad.getSold());
        assertEquals("r9", ad.getTid());
        assertEquals("c", ad.getAction().getClick());
        // An item of type "video" is expected to resolve to null.
        assertNull(RequestHelper.resolveGoodItem(new JSONObject("{\"type\":\"video\"}")));
    }

    @Test
    public void anOrderAnswerThatDoesNotParseIsReportedAsAFailure() {
        // The delegate is global state, so it is saved here and registered again in the finally
        // block. Without that, later tests would still talk to this proxy.
        RequestDelegate before = SdkDelegateConfig.getRequestDelegate();
        SdkDelegateConfig.registerRequestDelegate((RequestDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RequestDelegate.class}, (proxy, method, args) -> {
                    // Any five-argument call counts as the request. It is answered on the same
                    // thread with status 200 and a body that is not JSON, and every other call
                    // returns null.
                    if (args != null && args.length == 5) {
                        ((RequestDelegate.MtopRequestListener) args[4]).onSuccess(200, "<html>busy</html>");
                    }
                    return null;
                }));
        final List<String> told = new ArrayList<>();
        try {
            RequestHelper.createOrder("{}", new RequestHelper.RequestCallback<CreateOrderResult>() {
                @Override
                public void onSuccess(CreateOrderResult result) {
                    told.add("success");
                }

                @Override
                public void onFailure(int responseCode, String responseMsg, String reasons) {
                    told.add("failure " + responseCode);
                }
            });
        } finally {
            SdkDelegateConfig.registerRequestDelegate(before);
        }
        // Despite the 200 code, the unparseable body must reach onFailure once, carrying that
        // code, and never onSuccess.
        assertEquals("[failure 200]", told.toString());
    }
}
