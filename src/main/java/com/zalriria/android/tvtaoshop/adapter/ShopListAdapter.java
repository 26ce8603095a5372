/*
 * Turns a list of shops into fixed-size focusable cards in a RecyclerView and reports focus and
 * clicks to an ItemSelectListener. When a card gains focus, its arrow is shown, the previous
 * card's arrow is hidden, the card is scaled up, and a delayed selection callback is scheduled.
 * That callback uses a Handler that exists only while the adapter is attached to a RecyclerView.
 * Logos and join-status icons come from the MicroShopHelper's image loader, with the icon pair
 * taken from the helper's cached page style, which both setters refresh. Each bind also sends
 * exposure and tbdm tracking events through the helper's tracking helper.
 */
package com.zalriria.android.tvtaoshop.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvtaoshop.MicroShopHelper;
import com.zalriria.android.tvtaoshop.model.MicroShopPageData;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.yunos.voice.R;

import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {
    private MicroShopHelper helper;
    private MicroShopPageData.Style style;
    private List<MicroShopPageData.MicroShopMO> shopInfoList;
    private ItemSelectListener itemSelectListener;

    /**
     * Position of the most recently focused card, -1 until any card gains focus; selectRunnable
     * reads it when it fires.
     */
    private int selectPos = -1;
    private Handler handler;
    /**
     * Holder whose arrow is currently shown, kept so the next focused card can hide it.
     */
    private ShopViewHolder currentFocus;

    /**
     * Fires 300 ms after the last focus change and checks the index against the current list
     * again, because setShopInfoList may have replaced the list in the meantime.
     */
    private Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {

            if (selectPos != -1 && itemSelectListener != null && shopInfoList != null
                    && selectPos < shopInfoList.size()) {
                itemSelectListener.onItemSelected(selectPos, shopInfoList.get(selectPos));
            }

        }
    };
    /**
     * Set on attach and cleared on detach; onBindViewHolder reports exposure only while it is set
     * and has a context.
     */
    private RecyclerView recyclerView;

    /**
     * onItemSelected arrives only after focus has rested on a card for 300 ms, while onItemClicked
     * arrives at once with the card's current adapter position.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position, MicroShopPageData.MicroShopMO shopInfo);

        void onItemClicked(int position, MicroShopPageData.MicroShopMO shopInfo);
    }


    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Also copies the cached page style; if the helper or its cacheData is null, the previous
     * style is kept.
     */
    public void setShopHelper(MicroShopHelper helper) {
        this.helper = helper;
        if (helper != null && helper.cacheData != null) {
            style = helper.cacheData.style;
        }
    }

    /**
     * Does not call any notify method itself, so the caller must tell the RecyclerView that the
     * data changed.
     */
    public void setShopInfoList(List<MicroShopPageData.MicroShopMO> shopInfoList) {

        this.shopInfoList = shopInfoList;
        if (helper != null && helper.cacheData != null) {
            style = helper.cacheData.style;
        }

    }


    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without a parent, so the layout root's own size is dropped and the
        // next line sets a fixed width and height from two dimension resources.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_itemview_minishop, null, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(parent.getResources().getDimensionPixelSize(R.dimen.values_dp_352), parent.getResources().getDimensionPixelSize(R.dimen.values_dp_88)));
        return new ShopViewHolder(itemView);
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cardRoot;
        private RoundImageView shopLogo;
        private ImageView shopStatus;
        private TextView shopName;
        private ImageView arrowView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            cardRoot = itemView.findViewById(R.id.card_holder);
            arrowView = itemView.findViewById(R.id.arrow);
            shopLogo = itemView.findViewById(R.id.img_shop_logo);
            shopLogo.setDrawWay(RoundImageView.DrawWay.poor);
            shopName = itemView.findViewById(R.id.shop_name);
            shopStatus = itemView.findViewById(R.id.shop_status);
        }
    }

    /**
     * 刷新与 target 相同（同一对象或 shopId 相同）的 item。
     *
     * @param target 需要刷新的店铺数据
     */
    public void notifyDataChanged(MicroShopPageData.MicroShopMO target) {
        // Compares by identity first and then by TextUtils.equals on shopId, where two null ids
        // count as equal; only the first match is refreshed, and target must be non-null because
        // its shopId is read.
        if (shopInfoList == null || shopInfoList.size() == 0) {
            return;
        }
        //查找
        int mark = -1;
        for (int i = 0; i < shopInfoList.size(); i++) {
            MicroShopPageData.MicroShopMO shopInfo = shopInfoList.get(i);
            if (shopInfo == target || TextUtils.equals(shopInfo.shopId, target.shopId)) {
                mark = i;
                break;
            }
        }
        if (mark >= 0) {
            notifyItemChanged(mark);
        }
    }

    /**
     * Listeners are replaced on every bind and capture this holder, so a recycled view always
     * reports for the item it currently shows.
     */
    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        MicroShopPageData.MicroShopMO shopInfo = shopInfoList.get(position);
        if (helper != null && helper.getImageLoadHelper() != null) {
            helper.getImageLoadHelper().disPlayImage(shopInfo.shopLogo, holder.shopLogo);
            // The status icon is the joined or not-joined image depending on shopInfo.joined;
            // without a style or activityStatus, the status image view is not touched.
            if (style != null && style.activityStatus != null) {
                helper.getImageLoadHelper().disPlayImage(shopInfo.joined ? style.activityStatus.joinStatus : style.activityStatus.nojoinStatus, holder.shopStatus);
            }
        }

        holder.shopName.setText(shopInfo.shopName);

        holder.cardRoot.setFocusable(true);
        holder.cardRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (currentFocus != null) {
                        currentFocus.arrowView.setVisibility(View.INVISIBLE);
                    }
                    currentFocus = holder;
                    if (handler != null) {
                        // The position is read when focus arrives, not when the item is bound, so
                        // the callback gets the item's index after any moves; NO_POSITION (pending
                        // layout or removed) schedules nothing.
                        int selecting = holder.getAdapterPosition();
                        if (selecting != RecyclerView.NO_POSITION) {
                            selectPos = selecting;
                            // Removing before reposting debounces the callback: if focus passes A,
                            // B and C within 300 ms, onItemSelected fires once, for C.
                            handler.removeCallbacks(selectRunnable);
                            handler.postDelayed(selectRunnable, 300);
                        }
                    }
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
                // Losing focus only restores the scale; the arrow stays visible until another card
                // gains focus and hides it.
                holder.itemView.setScaleX(hasFocus ? 1.14f : 1f);
                holder.itemView.setScaleY(hasFocus ? 1.14f : 1f);
            }
        });

        holder.cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rightNow = holder.getAdapterPosition();
                if (rightNow == RecyclerView.NO_POSITION) {
                    return;
                }
                if (itemSelectListener != null) {
                    itemSelectListener.onItemClicked(rightNow, shopInfoList.get(rightNow));
                }
            }
        });

        if (helper != null && helper.getUtHelper() != null) {
            try {
                if (shopInfo.report != null && recyclerView != null && recyclerView.getContext() != null) {
                    // The fastjson report is rebuilt as a separate tvviews JSONObject from its
                    // string, so adding task_status ("true" or "false") changes only this copy and
                    // not shopInfo.report.
                    JSONObject report = new JSONObject(shopInfo.report.toJSONString());
                    JSONObject args = report.optJSONObject(ComponentUtUtil.KEY_ARGS);
                    if (args != null) {
                        args.put("task_status", shopInfo.joined ? "true" : "false");
                    }
                    com.zalriria.android.venueprotocol.uitl.ComponentUtUtil.utExpose(helper.getUtHelper(), report, true);
                }
                if (shopInfo.tbdm != null) {
                    JSONObject tbdm = new JSONObject(shopInfo.tbdm.toJSONString());
                    helper.getUtHelper().tbdm(ComponentUtUtil.EVENT_ID_2201, tbdm);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * The no-argument Handler binds to the Looper of the calling thread.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        handler = new Handler();
    }

    /**
     * Removing pending callbacks keeps a scheduled selection from firing after detach; with
     * handler null, later focus changes schedule nothing.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        recyclerView = null;
        super.onDetachedFromRecyclerView(view);
        if (handler != null) {
            handler.removeCallbacks(selectRunnable);
        }
        handler = null;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never asked to read from a missing
        // list.
        return shopInfoList == null ? 0 : shopInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }
}
