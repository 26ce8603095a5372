/*
 * A full-screen translucent panel whose view tree is built once in the constructor: a centred
 * fixed-size container for a list and a full-screen empty-state column stacked over it. setStyle
 * shows exactly one of the two, apply copies the provider's background colour and texts, and the
 * getters hand the views out so a subclass or caller can fill the container or restyle the texts.
 * Show and dismiss are reported to the listener.
 */
package com.zalriria.android.marketgames.dfw.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;

/**
 * The game's list panel (awards, tasks). A subclass puts its list into the content container;
 * with the empty style the panel shows the provider's empty-state texts instead. apply() puts the
 * provider's texts in.
 */
public class GameDlgB extends Dialog {

    public enum Style {
        list, empty
    }

    public interface IDataProvider {
        String getAuraImgUrl();
        String getEmptyStateMainTxt();
        String getEmptyStateSubTxt();
        String getBgColor();
    }

    public interface IEventListener {
        void onDlgShow();
        void onDlgDismiss();
    }

    private IDataProvider dataProvider;
    private IEventListener eventListener;
    private final FrameLayout contentContainer;
    private final LinearLayout emptyView;
    private final TextView emptyMain;
    private final TextView emptySub;

    public GameDlgB(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        FrameLayout root = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        // The container is fixed at 1000 by 800 pixels and centred; its size does not follow what
        // is put inside it.
        FrameLayout.LayoutParams panel = new FrameLayout.LayoutParams(1000, 800, Gravity.CENTER);
        root.addView(contentContainer, panel);
        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyMain = new TextView(context);
        emptyMain.setTextSize(26);
        emptyMain.setTextColor(Color.WHITE);
        emptySub = new TextView(context);
        emptySub.setTextSize(20);
        emptySub.setTextColor(Color.LTGRAY);
        emptyView.addView(emptyMain);
        emptyView.addView(emptySub);
        // The empty view is added after the container, so it is drawn above it, and it fills the
        // whole screen.
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The content is set in the constructor, so setStyle, apply and the getters all work
        // before the dialog is shown.
        setContentView(root);
        // Starts in list style, with the empty view hidden until setStyle(Style.empty) is called.
        setStyle(Style.list);
        // The listener field is read when each event fires, so setEventListener after construction
        // still takes effect.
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

    public GameDlgB setDataProvider(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public GameDlgB setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /**
     * The two views always get opposite visibilities: setStyle(Style.empty) makes the empty view
     * VISIBLE and the container GONE, which also takes the container out of layout.
     */
    public GameDlgB setStyle(Style style) {
        boolean empty = style == Style.empty;
        emptyView.setVisibility(empty ? android.view.View.VISIBLE : android.view.View.GONE);
        contentContainer.setVisibility(empty ? android.view.View.GONE : android.view.View.VISIBLE);
        return this;
    }

    /** Shows the provider's background colour and empty-state texts. */
    public GameDlgB apply() {
        // The texts are set in either style; in list style they stay hidden until the style
        // changes, and apply never changes the style. With no provider nothing changes: the
        // theme's background and blank texts stay.
        if (dataProvider != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(DfwLauncher.parseColor(dataProvider.getBgColor(),
                    Color.argb(0xCC, 0, 0, 0))));
            emptyMain.setText(dataProvider.getEmptyStateMainTxt());
            emptySub.setText(dataProvider.getEmptyStateSubTxt());
        }
        return this;
    }

    /**
     * These getters return the live views, so changes a caller makes to them show at once.
     */
    public TextView getMainTxt() {
        return emptyMain;
    }

    public TextView getSubTxt() {
        return emptySub;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }
}
