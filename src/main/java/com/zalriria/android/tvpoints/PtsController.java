/*
 * Builds the page from one layout and wires each tab so that focusing it shows its panel and
 * clicking it reports the click and moves focus into that panel. The static expand flag is reset
 * on each create and changed by onSizeChange, which also shows or hides the header. Every data
 * request goes through loadAll or notifyMes, and notifyMes is also the entry the panels get to
 * refresh one part. Each answer is parsed from JSON with fastjson and handed to the panel that
 * shows it. All requests share the loading and error views through the inner Listener.
 */
package com.zalriria.android.tvpoints;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvpoints.data.Config;
import com.zalriria.android.tvpoints.data.GiftResult;
import com.zalriria.android.tvpoints.data.PtsInfo;
import com.zalriria.android.tvpoints.data.PtsList;
import com.zalriria.android.tvpoints.data.api.PtsApi;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.delegate.RequestDelegate;
import com.zalriria.android.tvpoints.delegate.UserInfoDelegate;
import com.zalriria.android.tvpoints.delegate.UtDelegate;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;
import com.zalriria.android.tvpoints.view.LoadView;
import com.zalriria.android.tvpoints.view.Msg;
import com.zalriria.android.tvpoints.view.MyPointsView;
import com.zalriria.android.tvpoints.view.PtsListView;
import com.zalriria.android.tvpoints.view.PtsRoot;
import com.zalriria.android.tvpoints.view.PtsRuleView;
import com.zalriria.android.tvpoints.view.PtsSubView;

import java.util.HashMap;

import rca.rc.zalriria.R;

/**
 * Drives the points page of a host activity (PointsActivity, PtsActivity): three tabs (exchange,
 * history, rules) over their panels, the data of the points service, and the refreshes that the
 * panels ask for through Msg. A user who is not logged in is sent to login first; the page loads
 * when the login succeeds and closes when it fails.
 */
public class PtsController implements Msg, LoadView, PtsSubView.SizeWatcher {
    /**
     * The history list collapses the header and tabs when it scrolls; true while they show.
     */
    private static boolean expand = true;

    /**
     * Operation codes passed to ptsList: the income history and the spending history are fetched
     * by separate requests.
     */
    static final String OPERATION_INCOME = "1";
    static final String OPERATION_SPEND = "2";

    /**
     * Static, so it can be read without the controller; since the field is shared, it holds the
     * state of whichever page last set it.
     */
    public static boolean isExpand() {
        return expand;
    }

    private final Activity host;
    private ViewStyleFocusUtil util;
    private MyPointsView myPointsView;
    private PtsListView ptsListView;
    private PtsRuleView ptsRuleView;
    private PtsSubView current;
    private View header;
    private View loading;
    private TextView error;

    public PtsController(Activity host) {
        this.host = host;
    }

    public void callOnCreate() {
        // The static value outlives the previous page, so each new page starts expanded.
        expand = true;
        host.setContentView(R.layout.tvpoints_pts_activity);
        util = new ViewStyleFocusUtil(host);
        PtsRoot root = (PtsRoot) host.findViewById(R.id.pts_root);
        root.setUtil(util);
        header = host.findViewById(R.id.pts_header);
        loading = host.findViewById(R.id.pts_loading);
        error = (TextView) host.findViewById(R.id.pts_error);
        FrameLayout content = (FrameLayout) host.findViewById(R.id.pts_content);
        // The controller is handed over three times; it implements Msg, LoadView and
        // PtsSubView.SizeWatcher.
        myPointsView = new MyPointsView(content, util, this, this, this);
        ptsListView = new PtsListView(content, util, this);
        ptsRuleView = new PtsRuleView(content, util, this);
        setupTab((TextView) host.findViewById(R.id.pts_tab1), host.findViewById(R.id.pts_indicator1), myPointsView, UtDelegate.CLICK1);
        setupTab((TextView) host.findViewById(R.id.pts_tab2), host.findViewById(R.id.pts_indicator2), ptsListView, UtDelegate.CLICK2);
        setupTab((TextView) host.findViewById(R.id.pts_tab3), host.findViewById(R.id.pts_indicator3), ptsRuleView, UtDelegate.CLICK3);
        util.setDefaultFocusView(ViewStyleFocusUtil.LINE1, host.findViewById(R.id.pts_tab1));
        // Runs before the login check, so the exchange panel is shown even while login is pending;
        // current starts null, so select does not return early here.
        select(myPointsView);

        UserInfoDelegate userInfo = PointsDelegates.getUserInfoDelegate();
        // With no user delegate the user counts as logged in and the page loads at once.
        if (userInfo != null && !userInfo.isUserLogin()) {
            UserInfoDelegate.LoginCallback callback = new UserInfoDelegate.LoginCallback() {
                @Override
                public void onlogin(boolean ok) {
                    if (ok) {
                        loadAll();
                    } else {
                        host.finish();
                    }
                }
            };
            // Both branches call toLogin with the same callback; this branch also stores it on the
            // host, and PointsActivity fires it from onResume after the login page closes.
            if (host instanceof UserInfoDelegate.LoginCallBackSetter) {
                ((UserInfoDelegate.LoginCallBackSetter) host).setCb(callback);
                userInfo.toLogin(host, callback);
            } else {
                userInfo.toLogin(host, callback);
            }
            // Nothing loads now; loadAll runs only from the callback once login succeeds.
            return;
        }
        loadAll();
    }

