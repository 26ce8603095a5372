/*
 * Runs a phone top-up screen for a remote-driven UI. The user types a number on an on-screen
 * numeric keypad fragment, picks one of six face-value tiles, and places an order that opens a web
 * page. Each network request is handed to Request with mHandler, and its reply comes back through
 * handleMessage, keyed by msg.what. handleMessage updates shared state such as phoneValid, result,
 * itemIndex, mChargeItems and securityCodeStatus. A number query needs at least 11 digits, and
 * createOrder needs a valid query result before it moves on to login, a security code, or order
 * creation. The keypad panel slides in and out through translateIn and translateOut, and onKeyDown
 * routes D-pad keys between the tiles, the history list and the keypad.
 */
package rca.rc.zalriria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tv.ott.activity.fragment.NumKeyBoardFragment;
import com.tv.ott.adapter.HistoryNumAdapter;
import com.tv.ott.bean.ChargeItem;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.ChargeCouponQueryRequest;
import com.tv.ott.request.ChargeQueryRequest;
import com.tv.ott.request.CouponRateRequestV2;
import com.tv.ott.request.CreateXuniOrderRequest;
import com.tv.ott.request.HistoryRechargeRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.callback.FragmentCallBack;
import com.tv.ott.request.securitycode.SecurityCodeStatusRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.MobileNumberTextEdit;
import com.tv.ott.view.MyLinearLayoutManager;
import com.tv.ott.widget.AlipayLoginDialog;
import com.tv.ott.widget.OrderProductSecurityCodeDialog;
import com.tv.ott.widget.ShowMessage;
import com.tv.ott.widget.VerifyAccountDialog;
import com.tv.ott.widget.sku.SKUImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_charge)
public class ChargeActivity extends RoboFragmentActivity implements View.OnFocusChangeListener, View.OnClickListener, MobileNumberTextEdit.Delegate, Handler.Callback, NumKeyBoardFragment.CallBackNum, OrderProductSecurityCodeDialog.OrderProductSecurityCodeDialogDelegate {
    @InjectView(R.id.backButton)
    private View backBtn;
    @InjectView(R.id.coupon_value)
    private TextView couponValue;
    @InjectView(R.id.btn)
    private Button chargeBtn;
    @InjectView(R.id.charge_error_info)
    private TextView errorInfo;
    @InjectView(R.id.coupon_label)
    private TextView couponLabel;
    @InjectView(R.id.realprice_value)
    private TextView realPriceLabel;

    /**
     * Same view as mContainer, injected a second time and used here only to set the screen
     * background.
     */
    @InjectView(R.id.container)
    private RelativeLayout bg;

    @InjectView(R.id.chargesku1)
    private SKUImageView priceSKU1;
    @InjectView(R.id.chargesku2)
    private SKUImageView priceSKU2;
    @InjectView(R.id.chargesku3)
    private SKUImageView priceSKU3;
    @InjectView(R.id.chargesku4)
    private SKUImageView priceSKU4;
    @InjectView(R.id.chargesku5)
    private SKUImageView priceSKU5;
    @InjectView(R.id.chargesku6)
    private SKUImageView priceSKU6;

    @InjectView(R.id.numberInput)
    private MobileNumberTextEdit mPhoneNumberEdit;
    /**
     * Shows the history numbers whose prefix matches the typed digits. setHistoryList shows and
     * hides it, and onKeyDown and onKeyUp read its visibility.
     */
    @InjectView(R.id.numberHistory)
    public RecyclerView historyList;
    private HistoryNumAdapter adapter;
    /**
     * History numbers returned by HistoryRechargeRequest, with their JSON quotes stripped.
     * filteredList holds the subset the adapter shows.
     */
    public List<String> list = new ArrayList<String>();

    /**
     * Same order as mChargeItems, so itemIndex addresses both the tile and its ChargeItem.
     */
    private SKUImageView[] skuViews;
    private BitmapDrawable bm;
    /**
     * Maps a face value to the price-range text shown in realPriceLabel. A face that is not a key
     * yields null, and the label is set to that.
     */
    private HashMap<Integer, String> payPrices;

    /**
     * Starts as six local items and is replaced only by a server list of exactly six, so it never
     * holds more entries than skuViews.
     */
    private ArrayList<ChargeItem> mChargeItems;
    @InjectView(R.id.operatorLogo)
    private ImageView operatorLogo;
    @InjectView(R.id.operatorLabel)
    private TextView operatorLabel;
    private Handler mHandler;
    @InjectView(R.id.limitText)
    private TextView limitTextView;

    @InjectView(R.id.container)
    private RelativeLayout mContainer;
    @InjectView(R.id.buttonArea)
    private RelativeLayout mButtonContainer;
    @InjectView(R.id.borderView)
    private BorderView mBorderView;
    @InjectView(R.id.borderView2)
    private BorderView mBorderView2;


