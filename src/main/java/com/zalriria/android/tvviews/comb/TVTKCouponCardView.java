/*
 * Renders a focusable coupon card for a TV screen. It inflates a fixed layout, then fills each
 * region from a bound Data object and hides any region whose text or URL is empty. The background
 * and the product image load asynchronously through TVImage. Two JSON tag arrays are turned into
 * beans and added as tag item views. showPlaceholderView and showContentView switch between a
 * placeholder state and the content state. Focus changes toggle the focus frame and are then
 * forwarded to a dispatcher that outside code reaches through getFocusChangeDispatcher.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.focus.FocusFrameLayout;
import com.zalriria.android.tvviews.view.TVTagsContainer;
import com.zalriria.android.tvviews.view.TagItemNewZalriRia;
import com.zalriria.android.tvviews.view.ZalriRiaTagItemBean;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TVTKCouponCardView extends FocusFrameLayout implements IViewsLife {

    private ConstraintLayout clRoot;
    private TextView tvAmount;
    private TextView tvItemName;
    private TextView tvTopTxt;
    private TextView tvStatus;
    private ImageView ivImg;
    private View vPlaceholder;
    private TVTagsContainer tags;
    private TVTagsContainer garvotraTags;
    /**
     * Pixel text size for amounts of up to four characters; getConvertedSize shrinks longer
     * amounts from this value.
     */
    private float amountTextSizeMax;

    /**
     * Last bound Data, null until onBindData receives a Data instance; getData returns it and
     * onStatus checks it.
     */
    private Data data;
    //焦点状态变化事件处理对象
    private FocusFrameLayout.ExtFocusChangeDispatcher focusChangeDispatcher = new FocusFrameLayout.ExtFocusChangeDispatcher();

    public TVTKCouponCardView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TVTKCouponCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TVTKCouponCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A ViewGroup skips its own draw pass by default; clearing the flag lets this group draw
        // itself.
        setWillNotDraw(false);
        setFocusable(true);
        // The card takes focus as one unit and its children never receive it, so onFocusChanged
        // here sees every focus change of the card.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Inflating with this view as root attaches the layout's children directly to the card;
        // each id looked up below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_coupon_tk_card_v2, this);
        clRoot = (ConstraintLayout) findViewById(R.id.coupon_root);
        tvAmount = (TextView) findViewById(R.id.item_amount);
        tags = (TVTagsContainer) findViewById(R.id.item_tags);
        garvotraTags = (TVTagsContainer) findViewById(R.id.item_garvotra_tags);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvItemName = (TextView) findViewById(R.id.item_name);
        tvTopTxt = (TextView) findViewById(R.id.item_top_txt);
        ivImg = (ImageView) findViewById(R.id.item_img);
        vPlaceholder = findViewById(R.id.v_placeholder);

        amountTextSizeMax = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_40);

        // Replaces the focus frame's drawable with the helper's rounded variant.
        getFocusFrameHelper().setFocusDrawable(getFocusFrameHelper().getRoundDrawable());
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            //背景
            if (TextUtils.isEmpty(this.data.bgUrl)) {
                // An empty or null bgUrl falls back to the 8dp rounded placeholder background.
                clRoot.setBackgroundResource(R.drawable.tvviews_bg_placeholder_radius_8);
            } else {
                // The background changes only when the bitmap arrives, so until then the card
                // shows whatever background it had before.
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.bgUrl)
                                .roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8)),
                        new TVImageTarget() {

                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                clRoot.setBackgroundDrawable(resource);
                            }
                        });
            }
            //标题
            if (TextUtils.isEmpty(this.data.itemName)) {
                tvItemName.setVisibility(View.GONE);
            } else {
                tvItemName.setVisibility(View.VISIBLE);
                tvItemName.setText(this.data.itemName);
                if (!TextUtils.isEmpty(this.data.itemNameColor)) {
                    tvItemName.setTextColor(Color.parseColor(this.data.itemNameColor));
                }
            }
            //金额
            if (TextUtils.isEmpty(this.data.amount)) {
                tvAmount.setVisibility(View.GONE);
            } else {
                tvAmount.setVisibility(View.VISIBLE);
                tvAmount.setText(this.data.amount);
                // The size is computed after setText, so length() counts the new amount; for
                // example, "12.50" has 5 characters and gets 90% of the maximum size.
                tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(tvAmount.length()));
                if (!TextUtils.isEmpty(this.data.amountColor)) {
                    tvAmount.setTextColor(Color.parseColor(this.data.amountColor));
                }
            }
            //顶部文字
            if (TextUtils.isEmpty(this.data.topTxt)) {
                tvTopTxt.setVisibility(View.GONE);
            } else {
                tvTopTxt.setVisibility(View.VISIBLE);
                tvTopTxt.setText(this.data.topTxt);
                if (!TextUtils.isEmpty(this.data.topTxtColor)) {
                    tvTopTxt.setTextColor(Color.parseColor(this.data.topTxtColor));
                }
            }
            //商品图
            if (TextUtils.isEmpty(this.data.itemImgUrl)) {
                if (ivImg != null) {
                    ivImg.setVisibility(View.GONE);
                }
            } else {
                if (ivImg != null) {
                    ivImg.setVisibility(View.VISIBLE);
                }
                // A white rounded rectangle behind the image, with the same 6dp radius as the
                // image's rounded corners, so transparent image areas show white.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6));
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setColor(Color.parseColor("#ffffff"));
                ivImg.setBackgroundDrawable(gd);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.itemImgUrl)
                                .roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6)),
                        ivImg);
            }
            //立即使用颜色样式
            if (TextUtils.isEmpty(this.data.useText)) {
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(this.data.useText);
                if (!TextUtils.isEmpty(this.data.useTextColor)) {
                    tvStatus.setTextColor(Color.parseColor(this.data.useTextColor));
                }
                // Builds the status pill: 16dp corners, plus a 1dp stroke in useStrokeColor when
                // one is given, otherwise a zero-width stroke.
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16));
                if (!TextUtils.isEmpty(this.data.useStrokeColor)) {
                    gd.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_1), Color.parseColor(this.data.useStrokeColor));
                } else {
                    gd.setStroke(0, 0);
                }

                // An empty start colour gives a transparent fill. Start and end colours together
                // give a left-to-right gradient. A start colour with no end colour sets no fill on
                // this new drawable.
                if (TextUtils.isEmpty(this.data.useBgStartColor)) {
                    gd.setColor(0);
                } else if (!TextUtils.isEmpty(this.data.useBgStartColor) && !TextUtils.isEmpty(this.data.useBgEndColor)) {
                    gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gd.setColors(new int[]{Color.parseColor(this.data.useBgStartColor), Color.parseColor(this.data.useBgEndColor)});
                }
                tvStatus.setBackgroundDrawable(gd);
            }
            // Old tag views are removed before new ones are added, because setGarvoTraTag only
            // appends; without this, each rebind would pile up tags.
            if (this.data.tvTags != null && this.data.tvTags.length() > 0) {
                tags.removeAllViews();
                tags.setVisibility(View.VISIBLE);
                List<ZalriRiaTagItemBean> zalriRiaTagItemBeans = getZalriRiaTagItemBeans(this.data.tvTags);
                setGarvoTraTag(tags, zalriRiaTagItemBeans);
            } else {
                tags.setVisibility(View.GONE);
            }
            if (this.data.garvotraTags != null && this.data.garvotraTags.length() > 0) {
                garvotraTags.removeAllViews();
                garvotraTags.setVisibility(View.VISIBLE);
                List<ZalriRiaTagItemBean> zalriRiaTagItemBeans = getZalriRiaTagItemBeans(this.data.garvotraTags);
                setGarvoTraTag(garvotraTags, zalriRiaTagItemBeans);
            } else {
                garvotraTags.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list for null input. optJSONObject yields null for an element that is not a
     * JSON object, and that null is passed on to resolveFromJson.
     */
    private static List<ZalriRiaTagItemBean> getZalriRiaTagItemBeans(JSONArray tvTags) {
        List<ZalriRiaTagItemBean> tagItemBeans = new ArrayList<>();
        if (tvTags == null) return tagItemBeans;

        for (int i = 0; i < tvTags.length(); i++) {
            ZalriRiaTagItemBean beans = ZalriRiaTagItemBean.resolveFromJson(tvTags.optJSONObject(i));
            tagItemBeans.add(beans);
        }
        return tagItemBeans;
    }


    /**
     * Appends one tag item per bean, each WRAP_CONTENT wide and 18dp tall. The tag icon loads
     * asynchronously from getTagImg and setValues fills in the rest. The container is not cleared
     * here, so callers must clear it first.
     */
    private void setGarvoTraTag(TVTagsContainer tVTagsContainer, List<ZalriRiaTagItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            ZalriRiaTagItemBean zalriRiaTagItemBean = list.get(i);
            TagItemNewZalriRia tagItem = new TagItemNewZalriRia(getContext());
            tagItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelOffset(R.dimen.values_dp_18)));
            TVImage.show(TVImage.Builder.withString(getContext(), zalriRiaTagItemBean.getTagImg()), tagItem.getIvTag());
            tagItem.setValues(zalriRiaTagItemBean);
            tVTagsContainer.addView(tagItem);
        }

    }

    @Override
    public void onStatus(int crtStatusType) {
        if (data == null) {
            return;
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    public FocusFrameLayout.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            getFocusFrameHelper().setShowFocus(true);
        } else {
            getFocusFrameHelper().setShowFocus(false);
        }
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    /**
     * Also reports true when the layout has no placeholder view.
     */
    public boolean isShowPlaceholderView() {
        return vPlaceholder == null || vPlaceholder.getVisibility() == VISIBLE;
    }

    /**
     * Makes the image, status, name and top text visible whatever the bound data held; the amount
     * and the tag containers are left as they are. It assumes the layout has a placeholder view,
     * since vPlaceholder is used without a null check.
     */
    public void showContentView() {
        vPlaceholder.setVisibility(GONE);
        if (ivImg != null) {
            ivImg.setVisibility(VISIBLE);
        }
        if (tvStatus != null) {
            tvStatus.setVisibility(VISIBLE);
        }
        if (tvItemName != null) {
            tvItemName.setVisibility(VISIBLE);
        }
        if (tvTopTxt != null) {
            tvTopTxt.setVisibility(VISIBLE);
        }

    }

    /**
     * Resets the card to its loading look. Amount and name keep their visibility but lose their
     * text, while top text, image and status are hidden; tags are left untouched.
     */
    public void showPlaceholderView() {
        if (vPlaceholder != null) {
            vPlaceholder.setVisibility(VISIBLE);
        }
        if (clRoot != null) {
            clRoot.setBackgroundResource(R.drawable.tvviews_bg_placeholder_radius_8);
        }
        if (tvAmount != null) {
            tvAmount.setText("");
        }
        if (tvItemName != null) {
            tvItemName.setText("");
        }
        if (tvTopTxt != null) {
            tvTopTxt.setVisibility(GONE);
        }
        if (ivImg != null) {
            ivImg.setVisibility(View.GONE);
        }
        if (tvStatus != null) {
            tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Bind-time model for the card, with fluent setters that return this so calls can be chained.
     * A null or empty string hides the matching region, and colour fields are strings read by
     * Color.parseColor.
     */
    public static class Data extends ViewsData {

        private String amount;
        private String topTxt;
        private String topTxtColor;
        private String amountColor;
        private String bgUrl;
        private String itemName;
        private String itemNameColor;
        private String useText;
        private String useTextColor;
        private String useBgStartColor;
        private String useBgEndColor;
        private String useStrokeColor;
        private String itemImgUrl;
        private JSONArray tvTags;
        private JSONArray garvotraTags;

        public Data() {
            super(20016);
        }

        public Data setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Data setAmountColor(String amountColor) {
            this.amountColor = amountColor;
            return this;
        }

        public Data setTopTxt(String topTxt) {
            this.topTxt = topTxt;
            return this;
        }

        public Data setTopTxtColor(String topTxtColor) {
            this.topTxtColor = topTxtColor;
            return this;
        }

        public Data setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
            return this;
        }

        public Data setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public Data setItemNameColor(String itemNameColor) {
            this.itemNameColor = itemNameColor;
            return this;
        }

        public Data setUseText(String useText) {
            this.useText = useText;
            return this;
        }

        public Data setUseTextColor(String useTextColor) {
            this.useTextColor = useTextColor;
            return this;
        }

        public Data setUseBgStartColor(String useBgStartColor) {
            this.useBgStartColor = useBgStartColor;
            return this;
        }

        public Data setUseBgEndColor(String useBgEndColor) {
            this.useBgEndColor = useBgEndColor;
            return this;
        }

        public Data setUseStrokeColor(String useStrokeColor) {
            this.useStrokeColor = useStrokeColor;
            return this;
        }

        public Data setItemImgUrl(String itemImgUrl) {
            this.itemImgUrl = itemImgUrl;
            return this;
        }

        public Data setTvTags(JSONArray tvTags) {
            this.tvTags = tvTags;
            return this;
        }

        public Data setGarvotraTags(JSONArray garvotraTags) {
            this.garvotraTags = garvotraTags;
            return this;
        }
    }

    /**
     * Example with a 40dp maximum: a length of 4 or less keeps 40dp, a length of 6 gives v = 0.8
     * and so 32dp, and a length of 15 gives v = -0.1, which is clamped to 10% (4dp). The clamp
     * keeps the size from reaching zero or going negative.
     */
    private float getConvertedSize(int length) {
        if (length <= 4) {
            return amountTextSizeMax;
        }
        float v = 1 - (length - 4) * 0.1f;
        if (v > 0) {
            return amountTextSizeMax * (v);
        } else {
            return amountTextSizeMax * (0.1f);
        }
    }


}