    public void callOnDestroy() {
        if (util != null) {
            // util is null only if callOnCreate never ran.
            util.release();
        }
    }

    private void setupTab(final TextView tab, View indicator, final PtsSubView panel, final String click) {
        util.setupTextView(tab, "#ffffff", "#FF5500", "#FFF2EA", ViewStyleFocusUtil.LINE1, indicator);
        tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus alone switches the panel, so moving across the tabs shows each panel
                    // without a click.
                    select(panel);
                }
            }
        });
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PointsDelegates.getUtDelegate() != null) {
                    PointsDelegates.getUtDelegate().utbcContronl(click, new HashMap<String, String>());
                }
                panel.requestFirstFocus();
            }
        });
    }

    private void select(PtsSubView panel) {
        // Repeated focus on the same tab must not hide and show the panels again.
        if (current == panel) {
            return;
        }
        current = panel;
        // Exactly one of the three panels is shown afterwards; the other two are hidden.
        for (PtsSubView view : new PtsSubView[]{myPointsView, ptsListView, ptsRuleView}) {
            if (view == panel) {
                view.show();
            } else {
                view.hide();
            }
        }
    }

    private void loadAll() {
        if (PointsDelegates.getRequestDelegate() == null) {
            // showError also hides the loading view.
            showError("积分服务不可用");
            return;
        }
        showLoad();
        // This request runs alongside the three from notifyMes. Example: config fails and shows
        // the error, then the points info succeeds and its Listener hides the error again.
        PtsApi.getConfig(new Listener() {
            @Override
            void onData(String content) {
                Config config = JSON.parseObject(content, Config.class);
                if (config != null) {
                    myPointsView.loadConfig(config);
                    ptsRuleView.loadConfig(config);
                }
            }
        });
        notifyMes(UPDATE_PTS_INFO, null);
        notifyMes(UPDATE_GIFTS, null);
        notifyMes(UPDATE_PTS_LIST, null);
    }

    @Override
    public void notifyMes(int what, Object data) {
        // Quietly does nothing without a request delegate; loadAll has already shown the error in
        // that case.
        if (PointsDelegates.getRequestDelegate() == null) {
            return;
        }
        // Any other code sends no request.
        if (what == UPDATE_PTS_INFO) {
            PtsApi.getPtsInfo(new Listener() {
                @Override
                void onData(String content) {
                    PtsInfo info = JSON.parseObject(content, PtsInfo.class);
                    if (info != null) {
                        myPointsView.setPtsInfo(info);
                    }
                }
            });
        } else if (what == UPDATE_GIFTS) {
            PtsApi.getGifts(new Listener() {
                @Override
                void onData(String content) {
                    GiftResult result = JSON.parseObject(content, GiftResult.class);
                    if (result != null) {
                        myPointsView.loadInfo(result);
                    }
                }
            });
        } else if (what == UPDATE_PTS_LIST) {
            PtsApi.ptsList(new Listener() {
                @Override
                void onData(String content) {
                    PtsList list = JSON.parseObject(content, PtsList.class);
                    // The income list is passed on only with a non-null data list; the spending
                    // branch below passes on any parsed list.
                    if (list != null && list.getData() != null) {
                        ptsListView.setInList(list);
                    }
                }
            }, OPERATION_INCOME);
            // The income and spending requests are independent and may answer in either order.
            PtsApi.ptsList(new Listener() {
                @Override
                void onData(String content) {
                    PtsList list = JSON.parseObject(content, PtsList.class);
                    if (list != null) {
                        ptsListView.setOutList(list);
                    }
                }
            }, OPERATION_SPEND);
        }
    }

    @Override
    public void showLoad() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoad() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    private void showError(String text) {
        hideLoad();
        if (error != null) {
            error.setText(text);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSizeChange(boolean size) {
        // Stored in the static field so that isExpand follows the header's state.
        expand = size;
        if (header != null) {
            header.setVisibility(size ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the loading view with the first answer; a failure shows the server's message.
     */
    private abstract class Listener implements RequestDelegate.MtopRequestListener {
        abstract void onData(String content);

        @Override
        public void onSuccess(int code, String content) {
            // Each success hides the loading view and clears any earlier error before the data is
            // handed over.
            hideLoad();
            if (error != null) {
                error.setVisibility(View.GONE);
            }
            onData(content);
        }

        @Override
        public void onError(int code, String errorCode, String errorMsg) {
            // A null or empty server message is replaced by a default text.
            showError(errorMsg == null || errorMsg.length() == 0 ? "加载失败，请稍后重试" : errorMsg);
        }
    }
}
