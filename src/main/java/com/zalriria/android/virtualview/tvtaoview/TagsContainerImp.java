/*
 * Builds rows of tag views from a JSON array and arranges them left to right, wrapping to a new
 * line when a row runs out of width, with space pixels between tags and between lines. setData
 * clears the children and turns each array element into a ZalriRiaTagItemMO. It then builds either
 * image or text tags through appendTags or TagItemNewZalriRia views through setGarvoTraTag, chosen
 * by tagTypeValue, which must be set beforehand. Tag images load asynchronously through the image
 * loader of mAppContext, and each callback fills its ImageView after that view is already in the
 * container. onMeasure and onLayout apply the same wrapping rule, so the measured size matches
 * where children are placed.
 */
package com.zalriria.android.virtualview.tvtaoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.android.venuewares.tag.TagItemNormal;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.framework.cm.ContainerService;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TagsContainerImp extends ViewGroup {
    private static final String TAG = TagsContainerImp.class.getSimpleName();

    private static final String TAGTYPETAOBAO = "taobao";
    private static final String TAGTYPETVTAOBAO = "zalriria";

    /**
     * Gap in pixels between neighbouring tags and between wrapped lines. It starts at 6, and the
     * VafContext constructor keeps that value, while the plain Context constructors reach init and
     * set it to 4.
     */
    private int space = 6;
    private JSONArray mData;
    protected TagsContainer tagContainer;
    private com.alibaba.fastjson.JSONArray mFastData;
    private String tagTypeValue;

    protected VafContext mAppContext;

    private ContainerService mContainerService;


    public TagsContainerImp(Context context) {
        this(context, null);
    }

    public TagsContainerImp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * Stores the VafContext whose image loader appendTags and setGarvoTraTag use. It does not run
     * init, so space stays 6.
     */
    public TagsContainerImp(VafContext context, TagsContainer view) {
        super(context.forViewConstruction());

        mAppContext = context;
        tagContainer = view;
        mContainerService = context.getContainerService();

    }

    /**
     * The plain Context constructors end here, and init then sets space to 4. mAppContext stays
     * null on this path, so appendTags makes no image tags.
     */
    public TagsContainerImp(Context context, AttributeSet attrs, int defs) {
        super(context, attrs, defs);
        init(context);
    }

    private void init(Context context) {
        space = 4;
    }

    /**
     * set the space between the inner tags
     *
     * @param space gap in pixels
     */
    public void setSpace(int space) {
        // Only assigns the field and requests nothing, so the new gap shows on the next measure
        // and layout pass.
        this.space = space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every non-GONE child is measured first; the wrapping counts below read those measured
        // sizes, chosen by the width mode and then the height mode.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // measureChildWithMargins casts each child's LayoutParams to MarginLayoutParams;
                // checkLayoutParams and the generateLayoutParams overrides keep that cast valid.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.i(
                TAG,
                ".onMeasure " + Integer.toHexString(widthMode) + "_" + Integer.toHexString(widthSize) + ","
                        + Integer.toHexString(heightMode) + "_" + Integer.toHexString(heightSize));

        if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.EXACTLY) {
                // 父亲给定high值
                setMeasuredDimension(widthSize, heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // Exact width with AT_MOST height: lines are counted against the content width,
                // then the total height is capped at heightSize.
                int height = 0;
                int lineWidth = 0;
                int lineHeight = 0;
                // lines starts at 1, so with no visible child the height is just the vertical
                // padding, since lineHeight stays 0.
                int lines = 1;
                int lineLimit = widthSize - (getPaddingLeft() + getPaddingRight());
                int linechilds = 0;

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int cw = child.getMeasuredWidth();
                        int ch = child.getMeasuredHeight();
                        linechilds++;
                        lineWidth += cw;
                        lineHeight = Math.max(lineHeight, ch);

                        // wrap to a new line when this child no longer fits
                        if ((lineWidth > lineLimit
                                || lineWidth + space * (linechilds - 1) > lineLimit)
                                && linechilds != 1) {
                            // lineHeight is never reset, so each finished line adds the tallest
                            // child seen so far, including the one that just wrapped.
                            height += lineHeight;
                            // The wrapping child starts the new line, so the counters restart at
                            // one child of width cw. A single child wider than lineLimit never
                            // wraps, because linechilds is 1 for it.
                            linechilds = 1;
                            lineWidth = cw;
                            lines++;
                        }
                    }
                }
                // Example: content width 100, space 6, three children 20 high and 40, 40 and 30
                // wide. The third gives 110 > 100 and wraps, so height is 20 from the wrap plus 20
                // + 1 * 6, which is 46 plus padding.
                height += lineHeight + (lines - 1) * space + (getPaddingTop() + getPaddingBottom());
                height = height < heightSize ? height : heightSize;

                setMeasuredDimension(widthSize, height);
            } else {
                // UNSPECIFIED height: same wrap count, but the full wrapped height is reported
                // without a cap.
                int height = 0;
                int lineWidth = 0;
                int lineHeight = 0;
                int lines = 1;
                int lineLimit = widthSize - (getPaddingLeft() + getPaddingRight());
                int linechilds = 0;

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int cw = child.getMeasuredWidth();
                        int ch = child.getMeasuredHeight();
                        linechilds++;
                        lineWidth += cw;
                        lineHeight = Math.max(lineHeight, ch);

                        if ((lineWidth > lineLimit
                                || lineWidth + space * (linechilds - 1) > lineLimit)
                                && linechilds != 1) {
                            height += lineHeight;
                            linechilds = 1;
                            lineWidth = cw;
                            lines++;
                        }
                    }
                }
                height += lineHeight + (lines - 1) * space + (getPaddingTop() + getPaddingBottom());

                setMeasuredDimension(widthSize, height);
            }
        } else if (widthMode == MeasureSpec.AT_MOST) {

            // AT_MOST width with an exact height: only the line count is needed, because the
            // height is fixed at heightSize.
            if (heightMode == MeasureSpec.EXACTLY) {
                // 父亲给定high值
                int lineWidth = 0;
                int lineHeight = 0;
                int lines = 1;
                int lineLimit = widthSize - (getPaddingLeft() + getPaddingRight());
                int linechilds = 0;

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int cw = child.getMeasuredWidth();
                        int ch = child.getMeasuredHeight();
                        linechilds++;
                        lineWidth += cw;
                        lineHeight = Math.max(lineHeight, ch);

                        if ((lineWidth > lineLimit
                                || lineWidth + space * (linechilds - 1) > lineLimit)
                                && linechilds != 1) {
                            linechilds = 1;
                            lineWidth = cw;
                            lines++;
                        }
                    }
                }

                // 重新计算宽度
                if (lines == 1 && lineWidth < lineLimit) {
                    // A single line shorter than the limit shrinks the width to its content. For
                    // example, widths 30 and 40 with space 6 and no padding give 76. Math.max
                    // keeps the gap term at 0 when no child is visible, so an empty container is
                    // only as wide as its horizontal padding.
                    setMeasuredDimension(lineWidth + space * Math.max(linechilds - 1, 0) + (getPaddingLeft() + getPaddingRight()), heightSize);
                } else {
                    // Several lines, or one line reaching lineLimit, take the full offered width.
                    setMeasuredDimension(widthSize, heightSize);
                }
            } else if (heightMode == MeasureSpec.AT_MOST) {

                // Both modes AT_MOST: the wrapped height is capped at heightSize, and the width
                // shrinks as in the branch above when everything fits on one line.
                int height = 0;
                int lineWidth = 0;
                int lineHeight = 0;
                int lines = 1;
                int lineLimit = widthSize - (getPaddingLeft() + getPaddingRight());
                int linechilds = 0;

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int cw = child.getMeasuredWidth();
                        int ch = child.getMeasuredHeight();
                        linechilds++;
                        lineWidth += cw;
                        lineHeight = Math.max(lineHeight, ch);

                        if ((lineWidth > lineLimit
                                || lineWidth + space * (linechilds - 1) > lineLimit)
                                && linechilds != 1) {
                            height += lineHeight;
                            linechilds = 1;
                            lineWidth = cw;
                            lines++;
                        }
                    }
                }
                height += lineHeight + (lines - 1) * space + (getPaddingTop() + getPaddingBottom());
                height = height < heightSize ? height : heightSize;

                // 重新计算宽度
                if (lines == 1 && lineWidth < lineLimit) {
                    setMeasuredDimension(lineWidth + space * Math.max(linechilds - 1, 0) + (getPaddingLeft() + getPaddingRight()), height);
                } else {
                    setMeasuredDimension(widthSize, height);
                }
            } else {
                // AT_MOST width with UNSPECIFIED height: the wrapped height is not capped, and the
                // width follows the same single-line rule.
                int height = 0;
                int lineWidth = 0;
                int lineHeight = 0;
                int lineLimit = widthSize - (getPaddingLeft() + getPaddingRight());


                int linechilds = 0;
                int lines = 1;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int cw = child.getMeasuredWidth();
                        int ch = child.getMeasuredHeight();
                        linechilds++;
                        lineWidth += cw;
                        lineHeight = Math.max(lineHeight, ch);

                        if ((lineWidth > lineLimit
                                || lineWidth + space * (linechilds - 1) > lineLimit)
                                && linechilds != 1) {
                            height += lineHeight;
                            linechilds = 1;
                            lineWidth = cw;
                            lines++;
                        }
                    }
                }
                height += lineHeight + (lines - 1) * space + (getPaddingTop() + getPaddingBottom());

                // 重新计算宽度
                if (lines == 1 && lineWidth < lineLimit) {
                    setMeasuredDimension(lineWidth + space * Math.max(linechilds - 1, 0) + (getPaddingLeft() + getPaddingRight()), height);
                } else {
                    setMeasuredDimension(widthSize, height);
                }
            }
        } else {
            // all visible children on a single line
            int lineWidth = 0;
            int lineHeight = 0;
            int linechilds = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int cw = child.getMeasuredWidth();
                    int ch = child.getMeasuredHeight();
                    linechilds++;
                    lineWidth += cw;
                    lineHeight = Math.max(lineHeight, ch);
                }
            }

            // With no width limit nothing wraps: the width is the sum of the child widths, the
            // gaps between them and the horizontal padding.
            int width = lineWidth + space * Math.max(linechilds - 1, 0) + (getPaddingLeft() + getPaddingRight());
            int height;
            // 父亲给定high值
            if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
            } else {
                // Otherwise the height is the tallest child plus vertical padding; an AT_MOST
                // height is not used as a cap in this branch.
                height = lineHeight + (getPaddingTop() + getPaddingBottom());
            }

            setMeasuredDimension(width, height);
        }
        Log.i(TAG, ".onMeasure w,h:" + getMeasuredWidth() + "," + getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children in child order. childRight is the x offset inside the left padding,
        // childTop is the y offset of the current line, and childBottom is the tallest child so
        // far.
        final int count = getChildCount();

        int paddingLeft = getPaddingLeft();

        int paddingTop = getPaddingTop();

        // Content width of a line, taken from the actual width r - l. A child whose right edge
        // passes it moves down.
        final int innerRight = (r - l) - (getPaddingLeft() + getPaddingRight());

        int childRight = 0;
        int childTop = 0;
        int childBottom = 0;
        int cl = 0, ct = 0, cr = 0, cb = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                cr = child.getMeasuredWidth();
                cb = child.getMeasuredHeight();

                cl = paddingLeft + childRight;
                ct = paddingTop + childTop;
                // Each child is first laid out at the current position; if it overflows, the
                // second layout call below replaces this one.
                child.layout(cl, ct, cl + cr, ct + cb);

                childRight += cr;
                childBottom = Math.max(childBottom, cb);
                // The cl != paddingLeft test stops a child that already starts a line from
                // wrapping again, so an over-wide child keeps a line to itself.
                if (childRight > innerRight && cl != paddingLeft) {
                    // move the child to the start of the next line
                    childRight = 0;
                    // childBottom is never reset, so each line step is the tallest child so far
                    // plus space. Example: innerRight 100, space 6, widths 40, 40 and 30, all 20
                    // high. The third child starts at 92, ends at 122 > 100, and moves to x 0, y
                    // 26.
                    childTop += childBottom + space;

                    cl = paddingLeft + childRight;
                    ct = paddingTop + childTop;
                    child.layout(cl, ct, cl + cr, ct + cb);

                    // The next child starts after this one plus one gap.
                    childRight += cr + space;
                } else {
                    childRight += space;
                }
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margins affect measuring only, because onLayout places children by their measured size
        // alone.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get WRAP_CONTENT margin params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check, so addView converts them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    /**
     * Empty body: appending does nothing, and only setData changes the tags.
     */
    public void appendData(Object data) {
    }

    public void setData(Object data) {
        // Every call replaces all children. Anything other than a JSONArray, null included, leaves
        // the container empty and logs an error without changing visibility.
        removeAllViews();
        if (data != null && data instanceof JSONArray) {
            mData = (JSONArray) data;
            List<ZalriRiaTagItemMO> tagItemMOS = getZalriRiaTagItemMOs(mData);

            // Only the exact value "taobao" selects plain tags. Null or any other value uses the
            // zalriria tag views. setTagTypeValue must be called before setData to take effect.
            if ("taobao".equals(tagTypeValue)) {
                appendTags(false, tagItemMOS);
            } else {
                setGarvoTraTag(tagItemMOS);
            }
        } else {
            Log.e(TAG, "setData failed:" + data);
        }
    }

    public void setTagTypeValue(String tagTypeValue) {
        // Only setData reads this, so changing it alone does not rebuild tags that already exist.
        this.tagTypeValue = tagTypeValue;
    }

    /**
     * Converts each array index in order, and a null array gives an empty list. Whatever
     * resolveFromJson returns is added unchanged, so a null result becomes a null entry that the
     * tag builders must handle.
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(JSONArray data) {
        List<ZalriRiaTagItemMO> tagItemMOS = new ArrayList<>();
        if (data == null) {
            return tagItemMOS;
        }

        for (int i = 0; i < data.length(); ++i) {
            ZalriRiaTagItemMO mo = ZalriRiaTagItemMO.resolveFromJson(data.optJSONObject(i));
            tagItemMOS.add(mo);
        }

        return tagItemMOS;

    }

    /**
     * Adds one view per item. It makes an ImageView when the item has a tag image and mAppContext
     * is set, otherwise a TagItemNormal text tag when the item has a message name, and otherwise
     * nothing. A null or empty list returns at once and leaves visibility unchanged. Existing
     * children are kept, so direct callers append to them.
     */
    public void appendTags(boolean isSingle, List<ZalriRiaTagItemMO> itemMOS) {
        if (itemMOS != null && itemMOS.size() > 0) {
            for (int i = 0; i < itemMOS.size(); i++) {
                ZalriRiaTagItemMO item = itemMOS.get(i);
                if (item != null) {
                    View imageTag = null;
                    String imag = item.getTagImg();
                    // Without mAppContext there is no loader, so image items fall through to the
                    // text-tag path below.
                    if (!TextUtils.isEmpty(imag) && mAppContext != null) {
                        imageTag = new ImageView(getContext());
                        final View finalTag = imageTag;
                        ((ImageView) imageTag)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ((ImageView) imageTag).setAdjustViewBounds(true);

                        // FrameLayout.LayoutParams extends MarginLayoutParams, so
                        // checkLayoutParams accepts it as is.
                        imageTag.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                        // The view is added below before the bitmap arrives; the callback fills it
                        // later, and a failed load leaves it empty but still a child.
                        mAppContext.getImageLoader().getBitmap(imag, 18, 56, new ImageLoader.Listener() {
                            @Override
                            public void onImageLoadSuccess(Bitmap bitmap) {
                                ((ImageView) finalTag).setImageBitmap(bitmap);
                            }

                            @Override
                            public void onImageLoadFailed() {
                            }

                            @Override
                            public void onImageLoadSuccess(Drawable drawable) {

                            }
                        });
                    }

                    // text tag when there is no image tag
                    if (imageTag == null && !TextUtils.isEmpty(item.getMsgName())) {
                        String nameTxt = item.getMsgName();
                        TagItemNormal ti = new TagItemNormal(getContext());
                        if (!TextUtils.isEmpty(item.getMsgNameTxtColor())) {
                            // Color.parseColor throws on an unparsable value; the exception is
                            // caught and the tag keeps its default text color.
                            try {
                                ti.setTextColor(Color
                                        .parseColor(item.getMsgNameTxtColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        GradientDrawable bg;
                        // All three color steps share one try, so a bad background or stroke color
                        // skips setBackgroundDrawable and leaves the tag's default background.
                        try {
                            bg = new GradientDrawable();
                            // The corner radius and the stroke width of 1 are in pixels, not dp.
                            bg.setCornerRadius(3);
                            if (!TextUtils.isEmpty(item.getTagBgColor())) {
                                bg.setColor(Color.parseColor(item.getTagBgColor()));
                            }
                            if (!TextUtils.isEmpty(item.getStrokeColor())) {
                                bg.setStroke(1, Color.parseColor(item.getStrokeColor()));
                            }
                            ti.setBackgroundDrawable(bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ti.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));

                        FrameLayout container = null;
                        // isSingle wraps the tag in a FrameLayout that is MATCH_PARENT wide.
                        // Against an exact width, that wrapper is measured to the full content
                        // width, so the tag takes a line of its own. setData always passes false.
                        if (isSingle)
                        {
                            container = new FrameLayout(getContext());
                            container.setLayoutParams(new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT));
                            container.addView(ti);
                        }
                        // imageTag now points to the text tag, so the else branch adds it whenever
                        // there is no wrapper. The continue skips the add below, which would
                        // otherwise add the same view a second time while it already has a parent.
                        imageTag = ti;
                        ti.setText(nameTxt);
                        if (container != null)
                        {
                            addView(container);
                        }
                        else if (imageTag != null)
                        {
                            addView(imageTag);
                        }
                        continue;
                    }
                    if (imageTag != null)
                    {
                        addView(imageTag);
                    }
                }
            }
            // Visibility follows the total child count, so tags added by earlier calls count as
            // well.
            if (getChildCount() > 0) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Adds one TagItemNewZalriRia per item without clearing children or changing visibility. A
     * null entry ends the loop, so it and every later item are skipped. Items with a tag image
     * need mAppContext, which only the VafContext constructor sets.
     */
    public void setGarvoTraTag(List<ZalriRiaTagItemMO> item) {
        for (int i = 0; i < item.size(); i++) {
            ZalriRiaTagItemMO itemMO = item.get(i);
            if (itemMO == null) {
                return;
            }
            TagItemNewZalriRia tagItemNewZalriRia = new TagItemNewZalriRia(getContext());
            final ImageView ivTag = tagItemNewZalriRia.getIvTag();
            ivTag.setAdjustViewBounds(true);

            // Each zalriria tag has a fixed height taken from the values_dp_18 dimension. The same
            // value is passed as the image load height.
            FrameLayout.LayoutParams extendParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            getResources().getDimensionPixelOffset(R.dimen.values_dp_18));
            tagItemNewZalriRia.setLayoutParams(extendParams);

            if (!TextUtils.isEmpty(itemMO.getTagImg())) {
                // The width argument is the WRAP_CONTENT constant. The bitmap goes into the item's
                // own ImageView once loaded, and a failed load leaves that view empty.
                mAppContext.getImageLoader().getBitmap(itemMO.getTagImg(),
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        getResources().getDimensionPixelOffset(R.dimen.values_dp_18),
                        new ImageLoader.Listener() {
                            @Override
                            public void onImageLoadSuccess(Bitmap bitmap) {
                                ivTag.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onImageLoadFailed() {

                            }

                            @Override
                            public void onImageLoadSuccess(Drawable drawable) {

                            }
                        });
            }
            // The load has only been started at this point, so the bitmap can arrive after the
            // item is filled and added.
            tagItemNewZalriRia.setValues(itemMO);
            addView(tagItemNewZalriRia);

        }
    }

    /**
     * Empty body: children stay attached until the next setData clears them.
     */
    public void destroy() {
    }
}
