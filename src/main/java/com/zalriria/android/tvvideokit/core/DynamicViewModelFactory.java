/*
 * create chooses how to build a model. With no view, it uses the no-arg constructor. With a view,
 * it scans public constructors for the first single-parameter one whose type accepts viewClass,
 * and passes the view. Reflective failures are wrapped in RuntimeException.
 */
package com.zalriria.android.tvvideokit.core;

import com.zalriria.android.tvvideokit.core.arch.ViewModel;
import com.zalriria.android.tvvideokit.core.arch.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * Makes view models by reflection: with the view's class, through the model's constructor that
 * takes that view (BaseDynamicViewModel); without it, through the no-arg constructor.
 */
public class DynamicViewModelFactory implements ViewModelProvider.Factory {
    private final IDynamicViews view;
    private final Class<?> viewClass;

    /**
     * The no-arg form is how PersistentHelper.register builds the PersistentViewModel.
     */
    public DynamicViewModelFactory() {
        this(null, null);
    }

    public DynamicViewModelFactory(IDynamicViews view, Class<?> viewClass) {
        this.view = view;
        this.viewClass = viewClass;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            if (view == null) {
                return modelClass.newInstance();
            }
            for (Constructor<?> constructor : modelClass.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // isAssignableFrom matches when the parameter type is viewClass or a supertype,
                // such as IDynamicViews. getConstructors returns only public constructors, in no
                // set order, so with several matches the one used is not fixed.
                if (types.length == 1 && types[0].isAssignableFrom(viewClass)) {
                    return modelClass.cast(constructor.newInstance(view));
                }
            }
            // IllegalArgumentException is not a ReflectiveOperationException, so it escapes the
            // catch unwrapped.
            throw new IllegalArgumentException(modelClass.getName() + " has no constructor for " + viewClass.getName());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
