/*
 * Lays out Button children as wrapped rows of tags, left to right, and stacks ImageView and
 * RateLinearLayout children at full width under the latest tag row. onMeasure and addTag each walk
 * the children in order, keeping their own running row width and row count. onMeasure measures
 * every Button and RateLinearLayout with an unspecified spec, and addTag then places them by those
 * measured sizes. Children of any other type are neither measured nor placed.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.widget.RateLinearLayout;

public class RateTagView extends ViewGroup {
private final String TAG=RateTagView.class.getName();

	/**
	 * Gap in pixels between tags in a row and between rows, computed from the context when the
	 * field is initialised.
	 */
	private int mExtraSpace=Tools.converToCompatiblePx(getContext(),(float)10);//标签之间的间隔
	private boolean hasHeader;
	
	public RateTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RateTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RateTagView(Context context) {
		this(context, null);
	}
	/** 计算标签的宽度以及高度以确保父布局能够显示 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MyLog.Logi(TAG, "---into[onMeasure]widthMeasureSpec:"+widthMeasureSpec+",heightMeasureSpec:"+heightMeasureSpec);
		
		// 标签view的父布局宽度
		int measureMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureMaxHeight = 0;

		int lengthX = 0;//当前按钮所在的行的累积宽度;
		int row = 0;
		if (getChildCount() > 0) {
			for (int j = 0; j < getChildCount(); j++) {
				View child = getChildAt(j);
				if (child instanceof Button) {
					// A spec of 0 means size 0 in UNSPECIFIED mode, so the button reports its
					// natural size; each tag then takes 25 compatible px more, plus the gap.
					child.measure(0, 0);//按钮参数为：宽、高
					lengthX += child.getMeasuredWidth()+ Tools.converToCompatiblePx(getContext(),(float)25)+ mExtraSpace;
					// On a wrap the row restarts with this tag alone. Each Button recomputes
					// measureMaxHeight outright, so ImageView and RateLinearLayout heights count
					// only when they come after the last Button.
					if (lengthX > measureMaxWidth) {//换行
						lengthX = child.getMeasuredWidth()+ Tools.converToCompatiblePx(getContext(),(float)25)+ mExtraSpace;
						row++;
					} 
					// Height is one tag plus (tag + gap) per extra row, the first row too. For
					// example, h=40, gap=10, row=2 gives 40+100=140, and row=0 gives 40.
					measureMaxHeight = child.getMeasuredHeight()+(child.getMeasuredHeight()+ mExtraSpace)*row;
				}else if (child instanceof ImageView) {
					measureMaxHeight += Tools.converToCompatiblePx(getContext(),(float)22);
				}else if (child instanceof RateLinearLayout) {
					child.measure(0, 0);
					measureMaxHeight += child.getMeasuredHeight();
				}
			}
		}

		setMeasuredDimension(widthMeasureSpec, measureMaxHeight);
	}

	/** 填充标签，动态改变参数L,T,R,B以确定每个标签对象的位置以填充控件 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		MyLog.Logi(TAG, "into--[onLayout]changed:"+changed+",l:"+l+",t:"+t+",r:"+r+",b:"+b);
		if (getChildCount() > 0)
			addTag(l, t, r, b);
	}
	
	public void hasHeader(boolean has){
		this.hasHeader=has;
	}
	/** 填充标签，动态改变参数L,T,R,B以确定每个标签对象的位置以填充控件 */
	private void addTag(int l, int t, int r, int b) {

		// 标签view的父布局宽度
		int measureMaxWidth = r;
		int lengthX = 0;//当前按钮所在的行的累积宽度;
		int lengthY = 0;//当前按钮所在的行的累积高度;
		
		int row = 0;//标签全部排完时一共占了多少行
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			if(item instanceof Button){
				item.setPadding( Tools.converToCompatiblePx(getContext(), (float)10), 0,
						Tools.converToCompatiblePx(getContext(), (float)10), 0);
				// The slot width is the measured width plus 25 compatible px, as in onMeasure, and
				// child 0 adds no leading gap. With r=300, w=100 and gap=10, tags end at 100 and
				// 210; the third reaches 320, and 330 > 300 wraps it to row 1 at 0..100.
				int w = item.getMeasuredWidth()+ Tools.converToCompatiblePx(getContext(),(float)25);
				int h = item.getMeasuredHeight();
				
				if (i == 0)
					lengthX += w;
				else
					lengthX += (w + mExtraSpace);
				// lengthY is the bottom edge of the current row: row 0 gives h, row 1 gives
				// 2h+gap.
				lengthY = (h + mExtraSpace) * row + h;
				
				if (lengthX+mExtraSpace > measureMaxWidth) {
					lengthX = w ;
					row++;
					lengthY = (h + mExtraSpace) * row + h;
					
				}
				item.layout(lengthX - w,
						lengthY - h, lengthX, lengthY);
			}else if(item instanceof ImageView){
				// The image spans the full width from 20 to 22 compatible px below the bottom of
				// the latest tag row, or below 0 if no Button came before it.
				item.layout( 0 ,Tools.converToCompatiblePx(getContext(), (float)20)+lengthY, r,  Tools.converToCompatiblePx(getContext(), (float)22)+lengthY);
			}else if(item instanceof RateLinearLayout){
				int h = item.getMeasuredHeight();
				// Placed 22 compatible px below the latest tag row, full width, at its own
				// measured height.
				item.layout( 0 ,Tools.converToCompatiblePx(getContext(), (float)22)+lengthY, r, Tools.converToCompatiblePx(getContext(), (float)22)+lengthY+h);
			}
		}
		
	}
}
