package com.zalriria.android.tvvideokit.core.arch;

/**
 * A model kept in its owner's ViewModelStore; onCleared runs when the store is cleared.
 */
public abstract class ViewModel {

    protected void onCleared() {
    }
}
