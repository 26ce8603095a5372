/*
 * Drives a half-screen commerce overlay as a single shared instance. It picks horizontal or
 * vertical page views from the current ContentConfig, fills each page's argument Bundle and pushes
 * it onto a ContentWrapper. It also sends add-to-cart and item-detail requests whose callbacks
 * switch pages, show toasts or messages, or close the overlay. getInstance re-binds the instance
 * to the wrapper for the given Context, so it must run before any other call, and onDestroyWrapper
 * drops that wrapper. typeAddBagOrBuy, isMicroDetailAddBag and lastGoodDetailId are shared state:
 * entry points set them and later network callbacks read them to pick a destination or reject a
 * repeated request.
 */
package com.zalriria.android.tvdetail_half;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.bean.ADVBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.content.IDestroyWrapper;
import com.zalriria.android.tvcommon.content.LaunchMode;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.request.RequestAddBagExparamsHelper;
import com.zalriria.android.tvcommon.util.TaoKeAnalysisUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ZTCUtils;
import com.zalriria.android.tvcommon.widget.MToast;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail_half.ui.horizontal.ADVContentView;
import com.zalriria.android.tvdetail_half.ui.horizontal.ApplyCouponContentView;
import com.zalriria.android.tvdetail_half.ui.horizontal.DetailContentView;
import com.zalriria.android.tvdetail_half.ui.horizontal.DetailErrorContentView;
import com.zalriria.android.tvdetail_half.ui.horizontal.HLoginContentView;
import com.zalriria.android.tvdetail_half.ui.horizontal.SkuContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VADV2ContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VApplyCouponContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VDetailContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VDetailErrorContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VGoodCardContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VLoginContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VLogoutContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VNewDetailContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VNewSkuContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VSkuContentView;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvtrade_half.mapper.TradeHalfContentMapper;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements IDestroyWrapper so the ContentWrapper it registers with can tell it to drop its
 * wrapper reference.
 */
public class DetailHalfWrapper implements IDestroyWrapper {
     private static final String TAG = DetailHalfWrapper.class.getSimpleName();

     /**
      * Values 55 to 59 are stored in typeAddBagOrBuy and passed to pages under "mIsBuyOrAddToBag"
      * or "mType". Within this class, only TYPE_LIST_ADD_BAG changes where an add-bag result
      * navigates.
      */
     public static final int TYPE_SKU_ADD_BAG = 55; //sku添加购物车
     public static final int TYPE_SKU_BUY = 56; //sku购买
     public static final int TYPE_LIST_ADD_BAG = 57; //list pojo，卡片页快速添加购物车
     public static final int TYPE_INTO_COUPON = 58; //进入领券页面添加购物车
     public static final int TYPE_DETAIL_ADD_BAG = 59; //添加购物车

     /**
      * Holds the type given by the last showAuthTaoBaoPage or showSkuDialog call, or set by
      * useDefaultSkuAddBag. Because the instance is shared, the value outlives that call and is
      * read when an add-bag callback returns.
      */
     private int typeAddBagOrBuy;

     /**
      * Becomes null after onDestroyWrapper. Most methods here dereference it directly, so they
      * rely on getInstance having bound a live wrapper.
      */
     private ContentWrapper contentWrapper;


     /**
      * Item id of the detail or one-key add-bag request in flight. A second request for the same
      * id is rejected until a callback resets this to "" (detail paths) or null
      * (businessOneKeyAddBag). The field is shared, so a pending detail request for an item also
      * blocks a one-key add-bag of that item, and the reverse.
      */
     private String lastGoodDetailId;
     /**
      * Set to -1 whenever a detail cannot be shown: a null GoodItem or a failed old-endpoint
      * request.
      */
     private int intoDetailFormListPosition; // 从列表的第几个item进入详情页
     /**
      * True makes the businessAddBag callbacks close the overlay instead of navigating. It also
      * makes a failed detail parse in getGoodsDetailData close the overlay. It is set by
      * businessAddBagExt (true), the four-argument businessAddBag (false) and businessOneKeyAddBag
      * (its argument).
      */
     private boolean isMicroDetailAddBag = false; //是否是微详情的添加购物车

     /**
      * Runs on every getInstance call. It binds the wrapper that ContentWrapperManager keeps for
      * this Context and registers under the class's simple name, so destroying that wrapper calls
      * onDestroyWrapper.
      */
     public void init(Context context) {
          this.contentWrapper = ContentWrapperManager.getInstance().getContentWrapper(context);
          this.contentWrapper.addDestroyWrapper(this.getClass().getSimpleName(), this);
     }

     private DetailHalfWrapper() {
     }

     /**
      * Returns the one Holder instance, created when Holder is first touched; JVM class
      * initialisation makes that creation thread-safe. Re-running init means the instance always
      * follows the Context of the latest caller.
      */
     public static DetailHalfWrapper getInstance(Context context) {
          Holder.instance.init(context);
          return Holder.instance;
     }

     /**
      * Initialisation-on-demand holder: the instance is built on the first getInstance call, not
      * when the outer class loads.
      */
     public static final class Holder {
          private static final DetailHalfWrapper instance = new DetailHalfWrapper();
     }

     @Override
     public void onDestroyWrapper() {
          // After this, getContext is the only accessor in the class that tolerates the missing
          // wrapper and returns null.
          contentWrapper = null;
     }

     public View getRootView() {
          return this.contentWrapper.getRootView();
     }

     public Context getContext() {
          // Callbacks use this null-safe result to choose between a toast, which needs an
          // Activity, and a wrapper message.
          return this.contentWrapper == null ? null : this.contentWrapper.getContext();
     }

     public ContentConfig getContentConfig() {
          return this.contentWrapper.getContentConfig();
     }

     public Handler getMainHandler(){
          return this.contentWrapper.getHandler();
     }

     public void dispatchBackPress(boolean withAnim){
          this.contentWrapper.dispatchBackPress(withAnim);
     }

     public int getTypeAddBagOrBuy() {
          return typeAddBagOrBuy;
     }

     public int getIntoDetailFormListPosition() {
          return intoDetailFormListPosition;
     }

     public void setIntoDetailFormListPosition(int intoDetailFormListPosition) {
          this.intoDetailFormListPosition = intoDetailFormListPosition;
     }
     
     
     /*****************************************************************
      *  Wrapper Api： 消失，弹提示，弹协议框，弹登出框，弹重定向框
      *****************************************************************/
     
     public void disappear(boolean withAnim){
          this.contentWrapper.disappear(withAnim);
     }

     public void showMessage(int iconResId, CharSequence title, CharSequence content){
          this.contentWrapper.showMessage(iconResId, title, content);
     }

