/*
 * Wraps the buy, add-to-cart and QR-code buttons of DetailActivity's layout, which are looked up
 * once in the constructor. The page then attaches click handlers and sets text and visibility as
 * the item's state changes. Every method checks its view for null, so if the activity is gone or
 * the layout lacks a button, the calls do nothing.
 */
package com.yunos.tvtaobao.activity.detail.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.DetailActivity;

import java.lang.ref.WeakReference;

/** The old detail page's buy block: buy (or flash-sale reminder), add to cart, and buy by QR code. */
public class DetailBuyView {

    private TextView mBuyButton;
    private View mAddCartButton;
    private View mScanQrCodeButton;

    public DetailBuyView(WeakReference<DetailActivity> activityRef) {
        // The buttons must already be in the activity's content when this runs. Only the views are
        // kept, not the activity.
        DetailActivity activity = activityRef.get();
        if (activity != null) {
            mBuyButton = (TextView) activity.findViewById(R.id.detail_buy);
            mAddCartButton = activity.findViewById(R.id.detail_add_cart);
            mScanQrCodeButton = activity.findViewById(R.id.detail_scan_qrcode);
        }
    }

    public void setBuyButtonListener(View.OnClickListener l) {
        if (mBuyButton != null) {
            mBuyButton.setOnClickListener(l);
        }
    }

    public void setAddCartButtonListener(View.OnClickListener l) {
        if (mAddCartButton != null) {
            mAddCartButton.setOnClickListener(l);
        }
    }

    public void setScanQrCodetButtonListener(View.OnClickListener l) {
        if (mScanQrCodeButton != null) {
            mScanQrCodeButton.setOnClickListener(l);
        }
    }

    /** The buy button's text (kept when empty); an item that can't be bought shows it dimmed. */
    public void setGoodsBuyButton(String text, boolean buySupport) {
        if (mBuyButton != null) {
            if (!TextUtils.isEmpty(text)) {
                mBuyButton.setText(text);
            }
            // Half alpha changes only how the button looks; the listener set on it stays in place.
            mBuyButton.setAlpha(buySupport ? 1f : 0.5f);
        }
    }

    public void setBuyButtonVisibilityState(int visibility) {
        if (mBuyButton != null) {
            mBuyButton.setVisibility(visibility);
        }
    }

    public void setRemindContent(String text) {
        if (mBuyButton != null) {
            // Unlike setGoodsBuyButton, this sets the text even when it is empty.
            mBuyButton.setText(text);
        }
    }

    /**
     * Takes View visibility constants such as View.VISIBLE or View.GONE, one for each button.
     */
    public void setButtonVisibilityState(int addCartVisibility, int scanQrCodeVisibility) {
        if (mAddCartButton != null) {
            mAddCartButton.setVisibility(addCartVisibility);
        }
        if (mScanQrCodeButton != null) {
            mScanQrCodeButton.setVisibility(scanQrCodeVisibility);
        }
    }
}
