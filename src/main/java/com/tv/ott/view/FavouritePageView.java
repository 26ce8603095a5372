/*
 * Lays out one page of up to four favourite cards in a horizontal row, taking FavouriteDO items
 * from a BaseAdapter. startFromPage stores a page number counted from 1 and rebuilds the row,
 * reusing existing FavouriteListItem children by position and adding new ones only when the row is
 * short. loadImage then sets the pictures for the same range.
 */
package com.tv.ott.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.FavouriteDO;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class FavouritePageView extends LinearLayout{

private int mPage;
private int mStartPostion;

private BaseAdapter mAdapter;

	public FavouritePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(Tools.converToCompatiblePx(getContext(), 10), 0, Tools.converToCompatiblePx(getContext(), 10), 0);
	}
	
	public FavouritePageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	public FavouritePageView(Context context) {
		this(context, null);
	}
	
	public void setAdapter(BaseAdapter adapter){
		mAdapter = adapter;
	}
	
	public void startFromPage(int pageIndex){
		mPage = pageIndex;
		initItemView();
	}

	// 每页显示 4 个条目，复用已有的子 View
	@SuppressWarnings("deprecation")
	private void initItemView(){
		if(mAdapter != null){
			int totalCount = mAdapter.getCount();
			// Start is (page - 1) * 4, so page 3 of 10 items starts at 8 and fills items 8 and 9;
			// a page past the end changes nothing, and pageIndex must be at least 1 for the start
			// to be a valid index.
			if(totalCount > (mPage - 1) * 4 ){
				mStartPostion = (mPage - 1) * 4;
				for(int i = mStartPostion; i < (mStartPostion + 4 < totalCount ? mStartPostion + 4 : totalCount); i ++){
					FavouriteListItem view;
					// Child i - start is reused when it already exists; otherwise a new card is
					// appended at the end.
					if(getChildCount() - 1 >= (i - mStartPostion)){
						view = (FavouriteListItem) getChildAt(i - mStartPostion);
					}else{
						view = new FavouriteListItem(getContext());
						addView(view, getChildCount());
					}
					view.setFavourite((FavouriteDO) mAdapter.getItem(i));
				}
				
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public void loadImage(){
		// Needs the adapter set and one child for each item of the page, as startFromPage leaves
		// them.
		for(int i = mStartPostion; i < (mStartPostion + 4 < mAdapter.getCount() ? mStartPostion + 4 : mAdapter.getCount()); i ++){
			FavouriteDO bean = (FavouriteDO) mAdapter.getItem(i);
			SimpleDraweeView imageView = (SimpleDraweeView) getChildAt(i - mStartPostion).findViewById(R.id.img);
			imageView.setImageURI(Uri.parse(bean.picUrl));
		}
	}
	
	public void recycle(){
		
	}
	
	public void destroy(){
		recycle();
		removeAllViews();
	}
}
