/*
 * Answers questions about cart components by reading their fields JSON, their tag and, for
 * bundles, the ext map, with null-safe helpers underneath. A null component, missing fields or a
 * missing key yields null or false, never an exception. Bundle questions walk up the parent chain
 * to the nearest "bundle" component. Page-wide counts and the checked list scan the data context's
 * flat component list in order and keep only "item" tags. Order routes come from an item's
 * "exclude" value, looked up in the cart global's control params.
 */
package com.zalriria.android.cart.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.DataManager;
import com.zalriria.android.cart.data.model.CartGlobal;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the cart reads from its components: items ("item"/"invalidItem") with their fields, shop
 * bundles ("bundle", whose header, bottom promotion and items DataManager puts in the ext map as
 * "title", "shopActivity" and "items") and the page's checked items.
 */
public class ComponentBizUtils {

    /**
     * Shared by every reader below, so a null component and a component without fields behave the
     * same.
     */
    private static JSONObject fields(IComponent component) {
        return component == null ? null : component.getFields();
    }

    private static String string(IComponent component, String key) {
        JSONObject fields = fields(component);
        return fields == null ? null : fields.getString(key);
    }

    /**
     * A missing key, or a component without fields, reads as false.
     */
    private static boolean bool(IComponent component, String key) {
        JSONObject fields = fields(component);
        return fields != null && fields.getBooleanValue(key);
    }

    public static boolean isChecked(IComponent component) {
        return bool(component, "isChecked");
    }

    public static boolean canCheck(IComponent component) {
        return bool(component, "canCheck");
    }

    public static boolean isInvalid(IComponent component) {
        // Either the tag or the fields flag marks an item invalid, so an "item" with "isInvalid"
        // true counts as invalid too.
        return component != null && ("invalidItem".equals(component.getTag()) || bool(component, "isInvalid"));
    }

    /** Valid on the server but not to be bought on the TV (bought by scanning instead). */
    public static boolean isGarvoTraInvalid(IComponent component) {
        return bool(component, "isGarvoTraInvalid");
    }

    /** A deposit pre-sale item: it carries a pre-sale state. */
    public static boolean isPayPre(IComponent component) {
        JSONObject fields = fields(component);
        // Only whether "preSaleState" is an object matters; its contents are not read here.
        return fields != null && fields.getJSONObject("preSaleState") != null;
    }

    public static boolean isTxd(IComponent component) {
        return bool(component, "isTxd");
    }

    public static boolean isBundleComponent(IComponent component) {
        return component != null && "bundle".equals(component.getTag());
    }

    public static boolean isShop(IComponent component) {
        return isBundleComponent(component);
    }

    public static boolean isBundleHeader(IComponent component) {
        return component != null && "bundleHeader".equals(component.getTag());
    }

    /**
     * Starts at the component itself, so a bundle returns itself; a component with no bundle above
     * it returns null.
     */
    private static IComponent bundleOf(IComponent component) {
        IComponent current = component;
        while (current != null && !isBundleComponent(current)) {
            current = current.getParent();
        }
        return current;
    }

    /** A group that the user made rather than a shop: its bundle's "bundleType" is "custom". */
    public static boolean isCustomBundle(IComponent component) {
        IComponent bundle = bundleOf(component);
        return bundle != null && "custom".equals(string(bundle, "bundleType"));
    }

    public static boolean isCustomHeader(IComponent component) {
        return isBundleHeader(component) && isCustomBundle(component);
    }

    /**
     * A header with no bundle ancestor, or whose bundle has no "bundleType" or a type other than
     * "custom", counts as a shop header.
     */
    public static boolean isShopHeader(IComponent component) {
        return isBundleHeader(component) && !isCustomBundle(component);
    }

    public static IComponent getBundleHeader(IComponent bundle) {
        // The instanceof check turns a missing entry or a value of another type into null.
        Object header = bundle == null ? null : bundle.getExtMap().get("title");
        return header instanceof IComponent ? (IComponent) header : null;
    }

    public static IComponent getShopActivity(IComponent bundle) {
        Object activity = bundle == null ? null : bundle.getExtMap().get("shopActivity");
        return activity instanceof IComponent ? (IComponent) activity : null;
    }

    /** The bundle's items as DataManager collected them, else its item children. */
    public static List<IComponent> getShopItemList(IComponent bundle) {
        List<IComponent> items = new ArrayList<>();
        if (bundle == null) {
            return items;
        }
        // A collected list wins even when it is empty: the bundle then returns an empty list
        // without falling back to its children.
        Object collected = bundle.getExtMap().get("items");
        if (collected instanceof List) {
            for (Object item : (List<?>) collected) {
                if (item instanceof IComponent) {
                    items.add((IComponent) item);
                }
            }
            return items;
        }
        if (bundle.getChildren() != null) {
            for (IComponent child : bundle.getChildren()) {
                // Only direct children are looked at, not deeper descendants.
                if ("item".equals(child.getTag()) || "invalidItem".equals(child.getTag())) {
                    items.add(child);
                }
            }
        }
        return items;
    }

    public static String getSellerId(IComponent component) {
        return string(component, "sellerId");
    }

