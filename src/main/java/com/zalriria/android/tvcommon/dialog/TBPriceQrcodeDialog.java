/*
 * Shows a full-screen dialog with a QR code, an HTML title and an optional subtitle. Callers set
 * it up through chained setters before show(). setQrTitle renders the title at once, and setQRUrl
 * builds the code image only after a logo image finishes loading. show() sets margins by whether a
 * subtitle exists, loads the background and sends an expose tracking event. The title, background
 * URL and QR URL are static fields, so a value set on one dialog stays in place for later
 * instances.
 */
package com.zalriria.android.tvcommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

public class TBPriceQrcodeDialog extends Dialog {


    private Context context;
    private RecycleBitmapImageView imgQrCodeImage;
    private LinearLayout qrBgImg;
    private TVTextView qrTitle;
    private TVTextView qrGbTitle;
    /**
     * Set only by the boolean constructor; it picks the special_item_type tracking value and the
     * title variant in setQrTitle.
     */
    private boolean isCart;
    private String report;
    private String qrCodeTitle;
    private String itemId;

    /**
     * Public, static and reassignable, so any class can change it for every dialog.
     */
    public static String CART_URL = "https://main.m.taobao.com/cart/index.html?hasback=true";
    private static String QR_LOGO_URL = "https://gw.alicdn.com/imgextra/i4/O1CN01STToc61McRKrQftb0_!!6000000001455-2-tps-204-204.png";
    private static String QR_TITLE = "<font color=\"#000000\" >打开</font><font color=\"#FF5500\" >【手机淘宝】</font><font color=\"#000000\" >扫码购买</font>";
    /**
     * Empty until setQrCodeBg or show() assigns it, and an empty value skips the background load.
     */
    private static String QR_BG_IMG = "";
    private static String QRURL = "";

    public TBPriceQrcodeDialog(Context context) {
        this(context, R.style.ui3wares_dialogD);
        initView(context);
    }

    public TBPriceQrcodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public TBPriceQrcodeDialog(Context context, boolean isCart) {
        super(context, R.style.ui3wares_dialogD);
        initView(context);
        // Assigned after initView, which is fine because only the setters and show() read it.
        this.isCart = isCart;
    }

