/*
 * Drives a screen that lists the rewards a user has redeemed, inside a host Activity that supplies
 * helpers through the setters. The setters must be called before callOnCreate, which registers on
 * the event bus and checks login. For a logged-in user, initView inflates the layout, fills the
 * account header and starts the reward request. The response sets the page-tracking data and fills
 * a MyRewardListAdapter, or shows an empty hint instead. D-pad keys on the list are handled here
 * to scroll by a fixed pixel step and to move focus up to the header.
 */
package com.garvotra.membership.ui.myreward;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garvotra.membership.data.model.MyRewardItem;
import com.garvotra.membership.helper.RequestHelper;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rca.rc.zalriria.R;

public class MyRewardHelper {
    private RequestHelper requestHelper;
    private MyRewardListAdapter adapter;
    private RecyclerView rcy;

    private Activity host;
    private UserManagerV2Helper userManagerHelper;
    private ImageLoadV2Helper imageLoadHelper;
    private UTHelper utHelper;
    private TextView tv_empty_hint;

    /**
     * Page name used for tracking; it starts with a fixed value and is replaced by the page name
     * in the reward response's report object. Because it is static, the replaced value is shared
     * by every instance.
     */
    private static String PAGENAME = "page_tv_membership_mybonus";
    private String activityId;
    private JSONObject pageReport;
    /**
     * Pixel step for one D-pad scroll, read from a dimension resource in initView; because it is
     * static, each initView overwrites it for all instances.
     */
    private static int SCROLL_AMOUNT;

    private static String bg_img_url = "https://img.alicdn.com/imgextra/i3/O1CN01bTN6pW1nLwNHOYn8R_!!6000000005074-2-tps-1920-540.png";
    private static String myreward_icon_url = "https://img.alicdn.com/imgextra/i4/O1CN01Qs88lq1nIHEzieY2j_!!6000000005066-2-tps-348-60.png";
    /**
     * Tracking data for the account button click, taken from the reward response; it stays null
     * until that response arrives.
     */
    private String logoutBtnReport;
    private ConstraintLayout accountview;

    public MyRewardHelper(Activity host, String activityId) {
        this.host = host;

        this.activityId = activityId;

    }

    /**
     * The user manager helper must be set first; without it checkLogin returns at once and the
     * view is never built.
     */
    public void callOnCreate() {
        OceanEventBus.get().register(this);
        checkLogin();
    }

