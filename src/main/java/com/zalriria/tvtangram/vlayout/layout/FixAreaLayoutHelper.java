package com.zalriria.tvtangram.vlayout.layout;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.zalriria.tvtangram.vlayout.LayoutHelper;

/**
 * A helper for views that float over the list (fixed cards).
 */
public abstract class FixAreaLayoutHelper extends LayoutHelper {

    /** Animates a fixed view in and out; a card support may give one. */
    public interface FixViewAnimatorHelper {

        ViewPropertyAnimator onGetFixViewAppearAnimator(View fixView);

        ViewPropertyAnimator onGetFixViewDisappearAnimator(View fixView);
    }
}
