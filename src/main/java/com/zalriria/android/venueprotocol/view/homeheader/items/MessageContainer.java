/*
 * Arranges a search view, a container of link items and an update banner inside a
 * ConstraintLayout, and rearranges them when the IResizable maximize and minimize callbacks are
 * called. initData binds search data and links; initUpdateInfo and setUpdateVisible bind and show
 * the banner. Links appear only while maximized and when the banner is not taking their place. The
 * banner sits below the search view when maximized and to its right when minimized.
 * getTopFocusView, getDefaultFocusView and isMovingOut tell an outer focus manager where focus
 * should enter and leave.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;

import rca.rc.zalriria.R;

public class MessageContainer extends ConstraintLayout implements IResizable {
    private SearchView searchView;
    private LinkContainer linkContainer;
    private UpdateBanner updateBanner;
    /**
     * Starts false, so initData hides the links until onMaximize is called.
     */
    private boolean maximized = false;
    private ServiceManager servicemanager;
    private JSONObject searchData;// Search Info
    private JSONArray links;// links info
    private JSONObject updateInfo;
    /**
     * Remembered so that onMinimize can reapply the banner's visibility after replacing its layout
     * params.
     */
    private boolean updateVisible = false;
    
    public MessageContainer(Context context) {
        super(context);
        initViews();
    }

    public MessageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MessageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The fields must be assigned before the init calls: both pass servicemanager on, and
     * initLinks reads this.searchData to choose line limits.
     */
    public void initData(ServiceManager serviceManager,JSONObject searchData, JSONArray links, boolean needSkipExpose) {
        this.servicemanager = serviceManager;
        this.searchData = searchData;
        this.links = links;
        initSearchView(searchData,needSkipExpose);
        initLinks(links,needSkipExpose);
        // The else branch makes the search view visible again when it is rebound with data after
        // an earlier null.
        if (searchData == null) {
            searchView.setVisibility(GONE);
        } else {
            searchView.setVisibility(VISIBLE);
        }

        // This only hides the links; it never shows them. Only onMaximize makes them visible.
        if (links == null || !maximized) {
            linkContainer.setVisibility(GONE);
        }
    }
    
    /**
     * Priority is the search view, then the first link item, then the banner; null means nothing
     * here can take focus.
     */
    public View getTopFocusView() {
        if(searchView.getVisibility() == View.VISIBLE) {
            return searchView;
        } else if(linkContainer.getVisibility() == View.VISIBLE && linkContainer.getChildCount() > 0){
            return linkContainer.getChildAt(0);
        } else if(updateBanner.getVisibility() == View.VISIBLE){
            return updateBanner;
        } else {
            return null;
        }
    }

    public View getDefaultFocusView() {
        if(updateBanner != null && updateBanner.getVisibility() == View.VISIBLE) {
            return updateBanner;
        } else {
            return null;
        }
    }

    /**
     * Uses the servicemanager stored by initData, so initData should be called first. Visibility
     * is left to setUpdateVisible.
     */
    public void initUpdateInfo(JSONObject updateInfo,boolean needSkipExpose){
        this.updateInfo = updateInfo;
        updateBanner.setData(servicemanager,updateInfo,needSkipExpose);
    }

    public void setUpdateVisible(boolean visible) {
        updateVisible = visible;
        updateBanner.setVisibility(visible ? VISIBLE : GONE);
    }
    
    @Override
    public void onMaximize() {
        // The banner takes the slot below the search view, which the links would otherwise fill;
        // this applies only when updateInfo is set and the banner is visible. The new params
        // replace every earlier constraint on the banner.
        maximized = true;
        if (updateInfo != null && updateBanner.getVisibility() == View.VISIBLE) {
            linkContainer.setVisibility(GONE);
            updateBanner.onMaximize();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToBottom = searchView.getId();
            params.leftToLeft = searchView.getId();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            updateBanner.setLayoutParams(params);
        } else if (links != null && links.length() > 0) {
            linkContainer.setVisibility(VISIBLE);
            linkContainer.onMaximize();
        }
        searchView.onMaximize();
        requestLayout();
    }

    @Override
    public void onMinimize() {
        // With search data present, the links are hidden. Without it, the container is told to
        // minimize but its visibility is left as it was.
        maximized = false;
        if (searchData != null) {
            linkContainer.setVisibility(GONE);
        } else {
            linkContainer.onMinimize();
        }
        if(updateInfo!=null){
            updateBanner.onMinimize();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The banner is anchored to the right of the search view when that is visible,
            // otherwise to the link container, top-aligned with a 32dp gap.
            params.leftToRight = searchView.getVisibility() == View.VISIBLE ? searchView.getId() : linkContainer.getId();
            params.topToTop = searchView.getVisibility() == View.VISIBLE ? searchView.getId() : linkContainer.getId();
            params.topMargin = 0;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_32);
            updateBanner.setLayoutParams(params);
            if(updateVisible) {
                updateBanner.setVisibility(VISIBLE);
            } else {
                updateBanner.setVisibility(GONE);
            }
        }
        searchView.onMinimize();
        requestLayout();
    }

    /**
     * Returns true for null or for any view that is not a direct child, such as a link item inside
     * linkContainer. Otherwise it returns true only when FocusFinder finds no next focusable view
     * within this container in that direction.
     */
    public boolean isMovingOut(View view, int direction) {
        if(view == null || view.getParent() != this) return true;
        return FocusFinder.getInstance().findNextFocus(this, view, direction) == null;
    }

    private void initViews() {
        setClipChildren(false);

        searchView = new SearchView(getContext());
        // The id is set from hashCode so that later layout params can reference this view by id.
        searchView.setId(searchView.hashCode());
        ConstraintLayout.LayoutParams searchViewLp = new ConstraintLayout.LayoutParams(
                getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_280),
                getResources().getDimensionPixelSize(R.dimen.values_dp_36)
        );
        searchViewLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        searchViewLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(searchView, searchViewLp);

        linkContainer = new LinkContainer(getContext());
        linkContainer.setId(linkContainer.hashCode());
        ConstraintLayout.LayoutParams linkContainerLp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        linkContainerLp.topToBottom = searchView.getId();
        linkContainerLp.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        linkContainerLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(linkContainer, linkContainerLp);

        updateBanner = new UpdateBanner(getContext());
        // Hidden until setUpdateVisible(true) is called.
        updateBanner.setVisibility(GONE);
        ConstraintLayout.LayoutParams updateBannerLp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // The initial banner placement is bottom-aligned with the search view, to its right with a
        // 32dp gap. onMaximize and onMinimize replace these params.
        updateBannerLp.bottomToBottom = searchView.getId();
        updateBannerLp.leftToRight = searchView.getId();
        updateBannerLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_32);
        addView(updateBanner, updateBannerLp);
        
    }
    
    private void initSearchView(JSONObject data,boolean needSkipExpose){
        searchView.initSearchView(servicemanager, data,needSkipExpose);
        if (data == null) {
            searchView.setVisibility(GONE);
        }
    }

    private void initLinks(JSONArray data,boolean needSkipExpose){
        // Without search data, the links may use up to 3 lines with a minimum of 1; with it, up to
        // 2 with a minimum of 0. Both limits are set before setData binds the items.
        linkContainer.setMaxLines(searchData == null ? 3 : 2);
        linkContainer.setMinLines(searchData == null ? 1 : 0);
        linkContainer.setData(servicemanager,data,needSkipExpose);
    }
    
    
}
