/*
 * Keeps one owner's view models by key. put replaces an entry and calls onCleared on the model it
 * displaced, and clear calls onCleared on every stored model before emptying the map.
 */
package com.zalriria.android.tvvideokit.core.arch;

import java.util.HashMap;
import java.util.Map;

/**
 * The view models of one owner, one per key.
 */
public class ViewModelStore {
    private final Map<String, ViewModel> map = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel old = map.put(key, viewModel);
        if (old != null) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return map.get(key);
    }

    public final void clear() {
        for (ViewModel vm : map.values()) {
            vm.onCleared();
        }
        map.clear();
    }
}
