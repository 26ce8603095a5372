/*
 * Renders a gift pack panel on TV and handles its remote-control focus and clicks. renderData
 * picks one of three states: a use button, an open button, or an opened pack with More, an
 * optional Apply button and up to three benefit cards. Before it hides the view that holds focus,
 * it moves focus to one that stays visible. Focus changes scale buttons and show hover images, and
 * clicks go to the view model, which calls onComplete to re-enable the disabled button.
 * onPreDispatchIntercept steers DPAD left, down and up inside the root container. Login events are
 * received only between onPageShow and onPageHide.
 */
package com.zalriria.android.tvvideokit.scene.gift;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.core.PersistentViewModel;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.view.TVMarketConstraintLayout;
import com.zalriria.android.tvviews.lottie.effect.TVEffectViewCallback;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import rca.rc.zalriria.R;

/**
 * Subclasses change the look and focus behaviour through protected hooks: customFocus with
 * handleFocus, strokeDrawable, getLayoutId, isMarket, createGiftCardHolder and the scale getters.
 */
public class TVGiftPackSceneView extends BaseDynamicLayout<TVGiftPackModel, TVGiftPackSceneView> implements IShopScene, IDynamicViews, View.OnFocusChangeListener, View.OnClickListener, TVGiftPackModel.ResultCallback<View>, TVEffectViewCallback, TVMarketConstraintLayout.OnFocusSearchListener {

    /**
     * When true, onFocusChange and each card holder hand focus visuals to handleFocus instead of
     * scaling and toggling hovers, and renderData passes a zero stroke width to button
     * backgrounds.
     */
    protected boolean customFocus = false;
    /**
     * The only effect tag this scene serves; hideEffect passes it to the controller, and
     * canEffectPlay and findByTag accept just this tag, which maps to tvApply.
     */
    private final String[] supportViewTags = new String[]{"giftcard_btn_deliver"};
    protected ImageView ivBg;
    private ConstraintLayout btnAction;
    protected TextView tvAction;
    private ImageView hoverAction;

    private TVMarketConstraintLayout root;

    private ViewGroup giftBenefitView1;
    private ViewGroup giftBenefitView2;
    private ViewGroup giftBenefitView3;
    protected GiftCardHolder giftCardHolder1;
    protected GiftCardHolder giftCardHolder2;
    protected GiftCardHolder giftCardHolder3;

    private ConstraintLayout btnMore;
    protected TextView tvMore;

    private ConstraintLayout btnApply;
    protected TextView tvApply;
    private ImageView hoverMore;
    private ImageView hoverApply;

    private ViewGroup toastRoot;

    private TVVideoItem videoItem;
    private TVParameter parameter;

    /**
     * Set through onController; until then hideEffect does nothing.
     */
    private Controller controller;

    /**
     * getLayoutId and createGiftCardHolder are called inside this constructor, so a subclass
     * override runs before the subclass's own field initializers have run.
     */
    public TVGiftPackSceneView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        ivBg = findViewById(R.id.iv_action_bg);

        btnAction = findViewById(com.yunos.voice.R.id.action_btn);
        tvAction = btnAction.findViewById(R.id.tv_btn);
        hoverAction = btnAction.findViewById(R.id.hover);

        root = findViewById(com.yunos.voice.R.id.container);

        giftBenefitView1 = findViewById(R.id.benefitcard1);
        giftBenefitView2 = findViewById(R.id.benefitcard2);
        giftBenefitView3 = findViewById(R.id.benefitcard3);
        giftCardHolder1 = createGiftCardHolder(giftBenefitView1);
        giftCardHolder2 = createGiftCardHolder(giftBenefitView2);
        giftCardHolder3 = createGiftCardHolder(giftBenefitView3);

        btnMore = findViewById(R.id.btn_more);
        tvMore = btnMore.findViewById(R.id.tv_more);

        btnApply = findViewById(R.id.btn_apply);
        tvApply = btnApply.findViewById(R.id.tv_apply);

        hoverMore = btnMore.findViewById(R.id.hover);
        hoverApply = btnApply.findViewById(R.id.hover);

        toastRoot = findViewById(R.id.toastroot);

        // Focus and click listeners are attached to the inner text views, not the button
        // containers, so onFocusChange, onClick and onComplete compare against tvAction, tvMore
        // and tvApply.
        tvApply.setOnFocusChangeListener(this);
        tvMore.setOnFocusChangeListener(this);
        tvAction.setOnFocusChangeListener(this);

        root.setMarket(isMarket());
        root.setOnFocusSearchListener(this);

