/*
 * A full-screen dialog that shows a shop's details. The constructor inflates the layout and caches
 * the views. It then fills the logo and name from shopInfo.storeHead.storeInfo, but only when that
 * whole chain is non-null; otherwise the views keep what the layout set. genTitleView is a static
 * helper that builds a styled TextView for callers. Key events go to SoundPoolUtil before normal
 * dispatch.
 */
package com.yunos.zalriria.elem.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;

public class ElemeShopDetailDialog extends Dialog {

    private ValuesHelper valuesHelper;
    private RoundImageView shopPic;
    private TextView shopName;
    private TextView shopMonthSale;
    private TextView shopScore;
    private TextView shopDelivery;
    private View vLine;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private ElemeShopDetail shopInfo;


    public ElemeShopDetailDialog(Context context, ValuesHelper valuesHelper, ElemeShopDetail shopInfo) {
        super(context, R.style.ui3wares_dialogA);
        this.valuesHelper = valuesHelper;
        this.shopInfo = shopInfo;
        setContentView(R.layout.dialog_elem_shop_detail);
        // -1 means MATCH_PARENT, so the dialog covers the whole window.
        getWindow().setLayout(-1,-1);
        findViews();
        doInflate();
    }

    private void findViews() {
        shopPic = findViewById(R.id.shop_pic);
        shopName = findViewById(R.id.shop_name);
        shopScore = findViewById(R.id.shop_score);
        shopMonthSale = findViewById(R.id.shop_month_sale);
        vLine = findViewById(R.id.v_line);
        shopDelivery = findViewById(R.id.shop_delivery);

        scrollView = findViewById(R.id.scroll_view);
        linearLayout = findViewById(R.id.linear_layout);
    }

    private void doInflate() {
        String storeLogoUrl;
        if (shopInfo != null && shopInfo.storeHead != null && shopInfo.storeHead.storeInfo != null) {
            // ImgHash turns the logo field into a URL. The loader is given the target view and a
            // default item icon resource along with it.
            storeLogoUrl = ImgHash.buildUrlFromHash(shopInfo.storeHead.storeInfo.storeLogo);
            MImageLoader.getInstance().displayImage(getContext(), storeLogoUrl, shopPic, R.drawable.takeoutwares_good_item_default_icon, 0, 0);
            shopName.setText(shopInfo.storeHead.storeInfo.name);
        }
    }

    public static View genTitleView(Context context, String text) {
        TextView t = new TextView(context);
        // The text size is applied in raw pixels from a dimension resource, so it is not scaled
        // again the way an sp size would be.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_dp_32));
        t.setTextColor(Color.parseColor("#e7f3ff"));
        t.setText(text);
        return t;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
