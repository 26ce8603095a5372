/*
 * Base for views that inflate a layout and get a view model chosen from their own generic type
 * arguments. Each constructor runs preInit and then builds the view model. It does this by finding
 * the nearest parameterized superclass and reading its first and second type arguments as the view
 * model class and the view class. Lifecycle hooks inherited from BaseDynamicView update state
 * first and then forward to the view model; work posted before creation is queued and run at
 * onPageCreated. Layouts inflate either synchronously or through TVAsyncLayoutInflate, and in both
 * cases initView and then initListener run afterwards.
 */
package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.arch.ViewModelProvider;
import com.zalriria.android.tvviews.scheduler.TVExecScheduler;
import com.zalriria.android.tvviews.tools.TVAsyncLayoutInflate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicLayout<VM extends BaseDynamicViewModel<V>, V extends IDynamicViews>
        extends BaseDynamicView implements IDynamicViews {
    /**
     * This stays null when the type arguments cannot be resolved, which is why every lifecycle
     * forward checks it first.
     */
    protected VM viewModel;
    /**
     * True from the start of asyncLoadLayout until its inflate callback ends. A layoutId of -1
     * leaves it false.
     */
    private boolean isAsyncLoading = false;
    /**
     * Created lazily for the first queued runnable, and dropped after the runnables run or on
     * destroy.
     */
    private List<Runnable> postPageCreateRunnableList;

    public BaseDynamicLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseDynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDynamicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onPageCreated() {
        // super sets the state to created first, so hasPageCreated is already true while the
        // queued runnables run. A runnable that calls postPageCreate therefore runs at once
        // instead of being added to the list being iterated.
        super.onPageCreated();
        // viewModel 初始化页面加载创建完成，进行后续逻辑处理
        if (viewModel != null) {
            viewModel.onPageCreated(getContext());
        }
        // 在pageCreate后执行后续事项
        if (TVUtils.isNotEmpty(postPageCreateRunnableList)) {
            for (Runnable runnable : postPageCreateRunnableList) {
                runnable.run();
            }
            // Clearing the list after the loop means each queued runnable runs once; later posts
            // run directly while the page is created.
            postPageCreateRunnableList = null;
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // viewModel 页面展示，这个时候应该恢复页面的一些状态
        if (viewModel != null) {
            viewModel.onPageShow(getContext());
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // viewModel 页面不可见，这个时候应该暂存页面的一些状态
        if (viewModel != null) {
            viewModel.onPageHide(getContext());
        }
    }

    @Override
    protected void onPageDestroy() {
        // Pending runnables are discarded on destroy, so anything queued but never run is lost.
        super.onPageDestroy();
        // viewModel 页面销毁，这个时候应该清理viewModel
        if (viewModel != null) {
            viewModel.onPageDestroy(getContext());
        }
        // 资源清理
        postPageCreateRunnableList = null;
    }

    /**
     * @return PersistentViewModel 共享数据
     */
    @Override
    public PersistentViewModel getPersistentViewModel() {
        // Resolves the shared persistent model registered for this view in PersistentHelper,
        // through BaseView.persistVM.
        return persistVM();
    }

    public VM getViewModel() {
        return viewModel;
    }

    /**
     * This runs inside the constructor chain, so a subclass's preInit override executes before
     * that subclass's own field initializers and constructor body.
     */
    private void init(Context context) {
        preInit();
        initViewModel();
    }

    public boolean isAsyncLoading() {
        return isAsyncLoading;
    }

    /**
     * 添加根页面加载完毕的监听
     *
     * @param runnable
     */
    public void postPageCreate(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // hasPageCreated is true only for states 1 to 3. Before creation or after destroy the
        // runnable waits for the next onPageCreated; for example, a destroyed view that is created
        // again runs it then.
        if (hasPageCreated()) {
            runnable.run();
        } else {
            if (postPageCreateRunnableList == null) {
                postPageCreateRunnableList = new ArrayList<>();
            }
            postPageCreateRunnableList.add(runnable);
        }
    }

    @Override
    public void asyncLoadLayout(IDynamicViews.OnAsyncLoadedListener onAsyncLoadedListener) {
        // With no layout id the method returns at once and the listener is never called.
        if (layoutId() == -1) return;
        isAsyncLoading = true;
        TVAsyncLayoutInflate asyncLayoutInflate = new TVAsyncLayoutInflate(getContext());
        asyncLayoutInflate.inflate(layoutId(), this, new TVAsyncLayoutInflate.OnInflateFinishedListener() {

            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // The view is added before onLayoutInflated so initView can reach its children.
                // The listener fires after init, and the loading flag clears last.
                addView(view);
                onLayoutInflated();
                if (onAsyncLoadedListener != null) {
                    onAsyncLoadedListener.onAsyncLoaded();
                }
                isAsyncLoading = false;
            }
        });
    }

    @Override
    public void syncLoadLayout() {
        // Inflates straight into this view on the calling thread, then runs the same init step as
        // the async path.
        LayoutInflater.from(getContext()).inflate(layoutId(), this);
        onLayoutInflated();
    }

    protected void onLayoutInflated() {
        // initView runs before initListener so listeners can attach to views already set up.
        initView();
        initListener();
    }

    protected void splitRender(String group, Runnable runnable){
        // Hands the work to the scheduler through postHighTaskInGroup under the given group, using
        // this view's context, so rendering can be split into separate tasks.
        TVExecScheduler.getIns()
                .postHighTaskInGroup(group, runnable, getContext());
    }

    protected void initView() {
    }

    protected void initListener() {

    }

    public void preInit() {

    }

    /**
     * -1 means no layout; subclasses override this to return a layout resource.
     */
    public int layoutId() {
        return -1;
    }

    private void initViewModel() {
        Class<VM> vmClass = getViewModelClass();
        Class<V> vClass = getViewClass();
        // If either class is missing, viewModel stays null. This happens when no superclass in the
        // chain is parameterized.
        if (vmClass == null || vClass == null) {
            return;
        }
        DynamicViewModelFactory viewModelFactory = new DynamicViewModelFactory(this, vClass);
        // The provider is built with this view as store owner and a factory that receives this
        // view and the view class.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(vmClass);
    }

    private Class<VM> getViewModelClass() {
        ParameterizedType type = findGenericClass(getClass());
        if (type == null) return null;
        // In the nearest parameterized superclass, index 0 must be the view model type and index 1
        // the view type. A subclass that extends another generic class with a different argument
        // order gets the wrong classes.
        return (Class<VM>) type.getActualTypeArguments()[0];
    }

    private Class<V> getViewClass() {
        ParameterizedType type = findGenericClass(getClass());
        if (type == null) return null;
        return (Class<V>) type.getActualTypeArguments()[1];
    }

    private ParameterizedType findGenericClass(Class<?> clazz) {
        // Walks up from the runtime class and stops at the first generic superclass. For Foo
        // extends BaseDynamicLayout<FooVM, Foo>, it returns that type with FooVM at index 0 and
        // Foo at index 1.
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return (ParameterizedType) type;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
