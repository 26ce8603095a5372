/*
 * Shows a floating product card for one item id and lets the viewer add that item to the cart from
 * the remote. onCreate fetches a search-result record, and inflateData fills the shop, title,
 * image, price and sales views from its first entry. A click on the panel adds the item to the
 * cart if the user is logged in; otherwise the dialog swaps to a QR login panel and comes back to
 * the card on success. The cart add needs a fuller detail record, fetched lazily by getDetail,
 * from which a SKU is chosen. A single mask view shows status text and blocks panel clicks while
 * visible, and a main-looper handler schedules mask hiding and QR refreshes.
 */
package com.yunos.tvtaobao.tvshoppingbundle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvviews.each.TVTextView;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.yunos.tvtaobao.biz.request.bo.SearchedGoods;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.yunos.tvtaobao.biz.request.item.AddBagRequest;
import com.zalriria.android.tvcommon.login.view.CustomNQRView;
import com.yunos.tvtaobao.tvshoppingbundle.manager.TbTvShoppingManager;
import com.yunos.tvtaobao.tvshoppingbundle.service.TvShopService;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 串台详情购买Dialog
 */
public class TvShopDetailDialog extends BaseDialog {
    /**
     * Used for page appear and disappear events and returned by getFullPageName; pageDisappear
     * adds extra properties only for this name.
     */
    private static final String DETAIL_PAGE_NAME = "Page_TbDetail";

    private ImageView bgView;
    private View panel;
    private ImageView itemLogo;
    private ImageView shopLogo;
    private TextView shopName;
    private TextView itemName;
    private TVTextView itemPrice;
    private TextView saleCount;
    private TextView btnAddCart;
    /**
     * Status overlay; every path that shows it also makes the panel unclickable, and every path
     * that hides it makes the panel clickable again.
     */
    private TextView maskView;
    /**
     * Bound to the main looper, so mask updates and QR restarts posted from request or login
     * callbacks run on the UI thread.
     */
    private Handler handler;

    private CustomNQRView nqrView;
    private ImageView qrImage;
    private TextView hint;

    private Window mWindow;

    private View loginPanel;

    /**
     * Full item detail used for SKU selection and analytics; it stays null until getDetail
     * receives data, and dispatchKeyEvent checks for null when deciding how Back behaves.
     */
    private TBOpenDetailResult detailResultV6;

    /**
     * Delayed second half of showMask; it hides the overlay and re-enables clicks.
     */
    private Runnable hideMaskRunnable = new Runnable() {
        @Override
        public void run() {
            maskView.setVisibility(View.GONE);
            panel.setClickable(true);
        }
    };

    private String itemId;
    /**
     * Read only in onAttachedToWindow, so it must be set before the dialog is first attached.
     */
    private boolean autoDismiss;

    /**
     * 详情页面new
     */
    private GoodsSearchResultV2DO goodsSearchResultDo;

    /**
     * Filled asynchronously from inflateData; if the dialog closes before the callback arrives,
     * the disappear event goes out without it.
     */
    private String safeId;

