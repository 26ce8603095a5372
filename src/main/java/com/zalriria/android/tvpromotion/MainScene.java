/*
 * Builds a full-screen scene that stacks a vertical RecyclerView of promotion floors, fed by a
 * FloorAdapter, under a full-size splash ImageView. The constructor wires the layout manager, the
 * adapter callbacks, the item spacing, the attach and detach listeners and a custom drawing order;
 * after that, callers push floors through setData, styling and pop-ups through the two applyConfig
 * overloads, and rebate info through setRebateInfo. An item click builds a parameter map for a
 * transition to the micro-detail screen and sends a click analytics event, while each goods view
 * that attaches sends an exposure event. Item holders start display when scrolling goes idle or
 * rows are inserted, and cancel it on detach. The back button and handleBackPress both scroll
 * adapter position 2 to the middle and focus its second child.
 */
package com.zalriria.android.tvpromotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbProfile;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.RebateBo;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.dialog.DrawDialog;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.view.FloorGoodsView;
import com.zalriria.android.tvpromotion.view.FloorTitleView;
import com.zalriria.android.tvpromotion.view.LoadMoreView;
import com.zalriria.android.tvpromotion.view.MainScreen;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.view.floor.FloorItemView;
import com.yunos.voice.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainScene extends FrameLayout {
    /**
     * Reads RecyclerView's private mLayoutRequestEaten field by reflection and logs it. If the
     * lookup or the read throws, the initial true is returned, so a failure looks the same as an
     * eaten request.
     */
    public static boolean getB(RecyclerView rv){
        boolean layoutRequestEaten = true;
        try {
            Field field = RecyclerView.class.getDeclaredField("mLayoutRequestEaten");
            field.setAccessible(true);
            layoutRequestEaten = (boolean) field.get(rv);
            TvBuyLog.d("ggg","getB:"+layoutRequestEaten);
        }catch (Throwable t){
            TvBuyLog.d("ggg","getB:"+t.toString());
            t.printStackTrace();
        }
        return layoutRequestEaten;
    }
    /**
     * Milliseconds measured from enterPageTime. In dqb mode a click 2500 ms after construction is
     * reported under Page_Dianqianbao, and one at 3500 ms under Page_Detail_Bkbm.
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;
    private LygRecyclerView mainRecycler;
    private FloorAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Added to this layout after mainRecycler, so it draws over the whole list until a caller
     * hides it or changes it through getSplash.
     */
    private ImageView splash;
    public ImageView getSplash() {
        return splash;
    }

    /**
     * dqb picks the scene string, the analytics page names and the id keys used by every handler
     * set up in initViews. Clipping is turned off so children can draw outside their bounds, and
     * the entry time is recorded only once the views exist.
     */
    public MainScene(Context context,boolean dqb) {
        super(context);
        setClipChildren(false);
        setFocusable(false);
        initViews(dqb);
        enterPageTime=System.currentTimeMillis();
    }

    /**
     * The callbacks registered here refer to mainRecycler before it is assigned. That works only
     * because none of them run until later events, after this method has finished.
     */
    private void initViews(final boolean dqb){
        (layoutManager = new LinearLayoutManager(getContext()){

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                return super.onRequestChildFocus(parent, state, child, focused);
            }

            // A value of zero, together with the prefetch settings below, means only the rows that
            // are actually visible get laid out and bound; nothing is prepared off screen.
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 0;
            }
        }).setItemPrefetchEnabled(false);
        layoutManager.setInitialPrefetchItemCount(0);
        adapter = new FloorAdapter(dqb);
        adapter.setItemClickListener(new FloorAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(ItemData data, int floor,int line) {
                Map<String, Serializable> params = new HashMap<>();
                params.put("TO_KEY", "TO_MICRO_DETAIL");
                params.put(MicroDetail.FLOOR_KEY, floor);
                ArrayList<ItemData> itemDataList = DataManager.getInstance().getItemDataList();
                params.put(MicroDetail.INDEX_KEY, itemDataList.indexOf(data));
                params.put(MicroDetail.DATA_LIST, itemDataList);
                if (!dqb) {
                    params.put(MicroDetail.SCENE, "recommend_entry");
                } else {
                    params.put(MicroDetail.SCENE, "dianqianbao");
                }
                params.put(MicroDetail.ACTIVITY_ID, DataManager.getInstance().getActivityId());
                // Copies the floor's ids into a new list, so that whatever getPendingList does to
                // it does not touch the adapter's own floorIds. The string form of the result is
                // sent as PENDING_FLOORS.
                ArrayList pendingList = new ArrayList<>(adapter.getFloordata(floor).floorIds);
                MicroDetail.getPendingList(pendingList, DataManager.getInstance().getSuccessFloorList());
                String strF = pendingList.toString();
                params.put(MicroDetail.PENDING_FLOORS, strF);
                // The transition, and the clearing of pending actions that comes first, happen
                // only when a transition delegate is set. The analytics below are sent either way.
                if (SdkDelegateConfig.getTransitionDelegate() != null) {
                    PendingActions.setPendingAction(0, null);
                    SdkDelegateConfig.getTransitionDelegate().performTransition(getContext(), params);
                }

                //ut
                Map<String, String> utParams = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParams);
                }
                if (data != null && !TextUtils.isEmpty(data.taobaoItemId())) {
                    utParams.put("item_id", data.taobaoItemId());
                }
                utParams.put("floor_p", (floor+1)+"");
                utParams.put("p", (line+1)+"");
                utParams.put("KM", checkKM(data)?"true":"false");
                if (!TextUtils.isEmpty(adapter.getRecommendIdForFloor(floor))) {
                    utParams.put("recommendId", adapter.getRecommendIdForFloor(floor));
                }
                utParams.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                utParams.put("spm", "a2o0j.0yuanbuy.floor.item");
                if (!dqb) {
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Click_item", utParams,false);
                } else {
                    // In dqb mode the page name depends on how long ago the page was entered:
                    // within MIN_CLICK_DELAY_TIME it is Page_Dianqianbao, after that
                    // Page_Detail_Bkbm.
                    if(System.currentTimeMillis()-enterPageTime<MIN_CLICK_DELAY_TIME){
                        UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Click_item", utParams,false);
                    }else {
                        UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Click_item", utParams,false);
                    }
                }
            }

            @Override
            public void onBackBtnClicked(View view) {
                moveTop();
            }

            @Override
            public void onScrollToUse() {
                // Half the height of the values_dp_188 dimension. The offset in the next step puts
                // the top of position 2 at half the list height minus this value, which centres an
                // item of that height. With a 1080 px list and a 376 px dimension, the offset is
                // 540 − 188 = 352, so the item spans 352 to 728 around a centre of 540.
                final int itemHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_188)/2;
                // Runs only when at least two rows are attached. Focus is requested 200 ms later
                // so the layout from the jump has placed position 2; if findViewByPosition still
                // returns null, nothing is focused.
                if(layoutManager.getChildCount()>=2) {
                    layoutManager.scrollToPositionWithOffset(2, mainRecycler.getHeight() / 2 - itemHeight);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View child = layoutManager.findViewByPosition(2);
                            if (child instanceof ViewGroup) {
                                ViewGroup group = (ViewGroup) child;
                                if (group.getChildCount() > 1 && group.getChildAt(1).isFocusable()) {
                                    group.getChildAt(1).requestFocus();
                                }
                            }
                        }
                    },200);
                }
            }
        });
        // Each insertion posts its work so it runs after the layout pass that adds the rows.
        // Display is started for visible item holders only if the list is idle; while it is
        // moving, the scroll listener's idle callback takes care of it instead.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                MainScene.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mainRecycler.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
                            for(int i = 0;i<mainRecycler.getChildCount();i++){
                                View child = mainRecycler.getChildAt(i);
                                RecyclerView.ViewHolder childViewHolder = mainRecycler.getChildViewHolder(child);
                                if(childViewHolder instanceof FloorAdapter.FloorItemViewHolder){
                                    ((FloorAdapter.FloorItemViewHolder) childViewHolder).startDisplay();
                                }
                            }
                        }
                    }
                });
            }
        });
        // The list itself takes no focus. With FOCUS_AFTER_DESCENDANTS, focus goes to the rows,
        // and preserve-focus-after-layout is off.
        mainRecycler = new LygRecyclerView(getContext());
        mainRecycler.setClipChildren(false);
        mainRecycler.setItemAnimator(null);
        mainRecycler.setFocusable(false);
        mainRecycler.setLayoutAnimation(null);
        mainRecycler.setLayoutManager(layoutManager);
        mainRecycler.setPreserveFocusAfterLayout(false);
        mainRecycler.setItemAnimator(null);
        mainRecycler.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mainRecycler.setAdapter(adapter);

        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Display starts only once scrolling settles, for every attached item holder. It
                // is matched by cancelDisplay in the detach listener below.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    for(int i = 0;i<recyclerView.getChildCount();i++){
                        View child = recyclerView.getChildAt(i);
                        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
                        if(childViewHolder instanceof FloorAdapter.FloorItemViewHolder){
                            ((FloorAdapter.FloorItemViewHolder) childViewHolder).startDisplay();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        final int space = getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        final int topOffset = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);
        mainRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first line of each floor gets a negative top offset of values_dp_8, which
                // pulls it up over the row above. Rows of view type 3 get a top gap of
                // values_dp_1, and all other rows keep the default offsets.
                int position = parent.getChildAdapterPosition(view);
                if (adapter.firstLineOfFloor(position)) {
                    outRect.set(0, -topOffset, 0, 0);
                } else if (adapter.getItemViewType(position) == 3) {
                    outRect.set(0, space, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        mainRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Title rows load when they attach and cancel loading when they detach. Item rows
                // instead send one exposure event for each visible FloorGoodsView child.
                if (view instanceof FloorTitleView) {
                    ((FloorTitleView) view).load();
                } else {
                    RecyclerView.ViewHolder childViewHolder = mainRecycler.getChildViewHolder(view);
                    if (childViewHolder instanceof FloorAdapter.FloorItemViewHolder) {
                        int adapterPosition = childViewHolder.getAdapterPosition();
                        if (childViewHolder.itemView instanceof ViewGroup) {
                            ViewGroup itemView = (ViewGroup) childViewHolder.itemView;
                            for (int i = 0; i < itemView.getChildCount(); i++) {
                                View child = itemView.getChildAt(i);
                                if (child instanceof FloorGoodsView) {
                                    if (child.getVisibility() == VISIBLE) {
                                        Map<String, String> params = new HashMap<>();
                                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                                        }
                                        // Both the floor and the line within that floor are
                                        // derived from the holder's adapter position, which was
                                        // read when the row attached.
                                        int floorByPosition = adapter.getFloorByPosition(adapterPosition);
                                        int lineIndexInFloor = adapter.getLineIndexInFloor(adapterPosition);
                                        ItemData dataForPosition = adapter.getDataForPosition(floorByPosition,lineIndexInFloor, i -1);
                                        // When no data is found, item_id and KM are left out, but
                                        // the floor, position and recommendId fields are still
                                        // sent.
                                        if (dataForPosition != null) {
                                            if (!TextUtils.isEmpty(dataForPosition.taobaoItemId())) {
                                                params.put("item_id", dataForPosition.taobaoItemId());
                                            }
                                            params.put("KM", checkKM(dataForPosition)? "true": "false");
                                        }
                                        params.put("floor_p", (floorByPosition + 1) + "");
                                        params.put("p", lineIndexInFloor*3+i+ "");
                                        if (!TextUtils.isEmpty(adapter.getRecommendIdForFloor(floorByPosition))) {
                                            params.put("recommendId", adapter.getRecommendIdForFloor(floorByPosition));
                                        }
                                        // dqb selects the id key, the spm value, the page name and
                                        // the event name for the exposure.
                                        if (!dqb) {
                                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                                            params.put("spm", "a2o0j.0yuanbuy.floor.item");
                                            UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_item", params, false);
                                        } else {
                                            params.put("dianqianbao_id", DataManager.getInstance().getActivityId());
                                            params.put("spm", "a2o0j.Dianqianbao.floor.item");
                                            UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_dianqianbao_item", params, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only FloorItemView rows whose holder is a FloorItemViewHolder have their display
                // cancelled. This keeps detached rows from continuing to run what startDisplay
                // began.
                if (view instanceof FloorTitleView) {
                    ((FloorTitleView) view).cancelLoad();
                } else if (view instanceof FloorItemView) {
                    RecyclerView.ViewHolder childViewHolder = mainRecycler.getChildViewHolder(view);
                    if (childViewHolder instanceof FloorAdapter.FloorItemViewHolder) {
                        ((FloorAdapter.FloorItemViewHolder) childViewHolder).cancelDisplay();
                    }
                }
            }
        });
        addView(mainRecycler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Draw the focused child last so it stays on top of its neighbours
        mainRecycler.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int drawingIndex) {
                View focusedChild = mainRecycler.getFocusedChild();
                int fcp = -1;
                if (focusedChild != null && focusedChild.getParent() != null) {
                    fcp = mainRecycler.indexOfChild(focusedChild);
                    if (childCount > 2) {
                        int viewType = mainRecycler.getChildViewHolder(mainRecycler.getChildAt(0)).getItemViewType();
                        // When the first attached row has view type 5, its first two children are
                        // swapped as well, unless the focused child is index 0. For 5 children
                        // with child 3 focused, the drawing order is 1, 0, 2, 4, 3; with child 1
                        // focused it is 1, 0, 2, 3, 4.
                        if (viewType == 5) {
                            if (fcp == 0) {
                                if (drawingIndex == fcp) {
                                    return childCount - 1;
                                }else if(drawingIndex==childCount-1){
                                    return fcp;
                                }
                            } else if (fcp >= 2) {
                                if (drawingIndex == 0) {
                                    return 1;
                                } else if (drawingIndex == 1) {
                                    return 0;
                                } else if (drawingIndex == fcp) {
                                    return childCount - 1;
                                } else if (drawingIndex == childCount - 1) {
                                    return fcp;
                                }
                            } else {
                                if (drawingIndex == 0) {
                                    return 1;
                                } else if (drawingIndex == 1) {
                                    return 0;
                                }
                            }
                        } else {
                            if (drawingIndex == fcp) {
                                return childCount - 1;
                            } else if (drawingIndex == childCount - 1) {
                                return fcp;
                            }
                        }
                    } else if (childCount == 2) {
                        if (drawingIndex == fcp) {
                            return childCount - 1;
                        } else if (drawingIndex == childCount - 1) {
                            return fcp;
                        }
                    }
                }
                return drawingIndex;
            }
        });
        // Added last, so it sits above the list and fills this layout.
        splash = new ImageView(getContext());
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(splash,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    /**
     * Posts to the list so the jump happens after any pending layout. A second post then focuses
     * the second child of position 2 once the jump has been laid out, and a 200 ms delayed pass
     * starts display for visible item holders if no scroll is in progress.
     */
    private void moveTop(){
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_188)/2;
        TvBuyLog.d("ggg","back click");
        mainRecycler.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPositionWithOffset(2,mainRecycler.getHeight()/2-itemHeight);
                mainRecycler.post(new Runnable() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void run() {
                        // findViewByPosition returns null while position 2 is not laid out; in
                        // that case only a log line is written and focus stays where it was.
                        View child = layoutManager.findViewByPosition(2);
                        TvBuyLog.d("ggg","-------findViewByPosition 2---------child:"+(child==null));
                        if (child instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) child;
                            if(group.getChildCount() > 1&&group.getChildAt(1).isFocusable()){
                                TvBuyLog.d("ggg","-------request focus---------");
                                group.getChildAt(1).requestFocus();
                            }
                        }else if(child == null){
                            TvBuyLog.d("ggg","-------gggg 2-------- click----");
                        }
                    }
                });


                mainRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mainRecycler.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
                            for(int i = 0;i<mainRecycler.getChildCount();i++){
                                View child = mainRecycler.getChildAt(i);
                                RecyclerView.ViewHolder childViewHolder = mainRecycler.getChildViewHolder(child);
                                if(childViewHolder instanceof FloorAdapter.FloorItemViewHolder){
                                    ((FloorAdapter.FloorItemViewHolder) childViewHolder).startDisplay();
                                }
                            }
                        }
                    }
                },200);
            }
        });
    }

    /**
     * Null data always gives false. For type 111, eurl must be non-empty; for type 112, either
     * eurl or sdkUrl is enough, so an empty eurl with sdkUrl "x" gives true. Any other type gives
     * false.
     */
    private boolean checkKM(ItemData data) {
        if (SdkDelegateConfig.getType() == 111) {
            return data != null && !TextUtils.isEmpty(data.eurl());
        }
        if (SdkDelegateConfig.getType() == 112) {
            return data != null && !(TextUtils.isEmpty(data.eurl())&&TextUtils.isEmpty(data.sdkUrl()));
        }
        return false;
    }

    /**
     * A null config is ignored. Otherwise the steps run in order: an optional reminder toast, an
     * optional draw dialog, the adapter config, and the background colour.
     */
    public void applyConfig(SceneConfig config) {
        if (config == null) {
            return;
        }
        // The toast appears only when the reminder has a non-null amount and success equals "true"
        // in any case. It shows the title and caption on two centred lines for 3000 ms. Any
        // exception here is swallowed, so the rest of the config is still applied.
        if(config.reminder!=null&&config.reminder.amount!=null&&"true".equalsIgnoreCase(config.reminder.success)){
            try {
                UI3Toast toast = UI3Toast.makeToast(getContext(), String.format("%s\n%s", config.reminder.title, config.reminder.caption), 3000);
                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                toast.show();
                Map<String ,String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                params.put("spm", "a2o0j.0yuanbuy.tips.getmybutie");
                UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_0yuanbuy_Getmybutie",params, false);
            }catch (Exception e){

            }
        }
        // The lottery dialog opens only when popupDrawDialog is "true" in any case and the lottery
        // says a draw is possible. It receives the page name and common parameters for its own
        // reporting.
        if ("true".equalsIgnoreCase(config.popupDrawDialog)&&config.lotteryItems!=null&& config.lotteryItems.canDraw) {
            DrawDialog dialog = new DrawDialog(getContext());
            dialog.setItemList(config.lotteryItems.todayItems, config.lotteryItems.nextDayItems);
            Map<String ,String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            params.put("scene", "3");
            params.put("spm-cnt", "a2o0j.0yuanbuy");
            dialog.setLastPageInfo("Page_0yuanbuy", params);
            dialog.show(true);
        }
        adapter.initConfig(config);
        // An unparseable bgColor makes parseColor throw. The exception is swallowed, so the list
        // keeps its previous background.
        if (config.getStyles() != null) {
            if (!TextUtils.isEmpty(config.getStyles().bgColor)) {
                try {
                    int color = Color.parseColor(config.getStyles().bgColor);
                    mainRecycler.setBackgroundColor(color);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns true, meaning the press is consumed, only when focus is on a goods or load-more view
     * whose parent row sits beyond adapter position 2, or whose parent is not a View. For example,
     * a parent at position 5 scrolls back and returns true, while positions 2 and −1 return false
     * so the caller handles back.
     */
    public boolean handleBackPress() {
        View focused = findFocus();
        if (focused instanceof FloorGoodsView || focused instanceof LoadMoreView) {
            boolean up = true;
            if (focused.getParent() instanceof View) {
                int ap = mainRecycler.getChildAdapterPosition((View) focused.getParent());
                up = ap > 2;
            }
            if (up) {
                moveTop();
                return true;
            }
        }
        return false;
    }

    public void setData(List<FloorData> list) {
        setData(list, false);
    }

    /**
     * In append mode the list argument is not used and the adapter appends by itself. In both
     * modes, scrolling is stopped before the data changes so a fling does not continue over rows
     * that are being replaced.
     */
    public void setData(List<FloorData> list, boolean append) {
        if (append) {
            mainRecycler.stopScroll();
            adapter.appendData(true);
        } else {
            mainRecycler.stopScroll();
            adapter.setData(list, true);
        }
    }

    /**
     * Acts only when the first attached child is a MainScreen. The draw button is made visible
     * first because a view that is not visible cannot take focus.
     */
    public void requestInitFocus() {
        View child = layoutManager.getChildAt(0);
        if (child instanceof MainScreen) {
            ((MainScreen) child).getDrawBtn().setVisibility(VISIBLE);
            ((MainScreen) child).getDrawBtn().requestFocus();
        }
    }

    public void setRebateInfo(List<RebateBo> data) {
        adapter.setRebateInfo(data);
    }

    /**
     * A null profile is ignored. If either colour is empty or fails to parse, getGradientDrawable
     * returns null, and the list's background is then cleared.
     */
    public void applyConfig(DqbProfile dqbProfile) {
        if(dqbProfile==null){
            return;
        }
        mainRecycler.setBackgroundDrawable(getGradientDrawable(dqbProfile.getClickmoney_bgcolor_start(),dqbProfile.getClickmoney_bgcolor_end()));
    }

    /**
     * Returns null for an empty colour, and also when parseColor throws, because the exception is
     * caught before the drawable is created. BOTTOM_TOP puts the start colour at the bottom and
     * the end colour at the top.
     */
    private GradientDrawable getGradientDrawable(String bgcolor_start, String bgcolor_end) {
        GradientDrawable gradientDrawable = null;
        try {
            if (TextUtils.isEmpty(bgcolor_start) || TextUtils.isEmpty(bgcolor_end)) {
                return null;
            }
            int[] colors = new int[]{Color.parseColor(bgcolor_start), Color.parseColor(bgcolor_end)};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientDrawable;
    }

    /**
     * Static, so every MainScene shares one value and each new instance overwrites it. The click
     * handler measures the dqb time window from it.
     */
    private static long enterPageTime;
}
