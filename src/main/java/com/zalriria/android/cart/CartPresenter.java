/*
 * Connects the cart screen to its data. The constructor creates one DataManager bound to this
 * presenter, and cart queries, paging, selection, deletion, SKU and quantity updates and
 * filter-tab choices are all passed to it. Most read accessors return null or false when the
 * manager is absent. Coupon, style-config, empty-cart recommendation, QR and requestTaoKe calls go
 * directly to the TVANet singleton, each naming an mtop API at version 1.0 and passing results to
 * the caller's ANetCallback. The presenter also holds screen state: the style bean that feeds
 * getTabData, the current promotion dialog, an extra string and the key of the component being
 * edited.
 */
package com.zalriria.android.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.bean.CartStyleBean;
import com.zalriria.android.cart.data.bean.CustomTag;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.dialog.PromotionDetailDialog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartPresenter {
   public static boolean mock;
   private final Activity mContext;
   private final DataManager mDataManager;
   /**
    * Refers to the dialog most recently created by showPromotionDetailDialog; each new dialog
    * replaces it, and it is not cleared after dismissal.
    */
   private PromotionDetailDialog mPromotionDetailDialog;
   private String garvotraExtra;
   private CartStyleBean cartStyleBean;
   /**
    * Key of the component under edit; recordEditComponentKey sets it and clearEditComponentKey
    * resets it to null.
    */
   private String editComponentKey;
   public static final String TMALL_MARKET_CART_FROM = "tsm_native_taobao";
   public static final String DEFAULT_CART_FROM = "taobao_client";

   public CartPresenter(Activity context) {
      this.mContext = context;
      // DataManager takes this presenter, so it can only be built here; createDataManager always
      // returns a new instance, so the field is non-null after construction.
      this.mDataManager = this.createDataManager();
   }

   public void initData(IRequestCallback callback) {
      // The initial load is a first-page query with clear set to true.
      this.queryCartPage(true, callback);
   }

   public Activity getContext() {
      return this.mContext;
   }

   public UltronDataContext getDataContext() {
      return this.mDataManager == null ? null : this.mDataManager.getDataContext();
   }

   public DataManager getDataManager() {
      return this.mDataManager;
   }

   public String getGarvotraExtra() {
      return this.garvotraExtra;
   }

   public void setGarvotraExtra(String garvotraExtra) {
      this.garvotraExtra = garvotraExtra;
   }

   public void queryCartPage(boolean clear, IRequestCallback callback) {
      // Only the callback is passed to DataManager.queryBagRequest; the clear flag is not
      // consulted here.
      this.mDataManager.queryBagRequest(callback);
   }

   public void queryCartPage(boolean clear, Map<String, String> params, IRequestCallback callback) {
   }

   public void queryCartNextPage(IRequestCallback callback) {
      // When no further page exists the method returns without invoking the callback, so callers
      // must not wait for it in that case.
      if (!this.hasMore()) {
         return;
      }

      this.mDataManager.queryBagPageRequest(callback);
   }

   public boolean hasMore() {
      if (this.mDataManager == null) {
         return false;
      }
      return this.mDataManager.hasMore();
   }

   public List<Component> getShopBundleList() {
      return this.mDataManager == null ? null : this.mDataManager.getShopBundleList();
   }

   public Component getSubmitComponent() {
      return this.mDataManager == null ? null : this.mDataManager.getSubmitComponent();
   }

   public void selectItem(Component component, IEvent event, boolean selected, IRequestCallback callback) {
      // With no data manager the selection is dropped and the callback is never invoked.
      if (this.mDataManager != null) {
         this.mDataManager.selectItem(component, event, selected, callback);
      }

   }

   public void deleteItem(Component component, IEvent event, IRequestCallback callback) {
      this.mDataManager.deleteItem(component, event, callback);
   }

   public void updateSkuAndQuantity(Component component, String sku, int qty, boolean updateQty, IRequestCallback callback) {
      // DataManager.updateItem receives sku and qty; updateQty is not passed on.
      this.mDataManager.updateItem(component, sku, qty, callback);
   }

   public List<JSONObject> getFilterTabs() {
      return this.mDataManager == null ? null : this.mDataManager.getFilterTabs();
   }

   private DataManager createDataManager() {
      return new DataManager(this);
   }

   public void setFilterTab(JSONObject tabItem) {
      // A null tab clears the current filter. Otherwise the tab's "filterItem" string is used,
      // which is null when that key is missing, giving the same cleared result.
      if (tabItem == null) {
         if (this.mDataManager != null) {
            this.mDataManager.setCurrentTabFilterItem(null);
         }

      } else {
         String filterItem = tabItem.getString("filterItem");
         if (this.mDataManager != null) {
            this.mDataManager.setCurrentTabFilterItem(filterItem);
         }

      }
   }

   public void setFilterTab(String tab) {
      if (this.mDataManager != null) {
         this.mDataManager.setCurrentTabFilterItem(tab);
      }

   }

   public void queryCartCoupon(String sellerId, ANetCallback callback) {
      Map<String, Serializable> params = new HashMap();
      params.put("sellerId", sellerId);
      TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.carts.shopcoupon.query", "1.0", params)).needLoading(true).setNetCallback(callback));
   }

   public void queryCartStyle(ANetCallback callback) {
      // Both values come from the "cartStyle" local store, defaulting to "" and -1 when nothing
      // was saved.
      String asr2 = LocalDataUtil.get("cartStyle").getString("prevId", "");
      long t2 = LocalDataUtil.get("cartStyle").getLong("prevUptime", -1L);
      Map<String, Serializable> asr = null;
      // The "asr" parameter is sent only when a previous id is stored, formatted as id:uptime. For
      // example, id "abc" with uptime 1700 gives "abc:1700", and a missing uptime gives "abc:-1".
      // Otherwise params stays null.
      if (!TextUtils.isEmpty(asr2)) {
         asr = new HashMap();
         asr.put("asr", String.format("%s:%d", asr2, t2));
      }
      TVANet.getInstance().request(TVANet.getRequest()
              .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.carts.config.query", "1.0", asr))
              .needLoading(false)
              .setNetCallback(callback));
   }

   public JSONObject getFeature() {
      return null;
   }

   public CartStyleBean getCartStyleBean() {
      return cartStyleBean;
   }

   public void setCartStyleBean(CartStyleBean cartStyleBean) {
      this.cartStyleBean = cartStyleBean;
   }

   public List<CustomTag> getTabData() {
      // The list always starts with a fixed tag that has no tagCode, followed by the style bean's
      // custom tags and then the DataManager filter tabs.
      List<CustomTag> result = new ArrayList<>();
      CustomTag customTag1 = new CustomTag();
      customTag1.tagName = "全部";
      result.add(customTag1);

      if (cartStyleBean != null && cartStyleBean.customTags != null) {
         result.addAll(cartStyleBean.customTags);
      }
      List<JSONObject> tabs = getFilterTabs();
      // Null filter tabs are treated as an empty list, so the result still has at least the fixed
      // first tag.
      List<JSONObject> objectList = tabs == null ? new ArrayList<>(): tabs;
      for (JSONObject o : objectList) {
         CustomTag customTag = new CustomTag();
         customTag.tagName = o.getString("title");
         // The tag code is the same "filterItem" string that setFilterTab(JSONObject) passes to
         // the data manager.
         customTag.tagCode = o.getString("filterItem");
         result.add(customTag);
      }
      return result;
   }

   public boolean haveNextData() {
      return false;
   }

   public void queryEmptyPage(String recId, ANetCallback callback) {
      Map<String, Serializable> params = new HashMap();
      params.put("recId", recId);
      TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.carts.guessyoulike.query", "1.0", params)).needLoading(true).setNetCallback(callback));
   }

   public void dismissPromotionDialog() {
      if (this.mPromotionDetailDialog != null) {
         try {
            // The listener set in showPromotionDetailDialog is detached before this explicit
            // dismissal; any failure while dismissing is printed and ignored.
            this.mPromotionDetailDialog.setOnDismissListener(null);
            this.mPromotionDetailDialog.dismiss();
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   public void showPromotionDetailDialog(String promotionKey, DialogInterface.OnDismissListener listener) {
      if (this.mPromotionDetailDialog != null) {
         try {
            // The previous dialog is dismissed before a new one is built, and any exception from
            // it is discarded.
            this.mPromotionDetailDialog.dismiss();
         } catch (Throwable ignored) {
         }
      }
      // The promotion component is looked up by key in the data context's component map. When the
      // key is absent, no dialog is shown, but the old dialog has already been dismissed and the
      // field still refers to it.
      Component promotionComp = this.getDataContext().getComponentMap().get(promotionKey);
      if (promotionComp != null) {
         this.mPromotionDetailDialog = new PromotionDetailDialog(this.getContext());
         this.mPromotionDetailDialog.setData(this, promotionComp);
         this.mPromotionDetailDialog.setOnDismissListener(listener);
         this.mPromotionDetailDialog.show(true);
      }
   }

   public void recordEditComponentKey(String itemKey) {
      this.editComponentKey = itemKey;
   }

   public void clearEditComponentKey() {
      this.editComponentKey = null;
   }

   public String getEditComponentKey() {
      return this.editComponentKey;
   }

   public void requestTaoKe(String login, String name, String tid, String sourceType, String sellerId, String bizSource, String referer, String action) {
      Map<String, Serializable> params = new HashMap();
      params.put("login", login);
      params.put("name", name);
      params.put("tid", tid);
      params.put("source_type", sourceType);
      params.put("sellerId", sellerId);
      // login, name, tid, source_type and sellerId are always put, even when null; the three
      // trailing values are added only when non-null.
      if (bizSource != null) {
         params.put("bizSource", bizSource);
      }

      if (referer != null) {
         params.put("referer", referer);
      }

      if (action != null) {
         params.put("action", action);
      }

      // Fire-and-forget: the response is ignored
      TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.taokeservice.info", "1.0", params)).needLoading(false).setNetCallback(new ANetCallback() {
         public void onResult(AResponse aResponse) {
         }
      }));
   }

   public void genDetailQR(Map<String, Serializable> params, ANetCallback callback) {
      TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.carts.gendetailqr", "1.0", params)).needLoading(false).setNetCallback(callback));
   }

   public String getCartFrom() {
      // Returns the same string as DEFAULT_CART_FROM.
      return "taobao_client";
   }

   public interface UIRefreshController {
      void updateUIByDelete();

      void updateUI();
   }
}