    /**
     * A logged-out user is sent through login first. Success builds the view, and failure finishes
     * the host, which has no layout set yet.
     */
    private void checkLogin() {
        if (userManagerHelper == null) return;
        if (!userManagerHelper.isLogin()) {
            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    initView();
                }

                @Override
                public void onError(int code, String mag) {
                    if (host != null) {
                        host.finish();
                    }
                }
            });
        } else {
            initView();
        }
    }


    /**
     * Exit-page tracking runs only once the reward response has supplied pageReport.
     */
    public void onPause() {
        if (utHelper != null && pageReport != null) {
            ComponentUtUtil.utExitPage(utHelper, pageReport);
        }
    }

    /**
     * Once the helpers are null, getMyRewardList and onLoginOutClick return early. Unregistering
     * stops further account events from reaching onAccountStatusChange.
     */
    public void dispose() {

        imageLoadHelper = null;
        requestHelper = null;
        utHelper = null;
        userManagerHelper = null;

        OceanEventBus.get().unRegister(this);

    }

    /**
     * Replaces the host's content, wires the header and list listeners, and only then requests the
     * reward list, so the response always finds the list, header and hint views set.
     */
    private void initView() {
        host.setContentView(R.layout.membership_ui_myreward);
        ImageView bg = (ImageView) host.findViewById(com.yunos.voice.R.id.bg_img);
        ImageView son_icon = (ImageView) host.findViewById(R.id.myreward_icon);
        RoundImageView icon = (RoundImageView) host.findViewById(R.id.icon_account);

        accountview=(ConstraintLayout) host.findViewById(R.id.accountview);
        TextView nick = (TextView) host.findViewById(com.yunos.voice.R.id.tv_account);
        rcy = (RecyclerView) host.findViewById(R.id.list_rv);
        tv_empty_hint=(TextView) host.findViewById(R.id.tv_empty_hint);

        // Without an image loader the background, title icon and avatar stay blank, but the rest
        // of the screen still works.
        if (imageLoadHelper != null) {
            imageLoadHelper.disPlayImage(bg_img_url, bg);
            imageLoadHelper.disPlayImage(myreward_icon_url, son_icon);
        }

        if (userManagerHelper != null) {
            nick.setText(userManagerHelper.getNickName());
            if (imageLoadHelper != null)
                imageLoadHelper.disPlayImage(userManagerHelper.getProfilePhoto(), icon);
        }

        // Clicking the account header goes through onLoginOutClick, which opens the mine page
        // rather than logging out.
        accountview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginOutClick();
            }
        });
        accountview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        rcy.setFocusable(true);
        rcy.setLayoutManager(new LinearLayoutManager(host));
        adapter = new MyRewardListAdapter(null, imageLoadHelper);
        rcy.setAdapter(adapter);
        // While the list has focus it consumes up, down, center and enter itself. Each of these
        // acts only on ACTION_DOWN, though both the down and up events are consumed. Other keys
        // return false and get normal handling.
        rcy.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // With fewer than six rows rvAtTop is always true, so up moves focus to
                        // the header even if the list is scrolled; the scroll check below still
                        // runs afterward.
                        if (rvAtTop()) {
                            accountview.requestFocus();
                        }

                        if (rvCanScrollUp())
                            rvScrollBy(-SCROLL_AMOUNT);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (rvCanScrollDown())
                            rvScrollBy(SCROLL_AMOUNT);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onLoginOutClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // Read after the key listener is attached; the listener only uses it when a key arrives,
        // and by then it has been set.
        SCROLL_AMOUNT = host.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_450);

        getMyRewardList();

    }

    /**
     * Returns early without a user manager or a tracking helper. The click is reported only when
     * the response supplied logoutBtnReport, and the mine page opens only for a logged-in user.
     */
    private void onLoginOutClick() {
        if (userManagerHelper == null || utHelper == null) {
            return;
        }

        if (logoutBtnReport != null)
            ComponentUtUtil.utClick(utHelper, logoutBtnReport);

        if (userManagerHelper.isLogin()) {
            if (host != null) {
                OceanRouter.get().build("/tvmine/mine")
                        .navigation(host);
            }
        }
    }

    private void showLogoutConfirm() {
        if (host != null) {
            // Guards the confirm button so that repeated presses start at most one logout call.
            AtomicBoolean loginout = new AtomicBoolean(false);
            CustomDialog mDialog = new CustomDialog.Builder(host).setType(CustomDialog.Type.double_btn)
                    .setMessage("是否退出当前账号?")
                    .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Tracking failures are caught and printed so that a failed report
                            // never breaks the dialog flow.
                            try {
                                JSONObject properties = new JSONObject();
                                properties.put("huodong_id", activityId);
                                utHelper.utClick(PAGENAME, "logout_resure_button_cancle", properties);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    })
                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (loginout.compareAndSet(false, true)) {
                                userManagerHelper.doLogout(new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        // On success the dialog closes and the host finishes
                                        // unless it is already finishing; on error only the dialog
                                        // closes and the user stays on the page.
                                        dialogInterface.dismiss();
                                        if (host != null && !host.isFinishing()) {
                                            host.finish();
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String mag) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            }
                            // The confirm click is reported on every press, even when the guard
                            // has skipped a repeat logout.
                            try {
                                JSONObject properties = new JSONObject();
                                properties.put("huodong_id", activityId);
                                utHelper.utClick(PAGENAME, "logout_resure_button_resure", properties);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    })
                    .create();
            mDialog.show();
            // The confirm dialog's exposure is reported right after it is shown.
            try {
                JSONObject properties = new JSONObject();
                properties.put("huodong_id", activityId);
                utHelper.utExpose(PAGENAME, "tv_membership_mybonus_logout_resure", properties);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    private void getMyRewardList() {
        // Needs both the request helper and the tracking helper; without either, nothing is
        // requested and the screen keeps the state initView left.
        if (requestHelper == null || utHelper == null) {
            return;
        }

        requestHelper.requestMyRewards(activityId, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // The report object serves both as the exit-tracking data for onPause and as
                    // the source of PAGENAME.
                    pageReport = jo.optJSONObject(ComponentUtUtil.KEY_REPORT);
                    if (pageReport != null) {
                        PAGENAME = pageReport.optString(ComponentUtUtil.KEY_PAGE);
                    }

                    logoutBtnReport = jo.optString("logoutBtnReport");

                    ComponentUtUtil.utEnterPage(utHelper, pageReport);
                    // The awards field holds a JSON array string, which is parsed into
                    // MyRewardItem objects.
                    String rewards = jo.optString("awards");
                    List<MyRewardItem> list = JSON.parseArray(rewards, MyRewardItem.class);
                    // A missing or empty list hides the list and shows the empty hint. It also
                    // makes the account header focusable and focuses it, so the D-pad still has a
                    // target.
                    if (list == null || list.size() == 0) {
                        rcy.setVisibility(View.GONE);
                        accountview.setFocusable(true);
                        accountview.requestFocus();

                        tv_empty_hint.setVisibility(View.VISIBLE);

                    } else {

                        // Otherwise the list is shown and focused, and the adapter takes the
                        // items, adding a footer row when there are more than five.
                        rcy.setVisibility(View.VISIBLE);
                        rcy.requestFocus();

                        tv_empty_hint.setVisibility(View.GONE);

                        adapter.setData(list);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the screen keeps the state initView
                    // left.
                    e.printStackTrace();
                }
            }

            // Request errors are ignored, which leaves the screen without the list or the empty
            // hint being updated.
            @Override
            public void onError(int code, String msg, String errorCode) {
            }
        });

    }

    public void setUserManagerHelper(UserManagerV2Helper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setRequestHelper(MtopRequestHelper mtopRequestHelper) {
        // Wraps the given helper in a new RequestHelper, replacing any earlier one.
        requestHelper = new RequestHelper(mtopRequestHelper);

    }

    private boolean rvAtTop() {
        // Fewer than six adapter rows counts as at top without looking at the scroll state; for
        // example, 4 rewards give 4 rows and this returns true. Otherwise it checks that row 0 is
        // fully visible.
        if (adapter.getItemCount() < 6) return true;
        LinearLayoutManager lm = (LinearLayoutManager) rcy.getLayoutManager();
        return lm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private boolean rvCanScrollUp() {
        return rcy.canScrollVertically(-1);
    }

    private boolean rvCanScrollDown() {
        return rcy.canScrollVertically(1);
    }

    private void rvScrollBy(final int deltaY) {
        // The scroll is posted so that it runs after the current key event is handled; deltaY is
        // negative when scrolling up.
        rcy.post(new Runnable() {
            @Override
            public void run() {
                rcy.smoothScrollBy(0, deltaY);
            }
        });

    }

    /**
     * When the event is a type 100 login and the user manager reports type 100 as logged in,
     * checkLogin rebuilds the view. Any other event with data finishes the host, and an event with
     * no data is ignored.
     */
    public void onAccountStatusChange(OceanEvent<LoginResult> event) {
        if (event.getData() != null)
            if (event.getData().getType() == 100
                    && UserManager.get().isLogin(100)) {
                checkLogin();
            } else if (host != null) {
                host.finish();
            }
    }
}
