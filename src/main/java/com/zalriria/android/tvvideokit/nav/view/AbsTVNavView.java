/*
 * Base navigation container that never takes focus itself and holds what subclasses need to build
 * their items: a listener, a default item id, and the Data bundle of function buttons and tabs.
 * matchDefaultNav picks the tab whose id equals the id set through setDefaultNavId.
 */
package com.zalriria.android.tvvideokit.nav.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.nav.OnGarvoTraNavListener;
import com.zalriria.android.tvvideokit.nav.item.AbsTVNavItemView;

import java.util.List;

public class AbsTVNavView extends BaseDynamicView {

    protected final String TAG = getClass().getSimpleName();

    public AbsTVNavView(Context context) {
        super(context);
        initView();
    }

    public AbsTVNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbsTVNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The side values are distinct powers of two, so several can be combined with bitwise OR and
     * tested with AND.
     */
    public static final int SIDE_LEFT = 0x01;  // 左侧
    public static final int SIDE_TOP = 0x02;  // 顶部
    public static final int SIDE_RIGHT = 0x04;  // 右侧
    public static final int SIDE_BOTTOM = 0x08;

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    protected OnGarvoTraNavListener navListener;
    /**
     * When this is null, matchDefaultNav finds no match, because equals on a tab id with a null
     * argument returns false.
     */
    protected String defaultNavId;

    public void setNavListener(OnGarvoTraNavListener navListener) {
        this.navListener = navListener;
    }

    public void setDefaultNavId(String defaultNavId) {
        this.defaultNavId = defaultNavId;
    }

    private void initView() {
        // Every constructor calls this, so the container stays non-focusable whichever constructor
        // inflation uses.
        setFocusable(false);
    }

    /**
     * 匹配指定导航
     *
     * @param data
     * @return
     */
    protected AbsTVNavItemView.Data matchDefaultNav(Data data) {
        if (data == null) {
            return null;
        }
        // Only tabList is searched, and the first matching id wins. With tab ids a, b, b and
        // defaultNavId b, the second item is returned. When nothing matches or the list is empty,
        // the result is null.
        if (data.tabList != null && !data.tabList.isEmpty()) {
            for (int i = 0; i < data.tabList.size(); i++) {
                AbsTVNavItemView.Data item = data.tabList.get(i);
                if (item.getId().equals(defaultNavId)) {//如果设定了默认导航
                    return item;
                }
            }
        }
        return null;
    }

    public static class Data {
        private List<AbsTVNavItemView.Data> functionButton;
        private List<AbsTVNavItemView.Data> tabList;
        private boolean supportFixTab;

        public List<AbsTVNavItemView.Data> getFunctionButton() {
            return functionButton;
        }

        /**
         * The setters return this so calls can be chained.
         */
        public Data setFunctionButton(List<AbsTVNavItemView.Data> functionButton) {
            this.functionButton = functionButton;
            return this;
        }

        public List<AbsTVNavItemView.Data> getTabList() {
            return tabList;
        }

        public Data setTabList(List<AbsTVNavItemView.Data> tabList) {
            this.tabList = tabList;
            return this;
        }

        public boolean isSupportFixTab() {
            return supportFixTab;
        }

        public Data setSupportFixTab(boolean supportFixTab) {
            this.supportFixTab = supportFixTab;
            return this;
        }
    }

}
