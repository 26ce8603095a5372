/*
 * Backs a RecyclerView of cart rows. setComponents flattens a list of root components into
 * displayList: each root that has an "items" ext entry becomes a row, and a bundle root is
 * followed by its Component children. Subclasses supply the item and shop-title holders, and every
 * bound holder gets this adapter as its action handler, so taps come back to the on... callbacks.
 * Those callbacks send tracking built with CartJsonUtil.mergeUTArgs, then route by URI, open
 * dialogs or call the select, delete and SKU-update handlers that share one CartPresenter. A
 * successful server change asks the controller from setController to refresh the UI, and an error
 * shows a toast.
 */
package com.zalriria.android.cart.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.FindSameIntentBean;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.event.DeleteEventHandler;
import com.zalriria.android.cart.event.SelectEventHandler;
import com.zalriria.android.cart.event.UpdateSkuEventHandler;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.view.TVCartRecyclerView;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.dialog.TBPriceQrcodeDialog;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both handler interfaces itself, so item rows and shop-title rows report their actions
 * back into this one adapter.
 */
public abstract class AbsShopCartListAdapter extends RecyclerView.Adapter implements ShopActionHandler, ShopItemActionHandler {

    /**
     * Each value picks one branch of the switch in onCartItemClick.
     */
    public enum ShopItemAction {
        //删除商品
        DELETE,
        //去详情
        DETAIL,
        //编辑sku
        EDIT,
        //去店铺
        GOTOSHOP
    }

    /**
     * Tag passed to TvBuyLog and TVLog in this class.
     */
    private final String TAG = "ShopCartListAdapter";
    
    /**
     * Root list as given to setComponents, held by reference and read only by buildUpData.
     */
    private List<Component> bundleList;
    /**
     * Flattened rows that every position-based method indexes into; replaced with a new list on
     * each setComponents call.
     */
    private List<Component> displayList;
    private final Context mContext;
    final CartPresenter cartPresenter;
    /**
     * May be null; every success callback checks it before asking for a refresh.
     */
    CartPresenter.UIRefreshController controller;
    /**
     * Null when the context is not an Activity. The coupon path checks for null, for a cleared
     * reference and for isFinishing before it shows anything.
     */
    private WeakReference<Activity> activityRef;
    private final SelectEventHandler selectEventHandler;
    private final DeleteEventHandler deleteEventHandler;
    private final UpdateSkuEventHandler updateSkuEventHandler;
    private final Handler mHandler = new Handler();

    /**
     * Holds the current delete confirmation so that a second delete request can dismiss the first
     * dialog before opening another.
     */
    private CustomDialog commonDialog;

    private TVCartRecyclerView cartRecyclerView;

    /**
     * 商品item
     */
    private final int TYPE_ITEM = 0;
    /**
     * 店铺信息
     */
    private final int TYPE_SHOP = 1;

    public AbsShopCartListAdapter(Context context, CartPresenter cartPresenter, TVCartRecyclerView tvCartRecyclerView) {
        this.mContext = context;
        this.cartPresenter = cartPresenter;
        this.cartRecyclerView = tvCartRecyclerView;
        // A WeakReference does not keep the Activity from being collected while network callbacks
        // still hold this adapter.
        this.activityRef = context instanceof Activity ? new WeakReference<>((Activity) context) : null;
        // RecyclerView only accepts setHasStableIds before observers are registered, so it is set
        // here in the constructor; ids come from getItemId.
        setHasStableIds(true);
        // All three event handlers wrap the same presenter that the adapter uses for QR, coupon
        // and the other requests.
        selectEventHandler = new SelectEventHandler(cartPresenter);
        deleteEventHandler = new DeleteEventHandler(cartPresenter);
        updateSkuEventHandler = new UpdateSkuEventHandler(cartPresenter);
    }

    /**
     * Rebuilds displayList at once but does not notify observers, so the caller has to notify the
     * RecyclerView afterwards.
     */
    public void setComponents(List<Component> bundleList) {
        this.bundleList = bundleList;
        buildUpData();
    }

    public void setController(CartPresenter.UIRefreshController controller) {
        this.controller = controller;
    }

