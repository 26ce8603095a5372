/*
 * Supplies a SuperSLIM GridSLM RecyclerView with product cells for one category chosen by index,
 * with an optional blank header row and an optional end-of-list footer row. regenerateList sets
 * readyIndex and rebuilds mListItems through generateItemList from that category's child list in
 * getCategoriesMap. It then asks the data source for details of the leading products that still
 * lack a title. getItemViewType works out header and footer from the same two flags that
 * generateItemList reads, so those flags must be set before regenerateList. onBindViewHolder sizes
 * each row, links D-pad focus and reports focused cells to the OnItemSelectedListener.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.superslim.GridSLM;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.util.Tools;
import com.tv.ott.view.ProductListItemViewBeta;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapterBeta1 extends RecyclerView.Adapter<ProductListViewHolderBeta> {
    public static final int VIEWTYPE_DEFAULT = 0;
    public static final int VIEWTYPE_HEADER = 1;
    public static final int VIEWTYPE_ONSALE = 2;
    public static final int VIEWTYPE_PRESALE = 3;
    public static final int VIEWTYPE_EMPTY_HEADER = 4;
    public static final int VIEWTYPE_EMPTY_FOOTER = 5;
    /**
     * Horizontal gap in compat px, split into the left and right margins of each product cell; a
     * value of 0 gives each margin 10 instead.
     */
    private int h_spacing=20;

    private boolean showEmptyHeader = false;
    private boolean showEmptyFooter = false;
    private int mLeftID = 0;
    /**
     * Index into getCategoryList of the category to show; -1 keeps the list empty.
     */
    private int readyIndex = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LineItem> mListItems;
    private ProductListDataSource mDataSource;
    private SourceType mType;

    private int mHeight;


    /**
     * Takes effect on the next bind, because the margins are computed in onBindViewHolder.
     */
    public void setHSpacing(int hspacing){
        this.h_spacing=hspacing;
    }
    public interface OnItemSelectedListener{

        public void onItemSelect(View item,int pos);

    }
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * readyIndex is still -1 here, so the list stays empty until regenerateList is called.
     */
    public ProductListAdapterBeta1(Context context, ProductListDataSource dataSource) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataSource = dataSource;
        mType = mDataSource.getSourceType();
        mListItems = generateItemList(mDataSource);
    }

    /**
     * Read by both generateItemList and getItemViewType, so set it before regenerateList; changing
     * it afterwards moves the view types out of step with the rows.
     */
    public void setShowEmptyHeader(boolean showEmptyHeader) {
        this.showEmptyHeader = showEmptyHeader;
    }

    public void setShowEmptyFooter(boolean showEmptyFooter) {
        this.showEmptyFooter = showEmptyFooter;
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public Object getItem(int position) {
        return mListItems.get(position).object;
    }



    public void regenerateList(int index) {
            // readyIndex is overwritten even by a lower index, unlike ProductListAdapterBeta.
            readyIndex = index;
        mListItems = generateItemList(mDataSource);
        // lastItem is capped at 8, and getItemIds is inclusive and clamps to the last position. So
        // a 20-row list is checked at positions 0 to 8 and a 5-row list at 0 to 4, and only
        // products with empty titles among them reach getProductDetails.
        int lastItem;
        if (mListItems.size() > 8) {
            lastItem = 8;
        } else {
            lastItem = mListItems.size();
        }

        List<String> ids = new ArrayList<>();
        ids = getItemIds(0, lastItem);
        mDataSource.getProductDetails(ids);
    }

    @Override
    public long getItemId(int position) {
        // The empty header has no payload and so gets the fixed header id; the footer's "end"
        // payload gives that string's hashCode.
        if (position == mListItems.size()) {
            return "footer".hashCode();
        } else {
            LineItem item = mListItems.get(position);
            if (item.object == null) {
                return "header".hashCode();
            }
            return item.object.hashCode();
        }
    }

    private List<LineItem> generateItemList(ProductListDataSource dataSource) {
        List<LineItem> list = new ArrayList<LineItem>();

        if(readyIndex>-1){
            // readyIndex must be a valid index into getCategoryList, or get throws
            // IndexOutOfBoundsException.
            CategoryDO category = dataSource.getCategoryList().get(readyIndex);
            LineItem item;
            // The header row goes first with a null payload, so it holds position 0 as
            // getItemViewType expects.
            if (showEmptyHeader){
                item =  new LineItem();
                list.add(item);
            }

            List<CategoryDO> cateList = dataSource.getCategoriesMap().get(category.getId());
            for (int j = 0; j < cateList.size(); j++) {
                item = new LineItem();
                item.object = cateList.get(j);
                list.add(item);
            }

            // The footer row goes last with a String payload, matching getItemViewType's check for
            // the last position.
            if (showEmptyFooter){
                item =  new LineItem();
                item.object = "end";
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public ProductListViewHolderBeta onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        switch (viewType) {
            case VIEWTYPE_EMPTY_HEADER: {

                convertView = new View(mContext);
                // These zero-size params are replaced in onBindViewHolder by GridSLM params with a
                // real height.
                ViewGroup.LayoutParams vg = new ViewGroup.LayoutParams(0,0);
                convertView.setLayoutParams(vg);
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setFocusable(false);
            }
            break;
            case VIEWTYPE_EMPTY_FOOTER: {
                // The footer is a white, centred TextView whose text size is 30 compat px.
                TextView txt =new TextView(mContext);
                txt.setTextColor(Color.WHITE);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Tools.compatiblePx(mContext,30));
                txt.setGravity(Gravity.CENTER);
                txt.setText("亲，没有更多商品了～");
                convertView = txt;

                ViewGroup.LayoutParams vg = new ViewGroup.LayoutParams(0,0);
                convertView.setLayoutParams(vg);
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setFocusable(false);
            }
            break;

            // No click listener is attached in this adapter; the focus report set in
            // onBindViewHolder is its only callback.
            default:
                ProductListItemViewBeta itemView = new ProductListItemViewBeta(mContext);
                itemView.createViewHolder(parent,viewType);
                convertView = itemView;
                convertView.setFocusable(true);
                break;
        }


        ProductListViewHolderBeta viewHolder = new ProductListViewHolderBeta(convertView, viewType);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProductListViewHolderBeta holder, final int position) {
        int viewType = getItemViewType(position);
        final float defaultMargin = 10;
        // The instanceof check lets header and footer rows skip the cast, since their payloads are
        // null or a String.
        if (holder.itemView instanceof ProductListItemViewBeta) {
            ProductDO detail = (ProductDO) mListItems.get(position).object;

            ((ProductListItemViewBeta) holder.itemView).configWithDetail(viewType, detail);
        }

        View itemView = holder.itemView;
        GridSLM.LayoutParams lp = new GridSLM.LayoutParams(itemView.getLayoutParams());

        if (viewType == VIEWTYPE_EMPTY_HEADER) {
            lp.headerDisplay = GridSLM.LayoutParams.HEADER_INLINE;
            lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = true;
            lp.isHeader = true;
            lp.headerStartMarginIsAuto = false;
            // The header is 180 compat px tall when the flag is set and 1 pixel otherwise; the
            // footer branch below follows the same rule.
            if (showEmptyHeader) {
                lp.height = Tools.converToCompatiblePx(mContext, 180);

            } else {
                lp.height = 1;
            }
        } else if (viewType == VIEWTYPE_EMPTY_FOOTER) {
            lp.headerDisplay = GridSLM.LayoutParams.HEADER_INLINE;
            lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = true;
            lp.isHeader = true;
            lp.headerStartMarginIsAuto = false;
            if (showEmptyFooter) {
                lp.height = Tools.converToCompatiblePx(mContext, 180);

            } else {
                lp.height = 1;
            }
        } else {
            lp.height = Tools.converToCompatiblePx(mContext, 320);

            // h_spacing is halved with integer division before conversion: 20 gives 10 per side,
            // 15 gives 7, and 0 falls back to defaultMargin of 10.
            lp.leftMargin = Tools.converToCompatiblePx(mContext, h_spacing==0?defaultMargin:h_spacing/2);
            lp.topMargin = Tools.converToCompatiblePx(mContext, 20);
            lp.rightMargin = Tools.converToCompatiblePx(mContext, h_spacing==0?defaultMargin:h_spacing/2);
            lp.bottomMargin = Tools.converToCompatiblePx(mContext, 20);

            lp.width = getItemWidth();

            itemView.setFocusable(true);

            LineItem item = mListItems.get(position);
            // The hashCode id lets right focus point back at the view itself. Both links are reset
            // because a recycled view keeps its old ones.
            itemView.setId(itemView.hashCode());
            itemView.setNextFocusLeftId(View.NO_ID);
            itemView.setNextFocusRightId(View.NO_ID);

            // firstSection stays 0, so only position 1 can take the left link, and only when
            // mLeftID is above 0.
            if (item.firstSection == (position - 1) && mLeftID > 0) {
                itemView.setNextFocusLeftId(mLeftID);
            }

            // With a footer, the last product sees VIEWTYPE_EMPTY_FOOTER next and its right focus
            // points at itself. Without one, position + 1 reports VIEWTYPE_DEFAULT and right focus
            // stays open.
            if ((getItemViewType(position + 1) == ProductListAdapterBeta1.VIEWTYPE_DEFAULT) ||
                (getItemViewType(position + 1) == ProductListAdapterBeta1.VIEWTYPE_ONSALE) ||
                (getItemViewType(position + 1) == ProductListAdapterBeta1.VIEWTYPE_PRESALE)) {
                // 后面还有商品时不屏蔽右焦点
            } else {
                itemView.setNextFocusRightId(itemView.getId());
            }
        }

        lp.setColumnWidth(getItemWidth());
        lp.setSlm(GridSLM.ID);

        // Tells GridSLM where this row's section starts, which is 0 for every row built here.
        if (position < mListItems.size()) {
            LineItem item = mListItems.get(position);
            lp.setFirstPosition(item.firstSection);
        } else {
            lp.setFirstPosition(mListItems.size());
        }
        itemView.setLayoutParams(lp);

        // Each bind replaces the listener, so the position reported is the one this holder was
        // last bound to.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && onItemSelectedListener != null)
                    onItemSelectedListener.onItemSelect(holder.itemView,position);
            }
        });


    }


    /**
     * Same clamped, inclusive scan as ProductListAdapterBeta: only ProductDO rows whose title is
     * null or empty add their itemId.
     */
    public List<String> getItemIds(int firstPos, int lastPos) {
        int first = Math.max(0, firstPos);
        int last = Math.min(mListItems.size() - 1, lastPos);
        List<String> ids = new ArrayList<String>();
        for (int i = first; i <= last; i++) {
            LineItem item = mListItems.get(i);
            if (item.object instanceof ProductDO) {
                ProductDO pro = (ProductDO) item.object;
                if (TextUtils.isEmpty(pro.title)) {
                    ids.add(pro.itemId);
                }
            }
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return mListItems == null ? 0 : mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With both flags set and 10 rows, position 0 is the empty header, 9 is the footer and 1
        // to 8 are products. An empty list has no positions to ask about.
        if (showEmptyHeader && position == 0) {
            return VIEWTYPE_EMPTY_HEADER;
        } else if (showEmptyFooter && position == getItemCount() - 1) {
            return VIEWTYPE_EMPTY_FOOTER;
        } else {
            return VIEWTYPE_DEFAULT;
        }
    }


    private int getItemWidth() {
        // The width is a fixed 220, passed through Tools.compatiblePx and not
        // converToCompatiblePx.
        return Tools.compatiblePx(mContext, 220);
    }

    public interface ItemDelegate {

        public void onItemFocus(View v, boolean focused);

        public void onClickItem(View v);
    }

    /**
     * Every row built here keeps firstSection and sectionIndex at 0, so all rows form one GridSLM
     * section.
     */
    private class LineItem {
        public Object object;
        public int firstSection;
        public int sectionIndex;
    }

    private enum ListType {
        ListTypeJHS,
        ListTypeCOMMON1,
        ListTypeCOMMON2
    }
}
