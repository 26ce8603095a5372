/*
 * Scroll container that repositions its content after focus moves and swaps a parent layout's
 * background based on the scroll offset. requestChildFocus lets the superclass handle the focus
 * change first. It then posts a check that reads the focused view's id and either centres that
 * view, jumps to the top, or scrolls to the view's bottom edge. onScrollChanged switches the
 * background of the layout given through setParent between a top-of-page drawable and a scrolled
 * drawable.
 */
package com.yunos.zalriria.biz.mytaobao;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.yunos.zalriria.R;

import java.util.ArrayList;
import java.util.List;

public class CustomScrollView extends NestedScrollView {

    private static final String TAG = "CustomScrollView";
    private Context context;
    private List<View> views;
    private ConstraintLayout constraintLayout;

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        views = new ArrayList<>();
    }

    @Override
    public void requestChildFocus(final View child, View focused) {
        super.requestChildFocus(child, focused);
        // Posted so the check runs after the focus change and the superclass scroll have finished.
        // findFocus then returns the deepest focused view, and its id, not the id of child, picks
        // the case.
        post(new Runnable() {
            @Override
            public void run() {
                View view = CustomScrollView.this.findFocus();
                if (view == null) {
                    return;
                }
                int id = view.getId();
                Rect childRect = new Rect();
                view.getDrawingRect(childRect);
                // Maps the focused view's rect into this view's content coordinates. The drawing
                // rect below uses the same space and includes the current scroll offset.
                offsetDescendantRectToMyCoords(view, childRect);
                Rect visibleRect = new Rect();
                CustomScrollView.this.getDrawingRect(visibleRect);
                if (id == R.id.vf_logistics) {
                    //固定在中间
                    int scrollAmount = childRect.centerY() - visibleRect.centerY();
                    if (scrollAmount != 0) {
                        scrollBy(0, scrollAmount);
                    }
                } else if (id == R.id.item_cart || id == R.id.item_order_wait_for_pay || id == R.id.item_order_all) {
                    scrollTo(0, 0);
                } else if (id == R.id.item_collection || id == R.id.item_follow || id == R.id.item_footprint || id == R.id.item_address) {
                    scrollTo(0, childRect.bottom);
                }
            }
        });
    }

    public void setParent(ConstraintLayout constraintLayout){
        this.constraintLayout = constraintLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a setParent call nothing changes. t is the new vertical offset, so any scroll
        // below the very top shows the bottom drawable.
        if(constraintLayout!=null){
            if(t>0){
                constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg_bottom);
            }else{
                constraintLayout.setBackgroundResource(R.drawable.mytaobao_bg);
            }
        }
    }
}
