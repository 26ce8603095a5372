/*
 * Static helpers for an order-confirmation screen built from a trade SDK's component list. They
 * choose which option components to show, put them in display order, find the address and
 * submit-order components, and check whether any order holds a valid item. Other helpers turn
 * price strings into integers, build log text, and color digits or a fixed title marker orange.
 * The helpers share no mutable state and depend on no call order, except that sortOptionComponent
 * removes matched entries from the list it is given, so callers should pass a list they own.
 */
package com.zalriria.android.tvtrade_full.orderinfo;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.Vip88CardComponent;
import com.zalriria.android.ui3.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * Holds only static members; each helper works on the component list or text it is handed.
 */
public class CfgAndUtil {

    /**
     * 分期支付的展开位1
     */
    public static final int EXPEND_INDEX_PLACE_HOLDER_4_INSTALLMENT_TOGGLE = 0;
    /**
     * 分期支付的展开位2
     */
    public static final int EXPEND_INDEX_PLACE_HOLDER_4_INSTALLMENT_PICKER = 0;


    /**
     * Keeps the non-null components whose parent is the RootComponent. Components nested under
     * items or orders are dropped. A null list gives an empty list.
     */
    public static List<Component> filterOptionComponent(List<Component> components){
        List<Component> list = new ArrayList<Component>();
        for(int i = 0;components!=null && i<components.size();i++){
            Component c = components.get(i);
            // 加个空判断
            if (c != null) {
                if (c.getParent() instanceof RootComponent) {
                    list.add(c);
                }
            }

        }
        return list;
    }

    /**
     * 过滤可显示的option数据
     * @param components
     * @return
     */
    public static List<Component> filterVisibleOptionComponent(List<Component> components){

        // The result is a new list in input order; a null input list gives an empty list.
        List<Component> list = new ArrayList<Component>();
        for(int i = 0;components!=null && i<components.size();i++){
            Component c = components.get(i);
            if (c == null) {
                continue;
            }
            // isValid drops tags the screen never shows, such as memo input, agency pay and
            // invoice, before any type check runs.
            if (!isValid(c)) {// 隐藏组件处理
                continue;
            }
            // The first matching instanceof branch decides the outcome, and most branches also
            // require a non-HIDDEN status. A component that matches none of the branches is
            // dropped.
            if (c instanceof ToggleComponent && c.getStatus() != ComponentStatus.HIDDEN) {// 显示Toggle
                list.add(c);
            } else if (c instanceof CouponComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                list.add(c);
            } else if (c instanceof SelectComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                list.add(c);
            } else if (c instanceof MultiSelectComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                list.add(c);
            } else if (c instanceof TermsComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                list.add(c);
            } else if(c instanceof InstallmentToggleComponent && c.getStatus() != ComponentStatus.HIDDEN){
                // The installment picker and Vip88 card branches below add the component whatever
                // its status is.
                list.add(c);
            } else if(c instanceof InstallmentPickerComponent){
                // 没有隐藏属性
                list.add(c);
            } else if(c instanceof Vip88CardComponent){
                // 没有隐藏属性
                list.add(c);
            } else if (c instanceof RichSelectComponent && "superVipCardPromotion".equalsIgnoreCase(c.getTag())) {// 88优惠对应的组件
                list.add(c);
            }
        }

        return list;
    }

