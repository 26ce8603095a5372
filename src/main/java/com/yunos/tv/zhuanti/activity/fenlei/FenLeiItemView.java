/*
 * A focusable grid cell that paints two drawables itself rather than through child views: the
 * goods picture fills the top, and the info picture fills a fixed-height strip at the bottom.
 * Pictures are delivered together with a position, and a drawable is taken only while that
 * position still matches the cell's own, so a late picture for the item a recycled cell used to
 * show is dropped. onInitVariableValue resets the cell before reuse, and the default picture comes
 * from the attached FenLeiImageHandle.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.tv.zhuanti.R;

/**
 * 分类商品格子：上部画商品图（未取到时画默认图），下部画价格、销量等信息图。
 * 图片在后台生成后按位置交回，位置已变（格子被复用）时丢弃。
 */
public class FenLeiItemView extends FrameLayout {

	private FenLeiImageHandle mFenLeiImageHandle;
	private GoodsShoppingItem mItemGoods;
	private String mOrderby;
	/**
	 * -1 means no position yet; a delivered picture matches it only if it was delivered with -1.
	 */
	private int mPosition = -1;
	private Drawable mGoodsDrawable;
	private Drawable mInfoDrawable;
	private boolean mHideInfo;
	/**
	 * Height of the bottom info strip, read once from cytz_dp_88.
	 */
	private final int mInfoHeight;

	public FenLeiItemView(Context context) {
		this(context, null);
	}

	public FenLeiItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInfoHeight = context.getResources().getDimensionPixelSize(R.dimen.cytz_dp_88);
		// A cell keeps its 226 x 306 size when inflated without a parent.
		setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.cytz_dp_226));
		setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.cytz_dp_306));
		// FrameLayout skips onDraw by default; this turns drawing on so the two drawables get
		// painted.
		setWillNotDraw(false);
		setFocusable(true);
	}

	/**
	 * Clears the item, position and both drawables so a reused cell shows none of its previous
	 * item's pictures while new ones load; the image handle and orderby are kept.
	 */
	public void onInitVariableValue() {
		mItemGoods = null;
		mPosition = -1;
		mGoodsDrawable = null;
		mInfoDrawable = null;
		mHideInfo = false;
		setSelected(false);
	}

	public void setGoodListImageHandle(FenLeiImageHandle fenLeiImageHandle) {
		mFenLeiImageHandle = fenLeiImageHandle;
	}

	public void onSetOrderby(String orderby) {
		mOrderby = orderby;
	}

	public void onSetPosition(int position) {
		mPosition = position;
	}

	public int onGetPosition() {
		return mPosition;
	}

	public void onSetItemGoods(GoodsShoppingItem item) {
		mItemGoods = item;
	}

	public GoodsShoppingItem onGetItemGoods() {
		return mItemGoods;
	}

	/** 回到默认图 */
	public void onSetDefault() {
		setDefaultDrawable(true);
	}

	/** show 为 true 时商品图换成默认图；false 时保留当前的图，等待新图。 */
	public void setDefaultDrawable(boolean show) {
		if (show) {
			// With no handle attached, the goods picture is cleared instead.
			mGoodsDrawable = mFenLeiImageHandle != null ? mFenLeiImageHandle.getDefultDrawable() : null;
			invalidate();
		}
	}

	/**
	 * Also drops the info drawable, so showing the info again needs a fresh onSetInfoListDrawable
	 * after setHideInfoDrawable(false).
	 */
	public void onHideInfoImageView() {
		mInfoDrawable = null;
		setHideInfoDrawable(true);
	}

	public void setHideInfoDrawable(boolean hide) {
		mHideInfo = hide;
		invalidate();
	}

	public void onSetInfoListDrawable(Drawable drawable, int position) {
		// Example: a cell moved from position 5 to 17 ignores a late picture that arrives for
		// position 5.
		if (position == mPosition) {
			mInfoDrawable = drawable;
			invalidate();
		}
	}

	public void onSetGoodsListDrawable(Drawable drawable, int position) {
		if (position == mPosition) {
			mGoodsDrawable = drawable;
			invalidate();
		}
	}

	public void onItemSelected(boolean isSelected, View fatherView) {
		setSelected(isSelected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: with height 306 and a strip of 88, the goods picture gets 218; a cell shorter
		// than the strip gives the goods picture zero height rather than a negative one.
		int goodsHeight = Math.max(0, height - mInfoHeight);
		if (mGoodsDrawable != null) {
			mGoodsDrawable.setBounds(0, 0, width, goodsHeight);
			mGoodsDrawable.draw(canvas);
		}
		if (!mHideInfo && mInfoDrawable != null) {
			mInfoDrawable.setBounds(0, goodsHeight, width, height);
			mInfoDrawable.draw(canvas);
		}
	}
}
