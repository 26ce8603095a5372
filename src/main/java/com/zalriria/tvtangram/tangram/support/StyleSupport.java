/*
 * Adapts card and cell sizes from a fixed design canvas to the real container size configured by
 * parseData. parseData reads container size, gaps, margins, border widths and clip flags from
 * JSON, turning every set length into pixels and keeping -1 as the "not set" marker. applyOnCard
 * then rewrites a card's Style margins, width and height through one of three sizing paths,
 * derives a scale factor, resizes every cell with it and records that factor per cell type in
 * scaleMap for getScaleForVVType. parseData must run first, because every calculation reads the
 * fields it fills.
 */
package com.zalriria.tvtangram.tangram.support;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusHelperManager;
import com.zalriria.android.tvviews.focus.IFocusStyleCompat;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.GridCard;
import com.zalriria.tvtangram.tangram.structure.card.LinearScrollCard;
import com.zalriria.tvtangram.tangram.structure.cell.LinearScrollCell;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;

import java.util.List;

public class StyleSupport implements IStyleSupport {

    private double cornerRadius;
    private double innerBorderWidth;
    private double outerBorderWidth;
    /**
     * Static, so one value is shared by every instance; written and read only through the two
     * static accessors.
     */
    private static float globalDensity;

    public static void setGlobalDensity(float density) {
        globalDensity = density;
    }

    public static float getGlobalDensity() {
        return globalDensity;
    }

    /**
     * Target container size. It stays at the raw 1280x720 until parseData replaces it with
     * dp2px-converted values; parseData also shrinks the width by pagePaddingRight when that is
     * set.
     */
    private double containerWidth = 1280;
    private double containerHeight = 720;
    /**
     * Pixels, or -1 when unset. hGapDp holds the same JSON value unconverted, so it can be written
     * into the card extras in dp.
     */
    private double hGap;
    private double hGapDp;
    private double vGap;
    private double leftMargin;
    private double rightMargin;
    private double topMargin;
    private double titleBottomMargin=0;
    private double titleTopMargin=0;
    private boolean clipChildren = true;
    private boolean clipPadding = true;
    /**
     * Border width the design layout already includes on each side of an item; when the inner and
     * outer widths are unset, each defaults to half of it.
     */
    private int strokeWidth = Style.dp2px(2.0);
    private double designBorderWidth = Style.dp2px(4.0);
    private double pagePaddingRight;

    /**
     * Keyed by the hashCode of a cell's stringType, so a later card with the same type overwrites
     * the earlier factor.
     */
    private SparseArray<Double> scaleMap = new SparseArray<>();

    /**
     * Design canvas in pixels: 1280x720 dp with 64 dp side margins and 8 dp top and bottom
     * margins. Every scale ratio divides by these values.
     */
    private double OriginContainerWidth = Style.dp2px(1280.0);
    private double OriginContainerHeight = Style.dp2px(720.0);
    private double OriginRightMargin = Style.dp2px(64.0);
    private double OriginLeftMargin = OriginRightMargin;
    private double OriginTopMargin = Style.dp2px(8.0);
    private double OriginBottomMargin = OriginTopMargin;
    
    public StyleSupport() {

    }

    @Override
    public void parseData(JSONObject content) {
        if (content == null) {
            return;
        }
        // optDouble runs dp2px on anything but -1, so the 1280 default also ends up in pixels.
        containerWidth = optDouble(content, "containerWidth", 1280);
        containerHeight = optDouble(content, "containerHeight", 720);
        hGap = optDouble(content, "hGap", -1);
        // Read again without conversion so the dp value survives for the extras; hGap is then
        // recomputed from it, or reset to -1 when absent.
        hGapDp=content.optDouble("hGap", -1);
        if(hGapDp!=-1){
            hGap=Style.dp2px(hGapDp);
        }else{
            hGap=-1;
        }
        vGap = optDouble(content, "vGap", -1);
        leftMargin = optDouble(content, "leftMargin", -1);
        rightMargin = optDouble(content, "rightMargin", -1);
        topMargin = optDouble(content, "topMargin", -1);
        cornerRadius = optDouble(content, "cornerRadius", -1);
        innerBorderWidth = optDouble(content, "innerBorderWidth", -1);
        outerBorderWidth = optDouble(content, "outerBorderWidth", -1);
        pagePaddingRight = optDouble(content, "pagePaddingRight", -1);
        clipChildren = optBoolean(content, "clipChildren", true);
        clipPadding = optBoolean(content, "clipPadding", true);
        titleTopMargin= optDouble(content, "titleTopMargin", 0);
        titleBottomMargin=optDouble(content, "titleBottomMargin", 0);
        // Narrowing the usable width here is balanced later: the sizing helpers add
        // pagePaddingRight back onto the right margin, so the card reaches into that padding.
        // Example: 1920 px wide with 48 px padding gives 1872.
        if (pagePaddingRight != -1) {
            containerWidth = containerWidth - pagePaddingRight;
        }
    }