     public void showAgreementDialog(){
          AgreementContentView contentView = AgreementContentView.newInstance(contentWrapper.getContext());
          this.contentWrapper.switchToShow(contentView, true);
     }

     public void showLogoutDialog(){
          VLogoutContentView contentView = new VLogoutContentView(contentWrapper.getContext());
          this.contentWrapper.switchToShow(contentView, false);
     }

     public void showReDirectDialog(String itemId, ResolveResult resultType){
          // Delegates to whatever TradeHalfContentMapper OceanMapper returns. It does nothing when
          // no mapper is registered or there is no Context. resultType is passed as its enum
          // constant name, so it must not be null.
          TradeHalfContentMapper contentMapper = (TradeHalfContentMapper) OceanMapper.get().getMapper(TradeHalfContentMapper.class);
          if(contentMapper != null && getContext()!= null){
               contentMapper.showReDirectDialog(getContext(), itemId, resultType.name());
          }
     }

     /**********************************************************
      *  拉起小窗口动作 ：　微详情，电商列表
      *********************************************************/
     /**
      * 展示电商列表
      *
      * @param advBean
      */
     public void showGoodsList(ADVBean advBean, String bizcode) {
          // Shows the list only when no page is open, so an existing page is never replaced by
          // this call.
          if(contentWrapper.getCurrentContentView() != null){
               return;
          }
          if (advBean == null || advBean.isEmpty()) {
               return;
          }

          if(contentWrapper.isDisappear()){
               return;
          }

          // Header items get an exposure event on every call; the goods list itself is reported
          // only when the multi-item page is shown.
          TvDetailHalfUT.utGameExpose(advBean.getHeaderList());

          List<GoodItem> goodItemList = advBean.getTotalList(false);
          // One item skips the list and goes straight to its detail. For example, getTotalList
          // returning [A] calls showNewGoodsDetailPage(A, false, bizcode), which falls back to the
          // older detail flow on horizontal layouts. Two or more items open the list page with
          // LaunchMode.STANDARD.
          if(goodItemList.size() == 1){
               showNewGoodsDetailPage(goodItemList.get(0), false, bizcode);
          }else {
               BaseADVContentView contentView = getADGoodsPage();
               // bizcode reaches the list page only when non-empty; otherwise setArguments is
               // never called on that view.
               if(!TextUtils.isEmpty(bizcode)){
                    Bundle bundle = new Bundle();
                    bundle.putString("bizcode", bizcode);
                    contentView.setArguments(bundle);
               }
               contentView.setAdvBean(advBean);
               this.contentWrapper.switchToShow(contentView, LaunchMode.STANDARD, true);
               TvDetailHalfUT.utGameExpose(goodItemList);
          }

          // Runs for both branches, but is skipped once the wrapper has been destroyed.
          if(getContext() != null) {
               TvDetailHalfUT.uploadGoodsData(getContext(), goodItemList);
          }
     }

     /**
      * 短视频快捷购买页面.
      */
     public void showShortVideoGoodsCard(final TBOpenDetailResult item, final String key_eurl, final String desktopType, final boolean isOnlyShow, final boolean isBtnFocusable) {
          // Posted to the wrapper's main-thread Handler so it may be called from any thread.
          // isDisappear is therefore checked when the Runnable runs, not when it is posted.
          getMainHandler().post(new Runnable() {
               @Override
               public void run() {
                    if(contentWrapper.isDisappear()){
                         return;
                    }
                    // Clears any pages already shown so the goods card is opened on its own.
                    if (contentWrapper.getContentViewManager() != null) {
                         contentWrapper.getContentViewManager().disappear();
                    }
                    ContentView contentView = getGoodsCardPage();
                    // The card page reads these keys: "detail" holds the serialized result and
                    // "key_item_link" the link passed as key_eurl.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", item);
                    bundle.putString("key_item_link", key_eurl);
                    bundle.putBoolean("isOnlyShow", isOnlyShow);
                    bundle.putBoolean("isBtnFocusable", isBtnFocusable);
                    bundle.putString("desktopType", desktopType);
                    contentView.setArguments(bundle);
                    contentWrapper.switchToShow(contentView, true);
               }
          });

     }

     public void setOnlyShowStyle(boolean flag) {
          // Does nothing unless the goods card is the current page.
          ContentView contentView = contentWrapper.getCurrentContentView();
          if(contentView instanceof VGoodCardContentView){
               ((VGoodCardContentView) contentView).setOnlyShowStyle(flag);
          }
     }

     public void showShortVideoGoodsCardToDetailPage() {
          // 判断当前页面是否是 VGoodCardContentView
          ContentView contentView = contentWrapper.getCurrentContentView();
          if(contentView instanceof VGoodCardContentView){
               ((VGoodCardContentView) contentView).showGoodsDetailView();
          }
     }


     /**************************************************************
      * 动作业务： 加车业务， 领券业务， 详情数据预请求， 数据上报
     ***************************************************************/
     // 根据布局方向设置 MToast 的显示方向
     private MToast getMToast() {
          // Builds a new toast on each call. It takes its side from isVerticalGravityRight only
          // when a ContentConfig exists, so toasts follow the overlay's layout side.
          MToast toast = new MToast(getContext());
          ContentConfig contentConfig = getContentConfig();
          if(contentConfig!= null){
               toast.setShowDirection(contentConfig.isVerticalGravityRight());
          }
          return toast;
     }



     /**
      * 业务加车接口
      */
     public void businessAddBag(String itemId, int quantity, String skuId, String exparams) {
          // Clears the micro-detail flag so the result navigates rather than closing. Passing
          // isOneKeyAddBag as false leaves the destination to typeAddBagOrBuy.
          isMicroDetailAddBag = false;
          businessAddBag(itemId, quantity, skuId, exparams, false);
     }

