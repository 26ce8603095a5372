/*
 * Contract for a dynamic page scene. A scene reports its lifecycle and layout id, is initialized
 * into a parent view group, can load its layout asynchronously with a listener callback, and can
 * queue work to run after page creation.
 */
package com.zalriria.android.tvvideokit.scene;

import android.view.ViewGroup;

import com.zalriria.android.tvmeson.dynamic.IDynamicControl;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.core.PersistentViewModel;

public interface IScene extends IDynamicControl {
   int getLifecycle();

   int layoutId();                // 需要inflate的layoutId

   void setToastRoot(ViewGroup root);

   void preAttachPersistVM(PersistentViewModel vm);

   void init(ViewGroup parent);

   ViewGroup.LayoutParams getSceneParams();

   void asyncLoadLayout(IDynamicViews.OnAsyncLoadedListener listener);

   boolean supportAsync();

   boolean isAsyncLoading();

   void postPageCreate(Runnable runnable);
}
