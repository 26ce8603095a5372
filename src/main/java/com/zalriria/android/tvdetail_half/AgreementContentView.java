/*
 * Shows two agreement texts in a TV half-screen panel and switches between them as focus moves
 * across two title views. onCreateView binds the views, installs a focus intercept, focuses the
 * first title and starts a request whose JSON reply fills four strings, a subtitle and an HTML
 * body for each title. The reply callback and onFocusChange share those strings. The callback
 * renders the pair that matches the focused title when data arrives, and later focus changes
 * render from the stored strings, so the reply and the first focus change may arrive in either
 * order.
 */
package com.zalriria.android.tvdetail_half;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.agreement.view.FocusAnimLayout;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.ViewUtils;
import com.zalriria.android.tvimage_loader.TVImageTarget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rca.rc.zalriria.R;

public class AgreementContentView extends ContentView implements View.OnFocusChangeListener {

    private TextView title1;
    private TextView title2;
    private TextView subTitle;
    private TextView content;
    private ScrollView scrollView;
    private ImageView bgView;

    private FocusAnimLayout containerLayout;

    /**
     * Sets the inherited mContext directly on the new instance; the image loader call in
     * loadOrderBg reads it.
     */
    public static AgreementContentView newInstance(Context mContext) {
        AgreementContentView fragment = new AgreementContentView();
        fragment.mContext = mContext;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvdetail_half_fragemnt_agreement, container, false);

        containerLayout = (FocusAnimLayout) view.findViewById(com.yunos.voice.R.id.container);
        // Runs for focus searches inside the container. Returning a view pins focus there;
        // returning null leaves the search to the layout.
        containerLayout.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View focusYou, int direction) {
                if (focusYou == title1 || focusYou == title2) {
                    // At the outer edges (left from title1, right from title2) focus stays put and
                    // the title shakes instead of leaving the pair.
                    if ((direction == View.FOCUS_LEFT && focusYou == title1) || (direction == View.FOCUS_RIGHT && focusYou == title2)) {
                        ViewUtils.shakeAnimator(focusYou, direction);
                        return focusYou;
                    } else if (direction == View.FOCUS_DOWN) {
                        // Up and down from either title scroll the body by 300 px and still return
                        // null, so the key both scrolls the text and continues the normal search.
                        scrollView.smoothScrollBy(0, 300);
                    } else if (direction == View.FOCUS_UP) {
                        scrollView.smoothScrollBy(0, -300);
                    }

                }
                return null;
            }
        });

        title1 = (TextView) view.findViewById(com.yunos.voice.R.id.title1);
        title2 = (TextView) view.findViewById(com.yunos.voice.R.id.title2);
        subTitle = (TextView) view.findViewById(com.yunos.voice.R.id.subtitle);
        bgView = (ImageView) view.findViewById(com.yunos.voice.R.id.bgview);
        content = (TextView) view.findViewById(com.yunos.voice.R.id.content);
        scrollView = (ScrollView) view.findViewById(com.yunos.voice.R.id.scrollview);
        // Disables the over-scroll glow, so scrolling past either end shows nothing.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The listeners are attached before requestFocus, so title1 gaining focus here goes
        // through onFocusChange, which clears the texts while the strings are still null.
        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);
        title1.requestFocus();
        // Starts only after every view is bound, because the reply callback writes to subTitle and
        // content.
        getAgreements();
        return loadViewWithAnimation(view);
    }
    @Override
     public void onResume() {
        super.onResume();
    }

    private void initBg() {
    }

    /**
     * These stay null until a reply is parsed; onFocusChange turns null into empty text instead of
     * rendering it.
     */
    private String content1 = null;
    private String content2 = null;
    private String subtitle1;
    private String subtitle2;

    /**
     * Does nothing when no request delegate is configured. The request carries an empty parameter
     * map, and the onError callback ignores failures, so the panel keeps whatever text it already
     * shows.
     */
    private void getAgreements() {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0", param, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                // An empty reply returns before any field changes.
                if (TextUtils.isEmpty(data)) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    JSONObject userObject = jsonData.optJSONObject("userAgreement");
                    JSONObject privacyObject = jsonData.optJSONObject("privacyPolicy");
                    content1 = userObject.optString("content");
                    content2 = privacyObject.optString("content");
                    subtitle1 = userObject.optString("title");
                    subtitle2 = privacyObject.optString("title");
                    // Renders the first pair only if title1 holds focus and otherwise the second
                    // pair, so the privacy texts show whenever focus is anywhere but title1.
                    if (title1.hasFocus()) {
                        subTitle.setText(subtitle1);
                        content.setText(Html.fromHtml(content1));
                    } else {
                        subTitle.setText(subtitle2);
                        content.setText(Html.fromHtml(content2));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int code, String message, String error) {
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains act; losing focus keeps the current texts until the other title gains
        // it.
        if (hasFocus) {
            if (title1 == v) {
                if (content1 != null) {
                    content.setText(Html.fromHtml(content1));
                } else {
                    content.setText(null);
                }
                if (subtitle1 != null) {
                    subTitle.setText(subtitle1);
                }else {
                    subTitle.setText(null);
                }
                // Each switch scrolls back to the top so the new text starts at its first line.
                scrollView.scrollTo(0, 0);
            } else if (title2 == v) {
                if (content2 != null) {
                    content.setText(Html.fromHtml(content2));
                } else {
                    content.setText(null);
                }
                if (subtitle2 != null) {
                    subTitle.setText(subtitle2);
                }else {
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0, 0);
            }

        }

    }

    @Override
    public void destroyView() {

    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy";
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds to the map from the superclass, so its entries are kept unless a key here
        // overwrites them.
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.24328908");
        properties.put("ScreenStatus", "1");
        return properties;
    }

    /**
     * Acts only when the view's drawable or background is a LayerDrawable. It swaps the downloaded
     * bitmap into the layer with id garvotra_net_bg and leaves the other layers untouched.
     */
    private void loadOrderBg(View parent) {
        try {
            Drawable mDrawable = null;
            if (parent instanceof ImageView) {
                mDrawable = ((ImageView) parent).getDrawable();
            } else {
                mDrawable = parent.getBackground();
            }
            if (mDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) mDrawable;
                // The layer drawable is captured by the callback, so the layer swap happens when
                // the bitmap is ready, which may be after this method has returned.
                MImageLoader.getInstance().displayImage(mContext, "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png", new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        try {
                            layerDrawable.setDrawableByLayerId(com.yunos.voice.R.id.garvotra_net_bg, resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
