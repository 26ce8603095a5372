/*
 * Binds a list of NewCollection records into fixed-size collect item cells through the getLayoutID
 * and fillView overrides of LifeUiBaseAdapter. For each row, fillView sizes the cell and records
 * the record's fav id. It then loads the picture or shows a placeholder, depending on the pause
 * flag set through setPauseWork, fills the title, price and collect count, and hands the rebate
 * badge to setRebate. onDestroy cancels image requests and drops the data and context, after which
 * getCount reports zero and fillView returns without binding.
 */
package com.yunos.tvtaobao.mytaobao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tvtaobao.biz.adapter.LifeUiBaseAdapter;
import com.yunos.tvtaobao.biz.request.bo.NewCollection;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;
import com.yunos.tvtaobao.mytaobao.R;
import com.yunos.tvtaobao.mytaobao.view.ItemLayoutForCollect;
import com.yunos.tvtaobao.tvsdk.widget.AbsBaseListView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

public class NewCollectsAdapter extends LifeUiBaseAdapter {

    private String TAG = "CollectsAdapter";
    private ArrayList<NewCollection> mCollects;

    private boolean mPauseWork;

    private SparseArray<ViewHolder> mCurrentViewHolderMap = null;
    
    public int currentSelectedPosition = -1;


    Context mContext;
    /**
     * Distinct, non-empty fav ids of every record fillView has bound so far; getItemIdList hands
     * out this live list itself, so callers see later additions.
     */
    private List<String> itemIdList;

    public NewCollectsAdapter(Context context, ArrayList<NewCollection> collects) {
        super(context);
        mCollects = collects;
        mContext = context;
        itemIdList = new ArrayList<String>();

        mCurrentViewHolderMap = new SparseArray<ViewHolder>();
        mCurrentViewHolderMap.clear();
    }

    public List<String> getItemIdList() {
        return itemIdList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which is also the state after onDestroy.
        if(null == mCollects) return 0;
        return mCollects.size();
    }
    @Override
    public int getItemViewType(int position){
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (null == mCollects || position >= mCollects.size())
            return null;
        return mCollects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row, not the record, when the list
        // changes.
        return position;
    }

    @Override
    public void fillView(int position, View contentView, boolean is3DView, android.view.ViewGroup parent) {
        ZpLogger.i(TAG, "fillView --> position = " + position + ";  convertView = " + contentView + "; newConvertView  = " + is3DView);
        // The recycled view must be the collect item layout; a null view means there is nothing to
        // bind.
        ItemLayoutForCollect holder = (ItemLayoutForCollect) contentView;
        if (null == holder) return;

        if (null == this.mCollects)
            return;

        if (mCollects.isEmpty()) {
            return;
        }

        // Every cell is forced to the same size; getDimension returns float pixels, which the cast
        // truncates.
        int defaultWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_226);
        int defaultHeight = (int) mContext.getResources().getDimension(R.dimen.values_dp_314);
        holder.setLayoutParams(new AbsBaseListView.LayoutParams(defaultWidth, defaultHeight));

        holder.onSetPosition(position);

        NewCollection collect = mCollects.get(position);
        if (null == collect) return;
        
        // The contains check keeps the list free of duplicates when the same row is rebound while
        // scrolling, at the cost of a linear scan per bind.
        if(itemIdList != null && !TextUtils.isEmpty(collect.getFavId())){
            if(!itemIdList.contains(collect.getFavId())){
                itemIdList.add( collect.getFavId());
            }
        }

        // While paused, no image request is made; rows bound now keep the placeholder until they
        // are bound again.
        if (this.mPauseWork) {
            holder.getItemImageView().setImageResource(R.drawable.mytaobao_comment_view_image_default);
        } else {
            // The same drawable serves as both the loading image and the failure image.
            MImageLoader.getInstance().displayImage(mContext, collect.getItemPic(), holder.getItemImageView(), R.drawable.mytaobao_comment_view_image_default, R.drawable.mytaobao_comment_view_image_default, 0);
        }
        
        holder.getItemSummaryView().setText(collect.getItemTitle());

        String price = collect.getPrice();
        // An empty price clears the view's existing text. The same applies to the collect
        // count below.
        if (!TextUtils.isEmpty(price)) {
            // The price, for example "19.90", is placed into the localized format string after a
            // leading space.
            price = String.format(" " + mContext.getString(R.string.ytsdk_collects_price), price);
            holder.getItemPriceView().setText(price);
        } else {
            holder.getItemPriceView().setText("");
        }

        if (!TextUtils.isEmpty(collect.getCollectCount())) {
            String collectNum = collect.getCollectCount();
            collectNum = String.format(mContext.getString(R.string.ytsdk_collects_collect_num), collectNum);
            holder.getItemCollectNumView().setText(collectNum);
        } else {
            holder.getItemCollectNumView().setText("");
        }

        // Called on every bind, so a recycled cell loses the previous record's badge when the new
        // record has no rebate.
        setRebate(collect.getRebateBo(), holder);
    }

    /**
     * Only affects later fillView calls; cells already bound are not refreshed.
     */
    public synchronized void setPauseWork(boolean mWerkState) {
        this.mPauseWork = mWerkState;
    }

    @Override
    public int getLayoutID() {
        return R.layout.ytsdk_collect_item;
    }

    public class ViewHolder {
        public ImageView itemImg;

        public TextView itemSummary;

        public TextView price;

        public TextView collectNum;

        public ViewGroup contentArea;
    }

    /**
     * Cancels image requests once for each stored holder, always with the same context, then
     * clears the map and nulls the list, map and context, so this must be the adapter's last call.
     */
    public void onDestroy() {
        if (mCurrentViewHolderMap != null) {
            int count = mCurrentViewHolderMap.size();
            for (int i = 0; i < count; i++) {
                int k = mCurrentViewHolderMap.keyAt(i);
                ViewHolder holder = mCurrentViewHolderMap.get(k, null);
                if (holder != null) {
                    if (holder.itemImg != null) {
                        holder.itemImg.setBackgroundDrawable(null);
                    }
                    MImageLoader.getInstance().cancelImageRequest(mContext);
                }
            }
            mCurrentViewHolderMap.clear();
        }
        mCollects = null;
        mCurrentViewHolderMap = null;
        mContext = null;
        System.gc();
    }
    
    /**
     * The badge is shown only when both the message and the picture URL are non-empty; otherwise
     * it is made INVISIBLE, which keeps its space in the layout. The badge is built from the two
     * rebate colors and two dimension resources converted to pixels.
     */
    public void setRebate(RebateBo l, ItemLayoutForCollect holder) {

        if (l == null || holder == null) {
            if (holder != null) {
                holder.getRebateView().setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (!TextUtils.isEmpty(l.getIntervalFanliMessage()) && !TextUtils.isEmpty(l.getIntervalFanliPicUrl())) {
            holder.getRebateView().setVisibility(View.VISIBLE);
            holder.getRebateView().buildRebateView(mContext, l.getIntervalFanliMessage(), l.getIntervalFanliMessageBgColor(),
                    l.getIntervalFanliMessageColor(), l.getIntervalFanliPicUrl(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_12),
                    mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_3));
        } else {
            holder.getRebateView().setVisibility(View.INVISIBLE);
        }
    }
    
}
