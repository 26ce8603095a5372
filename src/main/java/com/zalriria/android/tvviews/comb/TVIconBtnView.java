/*
 * Lays out an optional animated icon followed by an optional text view in a centred horizontal
 * row, and restyles both for a status value. onBindData stores the Data, hides whichever child has
 * no data and binds the other, then applies the default status through onStatus. onStatus takes
 * the background, the icon-to-text gap and the icon width for that status from StatusData fields
 * and passes the status on to the children that have data. onAttach and onDetach forward to both
 * children whether or not they are shown.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;

public class TVIconBtnView extends LinearLayout implements IViewsLife {

    private TVAnimIcon tvAnimIcon;
    protected TVTextView tvTextView;
    /**
     * Null until onBindData accepts a Data; onStatus and every update method return early while it
     * is null.
     */
    private Data data;

    public static class Data extends ViewsData {

        /**
         * No background value by default, a gap of 0 and an icon size of WRAP_CONTENT (-2); since
         * updateIconSize ignores sizes of zero or less, the default leaves the icon width as
         * initView set it.
         */
        private StatusData<Drawable> background = StatusData.DEFAULT();
        private StatusData<Integer> space = StatusData.DEFAULT(0);
        private StatusData<Integer> iconSize = StatusData.DEFAULT(LayoutParams.WRAP_CONTENT);
        private TVAnimIcon.Data iconData;
        private TVTextView.Data textData;

        public Data() {
            super(20004);
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setSpace(StatusData<Integer> space) {
            this.space = space;
            return this;
        }

        public Data setIconSize(StatusData<Integer> iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public Data setIconData(TVAnimIcon.Data iconData) {
            this.iconData = iconData;
            return this;
        }

        public Data setTextData(TVTextView.Data textData) {
            this.textData = textData;
            return this;
        }
    }

    public TVIconBtnView(Context context) {
        super(context);
        initView();
    }

    public TVIconBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVIconBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVIconBtnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onAttach() {
        tvAnimIcon.onAttach();
        tvTextView.onAttach();
    }

    @Override
    public void onDetach() {
        tvAnimIcon.onDetach();
        tvTextView.onDetach();
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            // GONE rather than INVISIBLE, so a missing icon takes no room and the text sits
            // centred alone; the same holds for textData below.
            if (this.data.iconData == null) {
                tvAnimIcon.setVisibility(GONE);
            } else {
                tvAnimIcon.setVisibility(VISIBLE);
                tvAnimIcon.onBindData(this.data.iconData);
            }

            if (this.data.textData == null) {
                tvTextView.setVisibility(GONE);
            } else {
                tvTextView.setVisibility(VISIBLE);
                tvTextView.onBindData(this.data.textData);
            }

            // Applies the default status at once, so background, gap and icon size are set without
            // waiting for an outside status call.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int statusType) {

        if (data == null) { return; }

        // 设置背景
        setBackgroundDrawable(data.background.getData(statusType));

        // 设置间距
        int space = (int) data.space.getData(statusType);
        // The gap is split between the two children: a space of 10 gives the icon a right margin
        // of 5 and the text a left margin of 5, and a space of 7 gives 3 each through integer
        // division. The casts hold because initView gave both children LinearLayout.LayoutParams,
        // which extend MarginLayoutParams.
        if (space > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvAnimIcon.getLayoutParams();
            space = space / 2;
            params.rightMargin = space;
            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) tvTextView.getLayoutParams();
            textParams.leftMargin = space;
            // Setting the changed params back makes the row lay itself out again with the new
            // margins.
            tvAnimIcon.setLayoutParams(params);
            tvTextView.setLayoutParams(textParams);
        } else {
            // A gap of zero or less resets both margins to 0, so a gap from an earlier status does
            // not linger.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvAnimIcon.getLayoutParams();
            params.rightMargin = 0;
            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) tvTextView.getLayoutParams();
            textParams.leftMargin = 0;
            tvAnimIcon.setLayoutParams(params);
            tvTextView.setLayoutParams(textParams);
        }

        // Icon size is applied only while an icon is bound, and before the icon handles its own
        // status.
        if (data.iconData != null) {
            updateIconSize((int) data.iconSize.getData(statusType));
            tvAnimIcon.onStatus(statusType);
        }

        if (data.textData != null) {
            tvTextView.onStatus(statusType);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Sets the icon width and stretches its height to the row; zero or negative values, including
     * WRAP_CONTENT (-2) and MATCH_PARENT (-1), change nothing, so the icon keeps its current size.
     */
    public void updateIconSize(int iconSize) {
        if (data == null || data.iconData == null) return;

        if (iconSize > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvAnimIcon.getLayoutParams();
            params.width = iconSize;
            params.height = LayoutParams.MATCH_PARENT;
            tvAnimIcon.setLayoutParams(params);
        }
    }

    /**
     * Both sides must be positive; if either is zero or less, the icon keeps its current size.
     */
    public void updateIconSize(int width, int height) {
        if (data == null || data.iconData == null) return;

        if (width > 0 && height > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvAnimIcon.getLayoutParams();
            params.width = width;
            params.height = height;
            tvAnimIcon.setLayoutParams(params);
        }
    }

    /**
     * Unlike the icon methods, any values are applied, including WRAP_CONTENT or MATCH_PARENT.
     * Nothing happens before a bind or while no textData is bound.
     */
    public void updateTextViewSize(int width, int height) {
        if (data == null || data.textData == null) return;

        ViewGroup.LayoutParams params = tvTextView.getLayoutParams();
        params.width = width;
        params.height = height;
        tvTextView.setLayoutParams(params);
    }

    /**
     * The icon is added first, so it comes before the text in the row; it fills the row height
     * while the text only wraps its content.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        tvAnimIcon = new TVAnimIcon(getContext());
        tvTextView = new TVTextView(getContext());
        addView(tvAnimIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        addView(tvTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }
}