    /**
     * Makes the dialog a phone-type system window so it can appear outside an activity, then binds
     * every view this class uses.
     */
    public TvShopDetailDialog(Context context) {
        super(context, R.style.ytbv_CustomDialog);
        handler = new Handler(Looper.getMainLooper());

        mWindow = this.getWindow();
        mWindow.setType(WindowManager.LayoutParams.TYPE_PHONE);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        this.setContentView(R.layout.ytshop_detail_dialog);

        bgView = (ImageView) findViewById(R.id.img_bg);
        panel = findViewById(R.id.detailPanel);
        itemLogo = (ImageView) findViewById(R.id.itemlogo);
        shopLogo = (ImageView) findViewById(R.id.shoplogo);
        shopName = (TextView) findViewById(R.id.shoptitle);
        itemName = (TextView) findViewById(R.id.itemtitle);
        itemPrice = (TVTextView) findViewById(R.id.good_price);
        saleCount = (TextView) findViewById(R.id.sale_count);
        btnAddCart = (TextView) findViewById(R.id.btnAdd);
        maskView = (TextView) findViewById(R.id.mask);

        // In simple mode, only the card is shown, without the background image.
        if(TvShopService.isSimpleMode()){
            bgView.setVisibility(View.GONE);
        }

        panel.setFocusable(true);
        // Login state is checked at click time, so a login that finishes in the QR panel takes
        // effect on the next click.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.utControlHit("Button_AddItem", getProperties());
                if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
                    doAddCart();
                } else {
                    switchToLoginView();
                }
            }
        });
        loginPanel = findViewById(R.id.loginPanel);
        loginPanel.setFocusable(true);

        nqrView = (CustomNQRView) findViewById(R.id.qrView);
        // A login that ends in this page callback is treated as a failure: the mask stays up and
        // QR polling stops.
        nqrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
            @Override
            public void showIVPage(Map params, String code, String message) {
                showLastingMask("登录失败");
                nqrView.cancel();
            }
        });
        qrImage = (ImageView) findViewById(R.id.qrImage);
        hint = (TextView) findViewById(R.id.hint);
        hint.setText(Html.fromHtml("请使用<font color='#ff4400'>【手机淘宝】</font><br/>扫码登录"));

    }

    /**
     * Only calls super; no layout, window type, handler or view fields are set up on this path.
     */
    public TvShopDetailDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置Dialog是否自动消失
     *
     * @param autoDismiss
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Ends the detail page event before starting the login one, then swaps the panels. The status
     * callback is installed before showQR so the first image and status changes reach it.
     */
    private void switchToLoginView() {
        pageDisappear(DETAIL_PAGE_NAME, "a2o0j.7984570");
        pageAppear("Page_login");
        loginPanel.setVisibility(View.VISIBLE);
        panel.setVisibility(View.GONE);

        nqrView.setNQrCodeLoginCallback(new NQrCodeLoginCallback() {
            @Override
            public void onQrImageLoaded(String qrCodeUrl, Bitmap bitmap, NQrCodeLoginController nQrCodeLoginController) {
                Utils.utCustomHit("Expore_taobao", getProperties());
                qrImage.setImageBitmap(bitmap);
            }

            @Override
            public void onQrImageStatusChanged(String s, int status) {
                // Status 5 leaves a lasting mask until a later outcome replaces it. Status 6
                // cancels the current code and requests a new one one second later. Removing the
                // callback first keeps at most one restart pending.
                if (status == 5) {
                    showLastingMask("扫码成功\n请在手机上确认");
                } else if (status == 6) {
                    showMask("二维码失效");
                    Utils.utCustomHit("Expore_taobao_login_Disuse", getProperties());
                    nqrView.cancel();
                    handler.removeCallbacks(startQR);
                    handler.postDelayed(startQR, 1000);
                } else if (status != 4) {
                    showLastingMask("登录失败");
                }
            }

            @Override
            public void onSuccess(Session session) {
                // After login, the dialog only returns to the card; the user must click again to
                // add to the cart.
                showMask("欢迎回来\n" + session.nick);
                switchToDetailView();
            }

            @Override
            public void onFailure(int i, String s) {
                ZpLogger.d("test", "login failed");
                showMask("登录失败");
            }
        });
        // Requests a 300 by 300 code; startQR builds the same map for refreshes.
        Map<String, String> initData = new HashMap<String, String>();
        initData.put("width", "300");
        initData.put("height", "300");
        nqrView.showQR(initData, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Immediate, synchronous counterpart of hideMaskRunnable.
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
        panel.setClickable(true);
    }

    /**
     * Stopping the QR view here also drops any pending refresh, so no new code is requested after
     * success.
     */
    private void switchToDetailView() {
        panel.setVisibility(View.VISIBLE);
        loginPanel.setVisibility(View.GONE);
        stopQRView();
        pageDisappear("Page_login", "a2o0j.11527940");
    }

    @Override
    public void show() {
        // The manager keeps track of open dialogs; dismiss removes this one again.
        super.show();
        TbTvShoppingManager.getIntance().addShowingDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Sends the detail disappear event only when the card is visible and goods were loaded,
        // which is exactly when inflateData sent the matching appear event. Otherwise, it closes
        // the login page event if that panel is up.
        if (panel.getVisibility() == View.VISIBLE && goodsSearchResultDo != null
                && goodsSearchResultDo.getGoodList() != null && goodsSearchResultDo.getGoodList().length > 0) {
            pageDisappear(DETAIL_PAGE_NAME, "a2o0j.7984570");
        } else if (loginPanel.getVisibility() == View.VISIBLE) {
            pageDisappear("Page_login", "a2o0j.11527940");
        }
        // Drops a pending QR restart and the manager's auto-dismiss timer so neither fires after
        // the dialog is gone.
        handler.removeCallbacks(startQR);
        TbTvShoppingManager.getIntance().cancelCountDownClearShowingDialogTimer();
        TbTvShoppingManager.getIntance().deleteShowingDailog(this);
    }

    /**
     * Public so outside code can stop login polling; it cancels both the pending restart and the
     * active code.
     */
    public void stopQRView() {
        if (nqrView != null) {
            handler.removeCallbacks(startQR);
            nqrView.cancel();
        }
    }

    private void showLastingMask(final CharSequence msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The post can run after dismiss, so the overlay is left alone if the dialog has
                // closed.
                if (!TvShopDetailDialog.this.isShowing()) {
                    return;
                }
                maskView.setVisibility(View.VISIBLE);
                maskView.setText(msg);
                panel.setClickable(false);
            }
        });
    }

    private void showMask(final CharSequence msg) {
        showMask(msg, 2000);
    }

    /**
     * Shows the text on the next loop turn and restarts the hide timer. For example, calls at 0 ms
     * and 1500 ms with the default 2000 ms leave the mask up until 3500 ms, not 2000 ms.
     */
    private void showMask(final CharSequence msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TvShopDetailDialog.this.isShowing()) {
                    return;
                }
                maskView.setText(msg);
                maskView.setVisibility(View.VISIBLE);
                panel.setClickable(false);
            }
        });

        handler.removeCallbacks(hideMaskRunnable);
        handler.postDelayed(hideMaskRunnable, duration);
    }

    /**
     * Posted after a status 6 to fetch a fresh code; the null check covers runs after the views
     * are gone.
     */
    private Runnable startQR = new Runnable() {
        @Override
        public void run() {
            Map<String, String> initData = new HashMap<String, String>();
            initData.put("width", "300");
            initData.put("height", "300");
            if(nqrView == null){
                return;
            }
            nqrView.showQR(initData, new LoginCallback() {
                @Override
                public void onSuccess(Session session) {

                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    };

    /**
     * Starts from the base page properties, or an empty map, and always puts item_id, even when
     * null. Name, shop and seller ids are added only when the detail record carries them, so
     * before getDetail only item_id is added.
     */
    private Map<String, String> getProperties() {
        Map<String, String> properties = super.getPageProperties();
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put("item_id", itemId);
        if (detailResultV6 != null && detailResultV6.getItem() != null && detailResultV6.getItem().getTitle() != null) {
            properties.put("item_name", detailResultV6.getItem().getTitle());
        }

        if (detailResultV6 != null && detailResultV6.getSeller() != null) {
            if (detailResultV6.getSeller().getShopId() != null) {
                properties.put("shop_id", detailResultV6.getSeller().getShopId());
            }

            if (detailResultV6.getSeller().getUserId() != null) {
                properties.put("seller_id", detailResultV6.getSeller().getUserId());
            }
        }

        return properties;
    }

    /**
     * On data, it caches the record and runs the continuation; on null data, it only re-enables
     * the panel, if the dialog is still showing, so the user can retry.
     */
    private void getDetail(final Runnable after) {
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog(itemId, null,
                new RequestListener<TBOpenDetailResult>() {
                    @Override
                    public void onRequestDone(TBOpenDetailResult data, int requestType, String errCode) {
                        if (data != null) {
                            TvShopDetailDialog.this.detailResultV6 = data;
                            if (after != null) {
                                after.run();
                            }
                        } else {
                            if (!TvShopDetailDialog.this.isShowing()) {
                                return;
                            }
                            panel.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Clicks are disabled first so repeated presses cannot send duplicate requests; the request
     * callbacks or the failure paths re-enable them.
     */
    private void doAddCart() {
        panel.setClickable(false);
        if (detailResultV6 == null) {
            getDetail(new Runnable() {
                @Override
                public void run() {
                    addBagStep2();
                }
            });
        } else {
            addBagStep2();
        }
    }

    /**
     * 判断参数，然后添加购物车
     */
    private void addBagStep2() {
        // Defensive re-check; on failure it re-enables the panel only while the dialog is showing.
        if (detailResultV6 == null) {
            if (!isShowing()) {
                return;
            }
            panel.setClickable(true);
            return;
        }

        SkuEngine skuEngine = new SkuEngine(detailResultV6);
        SkuEngine.SkuItem skuItem = skuEngine.getSkuId();
        String skuId = null;
        AddBagRequest request = null;
        // The item has SKUs but the engine chose none, so the first SKU id in skuBase is used when
        // present. For example, SKUs A and B with no choice add A with quantity 1. Without one,
        // skuId stays null.
        if (skuEngine.hasSku() && skuItem == null) {// 有SKU，但是没解析到SKU
            if (detailResultV6 != null && detailResultV6.getSkuBase() != null
                    && detailResultV6.getSkuBase().getSkus() != null
                    && detailResultV6.getSkuBase().getSkus().size() > 0
                    && detailResultV6.getSkuBase().getSkus().get(0) != null
                    && detailResultV6.getSkuBase().getSkus().get(0).getSkuId() != null) {
                skuId = detailResultV6.getSkuBase().getSkus().get(0).getSkuId();
                request = new AddBagRequest(itemId, 1, skuId, null);
            } else {
                request = new AddBagRequest(itemId, 1, skuId, null);
            }
            // Success is judged only by a cartId key in the response; otherwise the error code
            // itself is shown as the mask text for two seconds.
            BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<JSONObject>() {
                @Override
                public void onRequestDone(JSONObject data, int requestType, String errCode) {
                    if (!TvShopDetailDialog.this.isShowing()) {
                        return;
                    }
                    panel.setClickable(true);
                    if (data != null && data.has("cartId")) {
                        showMask("加购成功\n请打开电视淘宝或手机淘宝查看");
                    } else {
                        showMask(errCode);
                    }
                }
            }, false, true);
        } else {
            // Either there are no SKUs, and skuId is null, or the engine chose one; quantity is
            // always 1.
            skuId = skuItem == null ? null : skuItem.skuId;
            request = new AddBagRequest(itemId, 1, skuId, null);
            BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<JSONObject>() {
                @Override
                public void onRequestDone(JSONObject data, int requestType, String errCode) {
                    if (!TvShopDetailDialog.this.isShowing()) {
                        return;
                    }
                    panel.setClickable(true);
                    if (data != null && data.has("cartId")) {
                        showMask("加购成功\n请打开电视淘宝或手机淘宝查看");
                    } else {
                        showMask(errCode);
                    }
                }
            }, false, true);
        }
    }

    /**
     * Empty names throw instead of being skipped; every caller in this class passes a constant.
     */
    private void pageAppear(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            throw new IllegalArgumentException("The PageName was null and TBS is open");
        }

        Utils.utPageAppear(pageName, pageName);
    }

    /**
     * Properties are updated before the disappear call so they are attached to the page being
     * closed; only the detail page gets scenes and, when known, the safe id.
     */
    private void pageDisappear(String pageName, String spmCnt) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        Map<String, String> props = getProperties();
        props.put("spm-cnt", spmCnt);

        if (DETAIL_PAGE_NAME.equals(pageName)) {
            props.put("scenes", "6");
            if (!TextUtils.isEmpty(safeId)) {
                props.put("tksafeid", safeId);
            }
        }

        Utils.utUpdatePageProperties(pageName, props);
        Utils.utPageDisAppear(pageName);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The fetch runs only if setItemId was called before the first show; without it the card stays
     * empty and no mask appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (itemId != null) {
            BusinessRequest.getBusinessRequest().requestTVShopGetItemDetail(itemId, null,
                    new RequestListener<GoodsSearchResultV2DO>() {
                        @Override
                        public void onRequestDone(GoodsSearchResultV2DO gsrd, int requestType, String errCode) {
                            // Results that arrive after dismiss are dropped, so neither views nor
                            // state change.
                            if (!TvShopDetailDialog.this.isShowing()) {
                                return;
                            }
                            if (gsrd != null) {
                                goodsSearchResultDo = gsrd;
                                if (goodsSearchResultDo.getGoodList() != null
                                        && goodsSearchResultDo.getGoodList().length > 0) {
                                    inflateData();
                                } else {
                                    // Missing goods leave a lasting mask with no detail record,
                                    // which makes Back close the dialog.
                                    showLastingMask("这个宝贝不见啦");
                                }
                            } else {
                                showLastingMask("这个宝贝不见啦" );
                            }
                        }
                    });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The manager's timer drives the auto-dismiss; dismiss cancels it.
        if (autoDismiss) {
            TbTvShoppingManager.getIntance().setCountDownClearShowingDialogTimer();
        }
        // Focus goes to the card so the remote's confirm key reaches the click listener.
        panel.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back in the login panel returns to the card instead of closing. Back while a mask is up
        // and no detail was loaded closes the dialog. All other keys, and Back in other states, go
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                if (loginPanel.getVisibility() == View.VISIBLE) {
                    loginCancel();
                    return true;
                } else if (maskView.getVisibility() == View.VISIBLE && detailResultV6 == null) {
                    dismiss();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Mirror of switchToLoginView: swaps the page events back, clears any mask and re-enables the
     * card before stopping QR polling.
     */
    private void loginCancel() {
        pageDisappear("Page_login", "a2o0j.11527940");
        pageAppear(DETAIL_PAGE_NAME);
        loginPanel.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        panel.setClickable(true);
        stopQRView();
    }

    /**
     * Only the first entry of the result list is displayed, and the detail page appear event is
     * sent here.
     */
    private void inflateData() {
        pageAppear(DETAIL_PAGE_NAME);
        SearchedGoods goods = goodsSearchResultDo.getGoodList()[0];
        MImageLoader.getInstance().displayImage(getContext(), goods.getTagPicUrl(), shopLogo);
        shopName.setText(goods.getShopTitle());

        // The safe id arrives later through the callback and is read only when the detail page
        // disappear event is sent.
        TKUtils.getTaokeSafeId(goods.getItemId(), null, null, "bkbt", "item", false, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String taokeSafeId) {
                TvShopDetailDialog.this.safeId = taokeSafeId;
            }
        });

        itemName.setText(goods.getTitle());
        if (!TextUtils.isEmpty(goods.getImgUrl())) {
            MImageLoader.getInstance().displayImage(getContext(), goods.getImgUrl(), itemLogo);
        }
        // Encoded prices are drawn with a downloaded font when a font URL is given; a missing
        // price hides the price view entirely.
        if (goods.getWmPrice() != null) {
            if (goods.isEncoded() && !TextUtils.isEmpty(goods.getFontUrl())) {
                itemPrice.loadTypefaceUrl(goods.getFontUrl());
            }
            itemPrice.setText("¥ " + goods.getWmPrice());
            itemPrice.setVisibility(View.VISIBLE);
        } else {
            itemPrice.setVisibility(View.GONE);
        }
        saleCount.setText(goods.getSoldText());
    }

    /**
     * Fixed app name passed to the base dialog.
     */
    @Override
    protected String getAppName() {
        return "tvshopping";
    }

    @Override
    protected String getAppTag() {
        // Short tag identifying this dialog's app to the base class.
        return "Ts";
    }

    @Override
    String getVideoNameFromTvShopAllCollectDialog() {
        // This dialog has no video name to report.
        return null;
    }

    @Override
    public String getFullPageName() {
        return DETAIL_PAGE_NAME;
    }

    @Override
    protected boolean isTbs() {
        // Returns false for the base class's isTbs check.
        return false;
    }

    @Override
    protected Uri getUri() {
        // This dialog supplies no Uri.
        return null;
    }

    /**
     * Network errors on activity start are ignored here.
     */
    protected void onStartActivityNetWorkError(OnClickListener onNegative, DialogInterface.OnKeyListener onKeyListener, boolean canceledOnTouchOutside) {

    }
}
