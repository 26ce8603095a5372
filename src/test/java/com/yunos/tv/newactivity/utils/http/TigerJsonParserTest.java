/*
 * Checks how TigerJsonParser turns a reply body into a result. A top-level JSON array becomes a
 * list of the class given to the constructor. The type of the request's callback is used ahead of
 * that class, and failures are raised as TigerHttpException with different error codes. Each test
 * builds its own TigerRequest and feeds the parser UTF-8 text held in an Okio Buffer.
 */
package com.yunos.tv.newactivity.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.parser.TigerJsonParser;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.util.List;

import okio.Buffer;

import org.junit.Test;

/** The reply parser of the Tiger HTTP requests: result types, arrays and its error codes. */
public class TigerJsonParserTest {

    /**
     * Smallest target type that can show a parse worked: reading name after parsing proves the
     * field was filled.
     */
    static class Item {
        String name;
    }

    /**
     * Puts the test text into an Okio Buffer, the form that parser() is given in every test here.
     */
    private static Buffer body(String s) {
        return new Buffer().writeUtf8(s);
    }

    @Test
    public void topLevelArrayIsReadElementByElement() throws Exception {
        TigerRequest<Object> req = new TigerRequest<>("t", "http://127.0.0.1/x");
        Object ret = new TigerJsonParser<Object>(req, Item.class)
                .parser(body("[{\"name\":\"a\"},{\"name\":\"b\"}]"));
        List<?> list = (List<?>) ret;
        assertEquals(2, list.size());
        // The second element has been decoded as an Item, so array elements take the class passed
        // to the constructor.
        assertEquals("b", ((Item) list.get(1)).name);
    }

    @Test
    public void callbackTypeWinsOverConstructorType() throws Exception {
        TigerRequest<Item> req = new TigerRequest<>("t", "http://127.0.0.1/x");
        req.setRequestCallback(new RequestCallback<Item>() {
            @Override
            public void onSuccess(TigerRequest<Item> r, Item resultObj) {
            }

            @Override
            public void onFailure(TigerRequest<Item> r, TigerHttpException e) {
            }
        });
        // String.class cannot yield an Item, so the assignment and the read of name work only
        // because the callback's Item type was chosen over it.
        Item item = new TigerJsonParser<Item>(req, String.class).parser(body("{\"name\":\"c\"}"));
        assertEquals("c", item.name);
    }

    @Test
    public void noResultTypeIsCode6AndBadJsonIsCode0() {
        TigerRequest<Item> req = new TigerRequest<>("t", "http://127.0.0.1/x");
        try {
            // Neither a class nor a callback is given, so there is no type to parse into and code
            // 6 is expected.
            new TigerJsonParser<Item>(req).parser(body("{}"));
            fail();
        } catch (TigerHttpException e) {
            assertEquals(6, e.getErrorCode());
        }
        try {
            new TigerJsonParser<Item>(req, Item.class).parser(body("{not json"));
            fail();
        } catch (TigerHttpException e) {
            assertEquals(0, e.getErrorCode());
        }
    }
}