     /**
      * One-key add of a single unit through TVANet. It returns early for an empty id or one equal
      * to lastGoodDetailId, so repeated presses while the request is pending send nothing.
      */
     public void businessOneKeyAddBag(final String itemId, String skuId, boolean isMicroDetailAddBag) {
          if (TextUtils.isEmpty(itemId) || itemId.equals(lastGoodDetailId)) {
               return;
          }

          // Checked before lastGoodDetailId is set, so a missing delegate returns without leaving
          // the duplicate check armed.
          if (SdkDelegateConfig.getRequestDelegate() == null) {
               return;
          }
          // This method's own callback never reads the flag, but later callbacks such as
          // getGoodsDetailData's failure path do.
          this.isMicroDetailAddBag = isMicroDetailAddBag;
          lastGoodDetailId = itemId;

          TVANet.Request request = TVANet.getRequest();
          // Network-layer loading is off because the wrapper's loading view is shown just before
          // sending and hidden in the callback.
          request.setNeedLoading(false);
          request.setNeedLogin(true);

          Map<String, Serializable> hashDataMap = new HashMap<>();
          hashDataMap.put("itemId", itemId);
          hashDataMap.put("quantity", "1");
          // skuId is sent only when non-empty, so items without SKUs omit the key.
          if (!TextUtils.isEmpty(skuId)) {
               hashDataMap.put("skuId", skuId);
          }
          hashDataMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");

          ARequestParams params = new ARequestParams("mtop.trade.addBag", "3.0", hashDataMap);
          params.addFlagMap("ttid", "600000@taobao_android_10.25.10");
          request.setParams(params);
          request.setNetCallback(new ANetCallback<String>() {

               @Override
               public void onResult(AResponse<String> response) {
                    // A non-null body is treated as success; anything else goes to the error-code
                    // branches.
                    String string = response.getData();
                    // Cleared before anything else so that any outcome, including failure, allows
                    // the same item to be retried.
                    lastGoodDetailId = null;
                    TvBuyLog.v(TAG, " string = " + string);

                    // The wrapper may have been destroyed while the request was pending, so every
                    // use of it in this callback is null-checked.
                    if (contentWrapper != null) {
                         contentWrapper.hideLoading();
                    }
                    if (string != null) {
                         try {
                              // A toast needs an Activity context; any other context gets a
                              // wrapper message instead.
                              if (getContext() != null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRightSuccess();
                                   toast.show();
                              } else if (contentWrapper != null) {
                                   contentWrapper.showMessage(R.drawable.tvcommon_iv_check, "成功加入购物车", "");
                              }
                         } catch (Throwable e) {
                         }
                    } else {
                         // A login failure shows nothing here; the request was marked
                         // setNeedLogin(true).
                         if ("ANDROID_SYS_LOGIN_FAIL".equals(response.getErrorCode())) {

                         } else if(TextUtils.equals("CART_ITEM_IS_PRESELL", response.getErrorCode())){
                              if(getContext()!= null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRight("预售商品不支持加购\n请直接购买");
                                   toast.show();
                              }else {
                                   // Without an Activity, the toast window is raised to
                                   // TYPE_SYSTEM_ALERT so it can appear on its own. That window
                                   // type needs the SYSTEM_ALERT_WINDOW permission.
                                   MToast toast = getMToast();
                                   toast.setViewRight("预售商品不支持加购\n请直接购买");
                                   toast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                   toast.show();
                              }
                         }else {
                              if(getContext()!= null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRightFail();
                                   toast.show();
                              }else {
                                   MToast toast = getMToast();
                                   toast.setViewRight("宝贝未能加入购物车");
                                   toast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                   toast.show();
                              }
                         }
                    }
               }
          });
          // Loading is shown before sending, so the hideLoading call in the callback always has a
          // matching show.
          contentWrapper.showLoading(contentWrapper.getContentConfig().getLoadingWidth());
          TVANet.getInstance().request(request);
     }


     /**
      * 业务加车接口, 加车对话框自动关闭
      */
     public void businessAddBagExt(String itemId, int quantity, String skuId, String exParams, boolean addStorePop) {
          // With the flag true, both callbacks of the five-argument overload close the overlay and
          // return before the navigation check. addStorePop therefore changes nothing as long as
          // the flag is still true when the result arrives.
          isMicroDetailAddBag = true;
          businessAddBag(itemId, quantity, skuId, exParams, addStorePop);
     }


