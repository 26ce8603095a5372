/*
 * Lists the user's orders under four status tabs and pages through them from the server. A tab
 * click, a status change in the list, or onResume calls updateList, which clears the list, resets
 * paging and sends a request through requestOrders; the reply goes to mOrderHandler, which
 * replaces the list. When the list asks to load more, loadMore sends a request whose reply goes to
 * mMoreHandler, which appends. requestGeneration guards both paths, so a reply is delivered only
 * if no reset or destroy has happened since it was sent. If the logged-in account changes while
 * this screen is in front, a dialog reopens the screen.
 */
package rca.rc.zalriria.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.OrderListRequest;
import com.tv.ott.request.Request;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.Tools;
import com.tv.ott.view.OrderItemList;
import com.tv.ott.view.OrderPageTabView;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.ShowMessage;

import java.util.ArrayList;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的订单界面
 *
 */
@ContentView(R.layout.activity_orderpage)
public class OrdersActivity extends RootActivity implements View.OnClickListener, UserInfo.UserInfoStateMonitor
{
    @InjectView(R.id.container)
    private View container;

    @InjectView(R.id.emptyView)
    private View emptyView;

    @InjectView(R.id.unpayed) // 待付款
    private OrderPageTabView tab_waitpay;
    @InjectView(R.id.delivering) // 待发货
    private OrderPageTabView tab_waitgoods;
    @InjectView(R.id.finished) // 已完成
    private OrderPageTabView tab_finish;
    @InjectView(R.id.closed) // 已关闭
    private OrderPageTabView tab_close;
    @InjectView(R.id.pageIndicator)
    private TextView pageIndicator;

    /**
     * Set to null in onDestroy, so nothing may touch it once that has run.
     */
    @InjectView(R.id.orderList)
    private OrderItemList orderList;

    /**
     * Page size for the waiting-payment tab; loadMore never asks that tab for a second page.
     */
    private static final int PER_UNPAYED = 100;
    /**
     * Page size for the other three tabs, which load further pages on demand.
     */
    private static final int PER_OTHER = 12;

    private Handler mOrderHandler;
    private Handler mMoreHandler;

