/*
 * Turns order-data components into rows of key/value text views for an order summary screen.
 * createComponentView chooses a row style from each component's type and tag. The other public
 * creators build separators, final-payment blocks, tax, delivery and subtotal rows. Almost every
 * row goes through the two buildCommonView overloads, and onHandlerSpanned colors any price runs
 * it finds in a text. The only fields are two static color constants, so a single instance can be
 * shared and its methods called in any order.
 */
package com.zalriria.android.tvtrade_full.orderinfo.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rca.rc.zalriria.R;

public class OrderSubInfoViewBuilder {
    /**
     * Span colors: the promotion color is applied to discount, coin and point amounts, and the
     * price color to the subtotal amount.
     */
    private static final int PROMOTION_TEXT_COLOR = 0xFF000000;
    private static final int PRICE_TEXT_COLOR = 0xFFFF5500;

    /**
     * Returns null for a null component and for any type/tag pair not handled below. Callers must
     * therefore be ready to add nothing for a component.
     */
    public View createComponentView(Component component, ViewGroup container) {
        View component_view = null;
        if (component == null) {
            return null;
        }
        ComponentType type = component.getType();
        // The enum lookup drives only the LABEL and TOGGLE branches. TABLE and SELECT compare the
        // raw tag string instead, and the UNKNOWN case inside LABEL does the same.
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (type) {
            case TABLE:
                // Only tables tagged exactly "stepPay" are rendered; any other table produces
                // null.
                if (TextUtils.equals(component.getTag(), "stepPay")) {
                    component_view = buildTableView(container, (TableComponent) component);
                }
                break;
            case LABEL:
                LabelComponent labelComponent = (LabelComponent) component;
                switch (tag) {
                    case UNKNOWN://商品行中有些字段没有在sdk内置的component中定义，于是都被归类为Unknown,遇到Unknown型的要使用特定的处理方式
                        if ("tmallGroupLijian".equalsIgnoreCase(component.getTag())) {//天猫聚划算立减
                            component_view = buildCommonView(container, labelComponent.getValue(), null);
                        } else if ("presellDesc".equalsIgnoreCase(component.getTag())) {//预售-定金和尾款
                            // The value argument is null here, so the value color 0 is never
                            // applied: the five-argument buildCommonView colors only non-empty
                            // text.
                            component_view = buildCommonView(container, labelComponent.getValue(), null, 0xFF838EA4, 0);
                        }
                        break;
                    case PROMOTION://只处理店铺优惠
                        String optionValue = labelComponent.getValue();
                        if (!TextUtils.isEmpty(optionValue)) {
                            String headValue = container.getResources().getString(R.string.tvtrade_full_buildorder_shopdiscount);
                            // Only labels whose value contains the shop-discount resource string
                            // produce a row; any other promotion label yields null.
                            if (optionValue.indexOf(headValue, 0) >= 0) {//只处理：店铺优惠
                                String quarkValue = labelComponent.getData().getString("quark");
                                String shopDiscount = null;
                                // When quark is empty or a zero literal, the amount is cut from
                                // the label text itself instead of taken from quark.
                                if (isEqualZero(quarkValue)) {
                                    // This takes everything after the first occurrence of the
                                    // shop-discount header. For a 4-character
                                    // header and the value header + " 5", it yields "5" after
                                    // trimming. An empty remainder means no view is made.
                                    shopDiscount = optionValue.substring(optionValue.indexOf(headValue) + headValue.length());
                                    if (!TextUtils.isEmpty(shopDiscount)) {
                                        shopDiscount = shopDiscount.trim();
                                    } else {
                                        shopDiscount = null;
                                    }
                                } else {
                                    // Otherwise the row shows quark followed by the youhui
                                    // resource string; for example, quark "5" gives "5" plus that
                                    // suffix.
                                    String youhui = container.getResources().getString(R.string.tvtrade_full_buildorder_youhui);
                                    shopDiscount = labelComponent.getData().getString("quark") + youhui;
                                }//endif(isEqualZero)
                                if (shopDiscount != null) {
                                    String discount = container.getResources().getString(R.string.tvtrade_full_buildorder_discount);
                                    // The row key is always the discount resource string,
                                    // whichever way shopDiscount was derived.
                                    component_view = buildCommonView(container, discount, shopDiscount);
                                }//endif(shopDiscount != null)
                            }//endif(optionValue.indexOf(headValue,0) >= 0)
                        }//endif(!TextUtils.isEmpty(optionValue))
                    default:
                }//endswitch(tag)
                break;
            case SELECT:
                // A voucher row needs a selected option with a non-empty, non-zero price. Without
                // one, the method returns null.
                if (TextUtils.equals(component.getTag(), "voucher")) {
                    SelectComponent selectComponent = (SelectComponent) component;
                    SelectOption selectOption = null;
                    if (selectComponent != null) {
                        selectOption = selectComponent.getSelectedOption();
                        if (selectOption != null) {
                            String title = container.getResources().getString(R.string.tvtrade_full_buildorder_tmall_coupon);

                            String price = selectOption.getPrice();
                            if (!TextUtils.isEmpty(price) && !isEqualZero(price)) {
                                try {
                                    // The price is read as an integer in cents. A non-integer such
                                    // as "1.5" throws NumberFormatException, which is caught, and
                                    // no row is built.
                                    int intPrice = Integer.parseInt(price);
                                    String youhui = container.getResources().getString(R.string.tvtrade_full_buildorder_youhui);
                                    // Worked example: price "150" gives 150 / 100.0F = 1.5, so
                                    // value becomes "1.5", then "-1.5" because the price is
                                    // positive, and the youhui string is appended after it.
                                    String value = String.valueOf(intPrice / 100.0F);
                                    if (intPrice > 0) {
                                        value = "-" + value;
                                    }
                                    SpannableStringBuilder priceValue = onHandlerSpanned(PROMOTION_TEXT_COLOR, value + youhui, true);
                                    if (priceValue != null) {
                                        component_view = buildCommonView(container, title, priceValue);
                                    }//endif(priceValue != null)
                                } catch (Exception e) {
                                }
                            }//endif(!TextUtils.isEmpty(price) && !isEqualZero(price))
                        }
                    }
                } else if (TextUtils.equals(component.getTag(), "promotion")) {
                    SelectComponent selectComponent = (SelectComponent) component;
                    if (selectComponent.getSelectedOption() != null) {
                        // Every '%' and '#' is removed from both the title and the option name
                        // before display.
                        String title = selectComponent.getTitle().replaceAll("%", "").replaceAll("#", "");
                        String optionValue = selectComponent.getSelectedOption().getName().replaceAll("%", "").replaceAll("#", "");
                        SpannableString priceValue = new SpannableString(optionValue);
                        // Unlike the voucher row, the whole option name is colored here rather
                        // than only the price-shaped runs inside it.
                        priceValue.setSpan(new ForegroundColorSpan(PROMOTION_TEXT_COLOR), 0, optionValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        component_view = buildCommonView(container, title, priceValue);
                    }//endif(selectComponent.getSelectedOption() != null)
                }
                break;
            case TOGGLE:
                switch (tag) {
                    case TBGOLD://淘金币
                        // A coin row appears only when quark is non-empty and the toggle is
                        // checked.
                        ToggleComponent toggleComponent = (ToggleComponent) component;
                        String jinbi = toggleComponent.getData().getString("quark");
                        if (!TextUtils.isEmpty(jinbi)) {
                            boolean isChecked = toggleComponent.isChecked();
                            if (isChecked) {//使用淘金币
                                String jinbiTitle = container.getResources().getString(R.string.tvtrade_full_buildorder_taojinbi);

                                // An unparsable quark leaves fValue at 0.0. Worked example: "2.5"
                                // gives iValue = (int)(2.5 * 100.0) = 250, and "-2.5" also gives
                                // 250 because of Math.abs.
                                double fValue = 0.0f;
                                try {
                                    fValue = Double.parseDouble(jinbi);
                                } catch (Exception e) {
                                }
                                int iValue = (int) (Math.abs(fValue) * 100.0);
                                // Both the signed double and the positive integer are passed as
                                // format arguments to the resource string, which decides how each
                                // is shown.
                                String jinbiValue = container.getResources().getString(R.string.tvtrade_full_buildorder_taojinbishiyong, fValue, iValue);
                                SpannableStringBuilder jinbiSpanned = onHandlerSpanned(PROMOTION_TEXT_COLOR, jinbiValue, true);
                                component_view = buildCommonView(container, jinbiTitle, jinbiSpanned);
                            }//endif(isChecked)
                        }//endif(!TextUtils.isEmpty(jinbi))
                        break;
                    case TMALL_POINT://天猫积分
                        // This follows the same rules as the coin branch above, only with the
                        // point resource strings.
                        toggleComponent = (ToggleComponent) component;
                        String tmFenValue = toggleComponent.getData().getString("quark");
                        if (!TextUtils.isEmpty(tmFenValue)) {
                            boolean isChecked = toggleComponent.isChecked();
                            if (isChecked) {
                                String tmFenTitle = container.getResources().getString(R.string.tvtrade_full_buildorder_tianmaojifen);
                                double fValue = 0.0f;
                                try {
                                    fValue = Double.parseDouble(tmFenValue);
                                } catch (Exception e) {
                                }
                                int iValue = (int) (Math.abs(fValue) * 100.0);
                                String tmfenStr = container.getResources().getString(R.string.tvtrade_full_buildorder_jifenshiyong, fValue, iValue);
                                SpannableStringBuilder tmfenSpanned = onHandlerSpanned(PROMOTION_TEXT_COLOR, tmfenStr, true);
                                component_view = buildCommonView(container, tmFenTitle, tmfenSpanned);
                            }//endif(isChecked)
                        }//endif(!TextUtils.isEmpty(tmFenValue))
                }
                break;
            // BIZ components yield no view for any tag.
            case BIZ:
                switch (tag) {
                    case PROMOTION:
                }
            default:
        }
        return component_view;
    }

    /**
     * Builds a full-width line one values_dp_1 tall. The caller supplies the margins in pixels,
     * and the LinearLayout params mean the parent should be a LinearLayout.
     */
    public View createSeparatorView(ViewGroup container, int topMargin, int bottomMargin) {
        View separatorView = new View(container.getContext());
        separatorView.setBackgroundColor(0xFFEDEEF0);
        int separatorHeight = container.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight);
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        separatorView.setLayoutParams(layoutParams);
        return separatorView;
    }

