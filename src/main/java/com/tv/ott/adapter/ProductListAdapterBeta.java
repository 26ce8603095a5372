/*
 * Supplies a RecyclerView laid out by the SuperSLIM GridSLM section manager with product cells for
 * one category. The constructor and regenerateList both build mListItems through generateItemList.
 * It wraps each entry of the first category's child list, looked up in getCategoriesMap by that
 * category's id, in a LineItem. Nothing is listed until regenerateList has raised readyIndex to
 * zero or more. onCreateViewHolder builds the cell views and routes clicks to the ItemDelegate.
 * onBindViewHolder fills each cell and gives it GridSLM layout params with size, margins, column
 * count and D-pad focus links.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.superslim.GridSLM;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.util.Tools;
import com.tv.ott.view.ProductListItemView;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class ProductListAdapterBeta extends RecyclerView.Adapter<ProductListViewHolder> {
    public static final int VIEWTYPE_DEFAULT = 0;
    public static final int VIEWTYPE_HEADER = 1;
    public static final int VIEWTYPE_ONSALE = 2;
    public static final int VIEWTYPE_PRESALE = 3;
    public static final int VIEWTYPE_EMPTY_HEADER = 4;
    public static final int VIEWTYPE_EMPTY_FOOTER = 5;

    /**
     * Per-section item counts read by mapPositionToFirstPosition, which treats each section as its
     * count plus one header position.
     */
    private int[] itemCounts;
    private ListType listType = ListType.ListTypeJHS;
    private boolean showHeader = false;
    private boolean showCustomBG = false;
    private int mLeftID = 0;
    /**
     * Column count handed to GridSLM for product cells; getItemWidth also uses it to choose the
     * cell width.
     */
    private int numberOfColums = 3;
    /**
     * A value of -1 makes generateItemList return an empty list; regenerateList only ever raises
     * it.
     */
    private int readyIndex = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LineItem> mListItems;
    private ProductListDataSource mDataSource;
    private SourceType mType;

    /**
     * Product cell height in pixels: it starts as 300 converted by Tools.converToCompatiblePx, and
     * setItemHeight replaces it with a raw pixel value that is not converted.
     */
    private int mHeight;

    private ItemDelegate mItemDelegate;

    /**
     * readyIndex is still -1 here, so the first list is empty and getItemCount returns 0 until
     * regenerateList is called with an index of 0 or more.
     */
    public ProductListAdapterBeta(Context context, ProductListDataSource dataSource) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mHeight = Tools.converToCompatiblePx(mContext, 300);
        this.mDataSource = dataSource;
        mType = mDataSource.getSourceType();
        mListItems = generateItemList(mDataSource);
    }

    public void setListType(ListType type) {
        listType = type;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isShowHeader() {
        return showHeader;
    }


    public void setShowCustomBG(boolean showCustomBG) {
        this.showCustomBG = showCustomBG;
    }

    public void setLeftID(int id) {
        mLeftID = id;
    }

    public void setNumberOfColums(int num) {
        numberOfColums = num;
    }

    public void setItemClickListener(ItemDelegate listener) {
        mItemDelegate = listener;
    }

    public ItemDelegate getItemClickListener() {
        return mItemDelegate;
    }

    public void setItemHeight(int height) {
        mHeight = height;
    }

    /**
     * Returns the LineItem payload, which is null for a row that never received an object; a
     * position outside the list throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return mListItems.get(position).object;
    }


    public int getSectionIndex(int position) {
        return mListItems.get(position).sectionIndex;
    }

    /**
     * Subtracts the section's start position and one more for its header; generateItemList leaves
     * firstSection at 0, so position 5 maps to 4.
     */
    public int getPositionInSetction(int position) {
        return position - mListItems.get(position).firstSection - 1;
    }


    /**
     * readyIndex keeps the highest index seen, so calls with 3 and then 1 leave it at 3. The list
     * is replaced without any notify call, so the caller has to tell the RecyclerView that the
     * data changed.
     */
    public void regenerateList(int index) {
        if (readyIndex <= index) {
            readyIndex = index;
        }
        mListItems = generateItemList(mDataSource);
    }

    @Override
    public long getItemId(int position) {
        // A position equal to the list size, one past the last row, gets a fixed footer id. Rows
        // with no payload share a fixed header id, and all others use the payload's hashCode, so
        // equal payloads give equal ids.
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

        // Only the first entry of getCategoryList is used here, whatever readyIndex holds; its id
        // picks the child list from getCategoriesMap.
        if(readyIndex>-1){
            CategoryDO category = dataSource.getCategoryList().get(0);

            LineItem item = new LineItem();
            List<CategoryDO> cateList = dataSource.getCategoriesMap().get(category.getId());
            // Each LineItem keeps firstSection and sectionIndex at their default of 0, so the
            // whole list forms one GridSLM section that starts at position 0.
            for (int j = 0; j < cateList.size(); j++) {
                item = new LineItem();
                item.object = cateList.get(j);
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        switch (viewType) {
            case VIEWTYPE_HEADER: {
                // Without showHeader a bare View stands in, so the position still has a view, and
                // bind makes it 1 pixel high.
                if (showHeader) {
                    convertView = mInflater.inflate(R.layout.view_productlist_header, parent, false);
                } else {
                    convertView = new View(mContext);
                }
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setFocusable(false);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView.setFocusable(false);
            }
            break;
            case VIEWTYPE_EMPTY_HEADER: {
                convertView = new View(mContext);
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setFocusable(false);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            break;
            case VIEWTYPE_EMPTY_FOOTER: {
                convertView = new View(mContext);
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setFocusable(false);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            break;
            case VIEWTYPE_ONSALE:
            case VIEWTYPE_PRESALE:
            // The two sale types, VIEWTYPE_DEFAULT and any unknown type all get a
            // ProductListItemView, which builds its children from the view type; these are the
            // only focusable views made here.
            default:
                ProductListItemView itemView = new ProductListItemView(mContext);
                itemView.createViewHolder(parent,viewType);
                convertView = itemView;
                convertView.setFocusable(true);
                break;
        }

        // Only focusable views get a click listener. The delegate is read at click time, so
        // setItemClickListener may be called after holders already exist.
        if (convertView.isFocusable()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemDelegate != null) {
                        mItemDelegate.onClickItem(v);
                    }
                }
            });
        }
        ProductListViewHolder viewHolder = new ProductListViewHolder(convertView, viewType);
        return viewHolder;
    }

    /**
     * Matches by reference (==), not equals, so an equal but distinct ProductDO gives -1.
     */
    public int getItemPos(ProductDO item) {
        for (int i = 0; i < mListItems.size(); i++) {
            if (mListItems.get(i).object == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ProductListViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // A header fills its TextView only when showHeader is set, because otherwise its view is a
        // bare View with no text child; empty header and footer rows get no content.
        if (viewType != VIEWTYPE_EMPTY_HEADER && viewType != VIEWTYPE_EMPTY_FOOTER) {
            if (viewType == VIEWTYPE_HEADER) {
                if (showHeader) {
                    String header = (String) mListItems.get(position).object;
                    TextView txtText = (TextView) holder.itemView.findViewById(R.id.text);
                    txtText.setText(header);
                }
            } else {
                ProductDO detail = (ProductDO) mListItems.get(position).object;
                if (holder.itemView instanceof ProductListItemView) {
                    ((ProductListItemView) holder.itemView).configWithDetail(viewType, detail);
                }
            }
        }

        View itemView = holder.itemView;

        if (viewType == VIEWTYPE_ONSALE || viewType == VIEWTYPE_PRESALE || viewType == VIEWTYPE_DEFAULT) {
            itemView.setTag("ItemView");
        }

        // Wrapping the current params keeps their values while adding the GridSLM fields that each
        // branch sets below.
        GridSLM.LayoutParams lp = new GridSLM.LayoutParams(itemView.getLayoutParams());

        if (viewType == VIEWTYPE_EMPTY_HEADER) {
            lp.headerDisplay = GridSLM.LayoutParams.HEADER_INLINE;
            lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = true;
            lp.isHeader = true;
            lp.headerStartMarginIsAuto = false;
            // With a custom background the empty header gets a real height: mHeight for
            // ListTypeJHS and ListTypeCOMMON1, 200 compat px otherwise, plus 15 compat px margins
            // on all sides.
            if (showCustomBG) {
                lp.height = (listType == ListType.ListTypeJHS || listType == ListType.ListTypeCOMMON1) ?
                    mHeight : Tools.converToCompatiblePx(mContext, 200);
                lp.leftMargin = Tools.converToCompatiblePx(mContext, 15);
                lp.topMargin = Tools.converToCompatiblePx(mContext, 15);
                lp.rightMargin = Tools.converToCompatiblePx(mContext, 15);
                lp.bottomMargin = Tools.converToCompatiblePx(mContext, 15);
            } else {
                lp.height = 1;
            }
        } else if (viewType == VIEWTYPE_EMPTY_FOOTER) {
            lp.isHeader = true;
            lp.headerDisplay = GridSLM.LayoutParams.HEADER_INLINE;
            lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = true;
            lp.headerStartMarginIsAuto = false;
            lp.headerMarginStart = 0;
            // The footer height is a fixed 60 compat px whatever the flags hold.
            lp.height = Tools.converToCompatiblePx(mContext, 60);
        } else if (viewType == VIEWTYPE_HEADER) {
            lp.headerDisplay = GridSLM.LayoutParams.HEADER_INLINE;
            lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = false;
            lp.headerStartMarginIsAuto = true;
            lp.headerMarginStart = 0;
            lp.headerMarginEnd = 0;

            lp.isHeader = true;
            if (showHeader) {
                lp.height = Tools.converToCompatiblePx(mContext, 60);
            } else {
                // A hidden header keeps a 1-pixel height instead of the 60 compat px of a shown
                // one.
                lp.height = 1;
            }
        } else {
            // Product cells take their width from getItemWidth, for both lp.width and the column
            // width set below.
            lp.setNumColumns(numberOfColums);
            lp.height = mHeight;

            lp.leftMargin = Tools.converToCompatiblePx(mContext, 15);
            lp.topMargin = Tools.converToCompatiblePx(mContext, 15);
            lp.rightMargin = Tools.converToCompatiblePx(mContext, 15);
            lp.bottomMargin = Tools.converToCompatiblePx(mContext, 15);

            lp.width = getItemWidth();

            itemView.setFocusable(true);

            LineItem item = mListItems.get(position);
            // The view's hashCode becomes its id so that the right-focus link below can point back
            // at the view itself. Both links are reset first because a recycled view keeps the
            // links from its previous position.
            itemView.setId(itemView.hashCode());
            itemView.setNextFocusLeftId(View.NO_ID);
            itemView.setNextFocusRightId(View.NO_ID);

            // firstSection == position - 1 picks the first product after the section's header.
            // With firstSection 0 that is position 1, whose left focus jumps to mLeftID once it
            // has been set above 0.
            if (item.firstSection == (position - 1) && mLeftID > 0) {
                itemView.setNextFocusLeftId(mLeftID);
            }

            if ((getItemViewType(position + 1) == ProductListAdapterBeta.VIEWTYPE_DEFAULT) ||
                (getItemViewType(position + 1) == ProductListAdapterBeta.VIEWTYPE_ONSALE) ||
                (getItemViewType(position + 1) == ProductListAdapterBeta.VIEWTYPE_PRESALE)) {
                // 后面还有商品时不屏蔽右焦点
            } else {
                // Pointing right focus at itself stops D-pad right from leaving the cell when the
                // next position is not a product type.
                itemView.setNextFocusRightId(itemView.getId());
            }
        }

        lp.setColumnWidth(getItemWidth());
        lp.setSlm(GridSLM.ID);

        // Tells GridSLM where this row's section starts; a position one past the list gets the
        // list size instead.
        if (position < mListItems.size()) {
            LineItem item = mListItems.get(position);
            lp.setFirstPosition(item.firstSection);
        } else {
            lp.setFirstPosition(mListItems.size());
        }
        itemView.setLayoutParams(lp);
    }


    /**
     * The range is clamped and inclusive: firstPos -2 and lastPos 10 on a 5-row list scan
     * positions 0 to 4. Only ProductDO payloads whose title is null or empty add their itemId, so
     * an empty list or range gives an empty result.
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

    /**
     * Each section spans its count plus one header position. With itemCounts {3, 4}: pos 4 gives
     * 4-4=0 and returns 1; pos 6 gives 2, so firstPos becomes 5, then 2-5=-3 and it returns 5; pos
     * 20 runs past both sections and returns 10.
     */
    public int mapPositionToFirstPosition(int pos) {
        if (pos == 0) {
            return 0;
        }
        int firstPos = 1;
        for (int i = 0; i < itemCounts.length; i++) {
            int count = itemCounts[i];
            pos -= count + 1;
            if (pos <= 0) {
                return firstPos;
            }
            firstPos += count + 1;
        }
        return firstPos;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; otherwise the count is exactly the list size, with no extra
        // footer position.
        return mListItems == null ? 0 : mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports VIEWTYPE_DEFAULT, so creation builds a ProductListItemView for
        // each one and bind takes the product-cell branch.
        return VIEWTYPE_DEFAULT;
    }


    private View getViewByTeJia(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.product_list_item_beta, parent, false);
        return convertView;
    }

    private int getItemWidth() {
        // Three columns give 300 compat px; any other count, such as 2 or 4, gives 230.
        return Tools.converToCompatiblePx(mContext, numberOfColums == 3 ? 300 : 230);
    }

    /**
     * Click callbacks receive the clicked cell view itself, not its position or item.
     */
    public interface ItemDelegate {

        public void onItemFocus(View v, boolean focused);

        public void onClickItem(View v);
    }

    /**
     * One row of the list: object is its payload (null marks a header for getItemId), firstSection
     * is the position where its GridSLM section starts, and sectionIndex is what getSectionIndex
     * returns.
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