    @Override
    public double getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public double getInnerBorderWidth() {
        return innerBorderWidth;
    }

    @Override
    public double getOuterBorderWidth() {
        return outerBorderWidth;
    }

    @Override
    public void applyTopMargin(Card card) {
        // apply top margin unless the card or its first cell is marked important
        if (card != null && topMargin != -1 && !"!important".equals(card.style.priority)) {
            List<BaseCell> cells = card.getCells();
            // A card with no cells is left unchanged.
            if (cells == null || cells.size() == 0) return;
            BaseCell baseCell = cells.get(0);
            if (baseCell != null && "!important".equals(baseCell.style.priority)) return;
            card.style.margin[0] = (int) topMargin;
            card.style.padding[0] = 0;
        }
    }

    /**
     * Resizes a card and its cells in place. Margins use index 0 top, 1 right, 2 bottom, 3 left.
     * Cards with a null style are skipped.
     */
    @Override
    public void applyOnCard(Card card) {
        if (card == null || card.style == null) return;

        // Title cards are those whose first cell has one of four exact types. They are sized
        // without border offsets, and their vertical margins are scaled here instead of in
        // setVerticalMargin.
        boolean checkTitleCard = checkTitleCard(card);
        boolean isLinearScrollCard = card instanceof LinearScrollCard;
        Style style = card.style;
        // Captured before the sizing helpers overwrite style.width and style.height, so the scale
        // later divides by the design-space width.
        int srcW = style.width;
        int srcH = style.height;
        // Border is the target border per side. With both widths unset it equals
        // designBorderWidth. Example at density 2: 8 px design border, inner = outer = 4, border =
        // 8.
        double innerBorder = innerBorderWidth == -1 ? designBorderWidth / 2 : innerBorderWidth;
        double outerBorder = outerBorderWidth == -1 ? designBorderWidth / 2 : outerBorderWidth;
        double border = innerBorder + outerBorder;
        int marginLeft = style.margin[3];
        int marginRight = style.margin[1];
        // Non-title cards count the design border as part of the margin. The compound assignment
        // truncates the double back to int.
        if (!checkTitleCard) {
            marginLeft += designBorderWidth;
            marginRight += designBorderWidth;
        }

        // 卡片内容宽度
        double width = 0;
        // These measure how far the card's margins differ from the 64 dp design margins. Example
        // at density 1: a 64 margin plus 4 gives left = 4, which is not above 4, so setCardSize is
        // used; a 100 margin gives 40 and chooses setCardSize2.
        double left = marginLeft - OriginLeftMargin;
        double right = marginRight - OriginRightMargin;

        int scrollMarginLeft = Style.parseSize(card.optStringParam("scrollMarginLeft"), 0);
        int scrollMarginRight = Style.parseSize(card.optStringParam("scrollMarginRight"), 0);

        if (isLinearScrollCard) {
            width = setLinearScrollCardSize((LinearScrollCard) card, designBorderWidth, border);
        } else if ((Math.abs(left) > designBorderWidth || Math.abs(right) > designBorderWidth)) {
            width = setCardSize2(style, checkTitleCard ? 0 : designBorderWidth, checkTitleCard ? 0 : border);
        } else {
            width = setCardSize(style, checkTitleCard ? 0 : designBorderWidth, checkTitleCard ? 0 : border);
        }
        if (!checkTitleCard) {
            setVerticalMargin(style, checkTitleCard ? 0 : border);
        }else {
            // Title margins scale by the container width ratio and then add the configured title
            // offsets. Example: margin 20, ratio 1.5, titleTopMargin 6 gives 36.
            style.margin[0]=(int)(style.margin[0]*containerWidth/OriginContainerWidth+titleTopMargin);
            style.margin[2]=(int)(style.margin[2]*containerWidth/OriginContainerWidth+titleBottomMargin);
        }

        // calculate scale
        int hgap = 0;
        // Design-space gap taken from the card itself: the grid style's hGap, or the scroll card's
        // "hGap" param with "hgap" as fallback.
        if (style instanceof GridCard.GridStyle) {
            hgap = ((GridCard.GridStyle) style).hGap;
        } else if (isLinearScrollCard) {
            String hGapStr = card.optStringParam("hGap");
            if (TextUtils.isEmpty(hGapStr)) {
                hGapStr = card.optStringParam("hgap");
            }
            if (!TextUtils.isEmpty(hGapStr)) {
                hgap = Style.parseSize(hGapStr, 0);
            }
        }
        // compatHGap prefers the configured gap. newHGap is the design gap widened by the design
        // border on both neighbours; actualHGap is the target gap widened by the target border on
        // both sides. A zero gap stays zero in both.
        double compatHGap = hGap == -1 ? hgap : hGap;
        int newHGap = hgap == 0 ? 0 : (int) (hgap + designBorderWidth * 2);
        double actualHGap = compatHGap == 0 ? 0 : compatHGap + border * 2;
        double unit = 0;
        // Items per row: the grid's column count, the number of pages that fit for scroll cards,
        // otherwise the cell count.
        int count = card.getCells().size();
        if (card instanceof GridCard) {
            count = ((GridCard) card).getColumn();
        } else if (isLinearScrollCard) {
            count = getCellCount((LinearScrollCard) card);
        }

        //<editor-fold defaultstate="collapsed" desc="更新hGap">
        if (hGap != -1) {
            if (style instanceof GridCard.GridStyle) {
                // 更新样式
                GridCard.GridStyle gridStyle = ((GridCard.GridStyle) style);
                gridStyle.hGap = (int) hGap;
            } else if (isLinearScrollCard) {
                LinearScrollCard linearScrollCard = (LinearScrollCard) card;
                try {
                    // 更新样式
                    card.style.extras.put("hGapScaled", hGapDp + "");
                    linearScrollCard.getCell().hGap = hGap;
                } catch (JSONException e) {
                }
            }
        }

        // With no items the margins and sizes set above stay in place, but no scale is computed
        // and no cell is touched.
        if (count == 0) {
            return;
        }

        // From here count is the number of gaps between items.
        count--;
        // Design-space width not taken by items: all gaps plus both margins, and for scroll cards
        // the scroll margins too.
        int occupied = newHGap * count + marginLeft + marginRight;

        if (isLinearScrollCard) {
            occupied += scrollMarginLeft + scrollMarginRight;
        }

        // 计算缩放倍率
        if (srcW != -2 && srcW != -1) {
            unit = width / (srcW - occupied);
        } else {
            unit = (width - (int) (count * actualHGap)) / (int) (OriginContainerWidth - occupied);
        }
        // 更新Size
        if (isLinearScrollCard) {
            LinearScrollCell cell = ((LinearScrollCard) card).getCell();
            // 更新子元素的大小
            List<BaseCell> linearScrollCells = cell.cells;
            cell.scale = unit;
            // Each sized dimension loses the design border, is scaled, and gets the target border
            // back. Example: width 200, design border 8, unit 1.5, border 8 gives 16 + 184 * 1.5 =
            // 292.
            for (BaseCell linearScrollCell : linearScrollCells) {
                if (linearScrollCell.style.width != -2 && linearScrollCell.style.width != -1) {
                    linearScrollCell.style.width = (int) Math.round(border * 2 + (linearScrollCell.style.width - designBorderWidth * 2) * unit);
                }

                if (linearScrollCell.style.height != -2 && linearScrollCell.style.height != -1) {
                    // These cells scale height plus strokeWidth and add no border term.
                    if (isTenDiscountCard(linearScrollCell)) {
                        linearScrollCell.style.height = (int) Math.round((linearScrollCell.style.height + strokeWidth) * unit);
                    } else if (!checkTitleCard) {
                        linearScrollCell.style.height = (int) Math.round(border * 2 + (linearScrollCell.style.height - designBorderWidth * 2) * unit);
                    }else {
                        linearScrollCell.style.height = (int) Math.round(linearScrollCell.style.height * unit);
                    }
                }
                linearScrollCell.style.scale = unit;
            }
        } else {
            List<BaseCell> cells = card.getCells();
            for (BaseCell cell : cells) {
                // Grid cells keep their width; only height and scale change.
                if (!(style instanceof GridCard.GridStyle)) {
                    if (cell.style.width != -2 && cell.style.width != -1) {
                        cell.style.width = (int) ((cell.style.width - designBorderWidth * 2) * unit + border * 2);
                    }
                }

                if (cell.style.height != -2 && cell.style.height != -1) {
                    if (!checkTitleCard) {
                        cell.style.height = (int) Math.round(border * 2 + (cell.style.height - designBorderWidth * 2) * unit);
                    } else {
                        cell.style.height = (int) Math.round(cell.style.height * unit);
                    }
                }
                cell.style.scale = unit;
                if (!isLinearScrollCard) {
                    // Only non-scroll cards record their factor for getScaleForVVType.
                    scaleMap.put(cell.stringType.hashCode(), unit);
                }
            }
        }
    }