        tvAction.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
    }

    /**
     * Without a view model the values are only stored; no other method of this class reads these
     * two fields.
     */
    @Override
    public void init(TVParameter parameter, TVVideoItem videoItem) {
        this.parameter = parameter;
        this.videoItem = videoItem;

        if (viewModel != null) {
            viewModel.bindData(parameter, videoItem);
        }
    }


    /**
     * Override to supply a holder subclass; called once per card slot from the constructor.
     */
    protected GiftCardHolder createGiftCardHolder(ViewGroup item) {
        return new GiftCardHolder(item);
    }

    /**
     * Only the background image is shifted; a call with both values 0 leaves the existing margins
     * as they were instead of resetting them.
     */
    @Override
    public void setMargin(int left, int right) {
        if (left != 0 || right != 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
            lp.leftMargin = left;
            lp.rightMargin = right;
            ivBg.setLayoutParams(lp);
        }
    }

    /**
     * Called by openPack and batchApply when they finish; it re-enables the button that onClick
     * made unclickable so that it cannot be tapped again while the request runs.
     */
    @Override
    public void onComplete(View btn) {
        if (btn == tvAction) {
            tvAction.setClickable(true);
        } else if (btn == tvApply) {
            tvApply.setClickable(true);
        }
    }

    /**
     * value counts the visible Apply and More buttons. With one of them shown, the focused hover
     * moves to the values_dp_190 offset. With both shown, it uses that button's own offset.
     * Example: Apply and More both visible gives value 2, so hoverApply gets values_dp_104.
     */
    private void placeHover(View view, boolean hasFocus) {
        int value = 0;
        if (btnApply.getVisibility() == View.VISIBLE) value++;
        if (btnMore.getVisibility() == View.VISIBLE) value++;
        if (view == tvApply) {
            if (hoverApply != null) {
                hoverApply.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            // A failed layout-param cast or dimension lookup is swallowed so focus handling goes
            // on; the hover then keeps its previous margin.
            try {
                if (hasFocus && hoverApply != null) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) hoverApply.getLayoutParams();
                    lp.leftMargin = value == 1 ? ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_190) : ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_104);
                    hoverApply.setLayoutParams(lp);
                }
            } catch (Throwable tt) {
            }
        } else if (view == tvMore) {
            if (hoverMore != null) {
                hoverMore.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            try {
                if (hasFocus && hoverMore != null) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) hoverMore.getLayoutParams();
                    lp.leftMargin = value == 1 ? ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_190) : ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_68);
                    hoverMore.setLayoutParams(lp);
                }
            } catch (Throwable tt) {
            }
        } else if (view == tvAction) {
            if (hoverAction != null) {
                hoverAction.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Layout order matters. In each branch, focus is moved off views before they are hidden, and a
     * null model leaves the current layout untouched.
     */
    public void renderData(TVGiftPackInfo model) {
        if (model == null) return;

        // Captured before any visibility change; every checkFocusWillChange call below compares
        // against this snapshot, not the live focus.
        View currentFocus = findFocus();
        giftCardHolder1.setViewModel(viewModel);
        giftCardHolder2.setViewModel(viewModel);
        giftCardHolder3.setViewModel(viewModel);

        // Posted on every non-null render, with the value false and this view's context name.
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(), false));


        // Stroke width for the focused button backgrounds; it stays 0 with customFocus, so the
        // default focused drawable gets no border.
        int margin = 0;
        if (!customFocus) {
            margin = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        }

        // Old pack: only the action button shows, as a use button.
        if (model.videoPageLeft.oldGiftPack) {
            btnAction.setVisibility(View.VISIBLE);

            tvAction.setText(model.videoPageLeft.useText);
            try {
                tvAction.setTextColor(Color.parseColor(model.videoPageLeft.useTextColor));
            } catch (Throwable tt) {
            }
            ivBg.setVisibility(View.VISIBLE);
            // If focus sat on a card, Apply or More, all hidden just below, it moves to tvAction
            // first so it is not lost.
            if (checkFocusWillChange(currentFocus, giftCardHolder1.getFocusableView(), giftCardHolder2.getFocusableView(), giftCardHolder3.getFocusableView(), tvApply, tvMore)) {
                tvAction.requestFocus();
            }
            giftCardHolder1.setVibility(View.GONE);
            giftCardHolder2.setVibility(View.GONE);
            giftCardHolder3.setVibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);

            // Normal and focused states share the same use gradient; only the stroke and padding
            // added in setBackGround tell them apart.
            setBackGround(tvAction, model.videoPageLeft.useStartColor, model.videoPageLeft.useEndColor, model.videoPageLeft.useStartColor, model.videoPageLeft.useEndColor, margin, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
            if (viewModel != null) {
                viewModel.exposeUse();
            }
        } else if (!model.isOpened) {
            btnAction.setVisibility(View.VISIBLE);

            tvAction.setText(model.videoPageLeft.openText);
            try {
                tvAction.setTextColor(Color.parseColor(model.videoPageLeft.openTextColor));
            } catch (Throwable tt) {
            }

            if (viewModel != null) {
                viewModel.exposeOpen();
            }

            ivBg.setVisibility(View.VISIBLE);

            if (checkFocusWillChange(currentFocus, giftCardHolder1.getFocusableView(), giftCardHolder2.getFocusableView(), giftCardHolder3.getFocusableView(), tvApply, tvMore)) {
                tvAction.requestFocus();
            }
            giftCardHolder1.setVibility(View.GONE);
            giftCardHolder2.setVibility(View.GONE);
            giftCardHolder3.setVibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);

            setBackGround(tvAction, model.videoPageLeft.openStartColor, model.videoPageLeft.openEndColor, model.videoPageLeft.openStartColor, model.videoPageLeft.openEndColor, margin, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
        } else {
            // More's normal gradient is the single deliverMoreColor, while its focused gradient
            // uses the separate F start and end colors.
            setBackGround(tvMore, model.videoPageLeft.deliverMoreColor, model.videoPageLeft.deliverMoreColor, model.videoPageLeft.deliverMoreStartColorF, model.videoPageLeft.deliverMoreEndColorF, margin, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
            setBackGround(tvApply, model.videoPageLeft.deliverStartColor, model.videoPageLeft.deliverEndColor, model.videoPageLeft.deliverStartColor, model.videoPageLeft.deliverEndColor, margin, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));

            btnMore.setVisibility(View.VISIBLE);
            if (viewModel != null) {
                viewModel.exposeMore();
            }

            // Apply is about to be hidden, so focus on it moves to More before the visibility
            // change.
            if (!model.videoPageLeft.showAllDelivery && currentFocus == tvApply) {
                tvMore.requestFocus();
            }

            // tvAction is hidden further down, so focus on it is handed to Apply when shown, or
            // else to More, before Apply's visibility is set.
            if (currentFocus == tvAction) {
                if (model.videoPageLeft.showAllDelivery) {
                    btnApply.setVisibility(View.VISIBLE);
                    tvApply.requestFocus();
                } else {
                    tvMore.requestFocus();
                    btnApply.setVisibility(View.GONE);
                }
            } else {
                btnApply.setVisibility(model.videoPageLeft.showAllDelivery ? View.VISIBLE : View.GONE);
            }

            tvApply.setText(model.videoPageLeft.deliverText);
            ivBg.setVisibility(View.VISIBLE);

            // Card slot i (0-based) is shown only when the list holds more than i items. Example:
            // a list of 2 with focus on card 3 moves focus to card 1, then hides card 3. A null
            // list leaves all card visibility unchanged.
            if (model.videoPageLeft.cardList != null) {
                int size = model.videoPageLeft.cardList.size();
                boolean visible = size > 0;
                // Card 1 has no earlier card to fall back to, so focus goes straight to Apply if
                // visible, or else More.
                if (!visible && checkFocusWillChange(currentFocus, giftCardHolder1.getFocusableView())) {
                    if (btnApply.getVisibility() == View.VISIBLE) {
                        tvApply.requestFocus();
                    } else {
                        tvMore.requestFocus();
                    }
                }
                giftCardHolder1.setVibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    TVGiftPackInfo.GiftBenefit item = model.videoPageLeft.cardList.get(0);
                    giftCardHolder1.bindData(item);
                    if (viewModel != null) {
                        viewModel.exposeBenefit(item);
                    }
                }

                visible = size > 1;
                if (!visible && checkFocusWillChange(currentFocus, giftCardHolder2.getFocusableView())) {
                    // Card 1's visibility was already set from this list, so this check reflects
                    // the new data.
                    if (giftCardHolder1.isVisible()) {
                        giftCardHolder1.requestFocus();
                    } else {
                        if (btnApply.getVisibility() == View.VISIBLE) {
                            tvApply.requestFocus();
                        } else {
                            tvMore.requestFocus();
                        }
                    }
                }
                giftCardHolder2.setVibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    TVGiftPackInfo.GiftBenefit item = model.videoPageLeft.cardList.get(1);
                    giftCardHolder2.bindData(item);
                    if (viewModel != null) {
                        viewModel.exposeBenefit(item);
                    }
                }

                visible = size > 2;
                if (!visible && checkFocusWillChange(currentFocus, giftCardHolder3.getFocusableView())) {
                    if (giftCardHolder1.isVisible()) {
                        giftCardHolder1.requestFocus();
                    } else {
                        if (btnApply.getVisibility() == View.VISIBLE) {
                            tvApply.requestFocus();
                        } else {
                            tvMore.requestFocus();
                        }
                    }
                }
                giftCardHolder3.setVibility(visible ? View.VISIBLE : View.GONE);

                if (visible) {
                    TVGiftPackInfo.GiftBenefit item = model.videoPageLeft.cardList.get(2);
                    giftCardHolder3.bindData(item);
                    if (viewModel != null) {
                        viewModel.exposeBenefit(item);
                    }
                }
            }
            // Hidden only after the focus hand-over above, so focus on tvAction was already moved.
            btnAction.setVisibility(View.GONE);
            if (model.videoPageLeft.showAllDelivery && viewModel != null) {
                viewModel.exposeApply();
            }
            // An unparsable color keeps the previous text color; the same holds for the other
            // parseColor calls in this method.
            try {
                tvApply.setTextColor(Color.parseColor(model.videoPageLeft.deliverTextColor));
            } catch (Throwable tt) {
            }

            tvMore.setText(model.videoPageLeft.deliverMoreText);
            try {
                int color = Color.parseColor(model.videoPageLeft.deliverMoreTextColor);
                // The unfocused color keeps the RGB and masks only the alpha byte with 0x99.
                // Example: 0xFFFF0000 focused becomes 0x99FF0000 when unfocused.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_focused},
                };
                int[] colors = new int[]{color, 0x99FFFFFF & color};
                ColorStateList csl = new ColorStateList(states, colors);
                tvMore.setTextColor(csl);
            } catch (Throwable tt) {
            }
        }

        // The background image depends only on isOpened, so an old pack uses openBg or notOpenBg
        // by that flag; an empty URL keeps the current image.
        String url = null;
        if (model.isOpened) {
            url = model.videoPageLeft.openBg;
        } else {
            url = model.videoPageLeft.notOpenBg;
        }
        if (!TextUtils.isEmpty(url)) {
            TVImage.show(TVImage.Builder.withString(getContext(), url).placeholder(-2), ivBg);
        }

        // Loaded asynchronously and set on root when ready; an empty value keeps the existing root
        // background.
        if (!TextUtils.isEmpty(model.videoPageLeft.bizBg)) {
            TVImage.show(TVImage.Builder.withString(getContext(), model.videoPageLeft.bizBg), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    root.setBackgroundDrawable(drawable);
                }
            });
        }

        // One loaded drawable is shared by every hover view: the three cards and the action, Apply
        // and More hovers.
        if (!TextUtils.isEmpty(model.videoPageLeft.fingerF)) {
            TVImage.show(TVImage.Builder.withString(getContext(), model.videoPageLeft.fingerF), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    giftCardHolder1.setHoverDrawable(drawable);
                    giftCardHolder2.setHoverDrawable(drawable);
                    giftCardHolder3.setHoverDrawable(drawable);

                    if (hoverAction != null) {
                        hoverAction.setImageDrawable(drawable);
                    }
                    if (hoverApply != null) {
                        hoverApply.setImageDrawable(drawable);
                    }
                    if (hoverMore != null) {
                        hoverMore.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when originFocus is non-null and is the same object as one of views. A
     * null focus returns false, so nothing requests focus while the scene is unfocused.
     */
    private boolean checkFocusWillChange(View originFocus, View... views) {
        if (originFocus == null) return false;
        if (views != null) {
            for (View view : views) {
                if (view == originFocus) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return focusNow();
        }
        return false;
    }

    /**
     * Tries the first visible of the action button, card 1, Apply and More, in that order, and
     * returns whether that request succeeded; pending effects are hidden first.
     */
    @Override
    public boolean focusNow() {
        hideEffect();
        if (btnAction != null && btnAction.getVisibility() == View.VISIBLE) {
            return tvAction.requestFocus();
        } else if (giftCardHolder1 != null && giftCardHolder1.isVisible()) {
            return giftCardHolder1.requestFocus();
        } else if (btnApply != null && btnApply.getVisibility() == View.VISIBLE) {
            return tvApply.requestFocus();
        } else if (btnMore != null && btnMore.getVisibility() == View.VISIBLE) {
            return tvMore.requestFocus();
        }
        return false;
    }

    /**
     * When set, DPAD left from anywhere except tvApply is handed to its leftFocus in
     * onPreDispatchIntercept.
     */
    protected ITVMarket.OnFocusCallback focusListener;

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback listener) {
        this.focusListener = listener;
    }

    @Override
    public View getRootMarketView() {
        return root;
    }

    /**
     * Paired with unRegister in onPageHide, so onLoginStateChange is reached only while the page
     * is shown.
     */
    @Override
    protected void onPageShow() {
        super.onPageShow();
        OceanEventBus.get().register(TVGiftPackSceneView.class,this);
    }

    /**
     * Hides effects for this scene's tag before leaving the bus.
     */
    @Override
    protected void onPageHide() {
        super.onPageHide();
        hideEffect();
        OceanEventBus.get().unRegister(TVGiftPackSceneView.class,this);
    }

    /**
     * Reached through the generated dispatcher; the event's value is not read, so any login status
     * change triggers a refresh.
     */
    public void onLoginStateChange(OceanEvent<Boolean> event){
        if(viewModel!=null){
            viewModel.refreshGiftPackInfo();
        }
    }

    /**
     * Clears the images and hides every card and button; nothing shows again until renderData
     * runs.
     */
    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        ivBg.setImageDrawable(null);
        root.setBackground(null);
        giftCardHolder1.setVibility(View.GONE);
        giftCardHolder2.setVibility(View.GONE);
        giftCardHolder3.setVibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        btnApply.setVisibility(View.GONE);
        btnMore.setVisibility(View.GONE);
    }

    @Override
    public PersistentViewModel getPersistentViewModel() {
        return super.getPersistentViewModel();
    }

    /**
     * The focused state is added before the enabled one because StateListDrawable picks the first
     * matching entry; a focused view is also enabled, so the reverse order would never show the
     * focused drawable. The normal drawable is padded by strokeWidth on every side.
     */
    protected void setBackGround(View view, String color_start, String color_end, String stroke_start, String stroke_end, int strokeWidth, int radius) {
        Drawable drawable_checked = strokeDrawable(stroke_start, stroke_end, radius);
        if (drawable_checked == null) {
            drawable_checked = DrawableUtil.Builder.create()
                    .setStroke(Color.WHITE, strokeWidth)
                    .setStartColor(stroke_start)
                    .setEndColor(stroke_end)
                    .setRadii(radius)
                    .build();
        }
        Drawable drawable_normal = DrawableUtil.Builder.create()
                .setStartColor(color_start)
                .setEndColor(color_end)
                .setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
                .setRadii(radius)
                .build();

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, drawable_checked);
        drawable.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
        view.setBackground(drawable);
    }

    /**
     * Hook for subclasses; returning null, as here, makes setBackGround build the default stroked
     * gradient.
     */
    protected Drawable strokeDrawable(String startColor, String endColor, int radius) {
        return null;
    }

    @Override
    public void onController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public String[] supportViewTags() {
        return supportViewTags;
    }

    /**
     * The effect may play only while the scene is shown, does not hold focus and shows Apply.
     */
    @Override
    public boolean canEffectPlay(String tag) {
        return "giftcard_btn_deliver".equals(tag) && isViewShow() && !hasFocus() && btnApply.getVisibility() == View.VISIBLE;
    }

    @Override
    public View findByTag(String tag) {
        if ("giftcard_btn_deliver".equals(tag)) {
            return tvApply;
        }
        return null;
    }

    /**
     * Uses values_dp_13_3 for the first radius pair and values_dp_8 for the third pair, with the
     * other corners square.
     */
    protected Drawable createTypeTagBg() {
        int radiusRB = ViewsUtil.getDimen(R.dimen.values_dp_8);
        int radiusLT = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_13_3);
        return DrawableUtil.Builder.create().setStartColor("#F94c4c").setEndColor("#f94c4c")
                .setRadiiArray(new float[]{radiusLT, radiusLT, 0, 0, radiusRB, radiusRB, 0, 0}).build();
    }

    private void hideEffect() {
        if (controller != null) {
            controller.hideEffect(supportViewTags());
        }
    }

    /**
     * On focus gain, tvAction uses getActionBtnScale and Apply or More uses getBtnScale with the
     * number of visible buttons; on loss the scale is 1. Example: only More visible gives count 1,
     * so the scale is 1.08.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            hideEffect();
        }
        float scale = 1f;
        if (hasFocus) {
            if (view == tvAction) {
                scale = getActionBtnScale();
            } else {
                int count = 0;
                if (btnMore.getVisibility() == View.VISIBLE) count++;
                if (btnApply.getVisibility() == View.VISIBLE) count++;
                scale = getBtnScale(count);
            }
        }
        if (customFocus) {
            handleFocus(view, hasFocus, scale);
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
            placeHover(view, hasFocus);
        }
    }

    /**
     * Hook for customFocus subclasses; it receives the computed scale and replaces both scaling
     * and hover placement.
     */
    protected void handleFocus(View v, boolean hasFocus, float scale) {
    }

    /**
     * Open and apply make their button unclickable until onComplete; use and More are never
     * disabled. With no view model, clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == tvAction) {
            if (viewModel != null) {
                if (viewModel.isOldGiftPack()) {
                    viewModel.utClickUse();
                    viewModel.clickUse();
                } else {
                    tvAction.setClickable(false);
                    viewModel.utClickOpen();
                    viewModel.openPack(tvAction, this);
                }
            }
        } else if (view == tvMore) {
            if (viewModel != null) {
                viewModel.utClickMore();
                viewModel.getMore();
            }
        } else if (view == tvApply) {
            if (viewModel != null) {
                viewModel.utClickApply();
                tvApply.setClickable(false);
                viewModel.batchApply(tvApply, this);
            }
        }
    }

    /**
     * Rebinds cards from the view model's current list without touching visibility or focus; slots
     * beyond the list size keep their old data. Needs a non-null viewModel.
     */
    public void updateBenefits() {
        List<TVGiftPackInfo.GiftBenefit> cards = viewModel.getCardList();
        if (giftCardHolder1 != null && cards.size() > 0) {
            giftCardHolder1.update(cards.get(0));
        }

        if (giftCardHolder2 != null && cards.size() > 1) {
            giftCardHolder2.update(cards.get(1));
        }

        if (giftBenefitView3 != null && cards.size() > 2) {
            giftCardHolder3.update(cards.get(2));
        }
    }

    public ViewGroup getToastRoot() {
        return toastRoot;
    }

    /**
     * Returning true consumes the key; false lets normal focus search continue.
     */
    @Override
    public boolean onPreDispatchIntercept(KeyEvent event) {
        // Left from Apply goes to More when visible. Otherwise the focus listener decides, and
        // without one a non-market scene posts a focus-lost event with the context class name and
        // key code and consumes the key. A market scene without a listener falls through and
        // returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (findFocus() == tvApply) {
                if (tvMore.getVisibility() == View.VISIBLE) {
                    return tvMore.requestFocus();
                }
                return false;
            } else if (focusListener != null) {
                return focusListener.leftFocus();
            } else {
                if (!isMarket()) {
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket",getContext().getClass().getName(),event.getKeyCode()));
                    return true;
                }
            }
        }

        // Down from a card searches within root first; if nothing is below, the first visible of
        // Apply, More and the action button takes focus. Down on one of those three buttons is not
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            View currentFocus = findFocus();
            if (currentFocus != tvMore && currentFocus != tvApply && currentFocus != tvAction) {
                if (currentFocus != null) {
                    View nextFocus = FocusFinder.getInstance().findNextFocus(root, currentFocus, FOCUS_DOWN);
                    if (nextFocus == null) {
                        if (btnApply.getVisibility() == View.VISIBLE) {
                            nextFocus = tvApply;
                        } else if (btnMore.getVisibility() == View.VISIBLE) {
                            nextFocus = tvMore;
                        } else if (btnAction.getVisibility() == View.VISIBLE) {
                            nextFocus = tvAction;
                        }
                    }
                    // True only when a different view was found and accepted focus.
                    return !(nextFocus == null || nextFocus == currentFocus) && nextFocus.requestFocus();
                }
                return false;
            }
            return false;
        }
        // Up in a market scene from card 1 or the action button leaves the scene through the bus.
        // Otherwise, if the finder returns nothing, card 1 returns false and any other view jumps
        // to the last visible card. Example: on Apply with two cards and nothing above, focus goes
        // to card 2.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            View currentFocus = findFocus();
            if (persistVM().isMarket()) {
                if (currentFocus == giftCardHolder1.getFocusableView() || currentFocus ==tvAction) {
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket",getContext().getClass().getName(),event.getKeyCode()));
                    return true;
                }
            }
            if (currentFocus != null) {
                View nextFocus = FocusFinder.getInstance().findNextFocus(root, currentFocus, FOCUS_UP);
                if (nextFocus == null) {
                    if (giftCardHolder1.getFocusableView() == currentFocus) {
                        return false;
                    }
                    if (giftCardHolder3.isVisible()) {
                        nextFocus = giftCardHolder3.getFocusableView();
                    } else if (giftCardHolder2.isVisible()) {
                        nextFocus = giftCardHolder2.getFocusableView();
                    } else if (giftCardHolder1.isVisible()) {
                        nextFocus = giftCardHolder1.getFocusableView();
                    }
                }
                return nextFocus != null && nextFocus != currentFocus && nextFocus.requestFocus();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Never intercepts.
     */
    @Override
    public boolean onFocusIntercept(View view, int direction) {
        return false;
    }

    @Override
    public boolean onDispatchIntercept(KeyEvent event) {
        return false;
    }

    /**
     * Every item is accepted for refresh.
     */
    @Override
    public boolean canRefresh(TVVideoItem item) {
        return true;
    }


    protected float getActionBtnScale() {
        return 1.12f;
    }

    /**
     * A single visible button scales to 1.08, two buttons to 1.12, matching getActionBtnScale.
     */
    protected float getBtnScale(int btnCount) {
        if (btnCount == 1) {
            return 1.08f;
        }
        return 1.12f;
    }

    protected float getCardScale() {
        return 1.12f;
    }

    /**
     * False here; passed to root in the constructor and checked on the left-key path.
     */
    protected boolean isMarket() {
        return false;
    }

    /**
     * Called from the constructor, so an override must not depend on subclass fields.
     */
    protected int getLayoutId() {
        return R.layout.tvvideokit_view_scene_giftpack;
    }

    /**
     * Data errors leave the current content as it is.
     */
    public void onDataError(String statusCode, String errorMessage) {

    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }

    /**
     * Binds one benefit card: bindData fills images, texts and one of three content containers by
     * benefitType, and clicks act on operateStatus. Focus sits on either the card root or its
     * button, as focusOnRoot chooses.
     */
    protected class GiftCardHolder implements View.OnClickListener, TVGiftPackModel.ResultCallback<View> {
        protected ViewGroup itemView;
        protected ImageView ivBg;
        protected TextView typeTag;
        protected ViewGroup couponContainer;
        protected ViewGroup shopContainer;
        protected ViewGroup multiContainer;
        protected TextView tvCouponTitle;
        protected TextView tvCouponPrice;
        protected ImageView shopIcon;
        protected TextView tvShopTitle;
        protected TextView tvShopCouponPrice;
        protected ImageView itemIcon1;
        protected ImageView itemIcon2;
        protected ImageView itemIcon3;
        protected TextView tvMultiCouponPrice;
        protected ImageView hover;
        protected TextView btn;
        /**
         * Built only in root-focus mode and set as the card background while the card is focused.
         */
        protected Drawable focusBg;

        protected TVGiftPackModel viewModel;
        /**
         * Locale.US symbols keep the decimal separator as '.', which getPriceText searches for;
         * '#.##' drops trailing zeros.
         */
        protected DecimalFormat priceUnitFormat = new DecimalFormat("#.##元", DecimalFormatSymbols.getInstance(Locale.US));
        protected DecimalFormat priceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        protected TVGiftPackInfo.GiftBenefit benefitInfo;

        public GiftCardHolder(ViewGroup itemView) {
            this.itemView = itemView;
            ivBg = itemView.findViewById(R.id.iv_bg);
            typeTag = itemView.findViewById(com.yunos.voice.R.id.tv_tag_txt);
            couponContainer = itemView.findViewById(R.id.couponContainer);
            shopContainer = itemView.findViewById(R.id.shopContainer);
            multiContainer = itemView.findViewById(R.id.multiContainer);
            tvCouponTitle = couponContainer.findViewById(R.id.couponTitle);
            tvCouponPrice = couponContainer.findViewById(R.id.couponPrice);
            shopIcon = shopContainer.findViewById(R.id.shopIcon);
            tvShopTitle = shopContainer.findViewById(com.yunos.voice.R.id.shopTitle);
            tvShopCouponPrice = shopContainer.findViewById(R.id.couponPrice);
            itemIcon1 = multiContainer.findViewById(R.id.icon_1);
            itemIcon2 = multiContainer.findViewById(R.id.icon_2);
            itemIcon3 = multiContainer.findViewById(R.id.icon_3);
            tvMultiCouponPrice = multiContainer.findViewById(R.id.couponPrice);
            hover = itemView.findViewById(R.id.hover);
            btn = itemView.findViewById(com.yunos.voice.R.id.button);

            // Root-focus mode makes the whole card one focus target and blocks focus to its
            // children. It pads the card by values_dp_2, the same width as focusBg's white stroke.
            if (focusOnRoot()) {
                itemView.setFocusable(true);
                itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                int padding = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
                itemView.setPadding(padding, padding, padding, padding);
                focusBg = DrawableUtil.Builder.create()
                        .setStroke(Color.WHITE, padding)
                        .setStartColor(Color.TRANSPARENT)
                        .setEndColor(Color.TRANSPARENT)
                        .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8))
                        .build();
            }

            // The listeners go on the same view that getFocusableView returns, so the identity
            // check in onClick matches.
            View focusHolder = focusOnRoot() ? itemView : btn;
            focusHolder.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // customFocus is the outer scene's flag; the holder's own handleFocus then
                    // replaces the scale, hover and background changes.
                    if (customFocus) {
                        handleFocus(hasFocus);
                    } else {
                        if (hasFocus) {
                            v.setScaleX(getCardScale());
                            v.setScaleY(getCardScale());
                        } else {
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                        }

                        if (TVGiftPackSceneView.GiftCardHolder.this.hover != null) {
                            TVGiftPackSceneView.GiftCardHolder.this.hover.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                        }

                        if (focusOnRoot()) {
                            itemView.setBackgroundDrawable(hasFocus ? focusBg : null);
                        }
                    }
                }
            });
            focusHolder.setOnClickListener(this);
        }

        public boolean isVisible() {
            return itemView != null && itemView.getVisibility() == View.VISIBLE;
        }

        public void setVibility(int vis) {
            if (itemView != null) itemView.setVisibility(vis);
        }

        /**
         * Mirrors getFocusableView; returns false when the chosen view is missing.
         */
        public boolean requestFocus() {
            if (focusOnRoot() && itemView != null) {
                return itemView.requestFocus();
            } else if (btn != null) {
                return btn.requestFocus();
            }
            return false;
        }

        public View getFocusableView() {
            return focusOnRoot() ? itemView : btn;
        }

        /**
         * Passes size ratio 14/44 for the decimal part; the shop and multi variants pass 14/36 and
         * 14/34 with the unit.
         */
        protected void setCouponPriceText() {
            tvCouponPrice.setText(getPriceText(benefitInfo.giftPrice, false, 44, 14));
        }

        protected void setBtnBg() {
            int margin = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
            setBackGround(btn, benefitInfo.buttonStartBgColor, benefitInfo.buttonEndBgColor, benefitInfo.buttonStartBgColor, benefitInfo.buttonEndBgColor, margin, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
        }

        protected void setShopCouponPriceText() {
            tvShopCouponPrice.setText(getPriceText(benefitInfo.giftPrice, true, 36, 14));
        }

        protected void setMultiCouponPriceText() {
            tvMultiCouponPrice.setText(getPriceText(benefitInfo.giftPrice, true, 34, 14));
        }

        protected void handleFocus(boolean hasFocus) {

        }

        protected boolean focusOnRoot() {
            return false;
        }

        public void setViewModel(TVGiftPackModel vm) {
            this.viewModel = vm;
        }

        public void setHoverDrawable(Drawable hoverDrawable) {
            if (hover != null) {
                hover.setImageDrawable(hoverDrawable);
            }
        }

        /**
         * Parses price as an integer in hundredths and formats price/100 with up to two decimals.
         * Without the unit, the part from the point is shrunk by decimalSize/totalSize, and a
         * whole amount is returned as plain text. With the unit, shrinking starts at the point, or
         * at the unit character when there is none. Example: "1990" without the unit gives "19.9"
         * with ".9" at 14/44. A null or non-integer price returns null, which empties the
         * TextView.
         */
        protected CharSequence getPriceText(String price, boolean isInt, int totalSize, int decimalSize) {
            try {
                int p = Integer.parseInt(price);
                RelativeSizeSpan sp = new RelativeSizeSpan((float) decimalSize / totalSize);
                String priceStr = (isInt ? priceUnitFormat : priceFormat).format(p / 100f);
                if (!isInt) {
                    SpannableString ss = new SpannableString(priceStr);
                    int index = priceStr.indexOf(".");
                    if (index == -1) {
                        return priceStr;
                    }
                    ss.setSpan(sp, index, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return ss;
                }
                SpannableString ss = new SpannableString(priceStr);
                int index = priceStr.indexOf(".");
                if (index == -1) {
                    index = priceStr.indexOf("元");
                }
                ss.setSpan(sp, index, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            } catch (Throwable tt) {
            }
            return null;
        }

        /**
         * operateStatus "3" toasts tips, "2" navigates to url when set, and "1" disables the
         * button and calls deliver, re-enabled in onComplete. Any other value only reports the
         * click.
         */
        @Override
        public void onClick(View v) {
            View target = getFocusableView();
            if (target != null && v == target) {
                if (viewModel != null) {
                    viewModel.utClickBenefit(benefitInfo);
                }

                if ("3".equals(benefitInfo.operateStatus)) {
                    if (viewModel != null) {
                        viewModel.toastMessage(benefitInfo.tips);
                    }
                } else if ("2".equals(benefitInfo.operateStatus)) {
                    if (!TextUtils.isEmpty(benefitInfo.url)) {
                        OceanRouter.get().build(benefitInfo.url).navigation(itemView.getContext());
                    }
                } else if ("1".equals(benefitInfo.operateStatus)) {
                    if (viewModel != null) {
                        btn.setClickable(false);
                        viewModel.deliver(benefitInfo, btn, this);
                    }
                }
            }
        }

        /**
         * Only the button is re-enabled, because it is the view deliver received.
         */
        @Override
        public void onComplete(View target) {
            if (target == btn) {
                btn.setClickable(true);
            }
        }

        /**
         * benefitType picks the container: GARVOTRA_RED uses the coupon layout, the two
         * MULTI_*_RED types the shop layout, and GARVOTRA_RED_SHOP and MULTI_KM_COUPON_TLJ the
         * multi layout. Any other type leaves container visibility as it was.
         */
        public void bindData(TVGiftPackInfo.GiftBenefit itemModel) {
            benefitInfo = itemModel;
            setBtnBg();
            // An empty cardBg keeps the previously loaded image on a reused card.
            if (!TextUtils.isEmpty(itemModel.cardBg)) {
                TVImage.show(TVImage.Builder.withString(itemView.getContext(), itemModel.cardBg), ivBg);
            }

            if (!TextUtils.isEmpty(itemModel.benefitTag)) {
                typeTag.setText(itemModel.benefitTag);
                typeTag.setVisibility(View.VISIBLE);
            } else {
                typeTag.setVisibility(View.GONE);
            }


            btn.setText(itemModel.buttonText);
            try {
                btn.setTextColor(Color.parseColor(itemModel.buttonTextColor));
            } catch (Throwable tt) {
            }


            if ("GARVOTRA_RED".equals(itemModel.benefitType)) {
                couponContainer.setVisibility(View.VISIBLE);
                shopContainer.setVisibility(View.GONE);
                multiContainer.setVisibility(View.GONE);

                setCouponPriceText();
                tvCouponTitle.setText(itemModel.giftTitle);
            } else if ("MULTI_ITEM_RED".equals(itemModel.benefitType) || "MULTI_SHOP_RED".equals(itemModel.benefitType)) {
                couponContainer.setVisibility(View.GONE);
                shopContainer.setVisibility(View.VISIBLE);
                multiContainer.setVisibility(View.GONE);
                // The shop icon is cleared when there are no images, so a reused card does not
                // keep the previous icon.
                if (itemModel.benefitImgList != null && !itemModel.benefitImgList.isEmpty()) {
                    TVImage.show(TVImage.Builder.withString(itemView.getContext(), itemModel.benefitImgList.get(0))
                            .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_6)), shopIcon);
                } else {
                    shopIcon.setImageDrawable(null);
                }

                tvShopTitle.setText(itemModel.giftTitle);

                setShopCouponPriceText();
            } else if ("GARVOTRA_RED_SHOP".equals(itemModel.benefitType) || "MULTI_KM_COUPON_TLJ".equals(itemModel.benefitType)) {
                couponContainer.setVisibility(View.GONE);
                shopContainer.setVisibility(View.GONE);
                multiContainer.setVisibility(View.VISIBLE);

                setMultiCouponPriceText();
                // A null image list leaves the icons as they were; otherwise icon slot i shows
                // only when the list holds more than i images.
                if (itemModel.benefitImgList != null) {
                    int size = itemModel.benefitImgList.size();
                    if (size > 0) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), itemModel.benefitImgList.get(0))
                                .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon1);
                        itemIcon1.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon1.setVisibility(View.GONE);
                    }

                    if (size > 1) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), itemModel.benefitImgList.get(1))
                                .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon2);
                        itemIcon2.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon2.setVisibility(View.GONE);
                    }

                    if (size > 2) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), itemModel.benefitImgList.get(2))
                                .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon3);
                        itemIcon3.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon3.setVisibility(View.GONE);
                    }
                }
            }

            // Re-applies the tag visibility chosen above and sets a fresh tag background on each
            // bind.
            typeTag.setVisibility(TextUtils.isEmpty(itemModel.benefitTag) ? View.GONE : View.VISIBLE);
            Drawable bg = createTypeTagBg();
            typeTag.setBackgroundDrawable(bg);
        }

        /**
         * Identical to bindData; updateBenefits calls this entry.
         */
        public void update(TVGiftPackInfo.GiftBenefit itemModel) {
            bindData(itemModel);
        }

        public void clear() {

        }
    }

}
