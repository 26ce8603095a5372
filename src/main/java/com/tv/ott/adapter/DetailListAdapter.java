/*
 * Feeds a RecyclerView with a product list framed by two blank image rows. Position 0 and the last
 * position each get a plain ImageView of fixed height, and every row between them shows one
 * product. Row positions are shifted by one against the list, so getItemCount, getItemViewType and
 * onBindViewHolder must all agree on the two extra rows.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.util.Tools;

import java.util.List;

import rca.rc.zalriria.R;

public class DetailListAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;

    private List<ProductDO> mProductList;

    private Context mContext;

    /**
     * Only the ordinal is used as the RecyclerView view type: IMAGE_0 for the two spacer rows and
     * IMAGE_1 for product rows.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE_0,
        ITEM_TYPE_IMAGE_1,
    }

    @Override
    public int getItemViewType(int position) {
        // With three products the count is 5, so positions 0 and 4 are spacers and 1 to 3 are
        // products; with an empty list the count is 2 and both rows are spacers.
        return position == 0 || getItemCount() - 1 == position ? ITEM_TYPE.ITEM_TYPE_IMAGE_0.ordinal() : ITEM_TYPE.ITEM_TYPE_IMAGE_1.ordinal();
    }

    public DetailListAdapter(Context context, List<ProductDO> productList) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mProductList = productList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE_0.ordinal()) {
            // The spacer fills the parent's width, and its height comes from Tools.compatiblePx
            // with 180.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Tools.compatiblePx(mContext, 180));
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(lp);
            holder = new FirstViewViewHolder(view);
        } else {
            holder = new DetailListViewHolder(mInflater.inflate(R.layout.detail_product_list_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailListViewHolder) {
            // Subtracting one undoes the leading spacer, so position 1 reads the first product.
            ProductDO item = mProductList.get(position - 1);
            // A product without a title is shown as a placeholder, with the image cleared and
            // every text set to the loading text; this also overwrites whatever a recycled holder
            // showed before.
            if (!TextUtils.isEmpty(item.title)) {
                ((DetailListViewHolder) holder).mImg.setImageURI(Uri.parse(item.getPicUrl()));
                ((DetailListViewHolder) holder).title.setText(item.title);
                ((DetailListViewHolder) holder).price.setText("￥" + item.getPromotionPrice());
                ((DetailListViewHolder) holder).soleNum.setText("月销：" + item.getAmount() + "笔");
            } else {
                ((DetailListViewHolder) holder).mImg.setImageURI((Uri) null);
                ((DetailListViewHolder) holder).title.setText("加载中");
                ((DetailListViewHolder) holder).price.setText("加载中");
                ((DetailListViewHolder) holder).soleNum.setText("加载中");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the spacers.
        return (mProductList == null) ? 0 : mProductList.size() + 2;
    }

    public class FirstViewViewHolder extends RecyclerView.ViewHolder {

        public FirstViewViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DetailListViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImg;

        private TextView title;

        private TextView price;

        private TextView soleNum;

        public DetailListViewHolder(View itemView) {
            super(itemView);
            mImg = (SimpleDraweeView) itemView.findViewById(R.id.product_img);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            soleNum = (TextView) itemView.findViewById(R.id.sold_num);
        }
    }

}