    /**
     * Returns the new content width that applyOnCard uses as its scale numerator. Configured
     * margins override the style's own, and both are padded by the border. unit compares the new
     * content width with the design content width; the card height and width lose the design
     * offset, are scaled and get the border back. The margins are stored without the border.
     */
    private double setCardSize(Style style, double offset, double border){
        int left;
        int right;

        if (leftMargin != -1) {
            left = ((int) leftMargin);
        } else {
            left = style.margin[3];
        }
        if (rightMargin != -1) {
            right = ((int) rightMargin);
        } else {
            right = style.margin[1];
        }
        // The int += double truncates, so fractional borders are dropped.
        left += border;
        right += border;

        int originLeft = (int) (OriginLeftMargin + offset);
        int originRight = (int) (OriginRightMargin + offset);

        double oldContentWidth = calculateOldWidth(style, originLeft, originRight);
        double newContentWidth = calculateWidth(style, left, right);
        
        double unit = newContentWidth / oldContentWidth;

        if (style.height != -2 && style.height != -1) {
            style.height = (int) ((style.height - offset * 2) * unit + border * 2);
        }

        if (style.width != -2 && style.width != -1) {
            style.width = (int) ((style.width - offset * 2) * unit + border * 2);
        }

        style.margin[3] = (int) (left - border);
        style.margin[1] = (int) (right - border);
        if (pagePaddingRight != -1) {
            style.margin[1] += pagePaddingRight;
        }
        return newContentWidth;
    }

