package com.zalriria.android.tvvideokit.core.arch;

/**
 * A view that keeps its own view models.
 */
public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
