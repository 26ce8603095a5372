/*
 * Full-screen dialog that shows a promotion image over a colored mask, both taken from the
 * CartStyleBean's activityInfo. setStyleBean must be called before the dialog is first shown,
 * because onCreate reads it once. Attaching the dialog to a window sends an exposure event. The
 * center or enter key sends a click event and dismisses the dialog, and every key event is also
 * handed to SoundPoolUtil before normal dispatch.
 */
package com.zalriria.android.cart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.yunos.voice.R;

public class CartPromotionDialog extends Dialog {

    private CartStyleBean styleBean;
    private View rootView;
    private ImageView contentView;

    public CartPromotionDialog(Context context) {
        super(context, R.style.ui3wares_dialogD);
        setContentView(rca.rc.zalriria.R.layout.tvcart_common_promotiondialog);
        // getWindow can be null here, so the full-screen layout is applied only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setStyleBean(CartStyleBean styleBean) {
        this.styleBean = styleBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // styleBean is read only at this point, so calling setStyleBean after the dialog is
        // created changes nothing on screen.
        rootView = findViewById(R.id.root);
        contentView = (ImageView) findViewById(R.id.image);
        // Without a style bean or activityInfo, the dialog shows its bare layout.
        if (styleBean != null && styleBean.activityInfo != null) {
            String promotionUrl = styleBean.activityInfo.promotionUrl;
            String maskColor = styleBean.activityInfo.maskColor;
            // Color.parseColor throws on a null or malformed maskColor. The image is still loaded
            // in that case.
            try {
                rootView.setBackgroundColor(Color.parseColor(maskColor));
            } catch (Throwable throwable) {
            }
            try {
                // Image loading errors are swallowed, leaving the mask visible with no image.
                TVImage.show(TVImage.Builder.withString(getContext(), promotionUrl), contentView);
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TVTracker.onExpose()
                .withArgs1("expose_pop_campaign")
                .withData("spm", "a2o0j.11561458.campaign.0")
                .send();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            TVTracker.onClick().withArgs1("click_bnt_close_campaign").withData("spm", "a2o0j.11561458.campaign.close").send();
            dismiss();
        }
        // The key still goes to default handling after the dialog is dismissed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