    /**
     * Sizing for horizontal scroll cards. The design width subtracts only the offset and scroll
     * margins, not the 64 dp margins. pageHeight and pageWidth params are treated as dp, scaled by
     * unit, written to extras in dp and to the cell in pixels. The margins then passed to
     * setScrollMargin are the configured margins (the right one plus pagePaddingRight), or else
     * the card's scroll-margin params.
     */
    private double setLinearScrollCardSize(LinearScrollCard card, double offset, double border) {

        int left;
        int right;

        if (leftMargin != -1) {
            left = ((int) leftMargin);
        } else {
            left = card.style.margin[3];
        }
        if (rightMargin != -1) {
            right = ((int) rightMargin);
        } else {
            right = card.style.margin[1];
        }
        int scrollMarginLeft = Style.parseSize(card.optStringParam("scrollMarginLeft"), 0);
        int scrollMarginRight = Style.parseSize(card.optStringParam("scrollMarginRight"), 0);
        left += border;
        right += border;

        int originLeft = (int) (offset + scrollMarginLeft);
        int originRight = (int) (offset + scrollMarginRight);

        double oldContentWidth = calculateOldWidth(card.style, originLeft, originRight);
        double newContentWidth = calculateWidth(card.style, left, right);

        double unit = newContentWidth / oldContentWidth;

        if (card.style.height != -2 && card.style.height != -1) {
            card.style.height = (int) ((card.style.height - offset * 2) * unit + border * 2);
        }

        int pageHeight = card.optIntParam("pageHeight");
        if (pageHeight > 0) {
            int pageHeightScale = (int) (pageHeight * unit);
            try {
                card.style.extras.put("pageHeightScaled", pageHeightScale + "");
                card.getCell().pageHeight = Style.dp2px(pageHeightScale);
            } catch (JSONException e) {
            }
        }
        int pageWidth = card.optIntParam("pageWidth");
        if (pageWidth > 0) {
            int pageWidthScale = (int) (pageWidth * unit);
            try {
                card.style.extras.put("pageWidthScaled", pageWidthScale + "");
                card.getCell().pageWidth = Style.dp2px(pageWidthScale);
            } catch (JSONException e) {
            }
        }

        if (card.style.width != -2 && card.style.width != -1) {
            card.style.width = (int) ((card.style.width - offset * 2) * unit + border * 2);
        }

        if (leftMargin != -1) {
            left = ((int) leftMargin);
        } else {
            left = scrollMarginLeft;
        }
        if (rightMargin != -1) {
            right = ((int) rightMargin);
            if (pagePaddingRight != -1) {
                right += pagePaddingRight;
            }
        } else {
            right = scrollMarginRight;
        }
        setScrollMargin(card, left, right);
        return newContentWidth;
    }

