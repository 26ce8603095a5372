/*
 * Presents a product detail panel in a floating system-alert window, filled from two separate
 * sources. show attaches the view once, marks it as TVBuyManager's current dialog and builds up to
 * four attribute rows from a TvBuyGoodItemInfo. setGoodInfo later fills title, prices, sold count
 * and picture from a TBDetailResultVO and only then enables the buy, cart and detail buttons,
 * which start disabled. Each button click stores a static style value before reporting to
 * TVBuyManager, and that value chooses which button gets focus the next time a panel is built.
 * Back presses are reported with code 2.
 */
package com.yunos.tvbuyview.windowdialoglayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVBuyManager;
import com.yunos.tvbuyview.bean.Attr;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvbuyview.util.TextUtils;
import com.yunos.tvbuyview.util.Util;
import com.yunos.zalriria.biz.request.utils.PriceUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DetailViewLayout extends RelativeLayout{
    private static final String TAG = "DetailViewLayout";
    private Context mContext;
    private View mRoot;
    private TvBuyGoodItemInfo mLastBuyGoodItemInfo;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private TBDetailResultVO mTBDetailResultVO;
    private ImageLoaderManager mImageLoaderManager;
    private boolean isShow = false;

    private ImageView imgItemFlagIcon;
    private ImageView imgItem;
    private TextView txtItemName;
    private TextView txtPrice;
    private TextView txtoriginPrice;
    private TextView txtItemSoldNum;
    private Button btnShoppingcart;
    private Button btnBuy;
    private Button btnDetail;
    private LinearLayout layoutAttrs;
    private ImageView Img_item_icon;
    /**
     * Static, so it is shared by every instance and outlives this panel: 2 focuses the cart
     * button, 1 the buy button, any other value the detail button; it starts at 1, so the first
     * panel focuses buy.
     */
    private static int busnissStyle = 1;
    RelativeLayout deFrameLayout;

    public DetailViewLayout(Context context) {
        this(context, null);
    }

    public DetailViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initFloatingWindowLayout();
        initFloatingWindow();
        makeControllerView();
    }

    private void initFloatingWindowLayout() {
        mLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams p = mLayoutParams;
        p.x = 0;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        p.windowAnimations = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    }

    private void initFloatingWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

    }

    private void makeControllerView() {
        if (mRoot == null) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With this as the root the inflater attaches the children here and returns this, so
            // mRoot is this layout.
            mRoot = inflate.inflate(R.layout.windowlayout_detail, this);
        }
        initControllerView(mRoot);
    }

    private void initControllerView(View v) {
        imgItemFlagIcon = (ImageView) v.findViewById(R.id.img_item_flag_icon);

        imgItem = (ImageView) v.findViewById(R.id.img_item_icon);
        Img_item_icon = (ImageView) v.findViewById(R.id.img_sold);
        txtItemName = (TextView) v.findViewById(R.id.txt_item_name);
        txtPrice = (TextView) v.findViewById(R.id.txt_price);
        txtoriginPrice = (TextView) v.findViewById(R.id.txt_originprice);
        txtItemSoldNum = (TextView) v.findViewById(R.id.txt_sold_num);
        deFrameLayout = (RelativeLayout) v.findViewById(R.id.de_relayout);

        btnShoppingcart = (Button) v.findViewById(R.id.btn_shoppingcar_id);
        layoutAttrs = (LinearLayout) v.findViewById(R.id.layout_attrs);
        btnBuy = (Button) v.findViewById(R.id.btn_buy_id);
        // The three action buttons stay disabled until setGoodInfo supplies the detail data.
        btnBuy.setEnabled(false);
        btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                busnissStyle = 1;
                TVBuyManager.getIntance().onFragmentInteraction(3);
            }
        });

        btnDetail = (Button) v.findViewById(R.id.btn_Graphic_detail_id);
        btnDetail.setEnabled(false);
        btnDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDebug.d(TAG, "btnDetailclick");
                busnissStyle = -1;
                TVBuyManager.getIntance().onFragmentInteraction(7);
            }
        });

        btnShoppingcart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                busnissStyle = 2;
                TVBuyManager.getIntance().onFragmentInteraction(6);
            }
        });
        btnShoppingcart.setEnabled(false);

        // Runs once per construction, restoring focus to whichever button was last clicked in any
        // earlier panel.
        if (busnissStyle == 2) {
            btnShoppingcart.requestFocus();
        } else if (busnissStyle == 1) {
            btnBuy.requestFocus();
        } else {
            btnDetail.requestFocus();
        }
    }

    /*
     * 显示视图
     */
    public void show(TvBuyGoodItemInfo data) {
        AppDebug.d(TAG, "show:" + mRoot.getParent());
        // Unlike the ad layout, the window is attached even for null data; setPropsInfo then
        // ignores it.
        if (mRoot != null && mRoot.getParent() == null) {
            mWindowManager.addView(mRoot, mLayoutParams);
            TVBuyManager.getIntance().setCurrentDialog(TAG);
        }
        setPropsInfo(data);
    }

    /*
   隐藏视图
    */
    public void hide() {
        if ((mRoot != null && mRoot.getParent() != null)) {
            AppDebug.d(TAG, "hide +++++++++++++");
            mWindowManager.removeView(mRoot);
        }
    }

    public void setPropsInfo(TvBuyGoodItemInfo data) {
        if (data != null && data.getItemInfo() != null) {
            // Rows are rebuilt only for a new item id, so repeated shows of one item keep the
            // existing rows.
            if (mLastBuyGoodItemInfo == null || (mLastBuyGoodItemInfo != null && !mLastBuyGoodItemInfo.getId().equals(data.getId()))) {
                mLastBuyGoodItemInfo = data;
                // Clears the previous item's rows before adding new ones, so rows never accumulate
                // across items.
                layoutAttrs.removeAllViews();
                List<Attr> attrs = data.getItemInfo().getAttrs();
                if (attrs != null) {
                    // At most four attributes are shown; a list of six yields rows for indices 0
                    // to 3 only.
                    for (int i = 0; i < attrs.size()&&i< 4; i++) {
                        String name = attrs.get(i).getName();
                        String value = attrs.get(i).getValue();
                        String s = name + ":  " + value;
                        TextView textView_name = new TextView(mContext);
                        TextView textView_value = new TextView(mContext);
                        LinearLayout ly = new LinearLayout(mContext);
                        ly.setOrientation(LinearLayout.HORIZONTAL);
                        // setTextSize with no unit is in sp, while widths and heights go through
                        // Util.compatiblePx.
                        textView_name.setTextSize(22);
                        textView_name.setWidth(Util.compatiblePx(mContext, 136));
                        textView_name.setTextColor(Color.parseColor("#bbccdd"));
                        textView_name.setHeight(Util.compatiblePx(mContext, 36));
                        textView_name.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                        // The name is passed through Util.getChineseLength with 5.0 before the
                        // colon is appended; the value below uses 12.0.
                        name = Util.getChineseLength(name,5.0,"");
                        textView_name.setText(name+":");

                        textView_value.setTextSize(22);
                        textView_value.setTextColor(Color.parseColor("#FFFFFF"));
                        textView_value.setHeight(Util.compatiblePx(mContext, 36));
                        // This left padding is 20 raw pixels, not passed through Util.compatiblePx
                        // like the sizes.
                        textView_value.setPadding(20,0,0,0);
                        textView_value.setWidth(Util.compatiblePx(mContext, 280));
                        textView_value.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        value = Util.getChineseLength(value,12.0, "");
                        textView_value.setText(value);

                        ly.addView(textView_name);
                        ly.addView(textView_value);
                        layoutAttrs.addView(ly);
                    }
                }
            }
        }
    }


    public void setGoodInfo(TBDetailResultVO data) {
        mTBDetailResultVO = data;
        // 刷新页面
        AppDebug.d(TAG, "setGoodInfo ");

        // Assumes itemInfoModel and its price units are present; nothing here checks for null.
        PriceUnit priceUnit = PriceUtil.getPriceUnit(mTBDetailResultVO.itemInfoModel.priceUnits);
        String activePrice = "¥"+priceUnit.price;
        // Keeps only the text before the first hyphen, so a range such as "¥12.50-20.00" becomes
        // "¥12.50"; the origin price below is cut the same way.
        activePrice = activePrice.split("-")[0].toString();

        AppDebug.d(TAG, "activePrice "+activePrice);
        String originPrice = ""+("¥"+priceUnit.rangePrice);
        originPrice = originPrice.split("-")[0].toString();
        // Boxed Integer, so it may be null, which the first branch below handles before any
        // comparison.
        Integer soldNum = mTBDetailResultVO.itemInfoModel.totalSoldQuantity;
        AppDebug.d(TAG, "soldNum "+soldNum);

        txtItemName.setText(mTBDetailResultVO.itemInfoModel.title);
        Img_item_icon.setVisibility(View.INVISIBLE);
        // Null, zero and any count under 20 hide the sold text; 20 to 10000 inclusive show the raw
        // count, e.g. 500 gives "500件已售".
        if (soldNum == null||soldNum == 0 || soldNum<20){
            txtItemSoldNum.setVisibility(View.INVISIBLE);
        } else if (soldNum > 10000) {
            // This icon is made visible only here and is hidden for every other count.
            Img_item_icon.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#.000");
            // Example: 25000 gives 2.5, formatted "2.500", then the last digit is cut to "2.50",
            // showing "2.50万件已售".
            double m_SoldNum = soldNum / 10000.0;
            String m_Num = df.format(m_SoldNum);
            m_Num = m_Num.substring(0,m_Num.length() - 1);
            txtItemSoldNum.setText(m_Num + "万件已售");
            txtItemSoldNum.setVisibility(View.VISIBLE);
        } else {
            txtItemSoldNum.setText(soldNum + "件已售");
            txtItemSoldNum.setVisibility(View.VISIBLE);
        }
        // For "¥12.50" this is 3; the range from 1, just after the ¥, to this index is what
        // addPriceFontSpan receives.
        int indexOf = activePrice.indexOf(".");
        TextUtils.addPriceFontSpan(txtPrice, activePrice, 1, indexOf, Util.compatiblePx(mContext, 48), 33);
        TextUtils.addStrikeSpan(txtoriginPrice, originPrice);

        AppDebug.d(TAG, "itemUrl"+data.itemInfoModel.itemUrl);

        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        // Only the first picture path is loaded; an empty list would make get(0) throw.
        mImageLoaderManager.loadImage(data.itemInfoModel.picsPath.get(0), imgItem, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                AppDebug.i(TAG, "cacelled");
                imgItem.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                AppDebug.d(TAG, "loadingComplete ");
                if (loadedImage != null) {
                    imgItem.setImageBitmap(loadedImage);
                    imgItem.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason reason) {
                // The image stays GONE after a failure, as set by onLoadingStarted.
                AppDebug.i("loadImageError", "reason:" + reason);
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                imgItem.setVisibility(View.GONE);
            }
        });

        // Enabled only here, after prices and title are set, so clicks always follow loaded detail
        // data.
        btnBuy.setEnabled(true);
        btnShoppingcart.setEnabled(true);
        btnDetail.setEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of back is reported; the event still reaches super for focus navigation
        // and other keys.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                TVBuyManager.getIntance().onBackPress(2);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
