/*
 * Checks how JhsPresenter fills one category floor of goods. A fake Model hands out queued JSON
 * pages and rebate lists front first, and records each page number asked for and the last goods
 * text sent for rebates. A fake View records each shown good as "catId:itemId:coupon", along with
 * the waiting and no-more flags. Every fake answer arrives synchronously with the success code, so
 * the presenter's whole chain of page and rebate requests finishes before the request call
 * returns. A request with nothing queued throws from remove(0), so each test must queue an answer
 * for every request the presenter makes.
 */
package com.yunos.tvtaobao.biz.jhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsNormalGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsSuperChoiceGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JhsPresenterTest {

    /**
     * An empty BaseActivity subclass, so that Robolectric can build a real activity for the
     * presenter to use as its host.
     */
    public static class Host extends BaseActivity {
    }

    /** Answers the goods pages and the rebates with what the test set, in order. */
    static class Model implements JhsContract.Model {
        /**
         * Raw JSON page bodies, consumed one per request by both list methods, whichever kind of
         * list the presenter asks for.
         */
        final List<String> pages = new ArrayList<>();
        final List<String> rebates = new ArrayList<>();
        /**
         * Page numbers in the order they were asked for, which lets a test see that the presenter
         * moved on to a further page.
         */
        final List<Integer> pagesAsked = new ArrayList<>();
        /**
         * Only the goods text of the most recent rebate request is kept.
         */
        String rebateItemsAsked;

        public void getJhsSuperChoiceList(int catId, int page, int rows, boolean isSuperChoice, RequestListener<JhsSuperChoiceGoodsBean> listener) {
            pagesAsked.add(page);
            // The page is parsed into the super-choice bean and answered at once, before this
            // method returns.
            listener.onRequestDone(JSON.parseObject(pages.remove(0), JhsSuperChoiceGoodsBean.class), ServiceCode.SUCCESS.getCode(), null);
        }

        public void getJhsNormalList(int catId, int page, int rows, boolean isSuperChoice, RequestListener<JhsNormalGoodsBean> listener) {
            pagesAsked.add(page);
            // The same queue serves the normal list, parsed into the normal-goods bean instead.
            listener.onRequestDone(JSON.parseObject(pages.remove(0), JhsNormalGoodsBean.class), ServiceCode.SUCCESS.getCode(), null);
        }

        public void getRebate(String goods, List<String> extParams, String selectedTabId, RequestListener<List<RebateBo>> listener) {
            rebateItemsAsked = goods;
            listener.onRequestDone(JSON.parseArray(rebates.remove(0), RebateBo.class), ServiceCode.SUCCESS.getCode(), null);
        }

        public void getFloor(RequestListener<JhsSuperChoiceGoodsBean> listener) { }

        public void onDestroy() { }
    }

    static class View implements JhsContract.View {
        final List<String> shown = new ArrayList<>();
        boolean waiting;
        boolean noMore;

        public void changeFloor() { }
        public void setContainer(int catId, List<JhsGoodsBean> goods) {
            for (JhsGoodsBean good : goods) {
                // The good's rebate is read without a null check, so the presenter must hand the
                // view only goods that carry a rebate.
                shown.add(catId + ":" + good.getItemId() + ":" + good.getRebate().getCoupon());
            }
        }
        public void showNoMoreData(boolean show) { noMore = show; }
        public void getContainerDataForFloor(int catId, String floorInfo, boolean isSuperChoice) { }
        public void showProgressDialog(boolean show) { waiting = show; }
    }

    @Test
    public void floorShowsOnlyGoodsWithARebateAndSkipsPagesWithoutAny() {
        BaseActivity host = Robolectric.buildActivity(Host.class).setup().get();
        Model model = new Model();
        View view = new View();
        // The first page has item 1 and an item with an empty id, and its queued rebate answer is
        // an empty list.
        model.pages.add("{\"seaFeed\":[{\"itemId\":\"1\",\"activityPrice\":\"9.9\"},{\"itemId\":\"\"}]}");
        model.rebates.add("[]");
        model.pages.add("{\"seaFeed\":[{\"itemId\":\"2\",\"activityPrice\":\"5\"},{\"itemId\":\"3\"}]}");
        model.rebates.add("[{\"itemId\":\"3\",\"coupon\":\"1.5\"}]");

        // Trace: page 1 gets no rebates, so page 2 is asked for. Only item 3 gets a rebate, with a
        // 1.5 coupon, so item 2 is dropped and "7:3:1.5" is the one good shown.
        new JhsPresenter(model, view).requestContainerDataForFloor(7, true, host);

        // The first page had no rebate, so the next page was asked for at once.
        assertEquals("[1, 2]", model.pagesAsked.toString());
        // The rebate request for page 2 carries item 3 in JSON form inside its goods text.
        assertTrue(model.rebateItemsAsked.contains("\"itemId\":\"3\""));
        assertEquals("[7:3:1.5]", view.shown.toString());
        // The progress dialog ends up hidden once the floor is shown.
        assertFalse(view.waiting);
    }

    @Test
    public void anEmptyPageEndsTheFloorUntilAnotherIsChosen() {
        BaseActivity host = Robolectric.buildActivity(Host.class).setup().get();
        Model model = new Model();
        View view = new View();
        JhsPresenter presenter = new JhsPresenter(model, view);
        // A normal-list page in its "goods" form, holding no goods at all.
        model.pages.add("{\"goods\":[]}");
        presenter.requestContainerDataForFloor(4, false, host);
        assertTrue(view.noMore);

        // With the floor ended, load-more asks for no page, so the count stays at 1; a request
        // here would also throw, since nothing is queued.
        presenter.requestContainerLoadMore(host);
        assertEquals(1, model.pagesAsked.size());

        model.pages.add("{\"goods\":[{\"itemId\":\"8\"}]}");
        model.rebates.add("[{\"itemId\":\"8\",\"coupon\":\"2\"}]");
        // Choosing category 5 clears the no-more flag, and its one good, item 8 with coupon 2, is
        // shown.
        presenter.requestContainerDataForFloor(5, false, host);
        assertFalse(view.noMore);
        assertEquals("[5:8:2]", view.shown.toString());
    }
}
