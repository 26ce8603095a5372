/*
 * Binds a list of guess-you-like entries to grid cells of a RecyclerView. setData replaces the
 * list that getItemCount and onBindViewHolder read. Each bind takes one source for everything it
 * shows: the KM goods of a ZTC entry that has them, or else the plain goods. From that source it
 * fills the title, price and picture and takes the item id. It also reports focus through the
 * listener and sets a click that opens the item's detail link, or clears the click when there is
 * no id.
 */
package com.yunos.tvtaobao.newcart.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoods;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.biz.request.bo.KMGoods;
import com.yunos.tvtaobao.newcart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Guess-you-like goods in a grid: picture, title and price of each (a promoted ZTC good shows its
 * KM goods). The listener hears the position that gets the focus; OK on a good opens its detail,
 * tagged with where the list is shown (from=errorpage on the error page, else cart).
 */
public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.Holder> {

    public interface OnItemListener {
        void onItemSelected(int itemId);
    }

    private final Context mContext;
    private final OnItemListener mListener;
    private final boolean mFromErrorPage;
    /**
     * Starts as an empty list, so the grid shows no cells until setData is called.
     */
    private List<GuessLikeGoodsData> mData = new ArrayList<>();

    public GuessLikeAdapter(Context context, OnItemListener listener, boolean fromErrorPage) {
        mContext = context;
        mListener = listener;
        mFromErrorPage = fromErrorPage;
    }

    public void setData(List<GuessLikeGoodsData> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_guess_like, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GuessLikeGoodsData data = mData.get(position);
        final GuessLikeGoods goods = data.getGuessLikeGoods();
        KMGoods km = data.getKmGoods();
        // An entry counts as ZTC only when its KM goods are present; a ZTC entry without them
        // falls back to the plain goods, and an entry with neither gets empty title and price and
        // a null picture URL.
        boolean ztc = GuessLikeGoodsData.TYPE_ZTC.equals(data.getType()) && km != null;
        holder.title.setText(ztc ? km.getTitle() : goods == null ? "" : goods.getTitle());
        holder.price.setText(ztc ? km.getCurPrice() : goods == null ? "" : goods.getCurPrice());
        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(ztc ? km.getTbgoodslink() : goods == null ? null : goods.getPicUrl(), holder.pic);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mListener != null) {
                    // The position is read when focus arrives, not captured at bind time, so it
                    // stays right after items move; RecyclerView gives NO_POSITION if the holder
                    // is no longer bound.
                    mListener.onItemSelected(holder.getAdapterPosition());
                }
            }
        });
        // With no id the click listener is set to null, so a recycled cell cannot keep the
        // previous item's click.
        final String itemId = ztc ? km.getResourceid() : goods == null ? null : goods.getTid();
        holder.itemView.setOnClickListener(itemId == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended as it is, without URL encoding; for example id 123 in an
                // adapter made for the error page ends the link with itemId=123&from=errorpage,
                // and with from=cart otherwise.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=detail&itemId="
                        + itemId + "&from=" + (mFromErrorPage ? "errorpage" : "cart"))));
            }
        });
    }

    /**
     * Holds the three views looked up once per inflated cell, so binding does no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView title;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.guess_like_pic);
            title = (TextView) itemView.findViewById(R.id.guess_like_title);
            price = (TextView) itemView.findViewById(R.id.guess_like_price);
        }
    }
}
