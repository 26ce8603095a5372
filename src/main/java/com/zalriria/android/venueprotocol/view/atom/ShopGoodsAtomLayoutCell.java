/*
 * Drives a focusable goods card whose controls depend on a status value. Until status is "1", a
 * click reports and asks an API whether the item has a video; a successful reply stores status 1
 * in the cell extras, refreshes the card and posts a "queryItemVideo" event. Once status is "1",
 * focusing the card reveals buy and scan buttons over an operate background, and left and right
 * keys move between them through buttonFocusState. Enter on scan swaps the goods picture for a QR
 * code, which recoverGoodPic undoes. updateStatus and configFocusLight rerun after renders, focus
 * changes and status changes to keep visibility and focus light size in step.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvimage_loader.qrcode.QRCodeBuilder;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCode;
import com.zalriria.android.tvimage_loader.qrcode.TVQRCodeTarget;
import com.zalriria.android.tvmeson.checker.TVQRCodeChecker;
import com.zalriria.android.tvmeson.checker.TVQRCodeResult;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.view.TVAImageView;
import com.zalriria.android.tvviews.atoms.view.TVATextView;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.yunos.voice.R;

public class ShopGoodsAtomLayoutCell extends AtomLayoutCell {
    private View topLeftIcon;
    private TVAImageView imageGoodPic;
    private View itemBuy;
    private View itemScan;
    public View videoPauseImg;

    /**
     * Values for buttonFocusState; updateStatus gives the matching button state 2 and the other
     * state 1.
     */
    private final int FOCUS_NONE = 0;
    private final int FOCUS_BUY = 1;
    private final int FOCUS_SCAN = 2;
    /**
     * 详情按钮状态
     */
    private int buttonFocusState = FOCUS_NONE;

    /**
     * Set by showQrCode and cleared by recoverGoodPic; it makes enter on scan a toggle and lets a
     * late bitmap be dropped once the picture is back.
     */
    private boolean isQrCodeShowing = false;

    /**
     * Action key under which requestQrCode registers with TVQRCodeChecker.
     */
    public static final String QRCODE_SCAN_ACTION = "qrcode_scan";

    public ShopGoodsAtomLayoutCell(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        // Losing focus hides both buttons and the operate background and restores the goods
        // picture, so a QR code never stays on an unfocused card.
        if (!focused) {
            if (itemBuy != null) {
                itemBuy.setVisibility(GONE);
            }
            if (itemScan != null) {
                itemScan.setVisibility(GONE);
            }

            buttonFocusState = FOCUS_NONE;
            View operateBg = contentView.findViewByName("itemOperateBg");
            if (operateBg != null) {
                operateBg.setVisibility(GONE);
            }

            recoverGoodPic();
        } else {
            // Gaining focus always starts on the scan button, not buy; a left key then moves to
            // buy.
            buttonFocusState = FOCUS_SCAN;
        }

        // Status and focus light are only refreshed here for rendered content; while the
        // placeholder shows, togglePlaceHolderView does it instead.
        if (!isShowPlaceholderView()) {
            updateStatus();
            configFocusLight();
        }
    }

    @Override
    public void onBeforeRender() {
        super.onBeforeRender();
        final TVATextView promotionLabel = (TVATextView) contentView.findViewByName("promotionLabel");
        if (promotionLabel != null) {
            // The previous watcher is kept in the view tag and removed first, so repeated renders
            // replace it instead of stacking one listener per render.
            Object tag = promotionLabel.getTag();
            if (tag instanceof TextWatcher) {
                promotionLabel.removeTextChangedListener((TextWatcher) tag);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any text change makes the label visible again, even if it was hidden before.
                    promotionLabel.setVisibility(VISIBLE);
                }
            };
            promotionLabel.addTextChangedListener(watcher);
            promotionLabel.setTag(watcher);
        }
    }

    @Override
    public void onAfterRender() {
        // Cached view references are re-read after every render, then status and focus light are
        // applied to them.
        togglePlaceHolderView(false);
        itemBuy = contentView.findViewByName("itemBuy");
        itemScan = contentView.findViewByName("itemScan");
        imageGoodPic = (TVAImageView) contentView.findViewByName("itemPic");
        videoPauseImg = contentView.findViewByName("videoPauseImg");
        topLeftIcon = contentView.findViewByName("topLeftIcon");
        updateStatus();
        configFocusLight();
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing without a bound cell, its service manager or an actionMap param.
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        JSONObject actionMap = cell.optJsonObjectParam("actionMap");
        if (actionMap == null) {
            return;
        }
        String status = getStatus();
        // With status "1" a click acts only when the buy button has focus: it opens
        // actionMap.itemDetailUrl.url if present, else the bound clickUri, each with the bound
        // action.
        if ("1".equals(status)) {
            ComponentUtUtil.utClick(cell);
            //已经有视频打开详情
            if (buttonFocusState == FOCUS_BUY && itemBuy != null) {
                //打开用户自定义商品详情 or 点击商品详情
                JSONObject itemDetailUrl = actionMap.optJSONObject("itemDetailUrl");
                if (itemDetailUrl != null) {
                    String url = itemDetailUrl.optString("url");
                    JSONObject action = cell.optJsonObjectParam("action");
                    VenueProtocolUtil.handlerClick(getContext(), url, action, this, cell);
                } else {
                    JSONObject action = cell.optJsonObjectParam("action");
                    String actionUri = cell.optStringParam("clickUri");
                    VenueProtocolUtil.handlerClick(getContext(), actionUri, action, this, cell);
                }
            }
        } else {
            // Without status "1" the click reports itemVideoReport if present, then asks the API
            // whether the item has a video.
            if (cell != null && cell.serviceManager != null) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                JSONObject reportMap = cell.optJsonObjectParam("reportMap");
                if (utHelper != null && reportMap != null && reportMap.optJSONObject("itemVideoReport") != null) {
                    ComponentUtUtil.utClick(utHelper, reportMap.optJSONObject("itemVideoReport").toString());
                }
            }
            //查询商品链接是否有视频
            requestDate(actionMap);
        }
    }

    @Override
    public void togglePlaceHolderView(boolean toggle) {
        super.togglePlaceHolderView(toggle);
        if (toggle) {
            updateStatus();
            configFocusLight();
        }
    }

    /**
     * The bound "status" param, or the status requestDate wrote into extras when the param is empty.
     */
    private String getStatus() {
        String status = cell.optStringParam("status");
        return !TextUtils.isEmpty(status) ? status : cell.extras.optString("status");
    }

    public void updateStatus() {
        if (contentView == null) {
            return;
        }
        
        String status = getStatus();

        View operateBg = contentView.findViewByName("itemOperateBg");
        // Status "1": live tag shown; buttons, picture state 1 and operate background only while
        // focused; bottom view only while unfocused.
        if ("1".equals(status)) {
            if (videoPauseImg != null) {
                videoPauseImg.setVisibility(GONE);
            }

            showLiveView(true);

            //详情按钮
            if (itemBuy != null) {
                itemBuy.setVisibility(isFocused() ? VISIBLE : GONE);
                if (isFocused()) {
                    ((ITVALife) itemBuy).onStateChanged(buttonFocusState == FOCUS_BUY ? 2 : 1);
                }
            }
            if (itemScan != null) {
                itemScan.setVisibility(isFocused() ? VISIBLE : GONE);
                if (isFocused()) {
                    ((ITVALife) itemScan).onStateChanged(buttonFocusState == FOCUS_SCAN ? 2 : 1);
                }
            }
            if (imageGoodPic != null) {
                imageGoodPic.onStateChanged(isFocused() ? 1 : 0);
            }

            if (operateBg != null) {
                operateBg.setVisibility(isFocused() ? VISIBLE : GONE);
            }

            showBottomView(!isFocused());
        } else {
            // Any other status hides the buttons, operate background and live tag; the pause image
            // shows only while focused.
            if (videoPauseImg != null) {
                videoPauseImg.setVisibility(isFocused() ? VISIBLE : GONE);
            }

            if (imageGoodPic != null) {
                imageGoodPic.onStateChanged(0);
            }

            if (itemBuy != null) {
                itemBuy.setVisibility(GONE);
            }
            if (itemScan != null) {
                itemScan.setVisibility(GONE);
            }
            if (operateBg != null) {
                operateBg.setVisibility(GONE);
            }
            showLiveView(false);
            showBottomView(!isShowPlaceholderView());
        }

        // Lifts the card by half the operate background height while it is visible, e.g. a 120 px
        // background gives translationY -60; otherwise 0 puts it back.
        if (operateBg != null) {
            setTranslationY(-1 * (operateBg.getVisibility() == VISIBLE ? (getViewHeight(operateBg) / 2) : 0));
        }
    }

    private int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        // Before layout getHeight is 0, so the layout params height is used; MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) end as 0 through Math.max.
        int height = view.getHeight();
        if (height <= 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                height = lp.height;
            }
        }
        return Math.max(height, 0);
    }

    /**
     * Sizes the focus light: full cell size for the placeholder, cell width with height -1 while
     * the operate background is visible, else cardBg's measured height.
     */
    protected void configFocusLight() {
        View cardBg = contentView.findViewByName("cardBg");
        final View operateBg = contentView.findViewByName("itemOperateBg");
        if (cardBg != null && operateBg != null) {
            final FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
            if (focusLightHelper == null) {
                return;
            }

            boolean isForPlaceHolder = isShowPlaceholderView();
            final int[] cellSize = getCellSize();
            if (isForPlaceHolder) {
                focusLightHelper.setFixSize(cellSize[0], cellSize[1]);
            } else if (operateBg.getVisibility() == VISIBLE) {
                focusLightHelper.setFixSize(cellSize[0], -1);
            } else {
                // cardBg's height is read in a posted runnable so it is taken later, after layout
                // already queued on the view.
                cardBg.post(new Runnable() {
                    @Override
                    public void run() {
                        focusLightHelper.setFixSize(cellSize[0], cardBg.getHeight());
                    }
                });
            }
        }
    }

    protected void showBottomView(boolean isHiding) {
        if (contentView == null) {
            return;
        }

        View imgHolderBg = contentView.findViewByName("cardBg");
        if (imgHolderBg instanceof ITVALife) {
            ((ITVALife) imgHolderBg).onStateChanged(!isHiding && isFocused() ? 1 : 0);
        }
    }

    /**
     * All three live tag views share one visibility.
     */
    private void showLiveView(boolean isShowLive) {
        if (contentView == null) {
            return;
        }

        View mLiveTagBg = contentView.findViewByName("liveTagBg");
        View mLiveTagAnim = contentView.findViewByName("liveTagAnim");
        View mLiveTagTxt = contentView.findViewByName("liveTagTxt");
        if (mLiveTagBg != null) {
            mLiveTagBg.setVisibility(isShowLive ? VISIBLE : GONE);
        }
        if (mLiveTagAnim != null) {
            mLiveTagAnim.setVisibility(isShowLive ? VISIBLE : GONE);
        }
        if (mLiveTagTxt != null) {
            mLiveTagTxt.setVisibility(isShowLive ? VISIBLE : GONE);
        }
    }

    /**
     * Sends the itemCardClickApi call with its api, version and params given as a JSON string,
     * empty meaning no params; nothing is sent without the request helper or that config.
     */
    private void requestDate(JSONObject actionMap) {
        MtopRequestHelper mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
        if (mtopRequestHelper == null) {
            return;
        }
        JSONObject itemCardClickApi = actionMap.optJSONObject("itemCardClickApi");
        if (itemCardClickApi == null) {
            return;
        }
        String api = itemCardClickApi.optString("api");
        String version = itemCardClickApi.optString("version");
        String params = itemCardClickApi.optString("params");
        try {
            mtopRequestHelper.mtopRequest(api, version, VenueProtocolUtil.JSONtoMap(!TextUtils.isEmpty(params) ? new JSONObject(params) : null), new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public void onSuccess(int i, JSONObject data) {
                    try {
                        // Status goes into extras, where getStatus falls back when the bound param
                        // is empty; the refresh then shows the buttons if the card is focused.
                        cell.extras.put("status", 1);
                        updateStatus();
                        configFocusLight();
                        // The event carries the reply data plus the bound videoPromotionTag,
                        // labelled with getContextName().
                        data.put("videoPromotionTag", cell.optJsonObjectParam("videoPromotionTag"));
                        OceanEventBus.get().post(new OceanEvent("queryItemVideo", getContextName(), data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onError(int i, String message, String action) {
                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and dropped, leaving
            // status unchanged.
            e.printStackTrace();
        }
    }

    protected String getContextName() {
        if (getContext() == null) {
            return null;
        }
        // For an Application context the base context's class name is returned instead of the
        // Application's.
        if (getContext() instanceof Application) {
            return ((Application) getContext()).getBaseContext().getClass().getName();
        } else {
            return getContext().getClass().getName();
        }
    }

    @Override
    public int[] getCellSize() {
        final int[] cellSize = super.getCellSize();
        // When the base size has no height, it falls back by atom type: 202 dp for the big
        // variant, 129 dp for the small one, else 362 dp.
        if (cellSize[1] <= 0) {
            String atomType = getAtomType();
            if ("ten_discount_horizontal_big".equals(atomType)) {
                cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_202);
            } else if ("ten_discount_horizontal_small".equals(atomType)) {
                cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_129);
            } else {
                cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_362);
            }
        }
        return cellSize;
    }

    @Override
    protected float defaultScale() {
        return 1.04f;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled only on key down while focused and with both buttons visible, which needs status
        // "1"; every other event goes to super.
        if (hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN && itemBuy != null && itemScan != null && itemScan.getVisibility() == VISIBLE && itemBuy.getVisibility() == VISIBLE) {
            if (buttonFocusState == FOCUS_BUY && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //切换扫描二维码到button
                focusScanButton();
                return true;
            }

            // recoverGoodPic runs first so moving to buy also takes down any QR code.
            if (buttonFocusState == FOCUS_SCAN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                //切换二维码到购买
                recoverGoodPic();
                focusBuyButton();
                return true;
            }

            //扫描二维码
            if (buttonFocusState == FOCUS_SCAN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // Enter or center on scan is consumed here; on buy it falls through to super.
                requestQrCode();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Changes only button state and visuals; a showing QR code stays.
     */
    private void focusScanButton() {
        buttonFocusState = FOCUS_SCAN;
        if (itemBuy instanceof ITVALife) {
            ((ITVALife) itemBuy).onStateChanged(1);
        }
        if (itemScan instanceof ITVALife) {
            ((ITVALife) itemScan).onStateChanged(2);
        }
    }

    private void focusBuyButton() {
        buttonFocusState = FOCUS_BUY;
        if (itemBuy instanceof ITVALife) {
            ((ITVALife) itemBuy).onStateChanged(2);
        }
        if (itemScan instanceof ITVALife) {
            ((ITVALife) itemScan).onStateChanged(1);
        }
    }

    /**
     * Works as a toggle: with no qrCodeContent, or a code already showing, it restores the picture
     * instead. Otherwise it registers with the checker, reports qrReport and shows the default
     * code from structData at once.
     */
    private void requestQrCode() {
        if (structData == null) {
            return;
        }
        String qrCodeContent = structData.optString("qrCodeContent");
        String qrCodeIcon = structData.optString("qrCodeIcon");
        if (TextUtils.isEmpty(qrCodeContent) || isQrCodeShowing) {
            recoverGoodPic();
            return;
        }

        // A later checker update carrying its own code replaces the shown one; null results or
        // empty codes are ignored.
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

        if (cell != null && cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            JSONObject reportMap = cell.optJsonObjectParam("reportMap");
            if (utHelper != null && reportMap != null && reportMap.optJSONObject("qrReport") != null) {
                ComponentUtUtil.utClick(utHelper, reportMap.optJSONObject("qrReport").toString());
            }
        }

        showQrCode(qrCodeContent, qrCodeIcon, true);
    }

    private void showQrCode(String commCode, String icon, boolean isDefCode) {
        isQrCodeShowing = true;
        // A 185 dp square code with a 37 dp icon, white background, 6 dp margin and 8 dp corner
        // radius.
        QRCodeBuilder builder = QRCodeBuilder.with(commCode, ViewsUtil.getDimen(R.dimen.values_dp_185), ViewsUtil.getDimen(R.dimen.values_dp_185))
                .icon(icon)
                .setIconSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_37), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_37))
                .errorCorrectionLevel(3)
                .setBackgroundColor(0xffffffff)
                .margin(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6))
                .radii(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8));
        TVQRCode.showQRCode(builder, new TVQRCodeTarget() {
            @Override
            public void onResourceReady(Bitmap b) {
                super.onResourceReady(b);
                // A bitmap arriving after focus loss or after the picture was restored is dropped,
                // so a late result can't cover the restored picture.
                if (!isFocused() || !isQrCodeShowing || imageGoodPic == null) {
                    return;
                }
                imageGoodPic.onClear();
                imageGoodPic.setImageBitmap(b);
            }
        });

        // Live tag and top left icon are hidden while the code covers the picture; recoverGoodPic
        // shows them again.
        showLiveView(false);
        if (topLeftIcon != null) {
            topLeftIcon.setVisibility(GONE);
        }
    }

    private void recoverGoodPic() {
        // Does nothing unless a QR code is showing; re-renders the picture from the image view's
        // current state attributes.
        if (imageGoodPic != null && isQrCodeShowing) {
            TVAState<TVAAttr> state = imageGoodPic.getData();
            if (state != null) {
                TVAAttr attr = state.getCurrentData();
                imageGoodPic.renderSelfAttr(attr);
            }

            isQrCodeShowing = false;
            String status = getStatus();
            // The live tag only comes back when status is "1".
            if ("1".equals(status)) {
                showLiveView(true);
            }
            if (topLeftIcon != null) {
                topLeftIcon.setVisibility(VISIBLE);
            }
        }

    }
}
