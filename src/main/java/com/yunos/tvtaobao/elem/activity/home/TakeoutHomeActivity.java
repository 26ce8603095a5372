/*
 * Shows a TV home screen of takeout categories and recommended restaurants for one location, under
 * a top bar with search, my, orders and location buttons. The location comes from an address
 * stored in AddressManager or from a location callback, and it fills currLocation. refresh then
 * resets paging and starts a category query and a first recommendation query side by side. Each
 * query sets its own ready flag, and the adapter is marked ready and the wait dialog closed only
 * once both flags are true. Moving focus near the end of the list pulls further pages by offset
 * and rank id. Actions that need an account park a Runnable in pendingTask, which runs after login
 * and the bind callback succeed.
 */
package com.yunos.tvtaobao.elem.activity.home;

import com.yunos.zalriria.elem.activity.home.TakeOutHomeAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.PageMapConfig;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.zalriria.elem.activity.home.views.TakeoutHomeRecyclerView;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetUserInfoResponse;
import com.yunos.zalriria.elem.bo.entity.CategoryItem;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives location fixes through LocationAssist and category or restaurant clicks from the
 * adapter.
 */
public class TakeoutHomeActivity extends BaseActivity implements LocationAssist.OnAMapLocationChange, TakeOutHomeAdapter.ItemClickListener {

    private ViewHolder holder;
    private Handler mHandler;
    private TakeoutHomeRecyclerView homeRecycler;
    private TakeOutHomeAdapter adapter;
    private LinearLayoutManager lm;

    /**
     * Latitude at index 0 and longitude at index 1, held as strings; while either is null, the
     * category and recommendation queries return without sending a request.
     */
    private String[] currLocation = new String[2];

    private AddressChooseDialog addressChooseDialog;
    private TextView hint;

    /**
     * Action deferred until login and binding finish; it is run once by callBack.onSuccess and
     * cleared on bind cancel or login cancel.
     */
    private Runnable pendingTask = null;

    /**
     * Passed to setElemBindCallBack by doAuth; on success it runs the parked task and then clears
     * it, so a later success cannot replay the same task.
     */
    private IElemBindCallBack callBack = new IElemBindCallBack() {
        @Override
        public void onSuccess(Object o) {
            if (pendingTask != null) {
                pendingTask.run();
            }
            pendingTask = null;
        }

        @Override
        public void cancel() {
            pendingTask = null;
        }
    };

    /**
     * Paging state for recommendations: currentOffset grows by pageSize on each load-more call (0,
     * 20, 40 and so on); hasNext and rankId come from the last response, and rankId is sent back
     * with later pages.
     */
    private int currentOffset = 0;
    private int pageSize = 20;
    private boolean hasNext = false;
    private String rankId = null;


