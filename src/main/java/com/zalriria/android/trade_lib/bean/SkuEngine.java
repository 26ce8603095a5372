/*
 * The constructor turns the detail answer into value lists per prop and parsed sku paths,
 * auto-selects props that have a single value, and computes which values are enabled. The UI then
 * calls selectedPropAdd and selectedPropDelete, which recompute the enabled flags and push every
 * value's state plus the current sku to the listener. getSkuId and getPrice derive the chosen sku
 * and its price from the same selection map. lastBuyCount is static and so shared by all engines.
 */
package com.zalriria.android.trade_lib.bean;

import android.text.TextUtils;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU choice of the half-screen detail, read from the detail answer's skuBase (props with their
 * values, skus with "pid:vid;pid:vid" paths) and skuCore (price and stock per sku id, "0" for the
 * item). One value per prop can be selected; a value stays enabled while some sku in stock holds it
 * together with the values selected in the other props. A prop with a single value starts
 * selected, so an item whose props all have one value has a default sku.
 */
public class SkuEngine {

    /**
     * Static, so the last buy count outlives any single engine in the process; it starts at 1.
     */
    private static int lastBuyCount = 1;
    private static boolean reStorePreSku = false;

    /**
     * LinkedHashMap keeps props in skuBase order, which is the order updatePropValueStatus reports
     * them to the listener.
     */
    private final Map<Long, List<PropItem>> propMap = new LinkedHashMap<Long, List<PropItem>>();
    /**
     * Holds at most one value per prop id. Its values are the same objects as in propMap, so each
     * item's selected flag and this map must change together.
     */
    private final Map<Long, PropItem> selected = new HashMap<Long, PropItem>();
    private final List<SkuItem> skus = new ArrayList<SkuItem>();
    /**
     * Stays null when the answer has no skuCore; inStock then treats every sku as in stock, and
     * getPrice returns an empty entry.
     */
    private Map<String, SkuCoreBean.SkuInfo> sku2info;
    private OnSkuPropLayoutListener listener;

    public SkuEngine(TBOpenDetailResult result) {
        // A null answer leaves the engine empty: hasSku is false, getSkuId returns null, and
        // getPrice returns an empty entry.
        if (result == null) {
            return;
        }
        if (result.getSkuCore() != null) {
            sku2info = result.getSkuCore().getSku2info();
        }
        SkuBaseBean skuBase = result.getSkuBase();
        if (skuBase == null) {
            return;
        }
        if (skuBase.getProps() != null) {
            for (SkuBaseBean.PropsBean prop : skuBase.getProps()) {
                long pid = toLong(prop.getPid());
                List<PropItem> items = new ArrayList<PropItem>();
                if (prop.getValues() != null) {
                    for (SkuBaseBean.PropsBean.ValuesBean value : prop.getValues()) {
                        PropItem item = new PropItem();
                        item.propId = pid;
                        item.propName = prop.getName();
                        item.valueId = toLong(value.getVid());
                        item.valueName = value.getName();
                        item.imageUrl = value.getImage();
                        items.add(item);
                    }
                }
                // Props without values are dropped, so they never raise propMap.size() and block
                // getSkuId.
                if (!items.isEmpty()) {
                    propMap.put(pid, items);
                }
            }
        }
        if (skuBase.getSkus() != null) {
            for (SkuBaseBean.SkusBean sku : skuBase.getSkus()) {
                SkuItem item = new SkuItem();
                item.skuId = sku.getSkuId();
                item.propPath = sku.getPropPath();
                String path = sku.getPropPath();
                if (path != null) {
                    // For example, "10:1;20:2" gives props {10→1, 20→2}; a pair without exactly
                    // one colon is skipped.
                    for (String pair : path.split(";")) {
                        String[] pv = pair.split(":");
                        if (pv.length == 2) {
                            item.props.put(toLong(pv[0]), toLong(pv[1]));
                        }
                    }
                }
                skus.add(item);
            }
        }
        for (List<PropItem> items : propMap.values()) {
            if (items.size() == 1) {
                items.get(0).selected = true;
                selected.put(items.get(0).propId, items.get(0));
            }
        }
        // Runs after the auto-selection, so other values are judged against combinations that
        // include those fixed values.
        computeEnable();
    }

    public static int getLastBuyCount() {
        return lastBuyCount;
    }

    public static void setLastBuyCount(int count) {
        lastBuyCount = count;
    }

    public static boolean isReSotrePreSku() {
        return reStorePreSku;
    }

    public void setOnSkuPropLayoutListener(OnSkuPropLayoutListener listener) {
        this.listener = listener;
    }

    public Map<Long, List<PropItem>> getPropMap() {
        return propMap;
    }

    public boolean hasSku() {
        return !propMap.isEmpty();
    }

    public boolean checkPropIdHasSelect(long propId) {
        return selected.containsKey(propId);
    }

