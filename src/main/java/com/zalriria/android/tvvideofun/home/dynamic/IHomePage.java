/*
 * Contract for a home page view: lifecycle control and argument passing, plus its page model, type
 * and nav id, its creation state and its navigation focus hooks.
 */
package com.zalriria.android.tvvideofun.home.dynamic;

import com.zalriria.android.tvvideofun.home.IHomeArgs;
import com.zalriria.android.tvvideofun.home.dynamic.model.TVPageModel;
import com.zalriria.android.tvvideokit.core.IDynamicControl;

public interface IHomePage extends IDynamicControl, IHomeArgs {

    void setPageModel(TVPageModel pageModel);

    void refreshPage(TVPageModel pageModel);

    String getType();

    String getNavId();

    boolean isCreated();

    boolean onFocusNow();

    boolean onNavFocusLost();

    void onNavFocus();

}
