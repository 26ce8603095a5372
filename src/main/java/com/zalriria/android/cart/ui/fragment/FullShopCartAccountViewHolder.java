/*
 * Binds the full-screen cart's summary bar: it looks up the totals, discount, rebate and submit
 * views, colors the submit button by whether any item is checked, builds rebate lines from HTML
 * and supplies the submit background urls from the cart style. The view fields are inherited from
 * AbsShopCartAccountViewHolder and are set here in intViews.
 */
package com.zalriria.android.cart.ui.fragment;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.cart.common.AbsShopCartAccountViewHolder;
import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class FullShopCartAccountViewHolder extends AbsShopCartAccountViewHolder {
    @Override
    protected void renderSubmitButton(String submitText,int checkCount) {
        // Nothing is rendered until intViews has found the submit button.
        if(null == submitButton){
            return;
        }
        submitButton.setText(submitText);
        // The color state comes from the checked count in the presenter's data context: zero gives
        // dark gray text on the unchecked background, any other count white text on the common
        // submit background.
        int splitCheckCount = ComponentBizUtils.getCheckedCount(mCartPresenter.getDataContext());
        if (splitCheckCount == 0){
            submitButton.setTextColor(0xff4A535B);
            submitButton.setBackgroundResource(R.drawable.tvcart_full_submitbg_unchecked);
        }else{
            submitButton.setTextColor(0xffffffff);
            submitButton.setBackgroundResource(R.drawable.tvcart_common_submitbg);
        }
    }

    @Override
    protected void intViews(View convertView) {
        coudanView = convertView.findViewById(R.id.tv_coudan);
        checkCountView = convertView.findViewById(R.id.checkcount);
        totalPriceView = convertView.findViewById(R.id.totalprice);
        totalDiscountView = convertView.findViewById(R.id.totalpromotion);
        garvotraDiscountView = convertView.findViewById(R.id.tvtaopromotion);
        fanliBanner = convertView.findViewById(R.id.titlefl);
        totalFanliView = convertView.findViewById(R.id.totalfl);
        submitButton = convertView.findViewById(R.id.tv_submit);
        fanliTitleContainer = convertView.findViewById(R.id.fl_title_container);
        fanliContainer = convertView.findViewById(R.id.flcontainer);
    }

    @Override
    protected TextView createRebateTextView(String rebate) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_14));
        textView.setTextColor(0xff9FC0D4);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, ViewsUtil.getDimen(R.dimen.values_dp_4), 0, ViewsUtil.getDimen(R.dimen.values_dp_4));
        // rebate is parsed as HTML, so markup in it styles the text instead of showing literally.
        CharSequence source = Html.fromHtml(rebate);
        textView.setText(source);
        return textView;
    }

    @Override
    protected String getCheckBg(CartStyleBean cartStyleBean) {
        // Null when the style or its submit section is missing; getFocusCheckBg follows the same
        // rule for the focused background.
        if(cartStyleBean == null || cartStyleBean.submit == null){
            return null;
        }
        return cartStyleBean.submit.bgUrl;
    }

    @Override
    protected String getFocusCheckBg(CartStyleBean cartStyleBean) {
        if(cartStyleBean == null || cartStyleBean.submit == null){
            return null;
        }
        return cartStyleBean.submit.focusBgUrl;
    }
}
