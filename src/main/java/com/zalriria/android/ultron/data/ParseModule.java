package com.zalriria.android.ultron.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.callback.AbsUltronParseCallback;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.impl.Event;
import com.zalriria.android.ultron.data.model.DynamicTemplate;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;
import com.zalriria.android.ultron.data.model.LinkageType;
import com.zalriria.android.ultron.datamodel.impl.DataEngine;
import com.zalriria.android.ultron.datamodel.impl.ExtendBlock;
import com.zalriria.android.ultron.datamodel.impl.ProtocolCompat;
import com.zalriria.android.ultron.datamodel.impl.ProtocolFeatures;
import com.zalriria.android.ultron.datamodel.impl.UltronProtocolDeltaMerger;
import com.zalriria.android.ultron.datamodel.impl.diff.ComponentDiffInfo;
import com.zalriria.android.ultron.datamodel.impl.diff.DeleteDiffInfo;
import com.zalriria.android.ultron.datamodel.impl.diff.InsertDiffInfo;
import com.zalriria.android.ultron.datamodel.impl.diff.ReplaceDiffInfo;
import com.zalriria.android.ultron.dataprocessor.UltronGlobalDataMerger;
import com.zalriria.android.ultron.delta.IUltronDeltaModeParser;
import com.zalriria.android.ultron.util.ComponentUtils;
import com.zalriria.android.ultron.util.ConfigUtils;
import com.zalriria.android.ultron.util.UltronPerformanceSwitch;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * protocol数据解析
 */
public class ParseModule implements IUltronDeltaModeParser {

    private static final String TAG = "ParseModule";

    /**
     * Receives the matched extend-block keys; while it is null, processMatchedExtendBlock returns
     * without doing anything.
     */
    private AbsUltronParseCallback mParseCallback;
    /**
     * When true (the default), an event whose fields carry a non-empty nextRenderRoot gets that
     * subtree resolved into its own component list while the event is parsed.
     */
    private boolean mIsParseNextRenderRoot = true;

    /**
     * In a full parse, true means a non-empty incoming linkage replaces the stored one and an
     * empty one keeps it; false means the incoming linkage, or an empty object, replaces the
     * stored one.
     */
    private boolean mIsMergeLinkage;
    /**
     * When true, getNormolComponentList removes each kept component's old "cornerType" before
     * setCornerType assigns new ones, so no stale corner is left on a component that is now in the
     * middle of a group.
     */
    private boolean mIsResetCornerType;
    /**
     * Set by a non-delta full parse from the render map under the root key, or from outside
     * through updateRootComponent.
     */
    private IComponent mRootComponent;
    /**
     * Ext-map keys under which resolve and the delta operations store the inherited card-group tag
     * and position.
     */
    private static String CARD_GROUP_TAG = "CardGroupTag";
    private static String POSITION_TAG = "PositionTag";
    public void setParseCallback(AbsUltronParseCallback parseCallback) {
        mParseCallback = parseCallback;
    }

    public void setIsParseNextRenderRoot(boolean isParseNextRenderRoot) {
        mIsParseNextRenderRoot = isParseNextRenderRoot;
    }

    public void setIsMergeLinkage(boolean isMergeLinkage) {
        mIsMergeLinkage = isMergeLinkage;
    }

    public boolean isParseNextRenderRoot() {
        return mIsParseNextRenderRoot;
    }


    public boolean isResetCornerType() {
        return mIsResetCornerType;
    }

    public void setResetCornerType(boolean isResetCornerType) {
        mIsResetCornerType = isResetCornerType;
    }

    /**
     * Set from the protocol features on each parseComponents call; it keeps its previous value
     * when the features string is null or cannot be parsed, because nothing resets it.
     */
    boolean useTagIdFeature = false;

    /**
     * Returns false for a null protocol, for any Throwable thrown by either parse path, or for a
     * null list; only on success are the raw protocol and the list stored on the context.
     */
    public boolean parseComponents(UltronDataContext dataContext, JSONObject protocol) {
        if(dataContext.getProtocolFeatures() != null) {
            try {
                // The features string is read as a decimal BigInteger bit set; a non-numeric
                // string throws NumberFormatException, which is swallowed, so the flag stays
                // unchanged.
                BigInteger b = new BigInteger(dataContext.getProtocolFeatures());
                useTagIdFeature = ProtocolFeatures.hasFeature(b, ProtocolFeatures.FEATURE_TAG_ID);
            }catch (Exception e){}
        }

        List<IComponent> componentList;
        if (protocol == null) {
            return false;
        }

        // The compatibility pass runs on the protocol before either parse path reads any of its
        // sections.
        ProtocolCompat.protocolCompat(dataContext, protocol);

        try {
            // fastjson's getBooleanValue returns false for a missing key, so a protocol without
            // "reload" takes the adjust path.
            if (protocol.getBooleanValue("reload")) {
                componentList = parseFullResponseJson(dataContext, protocol);
            } else {
                componentList = parseAdjustResponseJson(dataContext, protocol);
            }
        } catch (Throwable t) {
            return false;
        }
        if (componentList == null) {
            return false;
        }
        //保存protocol
        dataContext.setRawData(protocol);
        dataContext.setComponentList(componentList);

        return true;
    }

    public IComponent getRootComponent() {
        return mRootComponent;
    }

    @Override
    public List<IComponent> getComponentsByRoot(UltronDataContext dataContext, String rootTag) {
        List<IComponent> componentList = null;
        try {
            componentList = resolve(dataContext, rootTag, null, false, false);
        } catch (Throwable t) {
            return null;
        }

        if (componentList != null && !componentList.isEmpty()) {
            setCornerType(componentList);
            dealLinkageType(dataContext);
        }
        return componentList;
    }

    /**
     * Both a corner code and a group counter: CORNER_TYPE_TOP equals 1, so comparing groupCount
     * against it tests "group of one so far", and 17 is 16 + 1, the top and bottom codes together.
     */
    private static final int CORNER_TYPE_BOTH = 17;
    private static final int CORNER_TYPE_TOP = 1;
    private static final int CORNER_TYPE_BOTTOM = 16;

