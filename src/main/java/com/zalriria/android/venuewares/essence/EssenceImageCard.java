/*
 * Shows a poster card holding a single image, clickable and focusable. The constructor inflates
 * the layout unless needDelayInit returns true; initialize inflates only once, binds the root and
 * image views, then sets the focus light's shape and radius from focusFrameStyle. setSizeStyle
 * fixes the image's aspect ratio through its ConstraintLayout parameters, so the image must be
 * bound before it is called. Focus changes go to a dispatcher, and focusable-view reports for
 * which VMUtil.isBinA holds pass on only for the card itself.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

/**
 * 海报卡片
 */
public class EssenceImageCard extends BaseFocusFrame{

    public enum FocusFrameStyle{
        round,rect
    }

    public enum SizeStyle{
        radio1128x232,
        radio552x232,
        radio296x160
    }
    /**
     * Read once, in initFocusStyle during initialize; a subclass that assigns it in its own
     * constructor is too late unless needDelayInit returns true, because this constructor has
     * already initialized.
     */
    protected FocusFrameStyle focusFrameStyle = FocusFrameStyle.round;

    /**
     * Null until setSizeStyle is called, which leaves the image's ratio as the layout defines it.
     */
    private SizeStyle sizeStyle;

    private ViewGroup rootView;
    private View contentView;

    private ImageView image;


    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public EssenceImageCard(Context context) {
        this(context, null);
    }

    public EssenceImageCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceImageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusable(true);
        if(!needDelayInit()){
            initialize(LayoutInflater.from(context));
        }
    }

    /**
     * 是否不在构造器中初始化View(默认初始化)
     * 主要给继承类确定何时初始化的，默认初始化
     * @return 当为true子类实现时，可在子类重写此方法，不在构造器内初始化View
     * 注意：此时应在使用前确保initialize已被调用
     */
    protected boolean needDelayInit(){
        return false;
    }

    protected void initialize(LayoutInflater inflater){
        // contentView guards against a second inflation when a subclass calls this again.
        if(contentView == null){
            addView(contentView = inflateContent(inflater));
            findViews();
            initFocusStyle();
        }
    }

    protected View inflateContent(LayoutInflater inflater){
        return inflater.inflate(R.layout.venuewares_essence_image_card, this, false);
    }

    private void findViews() {
        rootView = findViewById(R.id.constraint_layout);
        image = findViewById(R.id.image);
    }

    /**
     * Each style writes a width:height ratio such as 296:160, which ConstraintLayout applies only
     * to a dimension left at 0dp (match constraint); a null style changes nothing.
     */
    private void applyConfigs() {
        if (sizeStyle == SizeStyle.radio296x160) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            lp.dimensionRatio = "296:160";// 约束
            image.setLayoutParams(lp);
        } else if (sizeStyle == SizeStyle.radio552x232) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            lp.dimensionRatio = "552:232";// 约束
            image.setLayoutParams(lp);
        } else if (sizeStyle == SizeStyle.radio1128x232) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            lp.dimensionRatio = "1128:232";// 约束
            image.setLayoutParams(lp);
        }
    }


    protected void initFocusStyle(){
        // The helper comes from BaseFocusFrame and may be null, in which case the focus frame
        // keeps its defaults.
        FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
        if(focusLightHelper!=null){
            if(focusFrameStyle == FocusFrameStyle.round){
                // Only the round style sets a radius; the rect style keeps whatever radius the
                // helper already had.
                focusLightHelper.setRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8));
            }
            // 2: 直角框, 3: 圆角框
            focusLightHelper.setShapeStyle(focusFrameStyle==FocusFrameStyle.rect?2:3);
        }
    }

    public SizeStyle getSizeStyle() {
        return sizeStyle;
    }

    public void setSizeStyle(SizeStyle sizeStyle) {
        this.sizeStyle = sizeStyle;
        applyConfigs();
    }

    public ViewGroup getContentRootView() {
        return rootView;
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * Replaces the field only; the view in the layout stays, but later setSizeStyle calls act on
     * the new image.
     */
    public void setImage(ImageView image) {
        this.image = image;
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }


    /**
     * Base focus handling runs first, then the dispatcher is told, with this card as the source.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }
    /**
     * A report for a view where VMUtil.isBinA(this, v) holds stops here unless that view is the
     * card; other reports reach the parent.
     */
    @Override
    public void focusableViewAvailable(View v) {
        //子View不作为可获焦View上报，只上报自身
        if (VMUtil.isBinA(this, v)) {
            if (v != this) {
                return;
            }
        }
        super.focusableViewAvailable(v);
    }
}
