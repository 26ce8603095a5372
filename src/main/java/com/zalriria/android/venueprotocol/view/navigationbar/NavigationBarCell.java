/*
 * Shows a horizontally scrolling row of navigation tabs for a Tangram cell: each entry of the
 * cell's "items" array becomes a NavigationBarItemView inside a RadioGroup held by an inner
 * LinearLayout. Items report selection through a per-item listener that records the chosen item,
 * resets all styles and posts a delayed message. DelayHandler then sends a focus report and
 * forwards the choice to the listener set with setOnSelectListener, so a quick run of selections
 * delivers only the last one. focusSearch keeps focus inside the row at its ends and applies sleep
 * or select styles when focus leaves, and requestChildFocus scrolls the focused item to the
 * middle. Helpers and header views must be set before the items are built, because each item
 * receives them only when it is created.
 */
package com.zalriria.android.venueprotocol.view.navigationbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationBarCell extends HorizontalScrollView implements ITangramViewLifeCycle {

    private static final String TAG = NavigationBarCell.class.getSimpleName();
    /**
     * Message code for the only message DelayHandler is sent; removeMessages with this code
     * cancels a pending selection.
     */
    private static final int REQUEST_GOODS = 0;

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    private LinearLayout linearLayout;
    private RadioGroup radioGroup;
    /**
     * Item views in creation order, matching the RadioGroup's children. initItemView rebuilds it,
     * and it is never null after init.
     */
    private List<NavigationBarItemView> navigationBarItemViews;
    /**
     * Parsed on the first bind and reused afterwards, so later binds rebuild the views from the
     * first data even if the cell's items change.
     */
    private List<NavigationBarItemMO> bannerItems;
    private ImageLoadV2Helper imageLoadV2Helper;
    /**
     * Last item chosen by an item whose type is not "click". It decides which item keeps the
     * select style when focus leaves, and DelayHandler passes it to the listener.
     */
    private NavigationBarItemView selectItemView;
    private NavigationBarItemView.OnSelectListener onSelectListener;
    private UTHelper utHelper;
    private Context mContext;
    private DelayHandler delayHandler;
    /**
     * Milliseconds a selection waits before it is forwarded; a new selection within this window
     * replaces the pending one.
     */
    private long focusedDelayTime = 50;
    protected HomeHeaderViewCellV3 hhHeaderV3;
    private HomeHeaderViewCell hhHeader;
    private ImageView imgLinearGradientVideoBg;
    private UriHandleHelper uriHandleHelper;
    private long lastFocusedTime = 0;
    /**
     * Applied only when positive, and only to items built after it is set.
     */
    private int maxItemWidth;
    /**
     * When false, a rightward move past the last focusable item is blocked, just as a leftward
     * move past the first always is.
     */
    private boolean canFindFocusOut = false;
    private int currentIndex;

    public NavigationBarCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NavigationBarCell(@NonNull Context context) {
        this(context, null);
    }

    public NavigationBarCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the fixed tree HorizontalScrollView > LinearLayout > RadioGroup; the scroll view
     * itself is not focusable, so focus lands on the items. The handler is created on the
     * constructing thread's looper and holds this view only weakly, so a pending message does not
     * keep a detached view alive.
     */
    private void init(Context context) {
        mContext = context;
        delayHandler = new DelayHandler(new WeakReference<>(this));
        setFocusable(false);
        setHorizontalScrollBarEnabled(false);

        linearLayout = new LinearLayout(getContext());
        // Clipping is off so items can draw past the layout's bounds without being cut.
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(linearLayout, linearLayoutParams);

        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(radioGroup);
        if (navigationBarItemViews == null) {
            navigationBarItemViews = new ArrayList<>();
        }
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        Log.e(TAG, "cellInited ");
        // Without a service manager the image helper keeps its earlier value, possibly null, and
        // that value is handed to every item built later.
        if (baseCell.serviceManager != null) {
            imageLoadV2Helper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        setLayout(baseCell.style);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void postBindView(BaseCell cell) {
        if (cell != null) {
            JSONArray bannerJArr = cell.optJsonArrayParam("items");
            if (bannerItems == null) {
                bannerItems = getNavigationBarItems(bannerJArr);
            }
            // The views are rebuilt on every bind, even when the item list was reused.
            initItemView(bannerItems);
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }

    /**
     * A null array gives an empty list. Entries are converted in order and added exactly as
     * resolveFromJson returns them; initItemView later skips any null result.
     */
    private List<NavigationBarItemMO> getNavigationBarItems(JSONArray jsonArray) {
        List<NavigationBarItemMO> items = new ArrayList<>();
        if (jsonArray == null) {
            return items;
        }
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObject = jsonArray.optJSONObject(j);
            NavigationBarItemMO navigationBarItem = NavigationBarItemMO.resolveFromJson(jsonObject);
            items.add(navigationBarItem);
        }
        return items;
    }

    private void initItemView(List<NavigationBarItemMO> nbItems) {
        // Clears the old views and list first, so repeated calls do not duplicate items. Each
        // item's index is its position in nbItems, so skipped null entries leave gaps in the
        // indices.
        radioGroup.removeAllViews();
        navigationBarItemViews.clear();
        if (nbItems != null && nbItems.size() > 0) {
            for (int i = 0; i < nbItems.size(); i++) {
                NavigationBarItemMO nbItem = nbItems.get(i);
                if (nbItem != null) {
                    NavigationBarItemView navigationBarItemView = new NavigationBarItemView(mContext);
                    navigationBarItemView.setIndex(i);
                    navigationBarItemView.setNavigationBarItemValue(imageLoadV2Helper, nbItem);
                    if (maxItemWidth > 0) {
                        navigationBarItemView.setMaxWidth(maxItemWidth);
                    }
                    navigationBarItemView.setNavigationBarCell(this);

                    navigationBarItemView.setHhHeaderV3(hhHeaderV3);
                    navigationBarItemView.setHhHeader(hhHeader);
                    navigationBarItemView.setImgLinearGradientVideoBg(imgLinearGradientVideoBg);
                    navigationBarItemView.setUtHelper(utHelper);
                    navigationBarItemView.setUriHandleHelper(uriHandleHelper);

                    // Any pending message is removed first, so only the latest selection is
                    // delivered. A "click" item does not replace selectItemView, and when it
                    // differs from the stored item, the stored item is marked selected again after
                    // the reset. Example: with item 2 stored and click item 4 chosen, all items
                    // reset and item 2 gets the select style back; choosing non-click item 4
                    // stores 4 and leaves every item in normal style.
                    navigationBarItemView.setOnSelectListener(new NavigationBarItemView.OnSelectListener() {
                        @Override
                        public void onSelect(NavigationBarItemView view, NavigationBarItemMO dataObj) {
                            LogUtils.d(TAG, TAG + ".onSelect doing");
                            if (NavigationBarCell.this.delayHandler != null) {
                                NavigationBarCell.this.delayHandler.removeMessages(NavigationBarCell.REQUEST_GOODS);
                            }
                            if (!"click".equals(view.getType())) {
                                NavigationBarCell.this.selectItemView = view;
                            }
                            if (NavigationBarCell.this.delayHandler != null) {
                                // The message carries the chosen item's data. When it runs, the
                                // listener gets whatever selectItemView holds at that moment
                                // together with this data.
                                Message message = NavigationBarCell.this.delayHandler.obtainMessage(NavigationBarCell.REQUEST_GOODS, dataObj);
                                NavigationBarCell.this.delayHandler.sendMessageDelayed(message, focusedDelayTime);
                            }
                            for (NavigationBarItemView navigationBarItemView : navigationBarItemViews) {
                                navigationBarItemView.setSelected(false);
                                navigationBarItemView.setNormalStyle();
                            }
                            if (NavigationBarCell.this.selectItemView != null && NavigationBarCell.this.selectItemView.getIndex() != view.getIndex()) {
                                NavigationBarCell.this.selectItemView.setSelected(true);
                                NavigationBarCell.this.selectItemView.setSelectStyle();
                            }
                        }
                    });
                    navigationBarItemViews.add(navigationBarItemView);
                    radioGroup.addView(navigationBarItemView);
                    // margin
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigationBarItemView.getLayoutParams();
                    // style.margin is read as top, right, bottom, left and reordered for
                    // setMargins(left, top, right, bottom); for {10, 20, 30, 40} the item gets
                    // left 40, top 10, right 20, bottom 30. The cast works because RadioGroup
                    // gives its children params derived from LinearLayout's.
                    if (nbItem.getStyle() != null && nbItem.getStyle().margin != null) {
                        layoutParams.setMargins(nbItem.getStyle().margin[3], nbItem.getStyle().margin[0], nbItem.getStyle().margin[1], nbItem.getStyle().margin[2]);
                    }
                }
            }
        }
    }

    /**
     * Lets a caller build items directly with its own image helper. bannerItems is not touched, so
     * a later postBindView still uses the list it parsed before.
     */
    public void initItemView(ImageLoadV2Helper imageLoadV2Helper, List<NavigationBarItemMO> nbItems) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        initItemView(nbItems);
    }

    public List<NavigationBarItemView> getNavigationBarItemViews() {
        return navigationBarItemViews == null ? new ArrayList<>() : navigationBarItemViews;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // super computes the normal target first; the checks below may replace it with null, which
        // keeps focus where it is.
        View view = super.focusSearch(focused, direction);
        if (direction == FOCUS_LEFT) {
            // FocusFinder runs with this view as root, so null means no focusable item lies
            // further left inside the row. The focused view then shakes and null is returned,
            // instead of letting focus leave the row.
            @SuppressLint("WrongConstant") View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (nextView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            } else if (nextView == null) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
        }
        // The same block guards the right end unless setCanFindFocusOut(true) was called.
        if (!canFindFocusOut) {
            if (direction == FOCUS_RIGHT) {
                @SuppressLint("WrongConstant") View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                if (nextView == null) {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                } else if (nextView == null) {
                    VMUtil.shakeAnimator(focused, direction);
                    return null;
                }
            }
        }
        // When the target is an item, every selected flag is cleared and normal style restored.
        // Any other non-null target means focus is leaving the row, and a null target changes
        // nothing.
        if (view instanceof NavigationBarItemView) { // focused
            for (NavigationBarItemView navigationBarItemView : navigationBarItemViews) {
                navigationBarItemView.setSelected(false);
                navigationBarItemView.setNormalStyle();
            }
        } else if (view != null) { // dislodge focus
            onLooseFocus();
        }
        return view;
    }

    /**
     * Marks every item as having lost row focus. The item whose index matches selectItemView gets
     * the select style and the rest get the sleep style; with nothing stored, all of them sleep.
     */
    public void onLooseFocus() {
        for (NavigationBarItemView navigationBarItemView : navigationBarItemViews) {
            navigationBarItemView.setAllLoseFocus(true);
            if (selectItemView == null || navigationBarItemView.getIndex() != selectItemView.getIndex()) {
                navigationBarItemView.setSleepStyle();
            } else {
                navigationBarItemView.setSelectStyle();
            }
        }
    }

    public void setSelectItemView(NavigationBarItemView parentView) {
        selectItemView = parentView;
    }

    public NavigationBarItemView getSelectItemView() {
        return selectItemView;
    }

    public void setOnSelectListener(NavigationBarItemView.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public NavigationBarItemView.OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public int getCurrentIndex() {
        // Returns 0 both when item 0 is selected and when nothing is.
        int defaultIndex = 0;
        if (selectItemView != null) {
            defaultIndex = selectItemView.getIndex();
        }
        return defaultIndex;
    }

    /**
     * Reads style.margin and style.padding as top, right, bottom, left. Margins are set only for
     * ConstraintLayout or LinearLayout params and skipped for other parents. Layout params must
     * already exist when a style is given. The params are reapplied even when style is null, which
     * still requests a new layout.
     */
    public void setLayout(Style style) {
        if (VMConfig.DEBUG) {
            Log.d(TAG, "setLayout");
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != style) {
            layoutParams.height = style.height;
            if (VMConfig.DEBUG) {
                Log.e(TAG, "cellInited layoutParams.height = " + layoutParams.height);
            }
            // Both special widths and any pixel width are copied unchanged, so the width simply
            // follows style.width.
            if (style.width == LayoutParams.MATCH_PARENT) {
                layoutParams.width = LayoutParams.MATCH_PARENT;
            } else if (style.width == LayoutParams.WRAP_CONTENT) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = style.width;
            }
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).setMargins(style.margin[3], style.margin[0],
                        style.margin[1], style.margin[2]);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(style.margin[3], style.margin[0],
                        style.margin[1], style.margin[2]);
            }
            setPadding(style.padding[3], style.padding[0], style.padding[1],
                    style.padding[2]);
        }

        setLayoutParams(layoutParams);
    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    /**
     * Holds the cell weakly. When the delayed selection fires, it sends a focus report for the
     * data's report string and calls the cell's listener.
     */
    static class DelayHandler extends Handler {
        private WeakReference<NavigationBarCell> navigationBarCellWeakReference;

        public DelayHandler(WeakReference<NavigationBarCell> navigationBarCellWeakReference) {
            this.navigationBarCellWeakReference = navigationBarCellWeakReference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtils.d(TAG, TAG + ".handleMessage");
            NavigationBarCell cell = this.navigationBarCellWeakReference.get();
            // A cell that has already been collected drops the message.
            if (cell == null) {
                return;
            }
            NavigationBarItemView.OnSelectListener onSelectListener = cell.getOnSelectListener();
            NavigationBarItemView selectItemView = cell.getSelectItemView();
            UTHelper utHelper = cell.getUtHelper();
            NavigationBarItemMO dataObj = (NavigationBarItemMO) msg.obj;
            // ut
            if (dataObj != null) {
                ComponentUtUtil.utClick(utHelper, dataObj.getReport(), true, ComponentUtUtil.Type.focus);
            }
            // The listener runs only when both a listener and a stored item exist; the report
            // above is sent whenever data is present, regardless.
            if (onSelectListener != null && selectItemView != null) {
                onSelectListener.onSelect(selectItemView, dataObj);
            }
        }
    }

    /**
     * After the normal handling, scrolls so the focused view's center lines up with the center of
     * the visible area. Both rects are in this view's scrolled coordinates: with a 1000-pixel
     * viewport at scroll 0 (center 500) and an item spanning 800 to 1000 (center 900), the row
     * scrolls right by 400. Errors in this calculation are caught and printed, so the focus change
     * itself still stands.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (focused != null) {
            super.requestChildFocus(child, focused);
            try {
                Rect container = new Rect();
                this.getDrawingRect(container);
                Rect current = new Rect();
                focused.getDrawingRect(current);
                this.offsetDescendantRectToMyCoords(focused, current);
                int scrollDelta = current.centerX() - container.centerX();
                if (scrollDelta != 0) {
                    this.smoothScrollBy(scrollDelta, 0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setAllItemViewFocusable(boolean focusable) {
        if (navigationBarItemViews != null && navigationBarItemViews.size() > 0) {
            for (NavigationBarItemView navigationBarItemView : navigationBarItemViews) {
                // Dividers are skipped, so this call never makes them focusable.
                if (!navigationBarItemView.isDividerView()) {
                    navigationBarItemView.setFocusable(focusable);
                }
            }
        }
    }

    public void setCanFindFocusOut(boolean canFindFocusOut) {
        this.canFindFocusOut = canFindFocusOut;
    }

    public void setMaxItemWidth(int maxItemWidth) {
        this.maxItemWidth = maxItemWidth;
    }

    public void mCheckRunnable() {
    }

    /**
     * Applies to the inner LinearLayout only, setting clipToPadding to the same value, and leaves
     * this scroll view's own clipping as it was. The null check covers calls made before init has
     * built the layout.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        if (linearLayout != null) {
            linearLayout.setClipChildren(clipChildren);
            linearLayout.setClipToPadding(clipChildren);
        }
    }

    public void setHhHeaderV3(HomeHeaderViewCellV3 hhHeaderV3) {
        this.hhHeaderV3 = hhHeaderV3;
    }

    public void setHhHeader(HomeHeaderViewCell hhHeader) {
        this.hhHeader = hhHeader;
    }

    public void setImgLinearGradientVideoBg(ImageView imgLinearGradientVideoBg) {
        this.imgLinearGradientVideoBg = imgLinearGradientVideoBg;
    }

    /**
     * Drops the external listener and each item's hide callback; the item views and any pending
     * delayed message remain.
     */
    public void onDestroy() {
        onSelectListener = null;
        if (getNavigationBarItemViews() != null) {
            for (NavigationBarItemView nbv : getNavigationBarItemViews()) {
                nbv.setOnHideCallback(null);
            }
        }
    }

}
