/*
 * Drives a QR-code prompt for the product card that is the first fully visible item of a
 * RecyclerView. A scroll listener controls it. When scrolling stops, a check runs one second
 * later, finds that card, and, if the card has QR content, schedules a guide and starts a checker
 * under the key "HomeIndexQR". Any other scroll state cancels all of this. Checker results replace
 * the card's QR content and post a tip event placed at the code's right-edge midpoint, and a timer
 * later hides the tip again. Every timer is posted to one main-looper Handler, and all of them
 * share the goodView field.
 */
package com.zalriria.android.tvvideokit.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.checker.TVQRCodeChecker;
import com.zalriria.android.tvmeson.checker.TVQRCodeResult;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVQRCodeTipInfo;
import com.zalriria.android.tvvideokit.view.TVGoodQRCodeView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVQRCodeBusiness {

    private static final String TAG = "TVQRCodeBusiness";

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private Handler handler;

    private TVDetailGoodView goodView;

    /**
     * Each pending runnable is removed from the handler before it is replaced, so at most one of
     * each kind waits at a time.
     */
    private Runnable requestRunnable;
    private Runnable showRunnable;
    private Runnable dismissRunnable;

    /**
     * Starts as a default config, and setQrConfig ignores null, so this field is never null.
     */
    private TVActivityInfo.ScanQRConfig qrConfig;
    private RecyclerView recyclerView;
    /**
     * Counts how many guides showRunnable has shown. Only startShowGuide compares it against the
     * stage limit, and it is only ever incremented.
     */
    private int guideNum = 0;

    /**
     * Lets a caller compute a tip position from a default [left, top] pair and the QR view.
     */
    public interface OnGetLocationCallback {
        int[] getLocation( final int[] defaultPosition,
                          View qrCodeView);
    }

    public TVQRCodeBusiness(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.qrConfig = new TVActivityInfo.ScanQRConfig();
        handler = new Handler(Looper.getMainLooper());

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_IDLE gives true. Dragging or settling gives false, which tears the
                // prompt down.
                checkGoodQRCodeStatus(newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });

    }

    public void setQrConfig(TVActivityInfo.ScanQRConfig qrConfig) {
        if (qrConfig != null) {
            this.qrConfig = qrConfig;
        }
    }

    private void testQRCodeTip() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TVGoodQRCodeView getQRCodeView = getQRCodeView();
                    if (getQRCodeView != null) {
                        getQRCodeView.startScan();
                    }
                    showQRCodeTip("https://cdn.example/product/guide.png", "用淘宝APP扫码购买");
                }
            }, 3000);
        }
    }

    /**
     * When idle, hides any tip and schedules a fresh check. Otherwise it cancels the check, stops
     * the checker and drops goodView. dismissAll runs before the null assignment because it needs
     * goodView to stop the scan.
     */
    public void checkGoodQRCodeStatus(boolean isIdle) {
        if (isIdle) {
            dismissAll();
            checkQRCodeRequest();
        } else {
            cancelQRCodeRequest();
            TVQRCodeChecker.getInstance().stopChecker("HomeIndexQR");
            dismissAll();
            goodView = null;
        }
    }

    /**
     * Returns null unless the card's QR image is a TVGoodQRCodeView and is VISIBLE, so callers
     * treat a hidden code the same as a missing one.
     */
    public TVGoodQRCodeView getQRCodeView() {
        if (goodView == null) {
            return null;
        }
        View qrCodeImage = goodView.getQRCodeImage();
        if (qrCodeImage instanceof TVGoodQRCodeView) {
            return qrCodeImage.getVisibility() == View.VISIBLE ? (TVGoodQRCodeView) qrCodeImage : null;
        } else {
            return null;
        }
    }


    public void onPageShow() {
        TVQRCodeChecker.getInstance().resumeChecker("HomeIndexQR");
    }

    public void onPageHide() {
        TVQRCodeChecker.getInstance().pauseChecker("HomeIndexQR");
        dismissAll();
    }


    /**
     * onPageHide pauses the checker and hides the tip. The check is then cancelled and the checker
     * stopped for good.
     */
    public void onPageDestroy() {
        onPageHide();
        cancelQRCodeRequest();
        //停止检测
        TVQRCodeChecker.getInstance().stopChecker("HomeIndexQR");
        goodView = null;
    }

    /**
     * Starts the scan on the visible QR view and shows the tip with the guide image and text from
     * qrConfig.
     */
    public void showAll() {
        TVLog.i(TAG, "showAll " + goodView);
        TVGoodQRCodeView getQRCodeView = getQRCodeView();
        if (getQRCodeView != null) {
            getQRCodeView.startScan();
        }
        showQRCodeTip(qrConfig.getGuideImage(), qrConfig.getGuideText());
    }


    /**
     * Both timers are cleared first. The guide timer is therefore not re-armed by showing a tip,
     * and a new guide waits for the next checkQRCodeLoop.
     */
    public void showQRCodeTip(String iconPath, String tipText) {
        if (handler != null) {
            if (showRunnable != null) {
                handler.removeCallbacks(showRunnable);
            }
            showRunnable = null;
            if (dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
            dismissRunnable = null;
        }

        TVQRCodeTipInfo info = new TVQRCodeTipInfo();
        info.setIconPath(iconPath);
        info.setTipText(tipText);

        TVGoodQRCodeView getQRCodeView = getQRCodeView();
        int[] location = getQRCodeLocation(getQRCodeView);

        // A -1 coordinate means getQRCodeLocation got no view. A zero size or a missing parent
        // means the view cannot be placed, so the tip is hidden instead.
        if (location[0] == -1 || location[1] == -1 || getQRCodeView == null
                || getQRCodeView.getVisibility() != View.VISIBLE
                || getQRCodeView.getWidth() == 0
                || getQRCodeView.getHeight() == 0
                || !isViewAttach()) {
            dismissAll();
            return;
        }

        // While the atmosphere view reports hasDuck, nothing is posted. The timers stay cleared,
        // so no auto-dismiss is scheduled either.
        if (goodView != null) {
            if (goodView.getAtmosphereView() != null && goodView.getAtmosphereView().hasDuck()) {
                return;
            }
        }

        info.setLeft(location[0]);
        info.setTop(location[1]);
        // Set before posting so that refreshQRCodeTip may repost the tip at a new position.
        isQRCodeTipShown = true;
        OceanEventBus.get().post(new OceanEvent("showQRCodeTip", getContextName(), info));
        delayDismiss();
    }

    /**
     * Reposts only the position for a tip that is already shown, with no icon or text. The
     * visibility checks of showQRCodeTip are not applied, so a hidden view yields left and top of
     * -1.
     */
    public void refreshQRCodeTip() {
        if (handler != null) {
            if (!isQRCodeTipShown) return;
            TVQRCodeTipInfo info = new TVQRCodeTipInfo();
            TVGoodQRCodeView getQRCodeView = getQRCodeView();
            int[] location = getQRCodeLocation(getQRCodeView);
            info.setLeft(location[0]);
            info.setTop(location[1]);

            if (goodView != null) {
                if (goodView.getAtmosphereView() != null && goodView.getAtmosphereView().hasDuck()) {
                    return;
                }
            }
            OceanEventBus.get().post(new OceanEvent("showQRCodeTip", getContextName(), info));
        }
    }

    /**
     * The QR image counts as attached only while it has a parent view.
     */
    private boolean isViewAttach() {
        if (goodView == null) {
            return false;
        }
        View qrCodeImage = goodView.getQRCodeImage();
        if (qrCodeImage == null) {
            return false;
        }
        return qrCodeImage.getParent() != null;
    }

    private boolean isQRCodeTipShown = false;

    /**
     * Hiding reuses the "showQRCodeTip" event name with a null payload.
     */
    public void hideQRCodeTip() {
        isQRCodeTipShown = false;
        OceanEventBus.get().post(new OceanEvent("showQRCodeTip", getContextName(), null));
    }


    /**
     * Gives the right edge and vertical middle of the view on screen. For example, a view at (100,
     * 200) sized 80x60 yields (180, 230). A null view yields (-1, -1).
     */
    public static int[] getQRCodeLocation(View qrCodeView) {
        int array[] = new int[2];
        int location[] = new int[]{-1, -1};
        if (qrCodeView != null) {
            qrCodeView.getLocationOnScreen(array);
            location[0] = array[0] + qrCodeView.getWidth();
            location[1] = array[1] + qrCodeView.getHeight() / 2;
        }
        return location;
    }

    /**
     * Cancels the show and dismiss timers but not requestRunnable, so a scheduled check still
     * runs. It then stops the scan and posts the hide event.
     */
    public void dismissAll() {
        TVLog.i(TAG, "dismissAll " + goodView);
        if (handler != null) {
            if (showRunnable != null) {
                handler.removeCallbacks(showRunnable);
            }
            showRunnable = null;
            if (dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
            dismissRunnable = null;
        }
        TVGoodQRCodeView getQRCodeView = getQRCodeView();
        if (getQRCodeView != null) {
            getQRCodeView.stopScan();
        }
        hideQRCodeTip();
    }


    private void delayDismiss() {
        if (handler != null) {
            int dismissSecond = 6;
            if (qrConfig!= null) {
                // Uses stageShowSecond with 6 as the fallback argument. For example, "10" leads to
                // a dismissAll after 10000 ms.
                dismissSecond = ViewsUtil.parseInt(qrConfig.getStageShowSecond(),6);
            }
            if (dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissAll();
                }
            };
            handler.postDelayed(dismissRunnable, dismissSecond * 1000L);
        }
    }

    // 定时开始展示引导
    private void startShowGuide() {
        if (handler == null) {
            return;
        }
        if (showRunnable != null) {
            handler.removeCallbacks(showRunnable);
        }
        // The stage-1 gap (fallback 15) applies only once guideNum reaches the stage limit
        // (fallback 3). With the fallbacks, guides 0 to 2 wait 30 s, and from guideNum 3 onward
        // they wait 15 s.
        long delaySecond = ViewsUtil.parseInt(qrConfig.getStage1GapSecond(), 15);
        if (ViewsUtil.parseInt(qrConfig.getStageMaxNum(), 3) > guideNum) {
            delaySecond = ViewsUtil.parseInt(qrConfig.getStage2GapSecond(), 30);
        }
        showRunnable = new Runnable() {
            @Override
            public void run() {
                // Counted before showAll, so the next startShowGuide already sees the new total.
                guideNum++;
                showAll();
            }
        };
        handler.postDelayed(showRunnable, delaySecond * 1000L);
    }

    /**
     * Returns null when no card is tracked. Otherwise it casts the card's data to
     * TVDetailGoodView.Data and reads its QR content.
     */
    public String getCurrentQRCode() {
        if (goodView == null) return null;
        TVDetailGoodView.Data data = (TVDetailGoodView.Data) goodView.getData();
        return data.getQrCodeContent();
    }

    /**
     * Ignores empty content. After re-rendering, a new check is scheduled, which restarts the
     * guide timer and the checker for the tracked card.
     */
    public void updateCurrentQRCode(String qrCodeContent) {
        if (goodView != null && !TextUtils.isEmpty(qrCodeContent)) {
            ViewsData data = goodView.getData();
            if (data instanceof TVDetailGoodView.Data) {
                ((TVDetailGoodView.Data) data).setQrCodeContent(qrCodeContent);
                try {
                    // Appends the last 40 characters of the code. For example, a 100-character
                    // code adds characters 60 to 99, and a shorter code is added whole. Any
                    // exception here is swallowed so that rendering still happens.
                    data.setDebugInfo(data.getDebugInfo() + "\nQRCodeInfo:" + qrCodeContent.substring(Math.max(0, qrCodeContent.length() - 40)));
                } catch (Exception e) {

                }
            }
            goodView.renderQRCode();
            checkQRCodeRequest();
        }
    }


    /**
     * Drops the pending check that checkQRCodeRequest scheduled, if any.
     */
    private void cancelQRCodeRequest() {
        if (handler != null && requestRunnable != null) {
            handler.removeCallbacks(requestRunnable);
        }
    }

    /**
     * Replaces any earlier pending check, so a burst of calls leads to only one check, one second
     * after the last call.
     */
    private void checkQRCodeRequest() {
        if (handler == null) {
            return;
        }
        cancelQRCodeRequest();
        requestRunnable = new Runnable() {
            @Override
            public void run() {
                checkQRCodeLoop();
            }
        };
        handler.postDelayed(requestRunnable, 1000L);
    }

    /**
     * Works only with a LinearLayoutManager, and acts only when the first completely visible item
     * is a TVDetailGoodView. Exceptions are printed so that a failed check does not escape the
     * handler.
     */
    private void checkQRCodeLoop() {
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int position = -1;
            View view = null;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                view = layoutManager.findViewByPosition(position);
            }
            TVLog.i(TAG, "checkGoodQRCodeStatus position:" + position);
            if (view instanceof TVDetailGoodView) {
                TVDetailGoodView itemView = (TVDetailGoodView) view;
                // When focus moves to a different card, the old card's scan and tip are dismissed
                // before goodView is switched.
                if (goodView != null && goodView != itemView) {
                    dismissAll();
                }
                goodView = itemView;
                if (!TextUtils.isEmpty(getCurrentQRCode())) {
                    startShowGuide();
                    startQRCodeRequest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 触发二维码请求结果
    private void startQRCodeRequest() {
        // Uses the same key that onPageShow, onPageHide and onPageDestroy pass to the checker.
        TVQRCodeChecker.getInstance().startChecker("HomeIndexQR", getCurrentQRCode(), new TVQRCodeChecker.OnCallback() {
            @Override
            public void onUpdate(final String qrCodeContent, final TVQRCodeResult result) {
                onQRCodeResult(result);
            }
        });
    }

    /**
     * Null results and empty codes are ignored. The code is trimmed before it is stored, and the
     * tip then uses the result's own icon and text.
     */
    private void onQRCodeResult(TVQRCodeResult result) {
        if (result == null) {
            return;
        }
        TVLog.i("TVQRCode", "qrcode:", result.getItemQRCode());
        if (TextUtils.isEmpty(result.getItemQRCode())) {
            return;
        }
        updateCurrentQRCode(result.getItemQRCode().trim());
        showQRCodeTip(result.getItemQRCodeIcon(), result.getTips());
    }

    /**
     * Names the class of the card's context, using the base context's class when that context is
     * the Application. It returns null when no card is tracked.
     */
    protected String getContextName() {
        if (goodView == null) {
            return null;
        }
        Context context = goodView.getContext();
        if (context == null) {
            return null;
        }
        if (context instanceof Application) {
            return ((Application) context).getBaseContext().getClass().getName();
        }
        return context.getClass().getName();
    }
}
