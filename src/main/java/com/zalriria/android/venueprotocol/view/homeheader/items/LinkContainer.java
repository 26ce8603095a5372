/*
 * Stacks up to three LinkView rows in a rounded, tinted box and shows more or fewer of them as the
 * header is maximized or minimized. setData stores the JSON array and renders one row for each
 * element, up to maxLines, passing each row its object, the service manager and the reported flag.
 * onMaximize and onMinimize only toggle visibility, showing the first maxLines or minLines rows.
 * The three row views are created once and reused for every setData.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.yunos.voice.R;

public class LinkContainer extends ConstraintLayout implements IResizable {
    private LinkView linkView1;
    private LinkView linkView2;
    private LinkView linkView3;

    private boolean maximized = false;

    private ServiceManager serviceManager;
    private JSONArray data;

    /**
     * The three rows from top to bottom; each index here matches the same index in the data array.
     */
    private LinkView[]views;

    /**
     * Rows rendered by doRender and shown when maximized; doRender may lower it to the data
     * length.
     */
    private int maxLines = 3;
    /**
     * Rows left visible while minimized.
     */
    private int minLines = 1;

    public LinkContainer(Context context) {
        super(context);
        initViews();
    }

    public LinkContainer(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkContainer(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Takes effect at the next setData or onMaximize, and doRender may lower it again.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setMinLines(int minLines) {
        this.minLines = minLines;
    }

    /**
     * Rendering happens at once, so setMaxLines must be called before this to limit the rows
     * filled.
     */
    public void setData(ServiceManager serviceManager, JSONArray data, boolean reported) {
        this.serviceManager = serviceManager;
        this.data = data;
        doRender(reported);
    }

    private void initViews(){
        setClipChildren(false);
        linkView1 = new LinkView(getContext());
        // Ids come from hashCode so each row can constrain its top to the bottom of the row above.
        linkView1.setId(linkView1.hashCode());
        linkView2 = new LinkView(getContext());
        linkView2.setId(linkView2.hashCode());
        linkView3 = new LinkView(getContext());
        linkView3.setId(linkView3.hashCode());
        linkView1.setVisibility(GONE);
        linkView2.setVisibility(GONE);
        linkView3.setVisibility(GONE);

        LayoutParams linkView1Params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_280), getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36));
        linkView1Params.topToTop = LayoutParams.PARENT_ID;
        linkView1Params.leftToLeft = LayoutParams.PARENT_ID;
        addView(linkView1, linkView1Params);

        LayoutParams linkView2Params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_280), getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36));
        linkView2Params.leftToLeft = LayoutParams.PARENT_ID;
        // Each later row hangs below the previous one, forming a left-aligned column.
        linkView2Params.topToBottom = linkView1.getId();
        addView(linkView2, linkView2Params);

        LayoutParams linkView3Params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_280), getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36));
        linkView3Params.leftToLeft = LayoutParams.PARENT_ID;
        linkView3Params.topToBottom = linkView2.getId();
        addView(linkView3, linkView3Params);

        views = new LinkView[]{linkView1,linkView2,linkView3};

        setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#0DCEE9FF", "#0DCEE9FF", getResources().getDimensionPixelSize(R.dimen.values_dp_18)));
    }

    private void doRender(boolean reported) {

        // Null data leaves the rows as they were; an empty array does too, since nothing below
        // runs.
        if(data == null){
            return;
        }

        if(data.length() > 0) {
            // The clamp persists. With maxLines 3 and two items, maxLines becomes 2, rows 0 and 1
            // are filled, row 2 is hidden, and any later onMaximize shows only two rows.
            maxLines = maxLines > data.length() ? data.length() : maxLines;
            for (int i = 0; i < maxLines; i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                // Every rendered row except the last draws a separator.
                views[i].setHasSeperator(i < maxLines -1);
                views[i].setData(serviceManager,jsonObject,reported);
                views[i].setVisibility(VISIBLE);
            }
            for (int i = maxLines; i < views.length; i++) {
                views[i].setVisibility(GONE);
            }
        }
    }

    @Override
    public void onMaximize() {
        maximized = true;
        // Only visibility changes here; the rows keep the data from the last doRender.
        for(int i =0;i<views.length;i++){
            if(i<maxLines){
                views[i].setVisibility(VISIBLE);
            }else{
                views[i].setVisibility(GONE);
            }
        }
    }

    @Override
    public void onMinimize() {
        maximized = false;
        for(int i =0;i<views.length;i++){
            // With the default minLines of 1, only the first row stays visible while minimized.
            if(i<minLines){
                views[i].setVisibility(VISIBLE);
            }else{
                views[i].setVisibility(GONE);
            }
        }
    }

}