    /**
     * Stacks two rows vertically: a fixed header row in the muted color 0xFF838EA4, then a row
     * made from the component's "value" and "desc" fields.
     */
    public View createFinalPayView(Component component, ViewGroup container) {
        if (component == null)
            return null;
        String unitText = container.getContext().getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        LinearLayout finalView = new LinearLayout(container.getContext());
        finalView.setOrientation(LinearLayout.VERTICAL);
        View titleView = buildCommonView(finalView, "定金", "已付", 0xFF838EA4, 0xFF838EA4);
        finalView.addView(titleView);
        // The fullwidth currency sign in both fields is replaced by the localized unit text. A
        // missing field stays null, and its TextView then shows empty text.
        String value = component.getFields().getString("value");
        if (value != null)
            value = value.replace("￥", unitText);
        String desc = component.getFields().getString("desc");
        if (desc != null)
            desc = desc.replace("￥", unitText);
        View contentView = buildCommonView(finalView, value, desc);
        finalView.addView(contentView);
        return finalView;
    }

    public View createTaxInfoView(TaxInfoComponent component, ViewGroup container) {
        return createTaxInfoView(component, container, false);
    }

    /**
     * The row value starts as desc followed by value, treating a null desc as "". A parsable tax
     * then replaces it completely.
     */
    public View createTaxInfoView(TaxInfoComponent component, ViewGroup container, boolean showPurpleText) {
        View taxInfoView = null;
        String unitText = container.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        String title = component.getTitle();
        String value = component.getDesc() == null ? "" : component.getDesc();
        value += component.getValue();
        try {
            // The tax is read as cents. Worked example: tax "1234" gives 12.34, shown as the unit
            // text, a space, then "12.34". A null or non-numeric tax is caught, and the desc+value
            // text is kept.
            double dValue = Double.parseDouble(component.getTax()) / 100;
            value = String.format("%s %.2f", unitText, dValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With showPurpleText, both key and value use 0xFF838EA4; otherwise the layout's own
        // colors apply.
        if (showPurpleText) {
            taxInfoView = buildCommonView(container, title, value, 0xFF838EA4, 0xFF838EA4);
        } else {
            taxInfoView = buildCommonView(container, title, value);
        }
        return taxInfoView;
    }

    public View createDeliveryMethodView(DeliveryMethodComponent component, ViewGroup container) {
        return createDeliveryMethodView(component, container, false);
    }

    public View createDeliveryMethodView(DeliveryMethodComponent component, ViewGroup container, boolean showPurpleText) {
        if (component == null) return null;
        View methodInfoView = null;
        // With no selected id the method returns null. A non-empty id must name an existing
        // option, because getOptionById's result is used directly.
        String selectedId = component.getSelectedId();
        if (!TextUtils.isEmpty(selectedId)) {
            String unitText = container.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
            String deliveryVal = String.format("%s %s", unitText, component.getOptionById(selectedId).getPrice());
            String deliveryDesc = component.getTitle();
            String PeisongfangshiStr = container.getResources().getString(R.string.tvtrade_full_buildorder_peisongfangshi);
            // Any title containing the peisongfangshi resource string is shown as the yunfei
            // resource string instead.
            if (deliveryDesc.indexOf(PeisongfangshiStr) >= 0) {
                deliveryDesc = container.getResources().getString(R.string.tvtrade_full_buildorder_yunfei);
            }
            if (showPurpleText) {
                methodInfoView = buildCommonView(container, deliveryDesc, deliveryVal, 0xFF838EA4, 0xFF838EA4);
            } else {
                methodInfoView = buildCommonView(container, deliveryDesc, deliveryVal);
            }
        }
        return methodInfoView;
    }

    /**
     * Returns null when there is no pay component. Otherwise it builds one right-aligned line
     * holding the quantity, then the subtotal.
     */
    public View createSumView(OrderSyntheticComponent component, ViewGroup container) {
        if (component.getOrderPayComponent() != null) {
            TextView sumView = new TextView(container.getContext());
            sumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
            sumView.setTextColor(0xFF000000);
            sumView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            String unitText = container.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
            String price = Utils.getPriceString(unitText, component.getOrderPayComponent().getPrice());
            // The price is colored first; the quantity prefix is inserted at index 0 afterwards.
            // Existing spans shift with the insert, and because a span's start is exclusive, the
            // prefix itself stays uncolored.
            SpannableStringBuilder sumValue = onHandlerSpanned(PRICE_TEXT_COLOR, String.format("小计: %s",price), true);
            sumValue.insert(0, String.format("共%s件, ", component.getOrderPayComponent().getQuantity()));
            sumView.setText(sumValue);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = container.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
            layoutParams.bottomMargin = container.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
            sumView.setLayoutParams(layoutParams);
            return sumView;
        }
        return null;
    }

    /**
     * This overload repeats the subtotal line above exactly, for the bond order component.
     */
    public View createSumView(OrderBondSyntheticComponent component, ViewGroup container) {
        if (component.getOrderPayComponent() != null) {
            TextView sumView = new TextView(container.getContext());
            sumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
            sumView.setTextColor(0xFF000000);
            sumView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            String unitText = container.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
            String price = Utils.getPriceString(unitText, component.getOrderPayComponent().getPrice());
            SpannableStringBuilder sumValue = onHandlerSpanned(PRICE_TEXT_COLOR, String.format("小计: %s",price), true);
            sumValue.insert(0, String.format("共%s件, ", component.getOrderPayComponent().getQuantity()));
            sumView.setText(sumValue);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = container.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
            layoutParams.bottomMargin = container.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
            sumView.setLayoutParams(layoutParams);
            return sumView;
        }
        return null;
    }

    /**
     * Matches only empty or null text and the exact literals "0", "0.0" and "0.00". For example,
     * "0.000" or " 0" count as non-zero.
     */
    private boolean isEqualZero(String value) {
        return (TextUtils.isEmpty(value)
                || TextUtils.equals(value, "0.00")
                || TextUtils.equals(value, "0.0")
                || TextUtils.equals(value, "0"));
    }

    /**
     * Inflates the shared key/value row layout with attachToRoot false and keeps the layout's
     * default colors. A missing title or value view is skipped rather than dereferenced.
     */
    private View buildCommonView(ViewGroup parentView, CharSequence key, CharSequence value) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.tvtrade_full_trade_ordersubinfo, parentView, false);
        TextView keyText = (TextView) itemView.findViewById(androidx.media.R.id.title);
        TextView valueText = (TextView) itemView.findViewById(R.id.value);
        if (keyText != null) {
            keyText.setText(key);
        }
        if (valueText != null) {
            valueText.setText(value);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The LinearLayout params carry a values_dp_16 top margin, so the returned row is meant
        // for a LinearLayout parent. The parent passed in is used only for inflation and
        // resources, and is not attached to.
        layoutParams.topMargin = parentView.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * The same as the three-argument overload, but each color is applied only when its text is
     * non-empty.
     */
    private View buildCommonView(ViewGroup parentView, CharSequence key, CharSequence value, int titleColor, int valueColor) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.tvtrade_full_trade_ordersubinfo, parentView, false);
        TextView keyText = (TextView) itemView.findViewById(androidx.media.R.id.title);
        TextView valueText = (TextView) itemView.findViewById(R.id.value);
        if (keyText != null) {
            keyText.setText(key);
            if (!TextUtils.isEmpty(key)) {
                keyText.setTextColor(titleColor);
            }
        }
        if (valueText != null) {
            valueText.setText(value);
            if (!TextUtils.isEmpty(value)) {
                valueText.setTextColor(valueColor);
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = parentView.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * Builds one row per table row, with column 0 as the key and column 1 as the value. The
     * fullwidth currency sign in the value is swapped for the unit text.
     */
    private View buildTableView(ViewGroup parentView, TableComponent tableComponent) {
        String unitText = parentView.getResources().getString(com.yunos.voice.R.string.tvcommon_price_unit_text);
        LinearLayout tableView = new LinearLayout(parentView.getContext());
        tableView.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < tableComponent.getRowNum(); i++) {
            View rowView = null;
            // For "stepPay" tables, every row after the first uses the muted 0xFF838EA4 colors,
            // while row 0 keeps the default layout colors.
            if (i > 0 && "stepPay".equalsIgnoreCase(tableComponent.getTag())) {
                String finalValue = tableComponent.getSlot(i, 1).getValue();
                if (finalValue != null)
                    finalValue = finalValue.replace("￥", unitText);
                rowView = buildCommonView(tableView, tableComponent.getSlot(i, 0).getValue(), finalValue
                        , 0xFF838EA4, 0xFF838EA4);
            } else {
                String finalValue = tableComponent.getSlot(i, 1).getValue();
                if (finalValue != null)
                    finalValue = finalValue.replace("￥", unitText);
                rowView = buildCommonView(tableView, tableComponent.getSlot(i, 0).getValue(), finalValue);
            }
            tableView.addView(rowView);
        }
        return tableView;
    }

    /**
     * Always returns a non-null builder holding the full text. When generateNewValue is false, no
     * spans are added.
     */
    private SpannableStringBuilder onHandlerSpanned(int color, String valueText, boolean generateNewValue) {
        SpannableStringBuilder searchPriceValue = new SpannableStringBuilder(valueText);
        if (generateNewValue) {
            // Matches U+00A5 followed by a space and one or two number runs, each with an optional
            // leading '-' and an optional decimal part; for example, "10-20" is a single match.
            String patternStr = "\u00a5 (-{0,1}\\d+\\.{0,1}\\d*){1,2}";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(valueText);
            while (matcher.find()) {
                int start = matcher.start();
                // A minus sign directly before the currency sign is pulled into the colored span.
                if (start > 0 && "-".equals(valueText.substring(start - 1, start))) {
                    start -= 1;
                }
                int end = matcher.end();
                // The span also covers one character after the match, unless the match already
                // ends the text.
                if (end < valueText.length()) {
                    end += 1;
                }
                // EXCLUSIVE_INCLUSIVE means text inserted right at a span's end joins its color,
                // while text inserted at its start does not.
                searchPriceValue.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            }//endwhile(matcher.find())
        }
        return searchPriceValue;
    }
}
