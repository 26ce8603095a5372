/*
 * Shows a page with a vertical floor (category) list on the left and a four-column goods grid on
 * the right. The page style is a JSON config: it is taken from shared preferences under "jhs", or
 * fetched with an Mtop switch request when that value is empty. The config sets the floor colours
 * and items, the page background colour and a background image. That image is blurred on a worker
 * thread and shown as a clear/blurred pair that switches as the grid scrolls. The floor adapter
 * and the presenter drive the grid through getContainerDataForFloor, setContainer, changeFloor and
 * showNoMoreData, and grid load-more requests go to the presenter. Dialogs and context go through
 * a weakly held BaseActivity, which must be set with setBizActivity or those calls do nothing.
 */
package com.yunos.tvtaobao.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.zalriria.biz.adapter.JhsContainerAdapter;
import com.yunos.zalriria.biz.adapter.JhsFloorAdapter;
import com.yunos.tvtaobao.biz.base.BaseMVPFragment;
import com.yunos.tvtaobao.biz.jhs.JhsContract;
import com.yunos.tvtaobao.biz.jhs.JhsModel;
import com.yunos.tvtaobao.biz.jhs.JhsPresenter;
import com.yunos.tvtaobao.biz.request.bo.JhsConfigBean;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.ColorParseUtil;
import com.tv.ott.util.FastBlur;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.request.TvTaoBaoSwitchBean;
import com.yunos.tvtaobao.payment.request.TvtaobaoSwitchRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class JHSFragment extends BaseMVPFragment<JhsPresenter> implements TvRecyclerViewB.OnLoadMoreListener, JhsContract.View {
    private static final String TAG = "Page_JuHuaSuan";

    /**
     * Held weakly so the fragment does not keep the activity alive. When it is null or cleared,
     * getBizActivity returns null and the dialog helpers become no-ops.
     */
    private WeakReference<BaseActivity> bizActivity;
    private View mRootView;

    private TvRecyclerViewB jhsContainerRecycler;
    private ConstraintLayout jhsRootView;
    private TvRecyclerViewB jhsFloorRecycler;
    private ImageView imgPageBg;
    private JhsContainerAdapter jhsContainerAdapter;
    private JhsFloorAdapter jhsFloorAdapter;
    /**
     * Bound to the main looper so that results from the blur worker and the network callback are
     * applied to views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public void setBizActivity(BaseActivity bizActivity) {
        if (bizActivity == null) {
            this.bizActivity = null;
        } else {
            this.bizActivity = new WeakReference<BaseActivity>(bizActivity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_jhs, container, false);
        return this.mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_jhs;
    }

    @Override
    protected JhsPresenter createPresenter() {
        return new JhsPresenter(new JhsModel(), this);
    }

    private BaseActivity getBizActivity() {
        return bizActivity == null ? null : bizActivity.get();
    }

    /**
     * Depends on mRootView from onCreateView. Both adapters are created before the style is
     * applied, because the cached-style path calls setFloor on jhsFloorAdapter synchronously.
     */
    @Override
    public void initView() {
        this.imgPageBg = mRootView.findViewById(R.id.img_page_bg);
        this.jhsRootView = mRootView.findViewById(R.id.jhs_root_view);
        this.jhsFloorRecycler = mRootView.findViewById(R.id.jhs_floor_recycler);
        this.jhsContainerRecycler = mRootView.findViewById(R.id.jhs_container_recycler);
        jhsFloorRecycler.setLayoutManager(new LinearLayoutManager(getBizActivity()));
        this.jhsFloorAdapter = new JhsFloorAdapter(this);
        this.jhsFloorRecycler.setAdapter(jhsFloorAdapter);
        this.initContainerRecyclerView();
        // When focus leaves the floor list to the right, it moves to the grid's last focused item,
        // or to its first child if none is remembered. Returning true consumes the move; other
        // directions, or an empty grid, fall back to default handling.
        this.jhsFloorRecycler.setFocusLostListener(new TvRecyclerViewB.FocusLostListener() {
            @Override
            public boolean onFocusLost(View v, int direction) {
                if (jhsContainerRecycler == null) return false;
                if (direction == View.FOCUS_RIGHT) {
                    if (jhsContainerRecycler.getLastFocusView() != null) {
                        jhsContainerRecycler.getLastFocusView().requestFocus();
                        return true;
                    }
                    if (jhsContainerRecycler.getChildAt(0) != null) {
                        jhsContainerRecycler.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // An empty cached value triggers the network fetch, which later calls showJhsStyle with
        // the fetched JSON.
        String jhsStyle = SharePreferences.getString("jhs", "");
        if (TextUtils.isEmpty(jhsStyle)) {
            this.getJhsStyleForGlobalConfig(getBizActivity());
        } else {
            this.showJhsStyle(jhsStyle);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void showJhsStyle(String jhsConfig) {
        JhsConfigBean configBean = JSON.parseObject(jhsConfig, JhsConfigBean.class);
        this.setPageStyle(configBean);
    }

    private void setPageStyle(JhsConfigBean configBean) {
        // A config that failed to parse into a bean shows an error dialog with finish set to true,
        // and no style is applied.
        if (configBean == null) {
            this.showErrorDialog("聚划算数据错误请稍后再试", true);
            return;
        }
        this.setFloor(configBean.getFloor());
        String bgColor = configBean.getBgColor();
        // The detail background colour resource is passed to the parser as the fallback value for
        // the configured colour.
        this.jhsRootView.setBackgroundColor(ColorParseUtil.parseColor(bgColor, this.getResources().getColor(R.color.new_detail_bg)));
        String bgPic = configBean.getBgPic();
        // Loads the image asynchronously. On success, the sharp bitmap is kept and blurring
        // starts; on failure, clearBg is cleared so no blur runs.
        MImageLoader.getInstance().displayImage(this, bgPic, new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable bitmapDrawable) {
                clearBg = bitmapDrawable.getBitmap();
                doBlur();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                clearBg = null;
            }
        });
    }

    /**
     * clearBg is the sharp background; blurBg is its blurred copy, written on the worker thread
     * and handed to the main thread through handler.
     */
    private Bitmap clearBg;
    private Bitmap blurBg;

    /**
     * Blurring runs off the main thread. clearBg is checked again inside the task because a failed
     * load can null it after the task was queued. Nothing is shown until a non-null blur result
     * exists.
     */
    private void doBlur() {
        if (this.clearBg != null) {
            AsyncUtil.get().runAsync(new Runnable() {
                @Override
                public void run() {
                    if (clearBg == null) {
                        return;
                    }
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int maxHeight = dm.heightPixels;
                    int maxWidth = dm.widthPixels;
                    // The screen width and height are passed as the maximum size for the
                    // compressed bitmap before blurring.
                    blurBg = FastBlur.doBlurAfterCompress(clearBg, 4, 20, maxWidth, maxHeight, 0, 0);
                    if (blurBg != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetPageBg(blurBg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a two-state background. The selected state shows the blurred bitmap and any other
     * state shows the clear one. The selected entry is added first because StateListDrawable uses
     * the first matching entry, and the empty state set matches everything.
     */
    private void resetPageBg(Bitmap blurBg) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (blurBg != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new android.graphics.drawable.BitmapDrawable(blurBg));
        }
        stateListDrawable.addState(new int[]{}, new android.graphics.drawable.BitmapDrawable(clearBg));
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgPageBg.setBackground(stateListDrawable);
        } else {
            imgPageBg.setBackgroundDrawable(stateListDrawable);
        }
        imgPageBg.setVisibility(View.VISIBLE);
    }

    /**
     * The style colours are set on the adapter before its items, so the items are bound with the
     * configured colours.
     */
    public void setFloor(JhsConfigBean.FloorBean floor) {
        JhsConfigBean.FloorBean.StyleBean style = floor.getStyle();
        this.jhsFloorAdapter.setFloorItemSyle(
                style.getTextColor(),
                style.getFocusTextColor(),
                style.getSelectDrawableColor(),
                style.getFocusDrawableColor(),
                style.getDefaultDrawableColor()
        );
        this.jhsFloorAdapter.setData(floor.getItems());
    }

    /**
     * Goods are appended only when catId is still the selected floor, so late replies for a floor
     * the user has left are dropped. For example, with floor 5 selected, a reply for catId 3 is
     * ignored.
     */
    public void setContainer(int catId, List<JhsGoodsBean> goodsData) {
        if (this.jhsFloorAdapter.getSelectCatId() == catId) {
            this.jhsContainerAdapter.addData(goodsData);
        }
    }

    /**
     * Clears the remembered grid focus, so a right move from the floor list after a floor change
     * lands on the grid's first child.
     */
    public void changeFloor() {
        this.jhsContainerRecycler.setLastFocusView(null);
    }

    public void showNoMoreData(boolean isShow) {
        if (this.jhsContainerAdapter != null) {
            this.jhsContainerAdapter.setShowNoMoreData(isShow);
        }
    }

    /**
     * Shows the progress dialog, then sends the switch request with the global query and ext
     * params plus wua. The finish listener posts to the main thread, which hides the progress
     * dialog and applies the style only when the response carried a global config. An exception
     * while building or sending is only printed.
     */
    private void getJhsStyleForGlobalConfig(Context mContext) {
        try {
            showProgressDialog(true);
            final TvtaobaoSwitchRequest mtopRequest = new TvtaobaoSwitchRequest(true, GlobalConfigInfo.getInstance().getQueryParams(mContext), GlobalConfigInfo.getInstance().getExtParams(mContext));
            final Mtop mtopInstance = Mtop.instance(mContext);
            MtopBuilder builder = mtopInstance.build(mtopRequest, null);
            builder.useWua();

            builder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent finishEvent, Object o) {
                    final MtopResponse mtopResponse = finishEvent.getMtopResponse();
                    GlobalConfig globalConfig = null;
                    // The response's data JSON is wrapped in a switch bean, whose globalJsonConfig
                    // may be null; in that case nothing is applied and no error is shown.
                    TvTaoBaoSwitchBean responseBean = new TvTaoBaoSwitchBean(mtopResponse.getDataJsonObject());
                    globalConfig = responseBean.globalJsonConfig;

                    final GlobalConfig finalGlobalConfig = globalConfig;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(false);
                            if (finalGlobalConfig != null) {
                                showJhsStyle(finalGlobalConfig.getJhsConfig());
                            }
                        }
                    });
                }
            });
            builder.asyncRequest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the goods grid: four columns, stable ids, load-more, a scroll listener that swaps
     * the background, and item spacing.
     */
    private void initContainerRecyclerView() {
        this.jhsContainerAdapter = new JhsContainerAdapter(this);
        this.jhsContainerAdapter.setHasStableIds(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBizActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = jhsContainerAdapter.getItemViewType(position);
                // view type 0 spans the whole row
                if (itemType == 0) {
                    // For example, a type-0 item takes all 4 spans and sits alone on its row,
                    // while other items take 1 span each, so four fit on a row.
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        this.jhsContainerRecycler.setLayoutManager(gridLayoutManager);
        // The grid blocks vertical focus exit but allows horizontal exit, so pressing left can
        // return focus to the floor list.
        this.jhsContainerRecycler.setIsFirstChildFocus(false);
        this.jhsContainerRecycler.setCanFocusOutVertical(false);
        this.jhsContainerRecycler.setCanFocusOutHorizontal(true);
        this.jhsContainerRecycler.setAdapter(jhsContainerAdapter);
        // Load-more calls back into this fragment's onLoadMore, which forwards the request to the
        // presenter.
        this.jhsContainerRecycler.setEnableLoadMore(true);
        this.jhsContainerRecycler.setLoadMoreBeforehandCount(4);
        this.jhsContainerRecycler.setOnLoadMoreListener(this);

        this.jhsContainerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The image is selected, and so shows the blurred background, once the first
                // visible position is past 0. With item 0 visible the clear image shows; scrolled
                // so item 4 is first, it shows the blurred one.
                int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                imgPageBg.setSelected(firstVisibleItemPosition > 0);
            }
        });

        int dp_8 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
        int dp_44 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_44);
        int dp_212 = this.getResources().getDimensionPixelOffset(R.dimen.values_dp_212);
        // Every item gets 8dp left and right and 44dp bottom spacing. Layout positions 0–3, the
        // first four-column row, also get 212dp of top space, leaving room above the grid; all
        // later positions get none.
        this.jhsContainerRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp_8;
                outRect.right = dp_8;
                outRect.bottom = dp_44;
                int position = parent.getChildLayoutPosition(view);
                if (position < 4) {
                    outRect.top = dp_212;
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (this.mPresenter != null) {
            this.mPresenter.requestContainerLoadMore(getBizActivity());
        }
    }

    /**
     * The grid is cleared and labelled before the request, so the goods that setContainer later
     * appends for this catId start from an empty list. isChange is passed through to the presenter
     * unchanged.
     */
    public void getContainerDataForFloor(int catId, String catName, boolean isChange) {
        this.jhsContainerAdapter.clear();
        this.jhsContainerAdapter.setCategoryName(catName);
        if (this.mPresenter != null) {
            this.mPresenter.requestContainerDataForFloor(catId, isChange, getBizActivity());
        }
    }

    /**
     * Does nothing when the activity was never set or has been collected.
     */
    public void showProgressDialog(boolean show) {
        if (this.bizActivity != null && this.bizActivity.get() != null) {
            this.bizActivity.get().OnWaitProgressDialog(show);
        }
    }

    /**
     * isFinish is passed to the activity's showErrorDialog. Nothing is shown when the activity is
     * unset or gone.
     */
    public void showErrorDialog(String message, boolean isFinish) {
        if (this.bizActivity != null && this.bizActivity.get() != null) {
            this.bizActivity.get().showErrorDialog(message, isFinish);
        }
    }
}
