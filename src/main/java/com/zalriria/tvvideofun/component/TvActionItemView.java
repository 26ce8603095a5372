/*
 * A focusable action button that shows an icon and a label and restyles itself from the bound
 * TvActionItemBean when focus changes. initView finds the child views and installs the click and
 * focus listeners. bindData stores the bean and applies the current focus state. showFocusStatus
 * takes the background, image, text colour, label and scale from either the focused or the
 * unfocused value of each bean pair. Clicks are throttled and forwarded to the inherited listener.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;

public class TvActionItemView extends BaseTvComponentLayout implements View.OnClickListener {
    private ImageView ivActionIcon;
    private TextView tvActionName;

    /**
     * Read from the itemActionName styled attribute in initAttrs, while bindData takes the label
     * from the bean instead.
     */
    private String actionName;

    /**
     * Stays null until bindData receives a TvActionItemBean, and showFocusStatus does nothing
     * while it is null.
     */
    private TvActionItemBean actionItemBean;

    public TvActionItemView(Context context) {
        super(context);
    }

    public TvActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_action_item;
    }

    @Override
    protected void initView(Context context) {
        // layoutContainer is inherited from BaseTvComponentLayout and is filled here from this
        // layout.
        ivActionIcon = layoutView.findViewById(R.id.ui3_action_item_iv_icon);
        tvActionName = layoutView.findViewById(R.id.ui3_action_item_tv_name);
        layoutContainer = layoutView.findViewById(R.id.ui3_action_item_layout_container);
        setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showFocusStatus(hasFocus);
            }
        });
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(R.styleable.TvActionItemView);
        actionName = ta.getString(R.styleable.TvActionItemView_itemActionName);
        ta.recycle();
    }

    @Override
    public void bindData(BaseItemBean itemBean) {
        // Beans of any other type are ignored, so the previous bean and display stay in place.
        if (itemBean instanceof TvActionItemBean) {
            actionItemBean = (TvActionItemBean) itemBean;

            String strActionName = actionItemBean.getActionName();
            // An empty name leaves the current text here. showFocusStatus below then sets the
            // label again, and its result is the final text.
            if (!TextUtils.isEmpty(strActionName)) {
                tvActionName.setText(strActionName);
            }
            // Applies the focus look right away, because the listener fires only on a later focus
            // change.
            boolean hasFocus = isFocused();
            showFocusStatus(hasFocus);
        }
    }

    private void showFocusStatus(boolean hasFocus) {
        // Covers focus changes that happen before any bean has been bound.
        if (actionItemBean == null || ivActionIcon == null || tvActionName == null) {
            return;
        }

        setBackgroundResource(hasFocus ? actionItemBean.getBgFocusId() : actionItemBean.getBgId());
        String bgUrl = hasFocus ? actionItemBean.getBgFocusUrl() : actionItemBean.getBgUrl();
        // A non-empty background URL for the current state wins and is drawn, cropped to a circle,
        // into the icon view. Only when it is empty is the plain icon URL for that state loaded.
        if (TextUtils.isEmpty(bgUrl)) {
            String iconUrl = hasFocus ? actionItemBean.iconFocusUrl : actionItemBean.iconUrl;
            MImageLoader.getInstance().displayImage(getContext(), iconUrl, ivActionIcon);
        } else {
            MImageLoader.getInstance().displayImage(TVImageLoader.Builder.withString(getContext(), bgUrl).circle(true), ivActionIcon);
        }

        tvActionName.setTextColor(hasFocus ? actionItemBean.getTxtFocusColor() : actionItemBean.getTxtColor());
        // With no focus-specific name, the normal name shows in both states; otherwise the label
        // swaps on focus.
        if (TextUtils.isEmpty(actionItemBean.getActionNameFocus())) {
            tvActionName.setText(actionItemBean.getActionName());
        } else {
            tvActionName.setText(hasFocus ? actionItemBean.getActionNameFocus() : actionItemBean.getActionName());
        }

        // A focused item grows to 108 percent in both axes and returns to normal size when it
        // loses focus.
        setScaleX(hasFocus ? 1.08F : 1F);
        setScaleY(hasFocus ? 1.08F : 1F);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastClick judges too close to the previous one are dropped.
        if (Utils.isFastClick()) {
            return;
        }

        // The listener is inherited from the base layout; when it is unset, clicks do nothing.
        if (listener != null) {
            listener.onItemClick(v, itemBean);
        }
    }

    /**
     * Holds each visual property as an unfocused and focused pair. Setters return this so a bean
     * can be built in one chain. Unset ints stay 0 and unset strings stay null.
     */
    public static class TvActionItemBean extends BaseItemBean {

        private int bgId;
        private int bgFocusId;

        private String iconUrl;
        private String iconFocusUrl;

        private String actionName;
        private String actionNameFocus;
        private int txtColor;
        private int txtFocusColor;

        private String bgUrl;
        private String bgFocusUrl;

        public TvActionItemBean(int itemType) {
            super(itemType);
        }

        public String getActionName() {
            return actionName;
        }

        public TvActionItemBean setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public TvActionItemBean setActionNameFocus(String actionNameFocus) {
            this.actionNameFocus = actionNameFocus;
            return this;
        }

        public String getActionNameFocus() {
            return actionNameFocus;
        }

        public TvActionItemBean setBgId(int bgId) {
            this.bgId = bgId;
            return this;
        }

        public TvActionItemBean setBgFocusId(int bgFocusId) {
            this.bgFocusId = bgFocusId;
            return this;
        }

        public TvActionItemBean setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public TvActionItemBean setIconFocusUrl(String iconFocusUrl) {
            this.iconFocusUrl = iconFocusUrl;
            return this;
        }

        public TvActionItemBean setTxtColor(int txtColor) {
            this.txtColor = txtColor;
            return this;
        }

        public TvActionItemBean setTxtFocusColor(int txtFocusColor) {
            this.txtFocusColor = txtFocusColor;
            return this;
        }

        public TvActionItemBean setBgUrl(String url) {
            this.bgUrl = url;
            return this;
        }

        public TvActionItemBean setBgFocusUrl(String url) {
            this.bgFocusUrl = url;
            return this;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public String getBgFocusUrl() {
            return bgFocusUrl;
        }

        public int getBgId() {
            return bgId;
        }

        public int getBgFocusId() {
            return bgFocusId;
        }

        public int getTxtColor() {
            return txtColor;
        }

        public int getTxtFocusColor() {
            return txtFocusColor;
        }
    }
}
