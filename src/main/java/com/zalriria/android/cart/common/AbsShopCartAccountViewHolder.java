/*
 * Renders a shopping cart's bottom account area from the presenter's data: total price, total
 * discount, subsidy, rebate lines, a promotion hint, the checked-item count and the submit button.
 * A subclass binds the views in intViews, supplies the background image URLs and draws the submit
 * button; this class fills them in. setCartPresenter must run before refresh, which does nothing
 * without a presenter, and before any click handler from setRootView fires. refresh rereads
 * everything on each call, but reloads style-driven backgrounds and banners only when the
 * presenter hands back a different style bean object.
 */
package com.zalriria.android.cart.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.cart.event.SubmitEventHandler;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Holds the view references that intViews assigns and the asynchronously loaded check-count
 * backgrounds; refresh mutates these views in place, so repeated calls reuse the same children
 * rather than rebuilding the layout.
 */
public abstract class AbsShopCartAccountViewHolder {

    public static final String TAG = AbsShopCartAccountViewHolder.class.getSimpleName();
    /**
     * Points at the child with id submit_area, not at the view passed to setRootView; its
     * visibility tracks whether the presenter has any shop bundles.
     */
    protected View rootView;
    protected Context context;
    protected TextView totalPriceView;
    protected TextView garvotraDiscountView;
    protected TextView totalDiscountView;
    protected TextView submitButton;
    protected TextView checkCountView;
    protected TextView coudanView;
    protected LinearLayout fanliTitleContainer;
    protected LinearLayout fanliContainer;
    protected TextView fanliBanner;
    protected TextView totalFanliView;
    protected CartPresenter mCartPresenter;
    protected SubmitEventHandler submitEventHandler;
    /**
     * Last style bean seen by refresh, compared by reference to decide whether style-driven work
     * must be redone.
     */
    protected CartStyleBean styleBean;
    protected Drawable focusFanliBg;
    protected Drawable fanliBg;
    /**
     * Null until the image loader delivers a bitmap; the focus listener installed in refresh swaps
     * between this and focusCheckBg.
     */
    protected Drawable checkBg;
    protected Drawable focusCheckBg;
    /**
     * Invoked after the promotion detail dialog is dismissed so the cart UI can be redrawn; may
     * stay null, in which case nothing is refreshed.
     */
    protected CartPresenter.UIRefreshController uiRefreshController;

    /**
     * Also takes the context from the presenter and builds a submit handler bound to it, so
     * switching presenters later replaces both.
     */
    public void setCartPresenter(CartPresenter cartPresenter) {
        this.mCartPresenter = cartPresenter;
        this.context = cartPresenter.getContext();
        submitEventHandler = new SubmitEventHandler(cartPresenter);
    }

