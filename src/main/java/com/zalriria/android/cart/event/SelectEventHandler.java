/*
 * Handles a cart check or uncheck click and turns it into updated selection state plus a select
 * request. When checking, it first tests whether the new selection can still be ordered together
 * with what is already checked, and refuses the click with a toast if not. It then writes
 * isChecked onto the clicked component and onto every component that follows it: related items,
 * the shop header, or all items of a shop. The keys of those components are attached to the
 * component's checkClick event. Finally it either sends the event through presenter.selectItem or
 * takes the local refresh path. Shared state lives in the presenter's data context (the checked
 * items) and data manager (the checked set and global settings); handleEvent is the only entry
 * that drives the private helpers.
 */
package com.zalriria.android.cart.event;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.util.ComponentUtils;
import com.zalriria.android.cart.util.GlobalUtil;
import com.zalriria.android.cart.util.SubmitUtils;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.impl.Event;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectEventHandler {
    private final CartPresenter presenter;
    /**
     * Not read in this class except to be forwarded to presenter.selectItem with each check
     * request, so setPopup must run before handleEvent for the value to take effect.
     */
    private boolean popup = false;


    public SelectEventHandler(CartPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    /**
     * Unchecking skips every merge pre-check; only checking can be refused, and a refused click
     * changes no state and sends nothing. The callback reaches presenter.selectItem only when a
     * request is actually sent, not on the local refresh path.
     */
    public void handleEvent(Component component, boolean isChecked, IRequestCallback iRequestCallback) {
        if (component == null) {
            return;
        }
        String tag = component.getTag();
        // The pre-check branch classifies headers with ComponentBizUtils.isShopHeader, while the
        // state update below uses the literal tags shop and bundleHeader, so the two branches can
        // classify a component differently.
        boolean isItem = "item".equals(component.getTag());
        boolean isShopHeader = ComponentBizUtils.isShopHeader(component);
        if (isChecked) {
            //选中操作需要校验能否合并下单
            if (isItem) {
                // The candidate is added to the checked list, and SubmitUtils decides whether the
                // combined set would have to be split into separate orders; a null checked list
                // skips this test and lets the click proceed.
                List<IComponent> currentCheckedItems = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
                //将当前勾选商品加入商品勾选集合中，
                if (currentCheckedItems != null) {
                    currentCheckedItems.add(component);
                    //预检查是否需要分组下单
                    boolean needGroupSubmit = SubmitUtils.needGroupSubmit(presenter.getDataManager(), currentCheckedItems);
                    if (needGroupSubmit) {
                        UI3Toast.makeToast(presenter.getContext(), "该商品不能和已选商品合并下单", 3000).show();
                        return;
                    }
                }

            } else if (isShopHeader) {
                //检查商品是否可以合并
                boolean isShopMergeValuable = checkShop(component);
                // checkShop adds the shop's checkable items one by one to the current selection,
                // and the first item that forces a split rejects the whole shop.
                if (!isShopMergeValuable) {
                    UI3Toast.makeToast(presenter.getContext(), "有商品不能和已选商品合并下单", 3000).show();
                    return;
                }
            } else {
                // Any other component is tested with checkGroup, which passes everything that is
                // not a custom header.
                boolean isGroupMergeValuable = checkGroup(component);
                if (!isGroupMergeValuable) {
                    UI3Toast.makeToast(presenter.getContext(), "分组中有商品不能一起下单，请单个勾选", 3000).show();
                    return;
                }
            }
        }

        // Without a checkClick/cartSelect event there is nothing to send, so the click ends here,
        // after the pre-check but before any state change.
        IEvent event = component.getEventByAreaAndType("checkClick", "cartSelect");
        if (event == null) {
            return;
        }

        List<IComponent> needComponents;
        // For an item, the relation list doubles as the operated list, so the shop header that
        // handleItemWithShop appends is sent among the keys too.
        if (isItem) {
            //1.处理关联商品的选中状态
            List<IComponent> relationComponents = handleRelationItemChecked(component, isChecked);
            //2.同步店铺选中状态
            handleItemWithShop(component, relationComponents, isChecked);
            needComponents = relationComponents;
        } else if ("shop".equals(tag) || "bundleHeader".equals(tag)) {
            //1.处理店铺的选中状态
            List<IComponent> shopItems = handleShopChecked(component, isChecked);
            needComponents = shopItems;
        } else {
            //只更新自身状态
            List<IComponent> selfComponent = new ArrayList<>();
            // Components that are neither items nor shop or bundle headers only update themselves
            // and are the only key sent.
            setComponentSelectState(component, event, isChecked);
            selfComponent.add(component);
            needComponents = selfComponent;
        }

        //获取需要更新的component key
        List<String> componentKeys = ComponentUtils.convertComponentKeys(needComponents);
        //设置自定义参数
        if (componentKeys != null) {
            // The same key list goes into the event's extra data as operateItems and into its
            // fields as checkedItems; if conversion yields null, only checkedItems is written,
            // with a null value.
            event.setExtraData("operateItems", componentKeys);
        }
        //设置其他参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("checkedItems", componentKeys);
        event.getFields().putAll(map);

        //发送请求计算促销价格
        calculatePromotion(component, event, iRequestCallback);

    }

    private boolean hitCanNotCheckInManage(boolean isChecked) {
        return false;
    }

    /**
     * 对分组预检，检查是否可以合并下单
     *
     * @param component
     * @return true:可以合并， false：不能合并
     */
    private boolean checkGroup(Component component) {
        // Every component that is not a custom header counts as mergeable without further checks.
        if (!ComponentBizUtils.isCustomHeader(component)) {
            return true;
        }
        // 自定义分组需要进行商品查验
        IComponent bundleComponent = component.getParent();
        // Climbs the parent chain to the nearest bundle component; reaching the root without one
        // makes the method return false, so a custom header outside any bundle cannot be checked.
        while (bundleComponent != null) {
            if (!ComponentBizUtils.isBundleComponent(bundleComponent)) {
                bundleComponent = bundleComponent.getParent();
            } else {
                break;
            }
        }
        if (null != bundleComponent) {
            List<IComponent> items = ComponentBizUtils.getShopItemList(bundleComponent);
            // Only the bundle's own items are tested together here, without the items already
            // checked elsewhere.
            return !SubmitUtils.needGroupSubmit(presenter.getDataManager(), items);
        }
        return false;
    }

    /**
     * 对商店所有商品预检， 检查所有商品是否可以和已选商品一起合并下单
     *
     * @param shopComponent
     * @return true:可以合并， false：不能合并
     */
    private boolean checkShop(Component shopComponent) {
        // A shop without a parent cannot be scanned and is treated as not mergeable.
        if (shopComponent == null || shopComponent.getParent() == null) {
            return false;
        }
        //获取已经选中的商品集合
        List<IComponent> currentCheckItems = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
        //遍历所有当前列表中可勾选的商品
        List<IComponent> containerComponents = new ArrayList<>(shopComponent.getParent().getChildren());
        Iterator<IComponent> containerIterator = containerComponents.iterator();
        while (containerIterator.hasNext()) {
            IComponent container = containerIterator.next();
            if (container == null || container.getChildren() == null || container.getChildren().isEmpty()) {
                continue;
            }
            List<IComponent> items = new ArrayList<>(container.getChildren());
            Iterator<IComponent> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                IComponent item = itemIterator.next();
                if (!(item instanceof Component) || !"item".equals(item.getTag())) {
                    continue;
                }
                // This filter (Component, tag item, checkable, not pay-pre) matches the one
                // handleShopChecked uses when it later flips the same items.
                if (!ComponentBizUtils.canCheck(item) || ComponentBizUtils.isPayPre(item)) {
                    continue;
                }
                //将当前商品加入
                currentCheckItems.add(item);
                //判断是否可以合并下单
                boolean needGroupSubmit = SubmitUtils.needGroupSubmit(presenter.getDataManager(), currentCheckItems);
                // Items accumulate, so each test covers the existing selection plus every shop
                // item seen so far; with items A, B, C where A+B can merge but A+B+C must be
                // split, the method returns false on C.
                if (needGroupSubmit) {
                    return false;
                }
            }
        }
        return true;
    }

    private void calculatePromotion(Component currentComponent, IEvent event, IRequestCallback iRequestCallback) {
        // When the global setting says a check needs no request, the local refresh path is taken
        // and the callback is not used.
        boolean needSendRequestWhenCheck = GlobalUtil.needSendRequestWhenCheck(presenter.getDataManager());
        if (needSendRequestWhenCheck) {
            //1.校验优惠计算入参 商品数量不能超过配置的上限 如果超过不能去请求优惠计算接口
            //1.1获取所有选中的item
            List<IComponent> checkedItems = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
            // A null checked list counts as zero items.
            int checkedSize = checkedItems != null ? checkedItems.size() : 0;
            // Example: with a maximum of 100 and 120 checked items, the local path is taken unless
            // force-remote is set, in which case the request is still sent.
            if (!isCheckedCountValid(checkedSize)) {
                boolean isForceRemoteCheck = GlobalUtil.isForceRemoteCheck(presenter.getDataManager());//一直走优惠计算接口，这种情况下不走本地刷新逻辑
                if (!isForceRemoteCheck) {
                    localRefreshFooter();
                    return;
                }
            }
            sendCheckRequest(currentComponent, event, true, iRequestCallback);

        } else {
            localRefreshFooter();
        }
    }

    private void sendCheckRequest(Component comp, IEvent event, boolean isNeedToast, IRequestCallback iRequestCallback) {
        // Delegates the event to the presenter together with the popup flag set through setPopup.
        presenter.selectItem(comp, event, popup, iRequestCallback);
    }

    private void localRefreshFooter() {
    }

    /**
     * 校验当前选中的商品是否达到计算上限
     *
     * @param currentSize
     * @return false: 表示当前已经达到商品选中数量上限 true: 表示未达到上限可继续选中商品
     */
    private boolean isCheckedCountValid(int currentSize) {
        // The limit is inclusive: with a maximum of 100, 100 checked items are valid and 101 are
        // not.
        int maxCheckCount = GlobalUtil.getMaxCheckCount(presenter.getDataManager());
        if (maxCheckCount < currentSize) {
            return false;
        }
        return true;
    }

    private void setComponentSelectState(Component comp, IEvent event, boolean isChecked) {
        if (comp == null) {
            return;
        }
        // record() runs before any field is written, so its snapshot holds the state before the
        // click.
        comp.record();//保存当前状态
        // canCheck is read before the write; only checkable components are added to or removed
        // from the data manager's checked set, while others just get the flag.
        boolean canCheck = comp.getFields().getBooleanValue("canCheck");//是否可选判断
        // The flag is stored as the string "true" or "false", in the component fields and, when an
        // event is given, in the event fields as well.
        String isCheckedValue = String.valueOf(isChecked);
        HashMap<String, Object> map = new HashMap<>();
        map.put("isChecked", isCheckedValue);
        comp.getFields().putAll(map);
        if (event != null) {
            event.getFields().putAll(map);
        }
        if (canCheck) {
            presenter.getDataManager().addOrRemoveCheckedItem(comp, isChecked);
        }
    }

    /**
     * Sets the new state on every qualifying item in every container under the header's parent,
     * together with each item's relation items; a header without a parent yields an empty list and
     * changes nothing.
     */
    private List<IComponent> handleShopChecked(Component component, boolean isChecked) {
        //记录操作组件
        List<IComponent> operationComponent = new ArrayList<>();
        IComponent container = component.getParent();
        if (container == null) {
            return operationComponent;
        }
        List<IComponent> containers = new ArrayList<>(container.getChildren());
        Iterator<IComponent> containerIterator = containers.iterator();
        while (containerIterator.hasNext()) {
            IComponent next = containerIterator.next();
            if (next == null || next.getChildren() == null || next.getChildren().isEmpty()) {
                continue;
            }

            List<IComponent> items = new ArrayList<>(next.getChildren());
            Iterator<IComponent> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                IComponent item = itemIterator.next();
                if (!(item instanceof Component)) {
                    continue;
                }
                if (!"item".equals(item.getTag())) {
                    continue;
                }
                if (!ComponentBizUtils.canCheck(item)) {
                    continue;
                }
                if (ComponentBizUtils.isPayPre(item)) {
                    continue;
                }

                IEvent itemEventByType = item.getEventByAreaAndType("checkClick", "cartSelect");
                Component itemComponent = (Component) item;
                //对单个商品的选中状态进行设置
                setComponentSelectState(itemComponent, itemEventByType, isChecked);
                //处理关联商品的勾选状态
                List<IComponent> relationItems = handleRelationItemChecked(itemComponent, isChecked);
                // Per item, the returned list holds its relation items first and then the item
                // itself.
                operationComponent.addAll(relationItems);
                //保存当前商品
                operationComponent.add(item);
            }
        }
        return operationComponent;

    }

    private void handleItemWithShop(Component currentComponent, List<IComponent> operationComponent, boolean isChecked) {
        //找到商品所在的容器
        IComponent container = currentComponent.getParent();
        // Needs the chain item → container → grouping node; an item without a grandparent leaves
        // the header state untouched.
        if (container == null || container.getParent() == null) {
            return;
        }
        //商店同步分自定义和系统分组
        boolean allChecked = true;
        // 同步自定义/系统 分组状态
        IComponent shopComponent = container.getParent();
        // Scans every item in every container of the grouping node to decide whether the header
        // should show as fully checked.
        List<IComponent> containers = new ArrayList<>(shopComponent.getChildren());
        Iterator<IComponent> containerIterator = containers.iterator();
        while (containerIterator.hasNext()) {
            IComponent next = containerIterator.next();
            if (next == null) {
                continue;
            }

            List<IComponent> items = new ArrayList<>(next.getChildren());
            Iterator<IComponent> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                IComponent item = itemIterator.next();
                if (item == null) {
                    continue;
                }
                if (!"item".equals(item.getTag())) {
                    continue;
                }
                //判断是否是勾选状态
                if (ComponentBizUtils.isChecked(item)) {
                    continue;
                }

                //能被选中的才算做正常状态
                if (ComponentBizUtils.canCheck(item)) {
                    // Unchecked items that cannot be checked are ignored. With A checked and B
                    // unchecked but not checkable, the header counts as all checked; one unchecked
                    // checkable item makes allChecked false. The break only leaves the inner loop,
                    // but allChecked stays false.
                    allChecked = false;
                    break;
                }

            }
        }

        // 同步店铺状态
        List<IComponent> children = new ArrayList<>(shopComponent.getChildren());
        Iterator<IComponent> iterator = children.iterator();
        while (iterator.hasNext()) {
            IComponent shop = iterator.next();
            // Only the first Component child tagged shop or bundleHeader is updated, after which
            // the loop stops.
            if (!(shop instanceof Component) || (!"shop".equals(shop.getTag()) && !"bundleHeader".equals(shop.getTag()))) {
                continue;
            }
            Event shopEvent = (Event) shop.getEventByAreaAndType("checkClick", "cartSelect");
            setComponentSelectState((Component) shop, shopEvent, allChecked);
            //防止重复添加
            if (!operationComponent.contains(shop)) {
                operationComponent.add(shop);
            }
            break;
        }
    }

    /**
     * 处理关联商品的选中状态
     *
     * @param component
     * @param isChecked
     */
    private List<IComponent> handleRelationItemChecked(Component component, boolean isChecked) {
        // Items marked isInvalid and non-Component entries keep their state, but the list is
        // returned as received, so their keys are still sent with the event.
        List<IComponent> relationItems = ComponentBizUtils.getRelationItems(component, presenter);
        Iterator<IComponent> iterator = relationItems.iterator();
        while (iterator.hasNext()) {
            IComponent relationItem = iterator.next();
            if (relationItem.getFields().getBooleanValue("isInvalid")) {
                //失效商品不允许选中
                continue;
            }
            if (!(relationItem instanceof Component)) {
                continue;
            }
            IEvent relationItemEvent = relationItem.getEventByAreaAndType("checkClick", "cartSelect");
            setComponentSelectState((Component) relationItem, relationItemEvent, isChecked);
        }
        return relationItems;
    }
}
