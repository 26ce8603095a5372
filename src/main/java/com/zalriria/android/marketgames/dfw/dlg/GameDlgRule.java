/*
 * Shows a title over scrollable rule text in a full-screen translucent dialog. apply builds the
 * column from the data provider, and onCreate runs it on the first show when the caller has not.
 * Show and dismiss are reported to the listener, which is read when each event fires.
 */
package com.zalriria.android.marketgames.dfw.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;

/**
 * The game's rules: a title over the rule text, which scrolls with the remote.
 */
public class GameDlgRule extends Dialog {

    public interface IDataProvider {
        String getTitle();
        String getTitleColor();
        String getRuleContent();
        String getRuleContentColor();
        String getBgColor();
    }

    public interface EventListener {
        void onDlgShow();
        void onDlgDismiss();
    }

    private IDataProvider dataProvider;
    private EventListener eventListener;
    private LinearLayout content;

    public GameDlgRule(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (eventListener != null) eventListener.onDlgShow();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventListener != null) eventListener.onDlgDismiss();
            }
        });
    }

    public GameDlgRule setDataProvider(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public GameDlgRule setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public GameDlgRule apply() {
        // A fresh column on each call, padded 120 pixels at the sides and 60 at the top and
        // bottom, so calling apply again replaces the earlier content.
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(120, 60, 120, 60);
        setContentView(content);
        // With no provider the dialog is an empty padded column over the theme's background.
        if (dataProvider == null) {
            return this;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(DfwLauncher.parseColor(dataProvider.getBgColor(),
                Color.argb(0xCC, 0, 0, 0))));
        TextView title = new TextView(getContext());
        title.setText(dataProvider.getTitle());
        title.setTextSize(30);
        title.setTextColor(DfwLauncher.parseColor(dataProvider.getTitleColor(), Color.WHITE));
        content.addView(title);
        ScrollView scroll = new ScrollView(getContext());
        // Made focusable so it can take focus and receive the remote's up and down keys.
        scroll.setFocusable(true);
        TextView rule = new TextView(getContext());
        rule.setText(dataProvider.getRuleContent());
        rule.setTextSize(20);
        rule.setTextColor(DfwLauncher.parseColor(dataProvider.getRuleContentColor(), Color.WHITE));
        scroll.addView(rule);
        // Height 0 with weight 1 gives the scroll view all the height left under the title, so
        // long rules scroll inside it instead of running past the screen.
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Focus goes to the scroll view so the first key press scrolls the rules.
        scroll.requestFocus();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // content is null only when apply has not run, so show() alone builds the rules.
        if (content == null) {
            apply();
        }
        setContentView(content);
    }
}
