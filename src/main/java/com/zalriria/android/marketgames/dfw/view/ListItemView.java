/*
 * A horizontal list row built once in the constructor and refilled by inflate from an item data
 * object, so the same view can show different items in turn. inflate sets the texts and colours,
 * loads pictures through the item's own loader, and sets the button's visibility, enabled state
 * and text colour from the item's button text and invalid flag. Click handling for the button is
 * left to the caller through getBtnDo.
 */
package com.zalriria.android.marketgames.dfw.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

/**
 * One row of the game's lists: picture, name and description, and an action button that is
 * greyed out when the row is no longer valid. A mark can be stamped over the picture.
 */
public class ListItemView extends LinearLayout {

    public interface IItemData {
        String getItemImgUrl();
        String getMarkImgUrl();
        String getName();
        String getNameColor();
        String getDesc();
        String getDescColor();
        String getBtnTxt();
        boolean isInvalid();
        String getBtnBgNormalImgUrl();
        String getBtnBgFocusImgUrl();
        String getBtnBgInvalidImgUrl();
        String getBtnTxtNormalColor();
        String getBtnTxtFocusColor();
        String getBtnTxtInvalidColor();
        String getIconImgUrl();
        String getItemImgBgColor();
        IImageLoader getImgLoader();
    }

    private final ImageView itemImg;
    private final ImageView mark;
    private final TextView name;
    private final TextView desc;
    private final Button btnDo;

    public ListItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(16, 8, 16, 8);
        // The picture box is 120 pixels square; the mark is 60 pixels square in its top end
        // corner, stacked over the item picture.
        android.widget.FrameLayout picture = new android.widget.FrameLayout(context);
        itemImg = new ImageView(context);
        picture.addView(itemImg, new android.widget.FrameLayout.LayoutParams(120, 120));
        mark = new ImageView(context);
        picture.addView(mark, new android.widget.FrameLayout.LayoutParams(60, 60, Gravity.TOP | Gravity.END));
        addView(picture, new LayoutParams(120, 120));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(16, 0, 16, 0);
        name = new TextView(context);
        name.setTextSize(22);
        desc = new TextView(context);
        desc.setTextSize(18);
        texts.addView(name);
        texts.addView(desc);
        // Width 0 with weight 1 gives the texts all the width left after the picture and the
        // button, which keeps the button at the row's end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnDo = new Button(context);
        addView(btnDo);
    }

    public void inflate(final IItemData data) {
        // A null item leaves the row showing whatever it showed before.
        if (data == null) {
            return;
        }
        IImageLoader loader = data.getImgLoader();
        // The background colour is set before loading, so the box shows it (dark grey by default)
        // while the picture loads or when there is none.
        itemImg.setBackgroundColor(DfwLauncher.parseColor(data.getItemImgBgColor(), Color.DKGRAY));
        // A picture is loaded only when the item supplies both a loader and a non-empty URL.
        if (loader != null && !TextUtils.isEmpty(data.getItemImgUrl())) {
            loader.loadInto(getContext(), data.getItemImgUrl(), itemImg);
        }
        if (loader != null && !TextUtils.isEmpty(data.getMarkImgUrl())) {
            loader.loadInto(getContext(), data.getMarkImgUrl(), mark);
        }
        name.setText(data.getName());
        name.setTextColor(DfwLauncher.parseColor(data.getNameColor(), Color.WHITE));
        desc.setText(data.getDesc());
        desc.setTextColor(DfwLauncher.parseColor(data.getDescColor(), Color.LTGRAY));
        btnDo.setText(data.getBtnTxt());
        // INVISIBLE rather than GONE, so a row with no button text keeps the button's space.
        btnDo.setVisibility(TextUtils.isEmpty(data.getBtnTxt()) ? View.INVISIBLE : View.VISIBLE);
        // An invalid item disables the button, so presses on it do not reach its click listener.
        btnDo.setEnabled(!data.isInvalid());
        final int normal = DfwLauncher.parseColor(data.getBtnTxtNormalColor(), Color.WHITE);
        final int focused = DfwLauncher.parseColor(data.getBtnTxtFocusColor(), Color.YELLOW);
        final int invalid = DfwLauncher.parseColor(data.getBtnTxtInvalidColor(), Color.GRAY);
        // The invalid colour wins over the focus colour: a focused invalid item stays grey by
        // default.
        btnDo.setTextColor(data.isInvalid() ? invalid : normal);
        // Each inflate replaces the previous focus listener with one holding this item's colours;
        // isInvalid is read again on every focus change.
        btnDo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                btnDo.setTextColor(data.isInvalid() ? invalid : (hasFocus ? focused : normal));
            }
        });
    }

    /** The stamp over the picture (e.g. a finished task); its caller shows or hides it. */
    public ImageView getMark() {
        return mark;
    }

    /**
     * The caller sets the click handler on this button; inflate sets none.
     */
    public Button getBtnDo() {
        return btnDo;
    }
}
