/*
 * Holds one view's state-keyed attributes and applies them to that view. onCreate stores the
 * TVAState, onShow renders the attribute of the current state, and onStateChanged switches state
 * and renders the new attribute. Rendering first applies shared view properties (visibility,
 * background drawable, alpha, pivot, translation, rotation, scale). Then, if the view implements
 * ITVARender, it hands the same attribute to the view for its own drawing. onDestroy clears the
 * background and drops the view, after which renders fail because renderBaseAttr rejects a null
 * view; configPaintStyle and covert turn style and drawable strings into paint flags and a
 * TVColorDrawable.
 */
package com.zalriria.android.tvviews.atoms.life;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVColorDrawable;

/**
 * 生命周期管理：
 * 统一组件的生命周期，节点数据，以及绘图
 */
public class TVALifeData {

    /**
     * Attributes per state plus the current state; null until onCreate, and it is all that
     * isRenderReady checks.
     */
    public TVAState<TVAAttr> data;

    private boolean needRender = false;

    private View renderView;

    public TVALifeData(View view) {
        renderView = view;
    }

    public void onCreate(TVAState<TVAAttr> state) {
        needRender = true;
        this.data = state;
    }

    /**
     * Returns true only when data exists and the current state's attribute was rendered; a null
     * attribute for that state yields false.
     */
    public boolean onShow() {
        if (data == null) return false;
        // 已经加载
        if (isRenderReady()) {
            needRender = false;
            return doRenderView(renderView, data.getData(data.getState()));
        }
        return false;
    }

    public boolean onStateChanged(int nextState) {
        if (data == null) return false;
        // Same-state changes are ignored, and the state switches only if the next state has an
        // attribute, so a missing attribute leaves the old state and look in place.
        if (isRenderReady() && data.getState() != nextState) {
            TVAAttr nextData = data.getData(nextState);
            if (nextData != null) {
                data.changeState(nextState);
                return doRenderView(renderView, nextData);
            }
        }
        return false;
    }

    public void onDestroy() {
        if (renderView != null) {
            renderView.setBackground(null);
        }
        needRender = false;
        // Data is kept, so isRenderReady stays true, but later renders return false because the
        // view is gone.
        renderView = null;
    }

    public boolean isRenderReady() {
        return data != null;
    }

    public TVAState<TVAAttr> getData() {
        return data;
    }

    public boolean doRenderView(View view, TVAAttr attr) {
        if (attr == null) return false;
        // Subclass rendering runs only after base properties were applied, so it never receives a
        // null view or attribute.
        if (renderBaseAttr(view, attr)) {
            if (view instanceof ITVARender) {
                ((ITVARender) view).renderSelfAttr(attr);
            }
            return true;
        }
        return false;
    }


