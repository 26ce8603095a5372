/*
 * Builds a full-screen translucent prompt from a data provider and reports its life and button
 * presses to an event listener. A caller chains setDlgStyle, setDataProvider and setEventListener,
 * then either calls apply or lets onCreate call it on the first show. apply rebuilds the whole
 * vertical column each time, adding a text or picture row only when the provider gives a non-empty
 * value. Pictures load through the image loader stored by DfwLauncher.launchGame, so with no
 * loader stored the prompt shows its texts and buttons but no pictures. Once a listener is set, a
 * button press goes to it and the dialog stays open until the listener dismisses it.
 */
package com.zalriria.android.marketgames.dfw.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

/**
 * The game's prompt: an award won on a cell, a liked good, nothing won, the urge to stay, or an
 * unsafe account. Its texts, colours and pictures come from the data provider; a button shows
 * only when the provider gives it a text, the left/right pair or the single one.
 */
public class GameDlgA extends Dialog {

    /**
     * Labels which prompt this is, for the caller to read back through getDlgStyle; the rows that
     * apply builds come from the provider's values, not from this style.
     */
    public enum DlgStyle {
        lucky_award, lucky_guess_like_good, lucky_no_award, before_user_leave, unsafe_user
    }

    /**
     * Any getter may return null or an empty string; addText, addImage and the button checks then
     * leave that part out instead of showing a blank row.
     */
    public interface IDataProvider {
        String getTitle();
        String getTitleColor();
        String getDesc();
        String getDescColor();
        SpannableString getExt();
        String getTipColor();
        String getExtColor();
        String getTip();
        String getAuraImgUrl();
        String getAwardImgUrl();
        String getGoodImgUrl();
        String getGoodName();
        String getGoodNameColor();
        String getGoodItemBgUrl();
        String getUltimatePrizeAuraImgUrl();
        SpannableString getGoodPrice();
        String getGoodPriceColor();
        String getPayCount();
        String getPayCountColor();
        String getBtnLeftFocusImgUrl();
        String getBtnLeftNormalImgUrl();
        String getBtnLeftTxt();
        String getBtnLeftTxtUnFocusColor();
        String getBtnLeftTxtFocusColor();
        String getBtnRightFocusImgUrl();
        String getBtnRightNormalImgUrl();
        String getBtnRightTxt();
        String getBtnRightTxtUnFocusColor();
        String getBtnRightTxtFocusColor();
        String getBtnSingleFocusImgUrl();
        String getBtnSingleNormalImgUrl();
        String getBtnSingleTxt();
        String getBtnSingleTxtUnFocusColor();
        String getBtnSingleTxtFocusColor();
        String getBgColor();
    }

    /**
     * Every callback receives this dialog, so one listener can serve several prompts; the click
     * callbacks also get the pressed button view.
     */
    public interface IEventListener {
        void onDlgShow(Dialog dialog);
        void onDlgDismiss(Dialog dialog);
        void onBtnLeftClick(Dialog dialog, View btnView);
        void onBtnRightClick(Dialog dialog, View btnView);
        void onBtnSingleClick(Dialog dialog, View btnView);
    }

    private DlgStyle dlgStyle;
    private IDataProvider dataProvider;
    private IEventListener eventListener;
    private LinearLayout content;