    public void setUIRefreshController(CartPresenter.UIRefreshController controller) {
        this.uiRefreshController = controller;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Reads the bundle list, submit component, global data and style bean from the presenter and
     * pushes them into the views; the subclass's renderSubmitButton is called last, whatever
     * branch ran.
     */
    public void refresh() {

        if (mCartPresenter == null) {
            return;
        }

        // Only the area's visibility depends on the bundle list; the remaining rendering still
        // runs when it is empty.
        List<Component> bundleList = mCartPresenter.getShopBundleList();
        if (bundleList == null || bundleList.isEmpty()) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        } else {
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        }

        // Identity, not equality: the same bean object returned again counts as unchanged. This
        // must be computed before the field is overwritten on the next line.
        boolean styleBeanChanged = styleBean != mCartPresenter.getCartStyleBean();
        styleBean = mCartPresenter.getCartStyleBean();

        Component component = mCartPresenter.getSubmitComponent();
        // With no submit component the else branch shows zero placeholders and leaves the rebate
        // and promotion views as they were.
        if (component != null) {
            JSONObject pay = component.getFields().getJSONObject("pay");
            if (pay != null) {
                // The price is in cents: 12345 becomes 123.45 and formats as "合计 ¥123.45", while
                // 1000 gives "合计 ¥10" since #.## drops trailing zeros; a missing key yields 0.
                int price = pay.getIntValue("price");
                DecimalFormat df = new DecimalFormat("合计 ¥#.##");
                String priceStr = df.format((double) price / 100);
                Rect bounds = new Rect();
                totalPriceView.getPaint().getTextBounds(priceStr, 0, priceStr.length(), bounds);
                // Ratio of measured text width to the content width. A text 300px wide in a 200px
                // content area gives 1.5, so the span scales it to about 0.667. Before layout the
                // width can be 0, making the ratio infinite, and a negative width makes it
                // negative; both fall through to plain text.
                float radio = (float) bounds.width() / (totalPriceView.getWidth() - totalPriceView.getPaddingLeft() - totalPriceView.getPaddingRight());
                // shrink the text when it does not fit into the view
                if (radio > 1 && !Float.isInfinite(radio)) {
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1 / radio);
                    SpannableString spannableString = new SpannableString(priceStr);
                    spannableString.setSpan(relativeSizeSpan, 0, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    totalPriceView.setText(spannableString);
                } else {
                    totalPriceView.setText(priceStr);
                }
                if (pay.containsKey("totalDiscount")) {
                    String totalDiscount = pay.getString("totalDiscount");
                    try {
                        // Strips the full-width yuan sign before parsing, so "￥12.5" reads as
                        // 12.5; zero or below hides the view. The apostrophes in the pattern are
                        // DecimalFormat quotes, keeping the '#' of the color literal and dropping
                        // the apostrophes from the output.
                        double discountFloat = Double.parseDouble(totalDiscount.replace("￥", ""));
                        if (discountFloat > 0) {
                            DecimalFormat df1 = new DecimalFormat("共减 <font color='#ff5500'>¥#.##</font>");
                            totalDiscountView.setText(Html.fromHtml(df1.format(discountFloat)));
                            totalDiscountView.setVisibility(View.VISIBLE);
                        } else {
                            totalDiscountView.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                        // A value that does not parse as a number is shown as given, with the
                        // full-width sign swapped for the half-width one.
                        totalDiscountView.setText(Html.fromHtml(String.format(
                                "共减 <font color='#ff5500'>%s</font>", totalDiscount.replace("￥", "¥")
                        )));
                        totalDiscountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    totalDiscountView.setVisibility(View.GONE);
                }
            }

            // The whole block sits in one catch-all, so a parse failure anywhere in it skips the
            // rest and leaves the affected views showing their previous state.
            JSONObject global = mCartPresenter.getDataContext().getGlobal();
            if (global != null) {
                try {
                    // garvotraExtra is a JSON object serialized as a string inside
                    // feature.otherParams, so it needs a second parse.
                    String garvotraExtraStr = CartJsonUtil.getPathField(global, String.class,
                            "feature", "otherParams", "garvotraExtra");
                    if (garvotraExtraStr != null) {
                        JSONObject garvotraExtra = JSONObject.parseObject(garvotraExtraStr);
                        if (garvotraExtra != null) {
                            String totalSubsidyStr = garvotraExtra.getString("totalSubsidy");
                            if (totalSubsidyStr != null) {
                                // Subsidy is in cents, so 250 shows as 2.5; a non-numeric value
                                // throws to the outer catch, skipping the rebate section below as
                                // well.
                                int totalSubsidy = Integer.parseInt(totalSubsidyStr);
                                if (totalSubsidy > 0) {
                                    DecimalFormat df = new DecimalFormat("含电淘立减 <font color='#ff5500'>¥#.##</font>");
                                    garvotraDiscountView.setText(Html.fromHtml(df.format((float) totalSubsidy / 100)));
                                    garvotraDiscountView.setVisibility(View.VISIBLE);
                                } else {
                                    garvotraDiscountView.setVisibility(View.GONE);
                                }
                            } else {
                                garvotraDiscountView.setVisibility(View.GONE);
                            }

                            String totalFanLiStr = garvotraExtra.getString("totalFanLi");
                            String fanLiTips = garvotraExtra.getString("fanLiTips");
                            String fanLiSubTitle = garvotraExtra.getString("fanLiSubTitle");

                            // Defaults to 0 when the value is missing or unparsable; the inner
                            // catch keeps such a value from aborting the rebate lines.
                            int totalFanLi = 0;

                            if (totalFanLiStr != null) {
                                try {
                                    totalFanLi = Integer.parseInt(totalFanLiStr);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            // The banner later mirrors this visibility, so it also decides whether
                            // the rebate banner shows.
                            if (totalFanLi >= 0) {
                                totalFanliView.setVisibility(View.VISIBLE);
                            } else {
                                totalFanliView.setVisibility(View.GONE);
                            }

                            // The color is spliced inside the pattern's quoted span, so it is
                            // output literally; 1234 cents then formats as "…12.34元" and 0 as
                            // "0元".
                            String amountColor = "#ffe900";
                            if (styleBean != null && styleBean.rebate != null && !TextUtils.isEmpty(styleBean.rebate.amountColor)) {
                                amountColor = styleBean.rebate.amountColor;
                            }

                            DecimalFormat dfFanli = new DecimalFormat("本次返现金共 <font color='" + amountColor + "'>#.##元</font>");
                            totalFanliView.setText(Html.fromHtml(dfFanli.format((float) totalFanLi / 100)));

                            if (fanLiTips != null) {

                                ViewsUtil.getDimen(R.dimen.values_dp_4);

                                // fanLiTips holds a JSON array string whose entries are HTML
                                // snippets, one per rebate line.
                                JSONArray fanliList = JSONArray.parseArray(fanLiTips);
                                if (fanliList != null && fanliList.size() > 0) {

                                    // reuse existing child views, add missing ones
                                    for (int i = 0; i < fanliList.size(); i++) {
                                        String text = fanliList.getString(i);
                                        if (!TextUtils.isEmpty(text)) {
                                            if (fanliContainer.getChildCount() > i) {
                                                View childView = fanliContainer.getChildAt(i);
                                                if (childView instanceof TextView) {
                                                    ((TextView) childView).setText(Html.fromHtml(text));
                                                }
                                            } else {
                                                TextView rebateTextView = createRebateTextView(text);
                                                fanliContainer.addView(rebateTextView);
                                            }
                                        }
                                    }

                                    // Trims from the end so indices stay valid; this also drops
                                    // the subtitle view appended on the previous refresh, which
                                    // would otherwise pile up.
                                    if (fanliContainer.getChildCount() > fanliList.size()) {
                                        for (int i = fanliContainer.getChildCount() - 1; i >= fanliList.size(); i--) {
                                            fanliContainer.removeViewAt(i);
                                        }
                                    }

                                } else {
                                    // An empty or absent tips list clears every line, including
                                    // the earlier subtitle, before the subtitle is appended
                                    // afresh.
                                    fanliContainer.removeAllViews();
                                }
                            } else {
                                fanliContainer.removeAllViews();
                            }
                            // Added after the trim, so the subtitle is always the last child until
                            // the next refresh removes or reuses it.
                            if (!TextUtils.isEmpty(fanLiSubTitle)) {
                                TextView rebateTextView = createRebateTextView(fanLiSubTitle);
                                fanliContainer.addView(rebateTextView);
                            }

                            // The container is shown only when at least one line, tip or subtitle,
                            // ended up in it.
                            if (fanliContainer.getChildCount() > 0) {
                                fanliContainer.setVisibility(View.VISIBLE);
                            } else {
                                fanliContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Gradient, banner text and color are reapplied only on a new style object; the banner
            // keeps its old look otherwise.
            if (styleBeanChanged) {
                // Both gradient colors are required; missing either leaves the title background,
                // banner text and banner visibility untouched.
                if (styleBean != null && styleBean.rebate != null && !TextUtils.isEmpty(styleBean.rebate.bgColorStart) && !TextUtils.isEmpty(styleBean.rebate.bgColorEnd)) {
                    fanliTitleContainer.setBackgroundDrawable(DrawableUtil.Builder.create()
                            .setStartColor(styleBean.rebate.bgColorStart)
                            .setEndColor(styleBean.rebate.bgColorEnd)
                            .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_4))
                            .build());

                    if (!TextUtils.isEmpty(styleBean.rebate.text)) {
                        fanliBanner.setText(styleBean.rebate.text);
                    }

                    if (!TextUtils.isEmpty(styleBean.rebate.textColor)) {
                        try {
                            // parseColor throws on an unknown color string; the catch keeps the
                            // previous text color.
                            int color = Color.parseColor(styleBean.rebate.textColor);
                            fanliBanner.setTextColor(color);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Computed before the banner copies the rebate view's visibility, so the
                    // exposure event fires only when the banner actually turns visible.
                    boolean visibleChanged = fanliBanner.getVisibility() != totalFanliView.getVisibility();
                    fanliBanner.setVisibility(totalFanliView.getVisibility());
                    if (visibleChanged && fanliBanner.getVisibility() == View.VISIBLE) {
                        TVTracker.onExpose().withArgs1("expose_bnt_fanli_detail")
                                .withData("spm", "a2o0j.11561458.checkout.fanli_detail")
                                .send();
                    }
                }
            }

            // The promotion hint comes from sibling components of the submit component under the
            // same parent.
            if (component.getParent() != null) {
                boolean shouldShowCoudanView = false;
                List<IComponent> promotionTags = component.getParent().getChildren();
                // Only the first child tagged submitPromotion is used, preferring twiceLine, then
                // singleLine, then title. With logo text "A", preText1 "B" and text1 "C" the hint
                // reads "A B；C".
                for (IComponent promotionTag : promotionTags) {
                    if ("submitPromotion".equals(promotionTag.getTag())) {
                        JSONObject tagLogo = promotionTag.getFields().getJSONObject("tagLogo");
                        JSONObject twiceLine = promotionTag.getFields().getJSONObject("twiceLine");
                        JSONObject singleLine = promotionTag.getFields().getJSONObject("singleLine");
                        String title = promotionTag.getFields().getString("title");
                        StringBuilder stringBuilder = new StringBuilder();
                        if (tagLogo != null) {
                            String tagStr = tagLogo.getString("text");
                            if (!TextUtils.isEmpty(tagStr)) {
                                stringBuilder.append(tagStr);
                                stringBuilder.append(" ");
                            }
                        }
                        if (twiceLine != null) {
                            String text1 = twiceLine.getString("text1");
                            String preText1 = twiceLine.getString("preText1");
                            if (preText1 != null) {
                                stringBuilder.append(preText1);
                                stringBuilder.append("；");
                            }
                            if (text1 != null) {
                                stringBuilder.append(text1);
                            }
                            coudanView.setText(stringBuilder.toString());
                            coudanView.setVisibility(View.VISIBLE);
                            shouldShowCoudanView = true;
                            break;
                        } else if (singleLine != null) {
                            String text = singleLine.getString("text");
                            if (text != null) {
                                stringBuilder.append(text);
                                coudanView.setText(stringBuilder.toString());
                                coudanView.setVisibility(View.VISIBLE);
                                shouldShowCoudanView = true;
                            }
                            // A singleLine without text stops the search and leaves the hint
                            // hidden.
                            break;
                        } else if (!TextUtils.isEmpty(title)) {
                            stringBuilder.append(title);
                            coudanView.setText(stringBuilder.toString());
                            coudanView.setVisibility(View.VISIBLE);
                            shouldShowCoudanView = true;
                            break;
                        }
                        // only the first promotion component is considered
                        break;
                    }
                }

                // Hides the hint when no promotion child matched or the first match produced no
                // text.
                if (!shouldShowCoudanView) {
                    coudanView.setVisibility(View.GONE);
                }

                if (styleBeanChanged && styleBean != null) {
                    // Reloaded only on a style change; the bitmap arrives asynchronously and
                    // replaces the hint's background when ready.
                    String promotionBgUrl = styleBean.submit.promotionBgUrl;
                    MImageLoader.getInstance()
                            .displayImage(mCartPresenter.getContext(), promotionBgUrl, new TVImageTarget() {
                                @Override
                                public void onResourceReady(BitmapDrawable bitmapDrawable) {
                                    super.onResourceReady(bitmapDrawable);
                                    coudanView.setBackgroundDrawable(bitmapDrawable);
                                }
                            });
                }
            }

            // The checked count is read from the presenter's data context on each refresh,
            // independent of the style check below.
            checkCountView.setText(String.format("商品金额（已选%d件）", ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext())));
            if (styleBeanChanged && styleBean != null) {
                // Subclasses return null to skip loading either background.
                String checkBg = getCheckBg(styleBean);
                String focusCheckBg = getFocusCheckBg(styleBean);
                if (checkBg != null) {
                    MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), checkBg, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmap) {
                            // Stored so the focus listener can use it; applied at once only when
                            // unfocused, because focus shows the other drawable.
                            AbsShopCartAccountViewHolder.this.checkBg = bitmap;
                            if (!checkCountView.hasFocus()) {
                                checkCountView.setBackgroundDrawable(AbsShopCartAccountViewHolder.this.checkBg);
                            }
                        }
                    });
                }
                if (focusCheckBg != null) {
                    MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), focusCheckBg, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmap) {
                            AbsShopCartAccountViewHolder.this.focusCheckBg = bitmap;
                            if (checkCountView.hasFocus()) {
                                checkCountView.setBackgroundDrawable(AbsShopCartAccountViewHolder.this.focusCheckBg);
                            }
                        }
                    });
                }
                // Replaced on each style change; until both loads finish, focus changes may set a
                // null or stale drawable.
                checkCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        checkCountView.setBackgroundDrawable(hasFocus
                                ? AbsShopCartAccountViewHolder.this.focusCheckBg
                                : AbsShopCartAccountViewHolder.this.checkBg);
                    }
                });
            }
        } else {

            // Zero placeholders; the discount view's visibility, rebate lines and promotion hint
            // keep their previous state here.
            totalPriceView.setText("合计 ¥0");
            totalDiscountView.setText(Html.fromHtml(String.format(
                    "共减 <font color='#ff5500'>%s</font>", "¥0"
            )));
            checkCountView.setText(String.format("商品金额（已选%d件）", ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext())));
            if (styleBeanChanged && styleBean != null) {
                String checkBg = getCheckBg(styleBean);
                String focusCheckBg = getFocusCheckBg(styleBean);
                if (checkBg != null) {
                    MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), checkBg, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmap) {
                            AbsShopCartAccountViewHolder.this.checkBg = bitmap;
                            if (!checkCountView.hasFocus()) {
                                checkCountView.setBackgroundDrawable(AbsShopCartAccountViewHolder.this.checkBg);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
                }
                if (focusCheckBg != null) {
                    MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), focusCheckBg, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmap) {
                            AbsShopCartAccountViewHolder.this.focusCheckBg = bitmap;
                            if (checkCountView.hasFocus()) {
                                checkCountView.setBackgroundDrawable(AbsShopCartAccountViewHolder.this.focusCheckBg);
                            }
                        }
                    });
                }
                checkCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        checkCountView.setBackgroundDrawable(hasFocus
                                ? AbsShopCartAccountViewHolder.this.focusCheckBg
                                : AbsShopCartAccountViewHolder.this.checkBg);
                    }
                });
            }
        }

        // Falls back to the default label when the submit component or its submit.title is
        // missing.
        String title = null;
        if (component != null) {
            JSONObject submit = component.getFields().getJSONObject("submit");
            if (submit != null) {
                title = submit.getString("title");
            }
        }

        renderSubmitButton(title == null ? "去结算" : title, ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()));
    }

    /**
     * Shows the area without rereading data; a later refresh may hide it again when the bundle
     * list is empty.
     */
    public void showAccountView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The field keeps only the submit_area child while intViews receives the full view, so
     * intViews must find all other views from it. Listeners attach only to views intViews has set,
     * and they read mCartPresenter when clicked.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView.findViewById(com.yunos.voice.R.id.submit_area);
        intViews(rootView);

        if (checkCountView != null) {
            checkCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVTracker.onClick().withArgs1("click_bnt_discount_detail")
                            .withData("spm", "a2o0j.11561458.checkout.discount_detail")
                            .send();
                    // With nothing checked, a toast replaces the detail dialog.
                    if (ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()) == 0) {
                        UI3Toast.makeToast(context, "您还没有选择宝贝哦").show();
                        return;
                    }

                    Component component = mCartPresenter.getSubmitComponent();
                    if (component == null) {
                        return;
                    }

                    // The dialog needs a popCalculateWindow/openPopupWindow event; its
                    // nextRenderRoot field names the component key the dialog renders.
                    IEvent event = component.getEventByAreaAndType("popCalculateWindow", "openPopupWindow");
                    if (event == null) {
                        return;
                    }
                    String componentKey = event.getFields().getString("nextRenderRoot");
                    // On dismiss the controller redraws the UI, since the dialog may have changed
                    // the data behind this area.
                    mCartPresenter.showPromotionDetailDialog(componentKey, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (uiRefreshController != null) {
                                uiRefreshController.updateUI();
                            }
                        }
                    });
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same empty-selection guard as the detail click, so no tracking event is sent
                    // without checked items.
                    if (ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()) == 0) {
                        UI3Toast.makeToast(context, "您还没有选择宝贝哦").show();
                        return;
                    }
                    List<IComponent> checked = ComponentBizUtils.getCheckedItems(mCartPresenter.getDataContext());
                    if (checked != null && checked.size() > 0) {
                        // The submit event is handled only when the checked list is non-empty; the
                        // click is tracked either way once the count check passes.
                        submitEventHandler.handleEvent();
                    }
                    Map<String, String> args = new HashMap<>();
                    if (mCartPresenter.getSubmitComponent() != null) {
                        String title = CartJsonUtil.getPathField(mCartPresenter.getSubmitComponent()
                                .getFields(), String.class, "submit", "title");
                        if (!TextUtils.isEmpty(title)) {
                            args.put("button_name", title);
                        }
                    }
                    args.put("spm", "a2o0j.11561458.checkout.checkout");
                    // Adds tracking arguments from the submit component on top of the button name
                    // and spm set here.
                    CartJsonUtil.mergeUTArgs(args, mCartPresenter.getSubmitComponent());

                    TVTracker.onClick().withArgs1("click_bnt_checkout")
                            .withData(args)
                            .send();
                }
            });
        }
    }

    /**
     * Builds one rebate line with fixed size, color and vertical padding and HTML text; the caller
     * adds it to the container.
     */
    protected TextView createRebateTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14));
        textView.setTextColor(0xFF9FC0D4);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, ViewsUtil.getDimen(R.dimen.values_dp_4), 0, ViewsUtil.getDimen(R.dimen.values_dp_4));
        textView.setText(Html.fromHtml(text));
        return textView;
    }

    public View getSubmitButton() {
        return submitButton;
    }

    public View getCheckCountView() {
        return checkCountView;
    }

    /**
     * Must assign every view field used by refresh; refresh dereferences them without null checks
     * once a submit component exists.
     */
    protected abstract void intViews(View rootView);

    /**
     * Returns the image URL for the focused check-count background, or null to skip loading it.
     */
    protected abstract String getFocusCheckBg(CartStyleBean cartStyleBean);

    protected abstract String getCheckBg(CartStyleBean cartStyleBean);

    /**
     * Receives the submit title, or the default label, and the current checked-item count on every
     * refresh.
     */
    protected abstract void renderSubmitButton(String checkedLabel, int checkedCount);
}
