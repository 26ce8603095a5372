/*
 * Shows the points rules, a title and an HTML body, in a focusable scroll container. loadConfig
 * parses the rule JSON from the config and renders it, while the constructor inflates the layout
 * and wires focus and key handling. Focusing the container calls the SizeWatcher with false and
 * leaving it calls it with true, so the watcher must be non-null.
 */
package com.zalriria.android.tvpoints.view;

import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvpoints.data.Config;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class PtsRuleView implements PtsSubView {
    ScrollView scrollView;
    TextView html;
    TextView title;
    FrameLayout parent;
    ViewStyleFocusUtil util;
    SizeWatcher watcher;

    /**
     * The rule string must be a JSON object; a missing title or content key gives an empty string
     * from optString. A parse error is logged and leaves both texts unchanged.
     */
    public void loadConfig(Config config) {
        if (config.getRule() != null) {
            String rule = config.getRule();

            String titleStr = "";
            String content = "";
            try {
                JSONObject ruleJson = new JSONObject(rule);
                titleStr = ruleJson.optString("title");
                content = ruleJson.optString("content");

                // From Android N the flag form of Html.fromHtml is used with compact mode; older
                // versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.html.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    this.html.setText(Html.fromHtml(content));
                }

                this.title.setText(titleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public PtsRuleView(
            FrameLayout parent,
            ViewStyleFocusUtil util,
            SizeWatcher watcher) {
        this.parent = parent;
        this.util = util;
        this.watcher = watcher;
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpoints_pts_rule, parent, true);
        scrollView = root.findViewById(R.id.scroll_holder2);
        // Marked so PtsRoot does not shake the container when a focus search from it finds
        // nothing.
        PtsRoot.markUnShake(scrollView);
        html = root.findViewById(R.id.rule_html);
        title = root.findViewById(R.id.rule_title);
        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    PtsRuleView.this.watcher.onSizeChange(false);
                } else {
                    PtsRuleView.this.watcher.onSizeChange(true);
                }
            }
        });
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back returns focus to LINE1 and is consumed on both press and release.
                if (i == KeyEvent.KEYCODE_BACK) {
                    util.requestActiveFocus(ViewStyleFocusUtil.LINE1);
                    return true;
                }
                return false;
            }
        });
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
        scrollView.requestFocus();
    }
}
