// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the build-order answer {data: {key: node}, hierarchy: {root, structure: {key: [child keys]}}, linkage}
 * into components: the tree is walked from the root, each node becomes a component (the app's expand rules first,
 * then by tag, then by type; unknown biz nodes are dropped) followed by its children's, and a split-join rule
 * registered for a node's tag rewrites that node's list. Request data is plain JSON (nothing is zipped).
 */
public class BuyEngine {
    private final BuyEngineContext context = new BuyEngineContext();
    private final Map<ComponentTag, SplitJoinRule> splitJoinRules = new HashMap<>();
    private final List<ExpandParseRule> expandParseRules = new ArrayList<>();

    public BuyEngineContext getContext() {
        return context;
    }

    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        splitJoinRules.put(tag, rule);
    }

    public void registerExpandParseRule(ExpandParseRule rule) {
        expandParseRules.add(rule);
    }

    public void setLinkageDelegate(LinkageDelegate delegate) {
        context.linkageDelegate = delegate;
    }

    public List<Component> parse(JSONObject answer) {
        context.index.clear();
        context.output = new ArrayList<>();
        if (answer == null) {
            return context.output;
        }
        JSONObject data = answer.getJSONObject("data");
        JSONObject hierarchy = answer.getJSONObject("hierarchy");
        context.linkage = answer.getJSONObject("linkage") != null ? answer.getJSONObject("linkage") : new JSONObject();
        context.hierarchy = hierarchy != null ? hierarchy : new JSONObject();
        if (data == null) {
            return context.output;
        }
        JSONObject structure = context.hierarchy.getJSONObject("structure");
        String root = context.hierarchy.getString("root");
        if (structure == null || root == null) {
            for (String key : data.keySet()) {
                Component c = build(data.getJSONObject(key));
                if (c != null) {
                    context.index.put(key, c);
                    context.output.add(c);
                }
            }
        } else {
            context.output = walk(root, null, data, structure);
        }
        return context.output;
    }

    private List<Component> walk(String key, Component parent, JSONObject data, JSONObject structure) {
        List<Component> list = new ArrayList<>();
        Component c = build(data.getJSONObject(key));
        if (c != null) {
            c.setParent(parent);
            context.index.put(key, c);
            list.add(c);
        }
        JSONArray children = structure.getJSONArray(key);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                list.addAll(walk(children.getString(i), c != null ? c : parent, data, structure));
            }
        }
        SplitJoinRule rule = c == null ? null : splitJoinRules.get(ComponentTag.getComponentTagByDesc(c.getTag()));
        return rule != null ? rule.execute(list) : list;
    }

    private Component build(JSONObject node) {
        if (node == null) {
            return null;
        }
        for (ExpandParseRule rule : expandParseRules) {
            Component c = rule.expandComponent(node, this);
            if (c != null) {
                return c;
            }
        }
        switch (ComponentTag.getComponentTagByDesc(node.getString("tag"))) {
            case ROOT: return new RootComponent(node, this);
            case ADDRESS: return new AddressComponent(node, this);
            case ITEM: return new ItemComponent(node, this);
            case ITEM_INFO: return new ItemInfoComponent(node, this);
            case ITEM_PAY: return new ItemPayComponent(node, this);
            case QUANTITY: return new QuantityComponent(node, this);
            case TAX_INFO: return new TaxInfoComponent(node, this);
            case ORDER: return new OrderComponent(node, this);
            case ORDER_PAY: return new OrderPayComponent(node, this);
            case ORDER_INFO: return new OrderInfoComponent(node, this);
            case ORDER_BOND: return new OrderBondComponent(node, this);
            case DELIVERY_METHOD: return new DeliveryMethodComponent(node, this);
            case COUPON: return new CouponComponent(node, this);
            case REAL_PAY: return new RealPayComponent(node, this);
            case SUBMIT_ORDER: return new SubmitOrderComponent(node, this);
            case INVALID_GROUP: return new InvalidGroupComponent(node, this);
            case TERMS: return new TermsComponent(node, this);
            case INSTALLMENT_PICKER: return new InstallmentPickerComponent(node, this);
            case INSTALLMENT_TOGGLE: return new InstallmentToggleComponent(node, this);
            case FINAL_PAY: return new FinalPayComponent(node, this);
            default: break;
        }
        switch (ComponentType.getComponentTypeByDesc(node.getString("type"))) {
            case LABEL: return new LabelComponent(node, this);
            case INPUT: return new InputComponent(node, this);
            case SELECT: return new SelectComponent(node, this);
            case MULTISELECT: return new MultiSelectComponent(node, this);
            case RICHSELECT: return new RichSelectComponent(node, this);
            case TOGGLE: return new ToggleComponent(node, this);
            case TABLE: return new TableComponent(node, this);
            default: return null;
        }
    }

    /** The data a server adjusts the order from: the trigger's key, the linkage part and every input node. */
    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject out = new JSONObject();
        out.put("operator", trigger != null ? trigger.getKey() : null);
        out.put("linkage", context.linkage);
        out.put("hierarchy", context.hierarchy);
        out.put("data", inputData());
        return out.toJSONString();
    }

    /** The data the order is submitted with: every input node and the linkage part. */
    public String generateFinalSubmitDataWithZip() {
        JSONObject out = new JSONObject();
        out.put("linkage", context.linkage);
        out.put("data", inputData());
        return out.toJSONString();
    }

    private JSONObject inputData() {
        JSONObject data = new JSONObject();
        JSONArray input = context.linkage.getJSONArray("input");
        for (Map.Entry<String, Component> e : context.index.entrySet()) {
            if (input == null || input.contains(e.getKey())) {
                data.put(e.getKey(), e.getValue().getData());
            }
        }
        return data;
    }
}
