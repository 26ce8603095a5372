/*
 * Builds a focusable TV card that shows a coupon, points or tk-coupon offer, with the layout
 * chosen by an integer type. A constructor calls init, which (unless delayInit defers it) inflates
 * the layout for that type, adds it as the only content and finds the child views that layout
 * holds. Views absent from a layout stay null, so later code checks for null before touching them.
 * onBindData fills the views from a Data object, hiding each part whose value is empty.
 * showPlaceholderView and showContentView switch between the blank and filled look, and
 * changeViewByFocused swaps in a larger focused look.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusFrameLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

import java.util.List;

/**
 * Acts as an IViewsLife item: the views take their values from the last Data given to onBindData.
 * The card takes focus as one unit and draws a rounded focus frame while focused.
 */
public class TVCouponCardView extends FocusFrameLayout implements IViewsLife {

    // 优惠券
    public static final int TYPE_COUPON = 0x00000001;
    // 积分
    public static final int TYPE_POINT = 0x00000002;
    // tb优惠券
    public static final int TYPE_TK_COUPON = 0x00000003;

    /**
     * Last Data bound. It stays null until onBindData gets a Data and is not cleared by
     * showPlaceholderView, so getData keeps returning it.
     */
    private Data data;
    /**
     * Inflated layout for the current type; once set, initialize does nothing on later calls, so
     * the layout is built at most once.
     */
    private View contentView;
    private ConstraintLayout clRoot;
    /**
     * Its text size is set twice on bind: first by autoSize, then overridden by getConvertedSize.
     */
    private TVTextView tvAmount;
    private TextView tvFocusedAmount; // 选中金额
    private TextView tvTypeTitle;
    private TextView tvUnit; // 单位
    private TextView tvLogo;
    private TextView tvFocusedLogo; // 选中logo
    private ImageView ivLogo;
    private TextView tvUse;
    private RelativeLayout rlAmount; // 数字背景布局

    /**
     * Found only in the tk-coupon layout; onBindData uses it being non-null to choose the
     * multi-logo path instead of ivLogo.
     */
    private FlexboxLayout flexLogo;
    /**
     * Found only in the tk-coupon layout; changeViewByFocused shows it in place of the amount,
     * unit and logo title.
     */
    private LinearLayout llFocusedRoot; // 选中的时候展示的布局
    private View vPlaceholder; // 占位图
    /**
     * Set only by the constructors that take an AttributeSet, together with attrs; the other
     * constructors leave both null, and the attrs null checks keep context from being read then.
     */
    private Context context;
    private AttributeSet attrs;

    /**
     * Text size used for amounts of up to four characters, scaled down for longer ones: 56dp for
     * the coupon and tk-coupon layouts, 40dp for points.
     */
    private float amountTextSizeMax;

    /**
     * Picks the layout to inflate and the branches taken on bind and on focus; styled attributes
     * override it when attrs are given.
     */
    private int type = TYPE_COUPON;

    /**
     * Keeps the default TYPE_COUPON, since no attrs are stored to override it.
     */
    public TVCouponCardView(Context context) {
        super(context);
        init();
    }