    /**
     * Expects a non-null list. Only normal components count; a tagged item opens a group with
     * "top" when the next item shares its tag, closes it with "bottom", or gets "both" when it
     * stood alone; middle items get nothing. Example with tags A, A, A, B: item 0 gets top and the
     * count goes to 2, item 1 moves it to 3, item 2 differs from B so the count resets to 1 and it
     * gets bottom, and the final B, with a count of 1, gets both.
     */
    public void setCornerType(List<IComponent> componentList) {
        List<IComponent> nComponentList = getNormolComponentList(componentList);
        int i = 0;
        int groupCount = 1;//当前cardGroup中IComponent的数量
        // The loop stops one item short because each step compares item i with item i + 1. The
        // final item is handled after the loop.
        while (i < nComponentList.size() - 1) {
            IComponent currentComponent = nComponentList.get(i);
            // Items with no ext map or no tag are skipped without resetting groupCount, so they do
            // not break a run for the counter.
            if (currentComponent.getExtMap() != null) {
                //当前元素所在的cardGroup
                String currentCardGroupTag = (String) currentComponent.getExtMap().get(CARD_GROUP_TAG);
                //下一个元素所在的cardGroup
                if (currentCardGroupTag != null) {
                    // The next item's ext map is read without a null check, so every normal
                    // component is expected to have one here.
                    String nextCardGroupTag = (String) nComponentList.get(i + 1).getExtMap().get(CARD_GROUP_TAG);
                    if (currentCardGroupTag.equals(nextCardGroupTag)) {
                        if (CORNER_TYPE_TOP == groupCount) {
                            setCornerTypeFields(currentComponent, CORNER_TYPE_TOP);
                        }
                        groupCount = groupCount + 1;
                    } else {
                        int bottomCorner = CORNER_TYPE_BOTH;
                        // A count above one means the group had a top already, so this item is its
                        // bottom and the counter restarts for the next group; a count of one means
                        // it was alone and gets both.
                        if (CORNER_TYPE_TOP != groupCount) {
                            groupCount = CORNER_TYPE_TOP;
                            bottomCorner = CORNER_TYPE_BOTTOM;
                        }
                        setCornerTypeFields(currentComponent, bottomCorner);
                    }
                }
            }
            i++;
        }

        // The last item closes the final group, and a count of 1 means it stood alone.
        // Nothing is set when that item had no tag, so an ungrouped tail gets no corner.
        if (!nComponentList.isEmpty()) {
            IComponent component = nComponentList.get(nComponentList.size() - 1);
            String lastTag = component.getExtMap() != null ? (String) component.getExtMap().get(CARD_GROUP_TAG) : null;
            // After the loop, groupCount is the length of the run the last item ends. Example with
            // tags A, A: item 0 gets top and the count becomes 2, so the last item gets bottom.
            int currentPosition = CORNER_TYPE_TOP != groupCount ? CORNER_TYPE_BOTTOM : CORNER_TYPE_BOTH;
            if (!TextUtils.isEmpty(lastTag)) {
                setCornerTypeFields(component, currentPosition);
            }
        }
    }


    /**
     * Keeps the order of the input and returns null for a null list; with mIsResetCornerType set,
     * it also strips the old cornerType from each kept component.
     */
    private List<IComponent> getNormolComponentList(List<IComponent> componentList) {
        if (componentList == null) {
            return null;
        }
        List<IComponent> nComponentList = new ArrayList<>();
        for (IComponent component : componentList) {
            if (isNormalComponent(component)) {
                nComponentList.add(component);
                if (mIsResetCornerType) {
                    //移除旧的cornerType
                    component.getFields().remove("cornerType");
                }
            }
        }
        return nComponentList;
    }

    /**
     * Excludes null components, status 0, null or empty fields, and the "bundleLine" type, so
     * these never take part in corner grouping.
     */
    private boolean isNormalComponent(IComponent component) {
        return component != null && component.getStatus() != 0 && component.getFields() != null && !component.getFields().isEmpty() && !"bundleLine".equals(component.getType());
    }

    /**
     * Maps the corner constant to the fields value "top", "bottom" or "both"; any other code
     * writes nothing.
     */
    private void setCornerTypeFields(IComponent component, int type) {
        if (component == null) {
            return;
        }
        switch (type) {
            case CORNER_TYPE_TOP:
                component.getFields().put("cornerType", "top");
                break;
            case CORNER_TYPE_BOTTOM:
                component.getFields().put("cornerType", "bottom");
                break;
            case CORNER_TYPE_BOTH:
                component.getFields().put("cornerType", "both");
                break;
        }
    }

    /**
     * Reads the "delta" array from the context's hierarchy, so the hierarchy has to be merged
     * before this runs. Non-object entries and unknown opType values are skipped. Each operation
     * mutates the context's component list, map and tree in place, and the returned list is that
     * same context list.
     */
    private List<IComponent> parseDelta(UltronDataContext dataContext) {

        List<ComponentDiffInfo> diffInfos = new ArrayList<>();
        //delta增量更新拆分
        JSONArray deltaOperations = dataContext.getHierarchy().getJSONArray("delta");
        for (Object deltaOperation : deltaOperations) {
            if (deltaOperation instanceof JSONObject) {
                JSONObject operationInfo = (JSONObject) deltaOperation;

                String opType = operationInfo.getString("opType");
                String target = operationInfo.getString("target");
                String parent = operationInfo.getString("parent");
                String position = operationInfo.getString("position");

                int opCode = -1;
                switch (opType) {
                    case "replace":
                        opCode = 0;
                        break;
                    case "insert":
                        opCode = 1;
                        break;
                    case "delete":
                        opCode = 2;
                        break;
                    case "reload":
                        opCode = 3;
                        break;
                    case "modify":
                        opCode = 4;
                        break;
                    default:
                        break;
                }

                switch (opCode) {
                    case 0:
                        //组件替换
                        replaceOp(dataContext, opType, target, parent, position, diffInfos);
                        break;
                    case 1:
                        //组件插入
                        insertOp(dataContext, opType, target, parent, position, diffInfos, false);
                        break;
                    case 2:
                        //组件删除
                        deleteOp(dataContext, opType, target, parent, position, diffInfos);
                        break;
                    case 3:
                        //组件数据局部更新
                        reloadOp(dataContext, opType, target, parent, position, diffInfos);
                        break;
                    // A modify operation carries its own "operations" array of field-level edits
                    // instead of a whole replacement.
                    case 4://modify operation
                        //组件局部字段更新
                        JSONArray ops = operationInfo.getJSONArray("operations");
                        modifyOp(dataContext, target, ops, diffInfos);
                        break;
                    default:
                        break;
                }
            }
        }
        //存储diffs
        dataContext.getDiffInfos().addAll(diffInfos);

        return dataContext.getComponents();
    }


    /**
     * Builds a fresh component from the target's current data and swaps it in at the old one's
     * index among its parent's children. It then copies the old ext-map entries across, recomputes
     * the inherited tags, records a ReplaceDiffInfo and swaps the flat-list and map entries. It
     * returns without change when the target is unknown or has no parent.
     */
    private void replaceOp(UltronDataContext dataContext, String opType, String target, String parent, String position, List<ComponentDiffInfo> diffInfos) {
        List<IComponent> componentList = dataContext.getComponents();
        Map<String, Component> componentMap = dataContext.getComponentMap();
        Component oldComponent = componentMap.get(target);
        if (oldComponent == null) {
            return;
        }
        //创建新的组件
        JSONObject targetData = dataContext.getData().getJSONObject(target);
        Component newComponent = createDMComponent(dataContext, targetData, target);
        //获取parent
        Component parentComponent = (Component) oldComponent.getParent();
        if (parentComponent == null) {
            return;
        }
        // This index is within the parent's children, not the flat list; the diff records this
        // child index.
        int replacePos = parentComponent.getChildren().indexOf(oldComponent);
        //数据替换
        parentComponent.getChildren().remove(replacePos);
        parentComponent.getChildren().add(replacePos, newComponent);
        //设置parent
        newComponent.setParent(parentComponent);
        //组件透传数据
        Map<String, Object> componentExtMap = oldComponent.getExtMap();
        if (componentExtMap != null) {
            Map<String, Object> newComponentExtMap = newComponent.getExtMap();
            if (newComponentExtMap != null) {
                for (Map.Entry<String, Object> entry : componentExtMap.entrySet()) {
                    newComponentExtMap.put(entry.getKey(), entry.getValue());
                }
            }
        }


        String CardGroupTag = getCardGroupTag(newComponent, parentComponent);
        String pos = getPosition(newComponent,parentComponent);
        setComponentCardGroupTag(newComponent,CardGroupTag);
        setComponentPosition(newComponent,pos);

        ReplaceDiffInfo replaceDiffInfo = new ReplaceDiffInfo();
        replaceDiffInfo.setComponent(newComponent);
        replaceDiffInfo.setReplaced(oldComponent);
        replaceDiffInfo.setPosition(replacePos);
        diffInfos.add(replaceDiffInfo);

        // A component that was never in the flat list, such as a container whose children render
        // instead, is swapped only in the tree and the map.
        int flatPosition = componentList.indexOf(oldComponent);
        //componentList替换
        if (flatPosition >= 0) {
            componentList.remove(flatPosition);
            componentList.add(flatPosition, newComponent);
        }
        //更新componentMap
        componentMap.put(target, newComponent);
    }

