/*
 * Builds the "my points" panel inside the given parent: a banner, the point total with its hint
 * texts, and three exchange slots, each driven by an ExchangeView. The constructor inflates and
 * wires the views once. loadConfig then applies colors, passes the config to the slots and sets up
 * the banner from the first config entry. loadInfo fills the slots from a gift result, and
 * setPtsInfo writes the total and the expiry hint. The banner and the three action layouts share
 * one focus listener that enlarges and highlights the focused view, and show, hide and
 * requestFirstFocus let a container switch between sub-views.
 */
package com.zalriria.android.tvpoints.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpoints.data.Config;
import com.zalriria.android.tvpoints.data.GiftInfo;
import com.zalriria.android.tvpoints.data.GiftResult;
import com.zalriria.android.tvpoints.data.GiftWrap;
import com.zalriria.android.tvpoints.data.PtsInfo;
import com.zalriria.android.tvpoints.data.ResObj;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class MyPointsView implements PtsSubView {
    ImageView banner;
    TextView total;
    TextView hint1;
    TextView hint2;
    TextView hint3;
    ConstraintLayout action1Layout;
    ExchangeView exchangeView1;
    ConstraintLayout action2Layout;
    ExchangeView exchangeView2;
    ConstraintLayout action3Layout;
    ExchangeView exchangeView3;
    ScrollView scrollView;
    FrameLayout parent;
    int dp6;
    ViewStyleFocusUtil util;
    ResObj res;
    Config config;
    SizeWatcher watcher;

    public MyPointsView(
            FrameLayout parent,
            ViewStyleFocusUtil util,
            SizeWatcher watcher,
            LoadView expose,
            Msg msg) {
        this.parent = parent;
        this.util = util;
        this.watcher = watcher;
        // With attachToRoot true, inflate returns parent itself, so every findViewById below
        // searches all of parent's children; ids here must stay distinct from those of other
        // sub-views inflated into the same parent.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpoints_pts_my, parent, true);
        scrollView = root.findViewById(R.id.scroll_holder);
        banner = root.findViewById(com.yunos.voice.R.id.banner);

        total = root.findViewById(R.id.total_p);
        hint1 = root.findViewById(R.id.total_h);
        hint2 = root.findViewById(R.id.total_h2);
        hint3 = root.findViewById(R.id.expire);

        // focusChangeListener is a field initializer, and those run before this constructor body,
        // so it is already set here.
        banner.setOnFocusChangeListener(focusChangeListener);
        action1Layout = root.findViewById(R.id.action1);
        action2Layout = root.findViewById(R.id.action2);
        action3Layout = root.findViewById(R.id.action3);
        action1Layout.setOnFocusChangeListener(focusChangeListener);
        action2Layout.setOnFocusChangeListener(focusChangeListener);
        action3Layout.setOnFocusChangeListener(focusChangeListener);
        // Each ExchangeView takes its layout plus the shared expose, msg and util objects; slot
        // order 1, 2, 3 matches the gift order used in loadInfo.
        exchangeView1 = new ExchangeView(action1Layout, expose, msg, util);
        exchangeView2 = new ExchangeView(action2Layout, expose, msg, util);
        exchangeView3 = new ExchangeView(action3Layout, expose, msg, util);
        // Pixel offset that setPtsInfo uses to lift the expiry hint.
        dp6 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift.
        if(PointsDelegates.isSdk()){
            root.findViewById(R.id.txt_like).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the config for later reads. Each color is parsed on its own; Color.parseColor throws
     * on a malformed string, which is caught and logged, so one bad value leaves that text's color
     * as it was without stopping the rest.
     */
    public void loadConfig(Config config) {
        this.config = config;
        if (config.getScore_total_color() != null) {
            try {
                int color = Color.parseColor(config.getScore_total_color());
                total.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.getScore_unit_color() != null) {
            try {
                int color = Color.parseColor(config.getScore_unit_color());
                hint1.setTextColor(color);
                hint2.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.getEffective_text_color() != null) {
            try {
                int color = Color.parseColor(config.getEffective_text_color());
                hint3.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        exchangeView1.loadConfig(config);
        exchangeView2.loadConfig(config);
        exchangeView3.loadConfig(config);

        // Only the first list entry is used: it is parsed from JSON into res, its report data is
        // sent with code 2201, and its picture is loaded into the banner. With no entries the
        // banner is GONE.
        if (this.config.getList() != null && this.config.getList().size() > 0) {
            res = JSON.parseObject(this.config.getList().get(0), ResObj.class);
            String rep = res.getReportData();
            PointsDelegates.getUtDelegate().dynamicReport("2201", rep, parent.getContext());
            MImageLoader.getInstance().displayImage(banner.getContext(), res.getPic(), banner);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }

        // Reads res at click time rather than at registration, so a click before any list entry
        // was parsed does nothing.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (res == null) {
                    return;
                }
                PointsDelegates.getUtDelegate().dynamicReport("2101", res.getReportData(), parent.getContext());
                Map<String, Serializable> params = new HashMap();
                params.put("TO_KEY", "res");
                params.put("TO_URL_KEY", res.getUri());
                PointsDelegates.getTransitionDelegate().performTransition(parent.getContext(), params);
            }
        });
        // Back moves focus to the LINE1 group and is consumed on both press and release, since the
        // action is not checked.
        banner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    util.requestActiveFocus(ViewStyleFocusUtil.LINE1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Used by the banner and the three action layouts. Gaining focus scales the view to 1.08 and
     * sets the selected background; losing it restores scale 1 and the transparent color. An
     * ExchangeView that getView finds for the view is told of the change first.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (ExchangeView.getView(view) != null) {
                ExchangeView.getView(view).focus(focus);
            }

            if (focus) {
                view.setScaleX(1.08f);
                view.setScaleY(1.08f);
                view.setBackgroundResource(R.drawable.tvpoints_select_bg);
            } else {
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setBackgroundResource(R.color.tvpoints_pts_trans);
            }
        }
    };

    /**
     * Returns with nothing changed on a null or empty result or gift list. Gifts fill the slots in
     * order, so with two gifts slots 1 and 2 are loaded and slot 3 keeps what it showed before.
     */
    public void loadInfo(GiftResult result) {
        if (result.getResult() == null) return;
        if (result.getResult().size() == 0) return;
        if (result.getResult().get(0).getPointGiftDOs() == null) return;
        if (result.getResult().get(0).getPointGiftDOs().size() == 0) return;

        if (result.getResult().get(0).getPointGiftDOs().size() > 0) {
            exchangeView1.loadInfo(result.getResult().get(0).getPointGiftDOs().get(0));
        }

        if (result.getResult().get(0).getPointGiftDOs().size() > 1) {
            exchangeView2.loadInfo(result.getResult().get(0).getPointGiftDOs().get(1));
        }

        if (result.getResult().get(0).getPointGiftDOs().size() > 2) {
            exchangeView3.loadInfo(result.getResult().get(0).getPointGiftDOs().get(2));
        }
    }

    /**
     * The total always updates. The expiry hint appears, prefixed by info's st text and lifted by
     * dp6 pixels, only when getRemain returns text.
     */
    public void setPtsInfo(PtsInfo info) {
        total.setText(info.getCt());
        String remain = getRemain();
        if (!TextUtils.isEmpty(remain)) {
            hint3.setVisibility(View.VISIBLE);
            hint3.setText(info.getSt() + remain);
            hint3.setTranslationY(-dp6);
        } else {
            hint3.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the days left in the current year as the year's last day number minus today's, and
     * returns the message only in December, otherwise an empty string. For example, on 1 December
     * of a 365-day year today is day 335, so remain is 30; on 31 December it is 0.
     */
    private String getRemain() {
        String ret = "";
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_YEAR);
        int year_end = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        int remain = year_end - today;
        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            ret = "积分将在" + remain + "天后过期";
        }
        return ret;
    }

    @Override
    public void show() {
        if (scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (scrollView.getVisibility() != View.GONE) {
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestFirstFocus() {
        // A GONE banner cannot take focus, so with an empty config list this call moves nothing.
        banner.requestFocus();
    }
}
