/*
 * Shows the full product page: title, sold count, current and struck-through original price, up to
 * four attribute rows and the first picture. Its buttons hand off to TVDialogManager for the cart,
 * SKU and graphic-detail dialogs. Data and the manager are injected through setData and
 * setTVDialogManager before onCreateView. onCreateView wires the buttons, then fills everything
 * through setGoodInfo and showData when data is present. onViewCreated then picks the first
 * focused button from the static business type. Each newInstance call builds a new instance.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.taobao.detail.domain.base.Unit;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogManager;
import com.yunos.tvbuyview.util.TextUtils;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.zalriria.biz.request.utils.PriceUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DetailFragment extends ContentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "DetailViewLayout";
    private String mParam2;
    private View mRoot;
    private Context mContext;
    private ImageView Img_item_icon;
    private ImageView imgItem;
    private boolean isShow = false;

    private Button btn_shoppingcart = null;
    private Button btn_buy = null;
    private Button btn_detail = null;
    private Button btn_left_direction = null;
    private Button btn_right_direction = null;
    private ImageLoaderManager mImageLoaderManager;
    private TextView txtItemSoldNum;
    private TextView textPrice;
    private TextView textoriginPrice;
    private TextView txtItemName;
    private LinearLayout layoutAttrs;

    private DetailFragment.OnFragmentInteractionListener mListener;

    private TBDetailResultVO mTBDetailResultVO = null;
    public TVDialogManager mTVDialogManager;
    BorderView borderView;
    RelativeLayout deFrameLayout;


    /**
     * Must be called before the view is created for the page to be filled from this data.
     */
    public void setData(TBDetailResultVO data){
        mTBDetailResultVO = data;
    }

    public void setTVDialogManager(TVDialogManager tvDialogManager){
        mTVDialogManager = tvDialogManager;
    }

    /**
     * The context is kept in the instance. param2 travels in the arguments and is read back in
     * onCreate.
     */
    public static DetailFragment newInstance(Context context, String param2) {
        DetailFragment fragment = new DetailFragment();
        fragment.mContext = context;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDebug.i(TAG, "onStart ============ok ");

    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Rebuilds the attribute rows from the given list; an empty list leaves any earlier rows in
     * place. Each row is a horizontal LinearLayout with a right-aligned name cell 136 compatible
     * pixels wide and a left-aligned value cell 280 wide. Requires the view to exist, since
     * layoutAttrs is bound in onCreateView.
     */
    public void showData(List<Unit> data) {
        AppDebug.i(TAG, "get the url from Rst , rst1:");
        isShow = true;
        if(data.size() > 0){
            layoutAttrs.removeAllViews();
            // At most four attribute rows are shown
            for(int i=0;i<data.size() && i < 4;i++){
                String name = data.get(i).name;
                String value = data.get(i).value;
                String s = name + ":  " + value;
                TextView textView_name = new TextView(mContext);
                TextView textView_value = new TextView(mContext);
                LinearLayout ly = new LinearLayout(mContext);
                ly.setOrientation(LinearLayout.HORIZONTAL);
                // The text size is set in raw pixels after converting 22 dip, so it follows screen
                // density but not the user's font scale.
                textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.dip2px(mContext,22.0F));
                textView_name.setWidth(Util.compatiblePx(mContext, 136));
                textView_name.setTextColor(Color.parseColor("#bbccdd"));
                textView_name.setHeight(Util.compatiblePx(mContext, 36));
                textView_name.setGravity(Gravity.RIGHT|Gravity.CENTER);

                // Names and values are shortened separately through Util.getChineseLength, with
                // limits 5.0 and 12.0, before display.
                name = Util.getChineseLength(name,5.0,"");

                textView_name.setText(name+":");
                textView_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,Util.dip2px(mContext,22.0F));
                textView_value.setTextColor(Color.parseColor("#FFFFFF"));
                textView_value.setHeight(Util.compatiblePx(mContext, 36));
                textView_value.setPadding(20,0,0,0);
                textView_value.setWidth(Util.compatiblePx(mContext, 280));
                textView_value.setGravity(Gravity.LEFT|Gravity.CENTER);
                value = Util.getChineseLength(value,12.0,"");

                textView_value.setText(value);
                ly.addView(textView_name);
                ly.addView(textView_value);
                layoutAttrs.addView(ly);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment without newInstance, no context was stored, so
        // the hosting activity is used instead.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppDebug.d("DetailFragment", "onCreateView");
        View v = inflater.inflate(R.layout.tvbuy_fragment_detail, container, false);

            deFrameLayout = (RelativeLayout) v.findViewById(R.id.de_relayout);
            btn_shoppingcart = (Button) v.findViewById(R.id.btn_shoppingcar_id);
            btn_shoppingcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogManager.showShopCartDialog();
                }
            });

            layoutAttrs = (LinearLayout) v.findViewById(R.id.layout_attrs);

            txtItemSoldNum = (TextView) v.findViewById(R.id.txt_sold_num);
            txtItemName = (TextView) v.findViewById(R.id.txt_item_name);
            textPrice = (TextView) v.findViewById(R.id.txt_price);
            imgItem = (ImageView) v.findViewById(R.id.img_item_icon);
            Img_item_icon = (ImageView) v.findViewById(R.id.img_sold);

            // Applies the price span to the placeholder text from the layout; setGoodInfo later
            // replaces it with the real price.
            String strPrice = textPrice.getText().toString();

            int indexOf=strPrice.indexOf(".");
            if(indexOf > 0) {
                TextUtils.addPriceFontSpan(textPrice, strPrice, 1, indexOf, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textoriginPrice = (TextView) v.findViewById(R.id.txt_originprice);
            TextUtils.addStrikeSpan(textoriginPrice,textoriginPrice.getText().toString());


            btn_buy = (Button) v.findViewById(R.id.btn_buy_id);
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogManager.showSkuDialog();
                }
            });


            btn_detail = (Button) v.findViewById(R.id.btn_Graphic_detail_id);
            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogManager.showGraphicDetail();
                }
            });

            btn_left_direction = (Button) v.findViewById(R.id.btn_left_direction_id);
            btn_right_direction = (Button) v.findViewById(R.id.btn_Right_direction_id);

        // Without data, the layout's placeholder values stay. Props are shown only when the list
        // is non-null and non-empty.
        if(mTBDetailResultVO != null){

            setGoodInfo();
            if(mTBDetailResultVO.props != null && mTBDetailResultVO.props.size() > 0)
                showData(mTBDetailResultVO.props);
        }
            return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First focus goes to the cart button in the shopping-cart business type and to the buy
        // button otherwise.
        if (TVDialogManager.BUSINESS_TYPE == TVDialogManager.BUSINESS_SHOPCARTSTYLE ){
            btn_shoppingcart.requestFocus();
        }else {
            btn_buy.requestFocus();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Precondition: data has been set and the views are bound, as they are when onCreateView calls
     * this.
     */
    public void setGoodInfo(){
        AppDebug.d(TAG, "setGoodInfo ");

        PriceUnit priceUnit = PriceUtil.getPriceUnit(mTBDetailResultVO.itemInfoModel.priceUnits);
        // The currency sign is prefixed before splitting, so a price of 99.00-199.00 becomes
        // ¥99.00, with the sign at index 0.
        String activePrice = "¥" + priceUnit.price;
        activePrice = activePrice.split("-")[0].toString();
        AppDebug.d(TAG, "activePrice " + activePrice);

        String originPrice = "¥" + priceUnit.rangePrice;
        originPrice = originPrice.split("-")[0].toString();

        Integer soldNum = mTBDetailResultVO.itemInfoModel.totalSoldQuantity;
        AppDebug.d(TAG, "soldNum " + soldNum);

        txtItemName.setText(mTBDetailResultVO.itemInfoModel.title);

        // The null test comes first, so the later comparisons never unbox a null. Any count below
        // 20, zero included, hides the label.
        if(soldNum == null || soldNum == 0 || soldNum < 20){
            txtItemSoldNum.setVisibility(View.INVISIBLE);
        }else {
            // Counts above 10000 are shown in units of ten thousand with two decimals. For
            // example, 15000 gives 1.5, formatted as 1.500, and dropping the last character leaves
            // 1.50. Exactly 10000 falls to the plain count below. The sold icon is made visible
            // only in this branch.
            if (soldNum > 10000) {
                Img_item_icon.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#.000");
                double m_SoldNum = soldNum.intValue() / 10000.0;
                String m_Num = df.format(m_SoldNum);
                m_Num = m_Num.substring(0, m_Num.length() - 1);
                txtItemSoldNum.setText(m_Num + "万件已售");
            } else {
                txtItemSoldNum.setText(soldNum + "件已售");
            }
            txtItemSoldNum.setVisibility(View.VISIBLE);

        }

        // Start index 1 skips the currency sign, and the decimal-point index marks the other
        // bound, for example 3 for ¥99.00.
        int indexOf=activePrice.indexOf(".");
        TextUtils.addPriceFontSpan(textPrice,activePrice,1,indexOf, Util.compatiblePx(mContext,48), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextUtils.addStrikeSpan(textoriginPrice,originPrice);
        AppDebug.d(TAG, "itemUrl" + mTBDetailResultVO.itemInfoModel.itemUrl);
        // The picture follows the same pattern as the card view: hidden while loading, shown only
        // after a non-null bitmap arrives, left hidden on failure. Only the first entry of
        // picsPath is used, and it must exist.
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        AppDebug.d(TAG, "itemUrl" + mTBDetailResultVO.itemInfoModel.picsPath.get(0));
        mImageLoaderManager.loadImage(mTBDetailResultVO.itemInfoModel.picsPath.get(0), imgItem, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View imageView) {
                AppDebug.i(TAG, "cacelled");
                imgItem.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View imageView,
                                          Bitmap bitmap) {
                AppDebug.d(TAG, "loadingComplete ");
                if (bitmap != null) {
                    imgItem.setImageBitmap(bitmap);
                    imgItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View imageView,
                                        FailReason failReason) {
                AppDebug.i("loadImageError","reason:"+failReason);
            }

            @Override
            public void onLoadingStarted(String imageUri, View imageView) {
                imgItem.setVisibility(View.GONE);
            }
        });

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
