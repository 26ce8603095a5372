/*
 * Checks how MyTaoBaoPresenter turns count answers into what the page shows. A fake Model answers
 * the order-count, collect-and-follow and points requests synchronously with data the test set,
 * and records the wait-receive count it was handed; its other requests do nothing. A fake View
 * keeps the last tab, order count, points, collect and follow text, and logistics module. Collect
 * and follow start at "-", so a test can tell a field that was never set from one set to a value.
 * The presenter is built over a weak reference to the Robolectric application.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.FavModule;
import com.yunos.tvtaobao.biz.request.bo.FavoriteCnt;
import com.yunos.tvtaobao.biz.request.bo.FollowCnt;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTaoBaoPresenterTest {

    /** Answers each count request with the data the test set. */
    static class Model implements MyTaoBaoContract.Model {
        /**
         * Both answers are returned for any request text. counts may stay null, and the second
         * test relies on that.
         */
        OrderListData orders;
        MyTaoBaoModule counts;
        /**
         * Stays -1 until the collect-and-follow count is asked for, so a later 3 shows that the
         * waitConfirm total was passed on.
         */
        int countsAskedWith = -1;

        public void getTaobaoPointsCount(BizRequestListener2<String> listener) {
            // The points count is answered as "120" with the success code; a null listener is
            // simply skipped.
            if (listener != null) listener.onRequestDone("120", ServiceCode.SUCCESS.getCode(), null, null);
        }
        public void getSignPointsStatus(boolean show, BizRequestListener2<TaobaoPointCheckinStatusBo> listener) { }
        public void pointsSign(BizRequestListener2<String> listener) { }
        public void getCartCount(RequestListener<String> listener) { }
        public void getCollectAndFollowCount(int waitReceiveOrderCnt, RequestListener<MyTaoBaoModule> listener) {
            countsAskedWith = waitReceiveOrderCnt;
            listener.onRequestDone(counts, ServiceCode.SUCCESS.getCode(), null);
        }
        public void getOrderCount(String request, RequestListener<OrderListData> callback) {
            callback.onRequestDone(orders, ServiceCode.SUCCESS.getCode(), null);
        }
        public void getSingleLogisticsInfo(String id, RequestListener<List<OrderListLogistics>> callback) { }
        public void getBanner(BizRequestListener2<BannerBo> listener) { }
        public void onDestroy() { }
    }

    static class View implements MyTaoBaoContract.View {
        /**
         * collects and follows start at "-" so that an untouched field can be told apart.
         */
        String orderTab, orderCount, points, collects = "-", follows = "-";
        OrderModule logistics;

        public void setBanner(BannerBo result) { }
        public void setOrderCount(String index, String count) { orderTab = index; orderCount = count; }
        public void initAccount() { }
        public void setCartCount(int stateCode, String count) { }
        public void setFollowCount(String totalNum) { follows = totalNum; }
        public void setCollectCount(String totalNum) { collects = totalNum; }
        public void initLogistics(OrderModule data) { logistics = data; }
        public void setSingleLogistics(OrderListLogistics data) { }
        public void setSignPointsStatus(boolean show, TaobaoPointCheckinStatusBo bo) { }
        public void setPointsCount(String pointCount) { points = pointCount; }
        public void showPointsSigned() { }
        public void showErrorPointsSigned(String errorCode) { }
        public void showProgressDialog(boolean show) { }
    }

    /**
     * Builds an order answer that holds only its total.
     */
    private static OrderListData total(int n) {
        OrderListData data = new OrderListData();
        data.setTotal(n);
        return data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MyTaoBaoPresenter presenter(Model model, View view) {
        // A raw WeakReference is passed, hence the suppressed unchecked warnings.
        return new MyTaoBaoPresenter(new WeakReference(RuntimeEnvironment.getApplication()), model, view);
    }

    @Test
    public void waitConfirmTotalAsksForCountsAndShowsThemWithTheParcels() {
        Model model = new Model();
        View view = new View();
        model.orders = total(3);
        MyTaoBaoModule counts = new MyTaoBaoModule();
        FavModule fav = new FavModule();
        FavoriteCnt favorites = new FavoriteCnt();
        favorites.setNum("12");
        fav.setFavoriteCnt(favorites);
        FollowCnt followed = new FollowCnt();
        followed.setNum("");
        fav.setFollowCnt(followed);
        counts.setFavModule(fav);
        counts.setOrderModule(new OrderModule());
        model.counts = counts;

        // Trace: waitConfirm with total 3 makes the presenter ask for counts with 3, and it shows
        // no order count of its own. The favorite count "12" is shown, and the order module
        // reaches the view as the same instance.
        presenter(model, view).getOrderCount("waitConfirm");

        assertEquals(3, model.countsAskedWith);
        assertNull(view.orderCount);
        assertEquals("12", view.collects);
        // An empty count leaves what the page shows.
        assertEquals("-", view.follows);
        assertSame(counts.getOrderModule(), view.logistics);
    }

    @Test
    public void otherTabsShowTheirTotalAndMissingCountsReadZero() {
        Model model = new Model();
        View view = new View();
        model.orders = total(5);
        MyTaoBaoPresenter presenter = presenter(model, view);

        // For waitPay, the total 5 is shown as text under the waitPay tab.
        presenter.getOrderCount("waitPay");
        assertEquals("waitPay", view.orderTab);
        assertEquals("5", view.orderCount);

        // The counts answer is null here, so both collects and follows read "0".
        presenter.getCollectAndFollowCount(0);
        assertEquals("0", view.collects);
        assertEquals("0", view.follows);
    }

    @Test
    public void thePointsCountReachesThePage() {
        View view = new View();
        // The fake answers "120", and that text reaches setPointsCount unchanged.
        presenter(new Model(), view).getPointsCount();
        assertEquals("120", view.points);
    }
}
