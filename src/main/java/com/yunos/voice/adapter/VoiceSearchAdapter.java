/*
 * A RecyclerView adapter that keeps its own copy of a page of ProductDo and inflates one card per
 * product. Binding fills in the index, title, discounted price and picture, and records each
 * distinct non-null item id and shop id in two lists the caller reads and clears. A click passes
 * the card's 1-based number to GoodsSearchActivity when that is the context.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.voice.R;
import com.yunos.voice.activity.GoodsSearchActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of voice search goods, numbered from 1 so that "open the second" finds its card. The
 * item and shop ids of the cards shown are kept for the page's tracking until cleared.
 */
public class VoiceSearchAdapter extends RecyclerView.Adapter<VoiceSearchAdapter.Holder> {

    private final Context context;
    /**
     * A private copy: setProductList copies the given list, so later changes to the caller's list
     * don't reach the adapter.
     */
    private final List<ProductDo> products = new ArrayList<>();
    /**
     * Filled during binding, so these hold only ids of cards bound so far, in bind order and
     * without duplicates. They carry over across pages until the clear methods run.
     */
    private final List<String> listItemId = new ArrayList<>();
    private final List<String> listShopId = new ArrayList<>();

    public VoiceSearchAdapter(Context context) {
        this.context = context;
    }

    public void setProductList(List<ProductDo> list) {
        // A null list gives an empty page.
        products.clear();
        if (list != null) {
            products.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** null outside the page. */
    public ProductDo getItem(int position) {
        if (position < 0 || position >= products.size()) {
            return null;
        }
        return products.get(position);
    }

    public List<String> getListItemId() {
        // Returns the live list, not a copy, so the caller sees later additions and its own
        // changes alter the record.
        return listItemId;
    }

    public List<String> getListShopId() {
        return listShopId;
    }

    public void clearListItemId() {
        listItemId.clear();
    }

    public void clearListShopId() {
        listShopId.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ProductDo product = products.get(position);
        // Position 0 shows "1", the same number a click passes on.
        holder.index.setText(String.valueOf(position + 1));
        holder.title.setText(product.getTitle());
        // A missing discounted price gives an empty label instead of a bare currency sign.
        holder.price.setText(product.getDiscntPrice() == null ? "" : "¥" + product.getDiscntPrice());
        MImageLoader.getInstance().displayImage(context, product.getPicUrl(), holder.image);
        // The contains checks keep each id once even when a card is rebound on scroll; they scan
        // linearly over all ids recorded so far.
        if (product.getItemId() != null && !listItemId.contains(product.getItemId())) {
            listItemId.add(product.getItemId());
        }
        if (product.getShopId() != null && !listShopId.contains(product.getShopId())) {
            listShopId.add(product.getShopId());
        }
        // A fresh listener on each bind captures this position, replacing the one from any earlier
        // bind of this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other context the click does nothing; the false argument is passed to the
                // activity as is.
                if (context instanceof GoodsSearchActivity) {
                    ((GoodsSearchActivity) context).notifyIntent(position + 1, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView index;
        final TextView title;
        final TextView price;

        /**
         * The holder looks its views up once, so binding does no view lookups.
         */
        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.voice_item_img);
            index = view.findViewById(R.id.voice_item_index);
            title = view.findViewById(R.id.voice_item_title);
            price = view.findViewById(R.id.voice_item_price);
        }
    }
}
