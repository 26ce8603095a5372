/*
 * Shows a collections list in a TangramView that fetches its content through an mtop request, and
 * maps the back key to a scroll-or-close action. initView wires the view's helpers and request
 * parameters, then calls onPageCreate. onResume, onPause and onDestroy forward to onPageShow,
 * onPageHide and onPageDestroy, each guarded against a null view. The activity registers itself as
 * the view's back-press interceptor, so interceptBackPress decides what back does.
 */
package com.zalriria.android.tvmine.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.superlego.widget.ComponentRecyclerView;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

@TVActivityCount(1)
public class LegoCollectsActivity extends BaseFragmentActivity implements TangramView.IBackPressIntercept {

    private TangramView tangramView;

    private final String TAG = "page_collects";

    /**
     * Page size for the request; it is turned into a string when the request map is built, so
     * later changes to this field do not reach that map.
     */
    private int PAGE_SIZE = 10;

    /**
     * Sent unchanged as the startTime request parameter; nothing in this class updates it.
     */
    private String startTime = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        setContentView(R.layout.tvmine_activity_lego_collects);
        initView();
    }

    private void initView() {
        tangramView = findViewById(R.id.tangram_view);
        tangramView.setVenueProtocolInstance(VenueProtocolExtension.getInstance());
        tangramView.setImageLoadHelper(LegoHelperBinder.getAbility().getImageLoadHelper());
        tangramView.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
        tangramView.setUtHelper(LegoHelperBinder.getAbility().getUtHelper());
        tangramView.setUriHandleHelper(LegoHelperBinder.getAbility().getUriHandleHelper());
        tangramView.setMtopRequestHelper(LegoHelperBinder.getAbility().getMtopRequestHelper());
        tangramView.setActionHandleHelper(
                new ComponentActionHandleHelper(LegoHelperBinder.getAbility().getMtopRequestHelper()));
        tangramView.setExposureSupport(new DuplicateExposureSupport());
        tangramView.setBackPressIntercept(this);
        tangramView.setAutoSwitchLine(true);
        tangramView.setClipChildren(false);
        tangramView.setClipToPadding(false);

        // Request parameters are all strings, so pageSize is converted by string concatenation (10
        // becomes "10").
        Map<String, String> props = new HashMap<>();
        props.put("itemType", "1");
        props.put("platformCode", "0");
        props.put("appName", "favorite");
        props.put("startTime", startTime);
        props.put("pageSize", PAGE_SIZE+"");
        tangramView.setRequestInfo("mtop.taobao.garvotra.hermes.proxy.queryCollections", "1.0", props);

        // Called last, after every helper, the back-press interceptor and the request info have
        // been set on the view.
        tangramView.onPageCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (tangramView != null) {
            tangramView.onPageShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (tangramView != null) {
            tangramView.onPageHide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tangramView != null) {
            tangramView.onPageDestroy();
        }
    }

    /**
     * Always returns true, so back is treated as handled here. If the list can still scroll up, it
     * animates to the top and the activity stays open; otherwise the activity finishes. Example:
     * scrolled down the list, the first back returns to the top, the second back closes the page.
     */
    @Override
    public boolean interceptBackPress(KeyEvent event) {
        boolean isInterceptBackPress = true;
        if (tangramView != null && canScrollTop()) {
            tangramView.scrollToTop(true);
            isInterceptBackPress = false;
        }
        if (isInterceptBackPress) {
            finish();
        }
        return true;
    }

    /**
     * True when the list has content above its current position, since canScrollVertically(-1)
     * checks upward. A missing recycler view gives false, so back then finishes the activity.
     */
    private boolean canScrollTop() {
        if (tangramView == null) {
            return true;
        }
        ComponentRecyclerView componentRecyclerView = tangramView.getComponentRecyclerView();
        return componentRecyclerView != null && componentRecyclerView.canScrollVertically(-1);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

}