    public boolean renderBaseAttr(View view, TVAAttr attr) {
        if (view == null) {
            return false;
        }
        if (attr == null) {
            // doRenderView filters null attributes, so this branch serves direct callers; a
            // missing attribute hides the view only while the state is 0.
            if (getData().getState() == 0) {
                view.setVisibility(View.GONE);
            }
            return false;
        }

        String visible = attr.getVisible();
        // A missing or empty visible value counts as gone, so an attribute must set visible to
        // show the view; matching ignores case.
        if (TextUtils.isEmpty(visible) || "gone".equalsIgnoreCase(visible)) {
            view.setVisibility(View.GONE);
        } else if ("invisible".equalsIgnoreCase(visible)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // covert returns null when there is no drawable or its color does not parse, which clears
        // any earlier background.
        view.setBackground(covert(view.getContext(), attr.getBackground()));
        view.setAlpha(attr.getAlphaFloat());
        int[] pivotValue = attr.getPivotValue();
        // Each transform is applied only for exactly two values; otherwise the view keeps its
        // previous pivot, translation, rotation or scale.
        if (pivotValue != null && pivotValue.length == 2) {
            view.setPivotX(pivotValue[0]);
            view.setPivotY(pivotValue[1]);
        }
        int[] translationValue = attr.getTranslationValue();
        if (translationValue != null && translationValue.length == 2) {
            view.setTranslationX(translationValue[0]);
            view.setTranslationY(translationValue[1]);
        }
        int[] rotationValue = attr.getRotationValue();
        if (rotationValue != null && rotationValue.length == 2) {
            view.setRotationX(rotationValue[0]);
            view.setRotationY(rotationValue[1]);
        }
        int[] scaleValue = attr.getScaleValue();
        if (scaleValue != null && scaleValue.length == 2) {
            view.setScaleX(scaleValue[0]);
            view.setScaleY(scaleValue[1]);
        }
        return true;
    }

    /**
     * Parses a style like "bold_italic|underline": the first part picks weight and slant, the rest
     * add decorations, here giving fake bold, skew -0.25 and underline with strike-through off.
     */
    public void configPaintStyle(Paint paint, String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        String[] styles = style.split("\\|");
        String mainStyle = styles[0];
        // All four flags are reset first so a reused paint keeps no decoration from an earlier
        // style; an empty style returns before this and leaves the paint untouched.
        paint.setFakeBoldText(false);
        paint.setTextSkewX(0f);
        paint.setStrikeThruText(false);
        paint.setUnderlineText(false);
        // The switch is case-sensitive, so "Bold" falls to default, while the decoration names
        // below match in any case; unknown names are ignored.
        switch (mainStyle) {
            case "bold":
                paint.setFakeBoldText(true);
                paint.setTextSkewX(0f);
                break;
            case "italic":
                paint.setFakeBoldText(false);
                paint.setTextSkewX(-0.25f);
                break;
            case "bold_italic":
                paint.setFakeBoldText(true);
                paint.setTextSkewX(-0.25f);
                break;
            case "normal":
            default:
                paint.setFakeBoldText(false);
                paint.setTextSkewX(0f);
                break;
        }

        if (styles.length > 1) {
            for (int i = 1; i < styles.length; i++) {
                String subStyle = styles[i];
                if ("strike".equalsIgnoreCase(subStyle)) {
                    paint.setStrikeThruText(true);
                } else if ("underline".equalsIgnoreCase(subStyle)) {
                    paint.setUnderlineText(true);
                }
            }
        }

    }

    /**
     * Builds a drawable from color, corner radii, stroke, padding and bound size, converting each
     * dimension through dpTpx1920; returns null when the attribute is null or parseColorArray
     * gives no colors.
     */
    public TVColorDrawable covert(Context context, TVAAttr.DrawableAttr attr) {
        if (attr == null) return null;
        String color = attr.getColor();
        int[] colorArray = ViewsUtil.parseColorArray(color);
        if (colorArray != null) {
            String roundCorners = attr.getRoundCorners();
            float[] radii = ViewsUtil.parseRadiiArray(roundCorners);
            // 圆角按1920基准换算为像素
            for (int i = 0; i < radii.length; i++) {
                radii[i] = ViewsUtil.dpTpx1920(context, radii[i]);
            }
            float strokeWidth = ViewsUtil.dpTpx1920(context, ViewsUtil.parseInt(attr.getStrokeWidth(), 0));
            int strokeColor = ViewsUtil.parseColor(attr.getStrokeColor());
            int[] padding = ViewsUtil.parsePadding(attr.getPadding());
            for (int i = 0; i < padding.length; i++) {
                padding[i] = ViewsUtil.dpTpx1920(context, padding[i]);
            }
            TVColorDrawable drawable = new TVColorDrawable(colorArray, radii, strokeWidth, strokeColor);
            // Indexes padding 0 to 3, so parsePadding must return at least four values.
            drawable.setPadding(padding[0], padding[1], padding[2], padding[3]);
            int lw = ViewsUtil.parseInt(attr.getWidth(), 0);
            int lh = ViewsUtil.parseInt(attr.getHeight(), 0);
            lw = ViewsUtil.dpTpx1920(context, lw);
            lh = ViewsUtil.dpTpx1920(context, lh);
            drawable.setBoundSize(lw, lh);
            return drawable;
        }
        return null;
    }

    /**
     * Returns measured width and height, falling back to layout params only when both are not
     * positive, as before layout; the fallback may hold negative constants such as MATCH_PARENT.
     */
    public int[] getViewConfigSize(View view) {
        int[] value = new int[]{view.getWidth(), view.getHeight()};
        if (value[0] <= 0 && value[1] <= 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                value[0] = lp.width;
                value[1] = lp.height;
            }
        }
        return value;
    }
}
