/*
 * Runs one focusable product card with a buy button and a scan button, drawn as a layout cell from
 * structData and cell parameters. When focused, the card scales up, shows both buttons and an
 * overlay background, and starts with scan selected. Left and right keys switch between the
 * buttons. Confirm on buy opens the click target. Confirm on scan turns the product picture into a
 * QR code and keeps it current through a checker; confirming again, moving to buy or losing focus
 * puts the picture back and stops the checker.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalriria.android.tvimage_loader.qrcode.QRCodeBuilder;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCode;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCodeTarget;
import com.zalriria.android.tvmeson.checker.TVQRCodeChecker;
import com.zalriria.android.tvmeson.checker.TVQRCodeResult;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.view.TVAHProgressView;
import com.zalriria.android.tvviews.atoms.view.TVAImageView;
import com.zalriria.android.tvviews.atoms.view.TVATextView;
import com.zalriria.android.tvviews.focus.FocusShadowOnlyHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.yunos.voice.R;

/**
 * 十元专场商品item
 */
public class TenDiscountGoodAtomLayoutCell extends AtomLayoutCell implements FocusContainer {

    public TenDiscountGoodAtomLayoutCell(Context context) {
        super(context);
        // 重要！！！处理变形效果被遮挡问题，ViewGroup的clipChildren属性设置为false，达到溢出父容器的效果。
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    /**
     * Button-selection values kept in buttonFocusState: none while unfocused, otherwise whichever
     * of buy or scan is selected.
     */
    private final int FOCUS_NONE = 0;
    private final int FOCUS_BUY = 1;
    private final int FOCUS_SCAN = 2;
    protected int buttonFocusState = FOCUS_NONE;

    protected TVATextView itemBuy;
    protected TVATextView itemScan;
    protected TVAImageView imageGoodPic;
    protected TVAImageView imgOperateBg;
    protected TVAHProgressView promotionProgress;

    /**
     * Set as soon as a QR code is requested, before its bitmap arrives, so a repeat confirm on
     * scan restores the picture instead of requesting another code.
     */
    protected boolean isQrCodeShowing = false;
    /**
     * Key shared by startChecker and stopChecker, so only one checker for this action runs at a
     * time.
     */
    public static final String QRCODE_SCAN_ACTION = "qrcode_scan";

    /**
     * Claims right while buy is selected and left while scan is selected, the same keys
     * dispatchKeyEvent consumes, so the container does not move focus off the card; all other keys
     * are left to it.
     */
    @Override
    public boolean handlesEvent(KeyEvent event) {
        if (buttonFocusState == FOCUS_BUY && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else if (buttonFocusState == FOCUS_SCAN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return false;
    }

    @Override
    protected String getFocusScene() {
        return "shadow";
    }

    @Override
    protected float defaultScale() {
        // The card grows by 4% when focused.
        return 1.04f;
    }

    @Override
    protected void focusChanged() {
        // Scales to focusScale and shifts the card by 20dp; unFocusChanged undoes both.
        VMUtil.startScaleTranslate(this, focusScale, ViewsUtil.getDimen(R.dimen.values_dp_f20));
    }

    @Override
    protected void unFocusChanged() {
        VMUtil.startScaleTranslate(this, unFocusScale, 0);
    }

    /**
     * Placeholder cards skip this, since their buttons are not bound. Losing focus must restore
     * the picture, or a QR code would stay in the picture slot and its checker would keep running.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (!isShowPlaceholderView()) {
            buttonFocusState = hasFocus ? FOCUS_SCAN : FOCUS_NONE;
            updateStatus(hasFocus);
            if (!hasFocus) {
                recoverGoodPic();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events while the card holds focus are handled here, so key-up and other
        // events fall through to the parent.
        if (hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (buttonFocusState == FOCUS_BUY && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focusScanButton();
                return true;
            } else if (buttonFocusState == FOCUS_SCAN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Leaving scan first restores the picture and stops the checker, then moves the
                // selection to buy.
                recoverGoodPic();
                focusBuyButton();
                return true;
            } else if (buttonFocusState == FOCUS_SCAN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                requestQrCode();
                return true;
            } else if (buttonFocusState == FOCUS_BUY && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                jumpToDetail();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int[] getCellSize() {
        // Only the second entry is replaced: 149dp for the "ten_discount_horizontal" atom type,
        // 344dp for every other type.
        int[] cellSize = super.getCellSize();
        if ("ten_discount_horizontal".equals(getAtomType())) {
            cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_149);
        } else {
            cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_344);
        }
        return cellSize;
    }

    @Override
    public void onAfterRender() {
        // The buttons and overlay start hidden, then updateStatus shows them again if the card
        // already holds focus when it is rendered.
        togglePlaceHolderView(false);

        itemBuy = (TVATextView) contentView.findViewByName("itemBuy");
        itemScan = (TVATextView) contentView.findViewByName("itemScan");
        imageGoodPic = (TVAImageView) contentView.findViewByName("itemPic");
        imgOperateBg = (TVAImageView) contentView.findViewByName("itemOperateBg");
        promotionProgress = (TVAHProgressView) contentView.findViewByName("itemProgress");

        if (imgOperateBg != null) {
            imgOperateBg.setVisibility(GONE);
        }
        if (itemScan != null) {
            itemScan.setVisibility(GONE);
        }
        if (itemBuy != null) {
            itemBuy.setVisibility(GONE);
        }

        updateProgress();
        updateStatus(isFocused());
    }

    @Override
    protected void initialize() {
        super.initialize();
        // bottomOffset is a 1920-based dp value read from structData. It is converted to pixels,
        // scaled by styleScale and rounded. Zero or a missing key leaves the helper's default
        // alone.
        int bottomOffset = 0;
        if(structData != null){
            bottomOffset = structData.optInt("bottomOffset", 0);
        }
        FocusShadowOnlyHelper focusShadowOnlyHelper = this.getFocusLightHelper(FocusShadowOnlyHelper.class);
        if (null != focusShadowOnlyHelper) {
            // The stroke width and corner radius of the focus shadow are scaled by styleScale and
            // rounded to whole pixels.
            focusShadowOnlyHelper.setStrokeWidth((int) Math.round(ViewsUtil.getDimen(R.dimen.values_dp_2_5) * styleScale));
            focusShadowOnlyHelper.setRadius((int) Math.round(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8) * styleScale));
            if (bottomOffset != 0) {
                focusShadowOnlyHelper.setBottomOffset((int) Math.round(ViewsUtil.dpTpx1920(getContext(), bottomOffset) * styleScale));
            }
        }
    }

    /**
     * Shows or hides the buttons and overlay. When shown, it resets the selection to scan and
     * passes state 1 to the picture; when hidden, it passes state 0.
     */
    protected void updateStatus(boolean selected) {
        if (isShowPlaceholderView()) {
            return;
        }
        if (selected) {
            focusScanButton();
            if (itemBuy != null) {
                itemBuy.setVisibility(VISIBLE);
            }
            if (itemScan != null) {
                itemScan.setVisibility(VISIBLE);
            }
            if (imgOperateBg != null) {
                imgOperateBg.setVisibility(VISIBLE);
            }
            if (imageGoodPic != null) {
                imageGoodPic.onStateChanged(1);
            }
        } else {
            if (itemBuy != null) {
                itemBuy.setVisibility(GONE);
            }
            if (itemScan != null) {
                itemScan.setVisibility(GONE);
            }
            if (imgOperateBg != null) {
                imgOperateBg.setVisibility(GONE);
            }
            if (imageGoodPic != null) {
                imageGoodPic.onStateChanged(0);
            }
        }
    }

    /**
     * The selected button gets state 2 and the other gets state 1; focusBuyButton swaps these
     * values.
     */
    private void focusScanButton() {
        buttonFocusState = FOCUS_SCAN;
        if (itemBuy != null) {
            itemBuy.onStateChanged(1);
        }
        if (itemScan != null) {
            itemScan.onStateChanged(2);
        }
    }

    private void focusBuyButton() {
        buttonFocusState = FOCUS_BUY;
        if (itemBuy != null) {
            itemBuy.onStateChanged(2);
        }
        if (itemScan != null) {
            itemScan.onStateChanged(1);
        }
    }

    private void updateProgress() {
        // Only the exact string "100" replaces the progress text with the sold-out label; any
        // other value keeps the progress text as rendered.
        if (structData != null && promotionProgress != null && "100".equals(structData.optString("promotionProgress"))) {
            promotionProgress.updateText("已抢完");
        }
    }

    private void jumpToDetail() {
        // clickUri defaults to an empty string. The action comes from the cell parameters, and a
        // click report is sent after the click is handled.
        if (cell == null || structData == null){
            return;
        }
        String clickUri = structData.optString("clickUri", "");
        JSONObject action = cell.optJsonObjectParam("action");
        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        ComponentUtUtil.utClick(cell);
    }

    private void requestQrCode() {
        if (structData == null) {
            return;
        }
        final String qrCodeContent = structData.optString("qrCodeContent");
        final String qrCodeIcon = structData.optString("qrCodeIcon");
        // Acts as a toggle: an empty qrCodeContent, or a code already showing, leads to
        // recoverGoodPic instead.
        if (!TextUtils.isEmpty(qrCodeContent) && !isQrCodeShowing) {
            // The checker reports newer codes for the same content. Each non-empty code is redrawn
            // with isInit false, so the exposure report is sent only for the first code.
            TVQRCodeChecker.getInstance().startChecker(QRCODE_SCAN_ACTION, qrCodeContent, new TVQRCodeChecker.OnCallback() {
                @Override
                public void onUpdate(String action, TVQRCodeResult result) {
                    if (result == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(result.getItemQRCode())) {
                        showQrCode(result.getItemQRCode(), result.getItemQRCodeIcon(), false);
                    }
                }
            });
            // A click report is sent only when the service, reportMap and its ext object are all
            // present.
            if (cell != null && cell.serviceManager != null) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                JSONObject reportMap = cell.optJsonObjectParam("reportMap");
                if (utHelper != null && reportMap != null) {
                    JSONObject ext = reportMap.optJSONObject("ext");
                    if (ext != null) {
                        ComponentUtUtil.utClick(utHelper, ext.toString());
                    }
                }
            }
            // Draws the initial code from structData at once, without waiting for the checker.
            showQrCode(qrCodeContent, qrCodeIcon, true);
        } else {
            recoverGoodPic();
        }
    }

    private void showQrCode(String qrCodeContent, String qrCodeIcon, final boolean isInit) {
        isQrCodeShowing = true;
        // The code is 185dp square with a 37dp centre icon, error correction level 3, a white
        // background, a 6dp margin and 8dp rounded corners.
        QRCodeBuilder builder = QRCodeBuilder.with(qrCodeContent, ViewsUtil.getDimen(R.dimen.values_dp_185), ViewsUtil.getDimen(R.dimen.values_dp_185))
                .icon(qrCodeIcon)
                .setIconSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_37), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_37))
                .errorCorrectionLevel(3)
                .setBackgroundColor(Color.WHITE)
                .margin(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6)).radii(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8));
        TVQRCode.showQRCode(builder, new TVQRCodeTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                super.onResourceReady(bitmap);
                // The bitmap is applied only if the cell is still focused and the QR code is still
                // meant to show, so a late result can't cover a restored picture.
                if (isFocused() && isQrCodeShowing && imageGoodPic != null) {
                    imageGoodPic.onClear();
                    imageGoodPic.setImageBitmap(bitmap);
                }
                // Only the first draw, from requestQrCode, sends an exposure report, and it is
                // sent even when the bitmap was not applied.
                if (isInit && cell != null && cell.serviceManager != null) {
                    UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                    JSONObject reportMap = cell.optJsonObjectParam("reportMap");
                    if (utHelper != null && reportMap != null) {
                        JSONObject ext = reportMap.optJSONObject("ext");
                        if (ext != null) {
                            ComponentUtUtil.utExpose(utHelper, ext.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless a QR code is showing, so it can be called on every blur or left key
     * without stopping the checker twice.
     */
    private void recoverGoodPic() {
        if (imageGoodPic != null && isQrCodeShowing) {
            TVAState<TVAAttr> tvaData = imageGoodPic.getData();
            if (tvaData != null) {
                // Rendering the image's current attributes again brings back the product picture
                // that the QR bitmap replaced.
                imageGoodPic.renderSelfAttr(tvaData.getCurrentData());
            }
            // The flag is cleared before the checker stops, so a bitmap still in flight fails the
            // isQrCodeShowing check in onResourceReady.
            isQrCodeShowing = false;
            TVQRCodeChecker.getInstance().stopChecker(QRCODE_SCAN_ACTION);
        }
    }

}
