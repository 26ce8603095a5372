/*
 * Builds child views of a ConstraintLayout container from a JSON list of view models and drives
 * their lifecycle. onCreate(String) parses the JSON into TVAViewModel entries, either at once or
 * on a background task keyed by the string's hash, and gives each entry a state object loaded from
 * a class named by its type plus "Attr". onCreate(List) puts the extra models in front of the
 * parsed ones and, only when the layout hash has changed, tears down the old children and rebuilds
 * ids, reflected views, layout params and a ConstraintSet of connections. Otherwise it passes the
 * new state to the existing children. onShow applies the pending ConstraintSet once and then, in a
 * posted runnable, calls onShow on each child between the before and after render callbacks. An
 * onShow that arrives during an async parse is deferred through needAutoShow.
 */
package com.zalriria.android.tvviews.atoms.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.TVAViewModel;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Created in TVALayoutView.init, so each layout view owns exactly one resolver and all of the
 * per-layout state below.
 */
public class TVALayoutResolver {

    /**
     * Prefix that turns a model's type string into class names: the view class is the type itself
     * and the state class is the type plus "Attr", e.g. type "Foo" loads view.Foo and
     * view.FooAttr.
     */
    private static final String DEFAULT_VIEW_PACKAGE = "com.zalriria.android.tvviews.atoms.view";

    private TVALayoutView layoutView;
    private TVALayoutView.OnCallback onCallback;

    /**
     * Last JSON string that was applied; it lets onCreate skip a repeated string and is returned
     * by getData.
     */
    private String viewModeData;
    /**
     * Set filled during a rebuild and waiting for onShow to apply it; null once applied, or after
     * onDestroy.
     */
    private ConstraintSet constraintSet;
    private boolean asyncResolver = false;
    /**
     * Merged list for the current render, extras first and then the parsed models; resolveViewId
     * reads only this list.
     */
    private List<TVAViewModel> viewModelList = new LinkedList<>();
    /**
     * Maps a model's string id to its generated Android view id; for a duplicate id, the first
     * occurrence wins.
     */
    private Map<String, Integer> viewIdMap = new HashMap<>();
    /**
     * Maps a model id to its instantiated lifecycle object; an id is present only if its class
     * loaded and implements ITVALife.
     */
    private Map<String, ITVALife> viewLifeMap = new HashMap<>();
    /**
     * Caller-supplied models that are placed in front of every parsed list until cleared.
     */
    private List<TVAViewModel> extraViewModelList = new LinkedList<>();
    /**
     * Hash of the string whose async parse is in flight, or 0 when none is pending; it drops stale
     * results and makes onShow wait.
     */
    private long asyncDataHash = 0;
    /**
     * When true, onCreate(List) calls onShow right after resolving; it is set by the caller or by
     * an onShow that arrived during an async parse.
     */
    private boolean needAutoShow = false;
    /**
     * Layout hash of the list that caused the last rebuild; an equal hash reuses the existing
     * children.
     */
    private long lastViewLayoutHash = 0;