    /**
     * Inserts the target's component into its parent's children right after the position sibling,
     * then places it in the flat list and recurses over the target's own structure children with
     * recursive set. Only the top-level call records an InsertDiffInfo. Example: inserting T with
     * structure [a, b] puts T in the flat list, then a goes before T and T is removed, then b goes
     * after a, leaving a, b.
     */
    private void insertOp(UltronDataContext dataContext, String opType, String target, String parent, String position, List<ComponentDiffInfo> diffInfos,boolean recursive) {
        List<IComponent> componentList = dataContext.getComponents();
        Map<String, Component> componentMap = dataContext.getComponentMap();

        Component posComponent = null;
        if (position != null) {
            posComponent = componentMap.get(position);
        }

        //根据target获取数据
        JSONObject targetObject = dataContext.getData().getJSONObject(target);
        if (targetObject == null) {
            return;
        }
        //创建 component
        Component insertComponent = createDMComponent(dataContext, targetObject, target);
        //获取parent
        Component parentComponent = componentMap.get(parent);
        if (parentComponent == null) {
            return;
        }
        //具体位置
        int realPos = -1;
        if (posComponent != null) {
            realPos = parentComponent.getChildren().indexOf(posComponent);
        }
        //数据更新
        parentComponent.getChildren().add(++realPos, insertComponent);
        //设置parent
        insertComponent.setParent(parentComponent);

        String CardGroupTag = getCardGroupTag(insertComponent, parentComponent);
        String pos = getPosition(insertComponent,parentComponent);
        setComponentCardGroupTag(insertComponent,CardGroupTag);
        setComponentPosition(insertComponent,pos);

        if (!recursive) {
            //pop delta
            InsertDiffInfo insertCompDiffInfo = new InsertDiffInfo();
            insertCompDiffInfo.setComponents(new ArrayList<IComponent>() {{
                add(insertComponent);
            }});
            // The diff holds the sibling component, which may be null for a first-child insert,
            // not a numeric index.
            insertCompDiffInfo.setPosition(posComponent);
            insertCompDiffInfo.setParent(parentComponent);
            diffInfos.add(insertCompDiffInfo);
        }

        // The new component goes after the last rendered component of the sibling's subtree, so it
        // lands after everything the sibling shows; with no sibling it goes before the first
        // rendered component of the parent's subtree.
        if (posComponent != null) {
            IComponent lastRenderOfPosition = getLastRenderComponent(posComponent, componentList);
            if (lastRenderOfPosition != null) {
                int lastRenderIndex = componentList.indexOf(lastRenderOfPosition);
                if (lastRenderIndex >= 0) {
                    componentList.add(componentList.indexOf(lastRenderOfPosition) + 1, insertComponent);
                }
            }
        } else {
            IComponent firstRenderOfComponent = getFirstRenderComponent(parentComponent, componentList);
            // When nothing in the searched subtree is in the flat list, the component is added to
            // the tree and the map but not to the flat list.
            if (firstRenderOfComponent != null) {
                int firstRenderIndex = componentList.indexOf(firstRenderOfComponent);
                if (firstRenderIndex >= 0) {
                    componentList.add(componentList.indexOf(firstRenderOfComponent), insertComponent);
                }
            }
        }

        // A recursive call's parent is the node inserted one level up; removing it leaves that
        // node's children in its flat-list place instead of the node itself.
        if (recursive) {
            if (componentList.contains(parentComponent)) {
                componentList.remove(parentComponent);
            }
        }

        // The map entry has to exist before the children recurse, because each child call looks up
        // its parent by this key.
        componentMap.put(target, insertComponent);

        JSONObject structure = dataContext.getStructure();

        if (structure != null && structure.containsKey(target)) {

            // sibling holds the previously inserted child key, so each child is placed after the
            // one before it; non-string ids are skipped and do not advance it.
            String sibling = null;
            for (Object siblingId : structure.getJSONArray(target)) {
                if (!(siblingId instanceof String)) {
                    continue;
                }
                String tmp = (String) siblingId;
                insertOp(dataContext, opType, (String) siblingId, target, sibling, diffInfos, true);
                sibling = tmp;
            }
        }
    }

    //递归删除
    private void deleteOp(UltronDataContext dataContext, String opType, String target, String parent, String position,
                          List<ComponentDiffInfo> diffInfos) {
        List<IComponent> componentList = dataContext.getComponents();
        Map<String, Component> componentMap = dataContext.getComponentMap();
        Component oldComponent = componentMap.get(target);
        if (oldComponent == null) {
            return;
        }
        Component parentComponent = (Component) oldComponent.getParent();
        if (parentComponent == null) {
            return;
        }
        // Taken before the parent's children list is changed; the diff and the removal below both
        // use this index.
        int position1 = parentComponent.getChildren().indexOf(oldComponent);
        boolean removed = componentList.remove(oldComponent);
        if (removed) {
            DeleteDiffInfo deleteDiffInfo = new DeleteDiffInfo();
            deleteDiffInfo.setComponent(oldComponent);
            deleteDiffInfo.setPosition(position1);
            diffInfos.add(deleteDiffInfo);
        }
        componentMap.remove(target);
        parentComponent.getChildren().remove(position1);
        oldComponent.setParent(null);

        //更新data structure Map
        dataContext.removeComponentFromDataAndStructure(target, parentComponent.getKey());
        //递归
        if (oldComponent.getChildren() != null) {
            List<IComponent> childrenList = oldComponent.getChildren();
            // When a child's parent is this component, its recursive call removes it from this
            // very list, so walking from the end leaves the unvisited indices unchanged.
            for (int i = childrenList.size() - 1; i >= 0; i--) {
                deleteOp(dataContext, opType, childrenList.get(i).getKey(), target, position, diffInfos);
            }
        }
    }

    /**
     * Only rebuilds the target's events from the current data; fields, tree and flat list stay as
     * they are and no diff is recorded. The target must exist in both the component map and the
     * data.
     */
    private void reloadOp(UltronDataContext dataContext, String opType, String target, String parent, String position,
                          List<ComponentDiffInfo> diffInfos) {
        List<IComponent> componentList = dataContext.getComponents();
        Component oldComponent = dataContext.getComponentMap().get(target);
        JSONObject targetObject = dataContext.getData().getJSONObject(target);
        JSONObject events = targetObject.getJSONObject("events");
        oldComponent.onReloadEvent(parseEventMap(dataContext, events));
        oldComponent.setEvents(events);
    }

