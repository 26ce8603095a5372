/*
 * Shows a title in a single TextView placed inside a FrameLayout, with text, size, color, margins,
 * boldness and line spacing taken from the nested Data object. Every constructor calls initView,
 * which creates the TextView and the layout params kept in lp. onBindData stores the data through
 * updateData and then colors the text for the data's default status. onStatus recolors later by
 * looking up a status in titleColor. updateTitle changes both the stored data and the shown text,
 * whereas update changes only the shown text.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * title view with optional leading theme icons
 */
public class TVTitleView extends FrameLayout implements IViewsLife {
    private Data data;
    private TextView tvTitle;
    private LayoutParams lp;

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Data of any other class is ignored, and the view keeps whatever it showed before.
        if (data instanceof Data) {
            updateData(data);
            // This has to run after updateData, because the status lookup reads the color from the
            // newly stored this.data.
            onStatus(this.data.getDefaultStatusType());
        }
    }

    @Override
    public void onDetach() {

    }

    public void updateData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            // txtSize is applied as raw pixels. Its default comes from a dimension resource.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.data.txtSize);

            // With icons present, the text becomes a spanned string: each icon image, then a space
            // of iconGap when it is positive, then the title. For example, two icons with a gap of
            // 8 give icon, space 8, icon, space 8, title.
            if (this.data.themeIconList != null && !this.data.themeIconList.isEmpty()) {
                SpanUtils spanUtils = SpanUtils.with(tvTitle);
                for (String icon : this.data.themeIconList) {
                    spanUtils.appendImage(TVImage.Builder.withString
                            (getContext(), icon), this.data.iconHeight, this.data.iconOffsetY);
                    if (this.data.iconGap > 0) {
                        spanUtils.appendSpace(this.data.iconGap);
                    }
                }
                tvTitle.setText(spanUtils.append(this.data.title).buildImage());
            } else {
                tvTitle.setText(this.data.title);
            }
            // A maxLines of zero or less leaves the TextView's previous limit in place, so it does
            // not reset an earlier value.
            if (this.data.maxLines > 0)
                tvTitle.setMaxLines(this.data.maxLines);

            // lp is the same object the TextView was added with. The margins are overwritten on
            // every call, but height only when positive, so zero keeps the previous height
            // (WRAP_CONTENT at first). setLayoutParams is needed for the changed values to be laid
            // out again.
            if (lp != null) {
                lp.leftMargin = this.data.leftMargin;
                lp.bottomMargin = this.data.bottomMargin;
                lp.topMargin = this.data.topMargin;

                if (this.data.height > 0) {
                    lp.height = this.data.height;
                }

                tvTitle.setLayoutParams(lp);
            }

            // Fake bold thickens the strokes on the paint rather than changing the typeface. It is
            // set on every call, so false clears an earlier true.
            tvTitle.getPaint().setFakeBoldText(this.data.bold);

            // Line spacing changes only when the extra value is non-empty, so a multiplier given
            // alone is ignored. The extra value is parsed as an integer number of dp (falling back
            // to 0) and converted to pixels. The multiplier falls back to 1.
            if (!TextUtils.isEmpty(this.data.lineSpacingExtra)) {
                float lineSpacingMultiplier = ViewsUtil.parseFloat(this.data.lineSpacingMultiplier, 1f);
                float lineSpacingExtra = ViewsUtil.dpTpx(ViewsUtil.parseInt(this.data.lineSpacingExtra, 0));

                tvTitle.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }

        }
    }


    /**
     * Returns null until data has been bound.
     */
    public String getTitle() {
        if (data != null)
            return data.title;
        return null;
    }

    /**
     * The new title is also stored in the bound Data, so it survives a later rebind of the same
     * object. Because the text is set as plain text, any leading icons disappear.
     */
    public void updateTitle(String title) {
        if (data != null)
            data.setTitle(title);
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    /**
     * 只更新显示文字，不修改数据
     *
     * @param title
     */
    public void update(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Both the view and the bound Data are changed, so rebinding the same Data keeps the new size.
     */
    public void updateTextSize(int size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        data.txtSize = size;
    }

    public void updateTextBold(boolean bold) {
        tvTitle.getPaint().setFakeBoldText(bold);
        data.bold = bold;
    }

    @Override
    public void onStatus(@StatusData.StatusType int statusType) {
        // Without a titleColor the current text color stays. A status outside the four known
        // values falls back to the sleep color.
        if (data != null && data.titleColor != null)
            tvTitle.setTextColor(ViewsUtil.parseColor(
                    data.titleColor.getData(statusType)));

    }

    @Override
    public ViewsData getData() {
        return data;
    }


    private void initView() {
        // Kept in a field so that updateData can change margins and height later.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvTitle = new TextView(getContext());
        // Leaves out the font's extra top and bottom padding, so the margins from Data position
        // the text itself.
        tvTitle.setIncludeFontPadding(false);
        addView(tvTitle, lp);
        setFocusable(false);
        setClipChildren(false);
    }

    public TVTitleView(Context context) {
        super(context);
        initView();
    }

    public TVTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Settings for one title view. Each setter returns this so calls can be chained, and
     * updateData reads the fields directly.
     */
    public static class Data extends ViewsData {
        private String title;
        private StatusData<String> titleColor;
        //title最大行数
        private int maxLines;
        //title文字大小
        private int txtSize = ViewsUtil.getDimen(R.dimen.values_dp_24);
        //标记
        private String code;

        //布局高度
        private int height;

        //themeIcon,内容数据由外部传入
        private List<String> themeIconList;
        //icon偏移高度
        private int iconOffsetY;
        //icon高度
        private int iconHeight;
        //themeIcon间距
        private int iconGap;

        //是否加粗
        private boolean bold = false;

        //左外边距
        private int leftMargin;
        //上外边距
        private int topMargin;
        //底外边距
        private int bottomMargin;

        //文字内部间距增量，单位dp
        private String lineSpacingExtra;
        //文字内部高度倍率
        private String lineSpacingMultiplier;


        /**
         * The fixed view type 10010 identifies this data as belonging to TVTitleView.
         */
        public Data() {
            super(10010);
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Data setTitleColor(StatusData<String> titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Data setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Data setTxtSize(int txtSize) {
            this.txtSize = txtSize;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Data setCode(String code) {
            this.code = code;
            return this;
        }

        public Data setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public String getCode() {
            return code;
        }

        public Data setHeight(int height) {
            this.height = height;
            return this;
        }

        public Data setThemeIconList(List<String> themeIconList) {
            this.themeIconList = themeIconList;
            return this;
        }

        public Data setIconGap(int iconGap) {
            this.iconGap = iconGap;
            return this;
        }

        public Data setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public Data setIconOffsetY(int iconOffsetY) {
            this.iconOffsetY = iconOffsetY;
            return this;
        }

        public Data setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public Data setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Data setLineSpacingExtra(String lineSpacingExtra) {
            this.lineSpacingExtra = lineSpacingExtra;
            return this;
        }

        public Data setLineSpacingMultiplier(String lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public int getBottomMargin() {
            return bottomMargin;
        }
    }
}