    /**
     * Used when margins stray from the design margins. One factor maps the canvas minus padding
     * onto the container minus border. Example at density 1: container 1920, padding 4, border 4
     * gives 1912 / 1272 ≈ 1.503. Width, height and margins are scaled by it; the border is added
     * to sizes and taken from margins.
     */
    private double setCardSize2(Style style, double padding, double border) {
        int left = 0;
        int right = 0;
        double factorBetweenOldAndNew = 0;
        double originContainerWidth = OriginContainerWidth;
        factorBetweenOldAndNew = (containerWidth - border * 2) / (originContainerWidth - 2 * padding);
        if (style.width != -1 && style.width != -2) {
            style.width = (int) ((style.width - padding * 2) * factorBetweenOldAndNew + border * 2);
        }
        if (style.height != -1 && style.height != -2) {
            style.height = (int) ((style.height - padding * 2) * factorBetweenOldAndNew + border * 2);
        }
        left = (int) ((style.margin[3] + padding) * factorBetweenOldAndNew - border);
        right = (int) ((style.margin[1] + padding) * factorBetweenOldAndNew - border);
        style.margin[3] = left;
        style.margin[1] = right;
        if (pagePaddingRight != -1) {
            style.margin[1] += pagePaddingRight;
        }
        // Adding pagePaddingRight back cancels the same amount added to margin[1] above, so the
        // returned width still covers the padded area.
        double width = (pagePaddingRight == -1 ? 0 : pagePaddingRight) + containerWidth - style.margin[1] - style.margin[3] - 2 * border;
        return width;
    }

    //垂直距离
    private void setVerticalMargin(Style style, double offset) {
        if (vGap != -1) {
            int top = style.margin[0];
            int bottom = style.margin[2];
            if (top > (OriginTopMargin + designBorderWidth)) {
                style.margin[0] = (int) (top * containerWidth / OriginContainerWidth);
            } else {
                style.margin[0] = (int) vGap / 2;
            }
            if (bottom > (OriginBottomMargin + designBorderWidth)) {
                style.margin[2] = (int) (bottom * containerWidth / OriginContainerWidth);
            } else {
                style.margin[2] = (int) vGap / 2;
            }
        }
    }

    /**
     * Substring match on the cell type. Null cells are not this type.
     */
    private boolean isTenDiscountCard(BaseCell cell) {
        if (cell == null) return false;
        return cell.stringType.contains("ten_discount_vertical");
    }

    private boolean checkTitleCard(Card card) {
        boolean isTitleCard = false;
        List<BaseCell> cells = card.getCells();
        if(cells!=null && !card.getCells().isEmpty()){
            BaseCell baseCell = card.getCells().get(0);
            isTitleCard = baseCell.stringType.equals("element_redpack_progress") || baseCell.stringType.equals("element_redpack_subscribe")
                    || baseCell.stringType.equals("title_row") || baseCell.stringType.equals("title_countdown");
        }
        return isTitleCard;
    }

