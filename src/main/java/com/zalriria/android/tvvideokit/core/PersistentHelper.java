package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.zalriria.android.tvvideokit.core.arch.ViewModelProvider;
import com.zalriria.android.tvvideokit.core.arch.ViewModelStoreOwner;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the PersistentViewModel of a view: the one bound to it (preAttach, attach), else the one
 * of the nearest registered container above it, else the one of its Context (its page).
 */
public class PersistentHelper {
    private static final PersistentHelper INS = new PersistentHelper();

    private final Map<View, PersistentViewModel> containers = new WeakHashMap<>();
    private final Map<View, PersistentViewModel> bound = new WeakHashMap<>();
    private final Map<Context, PersistentViewModel> pages = new WeakHashMap<>();

    public static PersistentHelper getIns() {
        return INS;
    }

    /**
     * The container keeps its model in the owner's store; views under it and its page share it.
     */
    public void register(View container, ViewModelStoreOwner owner) {
        PersistentViewModel vm = bound.get(container);
        if (vm == null) {
            vm = new ViewModelProvider(owner, new DynamicViewModelFactory()).get(PersistentViewModel.class);
        }
        containers.put(container, vm);
        bound.put(container, vm);
        pages.put(container.getContext(), vm);
    }

    /**
     * Binds a view to a model prepared before it is attached (preloaded data).
     */
    public void preAttach(View view, PersistentViewModel vm) {
        if (view != null && vm != null) {
            bound.put(view, vm);
        }
    }

    /**
     * Binds an attached view to the model of the nearest container above it.
     */
    public void attach(View view) {
        if (view == null || bound.containsKey(view)) {
            return;
        }
        PersistentViewModel vm = findInParents(view.getParent());
        if (vm != null) {
            bound.put(view, vm);
        }
    }

    public PersistentViewModel persistentVM(View view) {
        PersistentViewModel vm = bound.get(view);
        if (vm == null) {
            vm = findInParents(view.getParent());
        }
        return vm != null ? vm : persistentVM(view.getContext());
    }

    public PersistentViewModel persistentVM(Context context) {
        PersistentViewModel vm = pages.get(context);
        if (vm == null) {
            vm = new PersistentViewModel();
            pages.put(context, vm);
        }
        return vm;
    }

    private PersistentViewModel findInParents(ViewParent parent) {
        while (parent instanceof View) {
            PersistentViewModel vm = bound.get(parent);
            if (vm == null) {
                vm = containers.get(parent);
            }
            if (vm != null) {
                return vm;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void release() {
        for (PersistentViewModel vm : pages.values()) {
            vm.onCleared();
        }
        containers.clear();
        bound.clear();
        pages.clear();
    }
}