    public static String getShopId(IComponent component) {
        return string(component, "shopId");
    }

    public static String getCartId(IComponent component) {
        return string(component, "cartId");
    }

    public static String getSkuID(IComponent component) {
        JSONObject fields = fields(component);
        if (fields == null) {
            return null;
        }
        // A nested sku.skuId is preferred; for example, fields {"sku":{"skuId":"7"},"skuId":"9"}
        // give "7", and fields without "sku" give "9".
        JSONObject sku = fields.getJSONObject("sku");
        if (sku != null && sku.getString("skuId") != null) {
            return sku.getString("skuId");
        }
        return fields.getString("skuId");
    }

    /** The items that are checked and can be checked, in page order (a new list). */
    public static List<IComponent> getCheckedItems(UltronDataContext dataContext) {
        List<IComponent> checked = new ArrayList<>();
        List<IComponent> components = dataContext == null ? null : dataContext.getComponents();
        if (components == null) {
            return checked;
        }
        for (IComponent component : components) {
            // Tags other than "item" are skipped, so "invalidItem" components are never counted as
            // checked, whatever their flags.
            if ("item".equals(component.getTag()) && isChecked(component) && canCheck(component)) {
                checked.add(component);
            }
        }
        return checked;
    }

    public static int getCheckedCount(UltronDataContext dataContext) {
        // Builds the full checked list only to take its size, so each call scans every component.
        return getCheckedItems(dataContext).size();
    }

    public static List<JSONObject> getCheckedItemFields(UltronDataContext dataContext) {
        List<JSONObject> list = new ArrayList<>();
        for (IComponent item : getCheckedItems(dataContext)) {
            // Entries are the components' own fields objects, so changes to them show on the
            // components.
            list.add(item.getFields());
        }
        return list;
    }

    public static int getValidItemCount(UltronDataContext dataContext) {
        int count = 0;
        List<IComponent> components = dataContext == null ? null : dataContext.getComponents();
        if (components != null) {
            for (IComponent component : components) {
                // An "item" flagged "isInvalid" is left out, as are "invalidItem" tags.
                if ("item".equals(component.getTag()) && !isInvalid(component)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Whether the root has a next page: its fields' "hasMore". */
    public static boolean hasMore(UltronDataContext dataContext, String rootKey) {
        // A null context, null key or unknown root all read as no next page.
        IComponent root = dataContext == null || rootKey == null ? null : dataContext.getComponentByName(rootKey);
        return bool(root, "hasMore");
    }

    /**
     * The item with the items that go with it (keys in its "relationItems"), the item first.
     */
    public static List<IComponent> getRelationItems(IComponent component, CartPresenter presenter) {
        List<IComponent> items = new ArrayList<>();
        if (component == null) {
            return items;
        }
        items.add(component);
        // Keys that name no component are skipped, as are keys that repeat or point back to the
        // item.
        JSONArray keys = fields(component) == null ? null : component.getFields().getJSONArray("relationItems");
        UltronDataContext dataContext = presenter == null ? null : presenter.getDataContext();
        if (keys != null && dataContext != null) {
            for (int i = 0; i < keys.size(); i++) {
                IComponent related = dataContext.getComponentByName(keys.getString(i));
                // For example, relationItems ["b","a","b"] on item a gives [a, b]: the second "b"
                // and "a" itself are already in the list.
                if (related != null && !items.contains(related)) {
                    items.add(related);
                }
            }
        }
        return items;
    }

    public static <T> T getIDMComponentValue(IComponent component, Class<T> clazz, String... path) {
        // The path is read from the fields down, the last key being converted to clazz; for
        // example, path ("sku","skuId") reads fields.sku.skuId.
        return CartJsonUtil.getPathField(fields(component), clazz, path);
    }

    public static String getOrderH5Url(String exclude, CartGlobal.ControlParas controlParas) {
        JSONObject urls = controlParas == null ? null : controlParas.getOrderByH5Urls();
        // The exclude value is the key into the control params' H5 url map; no url for it means
        // null.
        return urls == null || exclude == null ? null : urls.getString(exclude);
    }

    public static String getOrderNativeUrl(String exclude, CartGlobal.ControlParas controlParas) {
        JSONObject urls = controlParas == null ? null : controlParas.getOrderByNative();
        return urls == null || exclude == null ? null : urls.getString(exclude);
    }

    /** An item that is ordered through an H5 page (not YYZY, which orders natively at most). */
    public static boolean isOrderH5(IComponent component, DataManager dataManager) {
        String exclude = string(component, "exclude");
        CartGlobal global = dataManager == null ? null : dataManager.getCartGlobal();
        // A missing exclude is the normal route and YYZY is never treated as H5, whatever the url
        // map holds.
        if (exclude == null || "YYZY".equals(exclude) || global == null) {
            return false;
        }
        return getOrderH5Url(exclude, global.getControlParas()) != null;
    }

    public static void setComponentSelectState(IComponent component, boolean checked) {
        JSONObject fields = fields(component);
        if (fields != null) {
            // Stored as the string "true" or "false"; fastjson's getBooleanValue turns such
            // strings back into booleans, so isChecked reads the new state.
            fields.put("isChecked", String.valueOf(checked));
        }
    }
}
