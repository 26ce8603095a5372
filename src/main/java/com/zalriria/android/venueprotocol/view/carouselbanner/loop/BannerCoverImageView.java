/*
 * A single banner page: a rounded image inside a padded FrameLayout. It draws a stroked focus
 * outline behind the image while the banner marks it focused, and scales itself by the model's
 * scale factor during transforms. Its size comes from setItemSize, called by the creator at
 * creation and again by bindData from the model's style, so a bound style overrides the creator's
 * size. The total width is the image width plus twice the gap plus twice the padding.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.banner.loopbanner.child.ILoopBannerChild;
import com.zalriria.android.tvviews.focus.FocusDrawable;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

import rca.rc.zalriria.R;

public class BannerCoverImageView  extends FrameLayout implements ILoopBannerChild {
    private TVRoundImageView bannerImage;

    private LoopCarouselModel itemModel;

    private Drawable focusDrawable;
    private Rect focusShapeRect = new Rect();
    private boolean isShowFocus;
    private final int radiusCorner = ViewsUtil.getDimen(R.dimen.values_dp_10);
    /**
     * The padding around the image leaves room for the focus outline drawn in dispatchDraw.
     */
    private int framePadding = ViewsUtil.getDimen(R.dimen.values_dp_4);

    public BannerCoverImageView(Context context) {
        this(context,null);
    }

    public BannerCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BannerCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindData(LoopCarouselModel model) {
        if(model == null)return;

        this.itemModel = model;

        // Style dimensions are in dp and are converted to pixels before resizing.
        if(model.getStyle() != null) {
            setItemSize(Style.dp2px(model.getStyle().getWidth()),Style.dp2px(model.getStyle().getHeight()),Style.dp2px(model.getStyle().getHgap()));
        }
        TVImage.show(TVImage.Builder.withString(getContext(),model.getImgUrl()).centerCrop(true).roundedCorners(radiusCorner),bannerImage);
    }

    public void setItemSize(int width,int height,int hgap) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A negative gap is clamped to 0. Non-positive width or height keeps the existing size and
        // the existing outline rect.
        hgap = hgap <= 0 ? 0 : hgap;
        if(width > 0 && height > 0) {
            // For example, width 300, height 160, hgap 10 and padding 8px give a 336 x 176 view
            // and an outline rect of (10, 0, 326, 176). The outline spans the image plus padding,
            // shifted right by the gap.
            layoutParams.width = width + hgap * 2 + framePadding * 2;
            layoutParams.height = height + framePadding * 2;
            focusShapeRect.set(hgap,0,width+hgap + framePadding * 2,height + framePadding * 2);
        }
        setLayoutParams(layoutParams);

        // init adds the image with layout params, so this runs after construction. It replaces the
        // initial 15dp side margins with the gap.
        if(bannerImage != null && bannerImage.getLayoutParams() != null) {
            if(width > 0 && height > 0) {
                FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
                imageLayoutParams.width = width;
                imageLayoutParams.height = height;
                imageLayoutParams.setMargins(hgap,0,hgap,0);
                bannerImage.setLayoutParams(imageLayoutParams);
            }
        }
    }

    private void init(Context context) {
        // The page never takes focus itself; the banner reports focus through onBannerChildFocus.
        // Clipping is off so the scaled page and the outline are not cut off.
        setFocusable(false);
        setClipToPadding(false);
        setClipChildren(false);
        setPadding(framePadding,framePadding,framePadding,framePadding);
        bannerImage = new TVRoundImageView(context);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImage.setRadius(radiusCorner);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(Style.dp2px(15.0),0,Style.dp2px(15.0),0);
        addView(bannerImage,layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When no size was ever set, the outline covers the whole view.
        if(focusShapeRect.isEmpty()) {
            focusShapeRect.set(0,0,w,h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so the image is painted over the outline.
        if(isShowFocus && focusDrawable != null) {
            focusDrawable.setBounds(focusShapeRect);
            focusDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onBannerChildFocus(boolean isFocus) {
        isShowFocus = isFocus;
        if(isShowFocus) getFocusDrawable();
        else focusDrawable = null;
        invalidate();
    }

    @Override
    public void onBannerChildSelect(boolean isSelect) {

    }


    public void transform(float position) {
        if(itemModel == null) return;

        float itemScale = itemModel.getScale();
        // A scale below 1 turns scaling off. Otherwise, scale 1.2 at position 0.5 gives 1.1, and
        // position 0 gives 1.
        if(itemScale < 1) return;
        float scale = 1f + (itemScale - 1f) * position;

        setScaleX(scale);
        setScaleY(scale);
    }




    /**
     * Builds a stroke-only outline with stroke width 3, and corners that match the image radius.
     */
    private Drawable getFocusDrawable() {
        if(focusDrawable == null) {
            focusDrawable = new FocusDrawable();
            ((FocusDrawable) focusDrawable).setPaintStyle(Paint.Style.STROKE);
            ((FocusDrawable) focusDrawable).setShapeStyle(3);
            ((FocusDrawable) focusDrawable).setRadius(radiusCorner);
            ((FocusDrawable) focusDrawable).setStrokeWidth(3f);
        }
        return focusDrawable;
    }

}
