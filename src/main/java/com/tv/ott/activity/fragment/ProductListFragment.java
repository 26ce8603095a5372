/*
 * Shows one category's products as a four-column TV grid with a full-width header and footer row,
 * and draws a moving focus border in a separate transparent window overlay. On creation it reads a
 * category index and a serializable ProductListDataSource from its custom arguments, registers
 * itself as the source's delegate, and asks the adapter to build the list for that index. Focus
 * changes reported by CustomRecyclerView drive the border, the top and bottom cover images, the
 * host's background and each item's name and price tag, while clicks open ProductDetailActivity.
 * The overlay is added to the window in onResume and removed in onPause, so those two calls must
 * stay paired.
 */
package com.tv.ott.activity.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.adapter.ProductListAdapterBeta1;
import com.tv.ott.adapter.ProductListDataSource;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.request.callback.FragmentCallBack;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyAnimation;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.PriceTagView;
import com.tv.ott.view.ProductListItemViewBeta;
import com.tv.ott.widget.CustomRecyclerView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.ProductDetailActivity;
import rca.rc.zalriria.activity.ProductListActivity;

public class ProductListFragment extends BaseFragment implements
        ProductListDataSource.DataSourceDelegate, ProductListActivity.OnMainListener {// 商品列表页面
    /**
     * Backing field for getInstance; onDestroy resets it only when the destroyed fragment is this
     * same instance.
     */
    private static ProductListFragment listFragment;
    public BorderView mBorderView;
    private CustomRecyclerView mRecyclerView;
    private GridLayoutManager lm;
    private RelativeLayout animLayout;
    private ProductListDataSource mDataSource;
    private CategoryDO mParentCategoryDO;
    private ProductListAdapterBeta1 mProductListAdapter;
    private TextView mTips;
    private Handler mHandler;
    /**
     * The initial 20 never survives onCreate, which overwrites it with the "categoriesId" argument
     * or 0 when that key is absent.
     */
    private int categoryIndex = 20;
    private ImageView coverTop, coverBottom;
    private WindowManager wm;
    private FragmentCallBack callBack;
    /**
     * Both stay -1 until the runnable posted in Listenr runs once and reads the adapter's item
     * count.
     */
    int count = -1;
    int page = -1;

    /**
     * Read by calculateRecyclerViewWidth only during onCreateView, so a value set later changes
     * item spacing through the adapter but not the list width.
     */
    private int h_spacing;

    /**
     * Pushes the spacing into the adapter and redraws every item; before init has run, the value
     * is only stored and applied when the adapter is created.
     */
    public void setHspacing(int h_spacing){
        this.h_spacing=h_spacing;
        if (mProductListAdapter != null) {
            mProductListAdapter.setHSpacing(h_spacing);
            mProductListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns one shared static instance until that instance is destroyed.
     */
    public static ProductListFragment getInstance() {
        if (listFragment == null) {
            listFragment = new ProductListFragment();
        }
        return listFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ProductListActivity or this cast throws; onDetach clears the
        // reference so later focus callbacks skip the host call.
        callBack= (ProductListActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Reads the index used both to build the grid and to look up the category for detail-page
        // extras, plus the shared data source; a missing "source" leaves mDataSource null and init
        // would fail.
        Bundle bundle = getCustomArgument();
        categoryIndex = bundle.getInt("categoriesId", 0);
        mDataSource = (ProductListDataSource) bundle.getSerializable("source");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        mTips = (TextView) view.findViewById(R.id.tips);
        mRecyclerView = (CustomRecyclerView) view.findViewById(R.id.grid_view);
        coverTop = (ImageView) view.findViewById(R.id.product_cover_top);
        coverBottom = (ImageView) view.findViewById(R.id.product_cover_bottom);
        // init must come first because it creates the adapter that calculateRecyclerViewWidth's
        // neighbour onRequestProductListByCategory fills.
        init();
        calculateRecyclerViewWidth();
        onRequestProductListByCategory(categoryIndex);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBack=null;
    }

    private void calculateRecyclerViewWidth() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Four columns of 220 units plus four spacings, converted by Tools.compatiblePx; with
        // h_spacing 20 the input is 880 + 80 = 960 before conversion.
        lp.width = Tools.compatiblePx(getContext(), (220 * 4) + (h_spacing * 4));
        lp.leftMargin = Tools.compatiblePx(getContext(), 10);
        mRecyclerView.setLayoutParams(lp);
    }

    private void init() {
        mDataSource.setDelegate(this);
        // The grid and the span rule below share lm, and setCover also reads its item count to
        // place the covers.
        lm = new GridLayoutManager(getActivity(), 4);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // Position 0 and the last position are the empty header and footer enabled below,
                // each taking a full row; with 10 items, positions 1 to 8 fill two rows of four.
                if (position == 0 || position == lm.getItemCount() - 1)
                    spanSize = 4;
                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setItemHeight(Tools.converToCompatiblePx(getActivity(), 360f));
        mProductListAdapter = new ProductListAdapterBeta1(getActivity(), mDataSource);
        mProductListAdapter.setHSpacing(h_spacing);
        mProductListAdapter.setShowEmptyHeader(true);
        mProductListAdapter.setShowEmptyFooter(true);
        mRecyclerView.setAdapter(mProductListAdapter);
        // The border view is created here but only attached to a window in onResume, inside
        // animLayout.
        mBorderView = new BorderView(getActivity());
        mBorderView.setBorderImageResource(R.drawable.product_focus_drawable);
        mBorderView.setBorderSize(Tools.compatiblePx(getActivity(), 50));
        Listenr();
        // Posted so it runs after the list is attached; with at most one category, focus goes
        // straight to position 1, the first product after the header.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mDataSource.getCategoryList().size() <= 1) {
                    onMainAction(1);
                }
            }
        });
    }

    private void Listenr() {
        // Posted rather than run inline so the count is read after the queued work ahead of it; a
        // count of 32 gives page (32 - 8) / 12 = 2.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                count = mProductListAdapter.getItemCount();
                page = (count - 8) / 12;
            }
        });
        mRecyclerView.setOnItemListener(new CustomRecyclerView.OnItemListener() {

            TextView detailName;
            PriceTagView priceTagView;

            @Override
            public void setOnItemClicked(int position) {
                final ProductDO bean = (ProductDO) mProductListAdapter.getItem(position);
                // Entries without a tid are ignored, so placeholder items open nothing and log no
                // click.
                if (TextUtils.isEmpty(bean.tid)) {
                    return;
                }
                Intent intent = new Intent();
                // Passes the product list of the current category, looked up in the source's map
                // by the id of the category at categoryIndex.
                intent.putExtra("product_list", (Serializable) mDataSource.getCategoriesMap().get(mDataSource.getCategoryList().get(categoryIndex).getId()));
                intent.putExtra("product_id", bean.tid);
                intent.putExtra("inner_id", bean.itemId);
                intent.putExtra("source", mDataSource.getSourceType().getType());
                intent.putExtra("referrer", getClass().getName());
                // Subtracts the header row so the first product, at adapter position 1, arrives as
                // index 0.
                intent.putExtra("selected_pos", position - 1);
                intent.putExtra("category", mDataSource.getCategoryList().get(categoryIndex).getId());
                intent.setClass(getActivity(), ProductDetailActivity.class);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("tid", bean.tid);
                map.put("item_id", bean.itemId);
                map.put("value", bean.tid);
                AnalyticsClick.onEvent(getActivity(), "product_list_item_click", 0,
                        map);
            }

            @Override
            public void setOnItemChanged(View oldView, View newView, int pos) {
                // Covers and background are updated from the new position before the item views
                // are restyled.
                setCover(pos);
                setBgImage(pos);
                newView.clearAnimation();
                oldView.clearAnimation();
                // Both views are forced back to normal scale and pending animations are cancelled,
                // so an interrupted scale never leaves an item enlarged.
                newView.setScaleX(1f);
                newView.setScaleY(1f);
                oldView.setScaleX(1f);
                oldView.setScaleY(1f);
                MyAnimation.cancelAnimation();
                // The focused item shows its name and a focused price tag; the item losing focus
                // hides its name and drops that state.
                if (newView instanceof ProductListItemViewBeta) {
                    detailName = ((ProductListItemViewBeta) newView).detailName;
                    priceTagView = ((ProductListItemViewBeta) newView).priceTag;
                    priceTagView.setFocusState(true);
                    if (detailName.getVisibility() == View.GONE)
                        detailName.setVisibility(View.VISIBLE);
                }
                if (oldView instanceof ProductListItemViewBeta) {
                    detailName = ((ProductListItemViewBeta) oldView).detailName;
                    priceTagView = ((ProductListItemViewBeta) oldView).priceTag;
                    priceTagView.setFocusState(false);
                    detailName.clearAnimation();
                    if (detailName.getVisibility() == View.VISIBLE)
                        detailName.setVisibility(View.GONE);
                }
            }

            @Override
            public void setItemCallBack() {
                // Only reports back while the host's category list is showing, always with focus
                // position 1.
                if (((ProductListActivity) getActivity()).mCategoriesScrollListView.getVisibility() == View
                        .VISIBLE) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("categoriesId", categoryIndex);
                    bundle.putInt("fousPosition", 1);
                    if(callBack!=null){
                        callBack.callback(bundle);
                    }
                }

            }
        });
        mProductListAdapter.setOnItemSelectedListener(new ProductListAdapterBeta1.OnItemSelectedListener() {
            @Override
            public void onItemSelect(View view, int position) {
                for (int sp = 0; sp <= page; sp++) {
                    if (sp == page) {
                        if ((count - 8) % 12 == 0) {
                            break;
                        }
                    }
                }
                setCover(position);
            }
        });
        mRecyclerView.setDelegate(new CustomRecyclerView.Delegate() {
            @Override
            public boolean onCallBack(final View view) {
                boolean results = true;
                // With at most one category there is nothing to move focus to, so false is
                // returned and no border or host work is done.
                if (mDataSource.getCategoryList().size() <= 1) {
                    results = false;
                } else {
                    MyAnimation.startGoneAnimation(mBorderView, 1f, 0f, 50);
                    mBorderView.clearTarget();
                    if (mBorderView.getAnimatornSet() != null) {
                        // When the border's fade finishes, the view that held focus is reset to
                        // normal scale so it does not stay enlarged after focus leaves the grid.
                        mBorderView.getAnimatornSet().addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                view.clearAnimation();
                                view.setScaleY(1f);
                                view.setScaleX(1f);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    if (mBorderView.getVisibility() == View.VISIBLE) {
                        mBorderView.setVisibility(View.INVISIBLE);
                    }
                    // Sends the current category and the list's current focus to the host so it
                    // can move focus and later restore it.
                    Bundle bundle = new Bundle();
                    bundle.putInt("categoriesId", categoryIndex);
                    bundle.putInt("fousPosition", mRecyclerView.getCurrentFocus());
                    if(callBack!=null){
                        callBack.callback(bundle);
                    }
                }
                return results;
            }

            @Override
            public void didScroll(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void scrollStateDidChange(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onAdjustLocation(Rect distRectOnScreen, View newFocus, boolean animate) {
                // Animated moves slide the border to the target rectangle; otherwise the new item
                // is scaled and the border is placed on it at once in the overlay.
                if (animate) {
                    mBorderView.runTranslateAnimation(distRectOnScreen,
                            newFocus);
                } else {
                    MyAnimation.startScaleAnimations(newFocus);
                    mBorderView.directlyPlace(animLayout, newFocus);
                }
            }
        });
    }

    private void setBgImage(int position) {
        // Positions 1 to 4 are the first product row; any later position switches the host to a
        // blurred background, posted to the background image view.
        if (position > 4) {
            ((ProductListActivity) getActivity()).bgImg.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside the runnable because the fragment may detach before the
                    // posted work runs.
                    if (getActivity() != null) {
                        ((ProductListActivity) getActivity()).setBlurBgImg();
                    }
                }
            });
        } else if (getActivity() != null) {
            ((ProductListActivity) getActivity()).setBgImg();
        }
    }

    /**
     * Position 0 is the header and the last position the footer, so with 4 columns the first
     * product row is positions 1–4. Example: count 15 holds 13 products in rows 1–4, 5–8, 9–12 and
     * 13, so the threshold is 15 - (12 % 4) - 3 = 12. Focus up to 12 shows both covers; focus on
     * 13 hides the bottom one. Below count 6 (fewer than 4 products) both covers stay hidden.
     */
    private void setCover(int position) {
        int count = lm.getItemCount();
        if (position < 5 && count >= 6) {
            if (coverTop.getVisibility() == View.VISIBLE) {
                coverTop.setVisibility(View.GONE);
            }
            if (coverBottom.getVisibility() == View.GONE) {
                coverBottom.setVisibility(View.VISIBLE);
            }
        } else if (position >= 5 && position <= count - ((count - 3) % 4) - 3 && count >= 6) {
            if (coverTop.getVisibility() == View.GONE) {
                coverTop.setVisibility(View.VISIBLE);
            }
            if (coverBottom.getVisibility() == View.GONE) {
                coverBottom.setVisibility(View.VISIBLE);
            }
        } else if (position > count - ((count - 3) % 4) - 3 && count >= 6) {
            if (coverTop.getVisibility() == View.GONE) {
                coverTop.setVisibility(View.VISIBLE);
            }
            if (coverBottom.getVisibility() == View.VISIBLE) {
                coverBottom.setVisibility(View.GONE);
            }
        } else {
            if (coverTop.getVisibility() == View.VISIBLE) {
                coverTop.setVisibility(View.GONE);
            }
            if (coverBottom.getVisibility() == View.VISIBLE) {
                coverBottom.setVisibility(View.GONE);
            }
        }
    }

    private void onRequestProductListByCategory(int categoryId) {
        mProductListAdapter.regenerateList(categoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mParentCategoryDO is not assigned anywhere in this class, so categories are requested on
        // every resume.
        if (mParentCategoryDO == null) {
            onRequest();
        }
        // Built once per border view and reused across resumes, so the border keeps a single parent.
        if(mBorderView!=null && (animLayout==null || mBorderView.getParent()!=animLayout)){
            animLayout = new RelativeLayout(getActivity());
            animLayout.setBackgroundColor(Color.TRANSPARENT);
            animLayout.addView(mBorderView);
        }
        // The overlay is a full-screen window of its own so the border can draw over the list
        // without taking part in its layout.
        wm = getActivity().getWindowManager();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key events going to the activity, so the D-pad still moves
        // focus through the grid under the overlay.
        lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.format = PixelFormat.TRANSPARENT;
        lp.dimAmount = 0f;
        // Each resume adds the layout again; onPause must remove it first, or the window manager
        // rejects a view that is already added.
        wm.addView(animLayout, lp);
        mDataSource.init();
        // Puts the border straight onto the already focused item after the overlay returns, with
        // no slide animation.
        if (mRecyclerView.getVisibility() == View.VISIBLE && mRecyclerView.hasFocus()) {
            mBorderView.directlyPlace(animLayout, mRecyclerView.findFocus());
        }
    }


    private void onRequest() {
        mDataSource.getCategory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animLayout != null) {
            // Removes the overlay added in onResume, using the window manager stored there.
            wm.removeView(animLayout);
        }
    }

    /**
     * Category, list and stock readiness, errors and back-wall URLs change nothing in this view;
     * only productRetrieved reacts.
     */
    @Override
    public void categoryReady(ProductListDataSource dataSource) {

    }

    @Override
    public void productRetrieved(ProductListDataSource dataSource, String[] itemKey) {
        if (mRecyclerView != null) {
            // Asks every visible item view to rebind from its current data so new product details
            // show without reloading the adapter.
            for (int i = 0; i < mRecyclerView.getChildCount(); ++i) {
                View childView = mRecyclerView.getChildAt(i);
                if (childView instanceof ProductListItemViewBeta) {
                    ((ProductListItemViewBeta) childView).setup();
                }
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second later and requests details for the adapter's item ids, at most
                // 30 per call; with 45 ids only the first 30 are sent.
                List<String> unrevealedIds = mProductListAdapter.getItemIds(0, mProductListAdapter.getItemCount() - 1);
                if (unrevealedIds.size() != 0) {
                    if (unrevealedIds.size() > 30) {
                        unrevealedIds = unrevealedIds.subList(0, 30);
                    }
                    mDataSource.getProductDetails(unrevealedIds);
                }
            }
        }, 1000);
    }

    @Override
    public void productListReady(ProductListDataSource dataSource) {

    }

    @Override
    public void productStockReady(ProductListDataSource dataSource) {

    }

    @Override
    public void loadedError(String errorMsg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRecyclerView = null;
        // Only clears the shared instance when it is this one, so a newer instance from
        // getInstance is not dropped.
        if (listFragment == this) {
            listFragment = null;
        }
    }

    @Override
    public void backWallUrlGet(ProductListDataSource dataSource) {
    }

    @Override
    public void onMainAction(int position) {

        // Moves list focus to the given adapter position and reports it as the changed item, which
        // triggers the same cover and item updates as a normal focus move.
        mRecyclerView.recoverFocus(position);
        mRecyclerView.setItemChange(position);

    }
}
