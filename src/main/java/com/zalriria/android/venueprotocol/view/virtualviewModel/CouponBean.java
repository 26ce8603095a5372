/*
 * Acts as a virtual-view bean that, on any event, marks a coupon as claimed. It finds a text view
 * tagged 1000 inside its native view tree and sets its text to 已领取, and init must run before
 * doEvent so that mSelf is set.
 */
package com.zalriria.android.venueprotocol.view.virtualviewModel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IBean;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.text.NativeTextImp;

public  class CouponBean implements IBean {

    private ViewBase mSelf;

    @Override
    public void init(Context context, ViewBase viewBase) {
        this.mSelf = viewBase;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public void doEvent(int prop, int event, Object obj) {
        findChildViews( mSelf.getNativeView()) ;
    }

    @Override
    public void appendData(Object data) {

    }

    //递归查找tag为1000的文本控件，并将其文字设为"已领取"
    public  void findChildViews(View parentView) {
        if (parentView instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup) parentView;
            //先遍历父控件的子控件 之后再递归调用 直到遍历完成
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                // String.valueOf lets both a String and an Integer tag of 1000 match and turns a
                // null tag into "null". A match returns from this level only, so later siblings
                // are skipped, but the ancestors' loops keep searching other branches.
                if(childView instanceof NativeTextImp && String.valueOf(childView.getTag()).equals("1000")){
                    ((NativeTextImp)childView).setText("已领取");
                    return;
                }
                findChildViews(childView);
            }
        }
    }

    @Override
    public void click(int context, boolean pressed) {

    }

}
