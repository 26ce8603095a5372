/*
 * Style contract that extends the focus-style compat: a JSON object is parsed in first, then its
 * values are read back as clip flags, border widths, corner radius and per-type scale, or applied
 * to a Card.
 */
package com.zalriria.tvtangram.tangram.support;

import com.zalriria.android.tvviews.focus.IFocusStyleCompat;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;

/**
 * 接口描述：
 * 样式属性的支持
 */
public interface IStyleSupport extends IFocusStyleCompat {

    void parseData(JSONObject jsonObject);

    boolean isClipChildren();

    boolean isClipToPadding();

    double getOuterBorderWidth();

    double getInnerBorderWidth();

    double getCornerRadius();

    double getScaleForVVType(String type);

    void applyOnCard(Card card);

    void applyTopMargin(Card card);
}