    /**
     * Stable ids are on, and the id is the hash of the row's component key (the row index when
     * the key is null).
     */
    @Override
    public long getItemId(int position) {
        Object key = displayList.get(position).getKey();
        return key != null ? key.hashCode() : position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position yields -1, which onCreateViewHolder turns into
        // no holder.
        if (position >= 0 && displayList != null && position < displayList.size()) {
            Component componentData = displayList.get(position);
            // The "item" tag is tested first, so a row that would also pass isShop is still
            // treated as an item.
            if ("item".equals(componentData.getTag())) {
                return TYPE_ITEM;
            } else if (ComponentBizUtils.isShop(componentData)) {
                return TYPE_SHOP;
            } else {
                // The base Adapter returns 0, the same value as TYPE_ITEM, so a row that is
                // neither an item nor a shop is built with an item holder.
                return super.getItemViewType(position);
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return createCartItemViewHolder(parent);
        } else if (viewType == TYPE_SHOP) {
            return createShopTitleViewHolder(parent);
        }
        // Only TYPE_ITEM and TYPE_SHOP produce a holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type; a holder of any other class is left
        // unbound.
        if (holder instanceof AbsCartItemViewHolder) {
            AbsCartItemViewHolder itemHolder = ((AbsCartItemViewHolder) holder);
            itemHolder.bindData(displayList.get(position));
            // Set again on each bind because holders are recycled between rows; item taps arrive
            // in onCartItemClick and onCartItemCheck.
            itemHolder.setItemActionHandler(this);
        } else if (holder instanceof AbsCartShopTitleViewHolder) {
            AbsCartShopTitleViewHolder titleViewHolder = ((AbsCartShopTitleViewHolder) holder);
            titleViewHolder.bindData(displayList.get(position));
            // Shop-title actions arrive in onShopSelect, onGetShopCoupon and onEnterShop.
            titleViewHolder.setShopActionHandler(this);
        }
    }

    @Override
    public int getItemCount() {
        return displayList == null ? 0 : displayList.size();
    }

    /**
     * Example: roots [A bundle with items [x, y], B with no ext map, C with an "items" key but not
     * a bundle] give displayList [A, x, y, C].
     */
    private void buildUpData(){
        displayList = new ArrayList<>();
        // With no roots the list stays empty, and getItemCount then returns 0.
        if (bundleList == null){
            return;
        }
        for (Component root : bundleList) {
            if (root.getExtMap() == null){
                continue;
            }
            // A root without an "items" key is dropped together with anything under it.
            if (!root.getExtMap().containsKey("items")) {
                continue;
            }
            displayList.add(root);
            // Children are expanded only for bundle roots whose "items" value really is a List;
            // for other roots only the root row is shown.
            if (ComponentBizUtils.isBundleComponent(root)
                    && root.getExtMap().get("items") instanceof List) {
                List<IComponent> items = (List<IComponent>) root.getExtMap().get("items");
                for (IComponent component : items) {
                    // Entries that are IComponent but not Component are skipped, because every row
                    // must be a Component.
                    if (component instanceof Component) {
                        displayList.add((Component) component);
                    }
                }
            }
        }
    }

    /**
     * 创建商品item
     */
    protected abstract AbsCartItemViewHolder createCartItemViewHolder(ViewGroup parent);

    /**
     * 创建店铺UI
     */
    protected abstract AbsCartShopTitleViewHolder createShopTitleViewHolder(ViewGroup parent);

    @Override
    public void onCartItemClick(Component componentData, ShopItemAction shopItemAction) {
        if (componentData == null) {
            return;
        }
        // Read before the switch and shared by the DETAIL and EDIT branches; getFields is expected
        // to be non-null.
        String itemId = componentData.getFields().getString("itemId");
        switch (shopItemAction) {
            case DETAIL:
                toGoodsDetail(componentData, itemId);
                break;
            case EDIT:
                // For items that this check and the data manager mark as H5 orders, editing shows
                // a detail QR code instead of the in-app SKU editor.
                if (ComponentBizUtils.isOrderH5(componentData, cartPresenter.getDataManager())) {
                    showTBDetailQR(componentData);
                } else {
                    //编辑sku
                    onHandleTaokeAction(componentData, "modify_sku");
                    toSkuEdit(componentData, itemId);
                }
                break;
            case GOTOSHOP:
                toShop(componentData);
                break;
            case DELETE:
                showDeletedShop(componentData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCartItemCheck(Component componentData) {
        if (componentData == null) {
            return;
        }
        String itemId = componentData.getFields().getString("itemId");

        boolean canCheck = ComponentBizUtils.canCheck(componentData);
        boolean isInvalid = ComponentBizUtils.isInvalid(componentData);
        boolean isSelect = componentData.getFields().getBooleanValue("isChecked");
        JSONObject skuJsonObject = componentData.getFields().getJSONObject("sku");
        boolean skuInvalid = false;
        if (skuJsonObject != null) {
            skuInvalid = skuJsonObject.getBooleanValue("skuInvalid");
        }
        // Reported only when the row is currently unchecked, meaning this tap would select it.
        if (!isSelect) {
            onHandleTaokeAction(componentData, "select_item");
        }
        //找相似
        if (isInvalid) {
            openFindSameActivity(componentData);
            // The return keeps an invalid item from also being selected or edited.
            return;
        }
        //sku失效 ：编辑sku
        if (skuInvalid) {
            //编辑sku
            toSkuEdit(componentData, itemId);
        }
        if (canCheck) {
            // Presale items open the detail page instead of toggling their check state.
            if (ComponentBizUtils.isPayPre(componentData)) {
                //预售到手详情
                toGoodsDetail(componentData, itemId);
            } else {
                //选中商品
                selectShopItem(componentData, !isSelect);
            }
        } else {
            //到手价失效：显示二维码
            if (ComponentBizUtils.isGarvoTraInvalid(componentData)) {
                showTBDetailQR(componentData);
            } else if (!skuInvalid) {
                //商品不可选
                UI3Toast.makeToast(cartPresenter.getContext(), "商品暂不可选").show();
            }
        }
    }

    /**
     * Takes the tvviews JSONObject type, not the fastjson one, because queryCartCoupon returns
     * that type.
     */
    private void showCouponDialog(com.zalriria.android.tvviews.json.JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        ComponentActionHandleHelper.SuperLegoListener listener = initSuperLegoListener();
        // Each call to onGetSuperLegoView builds a new view, so the view that is checked here and
        // the one passed to the fragment are separate instances.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() &&
                listener.onGetSuperLegoView() != null) {
            SuperLegoDialogFragment fragment = new SuperLegoDialogFragment(activityRef.get(), listener.onGetSuperLegoView());
            fragment.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
                @Override
                public void show(com.zalriria.android.tvviews.json.JSONObject jsonObject) {
                }
            });
            fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // The cast to FragmentActivity sits inside the try, so a non-Fragment activity and any
            // setData or show failure are only printed and no dialog appears.
            try {
                fragment.setData(jsonObject);
                fragment.show(((FragmentActivity) activityRef.get()).getSupportFragmentManager(), "one-tag");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns a listener whose view builds its GarvoTraSuperLayerLegoHelper in init, adds the
     * helper's super view as a child and gives it the shared user-manager helper.
     */
    public ComponentActionHandleHelper.SuperLegoListener initSuperLegoListener() {
        return new ComponentActionHandleHelper.SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                return new SuperLegoBaseLayerView(activityRef.get()) {
                    @Override
                    public void init() {
                        // Needs the Activity to be a FragmentActivity; the reference is read again
                        // here, at init time.
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper((FragmentActivity) activityRef.get());
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);
                        garvoTraSuperLegoHelper.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
                    }
                };
            }
        };
    }

    private int getDimensionPixelSize(int resId) {
        return mContext.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 选中商品
     */
    private void selectShopItem(Component componentData, boolean flag) {
        // Rechecked here because onShopSelect reaches this method without going through
        // onCartItemCheck's canCheck test.
        if (!ComponentBizUtils.canCheck(componentData)) {
            UI3Toast.makeToast(cartPresenter.getContext(), "店铺暂不可选").show();
            return;
        }

        Map<String, String> utParams = new HashMap<>();
        boolean isItem = "item".equals(componentData.getTag());
        // Custom bundle headers count as neither item nor header: no click event is sent, but the
        // selection request below still goes out.
        boolean isHeader = ComponentBizUtils.isBundleHeader(componentData) && !ComponentBizUtils.isCustomHeader(componentData);
        if (isItem) {
            //点击单个商品选中
            utParams.put("seller_id", ComponentBizUtils.getSellerId(componentData));
            utParams.put("shop_id", componentData.getFields().getString("shopId"));
            utParams.put("item_id", componentData.getFields().getString("itemId"));
            utParams.put("spm", "a2o0j.11561458.shopitemlist.select_items");
        } else if (isHeader) {
            //店铺选中  全选下所有商品
            utParams.put("seller_id", componentData.getFields().getString("sellerId"));
            utParams.put("shop_id", ComponentBizUtils.getShopId(componentData));
            utParams.put("spm", "a2o0j.11561458.shopitemlist.select_shop");
        }
        // Merged after the fixed keys, so the component's own UT args are added on top of seller,
        // shop and item ids.
        CartJsonUtil.mergeUTArgs(utParams, componentData);
        if (isItem) {
            // Theme and benefit tag ids are added only for single-item selection.
            assembleTagIdToUT(utParams, componentData);
            TVTracker.onClick()
                    .withArgs1("Button_SelectItems")
                    .withData(utParams)
                    .send();
        } else if (isHeader) {
            TVTracker.onClick()
                    .withArgs1("click_bnt_selectshop")
                    .withData(utParams)
                    .send();
        }
        // flag is the target checked state; a successful request triggers a full updateUI, while a
        // failure toasts the server's default tips for 3000 ms.
        selectEventHandler.handleEvent(componentData, flag, new AbsRequestCallback() {
            @Override
            public void onError(int code, String message, String defaultTips) {
                UI3Toast.makeToast(cartPresenter.getContext(), defaultTips, 3000).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //刷新ui
                if (controller != null) {
                    controller.updateUI();
                }
            }
        });
    }

    /**
     * extra is a JSON string inside fields. Only the first garvotraIconList entry is read. An empty
     * array throws inside the try, leaving theme_tagid in the map if it was already set.
     */
    private void assembleTagIdToUT(Map<String, String> utParams, Component componentData) {
        if (utParams == null) {
            return;
        }
        try {
            JSONObject extraObj = JSONObject.parseObject(componentData.getFields().getString("extra"));
            if (extraObj != null) {
                String tagIdForSubject = extraObj.getString("garvotraSubjectTagId");
                if (!TextUtils.isEmpty(tagIdForSubject)) {
                    utParams.put("theme_tagid", tagIdForSubject);
                }
                JSONArray extraIconList = extraObj.getJSONArray("garvotraIconList");
                if (extraIconList != null) {
                    // Example: extra {"garvotraIconList":[{"tagId":"t1"}]} puts benefit_tagid=t1
                    // into the map.
                    String tagIdForGarvotra = extraIconList.getJSONObject(0).getString("tagId");
                    if (!TextUtils.isEmpty(tagIdForGarvotra)) {
                        utParams.put("benefit_tagid", tagIdForGarvotra);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除商品对话框
     */
    private void showDeletedShop(Component componentData) {
        if (mContext != null) {
            // Leaves without tracking or a dialog when the hosting Activity is finishing.
            if (((Activity) mContext).isFinishing()) return;
        }
        // Only one confirmation is kept; an open one is closed before the new one replaces the
        // field.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }

        //ut
        Map<String, String> utParams = new HashMap<>();
        utParams.put("spm", "a2o0j.11561458.shopitemlist.delete");
        utParams.put("seller_id", ComponentBizUtils.getSellerId(componentData));
        utParams.put("shop_id", componentData.getFields().getString("shopId"));
        utParams.put("item_id", componentData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(utParams, componentData);
        // This event records the delete tap itself, before the user confirms.
        TVTracker.onClick()
                .withArgs1("Button_Delete")
                .withData(utParams)
                .send();

        commonDialog = new CustomDialog.Builder(mContext)
                .setType(CustomDialog.Type.double_btn)
                .setMessage("是否确定删除商品？")
                .setPositiveButton("确定", (dialog, which) -> {
                    TvBuyLog.i(TAG, "showDeletedShop confirm");
                    // On success the controller refreshes through updateUIByDelete rather than
                    // updateUI.
                    deleteEventHandler.delete(componentData, new AbsRequestCallback() {
                        @Override
                        public void onError(int code, String message, String defaultTips) {
                            UI3Toast.makeToast(cartPresenter.getContext(), defaultTips, 3000).show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (controller != null) {
                                controller.updateUIByDelete();
                            }
                        }
                    });

                    // The confirm event is sent right after the request is issued, without waiting
                    // for its result.
                    Map<String, String> utParams1 = new HashMap<>();
                    utParams1.put("spm", "a2o0j.11561458.pop_resuredelete.delete");
                    CartJsonUtil.mergeUTArgs(utParams1, componentData);
                    TVTracker.onClick()
                            .withArgs1("click_bnt_pop_resuredelete_delete")
                            .withData(utParams1)
                            .send();
                    // Dismisses the dialog through the field, which holds this dialog unless a
                    // later call has replaced it.
                    commonDialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    TvBuyLog.i(TAG, "showDeletedShop cancel");
                    Map<String, String> utParams1 = new HashMap<>();
                    utParams1.put("spm", "a2o0j.11561458.pop_resuredelete.cancle");
                    CartJsonUtil.mergeUTArgs(utParams1, componentData);
                    TVTracker.onClick()
                            .withArgs1("click_bnt_pop_resuredelete_cancle")
                            .withData(utParams1)
                            .send();
                    commonDialog.dismiss();
                }).create();
        // The exposure event is sent after show, once the dialog is on screen.
        commonDialog.show();
        Map<String, String> utParams1 = new HashMap<>();
        utParams1.put("spm", "a2o0j.11561458.pop_resuredelete");
        CartJsonUtil.mergeUTArgs(utParams1, componentData);
        TVTracker.onExpose()
                .withArgs1("expose_pop_resuredelete")
                .withData(utParams1)
                .send();
    }

    /**
     * 找相似
     */
    private void openFindSameActivity(IComponent componentData) {
        if (componentData == null) {
            return;
        }
        // Any Throwable, including the Component cast in mergeUTArgs, stops everything after it,
        // so the activity is not launched either.
        try {
            //ut
            Map<String, String> utParams = new HashMap<>();
            utParams.put("spm", "a2o0j.11561458.shopitemlist.search_similarity");
            utParams.put("seller_id", ComponentBizUtils.getSellerId(componentData));
            utParams.put("shop_id", ComponentBizUtils.getShopId(componentData));
            utParams.put("item_id", componentData.getFields().getString("itemId"));
            CartJsonUtil.mergeUTArgs(utParams, (Component) componentData);
            // Next-page properties are set before the click event and the launch, so the new page
            // picks up this spm.
            TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.search_similarity");
            TVTracker.onClick()
                    .withArgs1("Button_SearchSimilarity")
                    .withData(utParams)
                    .send();

            String catId = ComponentBizUtils.getCartId(componentData);
            String nid = componentData.getFields().getString("itemId");
            String skuId = ComponentBizUtils.getSkuID(componentData);
            String price = componentData.getFields().getString("price");
            String title = componentData.getFields().getString("title");
            String img = componentData.getFields().getString("pic");

            Intent intent = new Intent();
            // Targets the activity by class name inside the app's own package and starts it from
            // the adapter's context.
            intent.setClassName(mContext.getPackageName(), "com.zalriria.android.cart.ui.activity.FindSameActivity");
            FindSameIntentBean data = new FindSameIntentBean();
            data.setCatid(catId);
            data.setNid(nid);
            data.setSkuId(skuId);
            data.setUrl(img);
            data.setPrice(price);
            data.setTitle(title);
            // The extra is keyed by the bean's class name, so the receiving activity reads it
            // under the same key.
            intent.putExtra(FindSameIntentBean.class.getName(), data);
            mContext.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Copies the query parameters of outerUrl into an exParams JSON. For example "?a=1&b=2"
     * becomes {"a":"1","b":"2"}. It then asks the presenter for a detail QR code.
     */
    private void showTBDetailQR(Component component) {
        final String itemId = component.getFields().getString("itemId");
        String skuId = ComponentBizUtils.getSkuID(component);
        String outerUrl = component.getFields().getString("outerUrl");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(outerUrl)) {
            try {
                Uri uri = Uri.parse(outerUrl);
                jsonObject = new JSONObject();
                // If parsing succeeds but reading the parameter names throws, jsonObject stays an
                // empty object and is still sent as "{}".
                try {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames != null && queryParameterNames.size() > 0) {
                        for (String string : queryParameterNames) {
                            jsonObject.put(string, uri.getQueryParameter(string));
                        }
                    }
                } catch (Throwable throwable) {
                }
            } catch (Throwable throwable) {
            }
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("skuId", skuId);
        // exParams is sent only when outerUrl was non-empty and the parse succeeded.
        if (jsonObject != null) {
            params.put("exParams", jsonObject.toString());
        }
        cartPresenter.genDetailQR(params, new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                // With no data nothing is shown, not even a toast; with data the dialog shows the
                // returned qr URL and content title.
                if (response.getData() != null) {
                    JSONObject jsonObjectData = response.getData();
                    TVLog.d(TAG, "showTBDetailQR data: " + jsonObjectData.toString());
                    String qr = jsonObjectData.getString("qr");
                    String text = jsonObjectData.getString("content");
                    TBPriceQrcodeDialog dialog = new TBPriceQrcodeDialog(cartPresenter.getContext());
                    dialog.setItemId(itemId)
                            .setQRUrl(qr)
                            .setQrTitle(text);
                    dialog.show();
                }
            }
        });
    }

    /**
     * 去商品详情
     */
    private void toGoodsDetail(Component componentData, String itemId) {
        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("spm", "a2o0j.11561458.shopitemlist.detail");
        utParamsMap.put("seller_id", ComponentBizUtils.getSellerId(componentData));
        utParamsMap.put("shop_id", componentData.getFields().getString("shopId"));
        utParamsMap.put("item_id", componentData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(utParamsMap, componentData);
        TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.detail");

        // outerUrl query parameters become exParams here in the same way as in showTBDetailQR and
        // toSkuEdit.
        String outerUrl = componentData.getFields().getString("outerUrl");
        String extra = componentData.getFields().getString("extra");
        String detailExtJson = getDetailExtJson(extra);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(outerUrl)) {
            try {
                Uri uri = Uri.parse(outerUrl);
                jsonObject = new JSONObject();
                try {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames != null && queryParameterNames.size() > 0) {
                        for (String string : queryParameterNames) {
                            jsonObject.put(string, uri.getQueryParameter(string));
                        }
                    }
                } catch (Throwable throwable) {
                }
            } catch (Throwable throwable) {
            }
        }
        UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
        // Routing needs both a helper and an item id, but the click event at the end is sent in
        // either case.
        if (uriHandleHelper != null && !TextUtils.isEmpty(itemId)) {
            StringBuilder sb = new StringBuilder();
            if (VenueProtocolConfig.ISAPK) {
                sb.append("zalriria://home?module=detail&itemId=").append(itemId);
                if (jsonObject != null) {
                    sb.append("&exParams=");
                    sb.append(Uri.encode(jsonObject.toString()));
                }
            } else {
                sb.append("zalririaSDK://goodsDetail?id=").append(itemId);
                if (jsonObject != null) {
                    sb.append("&exParams=");
                    sb.append(Uri.encode(jsonObject.toString()));
                }
            }
            // detailExtJson already has the form key=value, so only the separator is added.
            if (!TextUtils.isEmpty(detailExtJson)) {
                sb.append("&");
                sb.append(detailExtJson);
            }
            uriHandleHelper.handleUri(sb.toString());
        }
        TVTracker.onClick()
                .withArgs1("Button_Detail")
                .withData(utParamsMap)
                .send();
    }

    /**
     * Example: extra {"garvotraSubjectTagId":"s1"} returns extJson=subjectTagId%3Ds1. Empty or
     * unparsable extra, or a missing tag, returns "".
     */
    private String getDetailExtJson(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        try {
            JSONObject extraObj = JSONObject.parseObject(extra);
            if (extraObj != null) {
                String tagIdForSubject = extraObj.getString("garvotraSubjectTagId");
                if (!TextUtils.isEmpty(tagIdForSubject)) {
                    // Only the inner "subjectTagId=..." pair is URL-encoded, so its '=' becomes
                    // %3D while the outer extJson= stays plain.
                    return "extJson=" + URLEncoder.encode("subjectTagId=" + tagIdForSubject,
                            "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 去店铺
     */
    private void toShop(Component componentData) {
        Map<String, String> utParamsMap = new HashMap<>();
        // Routes by the item's shopId field, while onEnterShop routes by the sellerId it is given.
        String shopId = componentData.getFields().getString("shopId");

        utParamsMap.put("spm", "a2o0j.11561458.shopitemlist.entershop");
        utParamsMap.put("seller_id", componentData.getFields().getString("sellerId"));
        utParamsMap.put("shop_id", shopId);
        CartJsonUtil.mergeUTArgs(utParamsMap, componentData);
        TVTracker.onClick()
                .withArgs1("Button_EnterShop")
                .withData(utParamsMap)
                .send();

        UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
        // The click is tracked even when no route is opened because the helper or shopId is
        // missing.
        if (uriHandleHelper != null && !TextUtils.isEmpty(shopId)) {
            if (VenueProtocolConfig.ISAPK){
                uriHandleHelper.handleUri("zalriria://home?module=shop&shopId="+shopId);
            }else{
                uriHandleHelper.handleUri("zalririaSDK://shop?shopId=" + shopId);
            }
        }
    }

    /**
     * 进入sku页面
     */
    private void toSkuEdit(Component itemData, String itemId) {
        // A null row does nothing. Otherwise it tracks the edit, builds exParams from outerUrl and
        // opens the full SKU dialog with the current SKU and quantity.
        if (itemData == null) {
            return;
        }

        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("spm", "a2o0j.11561458.shopitemlist.edit");

        String sellerId = ComponentBizUtils.getSellerId(itemData);
        utParamsMap.put("seller_id", sellerId);
        utParamsMap.put("shop_id", itemData.getFields().getString("shopId"));
        utParamsMap.put("item_id", itemData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(utParamsMap, itemData);
        TVTracker.onClick()
                .withArgs1("Button_Edit")
                .withData(utParamsMap)
                .send();
        // Stays null when outerUrl is empty, and then no exParams entry is sent.
        JSONObject jsonObject = null;
        String outerUrl = itemData.getFields().getString("outerUrl");
        if (!TextUtils.isEmpty(outerUrl)) {
            try {
                Uri uri = Uri.parse(outerUrl);
                jsonObject = new JSONObject();
                try {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    if (queryParameterNames != null && queryParameterNames.size() > 0) {
                        for (String string : queryParameterNames) {
                            jsonObject.put(string, uri.getQueryParameter(string));
                        }
                    }
                } catch (Throwable throwable) {
                }
            } catch (Throwable throwable) {
            }
        }
        //新sku选择弹窗
        DetailFullRouterMapper mapper = OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        // Without the router mapper no editor opens, although the edit click has already been
        // tracked.
        if (mapper != null) {
            // fastjson's getIntValue gives 0 when quantity is missing.
            int oldAmount = itemData.getFields().getIntValue("quantity");
            JSONObject skuJson = itemData.getFields().getJSONObject("sku");
            String skuId = null;
            if (skuJson != null) {
                skuId = skuJson.getString("skuId");
            }
            Map<String, Serializable> params = new HashMap<>();
            // The component key lets the SKU dialog and update handler identify which cart row is
            // being changed.
            params.put("COMPONENT_KEY", itemData.getKey());//修改SKU需要的参数
            params.put("spmPrefix", "a2o0j.11561458");
            if (jsonObject != null) {
                params.put("exParams", jsonObject.toString());
            }
            String finalSkuId = skuId;
            // The callback's itemId is not used; only the chosen skuId and amount go to
            // updateSkuAndQuantity, which targets the original itemData.
            mapper.openNewFullSkuDialogForEdit(cartPresenter.getContext(), itemId, finalSkuId,oldAmount, params, new DetailFullRouterMapper.SkuSelectCallback() {
                @Override
                public void onResult(String itemId, String skuId, int amount) {
                    //修改sku和数量
                    updateSkuEventHandler.updateSkuAndQuantity(itemData, skuId, amount, new AbsRequestCallback() {
                        @Override
                        public void onError(int code, String message, String defaultTips) {
                            UI3Toast.makeToast(cartPresenter.getContext(), defaultTips, 3000).show();
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            //刷新ui
                            if (controller != null) {
                                controller.updateUI();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 淘客业务
     */
    private void onHandleTaokeAction(Component componentData, String scene) {
        // Sends the item, seller, stype, device id and user nickname with a scene string;
        // onCartItemClick passes "modify_sku" and onCartItemCheck passes "select_item".
        String itemId = componentData.getFields().getString("itemId");
        String sellerId = componentData.getFields().getString("sellerId");
        String type = componentData.getFields().getString("stype");
        // The device id passed along is the value DeviceUtil.initMacAddress returns for this
        // context.
        String deviceId = DeviceUtil.initMacAddress(mContext);
        if (cartPresenter != null) {
            cartPresenter.requestTaoKe(deviceId, UserManager.getNickName(), itemId, type, sellerId, "zalriria", "NewShopCartListActivity", scene);
        }
    }

    @Override
    public void onShopSelect(Component componentData, boolean flag) {
        // Whatever row the shop action came from is resolved to its bundle header, so selection
        // applies to the whole shop group.
        Component header = (Component) ComponentBizUtils.getBundleHeader(componentData);
        selectShopItem(header, flag);
    }

    @Override
    public void onGetShopCoupon(Component componentData, String marketingCode) {
        // Tracks the coupon tap, then queries coupons for marketingCode and shows them in a
        // SuperLego dialog.
        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("spm", "a2o0j.11561458.shopitemlist.receive_coupons");
        utParamsMap.put("seller_id", componentData.getFields().getString("sellerId"));
        utParamsMap.put("shop_id",ComponentBizUtils.getShopId(componentData));
        CartJsonUtil.mergeUTArgs(utParamsMap, componentData);
        TVTracker.onClick()
                .withArgs1("click_btn_coupons")
                .withData(utParamsMap)
                .send();
        if (cartPresenter != null) {
            cartPresenter.queryCartCoupon(marketingCode, new ANetCallback<com.zalriria.android.tvviews.json.JSONObject>() {
                @Override
                public void onResult(AResponse<com.zalriria.android.tvviews.json.JSONObject> response) {
                    // The response may arrive after the Activity is gone, in which case it is
                    // dropped.
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }

                    // Null data toasts the server error message, or "暂无数据" when that message is
                    // empty, and no dialog opens.
                    if (response.getData() == null) {
                        String errorMsg = response.getErrorMsg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "暂无数据";
                        }
                        UI3Toast.makeToast(activityRef.get(), errorMsg).show();
                        return;
                    }
                    showCouponDialog(response.getData());
                }
            });
        }
    }

    @Override
    public void onEnterShop(Component componentData, String sellerId) {
        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("spm", "a2o0j.11561458.shopitemlist.entershop");
        utParamsMap.put("seller_id", componentData.getFields().getString("sellerId"));
        utParamsMap.put("shop_id",ComponentBizUtils.getShopId(componentData));
        CartJsonUtil.mergeUTArgs(utParamsMap, componentData);
        // Unlike toShop, this path sets next-page properties before the click event.
        TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.entershop");
        TVTracker.onClick()
                .withArgs1("Button_EnterShop")
                .withData(utParamsMap)
                .send();

        UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
        // Nothing opens when the helper is missing or sellerId is empty.
        if (uriHandleHelper != null && !TextUtils.isEmpty(sellerId)) {
            if (VenueProtocolConfig.ISAPK){
                uriHandleHelper.handleUri("zalriria://home?module=shop&sellerId="+sellerId);
            }else{
                uriHandleHelper.handleUri("zalririaSDK://shop?sellerId=" + sellerId);
            }
        }
    }

}
