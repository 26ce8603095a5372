package com.zalriria.android.tvmine.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmine.Constants;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的关注: one tab of MyFollowActivity, the followed daren ("isDaRen" true) or the followed
 * shops. A logged-in user gets the list from queryFollowList; a logged-out user is asked to log
 * in. A daren opens its home page, a shop its shop page.
 */
public class MyFollowFragment extends Fragment {

    private static final int COLUMNS = 6;

    private boolean isDaRen = true;
    private LinearLayout headerView;
    private TextView tvState;
    private GridLayout grid;
    /** The login state of the shown list; null before the first load. */
    private Boolean shownLogin;

    public void setHeaderView(LinearLayout headerView) {
        this.headerView = headerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            isDaRen = getArguments().getBoolean("isDaRen", true);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        tvState = new TextView(getActivity());
        tvState.setTextColor(Color.WHITE);
        tvState.setTextSize(18);
        tvState.setGravity(Gravity.CENTER);
        tvState.setFocusable(true);
        root.addView(tvState, new LinearLayout.LayoutParams(-1, -2));
        ScrollView scroll = new ScrollView(getActivity());
        grid = new GridLayout(getActivity());
        grid.setColumnCount(COLUMNS);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh(UserManager.get().isLogin(100));
    }

    /** Loads the list again when the login state changed since the last load (or on the first). */
    public void refresh(boolean login) {
        if (tvState == null || (shownLogin != null && shownLogin == login)) {
            return;
        }
        shownLogin = login;
        grid.removeAllViews();
        if (!login) {
            showState("登录后查看我的关注");
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserManager.get().toLogin(getActivity(), 100);
                }
            });
            return;
        }
        tvState.setOnClickListener(null);
        showState("加载中...");
        Map<String, Serializable> params = new HashMap<>();
        params.put("type", isDaRen ? "daren" : "shop");
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams(Constants.Net.QUERY_FOLLOWLIST, Constants.Net.QUERY_FOLLOWLIST_VERSION, params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (response.getData() == null) {
                            shownLogin = null;
                            showState("网络异常，请稍后再试");
                            return;
                        }
                        showList(response.getData().optJSONArray("list"));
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

    private void showList(JSONArray list) {
        if (list == null || list.length() == 0) {
            showState(isDaRen ? "还没有关注的达人" : "还没有关注的店铺");
            return;
        }
        tvState.setVisibility(View.GONE);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                grid.addView(buildItem(item));
            }
        }
    }

    private View buildItem(final JSONObject item) {
        LinearLayout cell = new LinearLayout(getActivity());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setFocusable(true);
        cell.setPadding(16, 16, 16, 16);
        ImageView logo = new ImageView(getActivity());
        logo.setBackgroundColor(0xFF3A3F5C);
        cell.addView(logo, new LinearLayout.LayoutParams(120, 120));
        if (!TextUtils.isEmpty(item.optString("userLogo"))) {
            MImageLoader.getInstance().displayImage(getActivity(), item.optString("userLogo"), logo);
        }
        TextView title = new TextView(getActivity());
        title.setTextColor(0xCCFFFFFF);
        title.setText(item.optString("userNick"));
        cell.addView(title);
        if (isDaRen && !TextUtils.isEmpty(item.optString("certTitle"))) {
            TextView sub = new TextView(getActivity());
            sub.setTextColor(0x80FFFFFF);
            sub.setText(item.optString("certTitle"));
            cell.addView(sub);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDaRen) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=darenhome&userId=" + item.optString("userId"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GarvoTraSDKInnerUri.parse(getActivity(), "zalririaSDK://shop?shopId=" + item.optString("shopId"));
                }
            }
        });
        return cell;
    }
}
