// Stand-in for the member SDK's QR login view (outside code that no registry may serve here): asks the
// login gateway (ConfigManager.getLoginGateway(), this machine by default) for a QR login token, shows
// its code (drawn with zxing), then polls the gateway for the token's state: 4 waiting, 5 scanned,
// 6 expired. When the gateway answers with a session the login has succeeded: it becomes the current
// session and the callbacks get it.
package com.ali.auth.third.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.login.LoginServiceImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

public class NQRView extends FrameLayout {

    public static final int STATUS_WAITING = 4, STATUS_SCANNED = 5, STATUS_EXPIRED = 6, STATUS_FAILED = 7;
    private static final long POLL_MS = 2000;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView qrImage;
    private NQrCodeLoginCallback nQrCodeLoginCallback;
    private LoginCallback loginCallback;
    private volatile String lgToken;
    private volatile String qrCodeUrl;
    private volatile boolean stopped;

    public NQRView(Context context) {
        this(context, null);
    }

    public NQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        qrImage = new ImageView(context);
        addView(qrImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNQrCodeLoginCallback(NQrCodeLoginCallback callback) {
        nQrCodeLoginCallback = callback;
    }

    /** Identity verification page that the gateway may ask for; the app's subclasses show it. */
    public void showIVPage(Map params, String ivToken, String v) {
    }

    public void showQR(final Map<String, String> params, LoginCallback callback) {
        loginCallback = callback;
        stopped = false;
        KernelContext.executorService.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder form = new StringBuilder();
                try {
                    if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getKey() == null || e.getValue() == null) continue;
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    JSONObject answer = LoginServiceImpl.post("qrcode/generate", form.toString());
                    lgToken = answer.getString("lgToken");
                    qrCodeUrl = answer.optString("qrCodeUrl", lgToken);
                    final Bitmap bitmap = encode(qrCodeUrl, 400);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) return;
                            qrImage.setImageBitmap(bitmap);
                            if (nQrCodeLoginCallback != null)
                                nQrCodeLoginCallback.onQrImageLoaded(qrCodeUrl, bitmap, new NQrCodeLoginCallback.NQrCodeLoginController() {
                                    @Override
                                    public void cancle() {
                                        stop();
                                    }
                                });
                            mHandler.postDelayed(poll, POLL_MS);
                        }
                    });
                } catch (Exception e) {
                    finish(null, LoginServiceImpl.CODE_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (stopped || lgToken == null) return;
            KernelContext.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    int status;
                    Session session = null;
                    try {
                        JSONObject answer = LoginServiceImpl.post("qrcode/query", "lgToken=" + URLEncoder.encode(lgToken, "UTF-8"));
                        session = LoginServiceImpl.takeSession(answer);
                        String state = answer.optString("status");
                        status = session != null ? 0 : "SCANED".equals(state) || "SCANNED".equals(state) ? STATUS_SCANNED
                                : "EXPIRED".equals(state) ? STATUS_EXPIRED : "NEW".equals(state) || "WAITING".equals(state) ? STATUS_WAITING : STATUS_FAILED;
                    } catch (Exception e) {
                        status = STATUS_WAITING;
                    }
                    if (session != null) {
                        finish(session, 0, null);
                        return;
                    }
                    final int s = status;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) return;
                            if (nQrCodeLoginCallback != null) nQrCodeLoginCallback.onQrImageStatusChanged(qrCodeUrl, s);
                            if (s == STATUS_WAITING || s == STATUS_SCANNED) mHandler.postDelayed(poll, POLL_MS);
                            else stop();
                        }
                    });
                }
            });
        }
    };

    private void finish(final Session session, final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                stop();
                for (LoginCallback cb : new LoginCallback[]{nQrCodeLoginCallback, loginCallback}) {
                    if (cb == null) continue;
                    if (session != null) cb.onSuccess(session);
                    else cb.onFailure(code, msg);
                }
            }
        });
    }

    private void stop() {
        stopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    static Bitmap encode(String content, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] px = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) px[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888);
    }
}