    /**
     * The type is stored before init so inflateContent already picks the matching layout.
     */
    public TVCouponCardView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    /**
     * context and attrs are stored before init because inflateContent and initView read layoutType
     * from them.
     */
    public TVCouponCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    public TVCouponCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    /**
     * When delayInit returns true, no layout is inflated here and the child view fields stay null
     * until initialize is called.
     */
    public void init() {
        boolean noInit = delayInit();
        if (!noInit) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            initialize(layoutInflater);
        }
    }

    /**
     * The layout is inflated with attachToRoot false and added here, so findViewById in initView
     * can reach its children.
     */
    protected void initialize(LayoutInflater layoutInflater) {
        if (contentView == null) {
            contentView = inflateContent(layoutInflater);
            addView(contentView);
            initView(contentView);
        }
    }

    protected View inflateContent(LayoutInflater layoutInflater) {
        // layoutType is read only when attrs was stored, which happens only in the constructors
        // taking an AttributeSet. The other constructors keep the type field as it is.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tvviews_CouponCardView);
            if (typedArray != null) {
                type = typedArray.getInt(R.styleable.tvviews_CouponCardView_layoutType, TYPE_COUPON);
                typedArray.recycle();
            }
        }
        View result = null;
        switch (type) {
            case TYPE_COUPON:
                result = layoutInflater.inflate(R.layout.tvviews_coupon_card, this, false);
                break;
            case TYPE_POINT:
                result = layoutInflater.inflate(R.layout.tvviews_point_card, this, false);
                break;
            case TYPE_TK_COUPON:
                result = layoutInflater.inflate(R.layout.tvviews_coupon_tk_card, this, false);
                break;
        }
        return result;
    }

    /**
     * layoutType is read from attrs again so type matches the layout just inflated. Each case then
     * binds only the ids its layout holds, and the rest of the fields keep null.
     */
    private void initView(View view) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tvviews_CouponCardView);
            if (typedArray != null) {
                type = typedArray.getInt(R.styleable.tvviews_CouponCardView_layoutType, TYPE_COUPON);
                typedArray.recycle();
            }
        }

        // ViewGroups skip their own drawing by default; this turns it back on for the card.
        setWillNotDraw(false);
        setFocusable(true);
        // Children never take focus, so focus and the focus frame belong to the whole card.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        switch (type) {
            case TYPE_COUPON:
                clRoot = findViewById(R.id.cl_root);
                tvAmount = findViewById(R.id.tv_amount);
                tvFocusedAmount = findViewById(R.id.tv_focused_amount);
                rlAmount = findViewById(R.id.rl_holder);
                tvUnit = findViewById(R.id.tv_unit);
                tvLogo = findViewById(R.id.tv_logo);
                tvTypeTitle = findViewById(R.id.tv_type_title);
                tvUse = findViewById(R.id.tv_use);
                ivLogo = findViewById(R.id.iv_logo);
                vPlaceholder = findViewById(R.id.v_placeholder);
                amountTextSizeMax = ViewsUtil.getDimen(view.getResources(), R.dimen.values_dp_56);
                break;
            case TYPE_POINT:
                clRoot = findViewById(R.id.cl_root);
                tvAmount = findViewById(R.id.tv_amount);
                tvTypeTitle = findViewById(R.id.tv_type_title);
                tvUnit = findViewById(R.id.tv_unit);
                tvUse = findViewById(R.id.tv_use);
                ivLogo = findViewById(R.id.iv_logo);
                vPlaceholder = findViewById(R.id.v_placeholder);
                amountTextSizeMax = ViewsUtil.getDimen(view.getResources(), R.dimen.values_dp_40);
                break;
            case TYPE_TK_COUPON:
                clRoot = findViewById(R.id.cl_root);
                llFocusedRoot = findViewById(R.id.ll_focused);
                tvFocusedAmount = findViewById(R.id.tv_focused_amount);
                tvFocusedLogo = findViewById(R.id.tv_focused_logo);
                tvAmount = findViewById(R.id.tv_amount);
                flexLogo = findViewById(R.id.flex_logo);
                tvTypeTitle = findViewById(R.id.tv_type_title);
                tvUnit = findViewById(R.id.tv_unit);
                tvLogo = findViewById(R.id.tv_logo);
                tvUse = findViewById(R.id.tv_use);
                vPlaceholder = findViewById(R.id.v_placeholder);
                amountTextSizeMax = ViewsUtil.getDimen(view.getResources(), R.dimen.values_dp_56);
                break;
        }
        getFocusFrameHelper().setFocusDrawable(getFocusFrameHelper().getRoundDrawable());
    }



    /**
     * Changes only the field: the already inflated layout and found views stay as they are, while
     * onBindData and changeViewByFocused branch on the new value.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any other ViewsData type is ignored. Every color string given must be accepted by
     * Color.parseColor, which throws on a malformed value.
     */
    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            // With no URL, the placeholder background is set at once; with a URL the image loads
            // asynchronously and clRoot keeps its previous background until the target receives
            // the bitmap.
            if (TextUtils.isEmpty(this.data.bgUrl)) {
                clRoot.setBackgroundResource(R.drawable.tvviews_bg_placeholder_radius_8);
            } else {
                TVImageTarget target = new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        super.onResourceReady(resource);
                        clRoot.setBackgroundDrawable(resource);
                    }
                };
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.bgUrl)
                        .roundedCorners(getResources().getDimensionPixelSize(R.dimen.values_dp_8)), target);
            }

            if (TextUtils.isEmpty(this.data.typeTitle)) {
                tvTypeTitle.setVisibility(GONE);
            } else {
                tvTypeTitle.setVisibility(VISIBLE);
                tvTypeTitle.setText(this.data.typeTitle);
                if (!TextUtils.isEmpty(this.data.typeTitleColor)) {
                    tvTypeTitle.setTextColor(Color.parseColor(this.data.typeTitleColor));
                }

                // The gradient background is built only when both colors are given; otherwise the
                // title keeps whatever background it had.
                if (!TextUtils.isEmpty(this.data.typeTitleBgStartColor) && !TextUtils.isEmpty(this.data.typeTitleBgEndColor)) {
                    GradientDrawable drawable = new GradientDrawable();
                    // Before JELLY_BEAN the drawable gets one solid fill, the end color, instead
                    // of a two-color gradient.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        drawable.setColors(new int[]{Color.parseColor(this.data.typeTitleBgStartColor), Color.parseColor(this.data.typeTitleBgEndColor)});
                    } else {
                        drawable.setColor(Color.parseColor(this.data.typeTitleBgEndColor));
                    }
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so the top corners stay square and the bottom two are rounded
                    // by 8dp.
                    drawable.setCornerRadii(new float[]{0, 0, 0, 0, getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(R.dimen.values_dp_8), getResources().getDimensionPixelSize(R.dimen.values_dp_8)});
                    tvTypeTitle.setBackgroundDrawable(drawable);
                }
            }

            if (TextUtils.isEmpty(this.data.amount)) {
                tvAmount.setVisibility(GONE);
            } else {
                tvAmount.setVisibility(VISIBLE);
                // autoSize is given a 14dp minimum, 40dp maximum and 1dp step.
                tvAmount.autoSize(this.data.amount,
                        ViewsUtil.getDimen(contentView.getResources(), R.dimen.values_dp_14),
                        ViewsUtil.getDimen(contentView.getResources(), R.dimen.values_dp_40),
                        ViewsUtil.getDimen(contentView.getResources(), R.dimen.values_dp_1));

                // Runs after autoSize, so the final size comes from the character count: an amount
                // such as "12345" has length 5, factor 0.9, giving 50.4dp in the coupon layout.
                tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(tvAmount.length()));
                if (!TextUtils.isEmpty(this.data.amountColor)) {
                    tvAmount.setTextColor(Color.parseColor(this.data.amountColor));
                }
            }

            if (TextUtils.isEmpty(this.data.unit)) {
                tvUnit.setVisibility(GONE);
            } else {
                tvUnit.setVisibility(VISIBLE);
                tvUnit.setText(this.data.unit);
                if (tvFocusedAmount != null) {
                    // Focused amount joins amount and unit, for example "5" and "元" give "5元"; a
                    // null amount adds nothing. It is set only when a unit is present.
                    tvFocusedAmount.setText((this.data.amount == null ? "" : this.data.amount) + this.data.unit);
                }
                if (!TextUtils.isEmpty(this.data.unitColor)) {
                    tvUnit.setTextColor(Color.parseColor(this.data.unitColor));
                    // The focused amount gets the amount color, but only inside the unit color
                    // branch, so it needs both colors set.
                    if (tvFocusedAmount != null && !TextUtils.isEmpty(this.data.amountColor)) {
                        tvFocusedAmount.setTextColor(Color.parseColor(this.data.amountColor));
                    }
                }
            }
            if (null == this.data.logoUrls || this.data.logoUrls.size() <= 0) {
                if (null != ivLogo) {
                    ivLogo.setVisibility(GONE);
                }
                if (null != flexLogo) {
                    flexLogo.removeAllViews();
                    flexLogo.setVisibility(GONE);
                }
            } else {
                // At most eight logos are shown; for example, a list of 10 URLs gives size 8 and
                // the last two are dropped.
                int maxCount = 8;
                int size = this.data.logoUrls.size();
                size = Math.min(size, maxCount);
                // Only the first URL is used here. An empty first entry hides ivLogo even when
                // later entries are set.
                if (null == flexLogo) { // 单logo
                    if (TextUtils.isEmpty(this.data.logoUrls.get(0))) {
                        if (null != ivLogo) {
                            ivLogo.setVisibility(GONE);
                        }
                    } else {
                        if (null != ivLogo) {
                            ivLogo.setVisibility(VISIBLE);
                        }
                        // Only the coupon layout gets the rounded fill behind its logo; the points
                        // logo keeps its layout background.
                        if (type == TYPE_COUPON) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_8));
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setColor(Color.parseColor("#ffffff"));
                            ivLogo.setBackgroundDrawable(drawable);
                        }
                        TVImage.show(TVImage.Builder.withString(getContext(), this.data.logoUrls.get(0))
                                .roundedCorners(getResources().getDimensionPixelSize(R.dimen.values_dp_7)), ivLogo);
                    }
                } else { // 多logo
                    // Cleared first so rebinding does not append to the logos of the previous
                    // data, and shown again after an empty list hid it.
                    flexLogo.removeAllViews();
                    flexLogo.setVisibility(VISIBLE);

                    // Both branches keep one row; more than three logos are packed to the start,
                    // three or fewer are centered. changeViewByFocused later switches to wrapping.
                    if (size > 3) {
                        flexLogo.setFlexWrap(FlexWrap.NOWRAP);
                        flexLogo.setAlignItems(AlignItems.FLEX_START);
                        flexLogo.setJustifyContent(JustifyContent.FLEX_START);
                    } else {
                        flexLogo.setFlexWrap(FlexWrap.NOWRAP);
                        flexLogo.setAlignItems(AlignItems.FLEX_START);
                        flexLogo.setJustifyContent(JustifyContent.CENTER);
                    }

                    for (int i = 0; i < size; i++) {
                        String logo = this.data.logoUrls.get(i);
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        // Each logo is an 80dp square with 4dp right and bottom gaps.
                        FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(
                                contentView.getResources().getDimensionPixelSize(R.dimen.values_dp_80), contentView.getResources().getDimensionPixelSize(R.dimen.values_dp_80));
                        flexParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.values_dp_4), getResources().getDimensionPixelSize(R.dimen.values_dp_4));

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_8));
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        drawable.setColor(Color.parseColor("#ffffff"));
                        imageView.setBackgroundDrawable(drawable);

                        // With no shrink the logos keep their 80dp size when a single row cannot
                        // fit them all.
                        flexParams.setFlexShrink(0.0f);

                        imageView.setLayoutParams(flexParams);

                        TVImage.show(TVImage.Builder.withString(getContext(), logo)
                                .roundedCorners(getResources().getDimensionPixelSize(R.dimen.values_dp_8)), imageView);
                        flexLogo.addView(imageView);
                    }
                }
            }
            if (TextUtils.isEmpty(this.data.logoTitle)) {
                if (null != tvLogo) {
                    tvLogo.setVisibility(View.GONE);
                }
            } else {
                if (null != tvLogo) {
                    tvLogo.setVisibility(View.VISIBLE);
                    tvLogo.setText(this.data.logoTitle);
                    // Reset to one line on each bind because the focused coupon look may have
                    // raised it to three.
                    tvLogo.setMaxLines(1);
                    // The focused logo title copies the text and color only when tvLogo exists, so
                    // a layout without tvLogo never sets it.
                    if (null != tvFocusedLogo) {
                        tvFocusedLogo.setText(this.data.logoTitle);
                    }
                    if (!TextUtils.isEmpty(this.data.logoTitleColor)) {
                        tvLogo.setTextColor(Color.parseColor(this.data.logoTitleColor));
                        if (null != tvFocusedLogo) {
                            tvFocusedLogo.setTextColor(Color.parseColor(this.data.logoTitleColor));
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(this.data.useText)) {
                tvUse.setVisibility(View.GONE);
            } else {
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText(this.data.useText);
                if (!TextUtils.isEmpty(this.data.useTextColor)) {
                    tvUse.setTextColor(Color.parseColor(this.data.useTextColor));
                }

                // A new pill-shaped background (28dp radius) is built on every bind, so no stroke
                // or fill carries over from earlier data.
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_28));
                if (!TextUtils.isEmpty(this.data.useStrokeColor)) {
                    bg.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_1), Color.parseColor(this.data.useStrokeColor));
                } else {
                    // Width 0 removes the stroke when no stroke color is given.
                    bg.setStroke(0, 0);
                }

                // No start color gives a transparent fill; start and end give a left-to-right
                // gradient. A start color without an end color matches neither branch, so bg gets
                // no fill set.
                if (TextUtils.isEmpty(this.data.useBgStartColor)) {
                    bg.setColor(Color.TRANSPARENT);
                } else if (!TextUtils.isEmpty(this.data.useBgStartColor) && !TextUtils.isEmpty(this.data.useBgEndColor)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        bg.setColors(new int[]{Color.parseColor(this.data.useBgStartColor), Color.parseColor(this.data.useBgEndColor)});
                    } else {
                        bg.setColor(Color.parseColor(this.data.useBgEndColor));
                    }
                }
                tvUse.setBackgroundDrawable(bg);
            }
        }
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onStatus(int status) {
        if (data == null) {

        }
    }

    @Override
    public void onDetach() {

    }

    /**
     * Returns the last bound Data, or null before any bind.
     */
    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Receives every focus change of the card after the focus frame has been updated; callers get
     * it through the getter.
     */
    private FocusFrameLayout.ExtFocusChangeDispatcher focusChangeDispatcher = new FocusFrameLayout.ExtFocusChangeDispatcher();

    public FocusFrameLayout.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    /**
     * The focus frame is shown exactly while the card holds focus.
     */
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
     * Returning true from an override skips inflation in init and leaves it to a later initialize
     * call.
     */
    protected boolean delayInit() {
        return false;
    }

    /**
     * A layout without a placeholder view counts as showing the placeholder.
     */
    public boolean isShowPlaceholderView() {
        return vPlaceholder == null || vPlaceholder.getVisibility() == View.VISIBLE;
    }

    /**
     * Forces the logo, use text and type title views visible whatever the bound data held, and
     * does not restore any text cleared by showPlaceholderView.
     */
    public void showContentView() {
        vPlaceholder.setVisibility(View.GONE);

        if (ivLogo != null) {
            ivLogo.setVisibility(VISIBLE);
        }
        if (flexLogo != null) {
            flexLogo.setVisibility(VISIBLE);
        }
        if (tvUse != null) {
            tvUse.setVisibility(VISIBLE);
        }
        if (tvTypeTitle != null) {
            tvTypeTitle.setVisibility(VISIBLE);
        }

    }

    /**
     * Blanks the card: placeholder background, empty texts and hidden parts. Logos added to
     * flexLogo stay as children, only hidden.
     */
    public void showPlaceholderView() {
        // 占位显示
        if (vPlaceholder != null) {
            vPlaceholder.setVisibility(View.VISIBLE);
        }
        if (clRoot != null) {
            clRoot.setBackgroundResource(R.drawable.tvviews_bg_placeholder_radius_8);
        }

        if (tvAmount != null) {
            tvAmount.setText("");
        }
        if (tvUnit != null) {
            tvUnit.setText("");
        }
        if (tvLogo != null) {
            tvLogo.setText("");
        }
        if (tvFocusedAmount != null) {
            tvFocusedAmount.setText("");
        }
        if (tvFocusedLogo != null) {
            tvFocusedLogo.setText("");
        }
        if (null != tvTypeTitle) {
            tvTypeTitle.setVisibility(View.GONE);
        }
        if (ivLogo != null) {
            ivLogo.setVisibility(GONE);
        }
        if (null != flexLogo) {
            flexLogo.setVisibility(GONE);
        }
        if (tvUse != null) {
            tvUse.setVisibility(View.GONE);
        }

    }

    /**
     * textsize根据内容适配
     *
     * @param count
     * @return
     */
    private float getConvertedSize(int count) {
        // Up to four characters keep the full size. Each extra character takes 10% off: 6
        // characters give 0.8 times, and from 14 characters the factor reaches 0 or below and the
        // 0.1 floor is used.
        if (count <= 4) {
            return amountTextSizeMax;
        }
        // 最大字符数为4， 比4多几个需要在原尺寸基础上缩小相应比例
        float factor = 1.0f - (count - 4) * 0.1f;
        if (factor > 0) {
            return amountTextSizeMax * factor;
        }
        // 最小缩小到0.1倍
        return amountTextSizeMax * 0.1f;
    }

    /**
     * Does nothing for the points type. For tk-coupon the focused and unfocused branches use
     * different index thresholds: more than 4 to expand, more than 3 to restore.
     */
    public void changeViewByFocused(View view, int index, boolean isFocus) {
        if (isFocus) { // 圈选状态
            // Wraps the logos onto several rows, shows the focused root in place of the amount,
            // unit and logo title, and pulls the logo block to 6dp from the bottom.
            if (index > 4 && type == TYPE_TK_COUPON) {
                flexLogo.setFlexWrap(FlexWrap.WRAP);
                flexLogo.setAlignItems(AlignItems.FLEX_START);
                flexLogo.setJustifyContent(JustifyContent.FLEX_START);
                llFocusedRoot.setVisibility(VISIBLE);
                tvAmount.setVisibility(GONE);
                tvUnit.setVisibility(GONE);
                tvLogo.setVisibility(GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) flexLogo.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
                flexLogo.setLayoutParams(params);
            }

            //优惠券卡片样式
            if (type == TYPE_COUPON) {
                // The title width is measured with the view's own paint; above 148dp the title may
                // take three lines, is moved up to a 54dp top margin, and the combined focused
                // amount replaces the amount block.
                String logoText = tvLogo.getText().toString();
                float msureTextWidth = tvLogo.getPaint().measureText(logoText);
                if (msureTextWidth > getResources().getDimensionPixelSize(R.dimen.values_dp_148)) {
                    tvLogo.setMaxLines(3);//最多设置三行

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvLogo.getLayoutParams();
                    layoutParams.topMargin = contentView.getResources().getDimensionPixelSize(R.dimen.values_dp_54);
                    tvLogo.setLayoutParams(layoutParams);

                    if (tvFocusedAmount != null) {
                        tvFocusedAmount.setVisibility(VISIBLE);
                    }
                    if (rlAmount != null) {
                        rlAmount.setVisibility(GONE);
                    }

                }
            }
        } else { // 非圈选状态
            // Puts back the single-row logo strip, the amount, unit and logo title, and the 24dp
            // bottom margin.
            if (index > 3 && type == TYPE_TK_COUPON) {
                llFocusedRoot.setVisibility(GONE);
                tvAmount.setVisibility(VISIBLE);
                tvUnit.setVisibility(VISIBLE);
                tvLogo.setVisibility(VISIBLE);
                flexLogo.setFlexWrap(FlexWrap.NOWRAP);
                flexLogo.setAlignItems(AlignItems.FLEX_START);
                flexLogo.setJustifyContent(JustifyContent.FLEX_START);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) flexLogo.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
                flexLogo.setLayoutParams(params);
            }

            // Always restores one line, the 80dp top margin and the amount block, even when the
            // focused look was never applied.
            if (type == TYPE_COUPON) {
                tvLogo.setMaxLines(1);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvLogo.getLayoutParams();
                layoutParams.topMargin = contentView.getResources().getDimensionPixelSize(R.dimen.values_dp_80);
                tvLogo.setLayoutParams(layoutParams);
                if (tvFocusedAmount != null) {
                    tvFocusedAmount.setVisibility(GONE);
                }
                if (rlAmount != null) {
                    rlAmount.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Values for one card, set through chained setters that each return this. Null or empty
     * strings hide the matching view on bind.
     */
    public static class Data extends ViewsData {

        public Data() {
            // Passes a fixed value to the ViewsData constructor for every instance.
            super(20013);
        }

        private String amount; // 金额
        private String amountColor; // 金额颜色
        private String unit; // 单位，如折、元、积分等
        private String unitColor; // 单位颜色
        private String bgUrl; // 背景图
        private String logoTitle; // logo标题 如 品牌券
        private String logoTitleColor; // logo标题 如 品牌券 颜色
        private String useText; // 右上角指标
        private String useTextColor; // 右上角指标颜色
        private String useBgStartColor; // 使用文案背景渐变色
        /**
         * Has effect only when useBgStartColor is also set; alone it is ignored.
         */
        private String useBgEndColor;
        private String useStrokeColor; // 使用文案边框颜色
        /**
         * The list is stored as given, so changes made to it later show on the next bind; only the
         * first eight entries are used, and only the first one in single-logo layouts.
         */
        private List<String> logoUrls; // logo图只支持多张
        private String typeTitle; // 类型标签title
        private String typeTitleColor; // 类型标签title颜色
        private String typeTitleBgStartColor; // 类型标签背景渐变色
        /**
         * Has effect only together with typeTitleBgStartColor; before JELLY_BEAN it becomes the
         * solid fill.
         */
        private String typeTitleBgEndColor;

        public Data setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Data setAmountColor(String amountColor) {
            this.amountColor = amountColor;
            return this;
        }

        public Data setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Data setUnitColor(String unitColor) {
            this.unitColor = unitColor;
            return this;
        }

        public Data setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
            return this;
        }

        public Data setLogoTitle(String logoTitle) {
            this.logoTitle = logoTitle;
            return this;
        }

        public Data setLogoTitleColor(String logoTitleColor) {
            this.logoTitleColor = logoTitleColor;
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

        public Data setLogoUrls(List<String> logoUrls) {
            this.logoUrls = logoUrls;
            return this;
        }

        public Data setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
            return this;
        }

        public Data setTypeTitleColor(String typeTitleColor) {
            this.typeTitleColor = typeTitleColor;
            return this;
        }

        public Data setTypeTitleBgStartColor(String typeTitleBgStartColor) {
            this.typeTitleBgStartColor = typeTitleBgStartColor;
            return this;
        }

        public Data setTypeTitleBgEndColor(String typeTitleBgEndColor) {
            this.typeTitleBgEndColor = typeTitleBgEndColor;
            return this;
        }
    }

}