    /**
     * -1 means no tile chosen yet. refreshChargeItems then defaults to 3 and reachedMaxLength to
     * 2. Any later queryCoupon or queryCharge needs it to be 0 to 5.
     */
    private int itemIndex = -1;
    /**
     * Set true only by a 260 reply whose arg1 is not -3. Cleared by that error, by focus loss on
     * the edit, and by translateOut when the number is short or empty.
     */
    private boolean phoneValid = false;


    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    @InjectView(R.id.num_keyboard)
    public FrameLayout frameLayout;
    private ChargeCouponQueryRequest couponQueryRequest;
    /**
     * Kept so the next queryCharge can interrupt this request and detach it before starting a new
     * one.
     */
    private ChargeQueryRequest queryRequest;
    /**
     * Last phone-query reply. createOrder checks it, and doCreate takes the order parameters from
     * it.
     */
    private ChargeQueryRequest.PhoneQueryResult result;
    private OrderProductSecurityCodeDialog securityDialog;
    /**
     * Counts wrong security codes. At 5, the code dialog is replaced by the account verification
     * dialog. It is reset by a correct code or by RESULT_OK from SecurityCodeActivity.
     */
    private int securityCodeFailCount = 0;

    /**
     * Null whenever no dialog is held. handleMessage dismisses it and nulls it on any reply.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to the keypad fragment when it implements FragmentCallBack. translateIn calls it after
     * the first slide-in ends.
     */
    private FragmentCallBack listener;
    private NumKeyBoardFragment numKeyBoardFragment;
    private MyLinearLayoutManager layoutManager;
    private List<String> filteredList = new ArrayList<>();
    /**
     * Called by the fragment manager when initNumberKeyBoard commits the keypad. It is the only
     * place listener is assigned.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof FragmentCallBack){
            listener = (FragmentCallBack) fragment;
        }
    }

    /**
     * -1 until reply 144 arrives. When it is 1, createOrder asks for a security code before
     * creating the order.
     */
    private int securityCodeStatus = -1;
    private boolean checkingSecurityCode = false;
    /**
     * Digit buffer that CallBackNum rebuilds from the edit's current value on each keypad press.
     */
    String mobilnum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Safe here because RoboGuice already injected bg during super.onCreate.
        bg.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.activity_charge_bg));

        // Created before any request below, since every reply except the history one is posted to
        // mHandler and lands in handleMessage.
        mHandler = new Handler(this);
        payPrices = new HashMap<Integer, String>();
        payPrices.put(10, "¥9.8~9.9");
        payPrices.put(20, "¥19.6~20");
        payPrices.put(30, "¥29.4~30");
        payPrices.put(50, "¥49~49.8");
        payPrices.put(100, "¥98~99.5");
        payPrices.put(200, "¥196~199");
        payPrices.put(300, "¥294~299");
        payPrices.put(500, "¥490~498");
        payPrices.put(1000, "¥980~990");

        // The login state fetched here is read later by createOrder through isLoggedIn.
        UserInfo.sharedInstance().requestUserInfo(this);

        // initSkuViews must run first: it builds skuViews, which initNumberList's click handler
        // and later replies index into.
        initSkuViews();
        initButtons();

        // Builds the error icon once, at the screen's density and 50 compatible pixels square. The
        // same drawable bm is reused wherever the number is marked invalid, and the edit starts
        // with no icon.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone_validate_error);
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        bm = new BitmapDrawable(getResources(), bitmap);
        bm.setBounds(0, 0, Tools.compatiblePx(this, 50), Tools.compatiblePx(this, 50));
        mPhoneNumberEdit.setCompoundDrawables(null, null, null, null);

        // Border width for the button highlight. The tile highlight gets its own size in
        // placeSkuBorderView.
        mBorderView2.setBorderSize(Tools.compatiblePx(this,8));
        // Both requests show their results later through handleMessage. queryCouponRate also opens
        // the progress dialog.
        updateSecurityCodeStatus();
        queryCouponRate();


        initNumberList();
        initNumberKeyBoard();

        // Uses its own Handler rather than mHandler, so these replies bypass handleMessage and do
        // not dismiss the progress dialog.
        HistoryRechargeRequest historyRechargeRequest = new HistoryRechargeRequest(new Handler(){
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);

              if(msg.obj instanceof JsonArray){
                  JsonArray array = (JsonArray) msg.obj;

                  for(int i=0;i<array.size();i++){
                      // A JSON string element's toString keeps its quotes, so the replace strips
                      // them. For example, "\"123\"" becomes "123". Numbers are appended to list,
                      // which setHistoryList filters on each later keypad change.
                      list.add(array.get(i).toString().replace("\"",""));
                  }
              }
          }
        });
        Request.getInstance(this).requestData(null, 0, null, historyRechargeRequest);

        // Stores an empty value for the rcamall_item_url cookie on Constants.HOST. sync then
        // flushes the cookie store before any web page is opened from this screen.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(Constants.HOST, "rcamall_item_url=");
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Reply 262 fills the tile coupons. Any reply reaching handleMessage first dismisses this
     * dialog, not necessarily this one.
     */
    private void queryCouponRate() {
        showProgressDialog("正在获取优惠信息...");
        CouponRateRequestV2 couponRateRequest = new CouponRateRequestV2(mHandler);
        Request.getInstance(this).requestData(null, 0, null, couponRateRequest);
    }

    /**
     * The edit cannot take focus, so digits reach it only through CallBackNum from the keypad
     * fragment. The delegate receives reachedMaxLength.
     */
    private void initButtons() {
        mPhoneNumberEdit.setFocusable(false);
        mPhoneNumberEdit.setDelegate(this);
        mPhoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPhoneNumberEdit.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
        chargeBtn.setOnFocusChangeListener(this);
        backBtn.setOnFocusChangeListener(this);
        chargeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }


    /**
     * Puts the keypad fragment into num_keyboard, which triggers onAttachFragment and sets
     * listener. The slide-in is delayed 500 ms on a separate Handler, so onDestroy's cleanup of
     * mHandler does not cancel it.
     */
    private void initNumberKeyBoard(){
        fragmentManager = getSupportFragmentManager();
        transaction =  fragmentManager.beginTransaction();
        numKeyBoardFragment = NumKeyBoardFragment.getInstance();
        transaction.replace(R.id.num_keyboard,numKeyBoardFragment);
        transaction.commit();
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                translateIn();
            }
        }, 500);

    }

    /**
     * Copies list into filteredList as it stands now and binds the adapter to filteredList. Later
     * changes go through setHistoryList, which refills that same list object.
     */
    private void initNumberList(){

        for(int i=0;i<list.size();i++){
            filteredList.add(list.get(i));
        }
        layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(layoutManager);

        adapter = new HistoryNumAdapter(this,filteredList);
        historyList.setAdapter(adapter);
        adapter.setOnItemListener(new HistoryNumAdapter.ItemListener() {
            @Override
            public void OnItemSelect(View view, int position) {

            }

            @Override
            public void OnItemClick(View view, int position) {
                // Puts the chosen history number into the edit and moves focus to the fourth tile.
                mPhoneNumberEdit.setText(adapter.mList.get(position));
                skuViews[3].requestFocus();
            }
        });

    }

    /**
     * Driven by the number's length. At 11 it hides the keypad, focuses the fourth tile, and also
     * falls into the else branch, which hides the list. From 1 to 10 it keeps only history numbers
     * starting with the typed digits: with "13" typed, "1390" stays and "1590" is dropped. If
     * nothing matches, the list is hidden. At 0, or above 11, only the list is hidden.
     */
    public void setHistoryList(int lenght){

        if(lenght==11){
            translateOut();
            priceSKU4.requestFocus();
        }

        if(lenght>0&&lenght<11){

            if(historyList.getVisibility()==View.GONE)historyList.setVisibility(View.VISIBLE);

            String  editText = mPhoneNumberEdit.getValue();
            filteredList.clear();
            for(int i=0;i<list.size();i++){

                if (list.get(i).startsWith(editText)) {
                    filteredList.add(list.get(i));
                }
            }

            // The adapter gets the typed text as well as the filtered data, then redraws.
            adapter.setEdit(mPhoneNumberEdit.getEditableText().toString());
            adapter.notifyDataSetChanged();
            if(filteredList.size()==0)historyList.setVisibility(View.GONE);

        }else {

            if(historyList.getVisibility()==View.VISIBLE)historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Six local faces: 10, 30, 50, 100, 300, 500. The code uses status 1 for the chosen tile and 3
     * for the others. The fourth tile starts chosen, matching refreshChargeItems' default index 3.
     */
    private void initSkuViews() {
        mChargeItems = new ArrayList<ChargeItem>();
        mChargeItems.add(new ChargeItem(10));
        mChargeItems.add(new ChargeItem(30));
        mChargeItems.add(new ChargeItem(50));
        mChargeItems.add(new ChargeItem(100));
        mChargeItems.add(new ChargeItem(300));
        mChargeItems.add(new ChargeItem(500));

        priceSKU1.setTextGravity(Gravity.CENTER);
        priceSKU2.setTextGravity(Gravity.CENTER);
        priceSKU3.setTextGravity(Gravity.CENTER);
        priceSKU4.setTextGravity(Gravity.CENTER);
        priceSKU5.setTextGravity(Gravity.CENTER);
        priceSKU6.setTextGravity(Gravity.CENTER);

        priceSKU1.setTextSize(Tools.compatiblePx(this, 40));
        priceSKU2.setTextSize(Tools.compatiblePx(this, 40));
        priceSKU3.setTextSize(Tools.compatiblePx(this, 40));
        priceSKU4.setTextSize(Tools.compatiblePx(this, 40));
        priceSKU5.setTextSize(Tools.compatiblePx(this, 40));
        priceSKU6.setTextSize(Tools.compatiblePx(this, 40));


        priceSKU1.setFocusable(true);
        priceSKU2.setFocusable(true);
        priceSKU3.setFocusable(true);
        priceSKU4.setFocusable(true);
        priceSKU5.setFocusable(true);
        priceSKU6.setFocusable(true);
        priceSKU1.setOnFocusChangeListener(this);
        priceSKU2.setOnFocusChangeListener(this);
        priceSKU3.setOnFocusChangeListener(this);
        priceSKU4.setOnFocusChangeListener(this);
        priceSKU5.setOnFocusChangeListener(this);
        priceSKU6.setOnFocusChangeListener(this);
        priceSKU1.setOnClickListener(this);
        priceSKU2.setOnClickListener(this);
        priceSKU3.setOnClickListener(this);
        priceSKU4.setOnClickListener(this);
        priceSKU5.setOnClickListener(this);
        priceSKU6.setOnClickListener(this);

        priceSKU4.setStatus(1);

        skuViews = new SKUImageView[]{priceSKU1, priceSKU2, priceSKU3, priceSKU4, priceSKU5, priceSKU6};
    }

    /**
     * Labels each tile with its item's face. If nothing is chosen yet it selects index 3, then
     * shows that face's price range. With the local items, index 3 is face 100, so the 100 entry
     * of payPrices is shown. Moving down from the edit lands on the chosen tile.
     */
    private void refreshChargeItems() {
        for (int i = 0; i < mChargeItems.size(); i++) {

            skuViews[i].setName(mChargeItems.get(i).face);
        }
        if (itemIndex < 0)
            itemIndex = 3;
        skuViews[itemIndex].setStatus(1);
        realPriceLabel.setText(payPrices.get(mChargeItems.get(itemIndex).getFace()));
        mPhoneNumberEdit.setNextFocusDownId(skuViews[itemIndex].getId());
    }

    /**
     * sku selected, back or charge button clicked
     */
    @Override
    public void onClick(View v) {
        // For the clicked tile, records itemIndex and links focus from the edit and the charge
        // button to it. It shows the coupon only when it is above zero, re-queries the number if
        // it is valid, and refreshes the coupon. Every other tile gets status 3. Focus then moves
        // to the charge button.
        if (v == priceSKU1 || v == priceSKU2 || v == priceSKU3 || v == priceSKU4 || v == priceSKU5 || v == priceSKU6) {
            for (int i = 0; i < 6; i++) {
                if (v == skuViews[i]) {
                    itemIndex = i;
                    skuViews[i].setStatus(1);
                    mPhoneNumberEdit.setNextFocusDownId(skuViews[i].getId());
                    chargeBtn.setNextFocusUpId(skuViews[i].getId());
                    if(mChargeItems.get(itemIndex).coupon>0){
                        couponValue.setText(String.format("¥ %.2f", mChargeItems.get(itemIndex).coupon));
                        couponLabel.setVisibility(View.VISIBLE);
                        couponValue.setVisibility(View.VISIBLE);
                    }
                    String realpay = payPrices.get(mChargeItems.get(itemIndex).getFace());
                    realPriceLabel.setText(realpay);
                    if(phoneValid){
                        queryCharge();
                    }
                    queryCoupon();
                } else {
                    skuViews[i].setStatus(3);
                }
            }
            chargeBtn.setFocusable(true);
            chargeBtn.requestFocus();
        } else if (v == backBtn) {
            finish();
        } else if (v == chargeBtn) {
            createOrder();
        }
    }

    /**
     * Asks Request to interrupt the previous coupon request's thread, keyed by its hashCode, then
     * queries the coupon for the current face. itemIndex must already be 0 to 5, or get(itemIndex)
     * throws. Reply 265 handles the result.
     */
    private void queryCoupon( ) {
        if (couponQueryRequest != null) {
            Request.getInstance(this).interruptThread(couponQueryRequest.hashCode());
        }
        couponQueryRequest = new ChargeCouponQueryRequest(mHandler);
        couponQueryRequest.setFace("" + mChargeItems.get(itemIndex).face);
        Request.getInstance(this).requestData(null, 0, null, couponQueryRequest);
    }

    /**
     * Its reply, 144, sets securityCodeStatus, which createOrder reads.
     */
    private void updateSecurityCodeStatus() {
        SecurityCodeStatusRequest securityCodeStatusRequest = new SecurityCodeStatusRequest(mHandler);
        Request.getInstance(this).requestData(null, 0, null, securityCodeStatusRequest);
    }

    /**
     * The order is gated in steps: a valid queried number first, then login, then the security
     * code if securityCodeStatus is 1. Without a valid number it shows one toast for an empty edit
     * and another for a non-empty one, then stops. After 5 failed codes, account verification
     * replaces the code dialog. doCreate runs only after login finishes or a code is accepted.
     */
    private void createOrder() {
        if (phoneValid == false || result == null || TextUtils.isEmpty(result.phone)) {
            if(mPhoneNumberEdit.getValue().length()==0){
                ShowMessage.toastSingleMessage(true);
            }else {
                ShowMessage.toastSingleMessage(false);
            }

            return;
        }

        if (!UserInfo.sharedInstance().isLoggedIn()) {
            AlipayLoginDialog dialog = new AlipayLoginDialog(this);
            dialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {
                @Override
                public void didFinishLogin() {
                    doCreate();
                }

                @Override
                public void didCancelLogin() {

                }
            });
            dialog.show();
        } else if (securityCodeStatus == 1) {
            if (securityCodeFailCount >= 5) {
                showVerifyAccountDialog();
            } else {
                if (securityDialog == null) {
                    securityDialog = new OrderProductSecurityCodeDialog(this);
                }
                securityDialog.setDelegate(this);
                securityDialog.setValidateFailCount(securityCodeFailCount);
                checkingSecurityCode = true;
                securityDialog.show();
            }
        } else {
            doCreate();
        }
    }

    /**
     * Every order field except the credential comes from result, the last phone-query reply, not
     * from the tile state. createOrder has already checked that result is non-null. The reply
     * arrives as 261.
     */
    private void doCreate() {
        showProgressDialog("正在创建订单...");

        CreateXuniOrderRequest request = new CreateXuniOrderRequest(mHandler);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", result.phone);
        params.put("face", result.facePrice);
        params.put("itemid", result.itemId);
        params.put("itemname", result.itemName);
        params.put("user_credentials", UserInfo.sharedInstance().getUserCredential());
        Request.getInstance(this).requestDataWithCookie(params, 1, null, request);
    }

    /**
     * Both trade_id parameters carry the same value, and only item_name is URL-encoded. If
     * building the URL throws, nothing is started and nothing is shown.
     */
    private void goCharge(CreateXuniOrderRequest.CreateXuniOrderResult result) {
        Intent intent = new Intent(this, ZPWebActivity.class);
        try {
            String url = String.format("%s%s?trade_id=%s&flag=xuni&tradeID=%s&itemId=%s&itemName=%s&realpay=%s&phone=%s&couponAmount=%s&tradeFace=%s",
                    Constants.HOST, "/cms/function2016/phone/confirm", result.trade_id,result.trade_id,result.item_id,
                    URLEncoder.encode(result.item_name,"utf-8"),result.realpay,result.phone,result.coupon_amount,result.face);

            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * focus changed
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a tile acts like a click, without moving focus: the keypad is hidden if
        // shown, and itemIndex and the focus links follow the tile. The number is re-queried only
        // when it is valid and no error text is showing. The coupon and price label are refreshed.
        if (hasFocus && (v == priceSKU1 || v == priceSKU2 || v == priceSKU3 || v == priceSKU4 || v == priceSKU5 || v == priceSKU6)) {
            if(frameLayout.getVisibility()==View.VISIBLE){
                translateOut();
            }
            for (int i = 0; i < 6; i++) {
                if (v == skuViews[i]) {
                    itemIndex = i;
                    chargeBtn.setNextFocusUpId(skuViews[i].getId());
                    skuViews[i].setStatus(1);
                    mPhoneNumberEdit.setNextFocusDownId(skuViews[i].getId());
                    if (phoneValid) {
                        if(errorInfo.getVisibility()!=View.VISIBLE){
                            queryCharge();
                        }
                    }
                    queryCoupon();
                    String realpay = payPrices.get(mChargeItems.get(itemIndex).getFace());
                    realPriceLabel.setText(realpay);
                    realPriceLabel.setVisibility(View.VISIBLE);
                } else {
                    skuViews[i].setStatus(3);
                }
            }
        }

        // This pair keys on which view the event is for, not on hasFocus. An event from the back
        // button, gained or lost, shows its text. An event from any other listened view shows its
        // image.
        backBtn.findViewById(R.id.backBtnText).setVisibility(v == backBtn ? View.VISIBLE : View.INVISIBLE);
        backBtn.findViewById(R.id.backBtnImg).setVisibility(v == backBtn ? View.INVISIBLE : View.VISIBLE);

        // Losing focus with an empty or short edit marks the number invalid and hides the
        // operator. A length of 11 or more leaves it unchanged.
        if (hasFocus == false) {
            if (v == mPhoneNumberEdit && mPhoneNumberEdit.getValue().length() == 0) {
                mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                mPhoneNumberEdit.setError("手机号码不能为空", bm);
                phoneValid = false;
                operatorLabel.setVisibility(View.INVISIBLE);
                operatorLogo.setVisibility(View.INVISIBLE);
            } else if (v == mPhoneNumberEdit && mPhoneNumberEdit.getValue().length() < 11) {
                mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                mPhoneNumberEdit.setError("不存在此手机号码", bm);
                phoneValid = false;
                operatorLabel.setVisibility(View.INVISIBLE);
                operatorLogo.setVisibility(View.INVISIBLE);
            }
        } else {
            // Tiles use mBorderView and the two buttons use mBorderView2. Each shows its own
            // border and hides the other, and the edit hides both.
            if (v == priceSKU1 || v == priceSKU2 || v == priceSKU3 || v == priceSKU4 || v == priceSKU5 || v == priceSKU6) {
                placeSkuBorderView(v);
                mBorderView2.setVisibility(View.INVISIBLE);
            } else if (v == backBtn || v == chargeBtn) {
                placeButtonBorderView(v);
                mBorderView.setVisibility( View.INVISIBLE);
            } else if (v == mPhoneNumberEdit) {
                mBorderView2.setVisibility( View.INVISIBLE);
                mBorderView.setVisibility( View.INVISIBLE);
            }
        }

    }


    /**
     * The first time, while the border is invisible, it is sized, given its image and placed
     * straight onto the view. After that it animates from its current spot to the newly focused
     * tile.
     */
    private void placeSkuBorderView(View view) {
        if (mBorderView.getVisibility() == View.INVISIBLE) {
            mBorderView.setBorderSize(Tools.px2dip(this, 13.0F));
            mBorderView.setBorderImageResource(R.drawable.sku_selector);
            mBorderView.directlyPlace(mContainer, view);
        } else {
            mBorderView.setVisibility(View.VISIBLE);
            mBorderView.runTranslateAnimationBeta(view, 0, 0, 0, 0);
        }
    }

    /**
     * Same first-place-then-animate rule as placeSkuBorderView, inside the button area.
     */
    private void placeButtonBorderView(View v) {
        if (mBorderView2.getVisibility() == View.INVISIBLE) {

            mBorderView2.directlyPlace(mButtonContainer, v);
        } else {
            mBorderView2.setVisibility(View.VISIBLE);
            mBorderView2.runTranslateAnimationBeta(v, 0, 0, 0, 0);
        }
    }

    @Override
    public void reachedMaxLength(MobileNumberTextEdit editText) {
        if (itemIndex == -1) {
            itemIndex = 2;
            skuViews[2].setStatus(1);
        }

        queryCharge();
        queryCoupon();
    }

    /**
     * Below 11 digits it does nothing. Otherwise the charge button stays disabled until reply 260
     * re-enables it. The earlier query is interrupted and loses mHandler, so only the newest
     * number-and-face pair is queried.
     */
    private void queryCharge() {
        String number = mPhoneNumberEdit.getValue();
        if (number.length() >= 11) {
            chargeBtn.setEnabled(false);
            if (queryRequest != null) {
                Request.getInstance(this).interruptThread(queryRequest.hashCode());
                queryRequest.setHandler(null);
            }
            queryRequest = new ChargeQueryRequest(mHandler);
            queryRequest.setFace("" + mChargeItems.get(itemIndex).face);
            queryRequest.setPhoneNumber(number);
            Request.getInstance(this).requestData(null, 0, null, queryRequest);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing() == false && mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        switch (msg.what) {
            // security code status
            case 144:
                // The payload is parsed as a decimal int. A non-numeric value throws
                // NumberFormatException here.
                securityCodeStatus = Integer.parseInt(msg.obj.toString());
                break;
            // phone number query
            case 260: {

                chargeBtn.setEnabled(true);
                // An arg1 of -3 marks the number as unknown. Any other code counts as valid and
                // fills the operator display.
                int errorCode = msg.arg1;
                result = (ChargeQueryRequest.PhoneQueryResult) msg.obj;
                Log.d("test", "queryResult:" + result.facePrice + "," + result.itemId + "," + result.itemName);
                if (errorCode == -3) {
                    phoneValid = false;
                    mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                    errorInfo.setText("不存在此手机号码");
                    errorInfo.setVisibility(View.VISIBLE);
                    couponValue.setVisibility(View.INVISIBLE);
                    couponLabel.setVisibility(View.INVISIBLE);
                    operatorLabel.setVisibility(View.INVISIBLE);
                    operatorLogo.setVisibility(View.INVISIBLE);
                } else {
                    phoneValid = true;
                    // When a promotion price is present, it replaces the price range with a single
                    // value.
                    if (!TextUtils.isEmpty(result.promotionPrice)) {
                        realPriceLabel.setText("¥"+result.promotionPrice);
                    }
                    mPhoneNumberEdit.setError(null, null);
                    if(!TextUtils.isEmpty(result.showCatName)) {
                        operatorLabel.setText(result.showCatName);
                        operatorLabel.setVisibility(View.VISIBLE);
                        // The logo is chosen by which of three substrings the operator name
                        // contains, tested in this order. A name matching none keeps the label but
                        // hides the logo.
                        if (result.showCatName.contains("联通")) {
                            operatorLogo.setImageResource(R.drawable.logo_unicom);
                            operatorLogo.setVisibility(View.VISIBLE);
                        } else if (result.showCatName.contains("移动")) {
                            operatorLogo.setImageResource(R.drawable.logo_chinamobile);
                            operatorLogo.setVisibility(View.VISIBLE);
                        } else if(result.showCatName.contains("电信")){
                            operatorLogo.setImageResource(R.drawable.ogo_telecom);
                            operatorLogo.setVisibility(View.VISIBLE);
                        } else {
                            operatorLogo.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        operatorLogo.setVisibility(View.INVISIBLE);
                        operatorLabel.setText("");
                        mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                        errorInfo.setText("不存在此手机号码");
                        errorInfo.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            // order created
            case 261: {
                CreateXuniOrderRequest.CreateXuniOrderResult createResult = (CreateXuniOrderRequest.CreateXuniOrderResult) msg.obj;
                // A missing reply or an empty trade_id sends the user to the failure page instead
                // of payment.
                if (createResult == null || TextUtils.isEmpty(createResult.trade_id)) {
                    goErrorPage();
                } else {
                    goCharge(createResult);
                }
            }
            break;
            // coupon rates of the charge items
            case 262: {
                if (msg.arg1 == 0 && msg.obj instanceof ArrayList) {
                    // The list replaces the items only when it has exactly six entries, one per
                    // tile. The coupon label then shows the default fourth item. With any other
                    // size the coupon is hidden, but the tiles are still relabelled from the
                    // current items.
                    if (((ArrayList) msg.obj).size() == 6) {
                        mChargeItems = (ArrayList<ChargeItem>) msg.obj;
                        couponValue.setText(String.format("¥ %.2f", mChargeItems.get(3).coupon));
                    }else{
                        couponValue.setVisibility(View.INVISIBLE);
                        couponLabel.setVisibility(View.INVISIBLE);
                    }
                    refreshChargeItems();
                }
            }
            break;
            // coupon of the selected item
            case 265: {
                ChargeCouponQueryRequest.ChargeCouponQueryResult queryResult = (ChargeCouponQueryRequest.ChargeCouponQueryResult) msg.obj;
                // A failed coupon query is retried every 500 ms with no limit, for as long as it
                // keeps failing and the screen is not finishing.
                if (queryResult.success) {
                    if (queryResult.cashback) {
                        couponLabel.setVisibility(View.VISIBLE);
                        // Positive amounts show one decimal, so 2.5 shows as "¥ 2.5". Zero or
                        // negative amounts show "¥ 0". limit_reached toggles the limit text.
                        couponValue.setText(0 < queryResult.amounts ? String.format("¥ %.1f", queryResult.amounts) : "¥ 0");
                        couponValue.setVisibility(View.VISIBLE);
                        if (queryResult.limit_reached) {
                            limitTextView.setVisibility(View.VISIBLE);
                        } else {
                            limitTextView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        couponValue.setVisibility(View.INVISIBLE);
                        couponLabel.setVisibility(View.INVISIBLE);
                        limitTextView.setVisibility(View.INVISIBLE);
                    }
                } else if (!isFinishing()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryCoupon();
                        }
                    }, 500);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and posted Runnables on mHandler, including the 500 ms coupon
        // retries, so none run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * False when the row at that adapter position is not laid out, because findViewByPosition then
     * returns null.
     */
    private boolean hasFocusAt(int position) {
        View view = layoutManager.findViewByPosition(position);
        return view != null && view.hasFocus();
    }

    private void goErrorPage() {
        Intent intent = new Intent(this, ZPWebActivity.class);
        // This URL is a path with no host, unlike the full URL built in goCharge.
        intent.putExtra("url", "/cms/phone_trade/trade_fail?flag=xuni");
        startActivity(intent);
    }

    /**
     * The message is set only when a new dialog is created. If one is still held, it is shown
     * again with its old text.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    @Override
    public void CallBackNum(int CODE) {
        errorInfo.setVisibility(View.INVISIBLE);
        mPhoneNumberEdit.setCompoundDrawables(null,null,null,null);
        mobilnum = mPhoneNumberEdit.getValue();
        if(CODE ==numKeyBoardFragment.CLEAR_CODE){
            mobilnum  = "";
            operatorLabel.setVisibility(View.INVISIBLE);
            operatorLogo.setVisibility(View.INVISIBLE);
        }else  if(CODE ==numKeyBoardFragment.BACK_CODE){
            operatorLabel.setVisibility(View.INVISIBLE);
            operatorLogo.setVisibility(View.INVISIBLE);
            int vaule = mobilnum.length();
            if(vaule <= 0)return;
            mobilnum =  mobilnum.substring(0,vaule-1);
        }else {
            mobilnum+=CODE;
        }
        mPhoneNumberEdit.setText(mobilnum);
    }

    @Override
    public void ToKeyDown() {

        if(historyList != null && historyList.getVisibility()==View.VISIBLE){
            historyList.getChildAt(0).requestFocus();
            if (numKeyBoardFragment.mBorderView.getVisibility() == View.VISIBLE) {
                numKeyBoardFragment.mBorderView.setVisibility(View.INVISIBLE);
            }
        }else {
            translateOut();
            priceSKU4.requestFocus();
        }
    }

    /**
     * Slides the panel down from one screen height above to its place over 500 ms.
     * listener.callback(null) fires only after the first slide-in ends, guarded by isFirstOpen.
     */
    private void translateIn() {
        frameLayout.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Animation animation = new TranslateAnimation(0, 0, -dm.heightPixels, 0);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameLayout.clearAnimation();
                if (listener != null && isFirstOpen ) {
                    listener.callback(null);
                    isFirstOpen = false;
                }
            }
        });
        frameLayout.setAnimation(animation);

    }

    /**
     * Cleared after the first completed slide-in, so later slide-ins skip the fragment callback.
     */
    private boolean isFirstOpen=true;
    /**
     * The panel stays VISIBLE during the 500 ms slide and is set GONE only at the end, so
     * visibility checks in that window still see it shown. After hiding, a short or empty number
     * is marked invalid with matching error text. A number of 11 or more digits is left alone.
     */
    private void translateOut() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Animation animation = new TranslateAnimation(0, 0, 0, -dm.heightPixels);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                frameLayout.clearAnimation();
                frameLayout.setVisibility(View.GONE);
                if (mPhoneNumberEdit.getValue().length() > 0  && mPhoneNumberEdit.getValue().length() < 11) {
                    phoneValid = false;
                    mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                    errorInfo.setText("不存在此手机号码");
                    errorInfo.setVisibility(View.VISIBLE);
                    operatorLabel.setVisibility(View.INVISIBLE);
                    operatorLogo.setVisibility(View.INVISIBLE);
                } else if(mPhoneNumberEdit.getValue().length() == 0){
                    phoneValid = false;
                    mPhoneNumberEdit.setCompoundDrawables(null, null, bm, null);
                    errorInfo.setText("手机号码不能为空");
                    errorInfo.setVisibility(View.VISIBLE);
                    operatorLabel.setVisibility(View.INVISIBLE);
                    operatorLogo.setVisibility(View.INVISIBLE);
                }

            }
        });
        frameLayout.setAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if(frameLayout.getVisibility()==View.VISIBLE &&priceSKU4.hasFocus()){
            //sku4 取消调出键盘
        }else if((priceSKU1.hasFocus()||priceSKU2.hasFocus()||priceSKU3.hasFocus()||priceSKU4.hasFocus()||priceSKU5.hasFocus()||priceSKU6.hasFocus())&&event.getKeyCode()==19){
                        if(frameLayout.getVisibility()==View.GONE){
                            translateIn();
                        }
                        mBorderView.setVisibility(View.INVISIBLE);
                        if(numKeyBoardFragment.getOldFocusView()!=null) {
                            numKeyBoardFragment.setFocusView(numKeyBoardFragment.getOldFocusView());
                        }
                        if (numKeyBoardFragment.mBorderView.getVisibility() == View.INVISIBLE) {
                            numKeyBoardFragment.mBorderView.setVisibility(View.VISIBLE);
                        }
        }else if(chargeBtn.hasFocus()&&event.getKeyCode()==22){

        }else if(event.getKeyCode()==20&&historyList.getVisibility()==View.VISIBLE&&hasFocusAt(historyList.getChildCount()-1)){

        }else if(event.getKeyCode()==19&& historyList.getVisibility()==View.VISIBLE && hasFocusAt(0)){
                      numKeyBoardFragment.setFocusView(numKeyBoardFragment.getOldFocusView());
                      if(numKeyBoardFragment.mBorderView.getVisibility()==View.INVISIBLE)numKeyBoardFragment.mBorderView.setVisibility(View.VISIBLE);
        }else {
            ret = numKeyBoardFragment.onKeyEvent(keyCode,event);
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        //back
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            if(frameLayout.getVisibility()==View.GONE && historyList.getVisibility()==View.GONE){
                finish();

            }else if(frameLayout.getVisibility()==View.VISIBLE || historyList.getVisibility()==View.VISIBLE){
                translateOut();
                historyList.setVisibility(View.GONE);
                priceSKU4.requestFocus();
            }
        }
        return ret;
    }

    @Override
    public void onValidateSuccess(OrderProductSecurityCodeDialog dialog, boolean isSuccess) {
        if (isSuccess) {
            securityCodeFailCount = 0;
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            doCreate();

            if (securityDialog != null) {
                securityDialog.dismiss();
            }
            securityDialog = null;
        } else {
            securityCodeFailCount++;
            if (securityCodeFailCount >= 5) {
                if (securityDialog != null) {
                    securityDialog.dismiss();
                }
                securityDialog = null;
                showVerifyAccountDialog();
            }
        }
    }

    /**
     * After the account is verified, SecurityCodeActivity is opened for a result under
     * REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT, which onActivityResult checks.
     */
    private void showVerifyAccountDialog() {
        VerifyAccountDialog dialog = new VerifyAccountDialog(this);
        dialog.setDelegate(new VerifyAccountDialog.VerifyAccountDialogDelegate() {
            @Override
            public void didFinishLogin() {
                checkingSecurityCode = false;
                Intent intent = new Intent(ChargeActivity.this, SecurityCodeActivity.class);
                startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT);
            }

            @Override
            public void didCancelLogin() {

            }
        });
        dialog.show();
    }

    @Override
    public void onValidateCancel(OrderProductSecurityCodeDialog dialog) {

    }

    @Override
    public void onForgotPasswordResult(OrderProductSecurityCodeDialog dialog, boolean isSuccess) {
        if (isSuccess) {
            checkingSecurityCode = false;
            Intent intent = new Intent(this, SecurityCodeActivity.class);
            startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT);
        }
    }

    /**
     * Marks results coming back from SecurityCodeActivity in onActivityResult.
     */
    private final int REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT = 0x1235;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT:
                if (resultCode == Activity.RESULT_OK) {
                    securityCodeFailCount = 0;
                }
                break;
        }
    }
}
