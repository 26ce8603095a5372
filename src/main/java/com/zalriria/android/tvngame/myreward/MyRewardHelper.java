/*
 * Builds and drives the my-rewards screen inside a host Activity. callOnCreate replaces the
 * activity's content only when a user-manager helper is available. It then wires the points button
 * and requests the reward list for the activity id; the response fills in the points text and the
 * list, or shows an empty hint. The page report taken from the response is kept so that onPause
 * can send the matching page-exit event.
 */
package com.zalriria.android.tvngame.myreward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.RequestHelper;
import com.zalriria.android.tvngame.request.bean.MyRewardItem;
import com.zalriria.android.tvngame.request.bean.MyRewardResult;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.List;

import rca.rc.zalriria.R;

public class MyRewardHelper {

    private static String PAGENAME = "page_tv_membership_mybonus";
    private static String bg_img_url = "https://img.alicdn.com/imgextra/i3/O1CN01bTN6pW1nLwNHOYn8R_!!6000000005074-2-tps-1920-540.png";
    private static String myreward_icon_url = "https://img.alicdn.com/imgextra/i4/O1CN01Qs88lq1nIHEzieY2j_!!6000000005066-2-tps-348-60.png";
    private Activity host;
    private String activityId;
    private MyRewardListAdapter adapter;
    /**
     * Null until the reward request succeeds; the click handler checks it before logging a click.
     */
    private MyRewardResult myRewardResult;
    private TvRecyclerViewB rcy;
    private ConstraintLayout accountPoints;
    private TextView tvPointsNum;
    private ProgressBar progress;
    private TextView tv_empty_hint;
    /**
     * Taken from the report key of the response; null until the request succeeds, and onPause
     * sends no exit event while it is null.
     */
    private JSONObject pageReport;

    public MyRewardHelper(
            Activity host,
            String activityId
    ) {
        this.host = host;
        this.activityId = activityId;
    }

    public void callOnCreate() {
        checkLogin();
    }

    /**
     * Only the helper's presence is checked here, not the login state; login is requested later,
     * when the points area is clicked.
     */
    private void checkLogin() {
        UserManagerV3Helper userManagerV3Helper = NGameManager.getUserManagerV3Helper(host);
        if (userManagerV3Helper == null) {
            return;
        }
        initView();
    }

    public void onPause() {
        UTHelper utHelper = NGameManager.getUtHelper(host);
        if (utHelper != null && pageReport != null) {
            ComponentUtUtil.utExitPage(utHelper, pageReport);
        }

    }

