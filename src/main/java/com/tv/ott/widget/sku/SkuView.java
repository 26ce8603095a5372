/*
 * Shows every SKU property of a product as a caption followed by a SkuCustomView grid, and keeps
 * the grids consistent as values are chosen. mIdsMap, supplied by setProperty, maps
 * "propId:valueId" keys to lists of entries in the same form. filtAvalibleId reads these lists to
 * narrow mCacheMap, the per-property list of still-available value ids, and refreshSKUView pushes
 * that result into each grid. Callers set the properties, any preselected values and the product,
 * then call onCreate. Each click updates mChoosenMap, notifies the click listener and sends an
 * analytics event.
 */
package com.tv.ott.widget.sku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import rca.rc.zalriria.R;

@SuppressLint("NewApi")
public class SkuView extends RelativeLayout implements SkuCustomView.SkuCustomViewFocusListener {
    private List<SKUProperty> mProperties;
    /**
     * Keys and list entries are split on ':' and only the first two parts are used, so ids
     * containing a colon would be misread.
     */
    private Map<String, List<List<String>>> mIdsMap;
    /**
     * Holds the chosen value per propId. It starts empty so onCreate can test it. setChoosenProp
     * swaps in the caller's map, which clicks then modify in place.
     */
    private Map<String, SkuValues> mChoosenMap = new HashMap<String, SkuValues>();
    /**
     * Holds, per propId, the value ids still available under the current choices. It stays null
     * until the first filtering or deselection.
     */
    private Map<String, List<String>> mCacheMap;
    private LinearLayout mSkuContainer;
    private final String TAG = SkuView.class.getName();
    private SKUViewFocusListener mlistener;
    private SkuViewCustomClickListener msClickListener;
    private ProductDetail product;

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    public void setFocusListener(SKUViewFocusListener mlistener) {
        this.mlistener = mlistener;
    }

    public SkuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A single vertical container holds caption and grid pairs, so grid i sits at child index
        // 2i + 1.
        mSkuContainer = new LinearLayout(getContext());
        mSkuContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(mSkuContainer, -1, -1);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public SkuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuView(Context context) {
        this(context, null);
    }

    public void setProperty(List<SKUProperty> value, Map<String, List<List<String>>> ids) {
        this.mProperties = value;
        this.mIdsMap = ids;
    }

    public void setChoosenProp(Map<String, SkuValues> map) {
        this.mChoosenMap = map;
    }

    /**
     * Builds the grids first. If values were preselected, it then filters availability from all of
     * them and applies the statuses. Otherwise every cell keeps status 3.
     */
    public void onCreate() {
        initSkuView(mProperties);
        if (!(mChoosenMap.isEmpty()) && mChoosenMap.size() > 0) {
            traversal();
            refreshSKUView();
        }
    }

