/*
 * Shows one category's sub-categories in a vertical list on the left and, for the selected
 * sub-category, a paged list of recommended restaurants on the right, plus a three-button side
 * menu. onCreate configures both lists, scroll tracking, load-more and a focus interceptor, then
 * calls initData. initData reads the category id from the intent, picks a two-image background
 * from the global config and queries all categories. On success it builds the sub-category list,
 * and selecting a sub-category drives switchToSubCategory and requestData. requestData pages by
 * item offset and discards responses whose sub-category or offset changed while the request was in
 * flight.
 */
package com.yunos.tvtaobao.elem.activity.category;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RightSideMenuView;
import com.zalriria.android.ui3.widget.TipLayout;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.zalriria.elem.bo.entity.CategoryItem;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.zalriria.takeoutbundle.adapter.CategoryAdapter;
import com.yunos.zalriria.takeoutbundle.adapter.CategoryShopAdapter;
import com.yunos.tvtaobao.takeoutbundle.view.FocusInterceptConstraintLayout;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both adapters report back to this activity. onItemSelected (SubCategory) reloads the shop list,
 * and onItemClicked (RecommendRestaurant) opens the shop page.
 */
public class CategoryActivity extends BaseActivity implements CategoryAdapter.ItemSelectListener,
        CategoryShopAdapter.ItemSelectListener {
    private FocusInterceptConstraintLayout rootView;
    private TvRecyclerViewB categoryListView;
    private TvRecyclerViewB shopListView;
    private ImageView background;
    private RightSideMenuView rightSideMenuView;
    /**
     * Keyed store used here to cache one TipLayout per side-menu view under "<hashCode>_Tip" and
     * to record the "qryCartOnResume" flag.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();
    /**
     * This first instance is replaced by a fresh adapter whenever a first page (pageNo 0) arrives
     * in requestData.
     */
    private CategoryShopAdapter adapter = new CategoryShopAdapter();
    /**
     * Read from the intent extra "id". It serves both as the key into the background config and as
     * the value matched against CategoryItem.id.
     */
    private String categoryId;
    private CategoryItem categoryItem;
    /**
     * Null until the first sub-category is selected. requestData compares it by reference to
     * detect responses that belong to an older selection.
     */
    private CategoryItem.SubCategory currentSubCategory;
    /**
     * One list shared with the shop adapter. It is cleared when a first page arrives and appended
     * to on later pages, and the adapter is handed this same list each time.
     */
    private List<RecommendRestaurant> currentRestaurants = new ArrayList();
    /**
     * Reset to 0 by switchToSubCategory. A value of 0 also tells requestData's callback to clear
     * the list and install a new adapter.
     */
    private int pageNo = 0;
    private int pageSize = 30;
    /**
     * Stays null unless the config supplies two non-empty URLs. Index 0 is shown while the shop
     * list is at its top and index 1 once it has scrolled.
     */
    private String[] bgImgs = null;
    /**
     * Sent with every recommend query and cleared when the sub-category changes.
     */
    private String rankId;
    /**
     * Running sum of vertical scroll deltas in pixels. Scrolling down 120 then up 120 brings it
     * back to 0, which selects the top background again.
     */
    private int scrollY = 0;
    private LinearLayoutManager categoryLm;
    private LinearLayoutManager shopLm;
    /**
     * Pixel sizes cached once so the item decoration does not re-read resources for every row.
     */
    private int dp10;
    private int dp214;
    /**
     * The last focused child of each list. The focus interceptor uses these to return to the same
     * row when focus crosses between the two lists.
     */
    private View focusedShopView;
    private View focusedCategoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        rootView = findViewById(R.id.category_root);
        categoryListView = findViewById(R.id.category_list);
        background = findViewById(R.id.background);
        shopListView = findViewById(R.id.shop_list);
        shopListView.setLoadMoreBeforehandCount(2);
        shopListView.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // requestData shows the dialog as well and asks for the next page at the current
                // offset. Load-more is only enabled after a response reports hasNext.
                OnWaitProgressDialog(true);
                requestData();
            }
        });
        dp10 = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        dp214 = getResources().getDimensionPixelSize(R.dimen.values_dp_214);
        shopListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row is pushed down by dp214 instead of dp10. Every row gets a left
                // inset of three dp10 units, so with dp10 = 10px the rows are indented 30px, and
                // each row also has dp10 below it.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(dp10 * 3, dp214, 0, dp10);
                } else {
                    outRect.set(dp10 * 3, dp10, 0, dp10);
                }
            }
        });
        shopListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum tracks the net distance from the
                // starting position.
                scrollY += dy;
                ZpLogger.d("test", "scrolled " + scrollY);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The background is chosen only when scrolling stops, not on every scroll frame,
                // and only when both image URLs are present.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (bgImgs != null && bgImgs.length >= 2) {
                        ZpLogger.d("test", "scroll idle, scrolly: " + scrollY);
                        // A positive sum means the list is away from its top, so the second image
                        // is shown.
                        if (scrollY > 0) {
                            MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[1], background);
                        } else {
                            MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[0], background);
                        }
                    }
                }
            }
        });
        rightSideMenuView = findViewById(R.id.right_menu_view);
        inflateRightSideMenu();
        shopLm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        shopLm.setItemPrefetchEnabled(false);
        shopListView.setLayoutManager(shopLm);
        rootView.setFocusIntercepter(new FocusInterceptConstraintLayout.FocusIntercepter() {
            @Override
            public View getNextFocusChildren(FocusInterceptConstraintLayout ficl, int direction, View focused, View defaultNext) {
                // If the framework has no default next view, focus cannot move, so null is
                // returned unchanged.
                if (defaultNext == null) {
                    return defaultNext;
                }
                // Only direct children of each list match this check. Views nested deeper inside a
                // row fall through to the default.
                if (focused.getParent() == shopListView) {
                    focusedShopView = focused;
                    if (direction == View.FOCUS_LEFT) {
                        focusedShopView = focused;
                        // getChildAt(0) is the first attached child view, which is not necessarily
                        // adapter position 0 if the list has scrolled.
                        if (focusedCategoryView == null) {
                            return categoryListView.getChildAt(0);
                        } else {
                            return focusedCategoryView;
                        }
                    }
                } else if (focused.getParent() == categoryListView) {
                    focusedCategoryView = focused;
                    if (direction == View.FOCUS_RIGHT) {
                        // A remembered shop row that has been recycled out or dropped when the
                        // adapter was replaced has no parent, so focus falls back to the first
                        // attached child.
                        if (focusedShopView != null && focusedShopView.getParent() != null) {
                            return focusedShopView;
                        } else {
                            return shopListView.getChildAt(0);
                        }
                    }
                }
                return defaultNext;
            }
        });
        // Runs last, after every view and listener above is configured, so the callbacks it
        // triggers find the lists ready.
        initData();
    }

    private void initData() {
        // Within this method the dialog is dismissed only on query failure or when no id is
        // present.
        OnWaitProgressDialog(true);
        // Defaults to null when the extra is missing, which skips the category query below.
        categoryId = IntentDataUtil.getString(getIntent(), "id", null);
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
            JSONObject globalJsonObject = GlobalConfigInfo.getInstance().getGlobalConfig().elemebg;
            if (globalJsonObject != null) {
                JSONArray bgjsonArray = globalJsonObject.getJSONArray(categoryId);
                if (bgjsonArray != null) {
                    setBackground(bgjsonArray);
                }
            }
        }
        // Without an id nothing is loaded and the progress dialog is hidden right away.
        if (!TextUtils.isEmpty(categoryId)) {
            ElemeSession.getInstance().queryCategories(AddressManager.getInstance().getLatitude(),
                    AddressManager.getInstance().getLongitude(), new ICallBack<ElemeCategoryListResponse>() {
                        @Override
                        public void onSuccess(ElemeCategoryListResponse response) {
                            // Linear search in which the first matching id wins. If none matches,
                            // categoryItem stays null and initSubCategoryList builds nothing.
                            for (CategoryItem item : response.categoryItemList) {
                                if (item.id.equals(categoryId)) {
                                    categoryItem = item;
                                    break;
                                }
                            }
                            initSubCategoryList();
                        }

                        @Override
                        public void onError(Throwable e) {
                            OnWaitProgressDialog(false);
                            Toast.makeText(CategoryActivity.this, "获取类目失败", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            OnWaitProgressDialog(false);
        }
    }

    /**
     * Builds three focusable image buttons in top-to-bottom order and hands them to the side menu
     * view. Each button swaps between selected and unselected icons on focus.
     */
    private void inflateRightSideMenu() {
        // A single properties map is captured by the click listeners below. Each click writes its
        // "spm" into it before logging, so the value from the last click stays in the map.
        Map<String, String> properties = Utils.getProperties();
        properties.put("uuid", CloudUUIDWrapper.getCloudUUID());
        // Kept in a final array so the anonymous listeners can reach each button by index and cast
        // it back to ImageView.
        final View[] menus = new View[]{new ImageView(this), new ImageView(this), new ImageView(this)};
        // The first button starts invisible, and its click handler is empty.
        menus[0].setVisibility(View.INVISIBLE);
        menus[0].setFocusable(true);
        ((ImageView) menus[0]).setAdjustViewBounds(true);
        menus[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail);
                } else {
                    ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
                }
            }
        });
        menus[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
        // The first two buttons are dp101 tall and the third is dp57. Width follows the image
        // because adjustViewBounds is set.
        menus[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.values_dp_101)));
        menus[1].setFocusable(true);
        ((ImageView) menus[1]).setAdjustViewBounds(true);
        menus[1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders);
                } else {
                    ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
                }
                // Posted so that the tip work runs on a later pass of the UI loop, after this
                // focus callback has returned.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first focus change a TipLayout is obtained for this view and
                        // cached under its hash key. Later changes reuse it, showing it on focus
                        // gain and hiding it with GONE on focus loss.
                        Object o = valuesHelper.get(v.hashCode() + "_Tip");
                        if (!(o instanceof TipLayout)) {
                            o = TipLayout.obtain(v);
                            ((TipLayout) o).setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", o);
                        }
                        // A new TextView label is built on every focus gain and passed to the
                        // cached tip.
                        if (hasFocus) {
                            int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView title = new TextView(CategoryActivity.this);
                            title.setPadding(padding, padding / 2, padding, padding / 2);
                            title.setText("订单列表");
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            title.setTextColor(0xffffffff);
                            ((TipLayout) o).tip(title, TipLayout.TipPos.left);
                            ((TipLayout) o).setTriangle(new float[]{24.0F, 17.0F, 17});
                            ((TipLayout) o).setCorners(new float[]{18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F});
                            ((TipLayout) o).setVisibility(View.VISIBLE);
                        } else {
                            ((TipLayout) o).setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        menus[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnWaitProgressDialog(true);
                // When the session is not ready at click time, a flag is stored in valuesHelper
                // before the bind flow starts.
                if (!ElemeSession.getInstance().isSessionOK()) {
                    valuesHelper.set("qryCartOnResume", "yes");
                }
                // On success it opens the order list, initializing the session first if needed. On
                // cancel it shows a failure toast and hides the dialog.
                IElemBindCallBack onBindListener = new IElemBindCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        OnWaitProgressDialog(false);
                        Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?app=takeout&module=takeOutOrderList"));
                                properties.put("spm", "a2o0j.11562928.sidebar.order");
                                Utils.utControlHit(getFullPageName(), "Button_SideBar_Order", properties);
                                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.order");
                                startActivity(intent);
                            }
                        };
                        // The session is checked again here because it may have changed since the
                        // click. If it is still not ready, the same action is passed to
                        // doSessionInit instead of being run directly.
                        if (ElemeSession.getInstance().isSessionOK()) {
                            action.run();
                        } else {
                            ElemeSession.getInstance().doSessionInit(action, null);
                        }
                    }

                    @Override
                    public void cancel() {
                        UI3Toast.makeToast(CategoryActivity.this, "饿了么授权绑定状态获取失败").show();
                        OnWaitProgressDialog(false);
                    }
                };
                // The callback is registered with the base activity, which is responsible for
                // invoking onSuccess or cancel.
                setElemBindCallBack(onBindListener);
            }
        });
        ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
        menus[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.values_dp_101)));
        menus[2].setFocusable(true);
        ((ImageView) menus[2]).setAdjustViewBounds(true);
        menus[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first);
                } else {
                    ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
                }
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object o = valuesHelper.get(v.hashCode() + "_Tip");
                        if (!(o instanceof TipLayout)) {
                            o = TipLayout.obtain(v);
                            ((TipLayout) o).setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", o);
                        }
                        if (hasFocus) {
                            int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView title = new TextView(CategoryActivity.this);
                            title.setPadding(padding, padding / 2, padding, padding / 2);
                            title.setText("外卖首页");
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            title.setTextColor(0xffffffff);
                            ((TipLayout) o).tip(title, TipLayout.TipPos.left);
                            ((TipLayout) o).setTriangle(new float[]{24.0F, 17.0F, 17});
                            ((TipLayout) o).setCorners(new float[]{18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F, 18.0F});
                            ((TipLayout) o).setVisibility(View.VISIBLE);
                        } else {
                            ((TipLayout) o).setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        ((ImageView) menus[2]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("zalriria://home?module=elemehome"));
                // With CLEAR_TOP and SINGLE_TOP, if the home activity is already in the task, the
                // activities above it are finished and the existing instance receives the intent
                // instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("inheritflags", true);
                properties.put("spm", "a2o0j.11562928.sidebar.home");
                Utils.utControlHit(getFullPageName(), "Button_SideBar_Home", properties);
                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.home");
                startActivity(intent);
            }
        });
        ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
        menus[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.values_dp_57)));
        rightSideMenuView.inflateWith(menus);
    }


    @Override
    public void onItemClicked(int position, RecommendRestaurant recommendRestaurant) {
        // Logs a click event tagged with the shop id, then opens the shop.
        Map<String, String> properties = Utils.getProperties();
        properties.put("shop_id", recommendRestaurant.id);
        Utils.utControlHit("Button_ShopList", properties);
        gotoShop(position, recommendRestaurant);
    }

    @Override
    public void onItemSelected(int position, CategoryItem.SubCategory subCategory) {
        // The switch runs first, then the click is logged with a 1-based position, so position 0
        // is reported as "1".
        switchToSubCategory(position, subCategory);
        Map<String, String> ctrlPros = Utils.getProperties();
        ctrlPros.put("P", "" + (position + 1));
        ctrlPros.put("floor_name", subCategory.name);
        Utils.utControlHit("Button_floor", ctrlPros);
    }

    private void setBackground(JSONArray bgjsonArray) {
        String bgImgStr0;
        String bgImgStr1;
        if (bgjsonArray != null) {
            if (bgjsonArray.size() >= 2) {
                bgImgStr0 = bgjsonArray.getString(0);
                bgImgStr1 = bgjsonArray.getString(1);
                if (!TextUtils.isEmpty(bgImgStr0) && !TextUtils.isEmpty(bgImgStr1)) {
                    bgImgs = new String[2];
                    bgImgs[0] = bgImgStr0.startsWith("//") ? "http:" + bgImgStr0 : bgImgStr0;
                    bgImgs[1] = bgImgStr1.startsWith("//") ? "http:" + bgImgStr1 : bgImgStr1;
                }
            }
        }
    }

    /**
     * Does nothing unless a matching category with a sub-category list was found. It is called
     * once for each successful category query.
     */
    private void initSubCategoryList() {
        if (categoryItem != null && categoryItem.subCategoryList != null) {
            CategoryAdapter adapter = new CategoryAdapter();
            adapter.setCategories(categoryItem.subCategoryList);
            categoryLm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            categoryListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        // The first row is offset by dp157 from the top and every later row by
                        // dp10.
                        outRect.set(0, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_157), 0, 0);
                    } else {
                        outRect.set(0, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_10), 0, 0);
                    }
                }
            });
            categoryListView.setLayoutManager(categoryLm);
            adapter.setItemSelectListener(this);
            categoryListView.setAdapter(adapter);
        }
    }

    private void switchToSubCategory(int position, CategoryItem.SubCategory subCategory) {
        // Selecting the same id again is ignored, so moving focus back onto the current
        // sub-category does not refetch. The check is by id, whereas requestData compares by
        // reference.
        if (currentSubCategory == null || !currentSubCategory.id.equals(subCategory.id)) {
            currentSubCategory = subCategory;
            pageNo = 0;
            rankId = null;
            // Load-more is turned off before the reset request so that no load-more fires against
            // the old list. It is turned back on from the response's hasNext.
            shopListView.setEnableLoadMore(false);
            requestData();
            // Reset after the asynchronous request has been issued. The top background itself is
            // restored when the first-page response installs the new adapter.
            scrollY = 0;
        }
    }

    private void requestData() {
        OnWaitProgressDialog(true);
        // Snapshots taken at request time. The callback compares them with the live fields to tell
        // whether this response is still the one wanted.
        final CategoryItem.SubCategory requestSubCategory = currentSubCategory;
        final int requestPageNo = pageNo;
        ElemeSession.getInstance().queryRecommend(pageNo,
                pageSize,
                AddressManager.getInstance().getLatitude(),
                AddressManager.getInstance().getLongitude(),
                rankId,
                currentSubCategory.subIds,
                new ICallBack<ElemeGetRecommendResponse>() {
                    @Override
                    public void onSuccess(ElemeGetRecommendResponse response) {
                        // If the user switched sub-category or another page moved the offset in
                        // the meantime, the response is dropped. For example, a request for A at
                        // offset 0 is ignored once B is selected. This return also skips the
                        // load-more update and the dialog dismissal.
                        if (requestSubCategory != currentSubCategory || requestPageNo != pageNo) {
                            return;
                        }
                        if (response != null) {
                            if (pageNo == 0) {
                                currentRestaurants.clear();
                            }
                            // itemCount is read after the optional clear and before addAll, so it
                            // is the index of the first new row. For example, 30 rows on screen
                            // plus 30 more received gives notifyItemRangeInserted(30, 30).
                            int itemCount = currentRestaurants.size();
                            // The number of new rows, which is 0 when the response carries no
                            // list.
                            int itemOffset = response.getRecommendRestaurantList() == null ? 0 : response.getRecommendRestaurantList().size();
                            if (response.getRecommendRestaurantList() != null) {
                                currentRestaurants.addAll(response.getRecommendRestaurantList());
                            }
                            // A first page gets a fresh adapter with stable ids and puts the top
                            // background image back.
                            if (adapter == null || pageNo == 0) {
                                adapter = new CategoryShopAdapter();
                                adapter.setHasStableIds(true);
                                adapter.setRecommendRestaurants(currentRestaurants);
                                adapter.setItemSelectListener(CategoryActivity.this);
                                shopListView.setAdapter(adapter);
                                if (bgImgs != null && bgImgs.length >= 2) {
                                    MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[0], background);
                                }
                            } else {
                                // Later pages pass the same list again, then notify only the newly
                                // appended range.
                                adapter.setRecommendRestaurants(currentRestaurants);
                                adapter.notifyItemRangeInserted(itemCount, itemOffset);
                            }
                            // pageNo holds the item offset for the next request
                            if (response.getRecommendRestaurantList() != null) {
                                pageNo += response.getRecommendRestaurantList().size();
                            }
                        }
                        // Load-more stays enabled only while the server reports more results.
                        shopListView.setEnableLoadMore(response.hasNext());
                        OnWaitProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        OnWaitProgressDialog(false);
                    }
                });
    }

    /**
     * Opens the shop page through a deep link that carries both the restaurant id and eid. The
     * position argument does not affect the link.
     */
    private void gotoShop(int position, RecommendRestaurant recommendRestaurant) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s",
                recommendRestaurant.getId(), recommendRestaurant.getEid())));
        startActivity(intent);
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // The page name is empty until the category has been matched.
        pageProperties.put("name", categoryItem == null ? "" : categoryItem.name);
        pageProperties.put("spm-cnt", "a2o0j.13771736");
        return pageProperties;
    }

    @Override
    public String getFullPageName() {
        return "Page_waimai_Mhall";
    }
}