    private void initView() {
        // Replaces the host's content view, so every findViewById below must come after this call.
        host.setContentView(R.layout.tvngame_ui_myreward);

        ImageView bgImg = host.findViewById(com.yunos.voice.R.id.bg_img);
        ImageView icon = host.findViewById(R.id.myreward_icon);

        accountPoints = host.findViewById(R.id.account_points);
        tvPointsNum = host.findViewById(com.yunos.voice.R.id.tv_points_num);

        rcy = (TvRecyclerViewB) host.findViewById(R.id.list_rv);
        rcy.setCanFocusOutVertical(true);
        tv_empty_hint = host.findViewById(R.id.tv_empty_hint);

        TVImage.show(TVImage.Builder.withString(host, bg_img_url).placeholder(-2), bgImg);
        TVImage.show(TVImage.Builder.withString(host, myreward_icon_url).placeholder(-2), icon);

        // A click is logged only once a result exists, since its button report comes from the
        // response. The points page then opens at once when the user is logged in, or after a
        // successful login; login errors do nothing.
        accountPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myRewardResult != null) {
                    UTHelper utHelper = NGameManager.getUtHelper(host);
                    if (utHelper != null) {
                        ComponentUtUtil.utClick(utHelper, myRewardResult.getPointsButtonReport());
                    }
                }
                UserManagerV3Helper userManagerV3Helper = NGameManager.getUserManagerV3Helper(host);
                if (userManagerV3Helper != null) {
                    if (userManagerV3Helper.isLogin()) {
                        clickPoint();
                    } else {
                        userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                clickPoint();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }
                        });
                    }
                }
            }
        });

        accountPoints.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvPointsNum.setTextColor(host.getResources().getColor(R.color.tvngame_FFFC00));
                } else {
                    tvPointsNum.setTextColor(host.getResources().getColor(R.color.tvngame_FF5500));
                }
            }
        });

        rcy.setLayoutManager(new LinearLayoutManager(host));
        // The adapter starts with no data; setData fills it once the reward request returns.
        adapter = new MyRewardListAdapter(host, null);
        rcy.setAdapter(adapter);
        getMyRewardList();

    }


    /**
     * The target depends on the host type: the SDK points URI when NGameManager reports an SDK
     * host, otherwise the app home URI with the points module. Nothing happens without a URI
     * handler.
     */
    public void clickPoint() {
        UriHandleHelper uriHandleHelper = NGameManager.getUriHandleHelper(host);
        if (uriHandleHelper != null) {
            if (NGameManager.isSDK(host)) {
                uriHandleHelper.handleUri("zalririaSDK://points");
            } else {
                uriHandleHelper.handleUri("zalriria://home?module=newpoints");
            }
        }
    }

    private void getMyRewardList() {
        RequestHelper requestHelper = NGameManager.getRequestHelper(host);
        UTHelper utHelper = NGameManager.getUtHelper(host);
        // Without both helpers no request is sent, so the list stays empty and pageReport stays
        // null.
        if (requestHelper == null || utHelper == null) {
            return;
        }

        requestHelper.requestMyRewards(activityId, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // The same response is parsed twice: once as a JSON object to pull out the
                    // report for the page-enter event, and once into MyRewardResult for display. A
                    // JSONException stops before the result is built, so the screen keeps its
                    // initial state.
                    JSONObject jsonObject =  new JSONObject(json);
                    pageReport = jsonObject.optJSONObject(ComponentUtUtil.KEY_REPORT);
                    ComponentUtUtil.utEnterPage(utHelper, pageReport);
                    myRewardResult = JSON.parseObject(json, MyRewardResult.class);
                    if (myRewardResult != null) {
                        tvPointsNum.setText( myRewardResult.getMyPoints() + "积分");
                        accountPoints.setVisibility(View.VISIBLE);

                        List<MyRewardItem> awards = myRewardResult.getAwards();
                        // With no awards the list is hidden and focus moves to the points area, so
                        // the remote still has a target. With awards the list itself is made
                        // non-focusable and the adapter gets the data.
                        if (awards == null || awards.size() == 0) {
                            rcy.setVisibility(View.GONE);
                            accountPoints.setFocusable(true);
                            accountPoints.requestFocus();
                            tv_empty_hint.setVisibility(View.VISIBLE);
                        } else {
                            rcy.setVisibility(View.VISIBLE);
                            rcy.setFocusable(false);
                            tv_empty_hint.setVisibility(View.GONE);
                            adapter.setData(awards);
                            accountPoints.setFocusable(true);
                        }
                    } else {
                        // A null result hides both the list and the points area and shows the
                        // empty hint.
                        rcy.setVisibility(View.GONE);
                        accountPoints.setVisibility(View.GONE);
                        accountPoints.setFocusable(true);
                        accountPoints.requestFocus();
                        tv_empty_hint.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String allResponse) {

            }
        });
    }

    private boolean rvAtTop() {
        // Lists with fewer than six items count as being at the top. Otherwise the result is true
        // only when item 0 is fully visible; for example, 10 items whose first fully visible
        // position is 2 give false.
        if (adapter.getItemCount() < 6) {
            return true;
        } else if (((LinearLayoutManager) rcy.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
            return true;
        }
        return false;
    }

    /**
     * A direction of -1 asks whether the list can still scroll toward its start.
     */
    private boolean rvCanScrollUp() {
        return rcy.canScrollVertically(-1);
    }

    private boolean rvCanScrollDown() {
        return rcy.canScrollVertically(1);
    }

    private void rvScrollBy(final int y) {
        // Posted so the smooth scroll runs later on the view's UI thread, not during the current
        // call.
        rcy.post(new Runnable() {
            @Override
            public void run() {
                rcy.smoothScrollBy(0, y);
            }
        });
    }

    public void dispose() {
    }


}