     /**
      * 业务加车接口
      */
     public void businessAddBag(final String itemId, int quantity, final String skuId, String exparams, final boolean isOneKeyAddBag) {
          // Add-bag through the request delegate. Unlike businessOneKeyAddBag, it has no
          // duplicate-id check and navigates after the result.
          if (SdkDelegateConfig.getRequestDelegate() == null) {
               return;
          }
          Map<String, Serializable> hashDataMap = new HashMap<>();
          hashDataMap.put("itemId", itemId);
          // quantity becomes a decimal string, for example 2 becomes "2". skuId is put even when
          // null.
          hashDataMap.put("quantity", quantity + "");
          hashDataMap.put("skuId", skuId);
          RequestAddBagExparamsHelper.addExparams(exparams, hashDataMap);
          // need_auth____ is added only on this path; the TVANet paths set setNeedLogin instead.
          hashDataMap.put("need_auth____", "true");
          hashDataMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");

          // mtopRequest takes a String-valued map, so each value is cast to String while copying.
          HashMap<String, String> valueParamMap = new HashMap<>();
          for (String key : hashDataMap.keySet()){
               valueParamMap.put(key, (String) hashDataMap.get(key));
          }

          // Loading is shown before the request; each callback hides it first.
          contentWrapper.showLoading(contentWrapper.getContentConfig().getLoadingWidth());
          SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.addBag", "3.0", valueParamMap,
                  true, new RequestDelegate.MtopRequestListener() {
                       @Override
                       public void onSuccess(int statusCode, String stringValue) {
                            String string = new String(stringValue);
                            TvBuyLog.v(TAG, " string = " + string);

                            contentWrapper.hideLoading();
                            try {
                                 if (getContext() != null && getContext() instanceof Activity) {
                                      MToast toast = getMToast();
                                      toast.setViewRightSuccess();
                                      toast.show();
                                 } else {
                                      MToast toast = getMToast();
                                      toast.setViewRightSuccess();
                                      toast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                      toast.show();
                                 }
                            } catch (Throwable e) {
                            }

                            // Micro-detail add-bag closes the overlay with animation and skips
                            // navigation.
                            if(isMicroDetailAddBag){
                                 contentWrapper.disappear(true);
                                 return;
                            }

                            // Either path may lead here. useDefaultSkuAddBag sets
                            // TYPE_LIST_ADD_BAG and passes true, so it takes the first branch. A
                            // SKU dialog opened with TYPE_SKU_ADD_BAG followed by the
                            // four-argument businessAddBag takes backToGoodDetailPage.
                            if ((getTypeAddBagOrBuy() == TYPE_LIST_ADD_BAG) || isOneKeyAddBag) {
                                 backToGoodListPage();
                            } else {
                                 backToGoodDetailPage();
                            }
                       }


                       @Override
                       public void onError(int statusCode, String errorCode, String errorMsg) {
                            TvBuyLog.e(TAG, " businessAddBag" + " ," + "errorCode = " + errorCode + "" + ",errorMsg = " + errorMsg);
                            contentWrapper.hideLoading();
                            // On login failure, no toast is shown and no navigation happens, so
                            // the current page stays.
                            if (!"ANDROID_SYS_LOGIN_FAIL".equals(errorCode)) {
                                 if(TextUtils.equals("CART_ITEM_IS_PRESELL", errorCode)){
                                      if(getContext()!= null && getContext() instanceof Activity) {
                                           MToast toast = getMToast();
                                           toast.setViewRight("预售商品不支持加购\n请直接购买");
                                           toast.show();
                                      }else {
                                           MToast toast = getMToast();
                                           toast.setViewRight("预售商品不支持加购\n请直接购买");
                                           toast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                           toast.show();
                                      }
                                 }else {
                                      if(getContext()!= null && getContext() instanceof Activity) {
                                           MToast toast = getMToast();
                                           toast.setViewRightFail();
                                           toast.show();
                                      }else {
                                           MToast toast = getMToast();
                                           toast.setViewRight("宝贝未能加入购物车");
                                           toast.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                           toast.show();
                                      }
                                 }

                                 // After the failure toast, navigation follows the same rules as
                                 // on success.
                                 if(isMicroDetailAddBag){
                                      contentWrapper.disappear(true);
                                      return;
                                 }

                                 if ((getTypeAddBagOrBuy() == TYPE_LIST_ADD_BAG) || isOneKeyAddBag) {
                                      backToGoodListPage();
                                 } else {
                                      backToGoodDetailPage();
                                 }

                            }
                       }
                  });
     }


     /**
      * 新的点击添加购物车,一键加入购物车，不关闭详情页面
      */
     public void newOneKeyAddBag(String itemId, String skuId, int quantity, String exparams,
                                 final View triggerView) {
          // Adds to the cart while leaving the current page in place. triggerView is made
          // clickable again on every exit: this early return, success, and every failure branch.
          if (SdkDelegateConfig.getRequestDelegate() == null) {
               triggerView.setClickable(true);
               return;
          }

          // Does not touch lastGoodDetailId, so repeated requests are not filtered here, and it
          // never changes pages or reads the shared flags.
          TVANet.Request request = TVANet.getRequest();
          request.setNeedLoading(false);
          request.setNeedLogin(true);

          Map<String, Serializable> hashDataMap = new HashMap<>();
          hashDataMap.put("itemId", itemId);
          hashDataMap.put("quantity", quantity + "");
          if (!TextUtils.isEmpty(skuId)) {
               hashDataMap.put("skuId", skuId);
          }
          hashDataMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
          // Extra parameters are merged after the fixed entries, unlike the delegate path, which
          // merges them before adding its auth keys.
          RequestAddBagExparamsHelper.addExparams(exparams, hashDataMap);

          ARequestParams params = new ARequestParams("mtop.trade.addBag", "3.0", hashDataMap);
          params.addFlagMap("ttid", "600000@taobao_android_10.25.10");
          request.setParams(params);
          request.setNetCallback(new ANetCallback<String>() {

               @Override
               public void onResult(AResponse<String> response) {
                    String string = response.getData();
                    TvBuyLog.v(TAG, " string = " + string);

                    if (contentWrapper != null) {
                         contentWrapper.hideLoading();
                    }
                    if (string != null) {
                         try {
                              if (getContext() != null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRightSuccess();
                                   toast.show();
                              } else if (contentWrapper != null) {
                                   contentWrapper.showMessage(R.drawable.tvcommon_iv_check, "成功加入购物车", "");
                              }
                         } catch (Throwable e) {
                         }

                         if (triggerView != null) {
                              triggerView.setClickable(true);
                         }
                    } else {
                         if ("ANDROID_SYS_LOGIN_FAIL".equals(response.getErrorCode())) {

                         } else if(TextUtils.equals("CART_ITEM_IS_PRESELL", response.getErrorCode())){
                              if(getContext()!= null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRight("预售商品不支持加购\n请直接购买");
                                   toast.show();
                              }else if(contentWrapper != null){
                                   contentWrapper.showMessage(R.drawable.tvcommon_iv_check, "预售商品不支持加购", "请直接购买");
                              }
                         }else {

                              if(getContext()!= null && getContext() instanceof Activity) {
                                   MToast toast = getMToast();
                                   toast.setViewRightFail();
                                   toast.show();
                              }else if(contentWrapper != null){
                                   contentWrapper.showMessage(R.drawable.tvcommon_iv_check, "宝贝未能加入购物车", "");
                              }

                         }
                         if (triggerView != null) {
                              triggerView.setClickable(true);
                         }
                    }
               }
          });
          contentWrapper.showLoading(contentWrapper.getContentConfig().getLoadingWidth());
          TVANet.getInstance().request(request);
     }


     /**
      * Shows the login page with the caller's Bundle. It leaves typeAddBagOrBuy unchanged and uses
      * the default launch mode.
      */
     public void showAuthTaoBaoPage(Bundle arguments) {
          ContentView contentView = getAuthTaoBaoPage();
          contentView.setArguments(arguments);
          this.contentWrapper.switchToShow(contentView, true);
          this.contentWrapper.hideLoading();
     }


     /**
      * 淘宝授权页面，登录
      *
      * @param bundle arguments
      */
     public void showAuthTaoBaoPage(Bundle bundle, int type) {
          // Records the type before showing the page. This is the only overload here that uses
          // LaunchMode.SINGLE_TASK.
          this.typeAddBagOrBuy = type;
          ContentView contentView = getAuthTaoBaoPage();
          contentView.setArguments(bundle);
          this.contentWrapper.switchToShow(contentView, LaunchMode.SINGLE_TASK, true);
          this.contentWrapper.hideLoading();
     }

     /**
      * 淘宝授权页面，登录
      *
      */
     public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type) {
          TvBuyLog.i(TAG, "" + TAG + "showAuthTaoBaoPage" + "  itemId = " + itemId
                  + " , quantity = " + quantity+ " , skuId = " + skuId + " , exParams = " + exParams + " , type = " + type);

          this.typeAddBagOrBuy = type;
          // The Bundle carries the pending add-bag parameters to the login page under these keys;
          // type is also stored in typeAddBagOrBuy for the later callback.
          Bundle bundle = new Bundle();
          bundle.putString("mItemId", itemId);
          bundle.putInt("mQuantity", quantity);
          bundle.putString("mSkuId", skuId);
          bundle.putString("mExParams", exParams);
          bundle.putInt("mType", type);
          ContentView contentView = getAuthTaoBaoPage();
          contentView.setArguments(bundle);
          this.contentWrapper.switchToShow(contentView, true);
          this.contentWrapper.hideLoading();
     }

     /**
      * 展示SKU对话框
      *
      * @param type  type 购买/添加到购物车
      * @param detail TBOpenDetailResult
      */
     public void showSkuDialog(int type, TBOpenDetailResult detail) {
          // Stores the type first so the add-bag callbacks can later choose list or detail
          // navigation. The older SKU page gets the full detail object under "detail".
          this.typeAddBagOrBuy = type;
          ContentView contentView = getSKUPage();

          // The SKU add-bag exposure event is sent only for the list quick-add type.
          if (type == TYPE_LIST_ADD_BAG) {
               TvDetailHalfUT.utSkuAddBagExpose();
          }

          Bundle mBundle = new Bundle();
          mBundle.putSerializable("detail", detail);
          mBundle.putInt("mIsBuyOrAddToBag", type);

          contentView.setArguments(mBundle);

          this.contentWrapper.switchToShow(contentView, true);
     }

     /**
      * 展示新的SKU对话框
      *
      * @param type 购买/添加到购物车
      * @param sku  sku信息
      *
      */
     public void showSkuDialog(int type, String sku) {
          // The newer SKU page gets the SKU data as a String under "sku", with the type under
          // "mIsBuyOrAddToBag".
          this.typeAddBagOrBuy = type;
          ContentView contentView = getNewSkuPage();
          if (type == TYPE_LIST_ADD_BAG) {
               TvDetailHalfUT.utSkuAddBagExpose();
          }
          Bundle bundle = new Bundle();
          bundle.putSerializable("sku", sku);
          bundle.putInt("mIsBuyOrAddToBag", type);
          contentView.setArguments(bundle);
          this.contentWrapper.switchToShow(contentView, true);
     }

     public void showSkuDialog(int type, String sku, String t) {
          this.typeAddBagOrBuy = type;
          ContentView contentView = getNewSkuPage();
          if (type == TYPE_LIST_ADD_BAG) {
               TvDetailHalfUT.utSkuAddBagExpose();
          }
          Bundle bundle = new Bundle();
          bundle.putSerializable("sku", sku);
          bundle.putInt("mIsBuyOrAddToBag", type);
          contentView.setArguments(bundle);
          this.contentWrapper.switchToShow(contentView, true);
     }



     /**
      * 展示详情失败页面
      *
      * @param item TBOpenDetailResult
      */
     public void showDetailErrorPage(TBOpenDetailResult item) {
          // The error page gets the failed detail under "detail" and opens with the default launch
          // mode. showEmptyItemError instead opens it empty with SINGLE_TASK.
          TvBuyLog.i(TAG, "showDetailErrorPage");
          ContentView contentView = getDetailErrorPage();
          Bundle mBundle = new Bundle();
          mBundle.putSerializable("detail", item);
          contentView.setArguments(mBundle);
          this.contentWrapper.switchToShow(contentView, true);
     }



     /**
      * 展示商品详情页面
      *
      * @param item TBOpenDetailResult
      */
     public void showGoodsDetailViewPage(final TBOpenDetailResult item, final Bundle savedInstanceState, final String eurl, final String bizcode) {
          // Posted to the main thread. The caller's savedInstanceState Bundle is reused and
          // written into, not copied. item must not be null, because getItem and getSeller are
          // called on it.
          getMainHandler().post(new Runnable() {
               @Override
               public void run() {
                    if(contentWrapper.isDisappear()){
                         return;
                    }
                    ContentView contentView = getDetailPage();
                    Bundle bundle = savedInstanceState;
                    if (bundle == null) {
                         bundle = new Bundle();
                    }
                    bundle.putString("key_eurl", eurl);
                    if (!TextUtils.isEmpty(bizcode)) {
                         bundle.putString("bizcode", bizcode);
                    }
                    bundle.putSerializable("detail", item);
                    contentView.setArguments(bundle);
                    contentWrapper.switchToShow(contentView, true);

                    // Item and seller analytics are refreshed from the parsed result after the
                    // page is shown; item or seller blocks that are missing are simply skipped.
                    if (item.getItem() != null) {
                         TvCommonUT.setItemInfo(item.getItem().getItemId(), item.getItem().getTitle());
                    }

                    if (item.getSeller() != null) {
                         TvCommonUT.setSellerInfo(item.getSeller().getUserId(), item.getSeller().getShopId());
                    }

                    TvDetailHalfUT.utDetailViewExpose();
               }
          });
     }


     /**
      * 展示商品详情页面
      *
      * @param item GoodItem
      */
     public void showGoodsDetailPage(final GoodItem item, boolean isFromZTC, String bizcode) {
          // A null item resets the list entry position to -1 and shows nothing.
          if(item == null){
               setIntoDetailFormListPosition(-1);
               return;
          }

          contentWrapper.showLoading(getContentConfig().getLoadingWidth());
          
          TvBuyLog.i(TAG, "show good detail" + "  -->  direct  " + item.toString());
          // A "ztc" item not already coming from that flow sends its eurl and triggers kmReflux;
          // otherwise eurl is sent as null. keyIskm still tracks whether the item has an eurl. For
          // example, type "ztc", eurl "e" and isFromZTC true sends eurl null (so
          // TkDelegate.setIsKm(false)) with keyIskm true.
          if ("ztc".equals(item.getType()) && !isFromZTC) {
               // 直通车商品：带上 eurl 请求详情并回流
               getGoodsDetailData(item.getTid(), item.getTitle(), item.getSellerId(), item.getShopId(), item.getEurl(), !TextUtils.isEmpty(item.getEurl()), bizcode);
               ZTCUtils.kmReflux(item.getTid(), item.getRedkey(), item.getTitle(), item.getPicUrl());
          } else {
               getGoodsDetailData(item.getTid(), item.getTitle(), item.getSellerId(), item.getShopId(), null, !TextUtils.isEmpty(item.getEurl()), bizcode);
          }
     }



     public void showNewGoodsDetailPage(final GoodItem item, boolean isFromZTC, String bizcode) {
          // Horizontal layouts always use the older detail flow; only vertical layouts use the
          // newer page request.
          if(contentWrapper.getContentConfig().isHorizontalLayout()){
               showGoodsDetailPage(item, isFromZTC, bizcode);
               return;
          }

          if(item == null){
               setIntoDetailFormListPosition(-1);
               return;
          }

          contentWrapper.showLoading(getContentConfig().getLoadingWidth());

          TvBuyLog.i(TAG, "show good detail" + "  -->  direct  " + item);
          // The same "ztc" rule as showGoodsDetailPage, but the request goes to
          // getNewGoodsDetailData.
          if ("ztc".equals(item.getType()) && !isFromZTC) {
               // 直通车商品：带上 eurl 请求详情并回流
               getNewGoodsDetailData(item.getTid(), item.getTitle(), item.getSellerId(), item.getShopId(), item.getEurl(), !TextUtils.isEmpty(item.getEurl()), bizcode);
               ZTCUtils.kmReflux(item.getTid(), item.getRedkey(), item.getTitle(), item.getPicUrl());
          } else {
               getNewGoodsDetailData(item.getTid(), item.getTitle(), item.getSellerId(), item.getShopId(), null, !TextUtils.isEmpty(item.getEurl()), bizcode);
          }
     }


     /*******************************************************
      * 新详情请求逻辑：
      *         1、展示loading;
      *         2、请求详情
      *              2.1 请求成功->切换详情页面
      *              2.2 请求失败->回退到旧详情接口
     ********************************************************/

     public void getNewGoodsDetailData(final String itemId, final String title, final String sellerId,
                                        final String shopId, final String key_eurl, final boolean keyIskm, final String bizcode) {
          // Convenience overload: sourceEnum, source and exParams are null, so the request uses
          // the default sourceEnum.
          getNewGoodsDetailData(itemId, title, sellerId, shopId, key_eurl, keyIskm, null, null, null, bizcode);
     }
     
     /**
      * 新的获取商品详情的请求
      *
      * @param itemId      商品id
      * @param title       标题
      * @param sellerId    sellerId
      * @param shopId      shopId
      * @param key_eurl    内容内容
      * @param keyIskm     内容类型 true 内容 false 普通
      */
     public void getNewGoodsDetailData(final String itemId, final String title, final String sellerId,
                                        final String shopId, final String key_eurl, final boolean keyIskm,
                                        final String sourceEnum, final String source, final String exParams, final String bizcode) {
          // An empty id, or a repeat of the pending id, shows a retry message and tells the UI
          // listener to dismiss with -1. Nothing is requested.
          if (TextUtils.isEmpty(itemId) || itemId.equals(lastGoodDetailId)) {
               contentWrapper.showMessage(0, "我走神了，请再试一次", "");
               if (contentWrapper.getOnUIStatusListener() != null) {
                    contentWrapper.getOnUIStatusListener().onDismiss(-1, false);
               }
               return;
          }

          // Horizontal layouts go to the older endpoint before lastGoodDetailId is set, so that
          // method's own duplicate check does not reject this id.
          if (contentWrapper.getContentConfig().isHorizontalLayout()) {
               getGoodsDetailData(itemId, title, sellerId, shopId, key_eurl, keyIskm, bizcode);
               return;
          }

          // The km flag is true only when an eurl is given.
          TkDelegate.setIsKm(!TextUtils.isEmpty(key_eurl));
          // Armed before sending; the callback clears it.
          this.lastGoodDetailId = itemId;

          TvCommonUT.setItemInfo(itemId, title);
          TvCommonUT.setSellerInfo(sellerId, shopId);

          contentWrapper.showLoading(contentWrapper.getContentConfig().getLoadingWidth());

          Map<String, Serializable> map = new HashMap<>();
          map.put("itemId", itemId);
          // An empty sourceEnum becomes "MINI_DETAIL".
          if(TextUtils.isEmpty(sourceEnum)) {
               map.put("sourceEnum", "MINI_DETAIL");
          }else {
               map.put("sourceEnum", sourceEnum);
          }
          if(!TextUtils.isEmpty(exParams)){
               map.put("exParams", exParams);
          }
          ARequestParams params = new ARequestParams("mtop.taobao.garvotra.hermes.detail.tangram.getPage", "2.0", map);
          TVANet.getInstance().request(TVANet.getRequest()
                  .setParams(params)
                  .setNetCallback(new ANetCallback<JSONObject>() {

               @Override
               public void onResult(AResponse<JSONObject> response) {
                    // Cleared first, even when the overlay has already gone, so a later request
                    // for the same item is not rejected.
                    lastGoodDetailId = "";
                    if (contentWrapper.isDisappear()) {
                         return;
                    }
                    JSONObject jsonObject = response.getData();
                    if (jsonObject != null) {
                         contentWrapper.hideLoading();
                         
                         Bundle bundle = new Bundle();
                         if(!TextUtils.isEmpty(sourceEnum)) {
                              bundle.putString("sourceEnum", sourceEnum);
                         }
                         if(!TextUtils.isEmpty(source)) {
                              bundle.putString("source", source);
                         }
                         if(!TextUtils.isEmpty(exParams)) {
                              bundle.putString("exParams", exParams);
                         }
                         // This Bundle becomes the page's arguments; showNewGoodsDetailViewPage
                         // adds key_eurl, bizcode and the JSON under "detail".
                         bundle.putBoolean("key_iskm", keyIskm);

                         showNewGoodsDetailViewPage(jsonObject, bundle, key_eurl, bizcode);
                    } else {
                         // "EMPTY_ITEM" shows the empty-item error page. Any other failure retries
                         // on the older detail endpoint, which shows and hides loading itself.
                         if("EMPTY_ITEM".equals(response.getErrorCode())){
                              contentWrapper.hideLoading();
                              showEmptyItemError();
                         }else {
                              // lastGoodDetailId must be clear here, as it already is from the
                              // reset above, or the fallback's duplicate check would reject the
                              // same itemId.
                              lastGoodDetailId = "";
                              getGoodsDetailData(itemId, title, sellerId, shopId, key_eurl, keyIskm, bizcode); //请求失败--新旧框架兼容
                         }
                    }
               }
          }));

          // Reported as soon as the request is sent, whatever its outcome.
          TaoKeAnalysisUtil.taoKeDetailAnalysis(getContext(), itemId);//淘客上报数据
     }


     /**
      * Runs on the main thread. Only a VNewDetailContentView is shown, and getNewDetailPage
      * returns that type only on vertical layouts. The JSON is passed to the page as its String
      * form.
      */
     public void showNewGoodsDetailViewPage(final JSONObject item, final Bundle savedInstanceState, final String eurl, final String bizcode) {
          getMainHandler().post(new Runnable() {
               @Override
               public void run() {
                    if(contentWrapper.isDisappear()){
                         return;
                    }
                    ContentView contentView = getNewDetailPage();
                    if(item == null){
                         return;
                    }
                    if(contentView instanceof VNewDetailContentView){
                         Bundle bundle = savedInstanceState;
                         if (bundle == null) {
                              bundle = new Bundle();
                         }
                         bundle.putString("key_eurl", eurl);
                         if (!TextUtils.isEmpty(bizcode)) {
                              bundle.putString("bizcode", bizcode);
                         }
                         bundle.putSerializable("detail", item.toString());
                         contentView.setArguments(bundle);
                         contentWrapper.switchToShow(contentView, true);

                         String title = null;
                         try {
                              // optJSONObject returns null for a missing key, so the next call
                              // throws inside the try and title stays null.
                              title = item.optJSONObject("componentsVOMap").optJSONObject("ItemInfoVO").optString("title");
                         }catch (Exception e){
                         }
                         // optString returns an empty string rather than null for a missing key,
                         // so an item without itemId reports an empty id.
                         if (item.optString("itemId") != null) {
                              TvCommonUT.setItemInfo(item.optString("itemId"), title);
                         }

                         if (item.optString("sellerId") != null) {
                              TvCommonUT.setSellerInfo(item.optString("sellerId"),item.optString("shopId"));
                         }

                         TvDetailHalfUT.utDetailViewExpose();
                    }
               }
          });
     }


     /**
      * 获取商品详情
      *
      * @param itemId     商品id
      * @param title      标题
      * @param sellerId   sellerId
      * @param shopId     shopId
      * @param eurl       内容内容
      * @param keyIskm    内容类型 true 内容 false 普通
      */
     public void getGoodsDetailData(final String itemId, final String title, final String sellerId, final String shopId, final String eurl, final boolean keyIskm, final String bizcode) {
          // Older detail request through the request delegate, with the same empty or duplicate id
          // check as the newer path.
          if (TextUtils.isEmpty(itemId) || itemId.equals(lastGoodDetailId)) {
               contentWrapper.showMessage(0, "我走神了，请再试一次", "");
               if (contentWrapper.getOnUIStatusListener() != null) {
                    contentWrapper.getOnUIStatusListener().onDismiss(-1, false);
               }
               return;
          }
          TkDelegate.setIsKm(!TextUtils.isEmpty(eurl));
          this.lastGoodDetailId = itemId;

          TvCommonUT.setItemInfo(itemId, title);
          TvCommonUT.setSellerInfo(sellerId, shopId);

          HashMap<String, String> valueParamMap = new HashMap<>();
          valueParamMap.put("itemId", itemId);
          valueParamMap.put("accessKey", "YOUR_ACCESS_KEY");
          contentWrapper.showLoading(contentWrapper.getContentConfig().getLoadingWidth());

          SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.alibaba.detail.open.getdetail", "1.0", valueParamMap,
                  false, new RequestDelegate.MtopRequestListener() {
                       @Override
                       public void onSuccess(int statusCode, String stringValue) {
                            // Cleared before the disappear check, so a late response still
                            // unblocks the item.
                            lastGoodDetailId = "";
                            if(contentWrapper.isDisappear()){
                                 return;
                            }

                            TvBuyLog.i(TAG, "good detail data : " + stringValue);
                            // A null parse result is treated as failure. The failure shows a toast
                            // or message, and also closes the overlay when the micro-detail flag
                            // is set.
                            TBOpenDetailResult item = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(stringValue);
                            contentWrapper.hideLoading();
                            if (item != null) {
                                 // Only key_iskm is put here; showGoodsDetailViewPage adds the
                                 // rest of the arguments.
                                 Bundle bundle = new Bundle();
                                 bundle.putBoolean("key_iskm", keyIskm);
                                 showGoodsDetailViewPage(item, bundle, eurl, bizcode);
                            } else {
                                 if(getContext()!= null && getContext() instanceof Activity) {
                                      try {
                                           MToast toast = getMToast();
                                           toast.setViewRightFail();
                                           toast.show();
                                      }catch (Throwable e){
                                      }

                                 }else {
                                      contentWrapper.showMessage(0, "我走神了，请再试一次", "");
                                      if (contentWrapper.getOnUIStatusListener() != null) {
                                           contentWrapper.getOnUIStatusListener().onDismiss(-1, false);
                                      }
                                 }
                                 if(isMicroDetailAddBag){
                                      contentWrapper.disappear(true);
                                 }
                            }
                       }

                       @Override
                       public void onError(int statusCode, String errorCode, String errorMsg) {
                            // Failure clears the duplicate check, resets the list position to -1,
                            // shows the retry message, notifies the dismiss listener and hides
                            // loading.
                            lastGoodDetailId = "";
                            setIntoDetailFormListPosition(-1);
                            Log.w(TAG, "_showGoodDetail  request onFailure : " + errorMsg);

                            contentWrapper.showMessage(0, "我走神了，请再试一次", "");
                            if (contentWrapper.getOnUIStatusListener() != null) {
                                 contentWrapper.getOnUIStatusListener().onDismiss(-1, false);
                            }
                            contentWrapper.hideLoading();
                       }
                  });

          // Reported when the request is sent, as in the newer path.
          TaoKeAnalysisUtil.taoKeDetailAnalysis(getContext(), itemId);//淘客上报数据
     }


     /**
      * 展示领券页面
      *
      * @param sellerId 商家id
      * @param bizcode  业务code
      */
     public void showCoupons(String sellerId, boolean type, String bizcode) {
          // The type parameter is passed straight through as switchToShow's boolean argument.
          ContentView contentView = getApplyCouponPage();
          Bundle bundle = new Bundle();
          bundle.putString("mSellerId", sellerId);
          bundle.putString("bizcode", bizcode);
          contentView.setArguments(bundle);
          this.contentWrapper.switchToShow(contentView, type);
     }


     public void showEmptyItemError(){
          // Opened with no arguments, using SINGLE_TASK and false.
          ContentView contentView = getDetailErrorPage();
          this.contentWrapper.switchToShow(contentView, LaunchMode.SINGLE_TASK, false);
     }



     /**
      * 快捷购买卡卷页面判断
      *
      * @return boolean
      */
     public boolean isShowShortVideoGoodsCard() {
          // True only while the goods card is the current page.
          return contentWrapper.getCurrentContentView() instanceof VGoodCardContentView;
     }

     /**********************************************
      *  加入购物车需要实现的动作
      *
      *******************************************/

     public void queryOutPreferentialId(final String itemId, final String sellerId, final String shopId, int quantity, String exparams)  {
          // Same query with a null bizCode.
          queryOutPreferentialId(itemId, sellerId, shopId, quantity, exparams, null);
     }


     /**
      * 查询商品是否有优惠
      *
      * @param itemId     itemId
      * @param sellerId   sellerId
      * @param shopId     shopId
      */
     public void queryOutPreferentialId(final String itemId, final String sellerId, final String shopId, int quantity, String exparams, String bizCode) {
          // Handled by the registered TradeHalfContentMapper. With no mapper or no Context,
          // nothing happens.
          TradeHalfContentMapper contentMapper = (TradeHalfContentMapper) OceanMapper.get().getMapper(TradeHalfContentMapper.class);
          if(contentMapper != null && getContext() != null){
               contentMapper.queryOutPreferentialId(getContext(), itemId, sellerId, shopId, quantity, exparams, bizCode);
          }
     }

     /**
      * sku默认确认
      */
     private void useDefaultSkuAddBag(TBOpenDetailResult mResultVo) {
          // Adds the item with its default SKU. A missing result or item shows a failure message.
          if (null == mResultVo || mResultVo.getItem() == null) {
               contentWrapper.showMessage(0, "抱歉，该宝贝未能加入购物车", "");
               return;
          }
          SkuEngine skuEngine = new SkuEngine(mResultVo);
          SkuEngine.SkuItem defaultSkuItem = skuEngine.getSkuId();
          // An item that has SKUs but no default is refused. In micro-detail mode the refusal is a
          // toast built without getMToast, so it has no direction; otherwise it is a wrapper
          // message. Items without SKUs continue with a null skuId.
          if (skuEngine.hasSku() && defaultSkuItem == null) {
               if(isMicroDetailAddBag) {
                    try {
                         MToast toast = new MToast(getContext());
                         toast.setViewRightFail();
                         toast.show();
                    }catch (Throwable e){
                    }
               }else {
                    contentWrapper.showMessage(0, "抱歉，该宝贝未能加入购物车", "");
               }
               return;
          }
          String skuId = defaultSkuItem == null ? null : defaultSkuItem.skuId;
          String itemId = mResultVo.getItem().getItemId();
          // Marks the flow as list quick-add. A logged-in user adds quantity 1 at once, with
          // isOneKeyAddBag true, so success goes to the list branch unless micro-detail mode
          // closes the overlay. Otherwise the login page carries the same parameters.
          this.typeAddBagOrBuy = TYPE_LIST_ADD_BAG;

          if(UserManager.isLogin()){
               businessAddBag(itemId, 1, skuId, null, true);
          }else {
               showAuthTaoBaoPage(itemId, 1, skuId, null, TYPE_LIST_ADD_BAG);
          }
     }



     /*********************************************
      *   内容模块跳转的动作
      *
      *********************************************/

     public void backToGoodListPage(){
     }


     // 加购对话框返回商品详情页面的方法
     public void backToGoodDetailPage() {
          //获取栈中页面是否有detail页面
          ContentView contentView = null;
          // Walks the page stack from top to bottom to find the nearest old or new detail view.
          // contentView is reset on each miss, so it ends null when none exists. For example, with
          // [list, detail, sku], index 2 misses and index 1 matches the detail.
          List<ContentView> contentViewList = contentWrapper.getContentViewManager().getContentViewList();
          if (contentViewList != null && contentViewList.size() > 0) {
               for (int i = contentViewList.size() - 1; i >= 0; i--) {
                    contentView = contentViewList.get(i);
                    if ((contentView instanceof BaseDetailContentView) || contentView instanceof VNewDetailContentView) {
                         break;
                    } else {
                         contentView = null;
                    }
               }
          }

          // With no detail page on the stack, a fresh layout-specific detail view is created.
          if (contentView == null) {
               contentView = getNewDetailPage();
          }

          this.contentWrapper.switchToShow(contentView, LaunchMode.SINGLE_TASK, true);
     }

     // 加购页面返回ｓｋｕ页面的方法
     public void backToGoodSkuPage() {
          //获取栈中页面是否有ｓｋｕ页面
          ContentView contentView = null;
          // Same top-down search as backToGoodDetailPage, matching old or new SKU views.
          List<ContentView> contentViewList = contentWrapper.getContentViewManager().getContentViewList();
          if (contentViewList != null && contentViewList.size() > 0) {
                    for (int i = contentViewList.size() - 1; i >= 0; i--) {
                    contentView = contentViewList.get(i);
                    if ((contentView instanceof BaseSkuContentView) || contentView instanceof VNewSkuContentView) {
                         break;
                    } else {
                         contentView = null;
                    }
               }
          }

          // With no SKU page on the stack, a new one is made by getNewSkuPage.
          if (contentView == null) {
               contentView = getNewSkuPage();
          }

          this.contentWrapper.switchToShow(contentView, LaunchMode.SINGLE_TASK, true);
     }

     /***********
      * 内容统一管理
      * 根据布局方向选择横屏或竖屏页面
      **************/

     public ContentView getNewSkuPage(){
          // Each factory below builds a new view on every call, chosen by isHorizontalLayout.
          // Horizontal layouts use SkuContentView for both the old and new SKU pages.
          return contentWrapper.getContentConfig().isHorizontalLayout() ? SkuContentView.newInstance(getContext()) : VNewSkuContentView.newInstance(getContext());
     }

     private ContentView getSKUPage() {
          return contentWrapper.getContentConfig().isHorizontalLayout() ? SkuContentView.newInstance(getContext()) : VSkuContentView.newInstance(getContext());
     }

     private ContentView getDetailPage() {
          return contentWrapper.getContentConfig().isHorizontalLayout() ? DetailContentView.newInstance(getContext()) : VDetailContentView.newInstance(getContext());
     }

     private ContentView getNewDetailPage() {
          // Horizontal layouts share DetailContentView for both the old and new detail pages,
          // which is why showNewGoodsDetailViewPage shows nothing there.
          return contentWrapper.getContentConfig().isHorizontalLayout() ? DetailContentView.newInstance(getContext()) : VNewDetailContentView.newInstance(getContext());
     }

     private ContentView getDetailErrorPage() {
          return contentWrapper.getContentConfig().isHorizontalLayout() ? DetailErrorContentView.newInstance(getContext()) : VDetailErrorContentView.newInstance(getContext());
     }
     
     private ContentView getAuthTaoBaoPage(){
          return contentWrapper.getContentConfig().isHorizontalLayout() ? HLoginContentView.newInstance(getContext()) : VLoginContentView.newInstance(getContext());
     }
     
     private ContentView getApplyCouponPage(){
          return contentWrapper.getContentConfig().isHorizontalLayout() ? ApplyCouponContentView.newInstance(getContext()) :  VApplyCouponContentView.newInstance(getContext());
     }

     private BaseADVContentView getADGoodsPage(){
          return getContentConfig().isHorizontalLayout() ? ADVContentView.newInstance(getContext()) : VADV2ContentView.newInstance(getContext());
     }

     /**
      * The goods card has only a vertical view, whatever the layout.
      */
     private ContentView getGoodsCardPage(){
          return VGoodCardContentView.newInstance(getContext());
     }
}
