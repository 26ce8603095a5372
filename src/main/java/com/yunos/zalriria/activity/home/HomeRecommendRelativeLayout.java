/*
 * Builds a horizontal row of clickable image tiles from a HomeData object and opens a tile's link
 * when it is clicked. setData clears the children and walks four lists in a fixed order: colsmax,
 * cols2img, cols1img, then cols3img. Each list item becomes a block of one to three tiles placed
 * with RelativeLayout rules. Every block sits to the right of the view the previous block
 * returned, so blocks chain left to right through view ids from a counter that setData resets.
 * Each tile stores its own link, and one shared click handler turns that link into a VIEW intent
 * started from the activity passed to setData.
 */
package com.yunos.zalriria.activity.home;

import com.yunos.tvtaobao.activity.home.HomeFocusImageView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.yunos.tv.app.widget.focus.FocusRelativeLayout;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.bo.HomeData;

import java.util.List;

/**
 * Children are built only in code. init prepares the spacing values and the image loading, and
 * setData must be called before any tiles exist or any click can launch anything.
 */
public class HomeRecommendRelativeLayout extends FocusRelativeLayout implements View.OnClickListener {
    /**
     * Horizontal margin between neighbouring blocks, and vertical margin between tiles stacked in
     * one column.
     */
    private int mItemGap;
    /**
     * Top margin of each block's top tile and bottom margin of its lowest tile.
     */
    private int mItemVerticalPadding;
    /**
     * Left margin used only by a block whose previous view id is 0, which is the first block
     * placed.
     */
    private int mCategoryListPadding;
    private ImageLoaderManager mImageLoaderManager;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Next id to hand out. It starts at 1 so that 0 can mean "no previous view" in the add
     * methods.
     */
    private int mItemViewId;
    /**
     * Activity used to start intents. It stays null until setData is called, and startActivity
     * returns early while it is null.
     */
    private Activity mActivity;

    /**
     * All three constructors end in init, so the spacing fields and the image loader are ready
     * whichever constructor inflation uses.
     */
    public HomeRecommendRelativeLayout(Context context) {
        super(context);
        init();
    }

    public HomeRecommendRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeRecommendRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Rebuilds the whole row. The id counter is reset and all children are removed first, so a
     * second call replaces the tiles instead of appending to them. A null homeData leaves the
     * layout empty.
     */
    public void setData(Activity activity, HomeData homeData) {
        mItemViewId = 1;
        mActivity = activity;
        removeAllViews();
        if (homeData != null) {
            // Last view added by the previous block; its id anchors the next block through
            // RIGHT_OF. It stays null until the first block is placed, so that block receives id 0
            // and aligns to the parent's left edge.
            View preView = null;
            List<HomeData.Colsmax> colsmaxList = homeData.getColsmaxList();
            if (colsmaxList != null && colsmaxList.size() > 0) {
                int colsmaxListSize = colsmaxList.size();
                for (int i = 0; i < colsmaxListSize; i++) {
                    HomeData.Colsmax itemData = colsmaxList.get(i);
                    int preViewId = 0;
                    if (preView != null) {
                        preViewId = preView.getId();
                    }
                    // Example: with two colsmax items, the first block takes ids 1 to 3 and
                    // returns view 3. The second block is placed RIGHT_OF 3 and takes ids 4 to 6.
                    preView = addColsmaxView(preViewId, i, itemData);
                }
            }
            // The order of these groups fixes the left-to-right order on screen. The cols2img
            // blocks continue from whatever view the last colsmax block returned.
            List<HomeData.Cols2img> cols2imgList = homeData.getCols2imgList();
            if (cols2imgList != null && cols2imgList.size() > 0) {
                int cols2imgListSize = cols2imgList.size();
                for (int i = 0; i < cols2imgListSize; i++) {
                    HomeData.Cols2img itemData = cols2imgList.get(i);
                    int preViewId = 0;
                    if (preView != null) {
                        preViewId = preView.getId();
                    }
                    preView = addCols2imgView(preViewId, i, itemData);
                }
            }

            List<HomeData.Cols1img> cols1imgList = homeData.getCols1imgList();
            if (cols1imgList != null && cols1imgList.size() > 0) {
                int cols1imgList_1Size = cols1imgList.size();
                for (int i = 0; i < cols1imgList_1Size; i++) {
                    HomeData.Cols1img itemData = cols1imgList.get(i);
                    int preViewId = 0;
                    if (preView != null) {
                        preViewId = preView.getId();
                    }
                    preView = addCols1imgView(preViewId, i, itemData);
                }
            }

            List<HomeData.Cols3img> cols3imgList = homeData.getCols3imgList();
            if (cols3imgList != null && cols3imgList.size() > 0) {
                int cols3imgListSize = cols3imgList.size();
                for (int i = 0; i < cols3imgListSize; i++) {
                    HomeData.Cols3img itemData = cols3imgList.get(i);
                    int preViewId = 0;
                    if (preView != null) {
                        preViewId = preView.getId();
                    }
                    preView = addCols3imgView(preViewId, i, itemData);
                }
            }

            // A trailing spacer is added only when at least one tile was placed.
            if (preView != null) {
                addLastSpaceView(preView.getId());
            }
        }

    }

