/*
 * Abstract base for a page shown inside a ContentViewGroup, with fragment-like callbacks that the
 * hosting code drives. A subclass builds its view in onCreateView and must pass it through
 * loadViewWithAnimation, because onViewCreated, onResume and onStop dereference the stored root
 * view. onViewCreated finds the enclosing group and registers this page's key interceptor with it.
 * onResume and onPause report page appear and disappear to UTAnalyUtils unless skipped, and also
 * toggle visibility when hide-on-stop is set. onDestroy drops the root view and nulls most
 * reference fields declared in subclasses.
 */
package com.zalriria.android.tvcommon.content;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageTarget;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 内容界面的基类
 */

public abstract class ContentView {
    protected String TAG = ContentView.class.getName();
    protected Context mContext;
    protected ContentConfig mContentConfig;
    private Bundle mData;
    /**
     * Set in onDestroy to weakly point at the released root view, so the view can still be looked
     * up without being kept alive.
     */
    public WeakReference<View> mUserToDetchGC;
    private View mRootView;
    private ContentViewGroup viewGroup;
    private boolean isDestroy = false;
    private boolean isResume = false;
    /**
     * Static, so one screen size is shared by every page; it is filled by the first
     * loadViewWithAnimation call while it is still 0.
     */
    private static int screenWid;
    private static int screenHei;
    private int contentType;
    private ContentViewTransfer contentViewTransfer;
    /**
     * Starts as the simple class name; utPageAppear replaces it with getPageName, so the disappear
     * report uses the same name as the last appear.
     */
    private String mPageName = getClass().getSimpleName();
    private boolean skipUtAppearAndDisapper = false;

    public void setContentConfig(ContentConfig mContentConfig) {
        this.mContentConfig = mContentConfig;
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * 设置数据
     */
    public void setArguments(Bundle data) {
        this.mData = data;
    }

    /**
     * 传入数据
     */
    protected Bundle getArguments() {
        return mData;
    }

    /**
     * 是否自动关闭
     */
    public boolean needAutoClose() {
        return false;
    }

    public boolean needContentBackground() {
        return true;
    }

    public boolean needResetFocusable() {
        return false;
    }

    /**
     * 实例化 界面View
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onAttach(Context context) {

    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Records the root view that the other callbacks rely on, and reads display metrics only while
     * the shared width is still 0.
     */
    protected View loadViewWithAnimation(View view) {
        mRootView = view;
        if (screenWid == 0) {
            screenWid = mRootView.getContext().getResources().getDisplayMetrics().widthPixels;
            screenHei = mRootView.getContext().getResources().getDisplayMetrics().heightPixels;
        }

        return view;
    }

    public void bindTransfer(ContentViewTransfer transfer) {
        contentViewTransfer = transfer;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        isDestroy = false;
        // The root view sits inside one of the group's layer FrameLayouts, so the ContentViewGroup
        // is the grandparent; if the view is not attached that way, viewGroup stays unset.
        ViewParent parent = mRootView.getParent();
        if (parent != null
                && parent.getParent() instanceof ContentViewGroup) {
            viewGroup = (ContentViewGroup) parent.getParent();
            // A null from onInterceptEventLister clears any interceptor an earlier page registered
            // on the same group.
            viewGroup.setOnInterceptorListener(onInterceptEventLister());
        }
    }

    public void onStart() {

    }

    public void onResume() {
        TvBuyLog.i(TAG, "the " + this + " onResume isNeedHideWhenStop = " + isNeedHideWhenStop());
        isResume = true;

        // Undoes the GONE set in onStop; without hide-on-stop, visibility is left to the subclass.
        if (isNeedHideWhenStop()) {
            mRootView.setVisibility(View.VISIBLE);
        }

        utPageAppear();
    }

    public void onPause() {
        utPageDisAppear();
    }

    public void onStop() {
        TvBuyLog.i(TAG, "the " + this + " onStop isNeedHideWhenStop = " + isNeedHideWhenStop());
        if (isNeedHideWhenStop()) {
            mRootView.setVisibility(View.GONE);
        }
    }

    public void onDestroyView() {
        // Set before the null check, so isDestroy reports true even for a page that never found a
        // group.
        isDestroy = true;
        if(viewGroup == null){
            return;
        }
        TvBuyLog.v(TAG," time recode " + System.currentTimeMillis() +"  end");
    }

    public void onDetach() {

    }

    /**
     * 释放根View，并清空子类中非基本类型的实例字段
     */
    public void onDestroy() {
        // Clears the SsotokenManager singleton on every page destroy, not only the last one.
        SsotokenManager.getInstance().clear();

        mUserToDetchGC = new WeakReference<View>(mRootView);
        mRootView = null;

        Class clzz = getClass();
        // Walks from the runtime class up to, but not including, ContentView, so this base class's
        // own fields such as mContext and mData keep their values.
        while (clzz != null && clzz != ContentView.class ) {
            Field[] fields = clzz.getDeclaredFields();

            if (fields != null && fields.length > 0) {
                for(Field f : fields) {
                    // Final, synthetic (such as the outer-instance reference of an inner class),
                    // static and primitive fields cannot or need not be nulled.
                    if (Modifier.isFinal(f.getModifiers())
                            || f.isSynthetic()
                            || Modifier.isStatic(f.getModifiers())
                            || f.getType().isPrimitive()) {
                        continue;
                    }

                    f.setAccessible(true);

                    try {
                        Object obj = f.get(this);
                        // Instances of anonymous or member classes and Strings are kept. For
                        // example, an anonymous listener field survives, while a field holding an
                        // ArrayList is set to null. If reading a field fails, the field is still
                        // nulled.
                        if (obj != null && (obj.getClass().isAnonymousClass() || obj.getClass().isMemberClass() || obj instanceof String)) {
                            continue;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // Failures are ignored so one stubborn field does not stop the rest from
                        // being cleared.
                        f.set(this, null);
                    } catch (Exception e) {

                    }
                }
            }
            clzz = clzz.getSuperclass();
        }
    }

    public abstract void destroyView();

    public boolean isResume() {
        return isResume;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    private boolean isNeedHideWhenStop;

    public boolean isNeedHideWhenStop() {
        return isNeedHideWhenStop;
    }

    public void setNeedHideWhenStop(boolean isNeedHideWhenStop) {
        this.isNeedHideWhenStop = isNeedHideWhenStop;
    }

    public ContentViewGroup.OnInterceptorListener onInterceptEventLister() {
        return null;
    }

    protected View getContentRootView() {
        return mRootView;
    }

    /**
     * Does nothing unless bindTransfer supplied a transfer.
     */
    public void finish() {
        if (contentViewTransfer != null) {
            contentViewTransfer.remove(this, false);
        }
    }

    /**
     * 加载logo 图片
     */
    protected void loadLogoImage(final View logoView, String url) {
        if (logoView == null || TextUtils.isEmpty(url)) {
            return;
        }

        MImageLoader.getInstance().displayImage(
                logoView.getContext(),
                url,
                new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        // setBackground exists only from API 16; older versions use the deprecated
                        // setBackgroundDrawable.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            logoView.setBackground(resource);
                        } else {
                            logoView.setBackgroundDrawable(resource);
                        }
                    }
                });
    }

