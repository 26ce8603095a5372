/*
 * Checks GetSeckillItemStockRequest without any network. It checks the URL built from the
 * constructor arguments: the stock2 path, the f, id and an query values, and no skuId parameter
 * for these arguments. It also checks that a stock JSON answer is parsed into stock, now and
 * timkn.
 */
package com.yunos.seckill.request.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.yunos.seckill.bo.SeckillItemStock;

import org.junit.Test;

public class SeckillStockRequestTest {

    @Test
    public void stockRequestAsksTheSeckillServerAndReadsTheStock() throws Exception {
        GetSeckillItemStockRequest request = new GetSeckillItemStockRequest("42", "7", null, "yes");
        Uri url = Uri.parse(request.getUrl());
        assertTrue(url.getPath().endsWith("/stock2.htm"));
        assertEquals("w", url.getQueryParameter("f"));
        assertEquals("42", url.getQueryParameter("id"));
        assertEquals("yes", url.getQueryParameter("an"));
        assertFalse(url.getQueryParameterNames().contains("skuId"));

        SeckillItemStock stock = request.resolveResult("{\"now\":1700000000000,\"stock\":3,\"sku\":0,\"timk\":\"v\",\"timkn\":\"k\"}");
        assertEquals(3, stock.getStock());
        assertEquals(1700000000000L, stock.getNow());
        assertEquals("k", stock.getTimkn());
    }
}
