/*
 * A dialog with an aura image filling the frame, a centred content container for the subclass, and
 * an empty-state column of two texts above them. onCreateView builds the views. The chained
 * setters only store the provider, the listener and the style; apply() must then be called to push
 * them into the views. Show and dismiss are reported to the event listener.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

/**
 * Dream City's list panel (tasks and check-in): an aura picture behind a content container that
 * the subclass fills; with the empty style the provider's empty-state texts show instead. The
 * setters chain and apply() puts the provider's picture, colour and texts in.
 */
public abstract class GameDlgB extends DCBaseDialog {

    public enum Style {
        list, empty
    }

    public interface IDataProvider {
        String getAuraImgUrl();

        String getBgColor();

        String getEmptyStateMainTxt();

        String getEmptyStateSubTxt();
    }

    public interface IEventListener {
        void onDlgShow();

        void onDlgDismiss();
    }

    // Built in onCreateView, which the base constructor calls: no initialisers here.
    private FrameLayout root;
    private ImageView aura;
    private FrameLayout contentContainer;
    private LinearLayout emptyState;
    private TextView mainTxt;
    private TextView subTxt;

    private IDataProvider dataProvider;
    private IEventListener eventListener;
    private Style style;

    /**
     * The show listener reads eventListener when the dialog is shown, so setEventListener can
     * still be called after construction.
     */
    public GameDlgB(Context context) {
        super(context);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDlgShow();
                }
            }
        });
    }

    @Override
    public View onCreateView() {
        Context context = getContext();
        root = new FrameLayout(context);
        aura = new ImageView(context);
        aura.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children stack in the order they are added: the aura at the back, then the content
        // container, then the empty state on top.
        root.addView(aura, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        // The container's size is Utils.resolve720PxSize of 800 and 520, centred in the root.
        root.addView(contentContainer, new FrameLayout.LayoutParams(Utils.resolve720PxSize(context, 800f),
                Utils.resolve720PxSize(context, 520f), Gravity.CENTER));
        emptyState = new LinearLayout(context);
        emptyState.setOrientation(LinearLayout.VERTICAL);
        emptyState.setGravity(Gravity.CENTER);
        mainTxt = new TextView(context);
        mainTxt.setTextColor(Color.WHITE);
        mainTxt.setTextSize(26);
        subTxt = new TextView(context);
        subTxt.setTextColor(Color.LTGRAY);
        subTxt.setTextSize(20);
        emptyState.addView(mainTxt);
        emptyState.addView(subTxt);
        // Stays hidden until apply() finds the empty style.
        emptyState.setVisibility(View.GONE);
        root.addView(emptyState, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Nothing to look up: onCreateView keeps each view in a field.
     */
    @Override
    protected void findViews() {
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
     * In apply(), null and Style.list both count as the list style.
     */
    public GameDlgB setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** Shows the list or the empty state, and the provider's aura, background colour and texts. */
    public GameDlgB apply() {
        // Only Style.empty shows the empty state; the container and the empty state always have
        // opposite visibility.
        boolean empty = style == Style.empty;
        emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        // With no provider, only the visibilities change; the background and texts keep their
        // earlier values.
        if (dataProvider != null) {
            // The aura is loaded only for a non-empty URL; otherwise the image that aura already
            // has stays.
            if (!TextUtils.isEmpty(dataProvider.getAuraImgUrl())) {
                ImageLoaderManager.loadInto(getContext(), dataProvider.getAuraImgUrl(), false, aura);
            }
            String bgColor = dataProvider.getBgColor();
            // An empty colour falls back to black at alpha 0xCC (about 80% opaque). Any other
            // value goes through Color.parseColor, which throws IllegalArgumentException on text
            // it cannot parse.
            root.setBackgroundColor(TextUtils.isEmpty(bgColor) ? Color.argb(0xCC, 0, 0, 0) : Color.parseColor(bgColor));
            mainTxt.setText(dataProvider.getEmptyStateMainTxt());
            subTxt.setText(dataProvider.getEmptyStateSubTxt());
        }
        return this;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    @Override
    public void dismiss() {
        // The listener hears of the dismissal only after super.dismiss() has run.
        super.dismiss();
        if (eventListener != null) {
            eventListener.onDlgDismiss();
        }
    }
}
