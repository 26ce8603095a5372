/*
 * Turns a list of cart bundle components into a grouped, focus-driven list for a TV screen: each
 * bundle becomes a group with a sticky header that shows the shop and its select box, and each
 * shop item inside the bundle becomes an item card. setComponents stores the list and rebuilds the
 * groups; the group list view then asks this adapter for counts, views and fixed layout rects.
 * Binding a view attaches click listeners that first send a tracking event and then navigate
 * through the helper's UriHandleHelper, open a dialog, or send select, delete and SKU-update
 * requests through the event handlers. A successful request calls back into the optional
 * UIRefreshController so the presenter can redraw. selectedPos is written by the focus callbacks
 * and read by both view getters to decide which recycled views get their focus state reset.
 */
package com.zalriria.android.cart.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.bean.FindSameIntentBean;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.event.DeleteEventHandler;
import com.zalriria.android.cart.event.SelectEventHandler;
import com.zalriria.android.cart.event.UpdateSkuEventHandler;
import com.zalriria.android.cart.ui.activity.FindSameActivity;
import com.zalriria.android.cart.ui.helper.ShopCartListHelper;
import com.zalriria.android.cart.ui.view.focus.GroupBaseAdapter;
import com.zalriria.android.cart.ui.view.focus.InnerFocusGroupListView;
import com.zalriria.android.cart.ui.view.head.ShopCartHintFocusLayout;
import com.zalriria.android.cart.ui.view.head.ShopCartShopSelectView;
import com.zalriria.android.cart.ui.view.item.ShopCartItemFocusLayout;
import com.zalriria.android.cart.ui.view.item.ShopCartItemInfoView;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.layer.GarvoTraSuperLayerLegoHelper;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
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
import com.yunos.voice.R;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopCartListAdapter extends GroupBaseAdapter {
    private final String TAG = "ShopCartListAdapter";
    /**
     * Size of every group header, set once in the constructor from dimension resources and handed
     * out by getGroupHintRect, so all headers are laid out at the same size.
     */
    private final Rect mHintRect = new Rect();
    /**
     * Focus insets given to each newly inflated header, as Rect(left, top, right, bottom) = (6, 3,
     * 0, 1). These are raw numbers and are not converted from a dimension resource.
     */
    private final Rect mHintFocusPadding = new Rect();
    /**
     * Size of every item card. It uses the same width resource as mHintRect; only the height
     * resource differs.
     */
    private final Rect mShopItemRect = new Rect();
    private final Rect mShopItemFocusPaddingRect = new Rect();
    private final Context mContext;
    /**
     * One bundle component per group. Null means zero groups. setComponents replaces the reference
     * with the caller's list.
     */
    private List<Component> bundleList;
    final CartPresenter cartPresenter;
    private final ShopCartListHelper shopCartListHelper;
    private final InnerFocusGroupListView mFocusGroupHorizonalListView;
    /**
     * Handler() with no arguments is bound to the looper of the thread that constructs the
     * adapter. The focus runnables posted by the selection callbacks run on that looper.
     */
    private final Handler mHandler = new Handler();
    private final SelectEventHandler selectEventHandler;
    private final DeleteEventHandler deleteEventHandler;
    private final UpdateSkuEventHandler updateSkuEventHandler;
    /**
     * Optional. While it is null, successful select, delete and SKU requests do not trigger any UI
     * refresh.
     */
    CartPresenter.UIRefreshController controller;
    /**
     * Flat list position of the most recently selected row, or -1 for none. Views bound at any
     * other position have their focus state reset.
     */
    private int selectedPos = -1;
    /**
     * Holds at most one delete-confirmation dialog. Opening a new one first dismisses any dialog
     * that is still showing.
     */
    private CustomDialog commonDialog;

    public ShopCartListAdapter(Context mContext, CartPresenter cartPresenter, ShopCartListHelper shopCartListHelper, InnerFocusGroupListView mFocusGroupHorizonalListView) {
        this.mContext = mContext;
        this.cartPresenter = cartPresenter;
        this.shopCartListHelper = shopCartListHelper;
        this.mFocusGroupHorizonalListView = mFocusGroupHorizonalListView;
        // Both rects keep origin (0, 0). Only their width and height matter to the list view.
        mHintRect.set(0, 0, getDimensionPixelSize(R.dimen.values_dp_858), getDimensionPixelSize(R.dimen.values_dp_52));
        mShopItemRect.set(0, 0, getDimensionPixelSize(R.dimen.values_dp_858), getDimensionPixelSize(R.dimen.values_dp_228));
        mHintFocusPadding.set(6, 3, 0, 1);
        mShopItemFocusPaddingRect.set(6, 4, 1, 2);
        // All three handlers wrap the same presenter, so selecting, deleting and SKU edits all go
        // through it.
        selectEventHandler = new SelectEventHandler(cartPresenter);
        deleteEventHandler = new DeleteEventHandler(cartPresenter);
        updateSkuEventHandler = new UpdateSkuEventHandler(cartPresenter);
    }

    /**
     * The list is assigned before buildGroup runs, so that the base class rebuilds its groups from
     * the new data rather than the old.
     */
    public void setComponents(List<Component> bundleList) {
        this.bundleList = bundleList;
        buildGroup();
    }

    public void setController(CartPresenter.UIRefreshController controller) {
        this.controller = controller;
    }

    @Override
    public int getGroupCount() {
        // The group count equals the number of bundles, and is 0 until setComponents has been
        // given a non-null list.
        return bundleList == null ? 0 : bundleList.size();
    }

    @Override
    public int getItemCount(int position) {
        // Returns 0 for a null list, an out-of-range position or a bundle with no shop item list.
        // For example, position 3 with three bundles gives 0.
        if (bundleList != null && bundleList.size() > position && position >= 0) {
            List<IComponent> shopItemList = ComponentBizUtils.getShopItemList(bundleList.get(position));
            if (shopItemList != null) {
                return shopItemList.size();
            }
        }
        return 0;
    }

    /**
     * Returns null when there is no list or the position is at or past its end. Unlike
     * getItemCount, it does not check for negative positions.
     */
    private Component getShopComponentData(int position) {
        if (bundleList != null && bundleList.size() > position) {
            return bundleList.get(position);
        }
        return null;
    }

    /**
     * Here position is the flat row index that is compared with selectedPos, while groupPosition
     * indexes bundleList.
     */
    @Override
    public View getGroupHintView(int position, int groupPosition, View convertView) {
        TvBuyLog.i(TAG, "getGroupHintView position=" + position + " convertView=" + convertView);
        try {
            // The focus padding is set only on a fresh inflate, because a recycled view already
            // carries it.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.tvcart_full_layout_sticky_head, null);
                ((ShopCartHintFocusLayout) convertView).setCustomerPaddingRect(mHintFocusPadding);
            }

            // The row that currently holds selection keeps its focus state across a rebind; every
            // other recycled header is reset.
            if (position != selectedPos && convertView instanceof ShopCartHintFocusLayout) {
                ((ShopCartHintFocusLayout) convertView).resetState();
            }
            // Scale is forced back to 1 on every bind, so a recycled view keeps no scale left over
            // from its previous use.
            convertView.setScaleX(1.0f);
            convertView.setScaleY(1.0f);

            // If binding throws, the stack trace is printed and the view is returned anyway,
            // possibly only partly bound.
            updateShopHintView(position, groupPosition, (ShopCartHintFocusLayout) convertView);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getGroupItemView(int position, int groupId, int itemId, View convertView) {
        TvBuyLog.i(TAG, "ShopCartListAdapter.getGroupItemView position=" + position
                + ".groupId = " + groupId + ".itemId = " + itemId
                + " convertView=" + convertView);

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.tvcart_full_layout_item, null);
            ((ShopCartItemFocusLayout) convertView).setCustomerPaddingRect(mShopItemFocusPaddingRect);
        }

        convertView.setScaleX(1.0f);
        convertView.setScaleY(1.0f);

        if (position != selectedPos && convertView instanceof ShopCartItemFocusLayout) {
            ((ShopCartItemFocusLayout) convertView).resetState();
        }

        // position is the flat row index; groupId picks the bundle and itemId picks the shop item
        // inside it.
        updateShopItemView(position, groupId, itemId, convertView);

        return convertView;
    }

    @Override
    public Rect getGroupHintRect() {
        return mHintRect;
    }

    @Override
    public Rect getGroupItemRect() {
        return mShopItemRect;
    }


    /**
     * Looks up the item by groupId and itemId. For example, groupId 1 and itemId 2 select the
     * third shop item of the second bundle. Nothing is bound when either index is past its list.
     * The exposure event is sent on every bind, so a row that scrolls back into view reports
     * again.
     */
    private void updateShopItemView(int position, int groupId, int itemId, View rootView) {
        if (bundleList != null && bundleList.size() > groupId) {
            List<IComponent> shopItemList = ComponentBizUtils.getShopItemList(bundleList.get(groupId));
            if (shopItemList != null && shopItemList.size() > itemId) {
                // The cast requires every entry of the shop item list to be a Component.
                Component itemData = (Component) shopItemList.get(itemId);

                {
                    updateShopItemView(itemData, position, groupId, itemId, rootView);
                }
                {
                    HashMap<String, String> oProps = new HashMap<>();
                    oProps.put("spm", "a2o0j.11561458.shopitemlist.cartitem_card");
                    oProps.put("seller_id", ComponentBizUtils.getSellerId(itemData));
                    oProps.put("shop_id", ComponentBizUtils.getShopId(itemData));
                    oProps.put("item_id", itemData.getFields().getString("itemId"));

                    // Tag ids from the item's extra JSON go into the map first; the component's
                    // own tracking args are merged in afterwards.
                    assembleTagIdToUT(oProps, itemData);
                    CartJsonUtil.mergeUTArgs(oProps, itemData);
                    TVTracker.onExpose().withArgs1("expose_cartitem_card").withData(oProps).send();
                }
            }
        }
    }


    /**
     * Replaces the info view's listener on every bind, capturing this itemData and itemId_. A
     * recycled view therefore always acts on the item it was last bound to.
     */
    private void updateShopItemView(Component itemData, int position, int groupId, int itemId, View rootView) {
        if (rootView == null) {
            return;
        }
        if (itemData == null) {
            return;
        }
        final ShopCartItemInfoView shopCartItemInfoView = (ShopCartItemInfoView) rootView.findViewById(R.id.shopcart_item_infoview);
        if (shopCartItemInfoView == null) {
            return;
        }
        String itemId_ = itemData.getFields().getString("itemId");
        shopCartItemInfoView.setData(itemData);
        shopCartItemInfoView.setOnCartItemClickListener(new ShopCartItemInfoView.OnCartItemClickListener() {
            @Override
            public void onCartItemClick(ShopItemAction action) {
                switch (action) {
                    case DETAIL:
                        toGoodsDetail(itemData, itemId_);
                        break;
                    case DELETE:
                        showDeletedShop(itemData);
                        break;
                    case GOTOSHOP:
                        toShop(itemData);
                        break;
                    case EDIT:
                        // EDIT sends a taoke request with "modify_sku" before the SKU editor
                        // opens.
                        onHandleTaokeAction(itemData, "modify_sku");
                        toSkuEdit(itemData, itemId_);
                        break;
                    default:
                }
            }

            @Override
            public void onCartItemCheck(Component component) {
                if (component == null) {
                    return;
                }

                final boolean canCheck = ComponentBizUtils.canCheck(component);
                final boolean isInvalid = ComponentBizUtils.isInvalid(component);
                final boolean isChecked = component.getFields().getBooleanValue("isChecked");

                boolean skuInvalid = false;
                // A missing sku object counts as a valid SKU.
                final JSONObject skuJson = component.getFields().getJSONObject("sku");
                if (skuJson != null) {
                    skuInvalid = skuJson.getBooleanValue("skuInvalid");
                }

                if (!isChecked) {
                    // 未选中下只执行淘客埋点
                    onHandleTaokeAction(component, "select_item");
                }

                if (isInvalid) {
                    openFindSameActivity(component);
                } else {
                    if (skuInvalid) {
                        toSkuEdit(itemData, itemId_);
                    }
                    if (canCheck) {
                        if (ComponentBizUtils.isPayPre(component)) { // 定金预售
                            toGoodsDetail(itemData, itemId_);
                        } else { // 其他
                            // Sends the opposite of the current isChecked, so each press toggles
                            // the selection.
                            selectShopItem(component, !isChecked);
                        }
                    } else {
                        if (!skuInvalid) {
                            UI3Toast.makeToast(cartPresenter.getContext(), "商品暂不可选").show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Binds a group header. itemData is the bundle's header component; its isChecked field is the
     * shop's selection state, and canCheck decides whether that state can be shown at all.
     */
    private void updateShopHintView(int position, int groupId, ShopCartHintFocusLayout convertView) {
        final TextView tv_shopname = convertView.findViewById(R.id.tv_shopname);
        final TextView tv_into_shop = convertView.findViewById(R.id.tv_into_shop);
        final LinearLayout layout_get_coupon = convertView.findViewById(R.id.layout_get_coupon);
        final LinearLayout layout_into_shop = convertView.findViewById(R.id.layout_into_shop);
        final TextView tv_get_coupon = convertView.findViewById(R.id.tv_get_coupon);
        final ShopCartShopSelectView img_select_button = convertView.findViewById(R.id.img_select_button);
        final RelativeLayout layout_valid_shop = convertView.findViewById(R.id.layout_valid_shop);

        Component component = getShopComponentData(groupId);
        // The header component is dereferenced below without a null check, so every bundle passed
        // in must have a header.
        final IComponent itemData = ComponentBizUtils.getBundleHeader(component);
        final ImageView img_shop_type = convertView.findViewById(R.id.img_shop_type);

        layout_valid_shop.setVisibility(View.VISIBLE);
        boolean canSelect = itemData.getFields().getBooleanValue("isChecked");
        boolean canCheck = ComponentBizUtils.canCheck(itemData);
        boolean isCusBundle = ComponentBizUtils.isCustomBundle(component);
        boolean isTxd = ComponentBizUtils.isTxd(itemData);

        String title = itemData.getFields().getString("title");
        boolean hasBonus = itemData.getFields().getBooleanValue("hasBonus");
        String icon = itemData.getFields().getString("icon");


        String sellerId = itemData.getFields().getString("sellerId");
        // Empty string when the bundle has no shop activity component; otherwise it is that
        // component's title.
        String shopActivitieTiltes = ComponentBizUtils.getShopActivity(component) == null ? "" : ComponentBizUtils.getShopActivity(component).getFields().getString("title");

        if (!TextUtils.isEmpty(title)) {
            tv_shopname.setText(title);
        } else {
            tv_shopname.setText("");
        }

        // The coupon entry appears only when the header has a bonus and the bundle is neither a
        // custom bundle nor an isTxd shop.
        if (hasBonus && !isCusBundle && !isTxd) {
            layout_get_coupon.setVisibility(View.VISIBLE);
        } else {
            layout_get_coupon.setVisibility(View.GONE);
        }

        //店铺活动
        TextView tv_shop_activities = convertView.findViewById(R.id.tv_shop_activities);
        if (!TextUtils.isEmpty(shopActivitieTiltes) && !isCusBundle) {
            tv_shop_activities.setText(shopActivitieTiltes);
        } else {
            // Null clears any text left on a recycled header.
            tv_shop_activities.setText(null);
        }

        img_select_button.setCanCheck(canCheck);
        // A header that cannot be checked is always shown unchecked, whatever its isChecked field
        // says.
        if (canCheck) {
            img_select_button.setChecked(canSelect);
        } else {
            img_select_button.setChecked(false);
        }

        // Custom bundles hide the into-shop link and show a fixed image at a fixed height with
        // wrapped width. Other headers use a fixed width with wrapped height, and show the header
        // icon or, when it is empty, a fallback image. Layout params are set on every bind because
        // a recycled header may switch between the two kinds.
        if (isCusBundle) {
            layout_into_shop.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_shop_type.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = getDimensionPixelSize(R.dimen.values_dp_20);
            img_shop_type.setLayoutParams(layoutParams);
            MImageLoader.getInstance().displayImage(mContext, "https://img.alicdn.com/imgextra/i3/O1CN01OzjrJP1F2WqBAllzf_!!6000000000429-2-tps-96-30.png", img_shop_type);
        } else {
            // An isTxd shop hides the into-shop link even when it is not a custom bundle.
            layout_into_shop.setVisibility(isTxd ? View.GONE : View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_shop_type.getLayoutParams();
            layoutParams.width = getDimensionPixelSize(R.dimen.values_dp_30);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            img_shop_type.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(icon)) {
                MImageLoader.getInstance().displayImage(mContext, icon, img_shop_type);
            } else {
                MImageLoader.getInstance().displayImage(mContext, "https://img.alicdn.com/imgextra/i2/O1CN01ycaUzf1DwjyAl35Qc_!!6000000000281-2-tps-66-66.png", img_shop_type);
            }
        }

        img_select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read when the click happens, not when the view is bound, so the
                // toggle uses the latest header state. The header must be a Component for this
                // cast.
                selectShopItem((Component) itemData, !itemData.getFields().getBooleanValue("isChecked"));
            }
        });

        // The sellerId captured at bind time drives navigation. The tracking events are sent even
        // when no navigation follows, which happens when there is no helper or sellerId is empty.
        // The ISAPK flag picks between the app scheme and the SDK scheme.
        tv_into_shop.setOnClickListener(view -> {
            HashMap<String, String> oProps = new HashMap<>();
            oProps.put("spm", "a2o0j.11561458.shopitemlist.entershop");
            oProps.put("seller_id", itemData.getFields().getString("sellerId"));
            oProps.put("shop_id", ComponentBizUtils.getShopId(itemData));
            CartJsonUtil.mergeUTArgs(oProps, (Component) itemData);
            TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.entershop");
            TVTracker.onClick().withArgs1("Button_EnterShop").withData(oProps).send();

            UriHandleHelper uriHandleHelper = shopCartListHelper.getUriHandleHelper();
            if (null != uriHandleHelper && !TextUtils.isEmpty(sellerId)) {
                if (VenueProtocolConfig.ISAPK) {
                    uriHandleHelper.handleUri("zalriria://home?module=shop&sellerId=" + sellerId);
                } else {
                    uriHandleHelper.handleUri("zalririaSDK://shop?sellerId=" + sellerId);
                }
            }
        });
        // After tracking, the click asks the presenter for this seller's coupons. The result is
        // acted on only while the helper's activity exists and is not finishing. Null data shows
        // the response's error message, or a default text when that message is empty; otherwise
        // the coupon dialog is shown.
        tv_get_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> oProps = new HashMap<>();
                oProps.put("spm", "a2o0j.11561458.shopitemlist.receive_coupons");
                oProps.put("seller_id", itemData.getFields().getString("sellerId"));
                oProps.put("shop_id", ComponentBizUtils.getShopId(itemData));
                CartJsonUtil.mergeUTArgs(oProps, (Component) itemData);
                TVTracker.onClick().withArgs1("click_btn_coupons").withData(oProps).send();

                if (cartPresenter != null) {
                    cartPresenter.queryCartCoupon(sellerId, new ANetCallback<org.json.JSONObject>() {
                        @Override
                        public void onResult(AResponse<org.json.JSONObject> aResponse) {
                            if (shopCartListHelper != null && shopCartListHelper.getSuperLegoActivity() != null && !shopCartListHelper.getSuperLegoActivity().isFinishing()) {
                                if (aResponse.getData() == null) {
                                    String errorMsg = aResponse.getErrorMsg();
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        errorMsg = "暂无数据";
                                    }
                                    UI3Toast.makeToast(shopCartListHelper.getSuperLegoActivity(), errorMsg).show();
                                } else {
                                    showCouponDialog(aResponse.getData());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bails out when there is no data, no helper, no activity or no layer view. Otherwise it wraps
     * a fresh SuperLego layer view in a dialog fragment.
     */
    private void showCouponDialog(final org.json.JSONObject data) {
        if (data == null) {
            return;
        }

        if (shopCartListHelper == null) {
            return;
        }

        ComponentActionHandleHelper.SuperLegoListener superLegoListener = initSuperLegoListener();
        if (superLegoListener == null) {
            return;
        }
        if (shopCartListHelper == null || shopCartListHelper.getSuperLegoActivity() == null) {
            return;
        }

        if (superLegoListener.onGetSuperLegoView() == null) {
            return;
        }

        SuperLegoDialogFragment lyDialog = new SuperLegoDialogFragment(shopCartListHelper.getSuperLegoActivity(), superLegoListener.onGetSuperLegoView());
        lyDialog.setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
            @Override
            public void show(org.json.JSONObject data) {

            }
        });
        lyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // Data is set before show. A failure in either step, including the cast of the activity to
        // FragmentActivity, is printed and no dialog appears.
        try {
            lyDialog.setData(data);
            lyDialog.show(((FragmentActivity) shopCartListHelper.getSuperLegoActivity()).getSupportFragmentManager(), "one-tag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call to onGetSuperLegoView builds a new layer view. Its init creates a layer helper
     * from the helper's activity (cast to FragmentActivity), adds the helper's super view as a
     * child and passes on the user manager helper. Both garvoTraSuperLegoHelper and superView are
     * fields of the base layer view.
     */
    public ComponentActionHandleHelper.SuperLegoListener initSuperLegoListener() {
        return new ComponentActionHandleHelper.SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                return new SuperLegoBaseLayerView(shopCartListHelper.getSuperLegoActivity()) {
                    @Override
                    public void init() {
                        garvoTraSuperLegoHelper = new GarvoTraSuperLayerLegoHelper((FragmentActivity) shopCartListHelper.getSuperLegoActivity());
                        superView = garvoTraSuperLegoHelper.getSuperView();
                        addView(superView);
                        garvoTraSuperLegoHelper.setUserManagerHelper(shopCartListHelper.getUserManagerHelper());
                    }
                };
            }
        };
    }

    /**
     * Converts a dimension resource into whole pixels for the current display, using the stored
     * context's resources.
     */
    private int getDimensionPixelSize(int id) {
        return mContext.getResources().getDimensionPixelSize(id);
    }

    /**
     * selectedPos is recorded even when selected is false. Only a selection posts the focus move,
     * which clears the list's inner focus and then searches inner focus in the DPAD_LEFT
     * direction. Posting defers this until after the current callback has returned.
     */
    public void selectedHintView(boolean selected, final int position, ShopCartHintFocusLayout view) {
        selectedPos = position;
        TvBuyLog.i(TAG, "selectedHintView selected=" + selected + " position=" + position);
        if (selected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFocusGroupHorizonalListView.clearInnerFocusState();
                    mFocusGroupHorizonalListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_LEFT);
                }
            });
        }
    }


    /**
     * Works like selectedHintView but for item cards. The base class turns the flat position into
     * a group index and an item index, and inner focus is searched in the DPAD_RIGHT direction
     * instead.
     */
    public void selectedShopItemView(boolean selected, final int position, View view) {
        selectedPos = position;
        int groupId = getGroupPos(position);
        int itemId = getGroupItemPos(position);

        TvBuyLog.v(TAG, "ShopCartListAdapter.selectedShopItemView.selected = " + selected
                + ".position = " + position + ".convertView = " + view
                + ", groupId = " + groupId + ", itemId = " + itemId);
        // A negative group index returns before any focus work, though selectedPos has already
        // been updated.
        if (groupId < 0 || itemId >= Integer.MAX_VALUE) {
            return;
        }
        if (selected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFocusGroupHorizonalListView.clearInnerFocusState();
                    mFocusGroupHorizonalListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_RIGHT);
                }
            });
        }
    }


    /**
     * Serves both single items (tag "item") and shop headers (a bundle header that is not a custom
     * header), each with its own tracking keys and event. A checkable component that is neither,
     * such as a custom bundle header, sends no click event but still sends the select request. On
     * success the controller refreshes the UI; on error the server message is shown for 3000 ms.
     */
    private void selectShopItem(final Component itemData, final boolean isSelect) {
        if (ComponentBizUtils.canCheck(itemData)) {
            HashMap<String, String> oProps = new HashMap<>();

            boolean isItem = "item".equals(itemData.getTag());
            boolean isShopItem = ComponentBizUtils.isBundleHeader(itemData) && !ComponentBizUtils.isCustomHeader(itemData);

            if (isItem) {
                oProps.put("seller_id", ComponentBizUtils.getSellerId(itemData));
                oProps.put("shop_id", itemData.getFields().getString("shopId"));
                oProps.put("item_id", itemData.getFields().getString("itemId"));
                oProps.put("spm", "a2o0j.11561458.shopitemlist.select_items");
            } else if (isShopItem) {
                oProps.put("seller_id", itemData.getFields().getString("sellerId"));
                oProps.put("shop_id", ComponentBizUtils.getShopId(itemData));
                oProps.put("spm", "a2o0j.11561458.shopitemlist.select_shop");
            }
            CartJsonUtil.mergeUTArgs(oProps, itemData);

            // Tag ids are added only for single items, after the merge, so for an item they are
            // written last.
            if (isItem) {
                assembleTagIdToUT(oProps, itemData); //增加ut参数
                TVTracker.onClick().withArgs1("Button_SelectItems").withData(oProps).send();
            } else if (isShopItem) {
                TVTracker.onClick().withArgs1("click_bnt_selectshop").withData(oProps).send();
            }
            selectEventHandler.handleEvent(itemData, isSelect, new AbsRequestCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (controller != null) {
                        controller.updateUI();
                    }
                }

                @Override
                public void onError(int errorCode, String errorType, String msg) {
                    UI3Toast.makeToast(cartPresenter.getContext(), msg, 3000).show();
                }
            });
        } else {
            UI3Toast.makeToast(cartPresenter.getContext(), "店铺暂不可选").show();
        }
    }

    /**
     * Parses the item's extra JSON string. It adds theme_tagid from the subject tag and
     * benefit_tagid from the first icon entry only. An absent or unparsable extra adds no keys;
     * any exception is printed, and keys put before it stay in the map.
     */
    private void assembleTagIdToUT(Map<String, String> oProps, Component itemData) {
        if (oProps == null) {
            return;
        }
        try {
            JSONObject extra = JSONObject.parseObject(itemData.getFields().getString("extra"));
            if (extra != null) {
                String subjectTagId = extra.getString("garvotraSubjectTagId"); //主题id
                if (!TextUtils.isEmpty(subjectTagId)) {
                    oProps.put("theme_tagid", subjectTagId);
                }

                JSONArray iconList = extra.getJSONArray("garvotraIconList");
                if (iconList != null) {
                    JSONObject object = iconList.getJSONObject(0);
                    String iconTagId = object.getString("tagId"); //优惠标签id
                    if (!TextUtils.isEmpty(iconTagId)) {
                        oProps.put("benefit_tagid", iconTagId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast requires mContext to be an Activity. Nothing is shown once that activity is
     * finishing. The dialog is shown before its exposure event is sent.
     */
    private void showDeletedShop(final Component itemData) {
        if (mContext != null && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        HashMap<String, String> oProps = new HashMap<>();
        oProps.put("spm", "a2o0j.11561458.shopitemlist.delete");
        oProps.put("seller_id", ComponentBizUtils.getSellerId(itemData));
        oProps.put("shop_id", itemData.getFields().getString("shopId"));
        oProps.put("item_id", itemData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(oProps, itemData);
        TVTracker.onClick().withArgs1("Button_Delete").withData(oProps).send();

        commonDialog = new CustomDialog.Builder(mContext).setType(CustomDialog.Type.double_btn)
                .setMessage("是否确定删除商品？")
                .setPositiveButton("确定", (dialog, which) -> {
                    TvBuyLog.i(TAG, "showDeletedShop confirm");

                    deleteEventHandler.delete(itemData, new AbsRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (controller != null) {
                                controller.updateUIByDelete();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorType, String msg) {
                            UI3Toast.makeToast(cartPresenter.getContext(), msg, 3000).show();
                        }
                    });

                    HashMap<String, String> oProps1 = new HashMap<>();
                    oProps1.put("spm", "a2o0j.11561458.pop_resuredelete.delete");
                    CartJsonUtil.mergeUTArgs(oProps1, itemData);
                    TVTracker.onClick().withArgs1("click_bnt_pop_resuredelete_delete").withData(oProps1).send();

                    commonDialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    TvBuyLog.i(TAG, "showDeletedShop cancel");

                    HashMap<String, String> oProps2 = new HashMap<>();
                    oProps2.put("spm", "a2o0j.11561458.pop_resuredelete.cancle");
                    CartJsonUtil.mergeUTArgs(oProps2, itemData);
                    TVTracker.onClick().withArgs1("click_bnt_pop_resuredelete_cancle").withData(oProps2).send();

                    commonDialog.dismiss();
                }).create();
        commonDialog.show();
        //UT展现
        HashMap<String, String> oProps3 = new HashMap<>();
        oProps3.put("spm", "a2o0j.11561458.pop_resuredelete");
        CartJsonUtil.mergeUTArgs(oProps3, itemData);
        TVTracker.onExpose().withArgs1("expose_pop_resuredelete").withData(oProps3).send();
    }

    //查找相似
    private void openFindSameActivity(IComponent component) {
        if (component == null) {
            return;
        }
        try {
            HashMap<String, String> oProps = new HashMap<>();
            oProps.put("spm", "a2o0j.11561458.shopitemlist.search_similarity");
            oProps.put("seller_id", ComponentBizUtils.getSellerId(component));
            oProps.put("shop_id", ComponentBizUtils.getShopId(component));
            oProps.put("item_id", component.getFields().getString("itemId"));
            CartJsonUtil.mergeUTArgs(oProps, (Component) component);
            TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.search_similarity");
            TVTracker.onClick().withArgs1("Button_SearchSimilarity").withData(oProps).send();

            // The value returned by getCartId is passed to setCatid as is.
            String catId = ComponentBizUtils.getCartId(component);
            String nid = component.getFields().getString("itemId");
            String skuId = ComponentBizUtils.getSkuID(component);
            String price = component.getFields().getString("price");
            String title = component.getFields().getString("title");
            String url = component.getFields().getString("pic");

            Intent intent = new Intent(mContext, FindSameActivity.class);
            FindSameIntentBean intentBean = new FindSameIntentBean();
            intentBean.setCatid(catId);
            intentBean.setNid(nid);
            intentBean.setSkuId(skuId);
            intentBean.setUrl(url);
            intentBean.setPrice(price);
            intentBean.setTitle(title);
            intent.putExtra(FindSameIntentBean.class.getName(), intentBean);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens item detail. Every query parameter of outerUrl is copied into a JSON exParams and
     * appended URL-encoded. Example: itemId 123 and outerUrl "x?a=1&b=2" give
     * "...itemId=123&exParams=" plus the encoded {"a":"1","b":"2"}, then "&extJson=..." when a tag exists. The click
     * event is sent after navigation, even when no handler or itemId exists.
     */
    private void toGoodsDetail(Component itemData, String itemId) {
        HashMap<String, String> oProps1 = new HashMap<>();
        oProps1.put("spm", "a2o0j.11561458.shopitemlist.detail");
        oProps1.put("seller_id", ComponentBizUtils.getSellerId(itemData));
        oProps1.put("shop_id", itemData.getFields().getString("shopId"));
        oProps1.put("item_id", itemData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(oProps1, itemData);
        TVTracker.onUpdateNextPageProperties("a2o0j.11561458.shopitemlist.detail");

        // outerUrl 的查询参数作为 exParams 传给详情
        String outerUrl = itemData.getFields().getString("outerUrl");
        String extra = itemData.getFields().getString("extra");
        String extJson = getDetailExtJson(extra);

        // exParams stays null when outerUrl is empty, so no exParams part is added. A URL without
        // a query gives an empty object, so "&exParams=%7B%7D" is still appended.
        JSONObject exParams = null;
        if (!TextUtils.isEmpty(outerUrl)) {
            try {
                Uri uri = Uri.parse(outerUrl);
                exParams = new JSONObject();
                Set<String> queryNames = uri.getQueryParameterNames();
                if (queryNames != null && queryNames.size() > 0) {
                    Iterator<String> it = queryNames.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = uri.getQueryParameter(key);
                        exParams.put(key, value);
                    }
                }
            } catch (Throwable throwable) {

            }
        }

        //详情
        UriHandleHelper uriHandleHelper = shopCartListHelper.getUriHandleHelper();
        if (null != uriHandleHelper && !TextUtils.isEmpty(itemId)) {
            StringBuilder uriBuilder = new StringBuilder();
            // The two schemes differ only in their prefix and in the name of the id parameter;
            // exParams is encoded the same way in both.
            if (VenueProtocolConfig.ISAPK) {
                uriBuilder.append("zalriria://home?module=detail&itemId=");
                uriBuilder.append(itemId);
                if (exParams != null) {
                    uriBuilder.append("&exParams=");
                    uriBuilder.append(Uri.encode(exParams.toString()));
                }
            } else {
                uriBuilder.append("zalririaSDK://goodsDetail?id=");
                uriBuilder.append(itemId);
                if (exParams != null) {
                    uriBuilder.append("&exParams=");
                    uriBuilder.append(Uri.encode(exParams.toString()));
                }
            }
            // extJson already starts with "extJson=", so only the "&" separator is added here.
            if (!TextUtils.isEmpty(extJson)) {
                uriBuilder.append("&");
                uriBuilder.append(extJson);
            }
            uriHandleHelper.handleUri(uriBuilder.toString());
        }
        TVTracker.onClick().withArgs1("Button_Detail").withData(oProps1).send();
    }

    /**
     * Returns "" when extra is empty, cannot be parsed or has no subject tag. Example: a tag of 42
     * gives "extJson=" + URLEncoder.encode("subjectTagId=42") = "extJson=subjectTagId%3D42". It is
     * encoded once here, and the caller appends it as is.
     */
    private String getDetailExtJson(String extra) {
        String extJson = "";
        if (TextUtils.isEmpty(extra)) {
            return extJson;
        }
        try {
            JSONObject extObj = JSONObject.parseObject(extra);
            if (extObj != null) {
                String subjectTagId = extObj.getString("garvotraSubjectTagId");
                if (!TextUtils.isEmpty(subjectTagId)) {
                    extJson = "extJson=" + URLEncoder.encode("subjectTagId=" + subjectTagId, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extJson;
    }

    /**
     * Unlike the header's into-shop link, this navigates by shopId. The tracking event is sent
     * first, even when shopId is empty and nothing opens.
     */
    private void toShop(Component itemData) {
        HashMap<String, String> oProps = new HashMap<>();
        String shopId = itemData.getFields().getString("shopId");
        oProps.put("spm", "a2o0j.11561458.shopitemlist.entershop");
        oProps.put("seller_id", itemData.getFields().getString("sellerId"));
        oProps.put("shop_id", shopId);
        CartJsonUtil.mergeUTArgs(oProps, itemData);
        TVTracker.onClick().withArgs1("Button_EnterShop").withData(oProps).send();

        UriHandleHelper uriHandleHelper = shopCartListHelper.getUriHandleHelper();
        if (null != uriHandleHelper && !TextUtils.isEmpty(shopId)) {
            if (VenueProtocolConfig.ISAPK) {
                uriHandleHelper.handleUri("zalriria://home?module=shop&shopId=" + shopId);
            } else {
                uriHandleHelper.handleUri("zalririaSDK://shop?shopId=" + shopId);
            }
        }
    }

    /**
     * Records the edited component's key on the helper and sends tracking before looking up the
     * router mapper. When no mapper is registered, those two steps are all that happens.
     */
    private void toSkuEdit(final Component itemData, String itemId) {
        if (itemData == null) {
            return;
        }

        HashMap<String, String> oProps2 = new HashMap<>();
        oProps2.put("spm", "a2o0j.11561458.shopitemlist.edit");
        oProps2.put("seller_id", ComponentBizUtils.getSellerId(itemData));
        oProps2.put("shop_id", itemData.getFields().getString("shopId"));
        oProps2.put("item_id", itemData.getFields().getString("itemId"));
        CartJsonUtil.mergeUTArgs(oProps2, itemData);
        TVTracker.onClick().withArgs1("Button_Edit").withData(oProps2).send();

        shopCartListHelper.recordEditComponentKey(itemData.getKey());

        DetailFullRouterMapper detailMapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if (detailMapper != null) {
            // getIntValue yields 0 when quantity is absent. skuId stays null when the item has no
            // sku object.
            final int quantity = itemData.getFields().getIntValue("quantity");
            final JSONObject skuJson = itemData.getFields().getJSONObject("sku");
            String skuId = null;
            if (skuJson != null) {
                skuId = skuJson.getString("skuId");
            }
            Map<String, Serializable> params = new HashMap<>();
            params.put("spmPrefix", "a2o0j.11561458");

            // resultType is not inspected: every callback sends an update with the returned skuId
            // and amount. Success refreshes the UI, and an error shows the server message for 3000
            // ms.
            detailMapper.openNewFullSkuDialogForEdit(cartPresenter.getContext(), itemId, skuId, quantity, params, new DetailFullRouterMapper.SkuSelectCallback() {
                @Override
                public void onResult(String resultType, String skuId, int amount) {
                    updateSkuEventHandler.updateSkuAndQuantity(itemData, skuId, amount, new AbsRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (controller != null) {
                                controller.updateUI();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorType, String msg) {
                            UI3Toast.makeToast(cartPresenter.getContext(), msg, 3000).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a taoke request from the item's itemId, stype and sellerId (sent as uid), the device
     * MAC address and the user's nickname, plus fixed source strings and the given positionType.
     */
    private void onHandleTaokeAction(Component itemData, String positionType) {
        String itemId = itemData.getFields().getString("itemId");//ID
        String uid = itemData.getFields().getString("sellerId");
        String stype = itemData.getFields().getString("stype");
        String mac = DeviceUtil.initMacAddress(mContext);
        if (cartPresenter != null) {
            cartPresenter.requestTaoKe(mac, UserManager.getNickName(), itemId, stype, uid, "zalriria", "NewShopCartListActivity", positionType);
        }
    }

    /**
     * Lets the owner set or clear the selection. With -1, every rebind resets the view's focus
     * state.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    /**
     * Actions reported by ShopCartItemInfoView's click listener. The switch in updateShopItemView
     * maps each one to its handler.
     */
    public enum ShopItemAction {
        DELETE, DETAIL, EDIT, GOTOSHOP;
    }
}
