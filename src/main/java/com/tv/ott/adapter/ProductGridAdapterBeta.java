/*
 * A RecyclerView adapter for a product grid. Every cell is inflated from item_layout_grid. Binding
 * fills in no product data. It only makes the cell focusable and reports the cell's position to an
 * OnItemSelectedListener when focus changes. Row lookups such as getItem, getSectionIndex,
 * getPositionInSetction and getItemId all read the shared mListItems list. getItemCount and
 * getItemId both treat the position one past the list as an extra trailing row.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.util.Tools;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class ProductGridAdapterBeta extends RecyclerView.Adapter<ProductGridAdapterBeta.ViewHolder> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Row height in pixels. It starts as Tools.converToCompatiblePx applied to 300 and can be
	 * replaced through setItemHeight.
	 */
	private int mHeight;
	private ProductListDataSource mDataSource;
	/**
	 * Read from the data source once, in the constructor, so a later change to the source's type
	 * is not seen here.
	 */
	private SourceType mType;
	
	public final static int VIEWTYPE_DEFAULT = 0;
	public final static int VIEWTYPE_HEADER = 1;
	public final static int VIEWTYPE_ONSALE = 2;
	public final static int VIEWTYPE_PRESALE = 3;
	public final static int VIEWTYPE_EMPTY_HEADER = 4;
	public final static int VIEWTYPE_EMPTY_FOOTER = 5;
	
	private enum ListType{
	    ListTypeJHS,
		ListTypeCOMMON1,
		ListTypeCOMMON2
	}
	private ListType listType = ListType.ListTypeJHS; 
	private boolean showHeader = false;
	private boolean showCustomBG = false;
	private int mLeftID = 0;
	private int numberOfColums = 3;
    List<ProductDO> productDOList = new ArrayList<ProductDO>();
	private int[] itemCounts;
	/**
	 * Flattened grid rows. Each LineItem records where its section starts and its section index,
	 * and a null object marks a header row, as getItemId shows.
	 */
	private List<LineItem> mListItems;
	private ItemDelegate mItemDelegate;
	public interface ItemDelegate{
		public void onItemFocus(View v,boolean hasFocus);
		public void onClickItem(View v);
	}
	
	public ProductGridAdapterBeta(Context context, ProductListDataSource dataSource) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mHeight = Tools.converToCompatiblePx(mContext, 300f);
		mDataSource = dataSource;
		mType = mDataSource.getSourceType();
	}
	
	public void setListType(ListType lt){
		listType = lt;
	}
	
	public void setShowHeader(boolean isShow){
		showHeader = isShow;
	}
	
	public boolean isShowHeader(){
		return showHeader;
	}
	
	public void setShowCustomBG(boolean isShow){
		showCustomBG = isShow;
	}
	
	public void setLeftID(int id){
		mLeftID = id;
	}
	
	public void setNumberOfColums(int n){
		numberOfColums = n;
	}

	public void setItemClickListener(ItemDelegate coder)
	{
		mItemDelegate = coder;
	}
	public ItemDelegate getItemClickListener()
	{
		return mItemDelegate;
	}
	
    @SuppressWarnings("unused")
    private class LineItem {
        public int firstSection;
        public int sectionIndex;
        public Object object;
    }
    
    public void setItemHeight(int height){
    	mHeight = height;
    }
    
    public Object getItem(int position){
    	return mListItems.get(position).object;
    }
    
    public int getSectionIndex(int position){
        return mListItems.get(position).sectionIndex;
    }

    /**
     * Offset inside the section, counting from the first row after the header. With firstSection
     * 4, position 6 gives 6 - 4 - 1 = 1, and the header row itself gives -1.
     */
    public int getPositionInSetction(int position){
        return position - mListItems.get(position).firstSection -1;
    }
    
    @Override
    public long getItemId(int position) {
        // A position equal to the list size is the extra row that getItemCount adds, so it gets a
        // fixed id from the string hash. Header rows, whose object is null, all share one id in
        // the same way.
        if (position == mListItems.size()) {
            return "footer".hashCode();
        }
        LineItem item = mListItems.get(position);
        return item.object == null ? "header".hashCode() : item.object.hashCode();
    }

	@Override
	public int getItemCount() {
		// While mListItems is null the grid reports 30 cells. Otherwise it reports one more than
		// the list size, and the extra position is the footer.
		return mListItems==null? 30:mListItems.size()+1;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView productImage;
		TextView name;
		TextView detailName;
		public ViewHolder(View itemView) {
			super(itemView);
			productImage = (ImageView) itemView.findViewById(R.id.item_image);
			name = (TextView) itemView.findViewById(R.id.item_name);
			detailName = (TextView) itemView.findViewById(R.id.item_detailname);
		}
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		onItemSelectedListener = listener;
	}
	
	private OnItemSelectedListener onItemSelectedListener;
	
	public static interface OnItemSelectedListener{
		public void onItemSelect(View view,int position);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		if (position == 0) {
			holder.itemView.setFocusable(true);
		}

		// Fires on both gaining and losing focus and passes the position captured at this bind.
		// The listener must be set before any bound cell changes focus.
		holder.itemView.setFocusable(true);
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onItemSelectedListener.onItemSelect(holder.itemView, position);

			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.item_layout_grid, parent, false);
		// This empty listener is replaced in onBindViewHolder by the one that reports focus.
		convertView.setFocusable(true);
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		ViewHolder holder=new ViewHolder(convertView);
		return holder;
	}
	
}
