/*
 * Shows the user's award list in a full-screen dialog and pages in more awards from DataManager
 * when the list scrolls near its end. setData supplies the first page: it copies the awards into
 * awardInfos, which the adapter reads, and turns paging on only when that page reports a next
 * page. Each later page is appended to the same list and decides whether paging stays on. A
 * progress dialog covers each page request. An exposure analytics event is sent whenever the
 * dialog is attached to a window.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.tvpromotion.data.AwardData;
import com.zalriria.android.tvpromotion.data.AwardInfo;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class AwardsDialog extends FullScreenDialog {

    /**
     * Awards shown so far, which AwardsAdapter reads directly. Null counts as empty. setData
     * replaces the list and each later page is appended to it.
     */
    private List<AwardInfo> awardInfos;
    private TvRecyclerViewB awardList;
    private AwardsAdapter awardsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last page response received. Its pageNum and pageSize build the next page request.
     */
    private AwardData data;
    private TextView emptyText;
    private ImageView bgView;
    private WaitProgressDialog waitProgressDialog;

    public AwardsDialog(Context context) {
        super(context);
    }

    private void showProgress() {
        // The progress dialog is created lazily and reused until dismissProgress clears it.
        if(waitProgressDialog == null) {
            waitProgressDialog = new WaitProgressDialog( getContext());
        }
        waitProgressDialog.show();
    }

    private void dismissProgress() {
        if(waitProgressDialog != null) {
            waitProgressDialog.dismiss();
        }
        // Clearing the reference means the next showProgress builds a fresh dialog.
        waitProgressDialog = null;
    }

    @Override
    public View onCreateView() {
        // Because the view is inflated without a parent, the root's layout params come only from
        // the dialog host.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_layout_awardsdialog, null);
        awardList = (TvRecyclerViewB) root.findViewById(R.id.awardlist);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        awardsAdapter = new AwardsAdapter();
        bgView = root.findViewById(com.yunos.voice.R.id.viewBackGround);
        awardList.setLayoutManager(layoutManager);
        awardList.setAdapter(awardsAdapter);
        emptyText = root.findViewById(R.id.emptyMsg);
        // Server styles are optional. Without them the layout's own background, empty text and
        // text color stay in place.
        if(DataManager.getInstance().getConfig()!= null && DataManager.getInstance().getConfig().getStyles() != null){
            SceneConfig.Styles styles = DataManager.getInstance().getConfig().getStyles();
            if(!TextUtils.isEmpty(styles.awardDialogBgImg)){
                MImageLoader.getInstance().displayImage(getContext(), styles.awardDialogBgImg, bgView);
            }
            if(!TextUtils.isEmpty(styles.awardDialogMsgText)){
                emptyText.setText(styles.awardDialogMsgText);
            }
            if(!TextUtils.isEmpty(styles.awardDialogMsgColor)){
                // A string that Color.parseColor rejects throws, is swallowed here, and leaves the
                // layout's text color unchanged.
                try {
                    int color = Color.parseColor(styles.awardDialogMsgColor);
                    emptyText.setTextColor(color);
                } catch (Exception exception) {
                }
            }
        }

        final int divider = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_12);
        awardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only items after the first get a top gap of values_dp_12 pixels. For example,
                // three awards get two gaps: above positions 1 and 2, none above position 0.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.set(0, divider, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        awardList.setLoadMoreBeforehandCount(5);
        // Paging stays off until setData or a loaded page reports hasNextPage. This guarantees
        // that data is non-null whenever onLoadMore runs.
        awardList.setEnableLoadMore(false);
        awardList.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                showProgress();
                // Asks for the page after the last one received, using the same page size as the
                // earlier response.
                DataManager.getInstance().getRewards(data.pageNum + 1, data.pageSize, new DataManager.DataCallback<AwardData>() {

                    @Override
                    public void onDataResult(AwardData data) {
                        dismissProgress();
                        // The callback parameter shadows the field, so the qualified name is
                        // needed to store the new page as the paging cursor.
                        AwardsDialog.this.data = data;
                        // An empty or missing page ends paging for good, and the list already
                        // shown is kept.
                        if (data.awards == null || data.awards.isEmpty()) {
                            awardList.setEnableLoadMore(false);
                            return;
                        }
                        if (awardInfos == null) {
                            awardInfos = new ArrayList<>(data.awards);
                        } else {
                            awardInfos.addAll(data.awards);
                        }
                        if (awardInfos == null || awardInfos.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                            awardList.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            awardList.setVisibility(View.VISIBLE);
                        }
                        awardsAdapter.notifyDataSetChanged();
                        // Paging continues only while the server reports another page.
                        awardList.setEnableLoadMore(data.hasNextPage);
                    }

                    @Override
                    public void onFailure(int code, String detailCode, String info) {
                        dismissProgress();
                        UI3Toast.makeToast(getContext(), "获取更多奖品失败").show();
                    }
                });
            }
        });
        return root;
    }

    /**
     * Needs the views from onCreateView, because emptyText, awardList and awardsAdapter are set
     * only there. Passing null data shows the empty message and turns paging off.
     */
    public void setData(AwardData data) {
        this.data = data;
        // The awards are copied into a new list so that appending later pages never changes the
        // caller's list.
        this.awardInfos = data == null || data.awards == null ? null : new ArrayList<>(data.awards);
        if (awardInfos == null || awardInfos.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            awardList.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.GONE);
            awardList.setVisibility(View.VISIBLE);
        }
        awardsAdapter.notifyDataSetChanged();
        awardList.setEnableLoadMore(data == null ? false : data.hasNextPage);
    }

    @Override
    public void onAttachedToWindow() {
        // Each attach sends one exposure hit that carries the common analytic params, the activity
        // id and the spm value.
        super.onAttachedToWindow();
        Map<String, String> params = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
        }
        params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        params.put("spm", "a2o0j.0yuanbuy.function.mybonus");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_MyBonus", params, false);
    }

    private class AwardsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item view is inflated without a parent, so the explicit LayoutParams below are
            // what size each row.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_itemlayout_award, null);

            if(itemView instanceof ConstraintLayoutSimpleCardView) {
                ((ConstraintLayoutSimpleCardView)itemView).setRadius(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_8));
            }
            // Each row is fixed at the values_dp_520 by values_dp_96 dimensions.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_520), getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_96));
            itemView.setLayoutParams(layoutParams);
            return new AwardItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof AwardItemViewHolder) {
                AwardInfo awardInfo = awardInfos.get(position);
                ((AwardItemViewHolder)holder).inflateData(awardInfo);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so the list draws nothing before setData or after
            // setData(null).
            return awardInfos == null ? 0 : awardInfos.size();
        }
    }

    private class AwardItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;
        private TextView itemTitle, awardTime, awardStatus;

        public AwardItemViewHolder(View root) {
            super(root);
            itemImage = (ImageView) root.findViewById(R.id.itemImage);
            itemTitle = (TextView) root.findViewById(R.id.itemTitle);
            awardTime = (TextView) root.findViewById(R.id.recordTime);
            awardStatus = (TextView) root.findViewById(com.yunos.voice.R.id.status);
        }

        public void inflateData(AwardInfo awardInfo) {
            MImageLoader.getInstance().displayImage(getContext(), awardInfo.pictUrl, itemImage);
            itemTitle.setText(awardInfo.title);
            awardTime.setText(String.format("中奖时间：%s", awardInfo.date));
            // Both branches set visibility so that a recycled row never keeps the status of the
            // award it showed before. INVISIBLE keeps the status area's space, so rows stay
            // aligned.
            if (awardInfo.status != null) {
                awardStatus.setText(awardInfo.status);
                awardStatus.setVisibility(View.VISIBLE);
            } else {
                awardStatus.setVisibility(View.INVISIBLE);
            }
        }
    }
}
