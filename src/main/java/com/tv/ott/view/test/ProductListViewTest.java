/*
 * A plain View with no drawing or behaviour of its own. The one- and two-argument constructors
 * chain to the three-argument one, using null attributes and a zero default style.
 */
package com.tv.ott.view.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProductListViewTest extends View{

    public ProductListViewTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProductListViewTest(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ProductListViewTest(Context context) {
        this(context, null);
    }
}