    /**
     * 设置每一个属性
     *
     * @param list 属性的集合
     */
    private void initSkuView(List<SKUProperty> list) {
        if (list != null) {
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = Tools.converToCompatiblePx(getContext(), 15.0F);
            LinearLayout.LayoutParams customSkuParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            customSkuParams.topMargin = Tools.converToCompatiblePx(getContext(), 10.0F);
            customSkuParams.bottomMargin = Tools.converToCompatiblePx(getContext(), 10.0F);
            for (SKUProperty prop : list) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(), 24));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setLayoutParams(textParams);
                SkuCustomView customView = new SkuCustomView(getContext());
                customView.setFocusListener(this);
                customView.setClipChildren(false);
                // The grid's tag is its propId, which refreshSKUView uses to find it again.
                customView.setTag(prop.propId);
                // Each grid gets its own listener holding its propId, so a click knows which
                // property it changes.
                customView.setListener(new CustomClickListener(prop.propId));
                customView.setLayoutParams(customSkuParams);
                mSkuContainer.addView(textView, mSkuContainer.getChildCount());
                mSkuContainer.addView(customView, mSkuContainer.getChildCount());
                textView.setText(prop.propName + " :");
                customView.setBinderData(prop);
            }
            // After 50 ms, focus is requested on the first child of the first grid, at child index
            // 1 after its caption.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((mSkuContainer.getChildCount() >= 2) && mSkuContainer.getChildAt(1) instanceof SkuCustomView) {
                        ((SkuCustomView) mSkuContainer.getChildAt(1)).getChildAt(0).requestFocus();
                    }
                }
            }, 50);

        }
    }

    /**
     * Sends sku_select or sku_deselect with the value id and the product's item id, so setProduct
     * must be called before any click.
     */
    private void reportSKUEvent(SkuValues values, boolean choosen) {
        HashMap<String, String> map = new HashMap<String, String>();
        String eventName = choosen ? "sku_select" : "sku_deselect";
        map.put("sku_value_id", values.valueId);
        map.put("value", "1");
        map.put("item_id", product.itemId);
        AnalyticsClick.onEvent(getContext(), eventName, 0, map);
    }

    public void setListener(SkuViewCustomClickListener listener) {
        this.msClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 回调界面的属性选择接口
     */
    public interface SkuViewCustomClickListener {
        void choosenItem(String propId, Map<String, SkuValues> choosenMap);
    }

    class CustomClickListener implements SkuCustomView.SkuCustomClickListener {
        private String propId;

        public CustomClickListener(String propId) {
            this.propId = propId;
        }

        @Override
        public void onClickListener(View view, int status) {
            MyLog.Logi(TAG, "--into[onClickListener]view:" + view + ",tag:" + view.getTag() + ",status:" + status);
            if (view instanceof SKUImageView) {
                SKUImageView skuImageView = (SKUImageView) view;
                SkuValues skuValues = skuImageView.getmValues();
                switch (status) {
                    case 1:
                        if (mChoosenMap.containsKey(propId)) {
                            mChoosenMap.remove(propId);
                        }
                        // With no choices left, every value becomes available again. Otherwise
                        // availability is rebuilt from the remaining choices.
                        if (mChoosenMap.isEmpty()) {
                            initCacheMap();
                        } else {
                            traversal();
                        }
                        if (msClickListener != null) {
                            msClickListener.choosenItem(propId, mChoosenMap);
                        }
                        reportSKUEvent(skuValues, false);
                        refreshSKUView();
                        break;
                    case 3:
                        // A different value of the same property was chosen before. It is dropped
                        // and availability is rebuilt from the other choices.
                        if (mChoosenMap.containsKey(propId)) {
                            mChoosenMap.remove(propId);
                            traversal();
                        }
                        // Filtering runs before the put, on a cache that already reflects the
                        // other choices, so the new value only narrows it further.
                        filtAvalibleId(propId, skuValues.valueId);
                        mChoosenMap.put(propId, skuValues);
                        reportSKUEvent(skuValues, true);
                        if (msClickListener != null) {
                            msClickListener.choosenItem(propId, mChoosenMap);
                        }
                        refreshSKUView();
                        break;
                }
            }

        }
    }

    /**
     * 根据所有已选中的属性值重新推断可选的子属性
     */
    private void traversal() {
        // Clearing the cache makes the first filtAvalibleId call rebuild it in full, after which
        // each choice narrows it in turn.
        if (mCacheMap != null) {
            mCacheMap.clear();
        }
        for (Entry<String, SkuValues> entry : mChoosenMap.entrySet()) {
            filtAvalibleId(entry.getKey(), entry.getValue().valueId);
        }
    }

    /**
     * 在一个属性的某个值被选中的情况下 调节其他的可选项
     *
     * @param propId  propId
     * @param valueId valueId
     */
    private void filtAvalibleId(String propId, String valueId) {
        MyLog.Logi(TAG, "into---[filtAvalibleId]propId:" + propId + ",valueId:" + valueId);
        if (mIdsMap != null) {
            if (mCacheMap == null || mCacheMap.isEmpty()) {
                initCacheMap();
            }
            // Worked example: choosing c:red with key "c:red" mapped to
            // [["c:red","s:M"],["c:red","s:L"]] and cached s = [S, M, L] collects s → [M, L].
            // After putAll, S is missing from the list and refreshView disables it.
            Map<String, List<String>> tempMap = new HashMap<String, List<String>>();
            for (Entry<String, List<List<String>>> entry : mIdsMap.entrySet()) {
                String key = entry.getKey();
                // Keys for other values of the chosen property are skipped. The chosen key itself
                // and every key of other properties go on.
                if (key.startsWith(propId + ":") && !key.equalsIgnoreCase(propId + ":" + valueId)) {
                    continue;
                }
                Label:
                for (List<String> list : entry.getValue()) {
                    // A list counts when it sits under the chosen key or contains the chosen id.
                    if (key.startsWith(propId + ":")
                            || list.contains(propId + ":" + valueId)) {
                        if (!key.startsWith(propId + ":")) {
                            String[] array = key.split(":");
                            // For another property's key, the key's own value must still be
                            // cached. If it is not, break Label abandons all of that key's lists,
                            // so nothing from them is collected.
                            if (!mCacheMap.get(array[0]).contains(array[1])) {
                                break Label;
                            } else {
                                if (!tempMap.containsKey(array[0])
                                        && !tempMap.containsValue(array[1])) {
                                    List<String> values = new ArrayList<String>();
                                    values.add(array[1]);
                                    tempMap.put(array[0], values);
                                } else if (!tempMap.get(array[0]).contains(array[1])) {
                                    tempMap.get(array[0]).add(array[1]);
                                }
                            }
                        }
                        // Every other entry in a counted list is collected, trimmed and without
                        // duplicates, if its value is still in the cache. The chosen id itself is
                        // never collected.
                        for (String string : list) {
                            if (!string.equalsIgnoreCase(
                                    propId + ":" + valueId)) {
                                String[] temps = string.split(":");
                                List<String> avalibleList = mCacheMap.get(temps[0]);
                                if (avalibleList.contains(temps[1])) {
                                    if (tempMap.containsKey(temps[0])) {
                                        if (!tempMap.get(temps[0]).contains(
                                                temps[1].trim())) {
                                            tempMap.get(temps[0]).add(
                                                    temps[1].trim());
                                        }
                                    } else {
                                        List<String> values = new ArrayList<String>();
                                        if (!values.contains(temps[1].trim())) {
                                            values.add(temps[1].trim());
                                        }
                                        tempMap.put(temps[0], values);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // putAll replaces whole lists only for properties that gathered entries. Any other
            // property, including the chosen one when no list names its other values, keeps its
            // cached list.
            mCacheMap.putAll(tempMap);
            MyLog.Logi(TAG, "out---[filtAvalibleId]IdMap" + mCacheMap);
        }

    }

    /**
     * 对mCacheMap 进行初始化
     */
    private void initCacheMap() {
        // Makes every value of every property available. This is the starting point before
        // filtering and after the last choice is cleared.
        mCacheMap = new HashMap<String, List<String>>();
        for (SKUProperty bean : mProperties) {
            List<SkuValues> details = bean.skuDetails;
            List<String> arrayList = new ArrayList<String>();
            for (SkuValues detail : details) {
                arrayList.add(detail.valueId);
            }
            mCacheMap.put(bean.propId, arrayList);
        }
    }

    private void refreshSKUView() {
        // Only properties present in the cache are refreshed. Each grid is found by its propId tag
        // and given its chosen value id, or null when that property has none.
        for (Entry<String, List<String>> entry : mCacheMap.entrySet()) {
            List<String> value = entry.getValue();
            SkuCustomView view = (SkuCustomView) findViewWithTag(entry.getKey());
            if (mChoosenMap.containsKey(entry.getKey())) {
                view.refreshView(value, mChoosenMap.get(entry.getKey()).valueId);
            } else {
                view.refreshView(value, null);
            }
        }
    }

    @Override
    public void didGainFocus(SkuCustomView view, View subView) {
        if (mlistener != null) {
            mlistener.didGainFocus(this, subView);
        }
    }

    @Override
    public void didLostFocus(SkuCustomView view) {
        // Each grid reports loss only for itself, so this check passes loss on only when no grid
        // in the view holds focus. Moving focus between grids therefore raises no loss event.
        if (!hasFocus() && mlistener != null) {
            mlistener.didLostFocus(this);
        }
    }

    public interface SKUViewFocusListener {
        void didGainFocus(SkuView skuView, View subView);

        void didLostFocus(SkuView skuView);
    }

}
