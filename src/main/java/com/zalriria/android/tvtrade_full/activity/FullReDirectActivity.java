/*
 * Shows a QR code that a phone scans to buy the item or settle the cart, over a background image
 * loaded from the network. onCreate reads the cart flag, sends an exposure hit, inflates the
 * layout, sets an HTML title that depends on the flag and loads the background. showQRCode then
 * picks the target URL from the intent extras. It draws the code only after a logo image finishes
 * loading, placing the scaled logo at the centre.
 */
package com.zalriria.android.tvtrade_full.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.tvtaobao.uuid.CloudUUID;

import rca.rc.zalriria.R;

public class FullReDirectActivity extends com.zalriria.android.tvcommon.base.BaseActivity {
    public static final String TAG = "FullReDirectActivity";
    private LinearLayout qrBgImg ;
    private TVTextView qrTitle;

    private RecycleBitmapImageView garvotraIvRedirectQrCode;
    private static final String QR_BG_IMG = "https://gw.alicdn.com/imgextra/i4/O1CN01An37LI1Q3rv83pmx7_!!6000000001921-2-tps-720-810.png";
    private static final String QR_LOGO_URL = "https://gw.alicdn.com/imgextra/i4/O1CN01STToc61McRKrQftb0_!!6000000001455-2-tps-204-204.png";
    /**
     * Must be set before findViews, because the title text is chosen from it.
     */
    private boolean cart = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cart = getIntent().getBooleanExtra("CART", false);
        TvCommonUT.utCustomHit("Expose_Mashangtao_" + UTAnalyUtils.Type, "Expose_Mashangtao");
        setContentView(R.layout.tvtrade_full_activity_full_redirect);
        findViews();
        showQRCode(getIntent().getStringExtra("itemId"), getIntent().getBooleanExtra("isFeiZhu", false), getIntent().getStringExtra("redirectUrl"));
    }

    private void findViews() {
        garvotraIvRedirectQrCode = (RecycleBitmapImageView) findViewById(R.id.tvtrade_full_img_qrCode_image);
        qrBgImg = (LinearLayout) findViewById(R.id.tvtrade_full_img_qrCode_bg);
        qrTitle = (TVTextView) findViewById(R.id.tvtrade_full_tv_qrcode_title);
        qrTitle.setText(HtmlUtils.getSyncHtml(getTitleContent(cart)));
        loadQrImgBg();
    }

    private void showQRCode(String itemId, boolean isFeiZhu, String redirectUrl) {
        String itemUrl ;
        // Choice of URL: the cart flag wins. Otherwise a FeiZhu item gets the short link with
        // hybrid=true. A non-FeiZhu item uses redirectUrl when one is given and the short link
        // with itemId and the cloud UUID when it is empty.
        if(cart){
            itemUrl = CART_URL;
        }else{
            if(!isFeiZhu) {
                if(TextUtils.isEmpty(redirectUrl)) {
                    itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=" + "v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
                } else {
                    if(redirectUrl.startsWith("//"))
                        itemUrl = "https:" +redirectUrl;
                    else itemUrl = redirectUrl;
                }
            }else{
                itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=" + "v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
            }
        }
        TvBuyLog.d(TAG, "二维码地址 : itemUrl = " + itemUrl);
        // Side length of the square code in pixels, taken from a dimension resource.
        final int qrWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_400);
        final String finalItemUrl = itemUrl;
        TVImageTarget tvImageTarget = new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable loadedDrawable) {
                Bitmap qrBitmap;
                try {
                    Bitmap logoBitmap = loadedDrawable.getBitmap();
                    int imageSize = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_60);
                    // The logo is scaled to a square of imageSize pixels, and the same size is
                    // passed to the code generator as the logo area.
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, imageSize, imageSize, true);
                    qrBitmap = QRCodeManager.create2DCode(finalItemUrl,
                            qrWidth,
                            qrWidth,
                            logoBitmap,
                            imageSize,
                            imageSize
                    );
                    garvotraIvRedirectQrCode.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        TVImage.show(TVImage.Builder.withString(this, QR_LOGO_URL), tvImageTarget);
    }

    private void loadQrImgBg() {
        TVImage.show(TVImage.Builder.withString(this, QR_BG_IMG), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable loadedDrawable) {
                // Guards against a callback that arrives when the layout did not supply the view.
                if(qrBgImg != null){
                    qrBgImg.setBackground(loadedDrawable);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Page_Mashangtao";
    }

    /**
     * The two HTML titles differ only in the final orange-and-black phrase: settle for the cart,
     * buy for a single item.
     */
    private String getTitleContent(boolean fromCart) {
        if (fromCart) {
            return "<font color=\"#000000\" >打开</font><font color=\"#FF5500\" >【手机淘宝】</font><font color=\"#000000\" >扫码结算</font>";
        }
        return "<font color=\"#000000\" >打开</font><font color=\"#FF5500\" >【手机淘宝】</font><font color=\"#000000\" >扫码购买</font>";
    }
    /**
     * An instance field is initialised when the object is built, before onCreate, so showQRCode
     * can read it even though it is declared last.
     */
    private final String CART_URL = "https://main.m.taobao.com/cart/index.html?hasback=true";
}
