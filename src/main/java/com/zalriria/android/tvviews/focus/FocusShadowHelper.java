/*
 * Draws a focus effect around a ViewGroup: on focus it scales the group up, fades in a stroke view
 * and shows a shadow view, and on blur it scales the group back to 1 and clears both views.
 * Builder holds the style values, which build() or an outside caller sets with setBuildData.
 * onInit then pads the group and inserts the shadow and stroke ImageViews as its first two
 * children. onFocusChanged drives frameFocus, which either snaps to the end state or runs one of
 * two lazily created animators whose callbacks call updateAnimView, updateScaleAnim and
 * setShowFocus. onStop cancels running animators and drops them, so the next focus change rebuilds
 * them.
 */
package com.zalriria.android.tvviews.focus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;

import rca.rc.zalriria.R;

public class FocusShadowHelper implements IFocusLightHelper {
    /**
     * Style values read by onInit and by each drawable build; it must be set before onInit, which
     * dereferences it at once.
     */
    private Builder buildData;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both image views stay null until onInit runs with a ViewGroup root, so the code that uses
     * them checks for null first.
     */
    private ImageView shadowImageView;
    private ImageView strokeImageView;
    /**
     * The group that gets padded, scaled and given the two image views; null when the root was not
     * a ViewGroup, in which case the scale updates return early.
     */
    private ViewGroup anchor;

    //缩放比例
    private ValueAnimator scaleAnimator;
    /**
     * Grows the anchor on focus, while scaleAnimator shrinks it on blur. Both are created on first
     * use and then kept, so their start and end values are fixed at creation even if
     * scaleFactorSize changes later; their listeners read the live field.
     */
    private ValueAnimator enlargeAnimator;
    /**
     * Scale applied to the anchor while focused; updateAnimView also divides by (scaleFactorSize -
     * 1) to turn the current scale into the stroke alpha.
     */
    private float scaleFactorSize = 1.08f;

    //是否需要动画
    private boolean needAnim = false;

    //是否显示阴影
    private boolean showShadow;

    /**
     * Like showShadow above, set only by showShadow(); setShowFocus uses it to decide whether the
     * generated stroke drawable appears.
     */
    private boolean showStroke;

    public void setBuildData(Builder buildData) {
        this.buildData = buildData;
    }

    public Builder getBuildData() {
        return buildData;
    }

    public void setScaleFactorSize(float scaleFactorSize) {
        this.scaleFactorSize = scaleFactorSize;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    @Override
    public void onStart() {

    }

    /**
     * Pads the root through attachView, then, for a ViewGroup root, inserts the shadow view at
     * index 0 so it draws behind the existing children, and the stroke view at index 1. Each call
     * inserts a new pair of views.
     */
    @Override
    public void onInit(View rootView, String tag) {
        attachView(rootView);

        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(buildData.bgStrokeWidth);
        paint.setColor(buildData.bgStrokeColor);

        if(anchor != null) {
            shadowImageView = new ImageView(rootView.getContext());
            shadowImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Negative margins push the shadow past the padded area by twice framePadding and move
            // it down by yOffset. With framePadding 10, yOffset 6 and zero offsets, the margins
            // are left -20, top -14, right -20 and bottom -26, so the shadow's left edge sits at
            // 10 - 20 = -10, outside the anchor.
            lp.setMargins((int) (buildData.leftOffset-buildData.framePadding * 2), (int) (buildData.topOffset + buildData.yOffset- buildData.framePadding * 2), (int) (-buildData.rightOffset-buildData.framePadding * 2), (int) (-buildData.bottomOffset- buildData.yOffset -buildData.framePadding * 2));
            anchor.addView(shadowImageView, 0, lp);

            strokeImageView = new ImageView(rootView.getContext());
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The stroke view covers the content area plus bgStrokeWidth on each side: with width
            // 3 and zero offsets every margin is -3, so it starts 3 px outside the padding.
            lp1.setMargins(buildData.leftOffset- buildData.bgStrokeWidth, buildData.topOffset- buildData.bgStrokeWidth, -buildData.rightOffset- buildData.bgStrokeWidth, -buildData.bottomOffset-buildData.bgStrokeWidth);
            anchor.addView(strokeImageView, 1, lp1);
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Direction and rect are ignored; only the focus flag matters.
        frameFocus(focused);
    }

    @Override
    public void onRelease() {

    }

    /**
     * Only a running animator is cancelled and discarded; an idle one is kept. cancel() runs
     * before the listeners are removed, so the cancel callbacks still snap the anchor to its end
     * scale: full scale for the grow animator, or 1 with the focus views hidden for the shrink
     * animator.
     */
    @Override
    public void onStop() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.removeAllListeners();
            scaleAnimator = null;
        }
        if (enlargeAnimator != null && enlargeAnimator.isRunning()) {
            enlargeAnimator.cancel();
            enlargeAnimator.removeAllListeners();
            enlargeAnimator.removeAllUpdateListeners();
            enlargeAnimator = null;
        }
    }

