/*
 * Shows a compact product card for one item: its shortened title with the item number, the lead
 * price and the first picture. A center or enter key press on the card asks TVDialogManager to
 * open the detail dialog. newInstance keeps one shared instance and the application context in
 * static fields. setData and setTVDialogManager must be called before the view is created, because
 * onCreateView calls setGoodInfo, and setGoodInfo fills the views only when both the data and the
 * view exist. onDestroyView drops the view references, so a later setGoodInfo does nothing until
 * the view is rebuilt.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogManager;
import com.yunos.tvbuyview.util.TextUtils;
import com.yunos.tvbuyview.util.Util;
import com.yunos.zalriria.biz.request.utils.PriceUtil;

public class ADVFragment extends ContentFragment {

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private static final String TAG = ADVFragment.class.getName();
  private SpannableStringBuilder mBuilder;
  private View v;
  private ImageLoaderManager mImageLoaderManager;
  private OnFragmentInteractionListener mListener;
  private static ADVFragment fragment;
  private static DetailFragment detailFragment;
  private static Context mContext;
  private ImageView advIcon;
  private Activity mActivity;
    private TBDetailResultVO mTBDetailResultVO = null;

  private TextView txt_Product_name;
  private TextView txt_Product_price;
    public TVDialogManager mTVDialogManager;

    public void setTVDialogManager(TVDialogManager tvDialogManager){
        mTVDialogManager = tvDialogManager;
    }
    public void setData(TBDetailResultVO data){
      mTBDetailResultVO = data;
    }

    /**
     * Returns the one shared instance. Only the first call's context is kept, turned into the
     * application context so the static field does not hold an activity; later calls ignore their
     * argument.
     */
    public static ADVFragment newInstance(Context context) {
        if(fragment==null){
            mContext = context.getApplicationContext();
            fragment=new ADVFragment();
        }
        return fragment;
    }

    @Override
    public void onResume() {
      super.onResume();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppDebug.i(TAG, "onCreateView");
      v = inflater.inflate(R.layout.fragment_adv,container,false);

      advIcon = (ImageView) v.findViewById(R.id.adv_icon);
      txt_Product_name = (TextView) v.findViewById(R.id.product_name);
      txt_Product_price = (TextView) v.findViewById(R.id.ads_product_price);

      TextView txt_phone = (TextView) v.findViewById(R.id.User_phone);
      txt_phone.setText(TVDialogManager.mPhone);

        // The root must be focusable and focused for the key listener below to receive D-pad
        // events.
        v.setFocusable(true);
        v.requestFocus();
      v.setOnKeyListener(new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          AppDebug.i(TAG,"v.setOnClickListener");
          // Only the ACTION_DOWN of center or enter is consumed. The matching ACTION_UP and all
          // other keys return false and pass on to other handlers. mTVDialogManager must already
          // be set when such a key arrives.
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
              case KeyEvent.KEYCODE_DPAD_CENTER:
              case KeyEvent.KEYCODE_ENTER:
                mTVDialogManager.showDetailDialog();
                return true;
            }
          }
          return false;
        }
      });

      setGoodInfo();

      return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
      super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      v = null;
      advIcon = null;
      txt_Product_name = null;
      txt_Product_price = null;
    }

    @Override
    public void onDetach() {
      super.onDetach();
      mListener = null;
    }

    public void setGoodInfo(){

      // Returns early when setData has not been called yet, or when the view does not exist
      // (before onCreateView or after onDestroyView).
      if(mTBDetailResultVO == null ||v == null)  return;

      String Soldprice = PriceUtil.getPrice(mTBDetailResultVO.itemInfoModel.priceUnits);
      // Keeps only the text before the first hyphen, so a range such as 99.00-199.00 shows its low
      // end, 99.00.
      Soldprice = Util.getPrice(Soldprice.split("-")[0]);
        AppDebug.d(TAG, "setGoodInfo  title"+mTBDetailResultVO.itemInfoModel.title+"Soldprice : "+Soldprice);
        String ItemName = Util.getChineseLength(mTBDetailResultVO.itemInfoModel.title.toString(), 20.0);
        ItemName = ItemName + "【货号" + TVDialogManager.mitemId + "】";
      txt_Product_name.setText(ItemName);
      txt_Product_price.setText(Soldprice);

      // The font span is added only when a decimal point sits past index 0. For 99.00 indexOf is
      // 2, so 1 and 2 are passed to addPriceFontSpan.
      int indexOf = Soldprice.indexOf(".");
      if (indexOf >0) {
        TextUtils.addPriceFontSpan(txt_Product_price, Soldprice, 1, indexOf, Util.compatiblePx(mContext, 52), 34);
      }

        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);

      // Assumes picsPath holds at least one entry; only the first picture is shown.
      String imgUrl = mTBDetailResultVO.itemInfoModel.picsPath.get(0);
      AppDebug.d(TAG, "itemUrl : " + imgUrl);
      // The callbacks use this captured reference, so they still reach the view bound at call time
      // after onDestroyView clears advIcon.
      final ImageView icon = advIcon;
      mImageLoaderManager.loadImage(imgUrl, advIcon, new ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View imageView) {
            AppDebug.i(TAG, "cacelled");
            icon.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View imageView,
                                      Bitmap bitmap) {
            AppDebug.d(TAG, "loadingComplete ");
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
                icon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View imageView,
                                    FailReason failReason) {
              AppDebug.i("loadImageError","reason:"+failReason);
        }

        @Override
        public void onLoadingStarted(String imageUri, View imageView) {
            // The icon stays hidden while loading and is shown only by a completed load with a
            // non-null bitmap. A failure leaves it hidden.
            icon.setVisibility(View.GONE);
        }
      });
    }
}
