/*
 * Shows an image loaded through TVImage from the src of a TVAImageViewAttr, with scale type, tint,
 * rounded corners and border applied. Lifecycle calls go to a TVALifeData created in onCreate, and
 * onDestroy clears the drawable and drops that object. renderSelfAttr configures a
 * TVImage.Builder, records the src in lastShowSrc and defers the load until the view is laid out,
 * when the target size can be read. lastShowSrc lets a reload of the same src keep the old picture
 * on screen, and it lets a deferred load see that a newer src has replaced it.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVAImageView extends ImageView implements ITVALife<TVAState<TVAAttr>>, ITVARender {

    private TVALifeData lifeData;

    /**
     * The src of the last requested image, compared ignoring case; empty means nothing has been
     * requested.
     */
    private String lastShowSrc = "";

    public TVAImageView(Context context) {
        super(context);
    }

    public TVAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(TVAState<TVAAttr> data) {
        if (lifeData == null) {
            lifeData = new TVALifeData(this);
        }
        lifeData.onCreate(data);
    }

    @Override
    public void onShow() {
        if (lifeData == null) {
            return;
        }
        lifeData.onShow();
    }

    @Override
    public void onStateChanged(int state) {
        if (lifeData == null) {
            return;
        }
        lifeData.onStateChanged(state);
    }

    @Override
    public TVAState<TVAAttr> getData() {
        if (lifeData == null) {
            return null;
        }
        return lifeData.getData();
    }

    @Override
    public void onDestroy() {
        if (lifeData == null) {
            return;
        }
        // Releases the drawable before dropping lifeData, so the view holds no image after
        // destroy.
        setImageDrawable(null);
        lifeData.onDestroy();
        lifeData = null;
    }

    /**
     * Forgets the last src, so the next render treats even the same src as new and blanks the view
     * first.
     */
    public void onClear() {
        lastShowSrc = "";
    }

    @Override
    public void renderSelfAttr(TVAAttr attr) {
        if (lifeData == null) {
            return;
        }

        if (!(attr instanceof TVAImageViewAttr)) {
            return;
        }
        final TVAImageViewAttr tvaImageViewAttr = (TVAImageViewAttr) attr;

        // An empty src clears both the image and the remembered src, and no load is started.
        if (TextUtils.isEmpty(tvaImageViewAttr.getSrc())) {
            this.setImageDrawable(null);
            lastShowSrc = "";
            return;
        }

        // For the same src as last time, the current picture stays while keepLast is set on the
        // builder; a different src blanks the view first.
        boolean keepOldImage = tvaImageViewAttr.getSrc().equalsIgnoreCase(lastShowSrc);
        if (!keepOldImage) {
            this.setImageDrawable(null);
        }
        final TVImage.Builder builder = TVImage
                .Builder
                .withString(getContext(), tvaImageViewAttr.getSrc());
        if (keepOldImage) {
            builder.keepLast();
        }

        String scaleType = tvaImageViewAttr.getScaleType();
        if (!TextUtils.isEmpty(scaleType)) {
            // ADJUST turns on bounds adjustment with CENTER_CROP, so the deferred load then passes
            // Integer.MIN_VALUE for both sizes.
            if ("ADJUST".equalsIgnoreCase(scaleType)) {
                setAdjustViewBounds(true);
                setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                setAdjustViewBounds(false);
                // 贴边方向：1 上，2 下，3 左，4 右
                if ("FIT_TOP".equalsIgnoreCase(scaleType)) {
                    builder.fitDirection(1);
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if ("FIT_BOTTOM".equalsIgnoreCase(scaleType)) {
                    builder.fitDirection(2);
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if ("FIT_LEFT".equalsIgnoreCase(scaleType)) {
                    builder.fitDirection(3);
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if ("FIT_RIGHT".equalsIgnoreCase(scaleType)) {
                    builder.fitDirection(4);
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    // Any other name is matched against the ImageView.ScaleType constants; an
                    // unknown name throws, which is caught, and the current scale type is kept.
                    try {
                        ScaleType realScaleType = ScaleType.valueOf(scaleType.toUpperCase());
                        setScaleType(realScaleType);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        String tintColor = tvaImageViewAttr.getTintColor();
        if (ViewsUtil.isNotEmpty(tintColor)) {
            int parsedColor = ViewsUtil.parseColor(tintColor);
            // A parsed colour of 0 applies no tint and leaves any existing colour filter in place.
            if (parsedColor != 0) {
                this.setColorFilter(parsedColor);
            }
        }

        String roundCorners = tvaImageViewAttr.getRoundCorners();
        if (ViewsUtil.isNotEmpty(roundCorners)) {
            float[] roundCornersTmp = ViewsUtil.parseRadiiArray(roundCorners);
            // Each parsed radius is converted with dpTpx1920 before the whole array is passed to
            // the builder.
            int[] roundCornersFinal = new int[roundCornersTmp.length];
            if (roundCornersTmp.length > 0) {
                for (int i = 0; i < roundCornersTmp.length; i++) {
                    roundCornersFinal[i] = ViewsUtil.dpTpx1920(getContext(), roundCornersTmp[i]);
                }
            }
            builder.roundedCornerRadii(roundCornersFinal);
        }
        String borderWidth = tvaImageViewAttr.getBorderWidth();
        String borderColor = tvaImageViewAttr.getBorderColor();
        // A border is added only when width and colour are both given and both parse to non-zero
        // values.
        if (ViewsUtil.isNotEmpty(borderWidth) && ViewsUtil.isNotEmpty(borderColor)) {
            int borderWidthFinal = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseInt(borderWidth, 0));
            int borderColorFinal = ViewsUtil.parseColor(borderColor);
            if (borderWidthFinal > 0 && borderColorFinal != 0) {
                builder.roundedCornersBorderWidth(borderWidthFinal).roundedCornersBorderColor(borderColorFinal);
            }
        }

        // 展示图片
        lastShowSrc = tvaImageViewAttr.getSrc();
        final String tmpImageUrl = tvaImageViewAttr.getSrc();

        // Loading waits for layout so the view's configured size can be read; lastShowSrc is
        // already set, so a newer render makes this pending load skip itself.
        ViewsUtil.runWhenLaidOut(this, new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed before layout ran.
                if (lifeData == null) {
                    return;
                }
                // A newer render changed the src in the meantime, so this stale load is dropped.
                if (!lastShowSrc.equalsIgnoreCase(tmpImageUrl)) {
                    return;
                }
                // 图片尺寸
                int[] wMode = lifeData.getViewConfigSize(TVAImageView.this);
                // Unknown or non-positive sizes, and any size under bounds adjustment, are sent to
                // the builder as Integer.MIN_VALUE.
                if (wMode[0] <= 0 || getAdjustViewBounds()) {
                    wMode[0] = Integer.MIN_VALUE;
                }
                if (wMode[1] <= 0 || getAdjustViewBounds()) {
                    wMode[1] = Integer.MIN_VALUE;
                }

                // Known sizes are enlarged by 10 percent before loading; e.g. 300 becomes 330.
                if (wMode[0] > 0) {
                    wMode[0] = (int) (wMode[0] * 1.1f);
                }

                if (wMode[1] > 0) {
                    wMode[1] = (int) (wMode[1] * 1.1f);
                }

                builder.size(wMode[0], wMode[1]);
                TVImage.show(builder, TVAImageView.this);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions thrown while drawing the image are caught and printed, so they do not leave
        // onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