    /**
     * Lays out a three-tile block: one tile of the colsmax width on top, and two tiles of the
     * narrower column width side by side below it. It returns the bottom-right tile so the next
     * block starts to its right. A null item adds nothing and returns null.
     */
    private View addColsmaxView(int preViewId, int listIndex, HomeData.Colsmax itemData) {
        View preView = null;
        if (itemData == null) {
            return preView;
        }

        preView = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_colsmax_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height));

        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams.setMargins(mCategoryListPadding, mItemVerticalPadding, 0, 0);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams.setMargins(mItemGap, mItemVerticalPadding, 0, 0);
        }

        // ALIGN_PARENT_TOP fixes the top tile vertically, because RIGHT_OF only fixes the
        // horizontal position.
        preViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageLoaderManager.displayImage(itemData.getImg1(), (ImageView) preView,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView).setLink(itemData.getLink1());
        // The id must be set before the lower tiles are built, because their BELOW rules refer to
        // it.
        preView.setId(getItemViewId());
        addView(preView, preViewParams);

        // The lower-left tile sits under the top tile and repeats its horizontal rule, so it
        // starts at the same left edge as the wide tile.
        View preView2 = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams2 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        preViewParams2.addRule(RelativeLayout.BELOW, preView.getId());

        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams2.setMargins(mCategoryListPadding, mItemGap, 0, mItemVerticalPadding);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams2.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams2.setMargins(mItemGap, mItemGap, 0, mItemVerticalPadding);
        }
        mImageLoaderManager.displayImage(itemData.getImg2(), (ImageView) preView2,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView2).setLink(itemData.getLink2());
        preView2.setId(getItemViewId());
        addView(preView2, preViewParams2);

        // The third tile has no first-block branch. It always sits RIGHT_OF the second tile and
        // never touches the parent's left edge.
        View preView3 = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams3 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        preViewParams3.addRule(RelativeLayout.BELOW, preView.getId());
        preViewParams3.addRule(RelativeLayout.RIGHT_OF, preView2.getId());
        preViewParams3.setMargins(mItemGap, mItemGap, 0, mItemVerticalPadding);
        mImageLoaderManager.displayImage(itemData.getImg3(), (ImageView) preView3,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView3).setLink(itemData.getLink3());
        preView3.setId(getItemViewId());
        addView(preView3, preViewParams3);
        return preView3;
    }

    /**
     * Places one tile of the colsimg1 width and item height. It gets vertical padding both above
     * and below because no other tile shares its column. That tile is returned as the anchor.
     */
    private View addCols1imgView(int preViewId, int listIndex, HomeData.Cols1img itemData) {
        View preView = null;
        if (itemData == null) {
            return preView;
        }

        preView = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_colsimg1_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_item_height));
        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams.setMargins(mCategoryListPadding, mItemVerticalPadding, 0,
                    mItemVerticalPadding);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams.setMargins(mItemGap, mItemVerticalPadding, 0, mItemVerticalPadding);
        }

        preViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageLoaderManager.displayImage(itemData.getImg1(), (ImageView) preView,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView).setLink(itemData.getLink1());
        preView.setId(getItemViewId());
        addView(preView, preViewParams);

        return preView;
    }

    /**
     * Places two tiles in one column: a top tile of the standard column height and a shorter tile
     * below it. The lower tile is the one returned as the anchor.
     */
    private View addCols2imgView(int preViewId, int listIndex, HomeData.Cols2img itemData) {
        View preView = null;
        if (itemData == null) {
            return preView;
        }

        preView = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height));
        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams.setMargins(mCategoryListPadding, mItemVerticalPadding, 0, 0);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams.setMargins(mItemGap, mItemVerticalPadding, 0, 0);
        }

        preViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageLoaderManager.displayImage(itemData.getImg1(), (ImageView) preView,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView).setLink(itemData.getLink1());
        preView.setId(getItemViewId());
        addView(preView, preViewParams);

        View preView2 = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams2 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        // BELOW sets only the vertical position, so the branch that follows repeats the top tile's
        // horizontal rule to keep both tiles on one left edge.
        preViewParams2.addRule(RelativeLayout.BELOW, preView.getId());

        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams2.setMargins(mCategoryListPadding, mItemGap, 0, mItemVerticalPadding);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams2.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams2.setMargins(mItemGap, mItemGap, 0, mItemVerticalPadding);
        }
        mImageLoaderManager.displayImage(itemData.getImg2(), (ImageView) preView2,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView2).setLink(itemData.getLink2());
        preView2.setId(getItemViewId());
        addView(preView2, preViewParams2);

        return preView2;
    }

    /**
     * Stacks three tiles of the shorter height in one column, each BELOW the one before. Only the
     * bottom tile gets the bottom padding, and it is returned as the anchor.
     */
    private View addCols3imgView(int preViewId, int listIndex, HomeData.Cols3img itemData) {
        View preView = null;
        if (itemData == null) {
            return preView;
        }

        preView = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams.setMargins(mCategoryListPadding, mItemVerticalPadding, 0, 0);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams.setMargins(mItemGap, mItemVerticalPadding, 0, 0);
        }
        preViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageLoaderManager.displayImage(itemData.getImg1(), (ImageView) preView,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView).setLink(itemData.getLink1());
        preView.setId(getItemViewId());
        addView(preView, preViewParams);

        View preView2 = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams2 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        preViewParams2.addRule(RelativeLayout.BELOW, preView.getId());
        // The middle tile gets no bottom margin, so the gap above the third tile comes only from
        // that tile's top margin.
        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams2.setMargins(mCategoryListPadding, mItemGap, 0, 0);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams2.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams2.setMargins(mItemGap, mItemGap, 0, 0);
        }
        mImageLoaderManager.displayImage(itemData.getImg2(), (ImageView) preView2,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView2).setLink(itemData.getLink2());
        preView2.setId(getItemViewId());
        addView(preView2, preViewParams2);

        View preView3 = getRecommedItemView();
        RelativeLayout.LayoutParams preViewParams3 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_width),
                getResources().getDimensionPixelOffset(R.dimen.ytm_home_cols_item_height2));
        // This tile is anchored below the second tile, not the first, so the three tiles stack in
        // order.
        preViewParams3.addRule(RelativeLayout.BELOW, preView2.getId());

        if (preViewId == 0) {
            // 第一项，左对齐父容器
            preViewParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            preViewParams3.setMargins(mCategoryListPadding, mItemGap, 0, mItemVerticalPadding);
        } else {
            // 其它项，平铺在前一项的右侧
            preViewParams3.addRule(RelativeLayout.RIGHT_OF, preViewId);
            preViewParams3.setMargins(mItemGap, mItemGap, 0, mItemVerticalPadding);
        }
        mImageLoaderManager.displayImage(itemData.getImg3(), (ImageView) preView3,
                mDisplayImageOptions);
        ((HomeFocusImageView) preView3).setLink(itemData.getLink3());
        preView3.setId(getItemViewId());
        addView(preView3, preViewParams3);

        return preView3;
    }

    /**
     * Creates one focusable tile. Center-crop fills the tile box with the image. Every tile uses
     * this layout as its click listener, so onClick can read the link set on that tile.
     */
    private HomeFocusImageView getRecommedItemView() {
        HomeFocusImageView imageView = new HomeFocusImageView(getContext());
        imageView.setFocusable(true);

        // 设置显示形式
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        return imageView;

    }

    /**
     * Adds a blank view, one pixel high and as wide as the scroller gap dimension, to the right of
     * the last tile. The layout's width therefore ends with that gap after the final tile. Ids
     * start at 1, so the check skips only an id of 0 or less.
     */
    private void addLastSpaceView(int preViewId) {
        if (preViewId > 0) {
            View preView = new View(getContext());
            int padding = getResources().getDimensionPixelOffset(R.dimen.ytm_home_scroller_gap);
            RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(padding, 1);

            preViewParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
            addView(preView, preViewParams);
        }
    }

    /**
     * Returns the current counter value and then increments it. During one setData call this gives
     * 1, 2, 3 and so on, in the order tiles are added.
     */
    private int getItemViewId() {
        return mItemViewId++;
    }

    @Override
    public void onClick(View v) {
        // Only tile views carry a link. A null or empty link is ignored, so clicking a tile
        // without a link does nothing.
        if (v instanceof HomeFocusImageView) {
            HomeFocusImageView imageView = (HomeFocusImageView) v;
            String link = imageView.getLink();
            if (!TextUtils.isEmpty(link)) {
                startActivity(link);
            }
        }

    }

    /**
     * Opens the link as a URI through a VIEW intent, so the system picks the handler for its
     * scheme. The guard repeats the empty check because this method also needs mActivity, which is
     * null before setData.
     */
    private void startActivity(String link) {
        AppDebug.i(TAG, "startActivity url=" + link);
        if (mActivity == null || TextUtils.isEmpty(link)) {
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        mActivity.startActivity(intent);
    }

    /**
     * Reads each spacing dimension once in pixels so that every add method reuses the same values.
     * The image options, shared by all tiles, cache loaded images both in memory and on disk.
     */
    private void init() {
        this.setAutoSearchFocus(false);
        mItemGap = getResources().getDimensionPixelOffset(R.dimen.ytm_home_item_gap);
        mItemVerticalPadding = getResources().getDimensionPixelOffset(
                R.dimen.ytm_home_item_layout_padding);
        mCategoryListPadding = getResources().getDimensionPixelOffset(
                R.dimen.ytm_home_category_list_gap);
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(getContext());
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).build();
    }

}