    public GameDlgA(Context context) {
        // The translucent full-screen theme lets the background colour set in apply lie over the
        // whole screen as a dim layer.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // An owner activity is set only when the context is an Activity; with any other context
        // the dialog has none.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        // The listener field is read when the event fires, not here, so a listener set after
        // construction still hears show and dismiss.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (eventListener != null) eventListener.onDlgShow(GameDlgA.this);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (eventListener != null) eventListener.onDlgDismiss(GameDlgA.this);
            }
        });
    }

    public GameDlgA setDlgStyle(DlgStyle dlgStyle) {
        this.dlgStyle = dlgStyle;
        return this;
    }

    public DlgStyle getDlgStyle() {
        return dlgStyle;
    }

    /**
     * None of these setters rebuilds the content, so a provider set after apply has run shows only
     * once apply is called again.
     */
    public GameDlgA setDataProvider(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public GameDlgA setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /** Builds the content from the data provider; show() does it too when it has not been done. */
    public GameDlgA apply() {
        // A fresh column on each call, so calling apply twice replaces the earlier content rather
        // than adding to it.
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With no provider the dialog is an empty column over the theme's background, with no
        // buttons.
        if (dataProvider == null) {
            return this;
        }
        // The fallback is black with alpha 0xCC, which is 204 of 255 or about 80% opaque; it is
        // used when the provider's colour is missing or unreadable.
        getWindow().setBackgroundDrawable(new ColorDrawable(DfwLauncher.parseColor(dataProvider.getBgColor(),
                Color.argb(0xCC, 0, 0, 0))));
        // The order of these calls is the top-to-bottom order of the rows; sizes are in sp, from
        // the title at 30 down to the tip at 18.
        addText(dataProvider.getTitle(), dataProvider.getTitleColor(), 30);
        addText(dataProvider.getDesc(), dataProvider.getDescColor(), 22);
        addImage(dataProvider.getAwardImgUrl(), 240);
        // The goods block (picture, name, price, pay count) appears only when the good's picture
        // URL is non-empty, so a name or price without a picture is not shown.
        if (!TextUtils.isEmpty(dataProvider.getGoodImgUrl())) {
            addImage(dataProvider.getGoodImgUrl(), 200);
            addText(dataProvider.getGoodName(), dataProvider.getGoodNameColor(), 20);
            addText(dataProvider.getGoodPrice(), dataProvider.getGoodPriceColor(), 22);
            addText(dataProvider.getPayCount(), dataProvider.getPayCountColor(), 18);
        }
        addText(dataProvider.getExt(), dataProvider.getExtColor(), 20);
        addText(dataProvider.getTip(), dataProvider.getTipColor(), 18);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.CENTER);
        Button first = null;
        // The pair needs both texts; if either is empty the single button is tried instead.
        // Example: left "Stay", right empty and single "OK" shows only OK, and with the single
        // text empty too the row holds no buttons.
        if (!TextUtils.isEmpty(dataProvider.getBtnLeftTxt()) && !TextUtils.isEmpty(dataProvider.getBtnRightTxt())) {
            first = addButton(buttons, dataProvider.getBtnLeftTxt(), dataProvider.getBtnLeftTxtUnFocusColor(),
                    dataProvider.getBtnLeftTxtFocusColor(), 0);
            addButton(buttons, dataProvider.getBtnRightTxt(), dataProvider.getBtnRightTxtUnFocusColor(),
                    dataProvider.getBtnRightTxtFocusColor(), 1);
        } else if (!TextUtils.isEmpty(dataProvider.getBtnSingleTxt())) {
            first = addButton(buttons, dataProvider.getBtnSingleTxt(), dataProvider.getBtnSingleTxtUnFocusColor(),
                    dataProvider.getBtnSingleTxtFocusColor(), 2);
        }
        // The row is added even when it holds no buttons.
        content.addView(buttons);
        // Focus starts on the left or single button so a remote's first key press acts on it; its
        // focus listener switches it to the focus colour.
        if (first != null) {
            first.requestFocus();
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply runs here when the caller has not called it, so calling show() alone is enough;
        // the built column is then set again on the created dialog.
        if (content == null) {
            apply();
        }
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes a CharSequence so the SpannableString price and extra text keep their spans; null or
     * empty text adds nothing, leaving no gap. The colour falls back to white.
     */
    private void addText(CharSequence text, String color, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(DfwLauncher.parseColor(color, Color.WHITE));
        content.addView(view);
    }

    /**
     * The size is in pixels and the picture is square. The view is added to the column before
     * loading starts, so the loader fills a view that is already laid out, whenever its loading
     * finishes.
     */
    private void addImage(String url, int size) {
        IImageLoader loader = DfwLauncher.getImageLoader();
        if (TextUtils.isEmpty(url) || loader == null) {
            return;
        }
        ImageView image = new ImageView(getContext());
        content.addView(image, new LinearLayout.LayoutParams(size, size));
        loader.loadInto(getContext(), url, image);
    }

    /** which: 0 left, 1 right, 2 single. The text takes its focus colour while focused. */
    private Button addButton(LinearLayout row, String text, String color, String focusColor, final int which) {
        final Button button = new Button(getContext());
        button.setText(text);
        final int normal = DfwLauncher.parseColor(color, Color.WHITE);
        // Text colours fall back to white when unfocused and yellow when focused.
        final int focused = DfwLauncher.parseColor(focusColor, Color.YELLOW);
        button.setTextColor(normal);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                button.setTextColor(hasFocus ? focused : normal);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a press simply dismisses; with a listener the dialog stays open
                // and the listener decides whether to dismiss it.
                if (eventListener == null) {
                    dismiss();
                } else if (which == 0) {
                    eventListener.onBtnLeftClick(GameDlgA.this, v);
                } else if (which == 1) {
                    eventListener.onBtnRightClick(GameDlgA.this, v);
                } else {
                    eventListener.onBtnSingleClick(GameDlgA.this, v);
                }
            }
        });
        row.addView(button);
        return button;
    }
}
