/*
 * Builds TBOpenDetailResult objects in code and runs them through TaoBaoOpenDetailResolve.resolve
 * to check how item, seller and trade fields become a DetailDataCenter. The trade redirect URL
 * chooses the path. No URL gives a normally resolved item, a URL with trip in its path marks a
 * travel item, and any other URL is kept for a web page. The buyEnable string decides whether
 * buying is allowed and which buy text shows. A null detail gives an error result from both
 * resolve methods.
 */
package com.zalriria.android.tvdetail.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SellerBean;
import com.zalriria.android.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaoBaoOpenDetailResolveTest {

    /**
     * Every detail shares one item, one seller and an enabled cart; only the redirect URL and the
     * buyEnable string vary, both passed as strings.
     */
    private static TBOpenDetailResult detail(String redirectUrl, String buyEnable) {
        TBOpenDetailResult result = new TBOpenDetailResult();
        ItemBean item = new ItemBean();
        item.setItemId("42");
        item.setTitle("Tea");
        result.setItem(item);
        SellerBean seller = new SellerBean();
        // This shop id is the one the first test expects to resolve as the ALIHEALTH shop type.
        seller.setShopId("163215406");
        seller.setUserId("7");
        result.setSeller(seller);
        TradeBean trade = new TradeBean();
        trade.setRedirectUrl(redirectUrl);
        trade.setBuyEnable(buyEnable);
        trade.setCartEnable("true");
        result.setTrade(trade);
        return result;
    }

    @Test
    public void resolvesItemSellerAndBuyState() {
        DetailDataCenter center = TaoBaoOpenDetailResolve.resolve(detail(null, "true"), Source.ZALRIRIA_SDK_FULL);

        assertEquals("42", center.getItemId());
        assertEquals("Tea", center.getItemName());
        assertEquals("7", center.getSellerId());
        assertEquals(DetailShopType.ALIHEALTH, center.getDetailShopType());
        assertTrue(center.isSupportBuy());
        assertTrue(center.isSupportAddCart());
        assertEquals("立即购买", center.getBuyText());
        assertEquals(ResolveResult.RESOLVE_SUCCESS, center.getDetailPanelData().resolveResult);
    }

    @Test
    public void tripRedirectIsTravelItemAndStopsEarly() {
        // A URL with trip in its path gives FEI_ZHU_REDIRECT and the FEIZHU shop type.
        DetailDataCenter center = TaoBaoOpenDetailResolve.resolve(
                detail("https://h5.example/trip/item", "true"), Source.ZALRIRIA_SDK_FULL);

        assertEquals(ResolveResult.FEI_ZHU_REDIRECT, center.getDetailPanelData().resolveResult);
        assertEquals(DetailShopType.FEIZHU, center.getDetailShopType());
        // Resolving stops before the buy text is set, so it stays null even though buyEnable is
        // true.
        assertEquals(null, center.getBuyText());
    }

    @Test
    public void otherRedirectIsKeptForTheWebPage() {
        DetailDataCenter center = TaoBaoOpenDetailResolve.resolve(
                detail("https://h5.example/item", "true"), Source.ZALRIRIA_SDK_FULL);

        // This result is read through checkResult instead of the panel data field.
        assertEquals(ResolveResult.OTHER_REDIRECT, center.checkResult());
    }

    @Test
    public void buyDisabledAndMissingDetail() {
        DetailDataCenter center = TaoBaoOpenDetailResolve.resolve(detail(null, "false"), Source.ZALRIRIA_SDK_FULL);
        assertFalse(center.isSupportBuy());
        // With buyEnable false the item cannot be bought, and the disabled buy text replaces 立即购买.
        assertEquals("暂不支持购买", center.getBuyText());

        // Both resolveTBDetailResult and resolve treat a null detail as an error rather than
        // throwing.
        assertEquals(ResolveResult.RESOLVE_ERROR, TaoBaoOpenDetailResolve.resolveTBDetailResult(null));
        assertEquals(ResolveResult.RESOLVE_ERROR,
                TaoBaoOpenDetailResolve.resolve(null, Source.ZALRIRIA_SDK_FULL).getDetailPanelData().resolveResult);
    }
}
