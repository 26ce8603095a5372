/*
 * Shows the player's rewards as a paged list, or an empty-state text when there are none.
 * setRewardItems supplies the first page and its page info before applyConfig runs. applyConfig
 * then styles the dialog, attaches the adapter and registers a load-more listener. That listener
 * asks RewardManager for the next page and takes the manager's accumulated list as the new data.
 * Each row is a ListItemView whose button sends a click analytics event and forwards the reward's
 * jump URL. Ids of bound rewards are collected while the dialog is open and reported in one
 * exposure event when it detaches.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.ListItemView;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 获奖列表
 */

public class RewardListDialog extends DCBaseDialog {
    private ImageView bgView;
    private TextView titleView;
    private TextView myPointsView;
    private TvRecyclerViewB awardlist;
    /**
     * Shared with the adapter, which reads this field on every call. After each loaded page it is
     * replaced by the manager's full list.
     */
    private List<IRewardItem> rewardItems;
    private String bgImg;
    private TextView emptyView;
    /**
     * A null value is read as a total of 0 and no further pages.
     */
    private RewardManager.RewardPageInfo pageInfo;

    public RewardListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_awardlist, null);
    }

    public void setRewardItems(RewardManager.RewardPageInfo pageInfo, List<IRewardItem> items) {
        this.pageInfo = pageInfo;
        this.rewardItems = items;
    }

    @Override
    protected void findViews() {
        bgView = (ImageView) findViewById(R.id.aura);
        titleView = (TextView) findViewById(R.id.title);
        myPointsView = (TextView) findViewById(R.id.mypoints);
        awardlist = (TvRecyclerViewB) findViewById(R.id.awardlist);
        emptyView = (TextView) findViewById(R.id.empty_text);


        awardlist.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Each row gets only a bottom gap, sized by Utils.resolve720PxSize for 4. Left,
                // top and right stay at zero.
                outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 4));
            }
        });


    }

    @Override
    protected void applyConfig(@NonNull SceneConfig config) {
        // config.styles is dereferenced without a check here, so the config must carry styles.
        bgImg = config.styles.awardDialogBg;
        // Shows the total count followed by 个; for example, a total of 12 shows "12个". Without
        // page info it shows "0个".
        myPointsView.setText(String.format("%d个", pageInfo == null ? 0 : pageInfo.getTotalNum()));

        // An unparsable or missing colour string makes parseColor throw, and the catch leaves the
        // layout's colour in place.
        try {
            titleView.setTextColor(Color.parseColor(config.styles.awardTitleColor));
        } catch (Exception e) {
        }
        try {
            myPointsView.setTextColor(Color.parseColor(config.styles.energyTxtColor));
        } catch (Exception e) {
        }

        ImageLoaderManager.loadInto(getContext(), bgImg, false, bgView);

        // A null or empty list shows the empty text instead. In that case no adapter or load-more
        // listener is set.
        if (rewardItems != null && !rewardItems.isEmpty()) {
            awardlist.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            awardlist.setAdapter(adapter);
            awardlist.setLayoutManager(new LinearLayoutManager(getContext()));
            // Load-more starts enabled only when page info exists and reports a next page.
            awardlist.setEnableLoadMore(pageInfo != null && pageInfo.hasNextPage());
            awardlist.setLoadMoreBeforehandCount(5);
            awardlist.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // pageInfo is checked again here because an earlier load may have replaced it
                    // with a last page.
                    if (pageInfo != null && pageInfo.hasNextPage()) {
                        RewardManager.getInstance().getRewardList(pageInfo, new RewardManager.RewardListCallback() {
                            @Override
                            public void onRewardListCallback(boolean success, List<IRewardItem> data, RewardManager.RewardPageInfo page) {
                                if (success && data != null) {
                                    // The manager's list is used instead of data alone, so the
                                    // adapter sees every page. A failed load or null data leaves
                                    // the list, page info and load-more state as they were.
                                    rewardItems = RewardManager.getInstance().getRewardItems();
                                    pageInfo = page;

                                    awardlist.setEnableLoadMore(pageInfo.hasNextPage());

                                    // The manager has appended the page, so the new rows are the
                                    // last ones. For example, 20 old rows plus 10 new ones inserts
                                    // positions 20 to 29.
                                    adapter.notifyItemRangeInserted(rewardItems.size() - data.size(), data.size());
                                }
                            }
                        });
                    }
                }
            });

        } else {
            awardlist.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads rewardItems at call time, so it always reflects the latest assigned list. Every
     * non-null item is reported as view type 1.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemViewType(int position) {
            if (rewardItems.get(position) instanceof IRewardItem) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new VHTaskItem();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Records the id for the detach exposure event. The HashSet keeps each id once, even
            // when a row is bound again after scrolling.
            IRewardItem item = rewardItems.get(position);

            if (!TextUtils.isEmpty(item.getId())) {
                itemIds.add(item.getId());
            }

            if (holder instanceof VHTaskItem) {
                ((VHTaskItem) holder).inflate(item);
            }
        }

        @Override
        public int getItemCount() {
            return rewardItems.size();
        }
    };

    /**
     * Builds its own ListItemView that fills the row's width and wraps its height. getContext here
     * is the dialog's context.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {

        public VHTaskItem() {
            super(new ListItemView(getContext()));

            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        /**
         * A null item leaves the row untouched. Otherwise the click listener is replaced on each
         * bind, so a recycled row always acts on its current item.
         */
        public void inflate(final IRewardItem data) {
            if (data != null) {
                ((ListItemView) itemView).inflate(data);
                ((ListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XycConfig.getAnalyticDelegate() != null) {
                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                            // Adds the reward type to the common parameters, so the event tells
                            // reward types apart.
                            params.put("bonus_type", data.getType());
                            params.put("spm", "a2o0j.19474256.mybonus.touse");
                            XycConfig.getAnalyticDelegate().utControlHit("Expose_MyBonus_Button_ToUse", params);
                        }

                        // The jump happens independently of analytics, and only when the reward
                        // has a URL and a user-action delegate is set.
                        if (data.getJumpUrl() != null && XycConfig.getUserActionDelegate() != null) {
                            XycConfig.getUserActionDelegate().onJumpUri(data.getJumpUrl());
                        }
                    }
                });
            }
        }
    }

    /**
     * Filled in onBindViewHolder and kept for the life of the dialog, then sent on detach.
     */
    private HashSet<String> itemIds = new HashSet<>();
    private HashSet<String> shopIds = new HashSet<>();
    private HashSet<String> sellerIds = new HashSet<>();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Sends one exposure event per detach, including when every set is empty. Each non-empty set
     * is joined with commas in HashSet order, not display order; for example, ids a and b give
     * "a,b" or "b,a".
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (XycConfig.getAnalyticDelegate() != null) {

            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();

            if (!itemIds.isEmpty()) {
                StringBuilder itemBuilder = new StringBuilder();
                boolean first = true;
                for (String id : itemIds) {
                    // The first flag puts commas only between ids, never before the first one.
                    if (!first) {
                        itemBuilder.append(",");
                    }
                    itemBuilder.append(id);
                    first = false;
                }
                params.put("item_id", itemBuilder.toString());
            }
            if (!sellerIds.isEmpty()) {
                StringBuilder itemBuilder = new StringBuilder();
                boolean first = true;
                for (String id : sellerIds) {
                    if (!first) {
                        itemBuilder.append(",");
                    }
                    itemBuilder.append(id);
                    first = false;
                }
                params.put("seller_id", itemBuilder.toString());
            }
            if (!shopIds.isEmpty()) {
                StringBuilder itemBuilder = new StringBuilder();
                boolean first = true;
                for (String id : shopIds) {
                    if (!first) {
                        itemBuilder.append(",");
                    }
                    itemBuilder.append(id);
                    first = false;
                }
                params.put("shop_id", itemBuilder.toString());
            }

            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_MyBonus", params);
        }
    }
}
