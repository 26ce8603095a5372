package com.yunos.tvbuyview;

import android.text.TextUtils;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.yunos.tvbuyview.adapter.SkuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKU choice of the TV-buy windows on the detail answer's skuModel: the windows register each
 * property value (PropData, keyed "propId:valueId"), the user selects one value per property, and
 * the engine tells the window which values can still be chosen (some sku in stock holds them with
 * the other choices), which image a value shows, and the sku once every property has a value.
 * A sku's path is "propId:valueId;propId:valueId..." in the answer's ppathIdmap.
 */
public class SkuEngine {

    public static class PropData {
        public String propKey;
        public long propId;
        public long valueId;
        public String imageUrl;
        public boolean enable = true;
    }

    public interface OnSkuPropLayoutListener {
        void addSkuProp(long propId, long valueId, String imgUrl);

        void addSelectedPropData(long propId, long valueId);

        void updateSkuProp(long propId, long valueId, SkuAdapter.VALUE_VIEW_STATUS status);

        void updateSkuPropOneView(long propId, long valueId, int position);

        void updateSkuKuCunAndrPrice(String skuId);

        void updateItemImage(PropData propData);

        void removeSelectedPropData(long propId);

        void updateSelectedView(long propId, int lastPosition, int position);
    }

    private final TBDetailResultVO mResult;
    private final ArrayList<PropData> mAllProps = new ArrayList<PropData>();
    private final Map<Long, PropData> mSelected = new LinkedHashMap<Long, PropData>();
    /** Each sku's path as propId to valueId. */
    private final Map<String, Map<String, String>> mSkuPaths = new HashMap<String, Map<String, String>>();
    private OnSkuPropLayoutListener mListener;

    public SkuEngine(TBDetailResultVO result) {
        mResult = result;
        if (result != null && result.skuModel != null && result.skuModel.ppathIdmap != null) {
            for (Map.Entry<String, String> entry : result.skuModel.ppathIdmap.entrySet()) {
                mSkuPaths.put(entry.getValue(), parsePath(entry.getKey()));
            }
        }
    }

    private static Map<String, String> parsePath(String path) {
        Map<String, String> map = new HashMap<String, String>();
        if (path != null) {
            for (String pv : path.split(";")) {
                int i = pv.indexOf(':');
                if (i > 0) {
                    map.put(pv.substring(0, i), pv.substring(i + 1));
                }
            }
        }
        return map;
    }

    public void setOnSkuPropLayoutListener(OnSkuPropLayoutListener listener) {
        mListener = listener;
    }

    public String getPropKey(long propId, long valueId) {
        return propId + ":" + valueId;
    }

    public void addPropData(PropData propData) {
        mAllProps.add(propData);
        propData.enable = isValueEnable(propData, mSelected);
    }

    public ArrayList<PropData> getAllPropList() {
        return mAllProps;
    }

    public Map<Long, PropData> getSelectedPropDataMap() {
        return mSelected;
    }

    private PropData findProp(long propId, long valueId) {
        for (PropData data : mAllProps) {
            if (data.propId == propId && data.valueId == valueId) {
                return data;
            }
        }
        return null;
    }

    public void addSelectedPropData(long propId, long valueId) {
        PropData data = findProp(propId, valueId);
        if (data == null) {
            return;
        }
        mSelected.put(propId, data);
        if (mListener != null && !TextUtils.isEmpty(data.imageUrl)) {
            mListener.updateItemImage(data);
        }
        updateAll();
    }

    public void deleteSelectedPropData(long propId) {
        mSelected.remove(propId);
        updateAll();
    }

    /** Recomputes every value's state, then reports the sku once every property has a value. */
    private void updateAll() {
        for (PropData data : mAllProps) {
            data.enable = isValueEnable(data, mSelected);
            if (mListener != null) {
                mListener.updateSkuProp(data.propId, data.valueId,
                        data.enable ? SkuAdapter.VALUE_VIEW_STATUS.ENABLE : SkuAdapter.VALUE_VIEW_STATUS.DISABLE);
            }
        }
        String skuId = getSkuId();
        if (skuId != null && mListener != null) {
            mListener.updateSkuKuCunAndrPrice(skuId);
        }
    }

    /** A value can be chosen while some sku in stock holds it together with the other properties' choices. */
    private boolean isValueEnable(PropData value, Map<Long, PropData> selected) {
        if (mSkuPaths.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Map<String, String>> sku : mSkuPaths.entrySet()) {
            Map<String, String> path = sku.getValue();
            if (!String.valueOf(value.valueId).equals(path.get(String.valueOf(value.propId)))) {
                continue;
            }
            boolean match = true;
            for (PropData other : selected.values()) {
                if (other.propId != value.propId
                        && !String.valueOf(other.valueId).equals(path.get(String.valueOf(other.propId)))) {
                    match = false;
                    break;
                }
            }
            if (match && inStock(sku.getKey())) {
                return true;
            }
        }
        return false;
    }

    private boolean inStock(String skuId) {
        if (mResult == null || mResult.skuModel == null || mResult.skuModel.skus == null) {
            return true;
        }
        DetailVO.DynamicItem.SkuPriceAndQuanitiy sku = mResult.skuModel.skus.get(skuId);
        return sku != null && sku.quantity != null && sku.quantity > 0;
    }

    /** The sku of the selected values, or null while a property has none. */
    public String getSkuId() {
        List<DetailVO.StaticItem.SaleInfo.SkuProp> props = getSkuProps();
        if (props == null || mSelected.size() < props.size()) {
            return null;
        }
        for (Map.Entry<String, Map<String, String>> sku : mSkuPaths.entrySet()) {
            Map<String, String> path = sku.getValue();
            boolean match = path.size() == mSelected.size();
            for (PropData data : mSelected.values()) {
                if (!String.valueOf(data.valueId).equals(path.get(String.valueOf(data.propId)))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return sku.getKey();
            }
        }
        return null;
    }

    private List<DetailVO.StaticItem.SaleInfo.SkuProp> getSkuProps() {
        return mResult != null && mResult.skuModel != null ? mResult.skuModel.skuProps : null;
    }

    /** The first property without a chosen value, in the answer's order. */
    public DetailVO.StaticItem.SaleInfo.SkuProp getUnSelectProp() {
        List<DetailVO.StaticItem.SaleInfo.SkuProp> props = getSkuProps();
        if (props != null) {
            for (DetailVO.StaticItem.SaleInfo.SkuProp prop : props) {
                if (prop != null && prop.propId != null && !mSelected.containsKey(prop.propId)) {
                    return prop;
                }
            }
        }
        return null;
    }

    /** The sku's path as propId to valueId, or null for an unknown sku. */
    public Map<String, String> getDefaultPropFromSkuId(String skuId) {
        return mSkuPaths.get(skuId);
    }

    public String getDefaultValueIdFromPropId(String propId, Map<String, String> defaultPropMap) {
        return defaultPropMap != null ? defaultPropMap.get(propId) : null;
    }
}
