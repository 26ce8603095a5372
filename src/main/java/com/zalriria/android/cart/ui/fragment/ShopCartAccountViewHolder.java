/*
 * Keeps the cart's checkout bar in step with the presenter's data. refresh reads the submit
 * component's pay fields, the global garvotraExtra JSON, sibling promotion components and the
 * style bean, then writes prices, discounts, fanli texts, the coudan line and the submit button
 * state into the TextViews bound by setRootView. setCartPresenter must run before refresh or any
 * click, since refresh returns at once without a presenter and both click listeners call into it;
 * setRootView must run before refresh, which dereferences every view field. Background images are
 * fetched asynchronously and only when the presenter hands back a different style bean object, and
 * the loaded drawables are cached in fields so a focus listener can swap them. Clicking the count
 * view opens the promotion detail dialog and redraws through the UI refresh controller on dismiss;
 * clicking the submit button fires the submit event and a tracking hit.
 */
package com.zalriria.android.cart.ui.fragment;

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
import android.view.View;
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
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class ShopCartAccountViewHolder {

    public final static String      TAG            = ShopCartAccountViewHolder.class.getSimpleName();

    /**
     * Taken from the presenter in setCartPresenter; used for the toasts shown when nothing is
     * checked.
     */
    private Context                 context;

    /**
     * Unfocused and focused backgrounds of the count view, filled in by image-load callbacks and
     * read by its focus listener; each stays null until its load completes.
     */
    private Drawable                checkBg;
    private Drawable                focusCheckBg;
    private Drawable                fanliBg;
    private Drawable                focusFanliBg;

    /**
     * Built anew for each presenter; runs the checkout action when the submit button is clicked
     * with items checked.
     */
    private SubmitEventHandler      submitEventHandler;

    /**
     * May stay null; it is only called after the promotion detail dialog closes.
     */
    private CartPresenter.UIRefreshController uiRefreshController;

    //布局组件
    private View rootView;
    /**
     * All bound by id lookups in setRootView; refresh dereferences them without null checks.
     */
    private TextView                submitButton;
    private TextView                checkCountView;
    private TextView                coudanView;
    private TextView                fanliBanner;
    private TextView                totalPriceView;
    private TextView                totalDiscountView;
    private TextView                garvotraDiscountView;
    private TextView                totalFanliView;
    private TextView                totalFanliTipView;
    private TextView                fanliDetailView;

    private CartPresenter           mCartPresenter;
    /**
     * Last style bean seen by refresh, compared by reference to decide whether background images
     * must be loaded again.
     */
    private CartStyleBean           styleBean;

    /**
     * Also replaces the submit handler so it acts on this presenter, and takes the context from
     * it.
     */
    public void setCartPresenter(CartPresenter cartPresenter) {
        this.mCartPresenter = cartPresenter;
        this.context = mCartPresenter.getContext();
        submitEventHandler = new SubmitEventHandler(cartPresenter);
    }

    public void setUIRefreshController(CartPresenter.UIRefreshController controller) {
        this.uiRefreshController = controller;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Redraws the bar from the current presenter data; does nothing when no presenter has been
     * set.
     */
    public void refresh() {
        if (null == mCartPresenter) {
            return;
        }

        // Reference comparison, not equals: on the first call styleBean is null, so any non-null
        // bean from the presenter counts as a change and starts the image loads below.
        boolean styleChanged = styleBean != mCartPresenter.getCartStyleBean();
        styleBean = mCartPresenter.getCartStyleBean();
        Component submitComponent = mCartPresenter.getSubmitComponent();
        if (null != submitComponent) {
            final JSONObject payFieds = submitComponent.getFields().getJSONObject("pay");
            if (null != payFieds) {
                // price is in cents: 12345 becomes 123.45 and shows as 合计 ¥123.45, while with the
                // #.## pattern 1200 shows as 合计 ¥12, without trailing zeros. A missing price reads
                // as 0.
                int totalPrice = payFieds.getIntValue("price");
                DecimalFormat format = new DecimalFormat("合计 ¥#.##");
                double d = totalPrice / 100.0;
                String formatPrice = format.format(d);
                Rect bounds = new Rect();
                totalPriceView.getPaint().getTextBounds(formatPrice, 0, formatPrice.length(), bounds);
                float contentWidth = bounds.width();
                // Width left for text inside the padding; it is 0 before the view has been laid
                // out.
                float viewWidth = totalPriceView.getWidth() - totalPriceView.getPaddingLeft() - totalPriceView.getPaddingRight();
                // Example: text 300 px wide in a 240 px area gives ratio 1.25 and a span of 0.8.
                // With no width yet the ratio is infinite, or NaN for empty text, and the text is
                // set unscaled.
                float ratio = contentWidth / viewWidth;
                // shrink the text so the price fits into the view
                if(ratio > 1f && !Float.isInfinite(ratio)) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan (1f / ratio);
                    SpannableString string = new SpannableString(formatPrice);
                    string.setSpan(sizeSpan, 0, formatPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    totalPriceView.setText(string);
                } else {
                    totalPriceView.setText(formatPrice);
                }

                // totalDiscount is a string with a full-width yen sign, such as ￥5.00, which is
                // stripped before parsing: 5.00 shows as 共减 ¥5 in orange, while 0 or less hides
                // the view.
                if (payFieds.containsKey("totalDiscount")) {
                    String totalDiscountText = payFieds.getString("totalDiscount");
                    try {
                        double v = Double.parseDouble(totalDiscountText.replace("￥", ""));
                        if (v > 0) {
                            DecimalFormat f = new DecimalFormat("共减 <font color='#ff5500'>¥#.##</font>");
                            totalDiscountView.setText(Html.fromHtml(f.format(v)));
                            totalDiscountView.setVisibility(View.VISIBLE);
                        } else {
                            totalDiscountView.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                        // When the text is not a number it is shown as given, with only the
                        // full-width yen sign swapped for the half-width one, and the view is made
                        // visible.
                        totalDiscountView.setText(Html.fromHtml(String.format("共减 <font color='#ff5500'>%s</font>", totalDiscountText.replace("￥", "¥"))));
                        totalDiscountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    totalDiscountView.setVisibility(View.GONE);
                }
            }

            // Read apart from the pay fields. Any exception in this block, including a non-numeric
            // totalSubsidy, is caught below and leaves the garvotra and fanli views that were not
            // yet reached as they were.
            final JSONObject global = mCartPresenter.getDataContext().getGlobal();
            if (null != global) {
                String extra = null;
                try {
                    // garvotraExtra holds a JSON string, not an object, so it is parsed separately.
                    extra = CartJsonUtil.getPathField(global, String.class, "feature", "otherParams", "garvotraExtra");
                    if (null != extra) {
                        JSONObject extraJson = JSONObject.parseObject(extra);
                        if (null != extraJson) {
                            String totalSubsidyStr = extraJson.getString("totalSubsidy");
                            if (null != totalSubsidyStr) {
                                // totalSubsidy is in cents: 250 shows as 含电淘立减 ¥2.5.
                                int totalSubsidy = Integer.parseInt(totalSubsidyStr);
                                if (totalSubsidy > 0) {
                                    DecimalFormat f = new DecimalFormat("含电淘立减 <font color='#ff5500'>¥#.##</font>");
                                    garvotraDiscountView.setText(Html.fromHtml(f.format(totalSubsidy / 100.00f)));
                                    garvotraDiscountView.setVisibility(View.VISIBLE);
                                } else {
                                    garvotraDiscountView.setVisibility(View.GONE);
                                }
                            } else {
                                garvotraDiscountView.setVisibility(View.GONE);
                            }

                            // All three keys come from the same extra JSON; fanLiTips is itself a
                            // JSON array encoded as a string.
                            String totalFanliStr = extraJson.getString("totalFanLi");
                            String fanliTipStr = extraJson.getString("fanLiTips");
                            String fanliSubTitleStr = extraJson.getString("fanLiSubTitle");
                            // Stays 0 when totalFanLi is missing or not an integer, so the total
                            // line is still shown with a zero amount; only a negative value hides
                            // it, and the text is set either way.
                            int totalFanli = 0;
                            if (totalFanliStr != null) {
                                try {
                                    totalFanli = Integer.parseInt(totalFanliStr);
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (totalFanli >= 0) {
                                totalFanliView.setVisibility(View.VISIBLE);
                            } else {
                                totalFanliView.setVisibility(View.GONE);
                            }
                            DecimalFormat f = new DecimalFormat("本次返利共约 <font color='#ff5500'>#.##元</font>");
                            totalFanliView.setText(Html.fromHtml(f.format(totalFanli / 100.00f)));
                            String text = fanliTipStr;
                            if (null != text) {
                                // Each non-empty entry becomes one HTML line. Separators are added
                                // by index, so an empty entry still leaves its <br/>: entries a,
                                // empty, b give a<br/><br/>b.
                                JSONArray fanliTipArray = JSONArray.parseArray(text);
                                if (fanliTipArray != null && fanliTipArray.size() > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < fanliTipArray.size(); i++) {
                                        String tipText = fanliTipArray.getString(i);
                                        if (!TextUtils.isEmpty(tipText)) {
                                            builder.append(tipText);
                                        }
                                        if (i < fanliTipArray.size() - 1) {
                                            builder.append("<br/>");
                                        }
                                    }
                                    fanliDetailView.setText(Html.fromHtml(builder.toString()));
                                    fanliDetailView.setVisibility(View.VISIBLE);
                                } else {
                                    fanliDetailView.setVisibility(View.GONE);
                                }
                            } else {
                                fanliDetailView.setVisibility(View.GONE);
                            }
                            // A non-empty subtitle copies fanliDetailView's visibility, so it
                            // hides whenever there are no tips.
                            totalFanliTipView.setText(fanliSubTitleStr);
                            if (!TextUtils.isEmpty(fanliSubTitleStr)) {
                                totalFanliTipView.setVisibility(fanliDetailView.getVisibility());
                            } else {
                                totalFanliTipView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The banner is only restyled when the style bean object changed and carries a rebate
            // background URL; otherwise its text, color and visibility keep their earlier values.
            if (styleChanged && null != styleBean && null != styleBean.rebate && !TextUtils.isEmpty(styleBean.rebate.bgUrl)) {
                // The load completes asynchronously. On success the banner is made visible with
                // the image as its background, and a failed load changes nothing.
                MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), styleBean.rebate.bgUrl, new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        fanliBanner.setVisibility(View.VISIBLE);
                        fanliBanner.setBackgroundDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
                if (!TextUtils.isEmpty(styleBean.rebate.text)) {
                    fanliBanner.setText(styleBean.rebate.text);
                }
                if (!TextUtils.isEmpty(styleBean.rebate.textColor)) {
                    try {
                        // parseColor throws on a malformed value; the banner then keeps its
                        // current text color.
                        int color = Color.parseColor(styleBean.rebate.textColor);
                        fanliBanner.setTextColor(color);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // The banner takes the total fanli line's visibility. The exposure hit is sent
                // only when this sync makes the banner visible, not on every refresh.
                boolean visibilityChanged = fanliBanner.getVisibility() != totalFanliView.getVisibility();
                fanliBanner.setVisibility(totalFanliView.getVisibility());
                if(visibilityChanged) {
                    if(fanliBanner.getVisibility() == View.VISIBLE) {
                        TVTracker.onExpose().withArgs1("expose_bnt_fanli_detail")
                                .withData("spm", "a2o0j.11561458.checkout.fanli_detail")
                                .send();
                    }
                }
            }
            // Scans the submit component's siblings for the first one tagged submitPromotion to
            // fill the coudan line.
            if (submitComponent.getParent() != null) {
                boolean handled = false;
                List<IComponent> children = submitComponent.getParent().getChildren();
                for (IComponent component : children) {
                    String tag = component.getTag();
                    if ("submitPromotion".equals(tag)) {
                        JSONObject fields = component.getFields();
                        JSONObject tagLogoObj = fields.getJSONObject("tagLogo");
                        JSONObject twiceLineObj = fields.getJSONObject("twiceLine");
                        JSONObject singleLineObj = fields.getJSONObject("singleLine");
                        String title = fields.getString("title");
                        // The text is an optional tag logo plus a space, then the first present of
                        // twiceLine, singleLine or title. Example: logo X, preText1 A and text1 B
                        // give X A；B.
                        StringBuilder builder = new StringBuilder();
                        if (tagLogoObj != null) {
                            String tagLogoText = tagLogoObj.getString("text");
                            if (!TextUtils.isEmpty(tagLogoText)) {
                                builder.append(tagLogoText).append(" ");
                            }
                        }
                        if (twiceLineObj != null) {
                            String text1 = twiceLineObj.getString("text1");
                            String preText1 = twiceLineObj.getString("preText1");
                            if (null != preText1) {
                                builder.append(preText1).append("；");
                            }
                            if (null != text1) {
                                builder.append(text1);
                            }
                            coudanView.setText(builder.toString());
                            coudanView.setVisibility(View.VISIBLE);
                            handled = true;
                            break;
                        } else if (singleLineObj != null) {
                            String text1 = singleLineObj.getString("text");
                            if (null != text1) {
                                builder.append(text1);
                                coudanView.setText(builder.toString());
                                coudanView.setVisibility(View.VISIBLE);
                                handled = true;
                            }
                            break;
                        } else if (!TextUtils.isEmpty(title)) {
                            builder.append(title);
                            coudanView.setText(builder.toString());
                            coudanView.setVisibility(View.VISIBLE);
                            handled = true;
                            break;
                        }
                        // only the first promotion component is considered
                        break;
                    }
                }
                // Hidden when there is no promotion child, or when the first one gives no text.
                if (!handled) {
                    coudanView.setVisibility(View.GONE);
                }

                // The promotion background is loaded only on a style change; the callback sets it
                // behind the coudan line when it arrives.
                if(styleChanged) {
                    if(null != styleBean) {
                        String bgUrl = styleBean.submit.promotionBgUrl;
                        MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), bgUrl, new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                super.onResourceReady(resource);
                                coudanView.setBackgroundDrawable(resource);
                            }
                        });
                    }
                }
            }

            // With 3 checked items this reads 商品金额（已选3件）.
            checkCountView.setText(String.format("商品金额（已选%d件）", ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext())));

            // Both count view backgrounds load in parallel. Each callback applies its drawable
            // only if it matches the view's current focus state, and the listener below switches
            // between the cached drawables after that.
            if(styleChanged) {
                if(null != styleBean) {
                    String bgUrl = styleBean.submit.bgUrl;
                    String focusBgUrl = styleBean.submit.focusBgUrl;

                    if(null != bgUrl) {
                        MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), bgUrl, new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                checkBg = resource;
                                if(!checkCountView.hasFocus()) {
                                    checkCountView.setBackground(checkBg);
                                }
                            }
                        });
                    }
                    if(null != focusBgUrl) {
                        MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), focusBgUrl, new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                focusCheckBg = resource;
                                if(checkCountView.hasFocus()) {
                                    checkCountView.setBackground(focusCheckBg);
                                }
                            }
                        });
                    }
                    // Replaced on each style change. Until a load finishes the cached drawable is
                    // null, and a focus change then removes the view's background.
                    checkCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            checkCountView.setBackground(hasFocus ? focusCheckBg : checkBg);
                        }
                    });
                }
            }


        } else {
            // Without a submit component the price and discount lines show zero amounts, and the
            // count view gets the same text and style backgrounds as in the branch above.
            totalPriceView.setText("合计 ¥0");
            String text = String.format("共减 <font color='#ff5500'>%s</font>", "¥0");
            totalDiscountView.setText(Html.fromHtml(text));

            checkCountView.setText(String.format("商品金额（已选%d件）", ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext())));
            if(styleChanged) {
                if(null != styleBean) {
                    String bgUrl = styleBean.submit.bgUrl;
                    String focusBgUrl = styleBean.submit.focusBgUrl;

                    if(null != bgUrl) {
                        MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), bgUrl, new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                checkBg = resource;
                                if(!checkCountView.hasFocus()) {
                                    checkCountView.setBackground(checkBg);
                                }
                            }
                        });
                    }
                    if(null != focusBgUrl) {
                        MImageLoader.getInstance().displayImage(mCartPresenter.getContext(), focusBgUrl, new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                focusCheckBg = resource;
                                if(checkCountView.hasFocus()) {
                                    checkCountView.setBackground(focusCheckBg);
                                }
                            }
                        });
                    }

                    checkCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            checkCountView.setBackground(hasFocus ? focusCheckBg : checkBg);
                        }
                    });
                }
            }
        }
        // The label comes from submit.title of the submit component and falls back to 去结算 when the
        // component, the submit object or the title is absent.
        String submitText = null;
        if (null != submitComponent) {
            JSONObject submitObj = submitComponent.getFields().getJSONObject("submit");
            if (submitObj != null) {
                submitText = submitObj.getString("title");
            }
        }
        if (null == submitText) {
            submitText = "去结算";
        }
        submitButton.setText(submitText);
        // Grey text on the unchecked background when nothing is checked, white text on the normal
        // background otherwise. Clicks are still accepted in the grey state and answered with a
        // toast.
        if (ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()) == 0) {
            submitButton.setTextColor(0xFF4A535B);
            submitButton.setBackgroundResource(R.drawable.tvcart_full_submitbg_unchecked);
        } else {
            submitButton.setTextColor(0xFFFFFFFF);
            submitButton.setBackgroundResource(R.drawable.tvcart_full_submitbg);
        }
    }

    /**
     * Shows the submit area found in setRootView, not the layout passed to it; does nothing before
     * setRootView.
     */
    public void showAccountView() {
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the submit area child, or null before setRootView or when the layout has no view
     * with that id.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Binds every view and installs both click listeners. The listeners use the presenter, so
     * setCartPresenter must have run before the first click.
     */
    public void setRootView(View rootView) {
        // The field keeps only the submit_area child. In the lines that follow, rootView is the
        // parameter, so the other lookups search the whole layout that was passed in.
        this.rootView = rootView.findViewById(com.yunos.voice.R.id.submit_area);
        this.coudanView = (TextView) rootView.findViewById(R.id.tv_coudan);
        this.checkCountView = (TextView) rootView.findViewById(R.id.checkcount);
        this.totalPriceView = (TextView) rootView.findViewById(R.id.totalprice);
        this.totalDiscountView = (TextView) rootView.findViewById(R.id.totalpromotion);
        this.garvotraDiscountView = (TextView) rootView.findViewById(R.id.tvtaopromotion);
        this.fanliBanner = (TextView) rootView.findViewById(R.id.titlefl);
        this.fanliDetailView = (TextView) rootView.findViewById(R.id.fldetail);
        this.totalFanliView = (TextView) rootView.findViewById(R.id.totalfl);
        this.totalFanliTipView = (TextView) rootView.findViewById(R.id.totalfltip);

        this.submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        checkCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before any check, so the click is counted even when nothing is checked
                // or no popup event exists.
                TVTracker.onClick().withArgs1("click_bnt_discount_detail")
                        .withData("spm", "a2o0j.11561458.checkout.discount_detail")
                        .send();
                if (ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()) == 0) {
                    UI3Toast.makeToast(context, "您还没有选择宝贝哦").show();
                    return;
                }
                Component submitComponent = mCartPresenter.getSubmitComponent();
                if (submitComponent == null) {
                    return;
                }
                // The dialog's content root comes from this event's nextRenderRoot field; without
                // the event the click does nothing more.
                IEvent event = submitComponent.getEventByAreaAndType("popCalculateWindow", "openPopupWindow");
                if (null == event) {
                    return;
                }
                String urlString = event.getFields().getString("nextRenderRoot");
                // On dismiss the cart UI is redrawn through the controller, if one was set.
                mCartPresenter.showPromotionDetailDialog(urlString, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(null != uiRefreshController) {
                            uiRefreshController.updateUI();
                        }
                    }
                });
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-selection guard as the count view; it returns before any tracking.
                if (ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext()) == 0) {
                    UI3Toast.makeToast(context, "您还没有选择宝贝哦").show();
                    return;
                }
                List<IComponent> checkedItems = ComponentBizUtils.getCheckedItems(mCartPresenter.getDataContext());
                // The submit event fires only when the checked list is non-empty, but the checkout
                // tracking hit below is sent either way.
                if(null != checkedItems && checkedItems.size() > 0) {
                    submitEventHandler.handleEvent();
                }
                // Tracking args are button_name from submit.title when present, then the fixed
                // spm, then whatever mergeUTArgs adds from the submit component.
                Map<String, String> args = new HashMap<>();
                if (null != mCartPresenter.getSubmitComponent()) {
                    String buttonName = CartJsonUtil.getPathField(mCartPresenter.getSubmitComponent().getFields(), String.class, "submit", "title");
                    if (!TextUtils.isEmpty(buttonName)) {
                        args.put("button_name", buttonName);
                    }
                }
                args.put("spm", "a2o0j.11561458.checkout.checkout");
                CartJsonUtil.mergeUTArgs(args, mCartPresenter.getSubmitComponent());
                TVTracker.onClick().withArgs1("click_bnt_checkout")
                        .withData(args)
                        .send();
            }
        });
    }

    /**
     * Returns the bound view, or null before setRootView.
     */
    public View getSubmitButton() {
        return submitButton;
    }

    public View getCheckCountView() {
        return checkCountView;
    }


}
