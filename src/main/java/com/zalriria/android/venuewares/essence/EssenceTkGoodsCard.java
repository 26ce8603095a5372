/*
 * Provides a clickable, focusable goods card whose content view is inflated once and added as a
 * child; its title, logo, background, price, description, button and placeholder views are then
 * looked up. Subclasses can override needDelayInit to skip inflation in the constructor and call
 * initialize later. They can swap the layout through inflateContent or add focus styling in
 * initFocusStyle. showPlaceHolder and renderView switch between the placeholder and the full
 * content through visibility.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.yunos.voice.R;

public class EssenceTkGoodsCard extends BaseFocusFrame {

    protected View contentView;
    protected View placeHolder;
    protected TextView tvTitle;
    protected ImageView ivLogo;
    protected TextView tvTypeTitle;
    protected TextView tvPrice;
    protected TextView tvDesc;
    protected TextView btn;
    protected ImageView ivBg;


    public EssenceTkGoodsCard(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
        // When needDelayInit returns true, contentView and every view field stay null until
        // initialize is called.
        if(!needDelayInit()){
            initialize(LayoutInflater.from(context));
        }
    }

    protected   boolean needDelayInit(){
        return false;
    }

    /**
     * 对象初始化入口
     * */
    protected void initialize(LayoutInflater inflater) {
        // Only the first call inflates, adds the content and runs the lookups; later calls see a
        // non-null contentView and do nothing.
        if (contentView == null) {
            contentView = inflateContent(inflater);
            addView(contentView);
            findViews();// 查找所有的控件
            initFocusStyle();
        }
    }

    /**
     *
     * 对象加载入口
     * */
    protected View inflateContent(LayoutInflater inflater) {
        // Inflated without attaching, so initialize adds it itself; passing this as parent still
        // gives it matching layout params.
        return inflater.inflate(R.layout.venuewares_cell_tkgoods, this, false);
    }

    protected void findViews() {
        // The title id comes from androidx.media's R class, so the layout's title view must carry
        // that same id.
        tvTitle = (TextView) findViewById(androidx.media.R.id.title);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivBg = (ImageView) findViewById(R.id.iv_coupon_bg);
        tvTypeTitle = (TextView) findViewById(R.id.tv_type_title);
        tvPrice = (TextView) findViewById(R.id.price);
        tvDesc = (TextView) findViewById(R.id.promtext);
        btn = (TextView) findViewById(R.id.btn);
        placeHolder = findViewById(R.id.v_placeholder);
    }

    protected void initFocusStyle(){

    }


    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

    private void setViewVisibility(View view, int visibility) {
        // Views that findViews could not find stay null and are skipped.
        if (view == null)
            return;

        view.setVisibility(visibility);
    }

    protected void showPlaceHolder() {
        setViewVisibility(placeHolder, View.VISIBLE);
        setViewVisibility(tvTitle, View.GONE);
        setViewVisibility(ivLogo, View.GONE);
        setViewVisibility(tvTypeTitle, View.GONE);
        setViewVisibility(tvPrice, View.GONE);
        setViewVisibility(tvDesc, View.GONE);
        setViewVisibility(btn, View.GONE);
        setViewVisibility(ivBg, View.GONE);
    }

    protected void renderView() {
        setViewVisibility(placeHolder, View.GONE);
        setViewVisibility(tvTitle, View.VISIBLE);
        setViewVisibility(ivLogo, View.VISIBLE);
        setViewVisibility(tvTypeTitle, View.VISIBLE);
        setViewVisibility(tvPrice, View.VISIBLE);
        setViewVisibility(tvDesc, View.VISIBLE);
        setViewVisibility(btn, View.VISIBLE);
        setViewVisibility(ivBg, View.VISIBLE);
        // Leaves the now-visible background view with no drawable until one is set.
        ivBg.setImageDrawable(null);
    }

    public View getPlaceholder() {
        return placeHolder;
    }

}