    /**
     * With needAnim false, the anchor and views jump straight to the focused or blurred state.
     * Otherwise any running animator is cancelled, and the animator for the new state starts
     * unless the anchor is already at its target scale.
     */
    private void frameFocus(boolean focused) {

        if (needAnim) {
            // The else-if cancels at most one animator. Cancelling the grow animator fires its
            // cancel and end callbacks, which set full scale before the shrink starts; cancelling
            // the shrink sets scale 1 and hides the focus views.
            if (enlargeAnimator != null && enlargeAnimator.isRunning()) {
                enlargeAnimator.cancel();
            } else if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }

            if (focused) {
                if (enlargeAnimator == null) {
                    // Linear 200 ms grow, twice as long as the 100 ms shrink below.
                    enlargeAnimator = ValueAnimator.ofFloat(1.f, scaleFactorSize);
                    enlargeAnimator.setInterpolator(new LinearInterpolator());
                    enlargeAnimator.setDuration(200);
                    enlargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleX = (float) animation.getAnimatedValue();
                            updateAnimView(scaleX);
                        }
                    });
                    enlargeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Alpha 0.5 matches what updateAnimView gives at scale 1, where its
                            // factor a is 1.
                            if (getStrokeImageView() != null) {
                                getStrokeImageView().setAlpha(0.5f);
                                setShowFocus(true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // A cancelled grow jumps to full scale; onAnimationEnd, which Android
                            // also calls after a cancel, then sets full scale again with the
                            // stroke alpha at 1.0.
                            updateScaleAnim(scaleFactorSize);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            updateAnimView(scaleFactorSize);
                        }
                    });
                }
                // If the anchor is already at the focused scale, or there is no anchor, the end
                // state is set without animating.
                if (anchor != null && anchor.getScaleX() != scaleFactorSize) {
                    enlargeAnimator.start();
                } else {
                    if (getStrokeImageView() != null) {
                        setShowFocus(true);
                    }
                    updateAnimView(scaleFactorSize);
                }
            } else {
                if (scaleAnimator == null) {
                    scaleAnimator = ValueAnimator.ofFloat(scaleFactorSize, 1.f);
                    scaleAnimator.setInterpolator(new LinearInterpolator());
                    scaleAnimator.setDuration(100);
                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleX = (float) animation.getAnimatedValue();
                            updateScaleAnim(scaleX);
                        }
                    });
                    // No end handler is needed, since the last update passes 1.0 to
                    // updateScaleAnim.
                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // The shadow and stroke are cleared as soon as shrinking starts, so
                            // only the scale animates on blur.
                            setShowFocus(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            updateScaleAnim(1.f);
                            setShowFocus(false);
                        }
                    });
                }

                // Exact float comparison against 1, the value updateScaleAnim(1.f) sets, so an
                // anchor that was already reset skips the animator.
                if (anchor != null && anchor.getScaleX() != 1) {
                    scaleAnimator.start();
                } else {
                    updateScaleAnim(1.f);
                    setShowFocus(false);
                }
            }
        } else {
            // Without animation the stroke goes straight to alpha 1.0, because updateAnimView at
            // scaleFactorSize gives a factor of 2.
            if (focused) {
                if (getStrokeImageView() != null) {
                    setShowFocus(true);
                }
                updateAnimView(scaleFactorSize);
            } else {
                updateScaleAnim(1.f);
                setShowFocus(false);
            }
        }
    }

    /**
     * Scales the anchor evenly and maps scale linearly to stroke alpha: a runs from 1 at scale 1
     * to 2 at scaleFactorSize, so alpha goes from 0.5 to 1.0. With a factor of 1.08, scale 1.04
     * gives a = 0.04 / 0.08 + 1 = 1.5 and alpha 0.75. Each call writes a log line, and any
     * exception is caught and dropped.
     */
    protected void updateAnimView(float scaleX) {
        if (anchor == null) return;
        try {
            anchor.setScaleX(scaleX);
            anchor.setScaleY(scaleX);
            if (getStrokeImageView() != null) {
                ImageView strokeImageView1 = getStrokeImageView();
                float a = (scaleX - 1.0f)/(scaleFactorSize - 1.f) + 1.0f;
                strokeImageView1.setAlpha(0.5f * a);
                TVLog.i("FocusShadowLayout", "onUpdate: " + 0.5f * a + " time: " + System.currentTimeMillis());

            }
        } catch (Exception e) {

        }
    }

    /**
     * Changes scale only and leaves the stroke alpha as it is, which is why callers pair it with
     * setShowFocus(false) to clear the views.
     */
    protected void updateScaleAnim(float scaleX) {
        if (anchor == null) return;
        anchor.setScaleX(scaleX);
        anchor.setScaleY(scaleX);

    }

    /**
     * A non-ViewGroup root leaves anchor null. The padding is framePadding truncated to int on
     * every side, and FrameLayout adds the children's margins to it when placing the two image
     * views.
     */
    private void attachView(View rootView) {
        if (rootView instanceof ViewGroup) {
            anchor = (ViewGroup) rootView;
            anchor.setPadding((int) buildData.framePadding, (int) buildData.framePadding, (int) buildData.framePadding, (int) buildData.framePadding);
            anchor.postInvalidate();
        }
    }

    /**
     * Showing the focus rebuilds the shadow drawable on each call and needs both the helper's flag
     * from showShadow() and the builder's showShadow. A builder strokeDrawable takes priority over
     * the generated one, which also needs showStroke. Hiding clears both images whatever the
     * flags.
     */
    public void setShowFocus(boolean focusState) {
        if (focusState) {
            if (shadowImageView != null && showShadow && buildData.showShadow) {
                shadowImageView.setImageDrawable(buildShadowDrawable());
            }
            if (strokeImageView != null) {
                if (buildData.strokeDrawable != null) {
                    strokeImageView.setImageDrawable(buildData.strokeDrawable);
                } else if (showStroke) {
                    strokeImageView.setImageDrawable(buildFocusDrawable());
                }
            }
        } else {
            if (shadowImageView != null) {
                shadowImageView.setImageDrawable(null);
            }
            if (strokeImageView != null) {
                strokeImageView.setImageDrawable(null);
            }
        }
    }

    public ImageView getStrokeImageView() {
        return strokeImageView;
    }

    /**
     * A new drawable on each call with zero offsets; the shadow's downward shift comes from the
     * view margins set in onInit instead.
     */
    public TVShadowDrawable buildShadowDrawable() {
        return new TVShadowDrawable.Builder()
                .setBgColor(buildData.bgColor)
                .setBGAlpha(buildData.bgAlpha)
                .setShapeRadius(buildData.shapeRadius)
                .setShadowRadius(buildData.shadowRadius)
                .setShadowColor(buildData.shadowColor)
                .setPadding((int) (buildData.framePadding))
                .setOffsetX(0)
                .setOffsetY(0)
                .builder();
    }

    /**
     * Stroke mode outlines the shape with bgStrokeWidth; otherwise the shape is filled, in both
     * cases with bgStrokeColor.
     */
    public FocusDrawable buildFocusDrawable() {
        FocusDrawable frameDrawable = new FocusDrawable();
        if (buildData.isStroke) {
            frameDrawable.setPaintStyle(Paint.Style.STROKE);
            frameDrawable.setStrokeWidth(buildData.bgStrokeWidth);
        } else {
            frameDrawable.setPaintStyle(Paint.Style.FILL);
        }
        frameDrawable.setShapeStyle(3);
        frameDrawable.setRadius(buildData.shapeRadius);
        frameDrawable.setColor(buildData.bgStrokeColor);
        return frameDrawable;
    }
    /**
     * Helpers made through Builder.build never call this, so until it runs setShowFocus shows only
     * a stroke drawable supplied by the builder.
     */
    public void showShadow(){
        showShadow = true;
        showStroke = true;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * Defaults are read from dimension resources when the builder is constructed. Most setters
     * treat -1 as keep the default; for the int colour setters this means opaque white (0xFFFFFFFF
     * is -1 as an int) also keeps the default. setShowShadow, the side offsets, setStroke and
     * setStrokeDrawable accept any value.
     */
    public static class Builder {
        private float framePadding = ViewsUtil.getDimen(R.dimen.values_dp_10);
        private int bgColor = 0xff000000;
        private float bgAlpha = 0.35f;
        private int shapeRadius = ViewsUtil.getDimen(R.dimen.values_dp_8);
        private int shadowRadius = ViewsUtil.getDimen(R.dimen.values_dp_20);
        private int shadowColor = Color.parseColor("#CC000000");
        private int bgStrokeWidth = ViewsUtil.getDimen(R.dimen.values_dp_3);
        private int bgStrokeColor = 0xffffffff;
        private int leftOffset = 0;
        private int rightOffset = 0;
        private int topOffset = 0;
        private int bottomOffset = 0;
        /**
         * Extra downward shift applied to the shadow view only; the stroke view ignores it.
         */
        private int yOffset = ViewsUtil.getDimen(R.dimen.values_dp_6);
        private boolean isStroke = false;
        /**
         * When set, this drawable is used for the stroke instead of the generated FocusDrawable,
         * and it is shown even if showShadow() was never called.
         */
        private Drawable strokeDrawable;
        private boolean showShadow;

        public Builder setShowShadow(boolean showShadow) {
            this.showShadow = showShadow;
            return this;
        }

        public Builder setFramePadding(float framePadding) {
            if (framePadding == -1) {
                return this;
            }
            this.framePadding = framePadding;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            if (bgColor == -1) {
                return this;
            }
            this.bgColor = bgColor;
            return this;
        }

        public Builder setBgAlpha(float bgAlpha) {
            if (bgAlpha == -1) {
                return this;
            }
            this.bgAlpha = bgAlpha;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            if (shapeRadius == -1) {
                return this;
            }
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            if (shadowRadius == -1) {
                return this;
            }
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            if (shadowColor == -1) {
                return this;
            }
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setBgStrokeWidth(int bgStrokeWidth) {
            if (bgStrokeWidth == -1) {
                return this;
            }
            this.bgStrokeWidth = bgStrokeWidth;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            if (yOffset == -1) {
                return this;
            }
            this.yOffset = yOffset;
            return this;
        }

        public Builder setBgStrokeColor(int bgStrokeColor) {
            if (bgStrokeColor == -1) {
                return this;
            }
            this.bgStrokeColor = bgStrokeColor;
            return this;
        }

        public Builder setLeftOffset(int leftOffset) {
            this.leftOffset = leftOffset;
            return this;
        }

        public Builder setRightOffset(int rightOffset) {
            this.rightOffset = rightOffset;
            return this;
        }

        public Builder setTopOffset(int topOffset) {
            this.topOffset = topOffset;
            return this;
        }

        public Builder setBottomOffset(int bottomOffset) {
            this.bottomOffset = bottomOffset;
            return this;
        }

        public Builder setStroke(boolean stroke) {
            this.isStroke = stroke;
            return this;
        }

        public Builder setStrokeDrawable(Drawable strokeDrawable) {
            this.strokeDrawable = strokeDrawable;
            return this;
        }

        /**
         * Returns a helper already initialised on viewGroup, with needAnim still false, so focus
         * changes snap to their end state until setNeedAnim(true) is called.
         */
        public FocusShadowHelper build(ViewGroup viewGroup) {
            FocusShadowHelper helper = new FocusShadowHelper();
            // onInit reads the build data, so it has to be set first
            helper.setBuildData(this);
            helper.onInit(viewGroup, "default");
            return helper;
        }
    }

}