    /**
     * The sku whose path holds exactly the selected values, once every prop has one; null before.
     */
    public SkuItem getSkuId() {
        // With two props and one selected, this returns null without scanning the skus.
        if (!hasSku() || selected.size() < propMap.size()) {
            return null;
        }
        for (SkuItem sku : skus) {
            // matches only checks that the selected values are present; the size check also
            // rejects a sku whose path carries extra props.
            if (matches(sku, selected) && sku.props.size() == selected.size()) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Price and stock of the chosen sku, else of the item ("0"); an empty entry when neither is
     * known.
     */
    public SkuCoreBean.SkuInfo getPrice() {
        SkuCoreBean.SkuInfo info = null;
        SkuItem sku = getSkuId();
        if (sku2info != null) {
            if (sku != null) {
                info = sku2info.get(sku.skuId);
            }
            if (info == null) {
                info = sku2info.get("0");
            }
        }
        return info != null ? info : new SkuCoreBean.SkuInfo();
    }

    public void selectedPropAdd(PropItem item) {
        if (item == null || !item.enable) {
            return;
        }
        // Picking the current value again changes nothing and fires no callbacks.
        PropItem old = selected.get(item.propId);
        if (old == item) {
            return;
        }
        if (old != null) {
            old.selected = false;
        }
        item.selected = true;
        selected.put(item.propId, item);
        // The enabled flags and the status/price callbacks come first; updateItemImage follows.
        onSelectionChanged();
        if (listener != null) {
            listener.updateItemImage(item);
        }
    }

    public void selectedPropDelete(PropItem item) {
        // Only the current value of its prop can be removed; unlike add, a disabled value is
        // accepted here.
        if (item == null || selected.get(item.propId) != item) {
            return;
        }
        item.selected = false;
        selected.remove(item.propId);
        onSelectionChanged();
    }

    /** Tells the listener the state of every value, then the sku/price. */
    public void updatePropValueStatus() {
        if (listener == null) {
            return;
        }
        for (List<PropItem> items : propMap.values()) {
            for (PropItem item : items) {
                listener.updateSkuProp(item);
            }
        }
        listener.updateSkuKuCunAndPrice(getSkuId());
    }

    private void onSelectionChanged() {
        computeEnable();
        updatePropValueStatus();
    }

    private void computeEnable() {
        for (List<PropItem> items : propMap.values()) {
            for (PropItem item : items) {
                // The selection with this value put in for its own prop, so a value is tested
                // against the other props' choices, not against its own selected sibling.
                Map<Long, PropItem> wanted = new HashMap<Long, PropItem>(selected);
                wanted.put(item.propId, item);
                boolean enable = false;
                for (SkuItem sku : skus) {
                    if (inStock(sku) && matches(sku, wanted)) {
                        enable = true;
                        break;
                    }
                }
                // Example: skus red-S (quantity 5), red-M (0), blue-M (3), with red selected. M is
                // tested with {red, M}, matches only red-M, which is out of stock, so M is
                // disabled. Blue is tested with {blue}, matches blue-M, so blue stays enabled.
                // When there are no skus, every value is enabled.
                item.enable = enable || skus.isEmpty();
            }
        }
    }

    private boolean inStock(SkuItem sku) {
        if (sku2info == null) {
            return true;
        }
        SkuCoreBean.SkuInfo info = sku2info.get(sku.skuId);
        // A missing entry or an empty quantity counts as in stock; "0" or unparsable text becomes
        // 0, which counts as out of stock.
        if (info == null || TextUtils.isEmpty(info.quantity)) {
            return true;
        }
        return toLong(info.quantity) > 0;
    }

    private static boolean matches(SkuItem sku, Map<Long, PropItem> wanted) {
        for (PropItem p : wanted.values()) {
            Long vid = sku.props.get(p.propId);
            // vid is unboxed here, so the comparison is by value against the primitive valueId.
            if (vid == null || vid != p.valueId) {
                return false;
            }
        }
        return true;
    }

    private static long toLong(String s) {
        try {
            // A null string fails on trim and non-numeric text fails on parse; both are caught and
            // give 0, so bad pid or vid values become 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static class PropItem {
        public long propId;
        public String propName;
        public long valueId;
        public String valueName;
        public String imageUrl;
        public boolean enable = true;
        public boolean selected;

        @Override
        public String toString() {
            return propId + ":" + valueId + " " + valueName + (selected ? " selected" : "") + (enable ? "" : " disabled");
        }
    }

    public static class SkuItem {
        public String skuId;
        public String propPath;
        /**
         * Filled only by the constructor's path parsing; maps prop id to value id.
         */
        final Map<Long, Long> props = new HashMap<Long, Long>();
    }

    public interface OnSkuPropLayoutListener {
        void updateSkuProp(PropItem propItem);

        void updateSkuKuCunAndPrice(SkuItem skuItem);

        void updateItemImage(PropItem propItem);
    }
}