    /**
     * Tab index recorded when a request is sent; mMoreHandler compares it with the current tab and
     * drops the reply if they differ.
     */
    private int selectedIndex = -1;
    /**
     * Number of non-empty pages received since the last reset; each request asks for currentPage +
     * 1.
     */
    private int currentPage = 0;
    private ArrayList<OrderInfo> mOrders = new ArrayList<OrderInfo>();
    /**
     * Indexes match the status array and selectedTabIndex, but only index 0 feeds a badge.
     */
    private int[] orderNum = new int[]{0, 0, 0, 0}; // 0:未付款 1:待发货 2:已完成 3:已关闭
    private String[] status = new String[]{"WAIT_BUYER_PAY", "WAIT_GOODS", "TRADE_FINISHED", "ALL_CLOSED"};
    /**
     * True while a load-more request is pending, so that a second loadMore is not sent.
     */
    private boolean querying = false;
    /**
     * Raised by updateList and onDestroy; a reply is passed on only if this value has not changed
     * since its request was sent.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered so userInfoDidChange runs; finish and onDestroy remove it.
        UserInfo.sharedInstance().addStateMonitor(this);
        container.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.background));

        mOrderHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.obj instanceof OrderListRequest.OrderListResult)
                {
                    OrderListRequest.OrderListResult result = (OrderListRequest.OrderListResult)msg.obj;
                    mOrders.clear();
                    mOrders.addAll(result.infoList);
                    // An empty reply leaves currentPage as it was, so the next request asks for
                    // the same page again.
                    if (result.infoList.size() > 0)
                    {
                        currentPage++;
                    }
                    orderList.setUpperId(selectedTab().getId());
                    orderList.setOrders(mOrders);
                    orderList.setVisibility(result.infoList == null || result.infoList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                    // Counts pages of four orders, rounding up: 10 orders give 10/4 = 2, plus 1
                    // for the remainder of 2, so 3 pages; 8 orders give exactly 2.
                    orderList.setTotalPages(result.totalNumber/4 + (result.totalNumber % 4 > 0 ? 1 : 0));
                    emptyView.setVisibility(result.infoList == null || result.infoList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                    pageIndicator.setVisibility(result.infoList == null || result.infoList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                    orderNum[selectedTabIndex()] = result.totalNumber;
                    // A fresh load always shows page 1 of the new total.
                    pageIndicator.setText(String.format(getApplication().getString(R.string.whatPage_toatlPage), 1, (result.totalNumber/4 + (result.totalNumber % 4 > 0 ? 1 : 0))));

                    updateBadges();
                }
            }
        };

        mMoreHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Cleared before the tab check, so a dropped reply still lets the next loadMore
                // run.
                querying = false;

                if (selectedIndex != selectedTabIndex())
                {
                    return;
                }

                if (msg.obj instanceof OrderListRequest.OrderListResult)
                {
                    OrderListRequest.OrderListResult result = (OrderListRequest.OrderListResult)msg.obj;

                    if (result.infoList.size() > 0)
                    {
                        currentPage++;
                    }
                    // Appends to what is already loaded instead of replacing it.
                    mOrders.addAll(result.infoList);

                    orderList.setUpperId(selectedTab().getId());
                    orderList.setOrders(mOrders, false);
                    orderList.setVisibility(mOrders == null || mOrders.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                    orderList.setTotalPages(result.totalNumber/4 + (result.totalNumber % 4 > 0 ? 1 : 0));
                    emptyView.setVisibility(mOrders == null || mOrders.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                    pageIndicator.setVisibility(mOrders == null || mOrders.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                    orderNum[selectedTabIndex()] = result.totalNumber;
                    // Shows the list's own current page rather than 1, since appending does not
                    // move the list back to the start.
                    pageIndicator.setText(String.format(getApplication().getString(R.string.whatPage_toatlPage), orderList.getCurrentPage(), (result.totalNumber/4 + (result.totalNumber % 4 > 0 ? 1 : 0))));

                    updateBadges();
                }
            }
        };

        // A status change in the list reloads everything from page 1; a request for more appends
        // the next page.
        orderList.setListener(new OrderItemList.ListStatusChangeListener()
        {
            @Override
            public void didChangeStatus()
            {
                updateList();
            }

            @Override
            public void needLoadMore()
            {
                loadMore();
            }
        });

        orderList.setPagingListener(new OrderItemList.PageChangeListener()
        {
            @Override
            public void didChangePage(int currentPage, int totalPage)
            {
                pageIndicator.setText(String.format(getApplication().getString(R.string.whatPage_toatlPage), currentPage, totalPage));
            }
        });

        tab_finish.setOnClickListener(this);
        // The waiting-payment tab starts selected, so the first updateList from onResume loads
        // index 0.
        tab_waitpay.setSelected(true);
        tab_waitpay.setOnClickListener(this);
        tab_close.setOnClickListener(this);
        tab_waitgoods.setOnClickListener(this);
    }


    private void updateBadges()
    {
        // Only the waiting-payment tab gets a badge; a count of 0 passes null to clear it.
        if (orderNum[0] > 0)
        {
            tab_waitpay.setBadgeText(""+orderNum[0]);
        }
        else
        {
            tab_waitpay.setBadgeText(null);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Every return to this screen refreshes the user and reloads the selected tab from page 1.
        updateUserInfo();

        updateList();
    }

    private void updateUserInfo()
    {
        UserInfo.sharedInstance().requestUserInfo(this);
    }


    private int selectedTabIndex()
    {
        // Tabs are checked in the order finished, waiting payment, waiting goods, closed; if none
        // is selected the result is 0.
        return tab_finish.isSelected()
                ? 2
                : (
                      tab_waitpay.isSelected()
                     ? 0
                     : (
                           tab_waitgoods.isSelected()
                          ? 1
                          :
                            (tab_close.isSelected() ? 3 : 0)
                       )
                  );
    }

    private View selectedTab()
    {
        // Same order of checks, but if none is selected the result is tab_finish.
        return tab_finish.isSelected()
                ? tab_finish
                : (
                      tab_waitpay.isSelected()
                     ? tab_waitpay
                     : (
                           tab_waitgoods.isSelected()
                          ? tab_waitgoods
                          :
                            (tab_close.isSelected() ? tab_close : tab_finish)
                       )
                  );
    }

    private void loadMore()
    {
        // 正在获取下一页内容中
        if (querying)
        {
            return;
        }

        // The waiting-payment tab never pages further; its one request asks for up to PER_UNPAYED
        // orders.
        if (selectedTabIndex() == 0)
        {
            return;
        }

        ShowMessage.toastSingleMessage(getResources().getString(R.string.loading));

        querying = true;
        selectedIndex = selectedTabIndex();
        requestOrders(mMoreHandler);
    }

    private void updateList()
    {
        selectedIndex = selectedTabIndex();
        mOrders.clear();
        currentPage = 0;
        // A pending load-more reply will be dropped by the generation check and never reach
        // mMoreHandler, so the flag is cleared here instead.
        querying = false;
        requestGeneration++;
        requestOrders(mOrderHandler);
    }

    /**
     * Requests the page after currentPage for the selected tab. The reply reaches target only
     * while no later updateList (or onDestroy) has moved requestGeneration on.
     */
    private void requestOrders(final Handler target)
    {
        final int generation = requestGeneration;
        OrderListRequest request = new OrderListRequest(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (generation == requestGeneration)
                {
                    target.handleMessage(msg);
                }
            }
        });
        // For example, after two non-empty pages this asks for page 3.
        request.setPage(currentPage+1);
        // selectedIndex was set just before each call, so it matches the tab used for the status
        // below.
        request.setPer(selectedIndex == 0 ? PER_UNPAYED : PER_OTHER);
        request.setStatus(status[selectedTabIndex()]);
        Request.getInstance(this).requestData(null, 0, null, request);
    }

    @Override
    public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo)
    {
        // Prompts only if someone was logged in before and the name has changed; a first login
        // from a logged-out state shows nothing.
        if (prevInfo.isLoggedIn() && !TextUtils.equals(prevInfo.name, newInfo.name))
        {
            // 提示用户这里的订单已经变了！
            if (MyApplication.getActiveActivity() == this) // 当前界面
            {
                // Reuses the dialog_paid_success layout; its title and price views carry the
                // mismatch title and an HTML message.
                View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_paid_success, null);

                TextView title = (TextView)layoutView.findViewById(R.id.title);
                TextView price = (TextView)layoutView.findViewById(R.id.price);
                Button button = (Button)layoutView.findViewById(R.id.ok);

                title.setText(getResources().getString(R.string.idNotConsistent));
                price.setText(Html.fromHtml(getResources().getString(R.string.loginedIdChanged)));
                button.setText(getResources().getString(R.string.ok));

                final MyCustomDialog dialog = new MyCustomDialog(this);
                dialog.addContentView(layoutView);
                // Not cancelable, so only the OK button closes it.
                dialog.setCancelable(false);
                dialog.show();
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        // OK opens a fresh copy of this screen and closes this one, so the orders
                        // are loaded again for the new account.
                        Intent intent = new Intent(OrdersActivity.this, OrdersActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * A cleared user needs no action on this screen.
     */
    @Override
    public void userInfoDidClear()
    {

    }

    @Override
    protected void onDestroy()
    {
        // Raising the generation first stops in-flight replies from reaching the handlers after
        // orderList is set to null below.
        requestGeneration++;
        UserInfo.sharedInstance().removeStateMonitor(this);
        orderList.clear();
        orderList = null;

        if (container.getBackground() instanceof BitmapDrawable)
        {
            ((BitmapDrawable)container.getBackground()).getBitmap();
        }
        // Detaching the callback before removing the background leaves the drawable with no
        // reference to this view.
        container.getBackground().setCallback(null);
        container.setBackgroundDrawable(null);

        super.onDestroy();
    }

    @Override
    public void finish()
    {
        // Removed as soon as the screen starts closing, so an account change during the close
        // shows no dialog.
        UserInfo.sharedInstance().removeStateMonitor(this);
        super.finish();
    }

    @Override
    public void onClick(View v)
    {
        // Exactly the clicked tab ends up selected; the badge is updated and the list is reloaded
        // for that tab.
        tab_finish.setSelected(v == tab_finish);
        tab_waitpay.setSelected(v == tab_waitpay);
        tab_close.setSelected(v == tab_close);
        tab_waitgoods.setSelected(v == tab_waitgoods);

        updateBadges();

        updateList();
    }
}