    public TVALayoutResolver(TVALayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public Context getContext() {
        return layoutView.getContext();
    }

    public String getViewModeData() {
        return viewModeData;
    }

    public void clearExtraViewModel() {
        extraViewModelList.clear();
    }

    public void addExtraViewModel(TVAViewModel viewModel) {
        if (null != viewModel) {
            extraViewModelList.add(viewModel);
        }
    }

    public void addExtraViewModel(List<TVAViewModel> viewModelList) {
        if (null != viewModelList) {
            extraViewModelList.addAll(viewModelList);
        }
    }

    public void setAsyncResolver(boolean asyncResolver) {
        this.asyncResolver = asyncResolver;
    }

    public void setNeedAutoShow(boolean needAutoShow) {
        this.needAutoShow = needAutoShow;
    }

    public void setOnCallback(TVALayoutView.OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * A repeated non-empty string is ignored. In async mode, each call overwrites asyncDataHash,
     * so an older task that finishes later fails the check in onResult and is discarded.
     * viewModeData is stored only when a result is applied, so the same string sent again while
     * its parse is still pending starts another task. Null data takes the synchronous branch: the
     * parse fails inside the try, onCreate(List) ignores the null result, and viewModeData becomes
     * null.
     */
    public void onCreate(final String data) {
        if (!TextUtils.isEmpty(data) && data.equals(viewModeData)) {
            TVLog.d("TVALayout", "TVALayoutResolver::onCreate::数据无变化");
            return;
        }
        if (asyncResolver && null != data) {
            final long dataHash = data.hashCode();
            asyncDataHash = dataHash;
            AsyncViewUtil.get().runCacheAsync("asyncDataHash:" + asyncDataHash, new AsyncCallback<List<TVAViewModel>>() {
                @Override
                public List<TVAViewModel> onBackground() {
                    return handleViewModeData(data);
                }

                @Override
                public void onResult(List<TVAViewModel> result) {
                    // A newer onCreate call, or onDestroy zeroing the hash, has replaced this
                    // request, so its result must not overwrite the layout.
                    if (asyncDataHash != dataHash) {
                        return;
                    }
                    // The hash is cleared before onCreate(result) so that an onShow triggered
                    // there through needAutoShow goes ahead instead of deferring itself again.
                    asyncDataHash = 0;
                    viewModeData = data;
                    onCreate(result);
                }
            });
        } else {
            List<TVAViewModel> result = handleViewModeData(data);
            viewModeData = data;
            onCreate(result);
        }
    }

    /**
     * Accepts either a bare JSON array or an object whose "render" field holds the array. The
     * substring test avoids parsing plain arrays as objects. When "render" is absent or empty, the
     * whole string is parsed as the array. Any parse error is printed and gives null. A model that
     * has no state object gets one from resolverViewState, which may itself be null.
     */
    private List<TVAViewModel> handleViewModeData(String data) {
        List<TVAViewModel> result = null;
        try {
            String render = "";
            if (data.contains("\"render\"")) {
                render = JSON.parseObject(data).getString("render");
            }
            result = JSON.parseArray(!TextUtils.isEmpty(render) ? render : data, TVAViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != result) {
            for (TVAViewModel viewModel : result) {
                if (null != viewModel && viewModel.getStateObj() == null) {
                    viewModel.setStateObj(resolverViewState(viewModel.getType(), viewModel.getState()));
                }
            }
        }
        return result;
    }

    /**
     * Entry point for models that are already built; null is ignored. With needAutoShow set, the
     * result is shown at once.
     */
    public void onCreate(List<TVAViewModel> viewModelList) {
        if (null == viewModelList) {
            return;
        }
        resolverData(viewModelList);
        if (needAutoShow) {
            onShow();
        }
    }

    /**
     * The hash covers only the parsed list, not the extras, so changing only the extras does not
     * force a rebuild. On a rebuild, the old children receive onDestroy before the maps and views
     * are cleared. With an unchanged hash, the views stay and each child matched by id receives
     * the new state through onCreate; the extras are not notified again.
     */
    private void resolverData(List<TVAViewModel> viewModelList) {
        this.viewModelList.clear();
        if (null != extraViewModelList && !extraViewModelList.isEmpty()) {
            this.viewModelList.addAll(extraViewModelList);
        }
        if (null != viewModelList && !viewModelList.isEmpty()) {
            this.viewModelList.addAll(viewModelList);
        }

        long viewLayoutHash = TVALayoutDataDiff.getViewModelViewLayoutHash(viewModelList);
        if (lastViewLayoutHash != viewLayoutHash) {
            if (!viewLifeMap.isEmpty()) {
                onDestroyChild();
            }
            viewIdMap.clear();
            viewLifeMap.clear();
            layoutView.removeAllViews();
            // A fresh set keeps connections of removed views out of the new layout; resolveViewId
            // fills it after adding the children.
            constraintSet = new ConstraintSet();
            resolveViewId();
            lastViewLayoutHash = viewLayoutHash;
        } else {
            for (TVAViewModel viewModel : viewModelList) {
                String viewId = viewModel.getId();
                ITVALife life = viewLifeMap.get(viewId);
                if (null != life) {
                    life.onCreate(viewModel.getStateObj());
                }
            }
        }
    }

    public void onShow() {
        if (asyncDataHash != 0) {
            needAutoShow = true;
            return;
        }
        needAutoShow = false;
        if (null != constraintSet) {
            constraintSet.applyTo(layoutView);
            constraintSet = null;
        }
        layoutView.post(new Runnable() {
            @Override
            public void run() {
                if (null != onCallback) {
                    onCallback.onBeforeRender();
                }
                for (Map.Entry<String, ITVALife> entry : viewLifeMap.entrySet()) {
                    ITVALife life = entry.getValue();
                    if (null != life) {
                        life.onShow();
                    }
                }
                if (null != onCallback) {
                    onCallback.onAfterRender();
                }
            }
        });
    }

    public void onStateChanged(int state) {
        for (Map.Entry<String, ITVALife> entry : viewLifeMap.entrySet()) {
            ITVALife life = entry.getValue();
            if (null != life) {
                life.onStateChanged(state);
            }
        }
    }

    public void onClear() {
        needAutoShow = false;
        onDestroyChild();
    }

    public void onDestroy() {
        if (asyncDataHash != 0) {
            AsyncViewUtil.get().purge("asyncDataHash:" + asyncDataHash);
        }
        asyncDataHash = 0;
        onDestroyChild();
        needAutoShow = false;
        viewModeData = null;
        viewModelList.clear();
        viewIdMap.clear();
        viewLifeMap.clear();
        constraintSet = null;
        lastViewLayoutHash = 0;
    }

    public void onDestroyChild() {
        for (Map.Entry<String, ITVALife> entry : viewLifeMap.entrySet()) {
            ITVALife life = entry.getValue();
            if (null != life) {
                life.onDestroy();
            }
        }
    }

    /**
     * Makes three passes over the merged list: assign ids and instantiate children, add views with
     * their size params, then clone the container into constraintSet and connect sides. Every id
     * must exist before any connection is set, because a model may refer to one that comes later
     * in the list. Models without an id are skipped in every pass.
     */
    private void resolveViewId() {
        if (null == viewModelList || viewModelList.isEmpty()) {
            return;
        }
        //生成view对应的id
        for (int i = 0; i < viewModelList.size(); i++) {
            TVAViewModel viewModel = viewModelList.get(i);
            if (null == viewModel) {
                continue;
            }
            String id = viewModel.getId();
            // A duplicate id keeps the view created for its first occurrence.
            if (TextUtils.isEmpty(id) || viewIdMap.containsKey(id)) {
                continue;
            }
            int viewId = ViewsUtil.generateViewId();
            //设置viewId
            viewIdMap.put(id, viewId);
            //View生命周期注册
            ITVALife life = resolveViewTag(viewModel.getType(), viewModel.getStateObj());
            // Types that fail to load still keep their id in viewIdMap but get no entry here, so
            // the adding pass skips them.
            if (null != life) {
                viewLifeMap.put(id, life);
            }
        }
        // Passing false makes the container drop requestLayout calls during the addView batch; the
        // switch back after the loop issues a single layout request.
        layoutView.toggleSuppressRequestLayout(false);
        //添加View
        for (TVAViewModel viewModel : viewModelList) {
            if (null == viewModel) {
                continue;
            }
            String id = viewModel.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            Integer viewId = viewIdMap.get(id);
            if (null == viewId || viewId == 0) {
                continue;
            }
            ITVALife life = viewLifeMap.get(id);
            TVALayoutAttr layoutAttr = viewModel.getLayout();
            // Only children with a layout block are added; a child without one still receives
            // lifecycle calls but never appears in the container.
            if (life instanceof View && null != layoutAttr) {
                View view = (View) life;
                view.setId(viewId);

                // The four values are used in setPadding's left, top, right, bottom order, each
                // converted with dpTpx1920.
                int[] attrPadding = ViewsUtil.parsePadding(layoutAttr.getPadding());
                view.setPadding(
                        ViewsUtil.dpTpx1920(getContext(), attrPadding[0]),
                        ViewsUtil.dpTpx1920(getContext(), attrPadding[1]),
                        ViewsUtil.dpTpx1920(getContext(), attrPadding[2]),
                        ViewsUtil.dpTpx1920(getContext(), attrPadding[3])
                );

                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        getSize(layoutAttr.getWidth()),
                        getSize(layoutAttr.getHeight())
                );

                // These bounds apply only to dimensions sized by constraints; negative results are
                // clamped to 0, the LayoutParams default.
                int maxWidth = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(layoutAttr.getMaxWidth()));
                int maxHeight = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(layoutAttr.getMaxHeight()));
                int minWidth = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(layoutAttr.getMinWidth()));
                int minHeight = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(layoutAttr.getMinHeight()));
                layoutParams.matchConstraintMaxWidth = Math.max(maxWidth, 0);
                layoutParams.matchConstraintMaxHeight = Math.max(maxHeight, 0);
                layoutParams.matchConstraintMinWidth = Math.max(minWidth, 0);
                layoutParams.matchConstraintMinHeight = Math.max(minHeight, 0);

                // These gone margins are carried into the set by the clone below;
                // resolveViewConstraint sets them again only on sides that get a connection.
                int[] attrGoneMargin = ViewsUtil.parseMargin(layoutAttr.getGoneMargin());
                layoutParams.goneLeftMargin = ViewsUtil.dpTpx1920(getContext(), attrGoneMargin[0]);
                layoutParams.goneTopMargin = ViewsUtil.dpTpx1920(getContext(), attrGoneMargin[1]);
                layoutParams.goneRightMargin = ViewsUtil.dpTpx1920(getContext(), attrGoneMargin[2]);
                layoutParams.goneBottomMargin = ViewsUtil.dpTpx1920(getContext(), attrGoneMargin[3]);

                layoutView.addView(view, layoutParams);
            }
        }

        // The flag changes from false to true here, so this call also issues the one requestLayout
        // for the whole batch.
        layoutView.toggleSuppressRequestLayout(true);
        // ConstraintSet.clone needs every child to have an id, including children not created by
        // this resolver, so any child without one gets a generated id.
        for (int i = 0; i < layoutView.getChildCount(); i++) {
            View childView = layoutView.getChildAt(i);
            if (childView.getId() == View.NO_ID) {
                childView.setId(ViewsUtil.generateViewId());
            }
        }

        //添加约束
        constraintSet.clone(layoutView);
        // The clone copied every child's current params into the set, so the connections added
        // here are layered over the sizes and margins from the adding pass.
        for (TVAViewModel viewModel : viewModelList) {
            if (null == viewModel) {
                continue;
            }
            String id = viewModel.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            Integer viewId = viewIdMap.get(id);
            if (null != viewId && viewId != 0) {
                resolveViewConstraint(viewId, viewModel.getLayout());
            }
        }
    }

    /**
     * Loads the type's Attr class and converts the model's state JSON into it with
     * TVAState.convert; any failure is printed and leaves the model without state.
     */
    private Object resolverViewState(String type, String jsonData) {
        try {
            Class<?> clazz = getClass().getClassLoader().loadClass(DEFAULT_VIEW_PACKAGE + "." + type + "Attr");
            return TVAState.convert(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the view through its constructor that takes a Context and gives it its state before
     * returning, so each child receives onCreate once when it is constructed. A class that is not
     * an ITVALife, has no such constructor, or whose state is not a TVAState yields null.
     */
    private ITVALife resolveViewTag(String type, Object attr) {
        try {
            Class<?> clazz = getClass().getClassLoader().loadClass(DEFAULT_VIEW_PACKAGE + "." + type);
            Class<ITVALife> life = ITVALife.class;
            if (life.isAssignableFrom(clazz)) {
                ITVALife view = (ITVALife) clazz.getDeclaredConstructor(Context.class).newInstance(layoutView.getContext());
                view.onCreate((TVAState) attr);
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Margins are set on all four sides. Each side connects at most once: left-to-left beats
     * left-to-right, right-to-left beats right-to-right, top-to-top beats top-to-bottom and
     * bottom-to-top beats bottom-to-bottom. A target that resolves to -1 leaves that side
     * unconnected. Gone margins are read in left, top, right, bottom order; for example,
     * leftToLeft "parent" connects to PARENT_ID and uses goneMargin[0].
     */
    private void resolveViewConstraint(int id, TVALayoutAttr layout) {
        if (null == layout) {
            return;
        }
        int[] margin = ViewsUtil.parseMargin(layout.getMargin());
        constraintSet.setMargin(id, ConstraintSet.LEFT, ViewsUtil.dpTpx1920(getContext(), margin[0]));
        constraintSet.setMargin(id, ConstraintSet.TOP, ViewsUtil.dpTpx1920(getContext(), margin[1]));
        constraintSet.setMargin(id, ConstraintSet.RIGHT, ViewsUtil.dpTpx1920(getContext(), margin[2]));
        constraintSet.setMargin(id, ConstraintSet.BOTTOM, ViewsUtil.dpTpx1920(getContext(), margin[3]));

        int connectId = -1;
        int[] goneMargin = ViewsUtil.parseMargin(layout.getGoneMargin());
        if (!TextUtils.isEmpty(layout.getLeftToLeft())) {
            connectId = getViewIdByName(layout.getLeftToLeft());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.LEFT, connectId, ConstraintSet.LEFT);
                constraintSet.setGoneMargin(id, ConstraintSet.LEFT, ViewsUtil.dpTpx1920(getContext(), goneMargin[0]));
            }
        } else if (!TextUtils.isEmpty(layout.getLeftToRight())) {
            connectId = getViewIdByName(layout.getLeftToRight());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.LEFT, connectId, ConstraintSet.RIGHT);
                constraintSet.setGoneMargin(id, ConstraintSet.LEFT, ViewsUtil.dpTpx1920(getContext(), goneMargin[0]));
            }
        }
        if (!TextUtils.isEmpty(layout.getRightToLeft())) {
            connectId = getViewIdByName(layout.getRightToLeft());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.RIGHT, connectId, ConstraintSet.LEFT);
                constraintSet.setGoneMargin(id, ConstraintSet.RIGHT, ViewsUtil.dpTpx1920(getContext(), goneMargin[2]));
            }
        } else if (!TextUtils.isEmpty(layout.getRightToRight())) {
            connectId = getViewIdByName(layout.getRightToRight());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.RIGHT, connectId, ConstraintSet.RIGHT);
                constraintSet.setGoneMargin(id, ConstraintSet.RIGHT, ViewsUtil.dpTpx1920(getContext(), goneMargin[2]));
            }
        }
        if (!TextUtils.isEmpty(layout.getTopToTop())) {
            connectId = getViewIdByName(layout.getTopToTop());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.TOP, connectId, ConstraintSet.TOP);
                constraintSet.setGoneMargin(id, ConstraintSet.TOP, ViewsUtil.dpTpx1920(getContext(), goneMargin[1]));
            }
        } else if (!TextUtils.isEmpty(layout.getTopToBottom())) {
            connectId = getViewIdByName(layout.getTopToBottom());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.TOP, connectId, ConstraintSet.BOTTOM);
                constraintSet.setGoneMargin(id, ConstraintSet.TOP, ViewsUtil.dpTpx1920(getContext(), goneMargin[1]));
            }
        }
        if (!TextUtils.isEmpty(layout.getBottomToTop())) {
            connectId = getViewIdByName(layout.getBottomToTop());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.BOTTOM, connectId, ConstraintSet.TOP);
                constraintSet.setGoneMargin(id, ConstraintSet.BOTTOM, ViewsUtil.dpTpx1920(getContext(), goneMargin[3]));
            }
        } else if (!TextUtils.isEmpty(layout.getBottomToBottom())) {
            connectId = getViewIdByName(layout.getBottomToBottom());
            if (connectId != -1) {
                constraintSet.connect(id, ConstraintSet.BOTTOM, connectId, ConstraintSet.BOTTOM);
                constraintSet.setGoneMargin(id, ConstraintSet.BOTTOM, ViewsUtil.dpTpx1920(getContext(), goneMargin[3]));
            }
        }

        // The ratio string is passed to ConstraintSet unchanged for every view that has a layout
        // block.
        constraintSet.setDimensionRatio(id, layout.getDimenRatio());
    }

    /**
     * The lookup key is the model id from the JSON; the result is null for a type that failed to
     * load.
     */
    public ITVALife getViewLifeByName(String name) {
        return viewLifeMap.get(name);
    }

    /**
     * "parent" in any letter case maps to ConstraintSet.PARENT_ID. Empty or unknown names give -1,
     * which resolveViewConstraint treats as no connection.
     */
    public int getViewIdByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        if ("parent".equalsIgnoreCase(name)) {
            return ConstraintSet.PARENT_ID;
        }
        Integer viewId = viewIdMap.get(name);
        if (null == viewId) {
            return -1;
        }
        return viewId;
    }

    /**
     * Reverse lookup by linear scan, comparing by value because the Integer is unboxed. Ids
     * generated only in resolveViewId's id fix-up for children without one give null.
     */
    public String getViewIdName(int id) {
        for (Map.Entry<String, Integer> entry : viewIdMap.entrySet()) {
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Empty or "wrap" gives WRAP_CONTENT and "match" gives MATCH_PARENT, in any letter case. Any
     * other value goes through string2Int and dpTpx1920, and an exception there falls back to
     * WRAP_CONTENT.
     */
    private int getSize(String sizeStr) {
        if (TextUtils.isEmpty(sizeStr)) {
            return ConstraintLayout.LayoutParams.WRAP_CONTENT;
        } else if ("wrap".equalsIgnoreCase(sizeStr)) {
            return ConstraintLayout.LayoutParams.WRAP_CONTENT;
        } else if ("match".equalsIgnoreCase(sizeStr)) {
            return ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
        try {
            return ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(sizeStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConstraintLayout.LayoutParams.WRAP_CONTENT;
    }
}