    /**
     * Copies the target component and applies field-level edits to the copy. Each operation reads
     * a value at a source path in the target's incoming data and adds, updates or removes it at a
     * destination path in the copy's data. The copy is then written back and swapped in exactly as
     * replaceOp does. It returns early for no operations, an unknown target, a failed copy or
     * missing data.
     */
    private void modifyOp(UltronDataContext dataContext, String target, JSONArray operations,
                          List<ComponentDiffInfo> diffInfos) {
        if (operations == null || operations.isEmpty()) {
            return;
        }
        Map<String, Component> componentMap = dataContext.getComponentMap();
        Component oldComponent = componentMap.get(target);
        if (oldComponent == null) {
            return;
        }
        Component modifiedComponent = cloneToModifyComponent(oldComponent);
        if (modifiedComponent == null) {
            return;
        }
        JSONObject targetObject = dataContext.getData().getJSONObject(target);
        if (targetObject == null) {
            return;
        }
        JSONObject oldData = modifiedComponent.getData();
        // regex to remove special char
        Pattern pattern = Pattern.compile("[`${}]");
        // operations parse
        for (int i = 0, len = operations.size(); i < len; i++) {
            JSONObject operation = operations.getJSONObject(i);
            String type = operation.getString("type");
            String src = operation.getString("source");
            String dest = operation.getString("target");

            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
                continue;
            }

            Matcher destMatcher = pattern.matcher(dest);
            Matcher srcMatcher = pattern.matcher(src);

            dest = destMatcher.replaceAll("").trim();
            src = srcMatcher.replaceAll("").trim();

            // Only paths rooted at fields or events on both sides are applied; any other operation
            // is skipped without error.
            if ((dest.startsWith("fields") || dest.startsWith("events"))
                    && (src.startsWith("fields") || src.startsWith("events"))) {
                // Paths split on dots, so "fields.items[1].name" becomes "fields", "items[1]",
                // "name", where a segment ending in "]" addresses an array element.
                Object value = parseModifySourceNodeValue(targetObject, src.split("\\."));
                updateModifyTargetNodeValue(oldData, dest.split("\\."), value, type);
            }
        }
        // reload & events reload
        modifiedComponent.writeBackDataAndReloadEvent(oldData, false);
        // update data
        dataContext.getData().put(target, modifiedComponent.getData());
        Component parentComponent = (Component) oldComponent.getParent();
        if (parentComponent == null) {
            return;
        }
        // The index is taken in the parent's children before the swap and is the position recorded
        // in the diff.
        int replacePos = parentComponent.getChildren().indexOf(oldComponent);
        //数据替换
        parentComponent.getChildren().remove(replacePos);
        parentComponent.getChildren().add(replacePos, modifiedComponent);
        //设置parent
        modifiedComponent.setParent(parentComponent);
        //组件透传数据
        Map<String, Object> componentExtMap = oldComponent.getExtMap();
        if (componentExtMap != null) {
            Map<String, Object> newComponentExtMap = modifiedComponent.getExtMap();
            if (newComponentExtMap != null) {
                for (Map.Entry<String, Object> entry : componentExtMap.entrySet()) {
                    newComponentExtMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String CardGroupTag = getCardGroupTag(modifiedComponent, parentComponent);
        String pos = getPosition(modifiedComponent,parentComponent);
        setComponentCardGroupTag(modifiedComponent,CardGroupTag);
        setComponentPosition(modifiedComponent,pos);

        ReplaceDiffInfo replaceDiffInfo = new ReplaceDiffInfo();
        replaceDiffInfo.setComponent(modifiedComponent);
        replaceDiffInfo.setReplaced(oldComponent);
        replaceDiffInfo.setPosition(replacePos);
        diffInfos.add(replaceDiffInfo);
        List<IComponent> componentList = dataContext.getComponents();
        int flatPosition = componentList.indexOf(oldComponent);
        //componentList替换
        if (flatPosition >= 0) {
            componentList.remove(flatPosition);
            componentList.add(flatPosition, modifiedComponent);
        }
        //更新componentMap
        componentMap.put(target, modifiedComponent);
    }

    /**
     * Makes a deep copy by serializing the data and container info to JSON text and parsing it
     * back, so edits to the copy never reach the old component's objects. Events are not passed to
     * the new component here. Any exception is printed and gives null, which makes modifyOp stop.
     */
    private Component cloneToModifyComponent(Component oldComponent) {
        try {
            JSONObject oldData = oldComponent.getData();
            String containerType = oldComponent.getContainerType();
            JSONObject containerInfo = oldComponent.getContainerInfo();

            JSONObject data = JSONObject.parseObject(oldData.toJSONString());
            JSONObject cinfo = containerInfo == null ? null : JSONObject.parseObject(containerInfo.toJSONString());

            return new Component(data, containerType, cinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Descends through every segment but the last, then returns that last key's value, or null
     * when a step is missing or an index is out of range. Example: "fields", "items[1]", "title"
     * moves to data.fields, then element 1 of its "items" array, then returns "title".
     */
    private Object parseModifySourceNodeValue(JSONObject data, String[] keys) {
        while (data != null && keys.length > 1) {
            String key = keys[0];
            if (key.endsWith("]")) {
                // as array
                int beginIndex = key.indexOf("[");
                int endIndex = key.length() - 1;
                String arrKey = key.substring(0, beginIndex);
                JSONArray arr = data.getJSONArray(arrKey);
                String indexStr = key.substring(beginIndex + 1, endIndex);
                // An index that is not a number stays 0, which selects the first element.
                int index = 0;
                try {
                    index = Integer.parseInt(indexStr);
                } catch (Throwable t) {
                }

                if (arr != null && index < arr.size()) {
                    data = arr.getJSONObject(index);
                    keys = Arrays.copyOfRange(keys, 1, keys.length);
                } else {
                    return null;
                }
            } else {
                data = data.getJSONObject(key);
                keys = Arrays.copyOfRange(keys, 1, keys.length);
            }
        }
        return data == null ? null : data.get(keys[0]);
    }

    /**
     * The recursive counterpart of the source walk. At the last key, "remove" deletes it and "add"
     * or "update" puts the value, which may be null; any other type changes nothing. A missing
     * array or an out-of-range index stops quietly, and intermediate object segments are expected
     * to exist.
     */
    private void updateModifyTargetNodeValue(JSONObject data, String[] keys, Object value, String type) {
        if (keys.length == 1) {
            if ("remove".equals(type)) {
                data.remove(keys[0]);
            } else if ("add".equals(type) || "update".equals(type)) {
                data.put(keys[0], value);
            }

            return;
        }

        String key = keys[0];
        if (key.endsWith("]")) {
            int beginIndex = key.indexOf("[");
            int endIndex = key.length() - 1;
            String arrKey = key.substring(0, beginIndex);
            JSONArray arr = data.getJSONArray(arrKey);
            String indexStr = key.substring(beginIndex + 1, endIndex);
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Throwable t) {
            }

            if (arr == null || index >= arr.size()) {
                return;
            }

            data = arr.getJSONObject(index);
            keys = Arrays.copyOfRange(keys, 1, keys.length);
            updateModifyTargetNodeValue(data, keys, value, type);
        } else {
            data = data.getJSONObject(key);
            keys = Arrays.copyOfRange(keys, 1, keys.length);
            updateModifyTargetNodeValue(data, keys, value, type);
        }
    }

    /**
     * Candidates are the parent first, then its descendants in the order
     * ComponentUtils.getAllChildComponent returns them; the first one present in the flat list is
     * returned, or null.
     */
    private IComponent getFirstRenderComponent(IComponent parentComponent, List<IComponent> componentList) {
        if (componentList == null) {
            return null;
        }
        List<IComponent> allComponentList = new ArrayList<>();
        allComponentList.add(parentComponent);
        List<IComponent> childrenComponents = ComponentUtils.getAllChildComponent(parentComponent);
        if (childrenComponents != null) {
            allComponentList.addAll(childrenComponents);
        }
        for (IComponent component : allComponentList) {
            if (componentList.contains(component)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Same candidates scanned from the end, so it finds the last flat-list entry the subtree
     * contributes, which insertOp uses as the anchor to insert after.
     */
    private IComponent getLastRenderComponent(IComponent parentComponent, List<IComponent> componentList) {
        if (componentList == null) {
            return null;
        }
        List<IComponent> allComponentList = new ArrayList<>();
        allComponentList.add(parentComponent);
        List<IComponent> childrenComponents = ComponentUtils.getAllChildComponent(parentComponent);
        if (childrenComponents != null) {
            allComponentList.addAll(childrenComponents);
        }
        for (int i = allComponentList.size() - 1; i >= 0; i--) {
            IComponent component = allComponentList.get(i);
            if (componentList.contains(component)) {
                return component;
            }
        }
        return null;
    }


    /**
     * Takes one of three paths: the merger's new delta mode returns its list at once, a non-null
     * hierarchy "delta" applies operations to the existing context, and otherwise the tree is
     * resolved from the root. Null data or hierarchy gives null, which makes parseComponents
     * return false.
     */
    private List<IComponent> parseFullResponseJson(UltronDataContext dataContext, JSONObject protocol) {
        String bizName = null;
        if (dataContext != null && dataContext.getBizName() != null) {
            bizName = dataContext.getBizName();
        }

        List<IComponent> componentList = null;
        if (protocol == null || dataContext == null) {
            return componentList;
        }

        // Per-component delta op types are cleared before the merger runs, so only this response's
        // operations are marked.
        dataContext.clearComponentDeltaOpType();
        UltronProtocolDeltaMerger.Result mergeResult = UltronProtocolDeltaMerger.merge(dataContext, protocol, this);
        if (mergeResult.isNewDeltaMode()) {
            return mergeResult.getComponentList();
        }

        JSONObject globalData = protocol.getJSONObject("data");
        JSONObject hierarchy = protocol.getJSONObject("hierarchy");
        JSONObject linkage = protocol.getJSONObject("linkage");
        JSONObject global = protocol.getJSONObject("global");
        JSONObject endpoint = protocol.getJSONObject("endpoint");
        JSONObject structure = null;

        if (hierarchy != null) {
            structure = hierarchy.getJSONObject("structure");

        }

        if (globalData == null || hierarchy == null) {
            return componentList;
        }

        // The diff list is cleared only on these two paths, so it describes just this response's
        // changes.
        dataContext.getDiffInfos().clear();
        parseDataFeatures(dataContext, globalData);

        // A "delta" key whose value is null counts as a non-delta response.
        boolean isPlugin = hierarchy.containsKey("delta") && hierarchy.get("delta") != null;
        if (isPlugin) {
            /**
             * 增量处理
             */
            dataContext.mergeData(globalData);
            // Every section is merged into the context first because parseDelta and the operations
            // read the hierarchy, data and structure from the context, not from the protocol.
            dataContext.mergeDeltaStructure(structure);
            dataContext.mergeHierarchy(hierarchy);
            dataContext.mergeGlobal(global);
            dataContext.mergeLinkage(linkage);
            dataContext.mergeEndpoint(endpoint);

            // Container types must be known before any operation builds a component through
            // createDMComponent.
            parseContainer(dataContext, protocol);

            if (endpoint != null) {
                dataContext.setProtocolVersion(endpoint.getString("protocolVersion"));
            }

            componentList = parseDelta(dataContext);
            // Corner types are reassigned over the whole flat list because operations can have
            // moved group boundaries.
            setCornerType(componentList);
            return componentList;
        } else {
            /**
             * 非增量处理
             */
            if (dataContext.getData() == null) {
                // First parse: the context is reset and takes this response's data and structure
                // as they are.
                dataContext.reset();
                dataContext.setData(globalData);
                dataContext.setStructure(structure);
            } else {
                //清除老页面渲染数据
                dataContext.getRenderComponentMap().clear();
                //最新的data structure merge老的；老的没有新的补上
                dataContext.mergeData(globalData);
                hierarchy.put("structure", dataContext.mergeStructure(structure));

                // The endpoint decides which global merge to use; with the dedicated merger the
                // result is also put back into the protocol.
                if (UltronPerformanceSwitch.enableGlobalMerge(endpoint)) {
                    global = UltronGlobalDataMerger.mergeGlobal(protocol, global, dataContext.getGlobal());
                    protocol.put("global", global);
                } else {
                    global = dataContext.mergeGlobal(global);
                }
                // Extend-block matching runs only on this re-parse path, after the new data has
                // been merged in.
                processMatchedExtendBlock(dataContext, globalData);
            }

            // When data is reused, linkage and endpoint are merged with the stored ones and the
            // merged values are used from here on.
            if (dataContext.isDataReused()) {
                linkage = dataContext.mergeLinkage(linkage);
                endpoint = dataContext.mergeEndpoint(endpoint);
            }

            dataContext.setHierarchy(hierarchy);
            dataContext.setGlobal(global);
            // An absent linkage becomes an empty object, so the "common" lookup below has an
            // object to read; with merging on, the empty object keeps the stored linkage.
            if (linkage == null) {
                linkage = new JSONObject();
            }

            if (mIsMergeLinkage) {
                if (!linkage.isEmpty()) {
                    dataContext.setLinkage(linkage);
                }
                linkage = dataContext.getLinkage();
            } else {
                dataContext.setLinkage(linkage);
            }

            dataContext.setEndpoint(endpoint);
            if (endpoint != null) {
                dataContext.setProtocolVersion(endpoint.getString("protocolVersion"));
            }

            parseContainer(dataContext, protocol);
            dataContext.setCommon(linkage.getJSONObject("common"));
            // A root key already held by the context takes precedence over the hierarchy's "root";
            // with neither, the parse fails with null.
            String rootComponentKey = dataContext.getRootComponentKey();
            if (TextUtils.isEmpty(rootComponentKey)) {
                rootComponentKey = hierarchy.getString("root");
            }

            if (TextUtils.isEmpty(rootComponentKey)) {
                return null;
            }

            componentList = getComponentsByRoot(dataContext, rootComponentKey);
            // The render map was filled during resolve, so this finds the freshly resolved root
            // component.
            mRootComponent = dataContext.getRenderComponentMap().get(rootComponentKey);

            //保存data
            protocol.put("data", dataContext.getData());
            dataContext.setFullProtocolData(protocol);
            return componentList;
        }
    }

    @Override
    public void processMatchedExtendBlock(UltronDataContext dataContext, JSONObject g) {
        boolean enable = (mParseCallback != null);
        if (!enable) {
            return;
        }
        List<String> compKeys = new ArrayList<>();
        for (String compKey : g.keySet()) {
            Object value = g.get(compKey);
            if (!(value instanceof JSONObject)) {
                continue;
            }

            JSONObject comp = (JSONObject) value;
            boolean isNotExtendBlock = !comp.containsKey("extendBlock") || !comp.getBoolean("extendBlock");
            if (isNotExtendBlock) {
                continue;
            }
            compKeys.add(compKey);
        }

        Map<String, ExtendBlock> extendBlockMap = dataContext.getExtendBlockComponentMap();
        List<String> matchedExtendBlocKeys = new ArrayList<>();
        for (String compKey : compKeys) {
            if (!extendBlockMap.containsKey(compKey)) {
                continue;
            }

            if (matchedExtendBlocKeys.contains(compKey)) {
                continue;
            }

            matchedExtendBlocKeys.add(compKey);
        }

        mParseCallback.onProcessExtendBlock(matchedExtendBlocKeys);
    }

    @Override
    public void updateRootComponent(IComponent rootComponent) {
        mRootComponent = rootComponent;
    }

    /**
     * Resolves again from the root with the context's current data and replaces its component
     * list; no diffs are recorded and the root component field is not updated. The hierarchy must
     * be present when the context has no root key.
     */
    public void reParse(UltronDataContext dataContext) {
        String rootComponentKey = dataContext.getRootComponentKey();
        JSONObject hierarchy = dataContext.getHierarchy();
        if (TextUtils.isEmpty(rootComponentKey)) {
            rootComponentKey = hierarchy.getString("root");
        }

        if (TextUtils.isEmpty(rootComponentKey)) {
            return;
        }

        List<IComponent> componentList = getComponentsByRoot(dataContext, rootComponentKey);
        dataContext.setComponents(componentList);
    }

    @Override
    public void parseContainer(UltronDataContext dataContext, JSONObject protocol) {
        if (protocol == null || dataContext == null) {
            return;
        }

        boolean useCache = dataContext.isUseCache("container");
        if (useCache && !dataContext.getType2containerInfoMap().isEmpty()) {
            return;
        }

        JSONObject container = protocol.getJSONObject("container");
        if (container == null) {
            return;
        }
        JSONArray containerData = container.getJSONArray("data");
        if (containerData == null) {
            return;
        }

        List<DynamicTemplate> templateList = dataContext.getDynamicTemplateList();
        if (templateList == null) {
            templateList = new ArrayList<>();
            dataContext.setTemplateList(templateList);
        }
        int containerSize = containerData.size();
        StringBuilder t = new StringBuilder("\n");
        for (int i = 0; i < containerSize; i++) {
            JSONObject container_i = containerData.getJSONObject(i);
            if (container_i != null) {
                DynamicTemplate template = new DynamicTemplate(container_i);
                addDynamicTemplateToList(templateList, template);
                JSONArray componentNameJsonArray = container_i.getJSONArray("type");
                if (componentNameJsonArray != null) {
                    int componentTypeSize = componentNameJsonArray.size();
                    for (int cTS = 0; cTS < componentTypeSize; cTS++) {
                        String componentType = componentNameJsonArray.getString(cTS);
                        t.append("componentType: ")
                                .append(componentType)
                                .append(", containerName: ")
                                .append(template.name)
                                .append("\n");
                        dataContext.getType2containerInfoMap().put(componentType, container_i);
                    }
                }
            }
        }
    }

    /**
     * Templates match on containerType, name and version via TextUtils.equals, where two nulls
     * count as equal; a match leaves the list unchanged.
     */
    private void addDynamicTemplateToList(List<DynamicTemplate> templateList, DynamicTemplate dynamicTemplate) {
        for (DynamicTemplate dynamicTemplate_temp : templateList) {
            if (TextUtils.equals(dynamicTemplate_temp.containerType, dynamicTemplate.containerType)
                    && TextUtils.equals(dynamicTemplate_temp.name, dynamicTemplate.name)
                    && TextUtils.equals(dynamicTemplate_temp.version, dynamicTemplate.version)) {
                return;
            }
        }
        templateList.add(dynamicTemplate);
    }

    /**
     * A null type or a type with no container entry gives "native"; an entry without
     * "containerType" gives null.
     */
    private String getContainerTypeByComponentType(UltronDataContext dataContext, String componentType) {
        if (componentType == null) {
            return "native";
        }
        JSONObject container_i = (JSONObject) dataContext.getType2containerInfoMap().get(componentType);
        if (container_i != null) {
            return container_i.getString("containerType");
        }

        return "native";
    }

    private JSONObject getContainerInfo(UltronDataContext dataContext, String componentType) {
        if (componentType == null) {
            return null;
        }
        return (JSONObject) dataContext.getType2containerInfoMap().get(componentType);
    }

    /**
     * Marks each component whose key is in the context's request array with LinkageType.REQUEST;
     * components not listed are left as they are. With no request array, an empty one is stored in
     * the linkage under "request". Entries are cast to String.
     */
    private void dealLinkageType(UltronDataContext dataContext) {
        Map<String, Component> componentMap = dataContext.getComponentMap();
        JSONArray request = dataContext.getRequest();
        if (request == null) {
            request = new JSONArray();
            dataContext.getLinkage().put("request", request);
        }
        for (Object requestKey : request) {
            String componentKey = (String) requestKey;
            Component component = componentMap.get(componentKey);
            if (component == null) {
                continue;
            }
            component.setLinkageType(LinkageType.REQUEST);
        }
    }

    /**
     * A shallow merge: each top-level key in updateData replaces the context's whole entry for
     * that key.
     */
    private void updateContextData(UltronDataContext ultronDataContext, JSONObject updateData) {
        if (ultronDataContext == null || updateData == null) {
            return;
        }
        JSONObject data = ultronDataContext.getData();
        if (data == null) {
            return;
        }
        data.putAll(updateData);
    }

    /**
     * Updates only components already in the render map; an empty map gives null, so
     * parseComponents fails, and a response without data returns the current list unchanged. The
     * tree and the order are never changed here, only component contents, the common object, the
     * linkage and the REQUEST marks.
     */
    private List<IComponent> parseAdjustResponseJson(UltronDataContext dataContext, JSONObject protocol) {
        List<IComponent> componentList = dataContext.getComponents();
        Map<String, Component> componentMap = dataContext.getRenderComponentMap();

        if (protocol == null || componentMap == null || componentMap.size() == 0) {
            return null;
        }
        JSONObject updateData = protocol.getJSONObject("data");
        if (updateData == null) {
            return componentList;
        }
        parseDataFeatures(dataContext, updateData);
        updateContextData(dataContext, updateData);
        for (Map.Entry<String, Object> entry : updateData.entrySet()) {
            String tag = entry.getKey();
            // The cast runs outside the try, so a non-object data value throws and fails the whole
            // parse; entries for unknown keys are merged into the context data but reload nothing.
            JSONObject comp_tag_entry = (JSONObject) entry.getValue();
            Component oldComponent = componentMap.get(tag);
            if (oldComponent != null) {
                try {
                    // setCornerType is not run on this path, so the existing cornerType is copied
                    // into the incoming fields to keep it across the reload.
                    final String oldCornerType = oldComponent.getFields().getString("cornerType");
                    if (!TextUtils.isEmpty(oldCornerType) && comp_tag_entry != null) {
                        JSONObject fields = comp_tag_entry.getJSONObject("fields");
                        if (fields != null) {
                            fields.put("cornerType", oldCornerType);
                        }
                    }

                    if(tag != null && useTagIdFeature ) {
                        // With the tag-id feature, a key such as "item_42" writes tag "item" and
                        // id "42" into the incoming entry.
                        String[] array = getComponentInfo(tag);
                        if (array != null && array.length == 2) {
                            comp_tag_entry.put("tag", array[0]);
                            comp_tag_entry.put("id", array[1]);
                        }
                    }

                    oldComponent.onReload(dataContext, comp_tag_entry);
                    oldComponent.onReloadEvent(parseEventMap(dataContext, comp_tag_entry.getJSONObject("events")));
                    continue;
                } catch (Throwable t) {
                    continue;
                }
            }
        }


        JSONObject linkage = protocol.getJSONObject("linkage");
        if (linkage != null) {
            for (Map.Entry<String, Object> entry : linkage.entrySet()) {
                // Common is merged key by key, so keys missing from the response keep their old
                // values; every other linkage key replaces its entry whole.
                if ("common".equals(entry.getKey())) {
                    JSONObject value = (JSONObject) entry.getValue();
                    if (value != null) {
                        JSONObject common = dataContext.getCommon();
                        if (common != null) {
                            Set<Map.Entry<String, Object>> vE = value.entrySet();
                            for (Map.Entry<String, Object> v : vE) {
                                common.put(v.getKey(), v.getValue());
                            }
                        } else {
                            dataContext.setCommon(value);
                        }
                    }
                } else {
                    JSONObject dataContextLinkage = dataContext.getLinkage();
                    dataContextLinkage.put(entry.getKey(), entry.getValue());
                }
            }
        }


        dealLinkageType(dataContext);

        return componentList;
    }

    /**
     * Returns null for null data. With the tag-id feature, the tag and id split from the key are
     * written into the passed data object itself. Container type and info come from the type map,
     * and parsing events can resolve nested subtrees through parseEvent.
     */
    public Component createDMComponent(UltronDataContext dataContext, JSONObject data, String key) {
        if (data == null) {
            return null;
        }

        if(key != null && useTagIdFeature) {
            String[] array = getComponentInfo(key);
            if (array != null && array.length == 2) {
                data.put("tag", array[0]);
                data.put("id", array[1]);
            }
        }

        String type = data.getString("type");
        String tag = data.getString("tag");
        String containerType = getContainerTypeByComponentType(dataContext, type);
        JSONObject containerInfo = getContainerInfo(dataContext, type);

        JSONObject events = data.getJSONObject("events");
        Map<String, List<IEvent>> eventsMap = parseEventMap(dataContext, events);

        Component dmComponent = new Component(data, containerType, containerInfo, eventsMap);
        dmComponent.setComponentKey(key);
        return dmComponent;
    }


    /**
     * Reloads an existing component in place from new data and returns the same object; it gives
     * null when either the data or the component is null, which makes resolve create a new
     * component.
     */
    private Component reloadDMComponentInfo(UltronDataContext dataContext, JSONObject dmJsonObject, String key, Component component) {
        if (dmJsonObject == null || component == null) {
            return null;
        }

        if(key != null && useTagIdFeature) {
            String[] array = getComponentInfo(key);
            if (array != null && array.length == 2) {
                dmJsonObject.put("tag", array[0]);
                dmJsonObject.put("id", array[1]);
            }
        }

        String newType = dmJsonObject.getString("type");
        String newContainerType = getContainerTypeByComponentType(dataContext, newType);
        JSONObject newContainerInfo = getContainerInfo(dataContext, newType);
        JSONObject newEvents = dmJsonObject.getJSONObject("events");
        Map<String, List<IEvent>> newEventsMap = parseEventMap(dataContext, newEvents);

        component.onReload(dataContext, dmJsonObject);
        component.onReloadEvent(newEventsMap);
        component.setContainerType(newContainerType);
        component.setContainerInfo(newContainerInfo);
        component.setComponentKey(key);
        return component;

    }

    /**
     * Splits at the first underscore, which must be neither the first nor the last character:
     * "a_b_c" gives "a" and "b_c", while "_x", "x_" and "x" give null.
     */
    public static String[] getComponentInfo(String comp_tag) {
        if (TextUtils.isEmpty(comp_tag)) {
            return null;
        }
        int index = comp_tag.indexOf("_");
        if(index > 0  && index < comp_tag.length()-1) {
            String[] res = new String[2];
            res[0] = comp_tag.substring(0, index);
            res[1] = comp_tag.substring(index+1, comp_tag.length());
            return res;
        }
        return null;
    }

    /**
     * Returns null for null or empty input. Areas with an empty name or a non-array value are
     * skipped, non-object items and events that parse to null are dropped, and an area with no
     * valid events still maps to an empty list.
     */
    private Map<String, List<IEvent>> parseEventMap(UltronDataContext dataContext, JSONObject eventJsonObject) {
        if (eventJsonObject == null || eventJsonObject.isEmpty()) {
            return null;
        }

        Map<String, List<IEvent>> eventMap = new HashMap<>(eventJsonObject.size());

        for (Map.Entry<String, Object> entry : eventJsonObject.entrySet()) {
            String area = entry.getKey();
            Object eventsListObject = entry.getValue();

            if (TextUtils.isEmpty(area) || !(eventsListObject instanceof JSONArray)) {
                continue;
            }

            JSONArray eventListObjectArray = (JSONArray) eventsListObject;
            List<IEvent> eventList = new ArrayList<>(eventListObjectArray.size());
            for (Object o : eventListObjectArray) {
                if (!(o instanceof JSONObject)) {
                    continue;
                }
                IEvent e = parseEvent(dataContext, (JSONObject) o);

                if (e != null) {
                    eventList.add(e);
                    e.setArea(area);
                }
            }

            eventMap.put(area, eventList);
        }


        return eventMap;
    }

    private IEvent parseEvent(UltronDataContext dataContext, JSONObject event) {
        if (event == null || event.isEmpty()) {
            return null;
        }

        String type = event.getString("type");

        JSONObject fields = event.getJSONObject("fields");
        // fields.getString may return null as well as the empty default; TextUtils.isEmpty below
        // treats both the same way.
        String nextRenderRoot = "";
        if(fields != null) {
            nextRenderRoot = fields.getString("nextRenderRoot");
        }
        List<IComponent> componentList = null;
        boolean parseNextRenderRoot = mIsParseNextRenderRoot && !TextUtils.isEmpty(nextRenderRoot);
        if (parseNextRenderRoot) {
            // Resolving the subtree also registers its components in the context maps and marks
            // corners and linkage on it.
            componentList = getComponentsByRoot(dataContext, nextRenderRoot);
        }
        // getIntValue gives 0 when "option" is absent.
        int option = event.getIntValue("option");

        return new Event(type, fields, componentList, option);
    }

    /**
     * 从key开始递归解析组件树，返回需要渲染的组件列表
     *
     * @param key root Key
     */
    private List<IComponent> resolve(UltronDataContext dataContext, String key, Component peek, boolean isSingle, boolean delta) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        List<IComponent> dmSingleComponentList = new ArrayList<>();

        JSONObject data = dataContext.getData();
        JSONObject structure = dataContext.getStructure();
        JSONObject dmJsonObject = null;
        if (data != null) {
            dmJsonObject = data.getJSONObject(key);
        }

        Map<String, Component> componentMap = dataContext.getComponentMap();
        Map<String, Component> renderComponentMap = dataContext.getRenderComponentMap();

        Component component = null;
        Component oldComponent = componentMap.get(key);
        // The cached component is reused when the data has no entry for the key or the context
        // allows cached data; otherwise it stays null here and a new one is built below.
        boolean dataValid = dmJsonObject == null || dataContext.isUseCache("data");
        if(dataValid) {
            component = oldComponent;
        }

        // 覆盖缓存数据时才比较data
        if (dataContext.isDataReused() && dmJsonObject != null && oldComponent != null) {
            // When data is reused, equal data keeps the old component as it is; different data
            // reloads it in place only with the new-feature switch on, and otherwise the earlier
            // choice stands.
            if (dmJsonObject.equals(oldComponent.getData())) {
                component = oldComponent;
            } else if (ConfigUtils.enableNewFeature()) {
                component = reloadDMComponentInfo(dataContext, dmJsonObject, key, oldComponent);
            }
        }

        if(delta) {
            // Delta resolves always reload from the new data; a missing data entry or old
            // component makes this null, which leads to a fresh build.
            component = reloadDMComponentInfo(dataContext, dmJsonObject, key, oldComponent);
        }

        if (component == null){
            try {
                component = createDMComponent(dataContext, dmJsonObject, key);
            } catch (Throwable t) {
            }
        } else {
            // A reused component's children are cleared because the loop below adds them again
            // through addChild.
            component.setDeltaOpType(delta ? dataContext.getOpTypeOfComponent(key) : null);
            component.getChildren().clear();
        }

        if (dataContext.isUltronV2Protocol()){
            String cardGroupTag = getCardGroupTag(component,peek);
            String pos = getPosition(component,peek);
            // A component that passes the filter contributes its parent (peek) to the list in its
            // place and sets isSingle, so neither it nor its descendants add themselves to any
            // list further down.
            boolean valid = component != null && ProtocolCompat.filter(dmJsonObject, dataContext);
            if (valid) {
                dmSingleComponentList.add(peek);
                setComponentCardGroupTag(peek,cardGroupTag);
                setComponentPosition(peek,pos);

                isSingle = true;
                JSONObject fields = dmJsonObject.getJSONObject("fields");
                if (fields != null) {
                    String popupCode = fields.getString("code");
                    if (!TextUtils.isEmpty(popupCode)) {
                        peek.addCodePopupWindow(popupCode, component);
                    }
                    String stateValue = fields.getString("state");
                    // A component in state "open" queues the parent with its code as a float to
                    // open, and "state" is removed from the data's fields.
                    if ("open".equals(stateValue)) {
                        dataContext.addNeedOpenFloatInfo(popupCode, peek);
                        fields.remove("state");
                    }
                }
            }
        }

        if (component != null) {
            component.setParent(peek);
            componentMap.put(key, component);
            renderComponentMap.put(key, component);
        }

        // Tags are taken from the component's own card group and position unless the parent's ext
        // map already carries non-empty inherited values.
        String cardGroupTag = getCardGroupTag(component,peek);
        String pos = getPosition(component,peek);

        ExtendBlock extendBlock = null;
        if (component != null && component.isExtendBlock()) {
            extendBlock = dataContext.getExtendBlockComponentMap().get(key);
            if (extendBlock == null) {
                extendBlock = new ExtendBlock(component);
                dataContext.getExtendBlockComponentMap().put(key, extendBlock);
            } else {
                extendBlock.updateExtendBlock(component);
                // Prepend and reset extend types clear the block's old components before the
                // children below add theirs again.
                boolean isTypeChanged = extendBlock.isExtendTypePrepend() || extendBlock.isExtendTypeReset();
                if (isTypeChanged) {
                    extendBlock.clearBlockComponents();
                }
            }
        }

        JSONArray childrenKeys = structure.getJSONArray(key);
        if (childrenKeys == null) {
            // A leaf is returned only when it exists, has fields and is not under a single
            // subtree.
            if (component != null && component.getFields() != null && !isSingle) {
                dmSingleComponentList.add(component);
                setComponentCardGroupTag(component,cardGroupTag);
                setComponentPosition(component,pos);
            }
        } else {
            for (Object childKeyObject : childrenKeys) {
                if (component == null) {
                    continue;
                }

                String childKey = (String) childKeyObject;
                setComponentCardGroupTag(component,cardGroupTag);
                setComponentPosition(component,pos);
                List<IComponent> childComponentList = resolve(dataContext, childKey, component, isSingle, delta);
                if (extendBlock != null) {
                    extendBlock.addBlock(childKey, childComponentList);
                    extendBlock.addHierarchy(childKey, dataContext);
                }

                if (childComponentList != null) {
                    // Child lists of an extend block are not added one by one; the block's
                    // combined list is added once after the loop.
                    if (extendBlock == null && !isSingle) {
                        dmSingleComponentList.addAll(childComponentList);
                    }
                    //建立树
                    if (componentMap != null) {
                        IComponent child = componentMap.get(childKey);
                        if (!(component == null || child == null)) {
                            component.addChild(child);
                        }
                    }
                }
            }


            if (extendBlock != null && !isSingle) {
                dmSingleComponentList.addAll(extendBlock.getblockComponentList());
            }
        }
        return dmSingleComponentList;
    }

    /**
     * The parent's non-empty inherited tag wins; otherwise the component's own key becomes the tag
     * when its card group is "true". Example: under a parent tagged "g1" a child gets "g1"; under
     * an untagged parent, a child keyed "card_7" with card group "true" gets "card_7".
     */
    private String getCardGroupTag(IComponent current,IComponent parent){
        /*父属性CardGroupTag可以继承，自身属性为true */
        String parentCardGroupTag = null;
        String cardGroupTag = null;
        if(current != null && current.getFields() != null) {
            String cardGroup = current.getCardGroup();
            if ("true".equals(cardGroup)) {
                parentCardGroupTag = current.getKey();
            }
        }
        if (parent != null && parent.getExtMap() != null && parent.getExtMap().get(CARD_GROUP_TAG) != null &&
                !TextUtils.isEmpty(String.valueOf(parent.getExtMap().get(CARD_GROUP_TAG)))) {
            cardGroupTag = (String) parent.getExtMap().get(CARD_GROUP_TAG);
        } else {
            cardGroupTag = parentCardGroupTag;
        }
        return cardGroupTag;
    }

    /**
     * Same rule as the card-group tag: a non-empty parent position is inherited, otherwise the
     * component's own position is used, which may be null.
     */
    private String getPosition(IComponent component,IComponent parent){
        /*父属性PositionTag可以继承 */
        String pos = null;
        String tmpPos = null;
        if(component != null && component.getFields() != null) {
            String position = component.getPosition();
            if (position != null) {
                tmpPos = position;
            }
        }
        if (parent != null && parent.getExtMap() != null && parent.getExtMap().get(POSITION_TAG) != null &&
                !TextUtils.isEmpty(String.valueOf(parent.getExtMap().get(POSITION_TAG)))) {
            pos = (String) parent.getExtMap().get(POSITION_TAG);
        } else {
            pos = tmpPos;
        }
        return pos;
    }

    /**
     * An empty or null tag writes nothing, so a tag set earlier is never cleared here.
     */
    private void setComponentCardGroupTag(IComponent component,String cardGroup){
        if(!TextUtils.isEmpty(cardGroup) && component.getExtMap() != null){
            component.getExtMap().put(CARD_GROUP_TAG,cardGroup);
        }
    }

    /**
     * Unlike the card-group setter, this one does not check for a null ext map, so callers need a
     * component that has one.
     */
    private void setComponentPosition(IComponent component,String position){
        if(!TextUtils.isEmpty(position)){
            component.getExtMap().put(POSITION_TAG,position);
        }
    }

    /**
     * Returns the stored position as text, or null when the component, its ext map or the entry is
     * missing.
     */
    public static String getComponentPosition(IComponent component){
        if(component != null && component.getExtMap() != null) {
            Object o = component.getExtMap().get(POSITION_TAG);
            if (o != null) {
               return String.valueOf(o);
            }
        }
        return null;
    }


    @Override
    public void parseDataFeatures(UltronDataContext dataContext, JSONObject data) {
        if(dataContext == null) {
            return;
        }

        DataEngine engine = dataContext.getEngine();
        if(engine == null) {
            return;
        }

        engine.getDataFeatureParser().parseDataFeature(data);
    }
}