    @Override
    public Map<String, String> getPageProperties() {
        // The parent map may be null, in which case it is returned without the login and spm
        // entries.
        Map<String, String> p = super.getPageProperties();
        if (p != null) {
            p.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
            p.put("spm-cnt", "a2o0j.13771661");
        }
        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View root = View.inflate(this, R.layout.activity_takeout_home, null);
        setContentView(root);

        holder = new ViewHolder();
        holder.initViews(root);
        hint = (TextView)findViewById(R.id.hint);
        ImageView headImage = (ImageView)findViewById(R.id.img_eleme_head);
        String url = "https://gw.alicdn.com/imgextra/i4/O1CN01PHrxyL1kEfAaQLBRe_!!6000000004652-2-tps-1920-180.png";
        MImageLoader.getInstance().displayImage(this, url, headImage);

        mHandler = new Handler();

        homeRecycler = root.findViewById(R.id.recyclerview_shops);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        homeRecycler.setItemAnimator(null);
        // Layout manager that keeps the focused row near the middle and redirects focus at the
        // edges of the list.
        lm = new LinearLayoutManager(this) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, final View child, View focused) {
                // The scroll is posted rather than run inline; while a smooth scroll or a layout
                // pass is in progress, the runnable reposts itself and retries on a later loop
                // turn. Returning true tells RecyclerView the request is handled, so its own
                // scroll-to-child does not run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (!isSmoothScrolling() && !homeRecycler.isComputingLayout()) {
                                int rvHeight = homeRecycler.getHeight();
                                // Example: list height 600 px, child spanning 100 to 200 (centre
                                // 150), 12 dp as 24 px; 300 - 174 = 126, negated to -126, which
                                // moves the row down until its centre sits at 276, 12 dp above the
                                // middle.
                                int offset = rvHeight / 2 - ((child.getTop() + child.getBottom()) / 2 + UtilsDistance.dp2px(homeRecycler.getContext(), 12));
                                offset *= -1;
                                homeRecycler.smoothScrollBy(0, offset);
                                // Focus on any of the last three adapter positions asks for the
                                // next page; with 23 items that means positions 20 to 22.
                                // loadMoreRecommends returns early when hasNext is false.
                                if (lm.getPosition(child) >= adapter.getItemCount() - 3) {
                                    loadMoreRecommends();
                                }
                            } else {
                                TakeoutHomeActivity.this.mHandler.post(this);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }

                    }
                });
                return true;
            }

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                // Pressing up from the row at position 0 leaves the list for the top bar: it goes
                // to the last focused top-bar button, or to the orders button if none has had
                // focus yet.
                if (direction == View.FOCUS_UP) {
                    if (getPosition((View) focused.getParent()) == 0) {
                        if (TakeoutHomeActivity.this.holder.lastFocus == null) {
                            return TakeoutHomeActivity.this.holder.btnOrder;
                        } else {
                            return TakeoutHomeActivity.this.holder.lastFocus;
                        }
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    // Pressing right on the last child of a horizontal row returns the focused
                    // view itself, so focus stays put instead of jumping to another row.
                    if (focused.getParent() instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) focused.getParent();
                        if (ll.getOrientation() == LinearLayout.HORIZONTAL) {
                            int childCount = ll.getChildCount();
                            if (childCount > 0) {
                                View lastView = ll.getChildAt(childCount - 1);
                                if (focused == lastView) {
                                    return focused;
                                }
                            }
                        }
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        homeRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        lm.setOrientation(RecyclerView.VERTICAL);
        homeRecycler.setLayoutManager(lm);

        // The recycler itself does not take focus, so focus lands on its item views.
        homeRecycler.setFocusable(false);
        adapter = new TakeOutHomeAdapter();
        adapter.setItemClickListener(this);
        homeRecycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches user info only when the session has none yet; both callbacks here are empty.
        if (ElemeSession.getInstance().getElemeUserInfo() == null) {
            ElemeSession.getInstance().getElemeUserInfo(new ICallBack<ElemeGetUserInfoResponse>() {
                @Override
                public void onSuccess(ElemeGetUserInfoResponse data) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // From API 23 up, starting location and the first refresh happen in
        // onRequestPermissionsResult, not here.
        LocationAssist.getInstance().requestLocationPermission(this);

        ElemeSession.getInstance().getElemeSession(null);
        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
            LoginHelperImpl.getJuLoginHelper().login(this);
        }

        AddressManager.getInstance().init();
        // Android has no runtime permission prompt below API 23, so location starts at once here.
        // A stored address, if present, is shown and loaded right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 启动定位
            LocationAssist.getInstance().startLocation(this);
            if (AddressManager.getInstance().getCurrentLocation() != null) {
                setLocation(AddressManager.getInstance().getCurrentLocation());
                refresh();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts whatever the grant result was; grantResults is not read.
        LocationAssist.getInstance().startLocation(this);

        // A stored address takes precedence, and onLocationChanged ignores fixes while one exists.
        if (AddressManager.getInstance().getCurrentLocation() != null) {
            setLocation(AddressManager.getInstance().getCurrentLocation());
            refresh();
        }
    }

    /**
     * Accepts either address type. Any other object, including null, leaves currLocation and the
     * label unchanged but still hides the hint.
     */
    private void setLocation(Object location) {
        if (location instanceof ElemeAddress) {
            currLocation[0] = ((ElemeAddress) location).latitude;
            currLocation[1] = ((ElemeAddress) location).longitude;
            holder.tvLocation.setText(((ElemeAddress) location).address);
        } else if (location instanceof TaobaoAddress) {
            currLocation[0] = ((TaobaoAddress) location).x;
            currLocation[1] = ((TaobaoAddress) location).y;
            holder.tvLocation.setText(((TaobaoAddress) location).address);
        }
        hint.setVisibility(View.INVISIBLE);
    }

    private void getCategories() {
        if (currLocation[0] == null || currLocation[1] == null) {
            return;
        }
        ElemeSession.getInstance().queryCategories(currLocation[0], currLocation[1], new ICallBack<ElemeCategoryListResponse>() {
            @Override
            public void onSuccess(ElemeCategoryListResponse data) {
                try {
                    // A null list is passed on as it is. Otherwise at most the first 8 categories
                    // are kept: 11 become 8, and 5 stay 5. Both paths then mark categories ready;
                    // if an exception is thrown first, that mark is skipped.
                    List<CategoryItem> ds = data.categoryItemList;
                    if (ds == null) {
                        adapter.setCategoryItemList(ds);
                    } else {
                        ds = ds.subList(0, Math.min(8, ds.size()));
                        adapter.setCategoryItemList(ds);
                    }
                    setCategoriesReady(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Failure still marks categories ready, so the combined ready gate can close the
                // wait dialog.
                setCategoriesReady(true);
            }
        });
    }

    /**
     * Order matters: startUpdateData clears both ready flags before the two queries start, so an
     * early answer cannot see a stale true flag for the other side.
     */
    private void refresh() {
        currentOffset = 0;
        rankId = null;
        OnWaitProgressDialog(true);
        startUpdateData();
        getCategories();
        getRecommends();
    }

    /**
     * The offset advances before the request is sent, so after a failed request currentOffset has
     * still moved on by one page.
     */
    private void loadMoreRecommends() {
        if (!hasNext) {
            return;
        }
        if (currLocation[0] == null || currLocation[1] == null) {
            return;
        }
        OnWaitProgressDialog(true);
        currentOffset += pageSize;
        ElemeSession.getInstance().queryRecommend(currentOffset, pageSize, currLocation[0], currLocation[1], rankId, new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse data) {
                hasNext = data.hasNext();
                rankId = data.getRankId();
                ZpLogger.d("test","hasNext:"+hasNext);
                List<RecommendRestaurant> ds = data.getRecommendRestaurantList();
                // An empty page with more still to come asks for the next page at once, repeating
                // until rows arrive or hasNext turns false. The progress dialog stays up
                // throughout.
                if ((ds == null || ds.isEmpty()) && hasNext) {
                    loadMoreRecommends();
                } else {
                    adapter.appendRecommendRestaurants(ds);
                    // Posted through the recycler so that setHasNext, the notify and the dialog
                    // close run on the UI thread.
                    homeRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setHasNext(hasNext);
                            adapter.notifyDataSetChanged();
                            OnWaitProgressDialog(false);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                OnWaitProgressDialog(false);
            }
        });
    }

    private void getRecommends() {
        if (currLocation[0] == null || currLocation[1] == null) {
            return;
        }
        // The first page is requested without a rank id; the rank id in each response then feeds
        // loadMoreRecommends.
        ElemeSession.getInstance().queryRecommend(currentOffset, pageSize, currLocation[0], currLocation[1], new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse data) {
                hasNext = data.hasNext();
                rankId = data.getRankId();
                ZpLogger.d("test","hasNext:"+hasNext);
                List<RecommendRestaurant> ds = data.getRecommendRestaurantList();
                // As in loadMoreRecommends, an empty first page with more to come skips ahead. In
                // that case restaurants are marked ready before that path is taken.
                if ((ds == null || ds.isEmpty()) && hasNext) {
                    setRestaurantsReady(true);
                    loadMoreRecommends();
                } else {
                    adapter.setHasNext(hasNext);
                    adapter.setRecommendRestaurants(ds);
                    setRestaurantsReady(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                setRestaurantsReady(true);
            }
        });
    }

    /**
     * Stores the task and hands callBack to setElemBindCallBack; the task runs only when
     * callBack.onSuccess fires.
     */
    private void doAuth(Runnable task) {
        this.pendingTask = task;
        setElemBindCallBack(callBack);
    }

    /**
     * Search needs no login: it logs the click, then opens the page mapped under the "elemesearch"
     * key through a zalriria URI.
     */
    public void onClickSearch(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.search");
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.search");
        Utils.utControlHit(getFullPageName(), "Button_Search", properties);
        Intent intent = new Intent();
        String pageUrl = String.format("zalriria://home?module=common&page=%s", PageMapConfig.getPageUrlMap().get("elemesearch"));
        intent.setData(Uri.parse(pageUrl));
        startActivity(intent);
    }

    public void onClickMy(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.mywm");
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.mywm");
        Utils.utControlHit(getFullPageName(), "Button_MyWM", properties);
        // The task is parked before the login check. When logged in, it goes straight to doAuth;
        // otherwise onLogin picks it up after login succeeds.
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=takeOutMine"));
                startActivity(intent);
            }
        };
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(pendingTask);
        } else {
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    public void onClickOrders(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.order");
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.order");
        Utils.utControlHit(getFullPageName(), "Button_Order", properties);
        // Same flow as onClickMy, but it opens the order list.
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=takeOutOrderList"));
                startActivity(intent);
            }
        };
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(pendingTask);
        } else {
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    @Override
    protected void onPause() {
        // Location updates stop, and the exposure hit is sent, only when the activity is
        // finishing; the hit also requires the adapter to hold restaurants.
        if (isFinishing()) {
            LocationAssist.getInstance().stopLocation(this);
            if (adapter != null && adapter.hasRestaurant()) {
                Map<String, String> properties = Utils.getProperties();
                properties.put("spm", "a2o0j.13771661.guesslike");
                properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
                Utils.utExposeHit(getFullPageName(), "Expose_waimai_Home_Like", properties);
            }
        }
        super.onPause();
    }

    public void onClickLocation(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.address");
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.address");
        Utils.utControlHit(getFullPageName(), "Button_ChangeAddress", properties);
        // Here the task stays in a local variable, and pendingTask is set only on the login path.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused; its mode and listener are set again on
                // every open.
                if (addressChooseDialog == null) {
                    addressChooseDialog = new AddressChooseDialog(TakeoutHomeActivity.this, R.style.takeout_Dialog_Fullscreen);
                    addressChooseDialog.setOwnerActivity(TakeoutHomeActivity.this);
                }
                addressChooseDialog.setMode(0);
                addressChooseDialog.setListener(new AddressChooseDialog.AddressPickListener() {
                    @Override
                    public void onTaobaoAddressPicked(TaobaoAddress taobaoAddress) {
                        // The picked address is stored first, which also makes later location
                        // fixes be ignored; it is then shown and loaded. The Eleme branch below
                        // does the same.
                        AddressManager.getInstance().setCurrentLocation(taobaoAddress);
                        setLocation(taobaoAddress);
                        refresh();
                    }

                    @Override
                    public void onElemeAddressPicked(ElemeAddress elemeAddress) {
                        AddressManager.getInstance().setCurrentLocation(elemeAddress);
                        setLocation(elemeAddress);
                        refresh();
                    }
                });
                addressChooseDialog.show();
            }
        };
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(task);
        } else {
            pendingTask = task;
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // After login, hasNext is forced to true, so load-more requests go ahead until a response
        // says otherwise. A parked task then goes through binding, and the login listener is
        // removed either way.
        hasNext = true;
        adapter.setHasNext(true);
        adapter.notifyDataSetChanged();
        if (pendingTask != null) {
            doAuth(pendingTask);
        }
        unRegisterLoginListener();
    }

    @Override
    protected void onLoginCancel() {
        // Cancelling login drops any parked task.
        super.onLoginCancel();
        unRegisterLoginListener();
        pendingTask = null;
    }

    @Override
    protected void onLogout() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (AddressManager.getInstance().getCurrentLocation() != null) {
            return;
        }
        // A non-zero error code clears both lists, resets paging and marks both sides ready
        // without sending any request. It then shows the hint, moves focus to the location button
        // and sends the error code in a custom hit. The coordinates are still stored.
        if (aMapLocation.getErrorCode() != 0) {
            adapter.setNoLocation(true);
            currLocation[0] = String.format(Locale.US, "%.6f", aMapLocation.getLatitude());
            currLocation[1] = String.format(Locale.US, "%.6f", aMapLocation.getLongitude());
            adapter.setCategoryItemList(null);
            adapter.setRecommendRestaurants(null);
            currentOffset = 0;
            rankId = null;
            setCategoriesReady(true);
            setRestaurantsReady(true);
            holder.tvLocation.setText("");
            hint.setVisibility(View.VISIBLE);
            holder.btnLocation.requestFocus();

            Map properties = Utils.getProperties();
            properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
            properties.put("errcode",""+aMapLocation.getErrorCode());
            Utils.utCustomHit("Expose_location_failure",properties);
        } else {
            adapter.setNoLocation(false);
            // Six decimals with Locale.US keep a dot as the separator whatever the device locale:
            // 30.2741 becomes "30.274100".
            currLocation[0] = String.format(Locale.US, "%.6f", aMapLocation.getLatitude());
            currLocation[1] = String.format(Locale.US, "%.6f", aMapLocation.getLongitude());
            holder.tvLocation.setText(aMapLocation.getAoiName());
            hint.setVisibility(View.VISIBLE);
            refresh();
        }
    }

    /**
     * Also resets paging, repeating what refresh does just before calling it.
     */
    public void startUpdateData() {
        categoriesReady = false;
        restaurantsReady = false;
        currentOffset = 0;
        rankId = null;
    }

    /**
     * Two independent gates: whichever of setCategoriesReady and setRestaurantsReady sees both
     * true posts the final adapter update.
     */
    private boolean categoriesReady = false;
    private boolean restaurantsReady = false;

    /**
     * Setting false never posts; the post runs the adapter change and the dialog close on the UI
     * thread.
     */
    public void setCategoriesReady(boolean categoriesReady) {
        this.categoriesReady = categoriesReady;
        if (this.categoriesReady && restaurantsReady) {
            homeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataReady(true);
                    adapter.notifyDataSetChanged();
                    OnWaitProgressDialog(false);
                }
            });
        }
    }

    /**
     * Mirrors setCategoriesReady, and the two must stay in step.
     */
    public void setRestaurantsReady(boolean restaurantsReady) {
        this.restaurantsReady = restaurantsReady;
        if (this.categoriesReady && this.restaurantsReady) {
            homeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataReady(true);
                    adapter.notifyDataSetChanged();
                    OnWaitProgressDialog(false);
                }
            });
        }
    }

    @Override
    public void onClickCategory(CategoryItem item, int position) {
        Map properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.nav.d" + position);
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        properties.put("nav_name",item.name);
        Utils.updateNextPageProperties("a2o0j.13771661.nav.d" + position);
        Utils.utControlHit(getFullPageName(), "Button_Nav_"+(position+1), properties);
        Intent intent = new Intent();
        String url = String.format("zalriria://home?module=elemeshops&id=%s", item.id);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onClickRestaurant(RecommendRestaurant restaurant, int position) {
        Map properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.guesslike.d" + position);
        properties.put("is_login",LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
        if(!TextUtils.isEmpty(restaurant.id)){
            properties.put("shop_id",restaurant.id);
        }
        if(!TextUtils.isEmpty(restaurant.eid)){
            properties.put("shop_eid",restaurant.eid);
        }

        Utils.updateNextPageProperties("a2o0j.13771661.guesslike.d" + position);
        Utils.utControlHit(getFullPageName(), "Button_like", properties);
        Intent intent = new Intent();
        String url = String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s", restaurant.getId(), restaurant.getEid());
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Tracks the top-bar buttons and swaps each one's icon and text colour on focus; lastFocus
     * feeds the up-from-the-first-row redirect in the list.
     */
    private static class ViewHolder implements View.OnFocusChangeListener {
        /**
         * ARGB colour used for text on unfocused buttons.
         */
        private final int TEXT_COLOR = 0xffb7bfd0;

        public ImageView iconSearch, iconMy, iconOrder, iconLocation;
        public TextView tvSearch, tvOrder, tvMy, tvLocation, tvLocationSwitch;
        public View btnSearch, btnMy, btnOrder, btnLocation;
        public View lastFocus;

        public void initViews(View root) {
            iconSearch = root.findViewById(R.id.icon_search);
            iconOrder = root.findViewById(R.id.icon_order);
            iconMy = root.findViewById(R.id.icon_my);
            iconLocation = root.findViewById(R.id.icon_location);
            tvSearch = root.findViewById(R.id.tv_search);
            tvOrder = root.findViewById(R.id.tv_order);
            tvMy = root.findViewById(R.id.tv_my);
            tvLocation = root.findViewById(R.id.tv_location);
            tvLocationSwitch = root.findViewById(R.id.tv_location_switch);
            btnSearch = root.findViewById(R.id.btn_search);
            btnOrder = root.findViewById(R.id.btn_orders);
            btnMy = root.findViewById(R.id.btn_my);
            btnLocation = root.findViewById(R.id.btn_location);

            btnLocation.setOnFocusChangeListener(this);
            btnMy.setOnFocusChangeListener(this);
            btnOrder.setOnFocusChangeListener(this);
            btnSearch.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // lastFocus changes only when a button gains focus, so it still holds the last top-bar
            // button after focus moves into the list.
            if (hasFocus) {
                lastFocus = v;
            }
            if (v == btnLocation) {
                iconLocation.setImageResource(hasFocus ? R.drawable.eleme_icon_location_f : R.drawable.eleme_icon_location);
                tvLocation.setTextColor(hasFocus ? Color.WHITE : TEXT_COLOR);
                tvLocationSwitch.setTextColor(hasFocus ? Color.WHITE : TEXT_COLOR);
            } else if (v == btnMy) {
                iconMy.setImageResource(hasFocus ? R.drawable.eleme_icon_my_f : R.drawable.eleme_icon_my);
                tvMy.setTextColor(hasFocus ? Color.WHITE : TEXT_COLOR);
            } else if (v == btnOrder) {
                iconOrder.setImageResource(hasFocus ? R.drawable.eleme_icon_order_f : R.drawable.eleme_icon_order);
                tvOrder.setTextColor(hasFocus ? Color.WHITE : TEXT_COLOR);
            } else if (v == btnSearch) {
                iconSearch.setImageResource(hasFocus ? R.drawable.eleme_icon_search_f : R.drawable.eleme_icon_search);
                tvSearch.setTextColor(hasFocus ? Color.WHITE : TEXT_COLOR);
            }
        }
    }

    @Override
    public String getFullPageName(){
        return "waimai_Home";
    }
}
