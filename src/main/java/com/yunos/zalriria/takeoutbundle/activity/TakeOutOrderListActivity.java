/*
 * Asks ElemeSession for the first page of orders on creation and hands the answer's group list to
 * tvorder's OrderListAdapter. showState hides the list behind one line of text while loading, when
 * nothing comes back and on error. After a non-empty answer the list replaces that line and its
 * first card takes focus. Callbacks after the page has begun finishing change nothing.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.zalriria.R;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.tvorder.view.OrderListAdapter;

/**
 * The takeout orders of the logged-in user, newest first, opened after an order is paid (or left
 * unpaid) and from the takeout pages' menus. The list answer is tvorder's cell list, so its
 * adapter draws the orders; the page shows its loading, empty and error states in one line.
 */
public class TakeOutOrderListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView stateView;
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_order_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_orders);
        stateView = (TextView) findViewById(R.id.tv_order_list_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderListAdapter(this);
        // This must come before setAdapter, because RecyclerView refuses to change stable ids once
        // the adapter has registered observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        showState(R.string.takeout_orders_loading);
        // The first page: no end time and no state filter.
        ElemeSession.getInstance().getElemeOrders("", "", 0, new ICallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                if (isFinishing()) {
                    return;
                }
                // Each link of response, data and group is checked, so a partial answer shows the
                // empty line.
                if (response == null || response.data == null || response.data.group == null
                        || response.data.group.isEmpty()) {
                    showState(R.string.takeout_orders_empty);
                    return;
                }
                adapter.setData(response.data.group);
                // Tells the list to rebind every row for the new group.
                adapter.notifyDataSetChanged();
                stateView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Posted so it runs after the list has laid out its rows; before that there is no
                // child to focus.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 is the first row on screen, which at this point is the top of
                        // the list.
                        if (recyclerView.getChildCount() > 0) {
                            recyclerView.getChildAt(0).requestFocus();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isFinishing()) {
                    showState(R.string.takeout_orders_error);
                }
            }
        });
    }

    private void showState(int text) {
        // INVISIBLE keeps the list's space in the layout while the state line shows.
        recyclerView.setVisibility(View.INVISIBLE);
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFullPageName() {
        return "Page_Waimai_Order_List";
    }
}
