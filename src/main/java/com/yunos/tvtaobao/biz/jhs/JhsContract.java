/*
 * Declares the contract between a view and a model for a goods listing split into categories and
 * floors. Model methods fetch data asynchronously and report through RequestListener callbacks.
 * View methods take the results, such as a category's goods or whether to show the no-more-data
 * state.
 */
package com.yunos.tvtaobao.biz.jhs;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.base.IView;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsNormalGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsSuperChoiceGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;

import java.util.List;

public interface JhsContract {
	// For View
	interface View extends IView {
		public void changeFloor();
		
		public void setContainer(int catId,List<JhsGoodsBean> goods);
		
		public void showNoMoreData(boolean showorhide);
		
		public void getContainerDataForFloor(int cartId,String floorInfo,boolean isSuperChoice);
		
	}
	
	// For Model
	interface Model extends IModel {
		/**
		 * Both list methods page with page and rows and deliver the parsed bean through the
		 * listener instead of returning it.
		 */
		public void getJhsSuperChoiceList(int catId,int page, int rows, boolean isSuperChoice, RequestListener<JhsSuperChoiceGoodsBean> requestListener);
		
		public void getJhsNormalList(int catId,int page, int rows, boolean isSuperChoice, RequestListener<JhsNormalGoodsBean> requestListener);
		
		public void getRebate(String goods,List<String> extParams,String selectedTabId,RequestListener<List<RebateBo>> requestListener);
		
		public void getFloor(RequestListener<JhsSuperChoiceGoodsBean> requestListener);
	}
}
