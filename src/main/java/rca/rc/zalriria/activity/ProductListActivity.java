/*
 * Shows a list of product categories beside a product grid fragment and switches the grid when a
 * category is selected. Categories come from a ProductListDataSource, which reports back through
 * the delegate methods here: categoryReady fills the list adapter, hides the loading dialog and
 * lays out the grid frame, and loadedError shows a blocking error dialog. Selecting a category
 * posts a runnable after 500 ms that replaces the grid fragment and reapplies the background. The
 * grid fragment reports its focus through callback, and the activity passes that position back to
 * it through OnMainListener. A back-wall URL from the data source, when present, selects the
 * highlight style and loads a background bitmap that setBlurBgImg can blur.
 */
package rca.rc.zalriria.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.activity.fragment.ProductListFragment;
import com.tv.ott.adapter.ProductCategoryAdapter;
import com.tv.ott.adapter.ProductListDataSource;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.callback.FragmentCallBack;
import com.tv.ott.util.BannerHelp;
import com.tv.ott.util.FastBlur;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.view.MyImageView;
import com.tv.ott.widget.LoadingDialog;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.PageErrorDialog;
import com.tv.ott.widget.SmoothScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_product_list)
public class ProductListActivity extends RootFragmentActivity implements
        ProductListDataSource.DataSourceDelegate, FragmentCallBack {

    private final String TAG = ProductListActivity.class.getName();

    /**
     * Container that each new ProductListFragment replaces into; repositionListLayout swaps its
     * layout params depending on the category count.
     */
    @InjectView(R.id.fragment_product_grid)
    private FrameLayout listFrame;
    /**
     * Category list; initView installs its item and arrow listeners before the adapter is
     * attached.
     */
    @InjectView(R.id.categories_scroll_lv)
    public SmoothScrollListView mCategoriesScrollListView;
    private List<ProductDO> mTmProductDOList;
    /**
     * Backing list given to mProductCatgoryAdapter; categoryReady refills it in place, and its
     * size decides list visibility, grid spacing and layout.
     */
    private List<CategoryDO> mCategoryList = new ArrayList<CategoryDO>();
    private List<ProductDO> mProductList = new ArrayList<ProductDO>();
    private PageErrorDialog mPageErrorDialog;
    private CategoryDO mParentCategoryDO;
    private String mCategoryId;
    private ProductCategoryAdapter mProductCatgoryAdapter;
    private ProductListDataSource mDataSource;
    private SourceType mType;
    private int mCurrentPage = 0;
    private ImageView mUpArrowImageView;
    private ImageView mDownArrowImageView;
    private Handler mHandler;
    private LinearLayoutManager mLayoutManager;
    /**
     * Value of the "id" intent extra, which is passed to the data source; handleIntent must run
     * before initListFragment or the data source is built with null.
     */
    private String id;
    private int mOffsetY;
    /**
     * Adapter position of the selected category; -1 until the first selection, so the first
     * onItemSelect always counts as a change and schedules a load.
     */
    private int categoriesId = -1;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ProductListFragment cf;
    /**
     * Focus position passed to OnMainListener.onMainAction; reset to 1 for each new grid fragment
     * and overwritten by the fragment through callback.
     */
    private int gridFocusPosition = 0;
    /**
     * Back-wall URL; non-empty means the atmosphere highlight drawable is used and a background
     * image is loaded.
     */
    private String bgImgUrl = null;
    /**
     * Most recent bitmap reported by BannerHelp; it is the blur source for setBlurBgImg and is
     * recycled in finish.
     */
    private Bitmap bgBitmap;
    @InjectView(R.id.product_img)
    public MyImageView bgImg;
    /**
     * Set in finish so that a late loadedError no longer opens a dialog on a finishing activity.
     */
    private boolean isfinished = false;

    /**
     * Each attached fragment that implements OnMainListener replaces the previous reference, so
     * focus is always sent to the most recently attached grid fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof OnMainListener) {
            mainListener = (OnMainListener) fragment;
        }
    }

    private OnMainListener mainListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinished = false;
        // The dialog stays up until categoryReady, the error dialog's OK button, or the back key
        // hides it.
        LoadingDialog.showLoadedDialog(this, "努力为您加载中...");
        mHandler = new Handler();
        handleIntent();
        initView();
        //滚动箭头
        mUpArrowImageView = (ImageView) findViewById(R.id.up_arrow);
        mDownArrowImageView = (ImageView) findViewById(R.id.down_arrow);
        initListFragment();
        // createInstance must come before CookieSyncManager.getInstance; sync then pushes the
        // cookie written for Constants.HOST to the shared cookie store.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(Constants.HOST, "rcamall_item_url=");
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Builds the data source with the intent id, registers this activity as its delegate, uses the
     * "source" extra as the source type (THS when absent or empty), and starts the category
     * request answered by categoryReady or loadedError.
     */
    private void initListFragment() {
        mDataSource = new ProductListDataSource(this, id);
        mDataSource.setDelegate(this);
        String s = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(s)) {
            mDataSource.setSourceType(SourceType.getRequestString(s));
        } else {
            mDataSource.setSourceType(SourceType.THS);
        }
        mDataSource.getCategory();
    }

    /**
     * 处理Intent
     */
    private void handleIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

    }

    /**
     * 初始化View
     */
    private void initView() {
        mUpArrowImageView = (ImageView) findViewById(R.id.up_arrow);
        mDownArrowImageView = (ImageView) findViewById(R.id.down_arrow);
        bgImg.setImageDrawable(Tools.getBitmapDrawable(this, R.drawable.bg_entry));
        // The list's size does not depend on its content, so RecyclerView can skip re-measuring
        // when adapter items change.
        mCategoriesScrollListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCategoriesScrollListView.setLayoutManager(mLayoutManager);
        // On an item change, sends the stored grid focus position to the current fragment and
        // restyles the row at categoriesId as selected, choosing the atmosphere drawable when a
        // back-wall URL is known.
        mCategoriesScrollListView.setOnItemListener(new SmoothScrollListView.OnItemListener() {
            @Override
            public void setOnItemChange() {
                if (mainListener != null) {
                    mainListener.onMainAction(gridFocusPosition);
                }
                ProductCategoryAdapter.ViewHolder viewHolder = (ProductCategoryAdapter.ViewHolder) mCategoriesScrollListView.findViewHolderForAdapterPosition(categoriesId);
                viewHolder.mTextView.setBackgroundResource(!TextUtils.isEmpty(bgImgUrl) ? R.drawable.selected_item_atmosphere : R.drawable.selected_menu_item);
                viewHolder.mTextView.setTextColor(Color.WHITE);
            }

            @Override
            public void setOnItemClicked(int position) {

            }
        });
        // Arrows fade over 200 ms and their visibility flips only when the fade ends; a show acts
        // only while the arrow is GONE and a hide only while it is VISIBLE.
        mCategoriesScrollListView.setmOnArrowListener(new SmoothScrollListView.OnArrowListener() {
            @Override
            public void showUpArrow() {
                if (mUpArrowImageView != null && mUpArrowImageView.getVisibility() == View.GONE) {
                    mUpArrowImageView.animate().alpha(1f).setDuration(200).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mUpArrowImageView.setVisibility(View.VISIBLE);
                                }
                            });

                }
            }

            @Override
            public void showDownArrow() {
                if (mDownArrowImageView != null && mDownArrowImageView.getVisibility() == View.GONE) {
                    mDownArrowImageView.animate().alpha(1f).setDuration(200).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mDownArrowImageView.setVisibility(View.VISIBLE);
                                }
                            });

                }
            }

            @Override
            public void hideUpArrow() {
                if (mUpArrowImageView != null && mUpArrowImageView.getVisibility() == View.VISIBLE) {
                    mUpArrowImageView.animate().alpha(0f).setDuration(200).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mUpArrowImageView.setVisibility(View.GONE);
                                }
                            });

                }
            }

            @Override
            public void hideDownArrow() {
                if (mDownArrowImageView != null && mDownArrowImageView.getVisibility() == View.VISIBLE) {
                    mDownArrowImageView.animate().alpha(0f).setDuration(200).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mDownArrowImageView.setVisibility(View.GONE);
                                }
                            });

                }
            }
        });
        // The adapter is built on mCategoryList, so categoryReady only needs to refill that list
        // and call notifyDataSetChanged.
        mProductCatgoryAdapter = new ProductCategoryAdapter(mCategoryList, this);
        mCategoriesScrollListView.setAdapter(mProductCatgoryAdapter);
        itemOnChange();
    }

    /**
     * item点击
     */
    private void itemOnChange() {
        // Every selection centers the row, but only a changed position schedules a load; the
        // pending runnable is removed and posted again 500 ms later, so selecting 2 and then 3
        // within 500 ms loads only category 3.
        mProductCatgoryAdapter
                .setOnItemSelectListener(new ProductCategoryAdapter.OnItemSelectListener() {

                    @Override
                    public void onItemSelect(View v, int pos, long startTime) {
                        mCategoriesScrollListView.smoothToCenter(pos);
                        if (categoriesId != pos) {
                            categoriesId = pos;
                            // mHandler is null after finish, so selections made while finishing
                            // schedule nothing.
                            if (mHandler != null) {
                                mHandler.removeCallbacks(run);
                                mHandler.postDelayed(run, 500);
                            }
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mParentCategoryDO is not assigned in this class, so every resume requests the categories
        // again.
        if (mParentCategoryDO == null) {
            onRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void onRequest() {
        mDataSource.getCategory();
    }

    /**
     * Reads categoriesId when it runs, not when it is posted, so it always loads the latest
     * selection before it reapplies the background.
     */
    Runnable run = new Runnable() {
        public void run() {
            onRequestProductListByCategory(categoriesId);
            setBgImg();
        }
    };

    /**
     * Builds a fresh fragment on each call, passes the category position and the data source in a
     * Bundle, and replaces whatever is in the grid container without adding a back stack entry. As
     * a result, back does not step through earlier grids.
     */
    private void onRequestProductListByCategory(int categoryid) {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        cf = new ProductListFragment();

        // The spacing is 30 when there is at most one category, since the list is hidden and the
        // grid is shifted; otherwise it is 20.
        cf.setHspacing(mCategoryList.size() <= 1 ? 30 : 20);

        Bundle args = new Bundle();
        args.putInt("categoriesId", categoryid);
        args.putSerializable("source", mDataSource);
        cf.setCustomArgument(args);
        gridFocusPosition = 1;
        transaction.replace(R.id.fragment_product_grid, cf);
        transaction.disallowAddToBackStack();
        // This allows the commit to go through even when it runs after the activity state has been
        // saved, which can happen because the commit comes from a delayed runnable.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 覆盖父类方法
     *
     * @return
     */
    @Override
    public Map<String, String> getReferInfo() {
        Map<String, String> map = super.getReferInfo();
        map.put("nav_source", getIntent().getStringExtra("nav_source"));
        return map;
    }

    @Override
    protected void onDestroy() {
        MyLog.Logi("onDestroy", "into--[onDestroy]");
        if (mCategoryList != null) {
            mCategoryList.clear();
        }
        if (mProductList != null) {
            mProductList.clear();
        }
        // Detaches the background drawable from the view before the activity is torn down.
        bgImg.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back hides the loading dialog and is still passed to super, so pressing back during
        // loading also leaves the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LoadingDialog.hideLoadedDialog();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Removes any pending category load and nulls the handler so that no fragment transaction
        // is scheduled after finishing; the blur helper and the background bitmap are released
        // after super.finish.
        mHandler.removeCallbacks(run);
        mHandler = null;
        isfinished = true;
        super.finish();
        FastBlur.release();
        if (bgBitmap != null) {
            bgBitmap.recycle();
        }
        bgBitmap = null;
    }

    /**
     * Refills the category list, turns on the atmosphere style when the data source has a back
     * wall, updates the list's item count, and moves focus to row 0. With zero or one category the
     * list is made INVISIBLE before the grid frame is laid out again.
     */
    @Override
    public void categoryReady(ProductListDataSource dataSource) {
        mCategoryList.clear();
        mCategoryList.addAll(dataSource.getCategoryList());
        if (!TextUtils.isEmpty(dataSource.getBackWall())) {
            mProductCatgoryAdapter.setHasAtmosphere(true);
        }
        mProductCatgoryAdapter.notifyDataSetChanged();
        mCategoriesScrollListView.setItemCount(mProductCatgoryAdapter.getItemCount());
        mCategoriesScrollListView.recoverFocus(0);
        LoadingDialog.hideLoadedDialog();
        if (mCategoryList.size() <= 1) {
            mCategoriesScrollListView.setVisibility(View.INVISIBLE);
        } else {
            mCategoriesScrollListView.setVisibility(View.VISIBLE);
        }
        repositionListLayout();
    }

    /**
     * With one category or none, the grid fills the parent with a left margin of 135 scaled by
     * Tools.compatiblePx. Otherwise the grid is placed to the right of fragment_product_list.
     */
    private void repositionListLayout() {
        if (mCategoryList.size() <= 1) {
            //如果list只有一个数据，只显示fragment并将fragment的布局居于屏幕中间靠右，
            RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            newLp.leftMargin = Tools.compatiblePx(this, 135);
            listFrame.setLayoutParams(newLp);
        } else {
            RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            newLp.addRule(RelativeLayout.RIGHT_OF, R.id.fragment_product_list);
            listFrame.setLayoutParams(newLp);
        }
    }

    @Override
    public void productRetrieved(ProductListDataSource dataSource, String[] productLinId) {

    }

    @Override
    public void productListReady(ProductListDataSource dataSource) {

    }

    @Override
    public void productStockReady(ProductListDataSource dataSource) {

    }

    /**
     * Shows the error dialog with the network-error title, the text from the data source and the
     * confirm label.
     */
    @Override
    public void loadedError(String errorInfo) {
        showNetworkError(getResources().getString(R.string.error_network), errorInfo, getResources().getString(R.string.confirmhelptext));
    }

    /**
     * Reuses the dialog_paid_success layout and puts the message in its price view. The dialog
     * cannot be cancelled, so OK is the only way out, and OK also finishes the activity. Nothing
     * is shown once isfinished is set.
     */
    private void showNetworkError(String title, String content, String btn) {
        if (!isfinished) {
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            View view = layoutinflater.inflate(R.layout.dialog_paid_success, null);
            final MyCustomDialog dialog = new MyCustomDialog(this);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            Button ok = (Button) view.findViewById(R.id.ok);
            tv_title.setText(title);
            price.setText(content);
            ok.setText(btn);

            dialog.setCancelable(false);
            dialog.addContentView(view);
            dialog.show();

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoadingDialog.hideLoadedDialog();
                    dialog.dismiss();
                    ProductListActivity.this.finish();

                }
            });
        }
    }

    /**
     * The grid fragment reports its category and focus position. Focus is stored for the next
     * onMainAction and the list regains focus at that category; getInt returns 0 for a missing
     * key.
     */
    @Override
    public void callback(Bundle bundle) {
        int cId = bundle.getInt("categoriesId");
        gridFocusPosition = bundle.getInt("fousPosition");
        mCategoriesScrollListView.recoverFocus(cId);
    }

    /**
     * Implemented by grid fragments to receive the focus position when the category list changes
     * item.
     */
    public interface OnMainListener {
        void onMainAction(int cPosition);
    }

    /**
     * Blurs bgBitmap into bgImg with radius 25, but only when a bitmap exists and FastBlur is not
     * flagged as already blurred; setBgImg clears that flag for each new background.
     */
    public void setBlurBgImg() {
        if (!FastBlur.isDoBlur() && bgImg != null) {
            Log.d("test", "image view set blur bg " + "  ");
            if (bgBitmap != null)
                FastBlur.imageToBlur(this, bgBitmap, bgImg, 25);
        }
    }

    /**
     * Stores the back-wall URL from the data source and applies it right away.
     */
    @Override
    public void backWallUrlGet(ProductListDataSource dataSource) {
        bgImgUrl = dataSource.getBackWall();
        setBgImg();
    }

    /**
     * With an empty URL nothing changes and the bg_entry drawable set in initView stays. Otherwise
     * BannerHelp sets the background and reports the bitmap into bgBitmap.
     */
    public void setBgImg() {
        Log.d("test", "setbgimg");
        if (!TextUtils.isEmpty(bgImgUrl)) {
            BannerHelp.setBackground(this, bgImg, bgImgUrl, new BannerHelp.Callback() {
                @Override
                public void onBitmapResult(Bitmap bitmap) {
                    bgBitmap = bitmap;
                }
            });
            FastBlur.setIsBlur(false);
        }
    }
}