    /**
     * Builds the display order in groups: anonymous toggle, voucher or promotion selects, the
     * superVipCardPromotion rich select, coupons, terms, tbgold toggle, installment toggle,
     * installment picker, then everything left over. Each pass removes its matches from
     * globalComps, so the caller's list ends up holding only the leftovers. A null list throws.
     */
    public static List<Component> sortOptionComponent(List<Component> globalComps){
        List<Component> headList = new ArrayList<Component>();
        // 先提前识别匿名对应的 ToggleComponent
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof ToggleComponent && ComponentTag.ANONYMOUS.desc.equals(c.getTag())){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // select组件排序，先处理红包和优惠组件
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            // The literal "voucher" and the PROMOTION tag are compared case-sensitively; a select
            // with any other tag falls through to the leftovers.
            if((c instanceof SelectComponent) && ("voucher".equals(c.getTag()) || ComponentTag.PROMOTION.desc.equals(c.getTag()))){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 排序 88 会员卡 组件
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if((c instanceof RichSelectComponent)&&"superVipCardPromotion".equalsIgnoreCase(c.getTag())){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 排序优惠券组件
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof CouponComponent){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 排序付款条款组件
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof TermsComponent){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // tbgold 对应的 Toggle
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof ToggleComponent && ComponentTag.TBGOLD.desc.equals(c.getTag())){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 查找分期排序对应的 instalToggleCom 分期开关
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof InstallmentToggleComponent){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 排序分期列表组件
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            Component c = globalComps.get(i);
            if(c instanceof InstallmentPickerComponent){
                globalComps.remove(i);
                headList.add(c);
            }
        }

        // 把剩余的排序在后面
        for(int i = globalComps.size()-1 ; i >= 0 ; i--){
            headList.add(globalComps.get(i));
        }

        return headList;
    }


    /**
     * Keeps the non-null components that isSupportedComponent accepts, preserving their order; a
     * null list gives an empty list.
     */
    public static List<Component> filterDesignSupportedOptionComponent(List<Component> components){
        List<Component> list = new ArrayList<Component>();
        for(int i = 0;components!=null && i<components.size();i++){
            Component c = components.get(i);
            // 加个空判断
            if (c != null) {
                if (isSupportedComponent(c)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * 判断组件是否是 当前tvBuy 支持的
     * @param c
     * @return
     */
    public static boolean isSupportedComponent(Component c) {
        // Only the first instanceof branch that matches is tried. For example, a SelectComponent
        // with an unlisted tag returns false without reaching the later type checks.
        boolean flag = false;
        if (c != null) {
            // Every ToggleComponent is accepted whatever its tag; filtering toggles by tag is left
            // to isValid and the sorting step.
            if (c instanceof ToggleComponent) {// Toggle
                flag = true;
            } else if (c instanceof SelectComponent) {//红包
                // For selects, only the three tags voucher, PROMOTION and crosspromotion count,
                // and each is matched case-sensitively.
                if ("voucher".equals(c.getTag())) {
                    flag = true;
                }
                // promotion
                else if (ComponentTag.PROMOTION.desc.equals(c.getTag())) {
                    flag = true;
                }
                else if ("crosspromotion".equals(c.getTag())) {
                    flag = true;
                }
            } else if (c instanceof InstallmentToggleComponent) {//分期的Toggle
                flag = true;
            } else if (c instanceof InstallmentPickerComponent) {//分期列表
                flag = true;
            } else if (c instanceof Vip88CardComponent) {//88会员卡
                flag = true;
            } else if (c instanceof CouponComponent) {//优惠券组件
                flag = true;
            } else if (c instanceof TermsComponent) {//付款条款
                flag = true;
            } else if (c instanceof RichSelectComponent) {// 88优惠对应的组件
                if ("superVipCardPromotion".equalsIgnoreCase(c.getTag())) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 收集设计那边暂不支持的组件信息
     * @param component
     * @param reason 不支持的原因
     */
    public static void reportDesignUnsupportedComponent(Component component,String reason) {
        // Gathers the component's type, tag and class name into a JSONObject. It also adds the
        // data and fields as JSON strings when they are present.
        if (component != null) {
            // 获取 信息
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("type", component.getType().toString());
                jsonObj.put("tag", component.getTag());
                jsonObj.put("className", component.getClass().getName());
                if (component.getData() != null) {
                    jsonObj.put("data", component.getData().toJSONString());
                }
                if (component.getFields() != null) {
                    jsonObj.put("field", component.getFields().toJSONString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for component kinds the screen hides and true otherwise;
     * filterVisibleOptionComponent relies on it. Each rule returns as soon as it matches, so the
     * order of the checks does not change the result.
     */
    private static boolean isValid(Component component) {
        boolean flag = true;

        ComponentType type = component.getType();
        // The tag is checked in two forms: as a ComponentTag enum for the MEMO and AGENCY_PAY
        // checks, and as the raw string for the literal-tag checks below.
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        String tagStr = component.getTag();

        // 留言组件
        if(type == ComponentType.INPUT){
            if (tag == ComponentTag.MEMO) {
                flag = false;
                return flag;
            }
        }

        // 代付 toggle
        if(type == ComponentType.TOGGLE){
            if (tag == ComponentTag.AGENCY_PAY) {
                flag = false;
                return flag;
            }
        }

        // 天猫宝
        if(type == ComponentType.TOGGLE) {
            String tmallBaoTagStr = "tmallBao";
            if (TextUtils.equals(tmallBaoTagStr, tagStr)) {
                flag = false;
                return flag;
            }
        }

        // 分期 适配器 隐藏处理
        if ("installmentAdaptor".equals(component.getTag())) {
            flag = false;
            return flag;
        }

        // 单品层级的优惠 promotion组件
        if (component instanceof SelectComponent) {
            String curTag = component.getTag();
            // A promotion select is hidden only when its parent is an item or an order. A
            // promotion select whose parent is anything else stays visible.
            if ("promotion".equals(curTag) && (component.getParent() instanceof ItemComponent || component.getParent() instanceof OrderComponent)) {
                flag = false;
                return flag;
            }
            // 满减享优惠
            if ("mnj1Promotion".equals(curTag)) {
                flag = false;
                return flag;
            }
            // 隐藏发票组件
            if ("invoice".equals(curTag)) {
                flag = false;
                return flag;
            }
        }

        return flag;
    }

    /**
     * 返回实际的提交订单组件
     * @param globalComps
     * @return
     */
    public static SubmitOrderComponent filterSubmitOrderComponent(List<Component> globalComps){
        // If several SubmitOrderComponents are present, the last one in the list wins. If there
        // are none, or the list is null, the result is null.
        SubmitOrderComponent submitOrderComponent = null;
        for(int i = 0;globalComps!=null && i<globalComps.size();i++){
            Component c = globalComps.get(i);
            // 加个空判断
            if (c != null) {
                if  (c instanceof SubmitOrderComponent) {
                    submitOrderComponent = (SubmitOrderComponent) c;
                }
            }
        }
        return submitOrderComponent;
    }

    /**
     * 检查 Order 组件中是否有有效的商品
     * @param globalComps
     * @return true:至少有一个有效的商品
     */
    public static boolean checkOrderValid(List<Component> globalComps) {
        // Returns true at the first valid ItemComponent found in any OrderSyntheticComponent's
        // goods. Goods without an ItemComponent are skipped. A null globalComps throws
        // NullPointerException, because for-each does not guard it.
        boolean flag = false;

        for (Component tempComp:globalComps) {
            if (tempComp instanceof OrderSyntheticComponent) {
                OrderSyntheticComponent tempOrder = (OrderSyntheticComponent) tempComp;
                List<GoodsSyntheticComponent> goodList = tempOrder.getGoodsSyntheticComponents();
                // 判断是否有效
                for (GoodsSyntheticComponent temp : goodList) {
                    ItemComponent tempItem = temp.getItemComponent();
                    if (tempItem != null) {
                        if (tempItem.isValid()) {// 判断单个商品是否有效
                            flag = true;
                            return flag;
                        }
                    }
                }
            }
        }

        return flag;
    }

    // region 过滤地址组件
    /**
     * 过滤地址组件
     * @param globalComps
     * @return
     */
    public static AddressComponent filterAddressComponent(List<Component> globalComps){
        // As with the submit component, the last AddressComponent in the list is returned, or null
        // if none is found.
        AddressComponent addressComponent = null;
        for(int i = 0;globalComps!=null && i<globalComps.size();i++){
            Component c = globalComps.get(i);
            // 加个空判断
            if (c != null) {
                if  (c instanceof AddressComponent) {
                    addressComponent = (AddressComponent) c;
                }
            }
        }
        return addressComponent;
    }
    // endregion
    public static int getPrice(String price) {
        // An empty string gives 0, and a null price throws NullPointerException from new String.
        // Plain integers such as "-5" parse directly on the first try.
        int result = 0;
        String priceStr = new String(price);
        if (!priceStr.isEmpty()) {
            try {
                result = Integer.parseInt(priceStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();

                // 去掉所有非数字字符
                Pattern p = Pattern.compile("[^0-9]");
                int length = priceStr.length();

                boolean isContinueFlag = length>=0?true:false;

                // The loop ends once the matcher finds no non-digit character left.
                while (isContinueFlag) {
                    Matcher m = p.matcher(priceStr);
                    boolean found = m.find();

                    if (found) {
                        String repaceChar = priceStr.charAt(m.start())+"";// 转换String..否则无法替换
                        priceStr = priceStr.replace(repaceChar, "");
                    } else {
                        break;
                    }
                }

                // 再解析一次
                try {
                    // If this second parse fails, result stays 0. For example, "99999999999"
                    // overflows int, has no non-digits to strip, fails again and returns 0.
                    result = Integer.parseInt(priceStr);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }

            }
        }
        return result;
    }

    public static String getLogString(LinkageNotification l) {
        // Gives the linkage action and the trigger's data, each followed by a comma, or an empty
        // string when the notification is null.
        String result = "";
        if (l != null) {
            StringBuffer resultSB = new StringBuffer();
            resultSB.append(l.getLinkageAction()+",");
            resultSB.append(l.getTrigger().getData()+",");
            result = resultSB.toString();
        }
        return result;
    }

    /**
     * 判断 地址组件是否是默认地址
     * @param address
     * @return
     */
    public static boolean isDefaultAddress(Address address) {
        // True only for a non-null address whose status is exactly 1; every other status counts as
        // not default.
        return address != null && 1 == address.getStatus();
    }

    /**
     * Colors a numeric run in the text opaque orange and returns the styled builder; the input
     * string itself is unchanged.
     */
    public static SpannableStringBuilder onHandlerSpanned(String mText) {

        SpannableStringBuilder stylee = new SpannableStringBuilder(mText);
        // 检测是否匹配
        Pattern p = Pattern.compile("\\d+(.)*\\d+");
        Matcher m = p.matcher(mText);

        while (m.find()) {
            int start = m.start();
            int offset = 0;
            // A minus sign directly before the match is pulled into the span, so "-12" is colored
            // as a whole.
            if(start > 0 && "-".equals(mText.substring(start - 1, start))){
                offset = 1;// 负号字符
            }
            // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at the end of a span also takes
            // the orange color.
            stylee.setSpan(new ForegroundColorSpan(0xFFFF6C0F), start-offset, m.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return stylee;
    }

    public static SpannableStringBuilder createSpannableTitle(String titleTemp) {
        SpannableStringBuilder stylee = new SpannableStringBuilder(titleTemp);
        // Only the exact bracketed marker, brackets included, is colored; each occurrence gets its
        // own span.
        Pattern p = Pattern.compile("【手机淘宝】");
        Matcher m = p.matcher(titleTemp);
        while (m.find()) {
            int start = m.start();
            stylee.setSpan(new ForegroundColorSpan(0xFFFF6C0F), start, m.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return stylee;
    }



    /**
     * 校验对话框工作状态
     * @param context
     */
    public static void checkCustomDialogWorkState(CustomDialog customDialog, final Context context) {
        // 获取具体值等信息
        try {
            TvBuyLog.e("checkCustomDialogWorkState", ""+ Build.BOARD);
            TvBuyLog.e("checkCustomDialogWorkState", ""+ Build.BOOTLOADER);
            TvBuyLog.e("checkCustomDialogWorkState", ""+ Build.DEVICE);
            TvBuyLog.e("checkCustomDialogWorkState", ""+ Build.MANUFACTURER);
            TvBuyLog.e("checkCustomDialogWorkState", ""+ Build.PRODUCT);

            // The dialog layout must contain a TextView with id tv_result. A missing view makes tv
            // null, and the resulting exception is caught by the outer try.
            final TextView tv = (TextView) customDialog.findViewById(R.id.tv_result);

            // The 100 ms delay gives the dialog a layout pass before the size check. A zero width
            // or height after that delay triggers the rebuild.
            tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv.getWidth()==0 || tv.getHeight() == 0) {
                        // 容器内容为0 需要处理
                        doComplex();
                    }
                }

                private void doComplex() {
                    // 获取当前容器的父容器
                    try {
                        // The rebuild requires the parent to be a LinearLayout. Any other parent
                        // type throws ClassCastException, which is caught and printed, leaving the
                        // dialog as it was.
                        LinearLayout resComLayout = (LinearLayout) tv.getParent();
                        // 删除子组件
                        resComLayout.removeAllViews();
                        TextView newTv = new TextView(context);
                        // getTextSize returns pixels, so the size is reapplied in COMPLEX_UNIT_PX
                        // to keep it the same on screen.
                        newTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
                        newTv.setTextColor(0xFFFFFFFF);
                        newTv.setText(tv.getText());
                        newTv.setGravity(Gravity.CENTER);
                        resComLayout.addView(newTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