    /**
     * A null object yields the default.
     */
    public boolean optBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        return jsonObject.optBoolean(key, defaultValue);
    }

    /**
     * -1 is kept as-is as the unset marker. Every other value, including a non -1 default such as
     * 0 or 1280, passes through dp2px.
     */
    private double optDouble(JSONObject jsonObject, String key, double defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }

        double value = jsonObject.optDouble(key, defaultValue);

        if (value != -1) {
            value = Style.dp2px(value);
        }

        return value;
    }

    /**
     * Fill or wrap widths (-1, -2) take the canvas minus the given margins; fixed widths are used
     * as-is.
     */
    private double calculateOldWidth(Style style, int originLeft, int originRight) {
        double oldWidth = 0;
        if (style.width == -2 || style.width == -1) {
            oldWidth = OriginContainerWidth - originLeft - originRight;
        } else {
            oldWidth = style.width;
        }
        return oldWidth;
    }

    /**
     * Fixed widths scale by the container ratio, e.g. 600 * 1920 / 1280 = 900. Fill or wrap widths
     * take the container minus the margins.
     */
    private double calculateWidth(Style style, int left, int right) {
        double newWidth = 0;
        if (style.width == -2 || style.width == -1) {
            newWidth = (containerWidth - left - right);
        } else {
            newWidth = ((style.width * containerWidth) / OriginContainerWidth);
        }
        return newWidth;
    }

    /**
     * Returns 1 when no card of that type has been scaled yet.
     */
    @Override
    public double getScaleForVVType(String typeVirtualView) {
        Double scale = scaleMap.get(typeVirtualView.hashCode());
        if (scale == null) {
            return 1;
        }
        return scale;
    }

    /**
     * Pages that fit in the design canvas after margins and scroll margins, rounded down. Example:
     * 1152 available, pageWidth 200, gap 16 gives 5.
     */
    private int getCellCount(LinearScrollCard card) {
        String hGapStr = card.optStringParam("hGap");
        if (TextUtils.isEmpty(hGapStr)) {
            hGapStr = card.optStringParam("hgap");
        }
        int hGap = 0;
        if (!TextUtils.isEmpty(hGapStr)) {
            hGap = Style.parseSize(hGapStr, 0);
        }
        int pageWidth = Style.parseSize(card.optStringParam("pageWidth"), 0);
        int scrollMarginLeft = Style.parseSize(card.optStringParam("scrollMarginLeft"), 0);
        int scrollMarginRight = Style.parseSize(card.optStringParam("scrollMarginRight"), 0);

        int leftMargin = card.style.margin[3];
        int rightMargin = card.style.margin[1];
        double available = (int) (OriginContainerWidth - leftMargin - rightMargin - scrollMarginLeft - scrollMarginRight);
        return (int) Math.floor(available / (pageWidth + hGap));
    }

    /**
     * Extras receive the margins in dp; the first cell, if it is a LinearScrollCell, receives them
     * in pixels. A JSONException leaves the remaining steps undone.
     */
    private void setScrollMargin(LinearScrollCard card, int left, int right) {
        try {
            int scrollMarginLeftDp = Style.px2dp(left);
            int scrollMarginRightDp = Style.px2dp(right);

            card.style.extras.put("scrollMarginLeftScaled", scrollMarginLeftDp + "");
            card.style.extras.put("scrollMarginRightScaled", scrollMarginRightDp + "");

            List<BaseCell> cells = card.getCells();
            if (cells != null && cells.size() > 0) {
                BaseCell baseCell = cells.get(0);
                if (baseCell instanceof LinearScrollCell) {
                    ((LinearScrollCell)baseCell).scrollMarginLeft = left;
                    ((LinearScrollCell)baseCell).scrollMarginRight = right;
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean isClipToPadding() {
        return clipPadding;
    }

    @Override
    public boolean isClipChildren() {
        return clipChildren;
    }

    /**
     * Uses the style compat registered for the "lego" focus class, or DefaultStyleCompat when no
     * such class is registered. If the class exists but has no compat, nothing is applied.
     */
    @Override
    public void applySupportStyle(View view, IFocusStyleCompat compat, double cornerRadius) {
        Class legoClass = FocusHelperManager.get().getFocusClass("lego");
        if (legoClass == null) {
            new DefaultStyleCompat().applySupportStyle(view, compat, cornerRadius);
        } else {
            IFocusStyleCompat styleCompat = FocusHelperManager.get().getFocusStyleCompat(legoClass.getName());
            if (styleCompat != null) {
                styleCompat.applySupportStyle(view, compat, cornerRadius);
            }
        }
    }
}