    protected TBPriceQrcodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    public void show() {
        super.show();
        // With no subtitle, the subtitle is hidden, the title margin becomes 39dp and the image
        // margin 24dp, and the background URL is replaced with a fixed image, overriding any
        // setQrCodeBg value. With a subtitle, the subtitle is shown as HTML, with margins of 24dp
        // and 9dp, and the background stays as set.
        if (TextUtils.isEmpty(qrCodeTitle)) {
            qrGbTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrTitle.getLayoutParams();
            layoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_39);
            qrTitle.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParamsImg = (LinearLayout.LayoutParams) imgQrCodeImage.getLayoutParams();
            layoutParamsImg.topMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24);
            imgQrCodeImage.setLayoutParams(layoutParamsImg);
            QR_BG_IMG = "https://gw.alicdn.com/imgextra/i4/O1CN01An37LI1Q3rv83pmx7_!!6000000001921-2-tps-720-810.png";
        } else {
            qrGbTitle.setVisibility(View.VISIBLE);
            qrGbTitle.setText(HtmlUtils.getSyncHtml(qrCodeTitle));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrTitle.getLayoutParams();
            layoutParams.topMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24);
            qrTitle.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParamsImg = (LinearLayout.LayoutParams) imgQrCodeImage.getLayoutParams();
            layoutParamsImg.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_9);
            imgQrCodeImage.setLayoutParams(layoutParamsImg);
        }
        // Runs after the branch so that the background chosen for the no-subtitle case is the one
        // loaded.
        loadQrImgBg();
        // The expose event carries scenes=item_detail, item_id only when one is set,
        // special_item_type no_ordering in cart mode and no_discount otherwise, and a report only
        // when it is non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("scenes", "item_detail");

        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (isCart) {
            map.put("special_item_type", "no_ordering");
        } else {
            map.put("special_item_type", "no_discount");
        }
        map.put("spm", "a2o0j.20230869.notsupoortpurchase.expose");
        TrackerData trackerData = TVTracker.onExpose().withArgs1("Expose_notsupportpurchase").withData(map);
        if (!TextUtils.isEmpty(report)) {
            trackerData.withReport(report);
        }
        trackerData.send();
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.tvcommon_price_qrcode);
        // The window is stretched to full screen, and findViews must come after setContentView
        // because the views exist only then.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViews();
    }

    private void findViews() {
        imgQrCodeImage = findViewById(R.id.img_qrCode_image);
        qrBgImg = findViewById(R.id.img_qrCode_bg);
        qrTitle = findViewById(R.id.tv_qrcode_title);
        qrGbTitle = findViewById(R.id.tv_qrcode_gb_title);
    }

    public TBPriceQrcodeDialog setQrTitle(String qrTitle) {
        // A non-empty argument wins. Otherwise cart mode uses the cart title. Otherwise the static
        // QR_TITLE is kept, which may be a value left by an earlier dialog.
        if (!TextUtils.isEmpty(qrTitle)) {
            QR_TITLE = qrTitle;
        } else if (isCart) {
            QR_TITLE = getTitleContent(isCart);
        }
        this.qrTitle.setText(HtmlUtils.getSyncHtml(QR_TITLE));
        return this;
    }

    public TBPriceQrcodeDialog setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public TBPriceQrcodeDialog setQrCodeBg(String bgimgurl) {
        // Takes effect only if called before show(), and show() overwrites it when no subtitle is
        // set.
        QR_BG_IMG = bgimgurl;
        return this;
    }

    public TBPriceQrcodeDialog setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
        return this;
    }

    public TBPriceQrcodeDialog setQRUrl(String url) {
        // The URL is chosen in this order: the explicit url, then an item page built from itemId
        // (so setItemId must come first), then whatever QRURL already held.
        if (!TextUtils.isEmpty(url)) {
            QRURL = url;
        } else if (!TextUtils.isEmpty(itemId)) {
            QRURL = "https://item.taobao.com/item.htm?id=" + itemId;
        }
        //加载二维码
        final int cardValue = context.getResources().getDimensionPixelSize(R.dimen.values_dp_400);
        // The code is generated only after the logo loads. The logo is scaled to a 60dp square and
        // embedded in a 400dp square code.
        TVImage.show(TVImage.Builder.withString(getContext(), QR_LOGO_URL), new TVImageTarget() {

            @Override
            public void onResourceReady(BitmapDrawable resource) {
                try {
                    Bitmap logo = resource.getBitmap();
                    final int radius = context.getResources().getDimensionPixelSize(R.dimen.values_dp_60); // logo 边长
                     logo = Bitmap.createScaledBitmap(logo, radius, radius, true);
                    Bitmap bitmap = QRCodeManager.create2DCode(
                            QRURL, cardValue, cardValue, logo, radius, radius);
                    imgQrCodeImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    public TBPriceQrcodeDialog setReport(String report) {
        this.report = report;
        return this;
    }

    /**
     * 背景图
     */
    private void loadQrImgBg() {
        if (TextUtils.isEmpty(QR_BG_IMG)) {
            return;
        }
        TVImage.show(TVImage.Builder.withString(getContext(), QR_BG_IMG), new TVImageTarget() {

            @Override
            public void onResourceReady(BitmapDrawable resource) {
                // Guards against the load finishing when the background view is null.
                if (qrBgImg != null) {
                    qrBgImg.setBackground(resource);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * title 内容
     *
     * @param isCart
     * @return
     */
    private String getTitleContent(boolean isCart) {
        // The two HTML strings differ only in their final phrase, and the cart one is chosen when
        // isCart is true.
        return isCart ? "<font color=\"#000000\" >打开</font><font color=\"#FF5500\" >【手机淘宝】</font><font color=\"#000000\" >扫码结算</font>" : "<font color=\"#000000\" >打开</font><font color=\"#FF5500\" >【手机淘宝】</font><font color=\"#000000\" >扫码购买</font>";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event is passed to the sound utility before normal dispatch, and the return
        // value comes only from the default handling.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
