/*
 * Turns three kinds of product-list rules into backend requests, then maps each kind of response
 * into one common GoodsShoppingItem list for a category screen. A GoodsShoppingRule is first
 * checked by checkParamHasError. One of the three request methods then sends the call through the
 * shared ZhuanTiBusinessRequest and shows the activity's wait dialog, and the caller's listener
 * gets the typed result, which the matching ...DataStructMapToGoods method flattens into items.
 * onHandleRequestResult or onHandleResultOfIds then merges that page into the growing list and can
 * restore the order of a requested id list. For id searches the instance keeps a cursor into the
 * rule's ids and the current page of ids between requestOfNormol and onHandleRequestResult, so
 * each page needs those two calls in that order.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

import android.text.TextUtils;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tv.zhuanti.bo.GoodsShoppingRule;
import com.yunos.tv.zhuanti.bo.ItemTejia;
import com.yunos.tv.zhuanti.bo.PaginationQingCangItem;
import com.yunos.tv.zhuanti.bo.QingCangItem;
import com.yunos.tv.zhuanti.bo.TejiaResult;
import com.yunos.tv.zhuanti.bo.enumration.TeJiaRuleType;
import com.yunos.tv.zhuanti.bo.enumration.TeJiaType;
import com.yunos.tv.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Goods;
import com.yunos.zalriria.biz.request.bo.GoodsSearchMO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDataHandle {
	private final String TAG = "GoodsDataHandle";
	private ZhuanTiBaseActivity mZhuanTiBaseActivity = null;
	private ZhuanTiBusinessRequest mBusinessRequest = null;
	
	/**
	 * Scratch index from item id string to mapped item, shared by onHandleRequestResult and
	 * onHandleResultOfIds. Each pass clears it before and after use, so it holds nothing between
	 * calls.
	 */
	private Map<String, GoodsShoppingItem> mResultNidsMap;	
	
	/**
	 * The page of ids that requestOfNormol sent most recently; onHandleRequestResult reads it to
	 * put the returned items back in requested order.
	 */
	private ArrayList<Long> mNidsArray;
	
	/**
	 * Index of the next id in the rule's list that has not been requested yet. It is set to 0 only
	 * at construction, so one instance walks one id list from start to end.
	 */
	private int mIdsArrayPosition;
	
	public GoodsDataHandle(ZhuanTiBaseActivity context, ZhuanTiBusinessRequest businessRequest) {
		mZhuanTiBaseActivity = context;
		mBusinessRequest = businessRequest;
		InitParam();
	}
		
	private void InitParam() {
		mResultNidsMap =  new HashMap<String, GoodsShoppingItem>();
		mResultNidsMap.clear();
		
		mNidsArray = new ArrayList<Long>();
		mNidsArray.clear();
		mIdsArrayPosition = 0;
	}

	/**
	 * Forwards to the activity's wait dialog; with no activity the call does nothing.
	 */
	public void setProgressBarShow(boolean show) {
		if (mZhuanTiBaseActivity != null ) {
			mZhuanTiBaseActivity.OnWaitProgressDialog(show);
		}
	}

	
	/**
	 * Returns true only when a request was sent, so false means no listener callback will come.
	 * TEN requests with the fixed key "ten" and CATE with the rule's actId, and both pass page
	 * size before page number. Any other rule type returns false without showing the dialog.
	 */
	public boolean requestOfTianTianTeJia(GoodsShoppingRule goodsShoppingRule, int currReqPageCount, 
			int mRequestPageSize, RequestListener<TejiaResult> businessRequestListener) {
		
		boolean requestResult = false;
		if (goodsShoppingRule == null) {
			return false;
		}
		
		if (goodsShoppingRule.mTeJiaRuleType == null) {
			return false;
		}
		
		switch(goodsShoppingRule.mTeJiaRuleType) {
			case TEN: {
				setProgressBarShow(true);
				requestResult = true;
				mBusinessRequest.requestGetTejia(mZhuanTiBaseActivity, "ten", mRequestPageSize, currReqPageCount, businessRequestListener);
				break;
			}   
			
			case CATE: {
				setProgressBarShow(true);
				requestResult = true;
				mBusinessRequest.requestGetTejia(mZhuanTiBaseActivity, goodsShoppingRule.actId, mRequestPageSize, currReqPageCount, businessRequestListener);
				break;
			}
			
			default: {
				requestResult = false;
				break;
			}
		}
		
		return requestResult;
	}
	
	/**
	 * Same contract as requestOfTianTianTeJia: true only if a request went out. CATE passes
	 * qingCatesId after the page number and size, while ACT passes qingActsId before them, so the
	 * two branches call requestGetTaoBaoQingCangItem with different argument orders.
	 */
	public boolean requestOfTaoBaoQingCang(GoodsShoppingRule goodsShoppingRule, int currReqPageCount, 
			int mRequestPageSize, RequestListener<PaginationQingCangItem> businessRequestListener) {
		
		boolean requestResult = false;
		if (goodsShoppingRule == null) {
			return false;
		}
		
		if (goodsShoppingRule.mTeJiaRuleType == null) {
			return false;
		}
		
		switch(goodsShoppingRule.mTeJiaRuleType) {
			case CATE: {
				setProgressBarShow(true);
				requestResult = true;
				mBusinessRequest.requestGetTaoBaoQingCangItem(mZhuanTiBaseActivity, currReqPageCount,
						mRequestPageSize, goodsShoppingRule.qingCatesId, businessRequestListener);

				break;
			}   
			
			case ACT: {
				setProgressBarShow(true);
				requestResult = true;
				mBusinessRequest.requestGetTaoBaoQingCangItem(mZhuanTiBaseActivity, goodsShoppingRule.qingActsId, 
						currReqPageCount, mRequestPageSize, businessRequestListener);
				break;
			}
			
			default: {
				requestResult = false;
				break;
			}
		}
		
		return requestResult;
	}
	
	/**
	 * Pages through the rule's id list locally rather than by server page. Each call takes the
	 * next slice of ids, and the search always asks for page 1 with a size equal to that slice.
	 * Returns false once the ids are used up or null, which tells the caller there is nothing more
	 * to load.
	 */
	public boolean requestOfNormol(GoodsShoppingRule goodsShoppingRule, int currReqPageCount, 
			int mRequestPageSize, RequestListener<GoodsSearchMO> businessRequestListener) {
		
		boolean requestResult = false;
		if (goodsShoppingRule == null) {
			return false;
		}
		
		boolean result = moveIdsToNidsArray(goodsShoppingRule, mRequestPageSize);
		if (result) {
			setProgressBarShow(true);
			requestResult = true;
			
			StringBuilder nidBufferBuilder = new StringBuilder();	
			nidBufferBuilder.setLength(0);
			
			int pageSize = mNidsArray.size();
			// A comma follows every id, the last one too; ids 11 and 12 give "11,12,".
			for(int i = 0;i < pageSize ;i ++) {
				nidBufferBuilder.append(mNidsArray.get(i));
				nidBufferBuilder.append(",");
			}
			String nid = nidBufferBuilder.toString();
			AppDebug.i(TAG, "requestOfNormol  --> nid = " + nid);
			mBusinessRequest.requestSearch(pageSize, 1, null, null, nid, null, businessRequestListener);
		}
		
		return requestResult;
	}
	
	// Copies the next page of ids into mNidsArray and advances the position
	private boolean moveIdsToNidsArray(GoodsShoppingRule mGoodsShoppingRule, int mRequestPageSize) {

		// Example with 25 ids and page size 10: calls copy indexes 0-9, then 10-19, then 20-24
		// after the end is clamped to 25, leaving the position at 10, 20 and 30. The fourth call
		// sees 30 >= 25 and returns false.
		List<Long> ids = mGoodsShoppingRule.ids;
		if (ids == null) { 
			return false;
		}
		
		if (mNidsArray == null) {
			return false;
		}
		
		int mEndIdsArrayPosition = mIdsArrayPosition + mRequestPageSize;
		int size = ids.size();
		if (mIdsArrayPosition >= size) {
			return false;
		}
		
		if(mEndIdsArrayPosition > size) {
			mEndIdsArrayPosition = size;
		}		
		
		// Cleared only after the range checks pass, so a false return leaves the previous page in
		// place for onHandleRequestResult.
		mNidsArray.clear();
		
		for(int index = mIdsArrayPosition;index < mEndIdsArrayPosition;index ++) {
			mNidsArray.add(ids.get(index));
		}		
		// Moves ahead by the full page size, not by the count copied, so after a short last page
		// the position passes the list size and the next call stops.
		mIdsArrayPosition += mRequestPageSize;
		
		return true;
	}
	
	
	/**
	 * Appends one item for each non-null ItemTejia to the caller's list; a null result or null
	 * item list adds nothing. The short title is used only when the title is null, not when it is
	 * empty.
	 */
	public void tianTianTeJiaDataStructMapToGoods(TejiaResult result, List<GoodsShoppingItem> goodsShoppingItemList) {
		
		if (result != null ) {
			List<ItemTejia> itemsArray = result.getItemsArray();
			if (itemsArray!=null) {
				int len = itemsArray.size();

				for(int index = 0; index < len; index++) {
					ItemTejia itemTejia = itemsArray.get(index);
					if(itemTejia != null) {
						GoodsShoppingItem goodsitem = new GoodsShoppingItem();

						if (itemTejia.getTitle() != null) {
							goodsitem.setTitle(itemTejia.getTitle());
						} else {
							goodsitem.setTitle(itemTejia.getShortTitle());
						}

						goodsitem.setItemId(itemTejia.getItemId());
						goodsitem.setPrice(itemTejia.getPrice());		
						
						// A null or empty discount price falls back to the regular price, so the
						// discounted field is filled whenever a price exists.
						String discountPrice = itemTejia.getDiscountPrice();
						if (TextUtils.isEmpty(discountPrice)) {
							discountPrice = goodsitem.getPrice();
						}
						goodsitem.setPriceWithRate(discountPrice);
						
						goodsitem.setPicUrl(itemTejia.getImageUrl());
						goodsitem.setSold(itemTejia.getSellOutCount());
						
						goodsShoppingItemList.add(goodsitem);
					}
				}
			}
		}
	}
	
	/**
	 * Appends clearance items to the caller's list, turning boxed numbers into text with
	 * String.valueOf; a Double price of 20 becomes "20.0". A null id, price or sell-out count
	 * leaves that field unset instead of writing "null".
	 */
	public void taoBaoQingCangDataStructMapToGoods(PaginationQingCangItem paginationQingCangItem, List<GoodsShoppingItem> goodsShoppingItemList) {		
		if(paginationQingCangItem != null) {						
			List<QingCangItem> items = paginationQingCangItem.getItems();
			if(items != null) {
				int len = items.size();
								
				for(int index = 0; index < len; index++) {
					QingCangItem qingCangItem = items.get(index);
					if(qingCangItem != null) {
						GoodsShoppingItem goodsitem = new GoodsShoppingItem();
						
						goodsitem.setTitle(qingCangItem.getQingTitle());			
						
						String itemId = null;
						Long itemIdlong = qingCangItem.getItemId();
						if(itemIdlong != null) {
							itemId = String.valueOf(itemIdlong);
							goodsitem.setItemId(itemId);
						}			
						
						String itemPrice = null;
						Double itemPriceDouble = qingCangItem.getItemPrice();
						if(itemPriceDouble != null) {
							itemPrice = String.valueOf(itemPriceDouble);
							goodsitem.setPrice(itemPrice);	
						}	
						
						String qingItemPrice = null;
						Double qingItemPriceDouble = qingCangItem.getQingItemPrice();
						if(qingItemPriceDouble != null) {
							qingItemPrice = String.valueOf(qingItemPriceDouble);
							
							if (TextUtils.isEmpty(qingItemPrice)) {
								qingItemPrice = goodsitem.getPrice();
							}
							goodsitem.setPriceWithRate(qingItemPrice);
						} else {
							// With no clearance price, the discounted price repeats whatever
							// getPrice returns, which was never set above when getItemPrice was
							// null.
							qingItemPrice =  goodsitem.getPrice();
							goodsitem.setPriceWithRate(qingItemPrice);
						}
						
						goodsitem.setPicUrl(qingCangItem.getQingItemImg());	
								
						String sellout = null;
						Integer selloutInteger = qingCangItem.getSellOut();
						if(selloutInteger != null) {
							sellout = String.valueOf(selloutInteger);
							goodsitem.setSold(sellout);
						}	
							
						goodsShoppingItemList.add(goodsitem);
					}
				}
			}			
		}
	}
	
	/**
	 * Appends one item for each non-null Goods in the search result; a null result or goods array
	 * adds nothing. Of the three mappings, only this one copies the fast post fee.
	 */
	public void normolDataStructMapToGoods(GoodsSearchMO itemSearch, List<GoodsShoppingItem> goodsShoppingItemList) {
		if (itemSearch == null) {
			return;
		}
		
		Goods[] itemsArray = itemSearch.getGoodsList();
		if (itemsArray == null) {
			return;
		}
		
		int len = itemsArray.length;
		for(int index = 0;index < len; index ++) {
			Goods item = itemsArray[index];
			if (item != null) {
				
				GoodsShoppingItem goodsitem = new GoodsShoppingItem();
				
				goodsitem.setTitle(item.getTitle());
				goodsitem.setItemId(String.valueOf(item.getItemId()));
				goodsitem.setPrice(item.getPrice());	
				
				String priceWithRate = item.getPriceWithRate();
				// A null or empty price with rate falls back to the regular price, as in the other
				// two mappings.
				if (TextUtils.isEmpty(priceWithRate)) {
					priceWithRate = goodsitem.getPrice();
				}
				goodsitem.setPriceWithRate(priceWithRate);
				
				goodsitem.setPicUrl(item.getPicUrl());
				goodsitem.setSold(item.getSold());  
				goodsitem.setFastPostFee(item.getFastPostFee());

				goodsShoppingItemList.add(goodsitem);
			}
		}
	}
		
	/**
	 * Returns true when the rule cannot be requested. ITEMSEARCH needs a non-empty ids list.
	 * TIANTIAN accepts TEN as is and CATE only with an actId. QINGCANG needs a non-empty
	 * qingCatesId for CATE or qingActsId for ACT. Every other type or rule type, a null rule type
	 * included, counts as an error. Callers must pass a rule with a non-null mType, since it is
	 * read directly.
	 */
	public boolean checkParamHasError(GoodsShoppingRule goodsShoppingRule) {
		boolean paramCheckResultError = false;
		if (goodsShoppingRule.mType.equals(TeJiaType.ITEMSEARCH)) {
			if (goodsShoppingRule.ids == null || 
					goodsShoppingRule.ids.isEmpty()) {
				AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.ids is null or empty!");
				paramCheckResultError = true;
			}
		} else if (goodsShoppingRule.mType.equals(TeJiaType.TIANTIAN)) {
			if (goodsShoppingRule.mTeJiaRuleType != null) {
				if (!goodsShoppingRule.mTeJiaRuleType.equals(TeJiaRuleType.TEN) ) {
					if (goodsShoppingRule.mTeJiaRuleType.equals(TeJiaRuleType.CATE) ) {
						if (goodsShoppingRule.actId == null) {
							AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.actId is null!");
							paramCheckResultError = true; 
						}
					} else {
						AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.mTeJiaRuleType is error!");
						paramCheckResultError = true;
					}
				}
			} else {
				AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.mTeJiaRuleType is null!");
				paramCheckResultError = true;
			}
		} else if (goodsShoppingRule.mType.equals(TeJiaType.QINGCANG)) {
			if (goodsShoppingRule.mTeJiaRuleType != null) {
				if (goodsShoppingRule.mTeJiaRuleType.equals(TeJiaRuleType.CATE) ) {
					if (goodsShoppingRule.qingCatesId == null || 
							goodsShoppingRule.qingCatesId.isEmpty()) {
						AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.qingCatesId is null or empty!");
						paramCheckResultError = true;
					}
				} else if (goodsShoppingRule.mTeJiaRuleType.equals(TeJiaRuleType.ACT) ) {
					if (goodsShoppingRule.qingActsId == null || 
							goodsShoppingRule.qingActsId.isEmpty()) {
						AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.qingActsId is null or empty!");
						paramCheckResultError = true;
					}
				} else {
					AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.mTeJiaRuleType is error!");
					paramCheckResultError = true;
				}
			} else {
				AppDebug.w(TAG, "checkParamHasError  -->  mGoodsShoppingRule.mTeJiaRuleType is null!");
				paramCheckResultError = true;
			}
		} else {
			AppDebug.w(TAG, "checkParamHasError  --> mGoodsShoppingRule.mType is error!");
			paramCheckResultError = true;
		}
				
		return paramCheckResultError;
	}
	
	/**
	 * Merges one page of mapped items into the growing list and advances CurReqPageCount. It
	 * returns false only when the cap is already reached and nothing fits. The incoming list is
	 * cleared on both return paths, so it can be reused for the next page.
	 */
	public boolean onHandleRequestResult( GoodListFocuseUnit.MenuView_Info menuView_Info, List<GoodsShoppingItem> arraygoodsshopitem,
			ArrayList<GoodsShoppingItem> goodsShoppingItemArray, int resultsCounts) {
		
		List<GoodsShoppingItem> arrayGoodsshopItem_save = arraygoodsshopitem;
		// With a positive cap, a page that would reach it ends further requests and is trimmed.
		// Example: cap 30, 25 held, 10 returned gives a total of 35 and spaceCount 5, so only the
		// first 5 are kept. The trimmed list is a view of the incoming list, so it is used up
		// before the clear below.
		if(menuView_Info.NeedMaxResults > 0) {
			int totalsize = goodsShoppingItemArray.size()+resultsCounts;
			if(totalsize >= menuView_Info.NeedMaxResults) {
				menuView_Info.End_Request = true;
				
				int spaceCount = menuView_Info.NeedMaxResults - goodsShoppingItemArray.size();
				arrayGoodsshopItem_save = arraygoodsshopitem.subList(0, spaceCount);
				// With 30 already held, spaceCount is 0, and the empty view leads to the false
				// return without advancing the page count.
				if(arrayGoodsshopItem_save != null && arrayGoodsshopItem_save.isEmpty()) {
					arraygoodsshopitem.clear();
					return false;
				}
			}
		}
		
		// Without throughOfIds, the page is appended in server order.
		if(!menuView_Info.throughOfIds) {
			if(goodsShoppingItemArray != null) {
				goodsShoppingItemArray.addAll(arrayGoodsshopItem_save);
			}
		} else {
			if (goodsShoppingItemArray != null) {				
				// Restores the order of mNidsArray: items are indexed by id, then added in the
				// order the ids were requested. Ids the server did not return are skipped.
				// Returned items with a null or unrequested id are dropped. A repeated id adds the
				// same item twice, and of two items sharing an id only the later one is kept.
				if (mNidsArray != null && !mNidsArray.isEmpty()) {
					if(mResultNidsMap == null) {
						mResultNidsMap = new HashMap<String, GoodsShoppingItem>();
					}
					mResultNidsMap.clear();
					
					String Idkey;
					
					int size = arrayGoodsshopItem_save.size();
					
					int index;
					for (index = 0; index< size; index++) {
						GoodsShoppingItem goodsShoppingItem = arrayGoodsshopItem_save.get(index);
						if (goodsShoppingItem != null) {		
							Idkey = goodsShoppingItem.getItemId();
							if(Idkey != null) {
								mResultNidsMap.put(Idkey, goodsShoppingItem);
							}						
						}
					}

					String IdString;
					Long idL;
					int nidsArraysize = mNidsArray.size();
					for(index = 0; index < nidsArraysize; index++) {
						IdString = null;
						idL = mNidsArray.get(index);
						if(idL != null) {
							IdString = String.valueOf(idL);
						}					
						if(IdString != null) {
							GoodsShoppingItem  goodsShoppingItem = null;
							if(mResultNidsMap.containsKey(IdString)) {
								goodsShoppingItem = mResultNidsMap.get(IdString);
							}						
							if(goodsShoppingItem != null) {
								goodsShoppingItemArray.add(goodsShoppingItem);
							}
						}
					}	
					
					mResultNidsMap.clear();
				} else {
					// With no saved id page, the items are appended in server order.
					goodsShoppingItemArray.addAll(arrayGoodsshopItem_save);
				}
			}
		}
		
		arraygoodsshopitem.clear();

		AppDebug.i(TAG, "onHandleRequestResult  --->  goodsShoppingItemArray size = " + goodsShoppingItemArray.size());
		// Advanced only on the success path, so the next request asks for the following page.
		menuView_Info.CurReqPageCount += 1;

		return true;
	}
	
	/**
	 * Works like the id branch of onHandleRequestResult, but takes its order from the string ids
	 * in menuView_Info.itemIds. It applies no cap, no trimming and no page counting, and it does
	 * not clear the request list. resultsCounts and tejiaType appear only in the log. Always
	 * returns true, even when nothing was added.
	 */
	public boolean onHandleResultOfIds(GoodListFocuseUnit.MenuView_Info menuView_Info, List<GoodsShoppingItem> goodsItemRequestarray,
			ArrayList<GoodsShoppingItem> goodsItemAddArray, int resultsCounts, int tejiaType) { 
		AppDebug.i(TAG, "onHandleResultOfIds  --->  goodsShoppingItemArray resultsCounts = " + resultsCounts + "; tejiaType = " + tejiaType + "; menuView_Info.NeedMaxResults = " + menuView_Info.NeedMaxResults);
		List<GoodsShoppingItem> goodsItemRequestarray_save  = goodsItemRequestarray;
		
		List<String> nidOriginal = menuView_Info.itemIds;
		
		AppDebug.i(TAG, "onHandleResultOfIds  --->  nidOriginal = " + nidOriginal + "; goodsItemRequestarray_save = " + goodsItemRequestarray_save);
		
		// A null request list or a null or empty itemIds adds nothing and leaves goodsItemAddArray
		// unchanged.
		if (goodsItemRequestarray_save != null && nidOriginal != null 
				&& !nidOriginal.isEmpty()) {
			if(mResultNidsMap == null) {
				mResultNidsMap = new HashMap<String, GoodsShoppingItem>();
			}
			mResultNidsMap.clear();

			String Idkey;

			int size = goodsItemRequestarray_save.size();

			int index;
			for (index = 0; index< size; index++) {
				GoodsShoppingItem goodsItem = goodsItemRequestarray_save.get(index);
				if (goodsItem != null) {		
					Idkey = goodsItem.getItemId();
					if(Idkey != null) {
						mResultNidsMap.put(Idkey, goodsItem);
					}						
				}
			}

			String IdString;
			int nidsArraysize = nidOriginal.size();
			for(index = 0; index < nidsArraysize; index++) {
				IdString = nidOriginal.get(index);					
				if(IdString != null) {
					GoodsShoppingItem  goodsItem = null;
					if(mResultNidsMap.containsKey(IdString)) {
						goodsItem = mResultNidsMap.get(IdString);
					}						
					if(goodsItem != null) {
						goodsItemAddArray.add(goodsItem);
					}
				}
			}	

			mResultNidsMap.clear();
		}

		AppDebug.i(TAG, "onHandleResultOfIds  --->  goodsItemAddArray size = " + goodsItemAddArray.size());
		
		return true;
	}
	
	/**
	 * Hides the wait dialog and drops the id state, leaving mNidsArray and mResultNidsMap null and
	 * the position at -1. Both reordering methods recreate the map when it is null, and
	 * onHandleRequestResult falls back to server order when mNidsArray is null.
	 */
	public void onClearDataAndDestroy() {
		setProgressBarShow(false);
		
		if (mNidsArray!=null) {
			mNidsArray.clear();
			mNidsArray = null;
		}
		
		if (mResultNidsMap!=null) {
			mResultNidsMap.clear();
			mResultNidsMap = null;
		}

		mIdsArrayPosition = -1;
	}
}