    public ContentViewGroup getContentViewGroup() {
        return viewGroup;
    }

    /**
     * Fully qualified name, unlike toString, which gives the simple name.
     */
    public String getPageName() {
        return getClass().getName();
    }

    public Map<String, String> getPageProperties(){
        Map<String, String> param = new HashMap<>();
        // Common params come first; putAll then lets the live params overwrite any common key with
        // the same name.
        param = UTAnalyUtils.addCommonParams(param, null);
        TvBuyLog.d("UT_TAG","getPageProperties    type:" + UTAnalyUtils.Type +  "   p:" + param);
        if(UTAnalyUtils.getLiveUtParams().size() > 0){
            param.putAll(UTAnalyUtils.getLiveUtParams());
        }
        return param;
    }

    public void utPageAppear(){

        if(skipUtAppearAndDisapper()){
            return;
        }

        String p = getPageName();
        if(!TextUtils.isEmpty(p)){
            mPageName = p;
        }

        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);

    }

    public void utPageDisAppear(){

        if(skipUtAppearAndDisapper()){
            return;
        }

        // Page properties are updated under mPageName before the disappear event, so they attach
        // to the page being left.
        Map<String, String> p = getPageProperties();
        if (p != null){
            UTAnalyUtils.utUpdatePageProperties(mPageName, p);
        }

        UTAnalyUtils.pageDisAppear(mPageName);
    }

    public boolean skipUtAppearAndDisapper() {

        return skipUtAppearAndDisapper;
    }

    public void setSkipUtAppearAndDisapper(boolean skipUtAppearAndDisapper) {

        this.skipUtAppearAndDisapper = skipUtAppearAndDisapper;
    }

}
