/*
 * Builds a state text above a six-column grid in code. It loads in onViewCreated and again through
 * refresh whenever the host passes a login state. shownLogin records which login state the shown
 * list stands for: refresh skips calls that don't change it, and a network answer is dropped
 * unless the list still stands for a logged-in user. The host's header view is asked to lay out
 * again each time the state text changes.
 */
package com.zalriria.android.tvmine.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmine.Constants;
import com.zalriria.android.tvmine.activity.MyFollowActivity;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.tvtaobao.biz.request.MyFollowBean;
import com.yunos.tvtaobao.mytaobao.adapter.MyFollowAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注: one tab of MyFollowActivity, the followed daren ("isDaRen" true) or the followed
 * shops. A logged-in user gets the list from queryFollowList; a logged-out user is asked to log
 * in. A daren opens its home page, a shop its shop page.
 */
public class MyFollowFragment extends Fragment {

    /**
     * Number of grid columns, so the seventh item starts a second row.
     */
    private static final int COLUMNS = 6;

    private boolean isDaRen = true;
    private LinearLayout headerView;
    private TextView tvState;
    private MyFollowAdapter adapter;
    /** The login state of the shown list; null before the first load. */
    private Boolean shownLogin;

    public void setHeaderView(LinearLayout headerView) {
        this.headerView = headerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, or without the key, the fragment shows the daren tab.
            isDaRen = getArguments().getBoolean("isDaRen", true);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        tvState = new TextView(getActivity());
        tvState.setTextColor(Color.WHITE);
        tvState.setTextSize(18);
        tvState.setGravity(Gravity.CENTER);
        tvState.setFocusable(true);
        root.addView(tvState, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        // The cast requires the host to be a MyFollowActivity; any other host throws
        // ClassCastException here.
        adapter = new MyFollowAdapter((MyFollowActivity) getActivity());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared so the load that follows always runs, even when the view is created again for a
        // fragment that kept its old state.
        shownLogin = null;
        refresh(UserManager.get().isLogin(100));
    }

    /** Loads the list again when the login state changed since the last load (or on the first). */
    public void refresh(boolean login) {
        // Before onCreateView, tvState is null and nothing happens. The null check comes before
        // the comparison so unboxing shownLogin can't fail; shown true and login true returns
        // early.
        if (tvState == null || (shownLogin != null && shownLogin == login)) {
            return;
        }
        shownLogin = login;
        // Old items are cleared before either the login prompt or the loading text appears.
        adapter.clear();
        if (!login) {
            showState("登录后查看我的关注");
            // tvState is focusable, so selecting the prompt with the remote starts the login.
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserManager.get().toLogin(getActivity(), 100);
                }
            });
            return;
        }
        // The login handler is removed so the loading and result texts can't start a login.
        tvState.setOnClickListener(null);
        showState("加载中...");
        Map<String, Serializable> params = new HashMap<>();
        // The tab decides the list type sent to the server: "daren" or "shop".
        params.put("type", isDaRen ? "daren" : "shop");
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams(Constants.Net.QUERY_FOLLOWLIST, Constants.Net.QUERY_FOLLOWLIST_VERSION, params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // Drops an answer that arrives after the activity has closed, or after
                        // refresh(false) has replaced the list with the login prompt.
                        if (getActivity() == null || getActivity().isFinishing() || !Boolean.TRUE.equals(shownLogin)) {
                            return;
                        }
                        if (response.getData() == null) {
                            // Reset to null so the next refresh with the same login state tries
                            // the load again instead of being skipped.
                            shownLogin = null;
                            showState("网络异常，请稍后再试");
                            return;
                        }
                        // The response data is turned back into JSON text and parsed as
                        // MyFollowBean, and its list is shown.
                        showList(JSON.parseObject(response.getData().toString(), MyFollowBean.class).getList());
                    }
                }));
    }

    private void showState(String text) {
        tvState.setText(text);
        tvState.setVisibility(View.VISIBLE);
        if (headerView != null) {
            headerView.requestLayout();
        }
    }

    private void showList(List<MyFollowBean.ListBean> items) {
        // A null or empty list shows the tab's own empty text, one for daren and one for shops.
        if (items == null || items.isEmpty()) {
            showState(isDaRen ? "还没有关注的达人" : "还没有关注的店铺");
            return;
        }
        tvState.setVisibility(View.GONE);
        adapter.setData(items, isDaRen);
    }
}
