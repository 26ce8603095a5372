/*
 * Loads a category's child categories and product lists over the network and holds them for
 * display. getCategory sends two requests that reply as Messages through a Handler built on this
 * object. handleMessage then fills the parent category, the ordered category list, the back-wall
 * value and categoriesMap, and notifies the delegate. categoriesMap is keyed by each category's
 * backwall value and holds that category's products; product-detail replies copy fields into those
 * same ProductDO objects in place. The counting methods turn a category index into a flat
 * position, with each category taking one slot plus one per product.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.NewCategoriesRequest;
import com.tv.ott.request.NewProductListRequest;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.ProductCategoryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductListDataSource implements Handler.Callback,Serializable
{
    /**
     * Callbacks raised from handleMessage; loadedError receives only the error text, not the data
     * source.
     */
    public interface DataSourceDelegate
    {
        void categoryReady(ProductListDataSource dataSource);
        void productRetrieved(ProductListDataSource dataSource, String[] productIds);
        void productStockReady(ProductListDataSource dataSource);
        void productListReady(ProductListDataSource dataSource);
        void loadedError(String errorMessage);
        void backWallUrlGet(ProductListDataSource dataSource);
    }
    /**
     * Category id sent with requests; replaced by the parent category's backwall value when a
     * category reply arrives, so later getCategory calls use that value.
     */
    private String mCategoryId;
    private Context mContext;
    /**
     * Built in the constructor with this object as callback, so replies run handleMessage on the
     * creating thread's Looper; releaseAll sets it to null.
     */
    private Handler mHandler;
    private DataSourceDelegate delegate;
    private SourceType mType;
    /**
     * Null until a category reply arrives; the counting methods and getCategoryIndex read it
     * directly, so they need that reply first.
     */
    private List<CategoryDO> mCategoryList;
    private CategoryDO mParentCategoryDO;
    /**
     * Back-wall path or URL; getBackWall adds Constants.HOST when it does not start with "http".
     */
    private String mBackWall;

    public void setDelegate(DataSourceDelegate delegate) {
        this.delegate = delegate;
    }

    public SourceType getSourceType() {
        return mType;
    }

    public void setSourceType(SourceType mType) {
        this.mType = mType;
    }

    public CategoryDO getParentCategory()
    {
        return mParentCategoryDO;
    }

    // AttachedList
    private HashMap<String,ArrayList> categoriesMap = new HashMap<String,ArrayList>();

    public HashMap<String, ArrayList> getCategoriesMap() {
        return categoriesMap;
    }

    /**
     * Set the first time getCategory runs, which makes init skip later requests.
     */
    private NewCategoriesRequest mcategoriesRequest;
    int stockCount = 0;

    /**
     * Linear search for the first category whose backwall equals the argument, skipping null
     * entries; with [A, B], "B" gives 1, while "C" runs the loop to 2 and returns -1.
     */
    private int getCategoryIndex(String backwall)
    {
        int position = 0;
        for(position = 0; position<mCategoryList.size();position++)
        {
            CategoryDO category = mCategoryList.get(position);
            if(category !=null && category.getBackwall().equals(backwall))
            {
                break;
            }
        }
        if(position >= mCategoryList.size())
        {
            position = -1;
        }
        return position;
    }



    /**
     * Rewrites mBackWall in place: a relative "img/a.jpg" becomes Constants.HOST + "img/a.jpg" and
     * is stored, so later calls return the same full value; null or empty is returned unchanged.
     */
    public String getBackWall()
    {
        if(!TextUtils.isEmpty(mBackWall)) {
            if (!mBackWall.startsWith("http"))
            {
                mBackWall = Constants.HOST + mBackWall;
            }
        }
        return mBackWall;
    }

    public List<CategoryDO> getCategoryList()
    {
        return mCategoryList;
    }
    /**
     * Adds or replaces the list under backWall, the same key the counting methods look up through
     * each category's backwall.
     */
    public void attachProductList(ArrayList<ProductDO> list,String backWall)
    {
        categoriesMap.put(backWall, list);
    }

    /**
     * Throws IllegalArgumentException for a null or empty id; the handler is created only after
     * that check passes.
     */
    public ProductListDataSource(Context context, String categoryID)
    {
        mContext = context;
        mCategoryId = categoryID;
        if(TextUtils.isEmpty(categoryID))
        {
            throw new IllegalArgumentException("Initialization error:categoryId should not be empty");
        }

        mHandler = new Handler(this);
    }

    /**
     * Requests categories at most once: skipped when a parent is already loaded or a category
     * request was already sent.
     */
    public void init()
    {
        if(mParentCategoryDO == null && mcategoriesRequest == null)
        {
            getCategory();
        }
    }

    /**
     * Drops the context and handler; any request method called afterwards passes these nulls on to
     * Request.
     */
    public void releaseAll()
    {
        mContext = null;
        mHandler = null;
    }

    /**
     * Sends two requests for the same id, both replying to mHandler: a NewCategoriesRequest and a
     * ProductCategoryBuilder with params {"id": mCategoryId}.
     */
    public void getCategory()
    {
        if(!TextUtils.isEmpty(mCategoryId))
        {
            mcategoriesRequest = new NewCategoriesRequest(mHandler);

            mcategoriesRequest.setCategoryId(mCategoryId);

            Request.getInstance(mContext).requestData(null, 0, null,
                    mcategoriesRequest);

            ProductCategoryBuilder builder = new ProductCategoryBuilder(mHandler);

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", mCategoryId);

            Request.getInstance(mContext).requestData(params, 0, null,
                    builder);
        }
    }


    /**
     * Sums list size + 1 over categories before position; with sizes 3 and 5, position 2 gives 4 +
     * 6 = 10, position 0 gives 0. Each earlier category needs a list in categoriesMap.
     */
    public int getItemsCountBeforIndex(int position) {
        int count=0;
        for(int i=0;i < position;i++)
        {
            CategoryDO categoryDO = mCategoryList.get(i);
            count += categoriesMap.get(categoryDO.getBackwall()).size()+1;
        }
        return count;
    }

    /**
     * Returns 0 outside the list, 1 for a null category or one with no list, otherwise size + 1; a
     * category with 4 products gives 5.
     */
    public int getItemsCountForCategoryIndex(int position) {
        int count=0;
        if(position>=0 && position < mCategoryList.size())
        {
            count = 1;
            CategoryDO categoryDO = mCategoryList.get(position);
            if(categoryDO!= null)
            {
                ArrayList list = categoriesMap.get(categoryDO.getBackwall());
                if(list != null)
                {
                    count = list.size() + 1;
                }
            }

        }
        return count;
    }

    private void notifyStockReady()
    {
        if(delegate!=null)
        {
            delegate.productStockReady(this);
        }
    }

    private void notifyProductListReady()
    {
        if(delegate!=null)
        {
            delegate.productListReady(this);
        }
    }

    /**
     * One NewProductListRequest for the given ids with no category set; its reply reaches
     * handleMessage.
     */
    public void getProductDetails(List<String> productIds)
    {
        NewProductListRequest request = new NewProductListRequest(mHandler);
        request.setIds(productIds);

        Request.getInstance(mContext).requestData(10000, null,
                0, null, request);
    }

    /**
     * One request per category, tagged with the category's backwall and carrying the itemId of
     * each product in its list.
     */
    private void getProductDetails()
    {
        if(mCategoryList.size() > 0)
        {
            for(CategoryDO categoryDO:mCategoryList)
            {
                List<ProductDO> list = categoriesMap.get(categoryDO.getBackwall());
                ArrayList<String> productIds = new ArrayList<String>();
                Iterator<ProductDO> iterator = list.iterator();
                while(iterator.hasNext())
                {
                    ProductDO productDO = iterator.next();
                    productIds.add(productDO.itemId);
                }
                NewProductListRequest request =  new NewProductListRequest(mHandler);
                request.setCategoryId(categoryDO.getBackwall());
                request.setIds(productIds);

                Request.getInstance(mContext).requestData(10000, null,
                        0, null, request);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Returns false in every case.
        switch (msg.what)
        {
            // Passes the message text to the delegate; does nothing when the message object or
            // delegate is null.
            case 1:
            {
                //error output
                if (msg.obj == null || delegate==null)
                {
                    break;
                }
                String errorMessage = msg.obj.toString();
                delegate.loadedError(errorMessage);
            }
            break;
        case 66:
        {
            //Category
           if(msg.obj instanceof Map)
           {
               // Cleared first so lists from a previously loaded category do not survive; the
               // reply may hold "parent", "child_categories" and "id_lists".
               categoriesMap.clear();
               Map<String, Object> map = (Map<String, Object>)msg.obj;
               if(map.containsKey("parent"))
               {
                   // The parent's backwall always becomes the new mCategoryId, but mBackWall is
                   // only overwritten by a non-empty value.
                   mParentCategoryDO = (CategoryDO)map.get("parent");
                   if (!TextUtils.isEmpty(mParentCategoryDO.getBackwall()))
                   {
                       mBackWall = mParentCategoryDO.getBackwall();
                   }
                   mCategoryId = mParentCategoryDO.getBackwall();
               }
               if(map.containsKey("child_categories"))
               {
                   mCategoryList = (List<CategoryDO>)map.get("child_categories");
               }else{
                   // 如果没有子 category，手动将 parent 添加进去
                   mCategoryList = new ArrayList<CategoryDO>();
                   mCategoryList.add(mParentCategoryDO);
               }
               if(map.containsKey("id_lists"))
               {
                   categoriesMap.clear();
                   Map<String, ArrayList> items = (Map<String, ArrayList>)map.get("id_lists");
                   // putAll copies references, so categoriesMap shares the reply's list objects.
                   categoriesMap.putAll(items);
               }
               // Both categoryReady and productListReady fire for the same reply, in that order.
               if(delegate!=null)
               {
                   delegate.categoryReady(this);
               }
               notifyProductListReady();
           }
        }
        break;
        case 26:
        {
            //Products
            if(msg.obj!=null && msg.obj instanceof HashMap)
            {
                HashMap<String, Object> products = (HashMap)msg.obj;

                // Maps item id to the fetched product; each held product whose itemId is a key
                // gets seven fields copied onto it, so references already handed out see the new
                // values.
                HashMap<String, ProductDO> itemLists = (HashMap<String,ProductDO>)products.get("item_lists");
                if (itemLists!=null)
                {
                    for (String key : categoriesMap.keySet())
                    {
                        List<ProductDO> list = categoriesMap.get(key);
                        if (list!=null)
                        {
                            for (int i=0;i<list.size();i++)
                            {
                                ProductDO productDO = list.get(i);
                                if (itemLists.containsKey(productDO.itemId))
                                {
                                    ProductDO mproductDO = itemLists.get(productDO.itemId);
                                    productDO.title = mproductDO.title;
                                    productDO.picUrl = mproductDO.picUrl;
                                    productDO.tid = mproductDO.tid;
                                    productDO.price = mproductDO.price;
                                    productDO.promotionPrice = mproductDO.promotionPrice;
                                    productDO.productStockDO = mproductDO.productStockDO;
                                    productDO.buyStatus = mproductDO.buyStatus;
                                }
                            }
                        }
                    }
                }
                if(delegate!=null && itemLists!=null)
                {
                    // Ids follow HashMap key order, which is unspecified; the delegate is told
                    // only when "item_lists" was present.
                    String[] ids = new String[itemLists.keySet().size()];
                    int index = 0;
                    for(String key:itemLists.keySet())
                    {
                        ids[index++] = key;
                    }
                    delegate.productRetrieved(this, ids);
                }
            }
        }
        break;
        case 4:
        {
            // Only updates mBackWall from the parent's non-null backwall and reports it; the
            // category list is untouched.
            if (msg.obj == null || !(msg.obj instanceof Map))
            {
                break;
            }
            Map<String,Object> map = (Map<String,Object>)msg.obj;
            CategoryDO category = (CategoryDO)map.get("parent");

            if (category == null || category.getBackwall() == null)
            {
                break;
            }
            mBackWall = category.getBackwall();
            if(delegate!=null)
            {
                delegate.backWallUrlGet(this);
            }
        }
        break;
        default:
            break;
        }
        return false;
    }
}
